/*
 * Reads and writes app settings in one private SharedPreferences file, taking each setting's key
 * and default from a static pair. The login result is stored as a string and parsed back with Gson
 * on every read, and getGuid is derived from it. Per-version clear markers use keys built from a
 * fixed prefix plus the version, and MainApplication pairs them with clear() to wipe login data
 * once. Every write uses apply, so in-memory values change at once while the disk write happens in
 * the background.
 */
package com.synovan.synovan;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import com.synovan.synovan.models.LoginResult;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

/**
 * Typed access to the "SynoVan" preferences file; each key pairs a preference name with its
 * default, as set up in the static block.
 */
public final class PreferencesStore {
   private static final Pair<String, String> loginInfoKey;
   private static final Pair<String, String> usernameKey;
   private static final Pair<String, Boolean> useTestServerKey;
   private static final Pair<String, String> backendUrlKey;
   private static final Pair<String, Long> lastSeenNewsKey;
   private final SharedPreferences prefs;

   public PreferencesStore(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      SharedPreferences sharedPreferences = context.getSharedPreferences("SynoVan", Context.MODE_PRIVATE);
      Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPreferences(NAME, MODE)");
      this.prefs = sharedPreferences;
   }

   /**
    * Only the login_info key is removed; the username, backend URL, test-server flag, news
    * timestamp and version markers all stay.
    */
   public final void clear() {
      SharedPreferences.Editor editor = this.prefs.edit();
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      editor.remove(loginInfoKey.getFirst());
      editor.apply();
      this.setLoginResult(null);
   }

   public final boolean isVersionCleared(String version) {
      Intrinsics.checkNotNullParameter(version, "version");
      SharedPreferences preferences = this.prefs;
      // The key is the prefix plus the version, so "2.2.4" gives "clearVersion-2.2.4". It must
      // match the key built in setVersionCleared exactly, and an absent key reads as false.
      StringBuilder key = new StringBuilder();
      key.append("clearVersion-");
      key.append(version);
      return preferences.getBoolean(key.toString(), false);
   }

   public final String getBackendUrl() {
      SharedPreferences preferences = this.prefs;
      String key = backendUrlKey.getFirst();
      String defaultValue = backendUrlKey.getSecond();
      return preferences.getString(key, defaultValue);
   }

   /**
    * Returns an empty string rather than null when no login result is stored or it has no guid, so
    * callers need no null check.
    */
   public final String getGuid() {
      LoginResult result = this.getLoginResult();
      String guid;
      if (result != null) {
         guid = result.getGuid();
         if (guid != null) {
            return guid;
         }
      }

      guid = "";
      return guid;
   }

   public final Date getLastSeenNews() {
      // With no stored value, the default 0L yields a Date at epoch millisecond zero.
      return new Date(this.prefs.getLong(lastSeenNewsKey.getFirst(), lastSeenNewsKey.getSecond()));
   }

   public final LoginResult getLoginResult() {
      // The default in loginInfoKey is null, so a missing entry gives null. Otherwise the string
      // is parsed again on each call, which gives a new object every time; malformed JSON makes
      // Gson throw.
      String json = this.prefs.getString(loginInfoKey.getFirst(), loginInfoKey.getSecond());
      LoginResult result;
      if (json != null) {
         result = new Gson().fromJson(json, LoginResult.class);
      } else {
         result = null;
      }

      return result;
   }

   public final boolean isUseTestServer() {
      return this.prefs.getBoolean(useTestServerKey.getFirst(), useTestServerKey.getSecond());
   }

   public final String getUsername() {
      SharedPreferences preferences = this.prefs;
      String key = usernameKey.getFirst();
      String defaultValue = usernameKey.getSecond();
      return preferences.getString(key, defaultValue);
   }

   /**
    * SharedPreferences treats a null passed to putString like a remove, so getBackendUrl then
    * falls back to its null default.
    */
   public final void setBackendUrl(String value) {
      SharedPreferences.Editor editor = this.prefs.edit();
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      editor.putString(backendUrlKey.getFirst(), value);
      editor.apply();
   }

   public final void setVersionCleared(String version) {
      Intrinsics.checkNotNullParameter(version, "version");
      SharedPreferences.Editor editor = this.prefs.edit();
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      StringBuilder key = new StringBuilder();
      key.append("clearVersion-");
      key.append(version);
      editor.putBoolean(key.toString(), true);
      editor.apply();
   }

   public final void setLastSeenNews(Date value) {
      Intrinsics.checkNotNullParameter(value, "value");
      SharedPreferences.Editor editor = this.prefs.edit();
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      editor.putLong(lastSeenNewsKey.getFirst(), value.getTime());
      editor.apply();
   }

   public final void setLoginResult(LoginResult value) {
      SharedPreferences.Editor editor;
      // Null removes the key, which keeps getLoginResult returning null. Otherwise the object's
      // toGsonString output is stored for getLoginResult to parse back.
      if (value == null) {
         editor = this.prefs.edit();
         Intrinsics.checkNotNullExpressionValue(editor, "editor");
         editor.remove(loginInfoKey.getFirst());
         editor.apply();
      } else {
         editor = this.prefs.edit();
         Intrinsics.checkNotNullExpressionValue(editor, "editor");
         editor.putString(loginInfoKey.getFirst(), value.toGsonString());
         editor.apply();
      }

   }

   public final void setUseTestServer(boolean value) {
      SharedPreferences.Editor editor = this.prefs.edit();
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      editor.putBoolean(useTestServerKey.getFirst(), value);
      editor.apply();
   }

   public final void setUsername(String value) {
      SharedPreferences.Editor editor = this.prefs.edit();
      Intrinsics.checkNotNullExpressionValue(editor, "editor");
      editor.putString(usernameKey.getFirst(), value);
      editor.apply();
   }

   static {
      // A null default makes a missing string entry read as null. The test-server flag defaults to
      // false and the news timestamp to 0.
      loginInfoKey = new Pair<>("login_info", null);
      usernameKey = new Pair<>("username", null);
      useTestServerKey = new Pair<>("useTestServer", false);
      backendUrlKey = new Pair<>("backendUrl", null);
      lastSeenNewsKey = new Pair<>("lastSeenNews", 0L);
   }
}
