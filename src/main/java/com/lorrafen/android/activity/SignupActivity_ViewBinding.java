/*
 * Butter Knife binding for SignupActivity: the constructor finds every annotated view in the
 * source view, assigns it to the activity's field, and attaches debounced click listeners to the
 * state, city and login-here views, each of which forwards to target.onClick. The three clickable
 * views are also kept here, so unbind can detach their listeners after it nulls the activity
 * fields. Each binding can be unbound once.
 */
package com.lorrafen.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrafen.android.R;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  /**
   * The clickable views are held only so unbind can remove their listeners.
   */
  private View viewEdState;

  private View viewEdCity;

  private View viewTxtLoginHere;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // With no explicit root, the window's decor view is searched, which holds the content set by
    // setContentView, so binding must come after that call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txt_header = Utils.findRequiredViewAsType(source, R.id.txt_header, "field 'txt_header'", TextView.class);
    target.ed_name = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'ed_name'", EditText.class);
    target.ed_email = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'ed_email'", EditText.class);
    target.ed_password = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'ed_password'", EditText.class);
    target.ed_c_password = Utils.findRequiredViewAsType(source, R.id.ed_c_password, "field 'ed_c_password'", EditText.class);
    // A missing view makes the lookup throw with the given description; the same view serves as
    // both the ed_state field and the click source.
    view = Utils.findRequiredView(source, R.id.ed_state, "field 'ed_state' and method 'onClick'");
    target.ed_state = Utils.castView(view, R.id.ed_state, "field 'ed_state'", EditText.class);
    viewEdState = view;
    // The debouncing listener ignores repeated clicks that arrive before the pending one has run,
    // then forwards to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ed_mobile = Utils.findRequiredViewAsType(source, R.id.ed_mobile, "field 'ed_mobile'", EditText.class);
    target.txt_register = Utils.findRequiredViewAsType(source, R.id.txt_register, "field 'txt_register'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ed_city, "field 'ed_city' and method 'onClick'");
    target.ed_city = Utils.castView(view, R.id.ed_city, "field 'ed_city'", EditText.class);
    viewEdCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ed_referral = Utils.findRequiredViewAsType(source, R.id.ed_referral, "field 'ed_referral'", EditText.class);
    target.txt_err_email = Utils.findRequiredViewAsType(source, R.id.txt_err_email, "field 'txt_err_email'", TextView.class);
    target.txt_err_mobile = Utils.findRequiredViewAsType(source, R.id.txt_err_mobile, "field 'txt_err_mobile'", TextView.class);
    // txt_login_here has no field on the activity; only its click listener is bound, and
    // viewTxtLoginHere is its only reference here.
    view = Utils.findRequiredView(source, R.id.txt_login_here, "method 'onClick'");
    viewTxtLoginHere = view;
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
    SignupActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txt_header = null;
    target.ed_name = null;
    target.ed_email = null;
    target.ed_password = null;
    target.ed_c_password = null;
    target.ed_state = null;
    target.ed_mobile = null;
    target.txt_register = null;
    target.ed_city = null;
    target.ed_referral = null;
    target.txt_err_email = null;
    target.txt_err_mobile = null;

    // The saved view references still point at the views, so their listeners can be removed even
    // though the activity fields are now null.
    viewEdState.setOnClickListener(null);
    viewEdState = null;
    viewEdCity.setOnClickListener(null);
    viewEdCity = null;
    viewTxtLoginHere.setOnClickListener(null);
    viewTxtLoginHere = null;
  }
}
