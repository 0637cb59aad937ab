/*
 * Dialog that gathers connection settings from a Standard tab plus one protocol tab, whose card is
 * picked by changeProtocol, with a Proxy tab added only for HTTP. It works in two modes, chosen by
 * make_ne_connection. By default, Ok builds a ConnectionOptions from the current protocol panel's
 * default get, put and remove parameters and the merged connection parameters, then asks the
 * parent frame to connect. After setConnectionParameters, Ok only stores the merged parameters for
 * getNewConnectionPrms. All per-protocol dispatch switches on used_protocol, so changeProtocol
 * must run before parameters are read for any protocol other than FTP.
 */
package be.obvovik.bizconnect;

import be.obvovik.bizconnect.ftp.FTPConnection;
import be.obvovik.bizconnect.http.HTTPConnection;
import be.obvovik.bizconnect.http.ProxyConnection;
import be.obvovik.bizconnect.imap.IMAPConnection;
import be.obvovik.bizconnect.jms.JMSConnection;
import be.obvovik.bizconnect.pop3.POP3Connection;
import be.obvovik.bizconnect.smtp.SMTPConnection;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public class ConnectionDialog extends JDialog {

	BorderLayout mainBorderLayout = new BorderLayout();
	/**
	 * Tab 0 is the Standard panel, tab 1 the protocol card panel, and tab 2 the Proxy panel, which
	 * is present only while HTTP is selected; changeProtocol relies on these indices.
	 */
	JTabbedPane tp_logon = new JTabbedPane();
	JPanel buttonPanel = new JPanel();
	JButton b_ok = new JButton();
	JButton b_cancel = new JButton();
	StandardConnection standardPanel = new StandardConnection();
	JPanel protocolPanel = new JPanel();
	/**
	 * Card names match the protocol strings held in used_protocol, so show(x) brings up the panel
	 * for protocol x.
	 */
	CardLayout protocolCardLayout = new CardLayout();
	ProxyConnection proxyPanel = new ProxyConnection();
	FTPConnection ftpPanel = new FTPConnection();
	JMSConnection jmsPanel = new JMSConnection();
	HTTPConnection httpPanel = new HTTPConnection();
	IMAPConnection imapPanel = new IMAPConnection();
	SMTPConnection smtpPanel = new SMTPConnection();
	POP3Connection pop3Panel = new POP3Connection();

	Bizconnect myParent = null;
	/**
	 * True for a fresh connection; setConnectionParameters clears it, so that Ok edits the
	 * parameters instead of connecting.
	 */
	boolean make_ne_connection = true;
	/**
	 * Result of an edit: set by Ok in edit mode and set to null by Cancel.
	 */
	ConnectionPrms cp = null;
	/**
	 * Creates a new ConnectionDialog
	 * @param x the parent Frame
	 */
	public ConnectionDialog(Bizconnect  x) {
		super(x);
		myParent = x;
		// An exception while building the layout is only printed, so the constructor may still
		// return a partly built dialog.
		try {
			jbInit();
			inCenter();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(mainBorderLayout);
		b_ok.setSelected(true);
		b_ok.setText("Ok");
		b_ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) { b_ok_actionPerformed(e); }
		});
		b_cancel.setText("Cancel");
		// The same listener serves the Cancel button and the Escape key registered below, so both
		// of them clear cp and close the dialog.
		ActionListener al = new ActionListener(this);
		b_cancel.addActionListener(al);
		standardPanel.setConnectionDialog(this);
		protocolPanel.setLayout(protocolCardLayout);
		tp_logon.add(standardPanel, "Standard");
		tp_logon.add(protocolPanel, "FTP");
		protocolPanel.add(ftpPanel, "FTP");
		protocolPanel.add(jmsPanel, "JMS");
		protocolPanel.add(httpPanel, "HTTP");
		protocolPanel.add(imapPanel, "IMAP");
		protocolPanel.add(smtpPanel, "SMTP");
		protocolPanel.add(pop3Panel, "POP3");
		this.getContentPane().add(buttonPanel,         "South");
		buttonPanel.add(b_ok, null);
		buttonPanel.add(b_cancel, null);
		this.getContentPane().add(tp_logon,          "Center");
		// Pressing Enter triggers Ok through the root pane's default button.
		getRootPane().setDefaultButton(b_ok);
		b_cancel.registerKeyboardAction(al,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void inCenter() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		// Clamping keeps the offset from going negative when the dialog is larger than the screen;
		// for a 1024x768 screen and a 400x300 dialog, the location works out to (312, 234).
		if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)		frameSize.width = screenSize.width;
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	void b_ok_actionPerformed(ActionEvent e) {
		if (make_ne_connection) {
			ConnectionOptions co = new ConnectionOptions();
			try {
				// The wait cursor covers the connect attempt, which may be slow; the finally block
				// restores the normal cursor whether or not the attempt fails.
				this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				/* Get the GetParameters, PutParameters, RemoveParameters  and ConnectionParameters */
				co.set__getPrms(getGetPrms());
				co.set__putPrms(getPutPrms());
				co.set__remPrms(getRemPrms());
				co.set__connectionPrms(getConnectionParameters());
				/* create a new connection with the makeConnection() method of the parent */
				myParent.makeConnection(co);
				this.dispose();
			} catch (CommsException ce) {
				ce.printStackTrace();
				JOptionPane.showMessageDialog(this, "Connection with " + co.get__connectionPrms().get__hostname() + " failed!");
			} finally {
				this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		} else {
			// Edit mode: no connection is attempted, and the caller reads the result through
			// getNewConnectionPrms.
			cp = getConnectionParameters();
			this.dispose();
		}
	}

	void b_cancel_actionPerformed(ActionEvent e) {
		cp = null;
		this.dispose();
	}

	/**
	 * Returns null after Cancel, and also in edit mode before Ok is pressed.
	 */
	public ConnectionPrms getNewConnectionPrms() {
			return cp;
	}






	/**
	 * Starts as FTP, which matches the first card added and the initial title of tab 1.
	 */
	private String used_protocol = "FTP";
	public void changeProtocol(String x) {
		// Must be assigned before setDefaultConnectionPrms is called, because that method switches
		// on this field rather than on its argument.
		used_protocol = x;
		protocolCardLayout.show(protocolPanel, x);
		tp_logon.setTitleAt(1, x);


		/* Change defaults depending the type of protocol used */
		setDefaultConnectionPrms(x);


		/* if protocol == HTTP than place the ProxyConnection connection panel inside the tabpanel */
		if (x.equals("HTTP")) {
			// The tab-count check keeps the Proxy tab from being added twice when HTTP is selected
			// again.
			if (tp_logon.getTabCount() == 2) {
				tp_logon.add(proxyPanel, "Proxy settings");
			}
		} else
		/* remove the Proxy connection panel from the tabpanel (only when it is visible */
		if (tp_logon.getTabCount() == 3) {
			tp_logon.removeTabAt(2);
		}
	}

	public void setConnectionParameters(ConnectionPrms x) {
		// Leaves new-connection mode. changeProtocol then loads that protocol's defaults into both
		// panels, and the calls after it overwrite them with x, so this order of steps matters.
		make_ne_connection = false;
		/* switch the tabpanel to the protocol of the given parameters */
		changeProtocol(x.get__protocol());
		/* set the generic standard connection paramaters */
		standardPanel.setConnectionParameters(x,false);

		/* fill the protocol specifice parameters for the current used protocol */
		this.used_protocol = x.get__protocol();

		// An unknown protocol fills nothing.
		if (this.used_protocol.equals("FTP")) {
			ftpPanel.setConnectionParameters(x);
		} else if (this.used_protocol.equals("HTTP")) {
			// HTTP also fills the Proxy tab, which changeProtocol has just added.
			httpPanel.setConnectionParameters(x);
			proxyPanel.setConnectionParameters(x);
		} else if (this.used_protocol.equals("JMS")) {
			jmsPanel.setConnectionParameters(x);
		} else if (this.used_protocol.equals("IMAP")) {
			imapPanel.setConnectionParameters(x);
		} else if (this.used_protocol.equals("POP3")) {
			pop3Panel.setConnectionParameters(x);
		} else if (this.used_protocol.equals("SMTP")) {
			smtpPanel.setConnectionParameters(x);
		}
	}

	public ConnectionPrms getConnectionParameters() {
		// The Standard panel's result is the base. Each protocol panel receives it and returns the
		// object to use next; for HTTP it passes through the HTTP panel and then the Proxy panel.
		ConnectionPrms cp = standardPanel.getConnectionParameters();
		if (this.used_protocol.equals("FTP")) {
			cp = ftpPanel.getConnectionParameters(cp);
			setConnectionProtocol(cp, "FTP");
		} else if (this.used_protocol.equals("HTTP")) {
			cp = httpPanel.getConnectionParameters(cp);
			cp = proxyPanel.getConnectionParameters(cp);
			setConnectionProtocol(cp, "HTTP");
		} else if (this.used_protocol.equals("JMS")) {
			cp = jmsPanel.getConnectionParameters(cp);
			setConnectionProtocol(cp, "JMS");
		} else if (this.used_protocol.equals("IMAP")) {
			cp = imapPanel.getConnectionParameters(cp);
			setConnectionProtocol(cp, "IMAP");
		} else if (this.used_protocol.equals("POP3")) {
			cp = pop3Panel.getConnectionParameters(cp);
			setConnectionProtocol(cp, "POP3");
		} else if (this.used_protocol.equals("SMTP")) {
			cp = smtpPanel.getConnectionParameters(cp);
			setConnectionProtocol(cp, "SMTP");
		}
		// For an unrecognised used_protocol, the Standard panel's parameters come back without the
		// protocol being set here.
		return cp;
	}

	private void setConnectionProtocol(ConnectionPrms cp, String x) {
		cp.set__protocol(x);
	}

	/**
	 * Re-centres after every resize, because the centred location depends on the dialog's current
	 * size.
	 */
	public void setSize(int x, int y) {
		super.setSize(x, y);
		inCenter();
	}




	/**
	 * Returns null when used_protocol matches none of the six names; the Ok handler then stores
	 * that null in the options.
	 */
	private GetPrms getGetPrms() {
		if (this.used_protocol.equals("FTP")) {
			return ftpPanel.getDefaultGetPrms();
		} else if (this.used_protocol.equals("HTTP")) {
			return httpPanel.getDefaultGetPrms();
		} else if (this.used_protocol.equals("JMS")) {
			return jmsPanel.getDefaultGetPrms();
		} else if (this.used_protocol.equals("IMAP")) {
			return imapPanel.getDefaultGetPrms();
		} else if (this.used_protocol.equals("POP3")) {
			return pop3Panel.getDefaultGetPrms();
		} else if (this.used_protocol.equals("SMTP")) {
			return smtpPanel.getDefaultGetPrms();
		}
		return null;
	}

	/**
	 * Uses the same dispatch and the same null fallback as getGetPrms.
	 */
	private PutPrms getPutPrms() {
		if (this.used_protocol.equals("FTP")) {
			return ftpPanel.getDefaultPutPrms();
		} else if (this.used_protocol.equals("HTTP")) {
			return httpPanel.getDefaultPutPrms();
		} else if (this.used_protocol.equals("JMS")) {
			return jmsPanel.getDefaultPutPrms();
		} else if (this.used_protocol.equals("IMAP")) {
			return imapPanel.getDefaultPutPrms();
		} else if (this.used_protocol.equals("POP3")) {
			return pop3Panel.getDefaultPutPrms();
		} else if (this.used_protocol.equals("SMTP")) {
			return smtpPanel.getDefaultPutPrms();
		}
		return null;
	}

	/**
	 * Uses the same dispatch and the same null fallback as getGetPrms.
	 */
	private RemovePrms getRemPrms() {
		if (this.used_protocol.equals("FTP")) {
			return ftpPanel.getDefaultRemovePrms();
		} else if (this.used_protocol.equals("HTTP")) {
			return httpPanel.getDefaultRemovePrms();
		} else if (this.used_protocol.equals("JMS")) {
			return jmsPanel.getDefaultRemovePrms();
		} else if (this.used_protocol.equals("IMAP")) {
			return imapPanel.getDefaultRemovePrms();
		} else if (this.used_protocol.equals("POP3")) {
			return pop3Panel.getDefaultRemovePrms();
		} else if (this.used_protocol.equals("SMTP")) {
			return smtpPanel.getDefaultRemovePrms();
		}
		return null;
	}


	/**
	 * This code sets the defaults for the new conenction
	 * The parameters differ depending on the type of protocol choosen
	 *
	 * @param x is the current new protocol
	 */
	public void setDefaultConnectionPrms(String x) {
		// Switches on used_protocol, not on x, so callers must set the field first. Each branch
		// loads the protocol panel's defaults into that panel and into the Standard panel with the
		// flag true, unlike the false that setConnectionParameters passes.
		if (this.used_protocol.equals("FTP")) {
			ConnectionPrms y = ftpPanel.getDefaultConnectionPrms();
			ftpPanel.setConnectionParameters(y);
			standardPanel.setConnectionParameters(y,true);
		} else if (this.used_protocol.equals("HTTP")) {
			ConnectionPrms y = httpPanel.getDefaultConnectionPrms();
			httpPanel.setConnectionParameters(y);
			standardPanel.setConnectionParameters(y,true);
		} else if (this.used_protocol.equals("JMS")) {
			ConnectionPrms y = jmsPanel.getDefaultConnectionPrms();
			jmsPanel.setConnectionParameters(y);
			standardPanel.setConnectionParameters(y,true);
		} else if (this.used_protocol.equals("IMAP")) {
			ConnectionPrms y = imapPanel.getDefaultConnectionPrms();
			imapPanel.setConnectionParameters(y);
			standardPanel.setConnectionParameters(y,true);
		} else if (this.used_protocol.equals("POP3")) {
			ConnectionPrms y = pop3Panel.getDefaultConnectionPrms();
			pop3Panel.setConnectionParameters(y);
			standardPanel.setConnectionParameters(y,true);
		} else if (this.used_protocol.equals("SMTP")) {
			ConnectionPrms y = smtpPanel.getDefaultConnectionPrms();
			smtpPanel.setConnectionParameters(y);
			standardPanel.setConnectionParameters(y,true);
		}
	}

}
