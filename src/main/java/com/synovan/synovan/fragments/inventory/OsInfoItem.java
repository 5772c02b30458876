/*
 * Lists the operating-system entries of an inventory section as InfoField constants, each turning
 * itself into a short display title through the switch in getTitle. One header object, built once
 * when the enum class loads, is shared by all seven constants and handed out through
 * Companion.getCategory().
 */
package com.synovan.synovan.fragments.inventory;

public enum OsInfoItem implements InfoField {
    OS_NAME,
    OS_RELEASE,
    OS_BUILD,
    OS_TYPE,
    OS_BITS,
    OS_SERVICE_PACK,
    INSTALL_DATE;

    public static final Companion Companion = new Companion();
    /**
     * Created once and returned by the same reference on every call, so callers comparing headers
     * by identity see one object.
     */
    private static final SectionHeader category = new SectionHeader("Operating system");
    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getTitle() {
        switch (this) {
            case OS_NAME:
                return "Name";
            case OS_RELEASE:
                return "Release";
            case OS_BUILD:
                return "Build";
            case OS_TYPE:
                return "Type";
            case OS_BITS:
                return "Bits";
            case OS_SERVICE_PACK:
                return "Service pack";
            case INSTALL_DATE:
                return "Install date";
            default:
                // Only hit by a constant without its own case; adding a constant means adding its
                // title above, or getTitle throws for it.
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
