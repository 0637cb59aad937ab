/*
 * Dialog for editing HTTP put settings: user, password, method (POST or PUT), checksum, a
 * read-inputstream flag, and two key/value tables, one for headers and one for URL parameters,
 * each on its own tab. setPrms fills the widgets from a PutPrms. Ok builds a new PutPrms from the
 * widgets, clears canceled and disposes the dialog, and getPrms then returns that object. Cancel
 * or Escape only dispose. The add, edit and delete buttons act on whichever tab is selected, and
 * open a PropertyDialog to enter the key and value.
 */
package be.obvovik.bizconnect.http;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.bizconnect.PropertyDialog;
import be.obvovik.comms.client.PutPrms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/** Dialog containing the HTTP put parameters.
 *
 * Header properties and URL parameters are edited in two separate tables.
 */
public class PutDialog extends JDialog {
  /**
   * Starts true, so any close that does not go through Ok reads as canceled.
   */
  boolean canceled = true;
  /**
   * Icons load as resources relative to the Bizconnect class, which is resolved once and cached in
   * bizconnectClass by whichever initializer runs first.
   */
  public static Icon icon_add = new ImageIcon((PutDialog.bizconnectClass == null ? (PutDialog.bizconnectClass = classForName("be.obvovik.bizconnect.Bizconnect")) : PutDialog.bizconnectClass)
          .getResource("icons/add.gif"));
  public static Icon icon_edit = new ImageIcon((PutDialog.bizconnectClass == null ? (PutDialog.bizconnectClass = classForName("be.obvovik.bizconnect.Bizconnect")) : PutDialog.bizconnectClass)
          .getResource("icons/edit.gif"));
  public static Icon icon_delete = new ImageIcon((PutDialog.bizconnectClass == null ? (PutDialog.bizconnectClass = classForName("be.obvovik.bizconnect.Bizconnect")) : PutDialog.bizconnectClass)
          .getResource("icons/delete.gif"));

  BorderLayout mainBorderLayout = new BorderLayout();
  JPanel optionsPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JButton b_cancel = new JButton();
  JButton b_ok = new JButton();
  GridBagLayout optionsGridBagLayout = new GridBagLayout();
  JLabel userLabel = new JLabel();
  JLabel passwordLabel = new JLabel();
  JTabbedPane tablesTabbedPane = new JTabbedPane();
  JScrollPane headersScrollPane = new JScrollPane();
  JScrollPane urlScrollPane = new JScrollPane();
  JTextField tf_user = new JTextField();
  JPasswordField tf_pwd = new JPasswordField();
  JTable t_headers = new JTable();
  JTable t_url = new JTable();
  JPanel tableButtonPanel = new JPanel();
  JButton b_del = new JButton(icon_delete);
  JButton b_edit = new JButton(icon_edit);
  JButton b_add = new JButton(icon_add);
  FlowLayout tableButtonFlowLayout = new FlowLayout();
  /**
   * The order fixes the combo indices: index 0 is POST, which setPrms selects when the stored
   * method is null or empty.
   */
  String[] list = { "POST", "PUT" };

  DefaultTableModel dtm_headers = new HeaderTableModel(this);
  DefaultTableModel dtm_url = new UrlTableModel(this);
  DefaultComboBoxModel dcbm = new DefaultComboBoxModel(list);
  /**
   * Null until setPrms or Ok runs. Ok replaces it with a new object instead of changing the one
   * passed to setPrms.
   */
  PutPrms pp = null;
  JLabel putMethodLabel = new JLabel();
  JLabel checksumLabel = new JLabel();
  JLabel readInputStreamLabel = new JLabel();
  JComboBox cb_put = new JComboBox();
  JTextField tf_checksum = new JTextField();
  JCheckBox cb_stream = new JCheckBox();
  /**
   * Stays null with the no-argument constructor, and child PropertyDialogs are then given a null
   * owner.
   */
  Bizconnect bc = null;

  /**
   * bc is passed to JDialog as the owner and kept for the PropertyDialogs opened by add and edit.
   */
  public PutDialog(Bizconnect bc) {
    super(bc);
    this.bc = bc;
    // A failure while building the layout is printed, not thrown, so the dialog still gets
    // constructed.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PutDialog() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    getContentPane().setLayout(mainBorderLayout);
    b_cancel.setText("Cancel");
    // One listener instance serves both the Cancel button and the Escape key binding below, so
    // both paths run b_cancel_actionPerformed.
    ActionListener xxl = new ActionListener(this);
    b_cancel.addActionListener(xxl);
    b_ok.setText("Ok");
    b_ok.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        b_ok_actionPerformed(e);
      }
    });
    optionsPanel.setLayout(optionsGridBagLayout);
    userLabel.setForeground(Color.black);
    userLabel.setText("User");
    passwordLabel.setForeground(Color.black);
    passwordLabel.setText("Password");
    b_del.setBorder(null);
    b_del.setToolTipText("");
    b_del.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        b_del_actionPerformed(e);
      }
    });
    b_edit.setBorder(null);
    b_edit.setToolTipText("");
    b_edit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        b_edit_actionPerformed(e);
      }
    });
    b_add.setBorder(null);
    b_add.setToolTipText("");
    b_add.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        b_add_actionPerformed(e);
      }
    });
    tableButtonPanel.setLayout(tableButtonFlowLayout);
    // The add, edit and delete buttons sit at the right edge.
    tableButtonFlowLayout.setAlignment(FlowLayout.RIGHT);
    t_headers.setBackground(UIManager.getColor("control"));
    t_headers.setModel(dtm_headers);
    t_url.setBackground(UIManager.getColor("control"));
    t_url.setModel(dtm_url);
    setTitle("HTTP - put options");
    // Two columns are set up front. The Key/Value identifiers set further down give them their
    // names.
    dtm_headers.setColumnCount(2);
    dtm_url.setColumnCount(2);
    putMethodLabel.setForeground(Color.black);
    putMethodLabel.setText("Put method");
    checksumLabel.setForeground(Color.black);
    checksumLabel.setText("Checksum");
    readInputStreamLabel.setForeground(Color.black);
    readInputStreamLabel.setText("Read inputstream");
    // The checkbox ends up with no text; its meaning comes from the label in the same grid row.
    cb_stream.setText("jCheckBox1");
    cb_stream.setText("");
    cb_put.setModel(dcbm);
    getContentPane().add(optionsPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(b_ok, null);
    buttonPanel.add(b_cancel, null);
    // Grid layout: column 0 holds labels and column 1 holds inputs. Rows are 0 user, 1 password, 2
    // method, 3 checksum, 4 read-inputstream, 5 the tabbed tables across both columns, and 6 the
    // table buttons.
    optionsPanel.add(userLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10,
            0, 0), 0, 0));
    optionsPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 10, 0, 0), 0, 0));
    // Weights of 1.0 in both directions make the tabbed tables take all extra space when the
    // dialog grows.
    optionsPanel.add(tablesTabbedPane, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,
            10, 0, 10), 0, 0));
    // Adding Headers first gives it tab index 0 and URL parameters index 1. The add, edit and
    // delete handlers test for index 0 to pick the header table.
    tablesTabbedPane.add(headersScrollPane, "Headers");
    headersScrollPane.getViewport().add(t_headers, null);
    tablesTabbedPane.add(urlScrollPane, "URL parameters");
    urlScrollPane.getViewport().add(t_url, null);
    optionsPanel.add(tf_user, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            10, 10, 0, 10), 0, 0));
    optionsPanel.add(tf_pwd, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 10, 0, 10), 0, 0));
    optionsPanel.add(tableButtonPanel, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,
            0, 5), 0, 0));
    tableButtonPanel.add(b_add, null);
    tableButtonPanel.add(b_edit, null);
    tableButtonPanel.add(b_del, null);
    optionsPanel.add(putMethodLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 10, 0, 0), 0, 0));
    optionsPanel.add(checksumLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 10, 0, 0), 0, 0));
    optionsPanel.add(readInputStreamLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 10, 0, 0), 0, 0));
    optionsPanel.add(cb_put, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 10, 0, 10), 0, 0));
    optionsPanel.add(tf_checksum, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 10, 0, 10), 0, 0));
    optionsPanel.add(cb_stream, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 10, 0, 10), 0, 0));
    Vector v_ = new Vector();
    v_.add("Key");
    v_.add("Value");
    dtm_headers.setColumnIdentifiers(v_);
    dtm_url.setColumnIdentifiers(v_);
    // Enter triggers Ok.
    getRootPane().setDefaultButton(b_ok);
    // Escape fires the cancel listener from anywhere inside the dialog window.
    b_cancel.registerKeyboardAction(xxl, KeyStroke
            .getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  void b_cancel_actionPerformed(ActionEvent e) {
    canceled = true;
    dispose();
  }

  /**
   * Hashtable takes neither null keys nor null values, so each row must hold non-null entries
   * here. If two rows share a key, the later row wins: ("A","1") followed by ("A","2") gives A=2.
   */
  void b_ok_actionPerformed(ActionEvent e) {
    Hashtable h_header = new Hashtable();
    Hashtable h_url = new Hashtable();
    pp = new PutPrms();
    // The username and password are trimmed; the checksum is kept exactly as typed.
    pp.set__username(tf_user.getText().trim());
    pp.set__password(new String(tf_pwd.getPassword()).trim());
    pp.set__putmethod((String) cb_put.getSelectedItem());
    pp.set__readinputstreamafterput(cb_stream.isSelected());
    pp.set__checksum(tf_checksum.getText());
    // The tables are handed over before they are filled. pp holds these same objects, so the rows
    // added below end up in it.
    pp.set__params(h_url);
    pp.set__props(h_header);
    for (int i = 0; i < dtm_headers.getRowCount(); i++) {
      h_header.put(dtm_headers.getValueAt(i, 0), dtm_headers.getValueAt(i, 1));
    }
    for (int i = 0; i < dtm_url.getRowCount(); i++) {
      h_url.put(dtm_url.getValueAt(i, 0), dtm_url.getValueAt(i, 1));
    }
    canceled = false;
    dispose();
  }

  /**
   * The PropertyDialog is modal, so show() blocks until it closes, and getKey and getValue are
   * read after that.
   */
  void b_add_actionPerformed(ActionEvent e) {
    PropertyDialog pd = new PropertyDialog(bc);
    pd.setSize(400, 150);
    pd.setModal(true);
    int i = tablesTabbedPane.getSelectedIndex();
    if (i == 0)
      pd.setTitle("Add header property");
    else
      pd.setTitle("Add URL parameter");
    pd.show();
    String x = pd.getKey();
    String y = pd.getValue();

    // The tab index is read again after the modal dialog returns, and this later value chooses
    // which table gets the row.
    i = tablesTabbedPane.getSelectedIndex();
    if (i == 0)
      pd.setTitle("Add header property");
    else
      pd.setTitle("Add URL parameter");

    // A null or empty key adds no row. The value is stored as returned, even when it is null or
    // empty.
    if (x != null && x.length() > 0) {
      Vector v = new Vector();
      v.add(x);
      v.add(y);
      if (i == 0)
        dtm_headers.addRow(v);
      else
        dtm_url.addRow(v);
    }

  }

  /**
   * No row sorter is set on either table, so the selected view row is the same as the model row
   * used here.
   */
  void b_edit_actionPerformed(ActionEvent e) {
    PropertyDialog pd = new PropertyDialog(bc);
    pd.setSize(400, 150);
    pd.setModal(true);
    int i = tablesTabbedPane.getSelectedIndex();
    String x, y;
    int j;
    if (i == 0) {
      pd.setTitle("Edit header properties");
      j = t_headers.getSelectedRow();
      if (j == -1) {
        JOptionPane.showMessageDialog(this, "Nothing selected to edit.");
        return;
      }
      x = (String) dtm_headers.getValueAt(j, 0);
      y = (String) dtm_headers.getValueAt(j, 1);
    } else {
      pd.setTitle("Edit URL parameters");
      j = t_url.getSelectedRow();
      if (j == -1) {
        JOptionPane.showMessageDialog(this, "Nothing selected to edit.");
        return;
      }
      x = (String) dtm_url.getValueAt(j, 0);
      y = (String) dtm_url.getValueAt(j, 1);
    }

    // Only the value is read back from the dialog; column 0 keeps the key it had.
    pd.setKeyValue(x, y);
    pd.show();
    y = pd.getValue();
    if (i == 0)
      dtm_headers.setValueAt(y, j, 1);
    else
      dtm_url.setValueAt(y, j, 1);
  }

  /**
   * getSelectedRow gives the first selected row, so with several rows selected only that one is
   * removed.
   */
  void b_del_actionPerformed(ActionEvent e) {
    int i = tablesTabbedPane.getSelectedIndex();
    int j;

    if (i == 0) {
      j = t_headers.getSelectedRow();
      if (j == -1) {
        JOptionPane.showMessageDialog(this, "Nothing selected to delete.");
        return;
      }
      dtm_headers.removeRow(j);
    } else {
      j = t_url.getSelectedRow();
      if (j == -1) {
        JOptionPane.showMessageDialog(this, "Nothing selected to delete.");
        return;
      }
      dtm_url.removeRow(j);
    }

  }

  /**
   * Returns null if neither setPrms nor Ok has run. After Cancel it returns whatever setPrms
   * received.
   */
  public PutPrms getPrms() {
    return pp;
  }

  /**
   * x must be non-null. Rows are appended to whatever the tables already hold, and a null header
   * or parameter table counts as empty.
   */
  public void setPrms(PutPrms x) {
    pp = x;
    tf_user.setText(pp.get__username());
    tf_pwd.setText(pp.get__password());
    cb_put.setSelectedItem(pp.get__putmethod());
    // A null or empty method, such as "", falls back to index 0, which is POST.
    if (pp.get__putmethod() == null || pp.get__putmethod().length() == 0)
      cb_put.setSelectedIndex(0);
    cb_stream.setSelected(pp.get__readinputstreamafterput());
    tf_checksum.setText(pp.get__checksum());
    Hashtable h_headers = x.get__props();
    Hashtable h_url = x.get__params();
    if (h_headers == null)
      h_headers = new Hashtable();
    if (h_url == null)
      h_url = new Hashtable();
    // Hashtable key order is not defined, so the rows may appear in a different order than the
    // entries were added.
    Enumeration enum_headers = h_headers.keys();
    Enumeration enum_url = h_url.keys();
    Object xx;
    while (enum_headers.hasMoreElements()) {
      xx = enum_headers.nextElement();
      Vector v = new Vector();
      v.add(xx);
      v.add(h_headers.get(xx));
      dtm_headers.addRow(v);
    }
    while (enum_url.hasMoreElements()) {
      xx = enum_url.nextElement();
      Vector v = new Vector();
      v.add(xx);
      v.add(h_url.get(xx));
      dtm_url.addRow(v);
    }
  }

  /**
   * Clamping changes only the local copy used to work out the position; the dialog keeps its size.
   * For example, a 1024x768 screen and a 400x150 dialog give the location (312, 309).
   */
  private void inCenter() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = getSize();
    if (frameSize.height > screenSize.height)
      frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width)
      frameSize.width = screenSize.width;
    setLocation((screenSize.width - frameSize.width) / 2,
            (screenSize.height - frameSize.height) / 2);
  }

  /**
   * Overridden so each setSize call also recenters the dialog on the screen.
   */
  public void setSize(int x, int y) {
    super.setSize(x, y);
    inCenter();
  }

  /**
   * Returns true until Ok is used; Cancel or Escape set it back to true.
   */
  public boolean wasCanceled() {
    return canceled;
  }

  /**
   * This inner class's name hides java.awt.event.ActionListener inside PutDialog, which is why the
   * anonymous listeners in jbInit use the fully qualified name.
   */
  class ActionListener implements java.awt.event.ActionListener {
    PutDialog adaptee;

    ActionListener(PutDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.b_cancel_actionPerformed(e);
    }
  }

  /**
   * Declared without an initializer, so the value the earlier icon initializers assign during
   * class setup is not reset afterwards.
   */
  static Class bizconnectClass;

  /**
   * Turns the checked ClassNotFoundException into an unchecked error so the method can be called
   * from static field initializers.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
