/*
 * Tree cell renderer for local file nodes. It sets the label text to the file name, or to the
 * absolute path when the name is blank. Drives use their toString, and non-File objects use
 * theirs. It picks the file icon only for a named regular file; everything else gets an open or
 * closed folder icon depending on whether it is expanded, whatever the leaf flag says. It also
 * gives every cell a fixed light grey background when not selected.
 */
package be.obvovik.bizconnect;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *  FileTreeTableCellRenderer renders a local file node with a file or
 *  folder icon and the name of the file.
 */

public class FileTreeTableCellRenderer
    extends DefaultTreeCellRenderer {
    Color color_p = null;
    FileSystemView fsv = null;
    /**
     * Shared icons, loaded once per class from resources next to the Bizconnect class.
     */
    public final static Icon icon_opened = new ImageIcon(Bizconnect.class.getResource("icons/folder16_open.gif"));
    public final static Icon icon_closed = new ImageIcon(Bizconnect.class.getResource("icons/folder16_closed.gif"));
    public final static Icon icon_file = new ImageIcon(Bizconnect.class.getResource("icons/icon16_file.gif"));

    public FileTreeTableCellRenderer() {
        super();
        color_p = new Color(218,218,218);
        fsv = FileSystemView.getFileSystemView();
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        // The superclass call sets colors and defaults first; the text and icon set below then
        // replace its choices.
        super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
        String stringValue = new String();
        Object obj = ( (DefaultMutableTreeNode) value).getUserObject();
        boolean isFile = false;
        if (obj instanceof File) {
            File f_tt = (File) ( (DefaultMutableTreeNode) value).getUserObject();
            // getName() is empty for a path such as "/" or a drive like "C:\", so the absolute
            // path is shown instead, and isFile stays false so such nodes get a folder icon.
            if(f_tt.getName() == null||f_tt.getName().trim().length() == 0){
                stringValue = f_tt.getAbsolutePath();
            }else{
                    stringValue = f_tt.getName();
                isFile = f_tt.isFile();
            }
            // For file-system roots the toString form overrides the text chosen above.
            if (fsv.isRoot(f_tt)) {
                stringValue = f_tt.toString();
            }
        }

        else {
            // Covers non-File user objects, such as the separator string on the local tree's root.
            stringValue = obj.toString();
        }
        this.setText(stringValue);
        if (isFile) {
            this.setIcon(icon_file);
        }else if(expanded){
            setIcon(icon_opened);
        }else{
            setIcon(icon_closed);
        }
        // Light grey (218,218,218) replaces the default background of unselected cells on every
        // render.
        setBackgroundNonSelectionColor(color_p);
        return this;
    }


}
