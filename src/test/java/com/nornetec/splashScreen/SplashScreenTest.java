/*
 * Builds the splash through a controller and runs the main looper in two steps, so the token check
 * comes before the 3 s delay and the counter and navigation checks come after it. It then builds
 * Login from the captured intent and asserts on its fields and visible texts.
 */
package com.nornetec.splashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;
import com.nornetec.signInUpScreen.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start: the launcher SplashScreen stores the install's push token, sets the counters
 * and after 3 s opens Login. Run alone (README) it prints what the Login screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void splashOpensLoginAfterThreeSeconds() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        // Runs only the tasks already due, without moving the clock, so the delayed jump to Login
        // has not happened yet.
        ShadowLooper.idleMainLooper();
        assertNotNull(AppPreference.getPreference(splash, AppPersistence.keys.FCM_TOKEN));
        // Moves the clock 3 s forward, running the delayed task that finishes the splash and
        // starts Login.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertEquals("0", AppPreference.getPreference(splash, AppPersistence.keys.Total_Notes));
        assertEquals("0", AppPreference.getPreference(splash, AppPersistence.keys.Notification_Count));
        android.content.Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());

        // Starting Login with the captured intent gives it whatever extras the splash put in, as
        // on a device.
        Activity login = Robolectric.buildActivity(Login.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.et_emailID));
        assertNotNull(login.findViewById(R.id.et_Password));
        assertNotNull(login.findViewById(R.id.ll_Login));
        StringBuilder screen = new StringBuilder();
        collectTexts(login.getWindow().getDecorView(), screen);
        System.out.println("Screen after the splash (" + login.getClass().getSimpleName() + "):" + screen);
        assertTrue(screen.toString().contains(login.getString(R.string.forgot_password)));
    }

    /**
     * Depth-first walk that appends one line per visible TextView: its text, or its hint in
     * brackets when the text is empty, so an empty field with hint Email adds the line [Email].
     */
    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with its whole subtree, since its children can't
        // show either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append("\n  ").append(text);
            } else if (hint != null && hint.length() > 0) {
                out.append("\n  [").append(hint).append("]");
            }
        }
        // A TextView is never a ViewGroup, so only containers are descended into.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
