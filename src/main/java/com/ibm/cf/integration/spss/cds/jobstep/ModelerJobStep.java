package com.ibm.cf.integration.spss.cds.jobstep;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.integration.spss.cds.ResourceCache;
import com.spss.execution.schema.jaxb.Choice;
import com.spss.execution.schema.jaxb.Job;
import com.spss.execution.schema.jaxb.Node;
import com.spss.execution.schema.jaxb.Odbc;
import com.spss.execution.schema.jaxb.ScheduleParameters;
import com.spss.execution.schema.jaxb.Simple;
import com.spss.process.scheduling.schema.jaxb.AttributeValuePair;
import com.spss.process.scheduling.schema.jaxb.EventCluster;
import com.spss.process.scheduling.schema.jaxb.GenericWork;
import com.spss.process.scheduling.schema.jaxb.Work;
import com.spss.process.scheduling.schema.jaxb.WorkEvent;
import com.spss.repository.schema.jaxb.ResourceSpecifier;
import com.spss.repository.ws.jaxws.ContentRepository;
import com.spss.util.jaxb.JaxbHelper;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * A Base class for ModelerJobStep instances
 * <p>
 * Provides common functions for setting modeler server, credentials and parameter mappings
 */
public class ModelerJobStep extends JobStep {
    private static final String sourceClass = ModelerJobStep.class.getSimpleName();
    private static final String sourcePackage = ModelerJobStep.class.getPackage().getName();
    private static final String LOGGER_NAME = sourcePackage + "." + sourceClass;
    private final static CFMLogger _logger =
            CFMLogger.getLogger(LOGGER_NAME);

    public ModelerJobStep(ContentRepository cr, Work wC, Job jS, String name) {
        super(cr, wC, jS, name);
    }

    /**
     * Helper function for finding a Node by name and type
     *
     * @param listNodes a List of Node items to search
     * @param nodeName  the keyed by name, type of Node to retrieve
     * @param nodeType  the keyed type, type of Node to retrieve
     * @return the Node instance defined by nodeName and nodeType from the list of Nodes listNodes
     */
    protected static Node findNode(List<Node> listNodes, String nodeName, String nodeType) {
        Node foundNode = null;

        for (Node tmpNode : listNodes) {
            // Case-insensitive on both name and type; the first match wins, and a node with a null
            // name or type throws a NullPointerException here.
            if (tmpNode.getName().equalsIgnoreCase(nodeName) && tmpNode.getObjectType().equalsIgnoreCase(nodeType)) {
                foundNode = tmpNode;
                break;
            }
        }

        if (foundNode == null) {
            // Not finding a node is treated as a failure rather than returned as null; the public
            // callers catch this and return false.
            throw new RuntimeException("Could not find Node with name = " + nodeName + " type = " + nodeType);
        }

        return foundNode;
    }

    /**
     * Helper function for finding a Choice by name and type
     *
     * @param listNodeItems the list of Node Items
     * @param name          the keyed by name, type of Choice to be retrieved
     * @param objectType    the keyed type, type of Choice to be retrieved
     * @return the Choice instance defined by  name and objectType from the list of Nodes listNodeItems
     */
    protected static Choice findChoice(List<Object> listNodeItems, String name, String objectType) {
        Choice foundChoice = null;

        for (Object obj : listNodeItems) {
            // Node items mix several element types, so anything that is not a Choice is skipped
            // before the cast.
            if (!(obj instanceof Choice)) {
                continue;
            }

            Choice tmpChoice = (Choice) obj;

            // Matching is case-insensitive, like findNode; if there are duplicates, the earlier
            // one is chosen.
            if (tmpChoice.getName().equalsIgnoreCase(name) && tmpChoice.getObjectType().equalsIgnoreCase(objectType)) {
                _logger.finer("choice name = " + tmpChoice.getName() + "\t type = " + tmpChoice.getObjectType());
                foundChoice = tmpChoice;
                break;
            }
        }

        if (foundChoice == null) {
            throw new RuntimeException("Could not find Choice with name = " + name + " type = " + objectType);
        }

        return foundChoice;
    }

    protected boolean setSchedulerServerParameter(
            String serverResID,
            String credentialResID,
            String nodeName,
            String nodeType,
            String serverChoiceName,
            String serverChoiceType,
            String credentialChoiceName,
            String credentialChoiceType
    ) {
        //retrieve the list of Nodes from the job
        ScheduleParameters scheduleParameters = job.getScheduleParameters();
        // This is the live JAXB list, so edits made through the nodes it contains go straight into
        // job.
        List<Node> listGeneralNodes = scheduleParameters.getNode();

        //find the General Node
        Node generalNode = findNode(listGeneralNodes, nodeName, nodeType);

        //get the List of Node Items from our General Node
        List<Object> listGeneralNodeItems = generalNode.getNodeItem();

        //find the Clementine Server Choice and update it's value
        Choice serverChoice = findChoice(listGeneralNodeItems, serverChoiceName, serverChoiceType);
        List<String> serverValue = serverChoice.getValue();
        // The value is cleared first so that exactly one id remains; without this the old server
        // id would stay next to the new one.
        serverValue.clear();//clear old values
        serverValue.add(serverResID);

        //find the Credentials Choice and update it's value
        Choice credentialChoice = findChoice(listGeneralNodeItems, credentialChoiceName, credentialChoiceType);
        List<String> credentialValue = credentialChoice.getValue();
        credentialValue.clear();//clear old values
        credentialValue.add(credentialResID);

        // It always returns true; a failure comes out only as a RuntimeException from the lookups.
        return true;
    }

    /**
     * @param serverName     the name of the Modeler Server
     * @param credentialName the name of the Credential for modeler server
     * @return boolean; true if successful, false otherwise
     */
    public boolean setModelerServerAndCredentials(String serverName, String credentialName) {
        final String sourceMethod = "setModelerServerAndCredentials";//$NON-NLS-1$
        boolean result = false;
        try {
            _logger.entering(sourceClass, sourceMethod, new Object[]{serverName, credentialName});

            //Verify the existence of the Modeler Server and get it's res id
            ResourceSpecifier server = ResourceCache.getModelerServer(contentRepository, serverName);
            // The server and the credential are both resolved before anything is changed, so a
            // lookup failure leaves the job untouched.
            String serverResID = ResourceCache.getResID(server);

            //Verify the existence of the Credentials and get it's res id
            ResourceSpecifier credential = ResourceCache.getCredential(contentRepository, credentialName);
            String credentialResID = ResourceCache.getResID(credential);

            //Set the server
            setSchedulerServerParameter(
                    serverResID,
                    credentialResID,
                    "General",
                    "Clementine.General",
                    "Clementine Server",
                    "Clementine.General.ClementineServer",
                    "Credentials",
                    "Clementine.General.Credentials"
            );

            // This is reached only if both lookups and both choice updates succeed.
            result = true;
        } catch (Throwable t) {
            _logger.logp(Level.WARNING, sourceClass, sourceMethod, "Exception caught:" /* $NON-NLS-1$ */, t);
            result = false;
        } finally {
            _logger.exiting(sourceClass, sourceMethod, result);
        }

        return result;
    }

    /**
     * @param repositoryServerName           the name of the Repository Server
     * @param repositoryServerCredentialName the name of the Credential for the repository server
     * @return boolean; true if successful, false otherwise
     */
    public boolean setRepositoryServerAndCredentials(String repositoryServerName, String repositoryServerCredentialName) {
        final String sourceMethod = "setRepositoryServerAndCredentials";//$NON-NLS-1$
        boolean result = false;
        try {
            _logger.entering(sourceClass, sourceMethod, new Object[]{repositoryServerName, repositoryServerCredentialName});

            //Verify the existence of the Repository Server and get it's res id
            ResourceSpecifier server = ResourceCache.getRepositoryServer(contentRepository, repositoryServerName);
            String serverResID = ResourceCache.getResID(server);

            //Verify the existence of the Credentials and get it's res id
            ResourceSpecifier credential = ResourceCache.getCredential(contentRepository, repositoryServerCredentialName);
            String credentialResID = ResourceCache.getResID(credential);

            //Set the server
            setSchedulerServerParameter(
                    serverResID,
                    credentialResID,
                    "Repository",
                    "Repository.General",
                    "Repository Server",
                    "Repository.General.RepositoryServer",
                    "Repository Credentials",
                    "Repository.General.Credentials"
            );

            result = true;
        } catch (Throwable t) {
            _logger.logp(Level.WARNING, sourceClass, sourceMethod, "Exception caught:" /* $NON-NLS-1$ */, t);
            result = false;
        } finally {
            _logger.exiting(sourceClass, sourceMethod, result);
        }

        return result;
    }

    /**
     * This caches the Parameters node the first time it is used; it is never reset, so a later
     * change to job is not seen.
     */
    Node parametersNode = null;

    protected Node findParameter(String paramNodeName) {
        Node result = null;
        if (parametersNode == null) {
            // Double-checked locking on a non-volatile field; the lookup itself has no side
            // effects, so running it twice only costs extra work.
            synchronized (this) {
                if (parametersNode == null) {
                    //find the general parameter
                    ScheduleParameters scheduleParameters = job.getScheduleParameters();
                    List<Node> listGeneralNodes = scheduleParameters.getNode();
                    // findNode throws if the node is missing, so the null check below never sees a
                    // null from this path.
                    parametersNode = findNode(listGeneralNodes, "Parameters", "Clementine.Parameters");
                }
            }
        }
        if (parametersNode != null) {
            //list all the parameters
            List<Object> objParameterList = parametersNode.getNodeItem();

            //Go through them looking for a match on the paramNodeName
            for (Object objectParameter : objParameterList) {
                // Every item under Parameters is assumed to be a Node; any other item type causes
                // a ClassCastException.
                Node parameter = (Node) objectParameter;
                // Unlike findNode, this match is case-sensitive; it returns null when no parameter
                // has that name.
                if (paramNodeName.equals(parameter.getName())) {
                    result = parameter;
                    break;
                }
            }
        }
        return result;
    }

    protected Simple findSimpleObjectByType(Node parent, String objectType) {
        Simple result = null;
        for (Object objNodeItem : parent.getNodeItem()) {
            if (!(objNodeItem instanceof Simple)) {
                continue;
            }

            Simple simple = (Simple) objNodeItem;
            // The comparison is written constant-first so a null objectType on an item does not
            // throw; it returns null when nothing matches.
            if (objectType.equals(simple.getObjectType())) {
                result = simple;
                break;
            }
        }
        return result;
    }

    protected Simple findSimpleObjectByName(Node parent, String objectName) {
        Simple result = null;
        for (Object objNodeItem : parent.getNodeItem()) {
            if (!(objNodeItem instanceof Simple)) {
                continue;
            }

            Simple simple = (Simple) objNodeItem;
            if (objectName.equals(simple.getName())) {
                result = simple;
                break;
            }
        }
        return result;
    }

    public void mapParameter(String streamParameterName, String jobVariableParameterName) {
        // For example, jobVariableParameterName "date" gives "${JobVariable.date}", a reference
        // resolved when the job runs.
        String jobVariable = "${JobVariable." + jobVariableParameterName + "}";
        Node parameterNode = findParameter(streamParameterName);
        // An unknown stream parameter gives a null node here and throws a NullPointerException;
        // nothing in this method catches it.
        Simple parameterValue = findSimpleObjectByType(parameterNode, "Clementine.Parameters.Parameter.Value");
        parameterValue.setValue(jobVariable);
        // The default is cleared so only the job-variable reference supplies the value.
        parameterValue.setDefault("");
        _logger.finer(streamParameterName + " --> " + jobVariable);

    }

    /*
     *  (non-Javadoc)
     * @see com.ibm.cf.integration.spss.cds.jobstep.JobStep#addStepToJob(com.spss.process.scheduling.schema.jaxb.EventCluster)
     */
    @Override
    public void addStepToJob(EventCluster jobToModify) {
        final String sourceMethod = "addStepToJob";//$NON-NLS-1$
        try {
            StringWriter sw = new StringWriter();
            // The job is marshalled as it is now, so every mapping has to be applied before this
            // call.
            JaxbHelper.marshal(job, sw);
            String jobstepXML = sw.toString();
            _logger.finer("jobstepXML=" + jobstepXML);

            // Other Work types are skipped silently, and no event is added for them.
            if (work instanceof GenericWork) {
                GenericWork myWork = (GenericWork) work;
                AttributeValuePair pair = new AttributeValuePair();
                pair.setAttributeName("parameters");
                pair.setValue(jobstepXML);

                // It is appended, not replaced; calling this twice adds a second "parameters" pair
                // and a second event.
                myWork.getAttributeValuePair().add(pair);

                WorkEvent jobStepEvent = new WorkEvent();
                jobStepEvent.setName(name);
                jobStepEvent.setWork(work);

                jobToModify.getEvent().add(jobStepEvent);
            }

        } catch (Throwable t) {
            // Failures are only logged; the caller cannot tell whether the step was added.
            _logger.logp(Level.WARNING, sourceClass, sourceMethod, "Exception caught:" /* $NON-NLS-1$ */, t);
        }
    }

    protected Odbc findOdbcDBNodeChild(Node dbNode) {
        Odbc result = null;
        List<Object> children = dbNode.getNodeItem();
        for (Object child : children) {
            if (child instanceof Odbc) {
                result = (Odbc) child;
                break;
            }
        }
        return result;
    }

    protected void updateDBNode(Node dbNode, Map<String, String> streamDsnNameToJobDsnName, Map<String, String> streamDsnNameToJobCredentialName) {
        Odbc odbcNode = findOdbcDBNodeChild(dbNode);
        // The first Odbc child is used; a DB node without one throws a NullPointerException.
        String streamDsnName = odbcNode.getDsn();
        String jobDsnName = null;
        String jobCredentialName = null;

        // DSNs that have no mapping are left unchanged; the DSN and the credential are mapped
        // independently of each other.
        if (streamDsnNameToJobDsnName.containsKey(streamDsnName)) {
            jobDsnName = streamDsnNameToJobDsnName.get(streamDsnName);
        }
        if (streamDsnNameToJobCredentialName.containsKey(streamDsnName)) {
            jobCredentialName = streamDsnNameToJobCredentialName.get(streamDsnName);
        }
        if (jobDsnName != null) {
            // A missing target datasource was refused before any node was changed.
            ResourceSpecifier jobDsnRS = ResourceCache.getDatasource(contentRepository, jobDsnName);
            String jobDsnResID = ResourceCache.getResID(jobDsnRS);


            Simple dsnParameter = findSimpleObjectByName(dbNode, "Clementine.ODBC.DBNode.Override.DSN");
            Simple dsnDisplayParameter = findSimpleObjectByName(dbNode, "Clementine.ODBC.DBNode.Override.DSN.DisplayName");

            // The override fields are optional; if one is absent, that value is skipped without an
            // error.
            if (dsnParameter != null) {
                // The id field gets the resource id and the display field gets the readable name;
                // for example, "SalesDSN" gets its resolved id.
                dsnParameter.setValue(jobDsnResID);

            }
            if (dsnDisplayParameter != null) {
                dsnDisplayParameter.setValue(jobDsnName);
            }

            _logger.finer("Updated streamDSN: " + streamDsnName + " to jobDSN: " + jobDsnName + "(" + jobDsnResID + ")");

        }
        if (jobCredentialName != null) {
            ResourceSpecifier jobCredentialRS = ResourceCache.getCredential(contentRepository, jobCredentialName);
            String jobCredentialResID = ResourceCache.getResID(jobCredentialRS);
            Simple jobCredentialParameter = findSimpleObjectByName(dbNode, "Clementine.ODBC.DBNode.Override.Credential");
            Simple jobCredentialDisplayParameter = findSimpleObjectByName(dbNode, "Clementine.ODBC.DBNode.Override.Credential.DisplayName");
            if (jobCredentialParameter != null) {
                jobCredentialParameter.setValue(jobCredentialResID);

            }
            if (jobCredentialDisplayParameter != null) {
                jobCredentialDisplayParameter.setValue(jobCredentialName);
            }
            _logger.finer("...updated credentials to jobDSNCredentials: " + jobCredentialName + "(" + jobCredentialResID + ")");

        }

    }

    /**
     * Depth-first search; a match is added and not searched further, so matching nodes that sit
     * inside another match are not found.
     */
    private List<Node> findAllNodesOfTypeInternal(List<Object> nodeList, String nodeType, List<Node> result) {
        final String sourceMethod = "findAllNodesOfTypeInternal";//$NON-NLS-1$
        try {
            _logger.entering(sourceClass, sourceMethod, new Object[]{nodeList, nodeType, result});

            for (Object objNode : nodeList) {
                //items are not guaranteed to be nodes
                if (objNode instanceof Node) {
                    Node node = (Node) objNode;
                    String nodeObjectType = node.getObjectType();
                    // The comparison is case-insensitive and guarded against null here, unlike the
                    // top-level scan in findAllNodesOfType.
                    if (nodeObjectType != null && nodeObjectType.equalsIgnoreCase(nodeType)) {
                        result.add(node);
                    } else {
                        List<Object> nodeItems = node.getNodeItem();
                        if (nodeItems != null && nodeItems.size() > 0) {
                            findAllNodesOfTypeInternal(nodeItems, nodeType, result);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Catching here in every recursive frame means a failing subtree is logged and skipped
            // while the search goes on.
            _logger.logp(Level.WARNING, sourceClass, sourceMethod, "Exception caught:" /* $NON-NLS-1$ */, t);
        } finally {
            _logger.exiting(sourceClass, sourceMethod, result);
        }

        return result;
    }

    private List<Node> findAllNodesOfType(List<Node> nodeList, String nodeType, List<Node> result) {
        final String sourceMethod = "findAllNodesOfType";//$NON-NLS-1$
        try {
            _logger.entering(sourceClass, sourceMethod, new Object[]{nodeList, nodeType, result});
            for (Node node : nodeList) {
                // Exact, case-sensitive match; a top-level node with a null object type throws,
                // and only the already-collected results are returned.
                if (node.getObjectType().equals(nodeType)) {
                    result.add(node);
                } else {
                    List<Object> nodeItems = node.getNodeItem();
                    if (nodeItems != null && nodeItems.size() > 0) {
                        findAllNodesOfTypeInternal(nodeItems, nodeType, result);
                    }
                }
            }
        } catch (Throwable t) {
            _logger.logp(Level.WARNING, sourceClass, sourceMethod, "Exception caught:" /* $NON-NLS-1$ */, t);
        } finally {
            _logger.exiting(sourceClass, sourceMethod, result);
        }

        return result;
    }

    public void mapOdbcDsnAndCredentials(Map<String, String> streamDsnToJobDsn, Map<String, String> streamDsnToJobCredential) {
        // The name logged differs from the method name; traces record this entry as
        // "updateOdbcMappings".
        final String sourceMethod = "updateOdbcMappings";//$NON-NLS-1$
        try {
            _logger.entering(sourceClass, sourceMethod, new Object[]{streamDsnToJobDsn, streamDsnToJobCredential});


            //retrieve the list of Nodes from the job
            ScheduleParameters scheduleParameters = job.getScheduleParameters();
            List<Node> listGeneralNodes = scheduleParameters.getNode();
            List<Node> dbNodes = new ArrayList<Node>();
            //find the DB node (potentially could be within stream parameters)
            findAllNodesOfType(listGeneralNodes, "Clementine.ODBC.DBNode", dbNodes);

            // Every mapped target is resolved before anything is changed, so a target missing from
            // the repository leaves all DB nodes untouched.
            for (Node dbNode : dbNodes) {
                String streamDsnName = findOdbcDBNodeChild(dbNode).getDsn();
                if (streamDsnToJobDsn.get(streamDsnName) != null
                        && ResourceCache.getResID(ResourceCache.getDatasource(contentRepository, streamDsnToJobDsn.get(streamDsnName))) == null) {
                    throw new IllegalArgumentException("The datasource " + streamDsnToJobDsn.get(streamDsnName) + " is not defined in the repository");
                }
                if (streamDsnToJobCredential.get(streamDsnName) != null
                        && ResourceCache.getResID(ResourceCache.getCredential(contentRepository, streamDsnToJobCredential.get(streamDsnName))) == null) {
                    throw new IllegalArgumentException("The credential " + streamDsnToJobCredential.get(streamDsnName) + " is not defined in the repository");
                }
            }

            for (Node dbNode : dbNodes) {
                // Each DB node with a mapped DSN is rewritten; a failure is only logged.
                updateDBNode(dbNode, streamDsnToJobDsn, streamDsnToJobCredential);
            }

        } catch (Throwable t) {
            _logger.logp(Level.WARNING, sourceClass, sourceMethod, "Exception caught:" /* $NON-NLS-1$ */, t);
        } finally {
            _logger.exiting(sourceClass, sourceMethod);
        }
    }

}
