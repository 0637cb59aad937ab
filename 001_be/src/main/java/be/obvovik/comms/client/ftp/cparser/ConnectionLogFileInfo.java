package be.obvovik.comms.client.ftp.cparser;

/**
 * Describes one entry of a remote directory listing, as JFTPCommandParser.getList fills it
 * from the listing held by the FTP driver (timestamp as a CCYYMMDDhhmmss long).
 */
public class ConnectionLogFileInfo {

   /**
    * The strings start empty and the numbers start at 0, so a field the listing leaves unfilled
    * reads as blank rather than null. Only link starts as null.
    */
   private String name      = "";
   private int    type      = 0;
   private String user      = "";
   private String group     = "";
   private long   size      = 0;
   /**
    * CCYYMMDDhhmmss read as a long: 14 digits, seconds last. 0 when unset.
    */
   private long   timestamp = 0;
   private String link      = null;

   public String getName() { return name; }
   public void setName(String name) { this.name = name; }

   public int getType() { return type; }
   public void setType(int type) { this.type = type; }

   public String getUser() { return user; }
   public void setUser(String user) { this.user = user; }

   public String getGroup() { return group; }
   public void setGroup(String group) { this.group = group; }

   public long getSize() { return size; }
   public void setSize(long size) { this.size = size; }

   public long getTimestamp() { return timestamp; }
   public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

   public String getLink() { return link; }
   public void setLink(String link) { this.link = link; }

} /* end class */
