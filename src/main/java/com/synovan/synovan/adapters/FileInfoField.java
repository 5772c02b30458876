/*
 * Names the file information fields a detail screen can show and maps each to its label string
 * resource in getStringRes.
 */
package com.synovan.synovan.adapters;

import com.fasttrackscript.fasttrackscript.R;

import kotlin.NoWhenBranchMatchedException;

enum FileInfoField implements DetailField {
    DESCRIPTION,
    NAME,
    VENDOR,
    VERSION,
    META_DEFENDER,
    VIRUS_TOTAL;

    private boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getStringRes() {
        switch (this) {
            case DESCRIPTION:
                // DESCRIPTION takes the file-name label and NAME the file label, so constant names
                // and label keys do not line up one for one.
                return R.string.details_file_name;
            case NAME:
                return R.string.details_file;
            case VENDOR:
                return R.string.details_file_vendor;
            case VERSION:
                return R.string.details_file_version;
            // Case order differs from declaration order here; it does not affect which label is
            // returned.
            case VIRUS_TOTAL:
                return R.string.details_virus_total;
            case META_DEFENDER:
                return R.string.details_meta_defender;
        }
        throw new NoWhenBranchMatchedException();
    }
}
