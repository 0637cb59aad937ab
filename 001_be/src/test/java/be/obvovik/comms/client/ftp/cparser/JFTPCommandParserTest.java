/*
 * Runs JFTP command scripts through JFTPCommandParser against a loopback FTP server that
 * ConnectorFTPTest.ftpServer builds over a fresh home folder for each test. Each test writes a
 * script of single-quoted commands into the temp folder, runs it with "-S" and the script path,
 * and checks the returned code: 0 on success, 1 when login fails. It also checks the files left in
 * the server's home. The run helper records "COMMAND:STATUS" strings from the parser's callback,
 * so a failing assertion prints the whole status trail.
 */
package be.obvovik.comms.client.ftp.cparser;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.ftp.ConnectorFTPTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A legacy JFTP script run by JFTPCommandParser against Apache FtpServer on loopback. */
public class JFTPCommandParserTest {

  @TempDir Path tmp;
  FtpServer server;
  Path home;
  int port;

  @BeforeEach
  void start() throws Exception {
    home = Files.createDirectories(tmp.resolve("home"));
    server = ConnectorFTPTest.ftpServer(home);
    // The server binds its own free port, so the port is read back from the "default" listener,
    // which needs the DefaultFtpServer cast; every script puts it in OPEN.
    port = ((DefaultFtpServer) server).getListener("default").getPort();
  }

  @AfterEach
  void stop() {
    // Each test starts its own server over a new home, so stopping it here keeps files from one
    // test out of the next.
    server.stop();
  }

  /**
   * The script opens, logs in, switches to passive mode, sends MODE '2', uploads in as up.edi,
   * downloads it again into back, deletes it and says BYE. Only the password varies, so the same
   * script serves both the success test and the wrong-password test. The return value is the
   * parser's exit code, and statuses gets one entry per callback.
   */
  private int run(String password, Path in, Path back, List<String> statuses) throws Exception {
    Path script = tmp.resolve("put_get.ftp");
    Files.write(script, List.of(
        "OPEN '127.0.0.1' 'UNIX' '" + port + "' ''",
        "USER 'ftpuser' '" + password + "' 'false'",
        "SETLOCALMODE 'PASSIVE'",
        "MODE '2'",
        "PUT '" + in + "' 'up.edi' 'true'",
        "GET 'up.edi' '" + back + "' 'true'",
        "DEL 'up.edi'",
        "BYE"));
    return JFTPCommandParser.run(new String[] {"-S", script.toString()},
        cmd -> statuses.add(cmd.getCommand() + ":" + cmd.getCurrentStatus()));
  }

  @Test
  void scriptPutsGetsAndDeletes() throws Exception {
    Path in = tmp.resolve("order.edi");
    Path back = tmp.resolve("back.edi");
    byte[] data = new byte[20000];
    // i * 11 wraps in the byte cast, so the data is a repeating, non-constant pattern; for example
    // i = 24 gives 264, which is stored as 8.
    for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 11);
    Files.write(in, data);
    List<String> statuses = new ArrayList<>();
    assertEquals(0, run("secret", in, back, statuses), statuses.toString());
    // The round trip must give back every byte unchanged, which fails if the transfer alters the
    // data.
    assertArrayEquals(data, Files.readAllBytes(back));
    // The DEL step ran after the GET, so the uploaded copy must be gone from the server's home.
    assertFalse(Files.exists(home.resolve("up.edi")));
    // The trail is printed with the message, so a missing "PUT:SUCCESS" shows which step failed
    // instead.
    assertTrue(statuses.contains("PUT:SUCCESS"), statuses.toString());
  }

  @Test
  void scriptWithAnEmptyLineRuns() throws Exception {
    Path in = tmp.resolve("order.edi");
    Files.write(in, new byte[] {1, 2, 3});
    Path script = tmp.resolve("put.ftp");
    Files.write(script, List.of(
        "OPEN '127.0.0.1' 'UNIX' '" + port + "' ''",
        "USER 'ftpuser' 'secret' 'false'",
        "",
        "SETLOCALMODE 'PASSIVE'",
        "PUT '" + in + "' 'up.edi' 'true'",
        "BYE"));
    // A null callback is passed here, and the run is still expected to return 0.
    assertEquals(0, JFTPCommandParser.run(new String[] {"-S", script.toString()}, null));
    assertTrue(Files.exists(home.resolve("up.edi")));
  }

  @Test
  void mputFromAFolderGivenWithoutTrailingSeparator() throws Exception {
    Path out = Files.createDirectories(tmp.resolve("out"));
    byte[] data = "UNB+UNOA:1+SENDER+RECEIVER'UNZ+1'".getBytes("US-ASCII");
    Files.write(out.resolve("order.edi"), data);
    Path script = tmp.resolve("mput.ftp");
    Files.write(script, List.of(
        "OPEN '127.0.0.1' 'UNIX' '" + port + "' ''",
        "USER 'ftpuser' 'secret' 'false'",
        "SETLOCALMODE 'PASSIVE'",
        "MPUT '*.edi' '" + out + "'",
        "BYE"));
    assertEquals(0, JFTPCommandParser.run(new String[] {"-S", script.toString()}, null));
    // MPUT with no remote name is expected to store the file under its own name in the server's
    // home.
    assertArrayEquals(data, Files.readAllBytes(home.resolve("order.edi")));
  }

  @Test
  void wrongPasswordFailsTheScript() throws Exception {
    Path in = tmp.resolve("order.edi");
    Files.write(in, new byte[] {1, 2});
    List<String> statuses = new ArrayList<>();
    // A rejected login must make the run return 1, record "USER:FAILED", and leave no upload
    // behind.
    assertEquals(1, run("wrong", in, tmp.resolve("back.edi"), statuses));
    assertTrue(statuses.contains("USER:FAILED"), statuses.toString());
    assertFalse(Files.exists(home.resolve("up.edi")));
  }
}
