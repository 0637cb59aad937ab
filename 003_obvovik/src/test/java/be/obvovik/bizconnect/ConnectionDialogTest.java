/*
 * Drives a ConnectionDialog on the Swing event thread through Gui.onEdt. It switches the protocol
 * first with changeProtocol, then through the protocol combo box, and checks the tab count, the
 * second tab's title, the default port and the ConnectionPrms that getConnectionParameters builds
 * from the form.
 */
package be.obvovik.bizconnect;

import static org.junit.jupiter.api.Assertions.*;

import be.obvovik.comms.client.ConnectionPrms;

import org.junit.jupiter.api.Test;

/** The connection dialog follows the protocol chosen on its Standard tab. */
public class ConnectionDialogTest {

	@Test
	void choosingAProtocolSwitchesTabsAndDefaults() throws Exception {
		Gui.onEdt(() -> {
			ConnectionDialog cd = new ConnectionDialog(null);
			// changeProtocol is called directly here, while the later switches go through the
			// combo box, so both paths must set FTP's two tabs and port 21.
			cd.changeProtocol("FTP");
			assertEquals("21", cd.standardPanel.tf_port.getText());
			assertEquals(2, cd.tp_logon.getTabCount());

			cd.standardPanel.tf_host.setText("127.0.0.1");
			cd.standardPanel.cb_protocol.setSelectedItem("HTTP");
			assertEquals("HTTP", cd.tp_logon.getTitleAt(1));
			assertEquals(3, cd.tp_logon.getTabCount());
			assertEquals("80", cd.standardPanel.tf_port.getText());
			ConnectionPrms cp = cd.getConnectionParameters();
			assertEquals("HTTP", cp.get__protocol());
			assertEquals("127.0.0.1", cp.get__hostname());
			assertEquals(80, cp.get__port());
			assertNotNull(cp.get__dirlistingparser());

			// Switching back from HTTP drops the third tab and puts port 21 back, and the
			// parameters then carry the "UNIX" listing parser.
			cd.standardPanel.cb_protocol.setSelectedItem("FTP");
			assertEquals(2, cd.tp_logon.getTabCount());
			cp = cd.getConnectionParameters();
			assertEquals("FTP", cp.get__protocol());
			assertEquals("UNIX", cp.get__dirlistingparser());
			assertEquals(21, cp.get__port());
			cd.dispose();
			// onEdt takes a Callable, so the lambda returns null where it has no result.
			return null;
		});
	}
}
