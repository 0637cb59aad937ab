/*
 * Background thread that watches one JMS queue for one CfgConnection. Each cycle it sleeps for the
 * configured interval, asks Tools.checkqueue for the queue's count and oldest and youngest
 * timestamps, and logs them. handleResult compares the result against the count and age limits in
 * CfgConnectionCheck and logs an error when a limit is crossed. If an XSL path is configured,
 * alert dumps the result to XML and transforms it to standard output. The constructor registers
 * the monitor in the check config, and doStop ends the loop after the current sleep.
 */
package be.obvovik.comms.server.jms;

import be.obvovik.comms.client.XSLTPluginBase;
import be.obvovik.comms.client.jms.QueueResult;
import be.obvovik.comms.client.jms.Tools;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.tools.Logging;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;

////////////////////////////////////////////////////////////////////////////////////////////////
//
// Class ConnectionMonitor
//
////////////////////////////////////////////////////////////////////////////////////////////////

public class ConnectionMonitor extends Thread
{
	private CfgConnectionCheck	cfgconncheck	= null;
	CfgConnection				cfgconn			= null;
	Logging 					logging			= null;
	private String				jndifactory  	= null;
	private String				providerurl	 	= null;
	private boolean				dostop			= false;

	/**
	 * The flag is only tested at the top of each loop, so the thread can take up to one full
	 * interval to exit.
	 */
	public void doStop() { dostop = true; }
	
	public ConnectionMonitor(CfgConnectionCheck cfgconncheck, Logging logging, CfgConnection cfgconn, String jndifactory, String providerurl )
	{
		this.cfgconncheck	= cfgconncheck;
		this.logging		= logging;
		this.cfgconn		= cfgconn;
		this.jndifactory	= jndifactory;
		this.providerurl	= providerurl;
		cfgconncheck.monitor= this;
	}
	

	/**
	 * Builds the property table that Tools.checkqueue uses. Username and password are sent empty,
	 * and maxitems is fixed at "100".
	 */
	private Hashtable getQCheckProps()
	{
	    Hashtable h	= new Hashtable( 6);
	    h.put( "queuename",		cfgconn.get__name());
	    h.put( "queuefactory",	cfgconn.get__factory());
	    h.put( "jndiprovider",	jndifactory);
	    h.put( "providerurl",	providerurl);
	    h.put( "username", "");
	    h.put( "password", "");
	    h.put( "maxitems", "100");
	    
	    return( h);
	}


	public void run()
	{
		// For example, a configured 300 gives a 300000 ms sleep, while 30 is raised to 60 and
		// gives 60000 ms.
		int interval	= cfgconncheck.get__interval();
		if( interval < 60)
			interval	= 60;
		Hashtable props = getQCheckProps();
		
		logging.Log( 7, 0, "JMSDMN", 0, 0, 120, "start listener method", "Starting queue monitor for q:"+cfgconn.get__name(), null);
		while( !dostop)
		{	
			try
			{
				Thread.sleep(interval*1000);
			}
			catch( InterruptedException e)
			{
				e.printStackTrace();
				break;
			}
			
			QueueResult qr	= null;
			try
			{
				logging.Log( 7, 1, "JMSDMN", 0, 0, 120, "start listener method", "monitoring queue:"+cfgconn.get__name(), null);
				
				qr = Tools.checkqueue(props);
				String ss = "end monitoring queue:"+cfgconn.get__name()+",in #ms:"+qr.get__checktimetook()
					+" ,count:"+qr.get__totalitemsinqueue();
				// Timestamps of 0 or less are left out of the log line.
				if( qr.get__oldestitem() > 0)
					ss	+= ", oldest:"+new Date(qr.get__oldestitem());
				if( qr.get__youngestitem() > 0)
					ss	+= ", youngest:"+new Date(qr.get__youngestitem());
				logging.Log( 7, 2, "JMSDMN", 0, 0, 120, "start listener method", ss, null);
			}
			catch( Exception e)
			{
				e.printStackTrace();
				logging.Log( 3, 0, "JMSDMN", 101, 120, 120, "start listener method", "ERROR monitoring queue:"+cfgconn.get__name()+":"+e.getMessage(), e);
			}
			// qr stays null when checkqueue throws, so a failed check produces no alert.
			if( qr != null)
				handleResult( qr);
		}
		
	}
	

	/**
	 * The count check takes priority: the age is only examined when the count is within the limit,
	 * so each cycle reports at most one message. Example: with max_count 500, a count of 501
	 * triggers the count message. With max_age 60, an oldest item 61000 ms old triggers the age
	 * message.
	 */
	private void handleResult( QueueResult qr)
	{
		String errormsg	= null;
		if( qr.get__totalitemsinqueue() > cfgconncheck.get__max_count())
		{
			errormsg = "MAXIMUM message count in queue exceeded:" + qr.get__totalitemsinqueue()
							+ ">" + cfgconncheck.get__max_count();
		}
		else
		{
			long now = System.currentTimeMillis();
			if( qr.get__oldestitem() > 0 && now-qr.get__oldestitem() > (cfgconncheck.get__max_age()*1000))
			{
				errormsg = "MAXIMUM message AGE in queue passed:"+new Date(qr.get__oldestitem())+" - "+cfgconncheck.get__max_age()+" sec.";
			}
		}
		if( errormsg != null)
		{
			logging.Log( 2, 0, "JMSDMN", 101, 120, 120, "start listener method", 
					"CRITICAL ERROR monitoring queue:"+cfgconn.get__name()+":"+errormsg, null);
			
			if( cfgconncheck.get__alertxsl() != null && cfgconncheck.get__alertxsl().trim().length() > 0)
			{
				alert( errormsg, qr);
			}
		}
	}
	
	
	
	/**
	 * Serializes the QueueResult to jmsmonitor.alert.<queue name>.xml in the working directory,
	 * then applies the configured XSL to that file with output to System.out. If the save fails,
	 * the error is only printed and the transform still reads whatever file exists under that
	 * name.
	 */
	private void alert( String errormsg, QueueResult qr)
	{
		DomEngine domengine = new DomEngine();
		InputStream xmlinstream		= null;
		InputStream xslinstream		= null;
		
		String xmlfilename 	= "jmsmonitor.alert."+cfgconn.get__name()+".xml";
		try
		{
			Java2Xml.saveSingleObject( qr, xmlfilename, "queueresult", false, true, null);
		}
		catch( Exception e)
		{
			System.out.println( e.getMessage());
			e.printStackTrace();
		}
		
		
		
		try
		{
			xmlinstream	= new FileInputStream( xmlfilename);
			xslinstream = new FileInputStream( cfgconncheck.get__alertxsl());
			domengine.applyXsl2Dom(null, xmlinstream, xslinstream, System.out, null, new XSLTPluginBase(), null, null, null, logging, null, null, null);
		}
		catch( Exception e)
		{
		    System.out.println( "ERROR: Exception ConnectionMonitor.alert:"+e.getClass().getName()+":"+e.getMessage());
		}
		// The streams are closed separately, and close errors are ignored, so an unopened or
		// failing stream does not stop the other from closing.
		try { xmlinstream.close(); } catch(Exception e){}
		try { xslinstream.close(); } catch(Exception e){}
		
		
	}
	
}
