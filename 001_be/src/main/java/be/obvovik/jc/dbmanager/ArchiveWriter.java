package be.obvovik.jc.dbmanager;

import be.obvovik.jc.core.AuditRecord;
import be.obvovik.tools.Logging;

import com.odi.ObjectStoreConstants;
import com.odi.Session;
import com.odi.util.OSTreeSet;

import java.util.Vector;

// imports
// =======

public class ArchiveWriter extends Thread implements ObjectStoreConstants
    {
	public static String VERSION = "1.0.001 (18/01/2002)";	// VERSION of the class ArchiveWriter

	// global
	// ------
	private Vector			data = new Vector(10);	// data to be archived
	private Logging			logging = null;		// logging the events
	private Parser			parser = null;		// main parser class
	private DBArchiver		archiver = null;	// total archive process
	private static Session	session = Session.create(null, null);
	OSConnector				conn = null;

	// ArchiveWriter
	// -------------
	public ArchiveWriter(Parser arc)
		{
		parser=arc;
		archiver=parser.getArchive();
		logging=parser.logging;
		}

	// run
	// ---
	public void run()
		{
		// The session is static and shared by all ArchiveWriter instances; this thread must join
		// it before any database call.
		session.join();
		logging.Log(7,1,"JCDBDM",0,0,340,"writing archive data","Thread ArchiveWriter started",null);
		conn=new OSConnector(logging,null);
		try
			{
			writeData();
			}
		catch (Exception e)
			{
			// Any exception ends the thread; finally still logs the totals and runs postArchive.
			logging.Log(3,0,"JCDBDM",104,22,340,"writing archive data","ERROR during writing data: "+e.getMessage(),e);
			return;
			}
		finally
		    {
			session.leave();
			logging.Log(6,0,"JCDBDM",0,0,340,"writing archive data","DBArchiver archived "+parser.getArchive().getArchivedAuditCount()+" audit records and moved "+parser.getArchive().getArchivedAuditFilesCount()+" audit files",null);
			logging.Log(7,2,"JCDBDM",0,0,340,"writing archive data","Thread ArchiveWriter ENDED",null);
			archiver.postArchive();
		    }
		}

	// writeData
	// ---------
	public void writeData()
		{
		int				i,j;			// counter
		int				res;			// result returned by DB call
		OSCollection	collection;		// collective class to save data in ODI
		OSTreeSet		tree;			// treeset
		AuditRecord		auditrecord;	// auditrecord
		Vector			mesgs;			// messages
		Object			set[];			// object array
		String			dbname = parser.getArchive().getAuditArchiveName();	// name of the audit archive
		String			messagedbname = parser.getArchive().getMessageArchiveName();	// name of the message archive

		while(true)
			{
			// wait for data
			synchronized (parser)
				{
				// Handshake with the parser: this thread sleeps on the parser's monitor until the
				// parser flags archive data ready and calls notify on the same object; any
				// exception while waiting ends the whole process with code -30.
				while (!parser.archDataReady())
					{
					try
						{
						parser.wait();
						}
					catch(Exception e)
						{
						logging.Log(3,0,"JCDBDM",104,22,340,"writing archive data","ERROR while parser waiting for parsing of data: "+e.getMessage(),e);
						e.printStackTrace();
						archiver.systemExit(-30);
						}

					}
		
				}
			// get data from the parser
			data=parser.getArchData();
			// Clear the ready flag before the next wait, otherwise the loop would archive the same
			// batch again; dataArchTaken tells the parser the batch was consumed.
			parser.setArchDataReady(false);
			parser.dataArchTaken(true);
			// A null batch is the stop signal: the loop ends and run's finally block leaves
			// the session and calls postArchive.
			if (data==null) return;
		
			// write data
			logging.Log(7,2,"JCDBDM",0,0,340,"writing archive data","(ArchiveWriter) Opening archive audit databse for update.",null);
			// Audit and message records go to separate databases, each in its own transaction, so
			// a failure between the two commits leaves audit records without their messages.
			res=conn.openDatabase(dbname,7,true);
			conn.beginTransaction(7);
			logging.Log(7,2,"JCDBDM",0,0,340,"writing archive data","(ArchiveWriter) Getting AUDITRECORD collection.",null);
			collection=conn.getCollection("AuditRecord");	// auditrecord table
			tree=collection.getTreeSet();
			auditrecord=null;
			mesgs=null;
			set=null;
			logging.Log(7,2,"JCDBDM",0,0,340,"writing archive data","(ArchiveWriter) Adding data to the audit database.",null);
			// Each batch element is an Object[] holding the AuditRecord at index 0 and a Vector of
			// messages, possibly null, at index 1.
			for (i=0;i<data.size();i++)
				{
				set=(Object[])data.elementAt(i);
				// audit
				auditrecord=(AuditRecord)set[0];
				tree.add(auditrecord);
				}
			res=conn.commitTransaction(false,0);
			// move files once the audit records are committed
			for (i=0;res==0&&i<data.size();i++)
				{
				set=(Object[])data.elementAt(i);
				auditrecord=(AuditRecord)set[0];
				parser.getArchive().archiveAuditFiles(auditrecord.getAuditno());
				}
			logging.Log(7,2,"JCDBDM",0,0,340,"writing archive data","(ArchiveWriter) Closing archive audit database.",null);
			conn.closeDatabase();

			logging.Log(7,2,"JCDBDM",0,0,340,"writing archive data","(ArchiveWriter) Opening archive message databse for update.",null);
			res=conn.openDatabase(messagedbname,7,true);
			conn.beginTransaction(7);
			logging.Log(7,2,"JCDBDM",0,0,340,"writing archive data","(ArchiveWriter) Getting MESSAGERECORD collection.",null);
			collection=conn.getCollection("MessageRecord");
			tree=collection.getTreeSet();
			logging.Log(7,2,"JCDBDM",0,0,340,"writing archive data","(ArchiveWriter) Adding data to the message database.",null);
			for (i=0;i<data.size();i++)
				{
				set=(Object[])data.elementAt(i);
				// messages
				mesgs=(Vector)set[1];
				if (mesgs!=null) 
					{
					for (j=0;j<mesgs.size();j++)
						{
						tree.add(mesgs.elementAt(j));
						}
					}
				}

			logging.Log(7,2,"JCDBDM",0,0,340,"writing archive data","(ArchiveWriter) Closing archive message database.",null);
			res=conn.commitTransaction(false,0);
			conn.closeDatabase();
			}
		}

	}

// ArchiveWriter
// -------------
// end of file
// ===========
