package com.lorrafen.android.util;

/**
 * A tap on a list row, by its position.
 */
public interface OnClick {
    void click(int position);
}
