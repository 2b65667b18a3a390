/*
 * Builds the two-page pager inline. The titles array supplies both the page count and the tab
 * labels, and getItem maps index 0 to AllSubjectFragment and every other index to
 * MySubjectFragment. Setting up the TabLayout with the pager makes the tabs from those titles.
 */
package com.nornetec.allSubject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nornetec.R;

/**
 * The student's "Subjects" tab: two pages, the packages on sale (AllSubjectFragment, buy there)
 * and the packages already bought (MySubjectFragment).
 */
public class SubjectTabFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subject_tab_fragment, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        final String[] titles = {getString(R.string.models_all_subjects), getString(R.string.models_my_subjects)};
        // The child fragment manager is used because the pages belong to this fragment. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new AllSubjectFragment() : new MySubjectFragment();
            }

            @Override
            public int getCount() {
                // The count follows titles.length, so adding a title adds a page. That page gets
                // MySubjectFragment unless getItem changes too.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // setupWithViewPager creates one tab per page from getPageTitle and keeps the tab and page
        // selection in step.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
