/*
 * Hands only the window-closing event to this_windowClosing on the document given at construction;
 * the other window events keep WindowAdapter's empty handlers.
 */
package be.obvovik.bizconnect.eventmngr;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JCEventStudioDocument_this_windowAdapter
    extends WindowAdapter
{
	private final JCEventStudioDocument document;

	JCEventStudioDocument_this_windowAdapter( JCEventStudioDocument document )
	{
		this.document = document;
	}

	public void windowClosing( WindowEvent e )
	{
        document.this_windowClosing( e );
	}
}
