/*
 * Drives the add-package flows of PackagesActivity under Robolectric against a local HTTP server
 * that holds a tab-separated catalogue and two package manifests. Each flow (by code, from the
 * public list or by QR scan) ends when PrefManager reports the package stored. Reaching that point
 * needs the download service to be run by hand. The error test starts with no server at all, so
 * its first network request cannot connect.
 */
package com.privirex.quickstep.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.privirex.quickstep.android.dialogs.SelectPackageDialog;
import com.privirex.quickstep.android.utils.PrefManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.privirex.quickstep.android.Fixtures.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddPackageTest {

    /**
     * The first row has no code column and is the only one offered in the public list. The second
     * row ends with a code and is reached only through that code.
     */
    private static final String CATALOGUE = "1\tOrg\tPublic tour\t2026-08-01\n2\tOrg\tStaff\t2026-08-01\tCODE\n";

    /**
     * Gives each test a fresh folder for the server's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private PackagesActivity activity;

    @Before
    public void setUp() {
        // Granted before the activity is built, so its storage permission check passes.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(PackagesActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The error test starts its server partway through, so the field may still be null here.
        // Stopping with no delay frees the port for the next test.
        if (server != null)
            server.stop(0);
    }

    private void serve(String catalogue) throws Exception {
        // Both packages serve an empty JSON manifest; only the catalogue text differs between
        // tests.
        server = Fixtures.serve(folder.getRoot(), catalogue, "1/manifest.json", "{}", "2/manifest.json", "{}");
    }

    /** Add, then the dialog's button. */
    private void add(int way) {
        activity.onClickAddPackage(null);
        // The latest dialog is the AddPackageDialog just shown, and way is the id of one of its
        // three buttons.
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
    }

    private void enterCode(String code) {
        add(R.id.enter_code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code)).setText(code);
        dialog.findViewById(R.id.okay).performClick();
    }

    private void waitForStored(int id) throws Exception {
        // Each poll first runs any queued download service, since Robolectric does not start them,
        // then checks whether the package has been stored.
        Fixtures.waitFor(() -> {
            Fixtures.runServices();
            return PrefManager.getInstance(app()).getStoredPackage(id) != null;
        });
    }

    @Test
    public void codeDownloadsThePackagesItOpens() throws Exception {
        serve(CATALOGUE);
        // The spaces around the code must be trimmed for it to match the catalogue row.
        enterCode(" CODE ");

        waitForStored(2);
        // The stored name comes from the title column of the catalogue row.
        assertEquals("Staff", PrefManager.getInstance(app()).getStoredPackage(2).getPackageName());
    }

    @Test
    public void publicListShowsOrganizationsThenPackagesAndDownloadsTheChosenOne() throws Exception {
        serve(CATALOGUE);
        add(R.id.public_packages);
        // The list loads in the background, so the test waits until the selection dialog replaces
        // the add dialog.
        Fixtures.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectPackageDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner organizations = dialog.findViewById(R.id.organizations);
        // Two entries: a placeholder at position 0 and the only organization at position 1.
        assertEquals(2, organizations.getCount());
        organizations.setSelection(1);
        // The packages spinner stays hidden until a real organization is chosen.
        Fixtures.waitFor(() -> dialog.findViewById(R.id.packages).isShown());
        Spinner packages = dialog.findViewById(R.id.packages);
        assertEquals("Public tour", packages.getAdapter().getItem(1).toString());
        // Only the public row follows the placeholder; the package reached by code is left out.
        assertEquals(2, packages.getCount());
        packages.setSelection(1);
        // The okay button appears only after a real package is picked.
        Fixtures.waitFor(() -> dialog.findViewById(R.id.okay).isShown());

        // Going back to the placeholder hides the button again, and choosing anew starts over.
        organizations.setSelection(0);
        Fixtures.waitFor(() -> !dialog.findViewById(R.id.okay).isShown() && !packages.isShown());
        organizations.setSelection(1);
        Fixtures.waitFor(() -> packages.isShown());
        // Choosing the organization again resets the packages spinner to its placeholder.
        assertEquals(0, packages.getSelectedItemPosition());
        assertFalse(dialog.findViewById(R.id.okay).isShown());
        packages.setSelection(1);
        Fixtures.waitFor(() -> dialog.findViewById(R.id.okay).isShown());
        dialog.findViewById(R.id.okay).performClick();

        waitForStored(1);
    }

    @Test
    public void scannedCodeDownloadsThePackagesItOpens() throws Exception {
        serve(CATALOGUE);
        add(R.id.scan_code);
        // Choosing scan first asks for the camera permission instead of opening the scanner.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Simulates the user granting the request; grant result 0 is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(12, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);

        // Hands back the result the capture screen would give, with the code in SCAN_RESULT.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CODE"));
        waitForStored(2);
    }

    @Test
    public void errorsShowTheirMessages() throws Exception {
        // A blank code is rejected with a toast straight away, without any network call.
        enterCode("  ");
        assertEquals(activity.getString(R.string.enter_code_please), ShadowToast.getTextOfLatestToast());

        // No server is running yet, so the public list request fails to connect.
        add(R.id.public_packages);
        waitForToast(R.string.failed_to_connect);

        // This catalogue holds only a package reached by code, so an unknown code is not found and
        // the public list is empty.
        serve("2\tOrg\tStaff\t2026-08-01\tCODE\n");
        enterCode("NONE");
        waitForToast(R.string.package_not_found);

        add(R.id.public_packages);
        waitForToast(R.string.no_public_packages);
    }

    private void waitForToast(int message) throws Exception {
        // Waits for the exact toast text, then checks that the failed attempt stored no package.
        Fixtures.waitFor(() -> activity.getString(message).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(PrefManager.getInstance(app()).getPackages().isEmpty());
    }
}
