/*
 * Binds the episode holder's single text field to the episode view in an item layout and releases
 * it on unbind; a second unbind throws.
 */
package com.galletor.dianshimi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.dianshimi.R;

public class MovieDetailsActivity$CustomAdapter$ItemViewHolders_ViewBinding implements Unbinder
{
    private MovieDetailsActivity.CustomAdapter.ItemViewHolders target;

    @UiThread
    public MovieDetailsActivity$CustomAdapter$ItemViewHolders_ViewBinding(MovieDetailsActivity.CustomAdapter.ItemViewHolders target, View source)
    {
        this.target = target;

        // Fails with the quoted field name if the layout has no episode view of type TextView.
        target.episodeTextView = Utils.findRequiredViewAsType(source, R.id.episode, "field 'episodeTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        MovieDetailsActivity.CustomAdapter.ItemViewHolders target = this.target;
        // A repeated unbind fails here because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.episodeTextView = null;
    }
}
