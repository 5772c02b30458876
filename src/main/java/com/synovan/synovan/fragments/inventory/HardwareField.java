/*
 * Defines the seven hardware rows and their labels. The single Hardware header lives in a static
 * field that Companion.getCategory hands out, so every caller gets the same instance.
 */
package com.synovan.synovan.fragments.inventory;

import kotlin.NoWhenBranchMatchedException;

/**
 * Fields of the hardware section, under the header returned by Companion.getCategory.
 */
public enum HardwareField implements InfoField {
    CPU,
    CPU_SPEED,
    CPU_CORES,
    DISK_SIZE,
    DISK_FREE,
    DISK_STATUS,
    MEMORY;

    public static final Companion Companion = new Companion();
    private static final SectionHeader category = new SectionHeader("Hardware");
    /**
     * Left at false: nothing here sets it, so these rows never report enabled.
     */
    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getTitle() {
        switch (this) {
            case CPU:
                return "CPU";
            case CPU_SPEED:
                return "CPU speed";
            case CPU_CORES:
                return "CPU cores";
            case DISK_SIZE:
                return "Disk size";
            case DISK_FREE:
                return "Disk free";
            case DISK_STATUS:
                return "Disk status";
            case MEMORY:
                return "Memory";
            default:
                // Hit only by a constant that lacks a case, which turns a missing label into an
                // exception.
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
