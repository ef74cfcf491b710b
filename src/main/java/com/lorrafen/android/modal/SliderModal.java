package com.lorrafen.android.modal;

/**
 * A home carousel banner.
 */
public class SliderModal {
    private String b_image;

    public String getB_image() {
        return b_image;
    }
}
