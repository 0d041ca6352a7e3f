/*
 * JAXB registry for the entity package that returns new, empty ResolvedEntity and ResolvedEntities
 * objects, so a JAXBContext built from the package can find and create these element classes.
 */
package com.ibm.cf.dao.entity.pojo;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Systems\n\nPID 5725-P56\n\n(C) Copyright Example Systems Inc. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems Inc.\n\n";

    public ObjectFactory() {
	super();
    }

    public ResolvedEntity createResolvedEntity() {
	return new ResolvedEntity();
    }
    
    public ResolvedEntities createResolvedEntities() {
	return new ResolvedEntities();
    }
}
