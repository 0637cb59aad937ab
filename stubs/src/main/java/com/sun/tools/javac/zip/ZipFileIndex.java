/*
 * Stand-in for com.sun.tools.javac.zip.ZipFileIndex of the old javac internals (not served by any
 * registry): an index of the entries of a zip file, kept in a cache per file, that lists the files
 * of a folder inside the zip and reads one entry. Hands the work on to java.util.zip.ZipFile.
 */
package com.sun.tools.javac.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileIndex {
    private static final Map<File, ZipFileIndex> cache = new HashMap<File, ZipFileIndex>();

    private final File zipFile;
    private final long lastModified;
    private final String cacheLocation;
    private final Map<String, ZipFileIndexEntry> entries = new LinkedHashMap<String, ZipFileIndexEntry>();

    private ZipFileIndex(File zipFile, String cacheLocation) throws IOException {
        this.zipFile = zipFile;
        this.lastModified = zipFile.lastModified();
        this.cacheLocation = cacheLocation;
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> e = zf.entries();
            while (e.hasMoreElements()) {
                ZipEntry ze = e.nextElement();
                if (!ze.isDirectory()) {
                    entries.put(ze.getName(), new ZipFileIndexEntry(ze.getName(), ze.getSize(), ze.getTime()));
                }
            }
        } finally {
            zf.close();
        }
    }

    /** the index of zipFile; a cached one is used while the file is unchanged and useCache is set */
    public static synchronized ZipFileIndex getZipFileIndex(File zipFile, int symbolFilePrefixLen, boolean useCache,
            String cacheLocation, boolean writeIndex) throws IOException {
        // symbolFilePrefixLen is ignored in this stub, so entry names keep their full path; javac
        // strips that many leading characters from the entry names.
        File key = zipFile.getCanonicalFile();
        ZipFileIndex zi = useCache ? cache.get(key) : null;
        if (zi == null || zi.lastModified != zipFile.lastModified()) {
            zi = new ZipFileIndex(zipFile, cacheLocation);
            cache.put(key, zi);
        }
        return zi;
    }

    public static synchronized void clearCache() {
        cache.clear();
    }

    /** names (without the folder) of the files directly in folder dir ("" is the top) */
    public synchronized List<String> getFiles(String dir) {
        String prefix = dir == null || dir.length() == 0 || dir.endsWith("/") ? (dir == null ? "" : dir) : dir + "/";
        List<String> result = new ArrayList<String>();
        for (String name : entries.keySet()) {
            if (name.startsWith(prefix) && name.indexOf('/', prefix.length()) == -1) {
                result.add(name.substring(prefix.length()));
            }
        }
        return result;
    }

    public synchronized ZipFileIndexEntry getZipIndexEntry(String path) {
        return entries.get(path);
    }

    /** the content of the entry */
    public synchronized byte[] read(ZipFileIndexEntry entry) throws IOException {
        ZipFile zf = new ZipFile(zipFile);
        try {
            ZipEntry ze = zf.getEntry(entry.getName());
            if (ze == null) {
                throw new IOException("entry not found: " + entry.getName() + " in " + zipFile);
            }
            InputStream in = zf.getInputStream(ze);
            try {
                return in.readAllBytes();
            } finally {
                in.close();
            }
        } finally {
            zf.close();
        }
    }

    /** writes the list of entries (name, size, time) as "<zipname>.index" in the cache location */
    public synchronized boolean writeZipIndex() {
        File dir = cacheLocation == null ? zipFile.getAbsoluteFile().getParentFile() : new File(cacheLocation);
        try {
            PrintWriter pw = new PrintWriter(new FileOutputStream(new File(dir, zipFile.getName() + ".index")));
            try {
                for (ZipFileIndexEntry e : entries.values()) {
                    pw.println(e.getName() + "\t" + e.getSize() + "\t" + e.getLastModified());
                }
            } finally {
                pw.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
