/*
 * Shows one radio button for each non-null external files dir and checks the one at the saved
 * index. Whenever the checked button changes, its index is saved to PrefManager.
 */
package com.privirex.quickstep.android;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privirex.quickstep.android.utils.PrefManager;

import java.io.File;

public class SettingsActivity extends AbstractPrefColorsActivity {

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        RadioGroup radios = (RadioGroup) findViewById(R.id.radios);

        File[] files = getExternalFilesDirs(null);

        final PrefManager prefManager = PrefManager.getInstance(this);

        int dir = prefManager.getExternalDir();
        // An unset index (-1) is treated as the first dir and saved, so a dir is always checked.
        if (dir == -1) {
            prefManager.setExternalDir(0);
            dir = 0;
        }

        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f != null) {
                RadioButton rb = new RadioButton(this);
                rb.setText(f.getAbsolutePath());
                // Before addView, the child count equals this dir's index among the non-null dirs,
                // which is the same scheme as the PackagesActivity dialog. For example, with [a,
                // null, b] and a saved index of 1, b is checked.
                rb.setChecked(radios.getChildCount() == dir);
                radios.addView(rb);
            }
        }

        radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);
                // indexOfChild returns that same filtered index for the newly checked button.
                prefManager.setExternalDir(group.indexOfChild(radioButton));
            }
        });
    }
}
