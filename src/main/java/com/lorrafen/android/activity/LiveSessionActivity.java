package com.lorrafen.android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrafen.android.R;
import com.lorrafen.android.adapter.LiveSessionAdapter;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.network.AppUrl;
import com.lorrafen.android.network.CmdFactory;

import java.util.List;

import org.json.JSONObject;

import sg.syonokhttplibrary.ConnectionDetector;
import sg.syonokhttplibrary.ResponseListener;
import sg.syonokhttplibrary.WebServiceExecutor;

/**
 * Lists the live classes from the server; a tap opens one in LiveExoPlayerVideoActivity.
 */
public class LiveSessionActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_session);
        setToolbar(getTitle());
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        if (!ConnectionDetector.isConnected(mActivity)) {
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
            showSnackBar(getString(R.string.no_internet_connection));
            return;
        }
        CmdFactory cmdFactory = new CmdFactory(mActivity);
        WebServiceExecutor executor = new WebServiceExecutor(mActivity);
        executor.setRequestParam(cmdFactory.getDefault());
        executor.setHeader(cmdFactory.getHeader());
        executor.isProgressDialogShow(false);
        executor.setUrl(AppUrl.GET_LIVE_SESSIONS);
        executor.setRequestMethod(2);
        executor.setResponseListener(new ResponseListener() {
            @Override
            public void onResponse(int requestCode, int responseCode, String response) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(response);
                    if (!json.getString("status").equals("1")) {
                        showSnackBar(json.getString("message"));
                        return;
                    }
                    List<VideoModal> list = new Gson().fromJson(json.getJSONArray("data").toString(), new TypeToken<List<VideoModal>>() {
                    }.getType());
                    findViewById(R.id.txt_no_data).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    recycler_view.setAdapter(new LiveSessionAdapter(mContext, list));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int requestCode) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                showSnackBar(getString(R.string.no_internet_connection));
            }
        });
        executor.execute();
    }
}
