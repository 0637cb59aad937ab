/*
 * Serializable set of options for a validation call: audit numbers, an audit file extension, EDI
 * checking options and job run parameters. Each option is read and written through get__/set__
 * pairs. The defaults leave both checks on, the begin and end tags set, validate level 400, and
 * the directory and structure name empty.
 */
package be.obvovik.jc.jobmanager;

import java.util.Hashtable;
import java.util.Vector;

public class ValidateRequest
		implements java.io.Serializable
{
	public static final String VERSION = "1.0.004 (27/05/2002)";

	/**
	 * Stays null until set__auditnos; the getter returns this same array, so caller and request
	 * share it.
	 */
	private int[] auditnos = null;		/* audit-nr(s) */
	private String auditfile_extension = "";
	private boolean edi_check_msgstruc = true;
	private boolean edi_check_chars = true;
	private String edi_msgbegintag = "UNH";
	private String edi_msgendtag = "UNT";
	private String edi_edidirectory = "";
	private String edi_msgstrucname = "";
	private int edi_validatelevel = 400;
	/**
	 * Public and also reachable through get__jobrunprms and set__jobrunprms, so both routes change
	 * the same field.
	 */
	public JobRunPrms jobrunprms = null;

	/**
	 * Java serialization skips transient fields, so after deserialization audits and individuals
	 * are null whatever the sender held.
	 */
	public transient Vector audits = null;
	public transient Hashtable individuals = null;


// ========================================================================
// GET methods
// ========================================================================

	public int[] get__auditnos()
	{
		return auditnos;
	}

	public String get__auditfile_extension()
	{
		return auditfile_extension;
	}

	public JobRunPrms get__jobrunprms()
	{
		return jobrunprms;
	}

	public boolean get__edi_check_msgstruc()
	{
		return this.edi_check_msgstruc;
	}

	public boolean get__edi_check_chars()
	{
		return this.edi_check_chars;
	}

	public String get__edi_msgbegintag()
	{
		return this.edi_msgbegintag;
	}

	public String get__edi_msgendtag()
	{
		return this.edi_msgendtag;
	}

	public String get__edi_edidirectory()
	{
		return this.edi_edidirectory;
	}

	public String get__edi_msgstrucname()
	{
		return this.edi_msgstrucname;
	}

	public int get__edi_validatelevel()
	{
		return this.edi_validatelevel;
	}

	// ========================================================================
// SET methods
// ========================================================================

	public void set__auditnos(int[] value)
	{
		auditnos = value;
	}

	public void set__auditfile_extension(String value)
	{
		auditfile_extension = value;
	}

	public void set__edi_validatelevel(int value)
	{
		this.edi_validatelevel = value;
	}

	public void set__edi_check_msgstruc(boolean value)
	{
		this.edi_check_msgstruc = value;
	}

	public void set__edi_check_chars(boolean value)
	{
		this.edi_check_chars = value;
	}

	public void set__edi_msgbegintag(String value)
	{
		this.edi_msgbegintag = value;
	}

	public void set__edi_msgendtag(String value)
	{
		this.edi_msgendtag = value;
	}

	public void set__edi_edidirectory(String value)
	{
		this.edi_edidirectory = value;
	}

	public void set__edi_msgstrucname(String value)
	{
		this.edi_msgstrucname = value;
	}

	public void set__jobrunprms(JobRunPrms value)
	{
		jobrunprms = value;
	}

	/**
	 * Returns the class constant, letting a caller check which version of the request it holds.
	 */
	public String getVersion()
	{
		return VERSION;
	}


}
