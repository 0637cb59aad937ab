/*
 * Carries the settings for one data object as it passes through the conversion code: where its
 * input file is, its character sets, dataset, group and credentials, which message structure, MRT
 * definition and transformation apply, and its object type, one of the four int constants. Most
 * members are plain getters and setters on mutable state, with no checks. The copy constructor
 * builds a derived object that takes over the routing settings of its source and records that
 * source in the related-objects list. getInputStream opens the source file on demand.
 */
package be.fennoto.jc.core;

import be.obvovik.securitydaemon.UserCredentials;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Vector;

public class DataObjectInfo implements Serializable 
{
    
	/**
	 * Values for objectType; the field starts at EDI, and setObjectType accepts any int without
	 * checking it against these four.
	 */
	public static final int EDI=1;
	public static final int MRT=2;
	public static final int EDIXML=3;
	public static final int MRTXML=4;
	
	/**
	 * Copies only group, dataset, credentials, JC URL, transformation id, MRT definition name,
	 * message structure name and audit number, and adds the source object itself to
	 * relatedObjects. Description, source file, charsets, object type and MRT terminator keep
	 * their defaults. The source must not be null: addRelatedDataObject skips a null, but the
	 * field reads that follow would throw.
	 */
	public DataObjectInfo(final DataObjectInfo dataobject) {
		super();
		addRelatedDataObject(dataobject);
		group = dataobject.group;
		dataset = dataobject.dataset;
		credentials=dataobject.getCredentials();
		jCUrl = dataobject.jCUrl;
		transformationId=dataobject.transformationId;
		mrtDefinitionName=dataobject.mrtDefinitionName;
        messageStructureName=dataobject.messageStructureName;
		auditNo=dataobject.auditNo;
	}
	
	/**
	 * Creates an empty DataObjectInfo object.
	 */
	public DataObjectInfo() {
		super();
	}
    
    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }
    private String description;    
    /**
     * Used as a plain file path by getInputStream, not parsed as a URL.
     */
    private String sourceFileUrl;
    /** can be null */
    private String inputCharset = "ASCII";
    /** can be null */
    private String outputCharset = "ASCII";
    private String messageStructureName;
    private String mrtDefinitionName;
    private String dataset;
	private String group;
	/**
	 * @return the user credentials
	 */
	public UserCredentials getCredentials() {
		return credentials;
	}

	/**
	 * @param credentials the user credentials to set
	 */
	public void setCredentials(UserCredentials credentials) {
		this.credentials = credentials;
	}
	private UserCredentials credentials;
    private String jCUrl;  
    private int objectType=EDI;
    /**
     * Raw Vector that stays null until addRelatedDataObject adds the first element or
     * setRelatedObjects supplies one, so readers must handle null.
     */
    private Vector relatedObjects;
    /** set to null when not used */
    private String transformationId;
    /**
     * Defaults to the two bytes 0x0d, 0x0a. The getter returns this same array, so a caller that
     * edits it changes this object's terminator.
     */
    private byte[] mrtTerminator = {0x0d,0x0a};
    private int auditNo;
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public String getSourceFileUrl() {
        return sourceFileUrl;
    }

    public void setSourceFileUrl(String fileUrl) {
        sourceFileUrl = fileUrl;
    }

    public String getGroup()
	{
		return group;
	}

    public void setGroup(String group)
	{
		this.group = group;
	}

    public String getMessageStructureName() {
        return messageStructureName;
    }

    public void setMessageStructureName(String _messageStructureName) {
        messageStructureName = _messageStructureName;
    }

    /**
     * Opens a new buffered stream on sourceFileUrl on each call and returns null when no source is
     * set. The caller owns the stream and must close it. A missing file surfaces as the
     * FileNotFoundException thrown by FileInputStream.
     */
    public InputStream getInputStream() throws IOException 
    {
    	InputStream result=null;
        if (sourceFileUrl!=null)
    		result= new BufferedInputStream (new FileInputStream(sourceFileUrl));
        return result;    	
    }

    public String getJCUrl() {
        return jCUrl;
    }

    public void setJCUrl(String jcurl) {
        jCUrl = jcurl;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public Vector getRelatedObjects() {
        return relatedObjects;
    }

    /**
     * Stores the given Vector as it is, so later addRelatedDataObject calls append to the caller's
     * Vector.
     */
    public void setRelatedObjects(Vector vector) {
        relatedObjects = vector;
    }

    /**
     * Ignores null. Creates the Vector on first use and appends, so duplicates are kept in
     * insertion order.
     */
    public void addRelatedDataObject(DataObjectInfo dataobject) {
        if (dataobject!=null)
        {
            if (relatedObjects==null)
                relatedObjects=new Vector();
            relatedObjects.add(dataobject);   
        }    
    }

    public String getInputCharset() {
        return inputCharset;
    }

    public void setInputCharset(String charset) {
        inputCharset = charset;
    }

    public String getTransformationId() {
        return transformationId;
    }

    public void setTransformationId(String transformationId) {
        this.transformationId = transformationId;
    }

    public String getMrtDefinitionName() {
        return mrtDefinitionName;
    }

    public void setMrtDefinitionName(String mrtDefinitionName) 
    {
        this.mrtDefinitionName = mrtDefinitionName;
    }

    public String getOutputCharset() {
        return outputCharset;
    }

    public void setOutputCharset(String outputCharset) {
        this.outputCharset = outputCharset;
    }

    public byte[] getMrtTerminator() {
        return mrtTerminator;
    }

    public void setMrtTerminator(byte[] terminator) {
        mrtTerminator = terminator;
    }

    public int getAuditNo() {
        return auditNo;
    }

    public void setAuditNo(int i) {
        auditNo = i;
    }

    
}
