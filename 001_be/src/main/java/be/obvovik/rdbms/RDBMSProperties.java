/*
 * Holds connection settings in a Hashtable under fixed lowercase keys, with typed setters and
 * getters over it. The constructor seeds every known key with an empty string, 0 or false, so the
 * getters return non-null values and the unboxing getters do not throw until a key is overwritten.
 * readPropertiesFromFile overlays name=value lines from a text file: known names go through the
 * typed setters, and any other name is stored as a raw string under its exact spelling.
 */
package be.obvovik.rdbms;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;

/**
 * Connection properties, passed by RDBMSConnection to the statements it creates.
 */
public class RDBMSProperties extends Hashtable {

	public static final String VERSION = "1.1.001 (22/10/2002)";

	public static final String classname = "RDBMSProperties.";
	/**
	 * Plain key names. A file line such as "queryexception=x" reaches the table through the
	 * fallback put under exactly that spelling, so "QueryException=x" would not match these
	 * constants.
	 */
	public static final String USE_ORACLETYPE_CURSOR = "use_oracletype_cursor";

	// Possible RDBMS properties
	public static final String P_QUERY_EXCEPTION = "queryexception";
	public static final String P_UPDATE_EXCEPTION = "updateexception";
	public static final String P_INSERT_EXCEPTION = "insertexception";
	public static final String P_DELETE_EXCEPTION = "deleteexception";
	public static final String P_SP_EXCEPTION = "spexception";
	public static final String P_BEGINTXN_EXCEPTION = "begintxnexception";
	public static final String P_COMMITTXN_EXCEPTION = "committxnexception";
	public static final String P_ROLLBACKTXN_EXCEPTION = "rollbacktxnexception";




/**
 * Seeds the table so the getters below never meet a missing key. useODBCBridge and
 * getLastMessageCode unbox their values and would throw NullPointerException on an absent key.
 */
public RDBMSProperties()
{
	super();

	setUsername("");
	setPassword("");
	setSocket("");
	setURLSuffix("");
	setLastMessageText("");
	setLastMessageCode(0);
	setProtocol("");
	setDriverName("");
	setODBCBridge(false);

}

/**
 * Hashtable rejects null values, so passing null to any of these String setters throws
 * NullPointerException.
 */
public void setUsername(String username) { put("username", username); };
public void setPassword(String password) { put("password", password); };
public void setSocket(String socket) { put("socket", socket); }
public void setURLSuffix(String suffix) { put("urlsuffix", suffix); };
public void setLastMessageText(String text) { put("lastmessagetext", text); }
public void setLastMessageCode(int code) { put("lastmessagecode", new Integer(code)); }
public void setProtocol(String protocol) { put("protocol", protocol); }
public void setDriverName(String driver) { put("drivername", driver); }
public void setODBCBridge(boolean use) { put("odbcbridge", new Boolean(use)); }
/**
 * Boolean's String constructor yields true only for "true" in any letter case: "TRUE" gives true,
 * while "yes", "1" or null give false.
 */
public void setODBCBridge(String use) { put("odbcbridge", new Boolean(use)); }

public String getUsername() { return (String)get("username"); };
public String getPassword() { return (String)get("password"); };
public String getSocket() { return (String)get("socket"); };
public String getURLSuffix() { return (String)get("urlsuffix"); };
public String getLastMessageText() { return (String)get("lastmessagetext"); }
public int getLastMessageCode() { return ((Integer)get("lastmessagecode")).intValue(); }
public String getProtocol() { return (String)get("protocol"); }
public String getDriverName() { return (String)get("drivername"); }
public boolean useODBCBridge() { return ((Boolean)get("odbcbridge")).booleanValue(); }


			public void readPropertiesFromFile(String file) throws	ExceptionRDBMS {
				String location = classname + "readPropertiesFromFile()";

				try {
					// Open the file
					BufferedReader br = new BufferedReader(new FileReader(file));

    	    		String line = "";
        			while((line = br.readLine()) != null) {

        				// Only a '#' in the very first column marks a comment; "  # note" falls
        				// through to the '=' check.
        				if(line.startsWith("#")) {
        					//commentaire
        				}
        				else {
        					// look for an =, otherwise we ignore adding it to the properties
        					int equal = line.indexOf("=");
        					// The '=' must be at index 2 or later: "ab=c" gives key "ab" and value
        					// "c", while "a=b" (index 1), "=x" (index 0) and lines without '='
        					// (index -1) are skipped.
        					if(equal > 1) {

        						// Enough has to be before the = to have a name=value
        						String keyword = line.substring(0, equal);
        						// The value is everything after the first '=', untrimmed, so
        						// "password=a=b" stores "a=b".
        						String value = line.substring(equal + 1);

			        			// Names are matched ignoring case but not trimmed: "username = x"
			        			// misses this branch and is stored by the fallback put under the
			        			// key "username " with value " x".
			        			if(keyword.equalsIgnoreCase("username")) {
			        				this.setUsername(value);
			        			}
			        			else if(keyword.equalsIgnoreCase("password")) {
			        				this.setPassword(value);
			        			}
			        			else if(keyword.equalsIgnoreCase("socket")) {
			        				this.setSocket(value);
			        			}
			        			else if(keyword.equalsIgnoreCase("urlsuffix")) {
			        				this.setURLSuffix(value);
			        			}
			        			else if(keyword.equalsIgnoreCase("protocol")) {
			        				this.setProtocol(value);
			        			}
			        			else if(keyword.equalsIgnoreCase("drivername")) {
			        				this.setDriverName(value);
			        			}
			        			else if(keyword.equalsIgnoreCase("odbcbridge")) {
			        				this.setODBCBridge(value);
			        			}
								else {
									// Unrecognised names are stored as raw String values, so later
									// lines with the same name overwrite earlier ones.
									this.put(keyword, value);
								}

        					}
        				}
        			}

        			br.close();
        		}
        		catch(Exception e) {
        			ExceptionRDBMS er  = new ExceptionRDBMS("SQLException in " + location + ": " + e.getMessage());
        			er.setErrorCode(RDBMSError.PROPERTIES_NOT_SET);
        			throw er;
        		}
        	}

}
