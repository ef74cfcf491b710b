package com.lorrafen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrafen.android.R;
import com.lorrafen.android.activity.LiveExoPlayerVideoActivity;
import com.lorrafen.android.modal.VideoModal;

import java.util.List;

/**
 * A row per live class, showing its title. A tap opens the class in LiveExoPlayerVideoActivity.
 */
public class LiveSessionAdapter extends RecyclerView.Adapter<LiveSessionAdapter.ViewHolder> {
    private Context mContext;
    private List<VideoModal> list;

    public LiveSessionAdapter(Context mContext, List<VideoModal> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cell_syllabus, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txt_title.setText(list.get(position).getTitle());
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, LiveExoPlayerVideoActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("modal", list.get(position));
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;

        ViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
        }
    }
}
