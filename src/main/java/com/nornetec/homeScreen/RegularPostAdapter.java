/*
 * Binds each post in a list to a row showing the author's avatar and role badge, title, subject,
 * date, description and one icon per kind of attachment. Which description view shows, and what an
 * attachment tap does, depends on the signed-in role from Utils.getUserRoleName and on the
 * subject's is_purchased flag. A student with a purchase opens the content in-app or in a browser,
 * and a student without one gets a toast. Non-student taps mostly go to the NoteListener, but the
 * image icon branches on the PROFESSOR role instead. The audio icon opens a bottom sheet player,
 * held in a field until it is dismissed, and profile and report taps go to FlagClick.
 */
package com.nornetec.homeScreen;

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

import com.abdulhakeem.seemoretextview.SeeMoreTextView;
import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hugomatilla.audioplayerview.AudioPlayerView;
import com.skyhope.showmoretextview.ShowMoreTextView;
import com.nornetec.R;
import com.nornetec.Utils.FlagClick;
import com.nornetec.Utils.Utils;
import com.nornetec.listner.NoteListener;
import com.nornetec.myNotesScreen.YoutubeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the list passed to the constructor and reads it on every bind and count, so the owner must
 * call the notify methods after changing that list.
 */
public class RegularPostAdapter extends RecyclerView.Adapter<RegularPostAdapter.MyViewHolder> {

    /**
     * Behavior of the current audio sheet; the show listener uses it to set the peek height.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * mBottomSheetDialog holds the open audio player sheet and is set back to null when that sheet
     * is dismissed.
     */
    BottomSheetDialog mBottomSheetDialog,reportBottomSheetDialog;

    private Context context;
    private final List<RegularPostGet_Set.RegularPostData.Data> regularPostGet_setList;
    NoteListener noteListener;
    /**
     * URL of the last audio file opened from any row; all rows share it and each audio tap
     * overwrites it.
     */
    String audio_url = "";
    /**
     * Receives profile taps with true and report taps with false, each with the row position.
     */
    FlagClick click;
    /**
     * context serves Glide, intents, toasts and role lookups; the audio sheet casts it to
     * FragmentActivity, so it must be one for that sheet to open.
     */
    public RegularPostAdapter(Context context, List<RegularPostGet_Set.RegularPostData.Data> regularPostGet_setList, FlagClick click, NoteListener noteListener) {
        this.context = context;
        this.regularPostGet_setList = regularPostGet_setList;
        this.noteListener = noteListener;
        this.click = click;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.regular_post_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Every listener below captures this item and holder. The profile and report taps pass the
        // bind-time position, while the doc and image callbacks read getAdapterPosition at tap
        // time.
        final RegularPostGet_Set.RegularPostData.Data regularPostGet_set = regularPostGet_setList.get(position);
        // A null or empty path shows the grey user icon, so a recycled row never keeps the
        // previous post's photo.
        if (regularPostGet_set.getUserdata().getFull_image_path() != null && !regularPostGet_set.getUserdata().getFull_image_path().equalsIgnoreCase("")) {
            Glide.with(context).load(regularPostGet_set.getUserdata().getFull_image_path()).into(holder.img_User);
        } else {
            Glide.with(context).load(R.drawable.ic_user_grey).into(holder.img_User);
        }

        // Each attachment icon shows only for a non-null, non-empty list. A post with two links
        // still shows one icon, and a tap uses only the first link.
        if (regularPostGet_set.getLinkFiles() != null) {
            if (regularPostGet_set.getLinkFiles().size() > 0) {
                holder.img_youtube.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            } else {
                holder.img_youtube.setVisibility(View.GONE);
            }
        } else {
            holder.img_youtube.setVisibility(View.GONE);
        }

        holder.tv_Title.setText(regularPostGet_set.getTitle());
        // The role is lowercased and matched by substring, so "Professor" or "assistant_professor"
        // both pick the professor badge; a role matching neither word leaves the background
        // unchanged.
        if (regularPostGet_set.getUserdata().getRole().toLowerCase().contains("professor")) {
            holder.tv_UserType.setBackground(context.getDrawable(R.drawable.professor));
        } else if (regularPostGet_set.getUserdata().getRole().toLowerCase().contains("student")) {
            holder.tv_UserType.setBackground(context.getDrawable(R.drawable.student));
        }
        holder.tv_CourseSubject.setText(regularPostGet_set.getSubjectdata().getTitle());
        holder.tv_Date.setText(regularPostGet_set.getDate());
        holder.tv_Description.setText(regularPostGet_set.getDescription());

        // Both description views get the same text; the role and purchase branch below decides
        // which one the user sees.
        holder.tv_Description_Free.setContent(regularPostGet_set.getDescription());

          // A student with the subject purchased sees the llPaid block instead of the free text. A
          // student without it sees the free text, capped at 100 characters by the holder setup.
          // Any other role has the ShowMoreTextView hidden.
          if (Utils.getUserRoleName(context).equals("STUDENT")) {

            if (regularPostGet_set.getSubjectdata().getIs_purchased()==1) {
                holder.tv_Description_Free.setVisibility(View.GONE);
                holder.llPaid.setVisibility(View.VISIBLE);
            }else{
                holder.tv_Description_Free.setVisibility(View.VISIBLE);
                holder.llPaid.setVisibility(View.GONE);
            }
        } else {
              holder.tv_Description.setVisibility(View.GONE);
        }
        // Shown for every role on each bind.
        holder.llHideProfessor.setVisibility(View.VISIBLE);
        // A null or empty URL hides the drive icon; an empty one has nothing to open.
        if (regularPostGet_set.getDrive_url() != null && !regularPostGet_set.getDrive_url().isEmpty()) {
            holder.img_gdrive.setVisibility(View.VISIBLE);
            holder.view_line.setVisibility(View.VISIBLE);
        } else {
            holder.img_gdrive.setVisibility(View.GONE);
        }


        // A student needs a purchase to play. The first link's path is reduced to a video ID by
        // Utils.extractYTId, and YoutubeView is started with it. Other roles get the raw path with
        // Utils.youtubeType through onDocClick.
        holder.img_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.getUserRoleName(context).equals("STUDENT")) {

                    if (regularPostGet_set.getSubjectdata().getIs_purchased()== 1) {

                        String video_path = regularPostGet_set.getLinkFiles().get(0).getVideo_path();
                        Intent intent = new Intent(context, YoutubeView.class);
                        intent.putExtra("videoID", Utils.extractYTId(video_path));
                        context.startActivity(intent);

                    } else {
                        Toast.makeText(context, "You Need Subscription", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    noteListener.onDocClick(holder.getAdapterPosition(), Utils.youtubeType,regularPostGet_set.getLinkFiles().get(0).getVideo_path());

                }
            }
        });

        // A purchased student opens the drive URL with ACTION_VIEW, which leaves the choice of app
        // to the system; other roles pass the URL with Utils.driveType.
        holder.img_gdrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getUserRoleName(context).equals("STUDENT")) {

                    if (regularPostGet_set.getSubjectdata().getIs_purchased()== 1) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(regularPostGet_set.getDrive_url()));
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "You Need Subscription", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    noteListener.onDocClick(holder.getAdapterPosition(),Utils.driveType,regularPostGet_set.getDrive_url());

                }
            }
        });
        // Sends the bind-time position with true; the report icon sends the same position with
        // false, so FlagClick tells the two taps apart by the flag.
        holder.ll_ViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.deleteOnclick(position, true);

            }
        });
        if (regularPostGet_set.getImage_filesdata() != null) {
            if (regularPostGet_set.getImage_filesdata().size() > 0) {
                holder.img_Image.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            } else {
                holder.img_Image.setVisibility(View.GONE);
            }
        } else {
            holder.img_Image.setVisibility(View.GONE);
        }

        if (regularPostGet_set.getAudio_filesdata() != null) {
            if (regularPostGet_set.getAudio_filesdata().size() > 0) {
                holder.img_Audio.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            } else {
                holder.img_Audio.setVisibility(View.GONE);
            }
        } else {
            holder.img_Audio.setVisibility(View.GONE);
        }

        if (regularPostGet_set.getPdf_filesdata() != null) {
            if (regularPostGet_set.getPdf_filesdata().size() > 0) {
                holder.img_PDF.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            } else {
                holder.img_PDF.setVisibility(View.GONE);
            }
        } else {
            holder.img_PDF.setVisibility(View.GONE);

        }
        // This branch tests for PROFESSOR rather than STUDENT, so every non-professor role goes
        // through the purchase check. A professor gets the lists even when the post has no images,
        // in which case both are empty.
        holder.img_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.getUserRoleName(context).equals("PROFESSOR")) {
                    // Both lists receive the same file paths in the same order, one entry per
                    // image.
                    ArrayList<String> imageListSmall = new ArrayList<>();
                    ArrayList<String> imageListLarge = new ArrayList<>();
                    if (regularPostGet_set.getImage_filesdata() != null) {
                        if (regularPostGet_set.getImage_filesdata().size() > 0) {
                            for (int i=0;i<regularPostGet_set.getImage_filesdata().size();i++){
                                imageListLarge.add(regularPostGet_set.getImage_filesdata().get(i).getFile_path());
                                imageListSmall.add(regularPostGet_set.getImage_filesdata().get(i).getFile_path());
                            }
                        }
                    }
                    noteListener.onImageClick(holder.getAdapterPosition(),imageListLarge,imageListSmall);

                } else {
                    if (regularPostGet_set.getSubjectdata().getIs_purchased() == 1) {
                        if (regularPostGet_set.getImage_filesdata() != null) {
                            if (regularPostGet_set.getImage_filesdata().size() > 0) {
                                ArrayList<String> imageListSmall = new ArrayList<>();
                                ArrayList<String> imageListLarge = new ArrayList<>();
                                for (int i = 0; i < regularPostGet_set.getImage_filesdata().size(); i++) {
                                    imageListLarge.add(regularPostGet_set.getImage_filesdata().get(i).getFile_path());
                                    imageListSmall.add(regularPostGet_set.getImage_filesdata().get(i).getFile_path());
                                }
                                // For a post with three images, the viewer receives two lists
                                // holding the same three paths.
                                Intent intent = new Intent(context, ImageFinalZommWithThumb.class);
                                intent.putExtra("productName", "");
                                intent.putStringArrayListExtra("imageListLarge", imageListLarge);
                                intent.putStringArrayListExtra("imageListSmall", imageListSmall);
                                context.startActivity(intent);

                            }
                        }
                    } else {
                        Toast.makeText(context, "You Need Subscription", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Only the first PDF opens. A purchased student views it in DocViewActivity under the
        // "url" extra, and other roles pass it with Utils.pdfType.
        holder.img_PDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getUserRoleName(context).equals("STUDENT")) {

                    if (regularPostGet_set.getSubjectdata().getIs_purchased() == 1) {
                        if (regularPostGet_set.getPdf_filesdata() != null) {
                            if (regularPostGet_set.getPdf_filesdata().size() > 0) {
                                String docUrl = regularPostGet_set.getPdf_filesdata().get(0).getFile_path();

                                Intent intent = new Intent(context, DocViewActivity.class);
                                intent.putExtra("url", docUrl);
                                context.startActivity(intent);


                            }
                        }
                    } else {
                        Toast.makeText(context, "You Need Subscription", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    noteListener.onDocClick(holder.getAdapterPosition(),Utils.pdfType,regularPostGet_set.getPdf_filesdata().get(0).getFile_path());
                }
            }
        });
        // A purchased student plays the first audio file in a bottom sheet, and the URL is stored
        // in audio_url before the sheet opens.
        holder.img_Audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getUserRoleName(context).equals("STUDENT")) {

                    if (regularPostGet_set.getSubjectdata().getIs_purchased() == 1) {
                        if (regularPostGet_set.getAudio_filesdata() != null) {
                            if (regularPostGet_set.getAudio_filesdata().size() > 0) {
                                audio_url = regularPostGet_set.getAudio_filesdata().get(0).getFile_path();
                                showRemoveNotesBottomSheetDialog(audio_url);
                            }
                        }
                    } else {
                        Toast.makeText(context, "You Need Subscription", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    noteListener.onDocClick(holder.getAdapterPosition(),Utils.audioType,regularPostGet_set.getAudio_filesdata().get(0).getFile_path());

                }
            }
        });

        // Reports go through the same FlagClick callback as profile taps, told apart by the false
        // flag.
        holder.img_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.deleteOnclick(position, false);
            }
        });
    }


    /**
     * Builds a new sheet on each call and replaces the field, so only the latest sheet is
     * reachable through mBottomSheetDialog. Casting context to FragmentActivity and Activity
     * throws ClassCastException for any other kind of context.
     */
    private void showRemoveNotesBottomSheetDialog(String url) {
        mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        // The decor view is passed only so the root's layout params resolve. With attachToRoot
        // false, setContentView places the view below.
        View view = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.activity_audio, (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);
        AudioPlayerView audioPlayerView = view.findViewById(R.id.play);
        SpinKitView spinKitView = view.findViewById(R.id.spin_kit);
        ImageView img_close = view.findViewById(R.id.img_close);

        // Closing dismisses the sheet and destroys the player; the dismiss listener then calls
        // destroy a second time.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                audioPlayerView.destroy();

            }
        });
        Log.e("url", url);
        // Loading starts here, before the sheet is shown.
        audioPlayerView.withUrl(url);

        audioPlayerView.setOnAudioPlayerViewListener(new AudioPlayerView.OnAudioPlayerViewListener() {
            @Override
            public void onAudioReady() {

            }

            // Playback finishing closes the sheet, which runs the dismiss listener and releases
            // the player.
            @Override
            public void onAudioFinished() {
                mBottomSheetDialog.dismiss();
            }

            @Override
            public void onAudioPreparing() {

            }
        });
        mBottomSheetDialog.setContentView(view);
        // The content view gets its parent only from setContentView, so this lookup must come
        // after that call.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Setting the peek height to the content height shows the whole player. The height
                // is read in onShow, after layout, because the view has no height while the sheet
                // is being built.
                mBehavior.setPeekHeight(view.getHeight());
            }
        });


        mBottomSheetDialog.show();
        // Outside taps no longer dismiss the sheet, but the close icon and the end of playback
        // still do.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any dismissal runs this listener, so the player is destroyed and the field
                // cleared however the sheet closes.
                mBottomSheetDialog = null;
                audioPlayerView.destroy();
            }
        });
    }

    @Override
    public int getItemCount() {
        return regularPostGet_setList.size();
    }

    /**
     * Looks up each row view once per inflated row and configures both expandable text views, so a
     * bind only has to set content and visibility.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_Image, img_Audio, img_PDF, img_youtube, img_gdrive, img_User, tv_UserType,img_report;
        TextView tv_Title;
        SeeMoreTextView tv_Description_Free;
        LinearLayout llPaid,llHideProfessor;
        TextView tv_CourseSubject, tv_Date;
        ShowMoreTextView tv_Description;
        LinearLayout ll_ViewProfile;
        View view_line;

        public MyViewHolder(final View view) {
            super(view);
            img_Image = (ImageView) view.findViewById(R.id.img_Image);
            img_Audio = (ImageView) view.findViewById(R.id.img_Audio);
            img_PDF = (ImageView) view.findViewById(R.id.img_PDF);
            img_youtube = (ImageView) view.findViewById(R.id.img_youtube);
            img_gdrive = (ImageView) view.findViewById(R.id.img_gdrive);
            img_User = (ImageView) view.findViewById(R.id.img_user_regular_post);
            tv_Title = (TextView) view.findViewById(R.id.tv_Title);
            tv_Description_Free = (SeeMoreTextView) view.findViewById(R.id.tv_Description_Free);
            // The free text is cut at 100 characters with Readmore and Less links, and calling
            // toggle then expandText(false) leaves it collapsed.
            tv_Description_Free.setTextMaxLength(100);
            tv_Description_Free.toggle();
            tv_Description_Free.expandText(false);
            tv_Description_Free.setSeeMoreText("Readmore", "Less");
            tv_Description_Free.setSeeMoreTextColor(R.color.dark_grey);
            llPaid = (LinearLayout)view.findViewById(R.id.llPaid);
            llHideProfessor = (LinearLayout)view.findViewById(R.id.llHideProfessor);
            tv_UserType = (ImageView) view.findViewById(R.id.tv_UserType);
            tv_CourseSubject = (TextView) view.findViewById(R.id.tv_CourseSubject);
            tv_Date = (TextView) view.findViewById(R.id.tv_Date);
            tv_Description = (ShowMoreTextView) view.findViewById(R.id.tv_Description);
            // The Roboto font is loaded from assets each time a holder is created.
            Typeface face = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Regular.ttf");
            // The paid description shows two lines before its "more" link.
            tv_Description.setShowingLine(2);
            tv_Description.setTypeface(face);
            tv_Description.addShowMoreText("more");
            tv_Description.addShowLessText("less");
            tv_Description.setShowMoreColor(Color.DKGRAY);
            tv_Description.setShowLessTextColor(Color.DKGRAY);
            ll_ViewProfile = (LinearLayout) view.findViewById(R.id.ll_ViewProfile);
            view_line = (View) view.findViewById(R.id.view_line);
            img_report = (ImageView) view.findViewById(R.id.img_report);
        }
    }
}
