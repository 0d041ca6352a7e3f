package com.ibm.cf.common.util;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * This is a very simple CSV Reader class.  Given a reader, each call to readNext reads one record of a CSV
 * file and returns its fields as a String array back to the caller.  For users of this API a string of fields
 *  _MUST_ be enclosed in double quotes if you want to use characters in the string that are reserved CSV 
 *  file characters (comma, line ends, etc).  A double quote inside a quoted field is written as two
 *  double quotes.
 * 
 * 
 *
 */
public class CSVReader {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	
	private static final String sourceClass = CSVReader.class.getName();
	private static final String sourcePackage = CSVReader.class.getPackage().getName();
	private static final String LOGGER_NAME = sourcePackage + "." + sourceClass;

    private static Logger _logger = Logger.getLogger(LOGGER_NAME);

	/**
	 * Comma unless the two-argument constructor sets another separator.
	 */
	private char _sep_char = ',';
	Reader 		 _inputFile;
	boolean      _debug = false;

	/**
	 * The constructor
	 * 
	 * @param inputFile - the reader we get data from
	 * @param sep_char - the separator character (',', ';')
	 */
	public CSVReader(Reader inputFile, char sep_char) {
		_inputFile = inputFile;
		_sep_char = sep_char;
	}
	
	/**
	 * The other constructor for a comma separated input file.
	 * 
	 * @param inputFile - the reader we get data from
	 */
	public CSVReader (Reader inputFile) {
		_inputFile = inputFile;
	}
	
	/**
	 * After you are done with the reader, you must close the reader
	 */
	public void close() {
		if ( _inputFile != null ) {
			try {
				_inputFile.close();
			}
			catch (IOException e) {
	    		_logger.logp(Level.WARNING, sourceClass, "close", "Exception caught closing the input file:", e);
			}
		}
	}
	
	/**
	 * Call this method to enable debugging output
	 * 
	 * @param enableDebugging -- true to enable additional logging, false to disable
	 */
	public void debug( boolean enableDebugging ) {
		_debug = enableDebugging;
	}
	
	/**
	 * Read the next CSV record from the input file.  This method returns null if no more CSV records
	 * can be read.
	 * 
	 * @return the array of fields of the CSV record
	 */
	public String[] readNext() {
		final String sourceMethod = "readNext";
		String[] result = null;
		
		try {
			// Trace output needs both the debug flag and the logger level, so enabling FINER
			// logging alone stays quiet.
			if ( _debug && _logger.isLoggable(Level.FINER) ) {
	    		_logger.entering(sourceClass, "readNext");
			}
			
			LinkedList<String> fields = new LinkedList<String>();
			StringBuilder field = new StringBuilder();
			boolean endOfLine = false;
			boolean inQuote = false;
			boolean previousWasQuote = false;
			boolean endOfField = false;
			// Counts characters consumed in this record, not bytes; it only tells whether the
			// record has started.
			int bytesRead = 0;
					
			int inputChar = _inputFile.read();
		
			while ( (inputChar != -1) && !endOfLine ) {
				
				if ( _debug && _logger.isLoggable(Level.FINEST) ) {
		    		_logger.finest("inputChar = '" + (char)inputChar + "'");
				}
				
				// End-of-line and carriage-return characters are skipped if they occur as the first
				// character we consume in a CSV line, such as the rest of a "\r\n" line end.
				if ( ((inputChar == '\r') || (inputChar == '\n')) && 
			         (bytesRead == 0) ) {
					// Skip this character as the first thing in the record.
				} else {
					bytesRead++;

					// A quote that is not followed by a second quote closes the quoted field, and
					// the current character is then handled as unquoted: for "ab",c the comma
					// after b ends the field.
					if ( inQuote &&              // We were in quoted field and had hit a quote...
						 previousWasQuote &&     // but next character wasn't a quote so we've exited the quoted field ...
						 (inputChar != '"')){    // and we need to reset so we don't think the next char is part of a quoted field
						inQuote = false;
						if ( _debug && _logger.isLoggable(Level.FINEST) ) {
				    		_logger.finest("Leaving quoted field");
						}
						previousWasQuote = false;
					} else if ( inQuote &&              // We were already in a quoted field...
							    previousWasQuote &&     // and we saw a quote previously...
							    (inputChar == '"') ) {  // and our current char is an escaped quote
						if ( _debug && _logger.isLoggable(Level.FINEST) ) {
				    		_logger.finest("Found escaped quote");
						}
						// The second quote of a pair is kept as data, so "a""b" yields a"b.
						previousWasQuote = false;						
					} else if ( inQuote &&         // We were already in a quoted field... 
								(inputChar == '"')){ // and we found the start of the escaped quote sequence
						// We have to escape this quote and not count this character as field data.
						previousWasQuote = true;
						// 0 marks a character that is not field data, so a NUL in the input is
						// also dropped.
						inputChar = 0; // turn off this character
					} else if ( inputChar == '"' ) { // We found the start of the quote sequence...
						// We have to escape this quote and not count this character as field data.
						inQuote = true;
						inputChar = 0; // turn off this character
						if ( _debug && _logger.isLoggable(Level.FINEST) ) {
				    		_logger.finest("Starting quote field");
						}						
					}
					
					// determine which type of separator we've found
					if ( ((inputChar == '\r') || (inputChar == '\n')) &&  // if we have hit the end of line
						 !inQuote ) { // but we are not in a quoted field, then end-of-line indicators are special
						endOfLine = true;  // indicate we've hit the end of the line
						if ( _debug && _logger.isLoggable(Level.FINEST) ) {
				    		_logger.finest("Reached end of line.");
						}
					}
					if ( (inputChar == _sep_char) &&
						 !inQuote ) {
						endOfField = true;
						if ( _debug && _logger.isLoggable(Level.FINEST) ) {
				    		_logger.finest("Reached end of field");
						}
					}
		
					// we have finished the current field either with an end-of-line or end-of-field separator character
					if ( endOfField || endOfLine ) {
						// A trailing separator adds an empty field, but a line end directly after
						// a separator adds one as well, so a,b, yields three fields.
						fields.add(field.toString());
						if ( _debug && _logger.isLoggable(Level.FINEST) ) {
				    		_logger.finer("read field:  " + fields.getLast());
						}
						field = new StringBuilder();
						endOfField = false; // set this back to false so we don't get a false end of field.
					} else if (inputChar != 0) {
						// A value of 0 marks a quote character that was turned off above
						field.append((char)inputChar);
						if ( _debug && _logger.isLoggable(Level.FINEST) ) {
				    		_logger.finest("adding = '" + (char)inputChar + "' to the field");
						}
					}
				}
				
				if ( !endOfLine ) {
					// Stopping at the line end leaves the next character unread for the following
					// call.
					inputChar = _inputFile.read();
				}
			}
			
			// Any partial field gets put into the fields when finish reading a line.
			if ( !endOfLine && (bytesRead > 0) ) {
				fields.add(field.toString());
			}
			
			// An empty or all-blank-line input returns null, which callers take as end of data.
			if ( fields.size() > 0 ) {
				result = new String[fields.size()];
				fields.toArray(result);
			}
		}
		catch (Throwable t) {
    		_logger.logp(Level.WARNING, sourceClass, "readNext", "Exception caught reading from the input file:", t);
		}
		finally {
			if ( _debug && _logger.isLoggable(Level.FINER) ) {
				_logger.exiting(sourceClass, "readNext", "returning " + (result == null ? "0" : Integer.toString(result.length)) + " fields" );
			}			
		}
		
		// if no fields were read, this will return null, otherwise we'll return back a String[].
		return result;
	}
}
