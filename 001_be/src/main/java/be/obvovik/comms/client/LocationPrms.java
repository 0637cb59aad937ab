/*
 * Holds a single remote location, starting as the empty string, with a plain getter and setter.
 */
package be.obvovik.comms.client;

public class LocationPrms
{
	public static final String VERSION = "1.0.001 (25/10/2001)";


	private String remotelocation   ="";

	public LocationPrms()
	{
	}


	public String get__remotelocation() {return this.remotelocation;}

	public void set__remotelocation(String s) {this.remotelocation = s;}
}
