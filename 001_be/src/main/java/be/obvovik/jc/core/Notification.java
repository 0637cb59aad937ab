/*
 * Plain data holder for an outgoing message. It carries a protocol, sender and recipients, extra
 * properties, subject, body, attachments, MIME and base64 flags, and a correlation reference to a
 * stored record. getSample fills one instance with example values, and main writes that sample as
 * XML through Java2Xml to the file named by the first argument.
 */
package be.obvovik.jc.core;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.securitydaemon.BasicUserCredentials;

import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class Notification {
	NotificationCorrelationReference correlationref;
	String protocol;
		
	String from;
	String to;
	String cc;
	String bcc;
	/**
	 * Untyped map; getSample puts string keys and string values into it.
	 */
	Hashtable props;

	String bodytext;
	
	String subject;
	
	/**
	 * Untyped Vector whose element type nothing here checks; getSample sets it to an empty Vector,
	 * while a plain new Notification leaves it null.
	 */
	Vector attachments;

	String id;
	
	boolean ismimemessage=false;
	boolean base64_encoded=false;
	
	public String get__id() {
		return id;
	}

	public void set__id(String string) {
		id = string;
	}

	public boolean get__ismimemessage() {
		return ismimemessage;
	}

	public void set__ismimemessage(boolean b) {
		ismimemessage = b;
	}

	public boolean get__base64_encoded() {
		return base64_encoded;
	}

	public void set__base64_encoded(boolean b) {
		base64_encoded = b;
	}

	public Vector get__attachments() {
		return attachments;
	}

	public void set__attachments(Vector vector) {
		attachments = vector;
	}

	public String get__bcc() {
		return bcc;
	}

	public void set__bcc(String string) {
		bcc = string;
	}

	public String get__bodytext() {
		return bodytext;
	}

	public void set__bodytext(String string) {
		bodytext = string;
	}

	public String get__cc() {
		return cc;
	}

	public void set__cc(String string) {
		cc = string;
	}

	public NotificationCorrelationReference get__correlationref() {
		return correlationref;
	}

	public void set__correlationref(NotificationCorrelationReference ref) {
		correlationref = ref;
	}

	public String get__from() {
		return from;
	}

	public void set__from(String string) {
		from = string;
	}

	public Hashtable get__props() {
		return props;
	}

	public void set__props(Hashtable hashtable) {
		props = hashtable;
	}

	public String get__protocol() {
		return protocol;
	}

	public void set__protocol(String string) {
		protocol = string;
	}

	public String get__to() {
		return to;
	}

	public void set__to(String string) {
		to = string;
	}

	public Notification() {
	}
	
	/**
	 * The correlation reference points at an AuditRecord in dataset1 keyed by auditno 111, with
	 * different status values in its ok and error property maps. The cc, bcc and id fields stay
	 * null.
	 */
	public static Notification getSample(){
		Notification n=new Notification();
		n.set__attachments(new Vector());
		NotificationCorrelationReference c=new NotificationCorrelationReference();
		c.set__classname(AuditRecord.class.getName());
		c.set__datasetname("dataset1");
		c.set__keyname("auditno");
		c.set__keyvalue("111");
		
		Hashtable errorprops=new Hashtable();
		errorprops.put("status","425");
		c.set__errorupdateprops(errorprops);
		
		Hashtable okprops=new Hashtable();
		okprops.put("status","424");
		c.set__okupdateprops(okprops);
		
		c.set__protocol("rmi");
		c.set__url("rmi://dataserver.example/DataServer");
		c.set__uc(new BasicUserCredentials("sampleuser","PASSWORD"));
		
		n.set__correlationref(c);
		
		n.set__bodytext("test notification");
		n.set__subject("notification subject");
		
		Hashtable props=new Hashtable();
		props.put("X-Sender","SampleSender 3.2");
		n.set__props(props);
		n.set__protocol("SMTP");
		n.set__from("notification.service@mail.example");
		n.set__to("recipient@mail.example");
		
		
		
		return n;
	}

	public String get__subject() {
		return subject;
	}

	public void set__subject(String string) {
		subject = string;
	}

	/**
	 * Includes only protocol, subject, from and to; a null field prints as the text null.
	 */
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("Protocol:"+get__protocol());
		sb.append(" Subject:"+get__subject());
		sb.append(" From:"+get__from());
		sb.append(" To:"+get__to());
		
		return sb.toString();
	}

    /**
     * args[0] is read inside the try, so a missing argument or a file that can't be opened ends in
     * a printed stack trace rather than an uncaught exception.
     */
    public static void main(String[] args) {
    	Notification n=Notification.getSample();
        try {
        	Java2Xml.saveSingleObject(n,new FileOutputStream(args[0]),"notification",true,true,null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
