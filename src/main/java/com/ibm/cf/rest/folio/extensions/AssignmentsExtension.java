package com.ibm.cf.rest.folio.extensions;

import com.ibm.cf.dao.assignment.pojo.Assignment;
import com.ibm.cf.dao.assignments.AssignmentsController;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.icu.util.ULocale;

import java.util.List;
import java.util.UUID;

/**
 * Provides implementations for assignments.
 */
public class AssignmentsExtension {

	/**
	 * Creates all automatic assignments for this folio.
	 *
	 * @param folio
	 *            Folio that the assignments must be associated with.
	 * @param transactionId
	 *            Transaction id
	 *
	 * @throws DAOException
	 *             if failure occurs while creating the assignments.
	 * @throws DAOInputException
	 *             if validation of the input parameter fails
	 */
	public void createAutomaticAssignments(final Folio folio, final UUID transactionId)
	throws DAOException, DAOInputException {

		// Uses the JVM default locale, not a per-request locale.
		final List<Assignment> assignments = AssignmentsController.createAutomaticAssignments(
				ULocale.getDefault(), folio, transactionId);

		// A null or empty result from the controller is treated as "nothing to publish".
		if (assignments != null && assignments.size() > 0) {
			for (final Assignment a : assignments) {

				// Only register if assignment has an assignee
				if (a.getAssignee() != null) {
					// Assignments with no assignee are created but not published. Each published
					// one is registered under the same transaction as its creation.
					ExtensionFactory.getPublishExtension().registerAssignment("create", a.getId(), a.getAssignee(),
							transactionId);
				}
			}
		}
	}

	/**
	 * Determine whether or not all assignments are complete.
	 *
	 * @param folioId
	 *            folio id to search for all assignments to query their state
	 * @param transactionId
	 *            transaction id
	 * @return true if all assignments are complete, false otherwise
	 *
	 * @throws DAOException
	 *             if a failure occurs
	 */
	public boolean areAssignmentsComplete(final Long folioId, final UUID transactionId)
	throws DAOException {

		// A null locale is passed here, unlike the default locale used when creating assignments.
		return AssignmentsController.checkAssignmentsComplete(null, folioId, transactionId);
	}
}
