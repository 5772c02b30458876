package com.synovan.synovan;

import g.k.h_2;

import java.util.List;

public final class VersionList {
   /**
    * Versions whose presence enables the one-time login clearing in MainApplication.onCreate.
    */
   private static final List<String> versions = h_2.b("2.1.1");

   public static final List getVersions() {
      return versions;
   }
}
