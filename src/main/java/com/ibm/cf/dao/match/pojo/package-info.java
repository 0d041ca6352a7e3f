/**
 * Marks the match POJO package for JAXB schema mapping, keeping every default setting of the
 * annotation.
 */
@XmlSchema
package com.ibm.cf.dao.match.pojo;

import javax.xml.bind.annotation.XmlSchema;
