/*
 * One constant, so the contact card row is a single shared instance that is always enabled and has
 * an empty title.
 */
package com.synovan.synovan.fragments.inventory;

/**
 * The contact card row at the top of the inventory overview. It has no title.
 */
public enum ContactHeader implements InfoField {
    CONTACT_HEADER;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getTitle() {
        return "";
    }
}
