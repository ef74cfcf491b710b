package com.lorrafen.android.modal;

/**
 * A news item of the home answer.
 */
public class NewsModal {
    private String id;
    private String title;
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
