package be.obvovik.bizconnect.eventmngr;

import be.obvovik.bizconnect.eventdaemon.EventDefinition;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the event studio's tree: an event shows its name with the time- or file-driven icon,
 * greyed out while it is disabled; the category nodes keep the default look.
 */
public class JCEventTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Called first so text, icon and colours are reset for this row; the same component is
		// returned for every row, so nothing may carry over.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Every node must be a DefaultMutableTreeNode, or the cast throws.
		Object obj = ((DefaultMutableTreeNode) value).getUserObject();
		if (obj instanceof EventDefinition) {
			EventDefinition ed = (EventDefinition) obj;
			setText(ed.getName());
			setIcon(ed.getEventType() == EventDefinition.EVENTTYPE_FILEDRIVEN ? JCEventStudioDocument.icon_filedriven : JCEventStudioDocument.icon_timedriven);
			// Selected rows keep the selection colour even when the event is disabled.
			if (!ed.getEnabled() && !selected) {
				setForeground(Color.gray);
			}
		}
		return this;
	}
}
