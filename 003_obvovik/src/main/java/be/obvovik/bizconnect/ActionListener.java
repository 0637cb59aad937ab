/*
 * Forwards each action event to the connection dialog's cancel handler, both for the Cancel button
 * and for the Escape key.
 */
package be.obvovik.bizconnect;

import java.awt.event.ActionEvent;

class ActionListener implements java.awt.event.ActionListener {
	ConnectionDialog adaptee;

	ActionListener(ConnectionDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.b_cancel_actionPerformed(e);
	}
}
