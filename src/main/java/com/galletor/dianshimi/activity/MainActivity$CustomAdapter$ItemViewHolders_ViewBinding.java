/*
 * Fills a home grid row holder's four view fields from its row view and clears them on unbind. It
 * has only the two-argument constructor, so the caller always passes the row's own view as the
 * search root.
 */
package com.galletor.dianshimi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.dianshimi.R;
import com.galletor.dianshimi.view.CustomGridView;

/**
 * Binds the home grid row's fields. The category row layout needs category_title, more,
 * grid_view (a CustomGridView) and loading_view, or binding throws.
 */
public class MainActivity$CustomAdapter$ItemViewHolders_ViewBinding implements Unbinder
{
    /**
     * The holder whose fields are bound; it becomes null after unbind.
     */
    private MainActivity.CustomAdapter.ItemViewHolders target;

    @UiThread
    public MainActivity$CustomAdapter$ItemViewHolders_ViewBinding(MainActivity.CustomAdapter.ItemViewHolders target, View source)
    {
        this.target = target;

        target.categoryTitleTextView = Utils.findRequiredViewAsType(source, R.id.category_title, "field 'categoryTitleTextView'", TextView.class);
        // moreTextView and loadingView are checked only as View, so any view class with those ids
        // binds.
        target.moreTextView = Utils.findRequiredViewAsType(source, R.id.more, "field 'moreTextView'", View.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", CustomGridView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", View.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        MainActivity.CustomAdapter.ItemViewHolders target = this.target;
        // A second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind fails at the check above.
        this.target = null;

        target.categoryTitleTextView = null;
        target.moreTextView = null;
        target.gridView = null;
        target.loadingView = null;
    }
}
