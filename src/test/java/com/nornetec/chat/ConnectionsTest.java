package com.nornetec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nornetec.MyCommunication.Communicate;
import com.nornetec.MyCommunication.MyConnection;
import com.nornetec.R;
import com.nornetec.messageAndRequest.Requests;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import stubserver.Records;

/** My Connection's tabs and the friend requests (accept, reject, resend). */
public class ConnectionsTest extends ChatTestBase {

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
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Communicate", tabs.getTabAt(1).getText());
        assertEquals(0, ((ViewPager) openMyConnection(null).findViewById(R.id.myConnection_viewPager)).getCurrentItem());
    }

    @Test
    public void acceptMakesFriendsInFirestoreAndMovesToCommunicate() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        requestConnection(bob, ann);
        logIn(ann);
        MyConnection a = openMyConnection(null);
        waitFor(() -> shownTexts(layout(a)).contains("Bob"));
        assertTrue(shownTexts(layout(a)).containsAll(java.util.Arrays.asList("REJECT", "ACCEPT")));

        a.findViewById(R.id.ll_Logout).performClick();
        waitFor(() -> server.chatRequests().get(0).accepted && friendsOf(bob) != null);
        String pair = pairId(ann.uuid, bob.uuid);
        assertEquals(Collections.singletonList(pair), friendsOf(ann));
        assertEquals(Collections.singletonList(pair), friendsOf(bob));
        assertEquals("Request accepted.", lastToast());
        // the pager shows Communicate, which now lists Bob
        assertEquals(1, ((ViewPager) a.findViewById(R.id.myConnection_viewPager)).getCurrentItem());
        Communicate chats = (Communicate) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Communicate).findFirst().get();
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
        a.findViewById(R.id.ll_Cancel).performClick();
        waitFor(() -> server.chatRequests().isEmpty());
        View requests = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.nornetec.MyCommunication.Request).findFirst().get().getView();
        waitFor(() -> requests.findViewById(R.id.tv_noRecordFound).getVisibility() == View.VISIBLE);
        idleFor(200);
        assertNull(friendsOf(ann));
        assertFalse(shownTexts(layout(a)).contains("Bob"));
    }

    @Test
    public void resendRemindsTheReceiver() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        requestConnection(ann, bob);
        logIn(ann);
        MyConnection a = openMyConnection(null);
        waitFor(() -> shownTexts(layout(a)).containsAll(java.util.Arrays.asList("Bob", "CANCEL", "RESEND")));
        a.findViewById(R.id.ll_Logout).performClick();
        waitFor(() -> server.notifications(bob.uuid).size() == 2);
        assertEquals("friend_request", server.notifications(bob.uuid).get(0).type);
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
        idleFor(300);
        assertNull(friendsOf(ann));
        assertNull(friendsOf(bob));
    }
}
