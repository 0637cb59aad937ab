package be.obvovik.bizconnect;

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
 * Help - About: the name and version of Bizconnect, closed with Ok.
 */
public class About extends JDialog {
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JButton jButton1 = new JButton();

	public About() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setTitle("About Bizconnect");
		setModal(true);
		jLabel1.setText("Bizconnect");
		jLabel2.setText("Version " + Bizconnect.VERSION);
		jButton1.setText("Ok");
		jButton1.addActionListener(new About_jButton1_actionAdapter(this));
		jPanel1.setLayout(new GridLayout(2, 1));
		jPanel1.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
		jPanel1.add(jLabel1);
		jPanel1.add(jLabel2);
		jPanel2.add(jButton1);
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(jButton1);
		setSize(300, 150);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - 300) / 2, (screenSize.height - 150) / 2);
	}

	void jButton1_actionPerformed(ActionEvent e) {
		dispose();
	}
}
