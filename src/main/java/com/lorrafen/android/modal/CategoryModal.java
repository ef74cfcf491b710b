/*
 * Carries one category from the home answer: its id, title, image and subject list, with getters
 * only.
 */
package com.lorrafen.android.modal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A course category of the home answer with its subjects.
 */
public class CategoryModal implements Serializable {
    private String id;
    private String title;
    private String image;
    private ArrayList<SubjectModal> subjects;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this object.
     */
    public ArrayList<SubjectModal> getSubjects() {
        return subjects;
    }
}
