/*
 * Holds one page of search results of type S, with a flag telling the caller whether more results
 * exist beyond it. The add method creates the list lazily and get reads it by index.
 */
package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

public class SearchResponse<S>  {
    public final static String COPYRIGHT = "\n" +
    		"\n" +
    		"Licensed Materials - Property of Sample Vendor\n" +
    		"\n" +
    		"PID 5725-P56\n" +
    		"\n" +
    		"(C) Copyright Sample Vendor 2013, 2017  All Rights Reserved\n" +
    		"\n" +
    		"US Government Users Restricted Rights - Use, duplication or\n" +
    		"disclosure restricted by GSA ADP Schedule Contract with\n" +
    		"Sample Vendor.\n\n";

	public boolean getMoreDataAvailable() {
		return moreDataAvailable;
	}

	public void setMoreDataAvailable(boolean moreDataAvailable) {
		this.moreDataAvailable = moreDataAvailable;
	}

	public List<S> getData() {
		return data;
	}

	public void setData(List<S> data) {
		this.data = data;
	}

	public void add(S object) {
		// Creates the list on the first add, so a fresh response needs no setData call first.
		if (this.data==null) {
			this.data = new ArrayList<S>();
		}
		this.data.add(object);
	}

	public S get(int i) {
		// Gives null when no list exists or i is at or past the end; for example, get(3) on a
		// two-item list returns null.
		if (this.data!=null && this.data.size()>i) {
			return this.data.get(i);
		}
		return null;
	}

	/**
	 * Stays false until set.
	 */
	private boolean moreDataAvailable;
	private List<S> data;
}
