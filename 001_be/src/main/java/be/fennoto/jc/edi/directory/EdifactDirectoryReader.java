/*
 * Converts plain-text EDIFACT directory files into four XML definition files: simple elements,
 * composites, segments and messages. readEdiDirectory reads each level twice, from a standard
 * directory with fixed-column parsers and from a version directory with token-scanning parsers,
 * and joins the two arrays with the standard entries first. Each level is resolved against the
 * merged array of the level below through name-keyed Hashtables, so simples must be read before
 * composites, composites before segments, and segments before messages. Messages come only from
 * the version directory and are wrapped in UNB/UNG and UNE/UNZ envelope segments before everything
 * is written with Java2Xml.
 */
package be.fennoto.jc.edi.directory;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.jc.core.EdiElementComposite;
import be.obvovik.jc.core.EdiElementCompositeItem;
import be.obvovik.jc.core.EdiElementSimple;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiMessageStructureItem;
import be.obvovik.jc.core.EdiSegmentStructure;
import be.obvovik.jc.core.EdiSegmentStructureItem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Program takes the EDIFACT directory files and creates from there the
 * edifact xml structured deffiles to be used by java classes.
 */
public class EdifactDirectoryReader
{
	/**
	 * Compared with a whole base name (the text before the first dot), ignoring case, with no
	 * prefix character allowed, unlike the composite and segment names.
	 */
	private final static String SIMPLE_DEF_FILENAME = "eded";
	/**
	 * Matched by getCompositeFiles against the base name after its first character is dropped, so
	 * one leading character of any kind is allowed.
	 */
	private final static String COMPOSITE_DEF_FILENAME = "dcd";
	/**
	 * Matched by getSegmentFiles the same way as the composite name.
	 */
	private final static String SEGMENT_DEF_FILENAME = "dsd";
	/**
	 * Column header that comes just before the segment table in a message file; readMessageFile
	 * compares it with the trimmed line, so only surrounding spaces may differ.
	 */
	private final static String MSG_DEF_START = "Pos    Tag Name                                      S   R";

	/**
	 * Returns quietly if either input directory is missing or is not a directory. Output names
	 * come from edidirname, e.g. "D96A" gives D96A.simple.xml, D96A.composite.xml,
	 * D96A.segment.xml and D96A.messages.xml in outdirname. A RuntimeException or
	 * NumberFormatException from a parser, such as an unresolved element name, ends the run before
	 * any file is written, because all writing happens after every level has been read.
	 */
	static public void readEdiDirectory(String directoryname, String stddirectoryname, String edidirname, String outdirname, String charset)
	{
		File dir = new File(directoryname);
		File stddir = new File(stddirectoryname);

		if (!dir.exists() || !dir.isDirectory())
		{
			return; // File directory does not exist
		}
		if (!stddir.exists() || !stddir.isDirectory())
		{
			return; //Std file directory does not exist
		}
		// The order of dir.list() is not defined, which matters where only the first matching file
		// is used, as for the simple files.
		String[] filelist = dir.list();
		String[] stdfilelist = stddir.list();

		//first parse simples
		EdiElementSimple[] simples1 = readStandardSimples(getStandardSimpleFile(stddir, stdfilelist), charset); //Contains all
		// If no matching simple file exists, or it fails to read, this returns null and only the
		// standard simples are merged below.
		EdiElementSimple[] simples = readSimples(getSimpleFile(dir, filelist), charset); //Specific to version
		if (simples == null)
		{
			simples = new EdiElementSimple[0];
		}
		//merge
		EdiElementSimple[] sim = new EdiElementSimple[simples.length + simples1.length];
		System.arraycopy(simples1, 0, sim, 0, simples1.length);
		System.arraycopy(simples, 0, sim, simples1.length, simples.length);
		simples = sim;

		//then composites
		EdiElementComposite[] composites1 = readStandardComposites(getStandardCompositeFiles(stddir, stdfilelist), simples, charset);
		EdiElementComposite[] composites = readComposites(getCompositeFiles(dir, filelist), simples, charset);
		//merge
		EdiElementComposite[] com = new EdiElementComposite[composites.length + composites1.length];
		System.arraycopy(composites1, 0, com, 0, composites1.length);
		System.arraycopy(composites, 0, com, composites1.length, composites.length);
		composites = com;

		//then segments
		EdiSegmentStructure[] segments1 = readStandardSegments(getStandardSegmentFiles(stddir, stdfilelist), simples, composites, charset);
		EdiSegmentStructure[] segments = readSegments(getSegmentFiles(dir, filelist), simples, composites, charset);
		//Merge
		EdiSegmentStructure[] seg = new EdiSegmentStructure[segments1.length + segments.length];
		System.arraycopy(segments1, 0, seg, 0, segments1.length);
		System.arraycopy(segments, 0, seg, segments1.length, segments.length);
		segments = seg;

		//then messages
		EdiMessageStructure[] messages = readMessages(getMessageFiles(dir, filelist), segments, charset);

		// Each output name is edidirname plus a fixed suffix in outdirname; FileOutputStream
		// replaces any existing file of that name.
		File simplesfile = new File(outdirname, edidirname + ".simple.xml");
		File compositefile =
			new File(outdirname, edidirname + ".composite.xml");
		File segmentfile = new File(outdirname, edidirname + ".segment.xml");
		File messagesfile =
			new File(outdirname, edidirname + ".messages.xml");

		// One Vector is reused for all four writes and emptied after each one, so every file holds
		// only its own level.
		Vector list = new Vector();

		for (int i = 0; i < simples.length; i++)
		{
			list.add(simples[i]);
		}
		// Each write has its own try, so a failure on one file is printed and the remaining files
		// are still attempted.
		try
		{
			OutputStream outstr = new FileOutputStream(simplesfile);
			Java2Xml.saveSingleObject(list, outstr, "EdiElementsSimple", true, true, null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		list.removeAllElements();
		for (int i = 0; i < composites.length; i++)
		{
			list.add(composites[i]);
		}
		try
		{
			OutputStream outstr = new FileOutputStream(compositefile);
			Java2Xml.saveSingleObject(list, outstr, "EdiElementsComposite", true, true, null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		list.removeAllElements();
		for (int i = 0; i < segments.length; i++)
		{
			list.add(segments[i]);
		}
		try
		{
			OutputStream outstr = new FileOutputStream(segmentfile);
			Java2Xml.saveSingleObject(list, outstr, "EdiSegmentStructures", true, true, null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		list.removeAllElements();
		for (int i = 0; i < messages.length; i++)
		{
			list.add(messages[i]);
		}
		try
		{
			OutputStream outstr = new FileOutputStream(messagesfile);
			Java2Xml.saveSingleObject(list, outstr, "EdiMessageStructures", true, true, null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Indexes the merged segments by segment tag (not by name) and lets readMessageFile append one
	 * message per file to the shared list. Returns an empty array when segments or files are null
	 * or no message files exist.
	 */
	private static EdiMessageStructure[] readMessages(File[] files, EdiSegmentStructure[] segments, String charset)
	{
		Vector list = new Vector();

		if (segments != null && files != null && files.length > 0)
		{
			Hashtable hSegment = new Hashtable();

			for (int i = 0; i < segments.length; i++)
			{
				// Later entries overwrite earlier ones, so a version-specific segment replaces a
				// standard one with the same tag.
				hSegment.put(segments[i].getSegmentTag(), segments[i]);
			}
			for (int i = 0; i < files.length; i++)
			{

				readMessageFile(files[i], hSegment, list, charset);
			}
		}
		EdiMessageStructure[] result =
			new EdiMessageStructure[list.size()];

		System.arraycopy(list.toArray(), 0, result, 0, result.length);
		Hashtable h = new Hashtable();

		for (int i = 0; i < result.length; i++)
		{
			if (h.get(result[i].getName()) != null)
			{
			}
			h.put(result[i].getName(), result[i]);
		}
		return result;
	}

	/**
	 * Parses one message file in stages: description, name header, segment table, then envelope.
	 * IOExceptions, including format errors and unknown segment tags, are printed and end only
	 * this file. A NumberFormatException or RuntimeException is not caught here and escapes
	 * through readMessages to readEdiDirectory.
	 */
	private static void readMessageFile(File f, Hashtable segment, Vector list, String charset)
	{
		BufferedReader in = null;

		try
		{
			in =
				new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(f)), charset));

			String line = "";
			int linenumber = 0;
			EdiSegmentStructure newSegment = null;

			//skip the header lines up to the message description
			for (; linenumber < 5; )
			{
				line = in.readLine();
				if (line == null)
				{
					break;
				}
				linenumber++;
			}
			String desc = line.trim();

			line = in.readLine();
			linenumber++;
			// Following non-blank lines are appended with single spaces until the first blank
			// line.
			while (line != null && line.trim().length() != 0)
			{
				desc += (" " + line.trim());
				line = in.readLine();
				linenumber++;
			}
			if (line == null)
			{
				System.err.println("No message definition found in file :" + f.getName());
				return;
			} else
			{
				line = line.trim();
			}
			// Skips forward to the first trimmed line starting with "Message Type"; if the file
			// ends first, an error is printed and parsing stops.
			while (line != null && !line.startsWith("Message Type"))
			{
				line = in.readLine();
				linenumber++;
				if (line != null)
				{
					line = line.trim();
				}
			}
			EdiMessageStructure newMessage = new EdiMessageStructure();

			list.add(newMessage);
			String name = "";

			if (line == null)
			{
				System.err.println("Can't find message structure in file " + f.getName());
				return;
			}
			if (line.startsWith("Message Type"))
			{
				// The value is taken from character 15 of the trimmed line, so label and padding
				// must fill exactly 15 characters; e.g. "Message Type : INVOIC" gives "INVOIC".
				String messagename = line.substring(15);

				name = messagename;
			} else
			{
				throw new IOException("Unsupported file format" + ":" + f.getName());
			}
			line = in.readLine();
			linenumber++;
			if (line != null && line.trim().startsWith("Version"))
			{

				// Version and release are read the same way from the next two lines and appended
				// without a separator, e.g. INVOIC, D and 96A give the name INVOICD96A.
				String version = line.trim().substring(15);

				name += version;
			} else
			{
				throw new IOException("Unsupported file format" + ":" + f.getName());
			}
			line = in.readLine();
			linenumber++;
			if (line != null && line.trim().startsWith("Release"))
			{
				String release = line.trim().substring(15);

				name += release;
			} else
			{
				throw new IOException("Unsupported file format");
			}
			newMessage.setName(name);
			newMessage.setDescription(desc);

			line = in.readLine();
			linenumber++;
			// Skips to the table header; the line after it is taken as the first table row.
			while (line != null && !line.trim().equals(MSG_DEF_START))
			{
				line = in.readLine();
				linenumber++;
			}
			//line should contain the first message definition
			line = in.readLine();
			linenumber++;

			// The envelope comes first: UNB opens group GRPUNB_1 at level 1 and raises level to 2,
			// then optional UNG sits at level 2 without opening a group. All four envelope tags
			// must be in the segment table, or the file ends with an IOException.
			int level = 1;
			EdiSegmentStructure ediss = (EdiSegmentStructure) segment.get("UNB");

			if (ediss == null)
			{
				throw new IOException("Can't find segment structure UNB for message strucutre " + newMessage);
			}
			Vector mitems = new Vector();
			EdiMessageStructureItem mitem = new EdiMessageStructureItem();

			mitem.setSegment(ediss);
			mitem.setBeginGroup(true);
			mitem.setLevel(level);
			mitem.setMandatory(true);
			mitem
				.setOccurrences(1);
			level++;
			int groupindex = 1;

			mitem
				.setGroupName("GRPUNB_" + groupindex);
			mitems.add(mitem);

			ediss = (EdiSegmentStructure) segment.get("UNG");

			if (ediss == null)
			{
				throw new IOException("Can't find segment structure UNG for message strucutre " + newMessage);
			}
			mitem = new EdiMessageStructureItem();
			mitem.setMandatory(false);

			mitem.setOccurrences(1);
			mitem.setSegment(ediss);
			mitem.setBeginGroup(false);
			mitem.setLevel(level);
			mitems.add(mitem);
			// These three start as if a segment-group row had just been read, so the first segment
			// in the table opens a mandatory group at level 2 with 999999 occurrences and raises
			// level to 3.
			boolean beginofgroup = true;
			boolean groupmandatory = true;
			int groupoccurences = 999999;

			for (; line != null;)
			{
				// Only rows that start with a digit and are longer than four characters are table
				// rows; all others are passed over by the readLine at the end of the loop.
				if (line.length() > 4 && Character.isDigit(line.charAt(0)))
				{
					boolean mandatory = false;
					int occurences = 1;
					String nts = line.substring(0, 4).trim();

					// Columns 7 to 9 hold the segment tag; blanks there mark a segment-group row.
					String sname = line.substring(7, 10);
					int indm =
						line.indexOf(" M ");

					// When the status is not on this row, continuation lines are read until one
					// contains " M " or " C "; that later line then supplies occurrences and level
					// markers. End of file here ends the table.
					while (line.indexOf(" C ") == -1 && line.indexOf(" M ") == -1)
					{
						line = in.readLine();
						if (line != null)
						{
							linenumber++;
						} else
						{
							break;
						}
					}
					if (line == null)
					{
						break;
					}
					indm = line.indexOf(" M ");
					if (indm != -1)
					{
						mandatory = true;
					} else
					{
						//if no M then try C
						indm = line.indexOf(" C ");
						mandatory = false;
					}
					String occur = line.substring(indm + 2).trim();
					int ind = occur.indexOf("-");

					if (ind != -1)
					{
						occur = occur.substring(0, ind);
					}
					ind = occur.indexOf("\ufffd");
					if (ind != -1)
					{
						occur = occur.substring(0, ind);
					}
					//separating spaces should be removed
					ind = occur.indexOf(" ");
					if (ind != -1)
					{
						occur = occur.substring(0, ind);
					}
					try
					{
						occurences = Integer.parseInt(occur);
					} catch (NumberFormatException nfe)
					{
						System.err.println(
							"Can't parse "
								+ occur
								+ " number expected in file "
								+ f.getName()
								+ " line "
								+ linenumber
								+ " line "
								+ line);
						throw nfe;
					}
					if (sname.trim().length() > 0)
					{

						// An unknown tag throws IOException, which ends this file.
						ediss = (EdiSegmentStructure) segment.get(sname);
						if (ediss == null)
						{
							throw new IOException("Can't find segment structure " + sname + " for message strucutre " + newMessage);
						}
						//identifies a new group in this message
						mitem = new EdiMessageStructureItem();

						// The first segment after a group row opens the group: it takes the
						// group's status and occurrences instead of its own, is named
						// GRP<tag>_<groupindex>, and raises level. E.g. the first segment group in
						// the table, opened by NAD, is GRPNAD_3, since UNB used 1 and the first
						// message segment 2.
						if (beginofgroup == true)
						{
							mitem.setSegment(ediss);
							mitem.setBeginGroup(true);
							mitem.setLevel(level);
							mitem.setMandatory(groupmandatory);
							mitem.setOccurrences(groupoccurences);
							level++;
							groupindex++;

							mitem.setGroupName("GRP" + ediss.getSegmentTag() + "_" + groupindex);
							mitems.add(mitem);

						} else
						{
							mitem.setSegment(ediss);
							mitem.setBeginGroup(false);
							mitem.setLevel(level);
							mitem.setMandatory(mandatory);
							mitem.setOccurrences(occurences);
							mitems.add(mitem);
						}

						//decrease level if necessary
						char[] chars = line.trim().toCharArray();

						for (int i = chars.length; i > 0; i--)
						{
							if (chars[i - 1] == '+' || chars[i - 1] == '\ufffd' || chars[i - 1] == '\ufffd')
							{
								//decrease level
								level--;
							} else
							{
								if (Character.isDigit(chars[i - 1]))
								{
									break;
								}

							}
						}
						beginofgroup = false;
					} else
					{
						// A tagless row must mention "Segment group"; its status and count are
						// held until the next segment row opens the group.
						if (line.indexOf("Segment group") != -1)
						{
							groupoccurences = occurences;
							groupmandatory = mandatory;
							beginofgroup = true;
						} else
						{ //unknown config
							throw new IOException("unknown file " + f + " format, linenumber# " + linenumber + " line: " + line);
						}
					}
				}
				line = in.readLine();
				linenumber++;
			}
			// After the table, level must be back at 3, the level inside the group opened by the
			// first message segment; any other value means group rows and closing markers did not
			// balance. The RuntimeException is not caught here and aborts the whole run.
			if (line == null && level != 3)
			{
				throw new RuntimeException("Message definition file " + f + " was parsed incorrectly, level is " + level + " but should be 3. Linenumber#" + linenumber);

			}
			//add UNE and UNZ
			ediss = (EdiSegmentStructure) segment.get("UNE");
			if (ediss == null)
			{
				throw new IOException("Can't find segment structure UNE for message strucutre " + newMessage);
			}
			mitem = new EdiMessageStructureItem();
			mitem.setMandatory(false);

			mitem.setOccurrences(1);
			mitem.setSegment(ediss);
			mitem.setBeginGroup(false);
			mitem.setLevel(2);
			mitems.add(mitem);

			ediss = (EdiSegmentStructure) segment.get("UNZ");
			if (ediss == null)
			{
				throw new IOException("Can't find segment structure UNZ for message strucutre " + newMessage);
			}
			mitem = new EdiMessageStructureItem();
			mitem.setSegment(ediss);
			mitem.setBeginGroup(false);
			mitem.setLevel(1);
			groupindex++;
			mitem.setMandatory(true);

			mitem.setOccurrences(1);
			mitems.add(mitem);

			EdiMessageStructureItem[] it =
				new EdiMessageStructureItem[mitems.size()];

			System.arraycopy(mitems.toArray(), 0, it, 0, it.length);
			newMessage.setItems(it);
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
		} finally
		{
			if (in != null)
			{
				try
				{
					in
						.close();
				} catch (IOException fe)
				{
					fe.printStackTrace();
				}
			}
		}

	}

	/**
	 * Every name containing an underscore counts as a message file, with no other check, so each
	 * such file in the version directory is parsed as a message.
	 */
	private static File[] getMessageFiles(File dir, String[] filelist)
	{
		Vector list = new Vector();

		for (int i = 0; i < filelist.length; i++)
		{
			String fname = filelist[i];

			if (fname.indexOf("_") != -1)
			{
				list.add(new File(dir, filelist[i]));
			}
		}
		File[] result = new File[list.size()];

		System.arraycopy(list.toArray(), 0, result, 0, result.length);
		return result;
	}

	/**
	 * Builds name-keyed lookups of the merged simples and composites and parses every version
	 * segment file into one list. Returns an empty array if any input is null or there are no
	 * files.
	 */
	private static EdiSegmentStructure[] readSegments(File[] files, EdiElementSimple[] simples, EdiElementComposite[] composites, String charset)
	{
		Vector list = new Vector();
		Hashtable hSimple = new Hashtable();
		Hashtable hComposite = new Hashtable();

		if (simples != null && composites != null && files != null && files.length > 0)
		{
			for (int i = 0; i < simples.length; i++)
			{
				hSimple.put(simples[i].getName(), simples[i]);
			}
			for (int i = 0; i < composites.length; i++)
			{
				hComposite.put(composites[i].getName(), composites[i]);
			}
			for (int i = 0; i < files.length; i++)
			{

				readSegmentFile(files[i], hSimple, hComposite, list, charset);
			}
		}
		EdiSegmentStructure[] result =
			new EdiSegmentStructure[list.size()];

		System.arraycopy(list.toArray(), 0, result, 0, result.length);
		return result;
	}

	/**
	 * Same as readSegments but hands each file to the fixed-column parser used for standard files.
	 */
	private static EdiSegmentStructure[] readStandardSegments(File[] files, EdiElementSimple[] simples, EdiElementComposite[] composites, String charset)
	{
		Vector list = new Vector();
		Hashtable hSimple = new Hashtable();
		Hashtable hComposite = new Hashtable();

		if (simples != null && composites != null && files != null && files.length > 0)
		{
			for (int i = 0; i < simples.length; i++)
			{
				hSimple.put(simples[i].getName(), simples[i]);
			}
			for (int i = 0; i < composites.length; i++)
			{
				hComposite.put(composites[i].getName(), composites[i]);
			}
			for (int i = 0; i < files.length; i++)
			{

				readStandardSegmentFile(files[i], hSimple, hComposite, list, charset);
			}
		}
		EdiSegmentStructure[] result =
			new EdiSegmentStructure[list.size()];

		System.arraycopy(list.toArray(), 0, result, 0, result.length);
		return result;
	}

	/**
	 * Parses a version segment file made of blocks, each starting at a separator line. Block
	 * layout: separator, one skipped line, header with tag and text, one skipped line, function
	 * line, description continuations, blank line, element rows. Format errors end this file with
	 * a printed IOException; an unresolved element name throws a RuntimeException that escapes to
	 * readEdiDirectory.
	 */
	private static void readSegmentFile(File f, Hashtable simple, Hashtable composite, Vector list, String charset)
	{
		BufferedReader in = null;

		try
		{
			in =
				new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(f)), charset));

			EdiSegmentStructure newSegment = null;
			int linenumber = 0;

			String line = in.readLine();

			linenumber++;
			// Any text before the first separator is skipped.
			while (line != null && !isSeparator(line))
			{
				line = in.readLine();
				linenumber++;
			}
			while (line != null)
			{
				if (isSeparator(line))
				{
					// The previous segment is stored only when the next separator arrives, so the
					// last one is added after the loop.
					if (newSegment != null)
					{
						list.add(newSegment);
					}
					newSegment =
						new EdiSegmentStructure();
					line = in.readLine();
					line = in.readLine();
					linenumber += 2;
					if (line != null)
					{
						String trimmed = line.trim();

						// Leading characters are dropped one at a time, with spaces trimmed, until
						// the fourth character is a space; e.g. "|  BGM  BEGINNING OF MESSAGE"
						// becomes "BGM  BEGINNING OF MESSAGE", giving tag BGM and text "BEGINNING
						// OF MESSAGE".
						while (trimmed.charAt(3) != ' ')
						{
							trimmed = trimmed.substring(1);
							trimmed = trimmed.trim();
						}
						String tag = trimmed.substring(0, 3);
						String text = trimmed.substring(3).trim();

						newSegment.setSegmentTag(tag);
						newSegment.setName(tag);
						newSegment.setSegmentText(text);
						line = in.readLine();
						line = in.readLine().trim();
						linenumber += 2;
						// The description starts at character 10 of the trimmed function line;
						// continuation lines are joined with single spaces up to a blank line.
						String desc = line.substring(10).trim();

						line = in.readLine().trim();
						linenumber++;
						while (line.length() > 0)
						{
							desc += (" " + line);
							line = in.readLine().trim();
							linenumber++;
						}
						newSegment.setDescription(desc);
						line = in.readLine().trim();
						linenumber++;
						Vector items = new Vector();

						while (line != null && !isSeparator(line))
						{
							if (line.trim().length() > 3)
							{

								// Element rows start with three digits. Tokens shorter than three
								// characters after the position are dropped, and the first four
								// characters of the remainder name the element; e.g. "020  X C002
								// DOCUMENT" gives C002.
								if (
									Character.isDigit(line.charAt(0))
										&& Character.isDigit(line.charAt(1))
										&& Character.isDigit(line.charAt(2)))
								{

									String str = line.substring(3).trim();
									int ii = str.indexOf(' ');

									while (ii < 3 && ii != -1)
									{
										str = str.substring(str.indexOf(' ')).trim();
										ii = str.indexOf(' ');
									}
									String name = str.substring(0, 4);

									// The status may be on a later line; lines are read until " M
									// " or " C " appears, and that line supplies both status and
									// repeat count.
									while (line.indexOf(" M ") == -1 && line.indexOf(" C ") == -1)
									{
										line = in.readLine();
										linenumber++;
									}
									int oi = line.indexOf(" M ");

									if (oi == -1)
									{
										oi = line.indexOf(" C ");
									}
									// The occurrence text begins after the status letter. A
									// repeat count is read only when that text starts with a
									// digit; otherwise count stays 1.
									String occur = line.substring(oi + 2).trim();
									int count = 1;
									//optional repeat count
									if (occur.length() > 0 && Character.isDigit(occur.charAt(0)))
									{
										// Text after the number is cut at the first space, e.g. "3
										// an..35" gives 3. A bad number is printed with the line
										// and count stays 1.
										int ind = occur.indexOf(" ");
										if (ind != -1)
										{
											occur = occur.substring(0, occur.indexOf(" ")).trim();
										}
										
										try{
											count = Integer.parseInt(occur);
										}
										catch(NumberFormatException ioe){
											System.err.println("Error in file:"+f+" Linenumber#"+linenumber);
											System.err.println("Line "+line);
										}
									}
									// The element is added count times with the same name and
									// status, so a mandatory row with repeat count 3 gives three
									// mandatory items.
									for (int i = 0; i < count; i++)
									{
										EdiSegmentStructureItem item =
											new EdiSegmentStructureItem();

										// Names starting with a digit are simple elements, all
										// others composites; each is looked up in the merged
										// tables.
										if (
											Character.isDigit(name.charAt(0)))
										{
											EdiElementSimple simpleElem =
												(EdiElementSimple)simple.get(name);

											if (simpleElem == null)
											{
												throw new RuntimeException("Can't find simple " + name + " for segment:" + newSegment);
											}
											item.setSimple(simpleElem);
											item.setComposite(false);
										} else
										{
											EdiElementComposite comp =
												(EdiElementComposite)composite.get(name);

											if (comp == null)
											{
												throw new RuntimeException("Can't find composite " + name + " for segment:" + newSegment);
											}
											// setComposite is called twice with different argument
											// types: first to attach the composite, then to set
											// the flag.
											item.setComposite(comp);
											item.setComposite(true);
										}
										if (line.indexOf(" M ") != -1)
										{
											item.setMandatory(true);
										} else
										{
											item.setMandatory(false);
										}
										item.setName(name);
										items.add(item);
									}
								}
							}
							line = in.readLine();
							linenumber++;
						}
						if (newSegment != null)
						{
							EdiSegmentStructureItem[] sitems =
								new EdiSegmentStructureItem[items.size()];

							System.arraycopy(items.toArray(), 0, sitems, 0, sitems.length);
							newSegment.setItems(sitems);
						}
						//line now holds the next separator
						continue;
					} else
					{
						throw new IOException("Unsupported format at line#" + linenumber + " line " + line);
					}
				}
				// Lines between blocks that are not separators are passed over here.
				line = in.readLine();
				linenumber++;
			}
			if (newSegment != null)
			{
				list.add(newSegment);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same block walk as readSegmentFile, but fields sit at fixed columns: tag at 6 to 8, text
	 * from 10, element name at 6 to 9, status letter at 56 and repeat count from 58.
	 */
	private static void readStandardSegmentFile(File f, Hashtable simple, Hashtable composite, Vector list, String charset)
	{
		BufferedReader in = null;

		try
		{
			in =
				new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(f)), charset));

			EdiSegmentStructure newSegment = null;
			int linenumber = 0;

			String line = in.readLine();

			linenumber++;
			while (line != null && !isSeparator(line))
			{
				line = in.readLine();
				linenumber++;
			}
			while (line != null)
			{
				if (isSeparator(line))
				{
					if (newSegment != null)
					{
						list.add(newSegment);
					}
					newSegment =
						new EdiSegmentStructure();
					line = in.readLine();
					line = in.readLine();
					linenumber += 2;
					if (line != null)
					{
						String tag = line.substring(6, 9);
						String text = line.substring(10).trim();

						newSegment.setSegmentTag(tag);
						newSegment.setName(tag);
						newSegment.setSegmentText(text);
						line = in.readLine();
						line = in.readLine().trim();
						linenumber += 2;
						String desc = line.substring(10).trim();

						line = in.readLine().trim();
						linenumber++;
						while (line.length() > 0)
						{
							desc += (" " + line);
							line = in.readLine().trim();
							linenumber++;
						}
						newSegment.setDescription(desc);
						line = in.readLine().trim();
						linenumber++;
						Vector items = new Vector();

						while (line != null && !isSeparator(line))
						{
							if (line.trim().length() > 3)
							{

								if (
									Character.isDigit(line.charAt(0))
										&& Character.isDigit(line.charAt(1))
										&& Character.isDigit(line.charAt(2)))
								{

									String name = line.substring(6, 10);

									// Shorter lines are read past until one of at least 54
									// characters, which is expected to hold the status and count.
									while (line.length() < 54)
									{
										line = in.readLine();
									}
									String mand = line.substring(56, 57);
									String occur = line.substring(58).trim();
									int ind = occur.indexOf(" ");

									if (ind != -1)
									{
										occur = occur.substring(0, occur.indexOf(" ")).trim();
									}
									// A count that is not a number throws NumberFormatException,
									// which is not caught here and stops the whole run.
									int count = Integer.parseInt(occur);

									for (int i = 0; i < count; i++)
									{
										EdiSegmentStructureItem item =
											new EdiSegmentStructureItem();

										if (
											Character.isDigit(name.charAt(0)))
										{
											EdiElementSimple simpleElem =
												(EdiElementSimple)simple.get(name);

											if (simpleElem == null)
											{
												throw new RuntimeException("Can't find simple " + name + " for segment:" + newSegment);
											}
											item.setSimple(simpleElem);
											item.setComposite(false);
										} else
										{
											EdiElementComposite comp =
												(EdiElementComposite)composite.get(name);

											if (comp == null)
											{
												throw new RuntimeException("Can't find composite " + name + " for segment:" + newSegment);
											}
											item.setComposite(comp);
											item.setComposite(true);
										}
										// Only the first copy keeps the row's status; repeats are
										// optional. E.g. status M with count 3 gives one mandatory
										// item and two optional ones.
										if (i == 0)
										{
											item.setMandatory(mand.equalsIgnoreCase("M"));
										} else
										{
											item.setMandatory(false);
										}
										item.setName(name);
										items.add(item);
									}
								}
							}
							line = in.readLine();
							linenumber++;
						}
						if (newSegment != null)
						{
							EdiSegmentStructureItem[] sitems =
								new EdiSegmentStructureItem[items.size()];

							System.arraycopy(items.toArray(), 0, sitems, 0, sitems.length);
							newSegment.setItems(sitems);
						}
						//line now holds the next separator
						continue;
					} else
					{
						throw new IOException("Unsupported format at line#" + linenumber);
					}
				}
				line = in.readLine();
				linenumber++;
			}
			if (newSegment != null)
			{
				list.add(newSegment);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns every match in dir.list order; each becomes a separate input to readSegments.
	 */
	private static File[] getSegmentFiles(File dir, String[] filelist)
	{
		Vector list = new Vector();

		for (int i = 0; i < filelist.length; i++)
		{
			String fname = filelist[i];
			int ind = fname.indexOf(".");

			if (ind > 0)
			{
				fname = fname.substring(0, ind);
				// The first character of the base name is dropped before the comparison, so any
				// one-character prefix before "dsd" matches. Names with an empty base are skipped.
				fname = fname.substring(1);
				if (fname.equalsIgnoreCase(SEGMENT_DEF_FILENAME))
				{
					list.add(new File(dir, filelist[i]));
				}
			}
		}
		File[] result = new File[list.size()];

		System.arraycopy(list.toArray(), 0, result, 0, result.length);
		return result;
	}

	/**
	 * Every standard file whose name starts with "ss", ignoring case, is taken as a segment file,
	 * and all of them are parsed.
	 */
	private static File[] getStandardSegmentFiles(File dir, String[] filelist)
	{
		Vector list = new Vector();

		for (int i = 0; i < filelist.length; i++)
		{
			String fname = filelist[i];

			if (fname.substring(0, 2).equalsIgnoreCase("ss"))
			{
				list.add(new File(dir, filelist[i]));
			}
		}
		File[] result = new File[list.size()];

		System.arraycopy(list.toArray(), 0, result, 0, result.length);
		return result;
	}

	/**
	 * Indexes the merged simples by name and parses each version composite file into one list;
	 * returns an empty array when simples or files are null or no files match.
	 */
	private static EdiElementComposite[] readComposites(File[] files, EdiElementSimple[] simples, String charset)
	{
		Vector list = new Vector();

		if (simples != null && files != null && files.length > 0)
		{
			Hashtable hSimple = new Hashtable();

			for (int i = 0; i < simples.length; i++)
			{
				hSimple.put(simples[i].getName(), simples[i]);
			}
			for (int i = 0; i < files.length; i++)
			{
				readCompositeFile(files[i], hSimple, list, charset);
			}
		}
		EdiElementComposite[] result =
			new EdiElementComposite[list.size()];

		System.arraycopy(list.toArray(), 0, result, 0, result.length);
		return result;
	}

	/**
	 * Same as readComposites but uses the fixed-column parser for standard composite files.
	 */
	private static EdiElementComposite[] readStandardComposites(File[] files, EdiElementSimple[] simples, String charset)
	{
		Vector list = new Vector();

		if (simples != null && files != null && files.length > 0)
		{
			Hashtable hSimple = new Hashtable();

			for (int i = 0; i < simples.length; i++)
			{
				hSimple.put(simples[i].getName(), simples[i]);
			}
			for (int i = 0; i < files.length; i++)
			{
				readStandardCompositeFile(files[i], hSimple, list, charset);
			}
		}
		EdiElementComposite[] result =
			new EdiElementComposite[list.size()];

		System.arraycopy(list.toArray(), 0, result, 0, result.length);
		return result;
	}

	/**
	 * Parses a version composite file block by block, each block opened by a separator; lines
	 * outside blocks are passed over by the bottom readLine. Block layout: one skipped line,
	 * header with name and text, text continuations up to a blank, description line, its
	 * continuations, blank line, component rows.
	 */
	private static void readCompositeFile(File f, Hashtable simple, Vector list, String charset)
	{
		BufferedReader in = null;

		try
		{
			in =
				new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(f)), charset));

			EdiElementComposite newComposite = null;
			int linenumber = 0;

			String line = in.readLine();

			linenumber++;
			while (line != null)
			{
				if (isSeparator(line))
				{
					if (newComposite != null)
					{
						list.add(newComposite);
					}
					newComposite =
						new EdiElementComposite();
					line = in.readLine();
					line = in.readLine();
					linenumber += 2;
					if (line.trim().length() > 0)
					{
						// The name is the last four characters of the first 12 columns after
						// trimming, so a marker before it is ignored; e.g. "+      C002 " gives
						// C002. The text starts at column 12.
						String name = line.substring(0, 12).trim();

						name = name.substring(name.length() - 4);
						String text = line.substring(12).trim();

						newComposite.setName(name);
						line = in.readLine().trim();
						linenumber++;
						while (line.length() != 0)
						{
							text += (" " + line);
							line = in.readLine().trim();
							linenumber++;
						}
						newComposite.setCompositeText(text);
						line = in.readLine().trim();
						linenumber++;
						// The description begins at character 5 of the trimmed line.
						String desc = line.substring(5).trim();

						line = in.readLine().trim();
						linenumber++;
						while (line.length() > 0)
						{
							desc += (" " + line);
							line = in.readLine().trim();
							linenumber++;
						}
						newComposite.setDescription(desc);
						line = in.readLine().trim();
						linenumber++;
						Vector items = new Vector();

						while (line != null && !isSeparator(line))
						{
							// Component rows start with a digit. The first token (the position) is
							// dropped, then tokens are dropped until one starts with a digit,
							// whose first four characters name the simple; e.g. "010  X 1001
							// Document name code" gives 1001.
							if (line.length() > 0 && Character.isDigit(line.charAt(0)))
							{
								String trimmed = line.substring(line.indexOf(' ')).trim();

								while (!Character.isDigit(trimmed.charAt(0)))
								{
									trimmed = trimmed.substring(trimmed.indexOf(' ')).trim();
								}
								String simpleName = trimmed.substring(0, 4);
								EdiElementCompositeItem citem =
									new EdiElementCompositeItem();
								EdiElementSimple sim =
									(EdiElementSimple)simple.get(simpleName);

								// An unknown simple is only printed; the item is still added,
								// holding a null simple.
								if (sim == null)
								{
									System.err.println("Can't find simple element:" + simpleName + " line " + line + " linenumber#" + linenumber);
								}
								citem.setSimple(sim);

								// The status may sit on a continuation line; lines are read until
								// " M " or " C " appears, and only " M " makes the component
								// mandatory.
								while (line.indexOf(" M ") == -1 && line.indexOf(" C ") == -1)
								{
									line = in.readLine();
									linenumber++;
								}
								if (line.indexOf(" M ") != -1)
								{
									citem.setMandatory(true);
								} else
								{
									citem.setMandatory(false);
								}
								items.add(citem);
							}
							line = in.readLine();
							linenumber++;
						}
						EdiElementCompositeItem[] citems =
							new EdiElementCompositeItem[items.size()];

						System.arraycopy(items.toArray(), 0, citems, 0, citems.length);
						newComposite.setItems(citems);
						//line now holds the next separator
						continue;
					} else
					{
						throw new IOException("Unsupported format at line#" + linenumber);
					}
				}
				line = in.readLine();
				linenumber++;
			}
			if (newComposite != null)
			{
				list.add(newComposite);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same block walk as readCompositeFile, with component rows read at fixed columns instead of
	 * by token scanning.
	 */
	private static void readStandardCompositeFile(File f, Hashtable simple, Vector list, String charset)
	{
		BufferedReader in = null;

		try
		{
			in =
				new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(f)), charset));
			EdiElementComposite newComposite = null;
			int linenumber = 0;

			String line = in.readLine();

			linenumber++;
			while (line != null)
			{
				if (isSeparator(line))
				{
					if (newComposite != null)
					{
						list.add(newComposite);
					}
					newComposite =
						new EdiElementComposite();
					line = in.readLine();
					line = in.readLine();
					linenumber += 2;
					if (line.trim().length() > 0)
					{
						String name = line.substring(0, 12).trim();

						name = name.substring(name.length() - 4);
						String text = line.substring(12).trim();

						newComposite.setName(name);
						line = in.readLine().trim();
						linenumber++;
						while (line.length() != 0)
						{
							text += (" " + line);
							line = in.readLine().trim();
							linenumber++;
						}
						newComposite.setCompositeText(text);
						line = in.readLine().trim();
						linenumber++;
						String desc = line.substring(5).trim();

						line = in.readLine().trim();
						linenumber++;
						while (line.length() > 0)
						{
							desc += (" " + line);
							line = in.readLine().trim();
							linenumber++;
						}
						newComposite.setDescription(desc);
						line = in.readLine().trim();
						linenumber++;
						Vector items = new Vector();

						while (line != null && !isSeparator(line))
						{
							if (line.length() > 3 && Character.isDigit(line.charAt(0)) && Character.isDigit(line.charAt(1)) && Character.isDigit(line.charAt(2)))
							{
								// Component rows start with three digits; the simple name is the
								// last four characters of the first 13 columns, trimmed, e.g. "010
								// 1001" gives 1001.
								String simpleName = line.substring(0, 13).trim();

								simpleName = simpleName.substring(simpleName.length() - 4);
								EdiElementCompositeItem citem =
									new EdiElementCompositeItem();
								EdiElementSimple sim =
									(EdiElementSimple)simple.get(simpleName);

								if (sim == null)
								{
									System.err.println("Can't find simple element:" + simpleName + " line " + line + " linenumber#" + linenumber);
								}
								citem.setSimple(sim);

								// The status may be on a later line: shorter lines are read past,
								// and column 59 of the first line of at least 59 characters holds
								// the status letter; only "M" makes the component mandatory.
								while (line.length() < 59)
								{
									line = in.readLine();
									linenumber++;
								}
								String s = line.substring(59, 60);

								if (s.equals("M"))
								{
									citem.setMandatory(true);
								} else
								{
									citem.setMandatory(false);
								}
								items.add(citem);

							}
							line = in.readLine();
							linenumber++;

						}
						EdiElementCompositeItem[] citems =
							new EdiElementCompositeItem[items.size()];

						System.arraycopy(items.toArray(), 0, citems, 0, citems.length);
						newComposite.setItems(citems);
						//line now holds the next separator
						continue;
					} else
					{
						throw new IOException("Unsupported format at line#" + linenumber);
					}
				}
				line = in.readLine();
				linenumber++;
			}
			if (newComposite != null)
			{
				list.add(newComposite);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Matches version files whose base name without its first character equals "dcd" ignoring
	 * case, e.g. EDCD.96A. A name starting with a dot is skipped because the dot must be past
	 * position 0.
	 */
	private static File[] getCompositeFiles(File dir, String[] filelist)
	{
		Vector list = new Vector();

		for (int i = 0; i < filelist.length; i++)
		{
			String fname = filelist[i];
			int ind = fname.indexOf(".");

			if (ind > 0)
			{
				fname = fname.substring(0, ind);
				fname = fname.substring(1);
				if (fname.equalsIgnoreCase(COMPOSITE_DEF_FILENAME))
				{
					list.add(new File(dir, filelist[i]));
				}
			}
		}
		File[] result = new File[list.size()];

		System.arraycopy(list.toArray(), 0, result, 0, result.length);
		return result;
	}

	/**
	 * Every standard file whose name starts with "sc", ignoring case, is taken as a composite
	 * file.
	 */
	private static File[] getStandardCompositeFiles(File dir, String[] filelist)
	{
		Vector list = new Vector();

		for (int i = 0; i < filelist.length; i++)
		{
			String fname = filelist[i];

			if (fname.substring(0, 2).equalsIgnoreCase("sc"))
			{
				list.add(new File(dir, filelist[i]));
			}
		}
		File[] result = new File[list.size()];

		System.arraycopy(list.toArray(), 0, result, 0, result.length);
		return result;
	}

	/**
	 * Parses the version simple-element file into an array. Returns null for a null file, and also
	 * when any IOException occurs, since result is assigned only after the whole file has been
	 * read; one bad block therefore discards every simple in the file.
	 */
	private static EdiElementSimple[] readSimples(File f, String charset)
	{
		EdiElementSimple[] result = null;

		if (f != null)
		{
			BufferedReader in = null;

			try
			{
				in =
					new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(f)), charset));

				EdiElementSimple newSimple = null;
				Vector list = new Vector();
				int linenumber = 0;

				String line;

				while ((line = in.readLine()) != null)
				{
					linenumber++;
					if (isSeparator(line))
					{
						if (newSimple != null)
						{
							list.add(newSimple);
						}
						newSimple =
							new EdiElementSimple();
						line = in.readLine();
						line = in.readLine();
						linenumber += 2;
						if (line.trim().length() > 0)
						{
							// The name is the first word after the first three columns; the text
							// runs from there to the first "[". E.g. "+  1001  Document name code
							// [B]" gives name 1001 and the text before the bracket.
							String rest = line.substring(3);

							rest = rest.trim();
							String name = rest.substring(0, rest.indexOf(" "));
							String text = "";
							int ind = 0;

							rest = rest.substring(rest.indexOf(" ")); //contains text till [

							while ((ind = rest.indexOf("[")) == -1)
							{
								text += (rest.substring(0, rest.length()).trim());
								// With no "[" on this line the next line is read and trimmed, and
								// the search repeats there.
								line = in.readLine();
								linenumber++;
								rest = line.trim();
							}
							//when ind != -1 we now have text plus beginning of type !!!!
							text += rest.substring(0, ind);
							newSimple.setName(name);
							newSimple.setElementText(text);
							line = in.readLine();
							line = in.readLine();
							linenumber += 2;
							// After one skipped line, the next line with its first three
							// characters removed may start with "Desc:"; the description is taken
							// from character 6 on, and further non-empty lines are appended with
							// spaces.
							if (line.length() > 0)
							{
								line = line.substring(3).trim();
								if (line.startsWith("Desc:"))
								{
									String dsc = line.substring(6);

									line = in.readLine().trim();
									linenumber++;
									if (line.length() == 0)
									{
										newSimple.setDescription(dsc);
									} else
									{
										while (line.length() != 0)
										{
											dsc += (" " + line);
											line = in.readLine();
											linenumber++;
										}
										newSimple.setDescription(dsc);
									}
								}
								// The line after the description must not be blank; if it starts
								// with "Repr:" the rest, e.g. "an..35", sets type and lengths
								// through setType. A blank line here throws IOException.
								line = in.readLine();
								linenumber++;
								line = line.trim();
								if (line.length() > 0)
								{
									if (line.startsWith("Repr:"))
									{
										String tp = line.substring(5).trim();

										setType(newSimple, tp);
									}
								} else
								{
									throw new IOException("Unsupported format at line#" + linenumber + " file:" + f.getName() + " line:" + line + " simple " + newSimple);
								}
							} else
							{
								throw new IOException("Unsupported format at line#" + linenumber + " line# " + line);
							}
						} else
						{
							throw new IOException("Unsupported format at line#" + linenumber);
						}
					}
				}
				if (newSimple != null)
				{
					list.add(newSimple);
				}
				Object[] objects = list.toArray();

				result =
					new EdiElementSimple[objects.length];
				System.arraycopy(objects, 0, result, 0, objects.length);
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Fixed-column variant of readSimples with the same null result on failure: name is columns 3
	 * to 6, and text runs from column 9 to the first "[" or the line end. The Desc and Repr lines
	 * are trimmed whole instead of first losing three characters.
	 */
	private static EdiElementSimple[] readStandardSimples(File f, String charset)
	{
		EdiElementSimple[] result = null;

		if (f != null)
		{
			BufferedReader in = null;

			try
			{
				in =
					new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(f)), charset));

				EdiElementSimple newSimple = null;
				Vector list = new Vector();
				int linenumber = 0;

				String line;

				while ((line = in.readLine()) != null)
				{
					linenumber++;
					if (isSeparator(line))
					{
						if (newSimple != null)
						{
							list.add(newSimple);
						}
						newSimple =
							new EdiElementSimple();
						line = in.readLine();
						line = in.readLine();
						linenumber += 2;
						if (line.trim().length() > 0)
						{
							String name = line.substring(3, 7);

							int ind = line.indexOf("[");
							if (ind == -1)
								ind = line.length();

							String text = line.substring(9, ind).trim();

							newSimple.setName(name);
							newSimple.setElementText(text);
							line = in.readLine();
							line = in.readLine();
							linenumber += 2;
							line = line.trim();
							if (line.length() > 0)
							{
								if (line.startsWith("Desc:"))
								{
									String dsc = line.substring(6);

									line = in.readLine().trim();
									linenumber++;
									if (line.length() == 0)
									{
										newSimple.setDescription(dsc);
									} else
									{
										while (line.length() != 0)
										{
											dsc += (" " + line);
											line = in.readLine();
											linenumber++;
										}
										newSimple.setDescription(dsc);
									}
								}
								line = in.readLine();
								linenumber += 2;
								line = line.trim();
								if (line.length() > 0)
								{
									if (line.startsWith("Repr:"))
									{
										String tp = line.substring(5).trim();

										setType(newSimple, tp);
									}
								} else
								{
									throw new IOException("Unsupported format at line#" + linenumber);
								}
							} else
							{
								throw new IOException("Unsupported format at line#" + linenumber);
							}
						} else
						{
							throw new IOException("Unsupported format at line#" + linenumber);
						}
					}
				}
				if (newSimple != null)
				{
					list.add(newSimple);
				}
				Object[] objects = list.toArray();

				result =
					new EdiElementSimple[objects.length];
				System.arraycopy(objects, 0, result, 0, objects.length);
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * A line is a separator when it is longer than 30 characters and its first 30 characters are
	 * all the same non-space character, e.g. a row of dashes. Characters past position 30 are not
	 * checked.
	 */
	private static boolean isSeparator(String line)
	{
		if (line != null && line.length() > 30)
		{
			char c = line.charAt(0);

			if (c == ' ')
			{
				return false;
			}
			for (int i = 1; i < 30; i++)
			{
				if (line.charAt(i) != c)
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The prefix picks the type code: "an" gives 2, "n" gives 3 and "a" gives 1; "an" must be
	 * tested before "a" because it also starts with "a". Any other prefix throws IOException.
	 */
	private static void setType(EdiElementSimple newSimple, String tp) throws IOException
	{
		String ms, maxs;
		int minlength = 0;
		int maxlength = 1;
		String lstr = null;

		if (tp.startsWith("an"))
		{
			lstr = tp.substring(2);
			newSimple.setEdiType(2);
		} else
		{
			if (tp.startsWith("n"))
			{
				lstr = tp.substring(1);
				newSimple.setEdiType(3);
			} else
			{
				if (tp.startsWith("a"))
				{
					lstr = tp.substring(1);
					newSimple.setEdiType(1);
				} else
				{
					throw new IOException("Can't convert type " + tp + " for simple " + newSimple);
				}
			}
		}
		//now lstr should be the rest
		if (lstr.charAt(0) == '.')
		{
			// A leading dot means only a maximum is given: "an..35" leaves "..35", two characters
			// are skipped, and min stays 0 with max 35.
			String s = lstr.substring(2);

			maxlength = Integer.parseInt(s);
		} else
		{
			// Otherwise "n3" gives min and max 3, and "an1..3" splits at the first dot into min 1
			// and max 3, skipping both dots.
			int i = lstr.indexOf('.');

			if (i > 0)
			{
				ms = lstr.substring(0, i);
				maxs = lstr.substring(i + 2);
			} else
			{
				ms = lstr.substring(0);
				maxs = ms;
			}
			minlength = Integer.parseInt(ms);
			maxlength = Integer.parseInt(maxs);
		}
		newSimple.setMinLength(minlength);

		newSimple.setMaxLength(maxlength);
	}

	/**
	 * Returns the first version file whose base name is exactly "eded" ignoring case, e.g.
	 * EDED.96A, or null when none exists.
	 */
	private static File getSimpleFile(File dir, String[] filelist)
	{
		for (int i = 0; i < filelist.length; i++)
		{
			String fname = filelist[i];
			int ind = fname.indexOf(".");

			if (ind != -1)
			{
				fname = fname.substring(0, ind);
				if (fname.equalsIgnoreCase(SIMPLE_DEF_FILENAME))
				{
					return new File(dir, filelist[i]);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first standard file whose name starts with "se", ignoring case, or null; only
	 * one file is used even if several match.
	 */
	private static File getStandardSimpleFile(File dir, String[] filelist)
	{
		for (int i = 0; i < filelist.length; i++)
		{
			String fname = filelist[i];

			if (fname.substring(0, 2).equalsIgnoreCase("se"))
			{
				return new File(dir, filelist[i]);
			}
		}
		return null;
	}

	/**
	 * Expects exactly five arguments, in the order of readEdiDirectory's parameters; otherwise
	 * prints usage and exits with status -1.
	 */
	public static void main(String[] args)
	{
		if (args.length != 5)
		{
			System.err.println("Usage: java be.fennoto.jc.edi.directory.EdifactDirectoryReader <indirdirectory> <indirstandard> <edidirname> <resultdir> <charset>");
			System.exit( -1);
		}
		readEdiDirectory(args[0], args[1], args[2], args[3], args[4]);
	}

}
