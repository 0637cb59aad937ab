/*
 * Dialog that lets the user choose a client action, fill in the files it needs and run it. Picking
 * an entry in the action combo box shows only the rows that action uses and repacks the dialog to
 * a fixed width, re-centred on the screen. The Run button hands the work to a new thread, where
 * doRun gathers the field values into a parameter table or argument array, calls the matching
 * CommsClient method and shows the integer it returns. For a run, it then opens the newest file in
 * the tracker directory named by the chosen config with the configured viewer.
 */
package be.obvovik.bizconnect;

import be.obvovik.comms.client.ClientTrackerCfg;
import be.obvovik.comms.client.CommsClient;
import be.obvovik.comms.client.CommsClientCfg;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.tools.FileTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class RunScript extends JDialog {
  /**
   * These strings are both the combo box entries and the values the handlers compare with equals,
   * so changing one text changes both; jbInit puts TEST, RUN and SESSIONLIST into the model.
   */
  public static String TEST = "Test a script";
  public static String RUN = "Run a script";
  public static String OLDFTP = "Run an old FTP-script";
  public static String SESSIONLIST = "Create a session list";
  BorderLayout mainBorderLayout = new BorderLayout();
  JPanel fieldPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  GridBagLayout fieldGridBagLayout = new GridBagLayout();
  JButton b_cancel = new JButton();
  JButton b_ok = new JButton();
  JLabel lbl_action = new JLabel();
  JLabel lbl_script = new JLabel();
  JLabel lbl_input = new JLabel();
  JLabel lbl_config = new JLabel();
  JLabel lbl_log = new JLabel();
  JLabel lbl_hash = new JLabel();
  JComboBox<String> cb_action = new JComboBox<>();
  /**
   * The text fields and check boxes are static, so every RunScript instance shares them and values
   * typed in one dialog are still there in the next.
   */
  static JTextField tf_script = new JTextField();
  static JTextField tf_input = new JTextField();
  static JTextField tf_config = new JTextField();
  static JCheckBox cb_log = new JCheckBox();
  static JCheckBox cb_hash = new JCheckBox();
  JButton b_script = new JButton(Bizconnect.icon_browse);
  JButton b_input = new JButton(Bizconnect.icon_browse);
  JButton b_config = new JButton(Bizconnect.icon_browse);
  JLabel lbl_result = new JLabel();
  /**
   * The owning frame; doRun reads the track viewer command from its config. It is assigned after
   * jbInit, which does not read it.
   */
  Bizconnect bc = null;
  DefaultComboBoxModel<String> dcbm = new DefaultComboBoxModel<>();

  /**
   * If jbInit throws, the trace is printed, bc stays null and the dialog is not centred here.
   */
  public RunScript(Bizconnect bc) {
    super(bc);
    try {
      jbInit();
      this.bc = bc;
      inCenter();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Clamps the size to the screen, then centres. Example: a 550x300 dialog on a 1920x1080 screen
   * is placed at (685, 390). Called from the constructor and from every setSize.
   */
  private void inCenter() { 
    // center dialog
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
  }

  private void jbInit() throws Exception {
    this.setTitle("Run script");
    this.getContentPane().setLayout(mainBorderLayout);
    fieldPanel.setLayout(fieldGridBagLayout);
    b_cancel.setText("Close");
    // One listener instance serves both the Close button and the Escape key bound at the end of
    // this method; it is the inner class below, not the AWT interface.
    ActionListener al = new ActionListener(this);
    b_cancel.addActionListener(al);
    b_ok.setText("Run");
    b_ok.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        b_ok_actionPerformed(e);
      }
    });
    lbl_action.setForeground(Color.black);
    lbl_action.setText("Action");
    lbl_script.setText("Script");
    lbl_script.setForeground(Color.black);
    lbl_input.setText("Input");
    lbl_input.setForeground(Color.black);
    lbl_config.setText("Config");
    lbl_config.setForeground(Color.black);
    lbl_log.setText("Unique logging");
    lbl_log.setForeground(Color.black);
    lbl_hash.setText("Use hashing");
    lbl_hash.setForeground(Color.black);
    b_script.setBorder(null);
    b_script.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        b_script_actionPerformed(e);
      }
    });
    b_input.setBorder(null);
    b_input.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        b_input_actionPerformed(e);
      }
    });
    b_config.setBorder(null);
    b_config.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        b_config_actionPerformed(e);
      }
    });
    lbl_result.setForeground(Color.red);
    cb_action.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        cb_action_itemStateChanged(e);
      }
    });
    this.getContentPane().add(fieldPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(b_ok, null);
    buttonPanel.add(b_cancel, null);
    // Grid: column 0 holds labels, column 1 the inputs with weightx 1.0 so they take the spare
    // width, column 2 the browse buttons; the action combo spans columns 1 and 2, and the result
    // label spans all three in row 6.
    fieldPanel.add(lbl_action, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    fieldPanel.add(lbl_script, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    fieldPanel.add(lbl_input, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    fieldPanel.add(lbl_config, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    fieldPanel.add(lbl_log, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    fieldPanel.add(lbl_hash, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    fieldPanel.add(cb_action, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    fieldPanel.add(tf_script, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    fieldPanel.add(tf_input, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    fieldPanel.add(tf_config, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    fieldPanel.add(cb_log, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    fieldPanel.add(cb_hash, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    fieldPanel.add(b_script, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    fieldPanel.add(b_input, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    fieldPanel.add(b_config, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    fieldPanel.add(lbl_result, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
    // The model is filled before it is set, so its first entry, TEST, is selected when the
    // explicit call below sets the initial visibility; the handler never reads its event argument,
    // so null is accepted.
    dcbm.addElement(TEST);
    dcbm.addElement(RUN);
    dcbm.addElement(SESSIONLIST);
    cb_action.setModel(dcbm);
    
    cb_action_itemStateChanged(null);
    
    // Enter triggers Run through the default button; Escape, bound for the whole focused window,
    // closes the dialog.
    this.getRootPane().setDefaultButton(b_ok);
    KeyStroke  keyStroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
    b_cancel.registerKeyboardAction(al, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * pack gives the height the visible rows need; the width is then forced to 550 and, through the
   * setSize override, the dialog is re-centred.
   */
  private void mpack() {
    pack();
    setSize(550, getHeight());
  }

  /**
   * Opens a chooser in user.dir when that property is set, otherwise in the chooser's default
   * folder. The offered filter follows the action: .ftp files for OLDFTP, .xsl otherwise. Only an
   * approved choice overwrites the field with the absolute path; cancelling keeps the old text.
   */
  void b_script_actionPerformed(ActionEvent e) {
    //just in case things are null, which they should not.
    String currentdir = System.getProperty("user.dir");
    JFileChooser fc = null;
    if (currentdir != null && currentdir.length() > 0) fc = new JFileChooser(currentdir);
    else fc = new JFileChooser();
    if (cb_action.getSelectedItem().equals(OLDFTP))
      fc.addChoosableFileFilter(new ScriptFileFilter("ftp", "Old JFTP-script files (.ftp)"));
    else
      fc.addChoosableFileFilter(new ScriptFileFilter("xsl", "Script files (.xsl)"));
    
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      tf_script.setText(file.getAbsolutePath());
    }
  }

  /**
   * Same pattern as the script chooser, always offering the .xml filter and filling the input
   * field.
   */
  void b_input_actionPerformed(ActionEvent e) {
    //just in case things are null, which they should not.
    String currentdir = System.getProperty("user.dir");
    JFileChooser fc = null;
    if (currentdir != null && currentdir.length() > 0) fc = new JFileChooser(currentdir);
    else fc = new JFileChooser();
    fc.addChoosableFileFilter(new ScriptFileFilter("xml", "Input files (.xml)"));
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      tf_input.setText(file.getAbsolutePath());
    }
  }

  /**
   * Same pattern for the config field, offering .ini for OLDFTP and .xml for every other action.
   */
  void b_config_actionPerformed(ActionEvent e) {
    //just in case things are null, which they should not.
    String currentdir = System.getProperty("user.dir");
    JFileChooser fc = null;
    if (currentdir != null && currentdir.length() > 0) fc = new JFileChooser(currentdir);
    else fc = new JFileChooser();
    if (cb_action.getSelectedItem().equals(OLDFTP))
      fc.addChoosableFileFilter(new ScriptFileFilter("ini", "Old JFTP-config files (.ini)"));
    else
      fc.addChoosableFileFilter(new ScriptFileFilter("xml", "Config files (.xml)"));
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      tf_config.setText(file.getAbsolutePath());
    }
  }

  /**
   * Adapter that forwards every event to b_cancel_actionPerformed, which disposes the dialog; used
   * by the Close button and the Escape binding.
   */
  private class ActionListener implements java.awt.event.ActionListener {
    RunScript adaptee;

    ActionListener(RunScript adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.b_cancel_actionPerformed(e);
    }
  }

  void b_cancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  /**
   * Visibility per action: TEST shows script and input; RUN adds config and unique logging; OLDFTP
   * shows script, config and hashing; SESSIONLIST shows config only. A value matching none of
   * these changes no visibility but still repacks. The selection must be non-null, since equals is
   * called on it.
   */
  void cb_action_itemStateChanged(ItemEvent e) {
    String x = (String)cb_action.getSelectedItem();
    if (x.equals(TEST)) {
      lbl_script.setVisible(true);            
      tf_script.setVisible(true);            
      b_script.setVisible(true);            
      lbl_input.setVisible(true);            
      tf_input.setVisible(true);            
      b_input.setVisible(true);            
      lbl_config.setVisible(false);            
      tf_config.setVisible(false);            
      b_config.setVisible(false);            
      lbl_log.setVisible(false);            
      cb_log.setVisible(false);            
      lbl_hash.setVisible(false);            
      cb_hash.setVisible(false);            
    }
    else if (x.equals(RUN)) {
      lbl_script.setVisible(true);            
      tf_script.setVisible(true);            
      b_script.setVisible(true);            
      lbl_input.setVisible(true);            
      tf_input.setVisible(true);            
      b_input.setVisible(true);            
      lbl_config.setVisible(true);            
      tf_config.setVisible(true);            
      b_config.setVisible(true);            
      lbl_log.setVisible(true);            
      cb_log.setVisible(true);            
      lbl_hash.setVisible(false);            
      cb_hash.setVisible(false);            
    }
    else if (x.equals(OLDFTP)) {
      lbl_script.setVisible(true);            
      tf_script.setVisible(true);            
      b_script.setVisible(true);            
      lbl_input.setVisible(false);            
      tf_input.setVisible(false);            
      b_input.setVisible(false);            
      lbl_config.setVisible(true);            
      tf_config.setVisible(true);            
      b_config.setVisible(true);            
      lbl_log.setVisible(false);            
      cb_log.setVisible(false);            
      lbl_hash.setVisible(true);            
      cb_hash.setVisible(true);            
    }
    else if (x.equals(SESSIONLIST)) {
      lbl_script.setVisible(false);            
      tf_script.setVisible(false);            
      b_script.setVisible(false);            
      lbl_input.setVisible(false);            
      tf_input.setVisible(false);            
      b_input.setVisible(false);            
      lbl_config.setVisible(true);            
      tf_config.setVisible(true);            
      b_config.setVisible(true);            
      lbl_log.setVisible(false);            
      cb_log.setVisible(false);            
      lbl_hash.setVisible(false);            
      cb_hash.setVisible(false);            
    }
    // Repacking here grows or shrinks the dialog to the rows just made visible.
    mpack();
  }

  /**
   * The work runs on a separate thread so this listener returns at once and the wait cursor and
   * status text can be painted while the client call blocks.
   */
  void b_ok_actionPerformed(ActionEvent e) {
    Thread x = new Thread(new Runnable() {
      @Override
      public void run() {
        doRun();
      }});
    x.start();
  }

  void doRun() {
    // Run stays disabled until the action finishes, so a second click cannot start an overlapping
    // run.
    b_ok.setEnabled(false);
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    lbl_result.setText("Performing action ...");
    Object x = cb_action.getSelectedItem();
    // Holds the client's return value; it stays 0 if the selection matches none of the branches.
    int i = 0;
    if (x.equals(TEST)) {
      Hashtable<String, String> h = new Hashtable<>();
      h.put("action", "test");
      // Paths are trimmed, so spaces typed around a path are dropped before they reach the client.
      h.put("script", tf_script.getText().trim());
      h.put("xmlfile", tf_input.getText().trim());
      CommsClient cc = new CommsClient();
      i = cc.commsclient_test(h);
    }
    else if (x.equals(RUN)) {
      Hashtable<String, String> h = new Hashtable<>();
      h.put("action", "run");
      h.put("script", tf_script.getText().trim());
      h.put("xmlfile", tf_input.getText().trim());
      h.put("cfg", tf_config.getText().trim());
      // Passed as the text "true" or "false".
      h.put("uniquelog", new Boolean(cb_log.isSelected()).toString());
      CommsClient cc = new CommsClient();
      i = cc.commsclient_run(h);
      // try and show track session
      try {
        // The config file is read again here, after the run has returned, to find the tracker's
        // location directory.
        CommsClientCfg cconfig = (CommsClientCfg)Xml2Java.loadSingleObject(tf_config.getText().trim());
        ClientTrackerCfg ctcfg = cconfig.get__trackercfg();
        String loc = ctcfg.get__tracklocation();
        File f_loc = new File(loc);
        // If the directory is empty or cannot be listed, the indexing or the loop below throws and
        // control goes to the catch, which tells the user the session could not be shown.
        File[] files = f_loc.listFiles();
        File yougest = files[0];
        // Keeps the file with the largest lastModified; on a tie the earlier one stays. Example:
        // times 100, 300, 200 select the second file.
        for (int t = 0; t < files.length; t++) if (files[t].lastModified() > yougest.lastModified()) yougest = files[t];
        // The viewer command and the file path are joined with one space and launched as a single
        // command line.
        FileTools.runExternalCommand(bc.getConfig().get__track_viewer() + " " + yougest.getAbsolutePath(), false, false);
      }
      catch (Exception eeee) {
        JOptionPane.showMessageDialog(this, "Could not show track session.");
        eeee.printStackTrace();
      }
    }
    else if (x.equals(OLDFTP)) {
      // Four flag/value pairs in eight slots; -h gets "1" when hashing is checked and "0"
      // otherwise.
      String[] args = new String[8];
      args[0] = "-action";
      args[1] = "runjftp15";
      args[2] = "-s";
      args[3] = tf_script.getText().trim();
      args[4] = "-cfg";
      args[5] = tf_config.getText().trim();
      args[6] = "-h";
      if (cb_hash.isSelected()) args[7] = "1";
      else args[7] = "0";
      CommsClient cc = new CommsClient();
      i = cc.commsclient_runjftp15(args);
    }
    else if (x.equals(SESSIONLIST)) {
      Hashtable<String, String> h = new Hashtable<>();
      h.put("action", "createsessionlist");
      h.put("cfg", tf_config.getText().trim());
      CommsClient cc = new CommsClient();
      i = cc.commsclient_createsessionlist(h);
    }
    // Reached for every action, including a RUN whose viewer step failed, because that failure is
    // caught above.
    lbl_result.setText("... action returned with value: " + i);
    this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    b_ok.setEnabled(true);
  }

  /**
   * Overridden so every resize, including those from mpack, re-centres the dialog.
   */
  public void setSize(int x, int y) {
    super.setSize(x, y);
    inCenter();
  }

}
