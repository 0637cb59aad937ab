/*
 * Holds the parameters of a retrieval: remote location and mask, credentials, checksum name, what
 * to do with a remote item after success, how to store it, an id, property and parameter tables,
 * and three XPath expressions. Every value is a plain field with a get__/set__ pair and no checks.
 */
package be.obvovik.comms.client;

import java.util.Hashtable;

public class GetPrms
{
	public static final String VERSION = "1.0.001 (03/09/2001)";

	private String remotelocation   ="";
	private String remotemask   ="";

	/**
	 * Read and written through get__checksum and set__checksum rather than accessors named after
	 * the field.
	 */
	private String checksumalgorithm = "";
	private boolean removewhenok = false;
	private boolean renamewhenok = false;

	private boolean storeasis = false;
	private boolean getdirs = false;
	private String newlocation = "";

	private String username = "";
	private String password = "";

	/**
	 * Starts at -1 until set__id is called.
	 */
	private int id = -1;

	private Hashtable props = null;
	/**
	 * When this object is stored under the key getparams in the connection settings props,
	 * GlobalStreamPersister reads this table for the private key file, its password and the signer
	 * certificate; it stays null until set.
	 */
	private Hashtable params = null;

	/**
	 * ContentAnalyzer.processStream skips all analysis when all three expressions are null or
	 * empty, and it evaluates only those longer than one character.
	 */
	private String xpath_errorcode = "";
	private String xpath_errormsg = "";
	private String xpath_appkey = "";

	public GetPrms()
	{
	}

	public String get__remotelocation() {return this.remotelocation;}
	public String get__remotemask() {return this.remotemask;}
	public String get__username() {return this.username;}
	public String get__password() {return this.password;}
	public String get__checksum() {return this.checksumalgorithm;}
	public boolean get__removewhenok() {return this.removewhenok;}
	public boolean get__renamewhenok() {return this.renamewhenok;}
	public boolean get__storeasis() {return this.storeasis;}
	public boolean get__getdirs() {return this.getdirs;}
	public Hashtable get__props() {return this.props;}
	public Hashtable get__params() {return this.params;}
	public int get__id() {return this.id;}
	public String get__newlocation() {return this.newlocation;}
	public String get__xpath_errorcode() {return this.xpath_errorcode;}
	public String get__xpath_errormsg() {return this.xpath_errormsg;}
	public String get__xpath_appkey() {return this.xpath_appkey;}

	public void set__remotelocation(String s) {this.remotelocation = s;}
	public void set__remotemask(String s) {this.remotemask = s;}
	public void set__username(String s) {this.username = s;}
	public void set__password(String s) {this.password = s;}
	public void set__checksum(String s) {this.checksumalgorithm = s;}
	public void set__removewhenok(boolean b) {this.removewhenok = b;}
	public void set__renamewhenok(boolean b) {this.renamewhenok = b;}
	public void set__storeasis(boolean b) {this.storeasis = b;}
	public void set__getdirs(boolean b) {this.getdirs = b;}
	public void set__props(Hashtable h) {this.props = h;}
	public void set__params(Hashtable h) {this.params = h;}
	public void set__id(int i) {this.id = i;}
	public void set__newlocation(String s) {this.newlocation = s;}
	public void set__xpath_errorcode(String s) {this.xpath_errorcode = s;}
	public void set__xpath_errormsg(String s) {this.xpath_errormsg = s;}
	public void set__xpath_appkey(String s) {this.xpath_appkey = s;}

}
