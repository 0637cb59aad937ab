package be.obvovik.bizconnect;

import java.awt.event.ActionEvent;

/**
 * Forwards the About dialog's button click to About.jButton1_actionPerformed so the handler can
 * live on the dialog itself.
 */
class About_jButton1_actionAdapter implements java.awt.event.ActionListener {
	About adaptee;

	About_jButton1_actionAdapter(About adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
