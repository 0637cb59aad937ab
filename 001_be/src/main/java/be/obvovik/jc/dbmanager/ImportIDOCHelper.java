package be.obvovik.jc.dbmanager;

import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefFixed;
import be.obvovik.jc.core.DbDefRecordType;
import be.obvovik.jc.core.DbDefRecordTypeFixed;
import be.obvovik.jc.core.JField;
import be.obvovik.tools.Logging;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 *This class contains methods to retrieve all the data needed for importing an
 *IDOC file into the descriptor format of the OSManager.
 *
 *@version 1.0.001 (30/01/2002)
 */

class ImportIDOCHelper
{
  public final static String VERSION = "1.0.001 (30/01/2002)";
  
  Logging logging = null;
  DbDef dbdef = null;
  DbDef controldbdef = null;

  BufferedReader inreader = null;

  String dbdefname = null;

  //how many bytes in each record
  private int length = 0;

  //record level stuff
  private int lowestlevel = -1;

  /**
   *creates a new instance of this class containg the logging object instance
   *of the caller.
   *All output is send to that logging utility for the sake of consistency.
   *
   *@param log logging object instance to which all logging output is send
   */
  public ImportIDOCHelper(Logging log)
  {
    this.logging = log;
  }

  /**
   *returns the instance version of the class in the format:
   *[VERSION] ([REVISIONDATE]).
   *
   *@return version nr in the format [VERSION] ([REVISIONDATE]).
   */
  public String getVersion()
  {
    return VERSION;
  }

  /**
   *reads the control file and, if given, the data file and builds a DbDef
   *from them.
   *
   *@param filename control file
   *@param filename2 data file, may be null
   *@return the resulting DbDef, or null if a file could not be opened
   */
  public DbDef process(String filename, String filename2)
  {
    try
    {
      FileReader filereader = new FileReader(filename);
      inreader = new BufferedReader(filereader);

      dbdefname = filename;
    }
    catch (FileNotFoundException fnfe)
    {
      logging.Log(3, 0, "JCDBDM", 105, 6,
                  343, "importing IDOC to DbDef",
                  "ERROR: controlfile does not exist: "+fnfe.getMessage(),
                  null);
      return null;
    }

    String nextline = readNextLine();

    int status = 0;
    //stop if nextline==null or status!=0
    while((nextline != null) && (status==0))
    {
      if (nextline.startsWith(IDOCConstants.START_BEGIN))
      {
        // Only the last non-zero status stops the loop; a record that reports an error ends the
        // scan of the control file.
        status = importBegin1(nextline);
      }

      nextline = readNextLine();

    }

    //if there is no data filename, return dbdef!
    if (filename2 == null)
    {
      return dbdef;
    }

    //but if there is a datafilename, do the same thing with that file also
    //our current dbdef is the controldbdef!
    controldbdef=dbdef;
    dbdef = null;

    try
    {
      FileReader filereader = new FileReader(filename2);
      inreader = new BufferedReader(filereader);

      dbdefname = filename2;
    }
    catch (FileNotFoundException fnfe)
    {
      logging.Log(3, 0, "JCDBDM", 105, 6,
                  343, "importing IDOC to DbDef",
                  "ERROR: datafile not found: "+fnfe.getMessage(),
                  fnfe);
      return null;
    }

    //DATA
    nextline = readNextLine();

    // This loop has no null check, so a data file without the begin-of-section line ends in a
    // NullPointerException once readNextLine returns null at end of file.
    while(!nextline.equals(IDOCConstants.BEGIN_OF_SSECTION))
    {
      nextline = readNextLine();
    }

    //begin processing!
      if (nextline.equals(IDOCConstants.BEGIN_OF_SSECTION))
      {
        status = importIDOC();
      }
      
    return dbdef;
  }
  
  /**
   *handles a begin line of the control file: creates the dbdef or a record.
   */
  private int importBegin1(String bline)
  {
    int returnvalue = 0;
    
    if (bline.equals(IDOCConstants.BEGIN_OF_SECTION))
    {
      if (dbdef == null)
      {
        dbdef = new DbDefFixed(dbdefname);
        logging.Log(7, 0, "JCDBDM", 0, 0,
                    343, "importing IDOC to DbDef",
                    "created new dbdef: "+dbdefname,
                    null);
      }
    }
    else if (bline.endsWith(IDOCConstants.END_RECORD))
    {
      String recordname = bline.substring(IDOCConstants.START_BEGIN.length());

      // The record name is the text between the begin prefix and the end-of-record suffix.
      int endindex = recordname.length() - IDOCConstants.END_RECORD.length();

      recordname = recordname.substring(0,endindex);

      // A control record is always created with level 0 here; createDBDefRecord sets the real
      // level itself once it reaches the fields.
      returnvalue = createDBDefRecord(recordname,0);
    }
    
    return returnvalue;
  }

  /**
   *reads the data file section and creates the dbdef with its segment records.
   */
  private int importIDOC()
  {
    int returnvalue = 0;
    String line = readNextLine();

    //until EndOfSSection
    while(!line.equals(IDOCConstants.END_OF_SSECTION))
    {

      if (line.startsWith(IDOCConstants.BEGIN_OF_IDOC))
      {
        // Only the first begin-of-IDOC line creates the dbdef and the two EDI records; later ones
        // are ignored.
        if (dbdef==null)
        {
          String dbdef_name = getValue(line,IDOCConstants.BEGIN_OF_IDOC);
          
          //create dbdef instance
          dbdef=new DbDefFixed(dbdef_name);
          logging.Log(7, 0, "JCDBDM", 0, 0,
                      343, "importing IDOC to DbDef",
                      "created new dbdef: "+dbdef_name,
                      null);
          
          //EDI_DC40
          returnvalue = create_EDI_DC40();
          
          //EDI_DD40
          returnvalue = create_EDI_DD();
          
        }
      }
      else if (line.startsWith(IDOCConstants.BEGIN_OF_SEGMENT))
      {
        String segmentname = getValue(line,IDOCConstants.BEGIN_OF_SEGMENT);

        //make a segment RecordTypeDef
        returnvalue = createSegmentRecord(segmentname);
      }
      else if (line.startsWith(IDOCConstants.BEGIN_OF_GROUP))
      {
        //niks met niets
      }
      else if (line.equals(IDOCConstants.END_OF_GROUP))
      {
        //niks met niets
      }
      
      line = readNextLine();
    }

    // The lowest level is reset so that a later import measures levels again from its own first
    // segment.
    lowestlevel = -1;
    
    return returnvalue;
  }
  
  /**
   *turns the CONTROL record of the control dbdef into the EDI_DC40 record.
   */
  private int create_EDI_DC40()
  {
    int returnvalue = 0;
    String recordname = "EDI_DC40";
    // The CONTROL record of the control dbdef is renamed and moved into this dbdef, so that record
    // object is shared by both.
    DbDefRecordType edi_dc40 = controldbdef.get("CONTROL");
    
    edi_dc40.setName(recordname);

    edi_dc40.setRecordLevel(0);

    edi_dc40.setRecordTypeIdString(recordname);
    edi_dc40.setRecordTypeIdStartPos(1);
    // The id string starts at position 1 and the end position is one past the name, e.g.
    // "EDI_DC40" of 8 characters gives end position 9.
    edi_dc40.setRecordTypeIdEndPos(recordname.length()+1);

    // The rule reads as $1,9="EDI_DC40" for this name: the type is recognised by the characters
    // from position 1 up to 9.
    String typerule = "$1,"+(recordname.length()+1)+"=\""+recordname+"\"";

    edi_dc40.setRecordTypeRule(typerule,dbdef);

    edi_dc40.setRecordTypeIdString(recordname);
    edi_dc40.generateFixedRecordTypeString((DbDefFixed)dbdef);

    dbdef.append(edi_dc40);
    
    return returnvalue;
  }
  
  /**
   *turns the DATA record of the control dbdef into the EDI_DD40 record.
   */
  private int create_EDI_DD()
  {
    int returnvalue = 0;
    String recordname = "EDI_DD40";
    DbDefRecordType edi_dd = controldbdef.get("DATA");
    
    edi_dd.setName(recordname);

    // The data record sits one level below EDI_DC40, which is level 0.
    edi_dd.setRecordLevel(1);

    edi_dd.setRecordTypeIdString(recordname);
    edi_dd.setRecordTypeIdStartPos(1);
    edi_dd.setRecordTypeIdEndPos(recordname.length()+1);

    String typerule = "$1,"+(recordname.length()+1)+"=\""+recordname+"\"";

    edi_dd.setRecordTypeRule(typerule,dbdef);

    edi_dd.setRecordTypeIdString(recordname);
    edi_dd.generateFixedRecordTypeString((DbDefFixed)dbdef);

    dbdef.append(edi_dd);
    
    return returnvalue;
  }
  
  /**
   *creates a record type for a segment of the data file.
   */
  private int createSegmentRecord(String name)
  {
    int returnvalue = 0;

    DbDefRecordTypeFixed dbdefrecord = new DbDefRecordTypeFixed(name);

    dbdefrecord.setRecordTypeIdString(name);
    dbdefrecord.setRecordTypeIdStartPos(1);
    dbdefrecord.setRecordTypeIdEndPos(name.length()+1);

    // For a segment named "E1ABC" the rule becomes $1,6="E1ABC".
    String typerule = "$1,"+(name.length()+1)+"=\""+name+"\"";

    dbdefrecord.setRecordTypeRule(typerule,dbdef);

    dbdefrecord.setRecordTypeIdString(name);
	
	//get next line, it may be a level, a start_of_fields or an end_of_segment!
	String sline = readNextLine();
	
	while (!sline.equals(IDOCConstants.END_OF_SEGMENT))
	{
	  if (sline.startsWith(IDOCConstants.LEVEL))
	  {
	    String value_ = getValue(sline,IDOCConstants.LEVEL);
	    
	    int value = Integer.parseInt(value_);
	    
	    // The first level seen becomes the base, so the first segment gets level 1 and deeper
	    // segments get their offset plus one, e.g. base 2 and level 4 give 3.
	    if (lowestlevel==-1)
	    {
		  lowestlevel=value;
		}
		
	    dbdefrecord.set__recordlevel(value-lowestlevel+1);
	  }
	  

	  if (sline.equals(IDOCConstants.BEGIN_OF_FIELDS))
	  {
	    //next line: NAME
        sline = readNextLine();
      
        //fields
        JField[] fields=addFields(sline);
        logging.Log(7, 0, "JCDBDM", 0, 0,
                    343, "importing IDOC to DbDef",
                    "added RecordType "+dbdefrecord.get__name()+" with "+
                    fields.length+" fields",
                    null);
        dbdefrecord.set__fields(fields);
      
        //set recordlength
        dbdefrecord.setRecordLength(length);
	  }
	  
	  sline = readNextLine();
	  
	}

	dbdefrecord.generateFixedRecordTypeString((DbDefFixed)dbdef);
	
	// The status of append is what this method returns.
	returnvalue = dbdef.append(dbdefrecord);
	
	return returnvalue;

  }
  
  /**
   *creates a record type for a record of the control file.
   */
  private int createDBDefRecord(String recordname,int level)
  {
    int returnvalue = 0;

    DbDefRecordTypeFixed dbdefrecord = new DbDefRecordTypeFixed(recordname);

    dbdefrecord.setRecordTypeIdString(recordname);
    dbdefrecord.setRecordTypeIdStartPos(1);
    dbdefrecord.setRecordTypeIdEndPos(recordname.length()+1);

    String typerule = "$1,"+(recordname.length()+1)+"=\""+recordname+"\"";

    dbdefrecord.setRecordTypeRule(typerule,dbdef);

    dbdefrecord.setRecordTypeIdString(recordname);
    
    //next line: NAME
    String line = readNextLine();

    // Lines are read until a line starts with the end prefix and ends with the end-of-record
    // suffix; a file that ends first gives a NullPointerException.
    while (!((line.startsWith(IDOCConstants.START_END))&&(line.endsWith(IDOCConstants.END_RECORD))))
    {

      if (line.equals(IDOCConstants.BEGIN_OF_FIELDS))
      {
        //set recordlevel
        if (dbdef.getRecordTypeCount()>0) { dbdefrecord.setRecordLevel(1); }
        else { dbdefrecord.setRecordLevel(0); }

        //next line: NAME
        line = readNextLine();

        //fields
        JField[] fields=addFields(line);
        logging.Log(7, 0, "JCDBDM", 0, 0,
                    343, "importing IDOC to DbDef",
                    "added RecordType "+dbdefrecord.get__name()+" with "+
                    fields.length+" fields",
                    null);
        dbdefrecord.set__fields(fields);

        //set recordlength
        dbdefrecord.setRecordLength(length);
      }
      else
      {
        logging.Log(3, 0, "JCDBDM", 105, 269,
                    343, "importing IDOC to DbDef",
                    "ERROR: wrong syntax: no "+IDOCConstants.BEGIN_OF_FIELDS+" present!",
                    null);
        // On a syntax error one extra line is skipped besides the usual read below, and the -2 is
        // overwritten by the status of append.
        returnvalue = -2;
        line = readNextLine();
      }

      line = readNextLine();
    }

    dbdefrecord.generateFixedRecordTypeString((DbDefFixed)dbdef);

    returnvalue = dbdef.append(dbdefrecord);

    return returnvalue;
  }

  /**
   *reads field lines starting at fline up to the end of the fields.
   */
  private JField[] addFields(String fline)
  {
    JField[] returnvalue = null;
    Vector fields = new Vector();

    String fieldline = fline;

    // Every attribute line applies to the field most recently opened by a name line; one that
    // comes before any name line throws on the empty vector.
    while(!fieldline.equals(IDOCConstants.END_OF_FIELDS))
    {

      if (fieldline.startsWith(IDOCConstants.NAME))
      {
        String value=getValue(fieldline,IDOCConstants.NAME);

        JField f = new JField();
        f.set__name(value);
        // Each field starts with rough data nature 2 and only gets the other attributes that its
        // lines supply.
        f.set__roughdatanature(2);

        fields.add(f);
      }
      else if (fieldline.startsWith(IDOCConstants.LENGTH))
      {
        JField f = (JField)fields.elementAt(fields.size()-1);

        String value_=getValue(fieldline,IDOCConstants.LENGTH);
        int value = Integer.parseInt(value_);

        f.set__fieldlength(value);

        fields.remove(fields.size()-1);
        fields.add(f);
      }
      else if (fieldline.startsWith(IDOCConstants.TEXT))
      {
        JField f = (JField)fields.elementAt(fields.size()-1);

        String value=getValue(fieldline,IDOCConstants.TEXT);

        f.set__description(value);

        fields.remove(fields.size()-1);
        fields.add(f);
      }
      else if (fieldline.startsWith(IDOCConstants.TYPE))
      {
        JField f = (JField)fields.elementAt(fields.size()-1);

        String value=getValue(fieldline,IDOCConstants.TYPE);

        int type = getType(value);

        f.set__roughdatatype(type);

        fields.remove(fields.size()-1);
        fields.add(f);
      }
      else if (fieldline.startsWith(IDOCConstants.BYTE_FIRST))
      {
        JField f = (JField)fields.elementAt(fields.size()-1);

        String value_=getValue(fieldline,IDOCConstants.BYTE_FIRST);
        int value = Integer.parseInt(value_);

        f.set__fieldstartpos(value);

        fields.remove(fields.size()-1);
        fields.add(f);
      }
      else if (fieldline.startsWith(IDOCConstants.BYTE_LAST))
      {
        JField f = (JField)fields.elementAt(fields.size()-1);

        String value_=getValue(fieldline,IDOCConstants.BYTE_LAST);
        int value = Integer.parseInt(value_);

        f.set__fieldendpos(value);

        fields.remove(fields.size()-1);
        fields.add(f);

        // length follows the last byte-last value read, which assumes fields are listed in byte
        // order.
        length = value;
      }

      fieldline = readNextLine();
    }

    //put field vector into array!
    returnvalue = new JField[fields.size()];

    for (int i=0;i<fields.size();i++)
    {
      returnvalue[i] = (JField)fields.elementAt(i);
    }

    return returnvalue;
  }

  /**
   *maps an IDOC type to a rough data type.
   */
  private int getType(String value)
  {
    //the given type is ignored
    int returnvalue = 1;

    return returnvalue;
  }

  /**
   *returns the trimmed rest of fullline after the prefix begin.
   */
  private String getValue(String fullline,String begin)
  {
    // The prefix is cut by length only, so callers must already have checked that the line starts
    // with it.
    String returnvalue = fullline.substring(begin.length());

    returnvalue = returnvalue.trim();

    return returnvalue;
  }

  /**
   *reads the next line of the datafile and prepares this current import.
   *In fact this basically trims the line for begin and end spaces.
   *
   *@return line next line in the datafile (if exists)
   */

  private String readNextLine()
  {
    String returnvalue = null;

    try
    {
      returnvalue = inreader.readLine();

      if (returnvalue!=null)
      {
        // Lines are trimmed, so prefix and equality tests never see leading or trailing spaces.
        returnvalue=returnvalue.trim();
      }
      else
      {
        logging.Log(7, 0, "JCDBDM", 0, 0, 343,
                    "importing IDOC to DbDef","reached end of file",
                    null);
      }

      return returnvalue;
    }
    catch (NullPointerException npe)
    {
      logging.Log(3, 0, "JCDBDM", 105, 7,
                  343, "importing IDOC to DbDef",
                  "ERROR reading file: "+npe.getMessage(),
                  npe);
      return null;
    }
    catch (IOException ioe)
    {
      logging.Log(3, 0, "JCDBDM", 105, 1,
                  343, "importing IDOC to DbDef",
                  "IOException: "+ioe.getMessage(),
                  ioe);

      return null;
    }
  }
}
