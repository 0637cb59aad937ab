/*
 * Edits the download options kept in a GetPrms. The caller hands an existing object to setPrms,
 * which copies its two flags and four string params into the checkboxes, the combo box and the
 * text fields, and then shows the dialog. Ok reads the widgets back into a fresh GetPrms and
 * closes. Cancel, Escape or closing the window without Ok leave the object from setPrms in place.
 * Once the dialog has closed, the caller checks wasCanceled and then getPrms. The two browse
 * buttons fill the key file fields from a file chooser, and every setSize call recenters the
 * window on the screen.
 */
package be.obvovik.bizconnect.pop3;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.bizconnect.ScriptFileFilter;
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
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * POP3 get options: delete after download, store as is, and the S/MIME handling with its key
 * files (params smimetype, privkeyfilename, privkeypasswd, signercertfilename). After Cancel
 * getPrms returns the object passed to setPrms; Ok builds a new one.
 */
public class GetDialog extends JDialog {
  /**
   * Starts true and only Ok clears it, so a dialog closed from its window frame reports itself
   * canceled just as Cancel does.
   */
  boolean canceled = true;
  BorderLayout mainBorderLayout = new BorderLayout();
  JPanel buttonPanel = new JPanel();
  JButton b_cancel = new JButton();
  JButton b_ok = new JButton();
  JPanel optionsPanel = new JPanel();
  JCheckBox cb_store = new JCheckBox();
  JPasswordField tf_pwd = new JPasswordField();
  JTextField tf_public = new JTextField();
  GridBagLayout optionsGridBagLayout = new GridBagLayout();
  JCheckBox cb_delete = new JCheckBox();
  JComboBox cb_smime = new JComboBox();
  JLabel signerPublicKeyLabel = new JLabel();
  JLabel passwordLabel = new JLabel();
  JLabel privateKeyLabel = new JLabel();
  JLabel storeAsIsLabel = new JLabel();
  JLabel smimeTypeLabel = new JLabel();
  JTextField tf_private = new JTextField();
  JLabel deleteAfterDownloadLabel = new JLabel();
  /**
   * DefaultComboBoxModel selects the first item, so a dialog that setPrms never filled shows the
   * empty entry, and Ok then stores an empty smimetype.
   */
  String[] list = new String[] { "", "decrypt", "verify", "decrypt_and_verify" };
  DefaultComboBoxModel dcbm = new DefaultComboBoxModel(list);
  /**
   * Holds the object given to setPrms until Ok replaces it with a new one; if neither has run it
   * stays null, and getPrms returns null.
   */
  GetPrms gp = null;
  JButton privateKeyBrowseButton = new JButton(Bizconnect.icon_browse);
  JButton publicKeyBrowseButton = new JButton(Bizconnect.icon_browse);

  /**
   * The Bizconnect frame is passed to JDialog as owner. A failure while building the widgets is
   * only printed, which leaves a partly built dialog.
   */
  public GetDialog(Bizconnect bc) {
    super(bc);
    try {
      jbInit();
    }

    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public GetDialog() {
    try {
      jbInit();
    }

    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    getContentPane().setLayout(mainBorderLayout);
    b_cancel.setToolTipText("");
    b_cancel.setText("Cancel");
    // One listener object serves both the Cancel button and the Escape binding at the end of
    // jbInit, so both close the dialog the same way.
    java.awt.event.ActionListener xxl = new GetDialog_b_cancel_actionAdapter(this);
    b_cancel.addActionListener(xxl);
    b_ok.setText("Ok");
    b_ok.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GetDialog.this.b_ok_actionPerformed(e);
      }
    });
    optionsPanel.setLayout(optionsGridBagLayout);
    signerPublicKeyLabel.setForeground(Color.black);
    signerPublicKeyLabel.setText("Signer public key");
    passwordLabel.setForeground(Color.black);
    passwordLabel.setText("Password");
    privateKeyLabel.setForeground(Color.black);
    privateKeyLabel.setText("Private key");
    storeAsIsLabel.setForeground(Color.black);
    storeAsIsLabel.setText("Store as is");
    smimeTypeLabel.setForeground(Color.black);
    smimeTypeLabel.setText("SMIME type");
    deleteAfterDownloadLabel.setForeground(Color.black);
    deleteAfterDownloadLabel.setText("Delete after download");
    this.setTitle("POP3 - get options");
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    privateKeyBrowseButton.setBorder(null);
    publicKeyBrowseButton.setBorder(null);
    privateKeyBrowseButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GetDialog.this.privateKeyBrowseButton_actionPerformed(e);
      }
    });
    publicKeyBrowseButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GetDialog.this.publicKeyBrowseButton_actionPerformed(e);
      }
    });
    cb_smime.setModel(dcbm);
    buttonPanel.add(b_ok, null);
    buttonPanel.add(b_cancel, null);
    // Rows 1 to 6 hold the label in column 0 and the control in column 1. Only row 1 has a top
    // inset of 10, which gives the block its top margin.
    optionsPanel.add(deleteAfterDownloadLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    optionsPanel.add(smimeTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    optionsPanel.add(storeAsIsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    optionsPanel.add(privateKeyLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    optionsPanel.add(passwordLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    optionsPanel.add(signerPublicKeyLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // The signer field spans two rows with weighty 1.0, so it takes all spare height and keeps the
    // rows above pinned to the top.
    optionsPanel.add(tf_public, new GridBagConstraints(1, 6, 1, 2, 0.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    // The password field spans columns 1 and 2, so it reaches under the browse buttons that sit in
    // column 2 of rows 4 and 6.
    optionsPanel.add(tf_pwd, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    // weightx 1.0 here gives column 1 all spare width, which widens every field in that column.
    optionsPanel.add(tf_private, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    optionsPanel.add(cb_store, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    optionsPanel.add(cb_smime, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    optionsPanel.add(cb_delete, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    optionsPanel.add(privateKeyBrowseButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    optionsPanel.add(publicKeyBrowseButton, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(optionsPanel, BorderLayout.CENTER);
    // Enter in the dialog triggers Ok. Escape, registered for the whole focused window, runs the
    // Cancel listener.
    getRootPane().setDefaultButton(b_ok);
    b_cancel.registerKeyboardAction(xxl, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  void b_cancel_actionPerformed(ActionEvent e) {
    canceled = true;
    dispose();
  }

  void b_ok_actionPerformed(ActionEvent e) {
    // Each call builds a fresh params table, so only the four keys below end up in it; params the
    // earlier GetPrms held are not carried over. Each value is concatenated onto an empty string.
    Hashtable h = new Hashtable();
    gp = new GetPrms();
    gp.set__storeasis(cb_store.isSelected());
    gp.set__removewhenok(cb_delete.isSelected());
    h.put("smimetype", "" + (String) cb_smime.getSelectedItem());
    h.put("privkeyfilename", "" + tf_private.getText());
    h.put("privkeypasswd", "" + new String(tf_pwd.getPassword()));
    h.put("signercertfilename", "" + tf_public.getText());
    gp.set__params(h);
    canceled = false;
    dispose();
  }

  /**
   * Returns the object last set by setPrms or built by Ok, so read it together with wasCanceled to
   * know which one it is.
   */
  public GetPrms getPrms() {
    return gp;
  }

  /**
   * x must be non-null. A missing params table is replaced by an empty one, so every field is
   * emptied instead.
   */
  public void setPrms(GetPrms x) {
    gp = x;
    cb_store.setSelected(x.get__storeasis());
    cb_delete.setSelected(x.get__removewhenok());
    Hashtable h = x.get__params();
    if (h == null) {
      h = new Hashtable();
    }
    // A value not among the four choices leaves the combo box on its previous selection, since an
    // uneditable JComboBox ignores items it does not hold.
    cb_smime.setSelectedItem((String) h.get("smimetype"));
    tf_private.setText((String) h.get("privkeyfilename"));
    tf_pwd.setText((String) h.get("privkeypasswd"));
    tf_public.setText((String) h.get("signercertfilename"));
  }

  /**
   * Clamps the size to the screen only for the arithmetic, then centers. A 400 by 300 dialog on a
   * 1920 by 1080 screen lands at 760, 390; one wider than the screen is placed at x 0.
   */
  private void inCenter() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    this.setLocation( (screenSize.width - frameSize.width) / 2,
                               (screenSize.height - frameSize.height) / 2);
  }

  /**
   * Every setSize(int, int) call recenters the dialog using the new size.
   */
  public void setSize(int x, int y) {
    super.setSize(x, y);
    inCenter();
  }

   /**
    * Only an approved choice writes the absolute path into the private key field; cancelling the
    * chooser leaves the field as it was. The p12 filter is added beside the chooser's own
    * all-files filter.
    */
   void privateKeyBrowseButton_actionPerformed(ActionEvent e) {
     JFileChooser fc = new JFileChooser();
     fc.addChoosableFileFilter(new ScriptFileFilter("p12", "Private key (.p12)"));
     int returnVal = fc.showOpenDialog(this);
     if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fc.getSelectedFile();
        tf_private.setText(file.getAbsolutePath());
    }
   }

   /**
    * Same flow as the private key browser, but it fills the signer certificate field and offers a
    * cer filter.
    */
   void publicKeyBrowseButton_actionPerformed(ActionEvent e) {
     JFileChooser fc = new JFileChooser();
     fc.addChoosableFileFilter(new ScriptFileFilter("cer", "Public key (.cer)"));
     int returnVal = fc.showOpenDialog(this);
     if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fc.getSelectedFile();
        tf_public.setText(file.getAbsolutePath());
    }
   }

  /**
   * True until Ok is pressed.
   */
  public boolean wasCanceled() {
    return canceled;
  }
}
