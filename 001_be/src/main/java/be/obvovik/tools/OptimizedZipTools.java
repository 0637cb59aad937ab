/*
 * Reads and writes ZIP archives of audit files in two ways: indexed lookups through javac's
 * ZipFileIndex, and streaming through java.util.zip. Both lookup methods named findEntriesInZip,
 * and findEntryInZip, get their index from loadZip, whose behaviour is set by system properties,
 * and filter the names from getFiles("") by prefix. findEntryInZip sorts its matches by name with
 * QuickSort and copies the chosen one to a temporary file, while the extracting findEntriesInZip
 * copies each match into a target directory. Before writing, that extraction loop and unZip both
 * check each target path with isInsideDir. zipStream, zipBytes and unZipBytes each handle a single
 * entry and keep no state.
 */
package be.obvovik.tools;

import com.sun.tools.javac.zip.ZipFileIndex;
import com.sun.tools.javac.zip.ZipFileIndexEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class OptimizedZipTools {
    /**
     * Extracts one matching entry of a ZIP file to a temporary file.
     * 
     * @param zipFileName
     *            The full path of the target ZIP file.
     * @param filename
     *            The filename, without extension, without sequenceno.
     * @param fileextension
     *            The extension.
     * @param fileseq
     *            The sequenceno.
     * @param logging
     *            The logging object to be used in case of exceptions.
     * @return File The fetched file (extracted to the configured temp dir).
     * @throws IOException
     */
    public static File findEntryInZip(String zipFileName, String filename, String fileextension, int fileseq, Logging logging)
        throws IOException {
        File zipEntryFile = null;

        String zipEntryName = null;
        // zipEntries and zipEntryNames grow in step, so index f names the same entry in both; the
        // sorted lookup below depends on this.
        Vector zipEntries = new Vector();
        Vector zipEntryNames = new Vector();

        int matches = 0;

        // The copy is created in this directory and not deleted here, so the caller owns the
        // returned file.
        String tempDirName = System.getProperty("audittree.zip.tempdir", "./tmp");

        ZipFileIndex zipFileIndex = loadZip(zipFileName, logging);
        List entries = zipFileIndex.getFiles("");
        ZipFileIndexEntry zipEntry = null;
        for (int i = 0; i < entries.size(); i++) {
            zipEntryName = (String)entries.get(i);
            // A name matches when it starts with filename and contains fileextension after its
            // first character; e.g. "A12" with ".xml" accepts "A12.2.xml" but not "B.A12.xml".
            if (zipEntryName.startsWith(filename) && (zipEntryName.indexOf(fileextension) > 0)) {
                matches++;
                zipEntryNames.add(zipEntryName);
                zipEntry = zipFileIndex.getZipIndexEntry(zipEntryName);
                zipEntries.add(zipEntry);
            }
        }

        String msg = "";
        // No match is logged, when a logger is given, and thrown as IOException, so a normal
        // return never yields null.
        if (matches == 0) {
            msg = "ERROR AUDITFILEGETTER: The file '" + filename + "' with extension '" + fileextension + "' is not found in " + zipFileName
                + ".";
            if (logging != null) logging.Log(3, 0, "JCDBDM", 0, 0, 329, "get audit file", msg, null);
            throw new IOException(msg);
        } else {
            // matches>0 -> list the found files, sort them

            int[] ids = new int[zipEntries.size()];
            String[] fileNames = new String[zipEntries.size()];
            for (int f = 0; f < zipEntries.size(); f++) {
                ids[f] = f;
                fileNames[f] = (String)zipEntryNames.elementAt(f);
            }

            try {
                // Ordering follows String.compareTo, so "A12.10.xml" sorts before "A12.2.xml".
                QuickSort.sort(fileNames, ids);
            } catch (Exception e) {
                msg = "ERROR AUDITFILEGETTER: Problem while sorting filenames matching '" + filename + "' with extension '" + fileextension + "'.";
                if (logging != null) logging.Log(3, 0, "JCDBDM", 0, 0, 329, "get audit file", msg, null);
                throw new IOException(msg);
            }

            int idx = 0;
            // fileseq 0 and 1 both pick the first sorted name, and 2..matches pick fileseq-1. With
            // 3 matches, fileseq 3 gives idx 2, while fileseq 4 or any negative value throws.
            if (fileseq == 0 || fileseq == 1) {
                idx = 0; // this is the default situation
            } else if (fileseq >= 1 && fileseq <= matches) {
                idx = fileseq - 1; // traditional resolution, call with fileseq<0 will always fail
            } else {
                msg = "ERROR AUDITFILEGETTER:invalid sequenceno " + fileseq + ", should be [1.." + matches + "]";
                if (logging != null) logging.Log(3, 0, "JCDBDM", 0, 0, 329, "get audit file", msg, null);
                throw new IOException(msg);
            }
            OutputStream out = null;
            try {
                zipEntryFile = File.createTempFile("ZipEntry-" + (String)zipEntryNames.elementAt(ids[idx]) + "-ZE-", ".data", new File(tempDirName));
                // The whole entry is read into memory and written in one call.
                byte[] read = zipFileIndex.read((ZipFileIndexEntry)zipEntries.elementAt(ids[idx]));
                out = new BufferedOutputStream(new FileOutputStream(zipEntryFile));
                out.write(read);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        return zipEntryFile;
    }

    /**
     * Compresses an input stream into a ZIP.
     * 
     * @param input
     *            The input stream to be compressed.
     * @param output
     *            The output stream to which the compressed zip must be written.
     * @param zipname
     *            The zipname
     * @param fileSeqNo
     *            The sequence no used in the zipped filename.
     * @throws IOException
     */
    public static void zipStream(InputStream input, OutputStream output, String zipname, int fileSeqNo, String fileExt, long inputStreamSize)
        throws IOException {
        ZipOutputStream zipout = new ZipOutputStream(output);
        ZipEntry zipentry = new ZipEntry(zipname + "." + fileSeqNo + "." + fileExt);
        // For a DEFLATED entry ZipOutputStream compares this declared size with the bytes written
        // when the entry is closed and throws ZipException if they differ, so inputStreamSize must
        // equal the stream length.
        zipentry.setSize(inputStreamSize);
        zipout.putNextEntry(zipentry);

        // write the stream to the output stream
        byte[] buffer = new byte[8000];
        int bytesread = 1;
        // read returns -1 at end of stream and 0 only for an empty buffer, so the > 0 test ends
        // the copy at end of input.
        while ((bytesread = input.read(buffer)) > 0) {
            zipout.write(buffer, 0, bytesread);
        }

        // input is closed, but output is only finished: the ZIP trailer is written and the caller
        // must still close output.
        input.close();
        zipout.closeEntry();
        zipout.finish();
    }

    /**
     * Extracts all entries of a ZIP file whose name starts with the given audit number to the target directory.
     * Files that already exist in the target directory are skipped.
     * 
     * @param zipFileName
     *            The full path of the target ZIP file.
     * @param fullAuditNo
     *            The prefix of the entries to extract.
     * @param targetDirName
     *            The directory to extract the entries to.
     * @param logging
     *            The logging object to be used.
     * @throws IOException
     */
    public static void findEntriesInZip(String zipFileName, final String fullAuditNo, final String targetDirName, final Logging logging)
        throws IOException {
        File targetFile = null;
        String zipEntryName = null;

        long t0 = System.currentTimeMillis();

        final ZipFileIndex zipFileIndex = loadZip(zipFileName, logging);
        List entries = zipFileIndex.getFiles("");
        ZipFileIndexEntry zipEntry = null;
        int matches = 0;
        int extracted = 0;
        String msg = null;
        for (int i = 0; i < entries.size(); i++) {
            zipEntryName = (String)entries.get(i);
            // Every prefix hit logs one line from the finally block with the skip, exists or
            // extraction outcome; matches counts hits, while extracted counts only the files
            // actually written.
            if (zipEntryName.startsWith(fullAuditNo)) {
                matches++;
                zipEntry = zipFileIndex.getZipIndexEntry(zipEntryName);
                OutputStream out = null;
                try {
                    targetFile = new File(targetDirName, zipEntryName);
                    // new File(targetDirName, "") stands for the directory itself; a name whose
                    // ".." segments lead outside it is skipped, not written.
                    if (!isInsideDir(new File(targetDirName, ""), targetFile)) {
                        msg = "The entry '" + zipEntryName + "' does not resolve to a path inside '" + targetDirName + "' -> skipping.";
                    } else if (targetFile.exists()) {
                        msg = "The file '" + targetFile.getAbsolutePath() + "' already exists on the file system.";
                    } else {
                        msg = "Extracting '" + zipEntryName + "' from '" + zipFileName + "' to '" + targetDirName + "' ... ";
                        byte[] read = zipFileIndex.read(zipEntry);
                        out = new BufferedOutputStream(new FileOutputStream(targetFile));
                        out.write(read);
                        msg += "OK.";
                        extracted++;
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                    // Because this runs in finally, a failing read or write still logs msg,
                    // without the trailing "OK.", before the IOException leaves the method.
                    if (logging != null) logging.Log(7, 0, "JCDBDM", 0, 0, 329, "get audit file", msg, null);
                }
            }
        }
        long t1 = System.currentTimeMillis();
        msg = "Extracting " + extracted + " out of " + matches + " matching files for audit " + fullAuditNo + " in zip file '" + zipFileName
            + "' took " + (t1 - t0) + " ms.";
        if (logging != null) logging.Log(7, 0, "JCDBDM", 0, 0, 329, "get audit file", msg, null);
    }

    /**
     * Returns the names of all entries starting with fullAuditNo, in getFiles("") order, without
     * reading entry data; no match gives an empty Vector.
     */
    public static Vector findEntriesInZip(String zipFileName, final String fullAuditNo, final Logging logging) throws IOException {
        Vector returnvalue = new Vector();
        String zipEntryName = null;

        long t0 = System.currentTimeMillis();

        final ZipFileIndex zipFileIndex = loadZip(zipFileName, logging);
        List entries = zipFileIndex.getFiles("");
        for (int i = 0; i < entries.size(); i++) {
            zipEntryName = (String)entries.get(i);
            if (zipEntryName.startsWith(fullAuditNo)) {
                returnvalue.add(new String(zipEntryName));
            }
        }
        return returnvalue;
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links, so a target is judged by where it
     * really points. The separator is appended so that base "/data/out" does not accept
     * "/data/outer/f". The base directory itself does not count as inside.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Passes the cache and index-write flags (both "true" unless the property says otherwise) to
     * ZipFileIndex.getZipFileIndex, using FileTools.fixDir of the ZIP's parent directory as cache
     * location, and logs the elapsed time.
     */
    private static ZipFileIndex loadZip(final String zipFileName, final Logging logging) throws IOException {
        long t0 = System.currentTimeMillis();
        File zipFile = new File(zipFileName);
        boolean useCache = System.getProperty("optimizedzip.cache.enable", "true").equals("true");
        String cacheLocation = FileTools.fixDir(zipFile.getParent());
        boolean writeIndex = System.getProperty("optimizedzip.index.write", "true").equals("true");
        ZipFileIndex zipFileIndex = ZipFileIndex.getZipFileIndex(zipFile, 0, useCache, cacheLocation, writeIndex);
        // When enabled, writeZipIndex runs on every load.
        if (writeIndex) {
            zipFileIndex.writeZipIndex();
        }
        if (!useCache) {
            ZipFileIndex.clearCache();
        }
        long t1 = System.currentTimeMillis();
        String msg = "Loading index of zip file '" + zipFileName + "' took " + (t1 - t0) + " ms.";
        if (logging != null) {
            logging.Log(7, 0, "JCDBDM", 0, 0, 329, "get audit file", msg, null);
        }
        return zipFileIndex;
    }

    /**
     * Never throws: returns false for null arguments or after any exception, and true only once
     * all entries were processed. Progress and errors go to standard output.
     */
    public static boolean unZip(String inputfilename, String outputdir, boolean includepath, boolean overwrite) {
        // preconditions
        if ((inputfilename == null) || (outputdir == null)) {
            return false;
        }

        System.out.println("Unzipping (optimized) " + inputfilename);

        // uncompress..
        FileOutputStream fstream = null;
        ZipInputStream zin = null;
        try {
            File zipfile = new File(inputfilename);
            FileInputStream fin = new FileInputStream(zipfile);
            BufferedInputStream bin = new BufferedInputStream(fin);
            zin = new ZipInputStream(bin);
            ZipEntry zipentry = null;
            // traverse (all) the zipentries
            while ((zipentry = zin.getNextEntry()) != null) {
                if (zipentry.isDirectory()) {
                    // it's a directory, skip it
                } else {
                    String zipentryFilename = zipentry.getName();
                    // Backslashes become "/" so Windows-style entry names map to subdirectories;
                    // with includepath false only the last name part is kept, e.g. "a\b\c.txt"
                    // lands as outputdir plus "c.txt".
                    zipentryFilename = StringTools.StringReplace(zipentryFilename, "\\", "/");
                    String newfilename = FileTools.fixDir(outputdir) + zipentryFilename;
                    if (!includepath) {
                        File tempfile = new File(newfilename);
                        newfilename = FileTools.fixDir(outputdir) + tempfile.getName();
                    }
                    if (!isInsideDir(new File(FileTools.fixDir(outputdir)), new File(newfilename))) {
                        System.out.println(zipentry.getName() + " does not resolve to a path inside " + outputdir + " -> skipping file");
                        continue;
                    }
                    System.out.println("Unzipping from " + inputfilename + " to " + newfilename);

                    // target file already exists
                    if (overwrite && FileTools.existsFile(newfilename)) {
                        int deleted = FileTools.deleteFile(newfilename);
                        if (deleted == 0) {
                            System.out.println(newfilename + " already existed -> overwriting");
                        }
                    } else if (!overwrite && FileTools.existsFile(newfilename)) {
                        System.out.println(newfilename + " already exists -> skipping file");
                        continue; // EXIT this iteration of the loop
                    }

                    // create the directories..
                    File file = new File(newfilename);
                    // Directory entries are skipped above, so missing parents are created here
                    // from the file's own path.
                    if ((file.getParent() != null) && !FileTools.existsFile(file.getParent())) {
                        System.out.println(file.getParent() + " doesn't exist -> creating...");
                        FileTools.createDirTree(file.getParent());
                    }

                    fstream = new FileOutputStream(newfilename);

                    int count;
                    byte[] data = new byte[2048];
                    // zin.read returns -1 at the end of the current entry, so this copies one
                    // entry before getNextEntry moves on.
                    while ((count = zin.read(data, 0, 2048)) != -1) {
                        fstream.write(data, 0, count);
                    }

                    // fstream keeps referring to the last stream, so the block after finally can
                    // close it if an exception struck during a write.
                    fstream.close();
                } // if isdirectory
            } // while zipentry!=null
            return true;
        } catch (Exception e) {
            System.out.println("FileTools.unZip():ERROR:Exception :" + e.getClass().getName() + ":" + e.getMessage());

        } finally {
            try {
                if (zin != null) {
                    zin.close();
                }
            } catch (Exception e) {
                // ignore error
            }
        }

        // (try to) close the filestream
        try {
            if (fstream != null) {
                fstream.close();
            }
        } catch (Exception e) {
            // ignore error
        }
        return false;
    } // unzip

    /**
     * Inflates only the first entry and returns its bytes; input holding no entry gives null.
     * unZipBytes(zipBytes(d)) gives back d's content.
     */
    public static final byte[] unZipBytes(byte[] data) throws IOException {
        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        ZipInputStream zipin = new ZipInputStream(bin);
        byte[] buff = new byte[2000];
        int bytesread = 0;
        if (zipin.getNextEntry() != null) {
            ByteArrayOutputStream bout = new ByteArrayOutputStream(3000);
            // uncompress the data to the buffer array
            while ((bytesread = zipin.read(buff, 0, buff.length)) > 0) {
                bout.write(buff, 0, bytesread);
            }

            buff = bout.toByteArray();
            return buff;

        } else {
            return null;
        }
    }

    /**
     * Builds a complete in-memory ZIP with a single entry named "zip"; data.length is only the
     * buffer's starting capacity.
     */
    public static final byte[] zipBytes(byte[] data) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(data.length);
        ZipOutputStream zout = new ZipOutputStream(bout);
        ZipEntry zip = new ZipEntry("zip");
        zout.putNextEntry(zip);
        zout.write(data, 0, data.length);
        // save compressed data to buffer array
        zout.closeEntry();
        zout.finish();
        return bout.toByteArray();
    }
}
