package be.obvovik.rdbms;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
*Main class for handling RDBMS connections.
*Use a RDBMSProperties Object for storing all connection properties;
*a connection is returned as a RDBMSConnection Object.
*/
public class RDBMS
{
	public static final String VERSION="1.1.000 (10/01/2001)";
	//Static methods
/**
*Opens a connection to the RDBMS with the characteristics defined in prop.
*/
	public static final RDBMSConnection connectToServer(RDBMSProperties prop)
	throws ExceptionRDBMS
	{
		RDBMSConnection	returnvalue=new RDBMSConnection();

		String location="RDBMS.connectToServer()";

		Connection connection = null;

		boolean useODBC=prop.useODBCBridge();
		//Make the url
		String url="";
		if (useODBC)
		{
			url="jdbc:odbc";
		}
		else
		{
			url=prop.getProtocol();
		}

		// The URL is protocol, colon, socket, then suffix, e.g. with ODBC and socket mydsn it
		// becomes jdbc:odbc:mydsn followed by the suffix.
		url+=":"+prop.getSocket();
		url+=prop.getURLSuffix();

		try
		{
			Properties p = new Properties( );
			p.put("user",prop.getUsername());
			p.put("password",prop.getPassword());
			// The driver is instantiated directly and used through connect rather than through
			// DriverManager, so no driver registration is needed.
			Object o2=Class.forName(prop.getDriverName()).newInstance();
    		if (o2==null)
			{
				throw new Exception("Failed to get a new instance for RDBMS driver "+prop.getDriverName());
			}
			Driver driver = (Driver)o2;
			if (driver==null)
			{
				throw new Exception("Failed to get a new instance for RDBMS driver "+prop.getDriverName());
			}
			// A JDBC driver returns null from connect when it does not accept the URL, which the
			// check below turns into an error.
			connection = driver.connect(url, p);
			
			
			if (connection==null)
			{
				throw new Exception("Failed to make a new connection to URL "+url+", the connection is null");
			}
			returnvalue.setConnection(connection);
			returnvalue.setProperties(prop);

		}
		catch (SQLException e)
		{
			// SQL failures are tagged with error code 1 and carry the vendor code in the message.
			ExceptionRDBMS er=new ExceptionRDBMS("SQLException in "+location+": [SQL"+e.getErrorCode()+"] "+e.getMessage());
			er.setErrorCode(RDBMSError.CONNECTION_FAILED);
			throw er;
		}
		catch (Exception cnfe)
		{
			// Every other failure, including a missing driver class or a null connection, gets
			// error code 2 and the URL for diagnosis.
			ExceptionRDBMS er=new ExceptionRDBMS("Exception in "+location+":"+cnfe.getClass().getName()+":"+cnfe.getMessage()+"; URL="+url);
			er.setErrorCode(RDBMSError.CLASSNOTFOUND);
			throw er;
		}
		return returnvalue;
	}
}
