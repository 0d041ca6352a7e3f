package com.ibm.cf.dao.data_import;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.utils.DAOException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CSVMetadataExtractor {
	
	public static final String COPYRIGHT =

			"\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	
	private static final String CLS = CSVMetadataExtractor.class.getName();
	private static final String PKG = CSVMetadataExtractor.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	public static MetadataElementPOJO extractMetadata(long srcSystemId, File csvFile) throws DAOException, CFException {
		return extractMetadata(srcSystemId, csvFile, ",");
	}
	
	
	/**
	 * Builds a "csvfile" element whose children are one "csvcolumn" element per header token.
	 * CFExceptions from validation pass through unchanged; anything else, including I/O errors and
	 * a file with no header line, becomes UNKNOWN_ERROR.
	 */
	public static MetadataElementPOJO extractMetadata(long srcSystemId, File csvFile, String sepChar) throws DAOException, CFException {
		final String methodName = "extractMetadataUsingSeparator";
		
		if (_logger.isLoggable(Level.FINER)) { _logger.entering(CLS, methodName, new Object[]{srcSystemId, csvFile, sepChar});}
		
		MetadataElementPOJO topElement = null;
		
		try {
			
			// Create an element for the CSV file itself.
			topElement = new MetadataElementPOJO();
			topElement.setFocal_element(null);
			topElement.setMetadata_element_datatype(null);
			topElement.setMetadata_element_type(GenericTypeDAO.getByStereotype(StereotypeLookupType.METADATA_ELEMENT_TYPE, "csvfile"));
			topElement.setName(csvFile.getName());
			topElement.setParent_element(null);
			// getCanonicalPath can throw IOException, which ends up as UNKNOWN_ERROR.
			topElement.setQualified_identifier(csvFile.getCanonicalPath());
			topElement.setSequence(0);
			topElement.setSequence_band(0);
			topElement.setSystem_id(srcSystemId);
			
			extractHeader(topElement, csvFile, sepChar);
			
		} catch (CFException e) {
			throw e;
		} catch (Exception e) {
			_logger.logp(Level.SEVERE, CLS, methodName, "Encountered unexpected exception.", e);
			throw new DAOException(CFReason.UNKNOWN_ERROR); 
		}
		
		return topElement;
		
	}
	
	private static void extractHeader(MetadataElementPOJO topElement, File csvFile,
			String sepChar) throws IOException, DAOException, CFException {
		
		BufferedReader reader = null;
		String aLine;
		
		reader = new BufferedReader(new FileReader(csvFile));
		try {
			// Skip leading blank lines.
			do {
				// Only the first non-blank line is read, so the reader is closed right after;
				// aLine ends null if the file is empty or all blank.
				aLine = reader.readLine();
				aLine = aLine != null ? aLine.trim() : null;
			} while (aLine != null && aLine.length() == 0);
		} finally {
			reader.close();
		}
		
		// split takes a regex, so other metacharacters such as "." or "+" are not escaped and
		// would split wrongly; only "|" is handled.
		if ("|".equals(sepChar)) {
			// If the user happens to specify "|" as the separator char,
			// change sepChar to a bracketed variant that will work properly
			// in the String.split(regex) method call.
			sepChar = "\\|";
		}
		
		// When aLine is null or empty, the one empty token below reports the missing header.
		String[] tokens = { "" };
		if (aLine != null && ! ("".equals(aLine))) {
			// Got *something*; split it into tokens.
			tokens = aLine.split(sepChar);
		}
		
		Set<String> junk_dups = new HashSet<String>();  // Using Set rather than List here because we only care that there
		// are no duplicates; using set.add() lets us check for this in a single operation.
		for (int i=0; i < tokens.length; i++) {
			tokens[i] = tokens[i].trim();
			
			// Duplicates are case-insensitive: "Id" and "ID" clash. The first empty token reports a
			// missing header before a second one could clash.
			if (! junk_dups.add(tokens[i].toLowerCase())) {
				// Set.add() will return "true" on successful insertion of a new token.  If the token
				// wasn't successfully inserted, we've detected a duplicate column header.
				throw new CFException(CFReason.DATAIMPORT_CSV_DUPLICATE_HDR_TOKEN, new Object[]{tokens[i], csvFile.getAbsolutePath()});  // duplicate column header token
			}
			
			if (tokens[i].length() == 0) {
				// Column position is reported 1-based: the third token gives 3.
				throw new CFException(CFReason.DATAIMPORT_CSV_MISSING_HDR_TOKEN, new Object[]{1 + i, csvFile.getAbsolutePath()});  // missing column header token
			}
			
			for (int x=0; x < tokens[i].length(); x++) {
				char ch = tokens[i].charAt(x);
				// Only letters, digits and '_' are accepted; spaces inside a name, such as "first
				// name", are rejected after the trim.
				if (! Character.isLetterOrDigit(ch) && '_' != ch) {
					throw new CFException(CFReason.DATAIMPORT_CSV_INVALID_CHAR, new Object[]{ch, tokens[i], csvFile.getAbsolutePath()});
				}
			}
		}
		
		ArrayList<MetadataElementPOJO> elements = new ArrayList<MetadataElementPOJO>();
		for (int i=0; i < tokens.length; i++) {
			MetadataElementPOJO element = new MetadataElementPOJO();
			element.setFocal_element(null);
			element.setMetadata_element_datatype(null);
			element.setMetadata_element_type(GenericTypeDAO.getByStereotype(StereotypeLookupType.METADATA_ELEMENT_TYPE, "csvcolumn"));
			element.setName(tokens[i]);
			element.setParent_element(topElement);
			element.setQualified_identifier(tokens[i]);
			// Sequence is 0-based and follows header order, while the parent file element also
			// uses sequence 0.
			element.setSequence(i);
			element.setSequence_band(0);
			element.setSystem_id(topElement.getSystem_id());
			
			elements.add(element);
		}
		topElement.setChildren(elements);
	}

}
