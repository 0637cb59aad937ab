/*
 * Serves config-manager forms for a job daemon's settings, split into two groups: common and
 * logging. Every form call first reloads the current CfgJobDaemon through
 * JCConfigProvider.getConfig for this object's config file, then reads or changes that copy. Reads
 * return Hashtables of field name to value, such as Strings, Booleans, a userprops table or a
 * Select for choosing the logging type. Updates take Hashtables of String arrays posted by a form
 * and apply them to the CfgJobDaemon. If anything changed, the result is stored in cfg and written
 * back with JCConfigProvider.writeConfig. Logging entries are addressed by their index in the
 * Logging's loggingconfig vector, written after the logging prefix in field or id names.
 */
package be.obvovik.jc.configmanager;

import be.obvovik.jc.jobmanager.CfgJobDaemon;
import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginFile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JCJobDaemonConfig extends JCConfig{
    
    
    /**
     * Key of the common group; its fields use the COMMON_ names below as Hashtable keys.
     */
    public static final String COMMON="config_common";
    public static final String  COMMON_ALIAS="alias";
    public static final String  COMMON_SUFFIX="suffix";
    public static final String  COMMON_USERPROPS="userprops";
    public static final String  COMMON_ENABLED="enabled";
    public static final String  COMMON_JOBTIMEOUT="jobtimeout";
    public static final String  COMMON_MAXJOBSRUNNING="maxjobsrunning";
    public static final String  COMMON_HISTORYSIZE="historysize";
    public static final String  COMMON_CREATEJOBSTATS="createjobstats";
    public static final String  COMMON_BINDIR="bindir";
    
    /**
     * Key in deleteFields whose value names the entry to delete, as logging_ followed by its
     * index.
     */
    public static final String ID="id";
    public static final String TYPE="type";

    

    /**
     * Name of the logging group and prefix of per-entry field names; add groups start with logging
     * and end with syslog or filelog.
     */
    public static final String LOGGING="logging";
    public static final String LOGGING_SYSLOG="syslog";
    public static final String LOGGING_FILELOG="filelog";

    public static final String LOGGING_LOG="log";
    public static final String LOGGING_TYPE="type";
    public static final String LOGGING_LOGLEVEL="loglevel";
    public static final String LOGGING_FILENAME="filename";
    public static final String LOGGING_CLOSEWHENWRITE="closewhenwrite";
    public static final String LOGGING_WRITETHREADID="writethreadid";
    public static final String LOGGING_WRITETHREADNAME="writethreadname";
    public static final String LOGGING_SYSLOGHOST="sysloghost";
    public static final String LOGGING_SYSLOGPORT="syslogport";
    public static final String LOGGING_SYSLOGFACILITY="syslogfacility";

    
    
   /**
    * Only the keys matter; the values are empty strings.
    */
   Hashtable groups=new Hashtable();
 
   public JCJobDaemonConfig(){
      super();
      
     groups.put(COMMON,"");
     groups.put(LOGGING,"");
   }
 
  /**
     * this function returns all the keys and corresponding values as iindicated in the Xml config file
     *
     *
     *@return Hashtable : returns a hashtable containing all the keys as they are indicated in the xml file
     *
     */

  
  
   public Hashtable getConfigGroups(){
       // Returns the live table, so changes made by a caller affect this object.
       return groups;
   }
   
  
  
   
   /**
   *@param configgroup, its the name of the Tab for which this function is invoked
   *@return a Hashtable of all the pool data
   */
   
   public Hashtable getPoolFields(String configgroup){
     // No group here has pool fields.
     return null; // no objects
   }
   
   
   
   
   
   
    
    /***
     *@param a key from the hashtable returned by function  getConfigGroups()
     * 
     *@return Hashtable it returns all the config groups with set and get method. it does not include the referenced objects.
     * returns the String,data types and the enumeration values properly
     */
    
    
    public Hashtable getUpdateFields(String configgroup){
        
        // Reloaded on each call, so the form shows the stored settings rather than this object's
        // earlier copy.
        cfg=((JCJobDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
        CfgJobDaemon dt = (CfgJobDaemon)cfg;
        Hashtable h=null;
        
        if(configgroup.equals(COMMON)){
            h= new Hashtable();
            h.put(COMMON_ALIAS,dt.get__alias());
            h.put(COMMON_SUFFIX,dt.get__suffix());
            // Flags become Booleans and numbers become Strings for the form.
            h.put(COMMON_ENABLED,new Boolean(dt.get__enabled()));
            h.put(COMMON_JOBTIMEOUT, dt.get__jobtimeout()+"");
            h.put(COMMON_MAXJOBSRUNNING, dt.get__maxjobsrunning()+"");
            h.put(COMMON_HISTORYSIZE, dt.get__historysize()+"");
            h.put(COMMON_CREATEJOBSTATS,new Boolean(dt.get__createjobstats()));
            h.put(COMMON_BINDIR,dt.get__bindir());
            Hashtable hh2=dt.get__userprops();
            // A null userprops is shown as one empty pair, so the form has a row to fill in.
            if(hh2==null){
                hh2=new Hashtable();
                hh2.put("","");
            }
            h.put(COMMON_USERPROPS, hh2);
        }
        else if(configgroup.equals(LOGGING)){
            h=new Hashtable();
            Logging logging=dt.get__logging();
            Tools.putloggingtohash(logging,h,LOGGING);
        }
       
        
        // Any other group name gives null.
        return h;
    }
    
    
   
    
    
    /**
     *This function updates the fields of a config group.
     *@param configgroup : an existing key on the hash 
     *@param h Hashtable object with all the objects as prepared in the Servlet.
     *
     */
    
    public void UpdateFields(String configgroup,Hashtable h)throws Exception{
        
        // Reloaded first, so the changes are applied to the stored settings.
        cfg=((JCJobDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
        CfgJobDaemon dt = (CfgJobDaemon)cfg;
       
        boolean changed=false;
        
        
        if(configgroup.equals(COMMON)){
            Enumeration enumeration = h.keys();
            while (enumeration.hasMoreElements()) {
                String key =(String) enumeration.nextElement();
                // Posted values are String arrays; only the first element is used.
                String[] value =(String[]) h.get(key);
                    if(key.equals(COMMON_ALIAS)){
                        dt.set__alias(value[0]);
                        changed=true;
                    }
                    else if(key.equals(COMMON_ENABLED)){
                        // new Boolean(String) is true only for true in any case; any other text,
                        // or null, gives false.
                        dt.set__enabled(new Boolean(value[0]).booleanValue());
                        changed=true;
                    }
                    else if(key.equals(COMMON_CREATEJOBSTATS)){
                        dt.set__createjobstats(new Boolean(value[0]).booleanValue());
                        changed=true;
                    }
                    else if(key.equals(COMMON_JOBTIMEOUT)){
                        try {
                            dt.set__jobtimeout(Long.parseLong(value[0]));
                            changed=true;
                        } catch (Exception e) {
                            // The parse error is replaced by this message. Keys applied before the
                            // failing one have changed dt, but nothing is written, because the
                            // exception skips writeConfig.
                            throw new Exception("jobtimeout should be an long value");
                        }
                    }
                    else if(key.equals(COMMON_MAXJOBSRUNNING)){
                        try {
                            dt.set__maxjobsrunning(Integer.parseInt(value[0]));
                            changed=true;
                        } catch (Exception e) {
                            throw new Exception("maxjobsrunning should be an int value");
                        }
                    }
                    else if(key.equals(COMMON_HISTORYSIZE)){
                        try {
                            dt.set__historysize(Integer.parseInt(value[0]));
                            changed=true;
                        } catch (Exception e) {
                            throw new Exception("historysize should be an int value");
                        }
                    }
                    else if(key.equals(COMMON_BINDIR)){
                        dt.set__bindir(value[0]);
                        changed=true;
                    }
                    else if(key.equals(COMMON_SUFFIX)){
                        dt.set__suffix(value[0]);
                        changed=true;
                    }
                    else if(key.startsWith(COMMON_USERPROPS+"_")){
                        Hashtable oldprops=dt.get__userprops();
                        Hashtable newprops=Tools.getHashFromFields(COMMON_USERPROPS,h);
                          // When no userprops fields are parsed, the old table is stored back
                          // unchanged, even if it is null.
                          if (newprops!=null && newprops.size()>0){
                            if(oldprops==null)
                                oldprops=new Hashtable();
                            
                            Enumeration ckeys=newprops.keys();
                            while(ckeys.hasMoreElements()){
                                String ckey=(String)ckeys.nextElement();
                                if(((String)newprops.get(ckey)).length()>0)
                                    oldprops.put(ckey,(String)newprops.get(ckey));
                                else
                                    oldprops.remove(ckey);                               
                            }
                          }
                        dt.set__userprops(oldprops);
                        changed=true;
                    }
                    
                    
                    
            }  //end while
        }// end if config_common
        else if(configgroup.equals(LOGGING)){
            Enumeration enumeration = h.keys();
            Logging logging=dt.get__logging();
            Vector v=logging.get__loggingconfig();
            CfgLogging[] cfgloggings=null;
            // Logging can only be edited when entries exist; otherwise nothing is changed.
            if(v==null || v.size()==0){
                throw new Exception("no logging is defined. Nothing to update.");
            }
            else{
                cfgloggings=new CfgLogging[v.size()];
                for(int i =0;i<v.size();i++)
                    cfgloggings[i]=(CfgLogging)v.elementAt(i);
            }
          
              
            while (enumeration.hasMoreElements()) {
                String key =(String) enumeration.nextElement();
                String[] value =(String[]) h.get(key);
                
                
                        // keys have the form logging_<index>_<fieldname>
                        String id1=key.substring(LOGGING.length()+1);
                        String fieldname=id1.substring(id1.indexOf("_")+1);
                        id1=id1.substring(0,id1.indexOf("_"));
                        int id=Integer.parseInt(id1);
                        cfgloggings[id]=Tools.updateCfgLogging(cfgloggings[id],fieldname,value);
                        changed=true;
                         
                    
                  
            }  //end while
            
             if(changed){
               // The array, edited by index, is copied back into a new vector in the same order.
               Vector newlogging=new Vector();
               for( int i=0;i<cfgloggings.length;i++)
                 newlogging.add(cfgloggings[i]);
               logging.set__loggingconfig(newlogging);
               dt.set__logging(logging);
               
             }
             
        } 
        
        
        
        
        
        if(changed){
            // cfg must hold dt before writeConfig, which is given this object.
            cfg=dt;
            JCConfigProvider.writeConfig(this);
        }
        
    }
    
    
    
    public void AddFields(String configgroup,Hashtable fields)throws Exception{
        cfg=((JCJobDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
        CfgJobDaemon dt = (CfgJobDaemon)cfg;
    
        boolean changed=false;
        
        // Entries of any type start from a log level; an ending other than syslog or filelog adds
        // an entry with no implementation.
        if(configgroup.startsWith("logging")){
            Logging logging=dt.get__logging();
            if(logging==null)
                logging=new Logging();
            CfgLogging cfglog=new CfgLogging();
            try{
            // A missing or non-numeric loglevel falls back to 3.
            cfglog.set__loglevel(Integer.parseInt((String)fields.get("loglevel")));
            }catch(Exception e){
                 cfglog.set__loglevel(3);
            }
            
            if(configgroup.endsWith("syslog")){
                SyslogClient client=new SyslogClient();
                client.set__syslogfacility((String)fields.get("syslogfacility"));
                client.set__sysloghost((String)fields.get("sysloghost"));
                try{
                    client.set__syslogport(Integer.parseInt((String)fields.get("syslogport")));
                }catch(Exception e){
                    // A missing or bad port falls back to 514.
                    client.set__syslogport(514);
                }
                cfglog.set__loggingimplementation(client);
            }else if(configgroup.endsWith("filelog")){
                LoggingPluginFile client=new LoggingPluginFile();
                client.set__filename((String)fields.get("filename"));
                // A missing flag gives null, which new Boolean reads as false.
                client.set__closewhenwrite(new Boolean((String)fields.get("closewhenwrite")).booleanValue());
                client.set__writethreadid(new Boolean((String)fields.get("writethreadid")).booleanValue());
                client.set__writethreadname(new Boolean((String)fields.get("writethreadname")).booleanValue());
                cfglog.set__loggingimplementation(client);
            }
            // The entry is appended, so its index equals the previous number of entries.
            logging.addLoggingCfg(cfglog);
            
            dt.set__logging(logging);
            changed=true;
        }
        
        
        
        if(changed){
            cfg=dt;
            JCConfigProvider.writeConfig(this);
        }
        
        
    }
    
    
    
    public void deleteFields(String configgroup,Hashtable fields)throws Exception{
        cfg=((JCJobDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
        CfgJobDaemon dt = (CfgJobDaemon)cfg;
    
        boolean changed=false;
        
        if(configgroup.equals(LOGGING)){
            // Example: logging_1 gives index 1. Vector.remove(int) shifts later entries down, so
            // their indexes in later forms change.
            String id1=(String)fields.get(ID);
            id1=id1.substring(LOGGING.length()+1);
            int id=Integer.parseInt(id1);
            Logging logging=dt.get__logging();
            Vector v=logging.get__loggingconfig();
            // With no entries nothing is removed, but the settings are still written.
            if(v!=null && v.size()>0){
                v.remove(id);
            }
            logging.set__loggingconfig(v);
            dt.set__logging(logging);
            changed=true;
            
        }
        
        
        
     if(changed){
            cfg=dt;
            JCConfigProvider.writeConfig(this);
      }
        
        
        
    
    }
    
    
    
    
    
    //Group : _COMMON_=> none
    public Hashtable getAvailableFields(String configgroup){
         cfg=((JCJobDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
        CfgJobDaemon dt = (CfgJobDaemon)cfg;
        Hashtable fields=null;
       
        if(configgroup.equals(LOGGING)){
            fields=new Hashtable();
            Select sel =new Select();
            // Offers the two logging types, with the first one preselected.
            sel.setSelectarray(new String[]{LOGGING_SYSLOG,LOGGING_FILELOG});
            sel.setSelectedIndex(0);
            fields.put("_type_",sel);
            
        }else if(configgroup.startsWith(LOGGING) && configgroup.endsWith("log") ){
            new Logging();
                if(configgroup.endsWith("syslog")){
                    SyslogClient cl=new SyslogClient();
                    fields=new Hashtable();
                    fields.put(LOGGING_LOGLEVEL,"3");
                    // Defaults come from a fresh SyslogClient; the log level default of 3 matches
                    // the AddFields fallback.
                    fields.put(LOGGING_SYSLOGHOST,cl.get__sysloghost());
                    fields.put(LOGGING_SYSLOGPORT,cl.get__syslogport()+"");
                    fields.put(LOGGING_SYSLOGFACILITY,cl.get__syslogfacility());                       

                }else if(configgroup.endsWith("filelog")){
                    LoggingPluginFile cl=new LoggingPluginFile();
                   fields=new Hashtable();
                   fields.put(LOGGING_LOGLEVEL,"3");
                   // A null default file name is shown as empty.
                   fields.put(LOGGING_FILENAME, (cl.get__filename()==null?"":cl.get__filename()));
                   fields.put(LOGGING_CLOSEWHENWRITE,new Boolean(cl.get__closewhenwrite()));
                   fields.put(LOGGING_WRITETHREADID,new Boolean(cl.get__writethreadid()));
                   fields.put(LOGGING_WRITETHREADNAME,new Boolean(cl.get__writethreadname()));
                }
            
        }
        
        // The common group has no fields to add and gets null.
        return fields;
    }
    
    
    
}
