/*
 * Command-line tool that turns a content-pack directory into a compressed archive. It prints the
 * build version, takes the directory from the first argument and an optional output name from the
 * second, then lets TheContentPack load the folder and assemble the archive. It prints the name of
 * the resulting file.
 */
package com.ibm.cf.deployment.utils;

import com.ibm.cf.deployment.BuildNumber;

import java.io.File;

public class MakeContentPack {

	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of Example Company\n\n" +
			"PID 5725-P56\n\n" +
			"(C) Copyright Example Company 2013, 2015  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Company.\n\n";

	private static void printUsage() {
		System.err.println("\n\nUsage:\n\n");
		System.err.println("\tmkcp <contentpack_directory> [<contentPackCompressedFileName>]\n");
		System.err.println("\nDescription: Use MakeContentPack (mkcp) utility to prepare a directory \n" +
		                 "to be part of a Content Pack Archive. If there is any manifest file such as cfm_cp.xml \n" +
				 "or cfm15_industryuc.xml, the contents will be validated or generated. The .cfar file \n"
				 + "will be created by compressing the input contentpack_directory. If no output name is \n"
				 + "specified, the resulting compressed file will be named CONTENTPACK_<date>_<time>.cfar \n"
				 + "in the local directory. Note that the generated values may not be sufficient for deployment. \n"
				 + "Please review the generated values for applicability according to the use case."
				 );

		// Ends the JVM with status 1, which also keeps main from reaching args[0] when no argument
		// was given.
		System.exit(1);
	}

	public static void main(String[] args) {
		// Make Content Pack
		System.out.println(BuildNumber.getVersion());
		int nArgs = (args==null) ? 0 : args.length;
		if ( nArgs <1)	{
			printUsage();
		}

		String zipFileName = null;
		// With one argument the zip name stays null and is passed on as null, so TheContentPack
		// decides the output name.
		if ( nArgs >= 2)	{
			zipFileName = args[1];
		}

		TheContentPack theCP = null;
		try	{
			theCP = TheContentPack.getContentPackFromFolder(
					new File(args[0]), true);
			theCP.setZipFileName(zipFileName);
			// assemble returns the final file name, which may differ from the name that was
			// requested.
			String finalFileName = theCP.assemble();
			System.out.printf("\nContent Pack \"%s\" is created for %s", finalFileName, args[0]);
		} catch (Exception e) {
			// Failures are only printed, and the process does not exit with a non-zero status
			// here.
			e.printStackTrace();
		}
	}

}
