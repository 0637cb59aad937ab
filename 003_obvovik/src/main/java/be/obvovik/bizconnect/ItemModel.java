/*
 * Tree-table model over items listed through a remote Connection, with Name, Size and Date
 * columns. Every node holds an Item. isLeaf is the inverse of the item's directory flag. On
 * expansion, expandNode asks list to fetch the node's remote path and rebuild its children, with
 * the panel showing a wait cursor meanwhile. The connection is taken from the ConnectionPanel
 * once, when the model is built.
 */
package be.obvovik.bizconnect;

import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.gui.treetable.DefaultTreeTableModel;
import be.obvovik.gui.treetable.TreeTableModel;

import java.awt.Cursor;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 *  ItemModel is a tree table model over the items listed through a
 *  remote connection, showing name, size and date of each item.
 */

public class ItemModel
        extends DefaultTreeTableModel {

    protected static String[] cNames = {"Name", "Size", "Date"};
    protected static Class[] cTypes = {TreeTableModel.class, Long.class, Date.class};
	/**
	 * Read once from the panel in the constructor; a connection replaced on the panel later is not
	 * seen here.
	 */
	protected Connection connection = null;
    protected ConnectionPanel connectionPanel = null;

    public ItemModel(TreeNode root, ConnectionPanel cp) {
        super(root);
        this.connectionPanel = cp;
        this.connection = cp.getConnection();
    }

    public String getColumnName(int column) {
        return cNames[column];
    }

    public Class getColumnClass(int column) {
        return cTypes[column];
    }

    public int getColumnCount() {
        return cNames.length;
    }

    public String getColumnName(Object node, int column) {
        return this.getColumnName(column);
    }

    public Object getValueAt(Object node, int column) {
        DefaultMutableTreeNode fn = (DefaultMutableTreeNode) node;
        // Every node, the root included, must hold an Item, or this cast throws
        // ClassCastException.
        Item f = (Item) fn.getUserObject();
        try {
            switch (column) {
                case 0:
                    return f.get__name();
                case 1:
                    return new Long(f.get__size());
                case 2:
                    // The timestamp goes straight to Date(long), so it is taken as milliseconds
                    // since the epoch.
                    return new Date(f.get__timestamp());
            }
        } catch (SecurityException se) {
        }
        return null;
    }

    public boolean isLeaf(Object node) {
        Object obj = ((DefaultMutableTreeNode) node).getUserObject();
        // A node with no user object counts as a directory so it can still be expanded.
        if (obj == null) return false;
        return !((Item) obj).get__isdir();
    }


    /**
     * Rebuilds x's children from a remote listing on each call. Directories come first, then
     * files, each sorted without regard to case. On failure the error is shown; a listing that the
     * connection refuses leaves x's children as they were.
     */
    public void list(DefaultMutableTreeNode x){
        try{
        Item f = (Item)x.getUserObject();
        ListPrms lp = new ListPrms();
        // Asks for directories as well as files, with mask "*", so the listing holds everything
        // under the path.
        lp.set__getdirs(true);
        lp.set__remotelocation(f.get__fullpathfilename());
        // The remote root "/" is sent as an empty location.
        if(f.get__fullpathfilename()!=null&&f.get__fullpathfilename().equals("/")) lp.set__remotelocation("");

        lp.set__remotemask("*");
        ItemList il = connection.listItems(lp);
        x.removeAllChildren();

        Item[] kids = il.getItemsAsArray();
        Vector v_dirs = new Vector();
        Vector v_leafs = new Vector();
        // A null item array leaves x with no children, since they were already removed.
        if (kids != null) {
        for (int i = 0; i < kids.length; i++) {
            if (kids[i].get__isdir()) {
                int j = 0;
                // Same insertion as the local model: walk past names that compare greater without
                // regard to case, then insert, keeping each group sorted as it grows.
                while (j < v_dirs.size() &&
                       kids[i].get__name().compareToIgnoreCase( ( (Item) v_dirs.elementAt(j)).get__name()) >
                       0) {
                    j++;
                }
                v_dirs.insertElementAt(kids[i], j);
            }
            else {
                int j = 0;
                while (j < v_leafs.size() &&
                       kids[i].get__name().compareToIgnoreCase(((Item) v_leafs.elementAt(j)).get__name()) > 0) {
                    j++;
                }
                v_leafs.insertElementAt(kids[i], j);
            }
        }
        }
        for (int t = 0; t < v_dirs.size(); t++) {
            x.add(new DefaultMutableTreeNode( (Item) v_dirs.get(t)));
        }
        for (int tt = 0; tt < v_leafs.size(); tt++) {
            x.add(new DefaultMutableTreeNode( (Item) v_leafs.get(tt)));
        }
        }catch(Exception ee){
            ee.printStackTrace();
            // Any failure, from the connection or from a bad cast, is printed and shown to the
            // user with the panel as parent.
            JOptionPane.showMessageDialog(connectionPanel,ee.getMessage());
        }
    }

    /**
     * list catches its own exceptions, so this catch mostly sees a failure to cast the expanded
     * path's last component.
     */
    public void expandNode(TreeExpansionEvent event){
        connectionPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try{
            list((DefaultMutableTreeNode)event.getPath().getLastPathComponent());
        }catch(Exception x){
            JOptionPane.showMessageDialog(connectionPanel, x.getMessage());
        }
        connectionPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    public void collapseNode(TreeExpansionEvent event){
    }

    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.
                    getMessage());
        }
    }
}
