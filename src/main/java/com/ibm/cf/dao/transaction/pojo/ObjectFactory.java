/*
 * Gives JAXB, through @XmlRegistry, one factory method per card, property, disposition, fraud
 * assessment and transaction type, so a binding context built for this package can find and create
 * them when reading XML. Each method returns a new empty instance, with no state shared between
 * calls.
 */
package com.ibm.cf.dao.transaction.pojo;

import com.ibm.cf.dao.account.pojo.Card;
import com.ibm.cf.dao.common.pojo.FraudAssessment;
import com.ibm.cf.dao.common.pojo.FraudAssessments;
import com.ibm.cf.dao.common.pojo.Properties;
import com.ibm.cf.dao.common.pojo.Property;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


	/**
	 * Card and the property and fraud assessment types belong to other packages but are registered
	 * here too, so a context built from this package also knows them.
	 */
	public Card createCard() {
        return new Card();
    }

    public Properties createProperties() {
        return new Properties();
    }

    public Property createProperty() {
        return new Property();
    }

    public TransactionDispositions createTransactionDispositions() {
        return new TransactionDispositions();
    }

    public TransactionDisposition createTransactionDisposition() {
        return new TransactionDisposition();
    }

    public FraudAssessment createFraudAssessment() {
        return new FraudAssessment();
    }

    public FraudAssessments createFraudAssessments() {
        return new FraudAssessments();
    }

    public Transaction createTransaction() {
        return new Transaction();
    }




}
