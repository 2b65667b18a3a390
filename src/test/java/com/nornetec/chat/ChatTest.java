/*
 * Drives the chat list and chat room screens under Robolectric against the stub server and
 * Firestore. It checks what the screen shows, what is stored in Firestore and what lands in the
 * server's push log. Most tests begin with connected(), which leaves a student and a professor
 * connected and the student logged in on this device. Messages are written straight into the
 * pair's subcollection with message() and read back oldest first with messages(). room() builds
 * the chat room intent aimed at the professor, and openRoom() runs it through setup.
 */
package com.nornetec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonObject;
import com.nornetec.R;
import com.nornetec.messageAndRequest.ChatRoom;
import com.nornetec.messageAndRequest.Messages;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Records;

/** The chat list, the chat room (send, seen, mute) and the push it sends. */
public class ChatTest extends ChatTestBase {

    /**
     * Set by connected(); every test in this class calls it before touching either user.
     */
    Records.User ann, bob;

    /** Ann (student, this device) and Bob (professor, push token "bob-device") are connected. */
    private void connected() throws Exception {
        ann = seedStudent("ann@x.com");
        bob = seedProfessor("bob@x.com");
        // Bob's login hands the server the push token "bob-device". A later send from the room can
        // only address a push once that token reaches the room.
        deviceLogin(bob, "bob-device");
        // The request goes from Ann to Bob and Bob accepts it, so the connection exists before
        // Ann's session starts.
        answer(bob, requestConnection(ann, bob), true);
        // Ann logs in last, so she is the current user that every room and list on this device
        // opens as.
        logIn(ann);
    }

    /**
     * Writes one message document with the app's field names under chat/pair/pair, where the pair
     * id names both the document and its subcollection. The time is in epoch millis, stored as a
     * Date so that ordering by msg_timestamp follows it.
     */
    static void message(String pair, Records.User from, Records.User to, String text, long time, String status) {
        Map<String, Object> m = new HashMap<>();
        m.put("msg", text);
        m.put("msg_sender_uuid", from.uuid);
        m.put("msg_receiver_uuid", to.uuid);
        m.put("msg_timestamp", new Date(time));
        m.put("msg_status", status);
        // The write is not awaited; readers see it only after the looper is idled or a waitFor
        // passes.
        FirebaseFirestore.getInstance().collection("chat").document(pair).collection(pair).add(m);
    }

    /**
     * Returns the pair's messages ordered by msg_timestamp, oldest first.
     */
    static List<DocumentSnapshot> messages(String pair) {
        List<DocumentSnapshot> out = new ArrayList<>();
        FirebaseFirestore.getInstance().collection("chat").document(pair).collection(pair).orderBy("msg_timestamp").get()
                .addOnSuccessListener(s -> out.addAll(s.getDocuments()));
        // The success listener runs on the main looper, so idling it is what fills the list before
        // return. A query that fails or finds nothing returns an empty list.
        ShadowLooper.idleMainLooper();
        return out;
    }

    private ChatRoom openRoom() {
        return room().setup().get();
    }

    /**
     * The other side is Bob and his picture is empty. The controller is returned unstarted so a
     * test can drive the lifecycle itself.
     */
    private ActivityController<ChatRoom> room() {
        Intent i = new Intent(context(), ChatRoom.class)
                .putExtra("opposite_user_uuid", bob.uuid)
                .putExtra("opposite_user_name", bob.name)
                .putExtra("profile_picture", "");
        return Robolectric.buildActivity(ChatRoom.class, i);
    }

    @Test
    public void chatListShowsEachFriendWithTheLastMessage() throws Exception {
        connected();
        // pairId puts the larger uuid first so both users get the same id. For example, "b1" and
        // "a2" give "b1_a2" whichever is passed first.
        String pair = pairId(ann.uuid, bob.uuid);
        // Both user documents already list the pair, as the app leaves them once the chat exists.
        firestoreUser(ann, pair);
        firestoreUser(bob, pair);
        long now = System.currentTimeMillis();
        message(pair, ann, bob, "Hello", now - 60000, "seen");
        // This is the newer message, so it is the one the list row should show.
        message(pair, bob, ann, "See you tomorrow", now, "Unseen");
        Messages a = Robolectric.buildActivity(Messages.class).setup().get();
        waitFor(() -> shownTexts(layout(a)).containsAll(List.of("Messages", "Bob", "See you tomorrow")));
        // Two messages exist but Bob appears once, so the list has one row per friend, not per
        // message.
        assertEquals(1, Collections.frequency(shownTexts(layout(a)), "Bob"));
    }

    @Test
    public void aRoomOpenedFirstPutsTheChatInTheList() throws Exception {
        connected();
        // No user documents were seeded here, so opening the room must create both friends entries
        // itself.
        openRoom();
        String pair = pairId(ann.uuid, bob.uuid);
        // Each friends array must be exactly the one pair id, with no duplicate.
        waitFor(() -> List.of(pair).equals(friendsOf(ann)) && List.of(pair).equals(friendsOf(bob)));
        Messages a = Robolectric.buildActivity(Messages.class).setup().get();
        waitFor(() -> shownTexts(layout(a)).contains("Bob"));
    }

    @Test
    public void sendingStoresTheMessageShowsItAndPushesToTheOtherDevice() throws Exception {
        connected();
        ChatRoom a = openRoom();
        // The label reading Mute shows that the room has loaded the connection's mute state.
        waitFor(() -> "Mute".contentEquals(((TextView) a.findViewById(R.id.tv_mute)).getText()));
        // a send carries a push once the other side's profile (its device token) has arrived
        waitFor(() -> "bob-device".equals(ReflectionHelpers.getField(a, "deviceToken")));
        // The input row is visible while the chat is not muted.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_send_msg).getVisibility());
        assertEquals("Bob", ((TextView) a.findViewById(R.id.tv_toolbar_title)).getText().toString());

        ((EditText) a.findViewById(R.id.et_msg)).setText("Hello Bob");
        a.findViewById(R.id.img_send_msg).performClick();
        waitFor(() -> shownTexts(layout(a)).contains("Hello Bob"));

        // Exactly one document was stored, so one click sends one message.
        List<DocumentSnapshot> stored = messages(pairId(ann.uuid, bob.uuid));
        assertEquals(1, stored.size());
        assertEquals("Hello Bob", stored.get(0).get("msg"));
        assertEquals(ann.uuid, stored.get(0).get("msg_sender_uuid"));
        assertEquals("Unseen", stored.get(0).get("msg_status"));
        // The box is emptied once the send succeeds.
        assertEquals("", ((EditText) a.findViewById(R.id.et_msg)).getText().toString());
        assertTrue(shownTexts(layout(a)).contains("Today"));
        // The time uses a 12-hour clock with AM/PM, for example "03:07 PM".
        assertTrue(((TextView) a.findViewById(R.id.tv_msg_time)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
        // A single tick marks a message stored as Unseen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.single_tick).getVisibility());

        // the push goes to the endpoint named by fcm_url (the replacement keeps it)
        waitFor(() -> server.pushes().size() == 1);
        // The body is the JSON the room posted, as recorded by the stub server.
        JsonObject push = server.pushes().get(0).body;
        assertEquals("bob-device", push.get("to").getAsString());
        JsonObject data = push.getAsJsonObject("data");
        assertEquals("Ann", data.get("title").getAsString());
        assertEquals("Hello Bob", data.get("body").getAsString());
        assertEquals(ann.uuid, data.get("userid").getAsString());
        assertTrue(data.has("chat"));
    }

    @Test
    public void textTypedWhileASendIsStoredStaysAndThePushCarriesTheSentText() throws Exception {
        connected();
        ChatRoom a = openRoom();
        waitFor(() -> "bob-device".equals(ReflectionHelpers.getField(a, "deviceToken")));
        EditText box = a.findViewById(R.id.et_msg);
        box.setText("Hello Bob");
        a.findViewById(R.id.img_send_msg).performClick();
        // The text is appended after the click but before the store callback runs on the looper.
        // The callback must keep this new text and send only the earlier one.
        box.append(", are you in?");   // typed before the store confirms the send
        waitFor(() -> server.pushes().size() == 1);
        assertEquals("Hello Bob", server.pushes().get(0).body.getAsJsonObject("data").get("body").getAsString());
        assertEquals(", are you in?", box.getText().toString());
        assertEquals("Hello Bob", messages(pairId(ann.uuid, bob.uuid)).get(0).get("msg"));
    }

    @Test
    public void aClosedRoomMarksNoLaterMessageSeen() throws Exception {
        connected();
        // The controller is kept so the room can be paused, stopped and destroyed by hand.
        ActivityController<ChatRoom> room = room().setup();
        waitFor(() -> room.get().findViewById(R.id.tv_mute).isShown());
        // After destroy, no live listener may update incoming messages.
        room.pause().stop().destroy();
        String pair = pairId(ann.uuid, bob.uuid);
        message(pair, bob, ann, "Are you there?", System.currentTimeMillis(), "Unseen");
        // Gives any listener still attached time to mark the new message seen.
        idleFor(200);
        assertEquals("Unseen", messages(pair).get(0).get("msg_status"));
    }

    @Test
    public void openingTheRoomShowsIncomingMessagesOnceAndMarksThemSeen() throws Exception {
        connected();
        String pair = pairId(ann.uuid, bob.uuid);
        // The message exists before the room opens, so it arrives in the room's first snapshot.
        message(pair, bob, ann, "Are you there?", System.currentTimeMillis(), "Unseen");
        ChatRoom a = openRoom();
        waitFor(() -> "seen".equals(messages(pair).get(0).get("msg_status")));
        // The seen update triggers another snapshot. Idling lets it arrive, and the frequency
        // check shows it does not add the row twice.
        idleFor(200);
        List<String> shown = shownTexts(layout(a));
        assertEquals(1, Collections.frequency(shown, "Are you there?"));
        // chat_cv_left is the incoming-message card.
        assertEquals(View.VISIBLE, a.findViewById(R.id.chat_cv_left).getVisibility());
    }

    @Test
    public void theOtherUserSeesTheMessageAndTheSenderSeesItSeen() throws Exception {
        connected();
        ChatRoom mine = openRoom();
        waitFor(() -> mine.findViewById(R.id.tv_mute).isShown());
        ((EditText) mine.findViewById(R.id.et_msg)).setText("Office hours?");
        mine.findViewById(R.id.img_send_msg).performClick();
        waitFor(() -> shownTexts(layout(mine)).contains("Office hours?"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.single_tick).getVisibility());

        logIn(bob);   // Bob's device, same Firestore
        ChatRoom his = Robolectric.buildActivity(ChatRoom.class, new Intent(context(), ChatRoom.class)
                .putExtra("opposite_user_uuid", ann.uuid).putExtra("opposite_user_name", "Ann")
                .putExtra("profile_picture", "")).setup().get();
        waitFor(() -> shownTexts(layout(his)).contains("Office hours?"));
        assertEquals(View.VISIBLE, his.findViewById(R.id.chat_cv_left).getVisibility());
        // Bob opening the room marks Ann's message seen in Firestore.
        waitFor(() -> "seen".equals(messages(pairId(ann.uuid, bob.uuid)).get(0).get("msg_status")));

        logIn(ann);   // back on Ann's device: her message now has the "seen" tick
        ChatRoom again = openRoom();
        // The window is laid out on each poll so that isShown reflects visibility after every
        // snapshot.
        waitFor(() -> { layout(again); return again.findViewById(R.id.double_tick).isShown(); });
        assertEquals(View.GONE, again.findViewById(R.id.single_tick).getVisibility());
    }

    @Test
    public void muteHidesMyInputAndUnmuteShowsItAgain() throws Exception {
        connected();
        ChatRoom a = openRoom();
        TextView mute = a.findViewById(R.id.tv_mute);
        waitFor(() -> "Mute".contentEquals(mute.getText()));

        mute.performClick();
        // The dialog is titled with the other user's name.
        assertEquals("Mute Bob", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_Title)).getText().toString());
        // Clicking the dialog's ll_Logout view carries out the mute.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Logout).performClick();
        // The server's chat request record flips to muted, and the label turns to UnMute.
        waitFor(() -> server.chatRequests().get(0).mute && "UnMute".contentEquals(mute.getText()));
        // muteBy records who muted, here the current user.
        assertEquals(ann.uuid, server.chatRequests().get(0).muteBy);
        // Muting hides the user's own input row.
        assertEquals(View.GONE, a.findViewById(R.id.ll_send_msg).getVisibility());

        // A second round through the same dialog reverses the mute.
        mute.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Logout).performClick();
        waitFor(() -> !server.chatRequests().get(0).mute && "Mute".contentEquals(mute.getText()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_send_msg).getVisibility());
    }
}
