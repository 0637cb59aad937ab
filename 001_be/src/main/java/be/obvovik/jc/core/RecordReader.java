package be.obvovik.jc.core;

import be.obvovik.tools.Logging;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * The RecordReader reads the infile and finds all records that can be
 * described using the DBDef and the recordtypes inside the dbdef.
 *
 * -> works with a RecordReaderHandler which gets a callback for every record that was read
 *
 *    make sure you use correct DbDef objects as in:
 *    -> use (DbDefDelimited) as you will get error if you use generic dbdef class ...
 *
 */
public class RecordReader
{
	public static final String VERSION = "1.0.010 (27/01/2004)";
	
	// constants for return codes specific for this class
	
	public static final int BREAK_CALLBACK = -789;

	
	// defaults
	private int blocksize = 6;

	private RandomAccessFile randomfile = null;

	// the DBdef you want to use
	private DbDef dbdef = null;
	
	private boolean dbdefusesrecordterminator = true;
	private boolean allrecordshavesamelength = false;

	// The current position within the Random access file
	private long offsetpointer = 0;

	// The total filesize of the file attached to the random access file
	private long totalfilesize = 0;

	private int terminatorlength = 0;
	private boolean eof = false;

	private byte[] bytebuffer = null;

	private int totalrecordsread = 0;

	private int terminatorchecksum = 0;

	// if you want to check for Fields syntax
	private boolean checkfieldsyntax = true;

	// if you want to check for Recordsyntax
	private boolean checkrecordsyntax = false;

	private int currentrecordsize = 0;


	// Variables used only during processing a file. Gives details about the state of the recognition
	// of the management of terminators !

	// this is the recordtype that was previously used so we have a head start for new match instead of scanning from beginning on ...
	private String previousrecordtype = "";

	// This is the delimited fieldseperator for delimited dbdefs and potentional matches for new records
	private byte delimitedrecordfieldseparator = 0;
	private byte delimitedrecordreleasechar = 0;

	// delimited quote char
	private String delimitedrecordquotechar = "";

	// The BeginOfMessage String for a messagetype
	private String rootrecordtype = "";
	
	// boolean for processing the rootrecordtype stuff
	private boolean newroot = false;

	// number of records read since the last root record
	
	private int recordsinroot = 0;

	// did we go before in the loop ?
	private boolean firsttime = true;

	// offsets of the current and the preceding root record
	
	private long bomoffset = 0;
	private long previousbomoffset = 0;
	
	// the one and only record that was parsed and returned by the getRecord() method of the RecordReader
	
	private RecordReaderRecord lastrecordreaderrecord = null;
	

	// if the RecordReader must break on record_errors or not.
	// 2 modes: break on first record error: At the first sight of an error the reader returns
	// to program. Best for non-trusted datasources
	// break on fatal error: the reader only stops on fatal file errors: no data in file, etc. This mode
	//                       best for trusted datasources
	private boolean break_on_recorderror = true;

	private Logging logging = null;




	/**
	 * Constructor
	 */
	public RecordReader()
	{
	}


	/**
	 * Set to true if you want to checkfield syntax at recognition of each field as part of a Record.
	 *
	 * @param z  true to enable field checking, false to disable this feature
	 */
	public void setCheckFieldSyntax(boolean z)
	{
		checkfieldsyntax = z;
	}

	public boolean getCheckFieldSyntax() { return checkfieldsyntax; }

	public boolean getBreakOnRecordError() { return break_on_recorderror; }

	public void setLogging(Logging l)
	{
		logging = l;
	}


	/**
	 * Set to true if you want to check the syntax of the Record as a whole.
	 *
	 * @param z  true to enable record checking, false to disable this feature.
	 */
	public void setCheckRecordSyntax(boolean z)
	{
		checkrecordsyntax = z;
	}

	public boolean getCheckRecordSyntax() { return checkrecordsyntax; }

	public long getOffsetPointer() { return offsetpointer; }

	public RecordReaderRecord getLastRecordReaderRecord() { return lastrecordreaderrecord; }

	/**
	 * Set to true if you want the RecordReader to stop at every error.
	 *
	 * @param z  set to true if you want to break at every error, even a single record error
	 */
	public void setBreakOnRecordError(boolean z)
	{
		break_on_recorderror = z;
	}

	public Logging getLogging() { return logging; }


	/**
	 * This also resets the record counter. Setting a file does not reset offsetpointer or eof.
	 */
	public boolean setRandomAccessFile(RandomAccessFile raf)
	{
		boolean returnvalue = true;
		randomfile = raf;
		totalrecordsread = 0;
		try
		{
			totalfilesize = raf.length();
		}
		catch (IOException e)
		{
			String xmessage = "RecordReader.setRandomAccessFile(): ERROR: IO Exception1:"+e.getMessage();
			if (logging != null)
			{
		        logging.Log(3,	                                  // level
                0, 						                          // classcode
                "JCCORE", 				                          // context
                184,                                              // errorcode
                4,                                                // action code
                508, 			                                  // mainerrorcode
                "RecordReader: set File",                         // localmessage
                "ERROR: IO Exception1:"+e.getMessage(), 	         // othermessage
                e);                                               // exceptionobject
			}
			randomfile = null;
			return false;
		}
		return returnvalue;
	}

	public void setBlockSize(int x)
	{
		blocksize = x;
	}

	public RandomAccessFile getRandomAccessFile()
	{
		return randomfile;
	}

	public DbDef getDbDef()
	{
		return dbdef;
	}

	public long getOffset()
	{
		return offsetpointer;
	}

	public int getBlockSize()
	{
		return blocksize;
	}

	public boolean isEof()
	{
		return eof;

	}

	/**
	 * Resets the recordreader to its initial state. The file and the dbdef have to be set
	 * again afterwards.
	 */
	public void init()
	{
		// This resets the block size to 10, not to 6, which is the field's starting value.
		blocksize = 10;
		terminatorlength = 0;
		randomfile = null;
		dbdef = null;
		allrecordshavesamelength = false;
		dbdefusesrecordterminator = true;
		offsetpointer = 0;
		totalfilesize = 0;
		eof = false;
		currentrecordsize = 0;
		bytebuffer = null;
		currentrecordsize = 0;
		previousrecordtype = "";
		delimitedrecordfieldseparator = 0;
		delimitedrecordreleasechar = 0;
		delimitedrecordquotechar = "";
		rootrecordtype = "";
		newroot = false;
		recordsinroot = 0;
		firsttime = true;
		bomoffset = 0;
		previousbomoffset = 0;
	}

	public boolean setDbDef(DbDef z)
	{
		boolean returnvalue = true;
		dbdef = z;
		delimitedrecordfieldseparator = 0;
		delimitedrecordreleasechar = 0;
		delimitedrecordquotechar = "";
		rootrecordtype = "";
		recordsinroot = 0;
		newroot = false;
		firsttime = true;
		bomoffset = 0;
		previousbomoffset = 0;

		DbDefRecordType temprecordtype = null;
		int i;
		int xcount = dbdef.getRecordTypeCount();
		int xrecordsize = 0;

		// Recordtypes are counted from 1. The first one is taken as the root recordtype, which
		// marks the start of each message.
		if (xcount < 1 || dbdef.get(1) == null) return false;
		temprecordtype = dbdef.get(1);
		if (temprecordtype == null) return false;

		xrecordsize = temprecordtype.getRecordLength();
		// the first recordtype is the root recordtype
		rootrecordtype = temprecordtype.getName();


		// A terminator of one or more bytes decides between terminator mode and fixed mode. Fixed
		// mode needs type 2 and the same length for every recordtype.
		if (dbdef.getRecordTerminator() != null && dbdef.getRecordTerminator().length >= 1)
		{
			terminatorlength = dbdef.getRecordTerminator().length;
			terminatorchecksum = calculateChecksum(dbdef.getRecordTerminator());

			allrecordshavesamelength = false;
			if (dbdef.getType() == Constants.DBDEFTYPE_FIXEDLENGTH)
			{
				// did some comparing and found good dbdef with recordsizes ok and dbdef
				// with null records unfound. So must add test here !!!
				allrecordshavesamelength = true;
				// Under a terminator, fixed records can be read in equal-size blocks only if every
				// recordtype has the same length.
				for (i = 2; i <= xcount; i++)
				{
					if (dbdef.get(i) == null) return false;
					temprecordtype = dbdef.get(i);
					if (temprecordtype.getRecordLength() != xrecordsize) 
						{
						allrecordshavesamelength = false;
						break;
					}
				}
				if (allrecordshavesamelength)
				{
					currentrecordsize = xrecordsize;
				}
			}
		}
		else
		{
			dbdefusesrecordterminator = false;

			if (dbdef.getType() != Constants.DBDEFTYPE_FIXEDLENGTH) return false;

			currentrecordsize = xrecordsize;

			if (currentrecordsize < 1)
			{
				currentrecordsize = 0;
				return false;
			}

			// verify of recordtypes are the same sized for recordsize detection
			for (i = 2; i <= xcount; i++)
			{
				if (dbdef.get(i) == null) return false;
				temprecordtype = dbdef.get(i);
				if (temprecordtype.getRecordLength() != xrecordsize) 
					{
					currentrecordsize = 0;
					return false;
				}
			}
		}

		if (dbdef.getType() == Constants.DBDEFTYPE_DELIMITED)
		{
			DbDefDelimited db1 = (DbDefDelimited)dbdef;

			byte[] bbb = null;
			byte bx = 0;

			bbb = db1.getFieldSeperator().getBytes();
			// Only the first byte of the separator and of the release character is used. An empty
			// string throws ArrayIndexOutOfBoundsException here.
			delimitedrecordfieldseparator = bbb[0];

			bbb = db1.getReleaseCharacter().getBytes();
			delimitedrecordreleasechar = bbb[0];

			delimitedrecordquotechar = db1.getQuote();

		}


		return returnvalue;
	}

	/**
	 * Reads the next message from the file and passes each of its records to the recordhandler.
	 *
	 * @param recordhandler the callback for the records read
	 * @return the message result with errorcode and eof flag, null if recordhandler is null
	 */
	public RecordReaderMessage nextMessage(RecordReaderHandler recordhandler)
	{

		// Logging must be set before this call, because it is used without a null check.
		logging.Log(7, 0, "JCCORE", 0, 0, 509, "RecordReader: next message", "Begin",null);

		
		if (recordhandler == null) return null;

		RecordReaderMessage returnvalue = new RecordReaderMessage();
		returnvalue.errorcode = 0;
		DbDefRecordType temprecordtype = null;
		int recordsize_incl_terminator = 0;
		int bytestoread = 0;
		int bytesread = 0;
		int recordsread = 0;
		int resultcode = 0;
		firsttime = true;
		int[] startpositions = null;
		boolean eom = false; // end of message reached ( for recognition of rootrecordtype
		
		logging.Log(7, 0, "JCCORE", 0, 0, 509, "RecordReader: next message", "Starting for nextmessage at offset:"+offsetpointer,null);

		// do initial seek for the offset.
		try
		{
			randomfile.seek(offsetpointer);
		}
		catch (IOException e)
		{
			logging.Log(3, 0, "JCCORE", 184, 4, 509, "RecordReader: next message", "IO Exception for initial seek:"+e.getMessage(),e);

			returnvalue.errorcode = -98;
			return returnvalue;
		}

		// records with a terminator are always scanned byte by byte for it
		if (dbdefusesrecordterminator) allrecordshavesamelength = false;

		if (dbdefusesrecordterminator && !allrecordshavesamelength) // we have minimal 1 recordtype with terminators
		{
			// read buffer N bytes until recordterminator found, decide on what type of recordlength we have etc ..


			byte singlebyte = 0;
			byte[] myterminator = dbdef.getRecordTerminator();
			int terminatorbytesok = 0;
			int tmprecordlength = 0;
			int bytesinrecord = 0;

			recordsread = 0;

			try
			{
				while (!eof && !eom)
				{
					bytestoread = (int)(totalfilesize - offsetpointer); // decide how much bytes to read

					singlebyte = randomfile.readByte();
					bytesinrecord++;
					tmprecordlength++;


					// This is a simple running match against the terminator. On a mismatch the
					// count drops to 0 without testing the current byte as a new first byte. A
					// terminator that begins with a repeated byte can therefore be missed after a
					// partial match.
					if (terminatorbytesok == 0)
					{
						if (singlebyte == myterminator[0]) terminatorbytesok = 1;
					}
					else
					{
						if (singlebyte == myterminator[terminatorbytesok])
						{
							terminatorbytesok++;
						}
						else
						{
							terminatorbytesok = 0;
						}
					}


					// Check if we reached the end of a record
					if (terminatorbytesok == terminatorlength)
					{
						// A terminator has just been matched. The reader rewinds to the record
						// start and reads the whole record again in one block, so the buffer holds
						// the record bytes plus the terminator.
						randomfile.seek(offsetpointer);

						// The same count of bytes was just scanned, and it includes the
						// terminator.
						bytestoread = tmprecordlength; // there record terminator is accounted too !!!

						bytebuffer = new byte[bytestoread];

						bytesread = randomfile.read(bytebuffer);
						offsetpointer += bytesread;
						recordsread++;

						// we have full record in buffer
						if (bytesread != bytestoread)
						{
							logging.Log(3, 0, "JCCORE", 184, 659, 509, "RecordReader: next message", "ERROR: Could not read all bytes for recordtype with terminator", null);
							returnvalue.errorcode = -1602;
							return returnvalue;
						}

						resultcode = handleRecord(bytebuffer, 0, tmprecordlength, logging, false, recordhandler);

						// if calling program wants to break, stop right here ....

						if (resultcode == BREAK_CALLBACK)
						{
							// A break requested by the handler is returned at once, even if
							// break_on_recorderror is false.
							returnvalue.errorcode = resultcode;
							return returnvalue;
						}

						// do we want to break on unprocessed recorderror here ?

						if (resultcode != 0)
						{
							returnvalue.errorcode = resultcode;
							if (break_on_recorderror) return returnvalue;
						}

						// is bom changed
						if (newroot)
						{
							// A second root record ends the current message. The offset is moved
							// back by the root record's length, so the next call starts reading at
							// that root record.
							if (!firsttime)
							{
								// For example, if the root record is 12 bytes and the offset
								// stands at 112 after reading it, the offset goes back to 100 and
								// the next message begins there.
								offsetpointer = offsetpointer - bytesread;
								
								logging.Log(7, 0, "JCCORE", 0, 0, 509, "RecordReader: next message", "EOM detected2 ! :set offset to:"+offsetpointer,null);
								
								// return to caller. caller will later call again the next message and it will start with ROOT again to parse !
								
								eom = true;
								return returnvalue;
							}
							firsttime = false;
						}
						

						// check if end of file ...

						if (offsetpointer == totalfilesize)
						{
							logging.Log(7, 0, "JCCORE", 0, 0, 509, "RecordReader: next message", "EOF Reached for dbdef with terminator",null);
							
							returnvalue.eof = true;
							eof = true;
							return returnvalue;
						}

						// throw the resultcode of the processing of the record here
						
						if (resultcode != 0)
						{
							returnvalue.errorcode = resultcode;
							if (break_on_recorderror) return returnvalue;
						}

						bytesinrecord = 0;
						terminatorbytesok = 0;
						tmprecordlength = 0;
					}
					else // no terminatormatch yet : check if we reached end of file with no terminatormatch ...
					{
						// offsetpointer stays at the record start while bytes are scanned, so
						// offsetpointer + bytesinrecord is the current position in the file.
						// Reaching the file size without a full terminator is an error, not a
						// normal end of file.
						if (offsetpointer + bytesinrecord == totalfilesize )
						{
							eof = true;
							logging.Log(3, 0, "JCCORE", 184, 660, 509, "RecordReader: next message", "ERROR: EOF reached without record terminator match !", null);
							returnvalue.errorcode = -1603;
							returnvalue.eof = true;
							return returnvalue;
						}
					}
				}
			}
			catch (IOException e)
			{
				logging.Log(3, 0, "JCCORE", 184, 1, 509, "RecordReader: next message", "ERROR: IOException4 while reading byte:"+e.getMessage(), e);
				returnvalue.errorcode = -98;
				return returnvalue;
			}
		}
		else // end of file and recordlength is known for fixedrecordfiles
  {
      recordsize_incl_terminator = currentrecordsize + terminatorlength;

      // For example, 10-byte records with a 2-byte terminator and a blocksize of 6 give 72 bytes
      // per read.
      bytestoread = recordsize_incl_terminator * blocksize;


      while (!eof)
      {
      	// A block can end inside a message, so no message end is looked for here: firsttime
      	// stays true and every record up to the end of the file is passed on in this message.

        // A final partial block is accepted only if it holds a whole number of records. For
        // example, with 12-byte records, 36 remaining bytes pass, but 40 remaining bytes leave a
        // remainder of 4 and are rejected.
        if ((totalfilesize - offsetpointer) < bytestoread) // not enough left to read entire block
        {
            // check if we have fill records ....
           
            int remainder = (int)(totalfilesize - offsetpointer) % recordsize_incl_terminator;

            if (remainder != 0)
            {
	            logging.Log(3, 0, "JCCORE", 184, 659, 509, "RecordReader: next message", "ERROR:Invalid recordsize for fixed length records, remainder="+Integer.toString(remainder), null);
               returnvalue.errorcode = -1602;
               return returnvalue;
            }

            bytestoread = (int)(totalfilesize - offsetpointer);
        }

        bytebuffer = new byte[bytestoread];

        try
        {
            bytesread = randomfile.read(bytebuffer);
            offsetpointer += bytesread;

            // we have full record in buffer
            if (bytesread != bytestoread)
            {
                logging.Log(3, 0, "JCCORE", 184, 659, 509, "RecordReader: next message", "ERROR: Could not read all data for fixed length records,"+Integer.toString(bytestoread)+","+Integer.toString(bytesread), null);
                returnvalue.errorcode = -1602;
                return returnvalue;
            }
        }
        catch (IOException e)
        {
        	returnvalue.errorcode = -98;
          logging.Log(3, 0, "JCCORE", 184, 1, 509, "RecordReader: next message", "IO Exception3 while reading buffer:"+e.getMessage(), null);
          return returnvalue;
        }

        // now that we read the buffer completely, loop through it and call handleRecord for
        // each of the records in the block

        recordsread = bytesread / recordsize_incl_terminator;

        startpositions = new int[recordsread];

        for (int u = 0; u < recordsread; u++)
        {
        	startpositions[u] = (u*recordsize_incl_terminator);
        }

        resultcode = handleBuffer(bytebuffer, startpositions, recordsize_incl_terminator, logging, recordhandler);

        // End of file is flagged before a break or error return, so the caller also sees eof on
        // the last block.
        if (offsetpointer >= totalfilesize)
        {
          eof = true;
          
          logging.Log(7, 0, "JCCORE", 0, 0, 509, "RecordReader: next message", "EOF Reached for fixed dbdef",null);

          
          returnvalue.eof = true;
        }
      
        // if calling program wants to break, stop right here ....

        if (resultcode == BREAK_CALLBACK)
        {
        	returnvalue.errorcode = resultcode;
        	return returnvalue;
        }
        
        // process handlebuffer errors here ???
        if (resultcode != 0)
        {
        	returnvalue.errorcode = resultcode;
        	if (break_on_recorderror) return returnvalue;
        }

      }
		}

		return returnvalue;
	}

	
	/**
	 * Returns a single handled record from the data at the position specified in the
	 * parameter offset.
	 * <p>
	 * The errorcode of the resulting record holds the result of handling the record.
	 *
	 * @param offset The offset, relative to the startobject of the file. (from the beginof the file).
	 * @param logging The logging object where the method logs to, not null !
	 * @return RecordReaderRecord the recordreader record. null if some error
	 *
	 */
	public RecordReaderRecord getRecord(int offset, Logging logging)
	{
		RecordReaderRecord returnvalue = null;

		byte[] mybuffer = null;
		int recordsize_incl_terminator = 0;
		int bytestoread = 0;
		int bytesread = 0;
		int recordsread = 0;
		int resultcode = 0;

		if ((totalfilesize - offset) <= 0)
		{
      logging.Log(3, 0, "JCCORE", 184, 9, 510, "RecordReader: get record", "ERROR: No bytes left to process !", null);
			return returnvalue;
		}

    try
    {
    	randomfile.seek(offset);
    }
    catch (IOException e)
    {
      logging.Log(3, 0, "JCCORE", 184, 1, 510, "RecordReader: get record", "ERROR: IOException:"+e.getMessage(), e);
     	return returnvalue;
    }


    if (dbdefusesrecordterminator && !allrecordshavesamelength) // case1 preferred: we have common terminator for all recortypes
    {
      // read buffer N bytes until recordterminator found, decide on what type of recordlength we have etc ..


      byte singlebyte = 0;
      byte[] myterminator = dbdef.getRecordTerminator();
      int terminatorbytesok = 0;
      int tmprecordlength = 0;
      int bytesinrecord = 0;

      try
      {
          while (true) // we will break once we have a matching terminator match or eof is reached
          {
            bytestoread = (int)(totalfilesize - offset); // decide how much bytes to read

            singlebyte = randomfile.readByte();
            bytesinrecord++;
            tmprecordlength++;


            if (terminatorbytesok == 0)
            {
                if (singlebyte == myterminator[0]) terminatorbytesok = 1;
            }
            else
            {
                if (singlebyte == myterminator[terminatorbytesok])
                {
                    terminatorbytesok++;
                }
                else
                {
                    terminatorbytesok = 0;
                }
            }


            // Check if we reached the end of a record
            if (terminatorbytesok == terminatorlength)
            {
                randomfile.seek(offset);

                bytestoread = tmprecordlength; // the record terminator is accounted too !!!

                mybuffer = new byte[bytestoread];

                bytesread = randomfile.read(mybuffer);

                // we have full record in buffer
                if (bytesread != bytestoread)
                {
                	logging.Log(3, 0, "JCCORE", 184, 659, 510, "RecordReader: get record", "ERROR: could not read all bytes  for single record!", null);
                    return returnvalue;
                }

                break; // leave while loop,we have mybuffer filled !
            }
            else // no terminatormatch yet : check if we reached end of file with no terminatormatch ...
            {
                // This test uses offsetpointer, not the offset parameter. It therefore detects end
                // of file correctly only when offset equals offsetpointer.
                if (offsetpointer + bytesinrecord == totalfilesize )
                {
                  logging.Log(3, 0, "JCCORE", 184, 660, 510, "RecordReader: get record", "ERROR: EOF reached without record terminator match !", null);
                  return returnvalue;
                }
            }

          }
      }
      catch (IOException e)
      {
        logging.Log(3, 0, "JCCORE", 184, 1, 510, "RecordReader: get record", "ERROR: IO Exception while reading byte !:"+e.getMessage(), e);
      	return returnvalue;

      }
    }
    else // case2: only fixedrecordsize can be determined
    {
    	recordsize_incl_terminator = currentrecordsize + terminatorlength;

        bytestoread = recordsize_incl_terminator;

        mybuffer = new byte[bytestoread];

        try
        {
            bytesread = randomfile.read(mybuffer);
            // offsetpointer moves forward only in this branch. The terminator branch above leaves
            // it unchanged.
            offsetpointer += bytesread;

            // we have full record in buffer
            if (bytesread != bytestoread)
            {
            	logging.Log(3, 0, "JCCORE", 184, 1, 510, "RecordReader: get record", "ERROR IO: could not read all bytes for single record!", null);
              return returnvalue;
            }
        }
        catch (IOException e)
        {
        	logging.Log(3, 0, "JCCORE", 184, 1, 510, "RecordReader: get record", "ERROR: Exception while reading buffer  for single record!"+e.getMessage(), e);
          return returnvalue;
        }
    }

    // The full buffer length is passed, including the terminator, as handleRecord expects.
    resultcode = handleRecord(mybuffer, 0, mybuffer.length, logging, true, null); // true => only info

    returnvalue = lastrecordreaderrecord;
    if (returnvalue == null)
    {
    	logging.Log(3, 0, "JCCORE", 184, 661, 510, "RecordReader: get record", "ERROR: got null recordreader record from handlerecord() !", null);
    }
    else
    {
    	returnvalue.errorcode = resultcode;
    }

		return returnvalue;
	}

	/**
	 * Handle an entire buffer.
	 * Returns:
	 * 0 if OK
	 * <0 if error
	 * <br><pre>
	 * -95 : handlerecord : dbdef type not supported
   * -1605 error : handlerecord : No fields found in delimited record
   * -1607 error: handlerecord: no match found for recordtype
   * -1608 error : handlerecord : no fields found or no fieldcount match in fixed record
   * -789: BREAK_CALLBACK
   * other: JField error while parsing field data
	 * </pre>
	 * @return integer, see above
	 */
	private int handleBuffer(byte[] mybytes, int[] startpositions, int recordlength, Logging mylog, RecordReaderHandler recordhandler)
	{
		int returnvalue = 0;

		for (int i = 0; i < startpositions.length; i++)
		{
			returnvalue = handleRecord(mybytes, startpositions[i], recordlength, mylog, false, recordhandler);

			if (returnvalue != 0) return returnvalue;
		}



	 return returnvalue;
	}



	/**
   * Internal method, handles the given byte arrays as a standalone record and
   * calls the processDataRecord() method of the recordhandler for further processing.
   *
   * @param mybytes The byte array representing the record data
   * @param offset The offsetposition we need to use to get out record data from bytearray
   * @param length The length of the record data including the record terminator
   * @param logging The logging object where the method logs errors to, not null !
   * @param onlyinfo If set to true, the record is not passed to the recordhandler and the state of the reader
   *                 (previous recordtype, root detection) is not changed.
   * @param recordhandler The instance of the callback class for the current thread.
   * @return integer returnvalue, 0 if all ok, &lt; 0 if error (see handleBuffer())
   */
	private int handleRecord(byte[] mybytes, int offset, int length, Logging logging, boolean onlyinfo, RecordReaderHandler recordhandler)
	{
		// what object to return
		int returnvalue = 0;

		DbDefRecordType myrecordtype = null; // we need exclusive ownership to addfields etc !
		DbDefRecordType mypreviousrecordtype = null;

		// The length passed in includes the terminator. Subtracting it leaves only the payload,
		// which is what field parsing and recordtype matching use.
		int recorddatalength = (length - terminatorlength);
		int resultcode = 0;

		Vector fieldvector = null;
		JField jjfield = null;
		
		// The record is cleared before parsing starts, so an early error return leaves it null and
		// no stale record from an earlier call remains.
		lastrecordreaderrecord = null;


		// The count also includes records that later fail to match or parse.
		totalrecordsread++;

		byte[] recorddata = new byte[recorddatalength]; // last is terminator

		System.arraycopy(mybytes, offset, recorddata, 0, recorddatalength);

		logging.Log(7, 1, "JCCORE", 0, 0, 511, "RecordReader: handle record", "Record #"+totalrecordsread+":"+recorddatalength+":HANDLE RECORD:"+(new String(recorddata)), null);

		if (dbdef.getType() == Constants.DBDEFTYPE_FIXEDLENGTH)
		{
			// check if the recordlength is actually unique for this dbdef so we failfast over the entire logic ...
			
			myrecordtype = dbdef.getRecordForUniqueLength(recorddatalength);

			if (myrecordtype == null)
			{
				// look up the previously matched recordtype by name
				mypreviousrecordtype = dbdef.get(previousrecordtype);

			    myrecordtype = mypreviousrecordtype;

			  	// check if the previous used recordtype is a full match !!
			  	if (myrecordtype != null)
			  	{
			  		if (isThisFixedRecordType(myrecordtype, mybytes, offset, recorddatalength)) //   ok, single record
			  		{
			  			logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", "used previous ok", null);
			  		}
			  		else
			  		{
			  			myrecordtype = null;	// record not ok, go searching as normal
			  		}
			  	}

			  	// did not found maybe the previous ....
			  	if (myrecordtype == null)
			  	{
			  		// full scan through all recordtypes now with 2 part match.

					DbDefRecordType[] xlist = dbdef.getRecordTypes();
					// The scan starts at the previously matched type and then wraps around to
					// index 0. Runs of records of the same type therefore match on the first try.
					int previousindex = dbdef.getIndex(mypreviousrecordtype);

					// no previous recordtype found => start with the first one
					previousindex = (previousindex < 0) ? 0 : previousindex;



					for (int k = previousindex; k < xlist.length; k++) // start from last-to-last used recordtype
					{

						if (xlist[k] == null) continue;

						if (isThisFixedRecordType(xlist[k], mybytes, offset, recorddatalength))
						{
							myrecordtype = xlist[k];
							break;
						}
					}

					// search also the other side of array if nothing found for large arrays in dbdef

					if (myrecordtype == null)
					{
						for (int k = 0; k < previousindex; k++)
						{
							if (xlist[k] == null) continue;

							if (isThisFixedRecordType(xlist[k], mybytes, offset, recorddatalength))
							{
								myrecordtype = xlist[k];
								break;
							}
						}
					}
			  	}
			}
			else   // we found single match, but do some checking to save us on horrible errors ...
			{
					if (isThisFixedRecordType(myrecordtype, mybytes, offset, recorddatalength)) // we have single matching record
			  	{
						logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", "Match based on unique length", null);
			  	}
			  	else
			  	{
			  		myrecordtype = null;	// record not ok
			  	}
			}
		}
		else if (dbdef.getType() == Constants.DBDEFTYPE_DELIMITED)
		{
			fieldvector = parseDelimitedFields(mybytes, offset, recorddatalength, delimitedrecordfieldseparator, delimitedrecordreleasechar, delimitedrecordquotechar);
			if (fieldvector == null || fieldvector.size() < 1)
			{
				logging.Log(3, 0, "JCCORE", 184, 662, 511, "RecordReader: handle record", "ERROR: No fields found in delimited record", null);
				return -1605;
			}

			myrecordtype = dbdef.getRecordForUniqueFieldCount(fieldvector.size());

			if (myrecordtype == null)
			{
				mypreviousrecordtype = dbdef.get(previousrecordtype);
				myrecordtype = mypreviousrecordtype;

				// expensive: check all other recordtypes, if this previous one didnt match.
				// consider doing some tricks from the unique recordtype length selecter above
			  	if (myrecordtype != null)
			  	{
			  		if (isThisDelimitedRecordType(myrecordtype, mybytes, offset, recorddatalength, fieldvector))
			  		{
			  			logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", "used previous delimited ok", null);
			  		}
			  		else
			  		{
			  			myrecordtype = null;
			  		}
			  	}

			  	// if nothing was found: lets full scan through all records
			  	if (myrecordtype == null)
			  	{
					DbDefRecordType[] xlist = dbdef.getRecordTypes();
					int previousindex = dbdef.getIndex(mypreviousrecordtype);

					// no previous recordtype found => start with the first one
					previousindex = (previousindex < 0) ? 0 : previousindex;

					for (int k = previousindex; k < xlist.length; k++) // start from last-to-last used recordtype
					{
						if (xlist[k] == null) continue;

						if (isThisDelimitedRecordType(xlist[k], mybytes, offset, recorddatalength, fieldvector))
						{
							myrecordtype = xlist[k];
							break;
						}
					}

					// search also the other side of array if nothing found
					if (myrecordtype == null)
					{
						for (int k = 0; k < previousindex; k++)
						{
							if (xlist[k] == null) continue;

							if (isThisDelimitedRecordType(xlist[k], mybytes, offset, recorddatalength, fieldvector))
							{
								myrecordtype = xlist[k];
								break;
							}
						}
					}
			  	}
			}
			else   // we found single match, but do some checking to save us on horrible errors ...
			{
		    // must also check if its also the good record: performance penalty, but helps us in tricky situation of similar formats
		    if (isThisDelimitedRecordType(myrecordtype, mybytes, offset, recorddatalength, fieldvector)) // we have single matching record
		  	{
		    	logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", "Match delimited based on unique fieldcount", null);
		  	}
		  	else
		  	{
		  		myrecordtype = null;
		  	}
			}

		}
		else
		{
			logging.Log(3, 0, "JCCORE", 184, 10, 511, "RecordReader: handle record", "ERROR: only fixed/delimited are implemented in RecordReader", null);
			return -95;
		}

	  if (myrecordtype == null)
	  {
    	logging.Log(3, 0, "JCCORE", 184, 663, 511, "RecordReader: handle record", "ERROR: Cannot find match for recordtype !", null);
     	return -1607;
    }

    // When onlyinfo is true, as in getRecord, previousrecordtype and the root state are left
    // alone. This lets random access reads run without disturbing a nextMessage scan.
    if (!onlyinfo) // in onlyinfoMode: we get the endresult record, but we dont want to set the global status of previous recordtype !
    {
    	previousrecordtype = "";
    	previousrecordtype = myrecordtype.getName();
    }
	  
	  logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", " ---> resolved as recordtype:"+myrecordtype.getName(), null);

		// now we have the recordtype we need for the given records and byte array !!!

	  myrecordtype = myrecordtype.cloneIt(); // clone it to have actual object instance we need exclusively

	  if (dbdef.getType() == Constants.DBDEFTYPE_FIXEDLENGTH)
	  {
	  	fieldvector = parseFixedFields(myrecordtype, mybytes, offset, recorddatalength, logging);

		if (fieldvector == null || fieldvector.size() < 1 || fieldvector.size() != myrecordtype.getFieldCount())
		{
			logging.Log(3, 0, "JCCORE", 184, 664, 511, "RecordReader: handle record", "ERROR: No fields found or no fieldcount match in fixed record", null);
			return -1608;
		}
	  }

	  // show the fields we found (debug)

	  
	  String sss = "FIELDS:";
	    // These are debug lines only. The loop stops at the smaller of the two counts, so a
	    // delimited record with too few fields cannot overrun the vector here.
	    for (int i = 1; i <= myrecordtype.getFieldCount() && i <= fieldvector.size() ; i++)
	    {
	    	sss = sss + myrecordtype.get(i).getName()+"="+new String((byte[])fieldvector.elementAt(i-1))+":";
	    }
	    logging.Log(6, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", sss, null);

	    
	  // check if Root Record ...
	  if (!onlyinfo)
	  {
	  	// newroot is re-evaluated for every record. nextMessage reads it right after each
	  	// handleRecord call to detect the end of a message.
	  	newroot = false; // reset boolean !
	  	if (myrecordtype.getName().equals(rootrecordtype))
	  	{
		    logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", "Root Recordtype detected", null);
	  		newroot = true;
	  		recordsinroot = 0;
	  		previousbomoffset = bomoffset;
	  		// bomoffset is the offset inside the buffer that was passed in, not an offset in the
	  		// file. In the terminator loop that offset is always 0.
	  		bomoffset = offset;
	  	}
	  	
	  	recordsinroot++;
	  }
	  
	  

	  // record syntax checking: no use to check long fields if record is badly formatted anyway !!
	  if (checkrecordsyntax)
	  {
	  	logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", "Checking record syntax...", null);

      // no record syntax checking implemented

	  	logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", "...record syntax checking done", null);
	  }

	  // field syntax checking
	  if (checkfieldsyntax)
	  {
      logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", "Checking JField syntax...", null);

			int myfieldcount = myrecordtype.getFieldCount();
		  jjfield = null;
		  String ss = "";

      // This indexes the field vector by the recordtype's field count. For fixed records those two
      // counts were checked to be equal. For delimited records the count was checked while
      // matching.
      for (int i = 1; i <= myfieldcount; i++)
      {
          ss = (new String((byte[])fieldvector.elementAt(i-1)));

          jjfield = myrecordtype.get(i);
          jjfield.initTransient();

    			jjfield.setRoughData(ss);

    			resultcode = jjfield.ReadRoughDataString();

          if (resultcode != 0)
          {
              logging.Log(3, 0, "JCCORE", 184, 750, 511, "RecordReader: handle record", "ERROR: JField Error "+resultcode+" parsing field data: field="+jjfield.getName()+", data="+ss, null);
              // The first failing field stops the checks, but the record is still built and passed
              // to the handler. The error code is returned afterwards.
              returnvalue = resultcode;
              break;
          }
          
          logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", "JField "+jjfield.getName()+" was parsed OK",null);
      }

      logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", "...done checking JField syntax", null);
	  }
      
	  	// create single structure
	  	lastrecordreaderrecord = new RecordReaderRecord();
	  	lastrecordreaderrecord.rectype = myrecordtype;
	  	
	  	// callback to calling program only if allowed to do so
	  	if (!onlyinfo)
	  	{
        boolean bac = true; // back callback
        
        // The second root record seen in a message is not passed to the handler. It is delivered
        // as the first record of the next message, after the caller calls nextMessage again.
        if (newroot)
        {
        	bac = false;
        	if (firsttime) bac = true;
        }
        
        if (bac)
        {
          int callbackresultcode = recordhandler.processDataRecord(lastrecordreaderrecord);
          
          if (callbackresultcode == BREAK_CALLBACK)
          {
          	logging.Log(7, 0, "JCCORE", 0, 0, 511, "RecordReader: handle record", "Calling program requested a break of the callback", null);
          	return BREAK_CALLBACK;
          }
        }
	  	}
      
	  logging.Log(7, 2, "JCCORE", 0, 0, 511, "RecordReader: handle record", "...done handleRecord()", null);

		return returnvalue;
	}


	/**
	 * Calculate a rather basic checksum, used for the record terminator.
	 *
	 * @param bb The bytearray to use
	 * @return integer with checksum, -1 if bb is null
	 */
	public int calculateChecksum(byte[] bb)
	{
		int returnvalue = 0;

		if (bb == null) return -1;

		int arrlength = bb.length;

		for (int i = 0; i < arrlength; i++)
		{
			// The first byte has weight 0, so it never affects the sum. Terminators that differ
			// only in their first byte give the same checksum.
			returnvalue += (i * bb[i]);
		}

		return returnvalue;
	}

	
	
	private static Vector parseDelimitedFields(byte[] xbytes, int offset, int length, byte delimiter, byte releasechar, String quotechar)
	{
		Vector returnvalue = new Vector();

		int bytecount = 0;

		if (xbytes == null || offset > xbytes.length || xbytes.length < (offset + length)) return null;

		int fieldcount = 1;
		int fieldstartpos = 0;
		boolean wasreleasechar = false;
		Object tempfield = null;

 	 byte[] zbytes = xbytes;
	int currentfieldreleasechars = 0;
	int previousreleasechars = 0;

		// The loop bound is length, not offset + length. This is correct only when offset is 0,
		// which holds for every delimited call shown here.
		for (int i = offset; i < length; i++)
		{
			bytecount++;

			if (xbytes[i] == delimiter)
			{
				wasreleasechar = false;

				if (bytecount > 1)
				{
					// A delimiter directly after the release character is taken as data. The
					// release byte is removed by rebuilding zbytes one byte shorter.
					if (xbytes[i-1] == releasechar) wasreleasechar = true;
				}

				if (!wasreleasechar)
				{
					fieldcount++;
					// we have a field of fieldlength i - fieldstartpos
					tempfield = new byte[i - fieldstartpos - currentfieldreleasechars];

					// copy the bytes to the tempobject
					System.arraycopy(zbytes, fieldstartpos - previousreleasechars, (byte[])tempfield, 0, (i - fieldstartpos - currentfieldreleasechars));

					// check if we had quotechars, if yes, then skip the quotechars from the field
					String tempfield_ = new String((byte[])tempfield);

					if (!quotechar.equals(""))
					{
						// A field wrapped in quotes loses exactly one character at each end. The
						// check uses the whole quote string, but the trim removes only one
						// character.
						if (tempfield_.startsWith(quotechar) && tempfield_.endsWith(quotechar))
						{
							tempfield_ = tempfield_.substring(1, tempfield_.length()-1);
							tempfield = tempfield_.getBytes();
						}
					}

					// add to list
					returnvalue.addElement(tempfield);

					// calculate new fieldstartpos
					fieldstartpos = i + 1;
					// previousreleasechars records how many bytes have already been removed from
					// zbytes, so positions in xbytes can be mapped onto the shorter array.
					previousreleasechars += currentfieldreleasechars;
					currentfieldreleasechars = 0;
				}
				else
				{
					// new structure for bytedata zbytes: drop the release char
					currentfieldreleasechars += 1;
					// Every escaped delimiter means one more array copy. The cost therefore grows
					// with the record size times the number of escapes.
					byte[] ybytes = new byte[zbytes.length - 1]; // create 1 less length array

					System.arraycopy(zbytes, 0, ybytes, 0, i - currentfieldreleasechars - previousreleasechars);
					System.arraycopy(zbytes, i - previousreleasechars - currentfieldreleasechars+1, ybytes, i - previousreleasechars - currentfieldreleasechars, zbytes.length - i + previousreleasechars + currentfieldreleasechars -1);

					zbytes = ybytes;
				}
			}
		}

		// we will still have to process the last field !!!!

		if (fieldstartpos <= offset + length)
		{
			tempfield = new byte[(offset + length) - fieldstartpos];
			System.arraycopy(xbytes, fieldstartpos, (byte[])tempfield, 0, ((byte[])tempfield).length);

			byte[] abytes = (byte[])tempfield;
			int countreleasechars = 0;


			// new structure for bytedata abytes
			for (int i=0; i < ((byte[])tempfield).length; i++)
			{
				// In the last field, each delimiter byte is removed along with the byte before it,
				// which is expected to be the release character.
				if (abytes[i - countreleasechars] == delimiter)
				{
					byte[] bbytes = new byte[abytes.length-1]; // create 1 less length array

					System.arraycopy(abytes, 0, bbytes, 0, i - countreleasechars-1);
					System.arraycopy(abytes, i - countreleasechars, bbytes, i - countreleasechars-1, abytes.length - i + countreleasechars);
					countreleasechars++;

					abytes = bbytes;

				}
			}

			tempfield = abytes;
			// check if we had quotechars, if yes, then skip the quotechars from the field
			String tempfield_ = new String((byte[])tempfield);

			if (!quotechar.equals(""))
			{
				if (tempfield_.startsWith(quotechar) && tempfield_.endsWith(quotechar))
				{
					tempfield_ = tempfield_.substring(1, tempfield_.length()-1);
					tempfield = tempfield_.getBytes();
				}
			}


			// add to list
			returnvalue.addElement(tempfield);
		}

		return returnvalue;
	}

	private static Vector parseFixedFields(DbDefRecordType myrecordtype, byte[] xbytes, int offset, int length, Logging logging)
	{
		Vector returnvalue = new Vector();

		int fieldcount = 0;

		if (myrecordtype == null || xbytes == null || offset > xbytes.length || xbytes.length < (offset + length)) return null;

		byte[] bytefield = null;
		JField tempfield = null;

		int startpos = 0;
		int fieldlength = 0;

		fieldcount = myrecordtype.getFieldCount();

		for (int i = 1; i <= fieldcount; i++)
		{
			tempfield = myrecordtype.get(i);
			if (tempfield == null)
			{
				// A missing field definition adds an empty field and stops parsing. The count
				// check in handleRecord then turns this into error -1608.
				returnvalue.addElement(new byte[0]);
				break;
			}

			startpos = tempfield.getFieldStartPos()-1;
			fieldlength = tempfield.getFieldLength();

			// Field start positions in the dbdef begin at 1. The field must fit completely inside
			// the record data, otherwise the whole record is rejected.
			if (startpos < 0 || startpos > length || (startpos + fieldlength) > length)
			{
				String msg = "RecordReader.parseFixedFields():Invalid start/length for fixedrecordtype field !";
				if (logging != null)
				{
		        	logging.Log(3, 0, "JCCORE", 9, 750, 512, "RecordReader: parse fixed fields", "Invalid start/length for fixedrecordtype field !", null);
				}
				return null;
			}

			bytefield = new byte[fieldlength];
			

			System.arraycopy(xbytes, offset+startpos, bytefield, 0, fieldlength);
			returnvalue.addElement(bytefield);
		}

		return returnvalue;
	}

	private static boolean isThisFixedRecordType(DbDefRecordType rectype, byte[] xbytes, int offset, int length)
	{
		boolean returnvalue = false;

		if (rectype == null || xbytes == null || offset > xbytes.length || xbytes.length < (offset + length)) return false;

		// 2 steps: check recordlength and index on a specific position in record.
		// if no such position is defined, just the length will be enough to get the right parser.

		// bypass everything if userecordtypeidentifier is false
		if (rectype.getRecordLength() != length) return false;
		// With the identifier turned off, the length alone decides the match, so two types of the
		// same length cannot be told apart.
		if (rectype.useRecordtypeIdentifier() == false) return true;

		String rtypeid = rectype.getGeneratedRecordTypeString();
		int startpos = rectype.getGeneratedRecordTypeStartPos() - 1;
		int rtypeidlength = rtypeid.length();
		byte[] rtypebytes = null;

		// The identifier must lie completely inside the buffer. Its start position in the
		// definition begins at 1.
		if (offset + startpos >= xbytes.length || (offset + startpos + rtypeidlength) > xbytes.length) return false;

		rtypebytes = new byte[rtypeidlength];

		System.arraycopy(xbytes, offset + startpos, rtypebytes, 0, rtypeidlength);

		if (rtypeid.equals(new String(rtypebytes)))
		{
			return true; // bingo we have found match on right position in record
		}

	  return returnvalue;
	}

	private static boolean isThisDelimitedRecordType(DbDefRecordType rectype, byte[] xbytes, int offset, int length, Vector fieldvector)
	{
		boolean returnvalue = false;

		if (rectype == null || fieldvector == null || xbytes == null || fieldvector.size() < 1 || offset > xbytes.length || xbytes.length < (offset + length)) return false;

		// 2 steps: check fieldcount and the identifier in a specific field of the record.
		// if no such field is defined, just the fieldcount will be enough to get the right parser.

	    // bypass everything if userecordtypeidentifier is false
	    if (rectype.getFieldCount() != fieldvector.size()) return false;
	    if (rectype.useRecordtypeIdentifier() == false) return true;

	    String rtypeid = rectype.getGeneratedRecordTypeString();
		// Field numbers in the definition begin at 1. This bound check also rejects the last field
		// as an identifier field.
		int rtypefieldnumber = rectype.getGeneratedRecordTypeFieldNumber() - 1;	// starts with 0
		int rtypeidlength = rtypeid.length();
		byte[] rtypebytes = null;

		if (rtypefieldnumber < 0 || rtypefieldnumber >= (fieldvector.size()-1)) return false;

		rtypebytes = (byte[])fieldvector.elementAt(rtypefieldnumber);

		if (rtypeid.equals(new String(rtypebytes)))
		{
			return true; // bingo we have found match on right position in record
		}

	    return returnvalue;
	}

	
	
	public String getVersion() { return VERSION; }
}
