/*
 * Hosts the bottom tab bar: Home and E-Book swap fragments in R.id.container, while the
 * live-session, test-series and course tabs start their own activities and leave the shown
 * fragment in place. The options menu has one entry, which opens EditProfileActivity.
 */
package com.lorrafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrafen.android.R;
import com.lorrafen.android.fragment.EBookTabFragment;
import com.lorrafen.android.fragment.HomeFragment;
import com.lorrafen.android.fragment.LiveTestActivity;
import com.lorrafen.android.util.BottomTabs;
import com.lorrafen.android.util.Constant;

/**
 * The signed-in user's main screen: Home in the container, bottom tabs below.
 */
public class DashboardActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        findViewById(R.id.home_layout).setOnClickListener(view -> selectTab(BottomTabs.HOME));
        findViewById(R.id.live_session_layout).setOnClickListener(view -> selectTab(BottomTabs.LIVE_SESSION));
        findViewById(R.id.mocktest_layout).setOnClickListener(view -> selectTab(BottomTabs.TESTSERIES));
        findViewById(R.id.ebook_layout).setOnClickListener(view -> selectTab(BottomTabs.EBOOK));
        findViewById(R.id.course_layout).setOnClickListener(view -> selectTab(BottomTabs.COURSE));
        // Runs on every create, recreation included, so Home replaces whatever fragment was
        // restored.
        selectTab(BottomTabs.HOME);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code with the R.id.menu_my_profile id that onOptionsItemSelected
        // matches; returning true lets the menu show.
        menu.add(Menu.NONE, R.id.menu_my_profile, Menu.NONE, Constant.My_Profile);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_my_profile) {
            startActivity(new Intent(mContext, EditProfileActivity.class));
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void selectTab(BottomTabs tab) {
        switch (tab) {
            case HOME:
                showFragment(HomeFragment.getInstance());
                break;
            case LIVE_SESSION:
                startActivity(new Intent(mContext, LiveSessionActivity.class));
                break;
            case TESTSERIES:
                startActivity(new Intent(mContext, LiveTestActivity.class));
                break;
            case EBOOK:
                // A new EBookTabFragment is created on each tap, even when E-Book is already
                // shown.
                showFragment(new EBookTabFragment());
                break;
            case COURSE:
                startActivity(new Intent(mContext, MyCourseActivity.class));
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes the fragment now in the container; the transaction is not added to the
        // back stack, so Back leaves the screen rather than going back to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
