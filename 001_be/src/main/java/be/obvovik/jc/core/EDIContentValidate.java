/*
 * Validates an EDI content stream against a stored message structure and the dataset's EDI
 * standards, and can also build an XML rendering of the segments and run the enabled XSL mappings.
 * validate() loads the standards and the message structure through the request's daemon. It builds
 * one EdiEnvironment that EDIValidator and EdiParser share, then registers this object as the
 * parser's listener, so parse() calls processSegment for each segment. The instance fields carry
 * per-run state between those callbacks: counts, the last segment, the interchange begin and end
 * tags, and the render buffer. When parsing records no error, each enabled DOM mapping reparses
 * the input and applies its stylesheet purely to detect errors, and a document router check may
 * follow.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.parsers.EdiEnvironment;
import be.obvovik.dommapper.engine.parsers.EdiParser;
import be.obvovik.dommapper.engine.parsers.EdiSegmentListener;
import be.obvovik.dommapper.engine.parsers.ExceptionEdiParser;
import be.obvovik.dommapper.engine.parsers.ParsedEdiSegment;
import be.obvovik.jc.jobmanager.ContentValidationRequest;
import be.obvovik.jc.jobmanager.ContentValidationResponse;
import be.obvovik.tools.Logging;
import be.obvovik.tools.NullOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Segment callbacks arrive only while validate() runs the parser, so the fields they use
 * (myparser, validator, env, mapset, renderref) must be set by validate() before parse() is
 * called.
 */
public class EDIContentValidate implements EdiSegmentListener
{
 public static final String VERSION="1.0.001 (02/04/2004)";
 
 
 Logging                log = new Logging();
 /**
  * The most recently delivered segment; validate() reads its count to report where parsing
  * stopped.
  */
 ParsedEdiSegment s = null;
 EDIValidator     validator=null;
 EdiParser        myparser = null;
 DOMMappingSet    mapset = null;
 
 /**
  * segcount counts every delivered segment, and msgcount counts only segments whose tag equals the
  * mapping set's end-of-message tag.
  */
 int              segcount=0;
 int              msgcount=0;
 /**
  * A non-null render reference turns on XML rendering of the parsed segments into renderresult.
  */
 String           renderref=null;
 ByteArrayOutputStream  renderresult = new ByteArrayOutputStream();
 EdiEnvironment         env = null;
 /**
  * Defaults for the interchange begin and end tags; the first segment replaces them from the
  * current standard.
  */
 String                 boi= "UNB";
 String                 eoi= "UNZ";
 
 public EDIContentValidate()
 {
 }

 /**
  * Returns a response whose result stays zero when no step recorded an error; every failure path
  * sets a result code and usually a message, then returns early.
  */
 public ContentValidationResponse validate(ContentValidationRequest req,Logging plogging,JCJobRunner jr)
 {
  ContentValidationResponse resp = new ContentValidationResponse();
  renderref = req.get__renderreference();
  log=plogging;
  resp.set__contenttype(Constants.CONTENTTYPE_EDI);
  mapset = req.getMapset();
  
  // Strict comparison, so content exactly equal to the configured maximum is still accepted.
  if (mapset.get__in_edi_maxinputsize()<req.getContentSize())
  {
   resp.set__result( ContentValidationResponse.ERROR_MESSAGE_TOO_BIG );
   resp.set__errormsg("Content is too big");
   return resp;
  }
  
  EdiStandard[] available_standards=null;
  Vector vv= null;
  ObjectInfo rp=null;
  rp = new ObjectInfo(be.obvovik.jc.core.EdiStandard.class, req.get__datasetname(), "", req.get__dataserverurl());
  try {
   // A null name list requests every EdiStandard object in the dataset.
   vv = req.getDaemon().getDbObjects("ContenValidate",9, null, rp, req.getDsession(), true, true, true); 
  } catch (Exception e) {
   String msg = "ERROR could not get EDIStandards : "+e.getMessage();
   resp.set__errormsg(msg);
   resp.set__result( ContentValidationResponse.ERROR_GETDBOBJ );
   return resp;
  }
  // An empty result is treated the same as a failed lookup, since parsing cannot pick a standard
  // without one.
  if((vv==null)||(vv.size()==0))
  {
   String msg = "ERROR could not get EDIStandards: empty resultset";
   resp.set__errormsg(msg);
   resp.set__result( ContentValidationResponse.ERROR_GETDBOBJ );
   return resp;
  }
  int ii = 0;
  available_standards = new EdiStandard[vv.size()];
  // ii advances in the loop header, so array slots are filled in iterator order.
  for (Iterator iter = vv.iterator(); iter.hasNext(); ii++)
  {
   available_standards[ii]=(EdiStandard)iter.next();
  }

  // ------------- Lookup the EdiMessageStructure ----------------------
  EdiMessageStructure mstruc = null;
  Vector objectnames = new Vector();
  // Exactly one structure name is requested, which is why the result size is compared with
  // objectnames.size().
  objectnames.add(mapset.get__in_edi_messagestructurename());
  ObjectInfo oi = new ObjectInfo(be.obvovik.jc.core.EdiMessageStructure.class, req.get__datasetname(), mapset.get__in_edi_edidirectoryname(), req.get__dataserverurl());
  vv=null;
  try  {
   vv = req.getDaemon().getDbObjects("JobDaemon.contentValidate",9, objectnames, oi, req.getDsession(), true, false,true);
  } catch (Exception e) {
   String msg = "ERROR could not get EDI Message Structure "+mapset.get__in_edi_messagestructurename()+": "+e.getMessage();
   resp.set__errormsg(msg);
   resp.set__result( ContentValidationResponse.ERROR_GETDBOBJ );
   return resp;
  }

  if ((vv==null)||(vv.size()!=objectnames.size())) {
   String msg = "ERROR could not get EDI Message Structure "+mapset.get__in_edi_messagestructurename();
   resp.set__errormsg(msg);
   resp.set__result( ContentValidationResponse.ERROR_GETDBOBJ );
   return resp;
  }
  Object o = vv.elementAt(0);
  if((o==null)||(!(o instanceof EdiMessageStructure)))
  {
   String msg = "ERROR could not get EDI Message Structure "+mapset.get__in_edi_messagestructurename();
   resp.set__errormsg(msg);
   resp.set__result( ContentValidationResponse.ERROR_GETDBOBJ );
  }
  else
  {
   // -------------------------------------------------------------
   // build a brand new messagestructure
   mstruc = (EdiMessageStructure)o;
   // The prepared copy returned by the helper replaces the fetched object for the rest of the run.
   mstruc = EdiMessageStructureHelper.prepareForMultiThreading(mstruc);
  }
  // the messagestructure is now ready for use in other threads.
  
  // Instantiate a new EDI Enviroment and fill-in all the relevant info
  env = new EdiEnvironment();
  env.setEdiMessageStructure(mstruc);
  env.setEdiStandards(available_standards);
  env.setCheckEdiChars(mapset.get_in_edi_checkedichars());
  env.setBOMTag(mapset.get_in_edi_BOMTAG());
  env.setEOMTag(mapset.get_in_edi_EOMTAG());
  env.setWriteTextAsCdata(mapset.get_transform_createcdatadom());
  env.setEdiMappingRules(new EdiMappingRules());
  env.setCheckFunctionalMsgGroups(true);
  
  // Filter bytes are set only when the configured filter characters convert to a non-null array.
  byte fb[]=RunnerCmdDOMMapper.stringbytes2Bytes(mapset.get_filter_chars());
  if(fb!=null)
  {
   env.setFilterBytes(fb);
  } 
  
  validator = new EDIValidator();
  // The validator and the parser get the same environment, so both see the same structure,
  // standards and tags.
  validator.init(env);
  
  myparser= new EdiParser(env);
  resp.set__msgstucturename(mapset.get__in_edi_messagestructurename());
  try {
   myparser.setInputStream(req.getInputStream());
   // The listener must be set before parse(), which drives processSegment for each segment.
   myparser.setListener(this);
   myparser.parse();
  }
  catch(ExceptionEdiParser e)
  {
   // catch the ExceptionEdiParser
   //------------------------------
   if(e.getErrorCode()==0)
     resp.set__result( ContentValidationResponse.ERROR_EDI_PARSE );
   else
     resp.set__result( e.getErrorCode() );
   // s is still null if parsing failed before the first segment arrived, and then no error line is
   // reported.
   if(s!=null)
   {
     resp.set__errorlinenum(s.getSegmentCount());
   }
     resp.set__errormsg(e.getMessage());
  }
  catch(java.io.IOException ee)
  {
   resp.set__errormsg("MRT parse ERROR (Exception):"+ee.getMessage());
   resp.set__result( ContentValidationResponse.ERROR_IO_EXCEPTION);
   if(s!=null)
   {
    resp.set__errorlinenum(s.getSegmentCount());
   }
  }
  finally
  {
    // Closing in finally releases the input whether parsing succeeded or threw; close failures are
    // ignored.
    try {
     req.closeInputStream();
    } catch (IOException e) {
    }
  }
  // The closing render tags are appended whether parsing succeeded or failed.
  if(renderref!=null)
  {
   renderEnd();
  }
  resp.set__total_units(segcount);
  resp.set__total_messages(msgcount);
  // Counts, render output and standard name are filled even when an error was recorded, before the
  // early return below.
  resp.set__renderresult(renderresult.toByteArray());
  if(myparser.getCurrentEdiStandard()!=null)
    resp.set__edistandard(myparser.getCurrentEdiStandard().get__name());
  // A recorded error skips both the DOM mappings and the document router check.
  if( resp.get__result() != 0)
  {
   return resp;
  }
  else
  {
   if(mapset.get__dommaps()!=null)
   {
    DOMMapping dommaps[] = mapset.get__dommaps();
    DomEngine de;

    // One DomEngine serves all mappings; its XSL environment supplies the error details in the
    // catch block below.
    de = new DomEngine();
    for (int i = 0; i < dommaps.length; i++)
    {
     DOMMapping mapping = dommaps[i];
     if (mapping.get__enabled() == false)
     continue;
     // The job runner substitutes keywords in the stylesheet file name and parameters before they
     // are used.
     String xslfile = jr.substituteKeywords(mapping.get__transform_xslfilename(),
     0);
     String xslparams = jr.substituteKeywords(mapping.get__transform_stylesheetparameters(), 0);

     Properties props = ContentValidate.getXSLParams(xslparams);
     InputStream xslin = null;

     try
     {
      NullOutputStream out = new NullOutputStream();

      // Each mapping reads the content again through getInputStream, and the finally block closes
      // it after every pass.
      Document doc = de.convertEdi2Dom(req.getInputStream(), env, /*log */ null);
      xslin = new FileInputStream(xslfile);
      // Output goes to a NullOutputStream because only errors raised by the transform matter here.
      de.applyXsl2Dom(doc, xslin, out, /* log */ null, null, props, null, null, /*aLogging*/ plogging, null, null, null);
      out.close();
     }
     catch (ExceptionEdiParser ediEx)
     {
      if(ediEx.getErrorCode()==0)
       resp.set__result( ContentValidationResponse.ERROR_EDI_PARSE );
      else
       resp.set__result( ediEx.getErrorCode() );
       resp.set__errormsg("EDI File parsing error: Original error code:" + ediEx.getErrorCode() +
       "; original error message:" + ediEx.getMessage());
       return resp;
     }
     catch (ExceptionDomEngine domEx)
     {
      if(domEx.getErrorCode()==0)
       resp.set__result( ContentValidationResponse.ERROR_APPLY_XSL );
      else
       resp.set__result( domEx.getErrorCode() );
      // The message comes from the runtime exception first, then from the other instance's first
      // call exception; if neither exists, only the line and column are reported.
      if(de.getXSLEnvironment().getRuntimeException()!=null)
        resp.set__errormsg("ExceptionDomEngine during applying stylesheet:" +de.getXSLEnvironment().getRuntimeException().getMessage());
      else if((de.getXSLEnvironment().getOtherInstance()!=null)&&(de.getXSLEnvironment().getOtherInstance().getFirstCallException()!=null))
        resp.set__errormsg("ExceptionDomEngine during applying stylesheet:" +de.getXSLEnvironment().getOtherInstance().getFirstCallException().getMessage());
      resp.set__errorlinenum(de.getXSLEnvironment().getErrLineNumber());
      resp.set__errorcolnum(de.getXSLEnvironment().getErrColumnNumber());
      return resp;
     }
     catch (IOException ioEx)
     {
      resp.set__result( ContentValidationResponse.ERROR_IO_EXCEPTION );
      resp.set__errormsg("IOException during applying stylesheet:"+ ioEx.getMessage());
      return resp;
     }
     finally
     {
      try
      {
       if (xslin != null) xslin.close();
       req.closeInputStream();
      }
      catch (IOException ioex)
      {}
     }
    }
   }
  }
  // Reached only when every enabled mapping succeeded or none was enabled.
  if((req.get__checkdrdaemon()==true)&&(req.get__drdaemonurl()!=null))
  {
   ContentValidate.checkDocRouter(req,resp,"application/edi");
  }

  return resp;
 }

 /**
  * Returns the validator's code for this segment, or 0 when there is no validator.
  */
 public int processSegment(ParsedEdiSegment s) throws ExceptionEdiParser
 {
  int rv = 0;
  
  segcount++;
  // On the first segment the begin tag comes from the detected standard: UNB pairs with UNZ, ISA
  // with IEA and STX with END, and any other tag leaves eoi at its previous value.
  if(segcount==1)
  {
   boi= myparser.getCurrentEdiStandard().getStandardsegmenttag();
   if(boi.equals("UNB"))
     eoi = "UNZ";
   else if(boi.equals("ISA"))
     eoi = "IEA";
   else if(boi.equals("STX"))
     eoi = "END";
   if(validator!=null)
   {
    validator.setRootBegintag(boi);
	validator.setRootEndtag(eoi);
   }
  }
  // Stored before validation, so if validateSegment throws, validate() can still report this
  // segment's count.
  this.s=s;
  if(s.getSegmentTag().equals(mapset.get_in_edi_EOMTAG()))
  {
   msgcount++;
  }
  if(validator!=null)  
  {
   rv =  validator.validateSegment(s,myparser.getCurrentEdiStandard());
  }
  if(renderref!=null)
  {
   // The header is written once, on the first segment, just before that segment's own element.
   if(segcount==1)
     renderBegin();
   renderMiddle(s);
  }
  return(rv);
 }

 private void renderBegin()
 {
  // Each value is concatenated with "" so that chars and nulls become text before escaping; a null
  // becomes "null".
  StringBuffer sb = new StringBuffer("<edi>");
  sb.append("<edistandard>");
   sb.append("<name>");
   sb.append(escapeXml("" + myparser.getCurrentEdiStandard().get__name()));
   sb.append("</name>");
   sb.append("<mname>");
   sb.append(escapeXml("" + env.getEdiMessageStructure().getName()));
   sb.append("</mname>");
   sb.append("<segsep>");
   sb.append(escapeXml("" + myparser.getCurrentEdiStandard().get__segmentstartseparator()));
   sb.append("</segsep>");
   sb.append("<segterm>");
   sb.append(escapeXml("" + myparser.getCurrentEdiStandard().get__segmentterminator()));
   sb.append("</segterm>");
   sb.append("<compsep>");
   sb.append(escapeXml("" + myparser.getCurrentEdiStandard().get__compositeseparator()));
   sb.append("</compsep>");
   sb.append("<elsep>");
   sb.append(escapeXml("" + myparser.getCurrentEdiStandard().get__simpleseparator()));
   sb.append("</elsep>");
   sb.append("<boi>");
   sb.append(escapeXml("" + boi));
   sb.append("</boi>");
   sb.append("<eoi>");
   sb.append(escapeXml("" + eoi));
   sb.append("</eoi>");
   sb.append("<bom>");
   sb.append(escapeXml("" + env.getBOMTag()));
   sb.append("</bom>");
   sb.append("<eom>");
   sb.append(escapeXml("" + env.getEOMTag()));
   sb.append("</eom>");
  sb.append("</edistandard>");
  // The segments element stays open here; renderEnd appends the matching close tags.
  sb.append("<segments>");
  try {
   renderresult.write(sb.toString().getBytes("utf-8"));
  } catch ( IOException ee){
   System.out.println(ee.getMessage());
   ee.printStackTrace();

  }
 }

 private void renderEnd()
 {
  StringBuffer sb = new StringBuffer("\r\n");
  sb.append("</segments>"); 
  sb.append("</edi>");
  try
  {
   renderresult.write(sb.toString().getBytes("utf-8"));
  } 
  catch ( IOException ee)
  {
   System.out.println(ee.getMessage());
   ee.printStackTrace();
  }
 }

 private void renderMiddle(ParsedEdiSegment s)
 {
  // only the first segments are rendered
  if(segcount>1500)
    return;
  StringBuffer sb = new StringBuffer("\r\n");
  String segxmltag = "<seg";
  String segtag = s.getSegmentTag();
  
  // Checks run in this order, so a tag that matches both the BOM tag and boi is marked "bom".
  if(segtag.equals(env.getBOMTag()))
  {
   segxmltag = "<seg st=\"bom\"";
  }
  else if(segtag.equals(env.getEOMTag()))
  {
   segxmltag = "<seg st=\"eom\"";
  }
  else if(segtag.equals(boi))
  {
   segxmltag = "<seg st=\"boi\"";
  }
  else if(segtag.equals(eoi))
  {
   segxmltag = "<seg st=\"eoi\"";
  }
  else
  {
   segxmltag = "<seg st=\"\"";
  }
  segxmltag=segxmltag+" tag=\""+escapeXml("" + s.getSegmentTag())+"\"";
  if(validator!=null)
  {
   // These attributes show the validator's structure position after validateSegment has already
   // run for this segment.
   segxmltag=segxmltag+" mindex=\""+ validator.getCurrentMStrucIndex()+"\"";
   if(validator.getCurrentMStrucItem()!=null)
   {
    segxmltag=segxmltag+" mlvl=\""+ validator.getCurrentMStrucItem().get__level()+"\"";
    segxmltag=segxmltag+" mrand=\""+ validator.getCurrentMStrucItem().get__randomid()+"\"";
    if(validator.getCurrentMStrucItem().isBeginGroup())
    {
     segxmltag=segxmltag+" bog=\"1\"";
    }
    else
    {
     segxmltag=segxmltag+" bog=\"0\"";
    }
   }
  }
  segxmltag=segxmltag+">";
  sb.append(segxmltag);
  sb.append("<els>");
  String data[] = s.getSegmentFineData();
  s.getSegmentLevel1();
  int[] segmentlevel2 = s.getSegmentLevel2();
  int count= s.getElementCount();
  String sep = "";
  String typ = "";
  for(int i=0;i<count;i++)
  {
   typ = "";
   // A level-2 value of 0 or 1 is rendered as a simple element (typ 0); any other value is
   // rendered as a composite (typ 1).
   if((segmentlevel2[i]==1)||(segmentlevel2[i]==0))
   {
    // simple element
    typ = "0";
   }
   else
   {
    // composite element
    typ = "1";
   }
   sb.append("\r\n<el typ=\""+typ+"\"><![CDATA[");
   // Element data sits inside CDATA, so any "]]>" in the data has to be split by cdataContent.
   sb.append(cdataContent(data[i]));
   sb.append("]]></el>");
  }
  sb.append("</els>");
  sb.append("</seg>");

  try {
   renderresult.write(sb.toString().getBytes("utf-8"));
  }
  catch (IOException ee)
  {
   System.out.println(ee.getMessage());
   ee.printStackTrace();
  }
 }

 static String escapeXml(String v)
 {
  // The ampersand is replaced first so the entities produced by later replacements are not escaped
  // again; for example "<" becomes "&lt;", not "&amp;lt;".
  return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
          .replace("\"", "&quot;").replace("'", "&apos;");
 }

 private static String cdataContent(String v)
 {
  if (v == null)
    return v;
  // For example "a]]>b" becomes "a]]]]><![CDATA[>b": the first section ends after "a]]" and a new
  // one starts with ">b", so a parser reads "a]]>b". Null input is returned as null.
  return v.replace("]]>", "]]]]><![CDATA[>");
 }

}
