package com.nornetec.psList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nornetec.R;

/**
 * People tab of both bottom menus (bnv_list): a professors page and a students page in a ViewPager
 * under a TabLayout. It uses tab_view, whose toolbar (tool) stays hidden inside the menu.
 */
public class PSTabFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    public PSTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_view, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("Professors"));
        tabLayout.addTab(tabLayout.newTab().setText("Students"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Child fragment manager: the pages belong to this fragment and go with it when the menu
        // switches tabs.
        viewPager.setAdapter(new PSTabAdapter(getChildFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    /**
     * Page 0 is ProfessorFragment, page 1 StudentFragment.
     */
    static class PSTabAdapter extends FragmentPagerAdapter {
        private final int tabCount;

        PSTabAdapter(FragmentManager fm, int tabCount) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tabCount = tabCount;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                return new StudentFragment();
            }
            return new ProfessorFragment();
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
