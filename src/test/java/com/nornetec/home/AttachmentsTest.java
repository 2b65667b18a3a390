/*
 * Opens each viewer that a note's attachments lead to: the PDF activity, the image pager with its
 * thumbnails, the audio sheet, and the YouTube and Drive launches from a note's detail screen.
 * Notes are first placed on the stub server through uploadNote and post with a logged-in token.
 * Their stored file URL or uuid then reaches the viewer as an intent extra, just as the app passes
 * it.
 */
package com.nornetec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;
import com.nornetec.R;
import com.nornetec.homeScreen.DocViewActivity;
import com.nornetec.homeScreen.ImageFinalZommWithThumb;
import com.nornetec.homeScreen.SingleNoteDetail;
import com.nornetec.myNotesScreen.YoutubeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Records;

/** The attachment viewers: PDF, images, audio sheet, YouTube and Drive. */
public class AttachmentsTest extends HomeTest {

    /**
     * Each rendered page of PDFView carries a label "Page n / 3", so counting views with that text
     * counts pages.
     */
    @Test
    public void pdfShowsItsRealPages() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        uploadNote(logIn(pat), pat.uuid, "Optics", "Lenses", "", pdfFile(3));
        String url = server.notes().get(0).files.get(0).url;
        DocViewActivity a = Robolectric.buildActivity(DocViewActivity.class,
                new Intent(context(), DocViewActivity.class).putExtra("url", url)).setup().get();
        PDFView pdf = a.findViewById(R.id.pdfView);
        ArrayList<View> pages = new ArrayList<>();
        waitFor(() -> {
            // The list is cleared on every poll; otherwise matches from earlier polls would pile
            // up and pass the count check too early.
            pages.clear();
            pdf.findViewsWithText(pages, " / 3", View.FIND_VIEWS_WITH_TEXT);
            return pages.size() == 3;
        });
        assertEquals("Page 3 / 3", ((TextView) pages.get(2)).getText().toString());
        a.findViewById(R.id.img_close).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * A URL for a file the server does not hold must end in the "URL is invalid" toast.
     */
    @Test
    public void badPdfUrlIsReported() {
        logIn(seedStudent("ann@x.com"));
        Robolectric.buildActivity(DocViewActivity.class,
                new Intent(context(), DocViewActivity.class).putExtra("url", server.baseUrl() + "files/none.pdf")).setup();
        waitFor(() -> "URL is invalid".equals(lastToast()));
    }

    @Test
    public void imagesPageWithTheirThumbnails() {
        // The same three URLs serve as both the large images and the thumbnails.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.baseUrl() + "a.png", server.baseUrl() + "b.png", server.baseUrl() + "c.png"));
        ImageFinalZommWithThumb a = Robolectric.buildActivity(ImageFinalZommWithThumb.class,
                new Intent(context(), ImageFinalZommWithThumb.class).putExtra("productName", "")
                        .putStringArrayListExtra("imageListLarge", urls).putStringArrayListExtra("imageListSmall", urls)).setup().get();
        ViewPager pager = a.findViewById(R.id.vp_large);
        RecyclerView thumbs = a.findViewById(R.id.rv_thumb);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3", ((TextView) a.findViewById(R.id.tv_count)).getText().toString());
        thumbs.measure(0, 0);
        thumbs.layout(0, 0, 1080, 200);
        // Tapping the third thumbnail moves the pager to index 2. The counter is 1-based, so it
        // reads "3/3".
        thumbs.getLayoutManager().findViewByPosition(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", ((TextView) a.findViewById(R.id.tv_count)).getText().toString());
    }

    /**
     * Uploads a note with a drive link and an .mp3 file, then adds a YouTube watch link through
     * api/edit-user-notes, so the detail screen shows all three entry points.
     */
    @Test
    public void noteOpensAudioSheetYoutubeAndDrive() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        String token = logIn(pat);
        uploadNote(token, pat.uuid, "Optics", "Lenses", "https://drive.example/optics", someFile(".mp3"));
        post(token, "api/edit-user-notes", "user_uuid", pat.uuid, "note_uuid", server.notes().get(0).uuid,
                "link_files", "https://www.youtube.com/watch?v=abc123");
        SingleNoteDetail a = Robolectric.buildActivity(SingleNoteDetail.class,
                new Intent(context(), SingleNoteDetail.class).putExtra("uuid", server.notes().get(0).uuid)).setup().get();
        waitFor(() -> shown(a.findViewById(R.id.img_Audio)));

        // The audio icon opens a sheet with a play control, and its close button dismisses it.
        a.findViewById(R.id.img_Audio).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.play) != null);
        sheet.findViewById(R.id.img_close).performClick();
        assertFalse(sheet.isShowing());

        a.findViewById(R.id.img_youtube).performClick();
        Intent yt = nextStarted();
        assertEquals(YoutubeView.class.getName(), yt.getComponent().getClassName());
        // The video id is the value of the v= parameter of the watch URL.
        assertEquals("abc123", yt.getStringExtra("videoID"));

        a.findViewById(R.id.img_drive).performClick();
        Intent drive = nextStarted();
        // Drive links are not handled inside the app; they go out as an ACTION_VIEW intent
        // carrying the stored URL.
        assertEquals(Intent.ACTION_VIEW, drive.getAction());
        assertEquals("https://drive.example/optics", drive.getDataString());
    }

    /**
     * The first fullscreen tap hides the toolbar and asks for landscape; the second tap shows the
     * toolbar again.
     */
    @Test
    public void youtubeViewTogglesFullscreen() {
        YoutubeView a = Robolectric.buildActivity(YoutubeView.class,
                new Intent(context(), YoutubeView.class).putExtra("videoID", "abc123")).setup().get();
        a.findViewById(R.id.ivFullscreen).performClick();
        assertFalse(shown(a.findViewById(R.id.tool)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.findViewById(R.id.ivFullscreen).performClick();
        assertTrue(shown(a.findViewById(R.id.tool)));
    }
}
