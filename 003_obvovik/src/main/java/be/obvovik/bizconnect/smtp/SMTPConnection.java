/*
 * Supplies SMTP parameter defaults for a connection panel. Only put and connection defaults are
 * real objects. Get and remove defaults are null, getConnectionParameters returns its argument
 * unchanged, and setConnectionParameters ignores its input.
 */
package be.obvovik.bizconnect.smtp;

import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * This class controls the connection-specific panels
 */
public class SMTPConnection extends JPanel{

	public SMTPConnection() {}

	/**
	 * Returns connectionParameters
	 */
	public ConnectionPrms getConnectionParameters(ConnectionPrms x) {
		return x;
	}

	/**
	 * Sets connectionParameters
	 */
	public void setConnectionParameters(ConnectionPrms x) {
	}

	/**
	 * Returns defaultGetPrms
	 */
	public GetPrms getDefaultGetPrms() {
		return null;
	}

	/**
	 * Returns defaultPutPrms
	 */
	public PutPrms getDefaultPutPrms() {
		// Each call builds a new PutPrms with empty tables, so callers can add entries without
		// null checks or shared state.
		PutPrms prms = new PutPrms();
		prms.set__params(new Hashtable());
		prms.set__props(new Hashtable());
		return prms;
	}

	/**
	 * Returns defaultRemovePrms
	 */
	public RemovePrms getDefaultRemovePrms() {
		return null;
	}

	/**
	 * Returns defaultConnectionPrms
	 */
	public ConnectionPrms getDefaultConnectionPrms() {
		return new ConnectionPrms();
	}
}
