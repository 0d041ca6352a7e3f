package com.ibm.cfm.junit;

import com.ibm.cfm.http.Credentials;
import com.ibm.cfm.http.HttpsUtils;
import com.ibm.cfm.http.HttpsUtils.Method;
import com.ibm.cfm.http.HttpsUtils.Result;
import com.ibm.cfm.http.HttpsUtilsException;
import com.ibm.cfm.i18n.I18nCollection;
import com.ibm.cfm.i18n.Resource;
import com.ibm.cfm.journal.JournalEntry;
import com.ibm.cfm.sysprop.Sysprop;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers for the CFM REST services used by the junit tests; each call expects one specific
 * status code and throws HttpsUtilsException on any other.
 */
public class Utils {
    /** The I18n REST api. */
    public static final String I18N_URI = "/ibm/cfm/i18n-service/resources";

    /** The I18n REST api. */
    public static final String I18N_COLLECTIONS_URI = "/ibm/cfm/i18n-service/collections";

    /** The journal REST api. */
    public static final String JOURNAL_REST_URI = "/ibm/cfm/journal-service/entries";

    /** The SysProps REST api. */
    public static final String SYSPROP_REST_URI = "/ibm/cfm/sysprop-service/sysprops";

    /**
     * This class stores "protocol://server:port"
     */
    public class Server {
        /**
         *  The server name.
         */
        public String server;

        /**
        *  The port number.
        */
        public Integer port;

        /** {@inheritDoc} */
        @Override
        public String toString() {
            String result = "https://" + server;
            if (port != null) {
                result += (":" + port);
            }
            // The trailing slash is followed by URIs that begin with "/", so the combined URL
            // contains "//" before the path.
            result += "/";
            return result;
        }
    }

    /**
     * Store the collection.
     * 
     * @param server
     * @param credentials
     * @param i18nCollection
     * @throws HttpsUtilsException 
     * @throws IOException 
     * @throws NoSuchAlgorithmException 
     * @throws KeyManagementException 
     */
    public static void saveI18nCollection(Server server, Credentials credentials, I18nCollection i18nCollection) 
            throws HttpsUtilsException, IOException, KeyManagementException, NoSuchAlgorithmException {
        Result result = null;
        // Each resource is posted separately; a failure stops the loop and leaves earlier
        // resources already stored. An empty collection sends nothing.
        for (Resource resource : i18nCollection.getResources()) {
          HttpsUtils utils = new HttpsUtils(Method.POST, credentials, server+I18N_COLLECTIONS_URI);
          utils.content = resource.toJsonString();
          result = utils.call();
          // Only 200 is accepted; other success codes such as 201 are treated as failures.
          if ( result.responseCode != 200 )
            throw new HttpsUtilsException("i18n-service: expected 200; received "+result.responseCode);
        }
    }

    /**
     * Delete the collection.
     * 
     * @param server
     * @param credentials
     * @param group
     * @param key
     * @throws HttpsUtilsException 
     * @throws IOException 
     * @throws NoSuchAlgorithmException 
     * @throws KeyManagementException 
     */
    public static void deleteI18nCollection(Server server, Credentials credentials, String group, String key) 
            throws HttpsUtilsException, IOException, KeyManagementException, NoSuchAlgorithmException {
        // Group and key are encoded so spaces and reserved characters survive as query values; a
        // null group or key throws from URLEncoder.
        String i18nGroup = URLEncoder.encode(group, "UTF-8");    
        String i18nKey = URLEncoder.encode(key, "UTF-8");    
        HttpsUtils utils = new HttpsUtils(Method.DELETE, credentials, server+I18N_COLLECTIONS_URI+
                "?group="+i18nGroup+
                "&key="+i18nKey);
        Result result = utils.call();
        // Delete succeeds only with 204, matching deleteFromJournal.
        if ( result.responseCode != 204 )
          throw new HttpsUtilsException("i18n-service: expected 204; received "+result.responseCode);
    }

    /**
     * Copy a file replacing the original
     * 
     * @param sourceDir
     * @param sourceFile
     * @param targetDir
     * @param targetFile
     * @throws HttpsUtilsException 
     * @throws IOException 
     */
    public static void copyFile(String sourceDir, String sourceFile, String targetDir, String targetFile) throws HttpsUtilsException, IOException {
        //
        // Input parameters cannot be null
        //
        if (sourceDir == null || sourceFile == null || targetDir == null || targetFile == null)
            throw new HttpsUtilsException("null parameters not accepted");

        //
        // Compute source and target strings
        //
        String source = sourceDir + "/" + sourceFile;
        // Collapses doubled slashes left by a directory that ends in "/", e.g. "a/" and "b" give
        // "a/b".
        source = source.replaceAll("//", "/");
        String target = targetDir + "/" + targetFile;
        target = target.replaceAll("//", "/");

        //
        // Copy the file
        //
        copyFile(source, target);
    }

    /**
     * Copy a file replacing the original
     * 
     * @param source
     * @param target
     * @throws HttpsUtilsException 
     * @throws IOException 
     */
    public static void copyFile(String source, String target) throws HttpsUtilsException, IOException {
        //
        // Input parameters cannot be null
        //
        if (source == null || target == null)
            throw new HttpsUtilsException("null parameters not accepted");

        //
        // Copy the file
        //
        Path sourcePath = FileSystems.getDefault().getPath(source);
        Path targetPath = FileSystems.getDefault().getPath(target);
        // An existing target is overwritten; a missing source or target directory throws
        // IOException.
        Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Obtain the system property
     * 
     * @param server
     * @param credentials
     * @param name
     * @return a system property
     * @throws HttpsUtilsException 
     * @throws IOException 
     * @throws NoSuchAlgorithmException 
     * @throws KeyManagementException 
     */
    public static Sysprop getSysprop(Server server, Credentials credentials, String name) throws HttpsUtilsException, IOException, KeyManagementException, NoSuchAlgorithmException {
        // The name is appended unencoded, so it must be safe to use as a URL path segment.
        HttpsUtils utils = new HttpsUtils(Method.GET, credentials, server + SYSPROP_REST_URI + "/"+ name);
        Result result = utils.call();
        if (result.responseCode == 200) {
            Sysprop sysprop = Sysprop.toObject(result.data);
            return sysprop;
        }
        // Any status other than 200, including a missing property, becomes an exception; null is
        // never returned.
        throw new HttpsUtilsException(result.responseCode);
    }

    /**
     * Save a unit test verification identifier to the journal.
     * 
     * @param server
     * @param credentials
     * @param name
     * @param id
     * @throws HttpsUtilsException 
     * @throws IOException 
     * @throws NoSuchAlgorithmException 
     * @throws KeyManagementException 
     */
    public static void saveToJournal(Server server, Credentials credentials, String name, Integer id) throws HttpsUtilsException, IOException, KeyManagementException, NoSuchAlgorithmException {
        // Slashes become dots so the name stays one path segment; readFromJournal and
        // deleteFromJournal map names the same way, so all three agree on the stored key.
        name = name.replaceAll("/", ".");
        // The id is stored as text; a null Integer is stored as the string "null".
        JournalEntry entry = new JournalEntry(name, String.valueOf(id), credentials.userId);
        HttpsUtils utils = new HttpsUtils(Method.POST, credentials, server + JOURNAL_REST_URI);
        utils.content = entry.toJsonString();
        Result result = utils.call();
        if (result.responseCode != 200) {
            throw new HttpsUtilsException(result.responseCode);
        }
    }

    /**
     * Save a unit test verification to the journal.
     * 
     * @param server
     * @param credentials
     * @param name
     * @param id
     * @throws HttpsUtilsException 
     * @throws IOException 
     * @throws NoSuchAlgorithmException 
     * @throws KeyManagementException 
     */
    public static void saveToJournal(Server server, Credentials credentials, String name, String id) throws HttpsUtilsException, IOException, KeyManagementException, NoSuchAlgorithmException {
        // Same mapping as the Integer overload so entries saved by either can be read back by the
        // same name.
        name = name.replaceAll("/", ".");
        JournalEntry entry = new JournalEntry(name, id, credentials.userId);
        HttpsUtils utils = new HttpsUtils(Method.POST, credentials, server + JOURNAL_REST_URI);
        utils.content = entry.toJsonString();
        Result result = utils.call();
        if (result.responseCode != 200) {
            throw new HttpsUtilsException(result.responseCode);
        }
    }

    /**
     * Get a unit test verification record
     * 
     * @param server
     * @param credentials
     * @param name
     * @return an entry
     * @throws HttpsUtilsException 
     * @throws IOException 
     * @throws NoSuchAlgorithmException 
     * @throws KeyManagementException 
     */
    public static JournalEntry readFromJournal(Server server, Credentials credentials, String name) throws HttpsUtilsException, IOException, KeyManagementException, NoSuchAlgorithmException {
        // Must match the slash-to-dot mapping used when saving, or the entry is not found.
        name = name.replaceAll("/", ".");
        HttpsUtils utils = new HttpsUtils(Method.GET, credentials, server + JOURNAL_REST_URI + "/"+ name);
        Result result = utils.call();
        if (result.responseCode == 200) {
            JournalEntry entry = JournalEntry.toObject(result.data);
            return entry;
        }
        throw new HttpsUtilsException(result.responseCode);
    }

    /**
     * Delete a unit test verification record
     * 
     * @param server
     * @param credentials
     * @param name
     * @throws HttpsUtilsException 
     * @throws IOException 
     * @throws NoSuchAlgorithmException 
     * @throws KeyManagementException 
     */
    public static void deleteFromJournal(Server server, Credentials credentials, String name) throws HttpsUtilsException, IOException, KeyManagementException, NoSuchAlgorithmException {
        name = name.replaceAll("/", ".");
        // The mapped name becomes one path segment; other reserved characters are not encoded.
        HttpsUtils utils = new HttpsUtils(Method.DELETE, credentials, server + JOURNAL_REST_URI + "/"+ name);
        Result result = utils.call();
        // Only 204 counts as deleted; deleting an absent entry surfaces as an exception if the
        // service reports it with another code.
        if (result.responseCode != 204) {
            throw new HttpsUtilsException(result.responseCode);
        }
    }

}
