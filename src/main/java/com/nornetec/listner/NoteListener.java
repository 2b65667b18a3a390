package com.nornetec.listner;

import java.util.ArrayList;

/**
 * Document taps pass the attachment type and a single path; image taps pass whole lists.
 */
public interface NoteListener {

    void onDocClick(int position, String type, String path);

    void onImageClick(int position, ArrayList<String> imageListLarge, ArrayList<String> imageListSmall);
}
