/*
 * Resolves and creates folders under the app's external files storage, and deletes folder trees.
 */
package com.privirex.quickstep.android.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class FileUtils {

    /**
     * The folder at path inside the external files dir numbered storage, made when missing.
     */
    public static File getDataDir(Context context, String path, int storage) {
        // Creates the whole path below the storage root, so callers can write into it at once. An
        // existing folder is left as it is.
        File dir = new File(getDataDir(context, storage), path);
        dir.mkdirs();
        return dir;
    }

    /**
     * From KitKat on, storage indexes getExternalFilesDirs; before it the one external files dir
     * is used.
     */
    public static File getDataDir(Context context, int storage) {
        File dir;
        // storage indexes the array of external volumes, where 0 is the primary one. An index past
        // the end throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            dir = context.getExternalFilesDirs(null)[storage];
        else
            dir = context.getExternalFilesDir(null);
        dir.mkdirs();
        return dir;
    }

    public static void deleteRecursive(File file) {
        // listFiles returns null for a plain file, which ends the recursion there. Children are
        // deleted first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteRecursive(child);
        }
        file.delete();
    }
}
