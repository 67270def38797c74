/*
 * Stand-in for com.nguyenhoanglam.imagepicker's ImagePicker (the library is not served here):
 * only the members the app calls. Instead of the library's own gallery screen, start() asks the
 * system for images with ACTION_GET_CONTENT (several when multiple mode is on), and getImages()
 * turns the returned Uri or Uris into Image objects holding the file path. The folder, camera,
 * size-limit and indicator settings have no system equivalent and are ignored.
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public class ImagePicker {
    private final Activity activity;
    private boolean multipleMode;
    private int requestCode;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setFolderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker setFolderTitle(String folderTitle) {
        return this;
    }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        this.multipleMode = multipleMode;
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        return this;
    }

    public ImagePicker setLimitMessage(String limitMessage) {
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker setShowNumberIndicator(boolean showNumberIndicator) {
        return this;
    }

    public ImagePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Asks the system for images; the result comes back to the activity's onActivityResult. */
    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (multipleMode) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean shouldHandleResult(int requestCode, int resultCode, Intent data, int code) {
        return requestCode == code && resultCode == Activity.RESULT_OK && data != null;
    }

    /** The picked images: every clip data item, else the single data Uri. Paths are the Uris' paths. */
    public static ArrayList<Image> getImages(Intent data) {
        ArrayList<Image> images = new ArrayList<>();
        if (data == null) {
            return images;
        }
        ClipData clip = data.getClipData();
        if (clip != null && clip.getItemCount() > 0) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                add(images, clip.getItemAt(i).getUri());
            }
        } else {
            add(images, data.getData());
        }
        return images;
    }

    private static void add(ArrayList<Image> images, Uri uri) {
        // file: Uris carry the file path; other Uris have no path without a Context, so their
        // path part is used as it is.
        if (uri != null && uri.getPath() != null) {
            images.add(new Image(uri.getPath()));
        }
    }
}
