/*
 * Error handler for the deny call started by RequestActions: whatever the failure, it shows one
 * short fixed-text toast on the context given at construction.
 */
package com.synovan.synovan;

import android.content.Context;
import android.widget.Toast;

final class DenyErrorCallback implements io.reactivex.rxjava3.functions.Consumer<Throwable> {
    final Context context;

    DenyErrorCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void accept(Throwable t) {
        // The throwable's details are not shown.
        Toast toast = Toast.makeText(context, "Error denying request", Toast.LENGTH_SHORT);
        toast.show();
    }
}
