package com.ibm.cf.dataimport.utils;

import com.ibm.cf.CFReason;
import com.ibm.cf.ObjectType;
import com.ibm.cf.dao.data_import.MetadataElementDAO;
import com.ibm.cf.dao.data_import.MetadataMappingDAO;
import com.ibm.cf.dao.data_import.SystemRefDAO;
import com.ibm.cf.dao.data_import.pojo.DataImportMetaAction;
import com.ibm.cf.dao.data_import.pojo.MappingElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataMappingPOJO;
import com.ibm.cf.dao.data_import.pojo.SystemRefPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.cf.rest.RestException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.wink.common.http.HttpStatus;

public class CreateMappingFromString
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
	private static final String			CLS		= CreateMappingFromString.class.getName();
	private static final String			PKG		= CreateMappingFromString.class.getPackage().getName();
	private static final Logger			logger	= Logger.getLogger(PKG);									/** Logger */

	/**
	 * One parsed mapping line, or a BEGIN or END marker. For markers, only the flags, meta_action,
	 * sep_char and usesCustomBlocks are set.
	 */
	private class MappingTuple
	{
		String	src;
		String	dest;
		String	sql_action;
		String	meta_action;
		String	sep_char;
		String	objType;
		Long	sysId;
		boolean	isBegin;
		boolean	isEnd;
		boolean	isMatchAction;
		boolean	usesCustomBlocks;
		ArrayList<Long> skipColListMids;
		boolean	isSkipIfNull;
	}

	private MappingTuple makeBegin( String meta_action, String sep_char, boolean is_custom_block_num )
	{
		MappingTuple t = new MappingTuple();
		t.isBegin = true;
		t.meta_action = meta_action;
		t.sep_char = sep_char;
		t.usesCustomBlocks = is_custom_block_num;
		return t;
	}

	private MappingTuple makeEnd()
	{
		MappingTuple t = new MappingTuple();
		t.isEnd = true;
		return t;
	}

	/**
	 * Joins lines ending in a backslash with the next line, replacing the backslash with a space.
	 * Lines starting with "#" are dropped here, before their whitespace is trimmed, so an indented
	 * comment line survives to the main loop. A trailing backslash on the last line is never
	 * flushed, so that fragment is lost.
	 */
	private ArrayList<String> mergeBackSlashedLines(String[] lines)
	{
		ArrayList<String> list_out = new ArrayList<>();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.length; i++)
		{
			if (false == lines[i].startsWith("#"))
			{
				if (lines[i].endsWith("\\"))
				{
					// Writes the trimmed text back into the caller's array, so the input array is
					// changed in place.
					lines[i] = lines[i].substring(0, lines[i].length() - 1) + " ";
					sb.append(lines[i]);
				}
				else
				{
					if (sb.length() > 0)
					{
						sb.append(lines[i]);
						list_out.add(sb.toString());
						sb.delete(0, sb.length());
					}
					else
					{
						list_out.add(lines[i]);
					}
				}
			}
		}
		return list_out;
	}

	/**
	 * This will add a new Metadata Mapping record and save it in the
	 * database.
	 * 
	 * @param mapName
	 *            The name for this mapping
	 * @param mapDesc
	 *            The description for this mapping
	 * @param srcSystemRef
	 *            The source system
	 * @param mappingFileAsString
	 *            the actual mapping file contents as a String
	 * @param sep_char
	 *            the separator character stored with each mapping element
	 * @return The newly assigned mapping id (-1 if nothing added)
	 */
	public Long createAndSaveDataMappingNewFormat(String mapName, String mapDesc, SystemRefPOJO srcSystemRef, String mappingFileAsString, String sep_char) throws RestException, DAOException
	{
		String methodName = "createAndSaveDataMappingNewFormat";
		Long result = -1L;		// default
		Connection conn = null;
		boolean bAbort = true; // flag is set to false at end

		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(CLS, methodName, new Object[] { mapName, srcSystemRef });
		}

		try
		{
			ArrayList<MappingTuple> mapData = new ArrayList<>();
			// Lines are split on LF or CRLF, then continuation lines are joined before parsing, so
			// line_num below counts merged logical lines rather than physical lines of the file.
			ArrayList<String> mapLines = mergeBackSlashedLines(mappingFileAsString.split("\\r?\\n"));
			boolean inside_begin_end = false;
			boolean is_custom_block_num = false; // is this block using custom block num
			boolean map_uses_custom_blocks = false; // does this mapping use custom block numbers
			boolean map_uses_non_blocked_statements = false; // is there at least one statement not surrounded by BEGIN ... END
			int line_num = 1;	// current line number (for error messages)
			String meta_token = "";		// currently only from makeBlockToken
			int meta_token_num = 0; // data Import blocks number starting at 0
			HashSet<String> dupDetectorBeginEnd = new HashSet<>();
			HashSet<String> dupDetector = new HashSet<>();
			HashSet<Integer> dupDetectorBlockNum = new HashSet<>();

			Collection<MetadataElementPOJO> sourceElements = null;
			Collection<MetadataElementPOJO> destElements = null;

			// Use the same DB handle
			conn = DBManager.getConnection();
			// Set autocommit to false for this block of code
			conn.setAutoCommit(false);

			sourceElements = MetadataElementDAO.getMetadataElementsBySystemID(conn, srcSystemRef.getSystem_id());
			destElements = MetadataElementDAO.getMetadataElementsBySystemID(conn, -1L);

			// ********** Error Check: Source Not Introspected
			if (sourceElements.size() == 0)
			{
				CFReason.DATAIMPORT_SOURCE_NOT_INTROSPECTED.log(new Object[] { mapName, srcSystemRef.getSystem_id() }, logger, CLS, methodName);
				logger.fine("Data Import mapping named " + mapName + " was not created. The database/csv_file for systemId=" + srcSystemRef.getSystem_id() + " has not been examined by DataImport. Use the DataImport introspect service to examine the data before creating a mapping.");
				throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_SOURCE_NOT_INTROSPECTED, new Object[] { mapName, srcSystemRef.getSystem_id() });
			}

			MetadataElementPOJO sourceRootElement = sourceElements.iterator().next();
			for (String str : mapLines)
			{
				str = str.trim();

				if (0 == str.length() || str.startsWith("#"))
				{
					line_num++;
					continue;
				}

				// Allow user to use ;
				if (";".equals(str.substring(str.length() - 1)))
				{
					str = str.substring(0, str.length() - 1);
				}

				// If the the new block does not define a number, then
				// assume it continues to the previous block number (if it has one)
				// blocks with User specified block numbers cannot
				// have statements not surrounded by BEGIN - END
				if (str.toLowerCase().matches("begin(\\s.*)?"))
				{
					// Allow the user to specify the block number, but if no number is used then just use incrementing value
					if (str.length() > "begin ".length())
					{
						String strAfterBeginToken = str.substring("begin".length()).trim(); // skip the "begin" word
						Integer block_num = null;
						if (null != strAfterBeginToken && strAfterBeginToken.length() > 0)
						{
							try
							{
								block_num = Integer.valueOf(strAfterBeginToken);
							}
							catch (NumberFormatException e)
							{
								CFReason.DATAIMPORT_MAPPING_BLOCKNUM_INVALID.log(new Object[] { strAfterBeginToken, line_num, mapName }, logger, CLS, methodName);
								throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_BLOCKNUM_INVALID, new Object[] { strAfterBeginToken, line_num, mapName });
							}

							if (false == dupDetectorBlockNum.add(block_num))
							{
								CFReason.DATAIMPORT_MAPPING_BLOCKNUM_DUPLICATE.log(new Object[] { strAfterBeginToken, line_num, mapName }, logger, CLS, methodName);
								throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_BLOCKNUM_DUPLICATE, new Object[] { strAfterBeginToken, line_num, mapName });
							}

							// A custom number resets the counter, so a later BEGIN without a
							// number continues from it. For example, "BEGIN 5" produces token 5,
							// and a following plain BEGIN produces 6. A custom number that repeats
							// an implicit number already used is not caught by
							// dupDetectorBlockNum, because implicit numbers are never added to it.
							meta_token_num = block_num; // reset number to this one (next begin statement will increase by 1
							is_custom_block_num = true;
							map_uses_custom_blocks = true;
						}
					}
					else
					{
						// is_custom_block_num is reset only on the no-number path. A "begin x"
						// line of two characters after the word falls through neither branch, so
						// it keeps the previous block's flag.
						is_custom_block_num = false; // override property for this block if the user didnt set a number
					}

					// The nesting check runs after the block number was parsed and recorded, so a
					// nested BEGIN with a number can fail as a duplicate before it fails as
					// nested.
					if (true == inside_begin_end)
					{
						CFReason.DATAIMPORT_MAPPING_NESTED_BEGIN.log(new Object[] { line_num, mapName }, logger, CLS, methodName);
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_NESTED_BEGIN, new Object[] { line_num, mapName });
					}

					inside_begin_end = true;
					line_num++;
					// meta_token_num is incremented after use, so the first implicit block is 0.
					meta_token = DataImportMetaAction.makeBlockToken(meta_token_num++);
					mapData.add(makeBegin(meta_token, sep_char, is_custom_block_num)); // is_custom_block_num=false for defaults
					// dupDetectorBeginEnd is cleared on END and must be empty when each block
					// opens. Destination names must be unique within one block, but the same name
					// may appear in several blocks.
					if (0 != dupDetectorBeginEnd.size())
					{
						CFReason.DATAIMPORT_INTERNAL_ERROR.log(new Object[] { "dupDetectorBegin not empty." }, logger, CLS, methodName);
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_INTERNAL_ERROR, new Object[] { "dupDetectorBegin not empty." });
					}
					continue;
				}
				else if (str.toLowerCase().equals("end"))
				{
					if (false == inside_begin_end)
					{
						CFReason.DATAIMPORT_MAPPING_UNEXPECTED_END.log(new Object[] { line_num, mapName }, logger, CLS, methodName);
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_UNEXPECTED_END, new Object[] { line_num, mapName});
					}
					inside_begin_end = false;
					mapData.add(makeEnd());
					line_num++;
					dupDetectorBeginEnd.clear();
					continue;
				}

				// Any statement outside BEGIN/END marks the whole mapping. The mapping is rejected
				// later if it also uses custom block numbers.
				if (false == inside_begin_end)
				{
					// if at least one statement uses default case, that means this mapping has at least 1 non-blocked statement
					map_uses_non_blocked_statements = true;
				}

				int loc = str.indexOf('=');
				if (-1 == loc)
				{
					CFReason.DATAIMPORT_MAPPING_INVALID_MAP_LINE.log(new Object[] { mapName, str }, logger, CLS, methodName);
					logger.fine("DataImport map name=" + mapName + " is missing the = character at line:" + str);
					throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_INVALID_MAP_LINE, new Object[] { mapName, str });
				}

				// line format: (destination element) = (source column names)
				String destStr = str.substring(0, loc).trim();
				String srcStr = str.substring(loc + 1).trim();
				if (null == destStr || destStr.length() < 1 || null == srcStr || srcStr.length() < 1)
				{
					logger.fine("DataImport map name=" + mapName + " has an error in mapping line:" + str + ". The error is missing src or dest target.");
					CFReason.DATAIMPORT_MAPPING_INVALID_MAP_LINE.log(new Object[] { mapName, str }, logger, CLS, methodName);
					throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_INVALID_MAP_LINE, new Object[] { mapName, str });
				}

				// look for ACTION_FK
				boolean isMatchAction = false;
				String objTypeSysIdTuple = null;
				String objType = null;
				Long sysId = null;
				final String usingActionMatchFK = "USING ACTION_FK";
				int usingActionMatchFkIdx = srcStr.indexOf(usingActionMatchFK);
				if (usingActionMatchFkIdx >= 0)
				{
					// Expected form: "USING ACTION_FK <objType>,<sysId> <rest>", split on single
					// spaces. For example, "USING ACTION_FK X,7 \"sql\"" gives tokens[2]="X,7",
					// and tokens 3 and later become the new action text. Repeated spaces create
					// empty tokens and shift these positions.
					String[] tmpTokens = srcStr.substring(usingActionMatchFkIdx).split(" ");
					String newSrcString = srcStr.substring(0, usingActionMatchFkIdx);
					if (tmpTokens.length < 4)
					{
						logger.fine("DataImport map name=" + mapName + " has an error in mapping line:" + str + ". The error is missing src or dest target.");
						CFReason.DATAIMPORT_MAPPING_INVALID_MAP_LINE.log(new Object[] { mapName, str }, logger, CLS, methodName);
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_INVALID_MAP_LINE, new Object[] { mapName, str });
					}
					objTypeSysIdTuple = tmpTokens[2];
					String[] objTypeSysIdArray = objTypeSysIdTuple.split(",");

					if (objTypeSysIdArray.length != 2)
					{
						CFReason.DATAIMPORT_INVALID_OBJTYPE.log(new Object[] { objTypeSysIdTuple }, logger, CLS, methodName);
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_INVALID_OBJTYPE, new Object[] { objTypeSysIdTuple });
					}

					// validate sysId exists in database
					try
					{
						sysId = Long.valueOf(objTypeSysIdArray[1]);
						// Validation of the sysId uses its own lookup, not conn, so it runs
						// outside the current transaction.
						if (null == SystemRefDAO.getSystemRefByID(sysId))
						{
							CFReason.DATAIMPORT_MAPPING_INVALID_MAP_LINE.log(new Object[] { mapName, str }, logger, CLS, methodName);
							throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_SYSTEM_INVALID_SYSTEM_ID, new Object[] { objTypeSysIdTuple });
						}
					}
					catch (NumberFormatException e)
					{
						CFReason.DATAIMPORT_MAPPING_INVALID_MAP_LINE.log(new Object[] { mapName, str }, logger, CLS, methodName);
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_SYSTEM_INVALID_SYSTEM_ID, new Object[] { objTypeSysIdTuple });
					}

					objType = objTypeSysIdArray[0]; // This is a char representation of the ObjectType needed
					boolean validObjType = false;
					for (ObjectType ot : ObjectType.values()) 
					{
						if (ot.value().equals(objType)) 
						{
							validObjType = true;
							break;
						}
					}
					if (!validObjType)
					{
						CFReason.DATAIMPORT_INVALID_OBJTYPE.log(new Object[] { objType }, logger, CLS, methodName);
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_INVALID_OBJTYPE, new Object[] { objType });
					}

					logger.logp(Level.FINEST, CLS, methodName, "objType="+objType+",sysId="+sysId);
					
					// rebuild newSrcString without ACTION_FK entry
					newSrcString += " USING ACTION ";
					for (int i = 3; i < tmpTokens.length; i++)
					{
						newSrcString += " " + tmpTokens[i];
					}
					srcStr = newSrcString;
				}

				Boolean isSkipAction = false;
				String skipToken = null;
				// Longer tokens are tested first because each shorter token is a prefix of the
				// longer ones. Checking "USING ACTION" first would misread
				// ACTION_MATCH_SKIP_IF_NULL. The "> 0" test means a token at position 0, with no
				// columns before it, is ignored.
				if ((loc = srcStr.indexOf("USING ACTION_MATCH_SKIP_IF_NULL")) > 0)
				{
					skipToken = "USING ACTION_MATCH_SKIP_IF_NULL";
					isSkipAction = true;
					isMatchAction = true;
				}
				else if ((loc = srcStr.indexOf("USING ACTION_SKIP_IF_NULL")) > 0)
				{
					skipToken = "USING ACTION_SKIP_IF_NULL";
					isSkipAction = true;
				}
				else if ((loc = srcStr.indexOf("USING ACTION_MATCH")) > 0)
				{
					skipToken = "USING ACTION_MATCH";
					isMatchAction = true;
				}
				else if ((loc = srcStr.indexOf("USING ACTION")) > 0)
				{
					skipToken = "USING ACTION";
				}

				srcStr = srcStr.trim();
				String sql_action = null;
				ArrayList<Long> skipColListMids=new ArrayList<>();
				if (null != skipToken)
				{
					// The column list before the token is used as the skip-if-null columns for
					// every action kind, not only the SKIP_IF_NULL variants. After the ACTION_FK
					// rewrite, for example, the source columns themselves are validated here.
					String strAfterBeginToken = srcStr.substring(0, srcStr.indexOf(skipToken));
					strAfterBeginToken = strAfterBeginToken.trim().replaceAll(" ", ""); // remove all spaces
					String[] skipColList = strAfterBeginToken.split(",");
					if (null == skipColList || skipColList.length < 1)
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_SIN_MISSING_COLUMN);

					// validate this is a valid column
					for (String skipColumn : skipColList)
					{
						boolean bFound = false;
						// Only the root's children and grandchildren are searched. The first match
						// ends the search. A nested column matches either by its full qualified
						// name or as "<root name>.<column>".
						for (Iterator iterator = sourceRootElement.getChildren().iterator(); iterator.hasNext();)
						{
							MetadataElementPOJO mep = (MetadataElementPOJO) iterator.next();
							if (mep.hasChildren())
							{
								for (MetadataElementPOJO mepChild : mep.getChildren())
								{
									// User should state the qualified name of this element, but if not then take the first match
									if (mepChild.getQualified_identifier().equals(skipColumn) || mepChild.getQualified_identifier().equals(sourceRootElement.getName()+"."+skipColumn))
									{
										// found the column
										skipColListMids.add(mepChild.getMetadata_element_id());
										bFound = true;
										break;
									}
								}
							}
							else
							{
								if (mep.getQualified_identifier().equals(skipColumn))
								{
									skipColListMids.add(mep.getMetadata_element_id());
									bFound = true;
									break;
								}
							}
							if (bFound)
								break;
						}

						if (!bFound)
						{
							throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_SIN_INVALID_COLUMN, new Object[] { skipColumn });
						}
					}

					loc = srcStr.indexOf(skipToken);
					sql_action = srcStr.substring(loc + skipToken.length());
					// The SQL text lies between the first double quote and the last one after it.
					// Inner quotes are kept.
					int firstQ = sql_action.indexOf('"');
					if (-1 == firstQ)
					{
						CFReason.DATAIMPORT_MAPPING_MISSING_QOUTE.log(new Object[] { line_num, mapName }, logger, CLS, methodName);
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_MISSING_QOUTE, new Object[] { line_num, mapName });
					}
					sql_action = sql_action.replaceFirst("\"", "");
					int lastQ = sql_action.lastIndexOf('"');
					if (-1 == lastQ)
					{
						CFReason.DATAIMPORT_MAPPING_MISSING_QOUTE.log(new Object[] { line_num, mapName }, logger, CLS, methodName);
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_MISSING_QOUTE, new Object[] { line_num, mapName });
					}
					sql_action = sql_action.substring(0, lastQ).trim();
					srcStr = srcStr.substring(0, loc).trim();
				}

				MappingTuple tuple = new MappingTuple();
				tuple.sql_action = sql_action;
				tuple.dest = destStr;
				tuple.src = srcStr;
				tuple.isMatchAction = isMatchAction;
				tuple.isSkipIfNull = isSkipAction;
				tuple.skipColListMids = skipColListMids;
				// Statements record whether any custom block has been seen so far in the file, not
				// whether their own block is custom.
				tuple.usesCustomBlocks = map_uses_custom_blocks;
				tuple.sep_char = sep_char;
				tuple.objType = objType;
				tuple.sysId = sysId;

				if (true == inside_begin_end)
				{
					tuple.meta_action = meta_token;
					if (false == dupDetectorBeginEnd.add(destStr))
					{
						CFReason.DATAIMPORT_MAPPING_DUP_DEST_ELEMENT.log(new Object[] { destStr, line_num, mapName }, logger, CLS, methodName);
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_DUP_DEST_ELEMENT, new Object[] { destStr, line_num, mapName });
					}
				}
				else
				{
					if (false == dupDetector.add(destStr))
					{
						CFReason.DATAIMPORT_MAPPING_DUP_DEST_ELEMENT.log(new Object[] { destStr, line_num, mapName }, logger, CLS, methodName);
						throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_DUP_DEST_ELEMENT, new Object[] { destStr, line_num, mapName });
					}
				}
				mapData.add(tuple);

				line_num++;
			}

			if (true == inside_begin_end)
			{
				CFReason.DATAIMPORT_MAPPING_MISSING_END.log(new Object[] { mapName }, logger, CLS, methodName);
				throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_MISSING_END, new Object[] { mapName });
			}
			if (0 == mapData.size())
			{
				CFReason.DATAIMPORT_EMPTY_MAP.log(new Object[] {}, logger, CLS, methodName);
				throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_EMPTY_MAP, new Object[] {});
			}

			boolean contains_custom_block_num = false;
			boolean contains_normal_block_num = false;
			// Only BEGIN tuples are considered. Mixing numbered and unnumbered blocks is rejected,
			// and so are numbered blocks combined with any statement outside a block.
			for (MappingTuple mt : mapData)
			{
				if (false == contains_custom_block_num)
				{
					if (true == mt.usesCustomBlocks && true == mt.isBegin)
						contains_custom_block_num = true;
				}
				if (false == contains_normal_block_num)
				{
					if (false == mt.usesCustomBlocks && true == mt.isBegin)
						contains_normal_block_num = true;
				}
			}

			if (contains_custom_block_num && contains_normal_block_num)
			{
				CFReason.DATAIMPORT_MAPPING_BLOCKNUM_MISSING.log(new Object[] { mapName }, logger, CLS, methodName);
				throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_BLOCKNUM_MISSING, new Object[] { mapName });
			}
			if (contains_custom_block_num && map_uses_non_blocked_statements)
			{
				CFReason.DATAIMPORT_MAPPING_BLOCKNUM_ALL_STMTS.log(new Object[] { mapName }, logger, CLS, methodName);
				throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_BLOCKNUM_ALL_STMTS, new Object[] { mapName });
			}

			MetadataMappingPOJO metadataMappingPOJO = new MetadataMappingPOJO();
			metadataMappingPOJO.setElements(makeMappingElements(mapData, sourceRootElement, destElements));
			metadataMappingPOJO.setEnabled(true);
			metadataMappingPOJO.setName(mapName);
			metadataMappingPOJO.setDescription(mapDesc);
			metadataMappingPOJO.setSystem_id(srcSystemRef.getSystem_id());

			MetadataMappingDAO.saveMetadataMapping(conn, metadataMappingPOJO);
			result = metadataMappingPOJO.getMapping_id();
			bAbort = false;
			// bAbort is cleared before commit. If commit throws, the finally block therefore skips
			// the rollback.
			conn.commit();
		}
		catch (RestException e)
		{
			// don't wrap a RestException because it will alter the http response code.
			throw e;
		}
		catch (DAOException e)
		{
			CFReason.DATAIMPORT_EX_GEN_DAO.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_EX_GEN_DAO, new Object[] { e.getLocalizedMessage() });
		}
		catch (SQLException e)
		{
			CFReason.DATAIMPORT_EX_GEN_DAO.log(new Object[] { e.getLocalizedMessage() }, logger, CLS, methodName);
			throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_EX_GEN_DAO, new Object[] { e.getLocalizedMessage() });
		}
		finally
		{
			try
			{
				// Any failure before commit rolls back the save. Rollback errors are ignored so
				// that the connection is still returned.
				if (true == bAbort && conn != null)
					conn.rollback();
			}
			catch (SQLException e)
			{
			}
			DBManager.returnConnection(conn);
		}

		logger.exiting(CLS, methodName, result);
		return result;
	}

	/**
	 * At this point, our mappings is a collection of String entries for the
	 * source element names and destination element names. We need to turn them
	 * into MappingElementPOJO objects which is a combination of the source and
	 * destination metadata element POJO objects.
	 * 
	 * @param mapData
	 *            The collection of mappings to create the list with.
	 * @param srcSchema
	 *            The root source metadata element
	 * @param destElements
	 *            The list of destination metadata elements
	 * @return the mapping elements created from mapData
	 * @throws RestException
	 */
	private Collection<MappingElementPOJO> makeMappingElements(ArrayList<MappingTuple> mapData, MetadataElementPOJO srcSchema, Collection<MetadataElementPOJO> destElements) throws RestException
	{
		String methodName = "makeMappingElements";
		// theMap is a HashSet, so the order of elements follows the POJO hash and equality, not
		// the order of lines in the file.
		Collection<MappingElementPOJO> theMap = new HashSet<MappingElementPOJO>();
		HashSet<MetadataElementPOJO> fkTableRefs = new HashSet<MetadataElementPOJO>();		// all foreign keys referenced by this mapping
		HashSet<MetadataElementPOJO> destRefs = new HashSet<MetadataElementPOJO>();
		HashSet<Long> speedMap = new HashSet<>(); // faster map of the elements referenced by theMap
		ArrayList<Long> currSkipList = null;
		for (MappingTuple mt : mapData)
		{
			String destName = mt.dest;
			String srcNames = mt.src;
			String sql_action = mt.sql_action;
			DataImportMetaAction meta_action_pojo = new DataImportMetaAction( mt.meta_action );

			if (mt.isMatchAction)
			{
				meta_action_pojo.setMatchAction( true );
			}
			
			meta_action_pojo.setSepChar(mt.sep_char); 		// add a sep character to ALL elements in this map
			meta_action_pojo.setCustomBlockNum( mt.usesCustomBlocks );
			meta_action_pojo.setObjType( mt.objType );
			meta_action_pojo.setSysId( mt.sysId );
			meta_action_pojo.setSkipIfNull( mt.isSkipIfNull );
			meta_action_pojo.setSkipIfNullList( mt.skipColListMids);
			
			// test if this is something like a begin block
			if ( mt.isBegin )
			{
				if ( mt.skipColListMids != null && mt.skipColListMids.size() > 0 )
				{
					currSkipList = mt.skipColListMids;
					meta_action_pojo.setSkipIfNull( mt.isSkipIfNull );
				}
			}
			else if ( mt.isEnd )
			{
				currSkipList = null;
			}
			else // not a block statement
			{
				// - attempt to add a SkipIfNullList if the current list isn't null
				if ( currSkipList != null )
					meta_action_pojo.setSkipIfNullList( currSkipList );
				
				boolean foundDest = false;
				// A destination name is tried against every destination schema. Each schema that
				// has a typed column of that name adds its own mapping element, so one line can
				// map to several tables.
				for (MetadataElementPOJO schema : destElements)
				{
					// destName is not qualified
					String elementName = schema.getName() + '.' + destName;

					// we now need to find out if destination column exists
					MetadataElementPOJO destColumn = schema.findElement(elementName);

					// if found, with a non-null datatype, then use it.
					if (null != destColumn && null != destColumn.getMetadata_element_datatype())
					{
						boolean firstMatch = !foundDest;
						foundDest = true;
						destRefs.add(destColumn);
						// Foreign keys of every destination table touched are collected and
						// checked for completeness after the loop.
						fkTableRefs.addAll(destColumn.getParent_element().getForeignKeys());

						// keep reference for the end result
						MetadataElementPOJO srcColumnPojo = null;

						String[] src_name_array = srcNames.split(",");
						for (int i = 0; i < src_name_array.length; i++)
							src_name_array[i] = src_name_array[i].trim();

						// Every source column is added to the meta action, but only the last one
						// becomes src_element_id.
						for (int i = 0; i < src_name_array.length; i++)
						{
							String srcName = src_name_array[i];

							// next, make sure source column exists, but the srcName can be qualified or just left as a column name
							String searchName = srcSchema.getName() + '.' + srcName;
							srcColumnPojo = srcSchema.findElement(searchName);

							// If we didnt find a match yet, try the srcName as given
							if (null == srcColumnPojo)
							{
								srcColumnPojo = srcSchema.findElement(srcName);
								if (null == srcColumnPojo)
								{
									// log this failure
									CFReason.DATAIMPORT_MAPPING_SRC_ELEMENT_NOT_FOUND.log(new Object[] { searchName, srcName, destName }, logger, CLS, methodName);
									throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_SRC_ELEMENT_NOT_FOUND, new Object[] { searchName, srcName, destName });
								}
							}
							if (firstMatch)
								meta_action_pojo.addNewElement( srcColumnPojo.getMetadata_element_id() );
						}

						MappingElementPOJO newMappingElement = new MappingElementPOJO();
						newMappingElement.setSql_action(sql_action);
						// meta_action is serialized once per destination schema. Source ids are
						// appended to the same object on the first match only, so later matching
						// schemas store the same list.
						newMappingElement.setMeta_action( meta_action_pojo.toString() );
						newMappingElement.setSrc_element_id(srcColumnPojo.getMetadata_element_id());
						newMappingElement.setDest_element_id(destColumn.getMetadata_element_id());

						theMap.add(newMappingElement);
					}
				}

				// speedMap is rebuilt from the whole of theMap after each statement. It collects
				// every destination id mapped so far.
				for ( MappingElementPOJO mp : theMap )
				{
					speedMap.add( mp.getDest_element_id() );
				}

				if (false == foundDest)
				{
					CFReason.DATAIMPORT_MAPPING_DEST_ELEMENT_NOT_FOUND.log(new Object[] { destName }, logger, CLS, methodName);
					throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_MAPPING_DEST_ELEMENT_NOT_FOUND, new Object[] { destName });
				}
			}
		}
		// look at fkTableRefs and make sure all are being used in theMap
		// lastly make sure all FK references have the necessary columns mapped
		boolean fkComplete = true;
		ArrayList<String> missingMappingsList = new ArrayList<String>();
		for (MetadataElementPOJO fk_me : fkTableRefs)
		{
			// If the min cardinality is 0, then this entry is optional
			if (null != fk_me.getMin_cardinality() && fk_me.getMin_cardinality() < 1) 
				continue; // skip this Foreign Key

			if (true == speedMap.contains( fk_me.getMetadata_element_id() ) )
				continue;
			fkComplete = false;
			String justTableCol = fk_me.getQualified_identifier();
			if (null != justTableCol && justTableCol.indexOf('.') > 0)
				justTableCol = justTableCol.substring(fk_me.getQualified_identifier().indexOf('.') + 1);
			missingMappingsList.add( justTableCol );
		}
		if (false == fkComplete)
		{
			// log error and throw
			String toStringOnce = missingMappingsList.toString();
			CFReason.DATAIMPORT_NOT_FK_COMPLETE.log(new Object[] { toStringOnce }, logger, CLS, methodName);
			throw new RestException(null, null, HttpStatus.BAD_REQUEST.getCode(), CFReason.DATAIMPORT_NOT_FK_COMPLETE, new Object[] { toStringOnce });
		}

		logger.finer("makeMappingElements returning " + theMap.size() + " elements");
		return theMap;
	}

}
