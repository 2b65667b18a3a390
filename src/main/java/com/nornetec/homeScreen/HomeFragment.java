/*
 * onCreateView inflates the layout, then init builds the lists and starts the banner, moderator
 * and first feed requests together, and onClick wires the listeners. The notes feed is driven by
 * shared state: the filter fields, the search term, page, totalPage and isLoading. The scroll
 * listener, the search watcher, the filter sheet and ViewProfile's result all lead back to
 * GetApiCall. Every network callback checks isAdded before touching views. A response with
 * Utils.logoutCode ends the session through logoutProgressDialog in the feed, subject and
 * document-request calls. The banner and moderator calls just stop on that code.
 */
package com.nornetec.homeScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hugomatilla.audioplayerview.AudioPlayerView;
import com.nornetec.Adapter.ModratorAdapter;
import com.nornetec.QAScreen.CommonResponse;
import com.nornetec.R;
import com.nornetec.Utils.BaseFragment;
import com.nornetec.Utils.FlagClick;
import com.nornetec.Utils.Utils;
import com.nornetec.listner.NoteListener;
import com.nornetec.myNotesScreen.YoutubeView;
import com.nornetec.notification.MyNotification;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home tab of both bottom menus: the banner pager (getBannerList), the moderator posts
 * (getModeratorList) and the paged notes feed (getNotesList), with a filter sheet (author role,
 * subject) and a search field. A card's author opens ViewProfile and its report icon the report
 * sheet. Attachments that the adapter hands over (NoteListener) open under the same role,
 * submitter and document-request rules as SingleNoteDetail.
 */
public class HomeFragment extends BaseFragment implements FlagClick, NoteListener {
    /**
     * The layout is inflated in onCreateView, and init and onClick look views up through it, so
     * they must run after inflation.
     */
    private View view;
    /**
     * This is null until onCreateView runs, and every request, dialog and intent here uses it.
     */
    Context context;
    private RecyclerView rv_list, rv_moderator;
    private ViewPager viewPager;
    /**
     * The adapters hold these list instances, so they are only changed in place.
     */
    private final List<RegularPostGet_Set.RegularPostData.Data> regularPostGet_sets = new ArrayList<>();
    /**
     * The banner rows are cleared and refilled on each banner answer, then handed to a new
     * ImageViewPagerAdapter.
     */
    private final List<HomeBannerGet_Set.BannerData.Data> bannerList = new ArrayList<>();
    /**
     * The moderator rows are refilled in place and shown through
     * modratorAdapter.notifyDataSetChanged.
     */
    private final List<HomeBannerGet_Set.BannerData.Data> moderatorList = new ArrayList<>();
    private RegularPostAdapter regularPostAdapter;
    private ModratorAdapter modratorAdapter;
    private NestedScrollView scrollView;
    private EditText et_search;
    private ImageView img_clear;
    /**
     * The full-screen loader is shown only for requests started with is_load true.
     */
    SpinKitView spin_kit;
    /**
     * tv_noRecordFound shows when a usable answer leaves the feed empty. tv_notificationCount is
     * the unread badge.
     */
    TextView tv_noRecordFound, tv_notificationCount;
    /**
     * This footer spinner shows while a next page is fetched, and stays shown after an answer
     * while fewer rows than totalItem are loaded.
     */
    ProgressBar loadMore;
    /**
     * The audio and request sheets clear their own field on dismiss. The filter sheet field is
     * replaced each time the sheet opens.
     */
    BottomSheetDialog mBottomSheetDialog, audioBottomSheetDialog, requestBottomSheetDialog;
    /**
     * This holds the behavior of the sheet shown last, and showSheet replaces it on every call.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Filter state sent with every feed request. Empty subject and search, and both role flags 0,
     * mean no filter.
     */
    String search = "", selected_subject = "";
    /**
     * Each flag becomes 1 when its box is checked at Submit, and 0 otherwise or after Reset.
     */
    int is_student = 0, is_professor = 0;
    /**
     * page is the last page requested; totalItem and totalPage come from the latest meta.
     */
    int page = 1, totalItem = 0, totalPage = 0;
    /**
     * This is true from the sending of a feed request until its answer or failure. While it is
     * true, the scroll listener does not ask for another page. Search and filter reloads do not
     * check it.
     */
    boolean isLoading = false;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // RegularPostAdapter and the sheets cast the context to an Activity.
        context = getActivity();
        // init must come before onClick, because onClick uses scrollView, et_search and img_clear,
        // which init assigns.
        init();
        onClick();
        return view;
    }

    private void init() {
        ImageView img_notification = view.findViewById(R.id.img_notification);
        img_notification.setBackgroundResource(R.drawable.ic_notification);
        ImageView img_filter = view.findViewById(R.id.img_filter);
        img_filter.setBackgroundResource(R.drawable.ic_settings);
        ImageView img_addNote = view.findViewById(R.id.img_addNote);
        img_addNote.setBackgroundResource(R.drawable.ic_plus);
        tv_notificationCount = view.findViewById(R.id.tv_notificationCount);

        et_search = view.findViewById(R.id.et_search);
        img_clear = view.findViewById(R.id.img_clear);
        scrollView = view.findViewById(R.id.scrollView);
        loadMore = view.findViewById(R.id.progressBar);
        spin_kit = view.findViewById(R.id.spin_kit);
        tv_noRecordFound = view.findViewById(R.id.tv_noRecordFound);

        viewPager = view.findViewById(R.id.viewPager);

        rv_moderator = view.findViewById(R.id.rv_moderator);
        // The signed-in user's name and image are read once here and handed to the moderator
        // adapter.
        modratorAdapter = new ModratorAdapter(context, moderatorList, Utils.getUserName(context), Utils.getUserImage(context));
        rv_moderator.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Nested scrolling is off so the outer NestedScrollView scrolls both lists together.
        rv_moderator.setNestedScrollingEnabled(false);
        rv_moderator.setAdapter(modratorAdapter);

        rv_list = view.findViewById(R.id.rv_list);
        // The fragment is passed twice: once as FlagClick for card taps and once as NoteListener
        // for attachments.
        regularPostAdapter = new RegularPostAdapter(context, regularPostGet_sets, this, this);
        rv_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rv_list.setItemAnimator(new DefaultItemAnimator());
        // The list sits inside scrollView, which scrolls and pages.
        rv_list.setNestedScrollingEnabled(false);
        rv_list.setAdapter(regularPostAdapter);

        // The three requests start together and answer independently, each filling its own list.
        // Without network, only the retry dialog shows, and it reruns the same three.
        if (Utils.isNetworkAvailable(context)) {
            GetBannerApiCall();
            GetModeratorApiCall();
            GetApiCall(true, "1");
        } else {
            RetryInternet();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is read from the stored count on every resume, so it follows changes made on
        // other screens. An empty value or "0" hides it, and "5" shows 5.
        String count = Utils.getNotificationCount(context);
        if (count != null && !count.equals("") && !count.equals("0")) {
            tv_notificationCount.setText(count);
            tv_notificationCount.setVisibility(View.VISIBLE);
        } else {
            tv_notificationCount.setVisibility(View.GONE);
        }
    }

    private void onClick() {
        view.findViewById(R.id.ll_notification).setOnClickListener(v -> startActivity(new Intent(context, MyNotification.class)));
        view.findViewById(R.id.ll_addNote).setOnClickListener(v -> startActivity(new Intent(context, AddRegularNote.class)));
        // The filter button fetches the subjects first. The sheet opens only when they arrive, and
        // a failure shows a toast instead.
        view.findViewById(R.id.ll_filter).setOnClickListener(v -> {
            if (Utils.isNetworkAvailable(context)) {
                GetApiCallSubject();
            } else {
                Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the bottom of the content the next page is asked for, one request at a time.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // The bottom test above needs scrollY to equal the content height minus the
                    // view height exactly. For example, content 3000 and view 1200 fire at scrollY
                    // 1800. Then page below totalPage and no request in flight are needed: with
                    // page 2 and last_page 3, page 3 is asked, and at page 3 nothing more is
                    // asked.
                    if (page < totalPage && !isLoading) {
                        loadMore.setVisibility(View.VISIBLE);
                        // page is raised before sending, so it names the page being fetched.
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
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows for any text, even one or two characters that start no
                // search.
                img_clear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // Terms of 3 characters or more are searched; shorter text means no search.
                String newSearch = s.length() > 2 ? s.toString().trim() : "";
                // The length check comes before the trim. "ab" gives "", "abc " gives "abc", and "
                // a" (length 3) gives "a". Only a change of the resulting term reloads: "abc" to
                // "abcd" reloads, but "ab" to "a" does not, since both give "".
                if (!newSearch.equals(search)) {
                    search = newSearch;
                    reload();
                }
            }
        });

        // Emptying the field runs afterTextChanged, which clears search and reloads only if a term
        // was active.
        img_clear.setOnClickListener(v -> et_search.setText(""));
    }

    /**
     * Reloads the first page of the feed with the current filter and search.
     */
    private void reload() {
        if (Utils.isNetworkAvailable(context)) {
            GetApiCall(true, "1");
        } else {
            RetryInternet();
        }
    }

    /**
     * Loads one page of the notes feed. Page "1" replaces the list, other pages append.
     */
    private void GetApiCall(Boolean is_load, String pageNumber) {
        // is_load only decides whether the center spinner shows. The page number decides whether
        // the list is replaced.
        if (is_load) {
            spin_kit.setVisibility(View.VISIBLE);
        }
        // The flag is set before the call so the scroll listener cannot send a second page request
        // meanwhile.
        isLoading = true;
        API api = APIClient.getClient(context).create(API.class);
        // The token, user id, subject, both role flags, page and search go with every feed
        // request, in the order of the API method's parameters.
        Call<RegularPostGet_Set> call = api.getNotesList("Bearer " + Utils.getToken(context), Utils.getUserId(context),
                selected_subject, is_student, is_professor, pageNumber, search);
        call.enqueue(new Callback<RegularPostGet_Set>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(@NonNull Call<RegularPostGet_Set> call, @NonNull Response<RegularPostGet_Set> response) {
                // The flag is cleared before the isAdded check, so a late answer never leaves it
                // set.
                isLoading = false;
                // Once the fragment has left its activity, views and toasts are skipped.
                if (!isAdded()) {
                    return;
                }
                spin_kit.setVisibility(View.GONE);
                tv_noRecordFound.setVisibility(View.GONE);
                loadMore.setVisibility(View.GONE);
                // The token was refused, so the session ends and Login opens.
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                } else if (response.isSuccessful() && response.body() != null) {
                    RegularPostGet_Set regularPostGet_set = response.body();
                    // The list is reset for page "1" only when a usable body arrived. After an
                    // error answer, the old rows stay.
                    if (pageNumber.equals("1")) {
                        // page returns to 1 so the scroll listener counts from the start of the
                        // new results.
                        page = 1;
                        regularPostGet_sets.clear();
                    }
                    // When success is false or data is missing, both totals drop to 0, so no
                    // further page is asked. For page "1", the list was already emptied.
                    if (Boolean.TRUE.equals(regularPostGet_set.getSuccess()) && regularPostGet_set.getRegularPostData() != null) {
                        if (regularPostGet_set.getRegularPostData().getData() != null) {
                            regularPostGet_sets.addAll(regularPostGet_set.getRegularPostData().getData());
                        }
                        // If meta is missing, the totals keep their earlier values.
                        if (regularPostGet_set.getRegularPostData().getNotificationMeta() != null) {
                            totalItem = regularPostGet_set.getRegularPostData().getNotificationMeta().getTotal();
                            totalPage = regularPostGet_set.getRegularPostData().getNotificationMeta().getLast_page();
                        }
                    } else {
                        totalItem = 0;
                        totalPage = 0;
                    }
                    regularPostAdapter.notifyDataSetChanged();
                    if (regularPostGet_sets.isEmpty()) {
                        tv_noRecordFound.setVisibility(View.VISIBLE);
                    } else if (regularPostGet_sets.size() < totalItem) {
                        loadMore.setVisibility(View.VISIBLE);
                    }
                } else {
                    // This covers any other code or an empty body. The list is left as it was.
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegularPostGet_Set> call, @NonNull Throwable t) {
                // isLoading is reset here too, so a failed page does not block later paging.
                isLoading = false;
                if (!isAdded()) {
                    return;
                }
                spin_kit.setVisibility(View.GONE);
                loadMore.setVisibility(View.GONE);
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Banner pager: every moderator post, shown as text or, when its description is a link, as
     * an image. The pager is hidden when there is none.
     */
    private void GetBannerApiCall() {
        API api = APIClient.getClient(context).create(API.class);
        api.getBannerList("Bearer " + Utils.getToken(context), Utils.getUserId(context)).enqueue(new Callback<HomeBannerGet_Set>() {
            @Override
            public void onResponse(@NonNull Call<HomeBannerGet_Set> call, @NonNull Response<HomeBannerGet_Set> response) {
                // A refused token is ignored here. Logout is left to the feed and subject
                // requests.
                if (!isAdded() || response.code() == Utils.logoutCode) {
                    return;
                }
                // The list is cleared before the success check, so an unusable answer hides the
                // pager.
                bannerList.clear();
                if (response.isSuccessful() && response.body() != null && Boolean.TRUE.equals(response.body().getSuccess())
                        && response.body().getBannerData() != null && response.body().getBannerData().getData() != null) {
                    bannerList.addAll(response.body().getBannerData().getData());
                }
                // A new adapter is set each time rather than notifying the old one.
                viewPager.setAdapter(new ImageViewPagerAdapter(context, bannerList));
                viewPager.setVisibility(bannerList.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<HomeBannerGet_Set> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Moderator posts of the selected subject (all subjects when none is selected), first page.
     */
    private void GetModeratorApiCall() {
        API api = APIClient.getClient(context).create(API.class);
        // Only page "1" is asked, and moderator posts have no paging here.
        api.getModeratorList("Bearer " + Utils.getToken(context), Utils.getUserId(context), selected_subject, "1").enqueue(new Callback<HomeBannerGet_Set>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(@NonNull Call<HomeBannerGet_Set> call, @NonNull Response<HomeBannerGet_Set> response) {
                if (!isAdded() || response.code() == Utils.logoutCode) {
                    return;
                }
                // The list is cleared first, so an unusable answer empties the moderator list.
                moderatorList.clear();
                if (response.isSuccessful() && response.body() != null && Boolean.TRUE.equals(response.body().getSuccess())
                        && response.body().getBannerData() != null && response.body().getBannerData().getData() != null) {
                    moderatorList.addAll(response.body().getBannerData().getData());
                }
                modratorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<HomeBannerGet_Set> call, @NonNull Throwable t) {
            }
        });
    }

    public void RetryInternet() {
        // The dialog cannot be cancelled. Only a retry press with network closes it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(v -> {
            if (Utils.isNetworkAvailable(context)) {
                dialog.dismiss();
                GetBannerApiCall();
                GetModeratorApiCall();
                GetApiCall(true, "1");
            } else {
                Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the user's subjects (purchased ones for a student) for the filter sheet.
     */
    private void GetApiCallSubject() {
        API api = APIClient.getClient(context).create(API.class);
        // The answer is a subject list and feeds only the filter sheet.
        api.getPurchaseSubjectList("Bearer " + Utils.getToken(context), Utils.getUserId(context)).enqueue(new Callback<PurchaseSubjectListGet_Set>() {
            @Override
            public void onResponse(@NonNull Call<PurchaseSubjectListGet_Set> call, @NonNull Response<PurchaseSubjectListGet_Set> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                } else if (response.isSuccessful() && response.body() != null) {
                    List<PurchaseSubjectListGet_Set.Data> subjects = new ArrayList<>();
                    // If success is false or data is missing, the sheet still opens, with no
                    // subject buttons.
                    if (Boolean.TRUE.equals(response.body().getSuccess()) && response.body().getData() != null) {
                        subjects.addAll(response.body().getData());
                    }
                    showFilterBottomSheetDialog(subjects);
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PurchaseSubjectListGet_Set> call, @NonNull Throwable t) {
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Filter sheet: author role check boxes and up to three subjects. Submit applies the choice,
     * Reset clears it; both reload the feed and the moderator posts.
     */
    private void showFilterBottomSheetDialog(List<PurchaseSubjectListGet_Set.Data> subjects) {
        // The decor root is passed only for layout parameters, and the view is not attached to it.
        View sheetView = getLayoutInflater().inflate(R.layout.filter_bottom_sheet, (ViewGroup) requireActivity().getWindow().getDecorView().getRootView(), false);
        // A new dialog is built on each open.
        mBottomSheetDialog = new BottomSheetDialog(context, R.style.DialogStyle);
        Typeface Roboto_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        TextView tv_text = sheetView.findViewById(R.id.tv_text);
        TextView tv_title = sheetView.findViewById(R.id.filter_title);
        // The student role gets the filter_note texts, and any other role gets filter_note_2.
        if (Utils.getUserRoleName(context).equalsIgnoreCase("student")) {
            tv_title.setText(R.string.filter_note);
            tv_text.setText(R.string.filter_note_1);
        } else {
            tv_title.setText(R.string.filter);
            tv_text.setText(R.string.filter_note_2);
        }

        CheckBox cbProfessor = sheetView.findViewById(R.id.cbProfessor);
        CheckBox cbStudent = sheetView.findViewById(R.id.cbStudent);
        // The boxes open showing the current filter.
        cbProfessor.setChecked(is_professor == 1);
        cbStudent.setChecked(is_student == 1);

        RadioGroup rg_Sub = sheetView.findViewById(R.id.rgSub);
        // There are only three subject slots, so subjects past the third are not offered.
        RadioButton[] radioButtons = {sheetView.findViewById(R.id.rbSub1), sheetView.findViewById(R.id.rbSub2), sheetView.findViewById(R.id.rbSub3)};
        // ids[i] pairs with radioButtons[i], and a hidden slot keeps "".
        String[] ids = {"", "", ""};
        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i].setTypeface(Roboto_Regular);
            if (i < subjects.size()) {
                ids[i] = subjects.get(i).getId();
                radioButtons[i].setText(subjects.get(i).getTitle());
                radioButtons[i].setVisibility(View.VISIBLE);
                // This re-checks the button of the active subject. If selected_subject equals
                // ids[1], the second button is checked. With no subject selected, none is.
                radioButtons[i].setChecked(!selected_subject.equals("") && selected_subject.equals(ids[i]));
            } else {
                radioButtons[i].setVisibility(View.GONE);
            }
        }

        sheetView.findViewById(R.id.ll_Submit).setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            // The flags are read only on Submit, so closing the sheet leaves the filter unchanged.
            is_professor = cbProfessor.isChecked() ? 1 : 0;
            is_student = cbStudent.isChecked() ? 1 : 0;
            selected_subject = "";
            // The checked radio id is mapped back to its subject id. With no button checked,
            // selected_subject stays "", which means all subjects.
            for (int i = 0; i < radioButtons.length; i++) {
                if (rg_Sub.getCheckedRadioButtonId() == radioButtons[i].getId()) {
                    selected_subject = ids[i];
                }
            }
            // The moderator request also sends selected_subject, so it reloads along with the
            // feed.
            GetModeratorApiCall();
            reload();
        });
        sheetView.findViewById(R.id.ll_Reset).setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            is_professor = 0;
            is_student = 0;
            selected_subject = "";
            GetModeratorApiCall();
            reload();
        });
        sheetView.findViewById(R.id.img_close).setOnClickListener(v -> mBottomSheetDialog.dismiss());
        showSheet(mBottomSheetDialog, sheetView);
    }

    private void showSheet(BottomSheetDialog dialog, View sheetView) {
        dialog.setContentView(sheetView);
        // The behavior comes from the sheet's parent, which exists only after setContentView, so
        // this order is needed.
        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        // Setting the peek height to the view's height makes the sheet open showing its whole
        // content.
        dialog.setOnShowListener(d -> mBehavior.setPeekHeight(sheetView.getHeight()));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Card callbacks: true = the author was tapped (ViewProfile for result 1000), false = report.
     */
    @Override
    public void deleteOnclick(int position, boolean viewProfile) {
        // A stale or out-of-range position does nothing.
        if (position < 0 || position >= regularPostGet_sets.size()) {
            return;
        }
        if (!viewProfile) {
            Utils.showReportBottomSheetDialog(context);
            return;
        }
        RegularPostGet_Set.RegularPostData.Data data = regularPostGet_sets.get(position);
        RegularPostGet_Set.RegularPostData.Data.user user = data.getUserdata();
        Intent intent = new Intent(context, ViewProfile.class);
        // All extras are strings, so numbers go through String.valueOf: a rating of 4.5 becomes
        // "4.5".
        intent.putExtra("rate", String.valueOf(user.getRating()));
        intent.putExtra("uuid", user.getUuid());
        intent.putExtra("total_reviews", String.valueOf(user.getTotal_reviews()));
        intent.putExtra("total_note", String.valueOf(user.getTotal_notes()));
        intent.putExtra("total_query", String.valueOf(user.getTotal_queries()));
        intent.putExtra("role", user.getRole());
        intent.putExtra("stream", data.getStreamdata() != null ? data.getStreamdata().getTitle() : "");
        intent.putExtra("subject_title", data.getSubjectdata().getTitle());
        intent.putExtra("subject_id", data.getSubjectdata().getUuid());
        intent.putExtra("is_purchased", String.valueOf(data.getSubjectdata().getIs_purchased()));
        intent.putExtra("city", user.getCity());
        intent.putExtra("other_information", user.getOther_information());
        intent.putExtra("preferred_language", user.getPreferred_language());
        intent.putExtra("achievements", user.getAchievements());
        intent.putExtra("research_of_expertise", user.getResearch_of_expertise());
        intent.putExtra("education_qualification", user.getEducation_qualification());
        intent.putExtra("college_name", user.getCollege_name());
        intent.putExtra("name", user.getName());
        intent.putExtra("is_review", String.valueOf(user.getIs_review()));
        intent.putExtra("university_name", user.getUniversity_name());
        intent.putExtra("image_path", user.getFull_image_path());
        // The position goes along so ViewProfile can return it after a report.
        intent.putExtra("position", String.valueOf(position));
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // ViewProfile returns "-1" after a review (reload) or the card's position after a
            // report (that card is removed).
            int position = Integer.parseInt(data.getStringExtra("position"));
            // For example, "3" removes the fourth card, and "-1" reloads the first page.
            if (position == -1) {
                reload();
            } else {
                regularPostGet_sets.remove(position);
                regularPostAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The adapter passes (position, type, url): the second argument is the attachment type.
     */
    @Override
    public void onDocClick(int position, String type, String path) {
        // A stale position or a null path does nothing.
        if (position < 0 || position >= regularPostGet_sets.size() || path == null) {
            return;
        }
        // canOpen may show a request sheet itself and return false, in which case nothing opens.
        if (canOpen(regularPostGet_sets.get(position))) {
            openDoc(type, path);
        }
    }

    @Override
    public void onImageClick(int position, ArrayList<String> imageListLarge, ArrayList<String> imageListSmall) {
        // An empty image list does nothing.
        if (position < 0 || position >= regularPostGet_sets.size() || imageListLarge.isEmpty()) {
            return;
        }
        if (canOpen(regularPostGet_sets.get(position))) {
            Intent intent = new Intent(context, ImageFinalZommWithThumb.class);
            intent.putExtra("productName", "");
            intent.putStringArrayListExtra("imageListLarge", imageListLarge);
            intent.putStringArrayListExtra("imageListSmall", imageListSmall);
            context.startActivity(intent);
        }
    }

    /**
     * SingleNoteDetail's rule: another role's note opens; the user's own note opens; a note of
     * another user of the same role opens only once its document request is granted (status 1),
     * else the request sheet (or the "already sent" sheet) is shown.
     */
    private boolean canOpen(RegularPostGet_Set.RegularPostData.Data note) {
        // Roles are compared ignoring case, so a student tapping a professor's note opens it
        // directly.
        if (!Utils.getUserRoleName(context).equalsIgnoreCase(note.getUserdata().getRole())) {
            return true;
        }
        if (Utils.getUserId(context).equals(note.getUserdata().getUuid())) {
            return true;
        }
        // A note never requested shows the request sheet with its send button.
        if (note.getDocStatus() == null || !note.getDocStatus().isRequested()) {
            showRequestBottomSheetDialog(false, note.getId());
            return false;
        }
        // Status 0 means pending, which shows the already-sent sheet.
        if (note.getDocStatus().getStatus() == 0) {
            showRequestBottomSheetDialog(true, note.getId());
            return false;
        }
        // Any status other than 0 and 1 returns false and shows no sheet.
        return note.getDocStatus().getStatus() == 1;
    }

    private void openDoc(String type, String path) {
        // The type is matched against the Utils constants in turn. An unknown type opens nothing.
        if (Utils.youtubeType.equals(type)) {
            // If Utils.extractYTId gives null, SingleNoteDetail.getYouTubeId is tried and only the
            // text after its last "/" is kept, so "x/y" gives "y". If both give null, YoutubeView
            // receives a null videoID.
            String id = Utils.extractYTId(path);
            if (id == null) {
                id = SingleNoteDetail.getYouTubeId(path);
                if (id != null) id = id.substring(id.lastIndexOf("/") + 1);
            }
            Intent intent = new Intent(context, YoutubeView.class);
            intent.putExtra("videoID", id);
            context.startActivity(intent);
        } else if (Utils.driveType.equals(type)) {
            // A Drive link opens through ACTION_VIEW in whatever app handles the URL.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
        } else if (Utils.pdfType.equals(type)) {
            Intent intent = new Intent(context, DocViewActivity.class);
            intent.putExtra("url", path);
            context.startActivity(intent);
        } else if (Utils.audioType.equals(type)) {
            showAudioBottomSheetDialog(path);
        }
    }

    /**
     * Plays the audio URL in a bottom sheet that closes when playback ends.
     */
    private void showAudioBottomSheetDialog(String audioPath) {
        audioBottomSheetDialog = new BottomSheetDialog(context);
        View sheetView = getLayoutInflater().inflate(R.layout.activity_audio, (ViewGroup) requireActivity().getWindow().getDecorView().getRootView(), false);
        AudioPlayerView audio_view = sheetView.findViewById(R.id.play);
        sheetView.findViewById(R.id.img_close).setOnClickListener(v -> audioBottomSheetDialog.dismiss());
        // The URL is set before the listener, and the sheet is shown afterwards.
        audio_view.withUrl(audioPath);
        audio_view.setOnAudioPlayerViewListener(new AudioPlayerView.OnAudioPlayerViewListener() {
            @Override
            public void onAudioPreparing() {
            }

            @Override
            public void onAudioReady() {
            }

            @Override
            public void onAudioFinished() {
                // The field may already be null, because the dismiss listener clears it.
                if (audioBottomSheetDialog != null) {
                    audioBottomSheetDialog.dismiss();
                }
            }
        });
        showSheet(audioBottomSheetDialog, sheetView);
        // On dismiss, the field is cleared and the player is destroyed, whether the sheet closed
        // by button or by playback end.
        audioBottomSheetDialog.setOnDismissListener(d -> {
            audioBottomSheetDialog = null;
            audio_view.destroy();
        });
    }

    /**
     * Offers to request access to a note's files, or says the request is already pending.
     */
    private void showRequestBottomSheetDialog(boolean isRequested, String noteUUID) {
        requestBottomSheetDialog = new BottomSheetDialog(context);
        View sheetView = getLayoutInflater().inflate(R.layout.chat_request_sheet, (ViewGroup) requireActivity().getWindow().getDecorView().getRootView(), false);
        TextView request_tv = sheetView.findViewById(R.id.request_tv);
        TextView tv_content = sheetView.findViewById(R.id.tv_content);
        TextView tv_request_btn = sheetView.findViewById(R.id.tv_request_btn);
        // The accept button is hidden, so only the request button is used.
        sheetView.findViewById(R.id.ll_request_accept_btn).setVisibility(View.GONE);
        if (isRequested) {
            request_tv.setText("Document Request Status");
            tv_content.setText("Your document access request has been already sent. Please wait!!");
            tv_request_btn.setText("Sent");
        } else {
            request_tv.setText("Want To Make A Content Request?");
            tv_content.setText("If Request Is Accepted By The User Then You Will Be Able To Access This Content");
        }
        // On the pending sheet, the button only closes the sheet. Only the first-time sheet sends
        // a request.
        sheetView.findViewById(R.id.ll_request_btn).setOnClickListener(v -> {
            requestBottomSheetDialog.dismiss();
            if (!isRequested) {
                requestDocAccessAPICall(noteUUID);
            }
        });
        sheetView.findViewById(R.id.img_close).setOnClickListener(v -> requestBottomSheetDialog.dismiss());
        showSheet(requestBottomSheetDialog, sheetView);
        requestBottomSheetDialog.setOnDismissListener(d -> requestBottomSheetDialog = null);
    }

    void requestDocAccessAPICall(String noteUUID) {
        // The note's uuid is sent with the user's token and id.
        APIClient.getClient(context).create(API.class).sendDocRequest("Bearer " + Utils.getToken(context), Utils.getUserId(context), noteUUID).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse> call, @NonNull Response<CommonResponse> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                } else if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // isSuccess is a primitive boolean, so a missing key reads as false and no
                    // reload happens.
                    if (response.body().isSuccess()) {
                        // The reload brings the note's new request state.
                        reload();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
