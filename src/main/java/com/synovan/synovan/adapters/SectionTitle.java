/*
 * Holds a section heading text and a flag saying whether the heading is highlighted; both are
 * fixed at construction.
 */
package com.synovan.synovan.adapters;

public final class SectionTitle {

    private final String title;
    private final boolean highlighted;

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public final String getTitle() {
        return this.title;
    }

    public SectionTitle(String title, boolean highlighted) {
        this.title = title;
        this.highlighted = highlighted;
    }
}
