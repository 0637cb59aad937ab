/*
 * Holds the user-manager configuration: working directories, the security daemon address, lists of
 * context names, a table of configuration files and the billing properties, each with a
 * get__/set__ pair. The constructor fills in base defaults, and getDefault adds the fixed context
 * lists and the config file table. main writes that default object as XML to cfg.usrmgr.xml.
 */
package be.obvovik.jc.core;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.securitydaemon.client.SDTools;
import be.obvovik.securitydaemon.properties.BillingProps;

import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class CfgUsrMgr
{
    /**
     * This is a relative path, resolved against the process working directory, as is miscdir.
     */
    private String tempdir = "webapps/ps/temp";
    public String get__tempdir() {
        return tempdir;
    }
    
    private SDTools defaultsdtools;
    public SDTools get__defaultsdtools() {
        return defaultsdtools;
    }

    private String miscdir = "webapps/ps/misc";
    public String get__miscdir() {
        return miscdir;
    }

    private Vector initialcontexts;
    public Vector get__initialcontexts() {
        return initialcontexts;
    }

    private Vector othercontexts;
    public Vector get__othercontexts() {
        return othercontexts;
    }

    private Hashtable jcconfigs;
    public Hashtable get__jcconfigs() {
        return jcconfigs;
    }

    private Hashtable billingprops;
    public Hashtable get__billingprops() {
        return billingprops;
    }

    public void set__tempdir(String value) {
        tempdir = value;
    }

    public void set__defaultsdtools(SDTools value) {
        defaultsdtools = value;
    }

    public void set__miscdir(String value) {
        miscdir = value;
    }

    public void set__initialcontexts(Vector value) {
        initialcontexts = value;
    }

    public void set__othercontexts(Vector value) {
        othercontexts = value;
    }

    public void set__jcconfigs(Hashtable value) {
        jcconfigs = value;
    }
    
    public void set__billingprops(Hashtable value) {
        billingprops = value;
    }
    private String secdaemon_url = "rmi://localhost:1099/SDaemon";
    public String get__secdaemon_url() {
        return secdaemon_url;
    }

    public void set__secdaemon_url(String value) {
        secdaemon_url = value;
    }

    
    /**
     * Starts with empty context lists and an empty config table, and takes the security tools and
     * billing properties from their own getDefault factories.
     */
    public  CfgUsrMgr(){
        initialcontexts = new Vector();
        othercontexts = new Vector();
        defaultsdtools = SDTools.getDefault();
        jcconfigs = new Hashtable();
        billingprops = BillingProps.getDefault();
    }
    public static CfgUsrMgr  getDefault()
    {
        CfgUsrMgr cfg = new CfgUsrMgr();
        CfgUsrMgr.getDefault(cfg);
        return cfg;
    }        

    /**
     * Replaces the two context lists and the config table on the given object with new
     * collections. The directories, daemon address, security tools and billing properties stay as
     * they are. jcconfigs maps a display label to a config file name.
     */
    public static void getDefault(CfgUsrMgr cfg)
    {
        Vector initialcontexts = new Vector();
        initialcontexts.addElement("portalserver");
        initialcontexts.addElement("dbdaemon");
        cfg.set__initialcontexts(initialcontexts);
        
        Vector othercontexts = new Vector();
        othercontexts.addElement("webdaemon.actionjcwebquery");
        cfg.set__othercontexts(othercontexts);

        Hashtable configs = new Hashtable();
        configs.put("JC DataServer config", "cfg.jcdataserver.xml");
        configs.put("JC Datasets config", "cfg.datasets.xml");
        cfg.set__jcconfigs(configs);
    }
    /**
     * Writes the default configuration as indented XML with the root element "root", no CDATA and
     * no namespace. The output goes to cfg.usrmgr.xml in the working directory and overwrites any
     * file already there.
     */
    public static void main(String args[]){
        boolean usecdata = false;
        boolean indent = true;
        String nsprefix = null;
        String nsuri = null;
        FileOutputStream fout = null;
        CfgUsrMgr c = CfgUsrMgr.getDefault();
        try
        {
            fout = new FileOutputStream("cfg.usrmgr.xml");   
            Java2Xml.saveSingleObject(c, fout, "root", usecdata, indent, null, nsprefix, nsuri);
            fout.close();
        }
        catch (Exception e){
            // Any failure, whether from opening the file or from serializing, is printed and not
            // rethrown, so the program still ends normally.
            e.printStackTrace();
        }
    }
}
