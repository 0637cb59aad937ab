/*
 * Models one TACACS+ packet as a 12-byte header array plus a body array, with accessors that pack
 * and unpack the header fields. Construction takes the version, session id and sequence number
 * from a TacacsPlusSession. The byte-array constructor then overwrites the header from the wire,
 * hands the packet to the session's decrypt when the clear flag is unset, and checks the body size
 * against the header's length field. getBytes serializes the header and the body as decrypt leaves
 * it, then puts the plain body back. The constants give the protocol codes that subclasses write
 * into headers and bodies.
 */
package be.obvovik.tacacs;

public class TacacsPlusPacket {

  /**
   * setMajorVersion keeps the low four bits of this value and puts them in the high nibble of
   * header byte 0, so 0xc becomes 0xc0 before the minor version is ORed in.
   */
  public static final int TAC_PLUS_MAJOR_VER = 0xc;

  public static final byte TAC_PLUS_MINOR_VER_0 = (byte) 0x0;

  public static final byte TAC_PLUS_MINOR_VER_1 = (byte) 0x1;

  public static final byte TAC_PLUS_PRIV_LVL_MAX = (byte) 0xf;

  public static final byte TAC_PLUS_PRIV_LVL_ROOT = (byte) 0xf;

  public static final byte TAC_PLUS_PRIV_LVL_USER = (byte) 0x1;

  public static final byte TAC_PLUS_PRIV_LVL_MIN = (byte) 0x0;

  public static final byte TAC_PLUS_AUTHEN_TYPE_ASCII = (byte) 0x1;

  public static final byte TAC_PLUS_AUTHEN_TYPE_PAP = (byte) 0x2;

  public static final byte TAC_PLUS_AUTHEN_TYPE_CHAP = (byte) 0x3;

  public static final byte TAC_PLUS_AUTHEN_TYPE_ARAP = (byte) 0x4;

  public static final byte TAC_PLUS_AUTHEN_TYPE_MSCHAP = (byte) 0x5;

  public static final byte TAC_PLUS_AUTHEN_SVC_NONE = (byte) 0x0;

  public static final byte TAC_PLUS_AUTHEN_SVC_LOGIN = (byte) 0x1;

  public static final byte TAC_PLUS_AUTHEN_SVC_ENABLE = (byte) 0x2;

  public static final byte TAC_PLUS_AUTHEN_SVC_PPP = (byte) 0x3;

  public static final byte TAC_PLUS_AUTHEN_SVC_ARAP = (byte) 0x4;

  public static final byte TAC_PLUS_AUTHEN_SVC_PT = (byte) 0x5;

  public static final byte TAC_PLUS_AUTHEN_SVC_RCMD = (byte) 0x6;

  public static final byte TAC_PLUS_AUTHEN_SVC_X25 = (byte) 0x7;

  public static final byte TAC_PLUS_AUTHEN_SVC_NASI = (byte) 0x8;

  public static final byte TAC_PLUS_AUTHEN_SVC_FWPROXY = (byte) 0x9;

  public static final byte TAC_PLUS_AUTHEN_METH_NOT_SET = (byte) 0x0;

  public static final byte TAC_PLUS_AUTHEN_METH_NONE = (byte) 0x1;

  public static final byte TAC_PLUS_AUTHEN_METH_KRB5 = (byte) 0x2;

  public static final byte TAC_PLUS_AUTHEN_METH_LINE = (byte) 0x3;

  public static final byte TAC_PLUS_AUTHEN_METH_ENABLE = (byte) 0x4;

  public static final byte TAC_PLUS_AUTHEN_METH_LOCAL = (byte) 0x5;

  public static final byte TAC_PLUS_AUTHEN_METH_TACACSPLUS = (byte) 0x6;

  public static final byte TAC_PLUS_AUTHEN_METH_GUEST = (byte) 0x8;

  public static final byte TAC_PLUS_AUTHEN_METH_RADIUS = (byte) 0x10;

  public static final byte TAC_PLUS_AUTHEN_METH_KRB4 = (byte) 0x11;

  public static final byte TAC_PLUS_AUTHEN_METH_RCMD = (byte) 0x20;

  public static final byte TAC_PLUS_AUTHEN_STATUS_PASS = (byte) 0x1;

  public static final byte TAC_PLUS_AUTHEN_STATUS_FAIL = (byte) 0x2;

  public static final byte TAC_PLUS_AUTHEN_STATUS_GETDATA = (byte) 0x3;

  public static final byte TAC_PLUS_AUTHEN_STATUS_GETUSER = (byte) 0x4;

  public static final byte TAC_PLUS_AUTHEN_STATUS_GETPASS = (byte) 0x5;

  public static final byte TAC_PLUS_AUTHEN_STATUS_RESTART = (byte) 0x6;

  public static final byte TAC_PLUS_AUTHEN_STATUS_ERROR = (byte) 0x7;

  public static final byte TAC_PLUS_AUTHEN_STATUS_FOLLOW = (byte) 0x21;

  public static final byte TAC_PLUS_AUTHOR_STATUS_PASS_ADD = (byte) 0x1;

  public static final byte TAC_PLUS_AUTHOR_STATUS_PASS_REPL = (byte) 0x2;

  public static final byte TAC_PLUS_AUTHOR_STATUS_FAIL = (byte) 0x10;

  public static final byte TAC_PLUS_AUTHOR_STATUS_ERROR = (byte) 0x11;

  public static final byte TAC_PLUS_AUTHOR_STATUS_FOLLOW = (byte) 0x21;

  /**
   * Fixed layout: byte 0 version, 1 type, 2 sequence number, 3 flags, 4 to 7 session id, 8 to 11
   * body length. Every accessor below indexes into it directly.
   */
  public byte[] header = new byte[12];

  public static final byte TAC_PLUS_AUTHEN = (byte) 0x1;

  public static final byte TAC_PLUS_AUTHOR = (byte) 0x2;

  public static final byte TAC_PLUS_ACCT = (byte) 0x3;

  /**
   * Flag bit 0 is the clear flag. isEncrypted tests only that bit, so a header flags byte of 0,
   * the default, counts as encrypted.
   */
  public static final byte TAC_PLUS_ENCRYPTED = (byte) 0x0;

  public static final byte TAC_PLUS_CLEAR = (byte) 0x1;

  /**
   * Body bytes after the header; empty until setData or a parsing constructor fills it.
   */
  public byte[] data = new byte[0];

  /**
   * Supplies the session id and sequence number at construction, and performs decrypt for both
   * parsing and getBytes.
   */
  private TacacsPlusSession session = null;

  /**
   * Sets both version nibbles first, then copies the session's current id and sequence number.
   * Type and flags stay zero until a subclass or caller sets them. The session must be non-null,
   * since it is dereferenced here.
   */
  public TacacsPlusPacket(TacacsPlusSession session) {
    this.setMajorVersion(TacacsPlusPacket.TAC_PLUS_MAJOR_VER);
    this.setMinorVersion(TacacsPlusPacket.TAC_PLUS_MINOR_VER_0);
    this.session = session;
    this.setSessionId(this.session.getSessionId());
    this.setSeqNo(this.session.getSequenceNo());
  }

  public TacacsPlusPacket(byte[] packetBytes, TacacsPlusSession session) throws Exception {
    this(session);
    this.session = session;
    // Input shorter than 12 bytes is ignored without error, leaving the header built by the
    // delegated constructor and an empty body.
    if (packetBytes.length >= 12) {
      for (int i = 0; i < 12; ++i) {
        this.header[i] = packetBytes[i];
      }
      this.data = new byte[packetBytes.length - 12];
      for (int i = 0; i < packetBytes.length - 12; ++i) {
        this.data[i] = packetBytes[i + 12];
      }
      // Decryption runs before the length check, and the check compares the body as decrypt leaves
      // it with the length field from the received header.
      if (this.isEncrypted()) {
        this.getSession().decrypt(this);
      }
      if (this.data.length != this.getDataLength()) {
        throw new Exception("Invalid data length");
      }
    }
  }

  public TacacsPlusSession getSession() {
    return this.session;
  }

  /**
   * Writes the length big-endian into bytes 8 to 11; for example, 300 becomes 00 00 01 2c.
   */
  public void setDataLength(int dataLength) {
    this.header[8] = (byte) (dataLength >> 24);
    this.header[9] = (byte) ((dataLength & 0xff0000) >> 16);
    this.header[10] = (byte) ((dataLength & 0xff00) >> 8);
    this.header[11] = (byte) (dataLength & 0xff);
  }

  /**
   * Each byte is masked with 0xff before shifting, so a byte of 0x80 or more is not sign-extended
   * into the higher bits; 00 00 01 2c reads back as 300.
   */
  public int getDataLength() {
    int i = 8;
    int bits32 = (this.header[i++] & 0xff) << 24;
    bits32 |= (this.header[i++] & 0xff) << 16;
    bits32 |= (this.header[i++] & 0xff) << 8;
    bits32 |= this.header[i++] & 0xff;
    return bits32;
  }

  public byte getFlags() {
    return this.header[3];
  }

  public void setFlags(byte flags) {
    this.header[3] = flags;
  }

  /**
   * Tests only bit 0 of the flags; any value with that bit set, such as 0x01 or 0x05, reports
   * false.
   */
  public boolean isEncrypted() {
    byte flags = this.getFlags();
    if ((flags & TacacsPlusPacket.TAC_PLUS_CLEAR) == 1) {
      return false;
    }
    return true;
  }

  /**
   * ORs the nibble into byte 0 without clearing it first, so this only adds bits. It relies on
   * byte 0 starting at zero, as it does in the constructor.
   */
  public void setMajorVersion(int version) {
    int ver = version & 0xf;
    this.header[0] = (byte) (this.header[0] | (ver << 4));
  }

  public void setMinorVersion(int version) {
    int ver = version & 0xf;
    this.header[0] = (byte) (this.header[0] | ver);
  }

  /**
   * Stores the id with its lowest byte at index 4 and its highest at index 7, so 0x12345678 gives
   * 78 56 34 12 in bytes 4 to 7. getSessionId reads the same order back.
   */
  public void setSessionId(int id) {
    this.header[7] = (byte) (id >> 24);
    this.header[6] = (byte) ((id & 0xff0000) >> 16);
    this.header[5] = (byte) ((id & 0xff00) >> 8);
    this.header[4] = (byte) (id & 0xff);
  }

  /**
   * Walks the index down from 7 to 4, so byte 7 becomes the top eight bits and byte 4 the bottom,
   * matching setSessionId.
   */
  public int getSessionId() {
    int index = 7;
    byte[] header = this.header;
    int first = index;
    index--;
    int bits32 = (header[first] & 0xff) << 24;
    int second = index;
    index--;
    bits32 |= (header[second] & 0xff) << 16;
    int third = index;
    index--;
    bits32 |= (header[third] & 0xff) << 8;
    int fourth = index;
    index--;
    bits32 |= header[fourth] & 0xff;
    return bits32;
  }

  public void setType(byte type) {
    this.header[1] = type;
  }

  public byte getType() {
    return this.header[1];
  }

  public void setSeqNo(byte seqno) {
    this.header[2] = seqno;
  }

  public byte getSeqNo() {
    return this.header[2];
  }

  /**
   * Keeps the header length field in step with the body; the subclasses' getBytes rely on this
   * before they copy the header.
   */
  protected void setData(byte[] newData) {
    this.data = newData;
    this.setDataLength(this.data.length);
  }

  /**
   * The header is copied before decrypt runs, and the body is cloned first so setData can restore
   * it afterwards, leaving this packet's data and length field as they were. A decrypt exception
   * is printed and the body is copied as it stands.
   */
  public byte[] getBytes() {
    byte[] result = new byte[this.data.length + 12];
    for (int i = 0; i < 12; ++i) {
      result[i] = this.header[i];
    }
    byte[] plain = this.data.clone();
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
    this.setData(plain);
    return result;
  }
}
