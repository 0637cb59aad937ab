/*
 * Runs XUtil's xdaemon_transform command in-process against an XDaemonRMI object bound in an RMI
 * registry created on a free local port. The XML and stylesheet written to the temp dir go through
 * the command, and the test checks three things: the output file, that the daemon's history holds
 * exactly one entry, and that runAction returns a non-zero code when the stylesheet file does not
 * exist. The finally block unexports both the daemon and the registry, so the port and RMI threads
 * are released even when an assertion fails.
 */
package be.obvovik.jc.xmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XUtil -cmd xdaemon_transform against the transformation daemon XDaemonRMI bound in a local registry.
 */
class XUtilTest {

    @TempDir
    Path dir;

    @Test
    void xdaemonTransformWritesTheTransformedXmlWithStylesheetParameters() throws Exception {
        // Set before any remote object is exported, so RMI uses dynamic proxies instead of looking
        // for generated stub classes.
        System.setProperty("java.rmi.server.ignoreStubClasses", "true");
        Files.write(dir.resolve("in.xml"), "<order><line qty=\"2\">bolt</line><line qty=\"5\">nut</line></order>".getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("trans.xsl"), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:param name=\"who\"/><xsl:output method=\"xml\" omit-xml-declaration=\"yes\"/>"
                + "<xsl:template match=\"/order\"><items for=\"{$who}\"><xsl:for-each select=\"line\"><item n=\"{@qty}\"><xsl:value-of select=\".\"/></item></xsl:for-each></items></xsl:template>"
                + "</xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // registry can bind the same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Registry registry = LocateRegistry.createRegistry(port);
        XDaemonRMI daemon = new XDaemonRMI(CfgXDaemon.getDefault());
        try {
            // Bound under the same name that is passed as -urlsuffix to the command below.
            registry.rebind("JCXDaemon", daemon);
            XUtil.main(new String[] { "-cmd", "xdaemon_transform", "-svr", "127.0.0.1:" + port, "-u", "t", "-p", "n", "-urlsuffix", "JCXDaemon",
                    "-xml_in", dir.resolve("in.xml").toString(), "-xsl_in", dir.resolve("trans.xsl").toString(), "-xml_out", dir.resolve("out.xml").toString(),
                    "-params", "who=acme" });
            assertEquals("<items for=\"acme\"><item n=\"2\">bolt</item><item n=\"5\">nut</item></items>",
                    new String(Files.readAllBytes(dir.resolve("out.xml")), StandardCharsets.UTF_8).trim());
            assertTrue(daemon.getTransformationHistory().size() == 1);
            // a stylesheet that cannot be read fails the command
            assertNotEquals(0, new XUtil().runAction(null, null, null, 0, null, new String[] { "-cmd", "xdaemon_transform", "-svr", "127.0.0.1:" + port,
                    "-u", "t", "-p", "n", "-urlsuffix", "JCXDaemon", "-xml_in", dir.resolve("in.xml").toString(), "-xsl_in", dir.resolve("none.xsl").toString(),
                    "-xml_out", dir.resolve("out2.xml").toString() }, null));
        } finally {
            UnicastRemoteObject.unexportObject(daemon, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
