package com.talsalio.viralbooster.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talsalio.viralbooster.R;

public class FaqActivity extends c {
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.a(toolbar);
        if (this.g() != null) {
            android.support.v7.app.a_2 actionBar = this.g();
            actionBar.b(true);
            actionBar.a(getString(R.string.faq));
        }

        int titleColor = Build.VERSION.SDK_INT >= 23 ? this.getColor(android.R.color.white) : android.support.v4.a.b_2.c(this, android.R.color.white);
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
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
