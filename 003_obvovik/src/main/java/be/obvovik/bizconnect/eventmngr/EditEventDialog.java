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

public class EditEventDialog extends JDialog {

    // Fixed strings
    public static final String VERSION = "1.2.008 (24/05/2004)";
    public String getVersion() { return VERSION; }

    Vector v_pollFreq = null; // Possible poll frequencies
    Vector v_eventTypes = null; // Possible event types
    Vector v_invoke = null; // Task paradigms
    ButtonGroup bg = new ButtonGroup();
    
    DefaultListModel dlm_years = new DefaultListModel();
    DefaultListModel dlm_months = new DefaultListModel();
    DefaultListModel dlm_weekdays = new DefaultListModel();
    DefaultListModel dlm_monthdays = new DefaultListModel();
    DefaultListModel dlm_hours = new DefaultListModel();
    DefaultListModel dlm_minutes = new DefaultListModel();
    DefaultComboBoxModel dcbm_invoke = new DefaultComboBoxModel();
    DefaultComboBoxModel dcbm_eventTypes = new DefaultComboBoxModel();
    DefaultComboBoxModel dcbm_pollFreq = new DefaultComboBoxModel();
    
    EventDefinition ed = new EventDefinition(); // Eventdefinition
    boolean changed = false;                    // True if any changes were been made
    boolean error = false;
    int error_code = 0;
    // Error codes
    public static final int NO_ERROR        = 0;
    /**
     * Error codes are negative so they differ from NO_ERROR; only the last failing field is kept.
     */
    public static final int POLLFREQ        = -1;
    public static final int MINFILEAGE      = -2;
    public static final int MINFILESIZE     = -3;
    public static final int MINFILECOUNT    = -4;
    public static final int TCPPORT         = -5;

    JCEventStudioDocument eventParent = null;

    DefaultComboBoxModel dcbm = new DefaultComboBoxModel();

    JPanel JPanel1 = new JPanel();
    JButton b_ok = new JButton();
    JButton b_cancel = new JButton();
    JTabbedPane JTabbedPane1 = new JTabbedPane();
    JPanel p_general = new JPanel();
    JPanel JPanel2 = new JPanel();
    JLabel JLabel1 = new JLabel();
    JLabel JLabel2 = new JLabel();
    JLabel JLabel3 = new JLabel();
    JLabel JLabel4 = new JLabel();
    JLabel JLabel5 = new JLabel();
    JLabel JLabel6 = new JLabel();
    JTextField tf_name = new JTextField();
    JTextField tf_description = new JTextField();
    JTextField tf_eventtype = new JTextField();
    JTextField tf_pollFrequency = new JTextField();
    JCheckBox cb_allowParallelRunning = new JCheckBox();
    JCheckBox cb_enabled = new JCheckBox();
    JLabel JLabel7 = new JLabel();
    JLabel JLabel40 = new JLabel();
    JComboBox cbox_invoke = new JComboBox();
    JPanel JPanel7 = new JPanel();
    JPanel JPanel3 = new JPanel();
    JPanel p_general_java = new JPanel();
    JLabel JLabel18 = new JLabel();
    JLabel JLabel19 = new JLabel();
    JTextField tf_java_command = new JTextField();
    JTextField tf_java_parameters = new JTextField();
    JPanel p_general_command = new JPanel();
    JLabel JLabel20 = new JLabel();
    JLabel JLabel21 = new JLabel();
    JTextField tf_command_name = new JTextField();
    JCheckBox cb_waitFor = new JCheckBox();
    JPanel p_specific = new JPanel();
    JPanel p_time = new JPanel();
    JLabel JLabel34 = new JLabel();
    JLabel JLabel35 = new JLabel();
    JCheckBox cb_anyYear = new JCheckBox();
    JScrollPane JScrollPane2 = new JScrollPane();
    JList l_year = new JList();
    JCheckBox cb_anyMonth = new JCheckBox();
    JScrollPane JScrollPane3 = new JScrollPane();
    JList l_month = new JList();
    JRadioButton rb_weekdays = new JRadioButton();
    JRadioButton rb_monthdays = new JRadioButton();
    JLabel JLabel36 = new JLabel();
    JLabel JLabel37 = new JLabel();
    JCheckBox cb_anyWeekday = new JCheckBox();
    JScrollPane JScrollPane4 = new JScrollPane();
    JList l_weekdays = new JList();
    JCheckBox cb_anyMonthday = new JCheckBox();
    JScrollPane JScrollPane5 = new JScrollPane();
    JList l_monthdays = new JList();
    JLabel JLabel38 = new JLabel();
    JLabel JLabel39 = new JLabel();
    JCheckBox cb_anyHour = new JCheckBox();
    JScrollPane JScrollPane6 = new JScrollPane();
    JList l_hours = new JList();
    JCheckBox cb_anyMinute = new JCheckBox();
    JScrollPane JScrollPane7 = new JScrollPane();
    JList l_minutes = new JList();
    JPanel JPanel6 = new JPanel();
    JPanel p_file = new JPanel();
    JLabel JLabel22 = new JLabel();
    JLabel JLabel23 = new JLabel();
    JLabel JLabel24 = new JLabel();
    JLabel JLabel25 = new JLabel();
    JLabel JLabel25_bis = new JLabel();
    JLabel JLabel26 = new JLabel();
    JLabel JLabel27 = new JLabel();
    JLabel JLabel28 = new JLabel();
    JTextField tf_file_dirTriggerFile = new JTextField();
    JTextField tf_file_triggerMask = new JTextField();
    JTextField tf_file_age = new JTextField();
    JTextField tf_file_count = new JTextField();
    JTextField tf_file_size = new JTextField();
    JTextField tf_file_renameDir = new JTextField();
    JCheckBox cb_file_unique = new JCheckBox();
    JCheckBox cb_removeTriggerFile = new JCheckBox();
    JPanel JPanel4 = new JPanel();
    JLabel JLabel29 = new JLabel();
    JLabel JLabel30 = new JLabel();
    JLabel JLabel31 = new JLabel();
    JLabel JLabel32 = new JLabel();
    JLabel JLabel33 = new JLabel();
    JTextField tf_socket_tcp = new JTextField();
    JTextField tf_socket_bind = new JTextField();
    JTextField tf_socket_messageStart = new JTextField();
    JTextField tf_socket_messageStop = new JTextField();
    JTextField tf_socket_reply = new JTextField();
    JButton b_socket_messageStart = new JButton();
    JButton b_socket_reply = new JButton();
    JPanel JPanel5 = new JPanel();
    JTabbedPane JTabbedPane2 = new JTabbedPane();
    JPanel p_start = new JPanel();
    JCheckBox JCheckBox1 = new JCheckBox();
    JLabel JLabel41 = new JLabel();
    JLabel JLabel42 = new JLabel();
    JLabel JLabel43 = new JLabel();
    JLabel JLabel44 = new JLabel();
    JLabel JLabel45 = new JLabel();
    JLabel JLabel46 = new JLabel();
    JLabel JLabel47 = new JLabel();
    JLabel JLabel48 = new JLabel();
    JTextField JTextField1 = new JTextField();
    JTextField JTextField2 = new JTextField();
    JTextField JTextField3 = new JTextField();
    JTextField JTextField4 = new JTextField();
    JTextField JTextField5 = new JTextField();
    JTextField JTextField6 = new JTextField();
    JTextField JTextField7 = new JTextField();
    JTextField JTextField8 = new JTextField();
    JPanel p_parallel = new JPanel();
    JCheckBox JCheckBox2 = new JCheckBox();
    JLabel JLabel49 = new JLabel();
    JLabel JLabel50 = new JLabel();
    JLabel JLabel51 = new JLabel();
    JLabel JLabel52 = new JLabel();
    JLabel JLabel53 = new JLabel();
    JLabel JLabel54 = new JLabel();
    JLabel JLabel55 = new JLabel();
    JLabel JLabel56 = new JLabel();
    JTextField JTextField9 = new JTextField();
    JTextField JTextField10 = new JTextField();
    JTextField JTextField11 = new JTextField();
    JTextField JTextField12 = new JTextField();
    JTextField JTextField13 = new JTextField();
    JTextField JTextField14 = new JTextField();
    JTextField JTextField15 = new JTextField();
    JTextField JTextField16 = new JTextField();
//***************************************************************************************
public EditEventDialog(JCEventStudioDocument parent, int eventtype) {

    super(parent);

    eventParent = parent;

    // The event type picks which specific card initialize and showSelection display: 1 is time
    // driven, 2 is file driven.
    ed.setEventType(eventtype);

    setResizable(false);
    getContentPane().setLayout(new BorderLayout(0, 0));
    setSize(438, 514);
    setVisible(false);
    JPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    getContentPane().add("South", JPanel1);
    b_ok.setText("Ok");
    b_ok.setActionCommand("Ok");
    JPanel1.add(b_ok);
    b_cancel.setText("Cancel");
    b_cancel.setActionCommand("Cancel");
    JPanel1.add(b_cancel);
    getContentPane().add("Center", JTabbedPane1);
    p_general.setLayout(new GridBagLayout());
    JTabbedPane1.add(p_general);
    p_general.setBounds(2,27,433,449);
    p_general.setVisible(false);
    JPanel2.setLayout(new GridBagLayout());
    p_general.add(JPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(15, 15, 0, 15), 0, 0));
    JLabel1.setText("Name");
    JLabel1.setForeground(Color.black);
    JPanel2.add(JLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JLabel2.setText("Description");
    JLabel2.setForeground(Color.black);
    JPanel2.add(JLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JLabel3.setText("Eventtype");
    JLabel3.setForeground(Color.black);
    JPanel2.add(JLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JLabel4.setText("Poll frequency");
    JLabel4.setForeground(Color.black);
    JPanel2.add(JLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JLabel5.setText("Allow parallel running");
    JLabel5.setForeground(Color.black);
    JPanel2.add(JLabel5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JLabel6.setText("Event enabled");
    JLabel6.setForeground(Color.black);
    JPanel2.add(JLabel6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    tf_name.setColumns(15);
    JPanel2.add(tf_name, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_description.setColumns(15);
    JPanel2.add(tf_description, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_eventtype.setColumns(15);
    tf_eventtype.setEditable(false);
    JPanel2.add(tf_eventtype, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_pollFrequency.setColumns(5);
    JPanel2.add(tf_pollFrequency, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JPanel2.add(cb_allowParallelRunning, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JPanel2.add(cb_enabled, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel7.setText("seconds.");
    JLabel7.setForeground(Color.black);
    JPanel2.add(JLabel7, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel40.setText("Invoke");
    JLabel40.setForeground(Color.black);
    JPanel2.add(JLabel40, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
    JPanel2.add(cbox_invoke, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JPanel7.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    JPanel2.add(JPanel7, new GridBagConstraints(20, 20, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JPanel3.setLayout(new CardLayout(0, 0));
    p_general.add(JPanel3, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 15, 15, 15), 0, 0));
    p_general_java.setLayout(new GridBagLayout());
    JPanel3.add("card2", p_general_java);
    p_general_java.setVisible(false);
    JLabel18.setText("External java command");
    p_general_java.add(JLabel18, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JLabel19.setText("Parameters");
    JLabel18.setForeground(Color.black);
    JLabel19.setForeground(Color.black);
    p_general_java.add(JLabel19, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    tf_java_command.setColumns(15);
    p_general_java.add(tf_java_command, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    tf_java_parameters.setColumns(15);
    p_general_java.add(tf_java_parameters, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    p_general_command.setLayout(new GridBagLayout());
    JPanel3.add("card3", p_general_command);
    p_general_command.setVisible(true);
    JLabel20.setText("External command");
    JLabel20.setForeground(Color.black);
    p_general_command.add(JLabel20, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JLabel21.setText("Wait for");
    JLabel21.setForeground(Color.black);
    p_general_command.add(JLabel21, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    tf_command_name.setColumns(15);
    p_general_command.add(tf_command_name, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    p_general_command.add(cb_waitFor, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    p_specific.setLayout(new CardLayout(0, 0));
    JTabbedPane1.add(p_specific);
    p_specific.setBounds(2,27,433,449);
    p_specific.setVisible(false);
    p_time.setLayout(new GridBagLayout());
    p_specific.add("card_time", p_time);
    JLabel34.setText("Year");
    JLabel34.setForeground(Color.black);
    p_time.add(JLabel34, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 15, 0, 0), 0, 0));
    JLabel35.setText("Month");
    JLabel35.setForeground(Color.black);
    p_time.add(JLabel35, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 15), 0, 0));
    cb_anyYear.setText("Any");
    cb_anyYear.setForeground(Color.black);
    cb_anyYear.setActionCommand("Any");
    p_time.add(cb_anyYear, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    JScrollPane2.setOpaque(true);
    p_time.add(JScrollPane2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.33, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 0, 0));
    JScrollPane2.getViewport().add(l_year);
    l_year.setBounds(0,0,122,95);
    cb_anyMonth.setText("Any");
    cb_anyMonth.setForeground(Color.black);
    cb_anyMonth.setActionCommand("Any");
    p_time.add(cb_anyMonth, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    JScrollPane3.setOpaque(true);
    p_time.add(JScrollPane3, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 15), 0, 0));
    JScrollPane3.getViewport().add(l_month);
    l_month.setBounds(0,0,127,95);
    rb_weekdays.setText("Select week days");
    rb_weekdays.setForeground(Color.black);
    rb_weekdays.setActionCommand("Select week days");
    p_time.add(rb_weekdays, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    rb_monthdays.setText("Select month days");
    rb_monthdays.setForeground(Color.black);
    rb_monthdays.setActionCommand("Select month days");
    p_time.add(rb_monthdays, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    JLabel36.setText("Days of week");
    JLabel36.setForeground(Color.black);
    p_time.add(JLabel36, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    JLabel37.setText("Days of month");
    JLabel37.setForeground(Color.black);
    p_time.add(JLabel37, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    cb_anyWeekday.setText("Any");
    cb_anyWeekday.setForeground(Color.black);
    cb_anyWeekday.setActionCommand("Any");
    p_time.add(cb_anyWeekday, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    JScrollPane4.setOpaque(true);
    p_time.add(JScrollPane4, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 0, 0));
    JScrollPane4.getViewport().add(l_weekdays);
    l_weekdays.setBounds(0,0,122,88);
    cb_anyMonthday.setText("Any");
    cb_anyMonthday.setForeground(Color.black);
    cb_anyMonthday.setActionCommand("Any");
    p_time.add(cb_anyMonthday, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    JScrollPane5.setOpaque(true);
    p_time.add(JScrollPane5, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 15), 0, 0));
    JScrollPane5.getViewport().add(l_monthdays);
    l_monthdays.setBounds(0,0,127,88);
    JLabel38.setText("Hour");
    JLabel38.setForeground(Color.black);
    p_time.add(JLabel38, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    JLabel39.setText("Minute");
    JLabel39.setForeground(Color.black);
    p_time.add(JLabel39, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    cb_anyHour.setText("Any");
    cb_anyHour.setForeground(Color.black);
    cb_anyHour.setActionCommand("Any");
    p_time.add(cb_anyHour, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    JScrollPane6.setOpaque(true);
    p_time.add(JScrollPane6, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 15, 0), 0, 0));
    JScrollPane6.getViewport().add(l_hours);
    l_hours.setBounds(0,0,122,88);
    cb_anyMinute.setText("Any");
    cb_anyMinute.setForeground(Color.black);
    cb_anyMinute.setActionCommand("Any");
    p_time.add(cb_anyMinute, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    JScrollPane7.setOpaque(true);
    p_time.add(JScrollPane7, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 15, 15), 0, 0));
    JScrollPane7.getViewport().add(l_minutes);
    l_minutes.setBounds(0,0,127,88);
    JPanel6.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    p_time.add(JPanel6, new GridBagConstraints(10, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p_file.setLayout(new GridBagLayout());
    p_specific.add("card_file", p_file);
    p_file.setVisible(false);
    JLabel22.setText("Input directory");
    JLabel22.setForeground(Color.black);
    p_file.add(JLabel22, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 15, 0, 0), 0, 0));
    JLabel23.setText("Input file mask");
    JLabel23.setForeground(Color.black);
    p_file.add(JLabel23, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    JLabel24.setText("Minimum file age");
    JLabel24.setForeground(Color.black);
    p_file.add(JLabel24, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    JLabel25.setText("Minimum file count");
    JLabel25.setForeground(Color.black);
    p_file.add(JLabel25, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    JLabel25_bis.setText("Minimum file size");
    JLabel25_bis.setForeground(Color.black);
    p_file.add(JLabel25_bis, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    JLabel26.setText("Output directory");
    JLabel26.setForeground(Color.black);
    p_file.add(JLabel26, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    JLabel27.setText("Keep when ok");
    JLabel27.setForeground(Color.black);
    p_file.add(JLabel27, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    JLabel28.setText("Unique filename");
    JLabel28.setForeground(Color.black);
    p_file.add(JLabel28, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 15, 0), 0, 0));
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
    p_file.add(cb_file_unique, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 15, 15), 0, 0));
    p_file.add(cb_removeTriggerFile, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 15), 0, 0));
    JPanel4.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    p_file.add(JPanel4, new GridBagConstraints(20, 20, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JLabel29.setText("TCP port listener");
    JLabel29.setForeground(Color.black);
    JLabel30.setText("Bind IP address");
    JLabel30.setForeground(Color.black);
    JLabel31.setText("Message start");
    JLabel31.setForeground(Color.black);
    JLabel32.setText("Message terminator");
    JLabel32.setForeground(Color.black);
    JLabel33.setText("Reply message");
    JLabel33.setForeground(Color.black);
    tf_socket_tcp.setColumns(15);
    tf_socket_bind.setColumns(15);
    tf_socket_messageStart.setColumns(15);
    tf_socket_messageStop.setColumns(15);
    tf_socket_reply.setColumns(15);
    b_socket_messageStart.setText("");
    b_socket_messageStart.setIcon(new ImageIcon(JCEventStudioDocument.class.getResource("icons/edit.gif")));
    b_socket_messageStart.setToolTipText("Edit message terminator");
    b_socket_messageStart.setBorder(null);
    b_socket_reply.setText("");
    b_socket_reply.setIcon(new ImageIcon(JCEventStudioDocument.class.getResource("icons/edit.gif")));
    b_socket_reply.setBorder(null);
    b_socket_reply.setToolTipText("Edit reply message");
    JPanel5.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    p_start.setLayout(new GridBagLayout());
    JTabbedPane2.add(p_start);
    p_start.setBounds(2,27,398,195);
    p_start.setVisible(false);
    JCheckBox1.setText("Use notification");
    JCheckBox1.setForeground(Color.black);
    JCheckBox1.setActionCommand("Use notification");
    p_start.add(JCheckBox1, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    JLabel41.setText("Information exchange message key");
    JLabel41.setForeground(Color.black);
    p_start.add(JLabel41, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel42.setText("Destinationaccount");
    JLabel42.setForeground(Color.black);
    p_start.add(JLabel42, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel43.setText("Destination user ID");
    JLabel43.setForeground(Color.black);
    p_start.add(JLabel43, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel44.setText("Event service session ID");
    JLabel44.setForeground(Color.black);
    p_start.add(JLabel44, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel45.setText("Originating system ID");
    JLabel45.setForeground(Color.black);
    p_start.add(JLabel45, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel46.setText("Originating account");
    JLabel46.setForeground(Color.black);
    p_start.add(JLabel46, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel47.setText("Originating user ID");
    JLabel47.setForeground(Color.black);
    p_start.add(JLabel47, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel48.setText("Message user class");
    JLabel48.setForeground(Color.black);
    p_start.add(JLabel48, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
    JTextField1.setColumns(15);
    JTextField1.setEditable(false);
    p_start.add(JTextField1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField2.setColumns(15);
    JTextField2.setEditable(false);
    p_start.add(JTextField2, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField3.setColumns(15);
    JTextField3.setEditable(false);
    p_start.add(JTextField3, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField4.setColumns(15);
    JTextField4.setEditable(false);
    p_start.add(JTextField4, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField5.setColumns(15);
    JTextField5.setEditable(false);
    p_start.add(JTextField5, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField6.setColumns(15);
    JTextField6.setEditable(false);
    p_start.add(JTextField6, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField7.setColumns(15);
    JTextField7.setEditable(false);
    p_start.add(JTextField7, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField8.setColumns(15);
    JTextField8.setEditable(false);
    p_start.add(JTextField8, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
    p_parallel.setLayout(new GridBagLayout());
    JTabbedPane2.add(p_parallel);
    p_parallel.setBounds(2,27,398,195);
    p_parallel.setVisible(false);
    JCheckBox2.setText("Use notification");
    JCheckBox2.setForeground(Color.black);
    JCheckBox2.setActionCommand("Use notification");
    p_parallel.add(JCheckBox2, new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    JLabel49.setText("Information exchange message key");
    JLabel49.setForeground(Color.black);
    p_parallel.add(JLabel49, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel50.setText("Destinationaccount");
    JLabel50.setForeground(Color.black);
    p_parallel.add(JLabel50, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel51.setText("Destination user ID");
    JLabel51.setForeground(Color.black);
    p_parallel.add(JLabel51, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel52.setText("Event service session ID");
    JLabel52.setForeground(Color.black);
    p_parallel.add(JLabel52, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel53.setText("Originating system ID");
    JLabel53.setForeground(Color.black);
    p_parallel.add(JLabel53, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel54.setText("Originating account");
    JLabel54.setForeground(Color.black);
    p_parallel.add(JLabel54, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel55.setText("Originating user ID");
    JLabel55.setForeground(Color.black);
    p_parallel.add(JLabel55, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    JLabel56.setText("Message user class");
    JLabel56.setForeground(Color.black);
    p_parallel.add(JLabel56, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
    JTextField9.setColumns(15);
    JTextField9.setEditable(false);
    p_parallel.add(JTextField9, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField10.setColumns(15);
    JTextField10.setEditable(false);
    p_parallel.add(JTextField10, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField11.setColumns(15);
    JTextField11.setEditable(false);
    p_parallel.add(JTextField11, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField12.setColumns(15);
    JTextField12.setEditable(false);
    p_parallel.add(JTextField12, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField13.setColumns(15);
    JTextField13.setEditable(false);
    p_parallel.add(JTextField13, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField14.setColumns(15);
    JTextField14.setEditable(false);
    p_parallel.add(JTextField14, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField15.setColumns(15);
    JTextField15.setEditable(false);
    p_parallel.add(JTextField15, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    JTextField16.setColumns(15);
    JTextField16.setEditable(false);
    p_parallel.add(JTextField16, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
    JTabbedPane2.setSelectedIndex(0);
    JTabbedPane2.setSelectedComponent(p_start);
    JTabbedPane2.setTitleAt(0, "Notification message start");
    JTabbedPane2.setTitleAt(1, "Notification message parallel");
    JTabbedPane1.setSelectedIndex(0);
    JTabbedPane1.setSelectedComponent(p_general);
    JTabbedPane1.setTitleAt(0, "General");
    JTabbedPane1.setTitleAt(1, "Specific");

    SymWindow aSymWindow = new SymWindow(this);
    this.addWindowListener(aSymWindow);
    EditEventDialog.SymAction lSymAction = new EditEventDialog.SymAction();
    b_ok.addActionListener(lSymAction);
    b_cancel.addActionListener(lSymAction);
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
    JCheckBox2.addItemListener(lSymItem);
    JCheckBox1.addItemListener(lSymItem);
    b_socket_messageStart.addActionListener(lSymAction);
    b_socket_reply.addActionListener(lSymAction);

    // List models must exist before showSelection, which selects list indices from the stored
    // schedule.
    initializeListModels();
    initialize();
    inCenter();

    // The blank definition is shown first so every field starts from its values; the second
    // constructor shows again with its own.
    showSelection();
	  // Add radio buttons to group
    bg.add(rb_monthdays);
    bg.add(rb_weekdays);

    // Enter triggers Ok.
    getRootPane().setDefaultButton(b_ok);

    // Escape triggers Cancel
    this.b_cancel.registerKeyboardAction(lSymAction, KeyStroke.getKeyStroke(27, 0), this.b_cancel.WHEN_IN_FOCUSED_WINDOW);


}

public EditEventDialog(JCEventStudioDocument parent, EventDefinition edef) {
    this(parent, edef.getEventType());
    // The passed definition replaces the blank one made by the delegated constructor, and the form
    // is filled again from it.
    ed = edef;
    // The name of an existing event is fixed; this also turns off the uniqueness check on Ok.
    tf_name.setEditable(false);

    showSelection();
    ed.setEventType(edef.getEventType());

}

public EditEventDialog(String title) {
    this();
    setTitle(title);
}

//***************************************************************************************
public EditEventDialog() {

    // A null parent leaves eventParent null; dialogs then have no owner and the name check on Ok
    // needs a parent.
    this((JCEventStudioDocument)null, 0);

}

//***************************************************************************************
public static void main(String args[]) {
    (new EditEventDialog()).setVisible(true);
}

//***************************************************************************************
void EditEventDialog_WindowClosing(WindowEvent event) {
    dispose();

}


//***************************************************************************************
private void initializeListModels() {
    // Fill list models for date
    int y = 0;
    // The years 1999 to 2099 fill indices 0 to 100; the offset 1999 is used again when saving and
    // showing a schedule.
    for (y = 1999; y < 2100; y++) {
        dlm_years.addElement(String.valueOf(y));
    }
    int m = 0;
    for (m = 0; m < JCEventStudioDocument.MONTHS.length; m++) {
        dlm_months.addElement(JCEventStudioDocument.MONTHS[m]);
    }
    int wd = 0;
    for (wd = 0; wd < JCEventStudioDocument.WEEKDAYS.length; wd++) {
        dlm_weekdays.addElement(JCEventStudioDocument.WEEKDAYS[wd]);
    }
    int md = 0;
    // Entries are 1 to 31, one above their index.
    for (md = 0; md < 31; md++) {
        dlm_monthdays.addElement(String.valueOf(md+1));
    }
    int h = 0;
    // Hours 0 to 23 match their own index, so hours need no offset when saved or shown.
    for (h = 0; h < 24; h++) {
        dlm_hours.addElement(String.valueOf(h));
    }
    int m1 = 0;
    // Entries are 1 to 60, one above their index.
    for (m1 = 0; m1 < 60; m1++) {
        dlm_minutes.addElement(String.valueOf(m1+1));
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
    v_invoke.addElement("External command");
    v_invoke.addElement("External java-command");

    dcbm_invoke = new DefaultComboBoxModel(v_invoke);
    cbox_invoke.setModel(dcbm_invoke);

    // Only types 1 and 2 have a specific card; any other type leaves the card layout on its first
    // card.
    switch (ed.getEventType()) {
        case 1:{
            ((CardLayout)p_specific.getLayout()).show(p_specific, "card_time");
            break;
        }
        case 2:{
            ((CardLayout)p_specific.getLayout()).show(p_specific, "card_file");
            break;
        }
    }
}

//***************************************************************************************
private void inCenter() {
    // The size is capped at the screen size so the computed origin is never negative.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    if (frameSize.height > screenSize.height)
        frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width)
        frameSize.width = screenSize.width;
    // A 438 by 514 dialog on a 1024 by 768 screen is placed at 293, 127.
    this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
}

//***************************************************************************************
public boolean isChanged() {
    return changed;
}

//***************************************************************************************
public EventDefinition getEventDefinition() {
    return ed;
}

//***************************************************************************************
//	Space for events
//***************************************************************************************
void bOk_actionPerformed(ActionEvent event) {
    boolean OOOk = true;
    String name = tf_name.getText();
	ed.setName(name);
	// The raw name is set first and replaced by the checked name once validation passes.
	name = Constants.checkName(name);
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
    // Uniqueness is checked only when the name is editable; an existing definition keeps its name,
    // so it must not match itself.
    if (OOOk && tf_name.isEditable()) {
		if (eventParent.findName(name)) {
			OOOk = false;
            JOptionPane.showMessageDialog(eventParent, "Name must be defined unique.");
            tf_name.requestFocus();
            tf_name.selectAll();
		}
  	}

	if (!OOOk) return;

	// From here on the definition is changed in place, so Cancel after a failed Ok does not undo
	// these writes on the same object.
	changed = true;
	ed.setChanged(true);
	ed.setName(name);
	ed.setDescription(tf_description.getText());

    try {
		// The field is in seconds and the definition stores milliseconds; "30" is stored as 30000.
		ed.setPollFreq(new Long(tf_pollFrequency.getText()).longValue() * 1000);
    }
    catch (Exception e) {
		// On a parse failure the definition keeps 1000 ms and the error is reported after all
		// fields are written.
		ed.setPollFreq(1000L);
		error = true;
		error_code = POLLFREQ;
	}

	ed.setAllowParallel(cb_allowParallelRunning.isSelected() );
	ed.setEnabled(cb_enabled.isSelected());

	int i = cbox_invoke.getSelectedIndex();
	// Index 0 is the external command and stored as action type 2; index 1 is the java command and
	// stored as action type 3.
	switch (i) {
		// The java command name is cleared so only the external command remains set.
		case 0: {
			ed.setExtJCmdName("");
			ed.setExtCmdName(tf_command_name.getText());
			ed.setExtCmdWaitFor(cb_waitFor.isSelected());
			ed.setActionType(2);
			break;
		}
		case 1: {
			ed.setExtJCmdName(tf_java_command.getText());
			ed.setExtJCmdName(JCEventStudioDocument.stringToParameter(tf_java_parameters.getText()));
			ed.setActionType(3);
			break;
		}
	}

	switch (ed.getEventType()) {
		case 1: {
            int[] years = null;
            int[] months = null;
            int status = -1;
            int[] days = null;
            int[] hours = null;
            int[] minutes = null;

			if (!cb_anyYear.isSelected()) {
                int[] tmp = l_year.getSelectedIndices();
                years = new int[tmp.length];
				int idx = 0;
                for (idx = 0; idx < tmp.length; idx++) {
					// Selected list indices are turned back into years by adding 1999, since the
					// year list begins at 1999; index 5 becomes 2004.
					years[idx] = tmp[idx] + 1999;
				}
                // An empty selection is stored as null, the same value used for "Any", so no
                // selection and "Any" are saved alike.
                if (years.length == 0) years = null;
			}

			if (!cb_anyMonth.isSelected()) {
                months = l_month.getSelectedIndices();
                if (months.length == 0) months = null;
			}

			if (rb_weekdays.isSelected()) {
				// Day status 1 means the days array holds weekday indices; status 2 means it holds
				// month days.
				status = 1;

				if (!cb_anyWeekday.isSelected()) {
                    days = l_weekdays.getSelectedIndices();
				}
                // Weekday indices are stored as they are, with no offset; null stands for any
                // weekday.
                if (days == null || days.length == 0) days = null;
			}
			else {
				status = 2;

				if (!cb_anyMonthday.isSelected()) {
                    int[] tmp = l_monthdays.getSelectedIndices();
					days = new int[tmp.length];
					int idx = 0;
					for (idx = 0; idx < tmp.length; idx++) {
						// The month-day list shows 1 to 31 at indices 0 to 30, so index 0 is
						// stored as day 1.
						days[idx] = tmp[idx] + 1;
					}
                    if (days.length == 0) days = null;
				}
			}

			if (!cb_anyHour.isSelected()) {
                hours = l_hours.getSelectedIndices();
                if (hours.length == 0) hours = null;
			}

			if (!cb_anyMinute.isSelected()) {
                int[] tmp = l_minutes.getSelectedIndices();
				minutes = new int[tmp.length];
				int idx = 0;
				for (idx = 0; idx < tmp.length; idx++) {
					// The minute list shows 1 to 60 at indices 0 to 59, so each index is stored
					// plus one; index 0 is stored as 1.
					minutes[idx] = tmp[idx] + 1;
				}
                if (minutes.length == 0) minutes = null;
			}
			// A null array in any position means that field is unrestricted.
			EventSchedule ev = new EventSchedule(years, months, status, days, hours, minutes);
			ed.setTimeSchedule(ev);

			break;
		}
		case 2: {
			ed.setDirectory(tf_file_dirTriggerFile.getText());
			ed.setMask(tf_file_triggerMask.getText());

			try {
				ed.setMinFileAge(new Long(tf_file_age.getText()));
			}
            catch (Exception en) {
				// An age that does not parse is stored as 0 and reported after Ok.
				ed.setMinFileAge(0L);
				error = true;
				error_code = MINFILEAGE;
			}
			try {
				ed.setMinFileCount(new Integer(tf_file_count.getText()));
			}
            catch (Exception en) {
				// A count that does not parse is stored as 0 and reported after Ok.
				ed.setMinFileCount(0);
				error = true;
				error_code = MINFILECOUNT;
			}
			try {
				ed.setMinFileSize(new Integer(tf_file_size.getText()));
			}
            catch (Exception en) {
				// A size that does not parse is stored as 0 and reported after Ok.
				ed.setMinFileSize(0);
				error = true;
				error_code = MINFILESIZE;
			}
			ed.setRenameTriggerFileToDir(tf_file_renameDir.getText());
			ed.setUniqueFileRename(cb_file_unique.isSelected());
			// Reads the box shown next to the "Keep when ok" label.
			ed.setKeepoks(cb_removeTriggerFile.isSelected());

			break;
		}
	}

	// The dialog closes only when no numeric field failed; otherwise it stays open after the
	// message, with the fallback values already in the definition.
	if (!error) {
		dispose();
	}
    else {
		// Only the last failing field is reported, since each failure overwrites error_code.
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
		// The flags are reset so a later Ok press starts with no stale error.
		error = false;
		error_code = 0;
	}
}

//***************************************************************************************
void bCancel_actionPerformed(ActionEvent event) {
    changed = false;
    // After Cancel the definition is null, so callers must check isChanged before using
    // getEventDefinition.
    ed = null;
    dispose();
}

//***************************************************************************************
void cboxInvoke_itemStateChanged(ItemEvent event) {
	int i = cbox_invoke.getSelectedIndex();
	switch (i) {
		case 0: {
			((CardLayout)JPanel3.getLayout()).show(JPanel3, "card3");
			break;
		}
		case 1: {
			((CardLayout)JPanel3.getLayout()).show(JPanel3, "card2");
			break;
		}
	}
}

//***************************************************************************************
private void showSelection() throws NullPointerException {
    JTabbedPane1.setSelectedIndex(0);
	showEvent(ed);
	switch (ed.getEventType()) {
		case 1: {
			showTimeDrivenEvent(ed);
			break;
		}
		case 2: {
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

	// Milliseconds are shown as whole seconds; 1500 shows as 1.
	tf_pollFrequency.setText(String.valueOf(d.getPollFreq() / 1000));
	cb_allowParallelRunning.setSelected(d.getAllowParallel());
	cb_enabled.setSelected(d.getEnabled());

	String extjcmdname = d.getExtJCmdName().trim();
	String extcmdname = d.getExtCmdName().trim();
	String jcjobname = d.getJcJobName().trim();

    // Action type 3 selects the java card, type 2 the command card; other types leave the invoke
    // box as it is.
    if (d.getActionType() == 3) {
        cbox_invoke.setSelectedIndex(1);
		((CardLayout)JPanel3.getLayout()).show(JPanel3, "card2");
		tf_java_command.setText(d.getExtJCmdName());
		tf_java_parameters.setText(JCEventStudioDocument.parameterToString(d.getParameters()));
	}
    else if (d.getActionType() == 2) {
        cbox_invoke.setSelectedIndex(0);
		((CardLayout)JPanel3.getLayout()).show(JPanel3, "card3");
		tf_command_name.setText(d.getExtCmdName());
		cb_waitFor.setSelected(d.getExtCmdWaitFor());
	}
}

//***************************************************************************************
private void showTimeDrivenEvent(EventDefinition d) {
	// The icon is set on the old first tab, before the tabs are removed and added again.
	JTabbedPane1.setIconAt(0, JCEventStudioDocument.icon_timedriven);
	// Tabs are rebuilt so the specific tab holds the card for this event type alone.
	JTabbedPane1.removeAll();
	JTabbedPane1.add("General", p_general);
	JTabbedPane1.add("Specific-1", p_time);
	JTabbedPane1.setSelectedIndex(0);
	p_general.show();

	l_year.setModel(dlm_years);
	l_month.setModel(dlm_months);
	l_weekdays.setModel(dlm_weekdays);
	l_monthdays.setModel(dlm_monthdays);
	l_hours.setModel(dlm_hours);
	l_minutes.setModel(dlm_minutes);



	EventSchedule schedule = d.getTimeSchedule();
    // With no schedule the lists and Any boxes keep their current state.
    if (schedule == null) return;

	int[] years = schedule.getYears();
	int[] months = schedule.getMonths();
	int status = schedule.getDayStatus();
	int[] days = schedule.getDays();
	int[] hours = schedule.getHours();
	int[] minutes = schedule.getMinutes();

	if (years == null) {
		cb_anyYear.setSelected(true);
	}
    else {
		cb_anyYear.setSelected(false);
        for (int i = 0; i < years.length; i++) { // year list starts at 1999
		    // Stored years are shifted back to list indices; 2004 becomes index 5, because the
		    // year list begins at 1999.
		    years[i] = years[i] - 1999;
		}
        l_year.setSelectedIndices(years);
	}

	if (months == null) {
		cb_anyMonth.setSelected(true);
	}
    else {
		cb_anyMonth.setSelected(false);
        l_month.setSelectedIndices(months);
	}

	// Any status other than 1 is shown as month days, matching the 2 that the Ok handler writes
	// when week days are not chosen.
	if (status == 1) {
		rb_monthdays.setSelected(false);
		rb_weekdays.setSelected(true);

		if (days == null) {
			cb_anyWeekday.setSelected(true);
		}
        else {
			cb_anyWeekday.setSelected(false);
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
			    // Stored month days are one-based, so day 1 becomes list index 0 before selection.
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
        l_hours.setSelectedIndices(hours);
	}

	if (minutes == null) {
		cb_anyMinute.setSelected(true);
	}
	else {
		cb_anyMinute.setSelected(false);
        for (int i = 0; i < minutes.length; i++) { // stored one-based
		    // Stored minutes are shifted down by one to match the list, which shows 1 at index 0.
		    minutes[i]--;
		}
        l_minutes.setSelectedIndices(minutes);
	}
}

//***************************************************************************************
private void showFileDrivenEvent(EventDefinition d) {
	// The icon is set on the old first tab, before the tabs are removed and added again.
	JTabbedPane1.setIconAt(0, JCEventStudioDocument.icon_filedriven);
	JTabbedPane1.removeAll();
	JTabbedPane1.add("General", p_general);
	JTabbedPane1.add("Specific", p_file);
	JTabbedPane1.setSelectedIndex(0);
	p_general.show();

	tf_file_dirTriggerFile.setText(d.getDirectory());
	tf_file_triggerMask.setText(d.getMask());
	tf_file_age.setText(String.valueOf(d.getMinFileAge()));
	tf_file_count.setText(String.valueOf(d.getMinFileCount()));
	tf_file_size.setText(String.valueOf(d.getMinFileSize()));
	tf_file_renameDir.setText(d.getRenameTriggerFileToDir());
	// The "Keep when ok" value is shown in the checkbox named cb_removeTriggerFile and read back
	// from it on Ok.
	cb_removeTriggerFile.setSelected(d.getKeepoks());
	cb_file_unique.setSelected(d.getUniqueFileRename());
}

//***************************************************************************************
void cbAnyYear_itemStateChanged(ItemEvent event) {
	// Choosing Any clears the selection so the saved schedule matches the null written for Any.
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
	// Only the chosen day mode stays editable; the other list and its Any box are disabled.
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
	if (cb_anyMinute.isSelected() ) {
		l_minutes.setEnabled(false);
		l_minutes.clearSelection();
	}
    else {
		l_minutes.setEnabled(true);
	}
}

//***************************************************************************************
void JCheckBox2_itemStateChanged(ItemEvent event) {
	// The notification fields are editable only while their "Use notification" box is checked.
	boolean b = JCheckBox2.isSelected();
	JTextField9.setEditable(b);
	JTextField10.setEditable(b);
	JTextField11.setEditable(b);
	JTextField12.setEditable(b);
	JTextField13.setEditable(b);
	JTextField14.setEditable(b);
	JTextField15.setEditable(b);
	JTextField16.setEditable(b);
}

//***************************************************************************************
void JCheckBox1_itemStateChanged(ItemEvent event) {
	// The notification fields are editable only while their "Use notification" box is checked.
	boolean b = JCheckBox1.isSelected();
	JTextField1.setEditable(b);
	JTextField2.setEditable(b);
	JTextField3.setEditable(b);
	JTextField4.setEditable(b);
	JTextField5.setEditable(b);
	JTextField6.setEditable(b);
	JTextField7.setEditable(b);
	JTextField8.setEditable(b);
}



//***************************************************************************************
//	INNER CLASSES
//***************************************************************************************
class SymAction implements ActionListener {
	/**
	 * One listener serves both buttons and the Escape key; the event source picks the handler.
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
	 * One listener serves all item sources; the source picks the handler.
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
		else if (object == EditEventDialog.this.JCheckBox2)
			JCheckBox2_itemStateChanged(event);
		else if (object == EditEventDialog.this.JCheckBox1)
			JCheckBox1_itemStateChanged(event);
	}
}

//***************************************************************************************
//	Window listener
//***************************************************************************************
static class SymWindow extends WindowAdapter {
    private final EditEventDialog dialog;

    SymWindow(EditEventDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent event) {
        Object object = event.getSource();
        // Only closing of this dialog disposes it.
        if (object == dialog)
            dialog.EditEventDialog_WindowClosing(event);
    }
}

}
