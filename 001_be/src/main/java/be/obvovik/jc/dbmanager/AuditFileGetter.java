/*
 * Resolves an audit number and a file-type code to the bytes of a stored audit file, returned as a
 * three-element Vector of data, MIME type and a Boolean saying whether this code zipped the data.
 * getAuditFile decodes the hundreds range of the type code into flags and sends the call either to
 * getDataFile or to getTraceFile. getDataFile finds the file on disk or inside a per-audit zip
 * archive, checks the path, and then renders S/MIME details as XML, inserts EDI line breaks or
 * zips the result. getTraceFile reads a trace file named by a field of the AuditRecord.
 * getAuditFilePaths and the addAuditFilePaths overloads list the data files stored for an audit,
 * falling back to zip entries when none are on disk.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.jc.core.AuditFileInfo;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.Constants;
import be.obvovik.security.SMIMEDetails;
import be.obvovik.security.SMIMEHelper;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.OptimizedZipTools;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Only static methods and constants besides getVersion, so no state is shared between calls.
 */
public class AuditFileGetter {
	public static final String VERSION = "1.2.000 (01/04/2008)";
	public String getVersion() {return VERSION;}
	
	/**
	 * Passes null username and logging; every log call checks logging for null, so nothing is
	 * logged through this overload.
	 */
	public static final Vector getAuditFile(String datasetname, int auditno, int pfiletype, boolean inbound, int filesequenceno, DatasetProperties dprops, AuditRecord auditrec, int maxauditfileviewsize, boolean insert_edi_crlf, boolean allwayszip, String filesuffix) throws IOException {
		return getAuditFile(datasetname, auditno, pfiletype, inbound, filesequenceno, dprops, auditrec, maxauditfileviewsize, insert_edi_crlf, allwayszip, filesuffix, null, null);
	}

	/**
	 * Decoding examples: 105 becomes type 5 with getsmimefile set, 250 becomes an object file
	 * rendered with XSL-FO subtype 50, and 303 becomes type 3 with downloadsmimefile set. The
	 * bounds are exclusive, so 100, 200 and 300 pass through unchanged.
	 */
	public static final Vector getAuditFile(String datasetname, int auditno, int pfiletype, boolean inbound, int filesequenceno, DatasetProperties dprops, AuditRecord auditrec, int maxauditfileviewsize, boolean insert_edi_crlf, boolean allwayszip, String filesuffix, String username, Logging logging) throws IOException {
		int filetype = pfiletype;
		boolean getsmimefile = false;
		boolean downloadsmimefile = false;
		// 101..199: S/MIME details of the file
		if (filetype > 100 && filetype < 200) {
			filetype -= 100;
			getsmimefile = true;
		}
		int xslfo_filetype = -1;
		// 201..299: XSL-FO rendered output
		if (filetype > 200 && filetype < 300) {
			// The XSL-FO case returns at once, so it never combines with the S/MIME flags; the
			// object file found on disk is what gets served.
			xslfo_filetype = (filetype-200);
			filetype = Constants.AUDITFILETYPE_OBJECT;
			return getDataFile(datasetname, auditno, filetype, inbound, filesequenceno, dprops, maxauditfileviewsize, insert_edi_crlf, allwayszip, getsmimefile, xslfo_filetype, downloadsmimefile, filesuffix, username, logging);
		}
		// 301..399: download the signed file itself
		if (filetype > 300 && filetype < 400) {
			filetype -= 300;
			downloadsmimefile = true;
		}
		// Any other code, trace types and unknown values alike, goes to getTraceFile, where an
		// unmatched code yields a null data element rather than an exception.
		if (filetype == Constants.AUDITFILETYPE_EDI || filetype == Constants.AUDITFILETYPE_MRT || filetype == Constants.AUDITFILETYPE_XML || filetype == Constants.AUDITFILETYPE_HTML || filetype == Constants.AUDITFILETYPE_OBJECT || filetype == Constants.AUDITFILETYPE_NOTARYRECORD) return getDataFile(datasetname, auditno, filetype, inbound, filesequenceno, dprops, maxauditfileviewsize, insert_edi_crlf, allwayszip, getsmimefile, xslfo_filetype, downloadsmimefile, filesuffix, username, logging);

		return getTraceFile(datasetname, auditno, filetype, inbound, filesequenceno, dprops, maxauditfileviewsize, auditrec, username, logging);
	}

	/**
	 * Steps run in a fixed order: map the type to content type, MIME and extension, then choose
	 * the directory and file name, then check the path, locate the file on disk or in the zip
	 * archive, and finally transform the bytes.
	 */
	private static final Vector getDataFile(String datasetname, int auditno, int filetype, boolean inbound, int filesequenceno, DatasetProperties dprops, int maxauditfileviewsize, boolean insert_edi_crlf, boolean allwayszip, boolean getsmimefile, int xslfo_filetype, boolean downloadsmimefile, String filesuffix, String username, Logging logging) throws IOException {
		String[] xfiles = null;
		String filename = ""+auditno;
		String dirname = "";
		String zipdirname = "";
		String auditTreeZipName = null;
		Vector returnvalue = new Vector(3);
		int contenttype = -1;
		long filesize = 0;
		byte[] filedata = null;
		String mimetype = "";
		String file_extension = "";
		boolean zip = false;
		File theDataFile = null;
		// The default branch leaves contenttype at -1, which the check below turns into an
		// IOException.
		switch (filetype) {
			case Constants.AUDITFILETYPE_EDI: contenttype = Constants.CONTENTTYPE_EDI; mimetype = "text/plain"; file_extension = "edi"; break;
			case Constants.AUDITFILETYPE_MRT: contenttype = Constants.CONTENTTYPE_MRT; mimetype = "text/plain"; file_extension = "mrt"; break;
			case Constants.AUDITFILETYPE_XML: contenttype = Constants.CONTENTTYPE_XML; mimetype = "application/xml"; file_extension = "xml"; break;
			case Constants.AUDITFILETYPE_HTML: contenttype = Constants.CONTENTTYPE_HTML; mimetype = "text/html"; file_extension = "html"; break;
			case Constants.AUDITFILETYPE_OBJECT: contenttype = Constants.CONTENTTYPE_OBJECT; mimetype = "image/jpeg"; file_extension = "obj"; break;
			case Constants.AUDITFILETYPE_NOTARYRECORD: contenttype = Constants.CONTENTTYPE_XML; mimetype = "application/xml"; file_extension = "xml"; break;
			default:
		}
		if (xslfo_filetype > 0) {
			contenttype = Constants.CONTENTTYPE_OBJECT;
			mimetype = (String)Constants.XSLFO_MIMETYPES.get(new Integer(xslfo_filetype));
			file_extension = (String)Constants.XSLFO_EXTENSIONS.get(new Integer(xslfo_filetype));
		}
		// Downloading the signed file only changes the reported MIME type and the extension used
		// to match names; the bytes are served unchanged.
		if (downloadsmimefile) {
			mimetype = "multipart/related";
			file_extension += ".signed";
		}
		if (contenttype == -1) {
			throw new IOException("ERROR AUDITFILEGETTER:content type not specified");
		}
		// The extension suffix narrows the directory match; for example, extension "xml.signed"
		// keeps "00000042.xml.signed" but drops "00000042.xml".
		if (getsmimefile) {
			file_extension += ".signed";
		}

		// Audit 42 becomes the name prefix "00000042".
		filename = StringTools.padLeft(filename, "0", 8);
		dirname = dprops.getLocalDirForContentType(contenttype, inbound);
		// Notary records live in the dataset audit directory plus "in" or "out", not in a
		// content-type directory; without a suffix the name becomes, for example,
		// "00000042.2.notary.xml".
		if (filetype == Constants.AUDITFILETYPE_NOTARYRECORD) {
			if (filesuffix==null || filesuffix.length()==0) filename += "." + filesequenceno + ".notary.xml";
			dirname = dprops.getCfgDataset().get__datasetaudit();
			if (inbound) dirname += "in"; else dirname += "out";
			dirname = DatasetProperties.fixDir(dirname);
		}
		// Built before the audit-tree subdirectory is applied, so the per-audit archive is looked
		// up under the flat zip directory.
		zipdirname = DatasetProperties.fixDir(dirname + "zip");
		if (dprops.getCfgDataset().get__auditfiletree()) {
			dirname = DatasetProperties.getAuditFileTree(dirname, auditno);
		}
		// An explicit suffix skips the directory listing: the name is built directly, the suffix
		// becomes the extension for zip matching, and the sequence number is reset to 0.
		if (filesuffix!=null && filesuffix.length()>0) {
			dirname = dirname + File.separator;
			filename += "."+filesuffix;
			file_extension = filesuffix;
			filesequenceno = 0;
		} else {
			// The sequence number selects among matching names in listing order. Both 0 and 1
			// select the first name, n selects the n-th, and a value past the end throws. With no
			// match, the bare padded number is kept and the zip lookup below takes over.
			xfiles = FileTools.getFilesByName(dirname, filename + "*", true);
			xfiles = filterForExtension(xfiles, file_extension);
			dirname = dirname + File.separator;

			if (xfiles!=null && xfiles.length>=1) {
				if (filesequenceno==0 || filesequenceno==1) {
					filename = xfiles[0];
				} else {
					if (filesequenceno>=1 && filesequenceno<=xfiles.length) {
						filename = xfiles[filesequenceno - 1];
					} else {
						throw new IOException("ERROR AUDITFILEGETTER:invalid sequenceno");
					}
				}
			}
		}
		String fullfilename = dirname + filename;
		// Canonical paths resolve ".." and links, so a suffix such as "../x" that leaves the
		// directory is rejected before any file is opened.
		if (!isInsideDir(dirname, fullfilename)) {
			throw new IOException("ERROR AUDITFILEGETTER:invalid file name");
		}
		boolean fileOnFS = FileTools.existsFile(fullfilename);
		if (fileOnFS) {
			theDataFile = new File(fullfilename);
			String msg = "Loading '" + fullfilename + "' from file system...";
			if (logging != null) logging.Log(7,0,"JCDBDM",0,0,329,"get audit file",msg,null);
			filesize = FileTools.fileSize(fullfilename);
		} else {
			String msg = "Searching '" + filename + "' with extension '" + file_extension + "' in zip...";
			if (logging != null) logging.Log(7,0,"JCDBDM",0,0,329,"get audit file",msg,null);
			// When the file is not on disk, the per-audit archive must exist; a missing archive is
			// logged and raised as an IOException.
			auditTreeZipName = DatasetProperties.getAuditFileTreeZipFile(zipdirname, auditno);
			if (!FileTools.existsFile(auditTreeZipName)) {
				msg = "ERROR AUDITFILEGETTER: Audit zip file " + auditTreeZipName + " not found to look up " + filename + "!";
				if (logging != null) logging.Log(3,0,"JCDBDM",0,0,329,"get audit file",msg,null);
				throw new IOException(msg);
			}
			// The returned File is read like a disk file and then deleted once the data is built.
			theDataFile = OptimizedZipTools.findEntryInZip(auditTreeZipName, filename, file_extension, filesequenceno, logging);
			fullfilename = theDataFile.getAbsolutePath();
			filesize = theDataFile.length();
			msg = "Loaded '" + theDataFile.getName() + "' (" + filesize + " bytes) from " + auditTreeZipName;
			if (logging != null) logging.Log(7,0,"JCDBDM",0,0,329,"get audit file",msg,null);
		}

		// A zero-length file is an error whether it came from disk or from the archive.
		if (filesize<1) {
			throw new IOException("ERROR AUDITFILEGETTER:0 bytes file");
		}

		// Access logging is a per-dataset option and happens before any content is read.
		if (dprops.getCfgDataset().get__log_fileaccess()) {
			String msg = "User " + username + " is trying to access file " + fullfilename + " from dataset " + dprops.getDatasetName();
			if (logging != null) logging.Log(6,0,"JCDBDM",0,0,329,"get audit file",msg,null);
		}

		// The S/MIME details branch returns XML describing the signature rather than the file
		// itself, stamped with the audit number and content type and never zipped, whatever
		// allwayszip says.
		if (getsmimefile) {
			SMIMEDetails sd = null;
			ByteArrayOutputStream bstream = new ByteArrayOutputStream();
			String xslref = "objectmanager/smimedetails.xsl";
			File dst = null;
			try {
				sd = SMIMEHelper.getSMIMEDetailsFromFile(theDataFile);
			} catch(Exception e) {
				throw new IOException("ERROR getting SMIME file:" + fullfilename + ":" + e.getMessage());
			} finally {
				if (!fileOnFS && dst != null && !dst.delete()) dst.deleteOnExit(); 
			}
			if (sd == null) {
				throw new IOException("ERROR getting SMIME file details:" + fullfilename);
			}
			try {
				sd.set__auditno(auditno);
				sd.set__contenttype(String.valueOf(contenttype));

				Java2Xml.saveSingleObject(sd, bstream, "smimedetails", true, false, xslref);
			} catch (Exception e) {
				throw new IOException("ERROR xml databinding SMIMEDetails file:" + fullfilename + ":" + e.getClass().getName() + ":" + e.getMessage());
			}
			filedata = bstream.toByteArray();
			if (filedata==null || filedata.length==0) throw new IOException("ERROR getting SMIME databinding object: zero length");
			returnvalue.addElement(filedata);
			returnvalue.addElement("application/xml");
			returnvalue.addElement(new Boolean(false));
			return returnvalue;
		} else {
			// EDI is read fully into memory so line terminators can be inserted. filesize is then
			// reset to the new length, so the zip threshold below applies to the expanded data.
			if (filetype == Constants.AUDITFILETYPE_EDI) {
				filedata = FileTools.readBytes(theDataFile, -1);
				if (insert_edi_crlf) {
					ByteArrayOutputStream bstream = StringTools.insertBytes(filedata, (new String("'")).getBytes(), StringTools.getLineTerminator(), StringTools.getLineTerminator(), (new String("?")).getBytes()[0], true, true, true);
					// A null result from insertBytes makes the whole method return null instead of
					// a Vector, so callers must handle that.
					if (bstream==null) return null;
					filedata = bstream.toByteArray();
				}
				if (filedata==null || filedata.length<1) throw new IOException("ERROR AUDITFILEGETTER:no data in file");
				filesize = filedata.length;
			}
			// For example, with a view limit of 100000 and a 250000-byte file, the data is zipped
			// even when allwayszip is false.
			if (allwayszip || filesize > maxauditfileviewsize) {
				// zip the file, unless it already is a zip archive
				ByteArrayOutputStream bout = new ByteArrayOutputStream(10000);
				InputStream streamIn = null;
				try {
					// The probe opens the file as a zip; a first entry with a positive size means
					// it is already an archive, so its raw bytes are sent and zip stays false.
					// Probe exceptions are ignored and leave tozip true.
					boolean tozip = true;
					ZipInputStream zipStream = null;
					try {
						streamIn = new FileInputStream(theDataFile);
						if (streamIn != null) {
							zipStream = new ZipInputStream(streamIn);
							ZipEntry testentry = zipStream.getNextEntry();
							if (testentry != null && testentry.getSize() > 0) {
								tozip = false;
							}
						}
					} catch (IOException ioe) {
					} finally {
						if (streamIn != null) streamIn.close();
						if (zipStream != null) zipStream.close();
					}
					if (tozip) {
						// EDI zips the in-memory bytes, which may include inserted terminators;
						// other types stream straight from the file.
						if (filetype == Constants.AUDITFILETYPE_EDI) {
							streamIn = new ByteArrayInputStream(filedata);
						} else {
							streamIn = new FileInputStream(theDataFile);
						}
						OptimizedZipTools.zipStream(streamIn, bout, filename, filesequenceno, file_extension, filesize);
						zip = true;
						filedata = bout.toByteArray();
					} else {
						filedata = FileTools.readBytes(theDataFile, -1);
					}
				} catch (IOException ee) {
					String errmsg = ee.getClass().getName() + ":" + ee.getMessage();
					throw new IOException("ERROR AUDITFILEGETTER: IOException while reading " + fullfilename + ", " + errmsg);
				} finally {
					if (streamIn != null) streamIn.close();
				}
				// Set in both sub-branches, so the caller relies on the Boolean element to know
				// whether this code did the zipping.
				mimetype = "application/zip";
			} else {
				if (filetype != Constants.AUDITFILETYPE_EDI) {
					filedata = FileTools.readBytes(theDataFile, -1);
				}
			}
			// Files taken from the zip archive are removed after reading; if deletion fails,
			// removal is scheduled for JVM exit.
			if (!fileOnFS && !theDataFile.delete()) theDataFile.deleteOnExit();

		}

		// The Vector order is the contract: element 0 is the byte array, 1 the MIME string and 2
		// the Boolean zip flag.
		returnvalue.addElement(filedata);
		returnvalue.addElement(mimetype);
		returnvalue.addElement(new Boolean(zip));
		return returnvalue;
	}

	/**
	 * Trace files are named by an AuditRecord field chosen by type, and several types share a
	 * field. auditrec must be non-null for every matched type. The name is appended straight to
	 * the configured trace directory, so that setting must end with a separator.
	 * maxauditfileviewsize is passed to readBytes as the read limit.
	 */
	private static final Vector getTraceFile(String datasetname, int auditno, int filetype, boolean inbound, int filesequenceno, DatasetProperties dprops, int maxauditfileviewsize, AuditRecord auditrec, String username, Logging logging) {
		String filename = null;
		String dirname = "";
		byte[] b=null;
		dirname = dprops.getCfgDataset().get__datasettrace();
		Vector returnvalue = new Vector(3);

		switch (filetype) {
			case Constants.AUDITFILETYPE_TRACE_RCV: filename = auditrec.getNetworksessionid(); break;
			case Constants.AUDITFILETYPE_TRACE_TRANS: filename = auditrec.getTraceid2(); break;
			case Constants.AUDITFILETYPE_TRACE_EXPORT: filename = auditrec.getTraceid3(); break;
			case Constants.AUDITFILETYPE_TRACE_IMPORT: filename = auditrec.getTraceid(); break;
			case Constants.AUDITFILETYPE_TRACE_CONS: filename = auditrec.getTraceid2(); break;
			case Constants.AUDITFILETYPE_TRACE_SEND: filename = auditrec.getTraceid3(); break;
			case Constants.AUDITFILETYPE_TRACE_CONNECT: filename = auditrec.getNetworksessionid(); break;
			case Constants.AUDITFILETYPE_TRACE_DOMMAPPER: filename = auditrec.getTraceid2(); break;
			case Constants.AUDITFILETYPE_TRACE_INSERT: filename = auditrec.getNetworksessionid(); break;
			case Constants.AUDITFILETYPE_TRACE_XSLT: filename = auditrec.getTraceid2(); break;
		}
		if (filename != null) {
			if (dprops.getCfgDataset().get__log_fileaccess()) {
				String msg = "User " + username + " is trying to access file " + dirname + filename + " from dataset " + dprops.getDatasetName();
				if (logging != null) logging.Log(6,0,"JCDBDM",0,0,329,"get audit file",msg,null);
			}
			b = FileTools.readBytes(dirname + filename, maxauditfileviewsize);
		}
		returnvalue.addElement(b);
		returnvalue.addElement("text/plain");
		returnvalue.addElement(new Boolean(false));
		return returnvalue;
	}


	/**
	 * The separator appended to the base stops a sibling such as "/data/in2/a" from passing for
	 * base "/data/in". The directory itself also fails the check, since it lacks the trailing
	 * separator. An empty dirname means the current directory.
	 */
	private static boolean isInsideDir(String dirname, String fullfilename) throws IOException {
		String base = new File(dirname.length() == 0 ? "." : dirname).getCanonicalPath();
		String target = new File(fullfilename).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Keeps, in input order, the names ending in "." plus the extension; null or empty input gives
	 * an empty array, never null.
	 */
	public static final String[] filterForExtension(String[] filenames, String extension) {
		Vector v = new Vector(5);
		String[] returnvalue = new String[0];
		if (filenames==null || filenames.length<1) return returnvalue;
		String match = "."+extension;
		for (int i=0; i<filenames.length; i++) {
			if (filenames[i].endsWith(match)) v.addElement(filenames[i]);
		}
		returnvalue = new String[v.size()];
		for (int i=0; i<v.size(); i++) {
			returnvalue[i] = (String)v.elementAt(i);
		}
		return returnvalue;
	}

	/**
	 * Collects inbound entries first, then outbound, as AuditFileInfo objects.
	 */
	public static final Vector getAuditFilePaths(int auditno, boolean isZipLookupAllowed, DatasetProperties dprops, String username, Logging logging) {
		Vector returnvalue = new Vector();
		addAuditFilePaths(returnvalue, true, auditno, isZipLookupAllowed, dprops, username, logging);	
		addAuditFilePaths(returnvalue, false, auditno, isZipLookupAllowed, dprops, username, logging);	
		return returnvalue;
	}

	/**
	 * Covers five content types in a fixed order; notary records are not listed here.
	 */
	public static final void addAuditFilePaths(Vector returnvalue, boolean isInbound, int auditno, boolean isZipLookupAllowed, DatasetProperties dprops, String username, Logging logging) {
		addAuditFilePaths(returnvalue, isInbound, Constants.CONTENTTYPE_EDI, auditno, isZipLookupAllowed, dprops, username, logging);	
		addAuditFilePaths(returnvalue, isInbound, Constants.CONTENTTYPE_MRT, auditno, isZipLookupAllowed, dprops, username, logging);	
		addAuditFilePaths(returnvalue, isInbound, Constants.CONTENTTYPE_XML, auditno, isZipLookupAllowed, dprops, username, logging);	
		addAuditFilePaths(returnvalue, isInbound, Constants.CONTENTTYPE_HTML, auditno, isZipLookupAllowed, dprops, username, logging);	
		addAuditFilePaths(returnvalue, isInbound, Constants.CONTENTTYPE_OBJECT, auditno, isZipLookupAllowed, dprops, username, logging);	
	}

	/**
	 * For disk files, filesequenceno is the 1-based position in the unfiltered listing for the
	 * audit prefix.
	 */
	public static final void addAuditFilePaths(Vector returnvalue, boolean isInbound, int contenttype, int auditno, boolean isZipLookupAllowed, DatasetProperties dprops, String username, Logging logging) {
		String fullauditno = StringTools.padLeft(Integer.toString(auditno), "0", 8);
		String dirname = dprops.getLocalDirForContentType(contenttype, isInbound);
		// The zip directory is derived before the audit-tree subdirectory is applied, as in
		// getDataFile.
		String zipdirname = DatasetProperties.fixDir(dirname + "zip");
		if (dprops.getCfgDataset().get__auditfiletree()) dirname = DatasetProperties.getAuditFileTree(dirname, auditno);
		dirname = DatasetProperties.fixDir(dirname);

		String[] xfiles = FileTools.getFilesByName(dirname, fullauditno + "*", true);
		for (int i=0; i<xfiles.length; i++) {
			AuditFileInfo af = new AuditFileInfo(xfiles[i], auditno, Constants.getContentTypeForCode(contenttype), isInbound);
			File file = new File(dirname, xfiles[i]);
			af.set__lastModificationDate(new Date(file.lastModified()).toString());
			af.set__filesequenceno(i + 1);
			af.set__filename(xfiles[i]);
			af.set__folder(dirname);
			af.set__filepath(file.getPath());
			af.set__filetype(Constants.getFileTypeforContentType(contenttype));
			returnvalue.add(af);
		}
		// The zip fallback runs only when the directory held no files. An IOException from the
		// archive search is swallowed and leaves this content type empty. Zip entries carry only
		// the constructor fields, with no date, folder, path or sequence number.
		if (xfiles.length == 0 && isZipLookupAllowed) {
			String auditTreeZipName = DatasetProperties.getAuditFileTreeZipFile(zipdirname, auditno);
			if (FileTools.existsFile(auditTreeZipName)) {
				Vector zfiles = null;
				try {
					zfiles = OptimizedZipTools.findEntriesInZip(auditTreeZipName, fullauditno, logging);
				} catch (IOException e) {}
				if (zfiles != null) {
					for (Iterator i = zfiles.iterator(); i.hasNext();) {
						AuditFileInfo af = new AuditFileInfo((String) i.next(), auditno,
								Constants.getContentTypeForCode(contenttype), isInbound);
						returnvalue.add(af);
					}
				}
			}
		}
	}

}
