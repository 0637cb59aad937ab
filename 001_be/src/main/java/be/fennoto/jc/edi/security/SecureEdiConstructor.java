/*
 * Extends the version 4 EDI constructor so that a SecurityMethod sees the start and end of a
 * signed block and every byte written inside it. With messageLevel set, a block opens when an item
 * with the start tag is pushed onto the stack. It closes when that item's last child is created or
 * the item leaves the stack. Without messageLevel, a block opens when a start-tag or USH segment
 * is created under the stack top item. It then closes when that item, or for USH a UST item, is
 * popped. While a block is open, writeData forwards bytes to the method; group and interchange
 * trailers trigger its addObjects.
 */
package be.fennoto.jc.edi.security;

import be.fennoto.jc.core.EdiElementComposite;
import be.fennoto.jc.core.EdiElementSimple;
import be.fennoto.jc.core.EdiMessageStructure;
import be.fennoto.jc.core.EdiMessageStructureItem;
import be.fennoto.jc.core.EdiSegmentStructure;
import be.fennoto.jc.core.EdiSegmentStructureItem;
import be.fennoto.jc.core.EdiStandard;
import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;
import be.fennoto.jc.edi.constructor.EdiConstructionIOException;
import be.fennoto.jc.edi.constructor.EdiConstructor;
import be.fennoto.jc.edi.constructor.EdiConstructorV4;
import be.fennoto.jc.edi.constructor.EdiWriterInterface;

import java.io.Serializable;

public class SecureEdiConstructor extends EdiConstructorV4 {
	private SecurityMethod securityMethod = null;

	/**
	 * True between the security method's startMessage and endMessage; it gates byte forwarding in
	 * writeData.
	 */
	private boolean messageStarted = false;

	private String messageStartSegment = "UNH";

	private String groupTrailerSegment = "UNE";

	private String interchangeTrailerSegment = "UNZ";

	private EdiMessageStructureItem blockStartElement = null;

	/**
	 * Set when a block was opened by USH, so the block closes on the UST pop instead of the parent
	 * pop.
	 */
	private boolean waitForUST = false;

	boolean messageLevel = false;

	/**
	 * Once set it is never cleared, so an interchange trailer adds objects only when no group
	 * trailer did so before it.
	 */
	private boolean objectAdded = false;

	public SecureEdiConstructor(EdiMessageStructure ediStructure, EdiStandard ediStandard, String charset,
			char[] terminator, EdiWriterInterface writer, String startElement, SecurityMethod method,
			boolean messageLevel) {

		super(ediStructure, ediStandard, charset, terminator, writer);

		this.messageStartSegment = startElement;
		this.messageLevel = messageLevel;
		securityMethod = method;
	}

	public void createMessageStructureItem(EdiMessageStructureItem msi) throws EdiConstructionException {

		if (msi == null)
			throw new EdiConstructionException("Can't add null message structure item");

		checkStarded();

		// Any pending item is flushed before the checks below, so it is complete before a block
		// opens or closes.
		if ((getCurrentElement() != null) && (getCurrentElement().item != null)) {
			flushMessageStructureItem();
		}

		if (!messageLevel && !messageStarted) {

			if (msi.getSegment().getSegmentTag().equals(messageStartSegment)) {

				// The new segment must be a direct child of the stack top item, which becomes the
				// block start.
				EdiMessageStructureItem item = peekFromStack().item;
				if (item.getItemIndex(msi) == -1)
					throw new EdiConstructionException("Can't find parent element to start signature");

				blockStartElement = item;
				// The flag is raised before startMessage because that call writes header segments
				// back through this method and must not re-enter this branch.
				messageStarted = true;
				securityMethod.startMessage(blockStartElement, this);

			} else if (msi.getSegment().getSegmentTag().equals("USH")) {
				EdiMessageStructureItem item = peekFromStack().item;
				if (item.getItemIndex(msi) == -1)
					throw new EdiConstructionException("Can't find parent element to start signature");

				blockStartElement = item;
				messageStarted = true;
				waitForUST = true;
				securityMethod.startMessage(blockStartElement, this);
			}

		}

		if (messageStarted && messageLevel) {
			// When the block start's last child arrives, the flag is cleared and the trailer
			// written before that child is created, so the trailer precedes it and the child's
			// bytes stay out of the digest.
			if (msi.equals(blockStartElement.getChildItems()[blockStartElement.getChildCount() - 1])) {

				messageStarted = false;
				securityMethod.endMessage(blockStartElement, this);
				blockStartElement = null;
			}

		}
		// Objects are added before the trailer segment itself is created, so they come ahead of
		// it.
		if (msi.getSegment().getSegmentTag().equals(groupTrailerSegment)) {
			securityMethod.addObjects(this);
			objectAdded = true;
		} else if (objectAdded == false && msi.getSegment().getSegmentTag().equals(interchangeTrailerSegment)) {
			securityMethod.addObjects(this);
			objectAdded = true;
		}
		super.createMessageStructureItem(msi);
	}

	protected void putInStack(EdiConstructor.StackElement currentElement) throws EdiConstructionException {
		// The push comes first, so the block start is already on the stack when startMessage
		// writes beneath it.
		super.putInStack(currentElement);

		if (messageLevel && !messageStarted
				&& currentElement.item.getSegment().getSegmentTag().equals(messageStartSegment)) {
			blockStartElement = currentElement.item;
			messageStarted = true;
			securityMethod.startMessage(blockStartElement, this);
		}
	}

	protected void removeStackTop() throws EdiConstructionException {
		if (messageStarted) {
			// Checked before the pop, while the closing item is still on top of the stack.
			EdiMessageStructureItem item = peekFromStack().item;
			if (!waitForUST) {
				if (item.equals(blockStartElement)) {
					messageStarted = false;
					securityMethod.endMessage(blockStartElement, this);
				}
			} else if (item.getSegment().getSegmentTag().equals("UST")) {
				messageStarted = false;
				waitForUST = false;
				securityMethod.endMessage(blockStartElement, this);
			}
		}
		super.removeStackTop();
	}

	public String getMessageStartSegment() {
		return messageStartSegment;
	}

	public void setMessageStartSegment(String messageStartSegment) {
		this.messageStartSegment = messageStartSegment;
	}

	protected void writeData(byte[] data) throws EdiConstructionIOException {
		super.writeData(data);
		// Data is written first and then forwarded, only while a block is open.
		if (messageStarted) {
			securityMethod.writeData(data);
		}
	}

	public boolean isMessageStarted() {
		return messageStarted;
	}

	public void setMessageStarted(boolean messageStarted) {
		this.messageStarted = messageStarted;
	}

	public SecurityMethod getSecurityMethod() {
		return securityMethod;
	}

	public void setSecurityMethod(SecurityMethod securityMethod) {
		this.securityMethod = securityMethod;
	}

	public void createSegment(EdiMessageStructureItem msi, EdiDataProperties segmentData)
			throws EdiConstructionException {
		// Goes through the overridden item creation, so the block and trailer checks also apply to
		// segments built here.
		createMessageStructureItem(msi);
		EdiSegmentStructure segment = msi.getSegment();

		for (int i = 0; i < segment.getItemsCount(); i++) {
			EdiSegmentStructureItem element = segment.getItems()[i];
			// Each element is tried for every repetition from 1 to its maximum; a null value skips
			// only that repetition.
			for (int rep = 1; rep <= element.getMaxRepeat(); rep++) {
				Serializable data = segmentData.getDataProperties(element.getEdiElement().getName(), i, rep);
				if (data != null) {
					if (element.getEdiElement() instanceof EdiElementSimple) {
						addSimple(element, data);
					} else {
						createComposite(element);
						EdiElementComposite composite = ((EdiElementComposite) element.getEdiElement());
						EdiDataProperties dp = (EdiDataProperties) data;
						// Components are looked up by name and position with repetition 1 only;
						// null components are skipped.
						for (int j = 0; j < composite.getItemsCount(); j++) {
							Serializable simpledata = dp.getDataProperties(composite.getItems()[j].getSimple()
									.getName(), j, 1);
							if (simpledata != null) {
								addSimple(composite.getItems()[j], simpledata);
							}
						}
					}
				}
			}
		}
	}

}
