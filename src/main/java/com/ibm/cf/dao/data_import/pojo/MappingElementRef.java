package com.ibm.cf.dao.data_import.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.EqualAbstractHelper;

/**
 * Pojo used for serializing/deserializing an association between a mapping_element
 * and the metadata_element_entity
 * This POJO represents a mapping_element's relation to a metadata_element
 *
 */
public class MappingElementRef extends EqualAbstractHelper
{
  /** Metadata element ID to which this reference points */
  private Long reference_element_id = null;
  
  
  /** Stereotype of the reference */
  private String reference_stereotype;
  
  
  /** This field is not serialized by Jackson, and is instead used to store
   * reference to the actual target metadata_element */
  private MetadataElementPOJO reference_element = null;
    
  
  /**
   * Only the id and the stereotype are compared; the hydrated reference_element is ignored, so
   * hydrating a reference never changes its equality or hash.
   */
  @JsonIgnore
  public boolean equals(MappingElementRef o)
  {
      if ( eq(this.reference_element_id, o.reference_element_id) &&
           eq(this.reference_stereotype, o.reference_stereotype) )
      {
        return true;
      }
      
      return false;
    }

    @Override
    @JsonIgnore
    public boolean equals(Object o)
    {
      // instanceof is false for null, so equals(null) returns false.
      if ( o instanceof MappingElementRef )
      {
        return this.equals((MappingElementRef) o);
      }
      
      return false;
    }

    @Override
    @JsonIgnore
    public int hashCode()
    {
      int h = 0;
      
      // Uses the same two fields as equals, keeping equal references at equal hashes; the cast
      // keeps the low 32 bits of the id.
      if ( this.reference_element_id != null ) h = h ^ (int) this.reference_element_id.longValue();
      if ( this.reference_stereotype != null ) h = h ^ this.reference_stereotype.hashCode();
      
      return h;
    }
    
    
    /**
     * Returns the stereotype of the reference
     * @return reference_stereotype
     */
    @JsonView(MappingJSONViews.GetView.class)
    public String getReference_stereotype()
    {
    	// MappingElementPOJO compares this value case-insensitively against "source" and "target".
    	return this.reference_stereotype;
    }

    
    /**
     * Sets the stereotype of the reference
     * @param reference_stereotype stereotype to use for this reference
     */
    public void setReference_stereotype(String reference_stereotype)
    {
    	this.reference_stereotype = reference_stereotype;
    }
    

    /** 
     * Returns the ID of the metadata_element to which this reference points to
     * @return metadata_element ID of the referenced element
     */
    @JsonView(MappingJSONViews.GetView.class)
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getReference_element_id()
    {
    	return this.reference_element_id;
    }
    
    
    /**
     * Sets the ID of the metadata_element to which this reference points to
     * @param reference_element_id metadata element ID to set this reference to
     */
    @JsonDeserialize(using=CFIdDeserializer.class)
    public void setReference_element_id(Long reference_element_id)
    {
    	this.reference_element_id = reference_element_id;
    }
    
    
    /**
     * Sets the metadata_element POJO which this reference actually points to
     * this method is not exposed publicly 
     * @param metadata_element
     */
    @JsonIgnore
    protected void setReference_element( MetadataElementPOJO metadata_element )
    {
    	// Protected so that hydrateWithMetaElement in the same package can set it; @JsonIgnore
    	// keeps the full element out of the JSON.
    	this.reference_element = metadata_element;
    }

    /**
     * Returns the metadata_element POJO replacing the matching 
     * reference_element_id
     * @return metadata element to which the mapping element references
     */
    @JsonIgnore
    public MetadataElementPOJO getReference_element()
    {
    	return this.reference_element;
    }
            
}
