package be.fennoto.jc.mrt;

/**
 * Codes from 1001 are errors 
 * Codes from 5000 are warnings
 */
public class Errors {
	/**
	 * Can't find any record terminator in a block of data ,
	 * probably the file is incorrect or the maxSupportedRecordLength is too small
	 */
	public static int ERR_NORECORDTERMINATOR=1001;
	/**
	 * Every message string is meant to be prefixed with its code and a colon, as in "1001:Can't
	 * find...", so callers can split on the first colon to recover the number.
	 */
	public static String ERRSTR_NORECORDTERMINATOR="Can't find any record terminator in a block of data ,probably the file is incorrect or the maxSupportedRecordLength is too small";

	/**
	 * Can't parse input because no root record types
	 */
	public static int ERR_NOROOTRECTYPES=1002;
	/**
	 * Codes 1001 to 1011 are raised while parsing, 1100 to 1114 while constructing, and 1200 to
	 * 1208 for field checks.
	 */
	public static String ERRSTR_NOROOTRECTYPES="Can't parse input because no root record types";
	
	/**
	 * Invalid MRT format no record type
	 */
 	public static int ERR_RECTYPEMATCHNOTFOUND=1003;
 	public static String ERRSTR_RECTYPEMATCHNOTFOUND="Invalid MRT format: no recordtype match found";
	
	/**
	 * No data for mandatory field
	 */
 	public static int ERR_NODATAMANDATORYFIELD=1004;
	public static String ERRSTR_NODATAMANDATORYFIELD="No data for mandatory field";
	
	/**
	 * Parsing exception
	 */
 	public static int ERR_PARSINGERROR=1005;
	public static String ERRSTR_PARSINGERROR="Parsing exception";
	
	/**
	 * Data too short for field
	 */
 	public static int ERR_DATATOOSHORTFORFIELD=1006;
	public static String ERRSTR_DATATOOSHORTFORFIELD="Data too short for field";
	
	/**
	 * Record must be found minimum minOccurences times
	 */
 	public static int ERR_RECORDOCCURRRECNOTFOUND=1007;
	public static String ERRSTR_RECORDOCCURRRECNOTFOUND="Invalid record occurrences:record not found";
	
	/**
	 * Record must be found maximum maxOccurences
	 */
 	public static int ERR_RECORDOCCURRFOUND=1008;
	public static String ERRSTR_RECORDOCCURRFOUND="Invalid record occurrences for found record";
	
	/**
	 * Root record must be found minimum minOccurences times
	 */
 	public static int ERR_RECORDOCCURRRECNOTFOUND2=1009;
	/**
	 * Same text as code 1007, so only the numeric prefix tells the two cases apart in a message.
	 */
	public static String ERRSTR_RECORDOCCURRRECNOTFOUND2="Invalid record occurrences:record not found";
	
	/**
	 * Record must be found maximum maxOccurences
	 */
 	public static int ERR_RECORDOCCURRFOUND2=1010;
	/**
	 * Same text as code 1008; the code number is what distinguishes a child count check from a
	 * count found while adding.
	 */
	public static String ERRSTR_RECORDOCCURRFOUND2="Invalid record occurrences for found record";
	
	/**
	 * Record not parsed completely, something wrong, probably record pattern.
	 */
 	public static int ERR_RECORDNOTPARSEDCOMPLETELY=1011;
	public static String ERRSTR_RECORDNOTPARSEDCOMPLETELY="Record not parsed completely";
	
	// Constructor errors
	
	/**
     * MRT constructor error it can happen when at start of construction mrt definition or terminator is null
     */
	public static int ERR_CONSTRNULLVALUE=1100;
	/**
	 * Raised by start() before anything reaches the writer, when either the definition or the
	 * terminator bytes are null.
	 */
	public static String ERRSTR_CONSTRNULLVALUE="Can't start construction mrt definition or terminator is null";
	
	/**
     * MRT constructor error it can happen if user tries to add field befor MRTConstructor start() method is called   
     */
	public static int ERR_CONSTRNOTSTARTED=1101;
	public static String ERRSTR_CONSTRNOTSTARTED="MRT constructor not started";
	
	/**
     * MRT constructor error it can happen if user tries to create a record that is not a root record
     * while no parent record of it is open
     */
	public static int ERR_CONSTRPARENTCHILDRELATION=1102;
	public static String ERRSTR_CONSTRPARENTCHILDRELATION="Can't create record, you can't create child record before the parent";
	
	/**
     * MRT constructor error it can happen if user tries to add null field  
     */
	public static int ERR_CONSTRCANNOTADDNULLFIELD=1103;
	public static String ERRSTR_CONSTRCANNOTADDNULLFIELD="Can't add null field";
	
	/**
     * MRT constructor error it can happen if user tries to add field but no record yet created  
     */
	public static int ERR_CONSTRCANNOTADDFIELDNOREC=1104;
	public static String ERRSTR_CONSTRCANNOTADDFIELDNOREC="Can't add field with no record";
	
	/**
     * MRT constructor error it can happen if user tries to add field but last field was already added, 
     * that's why you cant add more field to currently open record
     */
	public static int ERR_CONSTRCANNOTADDFIELDALLADDED=1105;
	public static String ERRSTR_CONSTRCANNOTADDFIELDALLADDED="Can't add field , all fields already added";
	
	/**
     * MRT constructor error it can happen if user tries to add a field that is not a member of the current record
     */
	public static int ERR_CONSTRCANNOTADDFIELDNOTBELONGREC=1106;
	public static String ERRSTR_CONSTRCANNOTADDFIELDNOTBELONGREC="Can't add field , field does not belong to this record";
	
	/**
     * MRT constructor error it can happen if user triues to add field out of sequence
     * for instance when all mempers of record are : recField1,recField2, recField3
     * you open recordA and try to add recField1 after you added recField2  
     */
	public static int ERR_CONSTRCANNOTADDFIELDFIELDSEQ=1107;
	/**
	 * Raised when the field's position in the record is lower than the number of fields already
	 * added.
	 */
	public static String ERRSTR_CONSTRCANNOTADDFIELDFIELDSEQ="Can't add field , first fields in record already added";
	
	/**
     * MRT constructor error it can happen if user tries to add field but first there are mandatory fields in the current record
     * that must be added first
     */
	public static int ERR_CONSTRCANNOTADDFIELDMUSTBEFIRST=1108;
	public static String ERRSTR_CONSTRCANNOTADDFIELDMUSTBEFIRST="Can't add field , field must be added first";
	
	/**
     * MRT constructor error it can happen if no data string can be made of the given field data
     */
	public static int ERR_CONSTRCANNOTGETFIELDDATASTRING=1109;
	public static String ERRSTR_CONSTRCANNOTGETFIELDDATASTRING="Can't get datastring for field";
	
	/**
     * MRT constructor error it can happen if user tries to close record but no record created
     */
	public static int ERR_CONSTRNORECORDCREATED=1110;
	public static String ERRSTR_CONSTRNORECORDCREATED="No record was created";
	
	/**
     * MRT constructor error it can happen if user tries to close record but there are mandatory fields that need to be added first
     */
	public static int ERR_CONSTRCANNOTCLOSERECADDFIELDFIRST=1111;
	public static String ERRSTR_CONSTRCANNOTCLOSERECADDFIELDFIRST="Can't close record, field must be added first";
	
	/**
     * MRT constructor error it can happen if result pattern of record does not match record pattern 
     */
	public static int ERR_CONSTRRESULTDATASTRNOTMATCHPATTERN=1112;
	public static String ERRSTR_CONSTRRESULTDATASTRNOTMATCHPATTERN="Result data record string does not match record pattern";
	
	/**
     * MRT constructor error occurs when a record exeeds maxOccurence count
     */
	public static int ERR_CONSTRTOMANYRECORDOCCURENCES=1113;
	/**
	 * The record and its maximum are appended after the trailing space, so this text is never
	 * shown on its own.
	 */
	public static String ERRSTR_CONSTRTOMANYRECORDOCCURENCES="Can't add record ";
	
	/**
     * MRT constructor error on close record a minimal occurence for a required record is not reached
     */
	public static int ERR_CONSTRNOTENOUGHRECORDOCCURENCES=1114;
	/**
	 * The minimum count itself is appended directly after the trailing "#", so the message reads
	 * "minOccurences#2" without a separator.
	 */
	public static String ERRSTR_CONSTRNOTENOUGHRECORDOCCURENCES="Can't close level,  minOccurences#";
	
	
	/**
	 * Field data pattern mismatch
	 */
	public static int ERR_FLDPATTERNMISMATCH=1200;
	public static String ERRSTR_FLDPATTERNMISMATCH="Field data pattern mismatch";
	
	/**
	 * Field may not have null data
	 */
	public static int ERR_FLDMAYNOTBENULL=1201;
	public static String ERRSTR_FLDMAYNOTBENULL="Field may not have null data";
	
	/**
	 * Field data string is too long
	 */
	public static int ERR_FLDDATASTRINGTOOLONG=1202;
	public static String ERRSTR_FLDDATASTRINGTOOLONG="Field data string is too long";
	
	/**
	 * Field data pattern mismatch
	 */
	public static int ERR_FLDPATTERNMISMATCH2=1203;
	/**
	 * Same meaning as code 1200 apart from an extra space, so match on the number, not the text.
	 */
	public static String ERRSTR_FLDPATTERNMISMATCH2="Field  data pattern mismatch";
	
	/**
	 * Cannot get field string
	 */
	public static int ERR_FLDCANNOTGETFLDSTRING=1204;
	public static String ERRSTR_FLDCANNOTGETFLDSTRING="Cannot get field string";
	
	/**
	 * Invalid field alignment param
	 */
	public static int ERR_FLDINVALIDALIGNMENTPARAM=1205;
	public static String ERRSTR_FLDINVALIDALIGNMENTPARAM="Invalid field alignment param";
	
	/**
	 * decimal/date field parsing error
	 */
	public static int ERR_FLDDATEDECIMALPARSE=1206;
	public static String ERRSTR_FLDDATEDECIMALPARSE="decimal/date field parsing error";
	
	/**
	 * Field reference to pool not found
	 */
	public static int ERR_FLDPOOLREFNOTFOUND=1207;
	public static String ERRSTR_FLDPOOLREFNOTFOUND="Field reference to pool not found";
	
	/**
	 * MRT Definition init on fields not called
	 */
	public static int ERR_MRTDEFINITNOTCALLED=1208;
	public static String ERRSTR_MRTDEFINITNOTCALLED="MRT Definition init on fields not called";
	
	/** warnings */
	public static int WARN_ENCODINGCONVERSION=5000;
	/**
	 * This is the only code from 5000 upward, so it alone marks a warning rather than an error;
	 * the two literals are joined into one message at class load.
	 */
	public static String WARNSTR_ENCODINGCONVERSION="WARNING: result of encoding conversion is null or empty string "
		+", it can be result of incorect encoding for parsing";

}
