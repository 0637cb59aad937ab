package be.obvovik.tacacs;

import java.io.IOException;
import java.util.Vector;

/**********************************************************************	
*	@TacacsPlusPacketAuthorRESPONSE represents an TACACS+ authorization response packet
***********************************************************************/

public class TacacsPlusPacketAuthorRESPONSE extends TacacsPlusPacket
{
	
	//BYTE PART CONTEXT
	private byte[]		context		=	new byte[6];
	/**
	 * Holds one length byte per argument, in the same order as args.
	 */
	private byte	[]		arglength	=	new byte[0]; 
	//BYTE PART DATA
	private byte []		server_msg	=	new byte[0];
	private byte []		adddata		=	new byte[0];
	private Vector			args		=	new Vector();
		
		
	/**
	* Constructor which should be called if you want to create an authorization response packet.</br>
	* @param psession : the session that will be used for this packet(cf: <a href=#TacacsPlusPacketAuthorRESPONSE(byte[] packetdata, TacacsPlusSession psession)>Second constructor</a> )
	*/	  
	public TacacsPlusPacketAuthorRESPONSE(TacacsPlusSession psession)
	{	
		super(psession);
		// Type 2 is the authorization type, which the parsing constructor checks against
		// TAC_PLUS_AUTHOR.
		setType((byte)2);
		setFlags((byte)0);
	}
	
	/**
	* Second constructor, parses a received authorization response packet.<br>
	* If the method raise an exception, it means that the packet is corrupted and cannot be used
	*/		
	public TacacsPlusPacketAuthorRESPONSE(byte[] packetdata,TacacsPlusSession psession) throws Exception
	{
	
	
		super(psession);
		
		// The first 12 bytes are the header, so anything shorter cannot be parsed.
		if (packetdata.length <12)
		{
			throw new Exception("Invalid replay packet length");
		}
		this.data= new byte[packetdata.length-12];
		for (int i=0; i <packetdata.length;i++)
		{
			if (i<12)
			{
		       header[i]=packetdata[i];
			}
			else
			{
		       data[i-12]=packetdata[i];
			}
		}
		if (header[2]!=psession.getSequenceNo())
		{
		    throw new Exception("Invalid replay packet seq no#"+header[2]+ " != " + psession.getSequenceNo());
		}
		if (this.getDataLength()!=data.length)
		{
		    throw new Exception("Invalid start packet length, header length field value!= datalength");
		}
		if (this.getType() !=TacacsPlusPacket.TAC_PLUS_AUTHOR)
		{
		    throw new Exception("Invalid start packet type#"+this.getType());
		}
		// The body is decrypted before any body field is read.
		if (isEncrypted()) 
		{
			this.getSession().decrypt(this);
		}
		
		// The fixed part is 6 bytes: status, argument count, a 2-byte message length and a 2-byte
		// data length.
		if (data.length < 6)
		{
			throw new Exception("Invalid replay packet length, header length field value!= datalength");
		}
		int arg_count = this.data[1] & 0xFF;
		int contentlength = 6 + arg_count ;
		// This is checked before the argument length bytes at 6..6+arg_count-1 are read.
		if (data.length < contentlength)
		{
			throw new Exception("Invalid replay packet length, header length field value!= datalength");
		}
		
		for (int i=0;i<6;i++)
		{
			context[i]=data[i];
		}
		arglength=new byte[arg_count];
		for (int i=0;i<arg_count ;i++)
		{
			arglength[i]=data[i+6];
		}
		// Example: 1 argument of 20 bytes, a 300-byte message and no data gives 6+1+300+0+20 =
		// 327.
		contentlength+=getMsgLength();
		contentlength+=getAddDataLength();
		for (int i=0;i<arg_count;i++)
		{
			contentlength+=data[6+i] & 0xFF;
		}
		// An exact match guarantees that the message, data and argument copies below stay inside
		// data.
		if (data.length!=contentlength)
		{
			throw new Exception("Invalid replay packet length, header length field value!= datalength");
		}
		server_msg=new byte[getMsgLength()];
		for (int i=0 ;i<getMsgLength();i++)
		{
			server_msg[i]=data[i+context.length+arglength.length];
		}
		adddata=new byte[getAddDataLength()];
		for (int i=0; i< getAddDataLength();i++)
		{
			adddata[i]=data[i+context.length+arglength.length+server_msg.length];					
		}
		byte [] buff = null;
		int offset=0;
		for(int i=0;i< this.getArgsCount() ; i++)
		{
			buff=new byte[this.getArgLen(i) & 0xFF];
			for (int j=0 ;j<buff.length;j++)
			{
				// Arguments follow the fixed part, the argument lengths, the message and the data.
				buff[j]=data[offset+context.length + arglength.length + getMsgLength() + getAddDataLength() +j ];
			}
			offset+=buff.length;
			this.args.add(buff);
		}
	}
	/**
	* Set the server message<br>
	* You must set it before getBytes() calling.<br>
	* Also note that this method alter the length of the current packet<br>
	* @param msg the String message
	*/	
	public void setMsg(String msg) throws IOException
	{
		setMsg(msg.getBytes());
	}
	
	/**
	* Set the server message in byte format<br>
	* You must set it before getBytes() calling.<br>
	* Also note that this method alter the length of the current packet<br>
	* This is the method that effectively make the job
	* @param msg the byte array representing the server message
	*/	
	
	public void setMsg(byte[] msg)  throws IOException
	{
		// A null message leaves the current message and length unchanged.
		if (msg==null) 
		{
			return;
		}
		this.server_msg=msg;

		int i=server_msg.length;
		System.out.println("Server msg size!!!!#"+i);
		  if (i < 0 | i > 65535)
		     throw new IOException("Datasize ("+i+")is too big");
		  // Stored big-endian, so a 300-byte message gives context[2]=1 and context[3]=44. The
		  // range is 0..65535.
		  this.context[2] =(byte) (i >> 8);
		  this.context[3] =(byte) (i & 0xFF);
	}
	
	public byte[] getMsg()
	{
		return this.server_msg;
	}

	public void setAddData(String addData) throws IOException
	{
	    setAddData(addData.getBytes());
	}

	public void setAddData(byte[] addData) throws IOException
	{
		if (addData ==null)
	 	{
	     	return ;
	   	}
	   	else
	 	{
	     	adddata=addData;
	   	}
	   	int i = adddata.length;
		if (i < 0 | i > 65535)
		{
		    throw new IOException("Datasize ("+i+")is too big");
		}
	
	   	// Stored big-endian in context[4..5], with the same 0..65535 range as the message.
	   	this.context[4] =(byte) (i >> 8);
	   	this.context[5] =(byte) (i & 0xFF);
	}
	
	public byte[] getAddData()
	{
		return this.adddata;
	}
	public int getAddDataLength()
	{
		int result =0;
		// Reassembles the big-endian 16-bit length, so 1 and 44 give 300.
		result = ((this.context[4] & 0xFF) << 8) |(this.context[5] & 0xFF);
		return result;
	}

	
	public int getMsgLength()
	{
		int result =0;
		result = ((this.context[2] & 0xFF) << 8) |(this.context[3] & 0xFF);
		return result;
	}
	
	public byte getStatus()
   {
       return context[0];
   }

   public void setStatus(byte status)
   {
       context[0] = status;
   }

   public int getArgsCount()
   {
       return arglength.length;
   }

   public byte getAuthenMethod()
   {
       return context[0];
   }

   public byte getPriv()
   {
       return context[1];
   }

   public Vector getArgs()
   {
       return args;
   }

   public byte getAuthenType()
   {
       return context[2];
   }

   public byte getAuthenService()
   {
       return context[3];
   }

   public byte getArgLen(int i)
   {
       if(i < 0)
           return 0;
       if(i >= getArgsCount())
       {
           return 0;
       } else
       {
           return arglength[i];
       }
   }

   public byte getArgCount()
   {
       return context[1];
   }

   /**
    * The body is context, arglength, message, data, then args. context[1] and arglength are not
    * recomputed here, so they must already match args.
    */
   public byte[] getBytes()
   {
       int dataLength = 0;
       dataLength = context.length + arglength.length + server_msg.length + adddata.length;
       for(int i = 0; i < (getArgCount() & 0xFF); i++)
           dataLength += getArgLen(i) & 0xFF;

      byte result[] = new byte[dataLength + 12];
       byte buff[] = new byte[dataLength];
       for(int i = 0; i < context.length; i++)
           buff[i] = context[i];

       for(int i = 0; i < arglength.length; i++)
           buff[i + context.length] = arglength[i];

       for(int i = 0; i < this.server_msg.length; i++)
           buff[i + context.length + arglength.length] = server_msg[i];

       for(int i = 0; i < this.adddata.length; i++)
           buff[i + context.length + arglength.length + this.server_msg.length] = adddata[i];

       int offset = 0;
       for(int i = 0; i < args.size(); i++)
       {
           byte bbb[] = (byte[])args.elementAt(i);
           for(int j = 0; j < bbb.length; j++)
               buff[(offset + context.length + arglength.length + this.server_msg.length + this.adddata.length)+ j] = bbb[j];

           offset += bbb.length;
       }

       setData(buff);
       for(int i = 0; i < 12; i++)
           result[i] = header[i];

       // When the encrypted flag is set, data is passed to the session in place before being
       // appended. A failure is only printed, and the body is still appended.
       if(isEncrypted())
           try
           {
               getSession().decrypt(this);
           }
           catch(Exception e)
           {
               e.printStackTrace();
           }
       for(int i = 0; i < data.length; i++)
           result[12 + i] = data[i];

       return result;
   }

}
