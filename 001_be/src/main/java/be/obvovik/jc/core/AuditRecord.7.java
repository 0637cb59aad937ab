package be.obvovik.jc.core;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.tools.StringTools;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import java.util.Hashtable;

/**
 * Persistent audit record kept in an ObjectStore. Any method that reads fields fetches first when
 * ODIObjectState is negative. Any method that writes fields calls ObjectStore.dirty, before the
 * write, when ODIObjectState & 2 is non-zero.
 */
public class AuditRecord implements DBObject, IPersistent
{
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

	private int customstatus2;
	private int customstatus3;
	private int customstatus4;
	private int customstatus5;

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
	private String misc6;
	private String misc7;
	private String misc8;

	private String actor;

	private String occasion;

	private String checksumvalue;

	private String checksumalgorithm;

	private long timestamp;
	
	private String persistid;
	
	public boolean changeFlag;

	public String transtmpfilename;
	//Runtime only: not stored as part of the persistent object.
	public transient String transtmpdir;

	//Persistence state used by the ObjectStore (negative = hollow, bit 2 = needs dirty marking)
	public transient byte ODIObjectState;

	/**
	 * Probes a fresh, empty record through getVariable and maps the returned wrapper object to a
	 * type code. Returns -1 when getVariable yields null for the name.
	 */
	public static int getDataTypeForAuditRecordField (String fieldname) {
		int returnvalue = -1;
		AuditRecord newrec = new AuditRecord();
		Object obj = newrec.getVariable(fieldname);
		if (obj == null) {return -1;}
		returnvalue = StringTools.getWrapperTypeForPrimitiveWrapperObject(obj);
		return returnvalue;
	}

	/**
	 * Builds a "version=1.0" header followed by ";name=value" pairs in a fixed order. Null
	 * references are written as the text "null", for example ";sender=null".
	 */
	public String makeStringCopy() {
		// A hollow object (negative state) has not loaded its fields yet. Fetching first keeps the
		// copy from showing default values instead of stored ones.
		if (this.ODIObjectState < 0) {ObjectStore.fetch(this);}
		String returnvalue = "version=1.0";
		returnvalue += ";auditno="+auditno;
		returnvalue += ";contenttype="+contenttype;
		returnvalue += ";enabled="+enabled;
		returnvalue += ";sender="+sender;
		returnvalue += ";receiver="+receiver;
		returnvalue += ";network="+network;
		returnvalue += ";intchgtype="+intchgtype;
		returnvalue += ";intchgindividual="+intchgindividual;
		returnvalue += ";intchggroup="+intchggroup;
		returnvalue += ";status="+status;
		returnvalue += ";customstatus="+customstatus;
		returnvalue += ";customstatus2="+customstatus2;
		returnvalue += ";customstatus3="+customstatus3;
		returnvalue += ";customstatus4="+customstatus4;
		returnvalue += ";customstatus5="+customstatus5;
		returnvalue += ";creationdate="+creationdate;
		returnvalue += ";modificationdate="+modificationdate;
		returnvalue += ";sentreceiveddate="+sentreceiveddate;
		returnvalue += ";constransdate="+constransdate;
		returnvalue += ";importexportdate="+importexportdate;
		returnvalue += ";preprocesspostprocessdate="+preprocesspostprocessdate;
		returnvalue += ";businessprocesseddate="+businessprocesseddate;
		returnvalue += ";tpreceiveddate="+tpreceiveddate;
		returnvalue += ";tpprocesseddate="+tpprocesseddate;
		returnvalue += ";customdate="+customdate;
		returnvalue += ";edireference="+edireference;
		returnvalue += ";networkreference="+networkreference;
		returnvalue += ";businessreference1="+businessreference1;
		returnvalue += ";businessreference2="+businessreference2;
		returnvalue += ";businessreference3="+businessreference3;
		returnvalue += ";tpreference1="+tpreference1;
		returnvalue += ";tpreference2="+tpreference2;
		returnvalue += ";tpreference3="+tpreference3;
		returnvalue += ";customreference1="+customreference1;
		returnvalue += ";customreference2="+customreference2;
		returnvalue += ";networksessionid="+networksessionid;
		returnvalue += ";traceid="+traceid;
		returnvalue += ";traceid2="+traceid2;
		returnvalue += ";traceid3="+traceid3;
		returnvalue += ";traceid4="+traceid4;
		returnvalue += ";customkeyvalue1="+customkeyvalue1;
		returnvalue += ";customkeyvalue2="+customkeyvalue2;
		returnvalue += ";customkeyvalue3="+customkeyvalue3;
		returnvalue += ";customkeyvalue4="+customkeyvalue4;
		returnvalue += ";misc1="+misc1;
		returnvalue += ";misc2="+misc2;
		returnvalue += ";misc3="+misc3;
		returnvalue += ";misc4="+misc4;
		returnvalue += ";misc5="+misc5;
		returnvalue += ";misc6="+misc6;
		returnvalue += ";misc7="+misc7;
		returnvalue += ";misc8="+misc8;
		returnvalue += ";actor="+actor;
		returnvalue += ";occasion="+occasion;
		returnvalue += ";persistid="+persistid;
		returnvalue += ";checksumvalue="+checksumvalue;
		returnvalue += ";checksumalgorithm="+checksumalgorithm;
		if (transtmpfilename!=null) {
			returnvalue += ";transtmpfilename="+transtmpfilename;
		} else {
			returnvalue += ";transtmpfilename=";
		}
		if (transtmpfilename!=null) {
			returnvalue += ";transtmpdir="+transtmpdir;
		} else {
			returnvalue += ";transtmpdir=";
		}
		return returnvalue;
	}

	/**
	 * Sets one field by name from its string form. A null record, a null or blank name, or a null
	 * value does nothing. An empty string is still stored in a text field. Names not listed below
	 * are ignored without error.
	 */
	public static void setAttribute (AuditRecord temprecord, String field, String value) {
		if (temprecord==null) {return;}
		if (field==null || field.trim().equals("")) {return;}
		if (value==null) {return;}

		long templ = 0L;

		// Lower-casing makes "CustomDate" and "customdate" reach the same branch, so every name
		// compared below must be written in lower case.
		String fieldname = field.toLowerCase();
		// Every name ending in "date" takes this branch, so a text field whose name ended in
		// "date" could never be set through the text branch. Only the five date fields matched
		// below can be set; creationdate, modificationdate and the other dates fall through
		// unchanged. A value that is not a valid long, such as "12a" or "", is swallowed by the
		// catch and leaves the record as it was.
		if (fieldname.endsWith("date")) { //Date-fields are parsed as long values
			try {
				templ = Long.parseLong(value);
				if (fieldname.equals("preprocesspostprocessdate")) {
					// The record is marked dirty before the field is written, as the state comment
					// requires for bit 2. Each branch repeats this, so an unknown field name never
					// dirties the record.
					if ((temprecord.ODIObjectState & 2)!=0) {
						ObjectStore.dirty(temprecord);
					}
					temprecord.preprocesspostprocessdate = templ;
				} else if (fieldname.equals("businessprocesseddate")) {
					if ((temprecord.ODIObjectState & 2)!=0) {
						ObjectStore.dirty(temprecord);
					}
					temprecord.businessprocesseddate = templ;
				} else if (fieldname.equals("tpreceiveddate")) {
					if ((temprecord.ODIObjectState & 2)!=0) {
						ObjectStore.dirty(temprecord);
					}
					temprecord.tpreceiveddate = templ;
				} else if (fieldname.equals("tpprocesseddate")) {
					if ((temprecord.ODIObjectState & 2)!=0) {
						ObjectStore.dirty(temprecord);
					}
					temprecord.tpprocesseddate = templ;
				} else if (fieldname.equals("customdate")) {
					if ((temprecord.ODIObjectState & 2)!=0) {
						ObjectStore.dirty(temprecord);
					}
					temprecord.customdate = templ;
				}
			} catch (Exception e) {
			}
		} else {
			//Text-fields
			if (fieldname.equals("edireference")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.edireference = value;
			} else if (fieldname.equals("networkreference")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.networkreference = value;
			} else if (fieldname.equals("businessreference1")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.businessreference1 = value;
			} else if (fieldname.equals("businessreference2")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.businessreference2 = value;
			} else if (fieldname.equals("businessreference3")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.businessreference3 = value;
			} else if (fieldname.equals("tpreference1")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.tpreference1 = value;
			} else if (fieldname.equals("tpreference2")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.tpreference2 = value;
			} else if (fieldname.equals("tpreference3")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.tpreference3 = value;
			} else if (fieldname.equals("customreference1")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.customreference1 = value;
			} else if (fieldname.equals("customreference2")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.customreference2 = value;
			} else if (fieldname.equals("customkeyvalue1")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.customkeyvalue1 = value;
			} else if (fieldname.equals("customkeyvalue2")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.customkeyvalue2 = value;
			} else if (fieldname.equals("customkeyvalue3")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.customkeyvalue3 = value;
			} else if (fieldname.equals("customkeyvalue4")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.customkeyvalue4 = value;
			} else if (fieldname.equals("misc1")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.misc1 = value;
			} else if (fieldname.equals("misc2")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.misc2 = value;
			} else if (fieldname.equals("misc3")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.misc3 = value;
			} else if (fieldname.equals("misc4")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.misc4 = value;
			} else if (fieldname.equals("misc5")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.misc5 = value;
			} else if (fieldname.equals("misc6")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.misc6 = value;
			} else if (fieldname.equals("misc7")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.misc7 = value;
			} else if (fieldname.equals("misc8")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.misc8 = value;
			} else if (fieldname.equals("actor")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.actor = value;
			} else if (fieldname.equals("occasion")) {
				if ((temprecord.ODIObjectState & 2)!=0) {
					ObjectStore.dirty(temprecord);
				}
				temprecord.occasion = value;
			}
		}
	}

	/**
	 * Reads auditno, so a hollow object is fetched first. The result is the audit number alone,
	 * for example "42".
	 */
	public String toString() {
		if (this.ODIObjectState < 0) {ObjectStore.fetch(this);}
		return ""+this.auditno;
	}

	/**
	 * Marks the record dirty before writing changeFlag, following the same rule as setAttribute.
	 */
	public void setChanged (boolean b) {
		if ((this.ODIObjectState & 2)!=0) {
			ObjectStore.dirty(this);
		}
		changeFlag = b;
	}

	/**
	 * Concatenating with "" turns a null field into the string "null" (for example sender becomes
	 * "null"). This matters because Hashtable throws on a null value. Keys are the lower-case
	 * field names.
	 */
	public Hashtable getAllValues() {
		if (this.ODIObjectState < 0) {ObjectStore.fetch(this);}
		Hashtable returnvalue = new Hashtable();
		returnvalue.put("auditno",""+auditno);
		returnvalue.put("contenttype",""+contenttype);
		returnvalue.put("enabled",""+enabled);
		returnvalue.put("sender",""+sender);
		returnvalue.put("receiver",""+receiver);
		returnvalue.put("network",""+network);
		returnvalue.put("intchgtype",""+intchgtype);
		returnvalue.put("intchgindividual",""+intchgindividual);
		returnvalue.put("intchggroup",""+intchggroup);
		returnvalue.put("status",""+status);
		returnvalue.put("customstatus",""+customstatus);
		returnvalue.put("customstatus2",""+customstatus2);
		returnvalue.put("customstatus3",""+customstatus3);
		returnvalue.put("customstatus4",""+customstatus4);
		returnvalue.put("customstatus5",""+customstatus5);
		returnvalue.put("creationdate",""+creationdate);
		returnvalue.put("modificationdate",""+modificationdate);
		returnvalue.put("sentreceiveddate",""+sentreceiveddate);
		returnvalue.put("constransdate",""+constransdate);
		returnvalue.put("importexportdate",""+importexportdate);
		returnvalue.put("preprocesspostprocessdate",""+preprocesspostprocessdate);
		returnvalue.put("businessprocesseddate",""+businessprocesseddate);
		returnvalue.put("tpreceiveddate",""+tpreceiveddate);
		returnvalue.put("tpprocesseddate",""+tpprocesseddate);
		returnvalue.put("customdate",""+customdate);
		returnvalue.put("edireference",""+edireference);
		returnvalue.put("networkreference",""+networkreference);
		returnvalue.put("businessreference1",""+businessreference1);
		returnvalue.put("businessreference2",""+businessreference2);
		returnvalue.put("businessreference3",""+businessreference3);
		returnvalue.put("tpreference1",""+tpreference1);
		returnvalue.put("tpreference2",""+tpreference2);
		returnvalue.put("tpreference3",""+tpreference3);
		returnvalue.put("customreference1",""+customreference1);
		returnvalue.put("customreference2",""+customreference2);
		returnvalue.put("networksessionid",""+networksessionid);
		returnvalue.put("traceid",""+traceid);
		returnvalue.put("traceid2",""+traceid2);
		returnvalue.put("traceid3",""+traceid3);
		returnvalue.put("traceid4",""+traceid4);
		returnvalue.put("customkeyvalue1",""+customkeyvalue1);
		returnvalue.put("customkeyvalue2",""+customkeyvalue2);
		returnvalue.put("customkeyvalue3",""+customkeyvalue3);
		returnvalue.put("customkeyvalue4",""+customkeyvalue4);
		returnvalue.put("misc1",""+misc1);
		returnvalue.put("misc2",""+misc2);
		returnvalue.put("misc3",""+misc3);
		returnvalue.put("misc4",""+misc4);
		returnvalue.put("misc5",""+misc5);
		returnvalue.put("misc6",""+misc6);
		returnvalue.put("misc7",""+misc7);
		returnvalue.put("misc8",""+misc8);
		// actor and occasion are present only when getIsAuditHistoryEnabled() returns true, so
		// callers must not assume these keys exist.
		if (getIsAuditHistoryEnabled()) {
			returnvalue.put("actor",""+actor);
			returnvalue.put("occasion",""+occasion);
		}
		returnvalue.put("persistid",""+persistid);
		returnvalue.put("checksumalgorithm",""+checksumalgorithm);
		returnvalue.put("checksumvalue",""+checksumvalue);
		returnvalue.put("timestamp",""+timestamp);
		return returnvalue;
	}
}
