/*
 * Carries a list of option strings and the chosen position, -1 until set, for pick-list form
 * fields.
 */
package be.obvovik.jc.configmanager;

public class Select{
	private String[] selectarray=null;
	private int selectedIndex = -1;

	public String[] getSelectarray() {
		return selectarray;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectarray(String[] strings) {
		selectarray = strings;
	}

	public void setSelectedIndex(int i) {
		selectedIndex = i;
	}

}
