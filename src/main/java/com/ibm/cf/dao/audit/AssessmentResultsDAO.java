package com.ibm.cf.dao.audit;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.analysis.message.AssessmentResult;
import com.ibm.cf.analysis.message.ResultDetails;
import com.ibm.cf.analysis.message.ResultProperty;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAO object for the CFAUDIT.ASSESSMENT_RESULTS table
 */
public class AssessmentResultsDAO
{
    /**
     * This is the software package header text.
     */
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n\nPID 5725-P56\n\n" +
        "(C) Copyright Examplesoft Corp. 2013, 2015  All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Examplesoft Corp.\n\n";

    /** The class name */
    private final static String CLS = AssessmentResultsDAO.class.getName();

    // The logger
    private final static Logger _logger = Logger.getLogger(AssessmentResultsDAO.class.getPackage().getName());


    /**
     * Find the assessment result details: the result properties and the
     * object references tied to the specified assessment result.
     *
     * @param conn The connection
     * @param assessmentResultId The assessment result ID
     *
     * @return A ResultDetails object holding the properties and object
     *         references of the assessment result
     * @throws DAOException
     */
    public static ResultDetails getAssessmentResultsDetail(Connection conn, long assessmentResultId) throws DAOException
    {
        final String methodName = "getAssessmentResultsDetail";

        if (_logger.isLoggable(Level.FINER))
        {
            _logger.entering(CLS, methodName, new Object [] { conn, assessmentResultId });
        }

        ResultDetails result = new ResultDetails();

        // Properties and object references are read in two separate queries; an ID with neither
        // yields empty lists, not null.
        result.getResultProperties().addAll(AnalysisResultPropertyDAO.get(conn, assessmentResultId));
        result.getObjectRefs().addAll(AnalysisResultObjectDAO.get(conn, assessmentResultId));

        _logger.exiting(CLS, methodName, result);

        return result;
    }

    /**
     * Update the state of the assessment result to indicate whether or not
     * it has been processed.
     *
     * @param conn The connection.
     * @param ar The assessment result object containing the state.
     *
     * @throws DAOException
     */
    public static void updateState(Connection conn, AssessmentResult ar)
      throws DAOException
    {
        final String methodName = "updateAssessmentResultState";

        if (_logger.isLoggable(Level.FINER))
        {
            _logger.entering(CLS, methodName, new Object [] { conn, ar });
        }

        PreparedStatement ps = null;
        ResultSet rs = null;
        String query = "update CFAUDIT.ASSESSMENT_RESULTS SET PROCESSED = ? " +
            "WHERE ASSESSMENT_RESULT_ID = ?";

        try
        {
            _logger.fine(query);
            ps = conn.prepareStatement(query);

            int pos = 1;

            // The processed status is stored as its string value in the PROCESSED column.
            DBManager.setString(ps, pos++, ar.getProcessedStatus().value());
            DBManager.setLong(ps, pos++, ar.getId());
            // The update count is not checked, so an ID that matches no row passes silently.
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            Utils.logException(_logger, CLS, methodName, query, e);
            // The SQL cause is logged with the query text, but only the generic DATABASE_ERROR
            // reason reaches the caller.
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            DBManager.close(rs);
            DBManager.close(ps);
        }

        _logger.exiting(CLS, methodName);

        return;
    }

    /**
     * Insert the assessment result, its result details and all of its
     * children into the database, unless a matching row already exists.
     * The ID of the stored row is set onto the assessment result.
     *
     * @param conn The connection.
     * @param analysisRunId The ID of the current analysis run
     * @param ar The assessment result to be inserted
     * @param parentId The parent result ID (or null if top-level)
     * @throws DAOInputException
     * @throws DAOException
     */
    public static void insert(Connection conn, long analysisRunId,
        AssessmentResult ar, Long parentId)
        throws DAOInputException, DAOException
    {
        final String methodName = "insert";

        if (_logger.isLoggable(Level.FINER))
        {
            _logger.entering(CLS, methodName, new Object [] { conn, analysisRunId, ar,
                parentId });
        }

        // This method writes a parent row, its details and every child in several statements, so
        // it requires a manual-commit connection; the caller commits or rolls back the whole tree.
        DBManager.checkAutoCommitDisabled(conn);

        PreparedStatement ps = null;
        ResultSet         rs = null;
        String query = null;

        //  If the context isn't found that is a problem
        Long favId = null;

        GenericTypePOJO contextPojo =
          GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT,
            ar.getContext());
        if (contextPojo == null)
        {
            throw new DAOInputException(CFReason.INVALID_FRAUD_ASSESSMENT_CONTEXT,
                new Object [] { ar.getContext() });
        }

        //  If the object type doesn't exist or isn't focal that's invalid.
        GenericTypePOJO objectTypePojo = null;

        if (ar.getFocalObjectRef().getObjectType() != null)
        {
            objectTypePojo = GenericTypeDAO.getByStereotype(conn,
                StereotypeLookupType.OBJECT_TYPE, ar.getFocalObjectRef().getObjectType().value());
        }

        // The object type counts as focal only when its additional data is exactly "1". An unknown
        // type, a null type or a non-focal type all end in INVALID_OBJECT_TYPE.
        if ((objectTypePojo != null) &&
            ("1".equals(objectTypePojo.getAdditionalData())))
        {
            // The assessment value is optional; when it is null the row is stored with a null
            // FRAUD_ASSESSMENT_VALUE_ID, but a value that names no known stereotype is rejected.
            if (ar.getValue() != null)
            {
                GenericTypePOJO favPojo =
                  GenericTypeDAO.getByStereotype(conn,
                    StereotypeLookupType.FRAUD_ASSESSMENT_VALUE,
                    ar.getValue());
                if (favPojo == null)
                {
                    throw new DAOInputException(CFReason.INVALID_FRAUD_ASSESSMENT_VALUE,
                        new Object [] { ar.getValue() });
                }

                favId = favPojo.getId();
            }
        }
        else
        {
            throw new DAOInputException(CFReason.INVALID_OBJECT_TYPE,
                new Object [] { String.valueOf(ar.getFocalObjectRef().getObjectType()) });
        }

        // Both validations above happen before any SQL runs, so an invalid input leaves the
        // database untouched.
        if (ar.getFocalObjectRef().getObjectID() == null)
        {
            throw new DAOInputException(CFReason.MISSING_OBJECT_ID, null);
        }

        long contextId = contextPojo.getId();
        long objectTypeId = objectTypePojo.getId();
        // Existence is matched on run, object, object type, context and parent together, so the
        // same object may hold one result per context and per parent within a run. A re-sent
        // result returns the ID of the existing row instead of inserting a duplicate.
        String existenceQuery = "select ASSESSMENT_RESULT_ID from CFAUDIT.ASSESSMENT_RESULTS A " +
          "WHERE (A.ANALYSIS_RUN_ID, A.OBJECT_ID, A.OBJECT_TYPE_ID, " +
          "A.CONTEXT_ID) = (?, ?, ?, ?) AND " +
          ((parentId == null) ? "A.PARENT_RESULT_ID IS NULL" : "A.PARENT_RESULT_ID = ?");

        String insertQuery = "insert into CFAUDIT.ASSESSMENT_RESULTS " +
          "(ANALYSIS_RUN_ID, OBJECT_ID, OBJECT_TYPE_ID, " +
          "CONTEXT_ID, NAME, DESCRIPTION, FRAUD_ASSESSMENT_VALUE_ID, " +
          "ASSESSMENT_SCORE, PARENT_RESULT_ID) " +
          "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

        Long assessmentResultId = null;

        try
        {
            //  Does this row already exist?
            query = existenceQuery;
            _logger.fine(query);
            ps = conn.prepareStatement(query);

            int pos = 1;

            DBManager.setLong(ps, pos++, analysisRunId);
            DBManager.setLong(ps, pos++, ar.getFocalObjectRef().getObjectID());
            DBManager.setLong(ps, pos++, objectTypeId);
            DBManager.setLong(ps, pos++, contextId);
            // parentId is null for a top-level result; the query then matches a null
            // PARENT_RESULT_ID and no parent value is bound.
            if (parentId != null)
            {
                DBManager.setLong(ps, pos++, parentId);
            }

            rs = ps.executeQuery();

            if (rs.next())
            {
                assessmentResultId = DBManager.getLong(rs, 1);
            }

            // The lookup statement is closed here so ps and rs can be reused for the insert; the
            // finally block then closes whichever pair is current.
            DBManager.close(rs);
            DBManager.close(ps);

            //  If the row doesn't exist we will have to create a new
            //  entry and read back its generated ID.
            if (assessmentResultId == null)
            {
                // Details are only written when a new row is created; a result that already
                // existed keeps its stored details, and the ones carried on ar are ignored.
                query = insertQuery;
                _logger.fine(query);
                ps = conn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);

                int pos1 = 1;

                ps.setLong(pos1++, analysisRunId);
                ps.setLong(pos1++, ar.getFocalObjectRef().getObjectID());
                ps.setLong(pos1++, objectTypeId);
                ps.setLong(pos1++, contextId);
                // Name and description are truncated to 100 and 2000 characters to fit their
                // columns; a longer description is stored cut off rather than failing the insert.
                DBManager.setString(ps, pos1++, StringUtils.truncate(ar.getName(), CFConstants.NAME_MAX_LENGTH));
                DBManager.setString(ps, pos1++, StringUtils.truncate(ar.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));
                DBManager.setLong(ps, pos1++, (favId == null) ? null : favId);
                DBManager.setReal(ps, pos1++, ar.getScore());
                DBManager.setLong(ps, pos1++, parentId);
                ps.executeUpdate();
                rs = ps.getGeneratedKeys();

                // If the driver returns no generated key, assessmentResultId stays null, and the
                // details and children below are written against a null ID.
                if (rs.next())
                {
                    assessmentResultId = DBManager.getLong(rs, 1);
                }

                // Once the assessment result is created, add any result details.
                if (ar.getResultDetails() != null)
                {
                    // Objects
                    List<ObjectRef> objectRefs = ar.getResultDetails().getObjectRefs();

                    if (objectRefs != null)
                    {
                        for (ObjectRef ref : objectRefs)
                        {
                            // A failing object reference is logged and skipped, so one bad
                            // reference does not stop the others or the parent insert.
                            try
                            {
                                AnalysisResultObjectDAO.insert(conn, assessmentResultId, ref);
                            }
                            catch (Exception e)
                            {
                                // Any exception is caught here, not only DAOException, so this
                                // loop never aborts the insert.
                                CFReason.ASSESSMENT_RESULT_OBJECT_REF_FAILURE.log(new Object [] { String.valueOf(analysisRunId),
                                    ar.getFocalObjectRef().getObjectType().value(), String.valueOf(ar.getFocalObjectRef().getObjectID()) },
                                    e, _logger, CLS, "insert");
                            }
                        }
                    }

                    // Properties
                    List<ResultProperty> properties = ar.getResultDetails().getResultProperties();

                    if (properties != null)
                    {
                        for (ResultProperty prop : properties)
                        {
                            // Property failures are handled like object reference failures: logged
                            // with the run and focal object, then skipped.
                            try
                            {
                                AnalysisResultPropertyDAO.insert(conn, assessmentResultId, prop);
                            }
                            catch (Exception e)
                            {
                                CFReason.ASSESSMENT_RESULT_PROPERTY_FAILURE.log(
                                    new Object [] { prop.getPropertyType(), prop.getPropertyValue(),
                                        String.valueOf(analysisRunId), ar.getFocalObjectRef().getObjectType().value(),
                                        String.valueOf(ar.getFocalObjectRef().getObjectID()) },
                                    e, _logger, CLS, "insert");
                            }
                        }
                    }
                }
            }

            //Set the ID onto the current assessment result.
            ar.setId(assessmentResultId);

            //Recurse for every child, with the current result as parent.
            if (ar.getChildren() != null)
            {
                // Children are inserted depth first with this result's ID as their parent, which
                // keeps them distinct from identical results under other parents. A
                // DAOInputException from any child propagates and leaves earlier rows to the
                // caller's transaction.
                for (AssessmentResult child : ar.getChildren())
                {
                    insert(conn, analysisRunId, child, ar.getId() );
                }
            }
        }
        catch (SQLException e)
        {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        }
        finally
        {
            DBManager.close(rs);
            DBManager.close(ps);
        }

        _logger.exiting(CLS, methodName);

        return;
    }
}
