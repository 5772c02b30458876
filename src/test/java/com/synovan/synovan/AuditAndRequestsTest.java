/*
 * Robolectric tests that sign in against the backend TestSupport starts before each test, move
 * through MainActivity's audit-log and requests tabs, and follow taps into DetailActivity,
 * DetectionActivity and MapsActivity. Every test first calls open, directly or through
 * openAppElevation, which sets the main field the helpers use. Pager pages are found by the tag
 * FragmentPagerAdapter gives them, and because replies arrive asynchronously, checks wait with
 * TestSupport.waitFor. Robolectric only records started activities, so the helpers read each
 * intent from a shadow and build the next activity from it by hand.
 */
package com.synovan.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasttrackscript.fasttrackscript.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.synovan.synovan.activities.DetailActivity;
import com.synovan.synovan.activities.DetectionActivity;
import com.synovan.synovan.activities.MainActivity;
import com.synovan.synovan.activities.MapsActivity;
import com.synovan.synovan.models.LoginCredentials;
import com.synovan.synovan.models.PhoneType;
import com.synovan.synovan.models.Request;
import com.synovan.synovan.services.ApiClient;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/** Audit-log tabs, the detail screen, approving, denying and blocking requests, detection results and the map. */
@RunWith(RobolectricTestRunner.class)
public class AuditAndRequestsTest {
    /**
     * Set by open, so helpers that read it need open to have run first.
     */
    private MainActivity main;

    @Before
    public void startBackend() {
        // Runs before every test, ahead of any sign-in.
        TestSupport.startBackend();
    }

    @Test
    public void auditLogTabListsRowsLoadsTheNextPageAndSearches() {
        open("admin", "admin-pass", null);
        main.findViewById(R.id.navigation_audit_log).performClick();
        Fragment auditLog = tab(R.string.title_audit_log);
        // This account is granted all three tabs, which buildTabs adds in this fixed order.
        assertEquals(Arrays.asList("App elevations", "Admin sessions", "Server sessions"), tabTitles(auditLog));
        // Page 1 is admin sessions.
        RecyclerView list = showPage(auditLog, 1, ViewIds.audit_log_list);
        // The first load fills 50 rows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 50);
        assertEquals(Arrays.asList("John Doe", "John Doe", "Ming Chen", "Anna Smith", "Kiran Patel", "Kiran Patel", "Luis Garcia"),
                TestSupport.texts(list, ViewIds.username).subList(0, 7));

        // The stand-in holds 61 admin sessions: reaching the end loads the last 11.
        list.scrollBy(0, 100_000);
        // 50 rows from the first page plus 11 from the next.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 61);

        // Two characters send nothing; a longer query narrows the list.
        SearchView search = TestSupport.openSearch(main);
        search.setQuery("WS", true);
        // A condition that is already true, followed by a check that the count is still 61.
        TestSupport.waitFor(() -> true);
        assertEquals(61, list.getAdapter().getItemCount());
        search.setQuery("HL-WS-003", true);
        // Only two rows match the longer query.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Kiran Patel", "Kiran Patel"), TestSupport.texts(list, ViewIds.username));

        // A tap opens the detail screen for that log, with its sections in order.
        DetailActivity detail = tapRow(list, 0);
        List<String> titles = titles(detail);
        assertEquals(Arrays.asList("Contact information", "Computer information", "Session information", "Reason", "Denied reason"),
                headers(titles));
        assertTrue(titles.containsAll(Arrays.asList("Disable the firewall for testing", "Use the test lab instead")));
        // Audit-log details hide the decision buttons.
        assertEquals(View.GONE, detail.findViewById(ViewIds.button_layout).getVisibility());
    }

    @Test
    public void contactActionsFireTheirIntentsAndTheMapOpensAndCloses() {
        DetailActivity detail = openAppElevation();
        // Row 0 is the contact card.
        View card = TestSupport.rows(detail.findViewById(ViewIds.detail_list)).get(0);
        assertEquals("Kiran Patel", ((TextView) card.findViewById(ViewIds.name)).getText().toString());
        ShadowActivity shadow = shadowOf(detail);
        // Each contact button fires a dial, SMS or mail intent whose data carries the contact's
        // number or address.
        card.findViewById(ViewIds.call_button).performClick();
        assertIntent(shadow.getNextStartedActivity(), Intent.ACTION_DIAL, "tel:+44 20 5501 0104");
        card.findViewById(ViewIds.message_button).performClick();
        assertIntent(shadow.getNextStartedActivity(), Intent.ACTION_SENDTO, "smsto:+44 20 5501 0104");
        card.findViewById(ViewIds.mail_button).performClick();
        assertIntent(shadow.getNextStartedActivity(), Intent.ACTION_SENDTO, "mailto:kiran.patel@harbor.example");
        card.findViewById(ViewIds.location_button).performClick();
        Intent map = shadow.getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The map opens with a latitude string extra.
        assertNotNull(map.getStringExtra("latitude"));

        // Built from the captured intent, because Robolectric never starts it; setup takes it
        // through create, start and resume.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, map).setup().get();
        assertTrue(maps.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        maps.findViewById(ViewIds.maps_close_btn).performClick();
        assertTrue(maps.isFinishing());
    }

    @Test
    public void metaDefenderRowOpensTheScanResultsAndVirusTotalTheBrowser() {
        DetailActivity detail = openAppElevation();
        List<String> titles = titles(detail);
        // App-elevation details have their own section set, different from an admin session's, and
        // one header title contains a line break.
        assertEquals(Arrays.asList("File details", "End user\ninformation", "Executed by", "Computer information", "Execution time", "Reason"),
                headers(titles));

        // Tapping this row opens DetectionActivity, whose list then shows a title and a value for
        // each engine.
        clickRow(detail, "MetaDefender");
        Intent scans = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetectionActivity.class.getName(), scans.getComponent().getClassName());
        DetectionActivity detection = Robolectric.buildActivity(DetectionActivity.class, scans).setup().get();
        RecyclerView results = detection.findViewById(ViewIds.detection_list);
        assertEquals(Arrays.asList("Engine A", "Engine B"), TestSupport.texts(results, ViewIds.detail_title));
        assertEquals(Arrays.asList("Clean", "Riskware.PacketCapture"), TestSupport.texts(results, ViewIds.detail_value));

        // This row starts a browser view of the file's page instead.
        clickRow(detail, "VirusTotal");
        assertIntent(shadowOf(detail).getNextStartedActivity(), Intent.ACTION_VIEW,
                "https://www.virustotal.com/gui/file/3f1c0a7e9b2d4c6a8e0f1b3d5c7a9e1f2b4d6c8a0e2f4b6d8c0a2e4f6b8d0c2a");
    }

    @Test
    public void approvingAPendingRequestMovesItToApproved() {
        open("admin", "admin-pass", null);
        Fragment requests = requestsTab();
        // This account sees all four request tabs, and page 0 is pending.
        assertEquals(Arrays.asList("Pending", "Approved", "Denied", "Quarantined"), tabTitles(requests));
        assertIds(requests, 0, "REQ-1001", "REQ-1002", "REQ-1003");
        // Draws the first row's avatar onto a Robolectric canvas, which records the text drawn, to
        // read the initials the avatar shows.
        Canvas avatar = new Canvas();
        ((ImageView) TestSupport.rows(showPage(requests, 0, ViewIds.request_list)).get(0).findViewById(ViewIds.imageView)).getDrawable().draw(avatar);
        assertEquals("JD", shadowOf(avatar).getDrawnTextEvent(0).text);

        // A null reason means Approve opens no dialog.
        decide(requests, 0, "REQ-1001", R.id.button_approve, null);
        assertIds(requests, 0, "REQ-1002", "REQ-1003");
        // The approved request now heads the approved page.
        assertIds(requests, 1, "REQ-1001", "REQ-2001", "REQ-2002");
    }

    @Test
    public void denyingWithAReasonAndBlockingAQuarantinedRequest() {
        open("admin", "admin-pass", null);
        Fragment requests = requestsTab();
        // Deny opens a reason dialog, and the typed text is sent with the denial.
        decide(requests, 0, "REQ-1002", R.id.button_deny, "Use the approved tool");
        assertIds(requests, 0, "REQ-1001", "REQ-1003");
        assertIds(requests, 2, "REQ-1002", "REQ-3001", "REQ-3002");
        // The typed reason reached the server: the denied request's details show it.
        DetailActivity denied = tapRow(showPage(requests, 2, ViewIds.request_list), requestIds(requests, 2).indexOf("REQ-1002"));
        assertTrue(titles(denied).containsAll(Arrays.asList("Denied reason", "Use the approved tool")));
        // A decided request no longer offers Deny.
        assertEquals(View.GONE, denied.findViewById(ViewIds.button_deny).getVisibility());

        assertIds(requests, 3, "REQ-4001", "REQ-4002");
        // On the quarantined page the same button blocks, and an empty reason is still accepted.
        decide(requests, 3, "REQ-4001", R.id.button_deny, "");
        assertIds(requests, 3, "REQ-4002");
    }

    @Test
    public void withoutMetaDefenderOnlyTheQuarantinedTabIsDropped() {
        open("secure", "secure-pass", "246810");
        Fragment requests = requestsTab();
        // This two-factor account's login result leaves out the quarantined tab and keeps the
        // other three.
        assertEquals(Arrays.asList("Pending", "Approved", "Denied"), tabTitles(requests));
        assertIds(requests, 0, "REQ-1001", "REQ-1002", "REQ-1003");
    }

    /** Signs in (with the two-factor code when the account has one) and starts the main screen. */
    private void open(String user, String password, String code) {
        // Without a code, TestSupport.signIn does the sign-in.
        if (code == null) {
            TestSupport.signIn(user, password);
        } else {
            // With a code, the login call is made directly and its result stored; unlike
            // LoginActivity, this saves only the login result, not the username or the backend
            // URL.
            PreferencesStore prefs = new PreferencesStore(RuntimeEnvironment.getApplication());
            // Java has no named or default arguments, so all twelve go in constructor order,
            // including the phone type that LoginActivity leaves at its default. blockingFirst
            // waits for the one reply and throws if the call fails.
            prefs.setLoginResult(ApiClient.Companion.getInstance().login(new LoginCredentials(user, password, new Date(), "test-device",
                    "", "Robolectric", "15", PhoneType.ANDROID.getValue(), "2.2.4.407", code, null, false)).blockingFirst());
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The first app elevation (AE-1002: a file with two scan results, run for someone else). */
    private DetailActivity openAppElevation() {
        open("admin", "admin-pass", null);
        main.findViewById(R.id.navigation_audit_log).performClick();
        RecyclerView list = showPage(tab(R.string.title_audit_log), 0, ViewIds.audit_log_list);
        // Page 0 is app elevations, with five rows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
        return tapRow(list, 0);
    }

    private Fragment tab(int title) {
        // MainActivity tags each tab's fragment with its title string.
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(title));
    }

    private Fragment requestsTab() {
        main.findViewById(R.id.navigation_requests).performClick();
        return tab(R.string.title_requests);
    }

    /** Opens the request from the status page, taps Approve or Deny/Block (typing the reason), and hands the result back. */
    private void decide(Fragment requests, int page, String id, int button, String reason) {
        DetailActivity detail = tapRow(showPage(requests, page, ViewIds.request_list), requestIds(requests, page).indexOf(id));
        // The tap started the detail screen for a result from main with request code 1, and the
        // captured intent is replayed below.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        if (page == 3) {
            // On the quarantined page, the deny button reads Block.
            assertEquals("Block", ((Button) detail.findViewById(ViewIds.button_deny)).getText().toString());
        }
        detail.findViewById(button).performClick();
        if (reason != null) {
            // The reason dialog is the latest one shown; its first EditText takes the text before
            // the positive button is pressed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            TestSupport.find(dialog.getWindow().getDecorView(), EditText.class).setText(reason);
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        TestSupport.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric delivers no activity result, so main receives the detail screen's result
        // intent by hand before the pages are checked again.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
    }

    /** Selects the pager page and returns its list once the page's first load has answered. */
    private static RecyclerView showPage(Fragment host, int position, int listId) {
        ViewPager pager = host.requireView().findViewById(ViewIds.view_pager);
        pager.setCurrentItem(position);
        // The page fragment and its view exist only after selection, so both are null-checked
        // before the progress bar is read.
        TestSupport.waitFor(() -> page(host, position) != null && page(host, position).getView() != null
                && page(host, position).requireView().findViewById(ViewIds.progressBar).getVisibility() == View.GONE);
        return page(host, position).requireView().findViewById(listId);
    }

    private static Fragment page(Fragment host, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
        // finds the page without going through the adapter.
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + ViewIds.view_pager + ":" + position);
    }

    /** Waits for the status page to list exactly these requests, in this order. */
    private static void assertIds(Fragment requests, int position, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            TestSupport.waitFor(() -> requestIds(requests, position).equals(want));
        } catch (AssertionError timeout) {
            // On timeout, comparing once more produces a failure message that shows the expected
            // and actual lists.
            assertEquals(want, requestIds(requests, position));
        }
    }

    private static List<String> requestIds(Fragment requests, int position) {
        RecyclerView list = showPage(requests, position, ViewIds.request_list);
        List<String> ids = new ArrayList<>();
        for (View row : TestSupport.rows(list)) {
            // Each row's tag holds its Request.
            ids.add(((Request) row.getTag()).getId());
        }
        return ids;
    }

    /** Taps the laid-out row and opens the detail screen it starts, once its details have loaded. */
    private DetailActivity tapRow(RecyclerView list, int position) {
        // Only laid-out rows are children, so the position must be on screen.
        TestSupport.waitFor(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        RecyclerView details = detail.findViewById(ViewIds.detail_list);
        TestSupport.waitFor(() -> details.getAdapter() != null);
        return detail;
    }

    private static List<String> tabTitles(Fragment host) {
        return TestSupport.tabTitles(host.requireView().findViewById(ViewIds.tabLayout));
    }

    /** The title of every detail row but the contact card. */
    private static List<String> titles(DetailActivity detail) {
        List<String> titles = new ArrayList<>();
        for (View row : TestSupport.rows(detail.findViewById(ViewIds.detail_list))) {
            TextView title = row.findViewById(ViewIds.detail_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static List<String> headers(List<String> titles) {
        List<String> known = Arrays.asList("File details", "Contact information", "End user\ninformation", "Executed by", "Computer information",
                "Session information", "Execution time", "Reason", "Denied reason", "Installed", "Uninstalled", "Executed");
        List<String> headers = new ArrayList<>(titles);
        // retainAll keeps the known headers in row order, keeps duplicates and drops the value
        // rows.
        headers.retainAll(known);
        return headers;
    }

    private static void clickRow(DetailActivity detail, String title) {
        for (View row : TestSupport.rows(detail.findViewById(ViewIds.detail_list))) {
            TextView view = row.findViewById(ViewIds.detail_title);
            if (view != null && title.equals(view.getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Fails the test when no row has that title.
        throw new AssertionError("no row " + title);
    }

    private static void assertIntent(Intent intent, String action, String data) {
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }
}
