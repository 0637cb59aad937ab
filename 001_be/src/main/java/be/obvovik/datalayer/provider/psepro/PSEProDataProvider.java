/*
 * Creates client sessions to a remote PSEPro database server. getProviderSession takes the
 * UserProfile and the UserCredentials out of the property table and builds a new
 * PSEProDataProviderSession from them, together with the configured server URL, transport number
 * and Logging. Unlike the Oracle provider, it keeps no connection state, so each call yields a
 * fresh session and a changed URL or transport takes effect on the next call. isSupportedClass
 * accepts any object type whose class derives from DBObject.
 */
package be.obvovik.datalayer.provider.psepro;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The class PSEProDataProvider implements a session connector ( client ) to a psepro server
 */
public class PSEProDataProvider implements DataProviderInterface,Serializable {
public final static String VERSION="1.0.000 23/10/2002";

private String alias="";
private Logging logging=new Logging ();
/**
 * An RMI URL by default; it is passed unchanged to every session.
 */
private String serverurl="rmi://localhost:1099/JCDbDaemon";
    /**
     * Passed unchanged to each session; 0 unless set.
     */
    private int transport=0;
/**
 * This method returns the version of this class.
 * 
 * @return String This String contains the version of this class.
 */
public static String getVersion() {
	return VERSION;
}

public String getServerUrl (){return serverurl;}
public String get__serverurl (){return serverurl;}
    public int getTransport() {return transport;}
    public int get__transport() {return transport;}
public void setServerUrl (String s){serverurl=s;}
public void set__serverurl (String s){serverurl=s;}
    public void setTransport(int i) {transport=i;}
    public void set__transport(int i) {transport=i;}
 public PSEProDataProvider () {
  super ();
  logging=new Logging ();
 }

 /**
  * Creates a database session for this user. 
 */
 public DataProviderSessionInterface getProviderSession (Hashtable prop,DataSession datasession) throws DataProviderException {
   // The literal location 100 and the message text equal LOC_PROVIDER_GETSESSION and
   // MSG_PROVIDER_GETSESSION in PSEProProviderErrors.
   logging.Log (7,
     1,
     "DLPSEP",
     0,
     0,
     100,
     "Request of PSEPro provider session",
     "User request PSEProProvider Session with properties: "+prop,
     (Exception)null);
  UserProfile userprofile=null;
  UserCredentials uc=null;
  if (prop!=null) {
   userprofile=(UserProfile)prop.get ("SECUSER");
   uc=(UserCredentials)prop.get ("USERCREDENTIALS");
  }
   PSEProDataProviderSession result = null;
   // Only the profile is required: the credentials may be null and are passed as they are, while a
   // null profile, or a null prop, makes the call throw DataProviderException.
   if (userprofile!=null) {
     result = new PSEProDataProviderSession (serverurl,transport,uc,userprofile,logging);
     logging.Log (7,
       2,
       "DLPSEP",
       0,
       0,
       100,
       "Request of PSEPro provider session",
       "Session : "+result+" returned",
       (Exception)null);
     return result;
   } else {
     logging.Log (3,
       0,
       "DLPSEP",
       0,
       0,
       100,
       "Request of PSEPro provider session",
       "Can't create PsePro provider session for NULL user",
       null);
     throw new DataProviderException ("Can't create PsePro provider session for NULL user");
   }
 }

 static Class dbObjectClass;
 /**
  * De classe wordt niet ondersteund indien de classe geen subclasse is van be.obvovik.jc.dbmanager.DBObject
 */
 public boolean isSupportedClass (ObjectInfo objecttype) {
  // DBObject is resolved by name on first use and cached in a static field; if it cannot be
  // loaded, the call throws NoClassDefFoundError from classForName.
  return (dbObjectClass==null?(dbObjectClass=classForName ("be.obvovik.jc.dbmanager.DBObject")):dbObjectClass).isAssignableFrom (objecttype.getObjectClass ());
 }


 public Logging get__logging ()  {
  return logging;
 }

 public void set__logging(Logging logging) {
  this.logging = logging;
 }

 public void setLogging (Logging logging) {
  this.logging=logging;
 }

 public String getAlias () {return alias;}
 public void setAlias (String alias) {this.alias = alias;}
 public String get__alias () {return alias;}
 public void set__alias (String alias) {this.alias = alias;}



	static Class classForName(String className) {
		try {
			return Class.forName (className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage ());
		}
	}
}
