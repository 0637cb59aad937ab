package be.obvovik.jc.core;

public class DaemonParameters
{
 public static final String VERSION = "1.0.001 (05/12/1999)" ;
 public String protocol = "" ;
 public String servername = "" ;
 public int port = 0 ;
 public String urlsuffix = "" ;
 public String bindname = "" ;

 public DaemonParameters()
 {
  super() ;
 }
 public String toString()
 {
  return protocol+"://"+servername+":"+port+"/"+urlsuffix ;
 }
 public static String getVersion()
 {
   return VERSION ;
 }
}
