package com.ibm.cf.rest.folio.extensions;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.SearchResponse;
import com.ibm.cf.dao.folios.FolioDAO;
import com.ibm.cf.dao.generic.TransactionManager;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.ws.rs.core.MultivaluedMap;

/**
 * This class creates the searchResponse used to get the refresh information.
 */
public class RefreshExtension {
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n" + "(C) Copyright Example Vendor Ltd. 2013, 2017  All Rights Reserved\n\n"
					+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n"
					+ "Example Vendor Ltd.\n\n";
	private static final String CLS = RefreshExtension.class.getName();
	protected static final CFMLogger _logger = CFMLogger.getLogger(RefreshExtension.class.getPackage().getName());

	protected FolioDAO folioDao = new FolioDAO();

	/**
	 * Creates a refresh result set of either one folio or a list of the first and last folio of the current search response
	 * 
	 * @param objectId
	 *            The object Id for refresh
	 * @param searchResponse
	 *            The search response that is being refreshed. This will be updated with the result set.
	 * @param isSummary
	 *            Passed on to the DAO when the folios are retrieved
	 * @param queryParms
	 *            the query Params for refresh
	 * @throws DAOException
	 *             if the DAO fails
	 * @throws DAOInputException
	 *             if the input parameters to this API are not valid
	 * @throws SQLException
	 *             if the SQL fails
	 */
	public void createRefreshResultSet(Long objectId, SearchResponse<Folio> searchResponse, boolean isSummary,
			MultivaluedMap<String, String> queryParms) throws DAOException, DAOInputException, SQLException {
		final String METHOD_NAME = "createRefreshResultSet";
		_logger.entering(CLS, METHOD_NAME, new Object[] { objectId, searchResponse, isSummary, queryParms });

		// It stays null if startTransaction throws, and the finally block then ends a null
		// transaction.
		UUID transactionId = null;
		try {
			transactionId = TransactionManager.getInstance().startTransaction();

			/*
			 * If the search response has no folios return it unchanged. If the object is found
			 * return the found folio
			 */
			if (null == searchResponse.getData() || searchResponse.getData().isEmpty()) {
				// Returning here still runs the finally block, so the transaction is ended, but
				// the exiting log line is skipped.
				return;
			}

			Folio findFolio = new Folio();
			findFolio.setId(objectId);
			// The lookup depends on Folio equality matching on the ID alone, since the probe has
			// only its ID set.
			int indexOfFolio = searchResponse.getData().indexOf(findFolio);
			if (indexOfFolio != -1) {
				// The index refers to the position in the original list, which is replaced by a
				// one-element list just below.
				searchResponse.setIndex(new Long(indexOfFolio));
				List<Folio> foundFolios = new ArrayList<Folio>();
				Folio foundFolio = folioDao.get(objectId, queryParms, isSummary, transactionId);
				foundFolios.add(foundFolio);
				searchResponse.setData(foundFolios);
			}
			/*
			 * If the folio is not in the list return the first and last folio in the list
			 */
			else {
				List<Folio> firstAndLast = new ArrayList<Folio>();
				// With a single folio in the list, first and last are the same folio, and it is
				// fetched twice and added twice.
				Folio first = folioDao.get(searchResponse.getData().get(0).getId(), queryParms, isSummary, transactionId);
				Folio last = folioDao
						.get(searchResponse.getData().get(searchResponse.getData().size() - 1).getId(), queryParms, isSummary, transactionId);
				firstAndLast.add(first);
				firstAndLast.add(last);
				searchResponse.setData(firstAndLast);
			}

		} catch (SQLException e) {
			throw e;
		} catch (DAOException e) {
			throw e;
		} catch (DAOInputException e) {
			throw e;
		} finally {
			TransactionManager.getInstance().endTransaction(transactionId);
		}
		_logger.exiting(CLS, METHOD_NAME, new Object[] { searchResponse.getIndex(), searchResponse.getData() });
	}
}
