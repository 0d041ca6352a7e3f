/*
 * Declares the stereotype-to-id translation that CreateStereotypeTranslator implements: resolving
 * a whole folio, a single stereotype under a lookup type, and a property's type, each on a
 * caller-supplied connection.
 */
package com.ibm.cf.dao.generic;

import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.Connection;

public interface IStereotypeTranslator {
    
    public Folio translateStereotypesToIds(Folio folio, Connection connection) throws DAOException, DAOInputException;
    public Long getIdFromStereotype(StereotypeLookupType type, String stereotype, Connection connection) throws DAOException, DAOInputException;
    public Property translateProperty(Property pojo, StereotypeLookupType lookupType, Connection connection) throws DAOException, DAOInputException;

}
