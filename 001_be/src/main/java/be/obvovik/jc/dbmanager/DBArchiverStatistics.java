/*
 * Collects counts and first and last entries from an audit database and a message database, then
 * prints them or sends them to the archiver's logger. getStatistics runs the audit pass and then
 * the message pass. Each pass puts a new OSConnector in the shared conn field, opens its database,
 * reads one collection inside a transaction, and commits and closes in a finally block once the
 * transaction has begun. printStats and logStats read the filled fields afterwards. A failure is
 * logged and passed to archiver.systemExit with a code that marks the failing step.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.MessageRecord;
import be.obvovik.tools.Logging;

import com.odi.IPersistent;
import com.odi.ObjectStoreConstants;
import com.odi.util.IndexMap;
import com.odi.util.OSTreeSet;

import java.util.Iterator;

public class DBArchiverStatistics implements	ObjectStoreConstants {

	OSConnector 		        conn 				= null;
	Logging 					logging 			= null;

	private int audit_count = 0;
	private int msg_count = 0;
	/**
	 * The first values start at Integer.MAX_VALUE and the last values at 0, so an empty collection
	 * prints first audit 2147483647 and last audit 0.
	 */
	private int first_auditno = Integer.MAX_VALUE;
	private int first_msgno_1 = Integer.MAX_VALUE;
	private int last_auditno = 0;
	private int last_msgno_1 = 0;
	private long first_auditno_timestamp = 0;
	private long first_msgno_timestamp = 0;
	private long last_auditno_timestamp = 0;
	private long last_msgno_timestamp = 0;
	/**
	 * This is the second part of a message number; the output shows first_msgno_1 and
	 * first_msgno_2 joined as e.g. 42.3 for audit 42, message 3.
	 */
	private int first_msgno_2 = 0;
	private int last_msgno_2 = 0;

	private DBArchiver archiver = null;

	/**
	 * The logger is copied from the archiver, so the archiver's logging field must be set before
	 * this constructor runs.
	 */
	public DBArchiverStatistics(DBArchiver archiver) {
		super();
		this.archiver = archiver;
		this.logging = archiver.logging;
	}

	public int get__audit_count() {
		return audit_count;
	}

	public void set__audit_count(int __audit_count) {
		this.audit_count = __audit_count;
	}

	public int get__msg_count() {
		return msg_count;
	}

	public void set__msg_count(int __msg_count) {
		this.msg_count = __msg_count;
	}

	public int get__first_auditno() {
		return first_auditno;
	}

	public void set__first_auditno(int first_auditno) {
		this.first_auditno = first_auditno;
	}

	public int get__first_msgno_1() {
		return first_msgno_1;
	}

	public void set__first_msgno_1(int first_msgno) {
		first_msgno_1 = first_msgno;
	}

	public int get__last_auditno() {
		return last_auditno;
	}

	public void set__last_auditno(int last_auditno) {
		this.last_auditno = last_auditno;
	}

	public int get__last_msgno_1() {
		return last_msgno_1;
	}

	public void set__last_msgno_1(int last_msgno) {
		last_msgno_1 = last_msgno;
	}

	public long get__first_auditno_timestamp() {
		return first_auditno_timestamp;
	}

	public void set__first_auditno_timestamp(long first_auditno_timestamp) {
		this.first_auditno_timestamp = first_auditno_timestamp;
	}

	public long get__first_msgno_timestamp() {
		return first_msgno_timestamp;
	}

	public void set__first_msgno_timestamp(long first_msgno_timestamp) {
		this.first_msgno_timestamp = first_msgno_timestamp;
	}

	public long get__last_auditno_timestamp() {
		return last_auditno_timestamp;
	}

	public void set__last_auditno_timestamp(long last_auditno_timestamp) {
		this.last_auditno_timestamp = last_auditno_timestamp;
	}

	public long get__last_msgno_timestamp() {
		return last_msgno_timestamp;
	}

	public void set__last_msgno_timestamp(long last_msgno_timestamp) {
		this.last_msgno_timestamp = last_msgno_timestamp;
	}

	public int get__first_msgno_2() {
		return first_msgno_2;
	}

	public void set__first_msgno_2(int first_msgno_2) {
		this.first_msgno_2 = first_msgno_2;
	}

	public int get__last_msgno_2() {
		return last_msgno_2;
	}

	public void set__last_msgno_2(int last_msgno_2) {
		this.last_msgno_2 = last_msgno_2;
	}


	/**
	 * Each pass overwrites the fields it fills, so a second call refreshes the values and does not
	 * add to them.
	 */
	public void getStatistics(String auditdb, String messagedb) {
		this.getAuditStatistics(auditdb);
		this.getMessageStatistics(messagedb);
	}

	public void printStats(String name) {
		System.out.println("STATISTICS FOR : "+name);
		System.out.println("\t# of audits: "+this.audit_count);
		System.out.println("\tFirst audit: "+this.first_auditno+" @ "+this.first_auditno_timestamp);
		System.out.println("\tLast audit: "+this.last_auditno+" @ "+this.last_auditno_timestamp);
		System.out.println("\t# of msgs: "+this.msg_count);
		System.out.println("\tFirst msg: "+this.first_msgno_1+"."+this.first_msgno_2+" @ "+this.first_msgno_timestamp);
		System.out.println("\tLast msg: "+this.last_msgno_1+"."+this.last_msgno_2+" @ "+this.last_msgno_timestamp);
	}

	public void logStats(String name) {
		// Fields are logged as they stand, so these lines show the starting values unless
		// getStatistics has run.
		logging.Log(7, 1, "JCDBDM",0,0,347,"getting statistics for archive","STATISTICS FOR : "+name,null);
		logging.Log(7, 0, "JCDBDM",0,0,347,"getting statistics for archive","# of audits: "+this.audit_count,null);
		logging.Log(7, 0, "JCDBDM",0,0,347,"getting statistics for archive","First audit: "+this.first_auditno+" @ "+this.first_auditno_timestamp,null);
		logging.Log(7, 0, "JCDBDM",0,0,347,"getting statistics for archive","Last audit: "+this.last_auditno+" @ "+this.last_auditno_timestamp,null);
		logging.Log(7, 0, "JCDBDM",0,0,347,"getting statistics for archive","# of msgs: "+this.msg_count,null);
		logging.Log(7, 0, "JCDBDM",0,0,347,"getting statistics for archive","First msg: "+this.first_msgno_1+"."+this.first_msgno_2+" @ "+this.first_msgno_timestamp,null);
		logging.Log(7, 0, "JCDBDM",0,0,347,"getting statistics for archive","Last msg: "+this.last_msgno_1+"."+this.last_msgno_2+" @ "+this.last_msgno_timestamp,null);
	}

	public void getAuditStatistics(String auditdb) {

		int exitcode = 0;

		long millis = System.currentTimeMillis();

		String dbname = auditdb;

		// The new connector replaces whatever conn held from an earlier pass.
		conn = new  OSConnector(logging, null);

		try {

			int res;

			res = conn.openDatabase(dbname, 6, true);
			// This call sits outside the inner try, so if it fails the commit and close are
			// skipped and the outer catch reports code -7.
			conn.beginTransaction(6);
			try {
				OSCollection collection = conn.getCollection("AuditRecord");
				// A missing collection is not treated as an error; the count and the first and
				// last fields keep their earlier values.
				if (collection != null) {
					OSTreeSet tree = collection.getTreeSet();
					audit_count = tree.size();
					// The class object is loaded once and cached in auditRecordClass; the index is
					// keyed on get__auditno().
					IndexMap im = tree.getIndex(auditRecordClass != null ? auditRecordClass
							   : (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")),
								"get__auditno()", true);
					Iterator i = im.iterator();
					AuditRecord arec = null;

					IPersistent obj = null;
					int loop = 0;

					if (i.hasNext()) {
						obj = (IPersistent) i.next();
						arec = (AuditRecord) ((DBObject) obj).cloneIt(0, null, null);
						first_auditno = arec.getAuditno();
						first_auditno_timestamp = arec.getTimeStamp();

						// walk to the last entry of the index
						for ( ; i.hasNext() ; ) {
							obj = (IPersistent) i.next();
						}
						// After the loop obj holds the last index entry, or still the first when
						// there is only one record, so first and last then match.
						arec = (AuditRecord) ((DBObject) obj).cloneIt(0, null, null);
						last_auditno = arec.getAuditno();
						last_auditno_timestamp = arec.getTimeStamp();
					}
				}
			} catch(Exception e) {
				// The error is only flagged here, so the commit and close in finally run before it
				// is acted on.
				exitcode = -6;
			} finally  {

				res = conn.commitTransaction(false, 0);
				conn.closeDatabase();

			}
			long millis2 = System.currentTimeMillis();
			// This check runs after the database is closed, and it reports a read error with code
			// -6.
			if (exitcode != 0) {
				logging.Log(3,
							0,
							"JCDBDM",
							104,
							23,
							347,"getting statistics for archive","Error during reteival of audit statistics.",null);
				archiver.systemExit(-6);
			}

		} catch(Throwable e) {

			// Catching Throwable means that failures in open, begin, commit or close, and not only
			// in open, are all logged as a failed open with code -7.
			logging.Log(3,
						0,
						"JCDBDM",
						104,
						23,
						347,"getting statistics for archive","Cannot open audit database.",null);
			archiver.systemExit(-7);
		}

	}

	public void getMessageStatistics(String messagedb) {

		int exitcode = 0;

		long millis = System.currentTimeMillis();

		String dbname = messagedb;

		conn = new  OSConnector(logging, null);

		try {

			int res;

			res = conn.openDatabase(dbname, 6, true);


			conn.beginTransaction(6);
			try {
				OSCollection collection = conn.getCollection("MessageRecord");
				if (collection != null) {
					OSTreeSet tree = collection.getTreeSet();
					msg_count = tree.size();
					// Message records are reached through an index keyed on getName(), so first
					// and last follow that index order.
					IndexMap im = tree.getIndex(messageRecordClass != null ? messageRecordClass
							   : (messageRecordClass = classForName("be.obvovik.jc.core.MessageRecord")),
								"getName()", true);
					Iterator i = im.iterator();
					MessageRecord arec = null;

					IPersistent obj = null;
					int loop = 0;

					if (i.hasNext()) {
						obj = (IPersistent) i.next();
						arec = (MessageRecord) ((DBObject) obj).cloneIt(0, null, null);
						// The message number is read in two parts, get__auditno and
						// get__messageno, into the _1 and _2 fields.
						first_msgno_1 = arec.get__auditno();
						first_msgno_2 = arec.get__messageno();
						first_msgno_timestamp = arec.getTimeStamp();

						// walk to the last entry of the index
						for ( ; i.hasNext() ; ) {
							obj = (IPersistent) i.next();
						}
						arec = (MessageRecord) ((DBObject) obj).cloneIt(0, null, null);
						last_msgno_1 = arec.get__auditno();
						last_msgno_2 = arec.get__messageno();
						last_msgno_timestamp = arec.getTimeStamp();
					}

				}
			} catch(Exception e) {
				exitcode = -8;
			} finally  {

				res = conn.commitTransaction(false, 0);
				conn.closeDatabase();

				// In this method the error check runs inside finally, after close, so
				// systemExit(-8) is called before the inner block is left.
				if (exitcode != 0) {
					logging.Log(3,
								0,
								"JCDBDM",
								104,
								23,
								347,"getting statistics for archive","Error during reteival of message statistics.",null);
					archiver.systemExit(-8);
				}
			}
			long millis2 = System.currentTimeMillis();

		} catch(Exception e) {

			// Only Exception is caught here, so an Error thrown while opening or reading passes to
			// the caller and does not produce code -9.
			logging.Log(3,
						0,
						"JCDBDM",
						104,
						23,
						347,"getting statistics for archive","Cannot open message database.",null);
			archiver.systemExit(-9);
		}

	}

	/** Cached class object for be.obvovik.jc.core.AuditRecord. */
	static Class auditRecordClass;
	/** Cached class object for be.obvovik.jc.core.MessageRecord. */
	static Class messageRecordClass;

	/** Loads a class by name, rethrowing a missing class as NoClassDefFoundError. */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
