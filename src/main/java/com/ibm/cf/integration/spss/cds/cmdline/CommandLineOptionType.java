/*
 * Option value kinds; only INT and INPUT_FILE are checked when parsed.
 */
package com.ibm.cf.integration.spss.cds.cmdline;

public enum CommandLineOptionType {
	NONE,
	STRING,
	INT,
	INPUT_FILE,
	OUTPUT_FILE,
}
