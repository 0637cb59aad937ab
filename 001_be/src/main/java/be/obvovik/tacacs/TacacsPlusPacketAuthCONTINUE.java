/*
 * Builds and parses an authentication CONTINUE body: a 5-byte context holding the user-message
 * length in bytes 0 and 1 and the additional-data length in bytes 2 and 3, followed by the message
 * and then the data. One constructor answers a REPLY packet from the same session; the other
 * parses wire bytes, checking the sequence number and lengths before slicing the two fields out.
 * getBytes reassembles the body from the context and fields, so setters must run before
 * serializing.
 */
package be.obvovik.tacacs;

public class TacacsPlusPacketAuthCONTINUE extends TacacsPlusPacket {

  /**
   * Byte 4 is copied in on parse and out on serialize, but no method here sets it, so it stays
   * zero for built packets.
   */
  private byte[] context = new byte[5];

  private byte[] user_msg = new byte[0];

  private byte[] adddata = new byte[0];

  /**
   * The sequence number is the reply's plus one, e.g. reply 2 gives 3, and a byte of 127 wraps to
   * -128. The type is not set here and stays zero unless the caller calls setType.
   */
  public TacacsPlusPacketAuthCONTINUE(TacacsPlusPacketAuthREPLY packet, byte[] user_msg,
      byte[] data_) {
    super(packet.getSession());
    this.setSeqNo((byte) (packet.getSeqNo() + 1));
    this.setMsg(user_msg);
    this.setAddData(data_);
  }

  public TacacsPlusPacketAuthCONTINUE(byte[] packetBytes, TacacsPlusSession session)
      throws Exception {
    super(session);
    if (packetBytes.length < 12) {
      throw new Exception("Invalid replay packet length");
    }
    this.data = new byte[packetBytes.length - 12];
    for (int i = 0; i < packetBytes.length; ++i) {
      if (i < 12) {
        this.header[i] = packetBytes[i];
      } else {
        this.data[i - 12] = packetBytes[i];
      }
    }
    // The received sequence number must equal the session's current one, and the length check runs
    // on the raw body before decrypt.
    if (this.header[2] != session.getSequenceNo()) {
      throw new Exception("Invalid replay packet seq no# " + this.header[2] + " != "
          + session.getSequenceNo());
    }
    if (this.getDataLength() != this.data.length) {
      throw new Exception(
          "Invalid replay packet length, header length field value!= datalength");
    }
    if (this.isEncrypted()) {
      this.getSession().decrypt(this);
    }
    if (this.data.length < 5) {
      throw new Exception(
          "Invalid replay packet length, header length field value!= datalength");
    }
    for (int i = 0; i < 5; ++i) {
      this.context[i] = this.data[i];
    }
    // The total must match exactly: with lengths 3 and 2, the body must be 5 + 3 + 2 = 10 bytes.
    if (this.data.length != 5 + this.getMsgLength() + this.getAddDataLength()) {
      throw new Exception(
          "Invalid replay packet length, header length field value!= datalength");
    }
    this.user_msg = new byte[this.getMsgLength()];
    for (int i = 0; i < this.getMsgLength(); ++i) {
      this.user_msg[i] = this.data[i + 5];
    }
    this.adddata = new byte[this.getAddDataLength()];
    for (int i = 0; i < this.getAddDataLength(); ++i) {
      this.adddata[i] = this.data[i + 5 + this.getMsgLength()];
    }
  }

  /**
   * This override returns header byte 3, not the body's flags byte. As a result, isEncrypted in
   * this class reads the header flags.
   */
  public byte getFlags() {
    return this.header[3];
  }

  public void setFlags(byte flags) {
    this.header[3] = flags;
  }

  public void setMsg(String msg) {
    this.setMsg(msg.getBytes());
  }

  /**
   * A null message is ignored and leaves the old message and length in place. The length is stored
   * big-endian, so 300 gives 01 2c.
   */
  public void setMsg(byte[] msg) {
    if (msg == null) {
      return;
    }
    this.user_msg = msg;
    int i = this.user_msg.length;
    this.context[0] = (byte) (i >> 8);
    this.context[1] = (byte) (i & 0xff);
  }

  public byte[] getMsg() {
    return this.user_msg;
  }

  /**
   * Combines context bytes 0 and 1 big-endian; 01 2c gives 300.
   */
  public int getMsgLength() {
    int result = 0;
    result = this.context[0] << 8 | this.context[1] & 0xff;
    return result;
  }

  public void setAddData(String addData) {
    this.setAddData(addData.getBytes());
  }

  /**
   * Unlike setMsg there is no null guard, so null fails with a NullPointerException when its
   * length is read.
   */
  public void setAddData(byte[] addData) {
    this.adddata = addData;
    int i = this.adddata.length;
    this.context[2] = (byte) (i >> 8);
    this.context[3] = (byte) (i & 0xff);
  }

  public byte[] getAddData() {
    return this.adddata;
  }

  public int getAddDataLength() {
    int result = 0;
    result = this.context[2] << 8 | this.context[3] & 0xff;
    return result;
  }

  /**
   * Rebuilds the body, then setData updates the length field before the header is copied, so the
   * copied header carries the current length. After decrypt, this.data keeps what decrypt left;
   * each call starts again from the context and the fields.
   */
  public byte[] getBytes() {
    int dataLength = 0;
    dataLength = 5 + this.user_msg.length + this.adddata.length;
    byte[] result = new byte[dataLength + 12];
    byte[] buff = new byte[dataLength];
    for (int i = 0; i < this.context.length; ++i) {
      buff[i] = this.context[i];
    }
    for (int i = 0; i < this.user_msg.length; ++i) {
      buff[i + this.context.length] = this.user_msg[i];
    }
    for (int i = 0; i < this.adddata.length; ++i) {
      buff[i + this.context.length + this.user_msg.length] = this.adddata[i];
    }
    this.setData(buff);
    for (int i = 0; i < 12; ++i) {
      result[i] = this.header[i];
    }
    if (this.isEncrypted()) {
      try {
        this.getSession().decrypt(this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    for (int i = 0; i < this.data.length; ++i) {
      result[i + 12] = this.data[i];
    }
    return result;
  }
}
