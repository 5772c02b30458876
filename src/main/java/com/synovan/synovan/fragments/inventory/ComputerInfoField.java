/*
 * Lists the ten computer-information rows in declaration order, which is also the order values()
 * returns. getTitle maps each row to its label, and Companion.getCategory returns the one header
 * instance built at class initialization, shared by all callers.
 */
package com.synovan.synovan.fragments.inventory;

import kotlin.NoWhenBranchMatchedException;

/**
 * Fields of the computer-information section, under the header returned by Companion.getCategory.
 */
public enum ComputerInfoField implements InfoField {
    COMPUTER_NAME,
    MAKE,
    MODEL,
    DOMAIN,
    COMPUTER_TYPE,
    PLATFORM,
    ORG_UNIT,
    SERVICE_TAG,
    TEAMVIEWER_ID,
    INVENTORY_TIME;

    public static final Companion Companion = new Companion();
    private static final SectionHeader category = new SectionHeader("Computer information");
    /**
     * No constructor or setter assigns it, so every constant reports false from isEnabled, unlike
     * the header rows.
     */
    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getTitle() {
        switch (this) {
            case COMPUTER_NAME:
                return "Computer name";
            case MAKE:
                return "Make";
            case MODEL:
                return "Model";
            case DOMAIN:
                return "Domain";
            case COMPUTER_TYPE:
                return "Type";
            case PLATFORM:
                return "Platform";
            case ORG_UNIT:
                return "Org. unit";
            case SERVICE_TAG:
                return "Service tag";
            case TEAMVIEWER_ID:
                return "TeamViewer ID";
            case INVENTORY_TIME:
                return "Inventory time";
            default:
                // A constant added without a case here makes getTitle throw instead of returning a
                // label.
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
