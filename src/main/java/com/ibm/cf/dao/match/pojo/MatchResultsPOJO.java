package com.ibm.cf.dao.match.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Match Compare results.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "score", "match" })
@XmlRootElement(name = "Result")
public class MatchResultsPOJO {

	// Kept as a public constant so the notice is carried in the compiled class.
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

	// Starts at 0, not null, so an unset score still maps to a value.
	@XmlElement(name = "score")
	private Integer score = 0;

	// Written as the element "search_results"; the setter is named setResult, so bean tools see no
	// setMatch pairing with isMatch.
	@XmlElement(name = "search_results")
	private boolean match = false;

	/**
	 * Gets the value of the score property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getScore() {
		return score;
	}

	/**
	 * Sets the value of the score property.
	 * 
	 * @param score
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setScore(Integer score) {
		this.score = score;
	}

	/**
	 * Gets the value of the match property.
	 * 
	 * @return whether the compared values match
	 * 
	 */
	public boolean isMatch() {
		return match;
	}

	/**
	 * Sets the value of the match property.
	 * 
	 * @param result
	 *            whether the compared values match
	 * 
	 */
	public void setResult(boolean result) {
		this.match = result;
	}
}
