/*
 * Dialog that edits the host and suffix of the parent JCEventStudioDocument. setFields copies the
 * parent's values into the two text fields, and setObject copies them back. Ok runs setObject and
 * then disposes the dialog, while Cancel, Escape and closing the window dispose it without
 * copying. The constructor builds the dialog hidden and centred but leaves the fields empty, so a
 * caller should run setFields before showing it; otherwise Ok stores whatever the fields hold.
 */
package be.obvovik.bizconnect.eventmngr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class ReloadOptions
    extends JDialog
{
	JCEventStudioDocument p = null;
	
    public ReloadOptions( JCEventStudioDocument parent )
	{
        super( parent );
        p = parent;
        
		//{{INIT_CONTROLS
		getContentPane().setLayout( new BorderLayout( 0, 0 ) );
		setSize( 396,120 );
		setVisible( false );
		fieldPanel.setLayout( new GridBagLayout() );
		getContentPane().add( "Center", fieldPanel );
		hostLabel.setText( "Host" );
		// Labels go in column 0 and text fields in column 1. With gridy RELATIVE, each one lands
		// below the last component added to its column, so host and suffix pair up by row. Only
		// the fields have weightx 1.0, so only they stretch when the dialog widens.
		fieldPanel.add( hostLabel, new GridBagConstraints( 0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 10, 0, 0 ), 0, 0) );
		hostLabel.setForeground( Color.black );
		suffixLabel.setText( "Suffix" );
		fieldPanel.add( suffixLabel, new GridBagConstraints( 0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 10, 0, 0 ), 0, 0) );
		suffixLabel.setForeground( Color.black );
		fieldPanel.add( tf_host, new GridBagConstraints( 1, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 0, 10 ), 0, 0) );
		fieldPanel.add( tf_suffix, new GridBagConstraints( 1, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 10, 0, 10 ), 0, 0) );
		buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER, 5, 5 ) );
		getContentPane().add( "South", buttonPanel );
		b_ok.setText( "Ok" );
		b_ok.setActionCommand( "Ok" );
		buttonPanel.add( b_ok );
		b_cancel.setText( "Cancel" );
		b_cancel.setActionCommand( "Cancel" );
		buttonPanel.add( b_cancel );
		setTitle( "Event Manager options" );
		//}}

		//{{REGISTER_LISTENERS
		SymWindow aSymWindow = new SymWindow( this );
		addWindowListener( aSymWindow );
		SymAction lSymAction = new SymAction();
		b_ok.addActionListener( lSymAction );
		b_cancel.addActionListener( lSymAction );
		//}}
        
        inCenter();
		
		// Enter in the dialog triggers Ok. The Escape binding on b_cancel fires an event whose
		// source is b_cancel, so SymAction routes it to the cancel path.
		getRootPane().setDefaultButton( b_ok );
		b_cancel.registerKeyboardAction( lSymAction,
			KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
			JComponent.WHEN_IN_FOCUSED_WINDOW );
	}
	
	private void inCenter()
	{
		// Centres using the size set earlier, clamped to the screen so the coordinates stay
		// non-negative; for example, a 396x120 dialog on a 1920x1080 screen lands at (762, 480).
		Dimension screenSize =
				Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if ( frameSize.height > screenSize.height )
			frameSize.height = screenSize.height;
		if ( frameSize.width > screenSize.width )
			frameSize.width = screenSize.width;    
        
		this.setLocation( ( screenSize.width - frameSize.width ) / 2,
            ( screenSize.height - frameSize.height ) / 2 );    
        
	}

	static class SymWindow extends WindowAdapter
	{
		private final ReloadOptions dialog;
		
		SymWindow( ReloadOptions dialog )
		{
			this.dialog = dialog;
		}
		
		public void windowClosing( WindowEvent event )
		{
			Object object = event.getSource();
			// Only the closing of this dialog is handled, and it drops any edits by disposing
			// without calling setObject.
			if ( object == dialog ) dialog.ReloadOptions_WindowClosing( event );
		}
	}

	void ReloadOptions_WindowClosing( WindowEvent event )
	{
        dispose();
	}

	//{{DECLARE_CONTROLS
	JPanel fieldPanel = new JPanel();
	JLabel hostLabel = new JLabel();
	JLabel suffixLabel = new JLabel();
	JTextField tf_host = new JTextField();
	JTextField tf_suffix = new JTextField();
	JPanel buttonPanel = new JPanel();
	JButton b_ok = new JButton();
	JButton b_cancel = new JButton();
	//}}

	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed( ActionEvent event )
		{
            Object object = event.getSource();
			// Routes by source because one listener serves both buttons and the Escape binding.
			if ( object == b_ok ) bOk_actionPerformed( event );
			else if ( object == b_cancel ) bCancel_actionPerformed( event );                  
		}
	}

	void bOk_actionPerformed( ActionEvent event )
	{
        setObject();    
		dispose();
	}
 
	void bCancel_actionPerformed( ActionEvent event )
	{
		dispose();
	}
	
	public void setObject()
	{
		// Writes the text into the parent document without checks, so empty or untrimmed input is
		// stored exactly as typed.
		p.host = tf_host.getText();
        p.suffix = tf_suffix.getText();
	}
	
	public void setFields()
	{
		tf_host.setText( p.host );
        tf_suffix.setText( p.suffix );
	}
	
}
