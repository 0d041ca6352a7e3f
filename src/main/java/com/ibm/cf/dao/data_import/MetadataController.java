/*
 * Deletes every metadata mapping and then every metadata element of one system in a single
 * transaction on a CF database connection. Mappings are fetched and removed first, then elements,
 * all through the same connection with autocommit off.
 */
package com.ibm.cf.dao.data_import;

import com.ibm.cf.CFReason;
import com.ibm.cf.dao.data_import.pojo.MetadataElementPOJO;
import com.ibm.cf.dao.data_import.pojo.MetadataMappingPOJO;
import com.ibm.cf.dao.data_import.pojo.SystemRefPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DBManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.logging.Logger;

public class MetadataController {
    public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
            + "Licensed Materials - Property of IBM\n\n" //$NON-NLS-1$
            + "PID 5725-P56\n\n" //$NON-NLS-1$
            + "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with\n" //$NON-NLS-1$
            + "IBM Corp.\n\n"; //$NON-NLS-1$

    private static final String CLS = MetadataController.class.getName();
    private static final String PKG = MetadataController.class.getPackage().getName();
    private static final Logger _logger = Logger.getLogger(PKG);

    /**
     * A null sys_ref or null system ID only logs MISSING_ARG and returns without touching the
     * database or throwing. Log entries for this method use the name
     * silentlyDeleteAllMappingsAndMetadata.
     */
    public static void deleteAllMappingsAndMetadata( SystemRefPOJO sys_ref ) throws DAOException, SQLException {
        final String method = "silentlyDeleteAllMappingsAndMetadata";
        _logger.entering(CLS, method, sys_ref);
        if ( sys_ref == null || sys_ref.getSystem_id() == null ) {
            CFReason.MISSING_ARG.log( new Object []{ "sys_ref" }, _logger, CLS, method ); //$NON-NLS-1$
            _logger.exiting(CLS, method);
        } else {
            boolean commit = false;
            Connection conn = null;
            try {
                conn             = DBManager.getConnection();
                conn.setAutoCommit(false);
                Collection <MetadataMappingPOJO> maps = MetadataMappingDAO.getMetadataMappingsBySystemId( conn, sys_ref.getSystem_id() );
                for ( MetadataMappingPOJO map: maps )
                    MetadataMappingDAO.deleteMetadataMapping( conn, map.getMapping_id() );
                Collection <MetadataElementPOJO> elements = MetadataElementDAO.getMetadataElementsBySystemID( conn, sys_ref.getSystem_id() );
                for ( MetadataElementPOJO element: elements )
                    MetadataElementDAO.deleteMetadataElement(conn, element);
                // commit becomes true only after all deletes finish, so any exception leaves it
                // false and commitOrRollback rolls back; the connection is returned in every case.
                commit = true;
            } finally {
                DBManager.commitOrRollback(conn, commit);
                DBManager.returnConnection (conn);
            }
            _logger.exiting(CLS, method);
        }
    }

}
