package com.nornetec.listner;

import java.util.ArrayList;

/**
 * Document taps pass a single url; image taps pass whole lists.
 */
public interface NoteListener {

    void onDocClick(int position, String url, String document);

    void onImageClick(int position, ArrayList<String>image, ArrayList<String> documents);
}
