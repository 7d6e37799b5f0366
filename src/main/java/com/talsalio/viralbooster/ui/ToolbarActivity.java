/*
 * Base for screens with a toolbar. onCreate sets the subclass layout, installs the view with id
 * toolbar as the action bar titled by getToolbarTitle, then calls prepareViews, loadData,
 * bindListeners and onInitialized in that order. Subclasses supply the layout and title and may
 * override the empty hooks. The up button appears only when isHomeAsUpEnabled returns true, and
 * selecting home goes through onBackPressed.
 */
package com.talsalio.viralbooster.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talsalio.viralbooster.R;

public abstract class ToolbarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setupToolbar(getToolbarTitle());
        prepareViews();
        loadData();
        bindListeners();
        onInitialized();

    }



    private void setupToolbar(String toolbarTitle) {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar((toolbar));
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(toolbarTitle);
            if (isHomeAsUpEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    protected abstract int getLayoutResId();

    protected void prepareViews() {

    }



    protected void loadData() {

    }

    protected abstract String getToolbarTitle();

    protected void bindListeners() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }

    protected void onInitialized(){

    }
}
