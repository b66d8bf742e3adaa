/*
 * Shows one video's title and its HTML description, both chosen by the extras of the intent that
 * started it, and starts VideoPlayActivity when Play is pressed. The description is read from the
 * package's extracted storage folder using the video id, and the id and time point are passed on
 * to the player unchanged.
 */
package com.privirex.quickstep.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.privirex.quickstep.android.utils.AssetsHelper;
import com.privirex.quickstep.android.utils.FileUtils;
import com.privirex.quickstep.android.utils.PrefManager;

/**
 * Video watch activity.
 *
 */
public class VideoViewActivity extends AbstractPrefColorsActivity {
    /**
     * Intent extra keys that VideosActivity and VideosAdapter also use when they start this
     * activity or the player, so senders and readers agree.
     */
    public static final String VIDEO_TITLE = "video_title";
    public static final String VIDEO_ID = "video_id";
    public static final String TIME_POINT = "time_point";

    int videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);

        setTitle(getIntent().getStringExtra(VIDEO_TITLE));
        // -1 marks a missing id, since getIntExtra returns that default when VIDEO_ID is absent.
        videoId = getIntent().getIntExtra(VIDEO_ID, -1);

        if (videoId != -1) {
            // The path is the package data folder under "ExtractLoc/" plus the package id, then
            // /videos/<id>/video.html; for id 3 that ends in /videos/3/video.html.
            String description = AssetsHelper.readAssetsFile(this, FileUtils.getDataDir(this, "ExtractLoc/" + PrefManager
                    .getInstance(this).getPackageId(), PrefManager.getInstance(this).getPackageStorageDir()).
                    getAbsolutePath() + "/videos/" + videoId + "/video.html");

            ((WebView)findViewById(R.id.video_description)).loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
        } else {
            Toast.makeText(this, "Video data not found", Toast.LENGTH_SHORT).show();
            // With no id there is nothing to show, so the screen closes right after the toast.
            onBackPressed();
        }

    }

    public void onClickPlay(View view) {
        // TIME_POINT is copied from this activity's own intent as a string, so when the caller did
        // not set it the player gets null.
        startActivity(new Intent(this, VideoPlayActivity.class)
                        .putExtra(VIDEO_ID, videoId)
                        .putExtra(TIME_POINT, getIntent().getStringExtra(TIME_POINT))
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the action bar acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
