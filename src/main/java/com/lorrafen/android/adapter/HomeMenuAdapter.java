/*
 * Shows home menu tiles, each with a background color, a title and an icon, and opens the screen
 * that matches the tile's type when it is tapped. onBindViewHolder takes one HomeMenu per
 * position. Its click handler maps the type string to an activity and starts it, and does nothing
 * for a type it does not know. The constructor casts the context to BaseActivity, so the adapter
 * must be created from such an activity. setSubscription stores the model passed to the
 * subscription screen, and it must run before that tile is tapped for the screen to get data.
 */
package com.lorrafen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorrafen.android.R;
import com.lorrafen.android.activity.BaseActivity;
import com.lorrafen.android.activity.CategoryListActivity;
import com.lorrafen.android.activity.DailyQuizActivity;
import com.lorrafen.android.activity.DownloadActivity;
import com.lorrafen.android.activity.EBookActivity;
import com.lorrafen.android.activity.ExpertTalksActivity;
import com.lorrafen.android.activity.JobAlertActivity;
import com.lorrafen.android.activity.LiveSessionActivity;
import com.lorrafen.android.activity.MyCourseActivity;
import com.lorrafen.android.activity.MySubscriptionActivity;
import com.lorrafen.android.activity.SyllabusActivity;
import com.lorrafen.android.fragment.HomeFragment;
import com.lorrafen.android.fragment.LiveTestActivity;
import com.lorrafen.android.fragment.TestSeriesActivity;
import com.lorrafen.android.modal.HomeMenu;
import com.lorrafen.android.modal.SubscriptionModel;

import java.util.List;

public class HomeMenuAdapter extends RecyclerView.Adapter{
    private final Context mContext;
    private final List<HomeMenu> list;
    BaseActivity activity;
    /**
     * Stays null until setSubscription is called; it is read only when the my_subscription tile is
     * tapped.
     */
    SubscriptionModel subscriptionModel;

    public HomeMenuAdapter(Context mContext, List<HomeMenu> list) {
        this.mContext = mContext;
        this.list = list;
        activity= (BaseActivity) mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItem= layoutInflater.inflate(R.layout.cell_home_category, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeMenu modal = list.get(position);

        ((ViewHolder)holder).layout.setBackgroundColor(Color.parseColor(modal.getColor_code()));
        ((ViewHolder)holder).txt_title.setText(modal.getTitle());
        ((ViewHolder)holder).category_layout.setTag(modal);

        // Glide loads the icon asynchronously into the image view.
        Glide.with(mContext).load(modal.getIcon()).into(((ViewHolder)holder).img_icon);

        ((ViewHolder)holder).category_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=null;
                // A switch on a String throws NullPointerException when the type is null, and a
                // type that matches no case leaves intent null.
                switch (modal.getType()){
                    case "courses":
                        intent=new Intent(mContext,CategoryListActivity.class);
                        // The category list is read from HomeFragment's static field at tap time,
                        // so it carries whatever that field holds then.
                        intent.putExtra("list", HomeFragment.categoriesList);
                        break;
                    case "test_series":
                        intent=new Intent(mContext,TestSeriesActivity.class);
                        break;
                    case "mock_test":
                        intent=new Intent(mContext, LiveTestActivity.class);
                        break;
                    case "my_downloads":
                        intent=new Intent(mContext, DownloadActivity.class);
                        break;
                    case "ebook":
                        intent=new Intent(mContext, EBookActivity.class);
                        break;
                    case "my_courses":
                        intent=new Intent(mContext, MyCourseActivity.class);
                        break;
                    case "live_session":
                        intent=new Intent(mContext, LiveSessionActivity.class);
                        break;
                    case "my_subscription":
                        intent=new Intent(mContext, MySubscriptionActivity.class);
                        // If setSubscription was never called, this extra is null.
                        intent.putExtra("data",subscriptionModel);
                        break;
                    case"daily_quiz":
                        intent=new Intent(mContext,DailyQuizActivity.class);
                        break;
                    case"syllabus":
                        intent=new Intent(mContext,SyllabusActivity.class);
                        break;
                    case"job_alert":
                        intent=new Intent(mContext,JobAlertActivity.class);
                        break;
                    case"expert_talks":
                        intent=new Intent(mContext,ExpertTalksActivity.class);
                        break;
                }
                // Unknown types reach here with no intent, so the tap is ignored.
                if (intent!=null) mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Takes effect on the next my_subscription tap without a rebind, since the click handler reads
     * the field only when it runs.
     */
    public void setSubscription(SubscriptionModel subscriptionModel) {
        this.subscriptionModel=subscriptionModel;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.txt_title)
        TextView txt_title;

        @BindView(R.id.img_icon)
        ImageView img_icon;

        @BindView(R.id.layout)
        LinearLayout layout;

        @BindView(R.id.category_layout)
        RelativeLayout category_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
