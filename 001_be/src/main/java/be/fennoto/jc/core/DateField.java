/*
 * Turns one text field into a java.util.Date and back, using a SimpleDateFormat held by each
 * field. getData takes the string the SimpleField parent returns for the input and parses it,
 * strictly unless lenient is set. Parse failures or a missing format become MRTException, with an
 * error code from Errors. getFieldString formats a Date and hands the text back to the parent. The
 * format can come from setDateFormat or from a DateFieldFormat bean through set__dateformat;
 * setDateFormatAlias clears it so that setInstanceFromPool can supply it later. Default values
 * travel as millisecond strings.
 */
package be.fennoto.jc.core;

import be.fennoto.jc.mrt.Errors;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateField extends SimpleField
{
	/**
	 * Null after setDateFormatAlias until setInstanceFromPool supplies one. This initial format
	 * keeps SimpleDateFormat's own lenient default; only setDateFormat and set__lenient apply the
	 * lenient field.
	 */
	private SimpleDateFormat dateformat = new SimpleDateFormat();

	private boolean lenient=false;
	
	/**
	 * Creates an empty Datefield.
	 */
	public DateField()
	{
		super();

	}

	public DateField(String name)
	{
		super(name);
	}

	@Override
	public void setInstanceFromPool(Object instance)
	{
		// The pooled object must be a SimpleDateFormat, or the cast throws ClassCastException; the
		// lenient flag is not reapplied here.
		dateformat=(SimpleDateFormat)instance;
	}	
	
	public SimpleDateFormat getDateFormat() throws MRTException
	{
		return dateformat;
	}

	@Override
	public Serializable getData(String input) throws MRTException
	{
		String buff = (String) super.getData(input);
		Date result = null;
		// A null string from the parent yields a null Date without any parsing.
		if (buff == null)
		{
			return result;
		}
		try
		{
			// With no format, as after setDateFormatAlias when no pooled instance has been set,
			// the data cannot be read, and a pattern-mismatch error is raised.
			if (getDateFormat() != null)
			{
				// Example: with pattern dd/MM:yyyy HH:mm:ss, "07/01:2004 12:12:12" parses to 7
				// January 2004, 12:12:12, local time.
				result = getDateFormat().parse(buff);
			}
			else
			{
				String mmsg = Errors.ERR_FLDPATTERNMISMATCH + ":" + Errors.ERRSTR_FLDPATTERNMISMATCH + " field:" + this + " ,data:\""
						+ buff + "\"";
				throw new MRTException ( mmsg );
			}
		}
		catch (ParseException e)
		{
			String mmsg = Errors.ERR_FLDDATEDECIMALPARSE + ":" + Errors.ERRSTR_FLDDATEDECIMALPARSE + " field:" + this + ":" + e.getMessage();
			throw new MRTException (mmsg);
		}
		return result;
	}

	/**
	 * Builds a fresh format and applies the current lenient flag, so set__lenient is needed
	 * afterwards only to change the flag.
	 */
	public void setDateFormat(String dateformat,DateFormatSymbols formatSymbols)
	{
		this.dateformat = new SimpleDateFormat(dateformat,formatSymbols);
		this.dateformat.setLenient(lenient);
	}

	public void setDateFormatAlias(String alias)
	{
		set__poolalias(alias);
		dateformat=null;
	}

    public void set__dateformat(DateFieldFormat df)
    {
        setDateFormat(df.get__format(),df);
        dateformat.setLenient(lenient);
    }
    
    public DateFieldFormat get__dateformat()
    {
    	if(dateformat==null) return null;
        return new DateFieldFormat(dateformat.toPattern(),dateformat.getDateFormatSymbols());
    }
    
    @Override
    public String get__defaultvalueifnull()
    {
    	// Stores the default as epoch milliseconds in decimal text; for example, a Date 1000 ms
    	// after the epoch becomes "1000". set__defaultvalueifnull reverses this and throws
    	// NumberFormatException for non-numeric text.
    	return getDefaultValueIfNull()!=null?new Long(((Date)getDefaultValueIfNull()).getTime()).toString():null;
    }
    
    @Override
    public void set__defaultvalueifnull(String defaultValueIfNull)
    { 
    	Date result=null;
    	if(defaultValueIfNull!=null) result=new Date(new Long(defaultValueIfNull));
    	setDefaultValueIfNull(result);    	
    }
    
    @Override
    /**
     * @param data 
     * 			date should be a date object
     * 
     */
    public String getFieldString(Serializable data) throws MRTException {
    	String result=null;
    	// Null data skips formatting and passes null to the parent; any other non-Date value is
    	// rejected with MRTException.
    	if(data!=null)
    	{
	        if (!(data instanceof Date)&&(data!=null))
	            throw new MRTException(Errors.ERR_FLDCANNOTGETFLDSTRING+":"+Errors.ERRSTR_FLDCANNOTGETFLDSTRING+" field:"+this+",data:"+data);
	    
	        if(data==null) return null;
	        if (getDateFormat()!=null)
	            result=getDateFormat().format(data);
	        else result=((Number)data).toString();
    	}

        return super.getFieldString(result);
    }        
	
	// test the field
	public static void main(String[] args) throws Exception
	{
		DateField f = new DateField("testd");
		f.setFormat("\\d{2}/\\d{2}:\\d{4} \\d{2}:\\d{2}:\\d{2}");
		DateFormatSymbols dfs=new DateFormatSymbols(Locale.getDefault());
		f.setDateFormat("dd/MM:yyyy HH:mm:ss",dfs);
		Date n = (Date) f.getData("07/01:2004 12:12:12");
		System.out.println(n);
		f.setDateFormat("dd:MMMM:yyyy HH:mm:ss",dfs);
		System.out.println("New String:" + f.getDateFormat().format(n));
	}

	/**
	 * @return the lenient
	 */
	public boolean get__lenient() {
		return lenient;
	}

	/**
	 * @param lenient the lenient to set
	 * 
	 */
	public void set__lenient(boolean lenient) {
		// Updates the flag and the current format together; an MRTException is only printed, not
		// rethrown.
		this.lenient = lenient;
		try {
			getDateFormat().setLenient(this.lenient);
		} catch (MRTException e) {
			e.printStackTrace();
		}
	}

}
