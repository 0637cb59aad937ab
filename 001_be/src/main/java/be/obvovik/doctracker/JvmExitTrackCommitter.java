/*
 * Thread whose run prints the daemon's session count and flushes the daemon unless the count is
 * zero; daemon must be set before start.
 */
package be.obvovik.doctracker;

public class JvmExitTrackCommitter extends Thread 
{
	public final static String VERSION = "1.0.006 (16/08/2001)";
	public DTDaemon daemon = null;

	public void run()
	{
			System.out.println("!VM EXIT!" + daemon.getSessionListSize());
			if ( daemon.getSessionListSize() == 0 ) return;
			try {
			daemon.flush();
			} catch (DocTrackerException e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
	}
}
