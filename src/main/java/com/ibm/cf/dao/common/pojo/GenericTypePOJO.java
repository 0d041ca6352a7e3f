/*
 * Holds a generic typed row as a plain bean: id, name, description, stereotype, order, form, enum
 * table name and additional data. equals and hashCode use only id and stereotype, so two instances
 * with the same pair compare equal whatever their other fields hold. toString renders the bean as
 * JSON through Jackson, leaving out null and empty fields.
 */
package com.ibm.cf.dao.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;
import com.ibm.cf.common.util.EqualAbstractHelper;

public class GenericTypePOJO 
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";

    private Long id;
    private String name;
    private String description;
    private String stereotype;
    private Integer order;
    private String form;
    private String enumTableName;
    private String additionalData;
    
    public GenericTypePOJO()
    {
    }
    
    /**
     * Leaves id null along with order, form, enumTableName and additionalData.
     */
    public GenericTypePOJO(String name, String description, String stereotype)
    {
        super();
        
        this.name = name;
        this.description = description;
        this.stereotype = stereotype;
    }
    
    @Override
    public String toString() 
    {
        // Builds a new mapper on each call. NON_EMPTY drops nulls and empty strings, so a bean
        // with only name "A" set prints as {"name":"A"}.
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        ObjectWriter writer = mapper.writer();
        String result = null;
        
        try 
        {
            result = writer.writeValueAsString(this);
        }
        catch (JsonProcessingException e) 
        {
            // Returns the error text in place of JSON, so toString does not throw a
            // JsonProcessingException.
            result = "JsonProcessingException:" + e.getMessage();
            
        }
    
        return result;
    }
    
    /**
     * Reached only from equals(Object) after the instanceof check, which rejects null, so pojo is
     * never null here.
     */
    private boolean equals(GenericTypePOJO pojo)
    {        
        return pojo == this || (EqualAbstractHelper.eq(pojo.id, this.id) && EqualAbstractHelper.eq(pojo.stereotype, this.stereotype));
    }
    
    @Override
    public boolean equals(Object o)
    {
        // instanceof also accepts subclasses of GenericTypePOJO.
        return o instanceof GenericTypePOJO && this.equals((GenericTypePOJO)o);
    }
    
    @Override
    public int hashCode()
    {
        // intValue keeps only the low 32 bits, so id 4294967301 (2^32 + 5) hashes as 5. With a
        // stereotype present, its hash is XORed in.
        int idHash = this.id != null ? this.id.intValue() : 0;
        
        if (this.stereotype != null)
        {
            return idHash ^ this.stereotype.hashCode();
        }
        
        return idHash;
    }
    
    
    /**
     * The id passes through the CF id serializer, and toString uses it too.
     */
    @JsonSerialize(using=CFIdSerializer.class)
    public Long getId()
    {
        return id;
    }
    
    @JsonDeserialize(using=CFIdDeserializer.class)
    public void setId(Long id)
    {
        this.id = id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public String getStereotype()
    {
        return stereotype;
    }
    
    public void setStereotype(String stereotype)
    {
        this.stereotype = stereotype;
    }

    public Integer getOrder()
    {
        return order;
    }

    public void setOrder(Integer order)
    {
        this.order = order;
    }

    public String getForm()
    {
        return form;
    }

    public void setForm(String form)
    {
        this.form = form;
    }

    public String getEnumTableName()
    {
        return enumTableName;
    }

    public void setEnumTableName(String enumTableName)
    {
        this.enumTableName = enumTableName;
    }

    public String getAdditionalData()
    {
        return additionalData;
    }

    public void setAdditionalData(String additionalData)
    {
        this.additionalData = additionalData;
    }
    
    

}
