/*
 * Base fragment that keeps the attaching context in mContext and, cast, in mActivity, so
 * subclasses can call the host's BaseActivity methods.
 */
package com.lorrafen.android.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lorrafen.android.activity.BaseActivity;

public class BaseFragment extends Fragment {
    public Context mContext;
    public BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast throws ClassCastException when the host is not a BaseActivity.
        mActivity = (BaseActivity) context;
    }

    /**
     * Called by the hosting screen once its AudioPlayerService is connected.
     */
    public void onServiceBounded() {
    }
}
