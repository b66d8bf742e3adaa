/*
 * Shows Video objects in a two-level list: each video is a group and each of its time points is a
 * child row numbered from 1. Tapping a group's title opens VideoViewActivity for that video, and
 * tapping a child opens VideoPlayActivity with the video id and that point's timestamp. The
 * secondary color comes from PrefManager once, in the constructor, and is applied when rows are
 * first inflated.
 */
package com.privirex.quickstep.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;
import com.privirex.quickstep.android.R;
import com.privirex.quickstep.android.VideoPlayActivity;
import com.privirex.quickstep.android.VideoViewActivity;
import com.privirex.quickstep.android.model.Video;
import com.privirex.quickstep.android.utils.PrefManager;

import java.util.List;

public class VideosAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, not copied; VideosActivity reads it back through getVideos so that its
     * click positions match these groups.
     */
    private List<Video> videos;

    private Context mContext;

    /**
     * Read only once, so a later change to the preference does not reach rows of this adapter.
     */
    private int secondaryColor;

    public VideosAdapter(Context context, List<Video> videos) {
        this.mContext = context;
        this.videos = videos;
        secondaryColor = PrefManager.getInstance(context).getSecondaryColor();
    }

    public List<Video> getVideos() {
        return videos;
    }

    @Override
    public int getGroupCount() {
        return videos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null points list counts as zero children, so such a group shows no indicator and
        // cannot expand.
        return videos.get(groupPosition).getPoints() == null ? 0 : videos.get(groupPosition).getPoints().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return videos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Calls getPoints().get directly, so it relies on childPosition staying below
        // getChildrenCount, which is 0 when points is null.
        return videos.get(groupPosition).getPoints().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids: group 2 has id 2, and children of any group are numbered 0, 1, 2
        // and so on.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.item_video_group, null);

            // The background is colored only on inflation; recycled views keep it, since the color
            // stays fixed for this adapter.
            convertView.findViewById(R.id.background).setBackgroundColor(secondaryColor);
        }

        IconicsImageView indicator = (IconicsImageView) convertView.findViewById(R.id.indicator);

        // Only groups with points get a chevron, down when expanded and right when collapsed;
        // INVISIBLE rather than GONE keeps the space so titles stay lined up.
        if (getChildrenCount(groupPosition) > 0) {
            indicator.setIcon(isExpanded ? FontAwesome.Icon.faw_chevron_down : FontAwesome.Icon.faw_chevron_right);
            indicator.setVisibility(View.VISIBLE);
            indicator.setColor(Color.WHITE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }

        ((TextView)convertView.findViewById(R.id.name)).setText(videos.get(groupPosition).getTitle());

        // The listener is set again on every bind so a recycled view opens the video at its
        // current groupPosition; taps on the title are handled here, so even a video with points
        // opens its description from the title.
        convertView.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Video video = videos.get(groupPosition);
                mContext.startActivity(new Intent(mContext, VideoViewActivity.class)
                        .putExtra(VideoViewActivity.VIDEO_ID, video.getId())
                        .putExtra(VideoViewActivity.VIDEO_TITLE, video.getTitle())
                );
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.item_video_child, null);

            ((TextView)convertView.findViewById(R.id.position)).setTextColor(secondaryColor);
            ((TextView)convertView.findViewById(R.id.name)).setTextColor(secondaryColor);
        }

        ((TextView)convertView.findViewById(R.id.position)).
                setText(mContext.getString(R.string.video_child_position, childPosition + 1));
        ((TextView)convertView.findViewById(R.id.name)).
                setText(videos.get(groupPosition).getPoints().get(childPosition).getTitle());
        // The whole child row is clickable, and the point's timestamp is sent as TIME_POINT so
        // playback can start at that point.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Video video = videos.get(groupPosition);
                mContext.startActivity(new Intent(mContext, VideoPlayActivity.class)
                        .putExtra(VideoViewActivity.VIDEO_ID, video.getId())
                        .putExtra(VideoViewActivity.TIME_POINT,
                                video.getPoints().get(childPosition).getTimestamp())
                );
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive selection and clicks.
        return true;
    }
}
