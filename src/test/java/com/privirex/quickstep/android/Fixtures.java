/*
 * Shared test helpers. install writes package files on storage 0 and records the package in
 * PrefManager as selected. serve writes a catalogue and package files into a folder and starts
 * ContentServer on the port of Constants.SERVER_URL. runServices and waitFor drive background
 * work, because tests must start queued services and pump the main looper themselves.
 */
package com.privirex.quickstep.android;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.privirex.quickstep.android.model.StoredPackage;
import com.privirex.quickstep.android.service.FileDownloadService;
import com.privirex.quickstep.android.utils.Constants;
import com.privirex.quickstep.android.utils.FileUtils;
import com.privirex.quickstep.android.utils.PrefManager;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: packages on storage, the content server stand-in, and waiting for background work.
 */
final class Fixtures {

    /**
     * One manifest shared by several tests: two videos (only the first has a time point), one
     * document with id 3, and email, phone and web links in that order.
     */
    static final String MANIFEST = """
            {"appTitle": "Tour", "appPrimaryColor": "#00695C", "appSecondaryColor": "#00897B",
             "appInstruction": "<b>Start</b> here",
             "videoActivity": {"videoActionTitle": "Watch", "title": "Tour videos", "videos": [
               {"id": 1, "title": "Walk", "points": [{"title": "Door", "timestamp": "00:01:05"}]},
               {"id": 2, "title": "Safety"}]},
             "documentActivity": {"documentActionTitle": "Read", "documents": [{"id": 3, "filename": "guide.pdf"}]},
             "linksActivity": {"linksActionTitle": "Help", "links": [{"type": "email", "link": "help@example.com"},
               {"type": "phone", "link": "+100"}, {"type": "web", "link": "https://example.com"}]}}""";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Writes files (path, text, ...) as package id on storage 0, stores it and selects it, as a
     * tap in the package list does.
     */
    static File install(int id, String name, String organization, String... files) throws IOException {
        // Files go into ExtractLoc/<id>, the folder the app reads a package from.
        File dir = write(FileUtils.getDataDir(app(), "ExtractLoc/" + id, 0), files);
        PrefManager prefs = PrefManager.getInstance(app());
        // The stored date is fixed, so a download with the same modified value triggers the
        // replacement question.
        prefs.addPackage(new StoredPackage(id, name, organization, "2026-08-01", 0));
        prefs.setExternalDir(0);
        prefs.setPackageId(id);
        prefs.setPackageStorageDir(0);
        return dir;
    }

    static File write(File dir, String... files) throws IOException {
        // files must hold path and text pairs; an odd count runs past the end on its last path.
        for (int i = 0; i < files.length; i += 2) {
            File file = new File(dir, files[i]);
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), files[i + 1]);
        }
        return dir;
    }

    /**
     * The content server stand-in at Constants.SERVER_URL, serving catalogue.tsv and the package
     * files (path, text, ...) given.
     */
    static HttpServer serve(File catalogue, String tsv, String... files) throws IOException {
        write(catalogue, files);
        Files.writeString(new File(catalogue, "catalogue.tsv").toPath(), tsv);
        // The port comes from the app's own server URL, so the app's requests reach this server
        // without any change.
        return ContentServer.start(URI.create(Constants.SERVER_URL).getPort(), catalogue);
    }

    /**
     * Runs the services started so far, as Android would.
     */
    static void runServices() {
        Intent intent;
        // Drains every queued start intent, running each one through create and startCommand as
        // the system would.
        while ((intent = shadowOf(app()).getNextStartedService()) != null)
            Robolectric.buildService(FileDownloadService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Runs the main looper until the condition holds, while background threads work.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms and idles the main looper so posted callbacks run. It fails after 1000
        // tries, about ten seconds plus idle time.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000)
                fail("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
