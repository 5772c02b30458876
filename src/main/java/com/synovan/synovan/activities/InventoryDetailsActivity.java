/*
 * Shows one inventory item's details as tabs whose set depends on permissions fetched from the
 * API. onCreate takes the Inventory from the intent, finishing at once if there is none. It wires
 * the tab strip to the ViewPager, titles the screen with the computer name and starts the
 * permission fetch. On the main thread the response is sorted by section order and turned into an
 * InventoryPagerAdapter; a failure is logged and shown as a toast. The activity also implements
 * the inventory and audit-log action listeners, turning map, call, email, SMS and audit-log taps
 * into intents, and disposes its subscription when destroyed.
 */
package com.synovan.synovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.synovan.synovan.PreferencesStore;
import com.synovan.synovan.ViewIds;
import com.synovan.synovan.adapters.InventoryPagerAdapter;
import com.synovan.synovan.utils.IntentsKt;
import com.synovan.synovan.ui.AuditLogFragment;
import com.synovan.synovan.ui.AuditTab;
import com.synovan.synovan.fragments.inventory.InventoryAdapter;
import com.synovan.synovan.models.AuditLog;
import com.synovan.synovan.models.DeviceRequest;
import com.synovan.synovan.models.Inventory;
import com.synovan.synovan.models.InventoryDetailsPermissions;
import com.synovan.synovan.services.ApiClient;
import com.fasttrackscript.fasttrackscript.R;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import org.jetbrains.anko.AnkoLogger;
import org.jetbrains.anko.internals.AnkoInternals;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public final class InventoryDetailsActivity extends AppCompatActivity implements AnkoLogger, AuditLogFragment.OnAuditLogInteractionListener, InventoryAdapter.ActionListener {
    /**
     * Set in onCreate before fetchPermissions runs; later reads do no null check, because without
     * an inventory the activity finishes instead of fetching.
     */
    private Inventory inventory;
    /**
     * Lazily created map from view id to View, filled by findCachedView.
     */
    private HashMap viewCache;
    /**
     * Holds this screen's fetch subscription; it is disposed in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Entry point the success consumer uses to pass the fetched permissions on to showPermissions.
     */
    public static final void onPermissionsLoaded(InventoryDetailsActivity activity, InventoryDetailsPermissions permissions) {
        activity.showPermissions(permissions);
    }

    private final void showPermissions(InventoryDetailsPermissions permissions) {
        String tag = this.getLoggerTag();
        // Nothing is logged unless Log.INFO is enabled for this tag.
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, "Did fetch inventory details");
        }

        ViewPager view = (ViewPager) this.findCachedView(ViewIds.view_pager);

        // Pages follow ascending section sort order; sortedWith builds a new list, so the list
        // inside permissions keeps its order.
        List menuItems = CollectionsKt.sortedWith(permissions.getMenuItems(), new PermissionMenuComparator());
        Inventory currentInventory = this.inventory;

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The tab strip linked in onCreate picks up the page titles once this adapter is set.
        view.setAdapter(new InventoryPagerAdapter(menuItems, currentInventory, permissions, this, fragmentManager));
    }

    private final void fetchPermissions() {
        ApiClient api = ApiClient.Companion.getInstance();
        String guid = new PreferencesStore(this).getGuid();
        Inventory currentInventory = this.inventory;

        // Fetched on the IO scheduler and observed on the main thread, since both consumers touch
        // views or show toasts.
        Disposable disposable = api.getPermissions(guid, currentInventory.getId(), DeviceRequest.Companion.default_(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<InventoryDetailsPermissions>() {
                    @Override
                    public final void accept(InventoryDetailsPermissions result) {
                        InventoryDetailsActivity activity = InventoryDetailsActivity.this;

                        InventoryDetailsActivity.onPermissionsLoaded(activity, result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable error) {
                        String tag = InventoryDetailsActivity.this.getLoggerTag();
                        if (Log.isLoggable(tag, Log.ERROR)) {
                            String localizedMessage = error.getLocalizedMessage();
                            String logMessage;
                            // An error without a message is logged as the literal text "null".
                            if (localizedMessage == null || (logMessage = localizedMessage.toString()) == null) {
                                logMessage = "null";
                            }
                            Log.e(tag, logMessage);
                        }

                        InventoryDetailsActivity activity = InventoryDetailsActivity.this;
                        String localizedMessage = error.getLocalizedMessage();
                        // An error without a message shows an empty toast instead of passing null
                        // as the text.
                        Toast toast = Toast.makeText(activity, localizedMessage == null ? "" : localizedMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
        // Tracked so onDestroy can cancel a fetch that is still running.
        this.disposables.add(disposable);
    }

    // Looks up a view once and caches it by id.
    public View findCachedView(int resourceId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(resourceId);
        if (view == null) {
            view = findViewById(resourceId);
            // A null result is stored but read back as null, so the lookup simply repeats on the
            // next call.
            viewCache.put(resourceId, view);
        }

        return view;
    }

    @Override
    public void openMap(String latitude, String longitude) {
        // The map opens only when both coordinates are present; if either is null the tap is
        // ignored.
        if (latitude != null && longitude != null) {
            IntentsKt.startLocationActivity(this, latitude, longitude);
        }

    }

    @Override
    public void call(String phoneNumber) {
        // Null numbers and addresses are ignored the same way here, in sendEmail and in sendSms.
        if (phoneNumber != null) {
            IntentsKt.startCallActivity(this, phoneNumber);
        }

    }

    @Override
    public void sendEmail(String emailAddress) {
        if (emailAddress != null) {
            IntentsKt.startEmailActivity(this, emailAddress);
        }

    }

    @Override
    public void sendSms(String phoneNumber) {
        if (phoneNumber != null) {
            IntentsKt.startMessageActivity(this, phoneNumber);
        }

    }

    @Override
    public void onAuditLogSelected(AuditLog auditLog, AuditTab logType) {
        // The log id goes in as the "activity_id" extra and the tab type as "log_type" for
        // DetailActivity to read.
        Intent intent = AnkoInternals.createIntent(this, DetailActivity.class, new Pair[]{TuplesKt.to("activity_id", auditLog.getId()), TuplesKt.to("log_type", logType)});
        // A DetailActivity already on top is reused instead of stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
    }

    @Override
    public String getLoggerTag() {
        // Anko's default tag for this class; the same tag gates both the info and error logging
        // above.
        return AnkoLogger.DefaultImpls.getLoggerTag(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_details);
        this.setTitle(R.string.title_inventory);
        Serializable extra = this.getIntent().getSerializableExtra("inventory");
        // Anything other than an Inventory counts as absent and leads to finish below.
        if (!(extra instanceof Inventory)) {
            extra = null;
        }

        Inventory inventory = (Inventory) extra;
        if (inventory != null) {
            this.inventory = inventory;
            ViewPager viewPager = (ViewPager) this.findCachedView(ViewIds.view_pager);

            // A limit of 20 keeps up to 20 pages on each side of the current one alive, so
            // switching tabs does not rebuild their fragments.
            viewPager.setOffscreenPageLimit(20);
            ((TabLayout) this.findCachedView(ViewIds.sliding_tabs)).setupWithViewPager((ViewPager) this.findCachedView(ViewIds.view_pager));
            Inventory currentInventory = this.inventory;

            this.setTitle(currentInventory.getComputerName());
            // Runs only after inventory is set, because fetchPermissions reads its id.
            this.fetchPermissions();
        } else {
            // Without an inventory there is nothing to show, so the screen closes at once and no
            // fetch starts.
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose also cancels any fetch still running, and anything added to the set afterwards
        // is disposed at once.
        this.disposables.dispose();
    }
}
