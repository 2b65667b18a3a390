/*
 * Starts the student and professor menu activities with different extras and checks which fragment
 * sits in R.id.container and which activity is started next. After rotation and destroy, it also
 * checks that no timer thread outlives the menus. shownTab idles 50 ms before reading the
 * container so that pending fragment changes have run. The notification tests send the same extras
 * a push would and expect both the right tab and the screen that the extras name.
 */
package com.nornetec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nornetec.QAScreen.QAFragment;
import com.nornetec.R;
import com.nornetec.allSubject.SubjectTabFragment;
import com.nornetec.profileScreen.ProfileFragment;
import com.nornetec.psList.PSTabFragment;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.homeScreen.HomeFragment;
import com.nornetec.homeScreen.SingleNoteDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The two main menus, their tabs, and the screens that a notification's extras name. */
public class BottomMenuTest extends HomeTest {

    private Fragment shownTab(FragmentActivity a) {
        idleFor(50);
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * A plain start shows HomeFragment, and tapping the home tab again keeps it.
     */
    @Test
    public void studentMenuOpensHomeAndSwitchesTabs() {
        logIn(seedStudent("ann@x.com"));
        StudentBottomMenu a = Robolectric.buildActivity(StudentBottomMenu.class).setup().get();
        assertTrue(shownTab(a) instanceof HomeFragment);
        // the notification permission is asked for; the ads stand-in never shows an ad
        Intent asked = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        // After the permission request nothing else is started.
        assertEquals(null, nextStarted());
        a.findViewById(R.id.bnv_home).performClick();
        assertTrue(shownTab(a) instanceof HomeFragment);
    }

    @Test
    public void eachTabShowsItsFragment() {
        logIn(seedStudent("ann@x.com"));
        StudentBottomMenu s = Robolectric.buildActivity(StudentBottomMenu.class).setup().get();
        // tabs and shown are paired by index: clicking tabs[i] must leave an instance of exactly
        // shown[i] in the container.
        int[] tabs = {R.id.bnv_list, R.id.bnv_qa, R.id.bnv_subject, R.id.bnv_more, R.id.bnv_home};
        Class<?>[] shown = {PSTabFragment.class, QAFragment.class, SubjectTabFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            s.findViewById(tabs[i]).performClick();
            assertEquals(shown[i], shownTab(s).getClass());
        }
        // The professor menu opened with Index 3 starts on the Q&A tab and has no subject tab at
        // all, so that view lookup returns null.
        logIn(seedProfessor("pat@x.com"));
        ProfessorBottomMenu p = Robolectric.buildActivity(ProfessorBottomMenu.class,
                new Intent(context(), ProfessorBottomMenu.class).putExtra("Index", 3)).setup().get();
        assertEquals(QAFragment.class, shownTab(p).getClass());
        p.findViewById(R.id.bnv_more).performClick();
        assertEquals(ProfileFragment.class, shownTab(p).getClass());
        assertEquals(null, p.findViewById(R.id.bnv_subject));
    }

    /**
     * Extras with type "noteDetail" keep HomeFragment as the tab and start SingleNoteDetail with
     * the same uuid.
     */
    @Test
    public void notificationExtrasOpenTheNamedNote() {
        logIn(seedProfessor("pat@x.com"));
        Intent i = new Intent(context(), ProfessorBottomMenu.class).putExtra("type", "noteDetail").putExtra("uuid", "n-1");
        ProfessorBottomMenu a = Robolectric.buildActivity(ProfessorBottomMenu.class, i).setup().get();
        assertTrue(shownTab(a) instanceof HomeFragment);
        Intent started = nextStarted();
        assertEquals(SingleNoteDetail.class.getName(), started.getComponent().getClassName());
        assertEquals("n-1", started.getStringExtra("uuid"));
    }

    /** Live threads of scheduled executors (the menus' ad timers). */
    private static long timers() {
        // A thread counts when any frame of its current stack belongs to a class whose name
        // contains ScheduledThreadPoolExecutor.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().isAlive()
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().contains("ScheduledThreadPoolExecutor"))).count();
    }

    /**
     * Recreating a menu must keep the chosen tab and must not act on the notification extras a
     * second time. Destroying both menus must bring the timer count back to what it was before.
     */
    @Test
    public void aRotatedMenuKeepsTheTabOpensNothingAgainAndLeavesNoTimer() {
        logIn(seedProfessor("pat@x.com"));
        // The baseline is taken before any menu starts, so only threads the menus create can make
        // a difference.
        long before = timers();
        Intent i = new Intent(context(), ProfessorBottomMenu.class).putExtra("type", "noteDetail").putExtra("uuid", "n-1");
        ActivityController<ProfessorBottomMenu> p = Robolectric.buildActivity(ProfessorBottomMenu.class, i).setup();
        assertEquals(SingleNoteDetail.class.getName(), nextStarted().getComponent().getClassName());
        p.get().findViewById(R.id.bnv_more).performClick();
        p.recreate();
        assertEquals(ProfileFragment.class, shownTab(p.get()).getClass());
        // After recreation the noteDetail extras start nothing.
        assertNull(nextStarted());
        // The student menu is opened with Index 4 and then switched to the subject tab, which must
        // survive recreate.
        ActivityController<StudentBottomMenu> s = Robolectric.buildActivity(StudentBottomMenu.class,
                new Intent(context(), StudentBottomMenu.class).putExtra("Index", 4)).setup();
        s.get().findViewById(R.id.bnv_subject).performClick();
        s.recreate();
        assertEquals(SubjectTabFragment.class, shownTab(s.get()).getClass());
        p.destroy();
        s.destroy();
        // Waits up to 2000 ms for the timer threads to end.
        waitFor(() -> timers() == before, 2000);
    }

    /**
     * Extras with type "chatScreen" show the More tab and start ChatRoom. userid becomes
     * opposite_user_uuid and userName becomes opposite_user_name.
     */
    @Test
    public void chatNotificationOpensTheChatOverTheMoreTab() {
        logIn(seedStudent("ann@x.com"));
        Intent i = new Intent(context(), StudentBottomMenu.class).putExtra("type", "chatScreen")
                .putExtra("userid", "u-9").putExtra("userName", "Bea");
        StudentBottomMenu a = Robolectric.buildActivity(StudentBottomMenu.class, i).setup().get();
        assertEquals(ProfileFragment.class, shownTab(a).getClass());
        Intent chat = nextStarted();
        assertEquals("com.nornetec.messageAndRequest.ChatRoom", chat.getComponent().getClassName());
        assertEquals("u-9", chat.getStringExtra("opposite_user_uuid"));
        assertEquals("Bea", chat.getStringExtra("opposite_user_name"));
    }
}
