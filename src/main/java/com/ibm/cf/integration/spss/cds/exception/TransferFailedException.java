/*
 * Wraps a transfer state and uses its text both as the exception message and as argument {0} of a
 * supplied pattern.
 */
package com.ibm.cf.integration.spss.cds.exception;

import com.spss.repository.schema.jaxb.TransferState;

public class TransferFailedException extends AbstractIntegrationException {
	private static final long serialVersionUID = 1L;
	final TransferState transferState;

	public TransferFailedException(TransferState transferState) {
		// A null state throws a NullPointerException here, before the field is set.
		super(transferState.toString());
		this.transferState = transferState;
	}
	
	public TransferState getTransferState() {
		return transferState;
	}
	
	@Override
	public String formatMessage(String formatString) {
		return internalFormatMessage(formatString, transferState.toString());
	}
}
