/*
 * Fixed list of version strings that MainApplication checks before its one-time login-data wipe.
 */
package com.synovan.synovan;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class VersionList {
   private static final List<String> versions = CollectionsKt.listOf("2.1.1");

   public static final List getVersions() {
      return versions;
   }
}
