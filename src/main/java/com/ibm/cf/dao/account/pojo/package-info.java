/**
 * Package-level schema annotation with defaults, applied to every JAXB-bound class in this
 * package.
 */
@XmlSchema
package com.ibm.cf.dao.account.pojo;

import javax.xml.bind.annotation.XmlSchema;
