/*
 * Keeps one audit entry as an ObjectStore persistent object whose accessors share the
 * ODIObjectState byte: a negative value makes a read call ObjectStore.fetch first, and bit 2 makes
 * a write call ObjectStore.dirty first. initializeContents and flushContents move a hash code and
 * 58 data fields through slots 1 to 59. Fields can also be read and written by text name, and a
 * whole record can be turned into text and back. addDBObject gives a new record the next auditno
 * from a SequentialKeyHandler. update applies a modified copy under a timestamp check and,
 * server-side, re-keys changed index fields before copying.
 */
package be.obvovik.jc.core;
import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.ExceptionPLockExists;
import be.obvovik.jc.dbmanager.ExceptionPLockTimeout;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;
import be.obvovik.tools.StringTools;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A persistent audit entry. Each stored field is reached through accessors that fetch before
 * reading and mark the object dirty before writing, both driven by ODIObjectState.
 * Fields are set by name through updateValue (listed by getTypes), setAttribute and setAllValues
 * (from a Hashtable or a separator-joined string), and read by name through getVariable. auditno
 * is the numeric key; sender, receiver, network, intchgtype, intchggroup, status, customstatus,
 * contenttype and auditno are kept as collection index keys. The state is copied to and from the
 * store object through numbered slots 1 to 47 (initializeContents/flushContents).
 */
public class AuditRecord implements DBObject, IPersistent {

  /**
   * Drawn from the HashPersistent counter when the object is built and written to slot 1 by
   * flushContents. initializeContents reads it back, so hashCode returns the same number for a
   * record after it is reloaded. clone draws a fresh number for its copy, and clearContents sets
   * it to 0.
   */
  private int ODITheHashCode = HashPersistent.getNextHashCode();
  static final long serialVersionUID = -5375309306466510252L;

  // Object version indicator.
  public static final String VERSION = "1.3.002 (28/09/2004)";
  // Index variables.
  public static final String INDEX_NAME = "getName()";
  /**
   * Each string names a get__ accessor and serves as an index key in the collection. update and
   * addDBObject pass the same text as literals to updateIndexValue and getCurrentValue, so
   * renaming an accessor means changing both places. getVariable does not accept these forms:
   * getVariable("get__sender()") returns null.
   */
  public static final String INDEX_AUDITNO = "get__auditno()";
  public static final String INDEX_CONTENTTYPE = "get__contenttype()";
  public static final String INDEX_SENDER = "get__sender()";
  public static final String INDEX_RECEIVER = "get__receiver()";
  public static final String INDEX_NETWORK = "get__network()";
  public static final String INDEX_INTCHGTYPE = "get__intchgtype()";
  public static final String INDEX_STATUS = "get__status()";
  public static final String INDEX_CUSTOMSTATUS = "get__customstatus()";
  public static final String INDEX_INTCHGGROUP = "get__intchggroup()";

  // Datatype variables.
  public static final int STRINGTYPE = 100;
  /**
   * These are the codes in the second column of getTypes. Strings are listed as 100; auditno,
   * contenttype and the status fields as 101; enabled as 104. Every date field is listed as 108,
   * even though those fields hold long values. Codes 102 and 103 appear in no getTypes entry.
   */
  public static final int INTTYPE = 101;
  public static final int LONGTYPE = 102;
  public static final int FLOATTYPE = 103;
  public static final int BOOLEANTYPE = 104;
  public static final int DATETYPE = 108;

  /**
   * Also serves as the record's name through get__name and set__name. Only set__name clamps
   * values below 1 to 0. The stored fields, from auditno to timestamp, follow the slot numbering
   * of initializeContents and flushContents (slot 2 to 47).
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
  /**
   * The ten date fields from here to customdate hold long numbers. setAttribute, setAllValues and
   * getWrapper parse them from decimal text, and getAllValues and makeStringCopy write them back
   * as decimal text.
   */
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
   * Serves as the optimistic-lock stamp. update compares it with the modified copy's getTimeStamp
   * when checklock is true, then replaces it with newtimestamp. getVariable has no branch for it,
   * and updateValue, setAttribute and setAllValues have none either, so no name-based writer
   * changes it.
   */
  private long timestamp;
  /**
   * Stored in slots 48 to 59 in declaration order, after timestamp in slot 47. initializeContents,
   * flushContents and clearContents must keep this numbering in step.
   */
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
   * Read by isChanged and getUpdated, written by setChanged and updateValue. cloneIt and update do
   * not carry it over, and flushContents writes no slot for it.
   */
  public boolean changeFlag; // set to true by every accepted updateValue call; never cleared there
  /**
   * Starts as a new DBReference. cloneIt gives the copy dbref.cloneIt(), and update replaces it
   * from the modified copy on the client-side path. No slot in flushContents holds it.
   */
  public DBReference dbref;
  /**
   * getVariable returns it for the name pessimisticlocktimestamp, and updateValue writes it
   * through setPessimisticLockTimestamp. cloneIt copies it, and flushContents has no slot for it.
   */
  public long pessimisticlocktimestamp;
  public transient Network transnetwork;
  public transient Sender transsender;
  public transient Receiver transreceiver;
  public transient InterchangeIndividual transintchg;
  public transient EdiStandard transedistandard;
  /**
   * getName uses it as the name when auditno is negative. cloneIt copies it and makeStringCopy
   * prints it; transtmpdir is printed by makeStringCopy but not copied by cloneIt.
   */
  public String transtmpfilename;
  public transient String transtmpdir;
  /**
   * Holds the position in the owning collection. It is -1 from the constructor until
   * setIndexInCollection sets it. cloneIt copies it, and its accessors read it without a fetch.
   */
  public transient int indexincollection;
  public transient AuditRecord auditclone_pointer; // copy that gets the same auditno in addDBObject
  private transient ObjectReference ODIref;
  /**
   * The state byte shared by every accessor. A negative value makes reads call ObjectStore.fetch
   * first, and bit 2 makes writes call ObjectStore.dirty first. clone resets it to 0 on the copy,
   * so neither check fires there until ODIsetState changes it.
   */
  public transient byte ODIObjectState;
  /**
   * Looked up by the fully qualified class name and passed with every slot access in
   * initializeContents and flushContents. The string must therefore match this class's package and
   * name.
   */
  static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.AuditRecord");

  /**
   * Returns the short literal name rather than getClass().getName(), so a subclass still reports
   * AuditRecord.
   */
  public String getClassName() {
    return "AuditRecord";
  }

  /**
   * get functions
   */
  public int getAuditno() { if (ODIObjectState < 0) ObjectStore.fetch(this); return auditno; }
  public boolean getEnabled() { if (ODIObjectState < 0) ObjectStore.fetch(this); return enabled; }
  public int getContenttype() { if (ODIObjectState < 0) ObjectStore.fetch(this); return contenttype; }
  public String getSender() { if (ODIObjectState < 0) ObjectStore.fetch(this); return sender; }
  public String getReceiver() { if (ODIObjectState < 0) ObjectStore.fetch(this); return receiver; }
  public String getNetwork() { if (ODIObjectState < 0) ObjectStore.fetch(this); return network; }
  public String getIntchgtype() { if (ODIObjectState < 0) ObjectStore.fetch(this); return intchgtype; }
  public String getIntchgindividual() { if (ODIObjectState < 0) ObjectStore.fetch(this); return intchgindividual; }
  public String getIntchgGroup() { if (ODIObjectState < 0) ObjectStore.fetch(this); return intchggroup; }
  public int getStatus() { if (ODIObjectState < 0) ObjectStore.fetch(this); return status; }
  public int getCustomStatus() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customstatus; }
  public long getCreationdate() { if (ODIObjectState < 0) ObjectStore.fetch(this); return creationdate; }
  public long getModificationdate() { if (ODIObjectState < 0) ObjectStore.fetch(this); return modificationdate; }
  public long getSentreceiveddate() { if (ODIObjectState < 0) ObjectStore.fetch(this); return sentreceiveddate; }
  public long getConstransdate() { if (ODIObjectState < 0) ObjectStore.fetch(this); return constransdate; }
  public long getImportexportdate() { if (ODIObjectState < 0) ObjectStore.fetch(this); return importexportdate; }
  public long getPreprocesspostprocessdate() { if (ODIObjectState < 0) ObjectStore.fetch(this); return preprocesspostprocessdate; }
  public long getBusinessprocesseddate() { if (ODIObjectState < 0) ObjectStore.fetch(this); return businessprocesseddate; }
  public long getTpreceiveddate() { if (ODIObjectState < 0) ObjectStore.fetch(this); return tpreceiveddate; }
  public long getTpprocesseddate() { if (ODIObjectState < 0) ObjectStore.fetch(this); return tpprocesseddate; }
  public long getCustomdate() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customdate; }
  public String getEdireference() { if (ODIObjectState < 0) ObjectStore.fetch(this); return edireference; }
  public String getNetworkreference() { if (ODIObjectState < 0) ObjectStore.fetch(this); return networkreference; }
  public String getBusinessreference1() { if (ODIObjectState < 0) ObjectStore.fetch(this); return businessreference1; }
  public String getBusinessreference2() { if (ODIObjectState < 0) ObjectStore.fetch(this); return businessreference2; }
  public String getBusinessreference3() { if (ODIObjectState < 0) ObjectStore.fetch(this); return businessreference3; }
  public String getTpreference1() { if (ODIObjectState < 0) ObjectStore.fetch(this); return tpreference1; }
  public String getTpreference2() { if (ODIObjectState < 0) ObjectStore.fetch(this); return tpreference2; }
  public String getTpreference3() { if (ODIObjectState < 0) ObjectStore.fetch(this); return tpreference3; }
  public String getCustomreference1() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customreference1; }
  public String getCustomreference2() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customreference2; }
  public String getNetworksessionid() { if (ODIObjectState < 0) ObjectStore.fetch(this); return networksessionid; }
  public String getTraceid() { if (ODIObjectState < 0) ObjectStore.fetch(this); return traceid; }
  public String getTraceid2() { if (ODIObjectState < 0) ObjectStore.fetch(this); return traceid2; }
  public String getTraceid3() { if (ODIObjectState < 0) ObjectStore.fetch(this); return traceid3; }
  public String getTraceid4() { if (ODIObjectState < 0) ObjectStore.fetch(this); return traceid4; }
  public String getCustomkeyvalue1() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customkeyvalue1; }
  public String getCustomkeyvalue2() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customkeyvalue2; }
  public String getCustomkeyvalue3() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customkeyvalue3; }
  public String getCustomkeyvalue4() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customkeyvalue4; }
  public String getMisc1() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc1; }
  public String getMisc2() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc2; }
  public String getMisc3() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc3; }
  public String getMisc4() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc4; }
  public String getMisc5() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc5; }
  /**
   * The lock timestamp is fetched like the stored fields; cloneIt and getVariable both read it
   * through this getter.
   */
  public long getPessimisticLockTimestamp() { if (ODIObjectState < 0) ObjectStore.fetch(this); return pessimisticlocktimestamp; }

  /**
   * Builds the record's display name from three sources in turn: auditno as text when it is zero
   * or more, else transtmpfilename when it is non-empty, else "0".
   */
  public String getName() {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    // Examples: auditno 42 gives "42". auditno -1 with transtmpfilename "in.tmp" gives "in.tmp".
    // auditno -1 with an empty or null transtmpfilename gives "0". A new record has auditno 0, so
    // it is named "0" until it is numbered.
    if (getAuditno() >= 0)
      return "" + getAuditno();
    else if (transtmpfilename != null && !transtmpfilename.equals(""))
      return transtmpfilename;

    return "0";
  }

  public String getPersistId() { if (ODIObjectState < 0) ObjectStore.fetch(this); return persistid; }
  public String getChecksumAlgorithm() { if (ODIObjectState < 0) ObjectStore.fetch(this); return checksumalgorithm; }
  public String getChecksumValue() { if (ODIObjectState < 0) ObjectStore.fetch(this); return checksumvalue; }
  public int getCustomStatus2() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customstatus2; }
  public int getCustomStatus3() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customstatus3; }
  public int getCustomStatus4() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customstatus4; }
  public int getCustomStatus5() { if (ODIObjectState < 0) ObjectStore.fetch(this); return customstatus5; }
  public String getMisc6() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc6; }
  public String getMisc7() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc7; }
  public String getMisc8() { if (ODIObjectState < 0) ObjectStore.fetch(this); return misc8; }
  public String getActor() { if (ODIObjectState < 0) ObjectStore.fetch(this); return actor; }
  public String getOccasion() { if (ODIObjectState < 0) ObjectStore.fetch(this); return occasion; }


  /**
   * Set function
   */
  public void setEnabled(boolean x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.enabled=x; }
  public void setAuditNo(int x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.auditno=x; }
  public void setContentType(int s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.contenttype=s; }
  public void setSender(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.sender=s; }
  public void setReceiver(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.receiver=s; }
  public void setnetwork(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.network=s; }
  public void setIntchgtype(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.intchgtype=s; }
  public void setIntchgindividual(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.intchgindividual=s; }
  public void setIntchgGroup(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.intchggroup=s; }
  public void setStatus(int s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.status=s; }
  public void setCustomStatus(int s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customstatus=s; }
  public void setCreationdate(long l) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.creationdate=l; }
  public void setModificationdate(long l) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.modificationdate=l; }
  public void setSentreceiveddate(long l) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.sentreceiveddate=l; }
  public void setConstransdate(long l) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.constransdate=l; }
  public void setImportexportdate(long l) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.importexportdate=l; }
  public void setPreprocesspostprocessdate(long l) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.preprocesspostprocessdate=l; }
  public void setBusinessprocesseddate(long l) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.businessprocesseddate=l; }
  public void setTpreceiveddate(long l) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.tpreceiveddate=l; }
  public void setTpprocesseddate(long l) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.tpprocesseddate=l; }
  public void setCustomdate(long l) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customdate=l; }
  public void setEdireference(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.edireference=s; }
  public void setNetworkreference(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.networkreference=s; }
  public void setBusinessreference1(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.businessreference1=s; }
  public void setBusinessreference2(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.businessreference2=s; }
  public void setBusinessreference3(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.businessreference3=s; }
  public void setTpreference1(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.tpreference1=s; }
  public void setTpreference2(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.tpreference2=s; }
  public void setTpreference3(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.tpreference3=s; }
  public void setCustomreference1(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customreference1=s; }
  public void setCustomreference2(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customreference2=s; }
  public void setNetworksessionid(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.networksessionid=s; }
  public void setTraceid(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.traceid=s; }
  public void setTraceid2(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.traceid2=s; }
  public void setTraceid3(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.traceid3=s; }
  public void setTraceid4(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.traceid4=s; }
  public void setCustomkeyvalue1(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customkeyvalue1=s; }
  public void setCustomkeyvalue2(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customkeyvalue2=s; }
  public void setCustomkeyvalue3(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customkeyvalue3=s; }
  public void setCustomkeyvalue4(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customkeyvalue4=s; }
  public void setMisc1(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.misc1=s; }
  public void setMisc2(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.misc2=s; }
  public void setMisc3(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.misc3=s; }
  public void setMisc4(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.misc4=s; }
  public void setMisc5(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.misc5=s; }

  public void setChecksumAlgorithm(String x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.checksumalgorithm=x; }
  public void setChecksumValue(String x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.checksumvalue=x; }
  public void setPersistId(String x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.persistid=x; }
  public void setCustomStatus2(int x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customstatus2=x; }
  public void setCustomStatus3(int x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customstatus3=x; }
  public void setCustomStatus4(int x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customstatus4=x; }
  public void setCustomStatus5(int x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.customstatus5=x; }
  public void setMisc6(String x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.misc6=x; }
  public void setMisc7(String x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.misc7=x; }
  public void setMisc8(String x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.misc8=x; }
  public void setActor(String x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.actor=x; }
  public void setOccasion(String x) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.occasion=x; }

	// ************* SETTERS ********************
	public void set__auditno(int auditno) {
		// The set__x writers follow the same dirty-then-assign pattern as the setX writers, under
		// the names that the get__x readers and the INDEX_ strings use. They do not check values,
		// do not touch changeFlag and change no collection index.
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
	 * Stores its argument in enabled unchanged, exactly as set__enabled does; no negation takes
	 * place.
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
	 * Writes one value into both sender and receiver. Like the other setters, it leaves the
	 * get__sender() and get__receiver() indexes as they are; only update re-keys them.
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

	/**
	 * Reads the name as decimal auditno text. The dirty call comes before parsing, so text that
	 * fails to parse still marks the object dirty while the old auditno is kept.
	 */
	public void set__name(String name) {
		try {
			if ((ODIObjectState & 2) != 0) {
	            ObjectStore.dirty(this);
	        }

			this.auditno = Integer.parseInt(name);
		} catch (Exception e) {
	    }
		// The clamp also runs after a failed parse. Examples: "42" gives 42 and "-3" gives 0.
		// "abc" keeps an old auditno of 7, but turns an old -2 into 0.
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

	public void set__timestampstring(String timestamp) 
	{
	    // no implementation needed
	}
	
	
	// *************** GETTERS	***************

	public int get__auditno() {

		// These readers return the same fields as the getX readers. Their names are the ones the
		// INDEX_ strings use for collection indexes in update and addDBObject.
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

	/**
	 * Formats timestamp through StringTools.dateToString on a java.util.Date, which treats the
	 * long as milliseconds since the epoch. set__timestampstring does nothing, so this text cannot
	 * be written back.
	 */
	public String get__timestampstring() {

		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		return StringTools.dateToString(new Date(timestamp));
	}
	
	
	/**
	 * Unlike getName, it returns auditno as text for any value, with no fallback to
	 * transtmpfilename. For example, auditno -1 gives "-1" here.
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

    // Construction(s)
    // ------------------------------------------------------

    /**
     * Constructor.
     */
    public AuditRecord() {
        // Every string field starts as "" rather than null. getVariable wraps several fields in
        // new String(...), and update calls equals on the modified copy's sender, receiver,
        // network, intchgtype and intchggroup; both need non-null values.
        this.auditno = 0;
        // New records default to the EDI content type, which getAvailableContentTypes also lists
        // first among its seven types.
        this.contenttype = Constants.CONTENTTYPE_EDI;
        this.enabled = true;
        this.sender = "";
        this.receiver = "";
        this.network = "";
        this.intchgtype = "";
        this.intchgindividual = "";
        this.intchggroup = "";
        this.status = 0;
        this.customstatus = 0;
        this.creationdate = 0;
        this.modificationdate = 0;
        this.sentreceiveddate = 0;
        this.constransdate = 0;
        this.importexportdate = 0;
        this.preprocesspostprocessdate = 0;
        this.businessprocesseddate = 0;
        this.tpreceiveddate = 0;
        this.tpprocesseddate = 0;
        this.customdate = 0;
        this.edireference = "";
        this.networkreference = "";
        this.businessreference1 = "";
        this.businessreference2 = "";
        this.businessreference3 = "";
        this.tpreference1 = "";
        this.tpreference2 = "";
        this.tpreference3 = "";
        this.customreference1 = "";
        this.customreference2 = "";
        this.networksessionid = "";
        this.traceid = "";
        this.traceid2 = "";
        this.traceid3 = "";
        this.traceid4 = "";
        this.customkeyvalue1 = "";
        this.customkeyvalue2 = "";
        this.customkeyvalue3 = "";
        this.customkeyvalue4 = "";
        this.misc1 = "";
        this.misc2 = "";
        this.misc3 = "";
        this.misc4 = "";
        this.misc5 = "";
        this.timestamp = 0;
        this.persistid = "";
        this.checksumalgorithm = "";
        this.checksumvalue = "";
        this.customstatus2 = 0;
        this.customstatus3 = 0;
        this.customstatus4 = 0;
        this.customstatus5 = 0;
        this.misc6 = "";
        this.misc7 = "";
        this.misc8 = "";
        this.actor = "";
        this.occasion = "";
        // A new record starts unchanged; only updateValue or setChanged raise the flag afterwards.
        this.changeFlag = false;
        // Each new record owns a fresh DBReference, which cloneIt copies and update may replace.
        this.dbref = new DBReference();
        this.pessimisticlocktimestamp = 0;
        this.transnetwork = null;
        this.transsender = null;
        this.transreceiver = null;
        this.transintchg = null;
        this.transedistandard = null;
        this.transtmpfilename = "";
        this.transtmpdir = "";
        // -1 until setIndexInCollection gives a real position.
        this.indexincollection = -1;
        this.auditclone_pointer = null;
    }

    public void setPessimisticLockTimestamp(long lockTimestamp) {
        try {
            pessimisticlocktimestamp = lockTimestamp;
        } catch (Exception e) {
            ObjectStore.dirty(this);
        }
    }

/**
 * Reads one field by text name and returns it boxed: Integer for int fields, Long for dates and
 * the lock timestamp, Boolean for enabled, and String for the rest. getFieldType,
 * getDataTypeForAuditRecordField and filterKeyPairs all rely on it to decide whether a name is a
 * field, so a field missing here is unknown to all three.
 */
public Object getVariable(String variablename) {
        // load the persistent state from the store if it is not loaded yet
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }

        // Null names and names shorter than two characters return null before any matching.
        if (variablename == null || variablename.length() < 2) {
            return null;
        }

        // Each branch accepts the field name in any case, through the lowercased copy, or the
        // exact getX() call text. "SENDER" and "getSender()" both reach the sender branch.
        // "getsender()" and "get__sender()" match nothing and end in null.
        String vname = variablename.toLowerCase();
        // "name" is an alias for auditno, as in getName. The value comes back as an Integer, not
        // as the text getName builds.
        if (vname.equals("auditno") || vname.equals("name") || variablename.equals("getAuditno()")) {
            return new Integer(getAuditno());
        } else if (vname.equals("contenttype") || variablename.equals("getContenttype()")) {
            return new Integer(getContenttype());
        } else if (vname.equals("enabled") || variablename.equals("getEnabled()")) {
            // Reads the field directly, because the fetch at the top has already loaded it.
            return new Boolean(enabled);
        } else if (vname.equals("sender") || variablename.equals("getSender()")) {
            // The new String(...) wrapping returns a separate String object and needs a non-null
            // field, which the constructor's "" defaults provide.
            return new String(getSender());
        } else if (vname.equals("receiver") || variablename.equals("getReceiver()")) {
            return new String(getReceiver());
        } else if (vname.equals("network") || variablename.equals("getNetwork()")) {
            return new String(getNetwork());
        } else if (vname.equals("intchgtype") || variablename.equals("getIntchgtype()")) {
            return new String(getIntchgtype());
        } else if (vname.equals("intchgindividual") || variablename.equals("getIntchgindividual()")) {
            return new String(getIntchgindividual());
        } else if (vname.equals("intchggroup") || variablename.equals("getIntchgGroup()")) {
            return new String(getIntchgGroup());
        } else if (vname.equals("status") || variablename.equals("getStatus()")) {
            return new Integer(getStatus());
        } else if (vname.equals("customstatus") || variablename.equals("getCustomStatus()")) {
            return new Integer(getCustomStatus());
        } else if (vname.equals("customstatus2") || variablename.equals("getCustomStatus2()")) {
            return new Integer(getCustomStatus2());
        } else if (vname.equals("customstatus3") || variablename.equals("getCustomStatus3()")) {
            return new Integer(getCustomStatus3());
        } else if (vname.equals("customstatus4") || variablename.equals("getCustomStatus4()")) {
            return new Integer(getCustomStatus4());
        } else if (vname.equals("customstatus5") || variablename.equals("getCustomStatus5()")) {
            return new Integer(getCustomStatus5());
        } else if (vname.equals("creationdate") || variablename.equals("getCreationdate()")) {
            return new Long(getCreationdate());
        } else if (vname.equals("modificationdate") || variablename.equals("getModificationdate()")) {
            return new Long(getModificationdate());
        } else if (vname.equals("sentreceiveddate") || variablename.equals("getSentreceiveddate()")) {
            return new Long(getSentreceiveddate());
        } else if (vname.equals("constransdate") || variablename.equals("getConstransdate()")) {
            return new Long(getConstransdate());
        } else if (vname.equals("importexportdate") || variablename.equals("getImportexportdate()")) {
            return new Long(getImportexportdate());
        } else if (vname.equals("preprocesspostprocessdate") || variablename.equals("getPreprocesspostprocessdate()")) {
            return new Long(getPreprocesspostprocessdate());
        } else if (vname.equals("businessprocesseddate") || variablename.equals("getBusinessprocesseddate()")) {
            return new Long(getBusinessprocesseddate());
        } else if (vname.equals("tpreceiveddate") || variablename.equals("getTpreceiveddate()")) {
            return new Long(getTpreceiveddate());
        } else if (vname.equals("tpprocesseddate") || variablename.equals("getTpprocesseddate()")) {
            return new Long(getTpprocesseddate());
        } else if (vname.equals("customdate") || variablename.equals("getCustomdate()")) {
            return new Long(getCustomdate());
        } else if (vname.equals("edireference") || variablename.equals("getEdireference()")) {
            return new String(getEdireference());
        } else if (vname.equals("networkreference") || variablename.equals("getNetworkreference()")) {
            return new String(getNetworkreference());
        } else if (vname.equals("businessreference1") || variablename.equals("getBusinessreference1()")) {
            return new String(getBusinessreference1());
        } else if (vname.equals("businessreference2") || variablename.equals("getBusinessreference2()")) {
            return new String(getBusinessreference2());
        } else if (vname.equals("businessreference3") || variablename.equals("getBusinessreference3()")) {
            return new String(getBusinessreference3());
        } else if (vname.equals("tpreference1") || variablename.equals("getTpreference1()")) {
            return new String(getTpreference1());
        } else if (vname.equals("tpreference2") || variablename.equals("getTpreference2()")) {
            return new String(getTpreference2());
        } else if (vname.equals("tpreference3") || variablename.equals("getTpreference3()")) {
            return new String(getTpreference3());
        } else if (vname.equals("customreference1") || variablename.equals("getCustomreference1()")) {
            return new String(getCustomreference1());
        } else if (vname.equals("customreference2") || variablename.equals("getCustomreference2()")) {
            return new String(getCustomreference2());
        } else if (vname.equals("networksessionid") || variablename.equals("getNetworksessionid()")) {
            return new String(getNetworksessionid());
        } else if (vname.equals("traceid") || variablename.equals("getTraceid()")) {
            return new String(getTraceid());
        } else if (vname.equals("traceid2") || variablename.equals("getTraceid2()")) {
            return new String(getTraceid2());
        } else if (vname.equals("traceid3") || variablename.equals("getTraceid3()")) {
            return new String(getTraceid3());
        } else if (vname.equals("traceid4") || variablename.equals("getTraceid4()")) {
            return new String(getTraceid4());
        } else if (vname.equals("customkeyvalue1") || variablename.equals("getCustomkeyvalue1()")) {
            return new String(getCustomkeyvalue1());
        } else if (vname.equals("customkeyvalue2") || variablename.equals("getCustomkeyvalue2()")) {
            return new String(getCustomkeyvalue2());
        } else if (vname.equals("customkeyvalue3") || variablename.equals("getCustomkeyvalue3()")) {
            return new String(getCustomkeyvalue3());
        } else if (vname.equals("customkeyvalue4") || variablename.equals("getCustomkeyvalue4()")) {
            return new String(getCustomkeyvalue4());
        } else if (vname.equals("misc1") || variablename.equals("getMisc1()")) {
            return new String(getMisc1());
        } else if (vname.equals("misc2") || variablename.equals("getMisc2()")) {
            return new String(getMisc2());
        } else if (vname.equals("misc3") || variablename.equals("getMisc3()")) {
            return new String(getMisc3());
        } else if (vname.equals("misc4") || variablename.equals("getMisc4()")) {
            return new String(getMisc4());
        } else if (vname.equals("misc5") || variablename.equals("getMisc5()")) {
            return new String(getMisc5());
        } else if (vname.equals("misc6") || variablename.equals("getMisc6()")) {
            // From misc6 on, the fields are returned as held, without a new String copy. A field
            // loaded as null therefore comes back as null, the same result an unknown name gives.
            return getMisc6();
        } else if (vname.equals("misc7") || variablename.equals("getMisc7()")) {
            return getMisc7();
        } else if (vname.equals("misc8") || variablename.equals("getMisc8()")) {
            return getMisc8();
        } else if (vname.equals("actor") || variablename.equals("getActor()")) {
            return getActor();
        } else if (vname.equals("occasion") || variablename.equals("getOccasion()")) {
            return getOccasion();
        } else if (vname.equals("persistid") || variablename.equals("getPersistId()")) {
            return getPersistId();
        } else if (vname.equals("checksumalgorithm") || variablename.equals("getChecksumAlgorithm()")) {
            return getChecksumAlgorithm();
        } else if (vname.equals("checksumvalue") || variablename.equals("getChecksumValue()")) {
            return getChecksumValue();
        } else if (vname.equals("pessimisticlocktimestamp") || vname.equals("")) {
            return new Long(getPessimisticLockTimestamp());
        }
        return null;
    }

	
	/**
	 * Writes one field by text name from a boxed value. It returns 0, or 1 when the name is null,
	 * the name is shorter than two characters, or the value is null. The name is matched in any
	 * case, but only against plain field names, not the getX() forms that getVariable also
	 * accepts.
	 */
	public int updateValue(String fieldname, Object newvalue)
	{
		{
			if ((ODIObjectState<0)) ObjectStore.fetch(this);
			if (fieldname!=null&&fieldname.length()>=2&&newvalue!=null)
			{
				int intValue = 0;
				long longValue = 0;
				String stringValue = "";
				boolean boolValue = false;

				String name = fieldname.toLowerCase();
				// The value's exact class decides which holder is filled, and each field's branch
				// then reads its own holder whatever was filled. Example: updateValue("status",
				// "5") passes a String, so intValue stays 0 and status becomes 0. An int field
				// needs an Integer, a date a Long, enabled a Boolean and a text field a String.
				String classname = newvalue.getClass().getName();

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

				// The dirty call and changeFlag happen before the name is matched. Even a name
				// that matches no field marks the object dirty and changed, and still returns 0.
				if ((ODIObjectState & 2)!=0) ObjectStore.dirty(this);
				changeFlag=true;

				// Each branch repeats the dirty check, assigns from the holder chosen above and
				// returns at once, so no later branch sees the call.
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
				// The lock timestamp goes through its setter using the Long holder; a value of any
				// other class sets it to 0.
				if (name.equals("pessimisticlocktimestamp"))
				{
					setPessimisticLockTimestamp(longValue);
					return 0;
				}
				return 0;
			}
		}
		// Only the guard failing at the top reaches this return.
		return 1;
	}

	/**
	 * Lists the fields offered by name as text entries of the form name;typecode;label;getter,
	 * with type codes from the constants above. Example entry: "status;101;Status;getStatus". The
	 * getter names carry no parentheses, while getVariable matches getter text only with "()"
	 * appended. timestamp and pessimisticlocktimestamp are not listed.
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
		// actor and occasion are added only when the audit-history property is on, the same switch
		// getAllValues uses for these two keys.
		if (getIsAuditHistoryEnabled())
		{
		   returnvalue.addElement("actor;100;Actor;getActor");
		   returnvalue.addElement("occasion;100;Occasion;getOccasion");
		}
		return returnvalue;
	}
	public static boolean getIsAuditHistoryEnabled()
	{
		// System.getProperty returns null when the property is unset, and
		// "true".equalsIgnoreCase(null) is false, so the feature is off by default. "true", "TRUE"
		// or "True" turn it on.
		return "true".equalsIgnoreCase(System.getProperty("isAuditHistoryEnabled"));
	}
	// Every write to the clone first marks it dirty in the ObjectStore when it is persistent
	public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences)
	{
		// Builds a new in-memory record holding the stored fields, the lock timestamp,
		// indexincollection, transtmpfilename and a cloned dbref. changeFlag, transtmpdir,
		// auditclone_pointer and the trans* object links keep the constructor's values. The copy's
		// ODIObjectState is 0, so its dirty checks do not fire.
		if( ODIObjectState<0 ) ObjectStore.fetch(this);
		AuditRecord returnvalue = new AuditRecord();
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.enabled = enabled;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.auditno = auditno;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.contenttype = contenttype;
		// A null string in the source is skipped, so the copy keeps the constructor's "" instead.
		// For example, a source loaded with a null sender yields a clone whose sender is "".
		if( sender!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.sender = new String(sender); }
		if( receiver!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.receiver = new String(receiver); }
		if( network!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.network = new String(network); }
		if( intchgtype!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.intchgtype = new String(intchgtype); }
		if( intchgindividual!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.intchgindividual = new String(intchgindividual); }
		if( intchggroup!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.intchggroup = new String(intchggroup); }
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.status = status;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customstatus = customstatus;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customstatus2 = customstatus2;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customstatus3 = customstatus3;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customstatus4 = customstatus4;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customstatus5 = customstatus5;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.creationdate = creationdate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.modificationdate = modificationdate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.sentreceiveddate = sentreceiveddate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.constransdate = constransdate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.importexportdate = importexportdate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.preprocesspostprocessdate = preprocesspostprocessdate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.businessprocesseddate = businessprocesseddate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.tpreceiveddate = tpreceiveddate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.tpprocesseddate = tpprocesseddate;
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.customdate = customdate;
		if( edireference!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.edireference = new String(edireference); }
		if( networkreference!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.networkreference = new String(networkreference); }
		if( businessreference1!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.businessreference1 = new String(businessreference1); }
		if( businessreference2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.businessreference2 = new String(businessreference2); }
		if( businessreference3!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.businessreference3 = new String(businessreference3); }
		if( tpreference1!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.tpreference1 = new String(tpreference1); }
		if( tpreference2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.tpreference2 = new String(tpreference2); }
		if( tpreference3!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.tpreference3 = new String(tpreference3); }
		if( customreference1!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customreference1 = new String(customreference1); }
		if( customreference2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customreference2 = new String(customreference2); }
		if( networksessionid!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.networksessionid = new String(networksessionid); }
		if( traceid!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.traceid = new String(traceid); }
		if( traceid2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.traceid2 = new String(traceid2); }
		if( traceid3!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.traceid3 = new String(traceid3); }
		if( traceid4!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.traceid4 = new String(traceid4); }
		if( customkeyvalue1!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customkeyvalue1 = new String(customkeyvalue1); }
		if( customkeyvalue2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customkeyvalue2 = new String(customkeyvalue2); }
		if( customkeyvalue3!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customkeyvalue3 = new String(customkeyvalue3); }
		if( customkeyvalue4!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.customkeyvalue4 = new String(customkeyvalue4); }
		if( misc1!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc1 = new String(misc1); }
		if( misc2!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc2 = new String(misc2); }
		if( misc3!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc3 = new String(misc3); }
		if( misc4!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc4 = new String(misc4); }
		if( misc5!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc5 = new String(misc5); }
		if( misc6!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc6 = new String(misc6); }
		if( misc7!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc7 = new String(misc7); }
		if( misc8!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.misc8 = new String(misc8); }
		if( actor!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.actor = new String(actor); }
		if( occasion!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.occasion = new String(occasion); }
		if( persistid!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.persistid = new String(persistid); }
		if( checksumalgorithm!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.checksumalgorithm = new String(checksumalgorithm); }
		if( checksumvalue!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.checksumvalue = new String(checksumvalue); }
		// The lock timestamp is read through the getter, which fetches this record first if
		// needed. indexincollection is copied straight from the transient field.
		returnvalue.setPessimisticLockTimestamp(this.getPessimisticLockTimestamp());
		returnvalue.indexincollection = this.indexincollection;
		if( transtmpfilename!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.transtmpfilename = new String(transtmpfilename); }
		// The copy gets dbref.cloneIt() rather than this record's own reference object.
		if( dbref!=null ) { if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue); returnvalue.dbref = dbref.cloneIt(); }
		if( (returnvalue.ODIObjectState & 2)!=0 ) ObjectStore.dirty(returnvalue);
		returnvalue.timestamp = timestamp;
		return returnvalue;
	}

	public boolean equals(DBObject clonedobject)
	{
		return false;
	}

	/**
	 * Writes the optimistic-lock stamp under the same dirty rule as set__timestamp. The value held
	 * here is what a later update compares against.
	 */
	public void setTimeStamp(long stamp)
	{
		if( (ODIObjectState & 2)!=0 ) ObjectStore.dirty(this);
		timestamp = stamp;
	}

	/**
	 * update reads this on the modified copy for its lock check.
	 */
	public long getTimeStamp()
	{
		if( ODIObjectState<0 ) ObjectStore.fetch(this);
		return timestamp;
	}

   /**
    * Returns a one-element Vector holding this record when changeFlag is set; otherwise it returns
    * null, not an empty Vector.
    */
   public Vector getUpdated(){
       Vector v = null;

       if(isChanged())
       {
         v = new Vector();
         v.addElement(this);
         return v;
       }

       return null;
   }

	/**
	 * Applies the state of a modified copy to this stored record and returns 0, or throws
	 * ExceptionOptimisticLock. modifieddbobject must be an AuditRecord, because it is cast without
	 * a check.
	 */
	public int update(boolean checklock, DBObject modifieddbobject, long newtimestamp, GetObjectByRef objectgetter,
		OSConnector conn, String source, boolean isserveronly, CollectionInterface p_oscoll, Object currentusract,
		Object currentusrprivs) throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation,
			ExceptionDBManager
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		AuditRecord modifiedobject = (AuditRecord) modifieddbobject;

		// With checklock set, the copy must carry the timestamp this record holds. Example: stored
		// 1000 against a copy with 999 throws, while 1000 against 1000 proceeds. Without
		// checklock, the copy's values are applied whatever its timestamp.
		if (checklock && timestamp != modifiedobject.getTimeStamp())
			throw new ExceptionOptimisticLock("ERROR: could not update the AuditRecord object with auditno=" +
				getAuditno() + ", because of Optimistic Locking; timestamp=:" + modifiedobject.getTimeStamp() +
				", in DB:" + timestamp);

		// Server-side, each indexed key whose value differs is re-keyed in p_oscoll from the old
		// value to the new one before any field is copied, because the old values are still in
		// this record's fields at that point. Copying first would pass the new value as the old
		// one. Nine keys are handled: auditno, contenttype, status, customstatus, sender,
		// receiver, network, intchgtype and intchggroup.
		if (isserveronly)
		{
			// keep the collection indices in line with the changed key values


			if((ODIObjectState & 2)!= 0)ObjectStore.dirty(this);
			// In this branch dbref is cleared rather than taken from the copy; the client-side
			// branch copies it.
			dbref = null;

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			// Example: auditno 5 here and 6 on the copy passes old 5 and new 6 to updateIndexValue
			// under get__auditno(). Equal values make no index call.
			if (modifiedobject.auditno != this.auditno)
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__auditno()", new Integer(this.auditno), new Integer(modifiedobject.auditno),
					this);
			}
			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (modifiedobject.contenttype != this.contenttype)
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__contenttype()", new Integer(this.contenttype), new Integer(modifiedobject.contenttype),
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (modifiedobject.status != this.status)
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__status()", new Integer(this.status), new Integer(modifiedobject.status),
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (modifiedobject.customstatus != this.customstatus)
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__customstatus()", new Integer(this.customstatus), new Integer(modifiedobject.customstatus),
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			// String keys are compared by calling equals on the copy's value, so the copy's
			// sender, receiver, network, intchgtype and intchggroup must not be null.
			if (!modifiedobject.sender.equals(this.sender))
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__sender()", this.sender, modifiedobject.sender,
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (!modifiedobject.receiver.equals(this.receiver))
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__receiver()", this.receiver, modifiedobject.receiver,
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (!modifiedobject.network.equals(this.network))
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__network()", this.network, modifiedobject.network,
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (!modifiedobject.intchgtype.equals(this.intchgtype))
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__intchgtype()", this.intchgtype, modifiedobject.intchgtype,
					this);
			}

			if (modifiedobject.ODIObjectState < 0)
				ObjectStore.fetch(modifiedobject);
			if (!modifiedobject.intchggroup.equals(this.intchggroup))
			{
				p_oscoll.updateIndexValue(this.getClass(), "get__intchggroup()", this.intchggroup, modifiedobject.intchggroup,
					this);
			}

			// end of code updating indices of relationships / collections
		}
		else
		{
			// Client-side there is no index work; the record only takes the copy's DBReference.
			this.setDBReference(modifiedobject.getDBReference());
		}

		if((ODIObjectState & 2)!= 0)ObjectStore.dirty(this);
		// The new timestamp replaces the old one; the copy's own timestamp is not taken.
		this.timestamp = newtimestamp;
		// From here every stored field except timestamp is copied from the modified copy, fetching
		// it first when needed. Strings are shared rather than duplicated, and the single dirty
		// call above covers all of these writes. changeFlag and the lock timestamp are left as
		// they were.
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.enabled = modifiedobject.enabled;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.auditno = modifiedobject.auditno;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.contenttype = modifiedobject.contenttype;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.sender = modifiedobject.sender;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.receiver = modifiedobject.receiver;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.network = modifiedobject.network;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.intchgtype = modifiedobject.intchgtype;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.intchgindividual = modifiedobject.intchgindividual;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.intchggroup = modifiedobject.intchggroup;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.status = modifiedobject.status;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customstatus = modifiedobject.customstatus;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customstatus2 = modifiedobject.customstatus2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customstatus3 = modifiedobject.customstatus3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customstatus4 = modifiedobject.customstatus4;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customstatus5 = modifiedobject.customstatus5;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.creationdate = modifiedobject.creationdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.modificationdate = modifiedobject.modificationdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.sentreceiveddate = modifiedobject.sentreceiveddate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.constransdate = modifiedobject.constransdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.importexportdate = modifiedobject.importexportdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.preprocesspostprocessdate = modifiedobject.preprocesspostprocessdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.businessprocesseddate = modifiedobject.businessprocesseddate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.tpreceiveddate = modifiedobject.tpreceiveddate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.tpprocesseddate = modifiedobject.tpprocesseddate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customdate = modifiedobject.customdate;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.edireference = modifiedobject.edireference;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.networkreference = modifiedobject.networkreference;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.businessreference1 = modifiedobject.businessreference1;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.businessreference2 = modifiedobject.businessreference2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.businessreference3 = modifiedobject.businessreference3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.tpreference1 = modifiedobject.tpreference1;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.tpreference2 = modifiedobject.tpreference2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.tpreference3 = modifiedobject.tpreference3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customreference1 = modifiedobject.customreference1;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customreference2 = modifiedobject.customreference2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.networksessionid = modifiedobject.networksessionid;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.traceid = modifiedobject.traceid;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.traceid2 = modifiedobject.traceid2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.traceid3 = modifiedobject.traceid3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.traceid4 = modifiedobject.traceid4;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customkeyvalue1 = modifiedobject.customkeyvalue1;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customkeyvalue2 = modifiedobject.customkeyvalue2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customkeyvalue3 = modifiedobject.customkeyvalue3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.customkeyvalue4 = modifiedobject.customkeyvalue4;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc1 = modifiedobject.misc1;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc2 = modifiedobject.misc2;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc3 = modifiedobject.misc3;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc4 = modifiedobject.misc4;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc5 = modifiedobject.misc5;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc6 = modifiedobject.misc6;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc7 = modifiedobject.misc7;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.misc8 = modifiedobject.misc8;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.actor = modifiedobject.actor;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.occasion = modifiedobject.occasion;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.persistid = modifiedobject.persistid;
		
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.checksumalgorithm = modifiedobject.checksumalgorithm;
		if (modifiedobject.ODIObjectState < 0)
			ObjectStore.fetch(modifiedobject);this.checksumvalue = modifiedobject.checksumvalue;

		// Every path that does not throw ends here with 0.
		return 0;
	}

	/**
	 * 
	 * @return true if the object contains any changes
	 */
	public boolean isChanged()
	{
		// Returns changeFlag as last set by updateValue or setChanged; the setters and update
		// leave it unchanged.
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);return this.changeFlag;
	}


	public DBReference getDBReference()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return dbref;
	}

	public void setDBReference(DBReference d)
	{
		try
		{
			dbref = d;
		}
		catch (Exception e)
		{
			ObjectStore.dirty((Object) this);
		}
	}

	// methods for ODI DBObject

	public String getFieldType(String fieldname)
	{
		// Returns the Java class name of the value getVariable gives, or "" when getVariable
		// returns null. Examples: "status" gives "java.lang.Integer" and "creationdate" gives
		// "java.lang.Long". "misc6" gives "" when that field is null.
		String returnvalue = "";
		Object obj = getVariable(fieldname);
		if (obj != null)
			returnvalue = obj.getClass().getName();
		return returnvalue;
	}

	/**
	 * Orders this record against a key value by auditno: 0 when equal, 1 when auditno is greater,
	 * -1 otherwise. value must be an Integer, because it is cast without a check. Example: auditno
	 * 7 against 5 gives 1, and against 9 gives -1.
	 */
	public int compareKeyTo(Object value)
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);int returnvalue = -1;
		int l = ((Integer) value).intValue();
		if (this.auditno == l)
			returnvalue = 0;
		else if (this.auditno > l)
			returnvalue = 1;
		return returnvalue;
	}

	public int compareTo(String fieldname, Object value)
		throws ExceptionBadDBObjectVariableValue
	{
		// Comparison of any named field is handed to DBTools.compareTo with this record as the
		// object.
		return DBTools.compareTo(fieldname, this, value);
	}


	/**
	 * The object id is the auditno, so it is 0 until addDBObject or a setter assigns a number.
	 */
	public int getObjectId()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);return this.auditno;
	}

	/**
	 * Gives this record its auditno before storage and registers the new key with the
	 * SequentialKeyHandler. p_code 0 and 1000 request numbering: 0 keeps an auditno that is
	 * already positive, while 1000 renumbers in every case. Any other p_code keeps the auditno and
	 * only hands a copy to the key handler. Exceptions raised inside come back as
	 * ExceptionDBManager.
	 */
	public synchronized boolean addDBObject(OSConnector conn, int p_code, OSCollection coll, String source,
		RootInterface rootp, SequentialKeyHandler keyhandler) throws ExceptionDBObjectRelation, ExceptionDBManager
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		DBObject dbobj = null;
		AuditRecord temprecord = null;
		boolean returnvalue = true;
		try
		{
			// try used to trap all OSExceptions etc..wrap it around 1 exception
			if (p_code == 0 || p_code == 1000)
			{
				// Returns at once for p_code 0 on an already numbered record, so the key handler
				// is not consulted or updated.
				if (this.auditno > 0 && p_code == 0)
					return true;

				// The handler returns the current key holder as a DBObject; its auditno is the
				// base for the next number, and it is cast to AuditRecord below.
				dbobj = keyhandler.getCurrentValue(rootp, coll, this.getClass(), "get__auditno()");
				if (dbobj == null)
				{
					// no current key value yet: start counting from zero
					temprecord = (AuditRecord) this.cloneIt(0, null, null);
					temprecord.setAuditNo(0);
					dbobj = (DBObject) temprecord;
				}
				temprecord = (AuditRecord) dbobj;
				// Example: a current key record with auditno 41 gives 42. That number is written
				// to this record, to the key record and, when set, to auditclone_pointer, so all
				// three agree.
				int newauditno = temprecord.getAuditno() + 1;
				this.setAuditNo(newauditno);
				temprecord.setAuditNo(newauditno);
				if (this.auditclone_pointer != null)
					this.auditclone_pointer.setAuditNo(newauditno);
			}
			else
			{
				// Outside numbering, the handler receives a copy carrying this record's own
				// auditno.
				temprecord = (AuditRecord) this.cloneIt(0, null, null);
			}

			boolean tempb = false;
			// On the non-numbering path, a null keyhandler skips registration. On the numbering
			// path, a null keyhandler has already failed at getCurrentValue and been rewrapped
			// below.
			if (keyhandler != null)
			{
				// A false result from setNewValue becomes an ExceptionDBManager with code 2003.
				tempb = keyhandler.setNewValue(rootp, temprecord);
				if (tempb == false)
				{
					ExceptionDBManager exc = new ExceptionDBManager(
						"AuditRecord.addDBOject(): ERROR: could not set new value in SequentialKeyHandler");
					exc.setErrorCode(2003);
					throw exc;
				}
			}
		}
		catch (Exception e)
		{
			// An Exception thrown in the block above is rewrapped with code 2000 and the original
			// message. This includes a NullPointerException or a ClassCastException from a handler
			// result that is not an AuditRecord.
			ExceptionDBManager exc = new ExceptionDBManager(
				"AuditRecord.addDBOject(): Exception while fetching collection/last object of collection:"
					+ e.getMessage());
			exc.setErrorCode(2000);
			throw exc;
		}
		return returnvalue;
	}

	/**
	 * Returns true without touching any other object.
	 */
	public boolean deleteObjectRelations(OSConnector conn, String source, int level)
		throws ExceptionDBObjectRelation, ExceptionDBManager, ExceptionPLockExists, ExceptionPLockTimeout
	{
		return true;
	}

	public int getIndexInCollection()
	{
		return indexincollection;
	}

	public void setIndexInCollection(int i)
	{
		indexincollection = i;
	}

	/**
	 * Builds a new array on each call with the seven content-type constants, EDI first as in the
	 * constructor's default.
	 */
	public static int[] getAvailableContentTypes()
	{
		int returnvalue[] =
		{ Constants.CONTENTTYPE_EDI, Constants.CONTENTTYPE_MRT, Constants.CONTENTTYPE_OBJECT, Constants.CONTENTTYPE_MAIL, Constants.CONTENTTYPE_HTML, Constants.CONTENTTYPE_XML, Constants.CONTENTTYPE_PCL };
		return returnvalue;
	}



	/**
	 * Finds the data-type code of a field name by reading that field from a fresh record through
	 * getVariable and passing the boxed value to
	 * StringTools.getWrapperTypeForPrimitiveWrapperObject. Unknown names return -1. A fresh record
	 * is used because its constructor leaves no string field null, so every name getVariable knows
	 * yields a value.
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
	 * Writes the fields as one text line that starts with version=1.0, followed by key=value pairs
	 * joined by ';' in a fixed order, such as "version=1.0;auditno=42;...". Null strings appear as
	 * the text null, and values are written unescaped. checksumvalue comes before
	 * checksumalgorithm. timestamp, the lock timestamp and dbref are not included.
	 */
	public String makeStringCopy() {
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
		// Both temporary-file keys are always written, with an empty value when transtmpfilename
		// is null.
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
	 * Sets one field of the given record from text. It covers only the later date fields and the
	 * free-text reference, key, misc, actor and occasion fields. sender, receiver, network, the
	 * interchange fields, the status fields and auditno cannot be reached here. A null record, a
	 * blank field name or a null value returns with no change, and changeFlag is not touched.
	 */
	public static void setAttribute (AuditRecord temprecord, String field, String value) {
		if (temprecord==null) {return;}
		if (field==null || field.trim().equals("")) {return;}
		if (value==null) {return;}

		long templ = 0L;

		String fieldname = field.toLowerCase();
		// Any name ending in date takes this branch, but only five of the ten date fields are
		// matched. creationdate, modificationdate, sentreceiveddate, constransdate and
		// importexportdate are parsed and then ignored. Example: ("TPReceivedDate", "1700") sets
		// tpreceiveddate to 1700.
		if (fieldname.endsWith("date")) { //Date-fields are parsed as long values
			try {
				// A value that is not a decimal long throws here and is dropped silently by the
				// empty catch, leaving the field as it was.
				templ = Long.parseLong(value);
				if (fieldname.equals("preprocesspostprocessdate")) {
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
				// Text values are stored as given, with no trimming or case change; only the field
				// name is lowercased.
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
	 * Prints only auditno, the same number the key comparison and object id use.
	 */
	public String toString() {
		if (this.ODIObjectState < 0) {ObjectStore.fetch(this);}
		return ""+this.auditno;
	}

	/**
	 * Besides updateValue, this is the only way to raise changeFlag, and the only way to clear it.
	 */
	public void setChanged (boolean b) {
		if ((this.ODIObjectState & 2)!=0) {
			ObjectStore.dirty(this);
		}
		changeFlag = b;
	}

	/**
	 * Collects every stored field, plus timestamp, into a Hashtable of String values keyed by
	 * lowercase field name. The ""+ conversion turns a null string into the text "null", so after
	 * a round trip through setAllValues that field holds the four-letter string.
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
		// actor and occasion are included only when the audit-history property is on, matching
		// getTypes.
		if (getIsAuditHistoryEnabled()) {
			returnvalue.put("actor",""+actor);
			returnvalue.put("occasion",""+occasion);
		}
		returnvalue.put("persistid",""+persistid);
		returnvalue.put("checksumalgorithm",""+checksumalgorithm);
		returnvalue.put("checksumvalue",""+checksumvalue);
		// timestamp is included here even though setAllValues has no branch for it, so a round
		// trip keeps the target's own timestamp.
		returnvalue.put("timestamp",""+timestamp);
		return returnvalue;
	}

        /**
         * Applies a Hashtable of field values, taking each value's text through ""+obj. Keys must
         * match field names exactly, in lowercase, and other keys are skipped. changeFlag is not
         * set. A null table returns right after the fetch.
         */
        public void setAllValues(Hashtable h ) {
          if (ODIObjectState < 0) com.odi.ObjectStore.fetch(this );
          if (h==null) return;
          Object obj = null;
          String tempkey = "";
          String tempvalue = "";
          String classname = "";
          int tempi = 0;
          long templ = 0;
          boolean tempb = false;
          // Keys come in Hashtable order. No field depends on another being set first, so the
          // order does not change the result.
          Enumeration e = h.keys();
	  while ( e.hasMoreElements() ) {

	    // The try sits inside the loop, so a NumberFormatException skips only the key being
	    // parsed. Example: {status="x1", sender="A"} sets sender to "A" and leaves status
	    // unchanged. Keys must be Strings, since only NumberFormatException is caught around the
	    // cast.
	    try {
		      tempkey = (String) e.nextElement();
		      obj = h.get(tempkey);
		      if (obj==null) continue;

		      if (tempkey.equals("sender")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        sender = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("receiver")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        receiver = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("network")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        network = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("intchgtype")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        intchgtype = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("intchgindividual")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        intchgindividual = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("intchggroup")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        intchggroup = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("edireference")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        edireference = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("networkreference")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        networkreference = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("businessreference1")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        businessreference1 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("businessreference2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        businessreference2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("businessreference3")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        businessreference3 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("tpreference1")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        tpreference1 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("tpreference2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        tpreference2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("tpreference3")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        tpreference3 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customreference1")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customreference1 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customreference2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customreference2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("networksessionid")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        networksessionid = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("traceid")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        traceid = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("traceid2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        traceid2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("traceid3")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        traceid3 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("traceid4")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        traceid4 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customkeyvalue1")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customkeyvalue1 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customkeyvalue2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customkeyvalue2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customkeyvalue3")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customkeyvalue3 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("customkeyvalue4")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        customkeyvalue4 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc1")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc1 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc2")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc2 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc3")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc3 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc4")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc4 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc5")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc5 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc6")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc6 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc7")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc7 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("misc8")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        misc8 = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("actor")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        actor = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("occasion")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        occasion = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("persistid")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        persistid = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("checksumalgorithm")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        checksumalgorithm = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("checksumvalue")) {
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
		        checksumvalue = new String ( ""+obj);
		        continue;
		      }
		      if (tempkey.equals("status")) {
		      	// Numeric fields are parsed before the dirty call, so a value that fails to parse
		      	// leaves the object neither dirtied nor changed for that key.
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			status = tempi;
			continue;
		      }
		      if (tempkey.equals("customstatus")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customstatus = tempi;
			continue;
		      }
		      if (tempkey.equals("customstatus2")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customstatus2 = tempi;
			continue;
		      }
		      if (tempkey.equals("customstatus3")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customstatus3 = tempi;
			continue;
		      }
		      if (tempkey.equals("customstatus4")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customstatus4 = tempi;
			continue;
		      }
		      if (tempkey.equals("customstatus5")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customstatus5 = tempi;
			continue;
		      }
		      if (tempkey.equals("contenttype")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			contenttype = tempi;
			continue;
		      }
		      if (tempkey.equals("auditno")) {
		      	tempi = Integer.parseInt(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			auditno = tempi;
			continue;
		      }
		      if (tempkey.equals("creationdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			creationdate = templ;
			continue;
		      }
		      if (tempkey.equals("modificationdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			modificationdate = templ;
			continue;
		      }
		      if (tempkey.equals("sentreceiveddate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			sentreceiveddate = templ;
			continue;
		      }
		      if (tempkey.equals("constransdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			constransdate = templ;
			continue;
		      }
		      if (tempkey.equals("importexportdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			importexportdate = templ;
			continue;
		      }
		      if (tempkey.equals("preprocesspostprocessdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			preprocesspostprocessdate = templ;
			continue;
		      }
		      if (tempkey.equals("businessprocesseddate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			businessprocesseddate = templ;
			continue;
		      }
		      if (tempkey.equals("tpreceiveddate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			tpreceiveddate = templ;
			continue;
		      }
		      if (tempkey.equals("tpprocesseddate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			tpprocesseddate = templ;
			continue;
		      }
		      if (tempkey.equals("customdate")) {
		      	templ = Long.parseLong(new String( ""+obj) );
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			customdate = templ;
			continue;
		      }
		      if (tempkey.equals("enabled")) {
		      	// Boolean.valueOf gives true only for "true" in any case. Any other text, such as
		      	// "yes" or "1", sets enabled to false.
		      	tempb = Boolean.valueOf ( (new String( ""+obj) ) ).booleanValue();
			if ( (ODIObjectState & 2 ) != 0) com.odi.ObjectStore.dirty(this);
			enabled = tempb;
			continue;
		      }

	    }
	    catch (NumberFormatException  eee ) {
		// do nothing
	    }
        }
      }

        public String getVersion() { return "1.3.002 (28/09/2004)"; }

	/**
	 * Parses the name into auditno through setAuditNo and ignores text that is not a number.
	 * Unlike set__name it does not clamp: "-3" stores -3 here, but 0 through set__name.
	 */
	public void setName(String s) {
	   try {
		setAuditNo(Integer.parseInt(new String ( ""+s) ) );
	   }
	   catch (Exception e) {}
	}

	/**
	// creates a line of separated key-value pairs
	*/
	public String getStringBinding(String separator1, String separator2) {
		// Joins every entry of getAllValues as key, separator1, value, separator2, with separator2
		// also after the last pair. Example with "=" and ";": "status=0;sender=;...". Pairs come
		// in Hashtable order, which is not fixed, and values are not escaped.
		StringBuffer sb = new StringBuffer();
		Hashtable h = getAllValues();
		String key = "";
		String value = "";
		Enumeration en = h.keys();
	   	while (en.hasMoreElements() ) {
		  key = (String) en.nextElement();
		  value = (String) h.get(key);
		  sb.append(key);
		  sb.append(separator1);
		  sb.append(value);
		  sb.append(separator2);
		}
		return sb.toString();
	}

	/**
	// creates an object from input parameter
	// forms key-value pairs from this
	*/
	public static AuditRecord fromStringBinding(String data, String separator1, String separator2) {
		// Parses text made by getStringBinding into a new record through setAllValues. Example:
		// "status=3;sender=ABC;" with "=" and ";" gives status 3 and sender "ABC", while the other
		// fields keep the constructor's defaults.
		int ii = -1;
		String s = "";
		String key = "";
		String value = "";
		// StringTokenizer treats separator2 as a set of single delimiter characters and drops
		// empty tokens. ";;" between pairs is therefore harmless, but any separator2 character
		// inside a value splits that value.
		StringTokenizer st = new StringTokenizer(data, separator2);
		Hashtable h = new Hashtable(30);
		while ( st.hasMoreTokens() ) {
		  s = st.nextToken();
		  ii = s.indexOf(separator1);
		  // A token without separator1, or one starting with it such as "=x", has no key and is
		  // skipped. The key is the text before the first separator1, and the value is what
		  // follows it.
		  if (ii<1) continue;
		  key = s.substring(0,ii);
		  value = "";
		  if ( s.length() > ii) {
		  	value = s.substring(ii+1);
		  }
		  h.put(key, value);
		}
		// The new record is neither numbered nor stored; its auditno comes only from an auditno
		// pair in the text.
		AuditRecord xrec = new AuditRecord();
		xrec.setAllValues(h);
		return xrec;
	}

	/**
	// wrap string into object
	*/
	public static Object getWrapper(String name, String fieldvalue) throws Exception {
		// Boxes a field's text value into the type getVariable would return for the same name:
		// Integer for auditno, name, contenttype, status and any name starting with customstatus;
		// Boolean for enabled; Long for names ending in date; the text itself otherwise. Names are
		// matched case-sensitively. A bad number throws NumberFormatException to the caller:
		// ("customdate", "abc") throws, while ("customstatus3", "7") gives 7.
		if (name.equals("auditno") || name.equals("name") ) return new Integer(fieldvalue);
		if (name.equals("contenttype") || name.equals("status") || name.startsWith("customstatus") ) return new Integer(fieldvalue);
		if (name.equals("enabled") ) return new Boolean(fieldvalue);
		if (name.endsWith("date")) return new Long(fieldvalue);
		return fieldvalue;
	}

	/**
	// get updateable fields
	// keeps only the keys that name a field, except auditno
	*/
        public static Hashtable filterKeyPairs(Hashtable keypairs) {
           // Returns null for a null table. A key counts as a field when getVariable on a fresh
           // record returns non-null. Names in any case, getX() forms, "name" and
           // "pessimisticlocktimestamp" therefore pass, while "timestamp" and unknown keys are
           // dropped. Only the exact key "auditno" is excluded, so "AuditNo" or "name" still pass.
           if ( keypairs==null) return null;
           String key = "";
           Object value = null;
           Hashtable h = new Hashtable(15);
           AuditRecord xrec = new AuditRecord();
           Object oo = null;
	   Enumeration en = keypairs.keys();
	   while (en.hasMoreElements() ) {
		key = (String) en.nextElement();
		value = keypairs.get(key);
                // A fresh record supplies the values, so the test depends only on whether
                // getVariable knows the name, not on any record's contents.
                oo = xrec.getVariable(key);
		if ( oo != null && !key.equals("auditno")) {
		  h.put(key, value);
		}
           }
           return h;
        }

          /**
          * Returns a ObjectReference, associated with this PersistentObject
          */
          public com.odi.imp.ObjectReference ODIgetRef()
          {
            // These four accessors let the ObjectStore runtime read and replace ODIref and
            // ODIObjectState directly, without any fetch or dirty check.
            return ODIref;
          }

          public void ODIsetRef(com.odi.imp.ObjectReference nref)
          {
            ODIref = nref;
          }

          public byte ODIgetState()
          {
            return ODIObjectState;
          }

          public void ODIsetState(byte bstate)
          {
            ODIObjectState = bstate;
          }

          /**
           * Fetches first, so the shallow copy made by Object.clone holds loaded values. The copy
           * then gets a new hash code, no ObjectReference and state 0, so it carries none of this
           * record's store reference or state. Unlike cloneIt, it shares the string and dbref
           * objects with the original.
           */
          protected synchronized Object clone()
                throws CloneNotSupportedException
          {
              if (ODIObjectState < 0)
              {
                  com.odi.ObjectStore.fetch(this);
              }
              AuditRecord clone = (AuditRecord) (super.clone());
              clone.ODITheHashCode = clone.ODIComputeHashCode();
              clone.ODIref = null;
              clone.ODIObjectState = 0;
              return clone;
          }

          /**
           * Returns the number assigned at construction or restored from slot 1. The fetch comes
           * first so that a record not yet loaded reports its stored number.
           */
          public int hashCode()
          {
              if (ODIObjectState < 0)
              {
                  com.odi.ObjectStore.fetch(this);
              }
              return ODITheHashCode;
          }

          private int ODIComputeHashCode()
          {
              return com.odi.util.HashPersistent.getNextHashCode();
          }
	//load contents
	public void initializeContents(GenericObject object)
	{
		// Loads the hash code and all 58 data fields from the store object by slot number. Slot
		// numbers and types (int, boolean, String, long) must match flushContents one for one, or
		// a field would be read from another field's slot. changeFlag, dbref, the lock timestamp
		// and the transient fields are not loaded here.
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
		// Slots 48 to 59 hold the fields declared after timestamp, in declaration order.
		persistid = object.getStringField(48,myOdiClassInfoInstance);
		checksumalgorithm = object.getStringField(49,myOdiClassInfoInstance);
		checksumvalue = object.getStringField(50,myOdiClassInfoInstance);
		customstatus2 = object.getIntField(51,myOdiClassInfoInstance);
		customstatus3 = object.getIntField(52,myOdiClassInfoInstance);
		customstatus4 = object.getIntField(53,myOdiClassInfoInstance);
		customstatus5 = object.getIntField(54,myOdiClassInfoInstance);
		misc6 = object.getStringField(55,myOdiClassInfoInstance);
		misc7 = object.getStringField(56,myOdiClassInfoInstance);
		misc8 = object.getStringField(57,myOdiClassInfoInstance);
		actor = object.getStringField(58,myOdiClassInfoInstance);
		occasion = object.getStringField(59,myOdiClassInfoInstance);
	}
	public void flushContents(GenericObject object)
	{
		// Writes the same 59 slots, in the same order and with the same types, that
		// initializeContents reads. A field added to the class needs a slot in both methods and a
		// reset in clearContents.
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
		object.setStringField(48,persistid,myOdiClassInfoInstance);
		object.setStringField(49,checksumalgorithm,myOdiClassInfoInstance);
		object.setStringField(50,checksumvalue,myOdiClassInfoInstance);
		object.setIntField(51,customstatus2,myOdiClassInfoInstance);
		object.setIntField(52,customstatus3,myOdiClassInfoInstance);
		object.setIntField(53,customstatus4,myOdiClassInfoInstance);
		object.setIntField(54,customstatus5,myOdiClassInfoInstance);
		object.setStringField(55,misc6,myOdiClassInfoInstance);
		object.setStringField(56,misc7,myOdiClassInfoInstance);
		object.setStringField(57,misc8,myOdiClassInfoInstance);
		object.setStringField(58,actor,myOdiClassInfoInstance);
		object.setStringField(59,occasion,myOdiClassInfoInstance);
	}
	public void clearContents() 
	{
		// Resets every slot-backed field to its Java default, so strings become null rather than
		// the constructor's "" and enabled becomes false. Fields outside the slots, such as
		// changeFlag, dbref and the lock timestamp, keep their values.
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
		persistid=null;
		checksumalgorithm=null;
		checksumvalue=null;
		customstatus2=0;
		customstatus3=0;
		customstatus4=0;
		customstatus5=0;
		misc6=null;
		misc7=null;
		misc8=null;
		actor=null;
		occasion=null;
	}

	
	/**
	 * Leaves every field at its Java default instead of the no-argument constructor's values. The
	 * ODITheHashCode field initializer still runs and draws a number, which initializeContents
	 * overwrites from slot 1.
	 */
	public AuditRecord(ClassInfo info) {}
}
