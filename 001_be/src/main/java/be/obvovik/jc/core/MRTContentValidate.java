/*
 * Checks an MRT input for a content validation request and fills in a ContentValidationResponse.
 * validate rejects oversize input, fetches the DbDef named by the mapping set through the daemon,
 * clones it, and runs MRTParser with this object as the record listener. processRecord counts
 * records and root-type records and, when a render reference is set, appends an XML rendering of
 * the first 1000 records to a byte buffer. validate then optionally checks document routers,
 * closes and stores the rendering, and for each enabled DOM mapping reparses the input into a DOM
 * and applies its stylesheet to a discarding stream. The counters and buffer are per-call state
 * shared with the callbacks and are never reset, so one instance serves one validate call.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.parsers.ExceptionMRTParser;
import be.obvovik.dommapper.engine.parsers.MRTParser;
import be.obvovik.dommapper.engine.parsers.MRTRecordListener;
import be.obvovik.jc.jobmanager.ContentValidationRequest;
import be.obvovik.jc.jobmanager.ContentValidationResponse;
import be.obvovik.tools.Logging;
import be.obvovik.tools.NullOutputStream;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * ContentValidate implementation for MRT files
 *
 */
public class MRTContentValidate implements MRTRecordListener{
	public static final String VERSION="1.0.001 (02/04/2004)";
	int linecounter=0;
  /**
   * Counts records whose type equals rootrec and is reported as total messages.
   */
  int total_roots=0;
	DbDef dbdef=null;
  /**
   * When non-null, processRecord renders records into renderresult.
   */
  String renderref=null;
  ByteArrayOutputStream renderresult=new ByteArrayOutputStream();
  /**
   * Name of the DbDef's first record type; it stays as initialised when the DbDef has no record
   * types.
   */
  String rootrec="";
  
  /**
   * validate request for an MRT file request
   *
   * @param req the validationrequest
   * @return the response
   */
  public ContentValidationResponse validate(ContentValidationRequest req,Logging plogging,
                                            JCJobRunner jr){
    // A nonzero result marks failure; every early return below sets one.
    ContentValidationResponse resp=new ContentValidationResponse();
    resp.set__contenttype(Constants.CONTENTTYPE_MRT);
    renderref=req.get__renderreference();

    // extract dbdef
    DOMMappingSet mapset=req.getMapset();
    
    // check file size
    if (mapset.get__in_mrt_maxinputsize()<req.getContentSize()){
	    // Only a size strictly above the limit fails, e.g. limit 1000 accepts 1000 and rejects
	    // 1001.
	    resp.set__result(ContentValidationResponse.ERROR_MESSAGE_TOO_BIG);
	    resp.set__errormsg("Content is too big");
	    return resp;
    }

    // Exactly one name is requested, so a valid answer holds exactly one element.
    Vector objectnames=new Vector();
    objectnames.add(mapset.get__in_mrt_dbdefname());
    ObjectInfo oi=new ObjectInfo(DbDef.class,req.get__datasetname(),
                                    "",req.get__dataserverurl());
    Vector vv=null;
    try {
	    // Any exception from the lookup becomes ERROR_GETDBOBJ carrying the cause's message.
	    vv=req.getDaemon().getDbObjects("JobDaemon.contentValidate",9,objectnames,oi,
			                              req.getDsession(),
			                              true,false,true);
    }
    catch(Exception e){
            String msg="ERROR could not get DBDEF " + 
                  mapset.get__in_mrt_dbdefname() + ": " + e.getMessage();
            resp.set__errormsg(msg);
            resp.set__result(ContentValidationResponse.ERROR_GETDBOBJ);
            return resp;
    }
    if (vv==null || vv.size()!=objectnames.size()){
	    String msg="ERROR could not get DBDEF " + mapset.get__in_mrt_dbdefname();
	    resp.set__errormsg(msg);
	    resp.set__result(ContentValidationResponse.ERROR_GETDBOBJ);
	    return resp;
    }
    Object o=vv.elementAt(0);
    // A missing or non-DbDef element is reported the same way as a failed lookup.
    if (o!=null && o instanceof DbDef){dbdef=(DbDef)o;}
		else{
			String msg="ERROR could not get DBDEF " + mapset.get__in_mrt_dbdefname();
			resp.set__errormsg(msg);
			resp.set__result(ContentValidationResponse.ERROR_GETDBOBJ);
			return resp;
		}

    // Parsing, rendering and DOM conversion below all use this cloned DbDef.
    dbdef=(DbDef)dbdef.cloneIt(9,null,null);
    // Skips a null record type array or a null first entry, which leaves rootrec unchanged.
    if (dbdef.get__recordtypes()!=null && dbdef.get__recordtypes()[0]!=null){
	    rootrec=dbdef.get__recordtypes()[0].get__name();
    }
    resp.set__msgstucturename(mapset.get__in_mrt_dbdefname());
    
    try{
    	// parse file and create counters
    	 MRTParser myparser=new MRTParser();
    	 // The parser calls processRecord once per record, which fills the counters and the
    	 // rendering.
    	 myparser.parse(req.getInputStream(),dbdef,this);
    }
    catch(ExceptionMRTParser e){
      // Code 0 is mapped to ERROR_MRT_PARSE so the result is nonzero and the check below returns;
      // any other code is passed through unchanged.
      if (e.getErrorCode()==0){
      	resp.set__result(ContentValidationResponse.ERROR_MRT_PARSE);
      } else {
      	resp.set__result(e.getErrorCode());
      }
      resp.set__errormsg(e.getMessage());
      resp.set__errorlinenum(linecounter+1);
    }
    catch(IOException ee){
      resp.set__errormsg("MRT parse ERROR (Exception):" + ee.getMessage());
      resp.set__result(ContentValidationResponse.ERROR_IO_EXCEPTION);
      resp.set__errorlinenum(linecounter+1);
    }
    finally{
    	// Closes the input whether or not parsing failed; close errors are ignored. Each DOM
    	// mapping below calls getInputStream again.
    	try{req.closeInputStream();}catch(IOException ee){}
    }
    // Any failure stops here, skipping the router check, rendering and DOM checks.
    if (resp.get__result()!=0){
    	return resp;
    }
		else{
			// Units are all records; messages are root-type records only.
			resp.set__total_units(linecounter);
			resp.set__total_messages(total_roots);
			resp.set__edistandard(mapset.get__in_mrt_dbdefname());
		}

    // check for existing document routers with the same reference if this is set correctly
		if (req.get__checkdrdaemon() && req.get__drdaemonurl()!=null){
			// Runs only when the flag is set and a router URL is present.
			ContentValidate.checkDocRouter(req,resp,"application/mrt");
		}

    // finish the rendered document
    renderEnd();
    // renderEnd has just appended the closing tags, so the stored bytes form the complete
    // rendering.
    resp.set__renderresult(renderresult.toByteArray());
    
    // check if we could create a valid DOM document
    if(mapset.get__dommaps()!=null){
	    DOMMapping[] dommaps=mapset.get__dommaps();
	    DomEngine de=new DomEngine();
	    for(int i=0;i<dommaps.length;i++){
	        DOMMapping mapping=dommaps[i];
	        // Disabled mappings are skipped; each enabled one must pass for validate to succeed.
	        if(!mapping.get__enabled()){continue;}
	        else{
	            // transform files to dom
	            String xslfile=jr.substituteKeywords(mapping.get__transform_xslfilename(),0);
	            // Both the stylesheet filename and its parameters go through keyword substitution.
	            String xslparams=jr.substituteKeywords(mapping.get__transform_stylesheetparameters(),0);
	            // misc4 is read as "key=value" pairs split on ";", e.g. "encoding=ISO-8859-1;x=y"
	            // yields ISO-8859-1; a missing or empty value leaves encoding empty.
	            Hashtable extraParams=StringTools.getPairs(mapset.get__in_mrt_misc4(),";","=");
	            String encoding="";
	            if (extraParams!=null && extraParams.get("encoding")!=null && !"".equals((String)extraParams.get("encoding"))){encoding=(String)extraParams.get("encoding");}
	            
	            Properties props=ContentValidate.getXSLParams(xslparams);
	            InputStream xslin=null;
	            try{
		            // The transform output is discarded; only whether the stylesheet applies
		            // without error matters.
		            NullOutputStream out=new NullOutputStream();
		            Document doc=de.convertMRT2Dom(req.getInputStream(),
		                                           dbdef,
		                                           mapset.get__in_mrt_dropemptyelements(),
		                                           mapset.get__in_mrt_usefieldaliasses(),
		                                           mapset.get_transform_createcdatadom(),
		                                           mapset.get_in_mrt_includefieldcontainer(),
		                                           encoding);
	              // The stylesheet opens only after the DOM is built; a missing file raises an
	              // IOException, which is reported as ERROR_IO_EXCEPTION.
	              xslin=new FileInputStream(xslfile);
	              de.applyXsl2Dom(doc,xslin,out,null,null,props,null,null,plogging,null,null,null);
	              out.close();
	            }
	            catch(ExceptionMRTParser e){
	            	// Uses the same code mapping as the first parse, and the message keeps the
	            	// parser's original code and text.
	            	if (e.getErrorCode()==0){
	            		resp.set__result(ContentValidationResponse.ERROR_MRT_PARSE);
	              } 
	            	else{
	            		resp.set__result(e.getErrorCode());
	              }
	            	resp.set__errormsg("MRT File parsing error: Original error code:" + e.getErrorCode() +
	            			               "; original error message:" + e.getMessage());
	              return resp;
	            }  
	            catch(ExceptionDomEngine e){
                // Code 0 becomes ERROR_APPLY_XSL. The message is taken from the runtime exception,
                // or else from the other instance's first-call exception, and stays unset if
                // neither exists.
                if (e.getErrorCode()==0){
                    resp.set__result(ContentValidationResponse.ERROR_APPLY_XSL);
                } else {
                    resp.set__result(e.getErrorCode());
                }
                if(de.getXSLEnvironment().getRuntimeException()!=null){
	                resp.set__errormsg("ExceptionDomEngine during applying stylesheet:" + 
	                                    de.getXSLEnvironment().getRuntimeException().getMessage() );
                }
  	          else if (de.getXSLEnvironment().getOtherInstance()!=null && de.getXSLEnvironment().getOtherInstance().getFirstCallException()!=null){
	                resp.set__errormsg("ExceptionDomEngine during applying stylesheet:" + 
	                	                  de.getXSLEnvironment().getOtherInstance().getFirstCallException().getMessage() );
	              }
                resp.set__errorlinenum(de.getXSLEnvironment().getErrLineNumber());
                resp.set__errorcolnum(de.getXSLEnvironment().getErrColumnNumber());
	              return resp;
	        	}
	            catch(IOException e){
		            resp.set__result(ContentValidationResponse.ERROR_IO_EXCEPTION);
	              resp.set__errormsg("IOException during applying stylesheet:" + e.getMessage());
	              return resp;
	            }
	            finally{
	            	try{
	            		// Runs even on the returns above, closing the stylesheet file and the
	            		// request stream.
	            		if (xslin!=null)xslin.close();
	            		req.closeInputStream();
	            	}
	            	catch(IOException e){}
	            }
	        }
	    }
    }
    return resp;
  }

  /**
   * Returns 0 for every record. Counting continues past 1000, but only the first 1000 records are
   * rendered, e.g. 1500 records give linecounter 1500 and 1000 rendered.
   */
  public int processRecord(be.obvovik.dommapper.engine.parsers.ParsedMRTRecord record) throws ExceptionMRTParser{
    int rv=0;
    linecounter++;
    if(record.getRecordType().equals(rootrec)){total_roots++;}
    if(linecounter>1000){return rv;} // do not render after 1000 lines
    if(renderref!=null){
	    // rendering of document requested
	    if(linecounter==1){renderBegin();}
	    renderMiddle(record);
    }
    return rv;
  }
  
  private void renderBegin(){
  	// The header carries the DbDef name and rootrec, then opens the records element that renderEnd
  	// closes.
  	StringBuffer sb=new StringBuffer("<mrt>");
  	sb.append("<dbdef>");
  	sb.append("<name>");sb.append(dbdef.get__name());sb.append("</name>");
  	sb.append("<rootrec>");sb.append(rootrec);sb.append("</rootrec>");
  	sb.append("</dbdef>");
  	sb.append("<records>");
  	try {
  		// Writes UTF-8 bytes; a write failure is printed and the output continues without that
  		// part.
  		renderresult.write(sb.toString().getBytes("utf-8"));
	  } 
  	catch (IOException ee) {
	    System.out.println(ee.getMessage());
      ee.printStackTrace();
	  }
  }
  
  private void renderMiddle(be.obvovik.dommapper.engine.parsers.ParsedMRTRecord record){
  	StringBuffer sb=new StringBuffer("\r\n");
    // The rt attribute uses the record alias when it is non-empty, otherwise the record type; lvl
    // is the record level.
    String rectag="<rec";
    if (record.getRecordAlias()!=null && record.getRecordAlias().length()>0)
    	{rectag+=" rt=\"" + record.getRecordAlias() + "\"";}
    else
    	{rectag+=" rt=\"" + record.getRecordType() + "\"";}
    rectag+=" lvl=\"" + record.getRecordLevel() + "\"";
    rectag+=">";
    sb.append(rectag);
    String[] fa=record.getFieldAliasses();
    String[] fn=record.getFieldNames();
    String[] ff=fn;
    // Aliases replace field names for the whole record only when the first alias is non-empty; ff
    // needs at least as many entries as the data array.
    if (fa!=null && fa.length>0 && fa[0]!=null && fa[0].length()>0){ff=fa;}
    Object[] ddata=record.getData();
    sb.append("<flds>");
    for (int i=0;i<ddata.length;i++){
    	sb.append("<fld name=\"" + ff[i] + "\">");
    	// Each value is wrapped in CDATA through string concatenation, so a null value appears as
    	// "null".
    	sb.append("<![CDATA[" + ddata[i]);
    	sb.append("]]></fld>");
    }
    sb.append("</flds>");
    sb.append("</rec>");
  	try {
  		renderresult.write(sb.toString().getBytes("utf-8"));
	  } 
  	catch (IOException ee) {
	    System.out.println(ee.getMessage());
      ee.printStackTrace();
	  }
  }

  private void renderEnd(){
  	// Starts with CRLF like each record, then closes the records and mrt elements opened by
  	// renderBegin.
  	StringBuffer sb=new StringBuffer("\r\n");
  	sb.append("</records>");
  	sb.append("</mrt>");
  	try {
  		renderresult.write(sb.toString().getBytes("utf-8"));
	  } 
  	catch (IOException ee) {
	    System.out.println(ee.getMessage());
      ee.printStackTrace();
	  }
  }
}
