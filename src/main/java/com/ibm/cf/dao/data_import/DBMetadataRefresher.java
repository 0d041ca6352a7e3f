/*
 * Brings the metadata elements stored in the CF database for one system into line with the
 * metadata extracted live from that system. The locale-taking refreshMetadata opens the source
 * connection: the local CF database when systemId equals LOCAL_FEDERATION_ID, otherwise a JNDI
 * DataSource found at resourceLocation. It then calls the Connection-taking overload and ends that
 * connection's transaction itself. The overload extracts source elements, loads the stored
 * elements on its own CF connection, deletes stored elements missing from the source, merges
 * matches through mergeElement and saves the result in one transaction. mergeElement copies stored
 * IDs onto source elements, sets their dirty state and recurses through children.
 */
package com.ibm.cf.dao.data_import;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.EqualAbstractHelper;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DBMetadataRefresher extends EqualAbstractHelper {
	public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
			+ "Licensed Materials - Property of IBM\n\n" //$NON-NLS-1$
			+ "PID 5725-P56\n\n" //$NON-NLS-1$
			+ "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" //$NON-NLS-1$
			+ "IBM Corp.\n\n"; //$NON-NLS-1$
	private static final String CLS = DBMetadataRefresher.class.getName();
	private static final String PKG = DBMetadataRefresher.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	/**
	 * Owns the source connection from open to close; NamingException and SQLException both surface
	 * as DAOException with DATABASE_ERROR. The locale is used only to localize commit and rollback
	 * failure messages, falling back to the JVM default locale when null.
	 */
	public static void refreshMetadata(ULocale locale, long systemId, String resourceLocation,
			ArrayList<String> qualifiedIds) throws DAOException {
		final String methodName = "refreshMetadata";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, "refreshMetadata", new Object[] { new Long(systemId), qualifiedIds });

		Connection conn = null;
		boolean success = false;
		boolean cfdbConnection = false;
		try {
			javax.naming.InitialContext ctx = new InitialContext();
			// Check if refreshing the local CFDB
			if (systemId == CFConstants.LOCAL_FEDERATION_ID.longValue()) {
				// This flag picks the cleanup path in finally: a CF connection goes back through
				// DBManager.commitOrRollback and returnConnection, while a DataSource connection
				// is committed or rolled back and then closed directly.
				cfdbConnection = true;
				conn = DBManager.getConnection();
			}
			else {
				DataSource ds = (DataSource) ctx.lookup(resourceLocation);
				conn = ds.getConnection();
			}

			/*
			 * Set autocommit to false
			 */
			conn.setAutoCommit(false);
			// success becomes true only if the delegate returns normally, so any exception leaves
			// it false and the finally block rolls back.
			refreshMetadata(conn, systemId, qualifiedIds);
			success = true;
		}
		catch (NamingException e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, "refreshMetadata");
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		catch (SQLException e) {
			DAOException ex;
			Utils.logException(_logger, CLS, "refreshMetadata", null, e);
			ex = new DAOException(CFReason.DATABASE_ERROR);
			throw ex;
		}
		finally {
			// User didn't provide connection so need to commit/rollback
			if (cfdbConnection) {
				DBManager.commitOrRollback(conn, success);
				DBManager.returnConnection(conn);
			}
			else {
				// conn is still null when the JNDI lookup or getConnection failed, and then there
				// is no transaction to end.
				if (conn != null) {
					try {
						if (success) {
							try {
								conn.commit();
							}
							catch (SQLException sqlException) {
								Object[] args = new Object[] { new Integer(sqlException.getErrorCode()),
										sqlException.getSQLState() };
								_logger.logp(CFReason.getReasonLogLevel(CFReason.DB_COMMIT_FAILED), CLS, "refreshMetadata",
										CFReason.DB_COMMIT_FAILED.getLocalizedMessage(locale == null ? Locale.getDefault() : locale.toLocale(), args), sqlException);
								throw new DAOException(CFReason.DB_COMMIT_FAILED, args);
							}
						}
						else {
							try {
								conn.rollback();
							}
							catch (SQLException sqlException) {
								Object[] args = new Object[] { new Integer(sqlException.getErrorCode()),
										sqlException.getSQLState() };
								_logger.logp(CFReason.getReasonLogLevel(CFReason.DB_ROLLBACK_FAILED), CLS,
										"refreshMetadata", CFReason.DB_ROLLBACK_FAILED.getLocalizedMessage(locale == null ? Locale.getDefault() : locale.toLocale(), args),
										sqlException);
								throw new DAOException(CFReason.DB_ROLLBACK_FAILED, args);
							}
						}
					}
					catch (DAOException e) {
						// Commit and rollback failures are rewrapped as DATABASE_ERROR with the
						// original kept as cause; an exception thrown from this finally block
						// replaces any exception already propagating from the try block.
						DAOException throwing = new DAOException(CFReason.DATABASE_ERROR, new Object[] {e.getLocalizedMessage()});
						throwing.initCause(e);
						throw throwing;
					} finally {
                        // close runs whether commit or rollback succeeded, and any Throwable it
                        // throws is discarded.
                        try {
                            // Cleanup—failure here should not mask earlier results
                            conn.close();
                        }
                        catch (Throwable ignore) {} 
                    }

				}

			}
		}

		_logger.exiting(CLS, "refreshMetadata");
	}

	/**
	 * The caller owns srcConn, which is only read here and never committed; all writes go through
	 * a separate CF connection. Without qualifiedIds every stored element of the system is
	 * reconciled: stored {A,B} against source {B,C} deletes A, merges B and saves [B,C].
	 */
	public static void refreshMetadata(Connection srcConn, long systemId, ArrayList<String> qualifiedIds)
			throws DAOException, SQLException {
		final String methodName = "refreshMetadata";
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(CLS, "refreshMetadata", new Object[] { srcConn, new Long(systemId), qualifiedIds });

		ArrayList<MetadataElementPOJO> srcList = DBMetadataExtractor.extractMetadata(systemId, srcConn, qualifiedIds);
		ArrayList<MetadataElementPOJO> saveList = new ArrayList<MetadataElementPOJO>();
		Connection cfConn = null;
		// bAbort stays true until commit succeeds, so any earlier failure rolls back in finally; a
		// failed rollback is ignored and the connection is returned either way.
		boolean bAbort = true;
		try {
			// get the Metadata for the system from CF.
			cfConn = DBManager.getConnection();
			cfConn.setAutoCommit(false);
			Collection<MetadataElementPOJO> cfElementList = MetadataElementDAO.getMetadataElementsBySystemID(cfConn,
					systemId);

			// With identifiers, only those are reconciled: source present and stored absent saves
			// it as new, both present merges then saves, source absent deletes the stored element.
			if (qualifiedIds != null && qualifiedIds.size() > 0) {
				for (String qualifiedId : qualifiedIds) {
					MetadataElementPOJO srcElement = null;
					for (MetadataElementPOJO element : srcList) {
						if (element.getQualified_identifier().equals(qualifiedId)) {
							srcElement = element;
							break;
						}
					}

					MetadataElementPOJO cfElement = null;
					for (MetadataElementPOJO element : cfElementList) {
						if (element.getQualified_identifier().equals(qualifiedId)) {
							cfElement = element;
							break;
						}
					}
					if (srcElement == null) {
						if (cfElement != null)
							MetadataElementDAO.deleteMetadataElement(cfConn, cfElement);
					}
					else {
						if (cfElement != null)
							mergeElement(qualifiedIds, cfConn, srcElement, cfElement);
						saveList.add(srcElement);
					}
				}
			}
			else {
				for (MetadataElementPOJO cfElement : cfElementList) {
					boolean bFound = false;
					for (MetadataElementPOJO srcElement : srcList) {
						if (srcElement.getQualified_identifier().equals(cfElement.getQualified_identifier())) {
							bFound = true;
							mergeElement(null, cfConn, srcElement, cfElement);
							break;
						}
					}
					if (bFound == false)
						MetadataElementDAO.deleteMetadataElement(cfConn, cfElement);

				}
				saveList.addAll(srcList);
			}
			// The saved list holds source elements carrying the IDs and dirty flags that
			// mergeElement set.
			MetadataElementDAO.saveMetadataElements(cfConn, saveList);
			cfConn.commit();
			bAbort = false;
		}
		finally {
			try {
				if (bAbort && cfConn != null)
					cfConn.rollback();
			}
			catch (SQLException ex) {
				// Do nothing, we were just being safe.
			}
			DBManager.returnConnection(cfConn);

		}

	}

	/**
	 * A difference only marks the element dirty, except when the stored element has a focal
	 * element, the source has none and qualifiedIds is given. Then the stored focal element,
	 * sequence and type are kept unless the schema before the first '.' in the focal element's
	 * identifier is one of the qualifiedIds; with focal element CFCONFIG.X and ids [SALES],
	 * CFCONFIG is absent, so the stored values are copied back. Stored children with no direct
	 * source child of the same identifier are deleted.
	 */
	private static void mergeElement(ArrayList<String> qualifiedIds, Connection cfConn,
			MetadataElementPOJO srcElement, MetadataElementPOJO cfElement) throws DAOException {
		/*
		 * elements from source system have no IDs need to update the id so we don't get any property mismatches
		 */
		srcElement.setMetadata_element_id(cfElement.getMetadata_element_id());
		if (srcElement.equalProperties(cfElement) == false) {
			srcElement.setDirty();
			/*
			 * check the case where we are refreshing a federated system and previous synchronization included the CFCONFIG
			 * as part of the qualified Identifiers. If so, we want to keep the focal element intrinsic to CFConfig
			 */
			if (cfElement.getFocal_element() != null && srcElement.getFocal_element() == null && qualifiedIds != null) {
				String qid = cfElement.getFocal_element().getQualified_identifier();
				int index = qid.indexOf('.');
				String cfSchema = qid.substring(0, index);
				boolean bFound = false;

				for (String id : qualifiedIds) {
					if (cfSchema.equals(id)) {
						bFound = true;
						break;
					}
				}
				if (bFound == false) {
					srcElement.setFocal_element(cfElement.getFocal_element());
					srcElement.setSequence(cfElement.getSequence());
					srcElement.setMetadata_element_type(cfElement.getMetadata_element_type());
					// The comparison is repeated because the difference may have been only the
					// focal element, sequence or type just copied back.
					if (srcElement.equalProperties(cfElement)) {
						// the properties match
						srcElement.notDirty();
					}
					else
						srcElement.setDirty();
				}
			}
		}
		else
			srcElement.notDirty();
		// recurse into source.
		for (MetadataElementPOJO cfe : cfElement.getChildren()) {
			MetadataElementPOJO src = null;
			if ((src = srcElement.findDirectChild(cfe.getQualified_identifier())) != null)
				mergeElement(qualifiedIds, cfConn, src, cfe);
			else
				MetadataElementDAO.deleteMetadataElement(cfConn, cfe);
		}
	}

}
