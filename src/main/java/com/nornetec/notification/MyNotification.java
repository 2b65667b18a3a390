/*
 * Shows the signed-in user's notifications in a list that loads more pages as the user scrolls.
 * onCreate resets the stored notification count to "0". init then binds the RecyclerView to the
 * shared dataArrayList through MyNotificationAdapter and fetches page 1, or shows a blocking retry
 * dialog when there is no network. Reaching the bottom of the NestedScrollView requests the next
 * page while fewer items are held than the server total. GetApiCall appends each page to that same
 * list. Tapping a row calls back into block, which opens a screen chosen by the row's type.
 */
package com.nornetec.notification;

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
import com.nornetec.MyCommunication.MyConnection;
import com.nornetec.QAScreen.QueryDetail;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.HidingScrollListener;
import com.nornetec.homeScreen.SingleNoteDetail;
import com.nornetec.listner.blockListener;
import com.nornetec.myReviewsScreen.MyReviews;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;
import com.nornetec.profileScreen.DocRequests;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyNotification extends BaseActivity implements blockListener {

    /**
     * Shared by reference with the adapter. GetApiCall adds to it and notifies the adapter, and
     * clears it only on a fresh load.
     */
    private final List<MyNotificationGet_Set.NotificationData.Data> dataArrayList = new ArrayList<>();
    Context context;
    ProgressBar loadmore;
    boolean isLoaded = false;
    /**
     * Last page requested. It is incremented before each load-more request.
     */
    int page = 1;
    /**
     * Server-side total taken from the latest successful response. Comparing it with the list size
     * decides whether more pages remain.
     */
    int totalItem = 0;
    SpinKitView spin_kit;
    TextView tv_noRecordFound;
    LinearLayoutManager mlayoutManager;
    blockListener itemClick;
    private RelativeLayout tool;
    private TextView tv_toolbar_title;
    private LinearLayout ll_1;
    private ImageView img_1;
    private MyNotificationAdapter myNotificationAdapter;
    private NestedScrollView scrollView;
    private RecyclerView rv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycleview);
        context = this;

        // Opening this screen resets the stored unread count to "0".
        AppPreference.setPreference(this, AppPersistence.keys.Notification_Count, "0");

        init();
        onClick();
    }

    private void init() {

        itemClick = this;

        ll_1 = findViewById(R.id.ll_1);

        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("My Notification");

        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);

        scrollView = findViewById(R.id.scrollView);

        tool = findViewById(R.id.tool);

        mlayoutManager = new LinearLayoutManager(MyNotification.this, RecyclerView.VERTICAL, false);
        myNotificationAdapter = new MyNotificationAdapter(this, dataArrayList, itemClick);

        rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(mlayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the list scrolls as part of the enclosing
        // NestedScrollView, which drives the paging check below.
        rv_list.setNestedScrollingEnabled(false);
        myNotificationAdapter.setHasStableIds(true);
        rv_list.setAdapter(myNotificationAdapter);

        spin_kit = (SpinKitView) findViewById(R.id.spin_kit);
        tv_noRecordFound = (TextView) findViewById(R.id.tv_noRecordFound);
        tv_noRecordFound.setText("Notification not found");
        loadmore = (ProgressBar) findViewById(R.id.progressBar);
        if (Utils.isNetworkAvailable(context)) {
            GetApiCall(true, "1");
        } else {
            RetryInternet();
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

        // A NestedScrollView holds one scroll-change listener, so this one replaces the listener
        // set just above.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, with 3000px of content and an 1800px viewport, this fires
                // at scrollY 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

                    // More pages are requested only while items remain. For example, with 20 of 45
                    // held, page goes from 1 to 2 and that page is fetched.
                    if (dataArrayList.size() < totalItem) {
                        page = page + 1;
                        GetApiCall(false, String.valueOf(page));
                    }

                }
            }
        });
    }

    /**
     * isShowLoader true means a fresh load: it shows the spinner, empties the list, and shows "not
     * found" on an empty result. False appends a later page without the spinner.
     */
    private void GetApiCall(boolean isShowLoader, String pageNo) {

        if (isShowLoader) {
            spin_kit.setVisibility(View.VISIBLE);
            dataArrayList.clear();
        }

        API api = APIClient.getClient(context).create(API.class);
        // The token goes in as a Bearer header, along with the user id and the page number as a
        // string.
        Call<MyNotificationGet_Set> call = api.getNotificationList("Bearer " + Utils.getToken(context), Utils.getUserId(context), pageNo);
        call.enqueue(new Callback<MyNotificationGet_Set>() {
            @Override
            public void onResponse(Call<MyNotificationGet_Set> call, Response<MyNotificationGet_Set> response) {

                // A response with Utils.logoutCode goes to logoutProgressDialog and returns early,
                // leaving the list untouched.
                if(response.code() == Utils.logoutCode)
                {
                    logoutProgressDialog();
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    return;
                }

                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);

                    if (response.isSuccessful()) {
                        MyNotificationGet_Set getSet = new MyNotificationGet_Set();
                        getSet = response.body();
                        if (getSet.getSuccess()) {

                            if (getSet.getData() != null) {

                                loadmore.setVisibility(View.VISIBLE);
                                // The total is refreshed from the meta block of every page, so the
                                // paging check uses the latest count.
                                totalItem = getSet.getData().getNotificationMeta().getTotal();

                                if (getSet.getData().getData().size() > 0) {

                                    dataArrayList.addAll(getSet.getData().getData());
                                    myNotificationAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty page shows "not found" only on a fresh load. During
                                    // paging, the items already shown stay in place.
                                    if (isShowLoader)
                                        tv_noRecordFound.setVisibility(View.VISIBLE);
                                }
                            } else {

                                if (isShowLoader)
                                    tv_noRecordFound.setVisibility(View.VISIBLE);
                            }


                            // The load-more bar is hidden once every item is held, for example 45
                            // of 45.
                            if (dataArrayList.size() >= totalItem) {

                                loadmore.setVisibility(View.GONE);
                            } else {

                                loadmore.setVisibility(View.VISIBLE);
                            }
                        } else {

                            // A success flag of false ends paging feedback. The message is shown
                            // only if this was the first load.
                            loadmore.setVisibility(View.GONE);
                            spin_kit.setVisibility(View.GONE);
                            if (isShowLoader)
                                tv_noRecordFound.setVisibility(View.VISIBLE);
                        }


                    } else {

                        // An HTTP error leaves the list as it was and shows a toast.
                        spin_kit.setVisibility(View.GONE);
                        tv_noRecordFound.setVisibility(View.GONE);
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }


          
            }

            @Override
            public void onFailure(Call<MyNotificationGet_Set> call, Throwable t) {

                // A transport failure is handled like an HTTP error: spinner hidden, list kept,
                // toast shown.
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.GONE);
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The dialog cannot be cancelled. The only way out is Retry while online, which dismisses it
     * and reloads page 1 from scratch.
     */
    public void RetryInternet() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);

        View retry = dialog.findViewById(R.id.btnRetryinternet);
        retry.setOnClickListener(new View.OnClickListener() {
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

        // ll_1 holds the left-arrow image set in init and acts as the back button.
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

    }


    private void hideViews() {
        tool.setVisibility(View.GONE);
        // Slides the toolbar up by its own height with an accelerating motion. showViews reverses
        // this back to 0.
        tool.animate().translationY((float) (-tool.getHeight())).setInterpolator(new AccelerateInterpolator(2.0f));
    }

    private void showViews() {
        tool.setVisibility(View.VISIBLE);
        tool.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f));
    }

    @Override
    public void block(int position) {

        if (dataArrayList.get(position).getType() != null && dataArrayList.get(position).getType().equals("review")) {

            startActivity(new Intent(context, MyReviews.class));
        } else if (dataArrayList.get(position).getType() != null && dataArrayList.get(position).getType_uuid() != null
                && (dataArrayList.get(position).getType().equals("note") || dataArrayList.get(position).getType().equals("query"))) {

            if (dataArrayList.get(position).getType().equals("note")) {

                Intent intent = new Intent(context, SingleNoteDetail.class);
                intent.putExtra("uuid", dataArrayList.get(position).getType_uuid());
                startActivity(intent);
            } else if (dataArrayList.get(position).getType().equals("query")) {

                Intent intent = new Intent(context, QueryDetail.class);
                intent.putExtra("uuid", dataArrayList.get(position).getType_uuid());
                startActivity(intent);
            }
        } else if (dataArrayList.get(position).getType() != null && dataArrayList.get(position).getType().equals("friend_request")) {

            startActivity(new Intent(context, MyConnection.class));
        } else if (dataArrayList.get(position).getType() != null && dataArrayList.get(position).getType().equals("doc_request")) {

            startActivity(new Intent(context, DocRequests.class));
        }

    }
}
