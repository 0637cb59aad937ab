/*
 * Implements FTPDLogging by printing each of the five events to standard output as one
 * tab-separated line, prefixed by lname and the event name.
 */
package be.obvovik.comms.server.ftp;

/**
 * Test logger for ftp events; prints every event to standard output.
 */
public class TestLogging implements FTPDLogging {
    
    /**
     * Always empty: nothing in this class assigns lname, so the prefix adds no text.
     */
    private String lname="";
    /**
     * Stays null until setName or set__name is called.
     */
    private String name=null;
    
    public String getName() {
        return name;
    }

    /**
     * The double-underscore accessors delegate to getName and setName, so both naming styles read
     * and write the same name field.
     */
    public String get__name() {
        return getName();
    }

    public void setName(String s) {
        name=s;
    }

    public void set__name(String s) {
        setName(s);
    }
    
    public void LogChecksum(String date, String username, String hostname, String name, String status, String replystring) {
        System.out.println(lname+"LogChecksum:"+date+"\t"+username+"\t"+hostname+"\t"+name+"\t"+status+"\t"+replystring);
    }

    public void LogGetFile(String date, String username, String hostname, String name, String size, String status, String replystring) {
        System.out.println(lname+"LogGetFile:"+date+"\t"+username+"\t"+hostname+"\t"+name+"\t"+status+"\t"+replystring);
    }

    public void LogLogoff(String date, String username, String hostname, String status, String replystring) {
        System.out.println(lname+"LogLogoff:"+date+"\t"+username+"\t"+hostname+"\t"+status+"\t"+replystring);
    }

    public void LogLogon(String date, String username, String hostname, String status, String replystring) {
        System.out.println(lname+"LogLogon:"+date+"\t"+username+"\t"+hostname+"\t"+status+"\t"+replystring);
    }

    public void LogPutFile(String date, String username, String hostname, String name, String size, String status, String replystring) {
        System.out.println(lname+"LogPutFile:"+date+"\t"+username+"\t"+hostname+"\t"+name+"\t"+status+"\t"+replystring);
    }
    
    
}
