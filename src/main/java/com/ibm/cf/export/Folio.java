/*
 * Models one folio in an export: its id, score and severity with their style strings, two node
 * counts with styles, and arrays of notes, properties, logic objects and documents. Child, parent
 * and related folios are Folio objects themselves, so one folio can reach a whole graph of others.
 * Every field is public and also has a getter and setter pair. The setters assign the field
 * directly, with no copying or checks.
 */
package com.ibm.cf.export;

import java.util.Arrays;

public class Folio 
{
	public String folioLabel;  //label of child,parent,or related folio
	public String id;
	public String score;
	public String scoreStyle;
	public String severity;
	public String severityStyle; 
	/**
	 * Integer rather than int, so a count that was never set stays null instead of reading as 0.
	 */
	public Integer linkedNodeCount;
	public String  linkedNodeCountStyle;
	public Integer openTaskNodeCount;
	public String  openTaskNodeCountStyle;
	public Note[] notes;

	public PropertyValue[] properties;
	public LogicObj[] logicObjs;
	public Document[] documents;
	/**
	 * Nested folios are held by reference, and the same Folio object may appear in more than one
	 * of these three arrays.
	 */
	public Folio[] childFolioObjs; 
	public Folio[] parentFolioObjs;
	public Folio[] relatedFolioObjs;
	
	public String getFolioLabel() {
		return folioLabel;
	}
	public void setFolioLabel(String label) {
		this.folioLabel = label;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getScoreStyle() {
		return scoreStyle;
	}
	public void setScoreStyle(String scoreStyle) {
		this.scoreStyle = scoreStyle;
	}
	public String getSeverity() {
		return severity;
	}
	public void setSeverity(String severity) {
		this.severity = severity;
	}
	public String getSeverityStyle() {
		return severityStyle;
	}
	public void setSeverityStyle(String severityStyle) {
		this.severityStyle = severityStyle;
	}
	public Note[] getNotes() {
		return notes;
	}
	public void setNotes(Note[] notes) {
		this.notes = notes;
	}
	public PropertyValue[] getProperties() {
		return properties;
	}
	public void setProperties(PropertyValue[] properties) {
		this.properties = properties;
	}
	public LogicObj[] getLogicObjs() {
		return logicObjs;
	}
	public void setLogicObjs(LogicObj[] logicObjs) {
		this.logicObjs = logicObjs;
	}
	public Document[] getDocuments() {
		return documents;
	}
	public void setDocuments(Document[] documents) {
		this.documents = documents;
	}
	
	public Folio[] getChildFolioObjs() {
		return childFolioObjs;
	}
	public void setChildFolioObjs(Folio[] childFolios) {
		this.childFolioObjs = childFolios;
	}
	public Folio[] getParentFolioObjs() {
		return parentFolioObjs;
	}
	public void setParentFolioObjs(Folio[] parentFolios) {
		this.parentFolioObjs = parentFolios;
	}
	public Folio[] getRelatedFolioObjs() {
		return relatedFolioObjs;
	}
	public void setRelatedFolioObjs(Folio[] relatedFolios) {
		this.relatedFolioObjs = relatedFolios;
	}
	public Integer getLinkedNodeCount() {
		return linkedNodeCount;
	}
	public void setLinkedNodeCount(Integer linkedNodeCount) {
		this.linkedNodeCount = linkedNodeCount;
	}
	/**
	 * This accessor pair reads and writes linkedNodeCountStyle under the name
	 * relationshipCountStyle, so bean-style property names differ from the field name.
	 */
	public String getRelationshipCountStyle() {
		return linkedNodeCountStyle;
	}
	public void setRelationshipCountStyle(String relationshipCountStyle) {
		this.linkedNodeCountStyle = relationshipCountStyle;
	}
	public Integer getOpenTaskNodeCount() {
		return openTaskNodeCount;
	}
	public void setOpenTaskNodeCount(Integer openTaskNodeCount) {
		this.openTaskNodeCount = openTaskNodeCount;
	}
	/**
	 * This accessor pair reads and writes openTaskNodeCountStyle under the name taskCountStyle.
	 */
	public String getTaskCountStyle() {
		return openTaskNodeCountStyle;
	}
	public void setTaskCountStyle(String taskCountStyle) {
		this.openTaskNodeCountStyle = taskCountStyle;
	}
	
	/**
	 * Prints every field except folioLabel and severity. Nested folio arrays print through their
	 * own toString. A folio that can reach itself through child, parent or related links recurses
	 * until the stack overflows.
	 */
	@Override
	public String toString() {
		return "Folio [id="
				+ id
				+ ", score="
				+ score
				+ ", scoreStyle="
				+ scoreStyle
				+ ", severityStyle="
				+ severityStyle
				+ ", linkedNodeCount="
				+ linkedNodeCount
				+ ", linkeNodeCountStyle="
				+ linkedNodeCountStyle
				+ ", openTaskNodeCount="
				+ openTaskNodeCount
				+ ", openTaskNodeCountStyle="
				+ openTaskNodeCountStyle
				+ ", notes="
				+ Arrays.toString(notes)
				+ ", properties="
				+ Arrays.toString(properties)
				+ ", logicObjs="
				+ Arrays.toString(logicObjs)
				+ ", documents="
				+ Arrays.toString(documents)
				+ ", childfolios="
				+ Arrays.toString(childFolioObjs)
				+ ", parentfolios="
				+ Arrays.toString(parentFolioObjs)
				+ ", relatedfolios="
				+ Arrays.toString(relatedFolioObjs) + "]";

	}


}
