/*
 * Registered as a JAXB registry so a JAXBContext built on this package can create each bound type.
 * Every method returns a new instance from the no-argument constructor.
 */
package com.ibm.cf.dao.cases.pojo;

import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Property;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	public Case createCase() {
		return new Case();
	}

	/**
	 * These two types come from the common pojo package, yet their factory methods live here
	 * beside the case types.
	 */
	public Properties createProperties() {
		return new Properties();
	}

	public Property createProperty() {
		return new Property();
	}

	public PartyReferences createPartyReferences() {
		return new PartyReferences();
	}

	public GroupReferences createGroupReferences() {
		return new GroupReferences();
	}

	public TransactionReferences createTransactionReferences() {
		return new TransactionReferences();
	}

	public EventReferences createEventReferences() {
		return new EventReferences();
	}

	public ObjectReferences createObjectReferences() {
		return new ObjectReferences();
	}

	public AccountReferences createAccountReferences() {
		return new AccountReferences();
	}
}
