/*
 * Handles FTP server events, acting only on checksum events: the transferred file under ftphome is
 * moved into a folder chosen by transfer direction and result, and the file name is prefixed with
 * the current time in milliseconds. Checksum chooses per-user hosting layout or per-prefix B2B
 * layout from the ishosting flag, which defaults to true. Both layouts treat a filename containing
 * "upload" in any case as an upload and a status containing "success" as OK. A failed download is
 * only reported, and a move is refused when either path resolves outside ftphome.
 */
package be.obvovik.comms.server.ftp;

import be.obvovik.tools.FileTools;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

public class JCHosting implements FTPDTrigger {

    String ftphome=null;
    boolean ishosting = true;
    String name = "JCHosting";
    public static final String VERSION = "1.1.001 (23/04/2004)";

    public JCHosting()
    {
    }

    public JCHosting(String ftphome)
    {
	this.ftphome=ftphome;
    }

    public void Logon(String date,String username,String hostname,String status,String replystring)
    {
    }

    public void Logoff(String date,String username,String hostname,String status,String replystring)
    {
    }

    public void PutFile(String date,String username,String hostname,String name,String size,String status,String replystring)
    {
    }

    public void GetFile(String date,String username,String hostname,String name,String size,String status,String replystring)
    {
    }

    public void Checksum(String date,String username,String hostname,String name,String status,String replystring)
    {
	System.out.println("CHECKSUM : username:"+username+",filename:"+name+",status:"+status);
		if (ishosting) runhosting(name,username,status);
			else runB2B(name,username,status);
    }

    public void runhosting(String filename,String username,String status)
    {
	boolean download=true;
	boolean ok=false;

	String temps="";

	temps=filename.toLowerCase();
	if(temps.indexOf("upload")>=0)
	{
		download=false;
	}
	temps=status.toLowerCase();
	if(temps.indexOf("success")>=0)
	{
		ok=true;
	}
	// A failed download stays in place, while a failed upload is still moved, into upload/error.
	if(download==true  && ok==false)
	{
		System.out.println("Download checksum error for file:"+filename);
		return;
	}

	// ftphome and filename are joined without adding a separator, so filename is expected to start
	// with one, as the separator checks below assume.
	String sourcefile=ftphome+filename;
	String targetdir=ftphome+"/"+username;
	String stripfilename="";
	int tempi=0;	
	// The last backslash is preferred; a forward slash is used only when no backslash exists and
	// must lie beyond position 0, so "/x.txt" is rejected while "\x.txt" is accepted.
	tempi=filename.lastIndexOf("\\");
	if(tempi>=0)
	{
		// backslash separator
		stripfilename=filename.substring(tempi+1);
	}
	else
	{
		tempi=filename.lastIndexOf("/");
		if(tempi>0)
		{
			// frontslash separator
			stripfilename=filename.substring(tempi+1);
		}
		else
		{
			// error : no valid dirseparator found
			System.out.println("ERROR: dirseparator not found:"+filename);
			return;
		}
	}

	if(download==true)
	{
		targetdir=targetdir+"/archive";
	}
	else
	{
		targetdir=targetdir+"/upload";
		if(ok==true)
		{
			targetdir=targetdir+"/ok";
		}
		else
		{
			targetdir=targetdir+"/error";
		}
	}
	targetdir=targetdir+"/";
	// Example: user "bob", filename "/upload/a.txt", status "226 success" gives
	// ftphome/bob/upload/ok/123456.a.txt, where 123456 stands for the current millisecond count.
	String newfilename=targetdir+System.currentTimeMillis()+"."+stripfilename;

	if(!isUnderHome(sourcefile) || !isUnderHome(newfilename))
	{
		System.out.println("ERROR: path outside ftphome:"+filename);
		return;
	}

	System.out.println("ftp plugin (hosting): moving:"+sourcefile+"->"+newfilename);
	FileTools.renameFile(sourcefile,newfilename);
    }

    private boolean isUnderHome(String path)
    {
	try
	{
		// Both paths are made absolute and normalized, which removes ".." segments, and the target
		// must lie strictly inside ftphome, so ftphome itself is refused; an unparsable path also
		// yields false.
		Path base=new File(ftphome+"/").toPath().toAbsolutePath().normalize();
		Path target=new File(path).toPath().toAbsolutePath().normalize();
		return target.startsWith(base) && !target.equals(base);
	}
	catch(InvalidPathException e)
	{
		return false;
	}
    }

 	/**
 	 * Example: download "/p1/in/f.txt" with a success status has b2bsubdir "p1" and parent
 	 * directory "in", so it moves to ftphome/p1/in/archive/123456.f.txt; an upload under "p1" goes
 	 * to ftphome/p1/upload/ok/ or ftphome/p1/upload/error/.
 	 */
 	public void runB2B(String filename,String username,String status)
	 {
    boolean download=true;
	boolean ok=false;

	String temps="";

	temps=filename.toLowerCase();
	if(temps.indexOf("upload")>=0)
	{
		download=false;
	}
	temps=status.toLowerCase();
	if(temps.indexOf("success")>=0)
	{
		ok=true;
	}
	if(download==true  && ok==false)
	{
		System.out.println("Download checksum error for file:"+filename);
		return;
	}

	String sourcefile=ftphome+filename;
	String targetdir=ftphome+"/"+"";
	String stripfilename="";
	String b2bsubdir="";
	int tempi=0;
	temps=filename;
	if (temps.startsWith("\\") || temps.startsWith("/")) temps = temps.substring(1);
	tempi=temps.indexOf("\\");
	// After one leading separator is dropped, a separator at index 0 or none at all means there is
	// no prefix, and the file is left in place.
	if(tempi<=0)
	{
		tempi=temps.indexOf("/");
		if(tempi<=0)
		{
			System.out.println("prefix for b2B not found in filename:"+filename);
			return;
		}
		else temps=temps.substring(0, tempi);
	}
	else
	{
		temps=temps.substring(0, tempi);
	}
	b2bsubdir=temps;

	tempi=filename.lastIndexOf("\\");
	if(tempi>=0)
	{
		// backslash separator
		stripfilename=filename.substring(tempi+1);
	}
	else
	{
		tempi=filename.lastIndexOf("/");
		if(tempi>0)
		{
			// frontslash separator
			stripfilename=filename.substring(tempi+1);
		}
		else
		{
			// error : no valid dirseparator found
			System.out.println("ERROR: dirseparator not found:"+filename);
			return;
		}
	}

	if(download==true)
	{
		// For downloads, the name of the file's parent directory becomes a second folder level
		// below the prefix.
		temps=filename.substring(0,tempi);
		tempi=temps.lastIndexOf("\\");
		if(tempi>=0)
		{
			// backslash separator
			temps=temps.substring(tempi+1);
		}
		else
		{
			tempi=temps.lastIndexOf("/");
			if(tempi>=0)
			{
				// frontslash separator
				temps=temps.substring(tempi+1);
			}
			else
			{
				// error : no dirseparator found
				System.out.println("ERROR: dirseparator for dirname not found:"+filename);
				return;
			}	
		}	
		targetdir=targetdir+b2bsubdir+"/"+temps+"/archive";
	}
	else
	{
		targetdir=targetdir+b2bsubdir+"/upload";
		if(ok==true)
		{
			targetdir=targetdir+"/ok";
		}
		else
		{
			targetdir=targetdir+"/error";
		}
	}
	targetdir=targetdir+"/";
	String newfilename=targetdir+System.currentTimeMillis()+"."+stripfilename;

	if(!isUnderHome(sourcefile) || !isUnderHome(newfilename))
	{
		System.out.println("ERROR: path outside ftphome:"+filename);
		return;
	}

	System.out.println("ftp plugin (b2b): moving:"+sourcefile+"->"+newfilename);
	FileTools.renameFile(sourcefile,newfilename);
    }

    // getters & setters

	public String get__ftphome()
	{
		return ftphome;
	}

	public void set__ftphome(String ftphome)
	{
		this.ftphome=ftphome;
	}

	/**
	 * The flag is exposed as the text "true" or "false".
	 */
	public String get__ishosting()
	{
		return ishosting+"";
	}

	public void set__ishosting(String ishosting)
	{
		// Anything but "true" in any case, including null, selects B2B mode.
		this.ishosting = (ishosting!=null && ishosting.equalsIgnoreCase("true"));
	}

	public String getName()
	{
		return name;
	}

    public String get__name() {
        return name;
    }

    public void set__name(String name) {
        this.name = name;
    }
}
