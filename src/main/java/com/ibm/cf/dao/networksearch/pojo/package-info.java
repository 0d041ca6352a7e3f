/**
 * Applies JAXB's package-level schema annotation, with its default settings, to this package's
 * classes.
 */
@XmlSchema
package com.ibm.cf.dao.networksearch.pojo;

import javax.xml.bind.annotation.XmlSchema;
