/*
 * Looks up the watchlist items recorded against one object, identified by its numeric id and type
 * stereotype, and returns them wrapped in a Watchlists result. The connection-less get takes a
 * pooled connection, turns auto-commit off and delegates to the connection-taking get, and its
 * finally block commits or rolls back and returns the connection. The inner get builds the joined
 * query, binds both parameters and hands the rows to processMultipleResultSet, which maps each row
 * and loads its properties through PropertyDAO on that same connection. SQL failures surface as
 * DATABASE_ERROR.
 */
package com.ibm.cf.dao.watchlist;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.PropertyDAO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.PropertyType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.cf.dao.watchlist.pojo.Watchlist;
import com.ibm.cf.dao.watchlist.pojo.Watchlists;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WatchlistDAO {

 public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n";

	private static final String CLS = WatchlistDAO.class.getName();
	private static final Logger _logger = Logger.getLogger(WatchlistDAO.class.getPackage().getName());
	
	 
	/**
	 * Column order matters: processMultipleResultSet reads positions 1 to 10 by index, so
	 * inserting or reordering a column before them shifts every mapped field.
	 */
	private static final String BASE_SELECT = "SELECT A.WATCHLIST_ITEM_ID, A.OBJECT_ID, C.STEREOTYPE AS OBJECT_TYPE, B.IDENTIFIER, B.NAME AS WATCHLIST_NAME, B.DESCRIPTION AS WATCHLIST_DESCRIPTION, B.RESOURCE, D.STEREOTYPE AS DISPOSITION, B.TIMESTAMP, B.PUBLICATION_TIMESTAMP, A.WATCHLIST_ID, A.OBJECT_TYPE_ID AS OBJECT_TYPE_ID, A.WATCHLIST_DISPOSITION_ID ";
	/**
	 * Because every join is inner, an item whose object type or disposition row is missing is left
	 * out of the results.
	 */
	private static final String BASE_FROM   = "FROM CFFACT.WATCHLIST_ITEM A INNER JOIN CFFACT.WATCHLIST B ON A.WATCHLIST_ID = B.WATCHLIST_ID INNER JOIN CFFACT.OBJECT_TYPE C ON A.OBJECT_TYPE_ID = C.OBJECT_TYPE_ID INNER JOIN CFFACT.WATCHLIST_DISPOSITION D ON A.WATCHLIST_DISPOSITION_ID = D.WATCHLIST_DISPOSITION_ID ";
	/**
	 * The type is matched on its stereotype text rather than on OBJECT_TYPE_ID, so parameter 2
	 * must carry that stereotype string.
	 */
	private static final String BASE_WHERE  = "WHERE A.OBJECT_ID = ? AND C.STEREOTYPE = ?";
	
	public static Watchlists get(ULocale locale, ObjectRef objectRef) throws DAOException{
		final String methodName = "get";
		Connection conn = null;
		
		try{
			conn = DBManager.getConnection();
			// Auto-commit has to be off here because processMultipleResultSet checks that it is
			// disabled before reading any row.
			conn.setAutoCommit(false);
			
			return WatchlistDAO.get(conn, locale, objectRef);
			
		}catch( SQLException e ){
			Utils.logException( _logger, CLS, methodName, null, e );
			throw new DAOException(CFReason.DATABASE_ERROR);
		}

		catch(Exception e){
			CFReason cfr = CFReason.UNKNOWN_ERROR;
			
			cfr.log( new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			
			throw new DAOException(CFReason.UNKNOWN_ERROR);
		}
		finally{
			// This runs on both success and failure, after the return value is computed, so the
			// transaction is ended and the connection handed back either way.
			DBManager.commitOrRollback(conn, true);
			DBManager.returnConnection(conn);
		}
	}
	
	public static Watchlists get(Connection conn, ULocale locale, ObjectRef objectRef) throws DAOException {
		final String methodName = "get";
		
		if( _logger.isLoggable(Level.FINER )){
			_logger.entering(CLS, methodName, new Object[]{ conn, locale, objectRef });
		}
		
		Watchlists results = null;
		List<Watchlist> watchlists = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;
		String query = null;
		
		try{
			query = BASE_SELECT + BASE_FROM + BASE_WHERE;
			_logger.fine(query);
			prepStmt = conn.prepareStatement(query);
			// objectRef and its object type must be non-null; a null here raises
			// NullPointerException, which the SQLException handler does not catch.
			prepStmt.setLong(1, objectRef.getObjectID());
			prepStmt.setString(2, objectRef.getObjectType().value());
			
			rs = prepStmt.executeQuery();
			
			// A query with no matching rows yields an empty list, so a normal return always
			// carries a list.
			watchlists = processMultipleResultSet(conn, locale, rs);
			results = new Watchlists();
			results.setWatchlists(watchlists);
		}catch( SQLException e ){
			Utils.logException( _logger, CLS, methodName, query, e );
			throw new DAOException(CFReason.DATABASE_ERROR);
		}finally {
			DBManager.close(rs);
			DBManager.close(prepStmt);
		}
		
		_logger.exiting(CLS, methodName, results);
		return results;
	}
	
	private static List<Watchlist> processMultipleResultSet(Connection conn, ULocale locale, ResultSet rs) throws DAOException, SQLException {
		// convert the results table into java classes, load them as we parse each row
		DBManager.checkAutoCommitDisabled(conn);
		
		List<Watchlist> watchlists = new ArrayList<Watchlist>();
		
		while( rs.next() ) {
			Watchlist watchlist = new Watchlist();
			// pos advances after each read, so the fields fill from columns 1 to 10 in select
			// order, from item id through publication timestamp.
			int pos = 1;
			
			watchlist.setId(DBManager.getLong(rs, pos++));
			watchlist.setObjectId(DBManager.getLong(rs, pos++));
			watchlist.setObjectType(DBManager.getString(rs, pos++));
			watchlist.setIdentifier(DBManager.getString(rs, pos++));
			watchlist.setName(DBManager.getString(rs, pos++));
			watchlist.setDescription(DBManager.getString(rs, pos++));
			watchlist.setResource(DBManager.getString(rs, pos++));
			watchlist.setDisposition(DBManager.getString(rs, pos++));
			// Both timestamps are stored as ISO-formatted strings rather than timestamp objects.
			watchlist.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));
			watchlist.setPublicationTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));
			// Each row runs one more properties query on the same connection, keyed by the item id
			// read from column 1, so three items cost four queries in all.
			watchlist.setProperties(PropertyDAO.getAll(conn, PropertyType.WATCHLIST_ITEM_PROPERTY, watchlist.getId()));
			watchlists.add(watchlist);
		}
		
		return watchlists;
	}
}
