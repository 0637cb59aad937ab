package be.obvovik.jc.core;

/** 
		Notify jobstart,jobend,cmdstart,cmdend 
		
		allows the creation of listeners to the
		jc-engine, e.g. a console , a web-browser, a java client, etc. 
	*/
public interface JCJobListener
{
	/** called when a job starts */
public void jobStart(String jc_job_name, String jc_job_instid,
			  String host, String user);

/** called when a command starts */
public void cmdStart(String jc_job_name, String jc_job_instid,
					 String jc_cmd_name, String jc_cmd_position,
					 String host, String user);

	
/** called when a command ends */
public void cmdEnd(String jc_job_name, String jc_job_instid,
				   String jc_cmd_name,String jc_cmd_position,
				   String host, String user, String status,
				   String errormsg, int returncode);
	
	
	/** called when a job ends */
public void jobEnd(String jc_job_name, String jc_job_instid,
				   String host, String user, String status,
				   String errormsg, int returncode,
				   int max_return_code_child);	
	
} // JCJobListener
