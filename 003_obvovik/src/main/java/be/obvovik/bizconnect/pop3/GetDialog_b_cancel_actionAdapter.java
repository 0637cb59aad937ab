/*
 * Sends action events from the get dialog's cancel button to b_cancel_actionPerformed on the
 * dialog it was built with.
 */
package be.obvovik.bizconnect.pop3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetDialog_b_cancel_actionAdapter implements ActionListener{
	GetDialog adaptee;

	GetDialog_b_cancel_actionAdapter(GetDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.b_cancel_actionPerformed(e);
	}
}
