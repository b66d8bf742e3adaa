/*
 * Reads the "videoActivity" section of the JSON string passed to initializeViews, sets the title
 * from it and shows its "videos" array as groups in an ExpandableListView through VideosAdapter.
 * Tapping a group opens VideoViewActivity directly only when the video has no time points; groups
 * with points expand to list them instead.
 */
package com.privirex.quickstep.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privirex.quickstep.android.adapters.VideosAdapter;
import com.privirex.quickstep.android.model.Video;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Videos activity.
 *
 */
public class VideosActivity extends AbstractAssetsDependentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initializeViews finds R.id.list in this layout, so the layout has to be set before that
        // method runs.
        setContentView(R.layout.exp_list_view);
    }

    @Override
    protected void initializeViews(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("videoActivity");

        setTitle(jsonObject.getString("title"));

        // The TypeToken keeps the generic List<Video> type for Gson, which erasure would otherwise
        // lose.
        List<Video> videos = new Gson().fromJson(jsonObject.getJSONArray("videos").toString(),
                new TypeToken<List<Video>>() {}.getType());

        ExpandableListView listView = (ExpandableListView)findViewById(R.id.list);

        final VideosAdapter adapter = new VideosAdapter(this, videos);

        listView.setAdapter(adapter);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // The video is read from the adapter's own list, so groupPosition indexes the same
                // order that is on screen.
                Video video = adapter.getVideos().get(groupPosition);
                // A null or empty points list means there are no child rows to expand, so the tap
                // opens the video instead.
                if  (video.getPoints() == null || video.getPoints().size() == 0) {
                    startActivity(new Intent(VideosActivity.this, VideoViewActivity.class)
                            .putExtra(VideoViewActivity.VIDEO_ID, video.getId())
                            .putExtra(VideoViewActivity.VIDEO_TITLE, video.getTitle())
                    );
                }

                // Returning false lets the list run its default expand and collapse for groups
                // that have points.
                return false;
            }
        });
    }


}
