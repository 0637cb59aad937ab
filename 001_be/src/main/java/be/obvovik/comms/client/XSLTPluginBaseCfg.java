/*
 * Holds eight boolean flags, each true by default, exposed as public fields and through get__ and
 * set__ accessors.
 */
package be.obvovik.comms.client;

public class XSLTPluginBaseCfg {

	public		boolean 				getexception=true;
	public	 	boolean 				putexception=true;
	public 		boolean 				delexception=true;
	public 		boolean 				listexception=true;
	public 		boolean 				connectexception=true;
	public 		boolean 				disconnectexception=true;
	public 		boolean 				cmdexception=true;
	public 		boolean 				notconnectedexception=true;
	public	final	static	String   	VERSION = "1.0.002 (24/09/2001)";

	public 	boolean							get__getexception() {return getexception;}
	public 	boolean							get__putexception() {return putexception;}
	public 	boolean							get__delexception() {return delexception;}
	public 	boolean							get__listexception() {return listexception;}
	public  boolean							get__connectexception() {return connectexception;}
	public 	boolean							get__disconnectexception() {return disconnectexception;}
	public 	boolean							get__cmdexception() {return cmdexception;}
	public 	boolean							get__notconnectedexception() {return notconnectedexception;}

	
	/**
	 * These names and single boolean parameters fit what XSLTPluginBase.setConfigOption looks up.
	 * When an instance of this class is the plugin config, the key getexception with the value
	 * "false" clears this flag.
	 */
	public void						set__getexception(boolean b) {getexception=b;}
	public void						set__putexception(boolean b) {putexception=b;}
	public void						set__delexception(boolean b) {delexception=b;}
	public void						set__listexception(boolean b) {listexception=b;}
	public void						set__connectexception(boolean b) {connectexception=b;}
	public void						set__disconnectexception(boolean b) {disconnectexception=b;}
	public void						set__cmdexception(boolean b) {cmdexception=b;}
	public void						set__notconnectedexception(boolean b) {notconnectedexception=b;}

}
