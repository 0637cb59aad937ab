/*
 * Holds the parameters of a listing: remote location, credentials, whether directories are
 * included, an optional mask, and property and parameter tables, each read and written through
 * plain get__/set__ pairs.
 */
package be.obvovik.comms.client;

import java.util.Hashtable;

public class ListPrms
{
	public static final String VERSION = "1.0.001 (03/09/2001)";


	private String remotelocation   ="";
	private String username = "";
	private String password = "";
	private boolean getdirs = false;

	private Hashtable props = null;
	private Hashtable params = null;

	/**
	 * Unlike the remote mask in GetPrms, which starts empty, this one starts as null, so readers
	 * must handle null.
	 */
	private String remotemask = null;

	public ListPrms()
	{
	}


	public String get__remotelocation() {return this.remotelocation;}
	public String get__username() {return this.username;}
	public String get__password() {return this.password;}
	public Hashtable get__props() {return this.props;}
	public Hashtable get__params() {return this.params;}
	public String get__remotemask() {return this.remotemask;}
	public boolean get__getdirs() {return this.getdirs;}

	public void set__remotelocation(String s) {this.remotelocation = s;}
	public void set__username(String s) {this.username = s;}
	public void set__password(String s) {this.password = s;}
	public void set__getdirs(boolean b) {this.getdirs = b;}
	public void set__props(Hashtable h) {this.props = h;}
	public void set__params(Hashtable h) {this.params = h;}
	public void set__remotemask(String s) {this.remotemask = s;}
}
