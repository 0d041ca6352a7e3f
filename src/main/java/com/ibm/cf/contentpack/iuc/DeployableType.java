/*
 * Lists the deployable kinds that JAXB reads and writes as lowercase strings. Each constant keeps
 * its string in value.
 */
package com.ibm.cf.contentpack.iuc;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "deployableType")
@XmlEnum
public enum DeployableType {

	@XmlEnumValue("iib")
	IIB("iib"),
	@XmlEnumValue("odm")
	ODM("odm"),
	@XmlEnumValue("spss")
	SPSS("spss"),
	@XmlEnumValue("sql")
	SQL("sql"),
	@XmlEnumValue("war")
	WAR("war"),
	@XmlEnumValue("cognos")
	COGNOS("cognos"),
	@XmlEnumValue("mdb")
	MDB("mdb"),
	@XmlEnumValue("isii")
	ISII("isii"),
	@XmlEnumValue("ica")
	ICA("ica"),
	@XmlEnumValue("did")
	DID("did"),
	@XmlEnumValue("script")
	SCRIPT("script"),
	@XmlEnumValue("console")
	CONSOLE("console"),
	@XmlEnumValue("lo")
	LO("lo"),
	@XmlEnumValue("was")
	WAS("was"),
	@XmlEnumValue("batch")
	BATCH("batch");

	DeployableType(String v) {
		value = v;
	}

	/**
	 * Holds the same text as the XmlEnumValue, so value() and fromValue round-trip.
	 */
	private final String value;

	public String value() {
		return value;
	}

	/**
	 * Scans the constants for an exact, case-sensitive match. For example, "war" gives WAR, but
	 * "WAR" or null matches nothing and throws IllegalArgumentException.
	 */
	public static DeployableType fromValue(String v) {
		for (DeployableType c : DeployableType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
