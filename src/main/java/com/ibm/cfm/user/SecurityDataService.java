/*
 * Reads users, groups, teams and roles from the server's user registry and federated repository,
 * maps registry groups to application roles and teams from system properties, keeps a time-limited
 * user cache, and writes profile changes back. A single instance is built lazily by singleton();
 * its constructor obtains the registry and the property, i18n and user-attribute services, then
 * initConfig() fills the role and team tables that the other methods read. getUser, getUsers and
 * update consult the shared static cache first and fall back to createUser, which reads attributes
 * under the server subject, derives groups, roles and teams, picks a current role and caches the
 * result. update validates the requested current role and stores it, and only when the registry is
 * configured read-write does it push the other fields and an optional new password through WIM.
 */
package com.ibm.cfm.user;

import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.i18n.I18nDataService;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SecurityLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.cfm.rest.RestUtils;
import com.ibm.cfm.sysprop.SyspropDataService;
import com.ibm.cfm.userattribute.UserAttributeDataService;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.security.EntryNotFoundException;
import com.ibm.websphere.security.Result;
import com.ibm.websphere.security.UserRegistry;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.wim.Service;
import com.ibm.websphere.wim.client.LocalServiceProvider;
import com.ibm.websphere.wim.util.SDOHelper;
import com.ibm.ws.security.core.ContextManagerFactory;
import com.ibm.wsspi.security.registry.RegistryHelper;

import commonj.sdo.DataObject;

import java.security.Principal;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * Interfaces with the WebSphere federated repository using WIM.
 *
 * Get and Query methods handle caching and some of the logic behind filtering.
 */
@SuppressWarnings("restriction")
public class SecurityDataService extends DataServiceImpl {
    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n\n" + "5725-P56\n\n"
            + "(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final ISSLogger logger = SecurityLogger.singleton();

    /**
     * Holds the only instance; volatile so that the double-checked locking in singleton()
     * publishes a fully constructed object to other threads.
     */
    private static volatile SecurityDataService singleton;
    /**
     * Serves as the trace source in the static singleton(), where no instance is available.
     */
    private static final Class<SecurityDataService> thisClass = SecurityDataService.class;

    /**
     * Stores each user's selected current role; createUser reads it and writes corrections, and
     * update writes the requested role.
     */
    private UserAttributeDataService uads;

    /**
     * Supplies the default locale when the registry holds no preferred language for a user; the
     * constructor assigns it again.
     */
    private I18nDataService i18nDs = I18nDataService.singleton();

    /**
     * Source of the CF.REG.* properties read by initConfig; null until the constructor sets it.
     */
    private SyspropDataService syspropDs = null;

    // User cache, keyed by user id
    private static final HashMap<String, User> userCache = new HashMap<String, User>();

    // Default role group mapping
    public static String defaultRoleGroups = "[{\"roleName\": \"Administrator\",  \"groups\": [\"CFAdministrators\"], \"page\": \"cfm.About\"}, {\"roleName\": \"Supervisor\",     \"groups\": [\"CFSupervisors\"], \"page\": \"cfm.Supervisor\"}, {\"roleName\": \"Investigator\",   \"groups\": [\"CFInvestigators\"], \"page\": \"cfm.Investigator\"}, {\"roleName\": \"Triage Analyst\", \"groups\": [\"CFTriageAnalysts\"], \"page\": \"cfm.TriageAnalyst\"}, ]";

    // Default team group list
    public static String defaultTeamGroups = "[\"CFTeamTriage\", \"CFTeamInvestigation\", \"CFTeamSupervisor\"]";

    /**
     * Keys read from each element of the role-group JSON array, matching the keys used in
     * defaultRoleGroups.
     */
    public static final String ATTR_ROLEGROUPS_NAME = "roleName";
    public static final String ATTR_ROLEGROUPS_GROUPS = "groups";
    public static final String ATTR_ROLEGROUPS_PAGE = "page";

    /**
     * Cache lifetime in milliseconds, converted by initConfig from the minutes in
     * CF.REG.CacheTimeout and added to the current time whenever a user is cached.
     */
    private long cacheTimeout;
    /**
     * Set from CF.REG.ReadWrite with a default of false; when false, update changes only the
     * current role and writes nothing to the registry.
     */
    private boolean regReadWrite;
    private String uniqueName = null;
    private User updateUser = null;

    // Properties server-side settings
    private JSONArray roleGroups = null;
    /**
     * Registry group names treated as teams; getTeams looks each one up and getUserTeams compares
     * the user's group display names against the entries.
     */
    private JSONArray teamGroups = null;
    /**
     * Role name to the list of registry group names that grant it, filled by initConfig from the
     * parsed role-group array.
     */
    private Map<String, ArrayList<String>> roleGroupsMap = null;
    /**
     * Role name to the page configured for it, copied into each user's role metadata by
     * createUser.
     */
    private Map<String, String> rolePageMap = null;
    /**
     * Obtained once in the constructor and shared by every lookup and password check in this
     * class.
     */
    private UserRegistry ur = null;



    /**
     * Singleton constructor.
     */
    private SecurityDataService() {
        final String methodName = "SecurityDataService";
        try {
            logger.traceEntry(this, methodName);
            // A failure here or in any later step is logged and swallowed, so the instance is
            // still created and later calls see only the fields set before the failure.
            this.ur = RegistryHelper.getUserRegistry(null);

            this.i18nDs = I18nDataService.singleton();
            this.syspropDs = SyspropDataService.singleton();
            this.uads = UserAttributeDataService.singleton();

            // Both maps must exist before initConfig, which fills them.
            this.roleGroupsMap = new HashMap<String, ArrayList<String>>();
            this.rolePageMap = new HashMap<String, String>();

            this.initConfig();
        } catch (Exception e) {
            logger.exception(this, methodName, e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }



    /**
     * For singleton.
     */
    static SecurityDataService singleton() {
        final String methodName = "singleton";
        try {
            logger.traceEntry(thisClass, methodName);
            // Double-checked locking: the unsynchronized test keeps the common path free of locks,
            // and the second test inside the lock stops two threads that both saw null from each
            // building an instance.
            if (singleton == null) {
                synchronized (SecurityDataService.class) {
                    if (singleton == null) {
                        singleton = new SecurityDataService();
                    }
                }
            }

            return singleton;
        } finally {
            logger.traceExit(thisClass, methodName);
        }
    }



    /**
     * Returns the read/write state of the security registry.
     */
    public boolean isRegistryReadWrite() {
        return regReadWrite;
    }



    /**
     * Handles server-side configuration data.
     */
    private void initConfig() {
        final String methodName = "initConfig";
        try {
            logger.traceEntry(this, methodName);

            // Defaults to false when the property is absent.
            regReadWrite = syspropDs.getAsBoolean("CF.REG.ReadWrite", false);

            try {
                // A property value that fails to parse falls back to the built-in default array,
                // so the loop below always has an array to walk.
                roleGroups = JSONArray.parse(syspropDs.getAsString("CF.REG.RoleGroups", defaultRoleGroups));
            } catch (Exception e) {
                roleGroups = JSONArray.parse(defaultRoleGroups);
                logger.exception(this, methodName, e);
                if (logger.isTraceEnabled()) {
                    logger.trace(this, methodName, "Error retrieving role groups. Default groups used: "
                            + defaultRoleGroups);
                }
            }

            // Each entry needs a groups array and a roleName; the groups are copied into a plain
            // list, and a role name repeated later in the array overwrites the earlier mapping.
            // Example: the default Supervisor entry yields Supervisor→[CFSupervisors] in
            // roleGroupsMap and Supervisor→cfm.Supervisor in rolePageMap. An entry with no groups
            // array throws here, and the outer handler logs it, so the team and timeout settings
            // below are not read.
            for (Object obj : roleGroups) {
                JSONObject jo = (JSONObject) obj;
                JSONArray ja = (JSONArray) jo.get(ATTR_ROLEGROUPS_GROUPS);
                String roleName = (String) jo.get(ATTR_ROLEGROUPS_NAME);
                // This local list shadows the roleGroups field only inside the loop body.
                ArrayList<String> roleGroups = new ArrayList<String>();
                for (int i = 0; i < ja.size(); i++) {
                    roleGroups.add((String) ja.get(i));
                }
                roleGroupsMap.put(roleName, roleGroups);
                rolePageMap.put(roleName, (String) jo.get(ATTR_ROLEGROUPS_PAGE));
            }

            try {
                // Same fallback as for role groups: a value that does not parse is replaced by
                // defaultTeamGroups.
                teamGroups = JSONArray.parse(syspropDs.getAsString("CF.REG.TeamGroups", defaultTeamGroups));
            } catch (Exception e) {
                teamGroups = JSONArray.parse(defaultTeamGroups);
                logger.exception(this, methodName, e);
                if (logger.isTraceEnabled()) {
                    logger.trace(this, methodName, "Error retrieving team groups. Default groups used: "
                            + defaultTeamGroups);
                }
            }

            // The property is in minutes; e.g. 5 gives 5 * 60 * 1000 = 300000 ms.
            cacheTimeout = syspropDs.getAsLong("CF.REG.CacheTimeout");
            cacheTimeout = cacheTimeout * 60 * 1000;
            if (logger.isTraceEnabled()) {
                logger.trace(this, methodName, "Cache timeout=" + cacheTimeout);
                logger.trace(this, methodName, "Role groups=" + roleGroups);
                logger.trace(this, methodName, "Team groups=" + teamGroups);
            }
        } catch (final Exception e) {
            logger.exception(this, methodName, e);
        } finally {
            logger.traceExit(this, methodName);
        }
    }



    /**
     * Returns the groups defined in the security registry.
     */
    List<IData> getGroups(ULocale locale, Principal principal, IData query) throws InternalServerErrorException {
        final String methodName = "getGroups";
        try {
            logger.traceEntry(this, methodName);
            List<IData> groups = new ArrayList<IData>();
            // The query must be a Group; its name is passed to the registry as the search pattern,
            // and each hit is returned as a Group holding its display name rather than its
            // registry name.
            String name = ((Group) query).getName();

            Result result = ur.getGroups(name, 0);
            List<?> groupNames = result.getList();
            for (Iterator<?> it = groupNames.iterator(); it.hasNext();) {
                String groupName = (String) it.next();
                String groupDisplayName = ur.getGroupDisplayName(groupName);
                groups.add(new Group(groupDisplayName));
            }

            if (logger.isTraceEnabled()) {
                logger.trace(this, methodName, "Result=" + groups);
            }

            return groups;
        } catch (Exception e) {
            // Any failure, including a ClassCastException from a query that is not a Group, is
            // only traced and reported as the generic CFMUI0025E message.
            logger.trace(this, methodName, e.toString());
            throw new InternalServerErrorException(RestUtils.createRestMessage(locale, null,
                    "CFMUI0025E", "ProfileManagement",
                    "CFMUI0025E"));

        } finally {
            logger.traceExit(this, methodName);
        }
    }



    /**
     * Returns a user and their attributes defined in the security registry.
     */
    IData getUser(ULocale locale, Principal principal, String uid) throws NotFoundException,
    InternalServerErrorException {
        final String methodName = "getUser";
        try {
            logger.traceEntry(this, methodName);
            User user = null;
            if (logger.isTraceEnabled()) {
                logger.trace(this, methodName, "Get user " + uid);
            }
            try {
                // A cache hit returns the cached object itself, so the caller and the cache share
                // one User.
                user = getUserFromCache(uid);
                if (user == null) {
                    // On a miss the id is resolved to its display name, and createUser builds and
                    // caches the user under that name, since it sets the uid to the name it
                    // receives.
                    String userName = ur.getUserDisplayName(uid);
                    user = createUser(locale, principal, userName);
                }

                if (logger.isTraceEnabled()) {
                    logger.trace(this, methodName, "Result=" + user);
                }

                return user;
            } catch (EntryNotFoundException e) {
                throw new NotFoundException();
            } catch (Exception e) {
                // Every other failure, including InternalServerErrorException thrown by
                // createUser, is replaced by CFMUI0023E naming the requested uid.
                logger.exception(this, methodName, e);
                String[] msgValue = new String[1];
                msgValue[0] = uid;
                throw new InternalServerErrorException(RestUtils.createRestMessage(locale, null,
                        "CFMUI0023E", "ProfileManagement",
                        "CFMUI0023E", msgValue));
            }
        } finally {
            logger.traceExit(this, methodName);
        }
    }


    /**
     * Returns the users of the queried team, or the users with the queried ids.
     */
    List<IData> getUsers(ULocale locale, Principal principal, IData query) throws InternalServerErrorException {
        final String methodName = "getUsers";
        List<IData> users = new ArrayList<IData>();
        try {
            logger.traceEntry(this, methodName);
            Result result = new Result();
            List<?> userIds = new ArrayList<String>();
            // The query must be a UserQuery; when a team is given, the uid list is ignored.
            boolean details = ((UserQuery) query).getDetails();
            String team = ((UserQuery) query).getTeam();

            if (team != null) {
                try {
                    // Members of the team group; a null Result leaves the list empty, and an
                    // unknown group yields an empty answer rather than an error.
                    result = ur.getUsersForGroup(team, 0);
                    if (result != null) {
                        userIds = result.getList();
                    }
                } catch (EntryNotFoundException e) {
                    // Unknown group: no users
                } catch (Exception e) {
                    String[] msgValue = new String[1];
                    msgValue[0] = team;
                    throw new InternalServerErrorException(RestUtils.createRestMessage(locale, null,
                            "CFMUI0022E", "ProfileManagement",
                            "CFMUI0022E", msgValue));
                }
            } else {
                // Without a team, the caller's uid list is used as given.
                userIds = ((UserQuery) query).getUids();
            }

            // Each id is handled on its own, so a repeated id yields a repeated entry in the
            // result.
            for (Iterator<?> it = userIds.iterator(); it.hasNext();) {
                String uid = (String) it.next();
                User user = getUserFromCache(uid);
                if (user == null) {
                    try {
                        // A miss builds the user from the registry; ids not found are dropped,
                        // while any other failure aborts the whole request with CFMUI0027E.
                        String userName = ur.getUserDisplayName(uid);
                        user = createUser(locale, principal, userName);
                    } catch (EntryNotFoundException e) {
                        // Entries not found as users are skipped
                    } catch (Exception e) {
                        throw new InternalServerErrorException(RestUtils.createRestMessage(locale, null,
                                "CFMUI0027E", "ProfileManagement",
                                "CFMUI0027E"));
                    }
                }

                if (user != null) {
                    // Without details, a new User carrying only uid, common name and teams is
                    // returned with rolesMetaData nulled, so the cached object is left unchanged
                    // and its role data is not sent.
                    if (!details) {
                        User u = new User(user.getUid());
                        u.setCommonName(user.getCommonName());
                        u.rolesMetaData = null;
                        u.teams = user.teams;
                        user = u;
                    }
                    users.add(user);
                }
            }
        } finally {
            logger.traceExit(this, methodName);
        }

        return users;
    }



    /**
     * Returns the teams defined in the security registry.
     */
    List<IData> getTeams(ULocale locale, Principal principal) throws InternalServerErrorException {
        final String methodName = "getTeams";
        try {
            logger.traceEntry(this, methodName);
            List<IData> groups = new ArrayList<IData>();
            // Each configured team group is looked up; groups missing from the registry are
            // skipped with a trace, so the result can be shorter than teamGroups. Example: if only
            // CFTeamTriage exists of the three defaults, one Group is returned.
            for (int i = 0; i < teamGroups.size(); i++) {
                String groupName = (String) teamGroups.get(i);
                try {
                    String groupDisplayName = ur.getGroupDisplayName(groupName);
                    groups.add(new Group(groupDisplayName));
                } catch (EntryNotFoundException e) {
                    logger.trace(this, methodName, "Team group =" + groupName
                            + " not found in the user registry");
                } catch (Exception e) {
                    // Any other registry failure aborts the whole call with CFMUI0024E.
                    logger.trace(this, methodName, e.toString());
                    throw new InternalServerErrorException(RestUtils.createRestMessage(locale, null,
                            "CFMUI0024E", "ProfileManagement",
                            "CFMUI0024E"));
                }
            }

            if (logger.isTraceEnabled()) {
                logger.trace(this, methodName, "Result=" + groups);
            }

            return groups;
        } finally {
            logger.traceExit(this, methodName);
        }
    }



    /**
     * Returns the roles defined on the server.
     */
    List<IData> getRoles() {
        final String methodName = "getRoles";
        List<IData> roles = new ArrayList<IData>();
        try {
            logger.traceEntry(this, methodName);
            // Builds one Role per configured role name, each holding the list object from
            // roleGroupsMap; the order is HashMap order, not the configured order.
            for (String roleName : roleGroupsMap.keySet()) {
                Role role = new Role(roleName);
                role.setGroups(roleGroupsMap.get(roleName));
                roles.add(role);
            }
        } catch (Exception e) {
            logger.exception(this, methodName, e);
        } finally {
            logger.traceExit(this, methodName);
        }

        return roles;
    }



    /**
     * Reads a user's attributes from the registry, resolves groups, roles and teams, and adds the user to the cache.
     */
    private User createUser(ULocale locale, Principal principal, final String userName)
            throws InternalServerErrorException {
        final String methodName = "createUser";
        User user = null;
        try {
            logger.traceEntry(this, methodName);

            // The registry's unique id is split on '/' and its second segment becomes the WIM
            // uniqueName; e.g. an id a/b/c yields b. An id without '/' throws here and is reported
            // below as CFMUI0023E.
            final String uniqueName = ur.getUniqueUserId(userName).split("/")[1];
            this.uniqueName = uniqueName;

            // The WIM read runs under the server subject instead of the identity of the calling
            // thread.
            Subject subject = ContextManagerFactory.getInstance().getServerSubject();
            user = (User) WSSubject.doAs(subject, new PrivilegedExceptionAction<Object>() {
                @Override
                public Object run() throws InternalServerErrorException {
                    User user = new User();

                    /*
                     * Create the service
                     */
                    try {
                        Service service;
                        service = new LocalServiceProvider();
                        // The request is a root object holding one PersonAccount entity identified
                        // by uniqueName.
                        DataObject root = SDOHelper.createRootDataObject();

                        // Create an entity object under the root object
                        DataObject entity = SDOHelper.createEntityDataObject(root, null, "PersonAccount");
                        entity.createDataObject("identifier").set("uniqueName", uniqueName);

                        // Create a property control object under the root object
                        DataObject propCtrl = SDOHelper.createControlDataObject(root, null, "PropertyControl");
                        propCtrl.getList("properties").add("cn");
                        propCtrl.getList("properties").add("sn");
                        propCtrl.getList("properties").add("givenName");
                        propCtrl.getList("properties").add("preferredLanguage");
                        propCtrl.getList("properties").add("mail");
                        propCtrl.getList("properties").add("mobile");
                        propCtrl.getList("properties").add("timeZone");
                        propCtrl.getList("properties").add("jpegPhoto");
                        propCtrl.getList("properties").add("password");
                        // entities[1] is SDO path syntax, where bracketed indexes start at 1, so
                        // this selects the first returned entity.
                        DataObject response = service.get(root);
                        DataObject e = (DataObject) response.get("entities[1]");

                        user.setCommonName(e.getString("cn"));
                        user.setLastName(e.getString("sn"));
                        user.setEmail(e.getString("mail"));
                        user.setPreferredLanguage(e.getString("preferredLanguage"));

                        // givenName, mobile and jpegPhoto are multi-valued; only the first value
                        // is kept, and an empty list leaves the field unset.
                        List<String> givenNameList = e.getList("givenName");
                        if (!givenNameList.isEmpty()) {
                            user.setFirstName(givenNameList.get(0));
                        }

                        // Fall back to the default locale when the registry has no preferred language
                        if (user.getPreferredLanguage() == null || user.getPreferredLanguage().isEmpty()) {
                            user.setPreferredLanguage(i18nDs.getI18nDefaultLocale());
                        }

                        List<String> mobileList = e.getList("mobile");
                        if (!mobileList.isEmpty()) {
                            user.setMobile(mobileList.get(0));
                        }

                        List<String> jpegPhotoList = e.getList("jpegPhoto");
                        if (!jpegPhotoList.isEmpty()) {
                            user.setJpegPhoto(jpegPhotoList.get(0));
                        }

                        return user;
                    } catch (Exception e) {
                        logger.trace(this, methodName, e.toString());
                        throw new InternalServerErrorException(e);
                    }
                }
            });

            // The uid is the name passed in, and the group display names drive both role and team
            // membership.
            user.setUid(userName);
            List<String> groups = this.getUserGroups(userName);
            user.setGroups(groups);
            user.setRoles(this.getUserRoles(groups));
            user.setTeams(this.getUserTeams(groups));
            // The stored current role is kept only when it is one of the user's roles; when it is
            // missing, empty or stale it becomes the first role and is saved back. Example: roles
            // [Investigator, Supervisor] with a stored Administrator stores Investigator. A user
            // with no roles keeps whatever was stored, possibly null.
            user.setCurrentRole(uads.getCurrentUserRole(user.getUid()));
            if (user.getCurrentRole() == null || user.getCurrentRole().isEmpty()) {
                if (user.getRoles().size() > 0) {
                    user.setCurrentRole(user.getRoles().get(0));
                    uads.setCurrentUserRole(user.getUid(), user.getCurrentRole());
                }
            } else if (user.getRoles().size() > 0 && !user.getRoles().contains(user.getCurrentRole())) {
                user.setCurrentRole(user.getRoles().get(0));
                uads.setCurrentUserRole(user.getUid(), user.getCurrentRole());
            }

            // Falls back to the user name when the registry has no common name.
            if ((user.getCommonName() == null) || user.getCommonName().isEmpty()) {
                user.setCommonName(userName);
            }

            // Each role gets metadata: a label read from the REGRole i18n collection, or the raw
            // role name when that read fails, plus the page configured for the role, which is null
            // if the entry had none.
            for (String roleName : user.getRoles()) {
                RoleMetaData rmd = new RoleMetaData(roleName);
                user.getRolesMetaData().add(rmd);

                try {
                    I18nCollection i18nCollection = I18nCollection.read(locale, principal,
                            "REGRole", roleName);
                    rmd.i18nName = i18nCollection.i18nLabel;
                } catch (Exception e) {
                    rmd.i18nName = roleName;
                }

                rmd.page = rolePageMap.get(roleName);
            }
        } catch (Exception e) {
            // Any failure, including the action's InternalServerErrorException, becomes CFMUI0023E
            // naming the user, and the user is not cached.
            logger.exception(this, methodName, e);
            String[] msgValue = new String[1];
            msgValue[0] = userName;
            throw new InternalServerErrorException(RestUtils.createRestMessage(locale, null,
                    "CFMUI0023E", "ProfileManagement",
                    "CFMUI0023E", msgValue));
        } finally {
            logger.traceExit(this, methodName);
        }

        // Add user to the cache
        addUserToCache(user);

        // Reached only on success, after the user has been cached with a fresh expiry.
        return user;
    }



    /**
     * Get user from the user cache.
     */
    private User getUserFromCache(String userName) throws InternalServerErrorException {
        final String methodName = "getUserFromCache";
        User user = null;
        try {
            logger.traceEntry(this, methodName);

            // Every cache access synchronizes on the static map, since a HashMap shared between
            // threads needs external locking.
            synchronized (userCache) {
            // Expired entries are evicted on read, so the next lookup reloads from the registry.
            // Example: cached at time T with a 300000 ms timeout, the entry expires at T+300000; a
            // read at T+300000 still hits, a read at T+300001 removes it.
            user = userCache.get(userName);
            if (user != null) {
                if (user.getCacheTimestamp() < System.currentTimeMillis()) {
                    // user cache entry has timed out, re-read from the registry
                    userCache.remove(userName);
                    user = null;

                    if (logger.isTraceEnabled()) {
                        logger.trace(this, methodName, "Removing user " + userName + " from the user cache");
                    }
                } else {
                    if (logger.isTraceEnabled()) {
                        logger.trace(this, methodName, "Getting user " + userName + " from the user cache");
                    }
                }
            }
            }

            return user;

        } finally {
            logger.traceExit(this, methodName);
        }
    }



    /**
     * Add user to the cache.
     */
    private void addUserToCache(User user) {
        final String methodName = "addUserToCache";
        try {
            logger.traceEntry(this, methodName);
            // The timestamp holds the expiry time, not the insertion time; a later put for the
            // same uid replaces both the entry and its expiry.
            user.setCacheTimestamp(System.currentTimeMillis() + cacheTimeout);
            synchronized (userCache) {
                userCache.put(user.getUid(), user);
            }
            if (logger.isTraceEnabled()) {
                logger.trace(this, methodName, "Adding user " + user.getUid() + " to the user cache");
            }
        } finally {
            logger.traceExit(this, methodName);
        }
    }



    /**
     * Returns the display names of the groups in the security registry of which the user is a member.
     */
    private List<String> getUserGroups(String uid) throws Exception {
        final String methodName = "getUserGroups";
        List<String> groups = new ArrayList<String>();
        try {
            logger.traceEntry(this, methodName);
            // The registry names of the user's groups are turned into display names, and role and
            // team matching later compares the configured names against these display names.
            List<String> groupNames = ur.getGroupsForUser(uid);
            for (Iterator<?> it = groupNames.iterator(); it.hasNext();) {
                String groupName = (String) it.next();
                groups.add(ur.getGroupDisplayName(groupName));
            }

            return groups;
        } finally {
            logger.traceExit(this, methodName);
        }
    }



    /**
     * Returns the roles for a given user.
     */
    private List<String> getUserRoles(List<String> groups) {
        final String methodName = "getUserRoles";
        ArrayList<String> roles = new ArrayList<String>();
        try {
            logger.traceEntry(this, methodName);
            // A role is added once for each of its groups that the user holds, so a role granted
            // by two of the user's groups appears twice. The order follows HashMap iteration, and
            // createUser takes the first entry as the default current role.
            for (String roleName : roleGroupsMap.keySet()) {
                ArrayList<String> roleGroups = roleGroupsMap.get(roleName);

                for (int i = 0; i < roleGroups.size(); i++) {
                    if (groups.contains(roleGroups.get(i))) {
                        roles.add(roleName);
                    }
                }
            }
        } finally {
            logger.traceExit(this, methodName);
        }

        return roles;
    }



    /**
     * Returns the teams for which a user is a member of.
     */
    private List<String> getUserTeams(List<String> groups) {
        final String methodName = "getUserTeams";
        ArrayList<String> teams = new ArrayList<String>();
        try {
            logger.traceEntry(this, methodName);
            // Keeps the user's groups that are listed in teamGroups, in the user's group order,
            // matched as exact strings.
            for (int i = 0; i < groups.size(); i++) {
                String group = groups.get(i);
                if (teamGroups.contains(group)) {
                    teams.add(group);
                }
            }
        } finally {
            logger.traceExit(this, methodName);
        }

        return teams;
    }



    /**
     * Updates the user information in the security registry.
     */
    @Override
    public User update(ULocale locale, Principal principal, IData obj) throws InternalServerErrorException,
    BadRequestException {
        final String methodName = "update";
        try {
            logger.traceEntry(this, methodName);
            // The argument must be a User; the cached copy, or one freshly built from the
            // registry, is the reference for validation.
            User user = (User) obj;

            if (logger.isTraceEnabled()) {
                logger.trace(this, methodName, "Updating user " + user.getUid() + " user= " + user);
            }

            User currentUser;
            // Read straight from the map, without the expiry check that getUserFromCache applies.
            synchronized (userCache) {
                currentUser = userCache.get(user.getUid());
            }
            if (currentUser == null) {
                // Create the user object
                currentUser = createUser(locale, principal, user.getUid());
                if (currentUser == null) {
                    throw new BadRequestException();
                }
            }

            // The requested current role must be one of the user's roles
            if (user.getCurrentRole() == null || currentUser.getRoles() == null
                    || !currentUser.getRoles().contains(user.getCurrentRole())) {
                throw new BadRequestException();
            } else {
                // Update role
                uads.setCurrentUserRole(user.getUid(), user.getCurrentRole());
            }

            // Read-only registry: only the current role is updated
            if (!regReadWrite) {
                // The cached user, carrying the new current role, replaces the request, so any
                // other requested field changes are ignored.
                currentUser.setCurrentRole(user.getCurrentRole());
                user = currentUser;
            }

            /*
             * Read-write support is disabled by default (CF.REG.ReadWrite).
             */
            if (regReadWrite && !user.equals(currentUser)) {
                // Read-write path, taken only when the request differs from the current user by
                // User.equals: groups, roles, teams and role metadata are copied from the current
                // user, so the request cannot change them.
                user.setGroups(currentUser.getGroups());
                user.setRoles(currentUser.getRoles());
                user.setTeams(currentUser.getTeams());
                user.setRolesMetaData(currentUser.getRolesMetaData());

                // Verify the given password before applying changes
                if (user.newPassword != null && user.password == null) {
                    throw new BadRequestException();
                }
                if (user.password != null) {
                    ur.checkPassword(user.uid, user.password);
                }

                // Derived the same way as in createUser: second segment of the unique id split on
                // '/'.
                final String uniqueName = ur.getUniqueUserId(user.getUid()).split("/")[1];
                this.uniqueName = uniqueName;
                // Final locals let the anonymous action capture the user and unique name.
                final User updateUser = user;
                Subject subject = ContextManagerFactory.getInstance().getServerSubject();
                WSSubject.doAs(subject, new PrivilegedExceptionAction<Object>() {
                    @Override
                    public Object run() throws InternalServerErrorException {
                        try {
                            User user = updateUser;

                            // Create the wim service
                            Service service = new LocalServiceProvider();
                            DataObject root = SDOHelper.createRootDataObject();

                            // Create an entity object under the root object
                            DataObject entity = SDOHelper.createEntityDataObject(root, null, "PersonAccount");
                            entity.createDataObject("identifier").set("uniqueName",
                                    uniqueName);

                            // A null or empty field is not set on the entity, so that attribute is
                            // not part of the update request.
                            if (user.getCommonName() != null && !user.getCommonName().isEmpty()) {
                                entity.set("cn", user.getCommonName());
                            }

                            if (user.getFirstName() != null && !user.getFirstName().isEmpty()) {
                                List<String> givenNameList = new ArrayList<String>();
                                givenNameList.add(user.getFirstName());
                                entity.set("givenName", givenNameList);
                            }

                            if (user.getLastName() != null && !user.getLastName().isEmpty()) {
                                entity.set("sn", user.getLastName());
                            }

                            if (user.getPreferredLanguage() != null && !user.getPreferredLanguage().isEmpty()) {
                                entity.set("preferredLanguage", user.getPreferredLanguage());
                            }

                            if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                                entity.set("mail", user.getEmail());
                            }

                            if (user.getMobile() != null && !user.getMobile().isEmpty()) {
                                List<String> mobileList = new ArrayList<String>();
                                mobileList.add(user.getMobile());
                                entity.set("mobile", mobileList);
                            }

                            if (user.newPassword != null) {
                                // The new password is sent as bytes in the platform default
                                // charset.
                                entity.set("password", user.newPassword.getBytes());
                            }

                            root = service.update(root);
                        } catch (Exception e) {
                            logger.exception(this, methodName, e);
                            throw new InternalServerErrorException(e);
                        }
                        return null;
                    }
                });
            }

            // Add user to the cache
            addUserToCache(user);

            // Returns the object just cached with a fresh expiry: the merged request in read-write
            // mode, or the cached user in read-only mode.
            return user;

        } catch (BadRequestException e) {
            // Bad requests are rethrown as a new BadRequestException without the original detail;
            // every other failure, including registry write errors, becomes CFMUI0020E.
            logger.exception(this, methodName, e);
            throw new BadRequestException();
        } catch (Exception e) {
            logger.exception(this, methodName, e);

            throw new InternalServerErrorException(RestUtils.createRestMessage(locale, null,
                    "CFMUI0020E", "ProfileManagement",
                    "CFMUI0020E"));

        } finally {
            logger.traceExit(this, methodName);
        }
    }
}
