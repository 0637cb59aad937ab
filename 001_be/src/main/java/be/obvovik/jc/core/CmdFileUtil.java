/*
 * Holds the settings of one file utility command: an integer type that picks the operation from
 * the FILEUTIL_ constants, plus source and destination file masks, directories, a trace file, a
 * message and a line terminator. Fields are kept in an object store (com.odi). Every public setter
 * calls ObjectStore.dirty when bit 2 of ODIObjectState is set, and every getter calls
 * ObjectStore.fetch when the state is negative. initializeContents and flushContents map the eight
 * fields to slots 1 to 8 of a GenericObject in the same order. The command is run by the
 * RunnerCmdFileUtil that getRunner returns, and cloneIt copies every field into a new instance.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**

The CmdFileUtil class implements various fileutility parameters. It contains the parameters for following utilities:

            <ul>
            <li>moving files
            <li>deleting files
            <li>copying files
            <li>check existence of file
            <li>zipping files/directories
            <li>unzipping zipfile in directory
            <li>convert charset encoding of file
            <li>convert xml header charset encoding of file
            </ul>

 * @pattern Command pattern.
*/
public class CmdFileUtil extends CmdAbstract
{
    /** Support for serialization. @exclude */
    static final long serialVersionUID = 5880108933205080220L;
    /**
     * Operation selector, meant to hold one of the FILEUTIL_ constants; the constructors start it
     * at 0, which matches none of them.
     */
    private int utiltype;
    /**
     * Source file mask, read and written through getSourceFileMask/setSourceFileMask and the
     * get__/set__sourcefilemask callbacks, and stored in slot 2.
     */
    private String source;
    /**
     * Destination file mask, stored in slot 3.
     */
    private String destination;
    private String sourcedir;
    private String destinationdir;
    /**
     * Name of the trace file, stored in slot 6.
     */
    private String tracefile;
    /**
     * Free text message, stored in slot 7.
     */
    private String message;
    /**
     * Line terminator string, stored in slot 8.
     */
    private String lineterminator;
    
    /**
     * Version string returned by getVersion.
     */
    public static final String VERSION = "1.0.012 (18/11/2002)";
    // fileutil types
    public static final int FILEUTIL_TYPE_MOVE = 1;
    public static final int FILEUTIL_TYPE_DELETE = 2;
    public static final int FILEUTIL_TYPE_COPY = 3;
    public static final int FILEUTIL_TYPE_EXISTS = 4;
    public static final int FILEUTIL_TYPE_ZIP = 5;
    public static final int FILEUTIL_TYPE_UNZIP = 6;
    public static final int FILEUTIL_TYPE_CNV_CHAR_ENCODING = 7;
    public static final int FILEUTIL_TYPE_CNV_XML_CHAR_ENCODING = 8;
    public static final int FILEUTIL_TYPE_CHECKSIZE = 9;
    public static final int FILEUTIL_APPEND_TEXTLOGFILE = 10;
    public static final int FILEUTIL_TYPE_MOVE_BY_COPYDEL = 11;
    public static final int FILEUTIL_VALIDATEXML = 12;
    public static final int FILEUTIL_SETJOBEXITCODE = 13;
    /**
     * Each position in UTILS pairs with the same position in UTILS_DESC, and the order is not
     * numeric. For example, index 6 holds FILEUTIL_APPEND_TEXTLOGFILE (10) with "Append to
     * TextFile", while type 7 sits at index 7 with "Convert Char Encoding". Look a type up by
     * searching this array, not by subtracting one from its value.
     */
    public static final int[] UTILS = {FILEUTIL_TYPE_MOVE, 
                                       FILEUTIL_TYPE_DELETE, 
                                       FILEUTIL_TYPE_COPY, 
                                       FILEUTIL_TYPE_EXISTS, 
                                       FILEUTIL_TYPE_ZIP, 
                                       FILEUTIL_TYPE_UNZIP, 
                                       FILEUTIL_APPEND_TEXTLOGFILE, 
                                       FILEUTIL_TYPE_CNV_CHAR_ENCODING, 
                                       FILEUTIL_TYPE_CNV_XML_CHAR_ENCODING, 
                                       FILEUTIL_TYPE_CHECKSIZE, 
                                       FILEUTIL_TYPE_MOVE_BY_COPYDEL, 
                                       FILEUTIL_VALIDATEXML, 
                                       FILEUTIL_SETJOBEXITCODE 
                                       };
    
    /**
     * Display names for UTILS, 13 entries to match its 13 values; the trailing comma before the
     * closing brace adds no element.
     */
    public static final String[] UTILS_DESC = {"Move Files",
                                              "Delete Files",
                                              "Copy Files",
                                              "Exists File",
                                              "Zip Files",
                                              "Unzip Zipfile",
                                              "Append to TextFile",
                                              "Convert Char Encoding",
                                              "Convert XML Char Encoding",
                                              "Check file size",
                                              "Move by Copy/Del",
                                              "Validate XML",
                                              "Set Job Exit Code",
                                               };
        

    /**
     * CmdFileUtil default constructor.
     */
    public CmdFileUtil()
    {
       // Strings start as empty rather than null, so the getters on a new command return "" until
       // a setter runs.
       utiltype = 0;
       source = "";
       destination = "";
       sourcedir = "";
       destinationdir = "";
       tracefile = "";
       message = "";
       lineterminator = "";
    }

    /**
     * CmdFileUtil constructor with label.
     * @param label Label 
     */
    public CmdFileUtil(java.lang.String label)
    {
       utiltype = 0;
       source = "";
       destination = "";
       sourcedir = "";
       destinationdir = "";
       tracefile = "";
       message = "";
       lineterminator = "";
       // Same defaults as the no-argument constructor, after which the label is stored through the
       // inherited setLabel.
       setLabel(label);
    }

    public void setUtilType(int utilType)
    {
       // When bit 2 of the persistence state is set, the object store is told through
       // ObjectStore.dirty, before the field changes, that this object was modified. Every setter
       // in this class repeats this check.
       if ((this.ODIObjectState & 2) != 0) {
           ObjectStore.dirty(this);
       }

       this.utiltype = utilType;
    }

    public void setSourceFileMask(String sourceFileMask)
    {
       if ((this.ODIObjectState & 2) != 0) {
           ObjectStore.dirty(this);
       }

        // The parameter is a file mask, but it is kept in the field named source.
        source = sourceFileMask;
    }

    public void setDestinationFileMask(String destinationFileMask)
    {
       if ((this.ODIObjectState & 2) != 0) {
           ObjectStore.dirty(this);
       }

       destination = destinationFileMask;
    }

    public void setSourceDir(String sourceDir)
    {
       if ((this.ODIObjectState & 2) != 0) {
           ObjectStore.dirty(this);
       }

       sourcedir = sourceDir;
    }

    public void setDestinationDir(String destinationDir)
    {
       if ((this.ODIObjectState & 2) != 0) {
           ObjectStore.dirty(this);
       }

        destinationdir = destinationDir;
    }

    public void setTracefile(String traceFile)
    {
       if ((this.ODIObjectState & 2) != 0) {
           ObjectStore.dirty(this);
       }

        tracefile = traceFile;
    }

    public void setMessage(String msg)
    {
       if ((this.ODIObjectState & 2) != 0) {
           ObjectStore.dirty(this);
       }

        message = msg;
    }

    public void setLineTerminator(String lineTerminator)
    {
       if ((this.ODIObjectState & 2) != 0) {
           ObjectStore.dirty(this);
       }

       lineterminator = lineTerminator;
    }

    public int getUtilType()
    {
       // A negative state makes the getter call ObjectStore.fetch before reading the field, so the
       // read sees the stored contents. Every getter here and every get__ callback repeats this
       // check.
       if (this.ODIObjectState < 0) {
           ObjectStore.fetch(this);
       }

       return utiltype;
    }

    public String getSourceFileMask()
    {
       if (this.ODIObjectState < 0) {
           ObjectStore.fetch(this);
       }


       return source;
    }

    public String getDestinationFileMask()
    {
       if (this.ODIObjectState < 0) {
           ObjectStore.fetch(this);
       }

       return destination;
    }

    public String getSourceDir()
    {
       if (this.ODIObjectState < 0) {
           ObjectStore.fetch(this);
       }

       return sourcedir;
    }

    public String getDestinationDir()
    {
       if (this.ODIObjectState < 0) {
           ObjectStore.fetch(this);
       }

       return destinationdir;
    }

    public String getTracefile()
    {
       if (this.ODIObjectState < 0) {
           ObjectStore.fetch(this);
       }

       return tracefile;
    }

    public String getMessage()
    {
       if (this.ODIObjectState < 0) {
           ObjectStore.fetch(this);
       }

       return message;
    }

    public String getLineTerminator()
    {
       if (this.ODIObjectState < 0) {
           ObjectStore.fetch(this);
       }

       return lineterminator;
    }


    /**
      * Callback method @exclude
      */
    public int get__utiltype()
    {
        // The get__ callbacks mirror the public getters with the same fetch check. They are named
        // after the persisted fields, so get__sourcefilemask reads source and
        // get__destinationfilemask reads destination.
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return utiltype;
    }

    /**
      * Callback method @exclude
      */
    public String get__sourcefilemask()
    {
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return source;
    }

    /**
      * Callback method @exclude
      */
    public String get__destinationfilemask()
    {
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return destination;
    }

    /**
      * Callback method @exclude
      */
    public String get__sourcedir()
    {
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return sourcedir;
    }

    /**
      * Callback method @exclude
      */
    public String get__destinationdir()
    {
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return destinationdir;
    }

    /**
      * Callback method @exclude
      */
    public String get__tracefile()
    {
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return tracefile;
    }


    /**
      * Callback method @exclude
      */
    public String get__message()
    {
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return message;
    }

    /**
      * Callback method @exclude
      */
    public String get__lineterminator()
    {
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }
        return lineterminator;
    }

    /**
      * Callback method @exclude
      */
    public void set__utiltype(int utilType)
    {
        // The set__ callbacks mirror the public setters, including the dirty check before the
        // assignment.
        if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        this.utiltype = utilType;
    }

    /**
      * Callback method @exclude
      */
    public void set__sourcefilemask(String sourceFileMask)
    {
        if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        source = sourceFileMask;
    }

    /**
      * Callback method @exclude
      */
    public void set__destinationfilemask(String destinationFileMask)
    {
        if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        destination = destinationFileMask;
    }

    /**
      * Callback method @exclude
      */
    public void set__sourcedir(String sourceDir)
    {
        if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        sourcedir = sourceDir;
    }


    /**
      * Callback method @exclude
      */
    public void set__destinationdir(String destinationDir)
    {
        if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        destinationdir = destinationDir;
    }


    /**
      * Callback method @exclude
      */
    public void set__tracefile(String traceFile)
    {
        if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        tracefile = traceFile;
    }

    /**
     * Callback method @exclude
      */
    public void set__message(String msg)
    {
        if ((this.ODIObjectState & 2) != 0) {
            ObjectStore.dirty(this);
        }
        message = msg;
    }

    /**
      * Callback method @exclude
      */
    public void set__lineterminator(String lineTerminator)
    {
        if ((this.ODIObjectState & 2) != 0) {
           ObjectStore.dirty(this);
       }
       lineterminator = lineTerminator;

    }


   // generated stuph
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.CmdFileUtil");

    /**
     * Clone command data to new instance.
     */
    public CmdAbstract cloneIt()
    {
        // Fetches this object first so the values copied below are the stored ones.
        if (this.ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }

        // The copy starts from the no-argument constructor, so its strings are "" until they are
        // overwritten below.
        CmdFileUtil newobject = new CmdFileUtil();

        // CmdAbstract fills in its part of the copy before the eight fields of this class are
        // assigned.
        cloneItAbstract(newobject);

        // Each assignment to the copy is guarded by the same dirty check the setters use, applied
        // to the new object's state. The string fields are copied by reference, which is harmless
        // because Java strings are immutable.
        if ((((CmdAbstract) newobject).ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.utiltype = this.utiltype;

        if ((((CmdAbstract) newobject).ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.source = this.source;

        if ((((CmdAbstract) newobject).ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.destination = this.destination;

        if ((((CmdAbstract) newobject).ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.sourcedir = this.sourcedir;

        if ((((CmdAbstract) newobject).ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.destinationdir = this.destinationdir;

        if ((((CmdAbstract) newobject).ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.tracefile = this.tracefile;

        if ((((CmdAbstract) newobject).ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.message = this.message;

        if ((((CmdAbstract) newobject).ODIObjectState & 2) != 0) {
            ObjectStore.dirty(newobject);
        }
        newobject.lineterminator = this.lineterminator;
        // Returned as CmdAbstract, so callers that want the file utility fields must cast it back
        // to CmdFileUtil.
        return newobject;
    }

    public String getVersion()
    {
       return VERSION;
    }

    public String getCommandDescription()
    {
       return "File Utility";
    }

    public RunnerCmdInterface getRunner()
    {
        // Each call returns a new runner instance; the runner keeps no link to this object unless
        // it is given one.
        return new RunnerCmdFileUtil();
    }

    public boolean isWriteCommand()
    {
        // Reports that this command is not a write command.
        return false;
    }
    public boolean isMultiThreaded()
    {
        // Reports that this command is not multi-threaded.
        return false;
    }

    /** @exclude */
    public void initializeContents(GenericObject object)
    {
        // The local variable shadows the static ClassInfo with the same value and is passed to
        // every field read below.
        com.odi.ClassInfo myOdiClassInfoInstance = CmdFileUtil.myOdiClassInfoInstance;

        // Slot numbers must match flushContents exactly (1 utiltype, 2 source, 3 destination, 4
        // sourcedir, 5 destinationdir, 6 tracefile, 7 message, 8 lineterminator). Adding or
        // reordering a field means changing both methods the same way.
        this.utiltype = object.getIntField(1, myOdiClassInfoInstance);
        this.source = object.getStringField(2, myOdiClassInfoInstance);
        this.destination = object.getStringField(3, myOdiClassInfoInstance);
        this.sourcedir = object.getStringField(4, myOdiClassInfoInstance);
        this.destinationdir = object.getStringField(5, myOdiClassInfoInstance);
        this.tracefile = object.getStringField(6, myOdiClassInfoInstance);        
        this.message = object.getStringField(7, myOdiClassInfoInstance);
        this.lineterminator = object.getStringField(8, myOdiClassInfoInstance);
        // The superclass loads its own fields after this class's eight are set.
        super.initializeContents(object);
    }

    /** @exclude */
    public void flushContents(GenericObject object)
    {
        ClassInfo myOdiClassInfoInstance = CmdFileUtil.myOdiClassInfoInstance;

        // Writes the fields back in the same slot order that initializeContents reads, so a flush
        // followed by an initialize gives back the same values.
        object.setIntField(1, this.utiltype, myOdiClassInfoInstance);
        object.setStringField(2, this.source, myOdiClassInfoInstance);
        object.setStringField(3, this.destination, myOdiClassInfoInstance);
        object.setStringField(4, this.sourcedir, myOdiClassInfoInstance);
        object.setStringField(5, this.destinationdir, myOdiClassInfoInstance);
        object.setStringField(6, this.tracefile, myOdiClassInfoInstance);
        object.setStringField(7, this.message, myOdiClassInfoInstance);
        object.setStringField(8, this.lineterminator, myOdiClassInfoInstance);

        // Superclass fields are written last, in the same order initializeContents follows.
        super.flushContents(object);
    }

    /** @exclude */
    public void clearContents()
    {
        // Resets the fields to 0 and null rather than to the constructor's empty strings, so
        // reading a field directly after this call gives null. Callers go through the getters,
        // which fetch when the state is negative.
        this.utiltype = 0;
        this.source = null;
        this.destination = null;
        this.sourcedir = null;
        this.destinationdir = null;
        this.tracefile = null;
        this.message = null;
        this.lineterminator = null;
        super.clearContents();
    }

    /** @exclude */
    public CmdFileUtil(ClassInfo objectType)
    {
        // This constructor does not set the "" defaults, so the fields stay at 0 and null until
        // initializeContents fills them from a GenericObject.
        super(objectType);
    }

}
