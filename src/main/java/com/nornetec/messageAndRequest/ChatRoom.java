/*
 * Runs a one-to-one chat screen between the signed-in user and the user named in the launching
 * intent. getIntentInfo drives startup. It fills in both users' IDs and names, asks the server for
 * the mute state and for the other user's token, registers both users in Firestore with the shared
 * pair ID, and starts a live listener on the pair's messages. Messages sit in the chat collection,
 * under a document named by the pair ID, in a subcollection with the same name. insertMsg,
 * fetchData and the seen update each build that path. Mute state comes from the server, and each
 * successful mute or unmute request is followed by a fresh fetch that redraws the controls.
 */
package com.nornetec.messageAndRequest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.nornetec.QAScreen.CommonResponse;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.notification.FCMNotificationSender;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.nornetec.signInUpScreen.GetProfileGet_SetList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatRoom extends BaseActivity {
    Context context;
    private RelativeLayout toolbar;
    private TextView tv_toolbar_title;
    private LinearLayout ll_1;
    private ImageView img_User_toolbar;
    private ImageView img_1;
    private EditText et_msg;
    private ImageView img_send_msg;
    private FirebaseFirestore db;
    /**
     * Filled from the launching intent in getIntentInfo. These become null when an extra is
     * absent, since getStringExtra returns null then.
     */
    private String oppoUserUuid = "";
    private String oppoProfilePicture = "";
    private String oppoUserName = "";
    /**
     * Filled from Utils in getIntentInfo. friendIDGenerator needs both this and oppoUserUuid set
     * before any Firestore path is built.
     */
    private String myUserUuid = "";
    private String myProfilePicture = "";
    private String myUserName = "";
    ChatAdapter chatAdapter;
    RecyclerView rv_list;
    NestedScrollView scrollView;
    private LinearLayout ll_send_msg;
    BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior mBehavior;

    /**
     * The other user's token from getProfile, used as the push target in insertMsg. It stays empty
     * until that call succeeds, and no push is sent while it is empty.
     */
    private String deviceToken = "";
    /**
     * Server-side mute flag for this pair, set by friendInfoApiCall. muteAndUnMuteApiCall sends
     * its opposite.
     */
    private boolean isMute = false;

    private TextView tv_mute;
    /**
     * Request UUID from friendInfoApiCall, which identifies this pair to the mute endpoint.
     */
    String requestUuid = "";
    // The live listener on this chat's messages, removed when the screen ends
    private ListenerRegistration chatListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        init();
        onClick();
    }

    private void init() {
        context = this;
        toolbar = findViewById(R.id.toolbar);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        ll_1 = findViewById(R.id.ll_1);
        img_User_toolbar = findViewById(R.id.img_User_toolbar);
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        et_msg = findViewById(R.id.et_msg);
        img_send_msg = findViewById(R.id.img_send_msg);
        db = FirebaseFirestore.getInstance();
        tv_mute = findViewById(R.id.tv_mute);
        rv_list = findViewById(R.id.rv_list);
        scrollView =findViewById(R.id.scrollView);
        ll_send_msg =findViewById(R.id.ll_send_msg);

        // The adapter holds chatModelList by reference, and field initialisation has already
        // created that list. fetchData refills the same list and then notifies the adapter.
        chatAdapter = new ChatAdapter(chatModelList, context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setAdapter(chatAdapter);
        scrollView.scrollTo(0, 0);

        getIntentInfo();

        // Posted so the scroll runs after layout, when the content height is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });

    }

    /**
     * Reads the other user's UUID, name and picture from the intent, and the signed-in user's from
     * Utils, before any call that needs them. The two API calls use oppoUserUuid, and the
     * Firestore steps build the pair ID from both UUIDs.
     */
    private void getIntentInfo() {
        Intent intent = getIntent();
        oppoUserUuid = intent.getStringExtra("opposite_user_uuid");
        oppoProfilePicture = intent.getStringExtra("profile_picture");
        oppoUserName = intent.getStringExtra("opposite_user_name");
        tv_toolbar_title.setText(oppoUserName);
        myUserUuid = Utils.getUserId(context);
        myUserName = Utils.getUserName(context);
        myProfilePicture = Utils.getUserImage(context);

        friendInfoApiCall();
        Log.e("TAGS", oppoUserUuid);

        getProfile();

        // Both participants are registered in the user collection, with the pair ID.
        checkUserExist(oppoUserUuid, oppoUserName, oppoProfilePicture);
        checkUserExist(myUserUuid, myUserName, myProfilePicture);
        fetchData();
    }


    private boolean isUserInfoAdded = false;

    /**
     * Looks up at most one user document whose UUID field matches. When one is found, its document
     * ID goes to makeFriend. When none exists, insertUser creates it first and then calls
     * makeFriend with the new ID. A failed query is dropped with no retry or message. The two
     * calls from getIntentInfo run concurrently, with no order between them.
     */
    private void checkUserExist(String uuid, String name, String profilePicture) {
        FirebaseFirestore localDb = FirebaseFirestore.getInstance();
        String collectionUser = Utils.userTable;
        String field = Utils.userUUID;


        localDb.getFirestoreSettings().getCacheSettings();

        localDb.collection(collectionUser)
                .whereEqualTo(field, uuid)
                .limit(1)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (!task.getResult().isEmpty()) {
                            Log.e("SIZEOFDOC", String.valueOf(task.getResult().size()));
                            Log.e("SIZEOFDOC", String.valueOf(task.getResult().getQuery().orderBy("uuid")));
                            for (QueryDocumentSnapshot ds : task.getResult()) {
                                makeFriend(ds.getId());
                            }
                        } else {
                            insertUser(uuid, name, profilePicture);
                        }
                    } else {
                        task.getException();
                    }
                });
    }

    /**
     * Creates a user document holding UUID, name and picture. Firestore assigns its ID, and
     * makeFriend then adds this pair's ID to it. A failed add is only logged.
     */
    private void insertUser(String uuid, String name, String profilePicture) {
        Map<String, Object> userData = new HashMap<>();
        userData.put(Utils.userUUID, uuid);
        userData.put(Utils.userName, name);
        userData.put(Utils.userProfilePicture, profilePicture);
        db.collection(Utils.userTable)
                .add(userData).addOnSuccessListener(documentReference -> {
            Log.d("GalleryActivity", "DocumentSnapshot added with ID: " + documentReference.getId());
            makeFriend(documentReference.getId());
        }).addOnFailureListener(e -> {
            Log.w("GalleryActivity", "Error adding document", e);
        });
    }


    /**
     * Builds the same ID on both devices by putting the larger UUID first, as String.compareTo
     * orders them. For UUIDs "b" and "a", the caller holding "b" gets "b_a" from the first branch,
     * and the caller holding "a" falls to the else branch and also gets "b_a".
     */
    String friendIDGenerator() {
        if (myUserUuid.compareTo(oppoUserUuid) > 0) {
            return myUserUuid + "_" + oppoUserUuid;
        } else {
            return oppoUserUuid + "_" + myUserUuid;
        }
    }

    /**
     * Adds this pair's ID to the friend array of the given user document. If the array exists, the
     * ID is added only when absent and the whole list is written back. If the field is missing, a
     * one-element list is written instead. A document that does not exist is skipped, and the
     * update results are not checked.
     */
    private void makeFriend(String userDocID) {
        FirebaseFirestore localDB = FirebaseFirestore.getInstance();
        String collectionUser = Utils.userTable;
        List<String> friend = new ArrayList<String>();
        localDB.getFirestoreSettings().getCacheSettings();
        DocumentReference documentReference = localDB.collection(collectionUser).document(userDocID);
        documentReference.get().addOnSuccessListener(documentSnapshot -> {
            if (documentSnapshot.exists()) {
                if (documentSnapshot.contains(Utils.friendTable)) {
                    List<String> friends = (List<String>) documentSnapshot.get(Utils.friendTable);
                    if (!friends.contains(friendIDGenerator())) {
                        friends.add(friendIDGenerator());
                    }
                    documentReference.update(Utils.friendTable, friends)
                            .addOnSuccessListener(unused -> {
                            })
                            .addOnFailureListener(e -> {
                            });
                } else {
                    friend.clear();
                    friend.add(friendIDGenerator());
                    documentReference.update(Utils.friendTable, friend)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                }
                            });
                }
            }
        }).addOnFailureListener(e -> {
        });
    }

    private void onClick() {
        ll_1.setOnClickListener(view -> onBackPressed());
        img_send_msg.setOnClickListener(view -> insertMsg());
        // The dialog opens in unmute wording when muted and in mute wording when not; this choice
        // only sets its texts.
        tv_mute.setOnClickListener(view -> {
            if (isMute) {
                showLogoutBottomSheetDialog(false);
            } else {
                showLogoutBottomSheetDialog(true);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Reports RESULT_OK to the caller with an empty intent before closing.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * Shows a confirmation sheet built from the logout layout. muteOrNot only picks the texts:
     * true shows the Mute wording and false the UnMute wording. The confirm button sends the
     * request based on the current isMute value, not on this argument. It closes the sheet whether
     * or not a network is present.
     */
    private void showLogoutBottomSheetDialog(boolean muteOrNot) {
        /* Creating dialog */
        mBottomSheetDialog = new BottomSheetDialog(this);
        @SuppressLint({"InflateParams", "LocalSuppress"}) final View view = getLayoutInflater().inflate(R.layout.logout_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);

        LinearLayout ll_Cancel = view.findViewById(R.id.ll_Cancel);
        LinearLayout ll_Logout = view.findViewById(R.id.ll_Logout);
        TextView tv_Logout = view.findViewById(R.id.tv_Logout);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_Title = view.findViewById(R.id.tv_Title);

        tv_Title.setText(!muteOrNot ? "UnMute " + oppoUserName : "Mute " + oppoUserName);
        tv_content.setText(!muteOrNot ? "This user will be able to send message" : "This user will not be able to send message");

        if (muteOrNot) {
            tv_Logout.setText("Mute");
        } else {
            tv_Logout.setText("UnMute");
        }

        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.cancel();
            }
        });

        ll_Logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    muteAndUnMuteApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
                mBottomSheetDialog.cancel();
            }
        });
        ImageView imageClose = view.findViewById(R.id.img_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(view);

        // The sheet behaviour belongs to the view's parent, which exists only after setContentView
        // above.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A peek height equal to the content height makes the sheet open with all of its
                // content visible. The height is read in onShow, once layout has measured the
                // view.
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        mBottomSheetDialog.show();
        // Tapping outside the sheet does not close it.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Cleared so the field does not keep a closed dialog.
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Fetches the other user's profile and stores its access token as deviceToken for push sends.
     * An unsuccessful response, or a success flag of false, shows a toast and leaves the token
     * unchanged.
     */
    private void getProfile() {
        API Api = APIClient.getClient(context).create(API.class);
        Call<GetProfileGet_SetList> userCall = Api.getProfile("Bearer " + Utils.getToken(context), oppoUserUuid);
        userCall.enqueue(new Callback<GetProfileGet_SetList>() {
            @Override
            public void onResponse(Call<GetProfileGet_SetList> call, Response<GetProfileGet_SetList> response) {
                if (response.isSuccessful()) {
                    GetProfileGet_SetList post = new GetProfileGet_SetList();
                    post = response.body();
                    if (post.getSuccess()) {
                        deviceToken = (post.getData().getAccessToken());
                    } else {
                        Toast.makeText(context, post.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetProfileGet_SetList> call, Throwable t) {
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends only when the box is not exactly empty, so text made only of spaces is still sent. The
     * timestamp comes from the device clock and the status starts as unseen. The listener in
     * fetchData then receives the new document and redraws the list.
     */
    private void insertMsg() {
        if (!et_msg.getText().toString().equals("")) {
            String msg = et_msg.getText().toString();
            Date date = Calendar.getInstance().getTime();
            Map<String, Object> chatData = new HashMap<>();
            chatData.put(Utils.chatMsg, msg);
            chatData.put(Utils.chatMsgSenderUUID, myUserUuid);
            chatData.put(Utils.chatMsgReceiverUUID, oppoUserUuid);
            chatData.put(Utils.chatMsgTimeStamp, date);
            chatData.put(Utils.chatMsgStatus, Utils.chatMsgUnseen);
            // Written to the same pair path that fetchData listens to.
            db.collection(Utils.chatTable)
                    .document(friendIDGenerator())
                    .collection(friendIDGenerator())
                    .add(chatData)
                    .addOnSuccessListener(documentReference -> {
                        // The push carries the text that was sent, not what the box holds now.
                        if (deviceToken != null && !deviceToken.equals("")) {
                            new FCMNotificationSender(context, deviceToken, msg, myUserName, myUserUuid, myUserName)
                                    .execute();
                        }
                        // The sent text leaves the input only after a successful write, so a
                        // failed send leaves it in the box. Text typed after it stays.
                        if (et_msg.getText().toString().startsWith(msg)) {
                            et_msg.getText().delete(0, msg.length());
                        }
                        // Posted so the scroll runs after the view has laid out any new rows.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                            }
                        });
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("GalleryActivity", "Error writing document", e);
                        }
                    });
        }
    }


    /**
     * Backs chatAdapter. It is created at construction, so init can hand it to the adapter.
     */
    List<ChatModel> chatModelList = new ArrayList<ChatModel>();


    /**
     * Listens to the pair's messages ordered by timestamp and rebuilds the whole list from the
     * full snapshot on each event. A message from the other user whose status is the literal
     * "Unseen" is not listed in that pass. Instead it is updated to seen, and that change fires a
     * new event in which it is listed. The registration is kept in chatListener so onDestroy can
     * remove it.
     */
    private void fetchData() {
        chatListener = db.collection(Utils.chatTable)
                .document(friendIDGenerator())
                .collection(friendIDGenerator())
                .orderBy(Utils.chatMsgTimeStamp)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                        // Clearing first means each event shows exactly the snapshot's documents,
                        // with no duplicates left from earlier events.
                        if (chatModelList != null && !chatModelList.isEmpty()) {
                            chatModelList.clear();
                            chatAdapter.notifyDataSetChanged();
                        }
                        // A failed listen delivers no snapshot
                        if (snapshot == null) {
                            return;
                        }
                        List<DocumentSnapshot> allDocument = snapshot.getDocuments();
                        for (DocumentSnapshot documentSnapshot : allDocument) {
                            Log.e("MSEG", documentSnapshot.get(Utils.chatMsg, String.class));
                            String msg = documentSnapshot.get(Utils.chatMsg, String.class);
                            String reID = documentSnapshot.get(Utils.chatMsgReceiverUUID, String.class);
                            String msID = documentSnapshot.get(Utils.chatMsgSenderUUID, String.class);
                            String msgStatus = documentSnapshot.get(Utils.chatMsgStatus, String.class);
                            Date stamp = documentSnapshot.get(Utils.chatMsgTimeStamp, Date.class);

                            // Messages sent by the signed-in user are listed whatever their
                            // status.
                            if (!msID.equals(myUserUuid)) {
                                if (msgStatus.equals("Unseen")) {
                                    Map<String, Object> chatData = new HashMap<>();
                                    chatData.put(Utils.chatMsgStatus, Utils.chatMsgSeen);
                                    db.collection(Utils.chatTable)
                                            .document(friendIDGenerator())
                                            .collection(friendIDGenerator())
                                            .document(documentSnapshot.getId())
                                            .update(chatData)
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void unused) {
                                                }
                                            });

                                } else {
                                    ChatModel chat = new ChatModel(msg, msID, reID, stamp, msgStatus);
                                    chatModelList.add(chat);
                                }
                            } else {
                                ChatModel chat = new ChatModel(msg, msID, reID, stamp, msgStatus);
                                chatModelList.add(chat);
                            }
                            Log.e("CHATMSG", msg);
                        }
                        // Notified once after the loop, covering all added rows.
                        chatAdapter.notifyDataSetChanged();
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Stops Firestore from delivering events to a finished screen.
        chatListener.remove();
        super.onDestroy();
    }

    /**
     * Loads this pair's request record, stores its UUID and mute flag, then sets the controls.
     * Muted by me: the input is hidden and the button reads UnMute. Muted by the other user: both
     * the input and the button are hidden. Not muted: the input is shown, and the Mute button
     * appears only when no muter is recorded. A response code equal to Utils.logoutCode hands over
     * to logoutProgressDialog. Every path closes the progress dialog.
     */
    private void friendInfoApiCall() {
        startProgressDialog();
        API Api = APIClient.getClient(context).create(API.class);
        Call<RequestInfoResponse> userCall = Api.friendInfo("Bearer " + Utils.getToken(context), oppoUserUuid);
        userCall.enqueue(new Callback<RequestInfoResponse>() {
            @Override
            public void onResponse(Call<RequestInfoResponse> call, Response<RequestInfoResponse> response) {
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        dismissProgressDialog();

                        if (response.body().isSuccess()) {
                            requestUuid = response.body().getRequestInfoData().getRequestUuid();
                            // A mute value of 1 means muted; any other value means not muted.
                            isMute = response.body().getRequestInfoData().getMute() == 1 ? true : false;
                            if (isMute) {
                                if (response.body().getRequestInfoData().getMuteBy() != null && myUserUuid.equals(response.body().getRequestInfoData().getMuteBy())) {
                                    tv_mute.setVisibility(View.VISIBLE);
                                    ll_send_msg.setVisibility(View.GONE);
                                    tv_mute.setText("UnMute");
                                } else if (response.body().getRequestInfoData().getMuteBy() != null && oppoUserUuid.equals(response.body().getRequestInfoData().getMuteBy())) {
                                    tv_mute.setVisibility(View.GONE);
                                    ll_send_msg.setVisibility(View.GONE);
                                }
                            } else {
                                ll_send_msg.setVisibility(View.VISIBLE);
                                if (response.body().getRequestInfoData().getMuteBy() == null) {
                                    tv_mute.setVisibility(View.VISIBLE);
                                    tv_mute.setText("Mute");
                                }
                            }
                        }

                    } else {
                        dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestInfoResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Asks the server to flip the mute state. It sends "false" when isMute is true and "true"
     * otherwise. On a success flag it reloads the request info, which updates isMute and the
     * controls. Otherwise only the progress dialog closes.
     */
    private void muteAndUnMuteApiCall() {
        startProgressDialog();
        API Api = APIClient.getClient(context).create(API.class);
        Call<CommonResponse> userCall = Api.muteAndUnMute("Bearer " + Utils.getToken(context), requestUuid, isMute ? "false" : "true");
        userCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        dismissProgressDialog();

                        if (response.body().isSuccess()) {
                            friendInfoApiCall();
                        }

                    } else {
                        dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

}
