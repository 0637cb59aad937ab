package be.obvovik.jc.core;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.dommapper.engine.liaison.LiaisonException;
import be.obvovik.exprparser.ExpressionParser;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runner command for the DOM mapper. It serves the mapper's keyword lookup and update,
 * function calls and conversion tables, and queues, commits and queries message records.
 */
public class RunnerCmdDOMMapper implements RunnerCmdInterface,LiaisonCallingProgram {
    
    private transient Hashtable intchg_table=null;
    private transient Hashtable sender_table=null;
    private transient Hashtable receiver_table=null;
    private transient Logging logging=null;

    private transient AuditRecord xcurrentrecord=null;
    private transient DOMMappingSet xcurrentdommapset=null;
    private transient Vector current_msgs=new Vector();
    private transient Hashtable current_update_msgs=new Hashtable(10);
    private transient CmdDOMMapper cmd=null;
    private transient JCJobRunner jobrunner=null;
    private transient JobRunPrms jobrunprms=null;

    private transient int currentmappingid=-1; ///index in this DOMMappingsSet object !

    /**
     * Returns -99 when there is no command or no new audit values, -93 when the database update
     * throws, and 0 on success.
     */
    private int updateAudits(){
            int returnvalue=0;
            if(this.cmd==null || this.cmd.newauditvalues==null){
                System.out.println("RUNNERCMDDOMMAPPER ERROR: NULL CMD or CMD.newauditvalues:"+this.cmd+":"+(this.cmd==null?null:this.cmd.newauditvalues));
            }
            // An empty newauditvalues is treated like a missing one, so nothing is written to the
            // database.
            if(this.cmd==null || this.cmd.newauditvalues==null || this.cmd.newauditvalues.size() <1){
                return -99;
            } else {
                this.logging.Log(7,0,"JCCORE",0,0,255,"CMD dommapper: Update audits","DOMMapper:Trying to update #"+this.cmd.newauditvalues.size()+" audits",null);
                try{
                    // The exception is logged here and turned into a return code, so callers must
                    // check the value instead of catching.
                    JCJobRunner.updateAuditRecordsToDB(this.jobrunprms.session,this.jobrunprms.datasetname,this.cmd.newauditvalues,this.jobrunprms,this.cmd);
                } catch(Exception e){
                    returnvalue=-93;
                    this.logging.Log(3,0,"JCCORE",109,203,255,"CMD dommapper: Update audits","ERROR : exception:cannot update audits:"+e.getClass().getName()+":"+e.getMessage(),e);
                    return returnvalue;
                }

                this.logging.Log(7,0,"JCCORE",0,0,255,"CMD dommapper: Update audits","DOMMapper: AuditRecord objects updated",null);
            }
            return returnvalue;
    }

    /**
     * Called by the class that needs to know a value of a template keyword parameter.
     *
     * @param   varname The template system variables asked. The variablename is written like this :
     *			objectname.keyname where objectname is in the list :
     *			 audit
     *			 system
     *			 sender
     *			 receiver
     *			 intchg
     *			 dataset
     *			 job
     *			 dommapset
     *			or one of the plain names mappingid and mappingoutputindex.
     *			 
     * @return  the value is returned as an object.
     * @exception LiaisonException	When the value cannot be parsed/retrieved.
     *
     **/

    public Object getKeyword(String varname) throws LiaisonException{
            String result=null;
            String subkey="";

            // Each prefix branch strips its own prefix by length, for example "audit." is 6
            // characters and "receiver." is 9, so the substring offsets must change with the
            // prefix text.
            if(varname.startsWith("audit.")){
                if(this.xcurrentrecord==null) return "";
                subkey=varname.substring(6);
                // The audit name is left-padded with zeros to 8 characters, so a name "123" gives
                // "00000123".
                if(subkey.equals("fullauditno")) {
                    String dd=StringTools.padLeft(this.xcurrentrecord.getName(),"0",8);
                    return dd;
                }
                result=""+this.xcurrentrecord.getVariable(subkey);
                if(result==null) throw new LiaisonException("DOMMapper.getKeyword():ERROR: incorrect audit keyword :"+varname);
                return result;
            }

            if(varname.startsWith("intchg.")) {
                // The audit's interchange individual is the lookup key into intchg_table; a
                // missing table, audit or entry yields an empty string rather than an error.
                if( (this.xcurrentrecord==null) || ( this.intchg_table==null) ) return "";
                Object found=this.intchg_table.get(this.xcurrentrecord.getIntchgindividual());
                if( found==null ) return "";
                String fieldname=varname.substring(7);
                result=""+((InterchangeIndividual)found).getVariable(fieldname);
                return result;
            }

            if(varname.startsWith("sender.")) {
                // Same lookup pattern as intchg, keyed on the audit's sender.
                if( (this.xcurrentrecord==null) || ( this.sender_table==null) ) return "";
                Object found=this.sender_table.get(this.xcurrentrecord.getSender());
                if( found==null ) return "";
                String fieldname=varname.substring(7);
                result=""+((Sender)found).getVariable(fieldname);
                return result;
            }

            if(varname.startsWith("receiver.")){
                // Same lookup pattern as intchg, keyed on the audit's receiver.
                if( (this.xcurrentrecord==null) || ( this.receiver_table==null) ) return "";
                Object found=this.receiver_table.get(this.xcurrentrecord.getReceiver());
                if( found==null ) return "";
                String fieldname=varname.substring(9);
                result=""+((Receiver)found).getVariable(fieldname);
                return result;
            }

            if(varname.startsWith("dataset.")){
                // Without dataset properties every dataset keyword resolves to an empty string.
                if(this.jobrunprms.dprops==null) return "";
                result=varname.substring(8);
                result=this.jobrunprms.dprops.getCfgDataset().getRemote(result);
                if(result==null) return "";
                return result;
            }

            if(varname.startsWith("dommapset.")){
                // The dommapset branch also requires dataset properties, even though it reads from
                // the current mapping set.
                if(this.jobrunprms.dprops==null) return "";
                result=varname.substring(10);
                // When no mapping set is current, the key name after the prefix is returned
                // unchanged.
                if(this.xcurrentdommapset!=null){
                    result=this.xcurrentdommapset.getKeyword(result);
                }
                if(result==null) return "";
                return result;
            }

            // The job and system branches do not return directly; no later branch matches these
            // prefixes, so the value reaches the final return, with null turned into "".
            if(varname.startsWith("job.")){
                result=this.jobrunner.getVar(varname);
                if(result==null) result="";
            }
            
            if(varname.startsWith("system.")){
                result=this.jobrunner.getVar(varname);
                if(result==null) result="";
            }
            
            // currentmappingid is zero-based, so it is reported one-based: index 2 gives "3", and
            // the initial -1 gives "0".
            if(varname.equals("mappingid")) {
                result=""+(this.currentmappingid+1);
            }
            // The output index is offset by the mapping set's start index instead of 1, so index 2
            // with a start index of 5 gives "7".
            if(varname.equals("mappingoutputindex")){
                if(this.xcurrentdommapset!=null){
                    int startIndex=this.getOutputStartIndex(this.xcurrentdommapset);
                    result=""+(this.currentmappingid+startIndex);
                } else {
                	result=""+(this.currentmappingid+1);
                }
            }
            
            // Only names that match none of the prefixes or plain names reach this with a null
            // result.
            if(result==null){
                throw new LiaisonException("DOMMapper.getKeyword():ERROR: incorrect keyword :"+varname);
            }
            
            return result;
    }


    /**
     * Will handle changes that need to happen in your object when the value of one of the
     * runner-keywords changes.
     * <p>The current implementation provides functionality to alter the value of the current audit.
     * 
     * @param   key The template system keyword of which the value will be altered.
     * @param	value The new value to be set.
     * @exception LiaisonException	When setting cannot happen.
     * 
     **/	  

	public void setKeyword(String key,String value) throws LiaisonException{
	    String subkey="";
	    String objectname="";

	    int dotIndex=0;
	    dotIndex=key.indexOf(".");
	    // A key without a dot, or one starting with a dot, is rejected; the object name must have
	    // at least one character.
	    if(dotIndex<1) {
	        throw new LiaisonException("DOMMapper.setKeyword():ERROR: incorrect keyword :"+key);
	    }
	    objectname=key.substring(0,dotIndex);
	    subkey=key.substring(dotIndex+1);

	    // Only the "audit" object is handled; keys for any other object are accepted and ignored.
	    if(objectname.equals("audit")) {
	        // With no current audit the call is silently ignored.
	        if(this.xcurrentrecord==null) return;
	        Hashtable allvalues=new Hashtable();
	        allvalues.put(subkey,value);
	        try{
	            // The value is stored on the command first and only then on the in-memory record,
	            // so if the first step throws, the record keeps its old value.
	            JCJobRunner.setAuditValue(this.cmd,new Integer(this.xcurrentrecord.getAuditno()),subkey,value);
	            this.xcurrentrecord.setAllValues(allvalues);
	        } catch (Exception e){
	            throw new LiaisonException("DOMMapper.setKeyword():ERROR: cannot set auditvalue:"+this.xcurrentrecord.getName()+":"+e.getClass().getName()+":"+e.getMessage());
	        }
	    }
	}

    /**
     * Called when the execution-program has to do some nontrivial execution activity.
     * <p>The functionality provided is to interact with audit- and message-records.
     * <p>The kind of functionalities provided are:<br>
     * <ul>
     * <li>addmsg</li>
     * <li>updatemsg</li>
     * <li>commitmsgs</li>
     * <li>zapmsgs</li>
     * <li>removemsgs</li>
     * <li>querymsgs</li>
     * <li>queryaudits</li>
     * <li>internal_jobrunprms</li>
     * <li>getauditdir</li>
     * </ul>
     * 
     * <p>The <b><i>addmsg</i></b> functionality is implemented to add a message to the current auditrecord (as kept in memory; not the
     * database).
     * <p>The Hashtable params is to contain 'name'-'value' keypairs for the fields of the message.
     * The auditno and messageno of the message are set automatically.<br>
     * <br>
     * <b><i>updatemsg</i></b><br>
     * -> keywords "auditno" and "messageno" tell which message should be updated.<br>
     * Both <b>must</b> be set.<br>
     * The keywords are used to update the fields of the message at commit time.<br>
     * <br>
     * <b><i>commitmsgs</i></b><br>
     * -> keyword "keepold", if set, and lower(value)="true", will add the current messages to the existing messages,
     * numbered after the highest existing messageno.<br>
     * Without this extra option (or if unknown value), the current messages will <b>replace</b> the messages in the database.
     * Pending updates from updatemsg are written as well.
     * <br>
     * <br>
     * <b><i>zapmsgs</i></b><br>
     * -> zapmsgs will drop all added and updated messages kept in memory (not in the database).
     * <br>
     * <br>
     * <b><i>removemsgs</i></b><br>
     * -> all the messages in the database attached to the current audit will be removed.
     * The message data attached in memory will not be removed.
     * <br>
     * <br>
     * <b><i>querymsgs</i></b><br>
     * -> "filename": the xml file to which all the queried messages are written.<br>
     * -> "query": a dataset query on the messages.<br>
     * -> "usedatabinding": if "true", the file is written by Java2Xml, using the options
     * "usecdata" and "indent" (both "true" by default).<br>
     * The number of messages found is returned as a String.
     * <br>
     * <br>
     * <b><i>queryaudits</i></b><br>
     * Queries the audit records.
     * <br>
     * <br>
     * <b><i>internal_jobrunprms</i></b><br>
     * Returns the JobRunPrms of the running job.
     * <br>
     * <br>
     * <b><i>getauditdir</i></b><br>
     * Function will return the directory where the auditrecord objects are set to.
     *
     * @param   funcname  The name of the function that needs executing.
     * @param   params A hashtable holding the parameter values by name.
     * @return  a value for the function; see before
     * @exception LiaisonException	When function fails
     * 
     **/

    public Object runFunction(String funcname,Hashtable params) throws LiaisonException{
            // Each branch returns, so the chain of plain ifs behaves like else-if; a name matching
            // none of them ends in the final else.
            if(funcname.equals("addmsg")) {
                return this.addMsg(params);
            } if(funcname.equals("updatemsg")) {
                return this.updateMsg(params);
            } if(funcname.equals("commitmsgs")) {
                return this.commitMsgs(params);
            } if(funcname.equals("zapmsgs")) {
                return this.zapMsgs(params);
            } if(funcname.equals("removemsgs")) {
                return this.removeMsgs(params);
            } if(funcname.equals("querymsgs")) {
                return this.queryMessages(params);
            } if(funcname.equals("queryaudits")) {
                return this.queryAudits(params);
            } if(funcname.equals("internal_jobrunprms")) {
                return this.jobrunprms;
            } if(funcname.equals("getauditdir")) {
                return this.getauditdir(params);
            } else {
                throw new LiaisonException("DOMMAPPER:runFunction:ERROR: NOT IMPLEMENTED:"+funcname+":"+params);
            }
    }    

    /**
     * Will get the contents (as Hashtable) from 
     * a conversion-table managed by the Runner program.
     * @param convtablename The name of the conversion-table (a list of translation
     * between codes)
     * @return The contents of the conversiontable.
     * @exception LiaisonException	When the Hashtable cannot be retrieved for any reason.
     * 
     **/	  

    public Hashtable getConversionTable(String convtablename) throws LiaisonException{
        Hashtable h=new Hashtable();
        ConversionTable cnv=null;
        // A missing table is reported as an exception, never as an empty Hashtable.
        cnv=this.getCnvTable(convtablename);
        if(cnv==null) throw new LiaisonException("DOMMapper.getConversionTable():ERROR: ConversionTable not found;"+convtablename);
        h=cnv.getTableData();
        return h;
    }

    /**
     * Gives access to the expression-parser of the Runner object.
     * This runner provides none.
     * @return always null.
     * @exception LiaisonException	When the expressionparser cannot be retrieved for any reason.
     * 
     **/	  

    public ExpressionParser getExpressionParser() throws LiaisonException{
            return null;
    }

    private Object addMsg(Hashtable prms) throws LiaisonException{
            if(this.xcurrentrecord==null) throw new LiaisonException("DOMMapper.addMsg(): ERROR: no current audit !");
            MessageRecord msg=new MessageRecord();
            msg.setAuditNo(this.xcurrentrecord.getAuditno());
            // Message numbers are assigned 1, 2, 3 in the order of adding; zapMsgs restarts the
            // count at 1.
            msg.setMessageNo(this.current_msgs.size()+1);

            try{
                // The record is appended only after its values are set, so a failing addmsg leaves
                // the list unchanged.
                msg.setAllValues(prms);
            } catch (Exception e) {
                throw new LiaisonException("DOMMapper.addMsg(): ERROR: exceptin caught setting msg values:"+e.getClass().getName()+":"+e.getMessage());
            }

            this.current_msgs.addElement(msg);
            return "";

    }

    private Object updateMsg(Hashtable prms) throws LiaisonException{
            if(this.xcurrentrecord==null) throw new LiaisonException("DOMMapper.updateMsg(): ERROR: no current audit !");
            int x_auditno=0;
            int x_messageno=0;
            // Both numbers must be present and are cast to String, so non-string values end in an
            // exception rather than being converted.
            if((prms.get("auditno")==null ) || (prms.get("messageno")==null)  ) {
                throw new LiaisonException("DOMMapper.updateMsg(): ERROR: 'auditno' or 'messageno' missing");
            }

            String s_auditno=(String)prms.get("auditno");
            String s_messageno=(String)prms.get("messageno");

            try {
                x_auditno=Integer.parseInt(s_auditno);
                x_messageno=Integer.parseInt(s_messageno);
            } catch (Exception e) {
        throw new LiaisonException("DOMMapper.updateMsg(): ERROR: exception caught parsing auditno/messageno:"+e.getClass().getName()+":"+e.getMessage());
            }

            // This record only serves to build the name used as the map key, so a second update
            // for the same auditno and messageno replaces the earlier parameters.
            MessageRecord msg=new MessageRecord();
            msg.setAuditNo(x_auditno);
            msg.setMessageNo(x_messageno);

            //at commitMsgs time, this hashtable will be used to process updates to the MessageRecord objects.
            this.current_update_msgs.put(msg.getName(),prms);

            return "";
        
    }    

    private Object commitMsgs(Hashtable prms) throws LiaisonException{
            // At least one added or one pending updated message is required; otherwise the call
            // fails.
            if( !( ((this.current_msgs!=null) && (this.current_msgs.size() >= 1 )) ||
                ((this.current_update_msgs!=null) && ( this.current_update_msgs.size() >= 1))
                ) )  {
                        throw new LiaisonException("DOMMapper.commitMsgs(): ERROR: nothing to commit (add/update)!");
            }
            MessageRecord[] arr=null;
            int i=0;
            MessageRecord mrec=null;
            
            MessageUtils messageUtils=new MessageUtils(this.jobrunprms.session,this.jobrunprms.dprops);

            if((this.current_msgs!=null) && (this.current_msgs.size() > 0 )) {
                //without keepold, the existing messages of this audit are deleted first.
                boolean keepold=false;
                // Any keepold value other than "true", in any case, means the existing messages
                // are replaced.
                if(prms.containsKey("keepold")){
                    String keepold_string=(String)prms.get("keepold");
                    if( (keepold_string !=null) && (keepold_string.toLowerCase().equals("true")) ){
                        keepold=true;
                    }
                }
                if(keepold){
                    DataSession datasession=this.jobrunprms.session;
                    ObjectInfo oi=new ObjectInfo(MessageRecord.class,this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
                    Field field=new Field(oi, "auditno");
                    Operation operation=new Operation(0);
                    Value value=new Value(this.xcurrentrecord.get__auditno());
                    Query query=new Query(field,operation,value);
                    ResultSet rset=null;
                    try {
                        Field field1=new Field(oi, "messageno");
                        Field[] fieldarray=new Field[1];
                        fieldarray[0]=field1;
                        // Only the messageno column of this audit's existing messages is fetched,
                        // to find the highest number.
                        rset=datasession.getData(fieldarray, query,0);
                    } catch(Exception e) {
                            throw new LiaisonException("ERROR commitmsgs: cannot query messages for existing messages");
                    }
                    if( (rset!=null) && (rset.get__size() > 0)  ){
                        Vector vv=rset.get__values();
                        Value[] varr=null;
                        // The highest existing number is added to each buffered number; with
                        // existing messages 1 to 3, buffered messages 1 and 2 become 4 and 5. With
                        // no existing messages the buffered numbers stay as they are.
                        int messageno=1;
                        int mrecno=0;
                        for(i=0;i<vv.size();i++){
                            varr=(Value[])vv.elementAt(i);
                            mrecno=((Number)varr[0].getValue()).intValue();
                            if(mrecno > messageno){
                                messageno=mrecno;
                            }
                        }
                        for(i=0;i<this.current_msgs.size();i++){
                            mrec=(MessageRecord)(this.current_msgs.elementAt(i));
                            // Numbers are changed in place on the buffered records, and the
                            // buffers are not cleared after a commit, so a repeated commit with
                            // keepold shifts them again.
                            mrec.setMessageNo(mrec.getMessageNo()+messageno);
                        }
                    }
                }
                arr=new MessageRecord[this.current_msgs.size()];
                for(i=0;i<arr.length;i++){
                    arr[i]=(MessageRecord)this.current_msgs.elementAt(i);
                }

                if(keepold){
                    this.logging.Log(7,0,"JCCORE",0,0,255,"CMD dommapper: Update audits","committing (without delete) #"+arr.length+" messages for audit:"+this.xcurrentrecord.getAuditno(),null);
                } else{
                    this.logging.Log(7,0,"JCCORE",0,0,255,"CMD dommapper: Update audits","committing (first delete) #"+arr.length+" messages for audit:"+this.xcurrentrecord.getAuditno(),null);
                }
                try{
                    // The old messages are deleted before the new ones are added, so without
                    // keepold the numbers from addmsg do not clash with existing rows.
                    if(!keepold) messageUtils.deleteMessage(this.xcurrentrecord.getAuditno(), -1);
                    messageUtils.addMessages(arr);
                    this.logging.Log(7,0,"JCCORE",0,0,255,"CMD dommapper: Update audits","commit ok",null);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new LiaisonException("DOMMapper.commitMsgs(): ERROR: exception caught add-committing msgs:"+e.getClass().getName()+":"+e.getMessage());
                }
            }
            //update if required.
            if((this.current_update_msgs!=null) && (this.current_update_msgs.size() > 0 )) {
                Hashtable h=null;
                String msgname="";
                mrec=null;
                // mrecs and mrecfields are parallel arrays indexed by j: the fields of each record
                // are listed at the same position.
                MessageRecord[] mrecs=new MessageRecord[this.current_update_msgs.size()];
                Vector[] mrecfields=new Vector[this.current_update_msgs.size()];
                Vector mreckeys=null;
                int j=0;

                for(Enumeration msgNames = this.current_update_msgs.keys();msgNames.hasMoreElements();){
                    msgname=(String)msgNames.nextElement();
                    h=(Hashtable)this.current_update_msgs.get(msgname);
                    mrec=new MessageRecord();
                    mrec.setAllValues(h);
                    mrecs[j]=mrec;
                    mreckeys=new Vector();
                    // Every parameter name is listed as a field to update, including auditno and
                    // messageno.
                    for(Enumeration enumeratedKeys = h.keys();enumeratedKeys.hasMoreElements();){
                        String key=(String)enumeratedKeys.nextElement();
                        mreckeys.add(key);
                    }
                    mrecfields[j]=mreckeys;
                    j++;
                }

                try {
                    messageUtils.updateMessages(mrecs,mrecfields);
                } catch (Exception e) {
                    throw new LiaisonException("DOMMapper.commitMsgs(): ERROR: exception caught update-committing msgs:"+e.getClass().getName()+":"+e.getMessage());
                }
            }
            return "";
            
    }

    private Object zapMsgs(Hashtable prms) throws LiaisonException{
            // Only the in-memory buffers are reset; nothing already committed to the database is
            // touched.
            this.current_msgs=new Vector();
            this.current_update_msgs=new Hashtable(10);
            
            return "";
    }

    private Object removeMsgs(Hashtable prms) throws LiaisonException{
            MessageUtils messageUtils=new MessageUtils(this.jobrunprms.session,this.jobrunprms.dprops);
            try{
                // Uses the same delete call as a commit without keepold; -1 is passed as the
                // message number to remove all messages of the current audit.
                messageUtils.deleteMessage(this.xcurrentrecord.getAuditno(), -1);
            } catch (Exception e) {
                throw new LiaisonException("DOMMapper.removeMsgs(): ERROR: exception caught remove msgs:"+e.getClass().getName()+":"+e.getMessage());
            }
            return "";
    }

    private Object queryMessages(Hashtable prms) throws LiaisonException{
            String returnval="";
            String filename="";
            // 0 is passed as the lock argument of getData.
            int plock=0;
            String querystring="";

            //variables used for generating XML-file: begin
            final String HEADER="<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
            final String ROOT="messages";
            final String ENCODING="utf-8";
            final String ITEM="message";
            String key="usedatabinding";
            boolean usedatabinding=false;
            //variables used for generating XML-file:end

            if(prms.containsKey(key)){
                String databinding=(String)prms.get(key);
                // Boolean.valueOf treats only "true", in any case, as true; any other value, or
                // null, gives false.
                usedatabinding=Boolean.valueOf(databinding).booleanValue();
            }

            if( (prms.get("filename")==null ) || (prms.get("query")==null) || (prms.get("query")==null)  ) {
                throw new LiaisonException("DOMMapper.queryMessages(): ERROR: 'filename'  or 'query' missing");
            }
            filename=(String)prms.get("filename");
            querystring=(String)prms.get("query");

            // Blank filename or query, or a missing dataset or session, are rejected before any
            // query runs.
            if( (filename.trim().length() < 1 ) || (querystring.trim().length() < 1) || (this.jobrunprms.dprops==null) || (this.jobrunprms.session==null) ) {
                throw new LiaisonException("DOMMapper.queryMessages(): ERROR: 'filename'  or 'query' missing, or no database-session");
            }

            OutputStreamWriter fstream=null;

            ObjectInfo oi=null;
            oi=new ObjectInfo(MessageRecord.class,this.jobrunprms.datasetname,"",this.jobrunprms.dbdaemonbindurl);
            ResultSet rset=null;
            try {
                DataSession datasession=this.jobrunprms.session;
                Query query=DLConnector.buildQuery(querystring);
                // This exception is raised inside the try, so the catch below wraps it again into
                // a new LiaisonException.
                if(query==null) throw new LiaisonException("DOMMapper.queryMessages(): ERROR DataLayer QueryParser returned null for query: "+querystring);
                
                //launch the query now:
                rset=datasession.getData(oi, query,plock);
                // With no matching messages the count "0" is returned and no file is written.
                if(rset==null || rset.get__size()<1) return "0";


                Vector v=rset.get__values();
                // The count is returned as a String and is set before the file is written, so it
                // is the result only if writing succeeds.
                returnval=""+v.size();

                if(!usedatabinding){
                    //Old method:
                    MessageRecord mrec=null;
                    Hashtable h=null;
                    FileOutputStream stream=null;

                    try {
                        stream=new FileOutputStream(filename);
                        fstream=new OutputStreamWriter(stream,ENCODING);
                        

                        key="";
                        String value="";

                //writeHeader
                        fstream.write(HEADER);
                        fstream.write("<");
                        fstream.write(ROOT);
                        fstream.write(">");


                //end:writeHeader

                        for(int i=0;i<v.size();i++){
                            mrec=(MessageRecord)v.elementAt(i);

                            h=mrec.getAllValues();

                            fstream.write("<");
                            fstream.write(ITEM);
                            fstream.write(">");

                            // Each message field becomes an element named after the field, with
                            // the value written as it is; values are cast to String.
                            for(Enumeration en = h.keys();en.hasMoreElements();){
                                key=(String)en.nextElement();
                                value=(String)h.get(key);

                                fstream.write("<");
                                fstream.write(key);
                                fstream.write(">");
                                fstream.write(value);
                                fstream.write("</");
                                fstream.write(key);
                                fstream.write(">");

                            }
                            fstream.write("</");
                            fstream.write(ITEM);
                            fstream.write(">");

                        }

                        fstream.write("</");
                        fstream.write(ROOT);
                        fstream.write(">");

                        fstream.flush();
                        fstream.close();
                    } catch(IOException ioe){
                        // Errors while closing after a failed write are ignored so that the
                        // original IOException is the one reported.
                        try{
                            fstream.flush();
                            fstream.close();
                        } catch (Exception eeee){
                            //do nothing.
                        }
                        throw new LiaisonException("DOMMapper.queryMessages(): ERROR: exception caught launching query:"+
                        ioe.getClass().getName()+":"+ioe.getMessage()+":"+querystring);
                    }
                } else {
                    //New method: Java2Xml writes the file.
                    key="usecdata";
                    // usecdata and indent default to true and become false only when given with a
                    // value other than "true".
                    boolean usecdata=true;
                    if(prms.containsKey(key)){
                        String cdata=(String)prms.get(key);
                        usecdata=Boolean.valueOf(cdata).booleanValue();
                    }
                    key="indent";
                    boolean indent=true;
                    if(prms.containsKey(key)){
                        String _indent=(String)prms.get(key);
                        indent=Boolean.valueOf(_indent).booleanValue();
                    }

                    // Here the whole result Vector is handed to Java2Xml under the same "messages"
                    // root element.
                    Java2Xml.saveSingleObject(v,filename,ROOT,usecdata,indent,null);
                }
            } catch(Exception e) {
                throw new LiaisonException("DOMMapper.queryMessages(): ERROR: exception caught launching query:"+
                e.getClass().getName()+":"+e.getMessage()+":"+querystring);
            }
            
            return returnval;

    }

}
