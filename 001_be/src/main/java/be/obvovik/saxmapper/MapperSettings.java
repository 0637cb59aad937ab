package be.obvovik.saxmapper;

import java.util.Hashtable;

/**
 * This class contains the runtime settings of the SaxMapper
 * 
 */

public class MapperSettings {
	
	public static final String VERSION="1.0.001 (02/02/2003)"; 
	
	/** Calling program to be set at runtime */
	transient CallingProgram cp=null;
	
	ReaderSettings[] readersettings=null;
	WriterSettings[] writersettings=null;
	/**
	 * Starts as an empty table, so callers can add user properties without a null check unless a
	 * setter passes null.
	 */
	Hashtable userprops= new Hashtable();
	
	public MapperSettings(){} //empty constructor
	
	/**
	 * set the calling program 
	 */
	public void setCallingProgram(CallingProgram cp){
		this.cp=cp;//set the calling program
	}
	/**
	 * Return the set calling program
	 * @return CallingProgram
	 */
	public CallingProgram getCallingProgram(){
		return cp;
	}
	
	/**
	 * The double-underscore accessors are the property names the databinding layer uses to load
	 * and save these settings.
	 */
	public ReaderSettings[] get__readersettings(){
		return readersettings;
	}
	
	public WriterSettings[] get__writersettings(){
		return writersettings;
	}

	public Hashtable get__userprops(){
		return userprops;
	}
	
	public void set__readersettings(ReaderSettings[] readersettings){
		this.readersettings=readersettings;
	}
	
	public void set__writersettings(WriterSettings[] writersettings){
		this.writersettings=writersettings;
	}
	
	public void set__userprops(Hashtable userprops){
		this.userprops=userprops;
	}
	 
}
