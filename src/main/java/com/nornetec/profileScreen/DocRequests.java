/*
 * Shows a paged list of document requests loaded through a Retrofit API, lets the user accept or
 * reject each one, and opens the attached note content once a request the user sent has been
 * accepted. init builds the adapter over requestDataLists and loads page 1 behind a progress
 * dialog. The NestedScrollView listener then fetches later pages, and the fields page, isLoading
 * and totalItem coordinate those calls. The activity hands itself to the adapter as both listener
 * types. One onClick overload sends accept or reject and then reloads from page 1. The other
 * checks the sender and acceptance before choosing a viewer by content type.
 */
package com.nornetec.profileScreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.FirebaseFirestore;
import com.hugomatilla.audioplayerview.AudioPlayerView;
import com.nornetec.QAScreen.CommonResponse;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.DocViewActivity;
import com.nornetec.homeScreen.ImageFinalZommWithThumb;
import com.nornetec.listner.ItemClick;
import com.nornetec.listner.blockListener;
import com.nornetec.listner.requestListener;
import com.nornetec.messageAndRequest.DocRequestAdapter;
import com.nornetec.messageAndRequest.DocRequestResponse;
import com.nornetec.myNotesScreen.YoutubeView;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocRequests extends BaseActivity implements requestListener, ItemClick {
    private ImageView img_1;
    private TextView tv_noRecordFound;
    ProgressBar loadmore;
    private NestedScrollView scrollView;
    private TextView tv_toolbar_title;
    private RelativeLayout toolbar;
    private RecyclerView rv_list;

    /**
     * Backing list passed to DocRequestAdapter when it is built. It is only ever cleared or
     * appended in place and never reassigned, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<DocRequestResponse.DocRequestData.DocRequestList> requestDataLists = new ArrayList<>();
    private DocRequestAdapter requestsAdapter;
    Context context;
    requestListener listener;
    ItemClick itemClick;
    /**
     * The 1-based page last requested. It rises by one on each load-more, falls back by one when
     * that load fails, and goes back to 1 after an accept or reject.
     */
    int page = 1;
    // True while a page request is in flight, so the scroll listener asks for one page at a time.
    boolean isLoading = false;
    /**
     * Total row count the server reports in each page's meta. It stays 0 until a page succeeds, so
     * size < totalItem is false and no load-more can start before the first response.
     */
    int totalItem = 0;
    String userUuid = "";
    private ImageView img_2;
    private ImageView img_3;
    /**
     * Audio play
     */
    private BottomSheetBehavior mBehavior;
    /**
     * The audio sheet that is open, if any. onDismiss sets it to null, so each play builds a new
     * dialog.
     */
    BottomSheetDialog mBottomSheetDialog;
    private blockListener blockListner1;
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Both image lists get the same file paths and are reused across image opens, cleared before
     * each refill.
     */
    public ArrayList<String> ArrImgListSmall = new ArrayList<String>();
    public ArrayList<String> ArrImgListLarge = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycleview);
        context = DocRequests.this;
        // init must run first because onClick attaches listeners to img_1 and scrollView, which
        // init looks up.
        init();
        onClick();
    }

    /**
     * Initialize the views
     */
    private void init() {
        context = DocRequests.this;
        listener = this;
        itemClick = this;
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        tv_noRecordFound = findViewById(R.id.tv_noRecordFound);
        loadmore = findViewById(R.id.progressBar);
        scrollView = findViewById(R.id.scrollView);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Document Requests");
        toolbar = findViewById(R.id.toolbar);
        userUuid = Utils.getUserId(context);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        requestsAdapter = new DocRequestAdapter(requestDataLists, context, listener, itemClick);
        rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView sits inside a NestedScrollView, so its own nested scrolling is turned
        // off. The outer view scrolls, and its listener in onClick drives paging.
        rv_list.setNestedScrollingEnabled(false);
        // RecyclerView throws if stable ids are changed after the adapter has registered
        // observers, so this must come before setAdapter.
        requestsAdapter.setHasStableIds(true);
        rv_list.setAdapter(requestsAdapter);
        // The first load passes true: it shows the blocking dialog and replaces whatever the list
        // holds.
        getRequestApiCall(true, "1");
    }

    /**
     * Set up the back button and the load-more scroll listener
     */
    private void onClick() {
        img_1.setOnClickListener(v -> onBackPressed());

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, x, y, oldX, oldY) -> {
            // The bottom is reached when the offset equals the content height minus the viewport
            // height. For example, with content 3000 px and viewport 1200 px, this matches only at
            // y == 1800. The check is exact equality, not a threshold.
            if (y == (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight())) {
                // Stops asking once every server item is loaded, and while a page is in flight. The
                // page number advances before the call, so it names the page being fetched.
                if (requestDataLists.size() < totalItem && !isLoading) {
                    loadmore.setVisibility(View.VISIBLE);
                    page = page + 1;
                    getRequestApiCall(false, String.valueOf(page));
                }
            }
        });
    }


    /**
     * is_load true is a fresh load: it shows the progress dialog, and a non-empty or empty result
     * replaces the list. false appends the fetched page, for example page 2 being added after the
     * 20 rows of page 1. pageNumber is sent as a string.
     */
    public void getRequestApiCall(Boolean is_load, String pageNumber) {
        if (is_load) {
            startProgressDialog();
        }
        // Set before enqueue and cleared first in every callback, so the scroll listener never
        // overlaps two page requests.
        isLoading = true;
        API api = APIClient.getClient(context).create(API.class);
        // Auth goes as a Bearer header. The user id is read again here rather than taken from
        // userUuid.
        api.docRequestsListRequest("Bearer " + Utils.getToken(context), Utils.getUserId(context), pageNumber).enqueue(new Callback<DocRequestResponse>() {
            @Override
            public void onResponse(Call<DocRequestResponse> call, Response<DocRequestResponse> response) {
                isLoading = false;
                // A logout status skips all list handling, leaving the rows as they were, and
                // hands off to the logout dialog.
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        DocRequestResponse docRequestResponse = new DocRequestResponse();
                        docRequestResponse = response.body();
                        if (docRequestResponse.isSuccess()) {
                            loadmore.setVisibility(View.VISIBLE);
                            // totalItem is refreshed from every successful page, so a server total
                            // that shrinks after an accept or reject is picked up.
                            totalItem = docRequestResponse.getDocRequestData().getMeta().getTotal();
                            if (docRequestResponse.getDocRequestData().getDocRequestLists().size() > 0) {
                                // Only a fresh load clears before adding. A load-more appends
                                // after the existing rows.
                                if (is_load) {
                                    requestDataLists.clear();
                                }
                                tv_noRecordFound.setVisibility(View.GONE);
                                requestDataLists.addAll(docRequestResponse.getDocRequestData().getDocRequestLists());
                                requestsAdapter.notifyDataSetChanged();
                                dismissProgressDialog();
                            } else {
                                // An empty page during load-more leaves the rows and the
                                // no-records text alone. Only a fresh load shows the empty state.
                                if (is_load) {
                                    tv_noRecordFound.setVisibility(View.VISIBLE);
                                    requestDataLists.clear();
                                }
                                requestsAdapter.notifyDataSetChanged();
                                dismissProgressDialog();
                            }
                            // Decides the footer spinner after the rows are merged. With total 25,
                            // a list of 20 keeps it visible, and 25 hides it.
                            if (requestDataLists.size() >= totalItem) {
                                loadmore.setVisibility(View.GONE);
                            } else {
                                loadmore.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A body with success false clears every loaded row, even during a
                            // load-more, and shows the empty state. The page counter is left where
                            // it is.
                            loadmore.setVisibility(View.GONE);
                            requestDataLists.clear();
                            requestsAdapter.notifyDataSetChanged();
                            tv_noRecordFound.setVisibility(View.VISIBLE);
                            dismissProgressDialog();
                        }
                    } else {
                        // An HTTP error keeps any loaded rows. The no-records text shows only for a
                        // fresh load; a failed later page is asked for again.
                        dismissProgressDialog();
                        loadmore.setVisibility(View.GONE);
                        if (is_load) {
                            tv_noRecordFound.setVisibility(View.VISIBLE);
                        } else {
                            page--;
                        }
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DocRequestResponse> call, Throwable t) {
                // Network or parse failures take the same path as an HTTP error, including
                // stepping page back for a load-more.
                isLoading = false;
                dismissProgressDialog();
                loadmore.setVisibility(View.GONE);
                if (is_load) {
                    tv_noRecordFound.setVisibility(View.VISIBLE);
                } else {
                    page--;
                }
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(int position, boolean accept, boolean reject) {
        // Only accept decides the action string and the reject argument is not read. For example,
        // accept=false with reject=true sends "false".
        String str_action = "false";
        if (accept == false) {
            str_action = "false";
        } else {
            str_action = "true";
        }
        onAcceptRejectRequestApiCall(position, str_action);
    }

    /**
     * position indexes requestDataLists. On success the paging state is reset and page 1 is
     * fetched again so the list matches the server.
     */
    private void onAcceptRejectRequestApiCall(int position, String str_action) {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        Log.e("TAGS", "APIRequested");
        // The row at position is read when the call is built, so the request uuid is taken from
        // the list as it stands at the click.
        api.acceptAndRejectDocRequest("Bearer " + Utils.getToken(context), requestDataLists.get(position).getRequestUuid(), str_action).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        dismissProgressDialog();
                        // When the body reports success false, the dialog is closed and nothing
                        // else happens: no toast and no reload.
                        if (response.body().isSuccess()) {
                            Toast.makeText(DocRequests.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            page = 1;
                            totalItem = 0;
                            // Emptying the list before the refetch blanks the screen while page 1
                            // loads. With totalItem at 0, the scroll listener cannot ask for more
                            // in the meantime.
                            if (requestDataLists != null && !requestDataLists.isEmpty()) {
                                requestDataLists.clear();
                                requestsAdapter.notifyDataSetChanged();
                            }
                            getRequestApiCall(true, "1");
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

    @Override
    public void onClick(int position, String type) {

        // Content opens only for the user who sent the request and only when isAccept is exactly
        // 1. Anyone else, or a sender whose request is not accepted yet, gets the toast.
        if (Utils.getUserId(context).equals(requestDataLists.get(position).getSenderInfo().getUuid())
                && requestDataLists.get(position).getIsAccept() == 1) {
            performViewAction(position, type);
        } else {
            Toast.makeText(context, "The request has not been accepted yet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the viewer by comparing type with the Utils type constants, and an unmatched type
     * does nothing. Drive opens the link through an ACTION_VIEW intent. PDF and YouTube use the
     * first file or link of the note. Images pass every path, and audio plays the first file in a
     * bottom sheet.
     */
    private void performViewAction(int position, String type) {
        if (type.equals(Utils.driveType)) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(requestDataLists.get(position).getNoteData().getDrive())));
        } else if (type.equals(Utils.pdfType)) {
            Intent intent = new Intent(context, DocViewActivity.class);
            intent.putExtra("url", requestDataLists.get(position).getNoteData().getPdf_filesdata().get(0).getFile_path());
            context.startActivity(intent);
        } else if (type.equals(Utils.imageType)) {
            if (requestDataLists.get(position).getNoteData().getImage_filesdata().size() > 0) {
                ArrImgListLarge.clear();
                ArrImgListSmall.clear();
                // Each image path is added to both lists, so the large and small lists passed to
                // the viewer hold the same URLs in the same order.
                for (int i = 0; i < requestDataLists.get(position).getNoteData().getImage_filesdata().size(); i++) {
                    ArrImgListLarge.add(requestDataLists.get(position).getNoteData().getImage_filesdata().get(i).getFile_path());
                    ArrImgListSmall.add(requestDataLists.get(position).getNoteData().getImage_filesdata().get(i).getFile_path());
                }
            }
            Intent intent = new Intent(context, ImageFinalZommWithThumb.class);
            intent.putExtra("productName", "");
            intent.putStringArrayListExtra("imageListLarge", ArrImgListLarge);
            intent.putStringArrayListExtra("imageListSmall", ArrImgListSmall);
            context.startActivity(intent);
        } else if (type.equals(Utils.youtubeType)) {
            Intent intent = new Intent(context, YoutubeView.class);
            // Utils.extractYTId turns the first link's video path into the id that YoutubeView
            // receives under "videoID".
            intent.putExtra("videoID", Utils.extractYTId(requestDataLists.get(position).getNoteData().getLink_files().get(0).getVideo_path()));
            context.startActivity(intent);
        } else if (type.equals(Utils.audioType)) {
            // With no audio files nothing is shown.
            if (requestDataLists.get(position).getNoteData().getAudio_filesdata().size() > 0) {
                showRemoveNotesBottomSheetDialog(requestDataLists.get(position).getNoteData().getAudio_filesdata().get(0).getFile_path());
            }
        }
    }

    /**
     * Builds a new bottom sheet around an AudioPlayerView for path each time it is called. The
     * player is destroyed both from the close button and from onDismiss, and the sheet closes
     * itself when playback finishes.
     */
    private void showRemoveNotesBottomSheetDialog(String path) {
        mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        // The decor root is given only so the inflated layout gets parent layout params.
        // attachToRoot is false, and setContentView adds the view later.
        View sheetView = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.activity_audio, (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);
        AudioPlayerView audioPlayerView = sheetView.findViewById(R.id.play);
        SpinKitView spinKit = sheetView.findViewById(R.id.spin_kit);
        ImageView img_close = sheetView.findViewById(R.id.img_close);
        img_close.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            audioPlayerView.destroy();
        });
        Log.e("url", path);
        audioPlayerView.withUrl(path);
        audioPlayerView.setOnAudioPlayerViewListener(new AudioPlayerView.OnAudioPlayerViewListener() {
            @Override
            public void onAudioPreparing() {

            }

            @Override
            public void onAudioReady() {

            }

            @Override
            public void onAudioFinished() {
                mBottomSheetDialog.dismiss();

            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        // The sheet's parent exists only after setContentView, so this lookup must follow it.
        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The peek height is set to the sheet's measured height once it is shown, so the
                // collapsed state displays the whole player.
                mBehavior.setPeekHeight(sheetView.getHeight());
            }
        });
        mBottomSheetDialog.show();
        // Outside taps do not dismiss the sheet, so it closes only through the close button, back,
        // or the end of playback.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
                audioPlayerView.destroy();
            }
        });
    }
}
