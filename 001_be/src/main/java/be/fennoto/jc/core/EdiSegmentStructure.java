/*
 * Describes one segment type by name, tag, description and text, together with an ordered array of
 * segment structure items. Message structure items point to it through their segment field, search
 * its item array with equals and compare its tag in child lookups. The array starts empty, and
 * getItemsCount also accepts the null that setItems allows.
 */
package be.fennoto.jc.core;

import java.io.Serializable;

@SuppressWarnings("serial")
public class EdiSegmentStructure implements Serializable {

	private String name = "";

	/**
	 * Compared with equals by EdiMessageStructureItem.getChildByTag, so it must not be null when
	 * that lookup runs; it defaults to empty.
	 */
	private String segmentTag = "";

	private String description = "";

	private String segmentText = "";

	/**
	 * Starts as an empty array rather than null, so callers can loop over it directly unless
	 * setItems stores null.
	 */
	private EdiSegmentStructureItem[] items = new EdiSegmentStructureItem[0];

	public EdiSegmentStructure() {
		super();
	}

	public EdiSegmentStructure(String name) {
		super();
		this.name = name;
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
	 * @return EdiSegmentStructureItem[]
	 */
	public EdiSegmentStructureItem[] getItems() {
		return items;
	}

	/**
	 * @param items
	 *            be.fennoto.jc.core.EdiSegmentStructureItem[]
	 */
	public void setItems(EdiSegmentStructureItem[] items) {
		this.items = items;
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
	 * @return java.lang.String
	 */
	public String getSegmentTag() {
		return segmentTag;
	}

	/**
	 * @param code
	 *            java.lang.String
	 */
	public void setSegmentTag(String code) {
		segmentTag = code;
	}

	/**
	 * @return java.lang.String
	 */
	public String getSegmentText() {
		return segmentText;
	}

	/**
	 * @param segmentText
	 *            java.lang.String
	 */
	public void setSegmentText(String segmentText) {
		this.segmentText = segmentText;
	}

	/**
	 * Returns zero for a null array.
	 */
	public int getItemsCount() {
		if (items != null)
			return items.length;
		else
			return 0;
	}

	/**
	 * These get__/set__ accessors read and write the same fields as the bean accessors above.
	 */
	public String get__description() {
		return description;
	}

	public EdiSegmentStructureItem[] get__items() {
		return items;
	}

	public String get__name() {
		return name;
	}

	public String get__segmenttag() {
		return segmentTag;
	}

	public String get__segmenttext() {
		return segmentText;
	}

	public void set__description(String description) {
		this.description = description;
	}

	public void set__items(EdiSegmentStructureItem[] items) {
		this.items = items;
	}

	public void set__name(String name) {
		this.name = name;
	}

	public void set__segmenttag(String segmentTag) {
		this.segmentTag = segmentTag;
	}

	public void set__segmenttext(String segmentText) {
		this.segmentText = segmentText;
	}
}
