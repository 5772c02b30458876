/*
 * Lists the network adapter rows of the inventory list, each with its display title. The section's
 * single header is shared through the static companion field.
 */
package com.synovan.synovan.fragments.inventory;

import androidx.annotation.NonNull;

public enum NetworkField implements InfoField{

    PUBLIC_IP,
    PRIVATE_IP,
    MAC_ADDRESS,
    NIC_SPEED,
    HOST_NAME;


    public static final NetworkField.Companion companion = new NetworkField.Companion();
    private static final SectionHeader networkHeader = new SectionHeader("Network adapter");
    /**
     * Read by isEnabled. The adapter keeps rows where this is true even without a value, and
     * styles them as headers.
     */
    private boolean enabled;


    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @NonNull
    @Override
    public String getTitle() {
        switch(this) {
            case PUBLIC_IP: {
                return "Public IP";
            }
            case PRIVATE_IP: {
                return "Private IP";
            }
            case MAC_ADDRESS: {
                return "MAC";
            }
            case NIC_SPEED: {
                return "Speed";
            }
            case HOST_NAME: {
                return "Host name";
            }
        }
        // Java needs a terminal statement after the switch. This line is reached only if a
        // constant has no case.
        throw new kotlin.NoWhenBranchMatchedException();
    }

    public static final class Companion {



        public final SectionHeader getNetworkHeader() {
            return networkHeader;
        }


        private Companion() {
        }

    }
}
