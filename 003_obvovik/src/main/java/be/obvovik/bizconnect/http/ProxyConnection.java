/*
 * Edits the proxy host, port, user and password of a ConnectionPrms through four labelled fields.
 * setConnectionParameters fills the fields, and getConnectionParameters writes them back into the
 * given object, trimming host and user and parsing the port.
 */
package be.obvovik.bizconnect.http;

import be.obvovik.comms.client.ConnectionPrms;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The proxy settings tab of an HTTP connection: proxy host, port, user and password.
 */
public class ProxyConnection extends JPanel {
  GridBagLayout mainGridBagLayout = new GridBagLayout();
  JTextField tf_host = new JTextField();
  JTextField tf_port = new JTextField();
  JTextField tf_user = new JTextField();
  JPasswordField tf_pwd = new JPasswordField();

  public ProxyConnection() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(mainGridBagLayout);
    String[] labels = {"Proxy host", "Proxy port", "Proxy user", "Proxy password"};
    Component[] fields = {tf_host, tf_port, tf_user, tf_pwd};
    // Labels pair with fields by index; only the last row takes the spare height, so the rows stay
    // at the top.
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
   * Changes and returns the passed object; a port that is not a number is taken as 0.
   */
  public ConnectionPrms getConnectionParameters(ConnectionPrms x) {
    ConnectionPrms cp = x;
    cp.set__proxyhost(tf_host.getText().trim());
    // Stays 0 when parsing fails, e.g. a blank field or "80a" sets port 0.
    int port = 0;
    try {
      port = Integer.parseInt(tf_port.getText().trim());
    } catch (NumberFormatException nfe) {
    }
    cp.set__proxyport(port);
    cp.set__proxyuser(tf_user.getText().trim());
    // The password is kept as typed, spaces included.
    cp.set__proxypwd(new String(tf_pwd.getPassword()));
    return cp;
  }

  public void setConnectionParameters(ConnectionPrms x) {
    tf_host.setText(x.get__proxyhost());
    // A port of 0 or below shows as blank, so a blank field saves 0 and loads back blank.
    tf_port.setText(x.get__proxyport() > 0 ? "" + x.get__proxyport() : "");
    tf_user.setText(x.get__proxyuser());
    tf_pwd.setText(x.get__proxypwd());
  }
}
