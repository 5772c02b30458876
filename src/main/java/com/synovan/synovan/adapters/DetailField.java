/*
 * Shared contract for detail rows: an enabled flag plus a label string resource id.
 */
package com.synovan.synovan.adapters;

interface DetailField {
    boolean isEnabled();

    int getStringRes();
}
