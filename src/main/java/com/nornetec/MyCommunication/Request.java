/*
 * Shows the signed-in user's chat requests, fetched from a REST API page by page through Retrofit,
 * and loads the next page when the NestedScrollView reaches its bottom. Row actions from the
 * adapter come back through requestListener.onClick to resend, accept or reject a request, and
 * each reload starts again from page 1. Accepting also records the friendship in Firestore: each
 * of the two users is looked up in the user collection, or added if absent, and the pair's id is
 * added to that user document's friend list. The fields page, totalItem and isLoading drive
 * paging, and userUuid and oppoUserUuid feed friendIDGenerator.
 */
package com.nornetec.MyCommunication;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.nornetec.QAScreen.CommonResponse;
import com.nornetec.R;
import com.nornetec.Utils.BaseFragment;
import com.nornetec.Utils.Utils;
import com.nornetec.listner.blockListener;
import com.nornetec.listner.requestListener;
import com.nornetec.messageAndRequest.ChatRequestResponse;
import com.nornetec.messageAndRequest.RequestsAdapter;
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
 * The fragment is its own requestListener (init sets listener to this), so taps in the adapter's
 * rows arrive in onClick(position, accept, isResend) below.
 */
public class Request extends BaseFragment implements requestListener {
    View view;
    private TextView tv_toolbar_title, tv_noRecordFound;
    Context context;
    private RecyclerView rv_list;
    requestListener listener;
    private RequestsAdapter requestsAdapter;
    /**
     * Rows in display order, handed to the adapter at construction; every position passed to
     * onClick indexes this list, so it is read before any clear.
     */
    ArrayList<ChatRequestResponse.ChatRequestData.ChatRequestDataList> requestDataLists = new ArrayList<>();
    ProgressBar loadmore;
    private NestedScrollView scrollView;
    private RelativeLayout toolbar;
    /**
     * page is the last page asked for, counted from 1; totalItem is the server's meta total and
     * stays 0 until a call succeeds. With 10 rows held and a total of 25, reaching the bottom asks
     * for page + 1.
     */
    int page = 1, totalItem = 0;
    // true while a later page is on its way, so reaching the bottom again asks for no other page
    boolean isLoading = false;
    private BottomSheetBehavior mBehavior;
    BottomSheetDialog mBottomSheetDialog;
    private blockListener blockListner1;
    /**
     * userUuid is the signed-in user's id, read in init; oppoUserUuid is set while accepting,
     * before the Firestore callbacks that call friendIDGenerator run.
     */
    String userUuid = "", oppoUserUuid = "";
    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Used by insertUser; checkUserExist and makeFriend fetch their own instance.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the system attaches it
        // to the container.
        view = inflater.inflate(R.layout.recycleview, container, false);
        // init must run first, since onClick registers its listener on the scrollView that init
        // looks up.
        init();
        onClick();
        return view;
    }

    private void init() {
        context = getContext();
        listener = this;
        tv_noRecordFound = view.findViewById(R.id.tv_noRecordFound);
        loadmore = view.findViewById(R.id.progressBar);
        scrollView = view.findViewById(R.id.scrollView);
        toolbar = view.findViewById(R.id.tool);
        toolbar.setVisibility(View.GONE);
        userUuid = Utils.getUserId(context);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        requestsAdapter = new RequestsAdapter(requestDataLists, context, listener);

        rv_list = view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(mLayoutManager2);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the NestedScrollView does all scrolling and the recycler is
        // laid out at full height inside it, which is what the bottom check in onClick measures.
        rv_list.setNestedScrollingEnabled(false);
        // setHasStableIds must come before setAdapter; RecyclerView.Adapter throws
        // IllegalStateException if it is called once observers are registered.
        requestsAdapter.setHasStableIds(true);
        rv_list.setAdapter(requestsAdapter);

        // Looked up in the host activity, so either can be null when the activity layout lacks
        // them; the accept path checks both before switching tab.
        viewPager = getActivity().findViewById(R.id.myConnection_viewPager);
        tabLayout = getActivity().findViewById(R.id.myConnection_tabLayout);

        // The first load is a refresh: it shows the progress dialog and replaces the list with
        // page 1.
        getRequestApiCall(true, "1");
    }

    private void onClick() {

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override

            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The bottom is reached when scrollY equals content height minus viewport height;
                // with a 2400 px child and an 1800 px viewport that is scrollY 600. The test is
                // exact equality, so a scroll that ends short of that value loads nothing.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // Further pages are fetched only while fewer rows are held than the server's
                    // meta total and no page is on its way. page is advanced before the call, so
                    // the request asks for the next unseen page, and put back if the call fails.
                    if (requestDataLists.size() < totalItem && !isLoading) {
                        isLoading = true;
                        loadmore.setVisibility(View.VISIBLE);
                        page++;
                        getRequestApiCall(false, String.valueOf(page));
                    }
                }
            }
        });
    }

    /**
     * isRefresh true means a first-page load: it shows the progress dialog and replaces the list.
     * isRefresh false appends the returned page to what is already shown.
     */
    public void getRequestApiCall(Boolean isRefresh, String page) {
        if (isRefresh) {
            startProgressDialog();
        }

        // A new API proxy is built on each call; the request carries the bearer token, the user id
        // and the page number as a string.
        API api = APIClient.getClient(context).create(API.class);
        Call<ChatRequestResponse> call = api.chatRequestsListRequest("Bearer " + Utils.getToken(context), Utils.getUserId(context), page);
        call.enqueue(new Callback<ChatRequestResponse>() {
            @Override
            public void onResponse(Call<ChatRequestResponse> call, Response<ChatRequestResponse> response) {
                // Any response to a later-page call clears isLoading, so a further bottom scroll
                // may ask again.
                if (!isRefresh) {
                    isLoading = false;
                }
                // The logout code is tested before isSuccessful, so that status ends the session
                // instead of showing an error.
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        // The empty model is replaced at once by the parsed body.
                        ChatRequestResponse model = new ChatRequestResponse();
                        model = response.body();
                        if (model.isSuccess()) {
                            loadmore.setVisibility(View.VISIBLE);

                            // totalItem is taken from every successful page, so the stop condition
                            // follows the server's current count.
                            totalItem = model.getChatRequestData().getMeta().getTotal();
                            // On a refresh the old rows are dropped only once a non-empty page has
                            // arrived; later pages are appended.
                            if (model.getChatRequestData().getChatRequestDataListList().size() > 0) {
                                if (isRefresh) {
                                    requestDataLists.clear();
                                }
                                tv_noRecordFound.setVisibility(View.GONE);
                                requestDataLists.addAll(model.getChatRequestData().getChatRequestDataListList());
                                requestsAdapter.notifyDataSetChanged();
                                dismissProgressDialog();
                            } else {
                                // An empty page clears the list and shows the no-record text only
                                // on a refresh; an empty later page leaves the rows shown.
                                if (isRefresh) {
                                    tv_noRecordFound.setVisibility(View.VISIBLE);
                                    requestDataLists.clear();
                                }
                                requestsAdapter.notifyDataSetChanged();
                                dismissProgressDialog();
                            }
                            // Example: total 25 with 25 rows held hides the spinner; with 20 held
                            // it stays visible and the next bottom scroll asks for more.
                            if (requestDataLists.size() >= totalItem) {
                                loadmore.setVisibility(View.GONE);
                            } else {
                                loadmore.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A body reporting failure empties the list whether this was a refresh
                            // or a later page.
                            loadmore.setVisibility(View.GONE);
                            requestDataLists.clear();
                            requestsAdapter.notifyDataSetChanged();
                            tv_noRecordFound.setVisibility(View.VISIBLE);
                            dismissProgressDialog();
                        }

                    } else {
                        if (!isRefresh) {
                            // The page did not arrive: the next scroll asks for it again. INVISIBLE
                            // keeps the spinner's room, so the list does not shrink to its bottom
                            // and ask at once.
                            Request.this.page--;
                            loadmore.setVisibility(View.INVISIBLE);
                        }
                        dismissProgressDialog();
                        // The no-record text is shown on an HTTP error even when earlier rows are
                        // still listed.
                        tv_noRecordFound.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChatRequestResponse> call, Throwable t) {
                if (!isRefresh) {
                    isLoading = false;
                    // The page did not arrive: the next scroll asks for it again. INVISIBLE keeps
                    // the spinner's room, so the list does not shrink to its bottom and ask at
                    // once.
                    Request.this.page--;
                    loadmore.setVisibility(View.INVISIBLE);
                }
                dismissProgressDialog();
                tv_noRecordFound.setVisibility(View.VISIBLE);
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(final int position, boolean accept, boolean isResend) {
        // isResend true sends a new request to the receiver. Otherwise the request is accepted
        // or rejected, with accept passed to the API as the string "true" or "false".
        if (isResend) {
            sendRequestApiCall(position);
        } else {
            onAcceptRejectRequestApiCall(position, !accept ? "false" : "true");
        }
    }

    private void sendRequestApiCall(final int position) {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        // The row's receiver uuid is read when the call is built, so position must still be valid
        // in requestDataLists at tap time.
        Call<CommonResponse> call = api.sendRequest("Bearer " + Utils.getToken(context), Utils.getUserId(context), requestDataLists.get(position).getReceiverInfo().getUuid());
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        dismissProgressDialog();
                        if (response.body().isSuccess()) {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            // After a resend, paging restarts and the list is reloaded from page 1
                            // so the rows match the server.
                            page = 1;
                            if (requestDataLists != null && !requestDataLists.isEmpty()) {
                                requestDataLists.clear();
                                requestsAdapter.notifyDataSetChanged();
                            }
                            getRequestApiCall(true, "1");
                        } else {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void onAcceptRejectRequestApiCall(final int position, String accept) {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        Log.e("TAGS", "APIRequested");

        // The row's request uuid is sent with accept as the string "true" or "false" built in
        // onClick.
        Call<CommonResponse> call = api.acceptRejectRequest("Bearer " + Utils.getToken(context), requestDataLists.get(position).getRequestUuid(), accept);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        dismissProgressDialog();
                        if (response.body().isSuccess()) {
                            // An accept shows the server message, writes the friendship to
                            // Firestore, reloads page 1 and moves the pager to the tab at index 1.
                            if (accept.equals("true")) {
                                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                page = 1;
                                // totalItem is reset along with page so no bottom scroll asks for
                                // more before the reload reports a new total.
                                totalItem = 0;


                                // The signed-in user may be the sender or the receiver of this
                                // row. Either way both users are checked in Firestore and
                                // oppoUserUuid becomes the other side; it is set before the
                                // Firestore callbacks that read it can run.
                                if (requestDataLists.get(position).getSenderInfo().getUuid().equals(userUuid)) {
                                    checkUserExist(requestDataLists.get(position).getSenderInfo().getUuid(),
                                            requestDataLists.get(position).getSenderInfo().getName(),
                                            requestDataLists.get(position).getSenderInfo().getFullImagePath());
                                    oppoUserUuid = requestDataLists.get(position).getReceiverInfo().getUuid();
                                    checkUserExist(requestDataLists.get(position).getReceiverInfo().getUuid(),
                                            requestDataLists.get(position).getReceiverInfo().getName(),
                                            requestDataLists.get(position).getReceiverInfo().getFullImagePath());
                                } else {
                                    checkUserExist(requestDataLists.get(position).getReceiverInfo().getUuid(),
                                            requestDataLists.get(position).getReceiverInfo().getName(),
                                            requestDataLists.get(position).getReceiverInfo().getFullImagePath());
                                    oppoUserUuid = requestDataLists.get(position).getSenderInfo().getUuid();
                                    checkUserExist(requestDataLists.get(position).getSenderInfo().getUuid(),
                                            requestDataLists.get(position).getSenderInfo().getName(),
                                            requestDataLists.get(position).getSenderInfo().getFullImagePath());
                                }

                                // The clear must follow every requestDataLists.get(position)
                                // above, or those reads would throw IndexOutOfBoundsException.
                                if (requestDataLists != null && !requestDataLists.isEmpty()) {
                                    requestDataLists.clear();
                                    requestsAdapter.notifyDataSetChanged();
                                }
                                getRequestApiCall(true, "1");
                                // The tab switch happens only when both views were found in the
                                // activity.
                                if (viewPager != null && tabLayout != null) {
                                    viewPager.setCurrentItem(1);
                                }
                            } else {
                                // A reject shows no message; paging is reset and page 1 reloaded
                                // so the row disappears if the server dropped it.
                                page = 1;
                                totalItem = 0;
                                if (requestDataLists != null && !requestDataLists.isEmpty()) {
                                    requestDataLists.clear();
                                    requestsAdapter.notifyDataSetChanged();
                                }
                                getRequestApiCall(true, "1");
                            }
                        } else {
                            // The progress dialog was already dismissed above, so a refused action
                            // only shows the server's message.
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Looks up the user document whose uuid field equals userUUID. If none exists it is created
     * and then befriended; if one exists its document id goes to makeFriend. Both accept branches
     * call this for each of the two users.
     */
    private void checkUserExist(String userUUID, String name, String fullImagePath) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String userTable = Utils.userTable;
        // This local value is the Firestore field name used in the query, not the signed-in user's
        // id.
        String uuidField = Utils.userUUID;

        // The returned cache settings are not used.
        db.getFirestoreSettings().getCacheSettings();

        CollectionReference colRef = db.collection(userTable);
        // limit(1) means the loop below runs at most once.
        Query query = colRef.whereEqualTo(uuidField, userUUID).limit(1);

        query.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if (task.getResult().isEmpty()) {
                    insertUser(userUUID, name, fullImagePath);
                } else {
                    Log.e("SIZEOFDOC", "" + task.getResult().size());
                    // Logs the query's description, not document contents.
                    Log.e("SIZEOFDOC", "" + task.getResult().getQuery().orderBy("uuid"));
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        makeFriend(document.getId());
                    }
                }
            } else {
                // A failed lookup is dropped: the exception is fetched and nothing is written.
                task.getException();
            }
        });
    }

    /**
     * add creates a document with a generated id; once it succeeds that id is passed to makeFriend
     * so the new user gets the friend entry too.
     */
    private void insertUser(String uuid, String name, String profilePicture) {
        Map<String, Object> user = new HashMap<>();

        user.put(Utils.userUUID, uuid);
        user.put(Utils.userName, name);
        user.put(Utils.userProfilePicture, profilePicture);
        db.collection(Utils.userTable)
                .add(user)
                .addOnSuccessListener(documentReference -> {
                    Log.d("GalleryActivity", "DocumentSnapshot added with ID: " + documentReference.getId());
                    makeFriend(documentReference.getId());

                })
                .addOnFailureListener(e -> Log.w("GalleryActivity", "Error adding document", e));
    }

    // Builds the same id for a pair of users regardless of which side calls it.
    String friendIDGenerator() {
        // The larger id by String.compareTo goes first, so both users get the same value: userUuid
        // "b" with oppoUserUuid "a" gives "b_a", and the swapped pair gives "b_a" too. Equal ids
        // give "a_a".
        if (userUuid.compareTo(oppoUserUuid) > 0) {
            return userUuid + "_" + oppoUserUuid;
        } else {
            return oppoUserUuid + "_" + userUuid;
        }
    }

    /**
     * path is a document id in the user collection. The document is read, and the pair id from
     * friendIDGenerator is added to its friend-list field; a missing document gets no write.
     */
    private void makeFriend(String path) {

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String userTable = Utils.userTable;

        List<String> friend = new ArrayList<>();

        db.getFirestoreSettings().getCacheSettings();

        CollectionReference colRef = db.collection(userTable);
        DocumentReference documentReference = colRef.document(path);

        documentReference.get().addOnSuccessListener(documentSnapshot -> {
            if (documentSnapshot.exists()) {
                if (documentSnapshot.contains(Utils.friendTable)) {
                    // The field is cast to a list of strings; any other stored type would fail
                    // here.
                    List<String> friends = (List<String>) documentSnapshot.get(Utils.friendTable);
                    // The contains check keeps the pair id from being added twice when the same
                    // pair is accepted again; the update is still written.
                    if (!friends.contains(friendIDGenerator())) {
                        friends.add(friendIDGenerator());
                    }
                    documentReference.update(Utils.friendTable, friends)
                            .addOnSuccessListener(aVoid -> {

                            })
                            .addOnFailureListener(e -> {

                            });

                } else {
                    // The field is absent, so a one-entry list is written; update is used because
                    // the document is known to exist.
                    friend.clear();
                    friend.add(friendIDGenerator());
                    documentReference.update(Utils.friendTable, friend).addOnSuccessListener(
                            new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {

                                }
                            }
                    );
                }

            }
        }).addOnFailureListener(e -> {
        });

    }

}
