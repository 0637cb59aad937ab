/*
 * Shows a fixed-size modal About dialog with the product name and the version taken from
 * JCEventStudioDocument.VERSION, closed with Ok or Enter.
 */
package be.obvovik.bizconnect.eventmngr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help - About of the event studio: its name and version, closed with Ok.
 */
public class About extends JDialog {
	JPanel textPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JLabel nameLabel = new JLabel();
	JLabel versionLabel = new JLabel();
	JButton okButton = new JButton();

	public About() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setTitle("About Bizconnect event manager");
		// Being modal, showing the dialog blocks the caller until okButton_actionPerformed
		// disposes it.
		setModal(true);
		nameLabel.setText("Bizconnect event manager");
		versionLabel.setText("Version " + JCEventStudioDocument.VERSION);
		okButton.setText("Ok");
		okButton.addActionListener(new About_okButton_actionAdapter(this));
		textPanel.setLayout(new GridLayout(2, 1));
		textPanel.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
		textPanel.add(nameLabel);
		textPanel.add(versionLabel);
		buttonPanel.add(okButton);
		getContentPane().add(textPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		// The location uses the same 300 and 150 as the size to centre it, e.g. a 1280x1024 screen
		// gives (490, 437); changing one pair means changing the other.
		setSize(300, 150);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - 300) / 2, (screenSize.height - 150) / 2);
	}

	void okButton_actionPerformed(ActionEvent e) {
		dispose();
	}
}
