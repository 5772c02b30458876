/*
 * Application entry point that stores itself in a static field when the platform constructs it and
 * exposes the application context through the Companion holder. On startup it wipes stored login
 * data once for a listed version, then records that the wipe happened.
 */
package com.synovan.synovan;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MainApplication extends Application {
   public static final ApplicationContextHolder Companion = new ApplicationContextHolder(null);
   private static MainApplication instance;

   public MainApplication() {
      // Set in the constructor rather than onCreate, so getInstance and getContext work as soon as
      // the platform has created the object.
      instance = this;
   }

   public static final MainApplication getInstance() {
      return instance;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      PreferencesStore prefs = new PreferencesStore(this);
      // One-time clearing of stored login data for version 2.2.4
      if (VersionList.getVersions().contains("2.2.4") && !prefs.isVersionCleared("2.2.4")) {
         prefs.clear();
         // The marker is written after clearing, so the check above is false on later launches and
         // the wipe runs once per install for that version.
         prefs.setVersionCleared("2.2.4");
      }

   }

   public static final class ApplicationContextHolder {
      private ApplicationContextHolder() {
      }

      public ApplicationContextHolder(DefaultConstructorMarker marker) {
         this();
      }

      public final Context getContext() {
         Application app = MainApplication.getInstance();
         // Null means no MainApplication was constructed in this process, and the call throws
         // instead of returning null.
         if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
         } else {
            Context applicationContext = app.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "instance.applicationContext");
            return applicationContext;
         }
      }
   }
}
