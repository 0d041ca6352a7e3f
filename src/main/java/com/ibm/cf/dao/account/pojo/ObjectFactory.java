package com.ibm.cf.dao.account.pojo;

import com.ibm.cf.dao.common.pojo.AccountReference;
import com.ibm.cf.dao.common.pojo.AccountReferences;
import com.ibm.cf.dao.common.pojo.AddressReference;
import com.ibm.cf.dao.common.pojo.AddressReferences;
import com.ibm.cf.dao.common.pojo.FraudAssessment;
import com.ibm.cf.dao.common.pojo.FraudAssessments;
import com.ibm.cf.dao.common.pojo.ObjectReferences;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Property;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.cf.dao.account.pojo package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.cf.dao.account.pojo
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link com.ibm.cf.dao.account.pojo.Account }
     * 
     */
    public Account createAccount() {
        // Account and AccountBalances are in this package, so no import is needed.
        return new Account();
    }

    /**
     * Create an instance of {@link AccountBalances }
     * 
     */
    public AccountBalances createAccountBalances() {
        return new AccountBalances();
    }

    /**
     * Create an instance of {@link Facilities }
     * 
     */
    public Facilities createFacilities() {
        return new Facilities();
    }

	/**
	 * Create an instance of {@link ObjectReferences }
	 * 
	 */
	public ObjectReferences createAccountObjectReferences() {
		// Creates the references object from the common pojo package; the method name carries the
		// Account prefix only to keep the registry's naming pattern.
		return new ObjectReferences();
	}

	/**
	 * Create an instance of {@link Properties }
	 * 
	 */
	public Properties createAccountProperties() {
		// Properties and Property come from the common pojo package and are shared with other
		// entities.
		return new Properties();
	}

	/*
	 * Create an instance of {@link FraudAssessments }
	 */
	public FraudAssessments createAccountFraudAssessments() {
		return new FraudAssessments();
	}

	/*
	 * Create an instance of {@link AccountReferences }
	 */
	public AccountReferences createAccountAccountReferences() {
		return new AccountReferences();
	}
	
	/**
     * Create an instance of {@link com.ibm.cf.dao.account.pojo.AccountRoles }
     */
    public AccountRoles createAccountRoles() {
        return new AccountRoles();
    }
    
	/**
     * Create an instance of {@link com.ibm.cf.dao.account.pojo.Cards }
     */
    public Cards createAccountCards() {
        return new Cards();
    }
    /**
     * Create an instance of {@link com.ibm.cf.dao.account.pojo.Product }
     */
    public Product createAccountProduct() {
        return new Product();
    }

    /**
     * Create an instance of {@link AccountBalance }
     * 
     */
    public AccountBalance createAccountBalance() {
        return new AccountBalance();
    }
     
    /**
     * Plain factory method for the nested Facility element; it has no javadoc, unlike its
     * neighbours.
     */
    public Facility createFacility() {
        return new Facility();
    }
    
    /**
     * Create an instance of {@link Property }
     * 
     */
    public Property createAccountPropertiesProperty() {
    	return new Property();
    }

	/*
	 * Create an instance of {@link FraudAssessment}
	 */
	public FraudAssessment createAccountFraudAssessmentsFraudAssessment() {
		// FraudAssessment and AccountReference are shared types from the common pojo package.
		return new FraudAssessment();
	}

	/*
	 * Create an instance of {@link AccountReference}
	 */
	public AccountReference createAccountAccountReferencesAccountReference() {
		return new AccountReference();
	}
	
	/*
	 * Create an instance of {@link com.ibm.cf.dao.account.pojo.AccountRole}
	 */
	public AccountRole createAccountRole() {
		return new AccountRole();
	}
	
	/*
     * Create an instance of {@link com.ibm.cf.dao.account.pojo.Card}
     */
    public Card createAccountCardsCard() {
        // Cards holds its elements as Card, so this creates the element type of that list.
        return new Card();
    }

	/**
	 * Account addresses are built from the common AddressReferences and AddressReference types
	 * rather than types of this package.
	 */
	public AddressReferences createAccountAddresses() {
		return new AddressReferences();
	}

	public AddressReference createAccountAddressesAddress() {
		return new AddressReference();
	}
}
