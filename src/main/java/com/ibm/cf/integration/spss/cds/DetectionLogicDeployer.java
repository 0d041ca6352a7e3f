/*
 * Deploys detection logic to a content repository reached through one web-service proxy, which the
 * constructor points at the endpoint and credentials before any other call. Export files go in and
 * out through importPES and exportPES; importPES polls the transfer until it leaves the
 * in-progress state. Data sources, servers and credentials are stored as small key=value
 * definitions through createOrUpdate, which picks create or update from a ResourceCache lookup and
 * reloads the caches afterwards. deploy walks a configuration read by readConfiguration, uploading
 * stream files with putFile and turning each modeler job into a marshalled job built from
 * stepTemplate and ModelerJobStep. main chains these steps from the command line and maps the
 * outcome to an exit code.
 */
package com.ibm.cf.integration.spss.cds;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.integration.spss.cds.exception.CreateOrAddResourceException;
import com.ibm.cf.integration.spss.cds.exception.SPSSIntegrationException;
import com.ibm.cf.integration.spss.cds.exception.TransferFailedException;
import com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration.Credential;
import com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration.Datasource;
import com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration.DeployModule;
import com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration.DeployModules;
import com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration.ImportStreamJobStep;
import com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration.ImportStreamJobStepOdbcMappingCredentialMapping;
import com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration.ImportStreamJobStepOdbcMappingDsnMapping;
import com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration.ImportStreamJobStepParameterMapping;
import com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration.JobVariable;
import com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration.ModelerJob;
import com.ibm.cf.integration.spss.cds.jaxb.detectionlogicdeployerconfiguration.Stream;
import com.ibm.cf.integration.spss.cds.jobstep.ModelerJobStep;
import com.spss.execution.schema.jaxb.Choice;
import com.spss.execution.schema.jaxb.Job;
import com.spss.execution.schema.jaxb.Node;
import com.spss.execution.schema.jaxb.Odbc;
import com.spss.execution.schema.jaxb.ScheduleParameters;
import com.spss.execution.schema.jaxb.Simple;
import com.spss.process.scheduling.schema.jaxb.AttributeValuePair;
import com.spss.process.scheduling.schema.jaxb.EventCluster;
import com.spss.process.scheduling.schema.jaxb.GenericWork;
import com.spss.repository.schema.jaxb.BinaryContent;
import com.spss.repository.schema.jaxb.File;
import com.spss.repository.schema.jaxb.Folder;
import com.spss.repository.schema.jaxb.HierarchyType;
import com.spss.repository.schema.jaxb.IdentificationSpecifier;
import com.spss.repository.schema.jaxb.ResourceID;
import com.spss.repository.schema.jaxb.ResourcePath;
import com.spss.repository.schema.jaxb.ResourceSpecifier;
import com.spss.repository.schema.jaxb.Title;
import com.spss.repository.schema.jaxb.TransferState;
import com.spss.repository.schema.jaxb.Version;
import com.spss.repository.ws.jaxws.ContentRepository;
import com.spss.repository.ws.jaxws.ContentRepositoryService;
import com.spss.util.jaxb.JaxbHelper;

import java.io.FileReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.bind.JAXBContext;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.BindingProvider;

/**
 * Deploys detection logic to the analytics repository (C&DS): imports and exports repository
 * export files (.pes), defines the data sources, servers and credentials the streams need, and,
 * from a configuration file, imports the streams of a project and builds its modeler jobs.
 * <p>
 * Command line: see {@link DetectionLogicDeployerConfiguration}; for example
 * {@code -u user -p password -h host -n port -l -i export.pes} imports a .pes file over http.
 */
public class DetectionLogicDeployer {

	/**
	 * Each MIME type is set on the repository file it tags: server, data source and credential
	 * definitions in createOrUpdate, and streams and jobs in putFile.
	 */
	public static final String MIME_MODELER_SERVER = "application/x-vnd.spss-clementine-serverdef";
	public static final String MIME_REPOSITORY_SERVER = "application/x-vnd.spss-repository-serverdef";
	public static final String MIME_DATASOURCE = "application/x-vnd.spss-datasource";
	public static final String MIME_CREDENTIAL = "application/x-vnd.spss-credential";
	public static final String MIME_STREAM = "application/x-vnd.spss-clementine-stream";
	public static final String MIME_JOB = "application/x-vnd.spss-prms-job";

	/** How often, and how many times, the state of an import is asked for. */
	private static final long TRANSFER_POLL_MS = 500;
	/**
	 * With 500 ms between polls, an import gets about 60 seconds after the first state check
	 * before it is reported as failed.
	 */
	private static final int TRANSFER_POLLS = 120;

	/**
	 * Configured once in the constructor; every repository call below goes through this proxy and
	 * its request context.
	 */
	private final ContentRepository contentRepository;

	/**
	 * The repository at host:port/urlPath, over https when the port is the https default 443.
	 */
	public DetectionLogicDeployer(String username, String password, String host, String port, String urlPath) {
		// Only the exact string "443" selects https; "8443" or " 443" gives http.
		this(username, password, host, port, urlPath, "443".equals(port));
	}

	public DetectionLogicDeployer(String username, String password, String host, String port, String urlPath, boolean https) {
		String path = urlPath == null ? "" : urlPath;
		String endpoint = (https ? "https://" : "http://") + host + ":" + port + (path.startsWith("/") ? "" : "/") + path;
		contentRepository = new ContentRepositoryService().getContentRepository();
		// Values put in the request context apply to every later call made through this proxy.
		Map<String, Object> context = ((BindingProvider) contentRepository).getRequestContext();
		context.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		context.put(BindingProvider.USERNAME_PROPERTY, username);
		context.put(BindingProvider.PASSWORD_PROPERTY, password);
		// Only the endpoint and user name are logged; the password is left out.
		_logger.logp(Level.INFO, sourceClass, "DetectionLogicDeployer", "endpoint=" + endpoint + ",user=" + username);
	}

	/**
	 * Returns the proxy already set up with endpoint and credentials, so callers share its request
	 * context.
	 */
	public ContentRepository getContentRepository() {
		return contentRepository;
	}

	// ---------------------------------------------------------------- export files

	/**
	 * Imports a repository export file into the repository root; its entries keep their folders.
	 */
	public void importPES(Path pesFile) throws SPSSIntegrationException, TransferFailedException {
		final String sourceMethod = "importPES";
		_logger.entering(sourceClass, sourceMethod, pesFile);
		TransferState state;
		try {
			RepositoryFile archive = new RepositoryFile(new File());
			archive.attachFile(contentRepository, pesFile.toFile());
			// The archive goes into the root of the content hierarchy and the call returns a
			// transfer id, used below to follow the asynchronous import.
			String transferId = contentRepository.importResource(folder(HierarchyType.CONTENT, "/"), archive.repositoryFile.getBinaryContent());
			state = contentRepository.getTransferState(transferId);
			// The loop stops as soon as the state is anything but IN_PROGRESS; if it is still in
			// progress after the last poll, the check below reports it as a failed transfer.
			for (int i = 0; state == TransferState.IN_PROGRESS && i < TRANSFER_POLLS; i++) {
				Thread.sleep(TRANSFER_POLL_MS);
				state = contentRepository.getTransferState(transferId);
			}
		} catch (Exception e) {
			// Repository errors and an interrupted sleep end up here and are wrapped, while a
			// finished but unsuccessful transfer is reported by the check below instead.
			_logger.logp(Level.SEVERE, sourceClass, sourceMethod, e.toString());
			throw new SPSSIntegrationException(e);
		}
		// This check sits outside the try so that TransferFailedException reaches the caller with
		// its state rather than wrapped in SPSSIntegrationException.
		if (state != TransferState.COMPLETED) {
			throw new TransferFailedException(state);
		}
		// Only a completed import reloads the caches, so later name lookups see the imported
		// resources.
		ResourceCache.reloadCaches();
		_logger.exiting(sourceClass, sourceMethod, state);
	}

	/**
	 * Writes the folder or file at repositoryPath of the repository to an export file.
	 */
	public void exportPES(Path pesFile, String repositoryPath) throws SPSSIntegrationException {
		final String sourceMethod = "exportPES";
		_logger.entering(sourceClass, sourceMethod, new Object[] { pesFile, repositoryPath });
		try {
			// The path is looked up in the content hierarchy, whether it names a folder or a file.
			BinaryContent content = contentRepository.exportResource(folder(HierarchyType.CONTENT, repositoryPath));
			// Files.write creates the export file or truncates an existing one before writing.
			Files.write(pesFile, content.getContent());
		} catch (Exception e) {
			_logger.logp(Level.SEVERE, sourceClass, sourceMethod, e.toString());
			throw new SPSSIntegrationException(e);
		}
		_logger.exiting(sourceClass, sourceMethod);
	}

	// ---------------------------------------------------------------- resources

	public void createOrUpdateDatasource(String name, String odbcDsn) throws CreateOrAddResourceException, SPSSIntegrationException {
		// The cache lookup by name decides between creating and updating; dsn "FRAUD" is stored as
		// "type=odbc\ndsn=FRAUD\n".
		createOrUpdate(HierarchyType.DATASOURCE, ResourceCache.getDatasource(contentRepository, name), name, MIME_DATASOURCE,
				"type=odbc\ndsn=" + odbcDsn + "\n");
	}

	public void createOrUpdateModelerServer(String name, String host, String port, String path, boolean ssl)
			throws CreateOrAddResourceException, SPSSIntegrationException {
		// A null data path is written as an empty value so the definition always has all four
		// keys.
		createOrUpdate(HierarchyType.SERVER, ResourceCache.getModelerServer(contentRepository, name), name, MIME_MODELER_SERVER,
				"host=" + host + "\nport=" + port + "\ndataPath=" + (path == null ? "" : path) + "\nssl=" + ssl + "\n");
	}

	public void createOrUpdateRepositoryServer(String name, String host, String port, boolean ssl)
			throws CreateOrAddResourceException, SPSSIntegrationException {
		createOrUpdate(HierarchyType.SERVER, ResourceCache.getRepositoryServer(contentRepository, name), name, MIME_REPOSITORY_SERVER,
				"host=" + host + "\nport=" + port + "\nssl=" + ssl + "\n");
	}

	/**
	 * The password is handed to the repository in the definition, to be kept there; it is not
	 * logged.
	 */
	public void createOrUpdateCredential(String name, String domain, String username, String password, String provider)
			throws CreateOrAddResourceException, SPSSIntegrationException {
		// passwordSet is true only for a non-null, non-empty password; null fields are written as
		// empty values.
		createOrUpdate(HierarchyType.CREDENTIAL, ResourceCache.getCredential(contentRepository, name), name, MIME_CREDENTIAL,
				"user=" + username + "\ndomain=" + (domain == null ? "" : domain) + "\nprovider=" + (provider == null ? "" : provider)
						+ "\npasswordSet=" + (password != null && !password.isEmpty()) + "\npassword=" + (password == null ? "" : password) + "\n");
	}

	/**
	 * Creates the definition in the root of its hierarchy, or makes a new version of the one found.
	 */
	private void createOrUpdate(HierarchyType hierarchy, ResourceSpecifier existing, String name, String mimeType, String definition)
			throws CreateOrAddResourceException, SPSSIntegrationException {
		final String sourceMethod = "createOrUpdate";
		_logger.entering(sourceClass, sourceMethod, new Object[] { hierarchy, name, mimeType });
		// New definitions always go into the root folder of their hierarchy, while an existing one
		// is updated by its id wherever it lives.
		IdentificationSpecifier parent = folder(hierarchy, "/");
		RepositoryFile file = new RepositoryFile(new File());
		file.setTitle(name);
		file.setMimeType(mimeType);
		file.attachFile(contentRepository, definition);
		ResourceSpecifier spec = new ResourceSpecifier();
		// This specifier is built only to describe the resource in the exception thrown on
		// failure.
		spec.setResource(file.repositoryFile);
		try {
			if (existing == null) {
				contentRepository.createResource(parent, file.repositoryFile);
			} else {
				contentRepository.updateResource(byId(ResourceCache.getResID(existing)), file.repositoryFile);
			}
		} catch (Exception e) {
			_logger.logp(Level.SEVERE, sourceClass, sourceMethod, e.toString());
			// The cause is logged at SEVERE just above and is not passed to the thrown exception.
			throw new CreateOrAddResourceException(parent, spec, null);
		} finally {
			// Reloading in finally keeps the caches in step with the repository even after a
			// failed call, so the next lookup does not use a stale entry.
			ResourceCache.reloadCaches();
		}
		_logger.exiting(sourceClass, sourceMethod);
	}

	// ---------------------------------------------------------------- configuration file

	/**
	 * Deploys every module of a configuration: data sources and credentials, the streams into the
	 * folder of the module's project, then one job per modeler job, each import step run on the
	 * module's modeler and repository servers with its parameters and ODBC names mapped.
	 */
	public void deploy(DeployModules modules) throws CreateOrAddResourceException, SPSSIntegrationException {
		// Modules are deployed in list order and the first failure stops the rest; whatever was
		// stored before it stays in the repository.
		for (DeployModule module : modules.getDeployModule()) {
			if (module.getDatasources() != null) {
				for (Datasource ds : module.getDatasources().getDatasource()) {
					createOrUpdateDatasource(ds.getName(), ds.getDsn());
				}
			}
			if (module.getCredentials() != null) {
				for (Credential c : module.getCredentials().getCredential()) {
					// The configuration has no domain for credentials, so an empty one is always
					// passed.
					createOrUpdateCredential(c.getName(), "", c.getUsername(), c.getPassword(), c.getProvider());
				}
			}
			// Project "fraud" gives "/fraud", the folder that receives the module's streams and
			// jobs.
			String project = "/" + module.getProject();
			ensureFolder(project);
			for (Stream stream : module.getStream()) {
				// Stream files are read from the local file system and stored under their last
				// name component, which later import steps use to find them.
				java.io.File f = new java.io.File(stream.getFile());
				try {
					putFile(project, f.getName(), MIME_STREAM, stream.getVersion(), Files.readAllBytes(f.toPath()));
				} catch (java.io.IOException e) {
					throw new SPSSIntegrationException(e);
				}
			}
			// These checks run only when the module has jobs, and before any job is stored, so a
			// missing server or credential stops the module before its jobs are written.
			if (!module.getModelerJob().isEmpty()) {
				// the jobs run on servers with credentials the repository must know
				require(module.getModelerServer() == null ? null : ResourceCache.getModelerServer(contentRepository, module.getModelerServer().getName()), "modeler server");
				require(module.getModelerServer() == null ? null : ResourceCache.getCredential(contentRepository, module.getModelerServer().getCredential()), "modeler server credential");
				require(module.getRepositoryServer() == null ? null : ResourceCache.getRepositoryServer(contentRepository, module.getRepositoryServer().getName()), "repository server");
				require(module.getRepositoryServer() == null ? null : ResourceCache.getCredential(contentRepository, module.getRepositoryServer().getCredential()), "repository server credential");
			}
			// Each modeler job becomes one event cluster named after it, with its defined
			// variables as attribute-value pairs.
			for (ModelerJob modelerJob : module.getModelerJob()) {
				EventCluster cluster = new EventCluster();
				cluster.setName(modelerJob.getName());
				for (JobVariable variable : modelerJob.getDefineVariable()) {
					AttributeValuePair pair = new AttributeValuePair();
					pair.setAttributeName(variable.getName());
					pair.setValue(variable.getValue());
					cluster.getJobVariable().add(pair);
				}
				for (ImportStreamJobStep step : modelerJob.getImportStream()) {
					// Taking the last name component matches the name the stream was uploaded
					// under, so the step refers to project + "/" + streamName in the repository.
					String streamName = new java.io.File(step.getFile()).getName();
					ModelerJobStep jobStep = new ModelerJobStep(contentRepository, new GenericWork(), stepTemplate(project + "/" + streamName, step), streamName);
					jobStep.setModelerServerAndCredentials(module.getModelerServer().getName(), module.getModelerServer().getCredential());
					jobStep.setRepositoryServerAndCredentials(module.getRepositoryServer().getName(), module.getRepositoryServer().getCredential());
					for (ImportStreamJobStepParameterMapping mapping : step.getMapParameter()) {
						// When a mapping names no job parameter, the stream parameter name is used
						// for both sides.
						jobStep.mapParameter(mapping.getStreamName(), mapping.getJobName() == null ? mapping.getStreamName() : mapping.getJobName());
					}
					if (step.getMapODBC() != null) {
						// Both maps are keyed by the name used in the stream and hold the
						// repository name; a repeated stream name keeps the last mapping.
						Map<String, String> dsn = new HashMap<String, String>();
						Map<String, String> credentials = new HashMap<String, String>();
						for (ImportStreamJobStepOdbcMappingDsnMapping m : step.getMapODBC().getMapDSN()) {
							dsn.put(m.getStreamName(), m.getCdsName());
						}
						for (ImportStreamJobStepOdbcMappingCredentialMapping m : step.getMapODBC().getMapCredentials()) {
							credentials.put(m.getStreamName(), m.getCdsName());
						}
						jobStep.mapOdbcDsnAndCredentials(dsn, credentials);
					}
					// Steps are added to the cluster in the order they appear in the
					// configuration.
					jobStep.addStepToJob(cluster);
				}
				try {
					StringWriter sw = new StringWriter();
					JaxbHelper.marshal(cluster, sw);
					// The job is stored as "<job name>.job" in UTF-8 with no version label; a new
					// version replaces an existing job with that name.
					putFile(project, modelerJob.getName() + ".job", MIME_JOB, null, sw.toString().getBytes("UTF-8"));
				} catch (Exception e) {
					throw new SPSSIntegrationException(e);
				}
			}
		}
	}

	/**
	 * The parameters of a job step running a stream: its modeler and repository server and
	 * credential choices, a node per mapped stream parameter and a database node per mapped ODBC
	 * name.
	 */
	private static Job stepTemplate(String streamPath, ImportStreamJobStep step) {
		Job job = new Job();
		// The template is named after the stream file, e.g. "/fraud/score.str" gives "score.str".
		job.setName(new java.io.File(streamPath).getName());
		job.setFile(streamPath);
		ScheduleParameters parameters = new ScheduleParameters();
		job.setScheduleParameters(parameters);
		// The server and credential choices are created without values; the two fixed nodes come
		// first, then the parameters node, then one node per ODBC mapping.
		parameters.getNode().add(node("General", "Clementine.General", choice("Clementine Server", "Clementine.General.ClementineServer"),
				choice("Credentials", "Clementine.General.Credentials")));
		parameters.getNode().add(node("Repository", "Repository.General", choice("Repository Server", "Repository.General.RepositoryServer"),
				choice("Repository Credentials", "Repository.General.Credentials")));
		// The parameters node is added even when the step maps no parameter, and then has no
		// items.
		Node params = node("Parameters", "Clementine.Parameters");
		for (ImportStreamJobStepParameterMapping mapping : step.getMapParameter()) {
			params.getNodeItem().add(node(mapping.getStreamName(), "Clementine.Parameters.Parameter",
					simple(null, "Clementine.Parameters.Parameter.Value")));
		}
		parameters.getNode().add(params);
		if (step.getMapODBC() != null) {
			// Only DSN mappings add database nodes; credential mappings add none here.
			for (ImportStreamJobStepOdbcMappingDsnMapping m : step.getMapODBC().getMapDSN()) {
				Odbc odbc = new Odbc();
				odbc.setDsn(m.getStreamName());
				parameters.getNode().add(node(m.getStreamName(), "Clementine.ODBC.DBNode", odbc,
						simple("Clementine.ODBC.DBNode.Override.DSN", null), simple("Clementine.ODBC.DBNode.Override.DSN.DisplayName", null),
						simple("Clementine.ODBC.DBNode.Override.Credential", null), simple("Clementine.ODBC.DBNode.Override.Credential.DisplayName", null)));
			}
		}
		return job;
	}

	/**
	 * The varargs items are appended in the order given, so callers decide the child order.
	 */
	private static Node node(String name, String type, Object... items) {
		Node n = new Node();
		n.setName(name);
		n.setObjectType(type);
		for (Object item : items) {
			n.getNodeItem().add(item);
		}
		return n;
	}

	/**
	 * A choice only carries a display name and object type; its value is left unset.
	 */
	private static Choice choice(String name, String type) {
		Choice c = new Choice();
		c.setName(name);
		c.setObjectType(type);
		return c;
	}

	/**
	 * Either argument may be null, as stepTemplate passes for value entries and override entries.
	 */
	private static Simple simple(String name, String type) {
		Simple s = new Simple();
		s.setName(name);
		s.setObjectType(type);
		return s;
	}

	// ---------------------------------------------------------------- repository helpers

	private static void require(ResourceSpecifier resource, String what) throws SPSSIntegrationException {
		// The message names what is missing, e.g. "The modeler server is not defined in the
		// repository", wrapped in an IllegalArgumentException.
		if (ResourceCache.getResID(resource) == null) {
			throw new SPSSIntegrationException(new IllegalArgumentException("The " + what + " is not defined in the repository"));
		}
	}

	/**
	 * Addresses a resource by path within one hierarchy; used for folders and files alike.
	 */
	private static IdentificationSpecifier folder(HierarchyType hierarchy, String path) {
		ResourcePath resourcePath = new ResourcePath();
		resourcePath.setValue(path);
		resourcePath.setHierarchyType(hierarchy);
		IdentificationSpecifier spec = new IdentificationSpecifier();
		spec.setIdentifier(resourcePath);
		return spec;
	}

	/**
	 * Addresses a resource by its repository id, as createOrUpdate does for updates.
	 */
	private static IdentificationSpecifier byId(String resId) {
		ResourceID id = new ResourceID();
		id.setValue(resId);
		IdentificationSpecifier spec = new IdentificationSpecifier();
		spec.setIdentifier(id);
		return spec;
	}

	private void ensureFolder(String path) throws SPSSIntegrationException {
		try {
			// Only the last path segment is created, so its parent must already exist: "/a/b"
			// creates folder "b" inside "/a/", and "/fraud" creates "fraud" in "/".
			if (contentRepository.getResource(folder(HierarchyType.CONTENT, path)) == null) {
				Folder f = new Folder();
				Title title = new Title();
				title.setValue(path.substring(path.lastIndexOf('/') + 1));
				f.setTitle(title);
				contentRepository.createResource(folder(HierarchyType.CONTENT, path.substring(0, path.lastIndexOf('/') + 1)), f);
			}
		} catch (Exception e) {
			throw new SPSSIntegrationException(e);
		}
	}

	/** Creates the file in the folder, or a new version of it when it is there. */
	private void putFile(String folderPath, String name, String mimeType, String versionLabel, byte[] content) throws SPSSIntegrationException {
		// The bytes are set as binary content directly, unlike createOrUpdate which attaches its
		// definition text.
		RepositoryFile file = new RepositoryFile(new File());
		file.setTitle(name);
		file.setMimeType(mimeType);
		BinaryContent binaryContent = new BinaryContent();
		binaryContent.setContent(content);
		file.repositoryFile.setBinaryContent(binaryContent);
		if (versionLabel != null) {
			Version v = new Version();
			v.getLabel().add(versionLabel);
			file.repositoryFile.setVersion(v);
		}
		try {
			// The file is looked up by its full path, e.g. "/fraud/score.str", to choose between
			// create and update.
			IdentificationSpecifier path = folder(HierarchyType.CONTENT, folderPath + "/" + name);
			if (contentRepository.getResource(path) == null) {
				contentRepository.createResource(folder(HierarchyType.CONTENT, folderPath), file.repositoryFile);
			} else {
				contentRepository.updateResource(path, file.repositoryFile);
			}
		} catch (Exception e) {
			throw new SPSSIntegrationException(e);
		}
	}

	/** Reads a configuration file (root element deployModules). */
	public static DeployModules readConfiguration(String configFile) throws Exception {
		XMLInputFactory xif = XMLInputFactory.newFactory();
		// With DTDs and external entities off, the configuration cannot pull other files or
		// definitions in through entity declarations.
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		// FileReader decodes with the platform's default charset, and try-with-resources closes it
		// even when unmarshalling throws.
		try (Reader r = new FileReader(configFile)) {
			// The context is built from the package of the generated configuration classes, so all
			// of them are known to the unmarshaller.
			JAXBContext context = JAXBContext.newInstance(DeployModules.class.getPackage().getName());
			// Unmarshalling with a declared type maps the root element to DeployModules whatever
			// its name.
			return context.createUnmarshaller().unmarshal(xif.createXMLStreamReader(new StreamSource(r)), DeployModules.class).getValue();
		}
	}

	/**
	 * Runs what the command line asks for, in this order: the configuration file, the import, the
	 * export. Exit code 0 when all of it worked, 1 otherwise.
	 */
	public static void main(String[] args) {
		DetectionLogicDeployerConfiguration configuration = new DetectionLogicDeployerConfiguration();
		// A command line that does not parse ends the program with code 1 before any connection is
		// set up.
		if (!configuration.parse(args)) {
			System.exit(1);
		}
		int rc = 0;
		try {
			// The https flag from the command line is passed explicitly, so the port 443 rule of
			// the shorter constructor does not apply here.
			DetectionLogicDeployer deployer = new DetectionLogicDeployer(configuration.username, configuration.password,
					configuration.host, configuration.port, configuration.urlPath, configuration.https);
			// An exception in one step skips every later step, so a failed deployment also
			// prevents the import and the export.
			if (configuration.configFile != null) {
				deployer.deploy(readConfiguration(configuration.configFile));
				System.out.println("Deployed " + configuration.configFile);
			}
			if (configuration.importPesFile != null) {
				deployer.importPES(Paths.get(configuration.importPesFile));
				System.out.println("Imported " + configuration.importPesFile);
			}
			if (configuration.exportPesFile != null) {
				// Without a repository path the whole content root "/" is exported.
				String path = configuration.exportPesRepositoryPath == null ? "/" : configuration.exportPesRepositoryPath;
				deployer.exportPES(Paths.get(configuration.exportPesFile), path);
				System.out.println("Exported " + path + " to " + configuration.exportPesFile);
			}
		} catch (Exception e) {
			// Exceptions without a message are shown through toString so at least their type is
			// printed.
			System.err.println("Failed: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
			rc = 1;
		}
		// System.exit is reached on both paths, with rc still 0 only when no step threw.
		System.exit(rc);
	}

	/**
	 * These statics are set when the class is loaded, before any constructor runs, so the
	 * constructor can log through them.
	 */
	private static final String sourceClass = DetectionLogicDeployer.class.getSimpleName();
	private static final String sourcePackage = DetectionLogicDeployer.class.getPackage().getName();
	/**
	 * Package plus simple name gives the fully qualified class name as the logger name.
	 */
	private static final String LOGGER_NAME = sourcePackage + "." + sourceClass;
	private static final CFMLogger _logger = CFMLogger.getLogger(LOGGER_NAME);

}// DetectionLogicDeployer class
