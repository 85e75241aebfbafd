package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.util.Objects;

/**
 * A view binding for the {@code activity_video_player} layout.
 * Replaces the need for findViewById.
 */
public final class ActivityVideoPlayerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final UniversalMediaController mediaController;

    @NonNull
    public final CommonToolbarBinding toolbar;

    @NonNull
    public final FrameLayout videoLayout;

    @NonNull
    public final UniversalVideoView videoView;

    private ActivityVideoPlayerBinding(
        @NonNull LinearLayout rootView,
        @NonNull ProgressBar loading,
        @NonNull UniversalMediaController mediaController,
        @NonNull CommonToolbarBinding toolbar,
        @NonNull FrameLayout videoLayout,
        @NonNull UniversalVideoView videoView
    ) {
        this.rootView = rootView;
        this.loading = loading;
        this.mediaController = mediaController;
        this.toolbar = toolbar;
        this.videoLayout = videoLayout;
        this.videoView = videoView;
    }

    /**
     * Root view of this binding.
     * @return Root view.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new view binding from the given {@code layoutInflater}. This does not attach to 
     * a root view.
     * @param layoutInflater Layout inflater to use for inflation.
     * @return New view binding.
     */
    @NonNull
    public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a new view binding from the given {@code parent}. The inflated view is added to 
     * {@code parent} only when {@code attachToParent} is set.
     * @param layoutInflater Layout inflater to use for inflation.
     * @param parent Parent view to attach inflation to.
     * @param attachToParent Whether to add the inflated view to {@code parent}.
     * @return New view binding.
     */
    @NonNull
    public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                     ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so parent supplies layout params only; the optional add comes after.
        // A null parent with attachToParent true fails on addView.
        final View view = layoutInflater.inflate(R.layout.activity_video_player, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Bind a new view binding to the given {@code view}.
     * @param view View to bind.
     * @return New view binding.
     */
    @NonNull
    public static ActivityVideoPlayerBinding bind(@NonNull View view) {
        int id;

        // Five views are required and checked in this order; binding stops at the first missing id
        // and reports only that one.
        id = R.id.loading;
        ProgressBar loading = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(loading)) {
            throw nullMissingId(view, id);
        }

        id = R.id.media_controller;
        UniversalMediaController mediaController = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(mediaController)) {
            throw nullMissingId(view, id);
        }

        id = R.id.toolbar;
        View toolbar = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(toolbar)) {
            throw nullMissingId(view, id);
        }
        // The toolbar binding is built before the later lookups, so a missing video_layout or
        // videoView is reported only after the toolbar's own views bind.
        final CommonToolbarBinding toolbarBinding = CommonToolbarBinding.bind(toolbar);

        id = R.id.video_layout;
        FrameLayout videoLayout = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(videoLayout)) {
            throw nullMissingId(view, id);
        }

        id = R.id.videoView;
        UniversalVideoView videoView = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(videoView)) {
            throw nullMissingId(view, id);
        }
        // The cast requires a LinearLayout root; another root type throws ClassCastException.
        return new ActivityVideoPlayerBinding((LinearLayout) view, loading, mediaController,
            toolbarBinding, videoLayout, videoView);
    }

    @NonNull
    private static NullPointerException nullMissingId(@NonNull View view, int missingId) {
        final String resourceName;

        // The resource name lookup throws if missingId is not known to the resources.
        resourceName = view.getResources().getResourceName(missingId);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
