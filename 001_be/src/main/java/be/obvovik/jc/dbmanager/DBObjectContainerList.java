/*
 * Declares a list that holds DBObjectContainerInterface items as an array, plus a class name.
 */
package be.obvovik.jc.dbmanager;

public interface DBObjectContainerList {
	public void setItems(DBObjectContainerInterface[] list);
	public DBObjectContainerInterface[] getItems();
	public String getClassName();
}
