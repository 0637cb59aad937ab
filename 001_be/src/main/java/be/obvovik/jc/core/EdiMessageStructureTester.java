/*
 * Looks up one stored message structure by name and checks how a sequence of segment tags is
 * matched against it, printing each match. main fills four parallel Vectors with sample segments
 * through getStrucData1 and hands them to testStruc. testStruc connects to the database daemon,
 * opens a session, dataset and root, and queries for the structure. It then passes each segment,
 * in order, to one shared EdiMessageStructureHelper. All results go to System.out; nothing is
 * stored.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.DBDaemonInterface;
import be.obvovik.jc.dbmanager.DBQuery;
import be.obvovik.jc.dbmanager.DBSessionInterface;
import be.obvovik.jc.dbmanager.DatasetInterface;
import be.obvovik.jc.dbmanager.QueryMaker;
import be.obvovik.jc.dbmanager.ResultSet;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.securitydaemon.BasicUserCredentials;

import java.util.Vector;

public class EdiMessageStructureTester
{
   public static final String VERSION = "1.0.033 (03/09/2001)";

   /**
    * The four Vectors are parallel: entry i of segfinedata, seglevel1 and seglevel2 belongs to
    * entry i of segtags. The last three may be null or shorter than segtags; a segment with no
    * entry is then located with null arrays. When the structure cannot be found the method prints
    * an error and returns normally instead of throwing.
    */
   public static void testStruc(String datasetname,String edidir,
                                String url,
                                String username,String password,
                                String mstrucname,
                                Vector segtags,
                                Vector segfinedata,
                                Vector seglevel1,
                                Vector seglevel2)
      throws Exception
   {
      // The calls must run in this order: the session and the dataset both need the daemon, and
      // the root lookup needs the dataset. Connection failures throw out of the method before any
      // output.
      JCConnector conn = new JCConnector();
      DBDaemonInterface daemon = conn.connectToDBDaemon(url);
      DBSessionInterface session = conn.getDBDaemonSession(daemon,
                       new BasicUserCredentials(username,password),"NIGHTHAWK","EdiMessageStructureTester");
      DatasetInterface dataset = conn.getDatasetInterface(daemon,datasetname);
      // The root is looked up in directory edidir under the name "EdiMessageStructure", together
      // with the class name of the stored objects.
      RootInterface rootpointer = conn.getRootInterface(dataset,edidir,"EdiMessageStructure",EdiMessageStructure.class.getName());

      DBQuery dbquery = null;
      // The name query is built from the database type reported by the root, so the query text
      // follows the backend the root belongs to.
      String querystring = QueryMaker.getNameQuery(rootpointer.getDbType(),mstrucname);
      dbquery = new DBQuery(querystring 
                          ,EdiMessageStructure.class,false,"",false,false,1,false);
      ResultSet resultset = conn.getObjects(session,rootpointer,dbquery,false,false,9,dataset);

      EdiMessageStructure mstruc = null;
      // Both a null result set and an empty one lead to the error path below.
      if(resultset != null && resultset.objectCount() > 0)
      {
         // Only the object at position 1 is tested; any further structures matching the name are
         // ignored.
         mstruc = (EdiMessageStructure)resultset.objectAt(1);
      }
      // This is also reached when position 1 holds null.
      if(mstruc == null)
      {
         System.out.println("ERROR: Cannot get mstruc !");
         return;
      }
      System.out.println("Mstruc OK");

      // The helper and the mapping rules are created once and reused by every locate call in the
      // loop rather than made again for each segment.
      EdiMessageStructureHelper mh = new EdiMessageStructureHelper();
      // Functional message group checking is turned on before the first segment is located.
      mh.setCheckFunctionalMsgGroups(true);
      EdiMessageStructureItem mitem = null;
      EdiMappingRules maprules = new EdiMappingRules();
      String[] segmentfinedata = null;
      int[] level1 = null;
      int[] level2 = null;
      String segtag = null;

      // stop at the first segment that cannot be located
      for(int i=0; i < segtags.size(); i++)
      {
         segtag = (String)segtags.elementAt(i);
         // The arrays are reset on each pass, so a segment with no entry of its own does not reuse
         // the previous segment's data.
         segmentfinedata = null;
         level1 = null;
         level2 = null;
         // The size check lets the side Vectors be shorter than segtags without an index error.
         if(segfinedata != null)
         {
            if(segfinedata.size() > i)
            {
               // An element of another type throws ClassCastException here, outside the try, and
               // ends the whole test rather than just this segment.
               segmentfinedata = (String[])segfinedata.elementAt(i);
            }
         }
         if(seglevel1 != null)
         {
            if(seglevel1.size() > i)
            {
               level1 = (int[])seglevel1.elementAt(i);
            }
         }
         if(seglevel2 != null)
         {
            if(seglevel2.size() > i)
            {
               level2 = (int[])seglevel2.elementAt(i);
            }
         }
         if(segtag.equals("UNH"))
         {
            int ii = 1;
         }
         try
         {
            // "UNB" and "UNZ" are the fixed tags passed as the bounding segments. If locate
            // returns null, getName throws NullPointerException, which the catch below reports
            // like any other failure.
            mitem = mh.locateInboundSegment(mstruc,segtag,maprules,"UNB","UNZ",false,null,segmentfinedata,level1,level2);
            System.out.println("segment:#" + i + ":" + segtag + " located " + mitem.getName());
         }
         catch(Exception e)
         {
            System.out.println("ERROR locating segtag:" + segtag + ":" + e.getMessage());
            // break ends the loop, so "DONE" is still printed after a failure.
            break;
         }
      }
      System.out.println("DONE");
   }


   /**
    * Appends sample segments to the four Vectors in lockstep. Each segment adds one tag and three
    * arrays of equal length, where index j gives a value and its level1 and level2 pair. The
    * Vectors are not cleared, so entries are added after any already present. In all, 14 segments
    * are added: UNB, three UNH-BGM-UNS-UNT groups, then UNZ.
    */
   private static void getStrucData1(Vector segtags,
                                     Vector segfinedata,
                                     Vector seglevel1,
                                     Vector seglevel2)
   {
      String[] segmentfinedata = null;
      int[] level1 = null;
      int[] level2 = null;
      String segtag = null;

      // For UNB the pairs run (1,1), (1,2), (2,1), (2,2), (3,1): level1 rises, and level2 counts
      // up again from 1 within each level1 value.
      segtags.addElement("UNB");
      segmentfinedata = new String[5];
      level1 = new int[5];
      level2 = new int[5];
      segmentfinedata[0] = "UNOA";
      level1[0] = 1;
      level2[0] = 1;
      segmentfinedata[1] = "3";
      level1[1] = 1;
      level2[1] = 2;
      segmentfinedata[2] = "5400102000086";
      level1[2] = 2;
      level2[2] = 1;
      segmentfinedata[3] = "14";
      level1[3] = 2;
      level2[3] = 2;
      segmentfinedata[4] = "5420003000008";
      level1[4] = 3;
      level2[4] = 1;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      // The first value sits at (1,0). The next four share level1 2 with level2 1 to 4, so level2
      // 0 marks a value that has no sub-position.
      segtags.addElement("UNH");
      segmentfinedata = new String[5];
      level1 = new int[5];
      level2 = new int[5];
      segmentfinedata[0] = "1";
      level1[0] = 1;
      level2[0] = 0;
      segmentfinedata[1] = "ORDERS";
      level1[1] = 2;
      level2[1] = 1;
      segmentfinedata[2] = "D";
      level1[2] = 2;
      level2[2] = 2;
      segmentfinedata[3] = "96A";
      level1[3] = 2;
      level2[3] = 3;
      segmentfinedata[4] = "UN";
      level1[4] = 2;
      level2[4] = 4;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      // Each of the three BGM values has its own level1 (1, 2 and 3), all with level2 0.
      segtags.addElement("BGM");
      segmentfinedata = new String[3];
      level1 = new int[3];
      level2 = new int[3];
      segmentfinedata[0] = "220";
      level1[0] = 1;
      level2[0] = 0;
      segmentfinedata[1] = "00291066";
      level1[1] = 2;
      level2[1] = 0;
      segmentfinedata[2] = "9";
      level1[2] = 3;
      level2[2] = 0;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      segtags.addElement("UNS");
      segmentfinedata = new String[1];
      level1 = new int[1];
      level2 = new int[1];
      segmentfinedata[0] = "S";
      level1[0] = 1;
      level2[0] = 0;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      segtags.addElement("UNT");
      segmentfinedata = new String[2];
      level1 = new int[2];
      level2 = new int[2];
      segmentfinedata[0] = "70";
      level1[0] = 1;
      level2[0] = 0;
      segmentfinedata[1] = "1";
      level1[1] = 2;
      level2[1] = 0;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      // The second group repeats the first one value for value.
      segtags.addElement("UNH");
      segmentfinedata = new String[5];
      level1 = new int[5];
      level2 = new int[5];
      segmentfinedata[0] = "1";
      level1[0] = 1;
      level2[0] = 0;
      segmentfinedata[1] = "ORDERS";
      level1[1] = 2;
      level2[1] = 1;
      segmentfinedata[2] = "D";
      level1[2] = 2;
      level2[2] = 2;
      segmentfinedata[3] = "96A";
      level1[3] = 2;
      level2[3] = 3;
      segmentfinedata[4] = "UN";
      level1[4] = 2;
      level2[4] = 4;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      segtags.addElement("BGM");
      segmentfinedata = new String[3];
      level1 = new int[3];
      level2 = new int[3];
      segmentfinedata[0] = "220";
      level1[0] = 1;
      level2[0] = 0;
      segmentfinedata[1] = "00291066";
      level1[1] = 2;
      level2[1] = 0;
      segmentfinedata[2] = "9";
      level1[2] = 3;
      level2[2] = 0;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      segtags.addElement("UNS");
      segmentfinedata = new String[1];
      level1 = new int[1];
      level2 = new int[1];
      segmentfinedata[0] = "S";
      level1[0] = 1;
      level2[0] = 0;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      segtags.addElement("UNT");
      segmentfinedata = new String[2];
      level1 = new int[2];
      level2 = new int[2];
      segmentfinedata[0] = "70";
      level1[0] = 1;
      level2[0] = 0;
      segmentfinedata[1] = "1";
      level1[1] = 2;
      level2[1] = 0;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      // The third group matches the first except that its second value is "INVOIC" instead of
      // "ORDERS".
      segtags.addElement("UNH");
      segmentfinedata = new String[5];
      level1 = new int[5];
      level2 = new int[5];
      segmentfinedata[0] = "1";
      level1[0] = 1;
      level2[0] = 0;
      segmentfinedata[1] = "INVOIC";
      level1[1] = 2;
      level2[1] = 1;
      segmentfinedata[2] = "D";
      level1[2] = 2;
      level2[2] = 2;
      segmentfinedata[3] = "96A";
      level1[3] = 2;
      level2[3] = 3;
      segmentfinedata[4] = "UN";
      level1[4] = 2;
      level2[4] = 4;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      segtags.addElement("BGM");
      segmentfinedata = new String[3];
      level1 = new int[3];
      level2 = new int[3];
      segmentfinedata[0] = "220";
      level1[0] = 1;
      level2[0] = 0;
      segmentfinedata[1] = "00291066";
      level1[1] = 2;
      level2[1] = 0;
      segmentfinedata[2] = "9";
      level1[2] = 3;
      level2[2] = 0;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      segtags.addElement("UNS");
      segmentfinedata = new String[1];
      level1 = new int[1];
      level2 = new int[1];
      segmentfinedata[0] = "S";
      level1[0] = 1;
      level2[0] = 0;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      segtags.addElement("UNT");
      segmentfinedata = new String[2];
      level1 = new int[2];
      level2 = new int[2];
      segmentfinedata[0] = "70";
      level1[0] = 1;
      level2[0] = 0;
      segmentfinedata[1] = "1";
      level1[1] = 2;
      level2[1] = 0;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);

      // UNZ comes last and carries two values at levels (1,0) and (2,0).
      segtags.addElement("UNZ");
      segmentfinedata = new String[2];
      level1 = new int[2];
      level2 = new int[2];
      segmentfinedata[0] = "1";
      level1[0] = 1;
      level2[0] = 0;
      segmentfinedata[1] = "321";
      level1[1] = 2;
      level2[1] = 0;
      segfinedata.addElement(segmentfinedata);
      seglevel1.addElement(level1);
      seglevel2.addElement(level2);
   }

   /**
    * Runs against a fixed dataset, directory, daemon URL, user and structure name. Any exception
    * from connecting or querying leaves main uncaught.
    */
   public static void main(String[] args) throws Exception
   {
      Vector segtags = new Vector();
      Vector segfinedata = new Vector();
      Vector seglevel1 = new Vector();
      Vector seglevel2 = new Vector();

      getStrucData1(segtags,segfinedata,seglevel1,seglevel2);
      testStruc("dataset1"
               ,"eancomd96a"
               ,"rmi://localhost:1099/JCDbDaemon"
               ,"jcommerce","PASSWORD"
               ,"MSTRUC1"
               ,segtags,segfinedata,seglevel1,seglevel2);
   }
}
