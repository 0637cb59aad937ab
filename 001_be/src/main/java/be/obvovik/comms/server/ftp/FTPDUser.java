package be.obvovik.comms.server.ftp;

import be.obvovik.securitydaemon.DaemonProperties;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.UserProfile;

import iaik.x509.X509Certificate;

import java.io.File;
import java.io.IOException;

/**
 * The FTP settings of a logged-on user, read from the jcftp* values of the user's profile in
 * the SecurityDaemon: home folder (with its prefix), whether access is kept inside the home
 * folder, the control folders, and what happens to an original file after a checksum.
 */
public class FTPDUser extends DaemonProperties
{
	private String name = null;
	private String home = null;
	private boolean homeonly = true;
	private String prefix = null;
	private String incontroldir = null;
	private String outcontroldir = null;
	private String copyoriginalfileto = null;
	private boolean deleteoriginalfile = false;
	private boolean callcopydeleteatchecksum = false;
	/**
	 * Transient, so a deserialized user has no certificate.
	 */
	private transient X509Certificate certificate = null;

	public FTPDUser(Profile p)
	{
		init(p);
		// Without a profile there is no certificate.
		if (p != null)
			certificate = new UserProfile(p).getCertificate();
	}

	public void set__jcftphome(String s) { home = s; }
	/**
	 * Access is kept inside the home unless the value is "false" in any case; a missing or other
	 * value keeps it on.
	 */
	public void set__jcftphomeonly(String s) { homeonly = !"false".equalsIgnoreCase(s); }
	public void set__jcftpprefix(String s) { prefix = s; }
	public void set__jcftpincontroldir(String s) { incontroldir = s; }
	public void set__jcftpoutcontroldir(String s) { outcontroldir = s; }
	public void set__jcftpcopyoriginalfileto(String s) { copyoriginalfileto = s; }
	/**
	 * Unlike homeonly, these two are on only for "true"; anything else, null included, turns them
	 * off.
	 */
	public void set__jcftpdeleteoriginalfile(String s) { deleteoriginalfile = "true".equalsIgnoreCase(s); }
	public void set__jcftpcallcopydeleteatchecksum(String s) { callcopydeleteatchecksum = "true".equalsIgnoreCase(s); }

	public String get__incontroldir() { return incontroldir; }
	public String get__outcontroldir() { return outcontroldir; }
	public String get__copyoriginalfileto() { return copyoriginalfileto; }
	public boolean get__deleteoriginalfile() { return deleteoriginalfile; }
	public boolean get__callcopydeleteatchecksum() { return callcopydeleteatchecksum; }

	public void setName(String s) { name = s; }
	public String getName() { return name; }

	/**
	 * @return the user's home folder (the prefix followed by the home, a relative one taken from the
	 * working folder) as first element, or null when the profile has no home
	 */
	public String[] getHome()
	{
		if (home == null)
			return null;
		// Prefix and home are joined with no separator added: prefix "/data" and home "user1" give
		// "/datauser1".
		File f = new File((prefix == null) ? home : prefix + home);
		// Separators become '/', so the path reads the same on every platform.
		return new String[] { f.getAbsolutePath().replace(File.separatorChar, '/') };
	}
	/** @return the file or folder at a path, as this user may reach it */
	public VirtualObject produceObject(String path, FTPDaemon daemon) throws FTPDException
	{
		return new VirtualFile(path, this, false, daemon);
	}
	public X509Certificate getUserCertificate()
	{
		return certificate;
	}
	/**
	 * Reading and writing are judged alike, by inHome only.
	 */
	public boolean verifyReadAccess(String path)
	{
		return inHome(path);
	}
	public boolean verifyWriteAccess(String path)
	{
		return inHome(path);
	}
	/** a path is allowed when access is not kept to the home folder, or when it lies inside it */
	private boolean inHome(String path)
	{
		if (!homeonly)
			return true;
		if (getHome() == null || path == null)
			return false;
		try {
			// Both paths are made canonical first, so "/home/a/../b" is judged as "/home/b".
			String h = new File(getHome()[0]).getCanonicalPath().replace(File.separatorChar, '/');
			String p = new File(path).getCanonicalPath().replace(File.separatorChar, '/');
			// The added '/' keeps a sibling such as "/home/ab" from passing as inside "/home/a".
			// The home itself is allowed.
			return p.equals(h) || p.startsWith(h.endsWith("/") ? h : h + "/");
		} catch (IOException e) {
			// A path that cannot be resolved is refused.
			return false;
		}
	}
}
