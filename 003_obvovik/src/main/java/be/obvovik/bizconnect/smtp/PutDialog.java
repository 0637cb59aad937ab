/*
 * Edits SMTP send options that live in the props table of a PutPrms. setPrms fills seven text
 * fields and one checkbox from that table. Ok copies the old props and params, overwrites or
 * removes the edited keys, and wraps them in a new PutPrms. The form is built from the parallel
 * keys and labels arrays, so a field is tied to its prop by array index alone. Once the dialog has
 * closed, callers read wasCanceled and then getPrms; setSize also recenters the window.
 */
package be.obvovik.bizconnect.smtp;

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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * SMTP put options, kept as props of the PutPrms: sender, recipients, subject, message text,
 * charset, and whether the file is sent as the body instead of as an attachment. Other props
 * given to setPrms (S/MIME settings and the like) are kept. After Cancel getPrms returns the
 * object passed to setPrms; Ok builds a new one.
 */
public class PutDialog extends JDialog {
  boolean canceled = true;
  BorderLayout mainBorderLayout = new BorderLayout();
  JPanel optionsPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JButton b_ok = new JButton();
  JButton b_cancel = new JButton();
  GridBagLayout optionsGridBagLayout = new GridBagLayout();
  /**
   * Prop names in form order. Index i matches tf[i] and labels[i], so adding a prop means
   * extending both arrays at the same position.
   */
  String[] keys = {"from", "to", "cc", "bcc", "subject", "message", "charset"};
  JTextField[] tf = new JTextField[keys.length];
  JCheckBox cb_fileasbody = new JCheckBox();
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
    setTitle("SMTP - put options");
    b_cancel.setText("Cancel");
    // The same listener object handles the Cancel button and the Escape key registered at the end
    // of jbInit.
    ActionListener xxl = new ActionListener(this);
    b_cancel.addActionListener(xxl);
    b_ok.setText("Ok");
    b_ok.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        b_ok_actionPerformed(e);
      }
    });
    optionsPanel.setLayout(optionsGridBagLayout);
    // Has one more entry than keys: the last label goes with the checkbox stored in
    // fields[keys.length], for example index 7, File as body.
    String[] labels = {"From", "To", "Cc", "Bcc", "Subject", "Message", "Charset", "File as body"};
    Component[] fields = new Component[labels.length];
    for (int i = 0; i < keys.length; i++) {
      tf[i] = new JTextField();
      fields[i] = tf[i];
    }
    fields[keys.length] = cb_fileasbody;
    for (int i = 0; i < labels.length; i++) {
      JLabel l = new JLabel(labels[i]);
      l.setForeground(Color.black);
      // Only the first row gets a 10-pixel top inset. Only the last row gets weighty 1.0, taking
      // all spare height so the rows stay packed at the top under the NORTHWEST anchor.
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
   * A blank field puts no prop.
   */
  void b_ok_actionPerformed(ActionEvent e) {
    Hashtable h = new Hashtable();
    Hashtable params = new Hashtable();
    // Copying first keeps props and params this dialog does not edit. Both tables are new, so the
    // old PutPrms is left unchanged.
    if (pp != null && pp.get__props() != null) h.putAll(pp.get__props());
    if (pp != null && pp.get__params() != null) params.putAll(pp.get__params());
    for (int i = 0; i < keys.length; i++) {
      put(h, keys[i], tf[i].getText());
    }
    // Always stored, as the string true or false, which setPrms reads back with an exact match.
    h.put("fileasbody", "" + cb_fileasbody.isSelected());
    pp = new PutPrms();
    pp.set__props(h);
    pp.set__params(params);
    canceled = false;
    dispose();
  }

  /**
   * Trims before storing: "  a@b  " becomes "a@b". An all-blank field removes the key, dropping
   * any value copied from the earlier props.
   */
  private static void put(Hashtable h, String key, String value) {
    if (value.trim().length() > 0) h.put(key, value.trim());
    else h.remove(key);
  }

  public PutPrms getPrms() {
    return pp;
  }

  /**
   * Accepts null and then shows an empty form. A missing prop empties its field, and a fileasbody
   * other than exactly true leaves the box unchecked.
   */
  public void setPrms(PutPrms x) {
    pp = x;
    Hashtable h = (x == null) ? null : x.get__props();
    if (h == null) h = new Hashtable();
    for (int i = 0; i < keys.length; i++) {
      tf[i].setText((String) h.get(keys[i]));
    }
    cb_fileasbody.setSelected("true".equals(h.get("fileasbody")));
  }

  /**
   * Centers using the requested size as given, without clamping: 400 by 300 on a 1920 by 1080
   * screen puts the dialog at 760, 390.
   */
  public void setSize(int x, int y) {
    super.setSize(x, y);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((screenSize.width - x) / 2, (screenSize.height - y) / 2);
  }

  /**
   * Starts true and only Ok clears it, so closing the window frame also counts as canceled.
   */
  public boolean wasCanceled() {
    return canceled;
  }
}
