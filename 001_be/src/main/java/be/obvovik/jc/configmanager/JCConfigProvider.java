/*
 * Caches configuration wrappers by file path and rebuilds a wrapper when its file on disk is newer
 * than the wrapper's load time. getConfig checks the static map and calls loadConfig on a miss or
 * a stale entry. loadConfig reads the XML, picks a JCConfig subclass by the type of the loaded
 * object, stamps the path and time, and stores the wrapper. writeConfig does the reverse, writing
 * a wrapper's object back to its own path.
 */
package be.obvovik.jc.configmanager;

import be.obvovik.daemonmanager.CfgMgmntDaemon;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DataServer;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.parsers.ExceptionXmlParser;
import be.obvovik.jc.core.CfgUsrMgr;
import be.obvovik.jc.dbmanager.CfgDataset;
import be.obvovik.jc.eventmanager.CfgEventDaemon;
import be.obvovik.jc.jobmanager.CfgJobDaemon;
import be.obvovik.securitydaemon.CfgSecurityDaemon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class JCConfigProvider {
    /**
     * Keyed by the config file path string exactly as passed in, so two spellings of the same file
     * get separate entries.
     */
    private static Hashtable configs=new Hashtable();
    
    
    
    public static JCConfig getConfig(String configfile){
        JCConfig cfg=null;
        
        cfg=(JCConfig)configs.get(configfile);
        
        // If loadConfig throws, cfg is not reassigned: on a miss the result is null, and on a
        // stale hit the old cached wrapper is returned. A null result from loadConfig replaces it
        // with null.
        if(cfg==null){
            try {
                cfg=loadConfig(configfile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            File f=new File(configfile);
            // File.lastModified returns 0 for a missing file, so a deleted file never triggers a
            // reload and the cached wrapper keeps being served.
            if(cfg.getLoadtime()<f.lastModified()){
                try {
                    cfg=loadConfig(configfile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return cfg;
    }
    
    
    
    private static JCConfig loadConfig(String configfile)
      throws IOException,FileNotFoundException, ExceptionXmlParser, ExceptionDomEngine{
        Object obj=Xml2Java.loadSingleObject(configfile);
        if(obj==null)
            return null;
        
        JCConfig cfg=null;
        
        // An object of any type not tested here makes the method return null, and nothing is
        // cached.
        if(obj instanceof DataServer){
            cfg=new JCDataServerConfig();
            cfg.setCfg(obj);
        }else if(obj instanceof CfgDataset){
            cfg=new JCDatasetsConfig();
            // A dataset file holds several objects, so the file is parsed again into a DOM and
            // every top-level object is converted through set__ setters into a CfgDataset array; a
            // null result leaves the array null.
            Xml2Java xml2java=new Xml2Java();
            Document doc = new DomEngine().convertXml2Dom(new FileInputStream(configfile),false);
            Object[] objs=xml2java.xml2java(doc,true, new Converters(), null, null, "set__", null);
            CfgDataset[] cc=null;
            if(objs!=null){
             cc=new CfgDataset[objs.length];
            for(int i=0;i<objs.length;i++){
               cc[i]=(CfgDataset)objs[i];
            }
            }
            cfg.setCfg(cc);
        }else if(obj instanceof CfgSecurityDaemon){
            cfg=new JCSecurityDaemonConfig();
            cfg.setCfg(obj);
        }else if(obj instanceof CfgJobDaemon){
            cfg=new JCJobDaemonConfig();
            cfg.setCfg(obj);
        }else if(obj instanceof CfgEventDaemon){
            cfg=new JCEventDaemonConfig();
            cfg.setCfg(obj);
        }
        else if(obj instanceof CfgMgmntDaemon){
            cfg=new JCManagementDaemonConfig();
            cfg.setCfg(obj);
        }
        else if(obj instanceof CfgUsrMgr){
            cfg=new JCUsrMgrConfig();
            cfg.setCfg(obj);
        }
        
        
        
        else
            return null;
        
                        
        
        
        cfg.set__configfile(configfile);
        // Writing the file later makes its modification time newer than this stamp, so the next
        // getConfig reloads it.
        cfg.setLoadtime(System.currentTimeMillis());
        
        configs.put(configfile,cfg);
        return cfg;
        
    }
    
    
  
    public static void writeConfig(JCConfig cfg)throws Exception{
        // Array configs, which only the dataset branch builds, are written through get__ getters
        // under a "cfg" root, matching the set__ prefix used on load.
        if(cfg.getCfg() instanceof Object[]){
            String prefix="get__";
            boolean writemetainfo=false;
            boolean usereferences=false;
            boolean serialize_pool=false;
            Hashtable aliases=null;
            Document doc=new Java2Xml().javaDomSerialize((Object[])cfg.getCfg(), prefix, true, "cfg", writemetainfo, (String[])null, new Converters(),usereferences,null,null, serialize_pool, aliases);
            FileOutputStream fout = new FileOutputStream(cfg.get__configfile());
            DomEngine.dumpDom(doc,fout,null,null,1);
            fout.close();
        }else{
            Java2Xml.saveSingleObject(cfg.getCfg(), cfg.get__configfile(), "cfg", true, true, null);
        }
    }

    
    
  
}
