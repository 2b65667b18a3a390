/*
 * Fragment that only inflates fragment_about_app; it holds no state, reads no arguments and wires
 * no listeners.
 */
package com.nornetec.profileScreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nornetec.R;

/**
 * AboutUs page "The Guru Chela": static text about the app.
 */
public class AboutAppFragment extends Fragment {

    public AboutAppFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_app, container, false);
    }
}
