/*
 * Lists the children of a JMS tree node by asking the connection for all items, mask *, under the
 * node's full path, with "/" sent as an empty location. The root is skipped because its children
 * come from the configured items, and any failure is printed and shown in a dialog.
 */
package be.obvovik.bizconnect.jms;

import be.obvovik.bizconnect.ConnectionPanel;
import be.obvovik.bizconnect.ItemModel;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class ItemModelJMS extends ItemModel {

  public ItemModelJMS(TreeNode root, ConnectionPanel cp) {
    super(root, cp);
  }

  public void list(DefaultMutableTreeNode x) {

    if (x.equals(getRoot())) return;

    try {
      Item f = (Item) x.getUserObject();
      ListPrms lp = new ListPrms();
      lp.set__remotelocation(f.get__fullpathfilename());
      System.out.println("-->" + f.get__fullpathfilename() + "<--");
      if (f.get__fullpathfilename() != null && f.get__fullpathfilename().equals("/")) {
        lp.set__remotelocation("");
      }
      lp.set__remotemask("*");
      ItemList il = connection.listItems(lp);
      Item[] kids = il.getItemsAsArray();
      // Old children are dropped only after the listing succeeded, so a failed call leaves the
      // node as it was.
      x.removeAllChildren();
      if (kids != null) {
        for (int i = 0; i < kids.length; i++) {
          x.add(new DefaultMutableTreeNode(kids[i]));
        }
      }
      reload(x);
    }
    catch (Exception ee) {
      ee.printStackTrace();
      JOptionPane.showMessageDialog(connectionPanel, ee.getMessage());
    }
  }

}
