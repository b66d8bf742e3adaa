/*
 * Shows one PDF from the selected package's documents folder. The path is built from the
 * DOCUMENT_ID and DOCUMENT_NAME extras that DocumentsActivity sets, plus the package id and
 * storage index saved in PrefManager.
 */
package com.privirex.quickstep.android;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import com.github.barteksc.pdfviewer.PDFView;
import com.privirex.quickstep.android.utils.PrefManager;

import java.io.File;

public class DocumentViewActivity extends AbstractPrefColorsActivity {

    /**
     * Intent extra keys. The id names the document's subfolder and the name is the PDF file inside
     * it.
     */
    public static final String DOCUMENT_ID = "document_id";
    public static final String DOCUMENT_NAME = "document_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_view);

        PDFView pdfView = (PDFView)findViewById(R.id.pdfView);
        // On KitKat and later the saved storage index selects an entry of getExternalFilesDirs.
        // Older versions always use the primary external files dir. The path is, for example,
        // <dir>/ExtractLoc/<packageId>/documents/7/guide.pdf. A missing id extra puts -1 into the
        // path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            pdfView.fromFile(new File(getExternalFilesDirs(null)[PrefManager.getInstance(this).getPackageStorageDir()].getAbsolutePath() + "/ExtractLoc/" + PrefManager.getInstance(this).getPackageId() + "/documents/" + getIntent().getIntExtra(DOCUMENT_ID, -1) + "/" + getIntent().getStringExtra(DOCUMENT_NAME)))
                    .load();
        else
            pdfView.fromFile(new File(getExternalFilesDir(null).getAbsolutePath() + "/ExtractLoc/" + PrefManager.getInstance(this).getPackageId() + "/documents/" + getIntent().getIntExtra(DOCUMENT_ID, -1) + "/" + getIntent().getStringExtra(DOCUMENT_NAME)))
                    .load();

        // The file name from the intent doubles as the screen title.
        setTitle(getIntent().getStringExtra(DOCUMENT_NAME));
    }

    /**
     * The home arrow behaves like back.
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
}
