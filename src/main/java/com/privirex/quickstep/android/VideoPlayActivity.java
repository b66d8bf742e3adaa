/*
 * Plays one video of the selected package. It reads the video id from the intent, builds the file
 * path under the package's extracted folder on its chosen storage, and seeks to an optional time
 * point before starting playback.
 */
package com.privirex.quickstep.android;

import android.os.Bundle;
import android.widget.Toast;
import android.widget.VideoView;

import com.privirex.quickstep.android.utils.FileUtils;
import com.privirex.quickstep.android.utils.PrefManager;
import com.privirex.quickstep.android.utils.Utils;

/**
 * Plays videos/<id>/video.mp4 of the selected package, from TIME_POINT when one is given.
 */
public class VideoPlayActivity extends AbstractPrefColorsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        int videoId = getIntent().getIntExtra(VideoViewActivity.VIDEO_ID, -1);
        // -1 is the default when no id extra was passed. The screen then shows a toast and closes
        // instead of trying to play a path that cannot exist.
        if (videoId == -1) {
            Toast.makeText(this, "Video data not found", Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }

        VideoView videoView = (VideoView) findViewById(R.id.video);
        // For example, package 7 on storage 0 with video 1 gives <external files dir
        // 0>/ExtractLoc/7/videos/1/video.mp4. getDataDir creates the package folder if it is
        // missing.
        videoView.setVideoPath(FileUtils.getDataDir(this, "ExtractLoc/" + PrefManager.getInstance(this).getPackageId(),
                PrefManager.getInstance(this).getPackageStorageDir()).getAbsolutePath() + "/videos/" + videoId + "/video.mp4");

        String timePoint = getIntent().getStringExtra(VideoViewActivity.TIME_POINT);
        // Without the extra, playback starts at the beginning. seekTo takes an int, so the value
        // from Utils.getTimePoint is narrowed.
        if (timePoint != null)
            videoView.seekTo((int) Utils.getTimePoint(timePoint));
        videoView.start();
    }
}
