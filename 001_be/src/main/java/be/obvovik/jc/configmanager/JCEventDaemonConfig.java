/*
 * Presents the settings of a CfgEventDaemon as two form groups, the common settings and the
 * logging entries, keyed by the string constants below. Each public method first fetches the
 * current object through JCConfigProvider.getConfig, using this instance's config file path, and
 * copies it into this instance's cfg. It then reads or edits that object, and when something
 * changed it calls writeConfig(this), which writes cfg back to the same path. The config file path
 * must therefore be set before any of these methods is called. Logging entries are addressed by
 * their index in the logging vector.
 */
package be.obvovik.jc.configmanager;

import be.obvovik.jc.eventmanager.CfgEventDaemon;
import be.obvovik.logging.SyslogClient;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginFile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JCEventDaemonConfig extends JCConfig{
    
    
    /**
     * Group key of the general daemon settings. The COMMON_ names after it are the field keys of
     * that group, both in the maps getUpdateFields returns and in the requests UpdateFields reads.
     */
    public static final String COMMON="config_common";
    public static final String  COMMON_ALIAS="alias";
    public static final String  COMMON_SUFFIX="suffix";
    public static final String  COMMON_USERPROPS="userprops";
    public static final String  COMMON_REFERENCES="references";
    public static final String  COMMON_DBSERVERURL="dbserverurl";
    public static final String  COMMON_DISKDAEMONURL="diskdaemonurl";
    public static final String  COMMON_CREATE_STATS="create_stats";
    public static final String  COMMON_ENABLED="enabled";
    public static final String  COMMON_EVENTTIMEOUT="eventtimeout";
    public static final String  COMMON_USERID="userid";
    public static final String  COMMON_PASSWORD="password";
    
    /**
     * Names the request field that deleteFields reads the logging entry to remove from, in the
     * form logging_<index>.
     */
    public static final String ID="id";
    public static final String TYPE="type";

    

    /**
     * LOGGING is both a group key and the prefix of per-entry field keys. LOGGING_SYSLOG and
     * LOGGING_FILELOG are the two implementation choices, and the remaining names are the fields
     * of one logging entry.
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
    * Only the keys matter here; the values are empty placeholders.
    */
   Hashtable groups=new Hashtable();
 
   public JCEventDaemonConfig(){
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
       // Returns the map held in this instance itself, so a caller that edits it changes the
       // groups this wrapper reports.
       return groups;
   }
   
  
  
   
   /**
   *@param configgroup, its the name of the Tab for which this function is invoked
   *@return a Hashtable of all the pool data
   */
   
   public Hashtable getPoolFields(String configgroup){
     return null; // no objects
   }
   
   
   
   
   
   
    
    /***
     *@param a key from the hashtable returned by function  getConfigGroups()
     * 
     *@return Hashtable it returns all the config groups with set and get method. it does not include the referenced objects.
     * returns the String,data types and the enumeration values properly
     */
    
    
    public Hashtable getUpdateFields(String configgroup){
        
        // Re-reading through the provider picks up changes made to the file since the last load,
        // because getConfig reloads when the file is newer.
        cfg=((JCEventDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
        CfgEventDaemon dt = (CfgEventDaemon)cfg;
        Hashtable h=null;
        
        if(configgroup.equals(COMMON)){
            h= new Hashtable();
            h.put(COMMON_ALIAS,dt.get__alias());
            h.put(COMMON_DBSERVERURL,dt.get__dbserverurl());
            h.put(COMMON_DISKDAEMONURL,dt.get__diskdaemonurl());
            h.put(COMMON_SUFFIX,dt.get__suffix());
            // Flags are stored as Boolean objects and the timeout as a decimal string, so 30000
            // becomes "30000".
            h.put(COMMON_CREATE_STATS,new Boolean(dt.get__create_stats()));
            h.put(COMMON_ENABLED,new Boolean(dt.get__enabled()));
            h.put(COMMON_EVENTTIMEOUT, dt.get__eventtimeout()+"");
            
            BasicUserCredentials uc=(BasicUserCredentials)dt.get__usercredentials();
            
            // Without credentials, both fields are present as empty strings rather than missing.
            if(uc==null){
                h.put(COMMON_USERID,"");
                h.put(COMMON_PASSWORD,"");
            }
            else {
                h.put(COMMON_USERID,uc.get__userid());
                h.put(COMMON_PASSWORD,uc.get__password());
            }
            Hashtable hh2=dt.get__userprops();
            // A missing map is replaced here by one with a single empty key and empty value, so
            // this field is never absent; the daemon object itself is left unchanged.
            if(hh2==null){
                hh2=new Hashtable();
                hh2.put("","");
                h.put(COMMON_USERPROPS, hh2);
            }
            else{
                h.put(COMMON_USERPROPS, hh2);
            }
            
              Hashtable hh3=dt.get__references();
            if(hh3==null){
                hh3=new Hashtable();
                hh3.put("","");
                h.put(COMMON_REFERENCES, hh3);
            }
            else{
                h.put(COMMON_REFERENCES, hh3);
            }
            
            
        }
        else if(configgroup.equals(LOGGING)){
            h=new Hashtable();
            Logging logging=dt.get__logging();
            // Tools.putloggingtohash lays out the logging fields under the logging prefix. Any
            // group other than these two gives null.
            Tools.putloggingtohash(logging,h,LOGGING);
        }
       
        
        return h;
    }
    
    
   
    
    
    /**
     *This function updates the fields of a config group.
     *@param configgroup : an existing key on the hash 
     *@param h Hashtable object with all the objects as prepared in the Servlet.
     *
     */
    
    public void UpdateFields(String configgroup,Hashtable h)throws Exception{
        
        cfg=((JCEventDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
        CfgEventDaemon dt = (CfgEventDaemon)cfg;
       
        boolean changed=false;
        
        
        if(configgroup.equals(COMMON)){
            Enumeration enumeration = h.keys();
            while (enumeration.hasMoreElements()) {
                String key =(String) enumeration.nextElement();
                // Values are String arrays, as from request parameters, and only the first element
                // is used.
                String[] value =(String[]) h.get(key);
                    if(key.equals(COMMON_ALIAS)){
                        dt.set__alias(value[0]);
                        changed=true;
                    } else if(key.equals(COMMON_CREATE_STATS)){
                        dt.set__create_stats(new Boolean(value[0]).booleanValue());
                        changed=true;
                    }
                    else if(key.equals(COMMON_DBSERVERURL)){
                        dt.set__dbserverurl(value[0]);
                        changed=true;
                    }
                    else if(key.equals(COMMON_DISKDAEMONURL)){
                        dt.set__diskdaemonurl(value[0]);
                        changed=true;
                    }
                    else if(key.equals(COMMON_ENABLED)){
                        dt.set__enabled(new Boolean(value[0]).booleanValue());
                        changed=true;
                    }
                    else if(key.equals(COMMON_EVENTTIMEOUT)){
                        try {
                            dt.set__eventtimeout(Long.parseLong(value[0]));
                            changed=true;
                        } catch (Exception e) {
                            // Fields applied earlier in this loop have already changed the cached
                            // object in memory, but the throw comes before writeConfig, so the
                            // file is not written.
                            throw new Exception("eventtimeout should be an long value");
                        }
                        
                    }    
                    else if(key.equals(COMMON_PASSWORD)){
                       UserCredentials uc=dt.get__usercredentials();
                      
                       // With no credentials yet, setting the password creates them with an empty
                       // user id; the user id branch below does the converse.
                       if(uc==null){
                         uc=new BasicUserCredentials("",value[0]);
                       }else{
                         ((BasicUserCredentials)uc).set__password(value[0]);
                       }
                       dt.set__usercredentials(uc);
                       changed=true;
                       
                    }
                    else if(key.equals(COMMON_USERID)){
                        
                       UserCredentials uc=dt.get__usercredentials();
                       
                        if(uc==null){
                           uc=new BasicUserCredentials(value[0],"");
                        }else{
                             ((BasicUserCredentials)uc).set__userid(value[0]);            
                            
                        }
                        dt.set__usercredentials(uc);
                        changed=true;             
                    }
                    else if(key.equals(COMMON_SUFFIX)){
                        dt.set__suffix(value[0]);
                        changed=true;
                    }
                          
                    
                    else if(key.startsWith(COMMON_REFERENCES+"_")){
                        Hashtable oldprops=dt.get__references();
                        Hashtable newprops=Tools.getHashFromFields(COMMON_REFERENCES,h);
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
                        dt.set__references(oldprops);
                        changed=true;
                    } 
                    else if(key.startsWith(COMMON_USERPROPS+"_")){
                        Hashtable oldprops=dt.get__userprops();
                        Hashtable newprops=Tools.getHashFromFields(COMMON_USERPROPS,h);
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
            // Only existing entries can be edited here; AddFields creates new ones.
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
            
             // The array was filled from the vector in order, so rebuilding it keeps positions,
             // with the entries from Tools.updateCfgLogging in place of the originals.
             if(changed){
               Vector newlogging=new Vector();
               for( int i=0;i<cfgloggings.length;i++)
                 newlogging.add(cfgloggings[i]);
               logging.set__loggingconfig(newlogging);
               dt.set__logging(logging);
               
             }
             
        } 
        
        
        
        
        
        // writeConfig writes this instance's cfg to get__configfile(), so cfg is set to the edited
        // object first.
        if(changed){
            cfg=dt;
            JCConfigProvider.writeConfig(this);
        }
        
    }
    
    
    
    public void AddFields(String configgroup,Hashtable fields)throws Exception{
        cfg=((JCEventDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
        CfgEventDaemon dt = (CfgEventDaemon)cfg;
    
        boolean changed=false;
        
        // The implementation comes from the group name's suffix: a name ending in "syslog" gives a
        // syslog client and one ending in "filelog" a file plugin. Any other name starting with
        // "logging" adds an entry with no implementation set.
        if(configgroup.startsWith("logging")){
            Logging logging=dt.get__logging();
            if(logging==null)
                logging=new Logging();
            CfgLogging cfglog=new CfgLogging();
            // A missing or non-numeric loglevel falls back to 3.
            try{
            cfglog.set__loglevel(Integer.parseInt((String)fields.get("loglevel")));
            }catch(Exception e){
                 cfglog.set__loglevel(3);
            }
            
            if(configgroup.endsWith("syslog")){
                SyslogClient client=new SyslogClient();
                client.set__syslogfacility((String)fields.get("syslogfacility"));
                client.set__sysloghost((String)fields.get("sysloghost"));
                try{
                    // A missing or non-numeric port falls back to 514, the standard syslog port.
                    client.set__syslogport(Integer.parseInt((String)fields.get("syslogport")));
                }catch(Exception e){
                    client.set__syslogport(514);
                }
                cfglog.set__loggingimplementation(client);
            }else if(configgroup.endsWith("filelog")){
                LoggingPluginFile client=new LoggingPluginFile();
                client.set__filename((String)fields.get("filename"));
                // new Boolean(String) is true only for "true" in any letter case, so a missing
                // field gives false.
                client.set__closewhenwrite(new Boolean((String)fields.get("closewhenwrite")).booleanValue());
                client.set__writethreadid(new Boolean((String)fields.get("writethreadid")).booleanValue());
                client.set__writethreadname(new Boolean((String)fields.get("writethreadname")).booleanValue());
                cfglog.set__loggingimplementation(client);
            }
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
        cfg=((JCEventDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
        CfgEventDaemon dt = (CfgEventDaemon)cfg;
    
        boolean changed=false;
        
        if(configgroup.equals(LOGGING)){
            // Example: an id of "logging_2" gives "2", which removes the third entry.
            // Vector.remove shifts later entries down, so indices handed out before this call no
            // longer match. With an empty or null vector nothing is removed, but the file is still
            // written.
            String id1=(String)fields.get(ID);
            id1=id1.substring(LOGGING.length()+1);
            int id=Integer.parseInt(id1);
            Logging logging=dt.get__logging();
            Vector v=logging.get__loggingconfig();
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
         cfg=((JCEventDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
        CfgEventDaemon dt = (CfgEventDaemon)cfg;
        Hashtable fields=null;
       
        // The bare logging group offers the choice of implementation as a Select under "_type_",
        // with syslog (index 0) preselected.
        if(configgroup.equals(LOGGING)){
            fields=new Hashtable();
            Select sel =new Select();
            sel.setSelectarray(new String[]{LOGGING_SYSLOG,LOGGING_FILELOG});
            sel.setSelectedIndex(0);
            fields.put("_type_",sel);
            
        }else if(configgroup.startsWith(LOGGING) && configgroup.endsWith("log") ){
            new Logging();
                if(configgroup.endsWith("syslog")){
                    SyslogClient cl=new SyslogClient();
                    fields=new Hashtable();
                    fields.put(LOGGING_LOGLEVEL,"3");
                    fields.put(LOGGING_SYSLOGHOST,cl.get__sysloghost());
                    fields.put(LOGGING_SYSLOGPORT,cl.get__syslogport()+"");
                    fields.put(LOGGING_SYSLOGFACILITY,cl.get__syslogfacility());                       

                }else if(configgroup.endsWith("filelog")){
                    LoggingPluginFile cl=new LoggingPluginFile();
                   fields=new Hashtable();
                   fields.put(LOGGING_LOGLEVEL,"3");
                   fields.put(LOGGING_FILENAME, (cl.get__filename()==null?"":cl.get__filename()));
                   fields.put(LOGGING_CLOSEWHENWRITE,new Boolean(cl.get__closewhenwrite()));
                   fields.put(LOGGING_WRITETHREADID,new Boolean(cl.get__writethreadid()));
                   fields.put(LOGGING_WRITETHREADNAME,new Boolean(cl.get__writethreadname()));
                }
            
        }
        
        return fields;
    }
    
    
    
}
