/*
 * Runs a TACACS+ listener on its own thread: init binds a server socket on the configured port
 * (default 49) and optional address, and run accepts connections in a loop, handing each socket
 * together with the daemon to a new TacacsPlusServerSession. Port, bind address, secret key, user
 * verifier and logging are set through setters before binding, and run calls init itself if it has
 * not been called yet. stopDaemon raises the stop flag and closes the socket, which breaks the
 * blocking accept so the loop ends. Each step is logged through the optional Logging instance, and
 * logging is skipped when it is null.
 */
package be.obvovik.tacacs;

import be.obvovik.tools.Logging;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public class TacacsPlusDaemon extends Thread {
  /**
    * The version constant
    */
  public static final String VERSION = "1.1.000 (05/04/2002)";
  public static String getVersion() {
    return VERSION;
  }

  /**
   * Null until init creates it; run calls init whenever it is still null, and stopDaemon closes it
   * to release a thread blocked in accept.
   */
  private ServerSocket bindsocket = null;
  /**
    * connection port
    */
  private int port = 49;

  /**
    * bind address
    */
  private InetAddress bindaddress = null;

  /**
    * backlog size
    */
  private int backlogsize = 50;

  /**
    * stop variable, indicates the thread must stop
    */
  private boolean stop = false;

  /**
    * secret key used for checksum generation
    */
  private String seckey = "";
  
  /**
    * thread group of the daemon's connections
    */
  private ThreadGroup threadGroup = null;

  /**
    * instance of the class which verifies the tacacs+ request.
    */
  private UserVerifier verifier = null;
  public UserVerifier getUserVerifier() {
    return verifier;
  }
  public void setUserVerifier(UserVerifier v) {
    verifier = v;
  }

  /**
    * sets the port on which the daemon will listen
    * @param i the port
    */  
  public void setPort(int i) {
    // Zero or negative values fall back to port 49, so setPort(0) and setPort(-1) both give 49;
    // larger values are stored unchecked and take effect only at the next init.
    if(i > 0) {
      port = i;
    } else {
      port = 49;
    }
  }

  /**
    * protected method used to retrieve the secret key used by the md5 check sum
    */  
  protected String getSecKey() {
    // Starts as an empty string; this class only stores it, for package code or subclasses to
    // read.
    return seckey;
  }

  /** 
    * protected method used to set the secret key used by the md5 check sum
    * @param s the secret key
    */  
  protected void setSecKey(String s) {
    seckey = s;
  }

  /**
    * returns the daemon thread group.
    */
  protected ThreadGroup getDaemonThreadGroup() {
    // Null until init runs; each init call replaces it with a new group.
    return threadGroup;
  }  
  
  /**
    * logger instance
    */
  protected transient Logging logging = null;

  /**
    * default constructor
    */
  public TacacsPlusDaemon() {
    
  }  
  /**
    * constructor
    * @param l the logger instance
    */
  public TacacsPlusDaemon(Logging l) {
    logging = l;
  }
  /**
    * sets the logger instance
    */
  public void setLogging(Logging l) {
    logging = l;
  }
  /**
    * returns the logger instance
    */
  public Logging getLogging() {
    return logging;
  }
  /**
    * sets the bind address
    * @param address the bind address
    * @throw UnknownHostException
    */
  public void setBindAddress(String address) throws UnknownHostException {
    // The name is resolved at once, so an unknown host throws here; the address only affects a
    // socket bound by a later init.
    bindaddress = InetAddress.getByName(address);
  }
  /**
    * stop the deamon, once started.
    */
  public synchronized void stopDaemon() {
    // Synchronized on the daemon, the same lock run holds around its lazy init, so a stop cannot
    // interleave with a bind in progress.
    if(logging != null) {
        logging.Log(5, 
                    1, 
                    "TACACS", 
                    0, 
                    0, 
                    TACACSErrorConstants.LOG_TACACSPLUS_STOPPED, 
                    TACACSErrorConstants.LOG_TACACSPLUS_STOPPED_MESSAGE, 
                    "Stopping tacacs+ daemon", 
                    null);
    }
    // The flag is raised before the socket is closed: closing makes the blocked accept throw, the
    // general handler in run logs it, and the loop test then sees stop and exits instead of
    // waiting again.
    stop = true;
    try {
      // If nothing was bound yet, bindsocket is null, and the resulting NullPointerException is
      // caught below and logged as a stop error.
      bindsocket.close();
    } catch(Exception e) {
      if(logging != null) {
        logging.Log(3, 
                    0, 
                    "TACACS", 
                    TACACSErrorConstants.ERROR_TACACSDAEMON, 
                    TACACSErrorConstants.ERROR_STOPPING, 
                    TACACSErrorConstants.LOG_TACACSPLUS_STOPPED, 
                    TACACSErrorConstants.LOG_TACACSPLUS_STOPPED_MESSAGE, 
                    "Exception while stopping Tacacs+ daemon", 
                    e);
      }
    }
    if(logging != null) {
      logging.Log(5, 
                  2, 
                  "TACACS", 
                  0, 
                  0, 
                  TACACSErrorConstants.LOG_TACACSPLUS_STOPPED, 
                  TACACSErrorConstants.LOG_TACACSPLUS_STOPPED_MESSAGE, 
                  "Tacacs+ daemon stopped", 
                  null);
    }
  }

  /**
    * initialise the tacacs+ daemon
    */
  public void init() throws IOException {
    if(logging != null) {
      logging.Log(5, 
                  1, 
                  "TACACS", 
                  0, 
                  0, 
                  TACACSErrorConstants.LOG_TACACSPLUS_INIT, 
                  TACACSErrorConstants.LOG_TACACSPLUS_INIT_MESSAGE, 
                  "Binding the socket", 
                  null);
    }
    // Without a bind address, the two-argument ServerSocket constructor listens on all local
    // addresses; both branches queue up to 50 pending connections.
    if(bindaddress != null) {
      bindsocket = new ServerSocket(port, backlogsize, bindaddress);
      if(logging != null) {
        logging.Log(5, 
                    2, 
                    "TACACS", 
                    0, 
                    0, 
                    TACACSErrorConstants.LOG_TACACSPLUS_INIT, 
                    TACACSErrorConstants.LOG_TACACSPLUS_INIT_MESSAGE, 
                    "Binding the socket on port:" + port + " bindaddress:" + bindaddress.toString(), 
                    null);
      
      }
    } else {
      bindsocket = new ServerSocket(port, backlogsize);
      if(logging != null) {
        logging.Log(5, 
                    2, 
                    "TACACS", 
                    0, 
                    0, 
                    TACACSErrorConstants.LOG_TACACSPLUS_INIT, 
                    TACACSErrorConstants.LOG_TACACSPLUS_INIT_MESSAGE, 
                    "Binding the socket on port:" + port, 
                    null);
      
      }
    }
    // The group is named after this thread's toString and is reachable from package code and
    // subclasses through getDaemonThreadGroup.
    threadGroup = new ThreadGroup("Tacacs+ connections for daemon " + this.toString());
  }

  /**
    * daemon  thread method. Listen for tacacs+ requests
    */  
  public void run() {
    if(logging != null) {
      logging.Log(5, 
                  1, 
                  "TACACS", 
                  0, 
                  0, 
                  TACACSErrorConstants.LOG_TACACSPLUS_RUNNING, 
                  TACACSErrorConstants.LOG_TACACSPLUS_RUNNING_MESSAGE, 
                  "Starting TACACS+ daemon", 
                  null);
    }
    while(!stop) {
      try {
        synchronized(this) {
          // Binds on the first pass if init was not called before start, and binds again after a
          // failed bind has left the socket null.
          if(bindsocket == null) {
            init();
          }
        }
        if(logging != null) {
          logging.Log(7, 
                      0, 
                      "TACACS", 
                      0, 
                      0, 
                      TACACSErrorConstants.LOG_TACACSPLUS_RUNNING, 
                      TACACSErrorConstants.LOG_TACACSPLUS_RUNNING_MESSAGE, 
                      "Waiting for incomming connection", 
                      null);
        }
        // Blocks until a client connects or stopDaemon closes the socket.
        Socket incoming = bindsocket.accept();

        if(logging != null) {
          logging.Log(7, 
                      0, 
                      "TACACS", 
                      0, 
                      0, 
                      TACACSErrorConstants.LOG_TACACSPLUS_RUNNING, 
                      TACACSErrorConstants.LOG_TACACSPLUS_RUNNING_MESSAGE, 
                      "Incomming connection from " + incoming.getInetAddress(), 
                      null);
        }
        // Each connection gets its own session built from this daemon and the accepted socket, and
        // the loop then returns to accept.
        TacacsPlusServerSession session = new TacacsPlusServerSession(this, incoming);

        session.start();
        
        if(logging != null) {
          logging.Log(7, 
                      0, 
                      "TACACS", 
                      0, 
                      0, 
                      TACACSErrorConstants.LOG_TACACSPLUS_RUNNING, 
                      TACACSErrorConstants.LOG_TACACSPLUS_RUNNING_MESSAGE, 
                      "Starting tacacs+ session", 
                      null);
        }
      } catch(BindException e) {
        // A BindException from init leaves bindsocket null, so after a 5 second pause the next
        // pass retries the bind, for example while another process still holds the port.
        if(logging != null) {
          logging.Log(3, 
                      0, 
                      "TACACS", 
                      TACACSErrorConstants.ERROR_TACACSDAEMON, 
                      TACACSErrorConstants.ERROR_BIND, 
                      TACACSErrorConstants.LOG_TACACSPLUS_RUNNING, 
                      TACACSErrorConstants.LOG_TACACSPLUS_RUNNING_MESSAGE, 
                      "Error binding the socket", 
                      e);
        }
        try {
          sleep(5000);
        } catch(Exception ee) {
          // do nothing but sleep
        }
        
      } catch(Exception e) {
        // Any other failure, including the one accept throws after stopDaemon closes the socket,
        // is logged with the bind codes, and the loop checks stop again without pausing.
        if(logging != null) {
          logging.Log(3, 
                      0, 
                      "TACACS", 
                      TACACSErrorConstants.ERROR_TACACSDAEMON, 
                      TACACSErrorConstants.ERROR_BIND, 
                      TACACSErrorConstants.LOG_TACACSPLUS_RUNNING, 
                      TACACSErrorConstants.LOG_TACACSPLUS_RUNNING_MESSAGE, 
                      "Error binding the socket", 
                      e);
        }
      }
    }
  }
}
