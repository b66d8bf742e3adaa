/*
 * Tests DownloadHelper end to end against a local server whose package archive holds the files
 * given to Fixtures.serve. It covers three cases: a full download that replaces older files and
 * the cached read, the confirmation asked when the date matches the stored one, and a truncated
 * response that must leave nothing stored. Services are run by hand through Fixtures.runServices.
 */
package com.privirex.quickstep.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.privirex.quickstep.android.utils.AssetsHelper;
import com.privirex.quickstep.android.utils.DownloadHelper;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.privirex.quickstep.android.Fixtures.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private PackagesActivity activity;

    @Before
    public void setUp() throws Exception {
        // The catalogue holds one package, id 7, with two files; the video file serves only to
        // check extraction.
        server = Fixtures.serve(folder.getRoot(), "7\tOrg\tTour\t2026-08-01\n", "7/manifest.json", "{}", "7/videos/1/video.html", "<p>Hi</p>");
        activity = Robolectric.buildActivity(PackagesActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void download(String url, String modified) {
        // Id, organization and name match the catalogue; modified decides whether a replacement is
        // asked about first.
        new DownloadHelper(activity).startDownload(url, 7, "Org", "Tour", modified);
    }

    @Test
    public void downloadsUnzipsStoresAndRefreshesTheList() throws Exception {
        // An older copy, already read once, is replaced and not read back from the cache.
        File manifest = new File(Fixtures.install(7, "Tour", "Org", "manifest.json", "{\"old\": 1}"), "manifest.json");
        // This first read puts the old text into AssetsHelper's cache, so the later read proves
        // the cache was cleared.
        AssetsHelper.readAssetsFile(app(), manifest.getPath());
        download("http://127.0.0.1:" + server.getAddress().getPort() + "/packages/7.zip", "2026-09-01");
        Fixtures.runServices();
        // The stored date changes only once the new copy has been recorded.
        Fixtures.waitFor(() -> "2026-09-01".equals(PrefManager.getInstance(app()).getStoredPackage(7).getDate()));

        File storage = app().getExternalFilesDirs(null)[0];
        assertEquals("{}", AssetsHelper.readAssetsFile(app(), manifest.getPath()));
        assertTrue(new File(storage, "ExtractLoc/7/videos/1/video.html").isFile());
        // The downloaded archive, temp_file on storage 0, is removed after extraction.
        assertFalse(new File(storage, "temp_file").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The list shows a single entry, which means the old record was replaced rather than added
        // to.
        assertEquals(1, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void asksBeforeReplacingTheSameDateAndReplacesAnother() throws Exception {
        Fixtures.install(7, "Tour", "Org");

        // The date equals the installed copy's date, so an AlertDialog asks first and no service
        // starts yet. No port is needed because this test never runs the service.
        download("http://127.0.0.1/packages/7.zip", "2026-08-01");
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof AlertDialog);
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        ((AlertDialog) asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so that the service start gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity.getApplication()).getNextStartedService() != null);

        download("http://127.0.0.1/packages/7.zip", "2026-09-01");
        // A different date starts the service straight away, without a new dialog.
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(activity.getApplication()).getNextStartedService() != null);
    }

    @Test
    public void failedDownloadDismissesTheDialogAndStoresNothing() throws Exception {
        // The response declares 1000 bytes but sends only 10 before closing, so the body ends
        // early and the download fails.
        server.createContext("/cut", exchange -> {
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        download("http://127.0.0.1:" + server.getAddress().getPort() + "/cut", "2026-08-01");
        Fixtures.runServices();
        // Waits until the progress dialog has been shown and then dismissed.
        Fixtures.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        assertNull(PrefManager.getInstance(app()).getStoredPackage(7));

        // A failed replacement has already deleted the old files, so the old entry goes as well.
        Fixtures.install(7, "Tour", "Org");
        // A fresh activity, so its list is built with the reinstalled package and then emptied by
        // the failure.
        PackagesActivity listed = Robolectric.buildActivity(PackagesActivity.class).setup().get();
        download("http://127.0.0.1:" + server.getAddress().getPort() + "/cut", "2026-09-01");
        Fixtures.runServices();
        Fixtures.waitFor(() -> PrefManager.getInstance(app()).getStoredPackage(7) == null);
        assertEquals(0, ((ListView) listed.findViewById(R.id.list)).getAdapter().getCount());
    }
}
