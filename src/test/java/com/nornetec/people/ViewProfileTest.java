/*
 * Tests ViewProfile opened from a row of the People tab. Two students move a chat request through
 * request, cancel and accept, and the accepted chat opens ChatRoom. A student writes a ranking for
 * a professor only if she holds the subject, is not muted and has not ranked him before. A saved
 * ranking finishes the screen with position "-1", and the professor list then reloads with the new
 * count. Each case is checked against the stub server's stored requests and reviews.
 */
package com.nornetec.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.messageAndRequest.ChatRoom;

import org.junit.Test;
import org.robolectric.Shadows;

import stubserver.Records;

/** A profile opened from the People tab; connect with a same-role user; write a ranking. */
public class ViewProfileTest extends PeopleTest {

    @Test
    public void sameRoleUsersRequestCancelAcceptAndThenChat() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedStudent("bob@x.com");
        logIn(ann);
        tapPerson(1, "Bob");
        ViewProfile profile = follow(nextStarted());
        // The message icon shows only once the profile has loaded, so every tap below waits for
        // it.
        waitFor(() -> shown(profile.findViewById(R.id.img_message)));
        assertEquals("Bob", text(profile.getWindow().getDecorView(), R.id.tv_Name));
        // no ranking between students
        assertFalse(shown(profile.findViewById(R.id.llRateReview)));

        profile.findViewById(R.id.img_message).performClick();
        assertEquals("Request", text(sheet(), R.id.tv_request_btn));
        // Sends the request, which the server stores with Bob as receiver.
        sheet().findViewById(R.id.ll_request_btn).performClick();
        waitFor(() -> server.chatRequests().size() == 1);
        assertEquals(bob.uuid, server.chatRequests().get(0).receiverUuid);
        // These pauses give the profile time to take in the new request state, so the next sheet
        // shows the right button.
        idleFor(200);
        profile.findViewById(R.id.img_message).performClick();
        // With a request pending, the same button reads "Cancel Now", and tapping it removes the
        // request.
        assertEquals("Cancel Now", text(sheet(), R.id.tv_request_btn));
        sheet().findViewById(R.id.ll_request_btn).performClick();
        waitFor(() -> server.chatRequests().isEmpty());
        idleFor(200);
        profile.findViewById(R.id.img_message).performClick();
        sheet().findViewById(R.id.ll_request_btn).performClick();
        waitFor(() -> server.chatRequests().size() == 1);

        // Signing in as Bob shows Ann's pending request from the receiver's side, where the sheet
        // offers Accept.
        logIn(bob);
        tapPerson(1, "Ann");
        ViewProfile annProfile = follow(nextStarted());
        waitFor(() -> shown(annProfile.findViewById(R.id.img_message)));
        idleFor(200);
        annProfile.findViewById(R.id.img_message).performClick();
        assertEquals("Accept", text(sheet(), R.id.tv_request_accept_btn));
        sheet().findViewById(R.id.ll_request_accept_btn).performClick();
        waitFor(() -> server.chatRequests().get(0).accepted);
        Intent chat = waitStarted();
        assertEquals(ChatRoom.class.getName(), chat.getComponent().getClassName());
        // Accepting starts ChatRoom, with the other user's uuid as an extra.
        assertEquals(ann.uuid, chat.getStringExtra("opposite_user_uuid"));
        // once friends, the icon opens the chat at once
        idleFor(200);
        annProfile.findViewById(R.id.img_message).performClick();
        assertEquals(ChatRoom.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void studentWithTheSubjectRanksTheProfessorAndTheListStaysUsable() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        Records.User ann = seedStudent("ann@x.com");
        // Her subject purchase unlocks Write Ranking for the professor.
        buyPhysics(logIn(ann), ann.uuid);
        FragmentActivity menu = tapPerson(0, "Pat");
        // The intent is kept so the profile's result can be delivered back to the menu as the
        // answer to it.
        Intent request = nextStarted();
        ViewProfile profile = follow(request);
        waitFor(() -> "Pat".equals(text(profile.getWindow().getDecorView(), R.id.tv_Name)));
        assertEquals("Write Ranking", text(profile.getWindow().getDecorView(), R.id.tvReviewBtn));

        profile.findViewById(R.id.ll_WriteReview).performClick();
        // Submitting with no text shows an error on the field and posts nothing.
        sheet().findViewById(R.id.ll_Submit).performClick();
        assertEquals("Enter your review", ((EditText) sheet().findViewById(R.id.et_writeReview)).getError().toString());
        ((RatingBar) sheet().findViewById(R.id.rbOverall)).setRating(4);
        ((EditText) sheet().findViewById(R.id.et_writeReview)).setText("Clear and patient");
        sheet().findViewById(R.id.ll_Submit).performClick();
        waitFor(() -> server.reviews().size() == 1);
        assertEquals(pat.uuid, server.reviews().get(0).toUuid);
        assertEquals(4f, server.reviews().get(0).rating, 0f);
        assertEquals("Clear and patient", server.reviews().get(0).description);
        waitFor(profile::isFinishing);
        Intent result = Shadows.shadowOf(profile).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(profile).getResultCode());
        // The profile finishes with RESULT_OK and position "-1".
        assertEquals("-1", result.getStringExtra("position"));

        // the professor list gets "-1" back: it reloads and shows the new ranking
        Shadows.shadowOf(menu).receiveResult(request, Activity.RESULT_OK, result);
        Fragment professors = peoplePage(menu, 0);
        RecyclerView rv = professors.getView().findViewById(R.id.rv_list);
        // The reload shows "1 Ranking" for Pat.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && "1 Ranking".equals(text(row(rv, 0), R.id.tv_TotalReviews)));
    }

    @Test
    public void withoutTheSubjectTheStudentNeedsASubscription() throws Exception {
        seedProfessor("pat@x.com");
        logIn(seedStudent("ann@x.com"));
        tapPerson(0, "Pat");
        ViewProfile profile = follow(nextStarted());
        waitFor(() -> "Pat".equals(text(profile.getWindow().getDecorView(), R.id.tv_Name)));
        profile.findViewById(R.id.ll_WriteReview).performClick();
        // Without the subject, both Write Ranking and Post Query only show a toast. No screen
        // starts and no review is stored.
        assertEquals("You Need Subscription", lastToast());
        profile.findViewById(R.id.ll_PostQuery).performClick();
        assertEquals("You Need Subscription", lastToast());
        assertNull(nextStarted());
        idleFor(100);
        assertTrue(server.reviews().isEmpty());
    }

    @Test
    public void aMutedStudentGetsTheServersRefusalAndARankedProfessorSaysDone() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        Records.User ann = seedStudent("ann@x.com");
        String token = logIn(ann);
        buyPhysics(token, ann.uuid);
        // Pat mutes Ann through the API with his own token.
        post(server.login(pat.email, PASSWORD), "api/block-student", "user_uuid", pat.uuid, "student_uuid", ann.uuid);
        tapPerson(0, "Pat");
        ViewProfile profile = follow(nextStarted());
        waitFor(() -> "Pat".equals(text(profile.getWindow().getDecorView(), R.id.tv_Name)));
        profile.findViewById(R.id.ll_WriteReview).performClick();
        ((EditText) sheet().findViewById(R.id.et_writeReview)).setText("Great");
        sheet().findViewById(R.id.ll_Submit).performClick();
        // The server's refusal is shown as a toast, and the profile stays open with no review
        // stored.
        waitFor(() -> "This professor has muted you: you cannot write a review.".equals(lastToast()));
        assertFalse(profile.isFinishing());
        assertTrue(server.reviews().isEmpty());

        // unmuted, she ranks him once; the next visit says "Ranking Done" and does not open the sheet
        post(server.login(pat.email, PASSWORD), "api/block-student", "user_uuid", pat.uuid, "student_uuid", ann.uuid);
        post(token, "api/add-review", "from_user_uuid", ann.uuid, "to_user_uuid", pat.uuid,
                "subject_uuid", "subject-physics", "rating", "5", "description", "Great");
        tapPerson(0, "Pat");
        ViewProfile again = follow(nextStarted());
        // After one review, the button reads "Ranking Done", and a tap shows that text as a toast
        // instead of the sheet.
        assertEquals("Ranking Done", text(again.getWindow().getDecorView(), R.id.tvReviewBtn));
        again.findViewById(R.id.ll_WriteReview).performClick();
        assertEquals("Ranking Done", lastToast());
    }
}
