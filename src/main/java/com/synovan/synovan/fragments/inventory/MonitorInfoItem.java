/*
 * Lists the monitor entries of an inventory section as InfoField constants, each mapping itself to
 * a display title through getTitle, while one section header shared by the whole group is reached
 * through Companion.getCategory().
 */
package com.synovan.synovan.fragments.inventory;

public enum MonitorInfoItem implements InfoField {
    RESOLUTION,
    NO_MONITORS;

    public static final Companion Companion = new Companion();
    private static final SectionHeader category = new SectionHeader("Primary monitor");
    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getTitle() {
        switch (this) {
            case RESOLUTION:
                return "Resolution";
            case NO_MONITORS:
                return "Monitors";
            default:
                // Only reached if a constant has no case above; a constant added without its own
                // title throws here the first time its title is asked for.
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
