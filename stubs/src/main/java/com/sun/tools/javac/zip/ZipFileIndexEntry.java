/*
 * Stand-in for com.sun.tools.javac.zip.ZipFileIndexEntry of the old javac internals (not served by
 * any registry): one entry of a ZipFileIndex, named by its full path inside the zip.
 */
package com.sun.tools.javac.zip;

public class ZipFileIndexEntry {
    final String name;
    final long size;
    final long time;

    ZipFileIndexEntry(String name, long size, long time) {
        this.name = name;
        this.size = size;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return time;
    }

    public String toString() {
        return name;
    }
}
