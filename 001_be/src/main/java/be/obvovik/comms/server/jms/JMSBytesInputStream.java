/*
 * Adapts the body of a JMS BytesMessage to java.io.InputStream. Each read consumes the message's
 * body position, so the stream cannot be rewound, and the read methods report every JMS failure as
 * the end-of-stream result -1.
 */
package be.obvovik.comms.server.jms;

import java.io.InputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageNotReadableException;

/**
* InputStream that reads the body of a JMS BytesMessage.
*/
public class JMSBytesInputStream extends InputStream {

        BytesMessage message = null;

        /**
         * Package-private, so only this package creates it; reads need the message to be readable,
         * and a MessageNotReadableException becomes -1 in read().
         */
        JMSBytesInputStream(BytesMessage mes) {
                message = mes;
        }


        public int read() {
                Integer defaultvalue = new Integer(-1);
                byte tempbyte = defaultvalue.byteValue();

                try {
                        tempbyte = message.readByte();
                } catch (MessageEOFException me) {
                        return -1;
                } catch (MessageNotReadableException mne) {
                        return -1;
                } catch (JMSException jmse) {
                        jmse.printStackTrace();
                        return -1;
                }

                // A byte of -1 gives intValue() -1, and the mask turns it into 255.
                Byte temp = new Byte(tempbyte);
                // return the byte as an unsigned value so it can't be mistaken for end of stream
                return temp.intValue() & 0xFF;
        }


        public int read(byte[] b) {

                int returnvalue = -1;

                try {
                        // readBytes fills at most b.length bytes and returns -1 once the body is
                        // used up, which matches the InputStream contract.
                        returnvalue = message.readBytes(b);
                } catch (JMSException jmse) {
                        jmse.printStackTrace();
                }

                return returnvalue;
        }


        public int read(byte[] b,int off,int len) {

                int returnvalue = -1;

                try {
                        // read into a temporary buffer and copy it to position off of b
                        byte[] buffer = new byte[Math.max(len, 0)];
                        // Only the returnvalue bytes actually read are copied into b, so the part
                        // of b beyond off+returnvalue is left untouched.
                        returnvalue = message.readBytes(buffer, buffer.length);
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
                        // Returns the message's filesize property rather than the bytes left, so
                        // the value does not shrink as the stream is read; a missing property
                        // throws NumberFormatException under the JMS conversion rules and falls to
                        // the second catch.
                        returnvalue = message.getIntProperty("filesize");
                } catch (JMSException je) {
                        returnvalue = 0;
                } catch (Exception th) {
                        // missing or invalid 'filesize' property: fall back to size 0
                        System.out.println("JMSBytesInputStream1"
                                         + ": the property 'filesize' is not"
                                         + " correct => message downloaded without info about size!");
                        returnvalue = 0;
                }

                return returnvalue;
        }


} // end of class
