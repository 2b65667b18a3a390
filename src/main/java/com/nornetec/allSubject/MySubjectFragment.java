/*
 * Shows the signed-in user's subject list in a RecyclerView, fetched page by page from
 * getMyPackageList. onCreateView inflates the layout. init wires up the list and requests page 1,
 * or opens the no-internet dialog. onClick attaches a scroll listener that asks for the next page
 * when the NestedScrollView reaches its bottom. The listener and GetApiCall's callbacks share
 * three fields: page counts the pages requested, totalItem holds the server's total, and isLoading
 * blocks overlapping requests. Results are added to subjectGet_sets, the same list the adapter was
 * built on, so notifyDataSetChanged is enough to redraw.
 */
package com.nornetec.allSubject;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.nornetec.R;
import com.nornetec.Utils.BaseFragment;
import com.nornetec.Utils.Utils;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MySubjectFragment extends BaseFragment {


    Context context;
    private View view;

    private RecyclerView rv_list;
    /**
     * Backing list handed to the adapter in init. It is only changed in place with clear and
     * addAll and is never reassigned, so the adapter keeps seeing the same instance.
     */
    private final List<MySubjectGet_SetList.MySubjectData.Data> subjectGet_sets = new ArrayList<>();
    private MySubjectAdapter mySubjectAdapter;
    SpinKitView spin_kit;
    TextView tv_noRecordFound;
    private NestedScrollView scrollView;
    ProgressBar loadmore;
    /**
     * Last page number requested. It starts at 1 because init asks for "1", and the scroll
     * listener increments it before each later request.
     */
    int page = 1;
    /**
     * Total item count from the response's meta. While it is 0 the listener's size < totalItem
     * test fails, so no later page is asked for before the first response arrives.
     */
    int totalItem = 0;
    // True while a page request is in flight, so the scroll listener asks for one page at a time.
    boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before init runs because init looks up every child view through this field.
        view = inflater.inflate(R.layout.recycleview_fragment, container, false);
        context = getContext();
        // init must come before onClick because it assigns scrollView, which onClick uses. context
        // is set just above because init's network check reads it.
        init();
        onClick();
        return view;
    }

    private void init() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mySubjectAdapter = new MySubjectAdapter(getContext(), subjectGet_sets);
        rv_list = view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the outer NestedScrollView does all the scrolling.
        // That is why the bottom-of-list check sits on scrollView rather than on rv_list.
        rv_list.setNestedScrollingEnabled(false);
        // Stable ids must be set before setAdapter, because RecyclerView throws if this is changed
        // while the adapter has registered observers.
        mySubjectAdapter.setHasStableIds(true);
        rv_list.setAdapter(mySubjectAdapter);
        spin_kit = view.findViewById(R.id.spin_kit);
        tv_noRecordFound = view.findViewById(R.id.tv_noRecordFound);
        scrollView = view.findViewById(R.id.scrollView);
        loadmore = view.findViewById(R.id.progressBar);

        // The first load passes is_load true, which clears the list before adding results and
        // allows the no-record text to show.
        if (Utils.isNetworkAvailable(context)) {
            GetApiCall(true,"1");
        } else {
            RetryInternet();
        }
    }

    private void onClick() {

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The bottom is reached when scrollY equals the child's height minus the scroll
                // view's height, which is the largest possible offset. For example, a 3000 px
                // child in a 1200 px view is at the bottom when scrollY is 1800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // on scroll change we are checking when users scroll as bottom.
                    // in this method we will change page number
                    // and call method to load data again.

                    if (subjectGet_sets.size() < totalItem && !isLoading) {
                        loadmore.setVisibility(View.VISIBLE);
                        // page is bumped before the call so the request carries the new number.
                        // With 10 of 25 items loaded and page at 1, this asks for "2".
                        page++;
                        GetApiCall(false,String.valueOf(page));
                    }

                }
            }
        });
    }

    /**
     * is_load true means a fresh first-page load that replaces the list, while false means a later
     * page appended after the current items. Both show spin_kit and set isLoading until a callback
     * runs.
     */
    private void GetApiCall(Boolean is_load,String pageNumber) {
        spin_kit.setVisibility(View.VISIBLE);
        isLoading = true;

        APIClient.getClient(context).create(API.class)
                .getMyPackageList("Bearer " + Utils.getToken(context),Utils.getUserId(context),pageNumber)
                .enqueue(new Callback<MySubjectGet_SetList>() {
                    @Override
                    public void onResponse(Call<MySubjectGet_SetList> call, Response<MySubjectGet_SetList> response) {
                        // Cleared first so that every response branch, including the logout one,
                        // lets the scroll listener request again.
                        isLoading = false;

                        // A response code equal to Utils.logoutCode is handed to
                        // logoutProgressDialog, and its body is not read.
                        if(response.code() == Utils.logoutCode) {
                            logoutProgressDialog();
                            spin_kit.setVisibility(View.GONE);
                            tv_noRecordFound.setVisibility(View.GONE);
                        }else {
                            spin_kit.setVisibility(View.GONE);
                            tv_noRecordFound.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                MySubjectGet_SetList mySubjectGet_setList = new MySubjectGet_SetList();
                                mySubjectGet_setList = response.body();
                                if (mySubjectGet_setList.getSuccess()) {

                                    loadmore.setVisibility(View.VISIBLE);
                                    if (mySubjectGet_setList.getMySubjectData().getData() != null) {
                                        // totalItem is refreshed on every successful page, so a
                                        // changed server total takes effect at the next bottom
                                        // scroll.
                                        totalItem = mySubjectGet_setList.getMySubjectData().getNotificationMeta().getTotal();
                                        if (mySubjectGet_setList.getMySubjectData().getData().size() > 0) {
                                            // Only the first load clears the list; later pages
                                            // append, so items stay in request order.
                                            if (is_load) {
                                                subjectGet_sets.clear();
                                            }
                                            subjectGet_sets.addAll(mySubjectGet_setList.getMySubjectData().getData());
                                            mySubjectAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // Once every item is loaded the load-more bar is hidden. With
                                    // 25 of 25 items, the listener's size < totalItem check also
                                    // stops further requests.
                                    if (subjectGet_sets.size() >= totalItem) {
                                        loadmore.setVisibility(View.GONE);
                                    }

                                } else {
                                    loadmore.setVisibility(View.GONE);
                                    spin_kit.setVisibility(View.GONE);
                                    // The no-record text shows only on the first load; on a later
                                    // page an unsuccessful reply keeps the items already listed.
                                    if (is_load) {
                                        tv_noRecordFound.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // A failed later page is asked for again on the next scroll.
                                if (!is_load) {
                                    page--;
                                }
                                loadmore.setVisibility(View.GONE);
                                spin_kit.setVisibility(View.GONE);
                                tv_noRecordFound.setVisibility(View.GONE);
                                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MySubjectGet_SetList> call, Throwable t) {
                        isLoading = false;
                        if (!is_load) {
                            page--;
                        }
                        loadmore.setVisibility(View.GONE);
                        spin_kit.setVisibility(View.GONE);
                        tv_noRecordFound.setVisibility(View.GONE);
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void RetryInternet() {
        // The dialog cannot be cancelled by Back or an outside touch. The retry button closes it
        // only once a network is available, then reloads page 1 with is_load true.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        View btnRetryinternetpopup = dialog.findViewById(R.id.btnRetryinternet);
        btnRetryinternetpopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetApiCall(true,"1");
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

}
