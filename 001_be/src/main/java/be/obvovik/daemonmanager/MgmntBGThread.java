/*
 * Timer thread: once started it prints one line, sleeps for t milliseconds and then ends the JVM
 * with status 5, while an interrupt during the sleep skips the exit.
 */
package be.obvovik.daemonmanager;

public class MgmntBGThread extends Thread {

	public static final String	VERSION	= "1.0.001 (25/06/2002)";
	
	long t = 0;
	public MgmntBGThread(long t) {
		this.t = t;
	}
	
	public void run() {
		try {System.out.println("\ufffd");
			Thread.sleep(t);
			System.exit(5);
		} catch (Exception e) {}
	}


  public String getVersion()
  {
    return VERSION;
  }

}
