/*
 * Shows a searchable, paged list of professors. Requests go through GetApiCall, which stores the
 * call in pageCall. When the answer arrives, it either replaces the list (is_load true) or appends
 * to it (later pages), and it refreshes totalItem from the response meta. The scroll listener, the
 * search box, the clear button and the request callback all share page, totalItem and search. Each
 * path that starts over asks for page "1", while reaching the bottom raises page and asks for the
 * next one. A tap on a row opens the profile screen for a result, and that result either reloads
 * page one or removes the row.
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

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.nornetec.R;
import com.nornetec.Utils.BaseFragment;
import com.nornetec.Utils.ProfileFlag;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.ViewProfile;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfessorFragment extends BaseFragment implements ProfileFlag {

    Context context;
    private View view;
    private RecyclerView rv_list;
    /**
     * The list shared with the adapter. Each change made to it here is followed by a notify.
     */
    private final List<ProfStudGet_Set.ProfessorData.Data> profStudGet_sets = new ArrayList<>();
    private ProfessorAdapter professorAdapter;
    SpinKitView spin_kit;
    TextView tv_noRecordFound;
    private ImageView img_clear;
    private EditText et_search;
    /**
     * The search text sent with each request. It is set to the box text only once the box holds
     * three or more characters, and reset to empty on clear.
     */
    String search = "";
    /**
     * Read from Utils.getFlag in init. When it is true, onResume does not reload.
     */
    boolean showFlag = false;
    /**
     * The last page asked for. A failed later page lowers it again.
     */
    int page = 1;
    /**
     * The server's row count from the last page whose data array was present. Loading more stops
     * once the list holds this many rows.
     */
    int totalItem = 0;
    /**
     * The page request in flight, or null. The scroll listener waits for it, and the answer to a
     * request that a newer one replaced is dropped, so it never lands in the list.
     */
    Call<ProfStudGet_Set> pageCall;
    ProgressBar loadmore;
    private LinearLayout ll_search;
    private NestedScrollView scrollView;
    ProfileFlag flagClick;

    public ProfessorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.recycleview_fragment, container, false);
        context = getContext();
        // This must be set before init, which hands it to the adapter, so that taps there call
        // deleteOnclick below.
        flagClick = this;
        // init finds the views that onClick attaches listeners to, so it has to run first.
        init();
        onClick();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display, init has just asked for page one as well. This newer request replaces
        // that one in pageCall, so only its answer is used.
        if (!showFlag && search.equals("")) {
            if (Utils.isNetworkAvailable(context)) {
                GetApiCall(true, "1");
            } else RetryInternet();
        }
    }

    private void init() {
        showFlag = Utils.getFlag(context);
        ll_search = view.findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        et_search = view.findViewById(R.id.et_search);
        et_search.setHint("Search Professor Here...");
        img_clear = view.findViewById(R.id.img_clear);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        professorAdapter = new ProfessorAdapter(getContext(), profStudGet_sets, flagClick);
        rv_list = view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the outer NestedScrollView scrolls the rows, and its listener
        // below is what requests more pages.
        rv_list.setNestedScrollingEnabled(false);
        professorAdapter.setHasStableIds(false);
        rv_list.setAdapter(professorAdapter);
        spin_kit = view.findViewById(R.id.spin_kit);
        tv_noRecordFound = view.findViewById(R.id.tv_noRecordFound);
        scrollView = view.findViewById(R.id.scrollView);
        loadmore = view.findViewById(R.id.progressBar);
        // Page one is requested at once; without a network, the retry dialog makes the request
        // later.
        if (Utils.isNetworkAvailable(context)) {
            GetApiCall(true, "1");
        } else RetryInternet();
    }

    private void onClick() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals content height minus viewport height,
                // e.g. 3000 - 1200 = 1800. More pages are requested only while fewer rows are held
                // than the server total and no page is in flight.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (profStudGet_sets.size() < totalItem && pageCall == null) {
                        loadmore.setVisibility(View.VISIBLE);
                        // page is raised before the request. A request for page 1 resets it.
                        page++;
                        GetApiCall(false, String.valueOf(page));
                    }
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is hidden on every change, and afterTextChanged shows it again
                // when text remains.
                img_clear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box drops the search filter, resets paging and reloads page one.
                if (s.toString().equals("") || s.toString().isEmpty()) {
                    search = "";
                    img_clear.setVisibility(View.GONE);
                    et_search.setHint("Search Professor Here...");
                    page = 1;
                    totalItem = 0;
                    GetApiCall(true, "1");
                } else {
                    if (s.length() == 0) {
                        img_clear.setVisibility(View.GONE);
                        et_search.setHint("Search Professor Here...");
                        page = 1;
                        totalItem = 0;
                        GetApiCall(true, "1");
                    } else if (s.length() > 2) {
                        search = et_search.getText().toString();
                        if (Utils.isNetworkAvailable(context)) {
                            page = 1;
                            totalItem = 0;
                            GetApiCall(true, "1");
                        } else RetryInternet();

                    }
                    img_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        // setText("") also fires afterTextChanged, which already resets paging and reloads. The
        // request made below then replaces that one in pageCall.
        img_clear.setOnClickListener(view -> {
            img_clear.setVisibility(View.GONE);
            et_search.setText("");
            et_search.setHint("Search Professor Here...");
            search = "";
            page = 1;
            totalItem = 0;
            if (Utils.isNetworkAvailable(context)) {
                GetApiCall(true, "1");
            } else RetryInternet();
        });

    }

    private void GetApiCall(Boolean is_load, String pageNumber) {
        // A request for page one resets the counter, so the next scroll asks for page 2.
        if (pageNumber.equals("1")) page = 1;
        if (is_load) {
            spin_kit.setVisibility(View.VISIBLE);
        }
        API apiService = APIClient.getClient(context).create(API.class);
        // Sends the stored token as a Bearer header, together with the user id, the page number
        // and the current search text.
        Call<ProfStudGet_Set> call = apiService.getProfessorList("Bearer " + Utils.getToken(context), Utils.getUserId(context), pageNumber, search);
        pageCall = call;
        call.enqueue(new Callback<ProfStudGet_Set>() {
            @Override
            public void onResponse(Call<ProfStudGet_Set> call, Response<ProfStudGet_Set> response) {
                if (call != pageCall) {
                    return;
                }
                pageCall = null;
                // For the logout status code, only the logout dialog is shown, and the list and
                // indicators are left as they are.
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                } else {
                    spin_kit.setVisibility(View.GONE);
                    tv_noRecordFound.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        ProfStudGet_Set professorData = new ProfStudGet_Set();
                        professorData = response.body();
                        if (professorData.getSuccess()) {
                            loadmore.setVisibility(View.VISIBLE);
                            if (professorData.getProfessorData().getData() != null) {
                                // totalItem is refreshed from each page whose data array is
                                // present, so a changed server count also moves the point where
                                // paging stops.
                                totalItem = professorData.getProfessorData().getNotificationMeta().getTotal();
                                if (professorData.getProfessorData().getData().size() > 0) {
                                    if (is_load) {
                                        // Old rows are cleared only after the new page arrives.
                                        profStudGet_sets.clear();
                                        professorAdapter.notifyDataSetChanged();
                                    }
                                    // Later pages are appended after the rows already held, so 20
                                    // held plus a 20-row page gives 40.
                                    profStudGet_sets.addAll(professorData.getProfessorData().getData());
                                    professorAdapter.notifyDataSetChanged();
                                } else if (is_load) {
                                    // An empty first page clears the list and shows the
                                    // no-record text.
                                    profStudGet_sets.clear();
                                    professorAdapter.notifyDataSetChanged();
                                    tv_noRecordFound.setVisibility(View.VISIBLE);
                                }
                            }
                            // This also runs when the data array is null, using the old totalItem.
                            // With 40 of 45 held the bar stays visible, and at 45 of 45 it hides.
                            if (profStudGet_sets.size() >= totalItem) {
                                loadmore.setVisibility(View.GONE);
                            } else {
                                loadmore.setVisibility(View.VISIBLE);
                            }

                        } else {
                            loadmore.setVisibility(View.GONE);
                            spin_kit.setVisibility(View.GONE);
                            if (is_load) {
                                tv_noRecordFound.setVisibility(View.VISIBLE);
                                profStudGet_sets.clear();
                                professorAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // HTTP errors and network failures leave the list unchanged; a failed
                        // later page is asked for again on the next scroll.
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
            public void onFailure(Call<ProfStudGet_Set> call, Throwable t) {
                if (call != pageCall) {
                    return;
                }
                pageCall = null;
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

    /**
     * The dialog can't be closed by touch or back. Retry closes it and reloads page one only when
     * a network is present; otherwise a toast appears and the dialog stays open.
     */
    public void RetryInternet() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetApiCall(true, "1");
                } else
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    @Override
    public void deleteOnclick(int position, ProfStudGet_Set.ProfessorData.Data data) {
        // Copies the row into string extras for the profile screen, so numbers go as text, e.g.
        // rating 4.5 as "4.5". The row must carry role, stream, subject and city objects, because
        // their fields are read directly.
        Intent intent = new Intent(context, ViewProfile.class);
        intent.putExtra("rate", String.valueOf(data.getRating()));
        intent.putExtra("uuid", data.getId());
        intent.putExtra("total_reviews", String.valueOf(data.getReview()));
        intent.putExtra("total_note", String.valueOf(data.getTotal_note()));
        intent.putExtra("total_query", String.valueOf(data.getTotal_query()));
        intent.putExtra("role", data.getRoledata().getTitle());
        intent.putExtra("stream", data.getStreamdata().getTitle());
        intent.putExtra("subject_title",data.getSubjectdata().getTitle());
        intent.putExtra("subject_id",data.getSubjectdata().getUuid());
        intent.putExtra("is_purchased",String.valueOf(data.getSubjectdata().getIs_purchased()));
        intent.putExtra("city", data.getCitydata().getTitle());
        intent.putExtra("other_information", data.getOther_information());
        intent.putExtra("preferred_language", data.getPreferred_language());
        intent.putExtra("achievements", data.getAchievements());
        intent.putExtra("research_of_expertise", data.getResearch_of_expertise());
        intent.putExtra("education_qualification", data.getEducation_qualification());
        intent.putExtra("college_name", data.getCollege_name());
        intent.putExtra("name", data.getName());
        intent.putExtra("is_review", String.valueOf(data.getIs_review()));
        intent.putExtra("university_name", data.getUniversity_name());
        intent.putExtra("image_path", data.getFull_image_path());
        // The position travels out and comes back in the result, so the result can name the row to
        // remove.
        intent.putExtra("position", String.valueOf(position));
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1000 with RESULT_OK are handled, and their position extra
        // must parse as an integer.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            int position = Integer.parseInt(data.getStringExtra("position"));
            // -1 asks for a full reload from page one. Any other value removes that row without
            // changing totalItem, so position 3 drops the fourth row.
            if (position == -1) {
                GetApiCall(true, "1");
            } else {
                profStudGet_sets.remove(position);
                professorAdapter.notifyDataSetChanged();
            }
        }
    }
}
