/*
 * Binds syllabus entries into cell_syllabus rows, showing only each entry's title; rows have no
 * click handling. Its ViewHolder is package-visible and also serves LiveSessionAdapter.
 */
package com.lorrafen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrafen.android.R;
import com.lorrafen.android.modal.SyllabusModel;

import java.util.List;

/**
 * A row per syllabus entry, showing its title.
 */
public class SyllabusAdapter extends RecyclerView.Adapter<SyllabusAdapter.ViewHolder> {
    private Context mContext;
    private List<SyllabusModel> list;

    public SyllabusAdapter(Context mContext, List<SyllabusModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cell_syllabus, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding only sets text, so a recycled row shows nothing stale from its earlier entry.
        holder.txt_title.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Changing this holder or cell_syllabus changes LiveSessionAdapter too, which builds the same
     * holder from the same layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;

        ViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
        }
    }
}
