/*
 * Names the contact fields a detail screen can show, and getStringRes maps each to its label
 * string resource; USERNAME uses the full-name label. A static Companion hands out defaultFields,
 * the preset selection of these fields.
 */
package com.synovan.synovan.adapters;

import com.fasttrackscript.fasttrackscript.R;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

enum ContactField implements DetailField {
    USERNAME,
    USER_ACCOUNT,
    EMAIL,
    PHONE,
    LOCATION,
    ;

    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getStringRes() {
        switch (this) {
            case USERNAME:
                return R.string.details_full_name;
            case USER_ACCOUNT:
                return R.string.details_user_account;
            case EMAIL:
                return R.string.details_email;
            case PHONE:
                return R.string.details_phone;
            case LOCATION:
                return R.string.details_location;
        }
        throw new NoWhenBranchMatchedException();
    }

    public final static class Companion {

        /**
         * Returns the one static list, so every caller gets the same instance.
         */
        public final List<ContactField> getDefaultFields() {
            return defaultFields;
        }

        private Companion() {
        }
    }

    ContactField() {
    }

    public static final Companion Companion;

    static {
        Companion = new Companion();
        // The static block runs after all enum constants exist, so listOf can use them; the
        // defaults hold four constants, leaving out LOCATION.
        defaultFields = CollectionsKt.listOf(USERNAME, USER_ACCOUNT, EMAIL, PHONE);
    }

    private final static List<ContactField> defaultFields;
}
