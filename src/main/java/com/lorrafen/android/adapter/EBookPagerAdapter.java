package com.lorrafen.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrafen.android.R;
import com.lorrafen.android.activity.BaseActivity;
import com.lorrafen.android.modal.EBook;
import com.lorrafen.android.network.AppUrl;
import com.lorrafen.android.network.CmdFactory;

import java.util.List;

import org.json.JSONObject;

import sg.syonokhttplibrary.ConnectionDetector;
import sg.syonokhttplibrary.ResponseListener;
import sg.syonokhttplibrary.WebServiceExecutor;

/**
 * The pager of EBookActivity and EBookTabFragment: one page listing the server's e-books through
 * EBookAdapter.
 */
public class EBookPagerAdapter extends PagerAdapter {
    private final BaseActivity activity;

    public EBookPagerAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(R.string.all_ebooks);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.page_ebook_list, container, false);
        container.addView(page);
        load(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void load(final View page) {
        final RecyclerView recycler_view = page.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(activity));
        if (!ConnectionDetector.isConnected(activity)) {
            page.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            activity.showSnackBar(activity.getString(R.string.no_internet_connection));
            return;
        }
        CmdFactory cmdFactory = new CmdFactory(activity);
        WebServiceExecutor executor = new WebServiceExecutor(activity);
        executor.setRequestParam(cmdFactory.getDefault());
        executor.setHeader(cmdFactory.getHeader());
        executor.isProgressDialogShow(false);
        executor.setUrl(AppUrl.GET_EBOOK);
        executor.setRequestMethod(2);
        executor.setResponseListener(new ResponseListener() {
            @Override
            public void onResponse(int requestCode, int responseCode, String response) {
                page.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(response);
                    if (!json.getString("status").equals("1")) {
                        activity.showSnackBar(json.getString("message"));
                        return;
                    }
                    List<EBook> list = new Gson().fromJson(json.getJSONArray("data").toString(), new TypeToken<List<EBook>>() {
                    }.getType());
                    page.findViewById(R.id.txt_no_data).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    recycler_view.setAdapter(new EBookAdapter(activity, list));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int requestCode) {
                page.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                activity.showSnackBar(activity.getString(R.string.no_internet_connection));
            }
        });
        executor.execute();
    }
}
