/**
 * Applies JAXB package-level schema settings, all left at the annotation's defaults, to this
 * package's classes.
 */
@XmlSchema
package com.ibm.cf.dao.party.pojo;

import javax.xml.bind.annotation.XmlSchema;
