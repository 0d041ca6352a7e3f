/**
 * Places every element of this package in the logical-object namespace, with local elements
 * qualified.
 */
@XmlSchema(namespace = "http://com.ibm.cf.logicalobject.engine.createobj/CreateLogicalObject", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.cf.logicalobject;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
