/*
 * Checks the student's query form under Robolectric against the shared stub server: seeded users
 * log in, the form is reached through the People tab and the professor's profile or built bare,
 * and each test inspects what the server stored, which field error or toast showed, and whether
 * the form finished. Tests that send a query first call buyPhysics for the student and expect the
 * stored query to carry SUBJECT.
 */
package com.nornetec.QAScreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nornetec.R;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.psList.ProfessorFragment;
import com.nornetec.homeScreen.AddPostQuery;
import com.nornetec.homeScreen.ViewProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.Records;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A student asks a professor from the professor's profile (AddPostQuery). */
public class AddPostQueryTest extends QaTest {

    /** The student's People tab: the professor list's row opens the profile, whose "Post Query" opens the form. */
    private AddPostQuery openFormFromProfile(Records.User prof) {
        // Pending work runs and the window is laid out so the tab's fragment and list exist before
        // the search.
        StudentBottomMenu menu = Robolectric.buildActivity(StudentBottomMenu.class).setup().get();
        ((BottomNavigationView) menu.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.bnv_list);
        idleFor(100);
        layOut(menu.getWindow().getDecorView());
        // One-slot array because the lambda may only capture effectively final locals; it carries
        // the found fragment out of the wait.
        ProfessorFragment[] list = new ProfessorFragment[1];
        // Polls until the fragment exists and its list shows exactly one row, the single seeded
        // professor.
        waitFor(() -> (list[0] = professorList(menu.getSupportFragmentManager())) != null
                && ((RecyclerView) list[0].requireView().findViewById(R.id.rv_list)).getAdapter().getItemCount() == 1);
        RecyclerView rv = list[0].requireView().findViewById(R.id.rv_list);
        // Rows get holders only once the list is sized: width fixed at 1000 px, height unbounded
        // so every row lays out; otherwise the holder lookup returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_ViewProfile).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // ViewProfile from that intent itself after checking it names the professor.
        Intent profile = started(menu, ViewProfile.class);
        assertEquals(prof.uuid, profile.getStringExtra("uuid"));
        ViewProfile vp = Robolectric.buildActivity(ViewProfile.class, profile).setup().get();
        idleFor(300);
        vp.findViewById(R.id.ll_PostQuery).performClick();
        return Robolectric.buildActivity(AddPostQuery.class, started(vp, AddPostQuery.class)).setup().get();
    }

    /**
     * Depth-first search of the fragment tree, descending into each fragment's child manager; null
     * while none exists yet, which keeps the wait polling.
     */
    private static ProfessorFragment professorList(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            ProfessorFragment p = f instanceof ProfessorFragment ? (ProfessorFragment) f : professorList(f.getChildFragmentManager());
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void studentPostsAQueryWithAPdfToTheProfessor() throws Exception {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        buyPhysics(logIn(st), st.uuid);
        AddPostQuery form = openFormFromProfile(prof);
        ((EditText) form.findViewById(R.id.et_PostTitle)).setText("Newton's third law");
        ((EditText) form.findViewById(R.id.et_DescriptionBox)).setText("Why do forces come in pairs?");

        // Upload opens a bottom sheet whose PDF entry starts a picker for result; that pending
        // request is then answered with the temp file's uri.
        form.findViewById(R.id.ll_uploadDocumentSelection).performClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ll_Pdf).performClick();
        // Known bytes let the upload be compared byte for byte with the file the server kept.
        File pdf = File.createTempFile("notes", ".pdf");
        byte[] bytes = "%PDF-1.4 test".getBytes();
        Files.write(pdf.toPath(), bytes);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pdf)));

        form.findViewById(R.id.ll_AddPost).performClick();
        // The form finishes after a successful post, so once it is finishing the query should be
        // on the server.
        waitFor(() -> form.isFinishing());
        Records.Query q = server.queries().get(0);
        assertEquals("Newton's third law", q.title);
        assertEquals("Why do forces come in pairs?", q.description);
        assertEquals(st.uuid, q.fromUuid);
        assertEquals(prof.uuid, q.toUuid);
        assertEquals(SUBJECT, q.subjectUuid);
        assertEquals("pdf", q.files.get(0).kind);
        assertArrayEquals(bytes, server.file(q.files.get(0).url).bytes);
    }

    @Test
    public void aDeniedPermissionIsNotAskedAgainAndACancelledPdfPickLeavesNoOldRow() throws Exception {
        logIn(seedStudent("ann@x.com"));
        AddPostQuery form = Robolectric.buildActivity(AddPostQuery.class).setup().get();
        denyAndSeeNoNewRequest(form);
        File pdf = File.createTempFile("notes", ".pdf");
        // A good pick yields one attachment row; a cancelled pick after it yields zero, so the
        // earlier row is dropped rather than kept.
        assertEquals(1, pickPdf(form, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf))));
        assertEquals(0, pickPdf(form, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void theImagePickerOpensWithWhatAndroid13CanGrant() {
        logIn(seedStudent("ann@x.com"));
        AddPostQuery form = Robolectric.buildActivity(AddPostQuery.class).setup().get();
        // CAMERA and READ_MEDIA_IMAGES are granted up front, so the click opens the source sheet
        // with a Gallery entry instead of a permission prompt.
        shadowOf(form).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES);
        form.findViewById(R.id.ll_uploadMoreImage).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.findViewById(R.id.ll_Gallery) != null);
    }

    @Test
    public void emptyFieldsAndBadLinksAreRefusedOnTheForm() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        buyPhysics(logIn(st), st.uuid);
        AddPostQuery form = openFormFromProfile(prof);
        EditText title = form.findViewById(R.id.et_PostTitle), desc = form.findViewById(R.id.et_DescriptionBox),
                link = form.findViewById(R.id.et_PostYoutubeLink);
        // Checks run in the order title, description, link, and each click flags the first field
        // still failing.
        form.findViewById(R.id.ll_AddPost).performClick();
        assertEquals("Enter post title", title.getError().toString());
        title.setText("Optics");
        form.findViewById(R.id.ll_AddPost).performClick();
        assertEquals("Enter post description", desc.getError().toString());
        desc.setText("Lenses");
        link.setText("not a link");
        form.findViewById(R.id.ll_AddPost).performClick();
        assertEquals("Enter valid url", link.getError().toString());
        // Gives any stray request time to reach the server before asserting nothing was stored and
        // the form stayed open.
        idleFor(200);
        assertTrue(server.queries().isEmpty());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aMutedStudentIsToldAndNothingIsStored() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        String pt = logIn(prof);
        // The professor mutes the student first, and the student logs in afterwards, so the form
        // is then used as the student.
        post(pt, "api/block-student", new okhttp3.FormBody.Builder().add("user_uuid", prof.uuid)
                .add("student_uuid", st.uuid).build());
        buyPhysics(logIn(st), st.uuid);
        AddPostQuery form = openFormFromProfile(prof);
        ((EditText) form.findViewById(R.id.et_PostTitle)).setText("Optics");
        ((EditText) form.findViewById(R.id.et_DescriptionBox)).setText("Lenses");
        form.findViewById(R.id.ll_AddPost).performClick();
        waitFor(() -> "This professor has muted you: you cannot send queries.".equals(lastToast()));
        assertTrue(server.queries().isEmpty());
        assertTrue(!form.isFinishing());
    }
}
