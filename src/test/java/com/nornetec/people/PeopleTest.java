package com.nornetec.people;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nornetec.R;
import com.nornetec.ServerTest;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.Utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the people / profile tests: screens started from the intents the app builds, rows
 * and sheets found on screen.
 */
public abstract class PeopleTest extends ServerTest {

    /** The role's bottom menu, as Login opens it for the signed-in user. */
    protected FragmentActivity menu() {
        Class<? extends FragmentActivity> menu = "STUDENT".equals(Utils.getUserRoleName(context()))
                ? StudentBottomMenu.class : ProfessorBottomMenu.class;
        FragmentActivity a = Robolectric.buildActivity(menu).setup().get();
        idleFor(100);
        // the menu's own start (the notification permission request) is not what the tests follow
        while (nextStarted() != null) {
            idleFor(10);
        }
        return a;
    }

    /** The fragment the menu shows after a tap on one of its tabs. */
    protected Fragment tab(FragmentActivity menu, int tabId) {
        menu.findViewById(tabId).performClick();
        idleFor(100);
        return menu.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps an entry of the More tab and starts the screen it names. */
    protected <T extends Activity> T fromMore(int entryId) throws Exception {
        FragmentActivity menu = menu();
        tab(menu, R.id.bnv_more).getView().findViewById(entryId).performClick();
        return follow(nextStarted());
    }

    /** Page i of the People tab (0 professors, 1 students), selected. */
    protected Fragment peoplePage(FragmentActivity menu, int i) {
        Fragment people = menu.getSupportFragmentManager().findFragmentById(R.id.container);
        ((TabLayout) people.getView().findViewById(R.id.tabLayout)).getTabAt(i).select();
        idleFor(50);
        return people.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
    }

    /** Taps the named person's row on page i of the People tab; returns the menu, which holds the list. */
    protected FragmentActivity tapPerson(int page, String name) {
        FragmentActivity menu = menu();
        tab(menu, R.id.bnv_list);
        RecyclerView rv = peoplePage(menu, page).getView().findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (text(row(rv, i), R.id.tv_Name).equals(name)) {
                row(rv, i).performClick();
                return menu;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Starts the screen that the app's last startActivity named, with its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) throws Exception {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static View row(RecyclerView rv, int i) {
        layOut(rv.getRootView());
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /** The content of the sheet or dialog on top. */
    protected static View sheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }
}
