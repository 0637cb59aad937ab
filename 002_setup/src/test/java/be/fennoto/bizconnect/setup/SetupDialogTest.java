/*
 * Opens the real SetupDialog on copies of the two parameter files in a temporary working folder
 * and drives it through its Swing components, read from private fields by reflection. One test
 * edits the user name, presses Apply and checks that only the production file takes the new value.
 * The other types a port with letters, waits for the error popup, closes it and checks that the
 * old port is back. Both tests use the same copied files.
 */
package be.fennoto.bizconnect.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the real SetupDialog frame on copies of the shipped parameter files.
 */
class SetupDialogTest {

    /**
     * Static, so one folder is created before all tests and shared by them.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void copySamples() throws Exception {
	Path scripts = Files.createDirectories(dir.resolve("scripts"));
	for (String f : new String[] { "bc_parameters_production.xml", "bc_parameters_ct.xml" }) {
	    Files.copy(new File("scripts", f).toPath(), scripts.resolve(f));
	}
	// the dialog reads ./scripts/ of the working folder when its class loads
	System.setProperty("user.dir", dir.toString());
    }

    /**
     * Reads a private field declared on SetupDialog by name, whatever object is passed.
     */
    private static Object field(Object o, String name) throws Exception {
	java.lang.reflect.Field f = SetupDialog.class.getDeclaredField(name);
	f.setAccessible(true);
	return f.get(o);
    }

    private static SetupDialog open() throws Exception {
	// The one-element array lets the lambda pass back the dialog built on the event thread;
	// invokeAndWait returns only after it is shown.
	SetupDialog[] d = new SetupDialog[1];
	SwingUtilities.invokeAndWait(() -> {
	    d[0] = new SetupDialog("Setup");
	    d[0].setVisible(true);
	});
	return d[0];
    }

    @Test
    void applyWritesTheEditedValueToTheFile() throws Exception {
	SetupDialog dialog = open();
	JTextField user = (JTextField) field(dialog, "usernameField");
	assertEquals("user_production", user.getText());
	SwingUtilities.invokeAndWait(() -> {
	    // The text is set with leading spaces and "e" is delivered as a typed key event, so
	    // "alice" in the file shows the value was trimmed and the key path reached the dialog.
	    user.setText("  alic");
	    user.dispatchEvent(new KeyEvent(user, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
		    KeyEvent.VK_UNDEFINED, 'e'));
	    ((JButton) fieldQuiet(dialog, "applyButton")).doClick();
	});
	String prod = Files.readString(dir.resolve("scripts/bc_parameters_production.xml"));
	assertTrue(prod.contains("<user>alice</user>"), prod);
	String test = Files.readString(dir.resolve("scripts/bc_parameters_ct.xml"));
	assertTrue(test.contains("<user>user_ct</user>"), test);
    }

    @Test
    void aPortWithLettersIsRefusedAndRolledBack() throws Exception {
	SetupDialog dialog = open();
	JTextField port = (JTextField) field(dialog, "portField");
	assertEquals("25", port.getText());
	// invokeLater, so this thread stays free to find and close the error popup that the focus
	// handler opens.
	SwingUtilities.invokeLater(() -> {
	    // Listeners are called directly, with a gained event before the edit and a lost event
	    // after, in the order real focus changes would give.
	    for (FocusListener l : port.getFocusListeners()) {
		l.focusGained(new FocusEvent(port, FocusEvent.FOCUS_GAINED));
	    }
	    port.setText("80a");
	    for (FocusListener l : port.getFocusListeners()) {
		l.focusLost(new FocusEvent(port, FocusEvent.FOCUS_LOST));
	    }
	});
	JDialog error = null;
	// Polls up to 100 times at 100 ms for any showing dialog.
	for (int i = 0; i < 100 && error == null; i++) {
	    Thread.sleep(100);
	    for (Window w : Window.getWindows()) {
		if (w instanceof JDialog && w.isShowing()) {
		    error = (JDialog) w;
		}
	    }
	}
	assertNotNull(error, "no error dialog");
	JOptionPane pane = (JOptionPane) error.getContentPane().getComponent(0);
	assertEquals(ResourceBundle.getBundle("be/fennoto/bizconnect/setup/gui").getString("error.port"),
		pane.getMessage());
	JDialog shown = error;
	SwingUtilities.invokeAndWait(() -> shown.dispose());
	// An empty task queued behind the dispose waits until pending event-thread work, such as the
	// rollback, has run before the port is read.
	SwingUtilities.invokeAndWait(() -> { });
	assertEquals("25", port.getText());
	SwingUtilities.invokeAndWait(() -> dialog.dispose());
    }

    /**
     * Wraps checked reflection errors so the lookup can run inside an event-thread Runnable.
     */
    private static Object fieldQuiet(Object o, String name) {
	try {
	    return field(o, name);
	} catch (Exception e) {
	    throw new IllegalStateException(e);
	}
    }
}
