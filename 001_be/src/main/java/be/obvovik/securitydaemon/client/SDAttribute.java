/*
 * Serializable record of one directory attribute: object type, entry DN, attribute name and one
 * value, plus an optional values array the constructor leaves null.
 */
package be.obvovik.securitydaemon.client;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class SDAttribute implements Serializable
{
  public SDAttribute()
  {
  }

  public SDAttribute(String p_objecttype, String p_dn, String p_attname, String p_value)
  {
    objecttype = p_objecttype;
    dn = p_dn;
    attname = p_attname;
    value=p_value;
  }

	public String 	objecttype="";
	public String 	dn="";
	public String 	attname="";
	public String 	value="";
    public String[] values = null;

	public String 	get__objecttype()	{return objecttype;}
	public String 	get__dn()	{return dn;}
	public String 	get__attname()		{return attname;}
	public String 	get__value()		{return value;}
  public String[] get__values() {return values;}
  
	public void set__objecttype(String s)	{objecttype=s;}
	public void set__dn(String s)	{dn=s;}
	public void set__attname(String s)		{attname=s;}
	public void set__value(String s)		{value=s;}
  public void set__values(String[] ss) {values=ss;}

  /**
   * Groups attributes into Vectors keyed by DN, keeping input order: DNs X, Y, X give X to [first,
   * third] and Y to [second]. A null array, null element or null DN throws NullPointerException,
   * since Hashtable rejects null keys.
   */
  public static Hashtable getAttsPerDN(SDAttribute[] atts){
  	Hashtable h = new Hashtable(10);
  	Vector v=null;
  	for (int i = 0; i < atts.length; i++)
    {
    	Object o = h.get(atts[i].dn);
      if (o==null){
      	v = new Vector();
      	h.put(atts[i].dn, v);
			}else{
      	v=(Vector)o;
			}
      v.addElement(atts[i]);
		}
    return h;
	}
}
