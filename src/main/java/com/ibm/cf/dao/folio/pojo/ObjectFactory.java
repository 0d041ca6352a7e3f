package com.ibm.cf.dao.folio.pojo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry listing the factory methods for the folio classes; the type parameter only feeds
 * the search response.
 */
@XmlRegistry
public class ObjectFactory<T> {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n\n"
            + "PID 5725-P56\n\n" + "(C) Copyright Acme Software Inc. "
            + "2013, 2015  " + "All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - "
            + "Use, duplication or\ndisclosure restricted by GSA ADP Schedule "
            + "Contract with\nAcme Software Inc.\n\n";
    
    /** 
     * Create an instance of {@link Action} 
     */
    public Action createAction() {
        return new Action();
    }
    
    /** 
     * Create an instance of {@link ActionHistory} 
     */
    public ActionHistory createActionHistory() {
    	return new ActionHistory();
    }

    /** 
     * Create an instance of {@link ActionRequest} 
     */
    public ActionRequest createActionRequest() {
    	return new ActionRequest();
    }      
    
    /** 
     * Create an instance of {@link AnalysisRunFolioReference} 
     */
    public AnalysisRunFolioReference createAnalysisRunFolioReference() {
        return new AnalysisRunFolioReference();
    }
    
    /** 
     * Create an instance of {@link Basket} 
     */    
    public Basket createBasket() {
        return new Basket();
    }
    
    /** 
     * Create an instance of {@link Document} 
     */
    public Document createDocument() {
        return new Document();
    }    
    
    /** 
     * Create an instance of {@link Folio} 
     */
    public Folio createFolio() {
        return new Folio();
    }
    
    /** 
     * Create an instance of {@link Note} 
     */
    public Note createNote() {
        return new Note();
    }   
    
	
    /** 
     * Create an instance of {@link Page} 
     */
    public Page createPage() {
        return new Page();
    }
    
    /** 
	 * Create an instance of {@link Property} 
	 */
    public Property createProperty() {
        return new Property();
    }

    
    /** 
     * Create an instance of {@link PropertyForm} 
     */
    public PropertyForm createPropertyForm() {
        return new PropertyForm();
    }

    /** 
     * Create an instance of {@link PropertyType} 
     */
    public PropertyType createPropertyType() {
    	return new PropertyType();
    }
    
    /** 
     * Create an instance of {@link ContextAvailableProperty} 
     */    
    public ContextAvailableProperty createContextAvailableProperty() {
        return new ContextAvailableProperty();
    }
    
    /** 
     * Create an instance of {@link RelatedObject} 
     */
    public RelatedObject createRelatedObject() {
        return new RelatedObject();
    }
    
    /** 
     * Create an instance of {@link Relationship} 
     */
    public Relationship createRelationship() {
        return new Relationship();
    }

    /** 
     * Create an instance of {@link RoleAuthorization} 
     */
    public RoleAuthorization createRoleAuthorization() {
        return new RoleAuthorization();
    }
    
    /** 
     * Create an instance of {@link SearchRequest}
     */
    public SearchRequest createSearchRequest() {
    	return new SearchRequest();
    }
    
    /** 
     * Create an instance of {@link SearchResponse}
     */    
    public SearchResponse<T> createSearchResponse() {
    	return new SearchResponse<T>();
    }
      
    /** 
     * Create an instance of {@link Sort}
     */    
    public Sort createSort() {
    	return new Sort();
    }

    /** 
     * Create an instance of {@link State} 
     */
    public State createState() {
        return new State();
    }

    /** 
     * Create an instance of {@link Transition} 
     */
    public Transition createTransition() {
        return new Transition();
    }

    /** 
     * Create an instance of {@link ValueAssessment} 
     */
    public ValueAssessment createValueAssessment() {
        return new ValueAssessment();
    }
    
    /** 
     * Create an instance of {@link Workflow} 
     */
    public Workflow createWorkflow() {
    	return new Workflow();
    }

}
