/*
 * Drives the note form, AddRegularNote, against the stub server. Each test logs in a seeded user,
 * fills the form through its views and taps ll_AddPost, then reads back the note the server
 * recorded. The helpers open() and pickFirstSubject() prepare the form, and the row
 * ll_uploadDocumentSelection shows a dialog that chooses the attachment kind. Each file picker the
 * activity starts is taken with nextStarted() and answered with receiveResult, so a pick must come
 * after the tap that starts the picker. The validation test depends on the order in which the
 * screen reports its errors.
 */
package com.nornetec.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.homeScreen.AddRegularNote;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.Records;

/** Uploading a note through AddRegularNote, with its validation messages. */
public class AddNoteTest extends HomeTest {

    /**
     * Returns only once llData is shown. For a user without a subscription that layout stays
     * hidden, so aStudentWithoutSubscriptionCannotPost builds the activity itself instead of
     * calling this.
     */
    private AddRegularNote open() {
        AddRegularNote a = Robolectric.buildActivity(AddRegularNote.class).setup().get();
        waitFor(() -> shown(a.findViewById(R.id.llData)));
        return a;
    }

    /**
     * Opens the subject picker dialog and clicks the first row of its list.
     */
    private void pickFirstSubject(Activity a) {
        a.findViewById(R.id.sp_Subject).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = d.findViewById(R.id.rv_MainSubject);
        // A RecyclerView has no child views until it is measured and laid out. The 1080x2000 box
        // gives row 0 a view, so findViewByPosition(0) does not return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        rv.getLayoutManager().findViewByPosition(0).performClick();
    }

    /**
     * Taps post after each correction, which walks the validation chain: subject, then title, then
     * YouTube link, then description. Each tap shows just the next error, and the fifth tap sends
     * the note.
     */
    @Test
    public void validatesEachFieldThenUploadsTheNoteWithItsYoutubeLink() {
        Records.User pat = seedProfessor("pat@x.com");
        logIn(pat);
        AddRegularNote a = open();
        a.findViewById(R.id.ll_AddPost).performClick();
        assertEquals("Please select subject", error(a, R.id.sp_Subject).toString());
        pickFirstSubject(a);
        // Row 0 of the picker is Physics, whose uuid subject-physics is checked against the stored
        // note below.
        assertEquals("Physics", ((TextView) a.findViewById(R.id.sp_Subject)).getText().toString());
        a.findViewById(R.id.ll_AddPost).performClick();
        assertEquals("Enter post title", error(a, R.id.et_PostTitle).toString());
        type(a, R.id.et_PostTitle, "Optics");
        a.findViewById(R.id.ll_uploadDocumentSelection).performClick();
        // Choosing the YouTube-link kind makes the link field part of the validation.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_YoutubeLink).performClick();
        type(a, R.id.et_PostYoutubeLink, "not a link");
        a.findViewById(R.id.ll_AddPost).performClick();
        // The plain text "not a link" fails the URL check, while the youtu.be address typed next
        // passes it.
        assertEquals("Enter valid url", error(a, R.id.et_PostYoutubeLink).toString());
        type(a, R.id.et_PostYoutubeLink, "https://youtu.be/abc123");
        a.findViewById(R.id.ll_AddPost).performClick();
        assertEquals("Enter post description", error(a, R.id.et_DescriptionBox).toString());
        type(a, R.id.et_DescriptionBox, "Lenses and mirrors");
        a.findViewById(R.id.ll_AddPost).performClick();

        // The upload is asynchronous, so the checks wait until the server holds exactly one note.
        waitFor(() -> server.notes().size() == 1);
        Records.Note n = server.notes().get(0);
        assertEquals(pat.uuid, n.userUuid);
        assertEquals("subject-physics", n.subjectUuid);
        assertEquals("Lenses and mirrors", n.description);
        // The link is stored as the note's first file entry, not in a field of its own.
        assertEquals("https://youtu.be/abc123", n.files.get(0).url);
        // On success the activity finishes and starts ProfessorBottomMenu.
        waitFor(a::isFinishing);
        assertEquals(ProfessorBottomMenu.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Picks one PDF through the picker and checks that the server stored its exact bytes under
     * kind "pdf".
     */
    @Test
    public void uploadsAPickedPdf() throws Exception {
        logIn(seedProfessor("pat@x.com"));
        // Grants the camera and media permissions to the application up front, so no permission
        // request comes between the tap and the picker.
        Shadows.shadowOf(a0()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        AddRegularNote a = open();
        pickFirstSubject(a);
        type(a, R.id.et_PostTitle, "Optics");
        type(a, R.id.et_DescriptionBox, "Lenses");
        a.findViewById(R.id.ll_uploadDocumentSelection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Pdf).performClick();
        // The argument is the page count; AttachmentsTest expects three pages from pdfFile(3).
        File pdf = pdfFile(3);
        Intent picker = nextStarted();
        Shadows.shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // The picked file appears as a single row in rv_PDF before anything is sent.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_PDF)).getAdapter().getItemCount());
        a.findViewById(R.id.ll_AddPost).performClick();

        waitFor(() -> server.notes().size() == 1);
        Records.NoteFile f = server.notes().get(0).files.get(0);
        assertEquals("pdf", f.kind);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), server.file(f.url).bytes);
    }

    /**
     * Covers two rules. Denying the permissions asked for on open must not trigger a new request.
     * A cancelled PDF pick must clear the row left by an earlier pick.
     */
    @Test
    public void aDeniedPermissionIsNotAskedAgainAndACancelledPdfPickLeavesNoOldRow() throws Exception {
        logIn(seedProfessor("pat@x.com"));
        AddRegularNote a = open();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(a).getLastRequestedPermission();
        // Builds a grant-result array of the same length as the request, with every entry
        // PERMISSION_DENIED.
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The same request object is still the last one, which shows no second request was made.
        assertSame(asked, Shadows.shadowOf(a).getLastRequestedPermission());

        RecyclerView rv = a.findViewById(R.id.rv_PDF);
        a.findViewById(R.id.ll_uploadDocumentSelection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Pdf).performClick();
        Shadows.shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdfFile(1))));
        // Laying out the decor view makes the RecyclerView's child count match its adapter.
        layOut(a.getWindow().getDecorView());
        assertEquals(1, rv.getChildCount());
        a.findViewById(R.id.ll_uploadDocumentSelection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Pdf).performClick();
        // A cancelled result carries no data intent; the row count must fall from 1 to 0.
        Shadows.shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        layOut(a.getWindow().getDecorView());
        assertEquals(0, rv.getChildCount());
    }

    /**
     * Adds five gallery images, then checks that a sixth is refused and that all five are
     * uploaded.
     */
    @Test
    public void uploadsUpToFivePickedImages() throws Exception {
        logIn(seedProfessor("pat@x.com"));
        Shadows.shadowOf(a0()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        AddRegularNote a = open();
        pickFirstSubject(a);
        type(a, R.id.et_PostTitle, "Optics");
        type(a, R.id.et_DescriptionBox, "Lenses");
        a.findViewById(R.id.ll_uploadDocumentSelection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Image).performClick();
        // Runs six rounds. From the second round on, the test first taps "upload more image".
        // Rounds 0 to 4 each pick a new file from the gallery. Round 5 expects the limit toast and
        // stops before opening the gallery.
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                a.findViewById(R.id.ll_uploadMoreImage).performClick();
            }
            if (i == 5) {
                assertEquals("You can't add more then 5 photo", lastToast());
                break;
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_Gallery).performClick();
            // Each round writes the same fixed bytes into a new temporary .png file.
            File png = File.createTempFile("image" + i, ".png");
            Files.write(png.toPath(), java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
            Shadows.shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        }
        // Exactly five images are listed and sent, and the first is stored as kind "image".
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.rv_UploadDoc)).getAdapter().getItemCount());
        a.findViewById(R.id.ll_AddPost).performClick();
        waitFor(() -> server.notes().size() == 1);
        assertEquals(5, server.notes().get(0).files.size());
        assertEquals("image", server.notes().get(0).files.get(0).kind);
    }

    /**
     * A video returned by the audio picker is rejected, an accepted .mp3 is removed again, and a
     * second .mp3 is uploaded.
     */
    @Test
    public void uploadsAPickedAudioFileAfterDroppingAWrongPick() throws Exception {
        logIn(seedProfessor("pat@x.com"));
        AddRegularNote a = open();
        pickFirstSubject(a);
        type(a, R.id.et_PostTitle, "Optics");
        type(a, R.id.et_DescriptionBox, "Lenses");
        a.findViewById(R.id.ll_uploadDocumentSelection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Audio).performClick();
        Intent picker = nextStarted();
        // The same picker intent is answered several times; a .mp4 file is refused with a toast
        // and no row is added.
        Shadows.shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(someFile("video.mp4"))));
        assertEquals("please select audio file", lastToast());
        Shadows.shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(someFile(".mp3"))));
        RecyclerView audios = a.findViewById(R.id.rv_Audio);
        assertEquals(1, audios.getAdapter().getItemCount());
        // Lays out the audio list so that row 0 exists and its remove button can be clicked.
        audios.measure(0, 0);
        audios.layout(0, 0, 1080, 400);
        audios.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_Remove).performClick();
        assertEquals("Remove Successfully!", lastToast());
        assertEquals(0, audios.getAdapter().getItemCount());
        // The upload is compared with this file's bytes, so the removed pick must not be the one
        // sent.
        File mp3 = someFile(".mp3");
        Shadows.shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp3)));
        a.findViewById(R.id.ll_AddPost).performClick();
        waitFor(() -> server.notes().size() == 1);
        Records.NoteFile f = server.notes().get(0).files.get(0);
        assertEquals("audio", f.kind);
        assertArrayEquals(Files.readAllBytes(mp3.toPath()), server.file(f.url).bytes);
    }

    /**
     * The description is left empty, yet the drive-link error is the one shown, so the drive link
     * is checked before the description.
     */
    @Test
    public void rejectsABadDriveLink() {
        logIn(seedProfessor("pat@x.com"));
        AddRegularNote a = open();
        pickFirstSubject(a);
        type(a, R.id.et_PostTitle, "Optics");
        a.findViewById(R.id.ll_uploadDocumentSelection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_DriveLink).performClick();
        type(a, R.id.et_gDriveLink, "drive please");
        a.findViewById(R.id.ll_AddPost).performClick();
        assertEquals("Enter valid url", error(a, R.id.et_gDriveLink).toString());
        // Idles 200 ms so that a wrongly started upload would have time to reach the server, then
        // checks that none arrived.
        idleFor(200);
        assertEquals(0, server.notes().size());
    }

    /**
     * A student with no subscription gets tv_noRecordFound instead of the form and cannot send
     * anything.
     */
    @Test
    public void aStudentWithoutSubscriptionCannotPost() {
        logIn(seedStudent("ann@x.com"));
        AddRegularNote a = Robolectric.buildActivity(AddRegularNote.class).setup().get();
        waitFor(() -> shown(a.findViewById(R.id.tv_noRecordFound)));
        assertTrue(!shown(a.findViewById(R.id.llData)));
        assertEquals(0, server.notes().size());
    }

    /**
     * Casts the test context to Application so that shadowOf gives the application shadow, which
     * is where permissions are granted.
     */
    private android.app.Application a0() {
        return (android.app.Application) context();
    }
}
