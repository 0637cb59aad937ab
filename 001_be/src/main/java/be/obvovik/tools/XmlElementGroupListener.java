package be.obvovik.tools;

import java.util.Vector;

/**
* a listener for a single record event from the xml importer
*/
public interface XmlElementGroupListener
{
    /**
    * event fired by the import thread when a new record is ready
    * return 0 if ok, or != 0 just if stop necessary
    * group is the tact of a groupname (here table name)
    * xmlrecords is a Vector containing Hashtables, one list per single tact of group
    */
    public int handleXmlElementGroup(String groupname, Vector xmlrecords );

}
