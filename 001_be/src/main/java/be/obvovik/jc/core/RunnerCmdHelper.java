package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.FileTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Helper classes for isolated runners.
 *
 */
public class RunnerCmdHelper {


  /**
   * Return a tracefile, based on the sessionid, prefix and extension and
   * the Userprofile. <BR>
   * The user property "subDirIntervalInHours" is used to create the correct trace-directory.
   * By using this property you can group the traces in a different way.
   * @return tracefile
   */
  public static String getTraceFile(String prefix, long sessionid, String extension, JobRunPrms p, CmdAbstract cmd) {
    // The subdirectory is created by default.
    return getTraceFile(prefix, sessionid, extension, p, cmd, true);
  }

  /**
   * Return a tracefile, based on the sessionid, prefix and extension and
   * the Userprofile. <BR>
   * The user property "subDirIntervalInHours" is used to create the correct trace-directory.
   * By using this property you can group the traces in a different way.
   * @param isFolderCreated - If true - create the subdir if necessary.
   * @return tracefile
   */
  public static String getTraceFile(String prefix, long sessionid, String extension, JobRunPrms p, CmdAbstract cmd,
  		boolean isFolderCreated) {
    // Get the subDirIntervalInHours from user-defined properties. The default is once a day (24 hours):
  	int subDirIntervalInHours = 24;
  	Hashtable userprops = p.dprops.getCfgDataset().get__userprops();
  	Object temp = null;
  	Object temp2 = null;
  	if (userprops != null) {
  		/**set the number of hours to change the trace folder*/
  		temp = userprops.get("subDirIntervalInHours");
  		/**if the userProperty "friendlyTraceFileNames" is set to true then
  		 * the used files wil contain also the username and jobname*/
  		temp2 = userprops.get("friendlyTraceFileNames");
  	}
  	// Only the exact string "true", in any letter case, turns on friendly names.
  	boolean useFriendlyNames = temp2 == null ? false : "true".equalsIgnoreCase((String)temp2);

  	String subdir="";
  	if (temp != null) {
  		// A value that is not numeric throws NumberFormatException, and a value of 0 throws
  		// ArithmeticException at the division below.
  		subDirIntervalInHours = Integer.parseInt((String)temp);
  		Calendar cal = Calendar.getInstance();
  		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
  		int hour24 = cal.get(Calendar.HOUR_OF_DAY);
  		// The hour of day is bucketed by the interval. For example, with an interval of 6 at 14h
  		// the bucket is 14/6=2, giving "yyyyMMdd.2/". With the default interval the subdir stays
  		// empty, because it is built only when the property is set.
  		subdir = sdf.format(cal.getTime()) + "." + hour24/subDirIntervalInHours + "/";
  		if (isFolderCreated) {
  			String subdirPath = FileTools.fixDir(p.dprops.getCfgDataset().get__datasetremotetrace()) + subdir;
  			File myfile=new File(subdirPath);

  			if (!myfile.exists()) {
  				boolean wasCreated=false;

  				try {
  					wasCreated=myfile.mkdirs();
  				} catch (SecurityException e) {
  					// ignore the error, wasCreated stays false
  				}
  				// If creation fails, the trace goes to the base directory instead of aborting.
  				if (!wasCreated) {
  					// can't use the subdir -> fall back to no subdir
  					subdir = "";
  				}
  			}
  		}
  	}
    String result = "";
    if (useFriendlyNames) {
    	String username  = p.get__userprofile().get__username();
    	// A null command gives an empty label segment, which leaves two adjacent dots.
    	result = subdir+prefix+"."+username+"."+p.jobname+"."+ (cmd == null ? "" : cmd.get__label())+"." +sessionid+"."+p.sessionid+"."+extension;
    } else {
    	result = subdir+prefix+"."+sessionid+"."+p.sessionid+"."+extension;
    }
    return result;
  }


}
