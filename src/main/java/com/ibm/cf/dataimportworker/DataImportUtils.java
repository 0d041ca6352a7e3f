package com.ibm.cf.dataimportworker;

import com.ibm.cf.CFException;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static utilities used by the DataImport code.
 *
 */

public class DataImportUtils {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Software Ltd.\n\nPID 5725-P56\n\n(C) Copyright Example Software Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Software Ltd.\n\n"; 

    /**
     * CLS names the class in entering, exiting and logp records, while the logger itself is shared
     * by the whole package through PKG.
     */
    private static final String CLS = DataImportUtils.class.getName();
    private static final String PKG = DataImportUtils.class.getPackage().getName();
    private static final Logger _logger = Logger.getLogger(PKG);

    public static final String QC = "\"";  // Double quote character
    public static final int MAX_NUM_PERCENT_TOKENS = 200;

    /**
     * Find the element with the given id in the metadata tree that contains
     * <code>srcPojo</code>. The search starts at the root of that tree.
     *
     * @param  srcPojo <code>MetadataElementPOJO</code> any element of the tree
     *         to search
     * @param  metadata_element_id id of the element to look for
     * @return <code>MetadataElementPOJO</code> of the element with id metadata_element_id
     * @throws CFException if the element is not found or the parent chain is too long
     */

    public static MetadataElementPOJO getRelatedMetadataElementPOJO(MetadataElementPOJO srcPojo, Long metadata_element_id)
      throws CFException 
    {
	String method = "getRelatedMetadataElementPOJO";
	if (_logger.isLoggable(Level.FINER))
	    _logger.entering(CLS, method, new Object[] {srcPojo,
						      metadata_element_id});

	// Stays null until findElement runs; the check below turns a null result into a CFException,
	// so callers never receive null.
	MetadataElementPOJO pojo_ret = null;

	// First, find root of file
	int loop_check = 0;
	while (srcPojo.getParent_element() != null) {
	    // Caps the walk up the parent chain at 5000 steps, so a cyclic parent link raises an
	    // exception instead of looping forever.
	    if (++loop_check > 5000)
		throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] {"getRelatedMetadataElementPOJO() overflow."});
	    srcPojo = srcPojo.getParent_element();
	}

	// Then, scan down and return found node
	pojo_ret = srcPojo.findElement(metadata_element_id);

	// A missing id is reported as UNKNOWN_ERROR carrying the id, and the method has no null return
	// path.
	if (pojo_ret == null) {
	    throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] {"element_id=" + metadata_element_id});
	}
	if (_logger.isLoggable(Level.FINER))
	    _logger.exiting(CLS, method, srcPojo.getSequence());
	return pojo_ret;
    }

    public static String escapeSQLIdentifier(String ident) {
        final String method = "";
        
        // The identifier may be qualified, such as: db.schema.table.column_name
        // so split at the dot, quote each part and join them with dots,
        // then remove the trailing dot left after the last part.
        //
        // For example: name.firstname becomes: "name"."firstname"
        
        String[] parts = ident.split("\\.");
        // Each part is wrapped in double quotes with any embedded quote doubled, so a"b becomes
        // "a""b" followed by a dot.
        StringBuffer sb = new StringBuffer();
        int idx = 0;
        for (idx = 0; idx < parts.length; idx++) 
            sb.append("\"" + parts[idx].replace("\"", "\"\"") + "\"" + "."); 
        String qualIdentifier = sb.toString();
        // For a single part x the buffer holds "x". with length 4 and the dot at index 3, so the
        // check passes and the result is "x".
        int dotIndex = qualIdentifier.lastIndexOf('.');
        int length = qualIdentifier.length();
        // The last character is the trailing dot, so remove it
        if(dotIndex > 1 && dotIndex+1 == length)
            qualIdentifier = qualIdentifier.substring(0, dotIndex);
        
        // The method name passed to logp here is an empty string.
        if(_logger.isLoggable(Level.FINEST))
            _logger.logp(Level.FINEST, CLS, method, 
                         "(" + ident + ") escaped to (" + qualIdentifier + ")");
        
        
        return qualIdentifier;
    }

}
