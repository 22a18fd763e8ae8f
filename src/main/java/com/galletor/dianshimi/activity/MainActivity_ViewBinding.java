/*
 * Fills MainActivity's view fields from a view tree and clears them again on unbind. The
 * one-argument constructor searches the window's decor view, so setContentView must already have
 * run, while the two-argument one searches any view it is given. The bound views cover the drawer
 * and its navigation view, the toolbar title, the slider, the recycler view, the swipe refresh,
 * and the loading, retry, empty, VPN and rating views with their buttons.
 */
package com.galletor.dianshimi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.dianshimi.R;
import com.daimajia.slider.library.SliderLayout;
import com.galletor.dianshimi.view.CustomButtonView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

/**
 * Binds each MainActivity field to its view by id in the window. findRequiredViewAsType throws if
 * an id is missing or has the wrong view type, so activity_main needs all seventeen ids.
 */
public class MainActivity_ViewBinding implements Unbinder
{
    /**
     * Set by the constructor and cleared by unbind; a null value means the fields have already
     * been cleared.
     */
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target)
    {
        // Delegates with the decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source)
    {
        this.target = target;

        target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        // Fields checked as View accept whatever view class the layout uses for that id.
        target.slideShowView = Utils.findRequiredViewAsType(source, R.id.slideshow_layout, "field 'slideShowView'", View.class);
        target.overlayView = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'overlayView'", View.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'toolbarTitle'", TextView.class);
        // recycler_view must be an ObservableRecyclerView and slider a SliderLayout, or the class
        // check throws.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ObservableRecyclerView.class);
        target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.slider, "field 'sliderLayout'", SliderLayout.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", View.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiper, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.sliderLoadingView = Utils.findRequiredViewAsType(source, R.id.slider_loading_view, "field 'sliderLoadingView'", View.class);
        // retryBtn, ratingOkButton and ratingNextTimeButton must all be CustomButtonView
        // instances.
        target.retryBtn = Utils.findRequiredViewAsType(source, R.id.retry_btn, "field 'retryBtn'", CustomButtonView.class);
        target.retryView = Utils.findRequiredViewAsType(source, R.id.retry_view, "field 'retryView'", View.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", View.class);
        target.vpnErrorView = Utils.findRequiredViewAsType(source, R.id.vpn_error_view, "field 'vpnErrorView'", View.class);
        target.ratingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'ratingView'", View.class);
        target.ratingOkButton = Utils.findRequiredViewAsType(source, R.id.rating_ok_button, "field 'ratingOkButton'", CustomButtonView.class);
        target.ratingNextTimeButton = Utils.findRequiredViewAsType(source, R.id.rating_next_time_button, "field 'ratingNextTimeButton'", CustomButtonView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        MainActivity target = this.target;
        // A second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the state check above catches a second
        // call.
        this.target = null;

        // Nulling each field drops the activity's references to its views.
        target.drawer = null;
        target.navigationView = null;
        target.slideShowView = null;
        target.overlayView = null;
        target.toolbarTitle = null;
        target.recyclerView = null;
        target.sliderLayout = null;
        target.loadingView = null;
        target.swipeRefreshLayout = null;
        target.sliderLoadingView = null;
        target.retryBtn = null;
        target.retryView = null;
        target.emptyView = null;
        target.vpnErrorView = null;
        target.ratingView = null;
        target.ratingOkButton = null;
        target.ratingNextTimeButton = null;
    }
}
