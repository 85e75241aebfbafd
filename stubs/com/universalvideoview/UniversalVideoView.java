/*
 * Stand-in for UniversalVideoView (com.universalvideoview), which no registry serves: the platform
 * VideoView, driven by a UniversalMediaController from the same layout.
 */
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {
    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(UniversalMediaController controller) {
        controller.setPlayer(this);
    }
}
