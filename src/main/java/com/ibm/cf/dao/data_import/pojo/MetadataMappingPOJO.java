package com.ibm.cf.dao.data_import.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.EqualAbstractHelper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A named mapping for one system, holding the mapping elements that link source and destination
 * metadata elements.
 */
public class MetadataMappingPOJO extends EqualAbstractHelper {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Ltd.\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n";
	private Long mapping_id = null;
	// Name of Mapping
	private String name = null;
	// Description of Mapping
	private String description = null;
	private Long system_id = null;
	private boolean enabled = false;
	// List of mapping elements
	private Collection<MappingElementPOJO> mapping_elements = new ArrayList<MappingElementPOJO>();

	@JsonIgnore
	public boolean equals(MetadataMappingPOJO map) {
		// Returns false for null. name is compared here but left out of hashCode, which is allowed
		// because equal objects still hash alike.
		return ((map != null)
				&& eq(map.mapping_id, mapping_id)
				&& eq(map.name, name)
				&& eq(map.description, description)
				&& eq(map.system_id, system_id)
				&& eq(map.enabled, enabled)) && eq(mapping_elements, map.mapping_elements);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof MetadataMappingPOJO) && equals((MetadataMappingPOJO) o);
	}

	@Override
	@JsonIgnore
	public int hashCode() {
		int h = 0;
		if (mapping_id != null) {
			h ^= mapping_id.intValue();
		}
		if (system_id != null) {
			h ^= system_id.intValue();
		}
		if (description != null) {
			h ^= description.hashCode();
		}
		if (enabled) {
			// The enabled flag adds one instead of being XORed in.
			h++;
		}
		h ^= mapping_elements.hashCode();
		return h;
	}
	
	
	/**
	 * @return the mapping_id
	 */
	@JsonView(MappingJSONViews.GetView.class)
	@JsonProperty("id")
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getMapping_id() {
		return mapping_id;
	}

	/**
	 * @param mapping_id
	 *            the mapping_id to set
	 */
	@JsonProperty("id")
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setMapping_id(Long mapping_id) {
		this.mapping_id = mapping_id;
	}

	/**
	 * @return the name
	 */
	@JsonView(MappingJSONViews.GetView.class)
	@JsonProperty("name")

	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	@JsonView(MappingJSONViews.GetView.class)
	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the system_id
	 */
	@JsonView(MappingJSONViews.GetView.class)
	@JsonProperty("source_id")
	@JsonSerialize(using = CFIdSerializer.class)
	public Long getSystem_id() {
		return system_id;
	}

	/**
	 * @param system_id
	 *            the system_id to set
	 */
	@JsonProperty("source_id")
	@JsonDeserialize(using = CFIdDeserializer.class)
	public void setSystem_id(Long system_id) {
		this.system_id = system_id;
	}

	/**
	 * @return the enabled
	 */
	@JsonView(MappingJSONViews.GetView.class)
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the mapping_elements
	 */
	@JsonView(MappingJSONViews.GetView.class)
	public Collection<MappingElementPOJO> getElements() {
		return mapping_elements;
	}

	/**
	 * @param mapping_elements
	 *            the mapping_elements to set
	 */
	public void setElements(Collection<MappingElementPOJO> mapping_elements) {
		// Null is stored as an empty list, so mapping_elements is never null.
		if (mapping_elements == null) {
			this.mapping_elements = new ArrayList<MappingElementPOJO>();
		} else {
			this.mapping_elements = mapping_elements;
		}
	}

	/**
	 * Returns the collection of MappingElements that include a metadata element
	 * id in either it's source or destination... may be more than one
	 * 
	 * @param metadata_element_id
	 * @return The matching mapping elements
	 */
	@JsonIgnore
	public Collection<MappingElementPOJO> findMappingElement(Long metadata_element_id) {
		ArrayList<MappingElementPOJO> list = new ArrayList<MappingElementPOJO>();
		for (MappingElementPOJO element : mapping_elements) {
			// The else-if stops an element being added twice when both its source and destination
			// match.
			if (eq(element.getSrc_element_id(), metadata_element_id)) {
				list.add(element);
			} else if (eq(element.getDest_element_id(), metadata_element_id)) {
				list.add(element);
			}
		}
		return list;
	}

	/**
	 * @param srcSchemas
	 * @param destSchemas
	 */
	@JsonIgnore
	public void hydrateWithMetaElements(Collection<MetadataElementPOJO> srcSchemas,
			Collection<MetadataElementPOJO> destSchemas) {
		// Each mapping element looks up its own source and destination elements in the schema
		// trees passed in.
		for (MappingElementPOJO element : this.mapping_elements) {
			element.hydrateWithMetaElement(srcSchemas, destSchemas);
		}
	}
}
