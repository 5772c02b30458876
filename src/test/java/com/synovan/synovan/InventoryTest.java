/*
 * Drives the inventory flow through Robolectric, with a backend started and an admin signed in
 * before each test. signIn opens MainActivity on the inventory tab and waits for the first rows.
 * Each test then reaches a computer through startComputer: it searches the list for that exact
 * name, taps the single remaining row and builds InventoryDetailsActivity from the intent the tap
 * recorded. Helpers such as page, overview, groups and sessionComputers find a fragment inside
 * that activity and wait for its list before reading texts, because data arrives asynchronously.
 * The only shared state is the main field, so every helper relies on signIn having run first.
 */
package com.synovan.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasttrackscript.fasttrackscript.R;
import com.synovan.synovan.activities.DetailActivity;
import com.synovan.synovan.activities.InventoryDetailsActivity;
import com.synovan.synovan.activities.MainActivity;
import com.synovan.synovan.fragments.inventory.InventoryDetailsFragment;
import com.synovan.synovan.fragments.inventory.PinCodeFragment;
import com.synovan.synovan.fragments.inventory.Section;
import com.synovan.synovan.ui.AuditLogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Inventory: list and search, a computer's tabs, its overview, its PIN page and its groups page. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {
    /**
     * The four contact card buttons are checked together: all VISIBLE when the overview has a
     * user, and all GONE when it has none.
     */
    private static final int[] CONTACT_BUTTONS = {ViewIds.call_button, ViewIds.message_button, ViewIds.mail_button, ViewIds.location_button};

    /**
     * Set by signIn and reused by startComputer, so one test can open several computers through
     * the same inventory list and SearchView.
     */
    private MainActivity main;

    @Before
    public void signIn() {
        // Order matters here: the backend and the stored login must exist before MainActivity is
        // built, because setup runs its whole lifecycle at once.
        TestSupport.startBackend();
        TestSupport.signIn("admin", "admin-pass");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the bottom navigation item creates the inventory fragment that inventoryList
        // later finds by its title tag.
        main.findViewById(R.id.navigation_inventory).performClick();
        RecyclerView list = inventoryList();
        // Waits for both an adapter and at least one laid-out row, so every test starts with the
        // first page already loaded.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    @Test
    public void listShowsComputersAndSearchNarrowsIt() {
        RecyclerView list = inventoryList();
        // The first page holds 50 computers, sorted by name, as the next check shows on the first
        // seven.
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("HL-MAC-001", "HL-SRV-001", "HL-SRV-002", "HL-WS-001", "HL-WS-002", "HL-WS-003", "HL-WS-POOL-01"),
                TestSupport.texts(list, ViewIds.computer_name).subList(0, 7));
        // The stand-in lists 56 computers: reaching the end loads the last 6 after the first 50.
        List<String> inserted = new ArrayList<>();
        // Records each insertion as start+count. A single page appended at the end therefore reads
        // "50+6", while a full reload or several smaller inserts would give a different list.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        // Scrolling far past the end brings the list to its last row, which is what makes it load
        // the next page.
        list.scrollBy(0, 100_000);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 56);
        assertEquals(Arrays.asList("50+6"), inserted);
        // Indices 49 and 50 straddle the page boundary: the last computer of the first page and
        // the first of the appended six.
        assertEquals(Arrays.asList("HL-WS-POOL-44", "HL-WS-POOL-45"), TestSupport.texts(list, ViewIds.computer_name).subList(49, 51));

        // Two characters send no search ("Se" would match the Enterprise and Server computers); the third does.
        SearchView search = TestSupport.openSearch(main);
        // Passing false only sets the text without submitting it, so any search must come from the
        // view reacting to the typed text.
        search.setQuery("Se", false);
        // Waits half a second for an answer that would shrink the list; the count staying at 56
        // shows that no search went out.
        pause();
        assertEquals(56, list.getAdapter().getItemCount());
        search.setQuery("Server", false);
        // After "Server" only the two server computers remain; waitFor covers the asynchronous
        // answer.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("HL-SRV-001", "HL-SRV-002"), TestSupport.texts(list, ViewIds.computer_name));
    }

    @Test
    public void tabsFollowPermissionsInSortOrder() {
        // HL-SRV-001 has every optional tab, so this list fixes both which tabs exist and the
        // order they appear in.
        InventoryDetailsActivity details = openComputer("HL-SRV-001");
        assertEquals(Arrays.asList("Overview", "Software", "App elevations", "Admin sessions", "Server sessions",
                "PIN code", "Groups", "Local admins", "Local users"), tabTitles(details));

        // A Mac without a PIN and without server sessions has neither tab.
        details.finish();
        details = openComputer("HL-MAC-001");
        assertEquals(Arrays.asList("Overview", "Software", "App elevations", "Admin sessions", "Groups",
                "Local admins", "Local users"), tabTitles(details));
    }

    @Test
    public void overviewShowsSectionsWithValuesAndLocationOnlyWhenSet() {
        // HL-WS-001 has both a location and a user, so every section and every user-bound row
        // appears.
        InventoryDetailsActivity details = openComputer("HL-WS-001");
        List<String> rows = overview(details);
        assertTrue(rows.containsAll(Arrays.asList("Computer information", "User information", "Operating system",
                "Client", "Location", "Hardware", "Primary monitor", "Network adapter")));
        // Field rows read "title: value", in the form that overview builds.
        assertTrue(rows.containsAll(Arrays.asList("City: Copenhagen", "Full name: John Doe", "CPU cores: 10")));
        // The contact card is the overview list's first row. overview skips it because it has no
        // detail_title view.
        View card = contactCard(details);
        assertEquals("John Doe", ((TextView) card.findViewById(ViewIds.name)).getText().toString());
        for (int id : CONTACT_BUTTONS) {
            assertEquals(View.VISIBLE, card.findViewById(id).getVisibility());
        }
        card.findViewById(ViewIds.call_button).performClick();
        // getNextStartedActivity pops the intent that the click started, so each check sees only
        // the latest click's intent.
        assertEquals(Intent.ACTION_DIAL, shadowOf(details).getNextStartedActivity().getAction());
        card.findViewById(ViewIds.message_button).performClick();
        // The message button builds an smsto: URI from the user's phone number.
        assertEquals("smsto:+45 55 01 01 01", shadowOf(details).getNextStartedActivity().getDataString());

        // No location, no user: no location section, no user fields, no contact buttons.
        details.finish();
        details = openComputer("HL-SRV-002");
        rows = overview(details);
        assertFalse(rows.contains("Location"));
        // startsWith catches the field rows, whose text reads "City: ..." or "Full name: ...".
        assertFalse(rows.stream().anyMatch(row -> row.startsWith("City") || row.startsWith("Full name")));
        // Hardware fields still show when there is no user.
        assertTrue(rows.contains("Memory: 16 GB"));
        card = contactCard(details);
        for (int id : CONTACT_BUTTONS) {
            assertEquals(View.GONE, card.findViewById(id).getVisibility());
        }
    }

    @Test
    public void sessionTabListsOnlyItsComputerAlsoAfterARotationAndOpensTheDetail() {
        // The controller is kept, not just the activity, so the test can recreate the activity the
        // way a rotation does.
        ActivityController<InventoryDetailsActivity> controller = startComputer("HL-WS-001");
        assertEquals(Arrays.asList("HL-WS-001"), sessionComputers(controller.get()));
        // recreate destroys the activity and builds a new one from the same intent and saved
        // state. The session tab must still filter to this computer afterwards.
        controller.recreate();
        InventoryDetailsActivity details = controller.get();
        assertEquals(Arrays.asList("HL-WS-001"), sessionComputers(details));

        // The tap goes through the recreated activity's AuditLogFragment, so the rebuilt page is
        // the one that opens the detail.
        RecyclerView list = page(details, AuditLogFragment.class).requireView().findViewById(ViewIds.audit_log_list);
        TestSupport.rows(list).get(0).performClick();
        // The tap only records an intent. Building DetailActivity from that intent checks that it
        // carries enough to load the tapped session.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView rows = detail.findViewById(ViewIds.detail_list);
        TestSupport.waitFor(() -> rows.getAdapter() != null);
        // The detail's first row names the same computer as the tapped session.
        assertEquals("HL-WS-001", ((TextView) TestSupport.rows(rows).get(0).findViewById(ViewIds.computer_name)).getText().toString());
    }

    @Test
    public void pinRequestShowsPin2AndTypeAndBlankPinSendsNothing() {
        InventoryDetailsActivity details = openComputer("HL-WS-001");
        View page = page(details, PinCodeFragment.class).requireView();
        EditText pin2 = page.findViewById(ViewIds.inventory_pin2);
        TextView type = page.findViewById(ViewIds.pin_type_txt);

        ((EditText) page.findViewById(ViewIds.inventory_pin1)).setText("   ");
        page.findViewById(ViewIds.pin_button).performClick();
        // Waits half a second for any answer, so an empty PIN 2 means nothing was sent.
        pause();
        assertEquals("", pin2.getText().toString());
        assertNull(ShadowToast.getLatestToast());

        ((EditText) page.findViewById(ViewIds.inventory_pin1)).setText("4711");
        page.findViewById(ViewIds.pin_button).performClick();
        TestSupport.waitFor(() -> pin2.getText().length() > 0);
        // PIN 2 comes back as exactly six digits.
        assertTrue(pin2.getText().toString().matches("\\d{6}"));
        assertEquals("Type: BitLocker recovery", type.getText().toString());
        assertEquals(View.VISIBLE, type.getVisibility());

        // Legacy mode types nothing: it sends "0" and still shows PIN 2, without the type.
        details.finish();
        // HL-WS-002 is in legacy mode: the PIN 1 input is hidden but still takes up its space,
        // since it is INVISIBLE rather than GONE.
        page = page(openComputer("HL-WS-002"), PinCodeFragment.class).requireView();
        assertEquals(View.INVISIBLE, page.findViewById(ViewIds.pin1_layout).getVisibility());
        page.findViewById(ViewIds.pin_button).performClick();
        EditText legacyPin2 = page.findViewById(ViewIds.inventory_pin2);
        TestSupport.waitFor(() -> legacyPin2.getText().length() > 0);
        assertEquals(View.VISIBLE, legacyPin2.getVisibility());
        // The type text stays INVISIBLE in legacy mode even after PIN 2 arrives.
        assertEquals(View.INVISIBLE, page.findViewById(ViewIds.pin_type_txt).getVisibility());
    }

    @Test
    public void groupsPagePutsAHeadingBeforeEachNonEmptyGroupList() {
        // The order is computer heading, computer groups, user heading, then user groups. Each
        // heading is the computer or user name followed by "Groups".
        assertEquals(Arrays.asList("HL-WS-001 Groups", "Workstations", "BitLocker Enforced", "John Doe Groups", "Finance", "VPN Users"),
                groups(openComputer("HL-WS-001")));
        // No computer groups: no heading for them.
        assertEquals(Arrays.asList("Anna Smith Groups", "Sales"), groups(openComputer("HL-WS-002")));
    }

    /** Leaves time for an answer that must not come. */
    private static void pause() {
        // Takes a deadline 500 ms ahead and lets waitFor poll until it passes, giving any pending
        // response time to arrive.
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    private RecyclerView inventoryList() {
        // The inventory fragment is tagged with the inventory title string. requireView throws if
        // the tab was never opened.
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.title_inventory))
                .requireView().findViewById(ViewIds.list);
    }

    private InventoryDetailsActivity openComputer(String name) {
        return startComputer(name).get();
    }

    /** Searches the list for the computer, taps its row and opens the details screen it starts. */
    private ActivityController<InventoryDetailsActivity> startComputer(String name) {
        RecyclerView list = inventoryList();
        // Looks for an already expanded SearchView first, so consecutive startComputer calls reuse
        // it instead of opening search again.
        SearchView search = TestSupport.find(main.getWindow().getDecorView(), SearchView.class);
        if (search == null) {
            search = TestSupport.openSearch(main);
        }
        search.setQuery(name, false);
        // Waits for exactly one row, both laid out and in the adapter, and for that row to be the
        // named computer, so a result left from an earlier query is never clicked. The name must
        // therefore match only one computer.
        TestSupport.waitFor(() -> list.getChildCount() == 1 && list.getAdapter().getItemCount() == 1
                && name.equals(((TextView) list.getChildAt(0).findViewById(ViewIds.computer_name)).getText().toString()));
        list.getChildAt(0).performClick();
        // The row click only records the intent; the test builds the details activity from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InventoryDetailsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<InventoryDetailsActivity> details = Robolectric.buildActivity(InventoryDetailsActivity.class, next).setup();
        ViewPager pager = details.get().findViewById(ViewIds.view_pager);
        // The pager adapter appears only once the computer's tabs are known, so the tab and page
        // helpers can rely on it being set.
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        return details;
    }

    /** The computers that the first session tab lists, once it has answered. */
    private static List<String> sessionComputers(InventoryDetailsActivity details) {
        // First waits for the fragment's view, because the page may not be created yet, and then
        // for rows in its list.
        TestSupport.waitFor(() -> page(details, AuditLogFragment.class).getView() != null);
        RecyclerView list = page(details, AuditLogFragment.class).requireView().findViewById(ViewIds.audit_log_list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> computers = new ArrayList<>();
        for (String text : TestSupport.texts(list, ViewIds.date_computerName)) {
            // Keeps the text after the last " - ", skipping 3 characters for the separator: "... -
            // HL-WS-001" gives "HL-WS-001". Repeats are dropped, so each computer appears once.
            String computer = text.substring(text.lastIndexOf(" - ") + 3);
            if (!computers.contains(computer)) {
                computers.add(computer);
            }
        }
        return computers;
    }

    private static List<String> tabTitles(InventoryDetailsActivity details) {
        return TestSupport.tabTitles(details.findViewById(ViewIds.sliding_tabs));
    }

    private static <T extends Fragment> T page(InventoryDetailsActivity details, Class<T> type) {
        // Returns the first fragment of the requested class among the activity's fragments. When
        // several pages share a class, the first one wins.
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // An AssertionError turns a missing tab into a test failure instead of a null value used
        // later.
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    private static RecyclerView overviewList(InventoryDetailsActivity details) {
        RecyclerView list = page(details, InventoryDetailsFragment.class).requireView().findViewById(ViewIds.list);
        // Waits only for the adapter, not for rows; callers then read whatever rows are laid out.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The overview rows as "title" for headers and "title: value" for fields (the contact card is skipped). */
    private static List<String> overview(InventoryDetailsActivity details) {
        RecyclerView list = overviewList(details);
        List<String> rows = new ArrayList<>();
        for (View row : TestSupport.rows(list)) {
            TextView title = row.findViewById(ViewIds.detail_title);
            TextView value = row.findViewById(ViewIds.detail_value);
            // Rows without a detail_title, such as the contact card, are skipped.
            if (title != null) {
                // A header row hides its value view and so yields just the title; a field row
                // yields "title: value".
                rows.add(value.getVisibility() == View.VISIBLE ? title.getText() + ": " + value.getText() : title.getText().toString());
            }
        }
        return rows;
    }

    private static View contactCard(InventoryDetailsActivity details) {
        return TestSupport.rows(overviewList(details)).get(0);
    }

    private static List<String> groups(InventoryDetailsActivity details) {
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            // The groups page is identified by its "menu_item" argument. An identity comparison
            // works because enum constants are singletons, even after deserialization.
            if (fragment.getArguments() != null && fragment.getArguments().getSerializable("menu_item") == Section.GROUPS) {
                RecyclerView list = fragment.requireView().findViewById(ViewIds.generic_simple_list);
                TestSupport.waitFor(() -> list.getAdapter() != null);
                return TestSupport.texts(list, ViewIds.simple_item_title);
            }
        }
        throw new AssertionError("no groups page");
    }
}
