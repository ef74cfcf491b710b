/*
 * Lists e-books as cards with a cover, a title and a price or purchased badge, and opens the
 * book's detail screen with a shared cover transition on tap. The constructor casts the context to
 * BaseActivity, so the adapter works only when created from such an activity, and the transition
 * call needs that activity. onBindViewHolder reads one EBook per position and sets the price label
 * from the book's type and purchase status.
 */
package com.lorrafen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrafen.android.R;
import com.lorrafen.android.activity.BaseActivity;
import com.lorrafen.android.activity.BookDetailActivity;
import com.lorrafen.android.modal.EBook;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EBookAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private List<EBook> list;
    BaseActivity activity;

    public EBookAdapter(Context mContext, List<EBook> list) {
        this.mContext = mContext;
        this.list = list;
        activity= (BaseActivity) mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItem= layoutInflater.inflate(R.layout.cell_ebook, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EBook modal = list.get(position);

        ((ViewHolder)holder).txt_title.setText(modal.getEbook_title());

        // Only type "1" shows a price label, and a null type throws here. A type "1" book with
        // purchase status "1" reads "Purchased" with a check icon; otherwise a price of 199 reads
        // "Rs. 199".
        if (modal.getType().equals("1")){
            ((ViewHolder)holder).txt_price.setVisibility(View.VISIBLE);
            if (modal.getUser_purchase_status().equals("1")){
                ((ViewHolder)holder).txt_price.setText("Purchased");
                ((ViewHolder)holder).txt_price.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_check_circle,0,0,0);
            }else{
                ((ViewHolder)holder).txt_price.setText("Rs. "+modal.getPrice());
                ((ViewHolder)holder).txt_price.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            }
        }else{
            ((ViewHolder)holder).txt_price.setVisibility(View.GONE);
        }

        // no_img shows while the cover loads and stays in place if loading fails.
        Picasso.get().load(modal.getImage()).error(R.drawable.no_img).placeholder(R.drawable.no_img).into(((ViewHolder)holder).img_cover);

        ((ViewHolder)holder).cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                // The whole EBook goes as the "data" extra, which needs it to be Parcelable or
                // Serializable.
                intent.putExtra("data", modal);
                // The cover is the shared element under the name "cover"; the animation plays only
                // if the detail screen has a view with that transition name.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, ((ViewHolder)holder).img_cover, "cover");
                mContext.startActivity(intent, options.toBundle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.txt_title)
        TextView txt_title;

        @BindView(R.id.txt_expire_date)
        TextView txt_expire_date;

        @BindView(R.id.cardView)
        CardView cardView;

        @BindView(R.id.img_cover)
        ImageView img_cover;

        @BindView(R.id.txt_price)
        TextView txt_price;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
