/*
 * Reads the selected package's manifest.json once the subclass has built its layout, and passes
 * the raw text to initializeViews. The package id and storage directory index come from
 * PrefManager. Subclasses only parse the JSON and fill views. Any failure in reading or parsing
 * goes to the shared error dialog.
 */
package com.privirex.quickstep.android;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.privirex.quickstep.android.utils.AssetsHelper;
import com.privirex.quickstep.android.utils.FileUtils;
import com.privirex.quickstep.android.utils.PrefManager;

import org.json.JSONException;

/**
 * Base for screens built from the selected package's manifest.json. Any JSONException, or an
 * IllegalArgumentException such as an unparsable color, shows a non-cancelable error dialog whose
 * only button finishes the activity.
 */
public abstract class AbstractAssetsDependentActivity extends AbstractPrefColorsActivity {

    /**
     * Runs after onCreate has finished, so the subclass has already called setContentView and
     * initializeViews can find its views with findViewById.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setUpActivity();
    }

    private void setUpActivity() {
        try {
            // The file sits in the data directory "ExtractLoc/<packageId>" on the storage chosen
            // by the saved index. PackagesActivity stores both values when a package row is
            // tapped.
            String data = AssetsHelper.readAssetsFile(this, FileUtils.getDataDir(this, "ExtractLoc/"+PrefManager.getInstance(this).getPackageId(), PrefManager.getInstance(this).getPackageStorageDir()).getAbsolutePath() + "/manifest.json");
            // A null read is turned into a JSONException so that it reaches the same error dialog
            // as malformed JSON.
            if (data == null)
                throw new JSONException("Data corrupted");

            initializeViews(data);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();

            new AlertDialog.Builder(this).setTitle("Error")
                    .setMessage("Application data is corrupted. Please reinstall the package.")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AbstractAssetsDependentActivity.this.finish();
                        }
                    }).show();
        }
    }

    /**
     * The action bar home arrow acts exactly like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Called once per setUpActivity run with the full manifest text. Throwing JSONException or
     * IllegalArgumentException shows the error dialog and then finishes the screen.
     */
    protected abstract void initializeViews(String data) throws JSONException;
}
