/*
 * Shows the list of downloads as rows with title, progress and controls, and routes row actions
 * back to the hosting screen. onBindViewHolder fills a row from one DownloadModal and wires its
 * click handlers. Pause/resume and confirmed cancel go to the DownloadListener registered through
 * downloadClick, so that listener must be set before any row is tapped. Delete removes the local
 * file and the stored record, and tapping play or the title opens the media. Completed rows show
 * delete and play controls, while every other state shows progress, percent and pause/dismiss
 * controls.
 */
package com.lorrafen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrafen.android.R;
import com.lorrafen.android.activity.BaseActivity;
import com.lorrafen.android.activity.DownloadActivity;
import com.lorrafen.android.activity.LocalExoPlayerVideoActivity;
import com.lorrafen.android.database.OfflineVideoDatabase;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.util.DownloadListener;
import com.lorrafen.android.util.DownloadModal;
import com.lorrafen.android.util.DownloadState;
import com.lorrafen.android.util.YesNoCallback;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter{
    private Context mContext;
    /**
     * Rows are read from this list by position; addData swaps in a new list without any notify
     * call, so the caller has to refresh the view for rows to change.
     */
    private List<DownloadModal> list;
    DownloadActivity activity;
    /**
     * Receives pause/resume, cancel and delete events, each with the row position.
     */
    DownloadListener listener;

    public DownloadAdapter(Context mContext, List<DownloadModal> list,DownloadActivity activity) {
        this.mContext = mContext;
        this.activity = activity;
        this.list = list;
    }

    public void addData(List<DownloadModal> list){
        this.list=list;
    }

    public void downloadClick(DownloadListener listener) {
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItem= layoutInflater.inflate(R.layout.cell_download_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DownloadModal modal = list.get(position);

        // The id's suffix picks the label: an id ending in ".mp3" shows "Song (MP3)", and any
        // other id shows "Song (MP4)".
        String type = modal.getId().endsWith(".mp3") ? "MP3" : "MP4";

        ((ViewHolder)holder).txt_title.setText(modal.getTitle()+" ("+type+")");
        ((ViewHolder)holder).txt_status.setText(String.valueOf(modal.getState()));

        ((ViewHolder)holder).txt_status.setVisibility(View.GONE);
        ((ViewHolder)holder).progressBar.setProgress(modal.getProgress());
        ((ViewHolder)holder).progressBar.setMax(100);
        ((ViewHolder)holder).txt_percent.setText(modal.getProgress()+"%");


        ((ViewHolder)holder).pause_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound.
                listener.pauseResumeListener(position);
            }
        });


        ((ViewHolder)holder).img_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reaches the listener only after the user confirms; choosing no does
                // nothing.
                BaseActivity.showConfirmDownload(mContext, "Cancel Download?", "Are you sure you want to cancel?", true, new YesNoCallback() {
                    @Override
                    public void onYesClicked() {
                        listener.onClick(position);
                    }

                    @Override
                    public void onNoClicked() {

                    }
                });

            }
        });

        ((ViewHolder)holder).img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BaseActivity.showConfirmDialog(mContext, activity.getString(R.string.are_you_sure_delete), true, new YesNoCallback() {
                    @Override
                    public void onYesClicked() {
                        // new File throws NullPointerException when the local path is null; the
                        // catch then skips every step below, so state, database and listener stay
                        // unchanged.
                        try {
                            File file = new File(modal.getLocalPath());
                            if (file.exists()) file.delete();
                            // Clearing state and path, then writing null for this id to the
                            // offline database, leaves the item without a completed state, so on
                            // rebind it takes the non-completed branch.
                            modal.setState(null);
                            modal.setLocalPath(null);
                            OfflineVideoDatabase.saveToList(mContext, modal.getId(), null);
                            listener.onClick(position);
                            // Rebinding this row applies the cleared state to its controls.
                            notifyItemChanged(position);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNoClicked() {

                    }
                });
            }
        });

        ((ViewHolder)holder).txt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAction(modal);
            }
        });

        ((ViewHolder)holder).txt_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAction(modal);
            }
        });

        // Both branches set every control's visibility, because a recycled row keeps whatever the
        // previous item set.
        if (modal.getState()!=null && modal.getState()== DownloadState.COMPLETED){
            ((ViewHolder)holder).img_delete.setVisibility(View.VISIBLE);
            ((ViewHolder)holder).txt_play.setVisibility(View.VISIBLE);
            ((ViewHolder)holder).img_pause.setVisibility(View.GONE);
            ((ViewHolder)holder).img_dismiss.setVisibility(View.GONE);
            ((ViewHolder)holder).progressBar.setVisibility(View.GONE);
            ((ViewHolder)holder).txt_percent.setVisibility(View.GONE);
        }else{
            ((ViewHolder)holder).img_delete.setVisibility(View.GONE);
            ((ViewHolder)holder).txt_play.setVisibility(View.GONE);
            ((ViewHolder)holder).img_pause.setVisibility(View.VISIBLE);
            ((ViewHolder)holder).img_dismiss.setVisibility(View.VISIBLE);
            ((ViewHolder)holder).progressBar.setVisibility(View.VISIBLE);
            ((ViewHolder)holder).txt_percent.setVisibility(View.VISIBLE);

            // The icon shows the next action: NONE and PAUSE get a play icon, PROGRESS and WAITING
            // a pause icon, and FAILED hides it. A null state matches none of these and leaves the
            // icon as the recycled view had it.
            if (modal.getState()==DownloadState.NONE){
                ((ViewHolder) holder).img_pause.setImageResource(R.drawable.ic_play_yellow);
                ((ViewHolder) holder).img_pause.setVisibility(View.VISIBLE);
            }else if (modal.getState()==DownloadState.FAILED){
                ((ViewHolder)holder).img_pause.setVisibility(View.GONE);
            }else if (modal.getState()==DownloadState.PROGRESS){
                ((ViewHolder) holder).img_pause.setImageResource(R.drawable.ic_pause_yellow);
                ((ViewHolder) holder).img_pause.setVisibility(View.VISIBLE);
            }else if (modal.getState()==DownloadState.COMPLETED){
                ((ViewHolder)holder).img_pause.setVisibility(View.GONE);
            }else if (modal.getState()==DownloadState.PAUSE){
                ((ViewHolder) holder).img_pause.setImageResource(R.drawable.ic_play_yellow);
                ((ViewHolder) holder).img_pause.setVisibility(View.VISIBLE);
            }else if (modal.getState()==DownloadState.WAITING){
                ((ViewHolder) holder).img_pause.setImageResource(R.drawable.ic_pause_yellow);
                ((ViewHolder) holder).img_pause.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Audio downloads go to the activity's player service as a VideoModal holding only the title
     * and local audio path; others open the local video player with the path in the "path" extra.
     */
    private void playAction(DownloadModal modal) {
        if (modal.isAudio()){
            VideoModal video=new VideoModal();
            video.setTitle(modal.getTitle());
            video.setLocalAudioPath(modal.getLocalPath());
            activity.playerService.playAudio(video);
        }else{
            Intent intent = new Intent(mContext, LocalExoPlayerVideoActivity.class);
            intent.putExtra("path", modal.getLocalPath());
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the current list, including one swapped in by addData.
        return list.size();
    }

    /**
     * Holds the row's widgets; ButterKnife.bind fills the annotated fields from itemView, so each
     * id must exist in cell_download_item.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.txt_title)
        TextView txt_title;

        @BindView(R.id.img_delete)
        ImageView img_delete;

        @BindView(R.id.img_dismiss)
        ImageView img_dismiss;

        @BindView(R.id.txt_play)
        ImageView txt_play;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        @BindView(R.id.img_pause)
        ImageView img_pause;

        @BindView(R.id.txt_status)
        TextView txt_status;

        @BindView(R.id.txt_percent)
        TextView txt_percent;

        @BindView(R.id.pause_layout)
        LinearLayout pause_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

}
