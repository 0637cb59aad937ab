/*
 * Collects the script file a recording goes to and its character encoding, through a text field
 * with a browse button and an editable encoding box over Ok and Cancel. Callers check the public
 * ok flag, then read getFilename and getEncoding after the dialog closes. ok starts false and only
 * Ok sets it, to true only when the trimmed file name is not empty; Cancel disposes without
 * touching it. setSize also centers the dialog on the screen.
 */
package be.obvovik.bizconnect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the script file a recording is written to and its encoding. ok is true only after Ok
 * with a file name filled in.
 */
public class RecordDialog extends JDialog {
	/**
	 * Public so the caller can read it after dispose; it stays false after Cancel or closing the
	 * window.
	 */
	public boolean ok = false;
	JPanel fieldPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JLabel scriptFileLabel = new JLabel();
	JLabel encodingLabel = new JLabel();
	JTextField tf_file = new JTextField();
	JButton b_browse = new JButton(Bizconnect.icon_browse);
	/**
	 * The box is made editable below, so getEncoding can return typed text as well as the three
	 * listed names.
	 */
	JComboBox cb_encoding = new JComboBox(new DefaultComboBoxModel(new String[] {"UTF-8", "ISO-8859-1", "US-ASCII"}));
	JButton b_ok = new JButton();
	JButton b_cancel = new JButton();

	public RecordDialog(Bizconnect bc) {
		super(bc);
		try {
			// An exception while building is printed, not thrown.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setTitle("Record script");
		fieldPanel.setLayout(new GridBagLayout());
		scriptFileLabel.setForeground(Color.black);
		scriptFileLabel.setText("Script file");
		encodingLabel.setForeground(Color.black);
		encodingLabel.setText("Encoding");
		cb_encoding.setEditable(true);
		// No border, so the icon button sits flush beside the file field.
		b_browse.setBorder(null);
		b_browse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_browse_actionPerformed(e);
			}
		});
		b_ok.setText("Ok");
		b_ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_ok_actionPerformed(e);
			}
		});
		b_cancel.setText("Cancel");
		b_cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		fieldPanel.add(scriptFileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		fieldPanel.add(tf_file, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		fieldPanel.add(b_browse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
		fieldPanel.add(encodingLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		// The encoding box spans two columns, under both the file field and the browse button.
		fieldPanel.add(cb_encoding, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
		buttonPanel.add(b_ok, null);
		buttonPanel.add(b_cancel, null);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(b_ok);
	}

	void b_browse_actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser();
		// The .xsl filter is added as a choice; the chooser's accept-all filter stays available.
		fc.addChoosableFileFilter(new ScriptFileFilter("xsl", "Script files (.xsl)"));
		// A save dialog lets a file that does not exist yet be named; cancelling leaves the field
		// as it was.
		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// The absolute path is stored, so the result does not depend on the chooser's current
			// folder.
			tf_file.setText(file.getAbsolutePath());
		}
	}

	void b_ok_actionPerformed(ActionEvent e) {
		// Because getFilename trims, a name of only spaces gives ok false.
		ok = getFilename().length() > 0;
		dispose();
	}

	public String getFilename() {
		return tf_file.getText().trim();
	}

	public String getEncoding() {
		// Returns the selected or typed item; with the editable box a typed entry also comes back
		// as a String.
		return (String) cb_encoding.getSelectedItem();
	}

	/**
	 * Overridden so every sizing call also centers; 500x150 on a 1920x1080 screen gives location
	 * (710, 465).
	 */
	public void setSize(int x, int y) {
		super.setSize(x, y);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - x) / 2, (screenSize.height - y) / 2);
	}
}
