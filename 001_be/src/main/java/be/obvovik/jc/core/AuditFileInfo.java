package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;

import java.util.Hashtable;
import java.util.Vector;

public class AuditFileInfo 
implements DBObject
{
    /**
     * Each path field is stored as given; no setter here checks or normalises it.
     */
    private String filepath;  //full path as on disk
    private String folder;    //subfolder as on disk
    private String filename;  //filename as on disk
    private String userFilepath; //full path as on user disk
    private String lastModificationDate;
    private boolean allwayszip;
    private int auditno;
    private String contenttype;
    private int filesequenceno;
    private String filesuffix;
    private int filetype;
    private boolean inbound;
    
    public static final String VERSION = "1.0.001 (30/08/2010)";
    public static final int STRINGTYPE = 100;
    public static final int INTTYPE = 101;
    public static final int LONGTYPE = 102;
    public static final int FLOATTYPE = 103;
    public static final int BOOLEANTYPE = 104;
    public static final int DATETYPE = 108;
    public String getVersion(){return VERSION;}
    public boolean get__allwayszip() {
        return allwayszip;
    }

    public int get__auditno() {
        return auditno;
    }

    public String get__contenttype() {
        return contenttype;
    }

    public int get__filesequenceno() {
        return filesequenceno;
    }

    public String get__filesuffix() {
        return filesuffix;
    }

    public int get__filetype() {
        return filetype;
    }

    public boolean get__inbound() {
        return inbound;
    }

    public void set__allwayszip(boolean value) {
        allwayszip = value;
    }

    public void set__auditno(int value) {
        auditno = value;
    }

    public void set__contenttype(String value) {
        contenttype = value;
    }

    public void set__filesequenceno(int value) {
        filesequenceno = value;
    }

    public void set__filesuffix(String value) {
        filesuffix = value;
    }

    public void set__filetype(int value) {
        filetype = value;
    }

    public void set__inbound(boolean value) {
        inbound = value;
    }

    /**
     * Starts at -1 and is only changed through setIndexInCollection. Transient, so Java
     * serialization does not write it.
     */
    transient
    public int indexincollection = -1;
    
    public AuditFileInfo()
    {
            
    }
    /**
     * Folder, filename, userFilepath and lastModificationDate stay null here, so get__suffix
     * returns "" until set__filename is called.
     */
    public AuditFileInfo(String filepath,
            int auditno, 
            String contenttype,
            boolean inbound)
    {
        this.filepath = filepath;
        set__auditno(auditno);
        set__contenttype(contenttype);
        set__inbound(inbound);
    }
    public String get__filepath() {
        return filepath;
    }

    public String get__folder() {
        return folder;
    }

    public String get__filename() {
        return filename;
    }


    public String get__userFilepath() {
        return userFilepath;
    }
    
    public String get__lastModificationDate() {
        return lastModificationDate;
    }    
    
    /**
     * Returns the text after the first dot of the filename. For example, "data.tar.gz" gives
     * "tar.gz". A dot at index 0 does not count, so ".profile" gives "", and so does a null
     * filename.
     */
    public String get__suffix()
    {
        String result = "";
        if (filename != null && filename.indexOf(".")>0)
        {
            result = filename.substring(filename.indexOf(".")+1);
        }
        return result;
    }
    public void set__filepath(String value) {
        filepath = value;
    }

    public void set__folder(String value) {
        this.folder = value;
    }

    public void set__filename(String value) {
        this.filename = value;
    }

    public void set__userFilepath(String value) {
        userFilepath = value;
    }

    public void set__lastModificationDate(String value) {
        lastModificationDate = value;
    }
    /**
     * Field names are matched without regard to case. A null name or one shorter than two
     * characters returns null, and so does an unknown name or a null path, name, suffix or date
     * field. Otherwise the result is a fresh wrapper or String copy of the field.
     */
    public Object getVariable(String variable) {
        if (variable == null || variable.length()<2) return null;
        variable = variable.toLowerCase();
        
        if(variable.equals("filepath")) 
            return get__filepath() == null ? null : new String(get__filepath());

        if(variable.equals("folder")) 
            return get__folder() == null ? null : new String(get__folder());

        if(variable.equals("filename")) 
            return get__filename() == null ? null : new String(get__filename());

        if(variable.equals("userfilepath")) 
            return get__userFilepath() == null ? null : new String(get__userFilepath());

        if(variable.equals("lastmodificationdate")) 
            return get__lastModificationDate() == null ? null : new String(get__lastModificationDate());

        if(variable.equals("filetype")) 
            return new Integer(get__filetype());

        if(variable.equals("auditno")) 
            return new Integer(get__auditno());

        if(variable.equals("contenttype")) 
            return new String(get__contenttype());

        // The key is matched exactly as spelled here, so callers must use this spelling to get the
        // suffix.
        if(variable.equals("filesuffx")) 
            return get__filesuffix() == null ? null : new String(get__filesuffix());

        if(variable.equals("inbound")) 
            return new Boolean(get__inbound());

        if(variable.equals("filesequenceno")) 
            return new Integer(get__filesequenceno());
        
        return null;
    }
    /**
     * Each entry is "name;typecode;label;getter", split on semicolons. For example, the first
     * entry is "auditno;101;Audit no;getAuditno". Filetype and filesuffix are not listed.
     */
    public static Vector getTypes() {
        Vector returnvalue = new Vector();
        
        returnvalue.addElement("auditno;"+INTTYPE+";Audit no;"+"getAuditno");
        returnvalue.addElement("inbound;"+BOOLEANTYPE +";Inbound;"+"getInbound");
        returnvalue.addElement("contenttype;"+STRINGTYPE+";Contenttype;"+"getContenttype");
        returnvalue.addElement("filesequenceno;"+INTTYPE+";SeqNo;"+"getFileSequenceNo");
        returnvalue.addElement("filename;"+STRINGTYPE+";File name;"+"getFilename");
        returnvalue.addElement("lastmodificationdate;"+STRINGTYPE+";Modified on;"+"getlastModificationDate");
        returnvalue.addElement("userfilepath;"+STRINGTYPE+";User path;"+"getUserFilepath");
        returnvalue.addElement("filepath;"+STRINGTYPE+";File path;"+"getfilepath");
        returnvalue.addElement("folder;"+STRINGTYPE+";Folder;"+"getfolder");
        
        return returnvalue;
    }

    /** to give value to the interface! */
    public boolean addDBObject(
        OSConnector conn,
        int pCode,
        OSCollection pColl,
        String source,
        RootInterface rootp,
        SequentialKeyHandler keyhandler)
        throws
            ExceptionDBObjectRelation,
            ExceptionDBManager {
                return false;
            }

    /** to give value to the interface! */
    public DBObject cloneIt(
        int level,
        GetObjectByRef refgetter,
        Hashtable dbreferences) {
            return null;
        }

    /** to give value to the interface! */
    public int compareKeyTo(Object value) {
        return 0;
    }

    /** to give value to the interface! */
    public int compareTo(String fieldname, Object value)
        throws
            ExceptionBadDBObjectVariableValue {
                return 0;
            }

    /** to give value to the interface! */
    public boolean deleteObjectRelations(
        OSConnector conn,
        String source,
        int level)
        throws
            ExceptionDBObjectRelation,
            ExceptionDBManager {
                return false;
            }

    /** to give value to the interface! */
    public boolean equals(DBObject obj) {
        return false;
    }

    /** to give value to the interface! */
    public Hashtable getAllValues() {
        Hashtable returnvalue = new Hashtable();
        
        returnvalue.put("auditno",""+get__auditno());
        returnvalue.put("contenttype",""+get__contenttype());
        returnvalue.put("filetype", ""+get__filetype());
        returnvalue.put("inbound",""+get__inbound());
        returnvalue.put("filesequenceno", ""+get__filesequenceno());
        returnvalue.put("filepath",""+get__filepath());
        returnvalue.put("folder",""+get__folder());
        returnvalue.put("filename",""+get__filename());
        returnvalue.put("userfilepath",""+get__userFilepath());
        returnvalue.put("lastModificationDate",""+get__lastModificationDate());

        return returnvalue;
    }

    /** to give value to the interface! */
    public String getClassName() {
        return("AuditFileInfo");
    }

    /** to give value to the interface! */
    public DBReference getDBReference() {
        return null;
    }

    /** to give value to the interface! */
    public String getFieldType(String fieldname) {
        String returnvalue = "";
        Object obj = getVariable(fieldname);
        if (obj != null){
            return obj.getClass().getName();
        }
        return returnvalue;
    }

    /** to give value to the interface! */
    public int getIndexInCollection() {
        return indexincollection;
    }

    /** to give value to the interface! */
    public void setIndexInCollection(int index) {
        this.indexincollection = index;
    }

    /** to give value to the interface! */
    public String getName() {
        return null;
    }

    /** to give value to the interface! */
    public int getObjectId() {
        return 0;
    }

    /** to give value to the interface! */
    public long getPessimisticLockTimestamp() {
        return 0;
    }

    /** to give value to the interface! */
    public long getTimeStamp() {
        return 0;
    }

    /** to give value to the interface! */
    public Vector getUpdated() {
        return null;
    }

    /** to give value to the interface! */
    public boolean isChanged() {
        return false;
    }

    /** to give value to the interface! */
    public void setAllValues(Hashtable values) {
    }

    /** to give value to the interface! */
    public void setChanged(boolean changed) {
    }

    /** to give value to the interface! */
    public void setDBReference(DBReference reference) {
    }

    /** to give value to the interface! */
    public void setName(String s) {
    }

    /** to give value to the interface! */
    public void setPessimisticLockTimestamp(long timestamp) {
    }

    /** to give value to the interface! */
    public void setTimeStamp(long stamp) {
    }

    /** to give value to the interface! */
    public int update(
        boolean checklock,
        DBObject modifiedobject,
        long newtimestamp,
        GetObjectByRef objectgetter,
        OSConnector conn,
        String source,
        boolean isserverupdate,
        CollectionInterface pOscoll,
        Object helper1,
        Object helper2)
        throws
            ExceptionOptimisticLock,
            ExceptionDBRefNotFound,
            ExceptionDBObjectRelation,
            ExceptionDBManager {
                return 0;
            }

    /** to give value to the interface! */
    public int updateValue(String fieldname, Object newvalue) {
        return 0;
    }
}
