/*
 * Holds one named set of connection settings: the connection parameters together with the get, put
 * and remove parameters that go with them. The dialog's Ok handler fills one of these, and the
 * configuration keeps them by name as favourites.
 */
package be.obvovik.bizconnect;

import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;

/**
 * The ConnectionOptions contains the connection Parameters and the PUT,GET and REMOVE parameters.
 */
public class ConnectionOptions {

	private String name;
	private ConnectionPrms conPrms;
	private PutPrms putPrms;
	private GetPrms getPrms;
	private RemovePrms remPrms;
	/**
	 * The three ask flags start true and change only through their setters.
	 */
	private boolean ask_put = true;
	private boolean ask_get = true;
	private boolean ask_rem = true;

	public void set__name(String x) { name = x; }

	public void set__ask_get(boolean x) { ask_get = x; }
	public void set__ask_put(boolean x) { ask_put = x; }
	public void set__ask_rem(boolean x) { ask_rem = x; }
	public void set__connectionPrms(ConnectionPrms x) {	conPrms = x; }
	public void set__getPrms(GetPrms x) { getPrms = x; }
	public void set__putPrms(PutPrms x) { putPrms = x; }
	public void set__remPrms(RemovePrms x) { remPrms = x; }

	public String get__name() { return name; }

	public boolean get__ask_get() { return ask_get; }
	public boolean get__ask_put() { return ask_put; }
	public boolean get__ask_rem() { return ask_rem; }

	public ConnectionPrms get__connectionPrms() {	return conPrms;	}
	public GetPrms get__getPrms() {	return getPrms;	}
	public PutPrms get__putPrms() {	return putPrms;	}
	public RemovePrms get__remPrms() { return remPrms; }
}
