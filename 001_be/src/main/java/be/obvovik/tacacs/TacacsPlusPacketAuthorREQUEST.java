package be.obvovik.tacacs;

import java.util.Vector;

/**********************************************************************
* @TacacsPlusPacketAuthorREQUEST represents an TACACS+ Autor packet
***********************************************************************/

public class TacacsPlusPacketAuthorREQUEST extends TacacsPlusPacket
{
   //BYTE PART CONTEXT
   private byte[] context = new byte[8];
   /**
    * Holds one length byte per argument, in the same order as args. getBytes rebuilds it from args
    * before writing.
    */
   private byte[] arglength = new byte[0];
   //BYTE PART DATA
   private byte[] user = new byte[0];
   private byte[] port = new byte[0];
   private byte[] remaddr = new byte[0];
   /**
    * Each element is a byte[] holding one argument. Its length must be at most 255, because it is
    * written as a single length byte.
    */
   private Vector args = new Vector();

   /**
    * Constructor which should be called if you want to create an authorization request packet.</br>
    * @param psession : the session that will be used for this packet(cf: <a href=#TacacsPlusPacketAuthorREQUEST(byte[] packetdata, TacacsPlusSession psession)>Second constructor</a> )
    */
   public TacacsPlusPacketAuthorREQUEST(TacacsPlusSession psession)
      {
      super(psession);
      // Type 2 is the authorization type, which the parsing constructor checks against
      // TAC_PLUS_AUTHOR.
      setType((byte) 2);
      setFlags((byte) 0);
      }

   /**
    * Second constructor, this constructor should be used when you receive an authorization request packet from the TACACS+ client.<br>
    * This constructor parse the received data and build the necessary internal buffers,<br>
    * If the method raise an exception, it means that the packet is corrupted and cannot be used
    * @param packetdata : a byte array that represent the received packet
    * @param psession : the session that will be used for this packet
    */
   public TacacsPlusPacketAuthorREQUEST(byte[] packetdata, TacacsPlusSession psession)
   throws Exception
      {
      super(psession);
      // The first 12 bytes are the header, so anything shorter cannot be parsed.
      if (packetdata.length < 12) {
         throw new Exception("Invalid replay packet length");
      }
      data = new byte[packetdata.length - 12];
      for (int i = 0; i < packetdata.length; i++)
         if (i < 12) {
            header[i] = packetdata[i];
         } else {
            data[i - 12] = packetdata[i];
         }

      // The packet must carry the sequence number the session currently expects.
      if (header[2] != psession.getSequenceNo()) {
         throw new Exception("Invalid replay packet seq no#" + header[2] + " != " + psession.getSequenceNo());
      }

      // The length in the header must equal the body bytes actually received. This is checked
      // before the body is decrypted in place.
      if (getDataLength() != data.length) {
         throw new Exception("Invalid start packet length, header length field value!= datalength");
      }

      if (getType() != TacacsPlusPacket.TAC_PLUS_AUTHOR) {
         throw new Exception("Invalid start packet type#" + getType());
      }

      // The body is decrypted before any body field is read, so every check below works on
      // plaintext.
      if (isEncrypted()) {
         getSession().decrypt(this);
      }
      // The fixed part is 8 bytes, and byte 7 holds the argument count.
      if (data.length < 8) {
         throw new Exception("Invalid replay packet length, header length field value!= datalength");
      }
      // Example: 2 arguments of 10 and 12 bytes, user 5, port 4, remaddr 9 gives contentlength =
      // 8+2+5+4+9+10+12 = 50.
      int arg_count = data[7] & 0xFF;
      int contentlength = 8 + arg_count;
      // This is checked before the argument length bytes at 8..8+arg_count-1 are read, so that
      // loop stays inside data.
      if (data.length < contentlength) {
         throw new Exception("Invalid replay packet length, header length field value!= datalength");
      }
      contentlength += data[4] & 0xFF;
      contentlength += data[5] & 0xFF;
      contentlength += data[6] & 0xFF;
      for (int i = 0; i < arg_count; i++)
         contentlength += data[8 + i] & 0xFF;
        for (int i = 0; i < 8; i++) {
            context[i] = data[i];
        }

        arglength = new byte[arg_count];
        for (int i = 0; i < arg_count; i++) {
            arglength[i] = data[i + 8];
        }

        // An exact match is required, which guarantees that every copy below stays inside data.
        if (data.length != contentlength) {
            throw new Exception("Invalid replay packet length, header length field value!= datalength");
        }

        // Lengths are unsigned bytes, so each field is 0..255 bytes. The & 0xFF keeps values above
        // 127 from turning negative.
        user = new byte[getUserLength() & 0xFF];
        for (int i = 0; i < user.length; i++) {
            // The body order is: fixed part, argument lengths, user, port, remaddr, then the
            // arguments back to back.
            user[i] = data[i + context.length + arglength.length];
        }

        port = new byte[getPortLength() & 0xFF];
        for (int i = 0; i < port.length; i++) {
            port[i] = data[i + context.length + arglength.length + user.length];
        }

        remaddr = new byte[getRemAddrLength() & 0xFF];
        for (int i = 0; i < remaddr.length; i++) {
            remaddr[i] = data[i + context.length + arglength.length + user.length + port.length];
        }
        byte[] buff = null;
        int offset = 0;
        // offset sums the lengths of earlier arguments, so argument i starts right after argument
        // i-1.
        for (int i = 0; i < getArgsCount(); i++) {
            buff = new byte[getArgLen(i) & 0xFF];
            for (int j = 0; j < buff.length; j++) {
                buff[j] = data[context.length + arglength.length + offset + user.length + port.length + remaddr.length + j];
            }
            offset += buff.length;
            args.add(buff);
        }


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

    /**
     * Returns 0 for an out-of-range index instead of throwing. The value is signed, so callers
     * mask it with 0xFF.
     */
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

    /**
     * Set the user name<br>
     * You must set it before getBytes() calling.<br>
     * It will be converted (by getBytes() method as array of byte).
     * @param s the Java String object that must be converted as byte array and placed in data
     */
    public void setUser(String s)
    {
        // String.getBytes uses the platform default charset.
        setUser(s.getBytes());
    }

    /**
     * This method allow to set the user name to the packet as a single byte array<br>
     * It is called by setUser(String)
     * @param name the name as a single byte array
     */
    public void setUser(byte name[])
    {
        // A null name leaves the previous user and its length unchanged. Names over 255 bytes do
        // not fit the single length byte in context[4].
        if(name == null)
        {
            return;
        } else
        {
            user = name;
            context[4] = (byte)user.length;
            return;
        }
    }

    public byte getUserLength()
    {
        return context[4];
    }

    public byte[] getUser()
    {
        return user;
    }

    /**
     * Set the port.<br>
     * You must set it before getBytes() calling.<br>
     * It will be converted (by getBytes() method as array of byte).
     * @param s the Java String object that must be converted as byte array and placed in data
     */
    public void setPort(String s)
    {
        setPort(s.getBytes());
    }

    /**
     * This method allow to set the TTY port to the packet as a single byte array<br>
     * It is called by setPort(String)
     * @param ttyport the port as a single byte array
     */
    public void setPort(byte ttyport[])
    {
        // Same rules as setUser: null is ignored, and the length must be at most 255 because it
        // goes into context[5].
        if(ttyport == null)
        {
            return;
        } else
        {
            port = ttyport;
            context[5] = (byte)port.length;
            return;
        }
    }

    public byte getPortLength()
    {
        return context[5];
    }

    public byte[] getPort()
    {
        return port;
    }

    /**
     * Set the remote address.<br>
     * You must set it before getBytes() calling.<br>
     * It will be converted (by getBytes() method as array of byte).
     * @param s the Java String object that must be converted as byte array and placed in data
     */
    public void setRemAddr(String s)
    {
        setRemAddr(s.getBytes());
    }

    /**
     * This method allow to set the remote address to the packet as a single byte array<br>
     * It is called by setRemAddr(String)
     * @param addr the remote address as a single byte array
     */
    public void setRemAddr(byte addr[])
    {
        // Same rules as setUser: null is ignored, and the length must be at most 255 because it
        // goes into context[6].
        if(addr == null)
        {
            return;
        } else
        {
            remaddr = addr;
            context[6] = (byte)remaddr.length;
            return;
        }
    }

    public byte getRemAddrLength()
    {
        return context[6];
    }

    public byte[] getRemAddr()
    {
        return remaddr;
    }

    public byte getArgCount()
    {
        return context[7];
    }

    public byte[] getBytes()
    {
        int dataLength = 0;
        // Rebuilt from args on every call, so arguments added after parsing or construction are
        // included.
        arglength = new byte[args.size()];
        for(int i = 0; i < arglength.length; i++)
            arglength[i] = (byte)((byte[])args.elementAt(i)).length;
        context[7] = (byte)arglength.length;
        // Example: arguments of 3 and 4 bytes, user 5, port 4, remaddr 9 give 8+2+5+4+9+3+4 = 35
        // body bytes and a 47-byte packet.
        dataLength = context.length + arglength.length + user.length + port.length + remaddr.length;
        for(int i = 0; i < getArgsCount(); i++)
            dataLength += getArgLen(i) & 0xFF;

        byte result[] = new byte[dataLength + 12];
        byte buff[] = new byte[dataLength];
        for(int i = 0; i < context.length; i++)
            buff[i] = context[i];

        for(int i = 0; i < arglength.length; i++)
            buff[i + context.length] = arglength[i];

        for(int i = 0; i < user.length; i++)
            buff[i + context.length + arglength.length] = user[i];

        for(int i = 0; i < port.length; i++)
            buff[i + context.length + arglength.length + user.length] = port[i];

        for(int i = 0; i < remaddr.length; i++)
            buff[i + context.length + arglength.length + user.length + port.length] = remaddr[i];

        int offset = 0;
        for(int i = 0; i < args.size(); i++)
        {
            byte bbb[] = (byte[])args.elementAt(i);
            for(int j = 0; j < bbb.length; j++)
                buff[(offset + context.length + arglength.length + user.length + port.length + remaddr.length)+ j] = bbb[j];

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
