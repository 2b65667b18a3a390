/*
 * Plays one YouTube video whose id arrives in the "videoID" extra. onCreate reads the id. init
 * then binds the views and registers a listener that loads and plays the video once the player is
 * ready. onClick wires the back arrow and a fullscreen button. That button switches between a
 * 640-pixel-high portrait layout with the toolbar and a landscape layout that fills the screen,
 * tracked by isPortrait.
 */
package com.nornetec.myNotesScreen;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.nornetec.R;

public class YoutubeView extends AppCompatActivity
{
    RelativeLayout rel_view,toolbar;
    YouTubePlayerView youTubePlayerView;
    String videoId = "";

    private ImageView img_1,ivFullscreen;
    private TextView tv_toolbar_title;

    /**
     * Starts true, so the first fullscreen tap switches to landscape.
     */
    boolean isPortrait = true;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_view);

        // The id may be null when the adapter could not extract one; onReady then skips loading.
        videoId = getIntent().getStringExtra("videoID");
        Log.e("YoutubeVideoID",String.valueOf(videoId));

        // init must run before onClick because the listeners are set on views that init looks up.
        init();
        onClick();
    }

    private void init()
    {
        rel_view = findViewById(R.id.rel_view);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Youtube Video");
        img_1 = (ImageView) findViewById(R.id.img_1);
        ivFullscreen = (ImageView) findViewById(R.id.ivFullscreen);
        img_1.setBackgroundResource(R.drawable.arrow_left);

        youTubePlayerView = findViewById(R.id.youtube_player_view);
        toolbar = findViewById(R.id.tool);

        // The player view observes this activity's lifecycle, so it reacts to its lifecycle
        // events.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener()
        {
            @Override
            public void onReady(YouTubePlayer youTubePlayer)
            {
                // Null and empty ids leave the player idle rather than loading a video.
                if (videoId != null && !videoId.equals(""))
                {
                    // Loads from 0 seconds and starts playing at once.
                    youTubePlayer.loadVideo(videoId, 0);
                    youTubePlayer.play();
                }
            }
        });
    }

    private void onClick()
    {
        img_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        ivFullscreen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isPortrait == false)
                {
                    toolbar.setVisibility(View.VISIBLE);
                    // 640 is a height in pixels, since RelativeLayout.LayoutParams takes pixel
                    // sizes. The container and the player get the same size so the player fills
                    // its parent.
                    rel_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 640));

                    youTubePlayerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 640));

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    isPortrait = true;
                }
                else
                {
                    // Fullscreen hides the toolbar and stretches both views to the parent before
                    // forcing landscape.
                    toolbar.setVisibility(View.GONE);
                    rel_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                    youTubePlayerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    isPortrait = false;
                }
            }
        });

    }
}
