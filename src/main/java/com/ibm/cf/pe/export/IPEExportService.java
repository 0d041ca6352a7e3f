package com.ibm.cf.pe.export;

import javax.servlet.ServletContext;

/**
 * Callers must handle a plain Exception, since implementations may throw any checked exception.
 */
public interface IPEExportService
{

	/**
	 * Provide the exported file in binary format for the content provided.
	 * 
	 * @return exported byte[]
	 */
	public abstract byte[] getExportFile(ServletContext servletContext, ProviderContent providerContent)
		throws Exception;

}
