package com.synovan.synovan;

import android.content.Context;
import android.widget.Toast;

final class DenyErrorCallback<T> implements io.reactivex.rxjava3.functions.Consumer<Throwable> {
    final Context context;

    DenyErrorCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void accept(Throwable t) {
        // Duration 0 is Toast.LENGTH_SHORT; the throwable's details are not shown.
        Toast toast = Toast.makeText(context, "Error denying request", 0);
        toast.show();
    }
}
