package com.ibm.cfm.user;

import com.ibm.cfm.rest.BaseDataImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The users to look up: the members of a team, or else the users with the given ids; details asks
 * for the full profiles.
 */
public class UserQuery extends BaseDataImpl {
	private static final long serialVersionUID = 1L;

	public String uid;
	/**
	 * Starts empty, so reading uids never gives null unless a caller assigns null.
	 */
	public List<String> uids = new ArrayList<String>();
	public String team;
	public boolean details;

	public UserQuery() {
		super();
	}

	public List<String> getUids() {
		return uids;
	}

	public String getTeam() {
		return team;
	}

	public boolean getDetails() {
		return details;
	}

	@Override
	public String toString() {
		return "UserQuery [uid=" + uid + ", uids=" + uids + ", team=" + team + ", details=" + details + "]";
	}
}
