package com.ibm.cfm.about;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads the inventory files of the installation: the XML files of one kind in a folder under the
 * install root (by default the root bound at cell/persistent/CFM_INSTALL_ROOT).
 */
class InventoryParser {
	public static final String JNDI_INSTALL_ROOT = "cell/persistent/CFM_INSTALL_ROOT";

	protected final String rootDir;

	InventoryParser() throws NamingException {
		// Throws NamingException when nothing is bound at that name.
		this((String) new InitialContext().lookup(JNDI_INSTALL_ROOT));
	}

	InventoryParser(String rootDir) throws NamingException {
		// A null root becomes "", and java.io.File then resolves subdir against a system-dependent
		// default directory rather than an install root.
		this.rootDir = (rootDir == null ? "" : rootDir.trim());
	}

	/**
	 * The files in rootDir/subdir whose names end with ext, in name order; none when the folder is
	 * missing.
	 */
	List<File> gatherFiles(String subdir, String ext) {
		// listFiles gives null for a missing or unreadable folder. The filter checks names only
		// and is case-sensitive, so a subfolder whose name ends with ext is included.
		File[] files = new File(rootDir, subdir).listFiles((dir, name) -> name.endsWith(ext));
		List<File> result = new ArrayList<File>();
		if (files != null) {
			// Files compare by pathname, and all share one folder, so this sorts by name.
			Arrays.sort(files);
			result.addAll(Arrays.asList(files));
		}
		return result;
	}

	Document getDocument(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		return factory.newDocumentBuilder().parse(file);
	}

	/**
	 * The trimmed text of the first element with that tag name, or null when there is none.
	 */
	String getFirstElementTextContent(Document doc, String tagName) {
		NodeList nodes = doc.getElementsByTagName(tagName);
		if (nodes.getLength() == 0) {
			return null;
		}
		// getTextContent also joins the text of all nested elements.
		return nodes.item(0).getTextContent().trim();
	}
}
