// Stand-in for the analytics repository server's schema type HierarchyType: the separate trees of the repository
// (content, and the definitions of credentials, data sources, servers and server clusters).
package com.spss.repository.schema.jaxb;

public enum HierarchyType {
	CONTENT, CREDENTIAL, DATASOURCE, SERVER, SERVERCLUSTER;

	public String value() {
		return name().toLowerCase();
	}
}
