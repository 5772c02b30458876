/*
 * Names the user fields a detail screen can show and maps each to its label string resource.
 * USER_ACCOUNT, EMAIL and PHONE share their labels with ContactField, and USER_FULL_NAME shares
 * the full-name label with ContactField.USERNAME.
 */
package com.synovan.synovan.adapters;

import com.fasttrackscript.fasttrackscript.R;

import kotlin.NoWhenBranchMatchedException;

enum UserDetailField implements DetailField {
    USER_FULL_NAME, USER_ACCOUNT, EMAIL, PHONE;

    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getStringRes() {
        switch (this) {
            case USER_ACCOUNT:
                return R.string.details_user_account;
            case USER_FULL_NAME:
                return R.string.details_full_name;
            case EMAIL:
                return R.string.details_email;
            case PHONE:
                return R.string.details_phone;
        }
        throw new NoWhenBranchMatchedException();
    }
}
