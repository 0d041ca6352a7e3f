package com.ibm.cf.dao.data_import.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.cf.common.util.EqualAbstractHelper;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A node in a schema tree of metadata elements, such as a table, column or key, with its parent,
 * children and type held by reference.
 */
public class MetadataElementPOJO extends EqualAbstractHelper {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Ltd.\n\nPID 5725-P56\n\n(C) Copyright Examplesoft Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Ltd.\n\n";

	/**
	 * Datatype stereotype sets used by the isNumericType, isDecimalType and isNonscalarType
	 * checks; matching is exact and case-sensitive.
	 */
	public static final HashSet<String> CHAR_TYPES = new HashSet<String>(Arrays.asList("string", "char", "varchar",
			"nchar", "nvarchar"));
	public static final HashSet<String> NUMERIC_TYPES = new HashSet<String>(Arrays.asList("bit", "int", "integer",
			"smallint", "bigint", "numeric"));
	public static final HashSet<String> DECIMAL_TYPES = new HashSet<String>(Arrays.asList("decimal", "float", "money",
			"smallmoney", "real"));
	// Date Time Types, which all differ based on how they are implemented in
	// various RDBMSs...
	public static final HashSet<String> DATETIME_TYPES = new HashSet<String>(Arrays.asList("timestamp", "datetime",
			"smalldatetime", "date", "time"));
	// Non Value Types are types that are not queried on as is.
	public static final HashSet<String> NONSCALAR_TYPES = new HashSet<String>(Arrays.asList("string", "char",
			"varchar", "nchar", "nvarchar", "ntext", "image", "blob", "clob"));

	private Long metadata_element_id = null;
	private MetadataElementPOJO parent_element = null;
	private String name = null;
	private String qualified_identifier = null;
	private GenericTypePOJO metadata_element_datatype = null;
	private Long system_id = null;
	private Integer sequence_band = null;
	private Integer sequence = null;
	// Is this column read-only?
	private boolean read_only = false;
	// Focal element if this is a reference to specific foreign key
	private MetadataElementPOJO focal_element = null;
	private GenericTypePOJO metadata_element_type = null;
	/**
	 * Never null after setChildren, which swaps a null argument for an empty list.
	 */
	private Collection<MetadataElementPOJO> children = new ArrayList<MetadataElementPOJO>();
	// Keep track of any changes...
	private boolean bDirty = false;

	private Short min_cardinality = null;
	private Long max_cardinality = null;
	private Short scale = null;

	// Prominence level of this element in schema...
	private Long prominence;
	// Logical group name for the element within the parent element...
	private String groupName;
	// Logical type of this element...
	private String stereotype;

	// Key elements of a table, populated on request.
	private ArrayList<MetadataElementPOJO> pkElements = null;
	/**
	 * Both key lists stay null until first asked for, and are not cleared when children change
	 * later.
	 */
	private ArrayList<MetadataElementPOJO> fkElements = null;

	public MetadataElementPOJO() {
	}

	@Override
	public String toString() {
		// Only the id and type id are printed, so two different elements can print the same text.
		StringBuffer sb = new StringBuffer();
		sb.append("id=" + this.metadata_element_id + "typeId="
				+ (this.metadata_element_type == null ? "null" : this.metadata_element_type.getId()) + "");
		return sb.toString();
	}

	@JsonIgnore
	public boolean isDirty() {
		return bDirty;
	}

	public void setDirty() {
		bDirty = true;
	}

	public void notDirty() {
		bDirty = false;
	}

	/**
	 * Method to return the list of Foreign Keys.
	 * 
	 * @return An ArrayList containing the Foreign Keys.
	 */
	@JsonIgnore
	public ArrayList<MetadataElementPOJO> getForeignKeys() {
		// Computed once and cached; a later setChildren does not refresh it.
		if (fkElements == null) {
			gatherForeignKeys();
		}
		return fkElements;
	}

	/**
	 * @param primaryTable
	 * @return The foreign keys of this table that reference the given table
	 */
	public ArrayList<MetadataElementPOJO> getForeignKeys(MetadataElementPOJO primaryTable) {
		ArrayList<MetadataElementPOJO> list = new ArrayList<MetadataElementPOJO>();
		// Each foreign key column must have a focal element with a parent, or this throws
		// NullPointerException.
		for (MetadataElementPOJO srcColumn : getForeignKeys()) {
			// The srcColumn has the constraint; its focal element belongs to
			// the referenced table
			if (eq(primaryTable, srcColumn.getFocal_element().getParent_element())) {
				list.add(srcColumn);
			}
		}
		return list;
	}

	/**
	 * Private Method to gather up the foreign keys on this table.
	 */
	private void gatherForeignKeys() {
		// Non-table elements get an empty list, unlike gatherPrimaryKeys, which leaves null.
		fkElements = new ArrayList<MetadataElementPOJO>();
		if (getMetadata_element_type().getStereotype().equals("dbtable")
				|| getMetadata_element_type().getStereotype().equals("dbcodetable")) {
			for (MetadataElementPOJO element : this.children) {
				// Reads the child's type directly, so a child with no type throws
				// NullPointerException.
				if (element.metadata_element_type.getStereotype().equals("dbfkey")) {
					fkElements.add(element);
				}
			}
		}
	}

	/**
	 * Method to return the list of Primary Keys.
	 * 
	 * @return An ArrayList containing the Primary Keys.
	 */
	@JsonIgnore
	public ArrayList<MetadataElementPOJO> getPrimaryKeys() {
		// For non-tables this stays null, so every call gathers again and returns null.
		if (pkElements == null) {
			gatherPrimaryKeys();
		}
		return pkElements;
	}

	/**
	 * Private Method to gather up the primary keys on this table.
	 */
	@JsonIgnore
	private void gatherPrimaryKeys() {
		if (getMetadata_element_type().getStereotype().equals("dbtable")
				|| getMetadata_element_type().getStereotype().equals("dbcodetable")) {
			pkElements = new ArrayList<MetadataElementPOJO>();
			for (MetadataElementPOJO element : this.children) {
				if (element.metadata_element_type.getStereotype().equals("dbpkey")) {
					pkElements.add(element);
				}
			}
		} else {
			// Callers of getPrimaryKeys must handle null for elements that are not tables.
			pkElements = null;
		}
	}

	@Override
	public int hashCode() {
		// XOR of field hashes; equal values cancel, so id 5 with sequence 5 adds nothing. Only the
		// parent's id is mixed in, which keeps the walk from looping back up the tree.
		int h = 0;
		if (metadata_element_id != null) {
			h ^= metadata_element_id.intValue();
		}
		if (system_id != null) {
			h ^= system_id.intValue();
		}
		if (sequence_band != null) {
			h ^= sequence_band.intValue();
		}
		if (sequence != null) {
			h ^= sequence.intValue();
		}
		if (metadata_element_datatype != null) {
			h ^= metadata_element_datatype.hashCode();
		}
		if (focal_element != null) {
			h ^= focal_element.hashCode();
		}
		if (metadata_element_type != null) {
			h ^= metadata_element_type.hashCode();
		}
		if (qualified_identifier != null) {
			h ^= qualified_identifier.hashCode();
		}
		if ((parent_element != null) && (parent_element.metadata_element_id != null)) {
			h ^= parent_element.metadata_element_id.intValue();
		}
		// Recurses through the whole subtree, so the cost grows with its size.
		for (MetadataElementPOJO child : this.children) {
			h ^= child.hashCode();
		}
		return h;
	}

	/**
	 * @param element
	 * @return True if the properties of the two elements match
	 */
	public boolean equalProperties(MetadataElementPOJO element) {
		boolean result = true;
		// Unlike equals, ids, system id and parent are ignored, and the focal element is matched
		// by qualified identifier only. A null argument throws NullPointerException.
		result = ((element == this) || (eq(element.metadata_element_datatype, metadata_element_datatype)
				&& eq(element.sequence_band, sequence_band) && eq(element.sequence, sequence)
				&& eq(element.name, name)
				&& eq(element.qualified_identifier, qualified_identifier) && eq(element.metadata_element_type,
					metadata_element_type)));
		result = result
				&& ((element.focal_element == focal_element) || ((element.focal_element != null)
						&& (focal_element != null) && eq(element.focal_element.getQualified_identifier(),
						focal_element.getQualified_identifier())));
		return result;
	}

	/**
	 * Method to compare objects
	 * 
	 * @param element
	 *            The element to compare to
	 * @return True if the two element equal, false otherwise.
	 */
	public boolean equals(MetadataElementPOJO element) {
		boolean result = true;
		// A null argument throws NullPointerException here, while equals(Object) returns false for
		// it.
		result = ((element == this) || (eq(element.metadata_element_id, metadata_element_id)
				&& eq(element.name, name) && eq(element.qualified_identifier, qualified_identifier)
				&& eq(element.system_id, system_id) && eq(element.sequence_band, sequence_band)
				&& eq(element.sequence, sequence) && eq(element.focal_element, focal_element)
				&& eq(element.metadata_element_datatype, metadata_element_datatype) && eq(element.metadata_element_type,
					metadata_element_type)));
		// The parent is matched by id only, so the comparison never climbs back up the tree.
		result = result
				&& ((element.parent_element == parent_element) || ((element.parent_element != null)
						&& (parent_element != null) && eq(element.parent_element.metadata_element_id,
						parent_element.metadata_element_id)));
		// Compares child collections, which recurses down the subtree.
		result = result && eq(element.children, children);
		return result;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof MetadataElementPOJO) && equals((MetadataElementPOJO) o);
	}

	/**
	 * @param metadata_element_id
	 * @return The element with the given id in this subtree, or null if not found
	 */
	public MetadataElementPOJO findElement(final long metadata_element_id) {
		MetadataElementPOJO element;
		// Depth-first search; the first match in child order wins when ids repeat.
		if (eq(this.metadata_element_id, new Long(metadata_element_id))) {
			return this;
		}
		for (MetadataElementPOJO child : children) {
			if ((element = child.findElement(metadata_element_id)) != null) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Find the node identified by the qualified Identifier
	 * 
	 * @param qualifiedId
	 *            The qualified identifier to search for
	 * @return The node, or null if not found
	 */
	public MetadataElementPOJO findElement(final String qualifiedId) {
		MetadataElementPOJO element;
		// Throws NullPointerException if any node visited has no qualified identifier.
		if (qualified_identifier.equals(qualifiedId)) {
			return this;
		}
		for (MetadataElementPOJO child : children) {
			if ((element = child.findElement(qualifiedId)) != null) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Adds this element and all its descendants to the map, keyed by id.
	 * 
	 * @param map
	 */
	public void addToHashMap(HashMap<Long, MetadataElementPOJO> map) {
		// A later duplicate id replaces an earlier one; an element with a null id is stored under
		// the null key.
		map.put(metadata_element_id, this);
		for (MetadataElementPOJO child : children) {
			child.addToHashMap(map);
		}
	}

	/**
	 * @param qualified_identifier
	 * @return The direct child with the given qualified identifier, or null
	 */
	public MetadataElementPOJO findDirectChild(String qualified_identifier) {
		for (MetadataElementPOJO child : children) {
			if (child.getQualified_identifier().equals(qualified_identifier)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * @return the metadata_element_id
	 */
	public Long getMetadata_element_id() {
		return metadata_element_id;
	}

	/**
	 * @param metadata_element_id
	 *            the metadata_element_id to set
	 */
	public void setMetadata_element_id(Long metadata_element_id) {
		this.metadata_element_id = metadata_element_id;
		bDirty = true;
	}

	/**
	 * @return the parent_element
	 */
	@JsonIgnore
	public MetadataElementPOJO getParent_element() {
		return parent_element;
	}

	/**
	 * @return the id of the parent_element, or null
	 */
	@JsonProperty("parent_element")
	public Long getParent_element_id() {
		// Serialised as the parent id, not the parent, so JSON does not loop from child to parent.
		return (this.parent_element != null ? this.parent_element.getMetadata_element_id() : null);
	}

	/**
	 * @param parent_element
	 *            the parent_element to set
	 */
	public void setParent_element(MetadataElementPOJO parent_element) {
		this.parent_element = parent_element;
		bDirty = true;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
		bDirty = true;
	}

	/**
	 * @param name
	 * @return True if matches, else false
	 */
	@JsonIgnore
	public boolean isName(String name) {
		return this.name.equals(name);
	}

	/**
	 * @return the qualified_identifier
	 */
	public String getQualified_identifier() {
		return qualified_identifier;
	}

	/**
	 * @param qualified_identifier
	 *            the qualified_identifier to set
	 */
	public void setQualified_identifier(String qualified_identifier) {
		this.qualified_identifier = qualified_identifier;
		bDirty = true;
	}

	/**
	 * @return the system_id
	 */
	public Long getSystem_id() {
		return system_id;
	}

	/**
	 * @param system_id
	 *            the system_id to set
	 */
	public void setSystem_id(Long system_id) {
		this.system_id = system_id;
		bDirty = true;
	}

	/**
	 * @return Federation Nickname for Table, else null
	 */
	@JsonIgnore
	public String getFederationNickName() {
		if (this.metadata_element_type.getStereotype().equals("dbtable")
				|| this.metadata_element_type.getStereotype().equals("dbcodetable")) {
			// Dots become underscores, so "a.b" gives "NN_a_b".
			return new StringBuilder("NN_").append(getQualified_identifier().replace('.', '_'))
					.toString();
		}
		return null;
	}

	/**
	 * @return MQT name for a Table, view name for a column or key, else null
	 */
	@JsonIgnore
	public String getMQTName() {
		String type = this.metadata_element_type.getStereotype();
		if (type.equals("dbtable") || type.equals("dbcodetable")) {
			// "a.b" gives "MQT_a_b"; a column "a.b.c" gives "MV_a_b_c_TO_ID_MAP".
			return new StringBuilder("MQT_").append(
					getQualified_identifier().replace('.', '_')).toString();
		}
		if (type.equals("dbcolumn") || type.equals("dbpkey") || type.equals("dbfkey")) {
			return new StringBuilder("MV_").append(
					getQualified_identifier().replace('.', '_')).append("_TO_ID_MAP").toString();
		}
		return null;
	}

	/**
	 * @return True if the focal element belongs to a code table
	 */
	@JsonIgnore
	public boolean isFKeytoCodeTable() {
		// Assumes any focal element has a parent with a type.
		return ((getFocal_element() != null) && getFocal_element().getParent_element().getMetadata_element_type()
				.getStereotype().equals("dbcodetable"));
	}

	/**
	 * @return the type
	 */
	public GenericTypePOJO getMetadata_element_type() {
		return metadata_element_type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setMetadata_element_type(GenericTypePOJO type) {
		this.metadata_element_type = type;
		bDirty = true;
	}

	/**
	 * @return the metadata_element_datatype
	 */
	public GenericTypePOJO getMetadata_element_datatype() {
		return metadata_element_datatype;
	}

	/**
	 * @param datatype
	 *            the metadata_element_datatype to set
	 */
	public void setMetadata_element_datatype(GenericTypePOJO datatype) {
		this.metadata_element_datatype = datatype;
		bDirty = true;
	}

	/**
	 * @return the children
	 */
	@JsonIgnore
	public Collection<MetadataElementPOJO> getChildren() {
		return children;
	}

	@JsonProperty("has_children")
	public boolean hasChildren() {
		return !this.children.isEmpty();
	}

	/**
	 * Returns the children for JSON, or null when there are none.
	 * 
	 * @return The Collection of Children, or null
	 */
	@JsonProperty("children")
	public Collection<MetadataElementPOJO> returnJSONChildren() {
		// Null lets empty children be left out of the JSON; has_children still carries the flag.
		if ((children == null) || children.isEmpty()) {
			return null;
		} else {
			return children;
		}
	}

	/**
	 * @param children
	 *            the children to set
	 */
	public void setChildren(Collection<MetadataElementPOJO> children) {
		this.children = children;
		if (this.children == null) {
			this.children = new ArrayList<MetadataElementPOJO>();
		}
		bDirty = true;
	}

	/**
	 * @return the sequence band
	 */
	public Integer getSequence_band() {
		return sequence_band;
	}

	/**
	 * @param sequence_band
	 *            the sequence band to set
	 */
	public void setSequence_band(Integer sequence_band) {
		this.sequence_band = sequence_band;
		bDirty = true;
	}

	/**
	 * @return the sequence
	 */
	public Integer getSequence() {
		return sequence;
	}

	/**
	 * @param sequence
	 *            the sequence to set
	 */
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
		bDirty = true;
	}

	@JsonProperty("prominence")
	public Long getProminence() {
		return prominence;
	}

	public void setProminence(Long prominence) {
		this.prominence = prominence;
		bDirty = true;
	}

	public MetadataElementPOJO getFocal_element() {
		return focal_element;
	}

	public void setFocal_element(MetadataElementPOJO focal_element) {
		this.focal_element = focal_element;
		bDirty = true;
	}

	public Short getMin_cardinality() {
		return min_cardinality;
	}

	public void setMin_cardinality(Short minCardinality) {
		this.min_cardinality = minCardinality;
		bDirty = true;
	}

	public Long getMax_cardinality() {
		return max_cardinality;
	}

	public void setMax_cardinality(Long maxCardinality) {
		this.max_cardinality = maxCardinality;
		bDirty = true;
	}

	public Short getScale() {
		return scale;
	}

	public void setScale(Short scale) {
		this.scale = scale;
		bDirty = true;
	}

	/**
	 * @return True if numeric type
	 */
	@JsonIgnore
	public boolean isNumericType() {
		// Throws NullPointerException when no datatype is set.
		return NUMERIC_TYPES.contains(getMetadata_element_datatype().getStereotype());
	}

	/**
	 * @return True if decimal type
	 */
	@JsonIgnore
	public boolean isDecimalType() {
		return DECIMAL_TYPES.contains(getMetadata_element_datatype().getStereotype());
	}

	/**
	 * @return True if non queryable type as is.
	 */
	@JsonIgnore
	public boolean isNonscalarType() {
		return NONSCALAR_TYPES.contains(getMetadata_element_datatype().getStereotype());
	}

	/**
	 * @param stereotype
	 * @return True if numeric type passed in
	 */
	@JsonIgnore
	public static boolean isNumericType(String stereotype) {
		return NUMERIC_TYPES.contains(stereotype);
	}

	/**
	 * @param stereotype
	 * @return True if decimal type passed in
	 */
	public static boolean isDecimalType(String stereotype) {
		return DECIMAL_TYPES.contains(stereotype);
	}

	/**
	 * @param stereotype
	 * @return True if non queryable type as is.
	 */
	public static boolean isNonscalarType(String stereotype) {
		return NONSCALAR_TYPES.contains(stereotype);
	}

	@JsonProperty("readonly")
	public boolean isRead_only() {
		return read_only;
	}

	/**
	 * Unlike the other setters above, this one and the ones below do not mark the element dirty.
	 */
	public void setRead_only(boolean read_only) {
		this.read_only = read_only;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@JsonProperty("stereotype")
	public String getStereotype() {
		return stereotype;
	}

	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

}
