/*
 * Drives the change-password screen through its field checks and its two server outcomes. The save
 * helper fills the current, new and confirm fields, taps save and returns the error text on one
 * field. The first test fails each rule in turn, then lets the server refuse a wrong current
 * password and finally accept a right one. The second test stores a token the server refuses, and
 * checks that the screen ends the session and opens Login instead of changing anything.
 */
package com.nornetec.profileScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.nornetec.R;
import com.nornetec.ServerTest;
import com.nornetec.Utils.Utils;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;
import com.nornetec.signInUpScreen.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Change password with its checks; a refused token ends the session. */
public class ChangePasswordTest extends ServerTest {

    private ChangePassword a;

    /**
     * Returns the error on errorField after the tap. 0 means no field is read and null comes back,
     * which suits calls whose outcome is a toast or a finished screen.
     */
    private String save(String current, String next, String confirm, int errorField) {
        ((EditText) a.findViewById(R.id.et_CurrentPassword)).setText(current);
        ((EditText) a.findViewById(R.id.et_NewPassword)).setText(next);
        ((EditText) a.findViewById(R.id.et_ConfirmPassword)).setText(confirm);
        a.findViewById(R.id.ll_Save).performClick();
        // getError gives null when the field has no error, so both branches meet at the null check
        // below.
        CharSequence e = errorField == 0 ? null : ((EditText) a.findViewById(errorField)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void passwordChangesAfterItsChecks() {
        logIn(seedStudent("ann@x.com"));
        a = Robolectric.buildActivity(ChangePassword.class).setup().get();
        // Each call keeps every field except one valid, so only the rule under test can fail.
        assertEquals("Please Enter Current Password", save("", "newpass1", "newpass1", R.id.et_CurrentPassword));
        // A lone space counts as empty, so the new password is checked after trimming.
        assertEquals("Please Enter New Password", save(PASSWORD, " ", "newpass1", R.id.et_NewPassword));
        // "abc" is 3 characters, under the 6 the screen asks for.
        assertEquals("Please Enter Minimum 6 Character Password", save(PASSWORD, "abc", "abc", R.id.et_NewPassword));
        assertEquals("Please Enter Confirm Password", save(PASSWORD, "newpass1", "", R.id.et_ConfirmPassword));
        assertEquals("Please Enter Correct Confirm Password", save(PASSWORD, "newpass1", "newpass2", R.id.et_ConfirmPassword));
        // This input passes every local check, so it goes to the server. The server's refusal
        // shows only as a toast, which is why no field is read.
        save("wrong-one", "newpass1", "newpass1", 0);
        waitFor(() -> "The old password is not correct.".equals(lastToast()));
        // After the refusal the old password still logs in, so nothing was changed.
        assertNotNull(server.login("ann@x.com", PASSWORD));

        save(PASSWORD, "newpass1", "newpass1", 0);
        // The screen finishes on success; waiting for that means the request has completed before
        // the server is queried.
        waitFor(a::isFinishing);
        assertNotNull(server.login("ann@x.com", "newpass1"));
        // The old password must now fail.
        assertNull(server.login("ann@x.com", PASSWORD));
    }

    @Test
    public void refusedTokenEndsTheSessionAndShowsLogin() {
        logIn(seedStudent("ann@x.com"));
        // Overwrites the token from logIn with one the server does not accept, so the save request
        // is refused.
        AppPreference.setPreference(context(), AppPersistence.keys.AUTH_TOKEN, "expired");
        a = Robolectric.buildActivity(ChangePassword.class).setup().get();
        save(PASSWORD, "newpass1", "newpass1", 0);
        Intent[] next = new Intent[1];
        // The started screen is captured inside the condition because getNextStartedActivity
        // removes it from the queue, and a second call would return null.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Login.class.getName(), next[0].getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The stored user id is cleared, so the session is over.
        assertNull(Utils.getUserId(context()));
        // The password is unchanged because the refused request did nothing.
        assertNotNull(server.login("ann@x.com", PASSWORD));
    }
}
