package com.nornetec.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nornetec.R;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.psList.PSTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Records;

/** Job 1: the People tab (PSTabFragment) with its professor and student lists, search, paging and rows. */
public class PeopleListTest extends PeopleTest {

    private StudentBottomMenu peopleTab() {
        StudentBottomMenu menu = Robolectric.buildActivity(StudentBottomMenu.class).setup().get();
        menu.findViewById(R.id.bnv_list).performClick();
        idleFor(50);
        Fragment shown = menu.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof PSTabFragment);
        return menu;
    }

    /** The list of the pager's current page. */
    private RecyclerView list(StudentBottomMenu menu) {
        ViewPager pager = menu.findViewById(R.id.viewPager);
        Fragment page = shownPage(menu, pager.getCurrentItem());
        return page.getView().findViewById(R.id.rv_list);
    }

    private Fragment shownPage(StudentBottomMenu menu, int i) {
        Fragment tab = menu.getSupportFragmentManager().findFragmentById(R.id.container);
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
    }

    @Test
    public void bothListsShowTheirPeopleAndARowOpensTheProfile() {
        Records.User pat = seedProfessor("pat@x.com");
        seedStudent("bob@x.com");
        logIn(seedStudent("ann@x.com"));
        StudentBottomMenu menu = peopleTab();
        waitFor(() -> list(menu).getAdapter().getItemCount() == 1);
        assertEquals("Pat", text(row(list(menu), 0), R.id.tv_Name));
        assertEquals("0 Ranking", text(row(list(menu), 0), R.id.tv_TotalReviews));

        row(list(menu), 0).performClick();
        Intent profile = nextStarted();
        assertEquals(ViewProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(pat.uuid, profile.getStringExtra("uuid"));

        ((TabLayout) menu.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor(() -> list(menu).getAdapter().getItemCount() == 1);
        // the signed-in student is not in her own list
        assertEquals("Bob", text(row(list(menu), 0), R.id.tv_Name));
    }

    @Test
    public void searchNarrowsTheListAndScrollingLoadsTheNextPage() {
        for (int i = 0; i < 12; i++) {
            seedProfessor("prof" + (char) ('a' + i) + "@x.com");
        }
        seedProfessor("quinn@x.com");
        logIn(seedStudent("ann@x.com"));
        StudentBottomMenu menu = peopleTab();
        waitFor(() -> list(menu).getAdapter().getItemCount() == 10);
        scrollToEnd(menu);
        waitFor(() -> list(menu).getAdapter().getItemCount() == 13);

        EditText search = shownPage(menu, 0).getView().findViewById(R.id.et_search);
        search.setText("Quin");
        waitFor(() -> list(menu).getAdapter().getItemCount() == 1);
        assertEquals("Quinn", text(row(list(menu), 0), R.id.tv_Name));
        // clearing the search loads page 1 again, and paging goes on from there
        search.setText("");
        waitFor(() -> list(menu).getAdapter().getItemCount() == 10);
        scrollToEnd(menu);
        waitFor(() -> list(menu).getAdapter().getItemCount() == 13);
    }

    private void scrollToEnd(StudentBottomMenu menu) {
        NestedScrollView scroll = shownPage(menu, 0).getView().findViewById(R.id.scrollView);
        layOut(scroll.getRootView());
        scroll.scrollTo(0, 1_000_000);
    }
}
