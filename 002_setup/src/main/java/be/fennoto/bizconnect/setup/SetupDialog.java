/*
 * Edits the production and test XML parameter files side by side in a tabbed Swing window, with
 * tabs for login, notification, proxy and certificates. Construction runs load, which parses both
 * files into DOM documents. Only then are the tabs built, through lazily created getters that fill
 * each input from those documents via getNode, getValue and getAttribute, so load must come before
 * every getter. Key listeners, the security-level lists and the production file choosers raise the
 * shared change flag. Apply calls save when that flag is set; save copies the trimmed inputs back
 * with setValue and setAttribute and rewrites both files, while Cancel closes the window without
 * writing.
 */
package be.fennoto.bizconnect.setup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * A swing based GUI for setup of the system client. This dialog provides input
 * facilities for modifying the
 * bc_parameters.xml file.
 * 
 * The dialog uses static filters associated to the control
 * 
 */
public class SetupDialog extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * All GUI messages in 1 bundle
     */
    private final static ResourceBundle MESSAGES = ResourceBundle
	    .getBundle("be/fennoto/bizconnect/setup/gui"); ///$NON-NLS-1$

    /**
     * The security level possibilities.
     */
    private final static Object[] MODEL_SECURITY_LEVEL = new Object[] { "none",
	    "signed", "encrypted", "signed_and_encrypted" };

    /**
     * Certificates filter
     */
    private final static FileFilter FILTER_PUBLIC = new FileFilter() {
	// Accepts a file when the text after its last dot is exactly cer or crt, compared
	// case-sensitively. client.cer splits into client and cer and passes, client.CER does not, and
	// a name with no dot is compared whole, so only a file named exactly cer or crt passes that
	// way. Directories are accepted whatever their name, so the chooser can still open folders.
	public boolean accept(File f) {
	    String[] v = f.getName().split("\\.");
	    return v[v.length - 1].equals("cer") || v[v.length - 1].equals("crt") || f.isDirectory();
	}

	// The description comes from the message bundle and labels this filter in the chooser's
	// file-type list.
	public String getDescription() {
	    return MESSAGES.getString("message.key.public");
	}

    };

    /**
     * Keystore filter
     */
    private final static FileFilter FILTER_P12 = new FileFilter() {
	// Same last-segment rule for key store files. store.p12 passes, store.p12.bak ends in bak and
	// is rejected, and STORE.P12 fails because the comparison is case-sensitive. Directories pass
	// so navigation still works.
	public boolean accept(File f) {
	    String[] v = f.getName().split("\\.");
	    return v[v.length - 1].equals("p12") || f.isDirectory();
	}

	// Bundle text naming the private key file type in the chooser's file-type list.
	public String getDescription() {
	    return MESSAGES.getString("message.key.private");
	}
    };

    /**
     * Ensures the port is a valid port number.
     */
    private final static FocusAdapter PORT_VERIFIER = new FocusAdapter() {
	// Text the current port field held when it gained focus, used to undo a rejected edit. One
	// adapter instance is registered on all four port fields, so this value is shared. It is only
	// correct because each field receives focusGained before its own focusLost.
	String old;

	// Checks the text when the user leaves a port field. A valid or empty value is kept; anything
	// else is reported and rolled back.
	public void focusLost(FocusEvent e) {
	    super.focusLost(e);
	    // b stays true unless the text fails to parse or falls outside the port range.
	    boolean b = true;
	    JTextField field = (JTextField) e.getSource();
	    // Empty text skips the check entirely, so clearing a port is allowed, and save later
	    // writes an empty element for it.
	    if (field.getText().length() != 0) {
		try {
		    // parseInt accepts only an optional sign and digits. 8080 gives 8080 and passes; 70000
		    // parses but exceeds 65535 and fails; 80a, 8.0 or a lone minus throw
		    // NumberFormatException and are rejected the same way.
		    int i = Integer.parseInt(field.getText());
		    // Inclusive range 0 to 65535, the span of a 16-bit TCP or UDP port number; a negative
		    // such as -1 parses but is rejected here.
		    if (i < 0 || i > 65535) {
			b = false;
		    }
		} catch (NumberFormatException ex) {
		    b = false;
		}
	    }
	    if (!b) {
		// Beeps, then shows a modal error anchored to the field's root pane, so the message
		// appears over this window.
		Toolkit.getDefaultToolkit().beep();
		JOptionPane.showMessageDialog(field.getRootPane(),
			MESSAGES.getString("error.port"), MESSAGES
				.getString("title.error"),
			JOptionPane.ERROR_MESSAGE);
		// Puts back the text captured in focusGained, so a rejected edit leaves the field as it
		// was when the user entered it.
		field.setText(old);
	    }
	}

	public void focusGained(FocusEvent e) {
	    super.focusGained(e);
	    // Snapshot taken each time a port field gains focus; focusLost relies on it being current
	    // for the same field.
	    old = ((JTextField) e.getSource()).getText();
	}
    };

    /**
     * Production configuration file
     */
    private final static File FILE_PRODUCTION = new File(System.getProperty("user.dir") + "/scripts/bc_parameters_production.xml"); ///$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Test configuration file
     */
    private final static File FILE_TEST = new File(System.getProperty("user.dir") + "/scripts/bc_parameters_ct.xml"); ///$NON-NLS-1$ //$NON-NLS-2$

    private JPanel loginPanel;

    /**
     * Grid holding the production and test login panels inside the login tab. Unlike the other
     * sub-grids, it is built directly in getLoginPanel and has no getter of its own.
     */
    private JPanel loginSubPanel;

    private JTabbedPane tabsPane;

    private JPanel notificationPanel;

    private JButton applyButton;

    private JButton cancelButton;

    private JButton publicButton;

    private JButton privateButton;

    private JButton testPublicButton;

    private JButton testPrivateButton;

    private JPanel buttonsPanel;

    private JPanel prodLoginPanel;

    private JPanel testLoginPanel;

    private JPanel prodNotificationPanel;

    private JPanel testNotificationPanel;

    private JPanel proxyPanel;

    private JPanel certificatesPanel;

    private JPanel extensionsPanel;

    private JPanel prodProxyPanel;

    private JPanel testProxyPanel;

    private JPanel prodCertificatesPanel;

    private JPanel testCertificatesPanel;

    private JPanel prodExtensionsPanel;

    private JPanel testExtensionsPanel;

    private JLabel passwordLabel;

    /**
     * Holds a masked password field, although getPasswordField returns it typed as a plain
     * JTextField; save reads its value with getText.
     */
    private JPasswordField passwordField;

    private JLabel usernameLabel;

    private JTextField usernameField;

    private JLabel testUsernameLabel;

    private JTextField testUsernameField;

    private JLabel testPasswordLabel;

    private JPasswordField testPasswordField;

    private JLabel emailEnabledLabel;

    private JCheckBox emailEnabledCheckBox;

    private JLabel emailLabel;

    private JTextField emailField;

    private JLabel servernameLabel;

    private JTextField servernameField;

    private JLabel portLabel;

    private JTextField portField;

    private JLabel testEmailEnabledLabel;

    private JCheckBox testEmailEnabledCheckbox;

    private JLabel testEmailLabel;

    private JTextField testEmailField;

    private JLabel testServernameLabel;

    private JTextField testServernameField;

    private JLabel testPortLabel;

    private JTextField testPortField;

    private JLabel proxyHostLabel;

    private JTextField proxyHostField;

    private JLabel proxyPortLabel;

    private JTextField proxyPortField;

    private JLabel proxyUsernameLabel;

    private JTextField proxyUsernameField;

    private JLabel proxyPasswordLabel;

    private JPasswordField proxyPasswordField;

    private JLabel testProxyHostLabel;

    private JTextField testProxyHostField;

    private JLabel testProxyPortLabel;

    private JTextField testProxyPortField;

    private JLabel testProxyUsernameLabel;

    private JTextField testProxyUsernameField;

    private JLabel testProxyPasswordLabel;

    private JPasswordField testProxyPasswordField;

    private JLabel publicKeyLabel;

    private JTextField publicKeyField;

    private JLabel privateKeyLabel;

    private JTextField privateKeyField;

    private JLabel privateKeyPasswordLabel;

    private JTextField privateKeyPasswordField;

    private JLabel securityLevelLabel;

    /**
     * Production security level selector. Its listener enables or disables the production key
     * fields and browse buttons, so those must already exist whenever it fires.
     */
    private JComboBox securityLevelList;

    private JLabel testPublicKeyLabel;

    private JTextField testPublicKeyField;

    private JLabel testPrivateKeyLabel;

    private JTextField testPrivateKeyField;

    private JLabel testPrivateKeyPasswordLabel;

    private JTextField testPrivateKeyPasswordField;

    private JLabel testSecurityLevelLabel;

    private JComboBox testSecurityLevelList;

    private JLabel defaultExtensionLabel;

    private JTextField defaultExtensionField;

    private JLabel localMaskLabel;

    private JTextField localMaskField;

    private JLabel contentTypeLabel;

    private JLabel testDefaultExtensionLabel;

    private JTextField testDefaultExtensionField;

    private JLabel testLocalMaskLabel;

    private JTextField testLocalMaskField;

    private JLabel testContentTypeLabel;

    /**
     * Production content type selector. Its choices are fixed in getContentTypeList, and neither
     * load nor save reads or writes its selection.
     */
    private JComboBox contentTypeList;

    private JComboBox testContentTypeList;

    /**
     * Production configuration as a DOM tree. load sets it, the getters read it to fill their
     * inputs, and save updates it in place and writes it back to the production file.
     */
    private Document prodCfg;

    /**
     * Test configuration tree with the same lifecycle as prodCfg; save writes it to the test file.
     */
    private Document testCfg;

    /**
     * Used for indicating if the user has
     * actually changed anything.
     */
    private boolean change = false;

    /**
     * Creates a setup dialog with no title.
     */
    public SetupDialog() {
	// Builds the whole window at once. Because initComponents starts with load, a malformed or
	// missing configuration file ends the JVM from inside this constructor.
	initComponents();
    }

    /**
     * Creates a setup dialog with the given title.
     * 
     * @param title
     *            The string to show as dialog title.
     */
    public SetupDialog(String title) {
	// Sets the frame title before the components are built; main uses the no-argument form and
	// sets the title afterwards.
	super(title);
	initComponents();
    }

    private void initComponents() {
	// Must come first: every getter called while building the tabs reads prodCfg or testCfg to
	// fill its input.
	load();
	// The tabs fill the centre of the content pane, and the Apply and Cancel strip sits below
	// them.
	getContentPane().add(getTabsPane(), java.awt.BorderLayout.CENTER);
	getContentPane().add(getButtonsPanel(), java.awt.BorderLayout.SOUTH);
	// Fixed frame size in pixels. main also turns off resizing, so every tab has to fit inside 529
	// by 380.
	setSize(529, 380);
    }

    private JComboBox getTestContentTypeList() {
	if (testContentTypeList == null) {
	    testContentTypeList = new JComboBox();
	    // The same four fixed choices as the production list. The first, application/xml, stays
	    // selected because nothing loads a stored value into the list.
	    testContentTypeList.setModel(new DefaultComboBoxModel(new Object[] {
		    "application/xml", "application/mrt", "application/edi",
		    "application/object" }));
	    testContentTypeList.setDoubleBuffered(false);
	    testContentTypeList.setBorder(null);
	}
	return testContentTypeList;
    }

    private JComboBox getContentTypeList() {
	if (contentTypeList == null) {
	    contentTypeList = new JComboBox();
	    // Fixed choices. The selection starts at the first entry, application/xml, and save does
	    // not read it back.
	    contentTypeList.setModel(new DefaultComboBoxModel(new Object[] {
		    "application/xml", "application/mrt", "application/edi",
		    "application/object" }));
	    contentTypeList.setDoubleBuffered(false);
	    contentTypeList.setBorder(null);
	}
	return contentTypeList;
    }

    private JLabel getTestContentTypeLabel() {
	if (testContentTypeLabel == null) {
	    testContentTypeLabel = new JLabel();
	    // Label texts come from the shared bundle. The same key serves both the production and the
	    // test label; only the titled border of the enclosing panel tells them apart.
	    testContentTypeLabel.setText(MESSAGES.getString("label.content.type"));
	}
	return testContentTypeLabel;
    }

    private JTextField getTestLocalMaskField() {
	if (testLocalMaskField == null) {
	    testLocalMaskField = new JTextField();
	    // Zero margins keep the text flush with the field border inside the grid cell.
	    testLocalMaskField.setMargin(new Insets(0, 0, 0, 0));
	}
	return testLocalMaskField;
    }

    private JLabel getTestLocalMaskLabel() {
	if (testLocalMaskLabel == null) {
	    testLocalMaskLabel = new JLabel();
	    testLocalMaskLabel.setText(MESSAGES.getString("label.local.mask"));
	}
	return testLocalMaskLabel;
    }

    private JTextField getTestDefaultExtensionField() {
	if (testDefaultExtensionField == null) {
	    testDefaultExtensionField = new JTextField();
	}
	return testDefaultExtensionField;
    }

    private JLabel getTestDefaultExtensionLabel() {
	if (testDefaultExtensionLabel == null) {
	    testDefaultExtensionLabel = new JLabel();
	    testDefaultExtensionLabel.setText(MESSAGES.getString("label.ext.default"));
	}
	return testDefaultExtensionLabel;
    }

    private JLabel getContentTypeLabel() {
	if (contentTypeLabel == null) {
	    contentTypeLabel = new JLabel();
	    contentTypeLabel.setText(MESSAGES.getString("label.content.type"));
	}
	return contentTypeLabel;
    }

    private JTextField getLocalMaskField() {
	if (localMaskField == null) {
	    localMaskField = new JTextField();
	    localMaskField.setMargin(new Insets(0, 0, 0, 0));
	}
	return localMaskField;
    }

    private JLabel getLocalMaskLabel() {
	if (localMaskLabel == null) {
	    localMaskLabel = new JLabel();
	    localMaskLabel.setText(MESSAGES.getString("label.local.mask"));
	}
	return localMaskLabel;
    }

    private JTextField getDefaultExtensionField() {
	if (defaultExtensionField == null) {
	    defaultExtensionField = new JTextField();
	}
	return defaultExtensionField;
    }

    private JLabel getDefaultExtensionLabel() {
	if (defaultExtensionLabel == null) {
	    defaultExtensionLabel = new JLabel();
	    defaultExtensionLabel.setText(MESSAGES.getString("label.ext.default"));
	}
	return defaultExtensionLabel;
    }

    private JComboBox getTestSecurityLevelList() {
	if (testSecurityLevelList == null) {
	    testSecurityLevelList = new JComboBox();
	    // Both selectors share MODEL_SECURITY_LEVEL. The listener compares the selection with the
	    // literals none and signed, so renaming an entry there changes which inputs it enables.
	    testSecurityLevelList.setModel(new DefaultComboBoxModel(
		    MODEL_SECURITY_LEVEL));
	    testSecurityLevelList.setDoubleBuffered(false);
	    testSecurityLevelList.setBorder(null);
	    // Runs on every selection, including the programmatic one at the end of this getter,
	    // because JComboBox.setSelectedItem always fires an action event. That first call
	    // therefore sets change and applies the enable rules for the loaded level.
	    testSecurityLevelList.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    change = true;
		    String s = (String) testSecurityLevelList
			    .getSelectedItem();
		    // none disables both key file paths, the key password and both browse buttons.
		    if (s.equals("none")) {
			testPublicKeyField.setEnabled(false);
			testPrivateKeyField.setEnabled(false);
			testPrivateKeyPasswordField.setEnabled(false);
			testPublicButton.setEnabled(false);
			testPrivateButton.setEnabled(false);
		    } else if (s.equals("signed")) {
			testPublicKeyField.setEnabled(false);
			testPrivateKeyField.setEnabled(true);
			testPrivateKeyPasswordField.setEnabled(true);
			testPublicButton.setEnabled(false);
			testPrivateButton.setEnabled(true);
		    } else {
			testPublicKeyField.setEnabled(true);
			testPrivateKeyField.setEnabled(true);
			testPrivateKeyPasswordField.setEnabled(true);
			testPublicButton.setEnabled(true);
			testPrivateButton.setEnabled(true);
		    }
		}
	    });
	    // Reads the smime attribute of parameters/post/message. getTestCertificatesPanel adds the
	    // key fields and both buttons in earlier rows than this list, so the listener fired by
	    // setSelectedItem finds them already created.
	    Node node = getNode(testCfg, "parameters/post/message")//$NON-NLS-1$
		    .getAttributes().getNamedItem("smime"); //$NON-NLS-1$
	    // A missing attribute selects none. A stored value that is not one of the four model
	    // entries is not found by the non-editable list, so the selection stays at the model
	    // default, none.
	    if (node == null) {
		testSecurityLevelList.setSelectedItem("none"); //$NON-NLS-1$
	    } else {
		testSecurityLevelList.setSelectedItem(node.getNodeValue());
	    }
	}
	return testSecurityLevelList;
    }

    private JLabel getTestSecurityLevelLabel() {
	if (testSecurityLevelLabel == null) {
	    testSecurityLevelLabel = new JLabel();
	    testSecurityLevelLabel.setText(MESSAGES.getString("label.security.level"));
	}
	return testSecurityLevelLabel;
    }

    private JTextField getTestPrivateKeyPasswordField() {
	if (testPrivateKeyPasswordField == null) {
	    testPrivateKeyPasswordField = new JTextField();
	    testPrivateKeyPasswordField.setMargin(new Insets(0, 0, 0, 0));
	    // getValue yields null when the element is absent, and JTextComponent.setText treats null
	    // as empty, so a missing element shows a blank field.
	    testPrivateKeyPasswordField.setText(getValue(testCfg,
		    "parameters/user/privatekey/password")); //$NON-NLS-1$
	    // Only keystrokes typed into the field mark the dialog as changed; text set by code, such
	    // as the initial value above, does not.
	    testPrivateKeyPasswordField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return testPrivateKeyPasswordField;
    }

    private JLabel getTestPrivateKeyPasswordLabel() {
	if (testPrivateKeyPasswordLabel == null) {
	    testPrivateKeyPasswordLabel = new JLabel();
	    testPrivateKeyPasswordLabel.setText(MESSAGES.getString("label.key.private.password"));
	}
	return testPrivateKeyPasswordLabel;
    }

    /**
     * Filled from parameters/user/privatekey/filename in the test file; the test private key
     * browse button overwrites it with the chosen path.
     */
    private JTextField getTestPrivateKeyField() {
	if (testPrivateKeyField == null) {
	    testPrivateKeyField = new JTextField();
	    testPrivateKeyField.setMargin(new Insets(0, 0, 0, 0));
	    testPrivateKeyField.setText(getValue(testCfg,
		    "parameters/user/privatekey/filename")); //$NON-NLS-1$
	    testPrivateKeyField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return testPrivateKeyField;
    }

    private JLabel getTestPrivateKeyLabel() {
	if (testPrivateKeyLabel == null) {
	    testPrivateKeyLabel = new JLabel();
	    testPrivateKeyLabel.setText(MESSAGES.getString("label.key.private"));
	}
	return testPrivateKeyLabel;
    }

    private JTextField getTestPublicKeyField() {
	if (testPublicKeyField == null) {
	    testPublicKeyField = new JTextField();
	    // A preferred width of 300 pixels sets the width of the path column in the grid; the
	    // private key field below it fills the same column width through horizontal fill.
	    testPublicKeyField.setPreferredSize(new java.awt.Dimension(300, 21));
	    testPublicKeyField.setText(getValue(testCfg,
		    "parameters/user/publickey/filename")); //$NON-NLS-1$
	    testPublicKeyField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return testPublicKeyField;
    }

    private JLabel getTestPublicKeyLabel() {
	if (testPublicKeyLabel == null) {
	    testPublicKeyLabel = new JLabel();
	    testPublicKeyLabel.setText(MESSAGES.getString("label.key.public"));
	}
	return testPublicKeyLabel;
    }

    private JComboBox getSecurityLevelList() {
	if (securityLevelList == null) {
	    securityLevelList = new JComboBox();
	    securityLevelList.setModel(new DefaultComboBoxModel(
		    MODEL_SECURITY_LEVEL));
	    securityLevelList.setBorder(null);
	    // Same enable rules as the test selector, applied to the production key inputs and browse
	    // buttons; change is set once the inputs are updated.
	    securityLevelList.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    String s = (String) securityLevelList.getSelectedItem();
		    if (s.equals("none")) {
			publicKeyField.setEnabled(false);
			privateKeyField.setEnabled(false);
			privateKeyPasswordField.setEnabled(false);
			publicButton.setEnabled(false);
			privateButton.setEnabled(false);
		    } else if (s.equals("signed")) {
			publicKeyField.setEnabled(false);
			privateKeyField.setEnabled(true);
			privateKeyPasswordField.setEnabled(true);
			publicButton.setEnabled(false);
			privateButton.setEnabled(true);
		    } else {
			publicKeyField.setEnabled(true);
			privateKeyField.setEnabled(true);
			privateKeyPasswordField.setEnabled(true);
			publicButton.setEnabled(true);
			privateButton.setEnabled(true);
		    }
		    change = true;
		}
	    });
	    // Same smime lookup as the test list. The production certificates panel adds this list in
	    // its last row, after the key fields and both buttons, so the event fired by
	    // setSelectedItem finds them created.
	    Node node = getNode(prodCfg, "parameters/post/message")//$NON-NLS-1$
		    .getAttributes().getNamedItem("smime"); //$NON-NLS-1$
	    if (node == null) {
		securityLevelList.setSelectedItem("none"); //$NON-NLS-1$
	    } else {
		securityLevelList.setSelectedItem(node.getNodeValue());
	    }
	}
	return securityLevelList;
    }

    private JLabel getSecurityLevelLabel() {
	if (securityLevelLabel == null) {
	    securityLevelLabel = new JLabel();
	    securityLevelLabel.setText(MESSAGES.getString("label.security.level"));
	}
	return securityLevelLabel;
    }

    private JTextField getPrivateKeyPasswordField() {
	if (privateKeyPasswordField == null) {
	    privateKeyPasswordField = new JTextField();
	    privateKeyPasswordField.setMargin(new Insets(0, 0, 0, 0));
	    privateKeyPasswordField.setText(getValue(prodCfg,
		    "parameters/user/privatekey/password")); //$NON-NLS-1$
	    privateKeyPasswordField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return privateKeyPasswordField;
    }

    private JLabel getPrivateKeyPasswordLabel() {
	if (privateKeyPasswordLabel == null) {
	    privateKeyPasswordLabel = new JLabel();
	    privateKeyPasswordLabel.setText(MESSAGES.getString("label.key.private.password"));
	}
	return privateKeyPasswordLabel;
    }

    /**
     * Filled from parameters/user/privatekey/filename in the production file; the production
     * private key browse button replaces it with the chosen path and sets change.
     */
    private JTextField getPrivateKeyField() {
	if (privateKeyField == null) {
	    privateKeyField = new JTextField();
	    privateKeyField.setMargin(new Insets(0, 0, 0, 0));
	    privateKeyField.setText(getValue(prodCfg,
		    "parameters/user/privatekey/filename")); //$NON-NLS-1$
	    privateKeyField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return privateKeyField;
    }

    private JLabel getPrivateKeyLabel() {
	if (privateKeyLabel == null) {
	    privateKeyLabel = new JLabel();
	    privateKeyLabel.setText(MESSAGES.getString("label.key.private"));
	}
	return privateKeyLabel;
    }

    private JTextField getPublicKeyField() {
	if (publicKeyField == null) {
	    publicKeyField = new JTextField();
	    publicKeyField.setPreferredSize(new java.awt.Dimension(300, 21));
	    publicKeyField.setText(getValue(prodCfg,
		    "parameters/user/publickey/filename")); //$NON-NLS-1$
	    publicKeyField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return publicKeyField;
    }

    private JLabel getPublicKeyLabel() {
	if (publicKeyLabel == null) {
	    publicKeyLabel = new JLabel();
	    publicKeyLabel.setText(MESSAGES.getString("label.key.public"));
	}
	return publicKeyLabel;
    }

    private JTextField getTestProxyPasswordField() {
	if (testProxyPasswordField == null) {
	    // Created as a password field so the proxy password is masked on screen; save still reads
	    // it through getText.
	    testProxyPasswordField = new JPasswordField();
	    testProxyPasswordField.setPreferredSize(new java.awt.Dimension(150,
		    21));
	    testProxyPasswordField.setText(getValue(testCfg,
		    "parameters/connect/proxy/pwd")); //$NON-NLS-1$
	    testProxyPasswordField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return testProxyPasswordField;
    }

    private JLabel getTestProxyPasswordLabel() {
	if (testProxyPasswordLabel == null) {
	    testProxyPasswordLabel = new JLabel();
	    testProxyPasswordLabel.setText(MESSAGES.getString("label.password"));
	}
	return testProxyPasswordLabel;
    }

    private JTextField getTestProxyUsernameField() {
	if (testProxyUsernameField == null) {
	    testProxyUsernameField = new JTextField();
	    testProxyUsernameField.setMargin(new Insets(0, 0, 0, 0));
	    testProxyUsernameField.setPreferredSize(new java.awt.Dimension(150,
		    21));
	    testProxyUsernameField.setText(getValue(testCfg,
		    "parameters/connect/proxy/user")); //$NON-NLS-1$
	    testProxyUsernameField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return testProxyUsernameField;
    }

    private JLabel getTestProxyUsernameLabel() {
	if (testProxyUsernameLabel == null) {
	    testProxyUsernameLabel = new JLabel();
	    testProxyUsernameLabel.setText(MESSAGES.getString("label.username"));
	}
	return testProxyUsernameLabel;
    }

    /**
     * Test proxy port; PORT_VERIFIER reverts an invalid entry to the text the field held when it
     * gained focus.
     */
    private JTextField getTestProxyPortField() {
	if (testProxyPortField == null) {
	    testProxyPortField = new JTextField();
	    testProxyPortField.setMargin(new Insets(0, 0, 0, 0));
	    testProxyPortField.setPreferredSize(new java.awt.Dimension(60, 21));
	    testProxyPortField.setText(getValue(testCfg,
		    "parameters/connect/proxy/port")); //$NON-NLS-1$
	    testProxyPortField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	    // Shares the single PORT_VERIFIER instance with the other three port fields.
	    testProxyPortField.addFocusListener(PORT_VERIFIER);
	}
	return testProxyPortField;
    }

    private JLabel getTestProxyPortLabel() {
	if (testProxyPortLabel == null) {
	    testProxyPortLabel = new JLabel();
	    testProxyPortLabel.setText(MESSAGES.getString("label.port"));
	}
	return testProxyPortLabel;
    }

    private JTextField getTestProxyHostField() {
	if (testProxyHostField == null) {
	    testProxyHostField = new JTextField();
	    testProxyHostField.setPreferredSize(new java.awt.Dimension(200, 21));
	    testProxyHostField.setText(getValue(testCfg,
		    "parameters/connect/proxy/host")); //$NON-NLS-1$
	    testProxyHostField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return testProxyHostField;
    }

    private JLabel getTestProxyHostLabel() {
	if (testProxyHostLabel == null) {
	    testProxyHostLabel = new JLabel();
	    testProxyHostLabel.setText(MESSAGES.getString("label.host.name"));
	}
	return testProxyHostLabel;
    }

    private JTextField getProxyPasswordField() {
	if (proxyPasswordField == null) {
	    proxyPasswordField = new JPasswordField();
	    proxyPasswordField.setPreferredSize(new java.awt.Dimension(150, 21));
	    proxyPasswordField.setText(getValue(prodCfg,
		    "parameters/connect/proxy/pwd")); //$NON-NLS-1$
	    proxyPasswordField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return proxyPasswordField;
    }

    private JLabel getProxyPasswordLabel() {
	if (proxyPasswordLabel == null) {
	    proxyPasswordLabel = new JLabel();
	    proxyPasswordLabel.setText(MESSAGES.getString("label.password"));
	}
	return proxyPasswordLabel;
    }

    private JTextField getProxyUsernameField() {
	if (proxyUsernameField == null) {
	    proxyUsernameField = new JTextField();
	    proxyUsernameField.setMargin(new Insets(0, 0, 0, 0));
	    proxyUsernameField.setPreferredSize(new java.awt.Dimension(150, 21));
	    proxyUsernameField.setText(getValue(prodCfg,
		    "parameters/connect/proxy/user")); //$NON-NLS-1$
	    proxyUsernameField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return proxyUsernameField;
    }

    private JLabel getProxyUsernameLabel() {
	if (proxyUsernameLabel == null) {
	    proxyUsernameLabel = new JLabel();
	    proxyUsernameLabel.setText(MESSAGES.getString("label.username"));
	}
	return proxyUsernameLabel;
    }

    private JTextField getHostPortField() {
	if (proxyPortField == null) {
	    proxyPortField = new JTextField();
	    proxyPortField.setMargin(new Insets(0, 0, 0, 0));
	    proxyPortField.setPreferredSize(new java.awt.Dimension(60, 21));
	    proxyPortField.setText(getValue(prodCfg,
		    "parameters/connect/proxy/port")); //$NON-NLS-1$
	    proxyPortField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	    proxyPortField.addFocusListener(PORT_VERIFIER);
	}
	return proxyPortField;
    }

    private JLabel getProxyPortLabel() {
	if (proxyPortLabel == null) {
	    proxyPortLabel = new JLabel();
	    proxyPortLabel.setText(MESSAGES.getString("label.port"));
	}
	return proxyPortLabel;
    }

    private JTextField getHostnameField() {
	if (proxyHostField == null) {
	    proxyHostField = new JTextField();
	    proxyHostField.setPreferredSize(new java.awt.Dimension(200, 21));
	    proxyHostField.setText(getValue(prodCfg,
		    "parameters/connect/proxy/host")); //$NON-NLS-1$
	    proxyHostField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return proxyHostField;
    }

    private JLabel getProxyHostLabel() {
	if (proxyHostLabel == null) {
	    proxyHostLabel = new JLabel();
	    proxyHostLabel.setText(MESSAGES.getString("label.host.name"));
	}
	return proxyHostLabel;
    }

    private JCheckBox getTestEmailEnabledCheckBox() {
	if (testEmailEnabledCheckbox == null) {
	    testEmailEnabledCheckbox = new JCheckBox();
	    testEmailEnabledCheckbox.setPreferredSize(new java.awt.Dimension(200,
		    21));
	    // getAttribute returns null for a missing element or attribute, and "true".equals(null) is
	    // false. The box therefore starts unchecked unless the stored value is exactly true; TRUE
	    // or yes also leave it unchecked.
	    boolean selected = "true".equals(getAttribute(testCfg,//$NON-NLS-1$
		    "parameters/errorhandling/notification", "enabled"));//$NON-NLS-1$ //$NON-NLS-2$
	    testEmailEnabledCheckbox.setSelected(selected);
	    // Key presses on the focused box, such as the space bar that toggles it, raise change.
	    testEmailEnabledCheckbox.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return testEmailEnabledCheckbox;
    }

    private JTextField getTestPortField() {
	if (testPortField == null) {
	    testPortField = new JTextField();
	    testPortField.setMargin(new Insets(0, 0, 0, 0));
	    testPortField.setPreferredSize(new java.awt.Dimension(60, 21));
	    testPortField.setText(getValue(testCfg,
		    "parameters/errorhandling/notification/port")); //$NON-NLS-1$
	    testPortField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	    testPortField.addFocusListener(PORT_VERIFIER);
	}
	return testPortField;
    }

    private JLabel getTestPortLabel() {
	if (testPortLabel == null) {
	    testPortLabel = new JLabel();
	    testPortLabel.setText(MESSAGES.getString("label.port"));
	}
	return testPortLabel;
    }

    private JTextField getTestServernameField() {
	if (testServernameField == null) {
	    testServernameField = new JTextField();
	    testServernameField.setMargin(new Insets(0, 0, 0, 0));
	    testServernameField.setPreferredSize(new java.awt.Dimension(200, 21));
	    testServernameField.setText(getValue(testCfg,
		    "parameters/errorhandling/notification/server")); //$NON-NLS-1$
	    testServernameField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return testServernameField;
    }

    private JLabel getTestServernameLabel() {
	if (testServernameLabel == null) {
	    testServernameLabel = new JLabel();
	    testServernameLabel.setText(MESSAGES.getString("label.server.name"));
	}
	return testServernameLabel;
    }

    private JTextField getTestEmailField() {
	if (testEmailField == null) {
	    testEmailField = new JTextField();
	    testEmailField.setPreferredSize(new java.awt.Dimension(200, 21));
	    testEmailField.setText(getValue(testCfg,
		    "parameters/errorhandling/notification/to")); //$NON-NLS-1$
	    testEmailField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return testEmailField;
    }

    private JLabel getTestEmailLabel() {
	if (testEmailLabel == null) {
	    testEmailLabel = new JLabel();
	    testEmailLabel.setText(MESSAGES.getString("label.notify.email"));
	}
	return testEmailLabel;
    }

    /**
     * Production notification port, filled from parameters/errorhandling/notification/port and
     * limited by PORT_VERIFIER to empty or 0 to 65535.
     */
    private JTextField getPortField() {
	if (portField == null) {
	    portField = new JTextField();
	    portField.setMargin(new Insets(0, 0, 0, 0));
	    portField.setPreferredSize(new java.awt.Dimension(60, 21));
	    portField.setText(getValue(prodCfg,
		    "parameters/errorhandling/notification/port")); //$NON-NLS-1$
	    portField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	    portField.addFocusListener(PORT_VERIFIER);
	}
	return portField;
    }

    private JLabel getPortLabel() {
	if (portLabel == null) {
	    portLabel = new JLabel();
	    portLabel.setText(MESSAGES.getString("label.port"));
	}
	return portLabel;
    }

    /**
     * Notification server name, filled from and saved to
     * parameters/errorhandling/notification/server in the production file.
     */
    private JTextField getServernameField() {
	if (servernameField == null) {
	    servernameField = new JTextField();
	    servernameField.setMargin(new Insets(0, 0, 0, 0));
	    servernameField.setText(getValue(prodCfg,
		    "parameters/errorhandling/notification/server")); //$NON-NLS-1$
	    servernameField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return servernameField;
    }

    private JLabel getServernameLabel() {
	if (servernameLabel == null) {
	    servernameLabel = new JLabel();
	    servernameLabel.setText(MESSAGES.getString("label.server.name"));
	}
	return servernameLabel;
    }

    private JTextField getEmailField() {
	if (emailField == null) {
	    emailField = new JTextField();
	    emailField.setPreferredSize(new java.awt.Dimension(200, 21));
	    emailField.setText(getValue(prodCfg,
		    "parameters/errorhandling/notification/to")); //$NON-NLS-1$
	    emailField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return emailField;
    }

    private JCheckBox getEmailEnabledCheckBox() {
	if (emailEnabledCheckBox == null) {
	    emailEnabledCheckBox = new JCheckBox();
	    emailEnabledCheckBox.setPreferredSize(new java.awt.Dimension(200, 21));
	    boolean selected = "true".equals(getAttribute(prodCfg,//$NON-NLS-1$
		    "parameters/errorhandling/notification", "enabled"));//$NON-NLS-1$ //$NON-NLS-2$
	    emailEnabledCheckBox.setSelected(selected);
	    emailEnabledCheckBox.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return emailEnabledCheckBox;
    }

    private JLabel getEmailLabel() {
	if (emailLabel == null) {
	    emailLabel = new JLabel();
	    emailLabel.setText(MESSAGES.getString("label.notify.email"));
	}
	return emailLabel;
    }

    private JLabel getEmailEnabledLabel() {
	if (emailEnabledLabel == null) {
	    emailEnabledLabel = new JLabel();
	    emailEnabledLabel.setText(MESSAGES.getString("label.enabled"));
	}
	return emailEnabledLabel;
    }

    private JLabel getTestEmailEnabledLabel() {
	if (testEmailEnabledLabel == null) {
	    testEmailEnabledLabel = new JLabel();
	    testEmailEnabledLabel.setText(MESSAGES.getString("label.enabled"));
	}
	return testEmailEnabledLabel;
    }

    /**
     * Masked test login password, read from parameters/connect/host/pwd and saved back to the same
     * element.
     */
    private JTextField getTestPasswordField() {
	if (testPasswordField == null) {
	    testPasswordField = new JPasswordField();
	    testPasswordField.setMargin(new Insets(0, 0, 0, 0));
	    testPasswordField.setText(getValue(testCfg,
		    "parameters/connect/host/pwd")); //$NON-NLS-1$
	    testPasswordField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return testPasswordField;
    }

    private JLabel getTestPasswordLabel() {
	if (testPasswordLabel == null) {
	    testPasswordLabel = new JLabel();
	    testPasswordLabel.setText(MESSAGES.getString("label.password"));
	}
	return testPasswordLabel;
    }

    private JTextField getTestUsernameField() {
	if (testUsernameField == null) {
	    testUsernameField = new JTextField();
	    testUsernameField.setPreferredSize(new java.awt.Dimension(150, 21));
	    testUsernameField.setText(getValue(testCfg,
		    "parameters/connect/host/user")); //$NON-NLS-1$
	    testUsernameField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return testUsernameField;
    }

    private JLabel getTestUsernameLabel() {
	if (testUsernameLabel == null) {
	    testUsernameLabel = new JLabel();
	    testUsernameLabel.setText(MESSAGES.getString("label.username"));
	}
	return testUsernameLabel;
    }

    private JTextField getUsernameField() {
	if (usernameField == null) {
	    usernameField = new JTextField();
	    usernameField.setPreferredSize(new java.awt.Dimension(150, 21));
	    usernameField.setText(getValue(prodCfg,
		    "parameters/connect/host/user")); //$NON-NLS-1$
	    usernameField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return usernameField;
    }

    private JLabel getUsernameLabel() {
	if (usernameLabel == null) {
	    usernameLabel = new JLabel();
	    usernameLabel.setText(MESSAGES.getString("label.username"));
	}
	return usernameLabel;
    }

    private JTextField getPasswordField() {
	if (passwordField == null) {
	    passwordField = new JPasswordField();
	    passwordField.setMargin(new Insets(0, 0, 0, 0));
	    passwordField.setText(getValue(prodCfg,
		    "parameters/connect/host/pwd")); //$NON-NLS-1$
	    passwordField.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    change = true;
		}
	    });
	}
	return passwordField;
    }

    private JLabel getPasswordLabel() {
	if (passwordLabel == null) {
	    passwordLabel = new JLabel();
	    passwordLabel.setText(MESSAGES.getString("label.password"));
	}
	return passwordLabel;
    }

    private JPanel getTestExtensionsPanel() {
	if (testExtensionsPanel == null) {
	    testExtensionsPanel = new JPanel();
	    // Lays out two columns with GridBagLayout: labels at gridx 0, inputs at gridx 1, one
	    // setting per row, each cell with 4-pixel left and right insets. A fresh
	    // GridBagConstraints is made for every cell, so no setting from one cell carries into the
	    // next.
	    testExtensionsPanel.setBorder(BorderFactory
		    .createTitledBorder(MESSAGES.getString("title.test")));
	    testExtensionsPanel.setLayout(new GridBagLayout());
	    GridBagConstraints c;

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testExtensionsPanel.add(getTestDefaultExtensionLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testExtensionsPanel.add(getTestDefaultExtensionField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testExtensionsPanel.add(getTestLocalMaskLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testExtensionsPanel.add(getTestLocalMaskField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testExtensionsPanel.add(getTestContentTypeLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testExtensionsPanel.add(getTestContentTypeList(), c);
	}
	return testExtensionsPanel;
    }

    private JPanel getProdExtensionsPanel() {
	if (prodExtensionsPanel == null) {
	    prodExtensionsPanel = new JPanel();
	    // Same two-column grid as the test extensions panel, titled with the production bundle
	    // key.
	    prodExtensionsPanel.setBorder(BorderFactory.createTitledBorder(MESSAGES.getString("title.prod")));
	    prodExtensionsPanel.setLayout(new GridBagLayout());

	    GridBagConstraints c;

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodExtensionsPanel.add(getDefaultExtensionLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodExtensionsPanel.add(getDefaultExtensionField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodExtensionsPanel.add(getLocalMaskLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodExtensionsPanel.add(getLocalMaskField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodExtensionsPanel.add(getContentTypeLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodExtensionsPanel.add(getContentTypeList(), c);

	}
	return prodExtensionsPanel;
    }

    private JPanel getTestCertificatesPanel() {
	if (testCertificatesPanel == null) {
	    testCertificatesPanel = new JPanel();
	    testCertificatesPanel.setBorder(BorderFactory
		    .createTitledBorder(MESSAGES.getString("title.test")));
	    testCertificatesPanel.setLayout(new GridBagLayout());

	    GridBagConstraints c;

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testCertificatesPanel.add(getTestPublicKeyLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    // Column 1 holds the path field and column 2 its browse button, so each button stays
	    // beside the path it fills.
	    testCertificatesPanel.add(getTestPublicKeyField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 2;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testCertificatesPanel.add(getTestPublicButton(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testCertificatesPanel.add(getTestPrivateKeyLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testCertificatesPanel.add(getTestPrivateKeyField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 2;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testCertificatesPanel.add(getTestPrivateButton(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testCertificatesPanel.add(getTestPrivateKeyPasswordLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testCertificatesPanel.add(getTestPrivateKeyPasswordField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testCertificatesPanel.add(getTestSecurityLevelLabel(), c);

	    // No fill here, so the combo box keeps its preferred width instead of stretching to the
	    // width of the path column.
	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testCertificatesPanel.add(getTestSecurityLevelList(), c);

	}
	return testCertificatesPanel;
    }

    private JPanel getProdCertificatesPanel() {
	if (prodCertificatesPanel == null) {
	    prodCertificatesPanel = new JPanel();
	    prodCertificatesPanel.setBorder(BorderFactory
		    .createTitledBorder(MESSAGES.getString("title.prod")));
	    prodCertificatesPanel.setLayout(new GridBagLayout());

	    GridBagConstraints c;

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodCertificatesPanel.add(getPublicKeyLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodCertificatesPanel.add(getPublicKeyField(), c);

	    // The production browse buttons have no horizontal fill, which keeps them at the size of
	    // their icon.
	    c = new GridBagConstraints();
	    c.gridx = 2;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodCertificatesPanel.add(getPublicButton(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodCertificatesPanel.add(getPrivateKeyLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodCertificatesPanel.add(getPrivateKeyField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 2;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodCertificatesPanel.add(getPrivateButton(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodCertificatesPanel.add(getPrivateKeyPasswordLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodCertificatesPanel.add(getPrivateKeyPasswordField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodCertificatesPanel.add(getSecurityLevelLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodCertificatesPanel.add(getSecurityLevelList(), c);
	}
	return prodCertificatesPanel;
    }

    private JPanel getTestProxyPanel() {
	if (testProxyPanel == null) {
	    testProxyPanel = new JPanel();
	    testProxyPanel.setBorder(BorderFactory
		    .createTitledBorder(MESSAGES.getString("title.test")));
	    testProxyPanel.setLayout(new GridBagLayout());
	    GridBagConstraints c;

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    // The proxy panels use no fill, so each field shows at the preferred width set in its
	    // getter: 200 pixels for the host, 60 for the port and 150 for user and password.
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testProxyPanel.add(getTestProxyHostLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testProxyPanel.add(getTestProxyHostField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testProxyPanel.add(getTestProxyPortLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testProxyPanel.add(getTestProxyPortField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testProxyPanel.add(getTestProxyUsernameLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testProxyPanel.add(getTestProxyUsernameField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testProxyPanel.add(getTestProxyPasswordLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testProxyPanel.add(getTestProxyPasswordField(), c);
	}
	return testProxyPanel;
    }

    private JPanel getProdProxyPanel() {
	if (prodProxyPanel == null) {
	    prodProxyPanel = new JPanel();
	    prodProxyPanel.setBorder(BorderFactory
		    .createTitledBorder(MESSAGES.getString("title.prod")));
	    prodProxyPanel.setLayout(new GridBagLayout());

	    GridBagConstraints c;

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodProxyPanel.add(getProxyHostLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodProxyPanel.add(getHostnameField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodProxyPanel.add(getProxyPortLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodProxyPanel.add(getHostPortField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodProxyPanel.add(getProxyUsernameLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodProxyPanel.add(getProxyUsernameField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodProxyPanel.add(getProxyPasswordLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodProxyPanel.add(getProxyPasswordField(), c);
	}
	return prodProxyPanel;
    }

    private JPanel getExtensionsPanel() {
	if (extensionsPanel == null) {
	    extensionsPanel = new JPanel();
	    extensionsPanel.setLayout(new BorderLayout());
	    JPanel panel = new JPanel();
	    // With rows set to 2, GridLayout derives the column count as (2 + 2 - 1) / 2 = 1, so the
	    // production panel sits above the test panel and each gets half the height.
	    panel.setLayout(new GridLayout(2, 2));
	    panel.add(getProdExtensionsPanel());
	    panel.add(getTestExtensionsPanel());
	    extensionsPanel.add(panel, BorderLayout.CENTER);
	    // A non-editable, disabled, transparent text area serves as a wrapping explanatory label;
	    // the black disabled colour stops the text from being drawn greyed out.
	    JTextArea text = new JTextArea();
	    text.setBorder(BorderFactory.createEmptyBorder(8, 4, 8, 4));
	    text.setEditable(false);
	    text.setLineWrap(true);
	    text.setWrapStyleWord(true);
	    text.setOpaque(false);
	    text.setEnabled(false);
	    text.setDisabledTextColor(Color.BLACK);
	    text.setText(MESSAGES.getString("message.extensions"));
	    extensionsPanel.add(text, BorderLayout.NORTH);
	}
	return extensionsPanel;
    }

    private JPanel getCertificatesPanel() {
	if (certificatesPanel == null) {
	    certificatesPanel = new JPanel();
	    certificatesPanel.setLayout(new BorderLayout());
	    JPanel panel = new JPanel();
	    panel.setLayout(new GridLayout(2, 2));
	    panel.add(getProdCertificatesPanel());
	    panel.add(getTestCertificatesPanel());
	    certificatesPanel.add(panel, BorderLayout.CENTER);
	    JTextArea text = new JTextArea();
	    text.setBorder(BorderFactory.createEmptyBorder(8, 4, 8, 4));
	    text.setEditable(false);
	    text.setLineWrap(true);
	    text.setWrapStyleWord(true);
	    text.setOpaque(false);
	    text.setEnabled(false);
	    text.setDisabledTextColor(Color.BLACK);
	    text.setText(MESSAGES.getString("message.certificates"));
	    certificatesPanel.add(text, BorderLayout.NORTH);
	}
	return certificatesPanel;
    }

    private JPanel getProxyPanel() {
	if (proxyPanel == null) {
	    proxyPanel = new JPanel();
	    proxyPanel.setLayout(new BorderLayout());

	    // Explanation on top and the production and test grids below, the same arrangement as the
	    // other tabs, built here in the opposite order.
	    JTextArea text = new JTextArea();
	    text.setBorder(BorderFactory.createEmptyBorder(8, 4, 8, 4));
	    text.setEditable(false);
	    text.setLineWrap(true);
	    text.setWrapStyleWord(true);
	    text.setOpaque(false);
	    text.setEnabled(false);
	    text.setDisabledTextColor(Color.BLACK);
	    text.setText(MESSAGES.getString("message.proxy"));
	    proxyPanel.add(text, BorderLayout.NORTH);

	    JPanel panel = new JPanel();
	    panel.setLayout(new GridLayout(2, 2));
	    panel.add(getProdProxyPanel());
	    panel.add(getTestProxyPanel());
	    proxyPanel.add(panel, BorderLayout.CENTER);
	}
	return proxyPanel;
    }

    private JPanel getTestNotificationPanel() {
	if (testNotificationPanel == null) {
	    testNotificationPanel = new JPanel();
	    testNotificationPanel.setBorder(BorderFactory
		    .createTitledBorder(MESSAGES.getString("title.test")));
	    testNotificationPanel.setPreferredSize(new java.awt.Dimension(100,
		    100));
	    testNotificationPanel.setLayout(new GridBagLayout());
	    GridBagConstraints c;

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testNotificationPanel.add(getTestEmailEnabledLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testNotificationPanel.add(getTestEmailEnabledCheckBox(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testNotificationPanel.add(getTestEmailLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testNotificationPanel.add(getTestEmailField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testNotificationPanel.add(getTestServernameLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testNotificationPanel.add(getTestServernameField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testNotificationPanel.add(getTestPortLabel(), c);

	    // The port field gets no fill, so it stays at its preferred 60 pixels instead of spanning
	    // the column.
	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    testNotificationPanel.add(getTestPortField(), c);

	}
	return testNotificationPanel;
    }

    private JPanel getProdNotificationPanel() {
	if (prodNotificationPanel == null) {
	    prodNotificationPanel = new JPanel();
	    prodNotificationPanel.setBorder(BorderFactory.createTitledBorder(MESSAGES.getString("title.prod")));
	    prodNotificationPanel.setPreferredSize(new java.awt.Dimension(100, 100));
	    prodNotificationPanel.setLayout(new GridBagLayout());
	    GridBagConstraints c;

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodNotificationPanel.add(getEmailEnabledLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodNotificationPanel.add(getEmailEnabledCheckBox(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodNotificationPanel.add(getEmailLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodNotificationPanel.add(getEmailField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodNotificationPanel.add(getServernameLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 2;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodNotificationPanel.add(getServernameField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodNotificationPanel.add(getPortLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 3;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodNotificationPanel.add(getPortField(), c);

	}
	return prodNotificationPanel;
    }

    private JPanel getProdLoginPanel() {
	if (prodLoginPanel == null) {
	    prodLoginPanel = new JPanel();
	    prodLoginPanel.setBorder(BorderFactory
		    .createTitledBorder(MESSAGES.getString("title.prod")));
	    prodLoginPanel.setPreferredSize(new java.awt.Dimension(100, 100));
	    prodLoginPanel.setLayout(new GridBagLayout());
	    GridBagConstraints c;

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodLoginPanel.add(getUsernameLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodLoginPanel.add(getUsernameField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodLoginPanel.add(getPasswordLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    prodLoginPanel.add(getPasswordField(), c);
	}
	return prodLoginPanel;
    }

    private JPanel getTestLoginPanel() {
	if (testLoginPanel == null) {
	    testLoginPanel = new JPanel();
	    testLoginPanel.setBorder(BorderFactory
		    .createTitledBorder(MESSAGES.getString("title.test")));
	    testLoginPanel.setPreferredSize(new java.awt.Dimension(100, 100));
	    testLoginPanel.setLayout(new GridBagLayout());
	    GridBagConstraints c;

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testLoginPanel.add(getTestUsernameLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testLoginPanel.add(getTestUsernameField(), c);

	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testLoginPanel.add(getTestPasswordLabel(), c);

	    c = new GridBagConstraints();
	    c.gridx = 1;
	    c.gridy = 1;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(0, 4, 0, 4);
	    testLoginPanel.add(getTestPasswordField(), c);
	}
	return testLoginPanel;
    }

    private JPanel getButtonsPanel() {
	if (buttonsPanel == null) {
	    buttonsPanel = new JPanel();
	    // The south slot of a BorderLayout uses only the preferred height, 40 pixels, and
	    // stretches the width to the frame, so the width of 10 has no visible effect; the default
	    // FlowLayout centres the two buttons.
	    buttonsPanel.setMinimumSize(new java.awt.Dimension(10, 40));
	    buttonsPanel.setPreferredSize(new java.awt.Dimension(10, 40));
	    buttonsPanel.add(getApplyButton());
	    buttonsPanel.add(getCancelButton());
	}
	return buttonsPanel;
    }

    private JButton getApplyButton() {
	if (applyButton == null) {
	    applyButton = new JButton();
	    applyButton.setText(MESSAGES.getString("button.apply"));
	    // Delegates to applyButtonActionActionPerformed, which saves only when change is set.
	    applyButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    applyButtonActionActionPerformed(e);
		}
	    });
	}
	return applyButton;
    }

    private JButton getCancelButton() {
	if (cancelButton == null) {
	    cancelButton = new JButton();
	    cancelButton.setText(MESSAGES.getString("button.cancel"));
	    cancelButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    cancelButtonActionActionPerformed(e);
		}
	    });
	}
	return cancelButton;
    }

    private JButton getPublicButton() {
	if (publicButton == null) {
	    publicButton = new JButton();
	    // Folder icon loaded from the classpath by absolute resource path; the 1-pixel empty
	    // border keeps the button close to the icon's size.
	    publicButton.setIcon(new ImageIcon(this.getClass().getResource(
		    "/be/fennoto/bizconnect/setup/folder16_open.gif")));
	    publicButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	    publicButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Each click makes a new chooser, which starts in the default directory and lists only
		    // certificate files and folders. Passing null as parent centres the dialog on the
		    // screen.
		    JFileChooser chooser = new JFileChooser();
		    chooser.setFileFilter(FILTER_PUBLIC);
		    if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			// Only an approved choice replaces the path and marks the change; cancelling the
			// chooser leaves both untouched.
			publicKeyField.setText(chooser.getSelectedFile()
				.getPath());
			change = true;
		    }
		}
	    });
	}
	return publicButton;
    }

    private JButton getPrivateButton() {
	if (privateButton == null) {
	    privateButton = new JButton();
	    privateButton.setIcon(new ImageIcon(this.getClass().getResource(
		    "/be/fennoto/bizconnect/setup/folder16_open.gif")));
	    privateButton.setBorder(BorderFactory
		    .createEmptyBorder(1, 1, 1, 1));
	    privateButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    JFileChooser chooser = new JFileChooser();
		    chooser.setFileFilter(FILTER_P12);
		    if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			privateKeyField.setText(chooser.getSelectedFile()
				.getPath());
			change = true;
		    }
		}
	    });
	}
	return privateButton;
    }

    private JButton getTestPrivateButton() {
	if (testPrivateButton == null) {
	    testPrivateButton = new JButton();
	    testPrivateButton.setIcon(new ImageIcon(this.getClass().getResource(
		    "/be/fennoto/bizconnect/setup/folder16_open.gif")));
	    testPrivateButton.setBorder(BorderFactory
		    .createEmptyBorder(1, 1, 1, 1));
	    // Same chooser flow as the production private key button, using the key store filter and
	    // filling the test private key field.
	    testPrivateButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    JFileChooser chooser = new JFileChooser();
		    chooser.setFileFilter(FILTER_P12);
		    if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			testPrivateKeyField.setText(chooser.getSelectedFile()
				.getPath());
		    }
		}
	    });
	}
	return testPrivateButton;
    }

    private JButton getTestPublicButton() {
	if (testPublicButton == null) {
	    testPublicButton = new JButton();
	    testPublicButton.setIcon(new ImageIcon(this.getClass().getResource(
		    "/be/fennoto/bizconnect/setup/folder16_open.gif")));
	    testPublicButton
		    .setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	    testPublicButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    JFileChooser chooser = new JFileChooser();
		    chooser.setFileFilter(FILTER_PUBLIC);
		    if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			testPublicKeyField.setText(chooser.getSelectedFile()
				.getPath());
		    }
		}
	    });
	}
	return testPublicButton;
    }

    private JPanel getNotificationPanel() {
	if (notificationPanel == null) {
	    notificationPanel = new JPanel();
	    notificationPanel.setLayout(new BorderLayout());
	    JPanel panel = new JPanel();
	    panel.setLayout(new GridLayout(2, 2));
	    panel.add(getProdNotificationPanel());
	    panel.add(getTestNotificationPanel());
	    notificationPanel.add(panel, BorderLayout.CENTER);
	    JTextArea text = new JTextArea();
	    text.setBorder(BorderFactory.createEmptyBorder(8, 4, 8, 4));
	    text.setEditable(false);
	    text.setLineWrap(true);
	    text.setWrapStyleWord(true);
	    text.setOpaque(false);
	    text.setEnabled(false);
	    text.setDisabledTextColor(Color.BLACK);
	    text.setText(MESSAGES.getString("message.notify"));
	    notificationPanel.add(text, BorderLayout.NORTH);
	}
	return notificationPanel;
    }

    private JTabbedPane getTabsPane() {
	if (tabsPane == null) {
	    tabsPane = new JTabbedPane();
	    // Tab order: login, notification, proxy, certificates. Building each tab runs its getters,
	    // which creates every input that save later reads.
	    tabsPane.addTab(MESSAGES.getString("title.login"), getLoginPanel());
	    tabsPane.addTab(MESSAGES.getString("title.notify"),
		    getNotificationPanel());
	    tabsPane.addTab(MESSAGES.getString("title.proxy"), getProxyPanel());
	    tabsPane.addTab(MESSAGES.getString("title.certificates"),
		    getCertificatesPanel());
	}

	return tabsPane;
    }

    private JPanel getLoginPanel() {
	if (loginPanel == null) {
	    loginPanel = new JPanel();
	    loginPanel.setLayout(new java.awt.BorderLayout());
	    loginSubPanel = new JPanel();
	    loginSubPanel.setLayout(new GridLayout(2, 2));
	    loginSubPanel.add(getProdLoginPanel());
	    loginSubPanel.add(getTestLoginPanel());
	    loginPanel.add(loginSubPanel, java.awt.BorderLayout.CENTER);
	    JTextArea text = new JTextArea();
	    text.setBorder(BorderFactory.createEmptyBorder(8, 4, 8, 4));
	    text.setEditable(false);
	    text.setLineWrap(true);
	    text.setWrapStyleWord(true);
	    text.setOpaque(false);
	    text.setEnabled(false);
	    text.setDisabledTextColor(Color.BLACK);
	    text.setText(MESSAGES.getString("message.login"));
	    loginPanel.add(text, java.awt.BorderLayout.NORTH);
	}
	return loginPanel;
    }

    /**
     * Fully qualified class name of the Swing Metal look and feel, which installLnF installs.
     */
    private static final String PREFERRED_LOOK_AND_FEEL = "javax.swing.plaf.metal.MetalLookAndFeel";

    /**
     * Applies the look and feel globally through UIManager; any failure is printed and Swing keeps
     * the look and feel it already had.
     */
    private static void installLnF() {
	try {
	    String lnfName = PREFERRED_LOOK_AND_FEEL;
	    if (lnfName == null) {
		lnfName = UIManager.getCrossPlatformLookAndFeelClassName();
	    }
	    // setLookAndFeel loads and creates the named class, and throws if the class cannot be
	    // found or is not supported on this platform.
	    UIManager.setLookAndFeel(lnfName);
	} catch (Exception e) {
	    System.err
		    .println("Cannot install "
			    + PREFERRED_LOOK_AND_FEEL
			    + " on this platform:" + e.getMessage());
	}
    }

    /**
     * Installs the look and feel first so every component created afterwards picks it up, then
     * builds and shows the window on the event dispatch thread through invokeLater, as Swing
     * requires.
     */
    public static void main(String[] args) {
	installLnF();
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		SetupDialog setup = new SetupDialog();
		// With resizing off, the window keeps the size set in initComponents.
		setup.setResizable(false);
		// Closing the window disposes it without saving, as Cancel does; once no displayable
		// window remains, AWT can shut down and the JVM exit.
		setup.setDefaultCloseOperation(SetupDialog.DISPOSE_ON_CLOSE);
		setup.setTitle(MESSAGES.getString("title.setup"));
		// A null reference component centres the window on the screen.
		setup.setLocationRelativeTo(null);
		setup.setVisible(true);
	    }
	});
    }

    private void cancelButtonActionActionPerformed(ActionEvent e) {
	// Unsaved input is dropped. The documents are unchanged, since only save copies inputs into
	// them.
	dispose();
    }

    /**
     * Nothing is written unless an edit set the change flag. The dialog stays open when saving fails.
     */
    private void applyButtonActionActionPerformed(ActionEvent e) {
	if (change) {
	    save();
	}
	// A second test rather than an else, so it sees the value save leaves behind. save clears
	// change only after both files are written; otherwise the flag stays set.
	if (!change) {
	    dispose();
	}
    }

    /**
     * Parses the production file, then the test file, with one builder, so a failure on the first
     * leaves testCfg unparsed.
     */
    void load() {
	try {

	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    // external entities are never resolved
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    // The builder is created after the features are set, so it parses with them.
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    prodCfg = builder.parse(FILE_PRODUCTION);
	    testCfg = builder.parse(FILE_TEST);
	} catch (SAXParseException ex) {
	    JOptionPane.showMessageDialog(this, MESSAGES
		    .getString("error.format"), MESSAGES.getString("title.error"),
		    JOptionPane.ERROR_MESSAGE);
	    System.exit(-1);
	} catch (FileNotFoundException ex) {
	    JOptionPane.showMessageDialog(this, MESSAGES
		    .getString("error.file"), MESSAGES.getString("title.error"),
		    JOptionPane.ERROR_MESSAGE);
	    System.exit(-1);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Writes each login, notification, proxy and certificate input into its own document,
     * production and test separately, then serialises both trees over their files. Any exception
     * stops the remaining steps, is shown to the user and leaves change set.
     */
    void save() {
	try {
	    // Values are trimmed, so " demo " is stored as demo. setValue does nothing when the
	    // element path is absent, so only elements already in the file are written.
	    setValue(prodCfg, "parameters/connect/host/user", usernameField.getText().trim());//$NON-NLS-1$
	    setValue(prodCfg, "parameters/connect/host/pwd", passwordField.getText().trim());//$NON-NLS-1$

	    setValue(testCfg, "parameters/connect/host/user", testUsernameField.getText().trim());//$NON-NLS-1$
	    setValue(testCfg, "parameters/connect/host/pwd", testPasswordField.getText().trim());//$NON-NLS-1$

	    // The checkbox becomes the literal "true" or "false", the same string
	    // getEmailEnabledCheckBox tests for; setAttribute adds the attribute when it is missing.
	    setAttribute(prodCfg, "parameters/errorhandling/notification",//$NON-NLS-1$
		    "enabled", emailEnabledCheckBox.isSelected() ? "true" : "false");//$NON-NLS-1$ //$NON-NLS-2$
	    setValue(prodCfg, "parameters/errorhandling/notification/to", emailField.getText().trim());//$NON-NLS-1$
	    setValue(prodCfg, "parameters/errorhandling/notification/server", servernameField.getText().trim());//$NON-NLS-1$
	    // The port is stored as typed, after trimming; PORT_VERIFIER has already limited it to
	    // empty or a number from 0 to 65535.
	    setValue(prodCfg, "parameters/errorhandling/notification/port", portField.getText().trim());//$NON-NLS-1$

	    setAttribute(testCfg, "parameters/errorhandling/notification",//$NON-NLS-1$
		    "enabled", testEmailEnabledCheckbox.isSelected() ? "true" : "false");//$NON-NLS-1$ //$NON-NLS-2$
	    setValue(testCfg, "parameters/errorhandling/notification/to", testEmailField.getText().trim());//$NON-NLS-1$
	    setValue(testCfg, "parameters/errorhandling/notification/server", testServernameField.getText().trim());//$NON-NLS-1$
	    setValue(testCfg, "parameters/errorhandling/notification/port", testPortField.getText().trim());//$NON-NLS-1$

	    // The input fields are read directly, so save depends on initComponents having created
	    // every one of them through the tab getters.
	    setValue(prodCfg, "parameters/connect/proxy/host", proxyHostField.getText().trim());//$NON-NLS-1$
	    setValue(prodCfg, "parameters/connect/proxy/port", proxyPortField.getText().trim());//$NON-NLS-1$
	    setValue(prodCfg, "parameters/connect/proxy/user", proxyUsernameField.getText().trim());//$NON-NLS-1$
	    setValue(prodCfg, "parameters/connect/proxy/pwd", proxyPasswordField.getText().trim());//$NON-NLS-1$

	    setValue(testCfg, "parameters/connect/proxy/host", testProxyHostField.getText().trim());//$NON-NLS-1$
	    setValue(testCfg, "parameters/connect/proxy/port", testProxyPortField.getText().trim());//$NON-NLS-1$
	    setValue(testCfg, "parameters/connect/proxy/user", testProxyUsernameField.getText().trim());//$NON-NLS-1$
	    setValue(testCfg, "parameters/connect/proxy/pwd", testProxyPasswordField.getText().trim());//$NON-NLS-1$

	    setValue(prodCfg, "parameters/user/publickey/filename", publicKeyField.getText().trim());//$NON-NLS-1$
	    setValue(prodCfg, "parameters/user/privatekey/filename", privateKeyField.getText().trim());//$NON-NLS-1$
	    setValue(prodCfg, "parameters/user/privatekey/password", privateKeyPasswordField.getText().trim());//$NON-NLS-1$
	    // Unlike the text values, the smime attribute is created when absent and attached to
	    // parameters/post/message, so it is always written. getNode must find that element, or the
	    // chained call throws and the catch below reports it.
	    Node node = getNode(prodCfg, "parameters/post/message")//$NON-NLS-1$
		    .getAttributes().getNamedItem("smime");//$NON-NLS-1$
	    if (node == null) {
		node = prodCfg.createAttribute("smime");//$NON-NLS-1$
		getNode(prodCfg, "parameters/post/message").getAttributes().setNamedItem(node);//$NON-NLS-1$
	    }
	    // The selection is one of the four model strings, so trim leaves it unchanged.
	    node.setNodeValue(((String) securityLevelList.getSelectedItem()).trim());

	    setValue(testCfg, "parameters/user/publickey/filename", testPublicKeyField.getText().trim());//$NON-NLS-1$
	    setValue(testCfg, "parameters/user/privatekey/filename", testPrivateKeyField.getText().trim());//$NON-NLS-1$ 
	    setValue(testCfg, "parameters/user/privatekey/password", testPrivateKeyPasswordField.getText().trim());//$NON-NLS-1$ 
	    Node node1 = getNode(testCfg, "parameters/post/message")//$NON-NLS-1$
		    .getAttributes().getNamedItem("smime");//$NON-NLS-1$
	    if (node1 == null) {
		node1 = testCfg.createAttribute("smime");//$NON-NLS-1$
		getNode(testCfg, "parameters/post/message").getAttributes().setNamedItem(node1);//$NON-NLS-1$
	    }
	    node1.setNodeValue(((String) testSecurityLevelList.getSelectedItem()).trim());

	    // One identity transformer with default output settings serialises both trees, one after
	    // the other.
	    Transformer transformer = TransformerFactory.newInstance()
		    .newTransformer();

	    // FileOutputStream empties each file as it opens it, so both files are emptied here before
	    // the first transform writes anything.
	    FileOutputStream fos = new FileOutputStream(FILE_PRODUCTION);
	    FileOutputStream fos1 = new FileOutputStream(FILE_TEST);

	    DOMSource source = new DOMSource(prodCfg);
	    DOMSource source1 = new DOMSource(testCfg);
	    StreamResult result = new StreamResult(fos);
	    StreamResult result1 = new StreamResult(fos1);

	    // The production tree is written first, then the test tree.
	    transformer.transform(source, result);
	    transformer.transform(source1, result1);
	    // Cleared only after both writes return, which is what lets Apply close the window.
	    change = false;

	} catch (Exception ex) {
	    // Prints the stack trace, then shows the exception text in an error dialog; change stays
	    // true.
	    ex.printStackTrace();
	    JOptionPane.showMessageDialog(this, ex.toString(), MESSAGES
		    .getString("title.error"), JOptionPane.ERROR_MESSAGE);
	}
    }

    /**
     * Walks from the document down a slash-separated element path and returns the last node, or
     * null. At each level it takes the first child whose name equals the next segment: for
     * parameters/connect/host it finds parameters under the document, connect under that, then
     * host, and returns host. Later siblings with the same name are never searched, and a segment
     * with no matching child ends the walk with null.
     */
    Node getNode(Document doc, String path) {
	String[] elements = path.split("\\/");
	Node current = doc;
	// elIdx counts the segments matched so far; the loop ends when all of them match or a level
	// has no match.
	int elIdx = 0;
	while (elIdx < elements.length) {
	    NodeList nl = current.getChildNodes();
	    boolean found = false;
	    for (int i = 0; i < nl.getLength(); i++) {
		Node n = nl.item(i);
		// Names are compared exactly, so text nodes (named #text) and comments never match an
		// element segment, and case matters.
		if (n.getNodeName().equals(elements[elIdx])) {
		    elIdx++;
		    current = n;
		    found = true;
		    // Returning here is the only success path; leaving the while loop means some segment
		    // was not found.
		    if (elIdx == elements.length) {
			return n;
		    }
		    // Leaves the for loop after the first match, so the while loop descends one level with
		    // current set to that child.
		    break;
		}
	    }

	    // No child at this level matched, so the walk stops and null is returned.
	    if (!found) {
		break;
	    }
	}
	return null;
    }

    /**
     * Returns the first child's node value: <user>demo</user> gives demo, an empty <user/> gives
     * "", and a missing element gives null. If the first child is an element rather than text, DOM
     * gives it a null value.
     */
    String getValue(Document doc, String path) {
	Node node = getNode(doc, path);
	if (node == null) {
	    return null;
	}
	if (node.getFirstChild() != null) {
	    return node.getFirstChild().getNodeValue();
	}
	return "";
    }

    /**
     * Returns the named attribute's value, or null when the element or the attribute is missing;
     * callers compare the result with "true", so null reads as false.
     */
    String getAttribute(Document doc, String path, String name) {
	Node node = getNode(doc, path);
	if (node == null) {
	    return null;
	}
	node = node.getAttributes().getNamedItem(name);
	if (node != null && node.getNodeValue() != null) {
	    return node.getNodeValue();
	}
	return null;
    }

    /**
     * Writes into the element's last child: <user>old</user> becomes <user>new</user>, an empty
     * <user/> gains a new text node, and a missing path is ignored. getValue reads the first
     * child, so the two agree when the element holds a single text node.
     */
    void setValue(Document doc, String path, String value) {
	Node node = getNode(doc, path);
	if (node == null) {
	    return;
	}
	if (node.getLastChild() == null) {
	    node.appendChild(doc.createTextNode(value));
	} else {
	    node.getLastChild().setNodeValue(value);
	}
    }

    /**
     * Makes sure the attribute exists, creating an empty one when absent, then sets its value;
     * does nothing when the element path is missing.
     */
    void setAttribute(Document doc, String path, String name, String value) {
	Node node = getNode(doc, path);
	if (node == null) {
	    return;
	}
	if (node.getAttributes().getNamedItem(name) == null) {
	    node.getAttributes().setNamedItem(doc.createAttribute(name));
	}
	node.getAttributes().getNamedItem(name).setNodeValue(value);
    }

    /**
     * Linear search by equals that returns the first matching index, or -1.
     * search(MODEL_SECURITY_LEVEL, "signed") gives 1, and "SIGNED" gives -1 because the match is
     * case-sensitive.
     */
    int search(Object[] data, String key) {
	for (int i = 0; i < data.length; i++) {
	    if (data[i].equals(key)) {
		return i;
	    }
	}
	return -1;
    }

}
