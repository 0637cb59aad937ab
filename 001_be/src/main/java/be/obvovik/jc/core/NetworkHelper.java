/*
 * Seeds a Network with 32 default JProperty entries. Each entry pairs a numeric key with a default
 * held in string1. Entries go to the inbound side when inbound is true and to the outbound side
 * otherwise. The defaults are text: empty strings, the numbers "0", "1" and "2", or the words
 * "true" and "false".
 */
package be.obvovik.jc.core;

public class NetworkHelper {
	public static final String VERSION="1.0.001 (17/10/2001)";

	public static int initalizeProperties(boolean inbound,Network net) {
		// Never changed below, so the method always returns 0.
		int returnvalue=0;
		JProperty tempprop=null;
		// A new JProperty is built for every key, so no two setProperty calls receive the same
		// object even though the tempprop variable is reused. The three trailing constructor
		// strings are always empty; only string1 varies.
		tempprop=new JProperty(17500,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17501,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17503,"","","");
			tempprop.setString1("0");
		net.setProperty(tempprop,inbound);
		// Keys 17504, 17505 and 17525 default to "true"; keys 17506, 17507, 17529 and 17533
		// default to "false".
		tempprop=new JProperty(17504,"","","");
			tempprop.setString1("true");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17505,"","","");
			tempprop.setString1("true");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17508,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17509,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17506,"","","");
			tempprop.setString1("false");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17507,"","","");
			tempprop.setString1("false");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17510,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17511,"","","");
			tempprop.setString1("0");
		net.setProperty(tempprop,inbound);
		// Only 17512 defaults to "2" and only 17516 to "1"; 17503, 17511 and 17517 default to "0".
		tempprop=new JProperty(17512,"","","");
			tempprop.setString1("2");
		net.setProperty(tempprop,inbound);
		// Calls follow this listing rather than ascending key order, e.g. 17523 and 17524 come
		// before 17515, and 17533 before 17530.
		tempprop=new JProperty(17523,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17524,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17515,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17516,"","","");
			tempprop.setString1("1");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17517,"","","");
			tempprop.setString1("0");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17518,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17519,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17520,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17521,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17522,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17525,"","","");
			tempprop.setString1("true");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17526,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17527,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17528,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17529,"","","");
			tempprop.setString1("false");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17533,"","","");
			tempprop.setString1("false");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17530,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17531,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		tempprop=new JProperty(17532,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		// The last key, 17010, lies outside the 175xx block but is seeded the same way with an
		// empty default.
		tempprop=new JProperty(17010,"","","");
			tempprop.setString1("");
		net.setProperty(tempprop,inbound);
		return returnvalue;
	}
}
