package com.nornetec.profileScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nornetec.R;
import com.nornetec.ServerTest;
import com.nornetec.Utils.Utils;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.signInUpScreen.EditStuRegistration1;
import com.nornetec.signInUpScreen.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 10 of issue 4 (rest): logout and delete account from the More tab; Edit Profile opens from it. */
public class AccountTest extends ServerTest {

    private Intent confirmOnMoreTab(int item) {
        Activity a = Robolectric.buildActivity(StudentBottomMenu.class).setup().get();
        a.findViewById(R.id.bnv_more).performClick();
        idleFor(100);
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.ll_EditProfile).performClick();
        assertEquals(EditStuRegistration1.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Logout).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndShowsLogin() {
        String token = logIn(seedStudent("ann@x.com"));
        Intent next = confirmOnMoreTab(R.id.ll_MenuLogout);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertNull(Utils.getUserId(context()));
        assertNull(server.userOfToken(token));
        assertNotNull(server.user("ann@x.com"));
    }

    @Test
    public void deleteAccountRemovesTheUser() {
        logIn(seedStudent("ann@x.com"));
        Intent next = confirmOnMoreTab(R.id.ll_MenuDeleteAccount);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertNull(Utils.getUserId(context()));
        assertNull(server.user("ann@x.com"));
    }
}
