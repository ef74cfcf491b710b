/*
 * Inflates fragment_ebook_tab, binds its tab strip and pager with ButterKnife, and fills the pager
 * with the one-page EBookPagerAdapter.
 */
package com.lorrafen.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.lorrafen.android.R;
import com.lorrafen.android.activity.BaseActivity;
import com.lorrafen.android.adapter.EBookPagerAdapter;

/**
 * The Dashboard's e-book tab: the e-book pager. Its host must be a BaseActivity.
 */
public class EBookTabFragment extends Fragment {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ebook_tab, container, false);
        // Binding must come first, as the next lines use the bound fields.
        ButterKnife.bind(this, view);
        // The pager needs a BaseActivity for loadList; any other host makes this cast throw
        // ClassCastException.
        viewPager.setAdapter(new EBookPagerAdapter((BaseActivity) getActivity()));
        // Creates one tab per pager page, labelled with getPageTitle, so a single tab appears.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
