/*
 * Holds a named upload reference whose connection and put parameters are kept in vectors. The two
 * typed getters cast the first element of each vector to its parameter type.
 */
package be.obvovik.comms.server.http;

import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.PutPrms;

import java.util.Vector;

public class AsyncUploadReference {
	private String name = "";
	private Vector connprms = null;
	private Vector putprms = null;
	public Vector get__connprms() {
		return connprms;
	}

	public String get__name() {
		return name;
	}

	public Vector get__putprms() {
		return putprms;
	}

	public void set__connprms(Vector prms) {
		connprms = prms;
	}

	public void set__name(String string) {
		name = string;
	}

	public void set__putprms(Vector prms) {
		putprms = prms;
	}
	public ConnectionPrms getConnectionParameters()
	{
		// Throws when the vector was never set or is empty, and elements after the first are
		// ignored.
		return (ConnectionPrms)connprms.firstElement();
	}
	public PutPrms getPutParameters()
	{
		return (PutPrms)putprms.firstElement();
	}

}
