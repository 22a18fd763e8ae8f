/*
 * Plays the video whose URL arrives in the "URL" extra full-screen, drives it with D-pad keys and
 * shows interstitial ads. The first ad that loads is shown at once. Each time an ad closes,
 * playback resumes, the next ad is preloaded and startTimer schedules it 20 minutes later,
 * rechecking every minute while the screen is off. onDestroy cancels the pending timer.
 */
package com.galletor.dianshimi.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.galletor.dianshimi.R;
import com.galletor.dianshimi.view.CustomButtonView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class VideoViewActivity extends AppCompatActivity implements CustomButtonView.OnClickListener, OnPreparedListener {

    private VideoViewActivity activity;

    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.vpn_error_view)
    View vpnErrorView;
    @BindView(R.id.loading_view)
    View loadingView;
    @BindView(R.id.retry_view)
    View retryView;
    @BindView(R.id.retry_btn)
    CustomButtonView retryBtn;

    private Timer mTimer;
    private TimerTask timerTask;
    private Handler mTimerHandler = new Handler();
    private InterstitialAd interstitialAd;
    private String dramaUrlLink;
    /**
     * True until the first interstitial has been shown, so only that one appears as soon as it
     * loads; later ones wait for the timer.
     */
    private boolean isNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings are made before setContentView, which the title feature request
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view);

        ButterKnife.bind(this);

        activity = this;
        dramaUrlLink = "";
        isNew = true;
        // Without the extra, an empty URI is parsed.
        if (getIntent().hasExtra("URL")) {
            dramaUrlLink = getIntent().getStringExtra("URL");
        }

        retryBtn.setOnClickListener(this);
        // Playback starts in onPrepared once the source is ready.
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(Uri.parse(dramaUrlLink));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Show the first loaded ad right away.
                if (isNew) {
                    interstitialAd.show();
                    isNew = false;
                }
            }

            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }

            @Override
            public void onAdClosed() {
                // Resumes the video, preloads the next ad, and schedules showing it after 1200000
                // ms, i.e. 20 minutes.
                videoView.start();
                interstitialAd.loadAd(new AdRequest.Builder().build());
                startTimer(1200000);
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdLeftApplication() {
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Center, Enter and left/right D-pad events are consumed here for the actions they handle;
        // all other keys go to the default dispatch.
        boolean handled = true;
        // Toggles on key release only; the press of these two keys falls through to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Jumps 10 s forward on each press, held at one second before the end, e.g. at
                // 95000 ms of 100000 ms the target 105000 becomes 99000.
                long seekTo = videoView.getCurrentPosition() + 10000;
                if (seekTo > videoView.getDuration()) {
                    seekTo = Math.max(0, videoView.getDuration() - 1000);
                }
                videoView.seekTo(seekTo);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Jumps 10 s back, floored at 0, e.g. 4000 ms goes to 0 rather than -6000.
                long seekTo = videoView.getCurrentPosition() - 10000;
                if (0 > seekTo) {
                    seekTo = 0;
                }
                videoView.seekTo(seekTo);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a pending ad show so it cannot fire after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        killActivity();
    }

    private void killActivity() {
        // Playback is stopped before the activity finishes.
        videoView.stopPlayback();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void startTimer(long delay) {
        // Only one timer is kept; scheduling again replaces the previous one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The show is posted to mTimerHandler so it runs on the main thread instead of the
                // Timer thread.
                mTimerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If no ad has loaded by then, nothing more is scheduled until another ad
                        // closes.
                        if (interstitialAd.isLoaded()) {
                            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                            boolean isScreenOn = powerManager.isScreenOn();
                            // With the screen off the ad is not shown; the check repeats every
                            // 60000 ms until the screen is on.
                            if (isScreenOn) {
                                interstitialAd.show();
                            } else {
                                startTimer(60000);
                            }
                        }
                    }
                });
            }
        };
        mTimer.schedule(timerTask, delay);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPrepared() {
        // Starts playback as soon as the player reports the source ready.
        videoView.start();
    }
}
