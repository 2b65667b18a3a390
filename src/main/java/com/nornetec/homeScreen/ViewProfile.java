/*
 * Shows another user's profile: fields are first filled from intent extras, then mostly
 * overwritten by a server profile fetched by uuid, with social-link icons, ranking and query
 * buttons, reporting and a connect-or-chat flow. onCreate reads the extras and enqueues
 * getProfile, then init binds views and decides which buttons appear from the viewer's role, the
 * profile's role and is_purchased. For a profile with the same role as the viewer, init calls
 * friendInfoApiCall, whose flags isFriend, isRequested, hasRequest and requestUuid decide what the
 * message icon and the request sheet do. Review, report and request dialogs end either by
 * refreshing those flags or by finishing with a result that carries "position".
 */
package com.nornetec.homeScreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nornetec.QAScreen.CommonResponse;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.messageAndRequest.ChatRoom;
import com.nornetec.messageAndRequest.RequestInfoResponse;
import com.nornetec.psList.AddReviewGet_SetList;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.nornetec.signInUpScreen.GetProfileGet_SetList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity built on BaseActivity, whose startProgressDialog, dismissProgressDialog and
 * logoutProgressDialog bracket every network call made here.
 */
public class ViewProfile extends BaseActivity {
    private RelativeLayout toolbar;
    private ImageView img_User, img_report, img_message, img_1,
            img_User_toolbar, img_researchGate, img_googleScholar, img_linkedin, img_twitter, img_facebook, img_instagram;
    private LinearLayout ll_1;
    TextView tvReviewBtn, tvPostQueryBtn;
    private TextView tv_toolbar_title, tv_Name, tv_UserType, tv_RatingAVG, tv_EmailID, tv_MobileNo, tv_Location, tv_UniversityName, tv_Stream,
            tv_MainSubject, tv_SubSubject, tv_Language, tv_eduQualifications, tv_ResearchExpertise, tv_Achievements, tv_OtherInfo,
            tv_TotalReviews, tv_totalNotes, tv_totalQuery;

    LinearLayout llQualification, llResearch, llAchievement,llRateReview;
    private LinearLayout ll_PostQuery, ll_WriteReview,ll_query_note, ll_totalQuery, ll_totalNotesQuery, rating_layout, ll_ranking_query;
    Context context;
    BottomSheetDialog mBottomSheetDialog, requestBottomSheetDialog;
    private BottomSheetBehavior mBehavior;
    private NestedScrollView scrollView;
    /**
     * Star value read from the review sheet's RatingBar at submit time; GetReviewApiCall sends it,
     * and RetryInternet reuses it on a retry.
     */
    float new_rateing;
    Animation shake;
    /**
     * Trimmed review text captured together with new_rateing so that a retry after a network
     * failure resubmits the same values.
     */
    private String str_writeReview;

    /**
     * Profile values copied from the extras; they start as "" and Bundle.getString with a ""
     * default also returns "" for absent or null keys, so the equalsIgnoreCase checks in init
     * never see null.
     */
    String name = "";
    String uuid = "";
    String rate = "";
    String total_reviews = "";
    String total_note = "";
    String total_query = "";
    String subject_title = "";
    String subject_id = "";
    String role = "";
    String is_purchased = "";
    String city = "";
    String other_information = "";
    String preferred_language = "";
    String achievements = "";
    String research_of_expertise = "";
    String education_qualification = "";
    String stream = "";
    String image_path = "";
    String university_name = "";
    /**
     * position is returned to the caller when a report is confirmed; it stays "" when the extra is
     * absent. A successful review returns "-1" instead.
     */
    String is_review="",position = "";

    /**
     * Social profile URLs, filled only by a successful getProfile response; until then they are
     * "", which launchBrowser ignores because it does not start with a web scheme.
     */
    String researchGate = "";
    String googleScholar = "";
    String linkedin = "";
    String twitter = "";
    String facebook = "";
    String instagram = "";

    /**
     * Read from Utils.getFlag before init; when false, init hides the report icon.
     */
    boolean showFlag = false;

    /**
     * Extra "isCallAPI"; when true, getProfile hides the query/note counts, the ranking row and
     * the rate/review block once the profile arrives.
     */
    boolean isCallAPI = false;

    /**
     * Connection flags set by friendInfoApiCall. The message icon tests them in the order
     * hasRequest, isRequested, isFriend, and the request sheet picks its buttons the same way.
     */
    boolean isRequested = false;
    boolean isFriend = false;
    boolean hasRequest = false;

    /**
     * Request id from friendInfoApiCall, sent to acceptRejectRequest both to accept or reject a
     * request and to cancel one this user sent.
     */
    String requestUuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_profile);
        context = ViewProfile.this;
        // Without extras every profile field stays "", getProfile is never called, and the screen
        // shows only the layout's defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isCallAPI = bundle.getBoolean("isCallAPI");
            name = bundle.getString("name", "");
            uuid = bundle.getString("uuid", "");
            // getProfile only enqueues the call. Its Retrofit callback runs later on the main
            // thread after onCreate returns, so by then init has bound the views and rate,
            // total_note and total_query have been read from the extras below.
            getProfile();
            rate = bundle.getString("rate", "");
            total_reviews = bundle.getString("total_reviews", "");
            total_note = bundle.getString("total_note", "");
            total_query = bundle.getString("total_query", "");
            subject_title = bundle.getString("subject_title", "");
            subject_id = bundle.getString("subject_id", "");
            role = bundle.getString("role", "");
            is_purchased = bundle.getString("is_purchased", "");
            city = bundle.getString("city", "");
            other_information = bundle.getString("other_information", "");
            preferred_language = bundle.getString("preferred_language", "");
            achievements = bundle.getString("achievements", "");
            research_of_expertise = bundle.getString("research_of_expertise", "");
            education_qualification = bundle.getString("education_qualification", "");
            stream = bundle.getString("stream", "");
            university_name = bundle.getString("university_name", "");
            is_review = bundle.getString("is_review", "");
            image_path = bundle.getString("image_path", "");
            // Only overwrite position when the extra exists; otherwise it keeps its "" default.
            if(bundle.getString("position")!=null){
                position = bundle.getString("position","");
            }
            Log.d("UUID", uuid);
            Log.d("Oppo Role", role);
            Log.d("My Role", Utils.getUserRoleName(context));
        }
        // showFlag must be read before init, which uses it to hide the report icon.
        showFlag = Utils.getFlag(context);
        // init must run before onClick because the listeners are attached to views that init looks
        // up.
        init();
        onClick();
    }

    private void init() {
        scrollView = findViewById(R.id.scrollView);
        llAchievement = findViewById(R.id.llAchievement);
        llResearch = findViewById(R.id.llResearch);
        llQualification = findViewById(R.id.llQualification);
        llRateReview = findViewById(R.id.llRateReview);
        toolbar = findViewById(R.id.toolbar);
        ll_1 = findViewById(R.id.ll_1);
        img_report = findViewById(R.id.img_report);
        img_message = findViewById(R.id.img_message);
        img_1 = findViewById(R.id.img_1);
        // img_1 shows a left arrow; the click on ll_1 in onClick calls onBackPressed.
        img_1.setBackgroundResource(R.drawable.arrow_left);
        tvReviewBtn = findViewById(R.id.tvReviewBtn);
        tvPostQueryBtn = findViewById(R.id.tvPostQueryBtn);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("View Profile");
        img_User = findViewById(R.id.img_User);
        tv_Name = findViewById(R.id.tv_Name);
        tv_UserType = findViewById(R.id.tv_UserType);
        tv_RatingAVG = findViewById(R.id.tv_RatingAVG);
        tv_EmailID = findViewById(R.id.tv_EmailID);
        tv_MobileNo = findViewById(R.id.tv_MobileNo);
        tv_Location = findViewById(R.id.tv_Location);
        tv_UniversityName = findViewById(R.id.tv_UniversityName);
        tv_Stream = findViewById(R.id.tv_Stream);
        tv_MainSubject = findViewById(R.id.tv_MainSubject);
        tv_SubSubject = findViewById(R.id.tv_SubSubject);
        tv_Language = findViewById(R.id.tv_Language);
        tv_eduQualifications = findViewById(R.id.tv_eduQualifications);
        tv_ResearchExpertise = findViewById(R.id.tv_ResearchExpertise);
        tv_Achievements = findViewById(R.id.tv_Achievements);
        tv_OtherInfo = findViewById(R.id.tv_OtherInfo);
        toolbar = findViewById(R.id.toolbar);
        img_User_toolbar = findViewById(R.id.img_User_toolbar);
        tv_TotalReviews = findViewById(R.id.tv_TotalReviews);
        ll_PostQuery = findViewById(R.id.ll_PostQuery);
        ll_WriteReview = findViewById(R.id.ll_WriteReview);
        tv_totalNotes = findViewById(R.id.tv_totalNotes);
        tv_totalQuery = findViewById(R.id.tv_totalQuery);
        ll_totalQuery = findViewById(R.id.ll_totalQuery);
        ll_totalNotesQuery = findViewById(R.id.ll_totalNote);
        rating_layout = findViewById(R.id.rating_layout);
        ll_query_note = findViewById(R.id.ll_query_note);
        ll_ranking_query = findViewById(R.id.ll_ranking_query);

        img_researchGate = findViewById(R.id.img_researchGate);
        img_googleScholar = findViewById(R.id.img_googleScholar);
        img_linkedin = findViewById(R.id.img_linkedin);
        img_twitter = findViewById(R.id.img_twitter);
        img_facebook = findViewById(R.id.img_facebook);
        img_instagram = findViewById(R.id.img_instagram);

        // Extras are shown at once so the screen is filled before the network reply; getProfile
        // later overwrites most of these texts.
        tv_Name.setText(name);
        tv_Achievements.setText(achievements);
        tv_eduQualifications.setText(education_qualification);
        tv_Language.setText(preferred_language);
        tv_Location.setText(city);
        tv_MainSubject.setText(subject_title);
        tv_OtherInfo.setText(other_information);
        tv_ResearchExpertise.setText(research_of_expertise);
        tv_totalNotes.setText(total_note);
        tv_totalQuery.setText(total_query);
        // The count gets a label suffix, e.g. total_reviews "12" is shown as "12 Ranking".
        tv_TotalReviews.setText(total_reviews + " Ranking");
        tv_UniversityName.setText(university_name);
        tv_UserType.setText(role);
        tv_RatingAVG.setText(rate);
        tv_Stream.setText(stream);
        if (!showFlag) {
            img_report.setVisibility(View.GONE);
        }
        // With an empty image_path nothing is loaded and img_User keeps the image set in the
        // layout.
        if (image_path != null && !image_path.equalsIgnoreCase("")) {
            Glide.with(context).load(image_path).into(img_User);
        }
        // Each optional section is hidden when its extra is empty. Only init sets these
        // visibilities; getProfile changes the texts but does not show or hide these sections
        // again.
        if (research_of_expertise.equalsIgnoreCase("")) {
            llResearch.setVisibility(View.GONE);
        } else {
            llResearch.setVisibility(View.VISIBLE);
        }
        if (education_qualification.equalsIgnoreCase("")) {
            llQualification.setVisibility(View.GONE);
        } else {
            llQualification.setVisibility(View.VISIBLE);
        }
        if (achievements.equalsIgnoreCase("")) {
            llAchievement.setVisibility(View.GONE);
        } else {
            llAchievement.setVisibility(View.VISIBLE);
        }

        // The rate/review block appears for every role except STUDENT, compared
        // case-insensitively.
        if (!role.equalsIgnoreCase("STUDENT")) {
            llRateReview.setVisibility(View.VISIBLE);
        } else {
            llRateReview.setVisibility(View.GONE);
        }

        // The review button shows only when a STUDENT views a profile whose role differs from
        // theirs. With is_purchased "1", the label becomes "Write Ranking" when is_review is "0"
        // and "Ranking Done" otherwise; the click handler branches on this label text, so the
        // label carries the state. Without a purchase the button stays visible and its click shows
        // "You Need Subscription".
        if (!role.equalsIgnoreCase(Utils.getUserRoleName(context))) {
            if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                if (is_purchased.equalsIgnoreCase("1")) {
                    if (is_review.equalsIgnoreCase("0")) {
                        tvReviewBtn.setText("Write Ranking");
                    } else {
                        tvReviewBtn.setText("Ranking Done");
                    }
                } else {
                    ll_WriteReview.setVisibility(View.VISIBLE);
                }
            } else {
                ll_WriteReview.setVisibility(View.GONE);
            }
        } else {
            ll_WriteReview.setVisibility(View.GONE);
        }
        // Same role test for the query button: a STUDENT with is_purchased "1" gets the label
        // "Post Query", the only label its click handler acts on; without a purchase the layout's
        // label stays and a click just toasts it. Non-student viewers and same-role profiles hide
        // the button.
        if (!role.equalsIgnoreCase(Utils.getUserRoleName(context))) {
            if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                if (is_purchased.equalsIgnoreCase("1")) {
                    tvPostQueryBtn.setText("Post Query");
                }
            } else {
                ll_PostQuery.setVisibility(View.GONE);
            }
        } else {
            ll_PostQuery.setVisibility(View.GONE);
        }

        // Counts whose extras are empty are hidden; note that both ll_totalNote and rating_layout
        // are keyed on total_reviews, not on total_note.
        if (total_query.equals("")) {
            ll_totalQuery.setVisibility(View.GONE);
        }
        if (total_reviews.equals("")) {
            ll_totalNotesQuery.setVisibility(View.GONE);
        }
        if (total_reviews.equals("")) {
            rating_layout.setVisibility(View.GONE);
        }
        // Friend status is only fetched, and the message icon only shown, when the roles match
        // exactly (case-sensitive equals here), e.g. a STUDENT viewing another STUDENT.
        if (role.equals(Utils.getUserRoleName(context))) {
            friendInfoApiCall();
            img_message.setVisibility(View.VISIBLE);
        } else {
            img_message.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the full profile for uuid with the stored bearer token and overwrites the extras'
     * texts; the progress dialog stays up until a reply or a failure arrives.
     */
    private void getProfile() {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        api.getProfile("Bearer " + Utils.getToken(context),uuid).enqueue(new Callback<GetProfileGet_SetList>() {
            @Override
            public void onResponse(Call<GetProfileGet_SetList> call, Response<GetProfileGet_SetList> response) {
                dismissProgressDialog();
                // A non-2xx reply or success=false changes nothing and shows no message, so the
                // extras' values stay on screen.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        tv_Name.setText(response.body().getData().getName());
                        tv_Achievements.setText(response.body().getData().getAchievements());
                        tv_eduQualifications.setText(response.body().getData().getEducation_qualification());
                        tv_Language.setText(response.body().getData().getPreferred_language());
                        tv_Location.setText(response.body().getData().getCitydata().getTitle());

                        // Only the first subject is shown; an empty subject list keeps
                        // subject_title from the extras.
                        if(!response.body().getData().getSubjectsdata().isEmpty()){
                            tv_MainSubject.setText(response.body().getData().getSubjectsdata().get(0).getTitle());
                        }

                        // The stream field is replaced only when both streamdata and its title are
                        // non-null, and the field itself is updated so tv_Stream below shows
                        // either the server value or the extra.
                        if(response.body().getData().getStreamdata()!=null &&
                                response.body().getData().getStreamdata().getTitle()!=null){
                            stream = response.body().getData().getStreamdata().getTitle();
                        }
                        tv_OtherInfo.setText(response.body().getData().getOther_information());
                        tv_ResearchExpertise.setText(response.body().getData().getResearch_of_expertise());


                        tv_UniversityName.setText(response.body().getData().getUniversity_name());
                        tv_UserType.setText(response.body().getData().getRole());
                        // Counts and the average rate are not read from this response, so they are
                        // re-applied from the extras.
                        tv_totalNotes.setText(total_note);
                        tv_totalQuery.setText(total_query);
                        tv_RatingAVG.setText(rate);
                        tv_Stream.setText(stream);

                        // isCallAPI hides these blocks only after a successful load; with a failed
                        // call they stay as init left them.
                        if(isCallAPI){
                            ll_query_note.setVisibility(View.GONE);
                            ll_ranking_query.setVisibility(View.GONE);
                            llRateReview.setVisibility(View.GONE);
                        }

                        // The server image replaces the extras' image in img_User, but the toolbar
                        // avatar still loads image_path from the extras.
                        if (response.body().getData().getFull_image_path() != null && !response.body().getData().getFull_image_path().equalsIgnoreCase("")) {
                            Glide.with(context).load(response.body().getData().getFull_image_path()).into(img_User);
                        }

                        // Each link icon is shown when its value is non-null and hidden when null.
                        // A non-null empty or non-web value still shows the icon, but
                        // launchBrowser ignores the tap.
                        if (response.body().getData().getResearchGate() != null) {
                            img_researchGate.setVisibility(View.VISIBLE);
                            researchGate = response.body().getData().getResearchGate();
                        } else {
                            img_researchGate.setVisibility(View.GONE);
                        }
                        if (response.body().getData().getGoogleScholar() != null) {
                            img_googleScholar.setVisibility(View.VISIBLE);
                            googleScholar = response.body().getData().getGoogleScholar();
                        } else {
                            img_googleScholar.setVisibility(View.GONE);
                        }
                        if (response.body().getData().getLinkedin() != null) {
                            img_linkedin.setVisibility(View.VISIBLE);
                            linkedin = response.body().getData().getLinkedin();
                        } else {
                            img_linkedin.setVisibility(View.GONE);
                        }
                        if (response.body().getData().getTwitter() != null) {
                            img_twitter.setVisibility(View.VISIBLE);
                            twitter = response.body().getData().getTwitter();
                        } else {
                            img_twitter.setVisibility(View.GONE);
                        }
                        if (response.body().getData().getFacebook() != null) {
                            img_facebook.setVisibility(View.VISIBLE);
                            facebook = response.body().getData().getFacebook();
                        } else {
                            img_facebook.setVisibility(View.GONE);
                        }
                        if (response.body().getData().getInstagram() != null) {
                            img_instagram.setVisibility(View.VISIBLE);
                            instagram = response.body().getData().getInstagram();
                        } else {
                            img_instagram.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetProfileGet_SetList> call, Throwable t) {
                // A transport failure only closes the progress dialog; the extras' values remain
                // and no message is shown.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads the connection status between the current user and uuid. It is called from init for
     * same-role profiles and again after a successful accept, reject, cancel or send, so the flags
     * follow the server.
     */
    private void friendInfoApiCall() {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        api.friendInfo("Bearer " + Utils.getToken(context), uuid).enqueue(new Callback<RequestInfoResponse>() {
            @Override
            public void onResponse(Call<RequestInfoResponse> call, Response<RequestInfoResponse> response) {
                // A reply with Utils.logoutCode hands off to logoutProgressDialog and returns
                // before the body is read.
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                    return;
                }
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        // These four fields are the only state the message icon and request sheet
                        // read; they are replaced together on each successful reply.
                        requestUuid = response.body().getRequestInfoData().getRequestUuid();
                        // isAccept equal to 1 means connected; any other value leaves isFriend
                        // false.
                        isFriend = response.body().getRequestInfoData().getIsAccept() == 1 ? true : false;
                        hasRequest = response.body().getRequestInfoData().isHasRequest();
                        isRequested = response.body().getRequestInfoData().isRequest();

                    } else {
                        // On success=false the flags keep their previous values (all false at
                        // first), so the message icon falls through to the "Want to connect now ?"
                        // sheet.
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dismissProgressDialog();
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestInfoResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the profile name and avatar in the toolbar. It is called on every scroll event away
     * from the top.
     */
    private void showNameInToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        tv_toolbar_title.setText(name);
        img_User_toolbar.setVisibility(View.VISIBLE);
        // The grey placeholder is set before loading so the toolbar avatar is never blank, or left
        // from an earlier load, while Glide works or when image_path is empty.
        img_User_toolbar.setImageResource(R.drawable.ic_user_grey);

        if (image_path != null && !image_path.equalsIgnoreCase("")) {
            Glide.with(context).load(image_path).into(img_User_toolbar);
        }
        // translationY(0) animates the toolbar to its resting position with a decelerating curve
        // (factor 2); the same animation runs in showTitleInToolbar.
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    /**
     * Used when the scroll view is back at the top: the toolbar shows the fixed screen title and
     * hides the avatar.
     */
    private void showTitleInToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        tv_toolbar_title.setText("View Profile");
        img_User_toolbar.setVisibility(View.GONE);
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void launchBrowser(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private void onClick() {

        img_researchGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBrowser(researchGate);
            }
        });

        img_googleScholar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBrowser(googleScholar);
            }
        });

        img_linkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBrowser(linkedin);
            }
        });

        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBrowser(twitter);
            }
        });

        img_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBrowser(facebook);
            }
        });

        img_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBrowser(instagram);
            }
        });

        // The order of tests matters: a pending incoming request (hasRequest) wins over an
        // outgoing one (isRequested), which wins over an existing connection. The last branch runs
        // only when all three flags are false.
        img_message.setOnClickListener(view -> {
            if (hasRequest) {
                showRequestBottomSheetDialog("Want To Connect Now?", "New Connections May Help You To Grow Academically & Professionally.");
            } else if (isRequested) {
                showRequestBottomSheetDialog("Want To Cancel Request?", "If This Is Not The Connection Of Your Choice Then Cancel The Request");

            } else if (isFriend) {
                // An accepted connection goes straight to ChatRoom with the same three extras that
                // onAcceptRejectRequestApiCall sends after an accept.
                Intent intent = new Intent(context, ChatRoom.class);
                intent.putExtra("opposite_user_uuid", uuid);
                intent.putExtra("profile_picture", image_path);
                intent.putExtra("opposite_user_name", name);
                startActivity(intent);
            } else if (!isFriend && !isRequested && !hasRequest) {
                showRequestBottomSheetDialog("Want to connect now ?", "New Connections May Help You To Grow Academically & Professionally.");
            }
        });

        // scrollY is 0 only at the very top, which restores the title; any other offset shows the
        // name and avatar, and this listener fires on every scroll step.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    showTitleInToolbar();
                } else {
                    showNameInToolbar();
                }
            }
        });

        img_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportBottomSheetDialog(context);
            }
        });

        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The label text decides the action: only "Post Query" (any case) opens AddPostQuery with
        // subject_id and the profile's uuid; any other label is just toasted. A STUDENT also needs
        // is_purchased exactly "1", otherwise a subscription message is shown.
        ll_PostQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvPostQueryBtn.getText().toString().equalsIgnoreCase("Post Query")) {
                    if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                        if (is_purchased.equals("1")) {
                            Intent intent = new Intent(ViewProfile.this, AddPostQuery.class);
                            intent.putExtra("subject_id", subject_id);
                            intent.putExtra("other_user_id", uuid);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, "You Need Subscription", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent(ViewProfile.this, AddPostQuery.class);
                        intent.putExtra("subject_id", subject_id);
                        intent.putExtra("other_user_id", uuid);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, tvPostQueryBtn.getText().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The purchase check runs before the label check, so without is_purchased "1" the
        // subscription message appears whatever the label says.
        ll_WriteReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_purchased.equals("1")) {
                    if (tvReviewBtn.getText().toString().equalsIgnoreCase("Write Ranking")) {

                        showReviewBottomSheetDialog();
                    } else {
                        Toast.makeText(context, tvReviewBtn.getText().toString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "You Need Subscription", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a non-cancelable popup_review dialog with a comment box and rating bar; both Submit
     * and Cancel only dismiss it, and neither the rating nor the comment is read.
     */
    private void PopupReviewDialog(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.popup_review, null);
        final AlertDialog forgetDialog = new AlertDialog.Builder(this, R.style.NewDialog).create();
        forgetDialog.setView(view);
        forgetDialog.setCanceledOnTouchOutside(false);
        forgetDialog.setCancelable(false);
        // The Roboto font is loaded from assets each time the dialog is built and applied to the
        // comment box.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        EditText et_commentBox = view.findViewById(R.id.et_commentBox);
        et_commentBox.setTypeface(typeface);
        RatingBar rbOverall = view.findViewById(R.id.rbOverall);

        view.findViewById(R.id.ll_Submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetDialog.dismiss();
            }
        });

        view.findViewById(R.id.ll_Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetDialog.dismiss();
            }
        });

        forgetDialog.show();
    }

    /**
     * Opens the review sheet; Submit validates the text, then calls GetReviewApiCall when online
     * or RetryInternet when offline.
     */
    private void showReviewBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        // Inflating with the decor view as parent gives the sheet proper layout params while
        // attachToRoot=false leaves attaching to setContentView; the dialog actually shown is the
        // DialogStyle instance built on the next line.
        View sheetView = getLayoutInflater().inflate(R.layout.review_bottom_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.DialogStyle);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        EditText et_writeReview = sheetView.findViewById(R.id.et_writeReview);
        RatingBar rbOverall = sheetView.findViewById(R.id.rbOverall);
        et_writeReview.setTypeface(typeface);

        // Shake animation played on the review box when it is submitted empty.
        shake = AnimationUtils.loadAnimation(this, R.anim.shakeanim);

        LinearLayout llSubmit = sheetView.findViewById(R.id.ll_Submit);
        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are copied into fields because GetReviewApiCall and RetryInternet read
                // the fields, not the views.
                new_rateing = rbOverall.getRating();
                str_writeReview = et_writeReview.getText().toString().trim();
                // Only the text is validated: whitespace-only input is rejected, while the rating
                // is not checked, so 0.0 stars passes.
                if (str_writeReview.equals("")) {
                    et_writeReview.startAnimation(shake);
                    et_writeReview.setError("Enter your review");
                    et_writeReview.requestFocus();
                } else {
                    if (Utils.isNetworkAvailable(context)) {
                        GetReviewApiCall();

                    } else {
                        RetryInternet();
                    }
                }
            }
        });

        ImageView img_close = sheetView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        // The behavior is taken from the parent that setContentView created, which is why this
        // must follow setContentView.
        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());

        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Setting the peek height to the sheet's measured height once shown makes the
                // sheet open with all of its content visible.
                mBehavior.setPeekHeight(sheetView.getHeight());
            }
        });

        mBottomSheetDialog.setCanceledOnTouchOutside(false);

        mBottomSheetDialog.show();
        // On dismissal the field is cleared; GetReviewApiCall dismisses this sheet through the
        // same field after a successful submit.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Submits the review: current user id as reviewer, uuid as the reviewed user, subject_id, the
     * captured rating and text.
     */
    private void GetReviewApiCall() {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        api.addReviewSubmit(
                "Bearer " + Utils.getToken(context),
                Utils.getUserId(context),
                uuid,
                subject_id,
                new_rateing,
                str_writeReview).enqueue(new Callback<AddReviewGet_SetList>() {
            @Override
            public void onResponse(Call<AddReviewGet_SetList> call, Response<AddReviewGet_SetList> response) {
                // A reply with Utils.logoutCode triggers logoutProgressDialog and returns before
                // the body is read.
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                    dismissProgressDialog();
                    return;
                }
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    AddReviewGet_SetList object = new AddReviewGet_SetList();
                    object = response.body();
                    // On success the sheet is dismissed, is_review becomes "1", and the activity
                    // finishes with RESULT_OK and position "-1" for the caller.
                    if (object.getSuccess()) {
                        mBottomSheetDialog.dismiss();
                        dismissProgressDialog();
                        is_review="1";
                        Toast.makeText(context, object.getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("position","-1");
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, object.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dismissProgressDialog();
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddReviewGet_SetList> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Non-cancelable offline dialog: Retry closes it and resubmits the stored review only once a
     * network is available; otherwise it toasts R.string.nonetwork and stays open.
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
                    GetReviewApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Called with this activity as context, which is cast to Activity and FragmentActivity to
     * inflate the report sheet into the window's root.
     */
    public void showReportBottomSheetDialog(Context context) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        Activity activity = (Activity) context;
        View sheetView = ((FragmentActivity) context).getLayoutInflater()
                .inflate(R.layout.flagreport_bottom_sheet, (ViewGroup) activity.getWindow().getDecorView().getRootView(), false);

        ImageView img_close = sheetView.findViewById(R.id.img_close);
        img_close.setOnClickListener(view -> {
            mBottomSheetDialog.dismiss();
        });
        LinearLayout ll_Submit = sheetView.findViewById(R.id.ll_Submit);
        RadioGroup rg = sheetView.findViewById(R.id.rg);
        RadioButton rb0 = sheetView.findViewById(R.id.rb0);

        // rb0 is forced visible whatever the layout sets.
        rb0.setVisibility(View.VISIBLE);
        ll_Submit.setOnClickListener(view2 -> {
            int rgId = rg.getCheckedRadioButtonId();
            // getCheckedRadioButtonId returns -1 when nothing is checked, so Submit does nothing
            // then; otherwise the checked button's text becomes the report reason.
            if (rgId >= 1) {
                mBottomSheetDialog.dismiss();
                RadioButton rb = sheetView.findViewById(rgId);
                String reportReason = rb.getText().toString();
                // The reason is only passed on as the confirmation sheet's title; no request is
                // sent from these two sheets.
                reportSubmitBottomSheetDialog(context, reportReason);
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        mBottomSheetDialog.setOnShowListener(dialog -> {
            mBehavior.setPeekHeight(sheetView.getHeight());
        });
        mBottomSheetDialog.show();
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnDismissListener(dialog -> {
            mBottomSheetDialog.dismiss();
        });
    }

    /**
     * Confirmation sheet showing the chosen reason; Done dismisses it and finishes with RESULT_OK
     * and the position extra from the intent, which the caller can use.
     */
    public void reportSubmitBottomSheetDialog(Context context, String title) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        Activity activity = (Activity) context;
        View sheetView = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.popupreport, (ViewGroup) activity.getWindow().getDecorView().getRootView(), false);
        LinearLayout ll_Submit = sheetView.findViewById(R.id.ll_Done);
        TextView tv_title = sheetView.findViewById(R.id.tv_Title);
        tv_title.setText(title);

        ll_Submit.setOnClickListener(view -> {
            mBottomSheetDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("position",position);
            setResult(RESULT_OK,intent);
            finish();
        });

        mBottomSheetDialog.setContentView(sheetView);
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        mBottomSheetDialog.setOnShowListener(dialog -> {
            mBehavior.setPeekHeight(sheetView.getHeight());
        });

        mBottomSheetDialog.show();
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnDismissListener(dialog -> {
            mBottomSheetDialog.dismiss();
        });

    }


    /**
     * Builds the connect sheet; the caller supplies the title and text, and the current connection
     * flags decide which buttons appear.
     */
    private void showRequestBottomSheetDialog(String title, String text) {
        requestBottomSheetDialog = new BottomSheetDialog(context);
        View sheetView = getLayoutInflater().inflate(R.layout.chat_request_sheet,
                (ViewGroup) getWindow().getDecorView().getRootView(), false);

        TextView requestTitle = sheetView.findViewById(R.id.request_tv);
        TextView content = sheetView.findViewById(R.id.tv_content);
        LinearLayout ll_request_btn = (LinearLayout) sheetView.findViewById(R.id.ll_request_btn);
        TextView tv_acceptBtn = (TextView) sheetView.findViewById(R.id.tv_request_accept_btn);
        LinearLayout ll_acceptBtn = (LinearLayout) sheetView.findViewById(R.id.ll_request_accept_btn);
        TextView tv_request_btn = sheetView.findViewById(R.id.tv_request_btn);

        requestTitle.setText(title);
        content.setText(text);

        // hasRequest shows Reject and Accept; isRequested shows only "Cancel Now"; isFriend hides
        // both buttons; with no flags set only "Request" is shown. The message icon opens chat
        // instead of this sheet when only isFriend is set.
        if (hasRequest) {
            tv_request_btn.setText("Reject");
            tv_acceptBtn.setText("Accept");
        } else if (isRequested) {
            ll_acceptBtn.setVisibility(View.GONE);
            tv_request_btn.setText("Cancel Now");
        } else if (isFriend || isRequested || hasRequest) {
            ll_acceptBtn.setVisibility(View.GONE);
            ll_request_btn.setVisibility(View.GONE);
        } else {
            ll_acceptBtn.setVisibility(View.GONE);
            tv_request_btn.setText("Request");
        }

        // Cancelling an outgoing request and rejecting an incoming one both send "false" with
        // requestUuid; with no flags set a new request is sent, and when connected the tap does
        // nothing.
        ll_request_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRequested) {
                    requestBottomSheetDialog.dismiss();
                    onAcceptRejectRequestApiCall("false", requestUuid);
                } else if (hasRequest) {
                    requestBottomSheetDialog.dismiss();
                    onAcceptRejectRequestApiCall("false", requestUuid);
                } else if (!isFriend && !isRequested && !hasRequest) {
                    requestBottomSheetDialog.dismiss();
                    sendRequestApiCall();
                }
            }
        });

        // Accept sends "true"; on success onAcceptRejectRequestApiCall also opens ChatRoom.
        ll_acceptBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                requestBottomSheetDialog.dismiss();
                                                onAcceptRejectRequestApiCall( "true", requestUuid);
                                            }
                                        }
        );

        ImageView img_close = sheetView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBottomSheetDialog.dismiss();
            }
        });

        requestBottomSheetDialog.setContentView(sheetView);
        // mBehavior is a field shared with the review sheet; the last sheet built overwrites it.
        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());

        requestBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(sheetView.getHeight());
            }
        });

        requestBottomSheetDialog.show();
        requestBottomSheetDialog.setCanceledOnTouchOutside(false);
        requestBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field on dismissal means the next tap on the message icon builds a
                // fresh sheet from the current flags.
                requestBottomSheetDialog = null;
            }
        });
    }

    /**
     * flag is the string "true" to accept or "false" to reject or cancel, sent with the request id
     * to acceptRejectRequest.
     */
    private void onAcceptRejectRequestApiCall(String flag, String requestId) {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        api.acceptRejectRequest("Bearer " + Utils.getToken(context), requestId, flag).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                    return;
                }
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // The status is re-fetched so the message icon follows the server; for an
                        // accept, ChatRoom is opened right away without waiting for that refresh.
                        friendInfoApiCall();
                        if (flag.equals("true")) {
                            Intent intent = new Intent(context, ChatRoom.class);
                            intent.putExtra("opposite_user_uuid", uuid);
                            intent.putExtra("profile_picture", image_path);
                            intent.putExtra("opposite_user_name", name);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dismissProgressDialog();
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a connection request from the current user's id to uuid; a success re-fetches the
     * status so the next tap on the message icon reflects the pending request.
     */
    private void sendRequestApiCall() {
        startProgressDialog();
        API api = APIClient.getClient(context).create(API.class);
        api.sendRequest("Bearer " + Utils.getToken(context), Utils.getUserId(context), uuid).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.code() == Utils.logoutCode) {
                    dismissProgressDialog();
                    logoutProgressDialog();
                    return;
                }
                if (response.isSuccessful()) {
                    dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        friendInfoApiCall();
                    } else {
                        // A success=false reply shows the server's message and leaves the flags
                        // unchanged, so the user can try again from the same sheet.
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dismissProgressDialog();
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
