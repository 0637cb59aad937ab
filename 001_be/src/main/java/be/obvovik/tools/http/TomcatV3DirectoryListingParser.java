/*
 * Parses the HTML directory listing from a Tomcat server into a Vector of DirectoryListingItem
 * entries. parseListing finds the "Subdirectories:" and "Files:" markers and passes each section
 * to parseDirs or parseFiles. Subdirectory entries are added before file entries. Both section
 * parsers read rows of <tt> cells, remove line breaks with filterCrLf and take the link target
 * through extractUrlReference. They convert the date cell with parseDate and the size cell with
 * extractFileSize only when the matching flag is set. Only constants are kept between calls.
 */
package be.obvovik.tools.http;

import be.obvovik.tools.FileTools;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class TomcatV3DirectoryListingParser implements DirectoryListingParser {
	public static final String VERSION = "1.0.001 (31/07/2000)";

	/**
	 * Text markers that find the two sections and the link inside a row cell.
	 */
	public static final String DIRECTORIES_ID = "Subdirectories:";
	public static final String FILES_ID = "Files:";
	public static final String HREF_START_ID = "<a href=";
	public static final String HREF_END_ID = "</a>";

	/**
	 * This method parses the directory listing (as a <CODE>String</CODE>) as sent
	 * by the Tomcat Webserver.
	 *
	 * @param		p_data		A <CODE>String</CODE> containing all the html content of the listing.
	 * @param		p_props		A properties-object containing extra information to help with the
	 *							parsing.
	 * @param		parsesize	Parse the filesizes too if set.
	 * @param		parsedate	Parse the dates too if set.
	 */
	public Vector parseListing(String p_data, Properties p_props, boolean parsesize, boolean parsedate) throws IOException {
		Vector returnvalue = new Vector();
		Vector v = null;
		DirectoryListingItem item = null;
		int offset_subdirs = 0;
		int offset_files = 0;

		// Null or empty input gives null; any other input gives a Vector, which is empty when
		// neither marker is found.
		if ( (p_data == null) || (p_data.length() < 1) ) {
			return null;
		} else {
			offset_subdirs = p_data.indexOf(DIRECTORIES_ID);
			offset_files = p_data.indexOf(FILES_ID);

			// The subdirectory section ends where the file section starts, or at the end of the
			// data when there is no "Files:" marker.
			if (offset_subdirs >= 0) {
				if (offset_files > 0) {
					v = parseDirs(p_data, offset_subdirs, offset_files, parsesize, parsedate);
				} else {
					v = parseDirs(p_data, offset_subdirs, p_data.length(), parsesize, parsedate);
				}
				// add the subdirs to the returnvalue

				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
						returnvalue.addElement(v.elementAt(i));
					}
				}
			}
			// The file section always runs to the end of the data. It starts at its own marker
			// only when a subdirectory marker lies past index 0; otherwise it starts at the
			// beginning of the data.
			if (offset_files > 0) {
				if (offset_subdirs > 0) {
					v = parseFiles(p_data, offset_files, p_data.length(), parsesize, parsedate);
				} else {
					v = parseFiles(p_data, 0, p_data.length(), parsesize, parsedate);
				}
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
						returnvalue.addElement(v.elementAt(i));
					}
				}
			}
		}
		return returnvalue;
	}

	/**
	 * Reads each directory row as three <tt>...</tt> cells: the link cell, a cell whose text is
	 * not stored, and the date cell. The loop stops at the first cell that lacks an opening or
	 * closing tag, so an incomplete last row is dropped. The timestamp stays 0 unless parsedate is
	 * set.
	 */
	private Vector parseDirs(String p_data, int p_startoffset, int p_endoffset, boolean parsesize, boolean parsedate) {
		Vector returnvalue = new Vector();
		String data = p_data.substring(p_startoffset, p_endoffset);
		int tt_start = 0;
		int tt_end = 0;
		long mylong = 0;
		DirectoryListingItem item = null;
		String tt_data1 = "";
		String tt_data2 = "";
		String tt_data3 = "";

		tt_start = data.indexOf("<tt>");
		while (tt_start > 0) {
			tt_end = data.indexOf("</tt>", tt_start);
			if (tt_end < 1) {
				break;
			}
			// start getting all the 3 chunks : first = filename
			// second = not needed for dirs
			// third = date

			// first chunk
			tt_data1 = data.substring(tt_start, tt_end).trim();
			// second chunk
			tt_start = data.indexOf("<tt>", tt_end);
			if (tt_start < 1) {
				break;
			}
			tt_end = data.indexOf("</tt>", tt_start);
			if (tt_end < 1) {
				break;
			}
			tt_data2 = data.substring(tt_start, tt_end).trim();
			// third chunk
			tt_start = data.indexOf("<tt>", tt_end);
			if (tt_start < 1) {
				break;
			}
			tt_end = data.indexOf("</tt>", tt_start);
			if (tt_end < 1) {
				break;
			}
			// The date cell skips the four characters of "<tt>". The first cell keeps its tag,
			// which does not matter because extractUrlReference searches for the href.
			tt_data3 = data.substring(tt_start + 4, tt_end).trim();

			// remove any line breaks
			tt_data1 = filterCrLf(tt_data1);
			tt_data2 = filterCrLf(tt_data2);
			tt_data3 = filterCrLf(tt_data3);

			if (parsedate) {
				mylong = parseDate(tt_data3);
			}
			item = new DirectoryListingItem();
			item.filename = extractUrlReference(tt_data1);
			item.timestamp = mylong;
			item.isdirectory = true;
			returnvalue.addElement(item);

			tt_start = data.indexOf("<tt>", tt_end);
		}
		return returnvalue;
	}

	/**
	 * Splits file rows differently from directory rows. The first chunk runs from one <tt> to the
	 * next <tt>, so it holds the link and whatever lies between the two cells. The second chunk
	 * runs to the following </tt> and is the size cell, and the third is the date cell. The raw
	 * size text is also kept in misc1.
	 */
	private Vector parseFiles(String p_data, int p_startoffset, int p_endoffset, boolean parsesize, boolean parsedate) {
		Vector returnvalue = new Vector();
		String data = p_data.substring(p_startoffset, p_endoffset);
		int tt_start = 0;
		int tt_end = 0;
		long mylong = 0;
		DirectoryListingItem item = null;
		String tt_data1 = "";
		String tt_data2 = "";
		String tt_data3 = "";

		tt_start = data.indexOf("<tt>");
		while (tt_start > 0) {
			tt_end = data.indexOf("<tt>", tt_start + 4);
			if (tt_end < 1) {
				break;
			}
			// start getting all the 3 chunks : first = filename + part of second chunk
			// second = size + part of second chunk
			// third = date

			// first chunk
			tt_data1 = data.substring(tt_start, tt_end).trim();
			// second chunk
			tt_start = data.indexOf("<tt>", tt_end);
			if (tt_start < 1) {
				break;
			}
			tt_end = data.indexOf("</tt>", tt_start + 4);
			if (tt_end < 1) {
				break;
			}
			tt_data2 = data.substring(tt_start, tt_end).trim();

			// Strips the opening tag so that extractFileSize gets text that starts with the
			// number, such as "12.5 kb".
			if (tt_data2.startsWith("<tt>") ) {
				tt_data2 = tt_data2.substring(4);
			}

			// third chunk
			tt_start = data.indexOf("<tt>", tt_end + 5);
			if (tt_start < 1) {
				break;
			}
			tt_end = data.indexOf("</tt>", tt_start + 4);
			if (tt_end < 1) {
				break;
			}
			tt_data3 = data.substring(tt_start + 4, tt_end).trim();

			// remove any line breaks
			tt_data1 = filterCrLf(tt_data1);
			tt_data2 = filterCrLf(tt_data2);
			tt_data3 = filterCrLf(tt_data3);

			if (parsedate) {
				mylong = parseDate(tt_data3);
			}
			item = new DirectoryListingItem();
			item.filename = extractUrlReference(tt_data1);
			item.timestamp = mylong;
			if (parsesize) {
				item.filesize = extractFileSize(tt_data2);
			}
			item.isdirectory = false;
			item.misc1 = tt_data2;
			returnvalue.addElement(item);

			tt_start = data.indexOf("<tt>", tt_end + 5);
		}
		return returnvalue;
	}

	/**
	 * Returns "" when "<a href=" is missing or at index 0, or when no ">" follows it. For <a
	 * href="docs/"> the start moves past the marker plus the opening quote and the end stops one
	 * before ">", which gives docs/.
	 */
	private String extractUrlReference(String p_data) {
		String returnvalue = "";
		int offset_start = 0;
		int offset_end = 0;

		offset_start = p_data.indexOf(HREF_START_ID);
		if (offset_start < 1) {
			return returnvalue;
		}

		offset_end = p_data.indexOf(">", offset_start);
		if (offset_end < 1) {
			return returnvalue;
		}

		// strip the surrounding quotes of the href value
		returnvalue = p_data.substring(offset_start + HREF_START_ID.length() + 1, offset_end - 1);

		return returnvalue;
	}

	/**
	 * Turns a cell shaped like "Www, d Mmm yyyy hh:mm GMT+hh:mm" into milliseconds by cutting it
	 * at the comma, then the spaces, then the colons. The minutes must be followed by a space;
	 * without it, or without any earlier piece, the result is 0. A number that fails to parse
	 * counts as 0.
	 */
	private long parseDate(String p_data) {
		long returnvalue = 0;
		int tempi2 = 0;
		int x_day = 0;
		int x_month = 0;
		int x_year = 0;
		String data = p_data;
		String day = "";
		String month = "";
		String year = "";
		String hour = "";
		String minute = "";
		String gmt_hour = "";
		String gmt_minute = "";

		String temps = "";
		int multiplier = 1;

		int i_day = 0;
		int i_month = 0;
		int i_year = 0;
		int i_hour = 0;
		int i_minute = 0;
		int i_gmthour = 0;
		int i_gmtminute = 0;
		int tempi = p_data.indexOf(",");
		temps = p_data;
		// Everything up to and including ", " is dropped, so the weekday is optional.
		if (tempi > 0) {
			temps = temps.substring(tempi+2);
		}
		// the first space is after the day
		x_month = temps.indexOf(" ");
		if (x_month > 0) {
			day = temps.substring(0, x_month);
			// the second space is after the month
			x_year = temps.indexOf(" ", x_month+1);
			if (x_year > 0) {
				month = temps.substring(x_month+1, x_year);
				// then comes the year

				tempi = temps.indexOf(" ", x_year+1);
				if (tempi > 0) {
					year = temps.substring(x_year+1, tempi);
					// then comes the hour, all we got yet is hh:mm so we must strip it
					temps = temps.substring(tempi+1);
					tempi = temps.indexOf(":");
					if (tempi > 0) {
						hour = temps.substring(0, tempi);
						tempi2 = temps.indexOf(" ", tempi);
						if (tempi2 > 0) {
							minute = temps.substring(tempi+1, tempi2);
							temps = temps.substring(tempi2+1).trim();
							// now go for timezone
							if (temps.startsWith("GMT") && temps.length()==9) {
								temps = temps+" ";
								// check if we have a + or a -
								// for the timezone info
								if (temps.substring(3,4).equals("-")) {
									multiplier = -1;
								}
								temps = temps.substring(4);
								tempi = temps.indexOf(":");
								if (tempi > 0) {
									gmt_hour = temps.substring(0, tempi);
									gmt_minute = temps.substring(tempi + 1);
								}
							}
							try {
								i_day = Integer.parseInt(day);
							} catch (NumberFormatException nfe) {
							}
							try {
								i_year = Integer.parseInt(year);
							} catch (NumberFormatException nfe) {
							}
							try {
								i_hour = Integer.parseInt(hour);
							} catch (NumberFormatException nfe) {
							}
							try {
								i_minute = Integer.parseInt(minute);
							} catch (NumberFormatException nfe) {
							}
							try {
								i_gmthour = Integer.parseInt(gmt_hour);
							} catch (NumberFormatException nfe) {
							}
							try {
								i_gmtminute = Integer.parseInt(gmt_minute);
							} catch (NumberFormatException nfe) {
							}
							try {
								i_month = SimpleHttp.getMonth(month);
							} catch (NumberFormatException nfe) {
							}

							// Offset in minutes, negative for a minus sign: GMT-02:00 gives (2 *
							// 60 + 0) * -1 = -120.
							int file_timezone_offset = ( (i_gmthour * 60) + i_gmtminute) * multiplier;
							Date mydate = SimpleHttp.convertRemoteDate(i_hour, i_minute, i_day, i_month, i_year, 0, file_timezone_offset);
							return mydate.getTime();
						}
					}
				}
			}
		}
		return returnvalue;
	}

	/**
	 * Splits text such as "12.5 kb" at the first space into a number and a unit, and compares the
	 * unit without regard to case. "kb" multiplies by 1024 and "mb" by 1048576, so "12.5 kb" gives
	 * 12800. Any other unit leaves the number as it is. Text with no space, or with a number that
	 * fails to parse, gives 0.
	 */
	public long extractFileSize(String p_data) {
		long returnvalue = 0;
		int tempi = 0;
		String temps = "";
		String temps2 = "";
		float f = 0;
		tempi = p_data.indexOf(" ");
		if (tempi > 0) {
			temps = p_data.substring(0, tempi);
			temps2 = p_data.substring(tempi+1).toLowerCase();
			// check if we have Kb or Mb
			try {
				f = Float.parseFloat(temps);
				if (temps2.equals("kb")) {
					f *= 1024;
				}
				if (temps2.equals("mb")) {
					f *= 1024 * 1024;
				}
				Float ff = new Float(f);
				returnvalue = ff.intValue();
			} catch (Exception e) {}
		}
		return returnvalue;
	}

/*** MISC METHODS ***/


	public static String filterCrLf(String data) {
		// Builds the result one character at a time and drops each carriage return and line feed;
		// empty input gives "".
		String returnvalue = "";
		int dlength = data.length();
		String temps = "";

		for (int i = 0; i < dlength; i++) {
			temps = data.substring(i, i+1);
			if ( !temps.equals("\r") && !temps.equals("\n") ) {
				returnvalue = returnvalue + temps;
			}
		}
		return returnvalue;
	}

	/**
	 * Test entry point: parses sample2.html with size and date parsing off and ignores the result;
	 * a failure prints its stack trace.
	 */
	public static void main(String[] args) {
		byte[] data = FileTools.readBytes("sample2.html", 10000);

		String s = new String(data);

		DirectoryListingParser parser = new TomcatV3DirectoryListingParser();
		try {
			parser.parseListing(s, new Properties(), false, false);
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}
}
