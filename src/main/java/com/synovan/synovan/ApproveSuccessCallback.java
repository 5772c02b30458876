package com.synovan.synovan;

import k.t;

import kotlin.jvm.functions.Function0;

/**
 * Runs the optional callback after approval; the response itself is ignored.
 */
final class ApproveSuccessCallback<T> implements e.a.a.e.c_2<t<Void>> {
  final Function0 callback;

  ApproveSuccessCallback(Function0 callback) {
    this.callback = callback;
  }

  @Override
  public final void a(t<Void> response) {
    Function0 action = this.callback;
    if (action != null) {
      action.invoke();
    }
  }
}
