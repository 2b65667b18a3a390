/*
 * Pager adapter that builds a fresh fragment for each requested position, choosing by index, while
 * the page count comes from the caller.
 */
package com.nornetec.profileScreen;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of AboutUs: 0 "The Guru Chela" (AboutAppFragment), 1 "Prof. Halden" (AboutFounderFragment).
 */
public class AboutUsAdapter extends FragmentPagerAdapter {
    private final int tabCount;

    public AboutUsAdapter(FragmentManager fm, int tabCount) {
        // With this behavior only the shown page reaches onResume; the others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 1, including 0 and any index past 1 when tabCount exceeds 2,
        // yields the app page.
        if (position == 1) {
            return new AboutFounderFragment();
        }
        return new AboutAppFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
