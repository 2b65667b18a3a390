/*
 * Opens AddRegularNote with a note_id extra to edit a note uploaded beforehand. It waits for the
 * form to be filled from the server, removes the stored PDF, changes the title and submits the
 * update.
 */
package com.nornetec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornetec.R;
import com.nornetec.homeScreen.AddRegularNote;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Records;

/** Editing a note: the form is filled from the server, a stored file is removed, the update is sent. */
public class EditNoteTest extends HomeTest {

    @Test
    public void fillsTheFormRemovesAStoredFileAndUpdates() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        String token = logIn(pat);
        uploadNote(token, pat.uuid, "Optics", "Lenses", "https://drive.example/x", pdfFile(1));
        String uuid = server.notes().get(0).uuid;

        AddRegularNote a = Robolectric.buildActivity(AddRegularNote.class,
                new Intent(context(), AddRegularNote.class).putExtra("note_id", uuid)).setup().get();
        EditText title = a.findViewById(R.id.et_PostTitle);
        // The form is filled asynchronously, so the test waits for the stored title.
        waitFor(() -> "Optics".equals(title.getText().toString()));
        assertEquals("Update Note", ((TextView) a.findViewById(R.id.tv_btn)).getText().toString());
        assertEquals("https://drive.example/x", ((EditText) a.findViewById(R.id.et_gDriveLink)).getText().toString());
        // In edit mode the subject cannot be changed.
        assertFalse(a.findViewById(R.id.sp_Subject).isEnabled());

        RecyclerView pdfs = a.findViewById(R.id.rv_PDF);
        pdfs.measure(0, 0);
        pdfs.layout(0, 0, 1080, 400);
        View row = pdfs.getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.img_Remove).performClick();
        // Removing a stored file reaches the server at once, before the form is submitted, and
        // only then does the list drop the row.
        waitFor(() -> server.notes().get(0).files.isEmpty());
        waitFor(() -> pdfs.getAdapter().getItemCount() == 0);

        title.setText("Optics, revised");
        a.findViewById(R.id.ll_AddPost).performClick();
        // The new title must reach the server's copy of the note, after which the screen finishes.
        waitFor(() -> "Optics, revised".equals(server.notes().get(0).title));
        waitFor(a::isFinishing);
    }
}
