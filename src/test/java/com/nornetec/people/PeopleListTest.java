/*
 * Tests the People tab, whose two pages list professors and students for the signed-in user. Each
 * test seeds users on the stub server, opens the role's bottom menu and picks page 0 or 1 through
 * the PeopleTest helpers. The tests check rows, search, and the next page that loads when a page
 * is scrolled to its end. They also check that a load still pending cannot overwrite a newer
 * search and that a rebound row drops an old photo. An ended session sends the app to Login.
 */
package com.nornetec.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.psList.PSTabFragment;
import com.nornetec.psList.StudentAdapter;

import org.junit.Test;

import stubserver.Records;

/** The People tab (PSTabFragment) with its professor and student lists, search, paging and rows. */
public class PeopleListTest extends PeopleTest {

    /**
     * The lambdas call this again on each check, so they always read the list in the fragment's
     * current view.
     */
    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.rv_list);
    }

    @Test
    public void bothListsShowTheirPeopleAndARowOpensTheProfile() {
        Records.User pat = seedProfessor("pat@x.com");
        seedStudent("bob@x.com");
        logIn(seedStudent("ann@x.com"));
        FragmentActivity menu = menu();
        assertTrue(tab(menu, R.id.bnv_list) instanceof PSTabFragment);
        Fragment professors = peoplePage(menu, 0);
        waitFor(() -> list(professors).getAdapter().getItemCount() == 1);
        assertEquals("Pat", text(row(list(professors), 0), R.id.tv_Name));
        // With no reviews, the count line reads "0 Ranking".
        assertEquals("0 Ranking", text(row(list(professors), 0), R.id.tv_TotalReviews));

        // Tapping a row starts ViewProfile with that person's uuid.
        row(list(professors), 0).performClick();
        Intent profile = nextStarted();
        assertEquals(ViewProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(pat.uuid, profile.getStringExtra("uuid"));

        // Only bob and the signed-in ann were seeded as students, so one row is expected.
        Fragment students = peoplePage(menu, 1);
        waitFor(() -> list(students).getAdapter().getItemCount() == 1);
        // the signed-in student is not in her own list
        assertEquals("Bob", text(row(list(students), 0), R.id.tv_Name));
    }

    @Test
    public void searchNarrowsTheListAndScrollingLoadsTheNextPage() {
        // Twelve professors plus Quinn make 13 listed: ten on the first page, three more after the
        // scroll.
        for (int i = 0; i < 12; i++) {
            seedProfessor("prof" + (char) ('a' + i) + "@x.com");
        }
        seedProfessor("quinn@x.com");
        server.seedUser(Records.PROFESSOR, "late@x.com", PASSWORD, "Late", false); // unverified: not listed
        logIn(seedStudent("ann@x.com"));
        FragmentActivity menu = menu();
        tab(menu, R.id.bnv_list);
        Fragment professors = peoplePage(menu, 0);
        waitFor(() -> list(professors).getAdapter().getItemCount() == 10);
        scrollToEnd(professors);
        waitFor(() -> list(professors).getAdapter().getItemCount() == 13);

        // back on this page (from the students' page, or from a profile) page 1 is loaded again,
        // and paging goes on from there
        peoplePage(menu, 1);
        peoplePage(menu, 0);
        waitFor(() -> list(professors).getAdapter().getItemCount() == 10);
        scrollToEnd(professors);
        waitFor(() -> list(professors).getAdapter().getItemCount() == 13);

        EditText search = professors.getView().findViewById(R.id.et_search);
        // Typing replaces the list. "Quin" matches only Quinn out of the 13.
        search.setText("Quin");
        waitFor(() -> list(professors).getAdapter().getItemCount() == 1);
        assertEquals("Quinn", text(row(list(professors), 0), R.id.tv_Name));
    }

    private void scrollToEnd(Fragment page) {
        scrollToEnd((NestedScrollView) page.getView().findViewById(R.id.scrollView));
    }

    /**
     * Indexed like peoplePage: entry 0 is the professors' endpoint and entry 1 the students'.
     */
    private static final String[] PATHS = {"api/get-professor-list", "api/get-student-list"};

    /** A student's menu on the People tab, which lists 12 professors and 12 other students. */
    private FragmentActivity twelveOfEach() {
        // Ann is seeded after the loop and left out of her own list, so each page has 12 rows:
        // ten, then two more.
        for (int i = 0; i < 12; i++) {
            seedProfessor("prof" + (char) ('a' + i) + "@x.com");
            seedStudent("stud" + (char) ('a' + i) + "@x.com");
        }
        logIn(seedStudent("ann@x.com"));
        FragmentActivity menu = menu();
        tab(menu, R.id.bnv_list);
        return menu;
    }

    @Test
    public void bothListsPageOneAtATimeAndAskAgainForAFailedPage() {
        FragmentActivity menu = twelveOfEach();
        for (int i = 0; i < 2; i++) {
            // Each page is checked on its own endpoint, with 12 rows expected in all.
            pagesOneAtATimeAndAgainAfterAFailure(peoplePage(menu, i).getView(), PATHS[i], 12);
        }
    }

    @Test
    public void aPageStillOnItsWayStaysOutOfANewSearch() {
        FragmentActivity menu = twelveOfEach();
        for (int i = 0; i < 2; i++) {
            Fragment page = peoplePage(menu, i);
            waitFor(() -> list(page).getAdapter().getItemCount() == 10);
            // The page request on this path is held at page 2, so the load set off by the scroll
            // stays pending while the search below runs.
            watch(PATHS[i], "page");
            hold("2");
            scrollToEnd(page);
            // Goes on only once the held request has been made, so the search surely starts while
            // page 2 is still pending.
            waitFor(() -> !asked.isEmpty());
            ((EditText) page.getView().findViewById(R.id.et_search)).setText(i == 0 ? "Profa" : "Studa");
            waitFor(() -> list(page).getAdapter().getItemCount() == 1);
            // Lets the old page 2 answer through. After half a second the list must still hold
            // only the one search result.
            release();
            idleFor(500);
            assertEquals(1, list(page).getAdapter().getItemCount());
        }
    }

    @Test
    public void aReusedRowOfAStudentWithoutPhotoKeepsNoEarlierPhoto() {
        seedStudent("bob@x.com");
        seedStudent("cat@x.com").image = "";   // Cat has no photo
        logIn(seedStudent("ann@x.com"));
        FragmentActivity menu = menu();
        tab(menu, R.id.bnv_list);
        RecyclerView rv = list(peoplePage(menu, 1));
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        StudentAdapter adapter = (StudentAdapter) rv.getAdapter();
        StudentAdapter.MyViewHolder row = adapter.onCreateViewHolder(rv, 0);
        // The photo view of a student row has the id img_user_professor.
        ImageView photo = row.itemView.findViewById(R.id.img_user_professor);
        int bobAt = bindTo(adapter, row, R.id.tv_Name, "Bob");
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        // 1 - bobAt picks the other of the two rows, Cat's, for the same holder.
        adapter.onBindViewHolder(row, 1 - bobAt);   // the row is reused for Cat
        assertEquals("Cat", text(row.itemView, R.id.tv_Name));
        // A late load of Bob's photo would show here, so the null check follows a pause.
        idleFor(200);
        assertNull(photo.getDrawable());
    }

    @Test
    public void theStudentsListPassesTheReviewCountAndKeepsItsHint() throws Exception {
        seedStudent("bob@x.com");
        logIn(seedStudent("ann@x.com"));
        // The menu is kept because the students' page is looked at again after the profile opens.
        FragmentActivity menu = tapPerson(1, "Bob");
        ViewProfile profile = follow(nextStarted());
        // The profile shows the review count that the tapped row passed on.
        assertEquals("0 Ranking", text(profile.getWindow().getDecorView(), R.id.tv_TotalReviews));
        Fragment students = peoplePage(menu, 1);
        EditText search = students.getView().findViewById(R.id.et_search);
        search.setText("Bob");
        // The clear button empties the search, and the field must still show the students' hint.
        students.getView().findViewById(R.id.img_clear).performClick();
        assertEquals("Search Student Here...", search.getHint().toString());
    }

    @Test
    public void anExpiredSessionOnTheListEndsAtLogin() throws Exception {
        seedProfessor("pat@x.com");
        Records.User ann = seedStudent("ann@x.com");
        String token = logIn(ann);
        FragmentActivity menu = menu();
        // the session ends on the server (e.g. logged out on another device)
        post(token, "api/logout", "user_uuid", ann.uuid);
        // Opening the People tab makes the list calls. The refusal sends the app to Login and
        // clears the stored user id.
        tab(menu, R.id.bnv_list);
        Intent login = waitStarted();
        assertEquals(com.nornetec.signInUpScreen.Login.class.getName(), login.getComponent().getClassName());
        assertTrue(com.nornetec.Utils.Utils.getUserId(context()) == null || com.nornetec.Utils.Utils.getUserId(context()).isEmpty());
        // let the other page's refused calls finish here, not in the next test
        idleFor(1500);
    }
}
