/*
 * Checks MainActivity through Robolectric, with a backend started and an admin signed in before
 * each test. It covers which bottom tabs appear for the stored permissions, and how the
 * resume-time session check treats a valid, unreachable or unknown session. It also covers what
 * the About list shows, how Log out clears both the stored and the server session, and what the
 * Summary pages load. The context and login fields are shared so tests can edit PreferencesStore
 * and build expected values. Server answers arrive asynchronously, so checks poll with
 * TestSupport.waitFor after setup.
 */
package com.synovan.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasttrackscript.fasttrackscript.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.synovan.synovan.activities.DetailActivity;
import com.synovan.synovan.activities.LoginActivity;
import com.synovan.synovan.activities.MainActivity;
import com.synovan.synovan.models.DeviceRequest;
import com.synovan.synovan.models.LoginResult;
import com.synovan.synovan.models.Summary;
import com.synovan.synovan.services.ApiClient;
import com.synovan.synovan.ui.AuditTab;
import com.synovan.synovan.ui.SummaryFragment;
import com.synovan.synovan.ui.SummaryStatusFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Main screen: tabs per permission, the session check, About and Log out, the Summary pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Application context for the PreferencesStore instances that tests use to change or read the
     * stored settings.
     */
    private Context context;
    /**
     * The login stored by signIn. Its fields rebuild a login with fewer permissions, and its guid
     * and API URL let tests query the server directly.
     */
    private LoginResult login;

    @Before
    public void signIn() {
        TestSupport.startBackend();
        context = RuntimeEnvironment.getApplication();
        login = TestSupport.signIn("admin", "admin-pass");
    }

    @Test
    public void tabsFollowTheStoredPermissions() {
        // The controller is kept so the same activity can be recreated and later torn down.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        // The summary tab is hidden by the flavour flag; the first tab left is opened.
        assertEquals(Arrays.asList(R.id.navigation_requests, R.id.navigation_audit_log, R.id.navigation_inventory, R.id.navigation_about), tabs(main));
        // The first remaining tab is selected and its fragment shown, with the tab's label as the
        // action bar title.
        assertEquals(R.id.navigation_requests, navigation(main).getSelectedItemId());
        assertEquals("Requests", main.getSupportActionBar().getTitle());
        assertTrue(fragment(main, R.string.title_requests).isVisible());
        // A rotation rebuilds the screen with its five fragments once.
        first.recreate();
        main = first.get();
        // Exactly five fragments after recreate shows that the restored fragments were reused
        // rather than added a second time.
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
        assertTrue(fragment(main, R.string.title_requests).isVisible());

        // A login granting none of the optional tabs leaves About, which opens.
        first.pause().stop().destroy();
        // Keeps the identity fields of the signed-in login but sets every boolean after the first
        // to false.
        new PreferencesStore(context).setLoginResult(new LoginResult(true, login.getDeviceId(), false, login.getGuid(), login.getCompanyName(),
                login.getName(), login.getEmail(), false, false, false, false, false, false, login.getApiUrl()));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList(R.id.navigation_about), tabs(main));
        assertEquals("About", main.getSupportActionBar().getTitle());
        assertTrue(fragment(main, R.string.title_about).isVisible());
        assertFalse(fragment(main, R.string.title_requests).isVisible());
    }

    @Test
    public void sessionCheckOnResume() {
        // A valid session stays signed in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits a full second for the check to finish. The activity not finishing means the
        // session was accepted.
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(main.isFinishing());

        // A network error keeps the session: only an error is logged.
        new PreferencesStore(context).setBackendUrl("http://127.0.0.1:1/");
        // The log is cleared first so that an older entry cannot satisfy the wait below.
        ShadowLog.clear();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.type == Log.ERROR));
        assertFalse(offline.isFinishing());
        // The stored login survives the failed check.
        assertNotNull(new PreferencesStore(context).getLoginResult());

        // A session the server no longer knows signs out on the next resume.
        new PreferencesStore(context).setBackendUrl(login.getApiUrl());
        // With the real URL back, the freshly started backend no longer knows the stored guid, so
        // this activity's check must finish it.
        TestSupport.startBackend();
        MainActivity ended = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(ended::isFinishing);
        assertSignedOut(ended);
    }

    /**
     * The h1000dp qualifier makes the screen tall enough for all nine About rows to be laid out as
     * children at once.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void aboutShowsTheLoginAndLogOutEndsTheSession() {
        // Marks the test server as in use, so that assertSignedOut can see Log out reset the flag.
        new PreferencesStore(context).setUseTestServer(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_about).performClick();
        RecyclerView list = fragment(main, R.string.title_about).getView().findViewById(ViewIds.list);
        // Waits until all nine rows are laid out, since the loop reads children rather than
        // adapter items.
        TestSupport.waitFor(() -> list.getChildCount() == 9);
        List<String> values = new ArrayList<>();
        View logout = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            values.add(text(row, ViewIds.about_value));
            if (text(row, ViewIds.about_title).equals("Log out")) {
                logout = row;
            }
        }
        // Rows whose value is hidden or empty, such as headers, Log out and the link row, give an
        // empty string.
        assertEquals(Arrays.asList("", "Harbor Logistics", "Alice Admin", "admin", "", "2.2.4.407", "", "", ""), values);
        // A row bound to a holder that showed a header, Log out or the link looks as on a new holder.
        RecyclerView.Adapter adapter = list.getAdapter();
        // Each pair is {earlier position, target position}. A holder first bound to the earlier
        // position and then to the target must look like a holder bound only to the target. With
        // {8, 1}, the recycled holder shows row 8 and then row 1, and its style must equal that of
        // a fresh row 1.
        for (int[] rebind : new int[][]{{8, 1}, {0, 1}, {7, 1}, {1, 0}}) {
            // Both holders use view type 0, so every row shares one layout and rebinding alone
            // must reset its look.
            RecyclerView.ViewHolder fresh = adapter.createViewHolder(list, 0);
            RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(fresh, rebind[1]);
            adapter.bindViewHolder(recycled, rebind[0]);
            adapter.bindViewHolder(recycled, rebind[1]);
            assertEquals(style(fresh.itemView), style(recycled.itemView));
        }

        // logout was found by its title in the loop above.
        logout.performClick();
        TestSupport.waitFor(main::isFinishing);
        assertSignedOut(main);
        // assertSignedOut showed that no backend URL is stored, so the URL is put back to reach
        // the server.
        new PreferencesStore(context).setBackendUrl(login.getApiUrl());
        // verifySession answering "false" for the old guid shows that logout ended the session on
        // the server, not just locally.
        assertEquals("false", ApiClient.Companion.getInstance().verifySession(login.getGuid()).blockingFirst());
    }

    @Test
    public void summaryLoadsItsPagesAndTheStatusPage() throws Exception {
        // News seen just now: the pager stays on the status page.
        new PreferencesStore(context).setLastSeenNews(new Date());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = showSummary(main);
        // Page 0 is Status; with the news just seen, the pager does not move to News.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Arrays.asList("Status", "Blog", "News"), Arrays.asList(
                pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1), pager.getAdapter().getPageTitle(2)));
        View status = statusPage(main);
        TestSupport.waitFor(() -> ((RecyclerView) status.findViewById(ViewIds.software_recycler_view)).getChildCount() > 0);

        // The same summary is fetched directly, so expected counts and sizes come from the
        // server's answer rather than fixed numbers.
        Summary summary = ApiClient.Companion.getInstance().fetchSummary(login.getGuid(), DeviceRequest.Companion.default_(main)).blockingFirst();
        assertEquals("Harbor Logistics", text(status, ViewIds.summary_title));
        // 7 of 25 seats gives 7 / 25 = 0.28, shown as 28%.
        assertEquals("7 of 25 seats used (28%)", text(status, ViewIds.usage_txt));
        // startsWith allows further text after the day count.
        assertTrue(text(status, ViewIds.expiry_txt).startsWith("Expires in " + summary.getExpiryDays() + " days"));

        // Workstations, Mac and servers, in the order of the windows, apple and server icons.
        RecyclerView stats = status.findViewById(ViewIds.stats_recycler_view);
        List<String> clients = new ArrayList<>();
        for (int i = 0; i < stats.getChildCount(); i++) {
            // Each stats row contributes "Clients: n Latest: v", joining its two text views with a
            // space.
            clients.add(text(stats.getChildAt(i), ViewIds.clients_txt) + " " + text(stats.getChildAt(i), ViewIds.latest_txt));
        }
        assertEquals(Arrays.asList("Clients: " + summary.getStatsWorkstations().getCount() + " Latest: 5.4.2",
                "Clients: " + summary.getStatsMac().getCount() + " Latest: 2.1.0",
                "Clients: " + summary.getStatsServer().getCount() + " Latest: 5.4.2"), clients);

        LineChart chart = status.findViewById(ViewIds.chart);
        // There are three data sets: sessions first and server third, each with one entry per
        // point in its summary list.
        assertEquals(3, chart.getData().getDataSets().size());
        assertEquals(summary.getGraphSessions().size(), chart.getData().getDataSets().get(0).getValues().size());
        assertEquals(summary.getGraphServer().size(), chart.getData().getDataSets().get(2).getValues().size());
        assertNotNull(chart.getXAxis().getValueFormatter());

        // Tapping recent software opens its app elevation.
        RecyclerView software = status.findViewById(ViewIds.software_recycler_view);
        // Only the first software row is tapped, and it must match the first entry of the fetched
        // list.
        assertEquals(summary.getLatestSoftware().get(0).getName(), text(software.getChildAt(0), ViewIds.recent_software_title));
        software.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The intent identifies the tapped entry by its id and opens the app elevations tab.
        assertEquals(summary.getLatestSoftware().get(0).getId(), detail.getStringExtra("activity_id"));
        assertEquals(AuditTab.APP_ELEVATIONS, detail.getSerializableExtra("log_type"));
    }

    @Test
    public void recentUnseenNewsOpensTheNewsPage() {
        // Captured before the activity is built, so that the stored last-seen time can be compared
        // with it.
        long before = System.currentTimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = showSummary(main);
        // No last-seen date is set in this test, so the news counts as unseen and the pager moves
        // to News at index 2.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 2);
        // Opening News stores a last-seen time no earlier than one second before the test began.
        assertTrue(new PreferencesStore(context).getLastSeenNews().getTime() >= before - 1000);
    }

    @Test
    public void approvedRequestReloadsTheRequestsPager() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = fragment(main, R.string.title_requests).getView().findViewById(ViewIds.view_pager);
        // Kept only to compare identity after the result arrives.
        Object adapter = pager.getAdapter();
        main.startActivityForResult(new Intent(main, DetailActivity.class), 1);
        // receiveResult feeds the recorded for-result intent back with RESULT_OK, which runs the
        // activity's result handling.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // A different adapter instance shows that the pager was rebuilt rather than kept.
        assertNotSame(adapter, pager.getAdapter());
    }

    /** Shows the summary fragment MainActivity built (its tab is hidden) and waits for its pages. */
    private static ViewPager showSummary(MainActivity main) {
        // The summary tab is hidden and cannot be clicked, so the fragment is read and shown
        // through MainActivity's static access$ methods.
        SummaryFragment summary = MainActivity.access$getSummaryFragment$p(main);
        MainActivity.access$switchFragment(main, summary);
        ViewPager pager = summary.getView().findViewById(ViewIds.view_pager);
        // Waits for all three pages and at least one child view before the status or page checks
        // read them.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
        return pager;
    }

    private static View statusPage(MainActivity main) {
        // The status page lives in the summary fragment's child fragment manager, not in the
        // activity's.
        for (Fragment page : MainActivity.access$getSummaryFragment$p(main).getChildFragmentManager().getFragments()) {
            if (page instanceof SummaryStatusFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no status page");
    }

    private void assertSignedOut(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A fresh PreferencesStore reads what was persisted, so all three cleared values are
        // checked as stored.
        PreferencesStore prefs = new PreferencesStore(context);
        assertNull(prefs.getLoginResult());
        assertNull(prefs.getBackendUrl());
        assertFalse(prefs.isUseTestServer());
    }

    private static BottomNavigationView navigation(MainActivity main) {
        return main.findViewById(ViewIds.navigation);
    }

    private static List<Integer> tabs(MainActivity main) {
        Menu menu = navigation(main).getMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    private static Fragment fragment(MainActivity main, int titleId) {
        // Fragments are tagged with their title string, so a tab's fragment is looked up by that
        // string.
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(titleId));
    }

    /** A row's title size, colour and alignment, its value's visibility and its background colour. */
    private static String style(View row) {
        TextView title = row.findViewById(ViewIds.about_title);
        // A ColorDrawable background is compared by its colour. Any other background is compared
        // through its string form, and null reads "null".
        Drawable background = row.getBackground();
        return title.getTextSize() + " " + title.getCurrentTextColor() + " " + title.getTextAlignment() + " "
                + row.findViewById(ViewIds.about_value).getVisibility() + " "
                + (background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : background);
    }

    private static String text(View parent, int id) {
        // Expects a TextView with that id inside the parent and returns its text as a String.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
