/*
 * Binds a list of home quizzes into cell_live_quiz rows, each showing the quiz title. A tap on a
 * row's enroll text goes to the LiveTestAction given at construction, together with that row's
 * quiz. The list is kept by reference, not copied, so the row count and rows follow what the
 * caller's list holds when RecyclerView next binds.
 */
package com.lorrafen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrafen.android.R;
import com.lorrafen.android.modal.HomeQuizModal;
import com.lorrafen.android.util.GetHomeData;
import com.lorrafen.android.util.LiveTestAction;

import java.util.List;

/**
 * Live quizzes on Home: each row has the quiz title and an Enroll button.
 */
public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.ViewHolder> {
    private final Context mContext;
    private final List<HomeQuizModal> list;
    private final LiveTestAction action;
    GetHomeData getHomeData;

    public LiveAdapter(Context mContext, List<HomeQuizModal> list, LiveTestAction action) {
        this.mContext = mContext;
        this.list = list;
        this.action = action;
    }

    public void setFragmentRef(GetHomeData getHomeData) {
        this.getHomeData = getHomeData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cell_live_quiz, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position must be within the list's current size, which getItemCount reports from the
        // same list.
        HomeQuizModal modal = list.get(position);
        holder.txt_title.setText(modal.getTitle());
        // The listener captures the quiz object rather than the index, so a tap reports the quiz
        // bound to this row; rebinding the row replaces the listener.
        holder.txt_enroll.setOnClickListener(view -> action.onEnrollClicked(modal));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both views are looked up once per inflated row, so binding doesn't search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        TextView txt_enroll;

        ViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_enroll = itemView.findViewById(R.id.txt_enroll);
        }
    }
}
