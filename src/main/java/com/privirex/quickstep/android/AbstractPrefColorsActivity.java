/*
 * Gives every screen an action bar tinted with the primary color stored in PrefManager, plus an up
 * arrow that acts like the back button. Subclasses go through onCreate first and may call
 * setUpActionBar again later to repaint the bar from the stored color.
 */
package com.privirex.quickstep.android;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.privirex.quickstep.android.utils.PrefManager;

/**
 * Base of every screen: the action bar takes the primary color saved in PrefManager and shows the
 * up arrow, which goes back.
 */
public abstract class AbstractPrefColorsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar is tinted before the up arrow is enabled. Both steps are skipped when the theme
        // gives no support action bar.
        setUpActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Called again once a package's colors have been saved.
     */
    protected void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setBackgroundDrawable(new ColorDrawable(PrefManager.getInstance(this).getPrimaryColor()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow reports. Returning true marks the tap as
        // handled, so it is not passed on.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
