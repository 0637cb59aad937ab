/*
 * Tests ConnectionPanel, which each test builds on the event thread with
 * Gui.onEdt(ConnectionPanel::new). The file tests use a fresh temp directory and reach it through
 * the local tree with Gui.localPath. The recording test runs two protocols through the Recorder
 * singleton and parses the output. The JMS test swaps in a proxy connection that always fails and
 * answers the resulting dialog from the test thread.
 */
package be.obvovik.bizconnect;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.bizconnect.jms.ItemModelJMS;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.Item;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Local panel: its tree table lists a folder when it opens, put keeps to the folder, a recording over it makes one stylesheet, and a failed JMS listing keeps its node. */
public class ConnectionPanelTest {

	/**
	 * JUnit creates this directory anew for each test and deletes it afterwards, so the listings
	 * only see the files a test writes.
	 */
	@TempDir
	Path tmp;

	@Test
	void openingAFolderListsFoldersFirstThenFilesInTheTable() throws Exception {
		// b.txt holds 2 bytes so that its size, 2L, can be found in the table; A.txt and b.txt
		// differ in case to test that files are ordered by name after the folder.
		Files.writeString(tmp.resolve("b.txt"), "bb");
		Files.writeString(tmp.resolve("A.txt"), "a");
		Files.createDirectory(tmp.resolve("sub"));
		ConnectionPanel cp = Gui.onEdt(ConnectionPanel::new);
		Gui.onEdt(() -> {
			JTree tree = cp.getTree();
			TreePath dir = Gui.localPath(tree, tmp.toFile());
			tree.expandPath(dir);
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) dir.getLastPathComponent();
			assertEquals(3, n.getChildCount());
			assertEquals("sub", ((File) ((DefaultMutableTreeNode) n.getChildAt(0)).getUserObject()).getName());
			assertEquals("A.txt", ((File) ((DefaultMutableTreeNode) n.getChildAt(1)).getUserObject()).getName());
			assertEquals("b.txt", ((File) ((DefaultMutableTreeNode) n.getChildAt(2)).getUserObject()).getName());
			// the table shows the opened rows with their sizes; the selection stays on the folder
			tree.setSelectionPath(dir);
			int row = tree.getRowForPath(dir);
			// The table has one row per visible tree row, so after expanding the folder its three
			// children sit right below it.
			assertEquals(tree.getRowCount(), cp.getTreeTable().getRowCount());
			// row + 3 is b.txt: the folder is at row, sub at row + 1, A.txt at row + 2; column 1
			// holds the size as a Long.
			assertEquals(2L, cp.getTreeTable().getValueAt(row + 3, 1));
			assertEquals(row, cp.getTreeTable().getSelectedRow());
			return null;
		});
	}

	@Test
	void putRefusesANameThatLeavesTheSelectedFolder() throws Exception {
		Path dir = Files.createDirectory(tmp.resolve("target"));
		Path f = Files.writeString(tmp.resolve("spooled.dat"), "data");
		ConnectionPanel cp = Gui.onEdt(ConnectionPanel::new);
		Gui.onEdt(() -> {
			// The selection is made on the event thread, but put then runs on the test thread
			// against that selected folder.
			cp.getTree().setSelectionPath(Gui.localPath(cp.getTree(), dir.toFile()));
			return null;
		});
		// The second element, starting with "..", would resolve one level up into tmp; the test
		// expects CommsException, the source file left in place and nothing written at
		// tmp/escaped.dat.
		assertThrows(CommsException.class, () -> cp.put(new String[] {f.toString(), "../escaped.dat"}));
		assertTrue(Files.exists(f));
		assertFalse(Files.exists(tmp.resolve("escaped.dat")));
	}

	@Test
	void aRecordingOfTwoProtocolsIsOneWellFormedStylesheet() throws Exception {
		ConnectionPanel cp = Gui.onEdt(ConnectionPanel::new);
		ConnectionOptions co = new ConnectionOptions();
		co.set__connectionPrms(new ConnectionPrms());
		cp.setConnectionOption(co);
		Path xsl = tmp.resolve("rec.xsl");
		// Recording starts on the singleton before the two records, and stop must follow them,
		// before the file is parsed; parse throws on XML that is not well formed.
		Recorder.getRecorder().start(xsl.toString(), "UTF-8");
		co.get__connectionPrms().set__protocol("FTP");
		Recorder.getRecorder().record(cp, "disconnect");
		co.get__connectionPrms().set__protocol("HTTP");
		Recorder.getRecorder().record(cp, "disconnect");
		Recorder.getRecorder().stop();
		org.w3c.dom.Element s = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xsl.toFile()).getDocumentElement();
		assertEquals("cc http", s.getAttribute("extension-element-prefixes"));
		assertEquals("1.0", s.getAttribute("version"));
	}

	@Test
	void aFailedJmsListingKeepsTheChildrenAndSaysSo() throws Exception {
		ConnectionPanel cp = Gui.onEdt(ConnectionPanel::new);
		// Every method called on this proxy throws CommsException, so any listing through cp.c
		// fails.
		cp.c = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class}, (o, m, a) -> {
			throw new CommsException("queue gone", 0, "", "", null);
		});
		// queue starts with one child; the test checks that the failed list leaves it there.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new Item());
		DefaultMutableTreeNode queue = new DefaultMutableTreeNode(new Item());
		root.add(queue);
		queue.add(new DefaultMutableTreeNode(new Item()));
		ItemModelJMS m = new ItemModelJMS(root, cp);
		// list is queued with later rather than run through onEdt, so the test thread is not held
		// while the "Message" dialog is up and can find it within 5000 ms and press OK.
		Gui.later(() -> m.list(queue));
		Gui.click(Gui.dialog("Message", 5000), "OK");
		assertEquals(1, queue.getChildCount());
	}
}
