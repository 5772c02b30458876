/*
 * Runs the main screen after login: five fragments share one container, and a bottom navigation
 * bar switches between them by hiding the visible one and showing the chosen one. onCreate adds
 * all five fragments, removes the menu items the stored login result does not allow, and selects
 * the first remaining item. onResume asks the server about the session whenever a login result is
 * stored, and logout clears the stored login data and opens LoginActivity. Selections made in the
 * hosted fragments open DetailActivity or InventoryDetailsActivity with extras naming the chosen
 * item, and a RESULT_OK from a request detail reloads the request pager. All subscriptions share
 * one CompositeDisposable that onDestroy disposes.
 */
package com.synovan.synovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.synovan.synovan.PreferencesStore;
import com.synovan.synovan.ViewIds;
import com.synovan.synovan.adapters.SoftwareAdapter;
import com.synovan.synovan.ui.AboutFragment;
import com.synovan.synovan.ui.AuditLogFragment;
import com.synovan.synovan.ui.AuditLogPagerFragment;
import com.synovan.synovan.ui.AuditTab;
import com.synovan.synovan.ui.RequestListFragment;
import com.synovan.synovan.ui.RequestPagerFragment;
import com.synovan.synovan.ui.SummaryFragment;
import com.synovan.synovan.fragments.inventory.InventoryListFragment;
import com.synovan.synovan.models.AuditLog;
import com.synovan.synovan.models.DeviceRequest;
import com.synovan.synovan.models.Inventory;
import com.synovan.synovan.models.LoginResult;
import com.synovan.synovan.models.Request;
import com.synovan.synovan.models.RequestStatus;
import com.synovan.synovan.models.Summary;
import com.synovan.synovan.services.ApiClient;
import com.synovan.synovan.utils.FastTrackFlags;
import com.fasttrackscript.fasttrackscript.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import kotlin.Unit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Response;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.AnkoLogger;
import org.jetbrains.anko.LoggingKt;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * Acts as the listener for the audit log, about, request list and inventory list fragments and for
 * the software adapter, so each of their selection callbacks below ends in starting an activity,
 * making a server call or switching fragments.
 */
public final class MainActivity extends AppCompatActivity implements AnkoLogger, AuditLogFragment.OnAuditLogInteractionListener, AboutFragment.OnAboutFragmentInteractionListener, RequestListFragment.RequestSelectionListener, InventoryListFragment.OnInventoryListInteractionListener, SoftwareAdapter.OnSoftwareClickListener {

    /**
     * Created on first lookup by findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * Collects the subscriptions from verifySession and onAboutInteraction; onDestroy calls dispose() on
     * it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Each fragment is created once, together with the activity, and kept for its whole life;
     * switchFragment only hides and shows these instances, so switching tabs never recreates them.
     */
    private final SummaryFragment summaryFragment = new SummaryFragment();
    private final AuditLogPagerFragment auditLogFragment = new AuditLogPagerFragment();
    private final RequestPagerFragment requestsFragment = new RequestPagerFragment();

    private final InventoryListFragment inventoryFragment = InventoryListFragment.Companion.newInstance();

    private final AboutFragment aboutFragment = AboutFragment.Companion.newInstance();
    /**
     * Starts as summaryFragment, the only fragment onCreate does not pass to hide(), so the first
     * switch treats it as the visible one.
     */
    private Fragment currentFragment = summaryFragment;

    /**
     * Maps each of the five menu ids to its fragment and title string. It returns true for every
     * known id, even when there is no action bar to set the title on, and false for any other id,
     * which tells the bar not to select that item.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public final boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_about: {
                    MainActivity.access$switchFragment(MainActivity.this, MainActivity.access$getAboutFragment$p(MainActivity.this));
                    ActionBar actionBar = MainActivity.this.getSupportActionBar();
                    if (actionBar == null) {
                        return true;
                    }
                    actionBar.setTitle(MainActivity.this.getString(R.string.title_about));
                    return true;
                }
                case R.id.navigation_audit_log: {
                    MainActivity.access$switchFragment(MainActivity.this, MainActivity.access$getAuditLogFragment$p(MainActivity.this));
                    ActionBar actionBar = MainActivity.this.getSupportActionBar();
                    if (actionBar == null) {
                        return true;
                    }
                    actionBar.setTitle(MainActivity.this.getString(R.string.title_audit_log));
                    return true;
                }
                // The default case sits between the other cases, but case order does not affect
                // matching; only ids not named here reach it.
                default:
                    return false;
                case R.id.navigation_inventory: {
                    MainActivity.access$switchFragment(MainActivity.this, MainActivity.access$getInventoryFragment$p(MainActivity.this));
                    ActionBar actionBar = MainActivity.this.getSupportActionBar();
                    if (actionBar == null) {
                        return true;
                    }
                    actionBar.setTitle(MainActivity.this.getString(R.string.title_inventory));
                    return true;
                }
                case R.id.navigation_requests: {
                    MainActivity.access$switchFragment(MainActivity.this, MainActivity.access$getRequestsFragment$p(MainActivity.this));
                    ActionBar actionBar = MainActivity.this.getSupportActionBar();
                    if (actionBar == null) {
                        return true;
                    }
                    actionBar.setTitle(MainActivity.this.getString(R.string.title_requests));
                    return true;
                }
                case R.id.navigation_summary: {
                    MainActivity.access$switchFragment(MainActivity.this, MainActivity.access$getSummaryFragment$p(MainActivity.this));
                    ActionBar actionBar = MainActivity.this.getSupportActionBar();
                    if (actionBar == null) {
                        return true;
                    }
                    actionBar.setTitle(MainActivity.this.getString(R.string.title_summary));
                    return true;
                }
            }
        }
    };

    /**
     * Clears the stored login result, resets the test-server flag to false and the backend URL to
     * null, then starts LoginActivity with no extras and finishes this activity so Back does not
     * return to it.
     */
    private final void logout() {
        String tag = getLoggerTag();
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, "Did logout");
        }
        PreferencesStore preferencesStore = new PreferencesStore(this);
        preferencesStore.setLoginResult(null);
        preferencesStore.setUseTestServer(false);
        preferencesStore.setBackendUrl(null);
        AnkoInternals.internalStartActivity(this, LoginActivity.class, new Pair[0]);
        finish();
    }

    /**
     * These static accessors let the anonymous navigation listener and the Rx callbacks below
     * reach the private fragments and methods of the activity.
     */
    public static final AboutFragment access$getAboutFragment$p(MainActivity mainActivity) {
        return mainActivity.aboutFragment;
    }

    public static final AuditLogPagerFragment access$getAuditLogFragment$p(MainActivity mainActivity) {
        return mainActivity.auditLogFragment;
    }

    public static final InventoryListFragment access$getInventoryFragment$p(MainActivity mainActivity) {
        return mainActivity.inventoryFragment;
    }

    public static final RequestPagerFragment access$getRequestsFragment$p(MainActivity mainActivity) {
        return mainActivity.requestsFragment;
    }

    public static final SummaryFragment access$getSummaryFragment$p(MainActivity mainActivity) {
        return mainActivity.summaryFragment;
    }

    public static final void access$logout(MainActivity mainActivity) {
        mainActivity.logout();
    }

    public static final void access$showToast(MainActivity mainActivity, String message) {
        mainActivity.showToast(message);
    }

    public static final void access$switchFragment(MainActivity mainActivity, Fragment fragment) {
        mainActivity.switchFragment(fragment);
    }

    /**
     * The message is logged even when null. Only a non-null message is toasted, with
     * Toast.LENGTH_SHORT.
     */
    private final void showToast(String message) {
        // Logged at error level through the Anko logger, whatever the message is.
        LoggingKt.error(this, message, null);
        if (message == null) {
            return;
        }
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The fragment in currentFragment is hidden and the new one shown in a single transaction, and
     * currentFragment is updated only afterwards, so the next switch hides this one. commit()
     * schedules the transaction rather than running it at once.
     */
    private final void switchFragment(Fragment fragment) {
        LoggingKt.info(this, "Switching to " + fragment.getTag(), null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(this.currentFragment);
        transaction.show(fragment);
        transaction.commit();
        this.currentFragment = fragment;
    }

    /**
     * Sends the stored GUID to the server on an IO thread and handles the answer on the main
     * thread. The answer is a string, and only one that parses as true keeps the session; any
     * other answer, or a null one, calls logout.
     */
    private final void verifySession() {
        Disposable disposable = ApiClient.Companion.getInstance().verifySession(new PreferencesStore(this).getGuid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public final void accept(String response) {
                // Boolean.parseBoolean ignores case, so "TRUE" verifies, while "yes", "1" or an
                // empty string log out.
                boolean verified = response != null && Boolean.parseBoolean(response);
                if (!verified) {
                    MainActivity.access$logout(MainActivity.this);
                }
            }
        }, new Consumer<Throwable>() {
            // A failed call is only logged at Log.ERROR. It does not log the user out,
            // so a network error keeps the session.
            @Override
            public final void accept(Throwable throwable) {
                String tag = MainActivity.this.getLoggerTag();
                if (Log.isLoggable(tag, Log.ERROR)) {
                    // A null throwable is logged as the text "null", so Log.e always receives a
                    // non-null message.
                    String message = throwable == null ? null : throwable.toString();
                    if (message == null) {
                        message = "null";
                    }
                    Log.e(tag, message);
                }
            }
        });
        this.disposables.add(disposable);
    }

    /**
     * Creates the map on first use, then returns the cached view for the id, calling findViewById
     * only on a miss. A null result is stored as well, but a null entry reads as a miss, so the
     * next call for that id searches again.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onAuditLogSelected(AuditLog auditLog, AuditTab logType) {
        // Sends the log's id as "activity_id" and the tab enum as "log_type".
        Intent intent = AnkoInternals.createIntent(this, DetailActivity.class, new Pair[]{TuplesKt.to("activity_id", auditLog.getId()), TuplesKt.to("log_type", logType)});
        // Reuses DetailActivity if it is already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onSoftwareClick(Summary.Software software) {
        // Software entries always open with AuditTab.APP_ELEVATIONS as "log_type", whatever tab
        // they were shown under.
        Intent intent = AnkoInternals.createIntent(this, DetailActivity.class, new Pair[]{TuplesKt.to("activity_id", software.getId()), TuplesKt.to("log_type", AuditTab.APP_ELEVATIONS)});
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public String getLoggerTag() {
        // Uses Anko's default tag, which is derived from the class.
        return AnkoLogger.DefaultImpls.getLoggerTag(this);
    }

    @Override
    public void onRequestSelected(Request request, RequestStatus requestStatus) {
        // Unlike the other detail launches, this one sets "show_request_buttons" to true, passes
        // the status in its string form, and starts DetailActivity with request code 1, the only
        // code onActivityResult acts on.
        Intent intent = AnkoInternals.createIntent(this, DetailActivity.class, new Pair[]{TuplesKt.to("activity_id", request.getId()), TuplesKt.to("show_request_buttons", Boolean.TRUE), TuplesKt.to("request_status", requestStatus.toString())});
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onAboutInteraction() {
        // Sends the default device request built from this context. Any emitted Response, whatever
        // its HTTP status, leads to logout; only a thrown error keeps the user here, and it shows
        // its message as a toast.
        Disposable disposable = ApiClient.Companion.getInstance().deviceRequest(DeviceRequest.Companion.default_(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<Unit>>() {
            @Override
            public final void accept(Response<Unit> response) {
                MainActivity.access$logout(MainActivity.this);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                // getMessage() can be null, and showToast then only logs it without showing a
                // toast.
                MainActivity.access$showToast(MainActivity.this, throwable.getMessage());
            }
        });
        this.disposables.add(disposable);
    }

    @Override
    public void onInventorySelected(Inventory inventory) {
        // The Inventory object itself travels in the intent under "inventory", not just its id.
        Intent intent = AnkoInternals.createIntent(this, InventoryDetailsActivity.class, new Pair[]{TuplesKt.to("inventory", inventory)});
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from other request codes are passed to super and otherwise ignored.
        if (requestCode != 1) {
            return;
        }
        // Any result other than RESULT_OK leaves the pager unchanged.
        if (resultCode == RESULT_OK) {
            // The lookup works because onCreate tags each fragment with its title string, so the
            // requests title finds requestsFragment.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.title_requests));
            // The pager is reloaded only when the fragment tagged with the requests title is the
            // RequestPagerFragment.
            if (fragment instanceof RequestPagerFragment) {
                ((RequestPagerFragment) fragment).reloadPager();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        boolean hasAuditPermission;
        boolean canApprove;
        Boolean canViewInventory;
        boolean showInventory;
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // All five fragments go into the same container, tagged with their title strings. The
        // first four are passed to hide() right after being added, and summaryFragment is left as the
        // visible one. Fragments restored after a recreation are removed first, so only these five
        // stay.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            transaction.remove(restored);
        }
        transaction.add(R.id.container, this.aboutFragment, getString(R.string.title_about));
        transaction.hide(this.aboutFragment);
        transaction.add(R.id.container, this.inventoryFragment, getString(R.string.title_inventory));
        transaction.hide(this.inventoryFragment);
        transaction.add(R.id.container, this.requestsFragment, getString(R.string.title_requests));
        transaction.hide(this.requestsFragment);
        transaction.add(R.id.container, this.auditLogFragment, getString(R.string.title_audit_log));
        transaction.hide(this.auditLogFragment);
        transaction.add(R.id.container, this.summaryFragment, getString(R.string.title_summary));
        transaction.commit();
        // ViewIds.navigation is resolved through the view cache, so later lookups of the bar skip
        // findViewById.
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findCachedViewById(ViewIds.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this.navigationListener);
        // The stored login result is read three times, once per permission, and a missing result
        // counts as no permission, which removes all three guarded tabs.
        LoginResult auditResult = new PreferencesStore(this).getLoginResult();
        if (auditResult == null) {
            hasAuditPermission = false;
        } else {
            hasAuditPermission = auditResult.getHasAuditlogPermissions();
        }
        LoginResult approveResult = new PreferencesStore(this).getLoginResult();
        if (approveResult == null) {
            canApprove = false;
        } else {
            canApprove = approveResult.getCanApproveRequests();
        }
        LoginResult inventoryResult = new PreferencesStore(this).getLoginResult();
        // getCanViewInventory returns a nullable Boolean, so null is treated the same as false.
        if (inventoryResult != null && (canViewInventory = inventoryResult.getCanViewInventory()) != null) {
            showInventory = canViewInventory;
        } else {
            showInventory = false;
        }
        if (!hasAuditPermission) {
            bottomNavigationView.getMenu().removeItem(R.id.navigation_audit_log);
        }
        if (!canApprove) {
            bottomNavigationView.getMenu().removeItem(R.id.navigation_requests);
        }
        if (!showInventory) {
            bottomNavigationView.getMenu().removeItem(R.id.navigation_inventory);
        }
        // The summary tab is also removed when isFastTrack() returns true, even though
        // summaryFragment starts out as the visible fragment.
        if (FastTrackFlags.INSTANCE.isFastTrack()) {
            bottomNavigationView.getMenu().removeItem(R.id.navigation_summary);
        }
        // Selecting item 0 of the trimmed menu runs navigationListener, which shows the first
        // permitted tab's fragment and sets its title. For example, with the summary item removed,
        // the selection replaces the initially visible summaryFragment.
        MenuItem item = bottomNavigationView.getMenu().getItem(0);
        bottomNavigationView.setSelectedItemId(item.getItemId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any pending session or device request, so their callbacks do not run
        // against a destroyed activity.
        this.disposables.dispose();
    }

    @Override
    protected void onResume() {
        boolean loggedIn;
        super.onResume();
        // The session check runs on every resume, but only while a login result is stored; without
        // one, no request is sent.
        if (new PreferencesStore(this).getLoginResult() != null) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
        if (loggedIn) {
            verifySession();
        }
    }
}
