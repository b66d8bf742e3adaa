/*
 * Stores app settings and the list of downloaded packages in one SharedPreferences file opened in
 * multi-process mode. Each getInstance call builds a new wrapper, and every write commits
 * synchronously. The package list is kept as one JSON string that is read, changed and written
 * back whole on each add or delete.
 */
package com.privirex.quickstep.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privirex.quickstep.android.R;
import com.privirex.quickstep.android.model.StoredPackage;

import java.util.ArrayList;
import java.util.List;

public final class PrefManager {

    private static final String NAME = "videos_pref";

    // application prefs
    private static final String PRIMARY_COLOR = "primary_color";
    private static final String SECONDARY_COLOR = "secondary_color";

    // storage prefs
    private static final String EXTERNAL_DIR = "external_dir";
    private static final String PACKAGE_STORAGE_DIR = "package_storage_dir";

    // package prefs
    private static final String PACKAGE_ID = "package_id";
    private static final String STORED_PACKAGES = "stored_packages";

    private final Context context;
    private final SharedPreferences preference;

    /**
     * The preferences fetched here serve only for editing; the getters call obtain again for each
     * read.
     */
    private PrefManager(Context context) {
        this.context = context;
        preference = obtain();
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    private SharedPreferences obtain() {
        return context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences.Editor editor() {
        return preference.edit();
    }

    public void addPackage(StoredPackage pack) {
        List<StoredPackage> packageList = getPackages();
        // Removing first drops any record with the same id, since equality compares ids, so adding
        // a package replaces its older record instead of duplicating it.
        packageList.remove(pack);
        packageList.add(pack);
        setStoredPackages(packageList);
    }

    public void deletePackage(StoredPackage pack) {
        List<StoredPackage> packageList = getPackages();
        packageList.remove(pack);
        setStoredPackages(packageList);
    }

    private void setStoredPackages(List<StoredPackage> packages) {
        editor().putString(STORED_PACKAGES, new Gson().toJson(packages)).commit();
    }

    public List<StoredPackage> getPackages() {
        List<StoredPackage> packageList = new Gson().fromJson(
                obtain().getString(STORED_PACKAGES, ""),
                new TypeToken<List<StoredPackage>>() {
                }.getType()
        );
        // With nothing stored, the empty default string holds no JSON and Gson returns null, which
        // becomes an empty list so callers can always add to the result.
        if (packageList == null)
            packageList = new ArrayList<StoredPackage>();
        return packageList;
    }

    public StoredPackage getStoredPackage(int id) {
        List<StoredPackage> packageList = getPackages();
        int index = packageList.indexOf(new StoredPackage(id));
        // Returns null for an unknown id; DownloadHelper uses that to skip deleting old files.
        return index != -1 ? packageList.get(index) : null;
    }

    public void setPackageId(int packageId) {
        editor().putInt(PACKAGE_ID, packageId).commit();
    }

    public int getPackageId() {
        return obtain().getInt(PACKAGE_ID, 1);
    }

    public void setPrimaryColor(int color) {
        editor().putInt(PRIMARY_COLOR, color).commit();
    }

    public int getPrimaryColor() {
        return obtain().getInt(PRIMARY_COLOR, context.getResources().getColor(R.color.colorPrimary));
    }

    public void setSecondaryColor(int color) {
        editor().putInt(SECONDARY_COLOR, color).commit();
    }

    public int getSecondaryColor() {
        return obtain().getInt(SECONDARY_COLOR, context.getResources().getColor(R.color.colorAccent));
    }

    public void setExternalDir(int externalDir) {
        editor().putInt(EXTERNAL_DIR, externalDir).commit();
    }

    public int getExternalDir() {
        // Returns -1 until a directory has been chosen; DownloadHelper passes this number to
        // FileUtils.getDataDir.
        return obtain().getInt(EXTERNAL_DIR, -1);
    }

    public void setPackageStorageDir(int dir) {
        editor().putInt(PACKAGE_STORAGE_DIR, dir).commit();
    }

    public int getPackageStorageDir() {
        // Falls back to the external directory setting, so it reads -1 when neither value has been
        // set.
        return obtain().getInt(PACKAGE_STORAGE_DIR, getExternalDir());
    }
}
