/*
 * Builds a table indexed by AuditTab ordinal that numbers admin sessions 1, server sessions 2 and
 * app elevations 3; every slot is set.
 */
package com.synovan.synovan.ui;

public final class TabTypeSwitchMap {
	public static final int[] $SwitchMap$com$synovan$synovan$ui$AuditTab = new int[AuditTab.values().length];

	static {
		$SwitchMap$com$synovan$synovan$ui$AuditTab[AuditTab.ADMIN_SESSIONS.ordinal()] = 1;
		$SwitchMap$com$synovan$synovan$ui$AuditTab[AuditTab.SERVER_SESSIONS.ordinal()] = 2;
		$SwitchMap$com$synovan$synovan$ui$AuditTab[AuditTab.APP_ELEVATIONS.ordinal()] = 3;
	}
}
