package be.obvovik.jc.core;
import be.obvovik.jc.dbmanager.DBObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import java.util.Vector;

/**
 * Persistent audit entry whose fields are set by name through updateValue and listed by name
 * through getTypes; a field added to one of these should be added to the other too.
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
	private String persistid;
	private String checksumalgorithm;
	private String checksumvalue;
	private int customstatus2;
	private int customstatus3;
	private int customstatus4;
	private int customstatus5;
	private String misc6;
	private String misc7;
	private String misc8;
	private String actor;
	private String occasion;

	/**
	 * Set to true by every accepted updateValue call, even when the name matches no field; it is
	 * never cleared here.
	 */
	public boolean changeFlag;
	/**
	 * Transient, so it is not stored with the object; updateValue reads it before fetching and
	 * before marking the object dirty.
	 */
	public transient byte ODIObjectState;

	
	/**
	 * Sets one field from a name and a boxed value. Returns 1 only when fieldname is null or
	 * shorter than two characters, or newvalue is null. Any other call returns 0, including an
	 * unknown name or a value of the wrong type.
	 */
	public int updateValue(String fieldname, Object newvalue)
	{
		{
			// A negative state leads to a fetch, so the fields are loaded before any of them is
			// overwritten.
			if ((ODIObjectState<0)) ObjectStore.fetch(this);
			// A one-character name is refused here, although no field name is that short anyway.
			if (fieldname!=null&&fieldname.length()>=2&&newvalue!=null)
			{
				int intValue = 0;
				long longValue = 0;
				String stringValue = "";
				boolean boolValue = false;

				// Matching ignores case, so "AuditNo" and "auditno" reach the same field.
				String name = fieldname.toLowerCase();
				// Only these four exact classes are unboxed. Any other type leaves all four values
				// at their defaults.
				String classname = newvalue.getClass().getName();

				// A value of the wrong type is not rejected; the field receives the default
				// instead. For example, updateValue("status", Long.valueOf(3)) sets status to 0,
				// and updateValue("sender", Integer.valueOf(5)) sets sender to "".
				if (classname.equals("java.lang.String"))
				{
					stringValue = (String) newvalue;
				}
				if (classname.equals("java.lang.Integer"))
				{
					intValue = ((Integer)newvalue).intValue();
				}
				if (classname.equals("java.lang.Long"))
				{
					longValue = ((Long)newvalue).longValue();
				}
				if (classname.equals("java.lang.Boolean"))
				{
					boolValue = ((Boolean)newvalue).booleanValue();
				}

				// The object is marked dirty and changeFlag is set before the name is matched. An
				// unknown name therefore still marks the object changed, while no field moves.
				if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
				changeFlag=true;

				if (name.equals("auditno")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					auditno = intValue;
					return 0;
				}
				if (name.equals("contenttype")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					contenttype = intValue;
					return 0;
				}
				if (name.equals("enabled"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					enabled = boolValue;
					return 0;
				}
				if (name.equals("sender")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					sender = stringValue;
					return 0;
				}
				if (name.equals("receiver")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					receiver = stringValue;
					return 0;
				}
				if (name.equals("network")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					network = stringValue;
					return 0;
				}
				if (name.equals("intchgtype")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					intchgtype = stringValue;
					return 0;
				}
				if (name.equals("intchgindividual")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					intchgindividual = stringValue;
					return 0;
				}
				if (name.equals("intchggroup")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					intchggroup = stringValue;
					return 0;
				}
				if (name.equals("status")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					status = intValue;
					return 0;
				}
				if (name.equals("customstatus")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customstatus = intValue;
					return 0;
				}
				if (name.equals("customstatus2")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customstatus2 = intValue;
					return 0;
				}
				if (name.equals("customstatus3")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customstatus3 = intValue;
					return 0;
				}
				if (name.equals("customstatus4")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customstatus4 = intValue;
					return 0;
				}
				if (name.equals("customstatus5")) 
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customstatus5 = intValue;
					return 0;
				}
				if (name.equals("creationdate"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					creationdate = longValue;
					return 0;
				}
				if (name.equals("modificationdate"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					modificationdate = longValue;
					return 0;
				}
				if (name.equals("sentreceiveddate"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					sentreceiveddate = longValue;
					return 0;
				}
				if (name.equals("constransdate"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					constransdate = longValue;
					return 0;
				}
				if (name.equals("importexportdate"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					importexportdate = longValue;
					return 0;
				}
				if (name.equals("preprocesspostprocessdate"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					preprocesspostprocessdate = longValue;
					return 0;
				}
				if (name.equals("businessprocesseddate"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					businessprocesseddate = longValue;
					return 0;
				}
				if (name.equals("tpreceiveddate"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					tpreceiveddate = longValue;
					return 0;
				}
				if (name.equals("tpprocesseddate"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					tpprocesseddate = longValue;
					return 0;
				}
				if (name.equals("customdate"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customdate = longValue;
					return 0;
				}
				if (name.equals("edireference"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					edireference = stringValue;
					return 0;
				}
				if (name.equals("networkreference"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					networkreference = stringValue;
					return 0;
				}
				if (name.equals("businessreference1"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					businessreference1 = stringValue;
					return 0;
				}
				if (name.equals("businessreference2"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					businessreference2 = stringValue;
					return 0;
				}
				if (name.equals("businessreference3"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					businessreference3 = stringValue;
					return 0;
				}
				if (name.equals("tpreference1"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					tpreference1 = stringValue;
					return 0;
				}
				if (name.equals("tpreference2"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					tpreference2 = stringValue;
					return 0;
				}
				if (name.equals("tpreference3"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					tpreference3 = stringValue;
					return 0;
				}
				if (name.equals("customreference1"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customreference1 = stringValue;
					return 0;
				}
				if (name.equals("customreference2"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customreference2 = stringValue;
					return 0;
				}
				if (name.equals("networksessionid"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					networksessionid = stringValue;
					return 0;
				}
				if (name.equals("traceid"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					traceid = stringValue;
					return 0;
				}
				if (name.equals("traceid2"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					traceid2 = stringValue;
					return 0;
				}
				if (name.equals("traceid3"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					traceid3 = stringValue;
					return 0;
				}
				if (name.equals("traceid4"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					traceid4 = stringValue;
					return 0;
				}
				if (name.equals("customkeyvalue1"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customkeyvalue1 = stringValue;
					return 0;
				}
				if (name.equals("customkeyvalue2"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customkeyvalue2 = stringValue;
					return 0;
				}
				if (name.equals("customkeyvalue3"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customkeyvalue3 = stringValue;
					return 0;
				}
				if (name.equals("customkeyvalue4"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					customkeyvalue4 = stringValue;
					return 0;
				}
				if (name.equals("misc1"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					misc1 = stringValue;
					return 0;
				}
				if (name.equals("misc2"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					misc2 = stringValue;
					return 0;
				}
				if (name.equals("misc3"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					misc3 = stringValue;
					return 0;
				}
				if (name.equals("misc4"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					misc4 = stringValue;
					return 0;
				}
				if (name.equals("misc5"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					misc5 = stringValue;
					return 0;
				}
				if (name.equals("misc6"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					misc6 = stringValue;
					return 0;
				}
				if (name.equals("misc7"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					misc7 = stringValue;
					return 0;
				}
				if (name.equals("misc8"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					misc8 = stringValue;
					return 0;
				}
				if (name.equals("actor"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					actor = stringValue;
					return 0;
				}
				if (name.equals("occasion"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					occasion = stringValue;
					return 0;
				}
				if (name.equals("persistid"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					persistid = stringValue;
					return 0;
				}
				if (name.equals("checksumalgorithm"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					checksumalgorithm = stringValue;
					return 0;
				}
				if (name.equals("checksumvalue"))
				{
					if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
					checksumvalue = stringValue;
					return 0;
				}
				// This name has no field in the shown class and is not listed by getTypes. It
				// relies on the dirty mark taken above, because this branch does not repeat it.
				if (name.equals("pessimisticlocktimestamp"))
				{
					setPessimisticLockTimestamp(longValue);
					return 0;
				}
				// An unmatched name ends here with the same 0 as a successful update.
				return 0;
			}
		}
		// Reached only when the argument check above fails.
		return 1;
	}

	/**
	 * Builds one entry per field as "fieldname;code;label;getter name". The first part is the
	 * lowercase name that updateValue accepts. In this list, code 100 goes with String fields, 101
	 * with int, 104 with boolean and 108 with the long date fields. The order of entries is the
	 * order callers receive.
	 */
	public static Vector getTypes()
	{	
		Vector returnvalue = new Vector();
		returnvalue.addElement("auditno;101;Audit Number;getAuditno");
		returnvalue.addElement("contenttype;101;Content Type;getContenttype");
		returnvalue.addElement("enabled;104;Enabled;getEnabled");
		returnvalue.addElement("sender;100;Sender;getSender");
		returnvalue.addElement("receiver;100;Receiver;getReceiver");
		returnvalue.addElement("network;100;Network;getNetwork");
		returnvalue.addElement("intchgtype;100;Interchange Type;getIntchgtype");
		returnvalue.addElement("intchgindividual;100;Individual Interchange;getIntchgindividual");
		returnvalue.addElement("intchggroup;100;Interchange Group;getIntchgGroup");
		returnvalue.addElement("status;101;Status;getStatus");
		returnvalue.addElement("customstatus;101;CustomStatus;getCustomStatus");
		returnvalue.addElement("customstatus2;101;CustomStatus2;getCustomStatus2");
		returnvalue.addElement("customstatus3;101;CustomStatus3;getCustomStatus3");
		returnvalue.addElement("customstatus4;101;CustomStatus4;getCustomStatus4");
		returnvalue.addElement("customstatus5;101;CustomStatus5;getCustomStatus5");
		returnvalue.addElement("creationdate;108;Creation Date;getCreationdate");
		returnvalue.addElement("modificationdate;108;Modification Date;getModificationdate");
		returnvalue.addElement("sentreceiveddate;108;Sent/Received Date;getSentreceiveddate");
		returnvalue.addElement("constransdate;108;Constructed/Translated Date;getConstransdate");
		returnvalue.addElement("importexportdate;108;Imported/Exported Date;getImportexportdate");
		returnvalue.addElement("preprocesspostprocessdate;108;Pre/Post-Processed Date;getPreprocesspostprocessdate");
		returnvalue.addElement("businessprocesseddate;108;Business Processed Date;getBusinessprocesseddate");
		returnvalue.addElement("tpreceiveddate;108;Trading Partner Received Date;getTpreceiveddate");
		returnvalue.addElement("tpprocesseddate;108;Trading Partner Processed Date;getTpprocesseddate");
		returnvalue.addElement("customdate;108;Custom Date;getCustomdate");
		returnvalue.addElement("edireference;100;EDI Reference;getEdireference");
		returnvalue.addElement("networkreference;100;Network Reference;getNetworkreference");
		returnvalue.addElement("businessreference1;100;Business Reference #1;getBusinessreference1");
		returnvalue.addElement("businessreference2;100;Business Reference #2;getBusinessreference2");
		returnvalue.addElement("businessreference3;100;Business Reference #3;getBusinessreference3");
		returnvalue.addElement("tpreference1;100;Trading Partner Reference #1;getTpreference1");
		returnvalue.addElement("tpreference2;100;Trading Partner Reference #2;getTpreference2");
		returnvalue.addElement("tpreference3;100;Trading Partner Reference #3;getTpreference3");
		returnvalue.addElement("customreference1;100;Custom Reference #1;getCustomreference1");
		returnvalue.addElement("customreference2;100;Custom Reference #2;getCustomreference2");
		returnvalue.addElement("networksessionid;100;Network Session id;getNetworksessionid");
		returnvalue.addElement("traceid;100;Trace Id;getTraceid");
		returnvalue.addElement("traceid2;100;Trace Id2;getTraceid2");
		returnvalue.addElement("traceid3;100;Trace Id3;getTraceid3");
		returnvalue.addElement("traceid4;100;Trace Id4;getTraceid4");
		returnvalue.addElement("customkeyvalue1;100;Custom Key #1;getCustomkeyvalue1");
		returnvalue.addElement("customkeyvalue2;100;Custom Key #2;getCustomkeyvalue2");
		returnvalue.addElement("customkeyvalue3;100;Custom Key #3;getCustomkeyvalue3");
		returnvalue.addElement("customkeyvalue4;100;Custom Key #4;getCustomkeyvalue4");
		returnvalue.addElement("misc1;100;Misc #1;getMisc1");
		returnvalue.addElement("misc2;100;Misc #2;getMisc2");
		returnvalue.addElement("misc3;100;Misc #3;getMisc3");
		returnvalue.addElement("misc4;100;Misc #4;getMisc4");
		returnvalue.addElement("misc5;100;Misc #5;getMisc5");
		returnvalue.addElement("misc6;100;Misc #6;getMisc6");
		returnvalue.addElement("misc7;100;Misc #7;getMisc7");
		returnvalue.addElement("misc8;100;Misc #8;getMisc8");
		returnvalue.addElement("persistid;100;Persist ID;getPersistId");
		returnvalue.addElement("checksumalgorithm;100;Checksum Algorithm;getChecksumAlgorithm");
		returnvalue.addElement("checksumvalue;100;Checksum;getChecksumValue");
		// The property is read again on each call, so changing it at run time changes the list
		// that the next call returns. actor and occasion can still be set through updateValue when
		// they are not listed.
		if (getIsAuditHistoryEnabled())
		{
		   returnvalue.addElement("actor;100;Actor;getActor");
		   returnvalue.addElement("occasion;100;Occasion;getOccasion");
		}
		return returnvalue;
	}
	/**
	 * True only when the system property equals "true", ignoring case. An absent property gives
	 * null, which equalsIgnoreCase treats as no match, so the result is false.
	 */
	public static boolean getIsAuditHistoryEnabled()
	{
		return "true".equalsIgnoreCase(System.getProperty("isAuditHistoryEnabled"));
	}
}
