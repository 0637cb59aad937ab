/*
 * Shows the FTP get options dialog: a spool check box stored as param "persist" and an optional
 * local directory stored as param "locallocation". setPrms loads the fields from an existing
 * GetPrms and keeps that object; Ok replaces it with a newly built GetPrms and clears the canceled
 * flag; Cancel or Escape leaves the stored object as it was. The caller reads wasCanceled and
 * getPrms after the dialog closes.
 */
package be.obvovik.bizconnect.ftp;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.comms.client.GetPrms;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * FTP get options: whether a download goes through the spool directory (param "persist"), and
 * the local directory a download without spooling is written to (param "locallocation").
 * After Cancel getPrms returns the object passed to setPrms; Ok builds a new one.
 */
public class GetDialog extends JDialog {
  /**
   * Starts true, so closing the window without pressing Ok also reports a cancel.
   */
  boolean canceled = true;
  BorderLayout mainBorderLayout = new BorderLayout();
  JPanel buttonPanel = new JPanel();
  JButton b_cancel = new JButton();
  JButton b_ok = new JButton();
  JPanel optionsPanel = new JPanel();
  GridBagLayout optionsGridBagLayout = new GridBagLayout();
  JLabel spoolLabel = new JLabel();
  JLabel localDirectoryLabel = new JLabel();
  JCheckBox cb_persist = new JCheckBox();
  JTextField tf_local = new JTextField();
  JButton browseButton = new JButton(Bizconnect.icon_browse);
  /**
   * Holds the object given to setPrms until Ok replaces it.
   */
  GetPrms gp = null;

  public GetDialog(Bizconnect bc) {
    super(bc);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    getContentPane().setLayout(mainBorderLayout);
    b_cancel.setText("Cancel");
    // One listener object serves both the Cancel button and the Escape key registered below.
    ActionListener xxl = new ActionListener(this);
    b_cancel.addActionListener(xxl);
    b_ok.setText("Ok");
    b_ok.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GetDialog.this.b_ok_actionPerformed(e);
      }
    });
    optionsPanel.setLayout(optionsGridBagLayout);
    spoolLabel.setForeground(Color.black);
    spoolLabel.setText("Use spool directory");
    localDirectoryLabel.setForeground(Color.black);
    localDirectoryLabel.setText("Local directory");
    // Spooling is on unless setPrms finds "false".
    cb_persist.setSelected(true);
    browseButton.setBorder(null);
    browseButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GetDialog.this.browseButton_actionPerformed(e);
      }
    });
    this.setTitle("FTP - get options");
    buttonPanel.add(b_ok, null);
    buttonPanel.add(b_cancel, null);
    optionsPanel.add(spoolLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    optionsPanel.add(cb_persist, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    optionsPanel.add(localDirectoryLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    optionsPanel.add(tf_local, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    optionsPanel.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
    getContentPane().add(optionsPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(b_ok);
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component in the dialog has the focus.
    b_cancel.registerKeyboardAction(xxl, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  void b_cancel_actionPerformed(ActionEvent e) {
    canceled = true;
    dispose();
  }

  void b_ok_actionPerformed(ActionEvent e) {
    // A fresh params table is built each time, so params of the object given to setPrms are not
    // carried over, and the props table is left empty.
    Hashtable h = new Hashtable();
    gp = new GetPrms();
    h.put("persist", "" + cb_persist.isSelected());
    if (tf_local.getText().trim().length() > 0) {
      // The directory is stored only when it is non-blank, so "  " gives no "locallocation" key at
      // all.
      h.put("locallocation", tf_local.getText().trim());
    }
    gp.set__params(h);
    gp.set__props(new Hashtable());
    canceled = false;
    dispose();
  }

  public GetPrms getPrms() {
    return gp;
  }

  /**
   * A null or a missing params table gives the defaults: spooled, no local directory.
   */
  public void setPrms(GetPrms x) {
    gp = x;
    Hashtable h = (x == null) ? null : x.get__params();
    if (h == null) {
      h = new Hashtable();
    }
    // Only the exact text "false" unchecks the box; a missing value ("" + null is "null") or
    // "true" checks it.
    cb_persist.setSelected(!"false".equals("" + h.get("persist")));
    // A missing directory gives null, which clears the text field.
    tf_local.setText((String) h.get("locallocation"));
  }

  void browseButton_actionPerformed(ActionEvent e) {
    JFileChooser fc = new JFileChooser();
    // Only directories can be chosen, because the chosen path is used as the local directory.
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      tf_local.setText(fc.getSelectedFile().getAbsolutePath());
    }
  }

  public void setSize(int x, int y) {
    super.setSize(x, y);
    // Centres the dialog for the given size, e.g. 350x160 on 1024x768 gives (337, 304).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    this.setLocation((screenSize.width - x) / 2, (screenSize.height - y) / 2);
  }

  public boolean wasCanceled() {
    return canceled;
  }
}
