/*
 * Shows text in a read-only scrolling text area and offers an OutputStream that writes into that
 * area, so output sent through getStream() appears in the panel. Field initializers build the
 * scroll pane and text area before the constructor runs vcInit, which lays them out. cleanup
 * empties the area.
 */
package be.obvovik.bizconnect.eventmngr;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MessagePanel extends JPanel
{
	private messageOutputStream msgstream = new messageOutputStream( this );

	public void vcInit()
	{
		setLayout( new BorderLayout( 0, 0 ) );

		setSize( 503, 192 );
		add( "Center", jScrollPane );
		messagearea.setEditable( false );
		jScrollPane.getViewport().add( messagearea );

		messagearea.setBounds( 0, 0, 500, 189 );
	}

	JScrollPane jScrollPane = new JScrollPane();
	JTextArea messagearea = new JTextArea();	

	public MessagePanel()
	{
        vcInit();
	}      

	public messageOutputStream getStream()
	{
		return msgstream;
	}

	static class messageOutputStream
	extends OutputStream
	{
		private final MessagePanel panel;
		
		messageOutputStream( MessagePanel panel )
		{
			this.panel = panel;
		}
		
		/**
		 * Each byte is appended as its own one-character string, and the caret is then moved to
		 * the document end so the view scrolls to the newest text.
		 */
		public void write( int b ) throws IOException
		{
			byte[] buf = new byte[] {(byte)b};

			panel.messagearea.append( new String( buf ) );
			panel.messagearea.setCaretPosition( panel.messagearea.getDocument().getLength() );
		}
	}

	public void cleanup()
	{
		messagearea.setText( "" );  
	}   
}
