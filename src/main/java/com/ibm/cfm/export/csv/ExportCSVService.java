/*
 * Turns an export's folios into CSV bytes for the folio export service interface. getExportFile
 * hands off to a dispatcher that picks the inbox layout (one header row, then one row per folio)
 * or the detail layout for the first folio. The detail layout adds rows for that folio's logic
 * object instances, notes and documents. Both layouts look up display labels through a
 * per-instance name cache and merge repeated property values before writing. Most values have
 * commas replaced with spaces rather than being quoted, so each stays one cell.
 */
package com.ibm.cfm.export.csv;

import com.ibm.cf.export.Document;
import com.ibm.cf.export.ExportContent;
import com.ibm.cf.export.Folio;
import com.ibm.cf.export.IFolioExportService;
import com.ibm.cf.export.Label;
import com.ibm.cf.export.LogicObj;
import com.ibm.cf.export.LogicObjInstance;
import com.ibm.cf.export.Note;
import com.ibm.cf.export.Property;
import com.ibm.cf.export.PropertyValue;
import com.ibm.cfm.rest.InternalServerErrorException;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

public class ExportCSVService implements IFolioExportService
{
	private static DateFormat noteDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	private static DateFormat noteTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

	
	public byte [] getExportFile (ServletContext servletContext, ExportContent exportContent) throws InternalServerErrorException, IOException
	{
		return getCSVExport(exportContent);
	}

	/**
	 * A case-insensitive match on "inbox" picks the multi-folio layout, and any other source falls
	 * to the single-folio detail layout. A null source throws NullPointerException here.
	 */
	private byte [] getCSVExport(ExportContent exportContent)
    {
        if(exportContent.source.equalsIgnoreCase("inbox")) 
        {
            return getCSVExport_inbox(exportContent);
        }
        else
        {
            return getCSVExport_detail(exportContent);
        }
    }

	/**
	 * Label values by name, filled on first lookup and kept for the life of this service object.
	 * Names that are not found are not cached, so they are searched again on every call.
	 */
	private Map<String, String> cachedLabels = new HashMap<String, String>();

	/**
	 * Returns the cached value, or else scans the labels in order for the first one whose name is
	 * exactly equal and caches its value. Returns null when none matches, which callers read as
	 * "use the default" or "leave out the score columns".
	 */
	private String getLabel(Label [] labels, String name)
	{
		String value = cachedLabels.get(name);
	
		if (null == value)
		{
			for (Label label: labels)
			{
				if (label.name.equals(name))
				{
					value = label.value;
					cachedLabels.put(name, value);
					break;
				}
			}
		}
		
		return value;
	}
	
    private byte [] getCSVExport_inbox(ExportContent exportContent)
    {
		StringBuffer csv = new StringBuffer(1024);

		// Both labels must be found for the score and value-assessment columns to appear. If
		// either is null, those two columns are left out of the header and of every row.
		String scoreLabel = getLabel(exportContent.getLabels(), "score_label");
		String valueAssessmentLabel = getLabel(exportContent.getLabels(), "value_assessment_label");
		
		// print one folio per line
		for (Folio folio : exportContent.folios)
		{
		    List<PropertyValue> properties = organizeProperties(folio.properties);
			// The header is written only while the buffer is still empty, that is, from the first
			// folio's merged properties. Later folios' columns are not checked against it.
			if (csv.length() == 0)
			{
				// print out headers
				boolean startNewLine = true;
				if (scoreLabel != null && valueAssessmentLabel != null)
				{
					csv.append(scoreLabel);
					csv.append(",");
					csv.append(valueAssessmentLabel);
					startNewLine = false;
				}
				
				for (PropertyValue property : properties)
				{
					if (!startNewLine)
					{
						csv.append(",");
					}
					csv.append(property.label);
					startNewLine = false;
				}
				csv.append("\n");
			}
			
			// print values in this folio
			boolean startNewLine = true;
			if (scoreLabel != null && valueAssessmentLabel != null)
			{
				csv.append(folio.score);
				csv.append(",");
				csv.append(folio.severity);
				startNewLine = false;
			}
			
			for (PropertyValue property : properties)
			{
				if (!startNewLine)
				{
					csv.append(",");
				}
				// Commas become spaces, so "a,b" is written as "a b" in one cell. A null value
				// passes through, and StringBuffer writes it as the text "null".
				csv.append(property.value != null ? property.value.replace(',',' ') : property.value);
				startNewLine = false;
			}
			csv.append("\n");
		}
		
		// getBytes() encodes with the platform default charset.
		return csv.toString().getBytes();
    }

    private byte [] getCSVExport_detail(ExportContent exportContent)
    {
		StringBuffer csv = new StringBuffer(1024);

		String scoreLabel = getLabel(exportContent.getLabels(), "score_label");
		String valueAssessmentLabel = getLabel(exportContent.getLabels(), "value_assessment_label");

		// only print out one folio for a detail page export
		Folio folio = exportContent.folios[0];
		// These locals hide the static fields of the same names for the rest of this method.
		DateFormat noteDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		DateFormat noteTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		
	    List<PropertyValue> properties = organizeProperties(folio.properties);

		// print headers
		boolean startNewLine = true;
		if (scoreLabel != null && valueAssessmentLabel != null)
		{
			csv.append(scoreLabel);
			csv.append(",");
			csv.append(valueAssessmentLabel);
			startNewLine = false;
		}
		
		for (PropertyValue property : properties)
		{
			if (!startNewLine)
			{
				csv.append(",");
			}
			csv.append(property.label);
			startNewLine = false;
		}
		csv.append("\n");

		// print values
		startNewLine = true;
		if (scoreLabel != null && valueAssessmentLabel != null)
		{
			csv.append(folio.score);
			csv.append(",");
			csv.append(folio.severity);
			startNewLine = false;
		}
		
		for (PropertyValue property : properties)
		{
			if (!startNewLine)
			{
				csv.append(",");
			}
			csv.append(property.value != null ? property.value.replace(',',' ') : property.value);
			startNewLine = false;
		}
		csv.append("\n");
		
		// print out logic objects
		for (LogicObj logicObj : folio.logicObjs)
		{
			// Headers are written once per logic object, from the properties of its first
			// instance. Each later instance of the same object writes only a data row.
			boolean newLogicObj = true;
			for (LogicObjInstance instance: logicObj.instances)
			{
				if (newLogicObj)
				{
					//Headers
					startNewLine = true;
					// Each header row starts with a literal "Type" column, lining up with the
					// logicObj.type value that starts every data row.
					for(Property property: instance.properties) 
					{
						if (startNewLine)
						{
							csv.append("Type");
						}
						
						// A logical group expands into one column per group value, named
						// group.label. For example, group "Addr" with labels City and Zip gives
						// Addr.City,Addr.Zip.
						if(property.type.equals("logical_group"))

		                {
		                	String groupName = property.groupObj.name;
		                	
		                	for (PropertyValue groupValue : property.groupObj.values)
		                	{
		                		
		                		String columnName = groupName + "." + groupValue.label;
		                		csv.append("," + columnName);
		                		
		                	}
		                	
		                }
						else if (property.type.equals("logical_array"))
						{
		                	// An array expands each element into its own set of columns, numbered
		                	// from 1. For example, array "Item" with two elements holding Name
		                	// gives Item 1.Name,Item 2.Name. An empty array adds no columns.
		                	if(property.arrayObj.values.length > 0)
		                	{
		                		String arrayName = property.arrayObj.name;
		                		int index = 1;
		                		for (PropertyValue[] arrayValues : property.arrayObj.values)
		                		{
		                			for (PropertyValue value : arrayValues)
		                			{
		                				String columnName = arrayName + " " + index + "." + value.label;
		                				csv.append("," + columnName);
		                			}
		                			index++;
		                		}
		                	}
		                }
						else
						{
							// Any other property type adds a single column named by its valueObj
							// label.
							csv.append("," + property.valueObj.label);
						}
						startNewLine = false;
					}
					
					csv.append("\n");
				}
				
				//Data
				startNewLine = true;
				// Data cells follow the same group, array and plain order as the header, so each
				// value sits under its column name.
				for(Property property: instance.properties) 
				{
					if (startNewLine)
					{
						csv.append(logicObj.type);
					}
					if(property.type.equals("logical_group"))

	                {
	                	String groupName = property.groupObj.name;
	                	
	                	for (PropertyValue groupValue : property.groupObj.values)
	                	{
	                		String columnValue = groupValue.value != null ? groupValue.value.replace(',',' ') : groupValue.value;
	                		csv.append("," + columnValue);
	                	}
	                	
	                }
					else if (property.type.equals("logical_array"))
					{
						if(property.arrayObj.values.length > 0)
	                	{
	                		String arrayName = property.arrayObj.name;
	                		for (PropertyValue[] arrayValues : property.arrayObj.values)
	                		{
	                			for (PropertyValue value : arrayValues)
	                			{
	                				String columnValue = value.value != null ? value.value.replace(',',' ') : value.value;
	                				csv.append("," + columnValue);
	                			}
	                		}
	                	}
	                }
					else
					{
						csv.append(",");
						csv.append(property.valueObj.value != null ? property.valueObj.value.replace(',',' ') : property.valueObj.value);
					}
					startNewLine = false;
				}
				
				csv.append("\n");
				// Cleared after the first instance so that later instances of this logic object
				// skip the header.
				newLogicObj = false;
			}
		}
		
		// print out notes
		if (folio.notes.length > 0)
		{
			// The notes section is written only when there is at least one note. Its header text
			// comes from the "notes_headers" label, or the default below.
			String notesHeaders = getLabel(exportContent.getLabels(), "notes_headers");
			if (null == notesHeaders)
			{
				// This default names the six fields each note row writes (type label, date,
				// time, user, note type, text).
				notesHeaders = "Type,Date,Time,User,Note Type,Content";
			}

			// This text fills the first column of every note row.
			String typeNote = getLabel(exportContent.getLabels(), "note_label");
			if (null == typeNote)
			{
				typeNote = "Note";
			}
			
			csv.append(notesHeaders + "\n");
			
			for (Note note: folio.notes)
			{
				// The timestamp is taken as milliseconds since the epoch.
				Date noteDate = new Date(note.timestamp.longValue());
				
				// DateFormat is not thread-safe, so each export formats with its own instances.
				String entryDate = noteDateFormat.format(noteDate); 
				String entryTime = noteTimeFormat.format(noteDate);
				
				// A null note type becomes an empty cell, so the row keeps all six fields.
				String noteType = (null == note.type ? "" : note.type);
				
				csv.append(typeNote + ",");
				csv.append(entryDate + ",");
				csv.append(entryTime + ",");
				// The user id is written as given, without comma replacement.
				csv.append(note.userId + ",");
				csv.append(noteType + ",");
				// Commas and line breaks in the note text are replaced with spaces, as for the
				// property values.
				csv.append((note.text != null ? note.text.replace(',', ' ').replace('\r', ' ').replace('\n', ' ') : note.text) + "\n");
			}
		}
		
		// print out documents
		if (folio.documents.length > 0)
		{
			// The documents section writes five fields per row, with the same label-or-default
			// lookup as the notes.
			String documentsHeaders = getLabel(exportContent.getLabels(), "documents_headers");
			if (null == documentsHeaders)
			{
				documentsHeaders = "Type,Date,Time,User,File";
			}

			String typeDocument = getLabel(exportContent.getLabels(), "document_label");
			if (null == typeDocument)
			{
				typeDocument = "Document";
			}
			
			csv.append(documentsHeaders + "\n");
			
			for (Document document: folio.documents)
			{
				Date docDate = new Date(document.timestamp);
				
				String entryDate = noteDateFormat.format(docDate); 
				String entryTime = noteTimeFormat.format(docDate);

				csv.append(typeDocument + ",");
				csv.append(entryDate + ",");
				csv.append(entryTime + ",");
				csv.append(document.userId + ",");
				// The file name is written unchanged, so a comma in it adds a cell.
				csv.append(document.fileName + "\n");
			}
		}
		
		return csv.toString().getBytes();
    }
    
    /**
     * Merges duplicates, as judged by PropertyValue.equals, keeping the position of the first
     * occurrence and appending each later value after ";". For example, values "x" then "y" for
     * the same property give "x;y". The merge writes into the first PropertyValue object itself,
     * so the caller's array entry changes too.
     */
    private List<PropertyValue> organizeProperties (PropertyValue[] folioProperties)
    {
        List<PropertyValue> properties = new ArrayList<PropertyValue>();
        for (PropertyValue property : folioProperties)
        {
            if (properties.contains(property))
            {
                PropertyValue iProperty = properties.get(properties.indexOf(property));
                iProperty.value = iProperty.value + ";" + property.value;
            }
            else 
            {
                properties.add(property);
            }
            
        }
        return properties;
    }

}
