/*
 * Pager adapter in which every position, whatever its index, gets a new ActiveMemberFragment;
 * tabCount from the caller sets how many pages exist.
 */
package com.nornetec.profileScreen;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of AppBenefitStudent: one "Active Member" page (ActiveMemberFragment) per tab.
 */
public class AppBenefitAdapter extends FragmentPagerAdapter {
    private final int tabCount;

    public AppBenefitAdapter(FragmentManager fm, int tabCount) {
        // Only the visible page is moved to resumed; neighbours created for swiping stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return new ActiveMemberFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
