/*
 * Serializable user record whose strings default to "", whose type defaults to UserProfile.USER
 * and whose enabled contexts start as an empty Vector; the certificate bytes and attribute array
 * start null.
 */
package be.obvovik.securitydaemon.client;

import be.obvovik.securitydaemon.UserProfile;

import java.io.Serializable;
import java.util.Vector;

public class SDUser implements Serializable
{
	private String parentou="";
	private String username="";
	private String password="";
	private String x509filename="";
	private Vector enabled_contexts = new Vector(1);
	private String sender="";
	private String receiver="";
	private int usertype = UserProfile.USER;
	private SDAttribute[] atts = null;
    /**
     * Stored and returned by reference, so changes to the array after setCertificate show through
     * getCertificate.
     */
    private byte[] certificate = null;

	public String get__username()		{return username;}
	public String get__password()		{return password;}
	public String get__x509filename()		{return x509filename;}

	public String get__parentou()	{return parentou;}
	public Vector get__enabled_contexts()	{return enabled_contexts;}

	public String get__sender()	{return sender;}
	public String get__receiver()	{return receiver;}
	public int get__usertype()	{return usertype;}
	public void set__username(String s)		{username=s;}
	public void set__password(String s)		{password=s;}
	public void set__x509filename(String s)		{x509filename=s;}

	public void set__parentou(String s)	{parentou=s;}
	public void set__enabled_contexts(Vector s)	{enabled_contexts=s;}
	public void set__sender( String s)	{sender=s;}
	public void set__receiver( String s)	{receiver=s;}
	public void set__usertype( int type)	{usertype=type;}

    public byte[] getCertificate() { return certificate; }
    public void setCertificate(byte[] b) { certificate = b; }



  public SDAttribute[] get__atts() {return atts;}
  public void set__atts(SDAttribute[] s) {atts=s;}
  /**
   * Copies the Vector into a new SDAttribute array in order; a null or empty Vector sets atts to
   * null, not to an empty array, so get__atts may return null, and a non-SDAttribute element
   * throws ClassCastException.
   */
  public void setAtts(Vector v){
  	if (v==null || v.size()==0) atts=null;
		else{
  		atts = new SDAttribute[v.size()];
		for (int i = 0; i < v.size(); i++){
			atts[i]=(SDAttribute)v.elementAt(i);
		}
	}
	}
}
