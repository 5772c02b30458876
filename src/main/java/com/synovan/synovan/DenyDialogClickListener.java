/*
 * Confirm-button handler of the deny-reason dialog: on click it reads the text typed so far, sends
 * the deny call through RequestActions using the GUID stored in preferences, then dismisses the
 * dialog. The call runs asynchronously, so the dialog closes without waiting for the server's
 * answer.
 */
package com.synovan.synovan;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.functions.Function0;

final class DenyDialogClickListener implements DialogInterface.OnClickListener {
    final EditText text;
    final String requestId;
    final Context context;
    final boolean notify;
    final Function0 callback;

    DenyDialogClickListener(EditText text, String requestId, Context context, boolean notify, Function0 callback) {
        this.text = text;
        this.requestId = requestId;
        this.context = context;
        this.notify = notify;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String reason = text.getText().toString();
        RequestActions.Companion.denyRequest(requestId, new PreferencesStore(context).getGuid(), reason, notify, context, callback);
        dialog.dismiss();
    }
}
