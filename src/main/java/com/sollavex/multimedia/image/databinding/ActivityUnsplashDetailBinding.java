/*
 * Gives typed access to the views of the activity_unsplash_detail layout so callers avoid repeated
 * lookups. Both inflate methods end in bind. A caller can also pass an already-inflated root
 * straight to bind. bind finds each required child by resource ID and throws a
 * NullPointerException naming the first one that is absent. It wraps the toolbar child in its own
 * CommonToolbarBinding and hands every reference to the private constructor, so a finished
 * instance holds only final, non-null references and does no further lookups.
 */
package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.sollavex.multimedia.image.R;
import com.mikepenz.unsplash.views.views.ObservableScrollView;

import java.util.Objects;

/**
 * A view binding for the {@code activity_unsplash_detail} layout.
 * Replaces the need for findViewById.
 */
public final class ActivityUnsplashDetailBinding implements ViewBinding {
    /**
     * Same object as the container field; both are set from the root view that bind receives.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton activityDetailFab;

    @NonNull
    public final ImageButton activityDetailFabAlbum;

    @NonNull
    public final ImageButton activityDetailFabDownload;

    @NonNull
    public final ImageButton activityDetailFabFavorite;

    @NonNull
    public final ImageButton activityDetailFabShare;

    @NonNull
    public final ImageView activityDetailImage;

    @NonNull
    public final DonutProgress activityDetailProgress;

    @NonNull
    public final TextView activityDetailSubtitle;

    @NonNull
    public final TextView activityDetailTitle;

    @NonNull
    public final FrameLayout activityDetailTitleContainer;

    @NonNull
    public final RelativeLayout activityDetailTitles;

    @NonNull
    public final LinearLayout adLayout;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ObservableScrollView scroll;

    /**
     * Holds a nested binding rather than a View, so the toolbar's own children are reached through
     * this object's fields.
     */
    @NonNull
    public final CommonToolbarBinding toolbar;

    /**
     * Private, so instances come only from bind, which has already checked each child reference
     * for null before calling here.
     */
    private ActivityUnsplashDetailBinding(
        @NonNull RelativeLayout rootView,
        @NonNull ImageButton activityDetailFab,
        @NonNull ImageButton activityDetailFabAlbum,
        @NonNull ImageButton activityDetailFabDownload,
        @NonNull ImageButton activityDetailFabFavorite,
        @NonNull ImageButton activityDetailFabShare,
        @NonNull ImageView activityDetailImage,
        @NonNull DonutProgress activityDetailProgress,
        @NonNull TextView activityDetailSubtitle,
        @NonNull TextView activityDetailTitle,
        @NonNull FrameLayout activityDetailTitleContainer,
        @NonNull RelativeLayout activityDetailTitles,
        @NonNull LinearLayout adLayout,
        @NonNull RelativeLayout container,
        @NonNull ObservableScrollView scroll,
        @NonNull CommonToolbarBinding toolbar
    ) {
        this.rootView = rootView;
        this.activityDetailFab = activityDetailFab;
        this.activityDetailFabAlbum = activityDetailFabAlbum;
        this.activityDetailFabDownload = activityDetailFabDownload;
        this.activityDetailFabFavorite = activityDetailFabFavorite;
        this.activityDetailFabShare = activityDetailFabShare;
        this.activityDetailImage = activityDetailImage;
        this.activityDetailProgress = activityDetailProgress;
        this.activityDetailSubtitle = activityDetailSubtitle;
        this.activityDetailTitle = activityDetailTitle;
        this.activityDetailTitleContainer = activityDetailTitleContainer;
        this.activityDetailTitles = activityDetailTitles;
        this.adLayout = adLayout;
        this.container = container;
        this.scroll = scroll;
        this.toolbar = toolbar;
    }

    /**
     * Root view of this binding.
     * @return Root view.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        // Returns the view that bind received, cast to RelativeLayout, which is also what
        // container holds.
        return rootView;
    }

    /**
     * Inflate a new view binding from the given {@code layoutInflater}. This does not attach to 
     * a root view.
     * @param layoutInflater Layout inflater to use for inflation.
     * @return New view binding.
     */
    @NonNull
    public static ActivityUnsplashDetailBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent the inflater has no ViewGroup to build layout params from, so the
        // root's layout_ attributes are not applied until the caller adds the view to a parent
        // itself.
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
    public static ActivityUnsplashDetailBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                        ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own root rather
        // than parent, while a non-null parent still supplies matching layout params for it.
        final View view = layoutInflater.inflate(R.layout.activity_unsplash_detail, parent, false);
        if (attachToParent) {
            // Attaching is done by hand after inflation, and bind then runs on the layout root
            // either way. A true flag with a null parent fails at this call.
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
    public static ActivityUnsplashDetailBinding bind(@NonNull View view) {
        // One variable is reused for every lookup so that, on failure, nullMissingId receives
        // exactly the ID that was being searched for.
        int id;

        // Lookups run in field order and stop at the first absent view; if both the fab and the
        // title are missing, the exception names only activity_detail_fab.
        id = R.id.activity_detail_fab;
        ImageButton activityDetailFab = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(activityDetailFab)) {
            throw nullMissingId(view, id);
        }

        id = R.id.activity_detail_fab_album;
        ImageButton activityDetailFabAlbum = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(activityDetailFabAlbum)) {
            throw nullMissingId(view, id);
        }

        id = R.id.activity_detail_fab_download;
        ImageButton activityDetailFabDownload = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(activityDetailFabDownload)) {
            throw nullMissingId(view, id);
        }

        id = R.id.activity_detail_fab_favorite;
        ImageButton activityDetailFabFavorite = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(activityDetailFabFavorite)) {
            throw nullMissingId(view, id);
        }

        id = R.id.activity_detail_fab_share;
        ImageButton activityDetailFabShare = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(activityDetailFabShare)) {
            throw nullMissingId(view, id);
        }

        id = R.id.activity_detail_image;
        ImageView activityDetailImage = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(activityDetailImage)) {
            throw nullMissingId(view, id);
        }

        id = R.id.activity_detail_progress;
        DonutProgress activityDetailProgress = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(activityDetailProgress)) {
            throw nullMissingId(view, id);
        }

        id = R.id.activity_detail_subtitle;
        TextView activityDetailSubtitle = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(activityDetailSubtitle)) {
            throw nullMissingId(view, id);
        }

        id = R.id.activity_detail_title;
        TextView activityDetailTitle = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(activityDetailTitle)) {
            throw nullMissingId(view, id);
        }

        id = R.id.activity_detail_title_container;
        FrameLayout activityDetailTitleContainer = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(activityDetailTitleContainer)) {
            throw nullMissingId(view, id);
        }

        id = R.id.activity_detail_titles;
        RelativeLayout activityDetailTitles = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(activityDetailTitles)) {
            throw nullMissingId(view, id);
        }

        id = R.id.adLayout;
        LinearLayout adLayout = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(adLayout)) {
            throw nullMissingId(view, id);
        }

        // Not looked up by ID: the root itself is cast, so a root of another type fails with
        // ClassCastException rather than the missing-view message.
        final RelativeLayout container;
        container = (RelativeLayout) view;

        id = R.id.scroll;
        ObservableScrollView scroll = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(scroll)) {
            throw nullMissingId(view, id);
        }

        // Found as a plain View because its children are resolved by CommonToolbarBinding.bind,
        // which runs only after this null check passes.
        id = R.id.toolbar;
        View toolbar = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(toolbar)) {
            throw nullMissingId(view, id);
        }
        final CommonToolbarBinding toolbarBinding = CommonToolbarBinding.bind(toolbar);
        // container appears twice, as rootView and as the container field, so getRoot() and
        // container always refer to the same RelativeLayout.
        return new ActivityUnsplashDetailBinding(container, activityDetailFab,
            activityDetailFabAlbum, activityDetailFabDownload, activityDetailFabFavorite,
            activityDetailFabShare, activityDetailImage, activityDetailProgress, activityDetailSubtitle,
            activityDetailTitle, activityDetailTitleContainer, activityDetailTitles, adLayout,
            container, scroll, toolbarBinding);
    }

    /**
     * Builds the exception instead of throwing it, so each call site reads throw
     * nullMissingId(...) and the compiler treats that branch as ending there.
     */
    @NonNull
    private static NullPointerException nullMissingId(@NonNull View view, int missingId) {
        final String resourceName;

        // Converts the numeric ID into its full resource name for the message; for an ID the
        // resources cannot resolve, this call throws Resources.NotFoundException instead.
        resourceName = view.getResources().getResourceName(missingId);
        // concat is used on a non-null literal, so the message is the fixed prefix followed
        // directly by the resource name, with no separator added.
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
