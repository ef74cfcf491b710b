/*
 * Butter Knife view binding for ServerDownActivity: the constructor finds the required txt_msg
 * TextView in the source view and stores it on the activity, and unbind clears it again.
 */
package com.lorrafen.android.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrafen.android.R;

public class ServerDownActivity_ViewBinding implements Unbinder {
  private ServerDownActivity target;

  @UiThread
  public ServerDownActivity_ViewBinding(ServerDownActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServerDownActivity_ViewBinding(ServerDownActivity target, View source) {
    this.target = target;

    target.txt_msg = Utils.findRequiredViewAsType(source, R.id.txt_msg, "field 'txt_msg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerDownActivity target = this.target;
    // Unbind works once per binding; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_msg = null;
  }
}
