/*
 * Data record for a folio document: display name, type, directory and unique name. The
 * full-argument constructor also splits the name into a base file name and an extension.
 */
package com.ibm.cfm.foliodoc;

import com.ibm.cfm.rest.DataImpl;

public class Foliodoc extends DataImpl {

	private static final long serialVersionUID = 1L;

	public static final String COPYRIGHT =
			"\n\n" +
			"Licensed Materials - Property of Examplesoft\n" +
			"\n" +
			"5725-P56\n" +
			"\n" +
			"(C) Copyright Examplesoft 2015  All Rights Reserved\n" +
			"\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n" +
			"\n";

	public String name;
	public String type;
	public String fileName;
	public String fileExtension;
	public String directory;
	public String uniqueName;

	public Foliodoc(String name, String type, String directory,
			String uniqueName) {
		this.name = name;
		this.type = type;
		this.directory = directory;
		this.uniqueName = uniqueName;

		// Splits at the last dot. "report.final.pdf" gives fileName "report.final" and extension
		// "pdf". "README" has no dot, so the extension is empty. ".profile" gives an empty
		// fileName and the extension "profile". A null name throws NullPointerException.
		int extPos = name.lastIndexOf(".", name.length());
		if (extPos < 0) {
			this.fileName = name;
			this.fileExtension = "";
		} else {
			this.fileName = name.substring(0,
					name.lastIndexOf(".", name.length()));
			this.fileExtension = name.substring(extPos + 1, name.length());
		}
	}

	/**
	 * Every field stays null, including fileName and fileExtension, because no splitting happens.
	 */
	public Foliodoc() {

	}

	/**
	 * Only type is set; the fields derived from the name stay null.
	 */
	public Foliodoc(String type) {
		this.type = type;

	}

	public String name() {
		return name;
	}

	public String type() {
		return type;
	}

	public String uniqueName() {
		return uniqueName;
	}

	public String directory() {
		return directory;
	}

	public String fileName() {
		return fileName;
	}

	public String fileExtension() {
		return fileExtension;
	}

	@Override
	public String toString() {
		return "Folio document [name=" + name + " type=" + type + "]";
	}

}
