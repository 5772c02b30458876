/*
 * Stateless click handler, shared through one static instance, that cancels the clicked dialog;
 * the deny-reason dialog uses it for its cancel button.
 */
package com.synovan.synovan;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public static final CancelDialogClickListener instance = new CancelDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
