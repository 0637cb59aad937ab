/*
 * Tree cell renderer for remote Item nodes. It sets the label text to the item's name and the icon
 * from the tree's leaf flag: a leaf shows the file icon, otherwise an open or closed folder
 * depending on expansion. The non-selection background is the default background of a new JPanel,
 * read once when the renderer is made.
 */
package be.obvovik.bizconnect;

import be.obvovik.comms.client.Item;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *  ItemTreeTableCellRenderer renders a remote item with a file or
 *  folder icon and the name of the item.
 */

public class ItemTreeTableCellRenderer
        extends DefaultTreeCellRenderer {
    public final static Icon icon_opened = new ImageIcon(Bizconnect.class.getResource("icons/folder16_open.gif"));
    public final static Icon icon_closed = new ImageIcon(Bizconnect.class.getResource("icons/folder16_closed.gif"));
    public final static Icon icon_file = new ImageIcon(Bizconnect.class.getResource("icons/icon16_file.gif"));
    Color color_p = null;
    public ItemTreeTableCellRenderer() {
        super();
        // Takes the panel background of the look and feel active at construction; a later change
        // of look and feel does not update it.
        color_p = new JPanel().getBackground();
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
        String stringValue = new String();
        // Assumes every node holds an Item; any other user object throws ClassCastException here.
        Item obj = (Item) ((DefaultMutableTreeNode) value).getUserObject();
        stringValue = obj.get__name();
        
        this.setText(stringValue);
        // The icon depends on the leaf flag the tree passes in, not on the Item itself.
        if(leaf) this.setIcon(icon_file);
        else if(expanded) setIcon(icon_opened);
        else setIcon(icon_closed);
        setBackgroundNonSelectionColor(color_p);
        return this;
    }

/**
 * Loads a class by name, turning a ClassNotFoundException into a NoClassDefFoundError with the
 * same message.
 */
static Class class$(String s)
    {try
    {return Class.forName(s);}
    catch(ClassNotFoundException classnotfoundexception)
    {throw new NoClassDefFoundError(classnotfoundexception.getMessage());}
}
}
