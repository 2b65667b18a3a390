/*
 * Robolectric tests of the DocRequests screen, opened from the More tab. Notes and document
 * requests are posted through the API with tokens from server.login, and then the app is logged in
 * as the requester or as the author in turn, so the same list shows each side of one request. The
 * tests check that the requester waits while the author accepts or rejects, and that opening the
 * drive link only works after acceptance. They also check that a reused row drops a picture from
 * an earlier bind, and that the list is paged through api/my-doc-req-list.
 */
package com.nornetec.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.messageAndRequest.DocRequestAdapter;
import com.nornetec.profileScreen.DocRequests;

import org.junit.Test;

import stubserver.Records;

/** Document Requests: the author accepts; the requester then opens the note's files. */
public class DocRequestsTest extends PeopleTest {

    private View firstRow(DocRequests screen) {
        RecyclerView rv = screen.findViewById(R.id.rv_list);
        // The tests that use firstRow create exactly one request, so waiting for a count of one
        // also waits for the first load.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        return row(rv, 0);
    }

    @Test
    public void authorAcceptsAndTheRequesterOpensTheFiles() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        Records.User quinn = seedProfessor("quinn@x.com");
        post(server.login(pat.email, PASSWORD), "api/upload-notes", "user_uuid", pat.uuid, "subject_uuid", "subject-physics",
                "title", "Optics", "description", "Lenses", "link_files", "", "drive_url", "https://drive.example/optics");
        String noteUuid = server.notes().get(0).uuid;
        post(server.login(quinn.email, PASSWORD), "api/req-for-document", "user_uuid", quinn.uuid, "note_uuid", noteUuid);

        logIn(quinn);
        // On the requester's side the row names the author, Pat, and has no ll_Logout, which on
        // the author's side accepts the request.
        View mine = firstRow(fromMore(R.id.ll_DocRequests));
        assertEquals("Pat", text(mine, R.id.tv_Name));
        assertFalse(shown(mine.findViewById(R.id.ll_Logout)));
        mine.findViewById(R.id.img_gDrive).performClick();
        // A tap on the drive icon before acceptance gives this toast and starts nothing.
        assertEquals("The request has not been accepted yet", lastToast());
        assertNull(nextStarted());

        logIn(pat);
        DocRequests requests = fromMore(R.id.ll_DocRequests);
        View theirs = firstRow(requests);
        assertEquals("Quinn", text(theirs, R.id.tv_Name));
        assertEquals("Optics", text(theirs, R.id.tv_postTitle));
        assertTrue(shown(theirs.findViewById(R.id.ll_Logout)));
        theirs.findViewById(R.id.ll_Logout).performClick();
        // ll_Logout on the author's row accepts; the wait ends when the server marks the request
        // accepted.
        waitFor(() -> server.docRequests().get(0).accepted);

        logIn(quinn);
        View granted = firstRow(fromMore(R.id.ll_DocRequests));
        granted.findViewById(R.id.img_gDrive).performClick();
        Intent drive = nextStarted();
        assertEquals(Intent.ACTION_VIEW, drive.getAction());
        // Once the request is granted, the drive icon starts an ACTION_VIEW intent whose data is
        // the note's drive_url.
        assertEquals("https://drive.example/optics", drive.getDataString());
    }

    @Test
    public void authorRejectsAndTheRequestIsGone() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        Records.User quinn = seedProfessor("quinn@x.com");
        post(server.login(pat.email, PASSWORD), "api/upload-notes", "user_uuid", pat.uuid, "subject_uuid", "subject-physics",
                "title", "Optics", "description", "Lenses", "link_files", "", "drive_url", "https://drive.example/optics");
        post(server.login(quinn.email, PASSWORD), "api/req-for-document", "user_uuid", quinn.uuid, "note_uuid", server.notes().get(0).uuid);
        logIn(pat);
        DocRequests requests = fromMore(R.id.ll_DocRequests);
        // ll_Cancel rejects; the server deletes the request, the list empties and the no-record
        // text shows.
        firstRow(requests).findViewById(R.id.ll_Cancel).performClick();
        waitFor(() -> server.docRequests().isEmpty());
        RecyclerView rv = requests.findViewById(R.id.rv_list);
        waitFor(() -> shown(requests.findViewById(R.id.tv_noRecordFound)));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void aReusedRowOfARequesterWithoutPictureShowsTheGreyIcon() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        Records.User quinn = seedProfessor("quinn@x.com");
        Records.User rex = seedProfessor("rex@x.com");
        rex.image = "";   // Rex has no picture
        post(server.login(pat.email, PASSWORD), "api/upload-notes", "user_uuid", pat.uuid, "subject_uuid", "subject-physics",
                "title", "Optics", "description", "Lenses", "link_files", "", "drive_url", "https://drive.example/optics");
        String noteUuid = server.notes().get(0).uuid;
        post(server.login(quinn.email, PASSWORD), "api/req-for-document", "user_uuid", quinn.uuid, "note_uuid", noteUuid);
        post(server.login(rex.email, PASSWORD), "api/req-for-document", "user_uuid", rex.uuid, "note_uuid", noteUuid);
        logIn(pat);
        RecyclerView rv = fromMore(R.id.ll_DocRequests).findViewById(R.id.rv_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        DocRequestAdapter adapter = (DocRequestAdapter) rv.getAdapter();
        // A holder is created and bound by hand so that one row view can be bound twice, as the
        // RecyclerView does when it recycles a row.
        DocRequestAdapter.ViewHolder row = adapter.onCreateViewHolder(rv, 0);
        ImageView picture = row.itemView.findViewById(R.id.img_user_professor);
        // Drawables loaded from the same resource share a ConstantState, so comparing it tells
        // whether the grey icon is shown.
        Drawable.ConstantState grey = context().getDrawable(R.drawable.ic_user_grey).getConstantState();
        // bindTo binds the holder to Quinn's request and returns its position, which the test then
        // uses as a list position.
        int quinnAt = bindTo(adapter, row, R.id.tv_Name, "Quinn");
        // The wait lasts until Quinn's picture has arrived as a bitmap that is not the grey icon.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && picture.getDrawable().getConstantState() != grey);

        // With two requests at positions 0 and 1, 1 - quinnAt is Rex's position; for example,
        // Quinn at 0 gives Rex at 1.
        adapter.onBindViewHolder(row, 1 - quinnAt);   // the row is reused for Rex's request
        assertEquals("Rex", text(row.itemView, R.id.tv_Name));
        // The pause lets any late picture load reach the view, so the check catches a stale image
        // that lands after the bind.
        idleFor(200);
        assertEquals(grey, picture.getDrawable().getConstantState());
    }

    @Test
    public void requestsPageOneAtATimeAndAFailedPageIsAskedForAgain() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        post(server.login(pat.email, PASSWORD), "api/upload-notes", "user_uuid", pat.uuid, "subject_uuid", "subject-physics",
                "title", "Optics", "description", "Lenses", "link_files", "", "drive_url", "https://drive.example/optics");
        // Twelve professors, profa to profl, each request the one note, giving twelve requests.
        for (int i = 0; i < 12; i++) {
            Records.User p = seedProfessor("prof" + (char) ('a' + i) + "@x.com");
            post(server.login(p.email, PASSWORD), "api/req-for-document", "user_uuid", p.uuid, "note_uuid", server.notes().get(0).uuid);
        }
        logIn(pat);
        DocRequests requests = fromMore(R.id.ll_DocRequests);
        // The shared paging check runs on the screen's whole view tree against the endpoint, with
        // twelve items in all.
        pagesOneAtATimeAndAgainAfterAFailure(requests.getWindow().getDecorView(), "api/my-doc-req-list", 12);
    }
}
