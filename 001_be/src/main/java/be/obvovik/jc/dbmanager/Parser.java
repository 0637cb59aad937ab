package be.obvovik.jc.dbmanager;

import be.obvovik.jc.core.AuditRecord;
import be.obvovik.tools.Logging;

import java.util.Vector;

/**
 * This class is part of the JDBDM application.
 * This class parses the data of a data-block into a data-block for archive
 * and a data-block for the new audit database.
 */

public class Parser extends java.lang.Thread implements com.odi.ObjectStoreConstants
{

  /**
   * Both vectors are replaced for each block, so a writer must take its reference before the next
   * block starts.
   */
  private Vector resultarch=new Vector(10), resultremains=new Vector(10); // results of parsing
  public static int BLOCKSIZE=1000;        // default blocksize to parse
  private DBArchiver archiver=null;        // archiver this parser is used for
  private ArchiveWriter aw=null;           // archivewriter this parser is related too
  private NewWriter nw=null;               // newwriter this parser is related too
  /**
   * Taken and ready flags form a handshake with the writer threads; every setter calls notifyAll
   * so waiters recheck.
   */
  private boolean archdatataken=false;     // flag if archivedata was taken already
  private boolean newdatataken=false;      // flag if newdata was taken already
  private boolean archdataready=false;     // flag if archivedata is ready to take
  private boolean newdataready=false;      // flag if newdata is ready to take

  // logging
  public Logging logging=null;

  /**
   * Gets the resultvector after parsing containing the records to be archived.
   * @return Vector containing the archivable records.
   */
  public Vector getArchData() {
    return(resultarch);
  }

  /**
   * Gets the resultvector after parsing containing the records to remain in the new audit file.
   * @return Vector containing the new audit file records.
   */
  public Vector getNewData() {
    return(resultremains);
  }

  /**
   * Gets the dataArchTaken status flag
   * @return boolean : true if the archive data was taken
   */
  public synchronized boolean dataArchTaken() {
    return(archdatataken);
  }

  /**
   * Gets the dataNewTaken status flag
   * @return boolean : true if the new data was taken
   */
  public synchronized boolean dataNewTaken() {
    return(newdatataken);
  }

  /**
   * Tells if the archive data was ready to take
   * @return boolean : true if the archive data is ready to take
   */
  public synchronized boolean archDataReady() {
    return(archdataready);
  }

  /**
   * Tells if the new data was ready to take
   * @return boolean : true if the new data is ready to take
   */
  public synchronized boolean newDataReady() {
    return(newdataready);
  }

  /**
   * Sets the dataArchReady status flag
   * @param value : boolean
   */
  public synchronized void setArchDataReady(boolean value) {
    archdataready=value;
    // Wakes both the writers and the parser, since they all wait on this same monitor.
    notifyAll();
  }

  /**
   * Sets the newDataReady status flag
   * @param value : boolean
   */
  public synchronized void setNewDataReady(boolean value) {
    newdataready=value;
    notifyAll();
  }

  /**
   * Sets the dataArchTaken status flag
   * @param value : boolean
   */
  public synchronized void dataArchTaken(boolean value) {
    archdatataken=value;
    notifyAll();
  }

  /**
   * Sets the dataNewTaken status flag
   * @param value : boolean
   */
  public synchronized void dataNewTaken(boolean value) {
    newdatataken=value;
    notifyAll();
  }

  /**
   * Constructor
   */
  public Parser(DBArchiver archiver) {
    this.archiver=archiver;
    this.logging=archiver.logging;
  }

  /**
   * The thread execution starts here
   */
  public void run() {

    // start writers
    aw=new ArchiveWriter(this);
    // Writers are started before any data exists and wait on the ready flags.
    nw=new NewWriter(this);
    aw.start();
    nw.start();


    // get data to parse (blocks)
    while (true) {
      // Fresh vectors keep the previous block's results intact while a writer may still be reading
      // them.
      resultarch=new Vector(10);  // the vector where the records to archive will go into
      resultremains=new Vector(10); // the vector where the records for new auditfile will go into
      try {
        // A null result means no more data and ends the loop.
        Vector data=archiver.getDataForParsing();
        if (data!=null) {
          // data to do
          AuditRecord auditrecord=null;
          Object[] set=null;
          archiver.setStatus(true, false);
          debug("Start parsing data block");

          // shift data
          for (int i=0;i<data.size();i++) {
            // Each element is an object array whose first entry is the audit record; the rest
            // travels along unchanged to the writers.
            set=(Object[])data.elementAt(i);
            auditrecord=(AuditRecord)set[0];
            if (archiver.archive(auditrecord)) {
              resultarch.add(set); // was archived
            } else
            {
              resultremains.add(set); // should be left in the new auditfile
            }
          }


          // set flag for writing results
          dataArchTaken(false);
          dataNewTaken(false);
          setArchDataReady(true);
          setNewDataReady(true);

          // wait on threads finishing
          synchronized(this) { // get monitor on this
            // Loops until both writers confirm, guarding against spurious or unrelated wakeups on
            // this monitor.
            while (!dataArchTaken()||!dataNewTaken()) {
              try {
                this.wait();
              } catch (Exception e) {
                logging.Log(3,0,"JCDBDM",104,22,341,"parsing","ERROR during parsing: "+e.getMessage(),e);
                // An interrupted wait ends the whole program with code -28.
                archiver.systemExit(-28);
              }
            }
          }
          // blocks finished
          debug("Finished parsing data block");

        } else
        {
          // signal end of file
          resultarch=null;
          resultremains=null;
          // set flag for writing results
          dataArchTaken(false);
          dataNewTaken(false);
          setArchDataReady(true);
          setNewDataReady(true);
          // The parser does not wait for the writers to take the end signal before leaving run.
          break;
        }
      } catch (Exception e) {
        logging.Log(3,0,"JCDBDM",104,22,341,"parsing","ERROR during parsing: "+e.getMessage(),e);
        // Any failure while parsing a block ends the program with code -29.
        archiver.systemExit(-29);
      }
    }

  }

  /**
   * Gets the archive object this parser is initiated for
   * @return DBArchiver : the archiver
   */
  public DBArchiver getArchive() {
    return(archiver);
  }

  // debug
  private void debug(String message) {
    logging.Log(7,0,"JCDBDM",0,0,341,"parsing",message,null);
  }
}
