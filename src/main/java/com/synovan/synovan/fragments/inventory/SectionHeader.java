/*
 * Holds a title fixed at construction and always reports enabled. Each field enum keeps one
 * instance as its section header.
 */
package com.synovan.synovan.fragments.inventory;

/**
 * A section header row of the inventory overview, shown with its title.
 */
public final class SectionHeader implements InfoField {
    private final String title;

    public SectionHeader(String title) {
        this.title = title;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
