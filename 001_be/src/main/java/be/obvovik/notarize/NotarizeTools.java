/*
 * Loads a NotarizeConfig, either parsed from an XML file by Xml2Java or passed in directly, and
 * runs its action. For the notarize action it writes one NotaryRecord XML file per configured
 * audit number into the inbound or outbound audit directory, optionally split into numbered
 * subdirectories by getAuditFileTree. It then writes the correlate file with an OK status per
 * audit. The correlate file is deleted first, so a failed run leaves none behind. The validate and
 * getpending actions return 0 without doing work, and main uses the returned code as the process
 * exit status.
 */
package be.obvovik.notarize;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.tools.FileTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class NotarizeTools {

	public static String VERSION = "1.X (20/12/2006)";

	/**
	 * Entry method. Loads the NotarizeConfig from the given config file and
	 * runs it.
	 */
	public static int run(String configfilename) {

		Object oo = null;
		try {
			// Any parse or load failure is printed and reported as WRONG_CONFIG rather than
			// thrown.
			oo = Xml2Java.loadSingleObject(configfilename);
		} catch (Exception e) {
			e.printStackTrace();
			return NotarizeConstants.WRONG_CONFIG;
		}

		// A file that yields nothing, or an object of another type, is also WRONG_CONFIG.
		if (oo == null || (oo instanceof NotarizeConfig == false)) {
			return NotarizeConstants.WRONG_CONFIG;
		}

		NotarizeConfig nc = null;
		nc = (NotarizeConfig) oo;
		return run(nc);

	}


	/**
	 * Entry method. Executes the action defined in the config.
	 */
	public static int run(NotarizeConfig nc) {

		int returnvalue = 0;

		try {

			nc.get__logging().Log(6, 1, "NOTARY", 0, 0, 101, "NotaryTool main",
					"Start NotarizeTools", null);

			String correlatefile = nc.get__correlatefile();
			// Removed before any work so that the correlate file exists only when setCustomCode
			// below completes.
			if (correlatefile != null && correlatefile.trim().length() > 0) {
				FileTools.deleteFile(correlatefile);
			}

			// A null action throws a NullPointerException here, which the outer catch turns into
			// HASH_IO_EXCEPTION.
			if (nc.get__action().equals(NotarizeConstants.NOTARIZE_ACTION)) {

				// no audits with a specific error code
				Hashtable erroraudits = new Hashtable();

				// Write one dummy NotaryRecord file per audit. These are
				// named <auditfile name>.1.<NotaryRecordfile extension>

				try {

					int[] auditnrs = nc.get__audits();

					for (int i = 0; i < auditnrs.length; i++) {

						// determine audit base dir
						String scandir = "";

						// The inbound flag picks AUDITIN_DIR or AUDITOUT_DIR under the configured
						// audit directory.
						if (nc.get__inbound()) {
							scandir = nc.get__auditdir() + File.separator
									+ NotarizeConstants.AUDITIN_DIR;

						}

						else {
							scandir = nc.get__auditdir() + File.separator
									+ NotarizeConstants.AUDITOUT_DIR;
						}

						// if file tree
						if (nc.get__auditfiletree()) {
							// The returned path already ends with a separator, so fixDir below
							// leaves it unchanged.
							scandir = getAuditFileTree(scandir, auditnrs[i]);
						}

						// determine the basename of the audit file (e.g. the
						// correlate id)

						String auditFileNameWithoutExtension = "00000000"
								+ auditnrs[i];
						// Zero-pads to exactly 8 characters by keeping the last 8: audit 123 gives
						// 00000123, while 123456789 keeps only 23456789.
						auditFileNameWithoutExtension = auditFileNameWithoutExtension
								.substring(auditFileNameWithoutExtension
										.length() - 8);

						// For example, scandir /a/in and audit 123 give /a/in/00000123.1. followed
						// by the record extension.
						String notaryRecordFileName = NotarizeTools
								.fixDir(scandir)
								+ auditFileNameWithoutExtension
								+ ".1."
								+ NotarizeConstants.NOTARYRECORD_FILEEXT;

						// delete the original notaryrecord file
						FileTools.deleteFile(notaryRecordFileName);
						String xslref = nc.get__xslref();

						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						// The 14-character timestamp is cut by position into year 0-4, month 4-6,
						// day 6-8, hour 8-10, minute 10-12 and second 12-14. Millis is written as
						// 0 because the pattern has no milliseconds.
						String strDateNow = formatter.format(new Date());

						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						// Only the XML declaration ends with a newline; the stylesheet instruction
						// and the elements follow with none.
						String notarystr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

						// add the XSL reference, if available
						if (xslref != null && xslref.length() != 0) {
							notarystr = notarystr
									+ "<?xml-stylesheet type='text/xsl' href='"
									+ xslref + "'?>";
						}

						notarystr = notarystr + "<NotaryRecord>";
						notarystr = notarystr
								+ "<SuretyRecord>Not Applicable (Dummy Notary record).</SuretyRecord>";
						notarystr = notarystr + "<Fingerprint>N/A</Fingerprint>";
						notarystr = notarystr + "<SuretyID>N/A</SuretyID>";
						notarystr = notarystr + "<Year>"
								+ strDateNow.substring(0, 4) + "</Year>";
						notarystr = notarystr + "<Month>"
								+ strDateNow.substring(4, 6) + "</Month>";
						notarystr = notarystr + "<Day>"
								+ strDateNow.substring(6, 8) + "</Day>";
						notarystr = notarystr + "<Hour>"
								+ strDateNow.substring(8, 10) + "</Hour>";
						notarystr = notarystr + "<Minute>"
								+ strDateNow.substring(10, 12) + "</Minute>";
						notarystr = notarystr + "<Second>"
								+ strDateNow.substring(12, 14) + "</Second>";
						notarystr = notarystr + "<Millis>0</Millis>";
						notarystr = notarystr + "</NotaryRecord>";

						// The delete above is needed because this appends; without it a rerun
						// would add a second record to the same file. A false result becomes an
						// IOException handled below.
						if (!FileTools.appendBytesToFile(notaryRecordFileName,
								notarystr.getBytes())) {
							throw new IOException("cannot write "
									+ notaryRecordFileName);
						}
						bout.close();

					}

				} catch (FileNotFoundException e) {
					// The outer catch returns HASH_IO_EXCEPTION for any Exception, so the code
					// attached here does not become run's result.
					nc.get__logging().Log(
							3,
							0,
							"NOTARY",
							102,
							6,
							103,
							"Notarize parseresp",
							"File for serialization of notaryrecord not found:"
									+ e.getMessage(), null);
					throw new NotarizationException(
							"File for serialization of notaryrecord not found",
							NotarizeConstants.FILE_NOT_FOUND);
				} catch (IOException e) {
					nc.get__logging()
							.Log(
									3,
									0,
									"NOTARY",
									102,
									1,
									103,
									"Notarize parseresp",
									"IO exception during notaryrecord serializing:"
											+ e.getMessage(), null);
					throw new NotarizationException(
							"IO exception during notaryrecord serializing.",
							NotarizeConstants.HASH_IO_EXCEPTION);
				}

				// no errors? Write the correlate file
				setCustomCode(correlatefile, nc.get__audits(),
						NotarizeConstants.STATUS_NOTARIZE_OK, erroraudits);

				// Reached only after every record was written and setCustomCode listed each audit
				// with STATUS_NOTARIZE_OK, since erroraudits stays empty.
				nc.get__logging().Log(6, 2, "NOTARY", 0, 0, 101,
						"NotaryTool main", "End NotarizeTools", null);

				return returnvalue;

			} else if (nc.get__action().equals(NotarizeConstants.VALIDATE_ACTION)) {

				// Neither this branch nor getpending recreates the correlate file deleted above.
				return 0;

			} else if (nc.get__action().equals(
					NotarizeConstants.GETPENDING_ACTION)) {

				return 0;

			}

			else {
				nc.get__logging().Log(
						3,
						0,
						"NOTARY",
						101,
						0,
						101,
						"NotaryTool main",
						"action is unknown. Use action or validate.", null);
				return NotarizeConstants.WRONG_CONFIG;
			}

		} catch (Exception eee) {
			// Also catches NullPointerExceptions from missing config values and failures from
			// setCustomCode; all of them return HASH_IO_EXCEPTION.
			eee.printStackTrace();
			nc.get__logging().Log(3, 0, "NOTARY",
					102, 101, 101,
					"NotaryTool main", "PendingRequest nullpointerexception", eee);
			return NotarizeConstants.HASH_IO_EXCEPTION;
		}

	}

	/**
	 * Main entry point
	 */
	public static void main(String args[]) {
		// Needs the config file path as the first argument; with no arguments this throws before
		// run is called.
		int result = run(args[0]);
		System.exit(result);
	}

	// Internal methods

	/**
	 * Writes the custom status of every audit to the correlate file.
	 */
	private static void setCustomCode(String correlatefile, int[] audits,
			int code, Hashtable erroraudits) throws NotarizationException {

		FileOutputStream fout = null;

		// A blank path or an empty audit list writes nothing and does not create the file.
		if (correlatefile == null || correlatefile.trim().length() == 0
				|| audits == null || audits.length == 0) {
			return;
		}

		try {

			// Opening truncates any existing file, so the file holds only this run's lines.
			fout = new FileOutputStream(correlatefile);

			for (int i = 0; i < audits.length; i++) {
				String out = "";

				// check if there is an errorcode
				if (erroraudits.containsKey("" + audits[i])) {
					out = "auditno=" + audits[i] + ";customstatus="
							+ erroraudits.get("" + audits[i]) + "\n";

				} else {
					out = "auditno=" + audits[i] + ";customstatus=" + code
							+ "\n";
				}

				fout.write(out.getBytes());
			}

			fout.close();
		} catch (FileNotFoundException e) {
			// Opening failed, so there is no stream to close.
			throw new NotarizationException("correlation file "
					+ correlatefile + " cannot be created.",
					NotarizeConstants.FILE_NOT_FOUND);

		} catch (IOException e) {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception eee) {
				} // swallow
			}
			throw new NotarizationException(
					"IO Error writing to correlation file " + correlatefile,
					NotarizeConstants.HASH_IO_EXCEPTION);

		}

	}

	/**
	 * Appends the custom status of a single audit to the correlate file.
	 */

	private static boolean setCustomCode(String correlatefile, int audit,
			int code) {

		// Reports failure through the return value instead of throwing, unlike the list version
		// above.
		String out = "auditno=" + audit + ";customstatus=" + code + "\n";

		return FileTools.appendBytesToFile(correlatefile, out.getBytes());

	}

	/**
	 * fix the dirname
	 */
	public static final String fixDir(String d) {
		// Adds the platform separator unless the path already ends with either slash; a null path
		// throws NullPointerException.
		if ((!d.endsWith("\\")) && (!d.endsWith("/"))) {
			return d + File.separator;
		}
		return d;
	}

	/**
	 * Integer division truncates before the multiplication. For example, 25000 gives 25000 / 10000
	 * = 2 and then 20000, so the path is dir/20000/, while 9999 gives dir/1/ and 10000 gives
	 * dir/10000/.
	 */
	public static final String getAuditFileTree(String p_dir, int auditno) {

		// audits below 10 000 go to /basedir/1/, others to a directory
		// named after the audit number rounded down to a multiple of 10 000
		// return path includes fileseparator at end
		long ii;
		String dir = NotarizeTools.fixDir(p_dir);

		if (auditno < 10000) {
			return dir + "1" + File.separator;
		} else {
			int iii = 10000;
			ii = auditno / iii;
			ii = ii * iii;

			return dir + ii + File.separator;
		}

	}

}
