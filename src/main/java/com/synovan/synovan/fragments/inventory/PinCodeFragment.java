/*
 * Shows a PIN screen for one inventory: a tap on the button asks the API for a PIN and shows the
 * returned second PIN and its type. The inventory id and the legacy flag travel in the arguments
 * bundle that Companion.newInstance writes and onCreate reads, so onCreate must run before the
 * view is set up. Legacy mode sends a fixed PIN and hides the first-PIN input. Views come from a
 * per-fragment cache that onDestroyView clears, and the single live request is disposed when a
 * newer one starts or the fragment detaches.
 */
package com.synovan.synovan.fragments.inventory;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.synovan.synovan.PreferencesStore;
import com.synovan.synovan.ViewIds;
import com.synovan.synovan.models.DeviceRequest;
import com.synovan.synovan.models.InventoryPinCode;
import com.synovan.synovan.services.ApiClient;
import com.fasttrackscript.fasttrackscript.R;

import java.util.HashMap;

import kotlin.text.StringsKt;

import org.jetbrains.anko.AnkoLogger;

import mehdi.sakout.fancybuttons.FancyButton;

public final class PinCodeFragment extends Fragment implements AnkoLogger {

    public static final Companion Companion = new Companion();

    /**
     * Stays 0 when the fragment is created without arguments.
     */
    private int inventoryId;
    /**
     * Stays false without arguments, which selects the mode with the first-PIN input.
     */
    private boolean legacyPin;
    /**
     * Holds the request started last, or null before the first tap.
     */
    private Disposable subscription;
    /**
     * Created on first lookup and emptied, not dropped, by clearFindViewByIdCache.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout pin1Layout = (LinearLayout) findCachedViewById(ViewIds.pin1_layout);
        // In legacy mode the first-PIN row and second-PIN field go INVISIBLE and keep their space,
        // while the pin2 label below goes GONE and gives its space up.
        pin1Layout.setVisibility(!legacyPin ? View.VISIBLE : View.INVISIBLE);
        EditText inventoryPin2 = (EditText) findCachedViewById(ViewIds.inventory_pin2);
        inventoryPin2.setVisibility(!legacyPin ? View.VISIBLE : View.INVISIBLE);
        TextView pin2Txt = (TextView) findCachedViewById(ViewIds.pin2_txt);
        pin2Txt.setVisibility(!legacyPin ? View.VISIBLE : View.GONE);
        ((FancyButton) findCachedViewById(ViewIds.pin_button))
                .setText(getString(legacyPin ? R.string.inventory_pin_show : R.string.inventory_pin_generate));
        ((FancyButton) findCachedViewById(ViewIds.pin_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPin();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle returns 0 for a missing int key and false for a missing boolean key, so
            // absent entries fall back to the field defaults.
            inventoryId = arguments.getInt("inventory_id");
            legacyPin = arguments.getBoolean("legacy_pin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_code, container, false);
    }

    @Override
    public String getLoggerTag() {
        return AnkoLogger.DefaultImpls.getLoggerTag(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, views cached from the destroyed layout would be returned after the view is
        // created again.
        clearFindViewByIdCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Copied to a local so the null check and dispose act on the same reference; after
        // disposal no callback touches the fragment.
        Disposable subscription = this.subscription;
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public void clearFindViewByIdCache() {
        HashMap<Integer, View> viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks up views by id once and keeps them until the cache is cleared.
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null entry is looked up again on every call. When getView() gives null, null is returned and
        // nothing is cached.
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Sends the entered PIN, or the fixed legacy one, and fills the result views when the answer
     * arrives.
     */
    private void requestPin() {
        String pin;
        if (legacyPin) {
            // A fixed non-blank value, so in legacy mode the blank check below never stops the
            // request.
            pin = "0";
        } else {
            EditText inventoryPin1 = (EditText) findCachedViewById(ViewIds.inventory_pin1);
            pin = inventoryPin1.getText().toString();
        }
        // Empty or whitespace-only input, for example "  ", ends here without any request.
        if (StringsKt.isBlank(pin)) {
            return;
        }
        FragmentActivity activity = getActivity();
        // Only the latest request is kept here, so a second tap disposes the earlier one before it
        // takes its place; onDetach acts only on this field.
        if (subscription != null) {
            subscription.dispose();
        }
        // The call runs on the io scheduler and its result is delivered on the main thread, which
        // the view updates in both callbacks need.
        subscription = ApiClient.Companion.getInstance()
                .requestInventoryPin(new PreferencesStore(activity).getGuid(), inventoryId,
                        DeviceRequest.Companion.default_(activity), pin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InventoryPinCode>() {
                    @Override
                    public final void accept(InventoryPinCode code) {
                        ((EditText) findCachedViewById(ViewIds.inventory_pin2)).setText(code.getPin2());
                        // The second-PIN field is shown and made clickable here, so it becomes
                        // visible after a first successful answer even if legacy mode hid it.
                        EditText inventoryPin2 = (EditText) findCachedViewById(ViewIds.inventory_pin2);
                        inventoryPin2.setVisibility(View.VISIBLE);
                        inventoryPin2.setClickable(true);
                        TextView pinTypeTxt = (TextView) findCachedViewById(ViewIds.pin_type_txt);
                        pinTypeTxt.setText("Type: " + code.getPinType());
                        // The type line is filled in for both modes but is only shown outside
                        // legacy mode.
                        pinTypeTxt.setVisibility(legacyPin ? View.INVISIBLE : View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable error) {
                        // No toast when the error has no message or the fragment is no longer
                        // attached to an activity.
                        String localizedMessage = error.getLocalizedMessage();
                        if (localizedMessage != null) {
                            FragmentActivity hostActivity = PinCodeFragment.this.getActivity();
                            if (hostActivity != null) {
                                Toast toast = Toast.makeText(hostActivity, localizedMessage, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }

                        String logTag = PinCodeFragment.this.getLoggerTag();
                        // Logging is further gated by the log level set for this tag; a missing
                        // message is logged as the text "null".
                        if (Log.isLoggable(logTag, Log.ERROR)) {
                            String message = error.getLocalizedMessage();
                            Log.e(logTag, message != null ? message.toString() : "null");
                        }
                    }
                });
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The keys here must match the ones read back in onCreate. A renamed key silently yields id 0
         * and non-legacy mode.
         */
        public final PinCodeFragment newInstance(int inventoryId, boolean legacyPin) {
            PinCodeFragment fragment = new PinCodeFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("inventory_id", inventoryId);
            arguments.putBoolean("legacy_pin", legacyPin);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
