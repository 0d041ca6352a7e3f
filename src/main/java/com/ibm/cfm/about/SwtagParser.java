/*
 * Reads software tag XML files into Swtag records. gatherFiles, inherited from InventoryParser,
 * collects the files in the version subdirectory that have the tag extension, and each file is
 * parsed into a DOM document. The first text of each named element is then copied into a Swtag.
 * Records go into a TreeSet, so duplicates by Swtag's ordering collapse and the returned list
 * follows that order. A file that fails is logged and skipped, while a failure outside the
 * per-file loop becomes an InventoryParserException.
 */
package com.ibm.cfm.about;

import com.ibm.cfm.logger.AboutLogger;
import com.ibm.cfm.logger.ISSLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NamingException;

import org.w3c.dom.Document;

class SwtagParser extends InventoryParser
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n\n5725-P56\n\n(C) Copyright Acme Inc. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";

  private static final ISSLogger logger = AboutLogger.singleton();

  // Location, file extension and XML element names of the tag files
  public static final String SUBDIR = "properties/version";
  /**
   * Passed to gatherFiles together with SUBDIR to choose which files are read.
   */
  public static final String INVENTORY_FILE_EXT = ".swtag";
  public static final String SWTAG_PRODUCT_NAME = "ProductName";
  public static final String SWTAG_PRODUCT_VERSION = "ProductVersion";
  public static final String SWTAG_SWGFMIDX = "SWGFMIDX";
  public static final String SWTAG_PRODUCT_RELEASE_ID = "ProductReleaseID";
  public static final String SWTAG_OCCODE = "OCCode";
  public static final String SWTAG_BUILD_DATE = "BuildDate";
  public static final String SWTAG_BUILD_LEVEL = "BuildLevel";

  /**
   * Relies on InventoryParser's default root directory. SwtagDataService.get maps the declared
   * NamingException to a server error.
   */
  SwtagParser() throws NamingException
  {
  }

  /**
   * Hands an explicit root directory to InventoryParser, so the subdirectory is searched beneath
   * it.
   */
  SwtagParser(String rootDir) throws NamingException
  {
    super(rootDir);
  }

  /**
   * Returns an empty list when no files are found or none of them holds a ProductName element.
   */
  List<Swtag> parseTagFiles() throws InventoryParserException
  {
    String fn = "parseTagFiles";
    boolean isTraceEnabled = logger.isTraceEnabled();
    try
    {
      logger.traceEntry(this, fn);
      // TreeSet needs Swtag to be comparable and keeps only one of any records that compare as
      // equal.
      Set<Swtag> result = new TreeSet<>();
      Swtag tag = null;

      List<File> files = gatherFiles(SUBDIR, INVENTORY_FILE_EXT);
      for (File file : files)
      {
        try
        {
          Document doc = getDocument(file);
          String productName = getFirstElementTextContent(doc, SWTAG_PRODUCT_NAME);

          // ProductName decides whether a file counts as a tag. The other elements are copied
          // without checks, so whatever getFirstElementTextContent returns for a missing element
          // is stored as is.
          if (productName != null)
          {
            tag = new Swtag();
            tag.productName = productName;
            tag.productVersion = getFirstElementTextContent(doc, SWTAG_PRODUCT_VERSION);
            tag.swgfmidx = getFirstElementTextContent(doc, SWTAG_SWGFMIDX);
            tag.productReleaseId = getFirstElementTextContent(doc, SWTAG_PRODUCT_RELEASE_ID);
            tag.ocCode = getFirstElementTextContent(doc, SWTAG_OCCODE);
            tag.buildDate = getFirstElementTextContent(doc, SWTAG_BUILD_DATE);
            tag.buildLevel = getFirstElementTextContent(doc, SWTAG_BUILD_LEVEL);
            result.add(tag);
          }
        }
        catch (Exception e)
        {
          // Catching per file lets one unreadable or malformed file be logged while the remaining
          // files are still parsed.
          logger.exception(this, fn, e);
        }
      }

      if (isTraceEnabled)
      {
        logger.trace(this, fn, "result=" + result);
      }

      // The copy keeps the set's sorted order, which getInstalledVersion relies on when it reads
      // the first element.
      return new ArrayList<>(result);
    }
    catch (Exception e)
    {
      // Any failure outside the per-file loop, for example from gatherFiles, is logged and wrapped
      // so callers see a single checked type.
      logger.exception(this, fn, e);
      throw new InventoryParserException(e);
    }
    finally
    {
      logger.traceExit(this, fn);
    }
  }
}
