/*
 * Tree-table model over the local file system, with Name, Size and Date columns. Each node is a
 * DefaultMutableTreeNode. The tree root holds the separator string, and every other node holds a
 * File. Children are built lazily: expandNode calls list, which replaces the node's children with
 * its directories and then its files, each group sorted without regard to case. Drive roots, and
 * any node directly under the tree root, always count as non-leaves and show size 0 and Date(0).
 * While a listing runs, the connection panel shows a wait cursor.
 */
package be.obvovik.bizconnect;

import be.obvovik.gui.treetable.DefaultTreeTableModel;
import be.obvovik.gui.treetable.TreeTableModel;

import java.awt.Cursor;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *  Tree table model over the local file system, showing name, size
 *  and date of each file.
 */

public class FileModel
    extends DefaultTreeTableModel {


    ConnectionPanel connectionPanel = null;
    protected static String[] cNames = {"Name", "Size", "Date"};
    protected static Class[] cTypes = {TreeTableModel.class, Long.class,Date.class};
    /**
     * Filled only by the static getFileSystemView, and only on systems whose separator is a
     * backslash.
     */
    static FileSystemView windowsFileSystemView = null;
    static FileSystemView unixFileSystemView = null;
    static FileSystemView genericFileSystemView = null;
    /**
     * Platform default view from Swing, used to tell which Files are file-system roots.
     */
    FileSystemView fsv;

    public FileModel(TreeNode root,ConnectionPanel cp) {
        super(root);
        this.connectionPanel = cp;
        fsv = FileSystemView.getFileSystemView();
    }
    public FileModel(ConnectionPanel cp) {
        // The root's user object is the separator String, not a File. getValueAt therefore shows
        // it as text, and list fills it from File.listRoots().
        this(new DefaultMutableTreeNode(File.separator),cp);
        this.connectionPanel = cp;
        this.fsv = FileSystemView.getFileSystemView();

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


    /**
     * A node whose user object is not a File shows that object in the Name column and null
     * elsewhere. Drives, and any node whose parent is the tree root, get size 0 and Date(0)
     * instead of real values.
     */
    public Object getValueAt(Object node, int column) {
        DefaultMutableTreeNode fn = (DefaultMutableTreeNode) node;
        DefaultMutableTreeNode parentnode = ((DefaultMutableTreeNode)fn.getParent());
        if (!(fn.getUserObject() instanceof File)) return column == 0 ? fn.getUserObject() : null;
        File f = (File) fn.getUserObject();
        boolean root1 = fsv.isRoot(f);
        boolean root2 = false;
        if(parentnode!=null){
            root2 = parentnode.isRoot();
        }
        boolean root_ = root1||root2;

        try {
            // check for a root device
            switch (column) {
            case 0:
                return f.getName();
            case 1:
                if(root_) return new Long(0);
                else
                return new Long(f.length());
            case 2:
                if (root_) return new Date(0);
                else
                    return new Date(f.lastModified());
                }
            }catch (SecurityException se) {
            }

            return null;
        }

    /**
     * The tree root, nodes without a user object, non-File objects, drives and children of the
     * tree root are never leaves, so they can always be expanded. Any other File is a leaf only if
     * isFile() is true, so a path that no longer exists still shows as expandable.
     */
    public boolean isLeaf(Object node) {
        Object obj = ((DefaultMutableTreeNode) node).getUserObject();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)((DefaultMutableTreeNode) node).getParent();
        if(node.equals(this.getRoot())) return false;
        if(obj == null) return false;
        if (obj instanceof File) {
            boolean root1 = fsv.isRoot((File)obj);
            boolean root2 = false;
            if(parent!=null){
                root2 = parent.isRoot();
            }

            boolean root_ = root1 || root2;
            if(root_) return false;
            return ( (File) obj).isFile();
        }
        else {
            return false;
        }
    }


    /**
     * Rebuilds x's children from disk on every call, keeping no cache. Each entry is inserted by a
     * linear search before the first entry whose name is not smaller without regard to case.
     * Example: "b" then "A" gives ["b"] and then ["A","b"]. Equal names go ahead of earlier ones.
     */
    public void list(DefaultMutableTreeNode x, TreePath y){
        x.removeAllChildren();

        Object o = x.getUserObject();
        // A non-File user object, such as the root's separator string, lists the system's file
        // roots.
        File[] kids = (o instanceof File) ? ((File) o).listFiles() : File.listRoots();
        Vector v_dirs = new Vector();
        Vector v_leafs = new Vector();
        if (kids != null) { //listFiles() returns null for directories that can't be read
        for (int i = 0; i < kids.length; i++) {
            if (kids[i].isDirectory()) {
                int j = 0;
                while (j < v_dirs.size() &&
                       kids[i].getName().compareToIgnoreCase( ( (File) v_dirs.elementAt(j)).getName()) >
                       0) {
                    j++;
                }
                v_dirs.insertElementAt(kids[i], j);
            }
            else {
                int j = 0;
                while (j < v_leafs.size() &&
                       kids[i].getName().compareToIgnoreCase( ( (File) v_leafs.elementAt(j)).getName()) > 0) {
                    j++;
                }
                v_leafs.insertElementAt(kids[i], j);
            }
        }
        }
        for (int t = 0; t < v_dirs.size(); t++) {
            x.add(new DefaultMutableTreeNode( (File) v_dirs.get(t)));
        }
        for (int tt = 0; tt < v_leafs.size(); tt++) {
            x.add(new DefaultMutableTreeNode( (File) v_leafs.get(tt)));
        }
    }

    public void expandNode(TreeExpansionEvent event){
        // Wait cursor around the disk listing; it is put back only if list returns normally.
        connectionPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        list((DefaultMutableTreeNode)event.getPath().getLastPathComponent(),event.getPath());
        connectionPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }
    
    public void collapseNode(TreeExpansionEvent event){
    }

// Alleen voor Windows
  public static FileSystemView getFileSystemView() {
      // On systems with a backslash separator, one WindowsAltFileSystemView is built on first use
      // and kept in the static field without synchronization. Elsewhere, Swing's default view is
      // returned on each call.
      if(java.io.File.separatorChar == '\\'){
            if (windowsFileSystemView == null) {
                windowsFileSystemView = new WindowsAltFileSystemView();
            }
            return windowsFileSystemView;
      }else{
          return FileSystemView.getFileSystemView();
      }
  }
  
    /**
     * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError
     * carrying the same message.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.
                                           getMessage());
        }
    }
}
