/*
 * Command-line tool that picks one of its own public methods by the -cmd argument and calls it
 * reflectively, passing all parsed arguments as a Hashtable. main builds an instance, runs doRun
 * and flushes the debug and error writers whether the command succeeds or fails. The command
 * defined here, reinit, looks up the router daemon in the RMI registry and asks it to reload its
 * data with the supplied user credentials.
 */
package be.obvovik.docrouter;

import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.StringTools;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.rmi.Naming;
import java.util.Hashtable;

/**
 * DocRouter Command Line Tool
 */
public class DocRouterTools {

    /**
     * debug writer, default System.out
     */
    private PrintWriter pw = new PrintWriter(System.out);

    /**
     * error writer, default System.err
     */
    private PrintWriter pwerror = new PrintWriter(System.err);

    /**
     * whether debug messages are written
     */
    private boolean writedebug = true;

    /**
     * Setter for the debug writer.
     * 
     * @param p
     *            New debug writer.
     */
    public void setDebugWriter(PrintWriter p) {
        pw = p;
    }

    public PrintWriter getDebugWriter() {
        return pw;
    }

    public void setErrorWriter(PrintWriter p) {
        pwerror = p;
    }

    public PrintWriter getErrorWriter() {
        return pwerror;
    }

    public void setWriteDebug(boolean b) {
        this.writedebug = b;
    }

    public boolean getWriteDebug() {
        return writedebug;
    }

    /**
     * Invokes the method named by the "cmd" parameter with the parsed parameters
     * 
     * @exception Exception
     */
    public void doRun(String[] args) throws Exception {

        Hashtable params = StringTools.getCommandLineParameters(args);

        // A null parse result or a missing cmd entry ends the run before any reflection.
        if (params == null || params.get("cmd") == null)
            throw new Exception("ERROR Syntax: '-cmd' missing");

        String cmd = (String) params.get("cmd");

        Class xparams[] = new Class[1];
        Method method = null;
        Class thisclass = this.getClass();

        Object yparams[] = new Object[xparams.length];

        // The Hashtable class is looked up once and cached in the static field; it is the single
        // parameter type every command method must declare.
        xparams[0] = hashtableClass == null ? (hashtableClass = classForName("java.util.Hashtable"))
            : hashtableClass;

        yparams[0] = (Object) params;

        try {
            // getMethod finds only public methods, so a command must be public and take exactly
            // one Hashtable; for example, -cmd reinit resolves to reinit(Hashtable).
            method = thisclass.getMethod(cmd, xparams);
        } catch (Exception e) {
            throw new Exception("ERROR cannot find function:" + cmd + ":" + e.getClass().getName() + ":"
                    + e.getMessage());

        }

        try {
            // An exception thrown by the command itself arrives wrapped in
            // InvocationTargetException; its stack trace is printed before the rethrow.
            method.invoke(this, yparams);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("ERROR launching function:" + cmd + ":" + e.getClass().getName() + ":" + e.getMessage());

        }

    }

    /**
     * Runs the command given on the command line
     * 
     * @param pargs
     *            command line arguments
     */
    public static void main(final String[] pargs) {

        String[] args = pargs;

        System.out.println("MAIN");

        DocRouterTools ct = new DocRouterTools();

        try {
            ct.doRun(args);

            // flush the writers
            ct.pw.flush();
            // The PrintWriters wrap System.out and System.err without autoflush, so buffered debug
            // output would be lost without these calls.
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
     * Acquires the docrouter from the rmi registry and asks to reinitialize itself
     */
    public void reinit(Hashtable h) throws Exception {

        // The u and p entries become the credentials; a missing entry is passed on as null.
        String u = (String) h.get("u");
        String p = (String) h.get("p");

        UserCredentials uc = new BasicUserCredentials(u, p);

        reinit(h, uc);

    }

    public void reinit(Hashtable h, UserCredentials uc) throws Exception {

        // url is the only parameter checked here; it is the RMI name handed to Naming.lookup.
        if (!h.containsKey("url"))
            throw new IllegalArgumentException("ERROR missing parameter, need u,p,url");

        if (writedebug)
            pw.println("Looking up docrouter...");
        DRDaemonInterface daemon = (DRDaemonInterface) Naming.lookup((String) h.get("url"));

        // Lookup and remote-call failures are not caught here; they propagate to doRun, which
        // wraps them in its launch error.
        daemon.reloadData(uc, null);
        if (writedebug)
            pw.println("re init Ok");

    }

    static Class hashtableClass;

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
