/*
 * Fills three view fields of an ExoPlayerVideoActivity from a view tree, by default the window's
 * decor view, and clears them again on unbind.
 */
package com.lorrafen.android.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.lorrafen.android.R;

public class ExoPlayerVideoActivity_ViewBinding implements Unbinder {
  private ExoPlayerVideoActivity target;

  public ExoPlayerVideoActivity_ViewBinding(ExoPlayerVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExoPlayerVideoActivity_ViewBinding(ExoPlayerVideoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, naming the quoted
    // field in the message.
    target.below_layout = Utils.findRequiredViewAsType(source, R.id.below_layout, "field 'below_layout'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.txt_desc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'txt_desc'", ReadMoreTextView.class);
  }

  @Override
  public void unbind() {
    ExoPlayerVideoActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.below_layout = null;
    target.container = null;
    target.txt_desc = null;
  }
}
