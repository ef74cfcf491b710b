/*
 * Links the five view fields of the e-book card holder to the widgets of the inflated card, and
 * clears them again on unbind. Each lookup fails if the id is missing from source or the widget
 * has a different type.
 */
package com.lorrafen.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrafen.android.R;

public class EBookAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EBookAdapter.ViewHolder target;

  public EBookAdapter$ViewHolder_ViewBinding(EBookAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txt_expire_date = Utils.findRequiredViewAsType(source, R.id.txt_expire_date, "field 'txt_expire_date'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.img_cover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'img_cover'", ImageView.class);
    target.txt_price = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txt_price'", TextView.class);
  }

  @Override
  public void unbind() {
    EBookAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the widget references lets the card's views be released while the holder object
    // lives on.
    target.txt_title = null;
    target.txt_expire_date = null;
    target.cardView = null;
    target.img_cover = null;
    target.txt_price = null;
  }
}
