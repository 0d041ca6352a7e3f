package com.ibm.cf.rest.folio.extensions;

/**
 * Factory containing facade for all extension points.
 */
public class ExtensionFactory {

	/** Copyright notice */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n"
			+ "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - "
			+ "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with" + "\nIBM Corp.\n\n";

	/**
	 * Holds a facade for all assignment operations.
	 */
	private static AssignmentsExtension assignmentsExtension = new AssignmentsExtension();

	/**
	 * Holds the publish extension point.
	 */
	private static PublishExtension publishExtension = new PublishExtension();

	/**
	 * Holds the action extension point.
	 */
	private static ActionExtension actionExtension = new ActionExtension();

	/**
	 * Holds the locking extension point.
	 */
	private static LockingExtension lockingExtension = new LockingExtension();

	/**
	 * Holds the refresh extension point.
	 */
	private static RefreshExtension refreshExtension = new RefreshExtension();

	/**
	 * Holds the Workflow extension point.
	 */
	private static WorkflowValidationExtension workflowExtension = new WorkflowValidationExtension();

	/**
	 * Get the extension for publishing.
	 *
	 * @return extension fetched.
	 */
	public static PublishExtension getPublishExtension() {
		// Callers fetch the instance on every use rather than keeping it, so a replacement made
		// through the setter takes effect on their next call.
		return publishExtension;
	}

	/**
	 * Sets the publish extension instance.
	 *
	 * @param newPublishExtension
	 *            instance
	 */
	public static void setPublishExtension(final PublishExtension newPublishExtension) {
		// The setters replace a shared static instance for every caller in the JVM. The field is
		// not volatile and nothing here synchronizes access, so a swap while requests run may not
		// be seen at once by other threads.
		publishExtension = newPublishExtension;
	}

	/**
	 * Get the extension for actions.
	 *
	 * @return extension fetched.
	 */
	public static ActionExtension getActionExtension() {
		return actionExtension;
	}

	/**
	 * Sets the action extension instance.
	 *
	 * @param newActionExtension
	 *            instance
	 */
	public static void setActionExtension(final ActionExtension newActionExtension) {
		actionExtension = newActionExtension;
	}

	/**
	 * Get the extension for locking.
	 *
	 * @return extension fetched.
	 */
	public static LockingExtension getLockingExtension() {
		return lockingExtension;
	}

	/**
	 * Sets the locking extension instance.
	 *
	 * @param newLockingExtension
	 *            instance
	 */
	public static void setLockingExtension(final LockingExtension newLockingExtension) {
		lockingExtension = newLockingExtension;
	}

	/**
	 * Get the extension for refresh.
	 *
	 * @return extension fetched.
	 */
	public static RefreshExtension getRefreshExtension() {
		return refreshExtension;
	}

	/**
	 * Sets the refresh extension instance.
	 *
	 * @param newRefreshExtension
	 *            instance
	 */
	public static void setRefreshExtension(final RefreshExtension newRefreshExtension) {
		refreshExtension = newRefreshExtension;
	}

	/**
	 * Get the workflow extension.
	 *
	 * @return workflow extension fetched.
	 */
	public static WorkflowValidationExtension getWorkflowValidationExtension() {
		return workflowExtension;
	}

	/**
	 * Sets the workflow extension instance
	 *
	 * @param newWorkflowExtension
	 *            instance of WorkflowValidationExtension
	 */
	public static void setWorkflowValidationExtension(
			final WorkflowValidationExtension newWorkflowExtension) {
		workflowExtension = newWorkflowExtension;

	}

	/**
	 * Get the assignments extension.
	 *
	 * @return a wrapper extension for all assignment operations.
	 */
	public static AssignmentsExtension getAssignmentsExtension() {
		// All extensions are created eagerly when the class loads, so an exception in any
		// constructor prevents the whole factory from initializing.
		return assignmentsExtension;
	}

	/**
	 * Set the assignments extension.
	 *
	 * @param newAssignmentsExtension
	 *            a new assignments extension to override with
	 */
	public static void setAssignmentsExtension(final AssignmentsExtension newAssignmentsExtension) {
		assignmentsExtension = newAssignmentsExtension;
	}
}
