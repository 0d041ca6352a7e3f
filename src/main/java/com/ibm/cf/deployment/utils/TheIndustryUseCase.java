/*
 * Reads the content-pack descriptor META-INF/cfm_industryuc.xml from a pack that is either a zip
 * archive or an unpacked folder, and can generate that descriptor when it is missing. An instance
 * holds either a ZipFile or a folder; getXML calls getMetadata once and caches the parsed
 * IndustryUseCase in m_IUC. To generate, getMetadata scans the folder's top-level directories and
 * hands each to a generate* method. These methods recurse through subfolders, add one entry per
 * matching file and take ids from a shared idsBucket map; the result is then marshalled to disk.
 * The runtime half, getDeployable and getParentChildRelationship, keeps the entries whose
 * deployable is flagged autodeploy and pairs related assets. Helpers also copy broker.xml files
 * out of .bar archives and merge replacements back in.
 */
package com.ibm.cf.deployment.utils;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.contentpack.iuc.AnalysisElementRelationship;
import com.ibm.cf.contentpack.iuc.AnalysisElementRelationships;
import com.ibm.cf.contentpack.iuc.AnalysisFlow;
import com.ibm.cf.contentpack.iuc.Analytic;
import com.ibm.cf.contentpack.iuc.Analytics;
import com.ibm.cf.contentpack.iuc.Application;
import com.ibm.cf.contentpack.iuc.Applications;
import com.ibm.cf.contentpack.iuc.BaseDeploy;
import com.ibm.cf.contentpack.iuc.BrokerXMLInfo;
import com.ibm.cf.contentpack.iuc.DataImport;
import com.ibm.cf.contentpack.iuc.DataImportDefinition;
import com.ibm.cf.contentpack.iuc.DataScript;
import com.ibm.cf.contentpack.iuc.DataScripts;
import com.ibm.cf.contentpack.iuc.Deployable;
import com.ibm.cf.contentpack.iuc.DeployableType;
import com.ibm.cf.contentpack.iuc.IUCTag;
import com.ibm.cf.contentpack.iuc.IndustryUseCase;
import com.ibm.cf.contentpack.iuc.IntegrationFlow;
import com.ibm.cf.contentpack.iuc.LogicalObject;
import com.ibm.cf.contentpack.iuc.LogicalObjects;
import com.ibm.cf.contentpack.iuc.ProcessFlows;
import com.ibm.cf.contentpack.iuc.Report;
import com.ibm.cf.contentpack.iuc.Reports;
import com.ibm.cf.contentpack.iuc.RuleApp;
import com.ibm.cf.contentpack.iuc.RuleApps;
import com.ibm.cf.deployment.Constants;
import com.ibm.cf.deployment.DeployableAnalysisFlow;
import com.ibm.cf.deployment.DeployableAnalytic;
import com.ibm.cf.deployment.DeployableApplication;
import com.ibm.cf.deployment.DeployableAsset;
import com.ibm.cf.deployment.DeployableBase;
import com.ibm.cf.deployment.DeployableDataImportDefinition;
import com.ibm.cf.deployment.DeployableDataScript;
import com.ibm.cf.deployment.DeployableIntegrationFlow;
import com.ibm.cf.deployment.DeployableLogicalObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

public class TheIndustryUseCase {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\n" //$NON-NLS-1$
			+ "PID 5725-P56\n\n" + "(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$ 
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" //$NON-NLS-1$
			+ "Example Corp.\n\n";

	/**
	 * Passed as the source-class argument to every entering, exiting and logp call in this class.
	 */
	private static final String CLS = TheIndustryUseCase.class.getName();

	/**
	 * The logger is looked up by package name rather than by class name.
	 */
	private static final CFMLogger LOGGER = CFMLogger.getLogger(TheIndustryUseCase.class.getPackage().getName());

	/**
	 * Set once by the static initializer below, then copied into the autodeploy flag of every
	 * generated Deployable, so it decides which generated entries getDeployable later returns.
	 */
	private static Boolean AUTODEPLOY_DEFAULT;

	/**
	 * Prefix handed to ZFileUtil.extractFromZip for the temporary files pulled out of a zip-backed
	 * pack.
	 */
	private static final String TEMPPREFIX = "CFMIUC"; //$NON-NLS-1$

	/**
	 * One StAX factory shared by every readMetadataFromFile call; it is configured once, in the
	 * static block, before any reader is created from it.
	 */
	private static XMLInputFactory xmlInputFactory;

	static {
		// Boolean.valueOf yields true only for "true" in any letter case, so -Dautodeploy=yes
		// gives false, not the constant default.
		String autodeployProperty = System.getProperty("autodeploy");
		if (autodeployProperty != null) {
			AUTODEPLOY_DEFAULT = Boolean.valueOf(autodeployProperty);
		} else {
			// Used only when the autodeploy system property is absent.
			AUTODEPLOY_DEFAULT = Constants.IUC_AUTODEPLOY_SAMPLE;			
		}
		xmlInputFactory = XMLInputFactory.newFactory();
		// External entities are not resolved and entity references are not expanded. Every
		// descriptor parsed through this factory is read under these settings.
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xmlInputFactory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
	}
	/*
	 * Factory
	 */
	public static TheIndustryUseCase getIndustryUseCaseFromFolder(File f) throws IOException {
		// Factory for a folder-backed pack; the zip field stays null, so getResource and
		// getMetadata take their folder branches.
		final String methodName = "getIndustryUseCaseFromFolder"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		LOGGER.exiting(CLS, methodName);

		// A missing path or a plain file gives IllegalArgumentException. Building that message
		// calls getCanonicalPath, which can throw IOException, so the method declares it.
		if (f.exists() && f.isDirectory()) {
			return new TheIndustryUseCase(f);
		} else {
			throw new IllegalArgumentException(String.format("[%s] Not found or not directory", f.getCanonicalPath())); //$NON-NLS-1$
		}
	}

	/**
	 * Factory for a zip-backed pack. The ZipFile opened here belongs to the new instance until
	 * close runs; a file that is not a valid archive fails in the ZipFile constructor.
	 */
	public static TheIndustryUseCase getIndustryUseCaseFromFile(File f)
			throws ZipException, IOException, JAXBException {
		// Only existence is checked here; a directory path fails later, when ZipFile tries to open
		// it.
		if (!f.exists()) {
			throw new IllegalArgumentException(String.format("[%s] Not found", f.getCanonicalPath())); //$NON-NLS-1$
		}

		return new TheIndustryUseCase(new ZipFile(f));
	}

	/**
	 * Stores only the archive; m_iucFolder stays null, so getFolder returns null for this kind of
	 * instance.
	 */
	protected TheIndustryUseCase(ZipFile f) throws JAXBException, IOException {
		m_iucZipFile = f;
	}

	protected TheIndustryUseCase(File f) {
		m_iucFolder = f;
	}

	/**
	 * Null for zip-backed instances, because only the folder constructor sets this field.
	 */
	public File getFolder() {
		return m_iucFolder;
	}

	// has to be relative path under the IUC
	public File getResource(String path) throws IOException {
		// Removes one leading slash, so "/META-INF/a.xml" and "META-INF/a.xml" resolve to the same
		// resource; a second leading slash is kept.
		if (path.startsWith("/")) //$NON-NLS-1$
			path = path.substring(1);

		if (m_iucZipFile != null) {
			// For a zip pack, each call extracts the entry into a new temporary file and returns
			// that file, not a view into the archive.
			return ZFileUtil.extractFromZip(m_iucZipFile, path, null, TEMPPREFIX);
		} else {
			// For a folder pack the path is appended to the folder's absolute path. A missing file
			// gives IllegalArgumentException rather than an IOException.
			String wholePath=m_iucFolder.getAbsolutePath() + File.separator	+ path;			
			File res = new File(wholePath);
			if (res.exists()) {
				return res;
			} else {
				throw new IllegalArgumentException(String.format("[%s] not exists", path)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Errors raised while closing are ignored. Setting the field to null afterwards makes a second
	 * call do nothing.
	 */
	public void close() {
		if (m_iucZipFile != null) {
			try {
				m_iucZipFile.close();
			} catch (Exception e) {
			}
		}
		m_iucZipFile = null;
	}

	@Override
	public void finalize() {
		close();
	}

	private ZipFile m_iucZipFile;
	private File m_iucFolder;
	/**
	 * Descriptor cache filled by getXML; it stays null until a lookup succeeds.
	 */
	private IndustryUseCase m_IUC;
	/**
	 * Built lazily, once, by the synchronized getJAXBContext and shared by every
	 * readMetadataFromFile call.
	 */
	private static JAXBContext jaxbContext;

	/*
	 * Some useful static utilities
	 */
	public static class IUCMetadataWrapper {
		/**
		 * For a zip-backed pack this is the temporary copy extracted from the archive, not the
		 * archive entry itself.
		 */
		protected File xmlFile;
		protected IndustryUseCase iuc;

		/**
		 * The constructor is protected, so callers outside the package and its subclasses obtain
		 * wrappers only through getMetadata.
		 */
		protected IUCMetadataWrapper(File xmlFile, IndustryUseCase iuc) {
			this.xmlFile = xmlFile;
			this.iuc = iuc;
		}

		public File getXMLFile() {
			return xmlFile;
		}

		public IndustryUseCase getIUC() {
			return iuc;
		}
	}

	/**
	 * Unmarshals a descriptor file through the shared factory and the cached JAXBContext. The
	 * reader is closed in the finally block on both success and failure. The cast throws
	 * ClassCastException if the document's root does not map to IndustryUseCase.
	 */
	public static IndustryUseCase readMetadataFromFile(File xmlFile) throws JAXBException, 
		FileNotFoundException, XMLStreamException {
		final String methodName = "readMetadataFromFile"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		FileReader f = null;

		try {
			if (xmlFile == null)
				throw new IllegalArgumentException("Null XMLFile!"); //$NON-NLS-1$

			String msg = String.format("Reading industry use case metadata from [%s]", //$NON-NLS-1$
					xmlFile.getAbsolutePath());
			LOGGER.logp(Level.INFO, CLS, "readMetadataFromFile", msg); //$NON-NLS-1$

			JAXBContext readContext = getJAXBContext();
			// Each call creates its own Unmarshaller from the shared context, because JAXB
			// unmarshallers are not thread-safe while the context is.
			Unmarshaller umarshal = readContext.createUnmarshaller();
			f = new FileReader(xmlFile);
			XMLStreamReader xsr = xmlInputFactory.createXMLStreamReader(new StreamSource(f));
			IndustryUseCase iuc = (IndustryUseCase) umarshal.unmarshal(xsr);
			LOGGER.exiting(CLS, methodName, iuc);
			return iuc;
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns the descriptor location inside the folder whether or not the file exists. As a side
	 * effect it creates META-INF when that directory is missing, even when the caller only checks
	 * for the file.
	 */
	private static File getXMLFile(File anIUCFolder) {
		File metaInfDir = new File(anIUCFolder, "META-INF");//$NON-NLS-1$
		if (!metaInfDir.exists()) {
			metaInfDir.mkdir();
		}
		return new File(metaInfDir, "cfm_industryuc.xml"); //$NON-NLS-1$
	}

	/**
	 * Returns the descriptor paired with its file. When the descriptor is absent it returns null,
	 * or, if bMakeMissing is set, generates a new descriptor from the folder contents and writes
	 * it to the expected location. workDirectory is where .bar archives are unpacked while
	 * broker.xml files are collected.
	 */
	public static IUCMetadataWrapper getMetadata(ZipFile iucZipFile, File iucFolder, 
			boolean bMakeMissing, String workDirectory) throws IOException, JAXBException, XMLStreamException {
		final String methodName = "getMetadata"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		File xmlFile = null;
		if (iucZipFile != null) {
			// The entry name is fixed. Only the descriptor entry is extracted, into a temporary
			// file.
			xmlFile = ZFileUtil.extractFromZip(iucZipFile, "META-INF/cfm_industryuc.xml", null, TEMPPREFIX); //$NON-NLS-1$
			String msg = String.format("Extracted from [%s] -->[%s]",
					iucZipFile.toString(), xmlFile.getAbsolutePath());
			LOGGER.logp(Level.INFO, CLS, "getMetadata", msg); //$NON-NLS-1$
		} else if (iucFolder != null) {
			xmlFile = getXMLFile(iucFolder);
			String msg = String.format("Checking [%s]", xmlFile.getAbsolutePath()); //$NON-NLS-1$
			LOGGER.logp(Level.INFO, CLS, "getMetadata", msg); //$NON-NLS-1$
		}

		// An existing descriptor is always read as it is; generation happens only when the file is
		// absent.
		if (xmlFile != null && xmlFile.exists()) {
			return new IUCMetadataWrapper(xmlFile, readMetadataFromFile(xmlFile));
		} else {
			String msg = null;
			if (bMakeMissing) {
				msg = String.format("[%s] not found -- Creating the industry use case metadata...", //$NON-NLS-1$
						xmlFile.getAbsolutePath());
				LOGGER.logp(Level.INFO, CLS, "getMetadata", msg); //$NON-NLS-1$
				// Create it from the folder
				IndustryUseCase IUC = new IndustryUseCase();
				// The name comes from the folder name, and the timestamp is the current time in
				// epoch milliseconds.
				IUC.setVersion("1.0.0"); //$NON-NLS-1$
				IUC.setName(iucFolder.getName());
				IUC.setCfarTimeStamp((new Date()).getTime());
				// Tag section
				IUCTag iucTag = new IUCTag();
				// A fixed literal tag file name is written into every generated descriptor.
				iucTag.setFxtag("IBM_Counter-Fraud_Management_2.0_ContentPack_XXX_1.0.fxtag"); //$NON-NLS-1$
				IUC.setIucTag(iucTag);

				// Maps each generated id to its entry. It is shared by all generators, so ids are
				// unique across every category, not just within one.
				Map<String, Object> idsBucket = new HashMap<String, Object>();

				// Only top-level directories are dispatched. Names are trimmed and lower-cased
				// before matching, so "Reports " matches "reports".
				File[] files = ZFileUtil.listOnlyDirectory(iucFolder);
				String baseDir = iucFolder.getAbsolutePath();
				for (File f : files) {
					if (f.isDirectory()) {
						String folderName = f.getName().trim().toLowerCase();
						if (folderName.equals("analytics")) { //$NON-NLS-1$
							generateAnalytics(IUC, f, baseDir, idsBucket);
                        } else if (folderName.equals("orchestration")) { //$NON-NLS-1$
                            generateProcessFlows(IUC, f, baseDir, idsBucket, workDirectory);
						} else if (folderName.equals("reports")) { //$NON-NLS-1$
							generateReports(IUC, f, baseDir, idsBucket);
						} else if (folderName.equals("applications") || //$NON-NLS-1$
								folderName.equals("services")) {//$NON-NLS-1$
							generateApplications(IUC, f, baseDir, idsBucket);
						} else if (folderName.startsWith("data")) { //$NON-NLS-1$
                            generateDataScripts(IUC, f, baseDir, idsBucket);
                        }
					}
				}

                // Picks one source id whose type prefix is IIB or MDB and one target id whose type
                // prefix is SPSS or ISII. The ids start with the type because generateUniqueId
                // builds them as type + "." + name. HashMap key order decides which candidates are
                // chosen when there are several.
                String srcId = null;
                String destId = null;
                for (String s : idsBucket.keySet()) {
                    if (srcId == null && (s.startsWith(DeployableType.IIB.toString()) || s.startsWith(DeployableType.MDB.toString()))) {
                        srcId = s;
                    } else if (destId == null && (s.startsWith(DeployableType.SPSS.toString()) || s.startsWith(DeployableType.ISII.toString()))) {
                        destId = s;
                    }
                    if (srcId != null && destId != null) {
                        break;
                    }
                }
                // At most one relationship is generated, and only when both a source and a target
                // id were found.
                if(srcId != null && destId != null) {
                    AnalysisElementRelationships aeRels = new AnalysisElementRelationships();
                    IUC.setAnalysisElementRelationships(aeRels);
                    AnalysisElementRelationship aeRel = new AnalysisElementRelationship();
                    aeRel.setSource(srcId);
                    aeRel.setTarget(destId);
                    aeRels.getAnalysisElementRelationship().add(aeRel);
                }
				
				FileWriter fw = null;
				try {
					fw = new FileWriter(xmlFile);
					JAXBContext context = JAXBContext.newInstance(IndustryUseCase.class);
					Marshaller m = context.createMarshaller();
					// Formatted output writes the generated descriptor indented, one element per
					// line.
					m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
					m.marshal(IUC, fw);
					
					String msg1 = String.format("Written to [%s]", //$NON-NLS-1$
							xmlFile.getAbsolutePath());
					LOGGER.logp(Level.INFO, CLS, "getMetadata", msg1); //$NON-NLS-1$
                LOGGER.exiting(CLS, methodName);
					return new IUCMetadataWrapper(xmlFile, IUC);
				} catch (final Exception e) {
					CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e,
							LOGGER, CLS, "getMetadata"); //$NON-NLS-1$
					throw new RuntimeException("Failure to create the XMLfile!", e); //$NON-NLS-1$
				} finally {
					if (fw != null) {
						try {
							fw.close();
						} catch (final Exception e) {
						}
					}
					LOGGER.exiting(CLS, methodName);
				}
			} else {
				msg = String.format(
						"[%s] not found -- NOT Creating the industry use case metadata...", //$NON-NLS-1$
						xmlFile.getAbsolutePath());
				LOGGER.logp(Level.INFO, CLS, "getMetadata", msg); //$NON-NLS-1$
				// Because getXML caches only what this method returns, a null here makes the next
				// getXML call look for the file again.
				return null;
			}
		}
	}

    /**
     * Lazily loads and caches the descriptor for this pack.
     */
    public IndustryUseCase getXML(boolean bMakeMissing, String workDirectory)
            throws JAXBException, IOException, XMLStreamException {
		// Once a descriptor is cached, the arguments are ignored; a later call with bMakeMissing
		// set does not regenerate it.
		if (m_IUC != null)
			return m_IUC;
		
		IUCMetadataWrapper metadata = getMetadata(m_iucZipFile, m_iucFolder, bMakeMissing, workDirectory);
		m_IUC = (metadata == null ? null : metadata.iuc);
		
		return m_IUC;
	}

	/**
	 * Builds an id as type + "." + name and adds ".1", ".2" and so on until the id is unused. For
	 * example, three files named a.pes under type string T give "T.a.pes", "T.a.pes.1" and
	 * "T.a.pes.2". The entry is recorded in idsBucket under that id. Callers must set the
	 * deployable first, since its type is read here; with no deployable the result is null.
	 */
	private static String generateUniqueId(BaseDeploy d, Map<String, Object> idsBucket) {
		final String methodName = "generateUniqueId"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		if (d == null || d.getDeployable() == null) {
			return null;
		}

		// Now follow the name format for the id
		String name = d.getDeployable().getType() + "." + d.getName(); //$NON-NLS-1$
		String res = name;
		int count = 0;
		while (idsBucket.containsKey(res)) {
			count++;
			res = name + "." + count; //$NON-NLS-1$
		}

		idsBucket.put(res, d);

		LOGGER.exiting(CLS, methodName);

		return res;
	}

	/**
	 * Yields the entry name followed by ":auto generated description", so the name must be set
	 * before calling. For example, rules.jar gives "rules.jar:auto generated description".
	 */
	private static String generateSampleDescription(BaseDeploy d) {
		return new StringBuilder().append(d.getName()).append(":").append("auto generated description").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Handles the analytics subfolders. "rules" goes to generateRules, "scoring" is listed with
	 * the ".pes" filter and "identity" with the ".dat" filter. Other subfolders are ignored, and
	 * scoring and identity are not searched below their first level.
	 */
	private static void generateAnalytics(IndustryUseCase IUC, File folder,
			String base, Map<String, Object> idsBucket) {
		final String methodName = "generateAnalytics"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		File[] dirs = ZFileUtil.listOnlyDirectory(folder);
		for (File dir : dirs) {
			if (dir.isDirectory()) {
				String folderName = dir.getName().trim().toLowerCase();
				if (folderName.equals("rules")) { //$NON-NLS-1$
					generateRules(IUC, dir, base, idsBucket);
				} else {
					File[] files = null;
					if (folderName.equals("scoring")) { //$NON-NLS-1$
						files = ZFileUtil.listOnlyCertainNames(dir, ".pes"); //$NON-NLS-1$
					} else if (folderName.equals("identity")) { //$NON-NLS-1$
						files = ZFileUtil.listOnlyCertainNames(dir, ".dat"); //$NON-NLS-1$
					}

					// The Analytics section is created only when files were found, so a pack
					// without analytics files leaves it null.
					if (files != null && files.length > 0) {
						Analytics als = IUC.getAnalytics();
						if (als == null) {
							als = new Analytics();
							IUC.setAnalytics(als);
						}

						for (File f : files) {
							Analytic al = new Analytic();
							al.setName(f.getName());
							al.setDescription(generateSampleDescription(al));
							al.setAnnotation("@iuc-tag@"); //$NON-NLS-1$
							Deployable d = new Deployable();
							// The type follows the extension: .pes gives SPSS, and anything else
							// (here the .dat listing) gives ISII.
							if (f.getName().endsWith(".pes")) { //$NON-NLS-1$
								d.setType(DeployableType.SPSS);
							} else {
								d.setType(DeployableType.ISII);
							}

							d.setAutodeploy(AUTODEPLOY_DEFAULT);
							d.setFailOnError(Constants.IUC_FAILONERROR_SAMPLE);
							// The stored value is the path relative to the pack root, so the
							// descriptor does not depend on where the pack lives.
							d.setValue(ZFileUtil.extractRelativePath(f, base));
							al.setDeployable(d);
							// Of the generators, only analytics and analysis flows set a context.
							al.setContext(Constants.IUC_SAMPLE_CONTEXT);
							// The id is assigned last because generateUniqueId reads the
							// deployable type set just above.
							al.setId(generateUniqueId(al, idsBucket));
							als.getAnalytic().add(al);

							String msg = String.format("Generated analytic %s", //$NON-NLS-1$
									al.getName());
							LOGGER.logp(Level.INFO, CLS, "generateAnalytics", msg); //$NON-NLS-1$
						}
					}
				}
			}
		}

		LOGGER.exiting(CLS, methodName);
	}

	/**
	 * Replaces broker.xml inside selected .appzip entries of a .bar archive. Map keys are appzip
	 * entry paths inside the bar and values are the replacement files. The bar is unpacked under
	 * workDirectory, each listed appzip is unpacked, patched and zipped back into the bar folder,
	 * and the bar is rewritten only if something changed. Errors are logged, not thrown.
	 */
	public static void mergeBrokerXML(File barFile, Map<String, File> brokerXMLMap, String workDirectory) {
		final String methodName = "mergeBrokerXML"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);
		if (barFile == null) {
			LOGGER.logp(Level.FINEST, CLS, "mergeBrokerXML", "barfile is null"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			String msg = String.format("barfile is [%s]", barFile.getAbsolutePath()); //$NON-NLS-1$
			LOGGER.logp(Level.FINEST, CLS, "mergeBrokerXML", msg); //$NON-NLS-1$ 
		}
		// A null or empty map, or a missing bar, leaves the archive untouched.
		if (brokerXMLMap == null || brokerXMLMap.size() == 0 || barFile == null || !barFile.exists()) {
			return;
		}
		File barUnzippedFolder = null;
		try {
			barUnzippedFolder = ZFileUtil.unzip(barFile.getAbsolutePath(), ZFileUtil.createDir(new File(workDirectory), "CFMUnzip-", "").getPath());
			Set<String> appzips = brokerXMLMap.keySet();
			boolean change = false;
			for (String appzip : appzips) {
				File newBrokerXML = brokerXMLMap.get(appzip);
				// A missing replacement file or an appzip not present in the bar is skipped
				// silently.
				if (!newBrokerXML.exists()) {
					continue;
				}
				File appzipFile = new File(barUnzippedFolder, appzip);
				if (!appzipFile.exists()) {
					continue;
				}
				File appzipUnzippedFolder = null;
				try {
					appzipUnzippedFolder = ZFileUtil.unzip(appzipFile.getAbsolutePath(), ZFileUtil.createDir(new File(workDirectory), "CFMUnzip-", "").getPath());
					File oldBrokerXML = new File(appzipUnzippedFolder, "META-INF" + File.separator + "broker.xml"); //$NON-NLS-1$ //$NON-NLS-2$
					if (oldBrokerXML.exists()) {
						try {
							// The old file is kept as broker.xml.orig, so it goes back into the
							// rezipped appzip next to the new one.
							oldBrokerXML.renameTo(new File(oldBrokerXML.getAbsolutePath() + ".orig")); //$NON-NLS-1$
						} catch (Exception e) {
						}
					}
					ZFileUtil.copyFiles(newBrokerXML, oldBrokerXML);
					// This overwrites the appzip inside the unpacked bar folder; the change
					// reaches the real .bar only when the whole folder is zipped again below.
					ZFileUtil.zip(appzipUnzippedFolder, appzipFile);
					change = true;
				} catch (Exception e) {
					// A failure on one appzip skips only that one; the finally block still deletes
					// its unpacked folder.
					continue;
				} finally {
					ZFileUtil.deleteFolder(appzipUnzippedFolder);
				}
			}
			// The bar file is overwritten only when at least one appzip was patched.
			if (change) {
				ZFileUtil.zip(barUnzippedFolder, barFile);
			}
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, LOGGER, CLS,
					"mergeBrokerXML"); //$NON-NLS-1$
		} finally {
			ZFileUtil.deleteFolder(barUnzippedFolder);
		}
		LOGGER.exiting(CLS, methodName);
	}
	
	/**
	 * Returns, for each appzip in a .bar that has a broker.xml, the path of a copy of that file
	 * relative to extractPath. Missing files and names without the ".bar" ending give null. After
	 * any other error the method logs it and returns the entries collected so far.
	 */
	public static Map<String, String> getBrokerXML(File barFile, String extractPath, String workDirectory) {
		final String methodName = "getBrokerXML"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		if (barFile == null || !barFile.exists() || !barFile.getName().endsWith(".bar")) { //$NON-NLS-1$
			LOGGER.exiting(CLS, methodName);
			return null;
		}

		Map<String, String> res = new HashMap<String, String>(1);

		File barFileDir = null;
		try {
			barFileDir = ZFileUtil.unzip(barFile.getAbsolutePath(), ZFileUtil.createDir(new File(workDirectory), "CFMUnzip-", "").getPath());
			File[] appZipFileList = ZFileUtil.listOnlyCertainNames(barFileDir, ".appzip"); //$NON-NLS-1$
			if (null != appZipFileList) {
				for (File appZipFile : appZipFileList) {
					String appZipFileName = appZipFile.getName();
					File appZipDir = null;

					try {
						appZipDir = ZFileUtil.unzip(appZipFile.getAbsolutePath(), ZFileUtil.createDir(new File(workDirectory), "CFMUnzip-", "").getPath());
						File metaINFAppZipDir = new File(appZipDir, "META-INF"); //$NON-NLS-1$
						// Falls back to a lower-case "meta-inf" for archives packed that way on
						// case-sensitive file systems.
						if (!metaINFAppZipDir.exists()) {
							metaINFAppZipDir = new File(appZipDir, "meta-inf"); //$NON-NLS-1$
						}

						if (metaINFAppZipDir.exists() && metaINFAppZipDir.isDirectory()) {
							File brokerXML = new File(metaINFAppZipDir, "broker.xml"); //$NON-NLS-1$
							if (brokerXML.exists()) {
								// Copies go to a sibling folder named after the bar plus "X". For
								// example, flows/a.bar yields
								// flows/a.barX/app1.appzip/META-INF/broker.xml. That folder is not
								// cleaned up, because the generated descriptor refers to it.
								File destinationBarX = new File(barFile.getAbsolutePath() + "X"); //$NON-NLS-1$
								destinationBarX.mkdir();

								File destAppZipDir = new File(destinationBarX, appZipFileName);
								destAppZipDir.mkdir();

								File destinationMetaINFAppZipDir = new File(destAppZipDir, "META-INF"); //$NON-NLS-1$
								destinationMetaINFAppZipDir.mkdir();

								File destinationBrokerXML = new File(destinationMetaINFAppZipDir, "broker.xml"); //$NON-NLS-1$
								ZFileUtil.copyFiles(brokerXML, destinationBrokerXML);

								String path = ZFileUtil.extractRelativePath(destinationBrokerXML, extractPath);
								String msg = String.format("%s=%s", appZipFileName, path); //$NON-NLS-1$
								LOGGER.logp(Level.INFO, CLS, "getBrokerXML", msg); //$NON-NLS-1$

								res.put(appZipFileName, path);
							}
						}
					} finally {
						// Each appzip's unpacked folder is deleted right after it is read, so
						// temporary folders do not pile up in workDirectory.
						if (appZipDir != null) {
							ZFileUtil.deleteFolder(appZipDir);
						}
					}
				}
			}
		} catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, LOGGER, CLS, "getBrokerXML"); //$NON-NLS-1$
		} finally {
			if (barFileDir != null) {
				ZFileUtil.deleteFolder(barFileDir);
			}
		}

		LOGGER.exiting(CLS, methodName);

		return res;
	}

	/**
	 * Dispatches only the "analysisflows" and "integrationflows" subfolders (matched trimmed and
	 * lower-cased); other folders under orchestration are ignored.
	 */
	private static void generateProcessFlows(IndustryUseCase IUC, File folder,
            String base, Map<String, Object> idsBucket, String workDirectory) {
		final String methodName = "generateProcessFlows"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		File[] dirs = ZFileUtil.listOnlyDirectory(folder);
		for (File dir : dirs) {
			if (dir.isDirectory()) {
				String folderName = dir.getName().trim().toLowerCase();
				if (folderName.equals("analysisflows")) { //$NON-NLS-1$
                    generateAnalysisFlows(IUC, dir, base, idsBucket, workDirectory);
				} else if (folderName.equals("integrationflows")) { //$NON-NLS-1$
					generateIntegrationFlows(IUC, dir, base, idsBucket);
				}
			}
		}

		LOGGER.exiting(CLS, methodName);
	}

	/**
	 * Adds an AnalysisFlow for each file at this level listed with the .bar and .mdb filters, then
	 * recurses into every subfolder, so nested folders at any depth contribute flows. The
	 * orchestration section is created whenever the listing is non-null, even if it is empty.
	 */
	private static void generateAnalysisFlows(IndustryUseCase IUC, File folder,
            String base, Map<String, Object> idsBucket, String workDirectory) {
		final String methodName = "generateAnalysisFlows"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		File[] files = ZFileUtil.listOnlyCertainNames(folder, ".bar", ".mdb"); //$NON-NLS-1$ //$NON-NLS-2$
		if (files != null) {
			ProcessFlows als = IUC.getOrchestration();
        if (als == null) {
            als = new ProcessFlows();
            IUC.setOrchestration(als);
        }

			for (File f : files) {
				AnalysisFlow af = new AnalysisFlow();
				af.setName(f.getName());
				af.setDescription(generateSampleDescription(af));
				af.setAnnotation("@iuc-tag@"); //$NON-NLS-1$
				Deployable d = new Deployable();
				d.setAutodeploy(AUTODEPLOY_DEFAULT);
				d.setFailOnError(Constants.IUC_FAILONERROR_SAMPLE);
				// A .bar becomes IIB and also gets one BrokerXMLInfo per appzip that has a
				// broker.xml. getBrokerXML writes those copies beside the bar as a side effect.
				// Any other file becomes MDB.
				if (f.getName().endsWith(".bar")) //$NON-NLS-1$
				{
					d.setType(DeployableType.IIB);					
					Map<String, String> brokerXMLs = getBrokerXML(f, base, workDirectory);
					if (brokerXMLs != null && !brokerXMLs.isEmpty()) {
						Set<String> apps = brokerXMLs.keySet();
						for (String app : apps) {
							BrokerXMLInfo brokerXMLInfo = new BrokerXMLInfo();
							brokerXMLInfo.setApplication(app);
							brokerXMLInfo.setRelativePath(Boolean.TRUE);
							brokerXMLInfo.setUpdated(Boolean.FALSE);
							brokerXMLInfo.setValue(brokerXMLs.get(app));
							af.getBrokerXml().add(brokerXMLInfo);
						}
					}
				} else {
					d.setType(DeployableType.MDB);
				}

				d.setValue(ZFileUtil.extractRelativePath(f, base));
				af.setDeployable(d);
				// A fixed placeholder literal is stored as the system reference of every generated
				// flow.
				af.setSysRef("Queue_Placeholder"); //$NON-NLS-1$

				af.setContext(Constants.IUC_SAMPLE_CONTEXT);
				af.setId(generateUniqueId(af, idsBucket));
				als.getAnalysisFlow().add(af);

				String msg = String.format("Generated analysis-flow %s", af.getName());//$NON-NLS-1$
				LOGGER.logp(Level.INFO, CLS, "generateAnalysisFlows", msg); //$NON-NLS-1$
			}
		}

		// The recursion uses the same base, so relative paths stay measured from the pack root.
		files = ZFileUtil.listOnlyDirectory(folder);
		if (files != null) {
			for (File d : files) {
                generateAnalysisFlows(IUC, d, base, idsBucket, workDirectory);
			}
		}

		LOGGER.exiting(CLS, methodName);
	}

	/**
	 * Like the analysis flows, but only the .bar listing is used. The entries always get type IIB,
	 * with no broker.xml extraction and no context.
	 */
	private static void generateIntegrationFlows(IndustryUseCase IUC,
			File folder, String base, Map<String, Object> idsBucket) {
		final String methodName = "generateIntegrationFlows"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		File[] files = ZFileUtil.listOnlyCertainNames(folder, ".bar"); //$NON-NLS-1$
		if (files != null) {
			ProcessFlows als = IUC.getOrchestration();
        if (als == null) {
            als = new ProcessFlows();
            IUC.setOrchestration(als);
        }

			for (File f : files) {
				IntegrationFlow al = new IntegrationFlow();
				al.setName(f.getName());
				al.setDescription(generateSampleDescription(al));
				al.setAnnotation("@iuc-tag@"); //$NON-NLS-1$
				Deployable d = new Deployable();
				d.setAutodeploy(AUTODEPLOY_DEFAULT);
				d.setFailOnError(Constants.IUC_FAILONERROR_SAMPLE);
				d.setType(DeployableType.IIB);
				d.setValue(ZFileUtil.extractRelativePath(f, base));
				al.setDeployable(d);
				al.setId(generateUniqueId(al, idsBucket));
				als.getIntegrationFlow().add(al);

				String msg = String.format("Generated integration-flow %s", al.getName());//$NON-NLS-1$
				LOGGER.logp(Level.INFO, CLS, "generateIntegrationFlows", msg); //$NON-NLS-1$
			}
		}

		files = ZFileUtil.listOnlyDirectory(folder);
		if (files != null) {
			for (File d : files) {
				generateIntegrationFlows(IUC, d, base, idsBucket);
			}
		}

		LOGGER.exiting(CLS, methodName);
	}

	/**
	 * Every plain file is taken, whatever its extension, and becomes a COGNOS report; subfolders
	 * are then scanned recursively.
	 */
	private static void generateReports(IndustryUseCase IUC, File folder,
			String base, Map<String, Object> idsBucket) {
		final String methodName = "generateReports"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		File[] files = ZFileUtil.listOnlyFiles(folder);
		if (files != null) {
			Reports als = IUC.getReports();
			if (als == null) {
				als = new Reports();
				IUC.setReports(als);
			}

			for (File f : files) {
				Report al = new Report();
				al.setName(f.getName());
				al.setDescription(generateSampleDescription(al));
				al.setAnnotation("@iuc-tag@"); //$NON-NLS-1$
				Deployable d = new Deployable();
				d.setAutodeploy(AUTODEPLOY_DEFAULT);
				d.setFailOnError(Constants.IUC_FAILONERROR_SAMPLE);
				d.setType(DeployableType.COGNOS);
				d.setValue(ZFileUtil.extractRelativePath(f, base));
				al.setDeployable(d);
				al.setId(generateUniqueId(al, idsBucket));
				als.getReport().add(al);

				String msg = String.format("Generated report %s", al.getName());//$NON-NLS-1$
				LOGGER.logp(Level.INFO, CLS, "generateReports", msg); //$NON-NLS-1$
			}
		}

		files = ZFileUtil.listOnlyDirectory(folder);
		if (files != null) {
			for (File d : files) {
				generateReports(IUC, d, base, idsBucket);
			}
		}

		LOGGER.exiting(CLS, methodName);
	}

	/**
	 * Reached from generateAnalytics for a "rules" folder. Files from the .jar listing become ODM
	 * rule apps, recursing through subfolders.
	 */
	private static void generateRules(IndustryUseCase IUC, File folder,
			String base, Map<String, Object> idsBucket) {
		final String methodName = "generateRules"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		File[] files = ZFileUtil.listOnlyCertainNames(folder, ".jar"); //$NON-NLS-1$
		if (files != null) {
			RuleApps als = IUC.getRuleApps();
			if (als == null) {
				als = new RuleApps();
				IUC.setRuleApps(als);
			}

			for (File f : files) {
				RuleApp al = new RuleApp();
				al.setName(f.getName());
				al.setDescription(generateSampleDescription(al));
				al.setAnnotation("@iuc-tag@"); //$NON-NLS-1$
				Deployable d = new Deployable();
				d.setAutodeploy(AUTODEPLOY_DEFAULT);
				d.setFailOnError(Constants.IUC_FAILONERROR_SAMPLE);
				d.setType(DeployableType.ODM);
				d.setValue(ZFileUtil.extractRelativePath(f, base));
				al.setDeployable(d);
				al.setId(generateUniqueId(al, idsBucket));
				als.getRuleApp().add(al);

				String msg = String.format("Generated rule %s", al.getName());//$NON-NLS-1$
				LOGGER.logp(Level.INFO, CLS, "generateRules", msg); //$NON-NLS-1$
			}
		}

		files = ZFileUtil.listOnlyDirectory(folder);
		if (files != null) {
			for (File d : files) {
				generateRules(IUC, d, base, idsBucket);
			}
		}

		LOGGER.exiting(CLS, methodName);
	}

	/**
	 * Files from the .war and .ear listing become WAS applications; this covers both the
	 * "applications" and "services" top-level folders.
	 */
	private static void generateApplications(IndustryUseCase IUC, File folder,
			String base, Map<String, Object> idsBucket) {
		final String methodName = "generateApplications"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		File[] files = ZFileUtil.listOnlyCertainNames(folder, ".war", ".ear"); //$NON-NLS-1$ //$NON-NLS-2$
		if (files != null) {
			Applications als = IUC.getApplications();
			if (als == null) {
				als = new Applications();
				IUC.setApplications(als);
			}

			for (File f : files) {
				Application al = new Application();
				al.setName(f.getName());
				al.setDescription(generateSampleDescription(al));
				al.setAnnotation("@iuc-tag@"); //$NON-NLS-1$
				Deployable d = new Deployable();
				d.setAutodeploy(AUTODEPLOY_DEFAULT);
				d.setFailOnError(Constants.IUC_FAILONERROR_SAMPLE);
				d.setType(DeployableType.WAS);
				d.setValue(ZFileUtil.extractRelativePath(f, base));
				al.setDeployable(d);
				al.setId(generateUniqueId(al, idsBucket));
				als.getApplication().add(al);

				String msg = String
						.format("Generated application %s", al.getName());//$NON-NLS-1$
				LOGGER.logp(Level.INFO, CLS, "generateApplications", msg); //$NON-NLS-1$
			}
		}

		files = ZFileUtil.listOnlyDirectory(folder);
		if (files != null) {
			for (File d : files) {
				generateApplications(IUC, d, base, idsBucket);
			}
		}

		LOGGER.exiting(CLS, methodName);
	}

	/**
	 * Adds an entry for each file in the .json listing, at this level and below. Entries get only
	 * a name: no deployable, id or description is set. getMetadata does not call it; it is reached
	 * only through generateDataImport.
	 */
	private static void generateLogicalObjects(IndustryUseCase IUC, File folder, String base,
			Map<String, Object> idsBucket) {
		final String methodName = "generateLogicalObjects"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		File[] files = ZFileUtil.listOnlyCertainNames(folder, ".json"); //$NON-NLS-1$
		if (files != null) {
			LogicalObjects los = IUC.getLogicalObjects();
			if (los == null) {
				los = new LogicalObjects();
				IUC.setLogicalObjects(los);
			}

			for (File f : files) {
				LogicalObject al = new LogicalObject();
				al.setName(f.getName());
				los.getLogicalObject().add(al);

				String msg = String.format("Generated logical object %s", //$NON-NLS-1$
						al.getName());
				LOGGER.logp(Level.INFO, CLS, "generateLogicalObjects", msg); //$NON-NLS-1$
			}
		}

		File[] directories = ZFileUtil.listOnlyDirectory(folder);
		if (directories != null) {
			for (File directory : directories) {
				generateLogicalObjects(IUC, directory, base, idsBucket);
			}
		}

		LOGGER.exiting(CLS, methodName);
	}

	/**
	 * Adds a name-only definition for each file in the .did listing. Subfolders are then scanned
	 * for logical objects instead of further import definitions. getMetadata does not call it.
	 */
	protected static void generateDataImport(IndustryUseCase IUC, File folder, String base,
			Map<String, Object> idsBucket) {
		final String methodName = "generateDataImport"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		File[] files = ZFileUtil.listOnlyCertainNames(folder, ".did"); //$NON-NLS-1$
		if (files != null) {
			DataImport di = IUC.getDataImport();
			if (di == null) {
				di = new DataImport();
				IUC.setDataImport(di);
			}

			for (File f : files) {
				DataImportDefinition did = new DataImportDefinition();
				did.setName(f.getName());
				di.getDataImportDefinition().add(did);

				String msg = String.format("Generated data import definition %s", //$NON-NLS-1$
						did.getName());
				LOGGER.logp(Level.INFO, CLS, "generateDataImport", msg); //$NON-NLS-1$
			}
		}

		files = ZFileUtil.listOnlyDirectory(folder);
		if (files != null) {
			for (File d : files) {
				generateLogicalObjects(IUC, d, base, idsBucket);
			}
		}

		LOGGER.exiting(CLS, methodName);
	}

	/**
	 * Script files in the .sql, .sh, .cmd and .bat listings become data scripts, recursing through
	 * subfolders. idObjectMap is the same shared id map that the other generators receive as
	 * idsBucket.
	 */
	private static void generateDataScripts(IndustryUseCase IUC, File folder, String base,
			Map<String, Object> idObjectMap) {
		final String methodName = "generateDataScripts";//$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		File[] files = ZFileUtil.listOnlyCertainNames(folder, ".sql", ".sh", ".cmd", ".bat");//$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$

		if (files != null) {
			DataScripts als = IUC.getDataScripts();
			if (als == null) {
				als = new DataScripts();
				IUC.setDataScripts(als);
			}

			for (File file : files) {
				DataScript dataScript = new DataScript();
				dataScript.setName(file.getName());
				dataScript.setDescription(generateSampleDescription(dataScript));
				dataScript.setAnnotation("@iuc-tag@");//$NON-NLS-1$

				Deployable dep = new Deployable();
				dep.setAutodeploy(AUTODEPLOY_DEFAULT);
				dep.setFailOnError(Constants.IUC_FAILONERROR_SAMPLE);
				// Only .sql maps to SQL; the shell and batch extensions all map to SCRIPT.
				if (file.getName().endsWith(".sql")) {//$NON-NLS-1$
					dep.setType(DeployableType.SQL);
				} else {
					dep.setType(DeployableType.SCRIPT);
				}

				dep.setValue(ZFileUtil.extractRelativePath(file, base));
				dataScript.setDeployable(dep);
				dataScript.setId(generateUniqueId(dataScript, idObjectMap));
				als.getDataScript().add(dataScript);

				String msg = String.format("Generated data-script %s", dataScript.getName());//$NON-NLS-1$
				LOGGER.logp(Level.INFO, CLS, "generateDataScripts", //$NON-NLS-1$
						msg);
			}
		}

		files = ZFileUtil.listOnlyDirectory(folder);
		if (files != null) {
			for (File dataFile : files) {
				generateDataScripts(IUC, dataFile, base, idObjectMap);
			}
		}

		LOGGER.exiting(CLS, methodName);
	}

	// ////////////////////////////////////
	//
	// Below are code for the runtime
	//
	// ////////////////////////////////////
	@SuppressWarnings("rawtypes")
	private static void checkDeployable(List depBaseList,
			List<DeployableAsset> depAssetList) {
		// Generic filter used for lists without a dedicated wrapper (data listeners, reports,
		// batch jobs). Elements that are not BaseDeploy are skipped, and kept ones are wrapped in
		// DeployableBase.
		for (Object object:depBaseList) {
			if(object instanceof BaseDeploy  ){
				BaseDeploy baseDeploy = (BaseDeploy)object;
				// Every entry reaching this test must carry a non-null Deployable.
				if (baseDeploy.getDeployable().isAutodeploy()) {
					depAssetList.add(new DeployableBase(baseDeploy));
				}
			}
		}
	}

	/**
	 * Each typed filter below keeps only autodeploy entries and wraps them in the asset class for
	 * that kind; the input list order is preserved.
	 */
	private static void checkDeployableForAnalysisFlows(
			List<AnalysisFlow> aFlowList, List<DeployableAsset> depAssetList) {
		for (AnalysisFlow aFlow : aFlowList) {
			if (aFlow.getDeployable().isAutodeploy()) {
				depAssetList.add(new DeployableAnalysisFlow(aFlow));
			}
		}
	}

	private static void checkDeployableForIntegrationFlows(
			List<IntegrationFlow> iFlowList, List<DeployableAsset> depAssetList) {
		for (IntegrationFlow iFlow : iFlowList) {
			if (iFlow.getDeployable().isAutodeploy()) {
				depAssetList.add(new DeployableIntegrationFlow(iFlow));
			}
		}
	}

  private static void checkDeployableForAnalytics(
			List<Analytic> analyticsList, List<DeployableAsset> depAssetList) {
		for (Analytic analytic : analyticsList) {
			if (analytic.getDeployable().isAutodeploy()) {
				depAssetList.add(new DeployableAnalytic(analytic));
			}
		}
	}

	private static void checkDeployableForDataScripts(
			List<DataScript> dataScriptList, List<DeployableAsset> depAssetList) {
		for (DataScript script : dataScriptList) {
			if (script.getDeployable().isAutodeploy()) {
				depAssetList.add(new DeployableDataScript(script));
			}
		}
	}

	private static void checkDeployableForLogicalObjects(
			List<LogicalObject> logicalObjectList,
			List<DeployableAsset> depAssetList) {
		for (LogicalObject lo : logicalObjectList) {
			if (lo.getDeployable().isAutodeploy()) {
				depAssetList.add(new DeployableLogicalObject(lo));
			}
		}
	}

	private static void checkDeployableForApplications(List<Application> appList,
			List<DeployableAsset> depAssetList) {
		for (Application app : appList) {
			if (app.getDeployable().isAutodeploy()) {
				depAssetList.add(new DeployableApplication(app));
			}
		}
	}

	private static void checkDeployableForDataImportDefinitions(
			List<DataImportDefinition> dataImportList,
			List<DeployableAsset> depAssetList) {
		for (DataImportDefinition did : dataImportList) {
			if (did.getDeployable().isAutodeploy()) {
				depAssetList.add(new DeployableDataImportDefinition(did));
			}
		}
	}

	private static void checkDeployableForRuleApps(List<RuleApp> ruleAppList,
			List<DeployableAsset> depAssetList) {
		// Rule apps have no dedicated asset class and are wrapped in DeployableBase, like the
		// generic lists.
		for (RuleApp ruleApp : ruleAppList) {
			if (ruleApp.getDeployable().isAutodeploy()) {
				depAssetList.add(new DeployableBase(ruleApp));
			}
		}
	}

	/**
	 * Returns the toString form of each autodeploy asset, in getDeployable order. When nothing
	 * qualifies it returns null, not an empty list.
	 */
	public static List<String> getAutodeployListAsString(IndustryUseCase iucMetadata) {
		List<DeployableAsset> list1 = getDeployable(iucMetadata);
		if (list1.size() > 0) {
			List<String> list2 = new ArrayList<String>(list1.size());
			for (DeployableAsset a : list1) {
				list2.add(a.toString());
			}
			return list2;
		} else {
			return null;
		}
	}

	/**
	 * Collects autodeploy assets category by category: analysis flows, integration flows,
	 * analytics, data scripts, logical objects, applications, data import definitions, data
	 * listeners, reports, rule apps and batch jobs. Within each category, descriptor order is
	 * kept. Null metadata or absent sections give an empty list, never null.
	 */
	public static List<DeployableAsset> getDeployable(IndustryUseCase iucMetadata) {
		final String methodName = "getDeployable"; //$NON-NLS-1$
		LOGGER.entering(CLS, methodName);
		List<DeployableAsset> depAssetList = new ArrayList<DeployableAsset>();
		if (iucMetadata != null) {
			if (null != iucMetadata.getOrchestration()) {
				checkDeployableForAnalysisFlows(iucMetadata.getOrchestration()
						.getAnalysisFlow(), depAssetList);
				checkDeployableForIntegrationFlows(iucMetadata
						.getOrchestration().getIntegrationFlow(), depAssetList);
			}

			if (null != iucMetadata.getAnalytics()) {
				checkDeployableForAnalytics(iucMetadata.getAnalytics()
						.getAnalytic(), depAssetList);
			}

			if (null != iucMetadata.getDataScripts()) {
				checkDeployableForDataScripts(iucMetadata.getDataScripts()
						.getDataScript(), depAssetList);
			}

			if (null != iucMetadata.getLogicalObjects()) {
				checkDeployableForLogicalObjects(iucMetadata.getLogicalObjects()
						.getLogicalObject(), depAssetList);
			}

			if (null != iucMetadata.getApplications()) {
				checkDeployableForApplications(iucMetadata.getApplications()
						.getApplication(), depAssetList);
			}

			if (null != iucMetadata.getDataImport()) {
				checkDeployableForDataImportDefinitions(iucMetadata
						.getDataImport().getDataImportDefinition(),
						depAssetList);
			}

			if (null != iucMetadata.getDataListeners()) {
				checkDeployable(iucMetadata.getDataListeners().getDataListener(),
						depAssetList);
			}

			if (null != iucMetadata.getReports()) {
				checkDeployable(iucMetadata.getReports().getReport(), depAssetList);
			}

			if (null != iucMetadata.getRuleApps()) {
				checkDeployableForRuleApps(iucMetadata.getRuleApps().getRuleApp(),
						depAssetList);
			}

			if (null != iucMetadata.getBatchJobs()) {
				checkDeployable(iucMetadata.getBatchJobs().getBatchJob(),
						depAssetList);
			}
		}

		LOGGER.exiting(CLS, methodName);

		return depAssetList;
	}

	// For the collection of deployables to be deployed, check whether exists
	// parent-child relationship
	public static Map<DeployableAsset, DeployableAsset> getParentChildRelationship(
			List<DeployableAsset> depAssetList, IndustryUseCase iucMetadata) {
		final String methodName = "getParentChildRelationship";//$NON-NLS-1$
		LOGGER.entering(CLS, methodName);

		// Null is returned for fewer than two assets or when no relationships are declared;
		// otherwise the result is a map that may be empty.
		if (depAssetList == null || depAssetList.size() < 2 || iucMetadata == null
				|| iucMetadata.getAnalysisElementRelationships() == null
				|| iucMetadata.getAnalysisElementRelationships().getAnalysisElementRelationship().size() == 0) {
			return null;
		}

		List<AnalysisElementRelationship> aeRels = iucMetadata.getAnalysisElementRelationships().getAnalysisElementRelationship();
		Map<DeployableAsset, DeployableAsset> res = new HashMap<DeployableAsset, DeployableAsset>(aeRels.size());

		for(AnalysisElementRelationship aeRel:aeRels)
		{
			// Only relationships whose type is "parent" are considered; all other types are
			// ignored.
			if(aeRel.getRelationshipType().equals("parent")) //$NON-NLS-1$
			{
				Object srcObj=aeRel.getSource();
				Object targetObj=aeRel.getTarget();
				DeployableAsset  srcAsset = null;
				DeployableAsset  targetAsset = null;
				
				for(DeployableAsset a:depAssetList)
				{
					// Matching uses reference identity. The relationship's source and target must
					// be the very objects the assets wrap, so an equal but distinct object does
					// not match.
					if(srcObj==a.getObject())
					{
						srcAsset=a;						
					}
					
					if(targetObj==a.getObject())
					{
						targetAsset=a;
					}
					
					if(srcAsset !=null && targetAsset!=null)
					{
						break;
					}
				}
				
				if(srcAsset!=null && targetAsset!=null)
				{
					// The key is the parent (source) and the value is the child (target). A second
					// relationship with the same source replaces the earlier target.
					res.put(srcAsset, targetAsset);
				}
			}			
		}
		
		LOGGER.exiting(CLS, methodName);

		return res;
	}

	/**
	 * Command-line check: extracts the resource named by the second argument from the archive
	 * named by the first and logs where it was written. With fewer than two arguments it prints a
	 * usage line and exits with status 1.
	 */
	public static void main(String[] args) {
		if (args == null || args.length < 2) {
			System.err.println("zipfile path"); //$NON-NLS-1$
			System.exit(1);
		}

		try {
			TheIndustryUseCase tuc = getIndustryUseCaseFromFile(new File(args[0]));

			File f = tuc.getResource(args[1]);

			String msg = String.format("Extracted %s from %s --> %s", args[1], //$NON-NLS-1$
					args[0], f.getAbsolutePath());
			LOGGER.logp(Level.INFO, CLS, "main", msg); //$NON-NLS-1$

		} catch (Exception e) {			
			e.printStackTrace();			
		}
	}
	
	/**
	 * The context is created once under the class lock and then reused. A JAXBContext can be
	 * shared between threads, so every reader uses this single instance.
	 */
	private static synchronized JAXBContext getJAXBContext() throws JAXBException {
		if (jaxbContext == null) {
			jaxbContext =  JAXBContext.newInstance(IndustryUseCase.class);
		}
		return jaxbContext;
	}
}
