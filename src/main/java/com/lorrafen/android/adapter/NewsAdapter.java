/*
 * Binds news items into the platform's simple_list_item_1 rows, putting each item's title into
 * that layout's single text view. Rows have no click handling.
 */
package com.lorrafen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrafen.android.modal.NewsModal;

import java.util.List;

/**
 * News on Home: a row per item with its title.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private final Context mContext;
    private final List<NewsModal> list;

    public NewsAdapter(Context mContext, List<NewsModal> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform layout needs no app resource; its only text view has the id
        // android.R.id.text1, which the holder looks up.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the title is shown; the item's id and image are not used here.
        holder.txt_title.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;

        ViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(android.R.id.text1);
        }
    }
}
