/*
 * Runs one event definition on its own thread and picks how to trigger it from the definition's
 * event type. The run paths follow the same sequence: ask the daemon to register the event as
 * running and give up if it refuses, stamp the start time, call runEvent, then store the exit code
 * and stop time. The event is unregistered afterwards unless the definition is flagged as timed
 * out. Handler and definition point at each other, because the constructor stores the handler in
 * the definition's thisthread field.
 */
package be.obvovik.jc.eventmanager;

import be.obvovik.jc.core.EventDefinition;
import be.obvovik.tools.FileTools;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class EventHandler extends java.lang.Thread{

private EventDefinition eventdefinition=null;
private EventDaemon daemon=null;

public final static String VERSION="EventHandler v1.0.006 (28/01/2004)";

public EventHandler(EventDefinition ed,EventDaemon d){
	this.eventdefinition=ed;
	this.daemon=d;
	this.eventdefinition.thisthread=this;
	}

public void run(){
	// 1=time, 2=file, 3=document, 4=RMI, 5=socket driven
	switch(eventdefinition.getEventType()){
		case 1:launchTimeDriven();break;
		case 2:launchFileDriven();break;
		case 3:launchDocumentDriven();break;
		case 4:launchRMIDriven();break;
		case 5:launchSocketDriven();break;
		default:break;
		}
	}

public void launchTimeDriven(){
	// reacting on timer;
	// register the event as running first, skip if that fails
	if (!this.daemon.registerRunningEvent(this.eventdefinition)) return;
	//ok,go
	
	eventdefinition.setLastRunStartTime(System.currentTimeMillis());
        int p=0;
          
	try{
	p=this.eventdefinition.runEvent();
	}catch (Exception e){
		// Any exception from runEvent is recorded as exit code 778899, so the stop time and
		// unregistration still happen.
		p=778899;
		System.out.println("Event resulted in error:"+e.getClass().getName()+":"+e.getMessage());
		e.printStackTrace();
		}
                
        eventdefinition.setLastRunExitCode(p);
	eventdefinition.setLastRunStopTime(System.currentTimeMillis());
	// A timed-out event stays registered here; only runs without the wastimeout flag remove their
	// entry by name.
	if(!this.eventdefinition.wastimeout)
	 daemon.unRegisterRunningEvent(eventdefinition.getName());
	}

public void launchFileDriven(){
	              
	boolean returnvalue=false;
	String[] filelist=null;
	// getting files to check
	filelist=FileTools.getFiles(this.eventdefinition.getDirectory(),this.eventdefinition.getMask(),true);
          
	// No matching files, or a null list from FileTools.getFiles, ends the check without
	// registering the event.
	if (filelist==null || filelist.length<1) return;

	String xdir=FileTools.fixDir(this.eventdefinition.getDirectory());

	for (int i=0;i<filelist.length;i++){
		}
              
	if (filelist.length<this.eventdefinition.getMinFileCount()) return;
              
	boolean age_ok=false;
	boolean size_ok=false;
	// checking age
	if (this.eventdefinition.getMinFileAge()>=1){
		age_ok=false;
		int okcount=0;
		for (int i=0;i<filelist.length;i++){
			long age_in_millis=(this.eventdefinition.getMinFileAge()*1000);
			if (FileTools.ageOk(xdir+filelist[i],age_in_millis)){
				okcount++;
				}
			else{
				break;
				}
			}
		if (okcount==filelist.length){
				age_ok=true;
				}
		}else{
		age_ok=true;
		}
              
	// checking size
	if (this.eventdefinition.getMinFileSize()<1){
		size_ok=true;
		}else{
		Vector agefiles=new Vector();
		for (int i=0;i<filelist.length;i++){
			if (FileTools.fileSize(xdir+filelist[i])>=this.eventdefinition.getMinFileSize()){
				agefiles.add(filelist[i]);
				}
			}
	
		if (agefiles.size()>0){
			size_ok=true;
			}
		filelist=new String[agefiles.size()];
		for (int i=0;i<agefiles.size();i++){
			filelist[i]=(String) agefiles.elementAt(i);
			}
		}

	if (age_ok&&size_ok){
		 returnvalue=true;
		}
	
	if (returnvalue) {
		// register the event as running first, skip if that fails
		if (!this.daemon.registerRunningEvent(this.eventdefinition)) {
			System.out.println("Event is already being handled");;
			return;
			}
		//ok,go
		eventdefinition.setLastRunStartTime(System.currentTimeMillis());
          
		int p=0;
          
		try{
			eventdefinition.setFileList(filelist);
			System.out.println("running for "+filelist.length+" files");
			p=eventdefinition.runEvent();
			}catch (Exception e){
			p=778899;
			System.out.println("File-Event resulted in error:"+e.getClass().getName()+":"+e.getMessage());
			e.printStackTrace();
			}
                
		eventdefinition.setLastRunExitCode(p);
		eventdefinition.setLastRunStopTime(System.currentTimeMillis());
		if(!this.eventdefinition.wastimeout)
		 daemon.unRegisterRunningEvent(eventdefinition.getName());
		}
	
	
	}


public void launchSocketDriven(){
	boolean returnvalue=false;
	String s="";
	try{
	InputStream is=eventdefinition.client_socket.getInputStream();
	OutputStream os=eventdefinition.client_socket.getOutputStream();
	
        // reply if reply is set
	if (eventdefinition.getListenReplyMessage()!=null && eventdefinition.getListenReplyMessage().length>0){
           os.write(eventdefinition.getListenReplyMessage());
           os.flush();
           }
        
        //get the message
	if (eventdefinition.getListenMessageStart()!=null&&eventdefinition.getListenMessageStart().trim().length()>0){
		System.out.println("Trace step 1");
		byte[] buff=new byte[100];
		int count=0;
		try{
		count=is.read(buff);
		while (count!=-1){
			s=s+new String(buff,0,count);
			if(eventdefinition.getListenMessageTerminator()!=null&&eventdefinition.getListenMessageTerminator().trim().length()>0){
				int ppp=s.indexOf(eventdefinition.getListenMessageTerminator());
				if (ppp>=0){break;}
				}
			count=is.read(buff);
			}
                }catch(Exception ff){
			System.out.println("IO Exception:"+ff.getMessage());
			ff.printStackTrace();
			}
		
		eventdefinition.socketmessage=s;
                // finish up and close stream
		is.close();
                eventdefinition.client_socket.close();
                }
        }catch(Exception e){
		System.out.println("got:"+s);
             	System.out.println("Exception listening on socket "+e.getClass().getName()+":"+e.getMessage());
		}finally{
		try{
			eventdefinition.client_socket.close();
			}catch(Exception c){}
		}

        // first, check start
        	
	if (eventdefinition.getListenMessageStart()!=null&&eventdefinition.getListenMessageStart().trim().length()>0){
		String f=eventdefinition.getListenMessageStart().trim();
		// The message must begin with the trimmed start marker; with no marker configured,
		// returnvalue stays false and the event never fires.
		if (s.length()>=f.length()&&s.substring(0,f.length()).equals(f)){
		returnvalue=true;
        	}
        }

	// check end op string
		
	if (returnvalue&&eventdefinition.getListenMessageTerminator()!=null&&eventdefinition.getListenMessageTerminator().trim().length()>0){
		String f=eventdefinition.getListenMessageTerminator().trim();
		if (s.length()>=f.length()){ 
			// indexOf(f)>0 requires the terminator to appear after position 0; for example, start
			// GO and terminator END accept GO-END. A message shorter than the terminator keeps the
			// result of the start test.
			if(s.indexOf(f)>0) returnvalue=true;else returnvalue=false;
			}
		}

	if(returnvalue) {
		// check if the event should be started and register it as running
		if (!this.eventdefinition.shouldStartEvent())  {
			return;
			}
		if (!this.daemon.registerRunningEvent(this.eventdefinition)) {
			return;
			}
		//ok,go
		eventdefinition.setLastRunStartTime(System.currentTimeMillis());
          
		int p=0;
		boolean b=true;
		// runEvent repeats while shouldBeRestarted returns true, and setForRestart is called on
		// the daemon each round; only the exit code of the last run is stored.
		while(b){     
			try{
				p=eventdefinition.runEvent();
				}catch (Exception e){
				p=778899;
				System.out.println("Socket-Event resulted in error:"+e.getClass().getName()+":"+e.getMessage());
				e.printStackTrace();
				}
			b=eventdefinition.shouldBeRestarted();
			if (b) eventdefinition.eventdaemon.setForRestart(eventdefinition,false);
        	}
        
		eventdefinition.setLastRunExitCode(p);
		eventdefinition.setLastRunStopTime(System.currentTimeMillis());
		if(!this.eventdefinition.wastimeout)
		daemon.unRegisterRunningEvent(eventdefinition.getName());
		}
	
	
	}

public synchronized void launchDocumentDriven(){
	}

public synchronized void launchRMIDriven(){
	}

public String getVersion(){
	return this.VERSION;
	}

}
