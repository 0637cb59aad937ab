package be.obvovik.bizconnect;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.Item;
import be.obvovik.databinding.xml.Java2Xml;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the Bizconnect frame: a new FTP connection through the connection dialog to Apache
 * FtpServer on loopback, a file sent from the Local panel to the FTP panel and fetched back into
 * another local folder through the spool folder (after a get whose options were closed by the
 * window frame fetched nothing).
 */
public class BizconnectFtpTransferTest {

	@TempDir
	Path tmp;
	FtpServer server;
	int port;
	Path home;
	Bizconnect bc;
	/**
	 * Kept so stop() can put the standard streams back after each test.
	 */
	PrintStream out = System.out, err = System.err;

	@BeforeEach
	void startServer() throws Exception {
		home = Files.createDirectories(tmp.resolve("ftphome"));
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(0);
		sf.addListener("default", lf.createListener());
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser u = new BaseUser();
		u.setName("bcuser");
		u.setPassword("bcpwd");
		u.setHomeDirectory(home.toString());
		// Without write permission the server would refuse the upload.
		u.setAuthorities(List.of(new WritePermission()));
		um.save(u);
		sf.setUserManager(um);
		server = sf.createServer();
		server.start();
		port = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	@AfterEach
	void stop() throws Exception {
		if (bc != null) {
			Gui.onEdt(() -> {
				bc.dispose();
				return null;
			});
		}
		System.setOut(out);
		System.setErr(err);
		server.stop();
	}

	@Test
	void transferLocalToFtpAndBack() throws Exception {
		Path spool = Files.createDirectories(tmp.resolve("spool"));
		Path up = Files.createDirectories(tmp.resolve("up"));
		Path down = Files.createDirectories(tmp.resolve("down"));
		// The same bytes must come back unchanged after the round trip through the server.
		byte[] data = "UNB+UNOA:1+SENDER+RECEIVER'\nUNZ+1'\n".getBytes("US-ASCII");
		Files.write(up.resolve("order.edi"), data);
		CfgBizconnect cfg = new CfgBizconnect();
		cfg.set__spooldir(spool.toString());
		cfg.set__trackdir(tmp.resolve("track").toString());
		String cfgfile = tmp.resolve("cfg.bizconnect.xml").toString();
		Java2Xml.saveSingleObject(cfg, cfgfile, "bizconnect_config", false, true, "");

		bc = Gui.onEdt(() -> {
			Bizconnect b = new Bizconnect(cfgfile);
			b.show();
			return b;
		});
		// Shows that the frame loaded the config file written just above.
		assertEquals(spool.toString(), bc.getConfig().get__spooldir());

		// File - New connection: the dialog, filled in and confirmed
		Gui.later(() -> bc.mi_newConnection.doClick());
		JDialog d = Gui.dialog("Make a new connection", 5000);
		ConnectionDialog cd = (ConnectionDialog) d;
		Gui.onEdt(() -> {
			cd.standardPanel.tf_host.setText("127.0.0.1");
			cd.standardPanel.tf_port.setText("" + port);
			cd.standardPanel.tf_user.setText("bcuser");
			cd.standardPanel.tf_pwd.setText("bcpwd");
			return null;
		});
		Gui.click(cd, "Ok");
		// One tab on the right appears once the connection is made.
		Gui.waitFor("the FTP tab", 15000, () -> bc.tabRight.getTabCount() == 1);
		ConnectionPanel ftp = (ConnectionPanel) Gui.onEdt(() -> bc.tabRight.getSelectedComponent());
		assertTrue(ftp instanceof be.obvovik.bizconnect.ftp.ConnectionPanelFTP);
		assertEquals("1-FTP-127.0.0.1", Gui.onEdt(() -> bc.tabRight.getTitleAt(0)));

		// Local -> FTP: the file selected on the left, the FTP root (selected on connect) on the right
		JTree local = bc.localPanel.getTree();
		Gui.onEdt(() -> {
			local.setSelectionPath(Gui.localPath(local, up.resolve("order.edi").toFile()));
			return null;
		});
		Gui.later(() -> bc.mi_left2right.doClick());
		Gui.waitFor("order.edi on the FTP server", 15000, () -> Files.exists(home.resolve("order.edi")));
		// The frame's cursor goes back to the default when the transfer ends.
		Gui.waitFor("the transfer to end", 15000, () -> bc.getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR);
		assertArrayEquals(data, Files.readAllBytes(home.resolve("order.edi")));

		// FTP -> Local: the listed item on the right, the folder "down" on the left
		JTree remote = ftp.getTree();
		// The listing on the right may refresh some time after the upload, so the test waits for
		// the item to appear.
		Gui.waitFor("order.edi listed in the FTP panel", 5000, () -> Gui.child(remote, new TreePath(remote.getModel().getRoot()),
				o -> "order.edi".equals(((Item) o).get__name())) != null);
		Gui.onEdt(() -> {
			TreePath root = new TreePath(remote.getModel().getRoot());
			remote.setSelectionPath(Gui.child(remote, root, o -> "order.edi".equals(((Item) o).get__name())));
			local.setSelectionPath(Gui.localPath(local, down.toFile()));
			return null;
		});
		// get options closed by the window frame: nothing is fetched
		Gui.later(() -> bc.mi_right2left.doClick());
		JDialog shut = Gui.dialog("FTP - get options", 10000);
		Gui.later(() -> shut.dispatchEvent(new WindowEvent(shut, WindowEvent.WINDOW_CLOSING)));
		// Waits for the closed dialog and the finished get before checking that nothing was
		// fetched.
		Gui.waitFor("the closed get to end", 15000, () -> !shut.isShowing() && bc.getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR);
		assertFalse(Files.exists(down.resolve("order.edi")));
		Gui.later(() -> bc.mi_right2left.doClick());
		// the get options are asked first, then whether to ask them again
		JDialog gd = Gui.dialog("FTP - get options", 10000);
		Gui.click(gd, "Ok");
		JDialog again = Gui.dialog("Option", 10000);
		Gui.click(again, "No");
		Gui.waitFor("order.edi in the local folder", 15000, () -> Files.exists(down.resolve("order.edi")));
		assertArrayEquals(data, Files.readAllBytes(down.resolve("order.edi")));
		// Answering No to asking again turns the get-options prompt off for this connection.
		assertFalse(ftp.getConnectionOptions().get__ask_get());
		// the fetched file left the spool folder for the selected folder
		assertEquals(0, spool.toFile().list().length);
	}
}
