package com.ibm.cf.integration.spss.cds.cmdline;

import com.ibm.cf.CFMLogger;

import java.io.File;
import java.io.FileReader;
import java.util.logging.Level;

/**
 * The main purpose of this class is to provide a way to store command line
 * arguments and to validate command line inputs into their respective types.
 * By making this utility class the launcher applications do not need to worry
 * about all of the parsing boilerplate code.
 */
public class CommandLineOption {
	/**
	 * The logger name is the package plus the simple class name, which gives the same string as
	 * the fully qualified class name.
	 */
	private static final String sourceClass = CommandLineOption.class.getSimpleName();
	private static final String sourcePackage = CommandLineOption.class.getPackage().getName();
    private static final String LOGGER_NAME = sourcePackage + "." + sourceClass;
    private final static CFMLogger _logger = CFMLogger.getLogger(LOGGER_NAME);
	
	// PUBLIC MEMBER VARIABLES

	/** The POSIX short option in the format "-x" */
	public String shortArg;
	
	/** The GNU long option in the format "--xxxx" */
	public String longArg;
	
	/** The type for the value associated with this option, use NONE if this entry is just a flag */
	public CommandLineOptionType argType;
	
	/** Flag indicating if this option must have a value */
	public boolean isRequired;
	
	/** Flag indicating that this option does or does not have an associated parameter */
	public boolean hasParameter;
	
	/** Optional default to be used if the option value was not set */
	public String defaultValue;
	
	/** Value for this command line argument */
	public String value;
	
	/** Description of the purpose of the given option */
	public String description;
	
	// PUBLIC METHODS
	
	/**
	 * Constructor to create the command line option object.
	 * 
	 * @param shortArg  The POSIX short option in the format "-x".
	 * @param longArg  The GNU long option in the format "--xxxx".
	 * @param argType  The type for the value associated with this option, use NONE if this entry is just a flag
	 * @param isRequired  Flag indicating if this option must have a value
	 * @param defaultValue  Optional default to be used if the option value was not set
	 * @param description  Description of the purpose of the given option
	 */
	public CommandLineOption(String shortArg, String longArg, CommandLineOptionType argType, boolean isRequired, String defaultValue, String description) {
		this.shortArg = shortArg;
		this.longArg = longArg;
		this.argType = argType;
		this.isRequired = isRequired;
		// Options built with this constructor always consume the following argument as their
		// value, even when argType is NONE.
		this.hasParameter = true;
		this.defaultValue = defaultValue;
		this.value = null;
		this.description = description;
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.finest(this.toString());
		}
	}
	
	
	/**
	 * Constructor to create the command line option object.
	 * 
	 * @param shortArg  The POSIX short option in the format "-x".
	 * @param longArg  The GNU long option in the format "--xxxx".
	 * @param description  Description of the purpose of the given option
	 */
	public CommandLineOption(String shortArg, String longArg, String description) {
		this.shortArg = shortArg;
		this.longArg = longArg;
		// This is a flag option, so it has no value type and takes no parameter, and parse()
		// consumes only the flag itself.
		this.argType = CommandLineOptionType.NONE;
		this.isRequired = false;
		this.hasParameter = false;
		this.defaultValue = null;
		this.value = null;
		this.description = description;
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.finest(this.toString());
		}
	}
	
	/**
	 * Method to return the current value associated with the option provided the data was loaded.
	 * Assuming there is default value and no data was explicitly loaded via the parse method
	 * then this will return the default value.
	 * In the case where a parameter is truly required then this method will result in an
	 * illegal argument exception if there is no defined value.
	 * @return  The value set during the parse command.
	 */
	public String value() {
		// The default is copied into value on the first call, so a later change to defaultValue
		// has no effect once value() has run.
		if (value == null) {
			value = defaultValue;
		}
		// When an option is required and there is no default, the failure is raised here when the
		// value is read, not while parsing.
		if (isRequired && value == null) {
			throw new IllegalArgumentException("Required parameter " + longArg + " was not provided nor is there a default value.");
		}
		return value;
	}
	
	/**
	 * Method to validate the given command line input into the proper type
	 * and also when applicable verify the existence of the object with the given path name.
	 * @param optionType  The type to be validated into.
	 * @param value  The value to be validated.
	 * @return True if the given value was valid, invalid entries will generate illegal argument exceptions.
	 */
	public boolean validate(CommandLineOptionType optionType, String value) {
		// First attempt to convert the string into the given option type
		switch (optionType) {
			case INT:
				try {
					// Only the format is checked here; the parsed number is discarded. Text
					// outside the int range, such as "2147483648", also fails.
					Integer.parseInt(value);
				}
				catch (NumberFormatException e) {
					throw new IllegalArgumentException("Failed to parse \'" + value + "\' as an integer value for command line parameter \'" + longArg + "\'", e);
				}
				break;
			case INPUT_FILE:
				// Check for existence of object
				File file = new File(value);
				// A missing path fails here, before the read-permission check, so the user gets
				// the more specific message.
				if (!file.exists()) {
					throw new IllegalArgumentException("Cannot find file \'" + value + "\'.");
				}
				// Check read permissions of the object
				if (!file.canRead()) {
					throw new IllegalArgumentException("Cannot open file \'" + value + "\' for reading.");
				}
				// Reading a file can have other problems, such as the name is not properly formatted or the given file is a directory.
				// The following section is an attempt to be sure we can read the file.
				try {
					// A test read of one character catches cases that exists() and canRead() both
					// accept, such as a directory. A throw from read() skips close(), and the
					// reader is not closed on that path.
					FileReader fileReader = new FileReader(file.getAbsolutePath());
					fileReader.read();
					fileReader.close();
				}
				catch (Throwable t) {
					throw new IllegalArgumentException("Exception when attempting to test read the file \'" + value + "\'.  Message is:  " + t.getMessage(), t);
				}
				break;
			// STRING, OUTPUT_FILE and NONE values are accepted without any check.
			default:
				break;
		}
	
		return true;
	}
	
	/**
	 * Method to parse a value associated with this command line argument.  If there is no parameter needed then
	 * the value will be set to the empty string.  If invalid content is present then the result is an illegal
	 * argument exception will be thrown since the input is invalid.
	 * @param args  The array of command line arguments.
	 * @param myIndex  The current index into the command line array of arguments.
	 * @return The offset adjustment to the current index for this command line array, will be at least 1 for self.
	 */
	public int parse(String[] args, int myIndex) {
		int argsConsumed = 1;
		
		if (hasParameter) {
			// A value-taking option in the last position has nothing after it to consume.
			if (myIndex+1 >= args.length) {
				throw new IllegalArgumentException("Parameter " + longArg + " is missing the parameter value.");
			}
			// Let validate do the work for the setting of the value
			if (validate(argType, args[myIndex+1])) {
				// validate() either returns true or throws, so the value is stored and two
				// arguments are consumed whenever this point is reached.
				value = args[myIndex+1];
				argsConsumed = 2;
			}
		}
		else {
			// Set it to empty string in order to make this no longer null
			value = "";
		}
		return argsConsumed;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{ \"type\" : \"").append(getClass().getCanonicalName()).append("\"");
		sb.append(", \"shortArg\" : \"").append(shortArg).append("\"");
		sb.append(", \"longArg\" : \"").append(longArg).append("\"");
		sb.append(", \"argType\" : \"").append(argType).append("\"");
		sb.append(", \"isRequired\" : \"").append(isRequired).append("\"");
		sb.append(", \"hasParameter\" : \"").append(hasParameter).append("\"");
		sb.append(", \"defaultValue\" : \"").append(defaultValue).append("\"");
		sb.append(", \"value\" : \"").append(value).append("\"");
		sb.append(", \"description\" : \"").append(description).append("\"");
		sb.append("}");
		return sb.toString();
	}
}
