/*
 * Provides a Swing dialog that creates or edits one EventDefinition. The constructor builds a
 * General tab and a Specific panel (a time schedule or file trigger settings), fills the list and
 * combo models, and copies the definition into the widgets through showSelection. Pressing Ok
 * checks the name, writes every field back into the shared `ed` object, builds an EventSchedule
 * for time-driven events, and closes only if no numeric field failed to parse. Cancel clears
 * `changed` and sets `ed` to null, so callers read isChanged and getEventDefinition once the
 * dialog has closed. The inner listener classes compare each event's source and pass it to the
 * matching handler method.
 */
package be.obvovik.bizconnect.eventmngr;

import be.obvovik.bizconnect.eventdaemon.EventDefinition;
import be.obvovik.bizconnect.eventdaemon.EventSchedule;
import be.obvovik.jc.core.Constants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Holds both the widgets and the definition being edited. A caller constructs the dialog, shows
 * it, and reads the result back through isChanged and getEventDefinition.
 */
public class EditEventDialog extends JDialog {

    // Fixed strings
    public static final String VERSION = "1.2.008 (24/05/2004)";
    public String getVersion() { return VERSION; }

    Vector v_pollFreq = null; // Possible poll frequencies
    Vector v_eventTypes = null; // Possible event types
    /**
     * Filled in initialize with exactly two entries. Their order fixes the combo index that
     * bOk_actionPerformed, cboxInvoke_itemStateChanged and showEvent all switch on: 0 is an
     * external command and 1 is an external java command.
     */
    Vector v_invoke = null; // Task paradigms
    /**
     * Groups the week-day and month-day radio buttons so that selecting one deselects the other.
     * Both are added at the end of the constructor, after showSelection has already set them
     * explicitly.
     */
    ButtonGroup bg = new ButtonGroup();
    
    /**
     * Each list row index maps to a stored schedule value. Years are offset by YEAR_START, month
     * days by one, and months, week days, hours and minutes use the index itself.
     * bOk_actionPerformed and showTimeDrivenEvent apply the same offsets in opposite directions.
     */
    DefaultListModel dlm_years = new DefaultListModel();
    DefaultListModel dlm_months = new DefaultListModel();
    DefaultListModel dlm_weekdays = new DefaultListModel();
    DefaultListModel dlm_monthdays = new DefaultListModel();
    DefaultListModel dlm_hours = new DefaultListModel();
    DefaultListModel dlm_minutes = new DefaultListModel();
    /**
     * initialize replaces this instance with a model built from v_invoke before the combo box is
     * first used.
     */
    DefaultComboBoxModel dcbm_invoke = new DefaultComboBoxModel();
    DefaultComboBoxModel dcbm_eventTypes = new DefaultComboBoxModel();
    DefaultComboBoxModel dcbm_pollFreq = new DefaultComboBoxModel();
    
    /**
     * For a new event this is a fresh definition. The editing constructor swaps in the caller's
     * object, so bOk_actionPerformed writes directly into that object rather than into a copy.
     */
    EventDefinition ed = new EventDefinition(); // Eventdefinition
    /**
     * Set to true once the name passes its checks, even if a numeric field then fails to parse.
     * Cancel resets it to false.
     */
    boolean changed = false;                    // True if any changes were been made
    /**
     * `error` and `error_code` are set inside the parse catch blocks of bOk_actionPerformed. Each
     * failure overwrites `error_code`, so only the last failing field is reported. Both are
     * cleared after the message is shown.
     */
    boolean error = false;
    int error_code = NO_ERROR;
    // Error codes
    public static final int NO_ERROR        = 0;
    /**
     * These negative codes select the message text in the error switch at the end of
     * bOk_actionPerformed.
     */
    public static final int POLLFREQ        = -1;
    public static final int MINFILEAGE      = -2;
    public static final int MINFILESIZE     = -3;
    public static final int MINFILECOUNT    = -4;
    public static final int TCPPORT         = -5;

    /**
     * The owner passed to the constructor. It is the parent of every message box and answers the
     * name-uniqueness check. It is null when the dialog is built with the no-argument constructor.
     */
    JCEventStudioDocument eventParent = null;

    DefaultComboBoxModel dcbm = new DefaultComboBoxModel();

    JPanel buttonPanel = new JPanel();
    JButton b_ok = new JButton();
    JButton b_cancel = new JButton();
    JTabbedPane mainTabbedPane = new JTabbedPane();
    JPanel p_general = new JPanel();
    JPanel generalFieldPanel = new JPanel();
    JLabel nameLabel = new JLabel();
    JLabel descriptionLabel = new JLabel();
    JLabel eventTypeLabel = new JLabel();
    JLabel pollFrequencyLabel = new JLabel();
    JLabel allowParallelRunningLabel = new JLabel();
    JLabel eventEnabledLabel = new JLabel();
    JTextField tf_name = new JTextField();
    JTextField tf_description = new JTextField();
    /**
     * Read-only field that shows the type name of the definition, because the type is fixed when
     * the dialog is constructed.
     */
    JTextField tf_eventtype = new JTextField();
    /**
     * Holds the poll interval in whole seconds. The definition stores it in milliseconds, so the
     * value is multiplied or divided by 1000 on the way in and out.
     */
    JTextField tf_pollFrequency = new JTextField();
    JCheckBox cb_allowParallelRunning = new JCheckBox();
    JCheckBox cb_enabled = new JCheckBox();
    JLabel secondsLabel = new JLabel();
    JLabel invokeLabel = new JLabel();
    JComboBox cbox_invoke = new JComboBox();
    JPanel generalFillerPanel = new JPanel();
    /**
     * A card panel with two cards. "card2" holds the java command fields and "card3" holds the
     * external command fields. Combo index 0 shows card3 and index 1 shows card2.
     */
    JPanel invokeCardPanel = new JPanel();
    JPanel p_general_java = new JPanel();
    JLabel javaCommandLabel = new JLabel();
    JLabel javaParametersLabel = new JLabel();
    JTextField tf_java_command = new JTextField();
    JTextField tf_java_parameters = new JTextField();
    JPanel p_general_command = new JPanel();
    JLabel commandLabel = new JLabel();
    JLabel waitForLabel = new JLabel();
    JTextField tf_command_name = new JTextField();
    JCheckBox cb_waitFor = new JCheckBox();
    /**
     * A card panel with "card_time" and "card_file". The show methods later add the chosen card
     * panel straight into mainTabbedPane, and Swing then removes it from this container.
     */
    JPanel p_specific = new JPanel();
    JPanel p_time = new JPanel();
    JLabel yearLabel = new JLabel();
    JLabel monthLabel = new JLabel();
    JCheckBox cb_anyYear = new JCheckBox();
    JScrollPane yearScrollPane = new JScrollPane();
    JList l_year = new JList();
    JCheckBox cb_anyMonth = new JCheckBox();
    JScrollPane monthScrollPane = new JScrollPane();
    JList l_month = new JList();
    JRadioButton rb_weekdays = new JRadioButton();
    JRadioButton rb_monthdays = new JRadioButton();
    JLabel weekdaysLabel = new JLabel();
    JLabel monthdaysLabel = new JLabel();
    JCheckBox cb_anyWeekday = new JCheckBox();
    JScrollPane weekdaysScrollPane = new JScrollPane();
    JList l_weekdays = new JList();
    JCheckBox cb_anyMonthday = new JCheckBox();
    JScrollPane monthdaysScrollPane = new JScrollPane();
    JList l_monthdays = new JList();
    JLabel hourLabel = new JLabel();
    JLabel minuteLabel = new JLabel();
    JCheckBox cb_anyHour = new JCheckBox();
    JScrollPane hoursScrollPane = new JScrollPane();
    JList l_hours = new JList();
    JCheckBox cb_anyMinute = new JCheckBox();
    JScrollPane minutesScrollPane = new JScrollPane();
    JList l_minutes = new JList();
    JPanel timeFillerPanel = new JPanel();
    JPanel p_file = new JPanel();
    JLabel inputDirectoryLabel = new JLabel();
    JLabel inputFileMaskLabel = new JLabel();
    JLabel minFileAgeLabel = new JLabel();
    JLabel minFileCountLabel = new JLabel();
    JLabel minFileSizeLabel = new JLabel();
    JLabel outputDirectoryLabel = new JLabel();
    JLabel keepWhenOkLabel = new JLabel();
    JLabel uniqueFilenameLabel = new JLabel();
    JTextField tf_file_dirTriggerFile = new JTextField();
    JTextField tf_file_triggerMask = new JTextField();
    JTextField tf_file_age = new JTextField();
    JTextField tf_file_count = new JTextField();
    JTextField tf_file_size = new JTextField();
    JTextField tf_file_renameDir = new JTextField();
    JCheckBox cb_file_unique = new JCheckBox();
    /**
     * Placed in row 6 next to the "Keep when ok" label. It is written to and read from the
     * definition's keepoks setting, not a removal flag.
     */
    JCheckBox cb_removeTriggerFile = new JCheckBox();
    JPanel fileFillerPanel = new JPanel();
    JLabel socketTcpPortLabel = new JLabel();
    JLabel socketBindLabel = new JLabel();
    JLabel socketMessageStartLabel = new JLabel();
    JLabel socketMessageStopLabel = new JLabel();
    JLabel socketReplyLabel = new JLabel();
    JTextField tf_socket_tcp = new JTextField();
    JTextField tf_socket_bind = new JTextField();
    JTextField tf_socket_messageStart = new JTextField();
    JTextField tf_socket_messageStop = new JTextField();
    JTextField tf_socket_reply = new JTextField();
    JButton b_socket_messageStart = new JButton();
    JButton b_socket_reply = new JButton();
    JPanel JPanel5 = new JPanel();
    /**
     * Holds a start tab and a parallel tab. In each, a "Use notification" checkbox switches the
     * editability of that tab's eight fields.
     */
    JTabbedPane notificationTabbedPane = new JTabbedPane();
    JPanel p_start = new JPanel();
    JCheckBox startNotificationCheckBox = new JCheckBox();
    JLabel startMessageKeyLabel = new JLabel();
    JLabel startDestinationAccountLabel = new JLabel();
    JLabel startDestinationUserIdLabel = new JLabel();
    JLabel startSessionIdLabel = new JLabel();
    JLabel startOriginatingSystemIdLabel = new JLabel();
    JLabel startOriginatingAccountLabel = new JLabel();
    JLabel startOriginatingUserIdLabel = new JLabel();
    JLabel startMessageUserClassLabel = new JLabel();
    JTextField startMessageKeyField = new JTextField();
    JTextField startDestinationAccountField = new JTextField();
    JTextField startDestinationUserIdField = new JTextField();
    JTextField startSessionIdField = new JTextField();
    JTextField startOriginatingSystemIdField = new JTextField();
    JTextField startOriginatingAccountField = new JTextField();
    JTextField startOriginatingUserIdField = new JTextField();
    JTextField startMessageUserClassField = new JTextField();
    JPanel p_parallel = new JPanel();
    JCheckBox parallelNotificationCheckBox = new JCheckBox();
    JLabel parallelMessageKeyLabel = new JLabel();
    JLabel parallelDestinationAccountLabel = new JLabel();
    JLabel parallelDestinationUserIdLabel = new JLabel();
    JLabel parallelSessionIdLabel = new JLabel();
    JLabel parallelOriginatingSystemIdLabel = new JLabel();
    JLabel parallelOriginatingAccountLabel = new JLabel();
    JLabel parallelOriginatingUserIdLabel = new JLabel();
    JLabel parallelMessageUserClassLabel = new JLabel();
    JTextField parallelMessageKeyField = new JTextField();
    JTextField parallelDestinationAccountField = new JTextField();
    JTextField parallelDestinationUserIdField = new JTextField();
    JTextField parallelSessionIdField = new JTextField();
    JTextField parallelOriginatingSystemIdField = new JTextField();
    JTextField parallelOriginatingAccountField = new JTextField();
    JTextField parallelOriginatingUserIdField = new JTextField();
    JTextField parallelMessageUserClassField = new JTextField();
//***************************************************************************************
public EditEventDialog(JCEventStudioDocument parent, int eventtype) {

    // Registers the document as the dialog's owner window.
    super(parent);

    eventParent = parent;

    // The type must be set before initialize and showSelection run, because both switch on it to
    // choose the specific card and fill the fields.
    ed.setEventType(eventtype);

    setResizable(false);
    getContentPane().setLayout(new BorderLayout(0, 0));
    // setSize has to come before inCenter, because inCenter centres the dialog using getSize.
    setSize(438, 514);
    setVisible(false);
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    // The string "South" is the BorderLayout.SOUTH constraint, so the Ok and Cancel buttons sit
    // along the bottom edge.
    getContentPane().add("South", buttonPanel);
    b_ok.setText("Ok");
    b_ok.setActionCommand("Ok");
    buttonPanel.add(b_ok);
    b_cancel.setText("Cancel");
    b_cancel.setActionCommand("Cancel");
    buttonPanel.add(b_cancel);
    getContentPane().add("Center", mainTabbedPane);
    p_general.setLayout(new GridBagLayout());
    mainTabbedPane.add(p_general);
    p_general.setBounds(2,27,433,449);
    p_general.setVisible(false);
    generalFieldPanel.setLayout(new GridBagLayout());
    // The field grid takes row 0 of the General tab with horizontal weight 1, so it stretches
    // across the width while keeping a 15-pixel margin.
    p_general.add(generalFieldPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(15, 15, 0, 15), 0, 0));
    nameLabel.setText("Name");
    nameLabel.setForeground(Color.black);
    generalFieldPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    descriptionLabel.setText("Description");
    descriptionLabel.setForeground(Color.black);
    generalFieldPanel.add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    eventTypeLabel.setText("Eventtype");
    eventTypeLabel.setForeground(Color.black);
    generalFieldPanel.add(eventTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pollFrequencyLabel.setText("Poll frequency");
    pollFrequencyLabel.setForeground(Color.black);
    generalFieldPanel.add(pollFrequencyLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    allowParallelRunningLabel.setText("Allow parallel running");
    allowParallelRunningLabel.setForeground(Color.black);
    generalFieldPanel.add(allowParallelRunningLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    eventEnabledLabel.setText("Event enabled");
    eventEnabledLabel.setForeground(Color.black);
    generalFieldPanel.add(eventEnabledLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    tf_name.setColumns(15);
    // Text fields sit in column 1 and span two columns. The poll frequency field spans only one
    // column, which leaves column 2 free for the "seconds." label.
    generalFieldPanel.add(tf_name, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_description.setColumns(15);
    generalFieldPanel.add(tf_description, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_eventtype.setColumns(15);
    tf_eventtype.setEditable(false);
    generalFieldPanel.add(tf_eventtype, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_pollFrequency.setColumns(5);
    generalFieldPanel.add(tf_pollFrequency, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    generalFieldPanel.add(cb_allowParallelRunning, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    generalFieldPanel.add(cb_enabled, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    secondsLabel.setText("seconds.");
    secondsLabel.setForeground(Color.black);
    generalFieldPanel.add(secondsLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    invokeLabel.setText("Invoke");
    invokeLabel.setForeground(Color.black);
    // The bottom inset of 15 separates the Invoke row from the card panel placed below it.
    generalFieldPanel.add(invokeLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
    generalFieldPanel.add(cbox_invoke, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    generalFillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    // This empty panel sits at grid cell 20,20 with weightx 1. It absorbs the spare width, so the
    // real columns stay packed to the left.
    generalFieldPanel.add(generalFillerPanel, new GridBagConstraints(20, 20, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    invokeCardPanel.setLayout(new CardLayout(0, 0));
    // The card panel takes weighty 1, so the command fields below the combo box receive all the
    // leftover vertical space.
    p_general.add(invokeCardPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 15, 15, 15), 0, 0));
    p_general_java.setLayout(new GridBagLayout());
    invokeCardPanel.add("card2", p_general_java);
    p_general_java.setVisible(false);
    javaCommandLabel.setText("External java command");
    p_general_java.add(javaCommandLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    javaParametersLabel.setText("Parameters");
    javaCommandLabel.setForeground(Color.black);
    javaParametersLabel.setForeground(Color.black);
    p_general_java.add(javaParametersLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    tf_java_command.setColumns(15);
    p_general_java.add(tf_java_command, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_java_parameters.setColumns(15);
    // Weights of 1 on the last cell push the two rows to the top-left corner of the card instead
    // of centring them.
    p_general_java.add(tf_java_parameters, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    p_general_command.setLayout(new GridBagLayout());
    invokeCardPanel.add("card3", p_general_command);
    p_general_command.setVisible(true);
    commandLabel.setText("External command");
    commandLabel.setForeground(Color.black);
    p_general_command.add(commandLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    waitForLabel.setText("Wait for");
    waitForLabel.setForeground(Color.black);
    p_general_command.add(waitForLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    tf_command_name.setColumns(15);
    p_general_command.add(tf_command_name, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // The same corner-anchoring trick as on the java card, applied to the wait-for checkbox.
    p_general_command.add(cb_waitFor, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    p_specific.setLayout(new CardLayout(0, 0));
    mainTabbedPane.add(p_specific);
    p_specific.setBounds(2,27,433,449);
    p_specific.setVisible(false);
    p_time.setLayout(new GridBagLayout());
    p_specific.add("card_time", p_time);
    yearLabel.setText("Year");
    yearLabel.setForeground(Color.black);
    p_time.add(yearLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 15, 0, 0), 0, 0));
    monthLabel.setText("Month");
    monthLabel.setForeground(Color.black);
    p_time.add(monthLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 15), 0, 0));
    cb_anyYear.setText("Any");
    cb_anyYear.setForeground(Color.black);
    cb_anyYear.setActionCommand("Any");
    p_time.add(cb_anyYear, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    yearScrollPane.setOpaque(true);
    // The year list gets weighty 0.33 and the other lists get 0.3. GridBagLayout divides spare
    // height between the rows in proportion to these weights.
    p_time.add(yearScrollPane, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.33, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 0, 0));
    // Adding the list to the viewport makes it the scrolled view, so long lists such as the years
    // scroll inside this pane.
    yearScrollPane.getViewport().add(l_year);
    l_year.setBounds(0,0,122,95);
    cb_anyMonth.setText("Any");
    cb_anyMonth.setForeground(Color.black);
    cb_anyMonth.setActionCommand("Any");
    p_time.add(cb_anyMonth, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    monthScrollPane.setOpaque(true);
    p_time.add(monthScrollPane, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 15), 0, 0));
    monthScrollPane.getViewport().add(l_month);
    l_month.setBounds(0,0,127,95);
    rb_weekdays.setText("Select week days");
    rb_weekdays.setForeground(Color.black);
    rb_weekdays.setActionCommand("Select week days");
    p_time.add(rb_weekdays, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    rb_monthdays.setText("Select month days");
    rb_monthdays.setForeground(Color.black);
    rb_monthdays.setActionCommand("Select month days");
    p_time.add(rb_monthdays, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    weekdaysLabel.setText("Days of week");
    weekdaysLabel.setForeground(Color.black);
    p_time.add(weekdaysLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    monthdaysLabel.setText("Days of month");
    monthdaysLabel.setForeground(Color.black);
    p_time.add(monthdaysLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    cb_anyWeekday.setText("Any");
    cb_anyWeekday.setForeground(Color.black);
    cb_anyWeekday.setActionCommand("Any");
    p_time.add(cb_anyWeekday, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    weekdaysScrollPane.setOpaque(true);
    p_time.add(weekdaysScrollPane, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 0, 0));
    weekdaysScrollPane.getViewport().add(l_weekdays);
    l_weekdays.setBounds(0,0,122,88);
    cb_anyMonthday.setText("Any");
    cb_anyMonthday.setForeground(Color.black);
    cb_anyMonthday.setActionCommand("Any");
    p_time.add(cb_anyMonthday, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    monthdaysScrollPane.setOpaque(true);
    p_time.add(monthdaysScrollPane, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 15), 0, 0));
    monthdaysScrollPane.getViewport().add(l_monthdays);
    l_monthdays.setBounds(0,0,127,88);
    hourLabel.setText("Hour");
    hourLabel.setForeground(Color.black);
    p_time.add(hourLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    minuteLabel.setText("Minute");
    minuteLabel.setForeground(Color.black);
    p_time.add(minuteLabel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    cb_anyHour.setText("Any");
    cb_anyHour.setForeground(Color.black);
    cb_anyHour.setActionCommand("Any");
    p_time.add(cb_anyHour, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    hoursScrollPane.setOpaque(true);
    p_time.add(hoursScrollPane, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 15, 0), 0, 0));
    hoursScrollPane.getViewport().add(l_hours);
    l_hours.setBounds(0,0,122,88);
    cb_anyMinute.setText("Any");
    cb_anyMinute.setForeground(Color.black);
    cb_anyMinute.setActionCommand("Any");
    p_time.add(cb_anyMinute, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    minutesScrollPane.setOpaque(true);
    p_time.add(minutesScrollPane, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 15, 15), 0, 0));
    minutesScrollPane.getViewport().add(l_minutes);
    l_minutes.setBounds(0,0,127,88);
    timeFillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    // A filler at column 10 with weightx 1 takes the extra width of the time panel, so both list
    // columns stay at their preferred widths.
    p_time.add(timeFillerPanel, new GridBagConstraints(10, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p_file.setLayout(new GridBagLayout());
    p_specific.add("card_file", p_file);
    p_file.setVisible(false);
    inputDirectoryLabel.setText("Input directory");
    inputDirectoryLabel.setForeground(Color.black);
    p_file.add(inputDirectoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 15, 0, 0), 0, 0));
    inputFileMaskLabel.setText("Input file mask");
    inputFileMaskLabel.setForeground(Color.black);
    p_file.add(inputFileMaskLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    minFileAgeLabel.setText("Minimum file age");
    minFileAgeLabel.setForeground(Color.black);
    p_file.add(minFileAgeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    minFileCountLabel.setText("Minimum file count");
    minFileCountLabel.setForeground(Color.black);
    p_file.add(minFileCountLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    minFileSizeLabel.setText("Minimum file size");
    minFileSizeLabel.setForeground(Color.black);
    p_file.add(minFileSizeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    outputDirectoryLabel.setText("Output directory");
    outputDirectoryLabel.setForeground(Color.black);
    p_file.add(outputDirectoryLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    keepWhenOkLabel.setText("Keep when ok");
    keepWhenOkLabel.setForeground(Color.black);
    p_file.add(keepWhenOkLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    uniqueFilenameLabel.setText("Unique filename");
    uniqueFilenameLabel.setForeground(Color.black);
    p_file.add(uniqueFilenameLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 15, 0), 0, 0));
    tf_file_dirTriggerFile.setColumns(15);
    p_file.add(tf_file_dirTriggerFile, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 15), 0, 0));
    tf_file_triggerMask.setColumns(15);
    p_file.add(tf_file_triggerMask, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    tf_file_age.setColumns(15);
    p_file.add(tf_file_age, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    tf_file_count.setColumns(15);
    p_file.add(tf_file_count, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    tf_file_size.setColumns(15);
    p_file.add(tf_file_size, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    tf_file_renameDir.setColumns(15);
    p_file.add(tf_file_renameDir, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    // The unique-filename checkbox goes into row 7 and the keep checkbox into row 6, matching the
    // label rows even though they are added in the other order.
    p_file.add(cb_file_unique, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 15, 15), 0, 0));
    p_file.add(cb_removeTriggerFile, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    fileFillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    // A filler at grid cell 20,20 with both weights set to 1 pushes the file fields into the
    // top-left corner.
    p_file.add(fileFillerPanel, new GridBagConstraints(20, 20, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    socketTcpPortLabel.setText("TCP port listener");
    socketTcpPortLabel.setForeground(Color.black);
    socketBindLabel.setText("Bind IP address");
    socketBindLabel.setForeground(Color.black);
    socketMessageStartLabel.setText("Message start");
    socketMessageStartLabel.setForeground(Color.black);
    socketMessageStopLabel.setText("Message terminator");
    socketMessageStopLabel.setForeground(Color.black);
    socketReplyLabel.setText("Reply message");
    socketReplyLabel.setForeground(Color.black);
    tf_socket_tcp.setColumns(15);
    tf_socket_bind.setColumns(15);
    tf_socket_messageStart.setColumns(15);
    tf_socket_messageStop.setColumns(15);
    tf_socket_reply.setColumns(15);
    b_socket_messageStart.setText("");
    // The icon path is resolved relative to the package of JCEventStudioDocument, so the image
    // file must be packaged next to that class.
    b_socket_messageStart.setIcon(new ImageIcon(JCEventStudioDocument.class.getResource("icons/edit.gif")));
    b_socket_messageStart.setToolTipText("Edit message terminator");
    b_socket_messageStart.setBorder(null);
    b_socket_reply.setText("");
    b_socket_reply.setIcon(new ImageIcon(JCEventStudioDocument.class.getResource("icons/edit.gif")));
    b_socket_reply.setBorder(null);
    b_socket_reply.setToolTipText("Edit reply message");
    JPanel5.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    p_start.setLayout(new GridBagLayout());
    notificationTabbedPane.add(p_start);
    p_start.setBounds(2,27,398,195);
    p_start.setVisible(false);
    startNotificationCheckBox.setText("Use notification");
    startNotificationCheckBox.setForeground(Color.black);
    startNotificationCheckBox.setActionCommand("Use notification");
    // A gridx and gridy of -1 is GridBagConstraints.RELATIVE. As the first component, the checkbox
    // lands in row 0, and each label that follows stacks below the one before it in column 0,
    // lining up with the fields placed at explicit rows 1 to 8.
    p_start.add(startNotificationCheckBox, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    startMessageKeyLabel.setText("Information exchange message key");
    startMessageKeyLabel.setForeground(Color.black);
    p_start.add(startMessageKeyLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startDestinationAccountLabel.setText("Destinationaccount");
    startDestinationAccountLabel.setForeground(Color.black);
    p_start.add(startDestinationAccountLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startDestinationUserIdLabel.setText("Destination user ID");
    startDestinationUserIdLabel.setForeground(Color.black);
    p_start.add(startDestinationUserIdLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startSessionIdLabel.setText("Event service session ID");
    startSessionIdLabel.setForeground(Color.black);
    p_start.add(startSessionIdLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startOriginatingSystemIdLabel.setText("Originating system ID");
    startOriginatingSystemIdLabel.setForeground(Color.black);
    p_start.add(startOriginatingSystemIdLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startOriginatingAccountLabel.setText("Originating account");
    startOriginatingAccountLabel.setForeground(Color.black);
    p_start.add(startOriginatingAccountLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startOriginatingUserIdLabel.setText("Originating user ID");
    startOriginatingUserIdLabel.setForeground(Color.black);
    p_start.add(startOriginatingUserIdLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    startMessageUserClassLabel.setText("Message user class");
    startMessageUserClassLabel.setForeground(Color.black);
    p_start.add(startMessageUserClassLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
    startMessageKeyField.setColumns(15);
    // Every notification field starts read-only. It only becomes editable when
    // startNotificationCheckBox is ticked and its handler runs.
    startMessageKeyField.setEditable(false);
    p_start.add(startMessageKeyField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startDestinationAccountField.setColumns(15);
    startDestinationAccountField.setEditable(false);
    p_start.add(startDestinationAccountField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startDestinationUserIdField.setColumns(15);
    startDestinationUserIdField.setEditable(false);
    p_start.add(startDestinationUserIdField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startSessionIdField.setColumns(15);
    startSessionIdField.setEditable(false);
    p_start.add(startSessionIdField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startOriginatingSystemIdField.setColumns(15);
    startOriginatingSystemIdField.setEditable(false);
    p_start.add(startOriginatingSystemIdField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startOriginatingAccountField.setColumns(15);
    startOriginatingAccountField.setEditable(false);
    p_start.add(startOriginatingAccountField, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startOriginatingUserIdField.setColumns(15);
    startOriginatingUserIdField.setEditable(false);
    p_start.add(startOriginatingUserIdField, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    startMessageUserClassField.setColumns(15);
    startMessageUserClassField.setEditable(false);
    p_start.add(startMessageUserClassField, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
    p_parallel.setLayout(new GridBagLayout());
    notificationTabbedPane.add(p_parallel);
    p_parallel.setBounds(2,27,398,195);
    p_parallel.setVisible(false);
    parallelNotificationCheckBox.setText("Use notification");
    parallelNotificationCheckBox.setForeground(Color.black);
    parallelNotificationCheckBox.setActionCommand("Use notification");
    // This uses the same relative placement as the start tab: checkbox first, then labels stacked
    // downward in column 0.
    p_parallel.add(parallelNotificationCheckBox, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    parallelMessageKeyLabel.setText("Information exchange message key");
    parallelMessageKeyLabel.setForeground(Color.black);
    p_parallel.add(parallelMessageKeyLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelDestinationAccountLabel.setText("Destinationaccount");
    parallelDestinationAccountLabel.setForeground(Color.black);
    p_parallel.add(parallelDestinationAccountLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelDestinationUserIdLabel.setText("Destination user ID");
    parallelDestinationUserIdLabel.setForeground(Color.black);
    p_parallel.add(parallelDestinationUserIdLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelSessionIdLabel.setText("Event service session ID");
    parallelSessionIdLabel.setForeground(Color.black);
    p_parallel.add(parallelSessionIdLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelOriginatingSystemIdLabel.setText("Originating system ID");
    parallelOriginatingSystemIdLabel.setForeground(Color.black);
    p_parallel.add(parallelOriginatingSystemIdLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelOriginatingAccountLabel.setText("Originating account");
    parallelOriginatingAccountLabel.setForeground(Color.black);
    p_parallel.add(parallelOriginatingAccountLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelOriginatingUserIdLabel.setText("Originating user ID");
    parallelOriginatingUserIdLabel.setForeground(Color.black);
    p_parallel.add(parallelOriginatingUserIdLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    parallelMessageUserClassLabel.setText("Message user class");
    parallelMessageUserClassLabel.setForeground(Color.black);
    p_parallel.add(parallelMessageUserClassLabel, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
    parallelMessageKeyField.setColumns(15);
    // Read-only until parallelNotificationCheckBox is ticked.
    parallelMessageKeyField.setEditable(false);
    p_parallel.add(parallelMessageKeyField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelDestinationAccountField.setColumns(15);
    parallelDestinationAccountField.setEditable(false);
    p_parallel.add(parallelDestinationAccountField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelDestinationUserIdField.setColumns(15);
    parallelDestinationUserIdField.setEditable(false);
    p_parallel.add(parallelDestinationUserIdField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelSessionIdField.setColumns(15);
    parallelSessionIdField.setEditable(false);
    p_parallel.add(parallelSessionIdField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelOriginatingSystemIdField.setColumns(15);
    parallelOriginatingSystemIdField.setEditable(false);
    p_parallel.add(parallelOriginatingSystemIdField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelOriginatingAccountField.setColumns(15);
    parallelOriginatingAccountField.setEditable(false);
    p_parallel.add(parallelOriginatingAccountField, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelOriginatingUserIdField.setColumns(15);
    parallelOriginatingUserIdField.setEditable(false);
    p_parallel.add(parallelOriginatingUserIdField, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    parallelMessageUserClassField.setColumns(15);
    parallelMessageUserClassField.setEditable(false);
    p_parallel.add(parallelMessageUserClassField, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
    // The titles are set by index after both tabs have been added. setTitleAt would fail for an
    // index that does not exist yet.
    notificationTabbedPane.setSelectedIndex(0);
    notificationTabbedPane.setSelectedComponent(p_start);
    notificationTabbedPane.setTitleAt(0, "Notification message start");
    notificationTabbedPane.setTitleAt(1, "Notification message parallel");
    mainTabbedPane.setSelectedIndex(0);
    mainTabbedPane.setSelectedComponent(p_general);
    // These titles apply to the tabs as built here. showTimeDrivenEvent and showFileDrivenEvent
    // later rebuild the tabs with their own titles.
    mainTabbedPane.setTitleAt(0, "General");
    mainTabbedPane.setTitleAt(1, "Specific");

    // Passes the dialog in explicitly because SymWindow is a static nested class and has no
    // implicit outer reference.
    SymWindow aSymWindow = new SymWindow(this);
    this.addWindowListener(aSymWindow);
    // A single SymAction instance serves every button. It picks the handler by comparing the event
    // source with each field.
    EditEventDialog.SymAction lSymAction = new EditEventDialog.SymAction();
    b_ok.addActionListener(lSymAction);
    b_cancel.addActionListener(lSymAction);
    // A single SymItem instance receives item changes from the invoke combo box, the Any
    // checkboxes, both radio buttons and both notification checkboxes.
    EditEventDialog.SymItem lSymItem = new EditEventDialog.SymItem();
    cbox_invoke.addItemListener(lSymItem);
    cb_anyYear.addItemListener(lSymItem);
    cb_anyMonth.addItemListener(lSymItem);
    rb_weekdays.addItemListener(lSymItem);
    rb_monthdays.addItemListener(lSymItem);
    cb_anyWeekday.addItemListener(lSymItem);
    cb_anyMonthday.addItemListener(lSymItem);
    cb_anyHour.addItemListener(lSymItem);
    cb_anyMinute.addItemListener(lSymItem);
    parallelNotificationCheckBox.addItemListener(lSymItem);
    startNotificationCheckBox.addItemListener(lSymItem);
    b_socket_messageStart.addActionListener(lSymAction);
    b_socket_reply.addActionListener(lSymAction);

    // The order matters. The list models must exist before initialize, initialize builds the
    // invoke model before showSelection selects an index, and inCenter needs the size set earlier.
    initializeListModels();
    initialize();
    inCenter();

    // The listeners are already registered at this point, so the setSelected calls in the show
    // methods fire the handlers. Those handlers then enable, disable and clear the lists to match
    // the loaded schedule.
    showSelection();
	  // Add radio buttons to group
    bg.add(rb_monthdays);
    bg.add(rb_weekdays);

    // Pressing Enter anywhere in the dialog activates Ok.
    getRootPane().setDefaultButton(b_ok);

    // Escape triggers Cancel
    this.b_cancel.registerKeyboardAction(lSymAction, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0), this.b_cancel.WHEN_IN_FOCUSED_WINDOW);


}

/**
 * First builds the complete dialog around a fresh definition of the same type, then replaces it
 * with the caller's definition and calls showSelection again to load the real values.
 */
public EditEventDialog(JCEventStudioDocument parent, EventDefinition edef) {
    this(parent, edef.getEventType());
    ed = edef;
    // Locking the name makes bOk_actionPerformed skip the uniqueness check, so an existing event
    // is not rejected because of its own name.
    tf_name.setEditable(false);

    showSelection();
    ed.setEventType(edef.getEventType());

}

public EditEventDialog(String title) {
    // Delegates to the no-argument constructor, so the dialog has no owner document.
    this();
    setTitle(title);
}

//***************************************************************************************
public EditEventDialog() {

    // Passes event type 0. Which specific card, if any, is shown depends on whether an
    // EventDefinition type constant equals 0.
    this((JCEventStudioDocument)null, 0);

}

//***************************************************************************************
public static void main(String args[]) {
    (new EditEventDialog()).setVisible(true);
}

//***************************************************************************************
void EditEventDialog_WindowClosing(WindowEvent event) {
    // Closing the window only disposes of the dialog. Unlike Cancel, it leaves `changed` and `ed`
    // as they were.
    dispose();

}


//***************************************************************************************
private void initializeListModels() {
    // Fill list models for date
    int y = 0;
    // Fills years from YEAR_START up to and including 2099. Row i stands for year YEAR_START + i,
    // for example row 3 is YEAR_START + 3.
    for (y = JCEventStudioDocument.YEAR_START; y < 2100; y++) {
        dlm_years.addElement(String.valueOf(y));
    }
    int m = 0;
    // Month names are added in the order of MONTHS. The row index is stored as the month value, so
    // stored months follow that array's order starting at 0.
    for (m = 0; m < JCEventStudioDocument.MONTHS.length; m++) {
        dlm_months.addElement(JCEventStudioDocument.MONTHS[m]);
    }
    int wd = 0;
    // Week days are added in the order of WEEKDAYS. The row index is stored unchanged as the day
    // value.
    for (wd = 0; wd < JCEventStudioDocument.WEEKDAYS.length; wd++) {
        dlm_weekdays.addElement(JCEventStudioDocument.WEEKDAYS[wd]);
    }
    int md = 0;
    // Row md displays md+1, so rows 0 to 30 show days 1 to 31. Selecting "15" (row 14) is stored
    // as 15.
    for (md = 0; md < 31; md++) {
        dlm_monthdays.addElement(String.valueOf(md+1));
    }
    int h = 0;
    // Hours 0 to 23 sit at their own index, so hours need no offset either.
    for (h = 0; h < 24; h++) {
        dlm_hours.addElement(String.valueOf(h));
    }
    int m1 = 0;
    // Minutes 0 to 59 match their own index, so minutes need no offset when saved or shown.
    for (m1 = 0; m1 < 60; m1++) {
        dlm_minutes.addElement(String.valueOf(m1));
    }

    // Fill list views with data models
    l_year.setModel(dlm_years);
    l_month.setModel(dlm_months);
    l_weekdays.setModel(dlm_weekdays);
    l_monthdays.setModel(dlm_monthdays);
    l_hours.setModel(dlm_hours);
    l_minutes.setModel(dlm_minutes);

}


//***************************************************************************************
private void initialize() {
     // Task paradigms
    v_invoke = new Vector();
    // Index 0 is the external command and index 1 is the java command. Any handler that switches
    // on the combo index depends on this order.
    v_invoke.addElement("External command");
    v_invoke.addElement("External java-command");

    dcbm_invoke = new DefaultComboBoxModel(v_invoke);
    cbox_invoke.setModel(dcbm_invoke);

    // Shows the card that matches the event type. For any other type the CardLayout keeps its
    // first card, card_time, on top.
    switch (ed.getEventType()) {
        case EventDefinition.EVENTTYPE_TIMEDRIVEN:{
            ((CardLayout)p_specific.getLayout()).show(p_specific, "card_time");
            break;
        }
        case EventDefinition.EVENTTYPE_FILEDRIVEN:{
            ((CardLayout)p_specific.getLayout()).show(p_specific, "card_file");
            break;
        }
    }
}

//***************************************************************************************
private void inCenter() {
    // Limits the dialog size to the screen, then splits the leftover space evenly. On a 1024x768
    // screen, a 438x514 dialog lands at (293, 127).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    if (frameSize.height > screenSize.height)
        frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width)
        frameSize.width = screenSize.width;
    this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
}

//***************************************************************************************
public boolean isChanged() {
    // True only after Ok has passed the name checks. Cancel sets it back to false.
    return changed;
}

//***************************************************************************************
public EventDefinition getEventDefinition() {
    // Returns null after Cancel. Otherwise it returns the same object the Ok handler wrote into.
    return ed;
}

//***************************************************************************************
//	Space for events
//***************************************************************************************
void bOk_actionPerformed(ActionEvent event) {
    // Starts true and is cleared by any failed name check. No later step runs unless it is still
    // true.
    boolean OOOk = true;
    String name = tf_name.getText();
	// The raw text goes into ed before any check, so ed holds it even when the method returns
	// early below. The checked form is written again further down.
	ed.setName(name);
	name = Constants.checkName(name);
    // Both a null and an empty result from Constants.checkName count as invalid. In either case
    // the text is selected so the user can retype it.
    if (name == null) {
		OOOk = false;
        JOptionPane.showMessageDialog(eventParent, "Incorrect name.");
        tf_name.requestFocus();
        tf_name.selectAll();
	}
	else if (name.length() <= 0) {
		OOOk = false;
        JOptionPane.showMessageDialog(eventParent, "Incorrect name.");
        tf_name.requestFocus();
        tf_name.selectAll();
	}
    // The name is only checked for uniqueness when it is editable, which is the case for new
    // events.
    if (OOOk && tf_name.isEditable()) {
		// The owner document answers whether the name is already taken. A true result keeps the
		// dialog open.
		if (eventParent.findName(name)) {
			OOOk = false;
            JOptionPane.showMessageDialog(eventParent, "Name must be defined unique.");
            tf_name.requestFocus();
            tf_name.selectAll();
		}
  	}

	// Returning here leaves the dialog open with the focus on the name field.
	if (!OOOk) return;

	// Marks the dialog changed before any numeric parsing. A later parse failure does not undo
	// this flag.
	changed = true;
	ed.setChanged(true);
	ed.setName(name);
	ed.setDescription(tf_description.getText());

    try {
		// Converts seconds to milliseconds, so "30" becomes 30000. Empty or non-numeric text, or
		// text with spaces, throws and falls back to 1000 ms with code POLLFREQ. A very large
		// number of seconds overflows the multiplication without throwing.
		ed.setPollFreq(new Long(tf_pollFrequency.getText()).longValue() * 1000);
    }
    catch (Exception e) {
		ed.setPollFreq(1000L);
		error = true;
		error_code = POLLFREQ;
	}

	ed.setAllowParallel(cb_allowParallelRunning.isSelected() );
	ed.setEnabled(cb_enabled.isSelected());

	// The cases follow the order of v_invoke. An index of -1, meaning nothing is selected, matches
	// no case and leaves the action settings as they were.
	int i = cbox_invoke.getSelectedIndex();
	switch (i) {
		case 0: {
			// Clears the java command name, so a definition switched to an external command
			// carries no leftover java command.
			ed.setExtJCmdName("");
			ed.setExtCmdName(tf_command_name.getText());
			ed.setExtCmdWaitFor(cb_waitFor.isSelected());
			ed.setActionType(EventDefinition.ACTIONTYPE_EXTCMD);
			break;
		}
		case 1: {
			ed.setExtJCmdName(tf_java_command.getText());
			ed.setExtJCmdName(JCEventStudioDocument.stringToParameter(tf_java_parameters.getText()));
			ed.setActionType(EventDefinition.ACTIONTYPE_EXTJCMD);
			break;
		}
	}

	switch (ed.getEventType()) {
		case EventDefinition.EVENTTYPE_TIMEDRIVEN: {
            // A null array means "any" for that part of the schedule. A list left without a
            // selection is turned into null as well.
            int[] years = null;
            int[] months = null;
            // The placeholder -1 never reaches the schedule, because both day branches below
            // assign a real status.
            int status = -1;
            int[] days = null;
            int[] hours = null;
            int[] minutes = null;

			if (!cb_anyYear.isSelected()) {
                int[] tmp = l_year.getSelectedIndices();
                // Converts each row back to a year. With YEAR_START written as Y, row 2 becomes Y
                // + 2.
                years = new int[tmp.length];
				int idx = 0;
                for (idx = 0; idx < tmp.length; idx++) {
					years[idx] = tmp[idx] + JCEventStudioDocument.YEAR_START;
				}
                // Unticking Any without selecting a year gives the same result as ticking Any.
                if (years.length == 0) years = null;
			}

			if (!cb_anyMonth.isSelected()) {
                // Month rows are stored as they are, for example row 0 is stored as month 0.
                months = l_month.getSelectedIndices();
                if (months.length == 0) months = null;
			}

			// The day mode follows the radio buttons. If neither is selected, the else branch
			// treats the days as days of the month.
			if (rb_weekdays.isSelected()) {
				status = EventSchedule.DAY_AS_DAYOFWEEK;

				if (!cb_anyWeekday.isSelected()) {
                    days = l_weekdays.getSelectedIndices();
				}
                // This check also covers the case where Any is ticked and days was never assigned.
                if (days == null || days.length == 0) days = null;
			}
			else {
				status = EventSchedule.DAY_AS_DAYOFMONTH;

				if (!cb_anyMonthday.isSelected()) {
                    // Turns rows back into days of the month: row 0 becomes 1 and row 30 becomes
                    // 31.
                    int[] tmp = l_monthdays.getSelectedIndices();
					days = new int[tmp.length];
					int idx = 0;
					for (idx = 0; idx < tmp.length; idx++) {
						days[idx] = tmp[idx] + 1;
					}
                    if (days.length == 0) days = null;
				}
			}

			if (!cb_anyHour.isSelected()) {
                // Hour rows are stored unchanged, because row h displays hour h.
                hours = l_hours.getSelectedIndices();
                if (hours.length == 0) hours = null;
			}

			if (!cb_anyMinute.isSelected()) {
                int[] tmp = l_minutes.getSelectedIndices();
				minutes = new int[tmp.length];
				int idx = 0;
				for (idx = 0; idx < tmp.length; idx++) {
					// The minute list shows 0 to 59 at indices 0 to 59, so each index is stored
					// as it is.
					minutes[idx] = tmp[idx];
				}
                if (minutes.length == 0) minutes = null;
			}
			// Combines the six parts into a new schedule that replaces any earlier schedule on ed.
			EventSchedule ev = new EventSchedule(years, months, status, days, hours, minutes);
			ed.setTimeSchedule(ev);

			break;
		}
		case EventDefinition.EVENTTYPE_FILEDRIVEN: {
			// The directory and mask are stored exactly as typed, without any check.
			ed.setDirectory(tf_file_dirTriggerFile.getText());
			ed.setMask(tf_file_triggerMask.getText());

			try {
				// Empty or non-numeric text falls back to 0 and records MINFILEAGE.
				ed.setMinFileAge(new Long(tf_file_age.getText()));
			}
            catch (Exception en) {
				ed.setMinFileAge(0L);
				error = true;
				error_code = MINFILEAGE;
			}
			try {
				// A parse failure stores 0 and overwrites any earlier error code with
				// MINFILECOUNT.
				ed.setMinFileCount(new Integer(tf_file_count.getText()));
			}
            catch (Exception en) {
				ed.setMinFileCount(0);
				error = true;
				error_code = MINFILECOUNT;
			}
			try {
				// Parsed as an Integer, so a size above 2147483647 fails the same way as
				// non-numeric text and is stored as 0 with MINFILESIZE.
				ed.setMinFileSize(new Integer(tf_file_size.getText()));
			}
            catch (Exception en) {
				ed.setMinFileSize(0);
				error = true;
				error_code = MINFILESIZE;
			}
			ed.setRenameTriggerFileToDir(tf_file_renameDir.getText());
			ed.setUniqueFileRename(cb_file_unique.isSelected());
			// The keep setting comes from cb_removeTriggerFile, the same checkbox that
			// showFileDrivenEvent fills from getKeepoks.
			ed.setKeepoks(cb_removeTriggerFile.isSelected());

			break;
		}
	}

	// The dialog closes only if nothing failed to parse. Otherwise it stays open, but ed already
	// holds every value written above, including the fallbacks.
	if (!error) {
		dispose();
	}
    else {
		// Shows only one message, for the last field that failed in the order poll frequency, age,
		// count, size. If both age and size are bad, only the size message appears.
		switch (error_code) {
			case POLLFREQ: {
				JOptionPane.showMessageDialog(eventParent, "The field \"Poll frequency\" was filled out wrong.");
				break;
			}
			case MINFILEAGE: {
				JOptionPane.showMessageDialog(eventParent, "The field \"Minimum file age\" was filled out wrong.");
				break;
			}
			case MINFILESIZE: {
				JOptionPane.showMessageDialog(eventParent, "The field \"Minimum file size\" was filled out wrong.");
				break;
			}
			case MINFILECOUNT: {
				JOptionPane.showMessageDialog(eventParent, "The field \"Minimum file count\" was filled out wrong.");
				break;
			}
			case TCPPORT: {
				JOptionPane.showMessageDialog(eventParent, "The field \"TCP port listener\" was filled out wrong.");
				break;
			}
		}
		// Resets the state so that the next press of Ok reports only the failures it finds itself.
		error = false;
		error_code = NO_ERROR;
	}
}

//***************************************************************************************
void bCancel_actionPerformed(ActionEvent event) {
    changed = false;
    // Dropping the definition makes getEventDefinition return null, which is how a caller can tell
    // the edit was cancelled.
    ed = null;
    dispose();
}

//***************************************************************************************
void cboxInvoke_itemStateChanged(ItemEvent event) {
	// A combo box sends one event for the deselected item and one for the selected item. Reading
	// the current index makes both calls show the same card.
	int i = cbox_invoke.getSelectedIndex();
	switch (i) {
		case 0: {
			((CardLayout)invokeCardPanel.getLayout()).show(invokeCardPanel, "card3");
			break;
		}
		case 1: {
			((CardLayout)invokeCardPanel.getLayout()).show(invokeCardPanel, "card2");
			break;
		}
	}
}

//***************************************************************************************
private void showSelection() throws NullPointerException {
    // Returns to the General tab, fills the common fields, then the fields for the event type. A
    // type that is neither time- nor file-driven only gets the common fields.
    mainTabbedPane.setSelectedIndex(0);
	showEvent(ed);
	switch (ed.getEventType()) {
		case EventDefinition.EVENTTYPE_TIMEDRIVEN: {
			showTimeDrivenEvent(ed);
			break;
		}
		case EventDefinition.EVENTTYPE_FILEDRIVEN: {
			showFileDrivenEvent(ed);
			break;
		}
	}
}

//***************************************************************************************
private void showEvent(EventDefinition d) {

	tf_name.setText(d.getName());
	tf_description.setText(d.getDescription());
	tf_eventtype.setText(d.getTypeName());

	// Integer division back to seconds, so a stored 1500 ms shows as "1" and is saved as 1000 on
	// the next Ok.
	tf_pollFrequency.setText(String.valueOf(d.getPollFreq() / 1000));
	cb_allowParallelRunning.setSelected(d.getAllowParallel());
	cb_enabled.setSelected(d.getEnabled());

	String extjcmdname = d.getExtJCmdName().trim();
	String extcmdname = d.getExtCmdName().trim();
	String jcjobname = d.getJcJobName().trim();

    // An action type other than the two handled here leaves the combo box at its current index and
    // the command fields empty.
    if (d.getActionType() == EventDefinition.ACTIONTYPE_EXTJCMD) {
        // Changing the index fires SymItem, which switches the card. The explicit show below still
        // switches it when the index was already 1, because no event fires in that case.
        cbox_invoke.setSelectedIndex(1);
		((CardLayout)invokeCardPanel.getLayout()).show(invokeCardPanel, "card2");
		tf_java_command.setText(d.getExtJCmdName());
		// parameterToString is the reverse of the stringToParameter conversion used when saving
		// the java command.
		tf_java_parameters.setText(JCEventStudioDocument.parameterToString(d.getParameters()));
	}
    else if (d.getActionType() == EventDefinition.ACTIONTYPE_EXTCMD) {
        // As with the java branch, the card is also switched explicitly because index 0 may
        // already be selected and then no event fires.
        cbox_invoke.setSelectedIndex(0);
		((CardLayout)invokeCardPanel.getLayout()).show(invokeCardPanel, "card3");
		tf_command_name.setText(d.getExtCmdName());
		cb_waitFor.setSelected(d.getExtCmdWaitFor());
	}
}

//***************************************************************************************
private void showTimeDrivenEvent(EventDefinition d) {
	mainTabbedPane.setIconAt(0, JCEventStudioDocument.icon_timedriven);
	// Removes both tabs and rebuilds them. Adding p_time to the tabbed pane takes it out of the
	// p_specific card panel.
	mainTabbedPane.removeAll();
	mainTabbedPane.add("General", p_general);
	mainTabbedPane.add("Specific-1", p_time);
	// Opens on the General tab after the rebuild, because adding tabs can leave a different tab
	// selected.
	mainTabbedPane.setSelectedIndex(0);
	p_general.show();

	// Attaches the models again so the lists show the full value ranges before any indices are
	// selected.
	l_year.setModel(dlm_years);
	l_month.setModel(dlm_months);
	l_weekdays.setModel(dlm_weekdays);
	l_monthdays.setModel(dlm_monthdays);
	l_hours.setModel(dlm_hours);
	l_minutes.setModel(dlm_minutes);



	EventSchedule schedule = d.getTimeSchedule();
    // Without a schedule no Any box is ticked and every list stays empty and enabled.
    if (schedule == null) return;

	// The offset loops below change the years and days arrays returned by the schedule directly,
	// not copies made here.
	int[] years = schedule.getYears();
	int[] months = schedule.getMonths();
	int status = schedule.getDayStatus();
	int[] days = schedule.getDays();
	int[] hours = schedule.getHours();
	int[] minutes = schedule.getMinutes();

	if (years == null) {
		// Ticking the box fires cbAnyYear_itemStateChanged, which disables the year list and
		// clears its selection.
		cb_anyYear.setSelected(true);
	}
    else {
		cb_anyYear.setSelected(false);
        for (int i = 0; i < years.length; i++) { // year list starts at 1999
		    // Turns each stored year into its list row. With YEAR_START written as Y, year Y + 5
		    // becomes row 5.
		    years[i] = years[i] - JCEventStudioDocument.YEAR_START;
		}
        // JList ignores any index at or beyond the model size, so a stored year after 2099 is not
        // selected.
        l_year.setSelectedIndices(years);
	}

	if (months == null) {
		cb_anyMonth.setSelected(true);
	}
    else {
		cb_anyMonth.setSelected(false);
        l_month.setSelectedIndices(months);
	}

	// Any status other than DAY_AS_DAYOFWEEK is shown as days of the month, which matches how bOk
	// saves it.
	if (status == EventSchedule.DAY_AS_DAYOFWEEK) {
		rb_monthdays.setSelected(false);
		// Selecting the week-day radio button fires rbWeekdays_itemStateChanged, which enables the
		// week-day controls and disables the month-day controls.
		rb_weekdays.setSelected(true);

		if (days == null) {
			cb_anyWeekday.setSelected(true);
		}
        else {
			cb_anyWeekday.setSelected(false);
            // Week-day values are used directly as row indices, the reverse of how bOk stores
            // them.
            l_weekdays.setSelectedIndices(days);
		}
	}
    else {
		rb_monthdays.setSelected(true);
		rb_weekdays.setSelected(false);

		if (days == null) {
			cb_anyMonthday.setSelected(true);
		}
        else {
			cb_anyMonthday.setSelected(false);
            for (int i = 0; i < days.length; i++) { // stored one-based
			    // A stored day 15 becomes row 14, which displays "15".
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
        // Hour values are also row indices, so they are selected directly.
        l_hours.setSelectedIndices(hours);
	}

	if (minutes == null) {
		cb_anyMinute.setSelected(true);
	}
	else {
		cb_anyMinute.setSelected(false);
        // Minute values are used directly as row indices, just as bOk stores them.
        l_minutes.setSelectedIndices(minutes);
	}
}

//***************************************************************************************
private void showFileDrivenEvent(EventDefinition d) {
	mainTabbedPane.setIconAt(0, JCEventStudioDocument.icon_filedriven);
	// Rebuilds the tabs the same way as the time-driven view, but puts p_file on the second tab.
	mainTabbedPane.removeAll();
	mainTabbedPane.add("General", p_general);
	mainTabbedPane.add("Specific", p_file);
	mainTabbedPane.setSelectedIndex(0);
	p_general.show();

	tf_file_dirTriggerFile.setText(d.getDirectory());
	tf_file_triggerMask.setText(d.getMask());
	// Numeric settings are turned back into text. bOk parses them again and falls back to 0 if the
	// parse fails.
	tf_file_age.setText(String.valueOf(d.getMinFileAge()));
	tf_file_count.setText(String.valueOf(d.getMinFileCount()));
	tf_file_size.setText(String.valueOf(d.getMinFileSize()));
	tf_file_renameDir.setText(d.getRenameTriggerFileToDir());
	// Restores the same keepoks setting that bOk writes from this checkbox.
	cb_removeTriggerFile.setSelected(d.getKeepoks());
	cb_file_unique.setSelected(d.getUniqueFileRename());
}

//***************************************************************************************
void cbAnyYear_itemStateChanged(ItemEvent event) {
	// Ticking Any disables the list and clears it, so unticking it later starts from an empty
	// selection. bOk ignores the list while Any is ticked.
	if (cb_anyYear.isSelected() ) {
		l_year.setEnabled(false);
		l_year.clearSelection();
	}
    else {
		l_year.setEnabled(true);
	}
}

//***************************************************************************************
void cbAnyMonth_itemStateChanged(ItemEvent event) {
	// Behaves like the year handler, for the month list.
	if (cb_anyMonth.isSelected() ) {
		l_month.setEnabled(false);
		l_month.clearSelection();
	}
    else {
		l_month.setEnabled(true);
	}
}

//***************************************************************************************
void rbWeekdays_itemStateChanged(ItemEvent event) {
	// A ButtonGroup deselection also sends an ItemEvent, so this handler runs whenever either day
	// mode is chosen. It switches both sets of controls: week days on and month days off, or the
	// other way round.
	if (rb_weekdays.isSelected() ) {
		cb_anyWeekday.setEnabled(true);
		l_weekdays.setEnabled(true);
		cb_anyMonthday.setEnabled(false);
		l_monthdays.setEnabled(false);
	}
    else {
		cb_anyWeekday.setEnabled(false);
		l_weekdays.setEnabled(false);
		cb_anyMonthday.setEnabled(true);
		l_monthdays.setEnabled(true);
	}
}

//***************************************************************************************
void rbMonthdays_itemStateChanged(ItemEvent event) {
	if (rb_monthdays.isSelected() ) {

	}
    else {

	}
}

//***************************************************************************************
void cbAnyWeekday_itemStateChanged(ItemEvent event) {
	// Behaves like the year handler, for the week-day list.
	if (cb_anyWeekday.isSelected() ) {
		l_weekdays.setEnabled(false);
		l_weekdays.clearSelection();
	}
    else {
		l_weekdays.setEnabled(true);
	}
}

//***************************************************************************************
void cbAnyMonthday_itemStateChanged(ItemEvent event) {
	// Behaves like the year handler, for the month-day list.
	if (cb_anyMonthday.isSelected() ) {
		l_monthdays.setEnabled(false);
		l_monthdays.clearSelection();
	}
    else {
		l_monthdays.setEnabled(true);
	}
}

//***************************************************************************************
void cbAnyHour_itemStateChanged(ItemEvent event) {
	// Behaves like the year handler, for the hour list.
	if (cb_anyHour.isSelected() ) {
		l_hours.setEnabled(false);
		l_hours.clearSelection();
	}
    else {
		l_hours.setEnabled(true);
	}
}

//***************************************************************************************
void cbAnyMinute_itemStateChanged(ItemEvent event) {
	// Behaves like the year handler, for the minute list.
	if (cb_anyMinute.isSelected() ) {
		l_minutes.setEnabled(false);
		l_minutes.clearSelection();
	}
    else {
		l_minutes.setEnabled(true);
	}
}

//***************************************************************************************
void parallelNotificationCheckBox_itemStateChanged(ItemEvent event) {
	// All eight parallel notification fields follow the checkbox: editable when it is ticked,
	// read-only when it is not.
	boolean b = parallelNotificationCheckBox.isSelected();
	parallelMessageKeyField.setEditable(b);
	parallelDestinationAccountField.setEditable(b);
	parallelDestinationUserIdField.setEditable(b);
	parallelSessionIdField.setEditable(b);
	parallelOriginatingSystemIdField.setEditable(b);
	parallelOriginatingAccountField.setEditable(b);
	parallelOriginatingUserIdField.setEditable(b);
	parallelMessageUserClassField.setEditable(b);
}

//***************************************************************************************
void startNotificationCheckBox_itemStateChanged(ItemEvent event) {
	// Like the parallel handler, but for the eight start notification fields.
	boolean b = startNotificationCheckBox.isSelected();
	startMessageKeyField.setEditable(b);
	startDestinationAccountField.setEditable(b);
	startDestinationUserIdField.setEditable(b);
	startSessionIdField.setEditable(b);
	startOriginatingSystemIdField.setEditable(b);
	startOriginatingAccountField.setEditable(b);
	startOriginatingUserIdField.setEditable(b);
	startMessageUserClassField.setEditable(b);
}



//***************************************************************************************
//	INNER CLASSES
//***************************************************************************************
class SymAction implements ActionListener {
	/**
	 * Sends an event to a handler only when its source is the Ok or the Cancel button. Events from
	 * any other source are ignored.
	 */
	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if (object == EditEventDialog.this.b_ok)
			bOk_actionPerformed(event);
		else if (object == EditEventDialog.this.b_cancel)
			bCancel_actionPerformed(event);
	}
}

//***************************************************************************************
class SymItem implements ItemListener {
	/**
	 * Compares the source against each registered component in turn. An ItemEvent fires for both
	 * selection and deselection, so every handler reads the current widget state instead of the
	 * event.
	 */
	public void itemStateChanged(ItemEvent event) {
		Object object = event.getSource();
		if (object == EditEventDialog.this.cbox_invoke)
			cboxInvoke_itemStateChanged(event);
		else if (object == EditEventDialog.this.cb_anyYear)
			cbAnyYear_itemStateChanged(event);
		else if (object == EditEventDialog.this.cb_anyMonth)
			cbAnyMonth_itemStateChanged(event);
		else if (object == EditEventDialog.this.rb_weekdays)
			rbWeekdays_itemStateChanged(event);
		else if (object == EditEventDialog.this.rb_monthdays)
			rbMonthdays_itemStateChanged(event);
		else if (object == EditEventDialog.this.cb_anyWeekday)
			cbAnyWeekday_itemStateChanged(event);
		else if (object == EditEventDialog.this.cb_anyMonthday)
			cbAnyMonthday_itemStateChanged(event);
		else if (object == EditEventDialog.this.cb_anyHour)
			cbAnyHour_itemStateChanged(event);
		else if (object == EditEventDialog.this.cb_anyMinute)
			cbAnyMinute_itemStateChanged(event);
		else if (object == EditEventDialog.this.parallelNotificationCheckBox)
			parallelNotificationCheckBox_itemStateChanged(event);
		else if (object == EditEventDialog.this.startNotificationCheckBox)
			startNotificationCheckBox_itemStateChanged(event);
	}
}

//***************************************************************************************
//	Window listener
//***************************************************************************************
static class SymWindow extends WindowAdapter {
    /**
     * A static nested class cannot reach the enclosing instance on its own, so the dialog is
     * passed in and stored here.
     */
    private final EditEventDialog dialog;

    SymWindow(EditEventDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent event) {
        Object object = event.getSource();
        // Acts only when the closing window is this dialog.
        if (object == dialog)
            dialog.EditEventDialog_WindowClosing(event);
    }
}

}
