/*
 * Maps a protocol name (FTP, HTTP, IMAP, JMS, POP3 or SMTP, in any letter case) to two things: a
 * new comms-layer Connector and the matching ConnectionPanel subclass, which is given an existing
 * Connection. Both lookups return null for an unknown name, and getConnectors exposes the list of
 * names.
 */
package be.obvovik.bizconnect;

import be.obvovik.bizconnect.ftp.ConnectionPanelFTP;
import be.obvovik.bizconnect.http.ConnectionPanelHTTP;
import be.obvovik.bizconnect.imap.ConnectionPanelIMAP;
import be.obvovik.bizconnect.jms.ConnectionPanelJMS;
import be.obvovik.bizconnect.pop3.ConnectionPanelPOP3;
import be.obvovik.bizconnect.smtp.ConnectionPanelSMTP;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.Connector;
import be.obvovik.comms.client.ftp.ConnectorFTP;
import be.obvovik.comms.client.http.ConnectorHttp;
import be.obvovik.comms.client.imap.ConnectorImap;
import be.obvovik.comms.client.jms.ConnectorJMS;
import be.obvovik.comms.client.pop3.ConnectorPop3;
import be.obvovik.comms.client.smtp.ConnectorSmtp;
import be.obvovik.tools.Logging;

import java.util.Properties;

public class ConnectorFactory
	implements be.obvovik.comms.client.ConnectorFactory
{
	/**
	 * getConnectors returns this same array without copying it, so a change made by a caller
	 * changes the list every caller sees.
	 */
	public static String[] str_connectors  = new String[] {"FTP","HTTP","IMAP","JMS","POP3","SMTP"} ;

	public static String[] getConnectors() {
		return str_connectors ;
	}

	public Connector getConnector(String protocol, Properties _prop) {
		// protocol must not be null. The FTP and JMS connectors each get a new Logging instance,
		// while the others take no arguments. For example, "ftp" gives a ConnectorFTP.
		if ( protocol.equalsIgnoreCase("FTP") ) {
			return new ConnectorFTP(new Logging()) ;
		}
		if (protocol.equalsIgnoreCase("HTTP")) {
			return  new ConnectorHttp() ;
		}
		if (protocol.equalsIgnoreCase("IMAP")) {
			return  new ConnectorImap() ;
		}
		if (protocol.equalsIgnoreCase("JMS")) {
			return  new ConnectorJMS(new Logging()) ;
		}
		if (protocol.equalsIgnoreCase("POP3")) {
			return  new ConnectorPop3() ;
		}
		if (protocol.equalsIgnoreCase("SMTP")) {
			return  new ConnectorSmtp() ;
		}
		return null ;
	}

	public static ConnectionPanel getConnectionPanel(String protocol, Connection c) {
		// Uses the same case-insensitive names as getConnector. For example, "Smtp" gives a
		// ConnectionPanelSMTP that wraps c.
		if ( protocol.equalsIgnoreCase("FTP") ) {
			return new ConnectionPanelFTP(c) ;
		}
		if (protocol.equalsIgnoreCase("HTTP")) {
			return new ConnectionPanelHTTP(c) ;
		}
		if (protocol.equalsIgnoreCase("IMAP")) {
			return new ConnectionPanelIMAP(c) ;
		}
		if (protocol.equalsIgnoreCase("JMS")) {
			return new ConnectionPanelJMS(c) ;
		}

		if (protocol.equalsIgnoreCase("POP3")) {
			return new ConnectionPanelPOP3(c) ;
		}
		if (protocol.equalsIgnoreCase("SMTP")) {
			return new ConnectionPanelSMTP(c) ;
		}

		return null ;
	}
}
