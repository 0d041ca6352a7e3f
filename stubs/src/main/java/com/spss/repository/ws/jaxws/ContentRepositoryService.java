// Stand-in for the analytics repository server's web service (client side): hands out ports to the repository. A
// port is a BindingProvider; set its endpoint address, user name and password in its request context.
package com.spss.repository.ws.jaxws;

public class ContentRepositoryService {

	public ContentRepository getContentRepository() {
		return new ContentRepositoryPort();
	}
}
