package be.obvovik.bizconnect;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The console tab: text written to getStream() is appended to a read-only text area, and
 * getStream().cleanup() clears it.
 */
public class MessagePanel extends JPanel
{
	/**
	 * One stream per panel, made with it. getStream always returns this same one.
	 */
	private messageOutputStream msgstream = new messageOutputStream( this );

	JScrollPane jScrollPane = new JScrollPane();
	JTextArea messagearea = new JTextArea();

	public MessagePanel()
	{
		setLayout( new BorderLayout( 0, 0 ) );
		add( "Center", jScrollPane );
		messagearea.setEditable( false );
		jScrollPane.getViewport().add( messagearea );
	}

	public messageOutputStream getStream()
	{
		return msgstream;
	}

	/**
	 * Adapts the panel to an OutputStream: each byte written is appended to the message area.
	 */
	public static class messageOutputStream
	extends OutputStream
	{
		private final MessagePanel panel;

		messageOutputStream( MessagePanel panel )
		{
			this.panel = panel;
		}

		public void write( int b ) throws IOException
		{
			// Written bytes are shown at once, one byte per append.
			byte[] buf = new byte[] {(byte)b};
			panel.messagearea.append( new String( buf ) );
			// Moving the caret to the end keeps the scroll pane on the latest output.
			panel.messagearea.setCaretPosition( panel.messagearea.getDocument().getLength() );
		}

		public void cleanup()
		{
			// Clears the text only. The stream can still be written to.
			panel.messagearea.setText( "" );
		}
	}
}
