package be.obvovik.dommapper.engine.schema;

import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefRecordType;
import be.obvovik.jc.core.EdiElementComposite;
import be.obvovik.jc.core.EdiElementCompositeItem;
import be.obvovik.jc.core.EdiElementSimple;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiMessageStructureItem;
import be.obvovik.jc.core.EdiSegmentStructure;
import be.obvovik.jc.core.EdiSegmentStructureItem;
import be.obvovik.jc.core.JField;

import java.io.OutputStream;
import java.util.Hashtable;

/**
 * SchemaGenerator generates a XML Schema out of EDI or DbDef structures...
 *
 * @version 1.0.002 (07/03/2001)
 */
public class SchemaGenerator 
{

    /**
     * The current version of this class.
     */
    public static final String VERSION = "1.0.002 (07/03/2001)";
    /**
     * Shared static cursor used by recordTypeToSchema to track how far the record list has been
     * consumed; it makes these methods unsafe to run concurrently.
     */
    public static int cur = 0;

    // PUBLIC METHODS TO BE CALLED
    
    /**
     * edisimple2schema writes the schema corresponding to the
     * given EdiElementSimple-s to the given Outputstream.
     */
    public static void edisimple2schema(EdiElementSimple[] simples, OutputStream outstream) throws Exception
    {
	
	outstream.write(new String("<schema>").getBytes("utf-8"));
	
	for (int i=0; i<simples.length; i++)
	{
	    outstream.write(simpleToSchema(simples[i]).getBytes("utf-8"));
	}
	outstream.write(new String("</schema>").getBytes("utf-8"));
	
    }

    /**
     * edicomposite2schema writes the schema corresponding to the
     * given EdiElementComposite-s to the given Outputstream.
     */
    public static void edicomposite2schema(EdiElementComposite[] composites, OutputStream outstream, String simplelocation) throws Exception
    {
	outstream.write(new String("<schema>").getBytes("utf-8"));
	
	// The location is inserted unescaped between single quotes, so a location containing a quote
	// yields malformed output.
	outstream.write(new String("<import schemaLocation='"+simplelocation+"'/>" ).getBytes("utf-8"));

	for (int i=0; i<composites.length; i++)
	{
	    outstream.write(compositeToSchema(composites[i]).getBytes("utf-8"));
	}
	outstream.write(new String("</schema>").getBytes("utf-8"));
    }
    
    /**
     * edisegment2schema writes the schema corresponding to the
     * given EdiSegmentStructure-s to the given Outputstream.
     */
    public static void edisegment2schema(EdiSegmentStructure[] segments, OutputStream outstream, String simplelocation,String compositelocation) throws Exception
    {
	outstream.write(new String("<schema>").getBytes("utf-8"));

	outstream.write(new String("<import schemaLocation='"+simplelocation+"'/>" ).getBytes("utf-8"));
	outstream.write(new String("<import schemaLocation='"+compositelocation+"'/>" ).getBytes("utf-8"));
	
	for (int i=0; i<segments.length; i++)
	{
	    outstream.write(segmentsToSchema(segments[i]).getBytes("utf-8"));
	}
	outstream.write(new String("</schema>").getBytes("utf-8"));
	
    }
    
    /**
     * edimessage2schema writes the schema corresponding to the
     * given EdiMessageStructure to the given Outputstream.
     */
    public static void edimessage2schema(EdiMessageStructure mstruc, OutputStream outstream, String segmentlocation) throws Exception
    {
	outstream.write(new String("<schema>").getBytes("utf-8"));
	outstream.write(new String("<import schemaLocation='"+segmentlocation+"'/>" ).getBytes("utf-8"));
	outstream.write(messagesToSchema(mstruc).getBytes("utf-8"));
	// Writes closing tag
	outstream.write(new String("</schema>").getBytes("utf-8"));
	
    }

    /**
     * dbdef2schema writes the schema corresponding to the
     * given DbDef record to the given Outputstream.
     */
    public static void dbdef2schema(DbDef dbdef, OutputStream outstream) throws Exception
    {
	outstream.write(new String("<schema>").getBytes("utf-8"));
	outstream.write(dbDefToSchema(dbdef).getBytes("utf-8"));
	outstream.write(new String("</schema>").getBytes("utf-8"));
    }

    
    // PRIVATE xxx TO SCHEMA


    /**
     * Converts a EdiElementSimple definition to a schema
     * XML string: an element named 'S' + the simple's name, with
     * its text as documentation and a simpleType (with an optional pattern).
     */
    private static String simpleToSchema(EdiElementSimple simpl)
    {
        String result = "";
        if (simpl!=null)
        {
            result = result + "<element name='S"+simpl.getName()+"'>";
            result = result + "<annotation><documentation>";
            // Like the other documentation texts, this one is passed through encode.
            result += encode(simpl.getElementText());
            result = result + "</documentation></annotation>";
            result = result + "<simpleType  base='";
		    // Type
		    int type = simpl.getEdiType();
		    String typestring = "string"; // Default string
		    String patternstring = "";
		
		    switch (type)
		    {
		       case 2:
	   			  typestring = "string";
	   			  patternstring = "<pattern value='.*' />"; // ALL Chars!
	   			  break;
		       case 1:
	   			  typestring = "string";
	   			  patternstring = "<pattern value='([A-Z]|\\s)*' />"; // UPPERCASE and whitespace chars
	   			  break;
		       case 3:
	   			  // A numeric with zero decimals maps to integer; otherwise a string pattern
	   			  // allows sign characters, digits and commas, e.g. "+12,50".
	   			  if (simpl.getDecimalCount()==0)
	   			  {
						 typestring = "integer";
	   			  }
	   			  else
	   			  {
	   			  	typestring = "string";
         			patternstring = "<pattern value='(\\-|\\+)*[0-9]*,*[0-9]*' />";
	   			  }
	   			  break;
		       default: break;
		    }
            result = result + typestring + "'>";
            result = result + patternstring;
            
            result = result + "</simpleType>";
            result = result + "</element>";
		}
		return result;
    }


    /**
     * Converts a EdiElementComposite definition to a schema
     * XML string: an element named 'C' + the composite's name, whose
     * complexType refers to the 'S' elements of its simples.
     */
    private static String compositeToSchema(EdiElementComposite comp)
    {
        String result = "";
        if (comp!=null)
        {
            result = result + "<element name='C"+comp.getName()+"'>";
            result = result + "<annotation><documentation>";
            result += encode(comp.getCompositeText());
            result = result + "</documentation></annotation>";
            result = result + "<complexType>";

	    for (int i=0; i<comp.getListCount(); i++)
	    {
		// Composite items are fetched with 1-based indexes, hence i+1.
		EdiElementCompositeItem ci = comp.getCompositeItem(i+1,true);
		int minOccurs = 0;
		if (ci.isMandatory()) { minOccurs = 1; }
		// Each reference needs a matching 'S' element from the simple-element schema imported by
		// location.
		result = result + "<element ref='S" + ci.getSimple().getName() + "'  minOccurs='"+minOccurs+"'  />";
	    }
	    result = result + "</complexType>";
            result = result + "</element>";
	}
	return result;
    }

    /**
     * Converts a EdiSegment definition to a schema
     * XML string: an element named 'Elements' + the segment's name, whose
     * complexType refers to the 'C' (composite) or 'S' (simple) elements.
     */
    private static String segmentsToSchema(EdiSegmentStructure segm)
    {
        String result = "";
		if (segm!=null)
		{
			result = result + "<element name='Elements"+segm.getName()+"'>";
			result = result + "<annotation><documentation>";
			result += encode(segm.getSegmentText());
			result = result + "</documentation></annotation>";
			result = result + "<complexType>";
	
			for (int i=0; i<segm.getElementCount(); i++)
			{
				EdiSegmentStructureItem si = segm.getElement(i+1,true);
				int minOccurs = 0;
				if (si.isMandatory()) { minOccurs = 1; }
				
				// A segment item is either a composite or a simple; when no composite is set,
				// getSimple() is relied on being non-null.
				if (si.getComposite()!=null)
				{
            		result = result + "<element ref='C" + si.getComposite().getName() + "'  minOccurs='"+minOccurs+"'  />";
				}
				else
				{
            		result = result + "<element ref='S" + si.getSimple().getName() + "'  minOccurs='"+minOccurs+"'  />";
				}
			}
			result = result + "</complexType>";
            result = result + "</element>";
		}
		return result;
    }

    /**
     * Converts a EdiMessage definition to a schema
     * XML string. The segments of level 1 are output directly,
     * groups output their children recursively.
     *
     * @param mesg is the EDI Message structure
     */
    private static String messagesToSchema(EdiMessageStructure mesg)
    {
		String result = "";
        if (mesg!=null)
        {
            result = result + "<element name='" + mesg.getName() + "'>";
	    	result = result + "<annotation><documentation>";
            result += encode(mesg.getDescription());
            result = result + "</documentation></annotation>";
            result = result + "<complexType>";
	    	Hashtable h = new Hashtable();
	    	EdiMessageStructureItem mi;
	    	
		    int i;
		    for (i=0; i<mesg.getSegmentCount(); i++)
		    {
		    	mi = mesg.getSegment(i+1, true);
		    	// Only level-1 items are emitted here; deeper items are written from inside their
		    	// group by messageStructureItemToSchema.
		    	if (mi.getLevel()==1)
		    	{
			    	result = result + messageStructureItemToSchema(mesg,i+1,1,h);
		    	}
		    }
            result = result + "</complexType>";
            result = result + "</element>";
		}
		return result;
    }
    
	private static String messageStructureItemToSchema(EdiMessageStructure mesg, int index, int level, Hashtable reflist)
	{
		// Create Indents
		String indent = "";
		int i;
		for (i=0;i< level;i++)
		{
			indent = indent + "\t";
		}

		String result = "";
		EdiMessageStructureItem mi = mesg.getSegment(index, true);
		EdiMessageStructureItem miNext = null;
			
		int min = 0;
		int max = 1;
		int segmentLevel = level; // level is the group level of the current processed
									// Item.
		
		if (mi.isMandatory())
		{
		   min = 1;
		}
		// Occurrences below 10 become maxOccurs as given; 10 or more become 'unbounded', e.g. 9
		// gives maxOccurs='9', 99 gives 'unbounded'.
		max = mi.getOccurrences(); // 10 or more is output as unbounded


		if (mi.getGroupName()!=null && mi.getGroupName().trim().length()!=0) 
		{
			// Group start
			segmentLevel = mi.getLevel(); // Get Properties info for current level
			
			result = result + "<element name=\""+mi.getGroupName()+"\" minOccurs=\""+min+"\""
			        + ((max<10)?" maxOccurs='"+max+"'":" maxOccurs='unbounded'") + " >";
			
			result = result + "<complexType>";
			result = result + "<element ref=\"Elements" + mi.getSegment().getName() + "\" minOccurs=\"0\" />";
			// Scans following items until one at the group's level or higher ends the group; only
			// direct children (level+1) are emitted, deeper ones are written by their own parent.
			// Note the loop runs up to and including the last index, since segment indexes are
			// 1-based.
			for (i=index+1; i<=mesg.getSegmentCount(); i++)
			{
				miNext = mesg.getSegment(i, true);
			
				segmentLevel = miNext.getLevel(); // Get Properties info for current level
				if (miNext.getLevel()<=level) 
				{ // Group End
					break; 
				}
				// Only one level deep is processed (children process themselves deeper...)
				if (segmentLevel==(level+1))
				{
			    	result = result + messageStructureItemToSchema(mesg,i,segmentLevel,reflist);
				}
			}
			result = result + "</complexType>";
			result = result + "</element>";
			return result;
		}
		else
		{
			// Single segment start
			segmentLevel = mi.getLevel();
			
			// Output start element XSD for this segment
			if (segmentLevel==level) 
			{
				// Output segment in parent group only...
				
				// normal XML creation of schema
				result = result + "<element name=\""+mi.getSegment().getName()+"\" minOccurs=\""+min+"\""
					      + ((max<10)?" maxOccurs='"+max+"'":" maxOccurs='unbounded'") + " >";
		
				result = result + "<complexType>";
				result = result + "<element ref=\"Elements" + mi.getSegment().getName() + "\"  />";
				result = result + "</complexType>";
				result = result + "</element>";
			}
		}
		return result;
	}
    
    private static String encode(String text)
    {
		// Only ampersands are replaced (with a blank); other markup characters pass through
		// unchanged. A null text throws here.
		return text.replace('&', ' '); // only ampersands are blanked out
    }

    /**
     * Converts a EDI DBdef record to a schema
     * valid XML string. 
     *
     */
    private static String dbDefToSchema(DbDef db)
    {
        String result = "";
		if (db!=null)
		{
            // Add Master Root Element
            result = result + "<element name='" + db.getName() + "'>";
			result = result + "<annotation><documentation>";
			result += encode(db.getDescription());
			result = result + "</documentation></annotation>";
			result = result + "<complexType>";
            
			// Processs all children of this structure and their children...
			DbDefRecordType rt;
			// Reset before walking the records, since cur is static and keeps its value from any
			// earlier call.
			cur = 0;
	
			for (int i=0; i<db.getRecordTypeCount(); i++)
			{
                rt = db.get(i+1);
                // Only top-level records start an entry here; their children are consumed by
                // recordTypeToSchema through cur.
                if (rt.getRecordLevel()==0)
                { // Only level 0==Master Structure 
            	    result = result + recordTypeToSchema(rt,db,i);
				} 
			}
			result = result + "</complexType>";
            result = result + "</element>";
		}
		return result;
    }

    /**
     * 1 DBDef record type or Group.
     */
    private static String recordTypeToSchema(DbDefRecordType rt, DbDef db, int index)
    {
    	// this method is recursive as a DBDef Group can have child records or child groups...
    	cur = index+1;
		String result = "";
		// Get Level
		int level = rt.getRecordLevel();
	
		result = result + "<element name='"+rt.getName()+"' minOccurs='0' maxOccurs='1'>";
		result = result + "<annotation><documentation>";
		result = result + "</documentation></annotation>";
		result = result + "<complexType>";		
		
		result = result + "<element name='"+rt.getName()+"_FIELDS" + "' minOccurs='1' maxOccurs='1'>";
		result = result + "<complexType>";
		// All fields of a single record or group...
		for (int i=0; i<rt.getFieldCount(); i++)
		{
			JField f = rt.get(i+1);
			result = result + fieldToSchema(f);
		}
		
		result = result + "</complexType>";
		result = result + "</element>";
		
		// Process children contained in this group (if any...)
		for (int i=cur; i<db.getRecordTypeCount(); i = cur)
		{
			DbDefRecordType rt1 = db.get(i+1);
		    if (rt1.getRecordLevel()==level+1)
		    {
		       result = result + recordTypeToSchema(rt1,db,i);
		    }
		    else
		    { // End of group reached...
		       break;
		    }
		}
		result = result + "</complexType>";
		result = result + "</element>";
		return result;
    }

    /**
     * 1 Field definition
     */
    private static String fieldToSchema(JField f)
    {
        String result = "";
    	result = result + "<element name='"+ f.getName() +"' minOccurs='0' maxOccurs='1'>";
	    result = result + "<annotation><documentation>";
	    result = result + encode(f.getDescription());
	    result = result + "</documentation></annotation>";
	    String type = "string";
	    String pattern = "'.*'";
	    	
	    int dataType = f.getRoughDataType();

		switch (dataType)
		{
		  case 1:
		  	type = "string";
		  	break;
		  case 2:
		  	type = "long";
		  	break;
		  case 3:
		  	type = "double";
		  	break;
		  case 4:
		  	type = "string";
		  	break;
		  case 5:
		  	type = "string";
	   		// Types 5 and 6 get an uppercase-and-whitespace pattern; other types keep '.*'.
	   		pattern = "'([A-Z]|\\s)*'";
		  	break;
		  case 6:
		  	type = "integer";
	   		pattern = "'([A-Z]|\\s)*'";
		  	break;
		  default:
		  	type = "string";
		  	break;
		}
		// Type (& Pattern)
	    result = result + "<simpleType base='" + type + "'>";
	    result = result + "<pattern value=" + pattern + " />";
	    result = result + "</simpleType>";
	    result = result + "</element>";
	    return result;
	}
    
}
