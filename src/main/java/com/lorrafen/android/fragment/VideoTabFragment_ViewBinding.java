/*
 * Connects VideoTabFragment's five view fields to the views in its inflated layout and clears them
 * again. The constructor sets each field by id; unbind nulls the same five fields and drops the
 * target, so it runs once per binding.
 */
package com.lorrafen.android.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrafen.android.R;

public class VideoTabFragment_ViewBinding implements Unbinder {
  private VideoTabFragment target;

  public VideoTabFragment_ViewBinding(VideoTabFragment target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field description in its message, when the id is missing
    // or the view has another type.
    target.swipe_layout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipe_layout'", SwipeRefreshLayout.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.txt_no_data = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txt_no_data'", TextView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.txt_instruction_video = Utils.findRequiredViewAsType(source, R.id.txt_instruction_video, "field 'txt_instruction_video'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoTabFragment target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe_layout = null;
    target.recycler_view = null;
    target.txt_no_data = null;
    target.progress_bar = null;
    target.txt_instruction_video = null;
  }
}
