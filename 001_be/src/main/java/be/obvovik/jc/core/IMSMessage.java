/*
 * Parses and builds IMS messages carried as bytes: an optional fixed information header followed
 * by the data split into length-prefixed segments. The stream constructor reads all input into
 * memory, decodes the header into the private state and joins the segment contents into data.
 * writeMessage does the reverse, encoding the same state and cutting data into segments. Both
 * directions take every binary number through readNumber or writeNumber, which follow the
 * byteorder field, so byteorder must be set before reading or writing.
 */
package be.obvovik.jc.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.jms.MessageFormatException;

/**
 * An IMS (OTMA) message as it travels over MQ: an optional 84-byte IMS information header
 * ("IIH ": encoding, coded character set, format, flags, LTERM override, MFS map name, reply-to
 * format, authenticator, transaction instance id, transaction state, commit mode, security scope,
 * reserved) followed by the data in LLZZ segments (LL = 2-byte segment length including LLZZ,
 * ZZ = 2 bytes). Numbers are big-endian with byte order 0, little-endian with byte order 1;
 * character fields are single-byte, blank padded.
 */
public class IMSMessage
{
  /**
   * Only the value 1 selects little-endian in readNumber and writeNumber; any other value is
   * handled as big-endian.
   */
  public static final short BYTEORDER_BIGENDIAN = 0;
  public static final short BYTEORDER_LITTLEENDIAN = 1;

  private static final String STRUCID = "IIH ";
  /**
   * The writer always puts this length in the header; the reader accepts any larger stated length
   * and skips the extra bytes.
   */
  private static final int HEADERLENGTH = 84;

  private short byteorder = BYTEORDER_BIGENDIAN;
  private long encoding = 0;
  private long codedcharsetid = 0;
  private String format = "        ";
  private long flags = 0;
  private String ltermoverride = "        ";
  private String mfsmapname = "        ";
  private String replytoformat = "        ";
  private String authenticator = "        ";
  private byte[] traninstanceid = new byte[16];
  private char transtate = ' ';
  private char commitmode = '0';
  private char securityscope = 'C';
  private char reserved = ' ';
  /**
   * Both directions use this field: the reader leaves here the ZZ of the last segment it read, and
   * the writer stamps this one value on every segment.
   */
  private int zz = 0;
  /**
   * LL includes its own 4-byte prefix, so with this default a segment carries at most 32763 data
   * bytes.
   */
  private int maxsegmentlength = 32767;
  private byte[] data = new byte[0];

  public IMSMessage()
  {
  }

  /**
   * Reads a whole message from the stream: the header when includeheader is set, then every
   * LLZZ segment. The data is the segments' contents joined; a terminator, when given, is
   * appended after each segment.
   */
  public IMSMessage(InputStream in, short byteorder, boolean includeheader, byte[] terminator) throws IOException, MessageFormatException
  {
    // Set first because every readNumber call below depends on it.
    this.byteorder = byteorder;
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    byte[] buff = new byte[4096];
    // Reads until end of stream, so the whole message sits in memory before parsing; the stream is
    // left open.
    for (int cc = in.read(buff); cc >= 0; cc = in.read(buff))
      bout.write(buff, 0, cc);
    byte[] msg = bout.toByteArray();

    int pos = 0;
    if (includeheader)
    {
      if (msg.length < HEADERLENGTH || !new String(msg, 0, 4, "ISO-8859-1").equals(STRUCID))
        throw new MessageFormatException("IMSMessage: no IMS information header (IIH) found");
      // Offsets 4 to 7 are not read back; a stated length above Integer.MAX_VALUE turns negative
      // in the int cast and so fails the check below.
      int struclength = (int) readNumber(msg, 8, 4);
      if (struclength < HEADERLENGTH || struclength > msg.length)
        throw new MessageFormatException("IMSMessage: incorrect header length " + struclength);
      encoding = readNumber(msg, 12, 4);
      codedcharsetid = readNumber(msg, 16, 4);
      format = new String(msg, 20, 8, "ISO-8859-1");
      flags = readNumber(msg, 28, 4);
      ltermoverride = new String(msg, 32, 8, "ISO-8859-1");
      mfsmapname = new String(msg, 40, 8, "ISO-8859-1");
      replytoformat = new String(msg, 48, 8, "ISO-8859-1");
      authenticator = new String(msg, 56, 8, "ISO-8859-1");
      traninstanceid = new byte[16];
      System.arraycopy(msg, 64, traninstanceid, 0, 16);
      transtate = (char) (msg[80] & 0xff);
      commitmode = (char) (msg[81] & 0xff);
      securityscope = (char) (msg[82] & 0xff);
      reserved = (char) (msg[83] & 0xff);
      // Segments start after the stated header length, which may be longer than the 84 bytes
      // decoded above.
      pos = struclength;
    }

    ByteArrayOutputStream dout = new ByteArrayOutputStream(msg.length);
    while (pos < msg.length)
    {
      if (pos + 4 > msg.length)
        throw new MessageFormatException("IMSMessage: incomplete segment prefix at offset " + pos);
      // LL counts the prefix: LL 10 at offset 84 yields 6 data bytes from offset 88, and the next
      // segment starts at 94; LL 4 is an empty segment.
      int ll = (int) readNumber(msg, pos, 2);
      if (ll < 4 || pos + ll > msg.length)
        throw new MessageFormatException("IMSMessage: incorrect segment length " + ll + " at offset " + pos);
      zz = (int) readNumber(msg, pos + 2, 2);
      dout.write(msg, pos + 4, ll - 4);
      // The terminator follows every segment, the last included: segments "AB" and "C" with
      // terminator LF give "AB\nC\n", which writeMessage with breakonterminator cuts back into the
      // same two segments.
      if (terminator != null)
        dout.write(terminator);
      pos += ll;
    }
    data = dout.toByteArray();
  }

  /**
   * Writes the message: the header when includeheader is set, then the data in LLZZ segments of
   * at most maxsegmentlength bytes. With breakonterminator every line of the data (ended by LF or
   * CR LF, the line end left out) starts a new segment.
   */
  public void writeMessage(OutputStream out, boolean includeheader, boolean breakonterminator) throws IOException
  {
    if (includeheader)
    {
      byte[] h = new byte[HEADERLENGTH];
      putText(h, 0, STRUCID, 4);
      writeNumber(h, 4, 4, 1);
      writeNumber(h, 8, 4, HEADERLENGTH);
      writeNumber(h, 12, 4, encoding);
      writeNumber(h, 16, 4, codedcharsetid);
      putText(h, 20, format, 8);
      writeNumber(h, 28, 4, flags);
      putText(h, 32, ltermoverride, 8);
      putText(h, 40, mfsmapname, 8);
      putText(h, 48, replytoformat, 8);
      putText(h, 56, authenticator, 8);
      // A shorter id fills only its length and leaves the rest zero; null leaves all 16 bytes
      // zero.
      if (traninstanceid != null)
        System.arraycopy(traninstanceid, 0, h, 64, Math.min(16, traninstanceid.length));
      // Each char is cut to its low byte, so only single-byte characters survive.
      h[80] = (byte) transtate;
      h[81] = (byte) commitmode;
      h[82] = (byte) securityscope;
      h[83] = (byte) reserved;
      out.write(h);
    }

    // Null or empty data writes no segment at all, only the header when asked.
    byte[] d = (data == null) ? new byte[0] : data;
    int maxdata = maxsegmentlength - 4;
    int start = 0;
    while (start < d.length)
    {
      // end marks where this segment's bytes stop and next where the following segment begins, so
      // a line end is skipped without being written.
      int end = d.length;
      int next = d.length;
      if (breakonterminator)
      {
        for (int i = start; i < d.length; i++)
        {
          if (d[i] == 10)
          {
            // For "AB\r\nC": the LF at 3 follows a CR, so end 2 and next 4 give segment "AB" with
            // LL 6; "C" then has no LF and becomes a segment with LL 5.
            end = (i > start && d[i - 1] == 13) ? i - 1 : i;
            next = i + 1;
            break;
          }
        }
      }
      // Data or a line longer than maxdata is cut: with the default 32763, 70000 bytes become
      // segments of 32763, 32763 and 4474 bytes, and the rest of a cut line continues in the next
      // pass.
      if (end - start > maxdata)
      {
        end = start + maxdata;
        next = end;
      }
      byte[] llzz = new byte[4];
      writeNumber(llzz, 0, 2, end - start + 4);
      writeNumber(llzz, 2, 2, zz);
      out.write(llzz);
      out.write(d, start, end - start);
      start = next;
    }
    out.flush();
  }

  /**
   * Big-endian reads the bytes 00 54 as 84; little-endian reads the same two bytes as 0x5400,
   * which is 21504.
   */
  private long readNumber(byte[] b, int offset, int length)
  {
    long value = 0;
    for (int i = 0; i < length; i++)
    {
      int index = (byteorder == BYTEORDER_LITTLEENDIAN) ? offset + length - 1 - i : offset + i;
      value = (value << 8) | (b[index] & 0xff);
    }
    return value;
  }

  /**
   * Only the low length bytes of value are kept: 84 in 2 bytes is 00 54 big-endian and 54 00
   * little-endian.
   */
  private void writeNumber(byte[] b, int offset, int length, long value)
  {
    for (int i = 0; i < length; i++)
    {
      int index = (byteorder == BYTEORDER_LITTLEENDIAN) ? offset + i : offset + length - 1 - i;
      b[index] = (byte) (value >> (8 * i));
    }
  }

  /**
   * Longer text is cut to length, shorter or null text is padded with blanks, and each char is cut
   * to one byte.
   */
  private static void putText(byte[] b, int offset, String s, int length)
  {
    for (int i = 0; i < length; i++)
      b[offset + i] = (byte) ((s != null && i < s.length()) ? s.charAt(i) : ' ');
  }

  public void setByteorder(short s) { byteorder = s; }
  public long getEncoding() { return encoding; }
  public void setEncoding(long l) { encoding = l; }
  public long getCodedCharSetId() { return codedcharsetid; }
  public void setCodedCharSetId(long l) { codedcharsetid = l; }
  public String getFormat() { return format; }
  public void setFormat(String s) { format = s; }
  public long getFlags() { return flags; }
  public void setFlags(long l) { flags = l; }
  public String getLTermOverride() { return ltermoverride; }
  public void setLTermOverride(String s) { ltermoverride = s; }
  public String getMFSMapName() { return mfsmapname; }
  public void setMFSMapName(String s) { mfsmapname = s; }
  public String getReplyToFormat() { return replytoformat; }
  public void setReplyToFormat(String s) { replytoformat = s; }
  public String getAuthenticator() { return authenticator; }
  public void setAuthenticator(String s) { authenticator = s; }
  public byte[] getTranInstanceId() { return traninstanceid; }
  public void setTranInstanceId(byte[] b) { traninstanceid = b; }
  public char getTranState() { return transtate; }
  public void setTranState(char c) { transtate = c; }
  public char getCommitMode() { return commitmode; }
  public void setCommitMode(char c) { commitmode = c; }
  public char getSecurityScope() { return securityscope; }
  public void setSecurityScope(char c) { securityscope = c; }
  public char getReserved() { return reserved; }
  public void setReserved(char c) { reserved = c; }
  public void setZZ(int i) { zz = i; }
  public void setMaxsegmentlength(int i) { maxsegmentlength = i; }
  public byte[] getData() { return data; }
  public void setData(byte[] b) { data = b; }
}
