/*
 * Defines the command-line options of the detection logic deployer and, after a successful parse,
 * copies their values into public fields that callers read. The constructor hands the option
 * objects to the Parser base class. The overriding parse runs the base parse first and fills the
 * fields only if that succeeds and help was not requested. A help request prints usage and makes
 * parse return false. toString renders the fields as a JSON-like string.
 */
package com.ibm.cf.integration.spss.cds;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.integration.spss.cds.cmdline.CommandLineOption;
import com.ibm.cf.integration.spss.cds.cmdline.CommandLineOptionType;
import com.ibm.cf.integration.spss.cds.cmdline.Parser;

import java.util.ArrayList;
import java.util.List;

public class DetectionLogicDeployerConfiguration
	extends Parser {

	// constructor
	public DetectionLogicDeployerConfiguration() {
		List<CommandLineOption> commandLineOptions = null;

		// The list order is the order the options are handed to the base class. The option fields
		// are already set here because instance field initializers run before this constructor
		// body.
		commandLineOptions = new ArrayList<CommandLineOption>();
		commandLineOptions.add(usernameOption);
		commandLineOptions.add(passwordOption);
		commandLineOptions.add(hostOption);
		commandLineOptions.add(portOption);
		commandLineOptions.add(httpOption);
		commandLineOptions.add(urlPathOption);
		commandLineOptions.add(configFileOption);
		commandLineOptions.add(helpOption);
		commandLineOptions.add(importPesFileOption);
		commandLineOptions.add(exportPesFileOption);
		commandLineOptions.add(exportPesRepositoryPathOption);

		setCommandLineOptions(commandLineOptions);
	}// DetectionLogicDeployerConfiguration constructor

	@Override
	protected String getCommandLinePrototype() {
		return "command line prototype goes here.";
	}// getCommandLinePrototype method

	@Override
	protected String getGeneralOverview() {
		return "general overview goes here.";
	}// getGeneralOverview method

	@Override
	public boolean parse(String[] args) {
		final String sourceMethod = "parse";

		boolean result = false;

		this._logger.entering(this.sourceClass, "parse", args);


		// When the base parse fails, the fields keep their previous values and false is returned
		// as it is.
		result = super.parse(args);

		if (result) {
			// A non-null value on -? means help was requested. No field is copied, usage(null) is
			// called and parse reports false, so a caller treats help like a failed parse.
			if (helpOption.value() == null) {
				username = usernameOption.value();
				password = passwordOption.value();
				host = hostOption.value();
				// port stays a String here even though its option is typed INT.
				port = portOption.value();
				// -l is read only for presence. If given, https turns off; if absent, https is
				// left as it is, initially true.
				if (httpOption.value() != null) {
					https = false;
				}
				urlPath = urlPathOption.value();
				configFile = configFileOption.value();
				importPesFile = importPesFileOption.value();
				exportPesFile = exportPesFileOption.value();
				exportPesRepositoryPath = exportPesRepositoryPathOption.value();
				result = true;
			} else {
				usage(null);
				result = false;
			}
		}


		this._logger.exiting(this.sourceClass, "parse", Boolean.valueOf(result));

		return result;
	}// parse method

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Output looks like { "type" :
		// "com.ibm.cf.integration.spss.cds.DetectionLogicDeployerConfiguration", "username" :
		// "admin", ... }. Each value is wrapped in quotes, so a null field prints as "null".
		sb.append("{ \"type\" : \"").append(getClass().getCanonicalName()).append("\"");
		// The branch is chosen by configFile alone: with no -c value, only "help" : true follows
		// the type, whatever the other fields hold. https is written in neither branch.
		if (configFile != null) {
			sb.append(", \"username\" : \"").append(username).append("\"");
			sb.append(", \"password\" : \"").append(password).append("\"");
			sb.append(", \"host\" : \"").append(host).append("\"");
			sb.append(", \"port\" : \"").append(port).append("\"");
			sb.append(", \"urlPath\" : \"").append(urlPath).append("\"");
			sb.append(", \"configFile\" : \"").append(configFile).append("\"");
			sb.append(", \"importPesFile\" : \"").append(importPesFile).append("\"");
			sb.append(", \"exportPesFile\" : \"").append(exportPesFile).append("\"");
			sb.append(", \"exportPesRepositoryPath\" : \"").append(exportPesRepositoryPath).append("\"");
		} else{
			sb.append(", \"help\" : true");
		}
		sb.append("}");

		return sb.toString();
	}// toString method

	/**
	 * Typed options take short and long names, a CommandLineOptionType, a boolean that is false
	 * for every option here, a value string and a help text.
	 */
	protected CommandLineOption usernameOption =
		new CommandLineOption("-u",
				"--username",
				CommandLineOptionType.STRING,
				false,
				"admin",
				"Specifies the username to use to log into the C&DS repository.");

	protected CommandLineOption passwordOption =
		new CommandLineOption("-p",
				"--password",
				CommandLineOptionType.STRING,
				false,
				"<password>",
				"Specifies the password to use to log into the C&DS repository.");

	protected CommandLineOption hostOption =
		new CommandLineOption("-h",
				"--host",
				CommandLineOptionType.STRING,
				false,
				"cdshost.example",
				"The name of the host that hosts the C&DS repository.");

	protected CommandLineOption portOption =
		new CommandLineOption("-n",
				"--port",
				CommandLineOptionType.INT,
				false,
				"9083",
				"The port number used by the host needed to access the C&DS repository.");

	/**
	 * Built with the three-argument form, names and help text only, as is -?. parse tests such
	 * options only against null.
	 */
	protected CommandLineOption httpOption =
		new CommandLineOption("-l",
				"--unsecured",
				"Whether the port number given is for an https connection (default) or an unsecured http connection");

	protected CommandLineOption urlPathOption =
		new CommandLineOption("-s",
				"--service",
				CommandLineOptionType.STRING,
				false,
				"cr-ws/services/ContentRepository",
				"The service endpoint used to communicate with the C&DS repository.");

	/**
	 * This option and the three after it have a null value string and empty help text. Their
	 * parsed values are copied straight into the matching fields.
	 */
	protected CommandLineOption configFileOption =
		new CommandLineOption("-c",
				"--config",
				CommandLineOptionType.INPUT_FILE,
				false,
				null,
				"");

	protected CommandLineOption importPesFileOption =
		new CommandLineOption("-i",
				"--import",
				CommandLineOptionType.INPUT_FILE,
				false,
				null,
				"");

	protected CommandLineOption exportPesFileOption =
		new CommandLineOption("-e",
				"--export",
				CommandLineOptionType.OUTPUT_FILE,
				false,
				null,
				"");

	protected CommandLineOption exportPesRepositoryPathOption =
		new CommandLineOption("-r",
				"--repositoryPath",
				CommandLineOptionType.STRING,
				false,
				null,
				"");

	protected CommandLineOption helpOption =
		new CommandLineOption("-?",
				"--help",
				"Displays this help and exits.");
	/**
	 * The logger name is built from the class itself, giving
	 * com.ibm.cf.integration.spss.cds.DetectionLogicDeployerConfiguration.
	 */
	private static final String sourceClass = DetectionLogicDeployerConfiguration.class.getSimpleName();

	private static final String sourcePackage = DetectionLogicDeployerConfiguration.class.getPackage().getName();
	private static final String LOGGER_NAME = sourcePackage + "." + sourceClass;

	private static final CFMLogger _logger = CFMLogger.getLogger(LOGGER_NAME);
	/**
	 * These are the public results of parse. They stay null, with https true, until a successful
	 * parse without help.
	 */
	public String username = null;
	public String password = null;
	public String host = null;
	public String port = null;
	public boolean https = true;
	public String urlPath = null;
	public String configFile = null;
	public String importPesFile = null;
	public String exportPesFile = null;
	public String exportPesRepositoryPath = null;

}// DetectionLogicDeployerConfiguration class
