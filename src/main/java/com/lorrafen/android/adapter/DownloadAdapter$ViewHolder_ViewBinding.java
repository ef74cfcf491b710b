/*
 * Connects each view field of the download row holder to its widget in the inflated row, and
 * releases those links again on unbind. The constructor looks up every id in source and casts the
 * result to the field's type. Utils.findRequiredViewAsType fails if an id is absent or the widget
 * has a different type, so the row layout must contain all nine ids. unbind may run only once per
 * binding object.
 */
package com.lorrafen.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrafen.android.R;

public class DownloadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadAdapter.ViewHolder target;

  public DownloadAdapter$ViewHolder_ViewBinding(DownloadAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.img_delete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'img_delete'", ImageView.class);
    target.txt_play = Utils.findRequiredViewAsType(source, R.id.txt_play, "field 'txt_play'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.img_pause = Utils.findRequiredViewAsType(source, R.id.img_pause, "field 'img_pause'", ImageView.class);
    target.img_dismiss = Utils.findRequiredViewAsType(source, R.id.img_dismiss, "field 'img_dismiss'", ImageView.class);
    target.txt_status = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txt_status'", TextView.class);
    target.txt_percent = Utils.findRequiredViewAsType(source, R.id.txt_percent, "field 'txt_percent'", TextView.class);
    target.pause_layout = Utils.findRequiredViewAsType(source, R.id.pause_layout, "field 'pause_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DownloadAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding object can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means any later unbind call hits the guard above.
    this.target = null;

    // Dropping these references lets the row's views be released while the holder object itself
    // lives on.
    target.txt_title = null;
    target.img_delete = null;
    target.txt_play = null;
    target.progressBar = null;
    target.img_pause = null;
    target.img_dismiss = null;
    target.txt_status = null;
    target.txt_percent = null;
    target.pause_layout = null;
  }
}
