/*
 * Orders stored packages by package name in natural String order, which is case-sensitive; a null
 * name makes compare throw.
 */
package com.privirex.quickstep.android.model.comparators;

import com.privirex.quickstep.android.model.StoredPackage;

import java.util.Comparator;

public class PackageNameComparator implements Comparator<StoredPackage> {

    @Override
    public int compare(StoredPackage o1, StoredPackage o2) {
        return o1.getPackageName().compareTo(o2.getPackageName());
    }
}
