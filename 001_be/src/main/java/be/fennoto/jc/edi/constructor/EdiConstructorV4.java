/*
 * Builds EDI text for standards whose version id is "4" and that define an element repeat
 * character, which lets the same segment position be written several times in a row. addSimple and
 * createComposite check that each item belongs to the current segment and does not move backwards.
 * They count repeats of the current position in currentSegmentStructureItemRepeats, reject skipped
 * mandatory positions and fill skipped optional ones with null data. The prefix overrides read
 * that count to choose between the segment start, composite, simple and element repeat separators.
 * checkSyntax keeps the package reference from the package begin segment and requires the package
 * end segment to carry the same value.
 */
package be.fennoto.jc.edi.constructor;

import be.fennoto.jc.core.EdiElementComposite;
import be.fennoto.jc.core.EdiElementSimple;
import be.fennoto.jc.core.EdiException;
import be.fennoto.jc.core.EdiMessageStructure;
import be.fennoto.jc.core.EdiSegmentStructureItem;
import be.fennoto.jc.core.EdiStandard;

import java.io.Serializable;

public class EdiConstructorV4 extends EdiConstructor {

	public EdiConstructorV4(EdiMessageStructure ediStructure, EdiStandard ediStandard, String charset, char[] terminator, EdiWriterInterface writer) {
		super(ediStructure, ediStandard, charset, terminator, writer);
	}

	@Override
	protected char getCompositeItemSimplePrefix(int simpleIndexInComposite, int currentSegmentStructureItemIndex) {
		EdiStandard ediStandard = getEdiStandard();
		if (simpleIndexInComposite == 0 && currentSegmentStructureItemIndex == -1) {
			if (currentSegmentStructureItemRepeats == 1) {
				return ediStandard.getSegmentStartSeparator();
			} else {
				return ediStandard.getElementRepeat();
			}
		} else if (simpleIndexInComposite == 0) {
			if (currentSegmentStructureItemRepeats == 1) {
				return ediStandard.getCompositeSeparator();
			}
			return ediStandard.getElementRepeat();
		} else {
			return ediStandard.getSimpleSeparator();
		}
	}

	@Override
	protected char getCompositePrefix(int currentSegmentStructureItemInd) {
		EdiStandard ediStandard = getEdiStandard();
		if (currentSegmentStructureItemRepeats == 1) {
			if (currentSegmentStructureItemInd == -1) {
				return ediStandard.getSegmentStartSeparator();
			} else {
				return ediStandard.getCompositeSeparator();
			}
		}
		return ediStandard.getElementRepeat();
	}

	@Override
	protected char getSegmentItemSimplePrefix(int segmentItemIndex) {
		EdiStandard ediStandard = getEdiStandard();
		if (currentSegmentStructureItemRepeats == 1) {
			if (segmentItemIndex == 0) {
				return ediStandard.getSegmentStartSeparator();
			}
			return ediStandard.getCompositeSeparator();
		}
		return ediStandard.getElementRepeat();
	}

	/**
	 * Taken from the package begin segment and compared at the package end segment; null until a
	 * begin reference has been seen.
	 */
	private String packageReference = null;

	private String packageByteCount = null;

	/**
	 * Number of consecutive writes at the current segment position, where 1 means a first
	 * occurrence; raised on a repeat and reset to 1 when moving forward.
	 */
	private int currentSegmentStructureItemRepeats = 1;

	public String getPackageReference() {
		return packageReference;
	}

	@Override
	protected void checkSyntax(String segtag, EdiSegmentStructureItem item, Serializable data) throws EdiConstructionException {
		super.checkSyntax(segtag, item, data);
		EdiStandard ediStandard = getEdiStandard();
		// Only the simple whose name equals the standard's package reference simple is checked;
		// the cast assumes the item wraps a simple element.
		if (segtag.equals(ediStandard.getPackageEndSegmentTag())) {
			if (ediStandard.getPackageReferenceSimple() != null
					&& ediStandard.getPackageReferenceSimple().equals(((EdiElementSimple) item.getEdiElement()).getName())) {
				// Check reference
				String s = "" + data;
				// The concatenation never yields null; a header value 17 stored as "17" passes
				// against footer data 17 but fails against 18.
				if (s == null || !s.equals(packageReference)) {
					EdiConstructionException e = new EdiConstructionException("Package reference in footer:" + s
							+ " do not match package reference in header:" + packageReference);
					logger.error(e.getMessage(), e);
					throw e;
				}
			}
		} else if (segtag.equals(ediStandard.getPackageBeginSegmentTag())) {
			if (ediStandard.getPackageReferenceSimple() != null
					&& ediStandard.getPackageReferenceSimple().equals(((EdiElementSimple) item.getEdiElement()).getName())) {
				packageReference = "" + data;
			}
		}
	}

	public void createComposite(EdiSegmentStructureItem item) throws EdiConstructionException {
		checkStarded();
		if (item != null && item.getEdiElement() != null && item.getEdiElement() instanceof EdiElementComposite) {
			if (getOpenCompositeItem() != null) {
				flushComposite();
			}
			if (getCurrentElement() != null && getCurrentElement().item != null) {
				// index is the item's position in the current segment: -1 means it belongs
				// elsewhere, lower than the current position means going backwards, equal means a
				// repeat, and higher starts a new position.
				int index = getCurrentElement().item.getSegmentItemIndex(item);
				if (index == -1) {
					EdiConstructionException e = new EdiConstructionException("Can't add Segment structure item:" + item
							+ " to the segment. This item do not belong to MessageStructureItem:" + getCurrentElement().item);
					logger.error(e.getMessage(), e);
					throw e;
				} else if (index < getCurrentSegmentStructureItemIndex()) {
					throw new EdiConstructionException("Can't create composite:" + item);
				} else if (index == getCurrentSegmentStructureItemIndex()) {
					currentSegmentStructureItemRepeats++;
					// With a max repeat of 3, the second and third calls at one position give
					// counts 2 and 3, and a fourth gives 4 and throws.
					if (currentSegmentStructureItemRepeats > item.getMaxRepeat()) {
						throw new EdiConstructionException("Can't add segment structure item:" + item
								+ " to the segment. The max repeat:" + item.getMaxRepeat() + " is reached");
					}
				} else {
					currentSegmentStructureItemRepeats = 1;
				}

				// Positions strictly between the current one and index are skipped: going from
				// position 1 to 4, positions 2 and 3 must be optional and each is added with null
				// data, or the call fails.
				for (int i = getCurrentSegmentStructureItemIndex() + 1; i < index; i++) {
					if (getCurrentElement().item.getSegment().getItems()[i].isMandatory()) {
						EdiConstructionException e = new EdiConstructionException("Can't add Segment structure item:" + item
								+ " to the to MessageStructureItem:" + getCurrentElement().item + ". Mandatory item:"
								+ getCurrentElement().item.getSegment().getItems()[i] + " should be added first");
						logger.error(e.getMessage(), e);
						throw e;
					} else {
						addSegmentStructureItem(getCurrentElement().item.getSegment().getItems()[i], null);
					}
				}
				// Unlike addSimple, this writes no separator or data itself and does not advance
				// the current position.
				setOpenCompositeItem(item);
			} else {
				EdiConstructionException e = new EdiConstructionException("Can't add Segment structure item:" + item
						+ " to the segment, please add segment first");
				logger.error(e.getMessage(), e);
				throw e;
			}
		} else {
			throw new EdiConstructionException("Can't create composite by:" + item);
		}
	}

	public void addSimple(EdiSegmentStructureItem item, Serializable data) throws EdiConstructionException {
		checkStarded();
		if (getCurrentElement() != null && getCurrentElement().item != null) {
			if (item != null && item.getEdiElement() instanceof EdiElementSimple) {
				if (getOpenCompositeItem() != null) {
					flushComposite();
				}
				int index = getCurrentElement().item.getSegmentItemIndex(item);
				if (index == -1) {
					EdiConstructionException e = new EdiConstructionException("Can't add Segment structure item:" + item
							+ " to the segment. This item do not belong to MessageStructureItem:" + getCurrentElement().item);
					logger.error(e.getMessage(), e);
					throw e;
				} else if (index < getCurrentSegmentStructureItemIndex()) {
					throw new EdiConstructionException("Can't create simple:" + item);
				} else if (index == getCurrentSegmentStructureItemIndex()) {
					currentSegmentStructureItemRepeats++;
					if (currentSegmentStructureItemRepeats > item.getMaxRepeat()) {
						throw new EdiConstructionException("Can't add segment structure item:" + item
								+ " to the segment. The max repeat:" + item.getMaxRepeat() + " is reached");
					}
				} else {
					currentSegmentStructureItemRepeats = 1;
				}

				// First add empty items for the skipped optional positions
				for (int i = getCurrentSegmentStructureItemIndex() + 1; i < index; i++) {
					if (getCurrentElement().item.getSegment().getItems()[i].isMandatory()) {
						EdiConstructionException e = new EdiConstructionException("Can't add Segment structure item:" + item
								+ " to the to MessageStructureItem:" + getCurrentElement().item + ". Mandatory item:"
								+ getCurrentElement().item.getSegment().getItems()[i] + " should be added first");
						logger.error(e.getMessage(), e);
						throw e;
					} else {
						addSegmentStructureItem(getCurrentElement().item.getSegment().getItems()[i], null);
					}
				}
				// Then add the simple itself
				if (getOpenCompositeItem() != null) {
					flushComposite();
				}
				// The prefix depends on the new position and on the repeat count updated above, so
				// it must come after the counting step.
				buffer += getSegmentItemSimplePrefix(index);
				try {
					// Conversion errors come back as EdiException and are wrapped, so callers see
					// only EdiConstructionException.
					buffer += (((EdiElementSimple) item.getEdiElement()).getDataString(data, getEdiStandard()));
				} catch (EdiException e) {
					throw new EdiConstructionException(e);
				}
				String segtag = getCurrentElement().item.getSegment().getSegmentTag();
				// The syntax check runs after the text is appended, and the current position
				// advances only once the check passes.
				checkSyntax(segtag, item, data);
				setCurrentSegmentStructureItemIndex(index);

			} else {
				EdiConstructionException e = new EdiConstructionException("Can't add Segment structure item:" + item
						+ " it's null or not simple");
				logger.error(e.getMessage(), e);
				throw e;
			}
		} else {
			EdiConstructionException e = new EdiConstructionException("Can't add Segment structure item:" + item
					+ " to the segment, please add segment first");
			logger.error(e.getMessage(), e);
			throw e;
		}
	}

	public void start() throws EdiConstructionException {
		// Requires a version id of exactly "4" and a non-space element repeat character, since
		// repeated positions are written with it; the check runs before the base start.
		if (!getEdiStandard().getStandardVersionId().equals("4") || getEdiStandard().getElementRepeat() == ' ') {
			throw new EdiConstructionException(
					"You can't use EdiConstructorV4 with EdiStandard version less than 4 or with no element repleat character");
		}
		super.start();
	}

}
