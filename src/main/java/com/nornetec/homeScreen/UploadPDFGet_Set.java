package com.nornetec.homeScreen;

import android.net.Uri;

/**
 * One picked or already uploaded PDF file of a note/query form (not parsed from JSON). picturePath is
 * the local file path of a new pick, id the server file uuid ("" for a new pick).
 */
public class UploadPDFGet_Set {
    private String link;
    private String name;
    private Uri uri;
    private String picturePath;
    private String id = "";

    public UploadPDFGet_Set() {
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
