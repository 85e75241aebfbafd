/*
 * Stand-in for UniversalVideoView's controller (com.universalvideoview), which no registry serves:
 * a play/pause button laid out under the video.
 */
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

public class UniversalMediaController extends FrameLayout {
    private final ImageButton mPlayPause;
    private VideoView mPlayer;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayPause = new ImageButton(context);
        mPlayPause.setOnClickListener(v -> {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                update();
            }
        });
        addView(mPlayPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        update();
    }

    void setPlayer(VideoView player) {
        mPlayer = player;
        update();
    }

    /** Shows pause while playing and play otherwise. */
    public void update() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPlayPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
