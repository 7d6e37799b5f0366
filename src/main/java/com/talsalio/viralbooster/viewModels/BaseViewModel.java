/*
 * Gives view models one CompositeDisposable that subclasses add their Rx subscriptions to, so
 * clearing the view model disposes every subscription still held.
 */
package com.talsalio.viralbooster.viewModels;

import io.reactivex.disposables.CompositeDisposable;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {
    protected CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel(Application application) {
        super(application);
    }

    // called when the view model is cleared; disposes pending subscriptions
    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null) {
            disposables.dispose();
        }
    }

}
