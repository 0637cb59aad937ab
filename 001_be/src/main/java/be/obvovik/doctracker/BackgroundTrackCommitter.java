package be.obvovik.doctracker;

/**
 * Task is running in the background .
 * 
 */
public class BackgroundTrackCommitter implements Runnable
{
	static public final String VERSION="1.0.006 (16/08/2001)";

	/** seconds in between commits */
	public int backgroundcommitter_flush_interval=120;
	/** stops when set to true */
	public boolean dostop=false;
	/** the tracker daemon */
	public DTDaemon daemon=null;
	/** do flush without checking flush ok */
	public boolean forceflush=true;

	public void run()
	{
		// The interval is read once, before the loop. For example, 120 becomes 120000 ms, and
		// later changes to the field are not seen.
		long timewait=backgroundcommitter_flush_interval*1000;
		boolean doflush=true;
		for(;;)
		{
			if(dostop)
			{
				return;
			}
			doflush=true;
			if(daemon.getSessionListSize()==0)
			{
				doflush=false;
			}
			if(!forceflush)
			{
				if(!daemon.flushOk()){doflush=false;}
			}
			if(doflush)
			{
				try
				{
					// When forceflush is set, open sessions are flushed as well, but only if the
					// list holds at least one session.
					daemon.flush();
				}
				catch(DocTrackerException e)
				{
					System.out.println(e.getMessage());
					e.printStackTrace();
				}
			}
			try
			{
				Thread.sleep(timewait);
			}
			catch(Exception e)
			{
				// DTDaemon sets dostop and interrupts this thread on reload; the interrupt ends
				// the thread during its sleep.
				return;
			}
		}
	}
}
