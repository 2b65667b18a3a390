/*
 * Supplies the pages of a tabbed pager. Position 1 builds a new Communicate and any other position
 * builds a new Request. The page count is whatever tabCount the caller passed.
 */
package com.nornetec.MyCommunication;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of MyConnection: 0 = Request (friend requests), 1 = Communicate (chats), one per tab.
 */
public class MyConnectionTabAdapter extends FragmentPagerAdapter {
    int tabCount;

    public MyConnectionTabAdapter(FragmentManager fm, int tabCount) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // With a tabCount above 2, positions 2 and up also get a Request page.
        if (position == 1) {
            return new Communicate();
        }
        return new Request();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
