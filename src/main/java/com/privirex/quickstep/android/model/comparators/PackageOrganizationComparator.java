/*
 * Orders stored packages by organization name using String.compareTo, so uppercase letters sort
 * before lowercase ones and a null name throws.
 */
package com.privirex.quickstep.android.model.comparators;

import com.privirex.quickstep.android.model.StoredPackage;

import java.util.Comparator;

public class PackageOrganizationComparator implements Comparator<StoredPackage> {

    @Override
    public int compare(StoredPackage o1, StoredPackage o2) {
        return o1.getOrganizationName().compareTo(o2.getOrganizationName());
    }
}
