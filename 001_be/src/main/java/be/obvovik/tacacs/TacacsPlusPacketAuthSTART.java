/*
 * Builds and parses an authentication START body. The body is an 8-byte context of action,
 * privilege level, authentication type, service and four one-byte lengths for user, port, remote
 * address and additional data, followed by those four fields in that order. The session
 * constructor prepares a new authentication packet with sequence number 1. The byte-array
 * constructor checks the sequence number, length, type and sequence 1, decrypts when the clear
 * flag is unset, and slices the fields by the context lengths. The setters write each length into
 * the context, and getBytes lays the fields back out using the arrays' actual sizes.
 */
package be.obvovik.tacacs;

public class TacacsPlusPacketAuthSTART extends TacacsPlusPacket {

  /**
   * Action codes that setAction writes to context byte 0.
   */
  public static final byte TAC_PLUS_AUTHEN_LOGIN = (byte) 0x1;

  public static final byte TAC_PLUS_AUTHEN_CHPASS = (byte) 0x2;

  public static final byte TAC_PLUS_AUTHEN_SENDPASS = (byte) 0x3;

  public static final byte TAC_PLUS_AUTHEN_SENDAUTH = (byte) 0x4;

  /**
   * Byte layout: 0 action, 1 level, 2 authentication type, 3 service, 4 user length, 5 port
   * length, 6 remote address length, 7 additional data length.
   */
  private byte[] context = new byte[8];

  private byte[] user = new byte[0];

  private byte[] port = new byte[0];

  private byte[] remaddr = new byte[0];

  private byte[] adddata = new byte[0];

  /**
   * Flags 0 leaves the clear bit unset, so isEncrypted reports true and getBytes passes the packet
   * to the session's decrypt. Sequence number 1 overrides the one copied from the session.
   */
  public TacacsPlusPacketAuthSTART(TacacsPlusSession session) {
    super(session);
    this.setType(TacacsPlusPacket.TAC_PLUS_AUTHEN);
    this.setFlags((byte) 0);
    this.setSeqNo((byte) 1);
  }

  public TacacsPlusPacketAuthSTART(byte[] packetBytes, TacacsPlusSession session)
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
    // Two sequence checks apply: the byte must match the session's current number, and then it
    // must be 1, so a session whose current number is not 1 rejects every START.
    if (this.header[2] != session.getSequenceNo()) {
      throw new Exception("Invalid replay packet seq no#" + this.header[2] + " != "
          + session.getSequenceNo());
    }
    if (this.getDataLength() != this.data.length) {
      throw new Exception(
          "Invalid start packet length, header length field value!= datalength");
    }
    if (this.getType() != TacacsPlusPacket.TAC_PLUS_AUTHEN) {
      throw new Exception("Invalid start packet type#" + this.getType());
    }
    if (this.getSeqNo() != 1) {
      throw new Exception("Invalid start packet seqno");
    }
    if (this.isEncrypted()) {
      this.getSession().decrypt(this);
    }
    if (this.data.length < 8) {
      throw new Exception(
          "Invalid start packet length, datasize can't be less than 8 byte");
    }
    for (int i = 0; i < 8; ++i) {
      this.context[i] = this.data[i];
    }
    // With user 5, port 4, remote address 9 and no data, the body must be exactly 8 + 5 + 4 + 9 +
    // 0 = 26 bytes.
    if (this.data.length != 8 + this.getUserLength() + this.getPortLength()
        + this.getRemAddrLength() + this.getAddDataLength()) {
      throw new Exception(
          "Invalid start packet length, header length field value!= datalength");
    }
    // Each field starts where the previous one ends; with the lengths above, port begins at offset
    // 13 and remote address at 17.
    this.user = new byte[this.getUserLength()];
    for (int i = 0; i < this.getUserLength(); ++i) {
      this.user[i] = this.data[i + 8];
    }
    this.port = new byte[this.getPortLength()];
    for (int i = 0; i < this.getPortLength(); ++i) {
      this.port[i] = this.data[i + 8 + this.getUserLength()];
    }
    this.remaddr = new byte[this.getRemAddrLength()];
    for (int i = 0; i < this.getRemAddrLength(); ++i) {
      this.remaddr[i] = this.data[i + 8 + this.getUserLength() + this.getPortLength()];
    }
    this.adddata = new byte[this.getAddDataLength()];
    for (int i = 0; i < this.getAddDataLength(); ++i) {
      this.adddata[i] = this.data[i + 8 + this.getUserLength() + this.getPortLength()
          + this.getRemAddrLength()];
    }
  }

  public void setAction(byte action) {
    this.context[0] = action;
  }

  public void setLevel(byte level) {
    this.context[1] = level;
  }

  public void setAuthType(byte authType) {
    this.context[2] = authType;
  }

  public void setService(byte service) {
    this.context[3] = service;
  }

  public byte getAction() {
    return this.context[0];
  }

  public byte getLevel() {
    return this.context[1];
  }

  public byte getAuthType() {
    return this.context[2];
  }

  public byte getService() {
    return this.context[3];
  }

  public void setUser(String userName) {
    this.setUser(userName.getBytes());
  }

  /**
   * Null is ignored. The length is cast to one byte, so a 300-byte name records 300 & 0xff = 44,
   * while getBytes still writes all 300 bytes.
   */
  public void setUser(byte[] userBytes) {
    if (userBytes == null) {
      return;
    }
    this.user = userBytes;
    this.context[4] = (byte) this.user.length;
  }

  /**
   * Returns the raw signed byte, so a stored length of 200 reads as -56.
   */
  public byte getUserLength() {
    return this.context[4];
  }

  public byte[] getUser() {
    return this.user;
  }

  public void setPort(String portName) {
    this.setPort(portName.getBytes());
  }

  /**
   * No null guard, unlike setUser and setAddData; null throws a NullPointerException when its
   * length is read.
   */
  public void setPort(byte[] portBytes) {
    this.port = portBytes;
    this.context[5] = (byte) this.port.length;
  }

  public byte getPortLength() {
    return this.context[5];
  }

  public byte[] getPort() {
    return this.port;
  }

  public void setRemAddr(String remAddr) {
    this.setRemAddr(remAddr.getBytes());
  }

  /**
   * Same handling as setPort: there is no null guard, and the length is truncated to one byte.
   */
  public void setRemAddr(byte[] remAddrBytes) {
    this.remaddr = remAddrBytes;
    this.context[6] = (byte) this.remaddr.length;
  }

  public byte getRemAddrLength() {
    return this.context[6];
  }

  public byte[] getRemAddr() {
    return this.remaddr;
  }

  public void setAddData(String addData) {
    this.setAddData(addData.getBytes());
  }

  public void setAddData(byte[] addData) {
    if (addData == null) {
      return;
    }
    this.adddata = addData;
    this.context[7] = (byte) this.adddata.length;
  }

  public byte getAddDataLength() {
    return this.context[7];
  }

  public byte[] getAddData() {
    return this.adddata;
  }

  /**
   * Offsets come from the arrays' own lengths rather than the context bytes, and setData updates
   * the header length before the header is copied. The body written out is this.data after
   * decrypt, which stays in place afterwards; a decrypt exception is only printed.
   */
  public byte[] getBytes() {
    int dataLength = 0;
    dataLength = 8 + this.user.length + this.port.length + this.remaddr.length
        + this.adddata.length;
    byte[] result = new byte[dataLength + 12];
    byte[] buff = new byte[dataLength];
    for (int i = 0; i < this.context.length; ++i) {
      buff[i] = this.context[i];
    }
    for (int i = 0; i < this.user.length; ++i) {
      buff[i + this.context.length] = this.user[i];
    }
    for (int i = 0; i < this.port.length; ++i) {
      buff[i + this.context.length + this.user.length] = this.port[i];
    }
    for (int i = 0; i < this.remaddr.length; ++i) {
      buff[i + this.context.length + this.user.length + this.port.length] = this.remaddr[i];
    }
    for (int i = 0; i < this.adddata.length; ++i) {
      buff[i + this.context.length + this.user.length + this.port.length
          + this.remaddr.length] = this.adddata[i];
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
