/*
 * Per-session state for a TACACS+ exchange, run as its own thread. It holds a random session id, a
 * one-byte packet sequence number that starts at 1, and the shared secret as bytes. decrypt XORs a
 * packet body with a chain of MD5 pads built from the packet header and the key. XOR undoes
 * itself, so the same call both encrypts and decrypts. The key has to be present, from a
 * constructor or setKey, before decrypt runs, or decrypt throws SecurityException.
 */
package be.obvovik.tacacs;

import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.Logging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TacacsPlusSession extends Thread
	{
	public static String VERSION = "1.0.000 14.03.2002";

	public static final int MD5_LEN = 16;

   /**
    * Runs SecurityProvider.init once, when the class loads, before any constructor takes a session
    * id from SecurityProvider.
    */
   static
      {
		SecurityProvider.init();
      }
	
	private int sessionid;

	private byte currentpacketseqno = 1;
	private byte[] key = null;

	protected Logging logging;
	
	protected void setSessionId(int sid)
		{
		sessionid = sid;
		}

	protected TacacsPlusSession(String seckey, ThreadGroup group,String name,Logging logger)
		{
		super(group,name);
		logging =  logger;
		
		sessionid = SecurityProvider.nextRandomInt(); 
		
		currentpacketseqno = 1; 
		// getBytes uses the platform default charset, so a secret with non-ASCII characters can
		// give different key bytes on different systems.
		key = seckey.getBytes(); 
		
		if (logging!=null)
			{
			logging.Log(7,0,"TACACS",0,0,103,"Creating tacac+ session           ","Initial session id="+getSessionId()+" security key=***",null);
			}
		}

	protected TacacsPlusSession(String seckey, Logging logger)
		{
		logging =  logger;
		
		sessionid = SecurityProvider.nextRandomInt(); 
		
		currentpacketseqno = 1; 
		key = seckey.getBytes(); 
		
		if (logging!=null)
			{
			logging.Log(7,0,"TACACS",0,0,103,"Creating tacac+ session           ","Initial session id="+getSessionId()+" security key=***",null);
			}
		}

	public byte getSequenceNo()
		{
		return(currentpacketseqno);
		}

	/**
	 * Java byte arithmetic wraps, so incrementing past 127 gives -128.
	 */
	public void incSequenceNo()
		{
		 currentpacketseqno++;
		}
	
	public int getSessionId()
		{
		return(sessionid);
		}

   public void setKey(byte[] keyBytes)
		{
		key = keyBytes;
		}

	public byte[] getKey()
		{
		return(key);
		}
	
	public void decrypt(TacacsPlusPacket packet)
		throws NoSuchAlgorithmException
		{
		if (logging != null)
			{
			logging.Log(7,1,"TACACS",0,0,104,"Encrypt/decrypt packet data       ","trying to encrypting/decrypting package data :\""+packet.data+"\"",null);
			}
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		
		if (getKey()== null)
			throw(new SecurityException("KEY is NULL"));
		
		byte[] tempKey	 = null;
		byte[] sessionId = new byte[4];
		byte[] seqNo     = new byte[1];
		int index, counter;

		sessionId[0] = packet.header[4];
		sessionId[1] = packet.header[5];
		sessionId[2] = packet.header[6];
		sessionId[3] = packet.header[7];

		seqNo[0] =  packet.header[2];

		byte[] tmpKEY = getKey();
		// The loop makes one 16-byte pad per block. For example, 20 data bytes give counter values
		// 0 and 16, and the second pad covers only bytes 16 to 19.
		for(counter=0; counter < packet.getDataLength(); counter+=MD5_LEN)
			{
			// prepare text for MD5
			int                 hashinputLength = 4 + tmpKEY.length + 2;
			// The first pad hashes the session id, key, version and sequence number from the
			// header. Each later pad also appends the previous pad, so with a 6-byte key the hash
			// inputs are 12 bytes and then 28 bytes.
			if (tempKey != null)
				hashinputLength += MD5_LEN;
	
			byte[]  hashinput = new byte[hashinputLength];
	
			// set uniq sessionid
			for(index = 0; index < 4; ++index)
				hashinput[index] = sessionId[index];
		
			// set uniq key
			for(index = 0; index < tmpKEY.length; ++index)
				hashinput[index+4] = tmpKEY[index];
	
			// set version and sequence number
			hashinput[tmpKEY.length+4]   = packet.header[0];
			hashinput[tmpKEY.length+5] = packet.header[2];
		
			// if not 1st block of key stream add prev pseudo pad
			if (tempKey != null)
				{
				for(index = 0; index < MD5_LEN; ++index)
					hashinput[ index+tmpKEY.length+6 ] = tempKey[index];
				}
	
			// prepare MD5 pseudo pad from the hash input we calculated
			md5.update(hashinput);

			// digest also resets the MessageDigest, which lets the same instance compute the next
			// block's pad from a fresh start.
			tempKey = md5.digest() ;
	
			for(int i=0; i < MD5_LEN; i++)
				{
				if((counter+i) < packet.getDataLength())   
					{			   	
					// Pads are still computed for bodies not flagged as encrypted, but those bytes
					// are left unchanged.
					if (packet.isEncrypted())
						packet.data[counter+i] = (byte) (packet.data[counter+i] ^ tempKey[i]);
					} 
				}
			}
   		if (logging != null)
			{
			logging.Log(7,1,"TACACS",0,0,104,"Encrypt/decrypt packet data       ","successfully encrypt/decrypt package data :\""+packet.data+"\"",null);
			}
	
		return;
		}
	}
