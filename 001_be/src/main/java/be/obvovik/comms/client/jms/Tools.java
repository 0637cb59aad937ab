/*
 * Command-line tool that browses a JMS queue without consuming its messages and reports what is
 * waiting. main hands the arguments to doRun, which parses them into a Hashtable. doRun then uses
 * reflection to call the public method whose name is the -cmd value and which takes that
 * Hashtable; checkqueue is that method. checkqueue looks up the connection factory and queue
 * through JNDI, collects Item descriptions of the messages and tracks the oldest and youngest
 * timestamps. It returns a QueueResult, which it also prints or saves as XML.
 */
package be.obvovik.comms.client.jms;

import be.obvovik.comms.client.Item;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.tools.StringTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Tools {



	/**
	 * Required keys are queuename, queuefactory, jndiprovider and providerurl; username, password,
	 * maxitems, dumpconsole, xmlresult and stopatmax are optional. Naming and JMS failures are
	 * rethrown as plain Exception carrying the cause text.
	 */
	public static QueueResult checkqueue(Hashtable props) throws Exception {

		QueueResult res=new QueueResult();


		boolean transacted=false;
		int ackmode=javax.jms.Session.AUTO_ACKNOWLEDGE;

		String queuename=(String)props.get("queuename");
		String queuefactory=(String)props.get("queuefactory");
		String jndiprovider=(String)props.get("jndiprovider"); //name of the inital jndi context facotry
		String providerurl=(String)props.get("providerurl");
		String username=(String)props.get("username");
		String password=(String)props.get("password");
		if (password==null)
		   password="";
		

		String xmlresult=(String)props.get("xmlresult");

		String maxitems=(String)props.get("maxitems");
		if (maxitems==null)
		   maxitems="100";
		String dumpconsole=(String)props.get("dumpconsole");
		String stopatmax=(String)props.get("stopatmax");
		// A non-numeric maxitems throws NumberFormatException here, before any connection is made.
		int i_maxitems=Integer.parseInt(maxitems);
		int itemcount=0;
		long now=System.currentTimeMillis();

		// Missing or empty required values fail fast, with the usage text as the message.
		if (queuename==null || queuename.equals("") || queuefactory==null || queuefactory.equals("") || jndiprovider==null || jndiprovider.equals("") || providerurl==null || providerurl.equals("")		) {
      	  throw new IllegalArgumentException("ERROR SYNTAX: -cmd checkqueue -queuename queue1 -queuefactory JmsQueueConnectionFactory -jndiprovider org.exolab.jms.jndi.InitialContextFactory -providerurl rmi://localhost:1100 [-username u -password p -maxitems 100 -dumpconsole true -xmlresult 1.xml -stopatmax true]");
			}



		Properties pprops=new Properties();
		pprops.setProperty("java.naming.factory.initial",jndiprovider);
		pprops.setProperty("java.naming.provider.url",providerurl);

		InitialContext jndiContext=null;
		QueueConnectionFactory queueconnectionfactory=null;


		try {
			jndiContext = new InitialContext(pprops);
			} catch (NamingException e) {
				throw new Exception("Could not create JNDI context:" + e.toString());
				}


				try {
	    			queueconnectionfactory= (QueueConnectionFactory) jndiContext.lookup(queuefactory);
  				} catch (NamingException e) {
						e.printStackTrace();
		    		throw new Exception("JNDI lookup failed - NamingException - for factory:"+queueconnectionfactory+":"+ e.getMessage());
						} catch (Exception eee) {
							eee.printStackTrace();
						 	throw new Exception("JNDI lookup failed -Exception - "+eee.getClass().getName()+":for factory:"+queueconnectionfactory+":"+ eee.getMessage());
							}

		 QueueConnection queueConnection=null;
		 try {
		
			// Without a username the factory's default credentials are used; with one, the
			// password falls back to the empty string set above.
			if (username==null || username.length()==0) {
				queueConnection = queueconnectionfactory.createQueueConnection();
				} else {
					queueConnection = queueconnectionfactory.createQueueConnection(username,password);
					}
		    queueConnection.start();
				QueueSession queuesession =
  	        	queueConnection.createQueueSession(transacted, ackmode);
			  Queue queue = (Queue) jndiContext.lookup(queuename);
				// A QueueBrowser only inspects messages, so the check leaves the queue's contents
				// unchanged.
				QueueBrowser queuebrowser = queuesession.createBrowser(queue);
				Enumeration enumeration = queuebrowser.getEnumeration();

				ArrayList arr=new ArrayList();
				res.set__lastchecktime(now); 
				while (enumeration.hasMoreElements()) {
				          Message msg=(Message)enumeration.nextElement();
									itemcount++;
									Item nitem=new Item();
									// The message ID stored here is overwritten by the type name
									// below for bytes and text messages.
									nitem.set__name(msg.getJMSMessageID());
									nitem.set__location(msg.getJMSDestination().toString());
									nitem.set__reference(msg.getJMSCorrelationID());
									nitem.set__id(msg.getJMSTimestamp());
									nitem.set__timestamp(msg.getJMSTimestamp());
									nitem.set__contenttype(msg.getClass().getName());
									nitem.set__misc1(""+msg.getJMSReplyTo());
									nitem.set__misc2(""+msg.getJMSPriority());

									if (msg instanceof BytesMessage)
										nitem.set__name("bytesmessage");
									else
									if (msg instanceof TextMessage)
										nitem.set__name("textmessage");


									// Only the first maxitems messages go into the result list,
									// but every browsed message is counted and still updates the
									// timestamps. With stopatmax true, the loop breaks on message
									// maxitems+1 before its timestamp is used: for maxitems 100
									// and 250 messages, the count is 101 and items holds 100.
									if (itemcount<=i_maxitems) {
										arr.add(nitem);
									} else {
										if (stopatmax!=null && stopatmax.equalsIgnoreCase("true"))
											break; //stop after the first <maxitems> when stopatmax
										}
										// The first message seeds both bounds and later ones widen
										// them, so oldest ends as the smallest timestamp seen and
										// youngest as the largest.
										if (itemcount==1) {
											res.set__youngestitem(nitem.get__timestamp());
											res.set__oldestitem(nitem.get__timestamp());
											} else {
												if (nitem.get__timestamp()>res.get__youngestitem())
														res.set__youngestitem(nitem.get__timestamp());
												if (nitem.get__timestamp()<res.get__oldestitem())
														res.set__oldestitem(nitem.get__timestamp());
												}

					  } //while
		
	
				if (queueConnection!=null)		
              queueConnection.close();

				// toArray fills this one-slot array when the list is empty, so an empty queue
				// yields items of length one holding null; the dump loop below skips null entries
				// for that reason.
				Item[] iii=new Item[1];
			  res.set__items((Item[])arr.toArray(iii));
				res.set__totalitemsinqueue(itemcount);
		
			} catch (NamingException ne) {
				  // The connection is closed before rethrowing, and close failures are ignored so
				  // the original error is the one reported.
				  if (queueConnection!=null) {
					    try {
								queueConnection.close();
								} catch (Exception ee){}
					}
				throw new Exception ("JNDI lookup for queue failed: "+ne.toString());
			} catch (JMSException e) {
				if (queueConnection!=null) {
            try {
             queueConnection.close();
             } catch (Exception ee){}
				} //exception
			throw new Exception ("Exception occured: "+e.toString());
			} //jms exception


		long now2=System.currentTimeMillis()-now;
		res.set__checktimetook(now2); //the total time that it took

		res.set__queuename(queuename);

		long now5=System.currentTimeMillis();
		// Ages are whole seconds before now; with no messages the timestamps stay 0, so the ages
		// become the seconds since the epoch.
		res.set__oldestage((int)((now5-res.get__oldestitem())/1000));
		res.set__youngestage((int)((now5-res.get__youngestitem())/1000));


		// Any dumpconsole value, even false, prints the result. XML is written only when
		// dumpconsole is absent and xmlresult is non-empty, and a failed save is printed without
		// failing the check.
		if (dumpconsole!=null) { //only dump if console is requested
  	    Item[] ii=res.get__items();

				System.out.println("------");
			
				System.out.println("QueueCheck :"+res.get__queuename()+" at "+new Date(res.get__lastchecktime())+", took:"+res.get__checktimetook());
				System.out.println("Items #"+res.get__totalitemsinqueue());
				long nnow=System.currentTimeMillis();
				if (res.get__oldestitem()>0)
					System.out.println("Oldest:"+new Date(res.get__oldestitem())+", age:"+(nnow-res.get__oldestitem()));
				if (res.get__youngestitem()>0)
					System.out.println("Youngest:"+new Date(res.get__youngestitem())+", age:"+(nnow-res.get__youngestitem()));


				if (ii!=null) {
		      for (int i=1;i<=ii.length;i++) {
 		         if (ii[i-1]!=null)
 		        	    System.out.println("#"+i+": "+ii[i-1].toString());
				    }
		    	}//if
			System.out.println("-------done");
		} else {
							if (xmlresult!=null && xmlresult.length()>0) { //save the result as xml for later use
								try {
										Java2Xml.saveSingleObject(res,xmlresult,"queueresult",false,true,null);
									} catch (Exception e) {
										e.printStackTrace();
									}
							}
			}



		return res;

}//checkqueue



	/**
	 * The command name must match a public method of this class that takes one Hashtable.
	 * checkqueue is static, so invoking it with this works, and its QueueResult is discarded.
	 * Lookup failures and exceptions thrown by the command are rewrapped with the command name.
	 */
	public void doRun(String[] args) throws Exception {
		Hashtable params=StringTools.getCommandLineParameters(args);
		if (params!=null && params.get("cmd")!=null) {
			String cmd=(String)params.get("cmd");

			Class[] xparams=new Class[1];
			Method method=null;
			Class thisclass=getClass();
			Object[] yparams=new Object[xparams.length];

			// The Hashtable Class object is resolved once and cached in hashtableClass.
			xparams[0]=hashtableClass==null?hashtableClass=classForName("java.util.Hashtable"):hashtableClass;
			yparams[0]=params;

			try {
				method=thisclass.getMethod(cmd,xparams);
				} catch (Exception e) {
					throw new Exception("ERROR cannot find function:"+cmd+":"+e.getClass().getName()+":"+e.getMessage());
					}

					try {
						method.invoke(this,yparams);
					} catch (InvocationTargetException e) {
						e.getTargetException().printStackTrace();
						throw new Exception("ERROR invocationtarget launching function :"+cmd+":"+e.getClass().getName()+":"+e.getMessage());
					} catch (Exception ee) {
						throw new Exception("ERROR launching function:"+cmd+":"+ee.getClass().getName()+":"+ee.getMessage());
					}

			} else {
				throw new Exception("ERROR Syntax: '-cmd' missing: checkqueue, ");
			}

		} //dorun


/**
* constructor without parameters
*/
public Tools() {
		
	}

	
/**
* creates  instance and then calls doRun(args)
*/
public static void main(String[] pargs){

		String[] args=pargs;

		Tools ct=new Tools();
		try {
			ct.doRun(args);
			} catch (Exception e) {
				// Errors are printed and main returns normally, so the process exit status does
				// not reflect a failed check.
				System.out.println(e.getMessage());
				e.printStackTrace();
				}
}



// cached Class object for java.util.Hashtable
static Class hashtableClass;

// get the <code>Class</code> object of a particular class
static Class classForName(String className) {
	  // A missing class becomes NoClassDefFoundError, an unchecked error, so callers need no
	  // checked exception handling.
	  try {
		    return Class.forName(className);
		  } catch (ClassNotFoundException e) {
			    throw new NoClassDefFoundError(e.getMessage());
			  }
		}


}//class
