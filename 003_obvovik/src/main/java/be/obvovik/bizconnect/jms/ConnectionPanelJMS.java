/*
 * Shows a JMS connection as a tree table of items and moves files between the local side and the
 * remote locations it lists. Construction logs on, builds a root item from the initial item or
 * "/", adds one child per itemN connection property and wraps the tree in an ItemModelJMS that
 * lists children on demand. get fetches from the selected directory item and pairs each fetched
 * local file with its remote name from the connection's track session. put sends one local file to
 * the selected directory item after an optional put-options dialog. Both record their parameters
 * through the Recorder, and the enable and show methods answer which option dialogs this protocol
 * offers.
 */
package be.obvovik.bizconnect.jms;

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
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamPersisterCfg;
import be.obvovik.comms.client.TrackItem;
import be.obvovik.gui.treetable.JTreeTable;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ConnectionPanelJMS extends ConnectionPanel {
  FileModel file_model = null;
  ItemModel item_model = null;
  /**
   * Resolved during class initialization; bizconnectClass is declared below without an
   * initializer, so the value loadClass stores here is not reset afterwards.
   */
  private final static Icon icon_protocol = new ImageIcon(
      (ConnectionPanelJMS.bizconnectClass == null
          ? (ConnectionPanelJMS.bizconnectClass = loadClass("be.obvovik.bizconnect.Bizconnect"))
          : ConnectionPanelJMS.bizconnectClass).getResource("icons/icon14_protocol_jms.gif"));

  /**
   * Constructor
   */
  public ConnectionPanelJMS(Connection c) {
    // Any failure during logon or GUI setup is shown in a dialog and leaves connection_ok false
    // instead of propagating out of the constructor.
    try {
      jbInitConnection(c);
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(this, "Connection failed: " + e.getMessage());
      e.printStackTrace();
      connection_ok = false;
    }
  }

  protected void jbInitConnection(Connection c) throws Exception {

    this.c = c;

    // Attached before connectionLogonJMS logs on, so the connection already has its persister and
    // spool directory when the session starts.
    c.setPersister(new SimpleStreamPersister());
    StreamPersisterCfg spc = new StreamPersisterCfg();
    spc.set__persistdir("spool");
    c.getPersister().setCfg(spc);

    // Must run before any JTreeTable is built, because it creates item_model, which is still null
    // until then.
    connectionLogonJMS(c);

    treeTable = new JTreeTable(item_model);

    this.setTreeTable(new JTreeTable(item_model));
    // The root holds the initial item or "/", so it is kept visible and is row 0 of the table.
    getTree().setRootVisible(true);
    getTree().setCellRenderer(new ItemTreeTableCellRenderer());
    
    getTreeTable().setBackground(this.getBackground());
    getTreeTable().addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        treeTable_focusGained(e);
      }
    });

    setLayout(borderLayout1);
    lbl_location.setProtocol("jms");
    add(jScrollPane1, java.awt.BorderLayout.CENTER);
    add(lbl_location, java.awt.BorderLayout.NORTH);

    jScrollPane1.getViewport().add(treeTable, null);
    TreeSelectionListener tsl = (TreeSelectionListener) new ConnectionPanel.MyTreeSelectionListener();
    treeTable.getTree().addTreeSelectionListener(tsl);
    // Starts with the root row selected, which put and putClosure rely on when they read the first
    // selected node.
    treeTable.setRowSelectionInterval(0, 0);

    treeTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        treeTable_mouseClicked(e);
      }
    });
    // Clicks on the empty area of the scroll pane go to the same handler as clicks on the table
    // rows.
    jScrollPane1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        treeTable_mouseClicked(e);
      }
    });
    // Date columns are drawn by DateTableCellRenderer; java.util.Date is resolved once and cached
    // in dateClass.
    treeTable.setDefaultRenderer( dateClass == null ? ( dateClass = loadClass("java.util.Date") ) : dateClass, new DateTableCellRenderer());
  }

  /**
   * Logs on with the stored connection parameters, then sets dmtn_root, item_model and the
   * location label, so it has to finish before the tree table is created.
   */
  protected void connectionLogonJMS(Connection c) throws Exception {
    
    ConnectionPrms cps = c.getSettings().get__connprms();
    Hashtable h_p_ = cps.get__props();
    c.logon(cps);

    Item rr = new Item();
    // A null initial item becomes an empty string, which also keeps the length() call at the end
    // of this method from failing.
    if (cps.get__initialitem() == null) {
      cps.set__initialitem("");
    }
    if (cps.get__initialitem() != null && cps.get__initialitem().length() > 0) {
      rr.set__fullpathfilename(cps.get__initialitem()); // replace / with initial item
      rr.set__name(cps.get__initialitem()); // replace / with initial item
    }
    else {
      rr.set__fullpathfilename("/");
      rr.set__name("/");
    }
    rr.set__isdir(true);
    
    dmtn_root = new DefaultMutableTreeNode(rr);
    dmtn_root = new DefaultMutableTreeNode(rr);
    boolean b_ = true;
    // Reads item0, item1, and so on until the first missing or empty value: with item0=A, item1=B
    // and no item2 the root gets children A and B; a gap ends the scan, so later keys are ignored.
    for (int i_ = 0; b_;i_++) {
      String s_ = h_p_ == null ? null : (String) h_p_.get("item" + i_);
      if (s_ != null && s_.length() != 0) {
        Item r_ = new Item();
        // The node holds the Item object itself, so the fields set just after adding still show in
        // the tree.
        dmtn_root.add(new DefaultMutableTreeNode(r_));
        r_.set__fullpathfilename(s_);
        r_.set__name(s_);
        // Each configured item is marked as a directory so it can be expanded and listed.
        r_.set__isdir(true);
      }
      else {
        b_ = false;
      }
    }

    item_model = new ItemModelJMS(dmtn_root, this);
    
    if (cps.get__initialitem().length() > 0)
      lbl_location.setText(cps.get__initialitem());
    else
      lbl_location.setText("/");
  }
  
  /**
   * Passes the remove request straight to the connection.
   */
  protected void removeItems(RemovePrms x) throws CommsException {
    c.removeItems(x);
  }

  /**
   * Fetches the items under the selected directory item and returns a flat array of pairs,
   * absolute local path then remote name; returns null when the node holds no Item, the item is
   * not a directory, or the connection returns no list.
   */
  public String[] get(TreePath x) throws CommsException{

    Vector v__ = new Vector();

    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) x.getLastPathComponent();
    Object obj = dmtn.getUserObject();
    if (obj instanceof Item) {
      Item item = (Item) obj;
      if (!item.get__isdir()) {
        return null;
      }
      GetPrms gp = new GetPrms();
      gp.set__params(new Hashtable());
      gp.set__props(new Hashtable());
      // Uses the item's name, not its full path, as the remote location; for configured root
      // children both hold the same text.
      gp.set__remotelocation(item.get__name());
      ItemList il = c.getItems(gp);
      Recorder.getRecorder().record(this,gp);
      // Refreshes the selected node after the get, so the tree shows the directory's current
      // content.
      reloadSelectedNode();
      if (il != null) {

        Vector v_trackItems = c.getTrackSession().get__items();

        Vector v_items = il.get__items();
        int w = v_items.size();
        // The w fetched items are taken to be the last w entries of the track session: with 5
        // tracked and 2 fetched, indexes 3 and 4 are read, giving [local3, remote3, local4,
        // remote4].
        int i = v_trackItems.size();

        for (int j=0; j<w; j++) {
          TrackItem ti = (TrackItem) v_trackItems.get(i-w+j);
          String s1 = ti.get__locallocation();
          String s2 = ti.get__localname();
          File ff = new File(s1,s2);
          v__.add( ff.getAbsolutePath() );
          v__.add( ti.get__remotename() );
        }

        String[] returnvalue = new String[v__.size()];
        for (int a=0;a<v__.size();a++) {
          returnvalue[a] = (String) v__.get(a);
        }

        return returnvalue;
      }
    }
    return null;
  }

  /**
   * Expects exactly two non-null strings with s[0] the local file path; any other shape raises a
   * CommsException with empty text.
   */
  public void put(String[] s) throws CommsException {

    if (s == null || s.length != 2 || s[0] == null || s[1] == null) {
      throw new CommsException("",0,"","", null); 
    }

    String x = s[0];
    String y = s[1];

    File ff = new File(x);

    // Only the first selected node is used; a null selection array is rejected with a message.
    TreePath[] tps = getSelectedNodes();

    if (tps == null) {
      throw new CommsException("No directory was selected",0,"","", null);
    }
  
    TreePath tp = tps[0];

    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
    Object obj = dmtn.getUserObject();
    if (obj instanceof Item) {
      Item item = (Item) obj;
      if (!item.get__isdir()) {
        throw  new CommsException("No directory was selected",0,"","", null);
      }

      // A cancelled put-options dialog ends the put quietly, without sending anything.
      if (!askPut()){
        return;
      }
      PutPrms pp = co.get__putPrms();
      pp.set__locallocation(ff.getParent());
      pp.set__localmask(ff.getName());
      pp.set__remotelocation(item.get__fullpathfilename());
      c.putItems(pp);
      Recorder.getRecorder().record(this,pp);
    }
  }

  /**
   * Re-lists the first selected node with the model that fits its user object, File nodes through
   * file_model and Item nodes through item_model.
   */
  public void putClosure() {

    TreePath[] tps = getSelectedNodes();
    TreePath tp = tps[0];

    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
    Object obj = dmtn.getUserObject();
    if (obj instanceof File) {
      file_model.list(dmtn,tp);
      file_model.reload(dmtn);
    } else if (obj instanceof Item) {
      item_model.list(dmtn);
      item_model.reload(dmtn);
    }
  }

  public void remove() {

  }

    /**
     * Collapses the selected path, re-lists its node from the server and expands it again, so the
     * open view shows the fresh children; before item_model exists only the collapse and expand
     * happen.
     */
    public void reloadSelectedNode() {

      TreePath tp = treeTable.getTree().getSelectionPath();
      TreeNode tn = getSelectedNode();

      treeTable.getTree().collapsePath(tp);
      if (item_model != null) {
        item_model.list((DefaultMutableTreeNode)tn);
        item_model.reload(tn);
      }
      treeTable.getTree().expandPath(tp);
    }

  public boolean showListParams() {
    return false;
  }
  public boolean showGetParams() {
    return false;
  }

  /**
   * The dialog is modal, so show() returns only after it closes; its parameters are stored back in
   * co whether or not it was cancelled, and the result is true on cancel.
   */
  public boolean showPutParams(){
    PutDialog pd = new PutDialog(bc);
    pd.setPrms(co.get__putPrms());

    pd.setSize(500,450);
    pd.setModal(true);
    pd.show();
    
    co.set__putPrms(pd.getPrms());
    return pd.wasCanceled();
  }

  public boolean showDeleteParams() {
    return false;
  }

  /**
   * Returns false only when the put-options dialog is cancelled; otherwise the user chooses
   * whether the dialog appears for later puts, and answering No turns it off so later puts go
   * ahead with the stored options.
   */
  private boolean askPut(){

    if (co.get__ask_put()) {
      if (showPutParams())
        return false;
      int i = JOptionPane
                  .showConfirmDialog(this, "Show these options again?", "Option",
                           JOptionPane.YES_NO_OPTION);
      if (i==JOptionPane.YES_OPTION){
        co.set__ask_put(true);
      }else{
        co.set__ask_put(false);
      }
    }

    return true;
  }

  public boolean enableDelete(){
    return false;
  }

  /**
   * Connection and put options are offered for JMS; get and delete options are not.
   */
  public boolean enableConnectionOptions() {
    return true;
  }
  public boolean enableGetOptions() {
    return false;
  }
  public boolean enablePutOptions() {
    return true;
  }
  public boolean enableDeleteOptions() {
    return false;
  }
  public Icon getProtocolIcon() {
    return icon_protocol;
  }


  // Lazily resolved classes used for the icon resource and the date renderer
  static Class bizconnectClass;
  static Class dateClass;

  /**
   * Turns a missing class into NoClassDefFoundError, so a failure while resolving the icon's or
   * the renderer's class surfaces as an error rather than a checked exception.
   */
  static Class loadClass(String name) {    try  {
        return Class.forName(name);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
