/*
 * Turns repository schema objects such as resources, identifiers, versions, custom property
 * values, descriptions and dates into bracketed, readable text. Each formatter returns the literal
 * null for a null argument and otherwise writes "[type : 'Name'" followed by ", field : value"
 * pairs and a closing bracket. Composite formatters build their output by calling the overload
 * that matches each field's static type, so a Resource expands through its dates, lists and
 * version. List helpers wrap elements in square brackets and separate them with ", ". Everything
 * is static and shares no state, so calls can happen in any order.
 */
package com.ibm.cf.integration.spss.cds;

import com.spss.repository.schema.jaxb.CreatedBy;
import com.spss.repository.schema.jaxb.CreationDate;
import com.spss.repository.schema.jaxb.CustomPropertyValue;
import com.spss.repository.schema.jaxb.CustomPropertyValueType;
import com.spss.repository.schema.jaxb.Description;
import com.spss.repository.schema.jaxb.EncryptionKey;
import com.spss.repository.schema.jaxb.FreeformValue;
import com.spss.repository.schema.jaxb.IdentificationSpecifier;
import com.spss.repository.schema.jaxb.Identifier;
import com.spss.repository.schema.jaxb.ModificationDate;
import com.spss.repository.schema.jaxb.ObjectCreationDate;
import com.spss.repository.schema.jaxb.ObjectLastModifiedBy;
import com.spss.repository.schema.jaxb.ObjectLastModifiedDate;
import com.spss.repository.schema.jaxb.Resource;
import com.spss.repository.schema.jaxb.ResourceSpecifier;
import com.spss.repository.schema.jaxb.SelectValue;
import com.spss.repository.schema.jaxb.SelectionValue;
import com.spss.repository.schema.jaxb.Title;
import com.spss.repository.schema.jaxb.Version;
import com.spss.repository.schema.jaxb.VersionSpecifier;

import java.util.List;

/**
 * Holds only static methods with no fields; Java picks the overload from the argument's
 * compile-time type, so the same name toString formats every supported type.
 */
public class ToStringHelper {
    
    /**
     * Quoting keeps values apart in the output: "abc" gives 'abc', the empty string gives '' and a
     * null reference gives the bare word null.
     */
    public static String toString(String string) {
    	StringBuilder sb = new StringBuilder();
    	if (string != null) {
    		sb.append("'").append(string).append("'");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
    
    /**
     * Joins the elements in brackets, quoting each through toString(String); for example ["a",
     * null] gives ['a', null], an empty list gives [] and a null list gives null.
     */
    public static String StringListToString(List<String> strings) {
    	StringBuilder sb = new StringBuilder();
    	if (strings != null) {
    		sb.append("[");
        	// The flag adds the separator before every element except the first, so no separator
        	// is left over at either end.
        	boolean notFirst = false;
        	for (String string: strings) {
        		if (notFirst) {
        			sb.append(", ");
        		} else {
        			notFirst = true;
        		}
        		sb.append(toString(string));
        	}
        	sb.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
    
    /**
     * Formats one selection entry by quoting its value through the String overload.
     */
    public static String toString(SelectionValue value) {
    	StringBuilder sb = new StringBuilder();
    	if (value != null) {
        	sb.append("[type : 'SelectionValue', ");
        	sb.append(", value : ").append(toString(value.getValue()));
			sb.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
    
    /**
     * Uses the same bracket-and-separator join as the other list helpers; toString(SelectValue)
     * calls it for its entries.
     */
    public static String SectionValueListToString(List<SelectionValue> selectionValues) {
    	StringBuilder sb = new StringBuilder();
    	if (selectionValues != null) {
    		sb.append("[");
        	boolean notFirst = false;
        	for (SelectionValue value: selectionValues) {
        		if (notFirst) {
        			sb.append(", ");
        		} else {
        			notFirst = true;
        		}
        		sb.append(toString(value));
        	}
        	sb.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
 
    /**
     * Writes the language and the value, each quoted or null on its own.
     */
    public static String toString(Description description) {
    	StringBuilder sb = new StringBuilder();
    	if (description != null) {
        	sb.append("[type : 'Description'");
        	sb.append(", language : ").append(toString(description.getLanguage()));
        	sb.append(", value : ").append(toString(description.getValue()));
			sb.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
    
    /**
     * Same join pattern, with each element formatted by toString(Description).
     */
    public static String DescriptionListToString(List<Description> descriptions) {
    	StringBuilder sb = new StringBuilder();
    	if (descriptions != null) {
    		sb.append("[");
        	boolean notFirst = false;
        	for (Description value: descriptions) {
        		if (notFirst) {
        			sb.append(", ");
        		} else {
        			notFirst = true;
        		}
        		sb.append(toString(value));
        	}
        	sb.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
    
    /**
     * Nests the selection list inside this record, so the output has two levels of brackets, e.g.
     * selectionValue : [[type : 'SelectionValue'...], ...].
     */
    public static String toString(SelectValue select) {
    	StringBuilder sb = new StringBuilder();
    	if (select != null) {
        	sb.append("[type : 'SelectValue', ");
        	sb.append(", selectionValue : ").append(SectionValueListToString(select.getSelectionValue()));
			sb.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
    
    /**
     * Prints the result of the type's value() call, quoted, inside its own record.
     */
    public static String toString(CustomPropertyValueType valueType) {
    	StringBuilder sb = new StringBuilder();
    	if (valueType != null) {
        	sb.append("[type : 'CustomPropertyValueType', ");
        	sb.append(", value : ").append(toString(valueType.value()));
			sb.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
    
    /**
     * Has no null branch, so d must be non-null because doubleValue() is called on it directly;
     * 2.5 gives 2.5, left unquoted, unlike the string output.
     */
    public static String toString(Double d) {
    	return Double.toString(d.doubleValue());
    }
    
    /**
     * The field type decides which typed accessor is read, so only the value for that type is
     * printed; getType() must return non-null, since value() is called on it before any check.
     */
    public static String toString(FreeformValue freeform) {
    	StringBuilder sb = new StringBuilder();
    	if (freeform != null) {
        	sb.append("[type : 'FreeformValue', ");
        	CustomPropertyValueType valueType = freeform.getType();
        	String valueTypeValue = valueType.value();
        	sb.append(", freeformType : ").append(toString(valueType));
        	// The tests run in the order boolean, date, number, person, string, and the first
        	// match wins; each test compares the constant with both the type object and its
        	// value() string.
        	if (CustomPropertyValueType.BOOLEAN.equals(valueType) || CustomPropertyValueType.BOOLEAN.equals(valueTypeValue)) {
        		sb.append(", value : ").append(freeform.getStringValue()); //NOTE: Boolean is read through the String accessor
        	} else if (CustomPropertyValueType.DATE.equals(valueType) || CustomPropertyValueType.DATE.equals(valueTypeValue)) {
        		// A date is written through toXMLFormat(), giving the XML Schema text form, and
        		// then quoted; getDateValue() must be non-null here.
        		sb.append(", value : ").append(toString(freeform.getDateValue().toXMLFormat()));
        	} else if (CustomPropertyValueType.NUMBER.equals(valueType) || CustomPropertyValueType.NUMBER.equals(valueTypeValue)) {
        		// A number goes through the Double overload, so it is printed unquoted and must be
        		// non-null.
        		sb.append(", value : ").append(toString(freeform.getNumberValue()));
        	} else if (CustomPropertyValueType.PERSON.equals(valueType) || CustomPropertyValueType.PERSON.equals(valueTypeValue)) {
        		sb.append(", value : ").append(toString(freeform.getPersonValue()));
        	} else if (CustomPropertyValueType.STRING.equals(valueType) || CustomPropertyValueType.STRING.equals(valueTypeValue)) {
         		sb.append(", value : ").append(toString(freeform.getStringValue()));
        	} else {
        		// When no branch matches, no value is printed; only the raw type string appears,
        		// so a reader can see which type was not handled.
        		sb.append(", unrecongizedValueType : ").append(toString(valueTypeValue));
        	}
			sb.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
    
    /**
     * Always writes all four fields, so a value that uses only freeform or only select still shows
     * the other one as null.
     */
    public static String toString(CustomPropertyValue value) {
    	StringBuilder sb = new StringBuilder();
    	if (value != null) {
        	sb.append("[type : 'CustomPropertyValue', ");
        	sb.append(", identifier : ").append(toString(value.getIdentifier()));
        	sb.append(", label : ").append(toString(value.getLabel()));
        	sb.append(", freeform : ").append(toString(value.getFreeform()));
        	sb.append(", select : ").append(toString(value.getSelect()));
			sb.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
    
    /**
     * Same join pattern for custom property values; the Resource formatter uses it.
     */
    public static String CustomPropertyValueListToString(List<CustomPropertyValue> customPropertyValues) {
    	StringBuilder sb = new StringBuilder();
    	if (customPropertyValues != null) {
    		sb.append("[");
    		boolean notFirst = false;
    		for (CustomPropertyValue customPropertyValue : customPropertyValues) {
    			if (notFirst) {
    				sb.append(", ");
    			} else {
    				notFirst = true;
    			}
    			sb.append(toString(customPropertyValue));
    		}
    		sb.append("]");
    	} else {
    		sb.append("null");
    	}
     	return sb.toString();
    }
    
    /**
     * The marker is quoted and the labels are formatted as a string list, e.g. [type : 'Version',
     * marker : 'm', label : ['x']].
     */
    public static String toString(Version version) {
    	StringBuilder sb = new StringBuilder();
    	if (version != null) {
    		sb.append("[type : 'Version'");
    		sb.append(", marker : ").append(toString(version.getMarker()));
    		sb.append(", label : ").append(StringListToString(version.getLabel()));
    		sb.append("]");
    	} else {
    		sb.append("null");
    	}
     	return sb.toString();
    }
    
    // Helpers for various Resource fields
    
    /**
     * @param id - identifier to format.
     * @return String representation.
     */
    public static String toString(Identifier id) {
    	// Formats only the identifier's value, quoted, or null if it has none.
    	StringBuilder sb = new StringBuilder();
    	if (id != null) {
    		sb.append("[type : 'Identifier'");
    		sb.append(", value : ").append(toString(id.getValue()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    } 
    
    /**
     * The key itself is masked.
     * 
     * @param encryptionKey - encryption key to format.
     * @return String representation.
     */
    public static String toString(EncryptionKey encryptionKey) {
    	// The key content is never written: a present key shows as '****' and an absent one as
    	// null, while the algorithm is shown quoted.
    	StringBuilder sb = new StringBuilder();
    	if (encryptionKey != null) {
    		sb.append("[type : 'EncryptionKey'");
    		sb.append(", algorithm : ").append(toString(encryptionKey.getAlgorithm()));
    		sb.append(", key : ").append(encryptionKey.getKey() != null ? "'****'" : "null");
    		sb
    		.append("']");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
    
    /**
     * @param idSpec - identification specifier to format.
     * @return String representation.
     */
    public static String toString(IdentificationSpecifier idSpec) {
    	// The encryption key goes through the masking formatter above, so a specifier can be
    	// printed without revealing the key; the identifier and version are formatted by their own
    	// overloads.
    	StringBuilder sb = new StringBuilder();
    	if (idSpec != null) {
    		sb.append("[type : 'IdentificationSpecifier'");
    		sb.append(", identifier : ").append(toString(idSpec.getIdentifier()));
    		sb.append(", encryptionKey : ").append(toString(idSpec.getEncryptionKey()));
    		sb.append(", version : ").append(toString(idSpec.getVersion()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }
    
     
    /**
     * @param createdBy - Resource.createdBy.
     * @return String representation.
     */
    public static String toString(CreatedBy createdBy) {
    	// Quotes the creator value inside a CreatedBy record.
    	StringBuilder sb = new StringBuilder();
    	if (createdBy != null) {
    		sb.append("[type : 'CreatedBy'");
    		sb.append(", value : ").append(toString(createdBy.getValue()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }  
    
     
    /**
     * @param creationDate - Resource.creationDate.
     * @return String representation.
     */
    public static String toString(CreationDate creationDate) {
    	// The wrapped value is turned into XML Schema date text and quoted; when the wrapper is
    	// present, getValue() must return non-null.
    	StringBuilder sb = new StringBuilder();
    	if (creationDate != null) {
      		sb.append("[type : 'CreationDate'");
    		sb.append(", value : ").append(toString(creationDate.getValue().toXMLFormat()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    } 
    
     
    /**
     * @param resource - resource to format.
     * @return String representation.
     */
    public static String toString(Resource resource) {
    	// The largest formatter writes twelve fields in a fixed order, each through the overload
    	// or list helper for its type, so changing a nested formatter changes this output too.
    	StringBuilder sb = new StringBuilder();
    	if (resource != null) {
     		sb.append("[type : 'Resource'");
    		sb.append(", createdBy : ").append(toString(resource.getCreatedBy()));
    		sb.append(", creationDate : ").append(toString(resource.getCreationDate()));
    		sb.append(", customPropertyValue : ").append(CustomPropertyValueListToString(resource.getCustomPropertyValue()));
    		sb.append(", description : ").append(DescriptionListToString(resource.getDescription()));
    		sb.append(", modificationDate : ").append(toString(resource.getModificationDate()));
    		sb.append(", objectCreationDate : ").append(toString(resource.getObjectCreationDate()));
    		sb.append(", objectLastModifiedBy : ").append(toString(resource.getObjectLastModifiedBy()));
    		sb.append(", objectLastModifiedDate : ").append(toString(resource.getObjectLastModifiedDate()));
    		sb.append(", resourceID : ").append(toString(resource.getResourceID()));
    		sb.append(", resourcePath : ").append(toString(resource.getResourcePath()));
    		sb.append(", title : ").append(toString(resource.getTitle()));
    		sb.append(", version : ").append(toString(resource.getVersion()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    } 
    
    /**
     * @param title - Resource.title.
     * @return String representation.
     */
    public static String toString(Title title) {
    	// Quotes the title value inside a Title record.
    	StringBuilder sb = new StringBuilder();
    	if (title != null) {
    		sb.append("[type : 'Title'");
    		sb.append(", value : ").append(toString(title.getValue()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    } 
    
     
    /**
     * @param objectLastModifiedDate - Resource.objectLastModifiedDate.
     * @return String representation.
     */
    public static String toString(ObjectLastModifiedDate objectLastModifiedDate) {
    	// Uses the same date handling as CreationDate: XML Schema text, quoted, with a non-null
    	// inner value expected.
    	StringBuilder sb = new StringBuilder();
    	if (objectLastModifiedDate != null) {
    		sb.append("[type : 'ObjectLastModifiedDate'");
    		sb.append(", value : ").append(toString(objectLastModifiedDate.getValue().toXMLFormat()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    } 
    
     
    /**
     * @param objectLastModifiedBy - Resource.objectLastModifiedBy.
     * @return String representation.
     */
    public static String toString(ObjectLastModifiedBy objectLastModifiedBy) {
    	// Quotes the value of the last modifier.
    	StringBuilder sb = new StringBuilder();
    	if (objectLastModifiedBy != null) {
     		sb.append("[type : 'ObjectLastModifiedBy'");
    		sb.append(", value : ").append(toString(objectLastModifiedBy.getValue()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }  
    
     
    /**
     * @param objectCreationDate - Resource.objectCreationDate.
     * @return String representation.
     */
    public static String toString(ObjectCreationDate objectCreationDate) {
    	// Uses the same date handling as the other date wrappers, through toXMLFormat().
    	StringBuilder sb = new StringBuilder();
    	if (objectCreationDate != null) {
    		sb.append("[type : 'ObjectCreationDate'");
    		sb.append(", value : ").append(toString(objectCreationDate.getValue().toXMLFormat()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    }  
    
     
    /**
     * @param modificationDate - Resource.modificationDate.
     * @return String representation.
     */
    public static String toString(ModificationDate modificationDate) {
    	// Formats the resource's modification date in the same way as the other date wrappers.
    	StringBuilder sb = new StringBuilder();
    	if (modificationDate != null) {
    		sb.append("[type : 'ModificationDate'");
    		sb.append(", value : ").append(toString(modificationDate.getValue().toXMLFormat()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    } 
    
    /**
     * @param resourceSpecifier - resource specifier to format.
     * @return String representation.
     */
    public static String toString(ResourceSpecifier resourceSpecifier) {
    	// Wraps the full Resource output, so a specifier prints every resource field nested one
    	// level deeper.
    	StringBuilder sb = new StringBuilder();
    	if (resourceSpecifier != null) {
     		sb.append("[type : 'ResourceSpecifier'");
    		sb.append(", resource : ").append(toString(resourceSpecifier.getResource()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    } 
    
    /**
     * @param versionSpecifier - version specifier to format.
     * @return String representation.
     */
    public static String toString(VersionSpecifier versionSpecifier) {
    	// Prints the label before the marker, the reverse of the Version formatter, and quotes
    	// both through the String overload.
    	StringBuilder sb = new StringBuilder();
    	if (versionSpecifier != null) {
     		sb.append("[type : 'VersionSpecifier'");
    		sb.append(", label : ").append(toString(versionSpecifier.getLabel()));
    		sb.append(", marker : ").append(toString(versionSpecifier.getMarker()));
    		sb
    		.append("]");
    	} else {
    		sb.append("null");
    	}
    	return sb.toString();
    } 
}
