/*
 * Lists one channel's feed as a grid of poster cells and pages it. queryData fetches a page
 * through MovieApi on an IO thread and handles the result on the main thread, where onNext
 * replaces or extends categoryMovieList and GridViewAdapter redraws from that same list. The first
 * load, a swipe refresh and the retry button ask for page 1 (NEW), and scrolling to the grid's end
 * asks for the next page (MORE). The scroll listener and the request callbacks share isQuerying,
 * isFinishedLoadMore and currentPage, and all of them run on the main thread. Tapping a cell opens
 * MovieDetailsActivity with the item's title, id and poster.
 */
package com.galletor.dianshimi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletor.dianshimi.R;
import com.galletor.dianshimi.api.MovieApi;
import com.galletor.dianshimi.bean.RSS;
import com.galletor.dianshimi.storage.SharedPreferencesStorage;
import com.galletor.dianshimi.util.NetworkManager;
import com.galletor.dianshimi.view.CustomButtonView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Shows one channel's RSS feed ("categoryChannel" extra, titled by "categoryName") in a grid and
 * pages it as the grid is scrolled to its end.
 */
public class CategoryActivity extends AppCompatActivity implements CustomButtonView.OnClickListener {

    /**
     * Held for the anonymous listeners and the adapter, where this would name the inner object
     * rather than the activity; it is the Context for intents, inflation, Picasso and preferences.
     */
    private CategoryActivity activity;

    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.swiper)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shown instead of sending a request while a VPN is connected, and hidden again by the next
     * query made without one.
     */
    @BindView(R.id.vpn_error_view)
    View vpnErrorView;
    @BindView(R.id.grid_view)
    GridView gridView;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Visible during the first load and after a retry; queryData and onError read its visibility
     * to tell that case from a refresh or a load-more.
     */
    @BindView(R.id.loading_view)
    View loadingView;
    /**
     * Shown only when a request fails while loadingView is visible; retryBtn hides it and starts a
     * fresh load.
     */
    @BindView(R.id.retry_view)
    View retryView;
    @BindView(R.id.retry_btn)
    CustomButtonView retryBtn;

    /**
     * NEW resets currentPage to 1 and replaces the list; MORE advances currentPage and appends,
     * and steps it back by one if the request fails.
     */
    public enum QueryType {
        NEW,
        MORE
    }

    /**
     * Backs the grid. The adapter reads this field on every call, so onNext can swap in a new list
     * for NEW and only needs to notify.
     */
    private ArrayList<RSS.Channel.Item> categoryMovieList;
    private GridViewAdapter adapter;
    /**
     * Holds each request's subscription until onDestroy.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * isQuerying allows one request at a time; isFinishedLoadMore stops scroll paging once a page
     * comes without a next-page marker.
     */
    private boolean isFinishedLoadMore, isQuerying;
    /**
     * One-based page number of the last requested page.
     */
    private int currentPage;
    /**
     * Channel key from the intent, passed unchanged as the feed's channel query for every page.
     */
    private String categoryChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Must run before any bound field is used, such as titleTextView a few lines below.
        ButterKnife.bind(this);

        activity = this;
        isQuerying = false;
        isFinishedLoadMore = false;
        currentPage = 1;
        mCompositeSubscription = new CompositeSubscription();
        categoryMovieList = new ArrayList<>();
        categoryChannel = getIntent().getStringExtra("categoryChannel");
        titleTextView.setText(getIntent().getStringExtra("categoryName"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because the toolbar was just installed; the
        // screen's title comes from titleTextView instead of the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        retryBtn.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, so scroll paging is allowed again even after the
                // last page had been reached.
                isFinishedLoadMore = false;
                queryData(QueryType.NEW);
            }
        });

        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last cell is on screen, never before the first page.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && !isFinishedLoadMore) {
                    // Fires on every scroll event while the end is visible; queryData drops the
                    // call while a request is running, so only one MORE page is requested at a
                    // time.
                    queryData(QueryType.MORE);
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes categoryMovieList directly, because the adapter shows it one
                // cell per item, in order.
                RSS.Channel.Item item = categoryMovieList.get(position);
                Intent movieDetailsIntent = new Intent(activity, MovieDetailsActivity.class);
                movieDetailsIntent.putExtra("movieName", item.title);
                movieDetailsIntent.putExtra("movieId", getMovieId(item));
                movieDetailsIntent.putExtra("moviePoster", getMoviePoster(item));
                startActivity(movieDetailsIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The first page is loaded at once; onScroll only pages once the grid has items.
        queryData(QueryType.NEW);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing keeps responses still in flight from touching the views of a destroyed
        // activity.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * The poster is the text between "src='" and the last single quote of the description,
     * enlarged to 300x450; empty when there is none.
     */
    private static String getMoviePoster(RSS.Channel.Item item) {
        String imageUrl = item.description;
        if (imageUrl.length() > 0 && imageUrl.contains("src='")) {
            // Example: for a description <img src='P&w=150&h=84'/> the text after src=' up to the
            // last quote is P&w=150&h=84, which becomes P&w=300&h=450.
            return imageUrl.substring(imageUrl.indexOf("src='") + 5, imageUrl.lastIndexOf("'")).replace("&w=150&h=84", "&w=300&h=450");
        }
        return "";
    }

    /**
     * The movie id is everything after "?film=" in the enclosure URL, empty without it.
     */
    private static String getMovieId(RSS.Channel.Item item) {
        String movieUrl = item.enclosure.url;
        // Example: a URL ending in ?film=123 gives 123, and with ?film=123&page=2 everything after
        // the marker is kept, giving 123&page=2.
        return movieUrl.contains("?film=") ? movieUrl.substring(movieUrl.indexOf("?film=") + 6) : "";
    }

    /**
     * With a VPN connected, only the error view is shown and no request is sent.
     */
    private void queryData(final QueryType queryType) {
        if (NetworkManager.isVPNConnected(this)) {
            vpnErrorView.setVisibility(View.VISIBLE);
        } else {
            vpnErrorView.setVisibility(View.GONE);
            // Drops the call while another request runs, so repeated scroll events cannot stack
            // requests or move currentPage twice.
            if (!isQuerying) {
                isQuerying = true;
                if (queryType == QueryType.NEW) {
                    currentPage = 1;
                } else {
                    // For MORE this asks for the page after the last one requested, e.g. 1 becomes
                    // 2 after the first page.
                    currentPage++;
                }
                // The swipe spinner shows only when the full-screen loading view is not already
                // showing progress.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    swipeRefreshLayout.setRefreshing(true);
                }

                // The request runs on an IO thread and its callbacks run on the main thread, where
                // the views and the shared flags may be touched.
                Subscription rxSubscription = MovieApi.getInstance(this)
                        .getChannelMovie(categoryChannel, currentPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<RSS>() {
                            @Override
                            public void onCompleted() {
                                retryView.setVisibility(View.GONE);
                                loadingView.setVisibility(View.GONE);
                                // Checked after the page is merged, so a NEW load that returns no
                                // items shows the empty view.
                                emptyView.setVisibility(categoryMovieList.size() == 0 ? View.VISIBLE : View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                // Cleared last so the next scroll or refresh can start a request.
                                isQuerying = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                isQuerying = false;
                                // A failed load-more asks for the same page next time.
                                if (queryType == QueryType.MORE) {
                                    currentPage--;
                                }
                                // Only a failed first load shows the retry view.
                                if (loadingView.getVisibility() == View.VISIBLE) {
                                    retryView.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                }
                                // Any other failure only stops the spinner and leaves the items
                                // already shown in place.
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onNext(RSS rss) {
                                // The feed's own list is used, so the marker removal below changes
                                // it in place and, for NEW, becomes the adapter's list.
                                ArrayList<RSS.Channel.Item> newItemList = (ArrayList<RSS.Channel.Item>) rss.channel.itemList;
                                // A last item whose enclosure URL holds "&page=" marks a further
                                // page; it is dropped, never shown.
                                isFinishedLoadMore = true;
                                // Example: 21 items whose last enclosure URL holds &page= leave 20
                                // shown and paging on, 20 items without the marker end paging, and
                                // an empty page also ends it.
                                if (newItemList.size() > 0 && newItemList.get(newItemList.size() - 1).enclosure.url.contains("&page=")) {
                                    isFinishedLoadMore = false;
                                    newItemList.remove(newItemList.size() - 1);
                                }
                                if (queryType == QueryType.NEW) {
                                    categoryMovieList = newItemList;
                                } else {
                                    categoryMovieList.addAll(newItemList);
                                }
                                // Redraws the grid from categoryMovieList, which the adapter reads
                                // on each call.
                                adapter.notifyDataSetChanged();
                            }
                        });
                mCompositeSubscription.add(rxSubscription);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow leaves the screen the same way the back key does, with the same
        // fade.
        if (item.getItemId() == android.R.id.home) {
            killActivity();
            return true;
        }
        // Other menu items fall through to the default handling.
        return false;
    }

    @Override
    public void onBackPressed() {
        killActivity();
    }

    private void killActivity() {
        finish();
        // overridePendingTransition has to come right after finish() to apply to this exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        if (view == retryBtn) {
            retryView.setVisibility(View.GONE);
            // Showing the full-screen loading view first makes queryData skip the swipe spinner,
            // and a second failure shows the retry view again.
            loadingView.setVisibility(View.VISIBLE);
            queryData(QueryType.NEW);
        }
    }

    /**
     * One cell per item: the part of the title after the first " - " and the poster.
     */
    public class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the current list, so a swapped list is picked up on the next
            // notify.
            return categoryMovieList.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryMovieList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; BaseAdapter does not report them as stable.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cell is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_grid_view, parent, false);
            }
            TextView childTitleTextView = convertView.findViewById(R.id.child_title);
            ImageView childImageView = convertView.findViewById(R.id.child_image);

            RSS.Channel.Item item = categoryMovieList.get(position);
            // The limit of -1 keeps trailing empty parts. Examples: "A - B - C" shows B, "Movie"
            // shows Movie, and "A - " shows an empty title.
            String[] nameArray = item.title.split(" - ", -1);
            childTitleTextView.setLines(2);
            childTitleTextView.setText(nameArray[nameArray.length > 1 ? 1 : 0].trim());
            String imageUrl = getMoviePoster(item);
            // BLOCK_IMAGE defaults to true, so a poster loads only once the preference is stored
            // as false; otherwise, or when there is no poster, the cover placeholder shows.
            if (imageUrl.length() > 0 && !SharedPreferencesStorage.getBooleanValue(activity, "BLOCK_IMAGE", true)) {
                Picasso.with(activity).load(imageUrl).placeholder(R.drawable.ic_default_cover).into(childImageView);
            } else {
                childImageView.setImageResource(R.drawable.ic_default_cover);
            }
            return convertView;
        }
    }
}
