package be.obvovik.jc.configmanager;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Base for the editable config wrappers; each subclass groups the fields of one config file for
 * the form.
 */
public abstract class JCConfig implements Serializable{
    public static final int JCDATASERVER_TYPE=1;
    public static final int DATASET_TYPE=2;
    private String configfile=null;
    /**
     * The loaded config object is transient, so a serialized instance carries only the file path.
     */
    protected transient Object cfg=null;
    
    /**
     * Time of the last load, compared with the file's modification time to decide on a reload.
     */
    private transient long loadtime=0l;

    
    
    public String get__configfile() {
	return configfile ;
    }

    public void set__configfile(String value) {
	this.configfile=value;
    }

    public Object getCfg(){
	return cfg;
    }
    
    public void setCfg(Object cfg){
	this.cfg = cfg;
    }
    
    public long getLoadtime(){
	return this.loadtime;
    }
    
    public void setLoadtime(long loadtime){
	this.loadtime=loadtime;
    }
    
    
    /**
     * this function returns all the keys and corresponding values as iindicated in the Xml config file
     *
     *
     *@return Hashtable : returns a hashtable containing all the keys as they are indicated in the xml file
     *
     */

    public abstract Hashtable getConfigGroups();
    
    
    /**
     *@param configgroup: the name of the key for which the fields should be processed.
     *@return a Hashtable of all the pool data
     */
    
    public abstract Hashtable getPoolFields(String configgroup);
    
    
   
    
    
    /***
     *@param a key from the hashtable returned by function  getConfigGroups()
     * 
     *@return Hashtable it returns all the config groups with set and get method
     * and returns the String,data types and the enumeration values properly
     */
    
    
    public abstract Hashtable getUpdateFields(String configgroup);
    
    
    
    /**
     *This function updates the fields of a config group.
     *@param configgroup : an existing key on the hash 
     *@param h Hashtable object with all the objects as prepared in the Servlet.
     *
     */
    
    public abstract void UpdateFields(String configgroup,Hashtable h)throws Exception;
    
    
     /**
      * Adds a new entry to the given group and stores it.
      */
     public abstract void AddFields(String configgroup,Hashtable h)throws Exception;
     
     
     /**
      * Removes the entry named in h from the given group and stores it.
      */
     public abstract void deleteFields(String configgroup,Hashtable h)throws Exception;
     
     
     /**
      * Returns the fields with default values for a new entry in the given group, or null when the
      * group has none.
      */
     public abstract Hashtable getAvailableFields(String configgroup);

}
