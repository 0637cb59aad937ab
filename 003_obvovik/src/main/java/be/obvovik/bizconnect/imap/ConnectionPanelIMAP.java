/*
 * Shows an IMAP mailbox as a tree table and lets the user download single messages, while put and
 * delete are refused. The constructor calls jbInitConnection, which installs a stream persister,
 * logs on and builds the root node and its first-level listing through connectionLogonIMAP, then
 * wraps the resulting ItemModel in a JTreeTable with its listeners. get resolves a selected tree
 * path to one message, may ask for get options through GetDialog, fetches the message and returns
 * its local file path and name. The connection in c and item_model are shared by the methods, and
 * item_model stays null unless logon and listing succeed.
 */
package be.obvovik.bizconnect.imap;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.bizconnect.ConnectionPanel;
import be.obvovik.bizconnect.DateTableCellRenderer;
import be.obvovik.bizconnect.FileModel;
import be.obvovik.bizconnect.ItemModel;
import be.obvovik.bizconnect.ItemTreeTableCellRenderer;
import be.obvovik.bizconnect.Recorder;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamPersisterCfg;
import be.obvovik.gui.treetable.JTreeTable;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ConnectionPanelIMAP extends ConnectionPanel {
  FileModel file_model = null;
  ItemModel item_model = null;
  private static final Icon icon_protocol = new ImageIcon(Bizconnect.class
      .getResource("icons/icon14_protocol_imap.gif"));

  /**
   * Any failure while connecting or building the tree is reported in a message dialog and sets
   * connection_ok to false, so the panel may be left only partly built.
   */
  public ConnectionPanelIMAP(Connection c) {
    try {
      jbInitConnection(c);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, "Connection failed: " + e.getMessage());
      e.printStackTrace();
      connection_ok = false;
    }
  }

  /**
   * connectionLogonIMAP must run before the JTreeTable is built, because it creates item_model,
   * which the table wraps.
   */
  protected void jbInitConnection(Connection c) throws Exception {
    this.c = c;
    c.setPersister(new SimpleStreamPersister());
    // Points the persister at /spool as its directory.
    StreamPersisterCfg spc = new StreamPersisterCfg();
    spc.set__persistdir("/spool");
    c.getPersister().setCfg(spc);
    connectionLogonIMAP(c);
    treeTable = new JTreeTable(item_model);
    setTreeTable(new JTreeTable(item_model));
    getTree().setRootVisible(true);
    getTree().setCellRenderer(new ItemTreeTableCellRenderer());
    getTreeTable().setBackground(this.getBackground());
    getTreeTable().addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        ConnectionPanelIMAP.this.treeTable_focusGained(e);
      }
    });
    setLayout(borderLayout1);
    lbl_location.setProtocol("imap");
    this.add(jScrollPane1, BorderLayout.CENTER);
    this.add(lbl_location, BorderLayout.NORTH);
    jScrollPane1.getViewport().add(treeTable, null);
    // Selection changes in the tree go to MyTreeSelectionListener, and selecting row 0 right after
    // makes the root the first selection.
    TreeSelectionListener tsl = new MyTreeSelectionListener();
    treeTable.getTree().addTreeSelectionListener(tsl);
    treeTable.setRowSelectionInterval(0, 0);
    // Clicks on the table and on the scroll pane around it go to the same handler, so a click on
    // empty space below the last row is handled too.
    treeTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        ConnectionPanelIMAP.this.treeTable_mouseClicked(e);
      }
    });
    jScrollPane1.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        ConnectionPanelIMAP.this.treeTable_mouseClicked(e);
      }
    });
    // Date columns are drawn with DateTableCellRenderer.
    treeTable.setDefaultRenderer(Date.class, new DateTableCellRenderer());
  }

  /**
   * Logs on with the stored connection parameters and builds a root node holding a directory Item,
   * plus one child per item the server lists under the initial item. A null initial item is first
   * turned into an empty string, so the later length checks never see null; an empty value gives a
   * root named "/", while an initial item of "INBOX" gives a root named INBOX.
   */
  protected void connectionLogonIMAP(Connection c) throws Exception {
    ConnectionPrms cps = c.getSettings().get__connprms();
    c.logon(cps);
    Item rr = new Item();
    if (cps.get__initialitem() == null) {
      cps.set__initialitem("");
    }
    if (cps.get__initialitem() != null && cps.get__initialitem().length() > 0) {
      rr.set__fullpathfilename(cps.get__initialitem());
      rr.set__name(cps.get__initialitem());
    } else {
      rr.set__fullpathfilename("/");
      rr.set__name("/");
    }
    rr.set__isdir(true);
    dmtn_root = new DefaultMutableTreeNode(rr);
    dmtn_root = new DefaultMutableTreeNode(rr);
    // The listing uses the raw initial item, so an empty value lists with an empty remote location
    // rather than "/"; the mask "*" asks for every item.
    ListPrms lp = new ListPrms();
    lp.set__remotelocation(cps.get__initialitem());
    System.out.println("-->" + cps.get__initialitem() + "<--");
    lp.set__remotemask("*");
    ItemList il = c.listItems(lp);
    // A null list or a null array leaves the root without children.
    if (il != null) {
      Item[] roots = il.getItemsAsArray();
      if (roots != null) {
        for (int i = 0; i < roots.length; i++) {
          dmtn_root.add(new DefaultMutableTreeNode(roots[i]));
        }
      }
    }
    // item_model is assigned only after logon and listing succeed, so any failure before this
    // point leaves it null.
    item_model = new ItemModel(dmtn_root, this);
    if (cps.get__initialitem().length() > 0) {
      lbl_location.setText(cps.get__initialitem());
    } else {
      lbl_location.setText("/");
    }
  }

  protected void removeItems(RemovePrms x) throws CommsException {
    c.removeItems(x);
  }

  /**
   * Returns {absolute local file path, item name} for one downloaded message, or null when the
   * node does not hold an Item, holds a directory, the user cancels the options dialog, or the
   * server result does not hold exactly one item.
   */
  public java.lang.String[] get(TreePath x) throws CommsException {
    String[] returnvalue = new String[2];
    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) x.getLastPathComponent();
    Object obj = dmtn.getUserObject();
    if (obj instanceof Item) {
      Item item = (Item) obj;
      if (item.get__isdir()) {
        return null;
      }
      if (!askGet()) {
        return null;
      }
      // The item id goes into the remote mask as text and into the numeric id; for example, id 42
      // gives the mask "42" and id 42, with the long narrowed to int.
      GetPrms gp = co.get__getPrms();
      gp.set__remotemask("" + item.get__id());
      gp.set__id((int) item.get__id());
      ItemList il = c.getItems(gp);
      // The request is passed to the recorder whether or not the fetch produced an item.
      Recorder.getRecorder().record(this, gp);
      if ((il != null) && (il.get__items().size() == 1)) {
        // The local file is located from the last item of the connection's track session, not from
        // the returned list.
        String s1 = c.getTrackSession().getLastItem().get__locallocation();
        String s2 = c.getTrackSession().getLastItem().get__localname();
        File ff = new File(s1, s2);
        returnvalue[0] = ff.getAbsolutePath();
        returnvalue[1] = item.get__name();
        // The whole listing is reloaded after a successful download, so the tree shows the
        // server's current state.
        reloadRoot();
        return returnvalue;
      }
    }
    return null;
  }

  public void put(String[] s) throws CommsException {
    return;
  }

  public void putClosure() {

  }

  public void remove() {

  }

  /**
   * Collapses the selected path, re-lists the selected node's children through item_model and
   * expands the path again so the fresh children are shown; with no model, the path is only
   * collapsed and re-expanded.
   */
  public void reloadSelectedNode() {
    TreePath tp = treeTable.getTree().getSelectionPath();
    TreeNode tn = getSelectedNode();
    treeTable.getTree().collapsePath(tp);
    if (item_model != null) {
      item_model.list((DefaultMutableTreeNode) tn);
      item_model.reload(tn);
    }
    treeTable.getTree().expandPath(tp);
  }

  public boolean showListParams() {
    return false;
  }

  /**
   * Shows a modal GetDialog seeded with the current get parameters and stores back whatever the
   * dialog returns. The result is true when the user canceled, which askGet treats as aborting the
   * download; on cancel the dialog hands back the object it was given, so the stored parameters
   * stay the same.
   */
  public boolean showGetParams() {
    GetDialog gd = new GetDialog(bc);
    gd.setSize(422, 222);
    gd.setPrms(co.get__getPrms());
    gd.setModal(true);
    gd.show();
    co.set__getPrms(gd.getPrms());
    return gd.wasCanceled();
  }

  public boolean showPutParams() {
    return false;
  }

  public boolean showDeleteParams() {
    return false;
  }

  /**
   * Runs the same collapse, re-list and expand sequence as reloadSelectedNode, but on the root in
   * row 0.
   */
  public void reloadRoot() {
    TreePath tp = treeTable.getTree().getPathForRow(0);
    TreeNode tn = (TreeNode) item_model.getRoot();
    treeTable.getTree().collapsePath(tp);
    if (item_model != null) {
      item_model.list((DefaultMutableTreeNode) tn);
      item_model.reload(tn);
    }
    treeTable.getTree().expandPath(tp);
  }

  /**
   * Only get and list are permitted; put, delete and any unknown action code give false.
   */
  public boolean allow(int x) {
    switch (x) {
    case Bizconnect.ACTION_GET:
      return true;
    case Bizconnect.ACTION_PUT:
      return false;
    case Bizconnect.ACTION_DEL:
      return false;
    case Bizconnect.ACTION_LST:
      return true;
    }
    return false;
  }

  /**
   * Returns false only when the options dialog is shown and canceled; when asking is switched off,
   * it returns true at once and the stored get parameters are used as they are.
   */
  private boolean askGet() {
    if (co.get__ask_get()) {
      if (showGetParams()) {
        return false;
      }
      //ask whether the options dialog should be shown next time
      int i = JOptionPane.showConfirmDialog(this, "Show these options again?", "Option", JOptionPane.YES_NO_OPTION);
      // Yes keeps the dialog for the next download, while No or closing the confirm box turns it
      // off.
      if (i == JOptionPane.YES_OPTION) {
        co.set__ask_get(true);
      }
      else {
        co.set__ask_get(false);
      }
    }
    return true;
  }
  /**
   * Delete and put options stay disabled, in line with allow, while connection and get options are
   * offered.
   */
  public boolean enableDelete(){return false;}
  public boolean enableConnectionOptions() {
    return true;
  }

  public boolean enableGetOptions() {
    return true;
  }

  public boolean enablePutOptions() {
    return false;
  }

  public boolean enableDeleteOptions() {
    return false;
  }
  
  public Icon getProtocolIcon() {
    return icon_protocol;
  }
}
