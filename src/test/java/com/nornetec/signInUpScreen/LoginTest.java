/*
 * Tests the Login screen: a student logging in, a stored professor session that opens the
 * professor menu at once, local input errors, a server refusal and the password eye. logInWith
 * builds a fresh screen, types both fields and taps login. The success test then checks where the
 * app goes, what it stores locally and the push token it sends.
 */
package com.nornetec.signInUpScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Records;

/** Log in, auto-login, show/hide the password. */
public class LoginTest extends SignInTest {

    /**
     * Builds a new screen for each attempt, so field errors from an earlier attempt cannot carry
     * over.
     */
    private Login logInWith(String email, String password) {
        Login a = Robolectric.buildActivity(Login.class).setup().get();
        type(a, R.id.et_emailID, email);
        type(a, R.id.et_Password, password);
        a.findViewById(R.id.ll_Login).performClick();
        return a;
    }

    @Test
    public void studentLogsInAndOpensTheStudentMenu() {
        Records.User ann = seedStudent("ann@x.com");
        Login a = logInWith("ann@x.com", PASSWORD);
        // The menu only starts after the server answers, so the test waits for it.
        Intent next = waitStarted();
        assertEquals(StudentBottomMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Checks the stored id, name and role, and that the stored token maps back on the server
        // to the same user record.
        assertEquals(ann.uuid, Utils.getUserId(a));
        assertEquals("Ann", Utils.getUserName(a));
        assertEquals("STUDENT", Utils.getUserRoleName(a));
        assertSame(ann, server.userOfToken(Utils.getToken(a)));
        // The login sends the Firebase Messaging token, and the server keeps it as the user's
        // accessToken.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), server.user("ann@x.com").accessToken);
    }

    @Test
    public void storedProfessorOpensTheProfessorMenuStraightAway() {
        logIn(seedProfessor("pat@x.com"));
        Login a = Robolectric.buildActivity(Login.class).setup().get();
        // No wait is needed: with a session already stored, the screen opens the professor menu
        // during setup without a request.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfessorBottomMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void badInputShowsItsErrorAndSendsNothing() {
        // With an empty e-mail, the e-mail error is shown and the password is not checked.
        Login a = logInWith("", PASSWORD);
        assertEquals("Enter email id", error(a, R.id.et_emailID));
        a = logInWith("ann@x", PASSWORD);
        assertEquals("Please enter valid email id", error(a, R.id.et_emailID));
        // A password of only spaces counts as empty.
        a = logInWith("ann@x.com", "  ");
        assertEquals("Enter password", error(a, R.id.et_Password));
        // Gives any request time to complete, so the null below means nothing was started rather
        // than not yet started.
        idleFor(200);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        seedStudent("ann@x.com");
        Login a = logInWith("ann@x.com", "wrong-password");
        // The toast carries the server's message text.
        waitFor(() -> "Invalid email or password.".equals(lastToast()));
        // A refused login stores no user.
        assertNull(Utils.getUserId(a));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        Login a = Robolectric.buildActivity(Login.class).setup().get();
        EditText pwd = a.findViewById(R.id.et_Password);
        a.findViewById(R.id.img_password_show_hide).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        a.findViewById(R.id.img_password_show_hide).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
    }
}
