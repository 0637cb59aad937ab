/*
 * Static helper whose get, put, list and user methods take parameters and a ConnectionImap but do
 * no work: get and put return a new empty ItemList, list returns null and user returns 0.
 */
package be.obvovik.comms.client.imap;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.PutPrms;

public class ConnectionImapHelper {

	public static final String VERSION="1.0.000 (22/10/2001)";
	
	public ConnectionImapHelper() {
		super();
	}
	
	public static ItemList get(GetPrms getparams, ConnectionImap conn) throws CommsException {
		ItemList returnvalue=new ItemList();
		
		return returnvalue;
	}
	
	public static ItemList put(PutPrms putparams, ConnectionImap conn) throws CommsException {
		ItemList returnvalue=new ItemList();
		
		return returnvalue;
	}	

	
	public static ItemList list(ListPrms listparams, ConnectionImap conn) throws CommsException {
		ItemList returnvalue=null;

		return returnvalue;
	}

	
	public static int user(String username, String password, ConnectionImap conn) throws CommsException {
		int returnvalue=0;
		
		return returnvalue;
	}
	
}
