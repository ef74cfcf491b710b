/*
 * Shows the app's home screen. On first view creation, on swipe-to-refresh and on each
 * "REFRESH_HOME" broadcast it sends one HOME request and hides the content behind a progress bar.
 * The answer's optional sections (subscription, settings, slider, categories, live and daily
 * quizzes, news) are parsed, and the menu grid, the carousel and the live-quiz row are filled from
 * them. A parsed answer, a failed request, a non-"1" status or a parse error each end with
 * setRefresh(false) and showProgress(false), which brings back the content and the activity's
 * bottom tabs. Enrolling from a live quiz uses the same sendDataOnServer path with ENROLL_REQ and
 * reloads the home data when the confirmation dialog is dismissed.
 */
package com.lorrafen.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lorrafen.android.R;
import com.lorrafen.android.activity.BaseActivity;
import com.lorrafen.android.activity.ViewAllLiveActivity;
import com.lorrafen.android.adapter.DailyAdapter;
import com.lorrafen.android.adapter.HomeMenuAdapter;
import com.lorrafen.android.adapter.LiveAdapter;
import com.lorrafen.android.adapter.NewsAdapter;
import com.lorrafen.android.database.AppData;
import com.lorrafen.android.modal.CategoryModal;
import com.lorrafen.android.modal.HomeMenu;
import com.lorrafen.android.modal.HomeQuizModal;
import com.lorrafen.android.modal.NewsModal;
import com.lorrafen.android.modal.SliderModal;
import com.lorrafen.android.modal.SubscriptionModel;
import com.lorrafen.android.network.AppUrl;
import com.lorrafen.android.network.CmdFactory;
import com.lorrafen.android.util.DialogCallBack;
import com.lorrafen.android.util.GetHomeData;
import com.lorrafen.android.util.ItemDecorationAlbumColumns;
import com.lorrafen.android.util.LiveTestAction;
import com.lorrafen.android.util.Logger;
import com.xdandroid.lunboviewpager.Adapter;
import com.xdandroid.lunboviewpager.CirclePageIndicator;
import com.xdandroid.lunboviewpager.Proxy;
import com.xdandroid.lunboviewpager.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.syonokhttplibrary.ConnectionDetector;
import sg.syonokhttplibrary.ResponseListener;
import sg.syonokhttplibrary.WebServiceExecutor;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced on every successful HOME parse, with the daily_quiz array when present and an empty
     * list otherwise; being public and static, it outlives this fragment's view.
     */
    public static List<HomeQuizModal> quizModals;
    /**
     * Unlike quizModals, only replaced when the answer has a "categories" array; otherwise the
     * list from an earlier load, or null before any, stays.
     */
    public static ArrayList<CategoryModal> categoriesList;
    /**
     * Backs getInstance; once set, the same fragment and its cached root view are handed out
     * again.
     */
    public static BaseFragment fragment;
    @BindView(R.id.vp_lunbo)
    ViewPager vp_slider;
    @BindView(R.id.indicator_lunbo)
    CirclePageIndicator indicator_slider;
    @BindView(R.id.daily_recyclerview)
    RecyclerView daily_recyclerview;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipe_layout;
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.container_layout)
    LinearLayout container_layout;
    @BindView(R.id.live_container)
    LinearLayout live_container;
    @BindView(R.id.home_menus)
    RecyclerView home_menus;
    @BindView(R.id.news_recyclerview)
    RecyclerView news_recyclerview;
    @BindView(R.id.live_recyclerview)
    RecyclerView live_recyclerview;
    @BindView(R.id.slider_parent_layout)
    LinearLayout slider_parent_layout;
    @BindView(R.id.daily_quiz_layout)
    LinearLayout daily_quiz_layout;
    SubscriptionModel subscriptionModel;
    CardView bottom_tab_layout;
    /**
     * Request codes passed to the executor and handed back to onResponse, where they pick
     * manageResponse or manageEnrollResponse.
     */
    final int HOME_REQ = 101, ENROLL_REQ = 102;
    /**
     * Reloads the home data whenever an Intent with the "REFRESH_HOME" action arrives while the
     * fragment is started.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getHomeData();
        }
    };
    /**
     * Root view kept across onCreateView calls; inflation, binding and the first load happen only
     * while it is null.
     */
    private View view;

    /**
     * Required empty constructor
     */
    public HomeFragment() {
    }

    /**
     * @return The shared instance of HomeFragment, created on first use.
     */
    public static BaseFragment getInstance() {
        if (fragment == null) {
            fragment = new HomeFragment();
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment comes back with its view still cached, the same root is returned and
        // no request is sent; only a refresh or a broadcast reloads then.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            ButterKnife.bind(this, view);
            swipe_layout.setOnRefreshListener(this);

            // The span of 2 matches the two-column GridLayoutManager set in setHomeCategory.
            home_menus.addItemDecoration(new ItemDecorationAlbumColumns(40, 2));
            // Must be found before getHomeData, because showProgress toggles this activity-owned
            // tab bar on the first call.
            bottom_tab_layout = mActivity.findViewById(R.id.bottom_tab_layout);
            getHomeData();
        }
        return view;
    }

    /**
     * Runs only when the settings report google_ads_status 1; starts the ads SDK, then loads a
     * banner into the activity's adView and makes it visible.
     */
    private void init() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = getActivity().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("testtt").build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The header text view belongs to the activity, so the title is written again on every
        // resume.
        setToolbarTitle(getString(R.string.app_name));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every onStart, unregistered on every onStop.
        mActivity.registerReceiver(receiver, new IntentFilter("REFRESH_HOME"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart's registration; unregistering a receiver that is not registered
        // throws, so the two calls must stay balanced.
        mActivity.unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     * Setting title on toolbar
     * */
    private void setToolbarTitle(String title) {
        ((TextView) mActivity.findViewById(R.id.txt_header)).setText(title);
    }

    /**
     * Swaps the whole content and the activity's bottom tabs for the progress bar while loading,
     * and back afterwards.
     */
    private void showProgress(boolean visible) {

        if (visible) {
            bottom_tab_layout.setVisibility(View.GONE);
            container_layout.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
        } else {
            bottom_tab_layout.setVisibility(View.VISIBLE);
            container_layout.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        }

    }

    /**
     * Every reload path ends here: first view creation, refresh, the broadcast, dismissal of the
     * enrollment alert and the adapters' callbacks. The request goes out with the executor's
     * dialog off, because showProgress already covers the screen.
     */
    public void getHomeData() {

        showProgress(true);

        CmdFactory cmdFactory = new CmdFactory(mActivity);
        sendDataOnServer(cmdFactory.getHeader(), cmdFactory.getDefault(), 2,
                AppUrl.HOME, false, HOME_REQ);
    }

    /*
     * Send data on server using web service executer
     * @param header headers of webservice
     * @param params params if webservice
     * @param methodType request method passed to the executor
     * @param url webservice url which hits on server
     * @param isProgress show progresss or not
     * @param requestCode code handed back to the response listener
     * */
    private void sendDataOnServer(HashMap<String, String> header, HashMap<String, String> params, int methodType, String url, boolean isProgress, int requestCode) {

        if (ConnectionDetector.isConnected(mActivity)) {

            WebServiceExecutor webServiceExecutor = new WebServiceExecutor(mActivity);
            webServiceExecutor.setRequestParam(params);
            webServiceExecutor.setHeader(header);
            webServiceExecutor.isProgressDialogShow(isProgress);
            webServiceExecutor.setUrl(url);
            webServiceExecutor.setRequestMethod(methodType);
            webServiceExecutor.setRequestCode(requestCode);
            webServiceExecutor.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(int requestCode, int responseCode, String response) {
                    // A response the activity does not accept runs neither handler, so nothing in
                    // this branch clears the indicators then.
                    if (mActivity.checkResponseAuthenticate(response, responseCode)) {
                        // Only the two codes sent by this fragment are handled; any other code is
                        // ignored.
                        switch (requestCode) {
                            case HOME_REQ:
                                manageResponse(response);
                                break;
                            case ENROLL_REQ:
                                manageEnrollResponse(response);
                                break;
                        }
                    }
                }

                @Override
                public void onFailed(int requestCode) {
                    // Same failure text for both request codes, and the loading indicators are
                    // cleared even when the failed call was an enrollment.
                    showLoadFailure(getString(R.string.something_went_wrong));
                }
            });
            webServiceExecutor.execute();
        } else {
            // Offline: no request is queued; the indicators are cleared and a message is shown.
            showLoadFailure(getString(R.string.no_internet_connection));
        }

    }

    /**
     * Reads status and message; status "1" shows an alert whose dismissal fetches the home data
     * again, any other status only shows the message. A missing key throws and lands in the catch.
     */
    private void manageEnrollResponse(String response) {

        try {

            JSONObject obj = new JSONObject(response);
            // getString coerces values, so a numeric 1 and the string "1" both count as success;
            // anything else, such as "0", is a failure.
            boolean status = obj.getString("status").equals("1");
            String message = obj.getString("message");

            if (status) {
                BaseActivity.showDefaultAlert(mContext, message, true, false, new DialogCallBack() {
                    @Override
                    public void onDismiss() {
                        getHomeData();
                    }
                });


            } else {
                mActivity.showSnackBar(message);
            }


        } catch (Exception e) {
            e.printStackTrace();
            mActivity.showSnackBar("UNKNOWN_ERROR");
        }

    }

    /**
     * Parses the HOME response; every data section is optional. Any JSONException skips the rest
     * of the parse, ends the loading and shows "UNKNOWN_ERROR".
     */
    private void manageResponse(String response) {

        try {
            JSONObject obj = new JSONObject(response);
            // Same status rule as the enrollment answer; a false status passes the server's
            // message to showLoadFailure.
            boolean status = obj.getString("status").equals("1");
            String message = obj.getString("message");

            if (status) {

                List<SliderModal> slidelist;
                List<HomeQuizModal> liveList;

                // data is required once status is true; without it getJSONObject throws and the
                // whole parse falls to the catch.
                JSONObject dataObj = obj.getJSONObject("data");

                // Must run before the settings block, since setHomeCategory hands
                // subscriptionModel to the menu adapter; without a subscription key the model from
                // an earlier load, or null, is passed on.
                if (dataObj.has("subscription")) {

                    JSONObject jsonObject = dataObj.getJSONObject("subscription");

                    Logger.d("subscription", jsonObject.toString());

                    subscriptionModel = new SubscriptionModel();
                    // type, amount, validity and user_subscription_status are required here, and
                    // only the string "1" marks an active subscription; sub_des alone is read with
                    // optString.
                    subscriptionModel.setType(jsonObject.getString("type"));
                    subscriptionModel.setAmount(jsonObject.getString("amount"));
                    subscriptionModel.setValidity(jsonObject.getString("validity"));
                    subscriptionModel.setUser_subscription_status(jsonObject.getString("user_subscription_status").equals("1"));
                    subscriptionModel.setSub_des(jsonObject.optString("sub_des"));

                }

                // Stays false unless settings exist and report google_ads_status 1, so ads load
                // only on such an answer.
                boolean is_ads_on = false;

                if (dataObj.has("settings")) {

                    Logger.d("settings", dataObj.getString("settings"));

                    JSONObject settingObj = dataObj.getJSONObject("settings");

                    // getInt throws when the key is missing or not numeric, which aborts the rest
                    // of the parse.
                    if (settingObj.getInt("google_ads_status") == 1)
                        is_ads_on = true;

                    // Saved before setHomeCategory, which reads the settings back from AppData
                    // instead of taking them as an argument.
                    AppData.save(mContext, "SETTINGS", dataObj.getString("settings"));

                    // The menu grid is rebuilt only when settings came with the answer; otherwise
                    // the previous grid stays.
                    setHomeCategory();
                }

                if (dataObj.has("slider")) {

                    JSONArray jsonArray = dataObj.getJSONArray("slider");

                    Gson googleJson = new Gson();
                    // The org.json array is converted through its string form into a Gson
                    // JsonArray, then mapped to typed models; each list section below repeats
                    // this.
                    JsonArray postArray = googleJson.fromJson(jsonArray.toString(), JsonArray.class);
                    slidelist = googleJson.fromJson(postArray, new TypeToken<List<SliderModal>>() {
                    }.getType());

                } else {
                    // An absent slider section gives an empty list, which makes showSliders hide
                    // the carousel.
                    slidelist = new ArrayList<>();
                }

                showSliders(slidelist);

                if (dataObj.has("categories")) {

                    JSONArray jsonArray = dataObj.getJSONArray("categories");

                    Gson googleJson = new Gson();
                    JsonArray postArray = googleJson.fromJson(jsonArray.toString(), JsonArray.class);
                    categoriesList = googleJson.fromJson(postArray, new TypeToken<List<CategoryModal>>() {
                    }.getType());
                }

                if (dataObj.has("live_quiz")) {

                    JSONArray jsonArray = dataObj.getJSONArray("live_quiz");

                    Gson googleJson = new Gson();
                    JsonArray postArray = googleJson.fromJson(jsonArray.toString(), JsonArray.class);
                    liveList = googleJson.fromJson(postArray, new TypeToken<List<HomeQuizModal>>() {
                    }.getType());

                } else {
                    // An absent live_quiz section hides the live row through the empty-list branch
                    // of showLivePopular.
                    liveList = new ArrayList<>();
                }

                // Called on every successful answer, so an empty list also clears a row left by an
                // earlier load.
                showLivePopular(liveList);


                if (dataObj.has("daily_quiz")) {

                    quizModals = new ArrayList<>();

                    JSONArray jsonArray = dataObj.getJSONArray("daily_quiz");
                    Gson googleJson = new Gson();
                    JsonArray postArray = googleJson.fromJson(jsonArray.toString(), JsonArray.class);
                    quizModals = googleJson.fromJson(postArray, new TypeToken<List<HomeQuizModal>>() {
                    }.getType());

                } else {
                    quizModals = new ArrayList<>();
                }

                // The daily quiz section is hidden after every successful parse; the parsed list
                // stays in the static field.
                daily_quiz_layout.setVisibility(View.GONE);

                List<NewsModal> newsModalsArray = new ArrayList<>();

                if (dataObj.has("news")) {
                    JSONArray jsonArray = dataObj.getJSONArray("news");
                    Gson googleJson = new Gson();
                    JsonArray postArray = googleJson.fromJson(jsonArray.toString(), JsonArray.class);
                    newsModalsArray = googleJson.fromJson(postArray, new TypeToken<List<NewsModal>>() {
                    }.getType());

                }

                // The news row is hidden likewise after the news array is parsed.
                news_recyclerview.setVisibility(View.GONE);

                // Both indicators are cleared once every section above was handled; a failure
                // clears them below.
                setRefresh(false);
                showProgress(false);

                // Ads start only after the content is visible again.
                if (is_ads_on) {
                    init();
                }


            } else {
                showLoadFailure(message);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown while parsing or filling views ends here, so sections filled
            // before the failure keep their new content.
            showLoadFailure("UNKNOWN_ERROR");
        }

    }

    /**
     * Builds the menu grid from the stored settings: each of the six status flags adds its entry
     * only when it equals 1, and Expert Talks and Syllabus are always appended last. optInt gives
     * 0 for a missing or non-numeric flag, which leaves that entry out. Example:
     * {"category_status":1,"e_book_status":0,"daily_quiz_status":1} yields Our Courses, Daily
     * Quiz, Expert Talks, Syllabus.
     */
    private void setHomeCategory() {

        JSONObject settings = null;

        try {
            settings = new JSONObject(AppData.getString(mContext, "SETTINGS"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<HomeMenu> menusArray = new ArrayList<>();

        if (settings.optInt("category_status") == 1) {
            menusArray.add(new HomeMenu("Our Courses", "courses",
                    "#ffffff", R.drawable.home_icon_bag));
        }

        if (settings.optInt("e_book_status") == 1) {
            menusArray.add(new HomeMenu("E-Books", "ebook",
                    "#ffffff", R.drawable.home_icon_book));
        }

        if (settings.optInt("test_series_on_off") == 1) {
            menusArray.add(new HomeMenu("Test-Series", "test_series",
                    "#ffffff", R.drawable.home_icon_test));
        }

        if (settings.optInt("mock_test_status") == 1) {
            menusArray.add(new HomeMenu("Mock Test", "mock_test",
                    "#ffffff", R.drawable.home_icon__list));
        }

        if (settings.optInt("daily_quiz_status") == 1) {
            menusArray.add(new HomeMenu("Daily Quiz", "daily_quiz",
                    "#ffffff", R.drawable.home_icon_daily));
        }

        if (settings.optInt("job_alert_status") == 1) {
            menusArray.add(new HomeMenu("Alert", "job_alert",
                    "#ffffff", R.drawable.ic_home_job_icon));
        }

        menusArray.add(new HomeMenu("Expert Talks", "expert_talks",
                "#ffffff", R.drawable.ic_expert_talks));

        menusArray.add(new HomeMenu("Syllabus", "syllabus",
                "#ffffff", R.drawable.home_ic_syllabus));


        LinearLayout home_layout, live_session_layout, ebook_layout, course_layout, mocktest_layout;

        home_layout = mActivity.findViewById(R.id.home_layout);
        live_session_layout = mActivity.findViewById(R.id.live_session_layout);
        ebook_layout = mActivity.findViewById(R.id.ebook_layout);
        course_layout = mActivity.findViewById(R.id.course_layout);
        mocktest_layout = mActivity.findViewById(R.id.mocktest_layout);

        // The tab bar is shown here as well, so it reappears as soon as settings are handled,
        // before the rest of the parse.
        bottom_tab_layout.setVisibility(View.VISIBLE);

        home_menus.setVisibility(View.VISIBLE);

        home_menus.setOnFlingListener(null);

        // A fresh manager and adapter are set on every load, replacing the previous grid as a
        // whole.
        home_menus.setLayoutManager(new GridLayoutManager(mContext, 2));

        HomeMenuAdapter menuAdapter = new HomeMenuAdapter(mContext, menusArray);
        home_menus.setAdapter(menuAdapter);
        // Passed after setAdapter, so the notifyDataSetChanged that follows redraws the menus with
        // it.
        menuAdapter.setSubscription(subscriptionModel);
        menuAdapter.notifyDataSetChanged();


    }


    /* Setting carousel here */
    private void showSliders(List<SliderModal> sliderList) {

        // A non-empty list builds a new carousel on the pager; an empty one hides the whole slider
        // block.
        if (sliderList.size() != 0) {

            slider_parent_layout.setVisibility(View.VISIBLE);

            indicator_slider.setFillColor(mContext.getResources().getColor(R.color.colorPrimary));

            indicator_slider.setRadius(UIUtils.dp2px(indicator_slider.getContext(), 4.5f));

            indicator_slider.setDistanceBetweenCircles(3);

            // Proxy drives the pager from sliderList through the anonymous Adapter below, which
            // supplies the page layout, the page count and the image for each position.
            new Proxy<SliderModal>(sliderList, 7000, new Adapter(mContext) {
                @Override
                protected View showImage(View view, int position) {

                    SliderModal modal = sliderList.get(position);

                    ImageView imageView = view.findViewById(R.id.iv_lunbo);

                    // Shows the fallback image at once; Glide replaces it when the load succeeds
                    // and keeps it on error.
                    imageView.setImageResource(R.drawable.no_img);

                    Glide.with(mContext).load(modal.getB_image()).error(R.drawable.no_img).
                            placeholder(R.drawable.no_img).into(imageView);

                    return imageView;
                }

                @Override
                protected int getImageCount() {
                    return sliderList.size();
                }

                @Override
                protected int getViewPagerItemLayoutResId() {
                    return R.layout.item_in_viewpager;
                }

                @Override
                protected void onImageClick(View view, int index) {
                }


            }).onBindView(vp_slider, indicator_slider);
        } else {
            slider_parent_layout.setVisibility(View.GONE);
        }

    }

    /*
     * Initalize daily quiz
     * */
    private void showDailyQuiz(List<HomeQuizModal> modalList) {

        // Same horizontal, snapping layout as the live row; the adapter's callback reloads the
        // whole home screen.
        if (modalList.size() != 0) {
            daily_quiz_layout.setVisibility(View.VISIBLE);
            daily_recyclerview.setVisibility(View.VISIBLE);
            // attachToRecyclerView throws IllegalStateException when a fling listener is already
            // set, so the previous load's snap helper is detached first; the live and news rows
            // take the same step.
            daily_recyclerview.setOnFlingListener(null);
            new LinearSnapHelper().attachToRecyclerView(daily_recyclerview);
            daily_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            DailyAdapter adapter = new DailyAdapter(mContext, modalList);
            daily_recyclerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            adapter.setFragmentRef(new GetHomeData() {
                @Override
                public void getData() {
                    getHomeData();
                }
            });
        } else {
            daily_recyclerview.setVisibility(View.GONE);
            daily_quiz_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Initialize Live popular quize here
     */
    private void showLivePopular(List<HomeQuizModal> liveList) {

        // A non-empty list fills the horizontal live row; an empty one hides both the row and its
        // container, and View All is wired only in the filled case.
        if (liveList.size() != 0) {

            live_container.setVisibility(View.VISIBLE);
            live_recyclerview.setVisibility(View.VISIBLE);
            // Looked up in the cached root rather than bound, and its click listener is set again
            // on each load, replacing the previous one.
            TextView txt_view_all_latest = view.findViewById(R.id.txt_view_all_latest);
            txt_view_all_latest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ViewAllLiveActivity.class);
                    startActivity(intent);
                }
            });
            live_recyclerview.setOnFlingListener(null);
            new LinearSnapHelper().attachToRecyclerView(live_recyclerview);
            live_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            LiveAdapter adapter = new LiveAdapter(mContext, liveList, new LiveTestAction() {
                @Override
                public void onEnrollClicked(HomeQuizModal modal) {
                    // Enrolling sends ENROLL_REQ, whose result comes back through
                    // manageEnrollResponse; the attempt and start callbacks do nothing here.
                    enrollLiveTest(modal);
                }

                @Override
                public void onAttemptClicked(HomeQuizModal modal) {

                }

                @Override
                public void canStartLivePaper(HomeQuizModal modal) {

                }
            });
            live_recyclerview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The adapter can ask for a full reload through this callback.
            adapter.setFragmentRef(new GetHomeData() {
                @Override
                public void getData() {
                    getHomeData();
                }
            });
        } else {
            live_recyclerview.setVisibility(View.GONE);
            live_container.setVisibility(View.GONE);
        }

    }

    /**
     * Sent with the executor's own progress dialog, since the home progress bar is not shown for
     * enrollment; the quiz id goes into the parameters built by CmdFactory.
     */
    private void enrollLiveTest(HomeQuizModal modal) {

        CmdFactory cmdFactory = new CmdFactory(mActivity);
        sendDataOnServer(cmdFactory.getHeader(), cmdFactory.getEnrollParam(modal.getId()), 1, AppUrl.ENROLL_LIVE_TEST, true, ENROLL_REQ);

    }

    /**
     * Ends the loading after a failed load and shows why.
     */
    private void showLoadFailure(String message) {
        // Callers are the offline branch, onFailed for either request code, a non-"1" HOME status
        // and a HOME parse exception; enrollment status failures show their message directly
        // instead.
        setRefresh(false);
        showProgress(false);
        mActivity.showSnackBar(message);
    }

    /**
     * Both true and false pass through the same 100 ms delay, so they are applied in call order:
     * the true from onRefresh lands before any later false from the answer.
     */
    private void setRefresh(final boolean refresh) {

        swipe_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipe_layout.setRefreshing(refresh);
            }
        }, 100);
    }

    /**
     * Horizontal snapping news row for a non-empty list; an empty one hides the row.
     */
    private void setNewsAdapter(List<NewsModal> newsModalsArray) {


        if (newsModalsArray.size() != 0) {
            news_recyclerview.setVisibility(View.VISIBLE);

            news_recyclerview.setOnFlingListener(null);

            new LinearSnapHelper().attachToRecyclerView(news_recyclerview);

            news_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

            NewsAdapter newsAdapter = new NewsAdapter(mContext, newsModalsArray);
            news_recyclerview.setAdapter(newsAdapter);
            newsAdapter.notifyDataSetChanged();
        } else {
            news_recyclerview.setVisibility(View.GONE);
        }


    }

    @Override
    public void onRefresh() {
        // The indicator goes on here; the answer, a failure or the offline branch turns it off.
        setRefresh(true);
        getHomeData();
    }

}
