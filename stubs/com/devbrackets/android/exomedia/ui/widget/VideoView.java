// Stand-in for ExoMedia's VideoView: the platform android.widget.VideoView, so it really plays,
// plus ExoMedia's prepared listener and a seekTo that takes a long. Everything else (setVideoURI,
// start, pause, isPlaying, getCurrentPosition, getDuration, stopPlayback) is the platform's.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Calls listener.onPrepared() when the platform player is prepared. */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    /** Seeks to the position in milliseconds. */
    public void seekTo(long milliseconds) {
        super.seekTo((int) milliseconds);
    }
}
