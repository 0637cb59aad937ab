/*
 * Tests SimpleNotifier's error popup in a child JVM, because SimpleNotifier exits the process.
 * This class's main runs SimpleNotifier on a thread, polls for a showing dialog, prints its title,
 * message and message type on one line and presses OK. The test launches that JVM and expects exit
 * code 0, which comes from SimpleNotifier itself, with exactly that printed line.
 */
package be.obvovik.tools.notifiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SimpleNotifierTest {

	/** runs in its own JVM, because SimpleNotifier ends with System.exit */
	public static void main(String[] args) throws Exception {
		new Thread(() -> SimpleNotifier.main(args)).start();
		// Up to 100 polls of 100 ms; exit 2 means the dialog was answered but SimpleNotifier did
		// not exit within 10 s, exit 3 means no dialog appeared.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					System.out.println(((JDialog) w).getTitle() + "|" + pane.getMessage() + "|" + pane.getMessageType());
					// OK is set on the event thread, which closes the dialog and lets
					// SimpleNotifier go on to its own exit.
					SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
					Thread.sleep(10000);
					System.exit(2);
				}
			}
		}
		System.exit(3);
	}

	@Test
	void theErrorPopupNamesScriptExitCodeAndTraceFileAndEndsWithZeroOnOk() throws Exception {
		// The child JVM reuses this JVM's java binary and class path; its arguments are the trace
		// file, the exit code and the script name, which the message is expected to repeat.
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), SimpleNotifierTest.class.getName(), "trace/cc.log", "3", "send.xml")
				.redirectErrorStream(true).start();
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		String out = new String(p.getInputStream().readAllBytes()).trim();
		assertEquals(0, p.exitValue(), out);
		assertEquals("CommsClient Error|CommsClient script 'send.xml' exited with code 3.\nCheck trace file 'trace/cc.log' for errors.|"
				+ JOptionPane.ERROR_MESSAGE, out);
	}
}
