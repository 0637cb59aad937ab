/*
 * Shows a remote HTTP connection as a tree table of items and runs get, put and remove on the
 * selected nodes through the shared Connection. The constructor configures the persister, lists
 * the starting item into a new ItemModel and only then builds the tree table on that model. Get,
 * put and remove each pass through an ask step that may show a modal options dialog, store its
 * parameters in the shared options object and abort on cancel. Each transfer or removal is handed
 * to the Recorder with the parameters used.
 */
package be.obvovik.bizconnect.http;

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
import be.obvovik.gui.treetable.JTreeTable;

import java.awt.Cursor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ConnectionPanelHTTP
    extends ConnectionPanel {
    FileModel file_model = null;
    /**
     * Created by connectionLogonHTTP; the tree table and every later listing and reload go through
     * this model.
     */
    ItemModel item_model = null;
    /**
     * Loaded when the class is initialised; the relative path resolves against the Bizconnect
     * class's package.
     */
    private static final Icon icon_protocol = new ImageIcon(classForName("be.obvovik.bizconnect.Bizconnect").getResource("icons/icon14_protocol_http.gif"));

    /**
     * A failure while connecting or building the view is shown to the user and clears
     * connection_ok instead of being rethrown, leaving the panel as far as it got.
     */
    public ConnectionPanelHTTP(Connection c) {

        try {
            jbInitConnection(c);
        }
        catch (Exception exc) {
            JOptionPane.showMessageDialog(this,
                "Connection failed: " + exc.getMessage());
            exc.printStackTrace();
            this.connection_ok = false;
        }
    }

    // connection set-up of this window
    protected void jbInitConnection(Connection c) throws Exception {
        // The persister and its directory are set before logon, so they are in place for the first
        // request on the connection.
        this.c = c;
        c.setPersister(new SimpleStreamPersister());
        StreamPersisterCfg spc = new StreamPersisterCfg();
        spc.set__persistdir("/spool");
        c.getPersister().setCfg(spc);
        // Must run before the tree table is built, because it creates item_model and lists the
        // root's children.
        connectionLogonHTTP(c);
        // create the treetable from the item model
        treeTable = new JTreeTable(item_model);
        this.setTreeTable(new JTreeTable(item_model));

        // enable the root to be selected
        getTree().setRootVisible(true);
        getTree().setCellRenderer(new ItemTreeTableCellRenderer());
        // set a nice solid background color or else large surfaces are white.
        getTreeTable().setBackground(getBackground());
        // forward the treetable's focus events to the connection panel
        getTreeTable().addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    treeTable_focusGained(e);
                }
            });

        // add everything
        this.setLayout(borderLayout1);
        this.lbl_location.setProtocol("HTTP");
        this.add(jScrollPane1, "Center");
        this.add(lbl_location, "North");
        jScrollPane1.getViewport().add(treeTable, null);
        // listen to selection changes and select the first row
        TreeSelectionListener tsl = new MyTreeSelectionListener();
        treeTable.getTree().addTreeSelectionListener(tsl);
        // Row 0 is the root, since root visibility was turned on above; selecting it after the
        // listener is attached lets the listener react to this first selection.
        treeTable.setRowSelectionInterval(0, 0);
        treeTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                treeTable_mouseClicked(e);
            }
        });
        // Clicks on the scroll pane outside the rows reach the same handler as clicks on the
        // table.
        jScrollPane1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                treeTable_mouseClicked(e);
            }
        });
        // set the renderer for date columns
        treeTable.setDefaultRenderer(dateClass == null ?
                                                   (dateClass = classForName("java.util.Date"))
                                                   : dateClass, new DateTableCellRenderer());
    }

    // connect and logon
    protected void connectionLogonHTTP(Connection c) throws Exception {
        // A null initial item is stored back as empty; an empty one gives a root at "/", while
        // "/docs" gives a root whose full path and name are both "/docs".
        ConnectionPrms cps = c.getSettings().get__connprms();
        Item rr = new Item();
        // default to an empty initial item
        if (cps.get__initialitem() == null)
            cps.set__initialitem("");
        if (cps.get__initialitem() != null && cps.get__initialitem().length() > 0) {
            rr.set__fullpathfilename(cps.get__initialitem());
            rr.set__name(cps.get__initialitem());
        }
        else {
            rr.set__fullpathfilename("/");
            rr.set__name("/");
        }
        // Flagged as a directory whatever the initial item is, so the model treats the root as
        // listable.
        rr.set__isdir(true);
        // create the tree
        dmtn_root = new DefaultMutableTreeNode(rr);
        dmtn_root = new DefaultMutableTreeNode(rr);
        // create a model
        item_model = new ItemModel(dmtn_root, this);
        item_model.list(dmtn_root);
        // Cannot be null here, since a null initial item was replaced by "" above.
        if (cps.get__initialitem().length() > 0)
            lbl_location.setText(cps.get__initialitem());
        else
            lbl_location.setText("/");
    }

    /**
     * A CommsException from the connection propagates, which ends remove()'s loop.
     */
    protected void removeItems(RemovePrms x) throws CommsException {
        c.removeItems(x);
    }

    /**
     * Returns {absolute local path, item name}. A local File node is answered at once without
     * transfer. For a remote Item it returns null for directories, on a canceled get dialog, or
     * unless getItems lists exactly one item; the local path then comes from the track session's
     * last item, e.g. location "/tmp" and name "a.txt" give "/tmp/a.txt".
     */
    public String[] get(TreePath x) throws CommsException {
        String[] returnvalue = new String[2];

        DefaultMutableTreeNode dmtn =
            (DefaultMutableTreeNode)x.getLastPathComponent();
        Object obj = dmtn.getUserObject();

        // a local file just returns its names:
        // the first item holds the path of the location
        // and the second holds the name of the item.
        if (obj instanceof File) {
            returnvalue[0] = ( (File) obj).getAbsolutePath();
            returnvalue[1] = ( (File) obj).getName();
            return returnvalue;
        }
        if (obj instanceof Item) {
            Item item = (Item) obj;
            if (item.get__isdir() == true) {
                return null;
            }
            // get the get dialog's parameters
            if (!askGet())
                return null;
            // The shared get parameters are created once and reused, so dialog settings carry
            // over; only remote location and mask change per item.
            GetPrms gp = co.get__getPrms();
            if (gp == null) {
                gp = new GetPrms();
                co.set__getPrms(gp);
            }
            gp.set__remotelocation(item.get__location());
            gp.set__remotemask(item.get__name());
            ItemList il = c.getItems(gp);
            // Recorded whatever the size of the returned list, once getItems has returned without
            // throwing.
            Recorder.getRecorder().record(this, gp);
            if (il != null && il.get__items().size() == 1) {
                String s1 = c.getTrackSession().getLastItem().get__locallocation();
                String s2 = c.getTrackSession().getLastItem().get__localname();
                File ff = new File(s1, s2);
                returnvalue[0] = ff.getAbsolutePath();
                returnvalue[1] = item.get__name();
                return returnvalue;
            }
        }
        return null;
    }

    /**
     * For s = {"/tmp/a.txt", "b.txt"} the local location is "/tmp", the mask "a.txt", and the file
     * goes into the selected directory as "b.txt". Throws unless s holds two non-null strings, a
     * node is selected and a selected Item is a directory; a node holding no Item is ignored.
     */
    public void put(String[] s) throws CommsException {
        if (s == null || s.length != 2 || s[0] == null || s[1] == null)
           throw new CommsException("", 0, "", "", null);
        String x = s[0];
        String y = s[1];
        File ff = new File(x);

        TreePath[] tps = getSelectedNodes();
        if (tps == null) {
            System.out.println("F");
            throw new CommsException("No directory was selected", 0, "", "", null);
        }
        // Only the first selected path is the target, even when several rows are selected.
        TreePath tp = tps[0];
        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
        Object obj = dmtn.getUserObject();
        if (obj instanceof Item) {
            System.out.println("J");
            Item item = (Item) obj;
            if (item.get__isdir() == false) {
                 throw new CommsException("No directory was selected", 0, "", "", null);
            }
            // get the put dialog's parameters
            if (!askPut())
                return;
            PutPrms pp = co.get__putPrms();
            if (pp == null) {
                pp = new PutPrms();
                co.set__putPrms(pp);
            }
            pp.set__locallocation(ff.getParent());
            pp.set__localmask(ff.getName());
            pp.set__remotelocation(item.get__fullpathfilename());
            pp.set__remotemask(y);
            c.putItems(pp);
            Recorder.getRecorder().record(this, pp);
        }
    }

    /**
     * Relists and reloads the first selected node after a put so the new file shows under it;
     * nodes without an Item are left alone.
     */
    public void putClosure() {
        TreePath[] tps = getSelectedNodes();
        TreePath tp = tps[0];
        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
        Object obj = dmtn.getUserObject();
        if (obj instanceof Item) {
            item_model.list(dmtn);
            item_model.reload(dmtn);
        }
    }

    /**
     * The options dialog is asked once for the whole selection. An exception ends the loop at that
     * item, so earlier items stay deleted, and is only printed; finally restores the cursor on
     * every exit, including the early return on cancel.
     */
    public void remove() {
        try {
            // set the cursor into wait state
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // get a reference to the tree
            JTree tree = treeTable.getTree();

            // get the selection paths
            TreePath[] sel_tp = tree.getSelectionPaths();

            // ask the user how to delete
            if (!askRemove())
                return;

            // the user chose ok - run over all items to delete in the selection
            if (sel_tp != null) {
                for (int i = 0; i < sel_tp.length; i++) {
                    // get the selected tree node
                    DefaultMutableTreeNode tn = (DefaultMutableTreeNode) sel_tp[i].getLastPathComponent();
                    Object obj = tn.getUserObject();
                    if (obj instanceof Item) {
                        // set the delete parameters
                        RemovePrms rp = co.get__remPrms();
                        if (rp == null) {
                            rp = new RemovePrms();
                            co.set__remPrms(rp);
                        }
                        rp.set__remotelocation( ( (Item) obj).get__location());
                        rp.set__remotemask( ( (Item) obj).get__name());

                        // delete the file
                        removeItems(rp);

                        // record the history of connection and filetransfer
                        Recorder.getRecorder().record(this, rp);

                        // remove the node from the model
                        item_model.removeNodeFromParent(tn);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // set the cursor back
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Collapsing first and expanding after the relist makes the view rebuild the node's children
     * from the new listing.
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
     * Returns true when the dialog was canceled, which askGet treats as abort; whatever the dialog
     * returns is stored back into the options.
     */
    public boolean showGetParams() {
        GetDialog gd = new GetDialog(bc);
        gd.setPrms(co.get__getPrms());
        gd.setSize(500, 400);
        gd.setModal(true);
        gd.show();
        co.set__getPrms(gd.getPrms());
        return gd.wasCanceled();
    }

    public boolean showPutParams() {
        PutDialog pd = new PutDialog(bc);
        pd.setPrms(co.get__putPrms());
        pd.setSize(500, 450);
        pd.setModal(true);
        pd.show();
        co.set__putPrms(pd.getPrms());
        return pd.wasCanceled();
    }

    /**
     * On cancel DelDialog.getPrms returns the object given to setPrms, so the stored remove
     * parameters stay as they were.
     */
    public boolean showDeleteParams() {
        DelDialog dd = new DelDialog(bc);
        dd.setPrms(co.get__remPrms());
        dd.setSize(400, 150);
        dd.setModal(true);
        dd.show();
        co.set__remPrms(dd.getPrms());
        return dd.wasCanceled();
    }

    /**
     * Returns false only when the dialog is shown and canceled; with asking switched off the
     * stored parameters are used without a dialog, and after a dialog the user chooses whether it
     * appears next time.
     */
    private boolean askGet() {
        if (co.get__ask_get()) {
            if (showGetParams())
                return false;
            int i = JOptionPane.showConfirmDialog(this, "Show these options again?",
                "Option", JOptionPane.YES_NO_OPTION);
            if (i == JOptionPane.YES_OPTION)
                co.set__ask_get(true);
            else
                co.set__ask_get(false);
        }
        return true;
    }

    private boolean askPut() {
        if (co.get__ask_put()) {
            if (showPutParams())
                return false;
            int i = JOptionPane.showConfirmDialog(this, "Show these options again?",
                "Option", JOptionPane.YES_NO_OPTION);
            if (i == JOptionPane.YES_OPTION)
                co.set__ask_put(true);
            else
                co.set__ask_put(false);
        }
        return true;
    }

    /**
     * Same flow as askGet, with the delete dialog and the ask-remove flag.
     */
    private boolean askRemove() {
        if (co.get__ask_rem()) {
            if (showDeleteParams())
                return false;
            int i = JOptionPane.showConfirmDialog(this, "Show these options again?",
                "Option", JOptionPane.YES_NO_OPTION);
            if (i == JOptionPane.YES_OPTION)
                co.set__ask_rem(true);
            else
                co.set__ask_rem(false);
        }
        return true;
    }

    public boolean enableDelete() {
        return true;
    }

    public boolean enableConnectionOptions() {
        return true;
    }

    public boolean enableGetOptions() {
        return true;
    }

    public boolean enablePutOptions() {
        return true;
    }

    public boolean enableDeleteOptions() {
        return true;
    }

    public Icon getProtocolIcon() {
        return icon_protocol;
    }

    /**
     * Rethrows as NoClassDefFoundError so it can be used in static initialisers, which cannot
     * throw checked exceptions.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
    /**
     * Filled on first use in jbInitConnection and reused as the key for the date renderer.
     */
    static Class dateClass;
}
