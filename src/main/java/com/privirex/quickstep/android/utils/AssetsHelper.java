/*
 * Reads a text file by path and keeps its contents in a static map, so later calls for the same
 * path skip the disk. clearCache empties the map, which DownloadHelper does after a download
 * replaces package files.
 */
package com.privirex.quickstep.android.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class AssetsHelper {

    private static HashMap<String, String> cache;

    public static String readAssetsFile(Context context, String path) {
        String res = null;
        // A failed read returns null and is not cached, so the next call tries the file again.
        if (cache == null || cache.get(path) == null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(path));
                String line;
                res = "";
                while ((line = reader.readLine()) != null) {
                    // Line terminators are dropped, so a file with the lines a and b yields ab.
                    res += line;
                }
                if (cache == null)
                    cache = new HashMap<String, String>();
                cache.put(path, res);
            } catch (IOException e) {
                e.printStackTrace();
                res = null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else
            res = cache.get(path);
        return res;
    }

    public static void clearCache() {
        if (cache != null)
            cache.clear();
    }
}
