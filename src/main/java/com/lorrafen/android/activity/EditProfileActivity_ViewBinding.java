/*
 * Wires the views of an EditProfileActivity layout into that activity's fields and routes clicks
 * on the state field, the city field and the change_layout view to the activity's single onClick
 * method. The constructor looks up each view by id under a source view, and the lookup fails if an
 * id is absent or the view has the wrong type. It keeps the three clickable views so that unbind
 * can later detach their listeners. unbind clears the target's fields and those listeners, and it
 * may run only once per binding.
 */
package com.lorrafen.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrafen.android.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, and that null is how a second
   * unbind is detected.
   */
  private EditProfileActivity target;

  /**
   * Each of these three views is kept only so that unbind can remove its click listener.
   */
  private View viewEdState;

  private View viewEdCity;

  private View viewChangeLayout;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // Searches from the window's decor view, so every bound id must exist somewhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txt_header = Utils.findRequiredViewAsType(source, R.id.txt_header, "field 'txt_header'", TextView.class);
    target.txt_submit = Utils.findRequiredViewAsType(source, R.id.txt_submit, "field 'txt_submit'", TextView.class);
    target.ed_name = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'ed_name'", EditText.class);
    target.ed_email = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'ed_email'", EditText.class);
    target.ed_mobile = Utils.findRequiredViewAsType(source, R.id.ed_mobile, "field 'ed_mobile'", EditText.class);
    // ed_state is both a field and a click source, so the view is looked up once, cast to EditText
    // for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.ed_state, "field 'ed_state' and method 'onClick'");
    target.ed_state = Utils.castView(view, R.id.ed_state, "field 'ed_state'", EditText.class);
    viewEdState = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the main thread
    // runs again, so a quick double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_city, "field 'ed_city' and method 'onClick'");
    target.ed_city = Utils.castView(view, R.id.ed_city, "field 'ed_city'", EditText.class);
    viewEdCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.img_profile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'img_profile'", ImageView.class);
    // change_layout gets no field; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.change_layout, "method 'onClick'");
    viewChangeLayout = view;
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
    EditProfileActivity target = this.target;
    // A second call throws here rather than failing on the null view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txt_header = null;
    target.txt_submit = null;
    target.ed_name = null;
    target.ed_email = null;
    target.ed_mobile = null;
    target.ed_state = null;
    target.ed_city = null;
    target.img_profile = null;

    // Each listener refers to the activity through the captured target, so the listeners are
    // removed as well as the fields.
    viewEdState.setOnClickListener(null);
    viewEdState = null;
    viewEdCity.setOnClickListener(null);
    viewEdCity = null;
    viewChangeLayout.setOnClickListener(null);
    viewChangeLayout = null;
  }
}
