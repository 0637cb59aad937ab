package be.obvovik.jc.configmanager;

/**
 * A hidden field of a config form: its name and the value carried back with the form.
 */
public class Hidden{
	/**
	 * Both fields stay null until they are set, so the getters can return null.
	 */
	private String name=null;
	private String value=null;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setName(String string) {
		name = string;
	}

	public void setValue(String string) {
		value = string;
	}

}
