/*
 * Swing dialog that gathers a site command, its arguments and two key/value lists, then sends them
 * over a Connection and shows the reply. The Add, Edit and Delete buttons act on whichever tab is
 * selected, with tab 0 being Properties and any other tab Parameters, and they open a modal
 * PropertyDialog for input. Run reads both text fields and turns each table model into a Hashtable
 * with tablemodel2hashtable. It packs everything into a SitePrms and calls site on the connection
 * given through setConnectio. A connection must be set before Run, or the user only gets a
 * message; setSize recentres the dialog each time it is called.
 */
package be.obvovik.bizconnect.ftp;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.bizconnect.PropertyDialog;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.SitePrms;
import be.obvovik.comms.client.SiteSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class SiteDialog extends JDialog {
    /**
     * Icons are looked up relative to the package of the Bizconnect class, so the images must sit
     * in an icons folder beside that class.
     */
    public static Icon icon_add = new ImageIcon(Bizconnect.class.getResource("icons/add.gif"));
    public static Icon icon_edit = new ImageIcon(Bizconnect.class.getResource("icons/edit.gif"));
    public static Icon icon_delete = new ImageIcon(Bizconnect.class.getResource("icons/delete.gif"));
    BorderLayout mainBorderLayout = new BorderLayout();
    JPanel commandPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton b_cancel = new JButton();
    JButton b_ok = new JButton();
    GridBagLayout commandGridBagLayout = new GridBagLayout();
    JLabel commandLabel = new JLabel();
    JLabel argumentsLabel = new JLabel();
    JTextField tf_cmd = new JTextField();
    JTextField tf_args = new JTextField();
    JTabbedPane tablesTabbedPane = new JTabbedPane();
    JScrollPane propertiesScrollPane = new JScrollPane();
    JScrollPane parametersScrollPane = new JScrollPane();
    JTable t_props = new JTable();
    JTable t_params = new JTable();
    /**
     * Both models refuse cell edits, so rows change only through the Add, Edit and Delete buttons
     * and their PropertyDialog.
     */
    DefaultTableModel dtm_props = new DefaultTableModel()
        {
            public boolean isCellEditable(int row,int column){
                 return false;
            }
        };
    DefaultTableModel dtm_params = new DefaultTableModel()
        {
            public boolean isCellEditable(int row,int column){
                 return false;
            }
        };

    JPanel tableButtonPanel = new JPanel();
    JButton b_delete = new JButton(icon_delete);
    JButton b_edit = new JButton(icon_edit);
    JButton b_add = new JButton(icon_add);

    /**
     * Stays null until setConnectio is called; Run checks for null and refuses to send anything.
     */
    Connection c = null;
    /**
     * Owner frame, reused as the parent of every PropertyDialog opened from this dialog.
     */
    Bizconnect bc = null;

    public void setConnectio(Connection x) {
        c = x;
    }


    /**
     * The owner is used as the parent frame and is also kept as the owner of the
     * PropertyDialog instances opened by add and edit. Errors during layout are only printed, so the dialog may
     * show incomplete.
     */
    public SiteDialog(Bizconnect bc) {
        super(bc);
        this.bc = bc;
        try {
            jbInit();
            inCenter();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the dialog so that its current size is centred on the screen, clamping that size to
     * the screen first so the location never goes negative. Example: on a 1280x1024 screen a
     * 450x300 dialog lands at (415, 362), while a 1400-wide dialog is treated as 1280 wide and
     * lands at x = 0. Only the location changes, never the size.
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

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(mainBorderLayout);
        b_cancel.setText("Close");
        b_cancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                b_cancel_actionPerformed(e);
            }
        });
        b_ok.setMnemonic('0');
        b_ok.setSelected(true);
        b_ok.setText("Run");
        b_ok.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                b_ok_actionPerformed(e);
            }
        });
        commandPanel.setLayout(commandGridBagLayout);
        this.setTitle("Launch a site command...");
        commandLabel.setForeground(Color.black);
        commandLabel.setText("Command");
        argumentsLabel.setForeground(Color.black);
        argumentsLabel.setText("Arguments");
        b_delete.setBorder(null);
        b_delete.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                b_delete_actionPerformed(e);
            }
        });
        b_edit.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                b_edit_actionPerformed(e);
            }
        });
        b_add.setBorder(null);
        b_add.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                b_add_actionPerformed(e);
            }
        });
        b_edit.setBorder(null);
        this.getContentPane().add(commandPanel, BorderLayout.CENTER);
        commandPanel.add( commandLabel,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        commandPanel.add( argumentsLabel,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        commandPanel.add( tf_cmd,     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        commandPanel.add( tf_args,     new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        // The tabbed pane spans both grid columns and takes all extra space with weights of 1.0,
        // so resizing grows the tables while the labels, fields and buttons keep their height.
        commandPanel.add( tablesTabbedPane,        new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
        // Tab order matters: the button handlers treat selected index 0 as Properties and any
        // other index as Parameters.
        tablesTabbedPane.add( propertiesScrollPane,  "Properties");
        propertiesScrollPane.getViewport().add(t_props, null);
        tablesTabbedPane.add( parametersScrollPane,  "Parameters");

        commandPanel.add( tableButtonPanel,           new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        tableButtonPanel.add(b_add, null);
        tableButtonPanel.add(b_edit, null);
        tableButtonPanel.add(b_delete, null);
        parametersScrollPane.getViewport().add(t_params, null);

        this.getContentPane().add(buttonPanel,  BorderLayout.SOUTH);

        buttonPanel.add(b_ok, null);
        buttonPanel.add(b_cancel, null);

        // h is static and initialised when the class loads, so it is already set here even though
        // it is declared further down. Both tables share these two columns, and
        // tablemodel2hashtable relies on column 0 being the key and column 1 the value.
        dtm_props.setColumnIdentifiers(h);
        dtm_params.setColumnIdentifiers(h);
        t_props.setModel(dtm_props);
        t_params.setModel(dtm_params);

        t_props.setBackground(getBackground());
        t_params.setBackground(getBackground());
        // Pressing Enter in the dialog triggers Run.
        this.getRootPane().setDefaultButton(b_ok);

    }

    void b_cancel_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * Runs on the event thread, so the window is blocked while the site call runs. The wait cursor
     * and the disabled Run button mark that time, and both are restored after a reply, a null
     * reply or a CommsException.
     */
    void b_ok_actionPerformed(ActionEvent e) {
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        b_ok.setEnabled(false);
        if(c == null) {
            JOptionPane.showMessageDialog(this, "NO CONNECTION : Not able to launch site command.");
        } else {
            try {
                SitePrms sp = new SitePrms();
                // Leading and trailing spaces are trimmed from the command and the arguments;
                // empty strings are still sent.
                sp.set__command(tf_cmd.getText().trim());
                sp.set__args(tf_args.getText().trim());
                sp.set__props(tablemodel2hashtable(dtm_props));
                sp.set__params(tablemodel2hashtable(dtm_params));
                SiteSettings ss = c.site(sp);
                // A null SiteSettings is read as the server not supporting site commands, not as
                // an error.
                if(ss != null) {
                    JOptionPane.showMessageDialog(this, ""+ss.get__resultcode() + ": " + ss.get__resulttext());
                } else {
                    JOptionPane.showMessageDialog(this, "Site commands are not supported.");
                }
            } catch(CommsException ce) {
                JOptionPane.showMessageDialog(this, "ERROR : Not able to launch site command.");
            }
        }
        b_ok.setEnabled(true);
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Copies each row into a new Hashtable, with column 0 as key and column 1 as value. An empty
     * model gives an empty table. With duplicate keys the later row wins, so rows (a,1) then (a,2)
     * give {a=2}.
     */
    public Hashtable tablemodel2hashtable(DefaultTableModel dtm) {
        Hashtable ht = new Hashtable();
        int rows = dtm.getRowCount();
        for(int i = 0; i < rows; i++) {
            ht.put(dtm.getValueAt(i,0),dtm.getValueAt(i,1));
        }
        return ht;
    }

    /**
     * Column headers shared by both tables.
     */
    private static Object[] h = new Object[] { "Key" , "Value" };

    /**
     * Adds a row to the table of the selected tab. Because the PropertyDialog is modal, show
     * blocks until it is closed, so getKey and getValue are read only afterwards. A null or blank
     * key adds nothing.
     */
    void b_add_actionPerformed(ActionEvent e) {
        int i = tablesTabbedPane.getSelectedIndex();
        String z = "";
        if(i == 0) {
            z = "Add property";
        } else {
            z = "Add parameter";
        }
        PropertyDialog pd = new PropertyDialog(bc);
        pd.setSize(450,150);
        pd.setModal(true);
        pd.setTitle(z);
        pd.show();
        String x = pd.getKey();
        String y = pd.getValue();
        if(x != null && x.trim().length() > 0) {
            Object[] r = new Object[] { x, y };
            if(i == 0) {
                dtm_props.addRow(r);
            } else {
                dtm_params.addRow(r);
            }
        }
    }

    /**
     * Opens a PropertyDialog preloaded with the selected row and writes the returned value back
     * into that row. Row indexes from getSelectedRow are passed straight to the model, which works
     * because no sorting or filtering is set on the tables.
     */
    void b_edit_actionPerformed(ActionEvent e) {
        String x = "";
        String y = "";
        int i = tablesTabbedPane.getSelectedIndex();
        String z = "";
        if(i == 0) {
            z = "Edit property";
        } else {
            z = "Edit parameter";
        }
        int j  = -1;
        if(i == 0) {
            j = t_props.getSelectedRow();
            if(j == -1) {
                JOptionPane.showMessageDialog(this, "Nothing was selected.");
                return;
            }
            // Cells are cast to String; rows enter the tables only through Add, which stores the
            // strings returned by PropertyDialog.
            x = (String)t_props.getValueAt(j,0);
            y = (String)t_props.getValueAt(j,1);
        } else {
            j = t_params.getSelectedRow();
            if(j == -1) {
                JOptionPane.showMessageDialog(this, "Nothing was selected.");
                return;
            }
            x = (String)t_params.getValueAt(j,0);
            y = (String)t_params.getValueAt(j,1);
        }
        PropertyDialog pd = new PropertyDialog(bc);
        pd.setSize(450,150);
        pd.setKeyValue(x,y);
        pd.setModal(true);
        pd.setTitle(z);
        pd.show();
        y = pd.getValue();
        // The key x is never changed by an edit; only column 1 is rewritten. If PropertyDialog
        // returns a null value, null is stored and a later Run fails when the rows are turned into
        // a Hashtable.
        Object[] r = new Object[] { x, y };
        if(i == 0) {
            dtm_props.setValueAt(y, j, 1);
        } else {
            dtm_params.setValueAt(y, j, 1);
        }
    }

    /**
     * Removes the selected row from the table of the current tab; with no row selected it only
     * shows a message.
     */
    void b_delete_actionPerformed(ActionEvent e) {
        int i = tablesTabbedPane.getSelectedIndex();
        int j  = -1;
        if(i == 0) {
            j = t_props.getSelectedRow();
            if(j == -1) {
                JOptionPane.showMessageDialog(this, "Nothing was selected.");
                return;
            }
            dtm_props.removeRow(j);
            // Keep a row selected after removal: the same index, or the previous one at the end
            try {
                // setRowSelectionInterval throws when the index is out of range, which is what
                // drives the fallback. Example: with 3 rows, deleting index 2 leaves 2 rows, so
                // index 2 fails and index 1 is selected; deleting the only row makes both attempts
                // fail and leaves nothing selected.
                t_props.setRowSelectionInterval(j,j);
            } catch(Exception zz) {
                try {
                    t_props.setRowSelectionInterval((j-1),(j-1));
                } catch(Exception zz1) {
                }
            }
        } else {
            j = t_params.getSelectedRow();
            if(j == -1) {
                JOptionPane.showMessageDialog(this, "Nothing was selected.");
                return;
            }
            // Same selection fallback as for the properties table.
            dtm_params.removeRow(j);
            try {
                t_params.setRowSelectionInterval(j,j);
            } catch(Exception zz) {
                try {
                    t_params.setRowSelectionInterval((j-1),(j-1));
                } catch(Exception zz1) {
                }
            }
        }
    }

    /**
     * Overridden so that sizing the dialog after construction also recentres it, because the
     * inCenter call in the constructor runs before any size is set.
     */
    public void setSize(int x, int y) {
        super.setSize(x, y);
        inCenter();
  }


}
