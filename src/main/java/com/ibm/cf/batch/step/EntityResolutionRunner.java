/*
 * Calls a database stored procedure, passing it the last timestamp that EntityResolutionUtil
 * returns. The framework can stop it through release, which asks the same utility to cancel the
 * procedure. run logs every failure and rethrows none, so it always returns normally.
 */
package com.ibm.cf.batch.step;

import com.ibm.cf.batch.util.CFBatchHandler;
import com.ibm.cf.batch.util.EntityResolutionUtil;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;

import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This batch job executes a DB stored procedure
 */
public class EntityResolutionRunner extends CFBatchHandler {

    private static final String CLS = EntityResolutionRunner.class.getName();	
    private static Logger _logger = Logger.getLogger(EntityResolutionRunner.class.getPackage().getName());

	/**
     * Main thread execution method
	 */
	public void run() {
		final String METHOD_NAME = "run";
		_logger.entering(CLS, METHOD_NAME, new Object[]{this.getClass().getCanonicalName()});

		try {
			// The timestamp is fetched first and then passed in; a failure in either step is
			// caught by the same handlers below.
			EntityResolutionUtil.runStoredProcedure(EntityResolutionUtil.getLastTimestamp());
		}
		catch (DAOException | DAOInputException e) {
			_logger.logp(Level.SEVERE, CLS, METHOD_NAME, e.getLocalizedMessage(), e);
		}
		catch (SQLTimeoutException sqlte) {
			_logger.logp(Level.WARNING, CLS, METHOD_NAME, "Job Cancelled", sqlte);
		}
		catch (Exception e) {
			_logger.logp(Level.SEVERE, CLS, METHOD_NAME, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Cancel running database procedure
	 */
	@Override
	public void release() {
		final String METHOD_NAME = "release";
		_logger.entering(CLS, METHOD_NAME, new Object[]{this.getClass().getCanonicalName()});
		try {
			EntityResolutionUtil.cancelStoredProcedure();
		} catch (SQLException e) {
			_logger.logp(Level.SEVERE, CLS, METHOD_NAME, e.getLocalizedMessage(), e);
		}
	}
}
