/*
 * Lists request outcomes, each with an explicit numeric code plus a color and title resource for
 * display. The codes are not the ordinals. For example, PENDING_APPROVAL has ordinal 0 but value
 * 3, and APPROVED has ordinal 1 but value 0.
 */
package com.synovan.synovan.models;

import com.fasttrackscript.fasttrackscript.R;

import kotlin.NoWhenBranchMatchedException;

/**
 * There are no SerializedName annotations, so Gson would use the constant names. The numeric codes
 * are reachable only through getValue.
 */
public enum RequestStatus {
    PENDING_APPROVAL(3),
    APPROVED(0),
    DENIED(4),
    QUARANTINED(5);

    private final int value;

    RequestStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * DENIED and QUARANTINED share the denied color. The other two states each have their own
     * color.
     */
    public final int getColorId() {
        switch (this) {
            case PENDING_APPROVAL: return R.color.colorPendingApproval;
            case APPROVED:         return R.color.colorApproved;

            case DENIED:
            case QUARANTINED:      return R.color.colorDenied;
            default:               throw new NoWhenBranchMatchedException();
        }
    }

    public final int getTitleId() {
        switch (this) {
            case PENDING_APPROVAL: return R.string.request_pending;
            case APPROVED:         return R.string.request_approved;
            case DENIED:           return R.string.request_denied;
            case QUARANTINED:      return R.string.request_quarantined;
            default:               throw new NoWhenBranchMatchedException();
        }
    }
}
