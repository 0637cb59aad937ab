/*
 * Dialog that gathers the options of an HTTP get: user name, password, and two key/value tables,
 * one for headers and one for URL parameters, each on its own tab. Add, edit and delete act on
 * whichever tab is selected, with index 0 meaning headers and any other index meaning URL
 * parameters, and use a PropertyDialog to enter a key and value. setPrms loads an existing GetPrms
 * into the fields and appends its entries to the tables. Ok builds a fresh GetPrms from what is
 * shown, keeps it for getPrms and disposes the dialog. Callers check wasCanceled first, since
 * getPrms returns whatever object was last set or built.
 */
package be.obvovik.bizconnect.http;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.bizconnect.PropertyDialog;
import be.obvovik.comms.client.GetPrms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

public class GetDialog extends JDialog
{
	/**
	 * Stays false only after Ok; Cancel, Escape or closing the window by its frame leave it
	 * true.
	 */
	boolean canceled = true;

    /**
     * Icons are static, so they load once, from paths resolved against the package of Bizconnect,
     * and are shared by the add, edit and delete buttons of every dialog.
     */
    public static Icon icon_add = new ImageIcon( Bizconnect.class.getResource("icons/add.gif"));
    public static Icon icon_edit = new ImageIcon( Bizconnect.class.getResource("icons/edit.gif"));
    public static Icon icon_delete = new ImageIcon( Bizconnect.class.getResource("icons/delete.gif"));

    BorderLayout mainBorderLayout = new BorderLayout();
    JPanel optionsPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton b_cancel = new JButton();
    JButton b_ok = new JButton();
    GridBagLayout optionsGridBagLayout = new GridBagLayout();
    JLabel userLabel = new JLabel();
    JLabel passwordLabel = new JLabel();
    JTabbedPane tablesTabbedPane = new JTabbedPane();
    JScrollPane headersScrollPane = new JScrollPane();
    JScrollPane urlScrollPane = new JScrollPane();
    JTextField tf_user = new JTextField();
    JPasswordField tf_pwd = new JPasswordField();

    JTable    t_headers = new JTable();
    JTable    t_url     = new JTable();
    JPanel tableButtonPanel = new JPanel();

    JButton b_del = new JButton(icon_delete);
    JButton b_edit = new JButton(icon_edit);
    JButton b_add = new JButton(icon_add);
    FlowLayout tableButtonFlowLayout = new FlowLayout();

    /**
     * Both models keep this dialog as owner and refuse cell editing, so rows change only through
     * the add, edit and delete handlers.
     */
    DefaultTableModel dtm_headers = new HeadersTableModel(this);
    DefaultTableModel dtm_url = new UrlTableModel(this);

	/**
	 * Null until Ok or setPrms runs; Ok replaces it with a new object.
	 */
	GetPrms gp = null;
	/**
	 * Parent for each PropertyDialog opened by add and edit; the no-argument constructor leaves it
	 * null.
	 */
	Bizconnect bc = null;

	public GetDialog(Bizconnect bc)
	{
    	super(bc);
    	this.bc = bc;
    	try
    	{
      		// A failure while building the components is only printed, leaving the dialog partly
      		// built.
      		jbInit();
    	}
    	catch(Exception e)
    	{
      		e.printStackTrace();
    	}
	}

  	public GetDialog()
  	{
	    try
	    {
    		jbInit();
	    }
	    catch(Exception e)
	    {
    	  e.printStackTrace();
	    }
  	}

  	/**
  	 * Lays out the user and password rows on top and the tabbed tables below them, spanning two
  	 * columns and taking all extra space. Under the tables sits the right-aligned add/edit/delete
  	 * row, with Ok and Cancel along the bottom.
  	 */
  	private void jbInit() throws Exception
  	{
    	getContentPane().setLayout(mainBorderLayout);
    	b_cancel.setText("Cancel");

	    // One instance serves both the Cancel button and the Escape binding registered at the end.
	    ActionListener cancelListener = new ActionListener(this);
  	    b_cancel.addActionListener(cancelListener);

    	b_ok.setText("Ok");
		// The fully qualified name is needed because, inside this class, the simple name
		// ActionListener means the nested cancel listener class.
		b_ok.addActionListener(
        	new java.awt.event.ActionListener()
        	{
        		public void actionPerformed(ActionEvent e)
            	{
            		b_ok_actionPerformed(e);
            	}
        	}
        );

    	optionsPanel.setLayout(optionsGridBagLayout);
    	userLabel.setForeground(Color.black);
    	userLabel.setText("User");
    	passwordLabel.setForeground(Color.black);
    	passwordLabel.setText("Password");

    b_del.setBorder(null);
    b_del.addActionListener(
        new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
        		b_del_actionPerformed(e);
            }
        }
    );

    b_edit.setBorder(null);
    b_edit.addActionListener(
        new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
        		b_edit_actionPerformed(e);
            }
        }
    );
    b_add.setBorder(null);
    b_add.addActionListener(
        new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
        		b_add_actionPerformed(e);
            }
        }
    );

    tableButtonPanel.setLayout(tableButtonFlowLayout);
    tableButtonFlowLayout.setAlignment(FlowLayout.RIGHT);
    t_headers.setBackground(UIManager.getColor("control"));
    t_headers.setModel(dtm_headers);
    t_url.setBackground(UIManager.getColor("control"));
    t_url.setModel(dtm_url);
    setTitle("HTTP - get options");
    dtm_headers.setColumnCount(2);
    dtm_url.setColumnCount(2);

    getContentPane().add(optionsPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(b_ok, null);
    buttonPanel.add(b_cancel, null);
    optionsPanel.add(userLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    optionsPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    optionsPanel.add(tablesTabbedPane, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    tablesTabbedPane.add(headersScrollPane, "Headers");
    headersScrollPane.getViewport().add(t_headers, null);
    tablesTabbedPane.add(urlScrollPane,  "URL parameters");
    urlScrollPane.getViewport().add(t_url, null);
    optionsPanel.add(tf_user, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            	,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    optionsPanel.add(tf_pwd, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            	,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    optionsPanel.add(tableButtonPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
    tableButtonPanel.add(b_add, null);
    tableButtonPanel.add(b_edit, null);
    tableButtonPanel.add(b_del, null);

    Vector v_ = new Vector();
    v_.add("Key");
    v_.add("Value");
    // The same identifier vector names the Key and Value columns of both models.
    dtm_headers.setColumnIdentifiers(v_);
    dtm_url.setColumnIdentifiers(v_);

		// Enter fires Ok through the root pane's default button.
		getRootPane().setDefaultButton(b_ok);
		// Escape closes the dialog as if Cancel was pressed
		b_cancel.registerKeyboardAction( cancelListener
    		, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0)
    		, JComponent.WHEN_IN_FOCUSED_WINDOW
    	);

  	}
    /**
     * Forwards every event to the cancel handler whatever its source, so it can be bound to a key
     * as well as to a button.
     */
    class ActionListener implements java.awt.event.ActionListener
    {
      GetDialog adaptee;

     	ActionListener(GetDialog adaptee)
      	{
        	this.adaptee = adaptee;
      	}
      	public void actionPerformed(ActionEvent e)
      	{
        	adaptee.b_cancel_actionPerformed(e);
      	}
    }
    void b_cancel_actionPerformed(ActionEvent e)
    {
    	// Reset to true so that a dialog cancelled after an earlier Ok reports a cancel.
    	canceled = true;
    	dispose();
    }

    	/**
    	 * Opens a PropertyDialog sized 400 by 150, then adds the entered pair as a new row in the
    	 * table of the selected tab.
    	 */
    	void b_add_actionPerformed(ActionEvent e)
    	{
        	PropertyDialog pd = new PropertyDialog(bc);
        	pd.setSize(400, 150);
        	pd.setModal(true);

        	int i = tablesTabbedPane.getSelectedIndex();
 	    	if ( i == 0)
        	    pd.setTitle("Add header property");
        	else
        	    pd.setTitle("Add URL parameter");

        	// The PropertyDialog is modal, so show blocks until it closes; the key and value are
        	// read only afterwards.
        	pd.show();
        	String x = pd.getKey();
        	String y = pd.getValue();

        	// The tab is read again after the dialog closes, and this second value picks the table
        	// that gets the row.
        	i = tablesTabbedPane.getSelectedIndex();
        	if ( i == 0)
            	pd.setTitle("Add header property");
        	else
            	pd.setTitle("Add URL parameter");

        	// A null or empty key adds nothing, so both tables stay as they were; otherwise the
        	// value is added as returned.
        	if ( x != null && x.length() > 0)
        	{
            	Vector v = new Vector();
            	v.add(x);
            	v.add(y);
            	if ( i == 0)
                	dtm_headers.addRow( v);
            	else
                	dtm_url.addRow( v);
        	}
    	}
    	/**
    	 * Edits the selected row of the active tab by loading its key and value into a
    	 * PropertyDialog. Only the returned value is written back, to column 1, so the key of a
    	 * row never changes here.
    	 */
    	void b_edit_actionPerformed(ActionEvent e)
    	{
        	PropertyDialog pd = new PropertyDialog(bc);
        	pd.setSize(400, 150);
        	pd.setModal(true);

        	int i = tablesTabbedPane.getSelectedIndex();

        	int j;
        	String x;
        	String y;

        	if ( i == 0)
        	{
        	    pd.setTitle("Edit header properties");
        	    j = t_headers.getSelectedRow();
        	    // getSelectedRow gives -1 when no row is selected; the user is told, and no dialog
        	    // opens.
        	    if ( j == -1)
        	    {
        	    	JOptionPane.showMessageDialog( this, "Nothing selected to edit.");
        	    	return;
        		}

        	    x = (String)dtm_headers.getValueAt( j, 0);
        	    y = (String)dtm_headers.getValueAt( j, 1);
        	}
        	else
        	{
        		pd.setTitle("Edit URL parameters");
            	j = t_url.getSelectedRow();
            	if ( j == -1)
            	{
            		JOptionPane.showMessageDialog( this, "Nothing selected to edit.");
            		return;
        		}

            	x = (String)dtm_url.getValueAt( j, 0);
            	y = (String)dtm_url.getValueAt( j, 1);
        	}

        	pd.setKeyValue( x, y);
        	pd.show();

        	y = pd.getValue();
        	if ( i == 0)
            	dtm_headers.setValueAt( y, j, 1);
        	else
            	dtm_url.setValueAt( y, j, 1);
    	}
    	/**
    	 * Removes the first selected row of the active tab's table; with a multi-row selection
    	 * only that one row goes.
    	 */
    	void b_del_actionPerformed(ActionEvent e)
    	{
        	int i = tablesTabbedPane.getSelectedIndex();
        	if ( i == 0)
        	{
            	int j = t_headers.getSelectedRow();
            	if ( j == -1)
            	{
            		JOptionPane.showMessageDialog( this, "Nothing selected to delete.");
            		return;
            	}
            	dtm_headers.removeRow( j);
        	}
        	else
        	{
        		int j = t_url.getSelectedRow();
        		if ( j == -1)
        		{
        			JOptionPane.showMessageDialog( this, "Nothing selected to delete.");
        			return;
        		}
            	dtm_url.removeRow( j);
        	}
    	}
    	/**
    	 * Builds a new GetPrms from the fields and tables. Any object given to setPrms is
    	 * replaced, so values it held beyond user, password, headers and URL parameters are not
    	 * carried over.
    	 */
    	void b_ok_actionPerformed(ActionEvent e)
    	{
        	Hashtable h_header = new Hashtable();
        	Hashtable h_url = new Hashtable();

        	gp = new GetPrms();
        	gp.set__username(tf_user.getText().trim());
        	// Both user name and password are trimmed, so leading or trailing spaces in a password
        	// are dropped.
        	gp.set__password(new String(tf_pwd.getPassword()).trim());
        	gp.set__params(h_url);
        	gp.set__props(h_header);

        	// Hashtable rejects null keys and values, so every cell must hold a value. When a key
        	// appears in two rows the later row wins: rows (Accept, a) then (Accept, b) leave
        	// Accept mapped to b.
        	for ( int i = 0; i < dtm_headers.getRowCount(); i++)
        	{
            	h_header.put( dtm_headers.getValueAt( i, 0), dtm_headers.getValueAt( i, 1));
        	}

        	for ( int i = 0; i < dtm_url.getRowCount(); i++)
        	{
            	h_url.put( dtm_url.getValueAt( i, 0), dtm_url.getValueAt( i, 1));
        	}

        	// Set only here, after both tables are copied into the new object.
        	canceled = false;
        	dispose();
    	}
    	/**
    	 * Return the GetPrms object that belongs to the dialog.
    	 */
    	public GetPrms getPrms()
    	{
    		return gp;
    	}
    	/**
    	 * Set the given GetPrms object as base on the dialog.
    	 */
    	public void setPrms( GetPrms _prms)
    	{
    	    // Requires a non-null object, since its user name is read at once; null header or
    	    // parameter tables are taken as empty.
    	    gp = _prms;
    	    tf_user.setText(gp.get__username());
    	    tf_pwd.setText(gp.get__password());
    	    Hashtable h_headers = _prms.get__props();
    	        Hashtable h_url = _prms.get__params();
    	        if (h_headers == null)
    	            h_headers = new Hashtable();
    	        if (h_url == null)
    	            h_url = new Hashtable();
    	        // Rows are appended to what the tables already hold, in the Hashtable's key order,
    	        // which follows neither insertion nor sorting.
    	        Enumeration enum_headers = h_headers.keys();
    	        Enumeration enum_url = h_url.keys();
    	        while (enum_headers.hasMoreElements()) {
    	            Object xx = enum_headers.nextElement();
    	            Vector v = new Vector();
    	            v.add(xx);
    	            v.add(h_headers.get(xx));
    	            dtm_headers.addRow(v);
    	        }
    	        while (enum_url.hasMoreElements()) {
    	            Object xx = enum_url.nextElement();
    	            Vector v = new Vector();
    	            v.add(xx);
    	            v.add(h_url.get(xx));
    	            dtm_url.addRow(v);
    	        }		

    	}
	    /**
	     * Centres the dialog on the screen, first clamping the size used in the calculation to the
	     * screen so that neither offset goes negative. For example, a 400 by 150 dialog on a 1280
	     * by 1024 screen lands at (440, 437).
	     */
	    private void inCenter()
    	{
        	final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        	final Dimension frameSize = getSize();

        	if(frameSize.height > screenSize.height)
        	{
            	frameSize.height = screenSize.height;
        	}

        	if(frameSize.width > screenSize.width)
        	{
            	frameSize.width = screenSize.width;
        	}

        	setLocation( (screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    	}
    	/**
    	 * Every size change recentres the dialog, including the ones callers make before showing
    	 * it.
    	 */
    	public void setSize( int x, int y)
    	{
        	super.setSize( x, y);
        	inCenter();
    	}
    	/**
    	 * True unless the last close came through Ok.
    	 */
    	public boolean wasCanceled()
    	{ 
        	return canceled;
    	}
}
