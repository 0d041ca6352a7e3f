/*
 * Deploys each non-skipped asset's work file to a content repository service, then registers the
 * supporting data sources, servers and credentials that the asset describes. doWork first calls
 * prepSysProps, which reads connection settings from the supplied Properties, an optional J2C
 * alias and the URI parsed from the base URL, and stores them in the m_cads fields. doWork then
 * builds a single DetectionLogicDeployer from those fields. For each asset it imports the file,
 * records the outcome on the shared DeployableAssetStatus, and passes the asset's SPSSResources to
 * loadEnsureResources. The overall result turns false only when setup fails or when a failed
 * import belongs to a deployable flagged fail-on-error.
 */
package com.ibm.cf.deployment.agent.spss;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.cf.common.util.J2CAuthAlias;
import com.ibm.cf.contentpack.iuc.SPSSCredential;
import com.ibm.cf.contentpack.iuc.SPSSCredentials;
import com.ibm.cf.contentpack.iuc.SPSSDataSource;
import com.ibm.cf.contentpack.iuc.SPSSDataSourceType;
import com.ibm.cf.contentpack.iuc.SPSSDataSources;
import com.ibm.cf.contentpack.iuc.SPSSResources;
import com.ibm.cf.contentpack.iuc.SPSSServer;
import com.ibm.cf.contentpack.iuc.SPSSServerType;
import com.ibm.cf.contentpack.iuc.SPSSServers;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.deployment.DeployableAnalytic;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.integration.spss.cds.DetectionLogicDeployer;
import com.ibm.cf.integration.spss.cds.exception.CreateOrAddResourceException;
import com.ibm.cf.integration.spss.cds.exception.SPSSIntegrationException;
import com.ibm.websphere.security.NotImplementedException;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.login.LoginException;
import javax.ws.rs.core.UriBuilder;

public class SPSSWorker {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	
	/**
	 * Class name passed as the source class to every entering, exiting and logp call.
	 */
	private static final String CLS = SPSSWorker.class.getName();
    private static final CFMLogger LOGGER = CFMLogger.getLogger(SPSSWorker.class.getPackage().getName());

	/**
	 * Connection settings filled in by prepSysProps, which must run before any of them are read;
	 * they stay null until then.
	 */
	private String m_cadsURL = null;
	private String m_cadsUser = null;
	private String m_cadsPWD = null;
	private String m_cadsRepoPath = null;
	/**
	 * Host, port and path are the values handed to the DetectionLogicDeployer constructor in
	 * doWork.
	 */
	String m_cadsHostname = null;
	String m_cadsPort = null;
	String m_cadsURLPath = null;
	private URI m_cadsURI = null;

    /**
     * Holds the work file of the asset currently being processed, so the catch blocks in doWork
     * can still name it in their messages.
     */
    private File m_pesFile = null;
    final Locale m_locale;
    final Properties m_properties;
    /**
     * Statuses are updated in place, so the caller sees the per-asset details, done and ok flags
     * after doWork returns.
     */
    final List<DeployableAssetStatus> m_deployableAssetStatusList;

    /**
     * Only stores the references; every connection lookup and deployment step is deferred to
     * doWork.
     */
    protected  SPSSWorker(Locale locale,
    					Properties properties,
    					List<DeployableAssetStatus> deployableAssetStatusList){
        m_locale = locale;
        m_properties = properties;
        m_deployableAssetStatusList = deployableAssetStatusList;
    }

    
    /**
     * Returns false if connection setup throws, in which case no asset is touched. Otherwise it
     * returns true unless at least one import failure hits an asset whose deployable is marked
     * fail-on-error. Failures on other assets only mark that asset not ok, and the loop goes on to
     * the next asset.
     */
    protected boolean doWork(){
    	final String methodName = "doWork";
		LOGGER.entering(CLS,methodName);
        
        boolean result = true;
        
        // The deployer built below takes its user, password, host, port and path from the fields
        // this call fills, so it has to come first.
        try{
        	prepSysProps();
        }catch(NotImplementedException nie){
        	CFReason.DM_ERROR_DEPLOYMENT_ABORTED.log(new String[]{"NotImplementedException"},LOGGER,CLS,methodName);
            CFReason.UNKNOWN_ERROR.log(new Object[]{nie.getLocalizedMessage()},nie,LOGGER,CLS,methodName);
            return false;        	
        }catch(LoginException le){
        	CFReason.DM_ERROR_DEPLOYMENT_ABORTED.log(new String[]{"LoginException"},LOGGER,CLS,methodName);
            CFReason.UNKNOWN_ERROR.log(new Object[]{le.getLocalizedMessage()},le,LOGGER,CLS,methodName);
            return false;
        }catch(DAOException doae){
        	CFReason.DM_ERROR_DEPLOYMENT_ABORTED.log(new String[]{"DAOException"},LOGGER,CLS,methodName);
            CFReason.UNKNOWN_ERROR.log(new Object[]{doae.getLocalizedMessage()},doae,LOGGER,CLS,methodName);
            return false;
        }
        
        // One deployer instance serves every asset in the list.
        DetectionLogicDeployer dld = new DetectionLogicDeployer(m_cadsUser,
                					   m_cadsPWD,
                					   m_cadsHostname,
                					   m_cadsPort,
                					   m_cadsURLPath);

        for(DeployableAssetStatus depAssetStatus : m_deployableAssetStatusList){
        	// Skipped assets keep whatever status they already carry.
        	if(depAssetStatus.isSkipped()){
        		continue;
        	}
        	
        	m_pesFile = depAssetStatus.getWorkFile();
            String pesFileAbsolutePath = m_pesFile.getAbsolutePath();
            
            try{
                String msg = CFReason.DM_INFO_SPSS_STARTS_WORK.getLocalizedMessage(m_locale,
                				new String[]{pesFileAbsolutePath});
                depAssetStatus.setDetails(msg);
                CFReason.DM_INFO_SPSS_STARTS_WORK.log(new String[] {pesFileAbsolutePath,
                						m_cadsHostname,
                						m_cadsPort,
                						m_cadsURLPath}, LOGGER, CLS, methodName);

                Path pesFilePath = Paths.get(pesFileAbsolutePath);
                
                // If the import throws, control jumps to the outer catch blocks, so setDone below
                // is never reached for that asset.
                dld.importPES(pesFilePath);
                
                msg = CFReason.DM_INFO_FILE_EXECUTION_OK.getLocalizedMessage(m_locale,
                				new String[]{m_pesFile.getName()});
                depAssetStatus.setDetails(msg);
                CFReason.DM_INFO_FILE_EXECUTION_OK.log(new String[] {m_pesFile.getName()}, LOGGER, CLS, methodName);
                depAssetStatus.setDone(true);
                
                // Resource failures are logged but do not fail the already imported file
                try{
	                DeployableAnalytic depAnalytic = (DeployableAnalytic)(Object)depAssetStatus.getObject();
                	if(depAnalytic!=null){
	                	loadEnsureResources(depAnalytic.getSpssResources(),dld);
	                }
                }catch(CreateOrAddResourceException coare){
                	CFReason.DM_ERROR_DEPLOYMENT_ABORTED.log(new String[]{"CreateOrAddResourceException"},LOGGER,CLS,methodName);
                    CFReason.UNKNOWN_ERROR.log(new Object[]{coare.getLocalizedMessage()},coare,LOGGER,CLS,methodName);
                }catch(SPSSIntegrationException sie){
                	CFReason.DM_ERROR_DEPLOYMENT_ABORTED.log(new String[]{"SPSSIntegrationException"},LOGGER,CLS,methodName);
                    CFReason.UNKNOWN_ERROR.log(new Object[]{sie.getLocalizedMessage()},sie,LOGGER,CLS,methodName);
                }catch(NotImplementedException nie){
                	CFReason.DM_ERROR_DEPLOYMENT_ABORTED.log(new String[]{"NotImplementedException"},LOGGER,CLS,methodName);
                    CFReason.UNKNOWN_ERROR.log(new Object[]{nie.getLocalizedMessage()},nie,LOGGER,CLS,methodName);
                }catch(LoginException le){
                	CFReason.DM_ERROR_DEPLOYMENT_ABORTED.log(new String[]{"LoginException"},LOGGER,CLS,methodName);
                    CFReason.UNKNOWN_ERROR.log(new Object[]{le.getLocalizedMessage()},le,LOGGER,CLS,methodName);
                }catch(DAOException daoe){ 
                	CFReason.DM_ERROR_DEPLOYMENT_ABORTED.log(new String[]{"DAOException"},LOGGER,CLS,methodName);
                    CFReason.UNKNOWN_ERROR.log(new Object[]{daoe.getLocalizedMessage()},daoe,LOGGER,CLS,methodName);
                }
            }catch(SPSSIntegrationException sie){
            	depAssetStatus.setOk(false);
            	// The null check on getObject keeps an asset without a deployable from failing the
            	// whole run; such an asset is marked not ok, but result is left unchanged.
            	if(depAssetStatus.getObject()!=null && depAssetStatus.getObject().getDeployable().isFailOnError()){
            		result = false;
            	}
                String msg = CFReason.DM_ERROR_FILE_EXECUTION_FAILED.getLocalizedMessage(m_locale,
                				new String[]{m_pesFile.getName()});
                depAssetStatus.setDetails(msg);
                CFReason.DM_ERROR_FILE_EXECUTION_FAILED.log(new String[] {m_pesFile.getName()},
                		LOGGER, CLS, methodName);
            }catch(Exception e){
            	depAssetStatus.setOk(false);
            	if(depAssetStatus.getObject()!=null && depAssetStatus.getObject().getDeployable().isFailOnError()){
            		result = false;
            	}
                String msg = CFReason.DM_ERROR_FILE_EXECUTION_FAILED.getLocalizedMessage(m_locale,
                				new String[]{m_pesFile.getName(),e.getLocalizedMessage()});
                depAssetStatus.setDetails(msg);
                CFReason.DM_ERROR_FILE_EXECUTION_FAILED.log(new String[] {m_pesFile.getName(),
                		e.getLocalizedMessage()}, LOGGER, CLS, methodName);
            }
        }

		LOGGER.exiting(CLS,methodName);
        
        return result;
    }

    @SuppressWarnings("deprecation")
	private void loadEnsureResources(SPSSResources resources, DetectionLogicDeployer dld) throws CreateOrAddResourceException, SPSSIntegrationException, NotImplementedException, LoginException, DAOException{
    	final String methodName = "loadEnsureResources";
		LOGGER.entering(CLS,methodName);
    	
    	if(resources==null || dld==null){
    		LOGGER.exiting(CLS, methodName);
    		return;
    	}
    	
    	String msg = "";
		
		SPSSDataSources spssDataSources = resources.getSpssDatasources();
		
		if(spssDataSources!=null){
			List<SPSSDataSource> spssDataSourceList = spssDataSources.getSpssDatasource();
			
			for(SPSSDataSource spssDataSource : spssDataSourceList){
				if(spssDataSource!=null){
					
					// Only ODBC data sources are created or updated; entries of any other type are
					// passed over without a log line.
					if(spssDataSource.getDataSourceType().name().equals(SPSSDataSourceType.ODBC.toString())){
						String name = spssDataSource.getName();
						String odbcDSN = spssDataSource.getOdbcDSN();
						
						msg = String.format("SPSSDataSource=%s,odbcDSN=%s",name, odbcDSN);
						LOGGER.logp(Level.INFO, CLS, methodName, msg);
						dld.createOrUpdateDatasource(name, odbcDSN);
					}
				}
			}
		}
		
		SPSSServers spssServers = resources.getSpssServers();
		if(spssServers!=null){
			
			List<SPSSServer> spssServerList = spssServers.getSpssServer();
			
			for(SPSSServer spssServer : spssServerList){
				String name = "";
				String hostname = "";
				String port = "";
				String path = "";
				String sysProp = "";
				boolean bSSL = false;
				
				if(spssServer!=null){
					// The type match ignores case. Server types other than MODELER and REPOSITORY
					// fall through both branches and are skipped.
					if(spssServer.getServerType().name().compareToIgnoreCase(SPSSServerType.MODELER.toString()) == 0){
						name = spssServer.getName();
						sysProp = spssServer.getSystemProperty();
						
						msg = String.format("SPSSServer:name=%s,sysProp=%s", name, sysProp);
						LOGGER.logp(Level.INFO, CLS, methodName, msg);
						
						// An entry that names no system property falls back to this stereotype key
						// for its URL lookup.
						if(sysProp==null || sysProp.length()<1){
							sysProp = "CF.DM.SPSS.MODELER.SERVER.URL";
						}
						
						hostname = "";
						port = "";
						bSSL = false;
						
						// If no property matches, hostname and port stay empty strings and bSSL
						// stays false, yet the server is still created or updated with those
						// values.
						SystemPropertyStereoTypePOJO sp = SystemPropertyDAO.getSystemPropertyByStereoType(sysProp);
						
						if(sp!=null){
							String url = sp.getValue();
							// The stored value is parsed as a URI to pull out its host and port. A
							// value with an explicit port 9443 yields port "9443". With no
							// explicit port, getPort returns -1 and port stays "".
							URI spssModelerServerURI = UriBuilder.fromPath(url)
					    			 .build("")	
					    			 .normalize();
							hostname = spssModelerServerURI.getHost();
							
							if(spssModelerServerURI.getPort()!=-1){
								port = String.format("%d",spssModelerServerURI.getPort());
							}
							
							// SSL is decided by a substring test on the raw value, not by the
							// parsed URI's scheme.
							if(url.contains("https://")){
								bSSL = true;
							}
						
							// For modeler servers the resolved values are logged only when a
							// property was found; the repository branch below logs them in every
							// case.
							msg = String.format("SPSSServer:hostname=%s,port=%s,bSSL=%b,type=%s", 
															hostname, 
															port, 
															bSSL, 
															SPSSServerType.MODELER.toString());
							LOGGER.logp(Level.INFO, CLS, methodName, msg);
						}

						// Only modeler servers are given a data path; the repository call takes
						// none.
						path = spssServer.getDataPath();
						dld.createOrUpdateModelerServer(name, hostname, port, path, bSSL);
					}else if(spssServer.getServerType().name().compareToIgnoreCase(SPSSServerType.REPOSITORY.toString()) == 0){
						name = spssServer.getName();
						sysProp = spssServer.getSystemProperty();
						
						msg = String.format("SPSSServer:name=%s,sysProp=%s", name, sysProp);
						LOGGER.logp(Level.INFO, CLS, methodName, msg);
						
						if(sysProp==null || sysProp.length()<1){
							sysProp = "CF.DM.SPSS.REPOSITORY.SERVER.URL";
						}
						
						hostname = "";
						port = "";
						bSSL = false;
						
						SystemPropertyStereoTypePOJO sp = SystemPropertyDAO.getSystemPropertyByStereoType(sysProp);
						
						if(sp!=null){
							String url = sp.getValue();
							URI spssRepositoryServerURI = UriBuilder.fromPath(url)
					    			 .build("")	
					    			 .normalize();
							hostname = spssRepositoryServerURI.getHost();
							
							if(spssRepositoryServerURI.getPort()!=-1){
								port = String.format("%d", spssRepositoryServerURI.getPort());
							}
							
							if(url.contains("https://")){
								bSSL = true;
							}
						}
						
						msg = String.format("SPSSServer:hostname=%s,port=%s,bSSL=%b,type=%s", 
												hostname, 
												port, 
												bSSL, 
												SPSSServerType.REPOSITORY.toString());
						LOGGER.logp(Level.INFO, CLS, methodName, msg);
						
						dld.createOrUpdateRepositoryServer(name, 
								hostname, 
								port, 
								bSSL);					
					}
				}
			}
		}
		
		SPSSCredentials spssCredentials = resources.getSpssCredentials();
		if(spssCredentials!=null){
			
			List<SPSSCredential> spssCredentialList = spssCredentials.getSpssCredential();
			
			for(SPSSCredential spssCredential : spssCredentialList){
				
				if(spssCredential!=null && spssCredential!=null){
					
					String name = spssCredential.getName();
					String j2cAlias = spssCredential.getJ2Calias();
					String username = "";
					String password = "";
					
					msg = String.format("SPSSCredential:name=%s,j2cAlias=%s", name, j2cAlias);
					LOGGER.logp(Level.INFO, CLS, methodName, msg);
					
					// Username and password are read from the J2C alias only when one is named;
					// otherwise both are sent as empty strings.
					if(j2cAlias!=null && j2cAlias.length()>0){
						J2CAuthAlias authAlias = new J2CAuthAlias(j2cAlias);
						PasswordCredential pwc = authAlias.getCredentials();
						username = pwc.getUserName();
						password = new String(pwc.getPassword());
					}
					
					String provider = spssCredential.getSecurityProvider();
					
					msg = String.format("SPSSCredential:username=%s,provider=%s", username, provider);
					LOGGER.logp(Level.INFO, CLS, methodName, msg);
					
					// The second argument is always passed as an empty string.
					dld.createOrUpdateCredential(name, "", username, password, provider);
				}
			}
		}
		LOGGER.exiting(CLS, methodName);
	}
    
  /**
   * Fills the m_cads fields that doWork uses to build the deployer. Alias lookup errors and DAO
   * errors propagate so doWork can abort.
   */
  private void prepSysProps() throws DAOException, NotImplementedException, LoginException{
    	
    	final String methodName = "prepSysProps";
		LOGGER.entering(CLS,methodName);
    	
    	// With the property absent or empty, checkProperty returns the "" default, the alias block
    	// is skipped, and m_cadsUser and m_cadsPWD stay null.
    	String alias = checkProperty("CF.SPSS.CONN.J2CAlias","" );
		if(alias.length()>0){
			J2CAuthAlias authAlias = new J2CAuthAlias(alias);
			PasswordCredential pwc = authAlias.getCredentials();
			m_cadsUser = pwc.getUserName();
			m_cadsPWD = new String(pwc.getPassword());
		}
    	
		
		logProperty("m_cadsUser",m_cadsUser);
    	
    	// The current field value is the default, so an absent property leaves the base URL as it
    	// was, null on first use.
    	m_cadsURL = checkProperty("CF.SPSS.CONN.CADSBaseURL", m_cadsURL);
    	// Its value is only logged here; if the property is missing, it ends up as "/".
    	m_cadsRepoPath = checkProperty("CF.DM.SPSS.REPOSITORY.TARGET.FOLDER", m_cadsRepoPath);
    	
    	if(m_cadsRepoPath==null){
    		m_cadsRepoPath = "/";
    	}
    	
		logProperty("CF.DM.SPSS.REPOSITORY.TARGET.FOLDER", m_cadsRepoPath);

		// The base URL is parsed the same way as the server URLs in loadEnsureResources; host,
		// port and path are all read from the resulting URI.
		m_cadsURI = UriBuilder.fromPath(m_cadsURL)
				 .build("")
    			 .normalize();
    			 
		logProperty("m_cadsURI", m_cadsURI.toString());
    			
		m_cadsHostname = m_cadsURI.getHost();
		logProperty("m_spssCADSHostname", m_cadsHostname);
				
		// no explicit port in the base URL: fall back to the HTTPS default
		m_cadsPort = Integer.toString(m_cadsURI.getPort());
		// URI.getPort returns -1 when no port is given, so a base URL with port 9080 gives "9080",
		// while one without a port gives "443".
		if(m_cadsPort.equals("-1")){
			m_cadsPort = "443";		
		}
		
		logProperty("m_spssCADSPort", m_cadsPort);
		
		m_cadsURLPath = m_cadsURI.getPath();
		if(m_cadsURLPath.equals("")){
			m_cadsURLPath = "/";
		}
		
		// the content repository service path is always used, whatever the base URL path
		m_cadsURLPath = "cr-ws/services/ContentRepository";
		logProperty("m_spssCADSRepositoryPath", m_cadsURLPath);
		
		LOGGER.exiting(CLS,methodName);
    }
    
    /**
     * Writes one INFO line of the form name=...,value=... under the method name logProperty.
     */
    private void logProperty(String propertyName, String propertyValue){
		final String methodName = "logProperty";
		
  		String msg = String.format("name=%s,value=%s", propertyName, propertyValue);
		LOGGER.logp(Level.INFO, CLS, methodName, msg);
    }
    
    /**
     * Returns the property from m_properties when it is present and non-empty, and otherwise the
     * given default. The chosen value is logged either way. For example, a missing
     * "CF.DM.SPSS.REPOSITORY.TARGET.FOLDER" with a null default returns null.
     */
    private String checkProperty(String propertyName, String propertyValue){
    	String value  = m_properties.getProperty(propertyName);
    	
    	if(value!=null && value.length()>0){
    		propertyValue = value;
    	}
    	
		logProperty(propertyName, propertyValue);
		
		return propertyValue;
    }
}
