/*
 * Runs the main window of a two-pane file transfer client. The left and right tabbed panes hold
 * ConnectionPanel tabs, and a console tab below them receives System.out and System.err. The
 * shared field working_panel is the panel that most menu and toolbar actions act on. Every change
 * to it goes through setWorkingPanel, which also enables, disables, shows or hides the menu items
 * to fit that panel's protocol. New connections open on a worker thread through ConnectionOpener
 * and makeConnection, and each one becomes a new right-hand tab. Transfers run in ConnectionWire
 * on a worker thread: it asks the source panel for each selected path and passes the results, two
 * entries at a time, to the target panel's put. Favorites and track-session settings are kept in
 * an XML config object that readConfig loads and saveConfig writes back.
 */
package be.obvovik.bizconnect;

import be.obvovik.bizconnect.eventmngr.JCEventStudioDocument;
import be.obvovik.bizconnect.ftp.ConnectionPanelFTP;
import be.obvovik.bizconnect.ftp.SiteDialog;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionListener;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.Connector;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.StreamObserverInterface;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.gui.treetable.DropListener;
import be.obvovik.gui.treetable.JTreeTable;
import be.obvovik.jc.core.Constants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This is the main application frame entry class.
 */
public class Bizconnect extends JFrame implements DropListener
{
	/**
	 * Path of the XML config read by readConfig and written by saveConfig. The one-argument
	 * constructor replaces it after jbInit and before readConfig, so the default name is used only
	 * when no path is given.
	 */
	private String				configfile			= "cfg.bizconnect.xml";
	public static String		VERSION				= Constants.VERSION;
	public static String		CONNECTION_PROTOCOL	= "$BIZCONNECT_CONNECTION_PROTOCOL$";
	public static String		CONNECTION_NAME		= "$BIZCONNECT_CONNECTION_NAME$";
	/**
	 * The record menu item's label doubles as the recording state. mi_recrdScript_actionPerformed
	 * compares the current text with RECORD_START to choose between starting and stopping, so the
	 * two strings must stay different.
	 */
	public static String		RECORD_START		= "Record script";
	public static String		RECORD_STOP			= "Stop recording script";
	/**
	 * Resources are resolved relative to this class's package, so the icons folder must sit beside
	 * the compiled class.
	 */
	static final Image			icon_bizconnect		=
																Toolkit.getDefaultToolkit().getImage(
																		Bizconnect.class.getResource("icons/icon_bizconnect.gif"));
	public static final Icon	icon_add			=
																new ImageIcon(Bizconnect.class.getResource("icons/add.gif"));
	public static final Icon	icon_edit			=
																new ImageIcon(Bizconnect.class.getResource("icons/edit.gif"));
	public static final Icon	icon_delete			=
																new ImageIcon(Bizconnect.class.getResource("icons/delete.gif"));
	public static final Icon	icon_browse			=
																new ImageIcon(Bizconnect.class.getResource("icons/browse.gif"));
	public static final Icon	icon_console		=
																new ImageIcon(Bizconnect.class.getResource(
																		"icons/icon16_console.gif"));
	public static final Icon	icon_mi_connect		=
																new ImageIcon(Bizconnect.class.getResource(
																		"icons/icon16_connect.gif"));
	public static final Icon	icon_mi_disconnect	=
																new ImageIcon(Bizconnect.class.getResource(
																		"icons/icon16_disconnect.gif"));
	public static final Icon	icon_mi_move		=
																new ImageIcon(Bizconnect.class.getResource("icons/icon16_move.gif"));
	public static final Icon	icon_mi_clearMsg	=
																new ImageIcon(Bizconnect.class.getResource(
																		"icons/icon16_clear_messages.gif"));
	public static final Icon	icon_mi_trackSession	=
																new ImageIcon(Bizconnect.class.getResource(
																		"icons/icon16_track_session.gif"));
	public static final Icon	icon_mi_put			=
																new ImageIcon(Bizconnect.class.getResource("icons/icon16_put.gif"));
	public static final Icon	icon_mi_get			=
																new ImageIcon(Bizconnect.class.getResource("icons/icon16_get.gif"));
	public static final Icon	icon_mi_reload		=
																new ImageIcon(Bizconnect.class.getResource(
																		"icons/icon16_reload.gif"));
	public static final Icon	icon_mi_delete		=
																new ImageIcon(Bizconnect.class.getResource(
																		"icons/icon16_delete.gif"));
	public static final Icon	icon_mi_favoriteAdd	=
																new ImageIcon(Bizconnect.class.getResource(
																		"icons/icon16_favorites_add.gif"));
	public static final Icon	icon_mi_favoriteOrg	=
																new ImageIcon(Bizconnect.class.getResource(
																		"icons/icon16_favorites.gif"));
	public static final Icon	icon_mi_scriptRun	=
																new ImageIcon(Bizconnect.class.getResource(
																		"icons/icon16_script_play.gif"));
	public static final Icon	icon_mi_scriptRecord=
																new ImageIcon(
																		Bizconnect.class.getResource("icons/icon16_script_record.gif"));
	/**
	 * Action codes passed to ConnectionPanel.allow. connectionTransfer asks the source panel for
	 * ACTION_GET and the target panel for ACTION_PUT before moving anything.
	 */
	public static final int		ACTION_GET			= 1;
	public static final int		ACTION_PUT			= 2;
	public static final int		ACTION_DEL			= 3;
	public static final int		ACTION_LST			= 4;
	BorderLayout				mainBorderLayout	= new BorderLayout();
	ButtonGroup					bg					= new ButtonGroup();
	JMenuBar					mainMenuBar			= new JMenuBar();
	JMenu						m_file				= new JMenu();
	JMenuItem					mi_newConnection	= new JMenuItem();
	JMenuItem					mi_closeConnection	= new JMenuItem();
	JMenuItem					mi_moveConnection	= new JMenuItem();
	JMenuItem					mi_exit				= new JMenuItem();
	JMenu						m_view				= new JMenu();
	JMenuItem					mi_clearMsg			= new JMenuItem();
	JMenuItem					mi_viewTrack		= new JMenuItem();
	JMenu						m_edit				= new JMenu();
	JMenuItem					mi_left2right		= new JMenuItem();
	JMenuItem					mi_right2left		= new JMenuItem();
	JMenuItem					mi_delete			= new JMenuItem();
	JMenuItem					mi_siteCmd			= new JMenuItem();
	JMenu						m_favorites			= new JMenu();
	JMenuItem					mi_addFavorite		= new JMenuItem();
	JMenuItem					mi_organizeFavorites= new JMenuItem();
	JMenu						m_options			= new JMenu();
	JMenu						m_script			= new JMenu();
	JMenuItem					mi_runScript		= new JMenuItem();
	JMenuItem					mi_recrdScript		= new JMenuItem();
	JMenu						m_help				= new JMenu();
	JMenuItem					mi_about			= new JMenuItem();
	JMenuItem mi_version = new JMenuItem();
	JSplitPane					mainSplitPane		= new JSplitPane();
	JSplitPane					tabSplitPane		= new JSplitPane();
	JTabbedPane					consoleTabbedPane	= new JTabbedPane();
	MessagePanel				msgPanel			= new MessagePanel();
	JTabbedPane					tabLeft				= new JTabbedPane();
	JTabbedPane					tabRight			= new JTabbedPane();
	/**
	 * Added by jbInit as tab 0 of tabLeft. setWorkingPanel treats left tab 0 as the local side,
	 * where connection actions are disabled and only directory creation is offered.
	 */
	ConnectionPanel				localPanel			= new ConnectionPanel();	// local panel
	/**
	 * The panel that delete, reload, options, track and FTP actions work on. It is null after the
	 * last tab of a pane closes, and most handlers dereference it without a check, so the menu
	 * enablement set by setWorkingPanel is what keeps them from running on null.
	 */
	ConnectionPanel				working_panel		= null;
	/**
	 * Running number at the start of each new tab title. It is post-incremented once per
	 * successful connection and never reset, so the first connection gets "1-ftp-hostname", the
	 * next "2-…", and numbers are not reused after a tab closes.
	 */
	int							panelcount			= 1;
	/**
	 * Replaced by readConfig with the loaded object. This default instance survives only if
	 * loading throws or returns null.
	 */
	CfgBizconnect				config				= new CfgBizconnect();
	JMenuItem					mi_mkdir			= new JMenuItem();
	JMenuItem					mi_rmdir			= new JMenuItem();
	JMenuItem					mi_rename			= new JMenuItem();
	JMenuItem					mi_control			= new JMenuItem();
	JMenuItem					mi_data				= new JMenuItem();
	JMenu						mi_mode				= new JMenu();
	JCheckBoxMenuItem			cmi_checksum		= new JCheckBoxMenuItem();
	JCheckBoxMenuItem			cmi_local_mode		= new JCheckBoxMenuItem();
	JCheckBoxMenuItem			cmi_encryption		= new JCheckBoxMenuItem();
	JCheckBoxMenuItem			cmi_verification	= new JCheckBoxMenuItem();
	JRadioButtonMenuItem		rmi_ascii			= new JRadioButtonMenuItem();
	JRadioButtonMenuItem		rmi_bin				= new JRadioButtonMenuItem();
	JRadioButtonMenuItem		rmi_ebcdic			= new JRadioButtonMenuItem();
	JMenuItem mi_reload = new JMenuItem();
	JMenuItem mi_param_get = new JMenuItem();
	JMenuItem mi_param_put = new JMenuItem();
	JMenuItem mi_param_delete = new JMenuItem();
	JMenuItem mi_param_connection = new JMenuItem();
	JMenuItem mi_trackViewer = new JMenuItem();
	JToolBar mainToolBar = new JToolBar();
	JButton tb_scriptRecord = new JButton();
	JMenuItem mi_events = new JMenuItem();
	JButton tb_scriptRun = new JButton();
	JButton tb_favoritesOrg = new JButton();
	JButton tb_favoritesAdd = new JButton();
	JButton tb_reload = new JButton();
	JButton tb_delete = new JButton();
	JButton tb_get = new JButton();
	JButton tb_put = new JButton();
	JButton tb_trackSession = new JButton();
	JButton tb_clearMsg = new JButton();
	JButton tb_move = new JButton();
	JButton tb_disconnect = new JButton();
	JButton tb_connect = new JButton();

	/**
	 * Construct the frame
	 */
	public Bizconnect()
	{
		// jbInit must run first: readConfig appends favorites after the two fixed favorites items,
		// and inCenter reads the 800x600 size that jbInit sets. Once jbInit has redirected
		// System.err, any stack trace printed here appears in the console panel.
		try
		{
			jbInit();
			readConfig();
			inCenter();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public Bizconnect(String cfgfile)
	{
		try
		{
			jbInit();
			// Assigned after jbInit because jbInit never reads the config path, and before
			// readConfig so that the loaded file is the one given.
			configfile = cfgfile;
			readConfig();
			inCenter();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts the application, optionally with the config file given as the only argument.
	 */
	public static void main(String[] args)
	{
		Bizconnect bizconnect1 = null;
		// Exactly one argument is taken as the config file path. No arguments, or more than one,
		// falls back to the default file name.
		if (args != null && args.length == 1)
		{
			bizconnect1 = new Bizconnect(args[0]);
		}
		else
		{
			bizconnect1 = new Bizconnect();
		}
		bizconnect1.show();
	}

	/**
	 * Component initialization
	 *
	 * @throws java.lang.Exception
	 */
	private void jbInit() throws Exception
	{
		// Builds every menu, menu item, toolbar button and split pane, and wires each action to
		// its handler method. It ends by redirecting the standard streams and selecting the local
		// panel.
		this.setJMenuBar(this.mainMenuBar);
		this.setSize(800, 600);
		this.setTitle("Bizconnect " + VERSION);
		this.setIconImage(Bizconnect.icon_bizconnect);
		this.addWindowListener(new Bizconnect_this_windowAdapter(this));
		this.getContentPane().setLayout(this.mainBorderLayout);
		this.m_file.setText("File");
		this.mi_newConnection.setIcon(Bizconnect.icon_mi_connect);
		this.mi_newConnection.setText("New connection");
		// Accelerators use Ctrl plus the key and trigger on key press, because the last argument
		// (onKeyRelease) is false.
		this.mi_newConnection.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK, false));
		this.mi_newConnection.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_newConnection_actionPerformed(e);
			}
		});
		this.mi_closeConnection.setIcon(Bizconnect.icon_mi_disconnect);
		this.mi_closeConnection.setText("Close connection");
		this.mi_closeConnection.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK, false));
		this.mi_closeConnection.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_closeConnection_actionPerformed(e);
			}
		});
		this.mi_moveConnection.setIcon(Bizconnect.icon_mi_move);
		this.mi_moveConnection.setText("Move connection");
		this.mi_moveConnection.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK, false));
		this.mi_moveConnection.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_moveConnection_actionPerformed(e);
			}
		});
		this.mi_exit.setText("Exit");
		this.mi_exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK, false));
		this.mi_exit.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_exit_actionPerformed(e);
			}
		});
		this.m_view.setText("View");
		this.mi_clearMsg.setIcon(Bizconnect.icon_mi_clearMsg);
		this.mi_clearMsg.setText("Clear messages");
		this.mi_clearMsg.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_clearMsg_actionPerformed(e);
			}
		});
		this.mi_viewTrack.setIcon(Bizconnect.icon_mi_trackSession);
		this.mi_viewTrack.setText("View track session");
		this.mi_viewTrack.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK, false));
		this.mi_viewTrack.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_viewTrack_actionPerformed(e);
			}
		});
		this.m_edit.setText("Edit");
		this.mi_left2right.setIcon(Bizconnect.icon_mi_put);
		this.mi_left2right.setText("Transfer from left to right");
		this.mi_left2right.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK, false));
		this.mi_left2right.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_left2right_actionPerformed(e);
			}
		});
		this.mi_right2left.setIcon(Bizconnect.icon_mi_get);
		this.mi_right2left.setText("Transfer from right to left");
		this.mi_right2left.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK, false));
		this.mi_right2left.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_right2left_actionPerformed(e);
			}
		});
		this.mi_delete.setIcon(Bizconnect.icon_mi_delete);
		this.mi_delete.setText("Delete");
		// Delete and, below, F1 and F5 take no modifier, so a bare key press runs the action.
		this.mi_delete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false));
		this.mi_delete.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_delete_actionPerformed(e);
			}
		});
		this.mi_siteCmd.setText("Site command");
		this.mi_siteCmd.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_siteCmd_actionPerformed(e);
			}
		});
		this.m_favorites.setText("Favorites");
		this.mi_addFavorite.setIcon(Bizconnect.icon_mi_favoriteAdd);
		this.mi_addFavorite.setText("Add to favorites");
		this.mi_addFavorite.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_addFavorite_actionPerformed(e);
			}
		});
		this.mi_organizeFavorites.setIcon(Bizconnect.icon_mi_favoriteOrg);
		this.mi_organizeFavorites.setText("Organize favorites");
		this.mi_organizeFavorites.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK, false));
		this.mi_organizeFavorites.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_organizeFavorites_actionPerformed(e);
			}
		});
		this.m_options.setText("Options");
		this.m_script.setText("Script");
		this.mi_runScript.setIcon(Bizconnect.icon_mi_scriptRun);
		this.mi_runScript.setText("Run script");
		this.mi_runScript.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK, false));
		this.mi_runScript.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_runScript_actionPerformed(e);
			}
		});
		this.mi_recrdScript.setIcon(Bizconnect.icon_mi_scriptRecord);
		// The starting label is RECORD_START, so the first activation opens the record dialog
		// rather than stopping a recording.
		this.mi_recrdScript.setText(Bizconnect.RECORD_START);
		this.mi_recrdScript.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_recrdScript_actionPerformed(e);
			}
		});
		this.m_help.setText("Help");
		this.mi_version.setText("Versions");
		this.mi_version.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_version_actionPerformed(e);
			}
		});
		this.mi_about.setText("About");
		this.mi_about.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false));
		this.mi_about.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_about_actionPerformed(e);
			}
		});
		// Vertical split with the connection panes on top and the console below. A resize weight
		// of 1 gives all extra height to the top part.
		this.mainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.mainSplitPane.setDividerSize(8);
		this.mainSplitPane.setOneTouchExpandable(true);
		this.mainSplitPane.setResizeWeight(1);
		this.tabSplitPane.setDividerSize(8);
		// A weight of 0.5 shares extra width equally between the left and right panes.
		this.tabSplitPane.setResizeWeight(0.5d);
		this.consoleTabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
		this.tabLeft.setTabPlacement(JTabbedPane.BOTTOM);
		// Both panes use the left pane's font, made bold and one point smaller. For example, a
		// 12-point default becomes 11-point bold.
		Font fnt = this.tabLeft.getFont();
		this.tabLeft.setFont(new Font(fnt.getName(), Font.BOLD, fnt.getSize() - 1));
		this.tabRight.setFont(new Font(fnt.getName(), Font.BOLD, fnt.getSize() - 1));
		// Pressing the mouse on either pane makes its selected tab the working panel; the right
		// pane's handler reuses the left one.
		this.tabLeft.addMouseListener(new Bizconnect_tabLeft_mouseAdapter(this));
		this.tabRight.setTabPlacement(JTabbedPane.BOTTOM);
		this.tabRight.addMouseListener(new Bizconnect_tabRight_mouseAdapter(this));
		this.mi_mkdir.setText("Create directory");
		this.mi_mkdir.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_mkdir_actionPerformed(e);
			}
		});
		this.mi_rmdir.setText("Remove directory");
		this.mi_rmdir.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_rmdir_actionPerformed(e);
			}
		});
		this.mi_rename.setText("Rename");
		this.mi_rename.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_rename_actionPerformed(e);
			}
		});
		this.mi_control.setText("Control time-out");
		this.mi_control.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_control_actionPerformed(e);
			}
		});
		this.mi_data.setText("Data time-out");
		this.mi_data.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_data_actionPerformed(e);
			}
		});
		this.mi_mode.setText("Mode");
		this.cmi_checksum.setText("Checksum");
		this.cmi_checksum.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.cmi_checksum_actionPerformed(e);
			}
		});
		// These defaults are only the initial look. setProtocolMenu overwrites the check states
		// and the mode radio from the panel's own settings when an FTP panel becomes active.
		this.cmi_local_mode.setSelected(true);
		this.cmi_local_mode.setText("Active mode");
		this.cmi_local_mode.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.cmi_local_mode_actionPerformed(e);
			}
		});
		this.cmi_encryption.setText("Encryption");
		this.cmi_encryption.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.cmi_encryption_actionPerformed(e);
			}
		});
		this.cmi_verification.setText("Remote verification");
		this.cmi_verification.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.cmi_verification_actionPerformed(e);
			}
		});
		this.rmi_ascii.setText("ASCII");
		this.rmi_ascii.setSelected(true);
		this.rmi_ascii.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.rmi_ascii_actionPerformed(e);
			}
		});
		this.rmi_bin.setText("Binary");
		this.rmi_bin.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.rmi_bin_actionPerformed(e);
			}
		});
		this.rmi_ebcdic.setText("EBCDIC");
		this.rmi_ebcdic.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.rmi_ebcdic_actionPerformed(e);
			}
		});
		this.mi_reload.setIcon(Bizconnect.icon_mi_reload);
		this.mi_reload.setText("Reload");
		this.mi_reload.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false));
		this.mi_reload.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_reload_actionPerformed(e);
			}
		});
		this.mi_param_get.setText("Get options");
		this.mi_param_get.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_param_get_actionPerformed(e);
			}
		});
		this.mi_param_put.setText("Put options");
		this.mi_param_put.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_param_put_actionPerformed(e);
			}
		});
		this.mi_param_delete.setText("Delete options");
		this.mi_param_delete.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_param_delete_actionPerformed(e);
			}
		});
		this.mi_param_connection.setText("Connection options");
		this.mi_param_connection.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_param_connection_actionPerformed(e);
			}
		});
		this.mi_trackViewer.setText("Tracksession viewer");
		this.mi_trackViewer.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_trackViewer_actionPerformed(e);
			}
		});
		this.mi_events.setText("Bizconnect event manager");
		this.mi_events.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_events_actionPerformed(e);
			}
		});
		// Each toolbar button calls the same handler as its menu item, so the two always behave
		// alike.
		this.tb_connect.setBorder(null);
		this.tb_connect.setToolTipText("Make new connection");
		this.tb_connect.setIcon(Bizconnect.icon_mi_connect);
		this.tb_connect.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_newConnection_actionPerformed(e);
			}
		});
		this.tb_disconnect.setBorder(null);
		this.tb_disconnect.setToolTipText("Close connection");
		this.tb_disconnect.setIcon(Bizconnect.icon_mi_disconnect);
		this.tb_disconnect.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_closeConnection_actionPerformed(e);
			}
		});
		this.tb_move.setBorder(null);
		this.tb_move.setToolTipText("Move connection");
		this.tb_move.setIcon(Bizconnect.icon_mi_move);
		this.tb_move.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_moveConnection_actionPerformed(e);
			}
		});
		this.tb_clearMsg.setBorder(null);
		this.tb_clearMsg.setToolTipText("Clear messages");
		this.tb_clearMsg.setIcon(Bizconnect.icon_mi_clearMsg);
		this.tb_clearMsg.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_clearMsg_actionPerformed(e);
			}
		});
		this.tb_trackSession.setBorder(null);
		this.tb_trackSession.setToolTipText("View track session");
		this.tb_trackSession.setIcon(Bizconnect.icon_mi_trackSession);
		this.tb_trackSession.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_viewTrack_actionPerformed(e);
			}
		});
		this.tb_put.setBorder(null);
		this.tb_put.setToolTipText("Transfer from left to right");
		this.tb_put.setIcon(Bizconnect.icon_mi_put);
		this.tb_put.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_left2right_actionPerformed(e);
			}
		});
		this.tb_get.setBorder(null);
		this.tb_get.setToolTipText("Transfer from right to left");
		this.tb_get.setIcon(Bizconnect.icon_mi_get);
		this.tb_get.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_right2left_actionPerformed(e);
			}
		});
		this.tb_delete.setBorder(null);
		this.tb_delete.setToolTipText("Delete");
		this.tb_delete.setIcon(Bizconnect.icon_mi_delete);
		this.tb_delete.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_delete_actionPerformed(e);
			}
		});
		this.tb_reload.setBorder(null);
		this.tb_reload.setToolTipText("Reload");
		this.tb_reload.setIcon(Bizconnect.icon_mi_reload);
		this.tb_reload.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_reload_actionPerformed(e);
			}
		});
		this.tb_favoritesAdd.setBorder(null);
		this.tb_favoritesAdd.setToolTipText("Add to favorites");
		this.tb_favoritesAdd.setIcon(Bizconnect.icon_mi_favoriteAdd);
		this.tb_favoritesAdd.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_addFavorite_actionPerformed(e);
			}
		});
		this.tb_favoritesOrg.setBorder(null);
		this.tb_favoritesOrg.setToolTipText("Organize favorites");
		this.tb_favoritesOrg.setIcon(Bizconnect.icon_mi_favoriteOrg);
		this.tb_favoritesOrg.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_organizeFavorites_actionPerformed(e);
			}
		});
		this.tb_scriptRun.setBorder(null);
		this.tb_scriptRun.setToolTipText("Run script");
		this.tb_scriptRun.setIcon(Bizconnect.icon_mi_scriptRun);
		this.tb_scriptRun.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_runScript_actionPerformed(e);
			}
		});
		this.tb_scriptRecord.setBorder(null);
		// The tooltip is fixed, while the matching menu item's label switches between start and
		// stop.
		this.tb_scriptRecord.setToolTipText("Record script");
		this.tb_scriptRecord.setIcon(Bizconnect.icon_mi_scriptRecord);
		this.tb_scriptRecord.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.mi_recrdScript_actionPerformed(e);
			}
		});
		this.mainMenuBar.add(this.m_file);
		this.mainMenuBar.add(this.m_view);
		this.mainMenuBar.add(this.m_edit);
		this.mainMenuBar.add(this.m_favorites);
		this.mainMenuBar.add(this.m_options);
		this.mainMenuBar.add(this.m_script);
		this.mainMenuBar.add(this.m_help);
		this.m_file.add(this.mi_newConnection);
		this.m_file.add(this.mi_closeConnection);
		this.m_file.addSeparator();
		this.m_file.add(this.mi_moveConnection);
		this.m_file.addSeparator();
		this.m_file.add(this.mi_exit);
		this.m_view.add(this.mi_clearMsg);
		this.m_view.add(this.mi_viewTrack);
		this.m_view.add(this.mi_events);
		this.m_edit.add(this.mi_left2right);
		this.m_edit.add(this.mi_right2left);
		this.m_edit.add(this.mi_delete);
		this.m_edit.addSeparator();
		this.m_edit.add(this.mi_reload);
		this.m_edit.addSeparator();
		this.m_edit.add(this.mi_siteCmd);
		this.m_edit.add(this.mi_mkdir);
		this.m_edit.add(this.mi_rmdir);
		this.m_edit.add(this.mi_rename);
		this.m_edit.add(this.mi_control);
		this.m_edit.add(this.mi_data);
		this.m_edit.add(this.cmi_verification);
		this.m_edit.add(this.cmi_encryption);
		this.m_edit.add(this.cmi_local_mode);
		this.m_edit.add(this.cmi_checksum);
		// The transfer-mode submenu sits at the end of Edit. Its three radio items are added to it
		// and grouped further down.
		this.m_edit.add(this.mi_mode);
		// The Favorites menu gets exactly two fixed items here. clearFavorites and
		// populateFavorites rely on that count being 2 to find where saved favorites begin.
		this.m_favorites.add(this.mi_addFavorite);
		this.m_favorites.add(this.mi_organizeFavorites);
		this.m_script.add(this.mi_runScript);
		this.m_script.add(this.mi_recrdScript);
		this.m_help.add(this.mi_about);
		this.m_help.add(this.mi_version);
		this.getContentPane().add(this.mainSplitPane, BorderLayout.CENTER);
		this.mainSplitPane.add(this.tabSplitPane, JSplitPane.TOP);
		this.tabSplitPane.add(this.tabLeft, JSplitPane.TOP);
		// The local panel must be inside tabLeft before setWorkingPanel runs at the end, because
		// setWorkingPanel casts the panel's parent to JTabbedPane.
		this.tabLeft.addTab("Local", this.localPanel.getProtocolIcon(), this.localPanel);
		this.localPanel.setCustomColor();
		this.tabSplitPane.add(this.tabRight, JSplitPane.BOTTOM);
		this.mainSplitPane.add(this.consoleTabbedPane, JSplitPane.BOTTOM);
		this.getContentPane().add(this.mainToolBar, BorderLayout.NORTH);
		// A 5x22 spacer separates single buttons, and the plain separators between spacers mark
		// off the button groups.
		Dimension d = new Dimension(5, 22);
		this.mainToolBar.setFloatable(false);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_connect, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_disconnect, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_move, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.addSeparator();
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_clearMsg, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_trackSession, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.addSeparator();
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_put, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_get, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_delete, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_reload, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.addSeparator();
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_favoritesAdd, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_favoritesOrg, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.addSeparator();
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_scriptRun, null);
		this.mainToolBar.addSeparator(d);
		this.mainToolBar.add(this.tb_scriptRecord, null);
		this.consoleTabbedPane.addTab("Console", Bizconnect.icon_console, this.msgPanel);
		this.mi_mode.add(this.rmi_ascii);
		this.mi_mode.add(this.rmi_bin);
		this.mi_mode.add(this.rmi_ebcdic);
		// The ButtonGroup makes the three mode radio items mutually exclusive.
		this.bg.add(this.rmi_ascii);
		this.bg.add(this.rmi_bin);
		this.bg.add(this.rmi_ebcdic);
		this.m_options.add(this.mi_param_connection);
		this.m_options.add(this.mi_param_get);
		this.m_options.add(this.mi_param_put);
		this.m_options.add(this.mi_param_delete);
		this.m_options.addSeparator();
		this.m_options.add(this.mi_trackViewer);
		// route all console output to the message panel
		PrintStream ps = new PrintStream(this.msgPanel.getStream());
		System.setErr(ps);
		System.setOut(ps);
		// Places the divider 400 pixels from the top, leaving the rest of the 600-pixel frame to
		// the console.
		mainSplitPane.setDividerLocation(400);
		// Done last so that menu enablement starts in the local-panel state. With the local panel
		// as working panel, setWorkingPanel disables close, move and add-favorite.
		setWorkingPanel(this.localPanel);
		this.localPanel.setBizconnect(this);
	}

	/**
	 * Points both standard streams again at a new PrintStream over the message panel's stream, as
	 * jbInit does. This lets output come back to the console after something else has redirected
	 * it.
	 */
	public void setOutput()
	{
		PrintStream ps = new PrintStream(this.msgPanel.getStream());
		System.setErr(ps);
		System.setOut(ps);
	}

	/**
	 * Center this frame on the user's screen.
	 */
	private void inCenter()
	{
		// Shrinks the frame size to fit the screen, then centers it. For an 800x600 frame on a
		// 1280x1024 screen the location is (240, 212).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height)
		{
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width)
		{
			frameSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	/**
	 * Called when the exit menu item is selected.
	 */
	void mi_exit_actionPerformed(ActionEvent e)
	{
		// Closes every right-hand tab, then every left-hand tab, by making each the working panel
		// and running the close handler. The component arrays are taken before the loops, so tabs
		// removed during closing do not change what is visited.
		Component[] cr = this.tabRight.getComponents();
		for (int i = 0; i < cr.length; i++)
		{
			setWorkingPanel((ConnectionPanel) cr[i]);
			this.mi_closeConnection_actionPerformed(null);
		}
		Component[] cl = this.tabLeft.getComponents();
		for (int i = 0; i < cl.length; i++)
		{
			setWorkingPanel((ConnectionPanel) cl[i]);
			this.mi_closeConnection_actionPerformed(null);
		}
		// Disposes the frame and ends the JVM after all connections have been logged off.
		this.dispose();
		System.exit(0);
	}

	/**
	 * Called when the about menu item is selected.
	 */
	void mi_about_actionPerformed(ActionEvent e)
	{
		new About().show();
	}

	void mi_version_actionPerformed(ActionEvent e)
	{
		JOptionPane.showMessageDialog(this, "Bizconnect version: " + VERSION, "Version Information",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Call when the clearMessages command is called.
	 */
	void mi_clearMsg_actionPerformed(ActionEvent e)
	{
		// Empties the stream that backs the console tab.
		this.msgPanel.getStream().cleanup();
	}

	/**
	 * Called when the window is closing; exits the application.
	 */
	void this_windowClosing(WindowEvent e)
	{
		this.mi_exit_actionPerformed(null);
	}

	/**
	 * Called when you want to make a new connection.
	 */
	void mi_newConnection_actionPerformed(ActionEvent e)
	{
		// Opens the connection dialog with FTP preselected as the protocol.
		ConnectionDialog cd = new ConnectionDialog(this);
		cd.setSize(400, 300);
		cd.setTitle("Make a new connection");
		cd.changeProtocol("FTP");
		cd.show();
	}

	/**
	 * Called when you want to add the connection as a favorite item.
	 */
	void mi_addFavorite_actionPerformed(ActionEvent e)
	{
		// A cancelled dialog returns null and a blank name is ignored. Otherwise the name is
		// stored with the working panel's options, a menu item is appended, and the config is
		// saved at once.
		String x = JOptionPane.showInputDialog(this, "How do you want to save the current selected connection?");
		if (x == null || x.trim().length() == 0)
		{
			return;
		}
		this.config.addFavorite(x, this.working_panel.getConnectionOptions());
		this.populateFavorites(x);
		this.saveConfig();
	}

	public void clearFavorites()
	{
		// Removes items from the end until only the two fixed entries remain. For example, with 5
		// items (2 fixed, a separator and 2 favorites) it removes indices 4, 3 and 2 in turn.
		int i = this.m_favorites.getMenuComponentCount();
		while (i > 2)
		{
			this.m_favorites.remove(i - 1);
			i = this.m_favorites.getMenuComponentCount();
		}
	}

	/**
	 * Adds the separator only when the menu still has just its two fixed items, so it sits before
	 * the first favorite. The item's label is the key that openFavorite uses to look up the saved
	 * options.
	 */
	private void populateFavorites(String x)
	{
		JMenuItem i = new JMenuItem(x);
		int mcc = this.m_favorites.getMenuComponentCount();
		if (mcc == 2)
		{
			this.m_favorites.add(new JSeparator());
		}
		this.m_favorites.add(i);
		i.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Bizconnect.this.openFavorite(e);
			}
		});
	}

	/**
	 * The argument is the tab title. A non-null title enables add, move and close and puts the
	 * title in their labels, for example "Close 1-ftp-hostname". A null title disables them and
	 * restores the generic labels.
	 */
	private void setConnectionMenu(String x)
	{
		if (x != null)
		{
			this.mi_addFavorite.setEnabled(true);
			this.tb_favoritesAdd.setEnabled(true);
			this.mi_addFavorite.setText("Add " + x + " to favorites");
			this.mi_moveConnection.setEnabled(true);
			this.tb_move.setEnabled(true);
			this.mi_moveConnection.setText("Move " + x);
			this.mi_closeConnection.setEnabled(true);
			this.tb_disconnect.setEnabled(true);
			this.mi_closeConnection.setText("Close " + x);
		}
		else
		{
			this.mi_addFavorite.setEnabled(false);
			this.tb_favoritesAdd.setEnabled(false);
			this.mi_addFavorite.setText("Add to favorites");
			this.mi_moveConnection.setEnabled(false);
			this.tb_move.setEnabled(false);
			this.mi_moveConnection.setText("Move connection");
			this.mi_closeConnection.setEnabled(false);
			this.tb_disconnect.setEnabled(false);
			this.mi_closeConnection.setText("Close connection");
		}
	}

	/**
	 * Called when user clicks inside the tabpanel.
	 */
	void tabRight_mousePressed(MouseEvent e)
	{
		this.tabLeft_mousePressed(e);
	}

	/**
	 * Called when user clicks inside the tabpanel.
	 */
	void tabLeft_mousePressed(MouseEvent e)
	{
		// Works from the event source so both panes can share this handler. getSelectedIndex
		// returns -1 when the pane has no tabs.
		Object obj = e.getSource();
		if (obj instanceof JTabbedPane)
		{
			JTabbedPane jtp = (JTabbedPane) obj;
			int i = jtp.getSelectedIndex();
			if (i == -1)
			{
				return; //no tab selected
			}
			String x = jtp.getTitleAt(i);
			setWorkingPanel((ConnectionPanel) jtp.getSelectedComponent());
		}
	}

	/**
	 * Called when you want to move the connection to the other pane.
	 */
	void mi_moveConnection_actionPerformed(ActionEvent e)
	{
		// Takes the title at the selected index, so the working panel is expected to be the
		// selected tab of its pane. The panel is removed and added to the other pane under the
		// same title. The other pane's first tab is then selected and becomes the working panel.
		JTabbedPane jtp = (JTabbedPane) working_panel.getParent();
		int i = jtp.getSelectedIndex();
		String x = jtp.getTitleAt(i);
		jtp.remove(this.working_panel);
		JTabbedPane jtp_x;
		if (jtp == this.tabLeft)
		{
			jtp_x = this.tabRight;
		}
		else
		{
			jtp_x = this.tabLeft;
		}
		jtp_x.addTab(x, this.working_panel.getProtocolIcon(), this.working_panel);
		jtp_x.setSelectedIndex(0);
		jtp_x.repaint();
		setWorkingPanel((ConnectionPanel) jtp_x.getSelectedComponent());
	}

	/**
	 * Called when you want to close the current selected connection.
	 */
	void mi_closeConnection_actionPerformed(ActionEvent e)
	{
		// Logs off, then disconnects, then records a "disconnect" step. If the panel has no
		// connection, the NullPointerException path leaves the tab in place and only refreshes the
		// working panel. A CommsException is printed and the tab is still removed.
		JTabbedPane jtp = (JTabbedPane) this.working_panel.getParent();
		int i = jtp.getSelectedIndex();
		try
		{
			this.working_panel.getConnection().logoff();
			this.working_panel.getConnection().disconnect();
			Recorder.getRecorder().record(this.working_panel, "disconnect");
		}
		catch (CommsException ce)
		{
			ce.printStackTrace();
		}
		catch (NullPointerException npe)
		{
			npe.printStackTrace();
			setWorkingPanel((ConnectionPanel) jtp.getSelectedComponent());
			return; //there is no open connection at all.
		}
		jtp.remove(this.working_panel);
		// After removal the pane's new selection becomes the working panel. If the pane is now
		// empty this is null, which disables the connection-dependent menus.
		setWorkingPanel((ConnectionPanel) jtp.getSelectedComponent());
	}

	/**
	 * Single entry point for changing the working panel. Besides storing it, it sets delete and
	 * options enablement from the panel's own enable flags, then picks connection and protocol
	 * menus. cp must already be a tab in a JTabbedPane, because its parent is cast and the title
	 * is read at that pane's selected index.
	 */
	public void setWorkingPanel(ConnectionPanel cp)
	{
		this.working_panel = cp;
		if (cp == null)
		{
			setConnectionMenu(null);
			setProtocolMenu(null);
			this.mi_delete.setEnabled(false);
			this.tb_delete.setEnabled(false);
			this.mi_param_connection.setEnabled(false);
			this.mi_param_get.setEnabled(false);
			this.mi_param_put.setEnabled(false);
			this.mi_param_delete.setEnabled(false);
			return;
		}
		this.mi_delete.setEnabled(cp.enableDelete());
		this.tb_delete.setEnabled(cp.enableDelete());
		this.mi_param_connection.setEnabled(cp.enableConnectionOptions());
		this.mi_param_get.setEnabled(cp.enableGetOptions());
		this.mi_param_put.setEnabled(cp.enablePutOptions());
		this.mi_param_delete.setEnabled(cp.enableDeleteOptions());
		JTabbedPane jtp = (JTabbedPane) this.working_panel.getParent();
		int i = jtp.getSelectedIndex();
		String x = jtp.getTitleAt(i);
		//the local connection is taken to be the first tab of the left pane
		if (jtp == this.tabLeft && i == 0)
		{
			setConnectionMenu(null);
			setProtocolMenu(null);
		}
		else
		{
			setConnectionMenu(x);
			setProtocolMenu(cp);
		}
	}

	/**
	 * A null panel means the local side: only directory creation stays visible and enabled. An FTP
	 * connection shows and enables every protocol item and copies the panel's verification,
	 * encryption, active, checksum and mode settings into the menu. Any other protocol hides them
	 * all.
	 */
	private void setProtocolMenu(ConnectionPanel z_)
	{
		if (z_ == null)
		{
			//disable cause no panel active
			this.mi_siteCmd.setEnabled(false);
			this.mi_mkdir.setVisible(true);
			this.mi_rename.setVisible(false);
			this.mi_rmdir.setVisible(false);
			this.mi_mode.setVisible(false);
			this.mi_control.setVisible(false);
			this.mi_data.setVisible(false);
			this.cmi_verification.setVisible(false);
			this.cmi_encryption.setVisible(false);
			this.cmi_local_mode.setVisible(false);
			this.cmi_checksum.setVisible(false);
			this.mi_mkdir.setEnabled(true);
			this.mi_rename.setEnabled(false);
			this.mi_rmdir.setEnabled(false);
			this.mi_mode.setEnabled(false);
			this.mi_control.setEnabled(false);
			this.mi_data.setEnabled(false);
			this.cmi_verification.setEnabled(false);
			this.cmi_encryption.setEnabled(false);
			this.cmi_local_mode.setEnabled(false);
			this.cmi_checksum.setEnabled(false);
			return;
		}
		//the protocol specific menu items are only available for FTP
		Connection x_ = z_.getConnection();
		try
		{
			// The protocol is compared case-insensitively. Any exception while reading it disables
			// only the site command, and the other items keep their previous state.
			if (x_.getSettings().get__connprms().get__protocol().equalsIgnoreCase("ftp"))
			{
				this.mi_siteCmd.setEnabled(true);
				this.mi_mkdir.setVisible(true);
				this.mi_rename.setVisible(true);
				this.mi_rmdir.setVisible(true);
				this.mi_mode.setVisible(true);
				this.mi_control.setVisible(true);
				this.mi_data.setVisible(true);
				this.cmi_verification.setVisible(true);
				this.cmi_encryption.setVisible(true);
				this.cmi_local_mode.setVisible(true);
				this.cmi_checksum.setVisible(true);
				this.mi_mkdir.setEnabled(true);
				this.mi_rename.setEnabled(true);
				this.mi_rmdir.setEnabled(true);
				this.mi_mode.setEnabled(true);
				this.mi_control.setEnabled(true);
				this.mi_data.setEnabled(true);
				this.cmi_verification.setEnabled(true);
				this.cmi_encryption.setEnabled(true);
				this.cmi_local_mode.setEnabled(true);
				this.cmi_checksum.setEnabled(true);
				this.cmi_verification.setSelected(z_.p_verification);
				this.cmi_encryption.setSelected(z_.p_encryption);
				this.cmi_local_mode.setSelected(z_.p_active);
				this.cmi_checksum.setSelected(z_.p_checksum);
				// A mode other than ascii, binary or ebcdic leaves the previous radio selection
				// unchanged.
				if (z_.p_mode.equalsIgnoreCase("ascii"))
				{
					this.rmi_ascii.setSelected(true);
				}
				else if (z_.p_mode.equalsIgnoreCase("binary"))
				{
					this.rmi_bin.setSelected(true);
				}
				else if (z_.p_mode.equalsIgnoreCase("ebcdic"))
				{
					this.rmi_ebcdic.setSelected(true);
				}
			}
			else
			//not a FTP, so switch off all not supported functionality here
			{
				this.mi_siteCmd.setEnabled(false);
				this.mi_mkdir.setVisible(false);
				this.mi_rename.setVisible(false);
				this.mi_rmdir.setVisible(false);
				this.mi_mode.setVisible(false);
				this.mi_control.setVisible(false);
				this.mi_data.setVisible(false);
				this.cmi_verification.setVisible(false);
				this.cmi_encryption.setVisible(false);
				this.cmi_local_mode.setVisible(false);
				this.cmi_checksum.setVisible(false);
				this.mi_mkdir.setEnabled(false);
				this.mi_rename.setEnabled(false);
				this.mi_rmdir.setEnabled(false);
				this.mi_mode.setEnabled(false);
				this.mi_control.setEnabled(false);
				this.mi_data.setEnabled(false);
				this.cmi_verification.setEnabled(false);
				this.cmi_encryption.setEnabled(false);
				this.cmi_local_mode.setEnabled(false);
				this.cmi_checksum.setEnabled(false);
				if (x_ == null)
				{
					this.mi_mkdir.setVisible(true);
					this.mi_mkdir.setEnabled(true);
				}
			}
		}
		catch (Exception ce)
		{
			this.mi_siteCmd.setEnabled(false);
		}
	}

	void openFavorite(ActionEvent e)
	{
		// The clicked item's text is the favorite name stored by mi_addFavorite_actionPerformed.
		JMenuItem obj = (JMenuItem) e.getSource();
		try
		{
			openConnection(this.config.getFavorite(obj.getText()));
		}
		catch (CommsException ce)
		{
			ce.printStackTrace();
		}
	}

	/**
	 * Returns as soon as the thread has started. Connection failures are reported as dialogs
	 * inside ConnectionOpener.run, not thrown to the caller.
	 */
	public void openConnection(ConnectionOptions x) throws CommsException
	{
		Thread y = new Thread(new ConnectionOpener(x));
		y.start();
	}

	/**
	 * Runs on the worker thread started by openConnection. It connects through the connector for
	 * the named protocol and hands the session tracker to the new connection. It builds the
	 * protocol's panel and adds it as a new selected right-hand tab. If the panel reports
	 * connection_ok false, it returns and the working panel stays as it was.
	 */
	public void makeConnection(ConnectionOptions x) throws CommsException
	{
		ConnectionPrms x_ = x.get__connectionPrms();
		String protocol = x_.get__protocol();
		if (protocol.equalsIgnoreCase("ftp"))
		{
			//for FTP, connect without the username and restore it afterwards
			String _user = x_.get__username();
			x_.set__username(null);
			Connector con = (new ConnectorFactory()).getConnector(protocol, null);
			Connection c1 = con.connect(x_);
			x_.set__username(_user);
			c1.setTrackSession(con.getTrackSession());
			// working_panel is replaced only after connection_ok is checked, so a failed connection
			// leaves the current working panel as it was.
			ConnectionPanel cp_ = ConnectorFactory.getConnectionPanel(protocol, c1);
			if (!cp_.connection_ok)
			{
				return;
			}
			this.working_panel = cp_;
			this.working_panel.setBizconnect(this);
			// The title joins the counter, protocol and host. With panelcount 3, protocol "ftp"
			// and host "srv", it is "3-ftp-srv".
			String y = "" + (this.panelcount++) + "-" + protocol + "-" + x_.get__hostname();
			this.tabRight.addTab(y, this.working_panel.getProtocolIcon(), this.working_panel);
			this.tabRight.setSelectedComponent(this.working_panel);
			setWorkingPanel(this.working_panel);
		}
		else
		{
			Connector con = (new ConnectorFactory()).getConnector(protocol, null);
			Connection c1 = con.connect(x_);
			c1.setTrackSession(con.getTrackSession());
			ConnectionPanel cp_ = ConnectorFactory.getConnectionPanel(protocol, c1);
			if (!cp_.connection_ok)
			{
				return;
			}
			this.working_panel = cp_;
			this.working_panel.setBizconnect(this);
			String y = "" + (this.panelcount++) + "-" + protocol + "-" + x_.get__hostname();
			this.tabRight.addTab(y, this.working_panel.getProtocolIcon(), this.working_panel);
			this.tabRight.setSelectedComponent(this.working_panel);
			setWorkingPanel(this.working_panel);
		}
		//now remember state of connection
		this.working_panel.setConnectionOption(x);
		setWorkingPanel(this.working_panel);
		Recorder.getRecorder().record(this.working_panel, x.get__connectionPrms());
	}

	public void saveConfig()
	{
		try
		{
			// Writes the whole config object under the root element "bizconnect_config". Failures
			// are only printed, so a failed save leaves the file as it was and the in-memory
			// config unchanged.
			Java2Xml.saveSingleObject(this.config, this.configfile, "bizconnect_config", false, true, "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void readConfig()
	{
		try
		{
			// A null result falls back to defaults. Any Throwable, such as a missing file, is
			// printed and keeps the field-initialized config, so startup continues.
			this.config = (CfgBizconnect) Xml2Java.loadSingleObject(this.configfile);
			if (this.config == null)
			{
				this.config = new CfgBizconnect();
			}
			
			// Shows the event manager menu item only when the config asks for it.
			this.mi_events.show(this.config.get__show_manager());
			//now populate the favorites menu.
			Hashtable x = this.config.get__favorites();
			if (x == null || x.size() == 0)
			{
				return;
			}
			// Favorites are added in Hashtable key order, which need not match the order they were
			// saved in.
			for (Enumeration enumeration = x.keys(); enumeration.hasMoreElements();)
			{
				String y = (String) enumeration.nextElement();
				this.populateFavorites(y);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called when the runScript command is called.
	 */
	void mi_runScript_actionPerformed(ActionEvent e)
	{
		// Modal, so this blocks until the script dialog closes.
		RunScript rs = new RunScript(this);
		rs.setModal(true);
		rs.show();
	}

	/**
	 * Called when you want to view the track session of the selected connection.
	 */
	void mi_viewTrack_actionPerformed(ActionEvent e)
	{
		// Passes the viewer program and the XSL stylesheet stored in the config.
		this.working_panel.showTrackSession(this.config.get__track_viewer(), this.config.get__trackXSL());
	}

	void mi_delete_actionPerformed(ActionEvent e)
	{
		this.working_panel.remove();
	}

	/**
	 * Called when you want to organize the favorites.
	 */
	void mi_organizeFavorites_actionPerformed(ActionEvent e)
	{
		// The organizer gets the live config object, so its changes act on the same instance that
		// saveConfig writes.
		FavoriteOrganizer fo = new FavoriteOrganizer(this);
		fo.setConfig(this.config);
		fo.show();
	}

	/**
	 * Called when we want to push data from the selected-left filetree
	 * to selected-right filetree.
	 */
	void mi_left2right_actionPerformed(ActionEvent e)
	{
		// Uses the selected tab of each pane, not the working panel. Either one is null when its
		// pane has no tabs, and then no thread is started.
		ConnectionPanel cp1 = (ConnectionPanel) tabLeft.getSelectedComponent();
		ConnectionPanel cp2 = (ConnectionPanel) tabRight.getSelectedComponent();
		if (cp1 == null || cp2 == null)
		{
			JOptionPane.showMessageDialog(this, "No transfer possible.");
			return;
		}
		Thread y = new Thread(new ConnectionWire(cp1, cp2));
		y.start();
	}

	/**
	 * Called when we want to pull data from the selected-right filetree
	 * to selected-left filetree.
	 */
	void mi_right2left_actionPerformed(ActionEvent e)
	{
		// Same as the left-to-right handler with the roles swapped: the right pane's selection is
		// the source and the left pane's is the target.
		ConnectionPanel cp1 = (ConnectionPanel) tabRight.getSelectedComponent();
		ConnectionPanel cp2 = (ConnectionPanel) tabLeft.getSelectedComponent();
		if (cp1 == null || cp2 == null)
		{
			JOptionPane.showMessageDialog(this, "No transfer possible.");
			return;
		}
		Thread y = new Thread(new ConnectionWire(cp1, cp2));
		y.start();
	}

	void mi_recrdScript_actionPerformed(ActionEvent e)
	{
		// The label shows the state. At RECORD_START a modal dialog asks for a file and encoding,
		// and recording starts only if the dialog reports ok. Cancelling leaves the label as it
		// is. Any exception while starting stops the recorder and resets the label.
		String str_text = mi_recrdScript.getText();
		Recorder recorder = Recorder.getRecorder();
		if (str_text.equals(Bizconnect.RECORD_START))
		{
			try
			{
				RecordDialog rd = new RecordDialog(this);
				rd.setSize(400, 120);
				rd.setModal(true);
				rd.show();
				if (rd.ok)
				{
					String x = rd.getFilename();
					String y = rd.getEncoding();
					recorder.start(x, y);
					mi_recrdScript.setText(Bizconnect.RECORD_STOP);
				}
			}
			catch (Exception rr)
			{
				recorder.stop();
				mi_recrdScript.setText(Bizconnect.RECORD_START);
			}
		}
		else
		{
			recorder.stop();
			mi_recrdScript.setText(Bizconnect.RECORD_START);
		}
	}

	/**
	 * Called when you want to send site commands to FTP.
	 */
	void mi_siteCmd_actionPerformed(ActionEvent e)
	{
		// The dialog receives the working panel's live connection, so the commands go to that
		// connection.
		SiteDialog sd = new SiteDialog(this);
		sd.setSize(500, 400);
		sd.setConnectio(this.working_panel.getConnection());
		sd.show();
	}

	void mi_mkdir_actionPerformed(ActionEvent e)
	{
		// FTP panels use their own mkdir. Any other panel, the local one included, uses the base
		// ConnectionPanel mkdir.
		if (this.working_panel instanceof ConnectionPanelFTP)
		{
			ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
			f.mkdir();
		}
		else
		{
			this.working_panel.mkdir();
		}
	}

	void mi_rmdir_actionPerformed(ActionEvent e)
	{
		// The FTP-only handlers cast without a check. They rely on setProtocolMenu having shown
		// and enabled their items only while an FTP panel is the working panel.
		ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
		f.rmdir();
	}

	void mi_rename_actionPerformed(ActionEvent e)
	{
		ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
		f.rename();
	}

	void rmi_ascii_actionPerformed(ActionEvent e)
	{
		ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
		f.mode("ascii");
	}

	void rmi_bin_actionPerformed(ActionEvent e)
	{
		ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
		f.mode("binary");
	}

	void rmi_ebcdic_actionPerformed(ActionEvent e)
	{
		ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
		f.mode("ebcdic");
	}

	void mi_control_actionPerformed(ActionEvent e)
	{
		ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
		f.control_timeout();
	}

	void mi_data_actionPerformed(ActionEvent e)
	{
		ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
		f.data_timeout();
	}

	void cmi_verification_actionPerformed(ActionEvent e)
	{
		ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
		// The check handlers pass the item's new state, which Swing has already toggled when the
		// action fires.
		f.verification(this.cmi_verification.isSelected());
	}

	void cmi_encryption_actionPerformed(ActionEvent e)
	{
		ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
		f.encryption(this.cmi_encryption.isSelected());
	}

	void cmi_local_mode_actionPerformed(ActionEvent e)
	{
		ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
		f.activemode(this.cmi_local_mode.isSelected());
	}

	void cmi_checksum_actionPerformed(ActionEvent e)
	{
		ConnectionPanelFTP f = (ConnectionPanelFTP) this.working_panel;
		f.checksum(this.cmi_checksum.isSelected());
	}

	/**
	 * Selects the radio item that matches a mode name, compared case-insensitively. An unknown
	 * name leaves the selection unchanged.
	 */
	public void resetMode(String x)
	{
		//reset the mode-modelbutton
		if (x.equalsIgnoreCase("ascii"))
		{
			this.rmi_ascii.setSelected(true);
			this.rmi_bin.setSelected(false);
			this.rmi_ebcdic.setSelected(false);
		}
		else if (x.equalsIgnoreCase("binary"))
		{
			this.rmi_ascii.setSelected(false);
			this.rmi_bin.setSelected(true);
			this.rmi_ebcdic.setSelected(false);
		}
		else if (x.equalsIgnoreCase("ebcdic"))
		{
			this.rmi_ascii.setSelected(false);
			this.rmi_bin.setSelected(false);
			this.rmi_ebcdic.setSelected(true);
		}
	}

	/**
	 * Starts a transfer towards the pane the tree table was dropped on.
	 */
	public void drop(JTreeTable jtt, DropTargetDropEvent dtde)
	{
		// Climbs four containers from the tree table to reach its tabbed pane, so this depends on
		// that exact nesting. A drop on the left pane pulls from right to left, and any other drop
		// pushes from left to right.
		JTabbedPane x = (JTabbedPane) jtt.getParent().getParent().getParent().getParent();
		if (x == this.tabLeft)
		{
			//we need to pull the files from Right to Left
			this.mi_right2left_actionPerformed(null);
		}
		else
		{
			//we need to push the files from Left to Right
			this.mi_left2right_actionPerformed(null);
		}
	}

	void mi_reload_actionPerformed(ActionEvent e)
	{
		this.working_panel.reloadSelectedNode();
	}

	void mi_param_list_actionPerformed(ActionEvent e)
	{
		this.working_panel.showListParams();
	}

	void mi_param_get_actionPerformed(ActionEvent e)
	{
		this.working_panel.showGetParams();
	}

	void mi_param_put_actionPerformed(ActionEvent e)
	{
		this.working_panel.showPutParams();
	}

	void mi_param_delete_actionPerformed(ActionEvent e)
	{
		this.working_panel.showDeleteParams();
	}

	void mi_param_connection_actionPerformed(ActionEvent e)
	{
		this.working_panel.showConnectParams();
	}

	void mi_trackViewer_actionPerformed(ActionEvent e)
	{
		// The dialog is modal, so show blocks until it closes. The config is updated and saved
		// only when getViewer returns non-null, and the XSL is stored along with it.
		TrackSessionOptions tso = new TrackSessionOptions(this);
		tso.setSize(500, 150);
		tso.setModal(true);
		tso.setViewer(this.config.get__track_viewer());
		tso.setXSL(this.config.get__trackXSL());
		tso.setTitle("Track session options");
		tso.show();
		String x_ = tso.getViewer();
		String y_ = tso.getXSL();
		if (x_ != null)
		{
			this.config.set__track_viewer(x_);
			this.config.set__trackXSL(y_);
			this.saveConfig();
		}
	}

	/**
	 * Moves data between two panels on a worker thread. It registers itself as listener and stream
	 * observer on both panels, so items processed and byte portions report back here. The fields
	 * pm, note and note1 hold the current progress monitor, file name and file size between
	 * callbacks.
	 */
	class ConnectionWire implements Runnable, ConnectionListener, StreamObserverInterface
	{
		ConnectionPanel	cp1;
		ConnectionPanel	cp2;
		ProgressMonitor	pm				= null;
		String			note			= "";
		int				note1			= -1;

		/**
		 * Construct the connection wire
		 */
		public ConnectionWire(ConnectionPanel source__, ConnectionPanel target__)
		{
			cp1 = source__;
			cp2 = target__;
			// A CommsException from registering is ignored, and construction carries on with the
			// other panel.
			try
			{
				cp1.setListener(this);
				cp1.setObserver(this);
			}
			catch (CommsException ce2)
			{
			}
			;
			try
			{
				cp2.setListener(this);
				cp2.setObserver(this);
			}
			catch (CommsException ce4)
			{
			}
			;
		}

		public void run()
		{
			try
			{
				// Starts with a 0–100 monitor that setPM may replace for each file. The finally
				// block closes whichever monitor the field holds last and restores the cursor,
				// even after the failure dialog.
				Bizconnect.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				pm = new ProgressMonitor(Bizconnect.this, "Transfering data", "...", 0, 100);
				connectionTransfer(cp1, cp2, pm);
			}
			catch (Exception ce)
			{
				ce.printStackTrace();
				JOptionPane.showMessageDialog(Bizconnect.this, "Transfer of data failed!");
				return;
			}
			finally
			{
				pm.close();
				Bizconnect.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}

		public void itemProcessed(Item i)
		{
			// Written to System.out, which jbInit points at the console panel.
			if (i != null)
			System.out.println(i.get__name() + " processed.");
		}

		/**
		 * Updates the progress monitor; aborts the transfer when the user cancelled it.
		 */
		public void portion(String location, String name, int byteread, int totalbytesread, boolean isdone, byte[] data) throws CommsException
		{
			// The cancel check comes first, so a cancelled monitor aborts the transfer by throwing
			// before any update. The note reads, for example, "a.txt (2048/4096)", and the
			// progress uses the same 0..size scale that setPM set.
			if (this.pm.isCanceled())
			{
				throw new CommsException("Transfer was interrupted", -43, "Bizconnect GUI", "StreamObserver", null);
			}
			this.pm.setNote(this.note + " (" + totalbytesread + "/" + this.note1 + ")");
			this.pm.setProgress(totalbytesread);
		}

		/**
		 * Checks the direction is allowed and that both sides have a selection. For each selected
		 * source path it calls get, which returns a flat array of string pairs, and passes each
		 * pair to put. A length of 4 gives two puts, [0,1] and [2,3], and an odd last entry is
		 * skipped by the integer division. A null result ends the loop. putClosure runs once at
		 * the end either way.
		 */
		void connectionTransfer(ConnectionPanel cp1, ConnectionPanel cp2, ProgressMonitor pm)
		{
			// Source must allow ACTION_GET and target ACTION_PUT.
			if (!(cp1.allow(ACTION_GET) && cp2.allow(ACTION_PUT)))
			{
				JOptionPane.showMessageDialog(Bizconnect.this, "Transfer of data not possible in that direction.");
				return;
			}
			// A missing or non-directory spool folder shows a warning but does not stop the
			// transfer.
			File fx_ = new File(config.get__spooldir());
			if (!fx_.exists() || !fx_.isDirectory())
			{
				JOptionPane.showMessageDialog(Bizconnect.this, "Spool directory not correct.");
			}
			TreePath[] r1 = cp1.getSelectedNodes();
			TreePath[] r2 = cp2.getSelectedNodes();
			if (r1 == null || r2 == null)
			{
				JOptionPane.showMessageDialog(Bizconnect.this, "Please select a source directory AND a destination directory.");
				return;
			}
			//first get every path from panel1
			for (int i = 0; i < r1.length; i++)
			{
				// Errors are caught per path, so a failure on one selection still lets the later
				// ones go ahead. Only a CommsException is shown to the user.
				try
				{
					//reset the progress monitor
					setPM(r1[i]);
					
					//now transfer the data
					String[] ss = cp1.get(r1[i]);
					if (ss == null) break;
					for (int r = 0; r < ss.length / 2; r++)
					{
						String[] xyz = new String[2];
						int yz = r * 2;
						xyz[0] = ss[yz];
						xyz[1] = ss[yz + 1];
						cp2.put(xyz);
					}
				}
				catch (CommsException ce)
				{
					JOptionPane.showMessageDialog(Bizconnect.this, ce.getMessage());
					ce.printStackTrace();
				}
				catch (Exception sss)
				{
					sss.printStackTrace();
				}
			}
			//finish the transfer
			cp2.putClosure();
		}

		/**
		 * Only a file Item gets a fresh monitor, with its name as note and its size (cast to int)
		 * as the maximum. Directory nodes keep the previous monitor and note.
		 */
		private void setPM(TreePath tp)
		{
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
			Object obj = dmtn.getUserObject();
			if (obj instanceof Item)
			{
				Item i = (Item) obj;
				if (!i.get__isdir())
				{
						note = i.get__name();
						note1 = (int)i.get__size();
						pm = new ProgressMonitor(Bizconnect.this, "Transfering data", note, 0, (int)i.get__size());
				}
			}
		}
	}

	/**
	 * Calls makeConnection on a worker thread so the window stays responsive while it connects.
	 * Any failure, checked or not, is printed and shown as a dialog naming the host, and the
	 * finally block restores the cursor.
	 */
	class ConnectionOpener implements Runnable
	{
		ConnectionOptions	co;

		/**
		 * Constructs the connection opener
		 */
		public ConnectionOpener(ConnectionOptions x)
		{
			this.co = x;
		}

		public void run()
		{
			try
			{
				Bizconnect.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				makeConnection(this.co);
			}
			catch (CommsException ce)
			{
				ce.printStackTrace();
				JOptionPane.showMessageDialog(Bizconnect.this,
						"Connection with " + co.get__connectionPrms().get__hostname() + " failed!");
				return;
			}
			catch (Throwable xce)
			{
				xce.printStackTrace();
				JOptionPane.showMessageDialog(Bizconnect.this, "Connection with " + this.co.get__connectionPrms().get__hostname() + " failed!");
				return;
			}
			finally
			{
				Bizconnect.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
	
	/**
	 * Returns the field itself, so callers change the same object that saveConfig writes.
	 */
	public CfgBizconnect getConfig()
	{
		return this.config;
	}

	void tabLeft_mouseClicked(MouseEvent e)
	{
		// Makes this pane's selected tab the working panel. It is null when the pane is empty.
		this.setWorkingPanel((ConnectionPanel) this.tabLeft.getSelectedComponent());
	}

	void tabRight_mouseClicked(MouseEvent e)
	{
		this.setWorkingPanel((ConnectionPanel) this.tabRight.getSelectedComponent());
	}

	void mi_events_actionPerformed(ActionEvent e)
	{
		// Opens the event editor on the events held in the config and gives it this frame as its
		// owner.
		JCEventStudioDocument jcesd = new JCEventStudioDocument(config.get__events());
		jcesd.setBizconnect(this);
		jcesd.show();
	}
}
