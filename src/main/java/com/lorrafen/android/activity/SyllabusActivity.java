/*
 * Shows a syllabus list fetched from the server, with pull-to-refresh and a search by title. Each
 * onResume and each swipe refresh calls getSyllabus, which shows the spinner and sends one
 * request. manageResponse parses the reply into listModals, the full list that the search works
 * on, and setAdapter puts a list on screen. Searching never changes listModals: doSearch builds a
 * filtered copy, and an empty query or closing the search view brings back the full list.
 * showProgress switches between the spinner, the list and the no-data text, and setRefresh stops
 * the swipe spinner once a load finishes or fails.
 */
package com.lorrafen.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.lorrafen.android.R;
import com.lorrafen.android.adapter.SyllabusAdapter;
import com.lorrafen.android.modal.SyllabusModel;
import com.lorrafen.android.network.AppUrl;
import com.lorrafen.android.network.CmdFactory;
import com.lorrafen.android.util.MixPanelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.syonokhttplibrary.ConnectionDetector;
import sg.syonokhttplibrary.ResponseListener;
import sg.syonokhttplibrary.WebServiceExecutor;

/**
 * The activity is its own swipe-refresh listener, so onCreate registers it directly and a pull
 * calls onRefresh below.
 */
public class SyllabusActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipe_layout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_header)
    TextView txt_header;

    @BindView(R.id.search_view)
    MaterialSearchView searchView;
    @BindView(R.id.txt_no_data)
    TextView txt_no_data;

    /**
     * Request code given to the executor for the syllabus call; onResponse sends a reply to
     * manageResponse only when its code matches this value.
     */
    final int LESSON_REQ = 101;
    final int LIVE_SESSION = 101;

    /**
     * Full list from the last successful load. It starts empty and each success replaces it rather
     * than adding to it. The search filters this list, and showLoadFailure checks whether it is
     * empty to choose between the no-data text and the list.
     */
    List<SyllabusModel> listModals = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar title is blanked, so the heading the user sees is the txt_header text set on
        // the next line.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.header_left_arrow);
        txt_header.setText("Syllabus");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recycler_view.setLayoutManager(mLayoutManager);

        swipe_layout.setOnRefreshListener(SyllabusActivity.this);

        // Logs an analytics event with an empty properties object each time the screen is created.
        MixPanelLogger.trackMixpanel(mContext, "LIVE_SESSION", new JSONObject());
        // Both submitting and each change of text filter the list at once; returning false leaves
        // the search view's default handling in place.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                doSearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                doSearch(newText);
                return false;
            }
        });


        // Closing the search view resets the list to the full, unfiltered data.
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewClosed() {
                doSearch("");
            }

            @Override
            public void onSearchViewShown() {

            }
        });
    }

    /**
     * Matches case-insensitively on a substring of each title, e.g. "alg" matches "Linear
     * Algebra". An empty query shows the whole listModals. A query that matches nothing gives an
     * empty list, which setAdapter turns into the no-data text.
     */
    public void doSearch(String text) {
        Log.d("query", text);
        if (text.isEmpty()) {
            setAdapter(listModals);
        } else {
            ArrayList<SyllabusModel> filterList = new ArrayList<>();
            for (SyllabusModel listModal : listModals) {
                if (listModal.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    filterList.add(listModal);
                }
            }
            setAdapter(filterList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so coming back to this
        // screen always fetches the list again.
        getSyllabus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // Links the search view to the toolbar's search item so that tapping the item opens it.
        searchView.setMenuItem(menuItem);
        return true;
    }

    /**
     * show=true wins and ignores showNoData; that branch leaves the no-data text as it was. With
     * show=false, showNoData chooses between the no-data text and the list.
     */
    private void showProgress(boolean show, boolean showNoData) {
        if (show) {
            progress_bar.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        } else {
            if (showNoData) {
                txt_no_data.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
            } else {
                progress_bar.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
                txt_no_data.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses CmdFactory's default headers and params. The 2 is passed through as the executor's
     * request method, and false keeps the executor's own progress dialog off, since this screen
     * shows its own progress bar.
     */
    private void getSyllabus() {
        showProgress(true, false);
        CmdFactory cmdFactory = new CmdFactory(mActivity);
        sendDataOnServer(cmdFactory.getHeader(), cmdFactory.getDefault(), 2, AppUrl.GET_SYLLABUS, false, LESSON_REQ);
    }

    /**
     * Sends one request through WebServiceExecutor. When the device is offline, no request is made:
     * the loading ends and a snackbar is shown.
     */
    private void sendDataOnServer(HashMap<String, String> headers, HashMap<String, String> params, int requestMethod, String url, boolean isProgress, int requestCode) {
        // Connectivity is checked before any executor is built, so an offline load never reaches
        // the network.
        if (ConnectionDetector.isConnected(mActivity)) {
            WebServiceExecutor webServiceExecutor = new WebServiceExecutor(mActivity);
            webServiceExecutor.setRequestParam(params);
            webServiceExecutor.setHeader(headers);
            webServiceExecutor.isProgressDialogShow(isProgress);
            webServiceExecutor.setUrl(url);
            webServiceExecutor.setRequestMethod(requestMethod);
            webServiceExecutor.setRequestCode(requestCode);
            webServiceExecutor.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(int requestCode, int responseCode, String response) {
                    // Only the LESSON_REQ code is routed; a reply carrying any other code is not
                    // handled here.
                    switch (requestCode) {
                        case LESSON_REQ:
                            manageResponse(response);
                            break;

                    }
                }

                @Override
                public void onFailed(int requestCode) {
                    // Any failed request, whatever its code, ends the loading with the generic
                    // message.
                    showLoadFailure(getString(R.string.something_went_wrong));
                }
            });
            webServiceExecutor.execute();
        } else {
            showLoadFailure(getString(R.string.no_internet_connection));
        }
    }

    /**
     * Ends the loading after a failed load and shows why; the list stays as it was.
     */
    private void showLoadFailure(String message) {
        // With no earlier data the no-data text appears; with data from an earlier load the list
        // is shown again.
        showProgress(false, listModals.isEmpty());
        setRefresh(false);
        mActivity.showSnackBar(message);
    }

    private void setRefresh(boolean refresh) {
        // The change is posted with a 100 ms delay rather than applied at once; onRefresh also
        // goes through this delay when it turns the spinner on.
        swipe_layout.postDelayed(() -> swipe_layout.setRefreshing(refresh), 100);
    }

    /**
     * Success means "status" equals the string "1". On success, "data" is mapped to SyllabusModel
     * through Gson. Otherwise the server's "message" is shown. After a parse error the loading
     * ends and the screen keeps the list it had.
     */
    private void manageResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean status = jsonObject.getString("status").equals("1");
            // "message" is read before status is checked, so a reply without it throws and ends in
            // the catch block even when status is "1".
            String message = jsonObject.getString("message");
            if (status) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                Gson gson = new Gson();
                // The org.json array is turned into text and parsed again as a Gson JsonArray so
                // Gson can map it into the typed list.
                JsonArray convertedObject = gson.fromJson(dataArray.toString(), JsonArray.class);
                listModals = gson.fromJson(convertedObject, new TypeToken<List<SyllabusModel>>() {
                }.getType());
                // An empty "data" array shows the no-data text without replacing the adapter, so
                // the previous adapter stays attached but hidden.
                if (listModals.size() == 0) {
                    showProgress(false, true);
                } else {
                    setAdapter(listModals);
                    showProgress(false, false);
                }
                // Stops the swipe spinner on both the empty and the non-empty success paths.
                setRefresh(false);
            } else {
                showLoadFailure(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLoadFailure(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onRefresh() {
        // Keeps the swipe spinner on during the reload; manageResponse or showLoadFailure turns it
        // off again.
        setRefresh(true);
        getSyllabus();

    }

    /**
     * The parameter hides the field, so a filtered list passed in by doSearch never replaces
     * listModals. A new SyllabusAdapter is built on every call, and an empty list hides the list
     * and shows the no-data text.
     */
    private void setAdapter(List<SyllabusModel> listModals) {
        if (listModals.size() > 0) {
            showProgress(false, false);
            SyllabusAdapter adapter = new SyllabusAdapter(mContext, listModals);
            recycler_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            showProgress(false, true);
        }
    }

}
