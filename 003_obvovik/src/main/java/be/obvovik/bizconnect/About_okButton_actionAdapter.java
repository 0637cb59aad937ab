package be.obvovik.bizconnect;

import java.awt.event.ActionEvent;

/**
 * Forwards the About dialog's button click to About.okButton_actionPerformed so the handler can
 * live on the dialog itself.
 */
class About_okButton_actionAdapter implements java.awt.event.ActionListener {
	About adaptee;

	About_okButton_actionAdapter(About adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * The event is passed on, but the handler ignores it and just disposes the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.okButton_actionPerformed(e);
	}
}
