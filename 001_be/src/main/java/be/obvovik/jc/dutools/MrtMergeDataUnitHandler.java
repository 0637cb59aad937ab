/*
 * Groups a stream of data units into records and collects key values for each group.
 * handleDataUnit looks up each unit's record type position in dbdef. When that position does not
 * rise above the previous unit's, the gathered units close as one group and a new group starts.
 * Each group goes into result as a three-element Vector: keys1 values, keys2 values, then the
 * units. init must run before the first unit, and setEndOfStream appends the last group, so
 * getResult is complete only after that call.
 */
package be.obvovik.jc.dutools;

import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefRecordType;
import be.obvovik.jc.dataunit.DataUnitHandlerInterface;
import be.obvovik.jc.dataunit.DataUnitInterface;
import be.obvovik.jc.dataunit.DataUnitMapperInterface;
import be.obvovik.jc.dataunit.ExceptionDataUnitHandler;
import be.obvovik.jc.dataunit.ExceptionDataUnitMapper;
import be.obvovik.tools.Logging;

import java.util.Hashtable;
import java.util.Vector;

public class MrtMergeDataUnitHandler implements DataUnitHandlerInterface 
{		
	public final static String VERSION = "1.0.005 (16/11/2001)";  
	/**
	 * One entry per closed group, each a Vector holding keys1values, keys2values and tmpresult in
	 * that order.
	 */
	private Vector result = null;
	private Vector tmpresult = null;
	private Vector keys1 = null;
	private Vector keys2 = null;
	private Hashtable keys1values = null;
	private Hashtable keys2values = null;
	private DbDef dbdef = null ;
	/**
	 * Record type index of the previous unit; -1 so that the first unit never closes a group.
	 */
	private int previndex = -1;
	private Logging logging = new Logging();
	private int counter = 0;
	
	
	public void setDbDef(DbDef db)
	{
		dbdef = db ;
	}
	
	public void setKeys1(Vector v)
	{
		keys1 = v ;
	}
	
	public void setKeys2(Vector v)
	{
		keys2 = v ;
	}
	
	public Vector getResult()
	{ 
		return result ; 
	}
	
	public void init()
	{
		counter=0;
		previndex = -1;
		result = new Vector(100);
		tmpresult = new Vector(10);
		keys1values = new Hashtable(10);
		keys2values = new Hashtable(10);
	}
	
	public int setDataUnitMapper(DataUnitMapperInterface mapper) throws ExceptionDataUnitMapper	
	{
		return 0;
	}
	
	public int handleDataUnit(DataUnitInterface current,DataUnitInterface next) throws ExceptionDataUnitHandler
	{
	    counter++;
	    String unittype = current.getType();
		// Unit types are the dbdef name, one separator character, then the record type name; for
		// dbdef "DB" and type "DB.REC" this yields "REC".
		String recordtypename = unittype.substring(dbdef.getName().length()+1);
		DbDefRecordType recordtype = dbdef.get(recordtypename);
		int currentindex = dbdef.getIndex(recordtype);
		// A record type index at or below the previous one marks a new record: for indices
		// 1,2,3,1,2 the first three units form one group, and the flush at the fourth unit starts
		// the next. Fresh containers are created rather than cleared because the old ones now live
		// inside result.
		if (currentindex<=previndex) 
		    {
		       Vector v = new Vector(3); 
			   v.add(keys1values);
		       v.add(keys2values);
		       v.add(tmpresult);
		       result.addElement(v);
		       keys1values = new Hashtable(10);
			   keys2values = new Hashtable(10);
		       tmpresult = new Vector(10);
		    }
		
		tmpresult.add(current);
	
		logging.Log(7,0,"JCCORE",0,0,114,"DuTools: MrtMergeDataUnitHandler handle unit","looking for the keys for recordtype:"+recordtypename,null);
	
		if (keys1!=null)
		    {
		      for (int i=0;i<keys1.size();i++)
		       {
		       logging.Log(7,0,"JCCORE",0,0,114,"DuTools: MrtMergeDataUnitHandler handle unit","looking for the key1 value for key:'"+(String)keys1.elementAt(i)+"'",null);
		       // Keys are written as "recordtype.field"; only keys of this unit's record type are
		       // read, and the part after the dot names the field.
		       if (((String)keys1.elementAt(i)).startsWith(recordtypename+"."))
		         {
		          Object val = null;
				   String s1 = ((String)keys1.elementAt(i)).substring(recordtypename.length()+1);
				   int ind = recordtype.getIndex(recordtype.get(s1));
				   // Field indices are 1-based, so index ind maps to data element ind-1; a data
				   // array shorter than ind leaves the value null.
				   if (current.getData().length>=ind)
				      val = current.getData()[ind-1];
				   // Hashtable rejects null values, so fields without data are skipped and the key
				   // stays absent for this group.
				   if (val!=null)
				      {
				       keys1values.put((String)keys1.elementAt(i),val);
				       logging.Log(7,0,"JCCORE",0,0,114,"DuTools: MrtMergeDataUnitHandler handle unit","found key1:'"+(String)keys1.elementAt(i)+"' with value:'"+val+"'",null);
				      }
				 }
		       }
		    }
		
			// Same lookup as for keys1, this time filling keys2values.
			if (keys2!=null)
		    {
		      for (int i=0;i<keys2.size();i++)
		       {
		       logging.Log(7,0,"JCCORE",0,0,114,"DuTools: MrtMergeDataUnitHandler handle unit","looking for the key2 value for key:'"+(String)keys2.elementAt(i)+"'",null);
		       if (((String)keys2.elementAt(i)).startsWith(recordtypename+"."))
		         {
		          Object val = null;
				   String s1 = ((String)keys2.elementAt(i)).substring(recordtypename.length()+1);
				   int ind = recordtype.getIndex(recordtype.get(s1));
				   if (current.getData().length>=ind)
				      val = current.getData()[ind-1];
				   if (val!=null)
				      {
				       keys2values.put((String)keys2.elementAt(i),val);
			           logging.Log(7,0,"JCCORE",0,0,114,"DuTools: MrtMergeDataUnitHandler handle unit","found key2:'"+(String)keys2.elementAt(i)+"' with value:'"+val+"'",null);
				      }
				 }
		       }
		    }
		
		previndex=currentindex;
	    return 0;	
	}
	
	public int setEndOfStream() throws ExceptionDataUnitHandler
	{
		// Appends the still-open group; with no units handled since init, this adds one group
		// whose three parts are empty.
		Vector v = new Vector(3); 
		v.add(keys1values);
		v.add(keys2values);
		v.add(tmpresult);
		result.addElement(v);
		logging.Log(7,0,"JCCORE",0,0,115,"DuTools: MrtMergeDataUnitHandler set end of stream","reach end of steam",null);
	    return 0;
	}
	
	public int endOfData() throws ExceptionDataUnitHandler	
	{
	    return 0;
	}

	public void setExternalDataUnits(Hashtable dus)
	{
	    // external data units are not used by this handler
	}

	public Hashtable getExternalDataUnits()
	{
	    return null;
	}

	public int setTmpDir(String tmpdir)
	{
		return 0;
	}

	public String getTmpFileName()
	{
		return null;
	}

	public void setLogging(Logging log)
	{
		logging=log;
	}

	public int launchMapping() throws ExceptionDataUnitHandler
	{
		return 0;
	}

	public Hashtable getGroupRepeats()
	{
		return null;
	}

	public Object getPrimitiveWrapperObjectForId(int id) throws ExceptionDataUnitHandler
	{
		return null;
	}

	public int closeTmpFiles( boolean deleteFiles ) throws ExceptionDataUnitHandler
	{
		return 0;
	}
	
}
