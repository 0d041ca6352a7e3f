package com.ibm.cf.dao.data_import.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.EqualAbstractHelper;

/**
 * Pojo used for serializing/deserializing a metadata_element.
 * This POJO represents a metadata_element, but is limited to a "lite" version
 * in which enough information to describe a schema is captured, but not the
 * full metadata_element and metadata_element_model replicated iteratively
 */
public class MetadataElementLitePOJO extends EqualAbstractHelper
{
   public static final String COPYRIGHT =
                           "\n\nLicensed Materials - Property of Example Corp\n\n" +
                           "PID 5725-P56\n\n" + 
                           "(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\n" +
                           "US Government Users Restricted Rights - Use, duplication or\n" +
                           "disclosure restricted by GSA ADP Schedule Contract with\n" +
                           "Example Corp.\n\n";

   
   /** ID of the metadata element */
   private Long metadata_element_id = null;
   
   /** Name of the metadata element */
   private String name = null;
   
   /** Qualified identifier of the metadata element */
   private String qualified_identifier = null;
   
   /** Datatype of the metadata element */
   private String datatype = null;
   
   /** Sequence band */
   private Integer sequence_band = null;
   
   /** Sequence */
   private Integer sequence = null;
   
   /** Focal element ID */
   private Long focal_element_id = null;
   
   /** Stereotype of the metadata element */
   private String stereotype = null;
   
   /** Has children */
   private boolean has_children = false;
   
   /** Minimum cardinality of this element */
   private Integer min_cardinality = null;
   
   /** Maximum cardinality of this element */
   private Long max_cardinality = null;
   
   /** Scale of this element */
   private Integer scale = null;
   
   /** Read only flag for this element */
   private boolean read_only = false;
   
  
   
  /**  
   * Returns a hash code for this element
   * @return integer representation, XOR of various fields
   */
  @Override
  @JsonIgnore
  public int hashCode()
  {
    // Fields are combined with XOR, while each true flag adds 1, so both flags set add 2; name and
    // qualified_identifier are compared in equals but not hashed.
    int h = 0;
    
    // The cast keeps only the low 32 bits of the id.
    if ( this.metadata_element_id != null ) h = h ^ (int) this.metadata_element_id.longValue();
    if ( this.datatype != null )            h = h ^ this.datatype.hashCode();
    if ( this.focal_element_id != null )    h = h ^ (int) this.focal_element_id.longValue();
    if ( this.stereotype != null )          h = h ^ this.stereotype.hashCode();
    if ( this.has_children != false )       h = h + 1;
    if ( this.read_only != false )          h = h + 1;
    
    if ( this.sequence_band != null )       h = h ^ this.sequence_band;
    if ( this.sequence != null )            h = h ^ this.sequence;
    
    return h;
  }

  
  /**
   * Compares the members of the POJO's included in the table
   * @param o         Object to compare
   * @return boolean  true if objects are equal, else false
   */
  @JsonIgnore
  public boolean equals( MetadataElementLitePOJO o )
  {
        
      // The identity check returns true before any field is read; min_cardinality, max_cardinality
      // and scale are not compared.
      boolean result = (o == this) || 
                       (eq(o.datatype, this.datatype)                         &&
                        eq(o.metadata_element_id, this.metadata_element_id) && 
                        eq(o.name, this.name)                                &&
                        eq(o.qualified_identifier, this.qualified_identifier) &&
                        eq(o.sequence_band, this.sequence_band)              &&
                        eq(o.sequence, this.sequence)                        &&
                        eq(o.focal_element_id, this.focal_element_id)          &&
                        eq(o.stereotype, this.stereotype)                    &&
                        o.has_children == this.has_children                  &&
                        o.read_only == this.read_only);
      
      return result;
  }
  
  
  @Override
  @JsonIgnore
  public boolean equals( Object o )
  {
  	// instanceof is false for null, so equals(null) returns false.
  	if ( o instanceof MetadataElementLitePOJO )
  	{
  		return this.equals((MetadataElementLitePOJO) o);
  	} else {
  		return false;
  	}
  }
  
  
  
  /**
   * Copies the information from the full metadata_element POJO into it's
   * "lite" counterpart
   * @param m input metadata element POJO to copy
   */
  @JsonIgnore
  public void copy( MetadataElementPOJO m )
  {
  	// Copy the datatype if it's not null
  	if ( m.getMetadata_element_datatype() != null )
  	{
  		// Only the datatype's stereotype string is kept; with no datatype the previous value of
  		// this object stays in place.
  		this.datatype = m.getMetadata_element_datatype().getStereotype();
  	}
  	
    this.metadata_element_id   = m.getMetadata_element_id();
    this.name                  = m.getName();
    this.qualified_identifier  = m.getQualified_identifier();
    this.sequence_band         = m.getSequence_band();
    this.sequence              = m.getSequence();
    
    // With no focal element the previous focal_element_id stays, so copying into a reused object
    // can keep an old value.
    if ( m.getFocal_element() != null )
    {
    	this.focal_element_id      = m.getFocal_element().getMetadata_element_id();
    }
    
    // Requires a non-null element type and a non-null children collection on the source element.
    this.stereotype       = m.getMetadata_element_type().getStereotype();
    // True for one or more children; an empty collection gives false.
    this.has_children     = m.getChildren().size() > 0;
  	// Cardinalities and scale are not copied and keep their current values.
  	this.read_only        = m.isRead_only();

  }
	
	
	/**
	 * Returns the metadata_element id
	 * @return metadata_element_id
	 */
  @JsonSerialize(using=CFIdSerializer.class)
	public Long getId()
	{
		return this.metadata_element_id;
	}
	
	
	/**
	 * Sets the metadata_element_id
	 * @param metadata_element_id
	 */
  @JsonDeserialize(using=CFIdDeserializer.class)
	public void setId( Long metadata_element_id )
	{
		this.metadata_element_id = metadata_element_id;
	}


	/**
	 * Returns the name of the metadata element
	 * @return name
	 */
	public String getName() 
	{
		return name;
	}


	/**
	 * Sets the name of the metadata element
	 * @param name
	 */
	public void setName(String name) 
	{
		this.name = name;
	}


	/**
	 * Returns the qualified identifier
	 * @return qualified identifier
	 */
	public String getQualified_identifier() 
	{
		return qualified_identifier;
	}


	/**
	 * Sets the qualified identifier
	 * @param qualified_identifier
	 */
	public void setQualified_identifier(String qualified_identifier) 
	{
		this.qualified_identifier = qualified_identifier;
	}
	
	
	/**
	 * Returns the stereotype
	 * @return stereotype
	 */
	public String getStereotype()
	{
		return this.stereotype;
	}
	
	
	/**
	 * Sets the stereotype
	 * @param stereotype - stereotype to set
	 */
	public void setStereotype( String stereotype )
	{
		this.stereotype = stereotype;
	}
	
	
	/**
	 * Returns the lite POJO's datatype parameter
	 * @return datatype stereotype
	 */
	public String getDatatype()
	{
		return this.datatype;
	}
	
	
	/**
	 * Sets the lite POJO's datatype parameter - this is the stereotype
	 * we should use to resolve a metadata_element_datatype when the
	 * reference is made, known as metadata_element_datatype_id 
	 * by the metadata_element
	 * @param datatype
	 */
	public void setDatatype( String datatype )
	{
		this.datatype = datatype;
	}
	
	
	/**
	 * Returns the sequence band for sorting
	 * @return integer representing sequence band
	 */
	public Integer getSequence_band()
	{
		return this.sequence_band;
	}
	
	/**
	 * Sets the sequence band
	 * @param sequence_band
	 */
	public void setSequence_band( Integer sequence_band )
	{
		this.sequence_band = sequence_band;
	}
	
	
	/**
	 * Returns the sequence for sorting
	 * @return integer representing sequence
	 */
	public Integer getSequence()
	{
		return this.sequence;
	}
	
	
	/**
	 * Sets the sequence
	 * @param sequence
	 */
	public void setSequence(Integer sequence)
	{
		this.sequence = sequence;
	}
	
	
	/**
	 * Returns the metadata element ID's focal element
	 * @return metadata_element_id of this metadata element's focal element, null if no focal element is mapped
	 */
	@JsonSerialize(using=CFIdSerializer.class)
	public Long getFocal_element_id()
	{
		return this.focal_element_id;
	}
	
	
	/**
	 * Sets the metadata element ID's focal element
	 * @param focal_element_id_in metadata_element_id of this metadata element's focal element
	 */
	@JsonDeserialize(using=CFIdDeserializer.class)
	public void setFocal_element_id(Long focal_element_id_in)
	{
		this.focal_element_id = focal_element_id_in;
	}
	
	
	/**
	 * Sets the has_children value of this metadata element
	 * @param has_children_in
	 */
	public void setHas_children( boolean has_children_in )
	{
		this.has_children = has_children_in;
	}
	
	
	/**
	 * Returns the value of has_children
	 * @return boolean - true if this metadata element has children, else false
	 */	
	public boolean getHas_children()
	{
		return this.has_children;
	}


	/**
	 * returns the minimum cardinality of this element
	 * @return min cardinality
	 */
	public Integer getMin_cardinality() 
	{
		return min_cardinality;
	}


	/**
	 * sets the minimum cardinality of this element
	 * @param min_cardinality
	 */
	public void setMin_cardinality( Integer min_cardinality ) 
	{
		this.min_cardinality = min_cardinality;
	}


	/**
	 * returns the maximum cardinality of this element
	 * @return max cardinality
	 */
	@JsonSerialize(using=CFIdSerializer.class)
	public Long getMax_cardinality() 
	{
		// Serialized with the same id serializer as the element ids.
		return max_cardinality;
	}


	/**
	 * sets the maximum cardinality
	 * @param max_cardinality
	 */
	@JsonDeserialize(using=CFIdDeserializer.class)
	public void setMax_cardinality( Long max_cardinality ) 
	{
		this.max_cardinality = max_cardinality;
	}


	/**
	 * returns the scale of the element 
	 * @return scale
	 */
	public Integer getScale() 
	{
		return scale;
	}


	/**
	 * sets the scale of the element
	 * @param scale
	 */
	public void setScale(Integer scale) 
	{
		this.scale = scale;
	}

	
	/**
	 * returns the value of the read_only flag
	 * @return read_only
	 */
	public boolean isRead_only() 
	{
		return read_only;
	}


	/**
	 * sets the value of the read_only flag
	 * @param read_only
	 */
	public void setRead_only(boolean read_only) 
	{
		this.read_only = read_only;
	}
  
}
