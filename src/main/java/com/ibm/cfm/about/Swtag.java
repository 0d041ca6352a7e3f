/*
 * Holds seven descriptive strings of a tag as public fields. Only three of them take part in the
 * ordering, through a comparison that tolerates null.
 */
package com.ibm.cfm.about;

import com.ibm.cfm.rest.BaseDataImpl;

/**
 * The version tag of one installed product, read from its tag file. Tags order by product name,
 * then version, then release id.
 */
public class Swtag extends BaseDataImpl implements Comparable<Swtag> {
	private static final long serialVersionUID = 1L;

	public String productName;
	public String productVersion;
	public String swgfmidx;
	public String productReleaseId;
	public String ocCode;
	public String buildDate;
	public String buildLevel;

	public Swtag() {
		super();
	}

	@Override
	public int compareTo(Swtag other) {
		// Each later key is consulted only on a tie of the ones before it.
		int result = compare(productName, other.productName);
		if (result == 0) {
			result = compare(productVersion, other.productVersion);
		}
		if (result == 0) {
			result = compare(productReleaseId, other.productReleaseId);
		}
		return result;
	}

	/**
	 * A null sorts before any text, and two nulls are equal. For example, with equal names, a tag
	 * without a version precedes one with version "1.0". Non-null values compare lexically, so
	 * "10" sorts before "9".
	 */
	private static int compare(String a, String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		return b == null ? 1 : a.compareTo(b);
	}

	@Override
	public String toString() {
		return "Swtag [productName=" + productName + ", productVersion=" + productVersion + ", swgfmidx=" + swgfmidx
				+ ", productReleaseId=" + productReleaseId + ", ocCode=" + ocCode + ", buildDate=" + buildDate
				+ ", buildLevel=" + buildLevel + "]";
	}
}
