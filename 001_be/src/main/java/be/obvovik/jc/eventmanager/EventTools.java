/*
 * Command-line tool that dispatches to one of its own public methods by name. doRun reads the
 * options into a Hashtable, looks up a public method named by the cmd option that takes a single
 * Hashtable, and invokes it with all the options. reinit is one such command: it looks up an event
 * daemon over RMI and asks it to reinitialise. Debug and error text go to PrintWriters over stdout
 * and stderr that main flushes only after the command returns or fails.
 */
package be.obvovik.jc.eventmanager;

import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.tools.StringTools;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.rmi.Naming;
import java.util.Hashtable;

public class EventTools {

  private PrintWriter pw = new PrintWriter(System.out);
  private PrintWriter pwerror = new PrintWriter(System.err);
  private boolean writedebug = true;
  /**
   * Hashtable class object, filled lazily on the first doRun through classForName and reused
   * afterwards.
   */
  static Class hashtableClass;

  public EventTools() {
  }

  public void setDebugWriter(PrintWriter pwdebug) {
    pw = pwdebug;
  }

  public PrintWriter getDebugWriter() {
    return pw;
  }
  public void setErrorWriter(PrintWriter pwe) {
    pwerror = pwe;
  }

  public PrintWriter getErrorWriter() {
    return pwerror;
  }
  public void setWriteDebug(boolean write) {
    writedebug = write;
  }
  public boolean getWriteDebug() {
    return writedebug;
  }


  public void doRun(String args[]) throws Exception {
    // get options
    Hashtable params = StringTools.getCommandLineParameters(args);

    if (params == null || params.get("cmd") == null) {
      throw new Exception("ERROR Syntax: '-cmd' missing");
    }

    String cmd = (String) params.get("cmd");

    // cmd functions must have ONLY a hashtable as argument
    Class[] paramTypes = new Class[1];

    Method method = null;

    Class thisclass   = this.getClass();
    Object[] invokeArgs = new Object[paramTypes.length];

    // getMethod matches only public methods whose single parameter is exactly Hashtable; for
    // example, a cmd value of reinit resolves to reinit(Hashtable).
    paramTypes[0] = hashtableClass == null ? (hashtableClass = classForName("java.util.Hashtable")) : hashtableClass;
    invokeArgs[0] = params;

    try {
      method = thisclass.getMethod(cmd, paramTypes);
    } catch (Exception e) {
      throw new Exception("ERROR cannot find function:"+cmd+":"+e.getClass().getName()+":"+e.getMessage());
    }

    try {
      // Any failure, including an exception thrown inside the command, is rethrown as a plain
      // Exception naming the command and the cause class.
      method.invoke(this, invokeArgs);
    } catch (Exception e) {
      e.printStackTrace();
      throw new Exception("ERROR launching function:"+cmd+":"+e.getClass().getName()+":"+e.getMessage());
    }
  }


  public static void main(String args[]) {
    System.out.println("MAIN");
    EventTools ct = new EventTools();
    try {
      ct.doRun(args);
      ct.pw.flush();
      ct.pwerror.flush();
    } catch (Exception e) {
      System.out.println(e.getMessage());
      e.printStackTrace();
      try {
        ct.pw.flush();
        ct.pwerror.flush();
      } catch (Exception ee) {
      }
    }
  }

  /**
   * re init the evendaemon
   * checks params:
   *  u
   *  p
   *  url
   */
  public void reinit(Hashtable h) throws Exception {
    // u, p and url are required; clearevents is optional and is forwarded only when present,
    // otherwise props stays null.
    if (!h.containsKey("u") || !h.containsKey("p") || !h.containsKey("url")) {
      throw new java.lang.IllegalArgumentException("ERROR missing parameter, need u,p,url");
    }

    String clearevents = (String) h.get("clearevents");
    Hashtable props = null;
    if (clearevents != null) {
      props = new Hashtable();
      props.put("clearevents", clearevents);
    }

    if (writedebug) pw.println("Looking up eventdaemon...");
    EventDaemonInterface daemon = (EventDaemonInterface) Naming.lookup((String) h.get("url"));
    // Concatenating with an empty string turns the u and p values into Strings whatever their
    // type.
    daemon.reInit(new BasicUserCredentials("" + h.get("u"), "" + h.get("p")), props);
    if (writedebug) pw.println("re init Ok");
  }


  //--------------------------- HELPER ---------------------------
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class surfaces as an Error rather than a checked exception, so doRun callers
      // need not declare it.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
 //--------------------------- /HELPER ---------------------------

}
