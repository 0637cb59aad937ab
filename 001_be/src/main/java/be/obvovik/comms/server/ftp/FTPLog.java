/*
 * Writes formatted log lines to standard output or to a file opened by a constructor, filtering
 * each message by an on/off switch and a maximum level kept per message type. The setters change
 * fields that Log reads on every call, so configuration applies to all later messages. Log builds
 * each line from an optional timestamp, type label, numeric id and the message with the newline
 * string appended, then routes it by the current destination. If the file cannot be opened, the
 * constructors fall back to standard output, and Close releases the file stream only while the
 * destination is LOG_FILE.
 */
package be.obvovik.comms.server.ftp;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class FTPLog
{

	public static final String VERSION = "2.1.000 20.03.2000";

	/**
	 * Destination codes read by the switch in Log; LOG_DATABASE is accepted but writes nothing.
	 */
	public static final int LOG_STANDARDOUTPUT=1;			/* destination */
	public static final int LOG_FILE=2;
	public static final int LOG_DATABASE=3;

	/**
	 * Message type codes passed as logtype to Log and used as selectors by SetLogLevel, Enable and
	 * Disable.
	 */
	public static final int LOG_TYPEDATA=1;				/* type */
	public static final int LOG_TYPEWARNING=2;
	public static final int LOG_TYPEERROR=3;
	public static final int LOG_TYPEDEBUG=4;

	boolean logdata=true;				/* turn on/off logging */
	boolean logwarning=true;
	boolean logerror=true;
	boolean logdebug=true;

	boolean logclassfunctionname=false;

	boolean loglabel=true;
	boolean logid=true;

	String newlinestring="\n";

	/**
	 * Per-type maximum level: a message passes only when its level is at most this value, so with
	 * the default 9 a level 9 message is written and a level 10 message is dropped.
	 */
	int logleveldata=9;
	int loglevelwarning=9;
	int loglevelerror=9;
	int logleveldebug=9;

	File outputfile;
	DataOutputStream outputstream;
	FileOutputStream fileoutputstream;

	int destination=LOG_STANDARDOUTPUT;

	public FTPLog()
	{
	}

	/**
	 * Opens dirname/filename for writing; FileOutputStream without append replaces any existing
	 * content, and on failure the destination reverts to standard output so Log does not use the
	 * unopened stream.
	 */
	public FTPLog(String dirname,String filename)
	{
		destination=LOG_FILE;
		outputfile=new File(new File(dirname),filename);
		try { fileoutputstream=new FileOutputStream(outputfile);outputstream=new DataOutputStream(fileoutputstream); } catch (IOException forexp) { System.out.println("Logging.Logging(): IO Exception Caught while opening logfile");destination=LOG_STANDARDOUTPUT; }
	}

	public FTPLog(String filename)
	{
		destination=LOG_FILE;
		outputfile=new File(filename);
		try { fileoutputstream=new FileOutputStream(outputfile);outputstream=new DataOutputStream(fileoutputstream); } catch (IOException forexp) { System.out.println("Logging.Logging(): IO Exception Caught while opening logfile");destination=LOG_STANDARDOUTPUT; }
	}

	public void setClassFunctionNames(boolean b)
	{
		logclassfunctionname=b;
	}

	public void setNewLineString(String s)
	{
		newlinestring=s;
	}

	public void enableLogLabel(boolean b)
	{
		loglabel=b;
	}


	public void enableLogId(boolean b)
	{
		logid=b;
	}

	/**
	 * Codes other than the four type constants are ignored, leaving every level unchanged.
	 */
	public void SetLogLevel(int logtype,int loglevel)
	{
		switch(logtype)
		{
			case LOG_TYPEDATA:
				logleveldata=loglevel;
				break;
			case LOG_TYPEWARNING:
				loglevelwarning=loglevel;
				break;
			case LOG_TYPEERROR:
				loglevelerror=loglevel;
				break;
			case LOG_TYPEDEBUG:
				logleveldebug=loglevel;
				break;
		}
	}

	/**
	 * As with Enable, an unknown code is ignored rather than rejected.
	 */
	public void Disable(int i)
	{
		switch(i)
		{
			case LOG_TYPEDATA:
				logdata=false;
				break;
			case LOG_TYPEWARNING:
				logwarning=false;
				break;
			case LOG_TYPEERROR:
				logerror=false;
				break;
			case LOG_TYPEDEBUG:
				logdebug=false;
				break;
		}
	}

	public void Enable(int i)
	{
		switch(i)
		{
			case LOG_TYPEDATA:
				logdata=true;
				break;
			case LOG_TYPEWARNING:
				logwarning=true;
				break;
			case LOG_TYPEERROR:
				logerror=true;
				break;
			case LOG_TYPEDEBUG:
				logdebug=true;
				break;
		}
	}

	public void DisableAll()
	{
		logdata=logwarning=logerror=logdebug=false;
	}

	public void EnableAll()
	{
		logdata=logwarning=logerror=logdebug=true;
	}

	/**
	 * Any int is stored; only LOG_STANDARDOUTPUT and LOG_FILE produce output, and LOG_FILE depends
	 * on a file constructor having opened outputstream.
	 */
	public void SetDestination(int i)
	{
		destination=i;
	}

	/**
	 * Example with defaults: Log(7, LOG_TYPEDATA, false, 3, "X", "hi") on standard output prints
	 * "DATA:7:hi", then the "\n" newline string, then println's own line end; "X" is prepended
	 * only after setClassFunctionNames(true).
	 */
	public void Log(int id,int logtype,boolean timestamp,int level,String classfunctionname,String data)
	{
		String tempdate="";
		String templabel="";
		String tempid="";
		if(timestamp==true)
		{
			// The timestamp carries its own trailing colon, so it joins the label without extra
			// spacing.
			tempdate=new Date().toString()+":";
		}
		if(logclassfunctionname==true)
		{
			data=classfunctionname+data+newlinestring;
		}
		else
		{
			data=data+newlinestring;
		}
		if(logid==true)
		{
			tempid=(new Integer(id)).toString()+":";
		}
		switch(destination)
		{
			case LOG_STANDARDOUTPUT:
				// The four checks are independent ifs, but logtype equals at most one constant, so
				// at most one line is written per call.
				if(logtype==LOG_TYPEDATA && logdata==true && logleveldata>=level)
				{
					if(loglabel==true) { templabel="DATA:"; }
					System.out.println(tempdate+templabel+tempid+data);
				}
				if(logtype==LOG_TYPEWARNING && logwarning==true && loglevelwarning>=level)
				{
					if(loglabel==true) { templabel="WARNING:"; }
					System.out.println(tempdate+":"+templabel+tempid+data);
				}
				if(logtype==LOG_TYPEERROR && logerror==true && loglevelerror>=level)
				{
					if(loglabel==true) { templabel="ERROR:"; }
					System.out.println(tempdate+":"+templabel+tempid+data);
				}
				if(logtype==LOG_TYPEDEBUG && logdebug==true && logleveldebug>=level)
				{
					if(loglabel==true) { templabel="DEBUG:"; }
					System.out.println(tempdate+":"+templabel+tempid+data);
				}
				break;

			case LOG_FILE:
				if(logtype==LOG_TYPEDATA && logdata==true && logleveldata>=level)
				{
					if(loglabel==true) { templabel="DATA:"; }
					// A write failure is only reported on standard output; the message is lost and
					// Log never throws.
					try { outputstream.writeBytes(tempdate+templabel+tempid+data); } catch(IOException e) { System.out.println("Logging.Log(): IO Exception Caught while opening logfile"); }
				}
				if(logtype==LOG_TYPEWARNING && logwarning==true && loglevelwarning>=level)
				{
					if(loglabel==true) { templabel="WARNING:"; }
					try { outputstream.writeBytes(tempdate+templabel+tempid+data); } catch(IOException e) { System.out.println("Logging.Log(): IO Exception Caught while opening logfile"); }
				}
				if(logtype==LOG_TYPEERROR && logerror==true && loglevelerror>=level)
				{
					try { outputstream.writeBytes(tempdate+templabel+tempid+data); } catch(IOException e) { System.out.println("Logging.Log(): IO Exception Caught while opening logfile"); }
				}
				if(logtype==LOG_TYPEDEBUG && logdebug==true && logleveldebug>=level)
				{
					try { outputstream.writeBytes(tempdate+templabel+tempid+data); } catch(IOException e) { System.out.println("Logging.Log(): IO Exception Caught while opening logfile"); }
				}
				break;

			case LOG_DATABASE:
				break;

			default:
				break;
		}
	}

	public void Close()
	{
		// Exceptions while closing are swallowed, so Close always returns normally.
		if(destination==LOG_FILE) { try { fileoutputstream.close(); }
                                               catch(IOException e) { }
			}
	}

	public String getFilename()
	{
		return outputfile.getPath()+outputfile.getName();
	}

	public String getVersion()
	{
		return VERSION;
	}

}
