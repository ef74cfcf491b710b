package com.lorrafen.android.modal;

import java.io.Serializable;

/**
 * A live or daily quiz of the home answer. enroll_status is "1" once the user has enrolled.
 */
public class HomeQuizModal implements Serializable {
    private String id;
    private String title;
    private String image;
    private String start_date;
    private String enroll_status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnroll_status() {
        return enroll_status;
    }
}
