package com.ibm.cf.analysis.message;

import com.ibm.cf.dao.common.pojo.ObjectRef;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.cf.analysis.message package.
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

    /** CopyRight */
    public static final String COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of Example Vendor" + "\n\n" +
            "PID 5725-P56" + "\n\n" + 
            "(C) Copyright Example Vendor Inc. 2013, 2017  All Rights Reserved" + "\n\n" +
            "US Government Users Restricted Rights - Use, duplication or" + "\n" +
            "disclosure restricted by GSA ADP Schedule Contract with" + "\n" +
            "Example Vendor Inc." + "\n\n";
	
	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.ibm.cf.analysis.message
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link AnalysisRunDetails }
	 * 
	 */
	public AnalysisRunDetails createAnalysisRunDetails() {
		// Each create method returns a fresh default instance, with lists not yet created and
		// primitives at zero.
		return new AnalysisRunDetails();
	}

	/**
	 * Create an instance of {@link AssessmentResult }
	 * 
	 */
	public AssessmentResult createAssessmentResult() {
		return new AssessmentResult();
	}

	/**
	 * Create an instance of {@link AnalysisRunParameters }
	 * 
	 */
	public AnalysisRunParameters createAnalysisRunParameters() {
		return new AnalysisRunParameters();
	}

	/**
	 * Create an instance of {@link InteractiveAcknowledgement }
	 * 
	 */
	public InteractiveAcknowledgement createInteractiveAcknowledgement() {
		return new InteractiveAcknowledgement();
	}

	/**
	 * Create an instance of {@link ResultProperty }
	 * 
	 */
	public ResultProperty createResultProperty() {
		return new ResultProperty();
	}

	/**
	 * Create an instance of {@link ObjectRef }
	 * 
	 */
	public ObjectRef createObjectRef() {
		// ObjectRef comes from another package but is built here so this context can bind it.
		return new ObjectRef();
	}

	/**
	 * Create an instance of {@link AnalysisRequest }
	 * 
	 */
	public AnalysisRequest createAnalysisRequest() {
		return new AnalysisRequest();
	}

	/**
	 * Create an instance of {@link AnalysisResponse }
	 * 
	 */
	public AnalysisResponse createAnalysisResponse() {
		return new AnalysisResponse();
	}

	/**
	 * Create an instance of {@link Object }
	 * 
	 */
	public Object createObject() {
		// Gives a plain Object for the anyType messageData entries.
		return new Object();
	}
	
	/**
	 * Create an instance of {@link ResultDetails }
	 * 
	 */
	public ResultDetails createResultDetails() {
		return new ResultDetails();
	}

}
