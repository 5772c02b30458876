/*
 * Names three audit tabs; getTitleId maps each one to its title string resource and throws
 * NoWhenBranchMatchedException for any constant without a case.
 */
package com.synovan.synovan.ui;

import com.fasttrackscript.fasttrackscript.R;

import kotlin.NoWhenBranchMatchedException;

public enum AuditTab {

	ADMIN_SESSIONS,

	APP_ELEVATIONS,

	SERVER_SESSIONS;

	public final int getTitleId() {
		switch (this) {
			case ADMIN_SESSIONS:
				return R.string.tab_admin_sessions;
			case APP_ELEVATIONS:
				return R.string.tab_app_elevations;
			case SERVER_SESSIONS:
				return R.string.tab_server_sessions;
			default:
				throw new NoWhenBranchMatchedException();
		}
	}

}
