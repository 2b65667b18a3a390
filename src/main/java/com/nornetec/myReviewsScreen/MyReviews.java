/*
 * Shows the signed-in user's submitted reviews in a paged list inside a NestedScrollView, fetched
 * from the server one page at a time. init wires the views and starts the first-page request
 * through GetApiCall, or shows a retry dialog when offline. The scroll listener set in onClick
 * asks for the next page on reaching the bottom. All requests share the fields page, totalItem and
 * isLoading, and every result lands in the one list the adapter also reads, so each change is
 * followed by a notify call. An avatar tap comes back through deleteOnclick, which opens the
 * profile screen, and its result either reloads the list or removes one row.
 */
package com.nornetec.myReviewsScreen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.QAFlagClick;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.HidingScrollListener;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.nornetec.signInUpScreen.GetProfileGet_SetList;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyReviews extends BaseActivity implements QAFlagClick {
    Context context;
    ProgressBar loadmore;
    QAFlagClick flagClick;
    TextView tv_noRecordFound;
    SpinKitView spin_kit;
    private ImageView img_1;
    private RecyclerView rv_list;
    private LinearLayout ll_1;
    private TextView tv_toolbar_title;
    private NestedScrollView scrollView;
    /**
     * Backing list shared by reference with MyReviewsAdapter. Being final, it is cleared and
     * refilled in place and never reassigned, so the adapter always sees the current rows.
     */
    private final List<MyReviewsGet_Set.MyNoteData.Data> myReviewsGet_sets = new ArrayList<>();
    private MyReviewsAdapter myReviewsAdapter;
    private RelativeLayout toolbar;
    /**
     * Number of the last page requested. A first-page call resets it to 1, the scroll listener
     * raises it, and a failed later page lowers it again.
     */
    int page = 1;
    /**
     * Server-reported total row count taken from the response meta; more pages are requested only
     * while the list holds fewer rows than this. It starts at 0, so no paging happens until a
     * first page has answered.
     */
    int totalItem = 0;
    // True while a page request is in flight, so the scroll listener asks for one page at a time.
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycleview);
        context = MyReviews.this;
        // The activity is its own QAFlagClick, handed to the adapter so that avatar taps come back
        // to deleteOnclick.
        flagClick = this;
        init();
        onClick();
    }

    private void init() {
        ll_1 = findViewById(R.id.ll_1);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("My Reviews");
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        scrollView = findViewById(R.id.scrollView);
        loadmore = findViewById(R.id.progressBar);
        toolbar = findViewById(R.id.toolbar);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myReviewsAdapter = new MyReviewsAdapter(this, myReviewsGet_sets, flagClick);
        rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        rv_list.setNestedScrollingEnabled(false);
        // Stable ids are switched on before setAdapter, because RecyclerView rejects this call
        // once the adapter has observers.
        myReviewsAdapter.setHasStableIds(true);
        rv_list.setAdapter(myReviewsAdapter);
        spin_kit = findViewById(R.id.spin_kit);
        tv_noRecordFound = findViewById(R.id.tv_noRecordFound);
        // The first page is requested with the loader on, which also marks the call as a fresh
        // load that replaces the list.
        if (Utils.isNetworkAvailable(context)) {
            GetApiCall(true,"1");
        } else {
            RetryInternet();
        }
        // The title set above is replaced here by role: students see "My Reviews" and every other
        // role sees "My Ratings".
        if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")){
            tv_toolbar_title.setText("My Reviews");
        }else {
            tv_toolbar_title.setText("My Ratings");
        }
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
    }

    /**
     * Requests one page of reviews. loader doubles as the first-page flag: true shows the
     * full-screen spinner, clears the list before adding, and shows the empty message on a reply
     * whose success is false; false appends, and rolls page back on failure. Only "1" resets the
     * page field, so callers pass the already-raised number for later pages. Example: at page 2
     * with 20 of 45 rows, a scroll sends "3"; if that fails, page drops back to 2, so the next
     * scroll sends "3" again.
     */
    private void GetApiCall(Boolean loader ,String page) {
        if (page.equals("1")) this.page = 1;
        if (loader){
            spin_kit.setVisibility(View.VISIBLE);
        }
        isLoading = true;
        API api = APIClient.getClient(context).create(API.class);
        // The request carries the bearer token and the user id from Utils, along with the page
        // number as a string.
        Call<MyReviewsGet_Set> call = api.getSubmitedReviewList("Bearer " + Utils.getToken(context), Utils.getUserId(context),page);
        call.enqueue(new Callback<MyReviewsGet_Set>() {
            @Override
            public void onResponse(Call<MyReviewsGet_Set> call, Response<MyReviewsGet_Set> response) {
                isLoading = false;
                // A logout status code hands off to logoutProgressDialog and returns before any
                // change to the list.
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    return;
                }
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.GONE);
                MyReviewsGet_Set myReviewsGet_set;
                if (response.isSuccessful()) {
                    myReviewsGet_set = new MyReviewsGet_Set();
                    myReviewsGet_set = response.body();
                    if (myReviewsGet_set.getSuccess()) {
                        // On success the load-more bar is shown first, then hidden below once the
                        // list has reached the total.
                        loadmore.setVisibility(View.VISIBLE);
                        if (myReviewsGet_set.getMyNoteData().getData() != null) {
                            // The total is refreshed from each page's meta, so a change in the
                            // server-side count moves the paging limit.
                            totalItem = myReviewsGet_set.getMyNoteData().getNotificationMeta().getTotal();
                            if (myReviewsGet_set.getMyNoteData().getData().size() > 0) {
                                // A non-empty first page replaces the list contents, later pages
                                // append, and an empty page leaves them as they are.
                                if (loader) myReviewsGet_sets.clear();
                                myReviewsGet_sets.addAll(myReviewsGet_set.getMyNoteData().getData());
                                myReviewsAdapter.notifyDataSetChanged();
                            }
                        }
                        // Example: with totalItem 45, after pages of 20, 20 and 5 the list holds
                        // 45, so the bar hides and the scroll listener stops asking for more.
                        if (myReviewsGet_sets.size() >= totalItem) {
                            loadmore.setVisibility(View.GONE);
                        }
                    } else {
                        loadmore.setVisibility(View.GONE);
                        spin_kit.setVisibility(View.GONE);
                        // Only a first-page load shows the no-record text, so an unsuccessful
                        // later page leaves the rows already shown in place.
                        if (loader){
                            tv_noRecordFound.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A failed later page is asked for again on the next scroll.
                    if (!loader) MyReviews.this.page--;
                    loadmore.setVisibility(View.GONE);
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MyReviewsGet_Set> call, Throwable t) {
                isLoading = false;
                // Network errors roll page back the same way an unsuccessful HTTP reply does.
                if (!loader) MyReviews.this.page--;
                loadmore.setVisibility(View.GONE);
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.GONE);
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a modal dialog that neither back nor an outside touch can close. Its retry button
     * closes it and loads the first page only once the network is available; otherwise the dialog
     * stays open and a toast is shown.
     */
    public void RetryInternet() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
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

    private void onClick() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load the next page once scrolled to the bottom
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // More is requested only while fewer rows are held than the server total. page
                    // is bumped before the call, so the request carries the new number; none is
                    // asked for while one is in flight.
                    if (myReviewsGet_sets.size() < totalItem && !isLoading) {
                        page++;
                        GetApiCall(false,""+page);
                    }
                }
            }
        });
        // The toolbar's back area leaves the screen through the normal back handling.
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The toolbar is hidden and shifted up by its own height, and showViews below restores both.
     * Both are called from the HidingScrollListener created in init.
     */
    private void hideViews() {
        toolbar.setVisibility(View.GONE);
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    private void showViews() {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    @Override
    public void deleteOnclick(int position, GetProfileGet_SetList profile) {
        MyReviewsGet_Set.MyNoteData.Data data = myReviewsGet_sets.get(position);
        Intent intent = new Intent(context, ViewProfile.class);
        intent.putExtra("rate", String.valueOf(data.getUserdata().getRating()));
        intent.putExtra("uuid", String.valueOf(data.getUserdata().uuid));
        intent.putExtra("total_reviews", String.valueOf(data.getUserdata().getTotal_reviews()));
        intent.putExtra("total_note", String.valueOf(data.getUserdata().getTotal_notes()));
        intent.putExtra("total_query", String.valueOf(data.getUserdata().getTotal_queries()));
        // role is always sent as "Professor", whatever the row holds.
        intent.putExtra("role", "Professor");
        intent.putExtra("stream", profile.getData().getStreamdata().getTitle());
        intent.putExtra("subject_title",data.getSubjectdata().getTitle());
        intent.putExtra("subject_id",data.getSubjectdata().getUuid());
        intent.putExtra("is_purchased",String.valueOf(data.getSubjectdata().getIs_purchased()));
        intent.putExtra("city", profile.getData().getCitydata().getTitle());
        intent.putExtra("other_information", profile.getData().getOther_information());
        intent.putExtra("preferred_language", profile.getData().getPreferred_language());
        intent.putExtra("achievements", profile.getData().getAchievements());
        intent.putExtra("research_of_expertise", profile.getData().getResearch_of_expertise());
        intent.putExtra("education_qualification", profile.getData().getEducation_qualification());
        intent.putExtra("college_name", profile.getData().getCollege_name());
        intent.putExtra("name", data.getUserdata().getName());
        intent.putExtra("is_review", String.valueOf(data.getUserdata().getIs_review()));
        intent.putExtra("university_name", profile.getData().getUniversity_name());
        intent.putExtra("image_path", data.getUserdata().getFull_image_path());
        intent.putExtra("position",String.valueOf(position));
        startActivityForResult(intent,1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The returned intent must carry "position" as a decimal string. Any value other than
            // -1 must still index the list; for example, "3" removes the fourth row from the
            // shared list before the redraw.
            int pos = Integer.parseInt(data.getStringExtra("position"));
            // "-1" comes back after a new review: reload instead of removing a row.
            if (pos == -1) {
                GetApiCall(true, "1");
            } else {
                myReviewsGet_sets.remove(pos);
                myReviewsAdapter.notifyDataSetChanged();
            }
        }

    }
}
