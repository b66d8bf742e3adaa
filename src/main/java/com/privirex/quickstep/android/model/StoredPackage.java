/*
 * Holds one downloaded package's record as saved in preferences: its id, its names, the server's
 * modified date, and the number of the storage directory it was extracted to.
 */
package com.privirex.quickstep.android.model;

public class StoredPackage {

    private int id;
    private String packageName;
    private String organizationName;
    private String date;
    private int dir;

    /**
     * Builds a key with only the id set, used with indexOf to find a stored record, because
     * equality looks at the id alone.
     */
    public StoredPackage(int id) {
        this.id = id;
    }

    public StoredPackage(int id, String packageName, String organizationName, String date, int dir) {
        this.id = id;
        this.packageName = packageName;
        this.organizationName = organizationName;
        this.date = date;
        this.dir = dir;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getDate() {
        return date;
    }

    public int getDir() {
        return dir;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof StoredPackage) && ((StoredPackage) obj).id == id;
    }
}
