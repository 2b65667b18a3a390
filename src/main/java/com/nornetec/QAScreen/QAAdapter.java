/*
 * Fills each row of a RecyclerView with one question entry: the author's photo, name and role
 * badge, the title, subject, date, a two-line expandable description, and one icon for each kind
 * of attachment the entry carries. Tapping an icon opens a viewer: the Drive URL in a browser, the
 * first video link in YoutubeView, all images in a zoom gallery, the first PDF in DocViewActivity,
 * and the first audio file in a bottom-sheet player built by this adapter. The reply label depends
 * on the entry's reply flag and on the signed-in role from Utils, and its taps go to the
 * OnClickListener given through setOnItemClickListener. Block taps go to blockListener, and a tap
 * on the author photo fetches that user's profile through Retrofit and hands it to QAFlagClick.
 */
package com.nornetec.QAScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hugomatilla.audioplayerview.AudioPlayerView;
import com.skyhope.showmoretextview.ShowMoreTextView;
import com.nornetec.R;
import com.nornetec.Utils.QAFlagClick;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.DocViewActivity;
import com.nornetec.homeScreen.ImageFinalZommWithThumb;
import com.nornetec.listner.blockListener;
import com.nornetec.myNotesScreen.YoutubeView;
import com.nornetec.retrofit.API;
import com.nornetec.retrofit.APIClient;
import com.nornetec.signInUpScreen.GetProfileGet_SetList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Callback;

public class QAAdapter extends RecyclerView.Adapter<QAAdapter.MyViewHolder> {
    /**
     * Used for Glide, Toasts and starting activities, and cast to FragmentActivity and Activity
     * when a sheet is built, so the dialog methods need an activity context and throw
     * ClassCastException with any other kind.
     */
    private final Context context;
    /**
     * The constructor keeps this reference rather than a copy; onBindViewHolder reads it by index
     * and getItemCount returns its size.
     */
    private final List<QaListGet_Set.QAData.Data> QAGet_setList;
    /**
     * Shared by both sheet builders: each one overwrites it with its own sheet's behavior, and the
     * show listener reads the field when the sheet appears.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * The open audio sheet; its dismiss listener sets this back to null.
     */
    BottomSheetDialog mBottomSheetDialog;
    /**
     * Holds the last audio path opened from any row, written just before the player sheet is
     * built.
     */
    String audio_url = "";
    /**
     * Receives the row's current adapter position when the block label is tapped.
     */
    private blockListener blockListener;
    /**
     * Receives the bound position and the fetched profile after a successful author-photo lookup.
     */
    QAFlagClick click;

    public QAAdapter(Context context, List<QaListGet_Set.QAData.Data> QAGet_setList, blockListener blockListener, QAFlagClick click) {
        this.context = context;
        this.QAGet_setList = QAGet_setList;
        this.blockListener = blockListener;
        this.click = click;
    }

    /**
     * Null until setOnItemClickListener is called; the reply handler checks for null, so reply
     * taps made before then do nothing.
     */
    private OnClickListener onClickListener;

    /**
     * qaId identifies the question. type is 1 for "Give Reply" and 0 for "View Reply".
     * position is the row bound when the listener was set.
     */
    public  interface  OnClickListener{
        void onClick(String qaId,int type,int position);
    }

    /**
     * The reply click handler reads this field when tapped, not when bound, so a new listener
     * takes effect for rows that are already on screen.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    /**
     * Set while the report sheet is open and reset to null by its dismiss listener.
     */
    BottomSheetDialog reportBottomSheetDialog;

    @Override
    public QAAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout params of qa_item are kept.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qa_item, parent, false);
        return  new QAAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( QAAdapter.MyViewHolder holder,int position) {
        // Holders are reused, so every view whose state differs by entry is set in both branches
        // below, and every listener is set again, capturing this entry and position.
        QaListGet_Set.QAData.Data QAGet_set = QAGet_setList.get(position);

        // A null or empty path shows the grey user icon, so a recycled row never keeps the
        // previous user's photo.
        if(QAGet_set.getUserdata().getFull_image_path() != null && !QAGet_set.getUserdata().getFull_image_path().equalsIgnoreCase("")){
            Glide.with(context).load(QAGet_set.getUserdata().getFull_image_path()).into(holder.img_User);
        }else{
            Glide.with(context).load(R.drawable.ic_user_grey).into(holder.img_User);
        }

        // getUserdata() and getSubjectdata() are dereferenced without a null check, so each entry
        // must carry both.
        holder.tv_ProfStudName.setText(QAGet_set.getUserdata().getName());
        holder.tv_Title.setText(QAGet_set.getTitle());

        // The role is matched as a lowercase substring, so "Assistant Professor" gets the
        // professor badge; a role containing neither word leaves whatever background the reused
        // badge view already had.
        if (QAGet_set.getUserdata().getRole().toLowerCase().contains("professor")){
            holder.tv_UserType.setBackground(context.getDrawable(R.drawable.professor));
        }else if (QAGet_set.getUserdata().getRole().toLowerCase().contains("student")){
            holder.tv_UserType.setBackground(context.getDrawable(R.drawable.student));
        }

        holder.tv_CourseSubject.setText(QAGet_set.getSubjectdata().getTitle());
        holder.tv_Date.setText(QAGet_set.getDate());
        holder.tv_Description.setText(QAGet_set.getDescription());

        // A null or empty link list hides the video icon; any link shows it along with the divider
        // line under the row's header.
        if (QAGet_set.getLink_files() != null){
            if (QAGet_set.getLink_files().size() > 0){
                holder.img_youtube.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }else {
                holder.img_youtube.setVisibility(View.GONE);

            }
        }else {
            holder.img_youtube.setVisibility(View.GONE);
        }

        // An empty Drive URL has nothing to open, so it hides the icon as null does.
        if (QAGet_set.getDriveUrl() != null && !QAGet_set.getDriveUrl().isEmpty()){
            holder.img_gDrive.setVisibility(View.VISIBLE);
            holder.view_line.setVisibility(View.VISIBLE);
        }else {
            holder.img_gDrive.setVisibility(View.GONE);
        }

        // The URL is parsed when tapped, and the icon is only visible when the Drive URL is
        // non-empty.
        holder.img_gDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(QAGet_set.getDriveUrl()));
                context.startActivity(browserIntent);
            }
        });

        // Only the first link is used; the value Utils.extractYTId returns for its path is passed
        // to YoutubeView under the "videoID" extra.
        holder.img_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = QAGet_set.getLink_files().get(0).getVideo_path();

                Intent i = new Intent(context, YoutubeView.class);
                i.putExtra("videoID", Utils.extractYTId(url));
                context.startActivity(i);
            }
        });

        // getAdapterPosition is read at tap time, so the listener gets the row's current place
        // after moves; it is RecyclerView.NO_POSITION, -1, if the row is no longer in the adapter.
        holder.tv_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockListener.block(holder.getAdapterPosition());
            }
        });

        // Example: with is_replied 0, a user whose role is "student" sees the awaiting label in
        // green and any other role sees "Give Reply" in red; any non-zero value gives "View Reply"
        // in green for everyone.
        if (QAGet_set.getIs_replied() ==0){
            if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")){
                holder.tv_Reply.setText("Replay awaited");
                holder.tv_Reply.setTextColor(0xFF2E7D32);
                holder.tv_Reply.setVisibility(View.VISIBLE);
            }else {
                holder.tv_Reply.setText("Give Reply");
                // An opaque ARGB red for "Give Reply"; the other labels take the layout's green
                // back, since a recycled row may have held this one.
                holder.tv_Reply.setTextColor(0xFF9F060B);
                holder.tv_Reply.setVisibility(View.VISIBLE);
            }
        }else {
            holder.tv_Reply.setText("View Reply");
            holder.tv_Reply.setTextColor(0xFF2E7D32);
            holder.tv_Reply.setVisibility(View.VISIBLE);
        }

        // Only non-students see the block label; the role is compared ignoring case.
        if (Utils.getUserRoleName(context).equalsIgnoreCase("STUDENT")){
            holder.tv_block.setVisibility(View.GONE);
        }else {
            holder.tv_block.setVisibility(View.VISIBLE);
        }

        // Images, audio and PDFs follow the same rule as video links: null or empty hides the
        // icon, and a non-empty list shows it and the divider.
        if (QAGet_set.getImage_filesdata() != null){
            if (QAGet_set.getImage_filesdata().size() > 0){
                holder.img_Image.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }else {
                holder.img_Image.setVisibility(View.GONE);
            }
        }else {
            holder.img_Image.setVisibility(View.GONE);
        }

        if (QAGet_set.getAudio_filesdata() != null){
            if (QAGet_set.getAudio_filesdata().size() > 0){
                holder.img_Audio.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }else {
                holder.img_Audio.setVisibility(View.GONE);
            }
        }else {
            holder.img_Audio.setVisibility(View.GONE);
        }

        if (QAGet_set.getPdf_filesdata() != null){
            if (QAGet_set.getPdf_filesdata().size() > 0){
                holder.img_PDF.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }else {
                holder.img_PDF.setVisibility(View.GONE);
            }
        }else {
            holder.img_PDF.setVisibility(View.GONE);
        }

        holder.tv_Reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set above doubles as the item state, so changing any of the three
                // strings changes what a tap does. "View Reply" sends type 0 and "Give Reply"
                // sends 1. "Replay awaited" sends nothing. The first check ignores case and the
                // second does not.
                if (holder.tv_Reply.getText().toString().equalsIgnoreCase("View Reply")){
                    if (onClickListener != null) {
                        onClickListener.onClick(QAGet_set.getId(), 0,position);
                    }

                }else if (!holder.tv_Reply.getText().toString().equals("Replay awaited")){
                    if (onClickListener != null) {
                        onClickListener.onClick(QAGet_set.getId(), 1,position);
                    }

                }

            }
        });

        holder.img_User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new API instance is built on each tap, and the stored token is sent as a
                // Bearer header to request the profile of the entry's author by uuid.
                API uAPI = APIClient.getClient(context).create(API.class);
                String token = "Bearer " + Utils.getToken(context);
                retrofit2.Call<GetProfileGet_SetList> call = uAPI.getProfile(token, QAGet_set.getUserdata().uuid
                );
                // enqueue runs the request off the main thread; Retrofit delivers the callbacks
                // back on the Android main thread, which is what lets them show Toasts.
                call.enqueue(new Callback<GetProfileGet_SetList>() {
                    @Override
                    public void onResponse(retrofit2.Call<GetProfileGet_SetList> call, retrofit2.Response<GetProfileGet_SetList> response) {
                        // Three outcomes: a non-2xx response shows the generic Toast; a body with
                        // success false shows the server's message; success with data calls
                        // deleteOnclick with the position bound at the time. Success with null
                        // data does nothing.
                        if (response.isSuccessful()) {
                            GetProfileGet_SetList getProfileGet_setList = new GetProfileGet_SetList();
                            getProfileGet_setList = response.body();
                            if (getProfileGet_setList.getSuccess()) {
                                if (getProfileGet_setList.getData() != null) {
                                    Log.e("UUID",QAGet_set.getUserdata().uuid);
                                    click.deleteOnclick(position,getProfileGet_setList);
                                }
                            }else
                                Toast.makeText(context, getProfileGet_setList.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<GetProfileGet_SetList> call, Throwable t) {
                        Toast.makeText(context, "something went wrong...", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        holder.img_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null and size checks repeat the visibility rule, since the icon is hidden in
                // exactly these cases.
                if (QAGet_set.getImage_filesdata() != null){
                    if (QAGet_set.getImage_filesdata().size() > 0){
                        ArrayList<String> smallImageList = new ArrayList<>();
                        ArrayList<String> largeImageList = new ArrayList<>();
                        // Both lists get the same file path for each image, in order, so the
                        // gallery's thumbnails and full views come from the same files; three
                        // images give two lists of three identical paths.
                        for (int i = 0; i < QAGet_set.getImage_filesdata().size(); i++) {
                            largeImageList.add(QAGet_set.getImage_filesdata().get(i).getFile_path());
                            smallImageList.add(QAGet_set.getImage_filesdata().get(i).getFile_path());
                        }
                        Intent intent=new Intent(context, ImageFinalZommWithThumb.class);
                        // productName is sent empty; the gallery reads the two lists under the
                        // "imageListLarge" and "imageListSmall" keys.
                        intent.putExtra("productName","");
                        intent.putStringArrayListExtra("imageListLarge",largeImageList);
                        intent.putStringArrayListExtra("imageListSmall",smallImageList);
                        context.startActivity(intent);
                    }
                }
            }
        });

        holder.img_PDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QAGet_set.getPdf_filesdata() != null){
                    if (QAGet_set.getPdf_filesdata().size() > 0){
                        // Only the first PDF opens; DocViewActivity receives its path under the
                        // "url" extra.
                        String pdf_url = QAGet_set.getPdf_filesdata().get(0).getFile_path();
                        Intent i = new Intent(context, DocViewActivity.class);
                        i.putExtra("url",pdf_url);
                        context.startActivity(i);
                    }
                }
            }
        });

        holder.img_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls the Utils version with the context, not the private report sheet
                // builder further down.
                Utils.showReportBottomSheetDialog(context);
            }
        });

        holder.img_Audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (QAGet_set.getAudio_filesdata() != null){
                    if (QAGet_set.getAudio_filesdata().size() > 0){
                        // Only the first audio file plays; its path is stored in the field and
                        // passed straight to the sheet builder.
                        audio_url = QAGet_set.getAudio_filesdata().get(0).getFile_path();
                        showRemoveNotesBottomSheetDialog(audio_url);
                    }
                }
            }
        });


    }

    /**
     * Builds and shows a bottom sheet with an AudioPlayerView for url. The player is destroyed on
     * the close button and again in the dismiss listener, and the sheet also closes itself when
     * playback finishes.
     */
    private void showRemoveNotesBottomSheetDialog(String url) {

        // Objects.requireNonNull throws NullPointerException right here if the adapter was built
        // with a null context.
        mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        // Inflating against the decor view's root with attachToRoot false gives the sheet's layout
        // real layout params without adding it to the window.
        @SuppressLint("InflateParams") final View view = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.activity_audio,
                (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);

        AudioPlayerView audioPlayerView = view.findViewById(R.id.play);
        SpinKitView spinKitView = view.findViewById(R.id.spin_kit);
        ImageView img_cancel = view.findViewById(R.id.img_close);

        img_cancel.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            audioPlayerView.destroy();
        });

        Log.e("url",url);
        // Only the URL is handed to the player here; the preparing and ready callbacks below are
        // empty, so the SpinKitView looked up above is not changed by this method.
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
                // Dismissing here also runs the dismiss listener set further down, which clears
                // the field and destroys the player.
                mBottomSheetDialog.dismiss();
            }


        });

        mBottomSheetDialog.setContentView(view);
        // The behavior must be read after setContentView, because only then is the view's parent
        // the sheet container that holds the BottomSheetBehavior.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The peek height is set on show because the view has been laid out by then; read
                // earlier, getHeight would be 0. Peeking at the full height opens the sheet with
                // all its content visible.
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        mBottomSheetDialog.show();
        // Called after show, but it still applies to every later touch, so only the close button,
        // the end of playback or the back key close the sheet.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        // A back-key cancel also ends in dismiss, so this listener runs on every way the sheet
        // closes.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mBottomSheetDialog = null;
                audioPlayerView.destroy();
            }
        });

    }

    /**
     * Builds the flag-report sheet with the same inflate, peek-height and dismiss steps as the
     * audio sheet, sharing the mBehavior field with it; the close icon dismisses it.
     */
    private void showReportBottomSheetDialog() {

        reportBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        @SuppressLint("InflateParams") final View view = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.flagreport_bottom_sheet,
                (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);

        ImageView img_cancel = view.findViewById(R.id.img_close);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportBottomSheetDialog.dismiss();
            }
        });

        LinearLayout ll_Submit = view.findViewById(R.id.ll_Submit);
        ll_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        reportBottomSheetDialog.setContentView(view);
        // Overwrites the behavior saved by the audio sheet; only one sheet reads it at a time,
        // when it is shown.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        reportBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        reportBottomSheetDialog.show();
        reportBottomSheetDialog.setCanceledOnTouchOutside(false);
        reportBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                reportBottomSheetDialog = null;
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the list passed to the constructor.
        return QAGet_setList.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets their
     * contents.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_Image,img_Audio,img_PDF,img_youtube,img_User,img_gDrive,tv_UserType;
        TextView tv_ProfStudName,tv_PostQueryStatus,tv_Title,tv_CourseSubject,tv_Date,tv_Reply,tv_block;
        ShowMoreTextView tv_Description;
        LinearLayout ll_ViewProfile;
        View view_line;
        ImageView img_report;


        public MyViewHolder(View itemView) {
            super(itemView);

            img_Image = (ImageView)itemView.findViewById(R.id.img_Image);
            img_Audio = (ImageView)itemView.findViewById(R.id.img_Audio);
            img_PDF = (ImageView)itemView.findViewById(R.id.img_PDF);
            img_youtube = (ImageView)itemView.findViewById(R.id.img_youtube);
            img_User = (ImageView) itemView.findViewById(R.id.img_User);
            // tv_UserType is an ImageView despite its prefix; bind sets only its background
            // drawable.
            img_gDrive = itemView.findViewById(R.id.img_gDrive);
            tv_ProfStudName = (TextView) itemView.findViewById(R.id.tv_ProfStudName);
            tv_PostQueryStatus = (TextView) itemView.findViewById(R.id.tv_PostQueryStatus);
            // Hidden once at creation; bind never changes it, so it stays hidden on every row.
            tv_PostQueryStatus.setVisibility(View.GONE);
            tv_Title = (TextView) itemView.findViewById(R.id.tv_Title);
            tv_UserType = (ImageView) itemView.findViewById(R.id.tv_UserType);
            tv_CourseSubject = (TextView) itemView.findViewById(R.id.tv_CourseSubject);
            tv_Date = (TextView) itemView.findViewById(R.id.tv_Date);
            tv_Description = (ShowMoreTextView) itemView.findViewById(R.id.tv_Description);
            // The id is R.id.tv_Block, with a capital B, unlike the field name.
            tv_block = (TextView) itemView.findViewById(R.id.tv_Block);

            // The font is loaded from assets for every new holder; createFromAsset throws a
            // RuntimeException if that asset path is missing from the app's assets.
            Typeface typeface =Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Regular.ttf");
            // The description shows at most two lines with a dark grey "more" toggle, and "less"
            // collapses it again once expanded.
            tv_Description.setShowingLine(2);
            tv_Description.setTypeface(typeface);
            tv_Description.addShowMoreText("more");
            tv_Description.addShowLessText("less");
            tv_Description.setShowMoreColor(Color.DKGRAY);
            tv_Description.setShowLessTextColor(Color.DKGRAY);


            ll_ViewProfile = (LinearLayout) itemView.findViewById(R.id.ll_ViewProfile);

            tv_Reply = (TextView) itemView.findViewById(R.id.tv_Reply);

            view_line = itemView.findViewById(R.id.view_line);

            img_report = (ImageView) itemView.findViewById(R.id.img_report);



        }



    }
}
