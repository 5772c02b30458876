/*
 * Orders menu items ascending by their Section sort order; every element is cast to Section, so
 * other types throw.
 */
package com.synovan.synovan.activities;

import com.synovan.synovan.fragments.inventory.Section;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class PermissionMenuComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues(((Section) a).getSortOrder(), ((Section) b).getSortOrder());
    }
}
