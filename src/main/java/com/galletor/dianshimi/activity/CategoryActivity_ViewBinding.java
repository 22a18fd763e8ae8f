/*
 * Looks up each of CategoryActivity's eight view fields by id under a source view, which is the
 * window's decor view by default, and sets them all back to null on unbind. A missing id throws
 * while the binding is built, and so does a wrong class for the four fields bound with
 * findRequiredViewAsType.
 */
package com.galletor.dianshimi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.dianshimi.R;
import com.galletor.dianshimi.view.CustomButtonView;

/**
 * Binds CategoryActivity's fields to the views of the search layout it reuses.
 */
public class CategoryActivity_ViewBinding implements Unbinder
{
    /**
     * The bound activity, set by the constructor and cleared by the first unbind.
     */
    private CategoryActivity target;

    @UiThread
    public CategoryActivity_ViewBinding(CategoryActivity target)
    {
        // Searches the whole window, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CategoryActivity_ViewBinding(CategoryActivity target, View source)
    {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiper, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.vpnErrorView = Utils.findRequiredView(source, R.id.vpn_error_view, "field 'vpnErrorView'");
        target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
        target.retryView = Utils.findRequiredView(source, R.id.retry_view, "field 'retryView'");
        target.retryBtn = Utils.findRequiredViewAsType(source, R.id.retry_btn, "field 'retryBtn'", CustomButtonView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        CategoryActivity target = this.target;
        // A second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields lets a later unbind detect the cleared state.
        this.target = null;

        target.titleTextView = null;
        target.swipeRefreshLayout = null;
        target.vpnErrorView = null;
        target.gridView = null;
        target.emptyView = null;
        target.loadingView = null;
        target.retryView = null;
        target.retryBtn = null;
    }
}
