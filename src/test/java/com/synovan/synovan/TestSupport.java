/*
 * Static helpers the Robolectric tests share: preparing the local BackendServer, storing a real
 * login so a test can start past the sign-in screen, pumping the main looper until a condition
 * holds, and reading list rows, tabs and the search view. signIn calls the app's ApiClient
 * directly and writes the result into PreferencesStore, so it needs the server running. Every
 * other helper and test waits through waitFor, which idles the main looper, checks, then sleeps 20
 * ms, failing after 10 s.
 */
package com.synovan.synovan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.fasttrackscript.fasttrackscript.R;

import com.synovan.synovan.models.LoginCredentials;
import com.synovan.synovan.models.LoginResult;
import com.synovan.synovan.models.PhoneType;
import com.synovan.synovan.services.ApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Shared set-up for the tests: the backend stand-in, a stored login, waiting for answers, and views. */
public final class TestSupport {
    /**
     * Only static helpers; the class is never instantiated.
     */
    private TestSupport() {
    }

    /** Starts the backend stand-in once and reloads its data, so each test sees the same data. */
    public static void startBackend() {
        BackendServer.ensureRunning();
        BackendServer.reset();
    }

    /** Signs in through the app's own ApiClient and stores the login as LoginActivity does. */
    public static LoginResult signIn(String username, String password) {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesStore prefs = new PreferencesStore(context);
        // The stand-in's own address, so that a run may give it another port (-Dbackend.port).
        prefs.setBackendUrl(BackendServer.ensureRunning().getBaseUrl());
        LoginCredentials credentials = new LoginCredentials(username, password, new Date(), "test-device", "",
                "Robolectric", "15", PhoneType.ANDROID.getValue(), "2.2.4.407", null, null, false);
        // blockingFirst blocks the calling test thread until the login call emits, and rethrows if
        // the call fails.
        LoginResult result = ApiClient.Companion.getInstance().login(credentials).blockingFirst();
        prefs.setLoginResult(result);
        prefs.setUsername(username);
        // The URL set before the call is replaced with the API address named in the login result.
        prefs.setBackendUrl(result.getApiUrl());
        return result;
    }

    /** Runs the main looper until the condition holds; the app's calls answer on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle() runs every task already posted to the main looper, including answers the
            // other threads post there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so this ends the loop once 10 s have passed.
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the method returns without checking again,
                // leaving the caller's next assertion to catch an unmet condition.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Every row of the list as its adapter binds it, laid out or not. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The adapter's own create and bind code runs on new holders that are never added to
            // the list, so rows that are off-screen or not laid out are included too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            // Every row must hold a TextView with this id; otherwise a NullPointerException or
            // ClassCastException is thrown.
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and the first match wins. isShown needs the view and all its
        // ancestors to be visible, so the search goes on below a hidden view, but nothing under it
        // can match.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab without text into the string "null" rather than failing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** Taps the action bar's search item and gives the SearchView it opens. */
    public static SearchView openSearch(Activity activity) {
        // The search item's view may not exist right after setup, so the click waits for it.
        waitFor(() -> activity.findViewById(R.id.action_search) != null);
        activity.findViewById(R.id.action_search).performClick();
        // The click expands the item, and the expanded SearchView is found by walking the window's
        // shown views.
        waitFor(() -> find(activity.getWindow().getDecorView(), SearchView.class) != null);
        return find(activity.getWindow().getDecorView(), SearchView.class);
    }
}
