package com.ibm.cf.analysisdirector.handler;

import com.ibm.cf.G11NUtils;
import com.ibm.cf.action.ActionHandler;
import com.ibm.cf.analysis.message.ResultProperty;
import com.ibm.cf.common.util.CFTimestampFormatterAdapter;
import com.ibm.cf.common.util.CFXmlObject;
import com.ibm.cf.common.util.JmsUtils;
import com.ibm.cf.common.util.QueueConnectionManager;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.config.pojo.AssessmentActionPOJO;
import com.ibm.cf.dao.config.pojo.AssessmentActionValue;
import com.ibm.cf.dao.config.pojo.AssessmentResultEntity;
import com.ibm.cf.dao.folio.pojo.Basket;
import com.ibm.cf.dao.folio.pojo.Folio;
import com.ibm.cf.dao.folio.pojo.GenericType;
import com.ibm.cf.dao.folio.pojo.ObjectType;
import com.ibm.cf.dao.folio.pojo.Property;
import com.ibm.cf.dao.folio.pojo.PropertyType;
import com.ibm.cf.dao.folio.pojo.RelatedObject;
import com.ibm.cf.dao.folio.pojo.Relationship;
import com.ibm.cf.dao.folio.pojo.State;
import com.ibm.cf.dao.folio.pojo.Value;
import com.ibm.cf.dao.utils.DAOException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * FolioHandler builds folios from assessment results and posts them
 * onto the folio queue.
 */
public class FolioHandler extends ActionHandler {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Corp.  All Rights Reserved\n\n";

    private static final String CLS = FolioHandler.class.getName();
    private static Logger _logger = Logger.getLogger(FolioHandler.class.getPackage().getName());

    // get default folio values for the case when user does not create any of the attributes in Folio Builder
    private static String DEFAULT_FOLIO_NAME = G11NUtils.getMessage("DEFAULT_FOLIO_NAME"); //$NON-NLS-1$
    private static String DEFAULT_FOLIO_DESC = G11NUtils.getMessage("DEFAULT_FOLIO_DESC"); //$NON-NLS-1$
    private static String DEFAULT_FOLIO_BASKET = G11NUtils.getMessage("DEFAULT_FOLIO_BASKET"); //$NON-NLS-1$


    /**
     * JNDI name of the queue for posting created Folios
     */
    private String folioQueueJNDI = "/CF.FOLIO";

    private List<String> substitutionPropertyTypes = new ArrayList<String>();

    @Override
    public void run(long analysisRunId, AssessmentResultEntity entity, AssessmentActionPOJO action) throws Exception {
        String METHOD_NAME = "run"; //$NON-NLS-1$

        // logger entering
        _logger.entering(CLS, METHOD_NAME, new Object[] {analysisRunId, entity, action});

        // Filled by createFolio for the entity and all its descendants, then sent together.
        List<Folio> folios = new ArrayList<Folio>();

        // get the list of folio property stereotypes
        ArrayList<String> knownPropertyTypes = getPropertyTypeStereotypes();

        // get the default action values
        List<AssessmentActionValue> defaultMappedActionValues = setDefaultActionValues(action, entity.getAnalyticDetails().getResultProperties());

        // build the folio object and all it's components - entity is the top of the tree of AssessmentResultEntity objs
        // knownPropertyTypes is a master list of property types used in ui.
        // entity.getAnalyticDetails().getResultProperties() --> we need to convert this into folio Property objects.
        // action (AssessmentActionPOJO) contains the values from the Folio builder gui for creating the folio.
        createFolio(entity, action, folios, knownPropertyTypes, defaultMappedActionValues);

        // send message
        // NOTE: this is a list of folios
        sendMessage(folios, folioQueueJNDI, analysisRunId);

        _logger.exiting(CLS, METHOD_NAME);
    }


    private void createFolio(AssessmentResultEntity entity,
                             AssessmentActionPOJO triggerAction,
                             List<Folio> folioList,
                             ArrayList<String> knownPropertyTypes,
                             List<AssessmentActionValue> defaultMappedActionValues) {
        String METHOD_NAME = "createFolio";

        _logger.entering(CLS, METHOD_NAME, new Object[] {entity, folioList});

        Folio folio = null;

        List<ResultProperty> resultProperties = entity.getAnalyticDetails().getResultProperties();

        // Add all the properties to the folio
        Map<String, Property> propertiesMap = processAllProperties(resultProperties, getRelevantActionProperties(entity.getActions(), triggerAction), knownPropertyTypes, defaultMappedActionValues);

        // now let's get the basics added to the folio
        folio = populateBaseFolioData(entity, propertiesMap);

        // assign the basket
        assignToBasket(folio, propertiesMap);

        // add related objects
        addRelatedObjects(folio, entity);

        // add Property objects
        addProperties(folio, propertiesMap);

        // recursively process the child entities
        List<AssessmentResultEntity> children;

        // Children are processed depth first and each child is added to folioList before its
        // parent, so the parent folio comes after all its descendants in the sent list.
        if ((children = entity.getChildren()) != null && !children.isEmpty()) {

            for (AssessmentResultEntity child : children) {

                // add relationship
                addRelationship(folio, entity.getAssessmentResultId(), child.getAssessmentResultId());

                // call recursively
                createFolio(child, triggerAction, folioList, knownPropertyTypes, defaultMappedActionValues);
            }
        }

        // add to the list of folios
        folioList.add(folio);

        _logger.exiting(CLS, METHOD_NAME);
    }


    private void addProperties(Folio folio, Map<String, Property> propertiesMap) {

        List<Property>props = new ArrayList<Property>(propertiesMap.values());

        folio.setProperties(props);
    }

    /**
     * Add the focal object and all related objects of the entity to the folio
     *
     * @param folio
     * @param entity
     */
    private void addRelatedObjects(Folio folio, AssessmentResultEntity entity) {
        String METHOD_NAME = "addRelatedObjects";

        // logger entering
        _logger.entering(CLS, METHOD_NAME, new Object[] {folio, entity});

        // Keys are object id concatenated with stereotype, so the same id under a different object
        // type is still added. The focal object is registered first, so it is never duplicated as
        // a non permanent related object.
        List<String>added = new ArrayList<String>();
        // add the focal object
        ObjectRef focalObjectRef = entity.getFocalObjectRef();
        RelatedObject focalObject = new RelatedObject();
        focalObject.setDetected(true);
        // Only the focal object is permanent; the other referenced objects are added as detected
        // but not permanent.
        focalObject.setPermanent(true);
        focalObject.setObjectId(focalObjectRef.getObjectID());

        ObjectType focalObjectType = new ObjectType();
        focalObjectType.setStereotype(focalObjectRef.getObjectType().value());
        focalObject.setObjectType(focalObjectType);
        folio.addRelatedObject(focalObject);
        added.add(focalObject.getObjectId().toString() + focalObjectType.getStereotype());

        for (ObjectRef objectRef : entity.getAnalyticDetails().getObjectRefs()) {
            if ( !added.contains(objectRef.getObjectID() + objectRef.getObjectType().value()) ) {
                RelatedObject relatedObject = new RelatedObject();
                relatedObject.setDetected(true);
                relatedObject.setPermanent(false);
                relatedObject.setObjectId(objectRef.getObjectID());
                ObjectType type = new ObjectType();
                type.setStereotype(objectRef.getObjectType().value());
                relatedObject.setObjectType(type);

                folio.addRelatedObject(relatedObject);
                added.add(relatedObject.getObjectId().toString() + type.getStereotype());
            }
        }
        // logger exiting
        _logger.exiting(CLS, METHOD_NAME);
    }

    private void assignToBasket(Folio folio, Map<String, Property> propertiesMap) {
        String METHOD_NAME = "assignToBasket";

        // logger entering
        _logger.entering(CLS, METHOD_NAME, new Object[] {folio});

        // basket stereotype value from directed ui
        Basket basket = new Basket();
        String basketSterotype = getValueFromMap("createBasket", propertiesMap, DEFAULT_FOLIO_BASKET);
        basket.setStereotype(basketSterotype);
        folio.setBasket(basket);

        // logger exiting
        _logger.exiting(CLS, METHOD_NAME);
    }

    /**
     * @param entity
     * @param propertiesMap
     * @return folio with base data populated
     */
    private Folio populateBaseFolioData(AssessmentResultEntity entity, Map<String, Property> propertiesMap) {
        String METHOD_NAME = "populateBaseFolioData";

        // logger entering
        _logger.entering(CLS, METHOD_NAME, new Object[] {entity, propertiesMap});

        Folio folio = new Folio();

        // assessmentResultId and folioID are the same
        folio.setId(entity.getAssessmentResultId());

        // Folio name
        folio.setName(getValueFromMap("createName", propertiesMap, DEFAULT_FOLIO_NAME));

        // Folio description
        folio.setDescription(getValueFromMap("createDescription", propertiesMap, DEFAULT_FOLIO_DESC));

        // Folio context
        GenericType contextType = new GenericType();
        contextType.setStereotype(entity.getContext(), StereotypeLookupType.FRAUD_ASSESSMENT_CONTEXT);
        folio.setContext(contextType);

        // Folio value
        Value folioValue = new Value();
        folioValue.setStereotype(entity.getValue());
        folio.setValue(folioValue);

        // Folio priority
        GenericType priority = new GenericType();
        String priorityStereotype = getValueFromMap("createPriority", propertiesMap, "");
        // An empty priority or state leaves the folio field unset (null) rather than setting an
        // empty stereotype.
        if (!priorityStereotype.isEmpty()) {
            priority.setStereotype(priorityStereotype, StereotypeLookupType.FOLIO_PRIORITY);
            folio.setPriority(priority);
        }

        // Folio state
        State state = new State();
        String stateStereotype = getValueFromMap("createState", propertiesMap, "");
        if (!stateStereotype.isEmpty()) {
            state.setStereotype(stateStereotype);
            folio.setState(state);
        }

        // Folio assignee - optional, defaults to null
        String assignee = getValueFromMap("createAssignee", propertiesMap, null);
        folio.setAssignee(assignee);

        // score
        BigDecimal score = entity.getAssessmentScore() == null ? new BigDecimal(0) : BigDecimal.valueOf(entity.getAssessmentScore().doubleValue());
        folio.setScore(score);

        // compute due timestamp
        String timeStamp = getValueFromMap("createDueTimestamp", propertiesMap, null);
        Timestamp dueTimestamp = formatDueTimestamp( timeStamp );
        folio.setDueTimestamp(dueTimestamp);

        // system key
        folio.setKey(getValueFromMap("systemKey", propertiesMap, null));

        // logger exiting
        _logger.exiting(CLS, METHOD_NAME, folio);

        return folio;

    }


    /**
     * Builds the Property objects for a folio, keyed by property type.
     *
     * @param resultProperties - the result properties of the entity
     * @param relevantActionValues - the action values of the matching action
     * @param knownPropertyTypes "internal" stereotype values (used as paramType for action values, etc)
     * @param defaultActionValues - the default action values from the Folio builder gui
     * @return map of property type to Property
     */
    private Map<String, Property> processAllProperties(List<ResultProperty> resultProperties,
                                                       List<AssessmentActionValue> relevantActionValues,
                                                       List<String> knownPropertyTypes,
                                                       List<AssessmentActionValue> defaultActionValues) {
        String METHOD_NAME = "processAllProperties";

        _logger.entering(CLS, METHOD_NAME, new Object[] {resultProperties, relevantActionValues});

        // this will keep track of the list of PropertyObj for this folio obj
        Map<String, Property> propertiesMap = new HashMap<String, Property>();

        // add the default action values to the hash
        Map<String, Property> defActionValuePropertiesMap = new HashMap<String, Property>();
        for (AssessmentActionValue actionValue : defaultActionValues) {
            defActionValuePropertiesMap.put(actionValue.getType(), propertyFromActionValue(actionValue, resultProperties));
        }

        // add all the resultEntity.getAnalyticDetails().resultProperties to the hash
        Map<String, Property> resultPropertyPropertiesMap = new HashMap<String, Property>();
        for (ResultProperty resultProperty : resultProperties) {
            resultPropertyPropertiesMap.put(resultProperty.getPropertyType(), propertyFromResultProperty(resultProperty));
        }

        // add all the valid action values into the hash
        Map<String, Property> actionValuePropertiesMap = new HashMap<String, Property>();
        for (AssessmentActionValue actionValue : relevantActionValues) {
            actionValuePropertiesMap.put(actionValue.getType(), propertyFromActionValue(actionValue, resultProperties));
        }

        // remove the properties that were substituted into values
        // do not remove reserved stereotypes
        for (String subPropertyType : substitutionPropertyTypes) {

            // These two types are kept even when substituted, because they are read back later by
            // stereotype (systemKey becomes the folio key in populateBaseFolioData).
            if (subPropertyType.equals("caseSearchFlag") || subPropertyType.equals("systemKey")) {
                continue;
            }

            boolean found = false;

            // A substituted type that is also a known folio property type stays as a folio
            // property; only unknown types that were consumed by substitution are dropped from the
            // result properties.
            if (knownPropertyTypes.contains(subPropertyType)) {
                found = true;
            }

            if (found == false) {
                resultPropertyPropertiesMap.remove(subPropertyType);
            }

        }

        // now merge the tree of properties
        substitutionPropertyTypes.clear();
        // Merge order sets precedence: defaults first, then result properties, then the matching
        // action's values, so a later map overwrites an earlier one on the same property type.
        // Reordering these putAll calls changes which value wins.
        propertiesMap.putAll(defActionValuePropertiesMap);
        propertiesMap.putAll(resultPropertyPropertiesMap);
        propertiesMap.putAll(actionValuePropertiesMap);

        _logger.exiting(CLS, METHOD_NAME, propertiesMap);

        return propertiesMap;
    }


    /**
     * Creates a Property object from a ResultProperty object
     * @param resultProperty
     * @return
     */
    private Property propertyFromResultProperty(ResultProperty resultProperty) {
        String METHOD_NAME = "propertyFromResultProperty";

        _logger.entering(CLS, METHOD_NAME, new Object[] {resultProperty});

        Property property = new Property();

        PropertyType type = new PropertyType();
        type.setStereotype( resultProperty.getPropertyType(), StereotypeLookupType.FOLIO_PROPERTY_TYPE);
        property.setType(type);
        property.setValue( resultProperty.getPropertyValue());

        _logger.exiting(CLS, METHOD_NAME, property);

        return property;
    }


    private Property propertyFromActionValue(AssessmentActionValue assessmentActionValue, List<ResultProperty> resultProperties) {
        String METHOD_NAME = "propertyFromActionValue";

        _logger.entering(CLS, METHOD_NAME, new Object[] {assessmentActionValue});

        Property property = new Property();

        PropertyType type = new PropertyType();
        type.setName(assessmentActionValue.getName());
        type.setDescription(assessmentActionValue.getDescription());
        type.setStereotype( assessmentActionValue.getType(), StereotypeLookupType.FOLIO_PROPERTY_TYPE);
        property.setType(type);

        // substitute result property values into the action value
        property.setValue(format(assessmentActionValue.getValue(), resultProperties));

        _logger.exiting(CLS, METHOD_NAME, property);

        return property;
    }


    /**
     * Returns action values of the first action matching the trigger action type
     * @param actions
     * @param triggerAction
     * @return
     */
    private List<AssessmentActionValue> getRelevantActionProperties(List<AssessmentActionPOJO> actions, AssessmentActionPOJO triggerAction) {
        String METHOD_NAME = "getRelevantActionProperties";

        _logger.entering(CLS, METHOD_NAME, new Object[] {actions, triggerAction});

        String triggerType = triggerAction.getType();

        List<AssessmentActionValue> actionValues = new ArrayList<AssessmentActionValue>();

        // only the first matching action is used
        if (actions != null) {
            for (AssessmentActionPOJO action : actions) {
                if (action.getType().equals(triggerType)) {
                    actionValues.addAll(action.getValues());
                    break;
                }
            }
        }

        _logger.exiting(CLS, METHOD_NAME, actionValues);

        return actionValues;
    }


    /**
     * Associate the folio with the child entity using entity ids.
     * @param folio
     * @param parentId
     * @param childId
     */
    private void addRelationship(Folio folio, Long parentId, Long childId) {
        // The logged method name differs from this method's name, so trace entries for
        // relationships appear under "addProperties".
        String METHOD_NAME = "addProperties";

        // logger entering
        _logger.entering(CLS, METHOD_NAME, new Object[] {folio, parentId, childId});

        Relationship relationship = new Relationship();

        relationship.setSourceFolioId(parentId);
        relationship.setTargetFolioId(childId);

        // add the updated relationship to the folio
        folio.addRelationship(relationship);

        // logger exiting
        _logger.exiting(CLS, METHOD_NAME);
    }


    // Collects the assignee, basket, priority and state values of the trigger action,
    // formatting each value against the result properties
    protected List<AssessmentActionValue> setDefaultActionValues(AssessmentActionPOJO triggerAction, List<ResultProperty> resultProperties) {
        String METHOD_NAME = "setDefaultMappedValues";

        // entering and exiting the method
        _logger.entering(CLS, METHOD_NAME, new Object[] {triggerAction});

        List<AssessmentActionValue> defaultActionValues = new ArrayList<AssessmentActionValue>();

        for (AssessmentActionValue v : triggerAction.getValues()) {

            // check to see if the current value is a default value
            if (v.getType().equals("createAssignee") || v.getType().equals("createBasket") || v.getType().equals("createPriority") || v.getType().equals("createState")) {

                // Mutates the trigger action's own value in place, so calling this twice on the
                // same action formats an already formatted value.
                v.setValue(format(v.getValue(), resultProperties));

                defaultActionValues.add(v);
            }
        }

        _logger.exiting(CLS, METHOD_NAME, defaultActionValues);

        return defaultActionValues;
    }


    private ArrayList<String>getPropertyTypeStereotypes() throws DAOException {
        String METHOD_NAME = "getPropertyTypeStereotypes";

        // entering and exiting the method
        _logger.entering(CLS, METHOD_NAME);

        ArrayList<String> propertyTypeStereotypes = new ArrayList<String>();

        List<GenericTypePOJO> types = GenericTypeDAO.getAll(StereotypeLookupType.FOLIO_PROPERTY_TYPE);

        for (GenericTypePOJO type : types) {
            propertyTypeStereotypes.add(type.getStereotype());
        }

        _logger.exiting(CLS, METHOD_NAME, propertyTypeStereotypes);

        return propertyTypeStereotypes;
    }


    /**
     * return map value and remove property type
     * @param type
     * @param propertiesMap
     * @param defaultValue
     * @return
     */
    private String getValueFromMap(String type, Map<String, Property> propertiesMap, String defaultValue) {

        // Removes the entry as it reads it, so reserved values such as createName or createBasket
        // become folio fields and are not also sent as plain properties. That is why addProperties
        // must run after populateBaseFolioData and assignToBasket.
        Property prop = propertiesMap.remove(type);
        // A present but blank value (only whitespace) falls back to defaultValue, for example "  "
        // for createName gives DEFAULT_FOLIO_NAME. A property whose value is null would throw
        // here.
        return prop != null && !prop.getValue().trim().isEmpty() ? prop.getValue() : defaultValue;
    }


    /**
     * Return a Timestamp based on the input string from directed
     * @param timeStamp from the folio builder gui
     * @return
     */
    private Timestamp formatDueTimestamp(String timeStamp) {
        String METHOD_NAME = "formatDueTimestamp";

        _logger.entering(CLS, METHOD_NAME);

        Timestamp due = null;

        // Parsing is tried in order and stops at the first success: epoch milliseconds (for
        // example "1000" gives one second after the epoch), then the adapter format, then the JDBC
        // form yyyy-mm-dd hh:mm:ss[.f]. If all fail the due timestamp stays null, and only the
        // last failure is logged.
        if (timeStamp != null) {

            if (null == due) {
                // try to parse the string as an integer (should be in millisecs)
                try {
                    Long time = Long.valueOf(timeStamp);
                    due = new Timestamp(time);
                } catch (Exception e) {
                    // Do nothing.
                }
            }

            if (null == due) {
                // try the adapter format
                try {
                    CFTimestampFormatterAdapter formatter = new CFTimestampFormatterAdapter();
                    due = formatter.unmarshal(timeStamp);
                } catch (Exception e) {
                    // Do nothing.
                }
            }

            if (null == due) {
                // try the JDBC default format
                try {
                    due = Timestamp.valueOf(timeStamp);
                } catch (Exception e) {
                    _logger.logp(Level.FINER, CLS, METHOD_NAME, "Unable to parse due timestamp " + timeStamp); //$NON-NLS-1$
                }
            }

        }

        _logger.exiting(CLS, METHOD_NAME, due);

        return due;
    }


    /**
     * Send the assembled request payload onto the Folio Queue.
     * @param folioList folios to marshal
     * @param queueJNDI queue name
     * @param analysisRunId
     * @throws Exception on error while populating JMS message
     */
    private void sendMessage(List<Folio> folioList, String queueJNDI, Long analysisRunId) throws Exception {
        String METHOD_NAME = "sendMessage"; //$NON-NLS-1$
        _logger.entering(CLS, METHOD_NAME, new Object[] {folioList, queueJNDI, analysisRunId});
        // All folios of the run are marshalled into one XML document under a "Folios" root and
        // sent as a single message.
        String result = CFXmlObject.marshal(folioList, "Folios");

        Connection connection = null;
        Session session = null;
        MessageProducer producer = null;

        try {

            //
            // create the message to send
            //
            connection = QueueConnectionManager.createConnection();
            session = QueueConnectionManager.createSession(connection);

            producer = session.createProducer(QueueConnectionManager.getQueue(queueJNDI, true));

            TextMessage message = session.createTextMessage(result);
            /*
             * add analysis run Id to message as property
             */
            message.setLongProperty("analysisRunId", analysisRunId); //$NON-NLS-1$

            //
            // send the folio
            //
            producer.send(message);

            // The send is transacted: nothing is delivered until the commit, and any failure rolls
            // the session back and rethrows.
            QueueConnectionManager.commitSession(session);

        } catch (Exception e) {
            // session may still be null here if createConnection or createSession failed.
            QueueConnectionManager.rollbackSession(session);
            throw e;
        } finally {
            // Closed in reverse order of creation; each may still be null if an earlier step
            // failed.
            JmsUtils.close(producer);
            JmsUtils.close(session);
            JmsUtils.close(connection);
        }

        _logger.exiting(CLS, METHOD_NAME);
    }


    /**
     * Called during value formatting for each result property substituted into a value; the
     * recorded types decide which result properties processAllProperties removes.
     */
    protected void handleFormatResultProperty(List<ResultProperty> properties, ResultProperty foundProperty) {
        substitutionPropertyTypes.add(foundProperty.getPropertyType());
    }

}
