/*
 * Starts TACACS+ daemons on free loopback ports with a test UserVerifier and logs on through
 * TacacsPlusClientLogonSession. The tests check that the Serializable the verifier answers comes
 * back from logon, and that a refused password raises TacacsLogonException. Each test takes a free
 * port by opening and closing a ServerSocket on port 0 and starts a daemon. Because the daemon
 * binds in its own thread, each test waits until that thread sits in accept before connecting.
 * Each test stops its daemons in a finally block, so the accept check in later tests does not see
 * a leftover daemon.
 */
package be.obvovik.tacacs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.Serializable;
import java.net.ServerSocket;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.Test;

/**
 * A TACACS+ server started by TacacsPlusServer.init on loopback with the caller's UserVerifier (the product has
 * none of its own), logged on to by the product's client session.
 */
public class TacacsPlusServerTest
{
	/** Accepts jcommerce/admin and answers its profile name. */
	static class Verifier implements UserVerifier
	{
		public Serializable check(String username, byte[] challenge, String randomString, String accessvector, String nasip)
			throws TacacsLogonException
		{
			// The client's password arrives as the challenge bytes; only jcommerce with admin
			// passes, and the returned string is what the client's logon hands back.
			if ("jcommerce".equals(username) && "admin".equals(new String(challenge)))
				return "profile:" + username;
			// Any other user or password is refused by throwing, which the wrong-password case
			// sees on the client as a TacacsLogonException.
			throw new TacacsLogonException("wrong password for " + username);
		}
		public boolean isActionAllowed(String token, String nasip, String cmd, String dir, Vector args) { return false; }
		public TacacsLogonSession getLogonSession(String token, String username, String nasip, String accessvector) { return null; }
	}

	/**
	 * True once any live TacacsPlusDaemon thread has a frame whose method is named accept;
	 * Thread.getAllStackTraces lists only live threads, so a daemon that was built but never
	 * started never counts.
	 */
	static boolean accepting()
	{
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof TacacsPlusDaemon)
				for (StackTraceElement e : t.getStackTrace())
					if (e.getMethodName().equals("accept")) return true;
		return false;
	}

	/** the daemon binds in its own thread: wait until it waits in accept */
	private static void waitUntilAccepting() throws InterruptedException
	{
		// Checks every 50 ms and gives up on the failed check with i = 101, after 101 sleeps or
		// about 5 seconds.
		for (int i = 0; !accepting(); i++) {
			if (i > 100) throw new AssertionError("TACACS+ daemon does not listen");
			Thread.sleep(50);
		}
	}

	@Test
	void goodLogonIsAcceptedAndAWrongPasswordRefused() throws Exception
	{
		int port;
		// Port 0 lets the system pick a free port; the socket is closed at once so the daemon can
		// bind that port itself.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		TacacsPlusServer.init("127.0.0.1", port, "sharedkey", new Verifier(), null);
		try {
			waitUntilAccepting();
			TacacsPlusClientLogonSession ok = TacacsPlusClientLogonSession.getNewSession("127.0.0.1", port, "sharedkey", null);
			ok.initSession("jcommerce", null, "tty1", "127.0.0.1");
			assertEquals("profile:jcommerce", ok.logon("admin"));

			TacacsPlusClientLogonSession bad = TacacsPlusClientLogonSession.getNewSession("127.0.0.1", port, "sharedkey", null);
			bad.initSession("jcommerce", null, "tty1", "127.0.0.1");
			assertThrows(TacacsLogonException.class, () -> bad.logon("wrong"));
		} finally {
			// The daemon that init starts is not held in a variable here, so every live daemon
			// thread is found and stopped.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof TacacsPlusDaemon) ((TacacsPlusDaemon) t).stopDaemon();
		}
	}

	@Test
	void aDaemonStartedAfterAnotherWasStoppedTakesLogonsOnItsOwnPort() throws Exception
	{
		int[] ports = new int[2];
		for (int i = 0; i < 2; i++)
			try (ServerSocket s = new ServerSocket(0)) { ports[i] = s.getLocalPort(); }
		TacacsPlusDaemon first = new TacacsPlusDaemon(), second = new TacacsPlusDaemon();
		first.setPort(ports[0]);
		first.init();
		// first is initialised and stopped without ever being started, so it has no live thread
		// and waitUntilAccepting can only be satisfied by second.
		first.stopDaemon();
		second.setPort(ports[1]);
		second.setSecKey("sharedkey");
		second.setUserVerifier(new Verifier());
		second.start();
		try {
			waitUntilAccepting();
			TacacsPlusClientLogonSession ok = TacacsPlusClientLogonSession.getNewSession("127.0.0.1", ports[1], "sharedkey", null);
			ok.initSession("jcommerce", null, "tty1", "127.0.0.1");
			assertEquals("profile:jcommerce", ok.logon("admin"));
		} finally {
			second.stopDaemon();
		}
	}

	@Test
	void aLogonAnsweredWithAClassOutsideTheProductAndTheJdkHandsNothingBack() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		TacacsPlusDaemon daemon = new TacacsPlusDaemon();
		daemon.setPort(port);
		daemon.setSecKey("sharedkey");
		// This verifier accepts any password and answers an X500Principal instead of a string; the
		// client's logon then returns null rather than that object.
		daemon.setUserVerifier(new Verifier() {
			public Serializable check(String username, byte[] challenge, String randomString, String accessvector, String nasip)
			{
				return new X500Principal("CN=" + username);
			}
		});
		daemon.start();
		try {
			waitUntilAccepting();
			TacacsPlusClientLogonSession ses = TacacsPlusClientLogonSession.getNewSession("127.0.0.1", port, "sharedkey", null);
			ses.initSession("jcommerce", null, "tty1", "127.0.0.1");
			assertNull(ses.logon("admin"));
		} finally {
			daemon.stopDaemon();
		}
	}
}
