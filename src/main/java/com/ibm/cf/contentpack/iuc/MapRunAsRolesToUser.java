/*
 * Binds a map-runas-roles-user XML element whose two String attributes pair a role name with a
 * j2calias value; JAXB reads and writes them directly through the fields.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "map-runas-roles-user")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapRunAsRolesToUser")
public class MapRunAsRolesToUser {

    @XmlAttribute(name = "role", required = true)
    protected String role;
    /**
     * The attribute name is given explicitly, so the lowercase XML name j2calias and the field
     * name j2Calias can differ without breaking the mapping.
     */
    @XmlAttribute(name = "j2calias")
    protected String j2Calias;

    public String getRole() {
        return role;
    }

    public void setRole(String value) {
        this.role = value;
    }

    public String getJ2Calias() {
        return j2Calias;
    }

    public void setJ2Calias(String value) {
        this.j2Calias = value;
    }

}
