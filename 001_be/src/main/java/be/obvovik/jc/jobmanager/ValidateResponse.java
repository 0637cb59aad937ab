/*
 * Serializable result of a validation call. It holds a response table, the resolved EDI standard
 * name, four ExceptionEdiConversion error slots and an integer result code. The producer fills it
 * through the set__ methods and the receiver reads it through the matching get__ methods.
 */
package be.obvovik.jc.jobmanager;

import be.obvovik.jc.core.ExceptionEdiConversion;

import java.util.Hashtable;

public class ValidateResponse
		implements java.io.Serializable
{
	public static final String VERSION = "1.0.004 (27/05/2002)";

	/**
	 * Null until set__responses is called, so get__responses returns null on a response that never
	 * had it set.
	 */
	private Hashtable responses = null;
	private String resolved_edistandard_name = "";
	private ExceptionEdiConversion edi_msgstructure_error = null;
	private ExceptionEdiConversion edi_segstructure_error = null;
	private ExceptionEdiConversion edi_segstructure_error_mandcond = null;
	private ExceptionEdiConversion edi_elestructure_error = null;
	/**
	 * Starts at 0, and the resolved name starts empty, until their setters run.
	 */
	private int edi_resultcode = 0;


	/**
	 * Only calls super, so every field keeps its declared default.
	 */
	public ValidateResponse()
	{
		super();
	}


// ========================================================================
// SET methods
// ========================================================================

	public void set__responses(Hashtable value)
	{
		this.responses = value;
	}

	public void set__edi_msgstructure_error(ExceptionEdiConversion value)
	{
		this.edi_msgstructure_error = value;
	}

	public void set__edi_segstructure_error(ExceptionEdiConversion value)
	{
		this.edi_segstructure_error = value;
	}

	public void set__edi_segstructure_error_mandcond(ExceptionEdiConversion value)
	{
		this.edi_segstructure_error_mandcond = value;
	}

	public void set__edi_elestructure_error(ExceptionEdiConversion value)
	{
		this.edi_elestructure_error = value;
	}

	public void set__edi_resultcode(int value)
	{
		this.edi_resultcode = value;
	}

	public void set__resolved_edistandard_name(String value)
	{
		this.resolved_edistandard_name = value;
	}

// ========================================================================
// GET methods
// ========================================================================

	public Hashtable get__responses()
	{
		return responses;
	}

	public ExceptionEdiConversion get__edi_msgstructure_error()
	{
		return this.edi_msgstructure_error;
	}

	public ExceptionEdiConversion get__edi_segstructure_error()
	{
		return this.edi_segstructure_error;
	}

	public ExceptionEdiConversion get__edi_segstructure_error_mandcond()
	{
		return this.edi_segstructure_error_mandcond;
	}

	public ExceptionEdiConversion get__edi_elestructure_error()
	{
		return this.edi_elestructure_error;
	}

	public String get__resolved_edistandard_name()
	{
		return resolved_edistandard_name;
	}

	public int get__edi_resultcode()
	{
		return this.edi_resultcode;
	}

	/**
	 * Returns the class constant, letting a receiver check which version of the response it got.
	 */
	public String getVersion()
	{
		return VERSION;
	}

}
