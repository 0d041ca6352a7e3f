// Stand-in for the application server's user registry: the users of the realm file (realm.properties on the
// class path, "user: password,group,...") and the groups listed for them.
package com.ibm.websphere.security;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.eclipse.jetty.util.security.Credential;

/**
 * This is a class that reads a realm resource in its constructor, while the server's UserRegistry
 * is an interface that its registries implement. Here a missing resource gives an empty registry
 * rather than an error. A unique user id is always "user:defaultRealm/" followed by the name. A
 * limit above zero cuts the list with no sign that more names matched.
 */
public class UserRegistry {
	private static final String REALM = "defaultRealm";

	private final Map<String, String> passwords = new LinkedHashMap<String, String>();
	private final Map<String, List<String>> groupsOfUser = new LinkedHashMap<String, List<String>>();

	public UserRegistry(String realmResource) throws IOException {
		Properties props = new Properties();
		try (InputStream in = UserRegistry.class.getResourceAsStream(realmResource)) {
			if (in != null) {
				props.load(in);
			}
		}
		for (String user : props.stringPropertyNames()) {
			List<String> values = new ArrayList<String>();
			for (String value : props.getProperty(user).split(",")) {
				values.add(value.trim());
			}
			passwords.put(user.trim(), values.remove(0));
			groupsOfUser.put(user.trim(), values);
		}
	}

	public String getRealm() {
		return REALM;
	}

	public String checkPassword(String userSecurityName, String password) throws PasswordCheckFailedException {
		String stored = passwords.get(userSecurityName);
		if (stored == null || password == null || !Credential.getCredential(stored).check(password)) {
			throw new PasswordCheckFailedException("password check failed for " + userSecurityName);
		}
		return userSecurityName;
	}

	public boolean isValidUser(String userSecurityName) {
		return passwords.containsKey(userSecurityName);
	}

	public String getUserDisplayName(String userSecurityName) throws EntryNotFoundException {
		groupsOf(userSecurityName);
		return userSecurityName;
	}

	public String getUniqueUserId(String userSecurityName) throws EntryNotFoundException {
		groupsOf(userSecurityName);
		return "user:" + REALM + "/" + userSecurityName;
	}

	public List<String> getGroupsForUser(String userSecurityName) throws EntryNotFoundException {
		return new ArrayList<String>(groupsOf(userSecurityName));
	}

	/** The groups whose names match the pattern ("*" any text); limit 0 means all. */
	public Result getGroups(String pattern, int limit) {
		Pattern p = Pattern.compile(Pattern.quote(pattern == null ? "*" : pattern).replace("*", "\\E.*\\Q"));
		List<String> found = new ArrayList<String>();
		for (String group : allGroups()) {
			if (p.matcher(group).matches() && (limit <= 0 || found.size() < limit)) {
				found.add(group);
			}
		}
		Result result = new Result();
		result.setList(found);
		return result;
	}

	public String getGroupDisplayName(String groupSecurityName) throws EntryNotFoundException {
		if (!allGroups().contains(groupSecurityName)) {
			throw new EntryNotFoundException(groupSecurityName);
		}
		return groupSecurityName;
	}

	public Result getUsersForGroup(String groupSecurityName, int limit) throws EntryNotFoundException {
		getGroupDisplayName(groupSecurityName);
		List<String> users = new ArrayList<String>();
		for (Map.Entry<String, List<String>> e : groupsOfUser.entrySet()) {
			if (e.getValue().contains(groupSecurityName) && (limit <= 0 || users.size() < limit)) {
				users.add(e.getKey());
			}
		}
		Result result = new Result();
		result.setList(users);
		return result;
	}

	private List<String> groupsOf(String userSecurityName) throws EntryNotFoundException {
		List<String> groups = groupsOfUser.get(userSecurityName);
		if (groups == null) {
			throw new EntryNotFoundException(userSecurityName);
		}
		return groups;
	}

	private TreeSet<String> allGroups() {
		TreeSet<String> groups = new TreeSet<String>();
		for (List<String> g : groupsOfUser.values()) {
			groups.addAll(g);
		}
		return groups;
	}
}
