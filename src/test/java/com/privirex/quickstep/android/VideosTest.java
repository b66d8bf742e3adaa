package com.privirex.quickstep.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.privirex.quickstep.android.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private VideosActivity videos;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        Fixtures.install(5, "Tour", "Org", "manifest.json", Fixtures.MANIFEST, "videos/1/video.html", "<p>Walk 100% through #1, café</p>");
        videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
        list = videos.findViewById(R.id.list);
    }

    private Intent started(Class<? extends Activity> screen) {
        Intent intent = shadowOf(videos).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listShowsVideosWithTheirPointsAndOpensThem() {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("Tour videos", videos.getTitle().toString());
        assertEquals(2, adapter.getGroupCount());
        View walk = adapter.getGroupView(0, false, null, list);
        assertEquals("Walk", ((TextView) walk.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, walk.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getGroupView(1, false, null, list).findViewById(R.id.indicator).getVisibility());

        // A group with points expands; one without opens its page.
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        assertNull(shadowOf(videos).getNextStartedActivity());
        list.performItemClick(null, 2, 1);
        assertEquals(2, started(VideoViewActivity.class).getIntExtra(VideoViewActivity.VIDEO_ID, -1));

        walk.findViewById(R.id.name).performClick();
        assertEquals(1, started(VideoViewActivity.class).getIntExtra(VideoViewActivity.VIDEO_ID, -1));

        View door = adapter.getChildView(0, 0, true, null, list);
        assertEquals("1.", ((TextView) door.findViewById(R.id.position)).getText().toString());
        assertEquals("Door", ((TextView) door.findViewById(R.id.name)).getText().toString());
        door.performClick();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started(VideoPlayActivity.class)).setup().get();
        VideoView video = player.findViewById(R.id.video);
        assertTrue(((ShadowVideoView) shadowOf(video)).getVideoPath().endsWith("/ExtractLoc/5/videos/1/video.mp4"));
        assertEquals(65000, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, ((ShadowVideoView) shadowOf(video)).getCurrentVideoState());
    }

    @Test
    public void videoPageShowsTheDescriptionAndPlayStartsFromTheBeginning() {
        VideoViewActivity page = Robolectric.buildActivity(VideoViewActivity.class, new Intent()
                .putExtra(VideoViewActivity.VIDEO_ID, 1).putExtra(VideoViewActivity.VIDEO_TITLE, "Walk")).setup().get();
        assertEquals("Walk", page.getTitle().toString());
        ShadowWebView.LoadDataWithBaseURL description = ((ShadowWebView) shadowOf((WebView) page.findViewById(R.id.video_description))).getLastLoadDataWithBaseURL();
        // Given as plain UTF-8 HTML, so "%", "#" and "é" are read as they are written.
        assertEquals("<p>Walk 100% through #1, café</p>", description.data);
        assertEquals("text/html", description.mimeType);
        assertEquals("utf-8", description.encoding);

        page.onClickPlay(null);
        Intent play = shadowOf(page).getNextStartedActivity();
        VideoView video = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get().findViewById(R.id.video);
        assertTrue(((ShadowVideoView) shadowOf(video)).getVideoPath().endsWith("/videos/1/video.mp4"));
        assertEquals(0, video.getCurrentPosition());
    }

    @Test
    public void videoScreensWithoutIdToastAndClose() {
        for (Class<? extends Activity> screen : new Class[]{VideoViewActivity.class, VideoPlayActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals("Video data not found", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void timePointIsParsedAndAMalformedOneIsZero() {
        assertEquals(3723000, Utils.getTimePoint("01:02:03"));
        assertEquals(0, Utils.getTimePoint("01:xx:03"));
        assertEquals(0, Utils.getTimePoint("01:02"));
    }
}
