/*
 * Reads the objects linked to a reference fact, or to a reference fact value set, from two
 * CFREFFACT tables and turns each row into an object reference. Each lookup has two overloads: the
 * one without a Connection hands the work to a DAOHandler, which calls back into the Connection
 * overload with a connection it supplies. The Connection overload builds its query from the string
 * constants, binds the single id parameter and executes it. It then maps every row, resolving
 * numeric type ids to localized stereotype names through GenericTypeDAO on the same connection.
 */
package com.ibm.cf.dao.referenceFact;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.ObjectType;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.ObjectReferences;
import com.ibm.cf.dao.common.pojo.Stereotype;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.common.pojo.TypedObjectReference;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOHandler;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReferenceFactObjectDAO {

    private static final String CLS           = ReferenceFactObjectDAO.class.getName();

    private static final CFMLogger  _logger       = CFMLogger.getLogger(ReferenceFactObjectDAO.class.getPackage().getName());
    
    /**
     * The three OBJECT_ fragments are joined in order into one query, so each fragment except the
     * last ends in a space to keep its tokens apart from the next one.
     */
    private static final String OBJECT_SELECT =
        "SELECT A.OBJECT_ID, A.OBJECT_TYPE_ID ";

    private static final String OBJECT_FROM =
        "FROM CFREFFACT.REFERENCE_FACT_DERIVATION_OBJECTS A ";

    private static final String OBJECT_WHERE =
        "WHERE A.REFERENCE_FACT_ID = ?";
    
    /**
     * Besides the object columns, the value-set query reads the relationship type id and the ORDER
     * column, and it sorts the rows by that ORDER column.
     */
    private static final String TYPED_OBJECT_SELECT =
            "SELECT A.OBJECT_ID, A.OBJECT_TYPE_ID , A.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID, A.ORDER ";

        private static final String TYPED_OBJECT_FROM =
            "FROM CFREFFACT.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP A ";

        private static final String TYPED_OBJECT_WHERE =
            "WHERE A.REFERENCE_FACT_VALUE_SET_ID = ? ";
        
        private static final String TYPED_OBJECT_ORDER = 
        "ORDER BY A.ORDER";

    /**
     * Given a value set id, return the object refs associated with that value set.
     * @param locale
     * @param valueSetId
     */
    public static ObjectReferences getObjectRefsByValueSet(final ULocale locale, final Long valueSetId)
            throws DAOException {

        final String METHOD_NAME = "getObjectRefsByValueSet";

        // Calling run with only the method name leads to execute(Connection), which passes the
        // handler's connection to the overload below.
        return new DAOHandler<ReferenceFactObjectDAO, ObjectReferences>() {

            @Override
            protected ObjectReferences execute(Connection conn) throws DAOException {
                return getObjectRefsByValueSet(conn, locale, valueSetId);
            }
        }.run(METHOD_NAME);
    }

    /**
     * Given a value set id, return the object refs associated with that value set.
     * @param conn
     * @param locale
     * @param valueSetId
     */
    public static ObjectReferences getObjectRefsByValueSet(Connection conn, final ULocale locale, final Long valueSetId)
            throws DAOException {

        final String METHOD_NAME = "getObjectRefsByValueSet";

        // ORDER BY is appended last because SQL requires it to follow the WHERE clause.
        String query = TYPED_OBJECT_SELECT
            + TYPED_OBJECT_FROM
            + TYPED_OBJECT_WHERE
            + TYPED_OBJECT_ORDER;

        _logger.entering(CLS, METHOD_NAME, new Object[]{conn, locale, valueSetId});

        ObjectReferences objectRefs  = new DAOHandler<ReferenceFactObjectDAO, ObjectReferences>() {

            @Override
            protected ResultSet execute(PreparedStatement prepStmt) throws DAOException,
                    SQLException {
                // This is the only placeholder in TYPED_OBJECT_WHERE. The Long is unboxed here, so
                // a null valueSetId throws NullPointerException before the query runs.
                prepStmt.setLong(1, valueSetId);

                return prepStmt.executeQuery();
            }

            @Override
            protected ObjectReferences execute(Connection conn, ResultSet rs) throws DAOException,
                    SQLException {
                ObjectReferences objectReferences = null;
                List<TypedObjectReference> typedObjectRefs = processMultipleTypedObjectRefs(conn, locale, rs);
                
                // An empty result gives null, not an empty ObjectReferences, so callers must check
                // for null.
                if(typedObjectRefs.size() > 0){
                    objectReferences = new ObjectReferences();
                    objectReferences.setObjectReferences(typedObjectRefs);
                }
                return objectReferences;
            }

        }.run(METHOD_NAME, conn, query);

        _logger.exiting(CLS, METHOD_NAME, objectRefs);
        return objectRefs;
    }
    
    /**
     * Given a fact id, return the object refs associated with that fact.
     * 
     */
    public static List<ObjectRef> getObjectRefsByFact(final ULocale locale, final Long factId)
            throws DAOException {

        final String METHOD_NAME = "getObjectRefsByFact";

        return new DAOHandler<ReferenceFactObjectDAO, List<ObjectRef>>() {

            @Override
            protected List<ObjectRef> execute(Connection conn) throws DAOException {
                return getObjectRefsByFact(conn, locale, factId);
            }
        }.run(METHOD_NAME);
    }
    
    /**
     * Given a fact id, return the object refs associated with that fact.
     * 
     */
    public static List<ObjectRef> getObjectRefsByFact(Connection conn, final ULocale locale, final Long factId)
            throws DAOException {

        final String METHOD_NAME = "getObjectRefsByFact";

        String query = OBJECT_SELECT
            + OBJECT_FROM
            + OBJECT_WHERE;

        _logger.entering(CLS, METHOD_NAME, new Object[]{conn, locale, factId});

        List<ObjectRef> objectRefs  = new DAOHandler<ReferenceFactObjectDAO, List<ObjectRef>>() {

            @Override
            protected ResultSet execute(PreparedStatement prepStmt) throws DAOException,
                    SQLException {
                prepStmt.setLong(1, factId);

                return prepStmt.executeQuery();
            }

            @Override
            protected List<ObjectRef> execute(Connection conn, ResultSet rs) throws DAOException,
                    SQLException {
                // This variant returns the mapped list directly, so an unmatched fact id gives an
                // empty list rather than null.
                return processMultipleObjectRefs(conn, locale, rs);
            }

        }.run(METHOD_NAME, conn, query);

        _logger.exiting(CLS, METHOD_NAME, objectRefs);
        return objectRefs;
    }

    private static List<ObjectRef> processMultipleObjectRefs(Connection conn, final ULocale locale, ResultSet rs)
            throws DAOException, SQLException {

        DBManager.checkAutoCommitDisabled(conn);
        List<ObjectRef>  objectRefs = new ArrayList<ObjectRef>();
        while (rs.next()) {
            // Each row costs one GenericTypeDAO lookup on the same connection, so a fact with
            // three objects makes three lookups. The stereotype name is then converted to an
            // ObjectType with fromValue.
            GenericTypePOJO objectTypePojo = GenericTypeDAO.getByID(conn, StereotypeLookupType.OBJECT_TYPE, locale,DBManager.getLong(rs, "OBJECT_TYPE_ID"));
            ObjectRef objectRef = new ObjectRef(DBManager.getLong(rs, "OBJECT_ID"), ObjectType.fromValue(objectTypePojo.getStereotype()));
            objectRefs.add(objectRef);
        }
        return objectRefs;
    }
    private static List<TypedObjectReference>   processMultipleTypedObjectRefs(Connection conn, final ULocale locale, ResultSet rs)
            throws DAOException, SQLException {

        DBManager.checkAutoCommitDisabled(conn);
        List<TypedObjectReference>  objectRefs = new ArrayList<TypedObjectReference>();
        // Rows arrive already sorted by A.ORDER, so the list keeps that order even though the
        // ORDER value itself is never stored on the reference. Each row costs two type lookups,
        // one for the object type and one for the relationship type.
        while (rs.next()) {
            GenericTypePOJO objectTypePojo = GenericTypeDAO.getByID(conn, StereotypeLookupType.OBJECT_TYPE, locale,DBManager.getLong(rs, "OBJECT_TYPE_ID"));
            GenericTypePOJO relationshipTypePojo = GenericTypeDAO.getByID(conn, StereotypeLookupType.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE, locale, DBManager.getLong(rs, "REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE_ID"));
            TypedObjectReference objectRef = new TypedObjectReference();
            objectRef.setObjectReference(new ObjectRef(DBManager.getLong(rs, "OBJECT_ID"), ObjectType.fromValue(objectTypePojo.getStereotype())));
            // Every reference built from the value-set relationship table is marked as not being a
            // source.
            objectRef.setSource(false);
            // The relationship type is carried as a Stereotype of the relationship lookup type,
            // holding the localized stereotype name resolved above.
            Stereotype stereotype = new Stereotype(StereotypeLookupType.REFERENCE_FACT_VALUE_OBJECT_RELATIONSHIP_TYPE);
            stereotype.setValue(relationshipTypePojo.getStereotype());
            objectRef.setReferenceType(stereotype);
            
            objectRefs.add(objectRef);
        }
        return objectRefs;
    }
}
