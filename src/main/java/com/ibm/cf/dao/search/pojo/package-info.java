/**
 * Applies JAXB's default XML schema settings to every class in this package.
 */
@XmlSchema
package com.ibm.cf.dao.search.pojo;

import javax.xml.bind.annotation.XmlSchema;
