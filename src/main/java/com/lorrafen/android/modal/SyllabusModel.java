package com.lorrafen.android.modal;

/**
 * A syllabus entry: its title and the address of its PDF.
 */
public class SyllabusModel {
    private String id;
    private String title;
    private String pdf;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPdf() {
        return pdf;
    }
}
