/*
 * Builds a Swing window that loads event definitions from an XML file, lists them in a tree under
 * two branches (time-driven and file-driven), and shows the selected definition read-only in a
 * card-and-tab detail area. The tree nodes, the shared vector v_events and the config object all
 * hold the same EventDefinition objects. The edit, toggle, add and delete actions change those
 * objects or the vector, and doSave writes the vector and the connection settings back to the
 * file. The stored host and suffix build an RMI URL, which is used to ask a remote daemon to
 * reload its definitions or to run one event at once. jbInit must run first: it lays out the
 * window, sends System.out and System.err to the console panel, and starts a background thread
 * that fills the list models and builds the tree. The selection, save and lookup methods all
 * depend on that tree.
 */
package be.obvovik.bizconnect.eventmngr;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.bizconnect.eventdaemon.EventDaemonInterface;
import be.obvovik.bizconnect.eventdaemon.EventDefinition;
import be.obvovik.bizconnect.eventdaemon.EventSchedule;
import be.obvovik.bizconnect.eventdaemon.ExceptionEventManager;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitor;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A single frame owns all state: layout components, tree nodes, loaded config and connection
 * settings. The background data thread started in jbInit and the Swing event handlers work on the
 * same fields, so the tree category nodes are null until that thread has run refreshTree.
 */
public class JCEventStudioDocument extends JFrame {
  /**
   * Resolved relative to this class's package when the class loads, and shared by every instance
   * as the frame icon.
   */
  static final Image application_icon = Toolkit.getDefaultToolkit().getImage(JCEventStudioDocument.class.getResource("icons/icon_bizconnect.gif"));
  public static final String VERSION = "1.0.003 (24/05/2004)";

  /**
   * The path is relative to the working directory. The String constructor replaces it before
   * jbInit runs. listEvents reads it and doSave overwrites it.
   */
  private String              events_file = "events.xml";
  /**
   * Stays true until setBizconnect is called. doExit checks it to choose between ending the JVM
   * and only disposing this window.
   */
  public boolean              standAlone  = true;
  /**
   * Receives everything printed to System.out and System.err once jbInit has redirected both
   * streams. doCleanup empties it.
   */
  MessagePanel                msgPanel    = new MessagePanel();
  Bizconnect                  bc          = null;
  /**
   * A default instance until listEvents replaces it with the object read from the file. doSave
   * copies v_events and the connection fields into whichever instance is current, so saving
   * without a successful load writes a default-constructed object filled with the current values.
   */
  BizEventsCfg                config      = new BizEventsCfg();
  /**
   * These are defaults only. A successful listEvents overwrites all four from the file. host and
   * suffix form the RMI URL, and doSave writes all four back.
   */
  public String               host        = "localhost";
  public String               suffix      = "BCEventDaemon";
  public String               user        = "eventuser";
  public String               pwd         = "";
//**************************************************************
//  node types: time and file driven
//**************************************************************
  private String              FILE_DRIVEN = "FILE DRIVEN";
  /**
   * The two category nodes carry these strings as user objects. showSelection and enableMenus
   * compare the selected node against these fields, while doAdd compares against the same text
   * written as literals, so the two must stay identical.
   */
  private String              TIME_DRIVEN = "TIME DRIVEN";


//**************************************************************
//  Icons
//**************************************************************
  static final ImageIcon icon_add_prop         = new ImageIcon(JCEventStudioDocument.class.getResource("icons/add_prop.gif"));
  /**
   * Each icon is loaded once per class from the package's icons folder. enableMenus swaps the add
   * and delete variants onto menu items and the add button according to the branch that is
   * selected.
   */
  static final ImageIcon icon_edit_prop        = new ImageIcon(JCEventStudioDocument.class.getResource("icons/edit_prop.gif"));
  static final ImageIcon icon_del_prop         = new ImageIcon(JCEventStudioDocument.class.getResource("icons/delete_prop.gif"));
  static final ImageIcon icon_filedriven       = new ImageIcon(JCEventStudioDocument.class.getResource("icons/filedriven.gif"));
  static final ImageIcon icon_timedriven       = new ImageIcon(JCEventStudioDocument.class.getResource("icons/timedriven.gif"));
  static final ImageIcon icon_add_filedriven   = new ImageIcon(JCEventStudioDocument.class.getResource("icons/add_filedriven.gif"));
  static final ImageIcon icon_add_timedriven   = new ImageIcon(JCEventStudioDocument.class.getResource("icons/add_timedriven.gif"));
  static final ImageIcon icon_del_filedriven   = new ImageIcon(JCEventStudioDocument.class.getResource("icons/delete_filedriven.gif"));
  static final ImageIcon icon_del_timedriven   = new ImageIcon(JCEventStudioDocument.class.getResource("icons/delete_timedriven.gif"));
  static final ImageIcon icon_edit             = new ImageIcon(JCEventStudioDocument.class.getResource("icons/edit.gif"));
  static final ImageIcon icon_tb_load          = new ImageIcon(JCEventStudioDocument.class.getResource("icons/icon16_load_events.gif"));
  static final ImageIcon icon_tb_save          = new ImageIcon(JCEventStudioDocument.class.getResource("icons/save16.gif"));
  static final ImageIcon icon_tb_cleanup       = new ImageIcon(JCEventStudioDocument.class.getResource("icons/icon16_clear_messages.gif"));
  static final ImageIcon icon_tb_add_time      = new ImageIcon(JCEventStudioDocument.class.getResource("icons/icon_add_timedriven.gif"));
  static final ImageIcon icon_tb_add_file      = new ImageIcon(JCEventStudioDocument.class.getResource("icons/icon_add_filedriven.gif"));
  static final ImageIcon icon_tb_edit          = new ImageIcon(JCEventStudioDocument.class.getResource("icons/edit.gif"));
  static final ImageIcon icon_tb_delete        = new ImageIcon(JCEventStudioDocument.class.getResource("icons/delete_prop.gif"));
  static final ImageIcon icon_tb_reload        = new ImageIcon(JCEventStudioDocument.class.getResource("icons/icon16_reload.gif"));



//**************************************************************
//  static link repertoires
//**************************************************************
  public static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
  /**
   * List order matters: the weekday list shows these names at indices 0 to 6 with Monday first,
   * and showTimeDrivenEvent passes the schedule's day values straight through as those indices.
   * MONTHS works the same way, with index 0 meaning January.
   */
  public static final String[] WEEKDAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
  /**
   * The base for the year list, where index = year - YEAR_START. initializeListModels adds 101
   * years, 1999 through 2099, so a scheduled year of 2004 selects index 5.
   */
  public static final int YEAR_START = 1999;

//**************************************************************
//  tree-specifics
//**************************************************************
  private DefaultMutableTreeNode      dmtn_root = null;
  /**
   * dmtn_root is the hidden root, and dmtn_rootTIME and dmtn_rootFILE are its only two children.
   * resetTreeModel creates all three afresh on every redraw, so a node reference kept across
   * refreshTree belongs to the old model.
   */
  private DefaultMutableTreeNode      dmtn_rootTIME = null;
  private DefaultMutableTreeNode      dmtn_rootFILE = null;
  private DefaultTreeModel    treeModel = null;
  /**
   * The vector returned by listEvents and later written by doSave. doAdd appends to it and
   * doDelete removes from it alongside the tree change, so this vector, not the tree, decides what
   * is saved.
   */
  Vector v_events  = null;


//**************************************************************
//  Group of buttons for weekday/monthday radiobuttons
//**************************************************************
  ButtonGroup bg = new ButtonGroup();


//**************************************************************
//  List-clients in card2
//**************************************************************
  DefaultListModel dlm_years = new DefaultListModel();
  /**
   * Filled once by initializeListModels on the data thread. Their index layout (years offset by
   * YEAR_START, month days starting at 1, hours and minutes starting at 0) is what the index
   * conversions in showTimeDrivenEvent rely on.
   */
  DefaultListModel dlm_months = new DefaultListModel();
  DefaultListModel dlm_weekdays = new DefaultListModel();
  DefaultListModel dlm_monthdays = new DefaultListModel();
  DefaultListModel dlm_hours = new DefaultListModel();
  DefaultListModel dlm_minutes = new DefaultListModel();


//**************************************************************
//  progressmonitor
//**************************************************************
  private ProgressMonitor pmon = null;


//**************************************************************
//  components to handle a window layout
//**************************************************************

  JToolBar mainToolBar = new JToolBar();

  /**
   * The vertical split puts the tree and details on top and the console tabs below. treeSplitPane
   * splits the top part into the tree on the left and detailCardPanel on the right.
   */
  JSplitPane mainSplitPane  = new JSplitPane();
  JSplitPane treeSplitPane = new JSplitPane();
  JScrollPane treeScrollPane = new JScrollPane();
  JTree  eventTree = new JTree();
  /**
   * Uses a CardLayout with "card1" as the blank panel, shown for category nodes and after errors,
   * and "card2" as the detail tabs, shown for an event.
   */
  JPanel detailCardPanel = new JPanel();
  JPanel p_empty = new JPanel();
  JTabbedPane consoleTabbedPane = new JTabbedPane();
  JTabbedPane detailTabbedPane = new JTabbedPane();

  JPanel p_general = new JPanel();
  JPanel generalFieldPanel = new JPanel();
  JLabel nameLabel  = new JLabel();
  JLabel descriptionLabel  = new JLabel();
  JLabel eventTypeLabel  = new JLabel();
  JLabel pollFrequencyLabel  = new JLabel();
  JLabel allowParallelRunningLabel  = new JLabel();
  JLabel eventEnabledLabel  = new JLabel();
  JTextField tf_name = new JTextField();
  JTextField tf_description = new JTextField();
  JTextField tf_eventtype = new JTextField();
  JTextField tf_pollFrequency = new JTextField();
  JCheckBox cb_allowParallelRunning = new JCheckBox();
  JCheckBox cb_enabled = new JCheckBox();
  JLabel secondsLabel  = new JLabel();
  JPanel generalFillerPanel = new JPanel();
  /**
   * Card "card2" holds the external java command fields and "card3" the external command fields.
   * showEvent picks the card from the event's action type.
   */
  JPanel invokeCardPanel = new JPanel();
  JPanel p_general_java = new JPanel();
  JLabel javaCommandLabel  = new JLabel();
  JLabel javaParametersLabel  = new JLabel();
  JTextField tf_java_command = new JTextField();
  JTextField tf_java_parameters = new JTextField();
  JPanel javaFillerPanel = new JPanel();
  JPanel p_general_command = new JPanel();
  JLabel commandLabel  = new JLabel();
  JLabel waitForLabel  = new JLabel();
  JTextField tf_command_name = new JTextField();
  JCheckBox cb_waitFor = new JCheckBox();
  JPanel commandFillerPanel = new JPanel();
  /**
   * Starts with the time and file panels as cards. showTimeDrivenEvent and showFileDrivenEvent
   * later add p_time or p_file straight into detailTabbedPane, which takes the panel out of this
   * container because a Swing component has only one parent.
   */
  JPanel p_specific = new JPanel();
  JPanel p_time = new JPanel();
  JLabel yearLabel  = new JLabel();
  JLabel monthLabel  = new JLabel();
  JCheckBox cb_anyYear = new JCheckBox();
  JScrollPane yearScrollPane = new JScrollPane();
  JList l_year = new JList();
  JCheckBox cb_anyMonth = new JCheckBox();
  JScrollPane monthScrollPane = new JScrollPane();
  JList l_month = new JList();
  JRadioButton rb_weekdays = new JRadioButton();
  JRadioButton rb_monthdays = new JRadioButton();
  JLabel weekdaysLabel  = new JLabel();
  JLabel monthdaysLabel  = new JLabel();
  JCheckBox cb_anyWeekday = new JCheckBox();
  JScrollPane weekdaysScrollPane = new JScrollPane();
  JList l_weekdays = new JList();
  JCheckBox cb_anyMonthday = new JCheckBox();
  JScrollPane monthdaysScrollPane = new JScrollPane();
  JList l_monthdays = new JList();
  JLabel hourLabel  = new JLabel();
  JLabel minuteLabel  = new JLabel();
  JCheckBox cb_anyHour = new JCheckBox();
  JScrollPane hoursScrollPane = new JScrollPane();
  JList l_hours = new JList();
  JCheckBox cb_anyMinute = new JCheckBox();
  JScrollPane minutesScrollPane = new JScrollPane();
  JList l_minutes = new JList();
  JPanel timeFillerPanel = new JPanel();
  JPanel p_file = new JPanel();
  JLabel inputDirectoryLabel  = new JLabel();
  JLabel inputFileMaskLabel  = new JLabel();
  JLabel minFileAgeLabel  = new JLabel();
  JLabel minFileCountLabel  = new JLabel();
  JLabel minFileSizeLabel  = new JLabel();
  JLabel outputDirectoryLabel  = new JLabel();
  JLabel keepWhenOkLabel  = new JLabel();
  JLabel uniqueFilenameLabel  = new JLabel();
  JTextField tf_file_dirTriggerFile = new JTextField();
  JTextField tf_file_triggerMask = new JTextField();
  JTextField tf_file_age = new JTextField();
  JTextField tf_file_count = new JTextField();
  JTextField tf_file_size = new JTextField();
  JTextField tf_file_renameDir = new JTextField();
  JCheckBox cb_file_unique = new JCheckBox();
  JCheckBox cb_removeTriggerFile = new JCheckBox();
  JPanel fileFillerPanel = new JPanel();
  JTabbedPane notificationTabbedPane = new JTabbedPane();
  JPanel p_start = new JPanel();
  JLabel startMessageKeyLabel  = new JLabel();
  JLabel startDestinationAccountLabel  = new JLabel();
  JLabel startDestinationUserIdLabel  = new JLabel();
  JLabel startSessionIdLabel  = new JLabel();
  JLabel startOriginatingSystemIdLabel  = new JLabel();
  JLabel startOriginatingAccountLabel  = new JLabel();
  JLabel startOriginatingUserIdLabel  = new JLabel();
  JLabel startMessageUserClassLabel  = new JLabel();
  JTextField startMessageKeyField = new JTextField();
  JTextField startDestinationAccountField = new JTextField();
  JTextField startDestinationUserIdField = new JTextField();
  JTextField startSessionIdField = new JTextField();
  JTextField startOriginatingSystemIdField = new JTextField();
  JTextField startOriginatingAccountField = new JTextField();
  JTextField startOriginatingUserIdField = new JTextField();
  JTextField startMessageUserClassField = new JTextField();
  JPanel p_parallel = new JPanel();
  JLabel parallelMessageKeyLabel  = new JLabel();
  JLabel parallelDestinationAccountLabel  = new JLabel();
  JLabel parallelDestinationUserIdLabel  = new JLabel();
  JLabel parallelSessionIdLabel  = new JLabel();
  JLabel parallelOriginatingSystemIdLabel  = new JLabel();
  JLabel parallelOriginatingAccountLabel  = new JLabel();
  JLabel parallelOriginatingUserIdLabel  = new JLabel();
  JLabel parallelMessageUserClassLabel  = new JLabel();
  JTextField parallelMessageKeyField = new JTextField();
  JTextField parallelDestinationAccountField = new JTextField();
  JTextField parallelDestinationUserIdField = new JTextField();
  JTextField parallelSessionIdField = new JTextField();
  JTextField parallelOriginatingSystemIdField = new JTextField();
  JTextField parallelOriginatingAccountField = new JTextField();
  JTextField parallelOriginatingUserIdField = new JTextField();
  JTextField parallelMessageUserClassField = new JTextField();
  JPanel JPanel5 = new JPanel();

//**************************************************************
//  menus
//**************************************************************
  JMenuBar jmb = new JMenuBar();
  /**
   * Every item is given an action command in addMenu and handled by one shared MyActionListener
   * instance. The two must use the same strings.
   */
  JMenu m_file = new JMenu("File");
  JMenuItem mi_load = new JMenuItem("Load from file");
  JMenuItem mi_save = new JMenuItem("Commit changes");
  JMenuItem mi_exit = new JMenuItem("Exit");
  JMenu m_view = new JMenu("View");
  JMenuItem mi_clean = new JMenuItem("Cleanup messages");
  JMenuItem mi_collapse = new JMenuItem("Collapse all");
  JMenuItem mi_expand = new JMenuItem("Expand all");
  JMenu m_edit = new JMenu("Edit");
  JMenuItem mi_add = new JMenuItem("Add event");
  JMenuItem mi_edit = new JMenuItem("Edit event");
  JMenuItem mi_delete = new JMenuItem("Delete event");
  JMenuItem mi_alternate = new JMenuItem("Enable/disable event");
  JMenu m_options = new JMenu("Options");
  JMenuItem mi_reload = new JMenuItem("Reload event definitions");
  JMenuItem mi_reloadOptions = new JMenuItem("Event options");
  JMenuItem mi_runnow = new JMenuItem("Run selected event");
  JMenu m_help = new JMenu("Help");
  JMenuItem mi_about = new JMenuItem("About");

//**************************************************************
//  toolbarbuttons
//**************************************************************
  JButton tb_reload = new JButton();
  /**
   * The toolbar buttons call the do* methods through their own anonymous listeners, not through
   * MyActionListener. enableMenus turns the add, edit and delete buttons on and off together with
   * the matching menu items.
   */
  JButton tb_delete = new JButton();
  JButton tb_edit = new JButton();
  JButton tb_add = new JButton();
  JButton tb_cleanup = new JButton();
  JButton tb_save = new JButton();
  JButton tb_load = new JButton();

    /**
     * Set on every jc_connectToEventDaemon call before the lookup is tried, so it holds the last
     * URL attempted even when that lookup failed.
     */
    String lastconnectionurl; //last used connection url


  /**
   * Switches to embedded mode. From then on doExit disposes the window and calls setOutput on the
   * given object instead of ending the JVM.
   */
  public void setBizconnect(Bizconnect bc_) {
    this.standAlone = false;
    this.bc         = bc_;
  }

  /**
   * Static access to VERSION, so callers can read the version string without building a window.
   */
  public static String getVersion() {
    return VERSION;
  }

    /**
     * jbInit sets the 800x600 size that inCenter reads, so the order of these calls matters.
     * jbInit also set each toolbar border to null, and the empty borders set here replace those.
     * An exception is printed, not thrown, so the caller still gets a frame; once System.err has
     * been redirected, the trace appears in the console panel.
     */
    public JCEventStudioDocument() {
      try {
        jbInit();
        this.inCenter();
        tb_add.setBorder(BorderFactory.createEmptyBorder());
        tb_cleanup.setBorder(BorderFactory.createEmptyBorder());
        tb_delete.setBorder(BorderFactory.createEmptyBorder());
        tb_edit.setBorder(BorderFactory.createEmptyBorder());
        tb_load.setBorder(BorderFactory.createEmptyBorder());
        tb_reload.setBorder(BorderFactory.createEmptyBorder());
        tb_save.setBorder(BorderFactory.createEmptyBorder());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

  /**
   * events_file has to be assigned before jbInit, because both the data thread and the direct
   * listEvents call inside jbInit read it.
   */
  public JCEventStudioDocument(String cfgfile) {
    try {
      this.events_file = cfgfile;
      jbInit();
      this.inCenter();
      tb_add.setBorder(BorderFactory.createEmptyBorder());
      tb_cleanup.setBorder(BorderFactory.createEmptyBorder());
      tb_delete.setBorder(BorderFactory.createEmptyBorder());
      tb_edit.setBorder(BorderFactory.createEmptyBorder());
      tb_load.setBorder(BorderFactory.createEmptyBorder());
      tb_reload.setBorder(BorderFactory.createEmptyBorder());
      tb_save.setBorder(BorderFactory.createEmptyBorder());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  //
  // Component initialization.  GUI  components layout.
  //
  public void jbInit() {
    // The size must be set here, since the constructor centers the window right after jbInit
    // returns.
    this.setSize(800,600);
    // The monitor runs from 0 to 45. This method sets progress to 1, refreshTree moves it to 5 and
    // then 35, and the data thread closes it. A zero decide and popup delay makes it appear at
    // once.
    pmon = new ProgressMonitor(this, "Initializing Bizconnect event manager", "Composing layout", 0, 45);
    pmon.setMillisToDecideToPopup(0);
    pmon.setMillisToPopup(0);
    pmon.setProgress(1);
    this.setIconImage(JCEventStudioDocument.application_icon);
    this.setTitle("Bizconnect event manager");
    this.addWindowListener(new JCEventStudioDocument_this_windowAdapter(this));
    // Installs the menu bar and its listeners before any content is added, so the menu items exist
    // when enableMenus first runs.
    addMenu();
    this.getContentPane().setLayout(new BorderLayout(0,0));

    // The reload button asks the remote daemon to reload its definitions through doReInit. It does
    // not reread the local file; the load button does that.
    tb_reload.setBorder(null);
    tb_reload.setToolTipText("Reload events");
    tb_reload.setIcon(icon_tb_reload);
    tb_reload.addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent e) {doReInit();}
      }
    );

    tb_edit.setBorder(null);
    tb_edit.setToolTipText("Edit event");
    tb_edit.setIcon(icon_tb_edit);
    tb_edit.addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent e) {doEdit();}
      }
    );

    tb_delete.setBorder(null);
    tb_delete.setToolTipText("Delete event");
    tb_delete.setIcon(icon_tb_delete);
    tb_delete.addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent e) {doDelete();}
      }
    );

    tb_load.setBorder(null);
    tb_load.setToolTipText("Load events");
    tb_load.setIcon(icon_tb_load);
    tb_load.addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent e) {doReload();}
      }
    );

    tb_save.setBorder(null);
    tb_save.setToolTipText("Save events");
    tb_save.setIcon(icon_tb_save);
    tb_save.addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent e) {doSave();}
      }
    );

    tb_cleanup.setBorder(null);
    tb_cleanup.setToolTipText("Cleanup messages");
    tb_cleanup.setIcon(icon_tb_cleanup);
    tb_cleanup.addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent e) {doCleanup();}
      }
    );

    tb_add.setBorder(null);
    tb_add.setToolTipText("Add event");
    // Starts with the time-driven add icon. enableMenus changes it when a category is selected.
    tb_add.setIcon(icon_tb_add_time);
    tb_add.addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent e) {doAdd();}
      }
    );

    this.getContentPane().add("Center", mainSplitPane);
    this.getContentPane().add("North", mainToolBar);

    // Separators are 5 by 22 pixels. Several in a row make wider gaps that set the buttons apart
    // in groups: load and save, cleanup, add/edit/delete, and reload.
    Dimension d = new Dimension(5,22);
    mainToolBar.setFloatable(false);
    mainToolBar.addSeparator(d);
    mainToolBar.add(tb_load);
    mainToolBar.addSeparator(d);
    mainToolBar.add(tb_save);
    mainToolBar.addSeparator(d);
    mainToolBar.addSeparator(d);
    mainToolBar.addSeparator(d);
    mainToolBar.add(tb_cleanup);
    mainToolBar.addSeparator(d);
    mainToolBar.addSeparator(d);
    mainToolBar.addSeparator(d);
    mainToolBar.add(tb_add);
    mainToolBar.addSeparator(d);
    mainToolBar.add(tb_edit,null);
    mainToolBar.addSeparator(d);
    mainToolBar.add(tb_delete);
    mainToolBar.addSeparator(d);
    mainToolBar.addSeparator(d);
    mainToolBar.addSeparator(d);
    mainToolBar.add(tb_reload);

    mainSplitPane.setDividerSize(9);
    treeSplitPane.setDividerSize(9);

    mainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    mainSplitPane.setTopComponent(treeSplitPane);
    mainSplitPane.setBottomComponent(consoleTabbedPane);

    consoleTabbedPane.addTab("Console", Bizconnect.icon_console, msgPanel);
    consoleTabbedPane.setTabPlacement(JTabbedPane.BOTTOM);

    // From here on, every print and stack trace in this JVM, including those from other code
    // sharing the process, goes into msgPanel instead of the original console.
    PrintStream ps = new PrintStream(msgPanel.getStream());
    System.setErr(ps);
    System.setOut(ps);

    mainSplitPane.setOneTouchExpandable(true);
    // Divider positions are in pixels: 400 from the top for the console split and 180 from the
    // left for the tree.
    mainSplitPane.setDividerLocation(400);
    treeScrollPane.setOpaque(true);
    treeSplitPane.setOneTouchExpandable(true);
    treeSplitPane.setDividerLocation(180);
    treeSplitPane.setLeftComponent(treeScrollPane);
    // The fixed bounds set here and below are recomputed by the parent's layout manager at the
    // next layout pass. The constraints objects decide the real placement.
    treeScrollPane.setBounds(10,10,314,530);
    treeScrollPane.getViewport().add(eventTree);
    eventTree.setBounds(0,0,311,527);
    eventTree.setBackground(treeSplitPane.getBackground());
    eventTree.setOpaque(true);
    // A CardLayout shows one named child at a time. The names passed to add here are the names
    // given to show later.
    detailCardPanel.setLayout(new CardLayout(0, 0));
    treeSplitPane.setRightComponent(detailCardPanel);
    detailCardPanel.setBounds(334,10,456,530);
    p_empty.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    detailCardPanel.add("card1", p_empty);
    p_empty.setBounds(0,0,456,530);
    detailCardPanel.add("card2", detailTabbedPane);
    detailTabbedPane.setBounds(0,0,456,530);

    p_general.setLayout(new GridBagLayout());
    detailTabbedPane.add(p_general);
    p_general.setBounds(2,27,451,500);
    generalFieldPanel.setLayout(new GridBagLayout());
    // In p_general the field grid sits in row 0 with weighty 0, and invokeCardPanel sits in row 1
    // with weighty 1, so extra height goes to the command area and the fields stay packed at the
    // top.
    p_general.add(generalFieldPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(15, 15, 0, 0), 0, 0));
    generalFieldPanel.setBounds(15,15,436,128);
    nameLabel.setText("Name");
    nameLabel.setForeground(java.awt.Color.black);
    generalFieldPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    nameLabel.setBounds(0,2,36,15);
    descriptionLabel.setText("Description");
    descriptionLabel.setForeground(java.awt.Color.black);
    generalFieldPanel.add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    descriptionLabel.setBounds(0,21,68,15);
    eventTypeLabel.setText("Eventtype");
    eventTypeLabel.setForeground(java.awt.Color.black);
    generalFieldPanel.add(eventTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    eventTypeLabel.setBounds(0,40,58,15);
    pollFrequencyLabel.setText("Poll frequency");
    pollFrequencyLabel.setForeground(java.awt.Color.black);
    generalFieldPanel.add(pollFrequencyLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pollFrequencyLabel.setBounds(0,59,84,15);
    allowParallelRunningLabel.setText("Allow parallel running");
    allowParallelRunningLabel.setForeground(java.awt.Color.black);
    generalFieldPanel.add(allowParallelRunningLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    allowParallelRunningLabel.setBounds(0,79,125,15);
    eventEnabledLabel.setText("Event enabled");
    eventEnabledLabel.setForeground(java.awt.Color.black);
    generalFieldPanel.add(eventEnabledLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    eventEnabledLabel.setBounds(0,100,82,15);
    tf_name.setColumns(15);
    tf_name.setEditable(false);
    generalFieldPanel.add(tf_name, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_name.setBounds(135,0,165,19);
    tf_description.setColumns(15);
    tf_description.setEditable(false);
    generalFieldPanel.add(tf_description, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_description.setBounds(135,19,165,19);
    tf_eventtype.setColumns(15);
    tf_eventtype.setEditable(false);
    generalFieldPanel.add(tf_eventtype, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_eventtype.setBounds(135,38,165,19);
    tf_pollFrequency.setColumns(5);
    tf_pollFrequency.setEditable(false);
    generalFieldPanel.add(tf_pollFrequency, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_pollFrequency.setBounds(135,57,55,19);
    cb_allowParallelRunning.setEnabled(false);
    generalFieldPanel.add(cb_allowParallelRunning, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    cb_allowParallelRunning.setBounds(135,76,21,21);
    cb_enabled.setEnabled(false);
    generalFieldPanel.add(cb_enabled, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    cb_enabled.setBounds(135,97,21,21);
    secondsLabel.setText("seconds.");
    secondsLabel.setForeground(java.awt.Color.black);
    generalFieldPanel.add(secondsLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    secondsLabel.setBounds(190,59,52,15);
    generalFillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    // The empty panel at grid cell (10,10) with weights 1.0/1.0 takes up all spare space, which
    // keeps the real fields anchored at the top left. The other filler panels below do the same.
    generalFieldPanel.add(generalFillerPanel, new GridBagConstraints(10, 10, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    generalFillerPanel.setBounds(363,118,10,10);
    invokeCardPanel.setLayout(new CardLayout(0, 0));
    p_general.add(invokeCardPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 15, 15, 0), 0, 0));
    invokeCardPanel.setBounds(15,143,321,200);

    p_general_java.setLayout(new GridBagLayout());
    // The card names "card2" and "card3" are the names showEvent passes to show() for the java
    // command case and the external command case.
    invokeCardPanel.add("card2", p_general_java);
    p_general_java.setBounds(0,0,321,200);
    javaCommandLabel.setText("External java command");
    javaCommandLabel.setForeground(java.awt.Color.black);
    p_general_java.add(javaCommandLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    javaCommandLabel.setBounds(0,2,136,15);
    javaParametersLabel.setText("Parameters");
    javaParametersLabel.setForeground(java.awt.Color.black);
    p_general_java.add(javaParametersLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    javaParametersLabel.setBounds(0,21,71,15);
    tf_java_command.setColumns(15);
    tf_java_command.setEditable(false);
    p_general_java.add(tf_java_command, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_java_command.setBounds(146,0,165,19);
    tf_java_parameters.setColumns(15);
    tf_java_parameters.setEditable(false);
    p_general_java.add(tf_java_parameters, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_java_parameters.setBounds(146,19,165,19);
    javaFillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    p_general_java.add(javaFillerPanel, new GridBagConstraints(10, 10, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    javaFillerPanel.setBounds(311,114,10,10);

    p_general_command.setLayout(new GridBagLayout());
    invokeCardPanel.add("card3", p_general_command);
    p_general_command.setBounds(0,0,321,200);
    commandLabel.setText("External command");
    commandLabel.setForeground(java.awt.Color.black);
    p_general_command.add(commandLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    commandLabel.setBounds(0,2,110,15);
    waitForLabel.setText("Wait for");
    waitForLabel.setForeground(java.awt.Color.black);
    p_general_command.add(waitForLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    waitForLabel.setBounds(0,22,48,15);
    tf_command_name.setColumns(15);
    tf_command_name.setEditable(false);
    p_general_command.add(tf_command_name, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_command_name.setBounds(120,0,165,19);
    cb_waitFor.setEnabled(false);
    p_general_command.add(cb_waitFor, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    cb_waitFor.setBounds(120,19,21,21);
    commandFillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    p_general_command.add(commandFillerPanel, new GridBagConstraints(10, 10, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    commandFillerPanel.setBounds(298,115,10,10);

    p_specific.setLayout(new CardLayout(0, 0));
    detailTabbedPane.add(p_specific);
    p_specific.setBounds(2,27,451,500);
    p_time.setLayout(new GridBagLayout());
    p_specific.add("card_time", p_time);
    p_time.setBounds(0,0,364,467);
    yearLabel.setText("Year");
    yearLabel.setForeground(java.awt.Color.black);
    // p_time uses two columns: column 0 holds years, weekdays and hours, and column 1 holds
    // months, month days and minutes. Each group is a label row, an "Any" checkbox row and a
    // scrolling list row.
    p_time.add(yearLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 15, 0, 0), 0, 0));
    yearLabel.setBounds(15,15,26,15);
    monthLabel.setText("Month");
    monthLabel.setForeground(java.awt.Color.black);
    p_time.add(monthLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 15), 0, 0));
    monthLabel.setBounds(150,15,35,15);
    cb_anyYear.setText("Any");
    cb_anyYear.setForeground(java.awt.Color.black);
    cb_anyYear.setActionCommand("Any");
    // Every time-schedule control is disabled, which makes this panel display-only. Changes are
    // made through EditEventDialog.
    cb_anyYear.setEnabled(false);
    p_time.add(cb_anyYear, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    cb_anyYear.setBounds(15,30,46,23);
    yearScrollPane.setOpaque(true);
    // The list rows have weighty 0.33 or 0.3, so extra height is shared among the scroll panes
    // while labels and checkboxes keep their preferred height.
    p_time.add(yearScrollPane, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.33, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 0, 0));
    yearScrollPane.setBounds(15,53,125,105);
    l_year.setEnabled(false);
    yearScrollPane.getViewport().add(l_year);
    l_year.setBounds(0,0,122,102);
    cb_anyMonth.setText("Any");
    cb_anyMonth.setForeground(java.awt.Color.black);
    cb_anyMonth.setActionCommand("Any");
    cb_anyMonth.setEnabled(false);
    p_time.add(cb_anyMonth, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    cb_anyMonth.setBounds(150,30,46,23);
    monthScrollPane.setOpaque(true);
    p_time.add(monthScrollPane, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 15), 0, 0));
    monthScrollPane.setBounds(150,53,130,105);
    l_month.setEnabled(false);
    monthScrollPane.getViewport().add(l_month);
    l_month.setBounds(0,0,127,102);
    rb_weekdays.setText("Select week days");
    rb_weekdays.setForeground(java.awt.Color.black);
    rb_weekdays.setActionCommand("Select week days");
    rb_weekdays.setEnabled(false);
    p_time.add(rb_weekdays, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    rb_weekdays.setBounds(15,158,125,23);
    rb_monthdays.setText("Select month days");
    rb_monthdays.setForeground(java.awt.Color.black);
    rb_monthdays.setActionCommand("Select month days");
    rb_monthdays.setEnabled(false);
    p_time.add(rb_monthdays, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    rb_monthdays.setBounds(150,158,130,23);
    weekdaysLabel.setText("Days of week");
    weekdaysLabel.setForeground(java.awt.Color.black);
    p_time.add(weekdaysLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    weekdaysLabel.setBounds(15,181,76,15);
    monthdaysLabel.setText("Days of month");
    monthdaysLabel.setForeground(java.awt.Color.black);
    p_time.add(monthdaysLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    monthdaysLabel.setBounds(150,181,81,15);
    cb_anyWeekday.setText("Any");
    cb_anyWeekday.setForeground(java.awt.Color.black);
    cb_anyWeekday.setActionCommand("Any");
    cb_anyWeekday.setEnabled(false);
    p_time.add(cb_anyWeekday, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    cb_anyWeekday.setBounds(15,196,46,23);
    weekdaysScrollPane.setOpaque(true);
    p_time.add(weekdaysScrollPane, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 0, 0));
    weekdaysScrollPane.setBounds(15,219,125,97);
    l_weekdays.setEnabled(false);
    weekdaysScrollPane.getViewport().add(l_weekdays);
    l_weekdays.setBounds(0,0,122,94);
    cb_anyMonthday.setText("Any");
    cb_anyMonthday.setForeground(java.awt.Color.black);
    cb_anyMonthday.setActionCommand("Any");
    cb_anyMonthday.setEnabled(false);
    p_time.add(cb_anyMonthday, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    cb_anyMonthday.setBounds(150,196,46,23);
    monthdaysScrollPane.setOpaque(true);
    p_time.add(monthdaysScrollPane, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 15), 0, 0));
    monthdaysScrollPane.setBounds(150,219,130,97);
    l_monthdays.setEnabled(false);
    monthdaysScrollPane.getViewport().add(l_monthdays);
    l_monthdays.setBounds(0,0,127,94);
    hourLabel.setText("Hour");
    hourLabel.setForeground(java.awt.Color.black);
    p_time.add(hourLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    hourLabel.setBounds(15,316,27,15);
    minuteLabel.setText("Minute");
    minuteLabel.setForeground(java.awt.Color.black);
    p_time.add(minuteLabel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    minuteLabel.setBounds(150,316,38,15);
    cb_anyHour.setText("Any");
    cb_anyHour.setForeground(java.awt.Color.black);
    cb_anyHour.setActionCommand("Any");
    cb_anyHour.setEnabled(false);
    p_time.add(cb_anyHour, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    cb_anyHour.setBounds(15,331,46,23);
    hoursScrollPane.setOpaque(true);
    p_time.add(hoursScrollPane, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 15, 0), 0, 0));
    hoursScrollPane.setBounds(15,354,125,97);
    l_hours.setEnabled(false);
    hoursScrollPane.getViewport().add(l_hours);
    l_hours.setBounds(0,0,122,94);
    cb_anyMinute.setText("Any");
    cb_anyMinute.setForeground(java.awt.Color.black);
    cb_anyMinute.setActionCommand("Any");
    cb_anyMinute.setEnabled(false);
    p_time.add(cb_anyMinute, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    cb_anyMinute.setBounds(150,331,46,23);
    minutesScrollPane.setOpaque(true);
    p_time.add(minutesScrollPane, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 15, 15), 0, 0));
    minutesScrollPane.setBounds(150,354,130,97);
    l_minutes.setEnabled(false);
    minutesScrollPane.getViewport().add(l_minutes);
    l_minutes.setBounds(0,0,127,94);
    timeFillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    // Placed at column 10 with weightx 1, it takes the spare width so the two real columns stay on
    // the left.
    p_time.add(timeFillerPanel, new GridBagConstraints(10, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    timeFillerPanel.setBounds(324,10,10,10);
    p_file.setLayout(new GridBagLayout());
    p_specific.add("card_file", p_file);
    p_file.setBounds(0,0,364,438);
    inputDirectoryLabel.setText("Input directory");
    inputDirectoryLabel.setForeground(java.awt.Color.black);
    p_file.add(inputDirectoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 15, 0, 0), 0, 0));
    inputDirectoryLabel.setBounds(15,17,113,15);
    inputFileMaskLabel.setText("Input file mask");
    inputFileMaskLabel.setForeground(java.awt.Color.black);
    p_file.add(inputFileMaskLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    inputFileMaskLabel.setBounds(15,36,96,15);
    minFileAgeLabel.setText("Minimum file age");
    minFileAgeLabel.setForeground(java.awt.Color.black);
    p_file.add(minFileAgeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    minFileAgeLabel.setBounds(15,55,96,15);
    minFileCountLabel.setText("Minimum file count");
    minFileCountLabel.setForeground(java.awt.Color.black);
    p_file.add(minFileCountLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    minFileSizeLabel.setText("Minimum file size");
    minFileSizeLabel.setForeground(java.awt.Color.black);
    p_file.add(minFileSizeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

    minFileCountLabel.setBounds(15,74,107,15);
    outputDirectoryLabel.setText("Output directory");
    outputDirectoryLabel.setForeground(java.awt.Color.black);
    p_file.add(outputDirectoryLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    outputDirectoryLabel.setBounds(15,93,140,15);
    keepWhenOkLabel.setText("Keep when ok");
    keepWhenOkLabel.setForeground(java.awt.Color.black);
    p_file.add(keepWhenOkLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    keepWhenOkLabel.setBounds(15,112,157,15);
    uniqueFilenameLabel.setText("Unique filename");
    uniqueFilenameLabel.setForeground(java.awt.Color.black);
    p_file.add(uniqueFilenameLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 15, 0), 0, 0));
    uniqueFilenameLabel.setBounds(15,132,107,15);
    tf_file_dirTriggerFile.setColumns(15);
    tf_file_dirTriggerFile.setEditable(false);
    // The text fields in column 1 line up with the labels in column 0 through matching gridy
    // values. The two checkboxes use rows 7 and 6 to sit beside "Unique filename" and "Keep when
    // ok".
    p_file.add(tf_file_dirTriggerFile, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 5), 0, 0));
    tf_file_dirTriggerFile.setBounds(182,15,165,19);
    tf_file_triggerMask.setColumns(15);
    tf_file_triggerMask.setEditable(false);
    p_file.add(tf_file_triggerMask, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    tf_file_triggerMask.setBounds(182,34,165,19);
    tf_file_age.setColumns(15);
    tf_file_age.setEditable(false);
    p_file.add(tf_file_age, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    tf_file_age.setBounds(182,53,165,19);
    tf_file_count.setColumns(15);
    tf_file_count.setEditable(false);
    p_file.add(tf_file_count, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    tf_file_count.setBounds(182,72,165,19);
    tf_file_size.setColumns(15);
    tf_file_size.setEditable(false);
    p_file.add(tf_file_size, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    tf_file_renameDir.setColumns(15);
    tf_file_renameDir.setEditable(false);
    p_file.add(tf_file_renameDir, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    tf_file_renameDir.setBounds(182,91,165,19);
    cb_file_unique.setEnabled(false);
    p_file.add(cb_file_unique, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 15, 5), 0, 0));
    cb_removeTriggerFile.setEnabled(false);
    p_file.add(cb_removeTriggerFile, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    cb_removeTriggerFile.setBounds(182,129,21,21);
    fileFillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    p_file.add(fileFillerPanel, new GridBagConstraints(20, 20, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    fileFillerPanel.setBounds(353,296,10,10);
    notificationTabbedPane.setBounds(0,0,20,40);
    p_start.setLayout(new GridBagLayout());
    notificationTabbedPane.add(p_start);
    p_start.setBounds(15,125,403,176);
    startMessageKeyLabel.setText("Information exchange message key");
    startMessageKeyLabel.setForeground(java.awt.Color.black);
    // The gridy value RELATIVE makes GridBagLayout place rows in the order components are added,
    // with labels in column 0 and fields in column 1, so the order of the add calls decides which
    // label sits beside which field.
    p_start.add(startMessageKeyLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    startMessageKeyLabel.setBounds(12,14,203,15);
    startDestinationAccountLabel.setText("Destinationaccount");
    startDestinationAccountLabel.setForeground(java.awt.Color.black);
    p_start.add(startDestinationAccountLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startDestinationAccountLabel.setBounds(12,33,110,15);
    startDestinationUserIdLabel.setText("Destination user ID");
    startDestinationUserIdLabel.setForeground(java.awt.Color.black);
    p_start.add(startDestinationUserIdLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startDestinationUserIdLabel.setBounds(12,52,107,15);
    startSessionIdLabel.setText("Event service session ID");
    startSessionIdLabel.setForeground(java.awt.Color.black);
    p_start.add(startSessionIdLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startSessionIdLabel.setBounds(12,71,138,15);
    startOriginatingSystemIdLabel.setText("Originating system ID");
    startOriginatingSystemIdLabel.setForeground(java.awt.Color.black);
    p_start.add(startOriginatingSystemIdLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startOriginatingSystemIdLabel.setBounds(12,90,121,15);
    startOriginatingAccountLabel.setText("Originating account");
    startOriginatingAccountLabel.setForeground(java.awt.Color.black);
    p_start.add(startOriginatingAccountLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startOriginatingAccountLabel.setBounds(12,109,111,15);
    startOriginatingUserIdLabel.setText("Originating user ID");
    startOriginatingUserIdLabel.setForeground(java.awt.Color.black);
    p_start.add(startOriginatingUserIdLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startOriginatingUserIdLabel.setBounds(12,128,105,15);
    startMessageUserClassLabel.setText("Message user class");
    startMessageUserClassLabel.setForeground(java.awt.Color.black);
    p_start.add(startMessageUserClassLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
    startMessageUserClassLabel.setBounds(12,147,115,15);
    startMessageKeyField.setColumns(15);
    startMessageKeyField.setEditable(false);
    p_start.add(startMessageKeyField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    startMessageKeyField.setBounds(225,12,165,19);
    startDestinationAccountField.setColumns(15);
    startDestinationAccountField.setEditable(false);
    p_start.add(startDestinationAccountField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startDestinationAccountField.setBounds(225,31,165,19);
    startDestinationUserIdField.setColumns(15);
    startDestinationUserIdField.setEditable(false);
    p_start.add(startDestinationUserIdField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startDestinationUserIdField.setBounds(225,50,165,19);
    startSessionIdField.setColumns(15);
    startSessionIdField.setEditable(false);
    p_start.add(startSessionIdField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startSessionIdField.setBounds(225,69,165,19);
    startOriginatingSystemIdField.setColumns(15);
    startOriginatingSystemIdField.setEditable(false);
    p_start.add(startOriginatingSystemIdField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startOriginatingSystemIdField.setBounds(225,88,165,19);
    startOriginatingAccountField.setColumns(15);
    startOriginatingAccountField.setEditable(false);
    p_start.add(startOriginatingAccountField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startOriginatingAccountField.setBounds(225,107,165,19);
    startOriginatingUserIdField.setColumns(15);
    startOriginatingUserIdField.setEditable(false);
    p_start.add(startOriginatingUserIdField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startOriginatingUserIdField.setBounds(225,126,165,19);
    startMessageUserClassField.setColumns(15);
    startMessageUserClassField.setEditable(false);
    p_start.add(startMessageUserClassField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
    startMessageUserClassField.setBounds(225,145,165,19);
    p_parallel.setLayout(new GridBagLayout());
    notificationTabbedPane.add(p_parallel);
    p_parallel.setBounds(0,0,403,176);
    parallelMessageKeyLabel.setText("Information exchange message key");
    parallelMessageKeyLabel.setForeground(java.awt.Color.black);
    p_parallel.add(parallelMessageKeyLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    parallelMessageKeyLabel.setBounds(12,14,203,15);
    parallelDestinationAccountLabel.setText("Destinationaccount");
    parallelDestinationAccountLabel.setForeground(java.awt.Color.black);
    p_parallel.add(parallelDestinationAccountLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelDestinationAccountLabel.setBounds(12,33,110,15);
    parallelDestinationUserIdLabel.setText("Destination user ID");
    parallelDestinationUserIdLabel.setForeground(java.awt.Color.black);
    p_parallel.add(parallelDestinationUserIdLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelDestinationUserIdLabel.setBounds(12,52,107,15);
    parallelSessionIdLabel.setText("Event service session ID");
    parallelSessionIdLabel.setForeground(java.awt.Color.black);
    p_parallel.add(parallelSessionIdLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelSessionIdLabel.setBounds(12,71,138,15);
    parallelOriginatingSystemIdLabel.setText("Originating system ID");
    parallelOriginatingSystemIdLabel.setForeground(java.awt.Color.black);
    p_parallel.add(parallelOriginatingSystemIdLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelOriginatingSystemIdLabel.setBounds(12,90,121,15);
    parallelOriginatingAccountLabel.setText("Originating account");
    parallelOriginatingAccountLabel.setForeground(java.awt.Color.black);
    p_parallel.add(parallelOriginatingAccountLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelOriginatingAccountLabel.setBounds(12,109,111,15);
    parallelOriginatingUserIdLabel.setText("Originating user ID");
    parallelOriginatingUserIdLabel.setForeground(java.awt.Color.black);
    p_parallel.add(parallelOriginatingUserIdLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelOriginatingUserIdLabel.setBounds(12,128,105,15);
    parallelMessageUserClassLabel.setText("Message user class");
    parallelMessageUserClassLabel.setForeground(java.awt.Color.black);
    p_parallel.add(parallelMessageUserClassLabel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
    parallelMessageUserClassLabel.setBounds(12,147,115,15);
    parallelMessageKeyField.setColumns(15);
    parallelMessageKeyField.setEditable(false);
    p_parallel.add(parallelMessageKeyField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    parallelMessageKeyField.setBounds(225,12,165,19);
    parallelDestinationAccountField.setColumns(15);
    parallelDestinationAccountField.setEditable(false);
    p_parallel.add(parallelDestinationAccountField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelDestinationAccountField.setBounds(225,31,165,19);
    parallelDestinationUserIdField.setColumns(15);
    parallelDestinationUserIdField.setEditable(false);
    p_parallel.add(parallelDestinationUserIdField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelDestinationUserIdField.setBounds(225,50,165,19);
    parallelSessionIdField.setColumns(15);
    parallelSessionIdField.setEditable(false);
    p_parallel.add(parallelSessionIdField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelSessionIdField.setBounds(225,69,165,19);
    parallelOriginatingSystemIdField.setColumns(15);
    parallelOriginatingSystemIdField.setEditable(false);
    p_parallel.add(parallelOriginatingSystemIdField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelOriginatingSystemIdField.setBounds(225,88,165,19);
    parallelOriginatingAccountField.setColumns(15);
    parallelOriginatingAccountField.setEditable(false);
    p_parallel.add(parallelOriginatingAccountField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelOriginatingAccountField.setBounds(225,107,165,19);
    parallelOriginatingUserIdField.setColumns(15);
    parallelOriginatingUserIdField.setEditable(false);
    p_parallel.add(parallelOriginatingUserIdField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelOriginatingUserIdField.setBounds(225,126,165,19);
    parallelMessageUserClassField.setColumns(15);
    parallelMessageUserClassField.setEditable(false);
    p_parallel.add(parallelMessageUserClassField, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
    parallelMessageUserClassField.setBounds(225,145,165,19);
    // Titles can only be set once the tabs exist, so they are set after both panels are added.
    notificationTabbedPane.setSelectedIndex(0);
    notificationTabbedPane.setSelectedComponent(p_start);
    notificationTabbedPane.setTitleAt(0, "Start mask");
    notificationTabbedPane.setTitleAt(1, "Parallel mask");
    JPanel5.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    // This first tab setup is temporary. showTimeDrivenEvent and showFileDrivenEvent call
    // removeAll and rebuild the tabs whenever an event is selected.
    JPanel5.setBounds(423,301,28,199);    detailTabbedPane.setSelectedIndex(1);
    detailTabbedPane.setSelectedComponent(p_specific);
    detailTabbedPane.setTitleAt(0, "General");
    detailTabbedPane.setTitleAt(1, "Specific");


    // Every tree selection change goes through SymTreeSelection to eventTree_valueChanged.
    SymTreeSelection lSymTreeSelection = new SymTreeSelection();
    eventTree.addTreeSelectionListener(lSymTreeSelection);
    // The button group makes the two radio buttons exclusive. showTimeDrivenEvent sets one of them
    // from the schedule's day status.
    bg.add(rb_weekdays);
    bg.add(rb_monthdays);

 // Specify some tree qualities (root, treemodel, treeselectionmodel)
    eventTree.setRootVisible(false);
    // With the root hidden and root handles shown, the two category nodes appear as expandable
    // top-level rows, and row 0 is the TIME DRIVEN category.
    eventTree.setEditable(false);
    eventTree.setShowsRootHandles(true);
    // treeModel is still null here. The model that is actually used is set later by
    // resetTreeModel.
    eventTree.setModel(treeModel);

 // Multiple selection disallowed
    DefaultTreeSelectionModel dtsm = new DefaultTreeSelectionModel();
    // Single selection is needed because showSelection and the do* methods all read only the last
    // component of the one selection path.
    dtsm.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
    eventTree.setSelectionModel(dtsm);

    // Filling the lists and building the tree run off the constructing thread. Selecting row 0
    // afterwards triggers the first showSelection, and the monitor is closed once all of this is
    // done.
    Thread dataThread = new Thread(
      new Runnable(){
        public void run()
        {
          initializeListModels();
          initializeTree();
          eventTree.setSelectionRow(0);
          pmon.close();
        }
      }
    );
    // One step below the creating thread's priority, so window setup can continue while data
    // loads.
    dataThread.setPriority(dataThread.getPriority() - 1);
    dataThread.start();
    // This call runs on the constructing thread. Its returned vector is not kept, but it still
    // sets config, the connection fields and whether save is enabled; refreshTree on the data
    // thread loads the file again for the tree.
    this.listEvents();
  }

/**
 * 		place all managed nodes under the 
 * 		column headers file/time driven
 */
  public void initializeTree() {
    // Sets the renderer before any nodes are drawn, then builds the tree from the file.
    eventTree.setCellRenderer(new JCEventTreeCellRenderer());
    refreshTree();
  }

/**
 * 		reload all eventdefinitions, and rebuild the tree
 * 		from scratch
 */
  private void refreshTree() {
    // The progress notes and the values 5 and 35 continue the monitor sequence started in jbInit.
    pmon.setNote("Loading events ...");
    pmon.setProgress(5);
    v_events = listEvents();
    // listEvents returns the events vector from the config object, which may be null. The empty
    // fallback lets drawTree, doAdd and doDelete work on it without a null check.
    if (v_events == null) { v_events = new Vector(5); }
    pmon.setNote("Drawing tree ...");
    pmon.setProgress(35);
    this.drawTree(v_events);
  }

  /**
   * Scans the time-driven children first, then the file-driven ones, and returns true at the first
   * exact, case-sensitive name match. The tree must already be built, and every child must hold an
   * EventDefinition with a non-null name, since the match calls equals on getName().
   */
  public boolean findName (String name) {
      DefaultMutableTreeNode dmtntmp = null;
      int kids = dmtn_rootTIME.getChildCount();
      for (int j = 0;j<kids;j++) {
        dmtntmp = (DefaultMutableTreeNode)dmtn_rootTIME.getChildAt(j);
        if ((((EventDefinition)dmtntmp.getUserObject()).getName()).equals(name)) {return true;}
      }
      kids = dmtn_rootFILE.getChildCount();
      for (int j = 0;j<kids;j++) {
        dmtntmp = (DefaultMutableTreeNode)dmtn_rootFILE.getChildAt(j);
        if ((((EventDefinition)dmtntmp.getUserObject()).getName()).equals(name)) {return true;}
      }
    return false;
  }

/**
 * 		returns the tree node containing the 
 * 		EventDefinition[e], looked up by name
 */
  private DefaultMutableTreeNode findTreeNode (EventDefinition e) {
	// The search covers only the branch matching the event type. Setting j to kids on a match ends
	// the loop with dmtntmp left on that node. With children A, B, C and a search for B, the loop
	// stops at j = 1 and returns B. With no match, dmtntmp is left on the last child scanned. With
	// an empty branch or any other type, the result is null.
	int type = 0;
        DefaultMutableTreeNode dmtntmp = null;
        String name = e.getName();
	int kids = 0;
	type = e.getEventType();
	if (type == EventDefinition.EVENTTYPE_TIMEDRIVEN) {
		kids = dmtn_rootTIME.getChildCount();
		for (int j = 0;j<kids;j++) {
			dmtntmp = (DefaultMutableTreeNode)dmtn_rootTIME.getChildAt(j);
			if ((((EventDefinition)dmtntmp.getUserObject()).getName()).equals(name)) j = kids;
		}
	}
	else if (type == EventDefinition.EVENTTYPE_FILEDRIVEN) {
		kids = dmtn_rootFILE.getChildCount();
		for (int j = 0;j<kids;j++) {
			dmtntmp = (DefaultMutableTreeNode)dmtn_rootFILE.getChildAt(j);
			if ((((EventDefinition)dmtntmp.getUserObject()).getName()).equals(name)) j = kids;
		}
	}
    return dmtntmp;
  }

/**
 * 		rebuild tree from EventDefinition container
 */
  private void drawTree(Vector events) {
    // Clears the tree by building a new model, then hangs each definition under the branch for its
    // type. A definition of any other type is left out of the tree but stays in the vector.
    EventDefinition ed;
    DefaultMutableTreeNode tn;
    resetTreeModel();
    for (int i = 0; i < events.size(); i++) {
      ed = (EventDefinition)events.elementAt(i);
      tn = new DefaultMutableTreeNode(ed);
      switch (ed.getEventType())
      {
      case EventDefinition.EVENTTYPE_TIMEDRIVEN:
        this.dmtn_rootTIME.add(tn);
        break;
      case EventDefinition.EVENTTYPE_FILEDRIVEN:
        this.dmtn_rootFILE.add(tn);
        break;
      }
    }
    // A full reload tells the JTree the whole structure changed, so it redraws from the new root.
    treeModel.reload();
  }

/**
 * 		  tree operations
 */
  private void resetTreeModel() {
    // New node objects are made on every call, which replaces the category references that save,
    // findName and findTreeNode walk.
    dmtn_root = new DefaultMutableTreeNode();
    dmtn_rootTIME = new DefaultMutableTreeNode(TIME_DRIVEN);
    dmtn_rootFILE = new DefaultMutableTreeNode(FILE_DRIVEN);
    dmtn_root.add(dmtn_rootTIME);
    dmtn_root.add(dmtn_rootFILE);
    treeModel = new DefaultTreeModel(dmtn_root);
    try {
      // Swapping the whole model on eventTree makes the new root and categories visible without a
      // separate reload.
      eventTree.setModel(treeModel);
    } catch (Exception ex) { }
  }
  /**
   * Replaces only the root of the current model. dmtn_rootTIME and dmtn_rootFILE still point at
   * whatever nodes they referred to before.
   */
  private void setRoot(DefaultMutableTreeNode tnode) {
    dmtn_root = tnode;
    treeModel.setRoot(dmtn_root);
  }

/**
 * 		  Fill bottom panel with static searchcriteria
 */
  private void initializeListModels() {
    // Years 1999 through 2099 inclusive, 101 entries, where entry i is YEAR_START + i.
    for (int y = JCEventStudioDocument.YEAR_START;y < JCEventStudioDocument.YEAR_START + 101;y++) {
      dlm_years.addElement(String.valueOf(y));
    }
    for (int m = 0;m < JCEventStudioDocument.MONTHS.length;m++) {
      dlm_months.addElement(JCEventStudioDocument.MONTHS[m]);
    }
    for (int wd = 0;wd < JCEventStudioDocument.WEEKDAYS.length;wd++) {
      dlm_weekdays.addElement(JCEventStudioDocument.WEEKDAYS[wd]);
    }
    // Month days are shown as "1" to "31" at indices 0 to 30. That offset of one is why
    // showTimeDrivenEvent decreases each stored day before selecting it.
    for (int md = 0;md < 31;md ++) {
      dlm_monthdays.addElement(String.valueOf(md+1));
    }
    // The hour list shows "0" to "23", so an hour value selects the index of the same number.
    for (int h = 0;h < 24;h ++) {
      dlm_hours.addElement(String.valueOf(h));
    }
    for (int m = 0;m < 60;m ++) {
      // The minute list shows "0" to "59", so index i displays minute i, as the hour list does.
      dlm_minutes.addElement(String.valueOf(m));
    }
    // Binds the filled models to the disabled lists. showTimeDrivenEvent binds them again for each
    // event to clear the old selection.
    l_year.setModel(dlm_years);
    l_month.setModel(dlm_months);
    l_weekdays.setModel(dlm_weekdays);
    l_monthdays.setModel(dlm_monthdays);
    l_hours.setModel(dlm_hours);
    l_minutes.setModel(dlm_minutes);
  }

/**
 * 		  callback for treeselections in main treeview
 */
 void eventTree_valueChanged(TreeSelectionEvent event) {
    // Any throwable from showSelection (a cast failure, a null getter result, an empty tree) is
    // printed and handled by showing the blank card and disabling add, edit and delete.
    try {
      showSelection();
    } catch (Throwable t) {
      t.printStackTrace();
      ((CardLayout)detailCardPanel.getLayout()).show(detailCardPanel,"card1");
      this.enableMenus((DefaultMutableTreeNode)null);
    }
  }

 /**
  *   determine which tree node is selected
  *   -> show eventdetails -OR- unknown selection
  **/
  public void showSelection() throws NullPointerException {
    // With no selection, getSelectionPath returns null and the dereference throws. The catch then
    // selects row 0, which fires another selection event and runs this method again before the
    // retry reads the new path. If the tree has no rows, the retry throws to the caller.
    Object obj = null;
    try {
      obj = ((DefaultMutableTreeNode)eventTree.getSelectionPath().getLastPathComponent()).getUserObject();
    }
    catch (NullPointerException hds) {
      eventTree.setSelectionRow(0);
      obj = ((DefaultMutableTreeNode)eventTree.getSelectionPath().getLastPathComponent()).getUserObject();
    }
    this.enableMenus((DefaultMutableTreeNode)eventTree.getSelectionPath().getLastPathComponent());
    // A String user object can only be one of the category nodes, so the blank card is shown. The
    // two empty branches change nothing beyond that.
    if (obj instanceof String) {
      ((CardLayout)detailCardPanel.getLayout()).show(detailCardPanel,"card1");
      if (obj.equals(TIME_DRIVEN)) {
      }
      else if (obj.equals(FILE_DRIVEN)) {
      }
    }
    else {
      ((CardLayout)detailCardPanel.getLayout()).show(detailCardPanel,"card2");
      // Starts on the General tab. The type-specific method called next rebuilds the tabs and
      // selects index 0 again.
      detailTabbedPane.setSelectedIndex(0);
      EventDefinition ed = (EventDefinition)obj;
      this.showEvent(ed);
    
      // Fills the type-specific tab. For any other type, the General fields are shown and the tabs
      // keep their previous contents.
      switch(ed.getEventType())
      {
      case EventDefinition.EVENTTYPE_TIMEDRIVEN:
        this.showTimeDrivenEvent(ed);
        break;
      case EventDefinition.EVENTTYPE_FILEDRIVEN:
        this.showFileDrivenEvent(ed);
        break;
      }
    }
  }

/**
 * 		show basic eventdefinitionfields
 */
  private void showEvent(EventDefinition d) {
    tf_name.setText(d.getName());
    tf_description.setText(d.getDescription());
    tf_eventtype.setText(d.getTypeName());
    // The poll frequency is stored in milliseconds and shown in whole seconds using long division,
    // so 90500 shows as 90.
    tf_pollFrequency.setText(String.valueOf(d.getPollFreq()/1000L));
    cb_allowParallelRunning.setSelected(d.getAllowParallel());
    cb_enabled.setSelected(d.getEnabled());
    // trim() is called on all three names, so each getter must return non-null. A null throws
    // NullPointerException, which eventTree_valueChanged catches before it switches to the blank
    // card.
    String jcmdname = d.getExtJCmdName().trim();
    String cmdname = d.getExtCmdName().trim();
    String jobname = d.getJcJobName().trim();

    // Action type 3 shows the external java command card, and action type 2 shows the external
    // command card. For any other type, invokeCardPanel keeps its current card.
    if (d.getActionType() == EventDefinition.ACTIONTYPE_EXTJCMD) {
      // external java command
      ((CardLayout)invokeCardPanel.getLayout()).show(invokeCardPanel,"card2");
      tf_java_command.setText(d.getExtJCmdName());
      // Shows the parameter array as one space-separated string, for example {"-a", "x"} becomes
      // "-a x".
      tf_java_parameters.setText(parameterToString(d.getParameters()));
    }
    else if (d.getActionType() == EventDefinition.ACTIONTYPE_EXTCMD) {
      // external command
      ((CardLayout)invokeCardPanel.getLayout()).show(invokeCardPanel,"card3");
      tf_command_name.setText(d.getExtCmdName());
      // The checkbox is disabled, so this only shows the wait-for flag.
      cb_waitFor.setSelected(d.getExtCmdWaitFor());
    }
  }

/**
 * 		eventtime elements
 */
  private void showTimeDrivenEvent(EventDefinition d) {
    // Rebuilds the two tabs with the time panel as the second one. Adding p_time here takes it out
    // of p_specific, so the tab set always holds exactly the panels for the current type.
    detailTabbedPane.removeAll();
    detailTabbedPane.add("General", p_general);
    detailTabbedPane.add("Specific-1", p_time);
    detailTabbedPane.setSelectedIndex(0);
    // Makes the General panel visible at once, matching the selected index 0.
    p_general.show();

    // JList.setModel clears any selection, so setting the models again wipes the previous event's
    // highlighted entries before the new ones are applied.
    l_year.setModel(dlm_years);
    l_month.setModel(dlm_months);
    l_weekdays.setModel(dlm_weekdays);
    l_monthdays.setModel(dlm_monthdays);
    l_hours.setModel(dlm_hours);
    l_minutes.setModel(dlm_minutes);

    EventSchedule schedule = d.getTimeSchedule();
    // Without a schedule the method returns here: the lists are empty, the "Any" checkboxes and
    // radio buttons keep the previous event's state, and no tab icon is set.
    if (schedule == null) return;

    int[] years = schedule.getYears();
    int[] months = schedule.getMonths();
    int status = schedule.getDayStatus();
    int[] days = schedule.getDays();
    int[] hours = schedule.getHours();
    int[] minutes = schedule.getMinutes();

    //ugly code hereunder, for selectionmodels differ
    //from 0 to 1 based etc
    if (years == null) {
      // A null array means the schedule places no limit on years, which is shown as "Any" with no
      // list entries selected.
      cb_anyYear.setSelected(true);
    }
    else {
      cb_anyYear.setSelected(false);
      // Converts years to list indices in place, for example 2004 - 1999 = 5, in the array
      // returned by getYears.
      for (int i = 0;i<years.length;i++) {
        years[i] = years[i] - YEAR_START;
      }
      l_year.setSelectedIndices(years);
    }
    if (months == null) {
      cb_anyMonth.setSelected(true);
    }
    else {
      cb_anyMonth.setSelected(false);
      // Months are passed unchanged, so the schedule's month values must be 0-based, with 0 shown
      // as "January".
      l_month.setSelectedIndices(months);
    }
    // Only DAY_AS_DAYOFWEEK selects the weekday view. Any other status is shown as month days.
    if (status == EventSchedule.DAY_AS_DAYOFWEEK) {
      //case days of the week distinctions are made
      rb_monthdays.setSelected(false);
      rb_weekdays.setSelected(true);
      cb_anyMonthday.setSelected(false);
      if (days == null) {
        cb_anyWeekday.setSelected(true);
      }
      else {
        cb_anyWeekday.setSelected(false);
        // Weekday values are used directly as indices, where 0 is Monday and 6 is Sunday in the
        // list.
        l_weekdays.setSelectedIndices(days);
      }
    }
    else {
      //days of month calendar
      rb_monthdays.setSelected(true);
      rb_weekdays.setSelected(false);
      cb_anyWeekday.setSelected(false);
      if (days == null) {
        cb_anyMonthday.setSelected(true);
      }
      else {
        cb_anyMonthday.setSelected(false);
        // Month days are stored from 1. Day 15 becomes index 14, which shows "15". The decrement
        // writes into the array returned by getDays.
        for (int i = 0;i<days.length;i++) {
          days[i]--;
        }
        l_monthdays.setSelectedIndices(days);
      }
    }
    if (hours == null) {
      cb_anyHour.setSelected(true);
    }
    else {
      cb_anyHour.setSelected(false);
      // Hours 0 to 23 match list indices 0 to 23 directly.
      l_hours.setSelectedIndices(hours);
    }
    if (minutes == null) {
      cb_anyMinute.setSelected(true);
    }
    else {
      cb_anyMinute.setSelected(false);
      // Minutes need no shift, because the minute list shows "0" to "59" at indices 0 to 59.
      l_minutes.setSelectedIndices(minutes);
    }
    // The clock icon on the General tab marks the event's type.
    detailTabbedPane.setIconAt(0, icon_timedriven);
  }

  /**
   * The same tab rebuild as the time-driven view, with p_file as the second tab. Each numeric
   * limit is shown through String.valueOf, and this form shows no unit for it.
   */
  private void showFileDrivenEvent(EventDefinition d) {
    detailTabbedPane.removeAll();
    detailTabbedPane.add("General", p_general);
    detailTabbedPane.add("Specific", p_file);
    detailTabbedPane.setSelectedIndex(0);
    p_general.show();
    tf_file_dirTriggerFile.setText(d.getDirectory());
    tf_file_triggerMask.setText(d.getMask());
    tf_file_age.setText(String.valueOf(d.getMinFileAge()));
    tf_file_count.setText(String.valueOf(d.getMinFileCount()));
    tf_file_size.setText(String.valueOf(d.getMinFileSize()));
    tf_file_renameDir.setText(d.getRenameTriggerFileToDir());
    // The checkbox on the "Keep when ok" row shows getKeepoks, and the one on the "Unique
    // filename" row shows getUniqueFileRename.
    cb_removeTriggerFile.setSelected(d.getKeepoks());
    cb_file_unique.setSelected(d.getUniqueFileRename());
    detailTabbedPane.setIconAt(0, icon_filedriven);
  }

 /**
  *   convert from approx. string[] to string format
  **/
  public static String parameterToString(String[] param) {
    // Null gives an empty string. Each element is followed by a space and the end is trimmed, so
    // {"a", "b"} becomes "a b". An element that contains spaces cannot be told apart from separate
    // elements after this join.
    if (param == null) return "";
    String result = "";
    for (int i = 0;i<param.length;i++) {
      result = result + param[i] + " ";
    }
    return result.trim();
  }

 /**
  *   convert from approx. string format to string[]
  *   -> yes, duplicate parameters are allowed
  **/
  public static String[] stringToParameter(String text) {
    // Null or blank text gives null, not an empty array. Splitting is on the space character only,
    // so "a  b" gives {"a", "b"} because runs of spaces collapse, while tabs stay inside tokens.
    // Duplicate tokens are kept in order.
    if (text == null) return null;
    if (text.trim().length() == 0) return null;
    Vector values = new Vector();
    String[] param = null;
    String token = null;
    StringTokenizer st = new StringTokenizer(text, " ");
    while (st.hasMoreTokens()) {
      token = st.nextToken();
      values.addElement(token);
    }
    param = new String[values.size()];
    values.copyInto(param);
    return param;
  }

 /**
  *   (de)activate menu items
  **/
  public void enableMenus(DefaultMutableTreeNode node) {
    // A null node (no selection, or after an error) disables add, edit, toggle and delete in both
    // the menu and the toolbar.
    if (node == null) {
      mi_add.setEnabled(false);
      mi_edit.setEnabled(false);
      mi_alternate.setEnabled(false);
      mi_delete.setEnabled(false);
      tb_add.setEnabled(false);
      tb_edit.setEnabled(false);
      tb_delete.setEnabled(false);
      return;
    }
    // Add and delete are switched on first, then one of the two branches below sets the final
    // state for each control.
    Object obj = node.getUserObject();
    mi_add.setEnabled(true);
    mi_delete.setEnabled(true);
    tb_add.setEnabled(true);
    tb_delete.setEnabled(true);
    // On a category node, add is the only action enabled, and the icons follow that branch. This
    // matters because doAdd casts the selected user object to String, which works only on category
    // nodes.
    if (obj instanceof String) {
      mi_delete.setIcon(null);
      if (obj.equals(TIME_DRIVEN)) {
        tb_add.setIcon(icon_add_timedriven);
        mi_add.setIcon(icon_add_timedriven);
        mi_delete.setIcon(icon_del_timedriven);
        mi_delete.setDisabledIcon(icon_del_timedriven);
      }
      else if (obj.equals(FILE_DRIVEN)) {
        tb_add.setIcon(icon_add_filedriven);
        mi_add.setIcon(icon_add_filedriven);
        mi_delete.setIcon(icon_del_filedriven);
        mi_delete.setDisabledIcon(icon_del_filedriven);
      }
      mi_add.setEnabled(true);
      mi_edit.setEnabled(false);
      mi_alternate.setEnabled(false);
      mi_delete.setEnabled(false);
      tb_add.setEnabled(true);
      tb_edit.setEnabled(false);
      tb_delete.setEnabled(false);
    }
    else {
      mi_add.setIcon(null);
      EventDefinition ed = (EventDefinition)obj;
      if (ed.getEventType() == EventDefinition.EVENTTYPE_TIMEDRIVEN) {
        mi_delete.setIcon(icon_del_timedriven);
        mi_add.setIcon(icon_add_timedriven);
        mi_add.setDisabledIcon(icon_add_timedriven);
      }
      else if (ed.getEventType() == EventDefinition.EVENTTYPE_FILEDRIVEN) {
        mi_delete.setIcon(icon_del_filedriven);
        mi_add.setIcon(icon_add_filedriven);
        mi_add.setDisabledIcon(icon_add_filedriven);
      }
      mi_add.setEnabled(false);
      mi_edit.setEnabled(true);
      mi_alternate.setEnabled(true);
      mi_delete.setEnabled(true);
      tb_add.setEnabled(false);
      tb_edit.setEnabled(true);
      tb_delete.setEnabled(true);
    }
  }

/**
 * 		File menu 0> reload
 */
  public void doReload() {
    // save(false) only collects the changed definitions into a vector and writes nothing.
    // refreshTree then rereads events_file and rebuilds the tree, so any in-memory change not yet
    // written by doSave is replaced by the file contents.
    String text = "";
    int answer = 0;
    save(false);
    refreshTree();
  }
  
/**
 * 		collects the changed (or all) eventdefinitions
 */
  public Vector save(boolean saveall) {
    // Walks the time-driven branch, then the file-driven branch, and takes a definition when its
    // changed flag is set or when saveall is true. Definitions that drawTree did not place in the
    // tree are never collected.
    Vector v_saves = new Vector();
    EventDefinition etmp = null;
    int kids = 0;
    kids = dmtn_rootTIME.getChildCount();
    for (int i=0;i<kids;i++) {
     etmp  = (EventDefinition)((DefaultMutableTreeNode)dmtn_rootTIME.getChildAt(i)).getUserObject();
      if (etmp.isChanged() || saveall) v_saves.addElement(etmp);
    }
    kids = dmtn_rootFILE.getChildCount();
    for (int i=0;i<kids;i++) {
      etmp  = (EventDefinition)((DefaultMutableTreeNode)dmtn_rootFILE.getChildAt(i)).getUserObject();
      if (etmp.isChanged() || saveall) v_saves.addElement(etmp);
    }
    return v_saves;
  }

/**
 * 		View menu 0> collapse/expand
 */
  public void doExpand() {
    // getRowCount is checked on every pass because expanding a row adds its children as new rows.
    // Those rows are then expanded in turn, so the whole tree opens. Each row's exception is
    // ignored.
    int i = 0;
    while(i<eventTree.getRowCount()) {
      try {eventTree.expandRow(i++);} catch (Exception ex) {}
    }
  }
  public void doCollapse() {
    // Collapsing row i hides its children, so the row count shrinks and the next index lands on
    // the next visible sibling.
    int i = 0;
    while(i<eventTree.getRowCount()) {
      try {eventTree.collapseRow(i++);} catch (Exception ex) {}
    }
  }

  public void doshowOptions() {
    //set the popups 'local' variables
    if (host == null) host = "localhost";
    ReloadOptions ro = new ReloadOptions(this);
    ro.setFields();
    ro.setModal(true);
    ro.show();
  }

  protected void doRunEventNow() {

    // With no selection, getSelectionPath returns null and the catch shows the error. obj then
    // stays null, so the instanceof test sends control to the else branch.
    Object obj = null;
    try {
      obj = ((DefaultMutableTreeNode)eventTree.getSelectionPath().getLastPathComponent()).getUserObject();
    }
    catch (NullPointerException hds) {
      JOptionPane.showMessageDialog(this, "Please select an event to run", "Error running event", JOptionPane.ERROR_MESSAGE);
    }
    if (obj instanceof EventDefinition) {
      EventDefinition ed = null;
      // The original cursor is saved so every exit path below can put it back after the wait
      // cursor.
      Cursor c = this.getCursor();
      this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try {
        ed = (EventDefinition)obj;
        EventDaemonInterface eddaemon = connectToEventDaemon(host, suffix);
        if (eddaemon != null) {
          // runEventNow blocks the calling thread until the daemon returns the event's exit code,
          // which is then shown in the dialog.
          int exitcode = eddaemon.runEventNow(ed);
          this.setCursor(c);
          JOptionPane.showMessageDialog(this, "Event " + ed.getName() + " finished with exitcode " + exitcode, "Event finished", JOptionPane.INFORMATION_MESSAGE);
        }
        else {
          this.setCursor(c);
          JOptionPane.showMessageDialog(this, "Error during running event: no eventdaemon running on host=" + this.host + ", suffix=" + this.suffix, "Error running event", JOptionPane.ERROR_MESSAGE);
        }
      }
      catch (Exception e) {
        this.setCursor(c);
        e.printStackTrace();
        // ed is assigned before any call that can throw, so its name is available for the error
        // text.
        JOptionPane.showMessageDialog(this, "Error during running event " + ed.getName() + ": " + e.getClass().getName() + " : " + e.getMessage(), "Error running event", JOptionPane.ERROR_MESSAGE);
      }
    }
    else {
      JOptionPane.showMessageDialog(this, "Please select an event to run", "Error running event", JOptionPane.ERROR_MESSAGE);
      return;
    }
  }



/**
 * 		  Options menu 0> reload event definitions in the daemon
 */
  public void doReInit()
  {
    // The RMI lookup and reload run on a separate thread so the window keeps responding. The
    // dialogs are opened from that thread.
    Thread reInitThread = new Thread(
      new Runnable() {
        public void run()
        {
          if (host == null) host = "localhost";
          EventDaemonInterface edi = connectToEventDaemon(host, suffix);
          if(edi == null) {
            JOptionPane.showMessageDialog(JCEventStudioDocument.this, "No connection with the event daemon!");
          } else {
            int result = reInitEventDaemon(edi);
            // A positive result is the failure signal. reInitEventDaemon always returns 0 and
            // jc_reInit ignores remote errors, so only a failed lookup produces a message.
            if(result > 0) {
              JOptionPane.showMessageDialog(JCEventStudioDocument.this, "Reloading eventdefinitions failed.");
            }
          }
        }
      }
    );
    reInitThread.start();

  }

/**
 * 		File menu 0> exit
 */
  public void doExit() {
    // In standalone mode the whole JVM stops. In embedded mode only this window is disposed and
    // the host object's setOutput is called.
    if (standAlone) {
      System.exit(0);
    } else {
      this.dispose();
      this.bc.setOutput();
    }
  }

/**
 * 		  View menu 0> cleanup messages
 */
  public void doCleanup() {
    // Empties the console panel that receives the redirected output.
    this.msgPanel.cleanup();
  }

  public void doAdd() {
    int type = 0;
    // The selection must be a category node, because its user object is cast to String.
    // enableMenus keeps add disabled otherwise. The literals match TIME_DRIVEN and FILE_DRIVEN,
    // and type stays 0 for any other string.
    String driveType = (String)((DefaultMutableTreeNode)eventTree.getSelectionPath().getLastPathComponent()).getUserObject();
    if (driveType.equals("TIME DRIVEN")) {
      type = EventDefinition.EVENTTYPE_TIMEDRIVEN;
    } else if (driveType.equals("FILE DRIVEN")) {
      type = EventDefinition.EVENTTYPE_FILEDRIVEN;
    }
    // The dialog is modal, so show() blocks until the user closes it, and isChanged is read
    // afterwards.
    EditEventDialog edd = new EditEventDialog(this, type);
    edd.setTitle("Add event");
    edd.setModal(true);
    edd.show();
    if (edd.isChanged()) {
      EventDefinition ed_new = edd.getEventDefinition();
      // The new definition goes into v_events so doSave writes it. It is also added under the
      // branch chosen earlier, and only that branch is reloaded.
      this.v_events.add(ed_new);
      if (ed_new == null) {
        JOptionPane.showMessageDialog(this.getParent(), "Adding an event failed.");
      } else {
        if (driveType.equals("TIME DRIVEN")) {
          dmtn_rootTIME.add(new DefaultMutableTreeNode(ed_new));
          treeModel.reload(dmtn_rootTIME);
        } else if (driveType.equals("FILE DRIVEN")) {
          dmtn_rootFILE.add(new DefaultMutableTreeNode(ed_new));
          treeModel.reload(dmtn_rootFILE);
        }
      }
    }
  }

/**
 * 		  Menu 0> alternate enabled/disabled
 */
  public void doAlternate() {
    // Requires an event node, since the user object is cast to EventDefinition. The changed flag
    // is set so save(false) picks the event up, the enabled flag is inverted, the node is reloaded
    // to redraw it, and showSelection updates the disabled checkbox.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)eventTree.getSelectionPath().getLastPathComponent();
    EventDefinition e = (EventDefinition)node.getUserObject();
    e.setChanged(true);
    e.setEnabled(!e.getEnabled());
    treeModel.reload(node);
    showSelection();
  }

  public void doEdit() {
    // The dialog receives the selected definition. Only when it reports a change does the node get
    // the definition the dialog returns, followed by a redraw and a refresh of the details.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)eventTree.getSelectionPath().getLastPathComponent();
    EventDefinition e = (EventDefinition)node.getUserObject();
    EditEventDialog edd = new EditEventDialog(this, e);
    edd.setTitle("Edit event");
    edd.setModal(true);
    edd.show();
    if (edd.isChanged()) {
      node.setUserObject( edd.getEventDefinition() );
      treeModel.reload(node);
      showSelection();
    }
  }

/**
 * 		  delete the selected node from the treemodel
 */
  public void doDelete() {
    // "No", "Cancel" and closing the dialog all leave the event in place.
    if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, "Are you sure?")) {
      // The selected row is saved before the node is removed. After removal the selection moves to
      // the row above, so deleting the event at row 3 selects row 2.
      int[] row = eventTree.getSelectionRows();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)eventTree.getSelectionPath().getLastPathComponent();
      EventDefinition e = (EventDefinition)node.getUserObject();
      // Vector.remove matches with equals. If nothing matches, an error dialog is shown and the
      // tree is left as it was.
      boolean i_result = this.v_events.remove(e);
      if (!i_result) {
        JOptionPane.showMessageDialog(this, "Failed to delete EventDefinition!");
      } else {
        DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode)node.getParent();
        node.removeFromParent();
        eventTree.setSelectionRow(row[0]-1);
        treeModel.reload(nodeParent);
      }
    }
  }
//**************************************************************
//  helper
//**************************************************************
/**
 * 		  helper method
 */
  private void updateTree(Vector v) {
    // Puts each given definition back onto the tree node that findTreeNode finds by name, so
    // findTreeNode must return a node for every element. The selection path is saved and restored
    // around the full reload, which would otherwise lose it.
    EventDefinition etmp = null;
    DefaultMutableTreeNode dmtntmp = null;
    for (int i = 0;i<v.size();i++) {
      etmp = (EventDefinition)v.elementAt(i);
      dmtntmp = findTreeNode(etmp);
      dmtntmp.setUserObject(etmp);
    }
    TreePath tp = eventTree.getSelectionPath();
    treeModel.reload();
    eventTree.setSelectionPath(tp);
  }

  /**
   * One argument is taken as the events file path. Any other count uses events.xml. The JVM never
   * passes a null array, so the first else branch is the one that runs in practice.
   */
  public static void main(String[] args) {
    JCEventStudioDocument jcesd = null;
    if (args != null) {
    	if (args.length == 1) {
		    jcesd = new JCEventStudioDocument(args[0]);
	    } else {
		    jcesd = new JCEventStudioDocument();
  		}
    } else {
    	jcesd = new JCEventStudioDocument();
    };
    jcesd.setSize(800,600);
    jcesd.show();
  }

/**
 * 		  add menu and bind to actionlisteners
 */
  private void addMenu() {
    // All items share one listener and are told apart by action command. The accelerators are
    // Insert for add, Delete for delete, Ctrl+E for edit and Alt+E for the enable/disable toggle.
    this.setJMenuBar(jmb);
// File menu
    jmb.add(m_file);
    m_file.add(mi_load);
    m_file.add(mi_save);
    m_file.add(new JSeparator());
    m_file.add(mi_exit);
// View menu
    jmb.add(m_view);
    m_view.add(mi_clean);
    m_view.add(new JSeparator());
    m_view.add(mi_collapse);
    m_view.add(mi_expand);
// Edit menu
    jmb.add(m_edit);
    m_edit.add(mi_add);
    m_edit.add(mi_edit);
    m_edit.add(mi_delete);
    m_edit.add(mi_alternate);
// Options menu
    jmb.add(m_options);
    m_options.add(mi_reload);
    m_options.add(mi_reloadOptions);
    m_options.add(new JSeparator());
    m_options.add(mi_runnow);
// Help menu
    jmb.add(m_help);
    m_help.add(mi_about);
// Icons
    mi_edit.setIcon(icon_edit);
// Actionlisteners
    MyActionListener myActionListener = new MyActionListener(this);
    mi_load.addActionListener(myActionListener);
    mi_save.addActionListener(myActionListener);
    mi_exit.addActionListener(myActionListener);
    mi_clean.addActionListener(myActionListener);
    mi_collapse.addActionListener(myActionListener);
    mi_expand.addActionListener(myActionListener);
    mi_add.addActionListener(myActionListener);
    mi_add.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0));
    mi_edit.addActionListener(myActionListener);
    mi_edit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,InputEvent.CTRL_MASK));
    mi_delete.addActionListener(myActionListener);
    mi_delete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));
    mi_alternate.addActionListener(myActionListener);
    mi_alternate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,InputEvent.ALT_MASK));
    mi_reload.addActionListener(myActionListener);
    mi_reloadOptions.addActionListener(myActionListener);
    mi_runnow.addActionListener(myActionListener);
    mi_about.addActionListener(myActionListener);
// Events
    mi_load.setActionCommand("load");
    mi_save.setActionCommand("save");
    mi_exit.setActionCommand("exit");
    mi_clean.setActionCommand("clean");
    mi_collapse.setActionCommand("collapse");
    mi_expand.setActionCommand("expand");
    mi_add.setActionCommand("add");
    mi_edit.setActionCommand("edit");
    mi_delete.setActionCommand("delete");
    mi_alternate.setActionCommand("alternate");
    mi_reload.setActionCommand("reload");
    mi_reloadOptions.setActionCommand("reloadOptions");
    mi_runnow.setActionCommand("runnow");
    mi_about.setActionCommand("about");

  }

//**************************************************************
//  object loader and saver methods
//**************************************************************

  public Vector listEvents() {
    // Loads the file and casts it to BizEventsCfg. On success, config and the four connection
    // fields are replaced and saving is enabled. Any throwable (missing file, parse error, wrong
    // root type) is printed, and saving is enabled only if the file does not exist, so a file that
    // exists but cannot be read is not overwritten. A null load leaves the empty vector.
    Vector v = new Vector(0);
    try {
      Object obj = this.loadFile(events_file);
      if(obj != null) {
        this.config = (BizEventsCfg)obj;
        v = config.get__events();
        this.host = config.get__host();
        this.suffix = config.get__suffix();
        this.user = config.get__username();
        this.pwd = config.get__pwd();
      }
      mi_save.setEnabled(true);
      tb_save.setEnabled(true);
    }
    catch (Throwable e) {
      e.printStackTrace();
      mi_save.setEnabled(!new File(events_file).exists());
      tb_save.setEnabled(!new File(events_file).exists());
    }
    return v;
  }


/**
 *   load/save a single object from/to an xml file
 **/
  public Object loadFile(String fileName) throws Exception {
    // Delegates to Xml2Java to read one object from the XML file. Its exceptions pass straight to
    // the caller.
    return Xml2Java.loadSingleObject(fileName);
  }

  public void saveFile(String fileName, Object obj) throws Exception {
    // Writes the object through Java2Xml under the root name "BizconnectEvents" with fixed flags.
    // Its exceptions go to doSave.
    Java2Xml.saveSingleObject(obj, fileName, "BizconnectEvents", true, true, "");
  }

  public void doSave() {
    // The current v_events, which the tree's add and delete keep in step, is written together with
    // the connection settings into config and then to events_file. Any exception only shows a
    // failure dialog, with no stack trace.
    try {
      config.set__events(v_events);
      config.set__host(this.host);
      config.set__suffix(this.suffix);
      config.set__username(this.user);
      config.set__pwd(this.pwd);
      saveFile(events_file, config);
      JOptionPane.showMessageDialog(this, "Saving OK!");
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, "Saving Bizconnect events failed!");
    }
  }

/**
 * 		commands to connect to eventdaemon
 *          -> simple connect / reinit
 */
  public EventDaemonInterface connectToEventDaemon(String serverName, String urlSuffix) {
    // Delegates to jc_connectToEventDaemon, which returns null when the lookup fails.
    return jc_connectToEventDaemon(serverName, urlSuffix);
  }
  public int reInitEventDaemon(EventDaemonInterface edi) {
    // Always returns 0, because jc_reInit returns nothing and handles its own remote errors.
    jc_reInit(edi);
    return 0;
  }



/**
 *   show about-popup
 **/
  public void doAbout() {
    // Opens a new About window on each call.
    About about = new About();
    about.show();
  }


/**
 *   place the mainwindow on center
 **/
  private void inCenter() {
    // Clamps the frame size to the screen, then places the top-left corner so the frame is
    // centered. An 800x600 frame on a 1024x768 screen goes to (112, 84).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Get the size of the window
    Dimension frameSize  = this.getSize();
    if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
    if (frameSize.width  > screenSize.width)  frameSize.width  = screenSize.width;
    // Set the location of the main frame
    this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2 );
  }

/**
 * 		handle windowclose events on main window
 */

  void this_windowClosing(WindowEvent e) {
    // Closing the window goes through the same path as the Exit menu item, so standAlone decides
    // the result there too.
    this.doExit();
  }

//**************************************************************
//  actionlistener for menus
//**************************************************************


  class MyActionListener implements ActionListener {
    /**
     * The frame whose do* methods each command is sent to.
     */
    JCEventStudioDocument resolver;

    public MyActionListener(JCEventStudioDocument cjesd) {
      resolver = cjesd;
    }

    public void actionPerformed(ActionEvent e) {
      // Checks the command against each known string in turn. An unknown command does nothing.
      String command = e.getActionCommand();
      if (command.equals("exit")) {
        resolver.doExit();
      }
      else if (command.equals("add")) {
        resolver.doAdd();
      }
      else if (command.equals("edit")) {
        resolver.doEdit();
      }
      else if (command.equals("delete")) {
        resolver.doDelete();
      }
      else if (command.equals("alternate")) {
        resolver.doAlternate();
      }
      else if (command.equals("collapse")) {
        resolver.doCollapse();
      }
      else if (command.equals("expand")) {
        resolver.doExpand();
      }
      else if (command.equals("clean")) {
        resolver.doCleanup();
      }
      else if (command.equals("load")) {
        resolver.doReload();
      }
      else if (command.equals("save")) {
        resolver.doSave();
      }
      else if (command.equals("reloadOptions")) {
        resolver.doshowOptions();
      }
      else if (command.equals("reload")) {
        resolver.doReInit();
      }
      else if (command.equals("runnow")) {
        resolver.doRunEventNow();
      }
      else if (command.equals("about")) {
        resolver.doAbout();
      }
    }
  }

//**************************************************************
//  eventlistener for time/filedriven treeassignments
//**************************************************************


  class SymTreeSelection implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent event) {
      // Checks the event source before forwarding, so the listener could be attached to other
      // trees without running the detail display for them.
      Object object = event.getSource();
      // Only selections in eventTree are forwarded.
      if (object == eventTree)
        eventTree_valueChanged(event);
    }
  }



/**
 * 		helpers responsible for connecting to eventdaemon
 *          -> commands for reloading/running events
 */


/*************************************************************************************************/
/* JCEventDaemon convenience commands                                                            */
/*************************************************************************************************/

/**
* Connect to the JCEventDaemon
* @param servername the name of the machine which hosts the JCEventDaemon
* @param urlsuffix the last part of the URL by which the JCEventDaemon can be resolved
* @return an instance of the EventDaemonInterface interface, or null if the connection failed.
*/
  public EventDaemonInterface jc_connectToEventDaemon(String servername, String urlsuffix) {
    EventDaemonInterface returnvalue = null;
    String serverurl = "rmi://";
    if (servername == null) {
      serverurl += "localhost";
    } else {
      serverurl += servername;
    }
    if (urlsuffix == null) {
      serverurl += "/BCEventDaemon";
    } else {
      serverurl += ("/" + urlsuffix);
    }
    // Saved before the lookup, so it always holds the URL of the latest attempt.
    this.lastconnectionurl = serverurl;
    try {
      returnvalue = (EventDaemonInterface) Naming.lookup(serverurl);
    } catch (RemoteException remoteEx) {
    } catch (MalformedURLException urlEx) {
    } catch (NotBoundException notBoundEx) {
    }
    return (returnvalue);
  }

  /**
    * Reloads the event definitions in the JCEventDaemon
    * @param eventdaemon a previous allocated EventDaemonInterface for which reloading is requested
    */
  public void jc_reInit(EventDaemonInterface eventdaemon) {
    // A null daemon does nothing. Otherwise reInit is called with these fixed arguments, and the
    // remote and event-manager exceptions are swallowed, so callers get no sign of failure.
    if (eventdaemon == null) {
      return;
    }
    try {
      eventdaemon.reInit("", "", null, false);
      return;
    } catch (RemoteException e) {
      return;
    } catch (ExceptionEventManager ee) {
      return;
    }
  }
}
