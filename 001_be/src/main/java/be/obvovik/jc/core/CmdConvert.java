/*
 * Holds the persisted settings of a Convert command: which input format to read (MRT or XML),
 * whether to check message structure and functional message groups, how XML field data is parsed,
 * and whether input is only tested. Every getter first calls ObjectStore.fetch when ODIObjectState
 * is negative, and every setter first calls ObjectStore.dirty when bit 2 of that state is set, so
 * reads and writes go through the object store. initializeContents and flushContents move the ten
 * fields to and from a GenericObject by fixed slot numbers 1 to 10, and clearContents zeroes them;
 * each then hands on to CmdAbstract. cloneIt builds a copy through the same dirty-guarded writes,
 * and getRunner supplies the RunnerCmdConvert that carries out the command.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**
 * A command whose runner is always a new RunnerCmdConvert, reported as a write command and as not
 * multithreaded.
 */
public class CmdConvert extends CmdAbstract {
   /**
    * Fixed serialization id; keep it unchanged or previously serialized instances will no longer
    * deserialize.
    */
   static final long serialVersionUID = 6231832870716437323L;

   /**
    * Returned unchanged by getVersion.
    */
   public static final String VERSION = "1.0.013 (30/08/2001)";

   /**
    * Allowed values for inputtype; both constructors that take no ClassInfo start it at
    * INPUTTYPE_MRT.
    */
   public static final int INPUTTYPE_MRT = 1;

   public static final int INPUTTYPE_XML = 2;

   /**
    * Flags read and written only through the guarded accessors below; field access from outside
    * this class must use them so the fetch and dirty calls are not skipped.
    */
   private boolean multithreadmessagestructure;
   private boolean multithreaddbdef;
   private boolean checkmessagestructure;

   /**
    * Expected to be INPUTTYPE_MRT or INPUTTYPE_XML, but the setters accept any int and
    * clearContents sets 0.
    */
   private int inputtype;

   private boolean testinputdataonly;
   private boolean store_externalrecordtypes;

   private boolean parsexmlfielddata;
   private boolean parsexmlfielddatafromjavatostring;
   private boolean convertjavastringtofielddatatype;
   private boolean checkFunctionalmsggroups;
   /**
    * A negative ODIObjectState triggers ObjectStore.fetch before the field is read, so the caller
    * gets the stored value rather than whatever the field held before.
    */
   public boolean getMultiThreadMessageStructure() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.multithreadmessagestructure;
   }

   public boolean getMultiThreadDbDef() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.multithreaddbdef;
   }

   /**
    * Reads checkmessagestructure; its setter is setCheckMessageStructure, not a name matching this
    * getter.
    */
   public boolean getCheckThreadMessageStructure() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.checkmessagestructure;
   }

   public int getInputType() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.inputtype;
   }

   public boolean getStoreExternalRecordTypes() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.store_externalrecordtypes;
   }

   public boolean getParseXmlFieldDataAsDelimited() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.parsexmlfielddata;
   }

   public boolean getParseXmlFieldDataAsJavaString() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.parsexmlfielddatafromjavatostring;
   }

   public boolean getConvertJavaStringToFieldDataType() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.convertjavastringtofielddatatype;
   }

   public boolean getTestInputDataOnly() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.testinputdataonly;
   }

   /**
    * When bit 2 of ODIObjectState is set (for example a state of 2 or 3), ObjectStore.dirty runs
    * before the assignment, following the rule stated in cloneIt that dirty must come before
    * writing a persistent instance.
    */
   public void setMultiThreadMessageStructure(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.multithreadmessagestructure = value;
   }

   public void setMultiThreadDbDef(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.multithreaddbdef = value;
   }

   public void setCheckMessageStructure(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.checkmessagestructure = value;
   }

   public void setInputType(int value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.inputtype = value;
   }

   public void setStoreExternalRecordTypes(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.store_externalrecordtypes = value;
   }

   public void setParseXmlFieldDataAsDelimited(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.parsexmlfielddata = value;
   }

   public void setParseXmlFieldDataAsJavaString(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.parsexmlfielddatafromjavatostring = value;
   }

   public void setConvertJavaStringToFieldDataType(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.convertjavastringtofielddatatype = value;
   }

   public void setTestInputDataOnly(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.testinputdataonly = value;
   }

   /**
    * Same fetch-before-read guard as the other getters, for the functional message group check
    * flag.
    */
   public boolean getCheckFunctionalMsgGroups() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.checkFunctionalmsggroups;
   }

   /**
    * Dirty-before-write guard as in the other setters.
    */
   public void setCheckFunctionalMsgGroups(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.checkFunctionalmsggroups = value;
   }

   /** Returns the contents of the multithreadmessagestructure attribute */
   public boolean get__multithreadmessagestructure() {
      ;
      // The get__ accessors read the same fields as the named getters above with the same fetch
      // guard, so either form returns the same value.
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.multithreadmessagestructure;
   }

   /** Returns the contents of the multithreaddbdef attribute */
   public boolean get__multithreaddbdef() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.multithreaddbdef;
   }

   /** Returns the contents of the checkmessagestructure attribute */
   public boolean get__checkmessagestructure() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.checkmessagestructure;
   }

   /** Returns the contents of the inputtype attribute */
   public int get__inputtype() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.inputtype;
   }

   /** Returns the contents of the store_externalrecordtypes attribute */
   public boolean get__store_externalrecordtypes() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.store_externalrecordtypes;
   }

   /** Returns the contents of the parsexmlfielddata attribute */
   public boolean get__parsexmlfielddata() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.parsexmlfielddata;
   }

   /** Returns the contents of the parsexmlfielddatafromjavatostring attribute */
   public boolean get__parsexmlfielddatafromjavatostring() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.parsexmlfielddatafromjavatostring;
   }

   /** Returns the contents of the convertjavastringtofielddatatype attribute */
   public boolean get__convertjavastringtofielddatatype() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.convertjavastringtofielddatatype;
   }

   /** Returns the contents of the testinputdataonly attribute */
   public boolean get__testinputdataonly() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.testinputdataonly;
   }

   /** Returns the contents of the checkFunctionalmsggroups attribute */
   public boolean get__checkFunctionalmsggroups() {
      ;
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);
      return this.checkFunctionalmsggroups;
   }

   /** Sets the contents of the multithreadmessagestructure attribute */
   public void set__multithreadmessagestructure(boolean value) {
      ;
      // The set__ setters write the same fields as the named setters above with the same dirty
      // guard; changing one form of a field's accessor without the other lets them drift apart.
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.multithreadmessagestructure = value;
   }

   /** Sets the contents of the multithreaddbdef attribute */
   public void set__multithreaddbdef(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.multithreaddbdef = value;
   }

   /** Sets the contents of the checkmessagestructure attribute */
   public void set__checkmessagestructure(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.checkmessagestructure = value;
   }

   /** Sets the contents of the inputtype attribute */
   public void set__inputtype(int value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.inputtype = value;
   }

   /** Sets the contents of the store_externalrecordtypes attribute */
   public void set__store_externalrecordtypes(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.store_externalrecordtypes = value;
   }

   /** Sets the contents of the parsexmlfielddata attribute */
   public void set__parsexmlfielddata(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.parsexmlfielddata = value;
   }

   /** Sets the contents of the parsexmlfielddatafromjavatostring attribute */
   public void set__parsexmlfielddatafromjavatostring(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.parsexmlfielddatafromjavatostring = value;
   }

   /** Sets the contents of the convertjavastringtofielddatatype attribute */
   public void set__convertjavastringtofielddatatype(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.convertjavastringtofielddatatype = value;
   }

   /** Sets the contents of the testinputdataonly attribute */
   public void set__testinputdataonly(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.testinputdataonly = value;
   }

   /** Sets the contents of the checkFunctionalmsggroups attribute */
   public void set__checkFunctionalmsggroups(boolean value) {
      ;
      if (((super.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(this);
      this.checkFunctionalmsggroups = value;
   }

   /**
    * Defaults for a new command: DB definition threading, message structure checks, external
    * record type storage and Java-string XML parsing on; message structure threading, delimited
    * XML parsing, test-only mode and functional group checks off; input type MRT. These differ
    * from clearContents, which turns everything off.
    */
   public CmdConvert() {
      multithreadmessagestructure = false;
      multithreaddbdef = true;
      checkmessagestructure = true;
      inputtype = INPUTTYPE_MRT;

      testinputdataonly = false;
      store_externalrecordtypes = true;

      parsexmlfielddata = false;
      parsexmlfielddatafromjavatostring = true;
      convertjavastringtofielddatatype = true;
      checkFunctionalmsggroups = false;
   }

   /**
    * Same defaults as the no-argument constructor; setLabel, inherited from CmdAbstract, is
    * applied last.
    */
   public CmdConvert(String label) {
      multithreadmessagestructure = false;
      multithreaddbdef = true;
      checkmessagestructure = true;
      inputtype = INPUTTYPE_MRT;

      testinputdataonly = false;

      store_externalrecordtypes = true;

      parsexmlfielddata = false;
      parsexmlfielddatafromjavatostring = true;
      convertjavastringtofielddatatype = true;
      checkFunctionalmsggroups = false;

      this.setLabel(label);
   }

   /**
    * Returns a new CmdConvert holding this command's values; the new object is passed to
    * cloneItAbstract and then receives each of the ten fields in turn.
    */
   public CmdAbstract cloneIt() {
      ;
      // Fetch first so the values copied below are the stored ones, since the copy reads fields
      // directly and bypasses the guarded getters.
      if ((super.ODIObjectState) < 0)
         ObjectStore.fetch(this);

      // The new object starts with constructor defaults; every one of them is then overwritten
      // with this object's value.
      CmdConvert newobject = new CmdConvert();
      cloneItAbstract(newobject);

      // copy the data fields now
      // don't forget to first call: ObjectStore.dirty(target);
      // before writing a persistent object instance !!
      if (((newobject.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(newobject);
      // Each direct field write on newobject is preceded by its own dirty guard, because these
      // assignments skip the guarded setters.
      newobject.multithreadmessagestructure = this.multithreadmessagestructure;
      // don't forget to first call: ObjectStore.dirty(target);
      // before writing a persistent object instance !!
      if (((newobject.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(newobject);
      newobject.multithreaddbdef = this.multithreaddbdef;
      // don't forget to first call: ObjectStore.dirty(target);
      // before writing a persistent object instance !!
      if (((newobject.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(newobject);
      newobject.checkmessagestructure = this.checkmessagestructure;
      // don't forget to first call: ObjectStore.dirty(target);
      // before writing a persistent object instance !!
      if (((newobject.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(newobject);
      newobject.inputtype = this.inputtype;
      // don't forget to first call: ObjectStore.dirty(target);
      // before writing a persistent object instance !!
      if (((newobject.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(newobject);
      newobject.store_externalrecordtypes = this.store_externalrecordtypes;

      if (((newobject.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(newobject);
      newobject.parsexmlfielddata = this.parsexmlfielddata;

      if (((newobject.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(newobject);
      newobject.parsexmlfielddatafromjavatostring = this.parsexmlfielddatafromjavatostring;
      if (((newobject.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(newobject);
      newobject.convertjavastringtofielddatatype = this.convertjavastringtofielddatatype;
      if (((newobject.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(newobject);
      newobject.testinputdataonly = this.testinputdataonly;
      if (((newobject.ODIObjectState) & 2) != 0)
         ObjectStore.dirty(newobject);
      newobject.checkFunctionalmsggroups = this.checkFunctionalmsggroups;

      return newobject;
   }

   /**
    * Reports the VERSION constant, not any stored value.
    */
   public String getVersion() {
      return VERSION;
   }

   /**
    * Fixed description used for this command type.
    */
   public String getCommandDescription() {
      return "Convert";
   }

   /**
    * A fresh runner on every call; no runner is cached on the command.
    */
   public RunnerCmdInterface getRunner() {
      return new RunnerCmdConvert();
   }

   /**
    * Marks Convert as a command that writes.
    */
   public boolean isWriteCommand() {
      return true;
   }

   /**
    * Returns false whatever the multithread flags hold.
    */
   public boolean isMultiThreaded() {
      return false;
   }

   public void initializeContents(GenericObject object) {
      // Class info for CmdConvert, used to address the numbered slots 1 to 10 of the generic
      // object; slot numbers and types must match flushContents exactly.
      ClassInfo candidate = myOdiClassInfoInstance;
      // retrieve the primitive data fields
      multithreadmessagestructure = object.getBooleanField(1, candidate);
      multithreaddbdef = object.getBooleanField(2, candidate);
      checkmessagestructure = object.getBooleanField(3, candidate);
      // Slot 4 is the only int slot; all other slots are booleans.
      inputtype = object.getIntField(4, candidate);
      testinputdataonly = object.getBooleanField(5, candidate);
      store_externalrecordtypes = object.getBooleanField(6, candidate);
      parsexmlfielddata = object.getBooleanField(7, candidate);
      parsexmlfielddatafromjavatostring = object.getBooleanField(8, candidate);
      convertjavastringtofielddatatype = object.getBooleanField(9, candidate);
      checkFunctionalmsggroups = object.getBooleanField(10, candidate);

      // The base class reads its own fields after this class has filled its ten.
      super.initializeContents(object);
   }

   /**
    * Writes the ten fields into the same slots initializeContents reads, in the same order; a
    * field added here needs the matching read there and a matching entry in clearContents.
    */
   public void flushContents(GenericObject object) {
      ClassInfo candidate = myOdiClassInfoInstance;
      // store the primitive data fields
      object.setBooleanField(1, multithreadmessagestructure, candidate);
      object.setBooleanField(2, multithreaddbdef, candidate);
      object.setBooleanField(3, checkmessagestructure, candidate);
      object.setIntField(4, inputtype, candidate);
      object.setBooleanField(5, testinputdataonly, candidate);
      object.setBooleanField(6, store_externalrecordtypes, candidate);
      object.setBooleanField(7, parsexmlfielddata, candidate);
      object.setBooleanField(8, parsexmlfielddatafromjavatostring, candidate);
      object.setBooleanField(9, convertjavastringtofielddatatype, candidate);
      object.setBooleanField(10, checkFunctionalmsggroups, candidate);

      // Base class fields are written after this class's own.
      super.flushContents(object);
   }

   /**
    * Resets all ten fields to false or 0, then lets the base class clear its own fields.
    */
   public void clearContents() {
      multithreadmessagestructure = false;
      multithreaddbdef = false;
      checkmessagestructure = false;
      // 0 matches neither INPUTTYPE_MRT (1) nor INPUTTYPE_XML (2), so a cleared object has no
      // valid input type until it is set again.
      inputtype = 0;
      testinputdataonly = false;
      store_externalrecordtypes = false;
      parsexmlfielddata = false;
      parsexmlfielddatafromjavatostring = false;
      convertjavastringtofielddatatype = false;
      checkFunctionalmsggroups = false;

      super.clearContents();
   }

   /**
    * Constructor taking a ClassInfo; it only passes the info to the base and sets none of the
    * defaults, so every field keeps the Java default of false or 0.
    */
   public CmdConvert(ClassInfo info) {
      super(info);
   }

   /**
    * Looked up once by the fully qualified class name string; if the class is renamed or moved to
    * another package this string must change with it.
    */
   static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdConvert");

}
