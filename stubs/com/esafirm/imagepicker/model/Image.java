// Stand-in for the ImagePicker library's Image: only the members this app calls.
package com.esafirm.imagepicker.model;

/** A picked image, copied to a local file. */
public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    /** Absolute path of the local copy. */
    public String getPath() {
        return path;
    }
}
