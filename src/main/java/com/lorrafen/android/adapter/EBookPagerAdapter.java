/*
 * Supplies a one-page ViewPager whose page is a vertical list of e-books fetched from the server.
 * When the pager asks for the page, instantiateItem inflates it, attaches it to the container and
 * calls load. load hands the request to the hosting BaseActivity's loadList and fills the
 * RecyclerView with an EBookAdapter once the list arrives. The inflated view itself is the page
 * key, so isViewFromObject and destroyItem both work on that same view.
 */
package com.lorrafen.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.reflect.TypeToken;
import com.lorrafen.android.R;
import com.lorrafen.android.activity.BaseActivity;
import com.lorrafen.android.modal.EBook;
import com.lorrafen.android.network.AppUrl;

import java.util.List;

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
        // With a count of 1, position is always 0, which is why getPageTitle ignores it.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(R.string.all_ebooks);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check; it holds because instantiateItem returns the inflated view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.page_ebook_list, container, false);
        container.addView(page);
        // Each time the pager creates the page, a new request is made.
        load(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void load(final View page) {
        final RecyclerView recycler_view = page.findViewById(R.id.recycler_view);
        // The layout manager is set before any adapter arrives; a RecyclerView without one lays
        // out no rows.
        recycler_view.setLayoutManager(new LinearLayoutManager(activity));
        // The empty anonymous TypeToken subclass keeps the full List<EBook> type available to Gson
        // at runtime.
        activity.loadList(AppUrl.GET_EBOOK, new TypeToken<List<EBook>>() {
        }, page, list -> recycler_view.setAdapter(new EBookAdapter(activity, list)));
    }
}
