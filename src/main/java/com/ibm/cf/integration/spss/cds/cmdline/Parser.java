package com.ibm.cf.integration.spss.cds.cmdline;

import com.ibm.cf.CFMLogger;

import java.util.List;

public abstract class Parser {
	private static final String sourceClass = Parser.class.getSimpleName();
	private static final String sourcePackage = Parser.class.getPackage().getName();
    private static final String LOGGER_NAME = sourcePackage + "." + sourceClass;
    private final static CFMLogger _logger = CFMLogger.getLogger(LOGGER_NAME);
	
	// PRIVATE MEMBER VARIABLES
	
	List<CommandLineOption> commandLineOptions = null;
	
	// PUBLIC METHODS
	
	/**
	 * Method to set the list of potential options for the given parser implementation.
	 * This method MUST be called in order to setup the object for any real parsing.
	 * @param commandLineOptions  The list of command line option entries.
	 */
	protected void setCommandLineOptions(List<CommandLineOption> commandLineOptions) {
		this.commandLineOptions = commandLineOptions;
	}
	
	/**
	 * Provides how this command line should be used.
	 * Note there should not be any newline character at the end of the overview.
	 * @return Purpose of the command.
	 */
	protected abstract String getCommandLinePrototype();
	
	/**
	 * Provides the general overview how to run this launcher.
	 * Note there should not be any newline character at the end of the overview.
	 * @return Overview of how this operates.
	 */
	protected abstract String getGeneralOverview();

	/**
	 * Method to provide usage model whenever the parse data fails.
	 * @param e  IllegalArgumentException exception from the parse failing, null if help is being printed.
	 */
	public void usage(IllegalArgumentException e) {
		String nl = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		// Command prototype information.
		sb.append(getCommandLinePrototype()).append(nl);
		sb.append(nl);
		// General purpose orientation.
		sb.append(getGeneralOverview()).append(nl);
		sb.append(nl);
		// Command Options
		sb.append("Supported command line parameters:").append(nl);
		boolean firstOption = true;
		// Each option after the first is preceded by a blank line, which separates the option
		// entries in the output.
		for (CommandLineOption option : commandLineOptions) {
			if (!firstOption) {
				sb.append(nl);
			}
			else {
				firstOption = false;
			}
			// The short form is followed by a comma only when a long form is also present, for
			// example "-f, --file <INPUT_FILE>".
			if (option.shortArg != null) {
				sb.append(option.shortArg);
				if (option.longArg != null) {
					sb.append(", ");
				}
			}
			if (option.longArg != null) {
				sb.append(option.longArg);
			}
			// The placeholder text comes from argType, not from hasParameter.
			if (option.argType != CommandLineOptionType.NONE) {
				sb.append(" <").append(option.argType).append(">");
			}
			sb.append(nl);
			if (option.description != null) {
				sb.append("\t").append(option.description).append(nl);
			}
		}
		
		// Put error at the end since it is more important
		if (e != null) {
			sb.append(nl);
			sb.append(nl);
			sb.append("ERROR:  ").append(e.getMessage()).append(nl);
		}
		
		System.err.println(sb.toString());
	}
	
	
	/**
	 * Parser method which must be invoked in order to populate the command line arguments with value settings.
	 * @param args  The array of command line arguments.
	 * @return True if the parse succeeded.
	 */
	public boolean parse(String[] args) {
		final String sourceMethod = "parse";
		boolean result = false;
		_logger.entering(sourceClass, sourceMethod, args);
		try {
			int i = 0;
			// Outer loop for iterating through the command line arguments
    		boolean processed = false;
			// The index is advanced by the value that option.parse returns, so the value consumed
			// after an option is never matched as an option itself.
			while (i < args.length) {
				processed = false;
				// Inner loop to walk through the list of supported options
				for (CommandLineOption option : commandLineOptions) {
					// Options are matched by exact, case-sensitive string equality on either form,
					// and the first matching option in the list wins.
					if (args[i].equals(option.shortArg) || args[i].equals(option.longArg)) {
						i += option.parse(args, i);
						processed = true;
						break;
					}
				}
	            if (!processed) {
	                throw new IllegalArgumentException("Unrecognized command line option:  " + args[i]);
	            }
			}
			// If done without exception then we succeeded
			result = true;
		} catch (IllegalArgumentException e) {
			usage(e);
		}
		finally {
			_logger.exiting(sourceClass, sourceMethod, Boolean.valueOf(result));
		}
		return result;
	}
}
