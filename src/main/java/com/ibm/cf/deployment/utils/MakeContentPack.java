package com.ibm.cf.deployment.utils;

import com.ibm.cf.deployment.BuildNumber;

import java.io.File;

/**
 * This class takes an uncompressed directory and creates the Content Pack
 * Archive. If the input directory does not have the
 * <code>cfm_cp manifest</code>, one with default values will be created.
 * 
 * <p>
 * Usage: mkcp <contentpack_directory> <contentPackCompressedFileName>
 * 
 */
public class MakeContentPack {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";
  
  private static void printUsage() {
    System.err.println("\n\nUsage:\n\n");
    System.err.println("\tmkcp <contentpack_directory> [<contentPackCompressedFileName>]\n");
    System.err.println("\nDescription: Use MakeContentPack (mkcp) utility to prepare a directory " +
    		"\nto be part of a Content Pack Archive. If there is any manifest file such as cfm_cp.xml " +
    		"\nor cfm15_industryuc.xml, the contents will be validated or generated. The .cfar file " +
    		"\nwill be created by compressing the input contentpack_directory. If no output name is " +
    		"\nspecified, the resulting compressed file will be named CONTENTPACK_<date>_<time>.cfar " +
    		"\nin the local directory. Note that the generated values may not be sufficient for deployment. " +
    		"\nPlease review the generated values for applicability according to the use case.");
    System.exit(1);
  }
  
	public static void main(String[] args) {
	  // print the version
	  System.out.println(BuildNumber.getVersion());
	  
		// verify we have at least one argument
		int nArgs = ( args == null ? 0 : args.length );
		// printUsage() exits with status 1, so args[0] below is read only when at least one
		// argument exists.
		if ( nArgs < 1 ) printUsage();

		
		// get the remaining arguments if given
    String zipFileName = null;
    String workDirectory = null; 
    // A zip name that is not given stays null and is passed on as null.
    if ( nArgs >= 2 ) zipFileName = args[1];
    // A third argument, which the usage text does not list, names the work directory (by default
    // the system temp folder). It is given both to getContentPackFromFolder and to setWorkDirectory.
    workDirectory = ( nArgs >= 3 ) ? args[2] : ZFileUtil.getSystemTempDir();

    TheContentPack theCP = null;
    
    try {
      theCP = TheContentPack.getContentPackFromFolder(new File(args[0]),true, workDirectory);
      theCP.setZipFileName(zipFileName);
      theCP.setWorkDirectory(workDirectory);
      String finalFileName = theCP.assemble();
      System.out.printf("\nContent Pack \"%s\" is created for %s",finalFileName,args[0]);
    }  catch ( Exception e ) {
      // Failures are only printed, so the program still ends normally.
      e.printStackTrace();
    }
	}

}
