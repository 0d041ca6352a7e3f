/*
 * Parses and rebuilds meta action strings: ';'-separated sections such as SepChar=|, ActionMatch,
 * CustomBlockNum, ObjType=name,sysId, Block=value, Ids=1,2 and SkipIfNull=3,4. The String
 * constructor splits the text and fills the fields, while the no-argument constructor plus setters
 * and addNewElement build the same state by hand. toString writes the fields back in a fixed order
 * that may differ from the input order. The static make*Token helpers build single sections using
 * the same names from DataImportConstants.
 */
package com.ibm.cf.dao.data_import.pojo;

import java.util.ArrayList;

/*
 * DataImportMetaAction
 * 
 * class used to store and process meta action string.
 * 
 * Constructs Meta Action object from a passed in meta info string.
 */

public class DataImportMetaAction {
	
	public static final String COPYRIGHT =
	        "\n\nLicensed Materials - Property of Acme Software\n\n" +
			"PID 5725-P56\n\n" +
	        "(C) Copyright Acme Software 2013, 2017  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with\n" +
	        "Acme Software\n\n";
	
	/**
	 * objType and sysId are written together, so an objType set without a sysId prints as
	 * "ObjType=name,null".
	 */
	private String objType = null;
	private Long sysId;
	private boolean isMatchAction = false;
	private boolean isCustomBlockNum = false;
	private boolean isSkipIfNull = false;
	/**
	 * toString prints this list only when isSkipIfNull is true, so entries added while the flag is
	 * false are not written.
	 */
	private ArrayList<Long> skipIfNullList = new ArrayList<Long>();
	/**
	 * Kept as text: the String constructor and setBeginEndBlock(String) store the value after
	 * Block= unchanged, while setBeginEndBlock(int) converts a number, e.g. 4 becomes "4".
	 */
	private String beginEndBlockToken = null;
	private String sepChar = null;
	private ArrayList<Long> elementIdList = new ArrayList<Long>();
	
	public boolean isCustomBlockNum() {
		return isCustomBlockNum;
	}
	
	public boolean isMatchAction() {
		return isMatchAction;
	}
	
	public void setCustomBlockNum(boolean isCustomBlockNum) {
		this.isCustomBlockNum = isCustomBlockNum;
	}
	
	public void setMatchAction(boolean isMatchAction) {
		this.isMatchAction = isMatchAction;
	}
	
	public void addNewElement(Long element_id) {
		elementIdList.add(element_id);
	}
	
	public void setBeginEndBlock(int block_num) {
		beginEndBlockToken = "" + block_num;
	}

	public void setBeginEndBlock(String block_str) {
		beginEndBlockToken = block_str;
	}
	
	public String getBeginEndBlockToken() {
		return beginEndBlockToken;
	}
	
	/**
	 * Returns the live list rather than a copy, so changes the caller makes appear in toString.
	 */
	public ArrayList<Long> getElementIdList() {
		return elementIdList;
	}
	
	public static String makeActionMatchToken() {
		return DataImportConstants.DATA_IMPORT_MEP_ACTION_MATCH_TOKEN;
	}
	
	/**
	 * makeBlockToken(2) gives "Block=2"; makeIdToken below gives a section with one id, e.g.
	 * "Ids=2".
	 */
	public static String makeBlockToken(int n) {
		return DataImportConstants.DATA_IMPORT_MEP_BLOCK_TOKEN+"="+n;
	}
	
	/**
	 * The caller supplies the token name, e.g. makeSkipToken("SkipIfNull", "3,4") gives
	 * "SkipIfNull=3,4".
	 */
	public static String makeSkipToken(String skipToken,String colList) {
		return skipToken+"="+colList;
	}

	public static String makeSepCharToken(String sepChar) {
		return DataImportConstants.DATA_IMPORT_MEP_SEPCHAR_TOKEN+"="+sepChar;
	}

	/**
	 * Uses the same layout as toString: makeObjTypeToken("T", 5L) gives "ObjType=T,5".
	 */
	public static String makeObjTypeToken(String objType,Long sysId) {
		return DataImportConstants.DATA_IMPORT_MEP_OBJTYPE_TOKEN+"="+objType+","+sysId;
	}
	
	public static String makeIdToken(int n) {
		return DataImportConstants.DATA_IMPORT_MEP_IDS_TOKEN+"="+n;
	}
	
	/**
	 * Appends sections in a fixed order (SepChar, ActionMatch, CustomBlockNum, ObjType, Block,
	 * Ids, SkipIfNull) and puts ';' before a section only when an earlier one was written, which
	 * each step checks by repeating all the earlier conditions. For example, sepChar "|" with
	 * match action and ids 1,2 gives "SepChar=|;ActionMatch;Ids=1,2", and an object with nothing
	 * set gives an empty string.
	 */
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		if (sepChar != null) 
			b.append(DataImportConstants.DATA_IMPORT_MEP_SEPCHAR_TOKEN+"="+sepChar);
		if (isMatchAction) {
			if (sepChar != null)
				b.append(";");
			b.append(DataImportConstants.DATA_IMPORT_MEP_ACTION_MATCH_TOKEN);
		}
		if (isCustomBlockNum) {
			if (isMatchAction || sepChar != null)
				b.append(";");
			b.append(DataImportConstants.DATA_IMPORT_MEP_CUSTOM_BLOCK_NUM_TOKEN);
		}
		if (objType != null) {
			if (isCustomBlockNum || isMatchAction || sepChar != null)
				b.append(";");
			b.append(DataImportConstants.DATA_IMPORT_MEP_OBJTYPE_TOKEN+"="+objType+","+sysId);
		}
		if (beginEndBlockToken != null) {
			if (objType != null || isCustomBlockNum || isMatchAction || sepChar != null)
				b.append(";");
			b.append(DataImportConstants.DATA_IMPORT_MEP_BLOCK_TOKEN+"="+beginEndBlockToken);
		}
		if (elementIdList.size() > 0) {
			if (objType != null || beginEndBlockToken != null || isCustomBlockNum || isMatchAction || sepChar != null)
				b.append(";");
			b.append(DataImportConstants.DATA_IMPORT_MEP_IDS_TOKEN+"=");
			for (int i = 0; i < elementIdList.size(); i++) {
					if (i > 0)
						b.append(",");
					b.append("" + elementIdList.get(i));
			}
		}
		// This section is driven by the flag, not by the list size as the Ids section is, so it is
		// written even when the list is empty.
		if (isSkipIfNull) { 
			if (objType != null || elementIdList.size() > 0 || beginEndBlockToken != null || isCustomBlockNum || isMatchAction || sepChar != null)
				b.append(";");
			b.append(DataImportConstants.DATA_IMPORT_MEP_SKIP_IF_NULL_TOKEN+"=");
			for (int i = 0; i < skipIfNullList.size(); i++) {
				if (i > 0)
					b.append(",");
				b.append("" + skipIfNullList.get(i));
			}
		}

		return b.toString();
	}
	
	public DataImportMetaAction() {
		
	}
	/**
	 * Null or empty input leaves every field at its default. Each section is trimmed and its type
	 * found with startsWith against the tokens; unrecognised sections are ignored. A malformed
	 * section prints to standard error and returns at once, so fields set from earlier sections
	 * remain and later sections are never read.
	 */
	public DataImportMetaAction(String meta_action) {
		
		if (meta_action == null || meta_action.length() == 0) {
			return;
		}
		
		// sections are separated by ';', each being a token optionally followed by '=' and its value
		String []sections = meta_action.split(";");
		
		for (int i = 0; i < sections.length; i++) {
			sections[i] = sections[i].trim();

			if (sections[i].startsWith(DataImportConstants.DATA_IMPORT_MEP_SEPCHAR_TOKEN)) {
				// Requires exactly one name and one non-empty value. Because split drops trailing
				// empty strings, both "SepChar=" and "SepChar==" give a single part and are
				// rejected, so '=' cannot be the separator, and neither can ';', since the whole
				// string was already split on it.
				String sepCharArray[] = sections[i].split("=");
				if (sepCharArray.length != 2 || sepCharArray[1].length() < 1) {
					System.err.println("malformed sepCharArray, token=" + sections[i]);
					return;
				}
				sepChar = sepCharArray[1];
			} else if (sections[i].startsWith(DataImportConstants.DATA_IMPORT_MEP_ACTION_MATCH_TOKEN)) {
				isMatchAction = true;
			} else if (sections[i].startsWith(DataImportConstants.DATA_IMPORT_MEP_OBJTYPE_TOKEN)) {
					// value is "<objType>,<sysId>"
					String objTypeArray[] = sections[i].split("=");
					if (objTypeArray.length != 2 || objTypeArray[1].length() < 1) {
						System.err.println("malformed objTypeArray, token=" + sections[i]);
						return;
					}
					String objTypeSysIdTuple = objTypeArray[1];
					// The value must contain exactly one comma, e.g. "Asset,12" gives objType
					// "Asset" and sysId 12. A non-numeric sysId stops parsing with objType already
					// assigned.
					String objTypeSysIdArray[] = objTypeSysIdTuple.split(",");
					if (objTypeSysIdArray == null || objTypeSysIdArray.length != 2) {
						System.err.println("malformed objTypeSysIdArray, token=" + sections[i]);
						return;
					}
					objType = objTypeSysIdArray[0];
					try {
						sysId = Long.valueOf(objTypeSysIdArray[1]);
					} catch (NumberFormatException e) {
						System.err.println("malformed objTypeSysIdArray, token=" + sections[i]);
						return;
					}
			} else if (sections[i].startsWith(DataImportConstants.DATA_IMPORT_MEP_CUSTOM_BLOCK_NUM_TOKEN)) {
				isCustomBlockNum = true;
			} else if (sections[i].startsWith(DataImportConstants.DATA_IMPORT_MEP_BLOCK_TOKEN)) {
				String blocks[] = sections[i].split("=");
				if (blocks.length != 2 || blocks[1].length() < 1) {
					System.err.println("malformed block");
					return;
				} 
				beginEndBlockToken = blocks[1];
			} else if (sections[i].startsWith(DataImportConstants.DATA_IMPORT_MEP_IDS_TOKEN)) {
				String idlist[] = sections[i].split("=");
				if (idlist.length != 2 || idlist[1].length() < 1) { 
					System.err.println("malformed id section");
					return;
				}
				// Ids are appended to elementIdList, so a second Ids section adds to the first
				// rather than replacing it.
				String ids[] = idlist[1].split(",");
				if (ids.length < 1) { 
					System.err.println("malformed id list");
					return;
				}
				// Each id is parsed separately; a bad entry such as "x" in "1,x,3" is reported and
				// skipped, leaving 1 and 3, and parsing continues.
				for (int x = 0; x < ids.length; x++) {
					try {
						elementIdList.add(new Long(ids[x]));
					} catch (NumberFormatException e) {
						System.err.println("Number error on token (" + ids[x] + ")");
					}
				}
			} else if (sections[i].startsWith(DataImportConstants.DATA_IMPORT_MEP_SKIP_IF_NULL_TOKEN)) {
				// The flag is set before the value is checked, so a malformed SkipIfNull section
				// still leaves isSkipIfNull true.
				isSkipIfNull = true;
				String idlist[] = sections[i].split("=");
				if (idlist.length != 2 || idlist[1].length() < 1) { 
					System.err.println("malformed id section");
					return;
				}
				String ids[] = idlist[1].split(",");
				if (ids.length < 1) { 
					System.err.println("malformed id list");
					return;
				}
				// Unlike Ids, a new list replaces any earlier SkipIfNull entries, so only the last
				// SkipIfNull section counts.
				skipIfNullList = new ArrayList<Long>();
				for (int x = 0; x < ids.length; x++) {
					try {
						skipIfNullList.add(new Long(ids[x]));
					} catch (NumberFormatException e) {
						System.err.println("Number error on token (" + ids[x] + ")");
					}
				}
			}
		}
	}

	public String getSepChar() {
		return sepChar;
	}

	public void setSepChar(String sepChar) {
		this.sepChar = sepChar;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public Long getSysId() {
		return sysId;
	}

	public void setSysId(Long sysId) {
		this.sysId = sysId;
	}

	public boolean isSkipIfNull() {
		return isSkipIfNull;
	}

	public void setSkipIfNull(boolean isSkipIfNull) {
		this.isSkipIfNull = isSkipIfNull;
	}

	public ArrayList<Long> getSkipIfNullList() {
		return skipIfNullList;
	}

	public void setSkipIfNullList(ArrayList<Long> skipIfNullList) {
		this.skipIfNullList = skipIfNullList;
	}

}
