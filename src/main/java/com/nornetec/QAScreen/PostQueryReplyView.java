/*
 * Shows a reply to a posted query: a title, a description and icons for any attached images,
 * audio, PDF, YouTube video or drive link, all read from the launching Intent. onCreate sets the
 * layout, then init finds the views, reads the extras and shows only the icons whose attachment is
 * non-empty. After that, onClick wires each icon to its viewer, and audio plays in a bottom sheet
 * built by showRemoveNotesBottomSheetDialog. The click handlers read the paths and lists that init
 * stored in fields. The sheet field is set while a sheet is open and cleared on dismiss, which
 * onDestroy relies on.
 */
package com.nornetec.QAScreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hugomatilla.audioplayerview.AudioPlayerView;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.DocViewActivity;
import com.nornetec.homeScreen.ImageFinalZommWithThumb;
import com.nornetec.myNotesScreen.YoutubeView;

import java.util.ArrayList;
import java.util.Objects;

public class PostQueryReplyView extends AppCompatActivity {
    private ImageView img_1, img_Image, img_Audio, img_PDF, img_youtube, img_drive;
    private TextView tv_toolbar_title, tv_Title, tv_ReplyPostQuery, tv_uploadeddoc;
    Context context;
    private LinearLayout ll_1;
    /**
     * These empty defaults are replaced in init by whatever the Intent extras hold.
     */
    String drivePath = "", youtubePath = "", pdfPath = "", audioPath = "", title = "", desc = "";
    /**
     * Both lists are replaced by the Intent's lists in init and then passed together to the image
     * viewer.
     */
    public ArrayList<String> ArrImgListSmall = new ArrayList<>();
    public ArrayList<String> ArrImgListLarge = new ArrayList<>();
    /**
     * Taken from each new sheet's container and used only by that sheet's show listener to set its
     * peek height.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Non-null only while an audio sheet is open, because the dismiss listener sets it back to
     * null.
     */
    BottomSheetDialog mBottomSheetDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_query_reply_view);
        context = PostQueryReplyView.this;
        // init must run before onClick, because onClick attaches listeners to the views that init
        // looks up.
        init();
        onClick();
    }


    private void init() {
        ll_1 = findViewById(R.id.ll_1);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("View Reply");
        img_1 = findViewById(R.id.img_1);
        img_1.setBackgroundResource(R.drawable.arrow_left);
        tv_Title = findViewById(R.id.tv_Title);
        tv_ReplyPostQuery = findViewById(R.id.tv_ReplyPostQuery);

        img_Image = findViewById(R.id.img_Image);
        img_Audio = findViewById(R.id.img_Audio);
        img_PDF = findViewById(R.id.img_PDF);
        img_youtube = findViewById(R.id.img_youtube);
        img_drive = findViewById(R.id.img_drive);
        tv_uploadeddoc = findViewById(R.id.tv_uploadeddoc);
        Intent intent = getIntent();
        title = intent.getStringExtra(Utils.queryReplayTitle);
        desc = intent.getStringExtra(Utils.queryReplayDesc);
        drivePath = intent.getStringExtra(Utils.drivePath);
        pdfPath = intent.getStringExtra(Utils.pdfPath);
        audioPath = intent.getStringExtra(Utils.audioPath);
        youtubePath = intent.getStringExtra(Utils.youtubePath);
        // The large list is later asked for its size to decide whether the image icon shows.
        ArrImgListSmall = intent.getStringArrayListExtra(Utils.querySmallImage);
        ArrImgListLarge = intent.getStringArrayListExtra(Utils.queryLargeImage);
        tv_ReplyPostQuery
                .setText(desc);
        tv_Title
                .setText(title);


        // Each check pairs one icon with the shared caption. Comparing with "" using
        // equalsIgnoreCase is the same as an equality test, since the empty string has no letters.
        if (audioPath.equalsIgnoreCase("")) {
            img_Audio.setVisibility(View.GONE);
            tv_uploadeddoc.setVisibility(View.GONE);
        } else {
            img_Audio.setVisibility(View.VISIBLE);
            tv_uploadeddoc.setVisibility(View.VISIBLE);
        }
        if (pdfPath.equalsIgnoreCase("")) {
            img_PDF.setVisibility(View.GONE);
            tv_uploadeddoc.setVisibility(View.GONE);
        } else {
            img_PDF.setVisibility(View.VISIBLE);
            tv_uploadeddoc.setVisibility(View.VISIBLE);
        }
        if (youtubePath.equalsIgnoreCase("")) {
            img_youtube.setVisibility(View.GONE);
            tv_uploadeddoc.setVisibility(View.GONE);
        } else {
            img_youtube.setVisibility(View.VISIBLE);
            tv_uploadeddoc.setVisibility(View.VISIBLE);
        }
        if (drivePath.equals("")) {
            img_drive.setVisibility(View.GONE);
            tv_uploadeddoc.setVisibility(View.GONE);
        } else {
            img_drive.setVisibility(View.VISIBLE);
            tv_uploadeddoc.setVisibility(View.VISIBLE);
        }
        // Only the large list decides the image icon; the small list is not checked here.
        if (ArrImgListLarge.size() == 0) {
            img_Image.setVisibility(View.GONE);
            tv_uploadeddoc.setVisibility(View.GONE);
        } else {
            img_Image.setVisibility(View.VISIBLE);
            tv_uploadeddoc.setVisibility(View.VISIBLE);
        }
        // Each check above sets the caption for its own kind only; it shows when any icon shows.
        tv_uploadeddoc.setVisibility(audioPath.isEmpty() && pdfPath.isEmpty() && youtubePath.isEmpty() && drivePath.isEmpty() && ArrImgListLarge.isEmpty() ? View.GONE : View.VISIBLE);

    }

    private void onClick() {
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's arrow container acts as the back button.
                onBackPressed();
            }
        });
        img_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent previewImg = new Intent(context, ImageFinalZommWithThumb.class);
                // The image viewer gets an empty product name plus both image lists under these
                // keys.
                previewImg.putExtra("productName", "");
                previewImg.putStringArrayListExtra("imageListLarge", ArrImgListLarge);
                previewImg.putStringArrayListExtra("imageListSmall", ArrImgListSmall);
                context.startActivity(previewImg);
            }
        });

        img_drive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drive path is parsed as a URI and handed to any app that handles
                // ACTION_VIEW, such as a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(drivePath));
                context.startActivity(browserIntent);
            }
        });

        img_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent youtube = new Intent(context, YoutubeView.class);
                // Only the ID that Utils.extractYTId pulls from the stored path is passed, not the
                // full path.
                youtube.putExtra("videoID", Utils.extractYTId(youtubePath));
                context.startActivity(youtube);
            }
        });

        img_PDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pdf = new Intent(context, DocViewActivity.class);
                // The PDF path goes to the document viewer under the "url" key.
                pdf.putExtra("url", pdfPath);
                context.startActivity(pdf);
            }
        });

        img_Audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the audio sheet for the path read in init.
                showRemoveNotesBottomSheetDialog(audioPath);


            }
        });
    }

    /**
     * Builds a fresh sheet on each call, loads the URL into an AudioPlayerView, and closes the
     * sheet from the close icon or when playback finishes. Every dismissal runs the dismiss
     * listener, which clears the field and destroys the player.
     */
    private void showRemoveNotesBottomSheetDialog(String url) {

        mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        // The decor root is passed only so the inflated layout gets layout params. attachToRoot is
        // false because setContentView attaches the view to the sheet.
        final View view = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.activity_audio, (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView(), false);
        AudioPlayerView audioPlayerView = view.findViewById(R.id.play);
        SpinKitView spinKitView = view.findViewById(R.id.spin_kit);
        ImageView img_close = view.findViewById(R.id.img_close);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                audioPlayerView.destroy();

            }
        });
        Log.e("url", url);
        // The player receives the URL here, before its listener is set and before the sheet is
        // shown.
        audioPlayerView.withUrl(url);


        audioPlayerView.setOnAudioPlayerViewListener(new AudioPlayerView.OnAudioPlayerViewListener() {
            @Override
            public void onAudioReady() {

            }

            @Override
            public void onAudioPreparing() {


            }

            @Override
            public void onAudioFinished() {
                // Finishing playback closes the sheet, and the dismiss listener then destroys the
                // player.
                mBottomSheetDialog.dismiss();


            }
        });
        mBottomSheetDialog.setContentView(view);
        // view.getParent() is the sheet's container only after setContentView, so this must follow
        // that call.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The peek height is set when the sheet shows, once the view has a measured
                // height, so the sheet opens at the content's full height.
                mBehavior.setPeekHeight(view.getHeight());
            }
        });
        mBottomSheetDialog.show();
        // Touches outside the sheet do not close it; the close icon and the end of playback do.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field means onDestroy skips a sheet that has already been
                // dismissed.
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

}
