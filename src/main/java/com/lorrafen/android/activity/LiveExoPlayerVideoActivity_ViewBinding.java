/*
 * Binds a LiveExoPlayerVideoActivity's message field, list and text view from a view tree, and
 * routes taps on img_send_msg to the activity's onClick; unbind undoes both.
 */
package com.lorrafen.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrafen.android.R;

public class LiveExoPlayerVideoActivity_ViewBinding implements Unbinder {
  private LiveExoPlayerVideoActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View viewImgSendMsg;

  @UiThread
  public LiveExoPlayerVideoActivity_ViewBinding(LiveExoPlayerVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveExoPlayerVideoActivity_ViewBinding(final LiveExoPlayerVideoActivity target, View source) {
    this.target = target;

    View view;
    target.ed_msg = Utils.findRequiredViewAsType(source, R.id.ed_msg, "field 'ed_msg'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txt_msg = Utils.findRequiredViewAsType(source, R.id.txt_msg, "field 'txt_msg'", TextView.class);
    // The "method 'onClick'" text only names the missing binding in the exception thrown if
    // img_send_msg is absent.
    view = Utils.findRequiredView(source, R.id.img_send_msg, "method 'onClick'");
    viewImgSendMsg = view;
    // DebouncingOnClickListener passes a tap on to target.onClick and drops further taps that
    // arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveExoPlayerVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_msg = null;
    target.recyclerView = null;
    target.txt_msg = null;

    // Clearing the listener drops the view's hold on the old target, so the view no longer keeps
    // that activity alive.
    viewImgSendMsg.setOnClickListener(null);
    viewImgSendMsg = null;
  }
}
