/*
 * Contract for building an export file's bytes from ExportContent.
 */
package com.ibm.cf.export;

import javax.servlet.ServletContext;

public interface IFolioExportService {

	public byte[] getExportFile(ServletContext servletContext, ExportContent exportcontent) 
		throws Exception;
}
