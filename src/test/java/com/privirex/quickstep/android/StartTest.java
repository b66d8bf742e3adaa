package com.privirex.quickstep.android;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privirex.quickstep.android.utils.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensThePackageListWithItsEmptyView() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        assertEquals(PackagesActivity.class.getName(), launch.getComponent().getClassName());
        PackagesActivity packages = Robolectric.buildActivity(PackagesActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, packages.findViewById(R.id.empty_list).getVisibility());
        assertEquals(View.GONE, packages.findViewById(R.id.list).getVisibility());
        assertTrue(packages.getTitle().toString().contains("Packages"));
        // One storage dir: chosen without asking.
        assertEquals(0, PrefManager.getInstance(app).getExternalDir());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
