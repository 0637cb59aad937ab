package be.obvovik.doctracker;

/**
 * Initialized with private properties and a logginghandler
 */
public interface TrackPersisterInterface {

	/**
	 * initTracker comes before commitSessionList. TrackPersisterTXT fixes its output file name
	 * there.
	 */
	public void initTracker(java.util.Hashtable props, be.obvovik.tools.Logging log) throws be.obvovik.doctracker.DocTrackerException;
	public void commitSessionList(TrackSessionList sessionlist, String source) throws DocTrackerException;

}
