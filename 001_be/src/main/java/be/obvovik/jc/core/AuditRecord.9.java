package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.DBObject;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.util.HashPersistent;

/**
 * Persistent audit entry whose state is copied field by field to and from a store object through
 * numbered slots 1 to 47. The slot numbers, the field order and the getter and setter type used
 * for each slot must agree in initializeContents and flushContents, or values land in the wrong
 * field.
 */
public class AuditRecord implements DBObject, IPersistent 
{
	//load contents
	public void initializeContents(GenericObject object)
	{
		ODITheHashCode = object.getIntField(1,myOdiClassInfoInstance);
		auditno = object.getIntField(2,myOdiClassInfoInstance);
		contenttype = object.getIntField(3,myOdiClassInfoInstance);
		enabled = object.getBooleanField(4,myOdiClassInfoInstance);
		sender = object.getStringField(5,myOdiClassInfoInstance);
		receiver = object.getStringField(6,myOdiClassInfoInstance);
		network = object.getStringField(7,myOdiClassInfoInstance);
		intchgtype = object.getStringField(8,myOdiClassInfoInstance);
		intchgindividual = object.getStringField(9,myOdiClassInfoInstance);
		intchggroup = object.getStringField(10,myOdiClassInfoInstance);
		status = object.getIntField(11,myOdiClassInfoInstance);
		customstatus = object.getIntField(12,myOdiClassInfoInstance);
		// Slots 13 to 22 and slot 47 are read as long, so a field added here with another type
		// must also get a matching setter in flushContents.
		creationdate = object.getLongField(13,myOdiClassInfoInstance);
		modificationdate = object.getLongField(14,myOdiClassInfoInstance);
		sentreceiveddate = object.getLongField(15,myOdiClassInfoInstance);
		constransdate = object.getLongField(16,myOdiClassInfoInstance);
		importexportdate = object.getLongField(17,myOdiClassInfoInstance);
		preprocesspostprocessdate = object.getLongField(18,myOdiClassInfoInstance);
		businessprocesseddate = object.getLongField(19,myOdiClassInfoInstance);
		tpreceiveddate = object.getLongField(20,myOdiClassInfoInstance);
		tpprocesseddate = object.getLongField(21,myOdiClassInfoInstance);
		customdate = object.getLongField(22,myOdiClassInfoInstance);
		edireference = object.getStringField(23,myOdiClassInfoInstance);
		networkreference = object.getStringField(24,myOdiClassInfoInstance);
		businessreference1 = object.getStringField(25,myOdiClassInfoInstance);
		businessreference2 = object.getStringField(26,myOdiClassInfoInstance);
		businessreference3 = object.getStringField(27,myOdiClassInfoInstance);
		tpreference1 = object.getStringField(28,myOdiClassInfoInstance);
		tpreference2 = object.getStringField(29,myOdiClassInfoInstance);
		tpreference3 = object.getStringField(30,myOdiClassInfoInstance);
		customreference1 = object.getStringField(31,myOdiClassInfoInstance);
		customreference2 = object.getStringField(32,myOdiClassInfoInstance);
		networksessionid = object.getStringField(33,myOdiClassInfoInstance);
		traceid = object.getStringField(34,myOdiClassInfoInstance);
		traceid2 = object.getStringField(35,myOdiClassInfoInstance);
		traceid3 = object.getStringField(36,myOdiClassInfoInstance);
		traceid4 = object.getStringField(37,myOdiClassInfoInstance);
		customkeyvalue1 = object.getStringField(38,myOdiClassInfoInstance);
		customkeyvalue2 = object.getStringField(39,myOdiClassInfoInstance);
		customkeyvalue3 = object.getStringField(40,myOdiClassInfoInstance);
		customkeyvalue4 = object.getStringField(41,myOdiClassInfoInstance);
		misc1 = object.getStringField(42,myOdiClassInfoInstance);
		misc2 = object.getStringField(43,myOdiClassInfoInstance);
		misc3 = object.getStringField(44,myOdiClassInfoInstance);
		misc4 = object.getStringField(45,myOdiClassInfoInstance);
		misc5 = object.getStringField(46,myOdiClassInfoInstance);
		timestamp = object.getLongField(47,myOdiClassInfoInstance);
	}
	/**
	 * Writes every field back in the same slot order as initializeContents reads it. Null strings
	 * are passed on as they are.
	 */
	public void flushContents(GenericObject object)
	{
		// The hash code goes out first in slot 1, so it can be restored on the next load.
		object.setIntField(1,ODITheHashCode,myOdiClassInfoInstance);
		object.setIntField(2,auditno,myOdiClassInfoInstance);
		object.setIntField(3,contenttype,myOdiClassInfoInstance);
		object.setBooleanField(4,enabled,myOdiClassInfoInstance);
		object.setStringField(5,sender,myOdiClassInfoInstance);
		object.setStringField(6,receiver,myOdiClassInfoInstance);
		object.setStringField(7,network,myOdiClassInfoInstance);
		object.setStringField(8,intchgtype,myOdiClassInfoInstance);
		object.setStringField(9,intchgindividual,myOdiClassInfoInstance);
		object.setStringField(10,intchggroup,myOdiClassInfoInstance);
		object.setIntField(11,status,myOdiClassInfoInstance);
		object.setIntField(12,customstatus,myOdiClassInfoInstance);
		object.setLongField(13,creationdate,myOdiClassInfoInstance);
		object.setLongField(14,modificationdate,myOdiClassInfoInstance);
		object.setLongField(15,sentreceiveddate,myOdiClassInfoInstance);
		object.setLongField(16,constransdate,myOdiClassInfoInstance);
		object.setLongField(17,importexportdate,myOdiClassInfoInstance);
		object.setLongField(18,preprocesspostprocessdate,myOdiClassInfoInstance);
		object.setLongField(19,businessprocesseddate,myOdiClassInfoInstance);
		object.setLongField(20,tpreceiveddate,myOdiClassInfoInstance);
		object.setLongField(21,tpprocesseddate,myOdiClassInfoInstance);
		object.setLongField(22,customdate,myOdiClassInfoInstance);
		object.setStringField(23,edireference,myOdiClassInfoInstance);
		object.setStringField(24,networkreference,myOdiClassInfoInstance);
		object.setStringField(25,businessreference1,myOdiClassInfoInstance);
		object.setStringField(26,businessreference2,myOdiClassInfoInstance);
		object.setStringField(27,businessreference3,myOdiClassInfoInstance);
		object.setStringField(28,tpreference1,myOdiClassInfoInstance);
		object.setStringField(29,tpreference2,myOdiClassInfoInstance);
		object.setStringField(30,tpreference3,myOdiClassInfoInstance);
		object.setStringField(31,customreference1,myOdiClassInfoInstance);
		object.setStringField(32,customreference2,myOdiClassInfoInstance);
		object.setStringField(33,networksessionid,myOdiClassInfoInstance);
		object.setStringField(34,traceid,myOdiClassInfoInstance);
		object.setStringField(35,traceid2,myOdiClassInfoInstance);
		object.setStringField(36,traceid3,myOdiClassInfoInstance);
		object.setStringField(37,traceid4,myOdiClassInfoInstance);
		object.setStringField(38,customkeyvalue1,myOdiClassInfoInstance);
		object.setStringField(39,customkeyvalue2,myOdiClassInfoInstance);
		object.setStringField(40,customkeyvalue3,myOdiClassInfoInstance);
		object.setStringField(41,customkeyvalue4,myOdiClassInfoInstance);
		object.setStringField(42,misc1,myOdiClassInfoInstance);
		object.setStringField(43,misc2,myOdiClassInfoInstance);
		object.setStringField(44,misc3,myOdiClassInfoInstance);
		object.setStringField(45,misc4,myOdiClassInfoInstance);
		object.setStringField(46,misc5,myOdiClassInfoInstance);
		object.setLongField(47,timestamp,myOdiClassInfoInstance);
	}
	/**
	 * Resets every field to the Java default: 0 for numbers, false for the flag and null for
	 * strings. The hash code is zeroed too, so a cleared record no longer has the value it was
	 * given at construction.
	 */
	public void clearContents() 
	{
		ODITheHashCode=0;
		auditno=0;
		contenttype=0;
		enabled=false;
		sender=null;
		receiver=null;
		network=null;
		intchgtype=null;
		intchgindividual=null;
		intchggroup=null;
		status=0;
		customstatus=0;
		creationdate=0;
		modificationdate=0;
		sentreceiveddate=0;
		constransdate=0;
		importexportdate=0;
		preprocesspostprocessdate=0;
		businessprocesseddate=0;
		tpreceiveddate=0;
		tpprocesseddate=0;
		customdate=0;
		edireference=null;
		networkreference=null;
		businessreference1=null;
		businessreference2=null;
		businessreference3=null;
		tpreference1=null;
		tpreference2=null;
		tpreference3=null;
		customreference1=null;
		customreference2=null;
		networksessionid=null;
		traceid=null;
		traceid2=null;
		traceid3=null;
		traceid4=null;
		customkeyvalue1=null;
		customkeyvalue2=null;
		customkeyvalue3=null;
		customkeyvalue4=null;
		misc1=null;
		misc2=null;
		misc3=null;
		misc4=null;
		misc5=null;
		timestamp=0;
	}

	//fields
	private int ODITheHashCode = HashPersistent.getNextHashCode();
	/**
	 * Field order here follows the slot numbering, from auditno in slot 2 to timestamp in slot 47.
	 * Keep them in step when adding or removing a field.
	 */
	private int auditno;
	private int contenttype;
	private boolean enabled;
	private String sender;
	private String receiver;
	private String network;
	private String intchgtype;
	private String intchgindividual;
	private String intchggroup;
	private int status;
	private int customstatus;
	private long creationdate;
	private long modificationdate;
	private long sentreceiveddate;
	private long constransdate;
	private long importexportdate;
	private long preprocesspostprocessdate;
	private long businessprocesseddate;
	private long tpreceiveddate;
	private long tpprocesseddate;
	private long customdate;
	private String edireference;
	private String networkreference;
	private String businessreference1;
	private String businessreference2;
	private String businessreference3;
	private String tpreference1;
	private String tpreference2;
	private String tpreference3;
	private String customreference1;
	private String customreference2;
	private String networksessionid;
	private String traceid;
	private String traceid2;
	private String traceid3;
	private String traceid4;
	private String customkeyvalue1;
	private String customkeyvalue2;
	private String customkeyvalue3;
	private String customkeyvalue4;
	private String misc1;
	private String misc2;
	private String misc3;
	private String misc4;
	private String misc5;
	private long timestamp;

	/**
	 * Looked up by the fully qualified class name as a string. Moving or renaming the class
	 * without updating this string breaks the lookup.
	 */
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.AuditRecord");
	
	/**
	 * Body is empty, but field initializers still run, so the hash code is drawn here and then
	 * replaced when initializeContents loads slot 1.
	 */
	public AuditRecord(ClassInfo info) {}

}
