/*
 * Persists tracking sessions as plain text. initTracker fixes one output file name from the
 * trackdir property and the current time. Each commitSessionList call then appends a dated header
 * line and every session's getAsTXT text to that file, under the object's lock. A write failure is
 * logged through the supplied Logging and rethrown as DocTrackerException.
 */
package be.obvovik.doctracker;

import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class TrackPersisterTXT implements TrackPersisterInterface
{
	Hashtable props = null;
	String trackdir = "trace";
    Convertable converter = new Converters();
	String prefix = "get__";
	boolean writemetainfo = false;
	boolean usereferences = false;
	boolean serialize_pool = false;
	Hashtable aliases = null;
    be.obvovik.tools.Logging logging = null;
	
	String trackfilename = "";

	public void initTracker(java.util.Hashtable p_props, be.obvovik.tools.Logging logger) throws be.obvovik.doctracker.DocTrackerException 
	{
		props = p_props;
		logging = logger;
		
		Object obj = props.get("trackdir");	
		if ( obj != null )
		{
			trackdir = (String) obj ;
			// A separator is added only when the property lacks one; "logs" becomes "logs" plus
			// File.separator. The default "trace" is used as it stands, giving a name such as
			// "tracetrack.<millis>.txt".
			if ( trackdir.endsWith("/") || trackdir.endsWith("\\") )
			{	
				/* no need to change */
			} else {
				trackdir += java.io.File.separator;
			}
		}
		// Computed once per initTracker, so every later commit appends to this same file.
		trackfilename = trackdir + "track" + "." + System.currentTimeMillis() + ".txt";
	}




	/**
	 * Synchronized so that two concurrent commits cannot interleave their text in the file. Null
	 * or empty lists write nothing, not even a header.
	 */
	public synchronized void commitSessionList(TrackSessionList tracklist, String source) throws DocTrackerException 
	{
		if ( tracklist == null || tracklist.listSize() == 0 ) return;
		java.io.File file = new File(trackfilename);
		RandomAccessFile raf = null;
		
		try 
		{
			// Mode "rw" creates the file when it is missing; seeking to the current length makes
			// each write append after earlier commits.
			raf = new RandomAccessFile(file, "rw");
			// append to the end of an existing file
			if (file.exists()) 
			{
				raf.seek(file.length());
			}
			// getBytes uses the platform default charset.
			raf.write(getSessionListAsTXT(tracklist.get__sessions()).getBytes());
		} catch (Exception ee) {
				
				String msg = "ERROR committing txt tracksessions :" + ee.getClass().getName() + ":" + ee.getMessage();
				logging.Log(
								3, 
								0,
								"DOCTDM", 
								be.obvovik.doctracker.DTErrors.ERROR_DTTRACKPERSISTERXML, 
								be.obvovik.doctracker.DTErrors.ERROR_COMMITXML, 
								be.obvovik.doctracker.DTErrors.LOC_DTPERSISTXML_COMMIT, 
								be.obvovik.doctracker.DTErrors.MSG_DTPERSISTXML_COMMIT, 
								msg, 
								ee);
				// Thrown with error code 1 and this method's name as location, after the failure
				// has already been logged.
				throw new be.obvovik.doctracker.DocTrackerException(msg, 1,  "TrackPersisterTXT.commitSessionList");
		} finally {
	
			// Runs on success and failure alike; a close error is only printed, so it never hides
			// the exception thrown above.
			if ( raf != null )
			{
				try {
					raf.close();
				} catch ( Exception e ) {
					e.printStackTrace(); 
				}
			}
		}
	}

	private String getSessionListAsTXT(TrackSession[] tracksessions)
	{
		StringBuffer sb = new StringBuffer("");
		TrackSession session = null;
		String EOL = "\n";
		
		// Each commit starts with a separator line containing the current date, which separates
		// one commit's sessions from the previous ones.
		sb.append("---------- ");
		sb.append((new java.util.Date()).toString());
		sb.append("--------");
		sb.append(EOL);
		
		
		for (int i = 0; i < tracksessions.length; i++) {
			session = tracksessions[i]; 
			// Null array slots are skipped; the remaining sessions are concatenated in array order
			// with no separator between them.
			if (session != null) {
				sb.append(session.getAsTXT());
			}
		}
		return sb.toString();
	}

}
