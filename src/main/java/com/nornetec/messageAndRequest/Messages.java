/*
 * Shows the current user's chat contacts as a live list fed by Firestore snapshot listeners. One
 * listener watches the user's own document and reads its friend ids. For each friend it opens a
 * second listener that adds that user's uuid, name and picture as a row in chatUserList, which
 * ChatUserAdapter displays. Tapping a row reaches block, which opens ChatRoom for that user.
 * onDestroy removes every listener and detaches the adapter.
 */
package com.nornetec.messageAndRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.listner.blockListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Messages extends BaseActivity implements blockListener {
    RecyclerView recyclerView;
    /**
     * Shared with ChatUserAdapter by reference; the snapshot callbacks clear and refill it and
     * then notify the adapter.
     */
    List<ChatUserModel> chatUserList = new ArrayList<>();
    Context context;
    ChatUserAdapter chatUserAdapter;
    LinearLayout ll_1;
    private TextView tv_toolbar_title;
    private ImageView img_1;
    private FirebaseFirestore db;
    private blockListener blockListener;
    // The listener on the user's document and one per friend, removed when the screen ends
    private ListenerRegistration userListener;
    private final List<ListenerRegistration> friendListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        // init must run first because it finds ll_1, which onClick then wires to back navigation.
        init();
        onClick();
    }

    private void init() {
        context = this;
        // The activity is its own blockListener and is passed to the adapter in the next steps.
        blockListener = this;
        db = FirebaseFirestore.getInstance();

        ll_1 = findViewById(R.id.ll_1);
        ll_1.setVisibility(View.VISIBLE);

        img_1 = findViewById(R.id.img_1);
        img_1.setVisibility(View.VISIBLE);
        img_1.setBackgroundResource(R.drawable.arrow_left);

        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Messages");


        // The adapter is attached before fetchData, so the listener callbacks always find an
        // adapter to notify.
        chatUserAdapter = new ChatUserAdapter(context, chatUserList, blockListener);
        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(chatUserAdapter);
        fetchData();
    }

    private void onClick() {
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void fetchData() {
        String myId = Utils.getUserId(context);
        // Listens to the current user's document. Every id in its friend array starts a second
        // listener on that friend's user document, and each matching user document appends one
        // row. Each run drops the friend listeners and rows of the run before.
        userListener = db.collection(Utils.userTable).whereEqualTo("uuid", Utils.getUserId(context)).addSnapshotListener((snapshots, e) -> {
            // A failed listen delivers no snapshot
            if (snapshots == null) {
                return;
            }
            // List.forEach needs API 24, so below Android N a snapshot changes nothing and the
            // list stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                removeFriendListeners();
                chatUserList.clear();
                chatUserAdapter.notifyDataSetChanged();
                snapshots.getDocuments().forEach(documentSnapshot -> {
                    List<String> friendData = (List<String>) documentSnapshot.get(Utils.friendTable);
                    if (friendData != null && !friendData.isEmpty()) {
                        for (int j = 0; j < Objects.requireNonNull(friendData).size(); j++) {
                            String friendId = friendData.get(j);
                            // a friend id is the two user ids joined by "_"
                            String[] friendIds = friendId.split("_");

                            // The friend id holds both user ids. Whichever half is not myId is the
                            // other user. For "b_a": if myId is "a", oppositeUserId stays "b"; if
                            // myId is "b", oppositeUserId becomes "a".
                            String oppositeUserId = friendIds[0];
                            // A friend id without "_" yields a one-element array, and reading
                            // index 1 throws.
                            String id2 = friendIds[1];
                            if (oppositeUserId.equals(myId)) {
                                oppositeUserId = id2;
                            }
                            friendListeners.add(db.collection(Utils.userTable).whereEqualTo("uuid", oppositeUserId).addSnapshotListener((userSnapshots, userError) -> {
                                if (userSnapshots == null) {
                                    return;
                                }
                                for (DocumentSnapshot userDocument : userSnapshots.getDocuments()) {
                                    String user_uuid = userDocument.get(Utils.userUUID, String.class);
                                    String user_name = userDocument.get(Utils.userName, String.class);
                                    String profile_picture = userDocument.get(Utils.userProfilePicture, String.class);

                                    // The row keeps the full friend id, which is also the two-user
                                    // key that friendIDGenerator builds.
                                    ChatUserModel chatUserModel = new ChatUserModel(user_uuid, user_name, profile_picture, friendId, "");
                                    // contains uses ChatUserModel's equals, so whether a repeated
                                    // snapshot adds a second row depends on that method.
                                    if (!chatUserList.contains(chatUserModel)) chatUserList.add(chatUserModel);
                                }
                                // Refreshes after each friend snapshot, so rows appear one friend
                                // at a time in the order results arrive.
                                chatUserAdapter.notifyDataSetChanged();
                            }));

                        }
                    }
                });
            }

        });
    }

    private void removeFriendListeners() {
        for (ListenerRegistration registration : friendListeners) {
            registration.remove();
        }
        friendListeners.clear();
    }

    @Override
    protected void onDestroy() {
        // userListener is set by fetchData during onCreate, so it is non-null here once creation
        // has finished.
        userListener.remove();
        removeFriendListeners();
        // Dropping the adapter recycles its rows, which removes their message listeners.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Builds the two-user key with the larger id first, so both users get the same key. For "a"
     * and "b", "a".compareTo("b") is negative and the result is "b_a".
     */
    String friendIDGenerator(String userId, String oppositeUserId) {
        if (userId.compareTo(oppositeUserId) > 0) {
            return userId + "_" + oppositeUserId;
        } else {
            return oppositeUserId + "_" + userId;
        }
    }

    @Override
    public void block(int position) {
        Intent intent = new Intent(context, ChatRoom.class);
        intent.putExtra("opposite_user_uuid", chatUserList.get(position).getUuid());
        intent.putExtra("profile_picture", chatUserList.get(position).getProfilePicture());
        intent.putExtra("opposite_user_name", chatUserList.get(position).getName());
        startActivity(intent);
    }
}
