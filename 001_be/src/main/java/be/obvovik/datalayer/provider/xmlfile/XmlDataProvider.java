package be.obvovik.datalayer.provider.xmlfile;

import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.ConcurrencyException;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.jc.core.EdiElementComposite;
import be.obvovik.jc.core.EdiElementCompositeItem;
import be.obvovik.jc.core.EdiElementSimple;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiMessageStructureItem;
import be.obvovik.jc.core.EdiSegmentStructure;
import be.obvovik.jc.core.EdiSegmentStructureItem;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.xml.XmlProfile;
import be.obvovik.tools.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is an implementation of a DataProvider interface for a simple
 * Xmldatabase provider.
 * <br>
 */
public class XmlDataProvider implements DataProviderInterface {
  /**
   * This is the root directory for xml store.
   */
  private String dirname = "./";

  /**
   * VERSION
   */
  public static final String VERSION = "1.0.000 23/10/2002";

  /**
   * Variable for logging
   */
  private Logging logging = new Logging();

  /**
   * This is the local alias name for this Xmldatabase implementation
   **/
  private String alias = "";
  
  private Hashtable lockdata = new Hashtable();
  private Hashtable datacache = new Hashtable();

    /**
     * Lazily loaded class be.obvovik.jc.core.EdiMessageStructure
     */
    static Class ediMessageStructureClass;

    /**
     * Lazily loaded class be.obvovik.jc.core.EdiSegmentStructure
     */
    static Class ediSegmentStructureClass;

    /**
     * Lazily loaded class be.obvovik.jc.core.EdiElementComposite
     */
    static Class ediElementCompositeClass;
    

    /**
     * Lazily loaded class be.obvovik.jc.core.EdiElementSimple
     */
    static Class ediElementSimpleClass;

  /**
   * @return the current version of XmlDataProvider
   */
  public static String getVersion() {
    return VERSION;
  }

  /**
   * method getProviderSession
   *
   * This is a default method required for DataProviderInterface.
   * A new XmlDataProviderSession is created for the user profile
   * contained in prop.
   *
   * @param prop
   * - Contains hashmap with information for specific dataprovider;
   *   the user profile is expected under the key "SECUSER"
   * @param  datasession
   * - contructed dataprovider object
   * @return DataProviderSessionInterface
   */
  public DataProviderSessionInterface getProviderSession(
    Hashtable prop,
    DataSession datasession)
    throws DataProviderException {
    UserProfile userprofile = null;
    if (prop != null) {
      // The key "SECUSER" must hold a UserProfile. Any other type fails the cast here with a
      // ClassCastException rather than a DataProviderException.
      userprofile = (UserProfile) prop.get("SECUSER");
    }
    if (userprofile == null) {
      throw new DataProviderException(
        "Can't create provider session without userprofile information");
    }
    XmlDataProviderSession rdbmssession = null;
    try {
      rdbmssession =
        new XmlDataProviderSession(this, userprofile, logging);
    } catch (Exception e) {
      // Any failure while constructing the session is wrapped, keeping only its message.
      throw new DataProviderException(
        "can't create XmlDataProviderSession " + e.getMessage());
    }
    return rdbmssession;
  }

  /**
   * Every object type is accepted. The collection name decides the file.
   */
  public boolean isSupportedClass(ObjectInfo objecttype) throws DataProviderException {
    return true;
  }

  /**
   * setLogging
   * @param l Logging
   */
  public void setLogging(Logging l) {
    logging = l;
  }

  /**
   * Getter and Setter for property logging
   * @param l Logging
   */
  public void set__logging(Logging l) {
    logging = l;
  }

 /**
  * Getter and Setter for property loging
  * @return Logging
  */
  public Logging get__logging() {
    return logging;
  }

  /**
   * @return the name of the implementation
   * - information for client creation
   */
  public String getAlias() {
    return alias;
  }

  /**
   * @return the name of the implementation
   * - information for client creation
   */
  public String get__alias() {
    return alias;
  }

  /**
   * @param alias the new alias name for implementation
   * - information for client creation
   */
  public void set__alias(String alias) {
    this.alias = alias;
  }

  /**
   * The property dirname will set the directory of the xmlstore
   * @return String
   */
  public String get__dirname() {
    return dirname;
  }

  /**
   * The property dirname will set the directory of the xmlstore
   * @param value String
   */
  public void set__dirname(String value) {
    this.dirname = value;
  }

  /**
   * This method will return a Vector of objects that belong to the ObjectInfo
   * contained in the parameter. Data is read from the cache, or else from
   * the xml file determined by the ObjectInfo, and then cached.
   *
   * @param objecttype
   * -> will be used to determine xmlfile
   * @param locktype
   * - the locktype parameter; 2 and 3 lock the data for this session
   * @param s
   * - session of current requestee
   *
   * @return Vector
   * - contains data requested
   * @exception DataProviderException : when the data is locked by
   * another session
   */
  public Vector getData(
    ObjectInfo objecttype,
    int locktype,
    XmlDataProviderSession s
  )
    throws DataProviderException {
    
    Vector result = new Vector();
    
    // The session's hashCode names its pending file. Two live sessions with equal hash codes would
    // share one file.
    String sessionid = ""+s.hashCode();
    // dont allow reading data while in synchronization
    synchronized (lockdata) {
    synchronized (datacache) {
      // data is locked, throw exception
      if (locked(objecttype, s))
        throw new DataProviderException(
            "Data is locked for objectinfo: " + objecttype);

      // Locking happens before the read, so the returned data cannot be replaced by another
      // session until clearLocks releases it.
      if (locktype == DataProviderSessionInterface.READONLYLOCK || locktype == DataProviderSessionInterface.READONLYLOCKSKIPLOCKED) {
        lock(objecttype, s);
      }

      // try to find objects in cache
      Vector cr = ((Vector)datacache.get(objecttype));
      // objects found
      if (cr != null)
        return cr;

      String dir = dirname;
      // A null dirname resolves file names against the current working directory.
      if (dir == null) dir = "";
      String filename = getFilename(objecttype);
      File f = null;
      
      // This branch checks only whether any session holds the lock, not which one. The locked()
      // check above has already thrown if another session holds it, so a non-null entry here
      // always means this session.
      if(lockdata.get(objecttype) != null) {
        // locked by this session, prefer its uncommitted copy
        f = new File(dir, filename+"."+sessionid);
        if(!f.exists()) f = new File(dir, filename);;
      } else {
        f = new File(dir, filename);
      }
      FileInputStream in = null;
      try {
        in = new FileInputStream(f);
        Object o = Xml2Java.loadSingleObject(in);
        if (o != null) {
          Wrapper w = (Wrapper)o;
          result = w.get__data_vector();
          // Post-processing runs while the datacache monitor is held and calls back into the
          // session for EdiSegmentStructure, EdiElementSimple and EdiElementComposite data. It
          // only works because Java monitors are reentrant for the same thread. The order matters:
          // message structures resolve their segments, which in turn resolve simples and
          // composites.
          if((ediMessageStructureClass == null?(ediMessageStructureClass = classForName("be.obvovik.jc.core.EdiMessageStructure")):ediMessageStructureClass).isAssignableFrom(objecttype.getObjectClass())){
            constractMessageStructures(result, objecttype, s);
          }
          if((ediSegmentStructureClass == null?(ediSegmentStructureClass = classForName("be.obvovik.jc.core.EdiSegmentStructure")):ediSegmentStructureClass).isAssignableFrom(objecttype.getObjectClass())){
            constractSegmentStructures(result, objecttype, s);
          }
          if((ediElementCompositeClass == null?(ediElementCompositeClass = classForName("be.obvovik.jc.core.EdiElementComposite")):ediElementCompositeClass).isAssignableFrom(objecttype.getObjectClass())){
            constractComposites(result, objecttype, s);
          }
          // Only the resolved list is cached, so later reads skip re-linking. A cache hit returns
          // this same Vector instance, and changes made to it are seen by every reader.
          datacache.put(objecttype, result);
        }  
      } catch (FileNotFoundException e) {
        // A missing file is treated as an empty collection. The empty result is cached, so later
        // reads return it without touching the disk until clearCache removes it.
        datacache.put(objecttype, result);
        return result;
      } catch (IOException e) {
        throw new DataProviderException(
            "Can't read data for objectinfo: " + objecttype + " " + e.getMessage());
      } finally {
        if(in !=null) try { in.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    } 
    }
    return result;
  }
  
  private void constractComposites(Vector v, ObjectInfo oi, XmlDataProviderSession s) throws DataProviderException {
    if(v != null) {
      Hashtable simples = new Hashtable();
      
      String name = null;
      Vector vs = s.getData(
        new ObjectInfo(ediElementSimpleClass == null?(ediElementSimpleClass = classForName("be.obvovik.jc.core.EdiElementSimple")):ediElementSimpleClass,
          oi.getDatasetName(),oi.getGroupName()), null,0).getValues();
      for(int i = 0; i < vs.size(); i++) {
        EdiElementSimple ss = (EdiElementSimple)vs.elementAt(i);
        simples.put(ss.getName(),ss);
      }
      for(int i = 0; i < v.size(); i++) {
        EdiElementComposite comp  = (EdiElementComposite)v.elementAt(i);
        EdiElementCompositeItem[] compitems = null;
        EdiElementSimple simple = null;  
        // Every composite shares one name-to-simple table, rebuilt on each load of the composite
        // collection.
        comp.simples = simples;
        compitems = comp.get__compositeitems();
        if(compitems != null) {
          for(int j = 0; j < compitems.length; j++) {
             name = compitems[j].getSimple().getName();
             // Items are deserialized with placeholder simples that only carry a name. This swaps
             // each one for the shared cached instance. If the name is not found, the item ends up
             // with a null simple.
             compitems[j].setSimple((EdiElementSimple)simples.get(name));       
          } 
        }
      }
    } 
  }
  
  private void constractSegmentStructures(Vector v, ObjectInfo oi, XmlDataProviderSession s) throws DataProviderException {
    if(v != null) {
      Hashtable simples = new Hashtable();
      Hashtable composites = new Hashtable();
      String name = null;
      Vector vs = s.getData(
        new ObjectInfo(ediElementSimpleClass == null?(ediElementSimpleClass = classForName("be.obvovik.jc.core.EdiElementSimple")):ediElementSimpleClass,
          oi.getDatasetName(),oi.getGroupName()), null,0).getValues();
      Vector vc = s.getData(
        new ObjectInfo(ediElementCompositeClass == null?(ediElementCompositeClass = classForName("be.obvovik.jc.core.EdiElementComposite")):ediElementCompositeClass,
          oi.getDatasetName(),oi.getGroupName()), null,0).getValues();
      for(int i = 0; i < vs.size(); i++) {
        EdiElementSimple ss = (EdiElementSimple)vs.elementAt(i);
        simples.put(ss.getName(),ss);
      }
      for(int i = 0; i < vc.size(); i++) {
        EdiElementComposite cc = (EdiElementComposite)vc.elementAt(i);
        composites.put(cc.getName(),cc);
      }
      for(int i = 0; i < v.size(); i++) {
        EdiSegmentStructure seg = null;
        EdiSegmentStructureItem[] segitems = null;  
        seg = (EdiSegmentStructure)v.elementAt(i);
        seg.simples = simples;
        seg.composites = composites;
        segitems = seg.get__segmentitems();
        if(segitems != null) {
          for(int j = 0; j < segitems.length; j++) {
             // An item refers to either a simple or a composite; a null simple means the composite
             // is used. If both are null, getComposite().getName() fails with a
             // NullPointerException.
             if(segitems[j].getSimple() != null) {
               name = segitems[j].getSimple().getName();
               segitems[j].setSimple((EdiElementSimple)simples.get(name));
             } else {
               name = segitems[j].getComposite().getName();
               segitems[j].setComposite((EdiElementComposite)composites.get(name));
             }  
          } 
        }
      }
    } 
  }



  private void constractMessageStructures(Vector v, ObjectInfo oi, XmlDataProviderSession s) throws DataProviderException {
    if(v != null) {
      for(int i = 0; i < v.size(); i++) {
        EdiMessageStructure ems = (EdiMessageStructure)v.elementAt(i);  
        EdiMessageStructureItem[] mitems = null;
        mitems = ems.get__messagestructureitems();
        String name = null;
        // This assumes every message structure has an item array. A null array here throws a
        // NullPointerException.
        for(int j = 0; j < mitems.length; j++) {
          name = mitems[j].getSegment().getName();
          ObjectInfo oi1 = new ObjectInfo(ediSegmentStructureClass == null?(ediSegmentStructureClass = classForName("be.obvovik.jc.core.EdiSegmentStructure")):ediSegmentStructureClass,
            oi.getDatasetName(),oi.getGroupName());
          // Operation(0) is used here as the comparison for the name query. Its meaning is defined
          // by Operation.
          Query qr = new Query(new Field(oi1,"name"),
            new Operation(Operation.EQUALS),
            new Value(name));
          ResultSet rs = s.getData(oi1, qr, DataProviderSessionInterface.NOLOCK);
          // Segment names must be unique within a dataset and group. Zero matches, or more than
          // one, is treated as a corrupt store, and the whole load fails.
          if(rs != null && rs.getValues() != null && rs.getValues().size()==1) {
            mitems[j].setSegment((EdiSegmentStructure)rs.getValues().elementAt(0));
          } else {
            throw new DataProviderException("Can't read messageStructure from store, database is incorrect");
          }               
        } 
      }      
    }    
  }

  
  
  private void lock(ObjectInfo objecttype, XmlDataProviderSession s) throws ConcurrencyException {
    synchronized (lockdata) {
      XmlDataProviderSession session = (XmlDataProviderSession)lockdata.get(objecttype);
      // data is locked by other datasession
      if(session != null && session != s) throw new ConcurrencyException("Datata for objectinfo: "+objecttype+" is already locked by another session: "+s);  
      lockdata.put(objecttype,s);
    }
  }
 
  /**
   * The name is built as [group_][dataset_]collection.xml. For example, group "eancomd93a",
   * dataset "dataset1" and collection C give eancomd93a_dataset1_C.xml. Empty or null parts are
   * left out.
   */
  private String getFilename(ObjectInfo objecttype) {
    String dataset = objecttype.getDatasetName();
    String groupname = objecttype.getGroupName();
    String result = "";
    if (groupname != null && groupname.length() > 0) {
      result = groupname + "_";
    }
    if (dataset != null && dataset.length() > 0) {
      result = result + dataset + "_";
    }
    result = result + ProviderTools.getCollection(objecttype) + ".xml";    
    return result;
  }

  
  private boolean locked(ObjectInfo objecttype, XmlDataProviderSession s) {
    synchronized (lockdata) {
      XmlDataProviderSession session = (XmlDataProviderSession)lockdata.get(objecttype);
      /// Locked only when the slot is held by a different session
      if(session != null && session != s) return true;
      return false;
    }
  }
  public static void main(String[] args) throws Exception {
    XmlDataProvider xdp = new XmlDataProvider();
    xdp.set__dirname("D:\\JCommerce\\xmldatabase");
    UserProfile user = null;
    // dummy profile
    XmlProfile p = new XmlProfile();
    Hashtable props = new Hashtable();
    props.put("jcsecusername", new String[]{"jcommerce"});
    props.put("jcpermissionlevel", new String[]{"348"});
    p.set__properties(props);

    user = new UserProfile(p);

    Hashtable pp = new Hashtable();
    pp.put("SECUSER", user);
    DataProviderSessionInterface dpsi = xdp.getProviderSession(pp,null);
    ObjectInfo oi = new ObjectInfo(ediMessageStructureClass == null?(ediMessageStructureClass = classForName("be.obvovik.jc.core.EdiMessageStructure")):ediMessageStructureClass,
      "dataset1","eancomd93a");
    Query qr = new Query(new Field(oi,"name"),
         new Operation(Operation.EQUALS),
         new Value("SLSRPT003931"));
    ResultSet rs1 = dpsi.getData(oi, qr, DataProviderSessionInterface.NOLOCK);
    for(int i =0; i < rs1.getValues().size();i++) {
      System.out.print(rs1.getValues().elementAt(i));      
    }
    dpsi.stopsession(true);
  }
  
  public void writeData(Vector v,ObjectInfo objecttype,XmlDataProviderSession s) throws DataProviderException {
    // This synchronizes on the session, not on datacache, so a write is not serialized against
    // reads by other sessions. Exclusion comes only from the lock table.
    synchronized (s) {
      String sessionid = ""+s.hashCode();
    
      // data is locked, throw exception
      if (locked(objecttype, s)) 
        throw new DataProviderException("Data is locked for objectinfo: " + objecttype);
      lock(objecttype, s);

      String dir = dirname;
      if (dir == null)
        dir = "";
      String filename = getFilename(objecttype);
      File f = null;
      // Writes always go to the session's private file, never to the live file. The data becomes
      // visible to others only on commit in clearLocks.
      f = new File(dir, filename + "."+sessionid);
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(f);    
        // A failure while serializing is rethrown, so the caller knows that the
        // pending file may be partial.
        Java2Xml.saveSingleObject(v, out, "datalayer", true, true, null);
      } catch (FileNotFoundException e) {
        throw new DataProviderException("No datafile found for objectinfo: " + objecttype);
      } catch (Exception e) {
        throw new DataProviderException("Can't write data for objectinfo: " + objecttype + " " + e.getMessage());
      }finally {
        if(out != null) try {
          out.close();          
        } catch (IOException e1) { 
          e1.printStackTrace();
        }
      }  
    }
  }

  public void clearLocks(XmlDataProviderSession session,boolean commit) throws DataProviderException {
    synchronized (session) {
      synchronized (lockdata) {
        Vector v = new Vector();
        Enumeration e = lockdata.keys();
        while(e.hasMoreElements()) {
          /// Find out what objectinfo's are locked by this session
          ObjectInfo oi = (ObjectInfo)e.nextElement(); 
          XmlDataProviderSession s = (XmlDataProviderSession)lockdata.get(oi);
          if(session == s ) v.add(oi);
        }
        for(int i=0;i < v.size(); i++) {
          ObjectInfo oi = (ObjectInfo)v.elementAt(i);
          String dir = dirname;
          if(dir == null) dir = "";
          String filename = getFilename(oi);
          File f= null;
          String sessionid = ""+session.hashCode();

          f = new File(dir, filename+"."+sessionid);
          File f1 = new File(dir, filename);

          if(f.exists()) {
            if(commit) {
              // Commit is delete-then-rename, and it is not atomic. If the rename fails after the
              // delete, only the pending file holds the data, hence the critical error.
              if((f1.exists() && !f1.delete()) || !f.renameTo(f1)) {
                // delete or rename failed, this can lead to loss
                // of data.serous problem!
                throw new DataProviderException("Critical exception during commit, database for object type:"+oi+" can be lost!!! Please check manually");
              }
            } else {
              if(!f.delete()) {
                throw new DataProviderException("Critical exception during rollback, database for object type:"+oi+" can be lost!!! Please check manually");
              }
            }
            // The cache is dropped only when a pending file existed. Read-only locks keep their
            // cached data.
            clearCache(oi,session);
          } 
          // The lock is released even for objects this session only read with locktype 2 or 3. If
          // an exception is thrown above, the locks for the remaining objects in the loop stay
          // held.
          lockdata.remove(oi);
        } 
      }
    } 
  }

  public void clearCache (ObjectInfo objecttype, XmlDataProviderSession session) throws DataProviderException { 
    synchronized (session) {
      synchronized (lockdata) {
        // Any session may clear an unlocked collection's cache. Only the lock holder may clear a
        // locked one.
        if(lockdata.get(objecttype) != null && lockdata.get(objecttype) != session) {
          throw new DataProviderException("Your data session do not have lock on this collection "+objecttype);
        }
        // Lock order is session, then lockdata, then datacache. getData also takes lockdata before
        // datacache, so changing either order risks deadlock.
        synchronized (datacache) {
          datacache.remove(objecttype);  
        }
      }  
    }
  }
    /**
     * Loads a class by name, failing with NoClassDefFoundError
     */
    static Class classForName(java.lang.String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
