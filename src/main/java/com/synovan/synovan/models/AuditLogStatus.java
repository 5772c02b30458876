/*
 * Maps the server's numeric audit-log status codes to enum constants and each state to Android
 * color and string resource IDs for display. Gson reads the JSON strings "0" to "5" through the
 * SerializedName annotations. Each getter is a switch over the constants and depends on nothing
 * but the constant itself.
 */
package com.synovan.synovan.models;

import com.fasttrackscript.fasttrackscript.R;
import com.google.gson.annotations.SerializedName;

import kotlin.NoWhenBranchMatchedException;

public enum AuditLogStatus {
    @SerializedName("0")
    OPEN,
    @SerializedName("1")
    IN_USE,
    @SerializedName("2")
    EXPIRED,
    @SerializedName("3")
    DENIED,
    @SerializedName("4")
    PENDING_APPROVAL,
    @SerializedName("5")
    ERROR;

    /**
     * OPEN, IN_USE and EXPIRED all share the approved color, PENDING_APPROVAL has its own, and
     * DENIED and ERROR share the denied color.
     */
    public final int getColorId() {
        switch (this) {
            case OPEN:
            case IN_USE:
            case EXPIRED:          return R.color.colorApproved;
            case PENDING_APPROVAL: return R.color.colorPendingApproval;
            case DENIED:
            case ERROR:            return R.color.colorDenied;
            // All six constants are handled above, so this branch runs only if a constant is added
            // without a case here.
            default:               throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * This reverses the mapping in getColorId for OPEN, which gets the pending color here, while
     * every other state, DENIED and ERROR included, gets the approved color.
     */
    public final int getServerSessionColorId() {
        switch (this) {
            case OPEN: return R.color.colorPendingApproval;
            default:   return R.color.colorApproved;
        }
    }

    /**
     * OPEN and PENDING_APPROVAL share one title, so a screen using only this title cannot tell
     * them apart.
     */
    public final int getTitleId() {
        switch (this) {
            case OPEN:
            case PENDING_APPROVAL: return R.string.details_pending_approval;
            case IN_USE:           return R.string.details_session_ongoing;
            case EXPIRED:          return R.string.details_finished;
            case DENIED:           return R.string.details_denied;
            case ERROR:            return R.string.error;
            default:               throw new NoWhenBranchMatchedException();
        }
    }

    public final int getSubtitleTextId() {
        switch (this) {
            case OPEN:             return R.string.approved_waiting;
            case IN_USE:           return R.string.session_ongoing;
            case EXPIRED:          return R.string.no_software_installed;
            case DENIED:           return R.string.audit_request_denied;
            case PENDING_APPROVAL: return R.string.pending_approval;
            case ERROR:            return R.string.error;
            default:               throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Returns 0 for the four states other than OPEN and IN_USE. Android treats 0 as no resource,
     * so callers must check for it before looking up a string.
     */
    public final int getSessionTitleId() {
        switch (this) {
            case OPEN:   return R.string.details_open;
            case IN_USE: return R.string.details_finished;
            default:     return 0;
        }
    }
}
