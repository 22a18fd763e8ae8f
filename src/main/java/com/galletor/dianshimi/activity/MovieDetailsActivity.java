/*
 * Shows one show's detail screen: a header with poster, names, parsed info, bookmark toggle and
 * last-watched data, above a paged episode list read from an RSS feed. onCreate reads the intent
 * extras, sets up ads and the list, then starts queryData for page one and loadDetails for the
 * info page side by side. Scrolling to the end fetches further pages until the feed's trailing
 * entries show that none remain. Tapping an episode runs loadUrl, which lists its sources in a
 * dialog, opens a player and records last-watch and history data. Results arrive on the main
 * thread, and onDestroy unsubscribes every request through one CompositeSubscription.
 */
package com.galletor.dianshimi.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletor.dianshimi.R;
import com.galletor.dianshimi.api.MovieApi;
import com.galletor.dianshimi.api.PageApi;
import com.galletor.dianshimi.bean.BookmarkMovie;
import com.galletor.dianshimi.bean.HDFreePage;
import com.galletor.dianshimi.bean.LastWatched;
import com.galletor.dianshimi.bean.Page;
import com.galletor.dianshimi.bean.RSS;
import com.galletor.dianshimi.interfaces.OnLoadMoreListener;
import com.galletor.dianshimi.manager.BookmarkManager;
import com.galletor.dianshimi.manager.HistoryManager;
import com.galletor.dianshimi.storage.SharedPreferencesStorage;
import com.galletor.dianshimi.util.DateTimeManager;
import com.galletor.dianshimi.util.NetworkManager;
import com.galletor.dianshimi.view.AdmobNativeAds;
import com.galletor.dianshimi.view.CustomButtonView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MovieDetailsActivity extends AppCompatActivity implements CustomButtonView.OnClickListener
{
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Position 0 is the header, and every later position p shows episodeList entry p - 1.
     */
    private CustomAdapter adapter;

    @BindView(R.id.swiper)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Info fields keyed by InfoType with String values. The details loaders fill it, and binding
     * the header at position 0 reads it. Because the Hashtable is raw, every read casts to String.
     */
    private Hashtable movieInfoHash;

    /**
     * Episodes from all loaded pages in feed order, with navigation entries stripped. A NEW query
     * replaces the list and a MORE query appends to it.
     */
    private ArrayList<RSS.Channel.Item> episodeList;

    /**
     * One indeterminate, non-cancelable dialog shared by loadDetails, loadDetailsHDFree and
     * loadUrl. Each loader shows it when it starts and cancels it on completion or error.
     */
    private ProgressDialog progressDialog;

    @BindView(R.id.retry_view)
    View retryView;
    @BindView(R.id.retry_btn)
    CustomButtonView retryBtn;

    @BindView(R.id.loading_view)
    View loadingView;
    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.load_more_layout)
    View loadMoreLayout;

    /**
     * True while a queryData request is in flight. queryData and the activity's scroll listener
     * both check it, so only one page request runs at a time.
     */
    private boolean isQuerying;
    /**
     * Page last requested. NEW resets it to 1, MORE raises it, and a failed MORE request lowers it
     * again.
     */
    private int currentPage;
    /**
     * Set once a page's trailing entries show no next page. It stops further page requests and
     * makes the header show its episode row.
     */
    private boolean isFinishedLoadMore;

    @BindView(R.id.title)
    TextView titleTextView;

    private String movieId;
    private String movieName;
    private String moviePoster;

    /**
     * Reference to this activity for use inside anonymous and inner classes, where this means the
     * inner object.
     */
    private MovieDetailsActivity activity;

    private CompositeSubscription mCompositeSubscription;

    /**
     * Set on the first touch or key event. Until then the adapter's load-more callback does not
     * show the loading row, so scroll callbacks fired before any user input cannot reveal it.
     */
    private boolean isUserInteracting;
    private boolean isAsc;

    /**
     * Container for native ads. When the layout has it, onCreate takes the native AdLoader path;
     * otherwise it takes the banner path if bannerView exists.
     */
    @Nullable
    @BindView(R.id.adView)
    View adView;

    @Nullable
    @BindView(R.id.ad_content)
    NativeContentAdView nativeContentAdView;

    @Nullable
    @BindView(R.id.ad_app_install)
    NativeAppInstallAdView nativeAppInstallAdView;

    /**
     * Built only when adView exists; the refresh timer reuses it to request the next native ad.
     */
    private AdLoader adLoader;

    /**
     * Created on the main thread together with the activity, so runnables posted from the Timer
     * thread run on the main thread.
     */
    private Handler timerHandler = new Handler();
    private Timer timer;
    private TimerTask timerTask;

    @Nullable
    @BindView(R.id.bannerView)
    View bannerView;

    private String movieNameForDetails;

    /**
     * Title of the episode row tapped last. loadUrl's dialog handler records it as the
     * last-watched episode and shows it in the label.
     */
    private String episode;

    /**
     * Activity-level label with the same id as the header's last-watched view; loadUrl and the
     * header binding both write to it.
     */
    @BindView(R.id.last_watched_episode)
    TextView lastWatchedEpisodeTextView;

    @BindView(R.id.vpn_error_view)
    View vpnErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);
        ButterKnife.bind(this);

        // Created before any request, so every loader can add its subscription to it.
        mCompositeSubscription = new CompositeSubscription();
        movieInfoHash = new Hashtable();

        currentPage = 1;
        isQuerying = false;
        activity = this;
        isFinishedLoadMore = false;
        isUserInteracting = false;
        isAsc = false;

        episodeList = new ArrayList<RSS.Channel.Item>();

        episode = "";

        // The native path runs when the layout contains adView, and the banner path runs only when
        // it does not and bannerView exists. With neither view, no ad is requested.
        if (adView != null)
        {
            adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
                    {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd)
                        {
                            try
                            {
                                // Acts only once the loader reports that no more ads are loading,
                                // then schedules the next refresh 60000 ms (one minute) later.
                                if (!adLoader.isLoading())
                                {
                                    startTimer(60000);

                                    if (adView != null)
                                    {
                                        adView.setVisibility(View.VISIBLE);
                                        // Both native formats share the adView container, so the
                                        // install view is shown and the content view is hidden.
                                        nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                        nativeContentAdView.setVisibility(View.GONE);

                                        AdmobNativeAds.displayAppInstallAd(nativeAppInstallAd, nativeAppInstallAdView);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                // Any failure while showing the ad is printed and otherwise
                                // ignored.
                                e.printStackTrace();
                            }
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener()
                    {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd)
                        {
                            if (!adLoader.isLoading())
                            {
                                startTimer(60000);

                                if (adView != null)
                                {
                                    adView.setVisibility(View.VISIBLE);
                                    // Same as the install-ad branch, with the two visibilities
                                    // swapped.
                                    nativeAppInstallAdView.setVisibility(View.GONE);
                                    nativeContentAdView.setVisibility(View.VISIBLE);

                                    AdmobNativeAds.displayContentAd(nativeContentAd, nativeContentAdView);
                                }
                            }
                        }
                    }).withAdListener(new AdListener()
                    {
                        @Override
                        public void onAdFailedToLoad(int errorCode)
                        {
                            // A failed load is retried after one minute.
                            startTimer(60000);
                        }

                        @Override
                        public void onAdClicked()
                        {
                            // After a click, the next ad is requested two seconds later.
                            startTimer(2000);
                        }
                    }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
        else if (bannerView != null)
        {

            // The banner is looked up by id again to get it as an AdView, since the bound field is
            // typed as View.
            AdView mAdView = findViewById(R.id.bannerView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    // The banner keeps its layout visibility until an ad arrives and then becomes
                    // visible. The other callbacks change nothing.
                    bannerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i)
                {

                }

                @Override
                public void onAdOpened()
                {

                }

                @Override
                public void onAdLeftApplication()
                {

                }

                @Override
                public void onAdClosed()
                {

                }
            });
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The built-in title is turned off, and the movie name goes into titleTextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Every extra is read only if present, but moviePoster is dereferenced just below and in
        // the header binding, so callers must supply it.
        if (getIntent().hasExtra("movieId"))
        {
            movieId = getIntent().getStringExtra("movieId");
        }

        if (getIntent().hasExtra("movieName"))
        {
            movieName = getIntent().getStringExtra("movieName");

            titleTextView.setText(movieName);
        }

        if (getIntent().hasExtra("moviePoster"))
        {
            moviePoster = getIntent().getStringExtra("moviePoster");
        }

        movieNameForDetails = "";

        // Takes the text between the last slash and the last hyphen of the poster path. For
        // example, img/some-show-1.jpg gives some-show. Without both characters the value stays
        // empty.
        if (moviePoster.indexOf("/") > -1 && moviePoster.indexOf("-") > -1)
        {
            movieNameForDetails = moviePoster.substring(moviePoster.lastIndexOf("/") + 1, moviePoster.lastIndexOf("-"));
        }

        retryBtn.setOnClickListener(this);

        // The swipe gesture is disabled below, so this layout serves only as the spinner that
        // queryData starts and stops. Its refresh listener only clears isFinishedLoadMore.
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        isFinishedLoadMore = false;
                    }
                }
        );

        swipeRefreshLayout.setEnabled(false);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Changes to the adapter's contents do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.white_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter's constructor registers a scroll listener on recyclerView, so
        // ButterKnife.bind above must run before it.
        adapter = new CustomAdapter();
        adapter.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Only shows the loading row; the actual next-page request comes from the scroll
                // listener below. The row is not shown once all pages are loaded or before any
                // user interaction.
                if (!isFinishedLoadMore && isUserInteracting)
                {
                    loadMoreLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Only downward scrolls count. When the first visible position plus the number of
                // visible children reaches the item count, the last row is on screen. For example,
                // 10 children starting at position 21 of 31 items gives 31 >= 31 and requests the
                // next page.
                if (dy > 0)
                {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (!isQuerying && !isFinishedLoadMore)
                    {
                        if (visibleItemCount + pastVisibleItems >= totalItemCount)
                        {
                            queryData(QueryType.MORE);
                        }
                    }
                }
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        // The episode list and the info page load side by side, and each updates the adapter when
        // it arrives. The info URL is the fixed site path followed by movieId.
        queryData(QueryType.NEW);
        loadDetails("http://icdrama.se/hk-drama/" + movieId);
    }

    /**
     * Replaces any pending reload, so at most one ad refresh timer exists. onDestroy cancels it,
     * and an ad callback that lands once the screen is finishing schedules nothing.
     */
    public void startTimer(long delay)
    {
        if (isFinishing())
        {
            return;
        }

        if (timer != null)
        {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        timer = new Timer();
        // A TimerTask runs on the Timer's own thread, so the reload is posted through timerHandler
        // to reach the main thread.
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                timerHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Skips the request when a load is already running.
                        if (!adLoader.isLoading())
                        {
                            adLoader.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            }
        };
        // One-shot: the task runs once after delay milliseconds, and the ad callbacks call
        // startTimer again to keep the cycle going.
        timer.schedule(timerTask, delay);
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
        // Enables the load-more row in the adapter callback. Nothing sets it back to false.
        isUserInteracting = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Rebinding the header picks up bookmark and last-watched changes made while another
        // screen, such as a player, was in front.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy()
    {
        // Unsubscribing stops all pending list, info and episode requests, so no callback touches
        // views after destruction.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed())
        {
            mCompositeSubscription.unsubscribe();
        }

        // The cancelled requests can no longer cancel the dialog, so it is dismissed here.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        if (timer != null)
        {
            // Cancels any pending ad refresh so its task cannot run after the screen is gone.
            timer.cancel();
            timer.purge();
            timer = null;
        }

        super.onDestroy();
    }

    /**
     * Fills movieInfoHash from an HDFreePage. The summary becomes the description, and each info
     * line is matched by a case-insensitive prefix whose length is cut off before trimming.
     */
    private void loadDetailsHDFree(String url)
    {
        progressDialog.show();
        Subscription rxSubscription = PageApi.getInstance(this).loadUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HDFreePage>()
                {

                    @Override
                    public void onNext(HDFreePage page)
                    {
                        ArrayList<String> desList = (ArrayList<String>) page.infoList;

                        movieInfoHash.put(InfoType.DESCRIPTION, page.summary);

                        for (int i = 0; i < desList.size(); i++)
                        {
                            String data = desList.get(i);

                            if (data.toLowerCase().startsWith("genre(s):"))
                            {
                                // genre(s): has 9 characters, so substring(9) keeps what follows
                                // it.
                                movieInfoHash.put(InfoType.GENRE, data.substring(9).trim());
                            }
                            else if (data.toLowerCase().startsWith("episode(s):"))
                            {
                                // episode(s): has 11 characters. With a Status: part, for example
                                // 20 Status: 12, the total becomes "20 " and the current episode "
                                // 12", neither trimmed. Without it, the current episode stays
                                // empty.
                                String episodes = data.substring(11).trim();
                                String totalEpisodes = episodes;
                                String currentEpisode = "";

                                if (episodes.indexOf("Status:") > -1)
                                {
                                    totalEpisodes = episodes.substring(0, episodes.indexOf("Status:"));

                                    currentEpisode = episodes.substring(episodes.indexOf("Status:") + 7);
                                }

                                movieInfoHash.put(InfoType.TOTAL_EPISODES, totalEpisodes);
                                // In this branch CURRENT_EPISODE is stored even when it is empty,
                                // and the header then prints that empty value instead of the list
                                // size.
                                movieInfoHash.put(InfoType.CURRENT_EPISODE, currentEpisode);

                            }
                            else if (data.toLowerCase().startsWith("release:"))
                            {
                                movieInfoHash.put(InfoType.RELEASE_DATE, data.substring(8).trim());
                            }
                            else if (data.toLowerCase().startsWith("director:"))
                            {
                                movieInfoHash.put(InfoType.DIRECTOR, data.substring(9).trim());
                            }
                            else if (data.toLowerCase().startsWith("cast:"))
                            {
                                movieInfoHash.put(InfoType.CAST, data.substring(5).trim());
                            }

                        }

                        // Only the header row shows these fields, so only position 0 is rebound.
                        adapter.notifyItemChanged(0);
                    }

                    @Override
                    public void onCompleted()
                    {
                        progressDialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                        Toast.makeText(MovieDetailsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        progressDialog.cancel();
                    }
                });
        mCompositeSubscription.add(rxSubscription);
    }

    /**
     * Same flow as loadDetailsHDFree for the info page. Description, genre, episode count, release
     * date, director and cast each come from a line whose lower-cased text starts with the
     * matching label.
     */
    private void loadDetails(String url)
    {
        progressDialog.show();
        Subscription rxSubscription = PageApi.getInstance(this).loadICDramaUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Page>()
                {

                    @Override
                    public void onNext(Page page)
                    {
                        ArrayList<String> desList = (ArrayList<String>) page.descList;

                        for (int i = 0; i < desList.size(); i++)
                        {
                            String data = desList.get(i);

                            // Only the prefix test is lower-cased; the value is cut from the
                            // original line, so it keeps its case.
                            if (data.toLowerCase().startsWith("genre:"))
                            {
                                movieInfoHash.put(InfoType.GENRE, data.substring(6).trim());
                            }
                            else if (data.toLowerCase().startsWith("times:"))
                            {
                                // The times: line supplies the total episode count. This path sets
                                // no CURRENT_EPISODE, so the header falls back to the list size.
                                movieInfoHash.put(InfoType.TOTAL_EPISODES, data.substring(6).trim());
                            }
                            else if (data.toLowerCase().startsWith("release date:"))
                            {
                                // release date: has 13 characters, including the space.
                                movieInfoHash.put(InfoType.RELEASE_DATE, data.substring(13).trim());
                            }
                            else if (data.toLowerCase().startsWith("director:"))
                            {
                                movieInfoHash.put(InfoType.DIRECTOR, data.substring(9).trim());
                            }
                            else if (data.toLowerCase().startsWith("cast:"))
                            {
                                movieInfoHash.put(InfoType.CAST, data.substring(5).trim());
                            }
                            else if (data.toLowerCase().startsWith("description:"))
                            {
                                // description: has 12 characters.
                                movieInfoHash.put(InfoType.DESCRIPTION, data.substring(12).trim());
                            }

                        }

                        adapter.notifyItemChanged(0);
                    }

                    @Override
                    public void onCompleted()
                    {
                        progressDialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                        Toast.makeText(MovieDetailsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        progressDialog.cancel();
                    }
                });
        mCompositeSubscription.add(rxSubscription);
    }

    /**
     * Requests one page of the episode feed. NEW restarts at page 1 and replaces the list, and
     * MORE fetches currentPage + 1 and appends it. While a VPN is connected, or while another
     * request runs, a call does nothing beyond setting the VPN error view.
     */
    private void queryData(final QueryType queryType)
    {
        if (NetworkManager.isVPNConnected(this))
        {
            vpnErrorView.setVisibility(View.VISIBLE);
        }
        else
        {
            vpnErrorView.setVisibility(View.GONE);

            if (!isQuerying)
            {
                isQuerying = true;

                if (queryType == QueryType.NEW)
                {
                    currentPage = 1;
                }
                else
                {
                    currentPage++;
                }

                // The swipe spinner is used only when the full-screen loading view is hidden, so
                // the two indicators never show together.
                if (loadingView.getVisibility() != View.VISIBLE)
                {
                    swipeRefreshLayout.setRefreshing(true);
                }

                Subscription rxSubscription = MovieApi.getInstance(this).getMovieById(movieId, currentPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<RSS>()
                        {

                            @Override
                            public void onNext(RSS rss)
                            {
                                RSS.Channel channel = rss.channel;

                                // The cast keeps the same list object as channel.itemList. The
                                // removal below therefore also shortens channel.itemList, and on a
                                // NEW query episodeList becomes that same list.
                                ArrayList<RSS.Channel.Item> newItemList = (ArrayList<RSS.Channel.Item>) channel.itemList;

                                if (newItemList != null && newItemList.size() > 0)
                                {
                                    RSS.Channel.Item firstItem = newItemList.get(0);

                                    // A leading entry of type web/html is dropped and not shown as
                                    // an episode.
                                    if (firstItem.enclosure.type.equals("web/html"))
                                    {
                                        newItemList.remove(0);
                                    }
                                }

                                if (queryType == QueryType.NEW)
                                {
                                    episodeList = newItemList;
                                }
                                else
                                {
                                    // MORE appends the page as it is. Its trailing navigation
                                    // entries are removed below from the end of episodeList, which
                                    // is where this page's entries now sit.
                                    episodeList.addAll(newItemList);
                                }

                                if (channel.itemList.size() > 0)
                                {
                                    // The page's trailing entries decide whether another page
                                    // exists. For example, a middle page ending in next and back
                                    // entries gives removeCount 2, its second-last entry is the
                                    // next link, and both are removed while loading continues. A
                                    // final page ending only in a back entry gives removeCount 1.
                                    int removeCount = 1;

                                    RSS.Channel.Item lastItem = channel.itemList.get(channel.itemList.size() - 1);

                                    if (lastItem.description.contains("icon-back.png"))
                                    {
                                        RSS.Channel.Item lastSecondItem = channel.itemList.get(channel.itemList.size() - 2);

                                        if (lastSecondItem.description.contains("icon-next.png"))
                                        {
                                            removeCount = 2;
                                        }
                                    }

                                    lastItem = channel.itemList.get(channel.itemList.size() - removeCount);

                                    // A link containing "&page=", or a next icon, means another
                                    // page follows. All removeCount trailing entries are dropped.
                                    if (lastItem.enclosure.url.contains("&page=") || lastItem.description.contains("icon-next.png"))
                                    {
                                        isFinishedLoadMore = false;

                                        for (int i = 0; i < removeCount; i++)
                                        {
                                            episodeList.remove(episodeList.size() - 1);
                                        }
                                    }
                                    else if (lastItem.description.contains("icon-back.png"))
                                    {
                                        isFinishedLoadMore = true;

                                        // Last page: the trailing back entry is removed and
                                        // loading stops.
                                        episodeList.remove(episodeList.size() - 1);
                                    }
                                    else
                                    {
                                        // No navigation entry at the end, so every item is kept
                                        // and loading stops.
                                        isFinishedLoadMore = true;
                                    }
                                }
                                else
                                {
                                    // An empty page ends loading.
                                    isFinishedLoadMore = true;
                                }

                                // Full refresh, since rows were added or replaced and the header's
                                // episode row depends on isFinishedLoadMore.
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCompleted()
                            {
                                // Clears the busy flag and hides every loading indicator.
                                // setLoaded lets the adapter's scroll listener fire its load-more
                                // callback again.
                                isQuerying = false;

                                retryView.setVisibility(View.GONE);
                                loadingView.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                loadMoreLayout.setVisibility(View.GONE);
                                adapter.setLoaded();
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                // Cleared first so a retry tap or a later scroll can start a new
                                // request, and a failed load-more asks for the same page again.
                                isQuerying = false;

                                if (queryType == QueryType.MORE)
                                {
                                    currentPage--;
                                }

                                // onCompleted hides the loading view, so it is still visible only
                                // if no query has completed. In that case the same query is sent
                                // again at once while the view still shows, which keeps the swipe
                                // spinner off. The retry view then replaces the loading view, and
                                // a later success hides it again.
                                if (loadingView.getVisibility() == View.VISIBLE)
                                {
                                    queryData(queryType);

                                    retryView.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                }

                                swipeRefreshLayout.setRefreshing(false);
                                loadMoreLayout.setVisibility(View.GONE);
                                adapter.setLoaded();
                            }
                        });
                mCompositeSubscription.add(rxSubscription);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the toolbar's up button is handled; returning false for other items lets the
        // framework process them.
        boolean isHandled = true;

        switch (item.getItemId())
        {
            case android.R.id.home:
                killActivity();
                break;
            default:
                isHandled = false;
                break;
        }

        return isHandled;
    }

    //hardware back button press
    @Override
    public void onBackPressed()
    {
        // Back uses the same fading exit as the toolbar up button.
        killActivity();
    }

    private void killActivity()
    {
        finish();
        // Called after finish so the fade replaces the default closing animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Fetches the feed behind one episode and lists its entry titles in a dialog. Picking an RSS
     * entry repeats this for the nested feed. Any other entry opens WebViewActivity for web/html
     * or video/html types and VideoViewActivity otherwise, with the entry URL as the URL extra.
     */
    private void loadUrl(final String url)
    {
        progressDialog.show();

        Subscription rxSubscription = MovieApi.getInstance(this).loadUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RSS>()
                {

                    @Override
                    public void onNext(RSS rss)
                    {
                        final RSS.Channel channel = rss.channel;

                        ArrayList<String> itemTitleArrayList = new ArrayList<String>();

                        // Titles are collected in feed order, so the dialog index which maps
                        // straight back to channel.itemList.
                        for (int i = 0; i < channel.itemList.size(); i++)
                        {
                            RSS.Channel.Item item = channel.itemList.get(i);

                            itemTitleArrayList.add(item.title);
                        }

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MovieDetailsActivity.this);

                        alertDialogBuilder.setTitle(channel.title);
                        alertDialogBuilder.setCancelable(true);

                        String[] items = itemTitleArrayList.toArray(new String[itemTitleArrayList.size()]);

                        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                RSS.Channel.Item item = channel.itemList.get(which);
                                String movieUrl = item.enclosure.url;
                                String movieType = item.enclosure.type;

                                // A nested feed opens a new dialog and records nothing until a
                                // playable entry is chosen.
                                if (movieType.equalsIgnoreCase("application/rss+xml"))
                                {
                                    loadUrl(movieUrl);
                                }
                                else
                                {
                                    if (movieType.equalsIgnoreCase("web/html") || movieType.equalsIgnoreCase("video/html"))
                                    {
                                        // The last watch is recorded under the episode row tapped
                                        // in the list, not under the dialog entry's title.
                                        BookmarkManager.updateLastWatch(movieId, episode);

                                        Intent playIntent = new Intent(activity, WebViewActivity.class);
                                        playIntent.putExtra("URL", movieUrl);
                                        startActivity(playIntent);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }
                                    else
                                    {
                                        BookmarkManager.updateLastWatch(movieId, episode);

                                        Intent playIntent = new Intent(activity, VideoViewActivity.class);
                                        playIntent.putExtra("URL", movieUrl);
                                        startActivity(playIntent);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }

                                    // Updates the activity-level label at once; the header's own
                                    // copy is refreshed when onResume rebinds it.
                                    lastWatchedEpisodeTextView.setText(String.format(getString(R.string.last_watched_episode), episode));

                                    // History gets the description only if a details loader has
                                    // already stored one; otherwise it gets an empty string.
                                    String movieDescription = "";

                                    if (movieInfoHash.containsKey(InfoType.DESCRIPTION))
                                    {
                                        movieDescription = (String) movieInfoHash.get(InfoType.DESCRIPTION);
                                    }

                                    HistoryManager.add(movieId, movieName, movieDescription, moviePoster);
                                }
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                    @Override
                    public void onCompleted()
                    {
                        progressDialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                        Toast.makeText(MovieDetailsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        progressDialog.cancel();
                    }
                });
        mCompositeSubscription.add(rxSubscription);

    }

    @Override
    public void onClick(View v)
    {
        // Only the retry button is handled, and it restarts the list from page 1.
        if (v == retryBtn)
        {
            queryData(QueryType.NEW);
        }
    }

    /**
     * NEW loads page 1 and replaces episodeList; MORE loads the following page and appends it.
     */
    public enum QueryType
    {
        NEW, MORE
    }

    /**
     * Keys of movieInfoHash; only loadDetailsHDFree sets CURRENT_EPISODE.
     */
    public enum InfoType
    {
        GENRE, TOTAL_EPISODES, RELEASE_DATE, DIRECTOR, CAST, DESCRIPTION, CURRENT_EPISODE
    }

    /**
     * Shows one header row at position 0, built from movieInfoHash and bookmark data, followed by
     * one row per episodeList entry. Its own scroll listener calls the load-more callback once per
     * load, gated by the loading flag that queryData resets through setLoaded.
     */
    public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
    {
        private final int HEADER = 0;
        private final int ITEM = 1;

        /**
         * Number of rows from the end at which the load-more callback fires.
         */
        private int visibleThreshold = 1;
        private int lastVisibleItem, totalItemCount;
        /**
         * True from the time the callback fires until setLoaded is called.
         */
        private boolean loading;
        private OnLoadMoreListener onLoadMoreListener;

        public CustomAdapter()
        {
            // Registered on the outer recyclerView, so the adapter must be created after that view
            // is bound.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    totalItemCount = linearLayoutManager.getItemCount();

                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Unlike the activity's listener, this one ignores scroll direction. With 31
                    // items and last visible position 30, 31 <= 30 + 1 fires the callback, and
                    // loading then blocks repeats until setLoaded.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold))
                    {
                        if (onLoadMoreListener != null)
                        {
                            onLoadMoreListener.onLoadMore();
                        }

                        loading = true;
                    }
                }
            });
        }

        public void setLoaded()
        {
            loading = false;
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
        {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Only position 0 is the header, so an empty episode list still shows it.
            return position == 0 ? HEADER : ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder holder = null;

            if (viewType == HEADER)
            {
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_details_header, parent, false);

                holder = new HeaderViewHolders(layoutView);
            }
            else
            {
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false);

                holder = new ItemViewHolders(layoutView);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            if (holder instanceof ItemViewHolders)
            {
                try
                {
                    // Item rows are offset by one for the header. Any failure while binding a row
                    // is printed, and the row keeps its previous text.
                    RSS.Channel.Item item = episodeList.get(position - 1);
                    ((ItemViewHolders) holder).episodeTextView.setText(item.title);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // The poster loads only when a URL is present and the BLOCK_IMAGE preference,
                // which defaults to true, has been set to false.
                if (moviePoster.length() > 0 && !SharedPreferencesStorage.getBooleanValue(activity, "BLOCK_IMAGE", true))
                {
                    Picasso.with(activity)
                            .load(moviePoster)
                            .placeholder(R.drawable.ic_default_cover)
                            .into(((HeaderViewHolders) holder).coverImageView);
                }

                String englishName = movieName;
                String chineseName = movieName;

                // Splits the name at its last " - ". Foo - Bar puts Foo in the title and Bar in
                // the subtitle; without the separator, both show the full name.
                if (englishName.indexOf(" - ") > -1)
                {
                    englishName = movieName.substring(0, movieName.lastIndexOf(" - "));
                    chineseName = movieName.substring(movieName.lastIndexOf(" - ") + 3);
                }

                ((HeaderViewHolders) holder).titleTextView.setText(englishName);
                ((HeaderViewHolders) holder).subtitleTextView.setText(chineseName);

                ((HeaderViewHolders) holder).castTextView.setVisibility(movieInfoHash.containsKey(InfoType.CAST) ? View.VISIBLE : View.GONE);
                // Each info row is hidden when its key is missing. Its text is set through its
                // string format only when the key is present.
                if (movieInfoHash.containsKey(InfoType.CAST))
                {
                    ((HeaderViewHolders) holder).castTextView.setText(String.format(getString(R.string.cast), movieInfoHash.get(InfoType.CAST)));
                }

                ((HeaderViewHolders) holder).yearTextView.setVisibility(movieInfoHash.containsKey(InfoType.RELEASE_DATE) ? View.VISIBLE : View.GONE);
                if (movieInfoHash.containsKey(InfoType.RELEASE_DATE))
                {
                    ((HeaderViewHolders) holder).yearTextView.setText(String.format(getString(R.string.year), movieInfoHash.get(InfoType.RELEASE_DATE)));
                }

                ((HeaderViewHolders) holder).totalEpisodeTextView.setVisibility(movieInfoHash.containsKey(InfoType.TOTAL_EPISODES) ? View.VISIBLE : View.GONE);
                if (movieInfoHash.containsKey(InfoType.TOTAL_EPISODES))
                {
                    ((HeaderViewHolders) holder).totalEpisodeTextView.setText(String.format(getString(R.string.total_episode), movieInfoHash.get(InfoType.TOTAL_EPISODES)));
                }

                ((HeaderViewHolders) holder).episodeTextView.setVisibility(isFinishedLoadMore ? View.VISIBLE : View.GONE);
                ((HeaderViewHolders) holder).episodeTextView.setText(String.format(getString(R.string.episode), String.valueOf(episodeList.size())));
                // The episode row is visible only after the last page has loaded. It shows the
                // episode count, replaced by CURRENT_EPISODE when loadDetailsHDFree stored one.
                if (movieInfoHash.containsKey(InfoType.CURRENT_EPISODE))
                {
                    ((HeaderViewHolders) holder).episodeTextView.setText(String.format(getString(R.string.episode), movieInfoHash.get(InfoType.CURRENT_EPISODE)));
                }

                ((HeaderViewHolders) holder).descriptionTextView.setVisibility(movieInfoHash.containsKey(InfoType.DESCRIPTION) ? View.VISIBLE : View.GONE);
                if (movieInfoHash.containsKey(InfoType.DESCRIPTION))
                {
                    ((HeaderViewHolders) holder).descriptionTextView.setText((String) movieInfoHash.get(InfoType.DESCRIPTION));
                }

                // The icon follows the stored bookmark state each time the header binds.
                if (BookmarkManager.isBookmark(movieId))
                {
                    ((HeaderViewHolders) holder).bookmarkImageView.setImageResource(R.drawable.ic_bookmark);
                }
                else
                {
                    ((HeaderViewHolders) holder).bookmarkImageView.setImageResource(R.drawable.ic_unbookmark);
                }

                BookmarkMovie bookmarkMovie = BookmarkManager.getBookmarkMovie(movieId);
                LastWatched lastWatched = BookmarkManager.getLastWatched(movieId);

                // Bookmark values take priority, and the LastWatched record fills in whichever is
                // missing; a time of 0 or an empty episode means none. For example, a bookmark
                // with time 0 and episode 5 plus a LastWatched with time T and episode 3 yields
                // time T and episode 5.
                long lastWatchedTime = 0;
                String lastWatchedEpisode = "";

                if (bookmarkMovie != null)
                {
                    if (bookmarkMovie.lastWatchedTime > 0)
                    {
                        lastWatchedTime = bookmarkMovie.lastWatchedTime;
                    }

                    if (bookmarkMovie.lastWatchedEpisode != null && bookmarkMovie.lastWatchedEpisode.length() > 0)
                    {
                        lastWatchedEpisode = bookmarkMovie.lastWatchedEpisode;
                    }
                }

                if (lastWatched != null)
                {
                    if (lastWatchedTime == 0)
                    {
                        lastWatchedTime = lastWatched.lastWatchedTime;
                    }

                    if (lastWatchedEpisode == null || lastWatchedEpisode.length() == 0)
                    {
                        lastWatchedEpisode = lastWatched.lastWatchedEpisode;
                    }
                }

                // Formatted with the pattern dd-MMM-yy HH:mm. With no time, the row keeps its
                // layout visibility.
                if (lastWatchedTime > 0)
                {
                    ((HeaderViewHolders) holder).lastWatchedTimeTextView.setVisibility(View.VISIBLE);

                    ((HeaderViewHolders) holder).lastWatchedTimeTextView.setText(String.format(getString(R.string.last_watched_time), DateTimeManager.convertLongToString(lastWatchedTime, "dd-MMM-yy HH:mm")));
                }

                if (lastWatchedEpisode != null && lastWatchedEpisode.length() > 0)
                {
                    ((HeaderViewHolders) holder).lastWatchedEpisodeTextView.setVisibility(View.VISIBLE);

                    ((HeaderViewHolders) holder).lastWatchedEpisodeTextView.setText(String.format(getString(R.string.last_watched_episode), lastWatchedEpisode));

                    // Also writes the activity-level label that shares this id.
                    lastWatchedEpisodeTextView.setVisibility(View.VISIBLE);
                    lastWatchedEpisodeTextView.setText(String.format(getString(R.string.last_watched_episode), lastWatchedEpisode));
                }
            }
        }

        @Override
        public int getItemCount()
        {
            // One more than the episode count, for the header row.
            return episodeList.size() + 1;
        }

        @Override
        public void onClick(View v)
        {

        }

        /**
         * Header holder whose bookmark icon toggles the bookmark state directly in
         * BookmarkManager.
         */
        public class HeaderViewHolders extends RecyclerView.ViewHolder
        {
            @BindView(R.id.cover)
            ImageView coverImageView;

            @BindView(R.id.title)
            TextView titleTextView;

            @BindView(R.id.subtitle)
            TextView subtitleTextView;

            @BindView(R.id.year)
            TextView yearTextView;

            @BindView(R.id.country)
            TextView castTextView;

            @BindView(R.id.episode)
            TextView episodeTextView;

            @BindView(R.id.total_episode)
            TextView totalEpisodeTextView;

            @BindView(R.id.description)
            TextView descriptionTextView;

            @BindView(R.id.bookmark_icon)
            ImageView bookmarkImageView;

            @BindView(R.id.last_watched_time)
            TextView lastWatchedTimeTextView;

            @BindView(R.id.last_watched_episode)
            TextView lastWatchedEpisodeTextView;

            public HeaderViewHolders(View itemView)
            {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // The toggle swaps the icon itself instead of rebinding the header. A new bookmark
                // stores the description only if it has already loaded.
                bookmarkImageView.setOnClickListener(view -> {
                    if (BookmarkManager.isBookmark(movieId))
                    {
                        BookmarkManager.unbookmark(movieId);

                        bookmarkImageView.setImageResource(R.drawable.ic_unbookmark);
                    }
                    else
                    {
                        String movieDescription = "";

                        if (movieInfoHash.containsKey(InfoType.DESCRIPTION))
                        {
                            movieDescription = (String) movieInfoHash.get(InfoType.DESCRIPTION);
                        }

                        BookmarkManager.bookmark(movieId, movieName, movieDescription, moviePoster);

                        bookmarkImageView.setImageResource(R.drawable.ic_bookmark);
                    }
                });
            }
        }

        /**
         * Episode row holder; tapping a row loads that episode's sources.
         */
        public class ItemViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            @BindView(R.id.episode)
            TextView episodeTextView;

            public View itemView;

            public ItemViewHolders(View itemView)
            {
                super(itemView);

                this.itemView = itemView;
                ButterKnife.bind(this, itemView);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v)
            {
                try
                {
                    // Position 0 is the header and -1 means the row is no longer in the adapter,
                    // so both are skipped.
                    if (getAdapterPosition() > 0)
                    {
                        RSS.Channel.Item item = episodeList.get(this.getAdapterPosition() - 1);
                        String url = item.enclosure.url;

                        // Stored before loadUrl so the source dialog records this title as the
                        // last-watched episode.
                        episode = item.title;

                        loadUrl(url);
                    }
                }
                catch (Exception e)
                {
                    // Failures are printed, and the tap has no further effect.
                    e.printStackTrace();
                }
            }
        }
    }
}
