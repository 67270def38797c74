/*
 * Stand-in for com.nguyenhoanglam.imagepicker's Image model (the library is not served here):
 * only the members the app calls. An Image is the file path of one picked picture.
 */
package com.nguyenhoanglam.imagepicker.model;

public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    /** The picked file's path. */
    public String getPath() {
        return path;
    }
}
