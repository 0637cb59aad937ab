package be.obvovik.saxmapper;

import java.util.Hashtable;

/**
 * Interface to communicate with calling program
 */

public interface CallingProgram
{

    public Object getKeyword(String group) throws Exception;
    
    public void setKeyword(String group, String value) throws Exception;    
    
    /**
     * Arguments are passed by name in a Hashtable; what happens with them is up to the calling
     * program.
     */
    public Object runFunction(String functionname, Hashtable params) throws Exception;
    
    /**
     * 
     * @return Object Object to call real getMetaObject static method (from calling program) on
     */
    public Object getMetaObject(Class clz,String name, String group) throws Exception;
	
	public void logmessage(String message, boolean fatalmessage) throws Exception;

    
	/**
	 * Returns the calling program's own table of user variables.
	 */
	public Hashtable getUserVars();
	
}
