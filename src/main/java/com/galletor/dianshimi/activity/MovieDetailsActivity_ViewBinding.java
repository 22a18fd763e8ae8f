/*
 * Fills MovieDetailsActivity's fourteen view fields from a view tree and clears them again on
 * unbind. Ten of them go through findRequiredViewAsType, which throws on a missing id or a wrong
 * class; the other four go through findOptionalViewAsType. The one-argument constructor searches
 * the window's decor view.
 */
package com.galletor.dianshimi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.dianshimi.R;
import com.galletor.dianshimi.view.CustomButtonView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Binds each MovieDetailsActivity field to its view by id in the window. The four @Nullable ad
 * fields bind optionally and stay null when the layout lacks them; every other id is required.
 */
public class MovieDetailsActivity_ViewBinding implements Unbinder
{
    /**
     * The bound activity; it becomes null once unbind has run.
     */
    private MovieDetailsActivity target;

    @UiThread
    public MovieDetailsActivity_ViewBinding(MovieDetailsActivity target)
    {
        // Searches the whole window, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MovieDetailsActivity_ViewBinding(MovieDetailsActivity target, View source)
    {
        this.target = target;

        // recycler_view must be a RecyclerView, swiper a SwipeRefreshLayout and retry_btn a
        // CustomButtonView; the other required ids accept any View except title and
        // last_watched_episode, which must be TextViews.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiper, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.retryView = Utils.findRequiredViewAsType(source, R.id.retry_view, "field 'retryView'", View.class);
        target.retryBtn = Utils.findRequiredViewAsType(source, R.id.retry_btn, "field 'retryBtn'", CustomButtonView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", View.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", View.class);
        target.loadMoreLayout = Utils.findRequiredViewAsType(source, R.id.load_more_layout, "field 'loadMoreLayout'", View.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.adView = Utils.findOptionalViewAsType(source, R.id.adView, "field 'adView'", View.class);
        // When present, ad_content and ad_app_install must be the ads library's native ad view
        // classes; a view of another class with that id still throws.
        target.nativeContentAdView = Utils.findOptionalViewAsType(source, R.id.ad_content, "field 'nativeContentAdView'", NativeContentAdView.class);
        target.nativeAppInstallAdView = Utils.findOptionalViewAsType(source, R.id.ad_app_install, "field 'nativeAppInstallAdView'", NativeAppInstallAdView.class);
        target.bannerView = Utils.findOptionalViewAsType(source, R.id.bannerView, "field 'bannerView'", View.class);
        target.lastWatchedEpisodeTextView = Utils.findRequiredViewAsType(source, R.id.last_watched_episode, "field 'lastWatchedEpisodeTextView'", TextView.class);
        target.vpnErrorView = Utils.findRequiredViewAsType(source, R.id.vpn_error_view, "field 'vpnErrorView'", View.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        MovieDetailsActivity target = this.target;
        // A second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind fails at the check.
        this.target = null;

        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.retryView = null;
        target.retryBtn = null;
        target.loadingView = null;
        target.emptyView = null;
        target.loadMoreLayout = null;
        target.titleTextView = null;
        // The optional ad fields are nulled too, whether or not they were found.
        target.adView = null;
        target.nativeContentAdView = null;
        target.nativeAppInstallAdView = null;
        target.bannerView = null;
        target.lastWatchedEpisodeTextView = null;
        target.vpnErrorView = null;
    }
}
