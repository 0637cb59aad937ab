package be.obvovik.rmi;

import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Hashtable;
import java.util.Vector;

/**
*	Starts an RMI registry and keeps it running.
*/

public class RMIDaemon {

	/** Version control. */
	public static final String VERSION = "RMIDaemon v1.0.003 (16/11/2001)";
	
	/** Syntax. */
	public static final String SYNTAX = "Syntax: RMIDaemon  [-v -h -rmiregistryport 1099]";
	
	/** Log file. */
	private Logging logging = null;
	
	/**
	*	Start the RMI registry daemon.
	*
	*	@param	hh		Command line parameters, rmiregistryport : RMI registry port 
	**/
	public static void runDaemon( Hashtable hh ) throws RemoteException {

		Logging llog	= new Logging();
		int rmiport		= 1099;
		String s;

		// retrieve values of commandline parameters
		// -----------------------------------------

		RMIDaemon rmidaemon = null;
		rmidaemon = new RMIDaemon();
		rmidaemon.logging = llog;

		/***********************
		*	show version
		***********************/

		if (hh.get("v") != null) {
			// Version output exits before any port handling or logging, so "-v" never starts a
			// registry.
			System.out.println("RMIDaemon " + VERSION);
			System.exit(0);
		};

		// rmi registry port
		// =================

		s = null;
		if (hh.get("rmiregistryport") != null) {
			s = (String)hh.get("rmiregistryport");
			if ((s != null) && (s.trim().length() > 0)) {
				try {
					// A non-numeric value throws and is swallowed, leaving rmiport at its default
					// of 1099.
					rmiport = new Integer(s).intValue();
					if (rmiport < 1025) {
						// Ports below 1025 fall back to the default rather than failing, so a bad
						// value still starts the registry on 1099.
						rmiport = 1099;	// only use user ports
					};
				}
				catch (Exception iie) {
					// not an integer
				};
			};
		};

		llog.Log(	7,							// loglevel
					0,							// system data
					"RMIDMN",					// systemid
					0,							// organ
					0,							// suborgan
					100,						// location
					"run RMI daemon",			// location description
					"Starting RMIDaemon on " + FileTools.getHostName() + ":" + rmiport + " at " + StringTools.currentDateTime(),
					null );
				
		// Initialize the local registry
		// =============================

		try {
			LocateRegistry.createRegistry(rmiport);
			llog.Log(	7,							// loglevel
						0,							// system data
						"RMIDMN",					// systemid
						0,							// organ
						0,							// suborgan
						100,						// location
						"run RMI daemon",			// location description
						"RMIDaemon was started successfully",
						null );

			// main daemon loop : keep the registry alive
			while (true) {
				// The registry only lives while this JVM does, so the thread must never return;
				// the loop also covers an early wake-up from the sleep.
				Thread.sleep(Long.MAX_VALUE);	// sleep cycle never ends
			}
		}
		catch (Exception klmm) {
			llog.Log(	7,								// loglevel
						0,								// system data
						"RMIDMN",						// systemid
						100,							// organ
						22,								// suborgan
						100,							// location
						"run RMI daemon",				// location description
						"ERROR starting RMIDaemon :" +
						" Exception:" + klmm.getClass().getName() +
						":" + klmm.getMessage(),
						klmm );
			// Exit code 3 marks a failed registry start, distinct from the 0 used after printing
			// the version.
			System.exit(3);
			return;
		}
	};
	
	/**
	*	Main startup routine to accept arguments.
	*	
	*	@param	args	Command line arguments.
	**/
	public static void main( String[] args ) throws RemoteException {
	
		// retrieve the commandline parameters
		// -----------------------------------

		if ((args != null) && (args.length < 1)) {
		};

		Hashtable hh = new Hashtable(1);

		hh = StringTools.getCommandLineParameters(args);

		// Guarantees runDaemon gets a non-null table, since it calls hh.get without a null check.
		if (hh == null)
			hh = new Hashtable(1);

		runDaemon(hh);	// run a rmi daemon with commandline arguments

	};

	/**
	*	Return the sysentries from the configuration file.
	*
	*	@param	configfile	Configuration file.
	**/

	public static  Hashtable readConfig(String configfile) {

		Vector v = null;
		int propertycount = 0;

		try {
			v = FileTools.readConfig(configfile);
		}
		catch (Exception e) {
			System.out.println("ERROR reading config:" + configfile + ":" + e.getMessage());
			// A read failure returns null rather than an empty table, so callers must check for
			// null.
			return null;
		};

		propertycount = v.size();

		Hashtable systemprops = new Hashtable();

		int sepindex = 0,i;
		String property = null;
	
		for (i=0; i < propertycount; i++) {
			property = (String)v.elementAt(i);
				
			// Lines without a semicolon, or starting with one (index 0), are skipped; e.g. "Port;
			// 1099" gives key "port" and value "1099".
			sepindex = property.indexOf(";");

			if (sepindex > 0) {
				// Keys are lowercased so lookups are case-insensitive; a later duplicate key
				// overwrites the earlier value.
				systemprops.put(property.substring(0,sepindex).trim().toLowerCase(),
									property.substring(sepindex+1).trim());
								};
				};

		return systemprops;
	};

	/**
	*	Returns the complete version control.
	*/
	public String getVersion() throws RemoteException {
		return VERSION;
	};

};
