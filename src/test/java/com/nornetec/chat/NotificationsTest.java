/*
 * Feeds pushes into the app's messaging service and checks the system notifications it posts,
 * where each tap leads, the notification list screen and the click receiver. The chat push is
 * produced for real by sending from the chat room. Its recorded data payload is then replayed into
 * the service after the login switches to the receiver. The other pushes are built by hand.
 * remoteMessage copies each data field into a Bundle as a string, and shownNotifications reads
 * what the shadow NotificationManager holds.
 */
package com.nornetec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.nornetec.MyCommunication.MyConnection;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.fcm.FirebaseMessangingService;
import com.nornetec.messageAndRequest.ChatRoom;
import com.nornetec.notification.MyNotification;
import com.nornetec.notification.NotificationClickReceiver;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import stubserver.Records;

/** A received push becomes a notification, the notification list, the click receiver. */
public class NotificationsTest extends ChatTestBase {

    /**
     * Each value is read with getAsString, so every data field must be a JSON primitive.
     */
    static RemoteMessage remoteMessage(JsonObject data) {
        Bundle b = new Bundle();
        data.entrySet().forEach(e -> b.putString(e.getKey(), e.getValue().getAsString()));
        // The Bundle's keys become the message's data fields.
        return new RemoteMessage(b);
    }

    static List<Notification> shownNotifications(Context c) {
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aChatPushOpensTheChatInTheReceiversMenu() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        // Bob's login registers his device token, so Ann's send can address a push to him.
        deviceLogin(bob, "bob-device");
        answer(bob, requestConnection(ann, bob), true);
        logIn(ann);
        ChatRoom room = Robolectric.buildActivity(ChatRoom.class, new Intent(context(), ChatRoom.class)
                .putExtra("opposite_user_uuid", bob.uuid).putExtra("opposite_user_name", "Bob")
                .putExtra("profile_picture", "")).setup().get();
        waitFor(() -> room.findViewById(R.id.tv_mute).isShown());
        // The send carries a push only after the room has Bob's token.
        waitFor(() -> "bob-device".equals(ReflectionHelpers.getField(room, "deviceToken")));
        ((EditText) room.findViewById(R.id.et_msg)).setText("Lecture moved to 10");
        room.findViewById(R.id.img_send_msg).performClick();
        waitFor(() -> server.pushes().size() == 1);

        // on Bob's device
        logIn(bob);
        // The count starts at 2 so the increment can be checked.
        AppPreference.setPreference(context(), AppPersistence.keys.Notification_Count, "2");
        FirebaseMessangingService service = Robolectric.setupService(FirebaseMessangingService.class);
        service.onMessageReceived(remoteMessage(server.pushes().get(0).body.getAsJsonObject("data")));

        Notification n = shownNotifications(context()).get(0);
        assertEquals("Ann", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lecture moved to 10", n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Bob is a professor, so the tap opens the professor menu.
        assertEquals(ProfessorBottomMenu.class.getName(), tap.getComponent().getClassName());
        assertEquals(Utils.chatScreen, tap.getStringExtra(Utils.screenType));
        // userid carries the sender's uuid, which tells the chat screen whom to open.
        assertEquals(ann.uuid, tap.getStringExtra("userid"));
        // One received push raises the count from 2 to 3.
        assertEquals("3", Utils.getNotificationCount(context()));
    }

    @Test
    public void aPostPushOpensTheStudentMenuOnItsNotifications() {
        logIn(seedStudent("ann@x.com"));
        JsonObject data = new JsonObject();
        // The "post" field makes this a post push.
        data.addProperty("post", "1");
        data.addProperty("title", "New post");
        data.addProperty("body", "A new post for you.");
        Robolectric.setupService(FirebaseMessangingService.class).onMessageReceived(remoteMessage(data));
        Intent tap = shadowOf(shownNotifications(context()).get(0).contentIntent).getSavedIntent();
        assertEquals(StudentBottomMenu.class.getName(), tap.getComponent().getClassName());
        assertEquals(Utils.notificationScreen, tap.getStringExtra(Utils.screenType));
        // a picture that can't be fetched: the notification shows without it
        data.addProperty("image", server.baseUrl() + "files/none.png");
        Robolectric.setupService(FirebaseMessangingService.class).onMessageReceived(remoteMessage(data));
        // The second notification is still posted, making two in all.
        assertEquals(2, shownNotifications(context()).size());
    }

    @Test
    public void theNotificationListShowsTheInboxResetsTheCounterAndOpensTheRow() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        Records.User bob = seedProfessor("bob@x.com");
        requestConnection(bob, ann);
        logIn(ann);
        // Preset so the reset can be seen.
        AppPreference.setPreference(context(), AppPersistence.keys.Notification_Count, "4");
        MyNotification a = Robolectric.buildActivity(MyNotification.class).setup().get();
        // The counter is already 0 once setup returns, before any list data arrives.
        assertEquals("0", Utils.getNotificationCount(context()));
        waitFor(() -> shownTexts(layout(a)).containsAll(List.of("My Notification", "Connection request", "Bob wants to connect with you.")));

        ((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // A connection request row opens My Connection.
        assertEquals(MyConnection.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noteAndDocumentRequestRowsOpenTheirScreens() throws Exception {
        Records.User bob = seedProfessor("bob@x.com");
        Records.User ann = seedStudent("ann@x.com");
        // Bob uploads a note and Ann then requests it, giving Bob two notices.
        post(bob, "api/upload-notes", "user_uuid", bob.uuid, "subject_uuid", "subject-physics", "title", "Optics");
        String note = server.notes().get(0).uuid;
        post(ann, "api/req-for-document", "user_uuid", ann.uuid, "note_uuid", note);
        logIn(bob);
        MyNotification a = Robolectric.buildActivity(MyNotification.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.rv_list);
        waitFor(() -> shownTexts(layout(a)).containsAll(List.of("Document request", "Note approved")));

        list.getChildAt(0).performClick();   // newest first: the document request
        assertEquals(com.nornetec.profileScreen.DocRequests.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The second row opens the note detail for that note's uuid.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.nornetec.homeScreen.SingleNoteDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(note, next.getStringExtra("uuid"));
    }

    @Test
    public void aNoticeShowsTheSecondItWasMade() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        requestConnection(seedProfessor("bob@x.com"), ann);
        requestConnection(seedProfessor("cal@x.com"), ann);
        // This stored time has fractional seconds. The expected text is the same instant cut to
        // whole seconds, so the screen must drop the fraction rather than round it.
        server.notifications(ann.uuid).get(0).createdAt = Instant.parse("2024-01-15T10:04:40.944944Z");
        server.notifications(ann.uuid).get(1).createdAt = Instant.parse("2024-01-15T10:03:20Z");
        logIn(ann);
        MyNotification a = Robolectric.buildActivity(MyNotification.class).setup().get();
        // The pattern uses a 12-hour clock with seconds, in the JVM's default time zone.
        SimpleDateFormat shown = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
        // The wait allows up to 5000 for both rows.
        waitFor(() -> shownTexts(layout(a)).containsAll(List.of(shown.format(Date.from(Instant.parse("2024-01-15T10:04:40Z"))),
                shown.format(Date.from(Instant.parse("2024-01-15T10:03:20Z"))))), 5000);
    }

    @Test
    public void theNotificationListPagesAtTheBottom() throws Exception {
        Records.User ann = seedStudent("ann@x.com");
        for (int i = 0; i < 12; i++) {
            Records.User other = seedProfessor("prof" + i + "@x.com");
            requestConnection(other, ann);
        }
        logIn(ann);
        MyNotification a = Robolectric.buildActivity(MyNotification.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        NestedScrollView scroll = a.findViewById(R.id.scrollView);
        // At a height of 600 the ten rows overflow the viewport, so scrolling can reach a real
        // bottom.
        layout(a, 600);   // a short screen: the ten rows run past its bottom
        // Scrolls to the maximum offset, content height minus viewport height.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // Reaching the bottom loads page 2, giving 12 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void theClickReceiverOpensTheStudentMenuForTheType() {
        Intent in = new Intent(context(), NotificationClickReceiver.class).putExtra(Utils.screenType, Utils.connectionRequests);
        // The receiver is reached by broadcast rather than called directly.
        context().sendBroadcast(in);   // the manifest registers the receiver
        idleFor(50);
        // The menu is started from the application context, not from an activity.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudentBottomMenu.class.getName(), next.getComponent().getClassName());
        assertEquals(Utils.connectionRequests, next.getStringExtra(Utils.screenType));
        // Starting an activity from outside an activity requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
