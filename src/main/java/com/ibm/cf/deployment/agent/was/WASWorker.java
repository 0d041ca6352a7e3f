/*
 * Deploys a list of assets into a WebSphere Application Server cell. For application assets it
 * writes Jython scripts that create WebSphere MQ queues and activation specifications and then
 * install or update the EAR, and it runs each script through wsadmin as a child process. For batch
 * assets it looks up the long-running JobScheduler EJB over IIOP and saves, submits or schedules
 * xJCL jobs. doWork is the entry point: it reads cell, node and server from the AdminService, then
 * prepSysProps overrides them and loads credentials from the properties, and only then are assets
 * processed. Settings live in instance fields that every create method reads, and a non-empty
 * cluster name switches scopes and suffixes job and schedule names.
 */
package com.ibm.cf.deployment.agent.was;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.J2CAuthAlias;
import com.ibm.cf.contentpack.iuc.Application;
import com.ibm.cf.contentpack.iuc.BatchJob;
import com.ibm.cf.contentpack.iuc.BatchJobProperty;
import com.ibm.cf.contentpack.iuc.BatchJobPropertyType;
import com.ibm.cf.contentpack.iuc.BatchSchedule;
import com.ibm.cf.contentpack.iuc.BatchScheduleDayOfWeek;
import com.ibm.cf.contentpack.iuc.BatchScheduleInterval;
import com.ibm.cf.contentpack.iuc.BatchType;
import com.ibm.cf.contentpack.iuc.DeployableType;
import com.ibm.cf.contentpack.iuc.MDBActivationSpec;
import com.ibm.cf.contentpack.iuc.MDBQueue;
import com.ibm.cf.contentpack.iuc.MapResRefToEJB;
import com.ibm.cf.contentpack.iuc.MapRunAsRolesToUser;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.deployment.DeployableAsset;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.utils.ZFileUtil;
import com.ibm.websphere.longrun.InvalidOperationException;
import com.ibm.websphere.longrun.JobScheduler;
import com.ibm.websphere.longrun.JobSchedulerHome;
import com.ibm.websphere.longrun.SchedulerException;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.security.NotImplementedException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.rmi.ServerException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

import javax.naming.InitialContext;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.login.LoginException;
import javax.ws.rs.core.UriBuilder;

public class WASWorker
{
    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
    /**
     * Passed as the source class to every entering, exiting and logp call.
     */
    private static final String CLS = WASWorker.class.getName();
    /**
     * One logger per package, shared by all instances.
     */
    private final static CFMLogger LOGGER = CFMLogger.getLogger(WASWorker.class.getPackage().getName()); //$NON-NLS-1$

    final Locale m_locale;
    /**
     * Source of every override read by checkProperty and of the work directory that each create
     * method makes its temporary folders under.
     */
    final Properties m_properties;
    /**
     * Walked in order by doWork; each entry's ok flag is updated from the outcome of its asset.
     */
    final List<DeployableAssetStatus> m_deployableAssetStatusList;

    /**
     * Set in doWork to the canonical local host name and replaceable through CF.DM.WAS.SOAP.HOST;
     * used as the wsadmin -host argument and as the fallback batch server.
     */
    private String m_host = null;
    /**
     * The wsadmin -port argument unless CF.DM.WAS.SOAP.PORT is set.
     */
    private String m_soapPort = "8879";
    /**
     * Port in the corbaloc provider URL used to reach the batch naming service;
     * CF.DM.BATCH.IIOP.PORT overrides it.
     */
    private String m_iiopPort = "2809";
    /**
     * Built from the batch server setting only so that its host part can be extracted.
     */
    private URI m_uri = null;
    /**
     * Set only when CF.DM.WAS.REST.J2CALIAS names an alias; doWork deploys nothing unless both the
     * name and the password are non-empty.
     */
    private String m_username = null;
    private String m_password = null;
    /**
     * Together with the batch server name, forms the JNDI path under which JobSchedulerHome is
     * looked up.
     */
    private String m_batchNodeName = "ICFMNode";
    private String m_batchServerName = "ICFMServer";
    /**
     * Credentials for the JNDI context; taken from their own alias or copied from the WAS
     * credentials.
     */
    private String m_batchUsername = null;
    private String m_batchPassword = null;
    /**
     * Host for the IIOP lookup: taken from CF.REST.APPSERVER.URL, reduced to its host when the URL
     * has one, and otherwise set by doWork to the local host.
     */
    private String m_batchServer = null;
    /**
     * The four MQ values are defaults that a queue or activation spec uses when its own field is
     * null or empty.
     */
    private String m_qmgrName = "CFQM";
    private String m_qmgrPort = "1414";
    private String m_qmgrHost = "localhost";
    private String m_qmgrChannel = "CFQM.NONSSL.SVRCONN";
    private AdminService m_adminService = null;
    /**
     * The three defaults are replaced in doWork by the AdminService values and then by any
     * property, in that order.
     */
    private String m_cellName = "CoreCell";
    private String m_nodeName = "ICFMNode";
    private String m_serverName = "ICFMServer";
    /**
     * Empty means a single-server target; non-empty selects cluster scope, a -cluster install
     * target, node sync in the install script and a server-name suffix on batch names.
     */
    private String m_clusterName = "";
    /**
     * Directory and script name are joined with the platform separator to form the wsadmin
     * command.
     */
    private String m_wasHome = "/opt/IBM/WebSphere/AppServer/bin";
    private String m_wsadminCmd = "wsadmin.sh";
    /**
     * Authentication alias written into each activation spec that does not name its own.
     */
    private String m_mqAuthAlias = "CFMQUser";

    /**
     * WASWorker
     * 
     * Constructor
     *
     * @param locale The locale
     * @param properties The properties
     * @param deployableAssetStatusList The deployable asset status List
     */
    protected WASWorker(Locale locale, Properties properties, List<DeployableAssetStatus> deployableAssetStatusList)
    {
        // The references are stored as passed, so doWork sees the list and properties as they are
        // when it runs.
        m_locale = locale;
        m_properties = properties;
        m_deployableAssetStatusList = deployableAssetStatusList;
    }

    /**
     * doWork
     * 
     * Creates the MDB queues, activation specifications and application installations for WAS assets
     * and creates the batch jobs for batch assets of the deployable asset status list.
     * 
     * @return Returns true if the WAS deployments and batch submissions are successful.
     */
    protected boolean doWork()
    {
        // Every outcome, whether an asset result or an exception, ends at the single exiting and
        // return at the bottom.
        final String methodName = "doWork"; //$NON-NLS-1$
        LOGGER.entering(CLS, methodName);

        // Stays true unless a failing asset is marked fail-on-error or an exception escapes the
        // loop.
        boolean result = true;
        // One builder shared by all create calls for this run.
        final StringBuilder progress = new StringBuilder();

        try
        {
            // These AdminService values must be read before prepSysProps so that configured
            // properties override them rather than the reverse.
            m_adminService = AdminServiceFactory.getAdminService();
            m_host = InetAddress.getLocalHost().getCanonicalHostName();
            m_cellName = m_adminService.getCellName();
            m_nodeName = m_adminService.getNodeName();
            m_serverName = m_adminService.getProcessName();

            // Fills credentials and all WAS, MQ and batch settings; any exception it throws, such
            // as from credential lookup, lands in the catch below.
            prepSysProps();

            // With no configured batch URL, the scheduler lookup targets the host this code runs
            // on.
            if (m_batchServer == null || m_batchServer.length() == 0)
            {
                m_batchServer = m_host;
            }

            // When either WAS credential is empty the loop is skipped entirely and the method
            // still returns true.
            if ((!(m_username.isEmpty())) && (!(m_password.isEmpty())))
            {
                // Assets are handled in list order; a break on a fail-on-error failure leaves
                // later assets untouched.
                for (DeployableAssetStatus depAssetStatus : m_deployableAssetStatusList)
                {
                    // Skipped assets keep their status as it was.
                    if (depAssetStatus.isSkipped())
                    {
                        continue;
                    }

                    final DeployableAsset<?> depAsset = depAssetStatus.getObject();

                    // The three steps run in this order for one asset: queues first, then
                    // activation specs, then the EAR install. A failed step marks the asset not
                    // ok; without fail-on-error the next step still runs for the same asset.
                    if (depAsset.getDeployable().getType().equals(DeployableType.WAS))
                    {

                        // createMDBQueue returns false on the first queue that cannot be created;
                        // queues made before it stay in place.
                        if (!createMDBQueue(depAssetStatus, progress))
                        {
                            depAssetStatus.setOk(false);
                            if (depAssetStatus.getObject().getDeployable().isFailOnError())
                            {
                                result = false;
                                break;
                            }
                        }

                        // Runs even after a queue failure when the asset is not fail-on-error.
                        if (!createMDBActivationSpecification(depAssetStatus, progress))

                        {
                            depAssetStatus.setOk(false);
                            if (depAssetStatus.getObject().getDeployable().isFailOnError())
                            {
                                result = false;
                                break;
                            }
                        }

                        // Installs the EAR, or updates it if an application of that name already
                        // exists.
                        if (!createMDBInstallation(depAssetStatus, progress))
                        {
                            depAssetStatus.setOk(false);
                            if (depAssetStatus.getObject().getDeployable().isFailOnError())
                            {
                                result = false;
                                break;
                            }
                        }
                    }
                    // A separate test rather than an else, so each asset is checked against both
                    // types.
                    if (depAsset.getDeployable().getType().equals(DeployableType.BATCH))
                    {
                        // A false return marks the asset not ok here even when createBatchJob
                        // itself left the flag set.
                        if (!createBatchJob(depAssetStatus, progress))
                        {
                            depAssetStatus.setOk(false);
                            if (depAssetStatus.getObject().getDeployable().isFailOnError())
                            {
                                result = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, from the AdminService, host lookup, credential retrieval or a create
            // step, is logged once and makes the whole run fail; assets not yet reached keep their
            // status.
            CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, LOGGER, CLS, "doWork"); //$NON-NLS-1$
            result = false;
        }
        LOGGER.exiting(CLS, methodName);
        return result;
    }

    /**
     * Create a batch job and submit the job according to a schedule.
     * 
     *
     * @param depAssetStatus The deployable asset status
     * @param sbProgress The string builder object
     * @return The true or false of successful or failed
     */
    
    private boolean createBatchJob(DeployableAssetStatus depAssetStatus, StringBuilder sbProgress)
    {
        // Every path returns a boolean; exceptions are caught at the bottom and never escape to
        // doWork.
        final String methodName = "createBatchJob"; //$NON-NLS-1$
        LOGGER.entering(CLS, methodName);

        final DeployableAsset<?> depAsset = depAssetStatus.getObject();
        try
        {
            // An asset holding anything other than a BatchJob fails the cast and is handled by the
            // general catch.
            BatchJob batchJob = (BatchJob) depAsset.getObject();
            String batchName = batchJob.getName();
            // The job name defaults to the batch name and is replaced only by a non-empty submit
            // name, so it is null or empty only when the batch name is.
            String submitJobName = batchName;
            if (batchJob.getSubmitJobName() != null && !batchJob.getSubmitJobName().isEmpty())
            {
                submitJobName = batchJob.getSubmitJobName();

            }
            String startTime = "";
            String scheduleName = "";
            String dayOfMonth = "";

            BatchScheduleDayOfWeek dayOfWeek = null;
            BatchScheduleInterval interval = null;
            // The replace flag goes to every save call; the immediate-submit flag is consulted
            // only by the SCHEDULE and SAVE branches.
            boolean bReplace = batchJob.isSaveReplaceIfExists();
            boolean bSubmission = batchJob.isSubmitImmediate();

            // An empty string here means no job file, which makes SUBMIT use the job already in
            // the repository.
            String xJCLFileContents = "";

            String xJCLFile = batchJob.getXJCLFile();
            if (xJCLFile != null)
            {
                // The xJCL name is resolved against the work file's folder; for a work file in
                // /work/a and an xJCL of job.xml the path is /work/a/job.xml. A missing file ends
                // in the FileNotFoundException catch.
                String filePath = depAssetStatus.getWorkFile().getParent() + File.separator + xJCLFile;
                File file = new File(filePath);
                xJCLFileContents = org.apache.commons.io.FileUtils.readFileToString(file);
            }
            BatchType batchType = batchJob.getType();

            // Stays empty when there is no schedule, or when there is neither an interval nor a
            // start time.
            String dateAndTime = "";
            BatchSchedule schedule = batchJob.getBatchSchedule();
            if (schedule != null)
            {
                scheduleName = schedule.getName();
                interval = schedule.getInterval();
                dayOfWeek = schedule.getDayOfWeek();
                dayOfMonth = schedule.getDayOfMonth();
                startTime = schedule.getStartTime();

                // An explicit interval decides how the first run is chosen; with none, a start
                // time alone is treated as daily, giving the next occurrence of that time of day.
                if (interval != null)
                {
                    dateAndTime = determineDateAndTime(interval, startTime, dayOfWeek, dayOfMonth);
                }
                else if (startTime != null && startTime.length() != 0)
                {
                    dateAndTime = determineDateAndTime(BatchScheduleInterval.DAILY, startTime, dayOfWeek, dayOfMonth);
                }
            }

            // Properties become name=value pairs each followed by a space; STRING a=1 and b=2 give
            // "a=1 b=2 ". Properties of any other type are left out.
            String properties = "";
            List<BatchJobProperty> listProperties = batchJob.getBatchJobProperty();
            for (BatchJobProperty property : listProperties)
            {
                String name = property.getName();
                String value = property.getValue();
                BatchJobPropertyType type = property.getType();

                if (type == BatchJobPropertyType.STRING)
                {
                    properties += name + "=" + value + " ";
                }

                // File: the file contents become the property value, with quotes escaped
                if (type == BatchJobPropertyType.FILE)
                {
                    // A FILE property's value is a file name resolved against the work file's
                    // folder, like the xJCL file.
                    String filePath = depAssetStatus.getWorkFile().getParent() + File.separator + value;
                    File file = new File(filePath);
                    String fileContents = org.apache.commons.io.FileUtils.readFileToString(file);
                    fileContents = fileContents.replace("\"", "&quot;");
                    properties += name + "=" + fileContents + " ";
                }
            }

            // JNDI environment for the WebSphere naming factory; with batch server host1 and port
            // 2809 the provider URL is corbaloc:iiop:host1:2809/NameServiceCellRoot, authenticated
            // with the batch credentials.
            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put("java.naming.factory.initial", "com.ibm.websphere.naming.WsnInitialContextFactory");
            env.put("java.naming.provider.url", "corbaloc:iiop:" + m_batchServer + ":" + m_iiopPort + "/NameServiceCellRoot");
            env.put("java.naming.security.principal", m_batchUsername);
            env.put("java.naming.security.credentials", m_batchPassword);

            final InitialContext ctxt = new InitialContext(env);
            JobSchedulerHome jobSchedulerHome = null;

            // With the default names the lookup path is
            // nodes/ICFMNode/servers/ICFMServer/ejb/com/ibm/websphere/longrun/JobSchedulerHome.
            jobSchedulerHome = (JobSchedulerHome) ctxt.lookup("nodes/" + m_batchNodeName + "/servers/" + m_batchServerName + "/ejb/com/ibm/websphere/longrun/JobSchedulerHome");
            // A null home or scheduler marks the asset not ok without any scheduler call.
            if (null == jobSchedulerHome)
            {
                depAssetStatus.setOk(false);
                return false;
            }

            JobScheduler jobScheduler = jobSchedulerHome.create();
            if (null == jobScheduler)
            {
                depAssetStatus.setOk(false);
                return false;
            }

            // Set before any scheduler call; a later failure on a fail-on-error asset resets it,
            // and doWork resets it on any false return.
            depAssetStatus.setOk(true);
            String msg = "";
            // SUBMIT chooses among twelve scheduler calls by whether there is a job file, whether
            // a job name is present (job-file case only), whether a start time is set and whether
            // any properties were built.
            if (batchType == BatchType.SUBMIT)
            {
                // With job file contents present the file itself is sent; otherwise the else
                // branch submits a job already saved in the repository.
                if (xJCLFileContents != null && xJCLFileContents.length() != 0)
                {
                    // use job file

                    if (submitJobName != null && submitJobName.length() != 0)
                    {
                        // save the job file under submitJobName and submit it

                        if (m_clusterName != null && !m_clusterName.isEmpty())
                        {
                            // In a cluster each server keeps its own copy of the job; job Nightly
                            // on server srv1 becomes Nightly_srv1.
                            submitJobName = submitJobName + "_" + m_serverName;
                        }

                        // may have been previously submitted
                        try
                        {
                            // A non-empty detail string means a job of this name already exists
                            // and is cancelled before resubmission; any exception from the lookup
                            // is taken to mean it does not exist and only logged at FINEST.
                            String request = jobScheduler.getJobDetails(submitJobName);

                            if (request != null && request.length() > 0)
                            {
                                // there is a request to cancel first

                                msg = String.format("%s, submitJobName=%s", "cancelJob", submitJobName);
                                LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                                jobScheduler.cancelJob(submitJobName);
                            }
                        }
                        catch (InvalidOperationException ioe)
                        {
                            msg = String.format("%s, submitJobName=%s : does not exist", "getJobDetails", submitJobName);
                            LOGGER.logp(Level.FINEST, CLS, methodName, msg); //$NON-NLS-1$
                        }
                        catch (Exception e)
                        {
                            msg = String.format("%s, submitJobName=%s : does not exist", "getJobDetails", submitJobName);
                            LOGGER.logp(Level.FINEST, CLS, methodName, msg); //$NON-NLS-1$
                        }

                        // The delayed variants need the dateAndTime worked out from the schedule
                        // above.
                        if (startTime != null && startTime.length() != 0)
                        {
                            if (properties != null && properties.length() != 0)
                            {
                                // saveModifiableDelayedJobToRepositoryAndSubmit(java.lang.String jobXML, java.lang.String jobName,
                                // boolean replace, java.lang.String dateAndTime, java.lang.String properties)

                                msg = String.format("%s, xJCLFileContents=%s, submitJobName=%s, bReplace=%b, dateAndTime=%s, properties=%s", "saveModifiableDelayedJobToRepositoryAndSubmit",
                                                    xJCLFileContents,
                                                    submitJobName,
                                                    bReplace,
                                                    dateAndTime,
                                                    properties);
                                LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                                // Saves the job file under the job name, honouring the replace
                                // flag, and submits it at dateAndTime with the property string.
                                jobScheduler.saveModifiableDelayedJobToRepositoryAndSubmit(xJCLFileContents, submitJobName, bReplace, dateAndTime, properties);
                            }
                            else
                            {
                                // saveDelayedJobToRepositoryAndSubmit(java.lang.String jobXML, java.lang.String jobName,
                                // boolean replace, java.lang.String dateAndTime)

                                msg = String.format("%s, xJCLFileContents=%s, submitJobName%s, bReplace=%b, dateAndTime=%s", "saveDelayedJobToRepositoryAndSubmit",
                                                    xJCLFileContents,
                                                    submitJobName,
                                                    bReplace,
                                                    dateAndTime);
                                LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$				
                                // Same as above without properties.
                                jobScheduler.saveDelayedJobToRepositoryAndSubmit(xJCLFileContents, submitJobName, bReplace, dateAndTime);
                            }
                        }
                        else
                        {
                            if (properties != null && properties.length() != 0)
                            {
                                // saveModifiableJobToRepositoryAndSubmit(java.lang.String jobXML, java.lang.String jobName, boolean replace, java.lang.String properties)

                                msg = String.format("%s, xJCLFileContents=%s, submitJobName=%s, bReplace=%b, properties=%s", "saveModifiableJobToRepositoryAndSubmit",
                                                    xJCLFileContents,
                                                    submitJobName,
                                                    bReplace,
                                                    properties);
                                LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$				
                                // Saves and submits at once, passing the property string.
                                jobScheduler.saveModifiableJobToRepositoryAndSubmit(xJCLFileContents, submitJobName, bReplace, properties);
                            }
                            else
                            {
                                // saveJobToRepositoryAndSubmit(java.lang.String jobXML, java.lang.String jobName, boolean replace)

                                msg = String.format("%s, xJCLFileContents=%s,submitJobName= %s, bReplace=%b", "saveJobToRepositoryAndSubmit",
                                                    xJCLFileContents,
                                                    submitJobName,
                                                    bReplace);
                                LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$				
                                // Saves and submits at once with neither a time nor properties.
                                jobScheduler.saveJobToRepositoryAndSubmit(xJCLFileContents, submitJobName, bReplace);
                            }
                        }
                    }
                    else if (startTime != null && startTime.length() != 0)
                    {
                        // Without a job name the file is submitted directly and is not saved to
                        // the repository.
                        if (properties != null && properties.length() != 0)
                        {
                            // submitModifiableDelayedJob(java.lang.String jobXML, java.lang.String dateAndTime, java.lang.String properties)

                            msg = String.format("%s, xJCLFileContents=%s, dateAndTime=%s, properties=%s", "submitModifiableDelayedJob",
                                                xJCLFileContents,
                                                dateAndTime,
                                                properties);
                            LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                            // Delayed submission of the file with properties.
                            jobScheduler.submitModifiableDelayedJob(xJCLFileContents, dateAndTime, properties);
                        }
                        else
                        {
                            // submitDelayedJob(java.lang.String jobXML, java.lang.String dateAndTime)

                            msg = String.format("%s, xJCLFileContents=%s, dateAndTime=%s", "submitDelayedJob",
                                                xJCLFileContents,
                                                dateAndTime);
                            LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                            // Delayed submission of the file alone.
                            jobScheduler.submitDelayedJob(xJCLFileContents, dateAndTime);
                        }
                    }
                    else
                    {
                        if (properties != null && properties.length() != 0)
                        {
                            // submitModifiableJob(java.lang.String jobXML, java.lang.String properties)
                            msg = String.format("%s, xJCLFileContents=%s, properties=%s", "submitModifiableJob",
                                                xJCLFileContents,
                                                properties);
                            LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                            // Immediate submission of the file with properties.
                            jobScheduler.submitModifiableJob(xJCLFileContents, properties);
                        }
                        else
                        {
                            // submitJob(java.lang.String jobXML)

                            msg = String.format("%s, xJCLFileContents=%s", "submitJob",
                                                xJCLFileContents);

                            LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                            // Immediate submission of the file alone.
                            jobScheduler.submitJob(xJCLFileContents);
                        }
                    }
                }
                else
                {
                    // use the job saved in the repository under submitJobName

                    if (submitJobName == null || submitJobName.length() == 0)
                    {
                        // Without a job file or a job name there is nothing to submit; the method
                        // returns false, and doWork then marks the asset not ok.
                        if (depAssetStatus.getObject().getDeployable().isFailOnError())
                        {
                            depAssetStatus.setOk(false);
                        }
                        LOGGER.exiting(CLS, "error type=batch, submitJobName == null");
                        LOGGER.exiting(CLS, methodName);
                        return false;
                    }

                    if (m_clusterName != null && !m_clusterName.isEmpty())
                    {
                        // Suffixed as in the job-file branch, so the repository lookup uses the
                        // per-server name.
                        submitJobName = submitJobName + "_" + m_serverName;
                    }

                    // may have been previously submitted
                    try
                    {
                        // Cancels any existing job of this name before it is submitted again; a
                        // failed lookup counts as no job.
                        String request = jobScheduler.getJobDetails(submitJobName);

                        if (request != null && request.length() > 0)
                        {
                            // there is a request to cancel first

                            msg = String.format("%s, submitJobName=%s", "cancelJob", submitJobName);
                            LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                            jobScheduler.cancelJob(submitJobName);
                        }
                    }
                    catch (InvalidOperationException ioe)
                    {
                        msg = String.format("%s, submitJobName=%s : does not exist", "getJobDetails", submitJobName);
                        LOGGER.logp(Level.FINEST, CLS, methodName, msg); //$NON-NLS-1$
                    }
                    catch (Exception e)
                    {
                        msg = String.format("%s, submitJobName=%s : does not exist", "getJobDetails", submitJobName);
                        LOGGER.logp(Level.FINEST, CLS, methodName, msg); //$NON-NLS-1$
                    }

                    // Submits the repository job, delayed when a start time is set and with
                    // properties when any exist.
                    if (startTime != null && startTime.length() != 0)
                    {
                        if (properties != null && properties.length() != 0)
                        {
                            msg = String.format("%s, submitJobName=%s, dateAndTime=%s, properties=%s", "submitModifiableDelayedJobFromRepository",
                                                submitJobName,
                                                dateAndTime,
                                                properties);
                            LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                            jobScheduler.submitModifiableDelayedJobFromRepository(submitJobName, dateAndTime, properties);
                        }
                        else
                        {
                            msg = String.format("%s, submitJobName=%s, dateAndTime=%s", "submitDelayedJobFromRepository",
                                                submitJobName,
                                                dateAndTime);
                            LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                            jobScheduler.submitDelayedJobFromRepository(submitJobName, dateAndTime);
                        }
                    }
                    else
                    {
                        if (properties != null && properties.length() != 0)
                        {
                            msg = String.format("%s, submitJobName=%s, properties=%s", "submitModifiableJobFromRepository",
                                                submitJobName,
                                                properties);
                            LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                            jobScheduler.submitModifiableJobFromRepository(submitJobName, properties);
                        }
                        else
                        {
                            msg = String.format("%s, submitJobName=%s", "submitJobFromRepository",
                                                submitJobName);
                            LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                            jobScheduler.submitJobFromRepository(submitJobName);
                        }
                    }
                }
            }
            else if (batchType == BatchType.SCHEDULE)

            {
                // A recurring request needs an interval, a job name and a schedule name; a missing
                // one fails the asset before anything is cancelled or created.
                if (interval == null || submitJobName == null || submitJobName.length() == 0 || scheduleName == null || scheduleName.length() == 0)
                {
                    if (depAssetStatus.getObject().getDeployable().isFailOnError())
                    {
                        depAssetStatus.setOk(false);
                    }
                    if (interval != null)
                    {
                        LOGGER.exiting(CLS, "error type=batch, scheduleName == null");
                    }
                    else
                    {
                        LOGGER.exiting(CLS, "error type=batch, interval == null");
                    }
                    LOGGER.exiting(CLS, methodName);
                    return false;
                }

                // Here the suffix goes on the schedule name, not the job name; schedule Weekly on
                // server srv1 becomes Weekly_srv1.
                if (m_clusterName != null && !m_clusterName.isEmpty())
                {
                    scheduleName = scheduleName + "_" + m_serverName;
                }

                try
                {
                    // An existing recurring request of this name is cancelled so the new one
                    // replaces it; a failed lookup counts as none.
                    String request = jobScheduler.getRecurringRequestDetails(scheduleName);

                    if (request != null && request.length() > 0)
                    {
                        // there is a request to cancel first

                        msg = String.format("%s, scheduleName=%s", "cancelRecurringRequest", scheduleName);
                        LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$

                        jobScheduler.cancelRecurringRequest(scheduleName);
                    }
                }
                catch (InvalidOperationException ioe)
                {
                    msg = String.format("%s, scheduleName=%s : does not exist", "getRecurringRequestDetails", scheduleName);
                    LOGGER.logp(Level.FINEST, CLS, methodName, msg); //$NON-NLS-1$
                }
                catch (Exception e)
                {
                    msg = String.format("%s, scheduleName=%s : does not exist", "getRecurringRequestDetails", scheduleName);
                    LOGGER.logp(Level.FINEST, CLS, methodName, msg); //$NON-NLS-1$
                }

                // create a new schedule
                if (submitJobName != null && submitJobName.length() != 0)
                {
                    // use job name in repository

                    // submitModifiableRecurringRequestFromRepository(java.lang.String jobName, java.lang.String requestName, java.lang.String dateAndTime, java.lang.String interval, java.lang.String
                    // properties)

                    if (properties != null && properties.length() != 0)
                    {
                        // The interval enum is passed by its lower-case name, so WEEKLY is sent as
                        // weekly; dateAndTime gives the first run.
                        msg = String.format("%s, submitJobName=%s, scheduleName=%s, dateAndTime=%s, interval=%s, properties=\"%s\"", "submitModifiableRecurringRequestFromRepository",
                                            submitJobName,
                                            scheduleName,
                                            dateAndTime,
                                            interval.name().toLowerCase(),
                                            properties);
                        LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$

                        // Creates the recurring request from the repository job, with the property
                        // string.
                        jobScheduler.submitModifiableRecurringRequestFromRepository(submitJobName, scheduleName, dateAndTime, interval.name().toLowerCase(), properties);
                    }
                    else
                    {
                        // submitRecurringRequestFromRepository(java.lang.String jobName, java.lang.String requestName, java.lang.String dateAndTime, java.lang.String interval)

                        msg = String.format("%s, submitJobName=%s, scheduleName=%s, dateAndTime=%s, interval=%s", "submitRecurringRequestFromRepository",
                                            submitJobName,
                                            scheduleName,
                                            dateAndTime,
                                            interval.name().toLowerCase());
                        LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$

                        // Same without properties.
                        jobScheduler.submitRecurringRequestFromRepository(submitJobName, scheduleName, dateAndTime, interval.name().toLowerCase());
                    }
                }
                else
                {
                    if (xJCLFileContents == null || xJCLFileContents.isEmpty())
                    {
                        if (depAssetStatus.getObject().getDeployable().isFailOnError())
                        {
                            depAssetStatus.setOk(false);
                        }

                        LOGGER.exiting(CLS, "error type=batch.SCHEDULE, xJCLFileContents.isEmpty()");
                        LOGGER.exiting(CLS, methodName);
                        return false;

                    }
                    // use job file

                    if (properties != null && properties.length() != 0)
                    {
                        // submitModifiableRecurringRequest(java.lang.String requestName,

                        msg = String.format("%s, scheduleName=%s, xJCLFileContents=%s, dateAndTime=%s, interval=%s, properties=%s", "submitModifiableRecurringRequest",
                                            scheduleName,
                                            xJCLFileContents,
                                            dateAndTime,
                                            interval.name().toLowerCase(),
                                            properties);
                        LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$

                        jobScheduler.submitModifiableRecurringRequest(scheduleName, xJCLFileContents, dateAndTime, interval.name().toLowerCase(), properties);
                    }
                    else
                    {
                        // submitRecurringRequest(java.lang.String requestName, java.lang.String jobXML, java.lang.String dateAndTime, java.lang.String interval)

                        msg = String.format("%s, scheduleName=%s, xJCLFileContents=%s, dateAndTime=%s, interval=%s", "submitRecurringRequest",
                                            scheduleName,
                                            xJCLFileContents,
                                            dateAndTime,
                                            interval.name().toLowerCase());
                        LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$

                        jobScheduler.submitRecurringRequest(scheduleName, xJCLFileContents, dateAndTime, interval.name().toLowerCase());
                    }
                }
                // Also runs the job once now, from the repository under the job name, which in
                // this branch carries no server suffix.
                if (bSubmission)
                {
                    // submit it now as well
                    if (properties != null && properties.length() != 0)
                    {
                        // submitModifiableJobFromRepository(java.lang.String jobName, java.lang.String properties)

                        msg = String.format("%s, submitJobName=%s, properties=%s", "submitModifiableJobFromRepository",
                                            submitJobName,
                                            properties);
                        LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$

                        jobScheduler.submitModifiableJobFromRepository(submitJobName, properties);
                    }
                    else
                    {
                        // submitJobFromRepository(java.lang.String jobName)

                        msg = String.format("%s, submitJobName=%s", "submitJob",
                                            submitJobName);
                        LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$

                        jobScheduler.submitJobFromRepository(submitJobName);
                    }
                }
            }

            // save only
            else if (batchType == BatchType.SAVE)

            {
                // SAVE needs both a job file and a job name; if either is missing nothing is
                // saved.
                if ((xJCLFileContents == null || xJCLFileContents.isEmpty()) || (submitJobName == null || submitJobName.isEmpty()))
                {
                    if (depAssetStatus.getObject().getDeployable().isFailOnError())
                    {
                        depAssetStatus.setOk(false);
                    }

                    if (xJCLFileContents != null && !xJCLFileContents.isEmpty())
                    {
                        LOGGER.exiting(CLS, "error type=batch.SAVE, xJCLFileContents.isEmpty()");
                    }
                    else
                    {
                        LOGGER.exiting(CLS, "error type=batch.SAVE, submitJobName.isEmpty()");
                    }
                    LOGGER.exiting(CLS, methodName);
                    return false;

                }
                else
                {
                    if (m_clusterName != null && !m_clusterName.isEmpty())
                    {
                        // Per-server name in a cluster, as in the other branches.
                        submitJobName = submitJobName + "_" + m_serverName;
                    }

                    try
                    {
                        // An existing job of this name is removed from the repository, not
                        // cancelled, before the new copy is saved; a failed lookup counts as none.
                        String request = jobScheduler.getJobDetails(submitJobName);

                        if (request != null && request.length() > 0)
                        {
                            // there is an existing job to remove first

                            msg = String.format("%s, scheduleName=%s", "cancelJob", submitJobName);
                            LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
                            jobScheduler.removeJobFromRepository(submitJobName);
                        }
                    }
                    catch (ServerException se)
                    {
                        msg = String.format("%s, submitJobName=%s : does not exist", "getJobDetails", submitJobName);
                        LOGGER.logp(Level.FINEST, CLS, methodName, msg); //$NON-NLS-1$
                    }
                    catch (Exception e)
                    {
                        msg = String.format("%s, submitJobName=%s : does not exist", "getJobDetails", submitJobName);
                        LOGGER.logp(Level.FINEST, CLS, methodName, msg); //$NON-NLS-1$
                    }
                    // save the job file under submitJobName
                    msg = String.format("%s, xJCLFileContents=%s, submitJobName=%s, bReplace=%b", "saveJobToRepository",
                                        xJCLFileContents,
                                        submitJobName,
                                        bReplace);
                    LOGGER.logp(Level.INFO, CLS, methodName, msg);
                    // Stores the job without running it; the replace flag decides whether an
                    // existing entry may be overwritten.
                    jobScheduler.saveJobToRepository(xJCLFileContents, submitJobName, bReplace);

                    // save and submit now as well
                    if (bSubmission)
                    {
                        // submit now

                        // submitJobFromRepository(java.lang.String jobName)

                        msg = String.format("%s, submitJobName=%s", "submitJob",
                                            submitJobName);
                        LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$

                        // With immediate submission the just-saved job is also run once now.
                        jobScheduler.submitJobFromRepository(submitJobName);
                    }
                }
            }
        }

        catch (FileNotFoundException fnfe)
        {
            // Reached when the xJCL file or a FILE property file is missing.
            if (depAssetStatus.getObject().getDeployable().isFailOnError())
            {
                depAssetStatus.setOk(false);
            }
            LOGGER.logp(Level.SEVERE, CLS, methodName, fnfe.toString());
            LOGGER.exiting(CLS, methodName);
            return false;
        }
        catch (SchedulerException se)
        {
            // Scheduler failures from any save, submit or cancel call that escaped the inner
            // lookups.
            if (depAssetStatus.getObject().getDeployable().isFailOnError())
            {
                depAssetStatus.setOk(false);
            }
            LOGGER.logp(Level.SEVERE, CLS, methodName, se.toString());
            LOGGER.exiting(CLS, methodName);
            return false;
        }
        catch (InvalidOperationException ioe)
        {
            if (depAssetStatus.getObject().getDeployable().isFailOnError())
            {
                depAssetStatus.setOk(false);
            }
            LOGGER.logp(Level.SEVERE, CLS, methodName, ioe.toString());
            LOGGER.exiting(CLS, methodName);
            return false;
        }
        catch (Exception e)
        {
            // Covers naming and lookup failures, a wrong cast, file read errors and anything else;
            // all four catches return false after logging.
            if (depAssetStatus.getObject().getDeployable().isFailOnError())
            {
                depAssetStatus.setOk(false);
            }
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
            LOGGER.exiting(CLS, methodName);
            return false;
        }
        // Reached only after a successful scheduler call or a type matching none of the three
        // branches, so ok is still true.
        LOGGER.exiting(CLS, methodName);
        return true;
    }

    /**
     * Determine date and time of when to run the batch job
     *
     * @param interval The interval input value
     * @param startTime The start time input value
     * @param dayOfWeek The dayOfWeek input value
     * @param dayOfMonth The dayOfMonth input value
     * @return The date and time
     *
     */
    private String determineDateAndTime(BatchScheduleInterval interval, String startTime, BatchScheduleDayOfWeek dayOfWeek, String dayOfMonth)
    {
        String methodName = "determineDateAndTime";
        LOGGER.entering(CLS, methodName);

        // An empty string is returned when parsing fails or any other exception occurs, and also
        // when the interval matches none of the three cases.
        String dateAndTime = "";
        
        try
        {
        // startTime is HH:mm:ss (24-hour), applied to the current date
        
            Date currentDate = new Date();
   
            // One snapshot of now is used for every comparison below.
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(currentDate);
            
            // The start time must be 24-hour HH:mm:ss; any other form throws ParseException and
            // yields an empty result.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date cfarTime = sdf.parse(startTime);
            Calendar tempCalendar = Calendar.getInstance();
            // The parsed time sits on a day near the epoch, so only its hour, minute and second
            // are used.
            tempCalendar.setTime(cfarTime);

            // Starts from today's date at the start time; each interval then moves it forward if
            // it is already past.
            Calendar cfarCalendar = Calendar.getInstance();
            cfarCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE), tempCalendar.get(Calendar.HOUR_OF_DAY), tempCalendar.get(Calendar.MINUTE), tempCalendar
                            .get(Calendar.SECOND));

            // Daily: at 14:00 a start time of 09:30:00 is already past today, so the run is set
            // for tomorrow at 09:30:00; a start of 16:00:00 stays today.
            if (interval.name().equalsIgnoreCase(BatchScheduleInterval.DAILY.name()))
            {
                if (cfarCalendar.getTime().before(currentCalendar.getTime()))
                {
                    // add 1 day
                    cfarCalendar.add(Calendar.DATE, 1);
                }
                dateAndTime = createPaddedDateAndTime(cfarCalendar);
            }
            else if (interval.name().equalsIgnoreCase(BatchScheduleInterval.WEEKLY.name()))
            {

                // The day is mapped to the Calendar constants, Sunday 1 through Saturday 7; with
                // no day given dow stays 0.
                int dow = 0;
                if (dayOfWeek != null)
                {

                    if (dayOfWeek == BatchScheduleDayOfWeek.SUNDAY)
                    {
                        dow = 1;
                    }
                    else if (dayOfWeek == BatchScheduleDayOfWeek.MONDAY)
                    {
                        dow = 2;
                    }
                    else if (dayOfWeek == BatchScheduleDayOfWeek.TUESDAY)
                    {
                        dow = 3;
                    }
                    else if (dayOfWeek == BatchScheduleDayOfWeek.WEDNESDAY)
                    {
                        dow = 4;
                    }
                    else if (dayOfWeek == BatchScheduleDayOfWeek.THURSDAY)
                    {
                        dow = 5;
                    }
                    else if (dayOfWeek == BatchScheduleDayOfWeek.FRIDAY)
                    {
                        dow = 6;
                    }
                    else if (dayOfWeek == BatchScheduleDayOfWeek.SATURDAY)
                    {
                        dow = 7;
                    }
                    // Setting DAY_OF_WEEK moves within the calendar's current week, whose first
                    // day follows the default locale, so the result can be before or after today.
                    cfarCalendar.set(Calendar.DAY_OF_WEEK, dow);
                }

                // Compares constant numbers: with a Sunday-first week, on a Wednesday (4) a Monday
                // (2) target lands two days back and then one week ahead. With no day set (0) the
                // run is today's date plus seven days.
                if (dow < currentCalendar.get(Calendar.DAY_OF_WEEK))
                {
                     // add 1 week 
                    cfarCalendar.add(Calendar.DATE, 7);
                }
                else if (dow == currentCalendar.get(Calendar.DAY_OF_WEEK) && cfarCalendar.getTime().before(currentCalendar.getTime()))
                {
                     // add 1 week 
                    cfarCalendar.add(Calendar.DATE, 7);
                }
                dateAndTime = createPaddedDateAndTime(cfarCalendar);
            }
            else if (interval.name().equalsIgnoreCase(BatchScheduleInterval.MONTHLY.name()))
            {

                // Monthly uses the configured day of the month; with none set, dom stays 0 and the
                // run falls on today's date next month.
                int dom = 0;
                if (dayOfMonth != null && dayOfMonth.length() > 0)
                {
                    // A value that is not a number throws and is handled by the general catch,
                    // yielding an empty result.
                    dom = Integer.parseInt(dayOfMonth);

                    cfarCalendar.set(Calendar.DAY_OF_MONTH, dom);
                }

                // On the 20th, day 5 is already past, so the run goes to the 5th of next month; on
                // the 5th it moves only if the start time has passed.
                if (dom < currentCalendar.get(Calendar.DAY_OF_MONTH))
                {
                    // add 1 month 
                    cfarCalendar.add(Calendar.MONTH, 1);
                }
                else if (dom == currentCalendar.get(Calendar.DAY_OF_MONTH) && cfarCalendar.getTime().before(currentCalendar.getTime()))
                {
                     // add 1 month 
                    cfarCalendar.add(Calendar.MONTH, 1);
                }
                
                dateAndTime = createPaddedDateAndTime(cfarCalendar);
            }
        }
        catch (ParseException e)
        {
            // Logged and swallowed; the caller sends an empty dateAndTime on.
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
            LOGGER.exiting(CLS, methodName);
            return dateAndTime;
        }
        catch (Exception e)
        {
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
            LOGGER.exiting(CLS, methodName);
            return dateAndTime;
        }
        LOGGER.exiting(CLS, methodName);
        return dateAndTime;
    }

    /**
     * Create a Date String object from the calendar
     *
     * @param calendar The calendar input value
     * @return Formatter Date object
     * 
     */
    private String createPaddedDateAndTime(Calendar calendar)
    {
        // Each field is formatted on its own with two-digit padding (four for the year) in the
        // default time zone, so month 3 and minute 5 appear as 03 and 05 in the form yyyy-MM-dd
        // HH:mm:ss.
        SimpleDateFormat dfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat dfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat dfDay = new SimpleDateFormat("dd");
        SimpleDateFormat dfHour = new SimpleDateFormat("HH");
        SimpleDateFormat dfMinute = new SimpleDateFormat("mm");
        SimpleDateFormat dfSecond = new SimpleDateFormat("ss");
        
        return String.format("%s-%s-%s %s:%s:%s",
                            dfYear.format(calendar.getTime()),
                            dfMonth.format(calendar.getTime()),
                            dfDay.format(calendar.getTime()),
                            dfHour.format(calendar.getTime()),
                            dfMinute.format(calendar.getTime()),
                            dfSecond.format(calendar.getTime()));
    }

    /**
     * Create a MDB Queue
     * 
     *
     * @param depAssetStatus The deployable asset status
     * @param sbProgress The string builder object 
     * @return The true or false of successful or failed 
     *
     */
    private boolean createMDBQueue(DeployableAssetStatus depAssetStatus, StringBuilder sbProgress)
    {
        final String methodName = "createMDBQueue"; //$NON-NLS-1$
        LOGGER.entering(CLS, methodName);

        final DeployableAsset<?> depAsset = depAssetStatus.getObject();
        // Every asset of the WAS type is expected to hold an Application.
        final Application application = (com.ibm.cf.contentpack.iuc.Application) depAsset.getObject();

        // Each queue gets its own temporary folder, script and wsadmin run; the first failure
        // stops the loop and returns false.
        List<MDBQueue> queueList = application.getMdbQueue();
        // Null entries in the list are ignored.
        for (MDBQueue queue : queueList)
        {
            if (null != queue)
            {
                File tmpFolder = null;
                try
                {
                    // A fresh folder with the CFMApp- prefix is made under the configured work
                    // directory for each queue.
                    File f = new File(m_properties.getProperty("CF.DM.AGENT.WORK.DIRECTORY")); //$NON-NLS-1$
                    tmpFolder = ZFileUtil.createDir(f, "CFMApp-", "");
                }
                catch (IOException e)
                {
                    // Queues created before this one are left in place.
                    LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
                    LOGGER.exiting(CLS, methodName);
                    return false;
                }

                String queueName = queue.getName();
                String scope = null;
                // Cluster scope when a cluster is configured, else cell and node; with defaults
                // the scope is /Cell:CoreCell/Node:ICFMNode.
                if (m_clusterName != null && !m_clusterName.isEmpty())
                {
                    scope = String.format("/ServerCluster:%s", m_clusterName);
                }
                else
                {
                    scope = String.format("/Cell:%s/Node:%s", m_cellName, m_nodeName);
                }

                // Each value is escaped and wrapped in backslash-quotes because the whole
                // attribute string is written inside a double-quoted Jython literal; name Q1
                // becomes -name \"Q1\" in the script.
                String attributes = " -name \\\"" + escapeJython(queue.getName()) + "\\\"";
                attributes = attributes + " -jndiName \\\"" + escapeJython(queue.getJndiName()) + "\\\"";
                attributes = attributes + " -queueName \\\"" + escapeJython(queue.getQueueName()) + "\\\"";

                // An empty queue manager falls back to the configured default, CFQM unless
                // CF.MQ.QMGR is set.
                if (null != queue.getQmgr() && !(queue.getQmgr()).isEmpty())
                {
                    attributes = attributes + " -qmgr \\\"" + escapeJython(queue.getQmgr()) + "\\\"";
                }
                else
                {
                    attributes = attributes + " -qmgr \\\"" + m_qmgrName + "\\\"";
                }

                if (null != queue.getDescription() && !(queue.getDescription()).isEmpty())
                {
                    attributes = attributes + " -description \\\"" + escapeJython(queue.getDescription()) + "\\\"";
                }
                else
                {
                    attributes = attributes + " -description \\\"from Deployment Manager\\\"";
                }

                // Make it persistent 
                attributes = attributes + " -persistence \\\"APP\\\"";

                // The script name is the same for each queue, but each queue writes into its own
                // folder.
                String scriptName = "createMDBQueue.py";
                try
                {
                    // The script is written and run against the configured host; a false result
                    // from wsadmin is raised as an Exception carrying the script name, so both
                    // write and run errors end in the catch.
                    String scriptFullPath = createWMQQueueScript(tmpFolder, scriptName, scope, queueName, attributes);
                    if (!this.executeWSAdminScript(scriptFullPath, tmpFolder.getPath(), "createMDBQueue.txt")) throw new Exception(scriptName); //$NON-NLS-1$
                }
                catch (Exception e)
                {
                    LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
                    LOGGER.exiting(CLS, methodName);
                    return false;
                }
            }
        }
        // An empty queue list succeeds without running wsadmin.
        LOGGER.exiting(CLS, methodName);
        return true;
    }

    /**
     * Create the MDB activation specification
     * 
     *
     * @param depAssetStatus The deployable asset status 
     * @param sbProgress The string builder object 
     * @return True or false of successful or failed
     */

    private boolean createMDBActivationSpecification(DeployableAssetStatus depAssetStatus, StringBuilder sbProgress)
    {
        final String methodName = "createMDBActivationSpecification"; //$NON-NLS-1$
        LOGGER.entering(CLS, methodName);

        final DeployableAsset<?> depAsset = depAssetStatus.getObject();
        // Follows the same per-item folder, script and stop-on-first-failure pattern as the queue
        // creation.
        final Application application = (com.ibm.cf.contentpack.iuc.Application) depAsset.getObject();

        List<MDBActivationSpec> activationSpecList = application.getMdbActivationSpec();

        for (MDBActivationSpec activationSpec : activationSpecList)
        {
            if (null != activationSpec)
            {
                File tmpFolder = null;
                try
                {
                    File f = new File(m_properties.getProperty("CF.DM.AGENT.WORK.DIRECTORY")); //$NON-NLS-1$
                    tmpFolder = ZFileUtil.createDir(f, "CFMApp-", "");
                }
                catch (IOException e)
                {
                    LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
                    LOGGER.exiting(CLS, methodName);
                    return false;
                }

                String specName = activationSpec.getName();
                String scope = null;
                if (m_clusterName != null && !m_clusterName.isEmpty())
                {
                    // Unlike the queue scope, this one already includes the WebSphere MQ JMS
                    // provider, because the script passes it straight to AdminConfig.getid as the
                    // parent for the new spec.
                    scope = String.format("/ServerCluster:%s/JMSProvider:WebSphere MQ JMS Provider/", m_clusterName);
                }
                else
                {
                    scope = String.format("/Cell:%s/Node:%s/JMSProvider:WebSphere MQ JMS Provider/", m_cellName, m_nodeName);
                }

                // Name, JNDI name and destination JNDI name are always written; each later
                // attribute is written from the spec or from a default.
                String attributes = " -name \\\"" + escapeJython(activationSpec.getName()) + "\\\"";
                attributes = attributes + " -jndiName \\\"" + escapeJython(activationSpec.getJndiName()) + "\\\"";
                attributes = attributes + " -destinationJndiName \\\"" + escapeJython(activationSpec.getDestinationJndiName()) + "\\\"";

                if (null != activationSpec.getDestinationType() && !(activationSpec.getDestinationType()).isEmpty())
                {
                    attributes = attributes + " -destinationType \\\"" + escapeJython(activationSpec.getDestinationType()) + "\\\"";
                }
                else
                {
                    // Default destination type when the spec leaves it empty.
                    attributes = attributes + " -destinationType \\\"javax.jms.Queue\\\"";
                }

                if (null != activationSpec.getDescription() && !(activationSpec.getDescription()).isEmpty())
                {
                    attributes = attributes + " -description \\\"" + escapeJython(activationSpec.getDescription()) + "\\\"";
                }
                else
                {
                    attributes = attributes + " -description \\\"from DeploymentManager\\\"";
                }

                if (null != activationSpec.getMessageSelector() && !(activationSpec.getMessageSelector()).isEmpty())
                {
                    attributes = attributes + " -messageSelector \\\"" + escapeJython(activationSpec.getMessageSelector()) + "\\\"";
                }
                else
                {
                    // An empty selector is still written as -messageSelector \"\".
                    attributes = attributes + " -messageSelector \\\"\\\"";
                }

                if (null != activationSpec.getQmgrName() && !(activationSpec.getQmgrName()).isEmpty())
                {
                    attributes = attributes + " -qmgrName \\\"" + escapeJython(activationSpec.getQmgrName()) + "\\\"";
                }
                else
                {
                    attributes = attributes + " -qmgrName \\\"" + m_qmgrName + "\\\"";
                }

                if (null != activationSpec.getWmqTransportType() && !(activationSpec.getWmqTransportType()).isEmpty())
                {
                    attributes = attributes + " -wmqTransportType \\\"" + escapeJython(activationSpec.getWmqTransportType()) + "\\\"";
                }
                else
                {
                    // Defaults to client transport, which uses the host, port and channel values
                    // below.
                    attributes = attributes + " -wmqTransportType \\\"CLIENT\\\"";
                }

                if (null != activationSpec.getQmgrSvrconnChannel() && !(activationSpec.getQmgrSvrconnChannel()).isEmpty())
                {
                    attributes = attributes + " -qmgrSvrconnChannel \\\"" + escapeJython(activationSpec.getQmgrSvrconnChannel()) + "\\\"";
                }
                else
                {
                    attributes = attributes + " -qmgrSvrconnChannel \\\"" + m_qmgrChannel + "\\\"";
                }

                if (null != activationSpec.getQmgrHostname() && !(activationSpec.getQmgrHostname()).isEmpty())
                {
                    attributes = attributes + " -qmgrHostname \\\"" + escapeJython(activationSpec.getQmgrHostname()) + "\\\"";
                }
                else
                {
                    attributes = attributes + " -qmgrHostname \\\"" + m_qmgrHost + "\\\"";
                }

                if (null != activationSpec.getQmgrPortNumber() && !(activationSpec.getQmgrPortNumber()).isEmpty())
                {
                    attributes = attributes + " -qmgrPortNumber \\\"" + escapeJython(activationSpec.getQmgrPortNumber()) + "\\\"";
                }
                else
                {
                    attributes = attributes + " -qmgrPortNumber \\\"" + m_qmgrPort + "\\\"";
                }

                if (null != activationSpec.getStopEndpointIfDeliveryFails() && !(activationSpec.getStopEndpointIfDeliveryFails()).isEmpty())
                {
                    attributes = attributes + " -stopEndpointIfDeliveryFails \\\"" + escapeJython(activationSpec.getStopEndpointIfDeliveryFails()) + "\\\"";
                }
                else
                {
                    attributes = attributes + " -stopEndpointIfDeliveryFails \\\"false\\\"";
                }

                if (null != activationSpec.getAuthAlias() && !(activationSpec.getAuthAlias()).isEmpty())
                {
                    attributes = attributes + " -authAlias \\\"" + escapeJython(activationSpec.getAuthAlias()) + "\\\"";
                }
                else
                {
                    // Falls back to CFMQUser unless CF.DM.MQ.AUTH.ALIAS overrides it.
                    attributes = attributes + " -authAlias \\\"" + m_mqAuthAlias + "\\\"";
                }

                String scriptName = "createMDBActivationSpec.py";
                try
                {
                    String scriptFullPath = createWMQActivationSpecScript(tmpFolder, scriptName, scope, specName, attributes);
                    // A non-zero wsadmin exit is turned into an Exception so that it is logged and
                    // returns false like a write error.
                    if (!this.executeWSAdminScript(scriptFullPath, tmpFolder.getPath(), "createMDBActivationSpecification.txt")) throw new Exception(scriptName); //$NON-NLS-1$
                }
                catch (Exception e)
                {
                    LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
                    LOGGER.exiting(CLS, methodName);
                    return false;
                }
            }
        }
        LOGGER.exiting(CLS, methodName);
        return true;
    }

    /**
     * Create a MDB installation
     * 
     * @param depAssetStatus The deployable asset status 
     * @param sbProgress  The string builder object 
     * @return The true or false of successful or failed
     */
    private boolean createMDBInstallation(DeployableAssetStatus depAssetStatus, StringBuilder sbProgress)
    {
        final String methodName = "createMDBInstallation"; //$NON-NLS-1$
        LOGGER.entering(CLS, methodName);

        final DeployableAsset<?> depAsset = depAssetStatus.getObject();
        final Application application = (com.ibm.cf.contentpack.iuc.Application) depAsset.getObject();

        // A null application is treated as nothing to install and succeeds.
        if (application != null)
        {
            File tmpFolder = null;
            try
            {
                File f = new File(m_properties.getProperty("CF.DM.AGENT.WORK.DIRECTORY")); //$NON-NLS-1$
                tmpFolder = ZFileUtil.createDir(f, "CFMApp-", "");
            }
            catch (IOException e)
            {
                LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
                LOGGER.exiting(CLS, methodName);
                return false;
            }
            // The EAR installed is the asset's work file itself, given by absolute path.
            String earFile = depAssetStatus.getWorkFile().getAbsolutePath();
            String appName = application.getName();

            // The install options start with the quoted application name; the target is then
            // either the cluster or the current server.
            String installcmd = "-appname \\\"" + escapeJython(appName) + "\\\"";

            if (m_clusterName != null && !m_clusterName.isEmpty())
            {
                installcmd = installcmd + " -cluster " + m_clusterName;
            }
            else
            {
                installcmd = installcmd + " -server " + m_serverName;
            }

            // map all web modules to default_host
            installcmd = installcmd + " -MapWebModToVH [[ .* .* default_host ]]";

            List<MapRunAsRolesToUser> mapRunAsRolesToUserList = application.getMapRunasRolesUser();
            // Run-as roles become a nested list: role R whose alias gives user u and password p
            // adds [R u p], and a role without an alias adds [R].
            if (!mapRunAsRolesToUserList.isEmpty())
            {
                installcmd = installcmd + " -MapRunAsRolesToUsers [";
                for (MapRunAsRolesToUser mapRunAsRolesToUser : mapRunAsRolesToUserList)
                {
                    installcmd = installcmd + "[";
                    installcmd = installcmd + escapeJython(mapRunAsRolesToUser.getRole());

                    String alias = mapRunAsRolesToUser.getJ2Calias();
                    if (alias != null)
                    {
                        J2CAuthAlias authAlias = new J2CAuthAlias(alias);

                        try
                        {
                            // Credentials are read from the alias for each role, and the password
                            // is written into the install options and so into the script file.
                            final PasswordCredential pwc = authAlias.getCredentials();

                            installcmd = installcmd + " " + escapeJython(pwc.getUserName());
                            installcmd = installcmd + " " + escapeJython(new String(pwc.getPassword()));
                        }
                        catch (NotImplementedException e)
                        {
                            LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
                            installcmd = installcmd + " exception NotImplementedException";
                        }
                        catch (LoginException e)
                        {
                            LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
                            installcmd = installcmd + " exception LoginException";
                        }
                    }
                    installcmd = installcmd + "]";
                }
                installcmd = installcmd + "]";
            }

            // resource reference to EJB mappings

            List<MapResRefToEJB> mapResRefToEJBList = application.getMapResrefEjb();
            // Each mapping adds one bracketed entry of nine space-separated fields: module and
            // bean quoted, then uri, resource reference, resource type, target JNDI name, login
            // configuration and properties unquoted, and extended data properties quoted.
            if (!mapResRefToEJBList.isEmpty())
            {
                installcmd = installcmd + " -MapResRefToEJB [";
                for (MapResRefToEJB mapResRefToEJB : mapResRefToEJBList)
                {
                    installcmd = installcmd + "[";

                    installcmd = installcmd + " \\\"" + escapeJython(mapResRefToEJB.getModule()) + "\\\" ";
                    installcmd = installcmd + " \\\"" + escapeJython(mapResRefToEJB.getBean()) + "\\\" ";
                    installcmd = installcmd + " " + escapeJython(mapResRefToEJB.getUri());
                    installcmd = installcmd + " " + escapeJython(mapResRefToEJB.getResourceRef());
                    installcmd = installcmd + " " + escapeJython(mapResRefToEJB.getResourceType());
                    installcmd = installcmd + " " + escapeJython(mapResRefToEJB.getTargetResJNDIName());
                    installcmd = installcmd + " " + escapeJython(mapResRefToEJB.getLoginConfName());
                    installcmd = installcmd + " " + escapeJython(mapResRefToEJB.getProps());
                    installcmd = installcmd + " \\\"" + escapeJython(mapResRefToEJB.getExtDataProps()) + "\\\" ";

                    installcmd = installcmd + "]";
                }
                installcmd = installcmd + "]";

            }

            // The script is written and run in this asset's own temporary folder, and the finally
            // block removes it after the run whether or not the run succeeded.
            String scriptName = "createMDBInstallation.py";
            try
            {
                // A write failure or a non-zero wsadmin exit both end in the catch and return
                // false.
                String scriptFullPath = createAdminAppInstallScript(tmpFolder, scriptName, earFile, installcmd, appName);
                if (!this.executeWSAdminScript(scriptFullPath, tmpFolder.getPath(), "createMDBInstallation.txt")) throw new Exception(scriptName); //$NON-NLS-1$
            }
            catch (Exception e)
            {
                LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
                LOGGER.exiting(CLS, methodName);
                return false;
            }
            finally
            {
                // the script may hold run-as passwords, so it is not kept once run
                new File(tmpFolder, scriptName).delete();
            }
        }
        LOGGER.exiting(CLS, methodName);
        return true;
    }

    /**
     * Writes a Jython script that looks up the provider at the given scope and the queue by name
     * under that scope's WebSphere MQ JMS provider, and creates and saves the queue only when the
     * lookup is empty, so a rerun leaves an existing queue as it is. The queue name is escaped
     * here for the single-quoted getid literal, while the attribute string is inserted as given
     * inside a double-quoted list entry, relying on the caller's escaping. Returns the script's
     * absolute path.
     */
    private String createWMQQueueScript(File folderLocation, String scriptName, String scope, String queueName, String queueAttributes) throws Exception
    {
        final String methodName = "createWMQQueueScript"; //$NON-NLS-1$
        LOGGER.entering(CLS, methodName);

        // Escaped for the single-quoted AdminConfig.getid argument.
        queueName = escapeJython(queueName);

        BufferedWriter writer = null;
        File file = new File(folderLocation, scriptName);
        final StringBuilder b = new StringBuilder();
        b.append("providerId = AdminConfig.getid('" + scope + "')\n");
        b.append("queueId = AdminConfig.getid('" + scope + "/JMSProvider:WebSphere MQ JMS Provider/MQQueue:" + queueName + "')\n");
        b.append("if len(queueId) == 0 :\n");
        // The attribute string goes in as one double-quoted element, so its inner quotes must
        // already be backslash-escaped by the caller.
        b.append("\tAdminTask.createWMQQueue(providerId,[\"" + queueAttributes + "\"])\n");
        b.append("\tAdminConfig.save()\n");
        // Looked up again after saving so that the printed id is the new queue's.
        b.append("\tqueueId = AdminConfig.getid('" + scope + "/JMSProvider:WebSphere MQ JMS Provider/MQQueue:" + queueName + "')\n");
        b.append("\tprint \"Queue created: \" + queueId\n");
        b.append("else :\n");
        b.append("\tprint \"Queue exists: \" + queueId\n");
        final String fileContents = b.toString();

        // The whole script, including the attribute values, is logged at INFO.
        String msg = String.format("%s, %s", file.getAbsolutePath(), fileContents);
        LOGGER.logp(Level.INFO, CLS, "createWMQQueueScript", msg); //$NON-NLS-1$

        try
        {
            // FileWriter replaces any existing file and uses the platform default encoding; the
            // finally block closes the writer even when the write fails.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(fileContents);
        }
        finally
        {
            if (null != writer)
            {
                writer.close();
            }
        }
        LOGGER.exiting(CLS, methodName);
        return file.getAbsolutePath();
    }

    /**
     * Writes a Jython script in the same create-if-absent form as the queue script, but the
     * existence check looks for a J2CActivationSpec by name across the whole configuration rather
     * than under the scope, so a spec of that name anywhere counts as existing. Returns the
     * script's absolute path.
     */
    private String createWMQActivationSpecScript(File folderLocation, String scriptName, String scope, String actSpecName, String actSpecAttributes) throws Exception
    {
        final String methodName = "createWMQActivationSpecScript"; //$NON-NLS-1$
        LOGGER.entering(CLS, methodName);

        actSpecName = escapeJython(actSpecName);

        BufferedWriter writer = null;
        File file = new File(folderLocation, scriptName);
        final StringBuilder b = new StringBuilder();
        b.append("providerId = AdminConfig.getid('" + scope + "')\n");
        // Only the name is used in this lookup; the scope is used just for the provider the spec
        // is created under.
        b.append("actSpecId = AdminConfig.getid('/J2CActivationSpec:" + actSpecName + "')\n");
        b.append("if len(actSpecId) == 0 :\n");
        b.append("\tAdminTask.createWMQActivationSpec(providerId,[\"" + actSpecAttributes + "\"])\n");
        b.append("\tAdminConfig.save()\n");
        b.append("\tactSpecId = AdminConfig.getid('/J2CActivationSpec:" + actSpecName + "')\n");
        b.append("\tprint \"ActivationSpecification created: \" + actSpecId\n");
        b.append("else :\n");
        b.append("\tprint \"ActivationSpecification exists: \" + actSpecId\n");
        final String fileContents = b.toString();

        String msg = String.format("%s, %s", file.getAbsolutePath(), fileContents);
        LOGGER.logp(Level.INFO, CLS, "createWMQActivationSpecScript", msg); //$NON-NLS-1$

        try
        {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(fileContents);
        }
        finally
        {
            if (null != writer)
            {
                writer.close();
            }
        }
        LOGGER.exiting(CLS, methodName);
        return file.getAbsolutePath();
    }

    /**
     * Writes a Jython script that installs the EAR when no deployment of the application name
     * exists and otherwise updates its full contents. In a cluster both paths wait for the
     * application to become ready and then sync active nodes. Only the install path starts the
     * application through the ApplicationManager of the configured cell, node and server. Returns
     * the script's absolute path.
     */
    private String createAdminAppInstallScript(File folderLocation, String scriptName, String earFullPath, String installCmd, String appName) throws Exception
    {
        final String methodName = "createAdminAppInstallScript"; //$NON-NLS-1$
        LOGGER.entering(CLS, methodName);

        // Path and name are escaped for the single-quoted literals they appear in; installCmd was
        // escaped by its caller.
        earFullPath = escapeJython(earFullPath);
        appName = escapeJython(appName);

        BufferedWriter writer = null;
        File file = new File(folderLocation, scriptName);
        final StringBuilder b = new StringBuilder();

        b.append("import time\n");
        b.append("installEarPath = '" + earFullPath + "'\n");
        b.append("applicationId = AdminConfig.getid('/Deployment:" + appName + "/')\n");
        b.append("if len(applicationId) == 0 :\n");
        // The install options are passed as one double-quoted element.
        b.append("\tAdminApp.install(installEarPath, [\"" + installCmd + "\"])\n");
        b.append("\tAdminConfig.save()\n");

        if (m_clusterName != null && !m_clusterName.isEmpty())
        {
            // The counter starts at 1 and the loop runs while it is below 10, so there are at most
            // nine checks 5 seconds apart, about 45 seconds, before the sync proceeds whether or
            // not the application is ready.
            b.append("\tresult = AdminApp.isAppReady('" + appName + "')\n");
            b.append("\tcontroller = 1\n");
            b.append("\twhile (result == \"false\" and controller < 10):\n");
            b.append("\t\t#Wait 5 seconds before checking again\n");
            b.append("\t\ttime.sleep(5)\n");
            b.append("\t\tresult = AdminApp.isAppReady('" + appName + "')\n");
            b.append("\t\tprint \"Application Installation not ready to start yet:" + appName + "\"\n");
            b.append("\t\tcontroller+=1\n");
            b.append("\tprint \"Application Installation syncing: " + appName + "\"\n");
            b.append("\tAdminNodeManagement.syncActiveNodes()\n");
        }

        b.append("\tapplicationId = AdminConfig.getid('/Deployment:" + appName + "/')\n");
        b.append("\tprint \"Application Installation applicationId: \" + applicationId\n");

        b.append("\tprint \"Application Installation created: " + appName + "\"\n");

        // Finds the ApplicationManager MBean of the configured server to start the newly installed
        // application.
        b.append("\tappManager = AdminControl.queryNames('cell=" + m_cellName + ",node=" + m_nodeName + ",type=ApplicationManager,process=" + m_serverName + ",*')\n");
        b.append("\tprint \"Application Installation starting: " + appName + "\"\n");
        b.append("\tAdminControl.invoke(appManager, 'startApplication', '" + appName + "')\n");

        b.append("else :\n");
        // The update replaces the application's contents with the EAR and passes
        // -update.ignore.new; this path does not start the application.
        b.append("\tAdminApp.update( '" + appName + "', 'app', '[ -operation update -contents \"' + installEarPath + '\" -update.ignore.new]' )\n");
        b.append("\tAdminConfig.save()\n");

        if (m_clusterName != null && !m_clusterName.isEmpty())
        {
            b.append("\tresult = AdminApp.isAppReady('" + appName + "')\n");
            b.append("\tcontroller = 1\n");
            b.append("\twhile (result == \"false\" and controller < 10):\n");
            b.append("\t\t#Wait 5 seconds before checking again\n");
            b.append("\t\ttime.sleep(5)\n");
            b.append("\t\tresult = AdminApp.isAppReady('" + appName + "')\n");
            b.append("\t\tprint \"Application Installation not ready to start yet: " + appName + "... \"\n");
            b.append("\t\tcontroller+=1\n");
            b.append("\tprint \"Application Installation syncing:" + appName + "\"\n");
            b.append("\tAdminNodeManagement.syncActiveNodes()\n");
        }

        b.append("\tapplicationId = AdminConfig.getid('/Deployment:" + appName + "/')\n");
        b.append("\tprint \"Application Installation applicationId: \" + applicationId\n");
        b.append("\tprint \"Application Installation completed:" + appName + "\"\n");

        final String fileContents = b.toString();

        // the install command may hold run-as credentials, so only the path is logged
        String msg = String.format("%s", file.getAbsolutePath());
        LOGGER.logp(Level.INFO, CLS, "createAdminAppInstallScript", msg); //$NON-NLS-1$

        try
        {
            // Written with the same overwrite and close handling as the other script writers.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(fileContents);
        }
        finally
        {
            if (null != writer)
            {
                writer.close();
            }
        }
        LOGGER.exiting(CLS, methodName);
        return file.getAbsolutePath();
    }

    /**
     * Runs a Jython script through wsadmin against the configured host and SOAP port.
     * 
     * @param scriptFullPath Path to the Jython script.
     * @param tempDirectory The folder for the trace file.
     * @param tracefileName The name of the trace file.
     * @return Return true if wsadmin exits with status 0. Otherwise false.
     */
    private boolean executeWSAdminScript(String scriptFullPath, String tempDirectory, String tracefileName)
    {
        final String methodName = "executeWSAdminScript"; //$NON-NLS-1$
        LOGGER.entering(CLS, methodName);

        Runtime runTime = Runtime.getRuntime();

        // The command is the configured WAS bin directory joined with the wsadmin script name, for
        // example /opt/IBM/WebSphere/AppServer/bin/wsadmin.sh with the defaults.
        String path = m_wasHome;
        String cmd = path + File.separator + m_wsadminCmd;
        String tracefile = tempDirectory + File.separator + tracefileName;

        // An argument array is used, so each value reaches wsadmin as one argument and spaces in
        // paths or the password do not split it. The trace output is appended to a file in the
        // script's own folder.
        final String[] cmdArray = { cmd,
                        "-host", m_host, //$NON-NLS-1$ 
                        "-port", m_soapPort, //$NON-NLS-1$ 
                        "-username", m_username, //$NON-NLS-1$ 
                        "-password", m_password, //$NON-NLS-1$
                        "-f", scriptFullPath, //$NON-NLS-1$ 
                        "-lang", "jython", //$NON-NLS-1$ //$NON-NLS-2$
                        "-tracefile", tracefile, //$NON-NLS-1$ 
                        "-appendtrace", "true" }; //$NON-NLS-1$ //$NON-NLS-2$

        // The logged command line has each password occurrence that follows a space replaced by
        // <password>.
        LOGGER.logp(Level.INFO, CLS, methodName, String.join(" ", cmdArray).replace(" " + m_password, " <password>")); //$NON-NLS-1$ //$NON-NLS-2$

        Process process = null;
        boolean bSuccess = false;
        try
        {
            // Blocks until wsadmin exits; there is no timeout.
            process = runTime.exec(cmdArray);

            int status = process.waitFor();
            // Only exit status 0 counts as success; the script's own output is not inspected.
            if (status == 0)
            {
                bSuccess = true;
            }
        }
        catch (IOException e)
        {
            // Reached when the command cannot be started; interruption while waiting falls into
            // the general catch. Both return false.
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
            LOGGER.exiting(CLS, methodName);
            return bSuccess;
        }
        catch (Exception e)
        {
            LOGGER.logp(Level.SEVERE, CLS, methodName, e.toString());
            LOGGER.exiting(CLS, methodName);
            return bSuccess;
        }
        LOGGER.exiting(CLS, methodName);
        return bSuccess;
    }

    /**
     * Reads the credentials and the WAS, MQ and batch settings from the properties.
     */
    private void prepSysProps() throws DAOException, NotImplementedException, LoginException
    {
        final String methodName = "prepSysProps"; //$NON-NLS-1$
        LOGGER.entering(CLS, methodName);

        // With no alias configured the WAS credentials stay as they were, null on the first run.
        String wasJ2calias = checkProperty("CF.DM.WAS.REST.J2CALIAS", "");
        if (wasJ2calias.length() > 0)
        {
            J2CAuthAlias authAlias = new J2CAuthAlias(wasJ2calias);

            // Credential lookup failures propagate to doWork, which fails the whole run.
            final PasswordCredential pwc = authAlias.getCredentials();
            m_username = pwc.getUserName();
            m_password = new String(pwc.getPassword());
        }

        // Only the user name is logged, never the password.
        logProperty("m_username", m_username);

        String batchJ2calias = checkProperty("CF.DM.BATCH.REST.J2CALIAS", "");
        if (batchJ2calias.length() > 0)
        {
            J2CAuthAlias authAlias = new J2CAuthAlias(batchJ2calias);

            final PasswordCredential pwc = authAlias.getCredentials();
            m_batchUsername = pwc.getUserName();
            m_batchPassword = new String(pwc.getPassword());
        }
        else
        {
            // Without a batch alias the batch scheduler is reached with the WAS credentials.
            m_batchUsername = m_username;
            m_batchPassword = m_password;

        }

        logProperty("m_batchUsername", m_batchUsername);

        // Each setting keeps its current value unless the property is set and non-empty; because
        // doWork has already loaded AdminService values, a property always wins over them.
        m_soapPort = checkProperty("CF.DM.WAS.SOAP.PORT", m_soapPort); //$NON-NLS-1$
        m_host = checkProperty("CF.DM.WAS.SOAP.HOST", m_host); //$NON-NLS-1$
        m_nodeName = checkProperty("CF.DM.WAS.NODE", m_nodeName); //$NON-NLS-1$
        m_cellName = checkProperty("CF.DM.WAS.CELL", m_cellName); //$NON-NLS-1$
        m_serverName = checkProperty("CF.DM.WAS.SERVER", m_serverName); //$NON-NLS-1$
        m_clusterName = checkProperty("CF.DM.WAS.CLUSTER", m_clusterName); //$NON-NLS-1$
        m_qmgrName = checkProperty("CF.MQ.QMGR", m_qmgrName); //$NON-NLS-1$
        m_qmgrPort = checkProperty("CF.MQ.PORT", m_qmgrPort); //$NON-NLS-1$
        m_qmgrHost = checkProperty("CF.MQ.HOST", m_qmgrHost); //$NON-NLS-1$
        m_qmgrChannel = checkProperty("CF.MQ.CHANNEL", m_qmgrChannel); //$NON-NLS-1$
        m_wasHome = checkProperty("CF.DM.WAS.HOME", m_wasHome); //$NON-NLS-1$
        m_wsadminCmd = checkProperty("CF.DM.WSADMIN.CMD", m_wsadminCmd); //$NON-NLS-1$
        m_mqAuthAlias = checkProperty("CF.DM.MQ.AUTH.ALIAS", m_mqAuthAlias); //$NON-NLS-1$
        m_iiopPort = checkProperty("CF.DM.BATCH.IIOP.PORT", m_iiopPort);

        m_batchNodeName = checkProperty("CF.DM.BATCH.WAS.NODE", m_batchNodeName);
        m_batchServerName = checkProperty("CF.DM.BATCH.WAS.SERVERNAME", m_batchServerName);

        // The batch server property may be a URL; when the built URI has a host, only that host is
        // kept for the IIOP URL.
        m_batchServer = checkProperty("CF.REST.APPSERVER.URL", m_batchServer);
        m_uri = UriBuilder.fromPath(m_batchServer).build("").normalize();
        String hostname = m_uri.getHost();
        if (hostname != null && hostname.length() > 0)
        {
            m_batchServer = hostname;
        }

        logProperty("m_batchServer", m_batchServer);

        LOGGER.exiting(CLS, methodName);
    }

    /**
     * Backslash-escapes backslashes and both quote characters, and writes control characters and
     * DEL as \xNN, so the value can sit inside a single- or double-quoted Jython literal without
     * ending it. For example a'b becomes a\'b and a tab becomes \x09.
     */
    private static String escapeJython(String value)
    {
        // A null value becomes the text null rather than throwing.
        final String s = String.valueOf(value);
        final StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            final char c = s.charAt(i);
            if (c == '\\' || c == '"' || c == '\'')
            {
                sb.append('\\').append(c);
            }
            else if (c < 0x20 || c == 0x7f)
            {
                sb.append(String.format("\\x%02x", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Logs one name and value pair at INFO; callers here pass user names and settings but no
     * password.
     */
    private void logProperty(String propertyName, String propertyValue)
    {
        String methodName = "logProperty";
        String msg = String.format("name=%s,value=%s", propertyName, propertyValue);
        LOGGER.logp(Level.INFO, CLS, methodName, msg); //$NON-NLS-1$
    }

    /**
     * Returns the property when it is set and non-empty, otherwise the given default, and logs
     * whichever is returned; with CF.DM.WAS.SOAP.PORT unset and default 8879, it returns 8879.
     */
    private String checkProperty(String propertyName, String propertyValue)
    {
        String value = m_properties.getProperty(propertyName);
        if (value != null && value.length() > 0)
        {
            propertyValue = value;
        }
        logProperty(propertyName, propertyValue);
        return propertyValue;
    }
}
