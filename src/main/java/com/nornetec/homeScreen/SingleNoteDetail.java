/*
 * Shows the full detail of one note whose id arrives in the launching Intent under "uuid", fetched
 * with Retrofit and drawn by viewSet into a reused note-item layout. The loaded note is kept in
 * noteData. The attachment icons' click handlers read it at click time and go through itemClick or
 * onImageClick, which either open the content or show a bottom sheet asking for access. The note's
 * submitter also sees edit and delete actions: deletion is confirmed in a bottom sheet, falls back
 * to a retry dialog when offline, and closes the screen once the server reports success. A
 * successful access request reloads the detail, so later taps see the updated access status.
 */
package com.nornetec.homeScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hugomatilla.audioplayerview.AudioPlayerView;
import com.skyhope.showmoretextview.ShowMoreTextView;
import com.nornetec.QAScreen.CommonResponse;
import com.nornetec.R;
import com.nornetec.Utils.BaseActivity;
import com.nornetec.Utils.Utils;
import com.nornetec.model.NoteDetailResponse;
import com.nornetec.myNotesScreen.MyNoteListGet_Set;
import com.nornetec.myNotesScreen.RemoveNoteGet_SetList;
import com.nornetec.myNotesScreen.YoutubeView;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Network callbacks and click listeners all write to views looked up in init, so init has to
 * finish before any request or listener runs; onCreate keeps that order.
 */
public class SingleNoteDetail extends BaseActivity {
    /**
     * Assigned this in init before anything else, then used for toasts, intents, the API client
     * and the dialog constructors.
     */
    Context context;
    /**
     * Holds whichever confirmation or audio sheet is currently open through this field; each
     * sheet's dismiss listener sets it back to null.
     */
    BottomSheetDialog mBottomSheetDialog;
    /**
     * The sheet built by showAudioBottomSheetDialog, nulled again by its dismiss listener.
     */
    BottomSheetDialog audioBottomSheetDialog;
    /**
     * The access-request sheet, nulled again by its dismiss listener.
     */
    BottomSheetDialog requestBottomSheetDialog;
    /**
     * Shared by every sheet and reassigned each time one is built; each onShow listener reads the
     * field when it fires, so it targets the most recently built sheet.
     */
    private BottomSheetBehavior mBehavior;
    RelativeLayout toolbar;
    ImageView img_1;
    LinearLayout ll_1;
    ImageView img_Image;
    ImageView img_Audio;
    ImageView img_PDF;
    ImageView img_youtube;
    ImageView img_drive;

    TextView tv_Title;
    TextView tv_CourseSubject;
    TextView tv_Date;
    TextView tv_Status;
    ShowMoreTextView tv_Description;
    LinearLayout ll_ViewProfile;

    LinearLayout ll_Delete;
    LinearLayout ll_Edit;
    LinearLayout ll_edit_delete;
    View view_line_my_note;
    View view_line;
    /**
     * Id of the note on screen, taken from the launching Intent; it is sent with the detail fetch
     * and the delete call, and passed to the edit screen as note_id.
     */
    String uuid;

    private CardView cv_noteDetail;

    /**
     * Null until the first successful detail response; the attachment click handlers and access
     * checks read it when tapped, so a reload also changes what later taps do.
     */
    MyNoteListGet_Set.MyNoteData.Data noteData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen reuses the single note-item layout instead of a layout of its own, so every
        // view looked up in init belongs to that item.
        setContentView(R.layout.my_note_item);
        init();
        onClick();
    }
    private void init() {
        context = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        img_1 = findViewById(R.id.img_1);
        ll_1 = findViewById(R.id.ll_1);
        ll_edit_delete = findViewById(R.id.ll_action);

        // img_1 only shows the back arrow; the tap itself is handled on its container ll_1 in
        // onClick.
        img_1.setBackgroundResource(R.drawable.arrow_left);
        img_Image = findViewById(R.id.img_Image);
        img_Audio = findViewById(R.id.img_Audio);
        img_PDF = findViewById(R.id.img_PDF);
        img_youtube = findViewById(R.id.img_youtube);
        img_drive = findViewById(R.id.img_drive);

        tv_Title = findViewById(R.id.tv_Title);
        tv_CourseSubject = findViewById(R.id.tv_CourseSubject);
        tv_Date = findViewById(R.id.tv_Date);
        tv_Status = findViewById(R.id.tv_Status);

        tv_Description = findViewById(R.id.tv_Description);
        view_line_my_note = findViewById(R.id.view_line_my_note);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        // The description starts collapsed to two lines, and the show-more view appends the
        // "more"/"less" labels that expand or collapse it.
        tv_Description.setShowingLine(2);
        tv_Description.setTypeface(typeface);
        tv_Description.addShowMoreText("more");
        tv_Description.addShowLessText("less");
        tv_Description.setShowMoreColor(Color.DKGRAY);
        tv_Description.setShowLessTextColor(Color.DKGRAY);

        ll_ViewProfile = findViewById(R.id.ll_ViewProfile);
        ll_Edit = findViewById(R.id.ll_Edit);
        ll_Delete = findViewById(R.id.ll_Delete);

        view_line = findViewById(R.id.view_line);

        cv_noteDetail = findViewById(R.id.cv_noteDetail);

        // If the extra is missing this is null, and it is still sent unchanged to the detail and
        // delete calls.
        uuid = getIntent().getStringExtra("uuid");
        // The request is asynchronous, so the back button wired by onClick right after init is in
        // place before any response arrives.
        GetApiNoteDetailCall();
    }

    private void onClick() {
        ll_1.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Shows the progress dialog, then asks the server for this note with the bearer token, the
     * stored user id and uuid. On success it fills noteData and the views; on any error it hides
     * the card and shows a toast.
     */
    private void GetApiNoteDetailCall() {
        startProgressDialog();
        APIClient.getClient(context).create(API.class).getMyNoteDetails("Bearer " + Utils.getToken(context), Utils.getUserId(context), uuid)
                .enqueue(new Callback<NoteDetailResponse>() {
                    @Override
                    public void onResponse(Call<NoteDetailResponse> call, Response<NoteDetailResponse> response) {
                        dismissProgressDialog();
                        // The logout status code is tested before isSuccessful, so that code
                        // triggers the logout flow whether or not it falls in the 2xx range.
                        if (response.code() == Utils.logoutCode) {
                            logoutProgressDialog();
                        } else {
                            if (response.isSuccessful()) {
                                // HTTP success and the body's own success flag are separate: a 2xx
                                // reply can still carry success=false, and then the server's
                                // message is shown instead of the note.
                                if (response.body().isSuccess()) {
                                    // noteData must be set before viewSet, because the click
                                    // handlers created there read noteData rather than their
                                    // argument.
                                    noteData = response.body().getNoteDetailResponseData();
                                    cv_noteDetail.setVisibility(View.VISIBLE);
                                    viewSet(response.body().getNoteDetailResponseData());
                                } else {
                                    // Hiding the card leaves no empty or stale note on screen when
                                    // the server refuses the request.
                                    cv_noteDetail.setVisibility(View.GONE);
                                    Toast.makeText(SingleNoteDetail.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                cv_noteDetail.setVisibility(View.GONE);
                                Toast.makeText(SingleNoteDetail.this, "something went wrong...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NoteDetailResponse> call, Throwable t) {
                        dismissProgressDialog();
                        // A transport failure, such as no connection, lands here and also hides
                        // the card.
                        cv_noteDetail.setVisibility(View.GONE);
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fills the card from one note and installs every click handler. Only the note's submitter
     * gets the edit and delete row, and each attachment icon is shown only when its data exists.
     * It runs again on each reload, which replaces the earlier listeners.
     */
    void viewSet(MyNoteListGet_Set.MyNoteData.Data myNotesGet_set) {
        tv_Title.setText(myNotesGet_set.getTitle());
        tv_CourseSubject.setText(myNotesGet_set.getSubjectdata().getTitle());
        tv_Date.setText(myNotesGet_set.getDate());
        tv_Description.setText(myNotesGet_set.getDescription());

        // Ownership is decided by comparing the stored user id with the note's submitter id; a
        // non-owner gets the action row, its divider and the approval label all set to GONE.
        if (Utils.getUserId(context).equals(myNotesGet_set.getSubmitterUuid())) {
            ll_edit_delete.setVisibility(View.VISIBLE);
            view_line_my_note.setVisibility(View.VISIBLE);
            tv_Status.setVisibility(View.VISIBLE);
        } else {
            ll_edit_delete.setVisibility(View.GONE);
            view_line_my_note.setVisibility(View.GONE);
            tv_Status.setVisibility(View.GONE);
        }
        // Only approve values 1 and 2 differ: 1 shows "Approved" in green and 2 shows "Rejected"
        // in red, while 0, 4 and any other value all show "Pending" in purple_500.
        if (myNotesGet_set.getApprove() == 0) {
            tv_Status.setText("Pending");
            tv_Status.setTextColor(context.getResources().getColor(R.color.purple_500));
        } else if (myNotesGet_set.getApprove() == 1) {
            tv_Status.setText("Approved");
            tv_Status.setTextColor(context.getResources().getColor(R.color.green));
        } else if (myNotesGet_set.getApprove() == 2) {
            tv_Status.setText("Rejected");
            tv_Status.setTextColor(context.getResources().getColor(R.color.red));
        } else if (myNotesGet_set.getApprove() == 4) {
            tv_Status.setText("Pending");
            tv_Status.setTextColor(context.getResources().getColor(R.color.purple_500));
        } else {
            tv_Status.setText("Pending");
            tv_Status.setTextColor(context.getResources().getColor(R.color.purple_500));
        }

        // Tapping delete only opens the confirmation sheet; nothing is removed until the sheet's
        // delete button is pressed.
        ll_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveNotesBottomSheetDialog();
            }
        });

        // The edit screen gets this screen's uuid as note_id, which is the id the loaded note was
        // fetched with.
        ll_Edit.setOnClickListener(v -> {
            Intent intent = new Intent(context, AddRegularNote.class);
            intent.putExtra("note_id", uuid);
            context.startActivity(intent);
        });
                
        // Each attachment icon appears only for a non-null, non-empty list. The shared divider
        // view_line is made visible when any icon shows, and this method never hides it again.
        if (myNotesGet_set.getImage_filesdata() != null) {
            if (myNotesGet_set.getImage_filesdata().size() > 0) {
                img_Image.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            } else {
                img_Image.setVisibility(View.GONE);
            }
        } else {
            img_Image.setVisibility(View.GONE);
        }

        // The drive icon depends only on drive_url being non-null and non-empty, not on any list
        // size; an empty URL has nothing to open.
        if (myNotesGet_set.getDrive_url() != null && !myNotesGet_set.getDrive_url().isEmpty()) {
            img_drive.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        } else {
            img_drive.setVisibility(View.GONE);
        }
        if (myNotesGet_set.getAudio_filesdata() != null) {
            if (myNotesGet_set.getAudio_filesdata().size() > 0) {
                img_Audio.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            } else {
                img_Audio.setVisibility(View.GONE);
            }
        } else {
            img_Audio.setVisibility(View.GONE);
        }
        if (myNotesGet_set.getPdf_filesdata() != null) {
            if (myNotesGet_set.getPdf_filesdata().size() > 0) {
                img_PDF.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            } else {
                img_PDF.setVisibility(View.GONE);
            }
        } else {
            img_PDF.setVisibility(View.GONE);
        }
                
        if (myNotesGet_set.getLinkFiles() != null) {
            if (myNotesGet_set.getLinkFiles().size() > 0) {
                img_youtube.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            } else {
                img_youtube.setVisibility(View.GONE);
            }
        } else {
            img_youtube.setVisibility(View.GONE);
        }

        // Only the first link file is opened; the icon is visible only when the list is non-empty,
        // so index 0 exists for a visible icon.
        img_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(Utils.youtubeType, noteData.getLinkFiles().get(0).getVideo_path());
            }
        });

        img_drive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(Utils.driveType, noteData.getDrive_url());
            }
        });

        // Users with the PROFESSOR role go through onImageClick, which applies the access rules
        // and is called even when the lists are empty. Every other role opens the image viewer
        // directly, and only when there is at least one image.
        img_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getUserRoleName(context).equals("PROFESSOR")) {
                    ArrayList<String> imagesPathSmall = new ArrayList<>();
                    ArrayList<String> imagesPathLarge = new ArrayList<>();
                    if (noteData.getImage_filesdata() != null && noteData.getImage_filesdata().size() > 0) {
                        // Each image's single file path goes into both the large and the small
                        // list, so the viewer's thumbnails and full views use the same source.
                        for (int i = 0; i < noteData.getImage_filesdata().size(); i++) {
                            imagesPathLarge.add(noteData.getImage_filesdata().get(i).getFile_path());
                            imagesPathSmall.add(noteData.getImage_filesdata().get(i).getFile_path());
                        }
                    }
                    onImageClick(imagesPathSmall, imagesPathLarge);
                } else {
                    if (noteData.getImage_filesdata() != null && noteData.getImage_filesdata().size() > 0) {
                        ArrayList<String> imagesPathSmall = new ArrayList<>();
                        ArrayList<String> imagesPathLarge = new ArrayList<>();
                        for (int i = 0; i < noteData.getImage_filesdata().size(); i++) {
                            imagesPathLarge.add(noteData.getImage_filesdata().get(i).getFile_path());
                            imagesPathSmall.add(noteData.getImage_filesdata().get(i).getFile_path());
                        }
                        Intent intent = new Intent(context, ImageFinalZommWithThumb.class);
                        intent.putExtra("productName", "");
                        intent.putStringArrayListExtra("imageListLarge", imagesPathLarge);
                        intent.putStringArrayListExtra("imageListSmall", imagesPathSmall);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // Only the first PDF in the list is opened, and only when the list is non-empty.
        img_PDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myNotesGet_set.getPdf_filesdata() != null && myNotesGet_set.getPdf_filesdata().size() > 0) {
                    itemClick(Utils.pdfType, noteData.getPdf_filesdata().get(0).getFile_path());
                }
            }
        });

        // Plays only the first audio file; the icon itself is shown only when the audio list is
        // non-empty.
        img_Audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myNotesGet_set.getAudio_filesdata() != null) {
                    itemClick(Utils.audioType, noteData.getAudio_filesdata().get(0).getFile_path());
                }
            }
        });
    }

    /**
     * Plays the given audio path in a bottom sheet stored in mBottomSheetDialog. Apart from that
     * field it works like showAudioBottomSheetDialog: closing or finishing playback dismisses the
     * sheet, and dismissing releases the player.
     */
    private void showRemoveNotesBottomSheetDialog(String audioPath) {
        mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        // The decor view is passed as parent only so inflation gets layout params; attachToRoot is
        // false because setContentView attaches the view later.
        @SuppressLint("InflateParams") View sheetView = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.activity_audio, (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);
        AudioPlayerView audio_view = sheetView.findViewById(R.id.play);
        SpinKitView spin_kit = sheetView.findViewById(R.id.spin_kit);
        ImageView img_close = sheetView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                audio_view.destroy();
            }
        });
        Log.e("url", audioPath);
        // The path is logged and then handed to the player as a URL to stream.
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
                // Dismissing here also triggers the dismiss listener below, which releases the
                // player.
                mBottomSheetDialog.dismiss();
            }

        });
        mBottomSheetDialog.setContentView(sheetView);
        // peek height is set to the sheet's full height once it is shown
        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());

        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(sheetView.getHeight());
            }
        });

        mBottomSheetDialog.show();
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        // On dismiss the field is cleared and the player is released, whether the sheet closed by
        // the close button, the end of playback or the back key.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
                audio_view.destroy();
            }
        });
    }

    /**
     * Builds the delete confirmation sheet from the logout sheet's layout, relabelling its title,
     * message and button. Only its delete button starts the removal.
     */
    private void showRemoveNotesBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        @SuppressLint("InflateParams") View sheetView = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.logout_bottom_sheet, (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);
        LinearLayout ll_Cancel = sheetView.findViewById(R.id.ll_Cancel);
        LinearLayout ll_Logout = sheetView.findViewById(R.id.ll_Logout);

        TextView tv_Title = sheetView.findViewById(R.id.tv_Title);
        tv_Title.setText("Confirm");
        TextView tv_content = sheetView.findViewById(R.id.tv_content);
        tv_content.setText("Are you sure you want delete this note?");
        TextView tv_Logout = sheetView.findViewById(R.id.tv_Logout);
        tv_Logout.setText("Delete");

        ll_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.cancel();
            }
        });

        ll_Logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before sending. Without it, the non-cancelable retry
                // dialog takes over, and the confirmation sheet is cancelled in both cases.
                if (Utils.isNetworkAvailable(context)) {
                    GetRemoveApiCall();
                } else {
                    RetryInternetRemove();
                }
                mBottomSheetDialog.cancel();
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
        // peek height is set to the sheet's full height once it is shown
        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());

        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(sheetView.getHeight());
            }
        });

        mBottomSheetDialog.show();
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Asks the server to delete the note identified by uuid, keeping the progress dialog up until
     * a result arrives.
     */
    private void GetRemoveApiCall() {
        startProgressDialog();
        APIClient.getClient(context).create(API.class).getMyNoteRemove("Bearer " + Utils.getToken(context), uuid).enqueue(new Callback<RemoveNoteGet_SetList>() {
            @Override
            public void onResponse(Call<RemoveNoteGet_SetList> call, Response<RemoveNoteGet_SetList> response) {
                if (response.code() == Utils.logoutCode) {
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        RemoveNoteGet_SetList modelRemove = new RemoveNoteGet_SetList();
                        modelRemove = response.body();
                        // Once the server confirms, the message is shown and onBackPressed leaves
                        // this screen, since the note it shows no longer exists.
                        if (modelRemove.getSuccess()) {
                            dismissProgressDialog();
                            Toast.makeText(context, modelRemove.getMessage(), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        } else {
                            dismissProgressDialog();
                            Toast.makeText(context, modelRemove.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<RemoveNoteGet_SetList> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a no-internet dialog that can't be cancelled by touch or back. Retry checks the
     * network again: with a connection it closes and resends the delete, otherwise it shows a
     * toast and stays open.
     */
    public void RetryInternetRemove() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetRemoveApiCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * The same non-cancelable retry dialog as RetryInternetRemove, except that a successful retry
     * reloads the note detail instead of deleting it.
     */
    public void RetryInternet() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_nointernet);
        dialog.findViewById(R.id.btnRetryinternet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    GetApiNoteDetailCall();
                } else {
                    Toast.makeText(context, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens one attachment of the given type, using the same access rules as onImageClick. A user
     * whose role name differs from the note's role opens it at once, and so does the submitter.
     * Anyone else depends on the note's document status: not requested shows the request sheet,
     * requested with status 0 shows the "already sent" sheet, and status 1 opens the content. Any
     * other status does nothing.
     */
    void itemClick(String type, String path) {
        if (!Utils.getUserRoleName(context).equals(noteData.getRole())) {
            if (Utils.youtubeType.equals(type)) {
                String id = Utils.extractYTId(path);
                if (id == null) {
                    id = getYouTubeId(path);
                    if (id != null) id = id.substring(id.lastIndexOf("/") + 1);
                }
                Log.e("YoutubeVideoID", String.valueOf(id));
                Intent intent = new Intent(context, YoutubeView.class);
                intent.putExtra("videoID", id);
                context.startActivity(intent);
            } else if (Utils.driveType.equals(type)) {
                // Drive links go to any app that handles ACTION_VIEW for the parsed URI, not to an
                // in-app screen.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(path));
                context.startActivity(intent);
            } else if (Utils.pdfType.equals(type)) {
                // PDFs open in DocViewActivity with the file path passed as "url".
                Intent intent = new Intent(context, DocViewActivity.class);
                intent.putExtra("url", path);
                context.startActivity(intent);
            } else if (Utils.audioType.equals(type)) {
                showAudioBottomSheetDialog(path);
            }
        } else {
            // Same role as the note but not its submitter: access depends on the document request
            // and its status.
            if (!Utils.getUserId(context).equals(noteData.getSubmitterUuid())) {
                if (!noteData.getDocStatus().isRequested()) {
                    showRequestBottomSheetDialog(false, noteData.getId());
                } else if (noteData.getDocStatus().isRequested() && noteData.getDocStatus().getStatus() == 0) {
                    showRequestBottomSheetDialog(true, noteData.getId());
                } else if (noteData.getDocStatus().getStatus() == 1) {
                    if (Utils.youtubeType.equals(type)) {
                        String id = Utils.extractYTId(path);
                        if (id == null) {
                            id = getYouTubeId(path);
                            if (id != null) id = id.substring(id.lastIndexOf("/") + 1);
                        }
                        Intent intent = new Intent(context, YoutubeView.class);
                        intent.putExtra("videoID", id);
                        context.startActivity(intent);
                    } else if (Utils.driveType.equals(type)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(path));
                        context.startActivity(intent);
                    } else if (Utils.pdfType.equals(type)) {
                        Intent intent = new Intent(context, DocViewActivity.class);
                        intent.putExtra("url", path);
                        context.startActivity(intent);
                    } else if (Utils.audioType.equals(type)) {
                        showAudioBottomSheetDialog(path);
                    }
                }
            } else {
                // The submitter opens their own content without any request check.
                if (Utils.youtubeType.equals(type)) {
                    String id = Utils.extractYTId(path);
                    if (id == null) {
                        id = getYouTubeId(path);
                        if (id != null) id = id.substring(id.lastIndexOf("/") + 1);
                    }
                    Intent intent = new Intent(context, YoutubeView.class);
                    intent.putExtra("videoID", id);
                    context.startActivity(intent);
                } else if (Utils.driveType.equals(type)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(path));
                    context.startActivity(intent);
                } else if (Utils.pdfType.equals(type)) {
                    Intent intent = new Intent(context, DocViewActivity.class);
                    intent.putExtra("url", path);
                    context.startActivity(intent);
                } else if (Utils.audioType.equals(type)) {
                    showAudioBottomSheetDialog(path);
                }
            }
        }
    }

    /**
     * Streams one audio file in a bottom sheet that can't be closed by touching outside it. Both
     * the close button and the end of playback dismiss it, and the dismiss listener releases the
     * player and clears audioBottomSheetDialog.
     */
    private void showAudioBottomSheetDialog(String audioPath) {
        audioBottomSheetDialog = new BottomSheetDialog(context);
        @SuppressLint("InflateParams") View sheetView = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.activity_audio, (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);
        AudioPlayerView audio_view = sheetView.findViewById(R.id.play);
        SpinKitView spin_kit = sheetView.findViewById(R.id.spin_kit);
        ImageView img_close = sheetView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioBottomSheetDialog.dismiss();
                audio_view.destroy();
            }
        });
        Log.e("url", audioPath);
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
                audioBottomSheetDialog.dismiss();
            }

        });
        audioBottomSheetDialog.setContentView(sheetView);
        // peek height is set to the sheet's full height once it is shown
        mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());

        audioBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBehavior.setPeekHeight(sheetView.getHeight());
            }
        });

        audioBottomSheetDialog.show();
        audioBottomSheetDialog.setCanceledOnTouchOutside(false);
        audioBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                audioBottomSheetDialog = null;
                audio_view.destroy();
            }
        });
    }

    /**
     * Shows the access-request sheet for document docUUID. With isRequested true it only reports
     * that a request was already sent and its button just closes it; with false its button closes
     * it and sends a new request.
     */
    private void showRequestBottomSheetDialog(boolean isRequested, String docUUID) {
        requestBottomSheetDialog = new BottomSheetDialog(context);
        // Unlike the other sheet builders, this one inflates through the activity itself rather
        // than through casts of context.
        @SuppressLint("InflateParams") View sheetView = this.getLayoutInflater().inflate(R.layout.chat_request_sheet, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        TextView request_tv = sheetView.findViewById(R.id.request_tv);
        TextView tv_content = sheetView.findViewById(R.id.tv_content);
        LinearLayout ll_request_btn = sheetView.findViewById(R.id.ll_request_btn);
        TextView tv_request_accept_btn = sheetView.findViewById(R.id.tv_request_accept_btn);
        LinearLayout ll_request_accept_btn = sheetView.findViewById(R.id.ll_request_accept_btn);
        TextView tv_request_btn = sheetView.findViewById(R.id.tv_request_btn);
        // The accept button in this layout is hidden here in every case; only the single request
        // button is used.
        ll_request_accept_btn.setVisibility(View.GONE);
        if (isRequested) {
            request_tv.setText("Document Request Status");
            tv_content.setText("Your document access request has been already sent. Please wait!!");
            tv_request_btn.setText("Sent");
        } else {
            request_tv.setText("Want To Make A Content Request?");
            tv_content.setText("If Request Is Accepted By The User Then You Will Be Able To Access This Content");
        }
        ll_request_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the not-yet-requested sheet sends anything; the "Sent" sheet's button just
                // closes it.
                if (isRequested) {
                    requestBottomSheetDialog.dismiss();
                } else {
                    requestBottomSheetDialog.dismiss();
                    requestDocAccessAPICall(docUUID);
                }
            }
        });

        ImageView img_close = sheetView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBottomSheetDialog.dismiss();
            }
        });
        requestBottomSheetDialog.setContentView(sheetView);
        // peek height is set to the sheet's full height once it is shown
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
            public void onDismiss(DialogInterface dialog) {
                requestBottomSheetDialog = null;
            }
        });
    }

    /**
     * Sends an access request for docUUID on behalf of the stored user. On success it reloads the
     * note, so noteData's document status is refreshed and the next tap shows the "already sent"
     * sheet while the status is 0.
     */
    void requestDocAccessAPICall(String docUUID) {
        startProgressDialog();
        APIClient.getClient(context).create(API.class).sendDocRequest("Bearer " + Utils.getToken(context), Utils.getUserId(context), docUUID).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.code() == Utils.logoutCode) {
                    // For the logout status the progress dialog is closed before the logout flow
                    // starts.
                    dismissProgressDialog();
                    logoutProgressDialog();
                } else {
                    if (response.isSuccessful()) {
                        dismissProgressDialog();
                        if (response.body().isSuccess()) {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            // The reload replaces noteData and reruns viewSet, so every click
                            // handler then sees the new request state.
                            GetApiNoteDetailCall();
                        } else {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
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
     * Opens the image viewer with the given lists under the same rules as itemClick. A different
     * role or the submitter goes straight to the viewer. Anyone else gets the request sheet when
     * nothing was requested, the "already sent" sheet at status 0, and the viewer at status 1.
     */
    public void onImageClick(ArrayList<String> imagesPathSmall, ArrayList<String> imagesPathLarge) {
        if (!Utils.getUserRoleName(context).equals(noteData.getRole())) {
            Intent intent = new Intent(context, ImageFinalZommWithThumb.class);
            intent.putExtra("productName", "");
            intent.putStringArrayListExtra("imageListLarge", imagesPathLarge);
            intent.putStringArrayListExtra("imageListSmall", imagesPathSmall);
            context.startActivity(intent);
        } else {
            if (!Utils.getUserId(context).equals(noteData.getSubmitterUuid())) {
                if (!noteData.getDocStatus().isRequested()) {
                    showRequestBottomSheetDialog(false, noteData.getId());
                } else if (noteData.getDocStatus().isRequested() && noteData.getDocStatus().getStatus() == 0) {
                    showRequestBottomSheetDialog(true, noteData.getId());
                } else if (noteData.getDocStatus().getStatus() == 1) {
                    Intent intent = new Intent(context, ImageFinalZommWithThumb.class);
                    intent.putExtra("productName", "");
                    intent.putStringArrayListExtra("imageListLarge", imagesPathLarge);
                    intent.putStringArrayListExtra("imageListSmall", imagesPathSmall);
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, ImageFinalZommWithThumb.class);
                intent.putExtra("productName", "");
                intent.putStringArrayListExtra("imageListLarge", imagesPathLarge);
                intent.putStringArrayListExtra("imageListSmall", imagesPathSmall);
                context.startActivity(intent);
            }
        }
    }


    public static String getYouTubeId(String youTubeUrl) {
        String pattern = "https?://(www\\.)?youtube\\.com/shorts/[^?/]+";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return null; // no shorts URL found
        }
    }

}
