/*
 * Fills user id and password from an HTTP Basic Authorization header: the text after the
 * six-character "Basic " prefix is Base64-decoded and split at the first colon. For example
 * "alice:pw" gives alice and pw, and "alice:" leaves the password null.
 */
package be.obvovik.securitydaemon;

import be.obvovik.tools.Base64Converter;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public class HTTPBasicAuthUserCredentials extends BasicUserCredentials implements Serializable
{
	public HTTPBasicAuthUserCredentials(HttpServletRequest request)
	{
		if(request == null) return;
		String auth = request.getHeader("Authorization");
		if( auth != null && auth.startsWith("Basic"))
		{
			String enc = auth.substring(6);
			String dstr = new String(Base64Converter.decode(enc.getBytes()));
			int i = dstr.indexOf(':');
			if(i != -1)
			{
				setUserId(dstr.substring(0,i));
				if(i < (dstr.length()-1))
				{
					setPassword(dstr.substring(i+1));
				}
			}
		}
	}
}
