/*
 * Maps malware-scan verdict codes to enum constants and each verdict to a color resource and a
 * title string for display.
 */
package com.synovan.synovan.models;

import com.fasttrackscript.fasttrackscript.R;
import com.google.gson.annotations.SerializedName;

import kotlin.NoWhenBranchMatchedException;

public enum FileMDStatus {
    @SerializedName("0")
    CLEAN,
    @SerializedName("1")
    MALICIOUS,
    @SerializedName("2")
    SUSPICIOUS,
    /**
     * UNKNOWN has no SerializedName, so Gson matches it only by the literal name "UNKNOWN", not by
     * a numeric code.
     */
    UNKNOWN;

    /**
     * Returns a boxed Integer, null for CLEAN and UNKNOWN to mean no highlight color. Callers must
     * check for null before unboxing.
     */
    public final Integer getColorId() {
        switch (this) {
            case CLEAN:
            case UNKNOWN:    return null;
            // These are platform colors from android.R, not app resources.
            case MALICIOUS:  return android.R.color.holo_red_dark;
            case SUSPICIOUS: return android.R.color.holo_orange_dark;
            default:         throw new NoWhenBranchMatchedException();
        }
    }

    public final int getTitleId() {
        switch (this) {
            case CLEAN:      return R.string.md_clean;
            case MALICIOUS:  return R.string.md_malicious;
            case SUSPICIOUS: return R.string.md_suspicious;
            case UNKNOWN:    return R.string.md_unknown;
            default:         throw new NoWhenBranchMatchedException();
        }
    }
}
