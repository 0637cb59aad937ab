/*
 * Command-line administration tool for a data server reached over RMI. main reads the command-line
 * parameters into a Hashtable, lowercases the "cmd" value and reflectively calls the public method
 * of that name, passing that same Hashtable to a new instance. Most commands look up the remote
 * DataServer with Naming.lookup on the "url" parameter: they list sessions, stop idle
 * transactions, load new providers or run a query. Two commands work only locally: they parse an
 * objectinfo string, check it against an XML mapping file, and have an Oracle or MySQL helper
 * write an SQL script. Results and errors go to standard output or standard error, and most
 * failures are printed rather than thrown.
 */
package be.obvovik.datalayer.server;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DataProviderSessionDescription;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.parser.QueryRunner;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.rdbms.RdbmsDataMapping;
import be.obvovik.datalayer.provider.rdbms.RdbmsMappingsList;
import be.obvovik.datalayer.provider.rdbms.mysql.RdbmsMySqlProviderHelper;
import be.obvovik.datalayer.provider.rdbms.oracle.RdbmsOracleProviderHelper;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.tools.StringTools;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.directory.InvalidAttributesException;

public class ServerManager {

	
	/**
	 * Width of the hostname column in printSession; the username column is derived from it as 16 -
	 * 9 = 7 characters.
	 */
	private static final int HOSTNAME_LENGTH = 16;

	public static void main(String[] args) {
    	Hashtable params = StringTools.getCommandLineParameters(args);
		String cmd = (String) params.get("cmd");
    	if(cmd!=null) {
	        Class[] paramTypes = { Hashtable.class };
	        try {
	            // Because the name is lowercased, "-cmd ListSessions" resolves to listsessions.
	            // getMethod finds only public methods whose single parameter is exactly Hashtable,
	            // so the one-argument executequery is chosen, not the overload that takes a
	            // boolean.
	            Method m = ServerManager.class.getMethod(cmd.toLowerCase(), paramTypes);
	            Object[] invokeArgs = { params };
	            m.invoke(new ServerManager(), invokeArgs);            
            } catch (NoSuchMethodException e) {
	           	printSyntax();
			} catch (IllegalAccessException e) {
			    printSyntax();
			} catch (InvocationTargetException e) {
			    // Exceptions thrown inside a command arrive wrapped in InvocationTargetException.
			    // Examples are the IllegalArgumentException from addnewproviders or a
			    // NumberFormatException from a bad timeout, and both end in the usage text with no
			    // stack trace.
			    printSyntax();
			}	        
    	} else {
    		printSyntax();
    	}
	}

	/**
	 * Stops the open transaction of every session on the server that matches both user and host,
	 * has been idle for at least "timeout" minutes, and matches the optional context. All five of
	 * url, user, host, timeout and commit are required.
	 */
	public void stoptransactions(Hashtable param) {
		String url = (String)param.get("url");
		String username = (String)param.get("user");
		String hostname = (String)param.get("host");
		String timeoutText = (String)param.get("timeout");
		String commitText = (String)param.get("commit");
		String context = null;
		if(param.containsKey("context")) {
			context = (String)param.get("context");
			// An empty -context is treated the same as no context, so every context matches.
			if(context.equals("")) {
				context = null;
			}
		}
		if(url!=null && username!=null && hostname!=null && timeoutText!=null && commitText!=null) {
			try {
				int timeout = Integer.parseInt(timeoutText);
				// Any value other than "true", in any letter case, gives commit = false.
				boolean commit = (commitText.equalsIgnoreCase("true"));
				DataServer server = (DataServer)Naming.lookup(url);
				Vector sessions = server.getRunningSessions();
				if(sessions!=null) {
					DataProviderException failure = null;
					for(int i=0; i<sessions.size(); i++) {
						DataSession ds = ((DataSession)sessions.elementAt(i));
						if(ds.getClientHostname().equals(hostname) && ds.getClientUsername().equals(username)) {
							long t = System.currentTimeMillis() - ds.getLastactiontime();							
							// Idle time is truncated to whole minutes. For example, 119999 ms
							// gives 1 minute, which does not reach a timeout of 2. A timeout of 0
							// matches every session of that user and host.
							if(((t/60000))>=timeout) {
								boolean contextok = true;
								if(context!=null && context.trim().length()>0) {
									// The context matches as a substring: "-context JC" also
									// selects a session whose context is "JCPS".
									if(ds.getClientContext().indexOf(context)>=0) {
										contextok = true;   
									} else {
										contextok = false;
									}
								}
								if(contextok) {
									System.out.println("Stopping session: "+ds);
									try {
										ds.stoptransaction(commit);
										System.out.println("Session stopped");
									} catch (RemoteException e) {
										e.printStackTrace();
									} catch (DataProviderException e) {
										// Only the first DataProviderException is kept, and it is
										// raised after the loop so the remaining sessions are
										// still processed. Later ones are only printed.
										if(failure==null) {
											failure = e;
										} else {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
					if(failure!=null) {
						// The exception raised here is caught by the outer DataProviderException
						// handler and printed.
						throw failure;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (NotBoundException e) {
				e.printStackTrace();
			} catch (DataProviderException e) {
				e.printStackTrace();
			}
		} else {
			printSyntax();
		}
	}
	
	/**
	 * Asks the remote server to read the named config file. Any failure is printed and then
	 * rethrown as IllegalArgumentException carrying the original message.
	 */
	public void addnewproviders(Hashtable param) throws IllegalArgumentException {
		String url = (String)param.get("url");
		String cfg = (String)param.get("cfg");		
		if(url!=null && url.trim().length()>0 && cfg!=null && cfg.trim().length()>0) {
			try {
				DataServer server = (DataServer)Naming.lookup(url);
				server.addNewProvidersFromConfig(cfg);
			} catch (Throwable e) {
				e.printStackTrace();
				throw new IllegalArgumentException(e.getMessage()); 
			} 
		} else {
			printSyntax();
		}			
	}


	
	/**
	 * Command entry point called by main; it always dumps the full result as XML.
	 */
	public void executequery(Hashtable param) {
		executequery(param,true);
	}
	/**
	 * Returns the ResultSet so other callers can use it without output. It returns null when url
	 * or query is missing or blank, or when any Throwable is raised while running the query.
	 */
	public ResultSet executequery(Hashtable param,boolean fulldump) {
		if(param==null) {
			printSyntax();
			return null;			
		}
		String url = (String)param.get("url");
		String query = (String)param.get("query");
		String blsize = (String)param.get("blocksize");
		if(url!=null && url.trim().length()>0 && query!=null && query.trim().length()>0) {
			try {
				Properties props = new Properties();
				String usr = (String)param.get("user");
				String pwd = (String)param.get("pwd");
				// -1 is used when -blocksize is missing or not a number, and that value is passed
				// to runQuery unchanged.
				int bl = -1;
				if(blsize!=null && blsize.length()>0) {
					try { 
						bl = Integer.parseInt(blsize); 
					} catch(RuntimeException ne) { 
						bl = -1;
					}
				}
				// Credentials are added only when both user and pwd are given; with only one of
				// them the query runs with empty properties.
				if(usr!=null && pwd!=null) {
					props.put("USERCREDENTIALS",new BasicUserCredentials(usr,pwd));
				}				
				QueryRunner qr = new QueryRunner(url,props);
				ResultSet rs = qr.runQuery(query,bl);
				if (fulldump) {
					// Writes the whole ResultSet to standard output as XML under the root name
					// "ResultSet".
					Java2Xml.saveSingleObject(rs, System.out, "ResultSet", true, true, "");	
				}
				return rs;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			printSyntax();
		}
		return null;
	}
	

	/**
	 * Prints only the number of values. It prints nothing when the result or its value list is
	 * null.
	 */
	public void printResult(ResultSet rs) {
		if(rs!=null) {
			Vector v = rs.getValues();
			if(v!=null) {
				System.out.println(v.size()+" values returned");
			}
		}
	}
	
	/**
	 * Builds an ObjectInfo from "-objectinfo" and checks that the mapping file defines a mapping
	 * for it. Only then does it have the Oracle helper write the SQL script to outfile.
	 */
	public void createoraclescript(Hashtable param) {
		String objectinfo = (String)param.get("objectinfo");
		objectinfo = objectinfo.trim();
		String mapfile = (String)param.get("mapfile");
		String outfile = (String)param.get("outfile");
		if(
				(objectinfo!=null) &&
				(outfile!=null) &&
				(mapfile!=null) &&
				(objectinfo.length()>0)
		  )	{
			//pill apart objectinfo:
			String dataset = "";
			String group = "";
			String classname = "";
			int pos = 0;
			int grouppos = 0;
			char[] objectInfoChars = objectinfo.toCharArray();
			int count = objectInfoChars.length;

			// The accepted forms are "[dataset.group].classname", "[dataset].classname" or a bare
			// classname. Trace for "[ds.grp].Foo": the '.' at index 3 sets dataset "ds" and
			// grouppos 4. The ']' at 7 is followed by '.', so group is "grp", pos moves to 9 and
			// classname is "Foo". With "[a.b.c].X" each inner '.' moves the split, giving dataset
			// "a.b" and group "c".
			if(objectInfoChars[0]=='[') {
				for(;pos<count;pos++) {
					if(objectInfoChars[pos]==']') {
						//check for a '.' if not last.
						if(pos==count-1 || objectInfoChars[pos+1]!='.') {
							//error
							System.out.println("Invalid objectinfo format");
							return;
						} else {
							if(grouppos!=0) {
								group = new String(objectInfoChars,grouppos,pos-grouppos);
							} else {
								dataset = new String(objectInfoChars,1,pos-1);
							}
							// Skips the "]." pair so that pos points at the first character of the
							// class name.
							pos+=2;
							break;
						}
					} else if(objectInfoChars[pos]=='.') {
						dataset = new String(objectInfoChars,1,pos-1);
						grouppos = pos+1;
					}
				}
			}
			//rest == classname
			classname = new String(objectInfoChars,pos,count-pos);
			//check if object exists:
			Class c = null;
			try {
				// Class names are resolved only inside the be.obvovik.jc.core package, so the
				// class-name part must be unqualified.
				c = Class.forName("be.obvovik.jc.core."+classname);
			} catch (ClassNotFoundException e) {
				System.out.println("no such class be.obvovik.jc.core."+classname);
				return;
			}
			// The ObjectInfo is used only to check that a mapping exists; the script itself is
			// generated from the raw objectinfo string and the whole mapping list.
			ObjectInfo oi = new ObjectInfo(c,dataset,group);
			//read mapfile
			FileInputStream in = null;
			try {
				in = new FileInputStream(mapfile);
			} catch (FileNotFoundException e1) {
				System.err.println("Can't find mapping file: "+mapfile);
			}
			RdbmsMappingsList mlist = null;
			try {
				mlist = (RdbmsMappingsList) Xml2Java.loadSingleObject(in);
			} catch (IOException e) {
				System.err.println("Error while reading mapping file: "+mapfile);
			} catch (ClassCastException cce) {
				System.err.println("Invalid mapping file format: "+mapfile);
			} finally {
				try {
					if(in!=null) {
						in.close();
					}
				} catch(IOException ioe) {
					ioe.printStackTrace();
				}
			}
			// When reading failed, mlist stays null and the method ends without writing anything
			// further.
			if(mlist!=null) {
				RdbmsDataMapping map = mlist.getMapping(oi);
				if(map!=null) {
					try {
						new RdbmsOracleProviderHelper().writeSqlScript(objectinfo,outfile,mlist);
					} catch (DataProviderException e2) {
						System.err.println("Error writing output file");
						e2.printStackTrace();
					} catch (InvalidAttributesException e2) {
						System.err.println("Error writing output file");
						e2.printStackTrace();
					} catch (IOException e2) {
						System.err.println("Error writing output file");
						e2.printStackTrace();
					}
				} else {
					System.err.println("No mapping defined for objectinfo "+objectinfo);
				}
			}
		} else {
			printSyntax();
		}			
	}


	/**
	 * Same steps as createoraclescript but writes the script with the MySQL helper.
	 */
	public void createmysqlscript(Hashtable param) {
		String objectinfo = (String)param.get("objectinfo");
		objectinfo = objectinfo.trim();
		String mapfile = (String)param.get("mapfile");
		String outfile = (String)param.get("outfile");
		if(
				(objectinfo!=null) &&
				(outfile!=null) &&
				(mapfile!=null) &&
				(objectinfo.length()>0)
		  )	{
			//pill apart objectinfo:
			String dataset = "";
			String group = "";
			String classname = "";
			int pos = 0;
			int grouppos = 0;
			char[] objectInfoChars = objectinfo.toCharArray();
			int count = objectInfoChars.length;

			if(objectInfoChars[0]=='[') {
				for(;pos<count;pos++) {
					if(objectInfoChars[pos]==']') {
						//check for a '.' if not last.
						if(pos==count-1 || objectInfoChars[pos+1]!='.') {
							//error
							System.out.println("Invalid objectinfo format");
							return;
						} else {
							if(grouppos!=0) {
								group = new String(objectInfoChars,grouppos,pos-grouppos);
							} else {
								dataset = new String(objectInfoChars,1,pos-1);
							}
							pos+=2;
							break;
						}
					} else if(objectInfoChars[pos]=='.') {
						dataset = new String(objectInfoChars,1,pos-1);
						grouppos = pos+1;
					}
				}
			}
			//rest == classname
			classname = new String(objectInfoChars,pos,count-pos);
			//check if object exists:
			Class c = null;
			try {
				c = Class.forName("be.obvovik.jc.core."+classname);
			} catch (Throwable e) {
				e.printStackTrace();
				System.out.println("no such class be.obvovik.jc.core."+classname);
				return;
			}
			ObjectInfo oi = new ObjectInfo(c,dataset,group);
			//read mapfile
			FileInputStream in = null;
			try {
				in = new FileInputStream(mapfile);
			} catch (FileNotFoundException e1) {
				System.err.println("Can't find mapping file: "+mapfile);
			}
			RdbmsMappingsList mlist = null;
			try {
				mlist = (RdbmsMappingsList) Xml2Java.loadSingleObject(in);
			} catch (IOException e) {
				System.err.println("Error while reading mapping file: "+mapfile);
			} catch (ClassCastException cce) {
				System.err.println("Invalid mapping file format: "+mapfile);
			} finally {
				try {
					if(in!=null) {
						in.close();
					}
				} catch(IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if(mlist!=null) {
				RdbmsDataMapping map = mlist.getMapping(oi);
				if(map!=null) {
					try {
						new RdbmsMySqlProviderHelper().writeSqlScript(objectinfo,outfile,mlist);
					} catch (DataProviderException e2) {
						System.err.println("Error writing output file");
						e2.printStackTrace();
					} catch (InvalidAttributesException e2) {
						System.err.println("Error writing output file");
						e2.printStackTrace();
					} catch (IOException e2) {
						System.err.println("Error writing output file");
						e2.printStackTrace();
					}
				} else {
					System.err.println("No mapping defined for objectinfo "+objectinfo);
				}
			}
		} else {
			printSyntax();
		}			
	}
	
	/**
	 * Prints every running session, either as a fixed-width table or, with -showprops true, as one
	 * block per session that includes its provider session descriptions. A summary line follows.
	 */
	public void listsessions(Hashtable param) {
		String url = (String)param.get("url");
		boolean showprops = false;
		String showpropsText = (String)param.get("showprops");
		if(showpropsText!=null && showpropsText.equalsIgnoreCase("true")) {
			showprops = true;
		}		
		if(url!=null && url.trim().length()>0) {
			try {
				DataServer server = (DataServer)Naming.lookup(url);
				Vector v  = server.getRunningSessions();
				// first and last end as the smallest and largest last-action time. Both are seeded
				// from the first session.
				long first = 0;
				long last = 0;
				Hashtable unique_users = new Hashtable();
				if(v!=null) {
					if(!showprops) {
						printSessionsHeader();
					}
					for(int i=0; i<v.size(); i++) {
						DataSession dd = (DataSession)v.elementAt(i);
						if(i==0) {
							last = dd.getLastactiontime();
							first = dd.getLastactiontime();
						} else {
							if(dd.getLastactiontime()>last) {
								last = dd.getLastactiontime();
							}
							if(dd.getLastactiontime()<first) {
								first = dd.getLastactiontime();
							}
						}
						// Usernames are used as Hashtable keys, so the size counts distinct users.
						unique_users.put(dd.getClientUsername(),"");
						printSession(dd, showprops);
					}
					if(!showprops) {
						printSessionsFooter();
					}
					// When the server returns an empty vector, first and last stay 0 and both
					// dates print as the epoch.
					System.out.println("Total #"+v.size()+", first:"+new Date(first)+", last:"+new Date(last)+", #users:"+unique_users.size());
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (NotBoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void printSyntax() {
		System.out.println("Usage: java "+ServerManager.class.getName()+" -cmd listsessions -url rmi://localhost:1099/DataServer -showprops <false|true>");	
		System.out.println("Usage: java "+ServerManager.class.getName()+" -cmd stoptransactions -url rmi://localhost:1099/DataServer -user <username> -host <hostname> -timeout <timeout in minutes> -commit <true|false> [-context JCPS]");
		System.out.println("Usage: java "+ServerManager.class.getName()+" -cmd addnewproviders -url rmi://localhost:1099/DataServer -cfg <cfg filename>");	
		System.out.println("Usage: java "+ServerManager.class.getName()+" -cmd executequery -url rmi://localhost:1099/DataServer -query <querystring> -user <username> -pwd <password> [-blocksize <blocksize>]");	
		System.out.println("Usage: java "+ServerManager.class.getName()+" -cmd createoraclescript -mapfile <mappingfilename> -objectinfo <[dataset.group].classname> -outfile <sqlfilename>");
		System.out.println("Usage: java "+ServerManager.class.getName()+" -cmd createmysqlscript -mapfile <mappingfilename> -objectinfo <[dataset.group].classname> -outfile <sqlfilename>");
	}
	
	public static void printSessionsHeader() {
		System.out.println("\n_____________________________________________________________________");
		System.out.println("|    Hostname    |     Username   |    lastactiondate   |  context |");
		System.out.println("---------------------------------------------------------------------");
	}
	public static void printSessionsFooter() {
		System.out.println("----------------------------------------------------------------------");
	}
	
	/**
	 * Each field is a space followed by its value, then cut to a fixed width or handed to
	 * StringTools.padRight with that width: hostname 16, username 7, date 21, context 20. For
	 * example, "administrator" becomes " admini".
	 */
	public static void printSession(DataSession ds, boolean showprops) {
		try {
			String hostname = " "+ds.getClientHostname();
			if(hostname.length()>=HOSTNAME_LENGTH) {
				hostname = hostname.substring(0,HOSTNAME_LENGTH);
			} else {
				hostname = StringTools.padRight(hostname," ",HOSTNAME_LENGTH);
			}
			String context = " "+ds.getClientContext();
			if(context.length()>=20) {
				context = context.substring(0,20);
			} else {
				context = StringTools.padRight(context," ",20);
			}
			String username = " "+ds.getClientUsername();
			if(username.length()>=HOSTNAME_LENGTH-9) {
				username = username.substring(0,HOSTNAME_LENGTH-9);
			} else {
				username = StringTools.padRight(username," ",HOSTNAME_LENGTH-9);
			}
			String date = " "+(new Date(ds.getLastactiontime()).toString());
			if(date.length()>=20+1/*pad*/) {
				// Date.toString starts with the weekday, month, day and time. A space plus those
				// 20 characters is 21, so the zone and year are cut off.
				date = date.substring(0,(20+1));
			} else {
				date = StringTools.padRight(date," ",(20+1));
			}
			String s = "";
			if(showprops) {
				// In props mode each provider session is listed on its own tab-indented line,
				// numbered from 0.
				DataProviderSessionDescription[] dps = ds.getSessionDescription();
				if(dps!=null) {
					for(int i=0; i<dps.length; i++) {
						s+="\tProviderSession#"+i+" "+dps[i].toString()+"\n";
					}		
				}
				System.out.println("Hostname:"+hostname+" Username:"+username+" Date:"+date+" Context:"+context+"\n"+s);
			} else {
				System.out.println("|"+hostname+"|"+username+"|"+date+"|"+context+"|");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
