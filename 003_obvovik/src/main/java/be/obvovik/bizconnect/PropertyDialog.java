/*
 * Builds a key/value entry dialog with two labelled text fields over Ok and Cancel. The key and
 * value fields hold the result: setKeyValue fills them and locks the key field, Ok overwrites them
 * from the text fields, and Cancel or Escape only disposes, keeping what was there. Callers read
 * getKey and getValue after the dialog closes, and setSize also centers the dialog on the screen.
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
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Modal dialog asking for one key and value. Ok takes both from the fields; Cancel leaves what
 * setKeyValue gave (null for a new entry). When editing, the key is shown but cannot be changed.
 */
public class PropertyDialog extends JDialog {
	BorderLayout mainBorderLayout = new BorderLayout();
	JPanel fieldPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	GridBagLayout fieldGridBagLayout = new GridBagLayout();
	JLabel keyLabel = new JLabel();
	JLabel valueLabel = new JLabel();
	JTextField tf_key = new JTextField();
	JTextField tf_value = new JTextField();
	JButton b_ok = new JButton();
	JButton b_cancel = new JButton();
	/**
	 * Both stay null until setKeyValue or Ok sets them, so a cancelled new entry can be told apart
	 * by a null key.
	 */
	String key = null;
	String value = null;

	public PropertyDialog(Bizconnect bc) {
		super(bc);
		try {
			// An exception while building is printed, not thrown.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		getContentPane().setLayout(mainBorderLayout);
		fieldPanel.setLayout(fieldGridBagLayout);
		keyLabel.setForeground(Color.black);
		keyLabel.setText("Key");
		valueLabel.setForeground(Color.black);
		valueLabel.setText("Value");
		b_ok.setText("Ok");
		b_ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_ok_actionPerformed(e);
			}
		});
		b_cancel.setText("Cancel");
		// The Cancel listener is kept in a variable so the same one can be bound to Escape below.
		java.awt.event.ActionListener cancel = new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_cancel_actionPerformed(e);
			}
		};
		b_cancel.addActionListener(cancel);
		fieldPanel.add(keyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		fieldPanel.add(valueLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		fieldPanel.add(tf_key, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		// Only the value row has weighty 1.0, so extra height goes below it and both rows stay at
		// the top.
		fieldPanel.add(tf_value, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		buttonPanel.add(b_ok, null);
		buttonPanel.add(b_cancel, null);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Enter presses Ok.
		getRootPane().setDefaultButton(b_ok);
		// WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever component in the dialog has focus.
		b_cancel.registerKeyboardAction(cancel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** Shows an existing entry for editing its value. */
	public void setKeyValue(String x, String y) {
		// Stored as well as shown, so Cancel returns the pair as given.
		key = x;
		value = y;
		tf_key.setText(x);
		// The key cannot be edited, so Ok returns the same key (trimmed) with the new value.
		tf_key.setEditable(false);
		tf_value.setText(y);
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	void b_ok_actionPerformed(ActionEvent e) {
		// The key is trimmed and the value kept as typed; an empty key field gives "" rather than
		// null.
		key = tf_key.getText().trim();
		value = tf_value.getText();
		dispose();
	}

	void b_cancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Overridden so every sizing call also centers; 400x200 on a 1280x1024 screen gives location
	 * (440, 412).
	 */
	public void setSize(int x, int y) {
		super.setSize(x, y);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - x) / 2, (screenSize.height - y) / 2);
	}
}
