package com.ibm.cf.dao.logical_object_engine;

import com.ibm.cf.dao.data_import.pojo.MappingElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;

/**
 * Holds a source and a destination metadata element together with
 * the mapping element that links them.
 */
public class LogicalObjectTuple 
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Corp.\n\n";
 

	/**
	 * All three references may be null; the constructor and setters store what they are given
	 * without checks.
	 */
	private MetadataElementPOJO srcPojo;
	private MetadataElementPOJO destPojo;
	private MappingElementPOJO mappingElement;
	
	/**
	 * @return the mappingElement
	 */
	public MappingElementPOJO getMappingElement() {
		return mappingElement;
	}

	/**
	 * @param mappingElement the mappingElement to set
	 */
	public void setMappingElement(MappingElementPOJO mappingElement) {
		this.mappingElement = mappingElement;
	}

	/**
	 * Argument order is source, destination, mapping; swapping the first two is not caught, since
	 * both have the same type.
	 */
	public LogicalObjectTuple(MetadataElementPOJO srcPojo, MetadataElementPOJO destPojo, MappingElementPOJO mappingElement)
	{
		this.srcPojo = srcPojo;
		this.destPojo = destPojo;
		this.mappingElement = mappingElement;
	}

	/**
	 * @return the srcPojo
	 */
	public MetadataElementPOJO getSrcPojo() {
		return srcPojo;
	}

	/**
	 * @param srcPojo the srcPojo to set
	 */
	public void setSrcPojo(MetadataElementPOJO srcPojo) {
		this.srcPojo = srcPojo;
	}

	/**
	 * @return the destPojo
	 */
	public MetadataElementPOJO getDestPojo() {
		return destPojo;
	}

	/**
	 * @param destPojo the destPojo to set
	 */
	public void setDestPojo(MetadataElementPOJO destPojo) {
		this.destPojo = destPojo;
	}
	
	
	
}
