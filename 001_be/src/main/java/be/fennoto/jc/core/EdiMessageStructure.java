/*
 * Models a message type as a name, a description and an ordered array of top-level structure
 * items. An item is added by replacing the array with a copy one element longer, so an array
 * obtained earlier from getRootItems keeps its old contents. The count and index lookups treat a
 * null array, which the setters accept, as empty.
 */
package be.fennoto.jc.core;

import java.io.Serializable;

@SuppressWarnings("serial")
public class EdiMessageStructure implements Serializable {

	private String name;

	private String description;

	private EdiMessageStructureItem[] rootItems = new EdiMessageStructureItem[0];

	public EdiMessageStructure() {
		super();
	}

	public EdiMessageStructure(String name) {

		super();
		setName(name);

	}

	/**
	 * @return java.lang.String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            java.lang.String
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return java.lang.String
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            java.lang.String
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return EdiMessageStructureItem[]
	 */
	public EdiMessageStructureItem[] getRootItems() {
		return rootItems;
	}

	/**
	 * @param rootItems
	 *            EdiMessageStructureItem[]
	 */
	public void setRootItems(EdiMessageStructureItem[] rootItems) {
		this.rootItems = rootItems;
	}

	/**
	 * Method addMessageStructureItem.
	 * 
	 * @param item
	 */
	public void addMessageStructureItem(EdiMessageStructureItem item) {
		// A null array, possible after setRootItems(null), is reset to empty so that the copy
		// below has a source.
		if (rootItems == null) {
			rootItems = new EdiMessageStructureItem[0];
		}
		synchronized (rootItems) {
			// The new item always goes last; the order of appends is the order of the root items.
			EdiMessageStructureItem[] nri = new EdiMessageStructureItem[rootItems.length + 1];
			System.arraycopy(rootItems, 0, nri, 0, rootItems.length);
			nri[rootItems.length] = item;
			rootItems = nri;
		}
	}

	public int getItemIndex(EdiMessageStructureItem msi) {
		if (rootItems != null) {
			for (int i = 0; i < rootItems.length; i++) {
				// Compares with equals and returns the first matching index, or -1 when nothing
				// matches or the array is null.
				if (rootItems[i].equals(msi)) {
					return i;
				}
			}
		}
		return -1;
	}

	public int getRootItemsCount() {
		if (rootItems != null)
			return rootItems.length;
		else
			return 0;
	}

	/**
	 * These get__/set__ accessors share their fields with the bean accessors above.
	 */
	public String get__name() {
		return name;
	}

	public EdiMessageStructureItem[] get__rootitems() {
		return rootItems;
	}

	public String get__description() {
		return description;
	}

	public void set__name(String name) {
		this.name = name;
	}

	public void set__rootitems(EdiMessageStructureItem[] rootItems) {
		this.rootItems = rootItems;
	}

	public void set__description(String description) {
		this.description = description;
	}

}
