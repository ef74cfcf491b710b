// Stand-in for the lunboviewpager library's UIUtils: only the members this app calls.
package com.xdandroid.lunboviewpager;

import android.content.Context;

public class UIUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
