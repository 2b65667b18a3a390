/*
 * Shows the detail of one question, picked by the "uuid" extra, and lets the viewer act on it.
 * getQuery fetches the record through the Retrofit API with the stored bearer token, role and user
 * id, then fills the views, shows an icon for each kind of attachment present and binds click
 * listeners that capture the returned record. The reply button's label, set from the reply flag
 * and viewer role, later decides what a tap on it does. Audio plays in a bottom sheet kept in a
 * field so onDestroy can dismiss it, and blockStudent toggles a server-side mute on the asker.
 */
package com.nornetec.QAScreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hugomatilla.audioplayerview.AudioPlayerView;
import com.skyhope.showmoretextview.ShowMoreTextView;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.AddPostQueryReply;
import com.nornetec.homeScreen.DocViewActivity;
import com.nornetec.homeScreen.ImageFinalZommWithThumb;
import com.nornetec.model.QaDetailResponse;
import com.nornetec.myNotesScreen.YoutubeView;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.nornetec.signInUpScreen.GetProfileGet_SetList;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every listener is bound inside the getQuery callback, so until the first detail response arrives
 * the attachment, reply, block and avatar views have no click behaviour.
 */
public class QueryDetail extends BaseActivity {
    Context context;
    RelativeLayout toolbar;
    ImageView img_1;
    LinearLayout ll_1;
    String uuid;
    ImageView img_Image, img_Audio, img_PDF, img_User, img_report, img_youtube, img_gDrive;
    TextView tv_ProfStudName, tv_Title, tv_CourseSubject, tv_Date, tv_Reply, tv_block;
    TextView tv_PostQueryStatus;
    ImageView tv_UserType;
    LinearLayout ll_ViewProfile;
    View view_line;
    ImageView ic_user_grey;
    ShowMoreTextView tv_Description;
    private BottomSheetBehavior mBehavior;
    BottomSheetDialog mBottomSheetDialog;
    /**
     * Static, so the title and description of the last reply opened stay readable after this
     * screen is gone; each "View Reply" tap overwrites them.
     */
    public static String desc = "", title = "";
    BottomSheetDialog reportBottomSheetDialog;
    public ArrayList<String> ArrImgListSmall = new ArrayList<String>();
    public ArrayList<String> ArrImgListLarge = new ArrayList<String>();
    /**
     * Static paths for the reply being opened; the reply click resets all four to "" before
     * filling them, so one reply's attachments never carry into the next.
     */
    public static String Audio_Path = "", youtubeVideo_path = "", Pdf_Path = "", drive_path = "";
    /**
     * Uuid of the question's author, refreshed by every detail response and sent by the Mute
     * button's click.
     */
    String oppoSiteUserUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared qa_item layout is reused as the whole screen, so init adjusts it: toolbar
        // shown, status label hidden.
        setContentView(R.layout.qa_item);
        init();
        onClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate as well as on every return to this screen, so labels such
        // as the reply and mute text are reloaded from the server each time the user comes back,
        // for instance from AddPostQueryReply.
        getQuery();
    }

    private void init() {
        context = QueryDetail.this;
        toolbar = findViewById(R.id.toolbar);
        // The toolbar is shown and its left icon set to a back arrow; tapping ll_1 goes back.
        toolbar.setVisibility(View.VISIBLE);
        img_1 = findViewById(R.id.img_1);
        ll_1 = findViewById(R.id.ll_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        // Null when the extra is absent; the value is passed unchecked to the detail request.
        uuid = getIntent().getStringExtra("uuid");
        img_Image = findViewById(R.id.img_Image);
        img_Audio = findViewById(R.id.img_Audio);
        img_PDF = findViewById(R.id.img_PDF);
        img_youtube = findViewById(R.id.img_youtube);
        img_User = findViewById(R.id.img_User);
        img_gDrive = findViewById(R.id.img_gDrive);
        tv_ProfStudName = findViewById(R.id.tv_ProfStudName);
        tv_PostQueryStatus = findViewById(R.id.tv_PostQueryStatus);
        // The post status label stays hidden on this screen.
        tv_PostQueryStatus.setVisibility(View.GONE);
        tv_Title = findViewById(R.id.tv_Title);
        tv_UserType = findViewById(R.id.tv_UserType);
        tv_CourseSubject = findViewById(R.id.tv_CourseSubject);
        tv_Date = findViewById(R.id.tv_Date);
        tv_Description = findViewById(R.id.tv_Description);
        tv_block = findViewById(R.id.tv_Block);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        // The description starts collapsed to two lines, with "more" and "less" toggles in dark
        // grey.
        tv_Description.setShowingLine(2);
        tv_Description.setTypeface(typeface);
        tv_Description.addShowMoreText("more");
        tv_Description.addShowLessText("less");
        tv_Description.setShowMoreColor(Color.DKGRAY);
        tv_Description.setShowLessTextColor(Color.DKGRAY);
        ll_ViewProfile = findViewById(R.id.ll_ViewProfile);
        tv_Reply = findViewById(R.id.tv_Reply);
        view_line = findViewById(R.id.view_line);
        img_report = findViewById(R.id.img_report);
        // ic_user_grey points at the same view as img_User.
        ic_user_grey = findViewById(R.id.img_User);

        getQuery();
    }

    private void onClick() {
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void getQuery() {
        // A new API client is built for each request, from the current context.
        API apiInterface = APIClient.getClient(context).create(API.class);
        String roleName = Utils.getUserRoleName(context);
        String userID = Utils.getUserId(context);
        // The token gets a "Bearer " prefix; the viewer's role name and user id go with the
        // question uuid so the server can tailor the record to the viewer.
        Call<QaDetailResponse> call = apiInterface.getUserQueryDetail("Bearer " + Utils.getToken(context), uuid, roleName, userID);
        call.enqueue(new Callback<QaDetailResponse>() {
            @Override
            public void onResponse(Call<QaDetailResponse> call, Response<QaDetailResponse> response) {
                // The logout code is checked before isSuccessful, so that status shows the logout
                // dialog and the return skips all view updates.
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        QaListGet_Set.QAData.Data QAGet_set = response.body().getDetailQueryData();
                        // Kept in a field because the block button's listener reads it at tap
                        // time, not at bind time.
                        oppoSiteUserUuid = response.body().getDetailQueryData().getUserdata().getUuid();
                        // The avatar is loaded only for a non-null, non-empty image path;
                        // otherwise the view keeps whatever image the layout gives it.
                        if (QAGet_set.getUserdata().getFull_image_path() != null && !QAGet_set.getUserdata().getFull_image_path().equalsIgnoreCase("")) {
                            Glide.with(context)
                                    .load(QAGet_set.getUserdata().getFull_image_path())
                                    .into(img_User);
                        }
                        tv_ProfStudName.setText(QAGet_set.getUserdata().getName());
                        tv_Title.setText(QAGet_set.getTitle());
                        // "professor" is tested first on the lower-cased role, so a role
                        // containing both words gets the professor badge; a role with neither
                        // leaves the badge untouched. Below Lollipop no badge is set.
                        if (QAGet_set.getUserdata().getRole().toLowerCase().contains("professor")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tv_UserType.setBackground(context.getDrawable(R.drawable.professor));
                            }
                        } else if (QAGet_set.getUserdata().getRole().toLowerCase().contains("student")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tv_UserType.setBackground(context.getDrawable(R.drawable.student));
                            }
                        }
                        tv_CourseSubject.setText(QAGet_set.getSubjectdata().getTitle());
                        tv_Date.setText(QAGet_set.getDate());
                        tv_Description.setText(QAGet_set.getDescription());
                        // A non-empty link list shows the video icon. view_line is shown by any
                        // attachment icon and is never hidden here, so once shown it stays
                        // visible.
                        if (QAGet_set.getLink_files() != null) {
                            if (QAGet_set.getLink_files().size() > 0) {
                                img_youtube.setVisibility(View.VISIBLE);
                                view_line.setVisibility(View.VISIBLE);
                            } else {
                                img_youtube.setVisibility(View.GONE);
                            }
                        } else {
                            img_youtube.setVisibility(View.GONE);
                        }

                        // A null or empty URL hides the Drive icon; any other value shows it and
                        // is parsed as the link on click.
                        if (QAGet_set.getDriveUrl() != null && !QAGet_set.getDriveUrl().isEmpty()) {
                            img_gDrive.setVisibility(View.VISIBLE);
                            view_line.setVisibility(View.VISIBLE);
                        } else {
                            img_gDrive.setVisibility(View.GONE);
                        }
                        // Bound whatever the visibility; a hidden icon simply cannot be tapped.
                        img_gDrive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(QAGet_set.getDriveUrl()));
                                context.startActivity(intent);
                            }
                        });
                        img_youtube.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the first link is played; its id is pulled out of the full
                                // URL by Utils.extractYTId and passed as "videoID".
                                String youtubeURL = QAGet_set.getLink_files().get(0).getVideo_path();
                                Intent intent = new Intent(context, YoutubeView.class);
                                intent.putExtra("videoID", Utils.extractYTId(youtubeURL));
                                context.startActivity(intent);
                            }
                        });
                        tv_block.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                blockStudent(oppoSiteUserUuid);
                            }
                        });
                        // The labels set here also decide the click target below. "View Reply"
                        // opens the reply, "Replay awaited" does nothing, any other label opens AddPostQueryReply.
                        if (QAGet_set.getIs_replied() == 0) {
                            if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                                tv_Reply.setText("Replay awaited");
                                tv_Reply.setVisibility(View.VISIBLE);
                            } else {
                                tv_Reply.setText("Give Reply");
                                // An opaque ARGB red, so the reply prompt stands out for
                                // non-student viewers.
                                tv_Reply.setTextColor(0xFF9F060B);
                                tv_Reply.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_Reply.setText("View Reply");
                            tv_Reply.setVisibility(View.VISIBLE);
                        }
                        // Students never see the mute control; for others, is_blocked 1 gives
                        // "UnMute" and any other value gives "Mute".
                        if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")) {
                            tv_block.setVisibility(View.GONE);
                        } else {
                            tv_block.setVisibility(View.VISIBLE);
                            tv_block.setText(QAGet_set.getIs_blocked() == 1 ? "UnMute" : "Mute");
                        }
                        // Images, audio and PDFs follow the same rule as links: a null or empty
                        // list hides the icon, any entry shows it.
                        if (QAGet_set.getImage_filesdata() != null) {
                            if (QAGet_set.getImage_filesdata().size() > 0) {
                                img_Image.setVisibility(View.VISIBLE);
                                view_line.setVisibility(View.VISIBLE);
                            } else {
                                img_Image.setVisibility(View.GONE);
                            }
                        } else {
                            img_Image.setVisibility(View.GONE);
                        }
                        if (QAGet_set.getAudio_filesdata() != null) {
                            if (QAGet_set.getAudio_filesdata().size() > 0) {
                                img_Audio.setVisibility(View.VISIBLE);
                                view_line.setVisibility(View.VISIBLE);
                            } else {
                                img_Audio.setVisibility(View.GONE);
                            }
                        } else {
                            img_Audio.setVisibility(View.GONE);
                        }

                        if (QAGet_set.getPdf_filesdata() != null) {
                            if (QAGet_set.getPdf_filesdata().size() > 0) {
                                img_PDF.setVisibility(View.VISIBLE);
                                view_line.setVisibility(View.VISIBLE);
                            } else {
                                img_PDF.setVisibility(View.GONE);
                            }
                        } else {
                            img_PDF.setVisibility(View.GONE);
                        }
                        tv_Reply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Returns early only for the exact waiting label; "View Reply" and
                                // "Give Reply" both carry on.
                                if (!tv_Reply.getText().toString().equalsIgnoreCase("View Reply")) {
                                    if (tv_Reply.getText().toString().equals("Replay awaited")) return;
                                }
                                Audio_Path = "";
                                Pdf_Path = "";
                                youtubeVideo_path = "";
                                drive_path = "";
                                if (tv_Reply.getText().toString().equalsIgnoreCase("View Reply")) {
                                    // A "View Reply" label whose record does not have is_replied 1
                                    // makes the tap do nothing.
                                    if (QAGet_set.getIs_replied() == 1) {
                                        if (QAGet_set.getReplyData().getImage_filesdata() != null && QAGet_set.getReplyData().getImage_filesdata().size() > 0) {
                                            // The lists are fields that outlive one tap, so they
                                            // are cleared before being refilled with the reply's
                                            // image paths; both get the same paths, small and
                                            // large.
                                            ArrImgListLarge.clear();
                                            ArrImgListSmall.clear();
                                            for (int i = 0; i < QAGet_set.getReplyData().getImage_filesdata().size(); i++) {
                                                ArrImgListLarge.add(QAGet_set.getReplyData().getImage_filesdata().get(i).getFile_path());
                                                ArrImgListSmall.add(QAGet_set.getReplyData().getImage_filesdata().get(i).getFile_path());
                                            }
                                        }
                                        if (QAGet_set.getReplyData().getAudio_filesdata() != null && QAGet_set.getReplyData().getAudio_filesdata().size() > 0) {
                                            // Only the first audio, PDF and link of the reply are
                                            // passed on; extras beyond the first are ignored.
                                            Audio_Path = QAGet_set.getReplyData().getAudio_filesdata().get(0).getFile_path();
                                        }
                                        if (QAGet_set.getReplyData().getPdf_filesdata() != null && QAGet_set.getReplyData().getPdf_filesdata().size() > 0) {
                                            Pdf_Path = QAGet_set.getReplyData().getPdf_filesdata().get(0).getFile_path();
                                        }
                                        if (QAGet_set.getReplyData().getLink_files() != null && QAGet_set.getReplyData().getLink_files().size() > 0) {
                                            youtubeVideo_path = QAGet_set.getReplyData().getLink_files().get(0).getVideo_path();
                                        }
                                        // A null drive value keeps the "" set above, so
                                        // PostQueryReplyView always gets a non-null string.
                                        if (QAGet_set.getReplyData().getDrive() != null) {
                                            drive_path = QAGet_set.getReplyData().getDrive();
                                        }
                                        title = QAGet_set.getTitle();
                                        desc = QAGet_set.getReplyData().getDescription();
                                        // Everything is passed both as extras and through the
                                        // static fields set just above.
                                        Intent intent = new Intent(context, PostQueryReplyView.class);
                                        intent.putExtra(Utils.queryReplayTitle, title);
                                        intent.putExtra(Utils.queryReplayDesc, desc);
                                        intent.putExtra(Utils.youtubePath, youtubeVideo_path);
                                        intent.putExtra(Utils.pdfPath, Pdf_Path);
                                        intent.putExtra(Utils.audioPath, Audio_Path);
                                        intent.putExtra(Utils.drivePath, drive_path);
                                        intent.putStringArrayListExtra(Utils.querySmallImage, ArrImgListSmall);
                                        intent.putStringArrayListExtra(Utils.queryLargeImage, ArrImgListLarge);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    // Any label other than the two handled above opens the reply
                                    // form for this question's id.
                                    Intent intent = new Intent(context, AddPostQueryReply.class);
                                    intent.putExtra("query_id", QAGet_set.getId());
                                    startActivity(intent);
                                }
                            }
                        });
                        img_User.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A profile request for the author; on success with data it only
                                // logs the author's uuid, and on any failure it shows a toast, so
                                // the tap does not navigate anywhere.
                                API apiInterface = APIClient.getClient(context).create(API.class);
                                Call<GetProfileGet_SetList> call = apiInterface.getProfile("Bearer " + Utils.getToken(context), QAGet_set.getUserdata().uuid);
                                call.enqueue(new Callback<GetProfileGet_SetList>() {
                                    @Override
                                    public void onResponse(Call<GetProfileGet_SetList> call, Response<GetProfileGet_SetList> response) {
                                        if (response.isSuccessful()) {
                                            GetProfileGet_SetList responseBody = new GetProfileGet_SetList();
                                            responseBody = response.body();
                                            if (responseBody.getSuccess()) {
                                                if (responseBody.getData() != null) {
                                                    Log.e("UUID", QAGet_set.getUserdata().uuid);
                                                }
                                            } else {
                                                Toast.makeText(context, responseBody.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<GetProfileGet_SetList> call, Throwable t) {
                                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                        // Builds fresh local lists on each tap; the local ArrImgListSmall shadows
                        // the field, leaving the field untouched.
                        img_Image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (QAGet_set.getImage_filesdata() != null && QAGet_set.getImage_filesdata().size() > 0) {
                                    ArrayList<String> ArrImgListSmall = new ArrayList<String>();
                                    ArrayList<String> imageListLarge = new ArrayList<>();
                                    for (int i = 0; i < QAGet_set.getImage_filesdata().size(); i++) {
                                        imageListLarge.add(QAGet_set.getImage_filesdata().get(i).getFile_path());
                                        ArrImgListSmall.add(QAGet_set.getImage_filesdata().get(i).getFile_path());
                                    }
                                    // The viewer gets the same paths as large and small lists,
                                    // with an empty product name.
                                    Intent intent = new Intent(context, ImageFinalZommWithThumb.class);
                                    intent.putExtra("productName", "");
                                    intent.putStringArrayListExtra("imageListLarge", imageListLarge);
                                    intent.putStringArrayListExtra("imageListSmall", ArrImgListSmall);
                                    context.startActivity(intent);
                                }
                            }
                        });
                        // Only the first PDF is opened, handed to DocViewActivity as "url".
                        img_PDF.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (QAGet_set.getPdf_filesdata() != null && QAGet_set.getPdf_filesdata().size() > 0) {
                                    String path = QAGet_set.getPdf_filesdata().get(0).getFile_path();
                                    Intent intent = new Intent(context, DocViewActivity.class);
                                    intent.putExtra("url", path);
                                    context.startActivity(intent);
                                }
                            }
                        });
                        img_report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reporting is delegated entirely to Utils, which shows its own
                                // bottom sheet.
                                Utils.showReportBottomSheetDialog(context);
                            }
                        });
                        img_Audio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (QAGet_set.getAudio_filesdata() != null && QAGet_set.getAudio_filesdata().size() > 0) {
                                    String path = QAGet_set.getAudio_filesdata().get(0).getFile_path();
                                    // Only the first audio file is played.
                                    showRemoveNotesBottomSheetDialog(path);
                                }

                            }
                        });
                    } else {
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<QaDetailResponse> call, Throwable t) {
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Plays the audio at url in a bottom sheet with a close button; the sheet closes by itself
     * when playback finishes. Whichever way it closes, the dismiss listener destroys the player
     * and clears mBottomSheetDialog.
     */
    private void showRemoveNotesBottomSheetDialog(String url) {
        mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        // The decor view is given as parent only so layout params resolve; attach is false because
        // the dialog takes the view below.
        final View view = getLayoutInflater().inflate(R.layout.activity_audio, (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);
        AudioPlayerView audioPlayerView = view.findViewById(R.id.play);
        SpinKitView spinKitView = view.findViewById(R.id.spin_kit);
        ImageView img_close = view.findViewById(R.id.img_close);
        // Close dismisses the sheet and destroys the player to stop playback.
        img_close.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            audioPlayerView.destroy();
        });
        Log.e("url", url);
        audioPlayerView.withUrl(url);
        audioPlayerView.setOnAudioPlayerViewListener(new AudioPlayerView.OnAudioPlayerViewListener() {
            @Override
            public void onAudioPreparing() {
            }

            @Override
            public void onAudioReady() {
            }

            @Override
            public void onAudioFinished() {
                // Dismissing here fires the dismiss listener, which destroys the player.
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(view);
        // Must come after setContentView: the sheet's parent only exists once the view is placed
        // in the dialog.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // At show time the view has been measured, so setting the peek height to its full
                // height opens the sheet fully expanded.
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        mBottomSheetDialog.show();
        // Taps outside the sheet do not close it; only the close button, playback end or onDestroy
        // do.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cleared so onDestroy does not dismiss a sheet that is already gone.
                mBottomSheetDialog = null;
                audioPlayerView.destroy();
            }
        });
    }

    /**
     * A sheet still open when the screen goes (e.g. on rotation) is dismissed, so its window does
     * not leak and its dismiss listener destroys the player.
     */
    @Override
    protected void onDestroy() {
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Toggles the server-side mute between the current user, by id, and the given user. The server
     * replies with a message shown as a toast, and the label then flips from "Mute" to "UnMute" or
     * back.
     */
    public void blockStudent(String oppositeUuid) {
        API apiInterface = APIClient.getClient(context).create(API.class);
        Call<CommonResponse> call = apiInterface.blockAndUnBlockStudent("Bearer " + Utils.getToken(context), Utils.getUserId(context), oppositeUuid);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // The label flips only if the network still looks available; otherwise it
                        // keeps its old text until the next getQuery reload, even though the
                        // server call succeeded.
                        if (Utils.isNetworkAvailable(context)) {
                            if (tv_block.getText().toString().equals("Mute")) {
                                tv_block.setText("UnMute");
                            } else {
                                tv_block.setText("Mute");
                            }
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
                // A network failure leaves the label as it was.
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
