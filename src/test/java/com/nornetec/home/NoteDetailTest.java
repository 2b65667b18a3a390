/*
 * Robolectric tests of SingleNoteDetail, which open() starts with the note's uuid in the "uuid"
 * extra. The note's owner sees its status and the action bar, edits, and deletes after confirming,
 * and the screen then finishes. Another professor sees no action bar: a PDF tap sends a document
 * request to the author, and once the author accepts through the API, a freshly opened screen
 * starts DocViewActivity with the file's url. An unknown uuid leads to a toast and a hidden note
 * card.
 */
package com.nornetec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.homeScreen.AddRegularNote;
import com.nornetec.homeScreen.DocViewActivity;
import com.nornetec.homeScreen.SingleNoteDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Records;

/** One note's screen, the owner's edit and delete, and the request for another's files. */
public class NoteDetailTest extends HomeTest {

    private SingleNoteDetail open(String uuid) {
        // setup() runs the activity through create, start and resume, so the note load begins
        // before open returns.
        return Robolectric.buildActivity(SingleNoteDetail.class,
                new Intent(context(), SingleNoteDetail.class).putExtra("uuid", uuid)).setup().get();
    }

    @Test
    public void ownerSeesStatusEditsAndDeletes() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        uploadNote(logIn(pat), pat.uuid, "Optics", "Lenses", "", null);
        // The only note on the server is the one just uploaded.
        String uuid = server.notes().get(0).uuid;

        SingleNoteDetail a = open(uuid);
        TextView title = a.findViewById(R.id.tv_Title);
        // The title fills in only after the load completes, so the status and action-bar checks
        // wait on it first.
        waitFor(() -> "Optics".equals(title.getText().toString()));
        assertEquals("Approved", ((TextView) a.findViewById(R.id.tv_Status)).getText().toString());
        assertTrue(shown(a.findViewById(R.id.ll_action)));
        a.findViewById(R.id.ll_Edit).performClick();
        Intent edit = nextStarted();
        assertEquals(AddRegularNote.class.getName(), edit.getComponent().getClassName());
        assertEquals(uuid, edit.getStringExtra("note_id"));

        a.findViewById(R.id.ll_Delete).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want delete this note?", ((TextView) sheet.findViewById(R.id.tv_content)).getText().toString());
        sheet.findViewById(R.id.ll_Logout).performClick();
        waitFor(() -> server.notes().isEmpty());
        // After the confirmed delete the note is gone on the server and the screen closes itself.
        waitFor(a::isFinishing);
    }

    @Test
    public void unknownNoteHidesTheCard() {
        logIn(seedStudent("ann@x.com"));
        SingleNoteDetail a = open("no-such-note");
        // The toast marks that the failed load has been handled; only then is the card's hidden
        // state meaningful.
        waitFor(() -> lastToast() != null);
        assertFalse(shown(a.findViewById(R.id.cv_noteDetail)));
    }

    @Test
    public void sameRoleReaderRequestsTheFilesAndOpensThemOnceGranted() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        // Pat's token comes straight from the server, so the app's session can be Quinn's, set by
        // logIn below.
        String patToken = server.login(pat.email, PASSWORD);
        uploadNote(patToken, pat.uuid, "Optics", "Lenses", "", pdfFile(1));
        String uuid = server.notes().get(0).uuid;
        Records.User quinn = seedProfessor("quinn@x.com");
        logIn(quinn);

        SingleNoteDetail a = open(uuid);
        waitFor(() -> shown(a.findViewById(R.id.img_PDF)));
        // Quinn is not the author, so the edit and delete actions stay hidden.
        assertFalse(shown(a.findViewById(R.id.ll_action)));
        a.findViewById(R.id.img_PDF).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_request_btn).performClick();
        waitFor(() -> server.docRequests().size() == 1);
        // The request goes to the note's author as receiver.
        assertEquals(pat.uuid, server.docRequests().get(0).receiverUuid);
        // after the reload the note's request is pending: the sheet only says so
        waitFor(() -> {
            // Each poll resets the shadow dialogs and reopens the sheet, so getLatestDialog
            // returns the newest sheet rather than the one from the first tap. The label turns to
            // Sent only once the note has reloaded with its request pending.
            ShadowDialog.reset();
            a.findViewById(R.id.img_PDF).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && "Sent".equals(((TextView) d.findViewById(R.id.tv_request_btn)).getText().toString());
        });
        // While the request is pending, a tap on the PDF starts no activity.
        assertNull(nextStarted());

        post(patToken, "api/accept-reject-request", "request_uuid", server.docRequests().get(0).uuid, "status", "true");
        // A fresh screen loads the note after acceptance, so the PDF tap now opens the file.
        SingleNoteDetail b = open(uuid);
        waitFor(() -> shown(b.findViewById(R.id.img_PDF)));
        b.findViewById(R.id.img_PDF).performClick();
        Intent doc = nextStarted();
        assertEquals(DocViewActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals(server.notes().get(0).files.get(0).url, doc.getStringExtra("url"));
    }
}
