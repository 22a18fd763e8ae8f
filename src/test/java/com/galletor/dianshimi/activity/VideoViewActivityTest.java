/*
 * Checks VideoViewActivity's key handling under Robolectric and reads playback state back through
 * ShadowVideoView. start opens the activity with the URL extra and keeps its video_view. key sends
 * one KeyEvent through dispatchKeyEvent and returns true when the activity consumes it. Play and
 * pause toggle on key up, seeking acts on key down, and other keys fall through.
 */
package com.galletor.dianshimi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.galletor.dianshimi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    private static final String URL = "http://api.example:90/video/harbour-lights/3.mp4";

    private VideoViewActivity activity;
    private VideoView video;

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("URL", URL);
        activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        video = (VideoView) activity.findViewById(R.id.video_view);
    }

    private boolean key(int action, int code) {
        return activity.dispatchKeyEvent(new KeyEvent(action, code));
    }

    @Test
    public void playsUrlWhenPreparedAndTogglesWithCentreAndEnter() {
        start();
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(URL, shadow.getVideoURIString());
        assertFalse(video.isPlaying());
        // Playback starts only once the video is prepared. Passing null works here because the
        // registered listener drops the MediaPlayer argument.
        shadow.getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(video.isPlaying());
    }

    @Test
    public void seeksTenSecondsWithinTheVideo() {
        start();
        // Right and left move 10000 ms, clamped to the range: 50000 goes to 60000, 95000 to 99000
        // (the duration less 1000), 99000 to 89000, and 5000 to 0.
        shadowOf(video).setDuration(100000);
        video.seekTo(50000);
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(60000, video.getCurrentPosition());
        video.seekTo(95000);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(99000, video.getCurrentPosition());
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(89000, video.getCurrentPosition());
        video.seekTo(5000);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, video.getCurrentPosition());
    }

    @Test
    public void otherKeysGoToDefaultHandlingAndBackStopsAndExits() {
        start();
        video.start();
        // false means the key is left to default handling, and playback carries on.
        assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(video.isPlaying());
        // Back is sent as a down and up pair, after which the player must be stopped and the
        // activity finishing.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertTrue(activity.isFinishing());
    }
}
