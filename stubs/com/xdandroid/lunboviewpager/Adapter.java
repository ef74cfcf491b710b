// Stand-in for the lunboviewpager library's Adapter: only the members this app calls.
package com.xdandroid.lunboviewpager;

import android.content.Context;
import android.view.View;

/** Supplies the carousel pages: a layout per page, filled by showImage. */
public abstract class Adapter {
    protected final Context context;

    public Adapter(Context context) {
        this.context = context;
    }

    /** Fills the inflated page view for the given position. */
    protected abstract View showImage(View view, int position);

    protected abstract int getImageCount();

    protected abstract int getViewPagerItemLayoutResId();

    protected abstract void onImageClick(View view, int index);
}
