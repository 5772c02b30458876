/*
 * Drives the app's launch and sign-in screens under Robolectric against the local BackendServer,
 * then checks which screens open and what PreferencesStore holds afterwards. Most tests start from
 * openLogin, fill fields with type, and call signIn, which taps the button and runs the main
 * looper until the progress view hides. The SSO test takes the browser intent from ssoBrowse and
 * fetches the provider's redirect over HTTP with redirectOf. browseTo hands that redirect to
 * SSOBrowserActivity's page client, and the test feeds the browser's result back to the sign-in
 * screen. The service test sends an approve intent and polls the server's request lists through
 * listed.
 */
package com.synovan.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.synovan.synovan.activities.LoginActivity;
import com.synovan.synovan.activities.MainActivity;
import com.synovan.synovan.activities.SSOBrowserActivity;
import com.synovan.synovan.activities.SplashActivity;
import com.synovan.synovan.models.DeviceRequest;
import com.synovan.synovan.models.LoginResult;
import com.synovan.synovan.models.Request;
import com.synovan.synovan.services.ApiClient;
import com.synovan.synovan.services.NotificationActionService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Launch, sign-in with an account (two-factor included), SSO sign-in, and the notification service. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The application context, which the activities also use, so a PreferencesStore built on it
     * reads back what they stored.
     */
    private Context context;

    @Before
    public void startBackend() {
        // The server's data is reloaded before every test, so a request approved in one test is
        // pending again in the next.
        TestSupport.startBackend();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launchOpensLoginOrMainAndTheBareServiceStops() {
        // setup() runs create, start and resume, so the splash's launch work (channel, service,
        // next screen) is done when it returns.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("SynoVan"));
        // getNextStartedService takes the first service the splash started; its intent carries no
        // request, which the check below relies on.
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(NotificationActionService.class.getName(), service.getComponent().getClassName());
        // With no stored login the splash is expected to open LoginActivity and finish itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Started as SplashActivity starts it, with no request, the service stops at once.
        NotificationActionService bare = Robolectric.buildService(NotificationActionService.class, service).create().startCommand(0, 1).get();
        assertTrue(shadowOf(bare).isStoppedBySelf());

        // Once a login is stored, a fresh splash must open MainActivity instead; being a new
        // activity, its queue holds only its own start.
        TestSupport.signIn("admin", "admin-pass");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInWithAnAccountStoresItAndOpensMain() {
        LoginActivity login = openLogin();
        type(login, ViewIds.email, "admin");
        type(login, ViewIds.password, "admin-pass");
        signIn(login);

        assertMainOpened(login);
        // A new PreferencesStore on the same context reads back what LoginActivity wrote.
        PreferencesStore prefs = new PreferencesStore(context);
        LoginResult stored = prefs.getLoginResult();
        assertEquals("Alice Admin", stored.getName());
        // The guid's value comes from the server, so only a non-empty one is required.
        assertTrue(stored.getGuid().length() > 0);
        assertEquals("admin", prefs.getUsername());
        // The stored backend URL must match the base URL of the server this run uses.
        assertEquals(BackendServer.ensureRunning().getBaseUrl(), prefs.getBackendUrl());
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() {
        LoginActivity login = openLogin();
        // With both fields empty, the email field gets the error first; no request is sent, so the
        // progress view never shows.
        login.findViewById(ViewIds.email_sign_in_button).performClick();
        assertNotNull(((EditText) login.findViewById(ViewIds.email)).getError());
        assertEquals(View.GONE, login.findViewById(ViewIds.login_progress).getVisibility());

        type(login, ViewIds.email, "admin");
        // With only the email filled, the password error follows, which fixes the order in which
        // the fields are checked.
        login.findViewById(ViewIds.email_sign_in_button).performClick();
        assertNotNull(((EditText) login.findViewById(ViewIds.password)).getError());
        assertEquals(View.GONE, login.findViewById(ViewIds.login_progress).getVisibility());

        type(login, ViewIds.password, "not-the-password");
        // A wrong password does reach the server, so signIn sees the progress view and waits for
        // it to hide.
        signIn(login);
        // The failure shows only as a toast, read once the main looper has run the answer.
        TestSupport.waitFor(() -> login.getString(com.fasttrackscript.fasttrackscript.R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new PreferencesStore(context).getLoginResult());
    }

    @Test
    public void twoFactorCodeIsAskedForThenSent() {
        LoginActivity login = openLogin();
        // The code row stays hidden until the server asks for a second factor.
        View twoFactorLayout = login.findViewById(ViewIds.two_factor_layout);
        assertEquals(View.GONE, twoFactorLayout.getVisibility());
        type(login, ViewIds.email, "secure");
        type(login, ViewIds.password, "secure-pass");
        signIn(login);
        // For this account, the right password alone only reveals the code row; no activity is
        // started.
        TestSupport.waitFor(() -> twoFactorLayout.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(login).getNextStartedActivity());

        // Once shown, the code is required like the other fields.
        login.findViewById(ViewIds.email_sign_in_button).performClick();
        assertNotNull(((EditText) login.findViewById(ViewIds.two_factor)).getError());

        // The second tap sends the credentials with the code, and only then does the sign-in
        // complete.
        type(login, ViewIds.two_factor, "246810");
        signIn(login);
        assertMainOpened(login);
        assertEquals("Sam Secure", new PreferencesStore(context).getLoginResult().getName());
    }

    @Test
    public void ssoSignsInWithTheTokenOfTheRedirectAndAnErrorRedirectIsRefused() throws Exception {
        LoginActivity login = openLogin();
        type(login, ViewIds.email, "alice.admin@harbor.example");

        // Robolectric's WebView loads nothing: the test follows the provider page's redirect and
        // hands it to the page client as the WebView would. A page is used once, so a second visit
        // redirects with an error, which is refused.
        Intent browse = ssoBrowse(login);
        // This first fetch uses up the page, so the browse below receives the error redirect.
        redirectOf(browse.getStringExtra("intent_url"));
        SSOBrowserActivity failed = browseTo(browse, redirectOf(browse.getStringExtra("intent_url")));
        // 0 equals RESULT_CANCELED; the success case below expects 1, which is RESULT_FIRST_USER,
        // not RESULT_OK (-1).
        assertEquals(0, shadowOf(failed).getResultCode());
        // receiveResult delivers the browser's result intent to the sign-in screen's
        // onActivityResult, with the same request intent the screen started.
        shadowOf(login).receiveResult(browse, 0, shadowOf(failed).getResultIntent());
        assertEquals(login.getString(com.fasttrackscript.fasttrackscript.R.string.login_sso_failed), ShadowToast.getTextOfLatestToast());
        assertNull(new PreferencesStore(context).getLoginResult());

        // A second tap starts a new browser intent whose page has not been visited, so its
        // redirect carries a token.
        browse = ssoBrowse(login);
        SSOBrowserActivity browser = browseTo(browse, redirectOf(browse.getStringExtra("intent_url")));
        assertEquals(1, shadowOf(browser).getResultCode());
        shadowOf(login).receiveResult(browse, 1, shadowOf(browser).getResultIntent());
        assertMainOpened(login);
        assertEquals("Alice Admin", new PreferencesStore(context).getLoginResult().getName());
        // The username stored after SSO is the email typed before the tap.
        assertEquals("alice.admin@harbor.example", new PreferencesStore(context).getUsername());
    }

    @Test
    public void serviceApprovesTheRequestNamedInItsIntent() {
        // Signing in first gives the guid that the request lists are queried with.
        String guid = TestSupport.signIn("admin", "admin-pass").getGuid();
        // REQ-1001 must start out pending (status 3).
        assertTrue(listed(guid, 3, "REQ-1001"));
        Intent intent = new Intent(context, NotificationActionService.class).putExtra("request_id", "REQ-1001").putExtra("action", "approve");
        // startCommand runs onStartCommand; the service must already have stopped itself, so the
        // approval is then confirmed by polling the server.
        NotificationActionService service = Robolectric.buildService(NotificationActionService.class, intent).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Approved requests are listed under status 0; waitFor fails the test if it does not
        // appear within 10 s.
        TestSupport.waitFor(() -> listed(guid, 0, "REQ-1001"));
    }

    /** Whether the server lists the request under the status (3 pending, 0 approved). */
    private boolean listed(String guid, int status, String requestId) {
        // Asks for the first 50 requests with that status and no other filters, blocking until the
        // first emission; a request past the 50th would not be found.
        List<Request> requests = ApiClient.Companion.getInstance()
                .getRequests(guid, 0, 50, status, null, null, DeviceRequest.Companion.default_(context)).blockingFirst();
        return requests.stream().anyMatch(r -> r.getId().equals(requestId));
    }

    /** Launches the app without a stored login and opens the sign-in screen it starts. */
    private static LoginActivity openLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // LoginActivity is built from the intent the splash started, so it gets the same extras
        // the app would pass.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps Sign in and waits for the answer. */
    private static void signIn(LoginActivity login) {
        login.findViewById(ViewIds.email_sign_in_button).performClick();
        // The progress view showing right after the tap proves a request went out; its hiding
        // again means the answer, good or bad, was handled.
        assertEquals(View.VISIBLE, login.findViewById(ViewIds.login_progress).getVisibility());
        TestSupport.waitFor(() -> login.findViewById(ViewIds.login_progress).getVisibility() == View.GONE);
    }

    private static void assertMainOpened(LoginActivity login) {
        // The started activity is read only after the sign-in screen finishes, which it does after
        // a successful sign-in.
        TestSupport.waitFor(login::isFinishing);
        // Robolectric gives the most recently started activity first.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the Okta image and gives the browser screen intent it starts. */
    private static Intent ssoBrowse(LoginActivity login) {
        // Robolectric lists every started activity here, the launch's ones included: skip them.
        while (shadowOf(login).getNextStartedActivityForResult() != null) {
        }
        login.findViewById(ViewIds.okta_img).performClick();
        // peek leaves the entry for the get below; the wait covers a start that happens only after
        // the main looper runs.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        // The request code of the started-for-result entry is not needed; only its intent is
        // returned.
        Intent browse = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SSOBrowserActivity.class.getName(), browse.getComponent().getClassName());
        return browse;
    }

    /** The Location the SSO page answers with, as a browser would follow it. */
    private static String redirectOf(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 and its Location are read raw, both in the token
        // case and the error case.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        return location;
    }

    private static SSOBrowserActivity browseTo(Intent browse, String redirect) {
        SSOBrowserActivity browser = Robolectric.buildActivity(SSOBrowserActivity.class, browse).setup().get();
        WebView webView = browser.findViewById(ViewIds.web_view);
        // setup() makes the browser load the intent's URL at once, which the WebView shadow
        // records.
        assertEquals(browse.getStringExtra("intent_url"), shadowOf(webView).getLastLoadedUrl());
        // Reporting the redirect as a started page is what the WebView would do when following it;
        // the browser's client is expected to take its result from that URL and finish.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, redirect, null);
        assertTrue(browser.isFinishing());
        return browser;
    }
}
