/*
 * Robolectric tests of the MyNotes screen, run against the stub server. Each test seeds a user,
 * logs in and posts notes through uploadNote, then builds the activity and waits on the adapter's
 * item count before it touches any row. The tests cover the ten-row first page, edit, delete after
 * confirming, and add. They also check that scrolling to the bottom loads page 2, that page 2
 * loads again after the filter's Reset, that only one page request runs at a time, and that a
 * filter to a subject with no notes empties the list.
 */
package com.nornetec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.homeScreen.AddRegularNote;
import com.nornetec.myNotesScreen.MyNotes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Records;

/** My notes: the list with status, the subject filter, edit, delete and add. */
public class MyNotesTest extends HomeTest {

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_list);
    }

    /**
     * Rows exist as views only after measure and layout, and findViewByPosition returns null for
     * any position that has not been laid out. The 1080 by 20000 box is tall enough that every row
     * the tests seed is laid out.
     */
    private static View row(Activity a, int i) {
        RecyclerView rv = list(a);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    @Test
    public void listsEditsDeletesAndAdds() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        String token = logIn(pat);
        uploadNote(token, pat.uuid, "Optics", "Lenses", "", null);
        uploadNote(token, pat.uuid, "Waves", "Sound", "", null);
        MyNotes a = Robolectric.buildActivity(MyNotes.class).setup().get();
        // Two uploads give two rows once the first load finishes; waiting on the count avoids
        // reading rows that are not bound yet.
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);
        // The newest note comes first: Waves was uploaded second and sits at position 0.
        assertEquals("Waves", ((TextView) row(a, 0).findViewById(R.id.tv_Title)).getText().toString());
        assertEquals("Approved", ((TextView) row(a, 0).findViewById(R.id.tv_Status)).getText().toString());

        row(a, 0).findViewById(R.id.ll_Edit).performClick();
        Intent edit = nextStarted();
        assertEquals(AddRegularNote.class.getName(), edit.getComponent().getClassName());
        // notes().get(1) is the second upload, Waves, so the edit intent carries the uuid of the
        // note in row 0.
        assertEquals(server.notes().get(1).uuid, edit.getStringExtra("note_id"));

        row(a, 0).findViewById(R.id.ll_Delete).performClick();
        // In the delete confirmation dialog, ll_Logout is the button that confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Logout).performClick();
        // The wait for the server record to go comes first, then the wait for the adapter to drop
        // to one row, so the title check reads the remaining Optics note.
        waitFor(() -> server.notes().size() == 1);
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);
        assertEquals("Optics", ((TextView) row(a, 0).findViewById(R.id.tv_Title)).getText().toString());

        // ll_2 is the add entry and starts AddRegularNote with no note extra checked.
        a.findViewById(R.id.ll_2).performClick();
        assertEquals(AddRegularNote.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void afterAReloadScrollingStillLoadsTheNextPage() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        String token = logIn(pat);
        // Eleven notes give a full first page of ten plus one row that only page 2 can bring.
        for (int i = 1; i <= 11; i++) {
            uploadNote(token, pat.uuid, "Note " + i, "Text " + i, "", null);
        }
        MyNotes a = Robolectric.buildActivity(MyNotes.class).setup().get();
        waitFor(() -> list(a).getAdapter().getItemCount() == 10);
        idleFor(300);
        androidx.core.widget.NestedScrollView scroll = a.findViewById(R.id.scrollView);
        scroll.scrollTo(0, 100000);
        waitFor(() -> list(a).getAdapter().getItemCount() == 11);
        // the filter's Reset reloads page 1; the next scroll to the bottom asks page 2 again
        a.findViewById(R.id.ll_3).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_Reset) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Reset).performClick();
        waitFor(() -> list(a).getAdapter().getItemCount() == 10);
        // The scroll goes to the top first so that the next scroll to the bottom is a real change
        // of position; scrollTo an offset the view already has does not fire a scroll change.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        waitFor(() -> list(a).getAdapter().getItemCount() == 11);
    }

    @Test
    public void onePageIsAskedForAtATime() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        String token = logIn(pat);
        // Twenty-one notes make page 2 full and leave one row for page 3, so a second scroll while
        // page 2 is pending could ask for page 2 again or for page 3.
        for (int i = 1; i <= 21; i++) {
            uploadNote(token, pat.uuid, "Note " + i, "Text " + i, "", null);
        }
        MyNotes a = Robolectric.buildActivity(MyNotes.class).setup().get();
        waitFor(() -> list(a).getAdapter().getItemCount() == 10);
        idleFor(300);
        // From here on, asked records the page parameter of each api/get-user-notes request.
        watch("api/get-user-notes", "page");
        hold("2");
        androidx.core.widget.NestedScrollView scroll = a.findViewById(R.id.scrollView);
        scroll.scrollTo(0, 100000);
        // The first scroll to the bottom has asked for page 2, and page 2 has not loaded yet when
        // the second scroll runs.
        waitFor(() -> asked.size() == 1);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        idleFor(300);
        release();
        // Exactly one entry, "2": the second scroll made no request while page 2 was outstanding.
        assertEquals(java.util.List.of("2"), asked);
        // After release, page 2 brings the count from ten to twenty.
        waitFor(() -> list(a).getAdapter().getItemCount() == 20);
    }

    @Test
    public void filterToASubjectWithoutNotesShowsNone() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        String token = logIn(ann);
        // The student buys the Physics and Chemistry packages, so the filter sheet offers both
        // subjects, but the only note is under subject-physics, the default subject of uploadNote.
        buyPhysics(token, ann.uuid);
        post(token, "api/purchase-package", "package_uuid", "package-chemistry", "user_uuid", ann.uuid,
                "subject_uuid", "subject-chemistry", "duration_in_days", "90", "payment_id", "pay_2",
                "price", "449", "payment_status", "SUCCESS");
        uploadNote(token, ann.uuid, "Optics", "Lenses", "", null);
        MyNotes a = Robolectric.buildActivity(MyNotes.class).setup().get();
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);

        a.findViewById(R.id.ll_3).performClick();
        // The sheet is built after the click, so the test polls until the second subject option
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rbSub2) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView chemistry = sheet.findViewById(R.id.rbSub2);
        assertEquals("Chemistry", chemistry.getText().toString());
        chemistry.performClick();
        sheet.findViewById(R.id.ll_Submit).performClick();
        // The Chemistry filter matches no note, so the list empties and the no-record text shows.
        waitFor(() -> list(a).getAdapter().getItemCount() == 0);
        assertTrue(shown(a.findViewById(R.id.tv_noRecordFound)));
    }
}
