/*
 * Holds a file mask and location together with the put properties and parameters for one input
 * file; the props and params accessors read and write putprops and putparams, both null until set.
 */
package be.obvovik.comms.client;

import java.util.Hashtable;

public class InputFile
{

	private String mask = "";
	private String location = "";
	
	private Hashtable putprops = null;
	private Hashtable putparams = null;

	public InputFile()
	{
	}

	public void set__mask(String s){this.mask = s;}
	public void set__location(String s){this.location = s;}
	public void set__props(Hashtable h){this.putprops = h;}
	public void set__params(Hashtable h){this.putparams = h;}

	public String get__mask(){return this.mask;}
	public String get__location(){return this.location;}
	public Hashtable get__props(){return this.putprops;}
	public Hashtable get__params(){return this.putparams;}


}
