package be.obvovik.jc.core;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.tools.StringTools;
import com.odi.IPersistent;
import com.odi.ObjectStore;

import java.util.Date;

/**
 * Audit entry stored through ObjectStore and exposed to the database layer by DBObject. Every
 * field follows one pattern: its setter checks bit 2 of ODIObjectState and calls ObjectStore.dirty
 * before writing, and its getter calls ObjectStore.fetch when the state is negative. A field added
 * without both checks skips that state handling.
 */
public class AuditRecord implements DBObject, IPersistent {

	/**
	 * Also serves as the record's name through get__name and set__name. Only set__name clamps
	 * values below 1 to 0.
	 */
	private int auditno;
	private int contenttype;
	private boolean enabled;
	/**
	 * Written by set__sender and also by set__tp, which copies the same value into receiver.
	 */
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
	/**
	 * Read by get__timestampstring as epoch milliseconds. The string setter does not change it.
	 */
	private long timestamp;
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
	// ObjectStore state flags: bit 2 marks the object modifiable, a negative value means it must be fetched first
	public transient byte ODIObjectState;
	
	
	// ************* SETTERS ********************
	public void set__auditno(int auditno) {
		// The dirty call comes before the assignment, so the object is already marked modified
		// when the field changes. Keep this order in every setter. When bit 2 is clear, the field
		// is written with no call into ObjectStore.
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.auditno = auditno;
	}

	public void set__contenttype(int contenttype) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.contenttype = contenttype;
	}

	/**
	 * Writes the enabled field, which set__enabled and get__enabled also use.
	 */
	public void set__blocked(boolean enabled) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.enabled = enabled;
	}
	
	public void set__enabled(boolean enabled) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.enabled = enabled;
	}
	
	/**
	 * One call writes the same value into both sender and receiver. A later set__sender or
	 * set__receiver can make the two differ again.
	 */
	public void set__tp(String sender) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.sender = sender;
        this.receiver = sender;
	}

	public void set__sender(String sender) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.sender = sender;
	}
	
	public void set__receiver(String receiver) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.receiver = receiver;
	}

	public void set__network(String network) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.network = network;
	}

	public void set__intchgtype(String intchgtype) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.intchgtype = intchgtype;
	}

	public void set__intchgindividual(String intchgindividual) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.intchgindividual = intchgindividual;
	}

	public void set__intchggroup(String intchggroup) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.intchggroup = intchggroup;
	}

	public void set__status(int status) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.status = status;
	}

	public void set__customstatus(int customstatus) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customstatus = customstatus;
	}

	public void set__creationdate(long creationdate) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.creationdate = creationdate;
	}

	public void set__modificationdate(long modificationdate) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.modificationdate = modificationdate;
	}

	public void set__sentreceiveddate(long sentreceiveddate) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.sentreceiveddate = sentreceiveddate;
	}

	public void set__constransdate(long constransdate) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.constransdate = constransdate;
	}

	public void set__importexportdate(long importexportdate) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.importexportdate = importexportdate;
	}

	public void set__preprocesspostprocessdate(long preprocesspostprocessdate) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.preprocesspostprocessdate = preprocesspostprocessdate;
	}

	public void set__businessprocesseddate(long businessprocesseddate) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.businessprocesseddate = businessprocesseddate;
	}

	public void set__tpreceiveddate(long tpreceiveddate) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.tpreceiveddate = tpreceiveddate;
	}

	public void set__tpprocesseddate(long tpprocesseddate) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.tpprocesseddate = tpprocesseddate;
	}

	public void set__customdate(long customdate) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customdate = customdate;
	}

	public void set__edireference(String edireference) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.edireference = edireference;
	}

	public void set__networkreference(String networkreference) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.networkreference = networkreference;
	}

	public void set__businessreference1(String businessreference1) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.businessreference1 = businessreference1;
	}
	
	public void set__businessreference2(String businessreference2) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.businessreference2 = businessreference2;
	}
	
	public void set__businessreference3(String businessreference3) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.businessreference3 = businessreference3;
	}

	public void set__tpreference1(String tpreference1) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.tpreference1 = tpreference1;
	}
	
	public void set__tpreference2(String tpreference2) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.tpreference2 = tpreference2;
	}
	
	public void set__tpreference3(String tpreference3) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.tpreference3 = tpreference3;
	}

	public void set__customreference1(String customreference1) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customreference1 = customreference1;
	}

	public void set__customreference2(String customreference2) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customreference2 = customreference2;
	}

	public void set__networksessionid(String networksessionid) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.networksessionid = networksessionid;
	}

	public void set__traceid(String traceid) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.traceid = traceid;
	}
	
	public void set__traceid2(String traceid2) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.traceid2 = traceid2;
	}
	
	public void set__traceid3(String traceid3) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.traceid3 = traceid3;
	}
	
	public void set__traceid4(String traceid4) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.traceid4 = traceid4;
	}

	public void set__customkeyvalue1(String customkeyvalue1) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customkeyvalue1 = customkeyvalue1;
	}

	public void set__customkeyvalue2(String customkeyvalue2) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customkeyvalue2 = customkeyvalue2;
	}
	
	public void set__customkeyvalue3(String customkeyvalue3) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customkeyvalue3 = customkeyvalue3;
	}
	
	public void set__customkeyvalue4(String customkeyvalue4) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customkeyvalue4 = customkeyvalue4;
	}
	
	public void set__misc1(String misc1) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.misc1 = misc1;
	}

	public void set__misc2(String misc2) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.misc2 = misc2;
	}

	public void set__misc3(String misc3) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.misc3 = misc3;
	}

	public void set__misc4(String misc4) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.misc4 = misc4;
	}

	public void set__misc5(String misc5) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.misc5 = misc5;
	}

	public void set__name(String name) {
		try {
			if ((ODIObjectState & 2) != 0) {
	            ObjectStore.dirty(this);
	        }

			// The dirty call sits inside the try and runs before the parse, so a name that fails
			// to parse still marks the object modified. Integer.parseInt throws
			// NumberFormatException for null, empty or non-numeric input, and the empty catch
			// swallows it. In that case auditno keeps its previous value. For example, "42" gives
			// 42, "abc" leaves the old number in place, and " 7" fails because of the space.
			this.auditno = Integer.parseInt(name);
		} catch (Exception e) {
	    }
		// The clamp runs whether or not the parse succeeded, so any value below 1 ends up as 0.
		// "-5" gives 0, "0" stays 0, and a failed parse over an earlier -3 also gives 0.
		// set__auditno applies no such clamp, so the two setters can leave different values for
		// the same input.
		if( auditno < 1 )
		    auditno = 0;
	}
	
	public void set__persistid(String persistid) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.persistid = persistid;
	}

	public void set__checksumalgorithm(String checksumalgorithm) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.checksumalgorithm = checksumalgorithm;
	}

	public void set__checksumvalue(String checksumvalue) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.checksumvalue = checksumvalue;
	}

	public void set__customstatus2(int customstatus2) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customstatus2 = customstatus2;
	}

	public void set__customstatus3(int customstatus3) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customstatus3 = customstatus3;
	}

	public void set__customstatus4(int customstatus4) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customstatus4 = customstatus4;
	}

	public void set__customstatus5(int customstatus5) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.customstatus5 = customstatus5;
	}

	public void set__misc6(String misc6) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.misc6 = misc6;
	}
	
	public void set__misc7(String misc7) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.misc7 = misc7;
	}
	
	public void set__misc8(String misc8) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.misc8 = misc8;
	}

	public void set__actor(String actor) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.actor = actor;
	}

	public void set__occasion(String occasion) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.occasion = occasion;
	}

	public void set__timestamp(long timestamp) {
		if ((ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }

        this.timestamp = timestamp;
	}

	/**
	 * get__timestampstring derives the string from timestamp on each read, so a value passed here
	 * is discarded. Use set__timestamp to change what that getter returns.
	 */
	public void set__timestampstring(String timestamp) 
	{
	    // no implementation needed
	}
	
	
	// *************** GETTERS	***************

	public int get__auditno() {

		// The fetch has to happen before the field is read. Otherwise a negative state returns the
		// field's Java default (0, false or null) instead of the stored value.
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return auditno;
	}

	public int get__contenttype() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return contenttype;
	}

	public boolean get__enabled() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return enabled;
	}

	public String get__sender() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return sender;
	}
	
	public String get__receiver() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return receiver;
	}

	public String get__network() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return network;
	}

	public String get__intchgtype() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return intchgtype;
	}

	public String get__intchgindividual() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return intchgindividual;
	}

	public String get__intchggroup() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return intchggroup;
	}

	public int get__status() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return status;
	}

	public int get__customstatus() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customstatus;
	}

	public long get__creationdate() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return creationdate;
	}

	public long get__modificationdate() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return modificationdate;
	}

	public long get__sentreceiveddate() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return sentreceiveddate;
	}

	public long get__constransdate() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return constransdate;
	}

	public long get__importexportdate() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return importexportdate;
	}

	public long get__preprocesspostprocessdate() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return preprocesspostprocessdate;
	}

	public long get__businessprocesseddate() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return businessprocesseddate;
	}

	public long get__tpreceiveddate() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return tpreceiveddate;
	}

	public long get__tpprocesseddate() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return tpprocesseddate;
	}

	public long get__customdate() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customdate;
	}

	public String get__edireference() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return edireference;
	}

	public String get__networkreference() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return networkreference;
	}

	public String get__businessreference1() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return businessreference1;
	}
	
	
	public String get__businessreference2() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return businessreference2;
	}

	public String get__businessreference3() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return businessreference3;
	}

	public String get__tpreference1() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return tpreference1;
	}

	public String get__tpreference2() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return tpreference2;
	}

	public String get__tpreference3() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return tpreference3;
	}

	public String get__customreference1() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customreference1;
	}

	public String get__customreference2() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customreference2;
	}

	public String get__networksessionid() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return networksessionid;
	}

	public String get__traceid() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return traceid;
	}
	
	public String get__traceid2() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return traceid2;
	}
	
	public String get__traceid3() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return traceid3;
	}
	
	public String get__traceid4() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return traceid4;
	}

	public String get__customkeyvalue1() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customkeyvalue1;
	}

	public String get__customkeyvalue2() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customkeyvalue2;
	}
	
	public String get__customkeyvalue3() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customkeyvalue3;
	}

	public String get__customkeyvalue4() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customkeyvalue4;
	}
	public String get__misc1() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return misc1;
	}

	public String get__misc2() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return misc2;
	}

	public String get__misc3() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return misc3;
	}

	public String get__misc4() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return misc4;
	}

	public String get__misc5() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return misc5;
	}

	public long get__timestamp() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return timestamp;
	}

	public String get__timestampstring() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		// timestamp is passed to java.util.Date as milliseconds since the epoch, so 0 formats as
		// the epoch instant. The fetch above must run first, or an unfetched object would format
		// its default of 0.
		return StringTools.dateToString(new Date(timestamp));
	}
	
	
	/**
	 * The name is the decimal text of auditno and is never null or empty. An unset record yields
	 * "0". This round-trips through set__name for any value of 1 or more; negative numbers come
	 * back as "0".
	 */
	public String get__name() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return ""+auditno;
	}

	public String get__persistid() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return persistid;
	}

	public String get__checksumalgorithm() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return checksumalgorithm;
	}

	public String get__checksumvalue() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return checksumvalue;
	}

	public int get__customstatus2() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customstatus2;
	}

	public int get__customstatus3() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customstatus3;
	}

	public int get__customstatus4() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customstatus4;
	}

	public int get__customstatus5() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return customstatus5;
	}

	public String get__misc6() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return misc6;
	}
	
	public String get__misc7() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return misc7;
	}
	
	public String get__misc8() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return misc8;
	}

	public String get__actor() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return actor;
	}

	public String get__occasion() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return occasion;
	}

}
