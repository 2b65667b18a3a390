package com.nornetec.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.profileScreen.DocRequests;

import org.junit.Test;

import stubserver.Records;

/** Document Requests: the author accepts; the requester then opens the note's files. */
public class DocRequestsTest extends PeopleTest {

    private View firstRow(DocRequests screen) {
        RecyclerView rv = screen.findViewById(R.id.rv_list);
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
        View mine = firstRow(fromMore(R.id.ll_DocRequests));
        assertEquals("Pat", text(mine, R.id.tv_Name));
        assertFalse(shown(mine.findViewById(R.id.ll_Logout)));
        mine.findViewById(R.id.img_gDrive).performClick();
        assertEquals("The request has not been accepted yet", lastToast());
        assertNull(nextStarted());

        logIn(pat);
        DocRequests requests = fromMore(R.id.ll_DocRequests);
        View theirs = firstRow(requests);
        assertEquals("Quinn", text(theirs, R.id.tv_Name));
        assertEquals("Optics", text(theirs, R.id.tv_postTitle));
        assertTrue(shown(theirs.findViewById(R.id.ll_Logout)));
        theirs.findViewById(R.id.ll_Logout).performClick();
        waitFor(() -> server.docRequests().get(0).accepted);

        logIn(quinn);
        View granted = firstRow(fromMore(R.id.ll_DocRequests));
        granted.findViewById(R.id.img_gDrive).performClick();
        Intent drive = nextStarted();
        assertEquals(Intent.ACTION_VIEW, drive.getAction());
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
        firstRow(requests).findViewById(R.id.ll_Cancel).performClick();
        waitFor(() -> server.docRequests().isEmpty());
        RecyclerView rv = requests.findViewById(R.id.rv_list);
        waitFor(() -> shown(requests.findViewById(R.id.tv_noRecordFound)));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void requestsPageOneAtATimeAndAFailedPageIsAskedForAgain() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        post(server.login(pat.email, PASSWORD), "api/upload-notes", "user_uuid", pat.uuid, "subject_uuid", "subject-physics",
                "title", "Optics", "description", "Lenses", "link_files", "", "drive_url", "https://drive.example/optics");
        for (int i = 0; i < 12; i++) {
            Records.User p = seedProfessor("prof" + (char) ('a' + i) + "@x.com");
            post(server.login(p.email, PASSWORD), "api/req-for-document", "user_uuid", p.uuid, "note_uuid", server.notes().get(0).uuid);
        }
        logIn(pat);
        DocRequests requests = fromMore(R.id.ll_DocRequests);
        pagesOneAtATimeAndAgainAfterAFailure(requests.getWindow().getDecorView(), "api/my-doc-req-list", 12);
    }
}
