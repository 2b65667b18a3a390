package com.nornetec.QAScreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nornetec.R;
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

/** Job 1: a student asks a professor from the professor's profile (AddPostQuery). */
public class AddPostQueryTest extends QaTest {

    /** The profile as the professor list opens it for a student who bought the subject. */
    private AddPostQuery openFormFromProfile(Records.User prof) {
        Intent profile = new Intent(context(), ViewProfile.class)
                .putExtra("uuid", prof.uuid).putExtra("role", "PROFESSOR").putExtra("name", prof.name)
                .putExtra("rate", "0.0").putExtra("total_reviews", "0").putExtra("total_note", "0")
                .putExtra("total_query", "0").putExtra("stream", "Science").putExtra("subject_title", "Physics")
                .putExtra("subject_id", SUBJECT).putExtra("is_purchased", "1").putExtra("city", "Ahmedabad")
                .putExtra("other_information", "").putExtra("preferred_language", "").putExtra("achievements", "")
                .putExtra("research_of_expertise", "").putExtra("education_qualification", "")
                .putExtra("college_name", "").putExtra("is_review", "0").putExtra("university_name", "")
                .putExtra("image_path", "").putExtra("position", "0");
        ViewProfile vp = Robolectric.buildActivity(ViewProfile.class, profile).setup().get();
        idleFor(300);
        vp.findViewById(R.id.ll_PostQuery).performClick();
        Intent form = shadowOf(vp).getNextStartedActivity();
        assertEquals(AddPostQuery.class.getName(), form.getComponent().getClassName());
        return Robolectric.buildActivity(AddPostQuery.class, form).setup().get();
    }

    @Test
    public void studentPostsAQueryWithAPdfToTheProfessor() throws Exception {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        buyPhysics(logIn(st), st);
        AddPostQuery form = openFormFromProfile(prof);
        ((EditText) form.findViewById(R.id.et_PostTitle)).setText("Newton's third law");
        ((EditText) form.findViewById(R.id.et_DescriptionBox)).setText("Why do forces come in pairs?");

        form.findViewById(R.id.ll_uploadDocumentSelection).performClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ll_Pdf).performClick();
        File pdf = File.createTempFile("notes", ".pdf");
        byte[] bytes = "%PDF-1.4 test".getBytes();
        Files.write(pdf.toPath(), bytes);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pdf)));

        form.findViewById(R.id.ll_AddPost).performClick();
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
    public void emptyFieldsAndBadLinksAreRefusedOnTheForm() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        buyPhysics(logIn(st), st);
        AddPostQuery form = openFormFromProfile(prof);
        EditText title = form.findViewById(R.id.et_PostTitle), desc = form.findViewById(R.id.et_DescriptionBox),
                link = form.findViewById(R.id.et_PostYoutubeLink);
        form.findViewById(R.id.ll_AddPost).performClick();
        assertEquals("Enter post title", title.getError().toString());
        title.setText("Optics");
        form.findViewById(R.id.ll_AddPost).performClick();
        assertEquals("Enter post description", desc.getError().toString());
        desc.setText("Lenses");
        link.setText("not a link");
        form.findViewById(R.id.ll_AddPost).performClick();
        assertEquals("Enter valid url", link.getError().toString());
        idleFor(200);
        assertTrue(server.queries().isEmpty());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aMutedStudentIsToldAndNothingIsStored() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        String pt = logIn(prof);
        post(pt, "api/block-student", new okhttp3.FormBody.Builder().add("user_uuid", prof.uuid)
                .add("student_uuid", st.uuid).build());
        buyPhysics(logIn(st), st);
        AddPostQuery form = openFormFromProfile(prof);
        ((EditText) form.findViewById(R.id.et_PostTitle)).setText("Optics");
        ((EditText) form.findViewById(R.id.et_DescriptionBox)).setText("Lenses");
        form.findViewById(R.id.ll_AddPost).performClick();
        waitFor(() -> "This professor has muted you: you cannot send queries.".equals(lastToast()));
        assertTrue(server.queries().isEmpty());
        assertTrue(!form.isFinishing());
    }
}
