/*
 * Checks the documents and support screens against a package installed from the shared MANIFEST
 * plus one PDF file. List rows are read through the adapters, and item taps are followed to the
 * intents they start. The last test covers the toast shown when no app can take a link.
 */
package com.privirex.quickstep.android;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.privirex.quickstep.android.Fixtures.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentsAndSupportTest {

    private File files;

    @Before
    public void setUp() throws Exception {
        // Installs package 5 with the manifest and a small file at documents/3/guide.pdf, matching
        // the document with id 3 in MANIFEST.
        files = Fixtures.install(5, "Tour", "Org", "manifest.json", Fixtures.MANIFEST, "documents/3/guide.pdf", "%PDF");
    }

    /**
     * Builds the row view straight from the adapter; with simple_list_item_1 that view is a
     * TextView.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void documentsListOpensTheTappedDocumentTitledWithItsName() {
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        ListView list = documents.findViewById(R.id.list);
        // The screen title comes from documentActionTitle in the manifest.
        assertEquals("Read", documents.getTitle().toString());
        assertEquals("guide.pdf", row(list, 0));

        list.performItemClick(null, 0, 0);
        // Builds the viewer from the intent that the list tap started, so the extras it carries
        // are what gets tested.
        DocumentViewActivity view = Robolectric.buildActivity(DocumentViewActivity.class,
                shadowOf(documents).getNextStartedActivity()).setup().get();
        assertEquals("guide.pdf", view.getTitle().toString());
        // The PDF view is expected to expose the absolute file path as its content description,
        // which shows which file was opened.
        assertEquals(new File(files, "documents/3/guide.pdf").getAbsolutePath(),
                view.findViewById(R.id.pdfView).getContentDescription().toString());
    }

    @Test
    public void supportLinksStartTheIntentOfTheirType() {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ListView list = support.findViewById(R.id.list);
        assertEquals("Help", support.getTitle().toString());
        assertEquals("help@example.com", row(list, 0));

        list.performItemClick(null, 0, 0);
        // The email tap starts an intent that wraps the send intent under EXTRA_INTENT, so the
        // send intent is read from there.
        Intent email = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"help@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        list.performItemClick(null, 1, 1);
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone link opens the dialler with a tel URI and does not place the call.
        assertEquals(Uri.fromParts("tel", "+100", null), dial.getData());

        list.performItemClick(null, 2, 2);
        Intent web = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.com"), web.getData());
    }

    @Test
    public void linkWithNoAppToHandleItShowsTheToast() {
        // Makes Robolectric check that some activity resolves each started intent, so starting the
        // web link fails.
        shadowOf(app()).checkActivities(true);
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ListView list = support.findViewById(R.id.list);

        list.performItemClick(null, 2, 2);
        assertEquals("Couldn't proceed with data: https://example.com", ShadowToast.getTextOfLatestToast());
    }
}
