/*
 * Sends one query carrying every kind of attachment, opens the professor's Q&A tab, and clicks
 * each icon of the row in turn, checking which viewer starts and with what extras; the avatar
 * click, checked last, must start the student's profile with uuid, name, city and the row
 * position.
 */
package com.nornetec.QAScreen;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nornetec.R;
import com.nornetec.homeScreen.DocViewActivity;
import com.nornetec.homeScreen.ImageFinalZommWithThumb;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.myNotesScreen.YoutubeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.Records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A row's attachments open their viewers, and the avatar opens the author's profile. */
public class QaAttachmentsTest extends QaTest {

    @Test
    public void rowIconsOpenTheirViewersAndTheAvatarOpensTheProfile() {
        Records.User st = seedStudent("ann@x.com"), prof = seedProfessor("bob@x.com");
        // A YouTube link, a Drive link and one image, pdf and audio file each, so the row has
        // something behind each icon.
        ask(logIn(st), st, prof, "Optics", "https://youtu.be/abcdefghijk", "https://drive.example/f/1",
                "image_files[]/a.jpg", "pdf_files[]/b.pdf", "audio_files[]/c.mp3");
        Records.Query q = server.queries().get(0);
        String image = null, pdf = null;
        // The server's stored urls for the image and the pdf are what the viewers must be handed,
        // so they are read back rather than assumed.
        for (Records.NoteFile f : q.files) {
            image = f.kind.equals("image") ? f.url : image;
            pdf = f.kind.equals("pdf") ? f.url : pdf;
        }
        logIn(prof);
        AppCompatActivity a = openQaTab(true);
        waitFor(() -> rows(a) == 1);
        View row = row(a, 0);

        String large = image;
        row.findViewById(R.id.img_Image).performClick();
        // Each click starts one activity, taken in order with getNextStartedActivity.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageFinalZommWithThumb.class.getName(), i.getComponent().getClassName());
        assertEquals(Collections.singletonList(large), i.getStringArrayListExtra("imageListLarge"));
        row.findViewById(R.id.img_PDF).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(DocViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(pdf, i.getStringExtra("url"));
        row.findViewById(R.id.img_youtube).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(YoutubeView.class.getName(), i.getComponent().getClassName());
        // The viewer gets the id from the short youtu.be link's path, not the whole link.
        assertEquals("abcdefghijk", i.getStringExtra("videoID"));
        row.findViewById(R.id.img_gDrive).performClick();
        i = shadowOf(a).getNextStartedActivity();
        // The Drive link goes out as a plain view intent for any app to handle.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://drive.example/f/1", i.getDataString());
        row.findViewById(R.id.img_Audio).performClick();
        BottomSheetDialog audio = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertNotNull(audio.findViewById(R.id.play));
        audio.findViewById(R.id.img_close).performClick();

        row.findViewById(R.id.img_User).performClick();
        Intent[] profile = new Intent[1];
        // The profile start is polled, not read at once, and started picks out the ViewProfile
        // intent among any others.
        waitFor(() -> (profile[0] = started(a, ViewProfile.class)) != null);
        i = profile[0];
        assertEquals(st.uuid, i.getStringExtra("uuid"));
        assertEquals("Ann", i.getStringExtra("name"));
        assertEquals("Ahmedabad", i.getStringExtra("city"));
        // Position goes as a string: the row's index, here 0.
        assertEquals("0", i.getStringExtra("position"));
    }
}
