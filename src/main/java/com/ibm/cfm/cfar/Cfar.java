package com.ibm.cfm.cfar;

import com.ibm.cfm.constants.Copyright;
import com.ibm.cfm.rest.DataImpl;

/**
 * Data holder for a named file entry; the no-dot and null-name rules of the four-argument
 * constructor apply only there.
 */
public class Cfar extends DataImpl {
	public final static String COPYRIGHT = Copyright.OCO;
	
	private static final long serialVersionUID = 1L;
	public String name;
	public String type;
	public String fileName;
	public String fileExtension;
	public String directory;
	public String uniqueName;

	public Cfar(String name, String type, String directory, String uniqueName) {
		this.name = name;
		this.type = type;
		this.directory = directory;
		this.uniqueName = uniqueName;
		
		// Splits name at its last dot, e.g. "report.v2.csv" gives fileName "report.v2" and
		// fileExtension "csv"; a name with no dot is all file name, with an empty extension. A null
		// name throws before any split.
		int extPos = name.lastIndexOf(".", name.length());
		fileName = extPos < 0 ? name : name.substring(0,name.lastIndexOf(".", name.length())); 
		fileExtension = extPos < 0 ? "" : name.substring(extPos+1, name.length());
			
	}
	
	public Cfar() {
		
	}
	
	public Cfar(String type) {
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
		return "Cfar [name=" + name + " type=" + type + "]";
	}
	
}
