/*
 * Sends approve and deny calls for a request to the API and builds the dialog that collects a deny
 * reason. Each call runs on the IO scheduler and delivers its outcome on the main thread to the
 * matching success or error callback class. Its subscription then goes into one static
 * CompositeDisposable shared by all callers. The dialog path ends in DenyDialogClickListener,
 * which calls back into denyRequest with the typed reason.
 */
package com.synovan.synovan;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.synovan.synovan.models.DenyRequest;
import com.synovan.synovan.models.DeviceRequest;
import com.synovan.synovan.services.ApiClient;
import com.fasttrackscript.fasttrackscript.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RequestActions {
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so it outlives any single screen; subscriptions added here stay held until the set
     * is cleared or disposed.
     */
    private static final CompositeDisposable disposables = new CompositeDisposable();

    public static final CompositeDisposable getDisposables() {
        return disposables;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Applies the default values of the optional parameters selected by the mask.
        public static void approveRequest$default(Companion companion, String requestId, String guid, Context context, Function0 callback, int mask, Object marker) {
            // Bit 2 selects guid and bit 8 selects callback; e.g. mask 10 (2|8) passes null for
            // both, so approveRequest falls back to the stored GUID and runs no callback.
            companion.approveRequest(requestId, (mask & 2) != 0 ? null : guid, context, (mask & 8) != 0 ? null : callback);
        }

        // Applies the default values of the optional parameters selected by the mask.
        public static void denyRequest$default(Companion companion, String requestId, String guid, String reason, Boolean notifyUser, Context context, Function0 callback, int mask,
                Object marker) {
            // Bits 2, 8 and 0x20 null out guid, notifyUser and callback; e.g. mask 0x22 keeps
            // notifyUser but passes null for guid and callback.
            companion.denyRequest(requestId, (mask & 2) != 0 ? null : guid, reason, (mask & 8) != 0 ? null : notifyUser, context, (mask & 0x20) != 0 ? null : callback);
        }

        public final void approveRequest(String requestId, String guid, Context context, Function0<Unit> callback) {
            // A null guid falls back to the one saved in PreferencesStore; subscribeOn moves the
            // network call off the main thread and observeOn brings the toast or callback back
            // onto it.
            Disposable disposable = ApiClient.Companion.getInstance()
                .approve(guid == null ? new PreferencesStore(context).getGuid() : guid, requestId, DeviceRequest.Companion.default_(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApproveSuccessCallback(callback), new ApproveErrorCallback(context));
            // Keeping the subscription in the shared set lets it be disposed later through
            // getDisposables.
            RequestActions.getDisposables().add(disposable);
        }

        public final void denyRequest(String requestId, String guid, String reason, Boolean notifyUser, Context context, Function0<Unit> callback) {
            Disposable disposable = ApiClient.Companion.getInstance()
                .deny(guid == null ? new PreferencesStore(context).getGuid() : guid, requestId, notifyUser,
                    DenyRequest.Companion.default_(context, reason == null ? "" : reason))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DenySuccessCallback(callback), new DenyErrorCallback(context));
            RequestActions.getDisposables().add(disposable);
        }

        // Asks for a deny reason and denies the request with it on confirmation.
        public final void showDenyReasonDialog(String requestId, boolean notifyUser, Context context, Function0<Unit> callback) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alertDialog);
            builder.setTitle(R.string.deny_reason_title);
            builder.setMessage(R.string.deny_reason_message);
            EditText text = new EditText(context);
            text.setHint(context.getString(R.string.deny_reason_placeholder));
            text.setInputType(InputType.TYPE_CLASS_TEXT);
            text.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            text.setHintTextColor(ContextCompat.getColor(context, android.R.color.secondary_text_dark));
            builder.setView(text);
            // The listener gets the EditText itself, so the reason is read when OK is pressed, not
            // when the dialog is built.
            builder.setPositiveButton(R.string.ok, new DenyDialogClickListener(text, requestId, context, notifyUser, callback));
            // Cancel only closes the dialog; no deny call is made.
            builder.setNegativeButton(R.string.cancel, CancelDialogClickListener.instance);
            builder.show();
            // Focus is requested after show so the field is ready for typing when the dialog
            // appears.
            text.requestFocus();
        }
    }
}
