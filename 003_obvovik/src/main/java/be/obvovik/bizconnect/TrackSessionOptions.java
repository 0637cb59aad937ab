/*
 * Shows a small dialog for the track session viewer settings: a viewer command and a stylesheet
 * path, with a file chooser that fills the stylesheet field. The caller fills the fields with
 * setViewer and setXSL, shows the dialog and then reads getViewer and getXSL. Ok copies the
 * trimmed field texts into the viewer and xsl fields, and Cancel sets both to null, so a null
 * result marks a cancel. The dialog is not made modal here.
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options - Tracksession viewer: the command that shows a track file and the XSL it is styled
 * with. getViewer() is null after Cancel.
 */
public class TrackSessionOptions extends JDialog {
	JPanel fieldPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JLabel viewerLabel = new JLabel();
	JLabel xslLabel = new JLabel();
	JTextField tf_viewer = new JTextField();
	JTextField tf_xsl = new JTextField();
	JButton b_browse = new JButton(Bizconnect.icon_browse);
	JButton b_ok = new JButton();
	JButton b_cancel = new JButton();
	/**
	 * Stays null until Ok or Cancel is pressed; Ok may store an empty string, which is different
	 * from the null that Cancel leaves.
	 */
	String viewer = null;
	String xsl = null;

	public TrackSessionOptions(Bizconnect bc) {
		super(bc);
		// A failure while building the components is only printed, so the dialog can still be
		// shown half built.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		fieldPanel.setLayout(new GridBagLayout());
		viewerLabel.setForeground(Color.black);
		viewerLabel.setText("Viewer command");
		xslLabel.setForeground(Color.black);
		xslLabel.setText("Stylesheet (XSL)");
		b_browse.setBorder(null);
		b_browse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				// The filter is added next to the chooser's default filter, so other files can
				// still be picked.
				fc.addChoosableFileFilter(new ScriptFileFilter("xsl", "Stylesheets (.xsl)"));
				if (fc.showOpenDialog(TrackSessionOptions.this) == JFileChooser.APPROVE_OPTION) {
					tf_xsl.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		b_ok.setText("Ok");
		b_ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An empty field gives "" rather than null, so a caller testing only for null
				// still treats a blank command as an answer.
				viewer = tf_viewer.getText().trim();
				xsl = tf_xsl.getText().trim();
				dispose();
			}
		});
		b_cancel.setText("Cancel");
		b_cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewer = null;
				xsl = null;
				dispose();
			}
		});
		// The viewer field spans grid columns 1 and 2, while in the row below the stylesheet field
		// takes column 1 and the browse button takes column 2, so both text fields start at the
		// same x.
		fieldPanel.add(viewerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		fieldPanel.add(tf_viewer, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		fieldPanel.add(xslLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		fieldPanel.add(tf_xsl, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
		fieldPanel.add(b_browse, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
		buttonPanel.add(b_ok, null);
		buttonPanel.add(b_cancel, null);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Enter anywhere in the dialog presses Ok.
		getRootPane().setDefaultButton(b_ok);
	}

	/**
	 * Fills only the text field; getViewer keeps its old value until Ok copies the field.
	 */
	public void setViewer(String x) {
		tf_viewer.setText(x);
	}

	public void setXSL(String x) {
		tf_xsl.setText(x);
	}

	public String getViewer() {
		return viewer;
	}

	public String getXSL() {
		return xsl;
	}

	/**
	 * Sizing also centres the dialog on the screen, e.g. 400x150 on a 1024x768 screen puts it at
	 * (312, 309).
	 */
	public void setSize(int x, int y) {
		super.setSize(x, y);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - x) / 2, (screenSize.height - y) / 2);
	}
}
