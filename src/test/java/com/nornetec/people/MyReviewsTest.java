/*
 * Drives the My Reviews screen against the stub server: each test seeds users, posts reviews
 * through the API, then opens the screen from the More tab and checks its list. A student sees the
 * reviews she wrote and a professor the ones he received, and the toolbar title follows the role.
 * The list first shows ten rows and grows when scrolled to the end, and a row bound again for
 * another person must not keep the earlier photo.
 */
package com.nornetec.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.myReviewsScreen.MyReviews;
import com.nornetec.myReviewsScreen.MyReviewsAdapter;

import org.junit.Test;

import stubserver.Records;

/** My Reviews (student) / My Ratings (professor) with paging; the avatar opens the profile. */
public class MyReviewsTest extends PeopleTest {

    @Test
    public void studentPagesThroughHerReviewsAndOpensAProfessor() throws Exception {
        // She needs the physics subject before the server takes her reviews, so buyPhysics runs
        // before any add-review post.
        Records.User ann = seedStudent("ann@x.com");
        String token = logIn(ann);
        buyPhysics(token, ann.uuid);
        Records.User first = null;
        // Eleven professors, prof a to k, each get one review, so there is one more review than
        // the ten rows of the first page.
        for (int i = 0; i < 11; i++) {
            Records.User p = seedProfessor("prof" + (char) ('a' + i) + "@x.com");
            // Keeps the first professor seeded, whose review ("Review 0") is the oldest and so
            // ends up in the last row.
            first = first == null ? p : first;
            post(token, "api/add-review", "from_user_uuid", ann.uuid, "to_user_uuid", p.uuid,
                    "subject_uuid", "subject-physics", "rating", "4.5", "description", "Review " + i);
        }
        MyReviews reviews = fromMore(R.id.ll_MyReviews);
        assertEquals("My Reviews", text(reviews.getWindow().getDecorView(), R.id.tv_toolbar_title));
        RecyclerView rv = reviews.findViewById(R.id.rv_list);
        // Only the first ten reviews are in the list until the user scrolls.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // newest first
        assertEquals("Review 10", text(row(rv, 0), R.id.tv_Description));
        NestedScrollView scroll = reviews.findViewById(R.id.scrollView);
        // The view tree is laid out first, so the scroll view has a content height that the scroll
        // can reach.
        layOut(scroll.getRootView());
        // A far-off offset scrolls to the bottom, which asks for the next page. The count then
        // reaches 11, with the oldest review in row 10.
        scroll.scrollTo(0, 1_000_000);
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("Review 0", text(row(rv, 10), R.id.tv_Description));

        // Tapping the avatar of the last row, the oldest review, should open the first professor's
        // profile, with his uuid as the extra.
        row(rv, 10).findViewById(R.id.img_User).performClick();
        Intent profile = waitStarted();
        assertEquals(ViewProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(first.uuid, profile.getStringExtra("uuid"));
    }

    @Test
    public void aReusedRowOfAProfessorWithoutPhotoKeepsNoEarlierPhoto() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        String token = logIn(ann);
        buyPhysics(token, ann.uuid);
        Records.User pat = seedProfessor("pat@x.com"), rex = seedProfessor("rex@x.com");
        // This is set before any review is posted, so the list row for Rex arrives with an empty
        // image.
        rex.image = "";   // Rex has no photo
        for (Records.User p : new Records.User[]{pat, rex}) {
            post(token, "api/add-review", "from_user_uuid", ann.uuid, "to_user_uuid", p.uuid,
                    "subject_uuid", "subject-physics", "rating", "4", "description", "Fine");
        }
        RecyclerView rv = ((MyReviews) fromMore(R.id.ll_MyReviews)).findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        MyReviewsAdapter adapter = (MyReviewsAdapter) rv.getAdapter();
        // One holder is made by hand and bound twice, which stands in for the RecyclerView reusing
        // a row.
        MyReviewsAdapter.MyViewHolder row = adapter.onCreateViewHolder(rv, 0);
        ImageView photo = row.itemView.findViewById(R.id.img_User);
        // bindTo returns Pat's position. With two rows, 1 - patAt is the other one: Pat at 0 gives
        // Rex at 1.
        int patAt = bindTo(adapter, row, R.id.tv_Name, "Pat");
        // Pat's bitmap must be in place before the rebind, or a null drawable afterwards would
        // prove nothing.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        adapter.onBindViewHolder(row, 1 - patAt);   // the row is reused for Rex
        assertEquals("Rex", text(row.itemView, R.id.tv_Name));
        // Gives any late photo load for Pat time to land, so the null check also covers a stale
        // load arriving after the rebind.
        idleFor(200);
        assertNull(photo.getDrawable());
    }

    @Test
    public void reviewsPageOneAtATimeAndAFailedPageIsAskedForAgain() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        for (int i = 0; i < 11; i++) {
            Records.User s = seedStudent("stud" + (char) ('a' + i) + "@x.com");
            // Tokens come from server.login, so the app's own sign-in is left to logIn(pat) below.
            String token = server.login(s.email, PASSWORD);
            buyPhysics(token, s.uuid);
            post(token, "api/add-review", "from_user_uuid", s.uuid, "to_user_uuid", pat.uuid,
                    "subject_uuid", "subject-physics", "rating", "4", "description", "Review " + i);
        }
        logIn(pat);
        MyReviews ratings = fromMore(R.id.ll_MyReviews);
        // The professor's list is filled from api/get-submitted-reviews and holds 11 reviews in
        // all, one from each student.
        pagesOneAtATimeAndAgainAfterAFailure(ratings.getWindow().getDecorView(), "api/get-submitted-reviews", 11);
    }

    @Test
    public void professorSeesTheRatingsReceived() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        Records.User ann = seedStudent("ann@x.com");
        String annToken = server.login(ann.email, PASSWORD);
        buyPhysics(annToken, ann.uuid);
        post(annToken, "api/add-review", "from_user_uuid", ann.uuid, "to_user_uuid", pat.uuid,
                "subject_uuid", "subject-physics", "rating", "3", "description", "Good notes");
        // The review was posted with the student's token. Signing the app in as the professor
        // makes the same screen list received reviews.
        logIn(pat);
        MyReviews ratings = fromMore(R.id.ll_MyReviews);
        assertEquals("My Ratings", text(ratings.getWindow().getDecorView(), R.id.tv_toolbar_title));
        RecyclerView rv = ratings.findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Good notes", text(row(rv, 0), R.id.tv_Description));
    }
}
