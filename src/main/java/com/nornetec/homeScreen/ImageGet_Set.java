package com.nornetec.homeScreen;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One picked or already uploaded image of a note/query form (not parsed from JSON). img is the
 * server URL ("" for a new local pick), id the server file uuid ("" for a new pick).
 */
public class ImageGet_Set {
    private String img = "";
    private String id = "";
    private Bitmap bitmap;
    private Uri uri;

    public ImageGet_Set() {
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
