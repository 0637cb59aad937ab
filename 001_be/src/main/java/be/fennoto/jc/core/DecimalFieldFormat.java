/*
 * Holds a decimal pattern and each DecimalFormatSymbols setting as a separate bean property, so a
 * DecimalField's number format can be stored and rebuilt from plain values. The constructors copy
 * symbols out of a DecimalFormatSymbols, and the get__/set__ pairs expose single characters as
 * one-character strings. getDecimalFormatSymbols rebuilds a fresh DecimalFormatSymbols from the
 * stored values. DecimalField.get__decimalformat and set__decimalformat are the two ends of that
 * round trip.
 */
package be.fennoto.jc.core;

import java.text.DecimalFormatSymbols;

public class DecimalFieldFormat 
{

    /**
     * Package-private, unlike the other fields; it stays null after the no-argument constructor.
     */
    String format;
    private char zeroDigit;
    private char groupingSeparator;
    private char decimalSeparator;
    private char perMill;
    private char percent;
    private char digit;
    private char patternSeparator;
    private String infinity;
    private String NaN;
    private char minusSign;
    private String currencySymbol;
    private String intlCurrencySymbol;
    private char monetarySeparator;
    private char exponential;
    
    /**
     * Copies the symbols of the default locale; format stays null.
     */
    public DecimalFieldFormat() {
        DecimalFormatSymbols dfs=new DecimalFormatSymbols();
        set__currencysymbol(dfs.getCurrencySymbol());
        decimalSeparator=dfs.getDecimalSeparator();
        digit=dfs.getDigit();
        groupingSeparator=dfs.getGroupingSeparator();
        set__infinity(dfs.getInfinity());
        set__intlcurrencysymbol(dfs.getInternationalCurrencySymbol());
        minusSign=dfs.getMinusSign();
        monetarySeparator=dfs.getMonetaryDecimalSeparator();
        set__nan(dfs.getNaN());
        patternSeparator=dfs.getPatternSeparator();
        percent=dfs.getPercent();
        perMill=dfs.getPerMill();
        zeroDigit=dfs.getZeroDigit();    
    }
    
    /**
     * dfs must not be null, since every symbol is read from it.
     */
    public DecimalFieldFormat(String format,DecimalFormatSymbols dfs) {
    	set__format(format);
        set__currencysymbol(dfs.getCurrencySymbol());
        decimalSeparator=dfs.getDecimalSeparator();
        digit=dfs.getDigit();
        groupingSeparator=dfs.getGroupingSeparator();
        set__infinity(dfs.getInfinity());
        set__intlcurrencysymbol(dfs.getInternationalCurrencySymbol());
        minusSign=dfs.getMinusSign();
        monetarySeparator=dfs.getMonetaryDecimalSeparator();
        set__nan(dfs.getNaN());
        patternSeparator=dfs.getPatternSeparator();
        percent=dfs.getPercent();
        perMill=dfs.getPerMill();
        zeroDigit=dfs.getZeroDigit();    
    }

    
    public String get__currencysymbol()
    {
        return currencySymbol;
    }

    public void set__currencysymbol(String currencysymbol)
    {
        currencySymbol = currencysymbol;
    }

    public String get__decimalseparator()
    {
        // Wraps the stored char in a one-character string; for example, ',' becomes ",".
        return new String(new char[]{decimalSeparator});
    }

    public void set__decimalseparator(String decimalseparator)
    {
    	// Null or empty input keeps the old separator, and longer input keeps only its first
    	// character, so ", " stores ','. The other single-character setters follow the same rule.
    	if(decimalseparator!=null && decimalseparator.length()>0)
    		decimalSeparator=decimalseparator.charAt(0);
    }

    public String get__digit()
    {
        return new String(new char[]{digit});
    }

    public void set__digit(String digit)
    {
    	if(digit!=null && digit.length()>0)
    		this.digit=digit.charAt(0);
    }

    public String get__exponential()
    {
        return new String(new char[]{exponential});
    }

    public void set__exponential(String exponential)
    {
    	if(exponential!=null && exponential.length()>0)    	
    		this.exponential=exponential.charAt(0);
    }

    public String get__format()
    {
        return format;
    }

    public void set__format(String format)
    {
        this.format = format;
    }

    public String get__groupingseparator()
    {
        return new String(new char[]{groupingSeparator});
    }

    public void set__groupingseparator(String groupingseparator)
    {
    	if(groupingseparator!=null && groupingseparator.length()>0)    	    	
    		this.groupingSeparator=groupingseparator.charAt(0);
    }

    public String get__infinity()
    {
        return infinity;
    }

    public void set__infinity(String infinity)
    {
        this.infinity = infinity;
    }

    public String get__intlcurrencysymbol()
    {
        return intlCurrencySymbol;
    }

    public void set__intlcurrencysymbol(String intlcurrencysymbol)
    {
        intlCurrencySymbol = intlcurrencysymbol;
    }

    public String get__minussign()
    {
        return new String(new char[]{minusSign});
    }

    public void set__minussign(String minussign)
    {
    	if(minussign!=null && minussign.length()>0)    	    	    	
    		this.minusSign=minussign.charAt(0);
    }

    public String get__monetaryseparator()
    {
        return new String(new char[]{monetarySeparator});
    }

    public void set__monetaryseparator(String monetaryseparator)
    {
    	if(monetaryseparator!=null && monetaryseparator.length()>0)    	    	    	
    		this.monetarySeparator=monetaryseparator.charAt(0);
    }

    public String get__nan()
    {
        return NaN;
    }

    public void set__nan(String nan)
    {
        NaN = nan;
    }

    public String get__patternseparator()
    {
        return new String(new char[]{patternSeparator});
    }

    public void set__patternseparator(String patternseparator)
    {
    	if(patternseparator!=null && patternseparator.length()>0)    	    	    	    	
    		this.patternSeparator=patternseparator.charAt(0);
    }

    public String get__percent()
    {
        return new String(new char[]{percent});
    }

    public void set__percent(String percent)
    {
    	if(percent!=null && percent.length()>0)    	    	        	
    		this.percent = percent.charAt(0);
    }

    public String get__permill()
    {
        return new String(new char[]{perMill});
    }

    public void set__permill(String permill)
    {
    	if(permill!=null && permill.length()>0)
    		perMill = permill.charAt(0);
    }

    public String get__zerodigit()
    {
        return new String(new char[]{zeroDigit});
    }

    public void set__zerodigit(String zerodigit)
    {
    	if(zerodigit!=null && zerodigit.length()>0)    	    	    	    	    	    	    	
    		zeroDigit =zerodigit.charAt(0);
    }
    
    /**
     * Starts from the default locale's symbols and overwrites each one with the stored value. A
     * new object is returned on every call, so changes made to it do not flow back here.
     */
    public DecimalFormatSymbols getDecimalFormatSymbols() {
        DecimalFormatSymbols result=new DecimalFormatSymbols();
        result.setCurrencySymbol(get__currencysymbol());
        result.setDecimalSeparator(decimalSeparator);
        result.setDigit(digit);
        result.setGroupingSeparator(groupingSeparator);
        result.setInfinity(get__infinity());
        // When the stored international symbol is a valid ISO 4217 code, this call also sets the
        // currency and replaces the currency symbol set just before with that currency's symbol
        // for the default locale, so the order of these two calls matters.
        result.setInternationalCurrencySymbol(get__intlcurrencysymbol());
        result.setMinusSign(minusSign);
        result.setMonetaryDecimalSeparator(monetarySeparator);
        result.setNaN(get__nan());
        result.setPatternSeparator(patternSeparator);
        result.setPercent(percent);
        result.setPerMill(perMill);
        result.setZeroDigit(zeroDigit);
        return result;
    }
    
	/**
	 * Exercises DecimalField.setDefaultValueIfNull with non-numeric text.
	 */
	public static void main(String[] args) throws Exception {
		DecimalField df=new DecimalField("test");
		df.setDefaultValueIfNull("sdsdas");
	}

}
