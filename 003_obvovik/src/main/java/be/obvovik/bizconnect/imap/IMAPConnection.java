/*
 * Panel that edits the IMAP folder, stored as the "folder" entry of the connection parameters'
 * props map, and supplies default parameter objects for this protocol.
 */
package be.obvovik.bizconnect.imap;

import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IMAPConnection extends JPanel {
  GridBagLayout mainGridBagLayout = new GridBagLayout();
  JLabel folderLabel = new JLabel();
  JTextField tf_folder = new JTextField();

  public IMAPConnection() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    folderLabel.setForeground(Color.black);
    folderLabel.setText("Folder");
    this.setLayout(mainGridBagLayout);
    this.add(folderLabel, new GridBagConstraints(0, 0, 1, 2, 0.0, 1.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(13, 10, 10, 0), 0, 0));
    this.add(tf_folder, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                               , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                               new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * Writes the trimmed folder into the props of x, creating the map when it is absent, and returns
   * x itself; a blank field leaves any earlier folder in place.
   */
  public ConnectionPrms getConnectionParameters(ConnectionPrms x) {
    ConnectionPrms cp = x;

    String y = tf_folder.getText().trim();
    if (y.length() > 0) {
      Hashtable z = cp.get__props();
      if (z == null) {
        z = new Hashtable();
      }
      z.put("folder", y);
      cp.set__props(z);
    }
    return cp;

  }

  /**
   * A missing props map or folder entry passes null to the text field.
   */
  public void setConnectionParameters(ConnectionPrms x) {
    Hashtable z = x.get__props();
    if (z == null) {
      z = new Hashtable();
    }
    tf_folder.setText((String) z.get("folder"));
  }

  //these are defaults

  public GetPrms getDefaultGetPrms() {
    // Default get parameters carry empty params and props maps rather than null.
    GetPrms gp_ = new GetPrms();
    gp_.set__params(new Hashtable());
    gp_.set__props(new Hashtable());
    return gp_;
  }

  /**
   * No put or remove defaults exist, so both of these methods return null.
   */
  public PutPrms getDefaultPutPrms() {
    return null;
  }

  public RemovePrms getDefaultRemovePrms() {
    return null;
  }

  /**
   * Defaults to port 143 and the folder INBOX.
   */
  public ConnectionPrms getDefaultConnectionPrms() {
    ConnectionPrms def = new ConnectionPrms();
    Hashtable h = new Hashtable();
    h.put("folder", "INBOX");
    def.set__port(143);
    def.set__props(h);
    return def;
  }
}
