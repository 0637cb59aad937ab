package be.obvovik.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class RemoveLiner {
    public static String VERSION = "1.0.000";

    public static void main(String[] args) {
	System.out.println("<------be.obvovik.tools.RemoveLiner VERSION " + VERSION + "------>");
	Hashtable pparams = new Hashtable();
	for(int i = 0; i < args.length; i+=2) {
	    try {
		pparams.put(args[i], args[i+1]);
	    } catch(Exception e) {
		printSyntax();
	    }
	}
	if( !pparams.containsKey("-inputfile") && !pparams.containsKey("-outputfile") ) {
	    printSyntax();
	} else {
	    int exitcode = removeLine(pparams);
	    System.out.println("EXITCODE RETURNED " + exitcode);
	}
    }

    public static void printSyntax() {
	System.out.println("usage: java be.obvovik.tools.removeLiner -inputfile filename -outputfile filename2 [-lines 1]");
    }

    public static int removeLine(Hashtable p) {
	String infilename = null, outfilename = null, readline;
	int lines = 1, i;
	String sep = System.getProperty("line.separator");
	Object obj = p.get("-inputfile");
	if( obj != null ) {
	    infilename = (String)obj;
	} else {
	    System.out.println("The parameter 'inputfile' doesn't exist or is empty");
	    return -1;
	}
	obj = p.get("-outputfile");
	if( obj != null ) {
	    outfilename = (String)obj;
	} else {
	    System.out.println("The parameter 'outputfile' doesn't exist or is empty");
	    return -1;
	}
	obj = p.get("-lines");
	if( obj != null ) {
	    String lines_ = (String)obj;
	    try {
		lines = Integer.parseInt(lines_);
	    } catch(NumberFormatException nfe) {
		lines = 1;
		System.out.println("The provided 'lines' parameter doesn't contain a number.");
		System.out.println("The first line will be removed from the file.");
	    }
	}
	RandomAccessFile instream = null;
	FileOutputStream outstream = null;
	try {
	    File infile = new File(infilename);
	    instream = new RandomAccessFile(infile, "r");
	    for(i = 0, readline ="";i < lines && readline != null;i++) {
		readline = instream.readLine();
	    }
	    readline = instream.readLine();
	    if( readline == null ) {
		instream.close();
		System.out.println("Reached end of file before line " + (lines + 1) + " was reached to write to the output file!");
		return -3;
	    }
	    File outfile = new File(outfilename);
	    outstream = new FileOutputStream(outfile);
	    while( readline != null ) {
		outstream.write(readline.getBytes());
		outstream.write(sep.getBytes());
		readline = instream.readLine();
	    }
	    instream.close();
	    outstream.close();
	} catch(Exception e) {
	    System.out.println("An error occured: " + e.getClass() + " : " + e.getMessage());
	    e.printStackTrace();
	    if( instream != null ) try { instream.close(); } catch(IOException ioe){ System.out.println("IOException while closing inputfile"); }
	    if( outstream != null ) try { outstream.close(); } catch(IOException ioe){ System.out.println("IOException while closing outputfile"); }
	    return -2;
	}
	System.out.println("Removed first " + lines + " line(s) from file " + infilename + " to file " + outfilename);
	return 0;
    }
}
