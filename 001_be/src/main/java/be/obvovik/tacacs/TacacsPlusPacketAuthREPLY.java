/*
 * Builds and parses an authentication REPLY body: a 6-byte context with the status in byte 0, the
 * server-message length in bytes 2 and 3 and the additional-data length in bytes 4 and 5, followed
 * by the message and then the data. The parsing constructor validates the sequence number and
 * lengths, decrypts when the clear flag is unset, and slices both fields out. The setters keep the
 * context lengths in step with the arrays, and getBytes reassembles the body from them.
 */
package be.obvovik.tacacs;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class TacacsPlusPacketAuthREPLY extends TacacsPlusPacket {

  /**
   * Byte 1 is carried through parse and serialize, but no method here writes it, so built packets
   * send zero there.
   */
  private byte[] context = new byte[6];

  private byte[] server_msg = new byte[0];

  private byte[] adddata = new byte[0];

  /**
   * Only delegates to the base constructor; type, flags and status remain zero until set.
   */
  public TacacsPlusPacketAuthREPLY(TacacsPlusSession session) throws IOException {
    super(session);
  }

  public TacacsPlusPacketAuthREPLY(byte[] packetBytes, TacacsPlusSession session)
      throws IOException, NoSuchAlgorithmException {
    super(session);
    if (packetBytes.length < 12) {
      throw new IOException("Invalid replay packet length");
    }
    this.data = new byte[packetBytes.length - 12];
    for (int i = 0; i < packetBytes.length; ++i) {
      if (i < 12) {
        this.header[i] = packetBytes[i];
      } else {
        this.data[i - 12] = packetBytes[i];
      }
    }
    // The received sequence number must equal the session's current value exactly, and the length
    // field is checked against the raw body before decryption.
    if (this.header[2] != session.getSequenceNo()) {
      throw new IOException("Invalid replay packet seq no#" + this.header[2] + " != "
          + session.getSequenceNo());
    }
    if (this.getDataLength() != this.data.length) {
      throw new IOException(
          "Invalid replay packet length, header length field value!= datalength");
    }
    if (this.isEncrypted()) {
      this.getSession().decrypt(this);
    }
    if (this.data.length < 6) {
      throw new IOException(
          "Invalid replay packet length, header length field value!= datalength");
    }
    for (int i = 0; i < 6; ++i) {
      this.context[i] = this.data[i];
    }
    // With a 4-byte message and no data, the body must be exactly 6 + 4 + 0 = 10 bytes; any other
    // size throws.
    if (this.data.length != 6 + this.getMsgLength() + this.getAddDataLength()) {
      throw new IOException(
          "Invalid replay packet length, header length field value!= datalength");
    }
    this.server_msg = new byte[this.getMsgLength()];
    for (int i = 0; i < this.getMsgLength(); ++i) {
      this.server_msg[i] = this.data[i + 6];
    }
    this.adddata = new byte[this.getAddDataLength()];
    for (int i = 0; i < this.getAddDataLength(); ++i) {
      this.adddata[i] = this.data[i + 6 + this.getMsgLength()];
    }
  }

  /**
   * Compare the result against the TAC_PLUS_AUTHEN_STATUS constants in TacacsPlusPacket.
   */
  public byte getStatus() {
    return this.context[0];
  }

  public void setStatus(byte status) {
    this.context[0] = status;
  }

  /**
   * This override writes header byte 3, not body byte 1. isEncrypted therefore sees the header
   * flags in this class.
   */
  public void setFlags(byte flags) {
    this.header[3] = flags;
  }

  public byte getFlags() {
    return this.header[3];
  }

  public void setMsg(String msg) throws IOException {
    this.setMsg(msg.getBytes());
  }

  /**
   * The array is stored before the size check, so when a message over 65535 bytes throws,
   * server_msg already holds it while the context keeps the previous length. A null argument
   * leaves everything unchanged.
   */
  public void setMsg(byte[] msg) throws IOException {
    if (msg == null) {
      return;
    }
    this.server_msg = msg;
    int i = this.server_msg.length;
    if ((i < 0) | (i > 65535)) {
      throw new IOException("Datasize (" + i + ")is too big");
    }
    this.context[2] = (byte) (i >> 8);
    this.context[3] = (byte) (i & 0xff);
  }

  public byte[] getMsg() {
    return this.server_msg;
  }

  /**
   * Reads context bytes 2 and 3 big-endian; 00 0a gives 10.
   */
  public int getMsgLength() {
    int result = 0;
    result = this.context[2] << 8 | this.context[3] & 0xff;
    return result;
  }

  public void setAddData(String addData) throws IOException {
    this.setAddData(addData.getBytes());
  }

  /**
   * Same order as setMsg: the new array is kept even when the 65535-byte limit throws.
   */
  public void setAddData(byte[] addData) throws IOException {
    if (addData == null) {
      return;
    }
    this.adddata = addData;
    int i = this.adddata.length;
    if ((i < 0) | (i > 65535)) {
      throw new IOException("Datasize (" + i + ")is too big");
    }
    this.context[4] = (byte) (i >> 8);
    this.context[5] = (byte) (i & 0xff);
  }

  public byte[] getAddData() {
    return this.adddata;
  }

  public int getAddDataLength() {
    int result = 0;
    result = this.context[4] << 8 | this.context[5] & 0xff;
    return result;
  }

  /**
   * Rebuilds the body from the context and fields, and setData refreshes the length field before
   * the header is copied. Body bytes go into the result after decrypt runs on this packet;
   * this.data is left as decrypt produced it, and a decrypt exception is only printed.
   */
  public byte[] getBytes() {
    int dataLength = 0;
    dataLength = 6 + this.server_msg.length + this.adddata.length;
    byte[] result = new byte[dataLength + 12];
    byte[] buff = new byte[dataLength];
    for (int i = 0; i < this.context.length; ++i) {
      buff[i] = this.context[i];
    }
    for (int i = 0; i < this.server_msg.length; ++i) {
      buff[i + this.context.length] = this.server_msg[i];
    }
    for (int i = 0; i < this.adddata.length; ++i) {
      buff[i + this.context.length + this.server_msg.length] = this.adddata[i];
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
