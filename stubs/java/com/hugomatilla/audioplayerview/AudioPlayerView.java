/*
 * Stand-in for com.hugomatilla.audioplayerview.AudioPlayerView (AudioPlayerView 1.0.0 was only on
 * jcenter and is not served now). A TextView showing a play/pause sign: withUrl(url) sets the
 * audio, a tap prepares it with MediaPlayer and plays it (tap again: pause/resume), and the
 * listener hears onAudioPreparing, onAudioReady (playing) and onAudioFinished (played to the end).
 * destroy() releases the player. Only the members the app calls.
 */
package com.hugomatilla.audioplayerview;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AudioPlayerView extends TextView {

    public interface OnAudioPlayerViewListener {
        void onAudioPreparing();

        void onAudioReady();

        void onAudioFinished();
    }

    private static final String PLAY = "\u25B6";
    private static final String PAUSE = "\u275A\u275A";
    private static final String PREPARING = "\u2026";

    private String url;
    private MediaPlayer player;
    private boolean prepared;
    private OnAudioPlayerViewListener listener;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        showState(PLAY, "Play");
        setOnClickListener(v -> toggleAudio());
    }

    public void withUrl(String url) {
        this.url = url;
    }

    public void setOnAudioPlayerViewListener(OnAudioPlayerViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        release();
        showState(PLAY, "Play");
    }

    private void toggleAudio() {
        if (player == null) {
            prepareAndPlay();
        } else if (prepared && player.isPlaying()) {
            player.pause();
            showState(PLAY, "Play");
        } else if (prepared) {
            player.start();
            showState(PAUSE, "Pause");
        }
    }

    private void prepareAndPlay() {
        if (url == null) {
            return;
        }
        player = new MediaPlayer();
        prepared = false;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            showState(PAUSE, "Pause");
            if (listener != null) listener.onAudioReady();
        });
        player.setOnCompletionListener(mp -> {
            release();
            showState(PLAY, "Play");
            if (listener != null) listener.onAudioFinished();
        });
        // Returning true marks the error as handled, so MediaPlayer does not then call the
        // completion listener. The view only resets to Play, and the listener hears neither
        // onAudioReady nor onAudioFinished.
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e("AudioPlayerView", "playback error " + what + "/" + extra + " for " + url);
            release();
            showState(PLAY, "Play");
            return true;
        });
        try {
            player.setDataSource(url);
            showState(PREPARING, "Loading");
            if (listener != null) listener.onAudioPreparing();
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("AudioPlayerView", "can't play " + url, e);
            release();
            showState(PLAY, "Play");
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void showState(String sign, String description) {
        setText(sign);
        setContentDescription(description);
    }
}
