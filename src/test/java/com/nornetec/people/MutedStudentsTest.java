/*
 * Robolectric tests of the BlockedStudent screen, opened from the More tab. A professor blocks
 * students through the API, and the screen lists them. Unmuting needs a confirmation in a sheet,
 * and the tests check that the server block goes and the row leaves the list. They also check
 * paging through api/block-student-list, and that after an unmute the list reloads from page 1 and
 * the next scroll asks for page 2 again.
 */
package com.nornetec.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.profileScreen.BlockedStudent;

import org.junit.Test;

import stubserver.Records;

/** Muted Students (BlockedStudent, UnBlockStudentAdapter): unmute after confirming. */
public class MutedStudentsTest extends PeopleTest {

    @Test
    public void professorUnmutesAStudent() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User pat = seedProfessor("pat@x.com");
        String token = logIn(pat);
        // The block is posted before the screen opens, so its first load already lists Ann.
        post(token, "api/block-student", "user_uuid", pat.uuid, "student_uuid", ann.uuid);
        BlockedStudent muted = fromMore(R.id.ll_MutedStudents);
        RecyclerView rv = muted.findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Ann", text(row(rv, 0), R.id.tv_Name));

        row(rv, 0).findViewById(R.id.ll_Unmute).performClick();
        // The confirmation sheet names the student; ll_Logout on it confirms the unmute.
        assertEquals("Unmute Ann", text(sheet(), R.id.tv_Title));
        sheet().findViewById(R.id.ll_Logout).performClick();
        waitFor(() -> server.blocks().isEmpty());
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertTrue(shown(muted.findViewById(R.id.tv_noRecordFound)));
    }

    @Test
    public void pagingGoesOnFromPage1AfterAnUnmute() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        String token = logIn(pat);
        for (int i = 0; i < 12; i++) {
            // Twelve students, studa to studl, are blocked, giving twelve rows to page through.
            post(token, "api/block-student", "user_uuid", pat.uuid, "student_uuid", seedStudent("stud" + (char) ('a' + i) + "@x.com").uuid);
        }
        BlockedStudent muted = fromMore(R.id.ll_MutedStudents);
        pagesOneAtATimeAndAgainAfterAFailure(muted.getWindow().getDecorView(), "api/block-student-list", 12);

        RecyclerView rv = muted.findViewById(R.id.rv_list);
        row(rv, 0).findViewById(R.id.ll_Unmute).performClick();
        sheet().findViewById(R.id.ll_Logout).performClick();
        // Eleven blocks remain after the unmute; a count of ten shows the list reloaded only its
        // first page.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // Clearing asked leaves only the requests made after the reload.
        asked.clear();
        scrollToEnd(muted.findViewById(R.id.scrollView));
        waitFor(() -> !asked.isEmpty());
        // Paging starts again at page 2 rather than going on from the last page loaded before the
        // unmute.
        assertEquals("2", asked.get(0));
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
    }
}
