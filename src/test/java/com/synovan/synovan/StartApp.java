/*
 * Runs the app by hand under Robolectric and prints every screen it reaches, with the activity's
 * name, its title and the visible text of its views. start launches SplashActivity, and follow
 * then builds each activity the current one started. Between screens, settle lets server answers
 * land before print walks the view tree. When start.user is set, the sign-in fields are filled and
 * Sign in is tapped, then follow runs again.
 */
package com.synovan.synovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.synovan.synovan.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/**
 * Starts the app as its host does: the backend stand-in on 127.0.0.1, then SplashActivity, then each
 * screen it opens, printing the screen reached. With -Dstart.user and -Dstart.password it types them
 * into the sign-in screen and taps Sign in (a refused or two-factor sign-in prints the sign-in screen
 * again). Not a test: run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        BackendServer.ensureRunning();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        // After follow, screen is the last activity opened; with no stored login that should be
        // the sign-in screen, whose field ids are used below.
        screen = follow(screen);
        String user = System.getProperty("start.user");
        if (user != null) {
            ((EditText) screen.findViewById(ViewIds.email)).setText(user);
            ((EditText) screen.findViewById(ViewIds.password)).setText(System.getProperty("start.password", ""));
            screen.findViewById(ViewIds.email_sign_in_button).performClick();
            settle();
            // follow gives back its argument only when the sign-in screen started nothing (refused
            // or asking for a code), so that screen is printed again in its new state.
            if (follow(screen) == screen) {
                print(screen);
            }
        }
    }

    /** Opens the activities that this one started, one after another, printing each once it has loaded. */
    private static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Each activity is built from its own class and its start intent, so it sees its
            // extras; the loop then follows what that activity started.
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            settle();
            print(activity);
        }
        return activity;
    }

    /** Lets the screen's calls to the stand-in answer. */
    private static void settle() {
        // A fixed 1.5 s pause; waitFor keeps running the main looper until the deadline passes, so
        // posted work still runs meanwhile.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A class name that cannot be loaded becomes an IllegalStateException, ending the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        StringBuilder text = new StringBuilder();
        texts(activity.getWindow().getDecorView(), text);
        // One line names the activity and title, followed by one indented line per visible text.
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"" + text);
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view skips its whole subtree, so text under it is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append("\n  | ").append(text.getText());
            } else if (text.getHint() != null) {
                out.append("\n  | [").append(text.getHint()).append("]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
