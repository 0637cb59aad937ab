/*
 * Sends one e-mail, or one per audit record, whose subject, body, sender, recipients and
 * attachment name may contain %object.name% keywords. runCmd sets up a per-run trace log and calls
 * sendMail, which either mails once or loops over the job's datasource of AuditRecords. In loop
 * mode, fill_trans_tables first builds two name-keyed lookup tables of Sender and
 * InterchangeIndividual objects fetched from the daemon. substituteKeywords and getVar then
 * resolve each keyword against the job, the dataset, those objects, the record, system values or
 * JVM properties. Fields are set during a run and read by the helper methods, so the helpers only
 * work after runCmd has started.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.mail.SimpleMail;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Command execution class: Mail.
 **/

public class RunnerCmdMail implements RunnerCmdInterface {
public static final String VERSION = "1.0.004 (23/12/2003)";
/**
 * Sender objects keyed by sender name, rebuilt by fill_trans_tables for each looped run; entries
 * for names the daemon did not return stay as "**AUTOGEN**" placeholders.
 */
private transient Hashtable trans_table_tps=null;
/**
 * InterchangeIndividual objects keyed by name, filled the same way as the sender table; unresolved
 * names map to empty instances.
 */
private transient Hashtable trans_table_indiv_intchgs=null;
private transient JCJobRunner jobrunner=null;
private transient DatasvrProperties dprops=null;
private transient Logging logging=null;
private transient String dir_trace=null;
private transient long sessionid=0;
private transient String tracefile="";
private transient CmdMail cmd=null;
private transient JobRunPrms jobrunprms=null;

public RunnerCmdMail() {
}
/**
 * Returns 0 on success, or -703 if any send failed; a loop run with an empty datasource also
 * returns 0.
 */
public int runCmd (CmdAbstract cmd,JCJobRunner jobrunner,Logging p_logging,JobRunPrms p) {
	int returnvalue=0;
	this.dprops=p.dprops;
	this.dir_trace=p.dprops.getCfgDataset().get__datasetremotetrace();
	// The random session id names the trace file and is published in jobvars as cmd_sessionid,
	// with the file name as cmd_tracefile, so later job steps can find this command's trace.
	this.sessionid=SecurityProvider.nextRandom();
	this.tracefile=RunnerCmdHelper.getTraceFile("mail",this.sessionid,"txt",p,cmd);
	jobrunner.jobvars.put("cmd_sessionid",this.sessionid + "");
	jobrunner.jobvars.put("cmd_tracefile",this.tracefile);


	// The log must exist before sendMail runs, because sendMail and every helper write through
	// this.logging.
	this.logging=Logging.getDefault(this.dir_trace + this.tracefile,cmd.getLogLevel());

	returnvalue=sendMail((CmdMail)cmd,jobrunner,p_logging,p);

	// Plugin resources are released on every path, because sendMail catches its own exceptions and
	// always returns here.
	this.logging.closeAllPluginResources();
	return returnvalue;
	}

/**
 * Stores the runner, parameters and command in fields first, because fill_trans_tables reads
 * this.cmd and this.jobrunprms.
 */
private int sendMail(CmdMail cmd,JCJobRunner p_jobrunner,Logging p_logging,JobRunPrms jobrunprms) {
	int returnvalue=0;
	String s="";
	int tempi=0;
	this.jobrunner=p_jobrunner;
	this.jobrunprms=jobrunprms;
	this.cmd=cmd;

	JCJob job=jobrunner.calljob;

	Object obj=null;
	Sender tp=null;
	InterchangeIndividual intchg=null;

	try {
		this.logging.Log(7,1,"JCCORE",0,0,286,"CMD sendmail","Sending mail to:" + cmd.getMailTo() + " ...",null);
		String x_subject="";
		String x_mailto="";
		String x_mailfrom="";
		String x_attachment="";
		String x_msg="";
		// Loop mode sends one mail per datasource record; otherwise a single mail is sent with no
		// record context.
		if (cmd.getLoopDatasource()) {
			this.logging.Log(7,0,"JCCORE",0,0,286,"CMD sendmail","Sending mail :loopdatasource=true",null);
			if (jobrunprms.datasource!=null && jobrunprms.datasource.size()>0) {
				Vector xaudits=jobrunprms.datasource;
				AuditRecord xrecord=null;
				// The return code is not checked; if a daemon lookup fails, the tables keep their
				// placeholders and mailing still goes ahead with them.
				fill_trans_tables(xaudits,job,this.logging,this.dprops,jobrunprms.session);

				// MUST LOOP FOR EVERY ITEM IN xaudits
				tp=null;
				intchg=null;
				obj=null;
				// Each record gets its own substitution pass over the raw command templates, so
				// keywords are always resolved from the original text and never from the previous
				// record's result.
				for (int i=0;i<xaudits.size();i++) {
					xrecord=(AuditRecord)xaudits.elementAt(i);
					obj=this.trans_table_tps.get(xrecord.getSender());
					// A sender missing from the table falls back to a fresh placeholder, so
					// substitution never receives a null Sender.
					if (obj==null) tp=new Sender("**AUTOGEN**");
					else tp=(Sender)obj;
					obj=this.trans_table_indiv_intchgs.get(xrecord.getIntchgindividual());
					if (obj==null) intchg=new InterchangeIndividual();
					else intchg=(InterchangeIndividual)obj;

					// Only non-blank templates are substituted; the 1-based loop index is passed
					// as the counter, so the third record resolves %mail.auditcounter% to "3".
					x_attachment=cmd.getMailAttachFileName();if (x_attachment!=null && x_attachment.trim().length()>0) x_attachment=this.substituteKeywords(x_attachment,0,this.dprops,tp,intchg,xrecord,i+1);
					x_msg=cmd.getMailMessage();if (x_msg!=null && x_msg.trim().length()>0) x_msg=this.substituteKeywords(x_msg,0,this.dprops,tp,intchg,xrecord,i+1);
					x_subject=cmd.getMailSubject();if (x_subject!=null && x_subject.trim().length()>0) x_subject=this.substituteKeywords(x_subject,0,this.dprops,tp,intchg,xrecord,i+1);
					x_mailto=cmd.getMailTo();if (x_mailto!=null && x_mailto.trim().length()>0) x_mailto=this.substituteKeywords(x_mailto,0,this.dprops,tp,intchg,xrecord,i+1);
					x_mailfrom=cmd.getMailFrom();if (x_mailfrom!=null && x_mailfrom.trim().length()>0) x_mailfrom=this.substituteKeywords(x_mailfrom,0,this.dprops,tp,intchg,xrecord,i+1);

					// Each record is sent inside its own try, so one failed send sets -703 but the
					// remaining records are still mailed.
					try {
						new SimpleMail().sendMail(cmd.getMailServer(), cmd.getMailServerPort(), cmd.getMailCharSet(), x_mailfrom, x_mailto, null, null,x_subject, x_msg, x_attachment, cmd.getMailDebug(), null, false);
						this.logging.Log(7,0,"JCCORE",0,0,286,"CMD sendmail","...Mail sent ok for audit:" + xrecord.getAuditno() + ", attachedfile=" + x_attachment,null);
						}
					catch (Exception ee) {
						returnvalue=-703;
						this.logging.Log(3,0,"JCCORE",118,214,286,"CMD sendmail","ERROR: exception caught sending mail for audit #" + xrecord.getAuditno() + ":" + ee.getClass().getName() + ":" + ee.getMessage(),ee);
						}
					}
				} else {
				// An empty or missing datasource is logged at warning level but still counts as
				// success.
				this.logging.Log(4,0,"JCCORE",118,0,286,"CMD sendmail","ERROR: Sendmail:no audits selected !",null);
				returnvalue=0;
				}
			} else {
			// LOOPDATASOURCE=FALSE
			x_attachment=cmd.getMailAttachFileName();if (x_attachment!=null && x_attachment.trim().length()>0) x_attachment=this.substituteKeywords(x_attachment,0,this.dprops,new Sender(),new InterchangeIndividual(),new AuditRecord(),0);
			// Without a record, keywords resolve against empty Sender, InterchangeIndividual and
			// AuditRecord instances, and the counter is 0.
			x_msg=cmd.getMailMessage();if (x_msg!=null && x_msg.trim().length()>0) x_msg=this.substituteKeywords(x_msg,0,this.dprops,new Sender(),new InterchangeIndividual(),new AuditRecord(),0);
			x_subject=cmd.getMailSubject();if (x_subject!=null && x_subject.trim().length()>0) x_subject=this.substituteKeywords(x_subject,0,this.dprops,new Sender(),new InterchangeIndividual(),new AuditRecord(),0);
			x_mailto=cmd.getMailTo();if (x_mailto!=null && x_mailto.trim().length()>0) x_mailto=this.substituteKeywords(x_mailto,0,this.dprops,new Sender(),new InterchangeIndividual(),new AuditRecord(),0);
			x_mailfrom=cmd.getMailFrom();if (x_mailfrom!=null && x_mailfrom.trim().length()>0) x_mailfrom=this.substituteKeywords(x_mailfrom,0,this.dprops,new Sender(),new InterchangeIndividual(),new AuditRecord(),0);

			// A failure here is not caught locally; the outer catch turns it into -703.
			new SimpleMail().sendMail(cmd.getMailServer(), cmd.getMailServerPort(), cmd.getMailCharSet(), x_mailfrom, x_mailto, null, null, x_subject, x_msg, x_attachment, cmd.getMailDebug(), null, false);
			this.logging.Log(7,0,"JCCORE",0,0,286,"CMD sendmail","...Mail sent ok !",null);
			}
		}
	catch (Exception e) {
		returnvalue=-703;
		this.logging.Log(3,0,"JCCORE",118,214,286,"CMD sendmail","ERROR: exception caught sending mail:" + e.getMessage(),e);
		}
	this.logging.Log(7,2,"JCCORE",0,0,286,"CMD sendmail","Sending mail end",null);
	return returnvalue;
	}
/**
 * Builds a record's file path from the content-type directory, the zero-padded audit number and
 * the content-type extension. For audit 42 the base name becomes "00000042" plus that extension. A
 * null dprops yields "".
 */
public static String getFileName(AuditRecord xrecord,DatasvrProperties dprops,int contenttype,boolean inbound) {
	String returnvalue="";
	String temps="";
	String tempdir="";

	temps=xrecord.getAuditno() + "";
	temps=StringTools.padLeft(temps,"0",8);
	if (dprops==null) return returnvalue;
	tempdir=dprops.getRemoteDirForContentType(contenttype,inbound,xrecord.getAuditno(),true,dprops.getCfgDataset().get__auditfiletree());
	temps=tempdir + temps + "." + dprops.getFileExtensionForContentType(contenttype);
	returnvalue=temps;
	return returnvalue;
	}

/**
 * First pass: each distinct name is queued once and pre-seeded with a placeholder. Second pass:
 * the real objects are fetched from the daemon and overwrite the placeholders by getName().
 * Returns 0, or -93 if either fetch is empty or throws.
 */
private int fill_trans_tables(Vector xaudits,JCJob job,Logging logging,DatasvrProperties dprops,DataSession session) {
	int returnvalue=0;
	AuditRecord xrecord=null;
	String querystring="";
	String querystring2="";
	ObjectInfo oi=null;
	Vector v=null;
	Object obj=null;
	Sender tp=null;
	InterchangeIndividual intchg=null;

	this.trans_table_tps=new Hashtable();
	this.trans_table_indiv_intchgs=new Hashtable();
	Vector sender_names=new Vector(10);
	Vector individual_names=new Vector(10);
	for (int i=0;i<xaudits.size();i++) {
		xrecord=(AuditRecord)xaudits.elementAt(i);
		// The lookup happens before the put below, so a name is queued only on its first
		// occurrence, even though the put repeats for every record.
		if (this.trans_table_tps.get(xrecord.getSender())==null)
			sender_names.addElement(xrecord.getSender());
		if (this.trans_table_indiv_intchgs.get(xrecord.getIntchgindividual())==null)
			individual_names.addElement(xrecord.getIntchgindividual());
		this.trans_table_tps.put(xrecord.getSender(),new Sender("**AUTOGEN**"));
		this.trans_table_indiv_intchgs.put(xrecord.getIntchgindividual(),new InterchangeIndividual());
		}

	// get tps & intchgs from DBManager
	oi=new ObjectInfo(
		/* Class	*/ Sender.class
		,/* Dataset	*/ this.jobrunprms.datasetname
		,/* Schema	*/ ""
		,/* database*/ this.jobrunprms.dbdaemonbindurl
		);
	try {
		this.logging.Log(7,0,"JCCORE",0,0,287,"CMD sendmail: fill tables","Getting Sender objects from daemon:" + sender_names.size(),null);
		v=this.cmd.getDBObjects(this.jobrunprms.jobdaemon
			,sender_names
			,oi
			,this.jobrunprms.session
			,9
			,"RunnerCmdMail:" + this.jobrunprms.jobname
			,this.jobrunprms.dprops.getCfgDataset().get__cachecommunity()
			,false);
		// An empty result is treated as failure; returning here also skips the interchange fetch,
		// leaving that whole table as placeholders.
		if(v==null || v.size()==0) {
			returnvalue=-93;
			this.logging.Log(3,0,"JCCORE",118,203,287,"CMD sendmail: fill tables","ERROR DBManager : cannot find Senders",null);
			return returnvalue;
			}
		} catch (Exception e) {
		returnvalue=-93;
		this.logging.Log(3,0,"JCCORE",118,22,287,"CMD sendmail: fill tables","ERROR DBManager : cannot find Senders: Exception:" + e.getClass().getName() + ":" + e.getMessage(),e);
		return returnvalue;
		}
	obj=null;
	// Objects are keyed by their own name, so names the daemon did not return keep their
	// placeholder entries.
	for (int i=0;i<v.size();i++) {
		tp=(Sender)v.elementAt(i);
		this.trans_table_tps.put(tp.getName(),tp);
		}
	oi=new ObjectInfo(
		/* Class	*/ InterchangeIndividual.class
		,/* Dataset	*/ this.jobrunprms.datasetname
		,/* Schema	*/ ""
		,/* database*/ this.jobrunprms.dbdaemonbindurl
		);
	try {
		this.logging.Log(7,0,"JCCORE",0,0,287,"CMD sendmail: fill tables","Getting InterchangeIndividual objects from daemon:" + individual_names.size(),null);
		v=this.cmd.getDBObjects(this.jobrunprms.jobdaemon
			,individual_names
			,oi
			,this.jobrunprms.session
			,9
			,"RunnerCmdMail:" + this.jobrunprms.jobname
			,this.jobrunprms.dprops.getCfgDataset().get__cachecommunity()
			,false);
		if(v==null || v.size()==0) {
			returnvalue=-93;
			this.logging.Log(3,0,"JCCORE",118,203,287,"CMD sendmail: fill tables","ERROR DBManager : cannot find InterchangeIndividual",null);
			return returnvalue;
			}
		} catch (Exception e) {
		returnvalue=-93;
		this.logging.Log(3,0,"JCCORE",118,22,287,"CMD sendmail: fill tables","ERROR DBManager : cannot find InterchangeIndividuals: Exception:" + e.getClass().getName() + ":" + e.getMessage(),e);
		return returnvalue;
		}
	obj=null;
	// Same overwrite step as for senders: returned objects replace placeholders by name.
	for (int i=0;i<v.size();i++) {
		intchg=(InterchangeIndividual)v.elementAt(i);
		this.trans_table_indiv_intchgs.put(intchg.getName(),intchg);
		}
	this.logging.Log(7,0,"JCCORE",0,0,287,"CMD sendmail: fill tables","Got objects from daemon: tps #" + this.trans_table_tps.size() + ",intchgs #" + this.trans_table_indiv_intchgs.size(),null);
	return returnvalue;
	}
/**
 * Replaces the first %keyword% at or after startfrom, then recurses from just past the inserted
 * text. For "Hi %mail.auditno%!" with audit 42: '%' is found at 3 and 16, the keyword
 * "mail.auditno" gives "42", the result is "Hi 42!", and the scan resumes at index 5. Because the
 * scan restarts after the inserted value, a value that contains '%' is never rescanned.
 */
private String substituteKeywords(String source,int startfrom,DatasvrProperties dprops,Sender tp,InterchangeIndividual intchg,AuditRecord auditrec,int filecounter) {
	if (source==null) return null;
	char b[]=source.toCharArray();
	// 37 is the character code of '%', the keyword delimiter.
	char perc=(char)37;
	int startpos=0;
	int blength=b.length;
	int i=0;
	int endpos=-1;
	boolean startfound=false;
	boolean endfound=false;
	String keyword="";
	String temps="";
	int tempi=0;

	startpos=startfrom;
	while(startpos < blength) {
		if (b[startpos]==perc) {
			startfound=true;
			endfound=false;
			endpos=startpos+1;
			while(endpos<blength) {
				if (b[endpos]==perc) {
					endfound=true;
					break;
					}
				endpos=endpos+1;
				}
			// An opening '%' with no closing one ends processing; text is returned with any
			// earlier replacements kept.
			if (!endfound)
				return source;
			i=endpos;
			keyword=source.substring(startpos+1,i);
			// getVar may return null (too-short keyword or no dot); the text is then kept and the
			// scan resumes at the closing '%'.
			String value=getVar(keyword,dprops,tp,intchg,auditrec,filecounter);
			// When getVar returns null, the opening '%' and the keyword stay in place and the
			// closing '%' is kept for the next pass. In "50%x%" the '%' at 4 can then open a new
			// keyword.
			temps=source.substring(0,startpos) + (value==null ? source.substring(startpos,i) : value);
			tempi=temps.length();
			temps=temps + source.substring(value==null ? i : i+1);
			break;
			}
		startpos=startpos+1;
		}
	// startfound is set only when a closing '%' was also found, so the recursion always starts on
	// a string whose earlier part is already fully processed.
	if (startfound) return substituteKeywords(temps,tempi,dprops,tp,intchg,auditrec,filecounter);
	return source;
	}
/**
 * Splits the lowercased, trimmed keyword at its first dot into an object prefix and a variable
 * name. Returns null when there is no dot or the keyword is shorter than 2 characters; unknown
 * prefixes or names return "".
 */
private String getVar(String s,DatasvrProperties dprops,Sender tp,InterchangeIndividual intchg,AuditRecord auditrec,int filecounter) {
	String returnvalue=null;
	String name="";
	String objectname="";
	String uu="";
	String ss="";
	if (s==null || s.length()<2) return returnvalue;
	name=s.toLowerCase();
	name=name.trim();
	int j=name.indexOf(".");
	if (j==-1) return returnvalue;
	objectname=name.substring(0,j);
	// The appended space keeps the substring valid when the dot is the last character, which
	// yields an empty variable name.
	name=new String(name + " ").substring(j+1);
	name=name.trim().toLowerCase();

	if (objectname.equals("job") || objectname.equals("jcjob")) {
		// The job runner receives the original keyword, not the lowercased one, so the case of the
		// job variable name is preserved.
		uu=this.jobrunner.getVar(s);
		if (uu==null) ss="";
		else ss=uu;
		return ss;
		}
	if (objectname.equals("dataset")) { // get variable on the remote system
		ss=dprops.getCfgDataset().getRemote(name);
		if (ss==null) ss="";
		return ss;
		}
	if (objectname.equals("sender")) {
		ss="" + tp.getVariable(name);
		if (ss==null) ss="";
		return ss;
		}
	if (objectname.equals("intchg")) {
		ss="" + intchg.getVariable(name);
		if (ss==null) ss="";
		return ss;
		}
	if (objectname.equals("audit")) {
		ss="" + auditrec.getVariable(name);
		if (ss==null) ss="";
		return ss;
		}
	// The mail prefix exposes the record counter, the audit number and file paths built by
	// getFileName. The "in_" variants request inbound directories; any other name gives "".
	if (objectname.equals("mail")) {
		if (name.equals("auditcounter")) return "" + filecounter;
		if (name.equals("auditno")) return "" + auditrec.getAuditno();
		if (name.equals("auditedifile")) return "" + this.getFileName(auditrec,dprops,Constants.CONTENTTYPE_EDI,false);
		if (name.equals("auditmrtfile")) return "" + this.getFileName(auditrec,dprops,Constants.CONTENTTYPE_MRT,false);
		if (name.equals("audithtmlfile")) return "" + this.getFileName(auditrec,dprops,Constants.CONTENTTYPE_HTML,false);
		if (name.equals("auditxmlfile")) return "" + this.getFileName(auditrec,dprops,Constants.CONTENTTYPE_XML,false);
		if (name.equals("auditobjfile")) return "" + this.getFileName(auditrec,dprops,Constants.CONTENTTYPE_OBJECT,false);
		if (name.equals("in_auditedifile")) return "" + this.getFileName(auditrec,dprops,Constants.CONTENTTYPE_EDI,true);
		if (name.equals("in_auditmrtfile")) return "" + this.getFileName(auditrec,dprops,Constants.CONTENTTYPE_MRT,true);
		if (name.equals("in_audithtmlfile")) return "" + this.getFileName(auditrec,dprops,Constants.CONTENTTYPE_HTML,true);
		if (name.equals("in_auditxmlfile")) return "" + this.getFileName(auditrec,dprops,Constants.CONTENTTYPE_XML,true);
		if (name.equals("in_auditobjfile")) return "" + this.getFileName(auditrec,dprops,Constants.CONTENTTYPE_OBJECT,true);
		return "";
		}
	// Only date, millis and today are recognised; any other system name falls through and ends up
	// as "".
	if (objectname.equals("system")) {
		if (name.equals("date")) return StringTools.dateToString(new Date());
		if (name.equals("millis")) return (new Long(System.currentTimeMillis())).toString();
		if (name.equals("today")) return StringTools.getToday();
		}
	// Reads a JVM system property using the lowercased name, so for example %os.user.name%
	// resolves to the user.name property.
	if (objectname.equals("os")) {
		ss=System.getProperty(name);
		if (ss==null) ss="";
		return ss;
		}
	return "";
	}
}
