/*
 * Edits the HTTP part of a ConnectionPrms: user agent, listing parser class, cookie and credential
 * flags, and the client certificate file and its password. setConnectionParameters copies the
 * object's values into the fields, and getConnectionParameters writes them back into the object it
 * is given. The parser box offers a fixed list of class names in one package but accepts any typed
 * name. The getDefault methods give empty get and put parameter tables, a new RemovePrms and a
 * connection on port 80 with the first parser.
 */
package be.obvovik.bizconnect.http;

import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;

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
 * Connection settings panel for HTTP: user agent, the class that parses the server's directory
 * listings, cookies, sending user and password with every request, and the client certificate.
 */
public class HTTPConnection extends JPanel {
  /**
   * Prefix of the parser class names below; the full name is what gets stored as the listing
   * parser.
   */
  static final String PARSER_PACKAGE = "be.obvovik.comms.client.http.";
  /** The listing parsers of the HTTP connector; the first is the default. */
  String[] parsers = {PARSER_PACKAGE + "TomcatV4DirectoryListingParser", PARSER_PACKAGE + "TomcatV3DirectoryListingParser",
      PARSER_PACKAGE + "IIS5DirectoryListingParser", PARSER_PACKAGE + "IIS4DirectoryListingParser"};
  GridBagLayout mainGridBagLayout = new GridBagLayout();
  JTextField tf_useragent = new JTextField();
  JComboBox cb_parser = new JComboBox(new DefaultComboBoxModel(parsers));
  JCheckBox cb_cookies = new JCheckBox();
  JCheckBox cb_always = new JCheckBox();
  JTextField tf_certificate = new JTextField();
  JPasswordField tf_certpwd = new JPasswordField();

  public HTTPConnection() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(mainGridBagLayout);
    // Being editable, the box also accepts a parser class name outside the list.
    cb_parser.setEditable(true);
    String[] labels = {"User agent", "Directory listing parser", "Use cookies", "Always send user/password",
        "Client certificate", "Certificate password"};
    Component[] fields = {tf_useragent, cb_parser, cb_cookies, cb_always, tf_certificate, tf_certpwd};
    // Rows follow the order of labels and fields, so the two arrays must stay aligned; the last
    // row takes the spare height.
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
   * Changes and returns the passed object.
   */
  public ConnectionPrms getConnectionParameters(ConnectionPrms x) {
    ConnectionPrms cp = x;
    cp.set__useragent(tf_useragent.getText().trim());
    // The selected item is cast to String and trimmed, so a typed name with spaces around it is
    // stored clean.
    cp.set__dirlistingparser(((String) cb_parser.getSelectedItem()).trim());
    cp.set__usecookies(cb_cookies.isSelected());
    cp.set__alwayssenduserpassword(cb_always.isSelected());
    cp.set__clientcertfilename(tf_certificate.getText().trim());
    // The password is copied from its char array as is, without trimming, because spaces may be
    // part of it.
    cp.set__clientcertfilenamepassword(new String(tf_certpwd.getPassword()));
    return cp;
  }

  public void setConnectionParameters(ConnectionPrms x) {
    tf_useragent.setText(x.get__useragent());
    // On an editable box a stored parser name that is not in the list is still shown as the
    // selection.
    cb_parser.setSelectedItem(x.get__dirlistingparser());
    cb_cookies.setSelected(x.get__usecookies());
    cb_always.setSelected(x.get__alwayssenduserpassword());
    // A null value clears the text field.
    tf_certificate.setText(x.get__clientcertfilename());
    tf_certpwd.setText(x.get__clientcertfilenamepassword());
  }

  //these are defaults; the get, put and delete dialogs expect tables to fill

  public GetPrms getDefaultGetPrms() {
    GetPrms gp_ = new GetPrms();
    gp_.set__params(new Hashtable());
    gp_.set__props(new Hashtable());
    return gp_;
  }

  public PutPrms getDefaultPutPrms() {
    PutPrms pp = new PutPrms();
    pp.set__params(new Hashtable());
    pp.set__props(new Hashtable());
    return pp;
  }

  public RemovePrms getDefaultRemovePrms() {
    return new RemovePrms();
  }

  /**
   * Port 80 and the first listing parser.
   */
  public ConnectionPrms getDefaultConnectionPrms() {
    ConnectionPrms def = new ConnectionPrms();
    def.set__port(80);
    // Uses the first entry of parsers, so reordering that array changes the default for new
    // connections.
    def.set__dirlistingparser(parsers[0]);
    return def;
  }
}
