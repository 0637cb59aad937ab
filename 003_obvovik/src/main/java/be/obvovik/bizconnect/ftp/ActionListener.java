/*
 * Sends every action event, whatever its source, to b_cancel_actionPerformed on the GetDialog
 * given at construction.
 */
package be.obvovik.bizconnect.ftp;

import java.awt.event.ActionEvent;

class ActionListener implements java.awt.event.ActionListener
{
	GetDialog adaptee;
	
	ActionListener( GetDialog adaptee )
	{
		this.adaptee = adaptee;
	}
	
	public void actionPerformed( ActionEvent e )
	{
		adaptee.b_cancel_actionPerformed( e );
	}
}
