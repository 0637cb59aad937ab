/*
 * Groups the values kept for one connection: the ConnectionPrms it was opened with, a connect
 * time, a property table, raw connect data and a cookie table, each null or 0 until its setter
 * runs.
 */
package be.obvovik.comms.client;

import java.util.Hashtable;

public class ConnectionSettings
{
	public static final String VERSION = "1.0.001 (03/09/2001)";

	private ConnectionPrms connprms = null;
	private long connecttime = 0;
	/**
	 * GlobalStreamPersister reads this table for the keys getparams and mailsession.
	 */
	private Hashtable props = null;

	private byte[] connectdata = null;

	private Hashtable cookies = null;

	public ConnectionSettings()
	{
	}

	public ConnectionPrms get__connprms() {return this.connprms;}
	public Hashtable get__props() {return this.props;}
	public long get__connecttime() {return this.connecttime;}
	public byte[] get__connectdata() {return this.connectdata;}
	public Hashtable get__cookies() {return this.cookies;}
	public void set__connprms(ConnectionPrms s) {this.connprms = s;}
	public void set__props(Hashtable h) {this.props = h;}
	public void set__connecttime(long l) {this.connecttime = l;}
	public void set__connectdata(byte[] b) {this.connectdata = b;}
	public void set__cookies(Hashtable h) {this.cookies = h;}
	
	
}
