/*
 * Builds a form for JMS connection settings and copies them between its fields and a
 * ConnectionPrms object. Each setting lives in the props table under a fixed key such as
 * initialcontextfactory, ackmode or clientid, while the use-JNDI flag is a separate field. The
 * item list is edited with the + and - buttons and stored as consecutive keys item0, item1 and so
 * on, the same keys ConnectionPanelJMS turns into root children. Default get, put and connection
 * parameters are also supplied here.
 */
package be.obvovik.bizconnect.jms;

import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class JMSConnection extends JPanel {
  GridBagLayout mainGridBagLayout = new GridBagLayout();
  JLabel initialContextFactoryLabel = new JLabel();
  JLabel queueConnectionFactoryLabel = new JLabel();
  JLabel acknowledgementLabel = new JLabel();
  JLabel clientIdLabel = new JLabel();
  JLabel useJndiLabel = new JLabel();
  JLabel unsubscribeLabel = new JLabel();
  JTextField tf_initialContext = new JTextField();
  JTextField tf_queuconnection = new JTextField();
  /**
   * Offers AUTO, CLIENT and DUPSOK; the chosen text is written as ackmode and read back by
   * setSelectedItem.
   */
  JComboBox cb_ack = new JComboBox();
  JTextField tf_clietID = new JTextField();
  JCheckBox cb_jndi = new JCheckBox();
  JCheckBox cb_unsubscribe = new JCheckBox();
  /**
   * Replaced by a fresh model in jbInit before it is filled and attached to cb_ack.
   */
  DefaultComboBoxModel dcbm = new DefaultComboBoxModel();
  JLabel itemListLabel = new JLabel();
  JScrollPane itemListScrollPane = new JScrollPane();
  JList l_items = new JList();
  /**
   * Backs the item list shown in l_items and is the only source of the itemN keys written by
   * getConnectionParameters.
   */
  DefaultListModel dlm = new DefaultListModel();
  JPanel itemEntryPanel = new JPanel();
  GridBagLayout itemEntryGridBagLayout = new GridBagLayout();
  JTextField tf_items = new JTextField();
  JButton b_plus = new JButton();
  JButton b_min = new JButton();

  public JMSConnection() {
    try {
      // A failure here is only printed, so the panel may be left partly built.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*
   * Maakt de gui.
   */
  private void jbInit() throws Exception {

    // DefaultComboBoxModel selects the first element added, so AUTO is the starting choice.
    dcbm = new DefaultComboBoxModel();
    dcbm.addElement("AUTO");
    dcbm.addElement("CLIENT");
    dcbm.addElement("DUPSOK");
    cb_ack.setModel(dcbm);
    initialContextFactoryLabel.setForeground(Color.black);
    initialContextFactoryLabel.setText("Initial context factory");
    this.setLayout(mainGridBagLayout);
    queueConnectionFactoryLabel.setForeground(Color.black);
    queueConnectionFactoryLabel.setText("Queue connection factory");
    acknowledgementLabel.setForeground(Color.black);
    acknowledgementLabel.setText("Acknowledgement");
    clientIdLabel.setForeground(Color.black);
    clientIdLabel.setText("Client ID");
    useJndiLabel.setForeground(Color.black);
    useJndiLabel.setText("Use JNDI");
    unsubscribeLabel.setForeground(Color.black);
    unsubscribeLabel.setText("Unsubscribe at disconnect");
    itemListLabel.setForeground(Color.black);
    itemListLabel.setText("Item list ");
    l_items.setModel(dlm);
    itemEntryPanel.setLayout(itemEntryGridBagLayout);
    b_plus.setBorder(null);
    b_plus.setText("+");
    b_plus.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        b_plus_actionPerformed(e);
      }
    });
    b_min.setBorder(null);
    b_min.setText("-");
    b_min.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        b_min_actionPerformed(e);
      }
    });
    // Labels go in column 0 and editors in column 1, on rows 0 to 4 and 6; row 7 holds the item
    // label and the entry panel, and row 8 the list.
    this.add(initialContextFactoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(queueConnectionFactoryLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(acknowledgementLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(clientIdLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(useJndiLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(unsubscribeLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(tf_initialContext, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(tf_queuconnection, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    this.add(cb_ack, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    this.add(tf_clietID, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    this.add(cb_jndi, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    this.add(cb_unsubscribe, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    this.add(itemListLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // The list spans both columns and is the only cell with vertical weight, so it takes all extra
    // height.
    this.add(itemListScrollPane, new GridBagConstraints(0, 8, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    this.add(itemEntryPanel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
    itemEntryPanel.add(tf_items, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    itemEntryPanel.add(b_plus, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    itemEntryPanel.add(b_min, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    itemListScrollPane.getViewport().add(l_items, null);
  }

  /*
   * Returns the parameters from the connection panel.
   */
  public ConnectionPrms getConnectionParameters(ConnectionPrms x) {
    // Fills and returns the object passed in, so x must not be null; a missing props table is
    // created and attached first.
    ConnectionPrms cp = x;
    cp.set__usejndi(cb_jndi.isSelected());
    Hashtable h = cp.get__props();
    if (h == null) {
      h = new Hashtable();
      cp.set__props(h);
    }
    h.put("initialcontextfactory", tf_initialContext.getText().trim());
    h.put("queueconnectionfactory", tf_queuconnection.getText().trim());
    // Transacted mode is always written as false; the form has no field for it.
    h.put("transacted", "false");
    // String concatenation writes an empty selection as the text null.
    h.put("ackmode", "" + (String) cb_ack.getSelectedItem() + "");
    h.put("clientid", tf_clietID.getText().trim());
    h.put("unsubscribe", cb_unsubscribe.isSelected() ? "true" : "false");

    // Items are written as item0..itemN-1 with no gaps. Consecutive keys already in the table from
    // itemN onwards are removed, so a shrunk list does not keep stale items.
    for (int i= 0; i< dlm.size();i++ ) {
      h.put("item" + i,(String) dlm.get(i));
    }
    // Example: a table that held item0 to item3 and a list of 2 entries gets item0 and item1
    // rewritten, item2 and item3 removed, and the loop stops at the missing item4.
    for (int i= dlm.size(); h.remove("item" + i) != null; i++ ) {
    }
    return cp;
  }

  /*
   * Set parameters to the connection panel
   */
  public void setConnectionParameters(ConnectionPrms x) {

    // A null argument or missing props table is replaced by empty ones, so every text field is
    // cleared and both boxes are unchecked.
    if (x == null) x = new ConnectionPrms();

    Hashtable h = x.get__props();
    if (h == null) h = new Hashtable();

    cb_jndi.setSelected(x.get__usejndi());

    tf_initialContext.setText((String) h.get("initialcontextfactory"));
    tf_queuconnection.setText((String) h.get("queueconnectionfactory"));

    cb_ack.setSelectedItem(h.get("ackmode"));
    tf_clietID.setText((String) h.get("clientid"));
    // Only the text true, in any case, checks the box; a missing or other value leaves it
    // unchecked.
    cb_unsubscribe.setSelected(new Boolean((String) h.get("unsubscribe")).booleanValue());

    boolean b = true;
    // i is increased inside the key lookup, so item0, item1 and so on are read until the first
    // missing or empty value, and each is appended to the list model in that order.
    for (int i= 0; b;) {
      String s = (String) h.get("item" + (i++));
      if (s != null && s.length() != 0) {
        dlm.addElement(s);
      } else {
        b = false;
      }
    }

  }

  /*
   * Returns default GetPrms
   */
  public GetPrms getDefaultGetPrms() {
    GetPrms gp_ = new GetPrms();
    gp_.set__params(new Hashtable());
    gp_.set__props(new Hashtable());
    return gp_;
  }

  /*
   * Returns default PutPrms
   */
  public PutPrms getDefaultPutPrms() {
    // Props start as persistent delivery, not sent as text, and a fixed correlation id; params
    // start empty.
    PutPrms pp = new PutPrms();
    Hashtable h1 = new Hashtable();
    Hashtable h2 = new Hashtable();
    pp.set__props(h1);
    pp.set__params(h2);
    h1.put("deliverymode","persistent");
    h1.put("sendastext","false");
    h1.put("correlationid","CommClientJMS");
    return pp;
  }

  /*
   * Returns default RemovePrms
   */
  public RemovePrms getDefaultRemovePrms() {
    return null;
  }

  void b_min_actionPerformed(ActionEvent e) {

    int i = l_items.getSelectedIndex();
    // An index of -1 means no row is selected, so the user is told and nothing is removed.
    if (i == -1) {
      JOptionPane.showMessageDialog(this, "Nothing selected to delete.");
      return;
    }
    dlm.remove(i);
  }

  void b_plus_actionPerformed(ActionEvent e) {
    // Whitespace-only input is ignored, but non-blank text is added as typed, with any surrounding
    // spaces kept.
    if (tf_items.getText().trim().length() > 0) {
      dlm.addElement(tf_items.getText());
    }
  }

  /*
   * Returns ConnectionPrms with default values
   */
  public ConnectionPrms getDefaultConnectionPrms() {
    // Only the JNDI flag is set; props stay unset until getConnectionParameters creates the table.
    ConnectionPrms def = new ConnectionPrms();
    def.set__usejndi(true);
    return def;
  }
}
