/*
 * Command-line utility that runs one named administrative command against a data server or a
 * management daemon. main creates an instance and calls doRun, which reads the "cmd" parameter and
 * uses reflection to invoke the public method of that name, passing the whole parameter table.
 * Data commands connect through DLConnector, open a session, and read or write records inside
 * starttransaction/stoptransaction pairs before printing fixed-width rows. Management commands
 * look up a remote daemon through RMI Naming. Progress and listings go to the debug writer and
 * failures to the error writer, and the record Class objects are loaded lazily into static caches
 * that every instance shares.
 */
package be.obvovik.jc.core;

import be.obvovik.daemonmanager.JCManagerInterface;
import be.obvovik.daemonmanager.JCManagerStats;
import be.obvovik.daemonmanager.ManageableDaemon;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataServerProperties;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.StringTools;

import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.Naming;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class CoreTools {
	
    /**
     * Both default writers wrap the standard streams without autoflush, so output stays buffered
     * until main flushes them.
     */
    private PrintWriter pw = new PrintWriter(System.out);
    private PrintWriter pwerror = new PrintWriter(System.err);
    /**
     * This gates almost all progress and listing output. dumpinterchangecounters still prints "no
     * counters in db" when it is false, and error lines sent to pwerror are never gated.
     */
    private boolean writedebug = true;

	public void setDebugWriter(PrintWriter pw) {
		this.pw = pw;
	}
	
	public PrintWriter getDebugWriter() {
		return pw;
	}

	public void setErrorWriter(PrintWriter pw) {
		this.pwerror = pw;
	}

	public PrintWriter getErrorWriter() {
		return pwerror;
	}

	public void setWriteDebug(boolean writedebug) {
		this.writedebug = writedebug;
	}

	public boolean getWriteDebug() {
		return writedebug;
	}
	
	
	/**
	 * The command name must match a public method of the runtime class that takes exactly one
	 * Hashtable, because getMethod finds only public members; the private getNames helpers
	 * therefore cannot be reached. For example, a table holding cmd=datasetnames, u, p and url
	 * invokes datasetnames(h) with the whole table, "cmd" included. Any return value, such as a
	 * Vector or boolean, is discarded.
	 */
	public void doRun(String[] args) throws Exception{
		Hashtable params = StringTools.getCommandLineParameters(args);
		if(params!=null&&params.get("cmd")!=null){
			String cmd=(String)params.get("cmd");
			Class[] xparams=new Class[1];
			Method m=null;
			Class thisclass = this.getClass();
			Object[] yparams=new Object[xparams.length];
			// The Hashtable class is resolved once and cached in the static field for later calls.
			xparams[0] = hashtableClass==null?(hashtableClass=loadClass("java.util.Hashtable")):hashtableClass;
			yparams[0] = params;
			try{
				// An unknown command surfaces here as a lookup exception, which is rewrapped with
				// the command name.
				m = thisclass.getMethod(cmd, xparams);
			}
			catch(Exception e){
				throw new Exception("ERROR cannot find function:" + cmd + ":" + e.getClass().getName() + ":" + e.getMessage());
			}
			try{
				// Exceptions thrown by the command arrive wrapped in InvocationTargetException.
				// The rethrown message therefore names that wrapper, and the stack trace printed
				// first is where the command's own failure appears.
				m.invoke(this, yparams);
				return;
			}
			catch(Exception e){
    		    e.printStackTrace();
				throw new Exception("ERROR launching function:" + cmd + ":" + e.getClass().getName() + ":" + e.getMessage());
			}
		}
		else
			throw new Exception("ERROR Syntax: '-cmd' missing");
	}
	
	/**
	 * Failures are reported on stdout and not through the error writer. Both branches flush the
	 * writers so buffered command output is not lost. No exit status is set in either case.
	 */
	public static void main(String[] args) {
		String[] cmdArgs = args;
		System.out.println("MAIN");
        CoreTools ct = new CoreTools();
        try{
        	ct.doRun(cmdArgs);
        	ct.pw.flush();
        	ct.pwerror.flush();
        }
        catch(Exception e){
			System.out.println(e.getMessage());
			e.printStackTrace();
			try{
	        	ct.pw.flush();
	        	ct.pwerror.flush();
	        }
	        catch(Exception ee){}
        }
    }
	
	/**
	 * Minimal command that only echoes the parsed parameter table, useful for checking the
	 * reflection dispatch.
	 */
	public void sample(Hashtable h) throws Exception{
		pw.println("sample !!!"+h);
	}
	
	/**
	 * Needs u, p, url and dataset. It first reads every InterchangeIndividual name in one
	 * transaction, then adds one InterchangeCounter per name, each in its own transaction, so one
	 * failed insert does not affect the others.
	 */
	public void fillinterchangecounters(Hashtable h) throws Exception{
		if(!h.containsKey("u")||!h.containsKey("p")||!h.containsKey("url")||!h.containsKey("dataset"))
			throw new IllegalArgumentException("ERROR missing parameter");
		Vector v = null;
		DataServer daemon = null;
		DataSession session = null;
		daemon = DLConnector.connect(""+h.get("url"));
		session = DLConnector.getSession(daemon,new BasicUserCredentials(""+h.get("u"),""+h.get("p")), this.getClass().getName(), null);
		String groupname = "";
		
		// Each ObjectInfo ties a record class to the dataset with an empty group name. Both types
		// are declared in every transaction this method opens.
		ObjectInfo oi = new ObjectInfo(interchangeIndividualClass==null?(interchangeIndividualClass=loadClass("be.obvovik.jc.core.InterchangeIndividual")):interchangeIndividualClass, ""+h.get("dataset"), groupname);
		ObjectInfo oi2 = new ObjectInfo(interchangeCounterClass==null?(interchangeCounterClass=loadClass("be.obvovik.jc.core.InterchangeCounter")):interchangeCounterClass, ""+h.get("dataset"), groupname);
		ObjectInfo[] oiarray = new ObjectInfo[]{oi, oi2};
		if(writedebug)
			pw.println("Starting Transaction...");
		try{
			session.starttransaction(oiarray);
			if(writedebug)
				pw.println("Getting individual interchange names...");
			// A block size of -1 is passed straight into the query, and getNames2 makes no use of
			// the descending flag.
			v = getNames2(session,oi,-1,false);
			int vsize = 0;
			if(v!=null)vsize=v.size();
			if(writedebug)pw.println("got individual names #"+vsize);
			
			// The read transaction is closed before the insert loop because each iteration opens
			// its own.
			session.stoptransaction(true);
			
			int okcount = 0;
			ResultSet rs = new ResultSet();
			Vector vw = null;
			InterchangeCounter ic = null;
			if(v!=null&&v.size()!=0){
				for(int i=0;i<v.size();i++){
					try{
						session.starttransaction(oiarray);
		    			rs = new ResultSet();
		    			vw = new Vector(1);
						ic = new InterchangeCounter();
						ic.setName((String)v.elementAt(i));
						vw.addElement(ic);
						rs.setValues(vw);
		    			// Success means addData returned exactly one value. Any other outcome is
		    			// logged and the loop moves on, so okcount counts only successes; for
		    			// example, five names with one rejection print "...OK #4".
		    			rs = session.addData(oi2,rs);
			    		if(rs==null||rs.getValues()==null||rs.getValues().size()!=1){
			    			pwerror.println("ERROR add: no resultset for intchg "+v.elementAt(i));
			    			session.stoptransaction(true);
			    		}
			    		else{
					        Vector vvv = rs.getValues();
					        session.stoptransaction(true);
							okcount++;
							if(writedebug)pw.println("InterchangeCounter added:"+v.elementAt(i));
			    		}
					}
					catch(Exception eee){
						// The transaction is stopped quietly so the next iteration can start a
						// fresh one; any error from stopping is ignored.
						try{session.stoptransaction(true);}catch(Exception e2){}
						eee.printStackTrace();
						pwerror.println("ERROR add: exception for intchg "+v.elementAt(i)+":"+eee.getClass().getName()+":"+eee.getMessage());
					}
				}
			}
			if(writedebug)
				pw.println("...OK #"+okcount);
		  }
		  finally{
			 // This extra stop attempt also runs when an exception escapes the loop setup. Its own
			 // errors are swallowed so they cannot replace the original exception.
			 try{session.stoptransaction(true);}catch(Exception eee){}
		  }
	}

	/**
	 * Needs u, p, url and dataset. It reads all counters in a single transaction and prints one
	 * padded row per counter.
	 */
	public void dumpinterchangecounters(Hashtable h) throws Exception{
		if(!h.containsKey("u")||!h.containsKey("p")||!h.containsKey("url")||!h.containsKey("dataset"))
			throw new IllegalArgumentException("ERROR missing parameter");
		Vector v = null;
		DataServer daemon = null;
		DataSession session = null;
		daemon = DLConnector.connect(""+h.get("url"));
		session = DLConnector.getSession(daemon,new BasicUserCredentials(""+h.get("u"),""+h.get("p")), this.getClass().getName(), null);
		String groupname = "";
		
		ObjectInfo oi2 = new ObjectInfo(interchangeCounterClass==null?(interchangeCounterClass=loadClass("be.obvovik.jc.core.InterchangeCounter")):interchangeCounterClass, ""+h.get("dataset"), groupname);
		ObjectInfo[] oiarray = new ObjectInfo[]{oi2};
		if(writedebug)
			pw.println("Starting Transaction...");
		session.starttransaction(oiarray);
		if(writedebug)
			pw.println("Getting counters...");
		ResultSet rs = null;
        Field[] fields = new Field[1];
        // The condition interchangename not equal to "_" is the only filter applied to the
        // counters.
        Query query = new Query(new Field(oi2, "interchangename"), new Operation(Operation.NOTEQUALS), new Value("_"));
        // Passing the ObjectInfo rather than a Field array returns whole InterchangeCounter
        // objects, which are cast below, instead of Value[] rows.
        rs = session.getData(oi2, query,0);
		session.stoptransaction(true);
		if(rs==null||rs.getValues()==null||rs.getValues().size()==0)pw.println("no counters in db");
		else{
			Vector vv = rs.getValues();
			if(writedebug)pw.println("got counters  #"+vv.size());
			if(writedebug)pw.println("");
			InterchangeCounter ic = null;
			String ss="";
			String s="";
			for(int i=0;i<vv.size();i++){
				ic = (InterchangeCounter)vv.elementAt(i);
				ss = "";
				// Widths 30, 7, 17 and 20 lay out the name, counter, last receive date and
				// timestamp columns. The timestamp is read as epoch milliseconds through the Date
				// constructor.
				s = StringTools.padRight(ic.getName()," ",30);
				ss+=s;
				s = StringTools.padRight(""+ic.get__counter()," ",7);
				ss+=s;
				s = StringTools.padRight(""+ic.get__lastreceivedate()," ",17);
				ss+=s;
				s = StringTools.padRight(""+new Date(ic.get__timestamp())," ",20);
				ss+=s;
				if(writedebug)pw.println(ss);
			}
			if(writedebug)
				pw.println("...OK ");
		}
	}
	
	/**
	 * Needs u, p and url, although only url is used; no session is opened. The dataset names come
	 * from the server properties. A null array yields an empty Vector, which is returned and also
	 * printed line by line.
	 */
	public Vector datasetnames(Hashtable h) throws Exception{
		if(!h.containsKey("u")||!h.containsKey("p")||!h.containsKey("url"))
			throw new IllegalArgumentException("ERROR missing parameter");
		Vector v = new Vector();
		DataServer daemon = daemon = DLConnector.connect(""+h.get("url"));
		if(writedebug)
			pw.println("Getting dataset names...");
		DataServerProperties dp = daemon.getServerProperties();
		String[] ss = dp.getDatasetNames();
		if(ss!=null){
			for(int i=0;i<ss.length;i++){
				if(writedebug)pw.println(ss[i]);
				v.addElement(ss[i]);
			}
		}
		if(writedebug)pw.println("...OK");
		return v;
	}
	
	/**
	 * Needs u, p, actiontype and manageurl, and url except for a reload given cfgfile. "start"
	 * maps to 2, "stop" to 1 and "reload" to 3. Any other string stays -1 and is still forwarded
	 * to the management daemon.
	 */
	public boolean manage(Hashtable h) throws Exception{
		boolean rv = false;
		if(h!=null&&h.containsKey("u")&&h.containsKey("p")&&h.containsKey("actiontype")&&h.containsKey("manageurl")){
			UserCredentials uc = new BasicUserCredentials((String)h.get("u"),(String)h.get("p"));
			String actiontypestr = (String)h.get("actiontype");
			int actiontype = -1;
			if(actiontypestr.equals("start"))actiontype=2;
			else if(actiontypestr.equals("stop"))actiontype=1;
			else if(actiontypestr.equals("reload"))actiontype=3;
			// The caller's table is changed in place: queuename is copied to manageprop1, and the
			// mere presence of queuemonitor sets manageprop2 to the literal "queuemonitor". The
			// whole table then travels as the property argument.
			if(h.containsKey("queuename"))h.put("manageprop1",h.get("queuename"));
			if(h.containsKey("queuemonitor"))h.put("manageprop2","queuemonitor");
			
			//reload: either through the management daemon at url, or directly on the daemon at manageurl when only a cfgfile is given
			if(actiontype==3){
				// When both url and cfgfile are given, url wins and the reload goes through the
				// management daemon.
				if(!(h.containsKey("url")||h.containsKey("cfgfile")))throw new IllegalArgumentException("ERROR missing parameter url or cfgfile");
				if(h.containsKey("url")){
					if(writedebug)pw.println("Connecting to managementdaemon:"+h.get("url"));
					JCManagerInterface daemon = (JCManagerInterface)Naming.lookup(""+h.get("url"));
					rv = daemon.manageSubDaemon(actiontype,(String)h.get("manageurl"),uc,h);
				}
				else{
					if(writedebug)pw.println("Connecting to daemon:"+h.get("manageurl"));
					// On the direct path the object bound at manageurl must implement
					// ManageableDaemon, and any non-null result table counts as success.
					Object o = (Object)Naming.lookup(""+h.get("manageurl"));
					if(o instanceof ManageableDaemon){
						ManageableDaemon daemon = (ManageableDaemon)o;
						Hashtable res = daemon.manage(actiontype,uc,h);
						rv = res!=null;
					}
					else throw new IllegalArgumentException("Non Manageable object  is returned:"+o.getClass().getName());
				}
			}
			//in all other cases
			else{
				// Start, stop and unknown actions always go through the management daemon, so url
				// is mandatory here.
				if(!h.containsKey("url"))throw new IllegalArgumentException("ERROR missing parameter url");
				if(writedebug)pw.println("Connecting to managementdaemon:"+h.get("url"));
				JCManagerInterface daemon = (JCManagerInterface)Naming.lookup(""+h.get("url"));
				rv = daemon.manageSubDaemon(actiontype,(String)h.get("manageurl"),uc,h);
			}
			if(writedebug){
				if(rv)pw.println("MANAGE:OK");
				else pw.println("MANAGE:ERROR");
			}
			return rv;
		}
		else{
			throw new IllegalArgumentException("ERROR missing parameter");
		}
	}
	
	/**
	 * Needs u, p, url and statsurl. It fetches statistics from the management daemon and saves
	 * them as an XML file, whose name is returned in the OK line.
	 */
	public JCManagerStats getstats(Hashtable h) throws Exception{
		if(!h.containsKey("u")||!h.containsKey("p")||!h.containsKey("url")||!h.containsKey("statsurl"))
			throw new IllegalArgumentException("ERROR missing parameter");
		String xslref = null;
		if(h.containsKey("xslref"))xslref=(String)h.get("xslref");
		Integer xint = new Integer(0);
		// depth arrives as a string and is replaced in the table by an Integer before the table is
		// sent to getStats, so a non-numeric value fails here with NumberFormatException.
		if(h.containsKey("depth"))h.put("depth",new Integer(Integer.parseInt((String)h.get("depth"))));
		if(writedebug)pw.println("Connecting to managementdaemon:"+h.get("url"));
		JCManagerInterface daemon = (JCManagerInterface)Naming.lookup(""+h.get("url"));
		JCManagerStats stats = daemon.getStats(""+h.get("statsurl"),new BasicUserCredentials(""+h.get("u"),""+h.get("p")),h);
		Serializable substats = stats.subdaemonstats;
		
		String xmlfile = "stats."+stats.getClass().getName()+".xml";
		String statsurl = (String)h.get("statsurl");
		// The file name takes the text after the last slash of statsurl, so "a/b/queue1" gives
		// "stats.queue1.xml". Without a slash past index 0, it falls back to the stats class name.
		int ii = statsurl.lastIndexOf("/");
		if(ii>0){
			xmlfile = "stats."+statsurl.substring(ii+1)+".xml";
		}
		if(stats!=null){
            // Sub-daemon statistics are written in preference to the outer object when present.
            // The optional xslref is passed through, with "stats" as the last argument.
            if(substats!=null)DOMTools.saveXml(substats, xmlfile, xslref, true, false, "stats");
            else
			DOMTools.saveXml(stats, xmlfile, xslref, true, false, "stats");
		}
		if(writedebug)pw.println("OK:"+xmlfile);
		return stats;
	}
	
	/**
	 * Needs u, p, url and requester. It asks the management daemon to exit, naming the requester
	 * and passing no properties.
	 */
	public void systemexit(Hashtable h) throws Exception{
		if(!h.containsKey("u")||!h.containsKey("p")||!h.containsKey("url")||!h.containsKey("requester"))
			throw new IllegalArgumentException("ERROR missing parameter");
		if(writedebug)pw.println("Connecting to managementdaemon:"+h.get("url"));
		JCManagerInterface daemon = (JCManagerInterface)Naming.lookup(""+h.get("url"));
		daemon.systemExit(""+h.get("requester"),new BasicUserCredentials(""+h.get("u"),""+h.get("p")),null);
		if(writedebug)pw.println("shutdown OK");
	}
	
	/**
	 * Needs u, p, url and dataset. It fetches audits through JCJobRunner.getLastAudits with 200 as
	 * its count argument inside one transaction, then prints one padded row per audit.
	 */
	public Vector lastaudits(Hashtable h) throws Exception{
		if(!h.containsKey("u")||!h.containsKey("p")||!h.containsKey("url")||!h.containsKey("dataset"))
			throw new IllegalArgumentException("ERROR missing parameter");
		Vector v = null;
		DataServer daemon = null;
		DataSession session = null;
		daemon = DLConnector.connect(""+h.get("url"));
		session = DLConnector.getSession(daemon,new BasicUserCredentials(""+h.get("u"),""+h.get("p")), this.getClass().getName(), null);
		String groupname = "";
		
		ObjectInfo oi = new ObjectInfo(auditRecordClass==null?(auditRecordClass=loadClass("be.obvovik.jc.core.AuditRecord")):auditRecordClass, ""+h.get("dataset"), groupname);
		ObjectInfo[] oiarray = new ObjectInfo[]{oi};
		if(writedebug)
			pw.println("Starting Transaction...");

		session.starttransaction(oiarray);
		if(writedebug)
			pw.println("Getting audits...");
			
		v = JCJobRunner.getLastAudits(""+h.get("dataset"),session,200);
			
		int vsize = 0;
		if(v!=null)vsize=v.size();
		if(writedebug)pw.println("got audits #"+vsize);
		
		if(writedebug)pw.println("");
		session.stoptransaction(true);
		AuditRecord temprecord = null;
		for(int i=0;i<v.size();i++){
			String stringrec = "";
			temprecord = (AuditRecord)v.elementAt(i);
				stringrec = "";
				stringrec += StringTools.padRight(""+temprecord.getAuditno()," ",8,true);
				stringrec += " " + StringTools.padRight(temprecord.getSender()," ",9,true);
				stringrec += " " + StringTools.padRight(temprecord.getIntchgtype()," ",11,true);
				stringrec += " " + StringTools.padRight(temprecord.getIntchgindividual()," ",11,true);
				stringrec += " " + StringTools.padRight(""+temprecord.getCreationdate()," ",19,true);
				// The status text is the first element returned for the record's status code,
				// resolved against the dataset's user statuses. Those server properties are
				// fetched again for every row.
				stringrec += " " + StringTools.padRight(Constants.getStatusForCode(temprecord.getStatus(),daemon.getServerProperties().getDatasetProps(""+h.get("dataset")).get__userstatusses())[0]," ",8,true);
				stringrec += " " + StringTools.padRight(Constants.getContentTypeForCode(temprecord.getContenttype())," ",6,true);
			if(writedebug)pw.println(stringrec);
		}
		if(writedebug)
			pw.println("...OK ");
        return v;
	}

	/**
	 * Works in two transactions: first the latest audits, then all messages for those audits, with
	 * the elapsed milliseconds of each call printed. showaudit=false, in any case, hides the audit
	 * rows and drops the " - " prefix from message rows.
	 */
	public Vector lastmessages(Hashtable h) throws Exception{
		if(!h.containsKey("u")||!h.containsKey("p")||!h.containsKey("url")||!h.containsKey("dataset"))
			throw new IllegalArgumentException("ERROR missing parameter");
		Vector v = null;
		DataServer daemon = null;
		DataSession session = null;
		daemon = DLConnector.connect(""+h.get("url"));
		session = DLConnector.getSession(daemon,new BasicUserCredentials(""+h.get("u"),""+h.get("p")), this.getClass().getName(), null);
		String groupname = "";
		
		ObjectInfo oi = new ObjectInfo(auditRecordClass==null?(auditRecordClass=loadClass("be.obvovik.jc.core.AuditRecord")):auditRecordClass, ""+h.get("dataset"), groupname);
		ObjectInfo oi2 = new ObjectInfo(messageRecordClass==null?(messageRecordClass=loadClass("be.obvovik.jc.core.MessageRecord")):messageRecordClass, ""+h.get("dataset"), groupname);
		ObjectInfo[] oiarray = new ObjectInfo[]{oi,oi2};
		if(writedebug)
			pw.println("Starting Transaction...");
		session.starttransaction(oiarray);
		if(writedebug)
			pw.println("Getting audits...");
		long now = System.currentTimeMillis();
		v = JCJobRunner.getLastAudits(""+h.get("dataset"),session,200);
		long now2 = System.currentTimeMillis();
		
		boolean showaudit = true;
		if(h.containsKey("showaudit")){
			String sss = (String)h.get("showaudit");
			if(sss.equalsIgnoreCase("false"))
				showaudit = false;
		}
		
		int vsize = 0;
		// A null audit list becomes an empty Vector so the message lookup and the print loop below
		// always receive a list.
		if(v==null)v=new Vector();
		vsize=v.size();
		if(writedebug)pw.println("got audits #"+vsize+" in ms:"+(now2-now));
		
		if(writedebug)pw.println("");
		session.stoptransaction(true);
		
		
		//SECOND STEP : get all messages of all auditno's found here:
		session.starttransaction(oiarray);
		now = System.currentTimeMillis();
		// The returned table maps an Integer audit number to a Vector of MessageRecord for that
		// audit.
		Hashtable msgs = JCJobRunner.getMessagesForAudits(""+h.get("dataset"),session,v);
		now2=System.currentTimeMillis();
		if(writedebug)pw.println("got messages in ms:"+(now2-now));
		if(writedebug)pw.println("");
		session.stoptransaction(true);
		
		
		AuditRecord temprecord = null;
		Vector vv =null;
		MessageRecord msg = null;
		for(int i=0;i<v.size();i++){
			String stringrec = "";
			String stringrec2 = "";
			temprecord = (AuditRecord)v.elementAt(i);
			if(showaudit){//print audit info
				stringrec = "";
				stringrec += StringTools.padRight(""+temprecord.getAuditno()," ",8,true);
				stringrec += " " + StringTools.padRight(temprecord.getSender()," ",9,true);
				stringrec += " " + StringTools.padRight(temprecord.getIntchgtype()," ",11,true);
				stringrec += " " + StringTools.padRight(temprecord.getIntchgindividual()," ",11,true);
				stringrec += " " + StringTools.padRight(""+temprecord.getCreationdate()," ",19,true);
				stringrec += " " + StringTools.padRight(Constants.getStatusForCode(temprecord.getStatus(),daemon.getServerProperties().getDatasetProps(""+h.get("dataset")).get__userstatusses())[0]," ",8,true);
				stringrec += " " + StringTools.padRight(Constants.getContentTypeForCode(temprecord.getContenttype())," ",6,true);
				if(writedebug)pw.println(stringrec);
			}
			
			//print msg info
			vv = (Vector)msgs.get(new Integer(temprecord.get__auditno()));
			if(vv!=null&&vv.size()!=0){
				for(int j=0;j<vv.size();j++){
					msg = (MessageRecord)vv.elementAt(j);
					if(showaudit)stringrec2=" - ";
					else stringrec2="";
					stringrec2 += StringTools.padRight(""+msg.get__name()," ",13,true);
					stringrec2 += StringTools.padRight(""+msg.getString1()," ",15,true);
					stringrec2 += StringTools.padRight(""+msg.getString2()," ",15,true);
					stringrec2 += StringTools.padRight(""+msg.getString3()," ",15,true);
					stringrec2 += StringTools.padRight(""+msg.getString4()," ",15,true);
					stringrec2 += StringTools.padRight(""+msg.get__int1()," ",7,true);
					stringrec2 += StringTools.padRight(""+msg.get__long1()," ",10,true);
					stringrec2 += StringTools.padRight(""+msg.get__double1()," ",10,true);
					if(writedebug)pw.println(stringrec2);
				}
			}
		}
		//END OF SECOND STEP
			
		if(writedebug)
			pw.println("...OK ");
		return v;
	}

	/**
	 * Reads only the auditno field of every record whose auditno is not 0 and returns the values
	 * as strings. When descending is true it orders by auditno with order type 2. A null result
	 * set yields null instead of an empty Vector.
	 */
	private Vector getNames(DataSession session, ObjectInfo oi, int blocksize, boolean descending) throws Exception{
		ResultSet rs = null;
        Field[] fields = new Field[1];
        fields[0] = new Field(oi, "auditno");
        Query query = new Query(new Field(oi, "auditno"), new Operation(Operation.NOTEQUALS), new Value(0));
        query.setBlockSize(blocksize);
        if(descending){
            Field[] ff2 = new Field[]{new Field(oi, "auditno")};
            query.setOrderFields(ff2);
            query.setOrderType(2);
        }
        // With a Field array, each result row is a Value[] holding one entry per requested field,
        // so only index 0 is read.
        rs = session.getData(fields,query,0);
        if(rs==null)return null;
        
		Vector v = rs.getValues();
        
		Value[] values = null;
		Vector vv  = new Vector(v.size());
		for(int i=0;i<v.size();i++){
			values = (Value[])v.elementAt(i);
			vv.addElement(values[0].getValue().toString());
		}
		return vv;
	}
	
	/**
	 * Same pattern as getNames, but it reads the "name" field of records whose name is not empty,
	 * and no ordering is applied.
	 */
	private Vector getNames2(DataSession session, ObjectInfo oi, int blocksize, boolean descending) throws Exception{
		ResultSet rs = null;
        Field[] fields = new Field[1];
        fields[0] = new Field(oi, "name");
        Query query = new Query(new Field(oi, "name"), new Operation(Operation.NOTEQUALS), new Value(""));
        query.setBlockSize(blocksize);
        rs = session.getData(fields,query,0);
        if(rs==null)return null;
        
		Vector v = rs.getValues();
        
		Value[] values = null;
		Vector vv  = new Vector(v.size());
		for(int i=0;i<v.size();i++){
			values = (Value[])v.elementAt(i);
			vv.addElement(values[0].getValue().toString());
		}
		return vv;
	}

	 // load class method
    static Class loadClass(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
      }
    }
    
    /**
     * These static caches are shared by all instances and filled on first use through loadClass;
     * null means not yet loaded.
     */
    static Class hashtableClass;
    static Class interchangeIndividualClass;
    static Class interchangeCounterClass;
    static Class auditRecordClass;
    static Class messageRecordClass;
	
}
