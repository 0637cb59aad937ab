/*
 * Holds the persisted settings of an export command: a flag, destination and delete directory and
 * mask strings, a content type code, a group of xln connection settings and three spare strings,
 * all stored through the com.odi ObjectStore API. Every getter calls ObjectStore.fetch when
 * ODIObjectState is negative, and every setter calls ObjectStore.dirty when bit 2 of that state is
 * set, before it touches the field. initializeContents and flushContents move the 18 fields to and
 * from a GenericObject by the slot numbers in the schema comment at the end, then hand over to
 * CmdAbstract for inherited fields. Two accessor families, getX/setX and get__x/set__x, read and
 * write the same fields.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

public class CmdExport extends CmdAbstract
{
  /**
   * Fixed so that Java serialization keeps accepting stored CmdExport instances; changing it makes
   * earlier serialized objects fail to deserialize.
   */
  static final long serialVersionUID = -3211966685302289493L;
  /**
   * Returned unchanged by getVersion; as a static constant it is not one of the persisted slots.
   */
  public static final String  VERSION = "1.0.025 (04/09/2001)";
  /**
   * Slot 1; false after either public constructor and after clearContents.
   */
  private boolean             includedbdefnameinfilename;
  private String              destdir;
  private String              destmask;
  /**
   * Slot 4; both public constructors default it to 0x6d61 while clearContents resets it to 0, so a
   * cleared object and a new object differ here.
   */
  private int                 exportcontenttype;
  /**
   * The delete pair uses slots 5 and 6, beside the destination pair in slots 2 and 3; all four
   * start as empty strings.
   */
  private String              deletedir;
  private String              deletemask;
  private boolean             exporttoexcelon;
  /**
   * The xln settings occupy slots 8 to 15, and each one is also reached through a get__http or
   * set__http accessor.
   */
  private String              xlnhostname;
  /**
   * Slot 9; 1050 after the public constructors, 0 after clearContents.
   */
  private int                 xlnport;
  private String              xlnusername;
  private String              xlnpassword;
  private String              xlnstore;
  private boolean             xlnvalidate;
  private boolean             xlntrim;
  private String              xlnbinderdocument;
  /**
   * Spare strings in slots 16 to 18, empty by default; cloneIt and both accessor families handle
   * them like the named fields.
   */
  private String              misc1;
  private String              misc2;
  private String              misc3;
  /**
   * Looked up once by the fully qualified class name and passed as the descriptor in every
   * GenericObject read and write below, so the string must match this class's real name.
   */
  static ClassInfo            myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdExport");







  /**
   * A negative ODIObjectState makes ObjectStore.fetch(this) run before the field is read, so the
   * returned value is the fetched one; otherwise the value already in memory is returned directly.
   */
  public boolean includeDbDefName()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return includedbdefnameinfilename;
  }
  public String getDestDir()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return destdir;
  }
  public String getDestMask()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return destmask;
  }
  public String getDeleteDir()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return deletedir;
  }
  public String getDeleteMask()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return deletemask;
  }
  /**
   * Returns the code as stored; neither this getter nor the setters check its range.
   */
  public int getExportContentType()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return exportcontenttype;
  }
  public boolean getExportToExcelon()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return exporttoexcelon;
  }
  public String getXlnHostName()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnhostname;
  }
  public int getXlnPort()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnport;
  }
  public String getXlnUserName()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnusername;
  }
  public String getXlnPassword()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnpassword;
  }
  public String getXlnStore()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnstore;
  }
  public boolean getXlnValidate()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnvalidate;
  }
  public boolean getXlnTrim()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlntrim;
  }
  public String getMisc1()
  {
    if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return misc1;
  }
  public String getMisc2()
  {
    if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return misc2;
  }
  public String getMisc3()
  {
    if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return misc3;
  }
  public String getXlnBinderDocument()
  {
   if(super.ODIObjectState<0) ObjectStore.fetch(this);
   return xlnbinderdocument;
  }
  /**
   * When bit 2 of ODIObjectState is set, ObjectStore.dirty(this) is called before the assignment
   * so that the object is marked as modified; assigning without that call leaves the change
   * unmarked.
   */
  public void setDestMask(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.destmask=value;
  }
  /**
   * Writes deletedir, the same field that set__deletedir writes.
   */
  public void setDeletetDir(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.deletedir=value;
  }
  public void setDeleteMask(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.deletemask=value;
  }
  public void setDestDir(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.destdir=value;
  }
  /**
   * Overloads the getter of the same name; the boolean argument selects this setter.
   */
  public void includeDbDefName(boolean value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.includedbdefnameinfilename=value;
  }
  public void setExportContentType(int value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.exportcontenttype=value;
  }
  public void setExportToExcelon(boolean value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
   this.exporttoexcelon=value;
  }
  public void setXlnHostName(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.xlnhostname=value;
  }
  public void setXlnPort(int value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.xlnport=value;
  }
  public void setXlnUserName(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.xlnusername=value;
  }
  public void setXlnPassword(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.xlnpassword=value;
  }
  public void setXlnStore(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
   this.xlnstore=value;
  }
  public void setXlnValidate(boolean value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
   this.xlnvalidate=value;
  }
  public void setXlnTrim(boolean value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
   this.xlntrim=value;
  }
  public void setMisc1(String value)
  {
    if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.misc1=value;
  }
  public void setMisc2(String value)
  {
    if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.misc2=value;
  }
  public void setMisc3(String value)
  {
    if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.misc3=value;
  }
  public void setXlnBinderDocument(String value)
  {
   if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
   this.xlnbinderdocument=value;
  }
  /**
   * Each get__ method repeats the fetch guard and returns the same field as its plain counterpart,
   * so a new field needs accessors in both families.
   */
  public boolean get__includedbdefnameinfilename()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return includedbdefnameinfilename;
  }
  public String get__destdir()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return destdir;
  }
  public String get__destmask()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return destmask;
  }
  public String get__deletedir()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return deletedir;
  }
  public String get__deletemask()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return deletemask;
  }
  public int get__exportcontenttype()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return exportcontenttype;
  }
  /**
   * These get__http methods read the xln fields; for example get__exporttohttp returns
   * exporttoexcelon, the same value that getExportToExcelon returns.
   */
  public boolean get__exporttohttp()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return exporttoexcelon;
  }
  public String get__httphostname()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnhostname;
  }
  public int get__httpport()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnport;
  }
  public String get__httpusername()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnusername;
  }
  public String get__httppassword()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnpassword;
  }
  public String get__httpstore()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnstore;
  }
  public boolean get__httpvalidate()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlnvalidate;
  }
  public boolean get__httptrim()
  {
  if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return xlntrim;
  }
  public String get__misc1()
  {
    if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return misc1;
  }
  public String get__misc2()
  {
    if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return misc2;
  }
  public String get__misc3()
  {
    if(super.ODIObjectState<0) ObjectStore.fetch(this);
    return misc3;
  }
  public String get__httpbinderdocument()
  {
   if(super.ODIObjectState<0) ObjectStore.fetch(this);
   return xlnbinderdocument;
  }
  /**
   * Each set__ method applies the same dirty guard as the plain setters and writes the shared
   * field, so set__destdir and setDestDir have the same effect.
   */
  public void set__includedbdefnameinfilename(boolean value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.includedbdefnameinfilename=value;
  }
  public void set__destdir(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.destdir=value;
  }
  public void set__destmask(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.destmask=value;
  }
  public void set__deletedir(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.deletedir=value;
  }
  public void set__deletemask(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.deletemask=value;
  }
  public void set__exportcontenttype(int value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.exportcontenttype=value;
  }
  /**
   * Writes exporttoexcelon; its counterpart for reading is get__exporttohttp.
   */
  public void set__exporttohttp(boolean value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
   this.exporttoexcelon=value;
  }
  public void set__httphostname(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.xlnhostname=value;
  }
  public void set__httpport(int value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.xlnport=value;
  }
  public void set__httpusername(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.xlnusername=value;
  }
  public void set__httppassword(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.xlnpassword=value;
  }
  public void set__httpstore(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
   this.xlnstore=value;
  }
  public void set__httpvalidate(boolean value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
   this.xlnvalidate=value;
  }
  public void set__httptrim(boolean value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
   this.xlntrim=value;
  }
  public void set__misc1(String value)
  {
    if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.misc1=value;
  }
  public void set__misc2(String value)
  {
    if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.misc2=value;
  }
  public void set__misc3(String value)
  {
    if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.misc3=value;
  }
  public void set__httpbinderdocument(String value)
  {
  if((super.ODIObjectState & 2) != 0) ObjectStore.dirty (this);
    this.xlnbinderdocument=value;
  }
  /**
   * Defaults: empty strings, false flags, content type 0x6d61, port 1050 and a preset host string;
   * clearContents uses nulls and zeros instead.
   */
  public CmdExport()
  {
    includedbdefnameinfilename=false;
    destdir="";
    destmask="";
    exportcontenttype=0x6d61;
    deletedir="";
    deletemask="";
    exporttoexcelon=false;
    xlnhostname="http://localhost/myservlet?file=%export.auditno%.xml";
    xlnport=1050;
    xlnusername="";
    xlnpassword="";
    xlnstore="";
    xlnvalidate=false;
    xlntrim=false;
    xlnbinderdocument="";
    misc1="";
    misc2="";
    misc3="";
  }
  /**
   * Applies the same defaults as the no-argument constructor, then hands the label to setLabel
   * from CmdAbstract.
   */
  public CmdExport(String label)
  {
    includedbdefnameinfilename=false;
    destdir="";
    destmask="";
    exportcontenttype=0x6d61;
    deletedir="";
    deletemask="";
    exporttoexcelon=false;
    xlnhostname="http://localhost/myservlet?file=%export.auditno%.xml";
    xlnport=1050;
    xlnusername="";
    xlnpassword="";
    xlnstore="";
    xlnvalidate=false;
    xlntrim=false;
    xlnbinderdocument="";
    misc1="";
    misc2="";
    misc3="";
    setLabel(label);
  }
  /**
   * Fetches this object first so that all of its fields are loaded, lets cloneItAbstract copy the
   * inherited state, then copies every one of the 18 fields with a dirty guard on the new object
   * before each assignment. The copy order differs from the declaration order, and a newly added
   * field must also be copied here or clones keep the constructor default.
   */
  public CmdAbstract cloneIt()
  {
   if(super.ODIObjectState<0) ObjectStore.fetch(this);
   // Starts with the constructor defaults, which the assignments below overwrite.
   CmdExport newobject=new CmdExport();
   cloneItAbstract(newobject);
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.includedbdefnameinfilename=includedbdefnameinfilename;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.destdir=destdir;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.destmask=destmask;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.exportcontenttype=exportcontenttype;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.deletedir=deletedir;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.deletemask=deletemask;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.xlnhostname=xlnhostname;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.xlnusername=xlnusername;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.xlnpassword=xlnpassword;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.xlnstore=xlnstore;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.misc1=misc1;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.misc2=misc2;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.misc3=misc3;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.xlnport=xlnport;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.exporttoexcelon=exporttoexcelon;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.xlnvalidate=xlnvalidate;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.xlntrim=xlntrim;
   if((((CmdAbstract)newobject).ODIObjectState & 2) !=0) ObjectStore.dirty (newobject);
   newobject.xlnbinderdocument=xlnbinderdocument;
   return(newobject);
  }
  public String getVersion()
  {
    return(VERSION);
  }

  public String getCommandDescription()
  {
  return "Export";
  }

  /**
   * Creates a new runner on each call, so callers never share a runner through this command.
   */
  public RunnerCmdInterface getRunner()
  {
    return(new RunnerCmdExport());
  }
  
  /**
   * Like getVersion and isMultiThreaded, returns a constant without the fetch guard because no
   * persisted field is read.
   */
  public boolean isWriteCommand()
  {
    return(true);
  }
  
  public boolean isMultiThreaded()
  {
    return(false);
  }
  
  /**
   * Reads slots 1 to 18 with typed getters that must match the types in the schema comment; a slot
   * number paired with the wrong field or type would load the wrong value. CmdAbstract loads its
   * inherited fields last.
   */
  public void initializeContents( GenericObject object)
  {
   ClassInfo c=myOdiClassInfoInstance;
   includedbdefnameinfilename=object.getBooleanField( 1,c);
   destdir=object.getStringField( 2,c);
   destmask=object.getStringField( 3,c);
   exportcontenttype=object.getIntField( 4,c);
   deletedir=object.getStringField( 5,c);
   deletemask=object.getStringField( 6,c);
   exporttoexcelon=object.getBooleanField( 7,c);
   xlnhostname=object.getStringField( 8,c);
   xlnport=object.getIntField( 9,c);
   xlnusername=object.getStringField( 10,c);
   xlnpassword=object.getStringField( 11,c);
   xlnstore=object.getStringField( 12,c);
   xlnvalidate=object.getBooleanField( 13,c);
   xlntrim=object.getBooleanField( 14,c);
   xlnbinderdocument=object.getStringField( 15,c);
   misc1=object.getStringField( 16,c);
   misc2=object.getStringField( 17,c);
   misc3=object.getStringField( 18,c);
   super.initializeContents(object);
  }
  /**
   * Mirrors initializeContents: writes each field into the same slot with the matching typed
   * setter, then lets CmdAbstract write its own fields.
   */
  public void flushContents( GenericObject object)
  {
   ClassInfo c=myOdiClassInfoInstance;
   object.setBooleanField( 1,includedbdefnameinfilename,c);
   object.setStringField( 2,destdir,c);
   object.setStringField( 3,destmask,c);
   object.setIntField( 4,exportcontenttype,c);
   object.setStringField( 5,deletedir,c);
   object.setStringField( 6,deletemask,c);
   object.setBooleanField( 7,exporttoexcelon,c);
   object.setStringField( 8,xlnhostname,c);
   object.setIntField( 9,xlnport,c);
   object.setStringField( 10,xlnusername,c);
   object.setStringField( 11,xlnpassword,c);
   object.setStringField( 12,xlnstore,c);
   object.setBooleanField( 13,xlnvalidate,c);
   object.setBooleanField( 14,xlntrim,c);
   object.setStringField( 15,xlnbinderdocument,c);
   object.setStringField( 16,misc1,c);
   object.setStringField( 17,misc2,c);
   object.setStringField( 18,misc3,c);
   super.flushContents(object);
  }
  /**
   * Resets the fields to Java defaults rather than constructor defaults: strings become null,
   * numbers 0 and flags false, and then CmdAbstract clears its own state.
   */
  public void clearContents()
  {
   includedbdefnameinfilename=false;
   destdir=null;
   destmask=null;
   exportcontenttype=0;
   deletedir=null;
   deletemask=null;
   exporttoexcelon=false;
   xlnhostname=null;
   xlnport=0;
   xlnusername=null;
   xlnpassword=null;
   xlnstore=null;
   xlnvalidate=false;
   xlntrim=false;
   xlnbinderdocument=null;
   misc1=null;
   misc2=null;
   misc3=null;
   super.clearContents();
  }
  /**
   * Passes the descriptor to CmdAbstract and sets none of the defaults, so the fields stay null, 0
   * or false until initializeContents or a setter fills them.
   */
  public CmdExport(ClassInfo c)
  {
   super(c);
  }
}


/*
*ObjectSchema=CmdExport
*public
*component
*1 boolean includedbdefnameinfilename
*2 String destdir
*3 String destmask
*4 int exportcontenttype
*5 String deletedir
*6 String deletemask
*7 boolean exporttoexcelon
*8 String xlnhostname
*9 int xlnport
*10 String xlnusername
*11 String xlnpassword
*12 String xlnstore
*13 boolean xlnvalidate
*14 boolean xlntrim
*15 String xlnbinderdocument
*16 String misc1
*17 String misc2
*18 String misc3
*end
*/
