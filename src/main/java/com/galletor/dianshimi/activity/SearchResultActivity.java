/*
 * Shows paged search results for the keyword passed in the launching Intent as a grid backed by
 * categoryMovieList and GridViewAdapter, and opens MovieDetailsActivity for a tapped cell.
 * queryData builds a JSON request and runs SearchApi off the main thread. Back on the main thread
 * it either replaces the list (NEW: first load, pull-to-refresh, retry) or appends to it (MORE:
 * scrolling to the end). The next counter is the page index, and isQuerying keeps a single request
 * in flight. When the layout has an ad container, a native AdLoader fills it and startTimer
 * schedules the next ad load; onDestroy unsubscribes pending requests and cancels that timer.
 */
package com.galletor.dianshimi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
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
import com.galletor.dianshimi.api.SearchApi;
import com.galletor.dianshimi.bean.SearchResultBean;
import com.galletor.dianshimi.storage.SharedPreferencesStorage;
import com.galletor.dianshimi.util.DisplayManager;
import com.galletor.dianshimi.util.NetworkManager;
import com.galletor.dianshimi.view.AdmobNativeAds;
import com.galletor.dianshimi.view.CustomButtonView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchResultActivity extends AppCompatActivity implements CustomButtonView.OnClickListener {

    /**
     * Holds this instance so the anonymous listeners and the adapter can pass it as a Context
     * without qualifying this.
     */
    private SearchResultActivity activity;

    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.swiper)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.vpn_error_view)
    View vpnErrorView;
    @BindView(R.id.grid_view)
    GridView gridView;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Null when the inflated layout has no ad container; onCreate then skips building the AdLoader
     * entirely.
     */
    @Nullable
    @BindView(R.id.adView)
    View adView;
    @BindView(R.id.load_more_layout)
    View loadMoreLayout;
    @BindView(R.id.loading_view)
    View loadingView;
    @BindView(R.id.retry_view)
    View retryView;
    @BindView(R.id.retry_btn)
    CustomButtonView retryBtn;

    @Nullable
    @BindView(R.id.ad_app_install)
    NativeAppInstallAdView nativeAppInstallAdView;

    @Nullable
    @BindView(R.id.ad_content)
    NativeContentAdView nativeContentAdView;

    /**
     * NEW starts from page 0 and replaces the list; MORE requests the following page and appends
     * it.
     */
    public enum QueryType {
        NEW,
        MORE
    }

    private boolean isUserInteracting;
    /**
     * The data behind the grid: replaced by NEW results, extended by MORE results, and read by
     * position by the adapter and the item click listener.
     */
    private ArrayList<SearchResultBean.Data> categoryMovieList;
    private ProgressDialog progressDialog;
    private AdLoader adLoader;
    private int currentPage;
    private int totalPage;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created on the main thread with the activity, so runnables posted to it from the Timer
     * thread run on the UI thread where the AdLoader is used.
     */
    private Handler timerHandler = new Handler();
    private GridViewAdapter adapter;
    /**
     * Tracks the in-flight search request; cleared when it finishes and unsubscribed in onDestroy
     * so no callback touches views after the screen is gone.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * isFinishedLoadMore stops scroll-triggered MORE queries after an empty page; isQuerying is
     * true while a request is in flight so overlapping calls to queryData do nothing.
     */
    private boolean isFinishedLoadMore, isQuerying;
    private SimpleDateFormat sdf;
    /**
     * Timestamp of the latest NEW query, sent unchanged with every following MORE request.
     */
    private String checkingDateTime;
    private String categoryChannel;
    /**
     * Page index sent to the API: 0 for NEW, incremented for each MORE, and stepped back when a
     * MORE request fails.
     */
    private int next;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ButterKnife.bind(this);

        activity = this;
        isQuerying = false;
        mCompositeSubscription = new CompositeSubscription();
        categoryMovieList = new ArrayList<>();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentPage = 1;
        totalPage = 0;
        // An Intent without a "keyword" extra searches for the empty string.
        keyword = "";
        checkingDateTime = "";
        if (getIntent().hasExtra("keyword")) {
            keyword = getIntent().getStringExtra("keyword");
        }

        titleTextView.setText(keyword);

        if (adView != null) {
            adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            try {
                                System.out.println("~~~~~~~~~~~~~onAppInstallAdLoaded");
                                // isLoading stays true while the loader still has requests
                                // pending, so the ad is shown and the next load scheduled only
                                // once it has finished.
                                if (!adLoader.isLoading()) {
                                    // Refresh the ad in 60000 ms, i.e. one minute.
                                    startTimer(60000);

                                    if (adView != null) {
                                        adView.setVisibility(View.VISIBLE);
                                        // Only one of the two native ad views is visible at a
                                        // time, matching the format that loaded.
                                        nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                        nativeContentAdView.setVisibility(View.GONE);
                                        AdmobNativeAds.displayAppInstallAd(nativeAppInstallAd, nativeAppInstallAdView);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            System.out.println("~~~~~~~~~~~~~onContentAdLoaded");
                            // Same rule as the app-install branch, with the visibility of the two
                            // ad views swapped.
                            if (!adLoader.isLoading()) {
                                startTimer(60000);

                                if (adView != null) {
                                    adView.setVisibility(View.VISIBLE);
                                    nativeAppInstallAdView.setVisibility(View.GONE);
                                    nativeContentAdView.setVisibility(View.VISIBLE);
                                    AdmobNativeAds.displayContentAd(nativeContentAd, nativeContentAdView);
                                }
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            System.out.println("~~~~~~~~~~~~~onContentAdLoaded errorCode=" + errorCode);
                            // A failed load is retried a minute later, so the ad slot keeps trying
                            // to fill.
                            startTimer(60000);
                        }

                        @Override
                        public void onAdClicked() {
                            // After a click, a fresh ad is loaded 2 seconds later.
                            startTimer(2000);
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar title stays hidden because titleTextView shows the keyword instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow is handled in onOptionsItemSelected through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        retryBtn.setOnClickListener(this);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the end-of-results flag so scrolling can page again once
                // the new first page arrives.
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
                // With threshold 0, MORE fires only once the last item is on screen; e.g.
                // firstVisibleItem 6 and visibleItemCount 9 give lastItem 15, which triggers for
                // totalItemCount 15 but not 16.
                int threshold = 0;
                int lastItem = firstVisibleItem + visibleItemCount;
                if ((lastItem + threshold) >= totalItemCount) {
                    // Skips the empty grid shown before the first results arrive, so an empty grid
                    // never asks for the next page.
                    if (totalItemCount != 0) {
                        if (!isFinishedLoadMore) {
                            // onScroll fires repeatedly while at the bottom; queryData ignores
                            // these calls while isQuerying is true.
                            queryData(QueryType.MORE);
                        }
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchResultBean.Data item = categoryMovieList.get(position);
                String imageUrl = item.image;
                if (imageUrl != null && imageUrl.length() > 0) {
                    // Swaps the small size parameters for the poster size, e.g. "...&w=150&h=84"
                    // becomes "...&w=300&h=450"; URLs without that exact substring pass through
                    // unchanged.
                    imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                } else {
                    imageUrl = "";
                }
                final String name = item.name;
                String movieUrl = item.link;
                String movieId = "";
                // Both markers are six characters long, so +6 takes everything after the marker,
                // e.g. "x?film=123" gives "123"; "?film=" wins when both appear, and a link with
                // neither sends an empty movieId.
                if (movieUrl.contains("?film=")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("?film=") + 6);
                } else if (movieUrl.contains("/info/")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("/info/") + 6);
                }

                Intent movieDetailsIntent = new Intent(activity, MovieDetailsActivity.class);
                movieDetailsIntent.putExtra("movieName", name);
                movieDetailsIntent.putExtra("movieId", movieId);
                movieDetailsIntent.putExtra("moviePoster", imageUrl);
                startActivity(movieDetailsIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // Landscape gets five columns and portrait three, e.g. a 1920x1080 screen gets 5.
        if (DisplayManager.getScreenWidthInPX(this) > DisplayManager.getScreenHeightInPX(this)) {
            gridView.setNumColumns(5);
        } else {
            gridView.setNumColumns(3);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        // The first search runs as NEW, which resets next to 0 and stamps checkingDateTime.
        queryData(QueryType.NEW);
    }

    /**
     * Replaces any pending reload, so only one is ever scheduled. An ad callback that lands once
     * the screen is finishing schedules nothing.
     */
    public void startTimer(long delay) {
        if (isFinishing()) {
            return;
        }
        // Cancelling the old Timer also ends its thread, and purge drops its cancelled task.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the load is posted to
                // timerHandler to run on the main thread.
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the reload while a previous load is still pending.
                        if (!adLoader.isLoading()) {
                            adLoader.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, delay);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes the column count after a configuration change with the same rule as onCreate.
        if (DisplayManager.getScreenWidthInPX(this) > DisplayManager.getScreenHeightInPX(this)) {
            gridView.setNumColumns(5);
        } else {
            gridView.setNumColumns(3);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        isUserInteracting = true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops a pending search from calling back into this activity's views after
        // destruction.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        // Cancels a pending ad reload so it cannot fire after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDestroy();
    }

    private void queryData(final QueryType queryType) {
        // While a VPN is connected, only the error view is shown and no request is made.
        if (NetworkManager.isVPNConnected(this)) {
            vpnErrorView.setVisibility(View.VISIBLE);
        } else {
            vpnErrorView.setVisibility(View.GONE);
            // Calls made while a request is in flight are dropped, not queued.
            if (!isQuerying) {
                isQuerying = true;

                if (queryType == QueryType.NEW) {
                    next = 0;
                    // The timestamp is fixed here and reused by the later MORE requests of the
                    // same result set.
                    checkingDateTime = sdf.format(Calendar.getInstance().getTime());
                } else {
                    next++;
                }
                // The swipe spinner is used only when the full-screen loading view is hidden, so
                // the two indicators do not show together.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    swipeRefreshLayout.setRefreshing(true);
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "SEARCH_VIDEO");
                    jsonObject.put("checkingDateTime", checkingDateTime);
                    jsonObject.put("sources", "allrss");
                    jsonObject.put("keyword", keyword);
                    jsonObject.put("category", "");
                    jsonObject.put("next", next);

                    // The request runs on the IO scheduler and its callbacks are delivered on the
                    // main thread, where views and categoryMovieList are touched.
                    Subscription rxSubscription = SearchApi.getInstance(this)
                            .searchMovie("http://api.example:90/movieService", jsonObject)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SearchResultBean>() {
                                @Override
                                public void onCompleted() {
                                    retryView.setVisibility(View.GONE);
                                    loadingView.setVisibility(View.GONE);

                                    // onNext has already updated the list by this point, so an
                                    // empty result set shows the empty view.
                                    if (categoryMovieList.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }

                                    swipeRefreshLayout.setRefreshing(false);

                                    // clear unsubscribes and removes the finished subscription but
                                    // leaves the composite usable for the next query.
                                    mCompositeSubscription.clear();

                                    // Reset last, so the next scroll or refresh may start a
                                    // request.
                                    isQuerying = false;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    // A failed load-more asks for the same page next time.
                                    if (queryType == QueryType.MORE) {
                                        next--;
                                    }
                                    // While the full-screen loading view is still up, the error
                                    // replaces it with the retry view, whose button starts a NEW
                                    // query.
                                    if (loadingView.getVisibility() == View.VISIBLE) {
                                        queryData(queryType);
                                        retryView.setVisibility(View.VISIBLE);
                                        loadingView.setVisibility(View.GONE);
                                    }

                                    swipeRefreshLayout.setRefreshing(false);

                                    mCompositeSubscription.clear();

                                    isQuerying = false;
                                }

                                @Override
                                public void onNext(SearchResultBean searchResultBean) {
                                    // An unsuccessful response leaves the list and
                                    // isFinishedLoadMore unchanged, though the grid is still
                                    // redrawn.
                                    if (searchResultBean.isSuccess) {
                                        ArrayList<SearchResultBean.Data> newItemList = (ArrayList<SearchResultBean.Data>) searchResultBean.dataList;

                                        if (queryType == QueryType.NEW) {
                                            // NEW swaps in the response list itself, so earlier
                                            // pages are dropped.
                                            categoryMovieList = newItemList;
                                        } else {
                                            categoryMovieList.addAll(newItemList);
                                        }

                                        // An empty page marks the end of results and stops
                                        // onScroll from requesting more until a later non-empty
                                        // page or a pull-to-refresh clears the flag.
                                        if (newItemList.size() > 0) {
                                            isFinishedLoadMore = false;
                                        } else {
                                            isFinishedLoadMore = true;
                                        }
                                    }

                                    // Redraws the grid from categoryMovieList, which getCount and
                                    // getView read directly.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    mCompositeSubscription.add(rxSubscription);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        // Only the toolbar's up button is handled; other items return false so the framework can
        // handle them.
        switch (itemId) {
            case android.R.id.home:
                killActivity();
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back and up both finish with the same fade transition.
        killActivity();
    }

    private void killActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        // Retry restarts the search from the first page.
        if (view == retryBtn) {
            queryData(QueryType.NEW);
        }
    }

    /**
     * Keeps no list of its own: every call reads the activity's categoryMovieList field, so a list
     * replaced by a NEW query is picked up at the next notifyDataSetChanged.
     */
    public class GridViewAdapter extends BaseAdapter {

        GridViewAdapter() {
        }

        @Override
        public int getCount() {
            return categoryMovieList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused; only a missing one is inflated.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView = inflater.inflate(R.layout.item_grid_view, parent, false);
            }

            TextView childTitleTextView = convertView.findViewById(R.id.child_title);
            final ImageView childImageView = convertView.findViewById(R.id.child_image);

            // Guards the get call against an empty list.
            if (categoryMovieList.size() > 0) {
                final SearchResultBean.Data item = categoryMovieList.get(position);
                String imageUrl = item.image;
                if (imageUrl != null && imageUrl.length() > 0) {
                    imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                } else {
                    imageUrl = "";
                }
                final String name = item.name;
                String movieName = name;
                // Keeps only the text after the last " - ", e.g. "Show - Part 2 - Finale" shows
                // "Finale"; names without it are shown whole.
                if (movieName.indexOf(" - ") > -1) {
                    movieName = movieName.substring(movieName.lastIndexOf(" - ") + 3);
                }
                childTitleTextView.setText(movieName.trim());
                // Fixes every title at two lines so cells in a row stay the same height.
                childTitleTextView.setLines(2);

                if (imageUrl.length() > 0) {
                    // The remote poster loads only when BLOCK_IMAGE is stored as false; it
                    // defaults to true, so by default each cell shows the default cover.
                    if (!SharedPreferencesStorage.getBooleanValue(activity, "BLOCK_IMAGE", true)) {
                        Picasso.with(activity).load(imageUrl)
                                .placeholder(R.drawable.ic_default_cover)
                                .into(childImageView);
                    } else {
                        Picasso.with(activity).load(R.drawable.ic_default_cover)
                                .into(childImageView);
                    }
                } else {
                    Picasso.with(activity).load(R.drawable.ic_default_cover)
                            .into(childImageView);
                }
                // Same id extraction as the grid's item click listener.
                String movieUrl = item.link;
                String movieId = "";
                if (movieUrl.contains("?film=")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("?film=") + 6);
                } else if (movieUrl.contains("/info/")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("/info/") + 6);
                }

                final String finalMovieId = movieId;
                final String finalMoviePoster = imageUrl;

                // The cell's own click listener sends the same three extras as the grid's item
                // click listener.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent movieDetailsIntent = new Intent(activity, MovieDetailsActivity.class);
                        movieDetailsIntent.putExtra("movieName", name);
                        movieDetailsIntent.putExtra("movieId", finalMovieId);
                        movieDetailsIntent.putExtra("moviePoster", finalMoviePoster);
                        startActivity(movieDetailsIntent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            }
            return convertView;
        }
    }
}
