/*
 * Holds one logical-object definition for JAXB: a name, a base stereotype and a direct-mapping
 * flag as XML attributes, plus repeated LogObjField child elements of LOBField entries. JAXB reads
 * and writes the fields directly, so the getters and setters are for Java callers.
 */
package com.ibm.cf.logicalobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/*
    <xs:complexType name="LOB_Definition">
        <xs:sequence>
            <xs:element maxOccurs="unbounded" name="LogObjField" type="ns1:LOB_Field"/>
        </xs:sequence>
        <xs:attribute name="LogObjName" type="xs:string"/>
        <xs:attribute name="BaseStereotypeCF" type="xs:string"/>
        <xs:attribute name="CreateDirectMapping" type="xs:boolean"/>
    </xs:complexType>
*/

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LOB_Definition", propOrder = {
    "logObjField"
})
@XmlRootElement
public class LOBDefinition 
	implements Serializable {

    // Marked required in the schema, yet the field stays null until getLogObjField creates the
    // list.
    @XmlElement(name = "LogObjField", required = true)
    protected List<LOBField> logObjField;
    
    @XmlAttribute(name = "LogObjName")
    protected String logObjName;
    
    @XmlAttribute(name = "BaseStereotypeCF")
    protected String baseStereotypeCF;
    
    @XmlAttribute(name = "CreateDirectMapping")
    protected Boolean createDirectMapping;

    public LOBDefinition() { }

    // Creates an empty list on first call and returns the live list, so callers add fields by
    // changing the result, as there is no setter.
    public List<LOBField> getLogObjField() {
        if (logObjField == null) {
            logObjField = new ArrayList<LOBField>();
        }
        return this.logObjField;
    }

    public String getLogObjName() {
        return logObjName;
    }

    public void setLogObjName(String value) {
        this.logObjName = value;
    }

    public String getBaseStereotypeCF() {
        return baseStereotypeCF;
    }

    public void setBaseStereotypeCF(String value) {
        this.baseStereotypeCF = value;
    }

    // Returns the boxed value, so null means the attribute was absent; unboxing it into a boolean
    // without a check throws.
    public Boolean isCreateDirectMapping() {
        return createDirectMapping;
    }

    public void setCreateDirectMapping(Boolean value) {
        this.createDirectMapping = value;
    }

}
