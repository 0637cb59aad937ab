package be.obvovik.securitydaemon;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Base of the permission and settings classes in securitydaemon.properties: each profile value
 * whose id has a setter set__&lt;id&gt;(String) or set__&lt;id&gt;(String[]) is set through it.
 */
public abstract class DaemonProperties implements Serializable
{
	/**
	 * Sets every value the profile (or a parent profile) holds for an id that has a setter.
	 */
	public void init(Profile p)
	{
		if (p == null)
			return;
		Method[] methods = getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			Class[] types = m.getParameterTypes();
			if (!m.getName().startsWith("set__") || types.length != 1)
				continue;
			// Only String and String[] setters are filled; other set__ methods are skipped.
			boolean array = types[0] == String[].class;
			if (!array && types[0] != String.class)
				continue;
			// substring(5) drops "set__": set__roles reads the profile id "roles".
			Object[] values = p.getProperty(m.getName().substring(5));
			if (values == null || values.length == 0)
				continue;
			String[] s = new String[values.length];
			// Values become text with toString; a null value stays null.
			for (int j = 0; j < values.length; j++)
				s[j] = values[j] == null ? null : values[j].toString();
			try {
				// A single String setter gets only the first value, and the others are dropped.
				m.invoke(this, new Object[] { array ? (Object) s : s[0] });
			} catch (Exception e) {
				// A failing setter is printed, and the remaining setters still run.
				e.printStackTrace();
			}
		}
	}
}
