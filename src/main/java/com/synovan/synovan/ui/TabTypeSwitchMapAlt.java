/*
 * Same kind of ordinal-indexed table as TabTypeSwitchMap, but it numbers app elevations 2 and
 * server sessions 3, following declaration order.
 */
package com.synovan.synovan.ui;

public final class TabTypeSwitchMapAlt {
	public static final int[] $SwitchMap$com$synovan$synovan$ui$AuditTab = new int[AuditTab.values().length];

	static {
		$SwitchMap$com$synovan$synovan$ui$AuditTab[AuditTab.ADMIN_SESSIONS.ordinal()] = 1;
		$SwitchMap$com$synovan$synovan$ui$AuditTab[AuditTab.APP_ELEVATIONS.ordinal()] = 2;
		$SwitchMap$com$synovan$synovan$ui$AuditTab[AuditTab.SERVER_SESSIONS.ordinal()] = 3;
	}
}
