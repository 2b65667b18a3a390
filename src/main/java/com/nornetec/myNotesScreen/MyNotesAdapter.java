/*
 * Binds each note in a list to a RecyclerView row that shows the title, subject, date, a
 * collapsible description and an approval status, plus icons for whichever attachments the note
 * has. Delete and edit taps go back to the hosting screen through OnClickListener, carrying the
 * note id and a type code. Attachment taps open their viewers directly: the image gallery, the
 * document viewer, an ACTION_VIEW intent for the drive link, YoutubeView for the first link, or an
 * audio bottom sheet built by showRemoveNotesBottomSheetDialog. The audio sheet keeps its dialog
 * and behaviour in adapter fields, so only the latest sheet is tracked. It needs the context to be
 * a FragmentActivity.
 */
package com.nornetec.myNotesScreen;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hugomatilla.audioplayerview.AudioPlayerView;
import com.skyhope.showmoretextview.ShowMoreTextView;
import com.nornetec.R;
import com.nornetec.homeScreen.DocViewActivity;
import com.nornetec.homeScreen.ImageFinalZommWithThumb;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyNotesAdapter extends RecyclerView.Adapter<MyNotesAdapter.MyViewHolder>
{
    /**
     * Used for colours and for starting activities. The audio sheet also casts it to
     * FragmentActivity and Activity, so audio only works with an activity context.
     */
    private Context context;
    /**
     * The caller's list is read directly, not copied. Changes the caller makes appear only after
     * the adapter is notified.
     */
    private final List<MyNoteListGet_Set.MyNoteData.Data> myNotesGet_setList;
    /**
     * Behaviour of the current audio sheet. It is taken from the content view's parent and used to
     * set the peek height when the sheet shows.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * The current audio sheet. It is set to null again when that sheet is dismissed.
     */
    BottomSheetDialog mBottomSheetDialog;

    private OnClickListener onClickListener;

    /**
     * Registers the receiver of delete and edit taps. With no receiver set, those taps do nothing.
     */
    public void setOnItemClickListener(OnClickListener onitemclick)
    {
        this.onClickListener = onitemclick;
    }

    public interface OnClickListener
    {
        /**
         * type is 0 for delete and 1 for edit. For example, tapping edit on a note whose getId
         * returns "7" calls onClick("7", 1).
         */
        void onClick(String id, int type);
    }

    public MyNotesAdapter(Context context, List<MyNoteListGet_Set.MyNoteData.Data> myNotesGet_setList)
    {
        this.context = context;
        this.myNotesGet_setList = myNotesGet_setList;
    }

    @NonNull
    @Override
    public MyNotesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_note_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyNotesAdapter.MyViewHolder holder, int position)
    {
        MyNoteListGet_Set.MyNoteData.Data myNotesGet_set = myNotesGet_setList.get(position);

        holder.tv_Title.setText(myNotesGet_set.getTitle());
        holder.tv_CourseSubject.setText(myNotesGet_set.getSubjectdata().getTitle());
        holder.tv_Date.setText(myNotesGet_set.getDate());
        holder.tv_Description.setText(myNotesGet_set.getDescription());

        // Approve code 1 shows Approved in green and 2 shows Rejected in red. Codes 0, 4 and every
        // other value show Pending in purple_500. Each branch sets both the text and the colour,
        // so a recycled row never keeps an earlier row's status.
        if(myNotesGet_set.getApprove() == 0)
        {
            holder.tv_Status.setText("Pending");
            holder.tv_Status.setTextColor(context.getResources().getColor(R.color.purple_500));
        }
        else if(myNotesGet_set.getApprove() == 1)
        {
            holder.tv_Status.setText("Approved");
            holder.tv_Status.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if(myNotesGet_set.getApprove() == 2)
        {
            holder.tv_Status.setText("Rejected");
            holder.tv_Status.setTextColor(context.getResources().getColor(R.color.red));
        }
        else if(myNotesGet_set.getApprove() == 4)
        {
            holder.tv_Status.setText("Pending");
            holder.tv_Status.setTextColor(context.getResources().getColor(R.color.purple_500));
        }
        else
        {
            holder.tv_Status.setText("Pending");
            holder.tv_Status.setTextColor(context.getResources().getColor(R.color.purple_500));
        }

        holder.ll_Delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(onClickListener != null)
                {
                    onClickListener.onClick(myNotesGet_set.getId(),0);
                }
            }
        });

        holder.ll_Edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(onClickListener != null)
                {
                    onClickListener.onClick(myNotesGet_set.getId(),1);
                }
            }
        });

        //-----------------------------------Image---------------------------------------------------

        // Hidden unless one of the attachment icons below shows it.
        holder.view_line.setVisibility(View.GONE);
        // The image icon shows only for a non-null, non-empty list; null and empty both hide it.
        // Each attachment block sets visibility in both cases, because a recycled row would
        // otherwise keep icons from the note it showed before.
        if(myNotesGet_set.getImage_filesdata() != null)
        {
            if(myNotesGet_set.getImage_filesdata().size() > 0)
            {
                holder.img_Image.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.img_Image.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.img_Image.setVisibility(View.GONE);
        }

        //-----------------------------------Drive---------------------------------------------------

        if(myNotesGet_set.getDrive_url() != null)
        {
            // The drive URL is only checked for null, so an empty string still shows the icon.
            holder.img_drive.setVisibility(View.VISIBLE);
            holder.view_line.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img_drive.setVisibility(View.GONE);
        }

        //-----------------------------------Audio---------------------------------------------------

        if(myNotesGet_set.getAudio_filesdata() != null)
        {
            // Audio follows the same rule: the list must be non-null and non-empty.
            if(myNotesGet_set.getAudio_filesdata().size() > 0)
            {
                holder.img_Audio.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.img_Audio.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.img_Audio.setVisibility(View.GONE);
        }

        //-----------------------------------Pdf---------------------------------------------------

        if(myNotesGet_set.getPdf_filesdata() != null)
        {
            if(myNotesGet_set.getPdf_filesdata().size() > 0)
            {
                holder.img_PDF.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.img_PDF.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.img_PDF.setVisibility(View.GONE);
        }

        //-----------------------------------YouTube---------------------------------------------------

        if(myNotesGet_set.getLinkFiles() != null)
        {
            // The YouTube icon depends on the link list, not on whether an id can be extracted
            // from it.
            if(myNotesGet_set.getLinkFiles().size() > 0)
            {
                holder.img_youtube.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.img_youtube.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.img_youtube.setVisibility(View.GONE);
        }

        //-----------------------------------On Click---------------------------------------------------

        holder.img_youtube.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the first link is played. Its path is tried with extractYTId first, and the
                // shorts pattern is tried only if that returns null.
                String video_path = myNotesGet_set.getLinkFiles().get(0).getVideo_path();

                String videoID = extractYTId(video_path);
                if(videoID == null)
                {
                    videoID = getYouTubeId(video_path);
                    if(videoID != null)
                    {
                        videoID = videoID.substring(videoID.lastIndexOf("/") + 1);
                    }

                }

                // If neither pattern matches, videoID stays null, and YoutubeView then loads
                // nothing.
                Intent intent = new Intent(context, YoutubeView.class);
                intent.putExtra("videoID", videoID);
                context.startActivity(intent);
            }
        });

        holder.img_drive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hands the drive URL to whichever app handles ACTION_VIEW for that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( myNotesGet_set.getDrive_url()));
                context.startActivity(browserIntent);

            }
        });

        holder.img_Image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The list is checked again because this listener is attached even when the icon
                // is hidden.
                if(myNotesGet_set.getImage_filesdata() != null)
                {
                    if(myNotesGet_set.getImage_filesdata().size() > 0)
                    {
                        // Both lists get the same file paths in the same order, so the viewer's
                        // thumbnails and full images come from the same files.
                        ArrayList<String> imageListSmall = new ArrayList<>();

                        ArrayList<String> imageListLarge = new ArrayList<>();

                        for (int i = 0; i < myNotesGet_set.getImage_filesdata().size(); i++)
                        {
                            imageListLarge.add(myNotesGet_set.getImage_filesdata().get(i).getFile_path());
                            imageListSmall.add(myNotesGet_set.getImage_filesdata().get(i).getFile_path());
                        }

                        Intent intent = new Intent(context, ImageFinalZommWithThumb.class);
                        // An empty product name is passed along with the two lists.
                        intent.putExtra("productName", "");
                        intent.putStringArrayListExtra("imageListLarge", imageListLarge);
                        intent.putStringArrayListExtra("imageListSmall", imageListSmall);
                        context.startActivity(intent);
                    }
                }
            }
        });

        holder.img_PDF.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(myNotesGet_set.getPdf_filesdata() != null)
                {
                    if(myNotesGet_set.getPdf_filesdata().size() > 0)
                    {
                        // Only the first PDF is opened, and its path is passed as the "url" extra.
                        String file_path = myNotesGet_set.getPdf_filesdata().get(0).getFile_path();

                        Intent intent = new Intent(context, DocViewActivity.class);
                        intent.putExtra("url", file_path);
                        context.startActivity(intent);
                    }
                }
            }
        });

        holder.img_Audio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(myNotesGet_set.getAudio_filesdata() != null)
                {
                    if(myNotesGet_set.getAudio_filesdata().size() > 0)
                    {
                        // The path is also stored in the adapter-wide audio_url field. That field
                        // therefore holds the last audio tapped in any row.
                        audio_url = myNotesGet_set.getAudio_filesdata().get(0).getFile_path();
                        showRemoveNotesBottomSheetDialog(audio_url);
                    }
                }
            }
        });
    }

    /**
     * Shared by all rows and overwritten on each audio tap.
     */
    String audio_url = "";

    //--------------------------------------------Open Audio--------------------------------------------------------------

    private void showRemoveNotesBottomSheetDialog(String url)
    {
        // Each call builds a new dialog and replaces the field's previous value.
        mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));

        // The decor root is passed only so layout params can be resolved. attach is false because
        // setContentView adds the view later. Both casts throw if the context is not a
        // FragmentActivity.
        @SuppressLint("InflateParams")
        View view = ((FragmentActivity) context).getLayoutInflater().inflate(com.nornetec.R.layout.activity_audio, (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);

        AudioPlayerView audioPlayerView = (AudioPlayerView)view.findViewById(R.id.play);
        SpinKitView spinKitView = (SpinKitView) view.findViewById(R.id.spin_kit);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);

        img_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The close button both dismisses the sheet and releases the player.
                mBottomSheetDialog.dismiss();
                audioPlayerView.destroy();
            }
        });
        Log.e("url",url);
        // The stream is loaded from this URL, and AudioPlayerView handles playback.
        audioPlayerView.withUrl(url);
        audioPlayerView.setOnAudioPlayerViewListener(new AudioPlayerView.OnAudioPlayerViewListener()
        {
            @Override
            public void onAudioFinished() {

                // When playback ends the sheet closes itself, which also runs the dismiss listener
                // below.
                mBottomSheetDialog.dismiss();
            }

            @Override
            public void onAudioReady() {
            }

            @Override
            public void onAudioPreparing()
            {
            }
        });

        mBottomSheetDialog.setContentView(view);
        // This must come after setContentView: only once the dialog holds the view is its parent
        // the sheet container that BottomSheetBehavior attaches to.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());

        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // The peek height is set on show because the view has a measured height by then.
                // The sheet therefore opens at its full content height instead of partly
                // collapsed.
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        mBottomSheetDialog.show();
        // Taps outside the sheet do not close it.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);

        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Whichever way the sheet closes, the field is cleared and the player is
                // destroyed.
                mBottomSheetDialog = null;
                audioPlayerView.destroy();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return myNotesGet_setList.size();
    }

    /**
     * Looks up each row's views once, so binding only has to fill in data.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView img_Image,img_Audio,img_PDF,img_youtube,img_drive;
        TextView tv_Title,tv_CourseSubject, tv_Date , tv_Status;
        ShowMoreTextView tv_Description;
        LinearLayout ll_ViewProfile,ll_Edit,ll_Delete;
        View view_line;

        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            img_Image = itemView.findViewById(R.id.img_Image);
            img_Audio = itemView.findViewById(R.id.img_Audio);
            img_PDF = itemView.findViewById(R.id.img_PDF);
            img_youtube = itemView.findViewById(R.id.img_youtube);
            img_drive = itemView.findViewById(R.id.img_drive);

            tv_Title = itemView.findViewById(R.id.tv_Title);
            tv_CourseSubject = itemView.findViewById(R.id.tv_CourseSubject);
            tv_Date = itemView.findViewById(R.id.tv_Date);
            tv_Status = itemView.findViewById(R.id.tv_Status);

            tv_Description = itemView.findViewById(R.id.tv_Description);
            // The font is loaded from the assets for every new holder.
            Typeface myFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Roboto-Regular.ttf");

            // The description collapses to two lines, with dark grey "more" and "less" toggles.
            tv_Description.setShowingLine(2);
            tv_Description.setTypeface(myFont);
            tv_Description.addShowMoreText("more");
            tv_Description.addShowLessText("less");
            tv_Description.setShowMoreColor(Color.DKGRAY);
            tv_Description.setShowLessTextColor(Color.DKGRAY);

            ll_ViewProfile = itemView.findViewById(R.id.ll_ViewProfile);
            ll_Edit = itemView.findViewById(R.id.ll_Edit);
            ll_Delete = itemView.findViewById(R.id.ll_Delete);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }

    public static String extractYTId(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile(
                "^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&?]*).*$",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.matches()) {
            vId = matcher.group(1);
        }
        return vId;
    }

    /**
     * Finds a shorts URL anywhere in the text and returns the whole match, not just the id,
     * stopping at ? or /. Unlike extractYTId, the match is case-sensitive.
     */
    public static String getYouTubeId (String youTubeUrl)
    {
        String pattern = "https?://(www\\.)?youtube\\.com/shorts/[^?/]+";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        if(matcher.find())
        {
            return matcher.group();
        }
        else
        {
            return null;
        }
    }

}
