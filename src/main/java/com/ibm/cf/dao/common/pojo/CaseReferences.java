/*
 * Wraps a list of CaseReference values for JAXB as the CaseReferences type in the CFCommonTypes
 * namespace. JAXB works through the field, and each entry becomes a CaseReference element. Entries
 * can be supplied whole through the setter or appended one at a time.
 */
package com.ibm.cf.dao.common.pojo;

import com.ibm.cf.dao.audit.pojo.CaseReference;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CaseReferences", namespace = "http://com.ibm.cf.CFCommonTypes/CFCommonTypes", propOrder = { "caseReference" })
public class CaseReferences {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n\nPID 5725-P56\n\n"
			+ "(C) Copyright Northwind Systems Ltd. 2013, 2015  All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Northwind Systems Ltd.\n\n";

	@XmlElement(name = "CaseReference")
	private List<CaseReference> caseReference;

	public List<CaseReference> getCaseReference() {
		return caseReference;
	}

	// The given list is stored as is, so later addCaseReference calls append to the caller's own
	// list.
	public void setCaseReference(List<CaseReference> caseReference) {
		this.caseReference = caseReference;
	}

	public void addCaseReference(CaseReference caseReference) {
		// The field stays null until the first add or set, so getCaseReference returns null for an
		// object that was built empty. This check creates the list on demand.
		if (this.caseReference == null) {
			this.caseReference = new ArrayList<CaseReference>();
		}
		this.caseReference.add(caseReference);
	}

}
