/*
 * Runs at application start, before any activity is created: it calls aa.a with this context,
 * initializes Mobile Ads, then turns on Firebase Realtime Database disk persistence.
 */
package com.talsalio.viralbooster;

import android.app.Application;

import com.c.a.aa;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.FirebaseDatabase;

public class MyApplication extends Application {

    @Override public void onCreate() {
        super.onCreate();
        aa.a(this, "YOUR_APP_ID");
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // Firebase accepts this setting only before the database instance is first used, so it
        // stays here at startup.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

    }
}
