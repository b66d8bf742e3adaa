package com.privirex.quickstep.android;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privirex.quickstep.android.utils.AssetsHelper;
import com.privirex.quickstep.android.utils.PrefManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.privirex.quickstep.android.Fixtures.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageHomeTest {

    /** Taps the only package of the list, as a user opens it. */
    private MainActivity open() {
        PackagesActivity packages = Robolectric.buildActivity(PackagesActivity.class).setup().get();
        ListView list = packages.findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(packages).getNextStartedActivity()).setup().get();
    }

    private static String startedClass(MainActivity home, int button) {
        home.findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsTheManifestsTitleColorsSectionsAndImages() throws Exception {
        Fixtures.install(5, "Tour", "Org", "manifest.json", Fixtures.MANIFEST, "logo.png", "png");
        MainActivity home = open();

        assertEquals("Tour", home.getTitle().toString());
        assertEquals(Color.parseColor("#00695C"), PrefManager.getInstance(app()).getPrimaryColor());
        assertEquals(Color.parseColor("#00897B"), PrefManager.getInstance(app()).getSecondaryColor());
        assertEquals("Watch", ((Button) home.findViewById(R.id.videos_button)).getText().toString());
        assertEquals("Read", ((Button) home.findViewById(R.id.documents_button)).getText().toString());
        assertEquals("Help", ((Button) home.findViewById(R.id.support_button)).getText().toString());
        TextView instructions = home.findViewById(R.id.instructions);
        assertEquals("Start here", instructions.getText().toString());
        assertEquals(Color.parseColor("#00897B"), instructions.getCurrentTextColor());
        Fixtures.waitFor(() -> ((ImageView) home.findViewById(R.id.logo)).getDrawable() != null);

        assertEquals(VideosActivity.class.getName(), startedClass(home, R.id.videos_button));
        assertEquals(DocumentsActivity.class.getName(), startedClass(home, R.id.documents_button));
        assertEquals(SupportActivity.class.getName(), startedClass(home, R.id.support_button));
    }

    @Test
    public void absentSectionsAndInstructionsAreHidden() throws Exception {
        Fixtures.install(5, "Tour", "Org", "manifest.json",
                "{\"appTitle\": \"Bare\", \"appPrimaryColor\": \"#000000\", \"appSecondaryColor\": \"#111111\", \"appInstruction\": \"\"}");
        MainActivity home = open();

        for (int id : new int[]{R.id.videos_button, R.id.documents_button, R.id.support_button, R.id.instructions})
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
    }

    @Test
    public void missingBrokenOrUnparsableManifestShowsTheErrorDialogWhoseOkayCloses() throws Exception {
        File files = Fixtures.install(5, "Tour", "Org");
        for (String manifest : new String[]{null, "{\"appTitle\": ", "{\"appTitle\": \"Tour\", \"appPrimaryColor\": \"sea green\", \"appSecondaryColor\": \"#111111\"}"}) {
            if (manifest != null)
                Fixtures.write(files, "manifest.json", manifest);
            AssetsHelper.clearCache();
            MainActivity home = open();

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.isFinishing());
        }
    }
}
