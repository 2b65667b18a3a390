/*
 * Shows a searchable, paged list of question-and-answer rows fetched from the server, and sends
 * taps on a row to a reply viewer, a reply composer or a profile screen. Every fetch goes through
 * GetApiCall, which replaces the list on page 1 and appends on later pages. Reaching the bottom of
 * the scroll view raises the page counter, while searching, blocking and the retry dialog restart
 * at page 1. The row list is shared with the adapter, so each change to it is followed by a notify
 * call. Users with the PROFESSOR role see only rows whose blocked flag is 0, and can mute a row's
 * student from a bottom sheet, after which the list reloads.
 */
package com.nornetec.QAScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nornetec.R;
import com.nornetec.Utils.BaseFragment;
import com.nornetec.Utils.QAFlagClick;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.AddPostQueryReply;
import com.nornetec.homeScreen.HidingScrollListener;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.listner.blockListener;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.nornetec.signInUpScreen.GetProfileGet_SetList;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own blockListener and QAFlagClick, so the adapter calls back into block and
 * deleteOnclick on this same instance.
 */
public class QAFragment extends BaseFragment implements blockListener ,QAFlagClick  {
    private blockListener blockListner1;
    private QAFlagClick flagClick;
    private View view;
    private RecyclerView rv_list;
    /**
     * Backing list handed to the adapter by reference in init; the fragment changes it in place
     * and then notifies the adapter, so it is final and never reassigned.
     */
    private final List<QaListGet_Set.QAData.Data> QAGet_sets = new ArrayList<>();
    private QAAdapter QAAdapter;
    Context context;
    private NestedScrollView scrollView;
    private LinearLayout ll_search;
    private EditText et_search;
    private ImageView img_clear;
    /**
     * Search term sent with every list request; empty means unfiltered. Only the text watcher and
     * the clear button change it, and it holds a term only while the box has more than two
     * characters.
     */
    String search="";
    SpinKitView spin_kit;
    private BottomSheetBehavior mBehavior;
    BottomSheetDialog mBottomSheetDialog;
    /**
     * Read once in init from Utils.getFlag; when true, onResume skips its page-1 reload.
     */
    boolean showFlag =false;
    /**
     * These static fields are overwritten on each tap of a replied row and then sent as extras to
     * the reply viewer. Being static, they are shared by every instance of this fragment and keep
     * their values after it is gone.
     */
    public static String desc="";
    public static String title="";
    public static ArrayList<String> ArrImgListSmall=new ArrayList<>();
    public static ArrayList<String> ArrImgListLarge=new ArrayList<>();
    public static String Audio_Path="";
    public static String Pdf_Path="";
    public static String youtubeVideo_path = "";
    public static String drive_path = "";
    ProgressBar loadmore;
    /**
     * This is the last page requested. It is kept as an int and sent as a string, and is reset to
     * 1 whenever page 1 is requested.
     */
    int page=1;
    /**
     * Total row count from the meta of the last successful response; load-more runs only while the
     * held list is shorter than this.
     */
    int totalItem=0;
    /**
     * This is the server's last page from the same meta. Load-more also stops once it has been
     * requested, since hidden (blocked) rows can keep the list below totalItem.
     */
    int totalPage=0;
    TextView tv_noRecordFound;

    public QAFragment() {
        // Required empty public constructor
    }


    /**
     * The two listener fields must point at this fragment, and context must be set before init
     * runs. init hands the listeners to the adapter and uses context to read the flag and check
     * the network. init also starts the first page-1 request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recycleview_fragment, container, false);
        blockListner1 = QAFragment.this;
        flagClick = QAFragment.this;
        context = getContext();
        init();
        onClick();
        return view;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 with the spinner each time the fragment resumes, so on first display both
        // init and this request page 1; a set flag turns this reload off. Without a network the
        // blocking retry dialog is shown instead.
        if(!showFlag){
            if(Utils.isNetworkAvailable(context)){
                GetApiCall(true,"1");
            }else{
                RetryInternet();
            }
        }
    }

    private void init() {
        showFlag = Utils.getFlag(context);
        ll_search = view.findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        et_search = view.findViewById(R.id.et_search);
        et_search.setHint("Search Questions Here");
        img_clear = view.findViewById(R.id.img_clear);
        scrollView = view.findViewById(R.id.scrollView);
        loadmore=view.findViewById(R.id.progressBar);
        RecyclerView.LayoutManager layoutManagerApplied = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        QAAdapter = new QAAdapter(getContext(),QAGet_sets,blockListner1,flagClick);
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(layoutManagerApplied);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off because the list sits inside the NestedScrollView, which does
        // the scrolling. Load-more is therefore driven by that scroll view's listener in onClick,
        // not by the RecyclerView.
        rv_list.setNestedScrollingEnabled(false);
        // Stable ids are switched on before the adapter is attached, since RecyclerView allows
        // this only while the adapter has no registered observers.
        QAAdapter.setHasStableIds(true);
        rv_list.setAdapter(QAAdapter);
        scrollView.setOnScrollChangeListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });
        // spin_kit
        spin_kit = view.findViewById(R.id.spin_kit);
        tv_noRecordFound = view.findViewById(R.id.tv_noRecordFound);
        QAAdapter.setOnItemClickListener(new QAAdapter.OnClickListener(){

            @Override
            public void onClick(String qaId, int type, int position) {
                // The shared media fields are emptied first, so nothing from an earlier row ends
                // up in this row's extras.
                Audio_Path="";
                Pdf_Path="";
                youtubeVideo_path="";
                drive_path = "";
                ArrImgListLarge.clear();
                ArrImgListSmall.clear();
                // Type 0 opens the reply viewer, but only for rows whose replied flag is 1;
                // tapping an unreplied row does nothing. Any other type opens the reply composer
                // with the row's id.
                if(type == 0){
                    if(QAGet_sets.get(position).getIs_replied() == 1){
                        if(QAGet_sets.get(position).getReplyData().getImage_filesdata() != null
                        && QAGet_sets.get(position).getReplyData().getImage_filesdata().size() > 0){
                            // Each image path goes into both lists, so the small and large lists
                            // end up equal. Audio, PDF and link take only the first entry of their
                            // lists.
                            for(int i=0; i<QAGet_sets.get(position).getReplyData().getImage_filesdata().size();i++){
                                ArrImgListLarge.add(QAGet_sets.get(position).getReplyData().getImage_filesdata().get(i).getFile_path());
                                ArrImgListSmall.add(QAGet_sets.get(position).getReplyData().getImage_filesdata().get(i).getFile_path());
                            }
                        }
                        if(QAGet_sets.get(position).getReplyData().getAudio_filesdata() != null
                                && QAGet_sets.get(position).getReplyData().getAudio_filesdata().size()>0){
                            Audio_Path=QAGet_sets.get(position).getReplyData().getAudio_filesdata().get(0).getFile_path();
                        }
                        if(QAGet_sets.get(position).getReplyData().getPdf_filesdata() != null
                                && QAGet_sets.get(position).getReplyData().getPdf_filesdata().size() > 0) {
                            Pdf_Path=QAGet_sets.get(position).getReplyData().getPdf_filesdata().get(0).getFile_path();
                        }
                        if(QAGet_sets.get(position).getReplyData().getLink_files() != null
                                &&  QAGet_sets.get(position).getReplyData().getLink_files().size() > 0){
                            youtubeVideo_path =  QAGet_sets.get(position).getReplyData().getLink_files().get(0).getVideo_path();
                        }
                        // Drive is a single value, not a list, so it is copied whenever it is
                        // non-null.
                        if(QAGet_sets.get(position).getReplyData().getDrive() != null){
                            drive_path = QAGet_sets.get(position).getReplyData().getDrive();
                        }
                        title=QAGet_sets.get(position).getTitle();
                        desc=QAGet_sets.get(position).getReplyData().getDescription();
                        context.startActivity(
                                new Intent(context, PostQueryReplyView.class)
                                        .putExtra(Utils.queryReplayTitle, title)
                                        .putExtra(Utils.queryReplayDesc, desc)
                                        .putExtra(Utils.youtubePath, youtubeVideo_path)
                                        .putExtra(Utils.pdfPath, Pdf_Path)
                                        .putExtra(Utils.audioPath, Audio_Path)
                                        .putExtra(Utils.drivePath, drive_path)
                                        .putStringArrayListExtra(Utils.querySmallImage, ArrImgListSmall)
                                        .putStringArrayListExtra(Utils.queryLargeImage, ArrImgListLarge));

                    }
                }else{
                    Intent intent = new Intent(context, AddPostQueryReply.class);
                    intent.putExtra("query_id", QAGet_sets.get(position).getId());
                    startActivity(intent);
                }

            }
        });
        if(Utils.isNetworkAvailable(context)){
            GetApiCall(true,"1");
        }else{
            RetryInternet();
        }
    }

    /**
     * The string parameter page shadows the field, which is reached as QAFragment.this.page.
     * Passing "1" resets the field to 1, so callers restarting the list need not do it. isLoad
     * shows the full-screen spinner and also decides whether the empty message appears when a
     * PROFESSOR's page holds only blocked rows.
     */
    private void GetApiCall(Boolean isLoad,String page) {
        if (page.equals("1")) this.page = 1;
        if(isLoad){
            spin_kit.setVisibility(View.VISIBLE);
        }
        API api = APIClient.getClient(context).create(API.class);
        // The request carries the bearer token, user id, current search term and page number.
        // Retrofit on Android delivers the callbacks on the main thread, which is why they can
        // touch the views directly.
        Call<QaListGet_Set> call = api.getUserQueryList("Bearer "+ Utils.getToken(context),Utils.getUserId(context),search,page);
        call.enqueue(new Callback<QaListGet_Set>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(Call<QaListGet_Set> call, Response<QaListGet_Set> response) {
                // A logout status code hides both the spinner and the empty text and hands off to
                // the logout dialog without touching the list.
                if(response.code() == Utils.logoutCode){
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    logoutProgressDialog();
                }else{
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        QaListGet_Set getSet = new QaListGet_Set();
                        getSet = response.body();
                        // A false success flag is handled as an empty result: the list is cleared
                        // and a message chosen by the search text and the role is shown.
                        if (getSet.getSuccess()){
                            loadmore.setVisibility(View.VISIBLE);
                            if(getSet.getQaData().getData() != null){
                                // The meta is read again on every successful page, so totalItem
                                // and totalPage follow the latest response.
                                totalItem=getSet.getQaData().getNotificationMeta().getTotal();
                                totalPage=getSet.getQaData().getNotificationMeta().getLast_page();
                                if (getSet.getQaData().getData().size() > 0) {
                                    // Page 1 replaces the list and later pages are appended. An
                                    // empty data array changes nothing, so the old rows stay on
                                    // screen.
                                    if(page.equals("1")){
                                        QAGet_sets.clear();
                                        QAAdapter.notifyDataSetChanged();
                                    }
                                    // For PROFESSOR, rows whose blocked flag is not 0 are dropped.
                                    // For example, a page of 10 rows with 3 blocked adds 7, so the
                                    // held count can stay below totalItem; this is why the
                                    // load-more checks also compare page with totalPage.
                                    if(Utils.getUserRoleName(context).equals("PROFESSOR")){
                                        for(int i=0; i<getSet.getQaData().getData().size();i++){
                                            if(getSet.getQaData().getData().get(i).getIs_blocked() == 0){
                                                QAGet_sets.add(getSet.getQaData().getData().get(i));
                                            }
                                        }
                                        QAAdapter.notifyDataSetChanged();
                                        // The empty message here shows only for spinner loads; a
                                        // search or reload with isLoad false leaves an empty list
                                        // without it.
                                        if(QAGet_sets.size() <= 0 && isLoad){
                                            tv_noRecordFound.setVisibility(View.VISIBLE);
                                            loadmore.setVisibility(View.GONE);
                                        }
                                    }else{
                                        QAGet_sets.addAll(getSet.getQaData().getData());
                                        QAAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            // For example, with totalItem 25 and 25 rows held, the bar is hidden
                            // and no further page is requested; so it is once the last page came.
                            if(QAGet_sets.size() >= totalItem || QAFragment.this.page >= totalPage){
                                loadmore.setVisibility(View.GONE);
                            }
                        }else{
                            loadmore.setVisibility(View.GONE);
                            spin_kit.setVisibility(View.GONE);
                            tv_noRecordFound.setVisibility(View.VISIBLE);
                            String role=AppPreference.getPreference(context, AppPersistence.keys.USER_ROLE_NAME);
                            // Any typed text, even one or two characters that were not sent as a
                            // term, gets the generic message. An empty box gives PROFESSOR users a
                            // waiting message instead.
                            if(et_search.getText().toString().length() > 0){
                                tv_noRecordFound.setText("No Data Found");
                            }else{
                                tv_noRecordFound.setText(role.equals("PROFESSOR")?"Hope Very Soon You Will Get Question/ Query From Student Users":"No Data Found");
                            }
                            QAGet_sets.clear();
                            QAAdapter.notifyDataSetChanged();
                        }
                    } else {
                        spin_kit.setVisibility(View.GONE);
                        tv_noRecordFound.setVisibility(View.GONE);
                        // A later page that fails keeps the rows shown and steps the counter back,
                        // so the next arrival at the bottom asks for that page again.
                        if(page.equals("1")){
                            QAGet_sets.clear();
                        }else{
                            QAFragment.this.page--;
                        }
                        QAAdapter.notifyDataSetChanged();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onFailure(Call<QaListGet_Set> call, Throwable t) {
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.GONE);
                // As above: a failed later page keeps the rows and is asked for again.
                if(page.equals("1")){
                    QAGet_sets.clear();
                }else{
                    QAFragment.this.page--;
                }
                QAAdapter.notifyDataSetChanged();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows a dialog that neither back nor an outside touch can cancel. Retry closes it only once
     * the network is back and then requests page 1 with the spinner; otherwise it shows a toast
     * and the dialog stays open.
     */
    public void RetryInternet(){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        View btnRetryinternet = dialog.findViewById(R.id.btnRetryinternet);
        btnRetryinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkAvailable(context)){
                    dialog.dismiss();
                    GetApiCall(true,"1");
                }else{
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void onClick() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Fires only when the scroll position equals the content height minus the viewport
                // height, that is, the exact bottom. For example, content of 3000 and a viewport
                // of 1200 trigger at scrollY 1800.
                if (scrollY == ( v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())){
                    // For example, with totalItem 25, totalPage 3, 10 rows held and page 1, both
                    // checks pass: page becomes 2 and page 2 is requested without the spinner.
                    // With 25 rows held, or once page 3 has been requested, nothing more is asked.
                    // The counter is raised before the response arrives, and GetApiCall steps it
                    // back if that page fails.
                    if(QAGet_sets.size() < totalItem && page < totalPage){
                        loadmore.setVisibility(View.VISIBLE);
                        page++;
                        GetApiCall(false,String.valueOf(page));
                    }
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after every edit, including the setText call from the
                // clear button.
                if (s.length() == 0){
                    img_clear.setVisibility(View.GONE);
                    et_search.setHint("search Q/A list of subscribed subject");
                    // A term that was sent and is now deleted at once is dropped, and the
                    // unfiltered list is reloaded.
                    if (!search.isEmpty()) {
                        search = "";
                        if(Utils.isNetworkAvailable(context)){
                            GetApiCall(false,"1");
                        }else{
                            RetryInternet();
                        }
                    }
                }else {
                    // More than two characters become the term, so "ab" does not filter and "abc"
                    // does. Each further keystroke clears the list first and sends a new page-1
                    // request.
                    if (s.length() > 2) {
                        search = et_search.getText().toString();
                        if(Utils.isNetworkAvailable(context)){
                            QAGet_sets.clear();
                            QAAdapter.notifyDataSetChanged();
                            page=1;
                            GetApiCall(false,"1");
                        }else{
                            RetryInternet();
                        }
                    }else{
                        // One or two characters clear the term and reload the unfiltered page 1.
                        search = "";
                        if(Utils.isNetworkAvailable(context)){
                            QAGet_sets.clear();
                            QAAdapter.notifyDataSetChanged();
                            page=1;
                            GetApiCall(false,"1");
                        }else{
                            RetryInternet();
                        }
                    }
                    // The clear icon is shown again after onTextChanged hid it, so it is visible
                    // whenever the box holds text.
                    img_clear.setVisibility(View.VISIBLE);
                }


            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the icon during each edit; afterTextChanged shows it again when text
                // remains.
                img_clear.setVisibility(View.GONE);
            }
        });


        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_clear.setVisibility(View.GONE);
                // setText("") fires afterTextChanged with length 0, which hides the icon, resets
                // the hint and, when a term was sent, drops it and reloads before the reload below.
                et_search.setText("");
                et_search.setHint("search Q/A list of subscribed subject");
                search = "";
                if(Utils.isNetworkAvailable(context)){
                    GetApiCall(false,"1");
                }else{
                    RetryInternet();
                }
            }
        });
    }
    /**
     * Hides the search bar and starts sliding it up by its own height; showViews makes it visible
     * again and slides it back to 0.
     */
    private void hideViews() {
        ll_search.setVisibility(View.GONE);
        ll_search.animate().translationY(-ll_search.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }
    private void showViews() {
        ll_search.setVisibility(View.VISIBLE);
        ll_search.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    /**
     * Called by the adapter through blockListener; asks for confirmation before muting the row's
     * student.
     */
    @Override
    public void block(int position) {
        showLogoutBottomSheetDialog(position);
    }
    /**
     * Sends the block call with the uuid of the user on the given row. On a success body it shows
     * the server's message and reloads page 1 without the spinner. The position is read when the
     * call starts, so the row must still be at that index.
     */
    public void blockStudent(int position) {
        APIClient.getClient(context).create(API.class)
                .blockAndUnBlockStudent("Bearer " + Utils.getToken(context),
                        Utils.getUserId(context),QAGet_sets.get(position).getUserdata().getUuid())
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<CommonResponse> call,
                                           @NonNull Response<CommonResponse> response) {
                        if (response.isSuccessful()) {
                            if(response.body().isSuccess()){
                                Toast.makeText(
                                        context, response.body().getMessage(),
                                        Toast.LENGTH_SHORT).show();
                                if(Utils.isNetworkAvailable(context)){
                                    GetApiCall(false,"1");
                                }else{
                                    RetryInternet();
                                }

                            }else {
                                Toast.makeText(
                                        context, "something went wrong...",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(
                                    context, "something went wrong...",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {
                        Toast.makeText(
                                context, "something went wrong...",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a confirmation bottom sheet from the logout layout, with its texts replaced by a Mute
     * title and a notice naming the row's user.
     */
    private void showLogoutBottomSheetDialog(int position) {
        mBottomSheetDialog= new BottomSheetDialog(requireContext());
        final View view = getLayoutInflater().inflate(
                R.layout.logout_bottom_sheet, (ViewGroup) requireActivity().getWindow().getDecorView().getRootView(),
                false);
        LinearLayout ll_Cancel =(LinearLayout) view.findViewById(R.id.ll_Cancel);
        LinearLayout ll_Logout = (LinearLayout) view.findViewById(R.id.ll_Logout);
        TextView tv_Logout = (TextView) view.findViewById(R.id.tv_Logout);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_Title);
        String userName=QAGet_sets.get(position).getUserdata().getName();
        String title="Mute "+userName;
        tv_title.setText(title);
        tv_content.setText("This student will not be able to send query & write review (if not done previously)");
        tv_Logout.setText("Mute");
        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.cancel();
            }
        });
        // Confirming blocks only when the network is up, and closes the sheet in either case.
        ll_Logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)){
                    blockStudent(position);
                }else{
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
                mBottomSheetDialog.cancel();
            }
        });
        ImageView img_close = view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(view);
        // The behavior is taken from the sheet's container, the parent of the content view, which
        // exists only after setContentView.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Once the sheet is shown, its peek height is set to the content's measured
                // height, so the whole sheet is visible without dragging.
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        mBottomSheetDialog.show();
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        // The field is cleared on dismiss; a new dialog is built for every block request.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request started in deleteOnclick. The profile screen returns the row
        // position it was given as a string, and that row is removed; -1 removes none.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                String position = data.getStringExtra("position");
                int mPosition=Integer.parseInt(position);
                if (mPosition >= 0) QAGet_sets.remove(mPosition);
                QAAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the profile screen for the row's user. It merges row data (rating, counts, role,
     * stream and subject) with the profile in getSet, and sends the numbers as strings. The row
     * position goes along too, so onActivityResult can remove that row when the screen returns it.
     */
    @Override
    public void deleteOnclick(int position, GetProfileGet_SetList getSet) {
        QaListGet_Set.QAData.Data query=QAGet_sets.get(position);
        Intent intent = new Intent(context, ViewProfile.class);
        intent.putExtra("rate", String.valueOf(query.getUserdata().getRating()));
        intent.putExtra("uuid", String.valueOf(query.getUserdata().uuid));
        intent.putExtra("total_reviews", String.valueOf(query.getUserdata().getTotal_reviews()));
        intent.putExtra("total_note", String.valueOf(query.getUserdata().getTotal_notes()));
        intent.putExtra("total_query", String.valueOf(query.getUserdata().getTotal_queries()));
        intent.putExtra("role", query.getUserdata().getRole());
        intent.putExtra("stream", query.getStreamdata().getTitle());
        intent.putExtra("subject_title", query.getSubjectdata().getTitle());
        intent.putExtra("subject_id", query.getSubjectdata().getUuid());
        intent.putExtra("is_purchased", String.valueOf(query.getSubjectdata().getIs_purchased()));
        intent.putExtra("city", getSet.getData().getCitydata().getTitle());
        intent.putExtra("other_information", getSet.getData().getOther_information());
        intent.putExtra("preferred_language", getSet.getData().getPreferred_language());
        intent.putExtra("achievements", getSet.getData().getAchievements());
        intent.putExtra("research_of_expertise", getSet.getData().getResearch_of_expertise());
        intent.putExtra("education_qualification", getSet.getData().getEducation_qualification());
        intent.putExtra("college_name", getSet.getData().getCollege_name());
        intent.putExtra("name", query.getUserdata().getName());
        intent.putExtra("is_review", String.valueOf(query.getUserdata().getIs_review()));
        intent.putExtra("university_name", getSet.getData().getUniversity_name());
        intent.putExtra("image_path", query.getUserdata().getFull_image_path());
        intent.putExtra("position",String.valueOf(position));
        startActivityForResult(intent, 1000);
    }
}
