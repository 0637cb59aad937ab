/*
 * Swing form for POP3 connection properties: text fields for folder and store and check boxes for
 * top and debug, laid out in two columns. setConnectionParameters copies a ConnectionPrms props
 * table into the widgets, and getConnectionParameters writes the widgets back into that props
 * table. getDefaultConnectionPrms gives port 110, the standard POP3 port, with folder INBOX and
 * top true. Default get parameters are empty tables, and the put and remove defaults are null.
 */
package be.obvovik.bizconnect.pop3;

import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class POP3Connection extends JPanel {
	GridBagLayout mainGridBagLayout = new GridBagLayout();
	JLabel folderLabel = new JLabel();
	JLabel storeLabel = new JLabel();
	JLabel topLabel = new JLabel();
	JLabel debugLabel = new JLabel();
	JTextField tf_folder = new JTextField();
	JTextField tf_store = new JTextField();
	JCheckBox cb_top = new JCheckBox();
	JCheckBox cb_debug = new JCheckBox();

	public POP3Connection() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Labels sit in column 0, rows 0 to 3, and inputs in column 1 with weightx 1.0 so they stretch
	 * across; only the first row has a 10 pixel top inset.
	 */
	private void jbInit() throws Exception{
		folderLabel.setForeground(Color.black);
		folderLabel.setText("Folder");
		this.setLayout(mainGridBagLayout);
		storeLabel.setForeground(Color.black);
		storeLabel.setText("Store");
		topLabel.setForeground(Color.black);
		topLabel.setText("Top");
		debugLabel.setForeground(Color.black);
		debugLabel.setText("Debug");
		this.add(folderLabel,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(storeLabel,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(topLabel,       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(debugLabel,       new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(tf_folder,       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		this.add(tf_store,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		this.add(cb_top,           new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		// The debug box spans two rows with weighty 1.0 and a NORTHWEST anchor, so it takes up the
		// spare height and keeps the rows packed at the top.
		this.add(cb_debug,          new GridBagConstraints(1, 3, 1, 2, 1.0, 1.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
	}
	/**
	 * Changes and returns the same object that was passed in. A folder or store that is blank
	 * after trimming is skipped, so an earlier entry for that key stays in props. For example, "
	 * " trims to "" and leaves the old "folder" value in place. Boolean.toString gives "true" or
	 * "false", so debug and top are written on every call.
	 */
	public ConnectionPrms getConnectionParameters(ConnectionPrms prms)
	{
		ConnectionPrms cp=prms;
		String folder = tf_folder.getText().trim();
		String store = tf_store.getText().trim();
		String debug = new Boolean(cb_debug.isSelected()).toString();
		String top = new Boolean(cb_top.isSelected()).toString();
		// When props is null, a new table is created here and set back on the parameters at the
		// end.
		Hashtable props=cp.get__props();
		if(props==null){
			props=new Hashtable();
		}
		if(folder.length()>0){
			props.put("folder",folder);
		}
		if(store.length()>0){
			props.put("store",store);
		}
		if(debug.length()>0){
			props.put("debug",debug);
		}
		if(top.length()>0){
			props.put("top",top);
		}
		cp.set__props(props);
		return cp;
	}
	/**
	 * Boolean(String) is true only for "true" in any letter case, so a missing or null "debug" or
	 * "top" entry leaves its box unchecked, while "TRUE" checks it.
	 */
	public void setConnectionParameters(ConnectionPrms prms){
		Hashtable props=prms.get__props();
		if(props==null){
			props=new Hashtable();
		}
		this.tf_folder.setText((String)props.get("folder"));
		this.tf_store.setText((String)props.get("store"));
		this.cb_debug.setSelected(new Boolean((String)props.get("debug")).booleanValue());
		this.cb_top.setSelected(new Boolean((String)props.get("top")).booleanValue());
	}
	/**
	 * Empty tables instead of null give callers params and props maps they can read or fill.
	 */
	public GetPrms getDefaultGetPrms(){
		GetPrms gp_ = new GetPrms();
		gp_.set__params(new Hashtable());
		gp_.set__props(new Hashtable());
		return gp_;
	}
	public PutPrms getDefaultPutPrms(){
		return null;
	}
	public RemovePrms getDefaultRemovePrms(){
		return null;
	}
	public ConnectionPrms getDefaultConnectionPrms(){
		ConnectionPrms def = new ConnectionPrms();
		Hashtable h = new Hashtable();
		h.put("folder","INBOX");
		h.put("top","true");
		def.set__port(110);
		def.set__props(h);
		return def;
	}
}
