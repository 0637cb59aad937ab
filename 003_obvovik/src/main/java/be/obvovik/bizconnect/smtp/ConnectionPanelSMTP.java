/*
 * Sets up an SMTP connection panel that can only send local files. The constructor runs
 * jbInitConnection, which installs a spooling persister and then calls connectionLogonSMTP. That
 * method may send certificate commands, then logs on, lists the initial location and builds
 * item_model. Only then is the tree table created from that model, so logon must come first. A put
 * goes through askPut, which may show the modal PutDialog, and then sends the put parameters held
 * in the superclass field co through c.putItems.
 */
package be.obvovik.bizconnect.smtp;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.bizconnect.ConnectionPanel;
import be.obvovik.bizconnect.DateTableCellRenderer;
import be.obvovik.bizconnect.FileModel;
import be.obvovik.bizconnect.ItemModel;
import be.obvovik.bizconnect.ItemTreeTableCellRenderer;
import be.obvovik.bizconnect.Recorder;
import be.obvovik.comms.client.CmdPrms;
import be.obvovik.comms.client.CmdSettings;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamPersisterCfg;
import be.obvovik.gui.treetable.JTreeTable;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ConnectionPanelSMTP extends ConnectionPanel {
	FileModel file_model = null;
	/**
	 * Set in connectionLogonSMTP and read right after it to build the tree table, so it is null
	 * until logon has succeeded.
	 */
	ItemModel item_model = null;
	/**
	 * Loaded once when the class loads, relative to the Bizconnect class's package.
	 */
	private final static Icon icon_protocol = new ImageIcon(Bizconnect.class.getResource("icons/icon14_protocol_smtp.gif"));

	/**
	 * Operation codes checked by allow(); only PUTTING returns true.
	 */
	private static final int GETTING=1;
	private static final int PUTTING=2;
	private static final int REMOVING=3;
	private static final int LISTING=4;

	public ConnectionPanelSMTP(Connection c) {
		try {
			jbInitConnection(c);
		} catch (Exception e) {
				// Any setup exception, whether from a certificate command, logon or listing, ends
				// up here; connection_ok = false records the failure because a constructor cannot
				// return it.
				JOptionPane.showMessageDialog(this,"Connection failed: " + e.getMessage());
				e.printStackTrace();
				connection_ok=false;
		}

	}

	protected void jbInitConnection(Connection c) throws Exception {
		this.c = c;

		c.setPersister(new SimpleStreamPersister());
		StreamPersisterCfg spc = new StreamPersisterCfg();
		spc.set__persistdir("spool");
		c.getPersister().setCfg(spc);

		// Must run before the table is built, because it creates dmtn_root and item_model, which
		// the JTreeTable constructors use.
		connectionLogonSMTP(c);

		treeTable = new JTreeTable(item_model);

		setTreeTable(new JTreeTable(item_model));
		getTree().setRootVisible(true);

		// Setting properties
		getTree().setCellRenderer(new ItemTreeTableCellRenderer());
		getTreeTable().setBackground(this.getBackground());

		// Gaining focus is passed on to treeTable_focusGained.
		getTreeTable().addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {treeTable_focusGained(e);}
			});

		// Setting layout
		this.setLayout(borderLayout1);
		lbl_location.setProtocol("smtp");
		this.add(jScrollPane1, BorderLayout.CENTER);
		this.add(lbl_location,BorderLayout.NORTH);
		jScrollPane1.getViewport().add(treeTable, null);

		// Initialise
		TreeSelectionListener tsl = new MyTreeSelectionListener();
		treeTable.getTree().addTreeSelectionListener(tsl);
		// Selects the first row so the table starts with a selection.
		treeTable.setRowSelectionInterval(0,0);

		// Cells whose column class is java.util.Date are drawn by DateTableCellRenderer.
		treeTable.setDefaultRenderer(java.util.Date.class, new DateTableCellRenderer());

	}

	protected void connectionLogonSMTP(Connection c) throws Exception {
		ConnectionPrms cps = c.getSettings().get__connprms();

		Hashtable props = cps.get__props();
		if (props != null) {
			String certFileName = (String)props.get("filename");
			String certPwd = (String)props.get("pwd");
			String serverKeyFileName = (String)props.get("filename_server");
			// Certificate setup runs only when all three properties are present; with any one
			// missing it is skipped without error and logon goes ahead without it.
			if (certFileName != null && certPwd != null && serverKeyFileName != null) {
				CmdPrms cmdp = new CmdPrms();
				cmdp.set__command("CLIENTCERTIFICATE");
				Hashtable h = new Hashtable();
				h.put("filename",certFileName);
				h.put("pwd",certPwd);
				cmdp.set__params(h);
				CmdSettings cs = c.cmd(cmdp);
				// A null reply or a non-zero result code stops setup before logon is attempted.
				if (cs==null || cs.get__resultcode()!=0)
					throw new CommsException("Failed to set certificate",0,"","",null);

				cmdp = new CmdPrms();
				cmdp.set__command("SERVERKEY");
				h = new Hashtable();
				h.put("filename",serverKeyFileName);
				cmdp.set__params(h);
				cs = c.cmd(cmdp);
				if (cs==null || cs.get__resultcode()!=0)
					throw new CommsException("Failed to set public server key",0,"","",null);
			}
		}

		c.logon(cps);

		Item rr = new Item();
		// A null initial item becomes "" here, so the length checks below and the listing never
		// see null. For example, "" gives a root named "/", while "/inbox" gives a root named
		// "/inbox".
		if (cps.get__initialitem()==null) cps.set__initialitem("");
		if (cps.get__initialitem()!=null && cps.get__initialitem().length()>0) {
				rr.set__fullpathfilename(cps.get__initialitem());
				rr.set__name(cps.get__initialitem());
		} else {
				rr.set__fullpathfilename("/");
				rr.set__name("/");
		}
		rr.set__isdir(true);

		dmtn_root = new DefaultMutableTreeNode(rr);
		dmtn_root = new DefaultMutableTreeNode(rr);

		ListPrms lp = new ListPrms();
		// The listing uses the raw initial item, which may be "" even though the root node is
		// shown as "/".
		lp.set__remotelocation(cps.get__initialitem());
		lp.set__remotemask("*");
		// If the listing returns null, or returns no array, the root simply has no children.
		ItemList il = c.listItems(lp);

		if (il!=null) {
			Item[] roots = il.getItemsAsArray();
			if (roots!=null) {
				for (int i=0;i<roots.length;i++) {
					dmtn_root.add(new DefaultMutableTreeNode(roots[i]));
				}
			}
		}

		// The model gets this panel as well as the root built above.
		item_model = new ItemModel(dmtn_root,this);
		if (cps.get__initialitem().length()>0)
			lbl_location.setText(cps.get__initialitem());
		else lbl_location.setText("/");

	}

	protected void removeItems(RemovePrms x) throws CommsException {
		c.removeItems(x);
	}

	public String[] get(TreePath x) throws CommsException {
		return null;
		}

	public void put(String[] s) throws CommsException {
		// Needs exactly two non-null strings, and s[0] is the local file path. For example,
		// "/tmp/a.txt" gives locallocation "/tmp" and localmask "a.txt". A bare "a.txt" gives a
		// null location, because File.getParent returns null.
		if (s==null || s.length!=2 || s[0]==null || s[1]==null)
			throw new CommsException("",0,"","",null);

		String x = s[0];
		String y = s[1];

		File ff = new File(x);

		// askPut returns false only when the options dialog was cancelled, and then nothing is
		// sent.
		if (! askPut()) return; // Cancel

		// This is the same object that showPutParams stores back into co, so edits made in the
		// dialog apply to this put.
		PutPrms pp = co.get__putPrms();
		pp.set__locallocation(ff.getParent());
		pp.set__localmask(ff.getName());
		ItemList il = c.putItems(pp);
		System.out.println(il);
		// Recorded only after putItems returns, so a CommsException from the send skips recording.
		Recorder.getRecorder().record(this, pp);

	}


	public void putClosure() {

	}

	public void remove() {
	}


	public void reloadSelectedNode() {
	}

	/**
	* Options for listing
	*/
	public boolean showListParams() {
		return false;
	}

	/**
	* Options for get
	*/
	public boolean showGetParams() {
		return false;
	}

	/**
	* Options for putting
	*/
	public boolean showPutParams() {
		PutDialog pd = new PutDialog(bc);
		pd.setSize(600,500);
		// Because the dialog is modal, show() blocks until it closes.
		pd.setModal(true);
		pd.setPrms(co.get__putPrms());

		pd.show();
		// The dialog's parameters are stored back even when it was cancelled.
		co.set__putPrms(pd.getPrms());
		// Returns true when cancelled, the opposite of an OK result. askPut relies on this.
		return pd.wasCanceled();
	}

	/**
	* Options for deleting
	*/
	public boolean showDeleteParams() {
		return false;
	}

	/**
	* Allowed functions
	*/
	public boolean allow(int x) {
		// Only putting is allowed; unknown codes also return false.
		switch (x) {
			case GETTING:
				return false;
			case PUTTING:
				return true;
			case REMOVING:
				return false;
			case LISTING:
				return false;
		}
		return false;
	}

	/**
	* Check if can remove
	*/
	public boolean enableDelete() {
		return false;
	}

	private boolean askPut() {
		// When ask_put is false, no dialog is shown and the stored put parameters are used as they
		// are.
		if (co.get__ask_put()) {
				if (this.showPutParams()) return false; // This canceled
				int i = JOptionPane.showConfirmDialog(bc, "Show these options again?", "Option", JOptionPane.YES_NO_OPTION);
				// Any answer other than YES, including closing the prompt, turns off future
				// prompts.
				if (i==JOptionPane.YES_OPTION) co.set__ask_put(true);else co.set__ask_put(false);
			}
		return true; // OK
	}

	/**
	 * Get swing icon for protocol
	 */
	public Icon getProtocolIcon() {
		return icon_protocol;
	}

	/**
	 * Enables given panels
	 */
	public boolean enableConnectionOptions() { return true; }
	/**
	 * These flags match allow(): only connection and put options are offered.
	 */
	public boolean enableGetOptions() { return false;}
	public boolean enablePutOptions() { return true;}
	public boolean enableDeleteOptions() { return false;}

}
