/*
 * Names the computer fields a detail screen can show and maps each to its label string resource
 * through getStringRes. The closing throw is reached only if a constant has no case in the switch.
 */
package com.synovan.synovan.adapters;

import com.fasttrackscript.fasttrackscript.R;

import kotlin.NoWhenBranchMatchedException;

enum ComputerDetail implements DetailField {
    COMPUTER_NAME, MAKE, MODEL, PLATFORM;

    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getStringRes() {
        switch (this) {
            case COMPUTER_NAME:
                return R.string.details_computer_name;
            case MAKE:
                return R.string.details_make;
            case MODEL:
                return R.string.details_model;
            case PLATFORM:
                return R.string.details_platform;
        }
        throw new NoWhenBranchMatchedException();
    }
}
