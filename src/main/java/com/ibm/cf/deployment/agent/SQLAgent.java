package com.ibm.cf.deployment.agent;

import com.ibm.cf.CFReason;
import com.ibm.cf.contentpack.iuc.DataScript;
import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyStereoTypePOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.deployment.DeployAgentResponse;
import com.ibm.cf.deployment.DeployableAsset;
import com.ibm.cf.deployment.DeployableAssetStatus;
import com.ibm.cf.deployment.DeployableDataScript;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class SQLAgent
{
	//********************************************************************
	//* P R I V A T E   D A T A
	//********************************************************************
	private final DeploymentAgent m_depAgent;
	
	//********************************************************************
	//* P R O T E C T E D   M E T H O D S
	//********************************************************************
	/**
	 * This method instantiate a new instance of the worker class with the parameters passed and performs the
	 * deployment work. The method returns a DeployAgentResponse to reflect the result of the deployment operation.
	 * 
	 * @param depAgentResponse  - the deployed agent response as instantiated by the DeploymentAgent
	 * @param depAgent - the owning DeploymentAgent
	 * @return DeployAgentResponse as input which was updated by the procssing.
	 * 
	 * @see DeployAgentResponse
	 */
	//====================================================================
	//= METHOD
	//====================================================================
	protected static DeployAgentResponse deploy(DeployAgentResponse depAgentResponse, DeploymentAgent depAgent)
	{
		return new SQLAgent(depAgentResponse, depAgent).doWork();
	}
	
	//********************************************************************
	//* P R I V A T E   M E T H O D S
	//********************************************************************
	/**
	 * Constructor, stash away the parameters
	 * @param depAgentResponse
	 * @param depAgent
	 */
	//====================================================================
	//= CONSTRUCTOR
	//====================================================================
    private SQLAgent(DeployAgentResponse depAgentResponse, DeploymentAgent depAgent) 
    {
    	m_depAgentResponse = depAgentResponse;
    	m_depAgent = depAgent;
    }
    
    /**
     * Perform the work for which this Worker class was made, deploy the assets given.
     * Each element of the list is executed in turn; if one fails and its deployable is
     * marked fail-on-error, we quit immediately and return a negative response.
     * 
     * This method will update all the assets status as it deis processing the work list. OK, if the
     * work is successful, or FAILED if the work failed. The progress details of all processed
     * assets are stored in the DeployAgentResponse.
     */
	//====================================================================
	//= METHOD
	//====================================================================
    private DeployAgentResponse doWork()
    {
		final String	methodName	= "doWork";
	    final Logger		logger		= LOGGER;
		final String	clsName		= CLS;

	    logger.entering(clsName, methodName);
	    
	    // Nothing is executed when the response is already not ok; the assets and details are
	    // returned as they came in.
	    if (m_depAgentResponse.getOk()) {
			StringBuilder progress = new StringBuilder();
	    	try {
		    	//========================================================
		    	//= Execute each asset if possible
		    	//========================================================
		    	List<DeployableAssetStatus> depAssetStatusList = m_depAgentResponse.getAssets();
		    	for (DeployableAssetStatus depAssetStatus : depAssetStatusList) {
		    		// A skipped asset returns true here, so it never counts as a failure.
		    		if (!executeADataScript(depAssetStatus, progress)) {
		    			
		    	    	depAssetStatus.setOk(false);
		    			// Without fail-on-error a failed asset is only marked failed and the loop
		    			// goes on with the next asset.
		    			if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
		        			m_depAgentResponse.setOk(false);
		        			break;
		    			}
		    	    }
		    	}
	    	}
	    	finally {
	    		// Set in finally so the progress of the assets already processed is kept even if
	    		// the loop throws.
	    		m_depAgentResponse.setDetails(progress.toString());
	    	}
		}
	    logger.exiting(clsName, methodName);
	    return m_depAgentResponse;
    }
    
    /**
     * Execute the data script of the deployable asset passed in against its configured data source.
     * Assets which are not data scripts are marked as skipped.
     * 
     * @param depAssetStatus - the status of the deployable asset to execute
     * @param sbProgress - the progress details, the result message of this asset is appended
     * @return boolean, true is successful or skipped, false otherwise
     */
	//====================================================================
	//= METHOD
	//====================================================================
    private boolean executeADataScript(DeployableAssetStatus depAssetStatus, StringBuilder sbProgress)
    {
        final String	methodName	= "executeADataScript";
	    final Logger		logger		= LOGGER;
		final String	clsName		= CLS;

	    logger.entering(clsName, methodName);
		
		DeployableAsset depAsset = depAssetStatus.getObject();
		
		//====================================================================
		//= Make sure that it is a data script, don't deal with other yet
		//====================================================================
		if (!(depAsset instanceof DeployableDataScript)) {
			//----------------------------------------------------------------
			//- Report an error
			//----------------------------------------------------------------
			CFReason.DM_ERROR_NOT_DATA_SCRIPT.log(new String[] {depAsset.getName(), depAsset.getClass().getName()},
						logger, clsName, methodName);

			String details = CFReason.DM_ERROR_NOT_DATA_SCRIPT.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(),
					new String[] {depAsset.getName(), depAsset.getClass().getName()});
			logger.logp(Level.INFO, clsName, methodName, details);
			
			depAssetStatus.setDetails(details);
			depAssetStatus.setSkipped(true);
			
			sbProgress.append(details).append(";");
			
			return true;
		}
		
		//----------------------------------------------------------------
    	//- OK, it can now be deployed
		//----------------------------------------------------------------
		DeployableDataScript depScript = (DeployableDataScript)(depAsset);
		DataScript dataScript = depScript.getObject();

		//----------------------------------------------------------------
		// Obtain datasource with stereotype 'CF.DM.SQL.<data source reference>'
		//----------------------------------------------------------------
		String datasource = "jdbc/cfdb";
		String db2dpref = dataScript.getDbDataSource();
		String sTerm = dataScript.getDbDelimiter();
		char term = ';';
		
     	if (db2dpref != null) 
     	{
			// Example: a reference of "MAIN" is looked up as the stereotype "CF.DM.SQL.MAIN",
			// whose value is the data source name to use.
			String s = String.format("CF.DM.SQL.%s", db2dpref);
			try 
			{
				SystemPropertyStereoTypePOJO policyPOJO = SystemPropertyDAO.getSystemPropertyByStereoType(s);
				if (policyPOJO != null)
				{
					datasource = policyPOJO.getValue();
					CFReason.DM_INFO_USE_DATASOURCE.log(new String[] { datasource }, logger, clsName, methodName);
				}
				else
				{
					// A missing property marks the asset failed and the script is not executed.
					if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
						m_depAgentResponse.setOk(false);
					}
			    	depAssetStatus.setOk(false);
			    	logger.exiting(clsName, methodName);
			    	return false;
				}
			} 
			catch (DAOException e) 
			{
				if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
					m_depAgentResponse.setOk(false);
				}
		    	depAssetStatus.setOk(false);
		    	CFReason.DM_ERROR_UNDEFINED_DATASOURCE_REFERENCE.log(new String[] {s, datasource}, logger, clsName, methodName);
		    	logger.logp(Level.SEVERE, clsName, methodName, e.getLocalizedMessage());
		    	logger.exiting(clsName, methodName);
		    	return false;
			}
     	}
     	
     	// Only the first character of the delimiter is used; a null or empty delimiter keeps ';'.
     	if (sTerm != null && sTerm.length() > 0)
     		term = sTerm.charAt(0);
     	
		//----------------------------------------------------------------
    	//- OK, it can now be deployed, that is, execute against the database
		//----------------------------------------------------------------
		File f = depAssetStatus.getWorkFile();
		try {
			executeSQLScript(datasource, f, term);
			
			//----------------------------------------------------------------
	    	//- SQL execution is ok.
			//----------------------------------------------------------------
	    	depAssetStatus.setOk(true);
	    	CFReason.DM_INFO_FILE_EXECUTION_OK.log(new String[] {f.getName() + "(" + datasource + ")"}, logger, clsName, methodName);

	    	String details = CFReason.DM_INFO_FILE_EXECUTION_OK.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(),
					new String[] {f.getName() + "(" + datasource + ")"});
	    	depAssetStatus.setDetails(details);
	    	sbProgress.append(details).append(";");
	    	return true;
		}
		catch (Throwable t) {
			// The response is marked failed only for fail-on-error assets; doWork then stops the
			// loop.
			if (depAssetStatus.getObject().getDeployable().isFailOnError()) {
				m_depAgentResponse.setOk(false);
			}
			//----------------------------------------------------------------
	    	//- SQL execution is failed.
			//----------------------------------------------------------------
	    	depAssetStatus.setOk(false);
	    	String details = CFReason.DM_ERROR_FILE_EXECUTION_FAILED.getLocalizedMessage(m_depAgent.m_dMGR.getLocale(),
					new String[] {f.getName()+ "(" + datasource + ")", t.getLocalizedMessage()});
			depAssetStatus.setDetails(details);
			sbProgress.append(details).append(";");
			logger.logp(Level.SEVERE, clsName, methodName, details);
	    	logger.logp(Level.SEVERE, clsName, methodName, t.getLocalizedMessage());
	        logger.exiting(clsName, methodName);
			return false;
		}
    }
    
	// ===================================================================
	// = METHOD
	// ===================================================================
	public void executeSQLScript(String datasource, File file, char term) throws Exception 
	{
		final String methodName = "executeSQLScript";
		final Logger logger = LOGGER;
		final String clsName = CLS;
		
		Connection connection = null;
		String filename      = file == null ? null : file.getName();

		logger.entering(clsName, methodName);

		//----------------------------------------------------------------
		//- Get a database connection to the database specified.
		//----------------------------------------------------------------
		try 
		{
			try 
			{
				connection = getConnection(datasource);
			} 
			catch (Exception e) 
			{
				// A connection failure marks the whole response failed whether or not the asset is
				// fail-on-error.
				m_depAgentResponse.setOk(false);
				
				CFReason.DM_ERROR_FAILED_GET_DB_CONNECTION.log(new String[] { filename, datasource, e.getLocalizedMessage() }, logger, clsName, methodName);
				throw e;
			}
			
			// getConnection returns null when the lookup yields no data source; that case is
			// turned into an exception so the caller sees a failure.
			if (connection == null) 
			{
				CFReason.DM_ERROR_EXECUTE_SCRIPT_FAILED_GET_DBCONNECTION.log(new String[] { filename, datasource }, logger, clsName, methodName);
				throw new Exception();
			}
			
			//----------------------------------------------------------------
			//- Execute our database commands
			//----------------------------------------------------------------
			try {
				executeScript(connection, file, term);
			}
			catch (Exception e) 
			{
				CFReason.DM_ERROR_FAILED_EXECUTE_SCRIPT.log(new String[] { filename, e.getLocalizedMessage() }, logger, clsName, methodName);
				throw e;
			}
		}
		catch (Exception e) 
		{
			throw e;
		}
		finally 
		{
			//----------------------------------------------------------------
			//- Close our connection
			//----------------------------------------------------------------
			try 
			{
				// The connection is closed on both success and failure, and only if it was opened
				// and is still open.
				if ((connection != null) && (!connection.isClosed()))
					connection.close();
			}
			catch (Exception e)
			{
				// A failure to close does not hide the script result but does mark the response
				// failed.
				m_depAgentResponse.setOk(false);
			}
			CFReason.DM_INFO_CONNECTION_CLOSED.log(new String[] {}, logger, clsName, methodName);
		}
		
		logger.exiting(clsName, methodName);
	}

	// ===================================================================
	// = METHOD
	// ===================================================================
	private Connection getConnection(String datasource) throws SQLException, Exception 
	{
		final String methodName = "getConnection";
		final Logger logger = LOGGER;
		final String clsName = CLS;

		logger.entering(clsName, methodName);

		//----------------------------------------------------------------
		//- SQL connection instantiation
		//----------------------------------------------------------------
		DataSource dataSource = null;
		Connection conn = null;
		try 
		{
            InitialContext ic = new InitialContext();
            // The data source name is used as a JNDI name; lookup failures are logged and passed
            // on unchanged.
            dataSource = (DataSource) ic.lookup(datasource);
		} 
		catch (Exception e)
		{
			CFReason.DM_ERROR_FAILED_LOOKUP_DATASOURCE.log(new String[] { e.getLocalizedMessage() }, logger, clsName, methodName);
			throw e;
		}
		if (dataSource != null) 
		{
			// The returned connection is owned by the caller, which must close it.
			conn = dataSource.getConnection();
		}
		
		logger.exiting(clsName, methodName);
		return conn;
	}

	// ===================================================================
	// = METHOD
	// ===================================================================
	/*
	 * Executes the commands parsed from the script file within one transaction.
	 * A COMMIT command commits the current transaction; on any failure the
	 * transaction is rolled back and an exception naming the file, line number
	 * and command is thrown.
	 */
	private void executeScript(Connection connection, File file, char term) throws Exception 
	{
		final String methodName = "executeScript";
		final Logger logger = LOGGER;
		final String clsName = CLS;

		logger.entering(clsName, methodName);

		Statement stmt = null;
		String command = null;

		List<Integer> lineNumbers = new ArrayList<Integer>(10);
		int lineNumber           = 0;
		// Auto-commit is turned off so the whole script runs as one transaction, broken up only by
		// explicit COMMIT commands.
		connection.setAutoCommit(false);
		
		String filename = file == null ? null : file.getName();
		// Logged before parsing with line 0 so the terminator in use appears in the log even if
		// reading the file fails.
		CFReason.DM_INFO_SCRIPT_LINE.log(new String[] { filename, new Integer(lineNumber).toString(), "term="+term }, logger, clsName, methodName);
		
		try 
		{
			List dbCommands = processScript(file, lineNumbers, term);
			Iterator dbIter = dbCommands.iterator();
			stmt = connection.createStatement();
			int index = 0;

			CFReason.DM_INFO_SCRIPT_RUNNING.log(new String[] { filename }, logger, clsName, methodName);
			while(dbIter.hasNext()) 
			{
				command = (String)dbIter.next();
				// index follows the iterator, so lineNumbers.get(index) is the line of the current
				// command; every path through the loop must increment it exactly once.
				lineNumber = lineNumbers.get(index).intValue();
				
				CFReason.DM_INFO_SCRIPT_LINE.log(new String[] { filename, new Integer(lineNumber).toString(), command }, logger, clsName, methodName);
				// A bare COMMIT in the script is handled through the connection rather than sent
				// as a statement, and ends the current unit of work.
				if ("COMMIT".equalsIgnoreCase(command)) 
				{
					logger.logp(Level.FINER, clsName, methodName, "Committing current transaction");
					connection.commit();
					index++;
					continue;
				}
				//----------------------------------------------------------------
				//- execute the database command
				//----------------------------------------------------------------
				try 
				{
					stmt.execute(command);
				}
				catch (SQLException e)
				{
					throw e;
				}
				finally
				{
					// Incrementing in finally keeps index aligned even when the statement throws,
					// so the line number reported stays that of the failing command.
					index++;
				}
			}
			// Commits whatever ran after the last COMMIT in the script, or the whole script if it
			// had none.
			connection.commit();

			CFReason.DM_INFO_SCRIPT_DONE.log(new String[] { filename }, logger, clsName, methodName);
		}
		catch (Exception e)
		{
			CFReason.DM_ERROR_SCRIPT_FAILED.log(new String[] { filename, new Integer(lineNumber).toString(), command, e.getClass().getName(), e.getLocalizedMessage() }, logger, clsName, methodName);
			// Rollback undoes only the work since the last commit; earlier COMMIT sections stay
			// applied.
			connection.rollback();
			String errorStr = "SQL Script file: " + filename + ", line number: " + lineNumber + ", command: " + command + ", localized message: " + e.getLocalizedMessage();
			// The new exception carries the file name, line number and command so the caller can
			// report where the script stopped; the original exception is not attached.
			throw new Exception(errorStr);
		}
		finally 
		{
			// Errors while closing the statement are ignored so they cannot replace the script
			// result or the exception being thrown.
			if (stmt != null) 
			{
				try 
				{
					stmt.close();
				}
				catch (Throwable t) 
				{
				}
				;
			}
		}

		logger.exiting(clsName, methodName);
	}

	// ===================================================================
	// = METHOD
	// ===================================================================
	private List processScript(File file, List<Integer> lineNumbers, char terminatorChar) throws IOException 
	{
		final String methodName = "processScript";
		final Logger logger = LOGGER;
		final String clsName = CLS;

		logger.entering(clsName, methodName);

		BufferedReader br = null;
		List<String> dbCommands = new ArrayList<String>(10);
		String filename = file == null ? null : file.getName();
		try 
		{
			// Lines are read one at a time and joined with a single space, so a command may span
			// many lines; a command is cut only at the terminator character outside a quoted
			// string.
			br = new BufferedReader(new FileReader(file));
			String sLine  = null;
			StringBuilder inprocessCommand = new StringBuilder();
			boolean bInString = false;
			boolean bInBlockComment = false;
			int lineNumber = 0;
			while ((sLine = br.readLine()) != null) 
			{
				lineNumber++;
				int count = sLine.length();
				for (int curpos = 0; curpos < count; curpos++) 
				{
					char current = sLine.charAt(curpos);
					if (bInBlockComment) 
					{
						if (current == '*' && isNextCharacter('/', sLine, curpos))
						{
							bInBlockComment = false;
							curpos++;
						}
					}
					else if (current == terminatorChar) 
					{
						// A terminator inside a quoted string is part of the command, not a split
						// point.
						if (bInString) 
						{
							inprocessCommand.append(current);
						}
						else
						{
							String command = filterDBCommand(inprocessCommand.toString(), filename, lineNumber);
							if (command != null && command.length() > 0) 
							{
								dbCommands.add(command);
								// The line number recorded is the line holding the terminator, and
								// it is added only when the command is kept, so this list stays
								// index-aligned with dbCommands for executeScript.
								lineNumbers.add(Integer.valueOf(lineNumber));
							}
							inprocessCommand.setLength(0);
						}
					}
					else if (current == '\'') 
					{
						// A doubled quote is an escaped quote: both characters are copied and
						// bInString is left unchanged, so 'it''s' stays one string literal.
						if (isNextCharacter('\'', sLine, curpos))
						{
							inprocessCommand.append(current);
							curpos++;
							inprocessCommand.append(sLine.charAt(curpos));
						}
						else
						{
							// A single quote opens or closes a string literal; while inside one,
							// the terminator and "--" are copied as text.
							bInString = !bInString;
							inprocessCommand.append(current);
						}
					}
					else if (current == '-') 
					{
						if (bInString) 
						{
							inprocessCommand.append(current);
						} 
						else
						{
							// Two hyphens outside a string start a line comment; the rest of the
							// line is dropped, but the space appended after the loop still
							// separates this line from the next.
							if (isNextCharacter('-', sLine, curpos)) 
							{
								// Throw the rest away
								break;
							}
							inprocessCommand.append(current);
						}
					}
					else if (current == '/') 
					{
						if (!bInString && isNextCharacter('*', sLine, curpos)) 
						{
							// Skip everything up to the end of the block comment
							bInBlockComment = true;
						}
						else
						{
							inprocessCommand.append(current);
						}
					}
					else
					{
						inprocessCommand.append(current);
					}
				}
				// The space stands in for the line break, so a keyword at the end of one line does
				// not run into the first word of the next.
				inprocessCommand.append(" ");
			}
			
			// Text left after the last terminator is an error only if filtering keeps it; trailing
			// blanks, comments or a CONNECT line are allowed to close the file.
			if (inprocessCommand.length() > 0) 
			{
				// Ensure that we have something left
				String command = filterDBCommand(inprocessCommand.toString(), filename, lineNumber);
				if (command != null && command.length() > 0) 
				{
					// Last command in the script not terminated.
					throw new IOException("Last command in script is unterminated");
				}
			}
		}
		finally 
		{
			if (br != null) 
			{
				try 
				{
					// Close errors are ignored so they cannot hide the parse result or an
					// IOException already raised.
					br.close();
				}
				catch (Throwable t) {
				}
			}
		}
		logger.exiting(clsName, methodName);
		return dbCommands;
	}

	// ===================================================================
	// = METHOD
	// ===================================================================
	private String filterDBCommand(String command, String scriptFile, int lineNumber) 
	{
		final String methodName = "filterDBCommand";
		final Logger logger = LOGGER;
		final String clsName = CLS;

		logger.entering(clsName, methodName);

		if (command == null) {
			CFReason.DM_INFO_NULL_COMMAND.log(new String[] { scriptFile, new Integer(lineNumber).toString() }, logger, clsName, methodName);
			logger.exiting(clsName, methodName);
			return null;
		}

		// The trimmed text is what is returned and executed, so leading and trailing blanks never
		// reach the database.
		String checkCmd = command.trim();

		if (checkCmd.length() == 0) 
		{
			CFReason.DM_INFO_EMPTY_COMMAND.log(new String[] { scriptFile, new Integer(lineNumber).toString() }, logger, clsName, methodName);
			logger.exiting(clsName, methodName);
			return null;
		}

		//----------------------------------------------------------------------
		//- filter out two hyphens comment lines.
		//----------------------------------------------------------------------
		if (checkCmd.startsWith("--")) 
		{
			CFReason.DM_INFO_SKIP_COMMENT.log(new String[] { scriptFile, new Integer(lineNumber).toString() }, logger, clsName, methodName);
			logger.exiting(clsName, methodName);
			return null;
		}

		//----------------------------------------------------------------------
		//- filter out CONNECT and DISCONNECT commands.
		//----------------------------------------------------------------------
		if (commandMatches(checkCmd, "CONNECT") || commandMatches(checkCmd, "DISCONNECT")) 
		{
			CFReason.DM_INFO_SKIP_CONNECTCOMMAND.log(new String[] { scriptFile, new Integer(lineNumber).toString() }, logger, clsName, methodName);
			logger.exiting(clsName, methodName);
			return null;
		}
		logger.exiting(clsName, methodName);
		return checkCmd;
	}
	
	// ===================================================================
	// = METHOD
	// ===================================================================
	private static boolean commandMatches(String command, String match) 
	{
		if (command == null || match == null) 
		{
			return false;
		}
		// A command shorter than the match text cannot start with it; this check also keeps
		// substring in range.
		if (command.length() >= match.length()) 
		{
			return (command.substring(0, match.length()).equalsIgnoreCase(match));
		}
		return false;
	}

	// ===================================================================
	// = METHOD
	// ===================================================================
	private static boolean isNextCharacter(char testChar, String buffer, int curpos) 
	{
		//----------------------------------------------------------------------
		//- Verify that the character after the current position matches the 
		//- test character. False if the current position will be the last
		//- character.
		//----------------------------------------------------------------------
		int lastCharPos = buffer.length()-1;
		// At the last character there is no next one, so a quote, hyphen, slash or star at the end
		// of a line is treated as a single character.
		if (curpos >= lastCharPos)
			return false;
		return (buffer.charAt(curpos + 1) == testChar);
	}
	
	//********************************************************************
	//* V A R I A B L E   D A T A
	//********************************************************************
	private DeployAgentResponse	m_depAgentResponse;
	
	//********************************************************************
	//* C O N S T A N T S
	//********************************************************************
	/** this class name */
	private static final String CLS = SQLAgent.class.getName();
	/** this class logger */
	private static final Logger LOGGER = Logger.getLogger(SQLAgent.class.getPackage().getName());

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\n" + "PID 5725-P56\n\n" +
			        "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n" +
			        "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n"
					        + "IBM Corp.\n\n";
}
