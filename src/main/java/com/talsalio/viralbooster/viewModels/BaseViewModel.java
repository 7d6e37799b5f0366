package com.talsalio.viralbooster.viewModels;

import a.a.b.a_2;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

public class BaseViewModel extends AndroidViewModel {
    protected a_2 disposables = new a_2();

    public BaseViewModel(Application application) {
        super(application);
    }

    // called when the view model is cleared; disposes pending subscriptions
    @Override
    protected void b() {
        super.b();
        if (disposables != null) {
            disposables.a();
        }
    }

}
