/*
 * Loads the router's rules, responses and EDI standards from three XML files, and writes rules,
 * responses or standards back out. Each load parses a file into a DOM with DomEngine and binds it
 * to objects through Xml2Java; each save does the reverse with Java2Xml and DomEngine.dumpDom.
 * init sets the logger, an optional tracer and the file names from a parameter table, then calls
 * loadData, which fills the edistandards, rset and responses fields. The rule and mirror lookups
 * read those fields, so they depend on init having run. getRules, getResponses and getEdiStandards
 * re-read the files from disk on every call instead.
 */
package be.obvovik.docrouter.loaders;

import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.docrouter.DRTracer;
import be.obvovik.docrouter.DRTracerSimple;
import be.obvovik.docrouter.ResponseSet;
import be.obvovik.docrouter.RuleSet;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.jc.core.DRRule;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.tools.Logging;
import be.obvovik.tools.QuickSort;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Implements DataLoaderInterface by keeping the whole configuration in memory after one load, with
 * file names taken from init parameters or the defaults below.
 */
public class XMLDataLoader implements DataLoaderInterface
{
	/* XML FILES */
	public static final String CFGKEY_XMLFILE_RULES="xml_rules";
	/**
	 * Keys looked up in the init parameter table; a missing or null value keeps the matching
	 * default file name.
	 */
	public static final String CFGKEY_XMLFILE_RESPONSES="xml_responses";
	public static final String CFGKEY_XMLFILE_EDISTANDARDS="xml_edistandards";
	
	/**
	 * When this key is present, init builds a DRTracerSimple from its value; otherwise getTracer
	 * returns null.
	 */
	public static final String TRACEFILE = "TRACEFILE";
	
	/* XML defaults XML files */
	public static final String CFGVAL_XMLFILE_RULES="rules.xml";
	public static final String CFGVAL_XMLFILE_RESPONSES="responses.xml";
	public static final String CFGVAL_XMLFILE_EDISTANDARDS="edistandards.xml";
	
	/* loaded from XML */
	private Logging logging = null;
	
	/**
	 * Overwritten by init from the parameters; getEdiStandards, getRules, getResponses, saveRules
	 * and saveResponses use these, not loadData's locals.
	 */
	private String xml_rules = CFGVAL_XMLFILE_RULES;
	private String xml_responses = CFGVAL_XMLFILE_RESPONSES;
	private String xml_edistandards = CFGVAL_XMLFILE_EDISTANDARDS;

	/**
	 * Replaced by loadData; it becomes null if the rules file's first bound object is not a
	 * RuleSet.
	 */
	RuleSet rset = new RuleSet();

	DocRouterResponse xresp = null;
	ResponseSet responses = null;
	EdiStandard[] edistandards = null;
	
	private DRTracer tracer = null;
	
	public DRTracer getTracer(){
		return this.tracer;
	}
	
	/**
	 * Returns the first bound object only if it is a RuleSet, after calling its init(); for any
	 * other result, including no objects, it returns null.
	 */
	public static RuleSet loadrulesfromxml(String filename,Logging logging) throws Exception{
		RuleSet rset=null;
		FileInputStream fstream=null;
			fstream=new FileInputStream(filename);
			Xml2Java xml2java=new Xml2Java();
			Document doc=null;
			Object objs[]=null;
			Convertable converter=new Converters();
			// Setter prefix used by Xml2Java to bind elements; the save methods use the matching
			// get__ prefix so files round-trip.
			java.lang.String prefix="set__";
			boolean usecdata=false;
			boolean usereferences=false;
			boolean serialize_pool=false;
			Hashtable aliases=null;

			// The logged time covers parsing, binding and closing the stream.
			long now=System.currentTimeMillis();
			// read xml
			doc=new DomEngine().convertXml2Dom(fstream,false);
			objs=xml2java.xml2java(doc,usecdata,converter,null,null,prefix,aliases);
			fstream.close();
			long now2=System.currentTimeMillis();
			logging.Log(6,0,"DOCRDM",0,0,107,"docrouter: XMLDataLoader","read rules from xml ok in #"+(now2-now)+" ms.",null);
			if(objs!=null&&objs.length>0&&(objs[0] instanceof be.obvovik.docrouter.RuleSet)){
				rset=(RuleSet)objs[0];
				rset.init();
				return rset;
			}
			return rset;
	}
	
	/**
	 * The initial empty ResponseSet is never returned, since a file whose first object is not a
	 * ResponseSet yields null.
	 */
	public static ResponseSet loadresponsesfromxml(String filename,Logging logging) throws Exception{
		ResponseSet respset=new ResponseSet();
		FileInputStream fstream=null;
			fstream=new FileInputStream(filename);
			Xml2Java xml2java=new Xml2Java();
			Document doc=null;
			Object objs[]=null;

			Convertable converter=new Converters();
			java.lang.String prefix="set__";
			boolean usecdata=false;
			boolean usereferences=false;
			boolean serialize_pool=false;
			Hashtable aliases=null;

			long now=System.currentTimeMillis();
			doc=new DomEngine().convertXml2Dom(fstream,false);
			objs=xml2java.xml2java(doc,usecdata,converter,null,null,prefix,aliases);
			fstream.close();
			long now2=System.currentTimeMillis();
			logging.Log(6,0,"DOCRDM",0,0,107,"docrouter: XMLDataLoader","read responses from xml ok to in #"+(now2-now)+" ms.",null);
			if(objs!=null&&objs.length>0&&(objs[0] instanceof be.obvovik.docrouter.ResponseSet)){
				respset=(ResponseSet)objs[0];
				respset.init();
				return respset;
			}
			return null;
	}
	

	/**
	 * Keeps every bound EdiStandard and skips other objects. With objects but no EdiStandard it
	 * returns an empty array; with no objects at all it returns null.
	 */
	public static EdiStandard[] loadedistandardsfromxml(String filename,Logging logging) throws Exception{
		EdiStandard[] ee=null;
		FileInputStream fstream=null;
			fstream=new FileInputStream(filename);
			Xml2Java xml2java=new Xml2Java();
			Document doc=null;
			Object objs[]=null;
			
			Convertable converter=new Converters();
			java.lang.String prefix="set__";
			boolean usecdata=false;
			boolean usereferences=false;
			boolean serialize_pool=false;
			Hashtable aliases=null;

			long now=System.currentTimeMillis();
			doc=new DomEngine().convertXml2Dom(fstream,false);
			objs=xml2java.xml2java(doc,usecdata,converter,null,null,prefix,aliases);
			fstream.close();
			long now2=System.currentTimeMillis();
			logging.Log(6,0,"DOCRDM",0,0,107,"docrouter: XMLDataLoader","read edistandards from xml ok in #"+(now2-now)+" ms.",null);
			Vector vv=new Vector();
			if(objs!=null&&objs.length>0){
				for(int i=0;i<objs.length;i++)
					if(objs[i] instanceof be.obvovik.jc.core.EdiStandard)
						vv.addElement(objs[i]);
				ee=new EdiStandard[vv.size()];
				for(int i=0;i<vv.size();i++)
					ee[i]=(EdiStandard)vv.elementAt(i);
				return ee;
			}
			return null;
	}
	
	/**
	 * Builds the three built-in standards, in the order EDIFACT, TRADACOMS, ANSIX12; main writes
	 * exactly this set.
	 */
	public static EdiStandard[] getDefaultEdiStandards()
	{
		EdiStandard edistandards[]=new EdiStandard[3];
		EdiStandard edistandard=null;
		edistandard=new EdiStandard("EDIFACT");
		edistandards[0]=edistandard;
		edistandard=new EdiStandard("TRADACOMS");
		edistandards[1]=edistandard;
		edistandard=new EdiStandard("ANSIX12");
		edistandards[2]=edistandard;
		return edistandards;
	}
	

	
	/**
	 * Always writes edistandards.xml in the working directory, whatever name init configured,
	 * replacing any existing file.
	 */
	public static void save2xml(EdiStandard edistandards[],Logging logging) throws Exception{
		String filename="edistandards.xml";
		FileOutputStream fstream=null;
			fstream=new FileOutputStream(filename);
			Java2Xml java2xml=new Java2Xml();
			Document doc=null;
			Object objs[]=new Object[1];
			// The single-slot array is replaced by the standards array itself, so each standard is
			// serialized as its own object under the edistandards root.
			objs=edistandards;
			String rootname="edistandards";
			Convertable converter=new Converters();
			java.lang.String prefix="get__";
			boolean usecdata=true;
			boolean writemetainfo=false;
			String charencoding=null;
			boolean usereferences=false;
			String ctypettribute=null;
			String cttribattribute=null;
			boolean serialize_pool=false;
			Hashtable aliases=null;

			long now=System.currentTimeMillis();
			// dump xml
			doc=java2xml.javaDomSerialize(objs,prefix,usecdata,rootname,writemetainfo,null,converter,usereferences,null,null,serialize_pool,aliases);
			DomEngine.dumpDom(doc,fstream,null,ctypettribute,1);
			fstream.close();

			long now2=System.currentTimeMillis();
			logging.Log(6,0,"DOCRDM",0,0,107,"docrouter: XMLDataLoader","dump to xml ok to "+filename+" in #"+(now2-now)+" ms.",null);
	}

	/**
	 * Reads the file again on each call rather than returning the edistandards field filled by
	 * loadData.
	 */
	public EdiStandard[] getEdiStandards() throws Exception{
		return loadedistandardsfromxml(xml_edistandards,logging);
	}
	
	public RuleSet getRules() throws Exception{
		return loadrulesfromxml(xml_rules,logging);
	}
	
	public ResponseSet getResponses() throws Exception{
		return loadresponsesfromxml(xml_responses,logging);
	}

	/**
	 * prms must not be null and its values must be Strings, because of the casts. The file name
	 * fields are set before loadData, which reads the same keys again.
	 */
	public void init(Hashtable prms, Logging log) throws IOException {
		this.logging=log;
		if(prms.containsKey(TRACEFILE))
			tracer = new DRTracerSimple((String)prms.get(TRACEFILE));
		if(prms.get(CFGKEY_XMLFILE_RULES)!=null)
			this.xml_rules=(String)prms.get(CFGKEY_XMLFILE_RULES);
		if(prms.get(CFGKEY_XMLFILE_RESPONSES)!=null)
			this.xml_responses=(String)prms.get(CFGKEY_XMLFILE_RESPONSES);
		if(prms.get(CFGKEY_XMLFILE_EDISTANDARDS)!=null)
			this.xml_edistandards=(String)prms.get(CFGKEY_XMLFILE_EDISTANDARDS);
		loadData(prms,log);
	}

	/**
	 * Uses local file names that shadow the fields, so calling it with other parameters changes
	 * what is loaded but not where saveRules and saveResponses write.
	 */
	public void loadData(Hashtable prms, Logging l) throws IOException {
		Logging log=l;
		String xml_rules=CFGVAL_XMLFILE_RULES;
		String xml_responses=CFGVAL_XMLFILE_RESPONSES;
		String xml_edistandards=CFGVAL_XMLFILE_EDISTANDARDS;
		
		
	
		if(prms.get(CFGKEY_XMLFILE_RULES)!=null)
			xml_rules=(String)prms.get(CFGKEY_XMLFILE_RULES);
		if(prms.get(CFGKEY_XMLFILE_RESPONSES)!=null)
			xml_responses=(String)prms.get(CFGKEY_XMLFILE_RESPONSES);
		if(prms.get(CFGKEY_XMLFILE_EDISTANDARDS)!=null)
			xml_edistandards=(String)prms.get(CFGKEY_XMLFILE_EDISTANDARDS);
		
		// Loads in the order standards, rules, responses; if one fails, the later fields keep
		// their previous values.
		try{
			edistandards=loadedistandardsfromxml(xml_edistandards,log);
			rset=loadrulesfromxml(xml_rules,log);
			responses=loadresponsesfromxml(xml_responses,log);
			log.Log(6,0,"DOCRDM",0,0,107,"docrouter: XMLDataLoader","...data OK",null);
		}catch(Exception e){
			e.printStackTrace();
			// Any failure reaches the caller as an IOException whose message is the original class
			// name and message, e.g. "java.io.FileNotFoundException:rules.xml".
			throw new IOException(""+e.getClass().getName()+":"+e.getMessage());
		}
	}
	
	/**
	 * Writes the default EDI standards file.
	 */
	public static void main(String[] args){
		Logging log;
		try{
			log=new Logging();
			save2xml(getDefaultEdiStandards(),log);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Synchronized so concurrent rule saves do not write the same file at once; it overwrites
	 * xml_rules and logs through the field set by init.
	 */
	public synchronized void saveRules(RuleSet rs) throws Exception{
		String filename=xml_rules;
		FileOutputStream fstream=null;
			fstream=new FileOutputStream(filename);
			Java2Xml java2xml=new Java2Xml();
			Document doc=null;
			Object objs[]=new Object[1];
			// The rule set is wrapped as the only object, so the file holds one element under the
			// rules root, which is what loadrulesfromxml expects to find first.
			objs[0]=rs;
			String rootname="rules";
		
			Convertable converter=new Converters();
			java.lang.String prefix="get__";
			boolean usecdata=true;
			boolean writemetainfo=false;
			String charencoding=null;
			boolean usereferences=false;
			String ctypettribute=null;
			String cttribattribute=null;
			boolean serialize_pool=false;
			Hashtable aliases=null;

			long now=System.currentTimeMillis();
			// dump xml
			doc=java2xml.javaDomSerialize(objs,prefix,usecdata,rootname,writemetainfo,null,converter,usereferences,null,null,serialize_pool,aliases);
			DomEngine.dumpDom(doc,fstream,null,ctypettribute,1);
			fstream.close();

			long now2=System.currentTimeMillis();
			logging.Log(6,0,"DOCRDM",0,0,107,"docrouter: XMLDataLoader","dump rules to xml ok in#"+(now2-now)+" ms.",null);
	}


	/**
	 * Overwrites xml_responses with the set as the sole object under a responses root; unlike
	 * saveRules it is not synchronized.
	 */
	public void saveResponses(ResponseSet rs) throws Exception{
		String filename=xml_responses;
		FileOutputStream fstream=null;
			fstream=new FileOutputStream(filename);
			Java2Xml java2xml=new Java2Xml();
			Document doc=null;
			Object objs[]=new Object[1];
			objs[0]=rs;
			String rootname="responses";
		
			Convertable converter=new Converters();
			java.lang.String prefix="get__";
			boolean usecdata=true;
			boolean writemetainfo=false;
			String charencoding=null;
			boolean usereferences=false;
			String ctypettribute=null;
			String cttribattribute=null;
			boolean serialize_pool=false;
			Hashtable aliases=null;

			// dump xml
			long now=System.currentTimeMillis();
			doc=java2xml.javaDomSerialize(objs,prefix,usecdata,rootname,writemetainfo,null,converter,usereferences,null,null,serialize_pool,aliases);
			DomEngine.dumpDom(doc,fstream,null,ctypettribute,1);
			fstream.close();
			long now2=System.currentTimeMillis();
			logging.Log(6,0,"DOCRDM",0,0,107,"docrouter: XMLDataLoader","dump responseset to xml ok in#"+(now2-now)+" ms.",null);
	}

	/**
	 * Turns the header rule id list into rule objects via the Integer-keyed header table. A null
	 * id list gives an empty result, and every id must be in the table, because sort reads each
	 * rule's weight.
	 */
	public DRRule[] getTopHeaderRules() throws Exception {
		int[] ind = rset.get__rules_header();
		if( ind == null )
			ind = new int[0];
		DRRule[] result = new DRRule[ind.length];
		Hashtable h = rset.get__table_header_rules();
		for (int i = 0; i < result.length; i++)
			result[i] = (DRRule) h.get(new Integer(ind[i]));
		return sort(result);
	}

	/**
	 * Same lookup as the header rules, using the EDI content id list and table.
	 */
	public DRRule[] getTopEDIRules() throws Exception {
		int[] ind = rset.get__rules_edi_content();
		if( ind == null )
			ind = new int[0];
		DRRule[] result = new DRRule[ind.length];
		Hashtable h = rset.get__table_edi_rules();
		for (int i = 0; i < result.length; i++)
			result[i] = (DRRule) h.get(new Integer(ind[i]));
		return sort(result);
	}

	/**
	 * Same lookup using the MRT content id list and table.
	 */
	public DRRule[] getTopMRTRules() throws Exception {
		int[] ind = rset.get__rules_mrt_content();
		if( ind == null )
			ind = new int[0];
		DRRule[] result = new DRRule[ind.length];
		Hashtable h = rset.get__table_mrt_rules();
		for (int i = 0; i < result.length; i++)
			result[i] = (DRRule) h.get(new Integer(ind[i]));
		return sort(result);
	}

	/**
	 * Same lookup using the XML content id list and table.
	 */
	public DRRule[] getTopXMLRules() throws Exception {
		int[] ind = rset.get__rules_xml_content();
		if( ind == null )
			ind = new int[0];
		DRRule[] result = new DRRule[ind.length];
		Hashtable h = rset.get__table_xml_rules();
		for (int i = 0; i < result.length; i++)
			result[i] = (DRRule) h.get(new Integer(ind[i]));
		return sort(result);
	}

	/**
	 * @see be.obvovik.docrouter.loaders.DataLoaderInterface#hasMirrorGroups()
	 */
	public boolean hasMirrorGroups() throws Exception 
	{
		// With no responses loaded there are no mirror groups.
		if( responses != null )
			return responses.hasMirrorGroups();
		return false;
	}

	/**
	 * @see be.obvovik.docrouter.loaders.DataLoaderInterface#getMirrorGroup(int)
	 */
	public DocRouterResponse getMirrorGroup(int id) throws Exception 
	{
		if( responses != null ) 
			return responses.getMirrorGroup(id);
		return null; 
	}

	public Enumeration getMirrorGroups() throws Exception
	{
		// Enumerates the mirror group table's values; null when no responses or no table was
		// loaded.
		if( responses != null && responses.get__table_mirrorgroups() != null ) 
			return responses.get__table_mirrorgroups().elements();
		return null; 
	}

	/**
	 * @see be.obvovik.docrouter.loaders.DataLoaderInterface#getResponse(int)
	 */
	public DocRouterResponse getResponse(int id) throws Exception {
		// Also returns null when the mirror group table is absent, even if responses were loaded.
		if( responses != null && responses.get__table_mirrorgroups() != null )
			return responses.getResponse(id);
		return null;
	}

	/**
	 * @see be.obvovik.docrouter.loaders.DataLoaderInterface#getSubRules(int)
	 */
	public DRRule[] getSubRules(int id) throws Exception {
		try{
			if( rset == null )
				return null;
			// rulestree maps a parent id to a Vector of its child rules; no entry means no
			// children and gives null rather than an empty array.
			Vector v = (Vector)rset.rulestree.get(new Integer(id));
			if( v == null )
				return null;
			DRRule[] r = new DRRule[ v.size()];
			v.copyInto(r);	
			return sort(r); 
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	

	/**
	 * Orders rules by weight without changing the input: w holds each weight, and ids starts as
	 * 0..n-1 and is rearranged by QuickSort.sort alongside w.
	 */
	public DRRule[] sort( DRRule[] r) throws Exception{
		int[] w = new int[r.length];
		int[] ids = new int[r.length];
		for (int i = 0; i < w.length; i++)
		{
			w[i] = r[i].get__weight();
			ids[i] = i;
		}
		QuickSort.sort(w, ids);
		DRRule[] result = new DRRule[r.length];
		// ids now names the source slot for each position. For weights [30,10,20], if ids comes
		// back as [1,2,0], the result is r[1], r[2], r[0].
		for (int i = 0; i < w.length; i++)
			result[i] = r[ids[i]];
		return result;
	}

	/**
	 * Returns the responses under parent id, ordered by weight in the same way as sort; null when
	 * responses are not loaded or the id has no entry.
	 */
	public DocRouterResponse[] getMirrorResponses(int id) throws Exception 
	{
		if( responses != null )
		{
			Vector v = (Vector)responses.responsestree.get(new Integer(id));
			if( v== null )
				return null;
			DocRouterResponse[] result =  new DocRouterResponse[v.size()];
			DocRouterResponse[] r = new DocRouterResponse[v.size()];
			v.copyInto(r);
			int[] w = new int[v.size()];
			int [] ids = new int[v.size()];
			for (int i = 0; i < w.length; i++)
			{
				w[i] = r[i].get__weight();
				ids[i] = i;
			}
			QuickSort.sort(w, ids);
			for (int i = 0; i < w.length; i++)
				result[i] = r[ids[i]];
			return result;
		}
		return null;
	}

}
