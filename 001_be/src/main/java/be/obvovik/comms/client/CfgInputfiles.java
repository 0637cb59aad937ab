/*
 * Holds a list of input file entries for configuration, exposed through accessor pairs with
 * double-underscore names. main builds one entry with a mask, location, one parameter and one
 * property, and writes the configuration object to an XML file through Java2Xml.saveSingleObject.
 */
package be.obvovik.comms.client;

import be.obvovik.databinding.xml.Java2Xml;

import java.util.Hashtable;
import java.util.Vector;

public class CfgInputfiles {

	private Vector files = null;


	public Vector get__files() {
		return files;
	}

	public void set__files(Vector v) {
		this.files=v;
	}

	//TEST
	public static void main(String[] args) {
		CfgInputfiles cfg = new CfgInputfiles();		

		InputFile input = new InputFile();
		input.set__mask("*.dom.1.mrt");
		input.set__location("dataset1\\audit\\out\\mrt");
		Hashtable params = new Hashtable();
		params.put("param1","paramvalue1");
		input.set__params(params);
		Hashtable props = new Hashtable();
		props.put("prop1","propvalue1");
		input.set__props(props);
		Vector vv = new Vector();
		vv.addElement(input);
		cfg.set__files(vv);
		
		try {
			// Any failure is printed with its stack trace and not rethrown, so main still returns
			// normally.
			Java2Xml.saveSingleObject(cfg,"config_inputfiles.xml","config",false,false,null);
		}
		catch (Exception e){
			System.out.println("ERROR during writing configfile");
			e.printStackTrace();
		}
	}

}
