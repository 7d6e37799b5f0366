/*
 * Launch screen that routes by Firebase sign-in state: a signed-in user goes to
 * IntermediateScreenActivity and anyone else to MainActivity. The splash then finishes, so it is
 * not kept on the back stack.
 */
package com.talsalio.viralbooster.ui.initialScreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.talsalio.viralbooster.ui.MainActivity;
import com.google.firebase.auth.FirebaseAuth;

public final class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before any content is added, hence before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Intent intent = auth.getCurrentUser() != null ? new Intent(this, IntermediateScreenActivity.class) : new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
