/*
 * Names the sections of a detail screen, from contact and computer information to reasons,
 * software lists and executed files, and maps each to its header string resource. Unlike in the
 * other DetailField enums here, enabled is a final field set to true, so every section reports
 * itself enabled.
 */
package com.synovan.synovan.adapters;

import com.fasttrackscript.fasttrackscript.R;

import kotlin.NoWhenBranchMatchedException;

enum SectionType implements DetailField {
    CONTACT_HEADER,
    CONTACT_INFORMATION,
    EXECUTED_BY,
    COMPUTER_INFORMATION,
    SESSION_INFORMATION,
    REASON,
    DENIED_REASON,
    INSTALLED_SOFTWARE,
    UNINSTALLED_SOFTWARE,
    FILE_DETAILS,
    EXE_FILES,
    ;

    private final boolean enabled = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getStringRes() {
        switch (this) {
            case CONTACT_HEADER:
                // 0 is Android's null resource id, so the contact header has no header string, and
                // passing this value to getString would fail to resolve.
                return 0;
            case CONTACT_INFORMATION:
                return R.string.details_header_contact_info;
            case EXECUTED_BY:
                return R.string.details_header_executed_by;
            case COMPUTER_INFORMATION:
                return R.string.details_header_computer_information;
            case SESSION_INFORMATION:
                return R.string.details_header_session_information;
            case REASON:
                return R.string.details_header_reason;
            case DENIED_REASON:
                return R.string.details_header_denied_reason;
            case INSTALLED_SOFTWARE:
                return R.string.details_header_installed;
            case UNINSTALLED_SOFTWARE:
                return R.string.details_header_uninstalled;
            case FILE_DETAILS:
                return R.string.details_header_file_details;
            case EXE_FILES:
                return R.string.details_header_executed;
        }
        throw new NoWhenBranchMatchedException();
    }
}
