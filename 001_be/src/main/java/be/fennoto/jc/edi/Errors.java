/*
 * Pairs numeric codes with message texts for EDI standard lookup, structure and segment terminator
 * problems.
 */
package be.fennoto.jc.edi;

public class Errors {
	
	public static int ERR_CANNOTFINDEDISTANDARD = 1001;
	public static String ERRSTR_CANNOTFINDEDISTANDARD = "Cannot find EDI standard.";

    public static int ERR_MSTRUCNOROOTITEMS = 1002;
    public static String ERRSTR_MSTRUCNOROOTITEMS = "Can't parse input because edi structure: no root message structure items defined";
    
    public static int ERR_NOSEGTERMINATOR = 1003;
    public static String ERRSTR_NOSEGTERMINATOR = "Can't find any segment terminators, "+
			"probably the file is incorrect or the maxSupportedRecordLength is too small";

    
    /**
     * Warning codes start at 5000, apart from the 1000-range error codes above.
     */
    public static int WARN_MSGCOUNTNOTCHECKED = 5000;
    public static String WARNSTR_MSGCOUNTNOTCHECKED = "Edi standard message count simple is null, message count will not be checked";

}
