/*
 * Attaches an EBookTabFragment's tab strip and pager: the constructor finds both views in the
 * given root and writes them into the fragment's fields, and unbind sets them back to null.
 */
package com.lorrafen.android.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lorrafen.android.R;

public class EBookTabFragment_ViewBinding implements Unbinder {
  private EBookTabFragment target;

  public EBookTabFragment_ViewBinding(EBookTabFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    EBookTabFragment target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
