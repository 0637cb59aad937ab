package be.obvovik.jc.configmanager;

/**
 * A read-only field of a config form: its name and the value shown.
 */
public class InfoField{
	private String name=null;
	private String value=null;

	/**
	 * The no-argument constructor leaves name and value null; the other one sets both.
	 */
	public InfoField() {
	}

	public InfoField(String name, String value) {
		this.name = name;
		this.value = value;
	}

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
