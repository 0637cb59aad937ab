/*
 * Builds the Swing tree-table panel for a POP3 connection and limits it to listing and getting
 * messages. The constructor logs on through the Connection, lists the items under the initial
 * location as children of one root node and wraps them in an ItemModel that the JTreeTable
 * displays. get asks for get options when that is switched on, fetches one message by its id,
 * records the request, then returns the local file path and the item name and relists the root.
 * Put, remove and delete do nothing or are reported as not allowed.
 */
package be.obvovik.bizconnect.pop3;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.bizconnect.ConnectionPanel;
import be.obvovik.bizconnect.DateTableCellRenderer;
import be.obvovik.bizconnect.FileModel;
import be.obvovik.bizconnect.ItemModel;
import be.obvovik.bizconnect.ItemTreeTableCellRenderer;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.RemovePrms;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ConnectionPanelPOP3 extends ConnectionPanel {

	FileModel file_model = null;
	ItemModel item_model = null;
	/**
	 * Loaded from the resources of the Bizconnect class, which is looked up once and cached in
	 * bizconnectClass by classForName.
	 */
	private static final Icon icon_protocol = new ImageIcon((ConnectionPanelPOP3.bizconnectClass == null ? (ConnectionPanelPOP3.bizconnectClass = classForName("be.obvovik.bizconnect.Bizconnect")) : ConnectionPanelPOP3.bizconnectClass).getResource("icons/icon14_protocol_pop3.gif"));

	/**
	 * A failed logon or layout is not rethrown: it is shown in a dialog and connection_ok is set
	 * to false.
	 */
	public ConnectionPanelPOP3(Connection c) {
		try {
			jbInitConnection(c);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Connection failed: " + e.getMessage());
			e.printStackTrace();
			connection_ok = false;
		}
	}
	/**
	 * Order matters: the persister is set before logon so downloads go to the relative spool
	 * directory, and logon must run before the tree tables because it creates item_model.
	 */
	protected void jbInitConnection(Connection c) throws Exception {
		this.c = c;
		c.setPersister(new be.obvovik.comms.client.SimpleStreamPersister());
		be.obvovik.comms.client.StreamPersisterCfg spc = new be.obvovik.comms.client.StreamPersisterCfg();
		spc.set__persistdir("spool");
		c.getPersister().setCfg(spc);
		connectionLogonPOP3(c);
		treeTable = new be.obvovik.gui.treetable.JTreeTable(item_model);
		setTreeTable(new be.obvovik.gui.treetable.JTreeTable(item_model));
		getTree().setRootVisible(true);
		getTree().setCellRenderer(new ItemTreeTableCellRenderer());
		getTreeTable().setBackground(this.getBackground());
		getTreeTable().addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				treeTable_focusGained(e);
			}
		});
		setLayout(borderLayout1);
		lbl_location.setProtocol("pop3");
		add(jScrollPane1, BorderLayout.CENTER);
		add(lbl_location, BorderLayout.NORTH);
		jScrollPane1.getViewport().add(treeTable, null);
		TreeSelectionListener tsl = new ConnectionPanel.MyTreeSelectionListener();
		treeTable.getTree().addTreeSelectionListener(tsl);
		// Row 0 is the root node, which is visible because setRootVisible(true) was called above.
		treeTable.setRowSelectionInterval(0, 0);
		treeTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				treeTable_mouseClicked(e);
			}
		});
		// Clicks on the empty part of the scroll pane go to the same handler as clicks on rows.
		jScrollPane1.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				treeTable_mouseClicked(e);
			}
		});
		// Columns of type java.util.Date use DateTableCellRenderer; dateClass is looked up once
		// and then cached.
		treeTable.setDefaultRenderer(dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass, new DateTableCellRenderer());
	}

	protected void connectionLogonPOP3(Connection c) throws Exception {
		be.obvovik.comms.client.ConnectionPrms cps = c.getSettings().get__connprms();
		cps.get__props();
		c.logon(cps);
		Item rootItem = new Item();
		// Replacing null with an empty string keeps the length() calls below from throwing.
		if (cps.get__initialitem() == null)
			cps.set__initialitem("");
		// For example, an initial item "INBOX" names the root "INBOX", while an empty one names it
		// "/".
		if (cps.get__initialitem() != null && cps.get__initialitem().length() > 0) {
			rootItem.set__fullpathfilename(cps.get__initialitem());
			rootItem.set__name(cps.get__initialitem());
		} else {
			rootItem.set__fullpathfilename("/");
			rootItem.set__name("/");
		}
		rootItem.set__isdir(true);
		dmtn_root = new DefaultMutableTreeNode(rootItem);
		dmtn_root = new DefaultMutableTreeNode(rootItem);
		ListPrms lp = new ListPrms();
		// The listing uses the initial item as stored, so an empty string rather than "/" is
		// passed when none was given.
		lp.set__remotelocation(cps.get__initialitem());
		lp.set__remotemask("*");
		ItemList il = c.listItems(lp);
		if (il != null) {
			Item[] roots = il.getItemsAsArray();
			if (roots != null) {
				for (int i = 0; i < roots.length; i++) {
					dmtn_root.add(new DefaultMutableTreeNode(roots[i]));
				}
			}
		}
		item_model = new ItemModel(dmtn_root, this);
		if (cps.get__initialitem().length() > 0)
			lbl_location.setText(cps.get__initialitem());
		else
			lbl_location.setText("/");
	}
	protected void removeItems(RemovePrms removePrms) throws CommsException {
		c.removeItems(removePrms);
	}
	/**
	 * Returns {absolute local path, item name}, or null when the node holds no Item, the item is a
	 * directory, the options dialog is cancelled, or the fetch does not return exactly one item.
	 */
	public String[] get(TreePath path) throws CommsException {
		String returnvalue[] = new String[2];
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object obj = dmtn.getUserObject();
		if (obj instanceof Item) {
			Item item = (Item) obj;
			if (item.get__isdir())
				return null;
			if (!askGet())
				return null;
			GetPrms gp = co.get__getPrms();
			// The mask is the item's id as text, so an id of 3 gives "3" and selects that single
			// message.
			gp.set__remotemask("" + item.get__id());
			ItemList il = c.getItems(gp);
			be.obvovik.bizconnect.Recorder.getRecorder().record(this, gp);
			if (il != null && il.get__items().size() == 1) {
				// The local file is read from the track session's last item, so this depends on
				// getItems having just updated that session.
				String localLocation = c.getTrackSession().getLastItem().get__locallocation();
				String localName = c.getTrackSession().getLastItem().get__localname();
				File ff = new File(localLocation, localName);
				returnvalue[0] = ff.getAbsolutePath();
				returnvalue[1] = item.get__name();
				reloadRoot();
				return returnvalue;
			}
		}
		return null;
	}
	public void put(String[] s) throws CommsException {
	}
	public void putClosure() {
	}
	public void remove() {
	}
	/**
	 * Collapses the selected path, relists and reloads its node, then expands it again so the tree
	 * shows the new children.
	 */
	public void reloadSelectedNode() {
		TreePath tp = treeTable.getTree().getSelectionPath();
		javax.swing.tree.TreeNode tn = getSelectedNode();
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
	/**
	 * Returns whether the dialog was cancelled, so true means cancel; askGet depends on this
	 * meaning.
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
	public void reloadRoot() {
		// Works like reloadSelectedNode, but on the root, taken as row 0.
		TreePath tp = treeTable.getTree().getPathForRow(0);
		javax.swing.tree.TreeNode tn = (javax.swing.tree.TreeNode) item_model.getRoot();
		treeTable.getTree().collapsePath(tp);
		if (item_model != null) {
			item_model.list((DefaultMutableTreeNode)tn);
			item_model.reload(tn);
		}
		treeTable.getTree().expandPath(tp);
	}

	/**
	 * Only get and list are allowed; any other operation code falls through to false.
	 */
	public boolean allow(int operation) {
		switch (operation) {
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
	 * With ask_get set, a cancelled options dialog returns false and stops the get; otherwise the
	 * user is asked whether to show the options again, and answering No clears ask_get so later
	 * gets skip the dialog.
	 */
	private boolean askGet()
	{
		if(co.get__ask_get()) {
			if (showGetParams())
				return false;
			int i = JOptionPane.showConfirmDialog(this, "Show these options again?", "Option", JOptionPane.YES_NO_OPTION);
			if (i == JOptionPane.YES_OPTION) {
				co.set__ask_get(true);
			} else {
				co.set__ask_get(false);
			}
		}
		return true;
	}

	public boolean enableDelete() {
		return false;
	}

	public boolean enableConnectionOptions(){
		return true;
	}
	public boolean enableGetOptions(){
		return true;
	}
	public boolean enablePutOptions(){
		return false;
	}
	public boolean enableDeleteOptions(){
		return false;
	}

	public Icon getProtocolIcon()
	{
		return icon_protocol;
	}
	static Class bizconnectClass;
	static Class dateClass;
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can be
	 * used in static field initialisers and inline expressions.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
