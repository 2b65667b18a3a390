/*
 * Exercises the Q&A tab's list under Robolectric with the stub server: the student's and the
 * professor's view, search, paging of ten rows per page, the empty texts, muting a student from a
 * row, an expired token, and holder reuse. Most tests seed users, send queries through ask, open
 * the tab with openQaTab (true on the professor side) and poll row counts with waitFor, since
 * loading is asynchronous.
 */
package com.nornetec.QAScreen;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nornetec.R;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.signInUpScreen.Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Q&A tab's list (search, paging, empty text) and muting a student from a row. */
public class QaListTest extends QaTest {

    /** Ann has asked Bob twelve queries ("Motion 1" to "Motion 12", "Optics 7" among them); her Q&A tab shows the first page. */
    private AppCompatActivity twelveQueriesOpen() {
        // Queries are sent oldest first, so the newest, "Motion 12", heads the list and the first
        // page of ten ends at "Motion 3".
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        String token = logIn(st);
        for (int i = 1; i <= 12; i++) {
            ask(token, st, prof, (i == 7 ? "Optics " : "Motion ") + i);
        }
        AppCompatActivity a = openQaTab(false);
        waitFor(() -> rows(a) == 10);
        return a;
    }

    @Test
    public void studentSeesOwnQueriesSearchesAndPages() {
        AppCompatActivity a = twelveQueriesOpen();
        View first = row(a, 0);
        assertEquals("Motion 12", text(first, R.id.tv_Title));
        assertEquals("Bob", text(first, R.id.tv_ProfStudName));
        // Unanswered rows read "Replay awaited" on the student side, where the mute button is
        // hidden.
        assertEquals("Replay awaited", text(first, R.id.tv_Reply));
        assertEquals(View.GONE, first.findViewById(R.id.tv_Block).getVisibility());

        // Scrolling to the end asks for page 2, which holds the two oldest queries.
        scrollToBottom(a);
        waitFor(() -> rows(a) == 12);
        assertEquals("Motion 1", text(row(a, 11), R.id.tv_Title));
        qaController.pause().resume(); // reloads page 1; the next page asked for is 2 again
        waitFor(() -> rows(a) == 10);
        scrollToBottom(a);
        waitFor(() -> rows(a) == 12);

        // Typing filters the list to the one matching title; the clear button restores the
        // unfiltered first page.
        EditText search = qaFragment(a).requireView().findViewById(R.id.et_search);
        search.setText("Opt");
        waitFor(() -> rows(a) == 1);
        assertEquals("Optics 7", text(row(a, 0), R.id.tv_Title));
        qaFragment(a).requireView().findViewById(R.id.img_clear).performClick();
        waitFor(() -> rows(a) == 10);
    }

    @Test
    public void aFailedPageKeepsItsRowsAndADeletedSearchTermShowsAllAgain() {
        AppCompatActivity a = twelveQueriesOpen();
        // Every request now fails with an IOException: the page load toasts, keeps its ten rows,
        // and does not advance the page, since the next scroll after restoring the network still
        // fetches the last two.
        network = chain -> {
            throw new java.io.IOException("offline");
        };
        scrollToBottom(a);
        waitFor(() -> "something went wrong...".equals(lastToast()));
        assertEquals(10, rows(a));
        network = null;
        scrollToBottom(a);
        waitFor(() -> rows(a) == 12);
        assertEquals("Motion 1", text(row(a, 11), R.id.tv_Title));

        EditText search = qaFragment(a).requireView().findViewById(R.id.et_search);
        search.setText("Opt");
        waitFor(() -> rows(a) == 1);
        // Emptying the field in one change must also reload the unfiltered first page.
        search.setText(""); // the whole term selected and deleted at once
        waitFor(() -> rows(a) == 10);
    }

    @Test
    public void professorPagingEndsAtTheLastPageWhenMutedQueriesAreHidden() {
        // Eleven queries reach Bob, but Ann's one is hidden once he mutes her, leaving exactly
        // ten: the first page looks full, so one more request is made, comes back empty, and then
        // paging must stop.
        Records.User ann = seedStudent("ann@x.com"), cid = seedStudent("cid@x.com"), prof = seedProfessor("bob@x.com");
        ask(logIn(ann), ann, prof, "From Ann");
        String token = logIn(cid);
        for (int i = 1; i <= 10; i++) {
            ask(token, cid, prof, "From Cid " + i);
        }
        post(logIn(prof), "api/block-student", "user_uuid", prof.uuid, "student_uuid", ann.uuid);
        // Counts every request through the interceptor; before is taken after the first page so
        // only later requests count.
        int[] pages = new int[1];
        network = chain -> {
            pages[0]++;
            return chain.proceed(chain.request());
        };
        AppCompatActivity a = openQaTab(true);
        waitFor(() -> rows(a) == 10);
        int before = pages[0];
        scrollToBottom(a);
        settle();
        assertEquals(before + 1, pages[0]);
        assertEquals(10, rows(a));
        // The footer spinner must be hidden once the empty page ends paging.
        assertEquals(View.GONE, qaFragment(a).requireView().findViewById(R.id.progressBar).getVisibility());
        scrollToBottom(a);
        settle();
        assertEquals(before + 1, pages[0]);
    }

    @Test
    public void professorWithoutQueriesSeesTheEmptyText() {
        logIn(seedProfessor("bob@x.com"));
        AppCompatActivity a = openQaTab(true);
        // With no queries at all the professor's wording is shown; a search without matches uses
        // another text.
        TextView empty = qaFragment(a).requireView().findViewById(R.id.tv_noRecordFound);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Hope Very Soon You Will Get Question/ Query From Student Users", empty.getText().toString());
    }

    @Test
    public void professorMutesAStudentAndTheirQueriesLeaveTheList() {
        Records.User ann = seedStudent("ann@x.com"), cid = seedStudent("cid@x.com"), prof = seedProfessor("bob@x.com");
        ask(logIn(ann), ann, prof, "From Ann");
        ask(logIn(cid), cid, prof, "From Cid");
        logIn(prof);
        AppCompatActivity a = openQaTab(true);
        waitFor(() -> rows(a) == 2);
        View annRow = rowWithTitle(a, "From Ann");
        assertEquals("Give Reply", text(annRow, R.id.tv_Reply));

        // The mute sheet is titled with the student's name, and its confirm entry has the id
        // ll_Logout.
        annRow.findViewById(R.id.tv_Block).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mute Ann", ((TextView) sheet.findViewById(R.id.tv_Title)).getText().toString());
        sheet.findViewById(R.id.ll_Logout).performClick();
        // Waits until both the block is stored and the muted student's row is gone.
        waitFor(() -> server.blocks().size() == 1 && rows(a) == 1);
        assertEquals(ann.uuid, server.blocks().get(0).studentUuid);
        assertEquals("Ann is muted.", lastToast());
        assertEquals("From Cid", text(row(a, 0), R.id.tv_Title));
    }

    @Test
    public void expiredSessionEndsAtLogin() {
        logIn(seedStudent("ann@x.com"));
        // A token the server does not know: the tab must clear it, finish, and start Login.
        AppPreference.setPreference(context(), AppPersistence.keys.AUTH_TOKEN, "stale");
        AppCompatActivity a = openQaTab(false);
        waitFor(a::isFinishing);
        assertNull(AppPreference.getPreference(context(), AppPersistence.keys.AUTH_TOKEN));
        Intent next;
        // Skips other started activities until Login; if none comes, next turns null and the loop
        // throws, failing the test.
        do {
            next = shadowOf(a).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(Login.class.getName()));
    }

    @Test
    public void aSearchWithoutMatchesSaysNoDataFound() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        ask(logIn(st), st, prof, "Optics");
        AppCompatActivity a = openQaTab(false);
        waitFor(() -> rows(a) == 1);
        ((EditText) qaFragment(a).requireView().findViewById(R.id.et_search)).setText("zzz");
        TextView empty = qaFragment(a).requireView().findViewById(R.id.tv_noRecordFound);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No Data Found", empty.getText().toString());
        assertEquals(0, rows(a));
    }

    @Test
    public void aReusedRowOfAProfessorWithoutPhotoShowsTheGreyIcon() {
        Records.User st = seedStudent("ann@x.com"), pat = seedProfessor("pat@x.com"), rex = seedProfessor("rex@x.com");
        rex.image = "";   // Rex has no photo
        String token = logIn(st);
        ask(token, st, pat, "To Pat");
        ask(token, st, rex, "To Rex");
        AppCompatActivity a = openQaTab(false);
        waitFor(() -> rows(a) == 2);
        QAAdapter adapter = (QAAdapter) list(a).getAdapter();
        // A holder made outside the list, bound by hand so the same view can be rebound to a
        // second query.
        QAAdapter.MyViewHolder row = adapter.onCreateViewHolder(list(a), 0);
        ImageView photo = row.itemView.findViewById(R.id.img_User);
        // bindTo binds the holder to the position showing "Pat" and returns it; with two rows, 1 -
        // patAt is Rex's.
        int patAt = bindTo(adapter, row, R.id.tv_ProfStudName, "Pat");
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && !grey(photo));

        adapter.onBindViewHolder(row, 1 - patAt);   // the row is reused for the query to Rex
        assertEquals("Rex", text(row.itemView, R.id.tv_ProfStudName));
        // Gives a late image load for Pat time to land; the photo must still show Rex's grey icon
        // afterwards.
        idleFor(200);
        assertTrue(grey(photo));
    }

    @Test
    public void theProfileReturningAfterAReviewKeepsTheRows() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        ask(logIn(st), st, prof, "Optics");
        AppCompatActivity a = openQaTab(false);
        waitFor(() -> rows(a) == 1);
        row(a, 0).findViewById(R.id.img_User).performClick();
        Intent[] profile = new Intent[1];
        waitFor(() -> (profile[0] = started(a, ViewProfile.class)) != null);
        // ViewProfile answers position "-1" after a review (ViewProfile:778)
        shadowOf(a).receiveResult(profile[0], android.app.Activity.RESULT_OK, new Intent().putExtra("position", "-1"));
        // The result handler must keep the single row rather than drop it or reload into none.
        assertEquals(1, rows(a));
    }
}
