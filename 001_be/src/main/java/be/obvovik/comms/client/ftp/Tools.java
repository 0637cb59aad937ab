/*
 * Static helpers for the FTP client. They print or log an ItemList, and they turn transferred
 * Items into TrackItem records appended to a TrackSession while updating its byte totals and
 * per-command ok/error counters. They also serialize an ItemList, or a single string, into a DOM
 * Document. The tracking and XML-list methods each come in two forms: the plain form reads local
 * timing and size data straight from an Item's props, and the other expects props to hold nested
 * 'localinfo' and 'remoteinfo' Hashtables. Each call works only on the arguments it is given.
 */
package be.obvovik.comms.client.ftp;

import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.TrackItem;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.comms.client.ftp.driver.JFTPDriverClient;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Collection of tool functions and version information
 */

public class Tools {
	public static final String VERSION = "1.0.001 (08/04/2003)";

	/**
	 * Calendar to long conversion
	 */
	public static long calendarToLong (Calendar c) {
		// Returns milliseconds since the epoch, taken through Calendar.getTime() and then
		// Date.getTime().
		return c.getTime().getTime();
	}

    /**
     * Dumps contents of an itemlist in human readable format to stdout
     */
    public static void dumpList(ItemList list) {
		// Passing a null logger makes the two-argument form print to standard output.
		dumpList(list, null);
    }

    /**
     * Dumps contents of an itemlist in human readable format to a Logging
     * object or stdout (when logger == null)
     */
    public static void dumpList(ItemList list, Logging logger) {
		Item[] item = list.getItemsAsArray();
		String data = "Dumping file information ...";
		// The header, each item and the trailer are logged with the same severity 7 and code 300
		// but with message types 1, 0 and 2, so the three kinds of line can be told apart. Without
		// a logger they go to stdout, with items prefixed by their index, e.g. '0-->' followed by
		// the item's toString().
		if (logger != null) {
	    	logger.Log(
				7, 			// severity level 
				1, 	// type of message
				"CCFTP ",	// applicationreference
				0,		// high level error code
				0,			// low level error code
				300,		// specific error code
				"", 						// specific error message
				data, 					// additional information
				null 						// Exception object 
			);
		} else {
	 		System.out.println(data);
		}
		for (int i=0;i < item.length; i++) {
			data = item[i].toString();
			if (logger != null) {
		    	logger.Log(
					7, 			// severity level 
					0, 		// type of message
					"CCFTP ",	// applicationreference
					0,		// high level error code
					0,			// low level error code
					300,		// specific error code
					"", 						// specific error message
					data, 					// additional information
					null 						// Exception object 
				);
			} else {
				System.out.println(i+"-->"+data);
			}
        }
		data = "Dumping done.";
		if (logger != null) {
	    	logger.Log(
				7,			// severity level 
				2,// type of message
				"CCFTP ",	// applicationreference
				0,		// high level error code
				0,			// low level error code
				300,		// specific error code
				"", 						// specific error message
				data, 					// additional information
				null 						// Exception object 
			);
		} else {
	 		System.out.println(data);
		}
    }

	/**
	 * Appends one TrackItem per Item in v_items to ts.get__items(), numbered by position, and
	 * updates the ts counters for cmdtype 'GET', 'PUT' or 'DEL'; any other cmdtype only adds
	 * records. Every element of v_items must be an Item, and its props must hold starttime,
	 * stoptime, name and location, plus statusmessage for PUT.
	 */
	public static void addItemsToTracks(Vector v_items, TrackSession ts, String cmdtype, String direction) {
		Item item = null;
		Hashtable h_local = null;
		// Records are appended to the session's own Vector, so earlier entries stay and sequence
		// numbers restart at 0 on every call.
		Vector v_tracks = ts.get__items();
		long fsize = 0L;
		int code = 0;

		for (int i=0; i<v_items.size(); i++) {
			item = (Item)v_items.elementAt(i);
			h_local = item.get__props();

			TrackItem trackitem = new TrackItem();
			trackitem.set__sessionid(ts.sessionid);
			trackitem.set__sequenceno(i);
			// Falls back to -999 if misc1 is not numeric, like the Tradanet variant.
			try {
				trackitem.set__exitcode(Integer.parseInt(item.get__misc1()));
			} catch (NumberFormatException nfe) {
				trackitem.set__exitcode(-999);
			}
			trackitem.set__direction(direction);

			// Times are parsed from the props' string form, e.g. starttime 1000 and stoptime 4500
			// give deltatime 3500; a non-numeric value throws NumberFormatException out of the
			// method.
			long t_start = new Long(h_local.get("starttime").toString()).longValue();
			long t_stop = new Long(h_local.get("stoptime").toString()).longValue();

			trackitem.set__starttime(t_start);
			trackitem.set__stoptime(t_stop);
			trackitem.set__deltatime(t_stop - t_start);

			trackitem.set__localname(h_local.get("name").toString());
			trackitem.set__locallocation(h_local.get("location").toString());

			trackitem.set__remotename(item.get__name());
			trackitem.set__remotelocation(item.get__location());

			trackitem.set__datasize((int)item.get__size());
			trackitem.set__itemtime(item.get__timestamp());
			trackitem.set__cmdtype(cmdtype);
			trackitem.set__errormsg(item.get__misc2());

			v_tracks.addElement(trackitem);

			if (cmdtype.equals("GET")) {
				try {
					// GET bytes come from the local props size, while PUT bytes come from the
					// Item's own size; a missing or non-numeric size leaves the total unchanged.
					fsize = new Long(h_local.get("size").toString()).longValue();
					ts.total_bytes_received += fsize;
				} catch (Exception e) {}
				try	{
					// A misc1 equal to JFTPDriverClient.GET_OK counts as success, and any other
					// number or a non-numeric misc1 counts as an error, so each GET adds exactly
					// one to one of the two counters.
					code = Integer.parseInt(item.get__misc1());
					if (code == JFTPDriverClient.GET_OK) {
						ts.count_get_ok++;
				 	} else {
						ts.count_get_error++;
				 	}
				} catch (Exception e) {
		  			ts.count_get_error++;
				}
	    	} else if (cmdtype.equals("PUT")) {
				// For PUT, the exit code and error message set above are replaced by the props'
				// statuscode and statusmessage; a non-numeric statuscode leaves -999.
				int statuscode = -999;
				String statusmessage = h_local.get("statusmessage").toString();
				try {
					statuscode = Integer.parseInt(h_local.get("statuscode").toString());
				} catch (NumberFormatException nfe) {}
				trackitem.set__exitcode(statuscode);
				trackitem.set__errormsg(statusmessage);				
				try {
		  			fsize = item.get__size();
					ts.total_bytes_sent += fsize;
				} catch (Exception e) {}
				try {
		  			code = Integer.parseInt(item.get__misc1());
					// Success is judged on misc1 against JFTPDriverClient.PUT_OK, not on the
					// statuscode just stored in the record.
					if (code == JFTPDriverClient.PUT_OK) {
			 	 		ts.count_put_ok++;
		  			} else {
			  			ts.count_put_error++;
		  			}
				} catch (Exception e) {
		  			ts.count_put_error++;
				}
	    	} else if (cmdtype.equals("DEL")) {
				try	{
					code = Integer.parseInt(item.get__misc1());
					// DEL success is JFTPDriverClient.FILE_DELETED, and a DEL adds no bytes to
					// either total.
					if (code == JFTPDriverClient.FILE_DELETED) {
						ts.count_del_ok++;
				 	} else {
						ts.count_del_error++;
				 	}
				} catch (Exception e) {
		  			ts.count_del_error++;
				}
	    	}
		}
	}

    /**
     * Builds the same records as addItemsToTracks, but local data sits in a nested 'localinfo'
     * Hashtable inside props, and the 'remoteinfo' Hashtable is attached to each record as its
     * props. Success codes are literal here: 0 or 70 for GET, 0 or 16 for PUT, and 0 or 120 for
     * DEL.
     */
    public static void addItemsToTracksTradanet(Vector v_items, TrackSession ts, String cmdtype, String direction) {
        Item item = null;
        Hashtable h_local = null;
        Vector v_tracks = ts.get__items();
        long fsize = 0L;
        int code = 0;

        for (int i=0; i<v_items.size(); i++) {
            item = (Item)v_items.elementAt(i);
            // If there is no localinfo entry, this yields null; times, local name and location are
            // then left unset on the record and no bytes are added.
            h_local = (Hashtable)item.get__props().get("localinfo");

            TrackItem trackitem = new TrackItem();
            trackitem.set__sessionid(ts.sessionid);
            trackitem.set__sequenceno(i);

            // Any exception here, not only NumberFormatException, gives exit code -999 and a line
            // on stdout naming the exception class and message.
            try {
		        trackitem.set__exitcode(Integer.parseInt(item.get__misc1()));
		    } catch (Exception e) {
		        trackitem.set__exitcode(-999);
		        System.out.println("Caught following exception during setting exitcode on trackitem (exitcode set to -999):"+
		                            e.getClass().getName()+":"+e.getMessage());
		    }
            trackitem.set__direction(direction);

            if (h_local != null) {
		        long t_start = new Long(h_local.get("starttime").toString()).longValue();
	        	long t_stop = new Long(h_local.get("stoptime").toString()).longValue();

	        	trackitem.set__starttime(t_start);
		        trackitem.set__stoptime(t_stop);
		        trackitem.set__deltatime(t_stop - t_start);
		        trackitem.set__localname(h_local.get("name").toString());
		        trackitem.set__locallocation(h_local.get("location").toString());
	        }

            trackitem.set__remotename(item.get__name());
            trackitem.set__remotelocation(item.get__location());
            trackitem.set__datasize((int)item.get__size());
            trackitem.set__itemtime(item.get__timestamp());
            trackitem.set__cmdtype(cmdtype);
            trackitem.set__errormsg(item.get__misc2());
            trackitem.set__props((Hashtable)item.get__props().get("remoteinfo"));

            v_tracks.addElement(trackitem);

            if (cmdtype.equals("GET")) {
                try {
                    if (h_local != null) {
    	                fsize = new Long(h_local.get("size").toString()).longValue();
	                    ts.total_bytes_received += fsize;
            	    }
                } catch (Exception e) {}

                try {
                    code = Integer.parseInt(item.get__misc1());
                    if (code == 70 || code == 0) {
                        ts.count_get_ok++;
                    } else {
                        ts.count_get_error++;
                    }
                } catch (Exception e) {
                    ts.count_get_error++;
                }
            } else if (cmdtype.equals("PUT")) {
                try	{
                    if (h_local != null) {
	                    // The PUT size is read with a String cast and Integer.parseInt, so a
	                    // non-String or out-of-int-range size is caught and adds nothing.
	                    fsize = Integer.parseInt((String)h_local.get("size"));
                        ts.total_bytes_sent += fsize;
                    }
	            } catch (Exception e) {}

                try {
                    code = Integer.parseInt(item.get__misc1());
                    if (code == 0 || code == 16) {
                        ts.count_put_ok++;
                    } else {
                        ts.count_put_error++;
                    }
                } catch (Exception e) {
                    ts.count_put_error++;
                }
            } else if (cmdtype.equals("DEL")) {
                try {
                    code = Integer.parseInt(item.get__misc1());
                    if (code == 120 || code == 0) {
                        ts.count_del_ok++;
                    } else {
                        ts.count_del_error++;
                    }
                } catch (Exception e) {
                    ts.count_del_error++;
                }
            }
        }
    }

	/**
	 * Builds an <items> root with one <item> per entry holding the Item's fields as text elements,
	 * plus a <props> element with one child per property key in Hashtable enumeration order. A
	 * null item array returns the document with an empty root.
	 */
	public static Document convertItemListToDocument (ItemList itemlist) {
		DocumentImpl doc = new DocumentImpl();

		Element root = doc.createElement("items");
		doc.appendChild(root);

		Element el = null;
		Element el2 = null;
		Element el3 = null;

		Item[] item = itemlist.getItemsAsArray();

		if (item == null) {
			return doc;
		}

		for (int i=0; i<item.length; i++) {
			el = doc.createElement("item");
			root.appendChild(el);

			el2 = doc.createElement("name");
			el2.appendChild(doc.createTextNode(item[i].get__name()));
			el.appendChild(el2);

			el2 = doc.createElement("location");
			el2.appendChild(doc.createTextNode(item[i].get__location()));
			el.appendChild(el2);

			el2 = doc.createElement("reference");
			el2.appendChild(doc.createTextNode(item[i].get__reference()));
			el.appendChild(el2);

			el2 = doc.createElement("size");
			el2.appendChild(doc.createTextNode(""+item[i].get__size()));
			el.appendChild(el2);

			el2 = doc.createElement("datetime");
			// The timestamp is written as formatted text from StringTools.dateTime, not as the raw
			// number.
			el2.appendChild(doc.createTextNode(StringTools.dateTime(item[i].get__timestamp())));
			el.appendChild(el2);

			el2 = doc.createElement("isdirectory");
			el2.appendChild(doc.createTextNode(""+item[i].get__isdir()));
			el.appendChild(el2);

			el2 = doc.createElement("fullpathfilename");
			el2.appendChild(doc.createTextNode(item[i].get__fullpathfilename()));
			el.appendChild(el2);

			el2 = doc.createElement("contenttype");
			el2.appendChild(doc.createTextNode(item[i].get__contenttype()));
			el.appendChild(el2);

			el2 = doc.createElement("encoding");
			el2.appendChild(doc.createTextNode(item[i].get__encoding()));
			el.appendChild(el2);

			el2 = doc.createElement("id");
			el2.appendChild(doc.createTextNode(""+item[i].get__id()));
			el.appendChild(el2);

			el2 = doc.createElement("misc1");
			el2.appendChild(doc.createTextNode(item[i].get__misc1()));
			el.appendChild(el2);

			el2 = doc.createElement("misc2");
			el2.appendChild(doc.createTextNode(item[i].get__misc2()));
			el.appendChild(el2);

			el2 = doc.createElement("misc3");
			el2.appendChild(doc.createTextNode(item[i].get__misc3()));
			el.appendChild(el2);

			el2 = doc.createElement("props");
			el.appendChild(el2);

			Hashtable h_props = item[i].get__props();
			if (h_props != null) {
				Enumeration e = h_props.keys();
				while (e.hasMoreElements()) {
					// Each property key becomes an element name, so keys must be valid XML names
					// or createElement throws DOMException; values are written through toString().
					String key = e.nextElement().toString();
					String value = "";
					if (h_props.containsKey(key)) {
						value = h_props.get(key).toString();
					}
					el3 = doc.createElement(key);
					el3.appendChild(doc.createTextNode(value));
					el2.appendChild(el3);
				}
			}
		}

		return doc;
	}

	public static Document convertItemListToDocumentTradanet (ItemList itemlist) {
		DocumentImpl doc = new DocumentImpl();

		Element root = doc.createElement("items");
		doc.appendChild(root);

		Element el = null;
		Element el2 = null;
		Element el3 = null;
		Element el4 = null;
		Element el5 = null;

		Item[] item = itemlist.getItemsAsArray();

		if (item == null) {
			return doc;
		}

		for (int i=0; i<item.length; i++) {
			el = doc.createElement("item");
			root.appendChild(el);

			el2 = doc.createElement("name");
			el2.appendChild(doc.createTextNode(item[i].get__name()));
			el.appendChild(el2);

			el2 = doc.createElement("location");
			el2.appendChild(doc.createTextNode(item[i].get__location()));
			el.appendChild(el2);

			el2 = doc.createElement("reference");
			el2.appendChild(doc.createTextNode(item[i].get__reference()));
			el.appendChild(el2);

			el2 = doc.createElement("size");
			el2.appendChild(doc.createTextNode(""+item[i].get__size()));
			el.appendChild(el2);

			el2 = doc.createElement("datetime");
			el2.appendChild(doc.createTextNode(StringTools.dateTime(item[i].get__timestamp())));
			el.appendChild(el2);

			el2 = doc.createElement("isdirectory");
			el2.appendChild(doc.createTextNode(""+item[i].get__isdir()));
			el.appendChild(el2);

			el2 = doc.createElement("fullpathfilename");
			el2.appendChild(doc.createTextNode(item[i].get__fullpathfilename()));
			el.appendChild(el2);

			el2 = doc.createElement("contenttype");
			el2.appendChild(doc.createTextNode(item[i].get__contenttype()));
			el.appendChild(el2);

			el2 = doc.createElement("encoding");
			el2.appendChild(doc.createTextNode(item[i].get__encoding()));
			el.appendChild(el2);

			el2 = doc.createElement("id");
			el2.appendChild(doc.createTextNode(""+item[i].get__id()));
			el.appendChild(el2);

			el2 = doc.createElement("misc1");
			el2.appendChild(doc.createTextNode(item[i].get__misc1()));
			el.appendChild(el2);

			el2 = doc.createElement("misc2");
			el2.appendChild(doc.createTextNode(item[i].get__misc2()));
			el.appendChild(el2);

			el2 = doc.createElement("misc3");
			el2.appendChild(doc.createTextNode(item[i].get__misc3()));
			el.appendChild(el2);

			// Here <props> is attached to the item only after its children are built, at the end
			// of the loop body.
			el2 = doc.createElement("props");

			Hashtable h_props = item[i].get__props();

			if (h_props != null) {
			    Hashtable local = (Hashtable)h_props.get("localinfo");
		        Hashtable remote = (Hashtable)h_props.get("remoteinfo");

		        el3 = doc.createElement("localinfo");
		        if (local != null) {
		            Enumeration e = local.keys();
	                while (e.hasMoreElements()) {
			            String key = e.nextElement().toString();
				        String value = "";
					    if (local.containsKey(key)) {
						    value = local.get(key).toString();
						}
						el4 = doc.createElement(key);
						el4.appendChild(doc.createTextNode(value));
						el3.appendChild(el4);
					}
				}
				el2.appendChild(el3);

	            el3 = doc.createElement("remoteinfo");
        	    if (remote != null) {
	                Enumeration e = remote.keys();
                	while (e.hasMoreElements()) {
	    		        el4 = doc.createElement("file");
	        		    // remoteinfo must map String file names to per-file Hashtables; any other
	        		    // key or value type throws ClassCastException out of the method.
	        		    String name = (String)e.nextElement();
        		        el5 = doc.createElement("name");
		        	    el5.appendChild(doc.createTextNode(name));
	                    el4.appendChild(el5);
        		        Hashtable fileprops = (Hashtable)remote.get(name);
		    	        Enumeration e2 = fileprops.keys();
		    	        while (e2.hasMoreElements()) {
		            	    String key = e2.nextElement().toString();
				            String value = "";
					        if (fileprops.containsKey(key)) {
						        value = fileprops.get(key).toString();
                            }
						    el5 = doc.createElement(key);
						    el5.appendChild(doc.createTextNode(value));
						    el4.appendChild(el5);
					    }
					    el3.appendChild(el4);
				    }
				}
				el2.appendChild(el3);
			}

			el.appendChild(el2);
		}

		return doc;
	}

	/**
	 * Wraps value as the only text node of a root element called name, e.g. ('status', 'done')
	 * gives <status>done</status>.
	 */
	public static Document convertStringToDocument (String name, String value) {
		DocumentImpl doc = new DocumentImpl();

		Element root = doc.createElement(name);
		doc.appendChild(root);

        root.appendChild(doc.createTextNode(value));
		return doc;
	}
}
