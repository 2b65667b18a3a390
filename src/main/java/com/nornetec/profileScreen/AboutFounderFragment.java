/*
 * Stateless fragment whose only work is inflating fragment_about_founder, with no arguments,
 * listeners or data loading.
 */
package com.nornetec.profileScreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nornetec.R;

/**
 * AboutUs page "Prof. Halden": static text about the founder.
 */
public class AboutFounderFragment extends Fragment {

    public AboutFounderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout params; false leaves adding the view to the
        // fragment manager.
        return inflater.inflate(R.layout.fragment_about_founder, container, false);
    }
}
