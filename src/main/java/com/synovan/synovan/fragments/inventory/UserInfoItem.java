/*
 * Lists the user entries of an inventory section as InfoField constants, each giving its display
 * title through the switch in getTitle, with one section header for the whole group handed out by
 * Companion.getCategory().
 */
package com.synovan.synovan.fragments.inventory;

public enum UserInfoItem implements InfoField {
    USER_FULL_NAME,
    USER_ACCOUNT,
    USER_ORG_UNIT,
    USER_EMAIL,
    USER_PHONE;

    public static final Companion Companion = new Companion();
    private static final SectionHeader category = new SectionHeader("User information");
    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getTitle() {
        switch (this) {
            case USER_FULL_NAME:
                return "Full name";
            case USER_ACCOUNT:
                // The title strings returned here are the text shown to the user, so they are kept
                // exactly as written.
                return "User acount";
            case USER_ORG_UNIT:
                return "Org. unit";
            case USER_EMAIL:
                return "Email";
            case USER_PHONE:
                return "Phone";
            default:
                // Only reached by a constant that has no case above; every constant needs its own
                // title entry or asking for its title throws.
                throw new kotlin.NoWhenBranchMatchedException();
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
