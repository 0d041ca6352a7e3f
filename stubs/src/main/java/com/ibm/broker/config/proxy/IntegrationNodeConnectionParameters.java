// Stand-in for the integration broker's node connection parameters: host and port, given directly or read from a
// .broker connection file (an XML element with host and port attributes).
package com.ibm.broker.config.proxy;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class IntegrationNodeConnectionParameters implements BrokerConnectionParameters {

	private final String host;
	private final int port;

	public IntegrationNodeConnectionParameters(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public IntegrationNodeConnectionParameters(String brokerFile) throws IOException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = dbf.newDocumentBuilder().parse(new File(brokerFile)).getDocumentElement();
			this.host = root.getAttribute("host");
			String p = root.hasAttribute("listenerPort") ? root.getAttribute("listenerPort") : root.getAttribute("port");
			this.port = Integer.parseInt(p.trim());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Invalid connection file " + brokerFile + ": " + e, e);
		}
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public int getPort() {
		return port;
	}
}
