/*
 * Lists the classes in a jar or zip and prints the value of each one's public static VERSION
 * string. main reads the options into the static fields showall and olength. getVersions then
 * calls getClassVersionsInZip, which takes entry names from getZippedFileNames, keeps top-level
 * class names and looks each one up through getClassVersion. The zip is read only for names:
 * classes are loaded with Class.forName from the running classpath, so a class absent there shows
 * as not found. Lines shorter than olength are padded so that the version ends at that column.
 */
package be.obvovik.tools;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class VersionViewer
{

    public final static String VERSION = "1.0.001 (30/01/2002)";
    /**
     * Set by -showall. When false, getZippedFileNames keeps only entries whose path starts with
     * be/obvovik.
     */
    public static boolean showall = false;
    /**
     * Target line width, set by -length and read by getVersions when padding.
     */
    public static int olength = 80;

    public static void main(String[] passedargs)
    {
        Vector v = new Vector();
        String myfile = null;
        String usage = "Usage: java GetClassVersions -filename filename.jar [-showall -length x]";
        System.out.println("Version " + VersionViewer.VERSION);
        // Options are read by position from index 0 to 4, and the first index past the end of the
        // array throws ArrayIndexOutOfBoundsException, which ends the parsing. For example, with
        // '-filename a.jar' myfile is set from index 1, reading index 2 then throws, and the run
        // goes on because myfile is set.
        try
        {
            if (passedargs[0].equalsIgnoreCase("-showall"))
            {
                VersionViewer.showall = true;
            }
            else if (passedargs[0].equalsIgnoreCase("-filename"))
            {
                myfile = passedargs[1];
            }
            else if (passedargs[0].equalsIgnoreCase("-length"))
            {
                VersionViewer.olength = Integer.parseInt(passedargs[1]);
            }
            if (passedargs[1].equalsIgnoreCase("-showall"))
            {
                VersionViewer.showall = true;
            }
            else if (passedargs[1].equalsIgnoreCase("-filename"))
            {
                myfile = passedargs[2];
            }
            else if (passedargs[1].equalsIgnoreCase("-length"))
            {
                VersionViewer.olength = Integer.parseInt(passedargs[2]);
            }
            if (passedargs[2].equalsIgnoreCase("-showall"))
            {
                VersionViewer.showall = true;
            }
            else if (passedargs[2].equalsIgnoreCase("-filename"))
            {
                myfile = passedargs[3];
            }
            else if (passedargs[2].equalsIgnoreCase("-length"))
            {
                VersionViewer.olength = Integer.parseInt(passedargs[3]);
            }
            if (passedargs[3].equalsIgnoreCase("-showall"))
            {
                VersionViewer.showall = true;
            }
            else if (passedargs[3].equalsIgnoreCase("-filename"))
            {
                myfile = passedargs[4];
            }
            else if (passedargs[3].equalsIgnoreCase("-length"))
            {
                VersionViewer.olength = Integer.parseInt(passedargs[4]);
            }
            if (passedargs[4].equalsIgnoreCase("-showall"))
            {
                VersionViewer.showall = true;
            }
        }
        catch (ArrayIndexOutOfBoundsException aoe)
        {
            // Running off the end of the arguments is the normal way out of the parsing; the usage
            // text is printed only when no -filename value was read.
            if (myfile == null)
            {
                System.out.println(usage);
                return;
            }
        }
        System.out.println("getting versions for file " + myfile + "...");
        VersionViewer program = new VersionViewer();
        program.getVersions(myfile);
        System.out.println("");
        System.out.println("PROGRAM FINISHED...");
        System.exit(0);
    }

    public void getVersions(String myfile)
    {
        // The empty prefix turns off the prefix test in getClassVersionsInZip, so only the showall
        // rule limits the names.
        String[] xx = this.getClassVersionsInZip(myfile, "");
        for (int i = 0; i < xx.length; i++)
        {
            String output = xx[i];
            int length = output.length();

            // Only lines shorter than olength that contain a colon are padded; longer lines print
            // as they are.
            if (length < olength && output.lastIndexOf(":") != -1)
            {
                // length too low, need to do some extra adjustment
                int separator = output.lastIndexOf(":");
                String out1 = output.substring(separator);
                output = output.substring(0, separator);
                // The loop adds one space per step from the colon's index up to olength minus
                // out1's length, so the line comes out exactly olength wide. With olength 80,
                // 'be.obvovik.A : 1.0' has its colon at 13 and out1 ': 1.0' has length 5, so 62
                // spaces are added: 13 + 62 + 5 = 80.
                for (; separator < olength - out1.length(); separator++)
                {
                    output = output + " ";
                }
                output = output + out1;
            }
            System.out.println(output);
        }
    }


    /**
     * Reads the zip entries one after another with ZipInputStream, skips directories and returns
     * the file entry names. Any exception is printed and gives null rather than an empty array.
     */
    public String[] getZippedFileNames(String zipfilename)
    {
        String[] returnvalue = new String[0];
        try
        {
            File myfile = new File(zipfilename);
            FileInputStream filein = new FileInputStream(myfile);
            ZipInputStream zipstream = new ZipInputStream(filein);
            ZipEntry zipentry = null;
            long filesize = 0;
            String filename = "";
            long filedate = 0L;
            Vector v = new Vector();
            while ( (zipentry = zipstream.getNextEntry()) != null)
            {
                filename = zipentry.getName();
                filesize = zipentry.getCompressedSize();
                filedate = zipentry.getTime();
                if (zipentry.isDirectory())
                {
                    // directory, not necessary to have
                }
                else
                {
                    // Without -showall, only entries under be/obvovik are kept; directories are
                    // never kept.
                    if (!showall)
                    {
                        if (filename.startsWith("be/obvovik"))
                        {
                            v.addElement(filename);
                        }
                    }
                    else
                    {
                        v.addElement(filename);
                    }
                }
            }
            zipstream.close();
            // return vector as array of strings
            returnvalue = new String[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                returnvalue[i] = (String) v.elementAt(i);
            }
            return returnvalue;
        }
        catch (Exception e)
        {
            // TODO: Input the Exception class to write a stack trace !!
            System.out.println("Exception:" + e.getClass().getName() + ":" +
                               e.getMessage());
            return null;
        }
    }

    public String[] getClassVersionsInZip(String zipfilename,
                                          String filenameprefix)
    {

        System.out.println("");
        String[] returnvalue = new String[0];
        String[] myfiles = getZippedFileNames(zipfilename);
        // A null or empty name list gives an empty array, so getVersions prints nothing.
        if (myfiles == null || myfiles.length < 1)
        {
            // error
            return returnvalue;
        }
        else
        {
            String xprefix = null;
            Vector v = new Vector();
            String str = "";
            // A null or blank prefix leaves xprefix null, which turns off the startsWith test
            // below.
            if (filenameprefix != null && filenameprefix.trim().length() > 0)
            {
                xprefix = filenameprefix;
            }
            for (int i = 0; i < myfiles.length; i++)
            {
                str = myfiles[i];
                // Keeps only .class entries, and drops ClassInfo, _Skel and _Stub classes as well
                // as any name containing '$', which excludes nested and anonymous classes.
                if (str.endsWith(".class") && !str.endsWith("ClassInfo.class") &&
                    !str.endsWith("_Skel.class") &&
                    str.indexOf("$") < 0 &&
                    !str.endsWith("_Stub.class") &&
                    (xprefix == null || str.startsWith(xprefix)))
                {
                    // Strips the 6-character ".class" suffix and turns the path into a class name,
                    // e.g. "be/obvovik/A.class" becomes "be.obvovik.A".
                    str = str.substring(0, str.length() - 6);
                    str = StringReplace(str, "/", ".");
                    v.addElement(str);
                }
            }
            returnvalue = new String[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                returnvalue[i] = getClassVersion( (String) v.elementAt(i));
            }
            return returnvalue;
        }
    }

    /**
     * Loading the class runs its static initialiser. VERSION is then read by reflection with a
     * null receiver, so it must be a public static String. A failure goes into the returned text
     * and is not thrown: a missing field, a non-static field (get(null) throws
     * NullPointerException) or a value that is not a String all give ': ERROR exception'.
     */
    public String getClassVersion(String theClass)
    {
        String returnvalue = theClass;
        try
        {
            Class myclass = Class.forName(theClass);
            Field myfield = myclass.getField("VERSION");
            returnvalue = returnvalue + " : " + (String) myfield.get(null);
        }
        catch (ClassNotFoundException e)
        {
            returnvalue = theClass + " : Not found";
        }
        catch (NoClassDefFoundError ezz)
        {
            // These two are Errors, not Exceptions, so they need their own catches to keep one bad
            // class from stopping the whole listing.
            returnvalue = theClass + " : ERROR NoClassDefFoundError";
        }
        catch (ExceptionInInitializerError eee)
        {
            returnvalue = theClass + " : ERROR init";
        }
        catch (Exception ee)
        {
            returnvalue = theClass + " : ERROR exception";
        }
        return returnvalue;
    }

    /**
     * Replaces each match of f in s with t, scanning s from left to right; an empty f or t returns
     * s unchanged.
     */
    public String StringReplace(String s, String f, String t)
    {
        String returnvalue = new String(s);
        if (f.equals("") || t.equals(""))
        {
            returnvalue = s;
        }
        else
        {
            int i = 0;
            int aantal = 0;
            String voor;
            String na;
            while (i < s.length())
            {
                if (s.substring(i).startsWith(f))
                {
                    // voor is cut from the partly rewritten returnvalue, with the index in s
                    // shifted by the length change of earlier replacements. na is always taken
                    // from the original s, and its later matches are replaced on later passes. For
                    // example, with '/' to '.', 'be/obvovik/A' becomes 'be.obvovik/A' at i 2 and
                    // 'be.obvovik.A' at i 10.
                    voor = returnvalue.substring(0,
                        i + aantal * (t.length() - 1) - aantal * (f.length() - 1));
                    na = s.substring(i + f.length());
                    returnvalue = voor + t + na;
                    i = i + t.length();
                    aantal++;
                }
                else
                {
                    i++;
                }
            }
        }
        return returnvalue;
    }

}
