package com.nornetec.people;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nornetec.R;
import com.nornetec.ServerTest;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.Utils.Utils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Helpers of the people / profile tests: screens started from the intents the app builds, rows
 * and sheets found on screen.
 */
public abstract class PeopleTest extends ServerTest {

    /** The values of the watched form field that the app sent to the watched path, in order. */
    protected final List<String> asked = new CopyOnWriteArrayList<>();
    /** A watched call whose field has this value fails as with no connection. */
    protected volatile String failing;
    private volatile String holding;
    private volatile CountDownLatch held = new CountDownLatch(0);

    /** Watches the app's calls to path by their form field (see asked, failing, hold). */
    protected void watch(String path, String field) {
        network = chain -> {
            okhttp3.Request r = chain.request();
            if (r.url().encodedPath().endsWith(path)) {
                okhttp3.FormBody form = (okhttp3.FormBody) r.body();
                for (int i = 0; i < form.size(); i++) {
                    if (form.name(i).equals(field)) {
                        String v = form.value(i);
                        asked.add(v);
                        if (v.equals(failing)) {
                            throw new IOException("offline");
                        }
                        if (v.equals(holding) && !await(held)) {
                            throw new IOException("held too long");
                        }
                    }
                }
            }
            return chain.proceed(r);
        };
    }

    /** Watched calls whose field has this value wait until release(). */
    protected void hold(String value) {
        held = new CountDownLatch(1);
        holding = value;
    }

    @After
    public void release() {
        held.countDown();
    }

    private static boolean await(CountDownLatch latch) throws IOException {
        try {
            return latch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * On a paged list screen that shows the first 10 of total rows: a failed page 2 hides the
     * load-more bar and shows no empty text over the rows, the next scroll asks for page 2 again,
     * and while that is on its way a further scroll asks for nothing; then every row shows.
     */
    protected void pagesOneAtATimeAndAgainAfterAFailure(View screen, String path, int total) {
        RecyclerView rv = screen.findViewById(R.id.rv_list);
        NestedScrollView scroll = screen.findViewById(R.id.scrollView);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        watch(path, "page");
        failing = "2";
        scrollToEnd(scroll);
        waitFor(() -> !asked.isEmpty() && !shown(screen.findViewById(R.id.progressBar)));
        assertFalse(shown(screen.findViewById(R.id.tv_noRecordFound)));
        failing = null;
        hold("2");
        asked.clear();
        scrollToEnd(scroll);
        waitFor(() -> !asked.isEmpty());
        scrollToEnd(scroll);
        idleFor(300);
        assertEquals(Collections.singletonList("2"), asked);
        release();
        waitFor(() -> rv.getAdapter().getItemCount() == total);
    }

    /** Scrolls to the bottom, the window laid out at the default screen's size (a page of short rows outgrows it). */
    protected static void scrollToEnd(NestedScrollView scroll) {
        View root = scroll.getRootView();
        android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
        scroll.scrollTo(0, 0);
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        scroll.scrollTo(0, 1_000_000);
    }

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
