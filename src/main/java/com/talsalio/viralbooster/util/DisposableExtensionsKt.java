/*
 * Adds a Disposable to a CompositeDisposable, so that disposing or clearing the composite also
 * disposes it.
 */
package com.talsalio.viralbooster.util;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class DisposableExtensionsKt {
  public static final void addTo(Disposable $receiver, CompositeDisposable compositeDisposable) {
    compositeDisposable.add($receiver);
  }
}
