/*
 * Shows the local file system as a Swing tree table inside a panel, and is the base for the
 * protocol panels that ConnectorFactory builds. jbInit puts every file-system root under a hidden
 * root node, and that tree drives a FileModel. Selecting a node updates the location bar. get,
 * put, remove and mkdir act on the selected File nodes. The optional Connection c receives a
 * spool-directory persister, an observer and a listener, and methods that use it check it for null
 * first. Clicking or focusing the table calls bc.setWorkingPanel, so setBizconnect must run before
 * the user interacts with the panel.
 */
package be.obvovik.bizconnect;

import be.obvovik.comms.client.ClientTrackerCfg;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionListener;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SimpleClientXMLTracker;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamObserverInterface;
import be.obvovik.comms.client.StreamPersisterCfg;
import be.obvovik.comms.client.StreamPersisterInterface;
import be.obvovik.gui.treetable.JTreeTable;
import be.obvovik.tools.FileTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ConnectionPanel extends JPanel {

	protected boolean connection_ok = true;

	public String p_mode = "ASCII";

	public boolean p_active = true;

	public boolean p_encryption = false;
	public boolean p_checksum = false;
	public boolean p_verification = false;

	private Color color_x = new Color(0xDA, 0xDA, 0xDA);

	/**
	 * The icon is loaded from a path relative to the Bizconnect class. That class is looked up
	 * once through classForName and kept in bizconnectClass. If the class cannot be found, loading
	 * this class fails with NoClassDefFoundError.
	 */
	private static final Icon icon_protocol = new ImageIcon(
			(ConnectionPanel.bizconnectClass == null
					? (ConnectionPanel.bizconnectClass = classForName("be.obvovik.bizconnect.Bizconnect"))
					: ConnectionPanel.bizconnectClass).getResource("icons/icon14_local.gif"));
	protected BorderLayout borderLayout1 = new BorderLayout();
	protected JScrollPane jScrollPane1 = new JScrollPane();
	protected JTreeTable treeTable = null;
	/**
	 * reloadSelectedNode uses file_model when it is set and falls back to item_model only when
	 * file_model is null. In this base panel, jbInit sets file_model and item_model stays null.
	 */
	protected FileModel file_model = null;
	protected ItemModel item_model = null;
	protected DefaultMutableTreeNode dmtn_root = null;

	protected Bizconnect bc = null;
	/**
	 * The connection stays null in this base panel. setBizconnect, setObserver and setListener
	 * then do nothing, and showTrackSession shows a message instead.
	 */
	protected Connection c = null;

	protected LocationBar lbl_location = new LocationBar();

	protected ConnectionOptions co = null;
	public void setConnectionOption(ConnectionOptions cc) {
		co = cc;
	}
	public ConnectionOptions getConnectionOptions() {
		return co;
	}

	/**
	 * Holds -1 until readSelection stores a row, and setSelection selects whatever value is stored
	 * here.
	 */
	protected int selected_tree_row = -1;

	public ConnectionPanel() {
		try {
			// Any exception from building the panel is only printed, so the panel can be left
			// partly built.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCustomColor() {
		jScrollPane1.getViewport().setBackground(color_x);
		jScrollPane1.setBackground(color_x);
		treeTable.setBackground(color_x);
	}

	private void jbInit() throws Exception {
		System.out.println("listing roots");

		File[] roots = File.listRoots();

		// The root is hidden, and root handles are shown. As a result each entry from
		// File.listRoots appears as a top-level row with its own expander, for example two rows
		// for two drives.
		dmtn_root = new DefaultMutableTreeNode(File.separator);
		for (int i = 0; i < roots.length; i++) {
			dmtn_root.add(new DefaultMutableTreeNode(roots[i]));
		}

		file_model = new FileModel(dmtn_root, this);

		treeTable = new JTreeTable(file_model);

		treeTable.getTree().setRootVisible(false);
		treeTable.getTree().setShowsRootHandles(true);

		treeTable.getTree().setCellRenderer(new FileTreeTableCellRenderer());

		treeTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				treeTable_mouseClicked(e);
			}
		});

		treeTable.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				treeTable_focusGained(e);
			}
		});

		this.setLayout(borderLayout1);

		this.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				this_focusGained(e);
			}
		});

		// Clicks on the scroll pane area outside the table also make this the working panel, not
		// only clicks on rows.
		jScrollPane1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				treeTable_mouseClicked(e);
			}
		});

		this.add(jScrollPane1, BorderLayout.CENTER);
		this.add(lbl_location, BorderLayout.NORTH);

		jScrollPane1.getViewport().add(treeTable, null);

		TreeSelectionListener tsl = new MyTreeSelectionListener();
		treeTable.getTree().addTreeSelectionListener(tsl);

		// Date columns are drawn by DateTableCellRenderer. The Date class is looked up once and
		// cached in dateClass, in the same way as bizconnectClass.
		treeTable.setDefaultRenderer((dateClass == null ? (dateClass = classForName("java.util.Date"))
				: dateClass), new DateTableCellRenderer());
	}


	public void setBizconnect(Bizconnect b) {
		bc = b;
		// Registers the Bizconnect frame as the table's drop listener before the connection is set
		// up.
		treeTable.addDropListener(bc);
		if (c != null) {
			try {
				// Installs a fresh persister whose persist directory is the configured spool
				// directory. Any exception in these steps is only printed, and the connection runs
				// with whatever persister state was reached.
				c.setPersister(new SimpleStreamPersister()) ;
				StreamPersisterCfg spc = new StreamPersisterCfg() ;
				spc.set__persistdir(bc.getConfig().get__spooldir()) ;
				c.getPersister().setCfg(spc) ;
				System.out.println("Spool directory set : " + c.getPersister().getCfg().get__persistdir()) ;
			}
			catch(Exception ggg) {
				System.out.println("Using default spool directory.  Specific spool directory could not be set!") ;
			}
		}
	}

	public void setObserver(StreamObserverInterface soi)
		throws CommsException
	{
		// Attaches the observer to the connection's current persister. setBizconnect replaces that
		// persister, so an observer set before setBizconnect does not stay on the connection.
		if ( c != null) {
			StreamPersisterInterface sss = c.getPersister() ;
			if ( sss != null) {
				sss.setStreamObserver(soi) ;	
			}
		}					
	}	

	public void setListener(ConnectionListener cl) {
		if (c != null) {
			c.setListener(cl);
		}
	}

	public Connection getConnection() {
		return c;
	}

	protected void treeTable_focusGained(FocusEvent e) {
		bc.setWorkingPanel(this);
	}

	public JTree getTree() {
		return treeTable.getTree();
	}

	public void readSelection() {
		int[] ii = treeTable.getTree().getSelectionRows();
		// Only the first selected row is kept.
		selected_tree_row = ii[0];

	}

	public void setSelection() {
		treeTable.getTree().setSelectionInterval(selected_tree_row,
				selected_tree_row);
	}

	protected TreeNode getSelectedNode() {
		TreePath tp = treeTable.getTree().getSelectionPath();
		if (tp == null) {
			return null;
		}

		return (TreeNode) tp.getLastPathComponent();
	}

	protected Object getSelectedObject() {
		TreePath tp = treeTable.getTree().getSelectionPath();
		if (tp == null) {
			return null;
		}

		// Assumes every node in the tree is a DefaultMutableTreeNode and returns its user object,
		// or null when nothing is selected.
		return ((DefaultMutableTreeNode) tp.getLastPathComponent())
				.getUserObject();
	}

	public void reloadSelectedNode() {
		TreePath tp = treeTable.getTree().getSelectionPath();
		TreeNode tn = getSelectedNode();
		// Collapsing, reloading and then expanding the same path makes the tree fetch the node's
		// children again. For item_model, list refetches the children before reload. Errors are
		// shown in a dialog, and the path is still expanded afterwards.
		treeTable.getTree().collapsePath(tp);

		if (file_model != null)
			file_model.reload(tn);
		else if (item_model != null) {
			try {
				item_model.list((DefaultMutableTreeNode) tn);
				item_model.reload(tn);
			} catch (Exception ssss) {
				ssss.printStackTrace();
				JOptionPane.showMessageDialog(this, ssss.getMessage());
			}
		}

		treeTable.getTree().expandPath(tp);
	}

	protected JTreeTable getTreeTable() {
		return treeTable;
	}

	protected void setTreeTable(JTreeTable jtt) {
		treeTable = jtt;
	}

	public void showTrackSession(String s_, String ss_) {
		if (c == null) {
			JOptionPane.showMessageDialog(this, "No track session to view.");
			return;
		}

		try {
			// The tracking file name is prefixed with the connection's protocol. The style
			// reference is ss_, and the files go into a relative "track" directory, which is
			// created if it is missing.
			String protocol = c.getSettings().get__connprms().get__protocol();

			ClientTrackerCfg clientTrackerCfg = new ClientTrackerCfg();

			clientTrackerCfg.set__prefix(protocol);
			clientTrackerCfg.set__styleref(ss_);

			new File("track").mkdir();
			clientTrackerCfg.set__tracklocation("track");

			SimpleClientXMLTracker clientXMLTracker = new SimpleClientXMLTracker();

			clientXMLTracker.setCfg(clientTrackerCfg);

			String fileName = clientXMLTracker
					.track(c.getTrackSession());
			// Runs the viewer command s_ followed by a space and the file name that track
			// returned. Any failure here is only printed.
			FileTools.runExternalCommand(s_ + " " + fileName, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void removeItems(RemovePrms x) throws CommsException {
		c.removeItems(x);
	}

	public TreePath[] getSelectedNodes() {
		return treeTable.getTree().getSelectionPaths();
	}

	/**
	 * For a File node, returns {absolute path, name}; for example, /tmp/a.txt gives {"/tmp/a.txt",
	 * "a.txt"}. Any other node gives null.
	 */
	public String[] get(TreePath x) throws CommsException {
		String[] returnvalue = new String[2];

		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) x
				.getLastPathComponent();
		Object obj = dmtn.getUserObject();

		if (obj instanceof File) {
			returnvalue[0] = ((File) obj).getAbsolutePath();
			returnvalue[1] = ((File) obj).getName();
			return returnvalue;
		}

		return null;
	}

	public void put(String[] s) throws CommsException {

		System.out.println("PUT-DSK" + s[0] + "-----------" + s[1]);

		// Expects exactly two strings: the path of the source file, then the target name inside
		// the selected directory.
		if (s == null || s.length != 2 || s[0] == null || s[1] == null)
			throw new CommsException("", 0, "", "", null);

		String x = s[0];
		String y = s[1];

		File ff = new File(x);

		TreePath[] tps = getSelectedNodes();
		if (tps == null) {
			throw new CommsException("PUT failed. No directory was selected", 0, "", "", null);
		}
		// Only the first selected path is used as the destination.
		TreePath tp = tps[0];

		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp
				.getLastPathComponent();
		Object obj = dmtn.getUserObject();

		// When the selected node does not hold a File, put returns without moving anything or
		// raising an error.
		if (obj instanceof File) {
			if (!((File) obj).isDirectory()) {
				throw new CommsException("PUT failed. No directory was selected", 0, "", "", null);
			}

			String local_loc = ((File) obj).getAbsolutePath();

			File newF = new File(local_loc, y);
			// Rejects a target name whose resolved path leaves the selected directory, such as
			// "../b".
			if (!isInsideDirectory((File) obj, newF)) {
				throw new CommsException("PUT failed", 0, "", "", null);
			}

			boolean xxx = true;
			// The config decides whether the move is done by copy-then-delete or by File.renameTo.
			// Either way, false means the move failed.
			if (bc.getConfig().get__rename_by_copy_delete()) {
				xxx = FileTools.renameFileByCopyDel(ff.getAbsolutePath(), newF
						.getAbsolutePath());
			} else {
				xxx = ff.renameTo(newF);
			}

			System.out.println(xxx);

			if (!xxx) {
				// If the move failed and the target exists, the error reports that the file
				// already exists; otherwise it is a plain failure.
				if ((new File(local_loc, y)).exists())
					throw new CommsException("PUT failed. File allready exists.", 0, "", "", null);
				throw new CommsException("PUT failed", 0, "", "", null);
			}

		}
	}

	/**
	 * Compares canonical paths, with the directory's path ending in a separator. For example, dir
	 * /home/a gives the base "/home/a/". Then "/home/a/x" passes, while "/home/b" and "/home/ab"
	 * fail. An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File f) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public void putClosure() {
		// Called after put. It relists the first selected directory and reloads it, so the moved
		// file shows up.
		TreePath[] tps = getSelectedNodes();
		TreePath tp = tps[0];

		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp
				.getLastPathComponent();
		Object obj = dmtn.getUserObject();

		if (obj instanceof File) {
			file_model.list(dmtn, tp);
			file_model.reload(dmtn);
		}
	}

	// Delete
	public void remove() {

		try {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			JTree tree = treeTable.getTree();

			File fx;
			TreePath[] sel_tp = tree.getSelectionPaths();

			if (sel_tp != null) {
				for (int i = 0; i < sel_tp.length; i++) {
					DefaultMutableTreeNode tn = (DefaultMutableTreeNode) sel_tp[i]
							.getLastPathComponent();
					Object obj = tn.getUserObject();
					if (obj instanceof File) {
						fx = (File) obj;
						// The node is removed from the model only when File.delete succeeds, and
						// delete fails for a non-empty directory. The wait cursor is reset in the
						// finally block even when an error occurs.
						if (fx.delete()) {
							file_model.removeNodeFromParent(tn);
						}
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void showConnectParams() {

		try {
			ConnectionDialog cd = new ConnectionDialog(bc);
			cd.setConnectionParameters(c.getSettings().get__connprms());
			cd.setTitle(co.get__connectionPrms()
					.get__protocol()
					+ " - Connection options");
			cd.setSize(450, 300);
			cd.setModal(true);
			// The dialog is modal, so show() blocks until the dialog is closed. A null result
			// means no change. Otherwise the new parameters are stored both in the connection
			// settings and in co, which keeps the two in step.
			cd.show();

			ConnectionPrms cpp = cd.getNewConnectionPrms();

			if (cpp != null) {
				c.getSettings().set__connprms(cpp);
				co.set__connectionPrms(cpp);
			}

		} catch (Exception eee) {
			eee.printStackTrace();
		}

	}

	/**
	 * These capability queries return constants. This panel offers no parameter dialogs, allows
	 * delete and disables every option editor.
	 */
	public boolean showListParams() {
		return false;
	}

	public boolean showGetParams() {
		return false;
	}

	public boolean showPutParams() {
		return false;
	}

	public boolean showDeleteParams() {
		return false;
	}

	// Can connection panel perform function X ?
	public boolean allow(int x) {

		// GET, PUT, DEL and LST are allowed; any other action code gives false.
		switch (x) {
		case Bizconnect.ACTION_GET:
			return true;
		case Bizconnect.ACTION_PUT:
			return true;
		case Bizconnect.ACTION_DEL:
			return true;
		case Bizconnect.ACTION_LST:
			return true;
		}

		return false;
	}

	public boolean enableDelete() {
		return true;
	}

	public boolean enableConnectionOptions() {
		return false;
	}

	public boolean enableGetOptions() {
		return false;
	}

	public boolean enablePutOptions() {
		return false;
	}

	public boolean enableDeleteOptions() {
		return false;
	}

	void this_focusGained(FocusEvent e) {
		// Only prints the panel. Unlike focus on the table, this does not change the working
		// panel.
		System.out.println("" + this);
	}

	protected void treeTable_mouseClicked(MouseEvent e) {
		bc.setWorkingPanel(this);
	}

	// Make directory.
	public void mkdir() {
		// The returned node is discarded. The selected user object is cast to File.
		getSelectedNode();
		File z = (File) getSelectedObject();

		// A selected plain file gets a message instead of a new directory.
		if (!z.isDirectory()) {
			JOptionPane.showMessageDialog(this, "No directory selected.");
			return;
		}

		String x = z.getAbsolutePath();
		String y = JOptionPane.showInputDialog(this, "New directory name: ");

		// The input dialog returns null when cancelled, and in that case nothing is created. The
		// tree is reloaded only if mkdir succeeds.
		if (x != null && y != null) {
			File f = new File(x, y);

			if (f.mkdir()) {
				reloadSelectedNode();
			}
		}
	}

	
	public Icon getProtocolIcon() {
		return icon_protocol;
	}

	/**
	 * Shows the selected node's path in the location bar. An Item shows its full path, or its name
	 * when the full path is empty. A File shows its absolute path.
	 */
	public class MyTreeSelectionListener implements TreeSelectionListener {

		public void valueChanged(TreeSelectionEvent e) {
			// When the selection is cleared, the new lead path is null and the
			// NullPointerException is swallowed, so the location bar keeps its last text.
			try {
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) e
						.getNewLeadSelectionPath().getLastPathComponent();
				Object o = dmtn.getUserObject();
				if (o instanceof Item) {
					Item i = (Item) o;
					lbl_location.setText(i.get__fullpathfilename());

					if (lbl_location.getText().length() == 0)
						lbl_location.setText(i.get__name());
				}
				if (o instanceof File) {
					File i = (File) o;
					lbl_location.setText(i.getAbsolutePath());
				}
			}
			catch(NullPointerException npe) {

			}
		}
	}
	
	/** Resolves a class by name for the cached class lookups above. */
	static Class classForName(String className) {
		try {
			// ClassNotFoundException is turned into the unchecked NoClassDefFoundError, so the
			// static field initializers can call this method without a try block.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


	/**
	 * These fields are null until the first lookup, then cached for later use.
	 */
	static Class bizconnectClass;
	static Class dateClass;

}
