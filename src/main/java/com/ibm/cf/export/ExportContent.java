/*
 * Holds one export, with its source, title, export type and file timestamp, plus the folios and
 * labels it carries. The data sits in public fields, each with a matching getter and setter.
 */
package com.ibm.cf.export;

import java.util.Arrays;

public class ExportContent 
{
	public String source;   
	public String title;
	public String exportType;
	public String fileTimestamp;
	public Folio[] folios;
	public Label[] labels;
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public Folio[] getFolios() {
		return folios;
	}
	public void setFolios(Folio[] folios) {
		this.folios = folios;
	}
	public Label[] getLabels() {
		return labels;
	}
	public void setLabels(Label[] labels) {
		this.labels = labels;
	}
	public String getExportType() {
		return this.exportType;
	}
	
	public void setExportType(String exportType) {
		this.exportType = exportType;
	}
	public String getFileTimestamp() {
		return fileTimestamp;
	}
	public void setFileTimestamp(String fileTimestamp) {
		this.fileTimestamp = fileTimestamp;
	}
	/**
	 * Builds a one-line text from all six fields. Arrays.toString prints a null array as null and
	 * prints each Folio or Label through its own toString, so nested folios are printed in full.
	 */
	@Override
	public String toString() {
		return "ExportEntry [source=" + source + ", title=" + title + ", folios=" + Arrays.toString(folios) + "]" 
				+ ", labels=" + Arrays.toString(labels) + "]" + ", exportType=" + exportType + ", fileTimestamp=" + fileTimestamp;
	}
	
}
