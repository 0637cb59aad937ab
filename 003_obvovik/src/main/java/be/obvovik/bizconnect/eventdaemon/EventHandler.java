/*
 * Runs one event definition on its own thread and decides from the event type whether to execute
 * it. The constructor links the definition back to this thread. run sends time-driven events
 * straight to execution and file-driven events through file count, age and size checks. The socket
 * path reads a message from the definition's client socket and matches its start and terminator.
 * Each path that runs the event claims it through the daemon's registerRunningEvent, stamps the
 * start time, calls runEvent, records exit code and stop time, then releases the registration
 * unless the event timed out.
 */
package be.obvovik.bizconnect.eventdaemon;

import be.obvovik.tools.FileTools;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper class for handling an event.
 **/

public class EventHandler extends Thread {

    /**
     * Both are set only in the constructor; the daemon's registration refuses an event already
     * being handled.
     */
    private EventDefinition eventdefinition = null;
    private EventDaemon daemon = null;
    public static final String VERSION = "EventHandler v1.0.0047 (06/03/2002)";
    
    public EventHandler(EventDefinition ed, EventDaemon d) {
        eventdefinition = ed;
        daemon = d;
        // Back-reference so code holding the definition can reach the thread handling it.
        eventdefinition.thisthread = this;
    }
    
    public void run() {
        switch (eventdefinition.getEventType()) {
            case EventDefinition.EVENTTYPE_TIMEDRIVEN:
                launchTimeDriven();
                break;
            case EventDefinition.EVENTTYPE_FILEDRIVEN:
                launchFileDriven();
                break;
           
            // Any other event type ends the thread without running anything.
            default:
                return;
        }
            
    }
    
    public void launchTimeDriven() {
        // If the daemon already holds this event, this run is skipped rather than duplicated.
        if (!daemon.registerRunningEvent(eventdefinition)) {
            System.out.println("Event is already being handled");
            return;
        }
        eventdefinition.setLastRunStartTime(System.currentTimeMillis());

        int p = eventdefinition.runEvent();
        eventdefinition.setLastRunExitCode(p);
        eventdefinition.setLastRunStopTime(System.currentTimeMillis());
        
        // if this event was timed out, no need to unregisterrunningevent. 
        if (!eventdefinition.wastimeout) {
            daemon.unRegisterRunningEvent(eventdefinition.getName());
        }

    }

    public void launchFileDriven() {
        boolean returnvalue=false;
        String filelist[] = null;

        // A null or empty match list skips everything below, so nothing runs even when the minimum
        // file count is zero.
        filelist = FileTools.getFiles(eventdefinition.getDirectory(),
                              eventdefinition.getMask(), true);
        if ((filelist!=null)&&(filelist.length>=1)) {

            // Normalized directory prefix, prepended to each bare file name to build the paths
            // checked for age and size.
            String xdir = FileTools.fixDir(eventdefinition.getDirectory());
            for (int i=0;i<filelist.length;i++) {

            }
            //check the filecount
            if (filelist.length < eventdefinition.getMinFileCount()) {
                return;
            }

            // check the minimum file age on all files selected.

            boolean age_ok=false;
            boolean size_ok=false;
            // A minimum below 1 disables the check. Otherwise the loop stops at the first failing
            // file, so okcount equals the list length only if all pass; 5 files with the third too
            // young gives okcount 2 and age_ok false.
            if (eventdefinition.getMinFileAge()<1) {
                age_ok = true; // no minimum, ok
            } else {
                age_ok = false;
                int okcount=0;
                for (int i=0;i<filelist.length;i++) {
                   if (FileTools.ageOk(xdir+filelist[i], eventdefinition.getMinFileAge())) {
                       okcount++;
                   } else {
                       // bail out, if one file doesn't satisfy, just stop
                       break;
                   }
                }
                if (okcount == filelist.length) {
                    age_ok = true;    
                } 
            } 

            // Same all-or-nothing rule for size: each file must reach the minimum size.
            if (eventdefinition.getMinFileSize()<1) {
                size_ok = true;
            } else {
                size_ok = false;
                int okcount=0;
                for (int i=0;i<filelist.length;i++) {
                   if (FileTools.fileSize(xdir+filelist[i])>=eventdefinition.getMinFileSize()) {
                       okcount++;
                   } else {
                       // bail out, if one file doesn't satisfy, just stop
                       break;
                   }

                }
                if (okcount == filelist.length) {
                    size_ok = true;    
                } 
            }

            if (size_ok && age_ok) {
                returnvalue=true;

                if (returnvalue) {

                    // Registration happens only after the file checks pass, then follows the same
                    // run sequence as launchTimeDriven.
                    if (!daemon.registerRunningEvent(eventdefinition)) {
                        System.out.println("Event is already being handled");
                        return;
                    }
                    eventdefinition.setLastRunStartTime(System.currentTimeMillis());

                    int p = eventdefinition.runEvent();
                    eventdefinition.setLastRunExitCode(p);
                    eventdefinition.setLastRunStopTime(System.currentTimeMillis());
                    
                    // if this event was timed out, no need to unregisterrunningevent. 
                    if (!eventdefinition.wastimeout) {
                        daemon.unRegisterRunningEvent(eventdefinition.getName());
                    }
                   
                } // end if returnvalue

            } // end if size & age ok



        } // end if filelist null
    } // end launchfiledriven


    /**
     * Not called from run; it works on the definition's client_socket, which must already be
     * connected.
     */
    public void launchSocketDriven() {

        boolean returnvalue=false;
        String s="";
        try {
            InputStream is = eventdefinition.client_socket.getInputStream();
            OutputStream os = eventdefinition.client_socket.getOutputStream();

            // A non-empty reply message is sent to the peer before anything is read.
            if (eventdefinition.getListenReplyMessage()!=null) {
                if (eventdefinition.getListenReplyMessage().length>0) {
                    os.write(eventdefinition.getListenReplyMessage());
                    os.flush();
                }

            }

            // Reading happens only when a start string is configured; without one, s stays empty
            // and the event never runs.
            if (eventdefinition.getListenMessageStart()!=null) {
                if (eventdefinition.getListenMessageStart().trim().length()>0) {


                    System.out.println("Trace step 1");
                    // Reads 100-byte chunks and appends each to s using the platform default
                    // charset. Reading stops at end of stream or once the untrimmed terminator
                    // appears anywhere in s.
                    byte buff[] = new byte[100];

                    try {
                        int count = is.read(buff);
                        while (count!=-1) {
                            s = s + new String(buff,0,count);
                            if (eventdefinition.getListenMessageTerminator()!=null && eventdefinition.getListenMessageTerminator().trim().length()>0) {
                                int ppp = s.indexOf(eventdefinition.getListenMessageTerminator());

                                if (ppp>=0) {
                                    break; // found our terminator in string s. Break out of the while loop.
                                }
                            }
                            count = is.read(buff);
                        }
                    } catch (Exception ff) {
                        System.out.println("IO Exception:"+ff.getMessage());
                        ff.printStackTrace();
                    }

                    eventdefinition.socketmessage = s;


                    is.close();
                    eventdefinition.client_socket.close();
                } // length > 0
            } // not null


        } catch (Exception e) {
            System.out.println("got:"+s);
            System.out.println("Exception listening on socket "+e.getClass().getName()+":"+e.getMessage());
        } finally {
            // Closes again on every path; closing an already closed Socket has no effect.
            try {
                eventdefinition.client_socket.close();
            } catch (Exception c) {}
        }


        // s must begin with the trimmed start string, e.g. start GO matches GO data END but not
        // xGO.
        if (eventdefinition.getListenMessageStart()!=null) {
            if (eventdefinition.getListenMessageStart().trim().length()>0) {
                String f = eventdefinition.getListenMessageStart().trim();
                if (s.length()>=f.length()) {
                    if (s.substring(0,f.length()).equals(f)) {
                        returnvalue=true;
                    }
                }
            }
        }

        if (returnvalue) {
            // The trimmed terminator must then occur after position 0, and an s shorter than the
            // terminator leaves returnvalue true. E.g. END in GO data END is at index 8, so the
            // event runs.
            if (eventdefinition.getListenMessageTerminator()!=null) {
                if (eventdefinition.getListenMessageTerminator().trim().length()>0) {
                    String f = eventdefinition.getListenMessageTerminator().trim();
                    if (s.length()>=f.length()) {
                        if (s.indexOf(f)>0) {
                            returnvalue=true;
                        } else {
                            returnvalue=false;
                        }
                    }
                }
            }
        }

        // returnvalue true, so we got ONE socket connect.
        if (returnvalue) {
            // shouldStartEvent also gates socket events, and a refused registration returns
            // silently, while the other paths print a message.
            if (!eventdefinition.shouldStartEvent()) {
                return;
            }
            if (!daemon.registerRunningEvent(eventdefinition)) {
                return;
            }
            eventdefinition.setLastRunStartTime(System.currentTimeMillis());

            boolean b = true;
            int p=0;
            // The loop body runs exactly once, so p holds a single runEvent result.
            while (b) {
                p = eventdefinition.runEvent();
                b = false;
            }
            eventdefinition.setLastRunExitCode(p);
            eventdefinition.setLastRunStopTime(System.currentTimeMillis());
            
            // if this event was timed out, no need to unregisterrunningevent. 
            if (!eventdefinition.wastimeout) {
                daemon.unRegisterRunningEvent(eventdefinition.getName());
            }

        }

    }

    public synchronized void launchDocumentDriven() {

    }

    public synchronized void launchRMIDriven() {

    }
    
    public String getVersion() {
        return EventHandler.VERSION;
    }
}
