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

/**
 * Dialog that builds ConnectionPrms either to open a new connection or, after
 * setConnectionParameters, to edit existing ones.
 */
public class ConnectionDialog extends JDialog {

	BorderLayout borderLayout1 = new BorderLayout();
	JTabbedPane tp_logon = new JTabbedPane();
	JPanel jPanel1 = new JPanel();
	JButton b_ok = new JButton();
	JButton b_cancel = new JButton();
	StandardConnection jPanel2 = new StandardConnection();
	JPanel jPanel5 = new JPanel();
	CardLayout cardLayout1 = new CardLayout();
	ProxyConnection jPanel3 = new ProxyConnection();
	FTPConnection jPanel4 = new FTPConnection();
	JMSConnection jPanel6 = new JMSConnection();
	HTTPConnection jPanel7 = new HTTPConnection();
	IMAPConnection jPanel8 = new IMAPConnection();
	SMTPConnection jPanel9 = new SMTPConnection();
	POP3Connection jPanel10 = new POP3Connection();

	Bizconnect myParent = null;
	/**
	 * True opens a connection on Ok; setConnectionParameters clears it so Ok only stores the
	 * edited parameters in cp.
	 */
	boolean make_ne_connection = true;
	ConnectionPrms cp = null;
	/**
	 * Creates a new ConnectionDialog
	 * @param x the parent Frame
	 */
	public ConnectionDialog(Bizconnect  x) {
		super(x);
		myParent = x;
		try {
			// Any failure during layout is only printed, so the dialog can still appear partly
			// built.
			jbInit();
			inCenter();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(borderLayout1);
		b_ok.setSelected(true);
		b_ok.setText("Ok");
		b_ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) { b_ok_actionPerformed(e); }
		});
		b_cancel.setText("Cancel");
		ActionListener al = new ActionListener(this);
		b_cancel.addActionListener(al);
		jPanel2.setConnectionDialog(this);
		jPanel5.setLayout(cardLayout1);
		// Tab 0 holds the standard settings and tab 1 the protocol card; changeProtocol adds or
		// removes the proxy tab, which is always at index 2.
		tp_logon.add(jPanel2, "Standard");
		tp_logon.add(jPanel5, "FTP");
		jPanel5.add(jPanel4, "FTP");
		jPanel5.add(jPanel6, "JMS");
		jPanel5.add(jPanel7, "HTTP");
		jPanel5.add(jPanel8, "IMAP");
		jPanel5.add(jPanel9, "SMTP");
		jPanel5.add(jPanel10, "POP3");
		this.getContentPane().add(jPanel1,         "South");
		jPanel1.add(b_ok, null);
		jPanel1.add(b_cancel, null);
		this.getContentPane().add(tp_logon,          "Center");
		getRootPane().setDefaultButton(b_ok);
		// Escape triggers the same listener as Cancel, so cp is cleared before the dialog closes.
		b_cancel.registerKeyboardAction(al,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void inCenter() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)		frameSize.width = screenSize.width;
		// Centres the dialog, clamped to the screen size. For example, a 400x300 dialog on a
		// 1280x1024 screen is placed at (440, 362).
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	/**
	 * In new-connection mode the dialog closes only if makeConnection succeeds; on a
	 * CommsException it stays open so the user can retry.
	 */
	void b_ok_actionPerformed(ActionEvent e) {
		if (make_ne_connection) {
			ConnectionOptions co = new ConnectionOptions();
			try {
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
				// co already has its connection parameters, because the exception can only come
				// from makeConnection, which runs after they are set.
				JOptionPane.showMessageDialog(this, "Connection with " + co.get__connectionPrms().get__hostname() + " failed!");
			} finally {
				this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		} else {
			cp = getConnectionParameters();
			this.dispose();
		}
	}

	/**
	 * A null from getNewConnectionPrms means the user cancelled.
	 */
	void b_cancel_actionPerformed(ActionEvent e) {
		cp = null;
		this.dispose();
	}

	public ConnectionPrms getNewConnectionPrms() {
			return cp;
	}






	private String used_protocol = "FTP";
	/**
	 * used_protocol must be set before setDefaultConnectionPrms, because that method branches on
	 * the field, not on its argument.
	 */
	public void changeProtocol(String x) {
		used_protocol = x;
		cardLayout1.show(jPanel5, x);
		// Index 1 is the protocol tab; its title follows the protocol name.
		tp_logon.setTitleAt(1, x);


		/* Change defaults depending the type of protocol used */
		setDefaultConnectionPrms(x);


		/* if protocol == HTTP than place the ProxyConnection connection panel inside the tabpanel */
		if (x.equals("HTTP")) {
			// The tab count keeps the proxy tab from being added twice or removed when it is
			// absent.
			if (tp_logon.getTabCount() == 2) {
				tp_logon.add(jPanel3, "Proxy settings");
			}
		} else
		/* remove the Proxy connection panel from the tabpanel (only when it is visible */
		if (tp_logon.getTabCount() == 3) {
			tp_logon.removeTabAt(2);
		}
	}

	public void setConnectionParameters(ConnectionPrms x) {
		make_ne_connection = false;
		/* switch the tabpanel to the protocol of the given parameters */
		changeProtocol(x.get__protocol());
		/* set the generic standard connection paramaters */
		jPanel2.setConnectionParameters(x,false);

		/* fill the protocol specifice parameters for the current used protocol */
		this.used_protocol = x.get__protocol();

		// An unknown protocol fills nothing.
		if (this.used_protocol.equals("FTP")) {
			jPanel4.setConnectionParameters(x);
		} else if (this.used_protocol.equals("HTTP")) {
			jPanel7.setConnectionParameters(x);
			jPanel3.setConnectionParameters(x);
		} else if (this.used_protocol.equals("JMS")) {
			jPanel6.setConnectionParameters(x);
		} else if (this.used_protocol.equals("IMAP")) {
			jPanel8.setConnectionParameters(x);
		} else if (this.used_protocol.equals("POP3")) {
			jPanel10.setConnectionParameters(x);
		} else if (this.used_protocol.equals("SMTP")) {
			jPanel9.setConnectionParameters(x);
		}
	}

	/**
	 * Starts from the standard panel values, lets the protocol panel fill in its own fields, and
	 * then stamps the protocol. For HTTP the proxy panel is applied after the HTTP panel. An
	 * unknown protocol returns the standard values with no protocol set.
	 */
	public ConnectionPrms getConnectionParameters() {
		ConnectionPrms cp = jPanel2.getConnectionParameters();
		if (this.used_protocol.equals("FTP")) {
			cp = jPanel4.getConnectionParameters(cp);
			setConnectionProtocol(cp, "FTP");
		} else if (this.used_protocol.equals("HTTP")) {
			cp = jPanel7.getConnectionParameters(cp);
			cp = jPanel3.getConnectionParameters(cp);
			setConnectionProtocol(cp, "HTTP");
		} else if (this.used_protocol.equals("JMS")) {
			cp = jPanel6.getConnectionParameters(cp);
			setConnectionProtocol(cp, "JMS");
		} else if (this.used_protocol.equals("IMAP")) {
			cp = jPanel8.getConnectionParameters(cp);
			setConnectionProtocol(cp, "IMAP");
		} else if (this.used_protocol.equals("POP3")) {
			cp = jPanel10.getConnectionParameters(cp);
			setConnectionProtocol(cp, "POP3");
		} else if (this.used_protocol.equals("SMTP")) {
			cp = jPanel9.getConnectionParameters(cp);
			setConnectionProtocol(cp, "SMTP");
		}
		return cp;
	}

	private void setConnectionProtocol(ConnectionPrms cp, String x) {
		cp.set__protocol(x);
	}

	/**
	 * Overridden so every resize re-centres the dialog.
	 */
	public void setSize(int x, int y) {
		super.setSize(x, y);
		inCenter();
	}




	/**
	 * Returns null for an unknown protocol. The same holds for getPutPrms and getRemPrms.
	 */
	private GetPrms getGetPrms() {
		if (this.used_protocol.equals("FTP")) {
			return jPanel4.getDefaultGetPrms();
		} else if (this.used_protocol.equals("HTTP")) {
			return jPanel7.getDefaultGetPrms();
		} else if (this.used_protocol.equals("JMS")) {
			return jPanel6.getDefaultGetPrms();
		} else if (this.used_protocol.equals("IMAP")) {
			return jPanel8.getDefaultGetPrms();
		} else if (this.used_protocol.equals("POP3")) {
			return jPanel10.getDefaultGetPrms();
		} else if (this.used_protocol.equals("SMTP")) {
			return jPanel9.getDefaultGetPrms();
		}
		return null;
	}

	private PutPrms getPutPrms() {
		if (this.used_protocol.equals("FTP")) {
			return jPanel4.getDefaultPutPrms();
		} else if (this.used_protocol.equals("HTTP")) {
			return jPanel7.getDefaultPutPrms();
		} else if (this.used_protocol.equals("JMS")) {
			return jPanel6.getDefaultPutPrms();
		} else if (this.used_protocol.equals("IMAP")) {
			return jPanel8.getDefaultPutPrms();
		} else if (this.used_protocol.equals("POP3")) {
			return jPanel10.getDefaultPutPrms();
		} else if (this.used_protocol.equals("SMTP")) {
			return jPanel9.getDefaultPutPrms();
		}
		return null;
	}

	private RemovePrms getRemPrms() {
		if (this.used_protocol.equals("FTP")) {
			return jPanel4.getDefaultRemovePrms();
		} else if (this.used_protocol.equals("HTTP")) {
			return jPanel7.getDefaultRemovePrms();
		} else if (this.used_protocol.equals("JMS")) {
			return jPanel6.getDefaultRemovePrms();
		} else if (this.used_protocol.equals("IMAP")) {
			return jPanel8.getDefaultRemovePrms();
		} else if (this.used_protocol.equals("POP3")) {
			return jPanel10.getDefaultRemovePrms();
		} else if (this.used_protocol.equals("SMTP")) {
			return jPanel9.getDefaultRemovePrms();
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
		// Branches on used_protocol rather than x; callers set the two to the same value first.
		// The true flag passed to the standard panel marks these values as defaults.
		if (this.used_protocol.equals("FTP")) {
			ConnectionPrms y = jPanel4.getDefaultConnectionPrms();
			jPanel4.setConnectionParameters(y);
			jPanel2.setConnectionParameters(y,true);
		} else if (this.used_protocol.equals("HTTP")) {
			ConnectionPrms y = jPanel7.getDefaultConnectionPrms();
			jPanel7.setConnectionParameters(y);
			jPanel2.setConnectionParameters(y,true);
		} else if (this.used_protocol.equals("JMS")) {
			ConnectionPrms y = jPanel6.getDefaultConnectionPrms();
			jPanel6.setConnectionParameters(y);
			jPanel2.setConnectionParameters(y,true);
		} else if (this.used_protocol.equals("IMAP")) {
			ConnectionPrms y = jPanel8.getDefaultConnectionPrms();
			jPanel8.setConnectionParameters(y);
			jPanel2.setConnectionParameters(y,true);
		} else if (this.used_protocol.equals("POP3")) {
			ConnectionPrms y = jPanel10.getDefaultConnectionPrms();
			jPanel10.setConnectionParameters(y);
			jPanel2.setConnectionParameters(y,true);
		} else if (this.used_protocol.equals("SMTP")) {
			ConnectionPrms y = jPanel9.getDefaultConnectionPrms();
			jPanel9.setConnectionParameters(y);
			jPanel2.setConnectionParameters(y,true);
		}
	}

}
