/*
 * Groups packages under an organization name. Gson fills packages from the JSON key "package", and
 * toString gives the name for spinner rows.
 */
package com.privirex.quickstep.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Organization {

    private String name;
    @SerializedName("package")
    private List<Package> packages;

    public String getName() {
        return name;
    }

    public List<Package> getPackages() {
        return packages;
    }

    @Override
    public String toString() {
        return name;
    }
}
