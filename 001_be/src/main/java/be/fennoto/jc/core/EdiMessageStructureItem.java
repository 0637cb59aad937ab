/*
 * Represents one node of a message structure tree. A node holds an optional segment structure, its
 * occurrence count, mandatory and enabled flags, two free-form values and an array of child nodes.
 * A node can carry a regular expression: isMatch tests a whole input line against it, and a node
 * without one never matches. Children are added by copying the array one element longer. Lookups
 * find a child by equals or by its segment tag, or give a segment item's position within this
 * node's segment.
 */
package be.fennoto.jc.core;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("serial")
public class EdiMessageStructureItem implements Serializable {

	private EdiSegmentStructure segment = null;

	private String name = "";

	private boolean mandatory = false;

	/**
	 * Defaults to one occurrence.
	 */
	private int occurrences = 1;

	boolean enabled = true;

	private String messageStructureItemPatternString = null;

	/**
	 * Compiled form of the pattern string, set by setMessageStructureItemPatternString.
	 */
	private Pattern messageStructureItemPattern = null;

	// Extra free-form value
	private String misc1 = "";

	// Extra free-form value
	private String misc2 = "";

	/**
	 * Stays null until a child is added or set; getChildCount and the lookups treat null as no
	 * children.
	 */
	private EdiMessageStructureItem[] childItems = null;

	public EdiMessageStructureItem() {
		super();

	}

	public EdiMessageStructureItem(String name) {

		super();

		this.name = name;

	}

	/**
	 * @return EdiMessageStructureItem[]
	 */
	public EdiMessageStructureItem[] getChildItems() {
		return childItems;
	}

	/**
	 * @param items
	 *            be.fennoto.jc.core.EdiMessageStructureItem[]
	 */
	public void setChildItems(EdiMessageStructureItem[] items) {
		childItems = items;
	}

	/**
	 * Method getMessageStructureItemPattern.
	 * 
	 * @return Pattern
	 */
	public Pattern getMessageStructureItemPattern() {
		return messageStructureItemPattern;
	}

	/**
	 * @return boolean
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            boolean
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return boolean
	 */
	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * @param mandatory
	 *            boolean
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	/**
	 * Method getMessageStructureItemPatternString.
	 * 
	 * @return String
	 */
	public String getMessageStructureItemPatternString() {
		return messageStructureItemPatternString;
	}

	/**
	 * Method setMessageStructureItemPatternString.
	 * 
	 * @param messageStructureItemPatternString
	 */
	public void setMessageStructureItemPatternString(String messageStructureItemPatternString) {
		// Compiles the expression at once, so an invalid one raises PatternSyntaxException here
		// rather than inside isMatch.
		this.messageStructureItemPatternString = messageStructureItemPatternString;
		if (this.messageStructureItemPatternString != null) {
			messageStructureItemPattern = Pattern.compile(this.messageStructureItemPatternString);
		}
	}

	public String getMisc1() {
		return misc1;
	}

	public void setMisc1(String misc1) {
		this.misc1 = misc1;
	}

	public String getMisc2() {
		return misc2;
	}

	public void setMisc2(String misc2) {
		this.misc2 = misc2;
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
	 * @return int
	 */
	public int getOccurrences() {
		return occurrences;
	}

	/**
	 * @param occurrences
	 *            int
	 */
	public void setOccurrences(int occurrences) {
		this.occurrences = occurrences;
	}

	/**
	 * @return EdiSegmentStructure
	 */
	public EdiSegmentStructure getSegment() {
		return segment;
	}

	/**
	 * @param segment
	 *            EdiSegmentStructure
	 */
	public void setSegment(EdiSegmentStructure segment) {
		this.segment = segment;

	}

	/**
	 * @param line
	 *            String
	 */
	public boolean isMatch(String line) throws EdiException {

		// matches() requires the whole line to fit the expression; a pattern "ABC.*" matches
		// "ABC+1" but not "XABC".
		if (messageStructureItemPattern != null) {
			Matcher matcher = messageStructureItemPattern.matcher(line);

			if (matcher.matches()) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Method addMessageStructureItem.
	 * 
	 * @param item
	 */
	public void addMessageStructureItem(EdiMessageStructureItem item) {
		// A null child array is replaced by an empty one before the copy, and the new item is
		// always placed last.
		if (childItems == null) {
			childItems = new EdiMessageStructureItem[0];
		}
		synchronized (childItems) {
			EdiMessageStructureItem[] nri = new EdiMessageStructureItem[childItems.length + 1];
			System.arraycopy(childItems, 0, nri, 0, childItems.length);
			nri[childItems.length] = item;
			childItems = nri;
		}
	}

	/**
	 * An item without a segment shows an empty name, and an unset pattern string prints as null.
	 */
	public String toString() {
		return ((segment != null) ? segment.getName() : "")

				+ " pattern " + messageStructureItemPatternString;

	}

	/**
	 * Method getSegmentItemIndex.
	 * 
	 * @param item
	 * @return int
	 */
	public int getSegmentItemIndex(EdiSegmentStructureItem item) {
		// Searches the item array of this node's segment, which must be set, and returns the first
		// index whose item equals the argument, or -1.
		if (segment.getItems() != null) {
			for (int i = 0; i < segment.getItems().length; i++) {
				if (segment.getItems()[i].equals(item)) {
					return i;
				}
			}
		}
		return -1;
	}

	public int getItemIndex(EdiMessageStructureItem msi) {
		if (childItems != null) {
			for (int i = 0; i < childItems.length; i++) {
				if (childItems[i].equals(msi)) {
					return i;
				}
			}
		}
		return -1;
	}

	public int getChildCount() {
		if (childItems != null)
			return childItems.length;
		else
			return 0;
	}

	/**
	 * Method getChildByTag.
	 * 
	 * @param tag
	 * @return EdiMessageStructureItem
	 */
	public EdiMessageStructureItem getChildByTag(String tag) {
		// Returns the first child whose segment tag equals tag, skipping children with no segment,
		// or null when none matches.
		EdiMessageStructureItem result = null;
		if (childItems != null) {
			for (int i = 0; i < childItems.length; i++) {
				if (childItems[i].getSegment() != null && childItems[i].getSegment().getSegmentTag().equals(tag)) {
					return childItems[i];
				}
			}
		}
		return result;
	}

	public EdiMessageStructureItem[] get__childitems() {
		return childItems;
	}

	public boolean get__enabled() {
		return enabled;
	}

	public boolean get__mandatory() {
		return mandatory;
	}

	public String get__name() {
		return name;
	}

	public int get__occurrences() {
		return occurrences;
	}

	public EdiSegmentStructure get__segment() {
		return segment;
	}

	public String get__messagestructureitempatternstring() {
		return messageStructureItemPatternString;
	}

	public String get__misc1() {
		return misc1;
	}

	public String get__misc2() {
		return misc2;
	}

	public void set__childitems(EdiMessageStructureItem[] childItems) {
		this.childItems = childItems;
	}

	public void set__enabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void set__mandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void set__name(String name) {
		this.name = name;
	}

	public void set__occurrences(int occurrences) {
		this.occurrences = occurrences;
	}

	public void set__segment(EdiSegmentStructure segment) {
		this.segment = segment;
	}

	/**
	 * Goes through the bean setter so the compiled pattern is updated as well.
	 */
	public void set__messagestructureitempatternstring(String messageStructureItemPatternString) {
		setMessageStructureItemPatternString(messageStructureItemPatternString);
	}

	public void set__misc1(String misc1) {
		this.misc1 = misc1;
	}

	public void set__misc2(String misc2) {
		this.misc2 = misc2;
	}

}
