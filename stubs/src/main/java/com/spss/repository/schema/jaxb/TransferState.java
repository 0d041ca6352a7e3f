// Stand-in for the analytics repository server's schema type TransferState: the state of an import or export.
package com.spss.repository.schema.jaxb;

public enum TransferState {
	IN_PROGRESS, COMPLETED, FAILED;

	public String value() {
		return name().toLowerCase();
	}
}
