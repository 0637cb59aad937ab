package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**
*
* @stereotype odi persistent
*/
public class CmdEDISplitter extends CmdAbstract
{
   static final long serialVersionUID=-8672810830616913261L;
   public static final String VERSION="1.1.000 17/01/2002";

   public static final String EXTENSION="edi";

   public static final int EXIT_OK_GLOBAL                = 0;
   public static final int EXIT_OK_FILETOOSMALL          = 10;
   public static final int EXIT_ERROR_OUTFILE            = -1;
   public static final int EXIT_ERROR_PROCESS_SEGMENT    = -2;
   public static final int EXIT_ERROR_SYNTAX             = -3;
   public static final int EXIT_ERROR_FINISHING_FILE     = -4;
   public static final int EXIT_ERROR_PARSING_FILE       = -5;
   public static final int EXIT_ERROR_ILLEGAL_SPLITTERNAME = -6;
   public static final int EXIT_ERROR_GLOBAL             = -999;

   public transient boolean changeFlag;
   private String listenername;
   private String indir;
   private String inmask;
   private String outdir;
   private String bomtag;
   private String eomtag;
   private String host;
   private String dbdaemon;
   private String dataset;
   private String username;
   private String password;
   private int group;
   private long minsize;
   private boolean delete;

   public void setListenerName(String listenername)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.listenername=listenername;
   }

   public void setInputDirectory(String indir)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.indir=indir;
   }

   public void setInputMask(String inmask)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.inmask=inmask;
   }

   public void setOutputDirectory(String outdir)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.outdir=outdir;
   }

   public void setBeginOfMessageTag(String bomtag)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.bomtag=bomtag;
   }

   public void setEndOfMessageTag(String eomtag)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.eomtag=eomtag;
   }


   public void setHost(String host)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.host=host;
   }


   public void setDBDaemon(String dbdaemon)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.dbdaemon=dbdaemon;
   }


   public void setDataset(String dataset)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.dataset=dataset;
   }


   public void setUsername(String username)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.username=username;
   }


   public void setPassword(String password)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.password=password;
   }


   public void setGroupMessagesBy(int group)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.group=group;
   }


   public void setMinimumSize(long minsize)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.minsize=minsize;
   }


   public void setDelete(boolean delete)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.delete=delete;
   }


   public String getBeginOfMessageTag()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return bomtag;
   }

   public String getEndOfMessageTag()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return eomtag;
   }


   public String getInputDirectory()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return indir;
   }

   public String getInputMask()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return inmask;
   }


   public String getOutputDirectory()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return outdir;
   }


   public String getListenerName()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return listenername;
   }


   public int getGroupMessagesBy()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return group;
   }


   public boolean getDelete()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return delete;
   }


   public long getMinimumSize()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return minsize;
   }

/*
 *  Alternative accessors for the same fields.
 */


   public void set__listenername(String listenername)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.listenername=listenername;
   }

   public void set__inputdirectory(String indir)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.indir=indir;
   }

   public void set__inputmask(String inmask)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.inmask=inmask;
   }

   public void set__outputdirectory(String outdir)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.outdir=outdir;
   }

   public void set__beginofmessagetag(String bomtag)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.bomtag=bomtag;
   }

   public void set__endofmessagetag(String eomtag)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.eomtag=eomtag;
   }


   public void set__host(String host)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.host=host;
   }


   public void set__dbdaemon(String dbdaemon)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.dbdaemon=dbdaemon;
   }


   public void set__dataset(String dataset)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.dataset=dataset;
   }


   public void set__username(String username)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.username=username;
   }


   public void set__password(String password)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.password=password;
   }


   public void set__groupmessagesby(int group)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.group=group;
   }


   public void set__minimumsize(long minsize)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.minsize=minsize;
   }


   public void set__delete(boolean delete)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      this.delete=delete;
   }


   public String get__listenername()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return listenername;
   }


   public String get__inputdirectory()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return indir;
   }

   public String get__inputmask()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return inmask;
   }

   public String get__outputdirectory()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return outdir;
   }

   public String get__beginofmessagetag()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return bomtag;
   }

   public String get__endofmessagetag()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return eomtag;
   }

   public String get__host()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return host;
   }

   public String get__dbdaemon()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return dbdaemon;
   }

   public String get__dataset()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return dataset;
   }

   public String get__username()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return username;
   }

   public String get__password()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return password;
   }

   public int get__groupmessagesby()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return group;
   }

   public long get__minimumsize()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return minsize;
   }

   public boolean get__delete()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return delete;
   }


   public CmdEDISplitter()
   {
//-----------------------------------------------------------------------------

      super();
      changeFlag=false;
      listenername="";
      indir="";
      inmask="";
      outdir="";
      bomtag="";
      eomtag="";
      host="";
      dbdaemon="";
      dataset="";
      username="";
      password="";
      group=1;
      minsize=0;
      delete=false;
   }


   public CmdEDISplitter(String label)
   {
//-----------------------------------------------------------------------------

      super();
      changeFlag=false;
      listenername="";
      indir="";
      inmask="";
      outdir="";
      bomtag="";
      eomtag="";
      host="";
      dbdaemon="";
      dataset="";
      username="";
      password="";
      group=1;
      minsize=0;
      delete=false;
      setLabel(label);
   }


   public CmdAbstract cloneIt()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      CmdEDISplitter newobject=new CmdEDISplitter();

      cloneItAbstract(newobject);

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.listenername=listenername;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.indir=indir;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.inmask=inmask;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.outdir=outdir;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.bomtag=bomtag;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.eomtag=eomtag;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.host=host;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.dbdaemon=dbdaemon;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.dataset=dataset;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.username=username;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.password=password;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.group=group;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.minsize=minsize;

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.delete=delete;

      return newobject;
   }


   public String getCommandDescription()
   {
//-----------------------------------------------------------------------------

      return "EDI Splitter";
   }


   public RunnerCmdInterface getRunner()
   {
//-----------------------------------------------------------------------------

      return new RunnerCmdEDISplitter();
   }

   public boolean isWriteCommand()
   {
//-----------------------------------------------------------------------------

      return true;
   }


   public boolean isMultiThreaded()
   {
//-----------------------------------------------------------------------------

      return false;
   }


/***ODI**************************************************************************
 * ODI methods - Do not edit
 *****ODI************************************************************************/

   transient static ClassInfo myOdiClassInfoInstance;

   static
   {
//-----------------------------------------------------------------------------

      myOdiClassInfoInstance=ClassInfo.get("be.obvovik.jc.core.CmdEDISplitter");
   }

   public CmdEDISplitter(ClassInfo classInfo) /* odi constructor */
   {
//-----------------------------------------------------------------------------

      super(classInfo);
   }


   public void initializeContents(GenericObject genericObject) /* odi */
   {
//-----------------------------------------------------------------------------

      listenername=genericObject.getStringField(1,myOdiClassInfoInstance);
      indir=genericObject.getStringField(2,myOdiClassInfoInstance);
      inmask=genericObject.getStringField(3,myOdiClassInfoInstance);
      outdir=genericObject.getStringField(4,myOdiClassInfoInstance);
      bomtag=genericObject.getStringField(5,myOdiClassInfoInstance);
      eomtag=genericObject.getStringField(6,myOdiClassInfoInstance);
      host=genericObject.getStringField(7,myOdiClassInfoInstance);
      dbdaemon=genericObject.getStringField(8,myOdiClassInfoInstance);
      dataset=genericObject.getStringField(9,myOdiClassInfoInstance);
      username=genericObject.getStringField(10,myOdiClassInfoInstance);
      password=genericObject.getStringField(11,myOdiClassInfoInstance);
      group=genericObject.getIntField(12,myOdiClassInfoInstance);
      minsize=genericObject.getLongField(13,myOdiClassInfoInstance);
      delete=genericObject.getBooleanField(14,myOdiClassInfoInstance);
      super.initializeContents(genericObject);
   }


   public void flushContents(GenericObject genericObject) /* odi */
   {
//-----------------------------------------------------------------------------

      genericObject.setStringField(1,listenername,myOdiClassInfoInstance);
      genericObject.setStringField(2,indir,myOdiClassInfoInstance);
      genericObject.setStringField(3,inmask,myOdiClassInfoInstance);
      genericObject.setStringField(4,outdir,myOdiClassInfoInstance);
      genericObject.setStringField(5,bomtag,myOdiClassInfoInstance);
      genericObject.setStringField(6,eomtag,myOdiClassInfoInstance);
      genericObject.setStringField(7,host,myOdiClassInfoInstance);
      genericObject.setStringField(8,dbdaemon,myOdiClassInfoInstance);
      genericObject.setStringField(9,dataset,myOdiClassInfoInstance);
      genericObject.setStringField(10,username,myOdiClassInfoInstance);
      genericObject.setStringField(11,password,myOdiClassInfoInstance);
      genericObject.setIntField(12,group,myOdiClassInfoInstance);
      genericObject.setLongField(13,minsize,myOdiClassInfoInstance);
      genericObject.setBooleanField(14,delete,myOdiClassInfoInstance);
      super.flushContents(genericObject);
   }


   public void clearContents() /* odi */
   {
//-----------------------------------------------------------------------------

      listenername=null;
      indir=null;
      inmask=null;
      outdir=null;
      bomtag=null;
      eomtag=null;
      host=null;
      dbdaemon=null;
      dataset=null;
      username=null;
      password=null;
      group=0;
      minsize=0;
      delete=false;
      super.clearContents();
   }
}
