package be.obvovik.jc.core;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;

import com.odi.ClassInfo;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

/**
 * A persistent audit entry. Each stored field is reached through accessors that fetch before
 * reading and mark the object dirty before writing, both driven by ODIObjectState.
 */
public class AuditRecord implements DBObject, IPersistent {

  /**
   * Taken once per instance at construction from a shared counter, so it does not change when
   * fields change.
   */
  private int ODITheHashCode = HashPersistent.getNextHashCode();
  /**
   * Changing this value makes Java serialization reject instances written with the old value.
   */
  static final long serialVersionUID = -5375309306466510252L;

  // Object version indicator.
  public static final String VERSION = "1.3.002 (28/09/2004)";
  // Index variables.
  public static final String INDEX_NAME = "getName()";
  /**
   * Each index value is a method-call expression kept as plain text, so the compiler never checks
   * it against a method. Of these, only INDEX_NAME names a getter in this class.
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
  public static final int INTTYPE = 101;
  public static final int LONGTYPE = 102;
  public static final int FLOATTYPE = 103;
  public static final int BOOLEANTYPE = 104;
  /**
   * The codes jump from 104 to 108; this class defines nothing for 105 to 107, so a code cannot be
   * worked out from an offset.
   */
  public static final int DATETYPE = 108;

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
   * Public, so it is assigned directly without the dirty check that the setters perform.
   */
  public boolean changeFlag;
  /**
   * Public and non-transient, so it is serialized with the record and can be read or assigned
   * without going through any fetch or dirty check.
   */
  public DBReference dbref;
  /**
   * A public field read directly skips the fetch that getPessimisticLockTimestamp performs first,
   * so direct reads may see the unfetched value.
   */
  public long pessimisticlocktimestamp;
  /**
   * Transient fields are skipped by Java serialization and come back as null, 0 or false after
   * deserializing.
   */
  public transient Network transnetwork;
  public transient Sender transsender;
  public transient Receiver transreceiver;
  public transient InterchangeIndividual transintchg;
  public transient EdiStandard transedistandard;
  /**
   * Unlike the fields around it, this one is not transient and so takes part in Java
   * serialization. getName reads it directly after its own fetch.
   */
  public String transtmpfilename;
  public transient String transtmpdir;
  /**
   * Transient, so its value is not kept across Java serialization and has to be set again
   * afterwards.
   */
  public transient int indexincollection;
  /**
   * Transient, so after deserializing this reference is null.
   */
  public transient AuditRecord auditclone_pointer;
  private transient ObjectReference ODIref;
  /**
   * Getters test only the sign of this byte: below zero, they fetch before reading a field.
   * Setters test only bit value 2, and when it is set they call ObjectStore.dirty before
   * assigning. Any new field needs both checks in its accessors.
   */
  public transient byte ODIObjectState;
  /**
   * Looked up by the fully qualified class name as a string, so moving or renaming the class needs
   * this literal changed as well.
   */
  static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.AuditRecord");

  /**
   * A fixed short name, not derived from the class, so a rename must update it by hand.
   */
  public String getClassName() {
    return "AuditRecord";
  }

  /**
   * get functions
   */
  public int getAuditno() { if (ODIObjectState < 0) ObjectStore.fetch(this); return auditno; }
  /**
   * Same fetch-then-read pattern as getAuditno. Without the fetch, a field would be returned while
   * the object's state byte is still negative.
   */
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
  public long getPessimisticLockTimestamp() { if (ODIObjectState < 0) ObjectStore.fetch(this); return pessimisticlocktimestamp; }

  /**
   * Builds the name that INDEX_NAME refers to. A non-negative audit number wins, and 0 counts:
   * auditno 42 gives "42" and auditno 0 gives "0". A negative number falls back to
   * transtmpfilename when it is non-null and non-empty: auditno -1 with "in.tmp" gives "in.tmp".
   * Otherwise the result is "0", the same as for auditno 0.
   */
  public String getName() {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    if (getAuditno() >= 0)
      return "" + getAuditno();
    else if (transtmpfilename != null && !transtmpfilename.equals(""))
      return transtmpfilename;

    return "0";
  }

  /**
   * These getters follow the same pattern as the ones above, with the fetch before the read.
   */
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
  /**
   * Besides the field, this changes what getName returns while the number is non-negative, and
   * getName is the expression behind INDEX_NAME.
   */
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

  /**
   * The same dirty-then-assign pattern applies to every setter here: the dirty call comes before
   * the assignment.
   */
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
}
