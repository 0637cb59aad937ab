/*
 * Mutable holder of three vectors and a hashtable, each starting empty and exposed by reference;
 * setters replace the whole collection, so setting null later makes the matching getter return
 * null.
 */
package be.obvovik.securitydaemon.client;

import java.util.Hashtable;
import java.util.Vector;

public class SDResult {
	private Vector okusers = new Vector(1);
	private Vector errorusers = new Vector(1);
	private Vector errormsgs = new Vector(1);
	private Hashtable atts = new Hashtable();


	public Vector get__okusers() {return okusers;}
	public Vector get__errorusers() {return errorusers;}
	public Vector get__errormsgs() {return errormsgs;}
	public Hashtable get__atts() {return atts;}
	public void set__okusers(Vector s) {okusers=s;}
	public void set__errorusers(Vector s) {errorusers=s;}
	public void set__errormsgs( Vector s) {errormsgs=s;}
	public void set__atts(Hashtable h) {atts=h;}
}
