/*
 * Writes a non-empty Vector of records to one text file and picks the writer from the class of the
 * first element. Audit records are written as name=value pairs separated by semicolons, and
 * message records as the string form of their field values. Each record ends with a carriage
 * return and no line feed. The file is named after the record class's full name, a dot, the
 * sequence number and ".txt". It goes in the given directory, or in the working directory when
 * that string is empty.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.MessageRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * writes audit and message records to .txt files
 */
public class DumpFormatterSimple implements DumpFormatterInterface {

	/**
	 * dump the resultset to .txt files
	 *
	 * @throws   Exception
	 */
	public void formatDump(String dir, Vector resultset, String datasetname, String groupname, int fileseq) throws Exception {

		if (resultset == null) {
			return;
		}

		if (resultset.size() == 0) {
			return;
		}

		if (dir == null) {
			return;
		}

		// Only element 0 decides the type, and every element is then cast to that class, so an
		// element of any other class raises ClassCastException inside the loop.
		if (resultset.elementAt(0) instanceof AuditRecord) {
			dumpAudits(dir, resultset, fileseq);
		}

		if (resultset.elementAt(0) instanceof MessageRecord) {
			dumpMessages(dir, resultset, fileseq);
		}

	} // formatDump


	private void dumpAudits(String dir, Vector audits, int fileseq) throws Exception {

		FileOutputStream fout = null;
		File f = null;

		if (dir.length() > 0) {
			f = new File(dir, AuditRecord.class.getName() + "." + fileseq + ".txt");
		} else {
			f = new File(AuditRecord.class.getName() + "." + fileseq + ".txt");
		}

		try {

			// A file that already has this name is overwritten, and the finally block closes the
			// stream even when a write throws.
			fout = new FileOutputStream(f);

			AuditRecord record = null;

			for (int i=0;i<audits.size();i++) {
				record = (AuditRecord)audits.elementAt(i);

				String s = record.getStringBinding("=",";") + "\r";
				// getBytes() encodes with the platform's default charset.
				fout.write(s.getBytes());
			}

		} finally {
			if (fout != null) {
				fout.close();
			}
		}

	} // dumpAudits


	private void dumpMessages(String dir, Vector messages, int fileseq) throws Exception {
	
		FileOutputStream fout = null;
		File f = null;
	
		if (dir.length() > 0) {
			f = new File(dir, MessageRecord.class.getName() + "." + fileseq + ".txt");
		} else {
			f = new File(MessageRecord.class.getName() + "." + fileseq + ".txt");
		}
	
		try {
	
			fout = new FileOutputStream(f);
	
			MessageRecord record = null;
	
			for (int i=0;i<messages.size();i++) {
				record = (MessageRecord)messages.elementAt(i);
	
				String s = record.getAllFieldValues().toString() + "\r";
				fout.write(s.getBytes());
			}
	
		} finally {
			if (fout != null) {
				fout.close();
			}
		}
	
	} // dumpMessages


} // class
