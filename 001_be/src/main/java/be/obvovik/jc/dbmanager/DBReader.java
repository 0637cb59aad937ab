package be.obvovik.jc.dbmanager;

import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.MessageRecord;
import be.obvovik.tools.Logging;

import com.odi.IPersistent;
import com.odi.ObjectStoreConstants;
import com.odi.Session;
import com.odi.util.IndexMap;
import com.odi.util.OSTreeSet;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class will read the audit database to archive and
 * any corresponding message records.<br>
 * The data is handed to the DBArchiver, which is running
 * in the same JVM.<br>
 *
 * @version 1.0.001 (18/01/2002)
 */

public class DBReader extends Thread implements ObjectStoreConstants {

   /**
    * Both fields below are public and not final, so other code can change them at runtime.
    */
   public static String VERSION = "1.0.001 (18/01/2002)";
   private Vector result = new Vector(10);
   /**
    * Number of audits gathered before the database is closed and the block is handed to the
    * archiver.
    */
   public static int BLOCKSIZE = 1000;

   private DBArchiver dbarchiver = null;
   private Logging logging = null;
   /**
    * Shared with readMessages, which reopens the same connector on the message database; calls on
    * it must not overlap.
    */
   OSConnector conn = null;

   /**
    * Create an instance of the reader thread for reading data from the
    * audit database.
    *
    * @param dba DBArchiver
    */
   public DBReader(DBArchiver dba) {
      this.dbarchiver = dba;
      this.logging = this.dbarchiver.logging;
   }

   /**
    * This method will do all work for this Thread instance. After
    * creating, the thread needs to be started to do any work.
    *
    */
   public void run() {
      Session session1 = null;
      // create is static, so calling it through the null variable does not throw. join binds this
      // thread to the session, which the database calls below require.
      session1 = session1.create(null, null);
      session1.join();
      logging.Log(7, 1, "JCDBDM", 0, 0, 339, "reading for archiving", "Start reading", null);

      try {

         this.readData();

      } catch (Exception ee) {
         logging.Log(3, 1, "JCDBDM", 104, 22, 339, "reading for archiving", "ERROR during reading data: " + ee.getMessage(), ee);
         ee.printStackTrace();
         // Any failure stops the whole process through the archiver, so the archiver never
         // receives a partial last block.
         dbarchiver.systemExit(-27);        // Report the error to the operating system
      } finally {
         session1.terminate();
         logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "Reading done", null);
      }

   }

   /**
    * The audit database will be opened and read in a standard way.
    * If the blocksize is reached - standard of 1000 - an "interim"
    * read action on the message database will take place. Once done,
    * the result is sent to the DBArchiver, who can start archiving
    * the records.<br>
    * We will commit the transaction and close the database after the
    * blocksize is reached.<br>
    * Once done the audit database will be opened again and should start
    * at the object where it 'was' just before the close!
    *
    */
   public void readData() {

      // Get the name of the audit database.
      String dbname = this.dbarchiver.getAuditName();

      this.logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Start reading " + dbname, null);

      // We start by opening the audit database.
      conn = new OSConnector(this.logging, null);
      this.logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Opening audit database", null);
      // The result code is not checked; a failed open only shows up in the calls that follow.
      int res = conn.openDatabase(dbname, 6, true);
      conn.beginTransaction(6);
      boolean auditOpen = true;

      // Get the collection of the AUDITRECORDS; the collection might not exist.
      this.logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Getting collection AUDITRECORDS", null);
      // May return null when the collection is absent. In that case nothing is read, but an empty
      // result is still passed on and exit is still signalled.
      OSCollection collection = conn.getCollection("AuditRecord");
      if (collection != null) {

         // The collection exists; now we get its tree set.
         OSTreeSet tree = collection.getTreeSet();

         // Get an index on the collection, based on auditno.
         IndexMap im = tree.getIndex(AuditRecord.class, "get__auditno()", true);
         Iterator iter = im.iterator();

         // The main loop!
         IPersistent obj2 = null;
         Object arec = null;
         DBObject aobj1 = null;
         int i = 0;
         while (iter.hasNext()) {
            obj2 = (IPersistent) iter.next();

            // Cast the object to DBObject and clone it, so every entry in
            // the result is a separate local instance.
            aobj1 = (DBObject) obj2;
            // The clone must be made before the commit and close below, because persistent
            // instances are not used once their transaction ends.
            arec = aobj1.cloneIt(0, null, null);

            // Access the hashcode of the clone.
            arec.hashCode();

            // Add the audit to the result vector.
            result.add(arec);

            // Now check the number of rec.
            i++;
            // Now check if this is the end of the block.
            if (i == BLOCKSIZE) {

               // Check whether there are more audits to read.
               boolean hasMore = iter.hasNext();

               // hasMore is read before this commit because the iterator is not used after the
               // database closes.
               res = conn.commitTransaction(false, 0);

               // Close the opened database to free the memory.
               logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Closing audit database", null);
               conn.closeDatabase();

               // Read the corresponding messages.
               result = this.readMessages(result);
               // Send the result to the application.
               this.dbarchiver.setDataForParse(result);

               // Free memory since old vector is sent.
               result = new Vector(100);
               // The block counter restarts together with the new vector, so each hand-off holds
               // at most BLOCKSIZE audits.
               i = 0;
               // Do a garbage collection.
               System.gc();

               if (hasMore) {
                  // Open the database again.
                  logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Opening the audit database again", null);
                  conn.openDatabase(dbname, 6, true);
                  conn.beginTransaction(6);

                  // We start reading again in the same way as the initial read. But
                  // this time we will setup the 'startpoint' using the last known auditno.
                  collection = conn.getCollection("AuditRecord");
                  tree = collection.getTreeSet();
                  im = tree.getIndex(AuditRecord.class, "get__auditno()", true);
                  // Restarts at the auditno of the last cloned audit, which is treated as a
                  // minimum. The cast assumes the clone of an AuditRecord is an AuditRecord.
                  iter = im.iterator(new Integer(((AuditRecord)arec).getAuditno()));

                  // ... now we can skip the first object, it was already read!
                  iter.next();
               } else {
                  auditOpen = false;
                  break;
               }
            }
         }
      } else {
         logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Getting collection AUDITRECORDS FAILED!!", null);
      }

      if (auditOpen) {
         // Close the databases
         res = conn.commitTransaction(false, 0);

         // Close the audits.
         logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Closing audit database", null);
         conn.closeDatabase();
      }

      // Read the messages for what ever is left to read.
      result = this.readMessages(result);
      // Send the result to the application.
      this.dbarchiver.setDataForParse(result);

      // Now the reads finished.
      this.dbarchiver.setExit(true);

   }

   /**
    * Read all message records for each of the audit records given.<br>
    * The vector returned will contain a set of Object arrays, each array
    * having an AuditRecord and a Vector of MessageRecords! Only messages
    * matching the corresponding auditno's will be searched on in the
    * corresponding message database.<br>
    *
    * @param auditData Vector with AuditRecord for which messages must be read
    * @return A vector of object-arrays, each containing an audit and its corresponding messagerecords as a Vector
    */
   public Vector readMessages(Vector auditData) {
      
      AuditRecord ar = null;
      Vector mesgs = null;
      IndexMap im = null;
      Iterator iter = null;
      MessageRecord mr = null;
      Object[] set = null;
      int i;

      this.logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Reading the corresponding messages for the audits", null);

      // Setup a new vector to return the messages.
      String dbname = this.dbarchiver.getMessageName();
      Vector result = new Vector(10);

      // Read the messages from the corresponding message db and place the
      // objects in a vector of object arrays.
      this.logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Opening the message database", null);
      // Reuses the shared connector while the audit database is closed; the caller reopens the
      // audit database afterwards when needed.
      int res = conn.openDatabase(dbname, 6, true);
      conn.beginTransaction(6);

      // Get the collection of the MESGRECORDS; the collection might not exist.
      // In that case every audit gets an empty message list.
      OSTreeSet tree = null;
      this.logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Getting collection MESSAGERECORDS", null);
      OSCollection collection = conn.getCollection("MessageRecord");
      if (collection != null) {

         // Get a tree set on the collection for the messages.
         tree = collection.getTreeSet();

         for (i = 0; i < auditData.size(); i++) {

            ar = (AuditRecord) auditData.elementAt(i);
            // Vector for the messages of this audit.
            mesgs = new Vector(10);

            // Get an index on the message collection, based on the auditno.
            im = tree.getIndex(MessageRecord.class, "getAuditNo()", true);

            int auditno = ar.getAuditno();

            // Now start to iterate using the given auditid as minimum.
            iter = im.iterator(new Integer(auditno));

            // We iterate the mesages.
            while (iter.hasNext()) {
               // Read the message.
               mr = (MessageRecord) ((MessageRecord) iter.next()).cloneIt(0, null, null);
               // Stop as soon as the index reaches a different auditno.
               if (mr.getAuditNo() != auditno)
                  break;
               else
                  // Since there is a match, we will add it to the vector.
                  mesgs.add(mr);
            }

            // We can place a new object array in the vector.
            set = new Object[2];
            set[0] = ar;
            set[1] = mesgs;
            result.add(set);
         }

         // Close the databases
         res = conn.commitTransaction(false, 0);

         // Close the message database.
         logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Closing the message database", null);
         conn.closeDatabase();

      } else {

         logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Getting collection MESSAGERECORDS FAILED!!", null);
         res = conn.commitTransaction(false, 0);
         logging.Log(7, 2, "JCDBDM", 0, 0, 339, "reading for archiving", "(DBReader)Closing the message database", null);
         conn.closeDatabase();
         Vector vec = null;
         // Every audit still gets a pair, with an empty list, so callers can always cast element 1
         // to a Vector.
         for (i = 0; i < auditData.size(); i++) {

            // We need at least an empty vector!
            vec = new Vector(0);
            // We can place a new object array in the vector.
            set = new Object[2];
            set[0] = auditData.elementAt(i);
            set[1] = vec;
            result.add(set);
         }
      }

      return result;
   }

}    //    end class DBReader
