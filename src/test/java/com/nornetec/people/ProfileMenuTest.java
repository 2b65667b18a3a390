/*
 * Tests the More tab. It shows the signed-in user, opens a screen for each entry, and differs by
 * role in the reviews label and the muted-students entry. Logout and delete account each open a
 * sheet. Confirming ends the session on the stub server, clears the stored user id and starts
 * Login.
 */
package com.nornetec.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nornetec.MyCommunication.MyConnection;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.myNotesScreen.MyNotes;
import com.nornetec.myReviewsScreen.MyReviews;
import com.nornetec.profileScreen.AboutUs;
import com.nornetec.profileScreen.AppBenefitProfessor;
import com.nornetec.profileScreen.AppBenefitStudent;
import com.nornetec.profileScreen.BlockedStudent;
import com.nornetec.profileScreen.ChangePassword;
import com.nornetec.profileScreen.DocRequests;
import com.nornetec.profileScreen.HelpActivity;
import com.nornetec.profileScreen.HelpForm;
import com.nornetec.profileScreen.MySocialLink;
import com.nornetec.profileScreen.PrivacyPolicyActivity;
import com.nornetec.profileScreen.ProfileFragment;
import com.nornetec.profileScreen.TermsConditionsActivity;
import com.nornetec.signInUpScreen.EditStuRegistration1;
import com.nornetec.signInUpScreen.Login;

import org.junit.Test;

import stubserver.Records;

/** The More tab (ProfileFragment): the user, the screens it opens, logout and delete account. */
public class ProfileMenuTest extends PeopleTest {

    /**
     * Taps one entry and checks that the next started intent names the expected screen. One More
     * view serves many taps in a row.
     */
    private void opens(View more, int entry, Class<?> screen) {
        more.findViewById(entry).performClick();
        Intent started = nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /**
     * Counts a null or empty stored user id as signed out, since both forms are accepted.
     */
    private boolean signedOut() {
        String id = Utils.getUserId(context());
        return id == null || id.isEmpty();
    }

    @Test
    public void studentMoreTabShowsTheUserAndOpensEachScreen() {
        logIn(seedStudent("ann@x.com"));
        FragmentActivity menu = menu();
        androidx.fragment.app.Fragment more = tab(menu, R.id.bnv_more);
        assertTrue(more instanceof ProfileFragment);
        View v = more.getView();
        assertEquals("Ann", text(v, R.id.tv_Name));
        assertEquals("ann@x.com", text(v, R.id.tv_EmailID));
        assertEquals("My Reviews", text(v, R.id.tv_MyReviews));
        // The muted-students entry is hidden for a student and shown for a professor.
        assertFalse(shown(v.findViewById(R.id.ll_MutedStudents)));
        opens(v, R.id.ll_EditProfile, EditStuRegistration1.class);
        opens(v, R.id.ll_MyNotes, MyNotes.class);
        opens(v, R.id.ll_MyConnection, MyConnection.class);
        opens(v, R.id.ll_MyReviews, MyReviews.class);
        opens(v, R.id.ll_DocRequests, DocRequests.class);
        opens(v, R.id.ll_MySocialLinks, MySocialLink.class);
        opens(v, R.id.ll_ChangePassword, ChangePassword.class);
        opens(v, R.id.ll_MajorBenefits, AppBenefitStudent.class);
        opens(v, R.id.ll_AboutUs, AboutUs.class);
        opens(v, R.id.ll_Help, HelpForm.class);
        opens(v, R.id.ll_ConnectUs, HelpActivity.class);
        opens(v, R.id.ll_PrivacyPolicy, PrivacyPolicyActivity.class);
        opens(v, R.id.ll_Terms, TermsConditionsActivity.class);
    }

    @Test
    public void professorGetsMutedStudentsAndTheProfessorBenefits() {
        logIn(seedProfessor("pat@x.com"));
        View v = tab(menu(), R.id.bnv_more).getView();
        assertEquals("My Ratings", text(v, R.id.tv_MyReviews));
        assertTrue(shown(v.findViewById(R.id.ll_MutedStudents)));
        opens(v, R.id.ll_MutedStudents, BlockedStudent.class);
        opens(v, R.id.ll_MajorBenefits, AppBenefitProfessor.class);
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndOpensLogin() {
        String token = logIn(seedStudent("ann@x.com"));
        View v = tab(menu(), R.id.bnv_more).getView();
        v.findViewById(R.id.ll_MenuLogout).performClick();
        assertEquals("Logout", text(sheet(), R.id.tv_Title));
        sheet().findViewById(R.id.ll_Logout).performClick();
        // The logout call is waited for: only once the stored id is cleared are the server token
        // and the Login intent checked.
        waitFor(this::signedOut);
        assertNull(server.userOfToken(token));
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deleteAccountRemovesTheUserAfterConfirming() {
        Records.User ann = seedStudent("ann@x.com");
        logIn(ann);
        View v = tab(menu(), R.id.bnv_more).getView();
        v.findViewById(R.id.ll_MenuDeleteAccount).performClick();
        // Cancel has to leave the account alone. The user is still on the server after a short
        // idle.
        sheet().findViewById(R.id.ll_Cancel).performClick();
        idleFor(100);
        assertTrue(server.user("ann@x.com") != null);

        v.findViewById(R.id.ll_MenuDeleteAccount).performClick();
        assertEquals("Delete Account", text(sheet(), R.id.tv_Title));
        // On the delete sheet too, the confirm button has the id ll_Logout.
        sheet().findViewById(R.id.ll_Logout).performClick();
        waitFor(this::signedOut);
        // The server no longer knows the uuid, and the app has signed out and opened Login.
        assertNull(server.userByUuid(ann.uuid));
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
    }
}
