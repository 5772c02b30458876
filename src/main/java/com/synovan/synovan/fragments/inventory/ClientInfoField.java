/*
 * Supplies the two client rows, each titled by getTitle. The shared Client header is created once
 * in a static field and reached through Companion.
 */
package com.synovan.synovan.fragments.inventory;

import kotlin.NoWhenBranchMatchedException;

/**
 * Fields of the client section, under the header returned by Companion.getCategory.
 */
public enum ClientInfoField implements InfoField {
    CLIENT_VERSION,
    CLIENT_INSTALL_DATE;

    public static final Companion Companion = new Companion();
    private static final SectionHeader category = new SectionHeader("Client");
    /**
     * Never assigned in this enum, so isEnabled reports false for both constants.
     */
    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getTitle() {
        switch (this) {
            case CLIENT_VERSION:
                return "Version";
            case CLIENT_INSTALL_DATE:
                return "Install date";
            default:
                // Reached only by a constant that has no case above.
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
