/*
 * Lists the inventory screen's sections, each with a display position, a title string resource
 * and, for three of them, a matching AuditTab. The display position is separate from the
 * declaration order.
 */
package com.synovan.synovan.fragments.inventory;

import com.synovan.synovan.ui.AuditTab;
import com.fasttrackscript.fasttrackscript.R;

public enum Section {
    OVERVIEW,
    PIN_CODE,
    ADMIN_SESSIONS,
    APP_ELEVATIONS,
    SERVER_SESSIONS,
    LOCAL_ADMINS,
    LOCAL_USERS,
    SOFTWARE,
    GROUPS;

    /**
     * Sorting by this gives OVERVIEW 0, SOFTWARE 2, APP_ELEVATIONS 3, ADMIN_SESSIONS 4,
     * SERVER_SESSIONS 5, PIN_CODE 6, GROUPS 7, LOCAL_ADMINS 8 and LOCAL_USERS 9. No section
     * returns 1, and no two share a value.
     */
    public final int getSortOrder() {
        switch(this) {
            case OVERVIEW:
                return 0;
            case PIN_CODE:
                return 6;
            case ADMIN_SESSIONS:
                return 4;
            case APP_ELEVATIONS:
                return 3;
            case LOCAL_ADMINS:
                return 8;
            case LOCAL_USERS:
                return 9;
            case GROUPS:
                return 7;
            case SOFTWARE:
                return 2;
            case SERVER_SESSIONS:
                return 5;
        }
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /**
     * Each constant maps to its own string resource id, to be resolved against a Context by the
     * caller.
     */
    public final int getTitleRes() {
        switch(this) {
            case OVERVIEW:
                return R.string.inventory_overview;
            case PIN_CODE:
                return R.string.inventory_pincode;
            case ADMIN_SESSIONS:
                return R.string.inventory_admin_sessions;
            case APP_ELEVATIONS:
                return R.string.inventory_app_elevations;
            case LOCAL_ADMINS:
                return R.string.inventory_local_admins;
            case LOCAL_USERS:
                return R.string.inventory_local_users;
            case GROUPS:
                return R.string.inventory_groups;
            case SOFTWARE:
                return R.string.inventory_software;
            case SERVER_SESSIONS:
                return R.string.inventory_server_sessions;
        }
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /**
     * Only ADMIN_SESSIONS, APP_ELEVATIONS and SERVER_SESSIONS map to an AuditTab of the same name.
     * The other six sections return null, so callers must check for null.
     */
    final public AuditTab toSessionType() {
        AuditTab sessionType = null;
        switch(this) {
            case ADMIN_SESSIONS:
                sessionType = AuditTab.ADMIN_SESSIONS;
                break;
            case APP_ELEVATIONS:
                sessionType = AuditTab.APP_ELEVATIONS;
                break;
            case SERVER_SESSIONS:
                sessionType = AuditTab.SERVER_SESSIONS;
                break;
        }
        return sessionType;
    }
}
