/*
 * Fragment whose sole job is to inflate fragment_active_member; it keeps no fields and handles no
 * clicks.
 */
package com.nornetec.profileScreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nornetec.R;

/**
 * AppBenefitStudent page "Active Member": static list of a subscribed student's benefits.
 */
public class ActiveMemberFragment extends Fragment {

    public ActiveMemberFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned unattached (false) because the fragment manager inserts it into the
        // container.
        return inflater.inflate(R.layout.fragment_active_member, container, false);
    }
}
