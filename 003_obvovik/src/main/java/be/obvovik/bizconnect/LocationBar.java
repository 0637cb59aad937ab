/*
 * A two-label bar: the protocol on the left, shown with a trailing colon and starting as "local:",
 * and the location filling the rest.
 */
package be.obvovik.bizconnect;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The bar above each connection panel that shows the protocol and the selected location.
 */
public class LocationBar extends JPanel {
	JLabel lbl_protocol = new JLabel("local:");
	JLabel lbl_location = new JLabel("");

	public LocationBar() {
		setLayout(new BorderLayout(5, 0));
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		lbl_protocol.setForeground(Color.black);
		lbl_location.setForeground(Color.black);
		add(lbl_protocol, BorderLayout.WEST);
		add(lbl_location, BorderLayout.CENTER);
	}

	public void setProtocol(String x) {
		// The colon is added here, so callers pass the bare protocol name, e.g. "ftp" shows
		// "ftp:".
		lbl_protocol.setText(x + ":");
	}

	public void setText(String x) {
		// null shows as empty, so getText then returns "" and never null.
		lbl_location.setText(x == null ? "" : x);
	}

	public String getText() {
		return lbl_location.getText();
	}
}
