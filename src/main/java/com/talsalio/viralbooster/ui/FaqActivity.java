/*
 * Shows a static FAQ layout under a toolbar with a white title, whose up arrow acts like the back
 * button.
 */
package com.talsalio.viralbooster.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talsalio.viralbooster.R;

public class FaqActivity extends AppCompatActivity {
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.faq));
        }

        // Context.getColor exists from API 23; older versions go through ContextCompat for the
        // same white value.
        int titleColor = Build.VERSION.SDK_INT >= 23 ? this.getColor(android.R.color.white) : android.support.v4.content.ContextCompat.getColor(this, android.R.color.white);
        toolbar.setTitleTextColor(titleColor);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back; the call still falls through to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
