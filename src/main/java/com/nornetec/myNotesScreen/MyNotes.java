/*
 * Shows a paged list of the signed-in user's notes and lets the user filter, add, edit and delete
 * them. GetApiCall fetches one page with the bearer token, user id and selected_subject, then
 * either replaces or extends myNotesGet_sets, which MyNotesAdapter displays. Scrolling the
 * NestedScrollView to the bottom requests the next page while page is below totalPage and no
 * request is in flight. The toolbar buttons go back, open AddRegularNote, or fetch the purchased
 * subjects to build a filter sheet. Every network action first checks connectivity and otherwise
 * shows a blocking retry dialog that reruns the same call once the network is back.
 */
package com.nornetec.myNotesScreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.homeScreen.AddRegularNote;
import com.nornetec.homeScreen.HidingScrollListener;
import com.nornetec.homeScreen.PurchaseSubjectListGet_Set;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyNotes extends BaseActivity {
    private LinearLayout ll_1, ll_2, ll_3;
    private ImageView img_1, img_2, img_3;
    private TextView tv_toolbar_title;
    private RecyclerView rv_list;
    /**
     * Backing list shared with the adapter by reference, so it is only cleared or appended in
     * place and never reassigned; each change is followed by notifyDataSetChanged.
     */
    private final List<MyNoteListGet_Set.MyNoteData.Data> myNotesGet_sets = new ArrayList<>();
    private MyNotesAdapter myNotesAdapter;
    Context context;
    /**
     * The bottom sheet currently open, for either the delete confirmation or the filter; each
     * sheet's dismiss listener sets it back to null.
     */
    BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior mBehavior;
    /**
     * Note_Uid carries the id chosen for deletion from the adapter click to GetRemoveApiCall.
     * selected_subject is the subject id sent with every note list request, with empty meaning no
     * filter. from holds the "from" extra and decides where back navigation goes.
     */
    String Note_Uid = "", selected_subject = "",from ="";
    private NestedScrollView scrollView;
    private RelativeLayout toolbar;
    ProgressBar loadMore;
    /**
     * Number of the last page requested; a full reload resets it to 1 and the scroll listener
     * increments it before each next-page request.
     */
    int page = 1;
    /**
     * Both come from the response meta: totalItem is compared with the list size to show or hide
     * loadMore, and totalPage bounds the scroll paging.
     */
    int totalItem = 0, totalPage = 0;
    // True while a page request is in flight, so the scroll listener asks for one page at a time.
    boolean isLoading = false;
    SpinKitView spin_kit;
    TextView tv_noRecordFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycleview);

        context = MyNotes.this;
        // Extras are null when the screen is started without any, in which case from stays empty
        // and back simply finishes this screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getString("from","");
        }

        // init must run first, because onClick attaches listeners to views that init looks up.
        init();
        onClick();
    }

    private void init() {
        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);
        ll_2.setVisibility(View.VISIBLE);
        ll_3 = findViewById(R.id.ll_3);
        ll_3.setVisibility(View.VISIBLE);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText(R.string.my_notes);

        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);

        img_2 = findViewById(R.id.img_2);
        img_2.setBackgroundResource(R.drawable.ic_plus);

        img_3 = findViewById(R.id.img_3);
        img_3.setBackgroundResource(R.drawable.ic_settings);

        scrollView = findViewById(R.id.scrollView);
        loadMore = findViewById(R.id.progressBar);
        toolbar = findViewById(R.id.toolbar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyNotes.this, LinearLayoutManager.VERTICAL, false);
        myNotesAdapter = new MyNotesAdapter(MyNotes.this, myNotesGet_sets);
        rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so the outer NestedScrollView does all the scrolling, and its
        // bottom-of-content check is what drives paging.
        rv_list.setNestedScrollingEnabled(false);
        // Stable ids are set before setAdapter because RecyclerView does not allow changing this
        // once the adapter has registered observers.
        myNotesAdapter.setHasStableIds(true);
        rv_list.setAdapter(myNotesAdapter);

        spin_kit = findViewById(R.id.spin_kit);
        tv_noRecordFound = findViewById(R.id.tv_noRecordFound);

        // type 0 asks to delete the note, any other type opens it for editing
        myNotesAdapter.setOnItemClickListener((noteId, type) -> {

            if (type == 0) {
                Note_Uid = noteId;
                showRemoveNotesBottomSheetDialog();
            } else {
                Intent intent = new Intent(context, AddRegularNote.class);
                intent.putExtra("note_id", noteId);
                context.startActivity(intent);
            }

        });


        // onResume, which runs right after onCreate, also requests page one.
        if (Utils.isNetworkAvailable(context)) {
            GetApiCall(true, "1");
        } else {
            RetryInternet();
        }

    }

    /**
     * Non-cancelable dialog: the only way out is the retry button, and it only closes once the
     * network is available, then runs GetApiCallSubject. RetryInternet and RetryInternetRemove
     * follow the same pattern with a different call.
     */
    public void RetryInternetSubject() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        View btnRetryinternet = dialog.findViewById(R.id.btnRetryinternet);

        btnRetryinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetApiCallSubject();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Fetches the user's purchased subjects and passes at most the first three titles and ids to
     * the filter sheet; unused slots stay "", which hides that option. For example, with two
     * subjects titled A and B, title3 and id3 stay empty and only two radio buttons show.
     */
    private void GetApiCallSubject() {
        startProgressDialog();
        String TokenStr = "Bearer " + Utils.getToken(context);
        String UserId = Utils.getUserId(context);

        API api = APIClient.getClient(context).create(API.class);
        Call<PurchaseSubjectListGet_Set> call = api.getPurchaseSubjectList(TokenStr, UserId);
        call.enqueue(new Callback<PurchaseSubjectListGet_Set>() {
            @Override
            public void onResponse(@NonNull Call<PurchaseSubjectListGet_Set> call, @NonNull Response<PurchaseSubjectListGet_Set> response) {
                // The logout code is checked before isSuccessful, so that status is handled by
                // logoutProgressDialog rather than the generic error toast.
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        PurchaseSubjectListGet_Set purchaseListGet_set = new PurchaseSubjectListGet_Set();
                        purchaseListGet_set = response.body();
                        if (purchaseListGet_set.getSuccess()) {
                            String title1 = "", title2 = "", title3 = "", id1 = "", id2 = "", id3 = "";
                            // When the request succeeds but the subject list is null or empty, no
                            // sheet is shown at all.
                            if (purchaseListGet_set.getData() != null && purchaseListGet_set.getData().size() > 0) {
                                // Entries from index 3 onward match no branch and are ignored.
                                for (int i = 0; i < purchaseListGet_set.getData().size(); i++) {
                                    if (i == 0) {
                                        title1 = purchaseListGet_set.getData().get(0).getTitle();
                                        id1 = purchaseListGet_set.getData().get(0).getId();
                                    } else if (i == 1) {
                                        title2 = purchaseListGet_set.getData().get(1).getTitle();
                                        id2 = purchaseListGet_set.getData().get(1).getId();
                                    } else if (i == 2) {
                                        title3 = purchaseListGet_set.getData().get(2).getTitle();
                                        id3 = purchaseListGet_set.getData().get(2).getId();
                                    }
                                }
                                showFilterBottomSheetDialog(title1, title2, title3, id1, id2, id3);
                            }
                        } else {
                            dismissProgressDialog();
                            // A false success flag still opens the sheet, with every subject
                            // option hidden, so the user can still reset the filter.
                            showFilterBottomSheetDialog("", "", "", "", "", "");
                        }
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PurchaseSubjectListGet_Set> call, @NonNull Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads page one whenever the screen comes back to the front, for example after
     * AddRegularNote returns, so new or edited notes appear and paging restarts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.isNetworkAvailable(context)) {
            GetApiCall(true, "1");
        } else {
            RetryInternet();
        }
    }

    /**
     * Loads one page of the user's notes, filtered by selected_subject, where empty means no
     * filter. With is_load true it shows the spinner and replaces the list; with false it appends
     * the page for infinite scroll. pageNumber is 1-based, sent as a string.
     */
    private void GetApiCall(Boolean is_load, String pageNumber) {
        // Only a full reload resets page; a next-page call keeps the value the scroll listener
        // already advanced.
        if (is_load) {
            page = 1;
            spin_kit.setVisibility(View.VISIBLE);
            myNotesAdapter.notifyDataSetChanged();
        }
        // Set before the request is queued and cleared at the start of both callbacks, whatever
        // the outcome.
        isLoading = true;
        String TokenStr = "Bearer " + Utils.getToken(context);
        String UserId = Utils.getUserId(context);

        API api = APIClient.getClient(context).create(API.class);
        Call<MyNoteListGet_Set> call = api.getMyNoteList(TokenStr, UserId, selected_subject, pageNumber);
        Log.e("SelectedUUID", Utils.getUserId(context));
        Log.e("SelectedUUID", selected_subject);
        call.enqueue(new Callback<MyNoteListGet_Set>() {
            @Override
            public void onResponse(@NonNull Call<MyNoteListGet_Set> call, @NonNull Response<MyNoteListGet_Set> response) {
                isLoading = false;
                // Session-end status: hands over to logoutProgressDialog and only hides the
                // spinner and empty-state text.
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                } else {
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    // Also closes a progress dialog left open by GetRemoveApiCall, which reloads
                    // through this method after a delete.
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        MyNoteListGet_Set myNoteList = new MyNoteListGet_Set();
                        myNoteList = response.body();

                        if (myNoteList.getSuccess()) {
                            // Null data leaves the list untouched, but the size check below still
                            // runs with the previous totalItem.
                            if (myNoteList.getMyNoteData().getData() != null) {

                                loadMore.setVisibility(View.VISIBLE);
                                // The meta totals are refreshed on every page, so a change on the
                                // server between pages updates the paging bounds.
                                totalItem = myNoteList.getMyNoteData().getNotificationMeta().getTotal();
                                totalPage = myNoteList.getMyNoteData().getNotificationMeta().getLast_page();

                                // An empty later page leaves the list unchanged; an empty reload
                                // empties it.
                                if (myNoteList.getMyNoteData().getData().size() > 0) {
                                    if (is_load) {
                                        myNotesGet_sets.clear();
                                    }
                                    myNotesGet_sets.addAll(myNoteList.getMyNoteData().getData());
                                    // Stores the server's total note count as a string preference
                                    // under Total_Notes.
                                    AppPreference.setPreference(context, AppPersistence.keys.Total_Notes, String.valueOf(myNoteList.getMyNoteData().getNotificationMeta().getTotal()));

                                    myNotesAdapter.notifyDataSetChanged();
                                } else if (is_load) {
                                    myNotesGet_sets.clear();
                                    myNotesAdapter.notifyDataSetChanged();
                                    tv_noRecordFound.setVisibility(View.VISIBLE);
                                }
                            }
                            // Hides the footer spinner once every item is loaded. For example,
                            // with totalItem 25 and pages of 10, 10 and 5 items, the list reaches
                            // 25 after page three and loadMore is hidden.
                            if (myNotesGet_sets.size() >= totalItem) {
                                loadMore.setVisibility(View.GONE);

                            } else {
                                loadMore.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A false success flag clears the whole list, even when it was a later
                            // page that failed, and shows the empty-state text only on a full
                            // reload.
                            loadMore.setVisibility(View.GONE);

                            spin_kit.setVisibility(View.GONE);
                            if (is_load) {
                                tv_noRecordFound.setVisibility(View.VISIBLE);
                            }
                            myNotesGet_sets.clear();
                            myNotesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-success HTTP status also empties the list and shows the empty
                        // state, whether the request was a reload or a next page.
                        spin_kit.setVisibility(View.GONE);
                        tv_noRecordFound.setVisibility(View.VISIBLE);

                        myNotesGet_sets.clear();
                        myNotesAdapter.notifyDataSetChanged();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<MyNoteListGet_Set> call, @NonNull Throwable t) {
                // A transport failure also clears the list, so a failed next page removes the
                // pages already shown.
                isLoading = false;
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.VISIBLE);

                myNotesGet_sets.clear();
                myNotesAdapter.notifyDataSetChanged();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Blocking retry dialog for the note list; once the network is available it reruns a full
     * reload of page one.
     */
    public void RetryInternet() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        View btnRetryinternet = dialog.findViewById(R.id.btnRetryinternet);

        btnRetryinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetApiCall(true, "1");
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Deletes the note whose id the adapter click stored in Note_Uid. On success the progress
     * dialog is left open for the reload, whose non-logout response dismisses it.
     */
    private void GetRemoveApiCall() {
        startProgressDialog();
        String TokenStr = "Bearer " + Utils.getToken(context);
        String noteId = Note_Uid;

        API api = APIClient.getClient(context).create(API.class);
        Call<RemoveNoteGet_SetList> call = api.getMyNoteRemove(TokenStr, noteId);
        call.enqueue(new Callback<RemoveNoteGet_SetList>() {
            @Override
            public void onResponse(@NonNull Call<RemoveNoteGet_SetList> call, @NonNull Response<RemoveNoteGet_SetList> response) {
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        RemoveNoteGet_SetList removeDataList = new RemoveNoteGet_SetList();
                        removeDataList = response.body();
                        if (removeDataList.getSuccess()) {
                            // Note_Uid is cleared only after a successful delete; on failure it
                            // keeps the id so RetryInternetRemove or the next confirmation can
                            // reuse it.
                            Note_Uid = "";
                            // The list is reloaded from page one rather than removing the row
                            // locally, so the totals and paging come from the server again.
                            if (Utils.isNetworkAvailable(context)) {
                                GetApiCall(true, "1");
                            } else {
                                RetryInternet();
                            }
                            Toast.makeText(context, removeDataList.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            dismissProgressDialog();
                            Toast.makeText(context, removeDataList.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<RemoveNoteGet_SetList> call, @NonNull Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Blocking retry dialog for the delete; once the network is available it reruns
     * GetRemoveApiCall with the current Note_Uid.
     */
    public void RetryInternetRemove() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        View btnRetryinternet = dialog.findViewById(R.id.btnRetryinternet);

        btnRetryinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetRemoveApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Reuses the logout bottom sheet layout, retitled as a delete confirmation; ll_Logout acts as
     * the confirm-delete button.
     */
    private void showRemoveNotesBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        View view = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.logout_bottom_sheet, (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);

        LinearLayout ll_Cancel = view.findViewById(R.id.ll_Cancel);
        LinearLayout ll_Logout = view.findViewById(R.id.ll_Logout);

        TextView tv_Title = view.findViewById(R.id.tv_Title);
        tv_Title.setText(R.string.confirm);

        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(R.string.delete_alert);

        TextView tv_Logout = view.findViewById(R.id.tv_Logout);
        tv_Logout.setText(R.string.delete);

        ll_Cancel.setOnClickListener(view1 -> mBottomSheetDialog.cancel());
        // The sheet is canceled after the delete call or the retry dialog has been started, so the
        // choice is not lost when the sheet closes.
        ll_Logout.setOnClickListener(view1 -> {
            if (Utils.isNetworkAvailable(context)) {
                GetRemoveApiCall();
            } else {
                RetryInternetRemove();
            }
            mBottomSheetDialog.cancel();
        });

        ImageView img_close = view.findViewById(R.id.img_close);
        img_close.setOnClickListener(view12 -> mBottomSheetDialog.dismiss());
        mBottomSheetDialog.setContentView(view);
        // The behavior is taken from the view's parent, which exists only after setContentView has
        // placed the view inside the dialog.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The peek height is set on show because the view has been measured by then, so the whole
        // sheet opens fully visible.
        mBottomSheetDialog.setOnShowListener(dialog -> mBehavior.setPeekHeight(view.getHeight()));
        mBottomSheetDialog.show();
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        // Registered after show, so only later dismissals reset the field.
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog = null);
    }

    private void onClick() {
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

        // Loads the next page when scrollY equals the content height minus the viewport height,
        // i.e. exactly at the bottom. For example, with content 3000 px tall in a 1200 px
        // viewport, this fires at scrollY 1800.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Log.d("totalItem", String.valueOf(totalItem));
                    Log.d("Sized", String.valueOf(myNotesGet_sets.size()));
                    Log.d("Page", String.valueOf(page));
                    Log.d("totalPage", String.valueOf(totalPage));

                    // totalPage stays 0 until the first response, so nothing is loaded on scroll
                    // before then. page is advanced before the request is sent, and only while no
                    // request is in flight.
                    if (page < totalPage && !isLoading) {
                        loadMore.setVisibility(View.VISIBLE);
                        page++;
                        GetApiCall(false, String.valueOf(page));
                    }
                }
            }
        });

        // Routed through onBackPressed so the toolbar back button follows the same rule on from as
        // the system back button.
        ll_1.setOnClickListener(view -> onBackPressed());
        ll_2.setOnClickListener(view -> {
            Intent intent = new Intent(MyNotes.this, AddRegularNote.class);
            startActivity(intent);
        });
        // The filter button fetches the purchased subjects first, because the sheet's options are
        // built from that list.
        ll_3.setOnClickListener(view -> {
            if (Utils.isNetworkAvailable(context)) {
                GetApiCallSubject();
            } else {
                RetryInternetSubject();
            }
        });
    }

    /**
     * Slides the toolbar up by its own height as it is hidden; showViews moves it back to
     * translation 0 and shows it again.
     */
    private void hideViews() {
        toolbar.setVisibility(View.GONE);
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    private void showViews() {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }


    /**
     * Builds the subject filter sheet from up to three title and id pairs, where an empty title
     * hides its option. The chosen id is written to selected_subject, and Submit or Reset reloads
     * page one with that filter.
     */
    private void showFilterBottomSheetDialog(String title1, String title2, String title3, String id1, String id2, String id3) {
        mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        View sheetView = getLayoutInflater().inflate(R.layout.filter_bottom_sheet, (ViewGroup) Objects.requireNonNull(this).getWindow().getDecorView().getRootView(), false);

        mBottomSheetDialog = new BottomSheetDialog(context, R.style.DialogStyle);

        Typeface Roboto_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        TextView tv_text = sheetView.findViewById(R.id.tv_text);

        TextView tv_title = sheetView.findViewById(R.id.filter_title);

        // Users whose role is "student", compared without case, see different title and hint text
        // from everyone else.
        if (Utils.getUserRoleName(context).equalsIgnoreCase("student")) {
            tv_title.setText(R.string.filter_note);
            tv_text.setText(R.string.filter_note_1);
        } else {
            tv_title.setText(R.string.filter);
            tv_text.setText(R.string.filter_note_2);
        }

        LinearLayout ll_Submit = sheetView.findViewById(R.id.ll_Submit);
        LinearLayout ll_Reset = sheetView.findViewById(R.id.ll_Reset);

        CheckBox cbProfessor = sheetView.findViewById(R.id.cbProfessor);
        CheckBox cbStudent = sheetView.findViewById(R.id.cbStudent);

        RadioGroup rg_Sub = sheetView.findViewById(R.id.rgSub);
        RadioButton rb_Sub1 = sheetView.findViewById(R.id.rbSub1);
        rb_Sub1.setTypeface(Roboto_Regular);
        RadioButton rb_Sub2 = sheetView.findViewById(R.id.rbSub2);
        rb_Sub2.setTypeface(Roboto_Regular);
        RadioButton rb_Sub3 = sheetView.findViewById(R.id.rbSub3);
        rb_Sub3.setTypeface(Roboto_Regular);

        // Pre-checks the option whose id matches the current filter; an empty filter or an id not
        // among the three leaves nothing checked.
        if (!selected_subject.equalsIgnoreCase("")) {
            if (selected_subject.equalsIgnoreCase(id1)) {
                rb_Sub1.setChecked(true);
            } else if (selected_subject.equalsIgnoreCase(id2)) {
                rb_Sub2.setChecked(true);
            } else if (selected_subject.equalsIgnoreCase(id3)) {
                rb_Sub3.setChecked(true);
            }
        }

        // Each of the three options is hidden when its title is blank, which is how fewer than
        // three subjects are shown.
        if (title1.equalsIgnoreCase("")) {
            rb_Sub1.setVisibility(View.GONE);
        } else {
            rb_Sub1.setVisibility(View.VISIBLE);
            rb_Sub1.setText(title1);
        }

        if (title2.equalsIgnoreCase("")) {
            rb_Sub2.setVisibility(View.GONE);
        } else {
            rb_Sub2.setVisibility(View.VISIBLE);
            rb_Sub2.setText(title2);
        }

        if (title3.equalsIgnoreCase("")) {
            rb_Sub3.setVisibility(View.GONE);
        } else {
            rb_Sub3.setVisibility(View.VISIBLE);
            rb_Sub3.setText(title3);
        }

        // The choice is written to selected_subject as soon as it is checked, before Submit, so
        // closing the sheet with the close icon still keeps it for the next reload.
        rg_Sub.setOnCheckedChangeListener((radioGroup, checkedId) -> {

            switch (checkedId) {

                case R.id.rbSub1:

                    selected_subject = id1;
                    break;

                case R.id.rbSub2:

                    selected_subject = id2;
                    break;

                case R.id.rbSub3:

                    selected_subject = id3;
                    break;

            }
        });

        // The professor and student checkboxes in this layout are always hidden on this screen.
        cbProfessor.setVisibility(View.GONE);
        cbStudent.setVisibility(View.GONE);

        // Submit dismisses the sheet and reloads page one so the new filter replaces the whole
        // list.
        ll_Submit.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();

            if (Utils.isNetworkAvailable(context)) {
                GetApiCall(true, "1");
            } else {
                RetryInternet();
            }
        });

        // Reset clears the filter before reloading, so the request is sent with an empty subject,
        // meaning no filter.
        ll_Reset.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();
            selected_subject = "";

            if (Utils.isNetworkAvailable(context)) {
                GetApiCall(true, "1");
            } else {
                RetryInternet();
            }

        });

        ImageView img_close = sheetView.findViewById(R.id.img_close);
        img_close.setOnClickListener(view12 -> mBottomSheetDialog.dismiss());
        mBottomSheetDialog.setContentView(sheetView);
        // As with the delete sheet, the behavior and peek height are set up only after
        // setContentView, so the sheet opens at its full measured height.
        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        mBottomSheetDialog.setOnShowListener(dialog -> mBehavior.setPeekHeight(sheetView.getHeight()));
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(dialogInterface -> mBottomSheetDialog = null);
    }

    /**
     * With no "from" extra this screen just finishes. Otherwise it opens the bottom menu that
     * matches the user's role ("STUDENT", compared without case, or any other role) and then
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if(from.equalsIgnoreCase("")){
            finish();
        } else {
            if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                startActivity(new Intent(context, StudentBottomMenu.class));
                finish();
            } else {
                startActivity(new Intent(context, ProfessorBottomMenu.class));
                finish();
            }
        }
    }
}
