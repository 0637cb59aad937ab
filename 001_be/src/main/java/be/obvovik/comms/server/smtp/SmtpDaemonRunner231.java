/*
 * Runs SmtpManager.startup on its own thread, passing its arguments, an empty map and true, and
 * prints any failure instead of throwing it. shutdown calls SmtpManager.shutdown on the caller's
 * thread, and main starts the thread with the command-line arguments.
 */
package be.obvovik.comms.server.smtp;

import java.util.HashMap;

public class SmtpDaemonRunner231 extends Thread{
    String[] args = null;

    public SmtpDaemonRunner231(String[]args){
        this.args=args;
    }


    public void run() {
        System.out.println("Running JC James Avalon 2.3.1 ...");
        try{
		    SmtpManager.startup(args,new HashMap(),true);
		}catch(Exception e){
		    System.out.println("ERROR Running James Avalon:"+e.getClass()+":"+e.getMessage());
		    e.printStackTrace();
		}
	    System.out.println("...");
    }

    public void shutdown(){
		try{
		    SmtpManager.shutdown();
		}catch(Exception e){
		    System.out.println("ERROR stopping James Avalon:"+e.getClass()+":"+e.getMessage());
		    e.printStackTrace();
		}
    }

	/**
	 * Entry point for command line running
	 */
    public static void main(String[]args) throws Exception{
		SmtpDaemonRunner231 t = new SmtpDaemonRunner231(args);
		t.start();
    }
}
