/*
 * Sends every record of one object-type group to a JMS request queue as JSON batches.
 * publishByType first requires the type's lookup row to carry additional data "9". It then maps
 * the type to a fact table with its id and type-id columns and reads a timestamp window from
 * PublishHistoryDAO. Each getObjects call fills a shared list with one page and returns that
 * page's last timestamp, which becomes the next exclusive start. Every non-empty page becomes one
 * message, and the session and database connection are committed together only after the last
 * page.
 */
package com.ibm.cf.dao.publish;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.cf.publish.pojo.PublishInputObjects;
import com.ibm.cf.publish.pojo.PublishObjectInputData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

public class PublishController{

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\nPID 5725-P56\n\n(C) Copyright Example Vendor Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Corp.\n\n";

	private static final String CLS = PublishController.class.getName();
	private static final Logger _logger = Logger.getLogger(PublishController.class.getPackage().getName());

	/**
	 * Page size for each select and each queued message; it also sets the FETCH FIRST limit in the
	 * query, so one message carries at most 1000 ids plus any further rows sharing its last timestamp.
	 */
	private static int BATCH_SIZE = 1000;

	/**
	 * Sends publish requests for all objects of the given type group
	 * @param type specifies object type group for which to publish
	 * @param objectId id of the type whose objects are published
	 * @throws DAOException
	 * @throws DAOInputException
	 */
	public static void publishByType(ObjectType type, Long objectId) throws DAOException, DAOInputException {

		final String methodName = "publishByType";
		_logger.entering(CLS, methodName, new Object[]{type, objectId});

		boolean success = false;
		Connection conn = null;
		if(type == null){
			throw new DAOInputException(CFReason.INVALID_OBJECT_TYPE, new Object[]{type});
		}
		javax.jms.Connection connection = null;
		Session session = null;
		MessageProducer producer = null;
		try{

			conn = DBManager.getConnection();
			conn.setAutoCommit(false);

			GenericTypePOJO otype = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.OBJECT_TYPE, type.value());
			// Any other additional-data value fails as invalid input before a queue connection is
			// opened.
			if(!"9".equals(otype.getAdditionalData())){
				throw new DAOInputException(CFReason.INVALID_OBJECT_TYPE, new Object[]{type});
			}

			connection = QueueConnectionManager.createConnection();
			session = QueueConnectionManager.createSession(connection);
			producer = session.createProducer( QueueConnectionManager.getQueue("/CF.PUBLISH.REQUEST", true));

			//we will assume table naming convention
			String value = type.value();
			String tableName = null;
			String idName = null;
			String typeId = null;
			ObjectType targetType = null;
			if(type == ObjectType.TRANSACTION_TYPE){
				tableName = "TRANSACTION_RECORDS";
				idName = "TRANSACTION_ID";
				typeId = "TRANSACTION_TYPE_ID";
				targetType = ObjectType.TRANSACTION;
			}else if(type == ObjectType.PHYS_OBJECT_TYPE){
				tableName = "PHYSICAL_OBJECT";
				idName = "OBJECT_ID";
				typeId = "PHYSICAL_OBJECT_TYPE_ID";
				targetType = ObjectType.PHYSICAL_OBJECT;
			}else{
				// Other types use the text before the first underscore: a value "X_TYPE" gives
				// table X, id column X_ID and type column X_TYPE_ID. A value with no underscore
				// makes substring throw, which surfaces as an UNKNOWN_ERROR DAOException.
				tableName = value.substring(0, value.indexOf("_"));
				idName = tableName.concat("_ID");
				typeId = tableName.concat("_TYPE_ID");
				// Types other than these three leave targetType null, so each queued id carries a
				// null type.
				if(type == ObjectType.ACCOUNT_TYPE){
					targetType = ObjectType.ACCOUNT;
				}else if(type == ObjectType.EVENT_TYPE){
					targetType = ObjectType.EVENT;
				}else if(type == ObjectType.PARTY_TYPE){
					targetType = ObjectType.PARTY;
				}
			}

			// range[0] is the exclusive start and range[1] the inclusive end passed to every page
			// query; a null start sends nothing but still commits.
			Timestamp[] range = PublishHistoryDAO.getTimeRange(conn, otype.getId(), objectId);

			// publishObjects wraps this same list, so refilling the list changes what the next
			// serialization writes.
			List<PublishObjectInputData> objects = new ArrayList<PublishObjectInputData>(BATCH_SIZE);
			PublishInputObjects publishObjects = new PublishInputObjects();
			publishObjects.setObjects(objects);
			ObjectMapper mapper = new ObjectMapper();

			Timestamp begin = range[0];
			while(begin != null){
				// getObjects appends, so the previous page must be cleared first.
				objects.clear();
				begin = getObjects(conn, tableName, idName, typeId, begin, range[1], targetType, objectId, objects);

				// A null return means an empty page and ends the loop. Example: 2500 rows with
				// distinct timestamps give messages of 1000, 1000 and 500 ids, then a fourth,
				// empty call.
				if(begin != null){

					String messageText = mapper.writeValueAsString(publishObjects);
					TextMessage message = session.createTextMessage(messageText);
					producer.send(message);
				}
			}
			QueueConnectionManager.commitSession(session);
			success = true;
		} catch (DAOInputException e) {
			throw e;
		}catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, "publishByType");
			throw new DAOException(CFReason.UNKNOWN_ERROR,new Object[]{e.getLocalizedMessage()});
		} finally{
			if(!success && session != null){

				// A JMSException from the rollback is swallowed so the closes below still run and
				// the original exception propagates.
				try{
					QueueConnectionManager.rollbackSession(session);
				}catch(JMSException ignore){}
			}
			JmsUtils.close(producer);
			JmsUtils.close(session);
			JmsUtils.close(connection);
			// Runs after the JMS resources are closed; commits only when every page was sent and
			// the session committed.
			DBManager.commitOrRollback(conn, success);
			DBManager.returnConnection(conn);
		}

		_logger.exiting(CLS, methodName);
	}

	/**
	 * Reads ids of rows with the given type-id value and TIMESTAMP in (start, end] into objects,
	 * returning the latest timestamp read, or null when no row matched. A full page is trimmed and
	 * refilled so it ends on a whole timestamp group.
	 */
	private static Timestamp getObjects(Connection conn, String tableName, String idName, String typeId, Timestamp start, Timestamp end,
			ObjectType targetType, Long objectId, List<PublishObjectInputData> objects) throws DAOException{

		final String methodName = "getObjects";
		if(_logger.isLoggable(Level.FINER)){

			_logger.entering(CLS, methodName, new Object[]{conn, tableName, idName, start, end, targetType, objectId});
		}


		Timestamp result = null;
		int tied = 0;
		// Table and column names are joined into the SQL text, so they must come only from the
		// fixed mapping in publishByType. Rows come in TIMESTAMP order, so the last row read is the
		// latest of the page.
		String query = "select ".concat(idName).concat(", TIMESTAMP from CFFACT.").concat(tableName)
				.concat(" where ").concat(typeId).concat(" = ? and TIMESTAMP > ? and TIMESTAMP <= ? ")
		.concat("ORDER BY TIMESTAMP FETCH FIRST ").concat(String.valueOf(BATCH_SIZE)).concat(" ROWS ONLY");

		_logger.fine(query);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			stmt = conn.prepareStatement(query);
			stmt.setLong(1, objectId);
			stmt.setTimestamp(2, start);
			stmt.setTimestamp(3, end);
			rs = stmt.executeQuery();

			while(rs.next()){
				PublishObjectInputData temp = new PublishObjectInputData();
				temp.setId(rs.getLong(1));
				temp.setType(targetType);
				objects.add(temp);
				Timestamp ts = DBManager.getTimestamp(rs, 2);
				// Example: timestamps A, B, B, B give tied 1, 1, 2, 3, because the first row
				// compares against a null result.
				tied = (ts != null && ts.equals(result)) ? tied + 1 : 1;
				result = ts;
			}

			// A page shorter than BATCH_SIZE already holds every row up to end, so only a full
			// page can have cut a timestamp group short.
			if(objects.size() >= BATCH_SIZE && result != null){
				// The next page starts after the last timestamp, so every row sharing it is read here.
				objects.subList(objects.size() - tied, objects.size()).clear();
				DBManager.close(rs);
				DBManager.close(stmt);
				// This re-read has no row limit. Example: 1000 rows whose last 3 share T drop
				// those 3, then all 7 rows at T are added, giving 1004 ids.
				stmt = conn.prepareStatement("select ".concat(idName).concat(" from CFFACT.").concat(tableName)
						.concat(" where ").concat(typeId).concat(" = ? and TIMESTAMP = ?"));
				stmt.setLong(1, objectId);
				stmt.setTimestamp(2, result);
				rs = stmt.executeQuery();
				while(rs.next()){
					PublishObjectInputData temp = new PublishObjectInputData();
					temp.setId(rs.getLong(1));
					temp.setType(targetType);
					objects.add(temp);
				}
			}

		}catch (SQLException e) {
			Utils.logException(_logger, CLS, methodName, query, e);
			throw new DAOException(CFReason.DATABASE_ERROR);
		}
		finally{
			DBManager.close(rs);
			DBManager.close(stmt);
		}

		_logger.exiting(CLS, methodName, result);

		return result;
	}
}
