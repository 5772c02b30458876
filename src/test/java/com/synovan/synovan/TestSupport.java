package com.synovan.synovan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.synovan.synovan.models.LoginCredentials;
import com.synovan.synovan.models.LoginResult;
import com.synovan.synovan.models.PhoneType;
import com.synovan.synovan.services.ApiClient;

import java.util.Date;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Shared set-up for the tests: the backend stand-in, a stored login, and waiting for answers. */
public final class TestSupport {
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
        LoginCredentials credentials = new LoginCredentials(username, password, new Date(), "test-device", "",
                "Robolectric", "15", PhoneType.ANDROID.getValue(), "2.2.4.407", null, null, false);
        LoginResult result = ApiClient.Companion.getInstance().login(credentials).blockingFirst();
        PreferencesStore prefs = new PreferencesStore(context);
        prefs.setLoginResult(result);
        prefs.setUsername(username);
        prefs.setBackendUrl(result.getApiUrl());
        return result;
    }

    /** Runs the main looper until the condition holds; the app's calls answer on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
