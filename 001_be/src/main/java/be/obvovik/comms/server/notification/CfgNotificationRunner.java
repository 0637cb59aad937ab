/*
 * Holds the configuration of a notification runner as a bean, with a get__/set__ pair for each
 * field. The fields are a dataserver URL, a dataset name, credentials, logging, an audit flag that
 * defaults to true, and a table of NotificationSender objects keyed by protocol name. getSample
 * fills one instance with example values. main writes that sample out as XML so it can serve as a
 * template configuration file.
 */
package be.obvovik.comms.server.notification;

import be.obvovik.comms.server.PKCS12Getter;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.Logging;

import java.io.FileOutputStream;
import java.util.Hashtable;

public class CfgNotificationRunner
{
	Logging logging = new Logging();
	boolean addaudits = true;
	String dataserverurl;
	String datasetname;
	UserCredentials uc;
	Hashtable  notificationsenders = new Hashtable();
	
	public boolean get__addaudits()
	{
		return addaudits;
	}

	public void set__addaudits(boolean addaudits)
	{
		this.addaudits = addaudits;
	}

	public String get__dataserverurl()
	{
		return dataserverurl;
	}
	
	public void set__dataserverurl(String dataserverurl)
	{
		this.dataserverurl = dataserverurl;
	}
	public String get__datasetname()
	{
		return datasetname;
	}
	
	public void set__datasetname(String datasetname)
	{
		this.datasetname = datasetname;
	}

	public UserCredentials get__uc()
	{
		return uc;
	}
	
	public void set__uc(UserCredentials uc)
	{
		this.uc = uc;
	}
	
	
	public Logging get__logging()
	{
		return logging;
	}
	
	public void set__logging(Logging logging)
	{
		this.logging = logging;
	}
	
	
	public Hashtable get__notificationsenders()
	{
		return notificationsenders;
	}
	
	public void set__notificationsenders(Hashtable notificationsenders)
	{
		this.notificationsenders = notificationsenders;
	}

	/**
	 * Builds the sample with an RMI dataserver URL, a placeholder password, a trace log at level
	 * 3, and two senders keyed smtp and sms. The SMTP sender targets localhost on port 25 and gets
	 * a PKCS12Getter with key file properties.
	 */
	public static CfgNotificationRunner getSample()
	{
		CfgNotificationRunner cfg = new CfgNotificationRunner();
		cfg.set__dataserverurl("rmi://localhost/DataServer");
		cfg.set__datasetname("notification");
		BasicUserCredentials uc = new BasicUserCredentials();
		uc.set__userid("jcommerce");
		uc.set__password("<password>");
		cfg.set__uc(uc);

		Logging l=Logging.getDefault("trace/notification.log",3);
		cfg.set__logging(l);

		Hashtable notifications = new Hashtable();
		SMTPNotificationSender smtpsender = new SMTPNotificationSender();
		smtpsender.set__mailserver("localhost");
		smtpsender.set__port(25);
		PKCS12Getter pkcs12getter = new PKCS12Getter();
		smtpsender.set__pkcs12getter(pkcs12getter);
		Hashtable pkcs12props = new Hashtable();
		pkcs12props.put("privkeyfilename", "privkey.p12");
		pkcs12props.put("privkeypassword", "privkeypassword");
		smtpsender.set__pkcs12getterprops(pkcs12props);
		
		notifications.put("smtp",smtpsender);
		SMSNotificationSender smssender = new SMSNotificationSender();
		notifications.put("sms",smssender);
		
		cfg.set__notificationsenders(notifications);
		return cfg;
	}

	public static void main(String[] args)
	{
		CfgNotificationRunner n = CfgNotificationRunner.getSample();
		
		
		try{
			// The root element is named cfg and the output path comes from args[0]. A missing
			// argument or a write failure is caught and only printed as a stack trace.
			Java2Xml.saveSingleObject(n, new FileOutputStream(args[0]), "cfg", true, true, null);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
