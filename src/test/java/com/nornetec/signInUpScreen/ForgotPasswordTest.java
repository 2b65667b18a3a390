/*
 * Walks the forgot-password flow from the Login sheet to a new password that works. The sheet
 * checks the e-mail and opens the code screen. On that screen a wrong code is refused, and the
 * right one, read from the stub server, swaps the code panel for the password panel on the same
 * screen. The password panel's rules fail in turn before the save succeeds. A second test checks
 * that each eye toggles only its own password field.
 */
package com.nornetec.signInUpScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Forgot password, from the sheet to the new password, and its eyes. */
public class ForgotPasswordTest extends SignInTest {

    @Test
    public void resetCodeThenNewPasswordLogsIn() {
        seedStudent("ann@x.com");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.tv_forgotPWD).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText email = sheet.findViewById(R.id.et_emailID_forgot);
        // "ann@x" has no dot after the @, so it fails the format check before any request is made.
        email.setText("ann@x");
        sheet.findViewById(R.id.ll_Submit).performClick();
        assertEquals("Please enter valid email id", email.getError().toString());
        email.setText("ann@x.com");
        sheet.findViewById(R.id.ll_Submit).performClick();
        // A valid address sends the request; the code screen only starts after it succeeds.
        Intent next = waitStarted();
        assertEquals(ForgotOtpVerifyActivity.class.getName(), next.getComponent().getClassName());
        // The sheet is dismissed when the flow moves on.
        assertTrue(!sheet.isShowing());

        ForgotOtpVerifyActivity a = Robolectric.buildActivity(ForgotOtpVerifyActivity.class, next).setup().get();
        // The stub server keeps the last code it sent for each address.
        String code = server.lastOtp("ann@x.com");
        // A wrong code is made by taking a value that differs from the real one, so the failure
        // cannot pass by chance.
        type(a, R.id.et_otp, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.ll_Verify).performClick();
        waitFor(() -> "Invalid OTP.".equals(lastToast()));
        type(a, R.id.et_otp, code);
        a.findViewById(R.id.ll_Verify).performClick();
        // The right code does not open a new screen. The same screen hides the code panel and
        // shows the password panel, and its title changes.
        waitFor(() -> a.findViewById(R.id.llPasswordData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.llOtpVerifyData).getVisibility());
        assertEquals("Change Password", ((TextView) a.findViewById(R.id.tv_toolbar_title)).getText().toString());

        // Save with both fields empty reports the new password first.
        a.findViewById(R.id.ll_Save).performClick();
        assertEquals("Please Enter New Password", error(a, R.id.et_NewPassword));
        type(a, R.id.et_NewPassword, "abc");
        a.findViewById(R.id.ll_Save).performClick();
        assertEquals("Please Enter Minimum 6 Character Password", error(a, R.id.et_NewPassword));
        type(a, R.id.et_NewPassword, "newpass1");
        a.findViewById(R.id.ll_Save).performClick();
        assertEquals("Please Enter Confirm Password", error(a, R.id.et_ConfirmPassword));
        type(a, R.id.et_ConfirmPassword, "newpass2");
        a.findViewById(R.id.ll_Save).performClick();
        assertEquals("Please Enter Correct Confirm Password", error(a, R.id.et_ConfirmPassword));
        type(a, R.id.et_ConfirmPassword, "newpass1");
        a.findViewById(R.id.ll_Save).performClick();
        // The screen finishes on success, and only then is the server checked for the new
        // password.
        waitFor(a::isFinishing);
        assertNotNull(server.login("ann@x.com", "newpass1"));
        assertNull(server.login("ann@x.com", PASSWORD));
    }

    @Test
    public void eyesShowAndHideBothNewPasswords() {
        // Built with just the Email extra, the screen can be used for its eye buttons without any
        // server exchange.
        ForgotOtpVerifyActivity a = Robolectric.buildActivity(ForgotOtpVerifyActivity.class,
                new Intent().putExtra("Email", "ann@x.com")).setup().get();
        EditText pwd = a.findViewById(R.id.et_NewPassword);
        EditText confirm = a.findViewById(R.id.et_ConfirmPassword);
        a.findViewById(R.id.img_password_show_hide_2).performClick();
        // 144 is InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD and 129 is TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD, the values LoginTest asserts by name. The first eye
        // reveals only the new password.
        assertEquals(144, pwd.getInputType());
        assertEquals(129, confirm.getInputType());
        a.findViewById(R.id.img_password_show_hide_3).performClick();
        assertEquals(144, confirm.getInputType());
        a.findViewById(R.id.img_password_show_hide_2).performClick();
        // A second tap hides it again, so each eye toggles its own field.
        assertEquals(129, pwd.getInputType());
    }
}
