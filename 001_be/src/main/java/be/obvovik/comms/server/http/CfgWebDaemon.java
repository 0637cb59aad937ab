package be.obvovik.comms.server.http;

import be.obvovik.comms.server.CfgBase;

public class CfgWebDaemon extends CfgBase{
    /**
     * Version of WebDaemon classes
     */
    public static final String VERSION = "1.0.001 (12/11/2001)";
	
	/**
	 * dir_webserver_root: the root dir of the http webserver (catalina.base, home)
	 */
	private String dir_webserver_root ="./"; 
	
	public String get__dir_webserver_root() {
		return dir_webserver_root;
	}

	/**
	 * setsysprops: whether to set catalina's system properties: catalina.base and catalina.home
	 * set to true by default
	 */
	private boolean setsysprops = true;

	public boolean get__setsysprops() {
		return setsysprops;
	}

	/**
	 * maxSize_MultiPart: size limit for multipart requests
	 * default 10 000 000 bytes (10 MB)
	 * 
	 */
	private int maxSize_MultiPart = 10000000;
	
	public int get__max_size_multipart() {
		return maxSize_MultiPart;
	}

	public void set__dir_webserver_root(String string) {
		dir_webserver_root = string;
	}

	public void set__setsysprops(boolean b) {
		setsysprops = b;
	}

	public void set__max_size_multipart(int i) {
		maxSize_MultiPart = i;
	}

    /**
     * The base fields are filled by getDefaultBase with these values; the fields of this class
     * keep their initial values.
     */
    public static CfgWebDaemon getDefault(){
        CfgWebDaemon c = new CfgWebDaemon();
        getDefaultBase(c, "webdaemon","WebDaemon", "trace/cs.http.log");
        return c;
    }
}
