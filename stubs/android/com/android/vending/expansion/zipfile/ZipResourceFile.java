// Stand-in for the APK expansion zip library's ZipResourceFile: reads entries from one or
// more zip files (java.util.zip.ZipFile); a later file's entries override an earlier one's.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final List<ZipFile> zips = new ArrayList<ZipFile>();

    /** Opens the files in order (main first, then patch); the files stay open for reading. */
    ZipResourceFile(List<File> files) throws IOException {
        for (File f : files) {
            zips.add(new ZipFile(f));
        }
    }

    /** Streams the entry at assetPath (patch before main), or returns null if no file has it. */
    public InputStream getInputStream(String assetPath) throws IOException {
        for (int i = zips.size() - 1; i >= 0; i--) {
            ZipFile zip = zips.get(i);
            ZipEntry entry = zip.getEntry(assetPath);
            if (entry != null && !entry.isDirectory()) {
                return zip.getInputStream(entry);
            }
        }
        return null;
    }
}
