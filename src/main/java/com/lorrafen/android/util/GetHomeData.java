/*
 * One-method callback whose getData takes no arguments and returns nothing.
 */
package com.lorrafen.android.util;

public interface GetHomeData {
    void getData();
}
