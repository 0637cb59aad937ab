package be.obvovik.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

public class FileTools {

    public static final String VERSION = "1.1.000 (07/05/2007)";

    public static final int BEGINSWITH=1;
    public static final int ENDSWITH=2;
    public static final int CONTAINS=3;
    public static final int ALL=4;

    public static final String MASKCHAR = "*";

    public static final int COPY_BLOCKSIZE = 12000;

    /** appends passed byte array at the end of the file. Creates the file if needed.
     @param filename fully qualified filename to file.
     @param pdata dta to be appended.
     @return true on success, false on failure.
    */
    public static boolean appendBytesToFile(final String filename,final byte[] pdata) {
        boolean returnvalue = false;
        // Null arguments are refused before any file is opened or created.
        if (filename == null || pdata == null) return false;
        RandomAccessFile raffile = null;
        try {
            raffile = new RandomAccessFile(new File(filename),"rw");
            // Seeking to the current length makes the write an append. A new file starts empty.
            raffile.seek(raffile.length());
            raffile.write(pdata);
            raffile.close();
            return true;
        } catch (Exception e) {
            try {raffile.close();}catch(Exception eee) {};
            return false;
        }
    }

    /** Appends (by copy) file sourcefilename to file targetfilename.
     @param sourcefilename the file to be appended. If it does not exist,
     nothing is appended and true is returned.
     @param targetfilename the target file where to insert
     sourcefilename. If it does not exist, it will be created. Otherwise
     sourcefilename will be appended to the end of targetfilename file.
     @return true on success, false on any error.
    */
    public static boolean appendToFile(final String sourcefilename,
                                       final String targetfilename){
        File source = new File(sourcefilename);
        RandomAccessFile target = null;
        FileInputStream fin = null;
        byte b[] = null;int j=0;
        try {
            // A missing source counts as success. Nothing is appended and the target is not
            // created.
            fin = new FileInputStream(source);
        }catch(FileNotFoundException e) {
            return true;
        }
        try {
            target = new RandomAccessFile(targetfilename,"rw");
            // Positioning at the current length makes every write an append.
            target.seek(target.length());
        }catch(Exception e) {
            return false;
        }

        try {
            while (true) {
                b = new byte[COPY_BLOCKSIZE];
                j = fin.read(b);
                if (j<1) break;
                target.write(b,0,j);
            }
            // close streams !
            fin.close();
            target.close();
        }catch(Exception e) {
            return false;
        }
        return true;
    }

    /**Copies a file to another filename.
     If targetfile exists, it will be overwritten without notice!
     @param sourcefilename filename to copy to targetfilename
     @param targetfilename filename to copy from sourcefilename to
     @return true on success or if sourcefilename does not exist,
     false on any other error.
    */
    public static boolean copyFile(final String sourcefilename,
                                   final String targetfilename) {
        File source = new File(sourcefilename);
        File target = new File(targetfilename);
        FileOutputStream fout = null;
        FileInputStream fin = null;
        byte b[] = null;int j=0;
        try {
            fin = new FileInputStream(source);
        }catch(FileNotFoundException e) {
            // A missing source counts as success, and the target is neither created nor touched.
            return true;
        }
        try {
            // Opening the output truncates an existing target before the first byte is copied.
            fout = new FileOutputStream(target);
        }catch(Exception e) {
            if (fin!=null) try{fin.close();}catch(IOException e1){};
            return false;
        }

        try {
            while (true) {
                b = new byte[COPY_BLOCKSIZE];
                j = fin.read(b);
                if (j<1) break;
                fout.write(b,0,j);
            }
            // close streams !
            fin.close();
            fout.close();
        }catch(Exception e) {
            if (fin!=null) try{fin.close();}catch(IOException e1){};
            if (fout!=null) try{fout.close();}catch(IOException e1){};
            return false;
        }
        return true;
    }

    /**
       Copies part of the file sourcefile to the targetfilename.
       @param sourcefile the source file to copy from
       @param byteoffset the byte position given by byteoffset should be between minimum 0 and filesize-length-1
       @param length the length of data to copy, has to be at least 1 byte
       @param targetfilename the target file where data will be copied to
       @return true on success, false otherwise
    */
    public static boolean copyFilePart(final RandomAccessFile sourcefile,final long byteoffset,
                                final int length,final String targetfilename,
                                final boolean appendtotarget) {
        // The source file is not closed here. The String overload below opens and closes its own.
        if (sourcefile == null || byteoffset < 0 || length < 1) return false;
        File target = new File(targetfilename);
        long filesize = 0;RandomAccessFile fout = null;
        byte b[] = null;int j=0;
        try {
            filesize = sourcefile.length();
            if (filesize<1) return false;
        }catch(IOException e) {
            return false;
        }
        // The copied range must lie fully inside the file. With filesize 100 and offset 90, length
        // 10 is accepted and length 11 is refused.
        if (byteoffset>=filesize || (byteoffset+length>filesize)) {
            return false;
        }
        try {
            sourcefile.seek(byteoffset);
        }catch(IOException e) {
            return false;
        }
        try {
            fout = new RandomAccessFile(target,"rw");
        }catch(Exception e) {
            return false;
        }
        try {
            // Without appendtotarget, writing starts at offset 0 of the target and the target is
            // not truncated. A longer existing target keeps its bytes past the copied length.
            if (appendtotarget) fout.seek(fout.length());
            byte bb = 0x00;
            // Copying is one byte per call. The source position is left just after the copied
            // range.
            for (int i=0;i<length;i++) {
                bb = sourcefile.readByte();
                fout.writeByte(bb);
            }
            // close streams !
            fout.close();
        }catch(Exception e) {
            return false;
        }
        return true;
    }

    /**
       Copies part of the file sourcefile to the targetfilename.
       @param sourcefile the source file to copy from
       @param byteoffset the byte position given by byteoffset should be between minimum 0 and filesize-length-1
       @param length the length of data to copy, has to be at least 1 byte
       @param targetfilename the target file where data will be copied to
       @return true on success, false otherwise
    */
    public static boolean copyFilePart(final String sourcefile,final long byteoffset,
                                final int length,final String targetfilename,
                                final boolean appendtotarget) {
        RandomAccessFile raf = null;boolean returnvalue = false;
        try {
            raf = new RandomAccessFile(new File(sourcefile),"r");
        }catch(IOException e) {
            return false;
        }
        // The result of the copy is returned only if closing the source also succeeds.
        returnvalue = copyFilePart(raf,byteoffset,length,targetfilename,appendtotarget);
        try{
            raf.close();
            return returnvalue;
        }catch(IOException e) {return false;}
    }

    /**
       Deletes a file.
       @param filename the filename to be deleted.
       @return 0 on success, -2 if file does not exist, -3 if the file
               could not be deleted, -1 on a security exception.
    */
    public static int deleteFile(String filename) {
        int returnvalue = 0;
        // A path that does not exist gives -2 before any delete is tried.
        if (!existsFile(filename)) return -2;
        try{
            File ff = new File(filename);
            boolean deleted = ff.delete();
            if (deleted) return returnvalue;
            else return -3;
        }catch(SecurityException e) {
            return -1;
        }
    }

    /** Deletes a sequence of files with name fileprefix.count, starting
        at startcount and continuing as long as the next file exists.
     @param fileprefix the fully qualified filename without extension
     @param startcount the count of the extension that will be used for deleting the first file in sequence
     @return true if all files were deleted, false otherwise.
    */
    public static boolean deleteFileSequence(final String fileprefix, final int startcount) {
        boolean rv = false;
        int count = startcount;
        String curfile = fileprefix + "." + count;
        // Deletion stops at the first gap in the numbering. A missing first file returns false.
        while (existsFile(curfile)) {
            File ff = new File(curfile);
            rv = ff.delete();
            if (!rv) {
                break;
            }
            count++;
            curfile = fileprefix + "." + count;
        }
        return rv;
    }

    /**
       Deletes files as specified in mask for directory directory.
       @param directory the directory where file(s) should be located.
       @param mask the filemask of the file(s) to be deleted. May include
              '*' as wildcard.
       @return 0 if no files would match mask, the first negative result
               of deleteFile on error, or the count of all
               files matching mask.
    */
    public static int deleteFiles(String directory, String mask) {

        String[] files = getFiles(directory, mask, true);
        if (files==null || files.length == 0) return 0;
        int ii = 0;int rv = 0;
        for (int i = 0; i < files.length; i++) {
            ii = deleteFile(directory + File.separator + files[i]);
            // Only the first negative deleteFile result is kept. The loop still tries every file.
            if (ii<0 && rv == 0) rv = ii;
        }
        // Without errors the number of matched files is returned, so 0 means no match.
        if (rv==0) rv = files.length;
        return rv;
    }

    /**Deletes files in directory directory if the filename matches filename.
     @param directory is the directory where to search for the filename.
     @param filename is the filename or fileextension to search for.
     @param filtertype can be BEGINSWITH, ENDSWITH, CONTAINS or ALL.
     @return 0 on success and -1 on error.
    */
    public static int deleteFiles(final String directory,String filename,
            final int filtertype) {
        int returnvalue = 0;
        SimpleFileNameFilter myfilter = new SimpleFileNameFilter();
        myfilter.setFilterType(filtertype);
        myfilter.setFileName(filename);
        File dir = new File(directory);
        String s[] = dir.list(myfilter);

        try {
            if (s!=null && s.length>0) {
                for (int i=0;i<s.length;i++) {
                    File ff = new File(directory,s[i]);
                    // Failed deletes are ignored. Only a SecurityException changes the result.
                    ff.delete();
                }
            }
            return returnvalue;
        }catch(SecurityException e) {
            return -1;
        }
    }

    /**
     * Use this methods method to delete the file(s)
     * @param filenames Vector containing the filenames
     * @return true if no errors occured, false otherwise
     */
    public static boolean deleteFiles(Vector filenames) {

        boolean rv = false;
        // Deletion stops at the first failure. Files deleted before that point stay deleted.
        for(int i = 0; i < filenames.size(); i++) {
            if(deleteFile((String) filenames.elementAt(i)) < 0) {
                return false;
            }
        }
        rv = true;

        return rv;
    }

    /**Checks if filename exists on disk or not (also directories but not only files!).
     @return true if the file exists on disk,false if not or on error
    */
    public static boolean existsFile(final String filename) {
        boolean b=false;
        try {
            File myfile = new File(filename);
            b = myfile.exists();
        }catch(Exception e) {
            System.out.println("" + e.getClass().getName() + ":" + e.getMessage());
        }
        return b;
    }

    /**Returns the file's size. If the file does not exist,
       -1 will be returned.
       @param filename the file to take the size from.
       @return -1 on error (including that the file does not exist),
               otherwise the file size
    */
    public static long fileSize(final String filename) {
        long returnvalue = -1;
        File myfile = new File(filename);
        try {
            // File.length gives 0 for a missing file, so -1 shows up only if an exception is
            // thrown.
            returnvalue = myfile.length();
        }catch(Exception e){ }
        return returnvalue;
    }

    /**
     Filters file names provided with content in resolvedmask format. For example, *.dat
     If the filter cannot be properly resolved, NO files are added.
    @param content the filenames to be filtered
    @param resolvedmask the filter to use. For example, *.dat
    @return a Vector containing all files that match mask, even
    if they don't exist. If you need the actual files (on disk)
    use method getFiles(String,String)!
    */
    public final static Vector filterNamesForMask(final String content[],final String resolvedmask) {

        Vector newfiles = new Vector();

        String temps = "";
        for (int i=0;i<content.length;i++)
        {
            // Without '*' the first exact match is returned at once, so the result holds at most
            // one name.
            if (resolvedmask.indexOf(MASKCHAR)<0)
            {
                if (content[i].equals(resolvedmask))
                {
                    newfiles.addElement(content[i]);
                    return newfiles;
                }
            }
            else if (resolvedmask.equals(MASKCHAR) || resolvedmask.equals("*.*"))
            {
                newfiles.addElement(content[i]);
            } // is starting and ending with *
            else if (resolvedmask.startsWith(MASKCHAR) && resolvedmask.endsWith(MASKCHAR))
            {
                // The mask "**" has nothing between the stars, so it adds no name at all.
                if (resolvedmask.length()>2)
                {
                    temps = resolvedmask;
                    temps = temps.substring(1,temps.length()-1);
                    if (content[i].indexOf(temps)>=0) newfiles.addElement(content[i]);
                }
            } // is starting with *
            else if (resolvedmask.startsWith(MASKCHAR))
            {
                // The blank is added and then trimmed so "*.dat" leaves ".dat" as the suffix to
                // match.
                temps = resolvedmask + " ";
                temps = temps.substring(1).trim();
                if (content[i].endsWith(temps)) newfiles.addElement(content[i]);
            } // is ending with *
            else if (resolvedmask.endsWith(MASKCHAR))
            {
                temps = " " + resolvedmask;
                temps = temps.substring(0,temps.length()-1).trim();
                if (content[i].startsWith(temps)) newfiles.addElement(content[i]);
            } // unknown error -> nothing gets added!
        } // end for content.length
        return newfiles;

    }

    /**
     * Closes Input- and OutputStreams from a vector
     * @param v containing at least Input- and/or OutputStreams
     * Will NOT throw an exception on failed close of the streams
     */
    public static void closeStreams(final Vector v)
    {
        // Entries that are neither streams are skipped. Close failures are ignored so that every
        // stream gets its turn.
        if (v==null) return;
        Object obj = null;
        for (int i=0;i<v.size();i++)
        {
            obj = v.elementAt(i);
            if (obj instanceof InputStream)
            {
                try {((InputStream)obj).close();}catch(Exception ee){};
            }
            if (obj instanceof OutputStream)
            {
                try {((OutputStream)obj).close();}catch(Exception ee){};
            }
        }
    } // end closeStreams

    /**
     Creates a zip file using the Apache zip classes.
     @param inputfilenames the filenames to archive into the zip file
     @param trg the fully qualified target zip file to be created (incl. .ZIP)
     @param includedirpath if true, directories and file paths will be added to the zip as well
     @return true on success, false on error
     */
    public static boolean createApacheZip(
        final String[] inputfilenames,final String trg,
        final boolean includedirpath) {
        if (inputfilenames == null || inputfilenames.length<1) return false;

        ZipOutputStream zipstream = null;
        ZipEntry zipentry = null;
        FileInputStream fin = null;
        File myfile = null;
        byte[] bb = new byte[8000];
        int tempi = 0;
        boolean returnvalue = true;
        CRC32 crc = new CRC32();

        try {
            // The Apache ZipOutputStream takes the target as a File and creates or replaces it.
            zipstream = new ZipOutputStream(new File(trg));

            // A missing or unreadable input marks the result false but does not stop the other
            // entries.
            for (int i=0;i<inputfilenames.length;i++)
            {
                try {
                    if (!existsFile(inputfilenames[i]))
                    {
                        returnvalue = false;continue;
                    }
                    myfile = new File(inputfilenames[i]);
                    if (!includedirpath) {
                        // Without the dir path, two inputs with the same base name produce entries
                        // with the same name.
                        zipentry = new ZipEntry(myfile.getName());
                    } else {
                        zipentry = new ZipEntry(inputfilenames[i]);
                    }

                    // calculate crc
                    BufferedInputStream bis = new BufferedInputStream(
                        new FileInputStream(myfile));
                    crc.reset();
                    while ((tempi=bis.read(bb))!=-1) {
                        crc.update(bb, 0, tempi);
                    }
                    bis.close();

                    // set compression method
                    zipentry.setMethod(ZipOutputStream.DEFLATED);
                    // The entry keeps the file's modification time.
                    zipentry.setTime(myfile.lastModified());

                    zipstream.putNextEntry(zipentry);
                    fin = new FileInputStream(myfile);
                    while ((tempi = fin.read(bb))!=-1)
                    {
                        zipstream.write(bb,0,tempi);
                    }
                    fin.close();
                    zipstream.closeEntry();
                }catch(Exception ee) {
                    returnvalue = false;
                    System.out.println(
                        "FileTools.createZip():ERROR:Exception for file:"
                        + inputfilenames[i]
                        + ":" + ee.getClass().getName() + ":"
                        + ee.getMessage());
                    try {
                        fin.close();
                    }catch(Exception eee) {}
                }// end try-catch
            }
        }catch(Exception e) {
            returnvalue = false;
            System.out.println(
                "FileTools.createZip():ERROR:Exception :"
                + e.getClass().getName() + ":"
                + e.getMessage());
        }finally {
            try {zipstream.close();}catch(Exception e) {}
        }

        return returnvalue;
    }// createApacheZip

    /** creates a directory tree chain at once if it does not exist yet.
     * @param treedir the directory tree to be created. That is, if the directory does not
     * exist, this method 'mkdirs' will create a chain of directories, if those
     * don't exist either.
     * @return true on success, false on error.
    */
    public final static boolean createDirTree(final String treedir) {
        boolean returnvalue = true;
        File myfile = null;
        String xdir = "";

        myfile = new File(treedir);

        // mkdirs returns false when the directory already exists, even though nothing failed.
        return myfile.mkdirs();
    } // end createDir

    /**
     Creates a gzip compression of file inputfilename in outputfilename.
     @param outputfilename name of the gzip file to be created
     @param inputfilename the filename to compress
     @param overwrite if true, file outputfilename will be created / replaced without notice.
     @return true on success, false on error
     */
    public static boolean createGZip(final String outputfilename,
                                           final String inputfilename,
                                           final boolean overwrite) {

        boolean returnvalue = true;

        if (inputfilename==null || inputfilename.length()<1 || outputfilename==null || outputfilename.length()<1) return false;

        GZIPOutputStream out = null;
        FileInputStream in = null;

        try {

            boolean targetexists = existsFile(outputfilename);
            // The same overwrite rule as unGZip: an existing target is deleted first, and a failed
            // delete stops the compression.
            if (targetexists && overwrite==true || targetexists==false) {
                int deleted = 0;
                if (targetexists) deleted = deleteFile(outputfilename);
                if (deleted==0) {
                    in = new FileInputStream(inputfilename);
                    // check if dir exists
                    File f = new File(outputfilename);
                    if (f.getParent()!=null) {
                        if (existsFile(f.getParent())==false) {
                            System.out.println(f.getParent() + " doesn't exist -> creating...");
                            // Missing parent directories of the gzip file are created before the
                            // output is opened.
                            createDirTree(f.getParent());
                        }
                    }

                    FileOutputStream fos = new FileOutputStream(f);
                    out = new GZIPOutputStream(new BufferedOutputStream(fos));
                    byte[] buf = new byte[8192];
                    int len = -1;

                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    // finish writes the gzip trailer before the stream is closed.
                    out.finish();
                    out.close();
                }else {
                    System.out.println(outputfilename + " cannot be deleted, possibly it is locked.");
                    returnvalue = false;
                }
            }else if (overwrite == false && targetexists == true) {
                System.out.println(outputfilename + " already exists -> skipping file");
                returnvalue = false;
            }
        }catch(Exception e) {
            returnvalue = false;
            try {in.close();}catch(Exception mm){};
            try {out.close();}catch(Exception nn){};
            System.out.println(
                "FileTools.createGZip():ERROR:Exception :"
                + e.getClass().getName() + ":"
                + e.getMessage());
            e.printStackTrace();
        }
        return returnvalue;
    }// end createGZip


    /**
       Creates a compressed file (zip) of the files as stated by
       inputfilenames[]
       @param inputfilename[] each file as stated by inputfilenames[] inclusive
       the directory it resides will be zipped. Parent directories won't be
       included into the zip file.
       @param outstream an outputstream created by the caller (with closing!)
       to hold the zip file bytes
       @return true if the zipfile has successfully been created, false otherwise
    */
    public static boolean createZip(final String[] inputfilenames,final OutputStream outstream) {
        if (outstream==null || inputfilenames==null || inputfilenames.length<1) return false;

        java.util.zip.ZipOutputStream zipstream = new java.util.zip.ZipOutputStream(outstream);
        java.util.zip.ZipEntry zipentry = null;
        FileInputStream fin = null;
        File myfile = null;
        byte[] bb = new byte[8000];
        int tempi = 0; // to hold temp numbers
        boolean returnvalue = true;

        try {

            for (int i=0;i<inputfilenames.length;i++)
            {
                try {
                    if (!existsFile(inputfilenames[i]))
                    {
                        returnvalue = false;continue;
                    }
                    // Entries keep the full path exactly as given in inputfilenames.
                    zipentry = new java.util.zip.ZipEntry(inputfilenames[i]);
                    zipstream.putNextEntry(zipentry);
                    myfile = new File(inputfilenames[i]);
                    zipentry.setSize(myfile.length());
                    zipentry.setTime(myfile.lastModified());
                    fin = new FileInputStream(myfile);
                    while ((tempi = fin.read(bb))!=-1)
                    {
                        zipstream.write(bb,0,tempi);
                    }
                    fin.close();
                    zipstream.closeEntry();
                }catch(Exception ee) {
                    returnvalue = false;
                    System.out.println(
                        "FileTools.createZip():ERROR:Exception for file:"
                        + inputfilenames[i]
                        + ":" + ee.getClass().getName() + ":"
                        + ee.getMessage());
                    try {
                        fin.close();
                    }catch(Exception eee) {}
                }// end try-catch
            }
            // finish completes the archive but leaves outstream open. Closing it is up to the
            // caller.
            zipstream.finish();
        }catch(Exception e) {
            returnvalue = false;
            System.out.println(
                "FileTools.createZip():ERROR:Exception :"
                + e.getClass().getName() + ":"
                + e.getMessage());
        }
        return returnvalue;
    }

    /**
     Creates a compressed file (zip) of the files as stated by
     inputfilenames[]
     @param inputfilenames[] containing the filenames and paths (if any)
     @param outstream an outputstream created by the caller to hold the zip file bytes
     @param includedirpath true will result in zipentries
     containing directories. For example,
     if input zipfile includes /deploy/EPC.war, flag
     includedirpath true will store /deploy/EPC.war.
     Flag includedirpath false will store only EPC.war.
     @return true if all files were successfully added and
     the zipfile created, false otherwise
     */
    public static boolean createZip(final String[] inputfilenames,final OutputStream outstream,
                                          final boolean includedirpath) {
        if (outstream==null || inputfilenames==null || inputfilenames.length<1) return false;

        java.util.zip.ZipOutputStream zipstream = new java.util.zip.ZipOutputStream(outstream);
        java.util.zip.ZipEntry zipentry = null;
        FileInputStream fin = null;
        File myfile = null;
        byte[] bb = new byte[8000];
        int tempi = 0; // to hold temp numbers
        boolean returnvalue = true;

        try {

            for (int i=0;i<inputfilenames.length;i++)
            {
                try {
                    if (!existsFile(inputfilenames[i]))
                    {
                        returnvalue = false;continue;
                    }
                    myfile = new File(inputfilenames[i]);
                    // With includedirpath false, only the base name is stored. For
                    // "/deploy/EPC.war" the entry is "EPC.war".
                    if (!includedirpath) zipentry = new java.util.zip.ZipEntry(myfile.getName());
                    else zipentry = new java.util.zip.ZipEntry(inputfilenames[i]);
                    zipstream.putNextEntry(zipentry);

                    // The size is set after putNextEntry, while the entry is being written, for
                    // the DEFLATED default method.
                    zipentry.setSize(myfile.length());
                    zipentry.setTime(myfile.lastModified());
                    fin = new FileInputStream(myfile);
                    while ((tempi = fin.read(bb))!=-1)
                    {
                        zipstream.write(bb,0,tempi);
                    }
                    fin.close();
                    zipstream.closeEntry();
                }catch(Exception ee) {
                    returnvalue = false;
                    System.out.println(
                        "FileTools.createZip():ERROR:Exception for file:"
                        + inputfilenames[i]
                        + ":" + ee.getClass().getName() + ":"
                        + ee.getMessage());
                    try {
                        fin.close();
                    }catch(Exception eee) {}
                }// end try-catch
            }
            zipstream.finish();
        }catch(Exception e) {
            returnvalue = false;
            System.out.println(
                "FileTools.createZip():ERROR:Exception :"
                + e.getClass().getName() + ":"
                + e.getMessage());
        }
        return returnvalue;
    }

    /**Checks if dirname ends with \ or /; if not, the
       appropriate separator is appended and returned.
       @param dirname the directory to check
       @return the directory name ended with File.separator
               on success, on error, null will be returned
    */
    public static String fixDir(final String dirname) {
        if (dirname==null) return null;
        String sep = java.io.File.separator;
        // Either separator counts as already present, and only File.separator is ever added.
        if (dirname.endsWith("\\")==false && dirname.endsWith("/")==false) {
            return dirname + sep;
        }else return dirname;
    }

    /**
       Creates System.out printstreams of the members/fields of the class classname
       including their Modifier, datatype and default values.
       @param classname the class to get meta data
    */
    public static void getClassMeta(final String classname)
        throws ClassNotFoundException,SecurityException {

        Class myclass = Class.forName(classname);
        if (myclass == null) return;
        Field[] myfields = myclass.getDeclaredFields();
        if (myfields == null || myfields.length<1) return;
        String fieldname = "",fieldtype = "";
        int modifiers = -1;
        System.out.println("");
        System.out.println("Class Info:" + classname);
        System.out.println("Modifier/Type                                              Field                         Default");
        Object defaultvalue = new String("");
        for (int i=0;i<myfields.length;i++) {
            fieldname = myfields[i].getName();
            defaultvalue = new String("");
            // Instance fields fail when read with a null instance, so they keep the empty string
            // as their default.
            try {defaultvalue = myfields[i].get(null);}catch(Exception e) {}
            fieldtype = myfields[i].getType().getName();
            modifiers = myfields[i].getModifiers();
            System.out.println(
                StringTools.padRight(modifiersToString(modifiers) + " " +
                                     fieldtype," ",55)
                + "    " + StringTools.padRight(fieldname," ",30) + defaultvalue);
        } // end for
    }

    /**Reads the VERSION static string from class theClass. If this field
     * is not found, no exception will be thrown but a text stating
     * that the version cannot be determined...
     * @param theClass the fully qualified class name to be used for
     * instantiation; eg java.lang.String
     * @return the class name plus its version or a string
     * explaining that the version cannot be found.
    */
    public static String getClassVersion(final String theClass) {
        String returnvalue = theClass;
        try {
            Class myclass = Class.forName(theClass);
            Field myfield = myclass.getField("VERSION");
            // The VERSION field must be public and static, because it is read with getField and a
            // null instance.
            returnvalue = returnvalue + " : " + (String)myfield.get(null);
        }catch(ClassNotFoundException e) {
            returnvalue = theClass + " : Not found";
        }catch(NoClassDefFoundError ezz) {
            returnvalue = theClass + " : ERROR NoClassDefFoundError";
        }catch(ExceptionInInitializerError eee) {
            returnvalue = theClass + " : ERROR init";
        }catch(Exception ee) {
            returnvalue = theClass + " : ERROR exception";
        }
        return returnvalue;
    }

    /**Creates a array of Strings w/ the version numbers of all classes found in directory
     *directory. Strings don't include ClassInfo.class, Stub or Skel classes.
     @param directory the directory where to search in
     @return a String array with all .class version strings on success; in case
     of error, just returns an empty array.
    */
    public static String[] getClassVersions(final String directory)
    {
        String[] thefiles = getFiles(directory,"*.class",true);
        if (thefiles == null) return new String[0];

        // skip ClassInfo, skeleton, stub and inner classes
        Vector v_files = new Vector(thefiles.length);
        for (int i=0;i<thefiles.length;i++)
        {
            String str = thefiles[i];
            // Names ending in ClassInfo.class, _Skel.class or _Stub.class, and names containing
            // '$', are skipped.
            if (str.endsWith("ClassInfo.class")==false &&
                str.endsWith("_Skel.class")==false &&
                str.indexOf("$")==-1 &&
                str.endsWith("_Stub.class")==false)
            {
                // ".class" is 6 characters long and is removed here. The remaining name is passed
                // to Class.forName unchanged.
                v_files.addElement(str.substring(0,str.length()-6));
            }
        }
        thefiles = new String[v_files.size()];
        v_files.copyInto(thefiles);

        String[] theversions = new String[thefiles.length];

        for (int i=0;i<thefiles.length;i++)
        {
            String dd = thefiles[i]; // debug
            theversions[i] = getClassVersion(dd);
        } // end for thefiles
        return theversions;
    }

    /**Creates a array of Strings w/ the version numbers of all classes found in zip
     * file filenametoread. Strings don't include ClassInfo.class, Stub or Skel classes.
     @param zipfilename fully qualified inputfile name to zip file
     to be read. This contains the name of the file to be loaded/instantiated.
     @param filenameprefix if not null, this can be the directory name to include
     (which can be the exact start of the filename). This will be used as 'startswith'
     filter.
     @return the version number of the zipped class. On error, just returns
     an empty array.
    */
    public static String[] getClassVersionsInZip(final String zipfilename,
                                                 final String filenameprefix)
    {
        System.out.println("FileTools.getClassVersionsInZip():" + zipfilename);
        String[] returnvalue = new String[0];

        String[] myfiles = getZippedFileNames(zipfilename);
        if (myfiles==null || myfiles.length<1) return returnvalue;
        String xprefix = null;
        Vector v = new Vector();
        String str = "";
        if (filenameprefix!=null && filenameprefix.trim().length()>0)
        {
            xprefix = filenameprefix;
        }
        for (int i=0;i<myfiles.length;i++)
        {
            str = myfiles[i];
            if (str.endsWith(".class")==false ||
                str.endsWith("ClassInfo.class") ||
                str.endsWith("_Skel.class") ||
                str.indexOf("$")>=0 ||
                str.endsWith("_Stub.class")
                ) continue;

            // The prefix test is done on the raw zipped path, with '/' separators, before the
            // conversion to a class name.
            if (xprefix == null || (xprefix!=null && str.startsWith(xprefix)))
            {
                // A zipped name such as "be/obvovik/X.class" becomes the class name
                // "be.obvovik.X".
                str = str.substring(0,str.length()-6);
                str = StringTools.StringReplace(str,"/",".");
                v.addElement(str);
            }
        }
        returnvalue = new String[v.size()];
        for (int i=0;i<v.size();i++)
        {
            returnvalue[i] = getClassVersion((String)v.elementAt(i));
        }
        return returnvalue;
    }

    /**
       Returns the file's last modification date as a long.
       @param filename the file to take the date from.
       @return 0 on error, otherwise the last modification date.
    */
    public static long getFileDate(final String filename) {
        long returnvalue = 0;
        File myfile = null;
        myfile = new File(filename);
        try {
            // The length call throws nothing for a missing file. lastModified then returns 0,
            // which matches the error value.
            myfile.length(); // simply test if the file exists
            returnvalue = myfile.lastModified();
        }catch(Exception e){
            returnvalue = 0;
        }
        return returnvalue;
    }


    /**
     Returns all files in directory directory that match fname.
    @param directory is the directory to look for fname.
    @param fname is the filename or its extension to look for.
    @param filtertype can be BEGINSWITH, ENDSWITH, CONTAINS or ALL.
    @param ignorecase determines if the filename should be treated
    case insensitive.
    @return the filenames of all matched files found on disk.
    Processing might be heavy.
    A zero length array will be returned on no matches found. If an error
    occurs, null will be returned.
    */
    public static String[] getFiles(final String directory,final String fname,
                                          final int filtertype,final boolean ignorecase) {

        String[] returnvalue = null;
        String filename = fname;
        // Only the name is lowercased here. Matching itself is left to SimpleFileNameFilter with
        // the ignorecase flag.
        if (ignorecase) filename = filename.toLowerCase();
        SimpleFileNameFilter myfilter = new SimpleFileNameFilter();
        myfilter.setFilterType(filtertype);
        myfilter.setFileName(filename);
        myfilter.setIgnoreCase(ignorecase);

        File dir = new File(directory);
        returnvalue = dir.list(myfilter);// returns array or null if no access.
        return returnvalue;
    }

    /**
     Returns all files in directory directory that match filemask.
    @param directory is the directory to look for filemask.
    @param fmask is the filemask to look for.
    @param ignorecase determines if the filename should be treated
    case insensitive.
    @return the filenames of all matched files found on disk.
    A zero length array will be returned on no matches found. If an error
    occurs, null will be returned.
    */
    public static String[] getFiles(final String directory,String fmask,
                                          final boolean ignorecase) {
        // Defaults to unsorted, in the order the file system lists the names.
        return getFiles(directory,fmask,ignorecase,false);
    }

    /**
     Returns all files in directory directory that match filemask, sorted
     on file name if necessary and if sortbyname==true.
    @param directory is the directory to look for filemask.
    @param fmask is the filemask to look for.
    @param ignorecase determines if the filename should be treated case insensitive.
    @param sortbyname determines if the filenames should be sorted. If there
    are few files in a directory, this should be false as you need only the files.
    .. if there are very many files and/or you need to do incremental scans, you
    might need them to be returned in 'order', thus sorted by filename.
    @return the filenames of all matched files found on disk.
    A zero length array will be returned on no matches found. If an error
    occurs, null will be returned.
    */
    public static String[] getFiles(String directory,String fmask,
                                          final boolean ignorecase, final boolean sortbyname) {

        String[] returnvalue = null;
        String filename = fmask.trim();
        if (filename.equals("")) return null;
        if (ignorecase) filename = filename.toLowerCase();
        SimpleFileNameFilter myfilter = new SimpleFileNameFilter();

        // A mask without '*' is treated as one exact name. The result is that name as given,
        // and only if it exists in directory; otherwise null.
        if (filename.indexOf(MASKCHAR)<0) // try if direct reference to disk...
        {
            directory = fixDir(directory); // make sure we end with \ or /
            if (!existsFile(directory + fmask.trim())) return null;
            returnvalue = new String[1];
            returnvalue[0] = fmask.trim();
            return returnvalue;
        }

        int filtertype = CONTAINS; // do a contains
        // Both "*" and "*.*" match every entry, directories included.
        if (!filename.equals(MASKCHAR) && !filename.equals("*.*"))
        {
            // A blank is appended so that "*x*" and "*x" can be told apart. For "*abc*", "*abc* "
            // loses its first char and its last two, leaving "abc".
            filename = filename + " ";
            if (filename.startsWith(MASKCHAR) &&
                filename.trim().endsWith(MASKCHAR))
            {
                filename = filename.substring(1,filename.length()-2);
            }
            else if (filename.startsWith(MASKCHAR))
            {
                // For "*.dat", "*.dat " loses its first char, and the trim below leaves ".dat" as
                // the suffix.
                filtertype = ENDSWITH;// mask starts with *
                filename = filename.substring(1);
            } // is ending with *
            else if (filename.trim().endsWith(MASKCHAR))
            {
                filtertype = BEGINSWITH;// mask ends with *
                // For "log*", everything before the last '*' is kept, so the prefix is "log".
                filename = filename.substring(0,filename.lastIndexOf(MASKCHAR));
            }
        }else filtertype = ALL;

        filename = filename.trim();
        myfilter.setFilterType(filtertype);
        myfilter.setFileName(filename);
        myfilter.setIgnoreCase(ignorecase);

        File dir = new File(directory);
        returnvalue = dir.list(myfilter);// returns array or null if no access.

        // Names are sorted together with an index array that is built here and never read
        // afterwards. Sorting happens in place on the listed array.
        if (sortbyname && returnvalue!=null && returnvalue.length > 0) {
            int[] ids = new int[returnvalue.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = i;
            }
            try {
                QuickSort.sort(returnvalue,ids);
            }catch(Exception e) {e.printStackTrace();}

        }

        return returnvalue;
    }// end getFiles

    /**
     Returns all files in directory directory that match filemask, sorted by name.
    @param directory is the directory to look for filemask.
    @param fmask is the filemask to look for.
    @param ignorecase determines if the filename should be treated case insensitive.
    @return the sorted filenames of all matched files found on disk, or null on error.
    */
    public static String[] getFilesByName(String directory, String fmask, boolean ignorecase) {
        // Same as getFiles with sorting turned on.
        return getFiles(directory,fmask,ignorecase,true);
    }

    /**
     * Use this method to read the filenames from a zip file
     * @param zipfilename string with the zip file name.
     * @return String[] containing filenames, or null on any error
     */

    public static String[] getZippedFileNames(String zipfilename) {
        String[] returnvalue = new String[0];
        try {
            File myfile = new File(zipfilename);
            FileInputStream filein = new FileInputStream(myfile);
            ZipInputStream zipstream = new ZipInputStream(filein);
            java.util.zip.ZipEntry zipentry = null;
            long filesize = 0;
            String filename = "";
            long filedate = 0;
            Vector v = new Vector();

            // Directory entries are skipped, so only file names are returned. The size and date
            // read here are not used.
            while ((zipentry = zipstream.getNextEntry())!=null) {
                // take info from zipentry
                filename = zipentry.getName();
                filesize = zipentry.getCompressedSize();
                filedate = zipentry.getTime();
                if (zipentry.isDirectory()) {
                    continue;
                }
                v.addElement(filename);
            }
            zipstream.close();
            returnvalue = new String[v.size()];
            for (int i=0;i<v.size();i++) {
                returnvalue[i] = (String)v.elementAt(i);
            }
        }catch(Exception e) {
            System.out.println("Exception:" + e.getClass().getName() + ":" + e.getMessage());
            return null;
        }
        return returnvalue;
    }

    /**
     * Use ths method to return all files in subdirectories of the fileName List.
     * This is achieved by recursion.
     * @param input name of the directories
     * @param fmask filemask
     * @param ignorecase
     * @param includesubdirs
     * @return A List containing the filenames in the directories
     */
    public static String[] getsubdirFiles(String[] input, String fmask,
                                          boolean ignorecase,boolean includesubdirs){

        if(input==null){
            return new String[0];
        }
        String[] returnvalue = input;
        for(int i=0;i<input.length;i++){
            File file = new File(input[i]);
            if(!file.exists()){
                System.out.println(file + " does not exist");
            }else{
                if(file.isDirectory()){
                    Vector tempvector = new Vector();
                    for(int j=0;j<returnvalue.length;j++){
                        tempvector.add(returnvalue[j]);
                    }
                    // The directory is removed by its first equal entry, so a name listed twice
                    // keeps its later copy.
                    int index = tempvector.indexOf(input[i]);
                    tempvector.remove(index);
                    String[] temparray = new String[tempvector.size()];
                    for(int x=0;x<tempvector.size();x++){
                        temparray[x] = (String)tempvector.get(x);
                    }
                    // A directory entry is replaced by its matching contents, given as full paths,
                    // and those contents are searched again recursively.
                    String[] appendarray = getFiles(file.getPath(),fmask,ignorecase);
                    if (appendarray == null) appendarray = new String[0];
                    for(int a=0;a<appendarray.length;a++){
                        appendarray[a] = fixDir(file.getPath()) + appendarray[a];
                    }
                    String[] appendarray2 = getsubdirFiles(appendarray,fmask,ignorecase,includesubdirs);
                    returnvalue = new String[temparray.length + appendarray2.length];
                    System.arraycopy(temparray,0,returnvalue,0,temparray.length);
                    System.arraycopy(appendarray2,0,returnvalue,temparray.length,appendarray2.length);
               }
            }
        }
        return returnvalue;
    }

    /**
     * Use ths method to include all subdirectories of a given directory
     * @param currentfiles name of the files array given
     * @param parentdir name of the directoy to scan
     * @return A List containing all files + subdirectories
     */
    public static String[] includeSubDirs(String[] currentfiles,String parentdir){
        String[] returnvalue = currentfiles;
        if(parentdir==null){
            return returnvalue;
        }
        File parentfile = new File(parentdir);
        if(!(parentfile.isDirectory())){
            return returnvalue;
        }
        // The mask "*" lists every entry. Each name is turned into a full path before it is
        // tested.
        String[] list = getFiles(parentdir,"*",true);
        if (list == null) return returnvalue;
        for(int y=0;y<list.length;y++){
            list[y] = fixDir(parentdir) + (list[y]);
            Vector subdirs = new Vector();
            File file = new File(list[y]);
            // Existing paths that are not directories add nothing to the result.
            if(!file.exists()){
                System.out.println(file + " does not exist");
            }else{
                if(file.isDirectory()){
                    // A directory comes before its own subdirectories, so the order is depth
                    // first.
                    subdirs.add(file.getPath());
                    String[] subsubdirs = includeSubDirs(new String[0],file.getPath());
                    for(int j=0;j<subsubdirs.length;j++){
                        subdirs.add(subsubdirs[j]);
                    }
                }
                String[] temparray = new String[returnvalue.length + subdirs.size()];
                System.arraycopy(returnvalue,0,temparray,0,returnvalue.length);
                for(int x=0;x<subdirs.size();x++){
                    temparray[returnvalue.length + x] = (String)subdirs.get(x);
                }
                returnvalue = temparray;
            }
        }
        return returnvalue;
    }

    /** merges all files located in directory 'directory' that match filemask
     'mask' into file newfilename.
     @param newfilename the fully qualified filename to be appended into. It
     will be overwritten if it already exists.
     @param directory the directory to look for files to be merged
     @param mask the filemask to find files in 'directory' to be added at the end
     of newfilename.
     @param removefilesaftermerge deletes all files that were added to newfilename
     if set to true.
     @return true on success, false on failure.
    */
    public static boolean mergeFiles(final String newfilename,
                                     final String directory,
                                     final String mask,
                                     final boolean removefilesaftermerge) {
        boolean rv = false;
        String[] files = getFiles(directory,mask,true);
        // With no matching files the target is left untouched and true is returned.
        if (files==null || files.length==0) return true;
        // The target is deleted before merging, so the result holds only the merged files. The
        // return code of the delete is ignored.
        deleteFile(newfilename);
        String curfile = "";
        for (int i=0;i<files.length;i++) {
            // Files are appended in listing order. This overload does not sort them.
            curfile = new File(directory,files[i]).getAbsolutePath();
            rv = appendToFile(curfile,newfilename);
            if (!rv) break;
        }
        // Source files are removed only when every append succeeded. On the first failure, merging
        // stops and the target keeps what was appended so far.
        if (rv && removefilesaftermerge) {
            for (int i=0;i<files.length;i++) {
                curfile = new File(directory,files[i]).getAbsolutePath();
                deleteFile(curfile);
            }
        }
        return rv;
    }

    /** merges all files specified in vector appendfiles into file newfilename.
     @param newfilename the fully qualified filename to be appended into. It
     will be overwritten if it already exists.
     @param appendfiles a vector containing the fully qualified filenames in
     order which they should be appended at the end of file newfilename.
     @param removefilesaftermerge deletes all files that were added
     to the new file if set to true.
     @return true on success, false on failure.
    */
    public static boolean mergeFiles(final String newfilename,
                                     final java.util.Vector appendfiles,
                                     final boolean removefilesaftermerge) {
        boolean rv = false;
        // An empty or null list returns true without deleting the target.
        if (appendfiles==null || appendfiles.size()==0) return true;
        deleteFile(newfilename);
        for (int i=0;i<appendfiles.size();i++) {
            String curfile = (String)appendfiles.elementAt(i);
            rv = appendToFile(curfile,newfilename);
            if (!rv) break;
        }
        if (rv && removefilesaftermerge) {
            for (int i=0;i<appendfiles.size();i++) {
                deleteFile((String)appendfiles.elementAt(i));
            }
        }
        return rv;
    }

    /**Reads a file. The file must exist on the disk and be accessible.
       @param file the file to read the bytes from
       @param maxbytes the maximum amount of bytes to read the file
        -> if the file is larger than maxbytes, only
        maxbytes are read. Set to -1 to read all.
       @return a fully read array of bytes from the specified file on
        success, an empty array if the file does not exist or is empty.
    */
    public static byte[] readBytes(final File file,final int maxbytes) {

        byte[] returnvalue = new byte[0];
        InputStream is = null;
        
        try {
            int bytestoread = maxbytes;
            long flength = file.length();
        	is = new FileInputStream(file);
        	returnvalue=readBytes(is, flength, bytestoread);
        }catch(FileNotFoundException e) {
            System.out.println("FileTools.readBytes(): File not found:" + file.getPath() + ":" + e.getMessage());
            try {is.close();}catch(Exception f) {}
        }
        
        return returnvalue;
    }// end readFile
    
    /**Reads the bytes from a InputStream.
    @param is the inputstream to read the bytes from
    @param totalLength the total amount of bytes the file holds.
    @param maxbytes the maximum amount of bytes to read the file
     -> if the file is larger than maxbytes, only
     maxbytes are read. Set to -1 to read all.
    @return a fully read array of bytes from the specified file on
     success, an empty array if the file is empty.
    */
    public static byte[] readBytes(final InputStream is, final long totalLength, final int maxbytes) {

        byte[] returnvalue = new byte[0];
        byte b[] = null;
        int j = 0;
        int bytesread = 0;

        try {
            int bytestoread = -1;
            // The byte count is capped at Integer.MAX_VALUE before the narrowing cast, so large
            // lengths do not wrap to negative values.
            if (totalLength>Integer.MAX_VALUE) bytestoread = Integer.MAX_VALUE;
            else bytestoread = new Long(totalLength).intValue();
            // -1 means no limit. For example, totalLength 30000 with maxbytes 20000 reads 20000
            // bytes, in blocks of 12000 and 8000.
            if (bytestoread>maxbytes && maxbytes!=-1) bytestoread = maxbytes;
            // The result keeps this full size even when the stream ends early. Bytes that were
            // never read stay zero.
            returnvalue = new byte[bytestoread];
            while (bytestoread > 0) {
                if (bytestoread>=COPY_BLOCKSIZE) {
                    b = new byte[COPY_BLOCKSIZE];
                    bytestoread = bytestoread - COPY_BLOCKSIZE;
                }else {
                    b = new byte[bytestoread];
                    bytestoread = 0;
                }
                j = is.read(b);
                // A read returning less than 1 ends the loop. A short read does not retry to fill
                // the rest of its block.
                if (j<1) break;
                try {
                    System.arraycopy(b,0,returnvalue,bytesread,j);
                    bytesread = bytesread + j;
                }catch(Exception e) {
                    e.printStackTrace();
                    // A copy error returns null, unlike the other error paths, which return the
                    // array as far as it was filled.
                    return null;
                }
            }// end while
            is.close();
        }catch(Exception e) {
            System.out.println("FileTools.readBytes():" + e.getClass().getName() + ":" + e.getMessage());
            try {is.close();}catch(Exception f) {}
        }
        return returnvalue;
    } // readBytes
    

    /**Reads a file. The file must exist on the disk and be accessible.
       @param filename the filename to read the bytes from
       @param maxbytes the maximum amount of bytes to read the file
        -> if the file is larger than maxbytes, only
        maxbytes are read. Set to -1 to read all.
       @return a fully read array of bytes from the specified file on
        success, an empty array if the file does not exist or is empty.
    * @see readBytes(File,int)
    */
    public static  byte[] readBytes(String filename,final int maxbytes) {
        return readBytes(new File(filename),maxbytes);
    }// end readBytes

    /**
       Reads a config file consisting of: property=value e.g.:
       argstest=true<br>
       Comment lines start with hash: #
       Property can be seperated by spaces on the left AND right side of the
       property that will not be taken into account; property case does not
       matter, that is will be lowercase in the result vector. The only
       resulting format will be property;value.
       An empty config file will give 0 endlines.
       @param filename the config file to read.
       @throws Exception on any read errors.
       @return a Vector containing String objects; property;value pairs. The
       Vector is empty if no properties were found.
    */
    public static Vector readConfig(final String filename) throws Exception {
        Vector returnvalue = new Vector();
        DataInputStream mydatainputstream;
        String property = null;
        int tempi = 0;
        String temps ="";

        mydatainputstream = new DataInputStream(new FileInputStream(new File(filename)));
        InputStreamReader ir = new InputStreamReader(mydatainputstream);
        BufferedReader br = new BufferedReader(ir);

        temps = br.readLine();

        while (temps!=null)
        {
            // Only lines longer than two characters after trimming count, so "a=b" is the shortest
            // accepted line.
            if (temps.trim().length()>2)
            {
                temps = temps.trim(); // remove spaces
                if (temps.substring(0,1).equals("#")==false)
                {
                    tempi = temps.indexOf("=");
                    // The index must be greater than 0, so a line starting with '=' is skipped.
                    if (tempi>0)
                    {
                        property = new String("");
                        property = temps.substring(0,tempi).trim().toLowerCase();
                        // The key is trimmed and lowercased, but the value keeps its case and
                        // spaces. A blank is added to the line before the cut, so "Key = Val"
                        // gives "key; Val ". The blank also makes "k=" yield "k; " rather than
                        // failing.
                        property = property+";"+new String((temps+" ").substring(tempi+1));
                        returnvalue.addElement(property);
                    }
                }
            }
            temps = br.readLine();
        }// end while...
        br.close();
        return returnvalue;
    }// end readConfig

    /**
       Reads a row from file <i>filename</i>
       @param filename the filename to read from
       @param rownumber the row to be read
       @return the line read from <i>filename</i> or an empty
       String on any error
    */
    public static String readRow(final String filename, final int rownumber){
        return readRow(filename, rownumber, "");
    }
    
    /**
       Reads a row from file <i>filename</i>
       @param filename the filename to read from
       @param rownumber the row to be read
       @param encoding the character encoding to use
       @return the line read from <i>filename</i> or an empty
       String on any error
    */
    public static String readRow(final String filename, final int rownumber,
    		final String encoding) {

        String returnvalue = new String("");
        int i= 1;
        BufferedReader in = null;
       try{
            in = getBufferedReader(filename, encoding);

            // Rows count from 1. A rownumber below 1 returns "" without reading, and a file with
            // fewer rows yields null from readLine.
            while (i>0 && i<=rownumber){
                returnvalue = in.readLine();
                if (returnvalue==null)
                {
                    break;
                }

                if (i==rownumber) break;
                i++;
            }// end while
           in.close();
       }catch (FileNotFoundException ee){
           System.out.println("FileTools.readRow(): File not found:"+filename+":"+ee.getMessage());
           try {in.close();}catch(Exception f){}
       }catch (Exception e) {
           System.out.println("FileTools.readRow():" + e.getClass().getName() + ":" + e.getMessage());
           try {in.close();}catch(Exception f){}
       }

        return returnvalue;
    }// end readRow

    /**
     * Use this method to read a number of rows from a flat file.
     * @param filename String with the filename
     * @param maxrows int rows to be read
     * @return String[] containing the rows read
     */
    public static String[] readRows(final String filename, final int maxrows){
        String[] returnvalue = new String[0];
        int j = 0;
        String row = "";
        Vector v = new Vector();
        BufferedReader in = null;
        try{
            in = new BufferedReader(new FileReader(filename));
            while ((row = in.readLine())!=null){
                j++;
                // At most maxrows lines are kept. The platform default charset is always used
                // here.
                if (j>maxrows) break;
                v.addElement(row);
            }// end while
            returnvalue = new String[v.size()];
            for (int i=0;i<returnvalue.length;i++){
                returnvalue[i] = "" + v.elementAt(i);
            }
           in.close();
        }catch (FileNotFoundException ee){
            System.out.println("FileTools.readRows(): File not found:"+
                               filename+":"+ee.getMessage());
           try {in.close();}catch(Exception f){}
        }catch (Exception e) {
            System.out.println("FileTools.readRows():"
                               + e.getClass().getName() + ":" + e.getMessage());
           try {in.close();}catch(Exception f){}
        }
        return returnvalue;
    }// end readRows

    /**
     * Use this method to return all files excluding directories from the
     * fileName List.
     * @param inputfiles the file and directory names
     * @return A List containing the filenames of the files (no directories)
     */
    public static String[] removeSubDirs(String[] inputfiles){
        if(inputfiles==null){
            return new String[0];
        }
        String[] returnvalue = inputfiles;
        Vector returnvector = new Vector();
        for(int i=0;i<returnvalue.length;i++){
            File file = new File(returnvalue[i]);
            // Names that do not exist are not directories, so they are kept.
            if(!(file.isDirectory())){
                returnvector.add(file.getPath());
            }
        }
        returnvalue = new String[returnvector.size()];
        for(int j=0;j<returnvector.size();j++){
            returnvalue[j]=(String)returnvector.get(j);
        }
        return returnvalue;
    }

    /**
       Renames a file.
       @param filename the filename to be renamed
       @param renametofilename the new name to be set on filename
       @return true on success, false on error.
    */
    public static boolean renameFile(String filename, String renametofilename) {
        File myfile = new File(filename);
        File newfile = new File(renametofilename);
        return myfile.renameTo(newfile);
    }

    /**Renames a file by copy/delete method. The data is first copied to a
     * temporary file in the target directory, which is then renamed.
     * @param filename the filename to be renamed
     * @param renametofilename the new name to be set on filename
     * @return true on success, false on error.
    */
    public static boolean renameFileByCopyDel(final String filename,
                                               final String renametofilename) {
        byte b[] = new byte[COPY_BLOCKSIZE];int j=0;
        boolean x = false;
        String renametodir = "";
        File infile = new File(filename);if (!infile.exists()) return false;
        File outfile = new File(renametofilename);
        // An existing target makes the method return false. Nothing is overwritten.
        if (outfile.exists()) return false;// no overwrite

        // create temp name in same dir as rename to file
        renametodir = outfile.getParent();
        // A target name without a parent directory is refused, because the temporary file needs a
        // directory to live in.
        if (renametodir == null) return false;
        File ddir = new File(renametodir);
        if (!ddir.exists() || !ddir.isDirectory()) return false;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(infile);

            // The temporary copy is created inside the target directory, so the final renameTo
            // stays in one directory.
            File tempfile = File.createTempFile("jcmove",null,ddir);

            out = new FileOutputStream(tempfile);

            while ((j=in.read(b))>0) out.write(b,0,j);
            in.close();out.close();
            //rename to new name
            File newfile = new File(renametofilename);
            x = tempfile.renameTo(newfile);
            if (!x) return false;
            // delete old file
            x = infile.delete();
            // If the source cannot be deleted, the new copy is removed again and false is
            // returned, so only one of the two files remains.
            if (!x)
            {
                newfile.delete();
            }
            return x;
        } catch(IOException e) {
            System.out.println("FileTools.renameFileByCopyDel: ERROR: IOException:"
                               + e.getMessage());
            e.printStackTrace();
            try {in.close();out.close();}catch(Exception ee) {}
            return false;
        }
    } // renameFileByCopyDel

    /**
       Run an external program on the server.
       @param extcommand the command to be executed
       @param waitfor wait if true till the external program's main
              thread is terminated before the JVM's execution continues,
              false if not.<b>Even</b> when the external process crashes,
              JRE will continue <b>if</b> not waiting!
       @param consumeoutput consume the command's stdout and stderr
       @return 0, the value returned by Process.exitValue on success,
               -2 if the runtime could not be retrieved, -3 if
               root thread was interrupted, -9 on an IOException while
               starting the command or reading its output.
    */
    public final static int runExternalCommand(final String extcommand,
                                               final boolean waitfor,
                                               final boolean consumeoutput) {

        int returnvalue = 0;
        // A null or blank command returns 0 without starting anything.
        if (extcommand==null || extcommand.trim().length()<1) return returnvalue;

        Runtime runtime = Runtime.getRuntime();
        Process process = null;

        if (runtime==null) return -2;
        try
        {
            process = runtime.exec(extcommand);
            if (consumeoutput==true) {
                InputStream instream = null;
                int bytesread = 0;
                byte[] bb = new byte[256];
                instream = process.getInputStream();
                // Stderr is read on its own thread while stdout is read here. Both are only read
                // when consumeoutput is set.
                Thread errthread = consumeStream(process.getErrorStream(), "");
                bytesread = instream.read(bb);
                while (bytesread>0) {
                    System.out.print(new String(bb,0,bytesread));
                    bytesread = instream.read(bb);
                }
                instream.close();
                // wait until the error stream is consumed as well
                try {
                    errthread.join();
                }catch(InterruptedException e) {
                    return -3;
                }
            } // end if consumeoutput

        }catch(IOException e) {
            e.printStackTrace();
            returnvalue = -9;
            return returnvalue;
        }// end exception
        if (waitfor==true)
        {
            try
            {
                // With waitfor set, the child's own exit code is returned, which may itself be
                // negative.
                return process.waitFor();
            }catch(InterruptedException e) {
                return -3;
            }
        }else
        {
            try
            {
                // exitValue throws while the process is still running, and that case is reported
                // as 0. So 0 does not tell success from "still running".
                returnvalue = process.exitValue();
                return returnvalue;
            }catch(IllegalThreadStateException f) {
                return 0;
            }
        }// end else
    } // end runExternalCommand

    /**
       Run an external program on the server.
       @param extcommand the command to be executed including possible arguments like command ' -arg1 -arg2 -arg3'
       @param waitfor wait if true till the external program's main
              thread is terminated before the JVM's execution continues,
              false if not.<b>Even</b> when the external process crashes,
              JRE will continue <b>if</b> not waiting!
       @param consumeoutput consume the command's stdout and stderr
       @param stdout if not empty, the stdout of the application will be redirected to the file specified by the value of this argument
       @param stderr if not empty, the stderr of the application will be redirected to the file specified by the value of this argument
       @return 0, the value returned by Process.exitValue on success,
               -2 if the runtime could not be retrieved, -3 if
               root thread was interrupted, -9 on an IOException while
               starting the command or reading its output.
    */
    public final static int runExternalCommand(final String[] extcommand,
                                               final boolean waitfor,
                                               final boolean consumeoutput,
                                               final String stdout,
                                               final String stderr) {

        int returnvalue = 0;
        if (extcommand==null || extcommand.length<1) return returnvalue;

        Runtime runtime = Runtime.getRuntime();
        Process process = null;

        if (runtime==null) return -2;
        try
        {
            process = runtime.exec(extcommand);
            if (consumeoutput==true) {
                InputStream instream = null;
                int bytesread = 0;
                byte[] bb = new byte[256];
                // Stderr is consumed on its own thread while stdout is read here.
                Thread errthread = consumeStream(process.getErrorStream(), stderr);
                instream = process.getInputStream();
                // Only an empty stdout string falls back to the console. A null name reaches new
                // File and throws.
                if (!"".equalsIgnoreCase(stdout))
                {
                    File outfile = new File(stdout);
                    streamToFile(instream,outfile);
                }
                else
                {
                    bytesread = instream.read(bb);
                    while (bytesread>0) {
                        System.out.print(new String(bb,0,bytesread));
                        bytesread = instream.read(bb);
                    }
                }
                instream.close();
                // wait until the error stream is consumed as well
                try {
                    errthread.join();
                }catch(InterruptedException e) {
                    return -3;
                }
            } // end if consumeoutput

        }catch(IOException e) {
            e.printStackTrace();
            returnvalue = -9;
            return returnvalue;
        }// end exception
        if (waitfor==true)
        {
            try
            {
                return process.waitFor();
            }catch(InterruptedException e) {
                return -3;
            }
        }else
        {
            try
            {
                returnvalue = process.exitValue();
                return returnvalue;
            }catch(IllegalThreadStateException f) {
                return 0;
            }
        }// end else
    }

    /**
           Run an external program on the server.
           @param extcommand the command to be executed
           @param waitfor wait if true till the external program's main
                  thread is terminated before the JVM's execution continues,
                  false if not.<b>Even</b> when the external process crashes,
                  JRE will continue <b>if</b> not waiting!
           @param consumeoutput consume the command's stdout and stderr
           @param stdout if not empty, the stdout of the application will be redirected to the file specified by the value of this argument
           @param stderr if not empty, the stderr of the application will be redirected to the file specified by the value of this argument
           @return 0, the value returned by Process.exitValue on success,
                   -2 if the runtime could not be retrieved, -3 if
                   root thread was interrupted, -9 on an IOException while
                   starting the command or reading its output.
    */
    public final static int runExternalCommand(final String extcommand,
                                               final boolean waitfor,
                                               final boolean consumeoutput,
                                               final String stdout,
                                               final String stderr) {
        int returnvalue = 0;
        if (extcommand==null || extcommand.trim().length()<1) return returnvalue;

        Runtime runtime = Runtime.getRuntime();
        Process process = null;

        if (runtime==null) return -2;
        try
        {
            process = runtime.exec(extcommand);
            if (consumeoutput==true) {
                InputStream instream = null;
                int bytesread = 0;
                byte[] bb = new byte[256];
                // Stderr is consumed on its own thread while stdout is read here.
                Thread errthread = consumeStream(process.getErrorStream(), stderr);
                instream = process.getInputStream();
                if (!"".equalsIgnoreCase(stdout))
                {
                    File outfile = new File(stdout);
                    streamToFile(instream,outfile);
                }
                else
                {
                    bytesread = instream.read(bb);
                    while (bytesread>0) {
                        System.out.print(new String(bb,0,bytesread));
                        bytesread = instream.read(bb);
                    }
                }
                instream.close();
                // wait until the error stream is consumed as well
                try {
                    errthread.join();
                }catch(InterruptedException e) {
                    return -3;
                }
            } // end if consumeoutput
            
        }catch(IOException e) {
            e.printStackTrace();
            returnvalue = -9;
            return returnvalue;
        }// end exception
        if (waitfor==true)
        {
            try
            {
                return process.waitFor();
            }catch(InterruptedException e) {
                return -3;
            }
        }else
        {
            try
            {
                returnvalue = process.exitValue();
                return returnvalue;
            }catch(IllegalThreadStateException f) {
                return 0;
            }
        }// end else
    } // end runExternalCommand

    /** Copies in to the file named file, or to stderr when file is empty, on a thread of its own. */
    private static Thread consumeStream(final InputStream in, final String file) {
        Thread t = new Thread() {
            public void run() {
                try {
                    if (!"".equalsIgnoreCase(file)) {
                        streamToFile(in,new File(file));
                        return;
                    }
                    byte[] eb = new byte[256];
                    int n = in.read(eb);
                    while (n>0) {
                        System.err.print(new String(eb,0,n));
                        n = in.read(eb);
                    }
                    in.close();
                }catch(IOException e) {}
            }
        };
        t.start();
        return t;
    }

    /** Checks whether more than <i>age</i> milliseconds have gone by since
     * the last modification of filename.
     * @param age is the number of milliseconds ('aging') that the file
     * should be from the current moment.
     * @return true if the current time minus file filename's date is
     * greater than <i>age</i>, false if it is not, if the file does not
     * exist or on error.
     */
    public static boolean ageOk(String filename,long age) {

        boolean returnvalue = true;
        File myfile = new File(filename);
        long l = 0;
        if (myfile.exists())
        {
            try {
                l = myfile.lastModified();
                long now = System.currentTimeMillis();
                // A modification time within age milliseconds of now is too young. Exactly age
                // milliseconds also counts as too young.
                if ((now - l)<=age)
                {
                    return false;
                }else return true;
            } catch(Exception e) {return false;}
        } else return false;
    }

    /**
     * Gets the local hostname. Returns null on error.
     */
    public static String getHostName() {
        String returnvalue = null;
        try {
            InetAddress localaddr = InetAddress.getLocalHost();
            returnvalue = localaddr.getHostName();
        }catch(Exception e) {
            System.out.println(e.getMessage());
        }
        return returnvalue;
    }

    /**
     * Gets the hostname for a given IP address. Returns null on error.
     */
    public static String getHostName(final String ipaddress) {
        String returnvalue = null;
        try {
            InetAddress localaddr = InetAddress.getByName(ipaddress);
            returnvalue = localaddr.getHostName();
        }catch(Exception e) {
            System.out.println(e.getMessage());
        }
        return returnvalue;
    }

    /**
       Gets the local IP address. Returns null on error.
    */
    public static String getIpAddress() {
        String returnvalue = null;
        try {
            InetAddress localaddr = InetAddress.getLocalHost();
            returnvalue = localaddr.getHostAddress();
        }catch(Exception e) {
            System.out.println(e.getMessage());
        }
        return returnvalue;
    }

    /**
       Gets the IP address for the given host. Returns null on error.
    */
    public static String getIpAddress(final String hostname) {
        String returnvalue = null;
        try {
            InetAddress localaddr = InetAddress.getByName(hostname);
            returnvalue = localaddr.getHostAddress();
        }catch(Exception e) {
            System.out.println(e.getMessage());
        }
        return returnvalue;
    }

    /**
       Runs an external java class (a class with or without ExternalJavaHandler
       implementation). To use ExternalJavaHandler methods, you must implement
       that class in your external java program; otherwise the class is run
       through its main method.
     * @param classname the fully qualified name of the class to be executed
     * @param parameters the parameters of the class
     * @param source the source passed to ExternalJavaHandler.runAction
     * @param subsource the subsource passed to ExternalJavaHandler.runAction
     * @param servername the server where this is executed
     * @param code integer code, this can be the id of the action to be executed
     * @param message this can be the action itself
     * @return 0 on success (or the result of runAction for an ExternalJavaHandler),
     -2 if the external class cannot be found,
     -3 if classname instance cannot be created
     -6 if there is no main method for the class
     -9 when exception in retrieve main
     -4 on any exception when running the class
    */
    public final static int runExtJavaProgram(final String classname,
                                              final String[] parameters,
                                              final String source,
                                              final String subsource,
                                              final String servername,
                                              final int code,
                                              final String message) {
        int returnvalue = 0;
        
        ExternalJavaHandler extjava = null;

        Object myinstance = null;
        Method mainmethod=null; // to execute class through main if not ExternalJavaHandler
        
        try {
            Class xx = Class.forName(classname); // try to find the runnable class
            // The class needs an accessible no-argument constructor, even when it will be run
            // through its static main.
            myinstance = xx.newInstance(); // create an instance to work with
        }catch(ClassNotFoundException e) { // wrong name for classname
            e.printStackTrace();
            System.out.println("Error launching external java program: cannot find class:" + classname);
            return -2; // wrong name for classname
        }catch(Exception f) { // any other exception -> generate the reason
        	f.printStackTrace();
            System.out.println(f.getMessage());
            System.out.println("Error launching external java program: cannot create instance for class:" + classname);
            return -3; // unable to create instance
        }
        // get main method if the called class is not ExternalJavaHandler type
        try{
        	// A main method is looked up only for classes that do not implement
        	// ExternalJavaHandler.
        	if (!(myinstance instanceof ExternalJavaHandler)){
        		Class[] xclass = new Class[1];
        		String[] sss = new String[1];
	            xclass[0] = sss.getClass();
	            mainmethod = myinstance.getClass().getMethod("main",xclass);
	            if (mainmethod == null) {
	                System.out.println("Error launching external java program: cannot get main method for class:" + classname);
	                return -6; // unable to retrieve main method
	            }
        	}
        }catch(Exception f) { // any other exception -> generate the reason
        	f.printStackTrace();
            System.out.println(f.getMessage());
            System.out.println("Error launching external java program: exception getting main method for class:" + classname);
            return -9; // unable to retrieve main method
        }
 
        // if the class implements ExternalJavaHandler then call runAction, otherwise
        // run the external java progam through its main method
        try {
            if (myinstance instanceof ExternalJavaHandler){
	            extjava = (ExternalJavaHandler)myinstance;
	            // Only the ExternalJavaHandler path can return something other than 0. The main
	            // path returns 0 whenever no exception is thrown.
	            returnvalue = extjava.runAction(source,subsource,servername,code,message,parameters,"");
            } else {
                Object[] oprms = new Object[1];
                oprms[0] = parameters;
                // The parameters are wrapped in an Object[] so that invoke passes them as the
                // single String[] argument.
                mainmethod.invoke(myinstance, oprms);
            }
        }catch(Exception e) {
        	e.printStackTrace();
            System.out.println(e.getMessage());
            System.out.println("Error running external java program for class:" + classname);
            return -4; // error while running the class
        }

        return returnvalue;
    }// end runExtJavaProgram

    /**Reads the entire text file into a String. The file must exist
       on the disk and be accessible. A zero-length string with the '' value
       on error.
     @param filename the fully qualified name to read the text from
     @return a String with the text from the textfile.
    */
    public static String readTextFile(final String filename) {
    	return readTextFile(filename,"");
    }// end readTextFile
    
    
    /**Reads the entire text file into a String. The file must exist
    on the disk and be accessible. A zero-length string with the '' value
    on error.
     @param filename the fully qualified name to read the text from
     @param encoding the character encoding to use
     @return a String with the text from the textfile.
    */
    public static String readTextFile(final String filename,final String encoding) {
        String returnvalue = "";
        RandomAccessFile myfile = null;
        try {
            // use the RAF class to load the entire textfile into memory
            myfile = new RandomAccessFile(new File(filename),"r");
            long flength = myfile.length();
            // The length is narrowed to int. An empty file returns "" before anything is read.
            int i = new Long(flength).intValue();
            if (i<=0) return returnvalue ;
            byte b[] = new byte[i];
            myfile.readFully(b);
            // An empty encoding selects the platform default charset, as in getString.
            returnvalue = getString(b, encoding);
            myfile.close();
        }catch(Exception e) {
            try{myfile.close();}catch(Exception f){};
        }
        return returnvalue;
    }// end readTextFile

    /**requestFileInfo
     * Returns a Vector containing FileInfo objects for a directory
     * The returned entries are NOT necessarily in order of file date or file name;
     * perhaps only in the order of insertion.
     * If reading size or date of a file fails, the FileInfo object
     * keeps its default values for them.
     * If no files are found in directory 'directory' or when the directory does not
     * exist, a zero-length Vector will be returned.
     * @param directory the fully qualified directory
     * @param mask the filemask to look for
     * @param ignorecase determines if the filemask should be treated case insensitive
     @return see above
    */
    public static Vector requestFileInfo(final String directory,final String mask,final boolean ignorecase) {
        Vector returnvalue = new Vector();

        File myfile = null;
        FileInfo finfo = null;

        String[] files = getFiles(directory, mask, ignorecase);
        // Only a null listing returns early. Entries whose size or date cannot be read keep the
        // FileInfo defaults.
        if (files==null) return returnvalue;

        for (int i=0;i<files.length;i++) {
            finfo = new FileInfo();
            returnvalue.addElement(finfo);
            finfo.filename = files[i];

            // get size and date from file on disk
            myfile = new File(directory, files[i]);
            try {
                finfo.filesize = myfile.length();
                finfo.lastmodified = myfile.lastModified();
            }catch(Exception e) {}
        } // end for files
        return returnvalue;
    } // end requestFileInfo()

    /**Splits a file into multiple files where each file holds filesize bytes;
     * files will be returned as reference (name) in the vector.
     * Split file procedure: if no new filename was supplied, the filename
     * will be used and .FileNumber will be
     * appended, starting from 0 for the first file. Thus a splitted file will be named
     * filename.extension.0, filename.extension.1 etc. Filenames will be fully qualified!
     * When any error occurs, no errors will be thrown, the first position of the vector
     * will contain the status code and the indices will continue from there. This is as
     * follows:<br>
     * <i>OK - no error</i><br>
     * <i>-1 - invalid split size specified</i><br>
     * <i>-2 - cannot read from source, probably not found</i><br>
     * <i>-3 - other read error during IO</i><br>
     * <i>-4 - cannot write to destination or unknown error on writing</i><br>
     * <i>-5 - error while closing streams</i>
     *@param filename filename to be splitted.
     *@param splitsize can be filesize + K (1024 bytes blocks) or M (1048576 bytes blocks).
     * If not suffixed by K or M, bytes will be assumed.
     *@param outputdir the directory where the splitted files should be written to
     *@param newfilename if this is specified, files will get this name.extension.count
     * as filenames; if not specified, filename is used as source.
     *@param removefileaftersplit inputfile will be removed on success.
    */
    public static Vector splitFile(final String filename,
                                   final String outputdir,final String newfilename,
                                   final String splitsize,final boolean removefileaftersplit)
    {
        Vector rv = new Vector();
        FileInputStream fin = null;
        FileOutputStream fout = null;
        byte b[] = null;
        int j=0;
        int splitblocksize = 0;
        String spl = splitsize;
        int factor = 1;

        // A K or k suffix multiplies by 1024, so "10K" becomes 10 * 1024 = 10240 bytes. M or m
        // below uses 1048576 instead.
        if (splitsize.endsWith("K") || splitsize.endsWith("k"))
        {
            spl = splitsize.substring(0,splitsize.length()-1);
            factor = 1024;
        }
        if (splitsize.endsWith("M") || splitsize.endsWith("m"))
        {
            spl = splitsize.substring(0,splitsize.length()-1);
            factor = 1048576;
        }

        // A size that is not a number, after any suffix is removed, gives the status "-1" with no
        // file names.
        try{splitblocksize = Integer.parseInt(spl);}catch(NumberFormatException e) {rv.add("-1");return rv;}
        splitblocksize = splitblocksize * factor;
        if (splitblocksize <= 0) {rv.add("-1");return rv;}

        String writefilename = newfilename;
        if (writefilename==null || writefilename.length()==0) writefilename = filename;

        try {
            fin = new FileInputStream(filename);
        }catch(FileNotFoundException e) {rv.add("-2");return rv;}

        int counter = 0; // keeps track of # of written files

        j=0;
        // process if splitblocksize <= COPY_BLOCKSIZE; existing target files are overwritten
        if (splitblocksize <= COPY_BLOCKSIZE) {
            while (true) {
                // create the bytes[] the size of the largest split part
                b = new byte[splitblocksize];
                try {
                    j = fin.read(b);
                } catch(IOException e) {rv.insertElementAt("-3",0);return rv;}
                if (j<1) break; // reached EOF
                // create the target file using the filecounter
                try {
                    // Existing part files with the same name are overwritten. Parts are numbered
                    // from 0 in the order they are written.
                    File f = new File(outputdir,writefilename + "." + counter);
                    fout = new FileOutputStream(f);
                    fout.write(b,0,j);
                    fout.close();
                    rv.add(f.getAbsolutePath());// keep reference to file
                    counter++;
                }catch(IOException e) { try {fin.close();}catch(IOException e1) {};rv.insertElementAt("-4",0);return rv;}
                // done
            }// end while j
        } else {
            // process if splitblocksize > COPY_BLOCKSIZE
            int written = 0;
            File currentfile = null;
            while (true) {
                b = new byte[COPY_BLOCKSIZE];
                try {
                    j = fin.read(b);
                } catch(IOException e) {rv.insertElementAt("-3",0);return rv;}
                try {
                    // At end of input the part still open is closed and recorded. Earlier parts
                    // were recorded when they were handed over.
                    if (j<1) {
                        if (fout!=null) fout.close(); // close the last file processing
                        rv.add(currentfile.getAbsolutePath());
                        break;
                    }else {
                        // if starting a new block file
                        if (written==0) {
                            // A part file is opened only when the first chunk for it arrives, so
                            // no empty part is created after the input ends on an exact part
                            // boundary.
                            currentfile = new File(outputdir,writefilename + "." + counter);
                            fout = new FileOutputStream(currentfile);
                        }
                    }// end if j

                    if (written + j<=splitblocksize) {
                        fout.write(b,0,j);
                        written = written + j;
                    } else {// new file will be needed...
                        // Split point of a chunk that overflows the current part. With
                        // splitblocksize 30000, written 24000 and j 12000, 6000 bytes go to the
                        // new file and the first 6000 finish the old one.
                        int tobewrittentonewfile = written + j - splitblocksize;
                        int tobewrittentoldfile = j - tobewrittentonewfile;

                        fout.write(b,0,tobewrittentoldfile);// write first part from chunk to old file
                        fout.close();
                        counter++;
                        rv.add(currentfile.getAbsolutePath());
                        // create new file and write tail to new file
                        currentfile = new File(outputdir,writefilename + "." + counter);
                        fout = new FileOutputStream(currentfile);
                        fout.write(b,tobewrittentoldfile,tobewrittentonewfile);
                        // The new part already holds the tail of the chunk, so the byte count
                        // restarts at the tail length, not at zero.
                        written = tobewrittentonewfile;
                    }// end else

                }catch(IOException e) {
                    try {if (fout!=null) fout.close();}catch(IOException e1) {};
                    try {fin.close();}catch(IOException e1) {};
                    rv.insertElementAt("-4",0);return rv;
                }
            }// end while j
        }// end else on fsize
        try {if (fin!=null) fin.close();}catch(IOException e){rv.insertElementAt("-5",0);return rv;}

        // The source file is deleted only after every part was written and the input stream
        // closed.
        if (removefileaftersplit) deleteFile(filename);
        // The status goes in at index 0, so element 0 is always the status and the file paths
        // follow from index 1.
        rv.insertElementAt("OK",0);
        return rv;

    }// end splitFile

    /**
     Reads a stream into a byte array.
     @param is the inputstream to be read
     @return a byte array that contains the stream data
     @throws IOException on any error
    */
    public static byte[] streamToBytes(InputStream is) throws IOException{
    	// 10240 is only the starting capacity. The buffer grows as needed.
    	ByteArrayOutputStream bout = new ByteArrayOutputStream(10240);
    	byte[] b = new byte[1024];
    	int read = 1;
    	// A read of 0 bytes ends the loop just like end of stream. The input stream is closed
    	// before returning.
    	while ((read=is.read(b))>0){
    		bout.write(b,0,read);
    	}
    	is.close();
    	bout.flush();
    	bout.close();
    	return bout.toByteArray();
    }
    
    /**
     Reads a stream into a file.
     @param is the inputstream to be read
     @param out the file to which the stream is to be written
     @return true on success, false otherwise
    */
    public static boolean streamToFile(InputStream is, File out){
    	boolean returnvalue = false;
    	int read = 0;
    	byte[] b = new byte[1024];
    	FileOutputStream fos = null;
    	try{
    		fos = new FileOutputStream(out);
        	while ((read=is.read(b))>0){
        		fos.write(b,0,read);
        	}
        	returnvalue = true;
    	}catch(FileNotFoundException e){
    		System.err.println("File not found: " + e.getMessage());
    		return false;
    	}catch(IOException e){
    		System.err.println("IOException: " + e.getMessage());
    		return false;
    	}finally{
    		// The input stream is closed in every case, including failure.
    		try {is.close();}catch(IOException ee){}
    		try {if (fos!=null) fos.close();}catch(IOException eee){}
    	}
    	return returnvalue;
    }
    
    public String getVersion() {
        return VERSION;
    }

    /**
     * Use this method to copy/move/replace files from one directory into
     * another directory
     * @param dirfrom source directory where to copy/move the file from
     * @param dirto target directory to to copy/move the file to
     * @param fmask filemask to check in dirfrom
     * @param ignorecase
     * @param checkfilesize if true file names and size should match
     * @param checkfiledate if true date of dirfrom file should be newer to perform copy/move
     * @return Vector with the names of the files that needs to be copied/moved
     */
    public static java.util.Vector syncDir(
            final String dirfrom,
            final String dirto,
            final String fmask,
            final boolean ignorecase,
            final boolean checkfilesize,
            final boolean checkfiledate)
    {
      Vector returnvalue = new Vector(50);

      long l1=0,l2=0;

      String[] ss = getFiles(dirfrom,fmask,ignorecase);
      if(ss==null||ss.length<1)
      {
          return returnvalue;
      }
      else
      {
        for(int i=0;i<ss.length;i++)
        {
            returnvalue.addElement(ss[i]);
        }
      }// end if files found for from dir.

      // put all files in destination dir in hash
      Hashtable h_to = new Hashtable(50);
      ss = getFiles(dirto,fmask,ignorecase);
      if(ss!=null && ss.length>0)
      {
        for(int i=0;i<ss.length;i++)
        {
            h_to.put(ss[i],"");
        }
      }// end to files

      // When no matching file exists in dirto, every source name is returned unchanged.
      if (h_to.size() < 1) return returnvalue;

      java.lang.String temps = "";
      int vsize = returnvalue.size();
      boolean isnewer = false;boolean isequalsize = false;
      boolean mustremove = false;

      // we remove elements now, so we start from last vector element
      for (int i=vsize-1;i>=0;i--)
      {
        temps = "" + returnvalue.elementAt(i);
        if (h_to.get(temps)!=null) // match found...
        {
            isnewer = false;
            isequalsize = false;
            if (checkfilesize) // check if size is same in from and to files
            {
                // Paths are joined with '/', unlike the File.separator join used elsewhere in this
                // class.
                l1 = fileSize(dirfrom + "/" + temps);
                l2 = fileSize(dirto + "/" + temps);
                if (l1==l2) isequalsize = true;
            }
            if (checkfiledate) // check if date of source is newer than date of destination
            {
                l1 = getFileDate(dirfrom + "/" + temps);
                l2 = getFileDate(dirto + "/" + temps);
                if (l1>l2) isnewer = true;
            }

            // A name present in both directories is dropped unless its size differs (when
            // checkfilesize is set) or the source is newer (when checkfiledate is set). With both
            // flags false, every common name is dropped.
            mustremove = true;// by default, remove, except:
            if (checkfilesize && !isequalsize) mustremove = false;
            if (checkfiledate && isnewer) mustremove = false;
            if (mustremove) returnvalue.removeElementAt(i);
        }// end match
      } // end for vsize

    return(returnvalue);
    }// end syncDir

    /**
     Uncompresses a gzip file.
     @param inputfilename name of the inputfile including directory
     @param outputdir the output directory
     @param overwrite if true the output file - if it exists - will be overwritten
     @return true on success, false otherwise
     */
    public static boolean unGZip(final String inputfilename,
                                           final String outputdir,
                                           final boolean overwrite) {
        int tempi = 0;
        boolean returnvalue = true;
        InputStream instream = null;
        FileOutputStream fstream = null;
        byte[] buff = new byte[2000];
        ZipFile zipfile = null;
        java.util.zip.ZipEntry zipentry = null;
        String stripfilename = "";
        java.lang.String outputfilename = "";

        if (inputfilename==null || outputdir==null) {
            System.out.println("FileTools.unGZip(): no inputfilename or output directory specified.");
            return false;
        }

        try
        {
            // create the filename for the extracted GZIP file: strip .gz extension if present, otherwise append
           	// to the current filename.
           	java.io.File f = new java.io.File(inputfilename);
           	String originalfilename = f.getName();
           	// The last ".gz" anywhere in the name is cut there, so "data.txt.gz" gives "data.txt".
           	// The test p > 0 means a name that starts with ".gz" gets ".unzipped" appended
           	// instead.
           	int p = originalfilename.lastIndexOf(".gz");
           	if (p > 0) {
           		outputfilename = originalfilename.substring(0,p);
           	} else {
           		outputfilename = originalfilename + ".unzipped";
           	}
           	outputfilename = fixDir(outputdir) + outputfilename;

    	    // check if all dirs are present in desired output file path and
           	// add (to system) if necessary
    	    java.io.File file = new java.io.File(outputfilename);

    	    if(file.getParent()!=null) {
    	        if(existsFile(file.getParent())==false){
    	            System.out.println(file.getParent() + " doesn't exist -> creating...");
    	            createDirTree(file.getParent());
    	        }
    	    }

    	    // ok, we can now unzip
            boolean targetexists = existsFile(outputfilename);
            // An existing output is replaced only when overwrite is set and deleteFile returns 0.
            // Otherwise false is returned.
            if (targetexists && overwrite==true || targetexists==false)
            {
                int deleted = 0;
                if (targetexists) deleted = deleteFile(outputfilename);
                if (deleted==0)
                {
                	FileInputStream fis = new FileInputStream(f);
	                GZIPInputStream gzipis = new GZIPInputStream(new BufferedInputStream(fis));
	                File decompressedfile = new File(outputfilename);
	                FileOutputStream out = new FileOutputStream(decompressedfile);
	                BufferedOutputStream dest = new BufferedOutputStream(out);
	                byte[] buf = new byte[8192];
	                int i=-1;
	                // A read result of 0 keeps the loop going. Only -1 ends it.
	                while( (i = gzipis.read(buf)) >= 0)
	                	dest.write(buf,0, i);
	                dest.flush();
	                dest.close();
	                gzipis.close();
                }else
                {
                    System.out.println(outputfilename + " cannot be deleted, possibly it is locked.");
                    returnvalue = false;
                }
            }else if (overwrite == false && targetexists == true)
            {
                System.out.println(outputfilename + " already exists -> skipping file");
                returnvalue = false;
            }// end if overwrite

        } catch(Exception e) {
            returnvalue = false;
            try {zipfile.close();fstream.close();}catch(Exception mm){};
            System.out.println(
                "FileTools.unGZip():ERROR:Exception :"
                + e.getClass().getName() + ":"
                + e.getMessage());
            e.printStackTrace();
        }

        return returnvalue;
    }// end unGZip

    /**
     Uncompresses a zip file.
     @param inputfilename name of the inputfile to unzip including directory
     @param outputdir the output directory. If, within the zip file, files re-use paths, they will be added there.
     @return true on success, false otherwise
     */
    public static boolean unZip(final String inputfilename,
                                           final String outputdir) {
        return unZip(inputfilename,outputdir,true,true);
    }

    /**
     Uncompresses a zip file.
     @param inputfilename name of the inputfile to unzip including directory
     @param outputdir the output directory
     @param includepath if true the output filenames will be appended by their
     original paths. If false they will be stripped of their paths and added to directory outputdir
     @param overwrite if true, output file will be overwritten if necessary
     @return true on success, false otherwise
     */
    public static boolean unZip(final String inputfilename,
                                           final String outputdir,
                                           final boolean includepath,
                                           final boolean overwrite) {
        // All zip extraction and byte compression in this class goes through OptimizedZipTools.
        return OptimizedZipTools.unZip(inputfilename,outputdir,includepath,overwrite);
    }	// unZip

    /**
     Uncompresses bytes using the zip algorithm.
     @param data the data that should be uncompressed
     @return the byte array containing the uncompressed data
     @throws IOException
     */
    public final static byte[] unZipBytes(byte[] data) throws IOException{
        return OptimizedZipTools.unZipBytes(data);
    }

    /**
     Compresses bytes using the zip algorithm.
     @param data the data that should be compressed
     @return the byte array containing the compressed data
     @throws IOException
     */
    public final static byte[] zipBytes(byte[] data) throws IOException{
        return OptimizedZipTools.zipBytes(data);
    }

    public static Vector loadDelimitedFile(
            final String filename, 
            final String delimiter, 
            final boolean trim) throws Exception{
    	return loadDelimitedFile(filename, delimiter, trim, "");
    }

    /**
     * This method will load and parse a delimited file into a vector - and each
     * entry of the vector is again a vector with the tokenized data.
     * @param filename is the name of the source file to be parsed.
     * @param delimiter is the delimiter used. Should be only one char like ;
     * @param trim is a boolean which if true will trim the value of
     * the tokenized values.
     * @param encoding the character encoding to use, the default one if empty
     * @return a Vector containing one row in each position. Each row is impl in
     * a Vector itself.
     * @throws Exception on any error
     */
    public static Vector loadDelimitedFile(
            final String filename, 
            final String delimiter,
            final boolean trim,
            final String encoding) throws Exception{

        String row = "";String token = "";
        Vector v_row = new Vector();Vector v_field = null;
        BufferedReader in = null;
        StringTokenizer st = null;

        try{
            in = getBufferedReader(filename, encoding);

            while ((row = in.readLine())!=null){
                // create nice blanks between delimiters
                // if delimiter is at the end of the line, Tokenizer will not recognize
                // the last field as a field. ex. fields1;;field2;;;;;
                while (row.lastIndexOf(delimiter+delimiter)!=-1){
                    row = StringTools.StringReplace(row,delimiter+delimiter,delimiter+" "+delimiter);
                }

                st = new StringTokenizer(row,delimiter,false);
                v_field = new Vector();
                while (st.hasMoreTokens()){
                    token = st.nextToken();
                    if (trim) token = token.trim();
                    v_field.addElement(token);
                } // end while st
                v_row.addElement(v_field);
            }// end while row
           in.close();
           return v_row;

        }catch (FileNotFoundException ee){
            String exc = "FileTools.loadDelimitedFile(): File not found:"+filename+":"+ ee.getMessage();
            System.out.println(exc);
           try {in.close();}catch(Exception f){}
           throw new Exception(exc);
        }catch (IOException ioe){
            String exc = "FileTools.loadDelimitedFile(): IOException:"+filename+":"+ ioe.getMessage();
           System.out.println(exc);
           try {in.close();}catch(Exception f){}
           throw new Exception(exc);
        }catch (Exception e) {
            String exc = "FileTools.loadDelimitedFile():" + e.getClass().getName() + ":" + e.getMessage();
            System.out.println(exc);
            try {in.close();}catch(Exception f){}
            throw new Exception(exc);
        }
    } // loadDelimitedFile

    public static Vector loadFixedFile(
            final String filename, 
            final String boundaries, 
            final boolean trim) throws Exception{
    	return loadFixedFile(filename, boundaries, trim, "");
    }

    /**
     * This method will load and parse a fixed file into a vector - and each
     * entry of the vector is again a vector with the tokenized data.
     * @param filename is the name of the source file to be parsed.
     * @param boundaries is the delimiter used. Format is start,lengthofentry;
     * The source file is assumed to start at 1!
     * Lines shorter than the last boundary are padded with blanks.
     * @param trim is a boolean which if true will trim the value of
     * the tokenized values.
     * @param encoding the character encoding to use, the default one if empty
     * @throws Exception on any error
     * @return a Vector containing one row in each position. Each row is impl in
     * a Vector itself.
    */
    public static Vector loadFixedFile(
    		final String filename, 
    		final String boundaries, 
            final boolean trim,
            final String encoding) throws Exception{

        StringTokenizer st = null;StringTokenizer st2 = null;
        int boundcount = 0;int counter = 0;
        String boundary = "";String start = "";String length = "";
        int[] i_start = null;int[] i_length = null;

        String row = "";String token = "";
        Vector v_row = new Vector();Vector v_field = null;
        BufferedReader in = null;

        st = new StringTokenizer(boundaries,";");
        boundcount = st.countTokens(); // determine size of arrays
        i_start = new int[boundcount];i_length = new int[boundcount];
        try{
          while (st.hasMoreTokens()){
              boundary = st.nextToken();
              int p = boundary.indexOf(",");
              // A boundary without a comma gives p = -1, and substring then throws an index
              // exception. That exception is not a NumberFormatException, so it escapes this
              // handler.
              start = boundary.substring(0,p);
              length = boundary.substring(p+1);
              // Boundaries count columns from 1. "1,5;6,3" gives starts 0 and 5 with lengths 5 and
              // 3.
              i_start[counter] = Integer.parseInt(start)-1; // all files count from 1, arrays from 0
              i_length[counter] = Integer.parseInt(length);
              counter++;
          }// end while st.hasMoreTokens
        }catch (NumberFormatException nfe){
            String exc = "FileTools.loadFixedFile(): Failed parsing boundaries:"+boundaries+":"+nfe.getMessage();
            System.out.println(exc);
            throw new Exception(exc);
        }

        try
        {
        in = getBufferedReader(filename, encoding);

            while ((row = in.readLine())!=null){
                while (row.length() < i_start[boundcount-1]+i_length[boundcount-1]) row = row + " ";

                v_field = new Vector();

                // create all tokens for this line
                for (int i=0;i<boundcount;i++){
                    token = row.substring(i_start[i],i_start[i]+i_length[i]);
                    if (trim) token = token.trim();
                    v_field.addElement(token);
                } // end for boundcount

                // add row to vector
                v_row.addElement(v_field);
            }// end while row
           in.close();
           return v_row;

        }catch (IndexOutOfBoundsException ioobe){
            String exc = "FileTools.loadFixedFile(): Data ["+row+"] too short:"+filename+":"+ ioobe.getMessage();
            System.out.println(exc);
           try {in.close();}catch(Exception f){}
           throw new Exception(exc);
        }catch (FileNotFoundException ee){
            String exc = "FileTools.loadFixedFile(): File not found:"+filename+":"+ ee.getMessage();
            System.out.println(exc);
           try {in.close();}catch(Exception f){}
           throw new Exception(exc);
        }catch (IOException ioe){
            String exc = "FileTools.loadFixedFile(): IOException:"+filename+":"+ ioe.getMessage();
           System.out.println(exc);
           try {in.close();}catch(Exception f){}
           throw new Exception(exc);
        }catch (Exception e) {
            String exc = "FileTools.loadFixedFile():" + e.getClass().getName() + ":" + e.getMessage();
            System.out.println(exc);
            try {in.close();}catch(Exception f){}
            throw new Exception(exc);
        }
    } // end loadFixedFile


    public static void main(String[] args){

        String fl = new String("c://temp//filetools.zip");
        String[] ff = new String[]{
    	      "C://temp//00236099//.hidden",
    	      "C://temp//00236099//00236099.dom.3.xml",
    	    	"C://temp//00236099//00236099.dom.4.pdf",
    	    	"C://temp//00236099//MyCertiview.log.txt"
    	      };

        try {
            createApacheZip(ff,fl,false);
            System.out.println("DONEEEEEEEEEEEE");
        }catch(Exception e) {e.printStackTrace();}
        
    }// end main

    /**
     * Reads the last specified bytes of the file filename.
     * @param filename the filename to read from (incl path)
     * @param bytes the # of bytes to read. This must be > 1
     * byte but <= #bytes in the file.
     * @throws IOException
     * @return a byte array with the read bytes, or null if unable to read
    */
    public static byte[] readLastPart(final int bytes,final String filename) throws IOException {
    	RandomAccessFile raf = null;
    	byte[] bb = null;
    	File f = new File(filename);
    	
    	// Files shorter than 2 bytes, and files that do not exist, give null.
    	if (f.exists() && f.length()>=2){
    		try {
    			raf = new RandomAccessFile(f,"r");
    			// The size is narrowed to int, and readsize is capped at it. For a 100 byte file
    			// and bytes 30, reading starts at offset 70.
    			int fsize = (int)f.length();
    			int readsize = bytes;
    			if (readsize > fsize) readsize = fsize;
    			raf.seek(fsize-readsize); //seek to n bytes before end
    			bb = new byte[readsize];
    			int bytesread = raf.read(bb);// read the remaining
    			
    			ByteArrayOutputStream bout = new ByteArrayOutputStream(bytesread);
    			bout.write(bb);
    			return bout.toByteArray();
    		}finally{
    			if (raf!=null) raf.close();
    		}
    	}
    	
    	return null;
    }
    
   
    /**
     * Return a new BufferedReader for the supplied file and character encoding.
     * @param filename The file to be read
     * @param encoding The character encoding to use
     */
    public static BufferedReader getBufferedReader(
    		String filename, String encoding)
    													throws FileNotFoundException, 
    													UnsupportedEncodingException{
    	// An empty encoding selects the platform default charset. A null encoding goes to the
    	// second branch.
    	if ("".equals(encoding))
    		return new BufferedReader(
    				new InputStreamReader(
                    new FileInputStream(filename)));
    	else
    		return new BufferedReader(
    				new InputStreamReader(
                    new FileInputStream(filename), encoding));
    }
    
    /**
     * Return a new BufferedWriter for the supplied file and character encoding.
     * @param filename The file to be written
     * @param encoding The character encoding to use
     */
    public static BufferedWriter getBufferedWriter(
    		String filename, String encoding)
    													throws FileNotFoundException, 
    													UnsupportedEncodingException{
    	// The file is created or truncated as soon as the writer is built.
    	if ("".equals(encoding))
    		return new BufferedWriter(
    				new OutputStreamWriter(
                    new FileOutputStream(filename)));
    	else
    		return new BufferedWriter(
    				new OutputStreamWriter(
                    new FileOutputStream(filename), encoding));
    }
    
    /**
     * Returns an array or bytes from a String.
     * @param value The String to convert to bytes
     * @param encoding The character encoding to use.
     */
    public static byte[] getBytes(
			String value, String encoding) throws UnsupportedEncodingException{
		if ("".equals(encoding))
			return value.getBytes();
		else
			return value.getBytes(encoding);
    }
    
    /**
     * Returns a String from an array of bytes.
     * @param bytes The byte array to convert to a String
     * @param encoding The character encoding to use, use default if
     * the supplied encoding is empty.
     */
    public static String getString(
			byte[] bytes, String encoding) throws UnsupportedEncodingException{
		if ("".equals(encoding))
			return new String(bytes);
		else
			return new String(bytes, encoding);
    }

    private static String modifiersToString(int x) {
        String returnvalue = "";

        // The access keyword comes first, then static, final and transient, for example "public
        // static final". Package-private fields show no access keyword.
        if (Modifier.isPrivate(x)) returnvalue = "private";
        if (Modifier.isProtected(x)) returnvalue = "protected";
        if (Modifier.isPublic(x)) returnvalue = "public";

        if (Modifier.isStatic(x)) returnvalue = returnvalue + " static";
        if (Modifier.isFinal(x)) returnvalue = returnvalue + " final";
        if (Modifier.isTransient(x)) returnvalue = returnvalue + " transient";

        return returnvalue.trim();
    }// end modifiersToString

}// end FileTools
