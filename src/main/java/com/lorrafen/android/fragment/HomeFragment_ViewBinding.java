/*
 * Attaches a HomeFragment's twelve bound views: the constructor finds each id in the given root,
 * checks its type and stores it in the matching fragment field, and unbind nulls every one of
 * them. For the slider pair the ids differ from the field names, vp_lunbo filling vp_slider and
 * indicator_lunbo filling indicator_slider.
 */
package com.lorrafen.android.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrafen.android.R;
import com.xdandroid.lunboviewpager.CirclePageIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, naming the field in
    // the quoted description, so the layout must contain all twelve views.
    target.vp_slider = Utils.findRequiredViewAsType(source, R.id.vp_lunbo, "field 'vp_slider'", ViewPager.class);
    target.indicator_slider = Utils.findRequiredViewAsType(source, R.id.indicator_lunbo, "field 'indicator_slider'", CirclePageIndicator.class);
    target.daily_recyclerview = Utils.findRequiredViewAsType(source, R.id.daily_recyclerview, "field 'daily_recyclerview'", RecyclerView.class);
    target.swipe_layout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipe_layout'", SwipeRefreshLayout.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.container_layout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'container_layout'", LinearLayout.class);
    target.live_container = Utils.findRequiredViewAsType(source, R.id.live_container, "field 'live_container'", LinearLayout.class);
    target.home_menus = Utils.findRequiredViewAsType(source, R.id.home_menus, "field 'home_menus'", RecyclerView.class);
    target.news_recyclerview = Utils.findRequiredViewAsType(source, R.id.news_recyclerview, "field 'news_recyclerview'", RecyclerView.class);
    target.live_recyclerview = Utils.findRequiredViewAsType(source, R.id.live_recyclerview, "field 'live_recyclerview'", RecyclerView.class);
    target.slider_parent_layout = Utils.findRequiredViewAsType(source, R.id.slider_parent_layout, "field 'slider_parent_layout'", LinearLayout.class);
    target.daily_quiz_layout = Utils.findRequiredViewAsType(source, R.id.daily_quiz_layout, "field 'daily_quiz_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A null target marks a finished unbind, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fragment's references are cleared; the views themselves are left as they are.
    target.vp_slider = null;
    target.indicator_slider = null;
    target.daily_recyclerview = null;
    target.swipe_layout = null;
    target.progress_bar = null;
    target.container_layout = null;
    target.live_container = null;
    target.home_menus = null;
    target.news_recyclerview = null;
    target.live_recyclerview = null;
    target.slider_parent_layout = null;
    target.daily_quiz_layout = null;
  }
}
