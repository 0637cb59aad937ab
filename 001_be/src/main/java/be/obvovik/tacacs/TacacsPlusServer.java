package be.obvovik.tacacs;

import be.obvovik.tools.Logging;

/**
 * Static entry point that configures one TacacsPlusDaemon and starts it.
 */
public class TacacsPlusServer
{

    public static final String VERSION = "1.0.002 (21/03/2002)";
    
    public static String getVersion()
    {
        return VERSION;
    }

    /**
    * Init and start a TACACS+ server.<br/>
    * After this method call, the server can accept incoming connections from the network.<br/>
    * Be careful to the userverifier. It must be a CRYPTOGRAPHICALLY STRONG implementation.
    * @param bindAddress The address/interface where the server will listen (format is string version of an ip address, e.g. 203.0.113.10)
    * @param tcpPort The number of the port where the server will listen
    * @param secKey The secret "key" registered in the others tacacs devices
    * @param userVerifier A valid "UserVerifier"
    * @param logging a valid logging (e.g. console output).
    */
    public static void init(String bindAddress, int tcpPort, String secKey, UserVerifier userVerifier, Logging logging)
    {
        TacacsPlusDaemon daemon=new TacacsPlusDaemon(logging);
		daemon.setPort(tcpPort);
		daemon.setSecKey(secKey);
        
        try
        {
			// A bind address that cannot be set is only printed, and the daemon is still started.
			daemon.setBindAddress(bindAddress);
        }
        catch (Exception e)
        {
				e.printStackTrace();
        }
        daemon.setUserVerifier(userVerifier);
        // start is called last so that port, key, bind address and verifier are all set before the
        // daemon begins.
        daemon.start();
    }
}
