/*
 * Turns one text field into a Number and back, using a DecimalFormat held by each field and an
 * optional power-of-ten exponent. getData trims the string the SimpleField parent returns, treats
 * blank text as null, parses it and multiplies by 10^exponent. getFieldString divides by the same
 * factor before formatting, so the two undo each other. Parse failures and a missing format become
 * MRTException, with codes from Errors. The format can be set from a pattern and symbols or from a
 * DecimalFieldFormat bean; setDecimalFormatAlias clears it so that setInstanceFromPool can supply
 * it later.
 */
package be.fennoto.jc.core;

import be.fennoto.jc.mrt.Errors;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class DecimalField extends SimpleField
{
	/**
	 * Pattern "#" formats whole numbers only, with default-locale symbols, until another pattern
	 * is set.
	 */
	private DecimalFormat decimalformat = new DecimalFormat("#", new DecimalFormatSymbols(Locale.getDefault()));
	private int exponent=0;
    

    public DecimalField()
	{
		super();
		// default pattern change to allow null pattern to be " *"
		setNullPattern("[ ]*");

	}

	public DecimalField(String name)
	{
		super(name);
		// default pattern change to allow null pattern to be " *"
		setNullPattern("[ ]*");
	}
	
	public DecimalField( String fieldName, String NumberPattern, DecimalFormatSymbols p_ds)
	{
		super(fieldName);
		// default pattern change to allow null pattern to be " *"
		setNullPattern("[ ]*");
		setDecimalFormat(NumberPattern, p_ds);
	}

	@Override
	public void setInstanceFromPool(Object instance)
	{
		// The cast requires a DecimalFormat; the exponent is left unchanged.
		decimalformat=(DecimalFormat)instance;
	}	
	
	public DecimalFormat getDecimalFormat() throws MRTException
	{
		return decimalformat;
	}

	public void setDecimalFormat(String pattern, DecimalFormatSymbols p_ds)
	{
		DecimalFormatSymbols ds = p_ds;
		// Null symbols fall back to those of the default locale.
		if ( ds == null )
		{
			ds = new DecimalFormatSymbols(Locale.getDefault());
		}
		
		this.decimalformat = new DecimalFormat(pattern, ds);
	}

	public void setDecimalFormatAlias(String alias)
	{
		set__poolalias(alias);
		decimalformat=null;
	}
	
	@Override
	public Serializable getData(String input) throws MRTException
	{
		String buff = (String) super.getData(input);
		Number result = null;
		if (buff == null)
		{
			return result;
		}
		else
		{
			buff = buff.trim();
			// Whitespace-only input reads as null rather than as a parse error.
			if (buff.length() == 0)
			{
				return result;
			}
		}
		try
		{
			if (getDecimalFormat() != null)
			{
				result = getDecimalFormat().parse(buff);
				// Example: text parsed as 1234 with exponent -2 gives 1234 × 1E-2 = 12.34, as a
				// Double. With exponent 0, the Long or Double returned by the parser is passed
				// through unchanged.
				if (exponent!=0)
				{
					double d=new Double("1E"+exponent).doubleValue();
					result=new Double(result.doubleValue()*d);
				}				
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
			throw new MRTException(Errors.ERR_FLDDATEDECIMALPARSE + ":" + Errors.ERRSTR_FLDDATEDECIMALPARSE + " ,field:" + this + ":"
					+ e.getMessage());
		}
		return result;
	}

	// test the field
	public static void main(String[] args) throws Exception
	{
		DecimalField f = new DecimalField("testd");
		f.setFormat(" *-?\\+?\\d* ?\\d*,\\d* *");
		DecimalFormatSymbols dfs=new DecimalFormatSymbols(Locale.getDefault());
		dfs.setGroupingSeparator(' ');
		f.setDecimalFormat("###,###,###.#",dfs);
		Number n = (Number) f.getData("    11 123,44  ");
		System.out.println(n);
		System.out.println("New String:" + f.getDecimalFormat().format(n));
	}  
    
	/**
	 * @return the exponent
	 */
	public int getExponent() {
		return exponent;
	}


	/**
	 * @param exponent the exponent to set
	 */
	public void setExponent(int exponent) {
		this.exponent = exponent;
	}
    
    /**
     * Bean-style twins of getExponent and setExponent, working on the same field.
     */
    public int get__exponent()
    {
    	return exponent;
    }

    public void set__exponent(int exp)
    {
    	exponent=exp;
    }
    
    public void set__decimalformat(DecimalFieldFormat dff) {
        setDecimalFormat(dff.get__format(),dff.getDecimalFormatSymbols());
    }
    public DecimalFieldFormat get__decimalformat() {
    	if(decimalformat==null) return null;
        return new DecimalFieldFormat(decimalformat.toPattern(),decimalformat.getDecimalFormatSymbols());
    }
    
    
    @Override
    public void set__defaultvalueifnull(String defaultValueIfNull)
    { 
    	Number result=null;
    	// Null or empty text clears the default; any other text must parse as a double, or
    	// NumberFormatException is thrown.
    	if(defaultValueIfNull!=null && defaultValueIfNull.length()>0) result=new Double(defaultValueIfNull);
    	setDefaultValueIfNull(result);    	
    }

    
    @Override
    /**
     * @param data 
     * 			data should be a number object
     * 
     */
    public String getFieldString(Serializable data) throws MRTException {
    	String result=null;
    	Number num=null;
    	if(data!=null)
    	{
    		if (!(data instanceof Number)&&(data!=null))
    			throw new MRTException(Errors.ERR_FLDCANNOTGETFLDSTRING+":"+Errors.ERRSTR_FLDCANNOTGETFLDSTRING+" field:"+this+" ,data:\""+data+"\"");
    		if(data==null) return null;
    		num=(Number)data;
	    
    		// Example: 12.34 with exponent -2 becomes 12.34 / 1E-2 = 1234.0 before formatting,
    		// undoing the scaling done in getData. The arithmetic is in doubles and may carry
    		// rounding error.
    		if (exponent!=0)
    		{
    			double d=new Double("1E"+exponent).doubleValue();
    			num=new Double(num.doubleValue()/d);
    		}				

    		if (getDecimalFormat()!=null)
    			result=getDecimalFormat().format(num);
    		else result=num.toString();
    	}
        return super.getFieldString(result);
    }   
}
