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

import com.synovan.synovan.PreferencesStore;
import com.synovan.synovan.ViewIds;
import com.synovan.synovan.models.DeviceRequest;
import com.synovan.synovan.models.InventoryPinCode;
import com.synovan.synovan.services.ApiClient;
import com.fasttrackscript.fasttrackscript.R;

import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Screen that asks the server for an inventory PIN. In legacy mode no first PIN is typed, and the
 * button label switches from generate to show.
 */
public final class PinCodeFragment extends Fragment implements j.a.a.b_2 {

    public static final Companion Companion = new Companion();

    private int inventoryId;
    private boolean legacyPin;
    private e.a.a.c.c_2 subscription;
    private HashMap<Integer, View> viewCache;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Legacy mode hides the first-PIN row and the second-PIN field but keeps their space
        // (INVISIBLE). The second-PIN label collapses (GONE) instead.
        LinearLayout pin1Layout = (LinearLayout) findCachedViewById(ViewIds.pin1_layout);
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
    public void e0(Bundle savedInstanceState) {
        super.e0(savedInstanceState);
        Bundle arguments = n();
        if (arguments != null) {
            // Missing keys fall back to the Bundle defaults, so the id is 0 and legacy mode is
            // off.
            inventoryId = arguments.getInt("inventory_id");
            legacyPin = arguments.getBoolean("legacy_pin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_code, container, false);
    }

    @Override
    public String j() {
        return j.a.a.b_2.a_2.a(this);
    }

    @Override
    public void l0() {
        super.l0();
        clearFindViewByIdCache();
    }

    @Override
    public void m0() {
        super.m0();
        // Read into a local so the null check and the call act on the same reference. It stays
        // null until a request has been sent.
        e.a.a.c.c_2 subscription = this.subscription;
        if (subscription != null) {
            subscription.f();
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
        // A null entry is looked up again on every call. When N() gives null, null is returned and
        // nothing is cached.
        if (view == null) {
            View root = N();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    private void requestPin() {
        String pin;
        if (legacyPin) {
            // Legacy requests always send the fixed pin "0" instead of user input.
            pin = "0";
        } else {
            EditText inventoryPin1 = (EditText) findCachedViewById(ViewIds.inventory_pin1);
            pin = inventoryPin1.getText().toString();
        }
        if (g.t.f_2.g(pin)) {
            return;
        }
        FragmentActivity activity = g();
        // Only the latest request is kept here. A second tap overwrites the earlier one, and m0
        // acts only on this field.
        subscription = ApiClient.Companion.getInstance()
                .requestInventoryPin(new PreferencesStore(activity).getGuid(), inventoryId,
                        DeviceRequest.Companion.getDefault(activity), pin)
                .e(e.a.a.h.a_2.a())
                .b(e.a.a.a.b.b_2.b())
                .c(new e.a.a.e.c_2<InventoryPinCode>() {
                    @Override
                    public final void a(InventoryPinCode code) {
                        ((EditText) findCachedViewById(ViewIds.inventory_pin2)).setText(code.getPin2());
                        // Shows the returned second PIN even in legacy mode, where the field
                        // starts hidden. The type label stays hidden in legacy mode.
                        EditText inventoryPin2 = (EditText) findCachedViewById(ViewIds.inventory_pin2);
                        inventoryPin2.setVisibility(View.VISIBLE);
                        EditText clickablePin2 = (EditText) findCachedViewById(ViewIds.inventory_pin2);
                        clickablePin2.setClickable(true);
                        TextView pinTypeTxt = (TextView) findCachedViewById(ViewIds.pin_type_txt);
                        pinTypeTxt.setText("Type: " + code.getPinType());
                        TextView pinTypeVisibility = (TextView) findCachedViewById(ViewIds.pin_type_txt);
                        pinTypeVisibility.setVisibility(legacyPin ? View.INVISIBLE : View.VISIBLE);
                    }
                }, new e.a.a.e.c_2<Throwable>() {
                    @Override
                    public final void a(Throwable error) {
                        // A toast appears only when the error has a message and an activity is
                        // attached. Logging happens only if the tag is loggable at ERROR, and
                        // "null" is written for an error without a message.
                        String localizedMessage = error.getLocalizedMessage();
                        if (localizedMessage != null) {
                            FragmentActivity hostActivity = PinCodeFragment.this.g();
                            if (hostActivity != null) {
                                Toast toast = Toast.makeText(hostActivity, localizedMessage, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }

                        String logTag = PinCodeFragment.this.j();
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
         * The keys here must match the ones read back in e0. A renamed key silently yields id 0
         * and non-legacy mode.
         */
        public final PinCodeFragment newInstance(int inventoryId, boolean legacyPin) {
            PinCodeFragment fragment = new PinCodeFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("inventory_id", inventoryId);
            arguments.putBoolean("legacy_pin", legacyPin);
            fragment.k1(arguments);
            return fragment;
        }
    }
}
