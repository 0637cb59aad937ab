/*
 * Fetches one HTTPS resource through a proxy and copies its body to standard output. It first
 * installs a JVM-wide TLS socket factory whose trust checks come from the platform default trust
 * manager and which offers no client key. It then sets proxy system properties and a default
 * Authenticator that supplies credentials for the target server and the proxy. These globals are
 * set before the connection is opened so that the connection uses them. Any failure during the
 * request is printed rather than thrown.
 */
package test.comms.client.http;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import sun.misc.BASE64Encoder;

public class TestHTTPS
{

	/**
	 * Initialising the factory with a null KeyStore makes it load the platform default trust
	 * store. The first X509TrustManager among its managers is returned, and IllegalStateException
	 * is thrown if there is none.
	 */
	private static X509TrustManager defaultTrustManager() throws Exception
	{
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		TrustManager[] managers = tmf.getTrustManagers();
		for (int n = 0; n < managers.length; n++)
		{
			if (managers[n] instanceof X509TrustManager)
			{
				return (X509TrustManager) managers[n];
			}
		}
		throw new IllegalStateException("No default X509TrustManager available");
	}

	public static void main(String[] args) throws Exception
	{
		SSLContext ctx = SSLContext.getInstance("TLS");
		// Checks client and server certificate chains against the platform's default trust store
		final X509TrustManager defaultTm = defaultTrustManager();
		X509TrustManager tm = new X509TrustManager()
		{
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
			{
				defaultTm.checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
			{
				defaultTm.checkServerTrusted(chain, authType);
			}

			public X509Certificate[] getAcceptedIssuers()
			{
				return defaultTm.getAcceptedIssuers();
			}
		};
		// Provides no client certificate
		X509KeyManager km = new X509KeyManager()
		{
			public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
			{
				return null;
			}

			public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
			{
				return null;
			}

			public X509Certificate[] getCertificateChain(String alias)
			{
				return null;
			}

			public String[] getClientAliases(String keyType, Principal[] issuers)
			{
				return null;
			}

			public PrivateKey getPrivateKey(String alias)
			{
				return null;
			}

			public String[] getServerAliases(String keyType, Principal[] issuers)
			{
				return null;
			}

		};
		// The null SecureRandom lets the SSLContext use its default randomness source.
		ctx.init(new X509KeyManager[]
		{ km }, new X509TrustManager[]
		{ tm }, null);
		// This replaces the process-wide default, so every HttpsURLConnection created later in the
		// JVM uses this context, not only the one below.
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		InputStream i = null;
		Object oos = null;
		URL url;

		// The http.* properties cover plain http URLs, and the https.* pair below covers the https
		// URL actually fetched. Both point at the same proxy and port.
		System.setProperty("http.proxyHost", "proxy.example");
		System.setProperty("http.proxyPort", "8081");

		System.setProperty("https.proxyHost", "proxy.example");
		System.setProperty("https.proxyPort", "8081");

		// This is consulted only when the server or proxy sends an authentication challenge. The
		// reply is chosen by the requesting host name, and any other host gets null, meaning no
		// credentials are offered.
		Authenticator.setDefault(new Authenticator()
		{
			protected PasswordAuthentication getPasswordAuthentication()
			{
				System.out.println(this.getRequestingHost());
				if ("staging.example".equals(this.getRequestingHost()))
				{
					return new PasswordAuthentication("sampleuser", "SERVER_PASSWORD_PLACEHOLDER".toCharArray());
				}
				else if ("proxy.example".equals(this.getRequestingHost()))
				{
					return new PasswordAuthentication("proxyuser", "PROXY_PASSWORD_PLACEHOLDER".toCharArray());
				}
				else
				{
					return null;
				}
			}
		});

		// Lists the installed security providers in preference order.
		Provider[] providers = Security.getProviders();
		for (int i2 = 0; i2 < providers.length; i2++)
		{
			System.out.println(providers[i2].getName());
		}
		try
		{
			url = new URL("https://staging.example/httpserver");
			URLConnection urlc = url.openConnection();

			String userpass = "sampleuser" + ":" + "SERVER_PASSWORD_PLACEHOLDER";
			String authland = new BASE64Encoder().encode(userpass.getBytes());
			// The request is sent here, and an HTTP error status surfaces as an IOException caught
			// below.
			i = urlc.getInputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = i.read(buffer)) >= 0)
			{
				System.out.write(buffer, 0, read);
			}

		}
		catch (Throwable ex)
		{
			// Errors go to standard output, so they interleave with any body bytes already
			// written.
			ex.printStackTrace(System.out);
		}
		finally
		{
			// The stream stays null if the request failed before it was obtained, and errors while
			// closing are ignored.
			try
			{
				if (i != null)
				{
					i.close();
				}
			}
			catch (Exception ex)
			{
			}
		}
	}
}
