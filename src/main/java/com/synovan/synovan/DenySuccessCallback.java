/*
 * Success handler for the deny call: the response is not inspected at all, and the optional
 * callback runs only when one was supplied, otherwise nothing happens.
 */
package com.synovan.synovan;

import retrofit2.Response;

import kotlin.jvm.functions.Function0;

final class DenySuccessCallback implements io.reactivex.rxjava3.functions.Consumer<Response<Void>> {
    final Function0 callback;

    DenySuccessCallback(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Response<Void> response) {
        Function0 action = this.callback;
        if (action != null) {
            action.invoke();
        }
    }
}
