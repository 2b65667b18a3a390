/*
 * Tests the edge rules of chat, connections and push notifications on top of ChatTestBase. Users
 * are seeded on the stub server. Where chat lists matter, users are mirrored into Firestore
 * documents whose friends arrays hold pair ids. Activities are built with Robolectric and polled
 * with waitFor, re-laying out lists so rows exist. Firestore documents are changed in place by
 * setPicture and setFriends, which query users by uuid. Push tests feed a RemoteMessage to
 * FirebaseMessangingService and inspect the notification's content intent and the stored count.
 */
package com.nornetec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.JsonObject;
import com.nornetec.MyCommunication.Communicate;
import com.nornetec.MyCommunication.MyConnection;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.fcm.FirebaseMessangingService;
import com.nornetec.messageAndRequest.ChatRoom;
import com.nornetec.messageAndRequest.ChatUserAdapter;
import com.nornetec.messageAndRequest.ChatUserModel;
import com.nornetec.messageAndRequest.Messages;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import stubserver.Records;

/** The rules and error paths the chat, connection and notification jobs rest on. */
public class ChatRulesTest extends ChatTestBase {

    private ChatRoom openRoomWith(Records.User other) {
        // Opens the room with the other user's uuid and name and an empty picture; setup() runs
        // the whole lifecycle.
        return Robolectric.buildActivity(ChatRoom.class, new Intent(context(), ChatRoom.class)
                .putExtra("opposite_user_uuid", other.uuid).putExtra("opposite_user_name", other.name)
                .putExtra("profile_picture", "")).setup().get();
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        deviceLogin(bob, "bob-device");
        // Bob logs in on a device, then accepts Ann's request, so the pair is connected before Ann
        // opens the room.
        answer(bob, requestConnection(ann, bob), true);
        logIn(ann);
        ChatRoom a = openRoomWith(bob);
        // The mute control appearing signals that the room has loaded its connection state.
        waitFor(() -> a.findViewById(R.id.tv_mute).isShown());
        // Sends with the input still empty.
        a.findViewById(R.id.img_send_msg).performClick();
        idleFor(300);
        // Neither a stored message for the pair nor a push may result.
        assertTrue(ChatTest.messages(pairId(ann.uuid, bob.uuid)).isEmpty());
        assertTrue(server.pushes().isEmpty());
    }

    @Test
    public void whenTheOtherUserMutedTheChatNoInputIsOffered() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        String request = requestConnection(ann, bob);
        answer(bob, request, true);
        // Bob mutes the connection through the API with his bearer token and the request id.
        api().muteAndUnMute("Bearer " + server.login(bob.email, PASSWORD), request, "true").execute();
        logIn(ann);
        ChatRoom a = openRoomWith(bob);
        // A muted chat hides the input row and the mute control for the other side.
        waitFor(() -> a.findViewById(R.id.ll_send_msg).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.tv_mute).getVisibility());
    }

    @Test
    public void theChatListKeepsOneRowPerFriendAsDocumentsChange() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        Records.User cat = seedProfessor("cat@x.com");
        String annBob = pairId(ann.uuid, bob.uuid);
        // Ann's and Bob's documents share the annBob pair; Cat's lists no friends.
        firestoreUser(ann, annBob);
        firestoreUser(bob, annBob);
        firestoreUser(cat);
        logIn(ann);
        MyConnection a = Robolectric.buildActivity(MyConnection.class,
                new Intent(context(), MyConnection.class).putExtra("type", "chats")).setup().get();
        Communicate chats = (Communicate) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Communicate).findFirst().get();
        // Lays out before each check because RecyclerView only creates rows during layout.
        waitFor(() -> { layout(a); return shownTexts(chats.getView()).contains("Bob"); });

        // Bob's document changes (another friendship), then Ann befriends Cat
        setFriends(bob, annBob, pairId(bob.uuid, cat.uuid));
        setFriends(ann, annBob, pairId(ann.uuid, cat.uuid));
        waitFor(() -> { layout(a); return shownTexts(chats.getView()).contains("Cat"); });
        idleFor(200);
        layout(a);
        List<String> shown = shownTexts(chats.getView());
        assertEquals(1, Collections.frequency(shown, "Bob"));
        assertEquals(1, Collections.frequency(shown, "Cat"));
    }

    @Test
    public void theChatListsListenOnceAndNoLongerThanTheyAreOpen() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        String annBob = pairId(ann.uuid, bob.uuid);
        firestoreUser(ann, annBob);
        firestoreUser(bob, annBob);
        logIn(ann);
        ActivityController<Messages> messages = Robolectric.buildActivity(Messages.class).setup();
        waitFor(() -> shownTexts(layout(messages.get())).contains("Bob"));
        ActivityController<MyConnection> connection = Robolectric.buildActivity(MyConnection.class,
                new Intent(context(), MyConnection.class).putExtra("type", "chats")).setup();
        Communicate chats = (Communicate) connection.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Communicate).findFirst().get();
        waitFor(() -> { layout(connection.get()); return shownTexts(chats.getView()).contains("Bob"); });
        // Baseline count of Firestore listeners with both lists open.
        int live = listeners();

        // Ann's document changes twice and a chat returns to the list: both lists listen as before
        setPicture(ann, "a.png");
        setPicture(ann, "b.png");
        chats.onActivityResult(1000, Activity.RESULT_OK, null);
        idleFor(200);
        layout(messages.get());
        layout(connection.get());
        assertEquals(1, Collections.frequency(shownTexts(chats.getView()), "Bob"));
        assertEquals(live, listeners());

        // Destroying both screens must remove every listener they registered.
        messages.pause().stop().destroy();
        connection.pause().stop().destroy();
        assertEquals(0, listeners());
    }

    @Test
    public void aReusedChatRowShowsOnlyItsOwnChatAndPicture() {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        Records.User cat = seedProfessor("cat@x.com");
        logIn(ann);
        String annBob = pairId(ann.uuid, bob.uuid), annCat = pairId(ann.uuid, cat.uuid);
        // One message from each friend at the same timestamp, both already seen.
        ChatTest.message(annBob, bob, ann, "Hi from Bob", 1000, "seen");
        ChatTest.message(annCat, cat, ann, "Hi from Cat", 1000, "seen");
        // Bob has a picture served by the stub server; Cat has none, so Cat's row should keep the
        // grey placeholder.
        ChatUserAdapter adapter = new ChatUserAdapter(context(), List.of(
                new ChatUserModel(bob.uuid, "Bob", server.baseUrl() + "files/seed/avatar.png", annBob, ""),
                new ChatUserModel(cat.uuid, "Cat", "", annCat, "")), p -> { });
        RecyclerView list = new RecyclerView(context());
        list.setLayoutManager(new LinearLayoutManager(context()));
        // A single ViewHolder is bound twice to mimic RecyclerView reusing a row.
        ChatUserAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        TextView msg = row.itemView.findViewById(R.id.tv_msg);
        ImageView picture = row.itemView.findViewById(R.id.img_User);
        // Drawables from the same resource share a ConstantState, so comparing it tells the
        // placeholder from a loaded picture.
        Drawable.ConstantState grey = context().getDrawable(R.drawable.ic_user_grey).getConstantState();
        adapter.onBindViewHolder(row, 0);
        // Waits until Bob's last message and his picture have both reached the row.
        waitFor(() -> "Hi from Bob".contentEquals(msg.getText()) && picture.getDrawable().getConstantState() != grey);

        adapter.onBindViewHolder(row, 1);   // the row is reused for Cat, then Bob writes again
        ChatTest.message(annBob, bob, ann, "Bob again", 2000, "Unseen");
        idleFor(200);
        // After rebinding, late updates for Bob (his new message, his picture load) must not reach
        // the row now showing Cat.
        assertEquals("Hi from Cat", msg.getText().toString());
        assertEquals(grey, picture.getDrawable().getConstantState());
    }

    private static void setPicture(Records.User u, String picture) {
        // Updates profilePicture on every user document with that uuid, then idles the main looper
        // once. Callers still idle or wait before checking.
        FirebaseFirestore.getInstance().collection("users").whereEqualTo("uuid", u.uuid).get().addOnSuccessListener(s -> {
            for (QueryDocumentSnapshot d : s) {
                FirebaseFirestore.getInstance().collection("users").document(d.getId()).update("profilePicture", picture);
            }
        });
        ShadowLooper.idleMainLooper();
    }

    private static void setFriends(Records.User u, String... pairs) {
        FirebaseFirestore.getInstance().collection("users").whereEqualTo("uuid", u.uuid).get().addOnSuccessListener(s -> {
            for (QueryDocumentSnapshot d : s) {
                // Replaces the whole friends array with the given pair ids.
                FirebaseFirestore.getInstance().collection("users").document(d.getId()).update("friends", List.of(pairs));
            }
        });
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void noFriendsShowsTheEmptyLabel() {
        Records.User ann = seedStudent("ann@x.com");
        // Ann's document lists no friends, so the chat list must fall back to the empty label.
        firestoreUser(ann);
        logIn(ann);
        MyConnection a = Robolectric.buildActivity(MyConnection.class,
                new Intent(context(), MyConnection.class).putExtra("type", "chats")).setup().get();
        Communicate chats = (Communicate) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Communicate).findFirst().get();
        waitFor(() -> chats.getView().findViewById(R.id.tv_noRecordFound).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFriendRequestPushOpensTheConnectionsOfTheStudentMenu() {
        logIn(seedStudent("ann@x.com"));
        JsonObject data = new JsonObject();
        // friend_request marks a connection-request push.
        data.addProperty("friend_request", "1");
        data.addProperty("title", "Connection request");
        data.addProperty("body", "Bob wants to connect with you.");
        Robolectric.setupService(FirebaseMessangingService.class).onMessageReceived(NotificationsTest.remoteMessage(data));
        Notification n = NotificationsTest.shownNotifications(context()).get(0);
        // Tapping opens the student menu on its connection-requests screen, and the unread count
        // becomes 1.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(StudentBottomMenu.class.getName(), tap.getComponent().getClassName());
        assertEquals(Utils.connectionRequests, tap.getStringExtra(Utils.screenType));
        assertEquals("1", Utils.getNotificationCount(context()));
    }

    @Test
    public void aPushWithNoUserSignedInOpensLoginAndCountsNothing() {
        JsonObject data = new JsonObject();
        data.addProperty("chat", "1");
        data.addProperty("title", "Ann");
        data.addProperty("body", "Hi");
        // With no one signed in, the chat push still shows a notification.
        Robolectric.setupService(FirebaseMessangingService.class).onMessageReceived(NotificationsTest.remoteMessage(data));
        Intent tap = shadowOf(NotificationsTest.shownNotifications(context()).get(0).contentIntent).getSavedIntent();
        // The tap leads to login, and no notification count is stored.
        assertEquals("com.nornetec.signInUpScreen.Login", tap.getComponent().getClassName());
        assertEquals(null, AppPreference.getPreference(context(), AppPersistence.keys.Notification_Count));
    }

    @Test
    public void aRefusedTokenEndsTheSessionOnTheRequestList() {
        logIn(seedStudent("ann@x.com"));
        // The server refuses the replaced token.
        AppPreference.setPreference(context(), AppPersistence.keys.AUTH_TOKEN, "stale");
        MyConnection a = Robolectric.buildActivity(MyConnection.class).setup().get();
        // Waits until either a screen was started or the stored user id was cleared; the assertion
        // then requires the clearing.
        waitFor(() -> shadowOf(a).getNextStartedActivity() != null || Utils.getUserId(context()) == null);
        assertEquals(null, Utils.getUserId(context()));
    }
}
