package com.ibm.cf.pe.export;

import com.ibm.cf.export.Label;

import java.util.Arrays;

/**
 * Plain data holder handed to IPEExportService.getExportFile. Fields are public as well as
 * reachable through accessors, and nothing checks them, so any field or array may be null.
 */
public class ProviderContent
{

	public String title;
	public Summary summary;
	public Summary[] relatedEntities;
	public DetailValue[] detailValues;
	public SubScore[] subScores;
	public Label[] labels;

	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle( String title )
	{
		this.title = title;
	}

	/**
	 * @return the summary
	 */
	public Summary getSummary()
	{
		return summary;
	}

	/**
	 * @param summary
	 *            the summary to set
	 */
	public void setSummary( Summary summary )
	{
		this.summary = summary;
	}

	/**
	 * @return the relatedEntities
	 */
	public Summary[] getRelatedEntities()
	{
		// Returns the stored array itself, not a copy, so changing its elements changes this
		// content.
		return relatedEntities;
	}

	/**
	 * @param relatedEntities
	 *            the relatedEntities to set
	 */
	public void setRelatedEntities( Summary[] relatedEntities )
	{
		this.relatedEntities = relatedEntities;
	}

	/**
	 * @return the detailValues
	 */
	public DetailValue[] getDetailValues()
	{
		return detailValues;
	}

	/**
	 * @param detailValues
	 *            the detailValues to set
	 */
	public void setDetailValues( DetailValue[] detailValues )
	{
		this.detailValues = detailValues;
	}

	/**
	 * @return the subScores
	 */
	public SubScore[] getSubScores()
	{
		return subScores;
	}

	/**
	 * @param subScores
	 *            the subScores to set
	 */
	public void setSubScores( SubScore[] subScores )
	{
		this.subScores = subScores;
	}

	/**
	 * @return the labels
	 */
	public Label[] getLabels()
	{
		return labels;
	}

	/**
	 * @param labels
	 *            the labels to set
	 */
	public void setLabels( Label[] labels )
	{
		this.labels = labels;
	}

	@Override
	public String toString()
	{
		// Arrays.toString lists the elements rather than the array identity; a null array prints
		// as "null".
		return "ProviderContent [title=" + title + ", summary=" + summary + ", relatedEntities="
				+ ( relatedEntities != null ? Arrays.toString( relatedEntities ) : null ) + ", detailValues="
				+ ( detailValues != null ? Arrays.toString( detailValues ) : null ) + ", subScores="
				+ ( subScores != null ? Arrays.toString( subScores ) : null ) + ", labels="
				+ ( labels != null ? Arrays.toString( labels ) : null ) + "]";
	}

}
