/*
 * Lists the students the user has muted, fetched page by page from the server into one list shared
 * with the adapter, and lets the user unmute one through a confirmation bottom sheet. init builds
 * the list and requests page 1. Reaching the bottom of the scroll view requests the next page
 * while the loaded rows stay below the server's total. block opens the sheet; confirming calls the
 * unmute endpoint and, on success, reloads from page 1. page, totalItem and isLoading form the
 * paging state that the scroll listener reads and the response callbacks update.
 */
package com.nornetec.profileScreen;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nornetec.QAScreen.CommonResponse;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.listner.blockListener;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockedStudent extends BaseActivity implements blockListener {

    private RelativeLayout toolbar;
    private TextView tv_toolbar_title, tv_noRecordFound;
    private ImageView img_1, img_2, img_3;
    private NestedScrollView scrollView;
    private RecyclerView rv_list;
    private UnBlockStudentAdapter unBlockStudentAdapter;
    ProgressBar loadmore;
    Context context;
    private blockListener listener, blockListner1;
    ArrayList<BlockedStudent_GetSet.BlockedStudents> blockedStudentsList = new ArrayList<>();
    /**
     * page is the last page number requested. totalItem is the row total the server reports with
     * each successful page, and it caps further paging.
     */
    int page = 1, totalItem = 0;
    // True while a page request is in flight, so the scroll listener asks for one page at a time.
    boolean isLoading = false;
    private BottomSheetBehavior mBehavior;
    BottomSheetDialog mBottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycleview);
        init();
        onClick();
    }

    private void init() {
        context = this;
        // The activity itself is passed to the adapter as its blockListener.
        listener = this;
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        tv_noRecordFound = (TextView) findViewById(R.id.tv_noRecordFound);
        loadmore = (ProgressBar) findViewById(R.id.progressBar);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Muted Students");
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        // The adapter holds this same list object, so the in-place clear and addAll calls below,
        // followed by notifyDataSetChanged, are what refresh the rows.
        unBlockStudentAdapter = new UnBlockStudentAdapter(blockedStudentsList, context, listener);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so the outer NestedScrollView does the scrolling, which is why
        // paging listens on it rather than on the RecyclerView.
        rv_list.setNestedScrollingEnabled(false);
        unBlockStudentAdapter.setHasStableIds(true);
        rv_list.setAdapter(unBlockStudentAdapter);
        // The first load shows the blocking progress dialog and replaces any rows.
        getBlockedApiCall(true, "1");
    }

    private void onClick() {
        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The bottom test needs scrollY to equal exactly the content height minus the viewport
        // height. For content 2000 px tall in an 800 px view, that is scrollY 1200.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // in this method we are incrementing page number,
                    // making progress bar visible and calling get data method.
                    if (blockedStudentsList.size() < totalItem && !isLoading) {
                        // Reached only when the scroll sits exactly at the bottom, fewer rows than
                        // totalItem are loaded and no page is in flight. Example: with a total of
                        // 25 and 20 rows loaded, the next page is requested.
                        loadmore.setVisibility(View.VISIBLE);
                        // The page number rises before the request; the failure paths of
                        // getBlockedApiCall lower it again so the same page is asked for next
                        // time.
                        page++;
                        getBlockedApiCall(false, String.valueOf(page));
                    }


                }
            }
        });


    }

    public void getBlockedApiCall(Boolean is_load, String pageNumber) {
        // Asking for page 1 resets the counter, so a reload after an unmute restarts paging from
        // the top.
        if (pageNumber.equals("1")) page = 1;
        // is_load marks a fresh load: it shows the progress dialog and makes a non-empty response
        // replace the list instead of appending to it.
        if (is_load) {
            startProgressDialog();
        }
        // Set before enqueueing and cleared first in each callback, so the scroll listener cannot
        // start a second request in the meantime.
        isLoading = true;
        APIClient.getClient(context).create(API.class).getStudentBlockedList("Bearer " + Utils.getToken(context), Utils.getUserId(context), pageNumber).enqueue(new Callback<BlockedStudent_GetSet>() {
            @Override
            public void onResponse(Call<BlockedStudent_GetSet> call, Response<BlockedStudent_GetSet> response) {
                isLoading = false;
                // The server's logout code ends handling here, leaving the list, labels and page
                // counter untouched, and hands off to logoutProgressDialog.
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        BlockedStudent_GetSet blockedStudentGetSet = new BlockedStudent_GetSet();
                        blockedStudentGetSet = response.body();
                        if (blockedStudentGetSet.isSuccess()) {
                            loadmore.setVisibility(View.VISIBLE);
                            // The total is refreshed from every successful page, including an
                            // empty one.
                            totalItem = blockedStudentGetSet.getBlockedStudentsData().getNotificationMeta().getTotal();
                            if (blockedStudentGetSet.getBlockedStudentsData().getBlockedStudentsList().size() > 0) {
                                if (is_load) {
                                    blockedStudentsList.clear();
                                }
                                tv_noRecordFound.setVisibility(View.GONE);
                                blockedStudentsList.addAll(blockedStudentGetSet.getBlockedStudentsData().getBlockedStudentsList());
                                unBlockStudentAdapter.notifyDataSetChanged();
                                dismissProgressDialog();
                            } else {
                                // An empty page clears the list and shows the no-record label only
                                // on a fresh load; an empty later page leaves the loaded rows as
                                // they are.
                                if (is_load) {
                                    tv_noRecordFound.setVisibility(View.VISIBLE);
                                    blockedStudentsList.clear();
                                }
                                unBlockStudentAdapter.notifyDataSetChanged();
                                dismissProgressDialog();
                            }
                            // The footer spinner stays only while more rows exist. For a total of
                            // 25, it remains after a first page of 20 and hides once a second page
                            // of 5 brings the list to 25.
                            if (blockedStudentsList.size() >= totalItem) {
                                loadmore.setVisibility(View.GONE);
                            } else {
                                loadmore.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A response whose success flag is false empties the list and shows
                            // the no-record label, for fresh and later pages alike.
                            loadmore.setVisibility(View.GONE);
                            blockedStudentsList.clear();
                            unBlockStudentAdapter.notifyDataSetChanged();
                            tv_noRecordFound.setVisibility(View.VISIBLE);
                            dismissProgressDialog();
                        }
                    }

                    else {
                        // A non-2xx response leaves the current rows in place. The no-record label
                        // shows only for a first load; a failed later page is asked for again.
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
            public void onFailure(Call<BlockedStudent_GetSet> call, Throwable t) {
                // A network failure follows the same rules as a non-2xx response: the label shows
                // on a fresh load, and the page number rolls back otherwise.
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

    /**
     * Opens the unmute confirmation for the row at position.
     */
    @Override
    public void block(int position) {
        showLogoutBottomSheetDialog(position);
    }

    /**
     * position indexes blockedStudentsList when the call is built, so it must still point at the
     * same student. The call sends that student's uuid to the block and unblock endpoint. On
     * success it shows the server's message and reloads from page 1, but only when a network is
     * available.
     */
    public void unBlockStudent(int position) {
        APIClient.getClient(context).create(API.class).blockAndUnBlockStudent("Bearer " + Utils.getToken(context), Utils.getUserId(context), blockedStudentsList.get(position).getUuid()).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (Utils.isNetworkAvailable(context)) {
                            getBlockedApiCall(true, "1");
                        }
                    } else {
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reuses the logout bottom sheet layout, relabelling its title, text and action button for
     * unmuting. The student at position is read here for the name and again when the action is
     * confirmed.
     */
    private void showLogoutBottomSheetDialog(int position) {
        // Create a BottomSheetDialog
        mBottomSheetDialog = new BottomSheetDialog(context);

        // Inflate the custom layout/view
        View view = getLayoutInflater().inflate(R.layout.logout_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);

        // Initializing the views of the dialog.

        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.ll_Cancel);
        LinearLayout logout = (LinearLayout) view.findViewById(R.id.ll_Logout);
        TextView tv_logout = view.findViewById(R.id.tv_Logout);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_title = view.findViewById(R.id.tv_Title);
        tv_title.setText("Unmute " + blockedStudentsList.get(position).getName());
        tv_content.setText("This student now will be able to send query & write review (if not done previously)");
        tv_logout.setText("Unmute");


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.cancel();
            }
        });

        // Without a network it only shows a toast. Either way the sheet closes at once, before any
        // server reply arrives.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    unBlockStudent(position);
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
                mBottomSheetDialog.cancel();

            }
        });

        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        // Setting the content of the bottomsheetdialog.
        mBottomSheetDialog.setContentView(view);

        // The behaviour is taken from the view's parent, which exists only after setContentView
        // above, so these two steps cannot swap.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Peek height is set on show, from the view's height, so the sheet opens at the
                // content's full height.
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        mBottomSheetDialog.show();
        // Touches outside the sheet no longer close it.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);

        // Clearing the bottomsheet variable.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling a dialog also dismisses it, so every way of closing the sheet clears
                // this field.
                mBottomSheetDialog = null;
            }
        });
    }
}
