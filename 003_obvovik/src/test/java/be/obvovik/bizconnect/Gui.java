/*
 * Static helpers that let a test thread drive Swing windows. Each Swing access goes through onEdt,
 * which waits for the event thread, or later, which only queues. waitFor polls a condition on the
 * event thread; dialog and click build on it to find a showing dialog by title and a button by its
 * exact text, searching the component tree depth first. localPath and child walk
 * DefaultMutableTreeNode trees.
 */
package be.obvovik.bizconnect;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Test helpers to drive the Swing windows of Bizconnect and the event studio. */
public class Gui {

	/**
	 * Must not be called on the event thread itself, where invokeAndWait throws.
	 */
	public static <T> T onEdt(Callable<T> c) throws Exception {
		// The lambda cannot assign to local variables, so the result and any exception travel out
		// through these references.
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception x) {
				e.set(x);
			}
		});
		// Rethrows the exception from the callable itself, so callers see its own type, for
		// example CommsException.
		if (e.get() != null) throw e.get();
		return r.get();
	}

	/**
	 * Returns at once; used for actions that open a dialog the test thread must then find and
	 * close.
	 */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Waits until the condition holds; on time-out fails with the text of any open dialog. */
	public static void waitFor(String what, long ms, BooleanSupplier cond) throws Exception {
		// The condition is checked on the event thread and then 50 ms pass, so with ms = 5000
		// there are at most about 100 checks before the failure.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (onEdt(() -> cond.getAsBoolean())) return;
			Thread.sleep(50);
		}
		// The open dialogs are named so a time-out shows, for example, an error message that was
		// shown instead.
		throw new AssertionError("timed out waiting for " + what + "; open dialogs: " + openDialogs());
	}

	static String openDialogs() throws Exception {
		return onEdt(() -> {
			StringBuilder sb = new StringBuilder();
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					sb.append("[").append(((JDialog) w).getTitle()).append(": ").append(texts(w)).append("]");
				}
			}
			return sb.toString();
		});
	}

	static String texts(Container c) {
		StringBuilder sb = new StringBuilder();
		for (Component k : c.getComponents()) {
			// A JOptionPane is also a Container, so the search goes on into it after taking its
			// message.
			if (k instanceof JOptionPane) sb.append(((JOptionPane) k).getMessage()).append(' ');
			if (k instanceof Container) sb.append(texts((Container) k));
		}
		return sb.toString();
	}

	/** Waits for a showing dialog with this title and returns it. */
	public static JDialog dialog(String title, long ms) throws Exception {
		AtomicReference<JDialog> d = new AtomicReference<>();
		// waitFor throws on time-out, so once it returns d holds the first showing dialog with
		// that exact title.
		waitFor("dialog " + title, ms, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					d.set((JDialog) w);
					return true;
				}
			}
			return false;
		});
		return d.get();
	}

	/** Clicks the button with this text inside the window, later on the EDT. */
	public static void click(Container w, String text) throws Exception {
		// The button is found on the event thread, but the click is only queued, so a handler that
		// opens another dialog does not hold the test thread.
		AbstractButton b = onEdt(() -> button(w, text));
		if (b == null) throw new AssertionError("no button " + text + " in " + w);
		later(b::doClick);
	}

	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			// The match is exact and case-sensitive, so "Ok" and "OK" find different buttons.
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** Opens the local tree down to f (each level is listed as it opens) and returns its path. */
	public static TreePath localPath(JTree tree, File f) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
		TreePath path = new TreePath(node);
		// For "/tmp/x" the parts are "", "tmp", "x": the first step looks for File("/") among the
		// root's children, then /tmp, then /tmp/x; empty parts after the first, from a doubled
		// "/", are skipped.
		String[] parts = f.getAbsolutePath().split("/");
		File cur = new File("/");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				if (parts[i].length() == 0) continue;
				cur = new File(cur, parts[i]);
			}
			// Each level is expanded before its children are read, since a folder's children are
			// listed as it opens.
			tree.expandPath(path);
			DefaultMutableTreeNode next = null;
			for (int k = 0; k < node.getChildCount(); k++) {
				DefaultMutableTreeNode ch = (DefaultMutableTreeNode) node.getChildAt(k);
				// Children are matched with File.equals on their user object; if several match,
				// the last one wins.
				if (cur.equals(ch.getUserObject())) next = ch;
			}
			if (next == null) throw new AssertionError("not in the local tree: " + cur);
			node = next;
			path = path.pathByAddingChild(node);
		}
		return path;
	}

	/** The child of the path's last node whose user object prints as name. */
	public static TreePath child(JTree tree, TreePath parent, java.util.function.Predicate<Object> p) {
		// Returns the path to the first child whose user object passes p, or null when none does,
		// including for a node without children.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getLastPathComponent();
		for (int k = 0; k < node.getChildCount(); k++) {
			DefaultMutableTreeNode ch = (DefaultMutableTreeNode) node.getChildAt(k);
			if (p.test(ch.getUserObject())) return parent.pathByAddingChild(ch);
		}
		return null;
	}
}
