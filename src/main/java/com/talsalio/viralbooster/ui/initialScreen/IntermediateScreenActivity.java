/*
 * Gate screen shown after sign-in. It reads the update flags that HomeScreenVm stores from the
 * remote extras node, then either forwards to the home screen or shows an update prompt whose
 * button opens the app's store listing. Both paths finish this activity, so back navigation does
 * not return to it.
 */
package com.talsalio.viralbooster.ui.initialScreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ProgressBar;

import com.talsalio.common.prefs.PreferencesManager;
import com.talsalio.viralbooster.R;
import com.talsalio.viralbooster.ResourceIds;
import com.talsalio.viralbooster.ui.home.HomeScreenActivity;
import com.talsalio.viralbooster.util.ExtensionsKt;

import java.util.HashMap;

public final class IntermediateScreenActivity extends AppCompatActivity {
    /**
     * Created lazily and filled by findCachedView, mapping view ids to views.
     */
    private HashMap viewCache;

    private void openHome() {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        startActivity(intent);
        finish();
    }

    private void showUpdateOption() {
        Group group = (Group) findCachedView(ResourceIds.Id.group_update_option);
        ExtensionsKt.show(group);
        ProgressBar progressBar = (ProgressBar) findCachedView(ResourceIds.Id.progressbar);
        ExtensionsKt.hide(progressBar);
    }

    private void openPlayStore() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.talsalio.viralbooster"));
        // NEW_TASK lets the store page open in its own task; finish then closes the gate screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Looks each id up only once; a null lookup is stored too, but it is retried next time because
     * get returns null.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.content_intermediate_screen);
        ((AppCompatButton) findCachedView(ResourceIds.Id.btn_update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                IntermediateScreenActivity.this.openPlayStore();
            }
        });
        PreferencesManager prefs = PreferencesManager.Companion.getInstance(this);
        // The stored version defaults to 42 and is replaced only by a larger stored value, so i
        // ends at max(stored, 42). For example, stored 45 with force true shows the prompt, while
        // stored 42 or 30 with force true opens home, as does any value with force false.
        int i = 42;
        int i2 = prefs.getPreferences().getInt("latest_version", 42);
        boolean z = prefs.getPreferences().getBoolean("force_update_required", false);
        if (i2 > 42) {
            i = i2;
        }
        // An update is forced only when the published version is newer than 42
        if (z && i > 42) {
            showUpdateOption();
        } else {
            openHome();
        }
    }
}
