/*
 * Seeds notes on the stub server, opens the home feed under the student or professor menu and
 * reads cards from rv_list. It checks paid and free text, search, the role filter, rebinding of a
 * reused card, profile and report results, and the request flow for another professor's files.
 * Uploads use tokens from server.login, while logIn sets the user the app runs as. Feed sizes are
 * awaited because the feed loads asynchronously. card() lays the feed out in a tall box so that
 * findViewByPosition can return rows.
 */
package com.nornetec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nornetec.R;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.homeScreen.DocViewActivity;
import com.nornetec.homeScreen.HomeFragment;
import com.nornetec.homeScreen.RegularPostAdapter;
import com.nornetec.homeScreen.ViewProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.Records;

/** The home feed, its banners and moderator posts, filter, search, cards and attachment rules. */
public class HomeFeedTest extends HomeTest {

    private RecyclerView feed(Activity a) {
        return a.findViewById(R.id.rv_list);
    }

    /**
     * The 20000-pixel height leaves room for every row in these small feeds.
     */
    private View card(Activity a, int i) {
        RecyclerView rv = feed(a);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private Activity studentHome() {
        return Robolectric.buildActivity(StudentBottomMenu.class).setup().get();
    }

    /**
     * Before the purchase the card hides llPaid, and the PDF icon gives a toast and opens nothing.
     * After buyPhysics, a newly built home shows llPaid, hides the free description and opens
     * DocViewActivity with the stored file URL.
     */
    @Test
    public void studentSeesPaidTextAndFilesOnlyAfterBuyingTheSubject() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        uploadNote(server.login(pat.email, PASSWORD), pat.uuid, "Optics", "Lenses and mirrors in depth", "", pdfFile(2));
        Records.User ann = seedStudent("ann@x.com");
        String token = logIn(ann);

        Activity a = studentHome();
        waitFor(() -> feed(a).getAdapter().getItemCount() == 1);
        View c = card(a, 0);
        assertEquals("Optics", ((TextView) c.findViewById(R.id.tv_Title)).getText().toString());
        assertFalse(shown(c.findViewById(R.id.llPaid)));
        c.findViewById(R.id.img_PDF).performClick();
        assertEquals("You Need Subscription", lastToast());
        assertNull(nextStarted());
        // banners and moderator posts come from the server's reference data
        waitFor(() -> ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter() != null);
        assertTrue(((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_moderator)).getAdapter() != null
                && ((RecyclerView) a.findViewById(R.id.rv_moderator)).getAdapter().getItemCount() > 0);

        buyPhysics(token, ann.uuid);
        // A new home is built after the purchase so that the feed is fetched again.
        Activity b = studentHome();
        waitFor(() -> feed(b).getAdapter().getItemCount() == 1);
        View paid = card(b, 0);
        assertTrue(shown(paid.findViewById(R.id.llPaid)));
        assertFalse(shown(paid.findViewById(R.id.tv_Description_Free)));
        paid.findViewById(R.id.img_PDF).performClick();
        Intent doc = nextStarted();
        assertEquals(DocViewActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals(server.notes().get(0).files.get(0).url, doc.getStringExtra("url"));
    }

    /**
     * A student with no purchased subject can still open the filter sheet, and its first subject
     * option stays hidden.
     */
    @Test
    public void aStudentWithoutSubjectsStillOpensTheFilter() {
        logIn(seedStudent("ann@x.com"));
        Activity a = studentHome();
        a.findViewById(R.id.ll_filter).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cbStudent) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown(ShadowDialog.getLatestDialog().findViewById(R.id.rbSub1)));
    }

    /**
     * Two notes are made: one in chemistry, by a student who bought chemistry, and one in physics.
     * The viewing student buys physics only. Searching "Acids" binds card 0 to the chemistry note,
     * which must drop the paid section it showed for physics.
     */
    @Test
    public void aReboundCardKeepsNoPaidTextOfAnotherSubject() throws Exception {
        Records.User cal = seedStudent("cal@x.com");
        String calToken = server.login(cal.email, PASSWORD);
        post(calToken, "api/purchase-package", "package_uuid", "package-chemistry", "user_uuid", cal.uuid,
                "subject_uuid", "subject-chemistry", "duration_in_days", "90", "payment_id", "pay_2",
                "price", "449", "payment_status", "SUCCESS");
        // The inherited subject field decides which subject the next uploadNote files the note
        // under.
        subject = "subject-chemistry";
        uploadNote(calToken, cal.uuid, "Acids", "Acids and bases in full", "", null);
        Records.User pat = seedProfessor("pat@x.com");
        subject = "subject-physics";
        uploadNote(server.login(pat.email, PASSWORD), pat.uuid, "Optics", "Lenses", "", null);
        Records.User ann = seedStudent("ann@x.com");
        buyPhysics(logIn(ann), ann.uuid);

        Activity a = studentHome();
        waitFor(() -> feed(a).getAdapter().getItemCount() == 2);
        assertTrue(shown(card(a, 0).findViewById(R.id.llPaid)));
        ((EditText) a.findViewById(R.id.et_search)).setText("Acids");
        waitFor(() -> feed(a).getAdapter().getItemCount() == 1);
        View c = card(a, 0);
        assertEquals("Acids", ((TextView) c.findViewById(R.id.tv_Title)).getText().toString());
        assertFalse(shown(c.findViewById(R.id.llPaid)));
        assertTrue(shown(c.findViewById(R.id.tv_Description_Free)));
    }

    /**
     * Builds its own view holder and binds it first to the note with a photo and a drive link,
     * then to the note with neither. A reused card must show the grey icon and hide the drive
     * icon.
     */
    @Test
    public void aReusedCardOfANoteWithoutAuthorPhotoOrDriveShowsTheGreyIconAndNoDrive() throws Exception {
        Records.User pat = seedProfessor("pat@x.com"), rex = seedProfessor("rex@x.com");
        rex.image = "";   // Rex has no photo
        uploadNote(server.login(rex.email, PASSWORD), rex.uuid, "Waves", "Sound", "https://drive.example/waves", null);
        server.notes().get(0).driveUrl = "";   // Rex's note has an empty drive URL
        uploadNote(server.login(pat.email, PASSWORD), pat.uuid, "Optics", "Lenses", "https://drive.example/optics", null);
        logIn(seedStudent("ann@x.com"));
        Activity a = studentHome();
        waitFor(() -> feed(a).getAdapter().getItemCount() == 2);
        RegularPostAdapter adapter = (RegularPostAdapter) feed(a).getAdapter();
        RegularPostAdapter.MyViewHolder card = adapter.onCreateViewHolder(feed(a), 0);
        ImageView photo = card.itemView.findViewById(R.id.img_user_regular_post);
        // bindTo returns the position it bound, the one whose title is "Optics". With two notes, 1
        // - patAt is the other position, for example 1 when patAt is 0.
        int patAt = bindTo(adapter, card, R.id.tv_Title, "Optics");
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && !grey(photo));
        assertTrue(shown(card.itemView.findViewById(R.id.img_gdrive)));

        adapter.onBindViewHolder(card, 1 - patAt);   // the card is reused for Rex's note
        assertFalse(shown(card.itemView.findViewById(R.id.img_gdrive)));
        // Waits 200 ms so that any image load still running for the earlier note has had time to
        // finish before the grey check.
        idleFor(200);
        assertTrue(grey(photo));
    }

    /**
     * A student can post here only after buying physics. Search then narrows the feed to the
     * matching title, clearing it restores both notes, and the student-only filter leaves just the
     * student's note.
     */
    @Test
    public void searchAndRoleFilterNarrowTheFeed() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        uploadNote(server.login(pat.email, PASSWORD), pat.uuid, "Optics", "Lenses", "", null);
        Records.User sam = seedStudent("sam@x.com");
        String samToken = server.login(sam.email, PASSWORD);
        buyPhysics(samToken, sam.uuid);
        uploadNote(samToken, sam.uuid, "Mechanics", "Newton's laws", "", null);
        logIn(seedProfessor("quinn@x.com"));

        Activity a = Robolectric.buildActivity(ProfessorBottomMenu.class).setup().get();
        waitFor(() -> feed(a).getAdapter().getItemCount() == 2);
        ((EditText) a.findViewById(R.id.et_search)).setText("Opti");
        waitFor(() -> feed(a).getAdapter().getItemCount() == 1);
        assertEquals("Optics", ((TextView) card(a, 0).findViewById(R.id.tv_Title)).getText().toString());
        ((EditText) a.findViewById(R.id.et_search)).setText("");
        waitFor(() -> feed(a).getAdapter().getItemCount() == 2);

        a.findViewById(R.id.ll_filter).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cbStudent).performClick();
        sheet.findViewById(R.id.ll_Submit).performClick();
        waitFor(() -> feed(a).getAdapter().getItemCount() == 1);
        assertEquals("Mechanics", ((TextView) card(a, 0).findViewById(R.id.tv_Title)).getText().toString());
    }

    /**
     * Tapping the author opens ViewProfile with the author's uuid and the card's index as the
     * string "0". The report icon opens a sheet with the reason group rg.
     */
    @Test
    public void authorOpensProfileAndReviewResultReloads() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        uploadNote(server.login(pat.email, PASSWORD), pat.uuid, "Optics", "Lenses", "", null);
        logIn(seedStudent("ann@x.com"));
        Activity a = studentHome();
        waitFor(() -> feed(a).getAdapter().getItemCount() == 1);
        card(a, 0).findViewById(R.id.ll_ViewProfile).performClick();
        Intent profile = nextStarted();
        assertEquals(ViewProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(pat.uuid, profile.getStringExtra("uuid"));
        assertEquals("0", profile.getStringExtra("position"));

        card(a, 0).findViewById(R.id.img_report).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rg) != null);

        // ViewProfile answers "-1" after a review: the feed reloads instead of removing row -1
        HomeFragment home = (HomeFragment) ((StudentBottomMenu) a).getSupportFragmentManager().findFragmentById(R.id.container);
        // Request code 1000 is the one the fragment handles for both results.
        home.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("position", "-1"));
        waitFor(() -> feed(a).getAdapter().getItemCount() == 1);
        // a report answers the card's position: that card goes
        home.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("position", "0"));
        assertEquals(0, feed(a).getAdapter().getItemCount());
    }

    /**
     * A second professor taps the first professor's PDF, and a content-request sheet appears.
     * Sending it records a request from the second professor, and later taps show the status title
     * and open nothing. After the owner accepts, the PDF opens.
     */
    @Test
    public void professorRequestsAnotherProfessorsFilesThenOpensThemOnceGranted() throws Exception {
        Records.User pat = seedProfessor("pat@x.com");
        String patToken = server.login(pat.email, PASSWORD);
        File pdf = pdfFile(1);
        uploadNote(patToken, pat.uuid, "Optics", "Lenses", "", pdf);
        Records.User quinn = seedProfessor("quinn@x.com");
        logIn(quinn);

        Activity a = Robolectric.buildActivity(ProfessorBottomMenu.class).setup().get();
        waitFor(() -> feed(a).getAdapter().getItemCount() == 1);
        card(a, 0).findViewById(R.id.img_PDF).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Want To Make A Content Request?", ((TextView) sheet.findViewById(R.id.request_tv)).getText().toString());
        sheet.findViewById(R.id.ll_request_btn).performClick();
        waitFor(() -> server.docRequests().size() == 1);
        assertEquals(quinn.uuid, server.docRequests().get(0).senderUuid);
        waitFor(() -> "Document Request Status".equals(requestTitleAfterTap(a)));
        assertNull(nextStarted());

        // The owner accepts with status "true"; setting the search text afterwards makes the feed
        // fetch again.
        post(patToken, "api/accept-reject-request", "request_uuid", server.docRequests().get(0).uuid, "status", "true");
        ((EditText) a.findViewById(R.id.et_search)).setText("Optics");
        // The tap is repeated until DocViewActivity starts, since the refreshed access arrives
        // asynchronously.
        waitFor(() -> {
            card(a, 0).findViewById(R.id.img_PDF).performClick();
            Intent next = nextStarted();
            return next != null && DocViewActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /**
     * Resets ShadowDialog first, so a dialog is returned only if this tap opened one; otherwise
     * the result is null.
     */
    private String requestTitleAfterTap(Activity a) {
        ShadowDialog.reset();
        card(a, 0).findViewById(R.id.img_PDF).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.request_tv)).getText().toString();
    }
}
