/*
 * Fills VideoViewActivity's five view fields from a view tree and clears them on unbind; the
 * one-argument constructor searches the window's decor view.
 */
package com.galletor.dianshimi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.dianshimi.R;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.galletor.dianshimi.view.CustomButtonView;

/**
 * Binds each VideoViewActivity field to its view by id in the window. activity_video_view needs
 * all five ids, video_view being ExoMedia's VideoView, or binding throws.
 */
public class VideoViewActivity_ViewBinding implements Unbinder
{
    /**
     * The bound activity; it is null once unbind has run.
     */
    private VideoViewActivity target;

    @UiThread
    public VideoViewActivity_ViewBinding(VideoViewActivity target)
    {
        // Searches the whole window, so setContentView must come first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoViewActivity_ViewBinding(VideoViewActivity target, View source)
    {
        this.target = target;

        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
        target.vpnErrorView = Utils.findRequiredViewAsType(source, R.id.vpn_error_view, "field 'vpnErrorView'", View.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", View.class);
        target.retryView = Utils.findRequiredViewAsType(source, R.id.retry_view, "field 'retryView'", View.class);
        // retry_btn must be a CustomButtonView, while vpn_error_view, loading_view and retry_view
        // accept any View.
        target.retryBtn = Utils.findRequiredViewAsType(source, R.id.retry_btn, "field 'retryBtn'", CustomButtonView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        VideoViewActivity target = this.target;
        // A second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind fails at the check above.
        this.target = null;

        target.videoView = null;
        target.vpnErrorView = null;
        target.loadingView = null;
        target.retryView = null;
        target.retryBtn = null;
    }
}
