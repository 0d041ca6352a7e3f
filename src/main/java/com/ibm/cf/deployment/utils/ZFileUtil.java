package com.ibm.cf.deployment.utils;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZFileUtil {
    static final public String COPYRIGHT = IBMCopyright.COPYRIGHT;
    private static final String CLS = ZFileUtil.class.getName();
    private static final CFMLogger LOGGER = CFMLogger.getLogger(ZFileUtil.class.getPackage().getName());
    /*
     * This method will log all information in the zipped file.
     * 
     * @param fileName The name of the zip file.
     * 
     * @returns The list of ZipEntry objects; <code>null</code> if the passed
     * parameter is null or the file does not exist.
     */
    static public List<ZipEntry> zipFileInfo(String fileName) {
        final String methodName = "zipFileInfo";
        LOGGER.entering(CLS, methodName);
        File file = null;
        // The assignment inside the condition sets file only when fileName is not null.
        if (fileName != null && (file = new File(fileName)).exists()) {
            List<ZipEntry> l = new ArrayList<ZipEntry>();

            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(file);

                Enumeration<? extends ZipEntry> zipEntryEnum = zipFile.entries();
                while (zipEntryEnum.hasMoreElements()) {
                    ZipEntry entry = zipEntryEnum.nextElement();
                    // Every entry is logged at INFO, so large archives produce one line per entry.
                    String msg = String.format("[isDir=%s], name=%s, toString=%s", Boolean.valueOf(entry.isDirectory()).toString(),
                            entry.getName(), entry.toString());
                    LOGGER.logp(Level.INFO, CLS, methodName, msg);

                    l.add(entry);
                }
            } catch (Exception e) {
                CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, LOGGER, CLS, methodName);
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
            LOGGER.exiting(CLS, methodName);
            return l;
        } // if
        return null;
    }

    /**
     * uncompress a zipped package to a folder
     * 
     * @param is
     *            InputStream object
     * @param outputFolder
     *            output folder
     * @return the unzipped folder as File object
     * @throws IOException
     */
    static public File unzip(InputStream is, String outputFolder) throws IOException {
        final String methodName = "unzip";
        LOGGER.entering(CLS, methodName);

        File folder = null;

        ZipInputStream zis = null;
        try {
            // get the zip file content
            zis = new ZipInputStream(is);

            // get the zipped file list entry
            ZipEntry ze = zis.getNextEntry();
            // An empty or non-zip stream yields no first entry. In that case the method fails
            // before the output folder is created.
            if (ze == null) {
                throw new RuntimeException("Not a valid zipped format!");
            }

            folder = new File(outputFolder);
            if (!folder.exists()) {
                // mkdir creates only the last path element, so the parent of outputFolder must
                // already exist.
                folder.mkdir();
            }
            // The canonical form resolves "..", "." and links. Each entry path is canonicalised
            // the same way, so the two can be compared as plain prefixes.
            String folderPath = folder.getCanonicalPath();

            byte[] buffer = new byte[1024];

            while (ze != null) {

                String fileName = ze.getName();
                File newFile = new File(outputFolder + File.separator + fileName);
                // reject entries that would be written outside the output folder
                String newPath = newFile.getCanonicalPath();
                // The separator is appended before the prefix test so that a sibling such as
                // "/out2" is not accepted as lying inside "/out". An entry equal to the folder
                // itself is allowed.
                if (!newPath.equals(folderPath) && !newPath.startsWith(folderPath + File.separator)) {
                    throw new IOException(String.format("Entry is outside of the target folder: %s", fileName));
                }
                String msg = String.format("file:%s", newFile.getAbsoluteFile());
                LOGGER.logp(Level.INFO, CLS, methodName, msg);

                if (ze.isDirectory())
                    newFile.mkdirs();
                else {
                    // create all non existing folders
                    newFile.mkdirs();
                    // mkdirs above creates every missing parent but also turns the entry's own
                    // path into an empty directory. Removing that leaf again leaves the parents in
                    // place, and the FileOutputStream below can then create the file.
                    deleteFolder(newFile);
                    BufferedOutputStream fos = null;

                    try {
                        fos = new BufferedOutputStream(new FileOutputStream(newFile));

                        int len = 0;
                        // Reading the ZipInputStream stops at the end of the current entry, not
                        // the end of the archive. Each file therefore receives only its own bytes.
                        while ((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                            }
                        }
                    }

                }
                ze = zis.getNextEntry();
            } // while

            // Runs once, after the last entry; the loop moves between entries with getNextEntry.
            zis.closeEntry();
        } finally {
            if (zis != null)
                try {
                    zis.close();

                } catch (Exception e) {
                }
        }

        LOGGER.exiting(CLS, methodName);
        return folder;
    }

    /**
     * uncompress a zipped file to a folder
     * 
     * @param zipFile
     *            path of the zipped file
     * @param outputFolder
     *            output folder
     * @return the unzipped folder as File object
     * @throws IOException
     */
    static public File unzip(String zipFile, String outputFolder) throws IOException {
        return unzip(new FileInputStream(zipFile), outputFolder);
    }

    /*
     * This method will compress files and folders into a zipped file.
     * 
     * @param dir The base directory to be compressed. The top level directory
     * will not be stored in the zipped file.
     * 
     * @param outZipFile The zipped file to be written.
     */
    static public void zip(File dir, File outZipFile) throws IOException {
        final String methodName = "zip";
        LOGGER.entering(CLS, methodName);
        byte[] buffer = new byte[1024];

        Deque<File> wlist = new LinkedList<File>();
        wlist.push(dir);

        ZipOutputStream zout = null;

        try {
            zout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outZipFile)));

            URI rootURI = dir.toURI();
            while (!wlist.isEmpty()) {
                dir = wlist.pop();

                // listFiles returns null for an unreadable directory, which is skipped without an
                // error.
                File[] fList = dir.listFiles();
                if (fList != null) {
                    for (File f : fList) {
                        // Relativizing against the root URI drops the top-level directory. For
                        // example, with dir /a/b, the file /a/b/c/d.txt becomes "c/d.txt".
                        String name = rootURI.relativize(f.toURI()).getPath();

                        if (f.isDirectory()) {
                            // Directories are processed depth-first from this stack, and each one
                            // gets its own entry before its contents.
                            wlist.push(f);

                            // Zip directory entries are recognised by a trailing "/". The URI of
                            // an existing directory normally ends with one already, so this only
                            // adds it when missing.
                            name = name.endsWith("/") ? name : name + "/";
                            zout.putNextEntry(new ZipEntry(name));
                        } else {
                            zout.putNextEntry(new ZipEntry(name));
                            InputStream in = new FileInputStream(f);

                            try {
                                int len = 0;
                                while ((len = in.read(buffer)) > 0) {
                                    zout.write(buffer, 0, len);
                                }
                            } finally {
                                in.close();
                            }
                        }
                        zout.closeEntry();
                    }
                } // if
            }
        } finally {
            if (zout != null)
                try {
                    zout.close();
                } catch (Exception e) {
                }
        }

        LOGGER.exiting(CLS, methodName);
    }

    /**
     * delete the folders
     * 
     * @param folder
     */
    static public void deleteFolder(File folder) {
        final String methodName = "deleteFolder";
        LOGGER.entering(CLS, methodName);

        try {
            if (folder == null || !folder.exists())
                return;

            Stack<File> wlist = new Stack<File>();
            Set<File> visited = new HashSet<File>();
            wlist.push(folder);

            while (!wlist.isEmpty()) {
                // peek, not pop: a directory stays on the stack until a later pass reaches it again.
                // Its subdirectories are therefore removed before it.
                File dir = wlist.peek();
                File[] children = dir.listFiles();

                // listFiles returns null for a plain file or an unreadable path. Such an entry is
                // treated as empty and removed directly.
                if (children == null || children.length == 0 || !visited.add(dir)) {
                    wlist.pop();
                    dir.delete();
                } else {

                    for (File f : children) {
                        // Subdirectories are pushed on top of their parent and files are deleted
                        // at once. The parent is listed again after its children are gone.
                        if (f.isDirectory())
                            wlist.add(f);
                        else
                            f.delete();
                    }
                }
            } // while
        } catch (Exception e) {
            // Ignore
        }
        LOGGER.exiting(CLS, methodName);
    }

    /**
     * delete the CFM work folders directly under the given directory
     * 
     * @param directory
     */
    static public void cleanupDMGRDirectory(String directory) {
        File workDir = new File(directory);
        List<File> workDirList = new ArrayList<File>();

        File[] workDirs = workDir.listFiles();
        if (workDirs == null) {
            return;
        }
        for (File dir : workDirs) {
            if (dir.isDirectory()) {
                workDirList.add(dir);
            }
        }

        for (File dirToDelete : workDirList) {
            // The absolute path is compared with the argument as given, so only directories whose
            // absolute path starts with that exact string are considered.
            if (dirToDelete.getAbsolutePath().startsWith(directory)) {
                // indexOf > 0 requires the marker somewhere after the first character of the
                // absolute path. In practice this means it appears anywhere in the path, not just
                // in the last name.
                if (dirToDelete.getAbsolutePath().indexOf("CFMAsset-") > 0 || dirToDelete.getAbsolutePath().indexOf("CFMApp-") > 0
                        || dirToDelete.getAbsolutePath().indexOf("CFMRemote-") > 0 || dirToDelete.getAbsolutePath().indexOf("CFM_CP-") > 0
                        || dirToDelete.getAbsolutePath().indexOf("CFMUnzip-") > 0) {
                    deleteFolder(dirToDelete);
                }
            }
        }
    }

    /** The used random number generator */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Create a folder w/ designated prefix and suffix in the system temp
     * directory to hold the content of the zipped file
     * 
     * @param prefix
     * @param suffix
     * @return
     * @throws IOException
     */
    public static File createTempDir(String prefix, String suffix) throws IOException {
        return createDir(new File(getSystemTempDir()), prefix, suffix);
    }

    /**
     * Create a folder w/ designated prefix and suffix in the directory dir
     * 
     * @param dir
     * @param prefix
     * @param suffix
     * @return
     * @throws IOException
     */
    public static File createDir(File dir, String prefix, String suffix) throws IOException {
        final String methodName = "createDir";
        LOGGER.entering(CLS, methodName);

        String msg = String.format("dir=\"dir=%s\",prefix=\"%s\",suffix=\"%s\"", dir.toString(), prefix, suffix);
        LOGGER.logp(Level.INFO, CLS, methodName, msg);

        long n = random.nextLong();
        // Math.abs(Long.MIN_VALUE) is still Long.MIN_VALUE, which is negative. Mapping it to 0
        // keeps the name free of a minus sign. For example, prefix "CFMUnzip-" with n = 42 gives
        // "CFMUnzip-42".
        if (n == Long.MIN_VALUE) {
            n = 0;
        } else
            n = Math.abs(n);

        String name = prefix + Long.toString(n) + suffix;
        File theDir = new File(dir, name);
        if (theDir.exists() == false) {
            try {
                // If mkdir returns false, for example because the parent is missing, the File is
                // still returned and nothing is logged.
                theDir.mkdir();
            } catch (SecurityException se) {
                LOGGER.logp(Level.SEVERE, CLS, methodName, se.toString());
                LOGGER.exiting(CLS, methodName);
                return theDir;
            }
        }
        msg = String.format("filename=\"%s\"", theDir.getAbsoluteFile());
        LOGGER.logp(Level.INFO, CLS, methodName, msg);

        LOGGER.exiting(CLS, methodName);
        return theDir;
    }

    /**
     * create a file based on input parameters
     * 
     * @param prefix
     * @param suffix
     * @param directory
     * @return
     * @throws IOException
     */
    static public File createFile(String prefix, String suffix, File directory) throws IOException {
        // A null prefix throws NullPointerException here rather than IllegalArgumentException.
        if (prefix.length() < 3) {
            throw new IllegalArgumentException("Prefix string too short");
        }
        if (suffix == null) {
            suffix = ".tmp";
        }

        SecurityManager sm = System.getSecurityManager();
        long n = random.nextLong();
        // Same mapping as in createDir: the result is never negative.
        if (n == Long.MIN_VALUE) {
            n = 0;
        } else
            n = Math.abs(n);

        // Only a path is built; no file is created on disk. The caller creates it, and two calls
        // could in principle produce the same name.
        String name = directory.getAbsolutePath() + File.separator + prefix + Long.toString(n) + suffix;
        File f = new File(name);

        if (sm != null) {
            // Throws SecurityException when an installed security manager forbids writing this
            // path.
            sm.checkWrite(f.getPath());
        }
        return f;
    }

    /**
     * check if a file exists. checkFileExists specifically checks if the
     * fullPath points to a file
     * 
     * @param fullPath
     * @return
     */
    static public boolean checkFileExists(String fullPath) throws NullPointerException {
        final String methodName = "checkFileExists";
        LOGGER.entering(CLS, methodName);

        File f = new File(fullPath);

        if (f.exists() && !f.isDirectory()) {
            LOGGER.exiting(CLS, methodName);
            return true;
        }

        LOGGER.exiting(CLS, methodName);
        return false;
    }

    /**
     * get the temp folder based on the current OS
     * 
     * @return
     */
    static public String getSystemTempDir() {
        return System.getProperty("java.io.tmpdir");
    }

    /**
     * This method will extract a file from a compressed File and return the
     * extracted file as a File object. Folder extraction is not supported.
     * 
     * @param zFile
     *            The ZipFile object represents a compressed file.
     * @param path
     *            The path of the extracting file in the compressed file.
     * @param toDir
     *            The File representing a folder in which the uncompressed file
     *            will be stored if there is any.
     * @param prefix
     * @return a File object of the extracted file.
     * @throws IOException
     */
    static public File extractFromZip(ZipFile zFile, String path, File toDir, String prefix) throws IOException {
        final String methodName = "extractFromZip";
        LOGGER.entering(CLS, methodName);

        ZipEntry zEntry = zFile.getEntry(path);
        if (zEntry == null) {
            throw new IllegalArgumentException(String.format("%s not exists", path));
        }

        if (toDir == null || toDir.exists() == false) {
            // A missing target folder is not used directly. A new randomly named subfolder is
            // created under it (under the system temp folder when none is given), and the
            // extracted file goes there.
            if (prefix == null)
                prefix = "CFMUnzip-";
            toDir = ZFileUtil.createDir(toDir == null ? new File(getSystemTempDir()) : toDir, prefix, "");
        }

        File res = null;
        String fileName = toDir.getAbsolutePath() + File.separator + zEntry.getName();
        // Directory entries are rejected after the target folder may already have been created.
        if (zEntry.isDirectory()) {
            LOGGER.exiting(CLS, methodName);
            throw new RuntimeException(String.format("Folder extraction (%s) is not supported", path));
        } else {
            res = new File(fileName);
            // reject entries that would be written outside the target folder
            String dirPath = toDir.getCanonicalPath();
            String resPath = res.getCanonicalPath();
            // Same containment rule as in unzip: the resolved path must be the folder itself or
            // lie beneath it.
            if (!resPath.equals(dirPath) && !resPath.startsWith(dirPath + File.separator)) {
                throw new IOException(String.format("Entry is outside of the target folder: %s", zEntry.getName()));
            }
            // Creates the parent folders of the entry by making the full path a directory. The
            // following delete removes that leaf again so the file can be written there.
            res.mkdirs();
            res.delete();

            InputStream zis = null;
            BufferedOutputStream fos = null;

            try {
                zis = zFile.getInputStream(zEntry);
                fos = new BufferedOutputStream(new FileOutputStream(res));

                byte[] buffer = new byte[1024];
                int len = 0;

                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        // Ignore
                    }
                }
                if (zis != null) {
                    try {
                        zis.close();
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
        }
        LOGGER.exiting(CLS, methodName);
        return res;
    }

    /**
     * add all subfolders and files in the dir to the zipped file
     * 
     * @param dir
     *            the File object for a folder
     * @param zipOutStream
     *            the output zipped file
     * @param baseOfZip
     *            the based folder name in the zipped file
     * @throws IOException
     */
    static public void addADirToZip(File dir, ZipOutputStream zipOutStream, String baseOfZip) throws IOException {
        final String methodName = "addADirToZip";
        LOGGER.entering(CLS, methodName);

        byte[] buffer = new byte[1024];

        Deque<File> dirList = new LinkedList<File>();
        dirList.push(dir);

        URI parentURI = null;
        // Relativizing against the parent keeps dir's own name in every entry. For example, dir
        // /x/lib with base "pkg" turns /x/lib/a.jar into "pkg/lib/a.jar".
        if (dir.getParentFile().exists())
            parentURI = dir.getParentFile().toURI();
        else {
            parentURI = dir.toURI();
        }

        if (baseOfZip != null && !baseOfZip.endsWith("/")) {
            // Ensures the base forms a separate path element: "pkg" followed by "lib/a.jar"
            // becomes "pkg/lib/a.jar", not "pkglib/a.jar".
            baseOfZip = baseOfZip + "/";
        }

        while (!dirList.isEmpty()) {
            dir = dirList.pop();

            File[] fileList = dir.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    String name = (baseOfZip != null ? baseOfZip : "") + parentURI.relativize(file.toURI()).getPath();
                    String msg = String.format("Adding %s", name);
                    LOGGER.logp(Level.INFO, CLS, methodName, msg);

                    if (file.isDirectory()) {
                        dirList.push(file);

                        name = name.endsWith("/") ? name : name + "/";
                        zipOutStream.putNextEntry(new ZipEntry(name));
                    } else {
                        zipOutStream.putNextEntry(new ZipEntry(name));
                        InputStream inStream = new FileInputStream(file);

                        try {
                            int len = 0;
                            while ((len = inStream.read(buffer)) > 0) {
                                zipOutStream.write(buffer, 0, len);
                            }
                        } finally {
                            inStream.close();
                        }
                    }

                    zipOutStream.closeEntry();
                }
            }
        }
        LOGGER.exiting(CLS, methodName);
    }

    /**
     * Add a file or text into the zipped file
     * 
     * @param file
     * @param name
     * @param zout
     * @throws IOException
     */
    static public void addAFileToZip(File file, String name, ZipOutputStream zout) throws IOException {
        final String methodName = "addAFileToZip";
        LOGGER.entering(CLS, methodName);

        byte[] buffer = new byte[1024];
        String msg = String.format("++ %s", name);
        LOGGER.logp(Level.INFO, CLS, methodName, msg);

        // With a null file, an empty entry with this name is written.
        zout.putNextEntry(new ZipEntry(name));

        if (file != null) {
            InputStream in = new FileInputStream(file);

            try {
                int len = 0;
                while ((len = in.read(buffer)) > 0) {
                    zout.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
        }
        zout.closeEntry();

        LOGGER.exiting(CLS, methodName);
    }

    /**
     * list all the folders in a directory
     * 
     * @param folder
     * @return
     */
    public static File[] listOnlyDirectory(File folder) {
        final String methodName = "listOnlyDirectory";
        LOGGER.entering(CLS, methodName);
        LOGGER.exiting(CLS, methodName);
        // Returns null when folder is null and also when listFiles fails, not an empty array.
        return folder == null ? null : folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }

        });
    }

    /**
     * list all file names ending with the groups from a folder
     * 
     * @param folder
     * @param patterns
     * @return
     */
    public static File[] listOnlyCertainNames(File folder, final String... patterns) {
        final String methodName = "listOnlyCertainNames";
        LOGGER.entering(CLS, methodName);
        LOGGER.exiting(CLS, methodName);

        return folder == null ? null : folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                for (String s : patterns) {
                    // Matching is a case-sensitive suffix test on the name. With no patterns
                    // given, nothing matches.
                    if (name.endsWith(s))
                        return true;
                }
                return false;
            }

        });

    }

    /**
     * list all files from a folder. No folder will be allowed.
     * 
     * @param folder
     * @return
     */
    public static File[] listOnlyFiles(File folder) {
        final String methodName = "listOnlyFiles";
        LOGGER.entering(CLS, methodName);
        LOGGER.exiting(CLS, methodName);
        return folder == null ? null : folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory();
            }
        });
    }

    /**
     * Get the relative path from the base path and absolute path
     * 
     * @param child
     *            File of the child component in the given base directory
     * @param base
     *            String of the base path
     * @return the relative path from toBase
     */
    public static String extractRelativePath(File child, String base) {
        final String methodName = "extractRelativePath";
        LOGGER.entering(CLS, methodName);
        LOGGER.exiting(CLS, methodName);
        // This assumes child lies under base. Only the first base.length() characters are cut off,
        // so base "/opt/w" and child "/opt/w/x/y" give "/x/y", with a leading slash. Backslashes
        // become "/" so Windows paths match zip entry names.
        return (base == null || child == null) ? null : child.getAbsolutePath().substring(base.length()).replace('\\', '/');
    }

    /**
     * A utility method used to copy files from source to target file
     * 
     * @param sourceFile
     * @param destFile
     * @throws IOException
     */
    static public void copyFiles(final File sourceFile, final File destFile) throws IOException {

        final String methodName = "copyFiles";
        LOGGER.entering(CLS, methodName);

        InputStream fis = null;
        OutputStream fos = null;
        try {

            fis = new BufferedInputStream(new FileInputStream(sourceFile));

            byte[] b = new byte[1024];
            int len = 0;
            fos = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((len = fis.read(b)) > 0) {
                fos.write(b, 0, len);
            }
        } finally {
            // The input is closed first. A failure when closing the output is swallowed, so a
            // flush error there goes unreported.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
        LOGGER.exiting(CLS, methodName);
    }

    /**
     * Logs, unzips and removes again each zip file given as argument.
     * 
     * @param args
     */
    public static void main(String[] args) {

        if (args != null) {
            for (String fileName : args) {
                ZFileUtil.zipFileInfo(fileName);

                // Every argument is extracted into the same "tmp2" folder under the working
                // directory, which is deleted after each archive.
                String folder = System.getProperty("user.dir") + File.separator + "tmp2";
                try {
                    ZFileUtil.unzip(fileName, folder);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ZFileUtil.deleteFolder(new File(folder));
            }
        }
    }
}
