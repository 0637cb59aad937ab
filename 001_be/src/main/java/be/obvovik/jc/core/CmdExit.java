package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**
*
* @stereotype persistent
*/
public class CmdExit extends CmdAbstract
{
   static final long serialVersionUID=2199969428940330078L;
   public static final String VERSION="1.0.004 (30/08/2001)";

  /**
   * exit code
   */
   private int x_exitcode;

   public void setCmdExitCode(int exitcode)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      x_exitcode=exitcode;
   }

   public int getCmdExitCode()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return x_exitcode;
   }

   public int get__cmdexitcode()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      return x_exitcode;
   }

   public void set__cmdexitcode(int exitcode)
   {
//-----------------------------------------------------------------------------

      if ((ODIObjectState&2)!=0)
         ObjectStore.dirty(this);

      x_exitcode=exitcode;
   }

   public CmdExit()
   {
//-----------------------------------------------------------------------------

      super();
      x_exitcode=0;
   }


   public CmdExit(String label)
   {
//-----------------------------------------------------------------------------

      super();
      x_exitcode=0;
      setLabel(label);
   }


   public CmdAbstract cloneIt()
   {
//-----------------------------------------------------------------------------

      if (ODIObjectState<0)
         ObjectStore.fetch(this);

      CmdExit newobject=new CmdExit();

      cloneItAbstract(newobject);

      if ((newobject.ODIObjectState&2)!=0)
         ObjectStore.dirty(newobject);
      newobject.x_exitcode=x_exitcode;

      return newobject;
   }


   public String getVersion()
   {
//-----------------------------------------------------------------------------

      return VERSION;
   }

   public String getCommandDescription()
   {
//-----------------------------------------------------------------------------

      return "Exit";
   }


   public RunnerCmdInterface getRunner()
   {
//-----------------------------------------------------------------------------

      return new RunnerCmdExit();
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

      myOdiClassInfoInstance=ClassInfo.get("be.obvovik.jc.core.CmdExit");
   }

   public CmdExit(ClassInfo classInfo) /* odi constructor */
   {
//-----------------------------------------------------------------------------

      super(classInfo);
   }


   public void initializeContents(GenericObject genericObject) /* odi */
   {
//-----------------------------------------------------------------------------

      x_exitcode=genericObject.getIntField(1,myOdiClassInfoInstance);
      super.initializeContents(genericObject);
   }


   public void flushContents(GenericObject genericObject) /* odi */
   {
//-----------------------------------------------------------------------------

      genericObject.setIntField(1,x_exitcode,myOdiClassInfoInstance);
      super.flushContents(genericObject);
   }


   public void clearContents() /* odi */
   {
//-----------------------------------------------------------------------------

      x_exitcode=0;
      super.clearContents();
   }
}
