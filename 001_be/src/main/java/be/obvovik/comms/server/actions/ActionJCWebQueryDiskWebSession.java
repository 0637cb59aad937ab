package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.CfgCommServer;
import be.obvovik.comms.server.disk.CfgDISKDaemon;
import be.obvovik.comms.server.disk.DISKDaemon;
import be.obvovik.comms.server.disk.DISKDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.Naming;
import java.util.Hashtable;

/**
	This class represents the connection to a given url of a DiskDaemon.
	Used to get access to the insert logic of the DiskDaemon.
*/
public class ActionJCWebQueryDiskWebSession
{
	public static final String VERSION="1.0.002 (14/08/2002)";
	private DISKDaemonInterface daemon=null;

	public String serverurl="";

	private String last_serverurl="%%";


	public String getVersion()
	{
		return VERSION;
	}


/**
	Connects to the DiskDaemon defined in the parameter settings.
*/
	public void connect(ActionJCWebQuerySettings settings,boolean forceconnect,CfgCommServer cc)throws IllegalArgumentException
	{
		if(!forceconnect)
		{
//reuse existing connection ?
			if((daemon!=null)&&last_serverurl.length()>0&&last_serverurl.equals(settings.tmp_serverurl))
			{
				System.out.println("Using cached connection");
				return;
			}
		}

		DISKDaemonInterface xdaemon=null;

		// Cleared first so that a failed connect leaves serverurl empty; last_serverurl keeps its
		// old value.
		serverurl="";

		String xserverurl=settings.tmp_serverurl;

		try
		{
			System.out.println("Looking up DISKDAEMON in DiskWebSession:"+xserverurl);
			// The field is overwritten straight away, so a failed lookup leaves it null and the
			// in-process fallback below runs.
			daemon=(DISKDaemonInterface)Naming.lookup(xserverurl);
		}catch(java.net.MalformedURLException e)
		{
			System.out.println("ERROR:Exception caught looking up JC DiskDaemon:"+e.getClass().getName()+":"+e.getMessage());
			daemon=null;
		}catch(java.rmi.RemoteException e)
		{
			System.out.println("ERROR:Exception caught looking up JC DiskDaemon:"+e.getClass().getName()+":"+e.getMessage());
			daemon=null;
		}catch(java.rmi.NotBoundException e)
		{
			System.out.println("ERROR:Exception caught looking up JC DiskDaemon:"+e.getClass().getName()+":"+e.getMessage());
			daemon=null;
		}


		try
		{
			if(daemon==null)
			{
				// No registered daemon: a DISKDaemon is started in this process with the default
				// config, bound to this comms server's config.
				System.out.println("Lookup failed. Creating new DISKDAEMON in DiskWebSession.");
				xdaemon=new DISKDaemon();
				CfgDISKDaemon cfg=CfgDISKDaemon.getDefault();
				cfg.set__cfgcommserver(cc); 

				xdaemon.runDaemon(cfg);
				daemon=xdaemon;
			}

			serverurl=xserverurl;
			last_serverurl=settings.tmp_serverurl;
			System.out.println("CONNECT DISKDAEMON END !");
		}catch(java.rmi.RemoteException e)
		{
			throw new IllegalArgumentException("ERROR:RemoteException caught looking up JC DiskDaemon:"+e.getMessage());
		}catch(Exception ee)
		{
			throw new IllegalArgumentException("ERROR:Exception caught looking up JC DiskDaemon:"+ee.getClass().getName()+":"+ee.getMessage());
		}
	}


	/**
		Inserts the given filename through the DiskDaemon.
		@param puc UserCredentials.
		@param filename name of the file.
		@param props properties of the file, e.g    name=temp.tmp.
		@param params params values for the disk, e.g. homedir=c:\tmp
		@return Response object containing returned values.
	*/
	public Response insertfile(UserCredentials puc,String filename,Hashtable props,Hashtable params) throws IllegalArgumentException
	{
		Response returnvalue = new Response();
		try
		{
			// Needs a prior successful connect; any failure, including a null daemon, comes back
			// as IllegalArgumentException naming serverurl.
			returnvalue = daemon.insert(puc,filename,props,params,"ActionJCWebQuery.insertfile()",null);
			return returnvalue;
		}catch(java.io.IOException ioe)
		{
			throw new IllegalArgumentException("ERROR:IO Exception caught while inserting file from DiskDaemon:"+serverurl+":"+ioe.getClass().getName()+":"+ioe.getMessage());
		}catch(CommsError ce)
		{
			throw new IllegalArgumentException("ERROR:Comms Error caught while inserting file from DiskDaemon:"+serverurl+":"+ce.getClass().getName()+":"+ce.getMessage());
		}catch(Exception ee)
		{
			throw new IllegalArgumentException("ERROR:Exception caught while inserting file from DiskDaemon:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
		}

	}

}
