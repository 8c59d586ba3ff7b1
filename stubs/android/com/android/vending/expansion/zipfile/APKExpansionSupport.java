// Stand-in for the APK expansion zip library's APKExpansionSupport: finds the app's
// main/patch .obb files in its obb folder and opens them as one ZipResourceFile.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {

    /**
     * Looks in ctx.getObbDir() for "main.<mainVersion>.<package>.obb" and, when patchVersion > 0,
     * "patch.<patchVersion>.<package>.obb". Returns a ZipResourceFile over those found, or null
     * if neither exists. Throws IOException if a file found is not a readable zip.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        File obbDir = ctx.getObbDir();
        if (obbDir == null) {
            return null;
        }
        String packageName = ctx.getPackageName();
        List<File> files = new ArrayList<File>();
        File main = new File(obbDir, "main." + mainVersion + "." + packageName + ".obb");
        if (main.isFile()) {
            files.add(main);
        }
        if (patchVersion > 0) {
            File patch = new File(obbDir, "patch." + patchVersion + "." + packageName + ".obb");
            if (patch.isFile()) {
                files.add(patch);
            }
        }
        return files.isEmpty() ? null : new ZipResourceFile(files);
    }
}
