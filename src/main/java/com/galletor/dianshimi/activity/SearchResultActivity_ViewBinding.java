/*
 * Fills SearchResultActivity's view fields from a view tree and clears them on unbind. Nine fields
 * are required, so the layout needs title as a TextView, swiper as a SwipeRefreshLayout, grid_view
 * as a GridView and retry_btn as a CustomButtonView. Its required ids are the ones
 * CategoryActivity binds plus load_more_layout.
 */
package com.galletor.dianshimi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.dianshimi.R;
import com.galletor.dianshimi.view.CustomButtonView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Binds each SearchResultActivity field to its view by id in the window. The three @Nullable ad
 * fields bind optionally and stay null when the layout lacks them; every other id is required.
 */
public class SearchResultActivity_ViewBinding implements Unbinder
{
    /**
     * The bound activity; it is null after unbind.
     */
    private SearchResultActivity target;

    @UiThread
    public SearchResultActivity_ViewBinding(SearchResultActivity target)
    {
        // Searches the decor view, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchResultActivity_ViewBinding(SearchResultActivity target, View source)
    {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiper, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.vpnErrorView = Utils.findRequiredViewAsType(source, R.id.vpn_error_view, "field 'vpnErrorView'", View.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", View.class);
        // adView is looked up by id only and left null when the layout has none.
        target.adView = Utils.findOptionalViewAsType(source, R.id.adView, "field 'adView'", View.class);
        target.loadMoreLayout = Utils.findRequiredViewAsType(source, R.id.load_more_layout, "field 'loadMoreLayout'", View.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", View.class);
        target.retryView = Utils.findRequiredViewAsType(source, R.id.retry_view, "field 'retryView'", View.class);
        target.retryBtn = Utils.findRequiredViewAsType(source, R.id.retry_btn, "field 'retryBtn'", CustomButtonView.class);
        // A found ad view of the wrong class throws instead of staying null.
        target.nativeAppInstallAdView = Utils.findOptionalViewAsType(source, R.id.ad_app_install, "field 'nativeAppInstallAdView'", NativeAppInstallAdView.class);
        target.nativeContentAdView = Utils.findOptionalViewAsType(source, R.id.ad_content, "field 'nativeContentAdView'", NativeContentAdView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        SearchResultActivity target = this.target;
        // A second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind fails at the check above.
        this.target = null;

        target.titleTextView = null;
        target.swipeRefreshLayout = null;
        target.vpnErrorView = null;
        target.gridView = null;
        target.emptyView = null;
        // Optional fields are nulled like the required ones.
        target.adView = null;
        target.loadMoreLayout = null;
        target.loadingView = null;
        target.retryView = null;
        target.retryBtn = null;
        target.nativeAppInstallAdView = null;
        target.nativeContentAdView = null;
    }
}
