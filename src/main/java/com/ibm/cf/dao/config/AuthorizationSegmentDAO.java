package com.ibm.cf.dao.config;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.config.pojo.AuthorizationObject;
import com.ibm.cf.dao.config.pojo.AuthorizationSegment;
import com.ibm.cf.dao.config.pojo.AuthorizationState;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.metadatacache.MetadataCache;
import com.ibm.cf.dao.metadatacache.MetadataCacheException;
import com.ibm.cf.dao.types.TypeCodeDAO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.text.Collator;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONArray;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * This DAO object manages access to all known authorization segments.
 */
public class AuthorizationSegmentDAO {

    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n" + //$NON-NLS-1$
				                                                                   "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n" + //$NON-NLS-1$
				                                                                   "\n" + //$NON-NLS-1$
				                                                                   "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
				                                                                   "disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
				                                                                   "IBM Corp.\n\n"; //$NON-NLS-1$

    private final static String CLS = AuthorizationSegmentDAO.class.getName();
    private final static CFMLogger _logger = CFMLogger.getLogger(AuthorizationSegmentDAO.class.getPackage().getName());

    private final static String SYS_AUTH_ENABLED = "CF.SYS.AUTH.ENABLED";
    private final static String GROUP_DEFINITIONS = "CF.REG.TeamGroups";
    private final static String GROUP_VERIFICATION = "VERIFY_GROUP_FOR_USER";
    private final static String ROLE_VERIFICATION = "VERIFY_ROLE_FOR_USER";

    /**
     * Structure to connect an authorization state with its policy segment within an authorization object
     */
    static class NewAuthorizationState {
        /** The segment under consideration */
        AuthorizationSegment segment;
        /** The authorized values within the segment */
        Collection<GenericTypePOJO> authorizedValues;
    }

    /**
     * Check to see if the CF.SYS.AUTH.ENABLED system property exists and has a value of 1.
     * @param locale The {@link ULocale} for the current session
     * @return TRUE only if the CF.SYS.AUTH.ENABLED system property exists and has a value of 1
     * @throws DAOException If any problem is encountered while communicating with the data source.
     */
    public static boolean isEnabled(ULocale locale) throws DAOException {
        String v = SystemPropertyDAO.getAsString(SYS_AUTH_ENABLED, "0");
        // Any value other than exactly "1", including a missing property, counts as disabled.
        return (v != null) && ("1".equals(v));
    }

    /**
     * Attempt to enable row access control with the default settings on all configured tables, for every team listed
     *  in the CF.REG.TeamGroups system property.  The verifier used is the role matching the team name if such a role
     *  exists, otherwise the group matching the team name.
     * @param locale The {@link ULocale} for the current session
     * @return TRUE only if authorization has been enabled on all configured tables, with a default setting
     * @throws DAOException If any problem is encountered while communicating with the data source.
     */
    public static boolean enable(ULocale locale) throws DAOException {
        boolean result = false;
        final String METHOD = "enable"; //$NON-NLS-1$
        boolean success = false;
        Connection conn = null;
        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            result = enable(conn, locale);
            success = true;
        }
        catch(DAOException e) {
            throw e;
        }
        catch(SQLException e) {
            Utils.logException(_logger, CLS, METHOD, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        catch(Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, METHOD);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        }
        finally {
            // Rollback happens unless the enable completed without an exception. Any permissions
            // already created in this call are then undone, provided the DDL is transactional on
            // this database.
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
        return result;
    }

    /**
     * Get the list of all known authorization segments and their relevant values for the specified team.
     * @param locale The {@link ULocale} for the current session
     * @param team String containing the team name
     * @return UN-sorted {@link List} of {@link AuthorizationObject}s.
     * @throws DAOException If any problem is encountered while communicating with the data source or
     *  if the team does not actually exist.
     */
    public static List<AuthorizationObject> getAll(ULocale locale, String team) throws DAOException {
        final String METHOD = "getAll"; //$NON-NLS-1$
        Connection conn = null;
        MetadataCache metadataCache = null;
        try {
            metadataCache = MetadataCache.getReadInstance();
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            return getAll(conn, metadataCache, locale, team);
        }
        catch(DAOException e) {
            throw e;
        }
        catch(SQLException e) {
            Utils.logException(_logger, CLS, METHOD, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        catch(Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, METHOD);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        }
        finally {
            if(metadataCache != null) {
                metadataCache.releaseRead();
            }
            // A commit is always requested, even after a failure. This path only reads, so the
            // commit has no side effects.
            DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
        }
    }

    /**
     * Replace the permissions on a specified set of focal objects.  In the operation, the existing permissions are dropped, replaced with
     *  the permissions specified in the parameter list, and the resulting permissions are returned.  Segments whose states mark no value
     *  as authorized will have all their access removed.
     * @param locale The {@link ULocale} for the current session
     * @param team String containing the team name.  This team will own the rules.  The verifier for activating the rules will also be
     *  based on this team name.
     * @param list {@link List} of {@link AuthorizationObject}s which are to be updated, and the {@link AuthorizationSegment}s to update.
     * @return The updated set of all permissions on all known authorization segments for the specified team.
     * @throws DAOException If any problem is encountered while communicating with the data source or if the team does not actually exist.
     */
    public static List<AuthorizationObject> setPermissions(ULocale locale, String team, List<AuthorizationObject> list) throws DAOException {
        final String METHOD = "setPermissions"; //$NON-NLS-1$
        boolean success = false;
        Connection conn = null;
        MetadataCache metadataCache = null;
        try {
            metadataCache = MetadataCache.getReadInstance();
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            List<AuthorizationObject> result = setPermissions(conn, metadataCache, locale, team, list);
            success = true;
            return result;
        }
        catch(DAOException e) {
            throw e;
        }
        catch(SQLException e) {
            Utils.logException(_logger, CLS, METHOD, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        catch(Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, METHOD);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        }
        finally {
            if(metadataCache != null) {
                metadataCache.releaseRead();
            }
            // A commit is requested only when no exception was thrown. Permission changes made
            // before a failure are rolled back.
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
    }

    /**
     * Get the list of all known authorization segments and their relevant values for the specified team.
     * @param conn {@link Connection} to use to communicate with the data source.
     * @param metadataCache The {@link MetadataCache} used to resolve segment columns and tables
     * @param locale The {@link ULocale} for the current session
     * @param team String containing the team name
     * @return UN-sorted {@link List} of {@link AuthorizationObject}s.  Columns without a parent type reference are skipped.
     * @throws DAOException If any problem is encountered while communicating with the data source or if the team does not actually exist.
     */
    private static List<AuthorizationObject> getAll(Connection conn, MetadataCache metadataCache, ULocale locale, String team) throws DAOException {
        final String METHOD = "getAll"; //$NON-NLS-1$
        _logger.entering(CLS, METHOD, new Object[] { conn, locale, team });
        PreparedStatement st = null;
        ResultSet rs = null;
        Map<String, String> rules = new HashMap<>();
        Map<String, AuthorizationObject> authObjects = new HashMap<>();

        String query = "SELECT AUS.FOCAL_QID, AUS.SEGMENT_ID, AUS.SEGMENT_QID"
                        + " FROM CFCONFIG.AUTH_SEGMENT AUS";
        _logger.fine(query);
        try {
            // An unknown team fails before any query runs. Team names must match an entry of the
            // CF.REG.TeamGroups JSON array exactly, including case.
            verifyTeam(conn, team);

            st = conn.prepareStatement(query);
            rs = st.executeQuery();
            while(rs.next()) {
                int pos = 1;
                String focalObjectQID = DBManager.getString(rs, pos++);

                AuthorizationSegment s = new AuthorizationSegment();
                s.setId(DBManager.getLong(rs, pos++));
                s.setSegmentName(DBManager.getString(rs, pos++));
                s.setColumn(true);

                // Only include columns whose metadata element has a focal element with a parent reference,
                //  since the parent provides the type values of the segment.
                try {
                    MetadataElementPOJO column = metadataCache.getByQI(s.getSegmentName());
                    if(column.getFocal_element() != null) {
                        MetadataElementPOJO keyColumn = column.getFocal_element();
                        if(keyColumn.getParent_element() != null) {
                            MetadataElementPOJO parent = keyColumn.getParent_element();
                            // Determine the list of values for the segment
                            List<GenericTypePOJO> list = TypeCodeDAO.getSpecific(conn, locale, parent.getQualified_identifier());
                            // Values are sorted by their order first, with missing orders placed
                            // last, and then by locale collation of the name. This gives the list
                            // a stable order to display.
                            final Collator collator = Collator.getInstance(locale);
                            Collections.sort(list, new Comparator<GenericTypePOJO>() {

                                @Override
                                public int compare(GenericTypePOJO a, GenericTypePOJO b) {
                                    Integer aOrder = a.getOrder();
                                    if(aOrder == null) {
                                        aOrder = Integer.MAX_VALUE;
                                    }
                                    Integer bOrder = b.getOrder();
                                    if(bOrder == null) {
                                        bOrder = Integer.MAX_VALUE;
                                    }
                                    int result = aOrder.compareTo(bOrder);
                                    if(result == 0) {
                                        String aName = StringUtils.asString(a.getName());
                                        String bName = StringUtils.asString(b.getName());
                                        result = collator.compare(aName, bName);
                                    }
                                    return result;
                                }
                            });

                            // Rules are cached by focal table, since several segments share one
                            // table's permission. Each table's control is queried only once per
                            // call.
                            String rule = rules.get(focalObjectQID);
                            if(rule == null) {
                                rule = getRule(conn, focalObjectQID, team);
                                rules.put(focalObjectQID, rule);
                            }
                            s.setValues(getAuthorizationStates(focalObjectQID, s, list, rule));

                            // Group the segments by their focal objects, so that the relationship is easily determined
                            String focalObjectShortName = focalObjectQID;
                            MetadataElementPOJO table = metadataCache.getByQI(focalObjectQID);
                            if(table != null) {
                                focalObjectShortName = table.getName();
                            }
                            // The returned segment name is replaced with the parent type QID.
                            // Callers therefore do not get back the column QID that was used to
                            // look up the rule.
                            s.setSegmentName(parent.getQualified_identifier()); // Actually return the type mapping name
                            // Objects are grouped by the table's short name when metadata has one,
                            // and by the full QID otherwise. Two schemas that share a table name
                            // would merge into one object.
                            AuthorizationObject ao = authObjects.get(focalObjectShortName);
                            if(ao == null) {
                                ao = new AuthorizationObject();
                                ao.setFocalObject(focalObjectQID);
                                ao.setSegments(new ArrayList<AuthorizationSegment>());
                                // An object whose table has no rule leaves its authorized flag at
                                // the default.
                                if(rule != null) { // Verify if the current object is authorized
                                    ao.setAuthorized(!rule.contains("(1=0)")); //$NON-NLS-1$
                                }
                                authObjects.put(focalObjectShortName, ao);
                            }
                            ao.getSegments().add(s);
                        }
                        else {
                            _logger.logp(Level.FINEST, CLS, METHOD, "Column {0} has a foreign key, but does not seem to have a parent reference", s.getSegmentName());
                        }
                    }
                    else {
                        _logger.logp(Level.FINEST, CLS, METHOD, "Column {0} does not have a foreign key providing values, so it cannot be a segment", s.getSegmentName());
                    }
                }
                catch(DAOInputException e) {
                    _logger.logp(Level.FINEST, CLS, METHOD, "Column " + s.getSegmentName() + " is not foreign keyed to a registered type code table", e);
                }
                catch(MetadataCacheException me) {
                    _logger.logp(Level.FINEST, CLS, METHOD, "Column " + s.getSegmentName() + " is not found, so it is not a valid segment", me);
                }
            }
        }
        catch(SQLException e) {
            Utils.logException(_logger, CLS, METHOD, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        catch(Exception e) {
            CFReason.UNKNOWN_ERROR.log(null, e, _logger, CLS, METHOD);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        }
        finally {
            DBManager.close(rs);
            DBManager.close(st);
        }
        List<AuthorizationObject> results = new ArrayList<>();
        results.addAll(authObjects.values());
        _logger.exiting(CLS, METHOD, results);
        return results;
    }

    /**
     * This internal method replaces all permissions on each of the provided collection of objects.  In the operation, the existing permissions
     *  are dropped, replaced with the permissions specified in the parameter list, and the resulting permissions are returned.  Segments whose
     *  states mark no value as authorized will have all their access removed.
     * @param conn {@link Connection} to use to communicate with the data source.
     * @param metadataCache The {@link MetadataCache} used to resolve segment columns
     * @param locale The {@link ULocale} for the current session
     * @param team String containing the team name.  This team will own the rules.  The verifier for activating the rules will also be
     *  based on this team name.
     * @param list {@link List} of {@link AuthorizationObject}s which are to be updated, and the {@link AuthorizationSegment}s to update.
     * @return The updated set of all permissions on all known authorization segments for the specified team.
     * @throws DAOInputException If the team is not found.
     * @throws DAOException If any problem is encountered while communicating with the data source.
     */
    private static List<AuthorizationObject> setPermissions(Connection conn, MetadataCache metadataCache, ULocale locale, String team, List<AuthorizationObject> list) throws DAOException, DAOInputException {
        final String METHOD = "setPermissions"; //$NON-NLS-1$
        _logger.entering(CLS, METHOD, new Object[] { conn, locale, team, list });
        List<AuthorizationObject> result = null;
        Map<String, Map<Long, NewAuthorizationState>> segments = new HashMap<>();
        Map<String, AuthorizationObject> objects = new HashMap<>();
        PreparedStatement ps = null;
        PreparedStatement lockPs = null;
        ResultSet rs = null;
        String query = null;
        try {
            verifyTeam(conn, team);

            // The exclusive lock holds until commit or rollback. This keeps concurrent callers
            // from interleaving the drop and create of the same permissions.
            query = "LOCK TABLE CFCONFIG.AUTH_SEGMENT IN EXCLUSIVE MODE";
            _logger.fine(query);
            lockPs = conn.prepareStatement(query);
            lockPs.execute();

            query = "SELECT AUS.FOCAL_QID, AUS.SEGMENT_ID, AUS.SEGMENT_QID, AUS.SEGMENT_PROPERTY_STEREOTYPE"
                            + " FROM CFCONFIG.AUTH_SEGMENT AUS"
                            + " WHERE AUS.SEGMENT_ID = ?";
            _logger.fine(query);
            ps = conn.prepareStatement(query);
            for(AuthorizationObject authObject : list) {
                if(authObject.getSegments() != null) {
                    for(AuthorizationSegment seg : authObject.getSegments()) {
                        if((seg != null) && (seg.getId() != null)) { // Skip segments without an ID
                            DBManager.setLong(ps, 1, seg.getId());
                            rs = ps.executeQuery();
                            if(rs.next()) {
                                int pos = 1;
                                String focalObject = DBManager.getString(rs, pos++);
                                AuthorizationObject aos = objects.get(focalObject);
                                if(aos == null) {
                                    aos = new AuthorizationObject();
                                    aos.setFocalObject(focalObject);
                                    // Only the first request object seen for a focal table sets
                                    // its authorized flag. Later objects that map to the same
                                    // table do not change it.
                                    aos.setAuthorized(authObject.isAuthorized());
                                    objects.put(focalObject, aos);
                                }

                                // Group by object for later bulk creation of the permission
                                AuthorizationSegment s = new AuthorizationSegment();
                                s.setId(DBManager.getLong(rs, pos++));
                                s.setSegmentName(DBManager.getString(rs, pos++));
                                s.setColumn(true);
                                Map<Long, NewAuthorizationState> tmp = segments.get(focalObject);
                                if(tmp == null) {
                                    tmp = new HashMap<>();
                                    segments.put(focalObject, tmp);
                                }

                                NewAuthorizationState nas = new NewAuthorizationState();
                                nas.segment = s;
                                tmp.put(s.getId(), nas);

                                // There are no null checks here, unlike in getAll. A segment whose
                                // column has no focal element or parent throws, and the whole call
                                // then fails as an unknown error.
                                MetadataElementPOJO column = metadataCache.getByQI(s.getSegmentName());
                                MetadataElementPOJO keyColumn = column.getFocal_element();
                                MetadataElementPOJO parent = keyColumn.getParent_element();

                                // Determine the list of values for the segment
                                List<GenericTypePOJO> typeValues = TypeCodeDAO.getSpecific(conn, locale, parent.getQualified_identifier());
                                Map<Long, GenericTypePOJO> states = new HashMap<>();
                                if(seg.getValues() != null) { // Now, determine the values which are authorized
                                    for(AuthorizationState st : seg.getValues()) {
                                        // Requested states are matched to known type values by
                                        // stereotype. Only the first value with that stereotype is
                                        // taken, and a later entry for the same stereotype
                                        // overrides an earlier one.
                                        if(st.getStereotype() != null) { // Entries without a stereotype are ignored
                                            for(GenericTypePOJO v : typeValues) {
                                                if(st.getStereotype().equals(v.getStereotype())) { // Try to match our known types with these types
                                                    AuthorizationState newState = new AuthorizationState();
                                                    newState.setStereotype(st.getStereotype());
                                                    if(st.isAuthorized()) {
                                                        states.put(v.getId(), v);
                                                    }
                                                    else {
                                                        // Remove the value if an earlier entry marked it as authorized
                                                        states.remove(v.getId());
                                                    }
                                                    break; // Already found this value
                                                }
                                            }
                                        }
                                    }
                                }
                                // Comparing counts works because states is keyed by type id and
                                // only holds ids from typeValues. For example, 4 of 4 values
                                // authorized means no restriction, so the segment is dropped from
                                // the permission entirely.
                                if(states.size() == typeValues.size()) {
                                    // All of the types are authorized, so no restriction is needed for this segment
                                    tmp.remove(s.getId());
                                }
                                else if(states.size() == 0) {
                                    // No value is allowed for this segment
                                    nas.authorizedValues = null;
                                }
                                else {
                                    // Only some of the values are accessible, so let's set up the permission
                                    nas.authorizedValues = states.values();
                                }
                            }
                        }
                    }
                }
            }

            // Now, let's actually make the changes to the permissions
            for(Map.Entry<String, Map<Long, NewAuthorizationState>> entry : segments.entrySet()) {
                // Only tables with at least one known segment id in the request are rewritten. A
                // segment left out of the request loses any earlier restriction on that table,
                // because the permission is rebuilt from scratch.
                replacePermissions(conn, team, objects.get(entry.getKey()), entry.getValue().values());
            }

            // Return the new state of all the permissions by just listing them.
            result = getAll(conn, metadataCache, locale, team);
        }
        catch(DAOException e) {
            throw e;
        }
        catch(SQLException e) {
            Utils.logException(_logger, CLS, METHOD, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        catch(Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, METHOD);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        }
        finally {
            DBManager.close(rs);
            DBManager.close(ps);
            DBManager.close(lockPs);
        }
        _logger.exiting(CLS, METHOD, result);
        return result;
    }

    /**
     * Build the list of authorization states that are part of the segment.  By default, all the values will be included.
     *  The format of the authorization states will be Name = <name if present or stereotype if not>, Stereotype =
     *  <stereotype from GenericTypePOJO>, and Authorized = false.  If there is a valid rule and it fully applies to the
     *  segment, the proper authorized will be set on each state.  If the rule does not apply, all values will be set to
     *  true.
     * @param focalObject The focal object QID of the segment
     * @param segment The {@link AuthorizationSegment} which contains the segment values and name
     * @param list The {@link List} of {@link GenericTypePOJO}s which represent the segment values
     * @param rule The rule applied to the table as a String
     * @return The updated {@link List} of {@link AuthorizationState}s representing the state of the values, based on
     *  the rule provided.
     * @throws DAOException If any underlying problem is encountered parsing the string.
     */
    private static List<AuthorizationState> getAuthorizationStates(String focalObject, AuthorizationSegment segment, List<GenericTypePOJO> list, String rule) throws DAOException {
        List<AuthorizationState>values = new ArrayList<>();
        for(GenericTypePOJO p: list) {
            AuthorizationState state = new AuthorizationState();
            String n = p.getName();
            if(StringUtils.isBlank(n)) {
                n = p.getStereotype();
            }
            state.setName(n);
            state.setStereotype(p.getStereotype());
            state.setAuthorized(false);
            values.add(state);
        }

        // A null rule leaves every value not authorized. getRule returns an empty string, not
        // null, when no control exists, so in practice a missing control falls to the not-found
        // branch and shows everything as authorized.
        if(rule != null) {
            boolean found = false;
            // Rules are read back as text that replacePermissions writes: a verifier clause, then
            // one " AND (...)" clause per restricted segment. Index 0 is always the verifier and
            // is never matched against a segment.
            String[] parts = rule.split(" AND "); //$NON-NLS-1$
            if(parts != null && parts.length > 1) {
                // The first element is for the team name and ignored
                String[] qidParts = segment.getSegmentName().split("\\."); //$NON-NLS-1$
                // Segment QIDs are split on dots and the third part is used as the column name, so
                // a segment name with fewer than three dot-separated parts throws here.
                String field = qidParts[2];

                for(int i=1;i<parts.length;i++) {
                    // A segment's clause is found by the "(" + column + " " prefix that
                    // replacePermissions writes, e.g. "(STATUS = 3)". A rule with no clause for
                    // this column leaves found false, and every value then shows as authorized.
                    if(parts[i].contains("(" + field + " ")) { //$NON-NLS-1$ $NON-NLS-2$
                        found = true;

                        for(int j=0;j<list.size();j++) {
                            // Value ids are matched as the text "= <id>)", so id 3 matches
                            // "(STATUS = 3)" but not "(STATUS = 30)". A clause of "(STATUS <> STATUS)" matches
                            // no id, so every value shows as not authorized.
                            values.get(j).setAuthorized(parts[i].contains("= " + String.valueOf(list.get(j).getId()) + ")"));
                        }
                        break;
                    }
                }
            }

            if(!found) {
                for(AuthorizationState s : values) {
                    s.setAuthorized(true);
                }
            }
        }

        return values;
    }

    /**
     * Get the rule associated with the provided table.
     * @param conn {@link Connection} to use to communicate with the data source.
     * @param focalObjectQID The table name to get the rules for
     * @param team String containing the team name.
     * @return The rule associated with the table, if found.  If not found, an empty string is returned.
     * @throws DAOException If any underlying problem is encountered with the data source
     */
    private static String getRule(Connection conn, String focalObjectQID, String team) throws DAOException {
        final String METHOD = "getRules"; //$NON-NLS-1$
        _logger.entering(CLS, METHOD, new Object[] { conn, team });
        String result = ""; //$NON-NLS-1$
        PreparedStatement ps = null;
        ResultSet rs = null;

        String[] parts = focalObjectQID.toUpperCase().split("\\."); //$NON-NLS-1$
        // The control name is the upper-cased team plus the table part of the QID; for example,
        // team "sales" and "app.orders" give SALES_ORDERS. The QID must contain a dot, or parts[1]
        // throws.
        String controlName = team.toUpperCase() + '_' + parts[1];
        String query = "SELECT RULETEXT FROM SYSCAT.CONTROLS"
                + " WHERE TABSCHEMA = ? AND TABNAME = ? AND CONTROLNAME = ?";
        _logger.fine(query);
        try {
            ps = conn.prepareStatement(query);
            DBManager.setString(ps, 1, parts[0]);
            DBManager.setString(ps, 2, parts[1]);
            DBManager.setString(ps, 3, controlName);
            rs = ps.executeQuery();

            // Just return the first row
            if(rs.next()) {
                result = DBManager.getString(rs, 1);
            }
        }
        catch(SQLException e) {
            Utils.logException(_logger, CLS, METHOD, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
            DBManager.close(rs);
            DBManager.close(ps);
        }
        _logger.exiting(CLS, METHOD, result);
        return result;
    }

    /**
     * This internal method replaces all permissions on the provided object.  In the operation, the existing permission is dropped and
     *  replaced with the permissions specified in the parameter list.  Any segment without authorized values will have all its
     *  access removed.
     * @param conn {@link Connection} to use to communicate with the data source.
     * @param team String containing the team name.  This team will own the rules.  The verifier for activating the rules will also be
     *  based on this team name.
     * @param authObject The {@link AuthorizationObject} which is to be updated.
     * @param states A {@link Collection} of all the new authorized states of the permission.  May be empty.
     * @throws DAOException If any underlying problem is encountered with the data source
     */
    private static void replacePermissions(Connection conn, String team, AuthorizationObject authObject, Collection<NewAuthorizationState> states) throws DAOException {
        final String METHOD = "replacePermissions"; //$NON-NLS-1$
        _logger.entering(CLS, METHOD, new Object[] { conn, team, states });
        // The old permission is dropped first because the new one reuses the same name,
        // <schema>."<TEAM>_<TABLE>". The create below would clash with an existing permission of
        // that name.
        dropPermission(conn, team, authObject.getFocalObject());

        PreparedStatement ps = null;
        StringBuilder sb = new StringBuilder(1024);
        String query = null;
        try {
            String ucTeam = team.toUpperCase();
            String[] tableParts = authObject.getFocalObject().split("\\.");

            sb.append("CREATE PERMISSION ") //$NON-NLS-1$
              .append(tableParts[0]).append(".\"") //$NON-NLS-1$ $NON-NLS-2$
              .append(ucTeam)
              .append('_')
              .append(tableParts[1]);
            sb.append("\" ON ").append(authObject.getFocalObject()) //$NON-NLS-1$
              .append(" FOR ROWS WHERE "); //$NON-NLS-1$

            // Determine the verifier to use
            if(doesRoleExist(conn, ucTeam)) {
                sb.append(ROLE_VERIFICATION);
            } else {
                sb.append(GROUP_VERIFICATION);
            }
            // Every rule begins with the team verifier. For example, team "sales" gives
            // VERIFY_ROLE_FOR_USER( SESSION_USER, 'SALES') = 1 when a role SALES exists, and the
            // group verifier otherwise.
            sb.append("( SESSION_USER, '").append(ucTeam).append("') = 1 "); //$NON-NLS-1$ $NON-NLS-2$

            if(states != null) {
                for(NewAuthorizationState state : states) {
                    if(state.authorizedValues != null) {
                        sb.append(" AND ("); //$NON-NLS-1$
                        String[] columnParts = state.segment.getSegmentName().split("\\."); //$NON-NLS-1$
                        boolean first = true;

                        // Within one segment the allowed values are OR-ed together, and the
                        // segment clauses are then AND-ed with each other. With an empty state
                        // collection, only the team check remains.
                        for(GenericTypePOJO v : state.authorizedValues) {
                            if(!first) {
                                sb.append(" OR "); //$NON-NLS-1$
                            }
                            // Ids are appended straight into the DDL text instead of being bound,
                            // since permission DDL is built as a single string.
                            // getAuthorizationStates depends on this exact "(COL = id)" spacing.
                            sb.append('(').append(columnParts[2]).append(" = ").append(String.valueOf(v.getId())).append(')'); //$NON-NLS-1$
                            first = false;
                        }
                        sb.append(") "); //$NON-NLS-1$
                    }
                    else {
                        String[] columnParts = state.segment.getSegmentName().split("\\."); //$NON-NLS-1$
                        sb.append(" AND (").append(columnParts[2]).append(" <> ").append(columnParts[2]).append(')'); //$NON-NLS-1$  Denies all rows
                    }
                }
            }

            // An object that is not authorized gets "(1=0)" added. getAll reads this back as "not
            // authorized" by looking for that text anywhere in the rule.
            if(!authObject.isAuthorized()) {
                sb.append(" AND (1=0)"); //$NON-NLS-1$
            }
            sb.append(" ENFORCED FOR ALL ACCESS ENABLE "); //$NON-NLS-1$

            query = sb.toString();
            _logger.fine(query);
            ps = conn.prepareStatement(query);
            ps.executeUpdate();
        }
        catch(SQLException e) {
            Utils.logException(_logger, CLS, METHOD, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
            DBManager.close(ps);
        }
        _logger.exiting(CLS, METHOD);
    }

    /**
     * Determine if the provided string exists as a role on the system.
     * @param conn {@link Connection} to use to communicate with the data source.
     * @param role The role name to search for.
     * @return TRUE only if the provided role already exists as a database object
     * @throws SQLException if any problems are encountered
     */
    private static boolean doesRoleExist(Connection conn, String role) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String query = "SELECT ROLENAME FROM SYSCAT.ROLES WHERE ROLENAME = ?";
        try {
            ps = conn.prepareStatement(query);
            DBManager.setString(ps, 1, role);
            rs = ps.executeQuery();

            return rs.next();
        }
        finally {
            DBManager.close(rs);
            DBManager.close(ps);
        }
    }

    /**
     * Internal method to drop the team's permission on an object, if it exists
     * @param conn {@link Connection} to use to communicate with the data source.
     * @param team Team name to drop the permission for.
     * @param focalObjectQID The table to drop the permission for.
     */
    private static void dropPermission(Connection conn, String team, String focalObjectQID) throws DAOException {
        final String METHOD = "dropPermission"; //$NON-NLS-1$
        _logger.entering(CLS, METHOD, new Object[] { conn, team, focalObjectQID });
        String[] parts = focalObjectQID.split("\\.");
        String permissionName = team.toUpperCase() + '_' + parts[1];

        // The lookup matches the control name within this table's schema, which the drop itself
        // also uses.
        String query = "SELECT CONTROLNAME FROM SYSCAT.CONTROLS WHERE TABSCHEMA = ? AND CONTROLNAME = ?";
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            _logger.fine(query);
            ps = conn.prepareStatement(query);
            DBManager.setString(ps, 1, parts[0].toUpperCase());
            DBManager.setString(ps, 2, permissionName);
            rs = ps.executeQuery();

            if(rs.next()) {
                // The lookup statement is closed before ps is reused for the drop. Otherwise it
                // would leak, because finally only closes the last statement.
                DBManager.close(ps);

                query = "DROP PERMISSION " + parts[0] + ".\"" + permissionName + "\"";
                _logger.fine(query);
                ps = conn.prepareStatement(query);
                ps.executeUpdate();
            }
        }
        catch(SQLException e) {
            Utils.logException(_logger, CLS, METHOD, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
            DBManager.close(ps);
            DBManager.close(rs);
        }
        _logger.exiting(CLS, METHOD);
    }

    /**
     * Apply row access control with the default settings to all configured tables for every configured team.
     * @param conn {@link Connection} to use to communicate with the data source.
     * @param locale The {@link ULocale} for the current session
     * @return Return TRUE only if the authorization was turned on.
     */
    private static boolean enable(Connection conn, ULocale locale) throws DAOException, DAOInputException {
        boolean result = false;
        final String METHOD = "enable"; //$NON-NLS-1$
        SystemPropertyPOJO sp;
        try {
            sp = SystemPropertyDAO.getSystemPropertyByStereoType(conn, SYS_AUTH_ENABLED);
            // Enabling runs only while the flag is missing or "0". Calling it again once the flag
            // is "1" just re-reads the flag.
            if((sp == null) || "0".equals(sp.getValue())) {
                List<String> teams = getTeams(conn);
                // With no team property defined, nothing is changed, the flag stays unset, and the
                // method returns false.
                if(teams != null) {
                    List<String> tables = getSegmentTables(conn);
                    List<NewAuthorizationState> auths = Collections.emptyList();
                    for(String table: tables) {
                        for(String team: teams) {
                            // This drop repeats the one inside replacePermissions; dropping twice
                            // is harmless because the drop only runs when the control exists.
                            dropPermission(conn, team, table);
                            AuthorizationObject aos = new AuthorizationObject();
                            aos.setFocalObject(table);
                            aos.setAuthorized(true);
                            replacePermissions(conn, team, aos, auths); // Default state is all authorized, which is an empty list
                        }
                        // Row access control is activated only after every team's permission
                        // exists on the table. Activating earlier could hide rows from teams whose
                        // rules are not yet in place.
                        activateTable(conn, table);
                    }

                    if(sp == null) {
                        SystemPropertyPOJO p = new SystemPropertyPOJO();
                        p.setName(G11NUtils.getMessage("FGA_NAME"));
                        p.setDescription(G11NUtils.getMessage("FGA_DESC"));
                        p.setStereotype(SYS_AUTH_ENABLED);
                        p.setValue("1");
                        SystemPropertyDAO.insert(conn, locale, p);
                    }
                    else {
                        sp.setStereotype(SYS_AUTH_ENABLED);
                        sp.setValue("1");
                        SystemPropertyDAO.update(conn, sp);
                    }
                }
            }
            // The flag is re-read after the writes so the result shows the stored value, not the
            // value that was intended.
            sp = SystemPropertyDAO.getSystemPropertyByStereoType(conn, SYS_AUTH_ENABLED);
            result = (sp != null) && ("1".equals(sp.getValue()));
        }
        catch(DAOException e) {
            throw e;
        }
        catch(Exception e) {
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, METHOD);
            throw new DAOException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() });
        }
        return result;
    }

    /**
     * Turn on row level security by activating the security model on the specified table.
     * @param conn {@link Connection} to use to communicate with the data source.
     * @param focalQID The name of the QID to activate
     */
    private static void activateTable(Connection conn, String focalQID) throws DAOException {
        final String METHOD = "activateTable"; //$NON-NLS-1$

        PreparedStatement ps = null;
        String query = "ALTER TABLE " + focalQID + " ACTIVATE ROW ACCESS CONTROL";
        try {
            ps = conn.prepareStatement(query);
            ps.executeUpdate();
        }
        catch(SQLException e) {
            Utils.logException(_logger, CLS, METHOD, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
            DBManager.close(ps);
        }
    }

    /**
     * Get the tables being used for segmentation
     * @param conn {@link Connection} to use to communicate with the data source.
     * @return {@link List} of table QIDs
     * @throws DAOException If any underlying problem is encountered with the data source
     */
    private static List<String> getSegmentTables(Connection conn) throws DAOException {
        final String METHOD = "getSegmentTables"; //$NON-NLS-1$
        List<String> result = new ArrayList<>();

        PreparedStatement ps = null;
        ResultSet rs = null;
        String query = "SELECT DISTINCT(FOCAL_QID) FROM CFCONFIG.AUTH_SEGMENT";
        try {
            ps = conn.prepareStatement(query);
            rs = ps.executeQuery();
            while(rs.next()) {
                result.add(DBManager.getString(rs, 1));
            }
        }
        catch(SQLException e) {
            Utils.logException(_logger, CLS, METHOD, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally {
            DBManager.close(ps);
            DBManager.close(rs);
        }
        return result;
    }

    /**
     * Get the teams from the string stored in the system variable.
     * @param conn {@link Connection} to use to communicate with the data source.
     * @return {@link List} of team names, or null if no teams specified.
     */
    private static List<String> getTeams(Connection conn) throws DAOException, IOException, DAOInputException {
        List<String> teams = null;
        SystemPropertyPOJO teamsProperty = SystemPropertyDAO.getSystemPropertyByStereoType(conn, GROUP_DEFINITIONS);
        if (teamsProperty != null) {
            JSONArray teamsJA = JSONArray.parse(teamsProperty.getValue());
            // The property value is expected to be a JSON array of strings. A non-string element
            // fails the array store at this point.
            teams = Arrays.asList((String[]) teamsJA.toArray(new String[0]));
        }
        return teams;
    }

    /**
     * Check to ensure the team passed in is a valid team
     * @param conn {@link Connection} to use to communicate with the data source.
     * @param team The team to check
     * @throws DAOException If any underlying problem is encountered with the data source
     * @throws IOException If the stored team list cannot be parsed
     * @throws DAOInputException If team is not found
     */
    private static void verifyTeam(Connection conn, String team) throws DAOInputException, DAOException, IOException {
        List<String> teams = getTeams(conn);
        if(teams == null || !teams.contains(team)) {
            throw new DAOInputException(CFReason.TEAM_NOT_FOUND, new Object[] { team, GROUP_DEFINITIONS });
        }
    }

}
