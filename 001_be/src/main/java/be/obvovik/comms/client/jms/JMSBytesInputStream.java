package be.obvovik.comms.client.jms;

import java.io.InputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageNotReadableException;

/**
 * JMSBytesInputStream is a wrapper class on bytesmessage sent by a JMS provider.
 */
public class JMSBytesInputStream extends InputStream
{
  /**
   * Reads consume the message body; its read position is shared with anyone else reading the same
   * message.
   */
  BytesMessage message = null;

 /**
  * Constructor.
  */
  JMSBytesInputStream(BytesMessage mes) {
    message = mes;
  }

 /**
  * Read one byte at the time from the stream and return it.
  * return -1 when nothing to read anymore
  * @return byte value in the range 0-255, or -1 at the end
  */
  public int read() {

    // Falls back to -1 before any read takes place.
    Integer defaultvalue = new Integer(-1);
    byte tempbyte = defaultvalue.byteValue();
    Byte temp = null;

    try {
       tempbyte = message.readByte();
    } catch( MessageEOFException me ) {
    	return -1;
    } catch( MessageNotReadableException mne ) {
    	return -1;
    } catch (JMSException jmse) {
      jmse.printStackTrace();
      return -1;
    }

    temp = new Byte(tempbyte);
    // Masking maps signed bytes to 0-255, e.g. byte -1 becomes 255, so it is not confused with end
    // of stream.
    return temp.intValue() & 0xFF;
  }

 /**
  * Read the stream and put it in a byte array
  * @param b byte array with message has to be filled
  */
  public int read(byte[] b) {
    int returnvalue = -1;
    try {
      // JMS returns -1 at the end of the body; a JMSException also yields -1, which callers see as
      // end of stream.
      returnvalue = message.readBytes(b);
    } catch (JMSException jmse) {
      jmse.printStackTrace();
    } 
    
    return returnvalue;
  }

  public int read(byte[] b, int off, int len) {
    
    int returnvalue = -1;
    
    try {
        // read into a temporary buffer and copy it to position 'off'
        byte[] buffer = new byte[Math.max(len, 0)];
        // Reads into a scratch buffer of len bytes, since readBytes cannot start at an offset; a
        // negative len fails inside readBytes.
        returnvalue = message.readBytes(buffer,len);
        if (returnvalue > 0) {
            System.arraycopy(buffer, 0, b, off, returnvalue);
        }
    
    } catch (JMSException jmse) {
      jmse.printStackTrace();
    }
    
    return returnvalue;
  }

  public int available() {
    int returnvalue = 0;
    
    try {
         // Reports the whole-file size from the "filesize" property, not the bytes left unread,
         // and 0 when the property is missing or unusable.
         returnvalue = message.getIntProperty("filesize");
    } catch (JMSException je) {
    	// the filesize property is not there, we will use 0
         returnvalue = 0;
    } catch (Exception th) {
    	System.out.println("JMSBytesInputStream: the property 'filesize' is not correct => message downloaded without info about size!");
    	returnvalue = 0;
    }
    
    return returnvalue;
  }
}
