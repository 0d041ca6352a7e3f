/*
 * Declares the create, read, update, delete and search operations a data access object offers for
 * one pojo type T. Every operation takes a transaction id, get and search also take a forUpdate
 * flag, and DAOException and DAOInputException are the two failure types.
 */
package com.ibm.cf.dao.generic;

import com.ibm.cf.dao.folio.pojo.SearchRequest;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.util.UUID;

import javax.ws.rs.core.MultivaluedMap;

public interface GenericDAO<T> {
  
    public T get(Long id, MultivaluedMap<String, String> queryParameters, boolean forUpdate, UUID transactionId) throws DAOException, DAOInputException;
    public Long create(T pojo, UUID transactionId) throws DAOException, DAOInputException;
    public void delete(Long id, MultivaluedMap<String, String> queryParameters, UUID transactionId) throws DAOException, DAOInputException;  
    public void update(Long id, T pojo, MultivaluedMap<String, String> queryParameters, UUID transactionId) throws DAOException, DAOInputException;
    public SearchResponse<T> search(MultivaluedMap<String, String> queryParameters, SearchRequest searchRequest, boolean forUpdate, UUID transactionId) throws DAOException, DAOInputException;
    
}
