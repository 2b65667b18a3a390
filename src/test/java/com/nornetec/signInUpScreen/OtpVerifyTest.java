/*
 * Covers a login by an account whose e-mail is not yet verified. Login sends it to the code screen
 * with the address and stores no session. There an empty code is refused locally and a wrong code
 * by the server, while the code the stub server last sent marks the account verified and returns
 * to Login.
 */
package com.nornetec.signInUpScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nornetec.R;
import com.nornetec.Utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Records;

/** An unverified account is sent to e-mail verification and verifies there. */
public class OtpVerifyTest extends SignInTest {

    @Test
    public void unverifiedLoginAsksForTheCodeAndTheRightCodeVerifies() {
        // The last argument seeds the user as unverified, which is what diverts login to the code
        // screen.
        server.seedUser(Records.STUDENT, "uma@x.com", PASSWORD, "Uma", false);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et_emailID, "uma@x.com");
        type(login, R.id.et_Password, PASSWORD);
        login.findViewById(R.id.ll_Login).performClick();
        // Instead of a menu, login starts the code screen and passes the address as the "Email"
        // extra.
        Intent otp = waitStarted();
        assertEquals(OtpVerifyActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("uma@x.com", otp.getStringExtra("Email"));
        assertNull(Utils.getUserId(login));

        OtpVerifyActivity a = Robolectric.buildActivity(OtpVerifyActivity.class, otp).setup().get();
        // An empty code fails locally before any request.
        a.findViewById(R.id.ll_Verify).performClick();
        assertEquals("Enter OTP", error(a, R.id.et_otp));

        String code = server.lastOtp("uma@x.com");
        // Picks a value different from the code that was sent, so it is always wrong.
        type(a, R.id.et_otp, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.ll_Verify).performClick();
        waitFor(() -> "Invalid OTP.".equals(lastToast()));
        // A refused code leaves the account unverified.
        assertFalse(server.user("uma@x.com").verified);

        type(a, R.id.et_otp, code);
        a.findViewById(R.id.ll_Verify).performClick();
        // The right code returns to Login, and the server now has the account marked verified.
        assertEquals(Login.class.getName(), waitStarted().getComponent().getClassName());
        assertTrue(server.user("uma@x.com").verified);
        assertTrue(a.isFinishing());
    }
}
