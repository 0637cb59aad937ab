/*
 * Holds a list of monitored suspects plus mail settings, and drives the suspects through start,
 * suspend and resume; the whole object is built from an XML config file. The mail settings are
 * static, so every instance and every SpyMailAction, which reads them through the static getters,
 * sees the last value set. main prints a banner and loads the config. It then either writes each
 * suspect's input statistics document to a file or starts all suspects. getLastStatusReport
 * combines the current status string with each suspect's description and last info.
 */
package be.obvovik.monitor;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.dommapper.engine.DomEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Manager of different Suspects. This class loads the config file and starts the suspect's threads.
 * The configfile must be guaranteed to be valid.
 */

public class JCSpy
{
  /**
   * Static, so setting it through any instance changes it for every reader; the plain and
   * get__/set__ accessors reach the same field.
   */
  private static String mailserver = "localhost";

  public static final String VERSION="1.0.003 24/04/2004";
  public String getVersion() { return VERSION;}

  public static String getMailServer() {return mailserver;}
  public String get__mailserver() {return mailserver;}

  private static int mailserverport = 25;
  public static int getMailServerPort() {return mailserverport;}
  public int get__mailserverport() {return mailserverport;}

  private static String fromaddress = "notifier@mail.example";
  public static String getFromAddress() {return fromaddress;}
  public String get__fromaddress() {return fromaddress;}

  /**
   * Null or empty makes SpyMailAction send without authentication.
   */
  private static String username = null;
  public static String getUsername() {return username;}
  public String get__username() {return username;}

  private static String password = null;
  public static String getPassword() {return password;}
  public String get__password() {return password;}



  private Vector suspects = new Vector(10); public Vector get__suspects() {return suspects;}
  /**
   * Only run, resume and suspend change this; it is copied into each status report.
   */
  private String status = "Not running";

  public Vector getSuspects() {return suspects;}








  public void setMailServerPort(int port)
  {
    mailserverport = port;
  }

  public void set__mailserverport(int port)
  {
    mailserverport = port;
  }


  public void setMailServer(String server)
  {
    mailserver = server;
  }

  public void set__mailserver(String server)
  {
    mailserver = server;
  }


  public void setFromAddress(String address)
  {
    fromaddress = address;
  }
  public void set__fromaddress(String address)
  {
    fromaddress = address;
  }

  public void set__username(String u)
  {
    username = u;
  }
  public void set__password(String u)
  {
    password = u;
  }



  public void set__suspects(Vector v)
  {
    suspects = v;
  }
  public void setSuspects(Vector v)
  {
    suspects = v;
  }

  public void addSuspect(Suspect t)
  {
    suspects.add(t);
  }



  /**
   * Each suspect adds an entry keyed by its description into a Hashtable, so two suspects with the
   * same description leave only the later one's info.
   */
  public StatusReport getLastStatusReport()
  {
    StatusReport result = new StatusReport();
    result.set__status(status);

    if (this.suspects == null) return result;
    for (int i=0;i<suspects.size();i++)
    {
      Suspect s = (Suspect)suspects.elementAt(i);
      result.addInfo(s.getDescription(),s.getLastInfo());
    }
    return result;
  }




  /**
   * Files are named jcmonitor_dom_ plus the source name plus .xml in the working directory; a
   * failure for one suspect is printed and the loop moves on to the next.
   */
  private void dumpdom() // dumps the input dom to a file.
  {
    System.out.println("Dumping input DOM for "+suspects.size()+" suspects.");

    for (int i=0;i<suspects.size();i++)
    {
      Suspect s = (Suspect)suspects.elementAt(i);
      StatSource statsource = s.get__statsource();

      File statfile = new File("jcmonitor_dom_"+statsource.getName()+".xml");
      System.out.println("Writing input DOM for "+statsource.getName()+" to file "+ statfile.getAbsolutePath() +"...");
      try
      {
        Document doc = null;
        doc = statsource.getStat();
        FileOutputStream out = new FileOutputStream(statfile);
        DomEngine.dumpDom(doc, out, null,null,1);
        out.close();
      }
      catch (Exception e)
      {
        System.out.println("ERROR getting input DOM for suspect with statsource "+statsource.getName());
        e.printStackTrace();
      }
      System.out.println("END Writing input DOM for "+statsource.getName()+" to file "+ statfile.getAbsolutePath());
    }
    System.out.println("END dumping input DOM for "+suspects.size()+" suspects.");
  }




  /**
   * A suspect that is not yet alive is started and any other is resumed, so calling this again
   * after suspend continues the suspects.
   */
  public void run()
  {
    for (int i=0;i<suspects.size();i++)
    {
      Suspect t = (Suspect)suspects.elementAt(i);
      if (!t.isAlive())
      {
        t.start();
      }
      else
      {
        t.resume();
      }
    }
    status = "Running";
  }

  /**
   * Only alive suspects are suspended; ones never started are skipped, but the status still
   * becomes Suspended.
   */
  public void suspend()
  {
    for (int i=0;i<suspects.size();i++)
    {
      Suspect t = (Suspect)suspects.elementAt(i);
      if (t.isAlive())
      {
        t.suspend();
      }
    }
    status = "Suspended";
  }


  /**
   * Makes the same per-suspect choice as run, with the test written the other way round.
   */
  public void resume()
  {
    for (int i=0;i<suspects.size();i++)
    {
      Suspect t = (Suspect)suspects.elementAt(i);
      if (t.isAlive())
      {
        t.resume();
      }
      else
      {
        t.start();
      }
    }
    status = "Running";
  }


  /**
   * The cast throws ClassCastException if the file describes another type of object.
   */
  public static JCSpy loadSpy(String file) throws IOException
  {
    // create spy from config file
    JCSpy result = null;
    result = (JCSpy)Xml2Java.loadSingleObject(file);
    return result;
  }



  private static String INFO = "JCSpy (R) Monitoring/Notification Utility Version "+VERSION+"\n"+
                               "2002 Samplesoft Ltd.  All Rights Reserved.   Commercial Version.";
  /**
   * The Class object is looked up once and cached in jcspyClass; classForName turns a lookup
   * failure into an Error so it can run inside this static initializer.
   */
  private static String HELP = "\nUsage: java "+(JCSpy.jcspyClass == null ? (JCSpy.jcspyClass = classForName("be.obvovik.monitor.JCSpy")): JCSpy.jcspyClass).getName()+" <configfile> [-getsample]";


  public static void main(String[] args)
  {
    try
    {
      System.out.println(INFO);
      if ((args.length < 1) || (args.length > 2))
      {
        System.out.println(HELP);
        return;
      }

      String inif = args[0];

      String arg2 = null;
      // With a single argument, args[1] throws and arg2 stays null, so the suspects are run.
      try { arg2 = args[1]; } catch(Exception e){;}

      JCSpy jcs = (JCSpy)Xml2Java.loadSingleObject( inif );
      // Only -dumpdom, in any letter case, selects dumping; any other second argument falls
      // through to run.
      if ((arg2 != null) && (arg2.equalsIgnoreCase("-dumpdom")))
      {
        jcs.dumpdom();
      }
      else
      {
        jcs.run();
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }
  
 // Resolves a class by name, turning a missing class into an error.
 static Class classForName(String className) {
	 
	    try {
	      return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	 
 }
 
 static Class jcspyClass;
}
