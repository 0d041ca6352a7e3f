package com.ibm.cf.action;

import com.ibm.cf.analysis.message.ResultProperty;
import com.ibm.cf.dao.config.pojo.AssessmentActionPOJO;
import com.ibm.cf.dao.config.pojo.AssessmentActionValue;
import com.ibm.cf.dao.config.pojo.AssessmentResultEntity;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Coordinates individual action processing.
 *
 */
public abstract class ActionHandler {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 0000-X00\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n";

    /**
     * Class Name.
     */
    private static final String CLS = ActionHandler.class.getName();

    /**
     * The logger.
     */
    protected static Logger _logger = Logger.getLogger(ActionHandler.class.getPackage().getName());

    /**
     * Perform the action.
     * 
     * @param analysisRunID
     * 
     * @param result
     * @param action
     * @throws Exception
     */
    abstract public void run(long analysisRunID, AssessmentResultEntity result, AssessmentActionPOJO action)
            throws Exception;

    /**
     * Format a string replacing properties with their values.
     * 
     * @param original string containing the properties.
     * @param properties that may be used.
     * @return string with the properties replaced with their values.
     */
    protected String format(String original, List<ResultProperty> properties) {
        // A null template comes back unchanged, but the null check on properties is absent, so a
        // null list throws here.
        if (original == null) {
            return original;
        }
        if (properties.size() == 0) {
            return original;
        }
        // Without any "${" marker there is nothing to replace, so the copy below is skipped.
        if (original.indexOf("${", 0) == -1) {
            return original;
        }

        int sp = 0;
        int ix, ix2;
        // The 50 extra characters are only an initial capacity guess; the builder grows as values
        // are appended.
        StringBuilder sb = new StringBuilder(original.length() + 50);
        // sp marks the first character not yet copied; each pass copies the literal text before a
        // marker, then the marker or its value.
        while ((ix = original.indexOf("${", sp)) != -1) {
            // An opening marker with no closing brace ends the scan, and the rest is copied
            // literally after the loop.
            if ((ix2 = original.indexOf('}', ix)) == -1) {
                break;
            }
            sb.append(original.substring(sp, ix));
            sp = ix2 + 1;
            // The name runs between "${" and the first "}", e.g. "${host}" gives "host"; a nested
            // "${" is taken as part of the name.
            String pType = original.substring(ix + 2, ix2);
            boolean found = false;
            // Only the first property with a matching type is used, so duplicate types never
            // contribute a second value.
            for (ResultProperty rp : properties) {
                if (pType.equals(rp.getPropertyType())) {
                    found = true;
                    sb.append(rp.getPropertyValue());
                    // The subclass hook runs once for each replaced marker, so a name used twice
                    // in the template triggers it twice.
                    handleFormatResultProperty(properties, rp);
                    break;
                }
            }
            if (!found) {
                // An unknown name keeps its marker verbatim, so "${x}" with no x property stays
                // "${x}".
                sb.append(original.substring(ix, ix2 + 1));
            }
        }
        sb.append(original.substring(sp));
        return sb.toString();
    }

    /**
     * Allows sub-classes to do any additional processing on appropriate property.
     * 
     * @param properties the properties that if the property is going to be used for assessment.
     * @param rp the resultproperty in the list currently has the appropriate property.
     */
    protected abstract void handleFormatResultProperty(List<ResultProperty> properties, ResultProperty rp);

    /**
     * Get a named value.
     * 
     * @param values
     * @param stereotype
     * @param defaultValue
     * @return
     */
    protected String getValue(List<AssessmentActionValue> values, String stereotype, String defaultValue) {
        final String methodName = "getValue";
        _logger.entering(CLS, methodName, stereotype);
        String result = defaultValue;
        for (Iterator<AssessmentActionValue> iter = values.iterator(); iter.hasNext();) {
            AssessmentActionValue value = iter.next();
            // Matching is case sensitive, and a null stereotype throws here unless the list is
            // empty.
            if (stereotype.equals(value.getType())) {
                // The matched entry is removed from the caller's list, so a second call for the
                // same stereotype finds the next duplicate or falls back to the default.
                iter.remove();
                result = value.getValue();
                break;
            }
        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }

    /**
     * Get a named value.
     * 
     * @param properties
     * @param stereotype
     * @return
     */
    protected String getValue(List<ResultProperty> properties, String stereotype) {
        final String methodName = "getValue";
        _logger.entering(CLS, methodName, stereotype);
        String result = null;
        for (Iterator<ResultProperty> iter = properties.iterator(); iter.hasNext();) {
            ResultProperty value = iter.next();
            // Like the other overload, this removes the first match from the caller's list, and it
            // returns null rather than a default when nothing matches.
            if (stereotype.equals(value.getPropertyType())) {
                iter.remove();
                result = value.getPropertyValue();
                break;
            }
        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }
}
