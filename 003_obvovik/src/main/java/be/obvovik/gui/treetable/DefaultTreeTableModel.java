/*
 * Tree model with zero columns: every column reports Object.class, names are empty, values are
 * null, and edits are ignored. Expansion and collapse events only print a line.
 */
package be.obvovik.gui.treetable;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Default TreeTableModel on top of a DefaultTreeModel, without any columns.
 */

public class DefaultTreeTableModel extends DefaultTreeModel implements TreeTableModel {

    public DefaultTreeTableModel(TreeNode root) {
	// With false, leaf status comes from child count rather than from the node's allowsChildren
	// flag.
	super(root,false);

    }

    public Class getColumnClass(int column) {
	    return Object.class;
    }

    public boolean isCellEditable(Object node, int column) {
	// Since getColumnClass always returns Object.class, this is false for every column.
	return getColumnClass(column) == TreeTableModel.class;
    }

    public void setValueAt(Object aValue, Object node, int column) {}

    public int getColumnCount() {
	return 0;
    }

    public String getColumnName(Object node, int column) {
	return "";
    }

    public String getColumnName(int column) {
	return "";
    }

    public Object getValueAt(Object node, int column) {
	return null;
    }

 public void expandNode(TreeExpansionEvent event) {
	  System.out.println("node expanded");
	}

 public void collapseNode(TreeExpansionEvent event) {
	  System.out.println("node collapsed");
	}


}
