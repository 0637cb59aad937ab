package be.obvovik.jc.core;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;
import be.obvovik.tools.XslFoInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * JobCommander wrapper on the DOMMapper
 */
public class RunnerCmdDOMMapper implements RunnerCmdInterface,LiaisonCallingProgram{
	/**
	 * Both keys are compared against lowercased configuration text, so they are kept lowercase.
	 */
	private static final String RETAIN_XSLFO = "retain-xslfo".toLowerCase();
	private static final String XSLFO_EQUALS = "xslfo=".toLowerCase(); 
	private transient Logging logging = null;
    private transient DbDef out_dbdef = null;
    private transient DbDef in_dbdef = null;
    private transient DbDefConversionRules dbdefrules = null;
    private transient XslFoInterface foprocessor = null;

    private class DOMMappingTracker {
    	public int startIndex=1;
    }

    /**
     * Shared across every map of a run; each successful output appends one size entry.
     */
    private transient String dommapresult_filesize = "";
    
    /** Index of the currently executing dom mapping. */
    private transient int currentmappingid = -1;
    
    /**
     * Map the data contained in a MRT file with the given <code>DOMMappingSet</code>
     * and write this data to some output medium (MRT, XML, EDI). The output files
     * get the index corresponding to the ordering of the <code>DOMMapping</code>
     * objects inside the <code>DOMMappingSet</code>. If mappings is not null,
     * only the DOMMappings with their name presents in the <code>mappings</code>
     * will be executed.
     *
     * @param p_audit the audit whose MRT file is mapped
     * @param mapset the mappingset to execute
	 * @param mappings names of the mappings that may run, or null for all
	 * @param tracker keeps the output start index
	 * @return The exitcode of the process:<br>
	 *<table>
     *   <tr><td><b>returncode</b></td><td>   <b>description</b></td></tr>
     *   <tr><td>0</td><td>         mapping successfull</td></tr>
     *   <tr><td>-70</td><td>       General exception during dommapper</td></tr>
     *   <tr><td>-65</td><td>       Inputfile too big, empty or missing</td></tr>
     *   <tr><td>-99</td><td>      Other error (missing parameters,...)</td></tr>
     * </table>
     *
	 */
    private int run_mrt2XXX(AuditRecord p_audit,DOMMappingSet mapset,Vector mappings, DOMMappingTracker tracker) {
    	int returnvalue = 0;
    	boolean b = false;
    	int tempi=0;
    	DOMMapping[] dommaps = null;
    	DOMMapping currentmap = null;
    	DomEngine domengine = new DomEngine();
    	// MRT input parameters must be loaded before the input file and definitions below are
    	// used.
    	b = get_MRT_IN_Parameters(mapset);
    	if ( !b){
    		returnvalue = -99;
    		logging.Log(3,0,"JCCORE",109, 9,251,"CMD dommapper: MRT2XXX","ERROR could not get all MRT input parameters !",null);
    		return returnvalue;
    	}
    	Hashtable extraParams = StringTools.getPairs(mapset.get__in_mrt_misc4(),";","=");
        String inputfilename = getAuditFile(p_audit, 28001,extraParams);
        
        // An empty, missing or oversize input is rejected before any stream is opened.
        boolean tempb = checkInputFileSize(inputfilename,mapset.get_in_mrt_maxinputsize());
        if ( tempb == false ){
    		returnvalue = -65;
    		logging.Log(3,0,"JCCORE",109, 212,251,"CMD dommapper: MRT2XXX","ERROR inputfile too big for domengine or is empty or does not exist: " + inputfilename,null);
    		return returnvalue;
    	}
        String input_domflush_filename = "";
        Document inputdoc = null;
        Vector v_streams = new Vector();
        FileInputStream mrt_in = null;
        FileOutputStream xmlflush = null;
        try {
            mrt_in = new FileInputStream(inputfilename);
            v_streams.addElement(mrt_in);
        	boolean dropemptyelements = mapset.get_in_mrt_dropemptyelements();
        	boolean usefieldaliasses = mapset.get_in_mrt_usefieldaliasses();
        	boolean text_as_cdata = mapset.get_transform_createcdatadom();
        	boolean include_fieldcontainer = mapset.get_in_mrt_includefieldcontainer();
            String encoding = "";
            if (extraParams!=null && extraParams.get("encoding")!=null && !extraParams.get("encoding").equals("")){
                encoding = (String)extraParams.get("encoding");
            }

        	logging.Log(7,0,"JCCORE",0, 0,251,"CMD dommapper: MRT2XXX","mrt2Dom:"+p_audit.getName(), null);
            inputdoc = domengine.convertMRT2Dom(mrt_in,this.in_dbdef,dropemptyelements,usefieldaliasses,text_as_cdata,include_fieldcontainer);
            // The input stream is closed as soon as the DOM is built; every map then works from
            // the in-memory document.
            mrt_in.close();
        	logging.Log(7,0,"JCCORE",0, 0,251,"CMD dommapper: MRT2XXX","mrt2Dom OK:"+this.getStats("mrt2dom2",domengine), null);
            
            // The flushed input DOM is written next to the input file with ".xml" appended.
            if ( mapset.get_transform_flushinputdom2xml() ){
	            input_domflush_filename = inputfilename + ".xml";
	            xmlflush = new FileOutputStream(input_domflush_filename);
                v_streams.addElement(xmlflush);
                DomEngine.dumpDom(inputdoc,xmlflush,null,null,2);
	            xmlflush.close();
            }
            dommaps = mapset.get_dommaps();
            // A set without maps is an error (-99), not an empty success.
            if ( dommaps == null || dommaps.length < 1 ){
            	returnvalue = -99;
        		closeStreams(v_streams);
            	logging.Log(3,0,"JCCORE",109, 9,251,"CMD dommapper: MRT2XXX","ERROR converting audit:" + p_audit.getName()+ ": DOMMappingSet has no maps:" + mapset.getName(),null);
            	return returnvalue;
            }
            // The local startIndex is read before the loop increments the tracker, so every map in
            // this run is numbered from the same base.
            int startIndex = tracker.startIndex;
            // An outputStartIndex pair in misc4 overrides the tracker value and is also stored
            // back into it; a non-numeric value is only logged and the tracker value is kept.
            if (extraParams.get("outputStartIndex") != null) {
            	try {
					 startIndex = Integer.parseInt((String) extraParams.get("outputStartIndex"));
					 tracker.startIndex = startIndex;
				} catch (Exception e) {
					logging.Log(4,0,"JCCORE", 109, 9,251,"CMD dommapper: MRT2XXX", "the parameter outputStartIndex is not a numeric value", null);
				}            	
            }
            for ( int i=0;i<dommaps.length;i++){
            	// The counter advances once per map, including skipped, disabled and
            	// stylesheet-less maps, so the tracker ends at start index plus the number of maps
            	// in the set, not the number that actually ran.
            	tracker.startIndex++;
            	currentmappingid = i;
            	currentmap = dommaps[i];
            	// check if the currentmap is in the list that may be executed.
            	// If mappings is null, anything is allowed.
            	if (mappings!=null && !mappings.contains(currentmap.get__name())){
                	logging.Log(7,0,"JCCORE",0, 0,240,"CMD dommapper: runnow","DOMMapper: skipping " + mapset.get__name()+ "."+ currentmap.get__name()+": not allowed.", null);
                	continue;
            	}
            	// check if the map is enabled. Skip this map if not.
            	// The rest of the maps in the set will still run.
            	if ( !currentmap.getEnabled() ) {
                	logging.Log(7,0,"JCCORE",0, 0,240,"CMD dommapper: runnow","DOMMapper: skipping " + mapset.get__name()+ "."+ currentmap.get__name()+": disabled.", null);
                	continue;
            	} else if ( currentmap.get_transform_xslfilename() == null || currentmap.get_transform_xslfilename().trim().length() < 2 ){
            		// Only the first failure code is kept; later errors are logged but never
            		// overwrite it, and the loop goes on with the next map.
            		if ( returnvalue == 0 ) returnvalue = -99;
                	logging.Log(3,0,"JCCORE",109, 9,251,"CMD dommapper: MRT2XXX","ERROR: no stylesheet for dommapping:" + mapset.getName()+":"+currentmap.getName(),null);
                	continue;
            	}
            	tempi = 0;
            	switch ( currentmap.get_output_contenttype() ) {
            	case 28000:
                	// Output index is startIndex+i, so skipped maps still consume their slot and
                	// later outputs keep the numbering of their position in the set; e.g.
                	// startIndex 1 and map i=2 writes output index 3 even if map 1 was skipped.
                	tempi = doc2EDI(p_audit,mapset,currentmap,inputdoc,startIndex+i,i+1,startIndex);
            		break;
            	case 28001:
                	tempi = doc2MRT(p_audit,mapset,currentmap,inputdoc,startIndex+i,i+1,startIndex);
            		break;
            	case 28005:
                	tempi = doc2XML(p_audit,mapset,currentmap,inputdoc,startIndex+i,i+1,startIndex);
            		break;
            	// Unknown content types write nothing and count as success, because tempi stays 0.
            	default:
            		break;
            	}
            	// An output failure stops the remaining maps, unlike a missing stylesheet, which
            	// only skips one map.
            	if ( tempi != 0 ){
            		if ( returnvalue == 0 ) returnvalue = tempi;
            		logging.Log(3,0,"JCCORE",109, 200,251,"CMD dommapper: MRT2XXX","ERROR writing output:" + p_audit.getName()+":" + mapset.getName()+":" + currentmap.getName() + ":"+tempi ,null);
            		break;
            	}
            }
        }
        catch (Exception e) {
       		// Any exception, including one from a later map, discards the earlier result code and
       		// returns -70.
       		closeStreams(v_streams);
            returnvalue = -70;
            logging.Log(3,0,"JCCORE",109, 200,251,"CMD dommapper: MRT2XXX", "ERROR converting audit:" + p_audit.getName()+":"+ e.getClass().getName() +":" + e.getMessage() ,e);
            return returnvalue;
        }
		closeStreams(v_streams);
    	return returnvalue;
    }
    
    //-----------------------
	/**
	 * Applies the stylesheet of the mapping to the document and writes the
	 * resulting xml as MRT output.
	 *
	 * @param p_audit the audit file that will be mapped.
	 * @param mapset the mappingset containing the mapping to execute.
	 * @param mapping the mapping to execute.
	 * @param pdoc the document (parsed from the inputstream) to apply the xsl upon.
	 * @param count the numeric order of the output stylesheet within the output audit.
	 * @param mappingIndex the index of the mapping from where a pipe document can retrieved
	 * @param outputStartIndex the start index of the output file
	 * 
	 * @return 0 if no errors occured during the dommapping. Negative values indicate an error.<br>
	 *<table>
     *   <tr><td><b>returncode</b></td><td><b>   description</b></td></tr>
     *   <tr><td>0    </td><td>       mapping successfull</td></tr>
     *   <tr><td>-70</td><td>    General exception during mapping</td></tr>
     *   <tr><td>-99</td><td>    Other error (missing params,...)</td></tr>
     *   <tr><td>-default</td><td>   Errorcode reported by the dom engine</td></tr>
     * </table>
	 */
	private int doc2MRT(AuditRecord p_audit,DOMMappingSet mapset,DOMMapping mapping,Document pdoc,int count, int mappingIndex, int outputStartIndex){
		int returnvalue = 0;
		int tempi = 0;
		Document doc = pdoc;
        boolean b = get_MRT_OUT_Parameters(mapping);
        if ( !b ) {
        	returnvalue = -99;
        	logging.Log(3,0,"JCCORE",109, 9,254,"CMD dommapper: DOC2MRT",
        			"ERROR could not get all MRT output parameters !",null);
            return returnvalue;
        }
    	DomEngine domengine = new DomEngine();
    	// The first map (mappingIndex 1) always reads the parsed input; later maps with a positive
    	// input sequence number read the output of an earlier map instead of pdoc.
    	if (mappingIndex > 1 && mapping.get_input_data_sequenceno() > 0 ) {
    		try {
    			doc = getPipedInputDoc(p_audit, mapset, mapping, mappingIndex, outputStartIndex, domengine);
    		} 
    		catch (IllegalArgumentException e){
    			returnvalue = -99;
                logging.Log(3,0,"JCCORE",109, 9,254,"CMD dommapper: DOC2MRT","ERROR getting pipe document:" + e.getMessage(),null);
                return returnvalue;
    		}
    	}
        // Add the input streams to a vector, so that they can be closed if an error occures
        Vector v_streams = new Vector();
        String xslfilename = mapping.get_transform_xslfilename();
        FileOutputStream out_xslstream = null;
        FileInputStream xslfilestream = null;
        xslfilename = substituteKeywords(xslfilename);
        FileOutputStream mrt_out = null;
        FileInputStream xml_in = null;
        // The MRT output name and the intermediate XML name derive from the same count, so the XML
        // file sits next to its MRT output with ".xml" appended.
        String outputfilename = getOutputFile(p_audit,28001,count);
        Properties stylesheetparams = null;
        String xslresultfilename = "";

        String encoding = "";
        Hashtable extraParams = StringTools.getPairs(mapping.get__out_mrt_misc4(),";","=");
        if (extraParams!=null && extraParams.get("encoding")!=null && !extraParams.get("encoding").equals("")){
          encoding = (String)extraParams.get("encoding");
        }

        try {
            xslfilestream = new FileInputStream(xslfilename);
            v_streams.addElement(xslfilestream);
            // the xsl result is the MRT output name with an extra .xml extension
            xslresultfilename = getOutputFile(p_audit,28001,count) + ".xml";
            out_xslstream = new FileOutputStream(xslresultfilename);
            v_streams.addElement(out_xslstream);
        	logging.Log(7,0,"JCCORE",0, 0,254,"CMD dommapper: DOC2MRT",
        			"ApplyXsl:"+p_audit.getName()+":"+xslfilename+"->"+xslresultfilename, null);
        	stylesheetparams = this.getXSLParams(mapping);
            domengine.applyXsl2Dom(doc,xslfilestream,out_xslstream,null,this,stylesheetparams,null,null,logging,null,null,null);
        	logging.Log(7,0,"JCCORE",0, 0,254,"CMD dommapper: DOC2MRT",
        			"ApplyXsl OK:" + this.getStats("applyxsl2dom",domengine),null);
            // Both xsl streams must be closed before the result file is reopened for reading
            // below, so the xml is fully written.
            xslfilestream.close();
            out_xslstream.close();
            setDomEngineExtraParams(domengine);
            
            // a database definition gets no output file stream
            if (this.out_dbdef instanceof DbDefDatabase ){
                mrt_out = null;
            }
            else {
                mrt_out = new FileOutputStream(outputfilename);
            }
            v_streams.addElement(mrt_out);
            xml_in = new FileInputStream(xslresultfilename);
            v_streams.addElement(xml_in);
        	logging.Log(7,0,"JCCORE",0, 0,254,"CMD dommapper: DOC2MRT",
        			"WriteMrt:"+p_audit.getName()+":"+xslresultfilename+"->"+outputfilename, null);
            tempi = domengine.writeMRT_from_xmlstream(out_dbdef,mrt_out,xml_in,null,dbdefrules,logging,
            		mapping.get_out_mrt_inputhasfieldcontainer());
            xml_in.close();
            if ( mrt_out != null ) mrt_out.close();
            // The intermediate XML file is deleted only after a successful write, and kept when
            // flushing output DOM to xml is requested; on an exception it is left on disk.
            if ( mapping.get__transform_flushoutputdom2xml() == false ){
                File flushoutputfile = new File(xslresultfilename);
                flushoutputfile.delete();
            }
        	logging.Log(7,0,"JCCORE",0, 0,254,"CMD dommapper: DOC2MRT",
        			"WriteMrt:"+tempi + ":" + this.getStats("doc2mrt",domengine),null);
        	if (tempi!=0){
        		logging.Log(3,0,"JCCORE",109, 200,254,"CMD dommapper: DOC2MRT","ERROR writing mrt file:"+tempi,null);
        		// Engine write errors are returned but do not stop the filesize bookkeeping below.
        		if ( returnvalue == 0 ) returnvalue = tempi;
        	}
        	// filesize
        	if ( mrt_out != null ){
        		try {
        			File fd = new File(outputfilename);
        			// dommapresult_filesize accumulates across maps as semicolon-separated
        			// name=size pairs, e.g. "mrt=1024;xml=2048"; a separator is only added when
        			// something is already recorded.
        			if ( dommapresult_filesize.length() > 0 ){
	        			dommapresult_filesize = dommapresult_filesize + ";mrt="+fd.length();
        			}
        			else {
	        			dommapresult_filesize = dommapresult_filesize + "mrt="+fd.length();
        			}
        		}
        		catch (Exception eu){}
        	}
        }
        catch (ExceptionDomEngine ez){
       		closeStreams(v_streams);
            String msg = "ERROR converting audit:" + p_audit.getName()+": exception2: "
            	+ ez.getClass().getName() +":" + ez.getMessage();
            logging.Log(3,0,"JCCORE",109, 22,254,"CMD dommapper: DOC2MRT",msg,ez);
            // An engine error code of 0 would read as success, so it is replaced by the general
            // -70.
            if (ez.getErrorCode()!=0) returnvalue = ez.getErrorCode();
            else returnvalue = -70;
            return returnvalue;
        }
        catch (Exception e) {
       		closeStreams(v_streams);
            returnvalue = -70;
            logging.Log(3,0,"JCCORE",109, 200,254,"CMD dommapper: DOC2MRT",
            		"ERROR converting audit:" + p_audit.getName()+":"+ e.getClass().getName() +":" + e.getMessage(),e);
            return returnvalue;
        }
		closeStreams(v_streams);
		return returnvalue;
	}
    //-----------------------
	/**
	 * Applies the stylesheet of the mapping to the document and writes the
	 * result as XML output, optionally validating it and feeding it to an
	 * xslfo processor.
	 *
	 * @param p_audit the audit file that will be mapped.
	 * @param mapset the mappingset containing the mapping to execute.
	 * @param mapping the mapping to execute.
	 * @param pdoc the document (parsed from the inputstream) to apply the xsl upon.
	 * @param count the numeric order of the output stylesheet within the output audit.
	 * @param mappingIndex the index of the mapping from where a pipe document can retrieved
	 * @param outputStartIndex the start index of the output file
	 * 
	 * @return 0 if no errors occurred during the dommapping. Negative values indicate an error.<br>
	 *<table>
     *   <tr><td><b>returncode</b></td><td><b>   description</b></td></tr>
     *   <tr><td>0    </td><td>       mapping successfull</td></tr>
     *   <tr><td>-70</td><td>    General exception during mapping</td></tr>
     *   <tr><td>-99</td><td>    Other error (missing params,...)</td></tr>
     *   <tr><td>-default</td><td>   Errorcode reported by the dom engine</td></tr>
     * </table>
	 */
	private int doc2XML(AuditRecord p_audit,DOMMappingSet mapset,DOMMapping mapping,Document pdoc,int count,int mappingIndex, int outputStartIndex){
		int returnvalue = 0;
		Document doc = pdoc;
        boolean b = get_XML_OUT_Parameters(mapping);
        if ( !b ) {
        	returnvalue = -99;
        	logging.Log(3,0,"JCCORE",109, 9,253,"CMD dommapper: DOC2XML",
					"ERROR could not get all XML output parameters !",null);
        	return returnvalue;
        }
    	DomEngine domengine = new DomEngine();
    	if (mappingIndex > 1 && mapping.get_input_data_sequenceno() > 0 ) {
    		try {
    			doc = getPipedInputDoc(p_audit, mapset, mapping, mappingIndex, outputStartIndex, domengine);
    		} 
    		catch (IllegalArgumentException e){
    			returnvalue = -99;
                logging.Log(3,0,"JCCORE",109, 9,253,"CMD dommapper: DOC2XML","Error pipe document:" + e.getMessage(),null);
                return returnvalue;
    		}
    	}
        // Add the input streams to a vector, so that they can be closed if an error occurs
        Vector v_streams = new Vector();
        String xslfilename = mapping.get_transform_xslfilename();
        FileOutputStream out_xslstream = null;
        FileInputStream xslfilestream = null;
        xslfilename = substituteKeywords(xslfilename);
        Properties stylesheetparams = null;
        String xslresultfilename = "";

        try {
        	xslfilestream = new FileInputStream(xslfilename);
            v_streams.addElement(xslfilestream);
            xslresultfilename = getOutputFile(p_audit,28005,count);
            out_xslstream = new FileOutputStream(xslresultfilename);
            v_streams.addElement(out_xslstream);
            stylesheetparams = getXSLParams(mapping);

        	logging.Log(7,0,"JCCORE",0, 0,253,"CMD dommapper: DOC2XML",
        			"ApplyXsl:"+p_audit.getName()+":"+xslfilename+"->"+xslresultfilename, null);
        	domengine.applyXsl2Dom(doc,xslfilestream,out_xslstream,null,this,
        			stylesheetparams,null,null,logging,null,null,null);
        	logging.Log(7,0,"JCCORE",0, 0,253,"CMD dommapper: DOC2XML",
        			"ApplyXsl OK:"+this.getStats("applyxsl2dom",domengine),null);
            xslfilestream.close();
            out_xslstream.close();
            // validate the xml result
            if ( mapping.get_out_xml_validate() ){
            	FileInputStream ffin = null;
            	try {
                    ffin = new FileInputStream(xslresultfilename);
                    String extschema = substituteKeywords(mapping.get_out_xml_externalschema());
                    DomEngine de = new DomEngine();
					de.validateXml(ffin,mapping.get_out_xml_validate(),mapping.get_out_xml_allowjavaencodings(),extschema);
	            	ffin.close();
            	}
            	catch (Exception e){
            		try { ffin.close();	} catch (Exception eee){}
            		returnvalue = -70;
            		logging.Log(3,0,"JCCORE",109, 200,253,"CMD dommapper: DOC2XML",
            				"ERROR validating xml result:" + p_audit.getName()+":"+ e.getClass().getName() +":" + e.getMessage(),e);
            		return returnvalue;
            	}
            	
            }
            boolean is_xslfo = false;

            // if the contenttype of the output is xslfo, we need to feed the resulting xml to a xslfo engine
            // do this here ...
            String misc1 = mapping.get__transform_misc1();
            // misc1 must be longer than "xslfo=" plus one character, so the renderer format after
            // the prefix is at least two characters; shorter values fall through to plain XML
            // output.
            if ( misc1 != null && misc1.length() > XSLFO_EQUALS.length()+1 ){
            	// The prefix test is case-insensitive, and the remainder passed as the render
            	// format is lowercased as well.
            	String ss = misc1.toLowerCase();
            	if ( ss.startsWith(XSLFO_EQUALS) ){
            		is_xslfo = true;
            		FileInputStream ffin = null;
            		FileOutputStream ffout = null;
            		ss = ss.substring(XSLFO_EQUALS.length());
            		// The rendered file name depends on the format string and count, so different
            		// formats for the same count get distinct files.
            		String fo_result_filename = getXslFoOutputFile(p_audit,ss,count);
            		try {
            			long ll1 = System.currentTimeMillis();
                		this.getXslFoProcessor();
                		String misc2 = mapping.get__transform_misc2();
                		// A misc2 value longer than one character names a different input file to
                		// render instead of the stylesheet result.
                		if ( misc2 != null && misc2.length() > 1 ){
                			ffin = new FileInputStream(misc2);
                		}
                		else {
                			ffin = new FileInputStream(xslresultfilename);
                		}
                		ffout = new FileOutputStream(fo_result_filename);
                		Hashtable h = new Hashtable(3);
                		// xslfo options in misc3
                		String misc3 = mapping.get__transform_misc3();
                		if ( misc3 != null && misc3.length() > 1 ){
                			h.put("url",misc3);
                		}
                		this.foprocessor.render(ffin,ffout,ss,h);
                		ffin.close();
                		ffout.close();
                    	// delete the xml file unless misc4 asks to retain it
                		boolean is_keep_xslfo = false;
                		String misc4 = mapping.get__transform_misc4();
                		// A misc4 value containing retain-xslfo, in any case, keeps the
                		// intermediate xml file after rendering.
                		if ( misc4 != null && misc4.toLowerCase().indexOf(RETAIN_XSLFO) != -1 ){
                			is_keep_xslfo = true;
                		}
                		if ( !is_keep_xslfo ){
	            			File xslFile = new File(xslresultfilename);
	            			if ( xslFile.exists() ) {
	            				if ( !xslFile.delete() ) {
	            					logging.Log(7,0,"JCCORE",0, 0,253,"CMD dommapper: DOC2XML",
	            							"Could not delete temporary xslfo file: "+xslresultfilename+".", null);
	            				}
	            			}
                		}
                		long ll2 = System.currentTimeMillis()-ll1;
            			logging.Log(7,0,"JCCORE",0, 0,253,"CMD dommapper: DOC2XML",
            					"XSL FO Processed ok:"+fo_result_filename+", in "+ll2+" ms.", null);
                    	// filesize
                    	try {
                			File fd = new File(fo_result_filename);
                			if ( dommapresult_filesize.length() > 0 ){
                				dommapresult_filesize = dommapresult_filesize + ";"+ss+"="+fd.length();
                			}
                			else {
                				dommapresult_filesize = dommapresult_filesize + ss+"="+fd.length();
                			}
                		}
                		catch (Exception eu){}
            		}
            		catch (Exception eee){
            			// close the input and output
            			try { ffin.close();} catch ( Exception ee) {};
            			try { ffout.close();} catch ( Exception ee) {};
                		returnvalue = -70;
                		logging.Log(3,0,"JCCORE",109, 200,253,"CMD dommapper: DOC2XML",
                				"ERROR launching xslfo processor:" + p_audit.getName()+":"+ eee.getClass().getName() +":" + eee.getMessage(),eee);
                		return returnvalue;
            		}
            	}
            }
            
            // filesize
            if ( !is_xslfo ){
            	try {
        			File fd = new File(xslresultfilename);
        			if ( dommapresult_filesize.length() > 0 ){
        				dommapresult_filesize = dommapresult_filesize + ";xml="+fd.length();
        			}
        			else {
        				dommapresult_filesize = dommapresult_filesize + "xml="+fd.length();
        			}
        		}
        		catch (Exception eu){}
            }
        }
        catch (ExceptionDomEngine ez){
       		closeStreams(v_streams);
            String msg = "ERROR converting audit:" + p_audit.getName()+": exception2: "
            	+ ez.getClass().getName() +":" + ez.getMessage();
            logging.Log(3,0,"JCCORE",109, 22,253,"CMD dommapper: DOC2XML",msg,ez);
            if (ez.getErrorCode()!=0) returnvalue = ez.getErrorCode();
            else returnvalue = -70;
            return returnvalue;
        }
        catch (Exception e) {
       		closeStreams(v_streams);
            returnvalue = -70;
            logging.Log(3,0,"JCCORE",109, 200,253,"CMD dommapper: DOC2XML",
            		"ERROR converting audit:" + p_audit.getName()+":"+ e.getClass().getName() +":" + e.getMessage(),e);
            return returnvalue;
        }
		closeStreams(v_streams);
		return returnvalue;
	}

}
