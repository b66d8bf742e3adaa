/*
 * Builds a package's home screen from its manifest. It sets the title, stores the package colors
 * in PrefManager and fills one button for each optional section. It also shows the instruction
 * text and loads the logo and splash images from the extracted package folder. Clicks lead to the
 * videos, documents and support screens.
 */
package com.privirex.quickstep.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privirex.quickstep.android.utils.FileUtils;
import com.privirex.quickstep.android.utils.PrefManager;
import com.privirex.quickstep.android.utils.ViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AbstractAssetsDependentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the base class's onPostCreate calls initializeViews, which looks up these
        // views.
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initializeViews(String data) throws JSONException {
        JSONObject json = new JSONObject(data);

        setTitle(json.getString("appTitle"));
        // The colors are saved before the buttons are styled, because the buttons read the
        // secondary color back from PrefManager. Color.parseColor throws IllegalArgumentException
        // for an unparsable value, which the base class reports like a JSONException.
        PrefManager.getInstance(this).setPrimaryColor(Color.parseColor(json.getString("appPrimaryColor")));
        PrefManager.getInstance(this).setSecondaryColor(Color.parseColor(json.getString("appSecondaryColor")));

        Button videosButton = (Button) findViewById(R.id.videos_button);
        Button documentsButton = (Button) findViewById(R.id.documents_button);
        Button supportButton = (Button) findViewById(R.id.support_button);

        // isNull is true both when the key is absent and when it holds JSON null, and either case
        // hides the button. If the object is present but has no title, getString throws and the
        // error dialog is shown.
        if (json.isNull("videoActivity")) {
            videosButton.setVisibility(View.GONE);
        } else {
            videosButton.setText(json.getJSONObject("videoActivity").getString("videoActionTitle"));
            // Each visible button gets a selector background built from the secondary color saved
            // just above.
            videosButton.setBackground(ViewHelper.makeSelector(PrefManager.getInstance(this).getSecondaryColor()));
        }

        if (json.isNull("documentActivity")) {
            documentsButton.setVisibility(View.GONE);
        } else {
            documentsButton.setText(json.getJSONObject("documentActivity").getString("documentActionTitle"));
            documentsButton.setBackground(ViewHelper.makeSelector(PrefManager.getInstance(this).getSecondaryColor()));
        }

        if (json.isNull("linksActivity")) {
            supportButton.setVisibility(View.GONE);
        } else {
            supportButton.setText(json.getJSONObject("linksActivity").getString("linksActionTitle"));
            supportButton.setBackground(ViewHelper.makeSelector(PrefManager.getInstance(this).getSecondaryColor()));
        }

        setUpActionBar();

        // The instructions view is hidden when the key is absent, null or an empty string.
        // Otherwise the value is rendered as HTML and tinted with the secondary color.
        if (json.isNull("appInstruction") || TextUtils.isEmpty(json.getString("appInstruction"))) {
            findViewById(R.id.instructions).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.instructions)).setText(Html.fromHtml(json.getString("appInstruction")));
            ((TextView) findViewById(R.id.instructions)).setTextColor(PrefManager.getInstance(this).getSecondaryColor());
        }

        // Only the support button gets its listener in code. The videos and documents handlers
        // below have the public (View) signature used for XML onClick attributes.
        findViewById(R.id.support_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, SupportActivity.class));
            }
        });

        PrefManager prefManager=PrefManager.getInstance(this);
        ImageLoader.getInstance().displayImage("file://" + FileUtils.getDataDir(this, "ExtractLoc/"+prefManager.getPackageId(), prefManager.getPackageStorageDir()).getAbsolutePath() + "/logo.png",
                (ImageView)findViewById(R.id.logo));
        ImageLoader.getInstance().displayImage("file://" + FileUtils.getDataDir(this, "ExtractLoc/"+prefManager.getPackageId(), prefManager.getPackageStorageDir()).getAbsolutePath() + "/splash.png",
                (ImageView)findViewById(R.id.splash_image));
    }

    /**
     * Opens the video section of the current package.
     */
    public void onClickVideos(View view) {
        startActivity(new Intent(this, VideosActivity.class));
    }

    /**
     * Opens the document list of the current package.
     */
    public void onClickDocuments(View view) {
        startActivity(new Intent(this, DocumentsActivity.class));
    }
}
