package com.nornetec.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.nornetec.ServerTest;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Records;

/** Helpers of the connection/chat/notification tests: other users' actions, and what the screen shows. */
abstract class ChatTestBase extends ServerTest {

    API api() {
        return APIClient.getClient(context()).create(API.class);
    }

    /** Logs the user in from "their device" through api/login, handing over that device's push token. */
    String deviceLogin(Records.User u, String pushToken) throws Exception {
        return api().getLogin(u.email, PASSWORD, pushToken).execute().body().getData().getToken();
    }

    /** `from` asks `to` to connect (api/chat-request); returns the request's uuid. */
    String requestConnection(Records.User from, Records.User to) throws Exception {
        String token = server.login(from.email, PASSWORD);
        api().sendRequest("Bearer " + token, from.uuid, to.uuid).execute();
        return server.chatRequests().get(server.chatRequests().size() - 1).uuid;
    }

    /** `by` answers the request (api/accet-reject-chat-request). */
    void answer(Records.User by, String requestUuid, boolean accept) throws Exception {
        api().acceptRejectRequest("Bearer " + server.login(by.email, PASSWORD), requestUuid, String.valueOf(accept)).execute();
    }

    /** A form POST to the server as `u` (for other users' actions that have no app call to reuse). */
    void post(Records.User u, String path, String... fieldsAndValues) {
        post(server.login(u.email, PASSWORD), path, fieldsAndValues);
    }

    static String pairId(String a, String b) {
        return a.compareTo(b) > 0 ? a + "_" + b : b + "_" + a;
    }

    /** A Firestore user document as the app writes it (ChatRoom/Request insertUser, makeFriend). */
    static void firestoreUser(Records.User u, String... pairIds) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("uuid", u.uuid);
        doc.put("userName", u.name);
        doc.put("profilePicture", "");
        if (pairIds.length > 0) {
            List<String> friends = new ArrayList<>();
            for (String p : pairIds) friends.add(p);
            doc.put("friends", friends);
        }
        FirebaseFirestore.getInstance().collection("users").add(doc);
    }

    /** The friends array of the user's Firestore document (null when it has none). */
    @SuppressWarnings("unchecked")
    static List<String> friendsOf(Records.User u) {
        List<String>[] out = new List[1];
        FirebaseFirestore.getInstance().collection("users").whereEqualTo("uuid", u.uuid).get()
                .addOnSuccessListener(s -> {
                    for (QueryDocumentSnapshot d : s) out[0] = (List<String>) d.get("friends");
                });
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return out[0];
    }

    /** How many Firestore snapshot listeners are live (registered and not removed). */
    static int listeners() {
        return ((List<?>) org.robolectric.util.ReflectionHelpers.getField(FirebaseFirestore.getInstance(), "registrations")).size();
    }

    /** Lays the activity out at phone size, as a frame would. */
    static View layout(Activity a) {
        return layout(a, 1920);
    }

    static View layout(Activity a, int height) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
        return root;
    }

    /** The texts of the shown (visible) TextViews under root, in layout order. */
    static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
