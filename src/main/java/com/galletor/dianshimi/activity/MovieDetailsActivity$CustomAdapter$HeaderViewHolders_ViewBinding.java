/*
 * Binds each view field of the movie-details header holder to its view in the inflated header
 * layout, and clears those fields again on unbind. The constructor needs the holder and the item
 * view it was inflated from, and unbind may be called only once.
 */
package com.galletor.dianshimi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.dianshimi.R;

public class MovieDetailsActivity$CustomAdapter$HeaderViewHolders_ViewBinding implements Unbinder
{
    /**
     * Holder being bound; unbind sets it to null so that a second unbind can be detected.
     */
    private MovieDetailsActivity.CustomAdapter.HeaderViewHolders target;

    @UiThread
    public MovieDetailsActivity$CustomAdapter$HeaderViewHolders_ViewBinding(MovieDetailsActivity.CustomAdapter.HeaderViewHolders target, View source)
    {
        this.target = target;

        // Each lookup finds the id under source and casts the view to the given class; ButterKnife
        // puts the quoted field name in its error if the view is missing or has another type.
        target.coverImageView = Utils.findRequiredViewAsType(source, R.id.cover, "field 'coverImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleTextView'", TextView.class);
        target.yearTextView = Utils.findRequiredViewAsType(source, R.id.year, "field 'yearTextView'", TextView.class);
        // The cast field is bound to the view with id country, so the header's cast line is shown
        // in that view.
        target.castTextView = Utils.findRequiredViewAsType(source, R.id.country, "field 'castTextView'", TextView.class);
        target.episodeTextView = Utils.findRequiredViewAsType(source, R.id.episode, "field 'episodeTextView'", TextView.class);
        target.totalEpisodeTextView = Utils.findRequiredViewAsType(source, R.id.total_episode, "field 'totalEpisodeTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
        target.bookmarkImageView = Utils.findRequiredViewAsType(source, R.id.bookmark_icon, "field 'bookmarkImageView'", ImageView.class);
        target.lastWatchedTimeTextView = Utils.findRequiredViewAsType(source, R.id.last_watched_time, "field 'lastWatchedTimeTextView'", TextView.class);
        target.lastWatchedEpisodeTextView = Utils.findRequiredViewAsType(source, R.id.last_watched_episode, "field 'lastWatchedEpisodeTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // The target is read and cleared before the views are released, so a repeated call throws
        // instead of touching the holder again.
        MovieDetailsActivity.CustomAdapter.HeaderViewHolders target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference means the holder keeps no header views once it is unbound.
        target.coverImageView = null;
        target.titleTextView = null;
        target.subtitleTextView = null;
        target.yearTextView = null;
        target.castTextView = null;
        target.episodeTextView = null;
        target.totalEpisodeTextView = null;
        target.descriptionTextView = null;
        target.bookmarkImageView = null;
        target.lastWatchedTimeTextView = null;
        target.lastWatchedEpisodeTextView = null;
    }
}
