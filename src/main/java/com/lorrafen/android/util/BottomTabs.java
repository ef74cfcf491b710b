/*
 * Lists the five bottom navigation tabs as enum constants.
 */
package com.lorrafen.android.util;

public enum BottomTabs{
    HOME,LIVE_SESSION,TESTSERIES,EBOOK,COURSE
}
