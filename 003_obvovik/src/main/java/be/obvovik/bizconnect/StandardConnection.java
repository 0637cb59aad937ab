package be.obvovik.bizconnect;

import be.obvovik.comms.client.ConnectionPrms;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The Standard tab of the connection dialog: protocol, host, port, user, password and initial
 * item. Choosing another protocol switches the dialog to that protocol.
 */
public class StandardConnection extends JPanel {
	GridBagLayout mainGridBagLayout = new GridBagLayout();
	JLabel protocolLabel = new JLabel();
	JLabel hostLabel = new JLabel();
	JLabel portLabel = new JLabel();
	JLabel userLabel = new JLabel();
	JLabel passwordLabel = new JLabel();
	JLabel initialItemLabel = new JLabel();
	/**
	 * The items are taken from ConnectorFactory.getConnectors() when the panel is built.
	 */
	JComboBox cb_protocol = new JComboBox(new DefaultComboBoxModel(ConnectorFactory.getConnectors()));
	JTextField tf_host = new JTextField();
	JTextField tf_port = new JTextField();
	JTextField tf_user = new JTextField();
	JPasswordField tf_pwd = new JPasswordField();
	JTextField tf_initialitem = new JTextField();
	ConnectionDialog cd = null;
	/** True while the protocol box is set from code, so no protocol change is passed on. */
	boolean updating = false;

	public StandardConnection() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(mainGridBagLayout);
		protocolLabel.setText("Protocol");
		hostLabel.setText("Host");
		portLabel.setText("Port");
		userLabel.setText("User");
		passwordLabel.setText("Password");
		initialItemLabel.setText("Initial item");
		JLabel[] labels = {protocolLabel, hostLabel, portLabel, userLabel, passwordLabel, initialItemLabel};
		// Must line up one to one with labels: row i holds labels[i] and comps[i].
		java.awt.Component[] comps = {cb_protocol, tf_host, tf_port, tf_user, tf_pwd, tf_initialitem};
		for (int i = 0; i < labels.length; i++) {
			labels[i].setForeground(Color.black);
			// Only the first row gets the 10 px top inset.
			int top = (i == 0) ? 10 : 0;
			this.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(top, 10, 0, 0), 0, 0));
			// The last row takes the spare height, so the rows above stay packed at the top.
			this.add(comps[i], new GridBagConstraints(1, i, 1, 1, 1.0, (i == labels.length - 1) ? 1.0 : 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(top, 10, 0, 10), 0, 0));
		}
		cb_protocol.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cb_protocol_actionPerformed(e);
			}
		});
	}

	public void setConnectionDialog(ConnectionDialog x) {
		cd = x;
	}

	void cb_protocol_actionPerformed(ActionEvent e) {
		// Until setConnectionDialog is called, a protocol choice goes nowhere.
		if (!updating && cd != null) {
			cd.changeProtocol((String) cb_protocol.getSelectedItem());
		}
	}

	/**
	 * With defaults true (a protocol was chosen for a new connection) only the port and initial
	 * item follow the protocol's defaults and what was typed stays. With defaults false the
	 * parameters of an open connection are shown, and its protocol cannot be changed.
	 */
	public void setConnectionParameters(ConnectionPrms x, boolean defaults) {
		// A port of 0 or less shows an empty field.
		tf_port.setText(x.get__port() > 0 ? "" + x.get__port() : "");
		tf_initialitem.setText(x.get__initialitem());
		// Returns before the protocol, host, user and password, so what was typed there stays.
		if (defaults) {
			return;
		}
		// setSelectedItem fires an action event. Without the flag, the dialog would be told to
		// change protocol again.
		updating = true;
		cb_protocol.setSelectedItem(x.get__protocol());
		updating = false;
		// Nothing in this class enables it again.
		cb_protocol.setEnabled(false);
		tf_host.setText(x.get__hostname());
		tf_user.setText(x.get__username());
		tf_pwd.setText(x.get__password());
	}

	/** A port that is not a number is taken as 0. */
	public ConnectionPrms getConnectionParameters() {
		ConnectionPrms cp = new ConnectionPrms();
		// Host, user and initial item are trimmed.
		cp.set__hostname(tf_host.getText().trim());
		int port = 0;
		try {
			port = Integer.parseInt(tf_port.getText().trim());
		} catch (NumberFormatException nfe) {
		}
		cp.set__port(port);
		cp.set__username(tf_user.getText().trim());
		// The password is taken as typed, not trimmed.
		cp.set__password(new String(tf_pwd.getPassword()));
		cp.set__initialitem(tf_initialitem.getText().trim());
		return cp;
	}
}
