package be.obvovik.jc.core;

import be.obvovik.tools.Logging;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 *      XmlDomRecordHistory keeps track of the current dom xml doc-nesting.
 *      When an xml buffer writer is given, the open and close tags of the
 *      groups are written to it.
 */
public class XmlDomRecordHistory {

    public static final String VERSION="1.0.002 (15/11/2001)";

    /**
     * Record levels equal to this value count as the root, where every open group is closed.
     */
    public static int dbdef_rootlevel=0; // dbdef is supposed to have root level 0

    private DbDef dbdef=null;
    //---- keep last recordtype+recordlevel, to detect if we went up, down, or same
    private String currentrecordtype="";
    private String lastrecordtype="";
    private int currentrecordtypelevel=0;
    private int lastrecordtypelevel=0;

    //---- xml group info
    private Vector groups_open=null;

    private Logging logging=null;

    private BufferedWriter xmlbufferwriter=null; // optional xml buffer if you want to keep xml around

    private Hashtable rectypes=null;
    private String terminator="";

    public XmlDomRecordHistory() {
//------------------------------------------------------------------------------
    } // EOC
    /**
     * @param p_xmlbufferwriter : may be null
     */
    public void init(Logging p_logging, BufferedWriter p_xmlbufferwriter){
//------------------------------------------------------------------------------
        this.logging=p_logging;
        this.xmlbufferwriter=p_xmlbufferwriter;

        this.currentrecordtype="";
        this.lastrecordtype="";
        this.currentrecordtypelevel=0;
        this.lastrecordtypelevel=0;

        this.groups_open=new Vector(10);


    } // EOM
    public DbDef getDbDef(){
//------------------------------------------------------------------------------
        return dbdef;
    } // EOM
    public void setDbDef(DbDef def){
//------------------------------------------------------------------------------
        this.dbdef=def;
        this.terminator="";
        // The terminator is appended after every written open and close tag.
        if (this.dbdef.getRecordTerminator()!=null && this.dbdef.getRecordTerminator().length>0) terminator=new String(this.dbdef.getRecordTerminator());
        this.rectypes=new Hashtable(20);
        int rcount=this.dbdef.getRecordTypeCount();
        DbDefRecordType xtype=null;
        for (int i=1;i<=rcount;i++){
            xtype=this.dbdef.get(i);
            // rectypes is keyed by recordtype name, while tags written are the record prefix when
            // one is set.
            this.rectypes.put(xtype.getName(),xtype);
        }
    } // EOM
    public void handleXmlRecord(DbDefRecordType p_recordtype,int p_recordcount) throws IOException{
//------------------------------------------------------------------------------
        Object obj=null;
        this.currentrecordtype=p_recordtype.getName();
        this.currentrecordtypelevel=p_recordtype.getRecordLevel();
        //---- Method:
        //---- compare current recordlevel with last recordlevel:
        //---- at root level all open groups are closed, at an equal or lower
        //---- level the groups from the current level up are closed.
        //---- Then the group for the current recordtype is opened.
        //----
        if (this.currentrecordtypelevel==this.dbdef_rootlevel){
            //---- close open groups we're at the top
            closeGroups(-1);
        }else if (this.currentrecordtypelevel<=this.lastrecordtypelevel){ // STEP = DOWN or EQUAL
            // Moving to an equal or lower level closes the sibling at this level and all deeper
            // groups before the new group opens; going to a deeper level keeps the parent open.
            closeGroups(this.currentrecordtypelevel);
        }
        //---- UP = OPEN
        addGroup(this.currentrecordtype,this.currentrecordtypelevel,p_recordcount);
        //----
        this.lastrecordtype=this.currentrecordtype;
        this.lastrecordtypelevel=this.currentrecordtypelevel;
    } // EOM
    /**
     * Flushes out all unclosed elements in to the outputbuffer.
     */
    public void flush() throws IOException{
//------------------------------------------------------------------------------
        closeGroups(-1);
    } // EOM
    /**
     * Closes all open groups with a level equal to or higher than p_closelevel,
     * innermost first. When an xmlbufferwriter is set, the closing tags are
     * written to it.
     */
    private void closeGroups(int p_closelevel) throws IOException{
//------------------------------------------------------------------------------
        OpenRecordType group=null;
        int vsize=this.groups_open.size();
        Vector groups_to_remove=new Vector(3); // holds group entries to remove at end of method

        //---- go trough groups open and close them
        DbDefRecordType xtype=null;
        Object obj=null;
        String xmltag="";
        String tempss="";
        // Scanning from the end collects the innermost groups first, so closing tags come out in
        // reverse nesting order.
        for (int i=vsize-1;i>=0;i--){
            group=(OpenRecordType)this.groups_open.elementAt(i);
            // With -1 every open group matches, since levels are 0 or higher.
            if (group.recordlevel>=p_closelevel) {
                groups_to_remove.addElement(group);
            }
        }
        //---- remove the just closed groups
        for (int i=0;i<groups_to_remove.size();i++){
            group=(OpenRecordType)groups_to_remove.elementAt(i);
            //---- report this group closing:
            logging.Log(7,0,"JCCORE",0,0,521,"XMLDOMRecordHistory: close group",
                "GROUP: closing group "+group.recordtype+" ,open at index "+group.recordcount,
               null
            );
            logging.Log(6,0,"JCCORE",0,0,521,"XMLDOMRecordHistory: close group",
                "</"+group.recordtype+">",
               null
            );
            if (this.xmlbufferwriter!=null){
                obj=this.rectypes.get(group.recordtype);
                // Groups whose recordtype is not in the dbdef write no closing tag but are still
                // removed from the open list.
                if (obj!=null){
                    xtype=(DbDefRecordType)obj;
                    xmltag=xtype.getName();
                    if (xtype.getRecordPrefix()!=null && xtype.getRecordPrefix().trim().length()>0) xmltag=xtype.getRecordPrefix();
                    tempss="</"+xmltag+">"+this.terminator;
                    this.xmlbufferwriter.write(tempss);
                }
            }
            //---- remove
            this.groups_open.removeElement(group);
        }
    } // EOM
    /**
     * Opens a group for the given recordtype and registers it as open.
     * When an xmlbufferwriter is set, the opening tag is written to it.
     * @param p_recordcount : record counter at which the group is opened
     * @param p_recordlevel : level of the recordtype
     * @param p_recordtype : groupname for this group
     */
    private void addGroup(String p_recordtype,int p_recordlevel,int p_recordcount) throws IOException{
//------------------------------------------------------------------------------
        DbDefRecordType xtype=null;
        Object obj=null;
        String xmltag="";
        String tempss="";
        //---- report this group adding:
        logging.Log(7,0,"JCCORE",0,0,522,"XMLDOMRecordHistory: add group",
            "GROUP: Adding group for recordtype "+p_recordtype+" at index:"+p_recordcount,
           null
        );
        logging.Log(6,0,"JCCORE",0,0,522,"XMLDOMRecordHistory: add group",
            "<"+p_recordtype+">",
           null
        );
        if (this.xmlbufferwriter!=null){
            obj=this.rectypes.get(p_recordtype);
            // An unknown recordtype writes no opening tag but is still tracked as open, keeping
            // open and close calls in step.
            if (obj!=null){
                xtype=(DbDefRecordType)obj;
                xmltag=xtype.getName();
                if (xtype.getRecordPrefix()!=null && xtype.getRecordPrefix().trim().length()>0) xmltag=xtype.getRecordPrefix();
                tempss="<"+xmltag+">"+this.terminator;
                this.xmlbufferwriter.write(tempss);
            }
        }
        //---- add new group element
        OpenRecordType group=new OpenRecordType();
        group.recordcount=p_recordcount;
        group.recordtype=p_recordtype;
        group.recordlevel=p_recordlevel;
        // Groups are appended in opening order, so the last element of groups_open is always the
        // innermost one.
        this.groups_open.addElement(group);
    } // EOM

//------------------------------------------------------------------------------
// inner classes
//------------------------------------------------------------------------------
    public class OpenRecordType implements Serializable {
        //----
        //----
            public int recordlevel=-1;
            public String recordtype="-"; // the tablename
            public int recordcount=-1;
        //----
        //----
            public String toString(){
                String temps="";
                temps+=recordlevel+"\t"+recordtype+"\t"+recordcount;
            return temps;
            } // EOM
    } // EOC


    /**
     * Returns the version of the classfile
     */
    public String getVersion(){
//------------------------------------------------------------------------------
        return VERSION;
    } // EOM

    public static void main(String[] args) {
//------------------------------------------------------------------------------
    } // EOM
}
