/*
 * Parses an EDI interchange from a character stream, matches each segment against an
 * EdiMessageStructure and reports each structural step to registered EdiParserListener objects.
 * parse first reads a fixed-size prefix and resolves the EdiStandard (separators, terminators,
 * release character) through checkEdiStandard and isStandard. It then reads the stream in chunks
 * and cuts segments with getSegmentString. Each segment goes to the inner
 * DefaultEdiParsingListener, which matches it using a stack of MessageStructureDataItem objects,
 * splits it into segment items, composite and simple elements, and checks control values such as
 * ICRF, message count, segment count and message and package references. All parse state lives in
 * an EdiParsingEnvironment that each parse call creates anew: buffer position, counters, the
 * resolved standard and the pending package size.
 */
package be.fennoto.jc.edi.parser;

import be.fennoto.jc.core.EdiElement;
import be.fennoto.jc.core.EdiElementComposite;
import be.fennoto.jc.core.EdiElementCompositeItem;
import be.fennoto.jc.core.EdiElementSimple;
import be.fennoto.jc.core.EdiException;
import be.fennoto.jc.core.EdiMessageStructure;
import be.fennoto.jc.core.EdiMessageStructureItem;
import be.fennoto.jc.core.EdiSegmentStructure;
import be.fennoto.jc.core.EdiSegmentStructureItem;
import be.fennoto.jc.core.EdiStandard;
import be.fennoto.jc.edi.Errors;
import be.fennoto.tools.ParsingTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Holds one structure and one or more candidate standards; every parse call replaces the
 * environment field, so two concurrent calls on one instance would overwrite each other's state.
 */
public class EdiParser {

	/**
	 * The structure whose root items, and their children, every segment is matched against.
	 */
	private EdiMessageStructure ediMessageStructure;
	
	/**
	 * Set only by the array constructor; checkEdiStandard tries these in array order and keeps the
	 * first that matches the data prefix.
	 */
	private EdiStandard[] allowedEdiStandards = null;
	/**
	 * Set only by the single-standard constructor; when non-null it is the only standard tried and
	 * allowedEdiStandards is ignored.
	 */
	private EdiStandard presetEdiStandard = null;

	/**
	 * Registered EdiParserListener objects, called in registration order; for most events they run
	 * before the default listener, but for the final unterminated segment the default listener
	 * runs first.
	 */
	private Vector listeners = new Vector();

	/**
	 * Inner listener that does the structure matching, element splitting and control checks; parse
	 * and getSegmentString call it directly, not through listeners.
	 */
	private DefaultEdiParsingListener defaultlistener = new DefaultEdiParsingListener();

	Logger logger = Logger
			.getLogger("be.fennoto.jc.edi.parser.EdiParser");

	/**
	 * maximum length (in characters) of buffered data while searching for a
	 * segment terminator
	 */
	private int maxSupportedRecordLength = 8191;

	/**
	 * Check message count field in the footer.
	 */
	private boolean checkMessageCount = true;

	/**
	 * count of characters required for discovering Edi Standard for
	 * parsing.
	 */
	private int dataSizeForEdiStandardDiscovery = 150;

	/**
	 * Created by parse and null before the first call, so getCharset, setCharset, getIcrf and
	 * getMessageCount throw NullPointerException until parse has started.
	 */
	private EdiParsingEnvironment environment= null;
	
	/**
	 * Checked only before each chunk read in parse and never reset, so a later parse call on this
	 * instance reads nothing after the discovery prefix.
	 */
	private boolean stopparsing = false ;
	
	/**
	 * 
	 * @param ediStructure
	 *            - edi message structure
	 * @param standard
	 *            - edi standard
	 */
	public EdiParser(EdiMessageStructure ediStructure, EdiStandard standard) {
		// Discovery will try only this standard.
		this.ediMessageStructure = ediStructure;
		presetEdiStandard = standard ;
	}	
	
	/**
	 * 
	 * @param ediStructure
	 *            - edi message structure
	 * @param standards
	 *            - edi standards that can be discovered from the form of data
	 */
	public EdiParser(EdiMessageStructure ediStructure,
			EdiStandard[] standards) {
		// Discovery will try each of these standards in array order.
		this.ediMessageStructure = ediStructure;
		allowedEdiStandards = standards;
	}

	
	/**
	 * Runs standard discovery, the root structure check, chunked segment extraction, then closes
	 * the open structure items and runs the final root occurrence checks; EdiException is logged
	 * and rethrown, while IOException from the reader passes through without logging.
	 */
	public void parse(InputStream in, String charset) throws EdiException,
			IOException {

		logger.info("Start parsing Edi input stream. Charset :" + charset);

		try {
			// Fresh state for this call: the structure stack, counters, startpos and the resolved
			// standard all start from the environment's defaults.
			environment = new EdiParsingEnvironment() ;
			environment.ediMessageStructure = ediMessageStructure;
			
			environment.setLogger(logger);
			
			char[] data = new char[0];
			
			char[] buff = new char[1000];
			int count = 0;
			int minlength = 0;

			// An unknown charset name raises UnsupportedEncodingException here, which is an
			// IOException.
			InputStreamReader inStreamReader = new InputStreamReader(in, charset) ;
			
			// Blocks until exactly dataSizeForEdiStandardDiscovery characters are read or fails;
			// these characters are not lost, because data becomes the first part of the segment
			// buffer in the loop below.
			data = readChars(inStreamReader, dataSizeForEdiStandardDiscovery);
			
			String tmpstr = new String(data);

			// try to define edi standard
			logger.info("Lookup EDI standard");
			
			// On success isStandard has stored the resolved copy in environment.ediStandard; on
			// failure this throws, so the null check below is a second guard.
			checkEdiStandard(tmpstr);

			if (environment.getEdiStandard() == null) {
				String mmsg = Errors.ERR_CANNOTFINDEDISTANDARD + ":"
						 + Errors.ERRSTR_CANNOTFINDEDISTANDARD;

				EdiParsingException e = new EdiParsingException(mmsg);
				logger.error(mmsg, e);
				throw e;
			}

			logger.info("Edi Standard resolved:" + environment.getEdiStandard());

			// Without a message count element name the footer count is never compared, so this is
			// only a warning.
			if (environment.getEdiStandard().getMessageCountSimple() == null) {
				logger.warn(Errors.WARN_MSGCOUNTNOTCHECKED + ":"
						+ Errors.WARNSTR_MSGCOUNTNOTCHECKED);
			}

			setCharset(charset);

			// check for root objects in structure

			EdiMessageStructureItem[] items = ediMessageStructure
					.getRootItems();

			if (items == null || items.length == 0) {
				String mmsg = Errors.ERR_MSTRUCNOROOTITEMS + ":"
						+ Errors.ERR_MSTRUCNOROOTITEMS + ", mstruc:"
						+ ediMessageStructure;
				throw new EdiParsingException(mmsg);
			}

			// One counter per root item, indexed like getRootItems(); the default listener
			// increments and checks them as environment.rootIndex moves forward.
			environment.rootOccurences = new int[items.length];

			for (int i = 0; i < environment.rootOccurences.length; i++) {
				environment.rootOccurences[i] = 0;
			}

			// Only registered listeners receive beginParsingEdi; the default listener's version is
			// empty.
			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					EdiParserListener listener = (EdiParserListener) listeners
							.elementAt(i);
					listener.beginParsingEdi(environment);
				}
			}

			// Each pass appends up to 1000 newly read characters to the unconsumed part of data
			// after startpos. Example: if startpos is 0, 150 discovery characters plus a first
			// read of 1000 give 1150; if segments consume through position 1100, the next pass
			// keeps 50 and appends the next read.
			while (!stopparsing && (count = inStreamReader.read(buff)) >= 0) {

				logger.info("Got #" + count + " bytes from input stream");

				minlength = data.length - environment.startpos;
				char[] dd = new char[minlength + count];

				System.arraycopy(data, environment.startpos, dd, 0,
						data.length - environment.startpos);
				System.arraycopy(buff, 0, dd, minlength, count);

				data = dd;

				// The unconsumed tail plus the new chunk must stay below maxSupportedRecordLength;
				// if no terminator (or the end of a package) arrives before that, parsing fails
				// instead of letting the buffer grow without bound.
				if (data.length >= maxSupportedRecordLength) {
					String mmsg = Errors.ERR_NOSEGTERMINATOR + ":"
							+ Errors.ERRSTR_NOSEGTERMINATOR + " ,block size:"
							+ data.length + ", maxSupportedRecordLength:"
							+ maxSupportedRecordLength;
					logger.error(mmsg);
					throw new EdiParsingException(mmsg);
				}

				// dd began at the old startpos, so positions are now relative to the new buffer.
				environment.startpos = 0;

				char[] line;

				// Extracts every complete segment now buffered; null means more input is needed,
				// and the characters after startpos are kept for the next pass.
				while ((line = getSegmentString(data, environment.getEdiStandard()
						.getSegmentTerminator(), environment.getEdiStandard()
						.getReleaseCharacter())) != null) {

					// segmentNumber counts every segment handed to the listeners, including the
					// service string advice segment that the default listener skips.
					environment.segmentNumber++;

					MessageStructureDataItem msi = null;
					// The stack top is the innermost structure item still open; null means
					// matching starts at the root items.
					if (environment.messagestructurestack.size() > 0) {
						msi = (MessageStructureDataItem) environment.messagestructurestack
								.peek();
					}

					if (listeners != null) {
						for (int i = 0; i < listeners.size(); i++) {
							EdiParserListener listener = (EdiParserListener) listeners
									.elementAt(i);
							listener.processSegmentString(line, msi, environment);
						}
					}

					// Registered listeners have already seen the raw segment; the default listener
					// now matches it and updates the stack.
					defaultlistener.processSegmentString(line, msi, environment);
					minlength = 0;
				}
			}

			// end of file, there may be remaining data in the buffer
			minlength = data.length - environment.startpos;

			// After end of input or stopParsing, whatever follows the last terminator is treated
			// as one last segment, trimmed by ParsingTools.cutTerminator and validated by the
			// default listener before registered listeners see it.
			if (data != null && minlength > 0) {

				environment.segmentNumber++;
				char[] dd = new char[minlength];

				System.arraycopy(data, environment.startpos, dd, 0, minlength);

				MessageStructureDataItem msi = null;
				if (environment.messagestructurestack.size() > 0) {
					msi = (MessageStructureDataItem) environment.messagestructurestack
							.peek();
				}

				dd = ParsingTools.cutTerminator(dd, environment.getEdiStandard()
						.getSegmentTerminator());

				defaultlistener.processSegmentString(dd, msi, environment);

				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						EdiParserListener listener = (EdiParserListener) listeners
								.elementAt(i);
						listener.processSegmentString(dd, msi, environment);
					}
				}
			}

			// unwind stack for record structure items

			while (environment.messagestructurestack.size() > 0) {
				// Closes every structure item still open, innermost first, so their occurrence
				// checks run even though no later segment triggers them.
				MessageStructureDataItem rri = (MessageStructureDataItem) environment.messagestructurestack
						.pop();
				defaultlistener.endProcessMessageStructureItem(rri, environment);
			}

			// Checks the root items not yet checked and forwards endParsingEdi to registered
			// listeners.
			defaultlistener.endParsingEdi(environment);

		} catch (EdiException e) {
			// The environment is left as it was at the failure, so getIcrf and getMessageCount
			// still report the partial state.
			logger.error(e.getMessage(), e);
			throw e;
		}

		logger.info("Edi parsing finished");

	}

	/**
	 * Reads exactly i characters, retrying short reads; end of stream before i characters is an
	 * EdiParsingException, and an IOException is wrapped in one. With i = 0 an empty array comes
	 * back, which checkEdiStandard then rejects as shorter than 20.
	 */
	private char[] readChars(InputStreamReader in, int i)
			throws EdiParsingException {

		try {
			if (in != null) {
				char[] result = new char[i];

				int count = in.read(result);

				if (count == -1) {
					throw new EdiParsingException(
							"End of input stream exception");
				}

				// Reader.read may return fewer characters than requested, so the remainder is
				// requested until i characters are in result.
				while (count < i) {
					char[] b = new char[i - count];

					int r = in.read(b);

					if (r == -1) {
						throw new EdiParsingException(
								"End of input stream exception");
					}

					// A read of 0 characters adds nothing and the loop simply reads again.
					if (r > 0) {
						System.arraycopy(b, 0, result, count, r);
						count = count + r;
					}
				}

				if (count == i) {
					return result;
				}
			}
		} catch (EdiParsingException e) {
			throw e;
		} catch (IOException e) {
			throw new EdiParsingException("Can't read " + i
					+ " bytes of data,exception occure " + e.getMessage());
		}

		// Reached only when the reader is null, because a non-null reader either fills all i
		// characters or throws.
		throw new EdiParsingException("Can't read " + i + " bytes of data");
	}

	/**
	 * Valid only after parse has created the environment.
	 */
	public String getCharset() {
		return environment.charset;
	}

	/**
	 * parse calls this with its own charset argument once the standard is known, so listeners can
	 * read it from the environment.
	 */
	public void setCharset(String charset) {
		environment.charset = charset;
	}
	
	/**
	 * Get characters from buffer, starting at the current position, till the
	 * first segment terminator; if no terminator is found return null
	 * 
	 * @param buffer
	 *            - input buffer
	 * @param recordterminators
	 *            - array of record terminators to check for
	 * @param releasecharacter
	 *            - release character, '\0' if none
	 * @return array of characters containing Edi segment or null if segment
	 *         terminator not found
	 * 
	 */
	public char[] getSegmentString(char[] buffer,
			char[][] recordterminators, char releasecharacter)
			throws EdiException, UnsupportedEncodingException {

		// With packagesize 0 this returns null only when nothing is left after startpos; with a
		// pending package it waits until more than packagesize characters are buffered.
		if (buffer == null || (buffer.length - environment.startpos) <= environment.packagesize) {
			return null;
		}
		
		if (recordterminators == null || recordterminators.length == 0)
			return null;

		// A package-begin segment set packagesize while its simple elements were processed; that
		// many characters are raw package content, copied to environment.packageData and skipped
		// without terminator or release handling. Example: packagesize 40 and startpos 10 copy
		// buffer[10..49] and scanning resumes at 50.
		if (environment.packagesize != 0) {
			environment.packageData = new char[environment.packagesize];
			System.arraycopy(buffer, environment.startpos, environment.packageData, 0,
					environment.packagesize);
			environment.startpos = environment.startpos + environment.packagesize;
			environment.packagesize = 0;
		}

		for (int i = environment.startpos; i < buffer.length; i++) {

			// The release character, when defined, escapes the next character, so a released
			// terminator does not end the segment.
			boolean isreleasechar = true;

			if (releasecharacter == '\0') {
				isreleasechar = false;
			} else {
				if (buffer[i] != releasecharacter) {
					isreleasechar = false;
				}
			}

			// Advancing i here plus the loop increment skips exactly the escaped character; a
			// release character at the very end of the buffer ends the scan with null, so the pair
			// is scanned again after the next read.
			if (isreleasechar) {
				// skip the released character
				i++;
			} else {

				// Terminators are tried in array order; isStandard builds them longest first
				// (terminator with CR LF, with CR, with LF, alone), so line breaks after a
				// terminator are consumed with it.
				for (int j = 0; j < recordterminators.length; j++) {
					char[] terminator = recordterminators[j];

					// The first candidate too long for the remaining characters stops the scan
					// with null; with the longest-first arrays the last two buffered characters
					// are examined only after more data arrives, so a terminator whose CR LF has
					// not been read yet is not cut short.
					if (buffer.length - i >= terminator.length) {
						// Example: with terminator ' and startpos 0, buffer "AB+1'\r\nCD" matches
						// the three-character candidate at i = 4, returning "AB+1", passing
						// "AB+1'\r\n" to processDataBlock and moving startpos to 7.
						if (ParsingTools.startsWith(buffer, i, terminator)) {
							int ll = i - environment.startpos;
							char[] result = new char[ll];
							System.arraycopy(buffer, environment.startpos, result, 0, ll);

							char[] result1 = new char[ll + terminator.length];
							System.arraycopy(buffer, environment.startpos, result1, 0, ll
									+ terminator.length);

							// startpos now points past the terminator and any line break consumed
							// with it, which is where the next call starts.
							environment.startpos = environment.startpos + ll
									+ terminator.length;

							if (listeners != null) {
								for (int k = 0; k < listeners.size(); k++) {
									EdiParserListener listener = (EdiParserListener) listeners
											.elementAt(k);
									// processDataBlock receives the segment with its terminator,
									// while the caller receives it without.
									listener.processDataBlock(result1, environment);
								}
							}
							return result;
						}
					} else {
						// buffer do not have enough data for checking
						// recordterminators
						return null;
					}
				}

			}
		}

		// No terminator in the scanned range; the characters from startpos stay buffered for the
		// next read.
		return null;

	}


	/**
	 * Compares terminator with buffer from pos without bounds checks, so pos plus the terminator
	 * length must not exceed the buffer length.
	 */
	private final static boolean startsWith(byte[] buffer, int pos,
			byte[] terminator) {
		for (int i = 0; i < terminator.length; i++) {
			if (buffer[pos + i] != terminator[i]) {
				return false;
			}
		}
		return true;
	}

	/*
	 * Default listener: validates the data against the structure and
	 * forwards events to the registered listeners
	 */

	class DefaultEdiParsingListener implements EdiParserListener {

		/**
		 * Inner class that shares the parser's environment, listeners and structure; segments are
		 * matched, split and validated here, and each event is forwarded to registered listeners
		 * once its data is ready.
		 */
		public DefaultEdiParsingListener() {
		}

		public void beginParsingEdi(EdiParsingEnvironment env) {
		}

		public void endParsingEdi(EdiParsingEnvironment env)
				throws EdiParsingException {

			// Root items before rootIndex were checked when processSegmentString moved past them,
			// so only the current and later ones are checked here; a mandatory root item never
			// seen fails now.
			for (int i = environment.rootIndex; i < environment.rootOccurences.length; i++) {
				checkRootMessageStructureItemOccurences(i);
			}

			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					EdiParserListener listener = (EdiParserListener) listeners
							.elementAt(i);
					listener.endParsingEdi(env);
				}
			}
		}

		public void endProcessMessageStructureItem(
				MessageStructureDataItem rri, EdiParsingEnvironment env)
				throws EdiParsingException {

			// The item's own occurrence check runs before listeners learn it has ended, so a
			// failure keeps them from seeing the close.
			rri.checkOccurences();

			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					EdiParserListener listener = (EdiParserListener) listeners
							.elementAt(i);
					listener.endProcessMessageStructureItem(rri, env);
				}
			}

		}

		/**
		 * Convert char array to edi segment string and match it against the
		 * message structure items
		 */
		public void processSegmentString(char[] bytearr,
				MessageStructureDataItem parentmessagestructureitem,
				EdiParsingEnvironment env) throws EdiParsingException {

			// Matching order: the children of the innermost open item from its current position,
			// then those of each enclosing item after closing the inner one, and only once the
			// stack is empty the root items from rootIndex onward.
			MessageStructureDataItem parentmsi = parentmessagestructureitem;
			String line = new String(bytearr);
			
			// The whole segment text must match the standard's allowed-character pattern.
			checkAllowedCharacters(line);
			

			// service string advice segment is skipped
			if (environment.rootIndex == 0
					&& line.length() == env.getEdiStandard()
							.getServiceSegmentTag().length()
							+ env.getEdiStandard().getServiceStringLength() - 1
					&& line.startsWith(env.getEdiStandard()
							.getServiceSegmentTag())) {
				// Only while rootIndex is 0: a segment starting with the service segment tag whose
				// length equals the tag length plus the service string length minus one is dropped
				// without matching. Example: tag length 3 and service string length 6 mean an
				// 8-character segment is skipped.
				return;

			}

			// Each pass either finds a matching child and returns, or closes the innermost item
			// and retries with its parent.
			while (parentmsi != null) {

				// Children are tried from the parent's current position forward; the position
				// advances only on a mismatch, so a matching child stays current and can match the
				// next segment again.
				while (parentmsi.hasMore()) {
					EdiMessageStructureItem item = parentmsi.getCurrent();

					boolean match = false;
					try {
						match = item.isMatch(line);
					} catch (EdiException e1) {
						logger.error("EdiParsingException", e1);
						throw new EdiParsingException(e1);
					}

					if (match) {
						logger.debug("Line " + line
								+ " match edi message structure item pattern for :"
								+ item + ". Parent message structure item :"
								+ parentmsi.getEdiMessageStructureItem());
						// Counts this occurrence for the current child; the counts are validated
						// when the parent is closed.
						parentmsi.incOccurencesForCurrent();

						MessageStructureDataItem msi = new MessageStructureDataItem();

						msi.setEdiMessageStructureItem(item);
						msi.setSegmentNumber(env.segmentNumber);
						msi.setSegmentItemData(line);
						msi.setParentItem(parentmsi);

						// Element parsing and control checks run here, before the new item is
						// pushed, so during those callbacks the stack top is still the parent.
						beginProcessMessageStructureItem(msi, env);

						// The new item becomes the innermost open item, so the next segment is
						// first matched against its children.
						environment.messagestructurestack.push(msi);

						return;
					}
					parentmsi.incCurrent();
				}

				// No child of the innermost item matched: it is popped (parentmsi was taken from
				// the stack top), its counts are validated, and matching falls back to the
				// enclosing item.
				MessageStructureDataItem rri = (MessageStructureDataItem) environment.messagestructurestack
						.pop();

				parentmsi = null;

				if (environment.messagestructurestack.size() > 0) {
					parentmsi = (MessageStructureDataItem) environment.messagestructurestack
							.peek();
				}

				endProcessMessageStructureItem(rri, env);
			}

			// no parent record - checking for matching root records
			logger
					.debug("No parent record, checking for matching root records");

			EdiMessageStructureItem[] items = ediMessageStructure.getRootItems();

			if (items == null || items.length == 0) {
				String mmsg = "Can't parse input because edi structure :"
						+ ediMessageStructure
						+ " do not have root message structure items defined";
				throw new EdiParsingException(mmsg);
			}

			// Root items must appear in structure order: rootIndex never moves back, and each root
			// item passed over is checked for mandatory presence and maximum occurrences first.
			// Example: roots [header, message, trailer] with rootIndex at message and a trailer
			// segment arriving: message is checked, rootIndex becomes 2 and the trailer matches.
			while (environment.rootIndex < items.length) {

				EdiMessageStructureItem item = items[environment.rootIndex];

				boolean match = false;
				try {
					match = item.isMatch(line);
				} catch (EdiException e1) {
					logger.error("EdiException", e1);
					throw new EdiParsingException(e1);
				}

				if (match) {
					logger
							.debug("Line match edi message structure item pattern for item:"
									+ item);

					MessageStructureDataItem msi = new MessageStructureDataItem();

					msi.setEdiMessageStructureItem(item);
					msi.setSegmentNumber(env.segmentNumber);
					msi.setSegmentItemData(line);
					// parentmsi is null here, marking a root-level item; processEdiElementSimple
					// uses that to choose the interchange header and footer checks.
					msi.setParentItem(parentmsi);

					beginProcessMessageStructureItem(msi, env);

					environment.messagestructurestack.push(msi);

					// Counted only after the segment's elements passed validation in
					// beginProcessMessageStructureItem.
					addRootMessageStructureItemOccurences(environment.rootIndex);

					return;
				}

				checkRootMessageStructureItemOccurences(environment.rootIndex);

				environment.rootIndex = environment.rootIndex + 1;
			}

			// Reached when none of the remaining root items matched, so the segment fits nowhere
			// in the structure.
			String errorstr = "";
			errorstr = "Invalid Edi format. Segment# " + env.segmentNumber
					+ ", length " + line.length()
					+ " do not match any  message structure items ";
			errorstr = errorstr + ".Line: \"" + line + "\"";

			EdiParsingException e = new EdiParsingException(errorstr);
			logger.error(e.getMessage(), e);
			throw e;

		}

		private void addRootMessageStructureItemOccurences(int rootIndex) {
			environment.rootOccurences[rootIndex]++;
		}

		/**
		 * Fails when a mandatory root item never occurred or occurred more than getOccurrences()
		 * times; called as rootIndex moves past an item and for the remaining items at the end.
		 */
		private void checkRootMessageStructureItemOccurences(int rootIndex)
				throws EdiParsingException {
			EdiMessageStructureItem items[] = ediMessageStructure.getRootItems();
			EdiMessageStructureItem item = items[rootIndex];

			if (item.isMandatory() && environment.rootOccurences[rootIndex] == 0) {
				throw new EdiParsingException("EdiMessageStructureItem: "
						+ item + " is not present but is mandatory");
			}

			if (environment.rootOccurences[rootIndex] > item.getOccurrences()) {
				throw new EdiParsingException("EdiMessageStructureItem: "
						+ item + " is present more times than specified in occurences :"
						+ item.getOccurrences());
			}
		}

		private void checkAllowedCharacters(String line)
				throws EdiParsingException {

			// Nothing is checked before a standard is resolved; matches() requires the pattern to
			// cover the entire segment, and a standard without a pattern logs a warning for every
			// segment.
			if (environment.ediStandard != null ){
				Pattern pattern = environment.ediStandard.getAllowedCharsPattern() ;
				if (pattern != null) {
					Matcher matcher = pattern.matcher(line);
					if (!matcher.matches()) {
						throw new EdiParsingException("Data string:\"" + line
								+ "\" do not match set of allowed characters:" + pattern.toString());
					}
				}
				else {
					logger.warn("No allowed characters defined in EdiStandard: " + environment.ediStandard);
				}
			}
		}

		/**
		 * Process data according to EdiMessageStructureItem and it
		 * EdiSegmentStructure , create SegmentStructureDataItem and call
		 * beginProcessSegmentStructure()
		 */
		public void beginProcessMessageStructureItem(
				MessageStructureDataItem msi, EdiParsingEnvironment env)
				throws EdiParsingException {

			String segtag = msi.getEdiMessageStructureItem().getSegment()
					.getSegmentTag();

			// Each matched segment adds one, and the message begin segment resets the count to 1.
			// Example: message begin, three body segments and message end give 5 when the end
			// segment's count element is compared, since it is counted before its elements are
			// processed.
			environment.segmentCountInMessage++;

			if (segtag.equals(env.getEdiStandard().getMessageBeginSegmentTag())) {
				environment.messageCount++;
				environment.segmentCountInMessage = 1;
			}

			// Registered listeners see the item before its elements are parsed.
			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					EdiParserListener listener = (EdiParserListener) listeners
							.elementAt(i);
					listener.beginProcessMessageStructureItem(msi, env);
				}
			}

			       
			char segmentstartseparator = env.getEdiStandard()
					.getSegmentStartSeparator();

			String data = msi.getSegmentItemData();

			EdiMessageStructureItem item = msi.getEdiMessageStructureItem();

			// data must start with the segment tag followed by the segment
			// start separator

			EdiSegmentStructure segment = item
					.getSegment();

			String tag = segment.getSegmentTag();

			String prefix = tag + segmentstartseparator;

			// Only the tag and the segment start separator are stripped; the rest is split into
			// segment items. Example: tag XYZ with start separator + turns "XYZ+A+B" into "A+B".
			if (data.startsWith(prefix)) {

				String segmentstructuredata = data.substring(prefix.length());

				SegmentStructureDataItem segmentitem = new SegmentStructureDataItem();
				segmentitem.setEdiSegmentStructure(segment);
				segmentitem.setSegmentStructureData(segmentstructuredata);
				segmentitem.setMessageStructureDataItem(msi);

				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						EdiParserListener listener = (EdiParserListener) listeners
								.elementAt(i);
						listener
								.beginProcessSegmentStructure(segmentitem, env);
					}
				}

				// The default listener parses the elements after registered listeners got the
				// segment-level event.
				defaultlistener.beginProcessSegmentStructure(segmentitem, env);

			} else {
				EdiParsingException e = new EdiParsingException(
						"Data:"
								+ data
								+ " for EdiMessageStructureItem:"
								+ item
								+ " should start with segment tag:"
								+ tag);
				logger.error(e.getMessage(), e);
				throw e;
			}

		}

		/**
		 * Process data for segmentitem according to EdiSegmentStructureItems ,
		 * call processEdiElementSimple() for simple data items and
		 * beginProcessEdiElementComposite() for composite element items
		 */
		public void beginProcessSegmentStructure(
				SegmentStructureDataItem segmentitem, EdiParsingEnvironment env)
				throws EdiParsingException {

			String segmentstructuredata = segmentitem
					.getSegmentStructureData();

			// unparseddata shrinks as each segment structure item takes its leading part; it
			// becomes null once the scan runs to the end without another separator.
			String unparseddata = segmentstructuredata;

			EdiSegmentStructure segment = segmentitem
					.getEdiSegmentStructure();

			EdiSegmentStructureItem[] sitems = segment.getItems();

			if (sitems != null) {
				for (int i = 0; i < sitems.length; i++) {
					EdiSegmentStructureItem item = sitems[i];

					// A mandatory item fails only when nothing is left; an empty field between two
					// separators still passes this check.
					if (item.isMandatory()
							&& (unparseddata == null || unparseddata.length() == 0)) {
						EdiParsingException e = new EdiParsingException(
								"No data found for mandatory EdiSegmentStructureItem:"
										+ item);
						logger.error(e.getMessage(), e);
						throw e;
					}

					// we will return first part of unparsed data as first
					// element
					// and rest of unparsed data as second element
					String[] sdata = getSegmentStructureItemData(item,
							unparseddata);

					unparseddata = sdata[1];

					String fullelementdata = sdata[0];

					// here we will have sequence of data for repeatable
					// elements and 1 element if not repeatable
					String[] elementDataArray = null;

					// Repetitions are split out only for standards whose version id is "4"; for
					// others the whole field is one repetition.
					if (environment.ediStandard.getStandardVersionId().equals("4")) {
						elementDataArray = split(item, fullelementdata, environment
								.getEdiStandard());
					} else {
						elementDataArray = new String[] { fullelementdata };
					}

					EdiElement element = item.getEdiElement();

					for (int eldataindex = 0; eldataindex < elementDataArray.length; eldataindex++) {
						String elementdata = elementDataArray[eldataindex];

						// A field is processed if it has data or more fields follow it, so empty
						// fields in the middle produce items with empty data while omitted
						// trailing fields produce none; repeat indexes start at 1.
						if ((elementdata != null && elementdata.length() > 0)
								|| (unparseddata != null && unparseddata
										.length() > 0)) {
							// composite element
							if (element instanceof EdiElementComposite) {
								CompositeDataItem compositeItem = new CompositeDataItem();
								compositeItem
										.setEdiElementComposite((EdiElementComposite) element);
								compositeItem
										.setSegmentStructureDataItem(segmentitem);
								compositeItem.setEdiSegmentStructureItem(item);
								compositeItem.setCompositeElementData(elementdata);
								compositeItem.setRepeatIndex(eldataindex + 1);
								// Composite fields go straight to the default listener, which
								// forwards the begin event to registered listeners before
								// splitting components.
								defaultlistener.beginProcessEdiElementComposite(
										compositeItem, env);
							} else {
								SimpleDataItem simpleItem = new SimpleDataItem();
								simpleItem
										.setSegmentStructureDataItem(segmentitem);
								simpleItem
										.setEdiSegmentStructureItem(item);
								simpleItem
										.setEdiElementSimple(((EdiElementSimple) element));
								simpleItem.setSimpleElementDataString(elementdata);
								simpleItem.setRepeatIndex(eldataindex + 1);

								try {
									// The text is converted to a typed value according to the
									// simple element and the resolved standard; a conversion
									// failure stops parsing.
									simpleItem
											.setSimpleElementData(((EdiElementSimple) element)
													.getDataObject(elementdata,
															env.getEdiStandard()));
								} catch (EdiException e) {
									logger.error(e.getMessage(), e);
									throw new EdiParsingException(e);
								}

								if (listeners != null) {
									for (int n = 0; n < listeners.size(); n++) {
										EdiParserListener listener = (EdiParserListener) listeners
												.elementAt(n);
										listener.processEdiElementSimple(
												simpleItem, env);
									}
								}

								defaultlistener.processEdiElementSimple(
										simpleItem, env);
							}

						}
					}
				}
			}

			// Characters left after the last structure item mean the segment has more fields than
			// its structure defines.
			if (unparseddata != null && unparseddata.length() > 0) {
				EdiParsingException e = new EdiParsingException(
						"Data left for parsing:" + unparseddata);
				logger.error(e.getMessage(), e);
				throw e;

			}

			endProcessSegmentStructure(segmentitem, env);

		}

		/**
		 * Split data string of a repeatable element into its repetitions,
		 * separated by the element repeat character.
		 * 
		 * @return array of strings
		 */
		private String[] split(EdiSegmentStructureItem item, String fullelementdata,
				EdiStandard standard) {

			// Splits on the element repeat character while honouring the release character; empty
			// repetitions become null and release characters stay in the text. Example: repeat *,
			// release ?, maxRepeat 4 and "A*?*B**C" give ["A", "?*B", null, "C"].
			char elementRepeat = standard
					.getElementRepeat();

			int maxrepeat = item.getMaxRepeat();

			String[] result = new String[maxrepeat];

			// Null data returns maxRepeat nulls, which the caller skips because no data follows
			// them either.
			if (fullelementdata != null) {
				// With maxRepeat 1 the data is returned unsplit, even if it contains the repeat
				// character.
				if (maxrepeat != 1) {
					char[] chars = fullelementdata.toCharArray();
					int start = 0;
					boolean wasrelease = false;
					int arrayindex = 0;
					for (int i = 0; i < chars.length; i++) {
						if (!wasrelease) {
							if (chars[i] == elementRepeat) {
								String s = null;
								if (start < i) {
									s = new String(chars, start, i - start);
								}
								result[arrayindex] = s;
								start = i + 1;
								arrayindex++;
							} else if (chars[i] == standard.getReleaseCharacter()) {
								wasrelease = true;
							}
						} else {
							wasrelease = false;
						}
					}
					String s = null;
					if (start < chars.length) {
						s = new String(chars, start, chars.length - start);
					}

					result[arrayindex] = s;
					// The array is trimmed to the number of pieces actually found.
					String[] ss = new String[arrayindex + 1];
					System.arraycopy(result, 0, ss, 0, arrayindex + 1);
					return ss;
				} else {
					result[0] = fullelementdata;
				}
			}
			return result;
		}

		/**
		 * @return two element array - first part of line that is data for
		 *         item and rest of line
		 * @throws EdiParsingException
		 */
		private String[] getSegmentStructureItemData(EdiSegmentStructureItem item,
				String line) throws EdiParsingException {

			if (line == null) {
				String[] result = new String[] { null, null };
				return result;
			}

			// Within a segment the composite separator ends a segment item and the simple
			// separator divides components of a composite item; the scan stops at the first
			// unreleased composite separator.
			char compositesep = environment.getEdiStandard()
					.getCompositeSeparator();

			char simplesep = environment.getEdiStandard()
					.getSimpleSeparator();

			char releasechar = environment.getEdiStandard()
					.getReleaseCharacter();

			int fromindex = 0;
			String fdata = null;

			// ANSI X12 data gets no release handling here, so its release character is treated as
			// ordinary data.
			boolean isAnsi = environment.getEdiStandard().isAnsiX12();		

			String[] result = null;

			char[] chars = line.toCharArray();
			int i = 0;
			boolean simple = true;

			while (i < chars.length) {

				// A release character and the character after it are stepped over together, so
				// released separators never end the item.
				if (chars[i] == releasechar && !isAnsi) {
					i = i + 2;
				} else {
					// For a simple item a composite separator ends it only if no simple separator
					// came before; otherwise the data looks like a composite and parsing fails.
					// Example: a simple item with data "1:2+X" fails at the +.
					if (chars[i] == compositesep) {
						if (!(item.getEdiElement() instanceof EdiElementComposite)) {
							if (simple) {
								break;
							} else {
								String fdata1 = line.substring(0, i);

								EdiParsingException e = new EdiParsingException(
										"Composite element data:"
												+ fdata1
												+ " found when simple element:"
												+ item.getEdiElement()
												+ " expected.");
								logger.error(e.getMessage(), e);
								throw e;
							}
						} else {
							break;
						}
					} else {
						if (chars[i] == simplesep) {
							simple = false;
						}
						i = i + 1;
					}
				}

			}

			// A release character as the last character moves i to length + 1, reported as invalid
			// data. Example: "AB?" with release ? gives i = 4 > 3.
			if (i > line.length()) {
				EdiParsingException e = new EdiParsingException(
						"Invalid segment data :" + line);
				logger.error(e.getMessage(), e);
				throw e;
			}

			fdata = line.substring(fromindex, i);
			String fdata1 = null;
			// When the scan stopped at a separator the rest starts after it, and a trailing
			// separator leaves an empty string; when the scan ran to the end the rest is null,
			// telling the caller no fields follow.
			if (i < line.length()) {
				fdata1 = line.substring(i + 1);
			}

			result = new String[] { fdata, fdata1 };

			return result;

		}

		public void beginProcessEdiElementComposite(CompositeDataItem compositeItem,
				EdiParsingEnvironment env) throws EdiParsingException {

			// Registered listeners see the composite before its components; the default listener
			// then handles each component.
			if (listeners != null) {
				for (int n = 0; n < listeners.size(); n++) {
					EdiParserListener listener = (EdiParserListener) listeners
							.elementAt(n);
					listener
							.beginProcessEdiElementComposite(compositeItem, env);
				}
			}

			EdiElementComposite composite = compositeItem
					.getEdiElementComposite();

			String elementdata = compositeItem.getCompositeElementData();

			logger.debug("Composite element:" + composite
					+ " found with data:\"" + elementdata + "\"");

			String unparseddata = elementdata;

			EdiElementCompositeItem[] items = composite.getItems();

			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					// A component is required only when both the segment item and the component
					// are mandatory, so an optional composite may be absent or partly filled.
					EdiElementCompositeItem item = items[i];

					// check for mandatory
					if (compositeItem.getEdiSegmentStructureItem()
							.isMandatory()
							&& item.isMandatory()
							&& (unparseddata == null || unparseddata.length() == 0)) {
						EdiParsingException e = new EdiParsingException(
								"No data found for mandatory simple element :"
										+ item.getSimple() + " in the composite:"
										+ composite);
						logger.error(e.getMessage(), e);
						throw e;
					}

					// Example: with simple separator : and data "12:AB", the first component gets
					// "12" and leaves "AB"; the last component leaves null.
					String[] sdata = getSimpleItemData(item, unparseddata);

					unparseddata = sdata[1];

					String simpleelementdata = sdata[0];

					if ((simpleelementdata != null && simpleelementdata
							.length() > 0)
							|| (unparseddata != null && unparseddata.length() > 0)) {
						// simple element
						SimpleDataItem simpleItem = new SimpleDataItem();
						// Components carry the composite link rather than a segment link;
						// processEdiElementSimple follows it to find the owning structure item.
						simpleItem.setEdiElementSimple(item
								.getSimple());
						simpleItem
								.setSimpleElementDataString(simpleelementdata);
						try {
							simpleItem.setSimpleElementData(item.getSimple()
									.getDataObject(simpleelementdata,
											env.getEdiStandard()));
						} catch (EdiException e) {
							logger.error(e.getMessage(), e);
							throw new EdiParsingException(e);
						}

						simpleItem.setCompositeDataItem(compositeItem);
						simpleItem.setEdiElementCompositeItem(item);

						if (listeners != null) {
							for (int kk = 0; kk < listeners.size(); kk++) {
								EdiParserListener listener = (EdiParserListener) listeners
										.elementAt(kk);
								listener.processEdiElementSimple(simpleItem, env);
							}
						}
						defaultlistener.processEdiElementSimple(simpleItem, env);
					}

				}
			}

			// Only registered listeners receive the end event.
			defaultlistener.endProcessEdiElementComposite(compositeItem, env);

		}

		/**
		 * @return two element array - first element of type String is data,
		 *         second element of type String that is rest of unparsed line
		 * @throws EdiParsingException
		 */
		private String[] getSimpleItemData(EdiElementCompositeItem item, String line)
				throws EdiParsingException {

			if (line == null) {
				String[] result = new String[] { null, null };
				return result;
			}

			// Same scan as getSegmentStructureItemData, but only the simple separator ends a
			// component, since the segment scan already stopped at the first unreleased composite
			// separator.
			char simplesep = environment.getEdiStandard()
					.getSimpleSeparator();

			char releasechar = environment.getEdiStandard()
					.getReleaseCharacter();

			boolean isAnsi = environment.getEdiStandard().isAnsiX12();
			
			int fromindex = 0;
			String fdata = null;

			String[] result = null;

			char[] chars = line.toCharArray();
			int i = 0;

			while (i < chars.length) {
				
				if (chars [i] == releasechar && !isAnsi ){
					i = i + 2;
				}
				else {
					if (chars[i] == simplesep) {
						break;
					} else {
						i = i + 1;
					}					
				}

			}

			// A trailing release character leaves i at length + 1 and is rejected.
			if (i > line.length()) {
				EdiParsingException e = new EdiParsingException(
						"Invalid composite data :" + line);
				logger.error(e.getMessage(), e);
				throw e;
			}

			fdata = line.substring(fromindex, i);
			String fdata1 = null;
			if (i < line.length()) {
				fdata1 = line.substring(i + 1);
			}

			result = new String[] { fdata, fdata1 };

			return result;
		}

		/**
		 * Check header and footer control fields (ICRF, message count,
		 * message reference, segment count, package reference).
		 */
		public void processEdiElementSimple(SimpleDataItem item,
				EdiParsingEnvironment env) throws EdiParsingException {

			logger.debug("Simple element:" + item.getEdiElementSimple()
					+ " found with data:\""
					+ item.getSimpleElementDataString() + "\"");

			// The owning structure item is reached through the composite for components and
			// directly for plain fields.
			CompositeDataItem cdi = item.getCompositeDataItem();

			SegmentStructureDataItem ssdi = item
					.getSegmentStructureDataItem();

			MessageStructureDataItem msdi = null;

			if (cdi != null) {
				msdi = cdi.getSegmentStructureDataItem()
						.getMessageStructureDataItem();
			} else {
				msdi = ssdi.getMessageStructureDataItem();
			}

			String segtag = msdi.getEdiMessageStructureItem().getSegment()
					.getSegmentTag();

			// Root-level items (no parent) carry the interchange header and footer controls;
			// nested items carry the message and package controls.
			if (msdi.getParentItem() == null) {

				if (env.getEdiStandard().getStandardSegmentTag() != null
						&& env.getEdiStandard().getStandardSegmentTag()
								.equals(segtag)) {

					if (env.getEdiStandard().getIcrfSimple() != null
							&& env.getEdiStandard().getIcrfSimple().equals(
									item.getEdiElementSimple().getName())) {
						// The header ICRF text is stored for comparison with the footer.
						env.icrf = item
								.getSimpleElementDataString();
					}
				} else {
					if (env.getEdiStandard().getEndInterchangeSegmentTag() != null
							&& env.getEdiStandard()
									.getEndInterchangeSegmentTag().equals(segtag)) {

						if (env.getEdiStandard().getIcrfSimple() != null
								&& env.getEdiStandard().getIcrfSimple().equals(
										item.getEdiElementSimple().getName())) {
							// The footer ICRF is compared only if the header provided one; then a
							// null or different footer value fails.
							if (env.icrf != null
									&& !env.icrf.equals(item
											.getSimpleElementDataString())) {
								EdiParsingException e = new EdiParsingException(
										"ICRF in the header do not match ICRF in the footer");
								throw e;
							}

						} else {
							if (env.getEdiStandard().getMessageCountSimple() != null
									&& env.getEdiStandard().getMessageCountSimple()
											.equals(
													item.getEdiElementSimple()
															.getName())) {
								// If the value is not a Number the error is logged and count stays
								// 0, which fails the comparison below.
								int count = 0;
								try {
									count = ((Number) item.getSimpleElementData())
											.intValue();
								} catch (RuntimeException e) {
									logger
											.error(
													"Can't get message count from the footer:"
															+ item
																	.getSimpleElementDataString(),
													e);
								}

								// Zero counts as a mismatch even when no messages were counted;
								// with checkMessageCount false a mismatch only logs a warning and
								// parsing continues.
								if (count != environment.messageCount || count == 0) {
									if (checkMessageCount) {
										logger
												.error("MessageCount in footer:"
														+ count
														+ " do not match real message count:"
														+ environment.messageCount);

										throw new EdiParsingException(
												"MessageCount in footer:" + count
														+ " do not match real message count:"
														+ environment.messageCount);
									} else {
										logger
												.warn("Parser set to do not check message count fields, MessageCount in footer:"
														+ count
														+ " do not match real message count:"
														+ environment.messageCount);
									}
								}
							}
						}

					}
				}

			} else {
				if (segtag.equals(env.getEdiStandard()
						.getMessageEndSegmentTag())) {

					if (env.getEdiStandard().getMessageReferenceSimple() != null
							&& env.getEdiStandard().getMessageReferenceSimple()
									.equals(
											item.getEdiElementSimple().getName())) {

						// The footer reference must be present and equal to the one stored from
						// the message begin segment; if none was stored, any footer value fails.
						String s = item.getSimpleElementDataString();

						if (s == null
								|| !s.equals(environment.messageReference)) {
							EdiParsingException e = new EdiParsingException(
									"Message reference in footer:"
											+ s
											+ " do not match message reference in header:"
											+ environment.messageReference);
							logger.error(e.getMessage(), e);

							throw e;
						}
					} else {
						if (env.getEdiStandard()
								.getSegmentCountInMessageSimple() != null) {
							if (env.getEdiStandard()
									.getSegmentCountInMessageSimple().equals(
											item.getEdiElementSimple().getName())) {
								// A non-numeric value leaves 0; the compared count includes the
								// message begin and end segments, as counted in
								// beginProcessMessageStructureItem.
								int c = 0;
										
								try {
									Number count = (Number) item
											.getSimpleElementData();
									c = count.intValue();
								} catch (RuntimeException e) {
									logger.error(e.getMessage(), e);
								}

								if (c != environment.segmentCountInMessage) {

									EdiParsingException e = new EdiParsingException(
											"Segment count in message :"
													+ c
													+ " do not match real segment count:"
													+ environment.segmentCountInMessage);

									logger.error(e.getMessage(), e);
									throw e;
								}

							}
						}
					}

				} else {
					if (segtag.equals(env.getEdiStandard()
							.getMessageBeginSegmentTag())) {
						if (env.getEdiStandard().getMessageReferenceSimple() != null) {
							if (env.getEdiStandard().getMessageReferenceSimple()
									.equals(
											item.getEdiElementSimple().getName())) {
								// Stored per message; the next message begin segment overwrites
								// it.
								env.messageReference = item
										.getSimpleElementDataString();
							}
						}
					} else {
						if (segtag.equals(env.getEdiStandard()
								.getPackageBeginSegmentTag())) {
							if (env.getEdiStandard().getPackageByteCountSimple() != null
									&& env.getEdiStandard()
											.getPackageByteCountSimple().equals(
													item.getEdiElementSimple().getName())) {
								// Stored in environment.packagesize and consumed by the next
								// getSegmentString call, which copies that many characters of the
								// decoded stream into packageData before looking for a terminator.
								int packagesize = ((Number) item
										.getSimpleElementData()).intValue();
								if (packagesize < 0) {
									EdiParsingException e = new EdiParsingException(
											"Invalid package byte count:"
													+ packagesize);
									logger.error(e.getMessage(), e);
									throw e;
								}
								environment.packagesize = packagesize;
							} else if (env.getEdiStandard()
									.getPackageReferenceSimple() != null
									&& env.getEdiStandard()
											.getPackageReferenceSimple().equals(
													item.getEdiElementSimple().getName())) {
								// Stored for comparison with the package end segment.
								environment.packagereference = ((String) item
										.getSimpleElementData());
							}

						} else {
							if (segtag.equals(env.getEdiStandard()
									.getPackageEndSegmentTag())) {

								if (env.getEdiStandard()
										.getPackageReferenceSimple() != null) {
									if (env.getEdiStandard()
											.getPackageReferenceSimple().equals(
													item.getEdiElementSimple().getName())) {

									// The end reference must equal the stored begin reference;
									// null fails.
									String s = item.getSimpleElementDataString();

									if (s == null
											|| !s
													.equals(environment.packagereference)) {
										EdiParsingException e = new EdiParsingException(
												"Package reference in footer:"
														+ s
														+ " do not match message reference in header:" 
														+ environment.packagereference);

										logger.error(e.getMessage(), e);
										throw e;
									}
									}
								}
							}
						}
					}
				}
			}

		}

		public void endProcessEdiElementComposite(CompositeDataItem compositeItem,
				EdiParsingEnvironment env) throws EdiParsingException {
			if (listeners != null) {
				for (int n = 0; n < listeners.size(); n++) {
					EdiParserListener listener = (EdiParserListener) listeners
							.elementAt(n);
					listener.endProcessEdiElementComposite(compositeItem, env);
				}
			}
		}

		public void endProcessSegmentStructure(
				SegmentStructureDataItem segmentitem, EdiParsingEnvironment env)
				throws EdiParsingException {

			if (listeners != null) {
				for (int n = 0; n < listeners.size(); n++) {
					EdiParserListener listener = (EdiParserListener) listeners
							.elementAt(n);
					listener.endProcessSegmentStructure(segmentitem, env);
				}
			}

		}

		public void processDataBlock(char[] result, EdiParsingEnvironment environment) throws EdiParsingException {
		}

	}

	/**
	 * Needs at least 20 characters of prefix; a preset standard is the only candidate, otherwise
	 * the allowed standards are tried in order and the first match wins, with isStandard storing
	 * the resolved copy.
	 */
	private void checkEdiStandard(String data) throws EdiParsingException {

		if (presetEdiStandard == null && allowedEdiStandards == null ){
			EdiParsingException e = new EdiParsingException(
					"Can't parse data, no edi standards specified");
			logger.error(e.getMessage(), e);
			throw e;			
		}
		
		EdiStandard returnvalue = null;

		if (data == null || data.length() < 20) {
			throw new EdiParsingException("Can't find EdiStandard. Do not have enough data");
		}

		if (presetEdiStandard != null) {
			if (isStandard(presetEdiStandard, data)) {
				return;
			}
		} else {
			for (int i = 0; i < allowedEdiStandards.length; i++) {
				if (isStandard(allowedEdiStandards[i], data)) {
					return;
				}
			}
		}

		EdiParsingException e = new EdiParsingException(
				"Can't find EdiStandard");
		logger.error(e.getMessage(), e);
		throw e;			
	}

	/**
	 * Builds a copy of the candidate with separators read from the data when the data declares
	 * them, and stores it in environment.ediStandard only on success; setters are called only on
	 * the copy.
	 */
	private boolean isStandard(EdiStandard standard, String data) {

		if (standard == null)
			return false;

		EdiStandard result = new EdiStandard(standard);

		// Defaults are the candidate's own values, kept for any service index that is 0 or less.
		char tmpservicecomposite = standard
				.getCompositeSeparator();
		char tmpservicesimple = standard.getSimpleSeparator();
		char tmpservicedecimal = standard.getDecimalPoint();
		char tmpservicerelease = standard.getReleaseCharacter();
		char tmpserviceelementrepeat = standard
				.getElementRepeat();
		char[][] tmpservicesegmentterminator = standard
				.getSegmentTerminator();
		char tmpservicesegmentstart = standard
				.getSegmentStartSeparator();

		// Service string form: the characters right after the service segment tag declare the
		// separators at 1-based positions given by the candidate.
		if (data.startsWith(standard.getServiceSegmentTag())) {

			// j is the service string length; every service index must lie within it, or the
			// candidate is rejected.
			int j = standard.getServiceStringLength();

			// check if we can extract information from service segment

			if ((standard.getServiceCompositeIndex() > j)
					|| (standard.getServiceSimpleIndex() > j)
					|| (standard.getServiceDecimalIndex() > j)
					|| (standard.getServiceReleaseIndex() > j)
					|| (standard.getServiceElementRepeatIndex() > j)
					|| (standard.getServiceSegmentTerminatorIndex() > j)
					|| (standard.getServiceSegmentStartIndex() > j)) {
				logger
						.debug("Invalid service segment indexs for edi standard:"
								+ standard);
				return false;
			} else {

				result.setServiceSegmentTag(standard.getServiceSegmentTag());

				int tagl = standard.getServiceSegmentTag().length();

				// Example: tag length 3 and service string length 6 take data characters 3 to 8; a
				// simple index of 2 reads sdata.charAt(1), the fifth character of the data.
				String sdata = data.substring(tagl, tagl
						+ standard.getServiceStringLength());

				int m = standard.getServiceCompositeIndex();
				if (m > 0) {
					tmpservicecomposite = sdata.charAt(m - 1);
				}

				m = standard.getServiceSimpleIndex();
				if (m > 0) {
					tmpservicesimple = sdata.charAt(m - 1);
				}

				m = standard.getServiceElementRepeatIndex();
				if (m > 0) {
					tmpserviceelementrepeat = sdata.charAt(m - 1);
				}

				m = standard.getServiceSegmentStartIndex();
				if (m > 0) {
					tmpservicesegmentstart = sdata.charAt(m - 1);
				}

				m = standard.getServiceSegmentTerminatorIndex();
				if (m > 0) {
					char ttt = sdata.charAt(m - 1);
					// The terminator may be followed by CR LF, CR or LF; the longest forms come
					// first so getSegmentString consumes line breaks together with the terminator.
					tmpservicesegmentterminator = new char[][] {
							{ ttt, '\r', '\n' },
							{ ttt, '\r' },
							{ ttt, '\n' }, { ttt } };
				}

				m = standard.getServiceReleaseIndex();
				if (m > 0) {
					tmpservicerelease = sdata.charAt(m - 1);
				}

				m = standard.getServiceDecimalIndex();
				if (m > 0) {
					tmpservicedecimal = sdata.charAt(m - 1);
				}

				result.setSegmentStartSeparator(tmpservicesegmentstart);
				result.setCompositeSeparator(tmpservicecomposite);
				result.setSimpleSeparator(tmpservicesimple);
				result.setSegmentTerminator(tmpservicesegmentterminator);
				result.setReleaseCharacter(tmpservicerelease);
				result.setDecimalPoint(tmpservicedecimal);
				result.setElementRepeat(tmpserviceelementrepeat);

				// String.matches must match the whole discovery prefix, so the pattern has to
				// allow the characters after the version and id.
				String pattern = result.getEdiStandardVersionAndIdPattern();
				if (!(data.matches(pattern))) {
					logger
							.debug("EdiStandard ID and Version do not match the message. EdiStandard :"
									+ standard);
					return false;
				}

				environment.ediStandard = result;

			}
			return true;
		} else {
			// ISA form, used only for ANSI X12 candidates: the character after ISA is the element
			// separator, stored as both segment start separator and composite separator.
			if (data.startsWith("ISA")) {

				if (standard.isAnsiX12()) {
					char compseparator = data.charAt("ISA".length());

					result.setSegmentStartSeparator(compseparator);
					result.setCompositeSeparator(compseparator);

					// count starts at 1 because the separator after ISA is the first. The text
					// between separators ANSIX12STANDARDIDPOSITION and ANSIX12VERSIONIDPOSITION
					// must equal getStandardId(), the text up to separator 13 must equal
					// getStandardVersionId(), and the two characters after separator
					// SIMPLESEPARATORINANSIX12 are the simple separator and the terminator; each
					// check runs when its count is reached.
					int count = 1;
					int start = 0;

					// The bound length - 2 keeps i + 2 inside the data when the terminator is
					// read; if the prefix ends before enough separators, the candidate is
					// rejected.
					for (int i = "ISA".length() + 1; i < data.length() - 2; i++) {
						if (data.charAt(i) == compseparator) {
							count++;

							if (count == EdiStandard.SIMPLESEPARATORINANSIX12) {
								result.setSimpleSeparator(data.charAt(i + 1));
								char ttt = data.charAt(i + 2);
								tmpservicesegmentterminator = new char[][] {
										{ ttt, '\r', '\n' },
										{ ttt, '\r' },
										{ ttt, '\n' }, { ttt } };
								result.setSegmentTerminator(tmpservicesegmentterminator);

								environment.ediStandard = result;
								return true;
							} else {
								if (count == EdiStandard.ANSIX12STANDARDIDPOSITION) {
									start = i + 1;
								} else {
									if (count == EdiStandard.ANSIX12VERSIONIDPOSITION) {

										String s = data.substring(start, i);

										if (!s.equals(standard.getStandardId())) {
											logger
													.debug("EdiStandard ID not match the message. EdiStandard :"
															+ standard);
											return false;
										}
										start = i + 1;
									} else {
										if (count == 13) {
											// check for version
											String s = data.substring(start, i);
											if (!s
													.equals(standard
															.getStandardVersionId())) {
												logger
														.debug("EdiStandard version ot match the message. EdiStandard :"
																+ standard);
												return false;
											}
										}
									}

								}

							}
						}
					}

				}

			} else {
				// Any other form is accepted only on the version and id pattern; a candidate
				// without a pattern is rejected.
				String pattern = result.getEdiStandardVersionAndIdPattern();

				if (pattern != null) {
					if (!(data.matches(pattern))) {
						logger
								.debug("EdiStandard ID and Version do not match the message. EdiStandard :"
										+ standard);
						return false;
					}
					
					environment.ediStandard = result;

					return true;
				}

			}

		}

		// Reached for a non-ANSI candidate on ISA data or when the ISA prefix holds too few
		// separators.
		return false;
	}

	/**
	 * Listeners are called in the order added.
	 */
	public void addListener(EdiParserListener listener) {
		listeners.add(listener);
	}

	
	public int getDataSizeForEdiStandardDiscovery() {
		return dataSizeForEdiStandardDiscovery;
	}

	/**
	 * Must be at least 20 for checkEdiStandard, the stream must hold that many characters, and the
	 * prefix must reach the service string or ISA fields, or parse fails before any segment.
	 */
	public void setDataSizeForEdiStandardDiscovery(
			int dataSizeForEdiStandardDiscovery) {
		this.dataSizeForEdiStandardDiscovery = dataSizeForEdiStandardDiscovery;
	}

	/**
	 * Read from the environment of the last parse call.
	 */
	public String getIcrf() {
		return environment.icrf;
	}

	/**
	 * Read from the environment of the last parse call.
	 */
	public int getMessageCount() {
		return environment.messageCount;
	}

	public boolean isCheckMessageCount() {
		return checkMessageCount;
	}

	/**
	 * When false, a footer message count mismatch only logs a warning.
	 */
	public void setCheckMessageCount(boolean checkMessageCount) {
		this.checkMessageCount = checkMessageCount;
	}
	
	/**
	 * Takes effect at the next chunk read in parse; segments already buffered and the unterminated
	 * tail are still processed.
	 */
	public void stopParsing() {
		stopparsing = true ;
	}

}
