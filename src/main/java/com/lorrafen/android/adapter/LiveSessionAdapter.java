/*
 * Lists live classes as VideoModal rows, reusing SyllabusAdapter's ViewHolder and cell_syllabus
 * layout, so each row shows only a title. A tap starts LiveExoPlayerVideoActivity with the row's
 * index and the VideoModal itself as extras.
 */
package com.lorrafen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrafen.android.R;
import com.lorrafen.android.activity.LiveExoPlayerVideoActivity;
import com.lorrafen.android.modal.VideoModal;

import java.util.List;

/**
 * A row per live class, showing its title (the syllabus row). A tap opens the class in
 * LiveExoPlayerVideoActivity.
 */
public class LiveSessionAdapter extends RecyclerView.Adapter<SyllabusAdapter.ViewHolder> {
    private Context mContext;
    private List<VideoModal> list;

    public LiveSessionAdapter(Context mContext, List<VideoModal> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public SyllabusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the holder is borrowed, cell_syllabus must keep the txt_title view that
        // SyllabusAdapter.ViewHolder looks up.
        return new SyllabusAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cell_syllabus, parent, false));
    }

    @Override
    public void onBindViewHolder(SyllabusAdapter.ViewHolder holder, int position) {
        holder.txt_title.setText(list.get(position).getTitle());
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, LiveExoPlayerVideoActivity.class);
            // The index is the one captured when the row was bound, while list.get on the next
            // line reads the list at tap time.
            intent.putExtra("position", position);
            // Putting the object in the Intent works through VideoModal being Serializable.
            intent.putExtra("modal", list.get(position));
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
