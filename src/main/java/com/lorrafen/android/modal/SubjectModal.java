package com.lorrafen.android.modal;

import java.io.Serializable;

/**
 * A subject (topic) of a course category, as listed in the home answer's categories.
 */
public class SubjectModal implements Serializable {
    private String topic_id;
    private String cat_id;
    private String title;
    private String user_purchase_status;

    public String getTopicId() {
        return topic_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_purchase_status() {
        return user_purchase_status;
    }
}
