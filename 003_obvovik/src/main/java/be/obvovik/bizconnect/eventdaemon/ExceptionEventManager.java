package be.obvovik.bizconnect.eventdaemon;

/**
 * Exception thrown from the event daemon
 *
 */
public class ExceptionEventManager extends Exception
{
   /** possible errorcode */
   private int errorcode = 0;


   /**
    * Constructor ExceptionEventManager
    */
   public ExceptionEventManager()
   { super(); }


   /**
    * Constructor ExceptionEventManager
    *
    * @param message the message describing the fault
    */
   public ExceptionEventManager(String message)
   { super(message); }

   /**
    * Sets an errorcode
    *
    * @param i the errorcode to be used
    */
   public void setErrorCode(int i) { this.errorcode = i; }


   /**
    * Returns the errorcode
    *
    * @return the errorcode
    */
   public int getErrorCode() { return this.errorcode; }


}
