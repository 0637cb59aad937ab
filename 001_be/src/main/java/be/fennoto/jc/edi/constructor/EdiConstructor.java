/*
 * Builds an EDI interchange one segment at a time from a message structure definition, and passes
 * each finished segment as bytes to an EdiWriterInterface. Callers call start, then for each
 * segment call createMessageStructureItem, add its simples or composites in definition order, and
 * end with flushEdi. The pending segment is written by the next createMessageStructureItem,
 * writeObject or flushEdi. A stack of flushed StackElement entries tracks the open nesting levels,
 * while a string buffer and several index fields track the position inside the current segment and
 * composite. Each step rejects items that are out of order, exceed their occurrence limit or skip
 * a mandatory sibling, and checkSyntax cross-checks header and trailer control values.
 */
package be.fennoto.jc.edi.constructor;

import be.fennoto.jc.core.EdiElementComposite;
import be.fennoto.jc.core.EdiElementCompositeItem;
import be.fennoto.jc.core.EdiElementSimple;
import be.fennoto.jc.core.EdiException;
import be.fennoto.jc.core.EdiMessageStructure;
import be.fennoto.jc.core.EdiMessageStructureItem;
import be.fennoto.jc.core.EdiSegmentStructureItem;
import be.fennoto.jc.core.EdiStandard;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * The class that construct the EDI using internal EDI structure definition.
 * 
 */
public class EdiConstructor
{

  /** The EdiStandard that is used to construct this edi */
  private EdiStandard ediStandard;

  /** The root message structure */
  private EdiMessageStructure ediMessageStructure;

  /** Character set that is used in outputted edi */
  private String charset;

  /** Segment terminator */
  private char[] segmentTerminator;

  /** Defines whether this EdiConstructor is started . */
  private boolean started = false;

  /** The stack of message structure items, used for nesting */
  protected Stack messageStructureItemsStack = new Stack();

  /** Current root index */
  private int currentRootIndex = -1;

  /** Current segment structure item index */
  private int currentSegmentStructureItemIndex = -1;

  /** Buffer used to construct the resulting string. */
  protected String buffer = "";

  /** The composite that is constructed now, null when there is no composites */
  private EdiSegmentStructureItem openCompositeItem = null;

  /** The index of the current composite item */
  private int openCompositeItemIndex = -1;

  /**
   * Receives the service string, every flushed segment and the raw writeObject data; flushEdi
   * calls endWriteEdi on it.
   */
  private EdiWriterInterface writer = null;

  /** The stack element that is currently constructed */
  private StackElement currentElement = null;

  Logger logger = Logger.getLogger("be.obvovik.jc.fennoto.EdiConstructor");

  private static final int BUFFERINCSIZE = 100;

  /** The icrf, updated during the creation of the edi */
  private String icrf = null;

  /** The number of the messages in the edi */
  private int messageCount = 0;

  /** The current count of segments in the message */
  private int segmentCountInMessage = 0;

  /** current message reference */
  private String messageReference = null;

  /**
   * When true, start emits the standard's service segment tag plus outbound service string before
   * any segment, except for ANSI X12. It defaults to false, so it must be set before start.
   */
  private boolean writeServiceSegment = false;

  /**
   * Only stores the arguments; start checks structure, standard, charset and terminator for null,
   * but not the writer.
   */
  public EdiConstructor( EdiMessageStructure ediStructure,
      EdiStandard ediStandard, String charset, char[] terminator,
      EdiWriterInterface writer )
  {
    this.ediMessageStructure = ediStructure;
    this.ediStandard = ediStandard;
    this.charset = charset;
    this.segmentTerminator = terminator;
    this.writer = writer;
  }

  /**************************************************************************
   * starts the construction
   * 
   * @throws EdiConstructionException
   *           if some of the constructor parameters is null
   *************************************************************************/
  public void start() throws EdiConstructionException
  {
    if (
       this.ediMessageStructure == null ||
        this.ediStandard == null ||
        this.charset == null ||
        this.segmentTerminator == null)
    {
      throw new EdiConstructionException(
          "Can't start construction some of constructor parameters is null");
    }

    // Resets the navigation state and the message counter so the build begins before the first
    // root item; a new stack replaces any levels from an earlier run.
    this.started = true;
    this.initStack();
    this.currentRootIndex = -1;
    this.currentSegmentStructureItemIndex = -1;
    this.openCompositeItem = null;
    this.messageCount = 0;

    if (this.isWriteServiceSegment() && !this.ediStandard.isAnsiX12() ){
      String servicesement = this.ediStandard.getServiceSegmentTag() +  this.ediStandard.getOutboundServiceString();
      try
      {
        // Encoded with the configured charset; an unknown charset name surfaces as
        // EdiConstructionException after started is already true.
        writeData(servicesement.getBytes(this.charset));
      }
      catch (UnsupportedEncodingException e)
      {
        logger.error(e.getMessage(), e);
        throw new EdiConstructionException(e.getMessage(), e);
      }
    }
  }

  /**
   * @param s
   * @throws EdiConstructionIOException
   */
  protected void writeData( byte[] s ) throws EdiConstructionIOException
  {
    // Single output point for the service string and segments; it is protected, so subclasses can
    // override it.
    this.writer.writeMessageStructureItem(s);
  }

  /******************************************************************************************
   * Ends Edi construction.
   * 
   * @throws EdiConstructionException
   *****************************************************************************************/

  public void flushEdi() throws EdiConstructionException
  {
    // Writes the pending segment, then verifies that no mandatory item is still missing at any
    // open nesting level or at the root, and only then tells the writer to end.
    this.checkStarded();
    // flush pending message structure item if needed.

    if (this.currentElement != null)
    {
      // Flushing also pushes this segment onto the stack, so the loop below checks its own
      // mandatory children too.
      this.flushMessageStructureItem();
    }
    // Index 0 is the oldest open level. For each level, any mandatory child after levelItemsIndex
    // means the structure is incomplete; for example, levelItemsIndex 1 with 4 children checks
    // children 2 and 3.
    for (int s = 0; s < this.getStackSize(); s++)
    {
      StackElement open = (StackElement) this.messageStructureItemsStack.elementAt(s);
      for (int i = open.levelItemsIndex + 1; i < open.item.getChildCount(); i++)
      {
        if (open.item.getChildItems()[i].isMandatory())
        {
          throw new EdiConstructionException(
              "Can't flush EDI mandatory message structure item:"
                  + open.item.getChildItems()[i] + " is missing.");
        }
      }
    }
    // Root items after currentRootIndex were never created, so any mandatory one among them fails
    // the interchange.
    for (int i = this.currentRootIndex + 1; i < this.ediMessageStructure.getRootItemsCount(); i++)
    {
      EdiMessageStructureItem item = this.ediMessageStructure
          .getRootItems()[i];
      if (item.isMandatory())
      {
        throw new EdiConstructionException(
            "Can't flush EDI mandatory message structure item:"
                + item + " is missing.");
      }
    }
    this.writer.endWriteEdi();
    // Clearing started makes every later building call fail until start is called again.
    this.started = false;
  }

  /**
   * Writes caller-supplied bytes straight to the writer after flushing the pending segment; these
   * bytes skip pattern checks, the segment and message counters, and the stack.
   */
  public void writeObject(byte[] data) throws EdiConstructionException{
    this.checkStarded();
    if (this.currentElement!=null && this.currentElement.item!=null){
      this.flushMessageStructureItem();
    }
    this.writer.writeMessageStructureItem(data);
  }
  /**********************************************************************
   * Creates message structure item in the stack
   * 
   * @param msi
   * @throws EdiConstructionException
   **********************************************************************/
  public void createMessageStructureItem( EdiMessageStructureItem msi )
      throws EdiConstructionException
  {
    // Null is rejected before the started check, so it fails even on an unstarted constructor.
    if (msi == null)
    {
      throw new EdiConstructionException(
          "Can't add null message structure item");
    }
    this.checkStarded();
    // The segment being built is written and pushed first, so it becomes the stack top and msi is
    // resolved relative to it.
    if (this.currentElement != null && this.currentElement.item != null)
    {
      // flush previous message structure item
      this.flushMessageStructureItem();
    }

    // With an empty stack, msi must be a root item, found by its position in the root list.
    if (this.getStackSize() == 0)
    { // root
      int index = ediMessageStructure.getItemIndex(msi);
      if (index == -1)
      {
        throw new EdiConstructionException(
            "Can't create message structure item. EdiMessageStructureItem: "
                + msi + " do not belong to root level");
      }
      // Moving forward among roots requires every root between the current one and msi to be
      // optional; for example, currentRootIndex 0 with msi at 3 checks roots 1 and 2.
      if (index != this.currentRootIndex)
      {
        // A root earlier than the current one cannot be added again.
        if (index < this.currentRootIndex)
        {
          throw new EdiConstructionException(
              "Can't add EdiMessageStructureItem:" + msi);
        }
        for (int i = this.currentRootIndex + 1; i < index; i++)
        {
          EdiMessageStructureItem emsi = this.ediMessageStructure
              .getRootItems()[i];
          if (emsi.isMandatory())
          {
            throw new EdiConstructionException(
                "Can't add EdiMessageStructureItem:" + msi
                    + " Mandatory item: " + emsi + " should be added first");
          }
        }
        logger.debug("Adding ediMessageStructureItem " + msi);
        this.currentRootIndex = index;
        // The new element is not pushed yet; flushMessageStructureItem pushes it once its segment
        // is complete.
        this.currentElement = new StackElement();
        this.currentElement.item = msi;
        this.currentElement.occurences = 1;
        // -1 means no element of the new segment is written yet, so the first one gets the segment
        // start separator.
        this.currentSegmentStructureItemIndex = -1;
      }
      if (this.currentElement.occurences > this.currentElement.item
          .getOccurrences())
      {
        throw new EdiConstructionException("Edi MessageStructureItem:"
            + this.currentElement.item + " could not occure more than "
            + this.currentElement.item.getOccurrences() + " times");
      }
      // The buffer restarts with just the segment tag; the add methods append separators and
      // element data.
      this.buffer = "";
      this.buffer += this.currentElement.getSegmentTag();
    }
    else
    {
      // The stack top is the last flushed segment. msi is then a repeat of it, one of its
      // children, or an item of an outer level.
      StackElement se = this.peekFromStack();
      EdiMessageStructureItem item = se.item;
      if (item.equals(msi))
      { // new instance of the same item.
        // occurences counts the instances already built, so with a limit of 3 a fourth attempt
        // finds 3 >= 3 and fails.
        if (se.occurences >= msi.getOccurrences())
        {
          throw new EdiConstructionException(
              "EdiMessageStructureItem can't occure more than "
                  + msi.getOccurrences() + " times");
        }
        // Before a repeat, the previous instance must have received all of its mandatory children.
        for (int i = se.levelItemsIndex + 1; i < se.item.getChildCount(); i++)
        {
          if (se.item.getChildItems()[i].isMandatory())
          {
            throw new EdiConstructionException(
                "Can't add ediMessageStructureItem:" + msi
                    + " .Mandatory item :" + se.item.getChildItems()[i] + " not present.");
          }
        }
        se.occurences++;
        // Resetting levelItemsIndex lets the new instance take its children from the first one
        // again.
        se.levelItemsIndex = -1;

        // The top element is reused instead of a new one, so the occurrence count carries across
        // instances.
        this.currentElement = se; // assign current element to this levelitem
        this.buffer = "";
        this.buffer += this.currentElement.item.getSegment()
            .getSegmentTag(); // construct a new segment
        this.currentSegmentStructureItemIndex = -1;
      }
      else
      { // different item
        int index = item.getItemIndex(msi);
        if (index == -1)
        { // not a child of the stack top: the remaining mandatory children must be absent
          for (int i = se.levelItemsIndex + 1; i < se.item.getChildCount(); i++)
          {
            EdiMessageStructureItem iteritem = se.item.getChildItems()[i];
            if (iteritem.isMandatory())
            {
              throw new EdiConstructionException(
                  "Can't add ediMessageStructureItem:" + msi
                      + " .Mandatory item :" + iteritem + " not present.");
            }
          }
          // try to create in the next item.
          this.removeStackTop();
          // Popping the finished level and recursing retries msi one level up. This repeats until
          // msi is a child or a repeat, or until it reaches the root branch with an empty stack.
          this.createMessageStructureItem(msi);
        }
        else
        {
          // Children must follow definition order; after child 2 is used, child 2 or child 1 is
          // refused here.
          if (index <= se.levelItemsIndex)
          { // can't create new item without
            // closing the old one.
            throw new EdiConstructionException(
                "Can't add EdiMessageStructureItem:" + msi);

          }
          // check mandatory items which are skipped in this case
          for (int i = se.levelItemsIndex + 1; i < index; i++)
          {
            // Optional children between the last used one and msi are skipped without producing
            // any output.
            if (item.getChildItems()[i].isMandatory())
            {
              EdiConstructionException e = new EdiConstructionException(
                  "Can't create EdiMessageStructureItem:" + msi
                      + " mandatory item :" + item.getChildItems()[i]
                          + " should be added first");
              logger.error(e.getMessage(), e);
              throw e;
            }
          }
          this.currentElement = new StackElement();
          this.currentElement.item = msi;
          this.currentElement.levelItemsIndex = -1;
          this.currentElement.occurences = 1;
          // The parent records msi's position, so later siblings must come after it and flushEdi
          // checks only the children beyond it.
          se.levelItemsIndex = index;
          this.buffer = "";
          this.buffer += this.currentElement.item.getSegment()
              .getSegmentTag();
          this.currentSegmentStructureItemIndex = -1;
        }

      }
    }
  }

  /**********************************************************************
   * Get the top element from the MessageItem stack
   * 
   * @return info
   **********************************************************************/
  protected StackElement peekFromStack()
  {
    // Stack.peek throws EmptyStackException when nothing has been flushed; the caller reaches this
    // only with a non-empty stack.
    return (StackElement) this.messageStructureItemsStack.peek();
  }

  /**********************************************************************
   * Removes the top element from the MessageItem stack
   * 
   * @throws EdiConstructionException
   **********************************************************************/
  protected void removeStackTop() throws EdiConstructionException
  {
    // Called only from the branch where the stack is non-empty.
    this.messageStructureItemsStack.pop();
  }

  /**********************************************************************
   * Initialize stack.
   * 
   **********************************************************************/
  private void initStack()
  {
    this.messageStructureItemsStack = new Stack();
  }

  /**********************************************************************
   * Put element on to stack
   * 
   * @param ce
   * @throws EdiConstructionException
   **********************************************************************/
  protected void putInStack( StackElement ce ) throws EdiConstructionException
  {
    this.messageStructureItemsStack.push(ce);
  }

  /**********************************************************************
   * Gets element of stack
   * 
   * @param i
   * @return found item message structure item
   **********************************************************************/
  protected EdiMessageStructureItem getStackElement( int i )
  {
    return ((StackElement) this.messageStructureItemsStack.elementAt(i)).item;
  }

  /**********************************************************************
   * the size of the stack
   * 
   * @return stack size
   **********************************************************************/
  protected int getStackSize()
  {
    // Guards against a null stack; the field initialiser and initStack both create one.
    return this.messageStructureItemsStack != null ? this.messageStructureItemsStack
        .size()
        : 0;
  }

  /******************************************************************************
   * Creates composite
   * 
   * @param item
   * @throws EdiConstructionException
   *****************************************************************************/
  public void createComposite( EdiSegmentStructureItem item )
      throws EdiConstructionException
  {
    // Opens a composite in the current segment; nothing is appended to the buffer until its first
    // simple is added or it is flushed.
    this.checkStarded();
    if (item == null || item.getEdiElement() == null
        || !(item.getEdiElement() instanceof EdiElementComposite))
    {
      throw new EdiConstructionException("Can't create composite by:" + item);
    }

    // A previous composite is closed first, so its mandatory simples are checked and its index
    // becomes currentSegmentStructureItemIndex.
    if (this.openCompositeItem != null)
    { // There is a composite still open
      this.flushComposite();
    }
    if (this.currentElement != null && this.currentElement.item != null)
    {
      // check if composite belongs to MessageStructureItem...
      int index = this.currentElement.item.getSegmentItemIndex(item);
      if (index == -1)
      {
        EdiConstructionException e = new EdiConstructionException(
            "Can't add Segment structure item:" + item
                + " to the segment. This item do not belong to MessageStructureItem:"
                + this.currentElement.item);
        logger.error(e.getMessage(), e);
        throw e;
      }
      // Segment elements must be added in ascending index order; the same index twice is refused.
      if (index <= this.currentSegmentStructureItemIndex)
      { // We can
        // not create
        // this
        // composite now...
        throw new EdiConstructionException("Can't create composite:" + item);
      }
      // check mandatory items which was skipped during finding the compoite
      // and add them

      for (int i = (this.currentSegmentStructureItemIndex + 1); i < index; i++)
      {
        // Skipped optional elements are emitted through addSegmentStructureItem with null data, so
        // their separators keep later elements at the right position. A skipped composite is
        // opened here and closed on the next pass or just below.
        if (this.currentElement.item.getSegment().getItems()[i]
            .isMandatory())
        {
          EdiConstructionException e = new EdiConstructionException(
              "Can't add Segment structure item:" + item
                  + " to the to MessageStructureItem:"
                  + this.currentElement.item
                  + ". Mandatory item:"
                  + this.currentElement.item.getSegment().getItems()[i]
                      + " should be added first");
          logger.error(e.getMessage(), e);
          throw e;
        }
        this.addSegmentStructureItem(
            this.currentElement.item.getSegment().getItems()[i], null);
      }
      // Closes a composite opened by the filling loop before this one becomes the open composite.
      if (this.openCompositeItem != null)
      {
        this.flushComposite();
      }
      // openCompositeItemIndex stays -1 until a simple is added to this composite.
      this.openCompositeItem = item;
    }
    else
    {
      EdiConstructionException e = new EdiConstructionException(
          "Can't add Segment structure item:" + item
              + " to the segment, please add segment first");
      logger.error(e.getMessage(), e);
      throw e;
    }
  }

  /*****************************************************************************
   * Adds simple element which belongs to segment structure item to segment
   * 
   * @param item -
   *          simple item we want to add
   * @param data -
   *          data for the concrete item.
   * @throws EdiConstructionException
   ****************************************************************************/
  public void addSimple( EdiSegmentStructureItem item, Serializable data )
      throws EdiConstructionException
  {
    this.checkStarded();
    // Needs a segment in progress; after a flush, currentElement is null until the next
    // createMessageStructureItem.
    if (this.currentElement == null || this.currentElement.item == null)
    {
      EdiConstructionException e = new EdiConstructionException(
          "Can't add Segment structure item:" + item
              + " to the segment, please add segment first");
      logger.error(e.getMessage(), e);
      throw e;
    }
    if (item == null || !(item.getEdiElement() instanceof EdiElementSimple))
    {
      EdiConstructionException e = new EdiConstructionException(
          "Can't add Segment structure item:" + item
              + " it's null or not simple");
      logger.error(e.getMessage(), e);
      throw e;
    }
    // A simple at segment level ends any open composite.
    if (this.openCompositeItem != null)
    {
      this.flushComposite();
    }
    // Check if segmentstructureitem belongs to segment in the stack
    int index = this.currentElement.item.getSegmentItemIndex(item);
    if (index == -1)
    {
      EdiConstructionException e = new EdiConstructionException(
          "Can't add Segment structure item:" + item
              + " to the segment. This item do not belong to MessageStructureItem:"
              + this.currentElement.item);
      logger.error(e.getMessage(), e);
      throw e;
    }
    if (index <= this.currentSegmentStructureItemIndex)
    {
      throw new EdiConstructionException("Can't create simple:" + item);
    }
    // check mandatory items which was skipped during finding the simples
    // element
    // and create them
    for (int i = (this.currentSegmentStructureItemIndex + 1); i < index; i++)
    {
      // Uses the same gap filling as createComposite: optional elements in between get a separator
      // plus whatever getDataString returns for null, and a mandatory one causes a failure.
      if (this.currentElement.item.getSegment().getItems()[i]
          .isMandatory())
      {
        EdiConstructionException e = new EdiConstructionException(
            "Can't add Segment structure item:" + item
                + " to the to MessageStructureItem:"
                + this.currentElement.item
                + ". Mandatory item:"
                + this.currentElement.item.getSegment().getItems()[i]
                    + " should be added first");
        logger.error(e.getMessage(), e);
        throw e;
      }
      this.addSegmentStructureItem(
          this.currentElement.item.getSegment().getItems()[i], null);
    }

    // prepare for creation.

    if (this.openCompositeItem != null)
    {
      // The filling loop may have opened a composite as the last skipped item; it is closed before
      // this simple's separator is written.
      this.flushComposite();
    }
    // Index 0 follows the tag directly with the segment start separator, and later indexes use the
    // composite separator. Example: adding index 0 and then index 2, with index 1 optional, gives
    // tag, start separator, data0, composite separator, the null output for index 1, composite
    // separator, data2.
    this.buffer += this.getSegmentItemSimplePrefix(index);
    try
    {
      this.buffer += ((EdiElementSimple) item.getEdiElement()).getDataString(
          data, this.ediStandard);
    }
    catch (EdiException e)
    {
        throw new EdiConstructionException(e);
    }
    String segtag = this.currentElement.item.getSegment()
        .getSegmentTag();
    // Records or cross-checks control values such as the ICRF, message reference and counts before
    // the index advances, so a failing check leaves currentSegmentStructureItemIndex unchanged.
    this.checkSyntax(segtag, item, data);
    this.currentSegmentStructureItemIndex = index;
  }

  /******************************************************************************
   * Adds segment structure item (simple or composite) to segment.
   * 
   * @param item
   * @param object
   * @throws EdiConstructionException
   *****************************************************************************/

  protected void addSegmentStructureItem( EdiSegmentStructureItem item,
      Serializable object ) throws EdiConstructionException
  {
    // Used by the gap-filling loops; for a composite, object is ignored and the composite is only
    // opened.
    if (item.getEdiElement() instanceof EdiElementComposite)
    {
      this.createComposite(item);
    }
    else
    {
      this.addSimple(item, object);
    }
  }

  /**********************************************************************************
   * Adds simple to the composite item...
   * 
   * @param item
   * @param data
   * @throws EdiConstructionException
   *********************************************************************************/

  public void addSimple( EdiElementCompositeItem item, Serializable data )
      throws EdiConstructionException
  {
    this.checkStarded();
    // Composite simples need a composite opened by createComposite.
    if (this.openCompositeItem == null)
    {
      EdiConstructionException e = new EdiConstructionException(
          "Can't add composite element item:" + item
              + " to the composite, please add composite first");
      logger.error(e.getMessage(), e);
      throw e;
    }
    EdiElementComposite comp = (EdiElementComposite) this.openCompositeItem
        .getEdiElement();

    // The position inside the composite definition drives both the order checks and the choice of
    // separator.
    int index = comp.getItemIndex(item);
    if (index == -1)
    {
      EdiConstructionException e = new EdiConstructionException(
          "Can't add composite item: " + item
              + ", item do not belong to composite: " + comp);
      logger.error(e.getMessage(), e);
      throw e;
    }
    if (index <= this.openCompositeItemIndex)
    {
      throw new EdiConstructionException("Can't create simple:" + item);
    }

    // build data String; empty values are not added
    String dataString = null;
    try
    {
      dataString = item.getSimple().getDataString(data, this.ediStandard);
    }
    catch (EdiException e)
    {
      throw new EdiConstructionException(e);
    }
    // Empty strings are dropped. If a later simple of the composite is written, addCompositeSimple
    // fills this position with its separator and null-data output.
    if (dataString != null && dataString.length() > 0)
    {
      this.addCompositeSimple(item, data);
    }
  }

  /**
   * Appends one composite simple with its separator after recursively filling every optional
   * simple skipped since openCompositeItemIndex; a skipped mandatory one fails. Example: last
   * index 0 and target 3 fill positions 1 and 2 with null data, then write 3.
   */
  private void addCompositeSimple( EdiElementCompositeItem item, Serializable data )
      throws EdiConstructionException
  {
    EdiElementComposite comp = (EdiElementComposite) this.openCompositeItem
        .getEdiElement();
    int index = comp.getItemIndex(item);
    if (index <= this.openCompositeItemIndex)
    {
      throw new EdiConstructionException("Can't add composite item: "
          + item + ", item index is:" + index
          + " and current simple index is "
          + this.openCompositeItemIndex);
    }

    // check mandatory stuff and add the skipped simples
    for (int i = (this.openCompositeItemIndex + 1); i < index; i++)
    {
      if (comp.getItems()[i].isMandatory())
      {
        EdiConstructionException e = new EdiConstructionException(
            "Can't add composite item: " + item + ", mandatory simple "
                + comp.getItems()[i] + " not present");
        logger.error(e.getMessage(), e);
        throw e;
      }
      this.addCompositeSimple(comp.getItems()[i], null);
    }
    // The first simple gets the segment start separator when the composite is the segment's first
    // element and the composite separator otherwise; later simples get the simple separator.
    this.buffer += this.getCompositeItemSimplePrefix(index,
        this.currentSegmentStructureItemIndex);
    try
    {
      this.buffer += item.getSimple().getDataString(data, this.ediStandard);
    }
    catch (EdiException e)
    {
      throw new EdiConstructionException(e);
    }
    this.openCompositeItemIndex = index;
  }

  /**********************************************************************************
   * flush composite
   * 
   * @throws EdiConstructionException
   *********************************************************************************/

  public void flushComposite() throws EdiConstructionException
  {
    // Expects an open composite, because openCompositeItem is dereferenced directly; the internal
    // callers test it for null first.
    this.checkStarded();
    EdiElementComposite composite = (EdiElementComposite) this.openCompositeItem
        .getEdiElement();

    // An optional composite with no simples may stay empty; otherwise every mandatory simple after
    // the last written one must be present.
    if (this.openCompositeItem.isMandatory()
        || this.openCompositeItemIndex != -1)
    {
      // check that all mandatory fields were added
      for (int i = (this.openCompositeItemIndex + 1); i < composite
          .getItemsCount(); i++)
      {
        if (!composite.getItems()[i].isMandatory())
        {
          continue;
        }
        // oops...
        EdiConstructionException e = new EdiConstructionException(
            "Can't flush composite:" + this.openCompositeItem
                + " , mandatory simple " + composite.getItems()[i] + " not present");
        logger.error(e.getMessage(), e);
        throw e;
      }
    }

    // An untouched composite still gets its leading separator, so following elements keep their
    // positions; it is written as an empty element.
    if (this.openCompositeItemIndex == -1)
    {
      this.buffer += this
          .getCompositePrefix(this.currentSegmentStructureItemIndex);
    }

    // The composite's segment index becomes the last written position, so later elements must come
    // after it.
    int index = this.currentElement.item.getSegmentItemIndex(this.openCompositeItem);
    this.openCompositeItem = null;
    this.openCompositeItemIndex = -1;
    this.currentSegmentStructureItemIndex = index;

  }

  /*************************************************************************************
   * flushes the structure item if it's ready.
   * 
   * @throws EdiConstructionException
   ************************************************************************************/
  public void flushMessageStructureItem() throws EdiConstructionException
  {
    this.checkStarded();
    if (this.currentElement == null || this.currentElement.item == null)
    {
      throw new EdiConstructionException(
          "Can't flush messageStructureItem, no created items");
    }
    // currentRootIndex stays -1 until a root item has been created.
    if (this.currentRootIndex == -1)
    {
      throw new EdiConstructionException("Can't flush empty messageStructureItem " + this.currentElement.item);
    }
    // check if structure item is ready:

    if (this.openCompositeItem != null)
    {
      // Closing the composite updates currentSegmentStructureItemIndex before the trailing
      // mandatory check.
      this.flushComposite();
    }

    logger.debug("Flushing ediMessageStructureItem " + this.currentElement.item);

    // check for segment items...
    for (int i = (this.currentSegmentStructureItemIndex + 1); i < this.currentElement.item
        .getSegment().getItemsCount(); i++)
    {
      // Elements after the last written index were never added. Mandatory ones make the segment
      // incomplete, and trailing optional ones are left out with no separators.
      if (!this.currentElement.item.getSegment().getItems()[i]
          .isMandatory())
      {
        continue;
      }
      // Oops....
      EdiConstructionException e = new EdiConstructionException(
          "Can't flush messagestructureitem:" + this.currentElement.item
              + " mandatory segment structure item:"
              + this.currentElement.item.getSegment().getItems()[i] + " not present");
      logger.error(e.getMessage(), e);
      throw e;
    }

    // check if whole thing matches:
    try
    {
      // isMatch validates the whole buffered segment, including the tag, before the terminator is
      // appended.
      if (!this.currentElement.item.isMatch(this.buffer))
      {
        EdiConstructionException e = new EdiConstructionException(
            "Can't flush messageStructureItem:" + this.currentElement.item
                + " constructed segment string "
                + "do not match message structure item pattern");
        logger.error(e.getMessage(), e);
        throw e;
      }

    }
    catch (EdiException e1)
    {
      EdiConstructionException e = new EdiConstructionException(e1);
      logger.error(e.getMessage(), e);
      throw e;
    }

    // The terminator is appended only after the pattern check, so the pattern sees the segment
    // without it.
    this.buffer += new String(this.segmentTerminator);

    // ready. write the result
    String segtag = this.currentElement.item.getSegment().getSegmentTag();
    // Counts every flushed segment; a message begin segment adds a message and restarts the count
    // at 1. Example: a begin segment plus two body segments gives 3 before the trailer.
    this.segmentCountInMessage++;

    if (segtag.equals(this.ediStandard.getMessageBeginSegmentTag()))
    {
      this.messageCount++;
      this.segmentCountInMessage = 1;
    }
    // Write final string
    try
    {
      // An unknown charset becomes EdiConstructionException, and the segment is then not pushed.
      this.writeData(this.buffer.getBytes(this.charset));
    }
    catch (UnsupportedEncodingException e)
    {
      logger.error(e.getMessage(), e);
      throw new EdiConstructionException(e.getMessage(), e);
    }
    StackElement se = this.currentElement;
    this.currentElement = null;
    // The finished segment becomes the stack top and the parent for the children created next.
    this.putInStack(se);
  }

  /**
   * Check that ediConstruction is started
   * 
   * @throws EdiConstructionException
   */
  protected void checkStarded() throws EdiConstructionException
  {
    // Guard for the building methods; start sets started and flushEdi clears it.
    if (!this.started)
    {
      throw new EdiConstructionException("Constructor is not started");
    }
  }

  /**
   * A stack element.
   * 
   * 
   */
  protected class StackElement
  {

    /**
     * Definition item of this level; its segment gives the tag and its children give the items
     * allowed beneath it.
     */
    public EdiMessageStructureItem item = null;

    /**
     * Number of instances of item built at this level, compared against getOccurrences.
     */
    protected int occurences = 0;

    /**
     * Index among item's children of the last child created under this element, or -1 before any.
     */
    protected int levelItemsIndex = -1;

    public String getSegmentTag()
    {
      return this.item.getSegment().getSegmentTag();
    }

  }

  public String getIcrf()
  {
    return this.icrf;
  }

  /**
   * Number of message begin segments flushed since start.
   */
  public int getMessageCount()
  {
    return this.messageCount;
  }

  /**
   * Reference recorded from the message begin segment; a message trailer must carry the same
   * value.
   */
  public String getMessageReference()
  {
    return this.messageReference;
  }

  /**
   * Segments flushed in the current message, counting the begin segment as 1.
   */
  public int getSegmentCountInMessage()
  {
    return this.segmentCountInMessage;
  }

  /**
   * @return the writeServiceSegment
   */
  public boolean isWriteServiceSegment()
  {
    return this.writeServiceSegment;
  }

  /**
   * @param writeServiceSegment
   *          the writeServiceSegment to set
   */
  public void setWriteServiceSegment( boolean writeServiceSegment )
  {
    this.writeServiceSegment = writeServiceSegment;
  }

  /**
   * @return the ediMessageStructure
   */
  public EdiMessageStructure getEdiMessageStructure()
  {
    return this.ediMessageStructure;
  }

  /**
   * @param ediMessageStructure
   *          the ediMessageStructure to set
   */
  public void setEdiMessageStructure( EdiMessageStructure ediMessageStructure )
  {
    this.ediMessageStructure = ediMessageStructure;
  }

  /**
   * @return the ediStandard
   */
  public EdiStandard getEdiStandard()
  {
    return this.ediStandard;
  }

  /**
   * @param ediStandard
   *          the ediStandard to set
   */
  public void setEdiStandard( EdiStandard ediStandard )
  {
    this.ediStandard = ediStandard;
  }

  /**
   * @return the writer
   */
  public EdiWriterInterface getWriter()
  {
    return this.writer;
  }

  /**
   * @param writer
   *          the writer to set
   */
  public void setWriter( EdiWriterInterface writer )
  {
    this.writer = writer;
  }

  /**
   * Example: the composite is the segment's first element and this is simple 0, which gives the
   * segment start separator. Simple 0 of a later composite gives the composite separator, and
   * simple 1 or higher gives the simple separator.
   */
  protected char getCompositeItemSimplePrefix( int simpleIndexInComposite,
      int currentSegmentStructureItemIndex )
  {
    if (simpleIndexInComposite == 0 && currentSegmentStructureItemIndex == -1)
    {
      return this.ediStandard.getSegmentStartSeparator();
    }
    if (simpleIndexInComposite == 0)
    {
      return this.ediStandard.getCompositeSeparator();
    }
    return this.ediStandard.getSimpleSeparator();
  }

  /**
   * Index 0 is the first element after the tag; every other element is separated by the composite
   * separator.
   */
  protected char getSegmentItemSimplePrefix( int segmentItemIndex )
  {
    if (segmentItemIndex == 0)
    {
      return this.ediStandard.getSegmentStartSeparator();
    }
    return this.ediStandard.getCompositeSeparator();
  }

  /**
   * Prefix of an empty composite: the segment start separator when no element precedes it, the
   * composite separator otherwise.
   */
  protected char getCompositePrefix( int currentSegmentStructureItemInd )
  {
    if (currentSegmentStructureItemInd == -1)
    {
      return this.ediStandard.getSegmentStartSeparator();
    }

    return this.ediStandard.getCompositeSeparator();
  }

  /**
   * @param segtag
   * @param item
   * @param data
   * @throws EdiConstructionException
   */
  protected void checkSyntax( String segtag, EdiSegmentStructureItem item,
      Serializable data ) throws EdiConstructionException
  {
    // save icrf if we reach the header, check control values in the footers

    if (item.getEdiElement() instanceof EdiElementSimple)
    {
      // In the header segment, the simple that the standard names as ICRF is stored for comparison
      // with the interchange trailer.
      if (this.ediStandard.getStandardSegmentTag() != null
          && this.ediStandard.getStandardSegmentTag().equals(segtag))
      {
        // check if item is icrf
        if (this.ediStandard.getIcrfSimple() != null
            && this.ediStandard.getIcrfSimple().equals(
                ((EdiElementSimple) item.getEdiElement()).getName()))
        {
          // set The ICRF
          this.icrf = data.toString();
        }
      }
      else if (this.ediStandard.getEndInterchangeSegmentTag() != null
          && this.ediStandard.getEndInterchangeSegmentTag().equals(segtag))
      {
        // check ICFR and number of messages
        if (this.ediStandard.getIcrfSimple() != null
            && this.ediStandard.getIcrfSimple().equals(
                ((EdiElementSimple) item.getEdiElement()).getName()))
        {
          // A trailer ICRF is checked only when a header ICRF was recorded.
          if (this.icrf != null && !this.icrf.equals(data))
          {
            EdiConstructionException e = new EdiConstructionException(
                "ICRF in the header do not match ICRF in the footer");
            throw e;
          }
        }
        else if (this.ediStandard.getMessageCountSimple() != null
            && this.ediStandard.getMessageCountSimple().equals(
                ((EdiElementSimple) item.getEdiElement()).getName()))
        {
          int count = 0;
          try
          {
            // Non-Number data leaves count at 0, which the check below always rejects, just as it
            // rejects a zero count. Example: after 2 message begin segments, the trailer must
            // carry 2.
            count = ((Number) data).intValue();
          }
          catch (RuntimeException e)
          {
            // skip
            logger.error("Can't get message count from the footer:" + data,
                e);
          }
          if (count != this.messageCount || count == 0)
          {
            throw new EdiConstructionException("MessageCount in footer:"
                + count + " do not match real message count:"
                + this.messageCount + " or equal to zero");

          }
        }
      }
      else if (segtag.equals(this.ediStandard.getMessageEndSegmentTag()))
      {
        // Message ref

        if (this.ediStandard.getMessageReferenceSimple() != null
            && this.ediStandard.getMessageReferenceSimple().equals(
                ((EdiElementSimple) item.getEdiElement()).getName()))
        {
          // The data is compared as text with the reference from the message begin segment; null
          // data becomes the text null.
          String s = "" + data;
          if (s == null || !s.equals(this.messageReference))
          {
            EdiConstructionException e = new EdiConstructionException(
                "Message reference in footer:" + s
                    + " do not match message reference in header:"
                    + this.messageReference);
            logger.error(e.getMessage(), e);
            throw e;
          }
        }

        // Segment count:

        else if (this.ediStandard.getSegmentCountInMessageSimple() != null
            && this.ediStandard.getSegmentCountInMessageSimple().equals(
                ((EdiElementSimple) item.getEdiElement()).getName()))
        {
          int c = 0;
          try
          {
            Number count = (Number) data;
            c = count.intValue();
          }
          catch (RuntimeException e)
          {
            // skip
            logger.error(e.getMessage(), e);
          }
          // The trailer itself is not flushed yet, so one is added to segmentCountInMessage. A
          // begin segment and two body segments give 3, so the trailer must state 4.
          if (c != (this.segmentCountInMessage + 1))
          {
            EdiConstructionException e = new EdiConstructionException(
                "Segment count in message :" + c
                    + " do not match real segment count:"
                    + (this.segmentCountInMessage + 1));
            logger.error(e.getMessage(), e);
            throw e;
          }
        }
      }
      else if (segtag.equals(this.ediStandard.getMessageBeginSegmentTag()))
      {
        if (this.ediStandard.getMessageReferenceSimple() != null
            && this.ediStandard.getMessageReferenceSimple().equals(
                ((EdiElementSimple) item.getEdiElement()).getName()))
        {
          // Stored as text for the comparison at the message trailer.
          this.messageReference = "" + data;
        }
      }
    }
    else
    {
      // Composite items are refused; only simples are checked for control values.
      throw new EdiConstructionException(
          "Argument exception, edi segment structure item:" + item
              + "  should represent simple element");
    }
  }

  /**
   * @return the currentSegmentStructureItemIndex
   */
  public int getCurrentSegmentStructureItemIndex()
  {
    return this.currentSegmentStructureItemIndex;
  }

  /**
   * @return the openCompositeItem
   */
  public EdiSegmentStructureItem getOpenCompositeItem()
  {
    return this.openCompositeItem;
  }

  /**
   * @return the currentElement
   */
  public StackElement getCurrentElement()
  {
    return this.currentElement;
  }

  /**
   * @param openCompositeItem
   *          the openCompositeItem to set
   */
  public void setOpenCompositeItem( EdiSegmentStructureItem openCompositeItem )
  {
    // Replaces the open composite without resetting openCompositeItemIndex, which the add and
    // flush methods rely on.
    this.openCompositeItem = openCompositeItem;
  }

  /**
   * @param currentSegmentStructureItemIndex
   *          the currentSegmentStructureItemIndex to set
   */
  public void setCurrentSegmentStructureItemIndex(
      int currentSegmentStructureItemIndex )
  {
    // Moves the ordering position that the add methods use for order checks, gap filling and
    // separators.
    this.currentSegmentStructureItemIndex = currentSegmentStructureItemIndex;
  }

}
