/*
 * Passes every action event it receives, whatever its source, to okButton_actionPerformed on the
 * About instance given at construction.
 */
package be.obvovik.bizconnect.eventmngr;

import java.awt.event.ActionEvent;

class About_okButton_actionAdapter implements java.awt.event.ActionListener
{
	About adaptee;

	About_okButton_actionAdapter(About adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.okButton_actionPerformed(e);
	}
}
