/*
 * For three sign-up activities it clicks the terms and privacy links and compares the class each
 * click starts. It then builds the terms page and checks its toolbar title, the URL its web view
 * last loaded, and that clicking ll_1 finishes it.
 */
package com.nornetec.signInUpScreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.profileScreen.PrivacyPolicyActivity;
import com.nornetec.profileScreen.TermsConditionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The sign-up screens open the terms and the privacy policy. */
public class TermsTest extends SignInTest {

    /**
     * getNextStartedActivity removes the intent it returns, so the second call sees only its own
     * click; a click that starts nothing gives null and throws here.
     */
    private static String opened(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        for (Class<? extends Activity> c : java.util.Arrays.asList(StuRegistration1.class, ProRegistration1.class, StuRegistration2.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            assertEquals(TermsConditionsActivity.class.getName(), opened(a, R.id.tv_Terms));
            assertEquals(PrivacyPolicyActivity.class.getName(), opened(a, R.id.tv_privacyPolicy));
        }
        TermsConditionsActivity t = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
        assertEquals("Terms & Conditions", ((TextView) t.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals("https://app.example/terms-conditions/", shadowOf((WebView) t.findViewById(R.id.web)).getLastLoadedUrl());
        t.findViewById(R.id.ll_1).performClick();
        assertEquals(true, t.isFinishing());
    }
}
