/*
 * Wraps one X509Certificate as a credential. equals holds when both certificates are null or the
 * certificates are equal, and cloneIt returns a new wrapper around the same certificate object.
 */
package be.obvovik.securitydaemon;

import java.security.cert.X509Certificate;

public class CertificateUserCredentials implements UserCredentials
{
	
	private X509Certificate certificate = null;
	
	public CertificateUserCredentials(X509Certificate c)
	{
		certificate = c;
	}
	
	public X509Certificate getCertificate()
	{
		return certificate;
	}
	
	public void setCertificate(X509Certificate cert)
	{
		certificate = cert;
	}
	
	 
	public boolean equals(Object obj)
	{
		if(obj != null && obj instanceof CertificateUserCredentials)
		{
			X509Certificate c = ((CertificateUserCredentials)obj).getCertificate();
			if(c != null && certificate != null && certificate.equals(c)) return true;
			if(c == null && certificate == null) return true;
			
		}
		return false;
	}
	
  

	public UserCredentials cloneIt()
	{
		return new CertificateUserCredentials(certificate);
	}
}
