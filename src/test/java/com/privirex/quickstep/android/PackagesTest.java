package com.privirex.quickstep.android;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.privirex.quickstep.android.model.StoredPackage;
import com.privirex.quickstep.android.utils.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.privirex.quickstep.android.Fixtures.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

    /** A device with a second external storage volume, which Robolectric has not. */
    private static File[] twoDirs(File[] dirs) {
        return new File[]{dirs[0], new File(dirs[0].getParentFile(), "sdcard1")};
    }

    public static class TwoDirsPackagesActivity extends PackagesActivity {
        @Override
        public File[] getExternalFilesDirs(String type) {
            return twoDirs(super.getExternalFilesDirs(type));
        }
    }

    public static class TwoDirsSettingsActivity extends SettingsActivity {
        @Override
        public File[] getExternalFilesDirs(String type) {
            return twoDirs(super.getExternalFilesDirs(type));
        }
    }

    private static String name(ListView list, int position, int view) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
    }

    @Test
    public void listShowsStoredPackagesSortedByNameOrOrganization() throws Exception {
        Fixtures.install(1, "Beta", "Acme");
        Fixtures.install(2, "Alpha", "Zenith");
        PackagesActivity activity = Robolectric.buildActivity(PackagesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);

        assertEquals("Alpha", name(list, 0, R.id.package_name));
        TextView organization = list.getAdapter().getView(0, null, list).findViewById(R.id.organization_name);
        assertEquals("Zenith", organization.getText().toString());
        assertEquals(PrefManager.getInstance(app()).getSecondaryColor(), organization.getCurrentTextColor());

        ((Spinner) activity.findViewById(R.id.sort_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Acme", name(list, 0, R.id.organization_name));
    }

    @Test
    public void longPressAndYesDeletesFilesEntryAndRow() throws Exception {
        File files = Fixtures.install(1, "Beta", "Acme", "manifest.json", "{}");
        Fixtures.install(2, "Alpha", "Zenith");
        PackagesActivity activity = Robolectric.buildActivity(PackagesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(files.exists());
        assertEquals(new StoredPackage(2), PrefManager.getInstance(app()).getPackages().get(0));
        assertEquals(1, PrefManager.getInstance(app()).getPackages().size());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Alpha", name(list, 0, R.id.package_name));
    }

    @Test
    public void severalStorageDirsAreChosenFirstAndChangedInSettings() {
        PackagesActivity activity = Robolectric.buildActivity(TwoDirsPackagesActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(2, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PrefManager.getInstance(app()).getExternalDir());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(TwoDirsSettingsActivity.class).setup().get();
        RadioGroup radios = settings.findViewById(R.id.radios);
        assertEquals(2, radios.getChildCount());
        assertTrue(((RadioButton) radios.getChildAt(1)).isChecked());
        radios.getChildAt(0).performClick();
        assertEquals(0, PrefManager.getInstance(app()).getExternalDir());

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
