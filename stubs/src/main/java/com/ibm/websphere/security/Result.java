// Stand-in for the application server's security API: the names a registry search found.
package com.ibm.websphere.security;

import java.util.ArrayList;
import java.util.List;

public class Result {
	private List<String> list = new ArrayList<String>();

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
