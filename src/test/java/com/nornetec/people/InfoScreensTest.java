/*
 * Robolectric tests of the screens opened from the More tab: the help form, the Connect us and
 * Privacy policy web pages, About us, and Major benefits, which opens a different screen for each
 * role. The submit helper fills the help form and returns the error shown on one field, which lets
 * the tests step through the checks in order. hasText searches an activity's whole view tree for a
 * string resource, so the tab pages are checked by the text they show.
 */
package com.nornetec.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nornetec.R;
import com.nornetec.profileScreen.AboutUs;
import com.nornetec.profileScreen.AppBenefitProfessor;
import com.nornetec.profileScreen.AppBenefitStudent;
import com.nornetec.profileScreen.HelpActivity;
import com.nornetec.profileScreen.HelpForm;
import com.nornetec.profileScreen.PrivacyPolicyActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/** Help form, Connect us, Privacy policy, About us and Major benefits, opened from the More tab. */
public class InfoScreensTest extends PeopleTest {

    /**
     * The values go, in order, into name, email, phone and description. Clearing each error first
     * means a message left from an earlier submit is not read as new, and null comes back when the
     * field shows no error.
     */
    private static String submit(HelpForm form, int field, String... values) {
        int[] ids = {R.id.et_Name, R.id.et_emailID, R.id.et_PhoneNo, R.id.et_DescriptionBox};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
            ((EditText) form.findViewById(ids[i])).setError(null);
        }
        form.findViewById(R.id.ll_Submit).performClick();
        CharSequence error = ((EditText) form.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void helpFormChecksEachFieldThenConfirms() throws Exception {
        logIn(seedStudent("ann@x.com"));
        HelpForm form = fromMore(R.id.ll_Help);
        // A name that is only a space still fails as empty, and no later field is checked.
        assertEquals("Enter your name", submit(form, R.id.et_Name, " ", "", "", ""));
        assertEquals("Enter email id", submit(form, R.id.et_emailID, "Ann", "", "", ""));
        // The email text must be a whole address; "ann@" fails the format check.
        assertEquals("Please enter valid email id", submit(form, R.id.et_emailID, "Ann", "ann@", "", ""));
        assertEquals("Enter Mobile number", submit(form, R.id.et_PhoneNo, "Ann", "ann@x.com", "", ""));
        // Five digits fail the ten-digit rule; the next call's ten digits pass it.
        assertEquals("Please Enter 10 Digit Mobile Number", submit(form, R.id.et_PhoneNo, "Ann", "ann@x.com", "98765", ""));
        assertEquals("Enter your description", submit(form, R.id.et_DescriptionBox, "Ann", "ann@x.com", "9876543210", ""));
        // The form stays open while any field fails.
        assertFalse(form.isFinishing());
        // The field argument is ignored here; with every field valid, the form sends, shows a
        // toast and finishes.
        submit(form, R.id.et_Name, "Ann", "ann@x.com", "9876543210", "The app logs me out");
        assertEquals("Your queries sent", lastToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void webPagesAboutUsAndBenefitsShowTheirContent() throws Exception {
        logIn(seedStudent("ann@x.com"));
        HelpActivity connect = fromMore(R.id.ll_ConnectUs);
        assertEquals("Connect us", text(connect.getWindow().getDecorView(), R.id.tv_toolbar_title));
        // Robolectric's WebView shadow records the last URL the screen loaded.
        assertEquals("https://tutorapp.example/connect-us/", Shadows.shadowOf((WebView) connect.findViewById(R.id.web)).getLastLoadedUrl());
        PrivacyPolicyActivity privacy = fromMore(R.id.ll_PrivacyPolicy);
        assertEquals("https://app.example/privacy-policy/", Shadows.shadowOf((WebView) privacy.findViewById(R.id.web)).getLastLoadedUrl());

        AboutUs about = fromMore(R.id.ll_AboutUs);
        TabLayout tabs = about.findViewById(R.id.tabLayout);
        assertEquals("The Guru Chela", tabs.getTabAt(0).getText().toString());
        assertEquals("Prof. Halden", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting tab 1 moves the pager to page 1, so the two are linked.
        assertEquals(1, ((ViewPager) about.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(hasText(about, about.getString(R.string.people_about_founder)));

        // For a student, the same More entry opens AppBenefitStudent; for the professor in the
        // next test it opens AppBenefitProfessor.
        AppBenefitStudent benefits = fromMore(R.id.ll_MajorBenefits);
        assertEquals("Active Member", ((TabLayout) benefits.findViewById(R.id.tabLayout)).getTabAt(0).getText().toString());
        assertTrue(hasText(benefits, benefits.getString(R.string.people_benefits_student)));
    }

    @Test
    public void professorBenefits() throws Exception {
        logIn(seedProfessor("pat@x.com"));
        AppBenefitProfessor benefits = fromMore(R.id.ll_MajorBenefits);
        assertEquals("Major Benefits", text(benefits.getWindow().getDecorView(), R.id.tv_toolbar_title));
        assertTrue(hasText(benefits, benefits.getString(R.string.people_benefits_professor)));
    }

    private boolean hasText(Activity a, String s) {
        // The short idle lets queued UI work, such as pager pages being added, run before the
        // search.
        idleFor(50);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains s, ignoring case.
        a.getWindow().getDecorView().findViewsWithText(found, s, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
