/*
 * Shows the JMS put options dialog, kept as props of a PutPrms: delivery mode, send as text,
 * correlation id, time to live and priority. setPrms loads the fields from an object and remembers
 * it. Ok starts from copies of that object's props and params, overwrites the keys this dialog
 * edits and stores a new PutPrms, leaving the original object unchanged. Cancel or Escape keeps
 * the remembered object, and wasCanceled tells the caller which way the dialog closed.
 */
package be.obvovik.bizconnect.jms;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.comms.client.PutPrms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * JMS put options, kept as props of the PutPrms: delivery mode, send as text, correlation id,
 * time to live ("timeout", ms) and priority. Other props given to setPrms are kept. After Cancel
 * getPrms returns the object passed to setPrms; Ok builds a new one.
 */
public class PutDialog extends JDialog {
  /**
   * True until Ok, so closing the window counts as a cancel.
   */
  boolean canceled = true;
  BorderLayout mainBorderLayout = new BorderLayout();
  JPanel optionsPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JButton b_ok = new JButton();
  JButton b_cancel = new JButton();
  GridBagLayout optionsGridBagLayout = new GridBagLayout();
  /**
   * The only two delivery modes offered; the chosen string is stored as prop "deliverymode".
   */
  JComboBox cb_delivery = new JComboBox(new DefaultComboBoxModel(new String[] {"persistent", "non_persistent"}));
  JCheckBox cb_text = new JCheckBox();
  JTextField tf_correlation = new JTextField();
  JTextField tf_timeout = new JTextField();
  JTextField tf_priority = new JTextField();
  PutPrms pp = null;

  public PutDialog(Bizconnect bc) {
    super(bc);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    getContentPane().setLayout(mainBorderLayout);
    setTitle("JMS - put options");
    b_cancel.setText("Cancel");
    // One listener instance handles both the Cancel button and the Escape key.
    ActionListener xxl = new ActionListener(this);
    b_cancel.addActionListener(xxl);
    b_ok.setText("Ok");
    b_ok.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        b_ok_actionPerformed(e);
      }
    });
    optionsPanel.setLayout(optionsGridBagLayout);
    String[] labels = {"Delivery mode", "Send as text", "Correlation ID", "Time to live (ms)", "Priority"};
    Component[] fields = {cb_delivery, cb_text, tf_correlation, tf_timeout, tf_priority};
    // labels and fields must stay the same length and order; the last row's weighty 1.0 keeps the
    // rows at the top.
    for (int i = 0; i < labels.length; i++) {
      JLabel l = new JLabel(labels[i]);
      l.setForeground(Color.black);
      int top = (i == 0) ? 10 : 0;
      double wy = (i == labels.length - 1) ? 1.0 : 0.0;
      optionsPanel.add(l, new GridBagConstraints(0, i, 1, 1, 0.0, wy,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(top, 10, 0, 0), 0, 0));
      optionsPanel.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, wy,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(top, 10, 0, 10), 0, 0));
    }
    buttonPanel.add(b_ok, null);
    buttonPanel.add(b_cancel, null);
    getContentPane().add(optionsPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(b_ok);
    b_cancel.registerKeyboardAction(xxl, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  void b_cancel_actionPerformed(ActionEvent e) {
    canceled = true;
    dispose();
  }

  /**
   * Blank correlation id, time to live or priority put no prop, so the connector's defaults hold.
   */
  void b_ok_actionPerformed(ActionEvent e) {
    Hashtable h = new Hashtable();
    Hashtable params = new Hashtable();
    // Copying the old props and params keeps any keys this dialog does not show, and because
    // copies are made the object from setPrms is not changed.
    if (pp != null && pp.get__props() != null) h.putAll(pp.get__props());
    if (pp != null && pp.get__params() != null) params.putAll(pp.get__params());
    h.put("deliverymode", (String) cb_delivery.getSelectedItem());
    h.put("sendastext", "" + cb_text.isSelected());
    put(h, "correlationid", tf_correlation.getText());
    // Stored as trimmed text without parsing, so any non-blank entry is accepted here.
    put(h, "timeout", tf_timeout.getText());
    put(h, "priority", tf_priority.getText());
    // pp is replaced only after both copies are taken, because the copies are read from the old
    // pp.
    pp = new PutPrms();
    pp.set__props(h);
    pp.set__params(params);
    canceled = false;
    dispose();
  }

  /**
   * Removal matters here because h starts as a copy: an old "priority" of "4" with a cleared field
   * leaves no "priority" key.
   */
  private static void put(Hashtable h, String key, String value) {
    if (value.trim().length() > 0) h.put(key, value.trim());
    else h.remove(key);
  }

  public PutPrms getPrms() {
    return pp;
  }

  public void setPrms(PutPrms x) {
    // Kept so that Cancel returns this object and Ok copies its other props and params.
    pp = x;
    Hashtable h = (x == null) ? null : x.get__props();
    if (h == null) h = new Hashtable();
    // Case-insensitive; anything other than "non_persistent", including a missing value, selects
    // "persistent".
    cb_delivery.setSelectedItem("non_persistent".equalsIgnoreCase("" + h.get("deliverymode")) ? "non_persistent" : "persistent");
    cb_text.setSelected("true".equalsIgnoreCase("" + h.get("sendastext")));
    // Missing props give null, which clears the text fields.
    tf_correlation.setText((String) h.get("correlationid"));
    tf_timeout.setText((String) h.get("timeout"));
    tf_priority.setText((String) h.get("priority"));
  }

  public void setSize(int x, int y) {
    super.setSize(x, y);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the dialog, e.g. 300x220 on a 1024x768 screen gives (362, 274).
    setLocation((screenSize.width - x) / 2, (screenSize.height - y) / 2);
  }

  public boolean wasCanceled() {
    return canceled;
  }
}
