package be.obvovik.dommapper.engine.helpers.tools;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * IOStreamFilter - input stream that skips the configured filter bytes
 * @version 1.0.001 (07/02/2001)
 */
public class IOStreamFilter extends InputStream {
  
  public static final String VERSION = "1.0.001 (07/02/2001)";

  private InputStream instream = null;
  /**
   * Default filter drops carriage return and line feed bytes; setFilter replaces the whole set
   * rather than adding to it.
   */
  private byte[] filterbytes = {0x0D,0x0A};

  public IOStreamFilter(InputStream iostream) {
    instream = iostream;
  }

  public void setFilter(byte[] b) {
    filterbytes = b;
  }

  public byte[] getFilter() {
    return filterbytes;
  }
  
  /**
   * A filtered byte is skipped by reading again recursively, so a long run of filtered bytes
   * deepens the call stack one frame per byte.
   */
  public int read() throws IOException {
    int tempi = instream.read();
    if(tempi==-1) return tempi;
    for(int i=0;i<filterbytes.length;i++) {
      if(tempi==filterbytes[i]) return read();
    }
    return tempi;
  }

  /**
   * Filtered bytes are removed by compacting in place, so the returned count can be less than the
   * bytes read; b[count..] then holds leftover data. A read that keeps no byte reads again.
   */
  public int read(byte[] b) throws IOException {
    int tempi = instream.read(b);
    int bytesok = 0;
    boolean ok = true;
    if(tempi==-1) return tempi;
    for(int i=0;i<tempi;i++) {
      ok = true;
      for(int j=0;j<filterbytes.length;j++) {
        if(b[i]==filterbytes[j]) {
          ok=false;
          break;
        }
      }
      if(ok) {
        b[bytesok] = b[i];
        bytesok++;
      }
    }
    if(bytesok==0 && tempi>0) return read(b);
    return bytesok;
  }
  
  /**
   * Same compaction as read(byte[]), limited to b[off..off+len); kept bytes start at off.
   */
  public int read(byte[] b, int off, int len) throws IOException {
    int tempi = instream.read(b,off,len);
    int bytesok = 0;
    boolean ok = true;
    if(tempi==-1) return tempi;
    for(int i=off;i<off+tempi;i++) {
      ok = true;
      for(int j=0;j<filterbytes.length;j++) {
        if(b[i]==filterbytes[j]) {
          ok=false;
          break;
        }
      }
      if(ok) {
        b[off+bytesok] = b[i];
        bytesok++;
      }
    }
    if(bytesok==0 && tempi>0) return read(b,off,len);
    return bytesok;
  }
  
  public static void main(String[] args) {
    try {
      FileInputStream fin = new FileInputStream("edi.xml");
      IOStreamFilter filter = null;
      filter = new IOStreamFilter(fin);
      filter.setFilter((new String("\r\n")).getBytes());
      byte[] b = new byte[4000];
      filter.read(b);
      fin.close();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

}
