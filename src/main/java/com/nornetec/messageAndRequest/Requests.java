/*
 * Screen that lists the signed-in user's friend and chat requests, loads them page by page from
 * the server through Retrofit, and acts on the row buttons of RequestsAdapter. The list
 * requestDataLists is shared with the adapter. Paging state lives in page, totalItem and
 * isLoading, which the scroll listener and getRequestApiCall update together. A decision goes
 * through onAcceptRejectRequestApiCall; on a "true" decision it also makes sure both users have a
 * Firestore user document and adds one shared friend id to each, then reloads page 1 from scratch.
 */
package com.nornetec.messageAndRequest;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.nornetec.QAScreen.CommonResponse;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.listner.blockListener;
import com.nornetec.listner.requestListener;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements requestListener so the adapter's button taps arrive at onClick(int, boolean, boolean)
 * below.
 */
public class Requests extends BaseActivity implements requestListener {
    Context context;
    /**
     * The same list object is handed to the adapter in init, so every change here must be followed
     * by notifyDataSetChanged for the rows to match.
     */
    ArrayList<ChatRequestResponse.ChatRequestData.ChatRequestDataList> requestDataLists = new ArrayList<>();
    private RequestsAdapter requestsAdapter;
    private TextView tv_toolbar_title;
    private RecyclerView rv_list;
    private RelativeLayout toolbar;
    private TextView tv_noRecordFound;
    private NestedScrollView scrollView;
    private BottomSheetBehavior mBehavior;
    BottomSheetDialog mBottomSheetDialog;
    private ImageView img_1, img_2, img_3;
    /**
     * Last page asked of the server; starts at 1, goes up once per scroll fetch, down again when
     * that fetch fails, and back to 1 after a decision.
     */
    int page = 1;
    /**
     * Server-reported total of rows; 0 until the first reply, and compared with the rows held to
     * decide whether more pages exist.
     */
    int totalItem = 0;
    // true while a later page is on its way, so reaching the bottom again asks for no other page
    boolean isLoading = false;
    ProgressBar loadmore;
    requestListener listener;
    String userUuid = "";
    /**
     * Set only on a "true" decision, and read by friendIDGenerator when the Firestore callbacks
     * run.
     */
    String oppoUserUuid = "";
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    private blockListener blockListner1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycleview);
        context = Requests.this;
        // init must run before onClick, as it finds img_1 and scrollView, which onClick attaches
        // listeners to.
        init();
        onClick();
    }


    private void init() {
        context = Requests.this;
        listener = this;
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        tv_noRecordFound = findViewById(R.id.tv_noRecordFound);
        loadmore = (ProgressBar) findViewById(R.id.progressBar);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Friends & Requests");
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        userUuid = Utils.getUserId(context);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        requestsAdapter = new RequestsAdapter(requestDataLists, context, listener);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        rv_list.setNestedScrollingEnabled(false);
        requestsAdapter.setHasStableIds(true);
        rv_list.setAdapter(requestsAdapter);
        // First load with is_load true: shows the progress dialog and replaces whatever the list
        // holds.
        getRequestApiCall(true, "1");
    }

    private void onClick() {
        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

         scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(final NestedScrollView v, int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height; a scroll that stops short of that exact value asks for nothing.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // The next page is fetched only while fewer rows are held than the server
                    // total and no page is on its way. page is bumped before the call and put
                    // back if the call fails.
                    if (requestDataLists.size() < totalItem && !isLoading) {
                        isLoading = true;
                        loadmore.setVisibility(View.VISIBLE);
                        ++page;
                        getRequestApiCall(false, String.valueOf(page));
                    }
                }
            }
        });


    }

    /**
     * Fetches one page of requests. is_load true marks a first load or reload: it shows the
     * progress dialog and replaces the list on success. false marks a later page from the scroll
     * listener: rows are appended, and the reply restores isLoading and, on failure, page.
     */
    public void getRequestApiCall(Boolean is_load, String pageNo) {
        if(is_load)
            startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        // The page number travels as a string, with the bearer token and the signed-in user's id.
        Call<ChatRequestResponse> call = api.chatRequestsListRequest("Bearer " + Utils.getToken(context), Utils.getUserId(context), pageNo);
        call.enqueue(new Callback<ChatRequestResponse>() {
            @Override
            public void onResponse(Call<ChatRequestResponse> call, Response<ChatRequestResponse> response) {
                // Only the scroll path sets isLoading, so only its reply clears it, and this
                // happens before any branch can return.
                if(!is_load)
                    isLoading = false;
                // A logout status code ends handling here: the dialog is closed and the logout
                // dialog shown, with the list left as it was.
                if(response.code() == Utils.logoutCode){
                    Requests.this.dismissProgressDialog();
                    logoutProgressDialog();
                    return;
                }
                if(response.isSuccessful())
                {

                    ChatRequestResponse chatRequestResponse = new ChatRequestResponse();
                    chatRequestResponse = response.body();
                    if(chatRequestResponse.isSuccess()) {
                        loadmore.setVisibility(View.VISIBLE);
                        // totalItem is refreshed from meta.total on every successful reply, so
                        // later comparisons use the newest count.
                        totalItem = chatRequestResponse.getChatRequestData().getMeta().getTotal();
                        if(chatRequestResponse.getChatRequestData().getChatRequestDataListList().size() > 0){
                            // A reload replaces the rows; a later page is appended to them.
                            if(is_load)
                                requestDataLists.clear();
                            tv_noRecordFound.setVisibility(View.GONE);
                            requestDataLists.addAll(chatRequestResponse.getChatRequestData().getChatRequestDataListList());
                            requestsAdapter.notifyDataSetChanged();
                            Requests.this.dismissProgressDialog();
                        } else {
                            // An empty page on a reload means no requests at all; an empty later
                            // page leaves the rows already held.
                            if(is_load) {
                                tv_noRecordFound.setVisibility(View.VISIBLE);
                                requestDataLists.clear();
                            }
                            requestsAdapter.notifyDataSetChanged();
                            Requests.this.dismissProgressDialog();
                        }
                        // Example: a total of 25 with 20 rows held keeps the spinner as a sign
                        // more can be fetched; 25 of 25 hides it.
                        if(requestDataLists.size() >= totalItem)
                            loadmore.setVisibility(View.GONE);
                        else
                            loadmore.setVisibility(View.VISIBLE);
                    } else {
                        // A reply with success false clears the list and shows the empty text on
                        // either path.
                        loadmore.setVisibility(View.GONE);
                        requestDataLists.clear();
                        requestsAdapter.notifyDataSetChanged();
                        tv_noRecordFound.setVisibility(View.VISIBLE);
                        Requests.this.dismissProgressDialog();
                    }
                } else {
                    if(!is_load) {
                        // The page did not arrive: the next scroll asks for it again. INVISIBLE
                        // keeps the spinner's room, so the list does not shrink to its bottom and
                        // ask at once.
                        page--;
                        loadmore.setVisibility(View.INVISIBLE);
                    }
                    Requests.this.dismissProgressDialog();
                    tv_noRecordFound.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ChatRequestResponse> call, Throwable t) {
                if(!is_load) {
                    isLoading = false;
                    // The page did not arrive: the next scroll asks for it again. INVISIBLE keeps
                    // the spinner's room, so the list does not shrink to its bottom and ask at
                    // once.
                    page--;
                    loadmore.setVisibility(View.INVISIBLE);
                }
                Requests.this.dismissProgressDialog();
                tv_noRecordFound.setVisibility(View.VISIBLE);
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The adapter passes true for its Accept and Resend button and false for Reject and Cancel;
     * that flag goes to the server as the string "true" or "false".
     */
    @Override
    public void onClick(int pos, boolean isApprovedOrNot, boolean isCancelRequestOrNot) {
        String str ="";
        if(!isApprovedOrNot)
            str = "false";
        else
            str = "true";

        onAcceptRejectRequestApiCall(pos, str);
    }

    /**
     * Posts a decision on the request at pos. On success it resets paging, on a "true" decision
     * records the friendship in Firestore, then clears the list and reloads page 1; a reply with
     * success false only shows the server's message.
     */
    private void onAcceptRejectRequestApiCall(int pos, String val) {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        Log.e("TAGS","APIRequested");
        // pos must still index requestDataLists; it is the adapter position read when the button
        // was tapped.
        Call<CommonResponse> call = api.acceptRejectRequest("Bearer " + Utils.getToken(context), requestDataLists.get(pos).getRequestUuid(), val);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if(response.code() == Utils.logoutCode){
                    Requests.this.dismissProgressDialog();
                    logoutProgressDialog();
                    return;
                }
                if(response.isSuccessful()){
                    Requests.this.dismissProgressDialog();

                    if(response.body().isSuccess()){
                        Toast.makeText(Requests.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // Paging restarts, as the reload below fetches page 1 and sets totalItem
                        // again.
                        page = 1;
                        totalItem = 0;
                        // Only a "true" decision, sent by Accept or Resend, goes on to record a
                        // friendship in Firestore.
                        if (val.equals("true")) {
                            // Whichever side is the signed-in user, both users are passed to
                            // checkUserExist and oppoUserUuid becomes the other side. The
                            // Firestore callbacks run after this handler returns, so
                            // friendIDGenerator already sees the new oppoUserUuid.
                            if(requestDataLists.get(pos).getSenderInfo().getUuid().equals(userUuid)){
                                checkUserExist(requestDataLists.get(pos).getSenderInfo().getUuid(),requestDataLists.get(pos).getSenderInfo().getName(), requestDataLists.get(pos).getSenderInfo().getFullImagePath());
                                oppoUserUuid = requestDataLists.get(pos).getReceiverInfo().getUuid();
                                checkUserExist(requestDataLists.get(pos).getReceiverInfo().getUuid(),requestDataLists.get(pos).getReceiverInfo().getName(), requestDataLists.get(pos).getReceiverInfo().getFullImagePath());
                            } else {
                                checkUserExist(requestDataLists.get(pos).getReceiverInfo().getUuid(),requestDataLists.get(pos).getReceiverInfo().getName(), requestDataLists.get(pos).getReceiverInfo().getFullImagePath());
                                oppoUserUuid = requestDataLists.get(pos).getSenderInfo().getUuid();
                                checkUserExist(requestDataLists.get(pos).getSenderInfo().getUuid(),requestDataLists.get(pos).getSenderInfo().getName(), requestDataLists.get(pos).getSenderInfo().getFullImagePath());
                            }
                        }

                        // The row's values were read into the calls above before the list is
                        // cleared here.
                        if(requestDataLists != null && !requestDataLists.isEmpty()) {
                            requestDataLists.clear();
                            requestsAdapter.notifyDataSetChanged();
                        }
                        // The reload shows the progress dialog again, which was closed above.
                        getRequestApiCall(true,"1");
                    } else {
                        Toast.makeText(Requests.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Requests.this.dismissProgressDialog();
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Requests.this.dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finds the user document whose uuid field equals uuid, at most one. If one exists its id goes
     * to makeFriend; if none, insertUser creates it and then calls makeFriend. A failed query
     * records no friendship and reports nothing.
     */
    private void checkUserExist(String uuid, String name, String fullImagePath) {

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String userTable = Utils.userTable;
        String uuidField = Utils.userUUID;
        db.getFirestoreSettings().getCacheSettings();
        CollectionReference collectionRef = db.collection(userTable);
        // Look up the user document by uuid; add it if it does not exist yet
        Query query = collectionRef.whereEqualTo(uuidField, uuid).limit(1);
        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if (!task.getResult().isEmpty()) {
                    Log.e("SIZEOFDOC", "" + task.getResult().size());
                    Log.e("SIZEOFDOC", "" + task.getResult().getQuery().orderBy("uuid"));
                    String docsId = "";
                    // With limit(1) this loop runs at most once.
                    for (QueryDocumentSnapshot documentSnapshot : task.getResult()) {
                        docsId = documentSnapshot.getId();
                        makeFriend(docsId);
                    }
                } else {
                    insertUser(uuid, name, fullImagePath);
                }
            } else {
                Exception e = task.getException();
            }
        });
    }

    /**
     * Adds a user document with uuid, name and picture under an id Firestore generates, then
     * passes that id to makeFriend; a failed add is only logged.
     */
    private void insertUser(String uuid, String name, String fullImagePath) {
        Map<String, Object> callUserData = new HashMap<>();
        callUserData.put(Utils.userUUID, uuid);
        callUserData.put(Utils.userName,name);
        callUserData.put(Utils.userProfilePicture,fullImagePath);
        db.collection(Utils.userTable)
                .add(callUserData)
                .addOnSuccessListener(documentReference -> {
                    Log.d("GalleryActivity", "DocumentSnapshot added with ID: " + documentReference.getId());
                    makeFriend(documentReference.getId());
                })
                .addOnFailureListener(e -> Log.w("GalleryActivity", "Error adding document", e));
    }

    /**
     * Builds one id for the pair by putting the greater uuid first, so both users' documents get
     * the same value. Example: users "b" and "a" give "b_a" whichever one is signed in.
     */
    String friendIDGenerator() {
        if (userUuid.compareTo(oppoUserUuid) > 0) {
            return userUuid + "_" + oppoUserUuid;
        } else {
            return oppoUserUuid + "_" + userUuid;
        }
    }

    /**
     * Adds the pair id to the friend list of the user document docsId. Nothing is written if that
     * document does not exist, and failures of the read or the write are ignored.
     */
    private void makeFriend(String docsId) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String userTable = Utils.userTable;
        List<Object> friend = new ArrayList<Object>();
        db.getFirestoreSettings().getCacheSettings();
        final DocumentReference documentReference = db.collection(userTable).document(docsId);
        // Add the friend id to the user's friend list
        documentReference.get().addOnSuccessListener(documentSnapshot -> {
            if (documentSnapshot.exists()) {
                if (documentSnapshot.contains(Utils.friendTable)) {
                    // The stored field is taken to be an array; the whole list, with the new id,
                    // is written back in place of the old one.
                    List<Object> friendList = (List<Object>) documentSnapshot.get(Utils.friendTable);
                    // The contains check keeps the id from being added twice, as when the same
                    // pair is accepted again.
                    if (!friendList.contains(friendIDGenerator())) {
                        friendList.add(friendIDGenerator());
                    }

                    documentReference.update(Utils.friendTable, friendList)
                            .addOnSuccessListener(aVoid -> {

                            })
                            .addOnFailureListener(e -> {

                            });
                } else {
                    // Without a friend field the list starts with just the pair id; update adds
                    // the field to the existing document.
                    friend.clear();
                    friend.add(friendIDGenerator());
                    documentReference.update(Utils.friendTable, friend)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {

                                }
                            });
                }
            }
        }).addOnFailureListener(e -> {

        });
    }
}
