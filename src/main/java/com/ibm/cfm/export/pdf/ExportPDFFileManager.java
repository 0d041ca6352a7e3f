/*
 * Copies three resources from the servlet context into temporary files: an FOP configuration, an
 * XSL template and an XML skeleton. The constructor does all the copying in that order and throws
 * InternalServerErrorException at the first resource that is missing. The getters then return the
 * temp files, and cleanUpResources deletes whichever of them still exist. Any files left behind
 * are also deleted by deleteOnExit when the JVM exits normally.
 */
package com.ibm.cfm.export.pdf;

import com.ibm.cfm.rest.InternalServerErrorException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.servlet.ServletContext;

public class ExportPDFFileManager {

	private File		fopConfigFile = null;
	private File		caseExportTemplateFile = null;
	private File		caseExportSkeletonFile = null;
		
	public ExportPDFFileManager(ServletContext servletContext) throws InternalServerErrorException, IOException
	{
		setUpFopConfigFile(servletContext.getResourceAsStream("/WEB-INF/lib/fop_config.xml"));
		setUpFlexReportTemplateFile(servletContext.getResourceAsStream("/WEB-INF/stylesheets/CaseExportTemplate.xsl"));
		setUpFlexReportSkeletonFile(servletContext.getResourceAsStream("/WEB-INF/stylesheets/CaseExportSkeleton.xml"));
	}

	private void setUpFopConfigFile(InputStream fopConfigFileStream) throws IOException, InternalServerErrorException
	{
		String methodName = "setUpFopConfigFile";

		// The temp file is created and marked before the null check, so a missing resource still
		// leaves an empty file until cleanup or exit.
		fopConfigFile = File.createTempFile("fop_config", ".xml");
		fopConfigFile.deleteOnExit();

		if(null != fopConfigFileStream)
		{
			// REPLACE_EXISTING is required because createTempFile has already created the target
			// file. The stream is closed only after the copy succeeds.
			Files.copy(fopConfigFileStream, Paths.get(fopConfigFile.getPath()), StandardCopyOption.REPLACE_EXISTING);
			fopConfigFileStream.close();
		}
		else
		{
			InternalServerErrorException e = 
				new InternalServerErrorException("/WEB-INF/lib/fop_config.xml");
			throw e;
		}
	}
	
	private void setUpFlexReportTemplateFile(InputStream caseExportTemplateFileStream) throws IOException, InternalServerErrorException
	{
		String methodName = "setUpFlexReportTemplateFile";

		caseExportTemplateFile = File.createTempFile("CaseExportTemplate", ".xsl");
		caseExportTemplateFile.deleteOnExit();

		if(null != caseExportTemplateFileStream)
		{
			Files.copy(caseExportTemplateFileStream, Paths.get(caseExportTemplateFile.getPath()), StandardCopyOption.REPLACE_EXISTING);
			caseExportTemplateFileStream.close();
		}
		else
		{
			InternalServerErrorException e = 
				new InternalServerErrorException("Unable to find required resource /WEB-INF/stylesheets/CaseExportTemplateFile.xsl");
			throw e;
		}		
	}

	private void setUpFlexReportSkeletonFile(InputStream caseExportSkeletonFileStream) throws IOException, InternalServerErrorException
	{
		String methodName = "setUpFlexReportSkeletonFile";

		caseExportSkeletonFile = File.createTempFile("CaseExportSkeleton", ".xml");
		caseExportSkeletonFile.deleteOnExit();

		if(null != caseExportSkeletonFileStream)
		{
			Files.copy(caseExportSkeletonFileStream, Paths.get(caseExportSkeletonFile.getPath()), StandardCopyOption.REPLACE_EXISTING);
			caseExportSkeletonFileStream.close();
		}
		else
		{
			InternalServerErrorException e = 
				new InternalServerErrorException("Unable to find required resource /WEB-INF/stylesheets/FlexReportSkeleton.xml");
			throw e;
		}		
	}

	public File getFopConfigFile() {
		return fopConfigFile;
	}

	public void setFopConfigFile(File fopConfigFile) {
		// After a setter replaces a file, cleanUpResources deletes the new file, not the temp file
		// the constructor made.
		this.fopConfigFile = fopConfigFile;
	}

	public File getCaseExportTemplateFile() {
		return caseExportTemplateFile;
	}

	public void setCaseExportTemplateFile(File caseExportTemplateFile) {
		this.caseExportTemplateFile = caseExportTemplateFile;
	}

	public File getCaseExportSkeletonFile() {
		return caseExportSkeletonFile;
	}

	public void setCaseExportSkeletonFile(File caseExportSkeletonFile) {
		this.caseExportSkeletonFile = caseExportSkeletonFile;
	}
	
	/**
	 * Deletes each temp file that is set and still present. The delete results are ignored, and
	 * the fields keep their File references afterwards.
	 */
	public void cleanUpResources()
	{
		String methodName = "cleanUpResources";

		if(null != fopConfigFile && fopConfigFile.exists())
		{
			fopConfigFile.delete();
		}
		if(null != caseExportTemplateFile && caseExportTemplateFile.exists())
		{
			caseExportTemplateFile.delete();
		}
		if(null != caseExportSkeletonFile && caseExportSkeletonFile.exists())
		{
			caseExportSkeletonFile.delete();
		}
	}
}
