/*
 * A two-step picker on one list: a null selectedState means states are shown, and the first tap
 * stores the state and reloads the list with its cities. items holds the JSON objects and adapter
 * their names at the same positions, so a tapped position finds its object.
 */
package com.lorrafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrafen.android.R;
import com.lorrafen.android.network.AppUrl;
import com.lorrafen.android.network.CmdFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.syonokhttplibrary.ConnectionDetector;
import sg.syonokhttplibrary.ResponseListener;
import sg.syonokhttplibrary.WebServiceExecutor;

/**
 * Lists the states, then the cities of the tapped state; the tapped city ends it with RESULT_OK and
 * the extras "selected_state" and "selected_city" (JSON texts with "id" and "name").
 */
public class ChooseStateCityActivity extends BaseActivity {
    private TextView txt_header;
    private ArrayAdapter<String> adapter;
    /**
     * Filled in step with adapter by load, and cleared at the start of each load so that positions
     * never point into the previous list.
     */
    private final List<JSONObject> items = new ArrayList<>();
    private JSONObject selectedState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_state_city);
        txt_header = findViewById(R.id.txt_header);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onPicked(items.get(position)));
        load(AppUrl.GET_STATES, new HashMap<>(), R.string.select_state);
    }

    /**
     * Example: with selectedState null, tapping {"id":"7","name":"A"} stores it and requests
     * cities with state_id "7"; the next tap returns both objects as JSON text and closes the
     * screen.
     */
    private void onPicked(JSONObject item) {
        if (selectedState == null) {
            selectedState = item;
            HashMap<String, String> param = new HashMap<>();
            param.put("state_id", item.optString("id"));
            load(AppUrl.GET_CITIES, param, R.string.select_city);
        } else {
            Intent data = new Intent();
            data.putExtra("selected_state", selectedState.toString());
            data.putExtra("selected_city", item.toString());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * header is a string resource id; the list is emptied before the connection check, so with no
     * connection the screen stays empty under the new header.
     */
    private void load(String url, HashMap<String, String> param, int header) {
        txt_header.setText(header);
        items.clear();
        adapter.clear();
        if (!ConnectionDetector.isConnected(this)) {
            showSnackBar(getString(R.string.no_internet_connection));
            return;
        }
        WebServiceExecutor executor = new WebServiceExecutor(this);
        executor.setHeader(new CmdFactory(this).getHeader());
        // The caller's params go out as given: none for states, state_id for cities.
        executor.setRequestParam(param);
        executor.setUrl(url);
        executor.setRequestMethod(2);
        executor.setResponseListener(new ResponseListener() {
            @Override
            public void onResponse(int requestCode, int responseCode, String response) {
                try {
                    // Each entry must carry "name"; a response without "data", or with bad JSON,
                    // shows something_went_wrong instead.
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        items.add(data.getJSONObject(i));
                        adapter.add(data.getJSONObject(i).getString("name"));
                    }
                } catch (Exception e) {
                    showSnackBar(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailed(int requestCode) {
                showSnackBar(getString(R.string.something_went_wrong));
            }
        });
        executor.execute();
    }
}
