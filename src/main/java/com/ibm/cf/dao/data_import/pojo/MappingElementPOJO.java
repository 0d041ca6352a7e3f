package com.ibm.cf.dao.data_import.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.EqualAbstractHelper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Pojo used for serializing/deserializing a mapping_element.
 * This POJO represents a mapping_element and it's respective references
 */
public class MappingElementPOJO extends EqualAbstractHelper
{
  /**
   * This enum indicates if a mapping_element is for addition, update, or deletion
   * on the server side
   */
  public enum ChangeType { 
    none,
    add,
    update,
    delete 
  };
  
  
   public static final String COPYRIGHT =
                           "\n\nLicensed Materials - Property of Example Corp\n\n" +
                           "PID 5725-P56\n\n" + 
                           "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n" +
                           "US Government Users Restricted Rights - Use, duplication or\n" +
                           "disclosure restricted by GSA ADP Schedule Contract with\n" +
                           "Example Corp.\n\n";

  
  /** Mapping ID for this element */
  private Long mapping_id = null;
  
  /** Mapping Element ID */
  private Long mapping_element_id = null;
  
  /** SQL action string */
  private String sql_action = null;
  
  /** Meta action string */ 
  private String meta_action = null;
  
  /** Storage of the change type for this element */ 
  private ChangeType changeType = ChangeType.none;
  
  /** List of references associated with the mapping element */
  private Collection<MappingElementRef> references =
      new ArrayList<MappingElementRef>();

  @JsonIgnore
  public boolean equals(MappingElementPOJO o)
      {
      if ( o != null )
        {
          // Equality covers the two ids, sql_action, meta_action and the references; the change
          // type is not compared.
          if ( eq(o.mapping_id, this.mapping_id)               &&
               eq(o.mapping_element_id, this.mapping_element_id) &&
               eq(o.sql_action, this.sql_action)                &&
               eq(o.meta_action, this.meta_action)              &&
               eq(this.references, o.references) )
          {
            return true;
          }
      }
      
      return false;
    }
    
    @Override
	public boolean equals(Object o)
    {
      // instanceof is false for null, so equals(null) returns false.
      if ( o instanceof MappingElementPOJO )
      {
        return this.equals((MappingElementPOJO) o);
      }
      
      return false;
    }
    
    @Override
	@JsonIgnore
    public int hashCode() 
    {
      int h = 0;
      
      // The cast keeps only the low 32 bits of the id before it is XOR-ed in.
      if ( this.mapping_id != null )         h = h ^ (int) this.mapping_id.longValue();
      if ( this.mapping_element_id != null ) h = h ^ (int) this.mapping_element_id.longValue();
      if ( this.sql_action != null )         h = h ^ this.sql_action.hashCode();
      if ( this.meta_action != null )        h = h ^ this.meta_action.hashCode();
      
      // references is never null here because both the initializer and setReferences guarantee a
      // collection.
      h = h ^ this.references.hashCode();
      
      return h;
    }
    
    
    /**
     * Returns the ID of the mapping this element belongs to
     * @return mapping ID of this element
     */
    @JsonIgnore
    public Long getMapping_id()
    {
    	return this.mapping_id;
    }
    
    
    /**
     * Sets the ID of the mapping this element belongs to
     * @param mapping_id - mapping ID of this element
     */
    @JsonIgnore
    public void setMapping_id( Long mapping_id )
    {
    	this.mapping_id = mapping_id;
    }
    
    /**
     * Returns the ID of the mapping element
     * @return mapping_element ID of this element
     */
    @JsonView(MappingJSONViews.GetView.class)
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getId()
    {
    	return this.mapping_element_id;
    }
    
    /**
     * Sets the ID of the mapping element
     * @param mapping_element_id - mapping element ID of this element
     */
    @JsonDeserialize(using=CFIdDeserializer.class)
    public void setId( Long mapping_element_id )
    {
    	this.mapping_element_id = mapping_element_id;
    }
    
    
    /**
     * Returns the sql_action associated with this row
     * @return sql_action string
     */
    @JsonView(MappingJSONViews.GetView.class)
    public String getSql_action()
    {
    	return sql_action;
    }
    
    /**
     * Sets the sql_action associated with this row
     * @param sqlAction sql_action string
     */
    public void setSql_action( String sqlAction )
    {
    	this.sql_action = sqlAction;
    }
    
    
    /**
     * Returns the meta_action associated with this row
     * @return meta_action string
     */
    @JsonView(MappingJSONViews.GetView.class)
    public String getMeta_action()
    {
    	return meta_action;
    }
    
    /**
     * Sets the meta_action associated with this row
     * @param metaAction meta_action string
     */
    public void setMeta_action( String metaAction )
    {
    	this.meta_action = metaAction;
    }
    
    
    /**
     * Returns the references 
     * @return references collection
     */
    @JsonView(MappingJSONViews.GetView.class)
    public Collection<MappingElementRef> getReferences() 
    {
		return references;
	}


    /**
     * Sets the references collection, via pointer assignment; null is
     * replaced by an empty collection
     * @param references - collection set
     */
	public void setReferences(Collection <MappingElementRef> references) 
	{
		// The caller's collection is stored, not copied, so later additions by setSrc_element_id
		// or setDest_element_id are visible to the caller and vice versa.
		this.references = references;
		if ( this.references == null )
		{
			this.references = new ArrayList<MappingElementRef>();
		}
	}


	/**
	 * Returns the enum constant representing the current change type
	 * @return changeType
	 */
	@JsonIgnore
	public ChangeType getChangeTypeEnum()
	{
		return this.changeType;
	}
	
	
	/**
     * Sets the enum constant representing the current change type
     * @param changeType change type to set
     */
	@JsonIgnore
	public void setChangeTypeEnum( ChangeType changeType )
	{
		this.changeType = changeType;
	}


	/**
	 * Returns the text representing the enum constant
	 * @return text describing the change type
	 */
	public String getChange_type()
	{
		// Returns the lowercase enum name, which setChange_type accepts, so the value round-trips
		// through JSON.
		return this.changeType.toString();
	}
	
	
	/**
	 * Sets the change type from the text representing the action to take
	 * @param change_type text describing the action, which corresponds to the
	 *               enum defined in this object
	 */
	public void setChange_type( String change_type )
	{
		// Matching is case-insensitive and anything unrecognised falls back to none; for example
		// "ADD" gives add and "remove" gives none.
		if ( change_type == null )
		{
			this.changeType = ChangeType.none;
		} else if ( change_type.equalsIgnoreCase(ChangeType.add.toString()) ) {
			this.changeType = ChangeType.add;
		} else if ( change_type.equalsIgnoreCase(ChangeType.update.toString()) ) {
			this.changeType = ChangeType.update;
		} else if ( change_type.equalsIgnoreCase(ChangeType.delete.toString()) ) {
			this.changeType = ChangeType.delete;
		} else {
			this.changeType = ChangeType.none;
		}
	}
	
	
	/**
	 * Returns the metadata_element id of the destination reference, if one
	 * is found, else null
	 * @return the metadata_element ID of the destination reference (id) 
	 */
	@JsonIgnore
	public Long getDest_element_id()
	{
		// Stereotypes match case-insensitively, and if several references are "target" only the
		// first one is used.
		for ( MappingElementRef ref : this.references )
		{
			if ( ref.getReference_stereotype().equalsIgnoreCase("target".intern()) )
			{
				return ref.getReference_element_id();
			}
		}
		
		
		return null;
	}
	
	
	/**
	 * Returns the metadata_element ID of the source reference, if one
	 * is found, else null
	 * @return the metadata_element ID of the source reference
	 */
	@JsonIgnore
	public Long getSrc_element_id()
	{
		for ( MappingElementRef ref : this.references )
		{
			if ( ref.getReference_stereotype().equalsIgnoreCase("source".intern()) )
			{
				return ref.getReference_element_id();
			}
		}
		
		
		// Return null if we made it here
		return null;
	}
	
	
	/**
	 * Returns the destination metadata element
	 * @return the destination metadata element, if found, else null
	 */
	@JsonIgnore
	public MetadataElementPOJO getDest_element()
	{
		for ( MappingElementRef ref : this.references )
		{
			if ( ref.getReference_stereotype().equalsIgnoreCase("target".intern()) )
			{
				// Return the metadata_element
				return ref.getReference_element();
				
			}
		}
		
		return null;
	}

	
	/**
	 * Returns the source metadata element
	 * @return MetadataElementPOJO the source metadata element, if found, else null
	 */
	@JsonIgnore
	public MetadataElementPOJO getSrc_element()
	{
		for ( MappingElementRef ref : this.references )
		{
			if ( ref.getReference_stereotype().equalsIgnoreCase("source".intern()) )
			{
				// Return the metadata_element
				return ref.getReference_element();
				
			}
		}
		
		
		// Return null if we made it here
		return null;
	}
	
	
	/**
	 * Sets the ID of the source metadata element 
	 * @param metadata_element_id source metadata element ID
	 */	
	@JsonIgnore
	public void setSrc_element_id( Long metadata_element_id )
	{
		// Only the first "source" reference is updated; a new one is appended when none exists, so
		// the references collection must accept add().
		for ( MappingElementRef ref : this.references )
		{
			if ( ref.getReference_stereotype().equalsIgnoreCase("source".intern()) )
			{
				// Set the value of the element
				ref.setReference_element_id( metadata_element_id );
				
				// Existing reference updated, nothing to add
				return;
			}
		}
		
		// Create and add the reference otherwise
		MappingElementRef ref = new MappingElementRef();
		ref.setReference_stereotype("source".intern());
		ref.setReference_element_id(metadata_element_id);
		
		// Add the reference
		this.references.add(ref);
	}

	
	/**
	 * Sets the ID of the destination metadata element 
	 * @param metadata_element_id destination metadata element ID
	 */
	@JsonIgnore
	public void setDest_element_id( Long metadata_element_id )
	{
		// Same rule as setSrc_element_id, for the first "target" reference.
		for ( MappingElementRef ref : this.references )
		{
			if ( ref.getReference_stereotype().equalsIgnoreCase("target".intern()) )
			{
				// Set the value of the element
				ref.setReference_element_id( metadata_element_id );
				
				// Existing reference updated, nothing to add
				return;
			}
		}
		
		// Create and add the reference otherwise
		MappingElementRef ref = new MappingElementRef();
		ref.setReference_stereotype("target".intern());
		ref.setReference_element_id(metadata_element_id);
		
		// Add the reference
		this.references.add(ref);
	}
	
	
	
	/**
	 * Method to hydrate the members of the references with full
	 * MetadataElementPOJO references
	 * @param srcSchemas - Collection of source metadata models
	 * @param destSchemas - Collection of destination metadata models 
	 */
	@JsonIgnore
	public void hydrateWithMetaElement( Collection<MetadataElementPOJO> srcSchemas, Collection<MetadataElementPOJO> destSchemas )
	{		
		// Each target reference is resolved against destSchemas and each source reference against
		// srcSchemas; references with any other stereotype are left alone, and a reference with no
		// match keeps whatever element it held before.
		for ( MappingElementRef ref : this.references )
		{
			// First, check the target
			if ( ref.getReference_stereotype().equalsIgnoreCase("target".intern()) )
			{
				for ( MetadataElementPOJO element : destSchemas )
				{
					// The id is unboxed here, so every source or target reference must carry a
					// non-null reference_element_id before hydrating.
					MetadataElementPOJO findElement = element.findElement(ref.getReference_element_id().longValue());
					if ( findElement != null )
					{
						ref.setReference_element(findElement);
						// The first schema that contains the id wins, so the iteration order of
						// the schema collection decides the match when an id occurs in more than
						// one schema.
						break;
					}
				}
			} else if ( ref.getReference_stereotype().equalsIgnoreCase("source".intern()) ) {
				for ( MetadataElementPOJO element : srcSchemas )
				{
					MetadataElementPOJO findElement = element.findElement(ref.getReference_element_id().longValue());
					if ( findElement != null )
					{
						ref.setReference_element(findElement);
						break;
					}
				}
			}
		}
	}


	/**
	 * Checks whether the source element's datatype can be cast to the
	 * destination element's datatype
	 * @return true if the cast is allowed, else false
	 */
	@JsonIgnore
	public boolean canCastSrcToDest() 
	{
		// These lookups return only elements set by hydrateWithMetaElement; on an unhydrated
		// mapping both are null and the method returns false.
		MetadataElementPOJO srcElement = this.getSrc_element();
		MetadataElementPOJO destElement = this.getDest_element();
		
		// Without both elements and both datatypes there is nothing to compare, so no cast is
		// allowed.
		if ( srcElement == null || srcElement.getMetadata_element_datatype() == null || destElement == null || destElement.getMetadata_element_datatype() == null )
			return false;
		
		String src_stereotype = srcElement.getMetadata_element_datatype().getStereotype();
		String dest_stereotype = destElement.getMetadata_element_datatype().getStereotype();
		
		// Allowed casts are: identical stereotypes; numeric or decimal to char; numeric or decimal
		// to numeric or decimal; char to char; datetime to datetime. Char never casts to a number,
		// and datetime only to datetime.
		if ( src_stereotype.equals(dest_stereotype) )
			return true;
		else if ( (MetadataElementPOJO.NUMERIC_TYPES.contains(src_stereotype) || MetadataElementPOJO.DECIMAL_TYPES.contains(src_stereotype)) &&
				    MetadataElementPOJO.CHAR_TYPES.contains(dest_stereotype) )
			return true;
		else if ( MetadataElementPOJO.NUMERIC_TYPES.contains(src_stereotype) &&
				 (MetadataElementPOJO.NUMERIC_TYPES.contains(dest_stereotype) || MetadataElementPOJO.DECIMAL_TYPES.contains(dest_stereotype)) )
			return true;
		else if ( MetadataElementPOJO.DECIMAL_TYPES.contains(src_stereotype) &&
			(MetadataElementPOJO.NUMERIC_TYPES.contains(dest_stereotype) || MetadataElementPOJO.DECIMAL_TYPES.contains(dest_stereotype)) )
			return true;
		else if ( MetadataElementPOJO.CHAR_TYPES.contains(src_stereotype) &&
			MetadataElementPOJO.CHAR_TYPES.contains(dest_stereotype) )
			return true;
		else if ( MetadataElementPOJO.DATETIME_TYPES.contains(src_stereotype) &&
			MetadataElementPOJO.DATETIME_TYPES.contains(dest_stereotype) )
			return true;
		else
			return false;
		 
	}
}
