package com.ibm.cf.dao.networksearch;

import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.networksearch.OutputData.Result;
import com.ibm.cf.dao.networksearch.pojo.CountPOJO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchRequestPOJO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchResultPOJO;
import com.ibm.cf.dao.networksearch.pojo.NetworkSearchResultsPOJO;
import com.ibm.cf.dao.networksearch.pojo.OrderPOJO;
import com.ibm.cf.dao.networksearch.pojo.PagePOJO;
import com.ibm.cf.dao.networksearch.pojo.PropertySearchPOJO;
import com.ibm.cf.dao.networksearch.pojo.SearchNodePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access object to process the network search request and returns the results. <br>
 * <br>
 * 
 * 
 */
public class NetworkSearchResultsDAO 
{	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
		      "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
		private static final String CLS = NetworkSearchResultsDAO.class.getName();
		private static final String PKG = NetworkSearchResultsDAO.class.getPackage().getName();
		private static final Logger _logger = Logger.getLogger(PKG);
		
		private final static String ORDER_ASCENDING = "ASC";
		private final static String ORDER_DECENDING = "DESC";
		
		private static int MAX_COUNT = 0;
		private static boolean isPopulated = false;
		private static boolean isLOPopulated = false;
		
		/**
		 * Main method to determine if the network search input data is valid and to generate the search and run the search. If the search
		 * is successful the results will be returned in the object {@linkplain NetworkSearchResultsPOJO} otherwise an exception will be thrown.
		 * 
		 * @param request Represents the network search data
		 * @param results Object of type {@linkplain NetworkSearchResultsPOJO} which is used to populate the results of the search
		 * @throws DAOException
		 * @throws DAOInputException
		 */
		@SuppressWarnings("unchecked")
		public static void getData(NetworkSearchRequestPOJO request, NetworkSearchResultsPOJO results) throws DAOException, DAOInputException
		{
			String methodName = "getData";
			_logger.entering(CLS, methodName, new Object[]{request, results});
			Connection conn = null;
			boolean success = false;
			Boolean commitState = null;
			try 
			{
				conn = DBManager.getConnection();
				commitState = conn.getAutoCommit();
				conn.setAutoCommit(true);
				conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
				_logger.logp(Level.FINE, CLS, methodName, "TRANSACTION_READ_COMMITTED");
				getData(conn, request, results);
				success = true;
			}
			catch (java.sql.SQLException e) 
			{
				Utils.logException(_logger, CLS, methodName, null, e);	
				throw new com.ibm.cf.dao.utils.DAOException(CFReason.DATABASE_ERROR);
			}
			finally
			{
				// Autocommit is restored before commitOrRollback and returnConnection, so the
				// pooled connection goes back in the state it was handed out in. A failure to
				// restore it is logged and does not replace the original outcome.
				if(commitState != null && conn != null)
				{
					try 
					{
						conn.setAutoCommit(commitState);
					} catch (SQLException e) 
					{
						_logger.logp(Level.SEVERE, CLS, methodName, "ignoring error when restoring autoCommit state. error=" + e.getLocalizedMessage());
						e.printStackTrace();
					}
				}
				// This runs on both success and failure. The success flag tells DBManager which of
				// the two to do.
				DBManager.commitOrRollback(conn, success);
				DBManager.returnConnection(conn);
			}
			
			_logger.exiting(CLS, methodName, results);
		}
		/**
		 * Main method to determine if the network search input data is valid and to generate the search and run the search. If the search
		 * is successful the results will be returned in the object {@linkplain NetworkSearchResultsPOJO} otherwise an exception will be thrown.
		 * 
		 * @param conn The database connection currently being used
		 * @param request Represents the network search data
		 * @param results Object of type {@linkplain NetworkSearchResultsPOJO} which is used to populate the results of the search
		 * @throws DAOException
		 * @throws DAOInputException
		 */
		@SuppressWarnings("unchecked")
		public static void getData(Connection conn, NetworkSearchRequestPOJO request, NetworkSearchResultsPOJO results) throws DAOException, DAOInputException
		{
			String methodName = "getData";
			_logger.entering(CLS, methodName, request);
			
			
			
			// MAX_COUNT is static and loaded once for all callers, with 0 meaning "not loaded
			// yet". If the configured value is not an int (for example non-numeric, or larger than
			// Integer.MAX_VALUE), the search fails with an internal server error.
			if(MAX_COUNT==0)
			{
				try 
				{
					SystemPropertyStereoTypePOJO pojo =SystemPropertyDAO.getSystemPropertyByStereoType(conn, "CF.ICM.SYS.GlobalSearchMaxCount");
					if(pojo!=null)
					{
						_logger.logp(Level.FINE, CLS, methodName, "Set MAX_COUNT as GlobalSearchMaxCount [{0}]", Long.parseLong(pojo.getValue()));
						MAX_COUNT = Integer.parseInt(pojo.getValue());
					}
					else
					{
						_logger.logp(Level.FINE, CLS, methodName, " Set MAX_COUNT as default [{0}]", 10000L);
						// When the property is absent, at most 10000 distinct results are allowed
						// per statement.
						MAX_COUNT = 10000;
					}
				} 
				catch (Exception e)
				{
					throw new com.ibm.cf.dao.utils.DAOException(CFReason.INTERNAL_SERVER_ERROR);
				}
			}
			
			
			int pageCount = 0;
			int pageOffset = 0;
			List<String> orderField = new ArrayList<String>();
			String orderDirection = "";
			String context = "";
			boolean useBaseTypes = true;
			
			PagePOJO page = request.getPagination();
			
			if(page != null)
			{
				pageCount = page.getNumber();
				pageOffset = page.getOffset();
			}
			
			OrderPOJO order = request.getOrder();
			
			if(order != null)
			{
				orderField = order.getField();
				orderDirection = order.getDirection();			
			}
			
			// A non-empty context switches both the SQL generation and the validation from base
			// types to that context's logical objects.
			if(request.getContext() != null && !request.getContext().isEmpty())
			{
				context = request.getContext();
				useBaseTypes = false;
			}
			
			// The property-type properties are loaded into the static SQLBuilder properties only
			// once per class load, on first use.
			if(!isPopulated)
			{
				_logger.logp(Level.FINE, CLS, methodName, "Populating property type properties");
				Properties propertyTypeProperties = PopulatePropertiesDAO.getPropertyTypeProperties(SQLBuilder.getSQLProperties(), 
																								PopulatePropertiesDAO.getAllPropertyTypes(conn));
				SQLBuilder.populatePropertyTypeProperties(propertyTypeProperties);
				_logger.logp(Level.FINE, CLS, methodName, "Loaded SQLBuilder properties [{0}]", 
						SQLBuilder.getSQLProperties());
				isPopulated = true;
			}
			
			// Logical-object properties are loaded only by the first request that supplies a
			// context. Until then, only base-type keys exist.
			if(!isLOPopulated && !useBaseTypes)
			{
				_logger.logp(Level.FINE, CLS, methodName, "Populating logical object properties");
				SQLBuilder.populateLogicalObjectProperties(PopulatePropertiesDAO.getLogicalObjectProperties(conn, SQLBuilder.getSQLProperties()));
				_logger.logp(Level.FINE, CLS, methodName, "Loaded SQLBuilder properties [{0}]", SQLBuilder.getSQLProperties());
				isLOPopulated = true;
			}
			
			validateRequest(request, context, useBaseTypes);
			
			List<SearchNode<SearchData>> structuredSearches = NetworkSearchBuilder.buildCompleteSearch(request);
			
			for(SearchNode<SearchData> search:structuredSearches)
			{			
				
				SQLBuilder.processSearch(search, context, useBaseTypes,MAX_COUNT, orderField, orderDirection, pageCount, pageOffset); 
				
				// The TO_ID map is thread-local and shared by the whole recursive run of one
				// search. It is cleared here so that ids from an earlier search never restrict the
				// next one.
				Hashtable<java.math.BigInteger,java.util.Vector<String> > to_ids = get_to_ids();
				_logger.logp(Level.FINE, CLS, methodName, 
						"RTC184557 Clear before statement loop] ");
				to_ids.clear();

				runSQLStatements(search, results, pageCount, pageOffset, conn);				
				
				SearchNode<SearchData> origSearch = search;
				
				// When filtering leaves any node without results, this returns null and nothing
				// from this search is added. Otherwise the original tree, now pruned in place, is
				// copied out.
				search = filterNetworkSearchResults(search);
				
				if(search != null)
				{
					// Results are copied from the pruned tree.
					populateNetworkSearchResultsPOJO(origSearch, results);
				}
			}
			_logger.exiting(CLS, methodName, results);
		}
		
		private static void runSQLStatements(SearchNode<SearchData> node, NetworkSearchResultsPOJO results, int pageCount, int pageOffset, Connection conn) throws DAOException
		{
			String methodName = "runSQLStatements";
			_logger.entering(CLS, methodName, new Object[]{node.data.sql, node.data.parameters, pageCount, pageOffset});
			
			// A root node that is not an entity search has no SQL of its own, but its children are
			// still run.
			if(!node.isEntitySearch() && node.isRoot)
			{
				_logger.logp(Level.FINE, CLS, methodName, "Skipping empty root node continuing with [{0}] children", node.children.size());
			}
			else
			{
				PreparedStatement prepStmt = null;
				ResultSet rs = null;
				String query = null;
				Hashtable<java.math.BigInteger,java.util.Vector<String> > h_to_ids = get_to_ids();
				
				try 
				{
					query = node.data.sql;
					
					
					// The SQL is split on whitespace so that the expressions aliased as FROM_ID
					// and FROM_TYPE can be recovered from the text. For example, "T.ID AS
					// FROM_ID," yields "T.ID" once the commas are stripped.
					String [] query_words = query.split("\\s+");
					String column = "";
					String word_before = "";
					
					
					
					// find the expression that is aliased as FROM_ID in the query
					for(String word : query_words) {
						word = word.replaceAll(",", "");
						if(word.equals("FROM_ID") && word_before.equals("AS"))
						{
							break;
						}
						column = word_before;
						word_before = word;
					}
					String id_column = column;
				
					// find the expression that is aliased as FROM_TYPE in the query
					column = "";
					word_before = "";
					for(String word : query_words) {
						
						word = word.replaceAll(",", "");						
						if(word.equals("FROM_TYPE") && word_before.equals("AS"))
						{							
							break;
						}
						column = word_before;
						word_before = word;
					}
					// Quotes are stripped so that a literal such as '12' AS FROM_TYPE parses to
					// the number 12.
					String type_column = column.replaceAll("'","");
					
					// The type stays 0 when the FROM_TYPE expression is not a plain integer. In
					// that case the lookup below uses key 0.
					java.math.BigInteger type_value = new java.math.BigInteger("0");
					try {
						type_value = new java.math.BigInteger(type_column);						
					}
					catch(Exception e){}
					
					
					
					// restrict the query to the TO_IDs already found for this type
					java.util.Vector<String> to_ids = h_to_ids.get(type_value);
					int size = 0;
					if(to_ids!=null)size=to_ids.size();
					_logger.logp(Level.FINEST, CLS, methodName, 
							"RTC184557 TO_ID size [{0}] ", size); 
					
					if(size>0)
					{
						String clause = "";
						if(size==1)
						{
							String value = to_ids.get(0);
							// A single id gives an equality test rather than an IN list. The id
							// values are concatenated into the SQL text, not bound as parameters.
							clause = " AND " + id_column + "=" + value + " FETCH FIRST";
						}
						else if(size>1)
						{
							clause = " AND " +id_column+ " IN (";
							boolean first = true;
							for(String value : to_ids)
								{
								if(!first)clause+=",";
								clause+=value;
								first = false;
							}
							clause += " ) FETCH FIRST";
						}
				
						// This inserts the restriction in front of every "FETCH FIRST" in the
						// generated SQL. If the SQL has no "FETCH FIRST", the query is left
						// unchanged. For example, the ids 5 and 7 turn "... FETCH FIRST" into "...
						// AND col IN (5,7 ) FETCH FIRST".
						query = query.replaceAll("FETCH FIRST",clause);
						_logger.logp(Level.FINEST, CLS, methodName, 
								"RTC184557 Modified Query [{0}] ", query); 
					}
					
					if(query == null)
						return;
										
					_logger.logp(Level.FINEST, CLS, methodName, 
							"RTC184557 prepared query [{0}] ", query); 
					
					 // Cursors are opened with CLOSE_CURSORS_AT_COMMIT while the connection is in
					 // autocommit mode, so the result set must be read fully before any commit
					 // happens on this connection.
					 prepStmt = conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);					
					 _logger.logp(Level.FINEST, CLS, methodName, 
								"RTC184557 PERFTEST: modified CLOSE_CURSORS_AT_COMMIT) connection used"); 

					if(node.data.parameters != null)
					{
						for(int i = 0; i< node.data.parameters.size(); i++)
						{
							// A new formatter is created for each parameter. A value such as
							// "2014-05-01T10:00:00+0000" is bound as a JDBC timestamp string in
							// the JVM's default time zone. Any value that does not parse is bound
							// unchanged as a string.
							DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
							Date date = null;		
							try
							{
								date = dateFormat.parse(node.data.parameters.get(i));
							}
							catch(ParseException pe)
							{
								//do nothing
							}
							// if we can't convert the string to a date then just set the parameter as a "generic" string
							if(date == null)
							{
								// Parameter indexes in JDBC start at 1.
								prepStmt.setObject(i+1, node.data.parameters.get(i));
							}
							else
							{
								String jdbcTimestamp = new Timestamp(date.getTime()).toString();
								_logger.logp(Level.FINE, CLS, methodName, "Converted date [{0}] to [{1}]", new Object[]{node.data.parameters.get(i), jdbcTimestamp});
								prepStmt.setObject(i+1, jdbcTimestamp);								
							}							
						}
					}
					rs = prepStmt.executeQuery();
					int countRows = 0;
					
					boolean isMoreDataAvailable = false;
					Long totalResults = (long) 0;
					
					_logger.logp(Level.FINEST, CLS, methodName, 
							"RTC184557 Clear before rs loop] ")    ;			
					
					boolean clear = true;
					while(rs.next()) {
						
						// Reaching MAX_COUNT distinct results while another row is still available
						// fails the whole search instead of truncating it.
						if(countRows == MAX_COUNT)
						{
							
							throw new DAOException(CFReason.NETWORK_SEARCH_MAXIMUM_RESULTS_EXCEEDED, new Object[]{Integer.toString(MAX_COUNT)});
						}
						// With paging, once pageCount rows have been kept, the presence of one
						// more row only sets the more-data flag.
						if (pageCount != 0 && countRows == pageCount)
						{
							isMoreDataAvailable = true;
							break;
						}
						// TOTAL_RESULTS is read only from the first row, and only when paging was
						// requested.
						if(countRows==0 && (pageCount!=0 || pageOffset!=0))
						{
							totalResults = rs.getLong("TOTAL_RESULTS");
						}
						
						String to_id = rs.getString("TO_ID");
						try {	
							_logger.logp(Level.FINEST, CLS, methodName, 
									"RTC184557 test  TO_ID [{0}] ", to_id);
							// only numeric TO_IDs are remembered
							new java.math.BigInteger(to_id);
							String to_type_s = rs.getString("TO_TYPE");
							_logger.logp(Level.FINEST, CLS, methodName, 
								"RTC184557 add TO_TYPE [{0}] ", to_type_s);	
							java.math.BigInteger to_type = new java.math.BigInteger(to_type_s);
							
							to_ids = h_to_ids.get(to_type);
							// On the first numeric row of this statement, a fresh list replaces
							// whatever was stored for that row's type. Later rows add to the list
							// currently stored for their own type.
							if(clear)
							{
								to_ids = new java.util.Vector<String>();
								clear=false;
							}
							to_ids.add(to_id);
							h_to_ids.put(to_type, to_ids);
						}
						catch(Exception e) {}
						
						Result result = new Result(rs.getString("FROM_TYPE"), rs.getString("FROM_ID"), rs.getString("TO_TYPE"), rs.getString("TO_ID"));

						// Duplicate rows are skipped and do not count toward MAX_COUNT or the page
						// size.
						if(node.data.outputData.results.contains(result))
							continue;
						
						node.data.outputData.results.add(result);
						countRows++;						
						
					}
					
					// Without pagination, no total is reported (null rather than 0).
					if(pageCount == 0 && pageOffset == 0)
						totalResults = null;

					results.setMoreDataAvailable(isMoreDataAvailable);
					results.setTotalResults(totalResults);
					_logger.logp(Level.FINE, CLS, methodName, "Results [{0}]", node.data.outputData.results);
					
				} catch (java.sql.SQLException e) {
					Utils.logException(_logger, CLS, methodName, query, e);	
					throw new com.ibm.cf.dao.utils.DAOException(CFReason.DATABASE_ERROR);
				}
				finally
				{
					DBManager.close(rs);
					DBManager.close(prepStmt);
				}
			}
			
			get_to_ids();
			for(SearchNode<SearchData> child : node.children)
			{
				_logger.logp(Level.FINE, CLS, methodName, 
						"RTC184557 before statement loop] ");		
				
				// The children of a non-root node are skipped when that node found nothing,
				// because their results could not link to it.
				if(!node.isRoot && node.data.outputData.results.isEmpty())
				{
					_logger.logp(Level.FINE, CLS, methodName, "No results from running sql on node [{0}] so " +
							"skipping child searches", node);						
				}
				else
				{
					runSQLStatements(child, results, pageCount, pageOffset, conn);
				}
					
				_logger.logp(Level.FINE, CLS, methodName, 
						"RTC184557 after statement loop] ")    ;	
				
			}
			
			_logger.exiting(CLS, methodName);			
		
		}
		
		private static void populateNetworkSearchResultsPOJO(SearchNode<SearchData> node, NetworkSearchResultsPOJO results)
		{
			String methodName = "populateNetworkSearchResultsPOJO";
			_logger.entering(CLS, methodName, node);
			if(!node.isEntitySearch() && node.isRoot)
			{
				//skip
			}
			else
			{
				for(Result result:node.data.outputData.results)
				{
					NetworkSearchResultPOJO resultPOJO = new NetworkSearchResultPOJO();
					resultPOJO.setSourceId(result.src.id);
					resultPOJO.setSourceType(result.src.type);
					resultPOJO.setTargetId(result.trg.id);
					resultPOJO.setTargetType(result.trg.type);
					// A result is added only if an equal result is not already present, so
					// overlapping searches do not produce duplicates.
					if(!results.getResults().contains(resultPOJO))
					{
						results.add(resultPOJO);
					}
				}
			}
			for(SearchNode<SearchData> child : node.children)
			{
				populateNetworkSearchResultsPOJO(child, results);
			}
			
			_logger.exiting(CLS, methodName);			
		
		}
		
		
		private static void validateRequest(NetworkSearchRequestPOJO request, String context, boolean useBaseTypes) throws DAOInputException
		{
			String methodName = "validateRequest";
			_logger.entering(CLS, methodName, new Object[]{request, context, useBaseTypes});
			
			//network search array can't be empty
			if(request.getNetworkSearch().isEmpty())
			{
				throw new DAOInputException(CFReason.NETWORK_SEARCH_EMPTY_SEARCH_NODES);
			}
			
			//if context exists then use that context 
			if(!useBaseTypes && !"all_contexts".equals(context))
			{
				//validate context
				GenericTypePOJO contextPOJO = null;
				try
				{
					contextPOJO = GenericTypeDAO.getByStereotype(StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT, context);
				}
				catch(DAOException e)
				{
					_logger.logp(Level.WARNING, CLS, methodName, "Exception retrieving fraud assessment context [{0}]", e.getLocalizedMessage());					
				}
				
				if(contextPOJO == null)
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_INVALID_CONTEXT, new Object[]{context});
				}
				
			}
			
			//order is optional, but if provided then field and direction are mandatory
			OrderPOJO order = request.getOrder();
			if(order != null)
			{
				//validate order field
				if(order.getField().isEmpty())
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_PROPERTY, new Object[]{"field"});
				}
			
				//direction is mandatory
				if(order.getDirection().isEmpty())
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_PROPERTY, new Object[]{"direction"});
				}
			
				//direction must be ASC or DESC
				if(!(order.getDirection().equals(ORDER_ASCENDING) || order.getDirection().equals(ORDER_DECENDING)))
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY, new Object[]{"direction", order.getDirection()});
				}
			}
			
			PagePOJO page = request.getPagination();
			
			//pagination is optional, but if provided both values are validated
			if(page != null)
			{
				//number must be >= 1
				if(page!=null && page.getNumber()<1)
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY, new Object[]{"number", page.getNumber()});
				}
				
				//offset must be >= 0
				if(page!=null && page.getOffset()<0)
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY, new Object[]{"offset", page.getOffset()});
				}
			}
			
			//for each search node
			List<SearchNodePOJO> searchNodes = request.getNetworkSearch();
			
			for(SearchNodePOJO searchNode:searchNodes)
			{
				//if a target id is supplied then the source id is mandatory
				if (searchNode.getSourceId().isEmpty() && (!searchNode.getTargetId().isEmpty()))
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_PROPERTY, new Object[]{"sourceid"});
				}
				
				//if a source id is supplied then the target id is mandatory
				if (searchNode.getTargetId().isEmpty() && (!searchNode.getSourceId().isEmpty()))
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_PROPERTY, new Object[]{"targetid"});
				}
				
				//if source is supplied then must exists as an ID
				if((!searchNode.getSourceId().isEmpty()) && !containsSearchNode(searchNodes, searchNode.getSourceId()))
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_SOURCE_ENTITY, new Object[]{searchNode.getId(), searchNode.getSourceId()});
				}
				
				//if target is supplied then must exists as an ID
				if((!searchNode.getTargetId().isEmpty()) && !containsSearchNode(searchNodes, searchNode.getTargetId()))
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_TARGET_ENTITY, new Object[]{searchNode.getId(), searchNode.getTargetId()});
				}
				
				//id is mandatory
				if(searchNode.getId().isEmpty())
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_PROPERTY,  new Object[]{"id"});
				}
				
				//type is mandatory
				if(searchNode.getType().isEmpty())
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_PROPERTY, new Object[]{"type"});
				}
				
				//validate supplied entity type
				if(!isValidType(searchNode.getType(), context, useBaseTypes))
				{
					throw new DAOInputException(CFReason.NETWORK_SEARCH_INVALID_ENTITY_TYPE, new Object[]{searchNode.getType()});
				}
				
				if(searchNode.getCount() != null)
				{
					//if values are given then style is mandatory
					if(!searchNode.getCount().getValues().isEmpty() && searchNode.getCount().getStyle().isEmpty())
					{
						throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_PROPERTY, new Object[]{"style"});
					}
					
					//if style is provided then values is mandatory
					if(!searchNode.getCount().getStyle().isEmpty() && searchNode.getCount().getValues().isEmpty())
					{
						throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_PROPERTY, new Object[]{"values"});
					}

					//validate supplied style
					if(!isValidStyle(searchNode.getCount().getStyle()))
					{
						throw new DAOInputException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY, new Object[]{"style", searchNode.getCount().getStyle()});
					}
					
					//validate supplied values
					List<String> values = searchNode.getCount().getValues();
					for(String value:values)
					{
						if(!value.isEmpty())
						{
							// Count values must be non-negative ints. Empty strings are skipped
							// here but still count toward the number of values checked below.
							if(!isValidIntValue(value) || Integer.parseInt(value)<0)
							{
								throw new DAOInputException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY, new Object[]{"values", searchNode.getCount().getValues()});
							}
						}
					}
					//if style is provided then values is mandatory and if the style = between then 2 values must be supplied (else only 1)
					if(!searchNode.getCount().getStyle().isEmpty() && SearchStyle.valueOf(searchNode.getCount().getStyle()) == SearchStyle.BETWEEN && searchNode.getCount().getValues().size() != 2)
					{
						throw new DAOInputException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY, new Object[]{"values", searchNode.getCount().getValues()});
					}
					if(!searchNode.getCount().getStyle().isEmpty() && SearchStyle.valueOf(searchNode.getCount().getStyle()) != SearchStyle.BETWEEN && searchNode.getCount().getValues().size() != 1)
					{
						throw new DAOInputException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY, new Object[]{"values", searchNode.getCount().getValues()});
					}
					
				}
				
				List<PropertySearchPOJO> propertySearches = searchNode.getPropertySearch();
				
				for(PropertySearchPOJO propertySearch:propertySearches)
				{
					//if style or values are provided then name is mandatory
					if (propertySearch.getName().isEmpty() && (!propertySearch.getStyle().isEmpty() || !propertySearch.getValues().isEmpty()))
					{
						throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_PROPERTY, new Object[]{"name"});
					}
					
					//if name or values are provided then style is mandatory
					if (propertySearch.getStyle().isEmpty() && (!propertySearch.getName().isEmpty() || !propertySearch.getValues().isEmpty()))
					{
						throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_PROPERTY, new Object[]{"style"});
					}
					
					//if name or style are provided then values are mandatory
					if (propertySearch.getValues().isEmpty() && (!propertySearch.getName().isEmpty() || !propertySearch.getStyle().isEmpty()))
					{
						throw new DAOInputException(CFReason.NETWORK_SEARCH_MISSING_PROPERTY, new Object[]{"values"});
					}
					
					//name (i.e. property being searched) must exist and be valid for the entity type
					if(!propertySearch.getName().isEmpty() && !isValidProperty(searchNode.getType(), propertySearch.getName(), context, useBaseTypes))
					{
						throw new DAOInputException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SEARCH, new Object[]{propertySearch.getName(), searchNode.getType()});
					}
					
					//validate style
					if(!propertySearch.getStyle().isEmpty() && !isValidStyle(propertySearch.getStyle()))
					{
						throw new DAOInputException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY, new Object[]{"style", propertySearch.getStyle()});
					}
				}		
			}
			_logger.exiting(CLS, methodName);
		}
		
		private static boolean containsSearchNode(List<SearchNodePOJO> searchNodes, String id)
		{
			for(SearchNodePOJO searchNode:searchNodes)
			{
				if(searchNode.getId().equals(id))
				{
					return true;
				}
			}
			
			return false;
		}
		
		private static boolean isValidType(String type, String context, boolean useBaseTypes)
		{
			String methodName = "isValidType";
			_logger.entering(CLS, methodName, new Object[]{type, context, useBaseTypes});

			//special case for link which doesn't have a logical object
			if(type.equals("Link"))
			{
				return true;
			}

			if(type.equals("Any"))
			{
				return true;
			}

			//if base type
			if(useBaseTypes || type.equals("Folio"))
			{
				//ensure entity name is camel cased
				type = "BaseType" + "." + Helper.convertToCamelCase(type);
			}
			//if logical object
			else
			{
				type = context + "." + type;
			}
			
			_logger.logp(Level.FINEST, CLS, methodName, "Searching for property [{0}.{1}]", new Object[]{type, "Table"});
			
			boolean isValid = false;
			
			//if the table property exists for the entity type then it must be a valid type
			if(SQLBuilder.getSQLProperties().getProperty(type + "." + "Table") != null)
			{
				isValid = true;
			}
			
			_logger.exiting(CLS, methodName, isValid);
			
			return isValid;
		}
		
		private static boolean isValidProperty(String type, String propertyName, String context, boolean useBaseTypes)
		{
			String methodName = "isValidProperty";
			_logger.entering(CLS, methodName, new Object[]{type, propertyName, context, useBaseTypes});

			//if base type
			if(useBaseTypes || type.equals("Folio"))
			{
				//ensure entity name & property are camel cased
				type = "BaseType" + "." + Helper.convertToCamelCase(type);
				propertyName = Helper.convertToCamelCase(propertyName);
			}
			//if logical object
			else
			{
				type = context + "." + type;
			}
			
			_logger.logp(Level.FINEST, CLS, methodName, "Searching for property [{0}.{1}]", new Object[]{type, propertyName});
			
			boolean isValid = false;
			
			//if the property exists for the entity type then it must be a valid property
			if(SQLBuilder.getSQLProperties().getProperty(type + "." + propertyName) != null)
			{
				isValid = true;
			}
			
			_logger.exiting(CLS, methodName, isValid);
			
			return isValid;
		}
		
		private static boolean isValidStyle(String style)
		{		
			try
			{
				SearchStyle.valueOf(style);
				return true;
			}
			catch(IllegalArgumentException e)
			{
				return false;
			}
		}
		
		private static boolean isValidIntValue(String num)
		{		
			try
			{
				Integer.parseInt(num);
				return true;
			}
			catch(NumberFormatException e)
			{
				return false;
			}
		}

		/**
		 *  Primary method to filter out results that are invalid based on the input search. This method will be called recursively.
		 *
		 * 
		 * @param node The current node being processed
		 * @return The same node that was passed in, or null if a search is left without results
		 */
		public static SearchNode<SearchData> filterNetworkSearchResults(SearchNode<SearchData> node)
		{
			  String methodName = "filterNetworkSearchResults";
			  _logger.entering(CLS, methodName, node);
              
			  // An entity search has no links to reconcile, so its results are kept as they are.
			  if(node.isEntitySearch())
              {
                            return node;
              }
              
			  java.util.List<Result> removedResults = new java.util.ArrayList<Result>();
			  boolean rootReevaluationRequired = false;
                      
			  // This repeats until a pass removes nothing at this level and no child of a
			  // multi-child root shrank. Removals in one node can invalidate results in linked
			  // nodes, so a single pass is not enough.
			  do
			  {
				  //only process if not root node
				  if(!node.isRoot)
				  {
					  removedResults.clear();
                               
					  //check entity naming and count is valid based on their searching criteria
					  java.util.List<Result> removed = removeEntitiesThatDontMatchCount(node);
					  // A null from any rule means some node was emptied, so the whole search
					  // yields no results.
					  if(removed == null) return null;
                	  removedResults.addAll(removed);  
					  removed.clear();
					   
                      //now remove results where all children don't reference the source entity from the parent node                
					  removed = removeResultsWhereChildDoesntContainMatchingSourceEntity(node);
					  if(removed == null) return null;
					  removedResults.addAll(removed);
					  removed.clear();
                               
					  //now remove results where all children of ROOT don't reference source entity in child node 
                      SearchNode<SearchData> rootNode = node;
                      while(!rootNode.isRoot)
                      {
                    	  rootNode = rootNode.parent;
                      }
					  removed = removeResultsWhereAllChildrenOfRootDontContainMatchingSourceEntity(rootNode);
					  if(removed == null) return null;
					  removedResults.addAll(removed);
					  removed.clear(); 
				   
                      //now remove results where parent doesn't have an entry with a matching target entity
					  removed = removeResultsWhereParentDoesntContainMatchingTargetEntity(node);
					  if(removed == null) return null;
					  removedResults.addAll(removed);
					  removed.clear();
                          
					  //now remove results where target entity doesn't exist in all other nodes sharing that entity
					  removed = removeResultsWhereTargetEntityDoesntExistInAllLinkedNodes(node);
					  if(removed == null) return null;
					  removedResults.addAll(removed);
					  removed.clear();           
				   }
                   else   //if this is the root node
                   {
                       rootReevaluationRequired = false;
                   }
                   
                   //ensure each child node is processed
                   for (SearchNode<SearchData> childNode:node.children)
                   {
                       
					   int childResultsSize = childNode.data.outputData.results.size();
                       SearchNode<SearchData> data = filterNetworkSearchResults(childNode);
                       
                       if(data == null) return null;
                       
					   // With more than one branch under the root, a shrinking branch can
					   // invalidate the other branches, so the root level is evaluated again.
					   if(node.isRoot && node.children.size() > 1 && childNode.data.outputData.results.size() != childResultsSize)
                       {
                            rootReevaluationRequired = true;
                       }
                   }
               } 
               while(!removedResults.isEmpty() || rootReevaluationRequired);     // break out once nothing has been removed on this level
                          
			  _logger.exiting(CLS, methodName, node);			
               
			  return node;
		}

		/**
		 * Method to remove the search results where the source entity of a child node isn't also a target entity of the parent node. 
		 * 
		 * @param node The node to be processed
		 * @return The list of removed results
		 */
		private static java.util.List<Result> removeResultsWhereParentDoesntContainMatchingTargetEntity(SearchNode<SearchData> node)
		{
			String methodName = "removeResultsWhereParentDoesntContainMatchingTargetEntity";
			_logger.entering(CLS, methodName, node.data.outputData.results);			
			
			java.util.List<Result> resultsDeleted = new java.util.ArrayList<Result>();
			
			//for each child node
			for(SearchNode<SearchData> childNode:node.children)
			{
				_logger.finest("Processing child node " + childNode.data.outputData.results);
				
				//root nodes don't have source data so skip them
				if(childNode.isRoot)
				{
					continue;
				}
				
				//this list will contain a list of results that need to be removed from the child node
				java.util.List<Result> childSearchResultsToDelete = new java.util.ArrayList<Result>();
                        
				//for each result contained in current child node level
				for(Result childResult:childNode.data.outputData.results)
				{
					Result tempResult = new Result();
					
					//look in parents and ensure it exists as a target entity (by switching source to target to get an exact result match)
					tempResult.trg = childResult.src;
					
					_logger.fine("Checking child results src entity " + childResult);
					_logger.fine("Exists as a target in parents results " + node.data.outputData.results);
                    
					//if no match exists then process for deletion
					if(!node.data.outputData.containsMatchingTargetEntity(tempResult))
					{
						//we need to store the child result as to be deleted as we can't delete at this point since we're iterating over the list
						childSearchResultsToDelete.add(childResult);
						_logger.fine("Deleting from child node " + childResult);
					}
					tempResult=null;
				}
				//now delete the entries
				childNode.data.outputData.results.removeAll(childSearchResultsToDelete);
				resultsDeleted.addAll(childSearchResultsToDelete);   // keep the results deleted at this child node
				
				// A child left without results means that no result in this node can be linked, so
				// this node is cleared and null is returned.
				if(childNode.data.outputData.results.size() == 0)
				{
					node.data.outputData.results.clear();
					_logger.exiting(CLS, methodName, node.data.outputData.results);
					node=null;
					
					return null;     
				}
				
                //dig further to ensure lower nodes are processed
				java.util.List<Result> childResults = removeResultsWhereParentDoesntContainMatchingTargetEntity(childNode);
				if(childResults != null)
				{
					resultsDeleted.addAll(childResults);
				}
			}
		
			_logger.exiting(CLS, methodName, node.data.outputData.results);
			
			return resultsDeleted;
		}

		/**
		 * Method to remove the search results where any result detected for the root node doesn't exist for ALL child nodes.
		 * 
		 * @param node The node to be processed
		 * @return The list of deleted results
		 */
		private static java.util.List<Result> removeResultsWhereAllChildrenOfRootDontContainMatchingSourceEntity(SearchNode<SearchData> node)
		{
			String methodName = "removeResultsWhereAllChildrenOfRootDontContainMatchingSourceEntity";
			_logger.entering(CLS, methodName, node.data.outputData.results);
			
			java.util.List<Result> parentSearchResultsToDelete = new java.util.ArrayList<Result>();
            
			for(SearchNode<SearchData> rootChild:node.children)
			{
				_logger.finest("Checking child node of ROOT " + rootChild);
				
				//for each result in the next set of entries
				for(Result result:rootChild.data.outputData.results)
				{                
					_logger.finest("Checking result exists in all [" + node.children.size() + "] children");
					int foundSrcEntityInChildSearchResults = 0;
                
					//get the result based on the next set of children 
					for(SearchNode<SearchData> child:node.children)
					{
						//if the child node contains a matching source entity then increment
						if(child.data.outputData.containsMatchingSourceEntity(result))
						{
							_logger.finest("Child node contains " + result.src);
							foundSrcEntityInChildSearchResults++;
						}
					}
					
					//if not found in all children then we need to add to the list to be deleted (but only if we have at least 1 child!)
					if(foundSrcEntityInChildSearchResults != node.children.size() && node.children.size() > 0)
					{
						parentSearchResultsToDelete.add(result);
						_logger.fine("Only [" + foundSrcEntityInChildSearchResults + "] children out of [" + node.children.size() + 
							  "] contained a source match for [" + result.src + "]. Deleting from child node " + result);
					}
				}
				
                //now delete all that were not found correctly
				rootChild.data.outputData.results.removeAll(parentSearchResultsToDelete);
			}
			
			_logger.exiting(CLS, methodName, node.data.outputData.results);
			
			return parentSearchResultsToDelete;
		}

		/**
		 * Method to remove the search results where ANY source entity doesn't exist in ALL child nodes. 
		 * 
		 * @param node The node to be processed
		 * @return The list of deleted results
		 */
		private static java.util.List<Result> removeResultsWhereChildDoesntContainMatchingSourceEntity(SearchNode<SearchData> node)
		{
			String methodName = "removeResultsWhereChildDoesntContainMatchingSourceEntity";
			_logger.entering(CLS, methodName, node.data.outputData.results);
			
			java.util.List<Result> parentSearchResultsToDelete = new java.util.ArrayList<Result>();
                
			//if not root node (root results can exist as is, i.e. allowed null)
			if(!node.isRoot)
			{
				_logger.finest("Processing node " + node.data.outputData.results);
				//for each result in the next set of entries
				for(Result parentResult:node.data.outputData.results)
				{
					int foundSrcEntityInChildSearchResults = 0;
                    
					//get the result based on the next set of children 
					for(SearchNode<SearchData> childNode:node.children)
					{
						Result tempResult = new Result();
						// The parent's target must appear as a source in every child node.
						tempResult.src = parentResult.trg;
						
						_logger.finest("Checking child node " + childNode.data.outputData.results);
                    
						//if the child node contains a matching source entity then increment
						if(childNode.data.outputData.containsMatchingSourceEntity(tempResult))
						{
							_logger.finest("Child node contains " + tempResult);
							foundSrcEntityInChildSearchResults++;
						}
						tempResult = null;
					}
					
					_logger.finest("Found " + foundSrcEntityInChildSearchResults + " out of " + node.children.size() + " contains " + parentResult);
                                            
					//if not found in all children then we need to add to the list to be deleted (but only if we have at least 1 child!)
					if(foundSrcEntityInChildSearchResults != node.children.size() && node.children.size() > 0)
					{
						parentSearchResultsToDelete.add(parentResult);
						_logger.fine("Deleting from parent node " + parentResult);
					}
				}
				
                //now delete all that were not found correctly
				node.data.outputData.results.removeAll(parentSearchResultsToDelete);
				
				//we need to check that all search results are not empty, if they are then we must remove the entire parent results
				if(node.data.outputData.results.size() == 0)
				{
					node=null;
					return null;
				}
				
				//move up a level (if not root)
				if(!node.isRoot)
				{
					// Removals here can orphan results in the parent, so the check walks up toward
					// the root.
					java.util.List<Result> parentResults = removeResultsWhereChildDoesntContainMatchingSourceEntity(node.parent);
					if(parentResults != null)
					{
						parentSearchResultsToDelete.addAll(parentResults);
					}
				}
				
			}
			_logger.exiting(CLS, methodName, node.data.outputData.results);
			
			return parentSearchResultsToDelete;
		}
	
		/**
		 * Method to remove the results of the node whose target entity doesn't exist in ALL other nodes that reference the same
		 * entity as their target or source entity.
		 * 
		 * @param node The node that is currently being processed
		 * @return The list of results that were removed
		 */
		private static java.util.List<Result> removeResultsWhereTargetEntityDoesntExistInAllLinkedNodes(SearchNode<SearchData> node)
		{
			String methodName = "removeResultsWhereTargetEntityDoesntExistInAllLinkedNodes";
			_logger.entering(CLS, methodName, node.data.outputData.results);     
			
			// The list includes this node itself whenever its own target entity id matches.
			java.util.List<SearchNode<SearchData>> matchingNodes = getNodesWhoseTargetsMatch(node);
                
			if(matchingNodes.isEmpty()) 
			{
				return Collections.emptyList();        	//nothing found
			}
                
			java.util.List<Result> resultsToRemove = new java.util.ArrayList<Result>();
           
			int matchingResults = 0;       
                
			//for each result in the current search
			for(Result result:node.data.outputData.results)
			{
				Result reversedResult = new Result();
				
				//switch the source/target entities (to get an exact match of the result)
				reversedResult.src = result.trg;
				reversedResult.trg = result.src;
                
				//for each matching node check if it contains the target entity
				for(SearchNode<SearchData> checkNode:matchingNodes)
				{                            
					// A linked node counts as a match if it has this target as a target, or has it
					// as a source in the reversed orientation.
					if(checkNode.data.outputData.containsMatchingTargetEntity(result) || checkNode.data.outputData.containsMatchingSourceEntity(reversedResult))
					{
						matchingResults++;
					}
				}
                
				//if not found in all children (depends on number of matching nodes) then add to the list to be deleted
				if(matchingResults < matchingNodes.size())
				{
					_logger.fine("Deleting from linked node " + result);
					resultsToRemove.add(result);
				}       	
				matchingResults = 0;
			}
			//remove the accumulated results                         
			node.data.outputData.results.removeAll(resultsToRemove);
                
			_logger.exiting(CLS, methodName, node.data.outputData.results);
                     
			return resultsToRemove;
		}
                              
		/**
		 * Helper method to get the range of rows where the same source entity is referenced
		 * 
		 * @param results The list of search results
		 * @param startIndex The index of the row that we are currently processing
		 * @return The index of the row where the source ID changes 
		 */
		private static int getMatchingSourceNodes(java.util.List<Result> results, int startIndex)
		{
			int endIndex = startIndex + 1;
            
			//keep iterating over the list until we find change in source entity details
			while((endIndex < results.size()) && results.get(startIndex).src.equals(results.get(endIndex).src))
			{
				endIndex++;
			}
                    
			_logger.fine("Found [" + (endIndex - startIndex) + "] instances where [" + results.get(startIndex).src + "] is the source entity"); 
        	 
			return endIndex;
		}

		/**
		 * Helper method to get the range of rows where the same target entity is referenced
		 * 
		 * @param results The list of search results
		 * @param startIndex The index of the row that we are currently processing
		 * @return The index of the row where the target ID changes 
		 */               
		private static int getMatchingTargetNodes(java.util.List<Result> results, int startIndex)
		{
			int endIndex = startIndex + 1;
               
			//keep iterating over the list until we find change in target entity details
			while((endIndex < results.size()) && results.get(startIndex).trg.equals(results.get(endIndex).trg))
			{
				endIndex++;
			}
                    
			_logger.fine("Found [" + (endIndex - startIndex) + "] instances where [" + results.get(startIndex).trg + "] is the target entity"); 
              
			return endIndex;
		}

		/**
		 * Method to process the count input in the search node to determine if the result found is still valid and add to the delete list if not
		 * 
		 * @param node The input node that we are currently processing, which contains original input search details
		 * @return The list of nodes to be removed from the result set
		 */              
		private static java.util.List<Result> removeEntitiesThatDontMatchCount(SearchNode<SearchData> node)
		{
			String methodName = "removeEntitiesThatDontMatchCount";
			_logger.entering(CLS, methodName, node);
          
			java.util.List<Result> resultsToDelete = new java.util.ArrayList<Result>();
			SearchNodePOJO srcNode = getSourceEntityFromDumbellSearch(node);
                                  
			if(srcNode == null) return Collections.emptyList();
						
			//get the count details on the target entity
			if(srcNode.getCount() != null)
			{                   
				// The source node's count limits how many rows share each target. For example,
				// with EQUAL_TO 2, a target that appears in 3 rows loses all 3 rows.
				java.util.List<Result> sortedResults = node.data.outputData.sortResultsByTarget();
				
				int index = 0;		
			
				if(!sortedResults.isEmpty())
				{
					//for each result
					while(index < sortedResults.size())
					{
					  int endIndex = getMatchingTargetNodes(sortedResults, index); 				
						
					  //ensure count is valid
					  if(!isCountValid(srcNode.getCount(), endIndex - index))
					  {
							//if not then add to the list to be deleted 
							for(int i=index; i<endIndex; i++)
							{
								resultsToDelete.add(sortedResults.get(i));
							}
					  }
					  index = endIndex;
					}
				}
			}
		
			SearchNodePOJO trgNode = getTargetEntityFromDumbellSearch(node);
			
			//get the count details on the source entity
			if(trgNode.getCount() != null)
			{
				// The target node's count limits how many rows share each source, grouped the same
				// way.
				java.util.List<Result> sortedResults = node.data.outputData.sortResultsBySource();
   				int index = 0;
				if(!sortedResults.isEmpty())
				{
					//for each result
					while(index < sortedResults.size())
					{     
						int endIndex = getMatchingSourceNodes(sortedResults, index);                       
						
                        //ensure count is valid
						if(!isCountValid(trgNode.getCount(), endIndex - index))
						{
							//if not then add to the list to be deleted
							for(int i=index; i<endIndex; i++)
							{
								resultsToDelete.add(sortedResults.get(i));
							}
						}
						index = endIndex;       		
					}
				}
			}

			node.data.outputData.results.removeAll(resultsToDelete);
			
			//if empty then delete the entire result set
			if(node.data.outputData.results.isEmpty())
			{
				return null;
			}
			
			_logger.exiting(CLS, methodName, resultsToDelete);
           
			
			return resultsToDelete;
		}

		/**
		 * Method to check if the supplied count is valid based on the search style
		 * 
		 * @param count The count details from the input data
		 * @param numMatches The number of results found
		 * @return Whether the count is valid <i>true</i> or <i>false</i>
		 */               
		private static boolean isCountValid(CountPOJO count, int numMatches)
		{
			String methodName = "isCountValid";
			_logger.entering(CLS, methodName, new Object[]{count, numMatches});
			// No count means any number of matches is accepted.
			if(count==null)
				return true;
			// The style is compared with each SearchStyle's style string, while validation only
			// checked the enum name. Any style not listed here evaluates to false.
			String style = count.getStyle();
			boolean isValid = false;
			
			if(style.equals(SearchStyle.EQUAL_TO.style)) 
			{
				isValid = numMatches == Integer.parseInt(count.getValues().get(0));
			}
			else if(style.equals(SearchStyle.GREATER_THAN.style)) 
			{
				isValid = numMatches > Integer.parseInt(count.getValues().get(0));
			}
			else if(style.equals(SearchStyle.GREATER_THAN_OR_EQUAL_TO.style)) 
			{
				isValid = numMatches >= Integer.parseInt(count.getValues().get(0));
			}
			else if(style.equals(SearchStyle.BETWEEN.style)) 
			{
				// The bounds are inclusive: BETWEEN 2,5 accepts 2 through 5 matches. Validation
				// guarantees exactly two values for this style.
				isValid = numMatches >= Integer.parseInt(count.getValues().get(0)) && numMatches <= Integer.parseInt(count.getValues().get(1));
			}
			
			_logger.exiting(CLS, methodName, isValid);

			return isValid;
		}

		/**
		 * Method to find the search node in the input data of the given node that is referenced as the source entity.
		 * 
		 * @param searchNode The node whose input data is searched
		 * @return The search node containing the source entity node details
		 */               
		private static SearchNodePOJO getSourceEntityFromDumbellSearch(SearchNode<SearchData> searchNode)
		{
			String methodName = "getSourceNodeFromDumbellSearch";
			_logger.entering(CLS, methodName, searchNode);
		
			SearchNodePOJO srcNode = null;
			String srcId = null;

			for(SearchNodePOJO node:searchNode.data.inputData.searchNodes)
			{
				// The first input node that has a source id decides the source. In the loop below,
				// the last node with that id wins.
				if(!node.getSourceId().isEmpty())
				{
					srcId = node.getSourceId();
					break;
				}
			}
		
			for(SearchNodePOJO node:searchNode.data.inputData.searchNodes)
			{
				if(node.getId().equals(srcId))
				{
					srcNode = node;
				}
			}
		
			_logger.exiting(CLS, methodName);

			return srcNode;
		}

		/**
		 * Method to find the search node in the input data of the given node that is referenced as the target entity.
		 * 
		 * @param searchNode The node whose input data is searched
		 * @return The search node containing the target entity node details
		 */
		private static SearchNodePOJO getTargetEntityFromDumbellSearch(SearchNode<SearchData> searchNode)
		{
			String methodName = "getTargetNodeFromDumbellSearch";
			_logger.entering(CLS, methodName, searchNode);
			
			SearchNodePOJO trgNode = null;
			String trgId = null;

			for(SearchNodePOJO node:searchNode.data.inputData.searchNodes)
			{
				// The first input node that has a target id decides the target. In the loop below,
				// the last node with that id wins.
				if(!node.getTargetId().isEmpty())
				{
					trgId = node.getTargetId();
					break;
				}
			}
		
			for(SearchNodePOJO node:searchNode.data.inputData.searchNodes)
			{
				if(node.getId().equals(trgId))
				{
					trgNode = node;
				}
			}
			
			_logger.exiting(CLS, methodName);

			return trgNode;
		}
       
		/**
		 * Helper method to construct a list of SearchNodes from a SearchNode object
		 * 
		 * @param node The node that we are currently checking
		 * @param visitedNodes The list of search nodes that we have converted into a list
		 */
		private static void populateSearchNodeList(SearchNode<SearchData> node, java.util.List<SearchNode<SearchData>> visitedNodes)
		{
			String methodName = "populateSearchNodeList";
			_logger.entering(CLS, methodName, node);

			visitedNodes.add(node);
        	   
			for(SearchNode<SearchData> child:node.children)
			{
				// The visited check stops a node that is reachable by more than one path from
				// being listed twice.
				if(!visitedNodes.contains(child))
				{
					populateSearchNodeList(child, visitedNodes);
				}
			}

			_logger.exiting(CLS, methodName);
		}
		
		/**
		 * Method to retrieve all of the nodes whose target entity matches the target entity on the input node
		 * 
		 * @param node The node to process
		 * @return The list of matching nodes
		 */          
		private static java.util.List<SearchNode<SearchData>> getNodesWhoseTargetsMatch(SearchNode<SearchData> node)
		{
			String methodName = "getNodesWhoseTargetsMatch";
			_logger.entering(CLS, methodName, node);

			java.util.List<SearchNode<SearchData>> matchingNodes = new java.util.ArrayList<SearchNode<SearchData>>();
			java.util.List<SearchNode<SearchData>> allNodes = new java.util.ArrayList<SearchNode<SearchData>>();
		
			SearchNode<SearchData> rootNode = node;
			while(!rootNode.isRoot)
			{
				rootNode = rootNode.parent;
			}
		
			populateSearchNodeList(rootNode, allNodes);
		
			//get the target entity details
			SearchNodePOJO originalEntity = getTargetEntityFromDumbellSearch(node);
		
			for(SearchNode<SearchData> checkNode:allNodes)
			{
				SearchNodePOJO searchEntity = getTargetEntityFromDumbellSearch(checkNode);
				SearchNodePOJO reversedSearchEntity = getSourceEntityFromDumbellSearch(checkNode);
			
				// Nodes are matched by the search-node id of the entity, whether it appears as
				// their target or as their source.
				if (originalEntity != null && ((searchEntity != null && searchEntity.getId() != null && searchEntity.getId().equals(originalEntity.getId()))
					  || (reversedSearchEntity != null && reversedSearchEntity.getId() != null && reversedSearchEntity.getId().equals(originalEntity.getId()))))
				{
					matchingNodes.add(checkNode);
				}
			}

			_logger.exiting(CLS, methodName, matchingNodes);

			return matchingNodes;		 
		} 
		
		/**
		 * Each thread gets its own map, so concurrent searches do not share remembered TO_IDs.
		 */
		private static final ThreadLocal<java.util.Hashtable<java.math.BigInteger,java.util.Vector<String> >> to_ids = new ThreadLocal<java.util.Hashtable<java.math.BigInteger,java.util.Vector<String> >>() {
	        	    @Override
	        	    protected java.util.Hashtable<java.math.BigInteger,java.util.Vector<String> > initialValue() {
	        	    	return new java.util.Hashtable<java.math.BigInteger,java.util.Vector<String> >();
	        	    }
	        	
	        	};
		
		public static java.util.Hashtable<java.math.BigInteger,java.util.Vector<String> > get_to_ids(){return to_ids.get();}
	}
