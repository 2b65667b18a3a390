package com.nornetec.QAScreen;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.AddPostQueryReply;
import com.nornetec.myNotesScreen.YoutubeView;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import stubserver.Records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A professor answers from the Q&A tab; the student then reads the reply. */
public class ReplyTest extends QaTest {

    @Test
    public void professorRepliesAndTheStudentViewsTheReply() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        String q = ask(logIn(st), st, prof, "Optics");
        logIn(prof);
        AppCompatActivity menu = openQaTab(true);
        waitFor(() -> rows(menu) == 1);
        row(menu, 0).findViewById(R.id.tv_Reply).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(q, i.getStringExtra("query_id"));

        AddPostQueryReply form = Robolectric.buildActivity(AddPostQueryReply.class, i).setup().get();
        ((EditText) form.findViewById(R.id.et_DescriptionBox)).setText("A lens bends light.");
        ((EditText) form.findViewById(R.id.et_PostYoutubeLink)).setText("https://www.youtube.com/watch?v=abcdefghijk");
        form.findViewById(R.id.ll_AddPost).performClick();
        waitFor(form::isFinishing);
        assertEquals("Reply sent successfully.", lastToast());
        Records.Reply reply = server.queries().get(0).reply;
        assertEquals("A lens bends light.", reply.description);
        assertEquals(prof.uuid, reply.userUuid);

        logIn(st);
        AppCompatActivity student = openQaTab(false);
        waitFor(() -> rows(student) == 1 && text(row(student, 0), R.id.tv_Reply).equals("View Reply"));
        row(student, 0).findViewById(R.id.tv_Reply).performClick();
        PostQueryReplyView view = Robolectric.buildActivity(PostQueryReplyView.class,
                shadowOf(student).getNextStartedActivity()).setup().get();
        assertEquals("Optics", text(view.getWindow().getDecorView(), R.id.tv_Title));
        assertEquals("A lens bends light.", text(view.getWindow().getDecorView(), R.id.tv_ReplyPostQuery));
        assertEquals(View.GONE, view.findViewById(R.id.img_PDF).getVisibility());
        view.findViewById(R.id.img_youtube).performClick();
        Intent yt = shadowOf(view).getNextStartedActivity();
        assertEquals(YoutubeView.class.getName(), yt.getComponent().getClassName());
        assertEquals("abcdefghijk", yt.getStringExtra("videoID"));
    }

    @Test
    public void aReplyWithoutImagesShowsNoImageAfterOneWithAnImage() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        String token = logIn(st), profToken = server.login(prof.email, PASSWORD);
        String optics = ask(token, st, prof, "Optics"), waves = ask(token, st, prof, "Waves");
        post(profToken, "api/professor-reply-query", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("post_query_uuid", optics).addFormDataPart("description", "See the figure.")
                .addFormDataPart("image_files[]", "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1})).build());
        answer(profToken, waves, "Waves carry energy.", null);
        AppCompatActivity a = openQaTab(false);
        waitFor(() -> rows(a) == 2);
        rowWithTitle(a, "Optics").findViewById(R.id.tv_Reply).performClick();
        assertEquals(View.VISIBLE, Robolectric.buildActivity(PostQueryReplyView.class, started(a, PostQueryReplyView.class))
                .setup().get().findViewById(R.id.img_Image).getVisibility());
        rowWithTitle(a, "Waves").findViewById(R.id.tv_Reply).performClick();
        assertEquals(View.GONE, Robolectric.buildActivity(PostQueryReplyView.class, started(a, PostQueryReplyView.class))
                .setup().get().findViewById(R.id.img_Image).getVisibility());
    }

    @Test
    public void aDeniedPermissionIsNotAskedAgainAndACancelledPdfPickLeavesNoOldRow() throws Exception {
        logIn(seedProfessor("bob@x.com"));
        AddPostQueryReply form = Robolectric.buildActivity(AddPostQueryReply.class,
                new Intent(context(), AddPostQueryReply.class).putExtra("query_id", "q")).setup().get();
        denyAndSeeNoNewRequest(form);
        java.io.File pdf = java.io.File.createTempFile("notes", ".pdf");
        assertEquals(1, pickPdf(form, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pdf))));
        assertEquals(0, pickPdf(form, android.app.Activity.RESULT_CANCELED, null));
    }

    @Test
    public void anOpenAudioSheetGoesWithTheReplyScreen() {
        Intent i = new Intent(context(), PostQueryReplyView.class).putExtra(Utils.queryReplayTitle, "Optics")
                .putExtra(Utils.queryReplayDesc, "Listen.").putExtra(Utils.audioPath, server.baseUrl() + "files/c.mp3")
                .putExtra(Utils.pdfPath, "").putExtra(Utils.youtubePath, "").putExtra(Utils.drivePath, "")
                .putStringArrayListExtra(Utils.querySmallImage, new java.util.ArrayList<>())
                .putStringArrayListExtra(Utils.queryLargeImage, new java.util.ArrayList<>());
        org.robolectric.android.controller.ActivityController<PostQueryReplyView> c =
                Robolectric.buildActivity(PostQueryReplyView.class, i).setup();
        c.get().findViewById(R.id.img_Audio).performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        c.pause().stop().destroy(); // e.g. a rotation
        assertFalse(sheet.isShowing());
    }

    @Test
    public void anEmptyReplyIsRefusedOnTheForm() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        String q = ask(logIn(st), st, prof, "Optics");
        logIn(prof);
        AddPostQueryReply form = Robolectric.buildActivity(AddPostQueryReply.class,
                new Intent(context(), AddPostQueryReply.class).putExtra("query_id", q)).setup().get();
        form.findViewById(R.id.ll_AddPost).performClick();
        assertEquals("Enter post description",
                ((EditText) form.findViewById(R.id.et_DescriptionBox)).getError().toString());
        idleFor(200);
        assertNull(server.queries().get(0).reply);
    }
}
