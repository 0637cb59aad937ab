/*
 * Reports a failed script in an error dialog and then ends the JVM with status 0. main needs three
 * arguments: trace file, exit code and script name. With fewer it exits without a dialog. A
 * titled, centred frame is shown first as the dialog's parent.
 */
package be.obvovik.tools.notifiers;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SimpleNotifier extends JFrame {

	/**
	 * Commandline order : <tracefile> <exitcode> <scriptname>
	 */
	public static void main(String[] args) {
		if (args != null && args.length >= 3) {
			String title = "CommsClient Error";
			SimpleNotifier sn = new SimpleNotifier();
			sn.setTitle(title);
			sn.inCenter();
			sn.setVisible(true);
			Component parentComponent = sn;
			JOptionPane.showMessageDialog(parentComponent,
				"CommsClient script '"+args[2]+"' exited with code "+args[1]+".\nCheck trace file '"+args[0]+"' for errors.",
				title,
				JOptionPane.ERROR_MESSAGE);
		}
		System.exit(0);
	}

	private void inCenter() {
		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		// For a 1024 by 768 screen and a 200 by 100 frame, the top-left corner goes to (412, 334).
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

}
