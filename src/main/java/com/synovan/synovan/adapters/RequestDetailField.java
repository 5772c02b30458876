/*
 * Names the fields of a request's detail view, namely issue, start and response times, duration,
 * status, and who approved or denied it, and maps each to its label string resource through
 * getStringRes.
 */
package com.synovan.synovan.adapters;

import com.fasttrackscript.fasttrackscript.R;

import kotlin.NoWhenBranchMatchedException;

enum RequestDetailField implements DetailField {
    ISSUED_TIME,
    START_TIME,
    DURATION,
    STATUS,
    APPROVED_BY,
    RESPONSE_TIME,
    DENIED_BY;

    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getStringRes() {
        switch (this) {
            case ISSUED_TIME:
                return R.string.details_issued_time;
            case START_TIME:
                return R.string.details_start_time;
            case DURATION:
                return R.string.details_duration;
            case STATUS:
                return R.string.details_status;
            case APPROVED_BY:
                return R.string.details_approved_by;
            case RESPONSE_TIME:
                return R.string.details_response_time;
            case DENIED_BY:
                return R.string.details_denied_by;
        }
        // Reached only when a constant has no matching case; every current constant returns
        // earlier.
        throw new NoWhenBranchMatchedException();
    }
}
