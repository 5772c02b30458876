package com.synovan.synovan;

import android.content.Context;
import android.content.SharedPreferences;

import c.c.c.f_2;

import com.synovan.synovan.models.LoginResult;

import g.o.d.i_2;

import java.util.Date;

/**
 * Typed access to the "SynoVan" preferences file; each key pairs a preference name with its
 * default, as set up in the static block.
 */
public final class PreferencesStore {
   private static final g.d_2<String, String> loginInfoKey;
   private static final g.d_2<String, String> usernameKey;
   private static final g.d_2<String, Boolean> useTestServerKey;
   private static final g.d_2<String, String> backendUrlKey;
   private static final g.d_2<String, Long> lastSeenNewsKey;
   private final SharedPreferences prefs;

   public PreferencesStore(Context context) {
      i_2.e(context, "context");
      // Mode 0 is Context.MODE_PRIVATE.
      SharedPreferences sharedPreferences = context.getSharedPreferences("SynoVan", 0);
      i_2.d(sharedPreferences, "context.getSharedPreferences(NAME, MODE)");
      this.prefs = sharedPreferences;
   }

   /**
    * Drops only the stored login; username, backend URL, test-server flag and last-seen-news time
    * are kept.
    */
   public final void clear() {
      SharedPreferences.Editor editor = this.prefs.edit();
      i_2.d(editor, "editor");
      editor.remove((String)loginInfoKey.c());
      // apply() persists in the background, but reads on the same preferences object see the
      // change at once.
      editor.apply();
      this.setLoginResult((LoginResult)null);
   }

   public final boolean isVersionCleared(String version) {
      i_2.e(version, "version");
      SharedPreferences preferences = this.prefs;
      StringBuilder key = new StringBuilder();
      // Flags are kept per version, e.g. "2.2.4" is stored as "clearVersion-2.2.4"; an absent flag
      // reads as false.
      key.append("clearVersion-");
      key.append(version);
      return preferences.getBoolean(key.toString(), false);
   }

   public final String getBackendUrl() {
      SharedPreferences preferences = this.prefs;
      String key = (String)backendUrlKey.c();
      String defaultValue = (String)backendUrlKey.d();
      return preferences.getString(key, defaultValue);
   }

   public final String getGuid() {
      LoginResult result = this.getLoginResult();
      String guid;
      if (result != null) {
         guid = result.getGuid();
         if (guid != null) {
            return guid;
         }
      }

      // Empty string when no login is stored or it lacks a guid, so callers never get null.
      guid = "";
      return guid;
   }

   public final Date getLastSeenNews() {
      // Default 0 yields the epoch Date when news was never marked as seen.
      return new Date(this.prefs.getLong((String)lastSeenNewsKey.c(), (Long)lastSeenNewsKey.d()));
   }

   public final LoginResult getLoginResult() {
      // The stored value is the JSON from toGsonString; a missing key gives null instead of being
      // parsed.
      String json = this.prefs.getString((String)loginInfoKey.c(), (String)loginInfoKey.d());
      LoginResult result;
      if (json != null) {
         result = (LoginResult)(new f_2()).i(json, LoginResult.class);
      } else {
         result = null;
      }

      return result;
   }

   public final boolean isUseTestServer() {
      return this.prefs.getBoolean((String)useTestServerKey.c(), (Boolean)useTestServerKey.d());
   }

   public final String getUsername() {
      SharedPreferences preferences = this.prefs;
      String key = (String)usernameKey.c();
      String defaultValue = (String)usernameKey.d();
      return preferences.getString(key, defaultValue);
   }

   public final void setBackendUrl(String value) {
      SharedPreferences.Editor editor = this.prefs.edit();
      i_2.d(editor, "editor");
      editor.putString((String)backendUrlKey.c(), value);
      editor.apply();
   }

   public final void setVersionCleared(String version) {
      i_2.e(version, "version");
      SharedPreferences.Editor editor = this.prefs.edit();
      i_2.d(editor, "editor");
      StringBuilder key = new StringBuilder();
      key.append("clearVersion-");
      key.append(version);
      editor.putBoolean(key.toString(), true);
      editor.apply();
   }

   public final void setLastSeenNews(Date value) {
      i_2.e(value, "value");
      SharedPreferences.Editor editor = this.prefs.edit();
      i_2.d(editor, "editor");
      // Stored as epoch milliseconds, which getLastSeenNews turns back into a Date.
      editor.putLong((String)lastSeenNewsKey.c(), value.getTime());
      editor.apply();
   }

   public final void setLoginResult(LoginResult value) {
      SharedPreferences.Editor editor;
      // Null removes the key rather than storing anything, so getLoginResult then returns null.
      if (value == null) {
         editor = this.prefs.edit();
         i_2.d(editor, "editor");
         editor.remove((String)loginInfoKey.c());
         editor.apply();
      } else {
         editor = this.prefs.edit();
         i_2.d(editor, "editor");
         editor.putString((String)loginInfoKey.c(), value.toGsonString());
         editor.apply();
      }

   }

   public final void setUseTestServer(boolean value) {
      SharedPreferences.Editor editor = this.prefs.edit();
      i_2.d(editor, "editor");
      editor.putBoolean((String)useTestServerKey.c(), value);
      editor.apply();
   }

   public final void setUsername(String value) {
      SharedPreferences.Editor editor = this.prefs.edit();
      i_2.d(editor, "editor");
      editor.putString((String)usernameKey.c(), value);
      editor.apply();
   }

   static {
      loginInfoKey = new g.d_2<>("login_info", (String)null);
      usernameKey = new g.d_2<>("username", (String)null);
      useTestServerKey = new g.d_2<>("useTestServer", false);
      backendUrlKey = new g.d_2<>("backendUrl", (String)null);
      lastSeenNewsKey = new g.d_2<>("lastSeenNews", 0L);
   }
}
