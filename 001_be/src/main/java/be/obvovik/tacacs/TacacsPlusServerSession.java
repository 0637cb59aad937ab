/*
 * Serves one TACACS+ client connection on its own session thread. run reads bytes from the socket
 * and, on the first packet (sequence number 1), uses the header type byte to pick authentication
 * (a START packet) or authorization (a REQUEST packet). Authentication goes through authenStart or
 * authenContinue, which set status, svrmsg and svrdata; authenEnd then sends a REPLY and closes
 * the socket when the status is 1, 2 or 7. Authorization goes through authorStart, which asks the
 * daemon's UserVerifier, sends a single RESPONSE and closes the socket. Fields such as status,
 * laststatus, user, remaddr, port and logonsession carry state from one packet to the next, so
 * each pass through the loop has to keep this order.
 */
package be.obvovik.tacacs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

/**********************************************************************	
* @TacacsPlusServerSession 
* Session management used for TACACS+ server
***********************************************************************/

public class TacacsPlusServerSession extends TacacsPlusSession
{
	
    public static final String VERSION = "1.0.000 (18/03/2002)";

    public static String getVersion()
    {
        return VERSION;
    }
    
    private TacacsPlusDaemon	daemon			=	null;
    /**
     * run throws once the counter is above this value. Worked example: a START at 1 takes the
     * counter to 2, then 3 after the reply. A CONTINUE at 3 takes it to 5. A CONTINUE at 5 takes
     * it to 7, and the next pass throws, so at most two CONTINUE packets are handled.
     */
    public static final int			MAX_SEQ_NO			=	5;
	
	private Socket				socket			=	null;
	/**
	 * Stays -1 until a first packet parses. It is then 1 for authentication or 2 for
	 * authorization, and it decides which handlers run for every later packet.
	 */
	private byte				PROCESS_TYPE	=	(byte) -1;
	/**
	 * Holds the status sent in the previous REPLY; authenContinue switches on it to tell whether a
	 * user name (4) or a password (5) was asked.
	 */
	private byte				laststatus		=	(byte) -1;
	private byte				status			=	(byte) 2;
	private TacacsPlusPacket	packet			=	null;
	private TacacsPlusPacketAuthSTART		start			=	null;
	private TacacsPlusPacketAuthorREQUEST	request			=	null;
	private TacacsPlusPacketAuthREPLY		reply			=	null;
	private TacacsPlusPacketAuthCONTINUE	contp			=	null;

	private String					user			=	null;
	private String					port			=	null;
	private String					remaddr			=	null;
	private byte []					passwd			=	new byte[0];		
	private byte []					svrmsg			=	new byte[0]; 
	private byte []					svrdata			=	new byte[0];  
	
	private byte []					bb				=	null;
	/**
	 * Read buffer reused on every read; the bytes received are copied out of it into result.
	 */
	private byte[]					buff			=	new byte[100000];
	private TacacsLogonSession		logonsession	=	null;
	/**
	 * Bytes of the current packet. Each read makes a new array holding the old bytes plus the new
	 * ones, and oldsize starts at 0 for each packet.
	 */
	private byte []					result			=	null;
	private Serializable 			logonresult		=	null;
	private InputStream				in				=	null;
	private OutputStream			out				=	null; 
	private boolean 				notstop			=	true;

	/**
	 * Takes the daemon's secret key, thread group and logging for the base session. The socket
	 * belongs to this session and is closed only through closeConnection.
	 */
	protected TacacsPlusServerSession(TacacsPlusDaemon d,Socket socket)
	{
		super(d.getSecKey(),d.getDaemonThreadGroup(),("TacacsPlusServerSession for "+socket.getInetAddress()),d.getLogging());
        daemon=d;
        this.socket=socket;
	}
	
	public void run()
	{
		
		try
		{	
			in = socket.getInputStream();
			out= socket.getOutputStream();
 			
 			while (notstop )
			{
				
				if (this.getSequenceNo()>MAX_SEQ_NO)
				{
					throw new Exception("to many interaction ");
				}
				// Clear the per-packet references so that no packet from the previous turn is used
				// again.
				bb=null;
				int oldsize=0;
				int readed=0;
				start=null;
				reply=null;
	    		contp=null;
	    		// Packet handling runs inside this loop after each read. A read shorter than the
	    		// buffer counts as the end of the data, so that pass is the last one before the
	    		// outer loop checks the sequence number again.
	    		while (readed!=-1)
	    		{
	    			//Bloquant
					readed=in.read(buff);
					if (readed!=-1)
					{
		    			byte[] tmp = new byte[oldsize+readed];
		    			for (int i=0;i<oldsize;i++)
		    			{
		    				tmp[i]=result[i];
		    			}
		    			for (int i=0;i<readed;i++)
		    			{
		    				tmp[oldsize+i]=buff[i];
		    			}
		    			result=tmp;
		    			oldsize=tmp.length;
	    			}
	    			if (readed<buff.length)
	    			{
	    				readed=-1;	
	    			}
	    			// Sequence number 1 marks the first packet of a session, which is a START or a
	    			// REQUEST; every later packet is handled as a CONTINUE.
	    			if (this.getSequenceNo()==1)
	    			{
						try
						{
				
							// Index 1 is the header type byte. Any value other than 1 or 2 leaves
							// PROCESS_TYPE unchanged, so only the warning is printed further down.
							switch(result[1])
		    				{
				  				case 1 : // authentication
		    							{
		    								this.start=new TacacsPlusPacketAuthSTART(result, this);
		    								this.setSessionId(start.getSessionId());
		    								this.PROCESS_TYPE=1;
   		    								this.packet=this.start;	  											
											break;    							
   								    	}
					  			case 2: // authorization
					  					{
											this.request=new TacacsPlusPacketAuthorREQUEST(result, this);
											this.setSessionId(request.getSessionId());
											this.PROCESS_TYPE=2;
											this.packet=null;
											break;
					  					}
				  				default : 	break;
							}
						}
						catch (Exception e)
						{
							this.packet=null;	
							e.printStackTrace();
							// A parse failure, such as a wrong length, a wrong sequence number or
							// data that does not fit after decryption with a different key,
							// becomes an error status: 7 for authentication, 17 for authorization.
							if (this.PROCESS_TYPE==1)
							{
									// authentication error
									this.status=7;
									this.svrmsg=new String("Invalid packet, please check key").getBytes();
							}
							else
							{
									// authorization error
									this.status=17;
									this.svrmsg=new String("Invalid packet, please check key").getBytes();							
							}
						}
					
						// Counts the received packet, so that the reply built next gets the
						// following sequence number.
						this.incSequenceNo();
						if (this.PROCESS_TYPE==1)
						{
							authenStart();	
						}
						else if (this.PROCESS_TYPE==2)
			    		{
							authorStart();			    	
				        }
						else
			    		{
				    		System.err.println("YOU MUST IMPLEMENT PROCESSING FOR TYPE#"+PROCESS_TYPE);
			    		}
	    			}
	    			else
	    			{
		    			if (this.PROCESS_TYPE==1)
	    				{
		    				authenContinue();			    	
	    	    		}
	    				else
	    				{
	    					System.err.println("YOU MUST IMPLEMENT PROCESSING FOR TYPE#"+PROCESS_TYPE);
		    			}
	    			}
	    			
					// Authentication sends a reply for every packet and keeps the loop running
					// until authenEnd stops it. Any other type closes the socket after one
					// exchange.
					if (this.PROCESS_TYPE==1)
	   				{	
	    				authenEnd();
	    			}
	    			else
	    			{
		    			closeConnection();
		    			notstop=false;
	    			}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the REPLY from status, svrmsg and svrdata before incrementing the counter, then sends
	 * it. It empties the message and data so they are not sent again in the next reply. Statuses 4
	 * and 5 keep the session open for a CONTINUE.
	 */
	public void authenEnd() throws IOException,NoSuchAlgorithmException
    {
		this.reply=new TacacsPlusPacketAuthREPLY(this);
		this.incSequenceNo();
	    this.reply.setStatus(this.status);
	    this.reply.setMsg(this.svrmsg);
	    this.reply.setAddData(this.svrdata);
	    bb=this.reply.getBytes();
	    out.write(bb);
	    this.laststatus=this.status;
	    this.svrmsg=new byte[0];
	    this.svrdata=new byte[0];
	    // pass, fail or error ends the session
	    if (	(this.status==1) 	    |
	    		(this.status==2)	    |
	    		(this.status==7) 	)
	    	{
				this.closeConnection();
				this.notstop=false;
		}		
    }
	/**
	 * A non-empty user name is checked with isActionAllowed, using the session id as a decimal
	 * string, the remote address, the port and the request arguments. The result is status 1 if
	 * allowed and 16 if not; an empty name is refused without asking. The response carries only
	 * the status, and the socket is closed even if the write fails.
	 */
	public void authorStart() 
	{
        if ( (this.status!=17) | 
			 (this.status!=7))
        {
			this.port=new String(request.getPort());
			this.remaddr=new String(request.getRemAddr());
			this.user=new String(request.getUser());
			if (request.getUserLength()>0)
			{
			    if (this.daemon.getUserVerifier().isActionAllowed(user,request.getSessionId()+"",this.remaddr,this.port,request.getArgs()))
				{
				    // allowed
				    this.status=1;
				}
				else
				{
				    // denied
				    this.status=16;
				}			
			}
			else
			{
			    this.status=16;
			}
			TacacsPlusPacketAuthorRESPONSE response = new TacacsPlusPacketAuthorRESPONSE(this);
			response.setStatus(this.status);
			bb=response.getBytes();
			
	    	try
	    	{
					out.write(bb);
		    }
		    catch(IOException e)
		    {
				e.printStackTrace();
			}
			closeConnection();
			notstop= false;
        }
	}
	/**
	 * Does nothing if parsing set status 7. If the START names a user, status 5 asks for a
	 * password. When the START also carries additional data, the logon session from the verifier
	 * signs that data into the server message and puts its random value in the server data.
	 * Without a user name, status 4 asks for one.
	 */
	public void authenStart()
	{
	   	if (this.status!=7)
		{
			this.port=new String(this.start.getPort());
			this.remaddr=new String(this.start.getRemAddr());
			if (this.start.getUserLength()>0)
			{
				// ask for the password
				this.status=5;
				this.user=new String(this.start.getUser());
				if (this.start.getAddDataLength()>0)
				{
					this.logonsession=this.daemon.getUserVerifier().getLogonSession(this.user,this.start.getSessionId()+"",this.remaddr,this.port);
					this.svrmsg=this.logonsession.sign(this.start.getAddData());
					this.svrdata=this.logonsession.getRandom();
				}
				else
				{
					this.svrmsg=new String("Password:").getBytes();
				}
			}
			else
			{
				// ask for the user name
				this.status=4;
				this.svrmsg=new String("Username:").getBytes();
			}
		}
	}
	/**
	 * Parses the CONTINUE from the bytes just read; a failure sets status 7, so the switch is
	 * skipped and authenEnd ends the session.
	 */
	public void authenContinue() throws IOException
	{
		try
		{
			this.contp=new TacacsPlusPacketAuthCONTINUE(result,this);
			this.packet=this.contp;
		}
		catch (Exception e)
		{
			this.packet=null;	
			e.printStackTrace();
			this.status=7;
			this.svrmsg=new String("Invalid packet, please check key:").getBytes();
		}
		this.incSequenceNo();
		if (this.status!=7)
		{
			switch(laststatus)
			{
						case 4: // user name was asked
		                       // An empty answer to the user-name prompt ends the session with
		                       // status 7.
		                       if (this.contp.getMsgLength()>0)
				               {
								  this.user=new String(this.contp.getMsg());
								  if (this.contp.getAddDataLength()>0)
				                  {
		                               this.status=5;
									   this.logonsession=this.daemon.getUserVerifier().getLogonSession(this.user,this.getSessionId()+"",this.remaddr,this.port);
	  						           this.svrmsg=this.logonsession.sign(this.contp.getAddData());
							           this.svrdata=this.logonsession.getRandom();
				                  }
				                  else
				                  {
				                          this.status=5;
				                          this.svrmsg=new String("Password:").getBytes();
				                  }
					           }
					           else
					           {
					                   this.status=7;
		                               this.svrmsg=new String("Username expected").getBytes();
					           }
					           break;
						case 5 : // password was asked
			                           this.passwd=this.contp.getMsg();
							           this.status=5;
			                           // If a logon session was created earlier, the reply is
			                           // checked against its signature; otherwise the verifier
			                           // checks the user and password. A non-null result gives
			                           // status 1 and is stored in svrdata with Java
			                           // serialization. A null result or a TacacsLogonException
			                           // gives status 2.
			                           if (this.logonsession!=null)
				                           {
				                          	 try
				                          	 {
						                          logonresult=this.logonsession.checkSign(this.passwd);
					                          }
				                          	 catch (TacacsLogonException e)
				                          	 {
						                          logonresult=null;
					                          }
					                          if (logonresult!=null)
				                          	{
								                          this.status=1;
								                          ByteArrayOutputStream bout= new ByteArrayOutputStream();
								                          ObjectOutputStream outo= new ObjectOutputStream(bout);
								                          outo.writeObject(logonresult);
								                          this.svrdata=bout.toByteArray();
								                          outo.close();
								                          bout.close();
				                          	 }
				                          else
				                          {
						                          this.status=2;
		                          		 }
				                          }
				                          else
				                          {
				                                  // With no verifier the status stays 5, so an empty
				                                  // password prompt is sent and the session waits for
				                                  // another CONTINUE.
				                                  if (daemon.getUserVerifier() != null)
				                                  {
				                                          try
				                                          {
				                                                  logonresult=this.daemon.getUserVerifier().check(this.user,this.passwd,this.getSessionId()+"",this.remaddr,this.port);
				                                          }
				                                          catch (TacacsLogonException f)
				                                          {
					                                                  logonresult=null;
    					                                      }
				                                          if (logonresult!=null)
				                                          {
				                                                  this.status=1;
									                              ByteArrayOutputStream bout= new ByteArrayOutputStream();
		   				                                          ObjectOutputStream outo= new ObjectOutputStream(bout);
		   				                                          outo.writeObject(logonresult);
									                              this.svrdata=bout.toByteArray();
									                              outo.close();
									                              bout.close();
							                              }
							                              else
				        	                              {
						                                      this.status=2;
						                                  }
	    				                             }
				                          }
				   	                      break;
						case 7 : 
	    				 				 // The exception leaves run's loop through its catch
	    				 				 // block, which prints it.
	    				 				 throw new IOException("Something is going really wrong");
						default: 
	    		}
	    	}
	}
	/**
	 * Errors while closing are printed and otherwise ignored.
	 */
	public void closeConnection()
	{
				try
				{
					this.socket.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
			    }
	}
	
}
