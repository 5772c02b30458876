/*
 * Gives the city, region and country rows their labels and exposes one shared Location header
 * through Companion.getCategory.
 */
package com.synovan.synovan.fragments.inventory;

import kotlin.NoWhenBranchMatchedException;

/**
 * Fields of the location section, under the header returned by Companion.getCategory.
 */
public enum LocationField implements InfoField {
    CITY,
    REGION,
    COUNTRY;

    public static final Companion Companion = new Companion();
    private static final SectionHeader category = new SectionHeader("Location");
    /**
     * Never written, so all three constants return false from isEnabled.
     */
    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getTitle() {
        switch (this) {
            case CITY:
                return "City";
            case REGION:
                return "Region";
            case COUNTRY:
                return "Country";
            default:
                // Unreachable while each constant has a case; a new constant without one throws
                // here.
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public SectionHeader getCategory() {
            return category;
        }
    }
}
