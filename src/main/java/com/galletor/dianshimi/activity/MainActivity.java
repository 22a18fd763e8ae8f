/*
 * Runs the app's main screen. It loads a paged RSS feed of recent movies through MovieApi on an io
 * thread and delivers results on the main thread into featureList. That one list feeds a slideshow
 * of the first ten items and a grid of the first twelve. Both sit under a flexible header inside a
 * two-row RecyclerView whose scroll moves and fades the slideshow. isQuerying keeps loads from
 * overlapping, and currentPage restarts at 1 for NEW loads. Taps on slides or grid cells pull a
 * poster URL and movie id out of the item and open MovieDetailsActivity; drawer, search, rating
 * prompt, sharing and double-back exit are handled here as well.
 */
package com.galletor.dianshimi.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.galletor.dianshimi.R;
import com.galletor.dianshimi.api.MovieApi;
import com.galletor.dianshimi.bean.RSS;
import com.galletor.dianshimi.service.BackgroundService;
import com.galletor.dianshimi.storage.SharedPreferencesStorage;
import com.galletor.dianshimi.util.DisplayManager;
import com.galletor.dianshimi.util.NetworkManager;
import com.galletor.dianshimi.view.CustomButtonView;
import com.galletor.dianshimi.view.CustomGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as its own listener for the retry button, drawer items, list scrolling, search, and
 * slider page changes and clicks. All of these are registered in onCreate.
 */
public class MainActivity extends AppCompatActivity
        implements CustomButtonView.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener,
        ObservableScrollViewCallbacks, FloatingSearchView.OnSearchListener,
        ViewPagerEx.OnPageChangeListener, BaseSliderView.OnSliderClickListener {
    private String TAG = "MainActivity";
    /**
     * Group id given to every category entry added to the drawer submenu. onNavigationItemSelected
     * uses it to recognise those entries, whose item ids are indexes into categoryName and
     * categoryChannel.
     */
    private final int movieGroupId = 99;
    /**
     * A NEW load replaces the whole list and a MORE load appends to it. The slider, the grid and
     * both click paths index into it by position, so they all depend on its order.
     */
    private ArrayList<RSS.Channel.Item> featureList;
    /**
     * Parallel resource arrays: the display name at index i and the channel at index i describe
     * the same category.
     */
    private String[] categoryName, categoryChannel;
    /*UI components*/
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.slideshow_layout)
    View slideShowView;
    @BindView(R.id.overlay)
    View overlayView;
    @BindView(R.id.title)
    TextView toolbarTitle;
    @BindView(R.id.recycler_view)
    ObservableRecyclerView recyclerView;
    @BindView(R.id.slider)
    SliderLayout sliderLayout;
    @BindView(R.id.loading_view)
    View loadingView;
    @BindView(R.id.swiper)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.slider_loading_view)
    View sliderLoadingView;
    @BindView(R.id.retry_btn)
    CustomButtonView retryBtn;
    @BindView(R.id.retry_view)
    View retryView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.vpn_error_view)
    View vpnErrorView;
    @BindView(R.id.rating_view)
    View ratingView;
    @BindView(R.id.rating_ok_button)
    CustomButtonView ratingOkButton;
    @BindView(R.id.rating_next_time_button)
    CustomButtonView ratingNextTimeButton;

    /**
     * Set in onCreate to 200dp converted to pixels plus the action bar height; for example 400px +
     * 112px = 512px at density 2. It sizes the header, slideshow, slider and overlay, and is the
     * fade range in onScrollChanged.
     */
    private int flexibleSpaceImageHeight;
    private int actionBarSize;
    private CustomAdapter adapter;
    private View headerView;
    private MainActivity activity;
    /**
     * Time of the last back press in milliseconds; onBackPressed compares it against the 2000 ms
     * exit window.
     */
    private long back_pressed;
    private ProgressDialog progressDialog;
    private CompositeSubscription mCompositeSubscription;

    private GridViewAdapter gridViewAdapter;
    /**
     * isQuerying is set before a request and cleared in onCompleted, onError or the catch block;
     * while it is true, further queryData calls do nothing. hasNext becomes true when a page ends
     * with a paging marker item.
     */
    private boolean isQuery, hasNext, isQuerying;
    /**
     * Page number sent to getRecentlyMovie: reset to 1 for NEW, incremented for MORE.
     */
    private int currentPage;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        /*initial variable & data*/
        SharedPreferencesStorage.setBooleanValue(this, "BLOCK_IMAGE", false);
        featureList = new ArrayList<>();
        categoryName = getResources().getStringArray(R.array.category_name_array);
        categoryChannel = getResources().getStringArray(R.array.category_channel_array);
        activity = this;
        back_pressed = 0;
        isQuery = false;
        hasNext = false;
        isQuerying = false;
        currentPage = 1;
        /*setup slider*/

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays up for 5000 ms while auto-cycling.
        sliderLayout.setDuration(5000);
        sliderLayout.addOnPageChangeListener(this);

        /*Setting advertisement*/
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the banner only after an ad loads, then scrolls the list to its current
                // offset again so the scroll-driven positions are reapplied once the banner takes
                // up space.
                adView.setVisibility(View.VISIBLE);
                recyclerView.scrollVerticallyTo(recyclerView.getCurrentScrollY());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        /*setup toolbar*/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbarTitle.setText(getString(R.string.app_name));
        // Looks up the same drawer_layout view that ButterKnife already bound to the field; this
        // local only feeds the toggle.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        navigationView.inflateMenu(R.menu.menu_main_drawer);
        ((FloatingSearchView) findViewById(R.id.floating_search_view)).setOnSearchListener(this);

        retryBtn.setOnClickListener(this);
        adapter = new CustomAdapter();
        recyclerView.setScrollViewCallbacks(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        actionBarSize = getActionBarSize();
        // DisplayManager turns 200dp into pixels for this screen, and the action bar height is
        // added so the header also covers the toolbar area.
        flexibleSpaceImageHeight = (int) (DisplayManager.convertDpToPixel(200f, this) + actionBarSize);
        // Makes the list taller than the screen by the header height, so the list can scroll far
        // enough to move the header fully off screen even with little content.
        recyclerView.getLayoutParams().height = DisplayManager.getScreenHeightInPX(activity) + flexibleSpaceImageHeight;
        // The header is inflated with no parent, so it has no layout params until the RecyclerView
        // attaches it. The height is therefore set in a posted Runnable, and the try/catch absorbs
        // the case where params are still missing.
        headerView = LayoutInflater.from(activity).inflate(R.layout.recycler_header, null);
        headerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    headerView.getLayoutParams().height = flexibleSpaceImageHeight;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        slideShowView.getLayoutParams().height = flexibleSpaceImageHeight;
        sliderLoadingView.getLayoutParams().height = flexibleSpaceImageHeight;
        sliderLayout.getLayoutParams().height = flexibleSpaceImageHeight;

        overlayView.getLayoutParams().height = flexibleSpaceImageHeight;
        // Starts the overlay shifted down by the full header height; onScrollChanged sets its
        // translation from then on.
        ViewHelper.setTranslationY(overlayView, flexibleSpaceImageHeight);
        // Puts the pull-to-refresh spinner below the header, starting 10px and ending 100px past
        // flexibleSpaceImageHeight, so it is not hidden behind the slideshow.
        swipeRefreshLayout.setProgressViewOffset(false, flexibleSpaceImageHeight + 10, flexibleSpaceImageHeight + 100);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Waits 500 ms before reloading page 1 with a NEW query. runOnUiThread is needed
                // because queryData touches views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                queryData(QueryType.NEW);
                            }
                        });
                    }
                }, 500);
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Collects every request subscription so onDestroy can cancel any that are still running.
        mCompositeSubscription = new CompositeSubscription();

        ratingNextTimeButton.setOnClickListener(new CustomButtonView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the launch counter, so the prompt comes back only after two more launches
                // have been counted.
                SharedPreferencesStorage.setIntValue(MainActivity.this, "RATE_COUNT", 0);
                ratingView.setVisibility(View.GONE);

            }
        });
        ratingOkButton.setOnClickListener(new CustomButtonView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets IS_RATE, which stops onCreate from ever counting or showing the prompt
                // again. The store app is tried first, and the store web page is opened only when
                // no activity handles the market URI.
                SharedPreferencesStorage.setBooleanValue(MainActivity.this, "IS_RATE", true);
                ratingView.setVisibility(View.GONE);
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });
        // Counts launches until the prompt is due. With maxRateCount 2, the first two launches
        // raise RATE_COUNT 0→1→2, and every later launch finds 2 and shows the rating view without
        // raising the count further.
        if (!SharedPreferencesStorage.getBooleanValue(this, "IS_RATE", false)) {
            int maxRateCount = 2;
            int rateCount = SharedPreferencesStorage.getIntValue(this, "RATE_COUNT", 0);
            if (rateCount < maxRateCount) {
                rateCount += 1;
                SharedPreferencesStorage.setIntValue(this, "RATE_COUNT", rateCount);
            } else if (rateCount == maxRateCount || rateCount > maxRateCount) {
                ratingView.setVisibility(View.VISIBLE);
            }
        }

        /*setup navigation drawer menu*/
        Menu m = navigationView.getMenu();
        SubMenu menuGroup = m.addSubMenu(getString(R.string.category));
        for (int i = 0; i < categoryName.length; i++) {
            menuGroup.add(movieGroupId, i, i, categoryName[i]);
        }

        /*Initial data*/
        queryData(QueryType.NEW);

        /*start background service*/
        Intent backgroundService = new Intent(this, BackgroundService.class);
        // Starts BackgroundService every time the activity is created.
        startService(backgroundService);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the keyboard hidden whenever the screen returns, even if the search field had
        // focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks do not touch views after the activity is
        // destroyed.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * Fetches one page of recent movies. When a VPN is detected it only shows the VPN error view
     * and sends no request. Otherwise, if no request is running, it picks the page (NEW → 1, MORE
     * → currentPage + 1), shows a spinner and subscribes. onNext stores the items and redraws, and
     * onCompleted or onError clears isQuerying.
     */
    private void queryData(final QueryType queryType) {
        try {
            if (NetworkManager.isVPNConnected(this)) {
                vpnErrorView.setVisibility(View.VISIBLE);
            } else {
                vpnErrorView.setVisibility(View.GONE);
                if (!isQuerying) {
                    isQuerying = true;
                    if (queryType == QueryType.NEW) {
                        currentPage = 1;
                    } else {
                        currentPage++;
                    }
                    // While the full-screen loading view is up, it already signals progress, so
                    // the swipe spinner is only used for later reloads.
                    if (loadingView.getVisibility() != View.VISIBLE) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                    // The network call runs on Schedulers.io() and results come back on the main
                    // thread, so the callbacks below may touch views directly.
                    Subscription rxSubscription = MovieApi.getInstance(this)
                            .getRecentlyMovie(currentPage)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<RSS>() {
                                @Override
                                public void onCompleted() {
                                    isQuerying = false;
                                    retryView.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                    // Hides the full-screen loading view 300 ms after completion
                                    // rather than at once.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingView.setVisibility(View.GONE);
                                        }
                                    }, 300);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "onError: " + e);
                                    isQuerying = false;
                                    // Only a failure during a full-screen load gets this handling.
                                    // It starts another NEW query right away (isQuerying is
                                    // already false), shows the retry view and hides the loading
                                    // view. With the loading view hidden, a second failure goes
                                    // straight to stopping the spinner.
                                    if (loadingView.getVisibility() == View.VISIBLE) {
                                        queryData(QueryType.NEW);
                                        retryView.setVisibility(View.VISIBLE);
                                        loadingView.setVisibility(View.GONE);
                                    }
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onNext(RSS rss) {
                                    RSS.Channel channel = rss.channel;
                                    if (queryType == QueryType.NEW) {
                                        // A NEW load takes the channel's own list object as
                                        // featureList, cast to ArrayList, instead of copying it.
                                        featureList = (ArrayList<RSS.Channel.Item>) channel.itemList;
                                    } else {
                                        featureList.addAll(channel.itemList);
                                    }
                                    // The last item counts as a paging marker when its enclosure
                                    // URL contains "&page=". It then sets hasNext and is removed
                                    // from featureList, so it never reaches the slider or grid; a
                                    // page of 21 entries ending in a marker leaves 20 items.
                                    if (channel.itemList.size() > 0) {
                                        RSS.Channel.Item lastItem = channel.itemList.get(channel.itemList.size() - 1);
                                        if (lastItem.enclosure.url.contains("&page=")) {
                                            hasNext = true;
                                            featureList.remove(featureList.size() - 1);
                                        }
                                    }
                                    // Rebuilds the slides, rebinds the list rows (which builds a
                                    // fresh grid adapter), and after 250 ms scrolls the list back
                                    // to the top.
                                    redrawFeatureList();
                                    adapter.notifyDataSetChanged();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                            layoutManager.scrollToPositionWithOffset(0, 0);
                                        }
                                    }, 250);
                                }

                            });

                    mCompositeSubscription.add(rxSubscription);
                }
            }
        } catch (Exception e) {
            // Any synchronous exception while setting up the request clears isQuerying, so later
            // calls are not blocked for good.
            e.printStackTrace();
            isQuerying = false;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Opens details for the slide on screen. Slides are built from the first ten items of
     * featureList in order, so the slider's current position is also the list index.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        if (featureList.size() > 0) {
            RSS.Channel.Item item = featureList.get(sliderLayout.getCurrentPosition());

            String imageUrl = item.description;
            // Takes the text between the first "src='" and the last quote of the description as
            // the poster URL and swaps its size parameters. For example "<img
            // src='p.jpg&w=150&h=84' />" gives "p.jpg&w=150&h=84", which becomes
            // "p.jpg&w=300&h=450". Without "src='" the poster is empty.
            if (imageUrl.length() > 0 && imageUrl.contains("src='")) {
                imageUrl = imageUrl.substring(imageUrl.indexOf("src='") + 5, imageUrl.lastIndexOf("'"));
                imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
            } else {
                imageUrl = "";
            }
            String name = item.title;
            String movieUrl = item.enclosure.url;
            String movieId = "";
            // The movie id is everything after "?film="; an enclosure ending in "?film=abc" gives
            // "abc", and a URL without that marker gives an empty id.
            if (movieUrl.contains("?film=")) {
                movieId = movieUrl.substring(movieUrl.indexOf("?film=") + 6);
            }
            movieDetails(name, movieId, imageUrl);
        }
    }

    /**
     * Clears the slider and adds one TextSliderView per item, stopping after the tenth because the
     * loop breaks at i == 9. It then sets up the slideshow by item count: none hides it, one shows
     * a still slide, and two or more turn on the indicator and cycling.
     */
    private void redrawFeatureList() {
        try {
            if (sliderLayout != null) {
                sliderLayout.removeAllSliders();
            }
            System.out.println("~~~~~~~~~~~~~redrawFeatureList=" + featureList.size());
            for (int i = 0; i < featureList.size(); i++) {
                RSS.Channel.Item item = featureList.get(i);
                String imageUrl = item.description;

                // Same "src='" extraction as the click paths. When the marker is missing, imageUrl
                // keeps the raw description here instead of becoming empty.
                if (imageUrl.length() > 0 && imageUrl.contains("src='")) {
                    imageUrl = imageUrl.substring(imageUrl.indexOf("src='") + 5, imageUrl.lastIndexOf("'"));
                    imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                }
                System.out.println("~~~~~~~~~~~~~imageUrl=" + imageUrl);
                System.out.println("~~~~~~~~~~~~~feature BLOCK_IMAGE=" + SharedPreferencesStorage.getBooleanValue(activity, "BLOCK_IMAGE", true));
                TextSliderView sliderView = new TextSliderView(this);
                sliderView.description(item.title).setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
                        .setOnSliderClickListener(this);
                // The preference defaults to true, so the placeholder cover is used unless
                // BLOCK_IMAGE has been stored as false. Spaces in the URL become underscores
                // before loading.
                if (!SharedPreferencesStorage.getBooleanValue(activity, "BLOCK_IMAGE", true)) {
                    sliderView.image(imageUrl.replace(" ", "_"));
                } else {
                    sliderView.image(R.drawable.ic_default_cover);
                }
                sliderLayout.addSlider(sliderView);
                if (i == 9) {
                    break;
                }
            }
            if (featureList != null && featureList.size() != 0) {
                // With exactly one slide, the indicator is hidden, auto-cycling stops and an empty
                // transformer is set, so the single page stays put. Larger lists get the visible
                // indicator, cycling and the FlipHorizontal transformer.
                if (featureList != null && featureList.size() < 2) {
                    slideShowView.setVisibility(View.VISIBLE);
                    sliderLoadingView.setVisibility(View.GONE);
                    sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                    sliderLayout.getPagerIndicator().setDefaultIndicatorColor(
                            Color.parseColor("#ff5500"), Color.parseColor("#55333333"));
                    sliderLayout.stopAutoCycle();
                    sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                        @Override
                        protected void onTransform(View view, float v) {

                        }
                    });
                } else {
                    slideShowView.setVisibility(View.VISIBLE);
                    sliderLoadingView.setVisibility(View.GONE);
                    sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                    sliderLayout.getPagerIndicator().setDefaultIndicatorColor(
                            Color.parseColor("#ff5500"), Color.parseColor("#55333333"));
                    sliderLayout.startAutoCycle();
                    sliderLayout.setPresetTransformer(SliderLayout.Transformer.FlipHorizontal);
                }
            } else {
                // An empty list hides the whole slideshow area.
                slideShowView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first and closes without counting toward exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Exits when two presses fall within 2000 ms: a press at 10000 then one at 11500
            // passes 12000 > 11500, while a second press at 12500 only shows the toast again. The
            // timestamp is updated on every press, so each press opens a new window.
            if (back_pressed + 2000 > System.currentTimeMillis()) {
                killActivity();
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
            }
            back_pressed = System.currentTimeMillis();
        }
    }

    /**
     * Finishes with a fade instead of the default exit animation.
     */
    private void killActivity() {
        this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles drawer taps: store listings, sharing, rating, or a category screen. The drawer is
     * closed in every case, and returning false means the tapped item is not shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_more_apps) {
            try {   //Try to Open App
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + getString(R.string.google_play_store_name))));
            } catch (ActivityNotFoundException anfe) {  //Open website if play store isn't installed
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.google_play_store_name))));
            }
        } else if (id == R.id.nav_share) {
            // Sharing runs on a worker thread because Picasso's get() loads the bitmap
            // synchronously and insertImage writes to the media store. Every view change is posted
            // back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dims the loading view's background to alpha 80 while the share image
                            // is prepared. The finally block puts it back to 255 and hides it
                            // whether or not sharing succeeded.
                            loadingView.getBackground().setAlpha(80);
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    });
                    try {
                        String text = getString(R.string.share_message);
                        Bitmap bitmap = Picasso.with(activity).load(R.drawable.feature).get();
                        // Saves the feature drawable as a media-store image and shares its
                        // returned URI string as EXTRA_STREAM, together with the share text.
                        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null);
                        Uri uri = Uri.parse(path);
                        final Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.setType("image/*");
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                        sharingIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.getBackground().setAlpha(255);
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        } else if (id == R.id.nav_rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.googleplay_app_link))));
        } else if (item.getGroupId() == movieGroupId) {
            Intent categoryIntent = new Intent(activity, CategoryActivity.class);
            categoryIntent.putExtra("categoryName", categoryName[item.getItemId()]);
            categoryIntent.putExtra("categoryChannel", categoryChannel[item.getItemId()]);
            startActivity(categoryIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        drawer.closeDrawer(GravityCompat.START);
        return false;
    }


    /**
     * Moves the overlay, slider and slider loading view up by scrollY, clamped between minus the
     * overlay height and 0, and fades the slideshow over the header height. For example, with a
     * 512px range and scrollY 256, each view shifts by -256 and alpha is (512-256)/512 = 0.5; from
     * scrollY 512 on, alpha stays 0.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        float flexibleRange = flexibleSpaceImageHeight;
        int minOverlayTransitionY = -overlayView.getHeight();
        ViewHelper.setTranslationY(overlayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        ViewHelper.setTranslationY(sliderLayout, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        ViewHelper.setTranslationY(sliderLoadingView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        ViewHelper.setAlpha(slideShowView, ScrollUtils.getFloat((flexibleRange - scrollY) / flexibleRange, 0, 1));
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Opens the details screen with name, id and poster as extras; the id or poster may be empty
     * when the feed item lacked the expected markers.
     */
    private void movieDetails(String movieName, String movieId, String moviePoster) {
        Intent movieDetailsIntent = new Intent(activity, MovieDetailsActivity.class);
        movieDetailsIntent.putExtra("movieName", movieName);
        movieDetailsIntent.putExtra("movieId", movieId);
        movieDetailsIntent.putExtra("moviePoster", moviePoster);
        startActivity(movieDetailsIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Reads the theme's actionBarSize attribute in pixels and returns -1 when it can't be
     * resolved; the TypedArray is recycled before returning.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrActionBarSize = 0;
        TypedArray a = activity.obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrActionBarSize, -1);
        a.recycle();
        return actionBarSize;
    }

    @Override
    public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

    }

    @Override
    public void onSearchAction(String currentQuery) {
        // Ignores empty queries; any other text opens SearchResultActivity with it as "keyword".
        if (currentQuery.length() > 0) {
            Intent searchIntent = new Intent(activity, SearchResultActivity.class);
            searchIntent.putExtra("keyword", currentQuery);
            startActivity(searchIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    /**
     * NEW reloads from page 1 and replaces featureList; MORE asks for the next page and appends to
     * it.
     */
    public enum QueryType {
        NEW, MORE;
    }

    @Override
    public void onClick(View v) {
        // Shows the full-screen loading view before retrying, so a new failure goes back through
        // the retry branch in onError.
        if (v == retryBtn) {
            loadingView.setVisibility(View.VISIBLE);
            queryData(QueryType.NEW);
        }
    }

    /**
     * Provides exactly two rows while headerView is set: the shared header placeholder and one
     * section row holding the title, the grid and a loading indicator.
     */
    public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ITEM = 1;
        /**
         * Half the screen width, with height 1.5 times that; a 1080px screen gives 540 by 810.
         */
        private int expectedWidth = DisplayManager.getScreenWidthInPX(activity) / 2;
        private int expectedHeight = expectedWidth + (expectedWidth / 2);

        public CustomAdapter() {
        }

        public void setLoaded() {
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == VIEW_TYPE_HEADER) {
                // Every header holder wraps the same headerView instance inflated in onCreate.
                holder = new HeaderViewHolder(headerView);
            } else {
                View layoutView = LayoutInflater.from(activity).inflate(R.layout.item_category_view, parent, false);
                holder = new ItemViewHolders(layoutView);
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ItemViewHolders) {
                try {
                    // Hides the shared header view and shifts position to be relative to the item
                    // rows.
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                        position -= 1;
                    }
                    ((ItemViewHolders) holder).categoryTitleTextView.setText(getString(R.string.recently_movies));
                    // With no items, the grid is hidden and the row's own spinner is shown.
                    // Otherwise a new GridViewAdapter is created on each bind, so
                    // notifyDataSetChanged rebuilds the cells from the current featureList.
                    if (featureList.size() == 0) {
                        ((ItemViewHolders) holder).gridView.setVisibility(View.GONE);
                        ((ItemViewHolders) holder).loadingView.setVisibility(View.VISIBLE);
                    } else {
                        gridViewAdapter = new GridViewAdapter();
                        ((ItemViewHolders) holder).gridView.setAdapter(gridViewAdapter);
                        ((ItemViewHolders) holder).gridView.setVisibility(View.VISIBLE);
                        ((ItemViewHolders) holder).loadingView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            // One section row, plus one for the header when it exists.
            return headerView == null ? 1 : 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (headerView != null && position == 0)
                return VIEW_TYPE_HEADER;
            else
                return VIEW_TYPE_ITEM;
        }

        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to be an Object[] holding an Integer position at
            // index 1.
            Object[] tags = (Object[]) v.getTag();
            final int position = (int) tags[1];
            try {
                progressDialog.show();
                switch (position) {

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * Holds the section row. "More" opens CategoryActivity for the "recently" channel. A grid
         * tap uses its position directly as a featureList index, which works because the grid
         * shows the first items in list order.
         */
        public class ItemViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.category_title)
            TextView categoryTitleTextView;
            @BindView(R.id.more)
            View moreTextView;
            @BindView(R.id.grid_view)
            CustomGridView gridView;
            @BindView(R.id.loading_view)
            View loadingView;
            public View itemView;


            public ItemViewHolders(View itemView) {
                super(itemView);
                this.itemView = itemView;
                ButterKnife.bind(this, itemView);
                moreTextView.setOnClickListener(this);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        RSS.Channel.Item item = featureList.get(position);
                        String imageUrl = item.description;
                        if (imageUrl.length() > 0 && imageUrl.contains("src='")) {
                            imageUrl = imageUrl.substring(imageUrl.indexOf("src='") + 5, imageUrl.lastIndexOf("'"));
                            imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                        } else {
                            imageUrl = "";
                        }
                        String name = item.title;
                        String movieUrl = item.enclosure.url;
                        String movieId = "";
                        if (movieUrl.contains("?film=")) {
                            movieId = movieUrl.substring(movieUrl.indexOf("?film=") + 6);
                        }
                        movieDetails(name, movieId, imageUrl);
                    }
                });
            }

            @Override
            public void onClick(View v) {
                try {
                    Intent categoryIntent = new Intent(activity, CategoryActivity.class);
                    categoryIntent.putExtra("categoryName", getString(R.string.recently_movies));
                    categoryIntent.putExtra("categoryChannel", "recently");
                    startActivity(categoryIntent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Backs the section grid with the first twelve items of featureList: 30 items give 12 cells
     * and 5 give 5.
     */
    public class GridViewAdapter extends BaseAdapter {

        GridViewAdapter() {
        }

        @Override
        public int getCount() {
            return featureList.size() <= 12 ? featureList.size() : 12;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are filled only when a new view is inflated; a recycled convertView is
            // returned with the content and click listener it already has.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_grid_view, parent, false);
                final TextView childTitleTextView = convertView.findViewById(R.id.child_title);
                ImageView childImageView = convertView.findViewById(R.id.child_image);
                if (featureList.size() > 0) {
                    RSS.Channel.Item item = featureList.get(position);
                    String imageUrl = item.description;
                    if (imageUrl.length() > 0 && imageUrl.contains("src='")) {
                        imageUrl = imageUrl.substring(imageUrl.indexOf("src='") + 5, imageUrl.lastIndexOf("'"));
                        imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                    } else {
                        imageUrl = "";
                    }
                    final String name = item.title;
                    // Shows the part after the first " - " in the title, or the whole title when
                    // there is none: "A - B" shows "B", and "A - B - C" shows "B".
                    String[] nameArray = name.split(" - ", -1);
                    childTitleTextView.setLines(2);
                    if (nameArray.length > 1) {
                        childTitleTextView.setText(nameArray[1].trim());
                    } else {
                        childTitleTextView.setText(nameArray[0].trim());
                    }
                    // Loads the poster only when one was extracted and image blocking is off
                    // (BLOCK_IMAGE defaults to true). Otherwise the cell keeps its layout's image.
                    if (imageUrl.length() > 0 && !SharedPreferencesStorage.getBooleanValue(activity, "BLOCK_IMAGE", true)) {
                        Picasso.with(activity).load(imageUrl).placeholder(R.drawable.ic_default_cover).into(childImageView);
                    }
                    String movieUrl = item.enclosure.url;
                    String movieId = "";
                    if (movieUrl.contains("?film=")) {
                        movieId = movieUrl.substring(movieUrl.indexOf("?film=") + 6);
                    }
                    final String finalMoviePoster = imageUrl;
                    final String finalMovieId = movieId;
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            movieDetails(name, finalMovieId, finalMoviePoster);
                        }
                    });
                }
            }
            return convertView;
        }
    }

}
