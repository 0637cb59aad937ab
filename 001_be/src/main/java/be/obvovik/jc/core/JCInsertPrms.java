package be.obvovik.jc.core;

/**
 * Parameter bundle for inserting a stream; call checkParams before use.
 */
public class JCInsertPrms
{
	/** Name of filestream */
	public String streamname = null;
	
	/** Encoding Information (names as used by Java, not IANA) */

	public String java_encoding_stream	= "";
	/**
	 * Encoding names follow Java charset naming, as the comment above says, not IANA names.
	 */
	public String java_encoding_jc		= "";
	/** Convert between encodings during insertion */

	public boolean convert_encodings = false;
	
	/** 
	 * Encoding to write into the XML encoding declaration
	 */
	 public String new_xml_encoding= "";
	 
	public String datasetname = null;
	/**
	 * Stays 0 unless the caller sets it; checkParams does not check it.
	 */
	public int	streamtype			= 0;
	public boolean	inc_counter		= false;

	/** Default FALSE, set to TRUE when the counters of other streams */
	/** should be updated during the SQL transaction */
	public boolean	update_other_counter	= false;

	public boolean	check_receiver_quota	=false;	
	public be.obvovik.datalayer.DataSession session = null;

	 public String audit_content_dir  = null;
 	/** keeps track of inserted subrecords */

	public AuditRecord newrec = null;
	public be.obvovik.tools.Logging logging = new be.obvovik.tools.Logging();
	
	/** This context should communicate with the source where the data came from.
	 e.g. it could be a filename, a primary key, etc.	*/
	public String sourcecontext = "";
	
	public DatasvrProperties dprops = null;
	public String smime_newfilename = null;
	
	/**
	 * Only the six reference fields are checked for null; the strings that default to empty, the
	 * flags and streamtype are not checked.
	 */
	public void checkParams() throws Exception
	{
		// check if all params have been filled in
		if 	(streamname == null
					||
				datasetname == null
					||
				session== null
					||
				audit_content_dir == null
					||
				newrec == null
					||
				dprops == null )
			throw new IllegalArgumentException("ERROR:" +
							   "JCInsertPrms:missing parameter");
	}

}
