package be.obvovik.notarize;

import be.obvovik.tools.Logging;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Settings of one NotarizeTools run: the action, the audits and where their files lie, the
 * correlate file that receives the status of each audit, and the gateway settings. Loaded from a
 * settings file (NotarizeTools config.xml) or filled by the job command Notarize.
 */
public class NotarizeConfig {

	public static final String VERSION = "1.0.000 (20/12/2006)";

	/** Unset, a run notarizes. */
	private String action = NotarizeConstants.NOTARIZE_ACTION;
	/**
	 * setAllValues cannot fill this: it only handles setters taking a String, boolean or int.
	 */
	private int[] audits = new int[0];
	private String auditdir = "";
	private boolean auditfiletree = false;
	private boolean inbound = false;
	private String correlatefile = "";
	private String xslref = "";
	private String dataset = "";
	private String pkgsuffix = "";
	private boolean pkg = false;
	private boolean continue_if_pack_notfound = false;
	private boolean use_notary_gateway = false;
	/**
	 * Transient, so it is not serialized with the settings.
	 */
	private transient Logging logging = new Logging();

	public NotarizeConfig() {
	}

	/**
	 * Applies each key=value pair through the set__key method of the same name; a value is turned
	 * into the String, boolean or int the setter takes. Keys without such a setter are ignored.
	 */
	public void setAllValues(Hashtable values) {
		if (values == null)
			return;
		Method[] methods = getClass().getMethods();
		for (Enumeration en = values.keys(); en.hasMoreElements();) {
			// Keys and values are turned into text with toString before use.
			String key = "" + en.nextElement();
			String value = "" + values.get(key);
			for (int i = 0; i < methods.length; i++) {
				// The name must match exactly: key "auditdir" finds set__auditdir, "AuditDir"
				// finds nothing.
				if (!methods[i].getName().equals("set__" + key) || methods[i].getParameterTypes().length != 1)
					continue;
				// Setters of other types (int[], Logging) match the name but are skipped without a
				// log line.
				Class type = methods[i].getParameterTypes()[0];
				try {
					// Boolean.valueOf gives true only for "true" in any case, and false for
					// anything else without error. Integer.valueOf throws on a non-number, which
					// is caught below.
					if (type == String.class)
						methods[i].invoke(this, new Object[] { value });
					else if (type == boolean.class)
						methods[i].invoke(this, new Object[] { Boolean.valueOf(value.trim()) });
					else if (type == int.class)
						methods[i].invoke(this, new Object[] { Integer.valueOf(value.trim()) });
				} catch (Exception e) {
					// A value that fails is logged, the field keeps its old value, and the
					// remaining keys are still applied.
					logging.Log(3, 0, "NOTARY", 101, 0, 101, "NotarizeConfig", "cannot set " + key + "=" + value, e);
				}
			}
		}
	}

	public String get__action() { return action; }
	public void set__action(String v) { action = v; }

	public int[] get__audits() { return audits; }
	public void set__audits(int[] v) { audits = v; }

	public String get__auditdir() { return auditdir; }
	public void set__auditdir(String v) { auditdir = v; }

	public boolean get__auditfiletree() { return auditfiletree; }
	public void set__auditfiletree(boolean v) { auditfiletree = v; }

	public boolean get__inbound() { return inbound; }
	public void set__inbound(boolean v) { inbound = v; }

	public String get__correlatefile() { return correlatefile; }
	public void set__correlatefile(String v) { correlatefile = v; }

	public String get__xslref() { return xslref; }
	public void set__xslref(String v) { xslref = v; }

	public String get__dataset() { return dataset; }
	public void set__dataset(String v) { dataset = v; }

	public String get__pkgsuffix() { return pkgsuffix; }
	public void set__pkgsuffix(String v) { pkgsuffix = v; }

	public boolean get__pkg() { return pkg; }
	public void set__pkg(boolean v) { pkg = v; }

	public boolean get__continue_if_pack_notfound() { return continue_if_pack_notfound; }
	public void set__continue_if_pack_notfound(boolean v) { continue_if_pack_notfound = v; }

	public boolean get__use_notary_gateway() { return use_notary_gateway; }
	public void set__use_notary_gateway(boolean v) { use_notary_gateway = v; }

	public Logging get__logging() { return logging; }
	public void set__logging(Logging v) { logging = v; }

}
