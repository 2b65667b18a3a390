/*
 * Exercises My Connection's pager and the two request lists: the Request fragment inside My
 * Connection and the standalone Requests screen. Requests are made through the API calls the app
 * uses, so each list loads from server state. Outcomes are checked in the server's chat-request
 * and notification records and in the users' Firestore friends arrays. The paging test swaps the
 * network hook so it fails or holds page requests, then sets it back to null.
 */
package com.nornetec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nornetec.MyCommunication.Communicate;
import com.nornetec.MyCommunication.MyConnection;
import com.nornetec.R;
import com.nornetec.messageAndRequest.Requests;
import com.nornetec.messageAndRequest.RequestsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import stubserver.Records;

/** My Connection's tabs and the friend requests (accept, reject, resend). */
public class ConnectionsTest extends ChatTestBase {

    /**
     * The type extra is optional; null leaves it out so the default tab opens.
     */
    private MyConnection openMyConnection(String type) {
        Intent i = new Intent(context(), MyConnection.class);
        if (type != null) i.putExtra("type", type);
        return Robolectric.buildActivity(MyConnection.class, i).setup().get();
    }

    @Test
    public void typeExtraOpensTheCommunicateTab() {
        logIn(seedStudent("ann@x.com"));
        MyConnection a = openMyConnection("requests");
        ViewPager pager = a.findViewById(R.id.myConnection_viewPager);
        TabLayout tabs = a.findViewById(R.id.myConnection_tabLayout);
        // The type "requests" selects index 1, and the tab strip follows the pager.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Communicate", tabs.getTabAt(1).getText());
        // Without the extra, the pager starts on its first page.
        assertEquals(0, ((ViewPager) openMyConnection(null).findViewById(R.id.myConnection_viewPager)).getCurrentItem());
    }

    @Test
    public void acceptMakesFriendsInFirestoreAndMovesToCommunicate() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        // Bob asks Ann, so Ann's list shows an incoming row with REJECT and ACCEPT.
        requestConnection(bob, ann);
        logIn(ann);
        MyConnection a = openMyConnection(null);
        waitFor(() -> shownTexts(layout(a)).contains("Bob"));
        assertTrue(shownTexts(layout(a)).containsAll(java.util.Arrays.asList("REJECT", "ACCEPT")));

        // On an incoming row, ll_Logout is the view labelled ACCEPT.
        a.findViewById(R.id.ll_Logout).performClick();
        // The wait covers both the server's acceptance and Bob's Firestore document gaining
        // friends, because the two writes finish separately.
        waitFor(() -> server.chatRequests().get(0).accepted && friendsOf(bob) != null);
        String pair = pairId(ann.uuid, bob.uuid);
        // Each side gets exactly one entry, the shared pair id.
        assertEquals(Collections.singletonList(pair), friendsOf(ann));
        assertEquals(Collections.singletonList(pair), friendsOf(bob));
        assertEquals("Request accepted.", lastToast());
        // the pager shows Communicate, which now lists Bob
        assertEquals(1, ((ViewPager) a.findViewById(R.id.myConnection_viewPager)).getCurrentItem());
        // Finds the Communicate fragment among the pager's fragments.
        Communicate chats = (Communicate) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Communicate).findFirst().get();
        // The activity is laid out on each poll so the fragment's rows are measured before their
        // texts are read.
        waitFor(() -> { layout(a); return shownTexts(chats.getView()).contains("Bob"); });
    }

    @Test
    public void rejectRemovesTheRequestWithoutFriendship() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        requestConnection(bob, ann);
        logIn(ann);
        MyConnection a = openMyConnection(null);
        waitFor(() -> shownTexts(layout(a)).contains("Bob"));
        // On an incoming row, ll_Cancel rejects.
        a.findViewById(R.id.ll_Cancel).performClick();
        // Rejecting deletes the request record rather than flagging it.
        waitFor(() -> server.chatRequests().isEmpty());
        View requests = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.nornetec.MyCommunication.Request).findFirst().get().getView();
        // The empty-state text appears once the only request is gone.
        waitFor(() -> requests.findViewById(R.id.tv_noRecordFound).getVisibility() == View.VISIBLE);
        // Gives any late Firestore write time to land before friendsOf is read.
        idleFor(200);
        // friendsOf returns null when the document has no friends field, so no friendship was
        // written.
        assertNull(friendsOf(ann));
        assertFalse(shownTexts(layout(a)).contains("Bob"));
    }

    @Test
    public void resendRemindsTheReceiver() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        // Ann asks Bob, so Ann sees an outgoing row with CANCEL and RESEND.
        requestConnection(ann, bob);
        logIn(ann);
        MyConnection a = openMyConnection(null);
        waitFor(() -> shownTexts(layout(a)).containsAll(java.util.Arrays.asList("Bob", "CANCEL", "RESEND")));
        // On an outgoing row, ll_Logout resends.
        a.findViewById(R.id.ll_Logout).performClick();
        // Bob then has two notices: the original request and the reminder.
        waitFor(() -> server.notifications(bob.uuid).size() == 2);
        assertEquals("friend_request", server.notifications(bob.uuid).get(0).type);
        // Resending adds no request record and does not accept the request.
        assertEquals(1, server.chatRequests().size());
        assertFalse(server.chatRequests().get(0).accepted);
    }

    /** The Requests screen (title "Friends & Requests"): a rejected request makes no Firestore friendship. */
    @Test
    public void requestsScreenRejectMakesNoFriendship() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        requestConnection(bob, ann);
        logIn(ann);
        Requests a = Robolectric.buildActivity(Requests.class).setup().get();
        waitFor(() -> shownTexts(layout(a)).contains("Bob"));
        assertTrue(shownTexts(layout(a)).contains("Friends & Requests"));
        a.findViewById(R.id.ll_Cancel).performClick();
        waitFor(() -> server.chatRequests().isEmpty());
        // Idling first means a late Firestore write would show up in the null checks.
        idleFor(300);
        assertNull(friendsOf(ann));
        assertNull(friendsOf(bob));
    }

    @Test
    public void aReusedRequestRowShowsItsOwnActionsAndPicture() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        Records.User cat = seedProfessor("cat@x.com");
        // A blank image makes Cat's row fall back to the grey placeholder.
        cat.image = "";   // Cat has no picture
        requestConnection(ann, bob);
        // There is one outgoing request (Ann to Bob) and one incoming request (Cat to Ann), so the
        // two rows have different actions.
        requestConnection(cat, ann);
        logIn(ann);
        Requests a = Robolectric.buildActivity(Requests.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        RequestsAdapter adapter = (RequestsAdapter) list.getAdapter();
        // A holder built by hand is bound directly, so one view is reused across both positions.
        RequestsAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        ImageView picture = row.itemView.findViewById(R.id.img_user_professor);
        Drawable.ConstantState grey = context().getDrawable(R.drawable.ic_user_grey).getConstantState();
        int sent = bindTo(adapter, row, R.id.tv_Name, "Bob");
        // Waits until Bob's picture has loaded, seen as a drawable whose constant state is not the
        // grey placeholder's.
        waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getConstantState() != grey);
        assertEquals("RESEND", text(row.itemView, R.id.tv_Logout));

        // With two items, 1 - sent picks the other position, for example 0 gives 1.
        adapter.onBindViewHolder(row, 1 - sent);   // the row is reused for Cat's request to Ann
        assertEquals("Cat", text(row.itemView, R.id.tv_Name));
        assertEquals("REJECT", text(row.itemView, R.id.tv_reject_request));
        assertEquals("ACCEPT", text(row.itemView, R.id.tv_Logout));
        // Idling lets any late load of Bob's picture arrive. The reused row must still show Cat's
        // placeholder.
        idleFor(200);
        assertEquals(grey, picture.getDrawable().getConstantState());
    }

    @Test
    public void aFailedOrRepeatedPageLoadSkipsNoPage() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        // Twelve requests make a full first page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) {
            requestConnection(seedProfessor("prof" + i + "@x.com"), ann);
        }
        logIn(ann);
        Requests requests = Robolectric.buildActivity(Requests.class).setup().get();
        pagesLoseNothing(requests.getWindow().getDecorView());
        MyConnection a = openMyConnection(null);
        // The same checks run on the Requests screen and on My Connection's Request fragment,
        // since both hold rv_list.
        pagesLoseNothing(a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.nornetec.MyCommunication.Request).findFirst().get().getView());
    }

    /** Page 2 fails; then, while it is on its way again, the user reaches the bottom once more. */
    private void pagesLoseNothing(View screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // The first page holds 10 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Reset so the toast wait sees only the failure toast.
        ShadowToast.reset();
        List<String> pages = new CopyOnWriteArrayList<>();
        // Every request now fails with an IOException and is logged as "failed".
        network = chain -> {
            pages.add("failed");
            throw new IOException("offline");
        };
        scrollToBottom(screen);
        waitFor(() -> "something went wrong...".equals(lastToast()));
        idleFor(200);
        // The progress bar is hidden again after the failure.
        assertFalse(shown(screen.findViewById(R.id.progressBar)));
        assertEquals(List.of("failed"), pages);   // asked once, not again on its own

        pages.clear();
        // The latch holds the retried request on the network thread until the test releases it.
        CountDownLatch held = new CountDownLatch(1);
        network = chain -> {
            okhttp3.FormBody form = (okhttp3.FormBody) chain.request().body();
            // Records the form's page field, so pages lists the page numbers that were asked for.
            for (int i = 0; i < form.size(); i++) if (form.name(i).equals("page")) pages.add(form.value(i));
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        };
        scrollToBottom(screen);
        waitFor(() -> pages.size() == 1);
        // The list reaches the bottom again while page 2 is still in flight; this must not send
        // another request.
        scrollToBottom(screen);
        idleFor(200);
        held.countDown();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        idleFor(200);
        // Page 2 was asked for once, neither repeated nor skipped past.
        assertEquals(List.of("2"), pages);
        // Restores normal network traffic for any later use.
        network = null;
    }

    /** Scrolls the list, as laid out in its window, to its very bottom. */
    private static void scrollToBottom(View screen) {
        // Idling first lets pending layout and binding finish, so the measured heights are
        // current.
        ShadowLooper.idleMainLooper();
        NestedScrollView scroll = screen.findViewById(R.id.scrollView);
        // Scrolling to the top first makes the move to the bottom a real scroll change, even when
        // the view already sat at the bottom.
        scroll.scrollTo(0, 0);
        // The bottom offset is content height minus viewport height, for example 3000 - 1920 =
        // 1080.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }
}
