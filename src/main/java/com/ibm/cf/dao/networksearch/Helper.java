package com.ibm.cf.dao.networksearch;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.networksearch.pojo.SearchNodePOJO;
import com.ibm.cf.dao.utils.DAOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Helper {
	// Copyright statement
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\n" + "PID 5725-P56\n\n"
			+ "(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Acme Ltd.\n\n";

	/**
	 * Logging uses SQLBuilder's class and package names, so these entries appear under the
	 * builder's logger.
	 */
	private static final String CLS = SQLBuilder.class.getName();
	private static final String PKG = SQLBuilder.class.getPackage().getName();
	private static final Logger _logger = Logger.getLogger(PKG);

	/*
	 * This method retrieves the search node with the given ID
	 *
	 * @param A list of search nodes
	 *
	 * @param ID of the node to find
	 *
	 * @return The matching search node, or null if none matches
	 */
	protected static SearchNodePOJO getSearchNodeFromId(List<SearchNodePOJO> searchNodes, String id) {
		final String methodName = "getSearchNodeFromId";
		_logger.entering(CLS, methodName, new Object[] { searchNodes, id });

		SearchNodePOJO foundNode = null;
		// The first match wins. A node with a null id throws here.
		for (SearchNodePOJO searchNode : searchNodes) {
			if (searchNode.getId().equals(id)) {
				foundNode = searchNode;
				break;
			}
		}

		_logger.exiting(CLS, methodName, foundNode);
		return foundNode;
	}

	/*
	 * This method retrieves a specific entity from the FullSearch object
	 *
	 * @param ID of the entity to be retrieved
	 *
	 * @param The fullSearch list
	 *
	 * @return The EntityValues object
	 */
	protected static BuilderTypes.EntityValues getEntityValueById(String id, List<?> fullSearch) {
		final String methodName = "getEntityValueById";
		_logger.entering(CLS, methodName, new Object[] { id, fullSearch });

		BuilderTypes.EntityValues matchingEntity = null;
		// No break, so when identifiers repeat, the last matching entity is returned. Elements
		// that are not EntityValues are skipped.
		ListIterator<?> listIter = fullSearch.listIterator();
		while (listIter.hasNext()) {
			Object value = listIter.next();
			if (value instanceof BuilderTypes.EntityValues) {
				BuilderTypes.EntityValues entity = (BuilderTypes.EntityValues) value;
				if (entity.entityIdentifier.equals(id)) {
					matchingEntity = entity;
				}
			}
		}

		_logger.exiting(CLS, methodName, matchingEntity);
		return matchingEntity;
	}

	/*
	 * This method resolves the Any type into its child entities
	 *
	 * @param entityType The type to be resolved
	 *
	 * @param context The context for this node
	 *
	 * @return The resolved list of entity types
	 */
	protected static List<String> getEntityTypes(String entityType,
												 String context,
												 boolean useBaseTypes,
												 Properties propSQLBuilder) {
		final String methodName = "getEntityTypes";
		_logger.entering(CLS, methodName, new Object[] { entityType, context, useBaseTypes });

		List<String> types = new ArrayList<>();
		// Only the first letter is upper-cased, so "any" matches "Any" only when useBaseTypes is
		// true.
		if (useBaseTypes) entityType = convertToCamelCase(entityType);
		if (entityType.equals("Any")) {
			String anyTypes = "";
			if (useBaseTypes) {
				entityType = "BaseType.Any";
			} else {
				entityType = context + ".Any";
			}

			// The property value is a comma list of types; a missing key returns null instead of
			// an empty list.
			anyTypes = propSQLBuilder.getProperty(entityType);
			if (anyTypes == null) {
				_logger.logp(Level.SEVERE, CLS, methodName, "ERROR: Unsupported entity type [{0}]",
						entityType);
				return null;
			} else {
				// Arrays.asList gives a fixed-size list, so callers cannot add to the result in
				// this branch, but can in the single-type branch.
				types = Arrays.asList(anyTypes.split(","));
			}
		} else {
			types.add(entityType);
		}

		_logger.exiting(CLS, methodName, types);
		return types;
	}

	/*
	 * This method resolves the Any type into its child entities
	 *
	 * @param sourceType The source type to be resolved
	 *
	 * @param targetType The target type to be resolved
	 *
	 * @param context The context for this node
	 *
	 * @return The resolved list of link types
	 */
	protected static List<String> getLinkTypes(String sourceType,
											   String targetType,
											   String context,
											   boolean useBaseTypes,
											   Properties propSQLBuilder) {
		final String methodName = "getLinkTypes";
		_logger.entering(CLS, methodName, new Object[] { sourceType, targetType, context, useBaseTypes });

		List<String> types = new ArrayList<>();
		if (useBaseTypes) {
			sourceType = convertToCamelCase(sourceType);
			targetType = convertToCamelCase(targetType);
		}
		// When both ends are Any, the link types of every Any member type are concatenated. One
		// missing key makes the whole result null.
		if (sourceType.equals("Any") && targetType.equals("Any")) {
			String value = "";
			String anyTypes = "";
			if (useBaseTypes) {
				value = "BaseType.Any";
			} else {
				value = context + ".Any";
			}

			anyTypes = propSQLBuilder.getProperty(value);
			if (anyTypes == null) {
				_logger.logp(Level.SEVERE, CLS, methodName, "ERROR: Unsupported link type [{0}]",
						value);
				return null;
			} else {
				for (String entity : Arrays.asList(anyTypes.split(","))) {
					String anyLinkTypes = "";
					if (useBaseTypes) {
						value = "BaseType." + entity + "-BaseType.Any";
					} else {
						// Folio keys always use the BaseType prefix whatever the context, e.g.
						// "BaseType.Folio-Ctx.Any".
						if (entity.equals("Folio")) {
							value = "BaseType.Folio-" + context + ".Any";
						} else {
							value = context + "." + entity + "-" + context + ".Any";
						}
					}

					anyLinkTypes = propSQLBuilder.getProperty(value);
					if (anyLinkTypes == null) {
						_logger.logp(
								Level.SEVERE, CLS, methodName, "ERROR: Unsupported link type [{0}]",
								value);
						return null;
					} else {
						types.addAll(Arrays.asList(anyLinkTypes.split(",")));
					}
				}
			}
		} else if (sourceType.equals("Any")) {
			String value = "";
			String anySrcTypes = "";
			if (useBaseTypes) {
				value = "BaseType.Any-BaseType." + targetType;
			} else {
				if (targetType.equals("Folio")) {
					value = context + ".Any-BaseType.Folio";
				} else {
					value = context + ".Any-" + context + "." + targetType;
				}
			}

			anySrcTypes = propSQLBuilder.getProperty(value);
			if (anySrcTypes == null) {
				_logger.logp(Level.SEVERE, CLS, methodName, "ERROR: Unsupported link type [{0}]",
						value);
				return null;
			} else {
				types = Arrays.asList(anySrcTypes.split(","));
			}
		} else if (targetType.equals("Any")) {
			String value = "";
			String anyTrgTypes = "";
			if (useBaseTypes) {
				value = "BaseType." + sourceType + "-BaseType.Any";
			} else {
				if (sourceType.equals("Folio")) {
					value = "BaseType.Folio-" + context + ".Any";
				} else {
					value = context + "." + sourceType + "-" + context + ".Any";
				}
			}

			anyTrgTypes = propSQLBuilder.getProperty(value);
			if (anyTrgTypes == null) {
				_logger.logp(Level.SEVERE, CLS, methodName, "ERROR: Unsupported link type [{0}]",
						value);
				return null;
			} else {
				types = Arrays.asList(anyTrgTypes.split(","));
			}
		} else {
			// Concrete types give one key, e.g. "Person" and "Vehicle" give "Person-Vehicle".
			types.add(sourceType + "-" + targetType);
		}

		_logger.exiting(CLS, methodName, types);
		return types;
	}

	/*
	 * This method returns the manipulated name property
	 *
	 * @param nameProperty The full name property
	 *
	 * @param clashId The clash identifier
	 *
	 * @return The manipulated name property
	 */
	protected static String convertNameProperty(String nameProperty, String clashId) {
		final String methodName = "convertNameProperty";
		_logger.entering(CLS, methodName, new Object[] { nameProperty, clashId });

		// A leading # is dropped before splitting, so "#A.B#7.x" is read as "A.B#7.x".
		if (nameProperty.startsWith("#")) {
			nameProperty = nameProperty.substring(1, nameProperty.length());
		}
		if (nameProperty.contains("#")) {
			String[] selector = nameProperty.split("#");
			// With "A.B#7.name" the result is "A.B.name", with clash id "_T7". A missing '.' after
			// # throws.
			nameProperty = selector[0] + nameProperty.substring(nameProperty.lastIndexOf('.'), nameProperty.length());
			clashId = "_T" + selector[1].substring(0, selector[1].lastIndexOf('.'));
		}

		int pos = nameProperty.lastIndexOf('.');
		// For "A.B.name" with clash id "_C" this gives "<REMOVE_PREFIX>A_B_<ENTITY_NUM>_C.name".
		// There must be a '.' or substring throws.
		String convertedNameProperty = "<REMOVE_PREFIX>" + nameProperty.substring(0, pos).replaceAll("\\.", "_")
				+ "_<ENTITY_NUM>" + clashId + nameProperty.substring(pos, nameProperty.length());
		_logger.exiting(CLS, methodName, convertedNameProperty);
		return convertedNameProperty;
	}

	/*
	 * This method validates, processes and builds up the JOIN statements for
	 * properties that reference complex values
	 *
	 * @param entityTable The name of the default table for the property to be
	 * processed
	 *
	 * @param propertyName The name of the property to be processed
	 *
	 * @param clashId The clash identifier
	 *
	 * @param joinClauses The list of JOIN statements for a particular entity
	 *
	 * @return The name of the manipulated property name
	 */
	protected static String processComplexSearchProperty(String entityTable,
														 String propertyName,
														 String clashId,
														 List<String> joinClauses) {
		final String methodName = "processComplexSearchProperty";
		_logger.entering(CLS, methodName, new Object[] { entityTable, propertyName, clashId, joinClauses });

		// If this property is complex then process
		if (propertyName.contains(";")) {
			String[] tokens = propertyName.split(";");
			propertyName = convertNameProperty(tokens[0], clashId);
			Set<String> joinTables = new HashSet<>();
			for (int i = 1; i < tokens.length; i++) {
				String[] joinValues = tokens[i].split(",");
				String joinTableFull = joinValues[0];
				String joinTable = joinTableFull;
				String selectorId = "";
				if (joinTable.contains("#")) {
					String[] selector = joinTable.split("#");
					joinTable = selector[0];
					selectorId = "_T" + selector[1];
				}
				String joinAsTable = joinTable + "_<ENTITY_NUM>" + selectorId;
				String[] join1 = joinValues[1].split(":");
				String[] join2 = joinValues[2].split(":");
				// The table is added before its attributes are converted, so the join's own table
				// alias is already replaced inside its own ON attributes.
				joinTables.add(joinTableFull);

				// If the table is the same as the default entity table OR the
				// same as the referenced entity table for the property name
				// then the ID is required to make the alias unique
				if (isClashIdRequired(joinTable, tokens[0])) {
					joinAsTable = joinAsTable + clashId;
				}

				String joinAttribute1 = convertJoinAttribute(join1[0], entityTable, joinTables, tokens[0], clashId);
				String joinAttribute2 = convertJoinAttribute(join2[0], entityTable, joinTables, tokens[0], clashId);
				String joinAttribute3 = (join1.length == 2)
						? convertJoinAttribute(join1[1], entityTable, joinTables, tokens[0], clashId) : Constants.NOT_APPLICABLE;
				String joinAttribute4 = (join2.length == 2)
						? convertJoinAttribute(join2[1], entityTable, joinTables, tokens[0], clashId) : Constants.NOT_APPLICABLE;

				// Any failed join makes the method return null, but clauses already added for
				// earlier segments stay in joinClauses.
				if (joinTableFull == null || joinTable == null || joinAsTable == null || joinAttribute1 == null
						|| joinAttribute2 == null || joinAttribute3 == null || joinAttribute4 == null) {
					_logger.logp(
							Level.SEVERE, CLS, methodName,
							"ERROR: Unable to find JOIN values for property [{0}] for entity table [{1}]",
							new Object[] { propertyName, entityTable });
					return null;
				}

				// At this point all the necessary JOIN statements have been
				// built
				joinClauses.add(joinTableFull + "," + joinTable + "," + joinAsTable + "," + joinAttribute1 + ","
						+ joinAttribute2 + "," + joinAttribute3 + "," + joinAttribute4);
			}
		}

		_logger.exiting(CLS, methodName, propertyName);
		return propertyName;
	}

	/*
	 * This method surgically replaces the table alias for the Join Attribute
	 *
	 * @param joinAttribute The JOIN attribute with fully qualified tables
	 *
	 * @param entityTable The table to be replaced with
	 *
	 * @param joinTables The list of input JOIN tables
	 *
	 * @param propertyName The name of the property to be processed
	 *
	 * @param clashId The clash identifier
	 *
	 * @return The JOIN attribute with alias replaced tables
	 */
	protected static String convertJoinAttribute(String joinAttribute,
												 String entityTable,
												 Set<String> joinTables,
												 String propertyName,
												 String clashId) {
		final String methodName = "convertJoinAttribute";
		_logger.entering(CLS, methodName,
				new Object[] { joinAttribute, entityTable, joinTables, propertyName, clashId });

		// replaceAll treats the table name as a regular expression, so a '.' in it matches any
		// character. Entity-table columns are mapped to the E<n> alias.
		String convertedJoinAttribute = joinAttribute.replaceAll(entityTable + "\\.", "E" + "<ENTITY_NUM>" + ".");
		for (String joinTable : joinTables) {
			String clashId1 = clashId;
			if (!isClashIdRequired(joinTable, propertyName)) clashId1 = "";
			String joinTableReplace = joinTable;
			if (joinTable.contains("#")) {
				String[] selector = joinTable.split("#");
				joinTableReplace = selector[0];
				// A selector table uses its own "_T" id, in place of the clash id.
				clashId1 = "_T" + selector[1];
			}
			convertedJoinAttribute = convertedJoinAttribute.replaceAll(joinTable + "\\.",
					joinTableReplace.replaceAll("\\.", "_") + "_" + "<ENTITY_NUM>" + clashId1 + ".");
		}

		_logger.exiting(CLS, methodName, convertedJoinAttribute);
		return convertedJoinAttribute;
	}

	/*
	 * This method updates the <ENTITY_NUM> placeholder in a JOIN attribute
	 *
	 * @param joinAttribute The JOIN attribute with a placeholder
	 *
	 * @param entityNum The table alias number to replace the placeholder
	 *
	 * @return The JOIN attribute with replaced tables
	 */
	protected static String convertJoinAttribute(String joinAttribute, int entityNum) {
		final String methodName = "convertJoinAttribute";
		_logger.entering(CLS, methodName, new Object[] { joinAttribute, entityNum });

		String convertedJoinAttribute = joinAttribute.replaceAll("<ENTITY_NUM>", String.valueOf(entityNum));

		_logger.exiting(CLS, methodName, convertedJoinAttribute);
		return convertedJoinAttribute;
	}

	/*
	 * This method convert the fully qualified table name into a JOIN table alias
	 *
	 * @param joinTable The JOIN table
	 *
	 * @param entityNum The table alias number to replace the placeholder
	 *
	 * @return The JOIN table alias
	 */
	protected static String convertJoinTableToAlias(String joinTable, int entityNum) {
		final String methodName = "convertJoinTableToAlias";
		_logger.entering(CLS, methodName, new Object[] { joinTable, entityNum });

		String convertedJoinTable = joinTable.replaceAll("\\.", "_").replaceAll("<ENTITY_NUM>",
				String.valueOf(entityNum));

		_logger.exiting(CLS, methodName, convertedJoinTable);
		return convertedJoinTable;
	}

	/*
	 * This method determines if the clash identifier is required for the JOIN
	 * statement
	 *
	 * @param table The table to be checked
	 *
	 * @param propertyName The name of the property to be processed
	 *
	 * @return If the clash identifier is to be used
	 */
	protected static boolean isClashIdRequired(String table, String propertyName) {
		final String methodName = "isClashIdRequired";
		_logger.entering(CLS, methodName, new Object[] { table, propertyName });

		int pos = propertyName.lastIndexOf('.');
		// Also true whenever the property name starts with #. A name with no '.' throws here.
		boolean isClash = (table.equals(propertyName.substring(0, pos)) || propertyName.startsWith("#"));

		_logger.exiting(CLS, methodName, isClash);
		return isClash;
	}

	/*
	 * This method determines if the clash identifier is required for another JOIN
	 * statement
	 *
	 * @param propertyName The name of the property for the JOIN statement
	 *
	 * @param names The list of currently used names
	 *
	 * @return If the clash identifier is to be used for the JOIN
	 * statement
	 */
	protected static boolean isPropertyNameClash(String propertyName, Set<String> names) {
		final String methodName = "isPropertyNameClash";
		_logger.entering(CLS, methodName, new Object[] { propertyName, names });

		boolean isNameClash = false;
		// Check if unique property name has already been used
		String[] tokens = propertyName.split(";");
		// Needs a ';' in propertyName, or tokens[1] throws. When the first join table has a
		// selector, the name is never recorded or clashed.
		if (!tokens[1].contains("#")) {
			if (names.contains(tokens[0]) || tokens[0].startsWith("#")) {
				isNameClash = true;
			} else {
				// The name is recorded on first use, so a later duplicate reports a clash.
				names.add(tokens[0]);
			}
		}

		_logger.exiting(CLS, methodName, isNameClash);
		return isNameClash;
	}

	/*
	 * This method determines the position of the input entity type in the full
	 * search object
	 *
	 * @param entity The entity to be checked
	 *
	 * @param type The entity type to be matched
	 *
	 * @return The position of the matching entity type
	 */
	protected static int getEntityListPosition(BuilderTypes.EntityValues entity, String type) {
		final String methodName = "getEntityListPosition";
		_logger.entering(CLS, methodName, new Object[] { entity, type });

		int position = -1;
		// The last matching index wins; -1 means the type is absent.
		for (int i = 0; i < entity.entityType.size(); i++) {
			if (entity.entityType.get(i).equals(type)) position = i;
		}

		_logger.exiting(CLS, methodName, position);
		return position;
	}

	/*
	 * This method converts a field to camel case
	 *
	 * @param field The field to be converted
	 *
	 * @return The converted field
	 */
	protected static String convertToCamelCase(String field) {
		final String methodName = "convertToCamelCase";
		_logger.entering(CLS, "convertToCamelCase", field);

		// An empty field throws; only the first character changes, e.g. "folio" becomes "Folio".
		String convertedField = field.substring(0, 1).toUpperCase() + field.substring(1);

		_logger.exiting(CLS, "convertToCamelCase", convertedField);
		return convertedField;
	}

	/*
	 * This method validates the operator and returns the associated search style
	 *
	 * @param operator The operator to match
	 *
	 * @param property The name of the property
	 *
	 * @param type The entity type name
	 *
	 * @return The search style
	 */
	protected static SearchStyle getSearchStyle(String operator, String property, String type) throws DAOException {
		final String methodName = "getSearchStyle";
		_logger.entering(CLS, "getSearchStyle", operator);
		
		SearchStyle selectorOperator = null;
		// Matching is exact and case-sensitive, so "in" or " = " are rejected.
		if (operator.equals("="))
			selectorOperator = SearchStyle.EQUAL_TO;
		else if (operator.equals("!="))
			selectorOperator = SearchStyle.NOT_EQUAL_TO;
		else if (operator.equals("IN"))
			selectorOperator = SearchStyle.IN;
		else if (operator.equals("NOT IN"))
			selectorOperator = SearchStyle.NOT_IN;
		else if (operator.equals(">"))
			selectorOperator = SearchStyle.GREATER_THAN;
		else if (operator.equals(">="))
			selectorOperator = SearchStyle.GREATER_THAN_OR_EQUAL_TO;
		else if (operator.equals("<"))
			selectorOperator = SearchStyle.LESS_THAN;
		else if (operator.equals("<="))
			selectorOperator = SearchStyle.LESS_THAN_OR_EQUAL_TO;
		else {
			_logger.logp(Level.SEVERE, CLS, methodName, "ERROR: Unable to find selector operator for property [{0}] entity [{1}]",
					new Object[] { property, type });
			throw new DAOException(CFReason.NETWORK_SEARCH_INVALID_PROPERTY_SELECTOR, new Object[] {property, type});
		}
		
		_logger.exiting(CLS, "getSearchStyle", selectorOperator.style);
		return selectorOperator;
	}
}
