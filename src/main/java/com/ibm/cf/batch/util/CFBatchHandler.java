package com.ibm.cf.batch.util;

import com.ibm.batch.api.CIWork;

import java.util.Map;
import java.util.logging.Logger;

/**
 * An abstract implementation of CIWork that registers itself as a 
 * daemon.
 */
public abstract class CFBatchHandler implements CIWork {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\nPID 5725-P56\n\n(C) Copyright Acme Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n\n";
	/**
	 * Uses the runtime subclass name, so log messages name the concrete handler rather than this
	 * abstract class.
	 */
	protected final String CLS = this.getClass().getName();

	/**
	 * The default logger to write to the Batch
	 */
	protected final Logger _logger = Logger.getLogger(this.getClass().getPackage().getName());

	/**
	 * The property key to obtain the priority of the batchlet from the job xml.
	 */
	protected final String PROPERTY_PRIORITY_LEVEL = "PriorityLevel";	

	/**
	 * The priority of the batchlet, as read from the job properties.
	 */
	protected String priority = null;

	/**
	 * Stores the properties of the batch job for runtime processing.
	 */
	protected Map properties;

	/**
	 * A flag to indicate if resources should be released cleanly
	 */
	protected boolean release = false;

	@Override
	public void release() {
		// Only sets the flag; subclasses are expected to poll it and stop their own work, nothing
		// is interrupted here.
		release = true;
	}

	@Override
	public boolean isDaemon() {		
		// Always true, so every subclass is reported as a daemon; override to change that.
		return true;
	}

	/**
	 * Returns the properties stored for the batch job.
	 * @return the stored properties
	 */
	public Map getProperties() {
		return properties;
	}

	/**
	 * Stores the properties for the batch job. If a priority is 
	 * found for the job, it is applied to the current thread.
	 * 
	 * @param properties
	 */
	public void setProperties(Map properties) {
		this.properties = properties;

		// Throws NullPointerException if properties is null; the map is stored before this point,
		// so it is kept even then.
		priority = (String) properties.get(PROPERTY_PRIORITY_LEVEL);
		if (priority != null) {
			try {
				// Applies to whichever thread calls setProperties, not to the thread that later
				// runs the work. Values outside Thread.MIN_PRIORITY to MAX_PRIORITY throw
				// IllegalArgumentException, which is not caught.
				Thread.currentThread().setPriority(Integer.parseInt(priority));
			}
			catch (NumberFormatException ex) {
				// The thread keeps its current priority; a bad value is only logged.
				_logger.warning(CLS + " Invalid priority [" + priority + "] defaulting to WorkManager thread priority");

			}
		}
	}

} // E.O.F.
