package be.obvovik.jc.dbmanager;

import be.obvovik.jc.core.AuditRecord;
import be.obvovik.tools.Logging;

import com.odi.ObjectStoreConstants;
import com.odi.Session;
import com.odi.util.OSTreeSet;

import java.util.Vector;

/**
 * This class is used to write new audit and message records to the archive
 * in its not-archived databases.
 *
 */
public class NewWriter extends Thread implements ObjectStoreConstants
{
  public static String VERSION = "1.0.001 (18/01/2002)";

  private Vector data = new Vector(10);

  private Logging logging = null;
  private Parser parser = null;
  private DBArchiver archiver = null;

  /**
   * One session is shared by all NewWriter threads of this class; run joins it and leaves it
   * when it ends.
   */
  private static Session session = Session.create(null,null);

  //db
  OSConnector conn = null;


  /**
   *creates an instance of this class, setting the logging and database objects.
   *
   *@param arc parser instance
   */
  public NewWriter(Parser arc)
  {
    this.parser = arc;
    this.archiver = this.parser.getArchive();
    this.logging = this.parser.logging;
  }

  /**
   * sets the data vector
   *
   * @param newdata new data vector of Object[]{AuditRecord, Vector of message records}
   */
  public synchronized void setData(Vector newdata)
  {
    data = newdata;
  }

  /**
   * The run method for the thread to run.
   *
   */
  public void run()
  {
    // The thread must join the session before any database work.
    session.join();

    String dbname = parser.getArchive().getAuditNewName();

    //file db connector
    conn = new OSConnector(logging,null);

    conn.openDatabase(dbname,7,true);
    try
    {
      //write the audit and message records to the databases
      writeData();
    }
    catch (Exception e)
    {
      logging.Log(3, 0, "JCDBDM", 104, 22,
         342, "writing data",
         "ERROR during writing data to archive: "+e.getMessage(),
         e);

      archiver.systemExit(-31);
    }
    finally
    {
      session.leave();
    }
  }

  /**
   * The method which actually does the writing to the archive
   *
   */
  public void writeData()
  {
    String dbname = parser.getArchive().getAuditNewName();
    String messagedbname = parser.getArchive().getMessageNewName();

    while(true)
    {
        // The writer waits on the parser monitor until the parser signals new data, and the check
        // is repeated after each wake-up.
        synchronized (parser)
        {
          while (!parser.newDataReady())
          {
            try
            {
              parser.wait();
            }
            catch (Exception e)
            {
              logging.Log(3, 0, "JCDBDM", 104, 22,
                342, "writing data",
                "ERROR while parser waiting for parsing of data to archive: "+
                e.getMessage(),
                e);

              archiver.systemExit(-32);
            }
          }
        }

        // The data is taken and the flags are changed outside the parser monitor.
        data = parser.getNewData();
        parser.setNewDataReady(false);
        parser.dataNewTaken(true);

        //null data stops this thread
        if (data==null){ return; }

        logging.Log(7, 0, "JCDBDM", 0, 0,
                    342, "writing data",
                    "(NewWriter) Opening not-archived audit databse for update.",
                    null);

        //open new audit records database
        int res = conn.openDatabase(dbname,7,true);

        // Audit records and message records are written in two separate transactions on two
        // databases, so a failure between the commits leaves the audit records written without
        // their messages.
        conn.beginTransaction(7);

        logging.Log(7, 0, "JCDBDM", 0, 0,
                    342, "writing data",
                    "(NewWriter) Getting AUDITRECORD collection.",
                    null);

        //first get audit record treeset to work on!
        OSCollection collection =
          conn.getCollection("AuditRecord");

        OSTreeSet tree = collection.getTreeSet();

        AuditRecord auditrecord = null;
        Vector mesgs = null;
        Object[] set = null;

        logging.Log(7, 0, "JCDBDM", 0, 0,
                    342, "writing data",
                    "(NewWriter) Adding data to the audit database.",
                    null);

        // Each entry is an Object[] holding the AuditRecord at index 0 and a Vector of message
        // records, or null, at index 1.
        for (int i=0;i<data.size();i++)
        {
          set = (Object[])data.elementAt(i);

          auditrecord = (AuditRecord)set[0];

          tree.add(auditrecord);
        }

        res = conn.commitTransaction(false,0);

        logging.Log(7, 0, "JCDBDM", 0, 0,
                    342, "writing data",
                    "(NewWriter) Closing not-archived audit database.",
                    null);

        conn.closeDatabase();

        logging.Log(7, 0, "JCDBDM", 0, 0,
                    342, "writing data",
                    "(NewWriter) Opening not-archived message database "+
                    "for update.",
                    null);

        //open new message records database
        res = conn.openDatabase(messagedbname,7,true);

        conn.beginTransaction(7);

        logging.Log(7, 0, "JCDBDM", 0, 0,
                    342, "writing data",
                    "(NewWriter) Getting MESSAGERECORD collection.",
                    null);

        collection =
          conn.getCollection("MessageRecord");

        tree = collection.getTreeSet();

        logging.Log(7, 0, "JCDBDM", 0, 0,
                    342, "writing data",
                    "(NewWriter) Adding data to the message database.",
                    null);

        for (int i=0;i<data.size();i++)
        {
          set = (Object[])data.elementAt(i);

          mesgs = (Vector)set[1];

          // Entries without messages add only their audit record.
          if (mesgs!=null)
          {
            for (int j=0;j<mesgs.size();j++)
            {
              tree.add(mesgs.elementAt(j));
            }
          }
        }

        res = conn.commitTransaction(false,0);

        logging.Log(7, 0, "JCDBDM", 0, 0,
                    342, "writing data",
                    "(NewWriter) Closing not-archived message database.",
                    null);

        conn.closeDatabase();
    }
  }
}
