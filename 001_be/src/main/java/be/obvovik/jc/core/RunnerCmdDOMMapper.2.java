package be.obvovik.jc.core;

import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.dommapper.engine.liaison.LiaisonException;
import be.obvovik.jc.dbmanager.DatasetProperties;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * 
 * Generic dom mapping cmd inside the jobcontroller.
 * The cmd picks up the dommappingsets to use for each audit.<br>
 * <br>
 * The dommappingsets of an audit are taken from properties of its interchange:<br>
 * 1) property 17029 - references an XSLconnect script which is executed by a RunnerCmdConnect
 *     for the audit. The output of that script should be a collection of dommapping-set objects.<br>
 * 2) property 17015 - up to 4 dommapping-set names, with property 17016 optionally listing
 *     the allowed dommappings (separated by ';') for each of these sets.<br>
 * If the first one gives no sets, the second one is used.
 * 
 * During runcmd, you can provide some 'extra props' into the cmd:
 * <b>insertlinkedauditcommunityobjects</b>: must contain 'true' to switch this flag on in the child
 * cmdconnect that executes the xsl-connect script selecting the dommapping sets.<br>
 * <b>JPropsMode</b>: overrides the prop mode of that child cmdconnect.<br>
 *
 */

public class RunnerCmdDOMMapper implements RunnerCmdInterface, LiaisonCallingProgram {

  private transient Hashtable intchg_table = null; //cache of the interchanges
  private transient Logging logging = null;
  private transient EdiMessageStructure in_mstruc = null;
  private transient EdiMessageStructure out_mstruc = null;
  private transient String in_mstruc_dirname = "";
  private transient String out_mstruc_dirname = "";
  private transient DbDef out_dbdef = null;
  private transient DbDef in_dbdef = null;
  private transient EdiStandard[] available_standards = null; 
  private transient DbDefConversionRules dbdefrules = null;
  private transient CmdDOMMapper cmd = null;
  private transient JCJobRunner jobrunner = null; //a ref to the current mapper item's running jobrunner
  private transient JobRunPrms jobrunprms = null; //the current jobrunprms per execution
  
  /**
   * gets the EdiStandards db objects from server
   * and caches them, so they are only fetched once
   *
   */
  private void getEdiStandards(){
    
    // A cached empty array is never stored since a failed fetch returns before caching, so a
    // failed fetch is retried on the next run.
    if ( (this.available_standards != null) && (this.available_standards.length > 0) ){
      return; //rerun case, they should be here
    }
    
    ObjectInfo oi=null;
    logging.Log(7,0,"JCCORE",0,0,243,"CMD dommapper: get EDI standards","DOMMapper: getting EdiStandard Objects ...",null);
    java.util.Vector vv = new java.util.Vector(); //results
    try {
      oi = new ObjectInfo (EdiStandard.class,jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);
      // notice that the version is not used here...
      vv = cmd.getDBObjects(jobrunprms.jobdaemon,null,oi,jobrunprms.session,9,"CmdDOMMapper",true,true); 
      // On no result the cache stays null, and the next call tries the server again.
      if ( (vv == null) || (vv.size() == 0) ) {      	
      	logging.Log(3,0,"JCCORE",109,203,243,"CMD dommapper: get EDI standards","ERROR DBManager : cannot find EdiStandards",null); 
      	return;
      } 
    } catch (Exception ex) {
    	logging.Log(3,0,"JCCORE",109,22,243,"CMD dommapper: get EDI standards","ERROR DBManager : cannot find EdiStandards:exception:"+ex.getClass().getName()+":"+ex.getMessage(),ex);
    	return;    	
    }
    
    int vsize = vv.size();
    //now put them in cache
    available_standards = new EdiStandard[vsize];
    for (int i = 0; i < vsize; i++) {
    	available_standards[i] = (EdiStandard) vv.elementAt(i);
    }
    logging.Log(7,0,"JCCORE",0,0,243,"CMD dommapper: get EDI standards","DOMMapper: # "+vsize+" EDIStandard Objects downloaded from server ",null);
  }

  // Retrieve the set of dommappingset objects, which are needed to run each audit.
  
  private Vector getDOMMappingSetNames(Vector audits, Hashtable auditMapSetLink) {
    Hashtable h = new Hashtable(30); //used to store unique names of the dommappingsets
    AuditRecord audit=null;
    InterchangeIndividual intchg=null;
    JProperty tempprop=null;
    DOMMappingSet sets[]=null;
    Vector returnvalue=new Vector(5);
    
    String s="";
    
    for ( int j = 0; j < audits.size(); j++) {
      audit = (AuditRecord) audits.get(j);

      // Reset per audit so a failed or skipped connect script never reuses the previous audit's
      // sets in the 17015 fallback or in auditMapSetLink.
      sets = null; //clean output array in case previous audit had dommappings    
      intchg = (InterchangeIndividual)intchg_table.get(audit.getIntchgindividual());     

      tempprop = getProp(intchg,17029); //connect script retrieving the dommappingsets
      if ((tempprop!=null) && (tempprop.getString1().trim().length()!=0)){
        // A null result (missing output file, unparsable xml) falls through to 17015, but an empty
        // array from a script that produced no sets does not, and the audit is linked to zero
        // sets.
        sets = getDommappingSets(audit, jobrunner.substituteKeywords(tempprop.getString1(),0));
      }
          
      // Fallback: up to four set names from the string slots of 17015, each paired with the same
      // slot of 17016 as its allowed mapping list.
      if (sets==null){
        tempprop = getProp(intchg,17015); //map dommappingset set name
        if (tempprop == null) {
          logging.Log(3,0,"JCCORE",109,208,245,"CMD dommapper: get MappingSet names","ERROR getting mapset property from interchange " + intchg.getName(),null);          
          // Without 17015 the audit gets no entry in auditMapSetLink at all, unlike a 17015 with
          // all names empty, which links an empty array.
          continue;
        }
        JProperty allowedMappingsProp=getProp(intchg,17016);
        
        DOMMappingSet[] tempSets=new DOMMappingSet[4];
        tempSets[0]=getDommappingSetObject(tempprop.getString1().trim(),((allowedMappingsProp==null?null:allowedMappingsProp.getString1().trim())));
        tempSets[1]=getDommappingSetObject(tempprop.getString2().trim(),((allowedMappingsProp==null?null:allowedMappingsProp.getString2().trim())));
        tempSets[2]=getDommappingSetObject(tempprop.getString3().trim(),((allowedMappingsProp==null?null:allowedMappingsProp.getString3().trim())));
        tempSets[3]=getDommappingSetObject(tempprop.getString4().trim(),((allowedMappingsProp==null?null:allowedMappingsProp.getString4().trim())));
        
        // Empty names give null entries, so the sets array is compacted, e.g. names "A", "", "B",
        // "" give a two-element array.
        int realCount=0;
        for (int i=0;i<tempSets.length;i++){
          if (tempSets[i]!=null) realCount++;
        }
        
        logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # 17015 - sets found: " + audit.getAuditno() + ";"  + realCount,null);

        sets = new DOMMappingSet[realCount];
        int k=0;
        for (int i=0;i<tempSets.length;i++){
          if (tempSets[i]!=null){
            sets[k]=tempSets[i];
            k++;
          }
        }
      }
      
      // Keyed by the audit number as a string; a later audit with the same number overwrites the
      // earlier entry.
      auditMapSetLink.put(String.valueOf(audit.getAuditno()),sets); 
      
      if (sets!=null){
        for ( int i = 0; i < sets.length; i++) {
          s = sets[i].getName();
          s=s.trim();
          if (s.length() > 0) {
            // The hashtable only deduplicates names across audits; its values are unused and the
            // returned order follows hashtable enumeration, not audit order.
            h.put(s, "");
          }
        }
        logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # 17029 - sets found: " + audit.getAuditno() + ";"  + sets.length,null);
      }
    }

    Enumeration en = h.keys();
    while (en.hasMoreElements()) {
      returnvalue.addElement(en.nextElement());
    }
     
      return returnvalue;
  }

  private DOMMappingSet getDommappingSetObject(String mappingsetName,String allowedDommappings){
    DOMMappingSet result=null;
    if ((mappingsetName==null) || (mappingsetName.length()==0)) return result;
    result=new DOMMappingSet();
    result.setName(mappingsetName);
    if ((allowedDommappings!=null) && (allowedDommappings.length()>0)){
      // Appending "; " guarantees a trailing token, so "a;b" yields "a", "b", " " and the loop
      // skips the last one; an input already ending in ';' still gets exactly one extra item
      // dropped.
      Vector dd=StringTools.gettokens(allowedDommappings.concat("; "), ";");
      // Tokens are not trimmed here, so a name written as "a; b" keeps its leading space and must
      // match the dommapping name exactly.
      for (int i=0;i<dd.size()-1;i++){ //size()-1 because the last item will be empty
        DOMMapping d=new DOMMapping();
        d.setName((String)dd.get(i));
        result.addDommap(d);
      }
    }
    return result;
  }
  
  private DOMMappingSet[] getDommappingSets(AuditRecord audit, String scriptfilename){
    //For the audit it executes jobcontroller command connect with xsl sheet provided in input
    //and imports the outputted dommapping set xmls
    
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # begin retrieving mappingsets from connect script : " + scriptfilename,null);
    
    Vector auditVector=new Vector(1);
    auditVector.add(audit);

    int initialStatus=-1;
    // The initial status is only computed when status updating is on; otherwise the child
    // cmdconnect gets -1.
    if (cmd.get__updatestatus()){
      try {
        initialStatus=getErrorStatus(audit.getStatus(),audit);
      } catch (Exception ex){
        logging.Log(3,0,"JCCORE",109,9,248,"CMD dommapper: run mapping","Incorrect property 'error_status' provided: " +ex.getMessage(),ex);
      }
    }


    //SETUP CmdConnect
    CmdConnect cmdSelectorScript=new CmdConnect();
    // The child command copies this command's settings first, so the script file, audits and
    // status set below override the copied values.
    cmd.cloneItAbstract(cmdSelectorScript);
    cmdSelectorScript.setXslFile(scriptfilename);
    cmdSelectorScript.setTheAudits(auditVector);
    cmdSelectorScript.setInitialAuditStatus(initialStatus);

    //get the extra properties for the cmd, if they exist, and set the child cmdconnect accordingly
    Hashtable extraProps=getExtraProperties();
    
    // Only the exact text "true", in any letter case, switches the flag on; any other value leaves
    // the cloned setting.
    if ((extraProps.get("insertlinkedauditcommunityobjects")!=null) && (extraProps.get("insertlinkedauditcommunityobjects").toString().toLowerCase().equals("true")))
    	cmdSelectorScript.set__insertlinkedauditcommunityobjects(true); 

    if (extraProps.get("JPropsMode")!=null) 
    	cmdSelectorScript.setJPropsMode(parsePropertiesMode(extraProps.get("JPropsMode").toString().toLowerCase())); 

    
    // The clone gets this run's sessions explicitly and a datasource holding only this audit, so
    // the script runs on one audit at a time.
    JobRunPrms jobrunprmsSelector=jobrunprms.cloneMultiThread();
    jobrunprmsSelector.session=jobrunprms.session;
    jobrunprmsSelector.session2=jobrunprms.session2;
    jobrunprmsSelector.sessionkey=jobrunprms.sessionkey;
    jobrunprmsSelector.datasource=auditVector;

    //EXECUTE CmdConnect
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # executing connect script : retrieving mappingsets from connect script.",null);
    RunnerCmdConnect runnerSelectorScript=new RunnerCmdConnect();
    // The child run does not commit, so its work stays in the caller's transaction.
    runnerSelectorScript.setIsCommitPerformed(false);
    int result = runnerSelectorScript.runCmd(cmdSelectorScript,jobrunner,logging,jobrunprmsSelector);
    
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # executed the connect script : result =" + result,null);

    //PROCESS CmdConnect's RESULT FILE
    String outputdir = jobrunner.substituteKeywords(runnerSelectorScript.getOutputDir(),0);
    String outputfile = jobrunner.substituteKeywords(runnerSelectorScript.getOutputFile(),0);
        
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # executed the connect script : result file " + outputdir + " filename: " + outputfile,null);

    FileInputStream fstream=null;

	try {
      // Directory and file name are concatenated as they are, so the output dir is expected to end
      // with a separator.
      fstream = new FileInputStream(outputdir+outputfile);
	} catch (FileNotFoundException e) {
        logging.Log(3,0,"JCCORE",109,9,248,"CMD dommapper: run mapping","Output file from CmdConnect script cannot be found: " + outputdir+outputfile + " - " +e.getMessage(),e);
        return null;
	}

	Xml2Java xml2java=new Xml2Java();
	DomEngine domengine=null;
    Document doc=null;
    Object[] objs=null;

    DOMMappingSet[] dommappingSets=null;
    Convertable converter=new Converters();
    // Property setters on the bound objects are looked up with this prefix.
    String prefix="set__";
    boolean usecdata=false;
    Hashtable aliases=null;
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # converting result of the connect script to xml dom object",null);
    
    // Get our DOM object
    try {
        domengine=new DomEngine();
        doc=domengine.convertXml2Dom(fstream,false);
        // Closed here and again in finally; the second close is wrapped so a repeated close cannot
        // throw out of the method.
        fstream.close();
    } catch (Exception ex) {
        logging.Log(3,0,"JCCORE",109,9,248,"CMD dommapper: run mapping","Incorrect output from Cmdconnect : cannot convert output to dom:" +
        		ex.getClass().getName()+":"+ex.getMessage(),ex);
        return null;
    } finally {
      try {
        fstream.close();
      } catch (Exception eee){}
    }
    if (doc==null) {
      logging.Log(4,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","Empty result returned from connect script " + scriptfilename,null);
      return null;
    }
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # converting result of the connect script to dommappingset object",null);

    objs=xml2java.xml2java(doc,usecdata,converter,null,null,prefix,aliases);
    if (objs != null){

      logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # converted result to object, number of objects: " + objs.length,null);

      Vector serializedSets=new Vector(objs.length);
      //break down into dommappingsets
      for (int i = 0 ; i < objs.length; i++){
        // Top-level sets and sets inside a wrapper's data vector are both collected; any other
        // object in the output is ignored.
        if (objs[i] instanceof DOMMappingSet){
          serializedSets.add(objs[i]);
        }
        if (objs[i] instanceof Wrapper){
          Vector v=((Wrapper) objs[i]).get__data_vector();
          for (int j=0;j<v.size();j++){
            Object o=v.get(j);
            if (o instanceof DOMMappingSet) serializedSets.add(o);
          }
        }
      }
      
      // A document that converts to objects but holds no sets yields an empty array, not null.
      dommappingSets=new DOMMappingSet[serializedSets.size()];
      for (int i=0;i< serializedSets.size();i++){
        dommappingSets[i]=(DOMMappingSet)serializedSets.get(i);
      }

    } else {
      logging.Log(4,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","No dommapping sets could be created from result xml",null);
    }
      
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: # converted result of the connect script to dommappingset objects",null);
    
    return dommappingSets;
  }

  private Vector getDommappingNamesAsVector(DOMMapping[] maps) {
    Vector v=null;
    // Returns null rather than an empty vector when there are no mappings.
    if ((maps==null) || (maps.length ==0)) return v;
    v=new Vector();
    for (int j = 0; j < maps.length; j++) {
      v.add(maps[j].getName());
    }
    return v;
  }
  
  /**
   * get the DOMMappingSet objects with the given names from server
   * @param objectnames
   * @return the DOMMappingSet objects keyed by name
   */
  private Hashtable getDOMMappingSets(Vector objectnames) {
    //fetching by name
    Hashtable h = new Hashtable(30); //used to store unique versions of dommapping
    ObjectInfo oi=null;
    DOMMappingSet mapset=null;
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: getting DOMMappingSet Objects ...",null);

    oi = new ObjectInfo(DOMMappingSet.class,jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);
    // notice that the version is not used here...
    java.util.Vector vv = cmd.getDBObjects(jobrunprms.jobdaemon,objectnames,oi,jobrunprms.session,9,"CmdDOMMapper",true,false,false);
    // Returns an empty table rather than null, so callers see missing sets only as absent keys.
    if ((vv == null)||(vv.size() == 0)) {
      logging.Log(3,0,"JCCORE",109,208,245,"CMD dommapper: get MappingSet names","ERROR could not get any DOMMappingSet #" + objectnames.size(),null);
      return h;
    }
    // A partial result is only logged as a warning; the sets that were found are still returned.
    if ( vv.size() != objectnames.size() ) {
      logging.Log(4,0,"JCCORE",109,208,245,"CMD dommapper: get MappingSet names","ERROR could not get DOMMappingSet all objects #" + objectnames.size() + ", found objects: " + vv.size(),null);
    }
    int vsize = vv.size();
    for (int i = 0; i < vsize; i++) {
    	mapset= (DOMMappingSet) vv.elementAt(i);
    	// Sets with the same name overwrite each other, keeping the last one returned by the
    	// server.
    	h.put(mapset.getName(),mapset);
    }
    logging.Log(7,0,"JCCORE",0,0,245,"CMD dommapper: get MappingSet names","DOMMapper: got #" + h.size() + " DOMMappingSet Objects",null);
    return h;
  }

  /**
   * get the edimessagestructures from server, 
   * reusing the cached input or output messagestructure when one name is asked
   * @param objectnames the names of the message structures
   * @param dirname
   * @return
   */
  private Vector getEdiMstruc(Vector objectnames, String dirname) {
    ObjectInfo oi = null;
    logging.Log(7,0,"JCCORE",0,0,244,"CMD dommapper: get EDI message structure","DOMMapper: getting EdiMessageStructure",null);

    // The cache is only consulted for a single name, and must match both name and directory;
    // multi-name requests always go to the server.
    if (objectnames.size() == 1) {
      String oname = (String) objectnames.elementAt(0);
      if (in_mstruc != null) {
        if (in_mstruc.getName().equals(oname)
            && in_mstruc_dirname.equals(dirname)) {
          Vector vvb = new Vector(1);
          vvb.addElement(in_mstruc);
          return vvb;
        }
      }
      if (out_mstruc != null) {
        if (out_mstruc.getName().equals(oname)
            && out_mstruc_dirname.equals(dirname)) {
          Vector vvb = new Vector(1);
          vvb.addElement(out_mstruc);
          return vvb;
        }
      }

    }
    oi = new ObjectInfo(EdiMessageStructure.class,jobrunprms.datasetname,dirname,jobrunprms.dbdaemonbindurl);
    Vector vv = cmd.getDBObjects(jobrunprms.jobdaemon,objectnames,oi,jobrunprms.session,1,"CmdDOMMapper",true);
    // Any count mismatch fails the whole request with null, unlike the dommapping-set fetch, which
    // keeps partial results.
    if ((vv == null) || (vv.size() != objectnames.size())) {
      logging.Log(3,0,"JCCORE",109,208,244,"CMD dommapper: get EDI message structure","ERROR could not get EdiMessageStructure objects # " + objectnames.size(),null);
      return null;
    }
    int vsize = vv.size();

    logging.Log(7,0,"JCCORE",0,0,244,"CMD dommapper: get EDI message structure","DOMMapper: got #" + vsize + " EdiMessageStructure Objects",null);
    return vv;
  }

  private Vector getDbDef(Vector objectnames) {
    ObjectInfo oi = null;
    logging.Log(7,0,"JCCORE",0,0,246,"CMD dommapper: get DBDEF","DOMMapper: getting DbDef",null);
    // The conversion rules are replaced on every call, even when a cached dbdef is returned.
    dbdefrules = new DbDefConversionRules();
    if (objectnames.size() == 1) {
      String oname = (String) objectnames.elementAt(0);
      if (in_dbdef != null) {
        // Unlike the message structures, the dbdef cache matches on name only, since dbdefs are
        // fetched without a directory.
        if (in_dbdef.getName().equals(oname)) {
          Vector vvb = new Vector(1);
          vvb.addElement(in_dbdef);
          return vvb;
        }
      }
      if (out_dbdef != null) {
        if (out_dbdef.getName().equals(oname)) {
          Vector vvb = new Vector(1);
          vvb.addElement(out_dbdef);
          return vvb;
        }
      }
    }
    oi = new ObjectInfo(DbDef.class,jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);
    // notice that the version is not used here...
    java.util.Vector vv = cmd.getDBObjects(jobrunprms.jobdaemon,objectnames,oi,jobrunprms.session,1,"CmdDOMMapper",true);
    if ((vv == null) || (vv.size() != objectnames.size())) {
      logging.Log(3,0,"JCCORE",109,208,246,"CMD dommapper: get DBDEF","ERROR could not get DbDef all objects #" + objectnames.size(),null);
      return null;
    }
    int vsize = vv.size();
    logging.Log(7,0,"JCCORE",0,0,246,"CMD dommapper: get DBDEF","DOMMapper: got #" + vsize + " DbDef Objects",null);
    return vv;
  }

  /**
   * get the current output directory for the (unversioned) project tree
   *          DOM Action Param 0: dir (name of the main dir, required)
   *          DOM Action Param 1: auditno  (integer, required)
   *          DOM Action Param 2: mkdir (must contain 'true' if you want to make this dir)
   * @param prms the params needed for executing the command
   * @return the path string
   * @throws LiaisonException when a param is missing or invalid
   */
  private Object getauditdir(Hashtable prms) throws LiaisonException {
    if ( ! prms.containsKey("dir")) throw new LiaisonException("CmdDommapper.getauditdir(): ERROR: no dir param!");
    String p_dir = (String)prms.get("dir");
    if ( p_dir == null || p_dir.equals("") ) throw new LiaisonException("CmdDommapper.getauditdir(): ERROR: dir param ");
    int auditno=0;
    if ( prms.containsKey("auditno")){
      // Concatenating with "" accepts both an Integer and a String auditno; a missing value
      // becomes "null" and fails parsing.
      String mm = ""+prms.get("auditno");
      try{
        auditno = Integer.parseInt(mm);
      }catch(Exception ee){
        throw new LiaisonException("CmdDommapper.getauditdir(): Exception during parsing of auditno: " + ee.getMessage());
      }
    }else throw new LiaisonException("CmdDommapper.getauditdir(): ERROR: no auditno param!");

    //DIRECTORY TREE MODE
    if ( ! jobrunprms.dprops.getCfgDataset().get__auditfiletree()){
      return FileTools.fixDir(p_dir);
    }
    //END DIRECTORY TREE MODE
    
    String ss = "";
    boolean mkdir = false;
    if ( prms.containsKey("mkdir")){
      String mkd = ""+prms.get("mkdir");
      // mkdir is case sensitive: only lowercase "true" creates the directory.
      if ( mkd.equals("true") ){
        mkdir = true;
      }          
    }
    ss = DatasetProperties.getAuditFileTree(p_dir, auditno);
    if ( mkdir){
      try{
        File m = new File(ss);
        // A failed mkdirs is not reported; the path is returned even if the directory could not be
        // made.
        if ( ! m.exists() ) m.mkdirs();
      }catch(Exception ee){
        ee.printStackTrace();
      }
    }
    return ss; 
  }
  
}
