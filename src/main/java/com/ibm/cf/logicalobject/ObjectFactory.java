/*
 * Gives JAXB a registry for creating the logical-object types and for wrapping a LOBDefinition as
 * the LOB_Create element in the logical-object namespace.
 */
package com.ibm.cf.logicalobject;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _LOBCreate_QNAME = new QName("http://com.ibm.cf.logicalobject.engine.createobj/CreateLogicalObject", "LOB_Create");

    public ObjectFactory() { }

    public LOBDefinition createLOBDefinition() {
        return new LOBDefinition();
    }

    public LOBField createLOBField() {
        return new LOBField();
    }

    @XmlElementDecl(namespace = "http://com.ibm.cf.logicalobject.engine.createobj/CreateLogicalObject", name = "LOB_Create")
    public JAXBElement<LOBDefinition> createLOBCreate(LOBDefinition value) {
        // The wrapper makes the value marshal under the LOB_Create name instead of its own root
        // element name; the null scope makes it a global element.
        return new JAXBElement<LOBDefinition>(_LOBCreate_QNAME, LOBDefinition.class, null, value);
    }

}
