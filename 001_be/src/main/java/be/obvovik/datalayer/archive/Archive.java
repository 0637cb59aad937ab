package be.obvovik.datalayer.archive;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.MessageRecord;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.jc.dbmanager.DatasetProperties;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import com.odi.Session;
import com.odi.util.OSTreeSet;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Archive {
	private HashSet audit_archived_help = new HashSet();
	public static final String VERSION = "DL Archiver v1.1.000";

	private static int AUDITRECORD = 0;

	private static int MESSAGERECORD = 1;

	private int exitcode = 0;

	private boolean iserror = false;

	private Logging log;

	private ArchiveConfig cfg; // archive configuration

	private DataServer dataserver = null;

	private DataSession datasession = null;

	private int last_audit = 0;

	private int last_message = 0;

	private int blocksize = 10;

	private int run = 0;

	private boolean exit = false;

	public Archive() {
	}

	/**
	 * Starts the archive process as through the command prompt. It takes as
	 * parameter the path to the archive configuration XML file.
	 * 
	 * @param config -
	 *            Archive configuration XML location
	 * @return The exit code
	 */
	public int startArchiving(String config) {
		// read the configuration
		readconfig(config);
		if (iserror)
			return exitcode;

		// connect to dlserver/dataserver/dataset
		connect();
		if (iserror)
			return exitcode;
		// start tests/checks
		test_before();

		if (!iserror) {
			// creation of the resulting directory structure
			if (cfg.get__create_structure() == true)
				create_structure();
			else
				debug("Create structure",
						"NOT creating any directory structure or databases");
			if (!iserror) {
				// start the archive!
				archive();

				// stop the data sessions
				try {
					if (datasession != null && datasession.inTransaction()) {
						debug("Archive", "Stopping data sessions");
						// On any error the open transaction is stopped with false; otherwise it is
						// stopped with true. This same block is repeated on all three exit paths.
						if (iserror)
							datasession.stoptransaction(false);
						else
							datasession.stoptransaction(true);
					}
				} catch (Exception e) {
					warning(206, "Archiving", "Stop transaction warning:", e);
				}
				debug("Complete process", "DONE");
			} else {
				// stop the data sessions
				try {
					if (datasession != null && datasession.inTransaction()) {
						debug("Archive", "Stopping data sessions");
						if (iserror)
							datasession.stoptransaction(false);
						else
							datasession.stoptransaction(true);
					}
				} catch (Exception e) {
					warning(206, "Archiving", "Stop transaction warning:", e);
				}
			}
		} else {
			// stop the data sessions
			try {
				if (datasession != null && datasession.inTransaction()) {
					debug("Archive", "Stopping data sessions");
					if (iserror)
						datasession.stoptransaction(false);
					else
						datasession.stoptransaction(true);
				}
			} catch (Exception e) {
				warning(206, "Archiving", "Stop transaction warning:", e);
			}
		}

		return exitcode;
	}

	/**
	 * Reads in the archive configuration and initializes it.
	 * 
	 * @param x -
	 *            Archive configuration XML location
	 */
	private void readconfig(String x) {
		try {
			// READ
			cfg = (ArchiveConfig) Xml2Java.loadSingleObject(x);
			log = cfg.get__logging();

			debug("Readconfig", "Config was read, config will be initialized");

			// INITIALIZE
			cfg.init();

			// other initial variables
			exit = cfg.get__exit_on_warning();
			// blocksize limits how many rows each listRecords block returns. Each run of archive()
			// handles one such block.
			blocksize = cfg.get__block_size();

			debug("Readconfig", "config is initialized");

		} catch (Exception e) {
			e.printStackTrace();
			error(1, "Readconfig", "Error reading/initializing config", e);
		}
	}

	/**
	 * Looks up the dataserver over RMI, checks that the configured dataset
	 * exists and opens a data session with the configured credentials.
	 * 
	 * @return the connection succeeded
	 */
	private boolean connect() {
		debug("Connect", "Begin connecting");
		try {

			// get the dataserver
			dataserver = (DataServer) Naming.lookup("rmi://"
					+ cfg.get__host()
					+ (cfg.get__host().indexOf(":") != -1 ? "" : ":1099") + "/"
					+ cfg.get__suffix());
			if (dataserver == null) {
				error(
						2,
						"Conect",
						"Dataserver rmi://" + cfg.get__host()
								+ (cfg.get__host().indexOf(":") != -1 ? "" : ":1099")
								+ "/" + cfg.get__suffix() + " was not found.", null);
				return false;
			}

			// check if the dataset that is admitted exists
			if (!checkValidDataset(dataserver, cfg.get__dataset())) {
				String lastError = "Dataset doesn't exist";
				error(3, "Connect", "Dataset "+cfg.get__dataset()+" doesn't exist.", null);
				return false;
			}

			Properties props = new Properties();
			UserCredentials uc = new BasicUserCredentials(cfg.get__usrname(), cfg
					.get__pwd());
			props.put("USERCREDENTIALS", uc);
			props.put("CONTEXT", "Datalayer Archiver");
			datasession = dataserver.getSession(props);
			if (datasession != null) {
				debug("Connect", "Connected!");
				return true;
			} else {
				error(4, "Connect", "Couldn't connect!", null);
			}

		} catch (Exception e) {
			error(5, "Connect", "Couldn't connect!", e);
		}

		return false;

	}

	/**
	 * Check if the dataset is within the listing of valid datasets.
	 * 
	 * @throws Exception
	 */
	public boolean checkValidDataset(DataServer dserver, String dataset)
			throws Exception {
		String[] dnames = dserver.getServerProperties().getDatasetNames();
		if (dnames != null && dataset != null) {
			for (int i = 0; i < dnames.length; i++) {
				if (dataset.equals(dnames[i]))
					return true;
			}
		}
		return false;
	}

	/**
	 * Runs the configured pre-archive queries on the audits and on the
	 * messages. A test fails when its query returns any rows.
	 * 
	 * @return the test succeeded
	 */
	private boolean test_before() {
		int checks = 0;
		debug("Tests", "Testing conditions has started");
		Vector v = null;
		String[] paq_audit = cfg.get__pre_archive_audit_queries();
		String[] paq_msg = cfg.get__pre_archive_message_queries();

		if (paq_audit != null) {
			checks += paq_audit.length;
			debug("Tests", paq_audit.length
					+ " tests on the audit database were defined");
			for (int i = 0; i < paq_audit.length; i++) {
				debug("Tests", "Audit test " + i + ":" + paq_audit[i]);
				v = listRecords(paq_audit[i], AUDITRECORD, true);
				if (iserror)
					return false;
				// A pre-archive test fails as soon as its query returns at least one row. The
				// first failure stops all later tests.
				if (v != null && v.size() > 0) {
					warning(6, "Tests", "Audit test " + i + " failed!", null);
					return false;
				}
			} // for
		} // if paq_audit
		else
			debug("Tests", "No tests on the audit database were defined");

		if (paq_msg != null) {
			checks += paq_msg.length;
			debug("Tests", paq_msg.length
					+ " tests on the message database were defined");
			for (int i = 0; i < paq_msg.length; i++) {
				debug("Tests", "Message test " + i + ":" + paq_msg[i]);
				v = listRecords(paq_msg[i], MESSAGERECORD, true);
				if (iserror)
					return false;
				if (v != null && v.size() > 0) {
					warning(7, "Tests", "Message test " + i + " failed!", null);
					return false;
				}
			} // for
		} else
			debug("Tests", "No tests on the message database were defined");

		// Having no tests configured is only a warning. Archiving still runs unless
		// exit_on_warning is set.
		if (checks == 0) {
			warning(22, "Tests", "No tests defined for audits or messages", null);
		}

		boolean rv = true;
		if (iserror) {
			rv = false;
		} else
			debug("Tests", "All tests finished OK!");

		return rv;
	}

	/**
	 * Build up of the resulting directory structure: the audit root folder,
	 * the database root folder, the audit directory structure and the empty
	 * databases.
	 * 
	 * @return the buildup succeeded
	 */
	private boolean create_structure() {
		debug("Create structure",
				"Create resulting audit root folder.");
		File f = new File(cfg.getResult_root_audit());
		// mkdirs returns false both on failure and when the directory already exists. Only a
		// missing directory afterwards is treated as a problem.
		if (!f.mkdirs()) { // mkdirs also fails when the directory already exists
			if (!f.exists()) {
				warning(8, "Create structure", "Cannot create: "
						+ cfg.getResult_root_audit(), null);
				if (iserror)
					return false;
			}
		}
		debug("Create structure",
				"Create resulting database root folder.");
		f = new File(cfg.getResult_root_db());
		if (!f.mkdirs()) { // mkdirs also fails when the directory already exists
			if (!f.exists()) {
				warning(9, "Create structure", "Cannot create: "
						+ cfg.getResult_root_db(), null);
				if (iserror)
					return false;
			}
		}
		try {
			// building up directory structure for db's
			debug("Create structure",
					"Create resulting audit directory structure.");
			if (!DBTools.createArchiveDirStructure(cfg.getResult_root_audit())) {
				warning(10, "Create structure",
						"Failed to create the audit directory structure.", null);
				if (iserror)
					return false;
			}
			debug("Create structure",
					"Create resulting databases.");
			// createEmptyDbs reports success as 0; any other value is treated as failure.
			if (0 != DBTools.createEmptyDbs(cfg.getResult_root_db())) {
				warning(11, "Create structure",
						"Failed to create the audit directory structure.", null);
				if (iserror)
					return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			error(12, "Create structure", "IOException", e);
			return false;
		} catch (ExceptionDBManager e) {
			e.printStackTrace();
			error(13, "Create structure", "Exception DBManager", e);
			return false;
		}
		debug("Create structure", "Creating structure finished OK!");
		return true;
	}

	/**
	 * Archives the selected audits (based on audits) or messages (based on
	 * messages). If based on audits, first all the selected audits are first
	 * archived and then the messages that belong to these audits are archived.
	 * Vice versa if the archive is based on messages. All the audits and
	 * messages are first listed and then inserted in a <code>Vector</code>.
	 */
	private void archive() {

		String[] sel_audits = null; // audit names from database
		String[] sel_msgs = null; // message names from database
		String[] sel_msgs2 = null; // audit numbers of the archived messages

		Vector v_audit = null;
		Vector v_msg = null;

		Query q = null;

		debug("Archive", "Begin");
		
		if (cfg.get__archive_based_on_audits() == true) { // SELECTION BASED ON
			// AUDITS
			debug("Archive", "Based on audits");

			// initialize the audits and messages vector
			debug("Archive", "List audits by query: "
					+ cfg.get__query());
			// Each iteration processes one block of at most blocksize audits. An empty first block
			// is reported as an error; an empty later block ends the loop normally.
			do {
				/* RUN */
				run++;
				debug("Archive", "RUN # " + run);

				// lists all the selected audits based on the query XML tag
				v_audit = listRecords(cfg.get__query(), AUDITRECORD, true);
				if (iserror) // general function for listing the audits or
					// messages
					return;

				// if no rows in result
				if (v_audit == null || v_audit.size() == 0) {
					// Only an empty first run counts as "nothing to archive". Later empty runs
					// mean everything has been processed.
					if (run == 1) {
						error(14, "Archive", "Nothing to archive", null);
						return;
					} else
						break;
				}

				// get the ending ids (auditno and messageno for messages)
				last_audit = ((AuditRecord) v_audit.lastElement()).getAuditno();

				// archive the selected audits
				debug("Archive", "Archiving the selected audits");
				sel_audits = archive_audits(v_audit);
				if (iserror) // archives the selected audits
					return;

				debug("Archive", "v_audit.size()=" + v_audit.size());

				// delete the archived audits
				if (cfg.get__delete_audits() == true) {
					debug("Archive", "Removing the archived audits");
					removeObjects(AuditRecord.class, sel_audits);
					if (iserror) // removes the selected audit records
						// (objects)
						return;
				} else { /* else update them */
					updateAudits(sel_audits);
					// update the audit number in the datalayer according to the
					// update audit values
					if (iserror)
						return;
				}

				// create the query for messages based on the selected audits
				if (cfg.get__delete_messages() == true
						|| cfg.get__archive_messages() == true) {
					debug("Archive",
							"Create query for messages based on the archived audits");
					q = createQuery(sel_audits, MESSAGERECORD);

					// lists all the selected msgs based on the created query
					debug("Archive", "List messages by created query");
					v_msg = listRecords(q, MESSAGERECORD, false);
					if (iserror)
						return;

					// archive the selected messages
					debug("Archive", "Archive the selected messages");
					sel_msgs = archive_msgs(v_msg);
					if (iserror)
						return;

					// delete the archived messages
					if (cfg.get__delete_messages() == true) {
						if (sel_msgs != null && sel_msgs.length > 0) {
							debug("Archive", "Removing the archived messages");
							removeObjects(MessageRecord.class, sel_msgs);
							if (iserror) // removes the selected message records
								// (objects)
								return;
						}
					}

				}

			} while (v_audit.size() > 0);

		} else { // SELECTION BASED ON MESSAGES
			debug("Archive", "Based on messages");

			// initialize the messages vector
			debug("Archive", "List messages by query: "
					+ cfg.get__query());
			Vector v;
			do {
				/* RUN */
				run++;
				debug("Archive", "RUN # " + run);

				// lists all the selected msgs based on the query XML tag
				v = listRecords(cfg.get__query(), MESSAGERECORD, true);
				if (iserror) // general function for listing the audits or
					// messages
					return;

				// if no rows in result
				if (v == null || v.size() == 0) {
					if (run == 1) {
						error(15, "Archive", "Nothing to archive", null);
						return;
					} else
						break;
				}

				// get the ending ids (auditno and messageno for messages)
				last_audit = ((MessageRecord) v.lastElement()).get__auditno();
				// Both last_audit and last_message are needed to resume the message block query in
				// listRecords. See the (auditno, messageno) condition there.
				last_message = ((MessageRecord) v.lastElement())
						.get__messageno();

				// archive the selected messages
				debug("Archive", "Archiving the selected messages");
				sel_msgs = archive_msgs(v);
				if (iserror) // archives the selected msgs
					return;

				
				// create unique audit numbers from the selected messages

					HashSet m = new HashSet();
					for (int i = 0; i < sel_msgs.length; i++) {
						// audit number
						m.add(sel_msgs[i].substring(0, 8));
					}
					sel_msgs2 = new String[m.size()];
					int i = 0;
					for (Iterator iter = m.iterator(); iter.hasNext();) {
						sel_msgs2[i] = (String) iter.next();
						i++;
					}
				

				// archive audits corresponding to the messages, or update them
				if (cfg.get__copy_audit_files() == true
						|| cfg.get__delete_audit_files() == true
						|| cfg.get__delete_audits() == true
						|| cfg.get__archive_audits() == true) {

					// create query for audits based on the selected messages
					debug("Archive",
							"Create query for audits based on the archived messages");
					q = createQuery(sel_msgs2, AUDITRECORD);

					// lists all the selected audits based on the created query;
					// from here on v holds the audits and decides the loop end
					debug("Archive", "List audits by created query");
					// From here v holds the audits rather than the messages, so the while
					// condition below tests the audit count of this run.
					v = listRecords(q, AUDITRECORD, false);
					if (iserror)
						return;

					debug("Archive", "Archive the selected audits");
					sel_audits = archive_audits(v);
					if (iserror)
						return;

					// delete the archived audits
					if (cfg.get__delete_audits() == true) {
						debug("Archive", "Removing the archived audits");
						removeObjects(AuditRecord.class, sel_audits);

					} else { /* else update them */
						updateAudits(sel_audits);
						// update the audit number in the datalayer according to
						// the update audit values
						if (iserror)
							return;
					}
					if (iserror)
						return;
				}

				// delete the archived messages
				if (cfg.get__delete_messages() == true) {
					if (sel_msgs != null && sel_msgs.length > 0) {
						debug("Archive", "Removing the archived messages");
						removeObjects(MessageRecord.class, sel_msgs);
						if (iserror) // removes the selected message records
							// (objects)
							return;
					}
				}

			} while (v.size() > 0);

		}

		debug("Archive", "Stopped after " + run + " runs.");

	}

	/**
	 * Archive a list of audits to a new database based on a data vector of
	 * <code>AuditRecord</code> objects.
	 * 
	 * @param data -
	 *            Vector that contains all the audit's.
	 * @return The names of the archived audits
	 */
	private String[] archive_audits(Vector data) {

		AuditRecord auditrecord = null;
		String[] sel_audits = new String[data.size()];
		if (this.cfg.get__archive_audits() == true) {
			// opening result database
			debug("Archive audit", "Begin: opening database");
			// A Session is created for the OSConnector before the result database is opened.
			Session.create(null, null);
			OSConnector conn = new OSConnector(log, null);
			// The database is opened with mode 7 and the flag true, and the transaction below uses
			// the same mode 7.
			int res = conn.openDatabase(cfg.getResult_root_dbname_audit(),
					7, true);
			if (res != 0) {
				error(24, "Archive audit", "Failed to open database "
						+ cfg.getResult_root_dbname_audit() + " for update.", null);
				return null;
			}
			res = conn.beginTransaction(7);
			if (res != 0) {
				error(25, "Archive audit",
						"Failed begin update transaction on database "
								+ cfg.getResult_root_dbname_audit(), null);
				return null;
			}
			OSCollection collection = conn.getCollection("AuditRecord");
			if (collection == null) {
				error(26, "Archive audit", "Failed to open collection AuditRecord in database "
						+ cfg.getResult_root_dbname_audit(), null);
				return null;
			}
			OSTreeSet tree = ((collection != null) ? (collection.getTreeSet())
					: null);
			if (collection == null) {
				error(27, "Archive audit",
						"Failed to access collection AuditRecord in database "
								+ cfg.getResult_root_dbname_audit(), null);
				return null;
			}

			// adding audits
			debug("Archive audit", "Adding audits");
			for (int i = 0; i < data.size(); i++) {
				auditrecord = (AuditRecord) data.elementAt(i);
				// audit_archived_help persists across runs. In message-based mode the same audit
				// can come back in several blocks, and this check keeps it from being added to the
				// result tree twice. The skipped audit's name is still stored in sel_audits.
				if (audit_archived_help.contains(auditrecord.getName())) {
					// audit record was already archived.
					sel_audits[i] = auditrecord.getName();
				} else {
					tree.add(auditrecord);
					// sel_audits is indexed like data.
					sel_audits[i] = auditrecord.getName();
					audit_archived_help.add(sel_audits[i]);

					if (cfg.get__copy_audit_files() == true
							|| cfg.get__delete_audit_files() == true) {
						// get audit file tree
						debug("Archive audit", "Archive audit files for audit: "
								+ auditrecord.get__auditno()
								+ " with auditfiletree="
								+ cfg.get__auditfiletree());

						archiveAuditFiles(auditrecord.get__auditno());
						if (iserror)
							return null;
					}
				}
			}

			// commit transaction
			debug("Archive audit", "Commit transaction");
			// The commit happens only after all audit files of the block are archived. An error in
			// archiveAuditFiles returns before commit and close, so the database stays open.
			res = conn.commitTransaction(false, 0);
			if (res != 0) {
				error(28, "Archive audit",
						"Failed commit update transaction on database "
								+ cfg.getResult_root_dbname_audit(), null);
				return null;
			}

			// close database
			debug("Archive audit", "Closing database");
			res = conn.closeDatabase();
			if (res != 0) {
				error(29, "Archive audit", "Failed to close database "
						+ cfg.getResult_root_dbname_audit() + ".", null);
				return null;
			}
		} else { // copy audit files and store the audit names
			debug("Archive msg",
					"Messages don't have to be archived");

			for (int i = 0; i < data.size(); i++) {
				auditrecord = (AuditRecord) data.elementAt(i);
				sel_audits[i] = auditrecord.getName();
				if (cfg.get__copy_audit_files() == true
						|| cfg.get__delete_audit_files() == true) {
					archiveAuditFiles(auditrecord.get__auditno());
					if (iserror)
						return null;
				}
			}
		}

		return sel_audits;
	}

	/**
	 * Archive a list of messages to a new database based on a data vector of
	 * <code>MessageRecord</code> objects.
	 * 
	 * @param data -
	 *            Vector that contains all the messages.
	 * @return The names of the archived messages
	 */
	private String[] archive_msgs(Vector data) {

		MessageRecord msgrecord = null;
		String[] sel_msgs = new String[data.size()];
		if (cfg.get__archive_messages() == true) {

			// opening result database
			debug("Archive msg", "Begin: opening database");
			Session.create(null, null);
			OSConnector conn = new OSConnector(log, null);
			int res = conn.openDatabase(cfg.getResult_root_dbname_msg(),
					7, true);
			if (res != 0) {
				error(30, "Archive msg", "Failed to open database "
						+ cfg.getResult_root_dbname_msg() + " for update.", null);
				return null;
			}

			res = conn.beginTransaction(7);
			if (res != 0) {
				error(31, "Archive msg",
						"Failed begin update transaction on database "
								+ cfg.getResult_root_dbname_msg(), null);
				return null;
			}

			OSCollection collection = conn.getCollection("MessageRecord");
			if (collection == null) {
				error(32, "Archive msg",
						"Failed to open collection MessageRecord in database "
								+ cfg.getResult_root_dbname_msg(), null);
				return null;
			}

			OSTreeSet tree = ((collection != null) ? (collection.getTreeSet())
					: null);
			if (collection == null) {
				error(33, "Archive audit",
						"Failed to access collection MessageRecord in database "
								+ cfg.getResult_root_dbname_msg(), null);
				return null;
			}

			// adding messages
			debug("Archive msg", "Adding messages");
			for (int i = 0; i < data.size(); i++) {
				msgrecord = (MessageRecord) data.elementAt(i);
				tree.add(msgrecord);
				sel_msgs[i] = msgrecord.getName();
			}

			// commit transaction
			debug("Archive msg", "Commit transaction");
			res = conn.commitTransaction(false, 0);
			if (res != 0) {
				error(34, "Archive msg",
						"Failed commit update transaction on database "
								+ cfg.getResult_root_dbname_msg(), null);
				return null;
			}

			// close database
			debug("Archive msg", "Closing database");
			res = conn.closeDatabase();
			if (res != 0) {
				error(35, "Archive msg", "Failed to close database "
						+ cfg.getResult_root_dbname_msg() + ".", null);
				return null;
			}
		} else { // don't archive messages but store the msg names.
			debug("Archive msg",
					"Messages don't have to be archived");
			for (int i = 0; i < data.size(); i++) {
				msgrecord = (MessageRecord) data.elementAt(i);
				sel_msgs[i] = msgrecord.getName();
			}
		}

		return sel_msgs;

	}

	/**
	 * Updates a list of audits in the database based on a string array of
	 * <code>auditnumbers</code> in that database.
	 * 
	 * @param auditnumbers -
	 *            String array that contains all the audit numbers that need to
	 *            be updated.
	 */
	private void updateAudits(String[] auditnumbers) {
		Hashtable values = cfg.getDatalayer_update_audit_values();
		// Audits are left unchanged when no update values are configured.
		if (values == null || values.size() < 1)
			return;

		debug("updateAudits", "updating selected Audits:"
				+ Arrays.asList(auditnumbers));

		ObjectInfo oi = new ObjectInfo(AuditRecord.class, cfg.get__dataset());
		Query auditquery = createQuery(auditnumbers, AUDITRECORD);

		ObjectInfo[] oiarr = { oi };
		int result = -1;
		try {
			datasession.starttransaction(oiarr);
			result = datasession.updateData(oi, auditquery, values);
			// A partial update is only warned about. checkpoint(false) is called in that case, and
			// the finally block then calls checkpoint(true) regardless.
			if (result != auditnumbers.length) {
				warning(38, "Update object", "Not all auditrecords were updated: "
						+ result + " of the " + auditnumbers.length
						+ " audit records were updated", null);
				datasession.checkpoint(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorPlus(36, "Update object", "Updating of auditrecords  failed.",
					e);
			return;
		} finally {
			try {
				datasession.checkpoint(true);
			} catch (Exception e) {
				e.printStackTrace();
				error(37, "Update object",
						"Exception during setting 'checkpoint'", e);
				return;
			}
		}

	}

	/**
	 * Creates a <code>Query</code> for audits or messages based on a string
	 * array of audit numbers.
	 * 
	 * @param names -
	 *            array containing all the audit names
	 * @param type -
	 *            <code>AUDITRECORD</code> or <code>MESSAGERECORD</code>
	 * @return a query that selects the records that correspond to the audit
	 *         numbers in <code>names</code>
	 */
	private Query createQuery(String[] names, int type) {
		ObjectInfo oi = null;
		if (type == AUDITRECORD)
			oi = new ObjectInfo(AuditRecord.class, cfg.get__dataset());
		else
			oi = new ObjectInfo(MessageRecord.class, cfg.get__dataset());

		// create queries
		Query qry;

		Query[] qwr = new Query[names.length];
		for (int i = 0; i < names.length; i++) {
			qwr[i] = new Query(new Field(oi, "auditno"), new Operation(
					0), new Value(Integer.parseInt(names[i])));
		}

		// merge queries

		qry = qwr[0];
		Query qry_tmp = null;
		for (int i = 1; i < names.length; i++) {
			// Operation 101 is used to chain the per-audit conditions one after another. The
			// result is a left-nested query: ((q0 op q1) op q2) ...
			qry_tmp = new Query(qry, new Operation(Operation.OR), qwr[i]);
			qry = qry_tmp;
		}
		return qry;
	}

	/**
	 * Returns a <code>String</code> representation of an audit and message
	 * number in audit trail format: a length of 12 padded with zeros.
	 * 
	 * @param auditno -
	 *            the audit number
	 * @param messageno -
	 *            the message number
	 * @return audittrail message numberformatting style
	 */
	private String getMsgRecNo(int auditno, int messageno) {
		// get the numbers in the format XXXXXXXXYYYY

		// Y
		String msgno = "" + messageno;
		int msgsize = msgno.length();
		String tt = "";
		for (int i = 0; i < 4 - msgsize; i++)
			tt += "0";

		msgno = "" + auditno + tt + msgno;

		// X
		msgsize = msgno.length();
		tt = "";
		for (int i = 0; i < 12 - msgsize; i++)
			tt += "0";

		msgno = tt + msgno;

		return msgno;
	}

	/**
	 * Archive the audit files of an audit.
	 * 
	 * @param auditno -
	 *            The audit number
	 */
	public void archiveAuditFiles(int auditno) {
		FilenameFilter fnf = new AuditFilenameFilter(auditno);
		String source = cfg.getOriginal_root_audit();
		String source_in = cfg.getOriginal_root_audit_in();
		String source_out = cfg.getOriginal_root_audit_out();

		String target = cfg.getResult_root_audit();
		String target_in = cfg.getResult_root_audit_in();
		String target_out = cfg.getResult_root_audit_out();

		// The same thirteen source/target pairs are processed in both branches. With an audit file
		// tree, each path is first mapped to that audit's subtree. Processing stops at the first
		// step that sets iserror.
		if (cfg.get__auditfiletree()) { // if audit file tree
			// get audit file tree for root
			archiveAudit(DatasetProperties.getAuditFileTree(source, auditno),
					DatasetProperties.getAuditFileTree(target, auditno), fnf, auditno,
					ArchiveFileExtension.ROOT);
			if (iserror)
				return;

			// get audit file tree for input
			archiveAudit(DatasetProperties.getAuditFileTree(source_in, auditno),
					DatasetProperties.getAuditFileTree(target_in, auditno), fnf, auditno,
					ArchiveFileExtension.IN);
			if (iserror)
				return;

			// get audit file tree for output
			archiveAudit(DatasetProperties.getAuditFileTree(source_out, auditno),
					DatasetProperties.getAuditFileTree(target_out, auditno), fnf, auditno,
					ArchiveFileExtension.OUT);
			if (iserror)
				return;

			// get audit file tree for "in/edi"
			archiveAudit(DatasetProperties.getAuditFileTree(source_in + "edi",
					auditno),
					DatasetProperties.getAuditFileTree(target_in + "edi", auditno), fnf,
					auditno, ArchiveFileExtension.INEDI);
			if (iserror)
				return;

			// get audit file tree for "in/html"
			archiveAudit(DatasetProperties.getAuditFileTree(source_in + "html",
					auditno), DatasetProperties.getAuditFileTree(target_in + "html",
					auditno), fnf, auditno, ArchiveFileExtension.INHTML);
			if (iserror)
				return;

			// get audit file tree for "in/mrt"
			archiveAudit(DatasetProperties.getAuditFileTree(source_in + "mrt",
					auditno),
					DatasetProperties.getAuditFileTree(target_in + "mrt", auditno), fnf,
					auditno, ArchiveFileExtension.INMRT);
			if (iserror)
				return;

			// get audit file tree for "in/object"
			archiveAudit(DatasetProperties.getAuditFileTree(source_in + "object",
					auditno), DatasetProperties.getAuditFileTree(target_in + "object",
					auditno), fnf, auditno, ArchiveFileExtension.INOBJECT);
			if (iserror)
				return;

			// get audit file tree for "in/xml"
			archiveAudit(DatasetProperties.getAuditFileTree(source_in + "xml",
					auditno),
					DatasetProperties.getAuditFileTree(target_in + "xml", auditno), fnf,
					auditno, ArchiveFileExtension.INXML);
			if (iserror)
				return;

			// get audit file tree for "out/edi"
			archiveAudit(DatasetProperties.getAuditFileTree(source_out + "edi",
					auditno),
					DatasetProperties.getAuditFileTree(target_out + "edi", auditno), fnf,
					auditno, ArchiveFileExtension.OUTEDI);
			if (iserror)
				return;

			// get audit file tree for "out/html"
			archiveAudit(DatasetProperties.getAuditFileTree(source_out + "html",
					auditno), DatasetProperties.getAuditFileTree(target_out + "html",
					auditno), fnf, auditno, ArchiveFileExtension.OUTHTML);
			if (iserror)
				return;

			// get audit file tree for "out/mrt"
			archiveAudit(DatasetProperties.getAuditFileTree(source_out + "mrt",
					auditno),
					DatasetProperties.getAuditFileTree(target_out + "mrt", auditno), fnf,
					auditno, ArchiveFileExtension.OUTMRT);
			if (iserror)
				return;

			// get audit file tree for "out/object"
			archiveAudit(DatasetProperties.getAuditFileTree(source_out + "object",
					auditno), DatasetProperties.getAuditFileTree(target_out + "object",
					auditno), fnf, auditno, ArchiveFileExtension.OUTOBJECT);
			if (iserror)
				return;

			// get audit file tree for "out/xml"
			archiveAudit(DatasetProperties.getAuditFileTree(source_out + "xml",
					auditno),
					DatasetProperties.getAuditFileTree(target_out + "xml", auditno), fnf,
					auditno, ArchiveFileExtension.OUTXML);
		} else { // not audit file tree
			// get audit for root
			archiveAudit(source, target, fnf, auditno, ArchiveFileExtension.ROOT);
			if (iserror)
				return;

			// get audit for input
			archiveAudit(source_in, target_in, fnf, auditno, ArchiveFileExtension.IN);
			if (iserror)
				return;

			// get audit for output
			archiveAudit(source_out, target_out, fnf, auditno, ArchiveFileExtension.OUT);
			if (iserror)
				return;

			// get audit for "in/edi"
			archiveAudit(source_in + "edi", target_in + "edi", fnf, auditno,
					ArchiveFileExtension.INEDI);
			if (iserror)
				return;

			// get audit for "in/html"
			archiveAudit(source_in + "html", target_in + "html", fnf, auditno,
					ArchiveFileExtension.INHTML);
			if (iserror)
				return;

			// get audit for "in/mrt"
			archiveAudit(source_in + "mrt", target_in + "mrt", fnf, auditno,
					ArchiveFileExtension.INMRT);
			if (iserror)
				return;

			// get audit for "in/object"
			archiveAudit(source_in + "object", target_in + "object", fnf, auditno,
					ArchiveFileExtension.INOBJECT);
			if (iserror)
				return;

			// get audit for "in/xml"
			archiveAudit(source_in + "xml", target_in + "xml", fnf, auditno,
					ArchiveFileExtension.INXML);
			if (iserror)
				return;

			// get audit for "out/edi"
			archiveAudit(source_out + "edi", target_out + "edi", fnf, auditno,
					ArchiveFileExtension.OUTEDI);
			if (iserror)
				return;

			// get audit for "out/html"
			archiveAudit(source_out + "html", target_out + "html", fnf, auditno,
					ArchiveFileExtension.OUTHTML);
			if (iserror)
				return;

			// get audit for "out/mrt"
			archiveAudit(source_out + "mrt", target_out + "mrt", fnf, auditno,
					ArchiveFileExtension.OUTMRT);
			if (iserror)
				return;

			// get audit for "out/object"
			archiveAudit(source_out + "object", target_out + "object", fnf, auditno,
					ArchiveFileExtension.OUTOBJECT);
			if (iserror)
				return;

			// get audit for "out/xml"
			archiveAudit(source_out + "xml", target_out + "xml", fnf, auditno,
					ArchiveFileExtension.OUTXML);
		}
	}

	/**
	 * Filter and archive one directory part of an audit.
	 * 
	 * @param input_dir
	 * @param output_dir
	 * @param fnf
	 * @param auditno
	 * @param dirtype
	 */
	public void archiveAudit(String input_dir, String output_dir,
			FilenameFilter fnf, int auditno, String dirtype) { // 'fnf' is
		// AuditFilenameFilter
		String audit = "" + auditno;
		String auditTreeZipName = null;
		// This pads to 8 digits. For example, auditno 123 becomes "00000123", the prefix used for
		// audit file names and zip entries.
		audit = StringTools.padLeft("" + auditno, "0", 8);

		File aft = new File(output_dir);

		if (cfg.get__fileextensions() == null
				|| cfg.get__fileextensions().length < 1) { // if no fileextensions
			// are defined
			if (cfg.get__auditfiletree()) { // if audit file tree

				// get file tree zip name
				auditTreeZipName = DatasetProperties.getAuditFileTreeZipFile(
						input_dir, auditno);
				if (FileTools.existsFile(auditTreeZipName)) {
					ZipFile zipFile = null;
					try {
						// open ZipFile
						zipFile = new ZipFile(auditTreeZipName);
					} catch (IOException e) {
						error(
								16,
								"Archive audit file",
								"IOException while reading " + auditTreeZipName
										+ ": " + e.getMessage(), e);
						return;
					}

					// check output dir if exists. If not then create it
					if (!aft.exists())
						aft.mkdir();

					for (Enumeration entries = zipFile.entries(); entries
							.hasMoreElements();) {
						// get zip file's current entry
						ZipEntry zipEntry = (ZipEntry) entries.nextElement();
						// only entries of this audit are wanted
						if (zipEntry.getName().startsWith(audit)) {
							// if entry has to be copied?
							if (cfg.get__copy_audit_files() == true) {
								InputStream is = null;
								try {
									File outFile = new File(aft, zipEntry.getName());
									// open input for zip file's current entry
									is = isInsideDir(aft, outFile) ? zipFile
											.getInputStream(zipEntry) : null;
									// try to copy the file from the zip
									if (is == null
											|| !FileTools.streamToFile(is, outFile)) {
										// error copying existing file from zip
										warning(16, "Archive audit file", "Failed to copy "
												+ zipEntry.getName() + " from "
												+ auditTreeZipName, null);
										if (iserror)
											return;
									}

								} catch (IOException e) {
									error(
											16,
											"Archive audit file",
											"IOException while reading "
													+ zipEntry.getName()
													+ " from " + auditTreeZipName
													+ ": " + e.getMessage(),
											e);
									return;
								} finally {
									try {
										// When isInsideDir throws before the stream is opened, is
										// is still null; the NullPointerException here is
										// swallowed by the empty catch.
										is.close();
									} catch (Exception e) {
									}
								}
							} // it must be copied?

							// delete entry
							if (cfg.get__delete_audit_files() == true) {
								// Files inside the audit zip are never deleted; only a warning is
								// logged.
								warning(17,
										"Archive audit file",
										"Not supported: Deleting from audit zip file: "
												+ zipEntry.getName(), null);
							}
						} // is the entry wanted?
					} // for

					try {
						// close zip file
						zipFile.close();
					} catch (IOException e) {
					}
				} // if exists audit file tree zip
			} // if audit file tree

			// deal with a directory the ordinary way
			// read the audit files
			File a = new File(input_dir);
			File[] b = a.listFiles(fnf);

			if (b != null && b.length > 0) {
				if (!aft.exists())
					aft.mkdir();

				for (int i = 0; i < b.length; i++) {
					if (cfg.get__copy_audit_files() == true) {
						if (!FileTools.copyFile(b[i].getAbsolutePath(),
								output_dir + "/" + b[i].getName())) {
							warning(16, "Archive audit file",
									"Failed to copy: " + b[i].getAbsolutePath(), null);
							if (iserror)
								return;
						}
					}
					if (cfg.get__delete_audit_files() == true) {
						if (!b[i].delete()) {
							warning(17, "Archive audit file",
									"Failed to delete: " + b[i].getAbsolutePath(),
									null);
							if (iserror)
								return;
						}
					}
				} // for all files in directory
			}

		} // if_fileextensions_are_defined
		else { // now fileextensions are defined in the config file
			// search for an "<archivefileextension>"-tag with the wanted type.
			int ind = Arrays.asList(cfg.get__fileextensions()).indexOf(
					new ArchiveFileExtension(dirtype, null));
			if (ind == -1)
				return;

			// store the wanted fileextensions
			String[] extensions = cfg.get__fileextensions()[ind]
					.get__extensions();
			if (extensions != null && extensions.length > 0) { // if fileextensions
				// are defined
				if (cfg.get__auditfiletree()) { // if audit file tree

					// get file tree zip name
					auditTreeZipName = DatasetProperties.getAuditFileTreeZipFile(
							input_dir, auditno);
					if (FileTools.existsFile(auditTreeZipName)) {
						ZipFile zipFile = null;
						try {
							// open ZipFile
							zipFile = new ZipFile(auditTreeZipName);
						} catch (IOException e) {
							error(
									16,
									"Archive audit file",
									"IOException while reading " + auditTreeZipName
											+ ": " + e.getMessage(), e);
							return;
						}

						// check output dir if exists. If not then create it
						if (!aft.exists())
							aft.mkdir();

						for (Enumeration entries = zipFile.entries(); entries
								.hasMoreElements();) {
							// get zip file's current entry
							ZipEntry zipEntry = (ZipEntry) entries.nextElement();
							// compare the zip entry with the wanted file names
							for (int i = 0; i < extensions.length; i++) {
								if (zipEntry.getName().equals(audit + extensions[i])) {
									// if entry have to be copied?
									if (cfg.get__copy_audit_files() == true) {
										InputStream is = null;
										try {
											File outFile = new File(aft, zipEntry.getName());
											// open input for zip file's current entry
											is = isInsideDir(aft, outFile) ? zipFile
													.getInputStream(zipEntry) : null;
											// try to copy the file from the zip
											if (is == null
													|| !FileTools.streamToFile(is, outFile)) {
												// error copying existing file from zip
												warning(16, "Archive audit file", "Failed to copy "
														+ zipEntry.getName() + " from "
														+ auditTreeZipName, null);
												if (iserror)
													return;
											}

										} catch (IOException e) {
											error(
													16,
													"Archive audit file",
													"IOException while reading "
															+ zipEntry.getName()
															+ " from "
															+ auditTreeZipName
															+ ": "
															+ e.getMessage(), e);
											return;
										} finally {
											try {
												is.close();
											} catch (Exception e) {
											}
										}
									} // it must be copied?

									// delete entry
									if (cfg.get__delete_audit_files() == true) {
										warning(17, "Archive audit file",
												"Not supported: Deleting from audit zip file: "
														+ zipEntry.getName(), null);
									}
								} // is the entry wanted?
							} // for
						} // for

						try {
							// close zip file
							zipFile.close();
						} catch (IOException e) {
						}
					} // if exists audit file tree zip
				} // if audit file tree

				// deal with a directory the ordinary way
				if (!aft.exists())
					aft.mkdir();

				for (int i = 0; i < extensions.length; i++) {
					// construct the input filenames
					String infilename = input_dir + "/" + audit + extensions[i];

					if (cfg.get__copy_audit_files() == true) {
						if (!FileTools.copyFile(infilename, output_dir + "/" + audit
								+ extensions[i])) {
							warning(16, "Archive audit file", "Failed to copy: "
									+ infilename, null);
							if (iserror)
								return;
						}
					}
					if (cfg.get__delete_audit_files() == true) {
						debug("archive audit file", "Deleting file:" + infilename);
						int del = FileTools.deleteFile(infilename);
						// 0 and -2 are accepted results
						if (del != 0 && del != -2) {
							warning(17, "Archive audit file",
									"Failed to delete: " + infilename, null);
							if (iserror)
								return;
						}
					}
				} // for extensions
			} // if extensions != null
		} // if fileextensions are specified
	}

	/**
	 * main method that will be started if the archive is used as a standalone
	 * program. It will otherwise not be called.
	 * 
	 * @param args
	 *            Will hold the path to the configuration file
	 */
	public static void main(String args[]) {
		Archive a = new Archive();
		// With no arguments the default "cfg.dbarchive.xml" is used. The syntax text mentions
		// "cfg.dbarchiver.xml", a different name.
		if (args == null || args.length == 0)
			a.startArchiving("cfg.dbarchive.xml");
		else if (args != null && args.length == 1) {
			if (args[0].equals("-version"))
				System.out.println(VERSION);
			else if (args[0].equals("-help"))
				printSyntax();
			else
				a.startArchiving(args[0]);
		} else
			printSyntax();

		// The exit code is 0 on success or the negated number of the last error, or of the last
		// warning when exit_on_warning is set.
		System.exit(a.exitcode);
	}

	private static void printSyntax() {
		System.out.println("Archiver <cfg.dbarchiver.xml>");
		System.out
				.println("'cfg.dbarchiver.xml' of the working folder will be used if the config is not specified.");
	}

	/**
	 * Query a database for all the audit's or messages (depending on
	 * <code>type</code> parameter). The query string is parsed into a
	 * <code>Query</code> and passed on to the overloaded listRecords.
	 * 
	 * @param s
	 *            The query in string format
	 * @param type
	 *            The record type: <code>AUDITRECORD</code> or
	 *            <code>MESSAGERECORD</code>
	 * @param use_blocks
	 *            Read only a <code>blocksize</code> amount of rows following
	 *            the last processed record.
	 * @return The result of the execution of this query on the configured
	 *         dataset.
	 */
	public Vector listRecords(String s, int type, boolean use_blocks) {
		Query myQuery = null;

		try {
			debug("Listing objects", "Creating query based on string");
			myQuery = DLConnector.buildQuery(s);
		} catch (Exception e) {
			error(23, "Listing object", "Exception building query", e);
			return null;
		}

		return listRecords(myQuery, type, use_blocks);

	}

	/**
	 * Query a database for all the audit's or the messages (depending on
	 * <code>type</code> parameter). The dataset is taken from the
	 * configuration file.
	 * 
	 * @param q
	 *            The query
	 * @param type
	 *            The record type: <code>AUDITRECORD</code> or
	 *            <code>MESSAGERECORD</code>
	 * @param use_blocks
	 *            Read only a <code>blocksize</code> amount of rows following
	 *            the last processed record.
	 * @return The result of the execution of this query on the configured
	 *         dataset.
	 */
	public Vector listRecords(Query q, int type, boolean use_blocks) {
		Query q1 = null;
		Vector resultVec = null;
		ObjectInfo oi = null;

		if (type == AUDITRECORD) {
			debug("Listing objects", "Listing audits " + q.toString());
			oi = new ObjectInfo(AuditRecord.class, this.cfg.get__dataset());

			if (use_blocks) {
				// Create for AuditData blocksize and 'getLast'
				Field f = new Field(oi, "auditno");
				Field[] of = { f };

				// create autoblock query: audits after the last processed one
				Query q_add = new Query(new Field(oi, "auditno"), new Operation(
						2), new Value(new Integer(last_audit)));

				// Operation 100 joins the user query with the auditno > last_audit condition. Each
				// run therefore continues after the last audit of the previous block, and the loop
				// in archive() ends when a block comes back empty.
				q1 = new Query(q, new Operation(Operation.AND), q_add);
				q1.setBlockSize(blocksize);
				q1.setGetLast(false);
				q1.setOrderType(Query.ASCORDER);
				q1.setOrderFields(of);
			} else
				q1 = q;
		} else {
			debug("Listing objects", "Listing messages " + q.toString());
			oi = new ObjectInfo(MessageRecord.class, this.cfg.get__dataset());

			if (use_blocks) {
				// Create for MessageData blocksize and 'getLast'
				Field f0 = new Field(oi, "name");
				Field f1 = new Field(oi, "auditno");
				Field f2 = new Field(oi, "messageno");
				Field[] of = { f0 };

				// create autoblock query: messages after the last processed one
				Query q_add = new Query(new Field(oi, "auditno"), new Operation(
						2), new Value(new Integer(last_audit)));

				Query q_add2 = new Query(new Field(oi, "auditno"), new Operation(
						0), new Value(new Integer(last_audit)));

				Query q_add3 = new Query(new Field(oi, "messageno"), new Operation(
						2), new Value(new Integer(last_message)));

				Query q_add4 = new Query(q_add2,
						new Operation(Operation.AND), q_add3);

				// Block continuation for messages: the next block starts after the pair
				// (last_audit, last_message). It takes auditno > last_audit, or auditno ==
				// last_audit with messageno > last_message. Rows are ordered by name, whose
				// zero-padded form follows the same (audit, message) order.
				Query q_add5 = new Query(q_add, new Operation(Operation.OR), q_add4);

				q1 = new Query(q, new Operation(Operation.AND), q_add5);
				q1.setBlockSize(blocksize);
				q1.setGetLast(false);
				q1.setOrderType(Query.ASCORDER);
				q1.setOrderFields(of);
			} else
				q1 = q;
		}

		ObjectInfo[] oiarr = { oi };
		ResultSet rsNew = null;

		try {
			debug("Listing objects", "Start transaction");
			datasession.starttransaction(oiarr);
			rsNew = datasession.getData(oi, q1, 0);
		} catch (Exception e) {
			errorPlus(18, "Listing objects", "Exception during 'getData'", e);
			return null;
		} finally {
			try {
				// A checkpoint always runs after getData, even on failure. Its exception also sets
				// iserror, which the check below turns into a null return.
				datasession.checkpoint(true);
			} catch (Exception e) {
				error(19, "Listing objects", "Exception during setting 'checkpoint'",
						e);
			}

		}

		if (iserror)
			return null;

		// No result set is returned as an empty Vector. Callers treat that the same as no matching
		// rows.
		if (rsNew == null) {
			return new Vector();
		}

		resultVec = rsNew.getValues();

		debug("Listing objects",
				"Successfully list ("
						+ (resultVec != null ? (new Integer(resultVec.size()))
								.toString() : "0") + ")"
						+ ((type == AUDITRECORD) ? "audit" : "message")
						+ "records from database");

		return resultVec;
	}

	/**
	 * Remove the objects of the defined class in the argument with the name
	 * corresponding to an item in the <code>names</code> array.
	 * 
	 * @param cl
	 *            The class of the objects to remove: <code>AuditRecord</code>
	 *            or <code>MessageRecord</code>.
	 * @param names
	 *            The list of names to be removed.
	 * @return The result of the delete, or the exit code on error
	 */
	public int removeObjects(Class cl, String[] names) {
		debug("Remove objects", "Begin: " + cl.getName());
		int result = -1;
		ObjectInfo oi = new ObjectInfo(cl, cfg.get__dataset());
		// create queries
		Query qry;

		Query[] qwr = new Query[names.length];

		// merging queries
		debug("Remove objects", "Creating query based on names");
		if (cl == AuditRecord.class) {
			for (int i = 0; i < names.length; i++) {
				qwr[i] = new Query(new Field(oi, "auditno"), new Operation(
						0), new Value(Integer.parseInt(names[i])));
			}
		} else { // messagerecord
			Query a = null;
			Query b = null;
			for (int i = 0; i < names.length; i++) {
				// Message names are expected to be an 8-digit audit number followed by the message
				// number. For example, "000001230007" splits into audit 123 and message 7. A
				// shorter name makes substring throw.
				int auditno = Integer.parseInt(names[i].substring(0, 8));
				int msgno = Integer.parseInt(names[i].substring(8));
				a = new Query(new Field(oi, "auditno"), new Operation(
						0), new Value(auditno));
				b = new Query(new Field(oi, "messageno"), new Operation(
						0), new Value(msgno));
				qwr[i] = new Query(a, new Operation(Operation.AND), b);
			}
		}
		// An empty names array deletes nothing and returns 0.
		if (names.length == 0)
			return 0;
		qry = qwr[0];
		Query qry_tmp = null;

		for (int i = 1; i < names.length; i++) {
			qry_tmp = new Query(qry, new Operation(Operation.OR), qwr[i]);
			qry = qry_tmp;
		}

		ObjectInfo[] oiarr = { oi };

		try {
			debug("Remove object", "Deleting the objects");
			datasession.starttransaction(oiarr);
			result = datasession.deleteData(oi, qry);
		} catch (Exception e) {
			e.printStackTrace();
			errorPlus(20, "Remove object", "Deleting the objects failed.", e);
			return exitcode;
		} finally {
			try {
				datasession.checkpoint(true);
			} catch (Exception e) {
				e.printStackTrace();
				error(21, "Listing objects", "Exception during setting 'checkpoint'",
						e);
			}
		}
		// A failed checkpoint sets iserror, so the negative exit code is returned instead of the
		// delete count.
		if (iserror)
			return exitcode;

		return result;
	}

	/**
	 * Returns whether f resolves, after canonicalisation, to a path under dir. The separator is
	 * appended so that a sibling such as "/data/arch2" does not match the base "/data/arch". Zip
	 * entry names like "../x" therefore resolve outside and are refused.
	 */
	private static boolean isInsideDir(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base += File.separator;
		return f.getCanonicalPath().startsWith(base);
	}

	// --- helper methods for exceptions ---
	private void errorPlus(int i, String x1, String x2, Exception e) {
		// A checkpoint is taken before the error is logged. The exception from the checkpoint
		// itself is only printed, so the original error is still reported.
		try {
			datasession.checkpoint(true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		error(i, x1, x2, e);
	}

	private void error(int i, String x1, String x2, Exception e) {
		if (log != null)
			log.Log(3, 0, "DLArchiver", 0, 0, i, x1, x2, e);
		// Errors set a negative exit code equal to the error number. For example, error 14 gives
		// an exit code of -14. They also set iserror, which every caller checks after each step to
		// stop early.
		exitcode = -i;
		iserror = true;
	}

	private void warning(int i, String x1, String x2, Exception e) {
		if (log != null)
			log.Log(4, 0, "DLArchiver", 0, 0, i, x1, x2, e);
		// Warnings only abort, the same way errors do, when exit_on_warning is configured.
		// Otherwise processing continues and the exit code is unchanged.
		if (exit == true) {
			exitcode = -i;
			iserror = true;
		}
	}

	private void debug(String x1, String x2) {
		if (log != null)
			log.Log(7, 0, "DLArchiver", 0, 0, 0, x1, x2, null);
	}

}
