/*
 * Declares the envelope contract as an interface extending PortalServerObject: read access to its
 * id, audit number, status, location, two long dates, icrf string, test flag, nine misc strings,
 * audit record and messages, with setters for most of these. Messages and properties are added
 * through the create and add methods rather than through a plain setter.
 */
package be.obvovik.jc.core;

/**
 * Describes an envelope holding messages and properties
 *
 */

public interface Envelope extends PortalServerObject
{

/**
 * Five constants valued 0 to 4; interface fields are implicitly static and final, so
 * implementations cannot change them.
 */
public static final int INBOX     =0;
public static final int OUTBOX    =1;
public static final int DRAFT     =2;
public static final int ARCHIVE   =3;
public static final int DELETED   =4;

  public int get__id();
  public int get__auditno();
  public int get__status();
  public int get__location();
  public long get__date_envelope();
  public long get__date_modification();
  public String get__icrf();

  public boolean get__test_indicator();
  public AuditRecord get__auditrecord();

  public Message[] get__messages();


  public String get__misc1();
  public String get__misc2();
  public String get__misc3();
  public String get__misc4();
  public String get__misc5();
  public String get__misc6();
  public String get__misc7();
  public String get__misc8();
  public String get__misc9();

  public Message[] getMessagesOrderById();

  /**
   * Status and location are plain ints here, and the interface declares no range check, so any int
   * value can be passed.
   */
  public void set__status(int _status);
  public void set__location(int _location);
  public void set__date_envelope(long _date_envelope);
  public void set__date_modification(long _date_modification);
  public void set__icrf(String _icrf);

  public void set__test_indicator(boolean test_ind);

  public void set__misc1(String _misc1);
  public void set__misc2(String _misc2);
  public void set__misc3(String _misc3);
  public void set__misc4(String _misc4);
  public void set__misc5(String _misc5);
  public void set__misc6(String _misc6);
  public void set__misc7(String _misc7);
  public void set__misc8(String _misc8);
  public void set__misc9(String _misc9);


  public Message createNewMessage();
  public ObjectProperty createNewProperty();
  public void setAuditRecord(AuditRecord _auditrecord);

  public boolean deleteMessage(int id);

  public void setId(int id);

  public void addProperty(ObjectProperty _property);

  public void set__properties(ObjectProperty[] _properties);

}
