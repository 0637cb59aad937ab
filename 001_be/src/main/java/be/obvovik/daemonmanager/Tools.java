/*
 * Command-line check that looks up JCJobDaemon in the RMI registry on localhost port 1099 and
 * prints 'ok', or else the error and its stack trace.
 */
package be.obvovik.daemonmanager;

import be.obvovik.jc.jobmanager.JobDaemonInterface;

import java.rmi.Naming;

public class Tools {

	public static final String	VERSION	= "1.0.001 (17/07/2002)";

	public String getVersion() {
		return VERSION;
	}

	public static void main(String[] argv) {
		try {
			JobDaemonInterface daemon =
					 (JobDaemonInterface) Naming.lookup("rmi://localhost:1099/JCJobDaemon");
					System.out.println("ok");
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();	
		}
		
	}
}
