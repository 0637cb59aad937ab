/*
 * Edits the FTP-specific part of a ConnectionPrms through a grid of labelled fields.
 * setConnectionParameters copies the object's values and props into the fields;
 * getConnectionParameters writes the fields back into the same object it is given and returns it.
 * Typed values are trimmed, and numeric time-outs that fail to parse keep their old value. Secure
 * logon and remote verification are stored in the props table as the strings "true" or "false",
 * and the optional text settings are stored as props only while they are non-blank. The getDefault
 * methods supply starting parameters for a new connection.
 */
package be.obvovik.bizconnect.ftp;

import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.ftp.driver.JFTPDriverServerType;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Connection settings panel for FTP: server type (the listing parser), time-outs, secure logon,
 * remote verification, local data port, and the client certificate with its password and the
 * server key file that ConnectionPanelFTP sends before logon (props "filename", "pwd" and
 * "filename_server").
 */
public class FTPConnection extends JPanel {
  GridBagLayout mainGridBagLayout = new GridBagLayout();
  /**
   * Listing parser names come from JFTPDriverServerType.SERVERTYPES; the box is made editable
   * below, so a name outside that list can be typed and is returned as text.
   */
  JComboBox cb_type = new JComboBox(new DefaultComboBoxModel(JFTPDriverServerType.SERVERTYPES));
  JTextField tf_control = new JTextField();
  JTextField tf_data = new JTextField();
  JCheckBox cb_secure = new JCheckBox();
  JCheckBox cb_verification = new JCheckBox();
  JTextField tf_localport = new JTextField();
  JTextField tf_certificate = new JTextField();
  JPasswordField tf_pwd = new JPasswordField();
  JTextField tf_serverkey = new JTextField();

  public FTPConnection() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(mainGridBagLayout);
    cb_type.setEditable(true);
    String[] labels = {"Server type", "Control time-out", "Data time-out", "Secure", "Remote verification",
        "Local port", "Client certificate", "Certificate password", "Server key"};
    Component[] fields = {cb_type, tf_control, tf_data, cb_secure, cb_verification, tf_localport,
        tf_certificate, tf_pwd, tf_serverkey};
    // labels and fields are paired by index, so both arrays must keep the same length and order.
    // Only the first row gets a top inset of 10, and only the last row gets weighty 1.0, which
    // puts the spare height below it and keeps the rows at the top.
    for (int i = 0; i < labels.length; i++) {
      JLabel l = new JLabel(labels[i]);
      l.setForeground(Color.black);
      int top = (i == 0) ? 10 : 0;
      double wy = (i == labels.length - 1) ? 1.0 : 0.0;
      this.add(l, new GridBagConstraints(0, i, 1, 1, 0.0, wy
          , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(top, 10, 0, 0), 0, 0));
      this.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, wy
          , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(top, 10, 0, 10), 0, 0));
    }
  }

  /**
   * Changes and returns the passed object. Time-outs that are not numbers keep the value the
   * object had; blank text fields put nothing in the props table.
   */
  public ConnectionPrms getConnectionParameters(ConnectionPrms x) {
    ConnectionPrms cp = x;
    cp.set__dirlistingparser(((String) cb_type.getSelectedItem()).trim());
    try {
      // A blank or non-numeric entry such as "30s" throws NumberFormatException, which is
      // swallowed, so the object keeps the time-out it had.
      cp.set__controltimeout(Integer.parseInt(tf_control.getText().trim()));
    } catch (NumberFormatException nfe) {
    }
    try {
      cp.set__datatimeout(Integer.parseInt(tf_data.getText().trim()));
    } catch (NumberFormatException nfe) {
    }
    // The existing props table is reused so keys this panel does not edit survive; a new table is
    // made only when there is none.
    Hashtable z = cp.get__props();
    if (z == null) {
      z = new Hashtable();
    }
    z.put("secure", "" + cb_secure.isSelected());
    z.put("remoteverification", "" + cb_verification.isSelected());
    put(z, "localport", tf_localport.getText());
    put(z, "filename", tf_certificate.getText());
    // The password is not trimmed before the helper; the helper trims it when it stores it.
    put(z, "pwd", new String(tf_pwd.getPassword()));
    put(z, "filename_server", tf_serverkey.getText());
    cp.set__props(z);
    return cp;
  }

  /**
   * A blank value removes the key, so clearing a field drops a value saved earlier instead of
   * storing an empty string.
   */
  private static void put(Hashtable z, String key, String value) {
    if (value.trim().length() > 0) {
      z.put(key, value.trim());
    } else {
      z.remove(key);
    }
  }

  public void setConnectionParameters(ConnectionPrms x) {
    Hashtable z = x.get__props();
    if (z == null) {
      z = new Hashtable();
    }
    cb_type.setSelectedItem(x.get__dirlistingparser());
    tf_control.setText("" + x.get__controltimeout());
    tf_data.setText("" + x.get__datatimeout());
    // "" + null gives "null", so a missing key leaves the box unchecked, just as "false" does.
    cb_secure.setSelected("true".equals("" + z.get("secure")));
    cb_verification.setSelected("true".equals("" + z.get("remoteverification")));
    // A missing local port shows as an empty field rather than the text "null".
    tf_localport.setText(z.get("localport") == null ? "" : "" + z.get("localport"));
    // A missing prop gives null, which JTextField shows as an empty field.
    tf_certificate.setText((String) z.get("filename"));
    tf_pwd.setText((String) z.get("pwd"));
    tf_serverkey.setText((String) z.get("filename_server"));
  }

  //these are defaults

  public GetPrms getDefaultGetPrms() {
    // The tables start empty but not null, so later code can put entries straight into them.
    GetPrms gp_ = new GetPrms();
    gp_.set__params(new Hashtable());
    gp_.set__props(new Hashtable());
    return gp_;
  }

  public PutPrms getDefaultPutPrms() {
    return null;
  }

  public RemovePrms getDefaultRemovePrms() {
    return null;
  }

  /**
   * Port 21 and a UNIX listing parser.
   */
  public ConnectionPrms getDefaultConnectionPrms() {
    ConnectionPrms def = new ConnectionPrms();
    def.set__port(21);
    def.set__dirlistingparser("UNIX");
    def.set__props(new Hashtable());
    return def;
  }
}
