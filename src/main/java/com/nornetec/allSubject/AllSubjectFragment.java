package com.nornetec.allSubject;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

public class AllSubjectFragment extends BaseFragment {
    private AllSubjectAdapter allSubjectAdapter;
    private RecyclerView rv_list;
    private View view;
    private final List<SubjectGet_SetList.SubjectData.Data> subjectGet_sets = new ArrayList<>();
    int page = 1;
    int totalItem = 0;
    // True while a page request is in flight, so the scroll listener asks for one page at a time.
    boolean isLoading = false;
    Context context;
    SpinKitView spin_kit;
    TextView tv_noRecordFound;
    private NestedScrollView scrollView;
    ProgressBar loadmore;

    // Called when the fragment is created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.recycleview_fragment, container, false);
        context = getContext(); // Assign context
        init();
        onClick();
        return view;
    }

    // Initialize views and data
    private void init() {
        // Set up RecyclerView with linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        allSubjectAdapter = new AllSubjectAdapter(getContext(), subjectGet_sets);
        rv_list = view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(linearLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so the list scrolls as part of the NestedScrollView, whose
        // listener drives paging below.
        rv_list.setNestedScrollingEnabled(false);
        // This must come before setAdapter, because RecyclerView rejects a change to stable ids
        // once the adapter has registered observers.
        allSubjectAdapter.setHasStableIds(true);
        rv_list.setAdapter(allSubjectAdapter);
        spin_kit = view.findViewById(R.id.spin_kit);
        tv_noRecordFound = view.findViewById(R.id.tv_noRecordFound);
        scrollView = view.findViewById(R.id.scrollView);
        loadmore = view.findViewById(R.id.progressBar);

        // Check for network availability and fetch data
        if (Utils.isNetworkAvailable(context)) {
            GetApiCall(true, "1");
        } else {
            RetryInternet();
        }
    }

    // Set up click listeners
    private void onClick() {
        // Load more data on scroll
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // True only at the very bottom: the maximum scroll offset is content height minus
            // viewport height, e.g. 2000 - 800 = 1200.
            if ((scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()))) {
                // Asks for another page only while fewer items are held than the server total and
                // no request is in flight, so nothing is requested once everything is loaded,
                // before the first response sets the total, or twice for one page.
                if (subjectGet_sets.size() < totalItem && !isLoading) {
                    // The page counter is advanced before the request; after the first load of
                    // page 1, the first scroll to the bottom asks for page 2.
                    page = page + 1;
                    Log.e("page", "" + page);
                    GetApiCall(false, String.valueOf(page));
                }
            }
        });
    }

    // API call to fetch subject data
    private void GetApiCall(Boolean IsLoad, String pageIndex) {
        // The full-screen spinner is shown only for a first-page load; later pages rely on the
        // loadmore bar instead.
        if (IsLoad) {
            spin_kit.setVisibility(View.VISIBLE);
        }
        isLoading = true;
        Call<SubjectGet_SetList> call = APIClient.getClient(context).
                create(API.class).getAllPackageList("Bearer " + Utils.getToken(context), Utils.getUserId(context), pageIndex);
        call.enqueue(new Callback<SubjectGet_SetList>() {
            @Override
            public void onResponse(Call<SubjectGet_SetList> call, Response<SubjectGet_SetList> response) {
                isLoading = false;
                // Handle logout scenario
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    return;
                }
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.GONE);
                // Successful response handling
                if (response.isSuccessful()) {
                    SubjectGet_SetList subjectGet_setList = new SubjectGet_SetList();
                    subjectGet_setList = response.body();
                    if (subjectGet_setList.getSuccess()) {
                        loadmore.setVisibility(View.VISIBLE);
                        // Update UI with fetched data
                        if (subjectGet_setList.getSubjectData().getData() != null) {
                            totalItem = subjectGet_setList.getSubjectData().getNotificationMeta().getTotal();
                            if (subjectGet_setList.getSubjectData().getData().size() > 0) {
                                if (IsLoad) {
                                    // Only a first-page load replaces the list; later pages append
                                    // to it.
                                    subjectGet_sets.clear();
                                }
                                subjectGet_sets.addAll(subjectGet_setList.getSubjectData().getData());
                                allSubjectAdapter.notifyDataSetChanged();
                            }
                        }
                        // Handle no more data to load
                        if (subjectGet_sets.size() >= totalItem) {
                            loadmore.setVisibility(View.GONE);
                        }
                    } else {
                        // Handle failure response
                        loadmore.setVisibility(View.GONE);
                        spin_kit.setVisibility(View.GONE);
                        // The empty message is shown only for a first-page load, so a failed later
                        // page leaves the loaded items visible.
                        if (IsLoad) {
                            tv_noRecordFound.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Handle unsuccessful response; a failed later page is asked for again on
                    // the next scroll.
                    if (!IsLoad) {
                        page = page - 1;
                    }
                    loadmore.setVisibility(View.GONE);
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            // Handle network failure
            @Override
            public void onFailure(Call<SubjectGet_SetList> call, Throwable t) {
                isLoading = false;
                if (!IsLoad) {
                    page = page - 1;
                }
                loadmore.setVisibility(View.GONE);
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.GONE);
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Prompt user to retry fetching data when network is unavailable
    public void RetryInternet() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // With both cancel paths off, the dialog closes only through a successful retry.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);

        // Retry button click listener
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    // A retry reloads from page "1" as a first load, so the list is replaced
                    // rather than appended.
                    GetApiCall(true, "1");
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }
}
