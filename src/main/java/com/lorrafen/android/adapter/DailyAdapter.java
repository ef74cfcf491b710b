/*
 * Binds a list of HomeQuizModal to rows built from Android's simple_list_item_1 layout, reusing
 * NewsAdapter's view holder; each row gets its quiz title.
 */
package com.lorrafen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrafen.android.modal.HomeQuizModal;
import com.lorrafen.android.util.GetHomeData;

import java.util.List;

/**
 * Daily quizzes on Home: a row per quiz with its title.
 */
public class DailyAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private final Context mContext;
    private final List<HomeQuizModal> list;
    GetHomeData getHomeData;

    public DailyAdapter(Context mContext, List<HomeQuizModal> list) {
        this.mContext = mContext;
        // The list is held as passed, not copied, so the caller's later changes show up after a
        // notify call.
        this.list = list;
    }

    public void setFragmentRef(GetHomeData getHomeData) {
        this.getHomeData = getHomeData;
    }

    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsAdapter.ViewHolder holder, int position) {
        holder.txt_title.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
