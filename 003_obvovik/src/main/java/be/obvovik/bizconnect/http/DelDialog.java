/*
 * Modal dialog that collects the user name and password for an HTTP remove and hands them back as
 * RemovePrms. The caller calls setPrms to prefill the fields, then setSize, which also centres the
 * dialog, then shows it and reads getPrms and wasCanceled after it closes. Only Ok builds new
 * parameters and clears the canceled flag.
 */
package be.obvovik.bizconnect.http;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.comms.client.RemovePrms;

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
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class DelDialog extends JDialog {

    /**
     * Starts true, so closing the window any other way than Ok also counts as canceled.
     */
    boolean canceled = true;

    BorderLayout mainBorderLayout = new BorderLayout();
    JPanel optionsPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton b_cancel = new JButton();
    JButton b_ok = new JButton();
    GridBagLayout optionsGridBagLayout = new GridBagLayout();
    JLabel userLabel = new JLabel();
    JLabel passwordLabel = new JLabel();
    JTextField tf_user = new JTextField();
    JPasswordField tf_pwd = new JPasswordField();

    RemovePrms rp = null;

    public DelDialog(Bizconnect bizconnect) {
        super(bizconnect);
        try {
            jbInit();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public DelDialog() {
        try {
            jbInit();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(mainBorderLayout);
        b_cancel.setText("Cancel");
        // One listener instance serves both the Cancel button and the Escape key below, so both
        // close the dialog the same way.
        ActionListener xxl = new ActionListener(this);
        b_cancel.addActionListener(xxl);
        b_ok.setText("Ok");
        b_ok.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                b_ok_actionPerformed(e);
            }
        });
        optionsPanel.setLayout(optionsGridBagLayout);
        userLabel.setForeground(Color.black);
        userLabel.setText("User");
        passwordLabel.setForeground(Color.black);
        passwordLabel.setText("Password");
        this.setTitle("HTTP - delete options");
        this.getContentPane().add(optionsPanel, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(b_ok, null);
        buttonPanel.add(b_cancel, null);
        optionsPanel.add(userLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 10, 0, 0), 0, 0));
        optionsPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 10, 0, 0), 0, 0));
        // Weight 1.0 with horizontal fill lets the text fields take the spare width while the
        // labels keep their size.
        optionsPanel.add(tf_user, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 10, 0, 10), 0, 0));
        optionsPanel.add(tf_pwd, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 10, 0, 10), 0, 0));
        // Enter in the dialog triggers Ok.
        getRootPane().setDefaultButton(b_ok);
        // escape cancels the dialog
        b_cancel.registerKeyboardAction(xxl, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
            0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    void b_cancel_actionPerformed(ActionEvent e) {
        canceled = true;
        dispose();
    }

    /**
     * Replaces rp with a new object holding only the trimmed user and password, so nothing else
     * from the object given to setPrms is carried into it.
     */
    void b_ok_actionPerformed(ActionEvent e) {
        rp = new RemovePrms();
        rp.set__username(tf_user.getText().trim());
        rp.set__password(new String(tf_pwd.getPassword()).trim());
        canceled = false;
        dispose();
    }

    public RemovePrms getPrms() {
        return rp;
    }

    /**
     * With null the fields keep whatever text they had and getPrms returns null unless Ok is
     * pressed.
     */
    public void setPrms(RemovePrms x) {
        rp = x;
        if (rp != null) {
            tf_user.setText(rp.get__username());
            tf_pwd.setText(rp.get__password());
        }
    }

    /**
     * Clamps the size to the screen before centring; a 400x150 dialog on a 1280x1024 screen is
     * placed at (440, 437).
     */
    private void inCenter() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2,
            (screenSize.height - frameSize.height) / 2);
    }

    /**
     * Centring here means every resize, such as the caller's setSize(400, 150) before show, places
     * the dialog mid-screen.
     */
    public void setSize(int x, int y) {
        super.setSize(x, y);
        inCenter();
    }

    /**
     * Stays true unless Ok was used, and Cancel or Escape set it back to true.
     */
    public boolean wasCanceled() {
        return canceled;
    }
}
