/*
 * Shows the signed-in user's chat contacts and opens a chat with one when it is tapped. A
 * Firestore snapshot listener watches the user's own document in the user table. Each snapshot
 * clears the list, and for every entry in the friend list it starts a second listener on the other
 * user's document, which adds a ChatUserModel row with their uuid, name and picture. Tapping a row
 * starts ChatRoom for a result, and a RESULT_OK return clears and rebuilds the list. All listeners
 * are tracked so that fetchData and onDestroyView can remove them before new ones are made or the
 * view goes.
 */
package com.nornetec.MyCommunication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.nornetec.R;
import com.nornetec.Utils.BaseFragment;
import com.nornetec.Utils.Utils;
import com.nornetec.listner.blockListener;
import com.nornetec.messageAndRequest.ChatRoom;
import com.nornetec.messageAndRequest.ChatUserAdapter;
import com.nornetec.messageAndRequest.ChatUserModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class Communicate extends BaseFragment implements blockListener {

    View view;

    Context context;
    RecyclerView recyclerView;
    private FirebaseFirestore db;
    /**
     * chatUserAdapter is built on this same list, so the list is changed in place and each change
     * is followed by notifyDataSetChanged.
     */
    List<ChatUserModel> chatUserList = new ArrayList<>();
    private blockListener blockListener;
    ChatUserAdapter chatUserAdapter;
    private TextView tv_noRecordFound;
    // The listener on the user's document and one per friend, removed when the view goes
    private ListenerRegistration userListener;
    private final List<ListenerRegistration> friendListeners = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_communicate, container, false);

        init();

        onClick();
        return view;
    }

    private void init() {
        context = getContext();
        // The fragment itself receives row taps through block().
        blockListener = this;
        db = FirebaseFirestore.getInstance();
        chatUserAdapter = new ChatUserAdapter(context, chatUserList, blockListener);
        recyclerView = view.findViewById(R.id.rv_list);
        tv_noRecordFound = view.findViewById(R.id.tv_noRecordFound);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chatUserAdapter);

        fetchData();
    }

    private void fetchData() {
        // Read once here and captured by the friend loop, which uses it to tell which half of each
        // friend entry is the other user.
        String myUserID = Utils.getUserId(context);
        // Removing the old registrations first keeps a refetch, such as the one after a chat
        // returns RESULT_OK, from stacking a second set of listeners.
        removeListeners();
        // The snapshot listener runs again on every change to the user's document. Each run drops
        // the friend listeners and rows of the run before and builds them again.
        userListener = db.collection(Utils.userTable).whereEqualTo("uuid", Utils.getUserId(context)).addSnapshotListener((value, error) -> {
            // A failed listen delivers no snapshot
            if (value == null) {
                return;
            }

            // forEach on a List needs API 24, so on older devices a snapshot changes nothing on
            // screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_noRecordFound.setVisibility(View.GONE);
                removeFriendListeners();
                // Clearing the rows together with the friend listeners lets the new snapshot
                // rebuild both from the current friend list.
                chatUserList.clear();
                chatUserAdapter.notifyDataSetChanged();

                value.getDocuments().forEach(element -> {

                    List<String> frinedlist = (List<String>) element.get(Utils.friendTable);
                    // A missing friend field or an empty list shows the no-record message, since
                    // the list was just cleared.
                    if (frinedlist == null || frinedlist.isEmpty()) {
                        showNODataFound();
                    } else {
                        for (int i = 0; i < Objects.requireNonNull(frinedlist).size(); i++) {
                            String currentFriend = frinedlist.get(i);
                            // Each friend entry joins both user ids with "_"
                            String[] friendIds = currentFriend.split("_");
                            String id1 = friendIds[0];
                            // Each entry needs at least one "_" for friendIds[1] to exist, and an
                            // id that itself contains "_" would be split at the wrong place.
                            String id2 = friendIds[1];

                            // The half that differs from the user's own id is taken as the other
                            // user. For "b_a" with own id "a", id1 "b" is kept; with own id "b",
                            // id2 "a" is taken.
                            String oppositeUserId = id1;
                            if (oppositeUserId.equals(myUserID)) {
                                oppositeUserId = id2;
                            }

                            // One listener per friend. A row is added once, when that user's
                            // document is first seen.
                            friendListeners.add(db.collection(Utils.userTable).whereEqualTo("uuid", oppositeUserId).addSnapshotListener((value2, error2) -> {
                                if (value2 == null) {
                                    return;
                                }
                                for (DocumentSnapshot ds : value2.getDocuments()) {
                                    String uuid = ds.get(Utils.userUUID, String.class);
                                    String name = ds.get(Utils.userName, String.class);
                                    String profilePicture = ds.get(Utils.userProfilePicture, String.class);

                                    ChatUserModel chatUserModel = new ChatUserModel(uuid, name, profilePicture, currentFriend, "");
                                    // Relies on ChatUserModel equality, so a later change to the
                                    // friend's document adds no second row and the name and
                                    // picture stay as first read.
                                    if (!chatUserList.contains(chatUserModel)) chatUserList.add(chatUserModel);
                                    chatUserAdapter.notifyDataSetChanged();

                                }

                            }));

                        }

                    }

                });
            }
        });
    }


    /**
     * Stops every friend listener, then empties the list of registrations so none of them is
     * removed a second time.
     */
    private void removeFriendListeners() {
        for (ListenerRegistration registration : friendListeners) {
            registration.remove();
        }
        friendListeners.clear();
    }

    /**
     * Stops the user listener and then the friend listeners. It also works when nothing is
     * registered yet, as on the first fetchData.
     */
    private void removeListeners() {
        if (userListener != null) {
            userListener.remove();
            userListener = null;
        }
        removeFriendListeners();
    }

    @Override
    public void onDestroyView() {
        removeListeners();
        // Dropping the adapter recycles its rows, which removes their message listeners.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Keeps the first of each set of equal elements, in order, and rewrites the given list in
     * place before returning that same list. For example, [A, B, A] becomes [A, B]. Equality comes
     * from ChatUserModel's equals and hashCode.
     */
    public List<ChatUserModel> removeDuplicates(List<ChatUserModel> list) {
        Set<ChatUserModel> set = new HashSet<>();
        List<ChatUserModel> newList = new ArrayList<>();
        for (ChatUserModel element : list) {
            if (set.add(element)) {
                newList.add(element);
            }
        }
        list.clear();
        list.addAll(newList);
        return list;
    }


    /**
     * Called from the snapshot when the friend list is missing or empty. The message shows only
     * while chatUserList is empty.
     */
    void showNODataFound() {
        if (chatUserList.isEmpty()) {
            tv_noRecordFound.setVisibility(View.VISIBLE);


        } else {
            tv_noRecordFound.setVisibility(View.GONE);
        }


    }


    /**
     * Builds one key for a pair of users whatever the argument order, putting the id that sorts
     * later first. ("a", "b") gives compareTo below 0 and so "b_a"; ("b", "a") gives compareTo
     * above 0 and also "b_a".
     */
    String friendIDGenerator(String user1, String user2) {
        String friendId;
        int comparison = user1.compareTo(user2);
        if (comparison > 0) {
            friendId = user1 + "_" + user2;
        } else {
            friendId = user2 + "_" + user1;
        }
        return friendId;
    }

    @Override
    public void block(int position) {
        // position comes from the adapter and indexes the same chatUserList that the rows were
        // built from.
        Intent chatScreen = new Intent(context, ChatRoom.class);
        chatScreen.putExtra("opposite_user_uuid", chatUserList.get(position).getUuid());
        chatScreen.putExtra("profile_picture", chatUserList.get(position).getProfilePicture());
        chatScreen.putExtra("opposite_user_name", chatUserList.get(position).getName());
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(chatScreen, 1000);
    }

    private void onClick() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // Clearing and notifying first empties the screen at once. fetchData then drops
                // the old listeners and builds the rows again from new snapshots.
                chatUserList.clear();
                chatUserAdapter.notifyDataSetChanged();
                fetchData();
            }
        }
    }

}
