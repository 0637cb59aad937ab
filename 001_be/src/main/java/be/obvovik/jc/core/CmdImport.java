/*
 * Holds the settings of one import command as an object persisted through the com.odi ObjectStore
 * library, and supplies a RunnerCmdImport to carry the command out. Every getter calls
 * ObjectStore.fetch first when ODIObjectState is negative. Every setter calls ObjectStore.dirty
 * first when bit 2 of that state is set. This lets the store load contents before a read and
 * record a change before a write. initializeContents and flushContents move the 44 fields to and
 * from a GenericObject by fixed index and then call the superclass, clearContents resets them, and
 * cloneIt builds a new instance field by field.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**
 * Builds on CmdAbstract, which supplies ODIObjectState, cloneItAbstract, setLabel and the
 * superclass persistence hooks. Each persistence hook here handles this class's own fields first
 * and then calls the superclass version.
 */
public class CmdImport extends CmdAbstract {
   /**
    * Fixed so that Java serialization accepts instances written before later field changes;
    * changing it makes previously serialized instances fail to deserialize.
    */
   static final long serialVersionUID = -3211966685302289493L;
	/**
	 * Returned unchanged by getVersion. Being a static constant, it is neither persisted by
	 * flushContents nor copied by cloneIt.
	 */
	public static final String VERSION = "1.0.046 (24/01/2002)";
   /**
    * Persisted at index 1 in initializeContents and flushContents. The constructors set it to an
    * empty string and clearContents sets it to null.
    */
   private String importdir;
   /**
    * Persisted at index 2. The constructors set it to "*" rather than an empty string;
    * clearContents sets it to null.
    */
   private String importfilemask;
   /**
    * Persisted at index 3; empty string after construction, null after clearContents.
    */
   private String dbdefname;
   /**
    * Persisted at index 4 with getBooleanField and setBooleanField; false both after construction
    * and after clearContents.
    */
   private boolean auditsplit;
   /**
    * process_as_mrt and process_as_xml are persisted at indices 5 and 6. The constructors start
    * them at true and false, and clearContents sets both to false. This class does not stop both
    * from being true at once.
    */
   private boolean process_as_mrt;
   private boolean process_as_xml;
   /**
    * Persisted at index 7. The constructors give it a non-empty default label, unlike most other
    * string fields, which start empty.
    */
   private String xml_type;
   /**
    * process_tp_from_xmlauditrecord and process_intchgtype_from_xmlauditrecord are persisted at
    * indices 8 and 9 and start false.
    */
   private boolean process_tp_from_xmlauditrecord;
   private boolean process_intchgtype_from_xmlauditrecord;
   /**
    * A class name kept as a String and persisted at index 10. Nothing here loads or checks the
    * class; it starts as an empty string.
    */
   private String xml_external_processor_classname;
   /**
    * These four names are persisted at indices 11 to 14, in the same order as they are declared
    * here: intchggroupname 11, receivername 12, intchgtypename 13, sendername 14.
    */
   private String intchggroupname;
   private String receivername;
   private String intchgtypename;
   private String sendername;
   /**
    * The eight lookup table and field names are persisted as consecutive pairs at indices 15 to
    * 22. For example, receiver_lookuptablename is index 17 and receiver_lookupfieldname is index
    * 18.
    */
   private String intchgtype_lookuptablename;
   private String intchgtype_lookupfieldname;
   private String receiver_lookuptablename;
   private String receiver_lookupfieldname;
   private String customref1_lookup_tablename;
   private String customref1_lookup_fieldname;
   private String customref2_lookup_tablename;
   private String customref2_lookup_fieldname;
   /**
    * customref1 and customref2 are persisted at indices 23 and 24, directly after their lookup
    * table and field pairs.
    */
   private String customref1;
   private String customref2;
   /**
    * Persisted at index 25; false after construction.
    */
   private boolean retainimportfile;
   /**
    * Persisted at index 26. It is read and written through getCopyProcessedFileToDir and
    * setCopyProcessedFileToDir, and through get__processedcopydir and set__processedcopydir.
    */
   private String processedcopydir;
   /**
    * checkdatatypes and checkrecordoccurrences are persisted at indices 27 and 28. They start true
    * but become false after clearContents.
    */
   private boolean checkdatatypes;
   private boolean checkrecordoccurrences;
   /**
    * breakonmessageerror and breakonrecorderror are persisted at indices 29 and 30, with the same
    * defaults as the two check flags above.
    */
   private boolean breakonmessageerror;
   private boolean breakonrecorderror;
   /**
    * Persisted at index 31. It is also reachable as get__importfromhttp and set__importfromhttp,
    * so those names and this field name refer to the same boolean.
    */
   private boolean importfromexcelon;
   /**
    * xlnusername, xlnpassword, xlnurl and xlnstore are persisted at indices 32 to 35 with
    * setStringField, like every other string in this class. The get__http... and set__http...
    * accessors reach the same four fields.
    */
   private java.lang.String xlnusername;
   private java.lang.String xlnpassword;
   private java.lang.String xlnurl;
   private java.lang.String xlnstore;
   /**
    * misc1 to misc3 are persisted at indices 36 to 38. They start empty and are copied by cloneIt
    * like the named settings.
    */
   private String misc1;
   private String misc2;
   private String misc3;
   /**
    * Persisted at index 39, placed after the three misc fields. The getter and setter pairs for it
    * keep this exact field name.
    */
   private boolean xnldeleteafterimport;
   /**
    * Indices 40 and 41 hold xlnmovetodirafterimport and xlnhostname. The host name defaults to
    * "localhost"; the directory defaults to an empty string.
    */
   private String xlnmovetodirafterimport;
   private String xlnhostname;
   /**
    * The only int field, persisted at index 42 with getIntField and setIntField. It starts at 1050
    * and becomes 0 after clearContents.
    */
   private int xlnport;
   /**
    * Indices 43 and 44 close the persisted layout. Any new field must take index 45 or higher in
    * both initializeContents and flushContents.
    */
   private String xlnfileselectquery;
   private String xlnupdatequeryparameters;
   /**
    * Every getter in this block follows the same pattern. A negative ODIObjectState triggers
    * ObjectStore.fetch(this) before the field is read, so the value comes after the store has had
    * the chance to fill the object. Reading the field directly, without this check, could see the
    * blank state left by the ClassInfo constructor or by clearContents.
    */
   public String getImportDir() { if (ODIObjectState < 0) ObjectStore.fetch(this); return importdir; };
   public String getImportFileMask() { if (ODIObjectState < 0) ObjectStore.fetch(this); return importfilemask; };
   public String getDbDefName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return dbdefname; };
   public boolean getAuditSplit() { if (ODIObjectState < 0) ObjectStore.fetch(this); return auditsplit; };
   /**
    * The getter is named after the interchange type but returns intchgtypename. The matching
    * setter is setIntchgType.
    */
   public String getIntchgType() { if (ODIObjectState < 0) ObjectStore.fetch(this); return intchgtypename; };
   public String getIntchgGroupName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return intchggroupname; };
   public String getSenderName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return sendername; };
   /**
    * Returns receivername. It pairs with setReceiver, not with a setReceiverName, which this class
    * does not declare.
    */
   public String getReceiverName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return receivername; };
   public String getIntchgTypeTableName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return intchgtype_lookuptablename; };
   public String getIntchgTypeFieldName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return intchgtype_lookupfieldname; };
   public String getReceiverTableName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return receiver_lookuptablename; };
   public String getReceiverFieldName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return receiver_lookupfieldname; };
   public String getCustomRef1TableName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref1_lookup_tablename; };
   public String getCustomRef1FieldName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref1_lookup_fieldname; };
   public String getCustomRef2TableName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref2_lookup_tablename; };
   public String getCustomRef2FieldName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref2_lookup_fieldname; };
   /**
    * getCustomRef1 and getCustomRef2 return the values themselves. The ...TableName and
    * ...FieldName getters above return the lookup names.
    */
   public String getCustomRef1() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref1; }
   public String getCustomRef2() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref2; }
   public boolean getRetainImportfile() { if (ODIObjectState < 0) ObjectStore.fetch(this); return retainimportfile; };
   /**
    * Returns processedcopydir under a name that differs from the field name.
    */
   public String getCopyProcessedFileToDir() { if (ODIObjectState < 0) ObjectStore.fetch(this); return processedcopydir; };
   public boolean getCheckDataTypes() { if (ODIObjectState < 0) ObjectStore.fetch(this); return checkdatatypes; };
   public boolean getCheckRecordOccurrences() { if (ODIObjectState < 0) ObjectStore.fetch(this); return checkrecordoccurrences; };
   /**
    * getProcessFileContentMRT and getProcessFileContentXML are the readers for process_as_mrt and
    * process_as_xml.
    */
   public boolean getProcessFileContentMRT() { if (ODIObjectState < 0) ObjectStore.fetch(this); return process_as_mrt; };
   public boolean getProcessFileContentXML() { if (ODIObjectState < 0) ObjectStore.fetch(this); return process_as_xml; };
   public boolean getBreakOnMessageError() { if (ODIObjectState < 0) ObjectStore.fetch(this); return breakonmessageerror; };
   public boolean getBreakOnRecordError() { if (ODIObjectState < 0) ObjectStore.fetch(this); return breakonrecorderror; };
   /**
    * Lower-case getter named after the importfromexcelon field; it returns the same boolean as
    * get__importfromhttp.
    */
   public boolean getimportfromexcelon() { if (ODIObjectState < 0) ObjectStore.fetch(this); return importfromexcelon; };
   /**
    * getxlnurl keeps lower-case spelling, unlike getXlnUserName and the other Xln getters next to
    * it.
    */
   public java.lang.String getxlnurl() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnurl; };
   public java.lang.String getXlnUserName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnusername; };
   public java.lang.String getXlnPassword() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnpassword; };
   public java.lang.String getXlnStore() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnstore; };
   public String getMisc1() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc1; };
   public String getMisc2() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc2; };
   public String getMisc3() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc3; };
   public String getXlnMoveToDirAfterImport() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnmovetodirafterimport; }
   /**
    * The getter name spells Xln, but the field it returns is xnldeleteafterimport.
    */
   public boolean getXlnDeleteAfterImport() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xnldeleteafterimport; }
   public String getXlnHostName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnhostname; }
   public int getXlnPort() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnport; }
   public String getXlnFileSelectQuery() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnfileselectquery; }
   public String getXlnUpdateQueryParameters() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnupdatequeryparameters; }
   public String getXmlType() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xml_type; }
   public boolean getProcessTpFromXmlAuditRecord() { if (ODIObjectState < 0) ObjectStore.fetch(this); return process_tp_from_xmlauditrecord; }
   public boolean getProcessIntchgTypeFromXmlAuditRecord() { if (ODIObjectState < 0) ObjectStore.fetch(this); return process_intchgtype_from_xmlauditrecord; }
   /**
    * Returns the xml_external_processor_classname string only; it does not create any object from
    * it.
    */
   public String getXmlExternalProcessor() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xml_external_processor_classname; }
   /**
    * Every setter in this block calls ObjectStore.dirty(this) before assigning when bit 2 of
    * ODIObjectState is set, so the store records the change. When the bit is clear, only the Java
    * field changes. No value is checked, so null or empty strings go straight into the field and
    * are written as they are at the next flushContents.
    */
   public void setIntchgGroupName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); intchggroupname = s; };
   public void setImportDir(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); importdir = s; };
   public void setImportFileMask(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); importfilemask = s; };
   public void setDbDefName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); dbdefname = s; };
   /**
    * Named setAudiSplit, yet it writes auditsplit, the field read by getAuditSplit and
    * get__auditsplit.
    */
   public void setAudiSplit(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); auditsplit = b; };
   /**
    * Writes intchgtypename, the same field set__intchgtypename writes.
    */
   public void setIntchgType(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); intchgtypename = s; };
   /**
    * setReceiver and setSender write receivername and sendername; the getters are getReceiverName
    * and getSenderName.
    */
   public void setReceiver(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); receivername = s; };
   public void setSender(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); sendername = s; };
   public void setIntchgTypeTableName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); intchgtype_lookuptablename = s; };
   public void setIntchgTypeFieldName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); intchgtype_lookupfieldname = s; };
   public void setReceiverTableName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); receiver_lookuptablename = s; };
   public void setReceiverFieldName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); receiver_lookupfieldname = s; };
   public void setCustomRef1TableName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref1_lookup_tablename = s; };
   public void setCustomRef1FieldName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref1_lookup_fieldname = s; };
   public void setCustomRef2TableName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref2_lookup_tablename = s; };
   public void setCustomRef2FieldName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref2_lookup_fieldname = s; };
   public void setCustomRef1(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref1 = s; };
   public void setCustomRef2(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref2 = s; };
   public void setRetainImportfile(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); retainimportfile = b; };
   public void setCopyProcessedFileToDir(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); processedcopydir = s; };
   public void setCheckDataTypes(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); checkdatatypes = b; };
   public void setCheckRecordOccurrences(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); checkrecordoccurrences = b; };
   public void setProcessFileContentMRT(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); process_as_mrt = b; };
   public void setProcessFileContentXML(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); process_as_xml = b; };
   public void setBreakOnMessageError(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); breakonmessageerror = b; };
   public void setBreakOnRecordError(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); breakonrecorderror = b; };
   /**
    * Lower-case setter for importfromexcelon, mirroring getimportfromexcelon.
    */
   public void setimportfromexcelon(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); importfromexcelon = b; };
   public void setxlnurl(java.lang.String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnurl = s; };
   public void setXlnUserName(java.lang.String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnusername = s; };
   public void setXlnPassword(java.lang.String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnpassword = s; };
   public void setXlnStore(java.lang.String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnstore = s; };
   public void setMisc1(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); misc1 = s; };
   public void setMisc2(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); misc2 = s; };
   public void setMisc3(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); misc3 = s; };
   public void setXlnMoveToDirAfterImport(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnmovetodirafterimport = s; }
   public void setXlnDeleteAfterImport(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xnldeleteafterimport = b; }
   public void setXlnHostName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnhostname = s; }
   /**
    * Stores any int without a range check, including 0 or a negative value.
    */
   public void setXlnPort(int i) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnport = i; }
   public void setXlnFileSelectQuery(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnfileselectquery = s; }
   public void setXlnUpdateQueryParameters(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnupdatequeryparameters = s; }
   public void setXmlType(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xml_type = s; }
   public void setProcessTpFromXmlAuditRecord(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); process_tp_from_xmlauditrecord = b; }
   public void setProcessIntchgTypeFromXmlAuditRecord(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); process_intchgtype_from_xmlauditrecord = b; }
   public void setXmlExternalProcessor(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xml_external_processor_classname = s; }
   /**
    * Getters and setters named after the persisted attributes.
    */
   public String get__intchggroupname() { if (ODIObjectState < 0) ObjectStore.fetch(this); return intchggroupname; };
   /**
    * The get__ accessors read the same fields as the getters above and run the same fetch check.
    * Where a name differs from the field, as in the http names, the field read is given in the
    * comment on that accessor.
    */
   public String get__importdir() { if (ODIObjectState < 0) ObjectStore.fetch(this); return importdir; };
   public String get__importfilemask() { if (ODIObjectState < 0) ObjectStore.fetch(this); return importfilemask; };
   public String get__dbdefname() { if (ODIObjectState < 0) ObjectStore.fetch(this); return dbdefname; };
   public boolean get__auditsplit() { if (ODIObjectState < 0) ObjectStore.fetch(this); return auditsplit; };
   public String get__intchgtypename() { if (ODIObjectState < 0) ObjectStore.fetch(this); return intchgtypename; };
   public String get__receivername() { if (ODIObjectState < 0) ObjectStore.fetch(this); return receivername; };
   public String get__sendername() { if (ODIObjectState < 0) ObjectStore.fetch(this); return sendername; };
   public String get__intchgtype_lookuptablename() { if (ODIObjectState < 0) ObjectStore.fetch(this); return intchgtype_lookuptablename; };
   public String get__intchgtype_lookupfieldname() { if (ODIObjectState < 0) ObjectStore.fetch(this); return intchgtype_lookupfieldname; };
   public String get__receiver_lookuptablename() { if (ODIObjectState < 0) ObjectStore.fetch(this); return receiver_lookuptablename; };
   public String get__receiver_lookupfieldname() { if (ODIObjectState < 0) ObjectStore.fetch(this); return receiver_lookupfieldname; };
   public String get__customref1_lookuptablename() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref1_lookup_tablename; };
   public String get__customref1_lookupfieldname() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref1_lookup_fieldname; };
   public String get__customref2_lookuptablename() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref2_lookup_tablename; };
   public String get__customref2_lookupfieldname() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref2_lookup_fieldname; };
   public String get__customref1() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref1; };
   public String get__customref2() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customref2; };
   public boolean get__retainimportfile() { if (ODIObjectState < 0) ObjectStore.fetch(this); return retainimportfile; };
   public String get__processedcopydir() { if (ODIObjectState < 0) ObjectStore.fetch(this); return processedcopydir; };
   public boolean get__checkdatatypes() { if (ODIObjectState < 0) ObjectStore.fetch(this); return checkdatatypes; };
   public boolean get__checkrecordoccurrences() { if (ODIObjectState < 0) ObjectStore.fetch(this); return checkrecordoccurrences; };
   public boolean get__process_as_mrt() { if (ODIObjectState < 0) ObjectStore.fetch(this); return process_as_mrt; }
   public boolean get__process_as_xml() { if (ODIObjectState < 0) ObjectStore.fetch(this); return process_as_xml; }
   public boolean get__breakonmessageerror() { if (ODIObjectState < 0) ObjectStore.fetch(this); return breakonmessageerror; };
   public boolean get__breakonrecorderror() { if (ODIObjectState < 0) ObjectStore.fetch(this); return breakonrecorderror; };
   /**
    * Named for http, but it returns importfromexcelon, the same boolean as getimportfromexcelon.
    */
   public boolean get__importfromhttp() { if (ODIObjectState < 0) ObjectStore.fetch(this); return importfromexcelon; };
   /**
    * get__httpurl, get__httpusername, get__httppassword and get__httpstore return xlnurl,
    * xlnusername, xlnpassword and xlnstore in that order.
    */
   public String get__httpurl() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnurl; };
   public String get__httpusername() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnusername; };
   public String get__httppassword() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnpassword; };
   public String get__httpstore() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnstore; };
   public String get__misc1() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc1; };
   public String get__misc2() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc2; };
   public String get__misc3() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc3; };
   /**
    * Returns xlnmovetodirafterimport, the same value as getXlnMoveToDirAfterImport.
    */
   public String get__httpmovetodirafterimport() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnmovetodirafterimport; }
   public boolean get__xnldeleteafterimport() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xnldeleteafterimport; }
   /**
    * get__httphostname, get__httpport, get__httpfileselectquery and get__httpupdatequeryparameters
    * return xlnhostname, xlnport, xlnfileselectquery and xlnupdatequeryparameters.
    */
   public String get__httphostname() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnhostname; }
   public int get__httpport() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnport; }
   public String get__httpfileselectquery() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnfileselectquery; }
   public String get__httpupdatequeryparameters() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xlnupdatequeryparameters; }
   public String get__xml_type() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xml_type; }
   public boolean get__process_tp_from_xmlauditrecord() { if (ODIObjectState < 0) ObjectStore.fetch(this); return process_tp_from_xmlauditrecord; }
   public boolean get__process_intchgtype_from_xmlauditrecord() { if (ODIObjectState < 0) ObjectStore.fetch(this); return process_intchgtype_from_xmlauditrecord; }
   public String get__xml_external_processor_classname() { if (ODIObjectState < 0) ObjectStore.fetch(this); return xml_external_processor_classname; }
   /**
    * The set__ setters mirror the get__ names and use the same dirty check as the setters above.
    * Several of them write fields that other setters also write, so whichever call runs last
    * decides the stored value.
    */
   public void set__intchggroupname(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); intchggroupname = s; };
   public void set__importdir(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); importdir = s; };
   public void set__importfilemask(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); importfilemask = s; };
   public void set__dbdefname(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); dbdefname = s; };
   public void set__auditsplit(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); auditsplit = b; };
   public void set__intchgtypename(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); intchgtypename = s; };
   /**
    * Writes receivername, the same field as set__receivername and setReceiver. Setting a tpname
    * and then a receivername in sequence keeps only the second value.
    */
   public void set__tpname(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); receivername = s; };
   public void set__receivername(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); receivername = s; };
   public void set__sendername(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); sendername = s; };
   public void set__intchgtype_lookuptablename(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); intchgtype_lookuptablename = s; };
   public void set__intchgtype_lookupfieldname(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); intchgtype_lookupfieldname = s; };
   /**
    * set__tp_lookuptablename and set__tp_lookupfieldname write the receiver lookup fields, the
    * same ones set__receiver_lookuptablename and set__receiver_lookupfieldname write.
    */
   public void set__tp_lookuptablename(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); receiver_lookuptablename = s; };
   public void set__tp_lookupfieldname(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); receiver_lookupfieldname = s; };
   public void set__receiver_lookuptablename(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); receiver_lookuptablename = s; };
   public void set__receiver_lookupfieldname(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); receiver_lookupfieldname = s; };
   public void set__customref1_lookuptablename(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref1_lookup_tablename = s; };
   public void set__customref1_lookupfieldname(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref1_lookup_fieldname = s; };
   public void set__customref2_lookuptablename(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref2_lookup_tablename = s; };
   public void set__customref2_lookupfieldname(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref2_lookup_fieldname = s; };
   public void set__customref1(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref1 = s; };
   public void set__customref2(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); customref2 = s; };
   public void set__retainimportfile(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); retainimportfile = b; };
   public void set__processedcopydir(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); processedcopydir = s; };
   public void set__checkdatatypes(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); checkdatatypes = b; };
   public void set__checkrecordoccurrences(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); checkrecordoccurrences = b; };
   public void set__process_as_mrt(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); process_as_mrt = b; }
   public void set__process_as_xml(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); process_as_xml = b; }
   public void set__breakonmessageerror(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); breakonmessageerror = b; };
   public void set__breakonrecorderror(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); breakonrecorderror = b; };
   /**
    * Writes importfromexcelon under the http name.
    */
   public void set__importfromhttp(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); importfromexcelon = b; };
   /**
    * set__httpurl through set__httpstore write xlnurl, xlnusername, xlnpassword and xlnstore.
    */
   public void set__httpurl(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnurl = s; };
   public void set__httpusername(java.lang.String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnusername = s; };
   public void set__httppassword(java.lang.String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnpassword = s; };
   public void set__httpstore(java.lang.String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnstore = s; };
   public void set__misc1(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); misc1 = s; };
   public void set__misc2(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); misc2 = s; };
   public void set__misc3(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); misc3 = s; };
   /**
    * Writes xlnmovetodirafterimport.
    */
   public void set__httpmovetodirafterimport(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnmovetodirafterimport = s; }
   public void set__xnldeleteafterimport(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xnldeleteafterimport = b; }
   /**
    * set__httphostname, set__httpport, set__httpfileselectquery and set__httpupdatequeryparameters
    * write the corresponding xln fields.
    */
   public void set__httphostname(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnhostname = s; }
   public void set__httpport(int i) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnport = i; }
   public void set__httpfileselectquery(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnfileselectquery = s; }
   public void set__httpupdatequeryparameters(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xlnupdatequeryparameters = s; }
   /**
    * Takes its value as str instead of s, but otherwise behaves like the other setters.
    */
   public void set__xml_type(String str) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xml_type = str; }
   public void set__process_tp_from_xmlauditrecord(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); process_tp_from_xmlauditrecord = b; }
   public void set__process_intchgtype_from_xmlauditrecord(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); process_intchgtype_from_xmlauditrecord = b; }
   public void set__xml_external_processor_classname(String str) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); xml_external_processor_classname = str; }

   /**
    * Sets every field of this class to its starting value, most strings to "" rather than null.
    * The label constructor below repeats the same list, so any change to a default has to be made
    * in both places. cloneIt also starts from this constructor before copying every field.
    */
   public CmdImport()
   {
       importdir = "";
       // "*" is the only non-empty default among the file settings. By contrast, clearContents
       // sets this field to null.
       importfilemask = "*";
       dbdefname = "";
       auditsplit = false;
       // Starts with process_as_mrt on and process_as_xml off; cloneIt and initializeContents
       // replace both.
       process_as_mrt = true;
       process_as_xml = false;
       xml_type = "JCommerce XML Records";
       process_tp_from_xmlauditrecord = false;
       process_intchgtype_from_xmlauditrecord = false;
       xml_external_processor_classname = "";
       intchggroupname = "";
       receivername = "";
       intchgtypename = "";
       sendername = "";
       intchgtype_lookuptablename = "";
       intchgtype_lookupfieldname = "";
       receiver_lookuptablename = "";
       receiver_lookupfieldname = "";
       customref1_lookup_tablename = "";
       customref1_lookup_fieldname = "";
       customref2_lookup_tablename = "";
       customref2_lookup_fieldname = "";
       customref1 = "";
       customref2 = "";
       retainimportfile = false;
       processedcopydir = "";
       // All four check and break flags start true. A fresh command therefore has them switched on
       // until a setter or stored contents change them.
       checkdatatypes = true;
       checkrecordoccurrences = true;
       breakonmessageerror = true;
       breakonrecorderror = true;
       importfromexcelon = false;
       xlnusername = "";
       xlnpassword = "";
       // A non-empty default, unlike the empty defaults of the other xln strings.
       xlnurl = "http://localhost/myservlet?action=export&tmpdir=";
       xlnstore = "";
       misc1 = "";
       misc2 = "";
       misc3 = "";
       xnldeleteafterimport = false;
       xlnmovetodirafterimport = "";
       xlnhostname = "localhost";
       // Paired with the "localhost" default above; clearContents sets the port to 0.
       xlnport = 1050;
       xlnfileselectquery = "";
       xlnupdatequeryparameters = "";
   }

   /**
    * Sets the same defaults as the no-argument constructor and then calls setLabel(label) last,
    * after every field of this class has been set.
    */
   public CmdImport(String label)
   {
       importdir = "";
       importfilemask = "*";
       dbdefname = "";
       auditsplit = false;
       process_as_mrt = true;
       process_as_xml = false;
       xml_type = "JCommerce XML Records";
       process_tp_from_xmlauditrecord = false;
       process_intchgtype_from_xmlauditrecord = false;
       xml_external_processor_classname = "";
       intchggroupname = "";
       receivername = "";
       intchgtypename = "";
       sendername = "";
       intchgtype_lookuptablename = "";
       intchgtype_lookupfieldname = "";
       receiver_lookuptablename = "";
       receiver_lookupfieldname = "";
       customref1_lookup_tablename = "";
       customref1_lookup_fieldname = "";
       customref2_lookup_tablename = "";
       customref2_lookup_fieldname = "";
       customref1 = "";
       customref2 = "";
       retainimportfile = false;
       processedcopydir = "";
       checkdatatypes = true;
       checkrecordoccurrences = true;
       breakonmessageerror = true;
       breakonrecorderror = true;
       importfromexcelon = false;
       xlnusername = "";
       xlnpassword = "";
       xlnurl = "http://localhost/myservlet?action=export&tmpdir=";
       xlnstore = "";
       misc1 = "";
       misc2 = "";
       misc3 = "";
       xnldeleteafterimport = false;
       xlnmovetodirafterimport = "";
       xlnhostname = "localhost";
       xlnport = 1050;
       xlnfileselectquery = "";
       xlnupdatequeryparameters = "";
       // Runs after the defaults; setLabel belongs to CmdAbstract.
       setLabel(label);
   }
   
   /**
    * Produces a new CmdImport holding the same settings. The fetch at the top makes sure this
    * object's fields are loaded before they are copied. Each field is then assigned directly
    * rather than through a setter, with the dirty check repeated on the new object before every
    * assignment. Every field declared in this class is copied, and strings are shared by
    * reference.
    */
   public CmdAbstract cloneIt()
   {
	   // Odistore kludge
	   if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this);

  	// The no-argument constructor fills in defaults, and all of them are overwritten by the copies
  	// that follow.
  	CmdImport newobject = new CmdImport();
    // Hands the new object to cloneItAbstract before the fields of this class are copied.
    cloneItAbstract(newobject);
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  // This is the first of the 44 field copies. Each one is preceded by the same check on
  // newobject's ODIObjectState, so the store would record the change if the new object were
  // already tracked.
  newobject.importdir = importdir;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.importfilemask = importfilemask;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.dbdefname = dbdefname;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.auditsplit = auditsplit;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  // The copy order from here differs from the declaration order: sendername comes before
  // receivername. Order does not matter, because each assignment is independent.
  newobject.sendername = sendername;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.receivername = receivername;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.intchgtypename = intchgtypename;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.intchggroupname = intchggroupname;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.intchgtype_lookuptablename = intchgtype_lookuptablename;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.intchgtype_lookupfieldname = intchgtype_lookupfieldname;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.receiver_lookuptablename = receiver_lookuptablename;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.receiver_lookupfieldname = receiver_lookupfieldname;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.customref1_lookup_tablename = customref1_lookup_tablename;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.customref1_lookup_fieldname = customref1_lookup_fieldname;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.customref2_lookup_tablename = customref2_lookup_tablename;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.customref2_lookup_fieldname = customref2_lookup_fieldname;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.customref1 = customref1;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.customref2 = customref2;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.retainimportfile = retainimportfile;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.processedcopydir = processedcopydir;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.breakonmessageerror = breakonmessageerror;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.breakonrecorderror = breakonrecorderror;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.checkdatatypes = checkdatatypes;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.checkrecordoccurrences = checkrecordoccurrences;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.process_as_mrt = process_as_mrt;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.process_as_xml = process_as_xml;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  // Because Java strings are immutable, sharing the xln string references between the two objects
  // cannot let a change to one show up in the other.
  newobject.xlnurl = xlnurl;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.xlnusername = xlnusername;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.xlnpassword = xlnpassword;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.xlnstore = xlnstore;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.misc1 = misc1;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.misc2 = misc2;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.misc3 = misc3;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.importfromexcelon = importfromexcelon;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.xnldeleteafterimport = xnldeleteafterimport;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.xlnmovetodirafterimport = xlnmovetodirafterimport;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  // The int port is copied by value.
  newobject.xlnport = xlnport;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.xlnhostname = xlnhostname;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.xlnfileselectquery = xlnfileselectquery;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.xlnupdatequeryparameters = xlnupdatequeryparameters;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  // The XML settings are copied last, even though they sit at indices 7 to 10 in the persisted
  // layout.
  newobject.xml_type = xml_type;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.process_tp_from_xmlauditrecord = process_tp_from_xmlauditrecord;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.process_intchgtype_from_xmlauditrecord = process_intchgtype_from_xmlauditrecord;
	// Odistore kludge
   if ((newobject.ODIObjectState & 2) != 0) com.odi.ObjectStore.dirty(newobject);
  newobject.xml_external_processor_classname = xml_external_processor_classname;
	
  // Returned as CmdAbstract, the type the method declares.
  return newobject;
   }
   
   /**
    * Returns the static VERSION constant, so every instance reports the same value.
    */
   public String getVersion()
      {
          return VERSION;
      }
      
   /**
    * Returns the fixed text "Import" regardless of the stored settings.
    */
   public String getCommandDescription()
        {
            return "Import";
        }
      
   /**
    * Creates a new RunnerCmdImport on every call, so two calls never return the same runner.
    */
   public RunnerCmdInterface getRunner()
        {
            return new RunnerCmdImport();
        }
      
   /**
    * Returns true for every instance.
    */
   public boolean isWriteCommand()
        {
            return true;
        }
      
   /**
    * Returns false for every instance.
    */
   public boolean isMultiThreaded()
        {
            return false;
        }
    /**
     * Looked up once, by the fully qualified class name given as a string. Renaming or moving the
     * class without updating this string leaves the lookup pointing at a different name.
     * initializeContents and flushContents pass this instance to every field access.
     */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdImport");
    
      /**
       * Passes the ClassInfo to the superclass and sets no field of this class, so every field
       * keeps its Java default (null, false or 0) until initializeContents fills it.
       */
      public CmdImport(ClassInfo classinfo)
        {
            super(classinfo);
        }
      
   /**
    * Reads the 44 persisted fields from the GenericObject by index using the shared ClassInfo,
    * then lets the superclass read its own fields. Each index and accessor type must match
    * flushContents exactly. For example, index 12 is read with getStringField into receivername
    * and written from receivername by setStringField(12, ...). A mismatch would put one setting's
    * value into another.
    */
   public void initializeContents(GenericObject genericobject)
        {
            ClassInfo ci = (myOdiClassInfoInstance);
            importdir = genericobject.getStringField(1, ci);
            importfilemask = genericobject.getStringField(2, ci);
            dbdefname = genericobject.getStringField(3, ci);
            // Boolean fields use getBooleanField. Reading an index with the wrong typed getter
            // would not match the type written by flushContents.
            auditsplit = genericobject.getBooleanField(4, ci);
            process_as_mrt = genericobject.getBooleanField(5, ci);
            process_as_xml = genericobject.getBooleanField(6, ci);
            xml_type = genericobject.getStringField(7, ci);
            process_tp_from_xmlauditrecord = genericobject.getBooleanField(8, ci);
            process_intchgtype_from_xmlauditrecord = genericobject.getBooleanField(9, ci);
            xml_external_processor_classname = genericobject.getStringField(10, ci);
            intchggroupname = genericobject.getStringField(11, ci);
            receivername = genericobject.getStringField(12, ci);
            intchgtypename = genericobject.getStringField(13, ci);
            sendername = genericobject.getStringField(14, ci);
            intchgtype_lookuptablename = genericobject.getStringField(15, ci);
            intchgtype_lookupfieldname = genericobject.getStringField(16, ci);
            receiver_lookuptablename = genericobject.getStringField(17, ci);
            receiver_lookupfieldname = genericobject.getStringField(18, ci);
            customref1_lookup_tablename = genericobject.getStringField(19, ci);
            customref1_lookup_fieldname = genericobject.getStringField(20, ci);
            customref2_lookup_tablename = genericobject.getStringField(21, ci);
            customref2_lookup_fieldname = genericobject.getStringField(22, ci);
            customref1 = genericobject.getStringField(23, ci);
            customref2 = genericobject.getStringField(24, ci);
            retainimportfile = genericobject.getBooleanField(25, ci);
            processedcopydir = genericobject.getStringField(26, ci);
            checkdatatypes = genericobject.getBooleanField(27, ci);
            checkrecordoccurrences = genericobject.getBooleanField(28, ci);
             breakonmessageerror = genericobject.getBooleanField(29, ci);
             breakonrecorderror = genericobject.getBooleanField(30, ci);
             importfromexcelon = genericobject.getBooleanField(31, ci);
             xlnusername = genericobject.getStringField(32, ci);
             xlnpassword = genericobject.getStringField(33, ci);
             xlnurl = genericobject.getStringField(34, ci);
             xlnstore = genericobject.getStringField(35, ci);
           			misc1 = genericobject.getStringField(36, ci);
			misc2 = genericobject.getStringField(37, ci);
			misc3 = genericobject.getStringField(38, ci);
			xnldeleteafterimport = genericobject.getBooleanField(39, ci);
			xlnmovetodirafterimport = genericobject.getStringField(40, ci);
			xlnhostname= genericobject.getStringField(41, ci);
			// xlnport is the only field read with getIntField, matching setIntField(42, ...) in
			// flushContents.
			xlnport = genericobject.getIntField(42, ci);
			xlnfileselectquery = genericobject.getStringField(43, ci);
			xlnupdatequeryparameters = genericobject.getStringField(44, ci);


            // Called after this class's fields are set, so superclass contents are loaded last.
            super.initializeContents(genericobject);
        }
      
   /**
    * Writes the same 44 fields at the same indices and with the same typed setters that
    * initializeContents reads, then calls the superclass. Adding a field means adding it here and
    * in initializeContents at one new index, or the stored layout and the loaded fields drift
    * apart.
    */
   public void flushContents(GenericObject genericobject)
        {
            ClassInfo ci = (myOdiClassInfoInstance);
            // Strings are written as they are held; a null set through a setter reaches
            // setStringField unchanged.
            genericobject.setStringField(1, importdir, ci);
            genericobject.setStringField(2, importfilemask, ci);
            genericobject.setStringField(3, dbdefname, ci);
            genericobject.setBooleanField(4, auditsplit, ci);
            genericobject.setBooleanField(5, process_as_mrt, ci);
            genericobject.setBooleanField(6, process_as_xml, ci);
            genericobject.setStringField(7, xml_type, ci);
            genericobject.setBooleanField(8, process_tp_from_xmlauditrecord, ci);
            genericobject.setBooleanField(9, process_intchgtype_from_xmlauditrecord, ci);
            genericobject.setStringField(10, xml_external_processor_classname, ci);
            genericobject.setStringField(11, intchggroupname, ci);
            genericobject.setStringField(12, receivername, ci);
            genericobject.setStringField(13, intchgtypename, ci);
            genericobject.setStringField(14, sendername, ci);
            genericobject.setStringField(15, intchgtype_lookuptablename, ci);
            genericobject.setStringField(16, intchgtype_lookupfieldname, ci);
            genericobject.setStringField(17, receiver_lookuptablename, ci);
            genericobject.setStringField(18, receiver_lookupfieldname, ci);
            genericobject.setStringField(19, customref1_lookup_tablename, ci);
            genericobject.setStringField(20, customref1_lookup_fieldname, ci);
            genericobject.setStringField(21, customref2_lookup_tablename, ci);
            genericobject.setStringField(22, customref2_lookup_fieldname, ci);
            genericobject.setStringField(23, customref1, ci);
            genericobject.setStringField(24, customref2, ci);
            genericobject.setBooleanField(25, retainimportfile, ci);
            genericobject.setStringField(26, processedcopydir, ci);
            genericobject.setBooleanField(27, checkdatatypes, ci);
            genericobject.setBooleanField(28, checkrecordoccurrences, ci);
            genericobject.setBooleanField(29, breakonmessageerror, ci);
            genericobject.setBooleanField(30, breakonrecorderror, ci);
            genericobject.setBooleanField(31, importfromexcelon, ci);
            genericobject.setStringField(32, xlnusername, ci);
            genericobject.setStringField(33, xlnpassword, ci);
            genericobject.setStringField(34, xlnurl, ci);
            genericobject.setStringField(35, xlnstore, ci);
           			genericobject.setStringField(36, misc1, ci);
			genericobject.setStringField(37, misc2, ci);
			genericobject.setStringField(38, misc3, ci);
			genericobject.setBooleanField(39, xnldeleteafterimport, ci);
			genericobject.setStringField(40, xlnmovetodirafterimport, ci);
			genericobject.setStringField(41, xlnhostname, ci);
			// The int port goes through setIntField at index 42, in the same position
			// initializeContents reads it from.
			genericobject.setIntField(42, xlnport, ci);
			genericobject.setStringField(43, xlnfileselectquery, ci);
			genericobject.setStringField(44, xlnupdatequeryparameters, ci);
            
            // Superclass contents are written after this class's own fields, the same order
            // initializeContents uses when reading.
            super.flushContents(genericobject);
        }
      
   /**
    * Resets every field of this class to its Java blank value, null, false or 0, and then calls
    * the superclass. These blanks are not the constructor defaults. For example, importfilemask
    * becomes null rather than "*", and checkdatatypes becomes false rather than true. The
    * accessors' fetch check is what stands between this blank state and a caller reading a field.
    */
   public void clearContents()
        {
            importdir = null;
            importfilemask = null;
            dbdefname = null;
            auditsplit = false;
            // process_as_mrt goes to false here even though the constructors start it at true.
            process_as_mrt = false;
            process_as_xml = false;            
            xml_type = null;            
            process_tp_from_xmlauditrecord = false;
            process_intchgtype_from_xmlauditrecord = false;
            xml_external_processor_classname = null;
            intchggroupname = null;
            receivername = null;
            intchgtypename = null;
            sendername = null;
            intchgtype_lookuptablename = null;
            intchgtype_lookupfieldname = null;
            receiver_lookuptablename = null;
            receiver_lookupfieldname = null;
            customref1_lookup_tablename = null;
            customref1_lookup_fieldname = null;
            customref2_lookup_tablename = null;
            customref2_lookup_fieldname = null;
            customref1 = null;
            customref2 = null;
            retainimportfile = false;
            processedcopydir = null;
            // The four check and break flags also drop to false, unlike their true constructor
            // defaults.
            checkdatatypes = false;
            checkrecordoccurrences = false;
             breakonmessageerror = false;
             breakonrecorderror = false;
             importfromexcelon = false;
             xlnusername = null;
             xlnpassword = null;
             xlnurl = null;
             xlnstore = null;
            misc1 = null;
			misc2 = null;
			misc3 = null;
			xnldeleteafterimport = false;
			xlnmovetodirafterimport = null;
			xlnhostname = null;
			// The port is cleared to 0, not to the 1050 set by the constructors.
			xlnport = 0;
			xlnfileselectquery = null;
			xlnupdatequeryparameters = null;
            // The superclass clears its own contents after this class has cleared its fields.
            super.clearContents();
        }
      
}
