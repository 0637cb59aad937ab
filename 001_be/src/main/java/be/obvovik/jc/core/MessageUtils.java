/*
 * Adds, deletes and updates MessageRecord rows in the dataset named by the DatasvrProperties,
 * through the given DataSession, and renders one record as a fixed-width text line. Each data
 * method builds an ObjectInfo for MessageRecord against that dataset name. Updates narrow each
 * record's field table to the caller's chosen names, then hand it to
 * JCJobRunner.updateMessageRecordToDB.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.tools.StringTools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MessageUtils {
	public static final String VERSION="1.0.009 (16/06/2003)";
	
	private DatasvrProperties dprops=null;
	private DataSession session=null;
	
	public static final String DEFAULT_DELIMITER="\t";
	/**
	 * Not final: each constructor call replaces it with the JVM's line.separator when that
	 * property is set, and every user of the class sees the change.
	 */
	public static String DEFAULT_ENDOFLINE="\r\n";

	public MessageUtils(DataSession inDSession,DatasvrProperties inDYprops){
		String csln=System.getProperty("line.separator");
		if (csln != null ) {
			DEFAULT_ENDOFLINE=csln;
		}
		session = inDSession;
		dprops=inDYprops;
		// A null argument is only reported on standard error; the instance is still built, and the
		// data methods then dereference the null field.
		if (dprops == null || session == null ) {
			System.err.println( "MessageUtils: can't initialize instance of the class,one of parameters is null ");
		}

	}

	/**
	 * Passes the whole array to the session in one addData call; an empty array still goes through
	 * and passes the count check because 0 equals 0.
	 */
	public void addMessages(MessageRecord mrecs[] ) throws Exception {
		if (mrecs == null ) { 
			throw new ExceptionGeneral ("MessageUtils.addNewInterchangeInfo():nothing to add, argument is null");
		}
		Vector msgs=new Vector();
		for (int j=0;j<mrecs.length;j++) {
			msgs.addElement(mrecs[j]);
		}
		ObjectInfo oi=new ObjectInfo(MessageRecord.class,dprops.getDatasetName(),"","");
		ResultSet rs=new ResultSet();
		rs.setValues(msgs);
		rs=session.addData(oi,rs);
		// The session must return exactly one value per input record; any other count is treated
		// as a failed add.
		if ((rs == null) || (rs.getValues() == null) || (rs.getValues().size() != mrecs.length)) {
			throw new ExceptionGeneral ("MessageUtils.addNewInterchangeInfo():ERROR when adding to collection");
		}
		msgs=rs.getValues();
		
	}
	
	public void deleteMessage(int audit,int message) throws Exception {
		Query q=null;
		Query qm=null;
		ObjectInfo oi=new ObjectInfo(MessageRecord.class,dprops.getDatasetName(),"","");
		// A message number of -1 widens the delete: deleteMessage(42, -1) removes every record
		// with auditno 42, while deleteMessage(42, 3) removes only auditno 42 with messageno 3.
		if (message != -1 ) {
			q=new Query( new Field(oi,"auditno"),new Operation(Operation.EQUALS),new Value(new Integer(audit)));
			qm=new Query( new Field(oi,"messageno"),new Operation(Operation.EQUALS),new Value(new Integer(message)));
			q=new Query(q,new Operation(Operation.AND),qm);
		} else {
			q=new Query( new Field(oi,"auditno"),new Operation(Operation.EQUALS),new Value(new Integer(audit)));
		}
		session.deleteData(oi,q);
	}
	
	/**
	 * fieldsets runs parallel to mrecs: fieldsets[i] names the fields to write for mrecs[i], so it
	 * needs at least as many entries.
	 */
	public void updateMessages(MessageRecord mrecs[],Vector fieldsets[]) throws Exception {
		if ((mrecs == null) || (mrecs.length<1)) {
			throw new ExceptionGeneral ("MessageUtils.updateMessages():ERROR: nothing to update, argument is null");
		} 
		MessageRecord msg=null;
		Hashtable valuepairs=null;
		int tempi=0;
		for (int i=0;i<mrecs.length;i++) {
			msg=mrecs[i];
			valuepairs=msg.getAllWrappers();
			Enumeration enumeration=valuepairs.keys();
			while (enumeration.hasMoreElements() ) {
				String key=(String)enumeration.nextElement();
				// Keys not named in this record's field set are dropped, so only the selected
				// columns are written.
				if (!fieldsets[i].contains(key)) {
					valuepairs.remove(key);
				}

			}
			JCJobRunner.updateMessageRecordToDB(session,dprops.getDatasetName(),new Integer(msg.getAuditNo()),new Integer(msg.getMessageNo()),valuepairs);
		}
				
		
	}

	public String getVersion(){
		return VERSION;
	}

	/**
	 * After a 13-wide prefix, numeric columns are padded to fixed widths: audit 9, message 5, ints
	 * 8, longs 12.
	 */
	public static final String dumpRec(MessageRecord rec,String initialSpacers,boolean delimited) {
		//TODO:handle delimits
		String res="";
		res=StringTools.padLeft(initialSpacers," ",13);
		res+=StringTools.padLeft(""+rec.getAuditNo()," ",9);
		res+=StringTools.padLeft(""+rec.getMessageNo()," ",5);
		res+=StringTools.padLeft(""+rec.getInt1()," ",8);
		res+=StringTools.padLeft(""+rec.getInt2()," ",8);
		res+=StringTools.padLeft(""+rec.getInt3()," ",8);
		res+=StringTools.padLeft(""+rec.getInt4()," ",8);
		res+=StringTools.padLeft(""+rec.getInt5()," ",8);
		res+=StringTools.padLeft(""+rec.getLong1()," ",12);
		res+=StringTools.padLeft(""+rec.getLong2()," ",12);
		res+=StringTools.padLeft(""+rec.getLong3()," ",12);
		res+=StringTools.padLeft(""+rec.getLong4()," ",12);
		// Each string column is cut to its first 20 characters so a long value cannot shift later
		// columns; a null string prints as "null".
		res+=StringTools.padLeft(""+rec.getString1()," ",20).substring(0,20);
		res+=StringTools.padLeft(""+rec.getString2()," ",20).substring(0,20);
		res+=StringTools.padLeft(""+rec.getString3()," ",20).substring(0,20);
		res+=StringTools.padLeft(""+rec.getString4()," ",20).substring(0,20);
		res+=StringTools.padLeft(""+rec.getString5()," ",20).substring(0,20);
		res+=StringTools.padLeft(""+rec.getString6()," ",20).substring(0,20);
		res+=StringTools.padLeft(""+rec.getString7()," ",20).substring(0,20);
		res+=StringTools.padLeft(""+rec.getString8()," ",20).substring(0,20);
		res+=StringTools.padLeft(""+rec.getString9()," ",20).substring(0,20);
		res+=StringTools.padLeft(""+rec.getString10()," ",20).substring(0,20);
		res+=StringTools.padLeft(""+rec.getString11()," ",20).substring(0,20);
		res+=StringTools.padLeft(""+rec.getString12()," ",20).substring(0,20);
		return res;
	}

	
}
