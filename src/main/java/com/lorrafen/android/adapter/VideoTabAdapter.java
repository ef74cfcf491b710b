/*
 * Supplies a RecyclerView with video rows built from a list of VideoModal items, each showing a
 * title, a description or live date, a cover image, a lock overlay and download controls. Each
 * bind works out the lock from the item's type and the purchase flag, then wires the clicks.
 * Locked rows open checkout for the item's category, YouTube links open the YouTube player, and
 * other links open the ExoPlayer screen. Download and audio taps pass the row position to
 * listeners set through downloadClick and audioClicked, after storing the tapped circle view in a
 * static field of VideoTabFragment. Every bind reads the purchase, test-series and live flags, so
 * set them before rows are bound.
 */
package com.lorrafen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrafen.android.R;
import com.lorrafen.android.activity.BaseActivity;
import com.lorrafen.android.activity.ExoPlayerVideoActivity;
import com.lorrafen.android.activity.LocalExoPlayerVideoActivity;
import com.lorrafen.android.activity.YoutubePlayerActivity;
import com.lorrafen.android.activity.checkout.CheckoutActivity;
import com.lorrafen.android.database.OfflineVideoDatabase;
import com.lorrafen.android.fragment.VideoTabFragment;
import com.lorrafen.android.modal.LiveSession;
import com.lorrafen.android.modal.VideoModal;
import com.lorrafen.android.util.AudioListener;
import com.lorrafen.android.util.DownloadListener;
import com.lorrafen.android.util.DownloadState;
import com.lorrafen.android.util.PaymentType;
import com.lorrafen.android.util.YesNoCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoTabAdapter extends RecyclerView.Adapter {
    /**
     * This is the backing list, read by position in onBindViewHolder and getItemCount and replaced
     * outright by addData.
     */
    private List<VideoModal> list;
    private final Context mContext;
    BaseActivity activity;
    /**
     * When true, items of type "1" act as unlocked: they show no lock overlay and play on click
     * instead of opening checkout.
     */
    boolean user_purchase;
    AudioListener audioListener;
    DownloadListener listener;
    /**
     * The constructor does not set this, so it stays false until setIsTestSeries is called;
     * together with isLiveVideo it decides whether the action layout shows.
     */
    boolean isTestSeries;
    boolean isLiveVideo;


    public VideoTabAdapter(Context context, List<VideoModal> list, boolean isLiveVideo) {
        this.mContext = context;
        // The constructor throws ClassCastException if the context is not a BaseActivity; the
        // delete dialog later reads its string from this activity.
        activity = (BaseActivity) context;
        this.list = list;
        this.isLiveVideo = isLiveVideo;
    }

    public void setPurchasedStatus(boolean status) {
        user_purchase = status;
    }

    public void audioClicked(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    public void downloadClick(DownloadListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every row uses the same layout whatever the view type; attachToRoot is false because
        // RecyclerView attaches the view itself.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.cell_live_session_big, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // An item is locked only when its type string equals "1"; a null type throws here.
        final VideoModal modal = list.get(position);
        final boolean isLocked = modal.getType().equals("1");

        if (isLocked && !user_purchase) {
            ((ViewHolder) holder).img_lock.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).img_lock.setVisibility(View.GONE);
        }


        ((ViewHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // For a locked, unpurchased item, checkout receives the item's category id with
                // the category payment type, not the video itself.
                if (isLocked && !user_purchase) {
                    Intent intent = new Intent(mContext, CheckoutActivity.class);
                    intent.putExtra("payment_type", PaymentType.category);
                    intent.putExtra("id", modal.getCat_id());
                    mContext.startActivity(intent);
                } else {

                    // Any link containing "youtube" goes to the YouTube player as a one-item
                    // LiveSession list, built from the title, description, image and link.
                    if (modal.getVideo().contains("youtube")) {
                        LiveSession session = new LiveSession();
                        session.setVideo_name(modal.getTitle());
                        session.setDescription(modal.getPdf_description());
                        session.setImage(modal.getImage());
                        session.setVideo_link(modal.getVideo());

                        ArrayList<LiveSession> sessions = new ArrayList<>();
                        sessions.add(session);

                        Intent iYoutube = new Intent(mContext, YoutubePlayerActivity.class);
                        iYoutube.putExtra("data", sessions);
                        iYoutube.putExtra("fromCourse", true);
                        mContext.startActivity(iYoutube);

                    } else {


                        ArrayList<VideoModal> videoModals = new ArrayList<>();
                        videoModals.add(modal);

                        Intent intent = new Intent(mContext, ExoPlayerVideoActivity.class);
                        // The position indexes into the full list sent as data. The cast throws if
                        // the list passed to the adapter is not an ArrayList.
                        intent.putExtra("position", position);
                        intent.putExtra("modal", modal);
                        intent.putExtra("data", (ArrayList<VideoModal>) list);
                        mContext.startActivity(intent);
                    }
                }

            }
        });

        ((ViewHolder) holder).txt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For a video not yet downloaded or failed, this row's video circle is stored in
                // the static field before the listener gets the position, so the field already
                // points at this row when the listener runs.
                if (modal.getVideoState() == null || modal.getVideoState() == DownloadState.FAILED) {
                    VideoTabFragment.flyImageView = ((ViewHolder) holder).video_circle_view;
                    listener.onClick(position);

                } else if (modal.getVideoState() == DownloadState.COMPLETED) {

                    // A finished download plays from the stored local path. Taps in the PROGRESS,
                    // WAITING or PAUSE states do nothing.
                    Intent intent = new Intent(mContext, LocalExoPlayerVideoActivity.class);
                    intent.putExtra("path", modal.getLocalVideoPath());
                    mContext.startActivity(intent);

                }
            }
        });

        ((ViewHolder) holder).txt_download_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored before playAudio for the same reason as the video tap: the static field
                // must point at this row's audio circle before the listener runs.
                VideoTabFragment.flyImageView = ((ViewHolder) holder).audio_circle_view;

                audioListener.playAudio(position);
            }
        });


        // Locked rows hide the delete icon and every download control.
        if (isLocked && !user_purchase) {
            ((ViewHolder) holder).txt_download.setVisibility(View.GONE);
            ((ViewHolder) holder).video_circle_view.setVisibility(View.GONE);
            ((ViewHolder) holder).txt_download_audio.setVisibility(View.GONE);
            ((ViewHolder) holder).audio_circle_view.setVisibility(View.GONE);
            ((ViewHolder) holder).img_delete.setVisibility(View.GONE);
        } else {
            // Logs the video state under a tag made from the position, for example tag State3 for
            // row 3, with the text "null" when no state is set.
            Log.d("State" + position, modal.getVideoState() == null ? "null" : modal.getVideoState().toString());

            // WAITING is shown like not downloaded. PAUSE and COMPLETED with a null path set no
            // text, so a recycled view keeps whatever label it last had.
            if (modal.getVideoState() == null || modal.getVideoState() == DownloadState.FAILED || modal.getVideoState() == DownloadState.WAITING) {
                ((ViewHolder) holder).txt_download.setText("Video");
                ((ViewHolder) holder).img_delete.setVisibility(View.GONE);
                ((ViewHolder) holder).txt_download.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cloud_download, 0);

            } else if (modal.getVideoState() == DownloadState.PROGRESS) {
                ((ViewHolder) holder).txt_download.setText("Downloading...");
                ((ViewHolder) holder).img_delete.setVisibility(View.GONE);
                ((ViewHolder) holder).txt_download.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cloud_download, 0);

            } else if (modal.getVideoState() == DownloadState.COMPLETED && modal.getLocalVideoPath() != null) {
                ((ViewHolder) holder).txt_download.setText("Play Video");
                ((ViewHolder) holder).img_delete.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).txt_download.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_play_circle_outline, 0);

            } else if (modal.getVideoState() == DownloadState.PAUSE) {
                ((ViewHolder) holder).img_delete.setVisibility(View.GONE);
                ((ViewHolder) holder).txt_download.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cloud_download, 0);

            }

            // Audio has no WAITING branch, so a WAITING audio state, like PAUSE, leaves the
            // previous label in place.
            if (modal.getAudioState() == null || modal.getAudioState() == DownloadState.FAILED) {
                ((ViewHolder) holder).txt_download_audio.setText("Audio");
                ((ViewHolder) holder).txt_download_audio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cloud_download, 0);

            } else if (modal.getAudioState() == DownloadState.PROGRESS) {
                ((ViewHolder) holder).txt_download_audio.setText("Downloading...");
                ((ViewHolder) holder).txt_download_audio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cloud_download, 0);

            } else if (modal.getAudioState() == DownloadState.COMPLETED) {
                ((ViewHolder) holder).txt_download_audio.setText("Play Audio");
                ((ViewHolder) holder).txt_download_audio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_play_circle_outline, 0);

            } else if (modal.getAudioState() == DownloadState.PAUSE) {
                ((ViewHolder) holder).txt_download_audio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cloud_download, 0);

            }


            ((ViewHolder) holder).img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Nothing is deleted unless the user confirms in the dialog.
                    BaseActivity.showConfirmDialog(mContext, activity.getString(R.string.are_you_sure_delete), true, new YesNoCallback() {
                        @Override
                        public void onYesClicked() {

                            try {
                                // Deletes the local file if it exists, clears the item's state and
                                // path, and saves null for the video link in the offline database.
                                // It then rebinds the row so it shows the download label again. If
                                // the local path is null, the File constructor throws, and the
                                // catch block skips every step after it.
                                File filepath = new File(modal.getLocalVideoPath());
                                if (filepath.exists()) {
                                    filepath.delete();

                                }
                                modal.setVideoState(null);
                                modal.setLocalVideoPath(null);
                                OfflineVideoDatabase.saveToList(mContext, modal.getVideo(), null);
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


            // The audio button and its circle show only when the item has an audio link.
            if (modal.getAudio_link() == null) {
                ((ViewHolder) holder).txt_download_audio.setVisibility(View.GONE);
                ((ViewHolder) holder).audio_circle_view.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).txt_download_audio.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).audio_circle_view.setVisibility(View.VISIBLE);
            }


            // The action layout shows only when the adapter is in neither live mode nor
            // test-series mode.
            boolean showAction=!isLiveVideo &&!isTestSeries;
            if (showAction) {
                ((ViewHolder) holder).action_layout.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).action_layout.setVisibility(View.GONE);
            }

        }


        ((ViewHolder) holder).txt_title.setText(modal.getP_title());

        // Live rows show the formatted stream date when one is set; otherwise they fall back to
        // the description, as other rows do.
        if (!isLiveVideo) {
            ((ViewHolder) holder).txt_desc.setText(modal.getPdf_description());
        } else {
            if (modal.getLive_stream_date() != null) {
                String date = BaseActivity.formatDateTime(modal.getLive_stream_date());
                ((ViewHolder) holder).txt_desc.setText(date);
            } else {
                ((ViewHolder) holder).txt_desc.setText(modal.getPdf_description());

            }
        }


        // Picasso resizes the cover to 500 by 300 and shows the no_img drawable while loading and
        // on error.
        Picasso.get().load(modal.getImage()).error(R.drawable.no_img).resize(500, 300).placeholder(R.drawable.no_img).into(((ViewHolder) holder).img_cover);


        // Download controls end up hidden whatever the state set above
        ((ViewHolder) holder).img_delete.setVisibility(View.GONE);
        ((ViewHolder) holder).txt_download.setVisibility(View.GONE);
        ((ViewHolder) holder).video_circle_view.setVisibility(View.GONE);
        ((ViewHolder) holder).txt_download_audio.setVisibility(View.GONE);
        ((ViewHolder) holder).audio_circle_view.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // The count always follows the current list, so after addData it reflects the new list.
        return list.size();
    }


    public void addData(List<VideoModal> videoModalList) {
        // Only the reference is swapped and no notify call is made, so the caller must trigger a
        // refresh for the change to show.
        this.list = videoModalList;
    }


    public void setIsTestSeries(boolean testSeries) {
        // This takes effect for each row at its next bind, because onBindViewHolder reads the flag
        // every time.
        this.isTestSeries = testSeries;
    }

    /**
     * Holds one row's views. Its fields are filled when it is constructed, and onBindViewHolder
     * uses them without null checks.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_title)
        TextView txt_title;
        @BindView(R.id.img_lock)
        LinearLayout img_lock;
        @BindView(R.id.txt_desc)
        TextView txt_desc;
        @BindView(R.id.cardView)
        CardView cardView;
        @BindView(R.id.img_cover)
        ImageView img_cover;

        @BindView(R.id.img_delete)
        ImageView img_delete;

        @BindView(R.id.txt_download_video)
        TextView txt_download;
        @BindView(R.id.txt_download_audio)
        TextView txt_download_audio;

        @BindView(R.id.action_layout)
        RelativeLayout action_layout;

        @BindView(R.id.video_circle_view)
        View video_circle_view;

        @BindView(R.id.audio_circle_view)
        View audio_circle_view;

        public ViewHolder(@NonNull View v) {
            super(v);
            // Fills the annotated fields from the children of v; this has to happen here because
            // every bind dereferences these fields.
            ButterKnife.bind(this, v);
        }
    }


}
