/*
 * Extends TreeModel with per-node column values, column names, classes and editing, plus callbacks
 * for expanding and collapsing nodes, which DefaultTreeTableModel implements with no columns.
 */
package be.obvovik.gui.treetable;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {

    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object aValue, Object node, int column);
	
	void expandNode(TreeExpansionEvent event);
	
	void collapseNode(TreeExpansionEvent event);
}
