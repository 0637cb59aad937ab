/*
 * Starts GreenMail SMTP on a dynamic port and a JDK HttpServer on an ephemeral loopback port; the
 * server's /sms context records each request's Content-Type and body. It then copies the shipped
 * runner settings into a temp folder, rewriting the SMTP port, gateway URL and log path. It runs
 * NotificationRunner.main on them with the shipped notifications file and checks the two received
 * mails and the single gateway post. Both servers are stopped in finally.
 */
package be.obvovik.comms.server.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * NotificationRunner run as its command runs it, on a copy of the shipped conf/notification settings moved to
 * GreenMail on loopback (mail and mail-to-SMS) and a local HTTP SMS gateway, with the shipped notifications file.
 */
public class NotificationRunnerTest
{
	@TempDir
	Path tmp;

	static void replace(Path file, String from, String to) throws Exception
	{
		String s = Files.readString(file);
		// Asserting the text is present makes a change to the shipped file fail here, instead of
		// silently keeping the original port or path; String.replace rewrites every occurrence.
		assertTrue(s.contains(from), file + " holds " + from);
		Files.writeString(file, s.replace(from, to));
	}

	@Test
	void sendsMailMailToSmsAndHttpSms() throws Exception
	{
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		List<String> posts = new ArrayList<>();
		// Port 0 picks a free port, which is read back from getAddress() when the settings are
		// rewritten.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/sms", x -> {
			try (InputStream in = x.getRequestBody()) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				in.transferTo(b);
				// Each entry is the Content-Type, a newline, then the UTF-8 body, which is the
				// shape the startsWith("text/xml\n") check relies on.
				posts.add(x.getRequestHeaders().getFirst("Content-Type") + "\n" + b.toString(StandardCharsets.UTF_8));
			}
			// The length 2 matches the two bytes of "OK"; close() ends the exchange.
			x.sendResponseHeaders(200, 2);
			x.getResponseBody().write("OK".getBytes());
			x.close();
		});
		gateway.start();
		try {
			Path cfg = tmp.resolve("cfg.notificationrunner.xml");
			Files.copy(Path.of("conf/notification/cfg.notificationrunner.xml"), cfg);
			replace(cfg, "<port>3025<", "<port>" + mail.getSmtp().getPort() + "<");
			replace(cfg, "http://127.0.0.1:8025/", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
			replace(cfg, "conf/trace/notification.log", tmp.resolve("notification.log").toString());

			NotificationRunner.main(new String[] { cfg.toString(), "conf/notification/notifications.xml" });

			// This waits up to 5000 ms for two messages. The index checks below assume the plain
			// mail arrives before the mail-to-SMS one.
			assertTrue(mail.waitForIncomingEmail(5000, 2));
			MimeMessage[] got = mail.getReceivedMessages();
			assertEquals(2, got.length);
			assertEquals("bob@localhost", got[0].getAllRecipients()[0].toString());
			assertEquals("order 1 received", got[0].getSubject());
			// The plain mail is multipart; its second part carries the message content checked
			// next.
			Multipart mp = (Multipart) got[0].getContent();
			assertEquals("UNB+UNOA:1+SENDER1+RECEIVER1'UNZ+1'", GreenMailUtil.getBody(mp.getBodyPart(1)));
			assertEquals("32470000000@sms.localhost", got[1].getAllRecipients()[0].toString());
			assertEquals("order 1 received", GreenMailUtil.getBody(got[1]));

			// The HTTP SMS is checked separately from the two mails: exactly one post must have
			// reached the gateway.
			assertEquals(1, posts.size());
			String post = posts.get(0);
			assertTrue(post.startsWith("text/xml\n"), post);
			assertTrue(post.contains("<TO>0032470000000</TO>"), post);
			assertTrue(post.contains("<BODY>order 1 received</BODY>"), post);
		} finally {
			gateway.stop(0);
			mail.stop();
		}
	}
}
