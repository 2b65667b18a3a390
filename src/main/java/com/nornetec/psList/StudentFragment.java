/*
 * Shows a paged, searchable list of students from the server and opens a profile screen when a row
 * is tapped. onCreateView inflates the layout, then init builds the views and adapters and loads
 * page 1, or shows a retry dialog when offline. After that, onClick wires the scroll, search and
 * clear listeners. Every request goes through GetApiCall, driven by the shared search text, page
 * counter and server total; its callback replaces or appends to profStudGet_sets, which
 * studentAdapter reads directly. A result from the profile screen can remove a row.
 */
package com.nornetec.psList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.nornetec.R;
import com.nornetec.Utils.BaseFragment;
import com.nornetec.Utils.StudFlag;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//RecyclerView fragment
public class StudentFragment extends BaseFragment implements StudFlag {

    private View view;
    Context context;
    private RecyclerView rv_list;
    /**
     * Backs studentAdapter. A fresh load (is_load true) replaces its contents; later pages are
     * appended.
     */
    private final List<StudGet_Set.StudentData.Data> profStudGet_sets = new ArrayList<>();
    private final List<StudGet_Set.StudentData.Data> searchProfStudResult = new ArrayList<>();
    private StudentAdapter studentAdapter, searchResultStudentAdapter;
    SpinKitView spin_kit;
    TextView tv_noRecordFound;
    private LinearLayout ll_search;
    private EditText et_search;
    private ImageView img_clear;
    private NestedScrollView scrollView;
    ProgressBar loadmore;
    /**
     * Sent as the search parameter with every request. It takes the box text once that reaches
     * three characters and is reset to "" when the box is emptied or the clear icon is tapped.
     */
    String search = "";
    /**
     * totalItem is the total reported in the last successful response's meta and caps paging. page
     * is the last page number asked for; it is stepped back when a later page fails.
     */
    int totalItem = 0, page = 1;
    /**
     * The page request in flight, or null. The scroll listener waits for it, and the answer to a
     * request that a newer one replaced is dropped, so it never lands in the list.
     */
    Call<StudGet_Set> pageCall;
    /**
     * Passed to both adapters so row taps arrive at deleteOnclick.
     */
    StudFlag studFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recycleview_fragment, container, false);
        context = getContext();
        // Must be set before init runs, since init hands it to the adapters.
        studFlag=this;
        init();
        onClick();
        return view;
    }

    private void init() {
        ll_search = view.findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        et_search = view.findViewById(R.id.et_search);
        et_search.setHint("Search Student Here...");
        img_clear = view.findViewById(R.id.img_clear);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        studentAdapter = new StudentAdapter(getContext(), profStudGet_sets, studFlag);
        searchResultStudentAdapter = new StudentAdapter(getContext(), searchProfStudResult, studFlag);
        rv_list = view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the list scrolls inside scrollView, whose listener drives
        // paging.
        rv_list.setNestedScrollingEnabled(false);
        studentAdapter.setHasStableIds(true);
        searchResultStudentAdapter.setHasStableIds(true);
        rv_list.setAdapter(studentAdapter);
        spin_kit = view.findViewById(R.id.spin_kit);
        tv_noRecordFound = view.findViewById(R.id.tv_noRecordFound);
        scrollView = view.findViewById(R.id.scrollView);
        loadmore = view.findViewById(R.id.progressBar);
        // The first load is page 1 with an empty search, and is a fresh load, so the spinner
        // shows.
        if (Utils.isNetworkAvailable(context)) {
            GetApiCall(true, "1");
        } else {
            RetryInternet();
        }
    }

    private void onClick() {

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals content height minus viewport height.
                // For example, with content 3000 and viewport 1200 this fires at scrollY 1800
                // exactly.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // Asks for more only while fewer rows are held than the server's total and no
                    // page is in flight.
                    if (profStudGet_sets.size() < totalItem && pageCall == null) {
                        loadmore.setVisibility(View.VISIBLE);
                        // The counter is raised before the request; both failure paths lower it
                        // again so the same page is asked for next time.
                        page++;
                        GetApiCall(false, String.valueOf(page));
                    }
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hidden on every change; afterTextChanged shows it again when the box is not
                // empty.
                img_clear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied box resets search and paging and reloads page 1 without a network
                // check. The clear icon's setText("") also lands here, so two page-1 requests can
                // go out; only the later one's answer is used because it replaces pageCall.
                if (editable.toString().equals("") || editable.toString().isEmpty()) {
                    search = "";
                    img_clear.setVisibility(View.GONE);
                    et_search.setHint("Search Student Here...");
                    page = 1;
                    totalItem = 0;
                    GetApiCall(true, "1");

                } else {
                    if (editable.length() == 0) {
                        img_clear.setVisibility(View.GONE);
                        et_search.setHint("Search Student Here...");
                        page = 1;
                        totalItem = 0;
                        GetApiCall(true, "1");

                    } else if (editable.length() > 2) {
                        search = et_search.getText().toString();
                        if (Utils.isNetworkAvailable(context)) {
                            page = 1;
                            totalItem = 0;
                            GetApiCall(true, "1");

                        } else {
                            RetryInternet();
                        }
                    }
                    img_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_clear.setVisibility(View.GONE);
                et_search.setText("");
                et_search.setHint("Search Student Here...");
                search = "";
                if (Utils.isNetworkAvailable(context)) {
                    page = 1;
                    totalItem = 0;
                    GetApiCall(true, "1");

                } else {
                    RetryInternet();
                }
            }
        });

    }

    private void GetApiCall(Boolean is_load, String page) {
        // Any page-1 request resets the counter, so the next scroll asks for page 2.
        if (page.equals("1")) this.page = 1;
        if (is_load) {
            spin_kit.setVisibility(View.VISIBLE);
        }

        API apiService = APIClient.getClient(context).create(API.class);
        // The stored token goes in a Bearer header, together with the user id, the page as a
        // string and the current search text.
        Call<StudGet_Set> call = apiService.getStudentList("Bearer " + Utils.getToken(context), Utils.getUserId(context), page, search);
        // Set before enqueue, so this call becomes the only one whose answer is accepted, and
        // scroll paging waits until it ends.
        pageCall = call;
        call.enqueue(new Callback<StudGet_Set>() {
            @Override
            public void onResponse(Call<StudGet_Set> call, Response<StudGet_Set> response) {
                // An answer to a replaced call returns without touching views or the list, so a
                // slow old page cannot overwrite a newer search.
                if (call != pageCall) {
                    return;
                }
                pageCall = null;
                // Checked before isSuccessful; in this case only the spinner and empty message are
                // hidden, and the list stays.
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    return;
                }
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    StudGet_Set getSet = new StudGet_Set();
                    getSet = response.body();
                    if (getSet.getSuccess()) {
                        loadmore.setVisibility(View.VISIBLE);
                        if (getSet.getStudentData().getData() != null) {
                            // Refreshed from every successful page, so the check below and the
                            // scroll listener stop once the list size reaches it.
                            totalItem = getSet.getStudentData().getNotificationMeta().getTotal();
                            if (getSet.getStudentData().getData().size() > 0) {
                                // A fresh load replaces the rows; a later page appends. For
                                // example, if pages bring 10 rows and the total is 25, the third
                                // page brings the list to 25, the loader hides and scrolling asks
                                // for no more.
                                if (is_load) {
                                    profStudGet_sets.clear();
                                }
                                profStudGet_sets.addAll(getSet.getStudentData().getData());
                                studentAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page leaves the list as is; only a fresh load
                                // clears it and shows the no-record message.
                                if (is_load) {
                                    profStudGet_sets.clear();
                                    studentAdapter.notifyDataSetChanged();
                                    tv_noRecordFound.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (profStudGet_sets.size() >= totalItem) {
                            loadmore.setVisibility(View.GONE);
                        }
                    } else {
                        // A false success flag keeps any rows already shown but still shows the
                        // no-record message.
                        loadmore.setVisibility(View.GONE);
                        spin_kit.setVisibility(View.GONE);
                        tv_noRecordFound.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On an HTTP error or a network failure the list is kept and a toast is shown;
                    // a failed later page is asked for again on the next scroll.
                    if (!is_load) {
                        StudentFragment.this.page--;
                    }
                    loadmore.setVisibility(View.GONE);
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StudGet_Set> call, Throwable t) {
                // Same rule as in onResponse: a failure of a replaced call changes nothing, not
                // even the page counter.
                if (call != pageCall) {
                    return;
                }
                pageCall = null;
                if (!is_load) {
                    StudentFragment.this.page--;
                }
                loadmore.setVisibility(View.GONE);
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.GONE);
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void RetryInternet() {
        // The dialog cannot be closed by back or an outside tap. Retry closes it only when the
        // network is up, then reloads page 1 with the current search.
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

    @Override
    public void deleteOnclick(int position, StudGet_Set.StudentData.Data model) {

        // Opens ViewProfile with the row's fields as extras; numbers go as strings through
        // String.valueOf, and achievements, research and qualification are sent empty.
        Intent intent = new Intent(context, ViewProfile.class);
        intent.putExtra("rate", String.valueOf(model.getRating()));
        intent.putExtra("uuid", model.getId());
        intent.putExtra("total_reviews", String.valueOf(model.getReview()));
        intent.putExtra("total_note", String.valueOf(model.getTotal_note()));
        intent.putExtra("total_query", String.valueOf(model.getTotal_query()));
        intent.putExtra("role", model.getRoledata().getTitle());
        intent.putExtra("stream", model.getStreamdata().getTitle());
        intent.putExtra("subject_title", model.getSubjectdata().getTitle());
        intent.putExtra("subject_id", model.getSubjectdata().getUuid());
        intent.putExtra("is_purchased", String.valueOf(model.getSubjectdata().getIs_purchased()));
        intent.putExtra("city", model.getCitydata().getTitle());
        intent.putExtra("other_information", model.getOther_information());
        intent.putExtra("preferred_language", model.getPreferred_language());
        intent.putExtra("achievements", "");
        intent.putExtra("research_of_expertise", "");
        intent.putExtra("education_qualification", "");
        intent.putExtra("college_name", model.getCollege_name());
        intent.putExtra("name", model.getName());
        intent.putExtra("is_review", String.valueOf(model.getIs_review()));
        intent.putExtra("university_name", model.getUniversity_name());
        intent.putExtra("image_path", model.getFull_image_path());
        // Sent as a string so ViewProfile can return it; onActivityResult parses it back to remove
        // that row.
        intent.putExtra("position", String.valueOf(position));
        // Request code 1000 is the one onActivityResult matches.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the returned "position" must parse as an int. That row is then
                // removed; -1 removes none.
                int position = Integer.parseInt(data.getStringExtra("position"));
                if (position >= 0) profStudGet_sets.remove(position);
                // A full refresh, so positions captured by bound rows after the removed one are
                // refreshed too.
                studentAdapter.notifyDataSetChanged();
            }
        }
    }
}
