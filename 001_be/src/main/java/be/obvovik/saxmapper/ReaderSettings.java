package be.obvovik.saxmapper;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * This application uses a Bean to store the runtime settings
 * for the ReaderModules.
 * When using this file no external call to the internal Settings methods is needed
 * 
 */

public class ReaderSettings
{
	
	/** Temporary object of the debugstream (passed as object) */
	transient PrintStream debugstream=System.out; //by default: System.out
	
	/** Reader object (passed as object) */
	transient Reader reader=null;
	
	/** Calling program, passed as object */
	transient CallingProgram cp=null;
	
	boolean debug=false;
	/**
	 * Defaults to empty, which matches no reader type in ReaderFactory.
	 */
	String contenttype="";
	String inputfilename="";
	Hashtable datalayerprops= new Hashtable();
	
	public ReaderSettings(){} //create settings
	
	/**
	 * The plain setters and getters and the double-underscore ones share the same fields, so
	 * either naming works.
	 */
	public void setDebug(boolean debug){
		this.debug=debug;
	}
	
	public void setContentType(String contenttype){
		this.contenttype=contenttype;
	}
	public void setDebugStream(PrintStream debugstream){
		this.debugstream=debugstream;
	}
	public void setReader(Reader reader){
		this.reader=reader;
	}
	public void setCallingProgram(CallingProgram cp){
		this.cp=cp;
	}
	
	public boolean getDebug(){
		return debug;
	}
	
	public String getContentType(){
		return contenttype;
	}
	
	public PrintStream getDebugStream(){
		return debugstream;
	}
	
	public Reader getReader(){
		return reader;
	}
	
	public CallingProgram getCallingProgram(){
		return cp;
	}
	public void set__debug(boolean debug){
		this.debug=debug;
	}
	public void set__contenttype(String contenttype){
		this.contenttype=contenttype;
	}
	/**
	 * The input file name can only be set through the double-underscore accessors.
	 */
	public void set__inputfilename(String inputfilename){
		this.inputfilename=inputfilename;
	}
	public void set__datalayerprops(Hashtable datalayerprops){
		this.datalayerprops=datalayerprops;
	}
	public boolean get__debug(){
		return debug;
	}
	public String get__contenttype(){
		return contenttype;
	}
	public String get__inputfilename(){
		return inputfilename;
	}
	public Hashtable get__datalayerprops(){
		return datalayerprops;
	}
	
}
